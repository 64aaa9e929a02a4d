package lib.media.player.core.receiver;

import android.os.Bundle;

import java.util.List;

import lib.media.player.event.OnReceiverEventListener;

/**
 * The covers over one player view, by key, with the values they share.
 */
public interface CoverGroup {

    /** Told when a cover comes or goes, so the player view can add or drop its view. */
    interface OnCoverChangeListener {
        void onCoverAdded(BaseCover cover);

        void onCoverRemoved(BaseCover cover);
    }

    /** Replaces a cover already under this key. */
    void addCover(String key, BaseCover cover);

    void removeCover(String key);

    List<BaseCover> getCovers();

    GroupValue getGroupValue();

    void setOnCoverChangeListener(OnCoverChangeListener listener);

    void setOnReceiverEventListener(OnReceiverEventListener listener);

    void dispatchReceiverEvent(int eventCode, Bundle bundle);

    void dispatchPlayerEvent(int event, Bundle bundle);
}
