/*
 * Sizes, places and renders a chart title as a single truncating text shape. measureView sets the
 * frame size from the measured text plus the configured offsets. layoutFrame then only moves that
 * frame within the region it is given, and prepareShapes reads the frame width to cap the text, so
 * the three must run in that order. A disabled title skips measuring and placing.
 */
package com.drararex.core.viz

import com.drararex.core.configs.TitleConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.property.TextProperty
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.drararex.core.shapeGenerator.TextShapeGenerator
import com.drararex.core.utils.PlatformUtils

import io.dorlelio.geom.Point
import io.dorlelio.geom.RectGeom
import io.dorlelio.geom.Size

import kotlin.math.min

class ZCTitle(val titleConfig: TitleConfig): BaseZCView() {

    /**
     * Both text helpers pass the density-scaled text size and forward maxWidth unchanged.
     */
    private fun getTextHeight(text: String, textProperty: TextProperty, maxWidth: Float = Float.NaN): Float {
        return PlatformUtils.getTextHeight(
            text,
            textProperty.textSize.px,
            textProperty.fontFamily,
            maxWidth
        )
    }

    private fun getTextWidth(text: String, textProperty: TextProperty, maxWidth: Float = Float.NaN): Float {
        return PlatformUtils.getTextWidth(
            text,
            textProperty.textSize.px,
            textProperty.fontFamily,
            maxWidth
        )
    }

    override fun measureView(size: Size) {
        if(!titleConfig.enable) return
        val text = titleConfig.titleText
        val textWidth = getTextWidth(text, titleConfig.titleTextProp).toDouble()
        val textHeight = getTextHeight(text, titleConfig.titleTextProp).toDouble()

        // The clamp applies to the text only and the offsets are added after it: with 100
        // available, text 150 wide and offsets of 10 and 10, the width is 120.
        frame.width = min(size.width, textWidth) + titleConfig.offset.left + titleConfig.offset.right
        frame.height = min(size.height, textHeight) + titleConfig.offset.top + titleConfig.offset.bottom

        // Subviews are measured against the title's own size, not the size offered.
        super.measureView(frame.size)
    }

    /**
     * The parameter is the region to place the title in, while this.frame already holds the size
     * from measureView; only its origin changes here.
     */
    override fun layoutFrame(frame: RectGeom) {
        if(!titleConfig.enable) return

        val width = this.frame.width
        val height = this.frame.height

        // Example: a region at x 0 with width 300 and a title width of 120 gives x 90 for CENTER
        // and 180 for RIGHT.
        val x = when(titleConfig.hAlign){
            ZChartConfig.HorizontalAlignmentPosition.LEFT-> frame.x
            ZChartConfig.HorizontalAlignmentPosition.CENTER->frame.x+(frame.width - width)/2.0
            ZChartConfig.HorizontalAlignmentPosition.RIGHT-> frame.x + frame.width - width
        }
        val y = when(titleConfig.vAlign){
            ZChartConfig.VerticalAlignmentPosition.TOP-> frame.y
            ZChartConfig.VerticalAlignmentPosition.CENTER-> frame.y+(frame.height - height)/2.0
            ZChartConfig.VerticalAlignmentPosition.BOTTOM-> frame.y + frame.height - height
        }

        this.frame.x = x
        this.frame.y = y
    }

    override fun prepareShapes() {
        // Clears the shape list before the enable check, so a disabled title ends with no shapes.
        super.prepareShapes()
        if(!titleConfig.enable) return
        // The text sits at the left and top offsets and is limited to the width between the
        // horizontal offsets, and truncateText cuts it to fit.
        val maxWidth = ReportHelperFunctions.getToFloat(frame.size.width) - titleConfig.offset.left - titleConfig.offset.right
        subShapes.add(
          TextShapeGenerator.generateShapeForTextAt(
            titleConfig.titleText,
            titleConfig.offset.left,
            titleConfig.offset.top,
            Point(0.0, 0.0),
            0f,
            maxWidth
          ).apply {
              color = titleConfig.titleTextProp.color
              font = titleConfig.titleTextProp.fontFamily
              fontSizeInDp = titleConfig.titleTextProp.textSize
              truncateText = true
          }
        )


        subViews.forEach {
            it.prepareShapes()
        }
    }
}
