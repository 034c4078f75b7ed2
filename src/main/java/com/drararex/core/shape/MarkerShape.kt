/*
 * Holds a marker's top-left corner (x, y), size, kind, rotation and optional dash pattern. Edges
 * and centre are derived from these on every read. A marker at (10, 20) sized 30×40 has right =
 * 40, bottom = 60 and centre (25, 40).
 */
package com.drararex.core.shape

import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.FSize
import com.drararex.core.utils.RectBound

class MarkerShape : AbstractShape() {
	var x: Float = 0f
	var y: Float = 0f
	var boundSize: FSize = FSize()
	var type: MarkerType = MarkerType.CIRCLE
	var dashEffectValues: MutableList<DashEffectValues>? = null
	var rotationAngle: Float = 0f
	var customRenderer: IShapeRenderer? = null
	override var shapeRenderer: IShapeRenderer? = null

	override val bound: RectBound get() {
		return RectBound(x, y, x + boundSize.width, y + boundSize.height)
	}

	/**
	 * Writes into destShape and returns nothing. The copy gets its own FSize and its own dash
	 * list, but the list elements and customRenderer are shared.
	 */
	fun copy(destShape: MarkerShape = MarkerShape()) {
		super.copy(destShape)
		destShape.x = x
		destShape.y = y
		destShape.boundSize = FSize(boundSize.width, boundSize.height)
		destShape.type = type
		destShape.dashEffectValues = dashEffectValues?.toMutableList()
		destShape.rotationAngle = rotationAngle
		destShape.customRenderer = customRenderer
	}

	val left: Float
		get() = x

	val right: Float
		get() = x + boundSize.width

	val top: Float
		get() = y

	val bottom: Float
		get() = y + boundSize.height

	val centerX: Float
		get() = (left + right) / 2

	val centerY: Float
		get() = (top + bottom) / 2

	enum class MarkerType {
		STAR,
		CIRCLE,
		LINE,
		CUSTOM,
		ARROW,
		SQUARE,
		DIAMOND//菱形
	}
}
