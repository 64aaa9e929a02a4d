package detailbase

import android.os.Bundle
import events.ActivityPauseEvent
import events.ActivityRestartEvent
import fenvaro.gallery.ui.base.detail.DetailBinder
import fenvaro.gallery.ui.base.detail.DetailPagerFragment
import hd.camera.sticker.filter.R
import holder.DetailDataHolder
import org.greenrobot.eventbus.EventBus

/**
 * Host of one detail pager: applies the theme, holds the pager fragment its subclass creates, and
 * tells the pages when the screen pauses and comes back.
 */
abstract class BaseDetailActivity : DetailBinder() {

    abstract fun createDetailFragment(extras: Bundle?): DetailPagerFragment

    open fun useDarkTheme(): Boolean = true

    abstract fun applyTheme(isDarkMode: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        applyTheme(useDarkTheme())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallery_activity_detail)
    }

    /** Adds the pager once; a pager restored with the activity is kept. */
    fun attachDetailFragment() {
        if (supportFragmentManager.findFragmentByTag(TAG_DETAIL) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.gallery_detail_container, createDetailFragment(intent?.extras), TAG_DETAIL)
                .commitNow()
        }
    }

    fun detailFragment(): DetailPagerFragment =
        supportFragmentManager.findFragmentByTag(TAG_DETAIL) as DetailPagerFragment

    open fun applyIndex(index: Int) {
        DetailDataHolder.currentPosition().value = index
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(ActivityPauseEvent())
    }

    override fun onRestart() {
        super.onRestart()
        EventBus.getDefault().post(ActivityRestartEvent())
    }

    companion object {
        private const val TAG_DETAIL = "detail-fragment"
    }
}
