package media

import app.album.GalleryBaseFragment

/**
 * Named only by the DI component (it injects this screen); no code of it exists here, so it has
 * no content of its own.
 */
abstract class MediaGridFragment : GalleryBaseFragment()
