package fenvaro.gallery.ui.base.libs

import gallery.inject.BaseInjectActivity

/**
 * Named only by the DI component (it injects this screen); no code of it exists here, so it has
 * no content of its own.
 */
abstract class AlbumChildActivity : BaseInjectActivity()
