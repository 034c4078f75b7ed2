package com.drararex.core.animation.shape

/**
 * Marks the animator builders, so that nested builder blocks cannot call the outer builder
 * implicitly.
 */
@DslMarker
annotation class ZAnimatorDsl
