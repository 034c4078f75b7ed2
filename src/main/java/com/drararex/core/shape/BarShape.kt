/*
 * Models a rectangle given by an origin plus a width and height, either of which may be negative,
 * and normalizes it into a bound for hit tests. Corner rounding flags, a radius and optional level
 * marker bars are carried for the renderer to use.
 */
package com.drararex.core.shape

import com.drararex.core.utils.RectBound

class BarShape : AbstractShape() {
	
	enum class RoundedCorners {
		TOPLEFT,
		TOPRIGHT,
		BOTTOMLEFT,
		BOTTOMRIGHT,
		ALLCORNERS,
	}

	override var shapeRenderer: IShapeRenderer? = null

	var roundedCorners: List<RoundedCorners> = arrayListOf(RoundedCorners.ALLCORNERS)
	/**
	 * JvmName renames the property accessors so they do not clash on the JVM with the explicit
	 * getHeight and setHeight methods below. The width and cornerRadius properties do the same.
	 */
	@get:JvmName("heightGet") @set:JvmName("heightSet") var height = 0f
	var x = 0f
	var y = 0f
	@get:JvmName("widthGet") @set:JvmName("widthSet") var width = 0f
	
	@get:JvmName("cornerRadiusGet") @set:JvmName("cornerRadiusSet") var cornerRadius = 0f
	
	var levelMarkerShapes: MutableList<BarShape>? = null

	fun getHeight(): Float {
		return height
	}

	fun setHeight(height: Float) {
		this.height = height
	}

	fun getWidth(): Float {
		return width
	}

	fun setWidth(width: Float) {
		this.width = width
	}

	fun getCornerRadius(): Float {
		return cornerRadius
	}

	fun setCornerRadius(cornerRadius: Float) {
		this.cornerRadius = cornerRadius
	}
	
	fun centerX(): Float {
		return (x+(x+width))/2
	}

	fun centerY(): Float {
		return (y+(y+height))/2
	}

	override fun contains(x: Float, y: Float): Boolean {
		return getBound().contains(x, y)
	}

	/**
	 * Passes the smaller x and y first and the larger second, whatever the signs. For example,
	 * x=10, width=-4, y=0 and height=5 take the width<0 branch and give RectBound(6, 0, 10, 5).
	 */
	override val bound: RectBound get() {
		if (height < 0 && width < 0) {
			return RectBound(x + width, y + height, x, y)
		} else if (height >= 0 && width >= 0) {
			return RectBound(x, y, x + width, y + height)
		} else if (width < 0) {
			return RectBound(x + width, y, x, y + height)
		} else if (height < 0) {
			return RectBound(x, y + height, x + width, y)
		} else {
			return RectBound(x, y, x, y)
		}
	}
}
