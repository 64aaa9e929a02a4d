package messages;

import hd.camera.sticker.filter.R;

/** Error messages of the gallery's video view. */
public final class ErrorStrings {
    public static final int errorNotValidForProgressivePlayback = R.string.gallery_video_error_not_progressive;
    public static final int errorCannotPlayVideo = R.string.gallery_video_error_cannot_play;

    private ErrorStrings() {
    }
}
