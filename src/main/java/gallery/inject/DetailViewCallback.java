/*
 * Contract for a detail page: its host reports show and hide, lifecycle steps, progress, size and
 * item changes, and asks for position and loading or playing state.
 */
package gallery.inject;

import fenvaro.gallery.data.structure.bean.MediaItem;

public interface DetailViewCallback {

    int getPosition();
    void onShow();
    void onHide();

    void onResume();
    void onPause();
    void onStart();
    void onStop();

    void onDestroyView();

    boolean isLoading();
    boolean isPlaying();

    void onProgressChanged(long time, long maxTime);

    void onSizeChanged(int width, int height);

    void onItemChanged(MediaItem item);

}
