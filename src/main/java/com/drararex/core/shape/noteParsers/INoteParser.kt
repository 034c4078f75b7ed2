package com.drararex.core.shape.noteParsers

import com.drararex.core.color.Colors
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.FSize
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx

/**
 * Base class for representing notes in a chart.
 *
 * Implementations decide which shapes are added for a note and where they are placed,
 * using the information passed to [prepare].
 */
abstract class INoteParser {

    /**
     * Default marker properties used to represent notes on the chart
     * These properties define the visual appearance of the note marker (size, color, style, etc.)
     */
    var noteMarkerProperties: MarkerProperties = MarkerProperties()

    /**
     * Each parser instance starts with the same note look: a white fill at full opacity, a black
     * stroke, and a 30 by 30 size. Stroke width and size are passed through getPx first. The
     * stroke width is truncated to an Int after conversion, so fractional pixel widths are
     * dropped. Subclasses may replace noteMarkerProperties after construction.
     */
    init {
        // Set default properties for note markers
        // White background
        noteMarkerProperties.fillColor = Colors.white
        // Full opacity
        noteMarkerProperties.fillAlpha = 1.0
        // Black border
        noteMarkerProperties.strokeColor = Colors.black
        // Fill and stroke style
        noteMarkerProperties.style = AbstractShape.Style.FILL_AND_STROKE
        // Stroke width of 1, converted with getPx
        noteMarkerProperties.strokeWidth = getPx(1.0).toInt()
        // 30x30 size, converted with getPx
        noteMarkerProperties.size = FSize.getInstance(getPx(30.0), getPx(30.0))
    }

    /**
     * Called so that custom shapes for a note can be added.
     *
     * @param chart ZChart - The chart instance on which the note is being added
     * @param markerShape MarkerShape - The marker shape for the note
     * @param textShape TextShape - The text label for the note
     * @param abstractShape AbstractShape - The shape the note belongs to
     */
    abstract fun prepare(
        chart: ZChart,
        markerShape: MarkerShape,
        textShape: TextShape,
        abstractShape: AbstractShape?
    )
}
