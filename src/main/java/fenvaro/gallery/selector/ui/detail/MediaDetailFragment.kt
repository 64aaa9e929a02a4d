/*
 * Shows an album's media items in a full-screen swipeable pager, opened on one shared item, with a
 * select toggle and a drag-to-dismiss gesture. onCreate restores its inputs from saved state or
 * arguments and, on first launch, postpones the activity's enter transition. onViewCreated wires
 * the pager and asks albumViewModel to load the album; onAlbumLoaded submits the items and scrolls
 * to the shared item, then calls detailViewModel.transitionReady(), and the postponed transition
 * starts when detailViewModel.events delivers TransitionState.Ready. detailViewModel.state fades
 * the toolbar, and the dismiss callbacks show or hide system bars unless the overlay is locked.
 * binding exists only between onCreateView and onDestroyView.
 */
package fenvaro.gallery.selector.ui.detail

import album.AlbumViewModel
import android.os.Bundle
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.SharedElementCallback
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaAlbum
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.ui.base.widgets.detail.DismissFrameLayout
import databinding.FragmentMediaDetailBinding
import kotlinx.coroutines.launch
import res.R
import selection.SelectionListener
import selection.SelectionManager
import slideshow.SimpleTransitionListener
import slideshow.SlideshowAdapter

/**
 * A full-screen media viewer fragment with a dismiss gesture
 * and a shared element enter transition.
 *
 * Supports:
 * - Paging through media items via ViewPager2
 * - An optional selection toggle
 * - Loading the album's items via [albumViewModel]
 * - Toolbar fade animations and status bar inset handling
 */
class MediaDetailFragment : Fragment(), View.OnClickListener, DismissFrameLayout.DismissListener {
    /**
     * Starts as the item the viewer was opened on; the page callback replaces it with each
     * selected page, so saved state and the shared element mapping follow the page the user is on.
     */
    private var sharedItem: MediaItem? = null
    /**
     * Readable from outside but set only from arguments or saved state, and written back in
     * onSaveInstanceState.
     */
    var typeFilters: Int = 0
        private set
    /**
     * Passed with the album name to loadAlbum and kept across recreation.
     */
    private var selectType = 0
    private var binding: FragmentMediaDetailBinding? = null
    private var selectorOptions: SelectorOption? = null
    private var sharedAlbum: String? = null
    private lateinit var slideshowAdapter: SlideshowAdapter
    private var currentAlbum: MediaAlbum? = null
    /**
     * Holds the visible flag of the last Hide state and is cleared by Show; while true, dismiss
     * drags leave the system bars alone.
     */
    private var isOverlayLocked = false
    /**
     * Set on the first onDrag of a gesture and cleared in onCancel, so showSystemBars is requested
     * once per drag rather than on every drag step.
     */
    private var isDismissing = false

    private val detailViewModel: GallerySelectorViewModel by activityViewModels()
    private val albumViewModel: AlbumViewModel by activityViewModels()

    /**
     * Throws NullPointerException when used before onCreateView or after onDestroyView.
     */
    private val requireBinding: FragmentMediaDetailBinding
        get() = binding!!

    /**
     * Throws if called before onViewCreated has initialised slideshowAdapter; the cast assumes
     * every adapter item is a MediaItem.
     */
    val currentItem: MediaItem
        get() = slideshowAdapter.getItem(requireBinding.viewPager.currentItem) as MediaItem

