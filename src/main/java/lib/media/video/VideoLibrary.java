package lib.media.video;

/**
 * Entry points of the video library that the player calls.
 */
public final class VideoLibrary {
    private VideoLibrary() {
    }

    /**
     * Called when the user leaves the player (close button or back). The player has saved its
     * progress and released nothing else that the library holds, so there is nothing to do here.
     */
    public static void onPlayerExit() {
    }
}
