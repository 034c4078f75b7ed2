/*
 * Holds the mutable settings OrbitManipulator reads: field of view in degrees, viewport size in
 * pixels, starting eye and target, orbit, pan and zoom speeds, damping, and zoom distance limits.
 */
package com.zoho.creator.ar.ui.camera

import com.google.android.filament.utils.Float2
import com.google.android.filament.utils.Float3

class ManipulatorProperties {
    var fov = 50f
    var viewportSize = Float2(x = 1440f, y = 2440f)
    var upVector = Float3(x = 0f, y = 1f, z = 0f)
    var targetPosition = Float3(x = 0f, y = 0f, z = 2f)
    var eyePosition = Float3(x = 0f, y = 0f, z = -1f)
    var orbitSpeed = Float2(x = 0.01f, y = 0.01f)
    var zoomSpeed = 0.01f
    var panSpeed = 1f
    var dampingFactor = 0.1f
    var isDampingEnabled = true
    var minDistance = 1f
    var maxDistance = Float.MAX_VALUE
}
