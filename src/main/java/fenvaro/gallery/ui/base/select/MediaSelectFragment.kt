package fenvaro.gallery.ui.base.select

import fenvaro.gallery.ui.base.detail.BaseDetailFragment

/**
 * Named only by the DI component (it injects this screen); no code of it exists here, so it has
 * no content of its own.
 */
abstract class MediaSelectFragment : BaseDetailFragment()
