package com.drararex.core.utils

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.viz.defaultFont
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

object Utils {

	fun getDecimals(number: Double): Int {
		val d = roundToNextSignificant(number)
		if (d.isInfinite() || d == 0.0) return 0
		// The result is the decimal places needed plus 2. For example, 0.0123 rounds to 0.01,
		// ceil(2) is 2, giving 4.
		return ceil(-log10(d)).toInt() + 2
	}

	fun roundToNextSignificant(number: Double): Double {
		if (number.isInfinite() || number.isNaN() || number == 0.0) return 0.0
		// For example, 1234 gives d = 4 and exp = -3, so round(1.234) * 1000 gives 1000.
		val d = ceil(log10(if (number < 0) -number else number)).toInt()
		val exp = 1 - d
		return round(number * 10.0.pow(exp.toDouble())) * 10.0.pow(-exp.toDouble())
	}

	/**
	 * Calculation of the distance between two points.
	 *
	 * @param x1 x coord of first point
	 * @param y1 y coord of first point
	 * @param x2 x coord of second point
	 * @param y2 y coord of second point
	 */
	fun getDistBetweenPoints(x1: Double, y1: Double, x2: Double, y2: Double): Double = sqrt((x1 - x2).pow(2) + (y1 - y2).pow(2))

	fun getSizeOfRotatedRectangleByDegrees(rectangleSize: FSize, degrees: Float): FSize =
			getSizeOfRotatedRectangleByRadians(rectangleSize.width, rectangleSize.height, degrees * CommonUtils.FDEG2RAD)

	fun getSizeOfRotatedRectangleByDegrees(rectangleWidth: Float, rectangleHeight: Float, degrees: Float): FSize =
			getSizeOfRotatedRectangleByRadians(rectangleWidth, rectangleHeight, degrees * CommonUtils.FDEG2RAD)

	fun getSizeOfRotatedRectangleByDegrees(rectangleWidth: Float, rectangleHeight: Float, degrees: Float, outputSize: FSize) {
		getSizeOfRotatedRectangleByRadians(rectangleWidth, rectangleHeight, degrees * CommonUtils.FDEG2RAD, outputSize)
	}


	/**
	 * Bounding box of the rotated rectangle. For example, 10x2 at 90 degrees gives about 2x10.
	 */
	fun getSizeOfRotatedRectangleByRadians(rectangleWidth: Float, rectangleHeight: Float, radians: Float): FSize =
			FSize.getInstance(abs(rectangleWidth * cos(radians)) + abs(rectangleHeight * sin(radians)), abs(rectangleWidth * sin(radians)) + abs(rectangleHeight * cos(radians)))

	/**
	 * Math algorithm for getting the rotated size of a
	 * rectangle / triangle.
	 *
	 * @param rectangleWidth  the width of the rectangle / triangle
	 * @param rectangleHeight the height of the rectangle / triangle
	 * @param radians         the angle in radians between the width and height of a rotated
	 * size rectangle
	 * @param outputSize      a reference to return the value by reference
	 */
	fun getSizeOfRotatedRectangleByRadians(rectangleWidth: Float, rectangleHeight: Float, radians: Float, outputSize: FSize) {
		outputSize.width = abs(rectangleWidth * cos(radians)) + abs(rectangleHeight * sin(radians))
		outputSize.height = abs(rectangleWidth * sin(radians)) + abs(rectangleHeight * cos(radians))
	}

	fun anchorRatioForRotationAngle(rotationAngle: Float): Float {
		// Returns where an angle falls inside its 45-degree band. Even bands give rest/45 and odd
		// bands give 1 - rest/45. An exact multiple of 45 gives 1 in an even band and 0 in an odd
		// band.
		if (rotationAngle == 0f) return 1f
		val rest = rotationAngle % 45
		var round = rest / 45f
		val rot = ceil((rotationAngle / 45f).toDouble())
		return if (rot % 2f == 0.0) {
			if (round > 0f) round else 1f
		} else {
			if (round > 0f) round.let { round = it; 1 - round } else 1 - 1f
		}
	}

	fun nextUp(d: Double): Double {
		if (d == Double.POSITIVE_INFINITY) {
			return d
		} else {
			// Adding 0.0 turns -0.0 into +0.0, so stepping the raw bits up by one gives the
			// smallest positive double.
			val f: Double = d + 0.0
			// Moving the raw bits by one goes to the next representable value toward positive
			// infinity: up for positive values, and toward zero for negative ones.
			return java.lang.Double.longBitsToDouble(java.lang.Double.doubleToRawLongBits(f) + if (f >= 0.0) 1L else -1L)
		}
	}

	fun getXYPixelForChart(polar: Boolean = false, center: MPPointF = MPPointF.getInstance(), rotated: Boolean, pointF: MPPointF, x: Float, y: Float): MPPointF {
		if (polar) {
			// In polar mode, y is passed as the radius-side argument and x as the angle-side
			// argument. center is used only here.
			val p = CommonUtils.getPosition(center, y, x)
			pointF.x = p.x
			pointF.y = p.y
			return pointF
		}
		// Rotated plots swap the axes. The result is written into pointF, which is also returned.
		if (rotated) {
			pointF.x = y
			pointF.y = x
			return pointF
		}
		pointF.x = x
		pointF.y = y
		return pointF
	}

	fun Int.zeroPrefixed(maxLength: Int): String {
		// Negative numbers or a length below 1 give an empty string. A number already as long as
		// maxLength is returned unchanged.
		if (this < 0 || maxLength < 1) return ""
		val numberAsString = this.toString()
		if (maxLength <= numberAsString.length) return numberAsString
		var result = ""
		val zeros = maxLength - numberAsString.length
		repeat(zeros) { result += "0" }
		return result + numberAsString
	}

	fun getValidDataSets(sets: List<DataSet>): List<DataSet> {
		val outputList = ArrayList<DataSet>()
		sets.forEach { if (it.isNotEmptyAndVisible()) outputList.add(it) }
		return outputList
	}

	fun isEntryAvailableInDataSets(entry: Entry, sets: List<DataSet>): Boolean {
		sets.forEach { if (it.contains(entry)) { return true } }
		return false
	}

	fun getFont(font: Any?): Any {
		return font ?: defaultFont
	}

	fun Float.roundToNDecimals(n: Int): Float {
		val multiplier = 10.0.pow(n.toDouble()).toFloat()
		return round(this * multiplier) / multiplier
	}

	fun getNormalizedAngle(angle: Float): Float {
		var a = angle
		// Adding 360 until the value is non-negative, then taking the remainder, gives a result in
		// [0, 360). For example, -30 gives 330.
		while (a < 0) a += 360.0f
		return a % 360f
	}
}
