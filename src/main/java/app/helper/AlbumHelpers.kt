package app.helper

import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.R
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.data.structure.bean.MediaItem

/** Shows [fragment] in [containerId], the page before it kept on the back stack. */
fun AppCompatActivity.replaceFragment(fragment: Fragment, containerId: Int, tag: String?) {
    supportFragmentManager.beginTransaction()
        .replace(containerId, fragment, tag)
        .addToBackStack(tag)
        .commit()
}

fun Bundle.putParcelableListCompat(key: String, list: List<Parcelable>) {
    putParcelableArrayList(key, ArrayList(list))
}

@Suppress("DEPRECATION")
inline fun <reified T : Parcelable> Bundle.getParcelableListCompat(key: String): List<T> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelableArrayList(key, T::class.java) ?: emptyList()
    else getParcelableArrayList<T>(key) ?: emptyList()

private fun Context.showTextDialog(title: Int, text: String?, onName: (String) -> Unit) {
    val input = EditText(this).apply { setText(text); setSingleLine() }
    val dialog = AlertDialog.Builder(this)
        .setTitle(title)
        .setView(input)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, null)
        .show()
    // An empty or unchanged name keeps the dialog open.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
        val name = input.text.toString().trim()
        if (name.isEmpty() || name == text) {
            input.error = getString(R.string.album_name_empty)
        } else {
            dialog.dismiss()
            onName(name)
        }
    }
}

/** Asks the name of a new album. */
fun Context.showNameDialog(onName: (String) -> Unit) = showTextDialog(R.string.album_new, null, onName)

/** Asks the new name of [album]; the second value is the album renamed. */
fun Context.showRenameDialog(album: AlbumItem, onRename: (String, Any?) -> Unit) =
    showTextDialog(R.string.album_rename, album.displayName) { onRename(it, album) }

/**
 * Confirms moving the selected albums' media and answers whether their original files are kept:
 * the check box (kept by default) is offered only with [showKeepCheck].
 */
fun Context.showKeepSourceDialog(showKeepCheck: Boolean, onChoice: (Boolean) -> Unit) {
    val keep = CheckBox(this).apply {
        setText(R.string.album_keep_source)
        isChecked = true
        visibility = if (showKeepCheck) android.view.View.VISIBLE else android.view.View.GONE
    }
    AlertDialog.Builder(this)
        .setTitle(R.string.album_move_title)
        .setView(keep)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) { _, _ -> onChoice(keep.isChecked) }
        .show()
}

private fun mediaUris(media: List<Any>): List<Uri> = media.mapNotNull { (it as? MediaItem)?.getContentUri() }

/** Scoped storage: the user grants, through the system's write request, changes to media the app doesn't own. */
@Suppress("DEPRECATION")
private fun Fragment.startWriteRequest(media: List<Any>, requestCode: Int) {
    val request: PendingIntent = MediaStore.createWriteRequest(requireContext().contentResolver, mediaUris(media))
    startIntentSenderForResult(request.intentSender, requestCode, null, 0, 0, 0, null)
}

fun requestMoveMedia(fragment: Fragment, media: MutableList<Any>, requestCode: Int) =
    fragment.startWriteRequest(media, requestCode)

fun requestCopyMedia(fragment: Fragment, media: MutableList<Any>, requestCode: Int) =
    fragment.startWriteRequest(media, requestCode)

fun requestRenameMedia(fragment: Fragment, media: MutableList<Any>, requestCode: Int) =
    fragment.startWriteRequest(media, requestCode)
