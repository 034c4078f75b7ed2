/*
 * Spherical camera position around a pivot; a negative distance marks the flipped case.
 */
package com.zoho.creator.ar.ui.camera

import com.google.android.filament.utils.Float3

class Orbit {
    var distance = 0.0f
    var phi = 0.0f
    var theta = 0.0f
    var pivot: Float3 = Float3(0f, 0f, 0f)
}
