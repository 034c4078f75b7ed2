/*
 * Declares a scratch Path visible only to code in this file.
 */
package com.drararex.core.shape

import android.graphics.Path

private val path = Path()
