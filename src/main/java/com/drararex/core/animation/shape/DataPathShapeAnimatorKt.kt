/*
 * Default interpolator that pathTo uses when none is passed, shared by all animators.
 */
package com.drararex.core.animation.shape

internal val pathListInterpolator = DataPathListInterpolator()
