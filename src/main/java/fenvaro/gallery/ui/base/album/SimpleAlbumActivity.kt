/*
 * Hosts the album grid: it injects itself once, then on a fresh start adds an AlbumFragment built
 * from the launch extras and their album mode.
 */
package fenvaro.gallery.ui.base.album

import android.os.Bundle
import app.R
import app.album.AlbumFragment
import app.album.SimpleAlbumActivityInjector
import gallery.inject.BaseInjectActivity

/**
 * Host of the album grid: AlbumFragment in the container that album pages replace each other in.
 */
class SimpleAlbumActivity : BaseInjectActivity() {
    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as SimpleAlbumActivityInjector).injectSimpleAlbumActivity(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_album)
        // Skipped after a restore, when the fragment manager brings the fragment back itself; the
        // mode falls back to 5 when the extras or their key are missing.
        if (savedInstanceState == null) {
            val extras = intent.extras
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, AlbumFragment.newInstance(extras, extras?.getInt("key-album-mode", 5) ?: 5))
                .commit()
        }
    }
}
