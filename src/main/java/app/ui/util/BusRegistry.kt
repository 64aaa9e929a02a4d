package app.ui.util

import org.greenrobot.eventbus.EventBus

/**
 * Registers subscribers on the default EventBus once, and unregisters only what is registered.
 */
object BusRegistry {
    @JvmStatic
    fun register(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (!bus.isRegistered(subscriber)) bus.register(subscriber)
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
    }
}
