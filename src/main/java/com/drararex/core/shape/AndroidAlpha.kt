package com.drararex.core.shape

/**
 * The extension form of getAndroidAlpha (PlotRenderer.kt): the Android paint alpha of a shape
 * alpha in [0..1.0].
 */
@JvmName("toAndroidAlpha")
fun Double.getAndroidAlpha(): Int = getAndroidAlpha(this)
