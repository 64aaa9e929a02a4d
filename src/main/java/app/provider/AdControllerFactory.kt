package app.provider

import ads.AdController

/** Provides the application graph's ad controller (the ads stand-in). */
object AdControllerFactory {
    @JvmStatic
    fun provide(): AdController = AdController()
}
