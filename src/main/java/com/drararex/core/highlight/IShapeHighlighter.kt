package com.drararex.core.highlight

import com.drararex.core.shape.IShape

abstract class IShapeHighlighter {

    /**
     * Enabled by default. The flag is only stored here, and this class never reads it.
     */
    var isEnabled: Boolean = true

    abstract fun highlightEntry(shape: IShape)

    abstract fun deHighlightEntry(shape: IShape)

    abstract fun highlightDataset(shape: IShape)

    abstract fun deHighlightDataset(shape: IShape)

    /**
     * atStart and atEnd bracket a highlighting pass, and subclasses here leave them empty.
     */
    abstract fun atStart()

    abstract fun atEnd()

}
