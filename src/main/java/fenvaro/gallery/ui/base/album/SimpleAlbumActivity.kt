package fenvaro.gallery.ui.base.album

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.R
import app.album.AlbumFragment

/**
 * Host of the album grid: AlbumFragment in the container that album pages replace each other in.
 */
class SimpleAlbumActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_album)
        if (savedInstanceState == null) {
            val extras = intent.extras
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, AlbumFragment.newInstance(extras, extras?.getInt("key-album-mode", 5) ?: 5))
                .commit()
        }
    }
}
