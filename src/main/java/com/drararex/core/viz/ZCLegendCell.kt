/*
 * Measures and draws one legend entry as a marker followed by its label on one row. measureView
 * sizes the cell from the marker size, the padding gap and the measured label, layoutFrame stores
 * the position the parent legend picks, and prepareShapes builds the marker and label shapes from
 * that frame, both centred on its vertical middle.
 */
package com.drararex.core.viz

import com.drararex.core.color.Colors
import com.drararex.core.components.LegendEntry
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.data.property.TextProperty
import com.drararex.core.jsonparser.helper.ReportHelperFunctions.toFloat
import com.drararex.core.shapeGenerator.MarkerShapeCreator
import com.drararex.core.shapeGenerator.TextShapeGenerator
import com.drararex.core.utils.FSize
import com.drararex.core.utils.PlatformUtils
import io.dorlelio.geom.Point
import io.dorlelio.geom.RectGeom
import io.dorlelio.geom.Size
import kotlin.math.max
import kotlin.math.min

class ZCLegendCell(
    val legendEntry: LegendEntry,
    val form: MarkerProperties,
    val labelProperty: TextProperty,
    val padding: Int,
    val itemWidth: Float?,
    val itemHeight: Float?,
    val itemMargin: Float
) :
    BaseZCView() {
    //region Helper functions for calculating text space

    private fun getTextHeight(text: String, textProperty: TextProperty, maxWidth: Float = Float.NaN): Float {
        return PlatformUtils.getTextHeight(
            text,
            textProperty.textSize.px,
            textProperty.fontFamily,
            maxWidth
        )
    }

    private fun getTextWidth(text: String, textProperty: TextProperty, maxWidth: Float = Float.NaN): Float =
        PlatformUtils.getTextWidth(
            text,
            textProperty.textSize.px,
            textProperty.fontFamily,
            maxWidth
        )
    //endregion

    override fun measureView(size: Size) {
        //Get the size of the form
        val sizeInWH: FSize = form.size

        // A fixed itemWidth wins; otherwise the cell may use the offered width less one margin per
        // side, never below zero. Height is unbounded unless itemHeight is set.
        val maxWidth: Double = itemWidth?.toDouble() ?: (size.width - itemMargin * 2).coerceAtLeast(0.0)
        val maxHeight: Double = itemHeight?.toDouble() ?: Double.MAX_VALUE

        // Only WRAP limits label measuring to the width left after marker and padding; other modes
        // pass NaN, the same as the helpers' default.
        val textMaxWidth = if (labelProperty.textOverflow == TextProperty.TextOverflow.WRAP)
            (maxWidth.toFloat - (sizeInWH.width + padding)).coerceAtLeast(0f)
        else
            Float.NaN

        // Calculate the size of the label
        val labelWidth: Double = legendEntry.label?.let { getTextWidth(it, labelProperty, textMaxWidth).toDouble() } ?: 0.0
        val labelHeight: Double = legendEntry.label?.let { getTextHeight(it, labelProperty, textMaxWidth).toDouble() } ?: 0.0

        // Example: marker 10x10, padding 5, label 60x14, offered width 100, itemMargin 8 and no
        // item size give maxWidth 84, so the cell is 75 by 14.
        frame.width = min(sizeInWH.width + labelWidth + padding, maxWidth)
        frame.height = min(max(sizeInWH.height.toDouble(), labelHeight), maxHeight)
        super.measureView(this.frame.size)

    }

    override fun layoutFrame(frame: RectGeom) {
        //Finish layout
        this.frame = frame
    }

    override fun prepareShapes() {
        super.prepareShapes()
        val subShapes = this.subShapes
        //Draw the legend icon
        val legendShape = MarkerShapeCreator.createMarkerAtCenter(
            form,
            frame.x.toFloat + form.size.width / 2f,
            frame.y.toFloat + frame.height.toFloat / 2f,
            0f
        )
        legendShape.apply {
            // Entries without colours get a black marker; the marker also carries the entry's
            // data.
            color = legendEntry?.colors?.getOrNull(0) ?: Colors.black
            data = legendEntry.data
        }
        subShapes.add(legendShape)

        // The label gets the width the clamped cell leaves after marker and gap, so wrapping or
        // truncation works against the measured frame.
        val labelMaxWidth = (frame.width.toFloat() - (form.size.width + padding))

        //Process label
        val shape = legendEntry?.label?.let {

            TextShapeGenerator.generateShapeForTextAt(
                it,
                frame.x.toFloat + form.size.width + padding,
                frame.y.toFloat + frame.height.toFloat / 2f,
                Point(0.0, 0.5),
                0f,
                labelMaxWidth
            ).apply {
                color = labelProperty.color
                font = labelProperty.fontFamily
                fontSizeInDp = labelProperty.textSize
                // Truncation is on only for TRUNCATE, and a label shape is added only when the
                // entry has a label.
                truncateText = labelProperty.textOverflow == TextProperty.TextOverflow.TRUNCATE
            }
        }

        shape?.let {
            subShapes.add(it)
        }
        subViews.forEach {
            it.prepareShapes()
        }
    }

}
