package locator

import java.util.concurrent.ConcurrentHashMap

/** Services the app's modules offer each other, by type. */
object ServiceLocator {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    fun <T : Any> get(type: Class<T>): T? = type.cast(services[type])
}