    /**
     * Syncs the select button with SelectionManager for the page just shown, since the button is
     * shared by all pages.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val item = slideshowAdapter.getItem(position) as MediaItem
            val isSelected = SelectionManager.isSelected(item)
            requireBinding.selectButton.isSelected = isSelected
            sharedItem = item
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments, so after recreation the last viewed page, not
        // the original item, is restored.
        if (savedInstanceState != null) {
            sharedAlbum = savedInstanceState.getString("shared_media_album", null)
            sharedItem = BundleCompat.getParcelable(savedInstanceState, "shared_media_item", MediaItem::class.java)
            typeFilters = savedInstanceState.getInt("type_filters")
            selectType = savedInstanceState.getInt("select_type")
            selectorOptions = BundleCompat.getParcelable(savedInstanceState, "selector_options", SelectorOption::class.java)
        } else {
            arguments?.let { args ->
                sharedAlbum = args.getString("shared_media_album", null)
                sharedItem = BundleCompat.getParcelable(args, "shared_media_item", MediaItem::class.java)
                typeFilters = args.getInt("type_filters")
                selectType = args.getInt("select_type")
                selectorOptions = BundleCompat.getParcelable(args, "selector_options", SelectorOption::class.java)
            }
        }

        // Registered in onCreate so the callback is in place before the activity maps shared
        // elements for the enter transition.
        registerSharedElementCallback()

        // Only on a first launch with an item is the transition held back until the pager shows
        // that item; once it ends, the system bars are hidden.
        if (sharedItem != null && savedInstanceState == null) {
            activity?.supportPostponeEnterTransition()
            activity?.window?.sharedElementEnterTransition?.addListener(object : SimpleTransitionListener() {
                override fun onTransitionEnd(transition: Transition?) {
                    detailViewModel.hideSystemBars()
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMediaDetailBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an album name or item, none of the collectors, the adapter or the listeners
        // below are set up.
        val mediaAlbum = sharedAlbum ?: return
        sharedItem ?: return

        // Collect shared element transition events
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs while the view is at least STARTED and is cancelled when it stops,
            // then restarted on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                detailViewModel.events.collect { event ->
                    if (event is TransitionState.Ready) {
                        activity?.supportStartPostponedEnterTransition()
                    }
                }
            }
        }

        // Collect fade state and update overlay visibility
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                detailViewModel.state.collect { fadeState ->
                    when (fadeState) {
                        is WindowBarsState.Show -> {
                            val binding = requireBinding
                            binding.toolbar
                                .animate()
                                .alpha(1f)
                                .setDuration(300)
                                .setListener(FadeInListener(this@MediaDetailFragment))
                            isOverlayLocked = false
                        }
                        is WindowBarsState.Hide -> {
                            // Stored so that a later dismiss drag does not toggle the system bars
                            // the Hide state set.
                            isOverlayLocked = fadeState.visible
                            val binding = requireBinding
                            binding.toolbar
                                .animate()
                                .alpha(0f)
                                .setDuration(300)
                                .setListener(FadeOutListener(this@MediaDetailFragment))
                        }
                        WindowBarsState.Initial -> {}
                    }
                }
            }
        }

        val binding = requireBinding

        // Handle window insets for the toolbar margin
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            applyWindowInsets(binding, insets)
        }

        binding.toolbar.setNavigationOnClickListener {
            navigateUp()
        }

        // Set up the ViewPager2 with the slideshow adapter
        slideshowAdapter = SlideshowAdapter(this, sharedItem)
        binding.viewPager.apply {
            // Keeps two pages bound on each side of the current one, which also lets the shared
            // element lookup find nearby pages.
            offscreenPageLimit = 2
            adapter = slideshowAdapter
            registerOnPageChangeCallback(pageChangeListener)
        }
        binding.selectButton.setOnClickListener(this)

        // selectMode 1 shows the running count; any other value hides the count and uses the
        // single-select icon; null options keep the layout defaults.
        selectorOptions?.let { options ->
            if (options.selectMode == 1) {
                binding.selectedCountTitle.text = getString(
                    R.string.selected_count,
                    SelectionManager.selectedCount().toString()
                )
            } else {
                binding.selectedCountTitle.visibility = View.GONE
                binding.selectButton.setImageResource(R.drawable.ic_single_select)
            }
        }

        // Load the album's items
        albumViewModel.loadAlbum(mediaAlbum, selectType) { album ->
            onAlbumLoaded(album)
        }

        // Observe selection changes to update the counter
        SelectionManager.addListener(
            viewLifecycleOwner.lifecycle,
            object : SelectionListener() {
                override fun onItemAdded(item: Any) {
                    updateSelectedCount()
                }

                override fun onItemRemoved(item: Any) {
                    updateSelectedCount()
                }

                override fun onSelectionChanged(select: Int, unselect: Int) = Unit
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so views are not held after destruction; requireBinding throws from
        // here on.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys onCreate reads from both saved state and arguments.
        outState.putString("shared_media_album", sharedAlbum)
        outState.putParcelable("shared_media_item", sharedItem)
        outState.putParcelable("selector_options", selectorOptions)
        outState.putInt("type_filters", typeFilters)
        outState.putInt("select_type", selectType)
    }

    /**
     * Apply the top inset as the toolbar's top margin.
     */
    private fun applyWindowInsets(binding: FragmentMediaDetailBinding, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Example: a 63 px status bar gives the toolbar a 63 px top margin, placing it just below
        // the bar; the insets are returned unconsumed.
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val params = binding.toolbar.layoutParams as FrameLayout.LayoutParams
        params.topMargin = systemBars.top
        binding.toolbar.layoutParams = params
        return insets
    }

