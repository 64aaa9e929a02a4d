package gallery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's viewer on the last saved picture or video.
 */
public final class GalleryLauncher {
    private GalleryLauncher() {
    }

    public static void open(Context context, Uri uri, String path, boolean fromEditor) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = context.getContentResolver().getType(uri);
        intent.setDataAndType(uri, type != null ? type : "image/*");
        intent.setPackage(context.getPackageName());
        intent.putExtra("path", path);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
