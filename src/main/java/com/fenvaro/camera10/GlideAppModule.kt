package com.fenvaro.camera10

import C1.a_2

/**
 * Adds nothing of its own; all behaviour is inherited from a_2.
 */
class GlideAppModule : a_2()
