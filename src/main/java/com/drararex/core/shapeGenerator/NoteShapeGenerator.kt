/*
 * Builds the marker shapes for chart notes, one per note entry, and returns them as a list. Each
 * entry is placed either at the final computed position of the data entry it is attached to or at
 * its own x/y values. Those values go through the x scale and the scale of the entry's y axis, and
 * the pixels are swapped when the plot is rotated. A marker is then built from the note parser
 * chosen by the entry's batch. When the entry has note text, a centred text shape is added to the
 * marker and the same parser's prepare step runs on them.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.components.ZAxis
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.noteParsers.INoteParser
import com.drararex.core.utils.Logger
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getPx
import com.drararex.core.viz.px

object NoteShapeGenerator {
    /**
     * Returns null when notes are disabled, when there are no note entries, or when any exception
     * is thrown inside the try. The x axis and its scale are dereferenced before the try, so the
     * chart must already have both.
     */
    fun generateNotes(chart: ZChart): MutableList<MarkerShape>? {
        val notes = chart.plotConfig.notes
        val isRotated = chart.plotConfig.isRotated
        val xAxis = chart.xAxis!!
        val xScale = xAxis.zScale!!
        try {
            if (notes != null && notes.isEnabled) {
                if (notes.noteEntries != null) {
                    val noteShapeList = mutableListOf<MarkerShape>()
                    val finalDataValues = chart.finalYDataValues
                    var axis: ZAxis? = null
                    // The y axis is looked up again only when the entry's axisIndex differs from
                    // the cached axis. Entries that share an axis in a row therefore reuse one
                    // lookup.
                    notes.noteEntries?.forEach { noteEntry ->
                        if (axis == null || chart.indexOf(axis!!) != noteEntry.axisIndex) {
                            axis = chart.getYAxis(noteEntry.axisIndex)
                        }
                        // Both pixels stay NaN when the attached data is hidden or when neither
                        // data nor x and y are given. A marker is still created at that NaN
                        // position.
                        var xPxForEntry = Float.NaN
                        var yPxForEntry = Float.NaN
                        var t: AbstractShape? = null
                        if (noteEntry.noteData != null) {
                            if (noteEntry.noteData!!.isVisible) {
                                // These raw values are used only if the search below finds no
                                // visible data set that holds the note's entry.
                                var xValue: Any? = chart.dataInfo.getX(noteEntry.noteData)
                                var yValue: Any? = chart.dataInfo.getY(noteEntry.noteData)
                                val totalDataSets = chart.data!!.getDataSetCount()
                                // The run block serves as a break target, so return@run leaves
                                // both the data set loop and the entry loop at the first identity
                                // match.
                                kotlin.run { // to break
                                    var j = 0
                                    while (j < totalDataSets) {
                                        val currDataSet = chart.data!!.getDataSetByIndex(j)!!
                                        if (currDataSet.isVisible && currDataSet.contains(noteEntry.noteData)) {
                                            val totalEntries = currDataSet.entryCount
                                            for (k in 0..<totalEntries) {
                                                val e = currDataSet.getEntryForIndex(k)!!
                                                if (e === noteEntry.noteData) {
                                                    // The final values are indexed by the data set's
                                                    // axis index, then by the overall data set index j,
                                                    // then by the entry index k. This gives the point
                                                    // after stacking or other transforms.
                                                    val curPoint = finalDataValues[currDataSet.getAxisIndex()]!![j]!![k]!!
                                                    xValue = curPoint.x
                                                    // The note is placed at the point's to value, not at
                                                    // its raw y. The drawn shape of the entry is also
                                                    // kept so the parser can align against it.
                                                    yValue = curPoint.to
                                                    t = chart.getShapeForObject(e, currDataSet.chartType)
                                                    return@run
                                                }
                                            }
                                        }
                                        j++
                                    }
                                }
                                xPxForEntry = xScale.getRange(xValue).toFloat()
                                yPxForEntry = axis!!.zScale!!.getRange(yValue).toFloat()
                            }
                        } else if (noteEntry.x != null && noteEntry.y != null) {
                            xPxForEntry = xScale.getRange(noteEntry.x).toFloat()
                            yPxForEntry = axis!!.zScale!!.getRange(noteEntry.y).toFloat()
                        }

                        // This swaps the two pixels without a temporary variable. For x=10 and
                        // y=30, x becomes 40, then y becomes 10, then x becomes 30.
                        if (isRotated) {
                            xPxForEntry = xPxForEntry + yPxForEntry
                            yPxForEntry = xPxForEntry - yPxForEntry
                            xPxForEntry = xPxForEntry - yPxForEntry
                        }
                        // The parser is looked up by the entry's batch and cast to INoteParser, so
                        // each batch must map to an INoteParser. Its marker properties give the
                        // marker's look.
                        val markerShape =
                            MarkerShapeCreator.createMarkerAtCenter(
                                (notes.noteParser[noteEntry.batch] as INoteParser).noteMarkerProperties,
                                xPxForEntry, yPxForEntry, 0f
                            )
                        markerShape.setData(noteEntry)

                        if (noteEntry.notes == null) {
                            noteShapeList.add(markerShape)
                        } else {
                            val noteHeight = PlatformUtils.getTextHeight(
                                noteEntry.notes!!, noteEntry
                                    .textSizeInDp.px, noteEntry.font, chart.canvas
                            )
                            val noteWidth = PlatformUtils.getTextWidth(
                                noteEntry.notes!!, noteEntry
                                    .textSizeInDp.px, noteEntry.font, chart.canvas
                            )
                            val noteTextShape = TextShape()
                            noteTextShape.text = noteEntry.notes
                            noteTextShape.fontSizeInDp = noteEntry.textSizeInDp
                            noteTextShape.color = noteEntry.textColor
                            noteTextShape.font = noteEntry.font
                            // The text is centred on the marker point. For a 40×12 px label at
                            // (100, 50), the text starts at (80, 44).
                            noteTextShape.x = xPxForEntry - noteWidth / 2
                            noteTextShape.y = yPxForEntry - noteHeight / 2
                            noteTextShape.align = TextShape.Align.CENTER
                            markerShape.addSubShape(noteTextShape)
                            (notes.noteParser[noteEntry.batch] as INoteParser).prepare(
                                chart, markerShape, noteTextShape,
                                t
                            )
                            noteShapeList.add(markerShape)
                        }
                    }
                    return noteShapeList
                }
            }
        } catch (e: Exception) {
            // An exception with a null message is dropped without logging. The method then returns
            // null.
            e.message?.let { Logger.error("NoteShape Generator", it) }
        }
        return null
    }
}
