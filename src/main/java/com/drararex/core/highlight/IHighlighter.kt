package com.drararex.core.highlight

import com.drararex.core.data.Entry

/**
 * interface for providing highlight objects for given touch coordinates
 */
interface IHighlighter {

    /**
     * Returns the corresponding Highlight for a given x and y value in pixels.
     */
    fun getHighlight(x: Float, y: Float): Highlight?

    fun getEntryForHighlight(highlight: Highlight): Entry?

    fun getLastHighlighted(): Highlight?

}
