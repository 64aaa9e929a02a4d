package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import databinding.FragmentSelectorBinding
import fenvaro.gallery.selector.SelectorOption

/**
 * Base of the media selector's page: the title, header, a pager of content and the ad container.
 * A subclass arranges the views, then fills the pager for the option in "selector_options".
 */
abstract class CameraParameters : Fragment() {
    private var binding: FragmentSelectorBinding? = null

    fun getBinding(): FragmentSelectorBinding = binding!!

    fun getSelectorOption(): SelectorOption? =
        arguments?.let { BundleCompat.getParcelable(it, "selector_options", SelectorOption::class.java) }

    abstract fun setupViews()

    abstract fun setupContent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentSelectorBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
