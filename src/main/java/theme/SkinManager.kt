/*
 * Keeps skin observers in a copy-on-write list; register skips an observer already held, so each
 * appears only once.
 */
package theme

import java.util.concurrent.CopyOnWriteArrayList

/** Keeps the observers that follow skin changes. */
object SkinManager {
    interface Observer {
        fun onSkinChanged() {}
    }

    private val observers = CopyOnWriteArrayList<Observer>()

    fun register(observer: Observer) {
        observers.addIfAbsent(observer)
    }

    fun unregister(observer: Observer) {
        observers.remove(observer)
    }
}
