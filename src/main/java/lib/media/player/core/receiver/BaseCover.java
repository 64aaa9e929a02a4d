package lib.media.player.core.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A layer drawn over the video. Its view is made once; the group hands it player events and
 * value changes, and it sends the user's actions back through the group.
 */
public abstract class BaseCover implements GroupValue.OnValueChangeListener {
    protected final Context context;
    private View view;
    private CoverGroup group;

    public BaseCover(Context context) {
        this.context = context;
    }

    protected abstract View onCreateCoverView(Context context);

    public final View getView() {
        if (view == null) {
            view = onCreateCoverView(context);
        }
        return view;
    }

    void attach(CoverGroup group) {
        this.group = group;
        group.getGroupValue().addOnValueChangeListener(this);
        getView();
        onCoverAttached();
    }

    void detach() {
        if (group != null) group.getGroupValue().removeOnValueChangeListener(this);
        group = null;
    }

    protected void onCoverAttached() {
    }

    /** Covers of level 0 lie under the others, so those get touches first. */
    public int getCoverLevel() {
        return 1;
    }

    public void onPlayerEvent(int event, Bundle bundle) {
    }

    @Override
    public void onValueChange(String key, Object value) {
    }

    protected GroupValue getGroupValue() {
        return group != null ? group.getGroupValue() : new GroupValue();
    }

    protected void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (group != null) group.dispatchReceiverEvent(eventCode, bundle);
    }
}
