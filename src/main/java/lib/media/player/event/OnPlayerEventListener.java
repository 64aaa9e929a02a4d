package lib.media.player.event;

import android.os.Bundle;

/**
 * Player state events, sent by the player manager to the covers and to the screen listening.
 */
public interface OnPlayerEventListener {
    int PLAYER_EVENT_ON_DATA_SOURCE_SET = -2;
    int PLAYER_EVENT_ON_BUFFERING_START = -4;
    int PLAYER_EVENT_ON_BUFFERING_END = -8;
    /** Prepared: the duration is known. */
    int PLAYER_EVENT_ON_PREPARED = -16;
    int PLAYER_EVENT_ON_PAUSE = -32;
    int PLAYER_EVENT_ON_START = -64;
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -512;
    /** Bundle keys "position" and "duration", in milliseconds. */
    int PLAYER_EVENT_ON_TIMER_UPDATE = -1024;
    int PLAYER_EVENT_ON_ERROR = -2048;
    /** The audio session exists, so audio effects can be attached. */
    int PLAYER_EVENT_ON_AUDIO_SESSION = -1048576;

    void onPlayerEvent(int event, Bundle bundle);
}
