/*
 * Shows the media items of one label category on top of BaseLabelFragment, with the category
 * chosen by the id passed to newInstance. While the view is at least started, it collects the view
 * model's labels flow for that id and shows the category name, counts and items from each
 * emission. Item taps and selected positions are posted to SelectionEvents, on the select-mode
 * channel or the browse channel depending on isSelectMode.
 */
package app.gallery.label

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import fenvaro.gallery.data.structure.bean.MediaItem
import events.SelectionEvents
import kotlinx.coroutines.launch
import viewmodel.LabelViewModel

class LabelCategoryFragment : BaseLabelFragment() {
    companion object {
        fun newInstance(categoryId: Int): LabelCategoryFragment {
            val fragment = LabelCategoryFragment()
            val args = Bundle()
            args.putInt("category_id", categoryId)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Lazy, so the argument is read at its first use in onViewCreated, after newInstance has set
     * it.
     */
    private val categoryId: Int by lazy {
        readCategoryId()
    }

    private val viewModel: LabelViewModel by viewModels()

    override fun inject() {
        // The injected flag makes injection run only once, even if inject is called again.
        if (!injected) {
            injected = true
            (generatedComponent() as LabelCategoryFragmentInjector).injectLabelCategoryFragment(this)
        }
    }

    /**
     * Falls back to 0 when there is no arguments bundle.
     */
    private fun readCategoryId(): Int = arguments?.getInt("category_id") ?: 0

    override fun onItemClick(clickItem: MediaItem) {
        // Posts the whole current item list rather than the clicked item, then ends the selection
        // with dismissSelection(true).
        if (isSelectMode()) {
            SelectionEvents.selectModeItems().post(items as List<MediaItem>)
        } else {
            SelectionEvents.browseItems().post(items as List<MediaItem>)
        }
        dismissSelection(true)
    }

    override fun onPositionSelected(position: Int) {
        if (isSelectMode()) {
            SelectionEvents.selectModePosition().post(position)
        } else {
            SelectionEvents.browsePosition().post(position)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is started; it is cancelled on stop and restarts
            // on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.labels(categoryId).collect {
                    emptyView.text = it?.first?.name
                    // A null emission sets the counts to 0 and gives submitLabels an empty list.
                    updateCounts(it?.second?.size ?: 0, 0)
                    adapter.submitItems(it?.second)
                    submitLabels(it?.second ?: emptyList())
                }
            }
        }
    }
}
