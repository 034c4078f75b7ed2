/*
 * Base for per-shape highlighters: subclasses restyle one shape through entry and dataset
 * variants, get start and end hooks, and share an enabled flag that defaults to true.
 */
package com.drararex.core.highlight

import com.drararex.core.shape.IShape

abstract class IShapeHighlighter {

    /**
     * enabled, isEnabled() and setEnabled all read or write the same isEnabled field.
     */
    var enabled: Boolean
        @JvmName("enabledGet") get() = isEnabled
        @JvmName("enabledSet") set(value) { isEnabled = value }
    @JvmName("isEnabledFn") fun isEnabled() = isEnabled
    @JvmName("setEnabledFn") fun setEnabled(value: Boolean) { isEnabled = value }
    var isEnabled: Boolean = true

    abstract fun highlightEntry(shape: IShape)

    abstract fun deHighlightEntry(shape: IShape)

    abstract fun highlightDataset(shape: IShape)

    abstract fun deHighlightDataset(shape: IShape)

    abstract fun atStart()

    abstract fun atEnd()

}
