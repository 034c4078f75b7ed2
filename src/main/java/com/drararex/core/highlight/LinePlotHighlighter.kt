/*
 * Draws highlight overlays for line plots: an enlarged, fully opaque copy of each highlighted
 * marker, an optional dashed guide line through the last highlighted marker, and a recolouring of
 * whole dataset paths to full colour or dimmed grey. A pass runs atStart, then any number of
 * highlight and dehighlight calls, then atEnd. atStart pulls the previous pass's overlays out of
 * zChart.highlightShapes, and atEnd adds the new ones back. The field xPx carries state between
 * calls: highlightEntry sets it, highlightDataset sets it to -1, and atEnd reads it. Because of
 * that, the last of those calls decides whether the guide line is drawn.
 */
package com.drararex.core.highlight

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.data.DataSet
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DataAbstractShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx

open class LinePlotHighlighter(var zChart:ZChart) : IShapeHighlighter()
{
    /**
     * Total growth added to both width and height of a marker copy. Because the copy is re-centred
     * afterwards, each side grows by half of this.
     */
    var highlightSizePlus = getPx(4f)
    /**
     * Marker copies made during the current pass. atStart removes exactly these from the chart
     * before clearing the list.
     */
    val highlightShapeList = ArrayList<IShape>()
    var deHighlightColor: RgbColor = Colors.grey
    /**
     * A single guide line shape, reused and reconfigured on every atEnd.
     */
    val highlightPathShape = LineShape()
    /**
     * Pixel position of the last highlighted marker along the category axis. The value -1 marks a
     * dataset highlight, which suppresses the guide line. atStart does not reset it.
     */
    private var xPx = 0f
    /**
     * Turning this off keeps the marker copies but drops the guide line.
     */
    var needVerticalLine = true

    override fun atStart() {
        // The removal must come before clear(), or the old copies would stay in the chart's list
        // with nothing left to find them by.
        zChart.highlightShapes.removeAll(highlightShapeList)
        zChart.highlightShapes.removeAll(listOf(highlightPathShape))
        highlightShapeList.clear()
    }

    override fun highlightEntry(shape: IShape) {
        // Callers must pass a MarkerShape. Any other shape throws ClassCastException here.
        val ogMarkerShape = shape as MarkerShape

        val highlightShape = MarkerShape()
        ogMarkerShape.copy(highlightShape)
        highlightShapeList.add(highlightShape)
        // Full opacity is forced so that the copy stands out even when the original marker is
        // dimmed.
        highlightShape.alpha = 1.0
        highlightShape.strokeAlpha = 1.0
        highlightShape.boundSize.width += highlightSizePlus
        highlightShape.boundSize.height += highlightSizePlus
        // This re-centres the grown copy on the original. For example, a 10 px wide marker centred
        // at 50 becomes 14 px wide with x = 50 - 7 = 43.
        highlightShape.x = ogMarkerShape.centerX - highlightShape.boundSize.width/2
        highlightShape.y = ogMarkerShape.centerY - highlightShape.boundSize.height/2
        // On rotated plots the category axis runs vertically, so the marker's vertical centre is
        // used.
        xPx = if(zChart.plotConfig.isRotated)
            highlightShape.centerY
        else
            highlightShape.centerX

    }

    override fun deHighlightEntry(shape: IShape) {
    }

    override fun highlightDataset(shape: IShape) {
        // Marks a dataset highlight so that atEnd skips the guide line, unless a later
        // highlightEntry in the same pass sets a position again.
        xPx = -1f
        // Shapes whose data is not a DataSet are left unchanged.
        var dataSet = (shape as DataPathShape).data as? DataSet

        if(dataSet != null)
        {
            shape.color = dataSet.color.toRgb()
            shape.alpha = 1.0
            shape.strokeColor = dataSet.color.toRgb()
            shape.strokeAlpha = 1.0
            if(shape.subShapes != null)
            {
                for(subShape in shape.subShapes!!)
                {
                    // Only the first sub-shape labelled "fill" is recoloured. Each sub-shape
                    // visited must be a DataAbstractShape.
                    if ((subShape as DataAbstractShape).label == "fill")
                    {
                        (subShape as DataPathShape).color = dataSet.color.toRgb()
                        // The fill uses the configured areaFillAlpha when the option is an
                        // AreaRadarDataSetOption, otherwise it is fully opaque.
                        subShape.alpha = (dataSet.dataSetOption as? AreaRadarDataSetOption)?.areaFillAlpha ?: 1.0
                        break;
                    }
                }

            }
        }
    }

    override fun deHighlightDataset(shape: IShape) {
        var dataSet = (shape as DataPathShape).data as? DataSet

        if(dataSet != null)
        {
            shape.color = deHighlightColor
            // Half of the full alpha that highlightDataset sets, so repeated dehighlights do not
            // compound.
            shape.alpha = 1.0 * 0.5
            shape.strokeColor = deHighlightColor
            // Uses the alpha already halved above, so the stroke ends at a quarter of full alpha.
            shape.strokeAlpha = shape.alpha * 0.5
            if(shape.subShapes != null)
            {
                for(subShape in shape.subShapes!!)
                {
                    if ((subShape as DataAbstractShape).label == "fill")
                    {
                        (subShape as DataPathShape).color = deHighlightColor
                        // This halves the configured fill alpha. For example, an areaFillAlpha of
                        // 0.4 gives 0.2, and with no area option the result is 0.5.
                        subShape.alpha = (((dataSet.dataSetOption as? AreaRadarDataSetOption)?.areaFillAlpha ?: 1.0) *0.5)
                        break;
                    }
                }

            }
        }
    }

    override fun atEnd() {



        // Only the marker copies are published when there is no marker, when a dataset highlight
        // set the -1 marker, or when the guide line is turned off.
        if(highlightShapeList.isEmpty() || xPx==-1f || !needVerticalLine) {
            zChart.highlightShapes.addAll(highlightShapeList)
            return
        }

        // A rotated plot gets a horizontal line across the content width at xPx. Otherwise the
        // line is vertical, from the content top to the content bottom.
        if(zChart.plotConfig.isRotated)
        {
            highlightPathShape.startX = zChart.viewPortHandler.contentLeft().toFloat()
            highlightPathShape.startY = xPx
            highlightPathShape.endX = zChart.viewPortHandler.contentRight().toFloat()
            highlightPathShape.endY = xPx
        } else {
            highlightPathShape.startX = xPx
            highlightPathShape.startY = zChart.viewPortHandler.contentTop().toFloat()
            highlightPathShape.endX = xPx
            highlightPathShape.endY = zChart.viewPortHandler.contentBottom().toFloat()
        }
        // Dash pattern (8, 2) is used with phase 0.
        val dashEffect = mutableListOf(8f, 2f)

        var dashEffectArray = mutableListOf(DashEffectValues(dashEffect, 0f))

        highlightPathShape.apply {
            label= "highlight"
            strokeColor = Colors.black as Color
            color = Colors.black as Color
            style = AbstractShape.Style.STROKE
            dashEffectValues = dashEffectArray
            strokeWidth = 1f
        }

        // The guide line goes into the list before the marker copies, so the copies come after it.
        zChart.highlightShapes.add(highlightPathShape)
        zChart.highlightShapes.addAll(highlightShapeList)
    }
}
