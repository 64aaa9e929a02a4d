package lib.media.player.event;

import android.os.Bundle;

/**
 * Events the covers send when the user works them.
 */
public interface OnReceiverEventListener {
    int EVENT_CLOSE = 1001;
    int EVENT_PLAYLIST = 1003;
    int EVENT_CONTROLLER = 1004;
    int EVENT_SCREENSHOT = 1005;
    /** Bundle key "is_mute". */
    int EVENT_MUTE = 1006;
    int EVENT_FLOAT_WINDOW = 1007;
    /** Bundle key "is_locked". */
    int EVENT_LOCK = 1008;
    int EVENT_SETTINGS = 1009;
    int EVENT_PREVIOUS = 1011;
    int EVENT_NEXT = 1012;
    int EVENT_ROTATE = 1013;
    /** Bundle key "key_boolean". */
    int EVENT_FULL_SCREEN = 1014;
    /** Bundle key "resize_x": the horizontal drag distance in pixels. */
    int EVENT_WINDOW_RESIZE = 1015;
    int EVENT_WINDOW_RESIZE_END = 1016;
    int EVENT_WINDOW_FULL_SCREEN = 1017;

    void onReceiverEvent(int eventCode, Bundle bundle);
}
