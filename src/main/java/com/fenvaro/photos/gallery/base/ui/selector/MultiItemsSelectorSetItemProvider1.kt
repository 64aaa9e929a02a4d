/*
 * On the owner's onDestroy, calls remove(null) on what SelectorRegistry.itemProviders(null)
 * returns; no other lifecycle event is handled.
 */
package com.fenvaro.photos.gallery.base.ui.selector

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import v2.SelectorRegistry

class MultiItemsSelectorSetItemProvider1: DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        SelectorRegistry.itemProviders(null).remove(null)
    }
}
