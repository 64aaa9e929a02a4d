/*
 * A dialog that can't be cancelled and shows an album operation's progress. Callers set the type's
 * title and the bar's maximum, then update the progress and its text as each step finishes.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import app.R
import app.operation.ProgressType

/**
 * Progress of an album operation: its title, a bar and an "n / total" text.
 */
class ProgressDialog(context: Context) : Dialog(context) {
    private val titleView: TextView
    private val progressBar: ProgressBar
    private val progressText: TextView

    init {
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.dialog_album_progress)
        setCancelable(false)
        titleView = findViewById(R.id.progress_title)
        progressBar = findViewById(R.id.progress_bar)
        progressText = findViewById(R.id.progress_text)
    }

    fun setType(type: ProgressType) {
        titleView.setText(type.titleRes)
    }

    fun setMaxProgress(max: Int) {
        progressBar.max = max
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun setProgressText(text: String) {
        progressText.text = text
    }
}
