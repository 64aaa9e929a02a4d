package modules

import locator.ServiceLocator

/** The same registry under the name the activities use. */
object ModuleRegistry {
    fun <T : Any> get(type: Class<T>): T? = ServiceLocator.get(type)
}
