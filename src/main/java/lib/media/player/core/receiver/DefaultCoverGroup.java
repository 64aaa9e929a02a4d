/*
 * Stores covers in a LinkedHashMap by key and gives them all one shared GroupValue. Player events
 * pass down to each cover in map order, and events the covers raise go up to the one receiver
 * listener. The cover change listener hears of each add after the cover is attached, and of each
 * remove after it is detached.
 */
package lib.media.player.core.receiver;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.media.player.event.OnReceiverEventListener;

/**
 * Keeps covers in the order they were added, which is also their drawing order.
 */
public class DefaultCoverGroup implements CoverGroup {
    private final Map<String, BaseCover> covers = new LinkedHashMap<>();
    private final GroupValue groupValue = new GroupValue();
    private OnCoverChangeListener coverChangeListener;
    private OnReceiverEventListener receiverEventListener;

    @Override
    public void addCover(String key, BaseCover cover) {
        // Clearing the key first detaches and reports the old cover. Because the removed key is
        // put back as a new entry, a cover re-added under its key moves to the end of the order.
        removeCover(key);
        covers.put(key, cover);
        cover.attach(this);
        if (coverChangeListener != null) coverChangeListener.onCoverAdded(cover);
    }

    @Override
    public void removeCover(String key) {
        BaseCover cover = covers.remove(key);
        if (cover != null) {
            cover.detach();
            if (coverChangeListener != null) coverChangeListener.onCoverRemoved(cover);
        }
    }

    @Override
    public List<BaseCover> getCovers() {
        // A copy, so dispatchPlayerEvent is not disturbed when a cover adds or removes covers
        // while it handles an event.
        return new ArrayList<>(covers.values());
    }

    @Override
    public GroupValue getGroupValue() {
        return groupValue;
    }

    @Override
    public void setOnCoverChangeListener(OnCoverChangeListener listener) {
        coverChangeListener = listener;
    }

    @Override
    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        receiverEventListener = listener;
    }

    @Override
    public void dispatchReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) receiverEventListener.onReceiverEvent(eventCode, bundle);
    }

    @Override
    public void dispatchPlayerEvent(int event, Bundle bundle) {
        for (BaseCover cover : getCovers()) {
            cover.onPlayerEvent(event, bundle);
        }
    }
}
