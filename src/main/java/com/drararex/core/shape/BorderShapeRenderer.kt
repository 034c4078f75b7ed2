package com.drararex.core.shape

import com.drararex.core.configs.BorderConfig

open class BorderShapeRenderer(val borderStyle: BorderConfig.BorderStyle) : IShapeRenderer {

	/**
	 * Intentionally draws nothing for any shape.
	 */
	override fun drawShape(shape: IShape) {
		// borders are not drawn by this renderer
	}
}
