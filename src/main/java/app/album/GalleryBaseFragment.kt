package app.album

import ads.AdController
import gallery.inject.BaseInjectFragment

/**
 * Base of the gallery's album and media pages: Hilt fragments that the DI component injects when
 * they attach, each page through its own injector.
 */
abstract class GalleryBaseFragment : BaseInjectFragment() {
    /** Set by the DI component (MediaMembersInjector). */
    @JvmField
    var adController: AdController? = null

    abstract override fun inject()
}
