package com.drararex.core.shape.noteParsers

import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.TextShape
import com.drararex.core.viz.ZChart

/**
 * Default implementation of INoteParser for cases where no specific note renderer is needed.
 * This implementation doesn't add any note-specific shapes to the chart.
 */
class DefaultNoteParser : INoteParser() {
    
    /**
     * This method is intentionally empty as the DefaultNoteParser doesn't add
     * any specific shapes to represent notes.
     */
    override fun prepare(
        chart: ZChart,
        markerShape: MarkerShape,
        labelShape: TextShape,
        abstractShape: AbstractShape?
    ) {
        // No implementation needed as this is the default note parser
        // that doesn't add any specific shapes for notes
    }
}
