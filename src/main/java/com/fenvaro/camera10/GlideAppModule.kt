package com.fenvaro.camera10

import com.bumptech.glide.module.AppGlideModule

/**
 * Adds nothing of its own; all behaviour is inherited from AppGlideModule.
 */
class GlideAppModule : AppGlideModule()
