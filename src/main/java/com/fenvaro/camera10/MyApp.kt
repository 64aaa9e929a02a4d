package com.fenvaro.camera10

import app.di.BaseApplication

/**
 * The program's Application: BaseApplication builds the DI component when it is created.
 */
class MyApp : BaseApplication()
