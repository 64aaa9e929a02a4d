package app.album

import androidx.fragment.app.Fragment

/**
 * Base of the gallery's album and media pages.
 */
abstract class GalleryBaseFragment : Fragment()