    /**
     * Navigate back, using the activity's back pressed dispatcher.
     */
    private fun navigateUp() {
        // Same route as onDismiss, so the back dispatcher decides how the screen closes.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Called when album data is loaded. Updates the adapter with the album's items
     * and scrolls to the initially shared item.
     */
    private fun onAlbumLoaded(album: MediaAlbum) {
        currentAlbum = album
        val items = album.items
        // The index comes from the same items list, so the scroll target matches what was
        // submitted.
        slideshowAdapter.submitList(items)
        scrollToCurrentItem(items)
    }

    /**
     * Register a shared element callback that maps the enter transition
     * to the shared item's view in the pager.
     */
    private fun registerSharedElementCallback() {
        activity?.setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>?, elements: MutableMap<String, View>?) {
                // Both are cleared first, so if no page view is found, the transition runs with no
                // shared element instead of a default name match.
                elements?.clear()
                names?.clear()
                if (slideshowAdapter.getItems().isEmpty() || sharedItem == null ||
                    names == null || elements == null
                ) return

                // Finds the page view whose tag equals sharedItem.tag; only pages currently bound
                // by the pager can match.
                val itemView = requireBinding.viewPager
                    .findViewWithTag<View>(sharedItem!!.tag)

                if (itemView?.transitionName != null) {
                    names.add(itemView.transitionName)
                    elements[itemView.transitionName] = itemView
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // Ignores clicks from any view other than the select button.
        if (v?.id != R.id.select_button || v == null) return
        val item = currentItem
        // The button's own selected state decides the action: selected means unselect, otherwise
        // select.
        if (v.isSelected) {
            v.isSelected = false
            SelectionManager.unselect(item)
        } else {
            v.isSelected = true
            SelectionManager.select(item)
            // In selectMode 0, one selection closes the activity right away, so only one item can
            // be picked this way.
            if (selectorOptions?.selectMode == 0) {
                activity?.finish()
            }
        }
    }

    /**
     * Scrolls the ViewPager to show the initially selected item.
     * If the item is not in the list, the enter transition stays postponed.
     */
    private fun scrollToCurrentItem(items: List<MediaItem>) {
        val target = sharedItem ?: return
        // indexOf relies on MediaItem equality; -1 takes the postponed branch below.
        val index = items.indexOf(target)
        if (index >= 0) {
            // Skips the scroll if the fragment has already been detached when the load callback
            // arrives.
            if (!isAdded) return
            binding?.viewPager?.setCurrentItem(index, false)
            // Told once the pager has the page, when the screen has started and listens.
            binding?.viewPager?.post { detailViewModel.transitionReady() }
        } else {
            // Item not in the list, keep the enter transition postponed
            activity?.supportPostponeEnterTransition()
        }
    }

    /**
     * Update the selection count label in the header.
     */
    private fun updateSelectedCount() {
        requireBinding.selectedCountTitle.text = getString(
            R.string.selected_count,
            SelectionManager.selectedCount().toString()
        )
    }

    override fun onDrag(scale: Float) {
        // Pager swiping is turned off while dragging so the vertical dismiss gesture does not also
        // change pages; onCancel turns it back on.
        requireBinding.viewPager.isUserInputEnabled = false
        if (!isDismissing) {
            isDismissing = true
            if (!isOverlayLocked) {
                detailViewModel.showSystemBars(false)
            }
        }
        // Example: scale 0.3 sets background alpha to 0.7; scale 1 makes it fully transparent.
        requireBinding.backgroundView.alpha = 1 - scale
    }

    override fun onCancel() {
        // Resets the flag so the next drag shows the system bars again.
        isDismissing = false
        requireBinding.viewPager.isUserInputEnabled = true
        if (!isOverlayLocked) {
            detailViewModel.hideSystemBars(false)
        }
    }

    override fun onDragDistanceChanged(totalDistanceY: Float) = Unit

    override fun onDismiss() {
        // Finishing the dismiss acts like pressing back.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    // A page is dismissed by a downward drag only.
    override fun canDragUp() = false

    override fun canDragDown() = true

    override fun canDismiss() = true

    override fun dismissScale() = 0f

    override fun onDragEnd() = Unit

    companion object {
        /**
         * Factory method for creating a [MediaDetailFragment].
         *
         * @param args Bundle containing detail parameters
         * @return A configured [MediaDetailFragment]
         */
        fun newInstance(args: Bundle): MediaDetailFragment {
            // These arguments are read in onCreate only when there is no saved state.
            val fragment = MediaDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
