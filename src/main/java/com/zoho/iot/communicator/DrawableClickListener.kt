package com.zoho.iot.communicator

/**
 * Listener for taps on a compound drawable, reporting which side of the view was touched.
 */
interface DrawableClickListener {
    
    /**
     * An enumeration for drawable positions.
     */
    enum class DrawablePosition {
        TOP, BOTTOM, LEFT, RIGHT
    }

    /**
     * Called when a drawable is clicked.
     *
     * @param target The position of the drawable that was clicked (TOP, BOTTOM, LEFT, RIGHT).
     */
    fun onClick(target: DrawablePosition)
}
