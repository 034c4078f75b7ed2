/*
 * Defines the contract for tick helpers: computeAxisValues fills an axis's entries, and
 * computeSize sizes its labels, which CategoryScaleTickHelper uses to set the interval. The shared
 * isOverLapping decides whether labels placed a given distance apart collide. It pads both the
 * plain and the rotated label box by getPx(3) into scratch FSize objects kept on
 * LinearScaleTickHelper. Those objects are overwritten on every call.
 */
package com.drararex.core.axis

import com.drararex.core.components.ZAxis
import com.drararex.core.utils.FSize
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sqrt

interface IAxisTickHelper {
    fun computeAxisValues(
        chart: ZChart,
        axis: ZAxis,
        values: List<Any>
    )

    fun computeSize(
        chart: ZChart,
        axis: ZAxis,
        maxWidth: Float,
        maxHeight: Float
    )

    companion object {
        // Checks, in order: if the padded rotated extent along the axis fits in oneSize, there is
        // no overlap. If the padded rotated height is below twice the padded plain height, or
        // oneSize is shorter than the label's cross extent, there is overlap. Otherwise the
        // perpendicular gap, which works out to oneSize·sin θ, is compared with the padded height;
        // for example, labels 40 apart at 60° have a gap of 34.6.
        fun isOverLapping(
            oneSize: Float,
            rotationAngle: Float,
            labelSize: FSize,
            rotatedLabelSize: FSize,
            isHorizontalAxis: Boolean
        ): Boolean {
            var isOverlapped = false

            LinearScaleTickHelper.COPY_SIZE.apply {
                width = labelSize.width + getPx(3)
                height = labelSize.height + getPx(3)
            }

            LinearScaleTickHelper.COPY_ROTATED_SIZE.apply {
                width = rotatedLabelSize.width + getPx(3)
                height = rotatedLabelSize.height + getPx(3)
            }

            do {
                if (when {isHorizontalAxis -> LinearScaleTickHelper.COPY_ROTATED_SIZE.width
                    else -> LinearScaleTickHelper.COPY_ROTATED_SIZE.height
                    } <= oneSize) {
                    break
                }

                if (abs(LinearScaleTickHelper.COPY_SIZE.height - LinearScaleTickHelper.COPY_ROTATED_SIZE.height) < LinearScaleTickHelper.COPY_SIZE.height
                    || oneSize < when {
                        isHorizontalAxis -> LinearScaleTickHelper.COPY_SIZE.height
                        else -> LinearScaleTickHelper.COPY_ROTATED_SIZE.height
                    }) {
                    isOverlapped = true
                    break
                }

                val angle = normalizeAngleTo0To90(rotationAngle)
                val c = (oneSize / cos(PI.toFloat() / 180f * angle))
                val d = sqrt(c.toDouble().pow(2) - oneSize.toDouble().pow(2)).toFloat() * oneSize
                val perpendicularGap = d / 2f * 2f / c
                isOverlapped = perpendicularGap < LinearScaleTickHelper.COPY_SIZE.height
            } while (false)

            return isOverlapped
        }

        // Folds an angle onto its 0–90° reference angle. Negative angles are shifted into 0–360
        // first, so −30 becomes 330 and then 30, while 135 becomes 45.
        private fun normalizeAngleTo0To90(angle: Float): Float {
            var targetAngle = angle

            if (targetAngle < 0) {
                targetAngle = 360f + (targetAngle % 360f)
            }

            return when {
                targetAngle in 0.0..90.0 || 90f < targetAngle && targetAngle <= 180f || 180f < targetAngle && targetAngle <= 270f -> {
                    when {
                        90f < targetAngle && targetAngle <= 180f -> 180f - targetAngle
                        180f < targetAngle && targetAngle <= 270f -> targetAngle - 180f
                        else -> targetAngle
                    }
                }
                else -> 360f - targetAngle
            }
        }
    }
}
