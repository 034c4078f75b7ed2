/*
 * Turns pointer drags and scroll input into orbit, pan and zoom camera motion, keeping the eye,
 * target and pivot positions that getLookAt and getUpward expose. grabBegin picks orbit or pan and
 * snapshots the eye's spherical position around the pivot. grabUpdate and scroll only accumulate
 * deltas and then call update, which applies them either all at once or as a damped fraction per
 * call. Orbiting edits the snapshot's angles and rebuilds eye and target from them, while panning
 * and zooming move the vectors directly.
 */
package com.zoho.creator.ar.ui.camera

import com.google.android.filament.utils.Float3
import com.google.android.filament.utils.clamp
import com.google.android.filament.utils.cross
import com.google.android.filament.utils.dot
import com.google.android.filament.utils.normalize
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

class OrbitManipulator(properties : ManipulatorProperties) {
    var properties = properties
        private set

    companion object {
        const val STATE_INACTIVE = -1
        const val STATE_ORBIT = 0
        const val STATE_PAN = 1
        const val STATE_ZOOM = 2
    }

    /**
     * Camera axes passed to grabBegin that panning moves along; grabUpdate in pan mode reads them,
     * so grabBegin must come first.
     */
    private lateinit var grapCameraY: Float3
    private lateinit var grapCameraX: Float3
    /**
     * Set once the eye has crossed the pivot; it travels as a negative bookmark distance, so that
     * jumpToBookmark places the target away from the pivot.
     */
    private var isFlipped = false
    /**
     * Pending amounts not yet applied by update; with damping they shrink across calls instead of
     * clearing.
     */
    private var deltaDistance = 0.0f
    private var deltaTheta = 0.0f
    private var deltaPhi = 0.0f
    private var grabY = 0
    private var grabX = 0
    private var eye = Float3(x = 0f, y = 0f, z = -1f)
    private var target = Float3(x = 0f, y = 0f, z = 2f)
    private var state = STATE_INACTIVE
    private var pivot: Float3 = target
    /**
     * Reused across grabs; its orbit angles are what orbiting changes.
     */
    private var grabBookmark = Bookmark()

    private var panOffset: Float3 = Float3(x = 0f, y = 0f, z = 0f)

    init {
        updateConfiguration(properties)
    }

    /**
     * Builds fresh vectors, so eye, target and pivot share no objects with properties; the pivot
     * restarts at the target, while pending deltas and isFlipped are left as they are.
     */
    fun updateConfiguration(properties: ManipulatorProperties) {
        this.properties = properties
        eye = Float3(properties.eyePosition)
        target = Float3(properties.targetPosition)
        pivot = Float3(target)
    }

    fun grabBegin(x: Int, y: Int, isOrbitRotate: Boolean, cameraXData: Float3 ,cameraYData: Float3) {
        state = if(!isOrbitRotate){ STATE_PAN } else STATE_ORBIT
        collectBookmarkData()
        grabX = x
        grabY = y
        grapCameraX = cameraXData
        grapCameraY = cameraYData
    }

    fun grabUpdate(x: Int, y: Int) {
        // Previous minus current, so moving left or up gives positive values; with orbitSpeed
        // 0.01, a 100-pixel drag adds 1 radian to deltaTheta.
        val dx = grabX - x
        val dy = grabY - y

        grabX = x
        grabY = y

        when (state) {
            STATE_ORBIT -> {
                deltaTheta += dx * properties.orbitSpeed.x
                deltaPhi += dy * properties.orbitSpeed.y
                update()
            }
            STATE_PAN -> {

                val d = eye - target
                val dist = sqrt(d.x * d.x + d.y * d.y + d.z * d.z)

                // Half-height of the view in world units at the eye-target distance: fov 50 and
                // distance 3 give tan(25°)·3 ≈ 1.40.
                val absoluteDip = tan(properties.fov / 2f * PI / 180.0f).toFloat() * dist
                // Pixels per world unit, using the mean of viewport width and height: 1940 / 2.80
                // ≈ 693, so a 100-pixel drag pans about 0.14 units.
                val pan = ((properties.viewportSize.x + properties.viewportSize.y) / 2.0f).toFloat() / (2.0f * absoluteDip)

                val x = (dx) / pan
                val y = (dy) / pan

                var gymballCordinate : Float3 = Float3(0f,0f,0f)
                val xOperator = grapCameraX
                val yOperator = grapCameraY
                gymballCordinate += xOperator * x *  properties.panSpeed
                gymballCordinate += yOperator * y *  properties.panSpeed

                panOffset += gymballCordinate
                update()
            }
        }
    }

