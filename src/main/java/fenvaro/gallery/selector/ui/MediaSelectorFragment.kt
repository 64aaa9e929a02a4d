/*
 * Shows the media selector screen as a single-page pager that holds a MediaListFragment built from
 * the SelectorOption. It hides the header and drops the title's end constraint. It shows a banner
 * ad for users who are not VIP and removes it when the view is destroyed. The ad manager is
 * obtained in onAttach. When it is null, no banner is shown or removed.
 */
package fenvaro.gallery.selector.ui

import ads.AdManager
import ads.AdManagers
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import base.CameraParameters
import fenvaro.gallery.selector.SelectorOption
import medialist.MediaListFragment
import res.R

class MediaSelectorFragment : CameraParameters() {
    private var adManager: AdManager? = null

    override fun setupViews() {
        getBinding().headerView.visibility = View.GONE
        val constraintSet = ConstraintSet()
        constraintSet.clone(getBinding().rootLayout)
        // Clearing the END constraint leaves the title layout placed only by its remaining
        // constraints.
        constraintSet.clear(
            R.id.title_layout,
            ConstraintSet.END
        )
        constraintSet.applyTo(getBinding().rootLayout)
    }

    override fun setupContent() {
        // When no selector option is available, the pager gets no adapter.
        getSelectorOption()?.let {
            getBinding().viewPager.adapter = FragmentListAdapter(
                this,
                listOf(
                    MediaListFragment.newInstance(it)
                )
            )
        }
        // A null adManager makes the condition true, but the safe call then skips showBanner.
        if (adManager?.isVip() != true) {
            activity?.run {
                adManager?.showBanner(this, getBinding().cooAdContainer)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adManager = AdManagers.get()?.create()
    }

    override fun onDestroyView() {
        // The same VIP check as in setupContent means only a banner that could have been shown is
        // destroyed. This runs before super.onDestroyView.
        if (adManager?.isVip() != true) {
            activity?.run {
                adManager?.destroyBanner(this, getBinding().cooAdContainer)
            }
        }
        super.onDestroyView()
    }

    /**
     * Returns the prebuilt fragment instances by position, so the page count equals the list size.
     */
    class FragmentListAdapter(
        fragment: Fragment,
        private val fragments: List<Fragment>
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    companion object {
        /**
         * Stores the option under "selector_options" in the fragment arguments.
         */
        fun newInstance(selectorOption: SelectorOption): MediaSelectorFragment {
            return MediaSelectorFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        "selector_options", selectorOption
                    )
                }
            }
        }
    }
}
