/*
 * Moves a camera's eye and look-at target between two poses over a timed animation, sweeping the
 * eye around the target in spherical coordinates rather than along a straight line. start() first
 * turns both poses into orbit values (elevation, heading, radius) and the straight offset between
 * the two targets. It then runs an eased 0-to-1 ValueAnimator whose updates rebuild eye and target
 * for each fraction. Callers read the current pose through getLookAt(), which returns the eye and
 * target fields that each update overwrites.
 */
package com.zoho.creator.ar.ui.camera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import androidx.core.view.animation.PathInterpolatorCompat
import com.google.android.filament.utils.Float3
import com.google.android.filament.utils.normalize
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The four poses are only read, and every start() recomputes the orbits from them, so starting
 * again replays the same move.
 */
class SimpleCameraOrbitAnimator(
    private val cameraFrom: Float3,
    private val cameraTo: Float3,
    private val targetFrom: Float3,
    private val targetTo: Float3
) {
    /**
     * Both stay zero vectors until the first animation update, so getLookAt() before start()
     * returns two origins.
     */
    private var eye: Float3 = Float3()
    private var target: Float3 = Float3()

    /**
     * Set by calculateStartAndEnd(), where the theta of one of them may be shifted by a full turn.
     */
    private lateinit var startOrbit: Orbit
    private lateinit var endOrbit: Orbit

    /**
     * Length and unit direction of targetTo - targetFrom; the direction is the zero vector when
     * both targets coincide.
     */
    private var targetDistance: Float = 0f
    private lateinit var targetDirection: Float3

    var duration = 400L
    var animatorListener: Animator.AnimatorListener? = null
    /**
     * Changed only by the animator callbacks, so it stays false until the animator reports that it
     * has started.
     */
    var isRunning = false
        private set

    fun start() {
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@SimpleCameraOrbitAnimator.duration
            // Using an Interpolator to make the animation feel more natural (slow-in slow-out)
            interpolator = PathInterpolatorCompat.create(0.4f, 0f, 0.22f, 1f)

            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                calculateAnimateValues(progress)
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    animatorListener?.onAnimationStart(animation)
                    this@SimpleCameraOrbitAnimator.isRunning = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    animatorListener?.onAnimationEnd(animation)
                    this@SimpleCameraOrbitAnimator.isRunning = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    animatorListener?.onAnimationCancel(animation)
                    // Cancel goes through the end path, so the listener also gets an end call and
                    // isRunning is cleared.
                    onAnimationEnd(animation)
                }
            })
        }
        // The update listener reads the lateinit orbit and target fields, so they must be set
        // before the animator can fire its first update.
        calculateStartAndEnd()
        animator.start()
    }

    private fun calculateAnimateValues(factor: Float) {
        // Elevation and heading move linearly in angle while the radius also changes linearly, so
        // the eye follows an arc around the moving target.
        val phi = startOrbit.phi + (endOrbit.phi - startOrbit.phi) * factor
        val theta = startOrbit.theta + (endOrbit.theta - startOrbit.theta) * factor

        val distance = abs(startOrbit.distance) + (abs(endOrbit.distance) - abs(startOrbit.distance)) * factor

        // for changes in the target, use Lerp
        val targetDiff = targetDirection * (targetDistance * factor)  // Lerp
        val target = targetFrom + targetDiff

        // Unit vector from the target toward the eye; for example, theta = π/2 and phi = 0 give
        // (1, 0, 0).
        val eyeVector = Float3(
            sin(theta) * cos(phi),
            sin(phi),
            cos(theta) * cos(phi)
        )
        eye = target + (eyeVector * distance)
        // Algebraically equal to the lerped target, recomputed from eye.
        this.target = eye + (eyeVector * (-distance))
    }

    private fun calculateStartAndEnd() {
        startOrbit = getOrbitData(cameraFrom, targetFrom)
        endOrbit = getOrbitData(cameraTo, targetTo)

        val targetDiff = targetTo - targetFrom
        targetDistance = sqrt(
            targetDiff.x * targetDiff.x + targetDiff.y * targetDiff.y + targetDiff.z * targetDiff.z
        )
        // Keeps targetDiff at zero for identical targets instead of normalizing a zero vector.
        targetDirection = if (targetDistance > 0) normalize(targetDiff) else Float3()

        // remove chances of animating the long way round
        // For ex: startOrbit = 20, endOrbit = 380
        // Animating from 20 to 380 covers a full turn more than needed,
        // hence shift the smaller theta by a full turn so the short way is taken
        val deltaTheta = abs(endOrbit.theta - startOrbit.theta)
        // Example: start theta 0.3 and end theta 6.0 differ by 5.7 > π, so start becomes 6.583 and
        // the sweep is only 0.583 radians.
        if (deltaTheta > Math.PI) {
            if (endOrbit.theta > startOrbit.theta) {
                startOrbit.theta += (2 * Math.PI).toFloat()
            } else {
                endOrbit.theta += (2 * Math.PI).toFloat()
            }
        }

    }

    // Converts the camera position relative to the target into spherical orbit values
    private fun getOrbitData(cameraPosition: Float3, targetPosition: Float3): Orbit {
        val orbit = Orbit()
        val diff = cameraPosition - targetPosition

        orbit.distance = sqrt(
            diff.x * diff.x + diff.y * diff.y + diff.z * diff.z
        )
        val direction = normalize(diff)
        orbit.phi = asin(direction.y)
        // atan2 lies in [-π, π], so adding π puts theta in [0, 2π] and matches eyeVector:
        // direction (1, 0, 0) gives atan2(-1, -0) + π = π/2.
        orbit.theta = atan2(-direction.x, -direction.z) + PI.toFloat()
        return orbit
    }

    fun getLookAt(): Pair<Float3, Float3> {
        return Pair(eye, target)
    }

    /**
     * Straight-line variant: the eye moves along the segment from cameraFrom to cameraTo and the
     * target along targetFrom to targetTo, both by the same factor.
     */
    private fun calculateAnimateValues2(factor: Float) {
        val diff = cameraTo - cameraFrom
        val cameraDistance = sqrt(
            diff.x * diff.x + diff.y * diff.y + diff.z * diff.z
        )
        val direction = normalize(diff)
        val eyeDiff = direction * (cameraDistance * factor)
        eye = cameraFrom + eyeDiff

        val targetOffset = targetTo - targetFrom
        val distance = sqrt(
            targetOffset.x * targetOffset.x + targetOffset.y * targetOffset.y + targetOffset.z * targetOffset.z
        )
        val targetOffsetDirection = if (distance > 0) normalize(targetOffset) else Float3()
        val targetDiff = targetOffsetDirection * (distance * factor)
        target = targetFrom + targetDiff
    }

}