    fun update(){
        when(state){
            STATE_ORBIT -> {
                if (deltaPhi == 0f && deltaTheta == 0f) return

                // phi is kept just short of the poles
                if (properties.isDampingEnabled) {

                    grabBookmark.orbit.phi = clamp(grabBookmark.orbit.phi + deltaPhi * properties.dampingFactor ,-1.4707963f,1.4707963f)
                    grabBookmark.orbit.theta += deltaTheta * properties.dampingFactor
                    // Each call applies dampingFactor of what remains and keeps the rest; with
                    // 0.1, a deltaTheta of 0.5 adds 0.05 and leaves 0.45 for later update calls
                    // while the state is still orbit.
                    deltaPhi *= (1 - properties.dampingFactor)
                    deltaTheta *= (1 - properties.dampingFactor)

                } else {
                    grabBookmark.orbit.phi = clamp(grabBookmark.orbit.phi + deltaPhi ,-1.4707963f,1.4707963f)
                    grabBookmark.orbit.theta += deltaTheta
                    deltaPhi = 0f
                    deltaTheta = 0f
                }
                // Rebuilds eye and target from the changed angles and resets pivot to the
                // bookmark's.
                jumpToBookmark(grabBookmark)
            }

            STATE_PAN -> {
                if (panOffset.x == 0f && panOffset.y == 0f && panOffset.z == 0f) return

                if (properties.isDampingEnabled) {
                    // Eye, target and pivot shift by the same vector, so viewing direction and
                    // distance are unchanged.
                    val tempForPivort = panOffset * properties.dampingFactor
                    pivot += tempForPivort
                    eye += tempForPivort
                    target += tempForPivort
                    panOffset *= (1 - properties.dampingFactor)
                }else{
                    pivot += panOffset
                    eye += panOffset
                    target += panOffset
                    panOffset.set(0,1,2 , 0f)
                }
            }
            STATE_ZOOM -> {
                if (deltaDistance == 0.0f) return

                // Motion follows the view direction, while the distance limits are measured from
                // the pivot.
                val startingToEye = normalize(target - eye)
                val pivotToEye = pivot - eye
                val dist: Float = sqrt(pivotToEye.x * pivotToEye.x + pivotToEye.y * pivotToEye.y + pivotToEye.z * pivotToEye.z)

                val newDist = dist - deltaDistance
                val clampedDist = max(properties.minDistance,min(newDist,properties.maxDistance))

                // Shrinks the pending step so the eye lands on the limit: dist 1.02, deltaDistance
                // 0.03 and minDistance 1 give newDist 0.99, clamped to 1, leaving deltaDistance
                // 0.02.
                deltaDistance -= clampedDist - newDist

                if (properties.isDampingEnabled) {
                    eye = eye + startingToEye * (deltaDistance * properties.dampingFactor)
                    target = target + startingToEye * (deltaDistance * properties.dampingFactor)
                    deltaDistance *= (1 - properties.dampingFactor)
                } else {
                    eye = eye + startingToEye * deltaDistance
                    target = target + startingToEye * deltaDistance
                    deltaDistance = 0.0f
                }

                // the eye moved past the pivot
                val delta = pivot - eye
                // Compares the direction to the pivot before and after the move; the toggle
                // reaches the next orbit through collectBookmarkData.
                if (dot(pivotToEye, delta) < 0) {
                    isFlipped = !isFlipped
                }
            }
        }

    }

    fun scroll(delta: Float) {
        // The step scales with the eye-target distance, so zooming slows up close: distance 3,
        // zoomSpeed 0.01 and delta -1 add 0.03, moving the eye toward the target.
        state = STATE_ZOOM
        val dtemp = target - eye
        val distYnormal: Float = sqrt(dtemp.x * dtemp.x + dtemp.y * dtemp.y + dtemp.z * dtemp.z)
        deltaDistance += properties.zoomSpeed * distYnormal * -delta
        update()
    }

    fun grabEnd() {
        // Leftover damped deltas stay stored, but update ignores them until a grab or scroll sets
        // a state again.
        state = STATE_INACTIVE
    }

    private fun collectBookmarkData(): Bookmark{

        grabBookmark.mode = 0
        val r = eye - pivot
        var dt = sqrt(r.x * r.x + r.y * r.y + r.z * r.z)
        val z: Float3 = normalize(eye - pivot)

        // Converts the unit pivot-to-eye vector into angles: an eye at (0,0,-1) around a pivot at
        // (0,0,2) gives phi 0 and theta π, which jumpToBookmark maps back to (0,0,-1).
        grabBookmark.orbit.phi = asin(z.y)
        grabBookmark.orbit.theta = atan2(-z.x,-z.z) + PI.toFloat()
        grabBookmark.orbit.pivot =pivot
        // The sign carries isFlipped into the bookmark.
        grabBookmark.orbit.distance = if(isFlipped) dt * -1 else dt

        return grabBookmark
    }

    private fun jumpToBookmark(bookmark: Bookmark) {
        pivot = bookmark.orbit.pivot

        val y = sin(bookmark.orbit.theta) * cos(bookmark.orbit.phi)
        val z = sin(bookmark.orbit.phi)
        val w = cos(bookmark.orbit.theta) * cos(bookmark.orbit.phi)
        val distance = abs( bookmark.orbit.distance)

        isFlipped = bookmark.orbit.distance < 0.0f

        // The eye sits distance along the angle direction from the pivot; the target is then set
        // distance back onto the pivot, or the same distance further out when flipped.
        eye = pivot + Float3(y,z,w) * Float3(distance,distance,distance)
        target = eye + Float3(y,z,w) * Float3(if(isFlipped) distance else - distance, if(isFlipped) distance  else - distance, if(isFlipped) distance  else - distance)
    }

    fun getLookAt() :  Pair<Float3, Float3> {
        return Pair(eye, target)
    }
    fun getUpward() :  Float3 {
        // Two cross products give a vector perpendicular to forward in the plane of forward and
        // upVector; it is zero when forward is parallel to upVector.
        val forward = normalize(target - eye)
        var left =  cross(forward, properties.upVector)
        return cross(left, forward)
    }
}
