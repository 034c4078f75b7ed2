/*
 * Builds a tooltip as one vector outline (a rounded body plus an optional pointing arrow) and a
 * list of text shapes laid out inside that body. buildNewTooltip is the entry point. It measures
 * every label with PlatformUtils to size the body, turns AUTO into a concrete PopupPosition
 * against contentBound, and traces the outline for that position into the new shape's boundShape.
 * It then hands the body rectangle, without the arrow, to prepareTextShapes, which stacks the rows
 * from the top and creates each piece through createTextShape. The sizing pass and the layout pass
 * must agree on row heights and paddings, because prepareTextShapes walks exactly the height the
 * sizing pass summed.
 */
package com.drararex.core.shape

import com.drararex.core.color.Color
import com.drararex.core.color.RgbColor
import com.drararex.core.configs.TooltipConfigs
import com.drararex.core.configs.TooltipLabelType
import com.drararex.core.data.property.TextProperty
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.RectBound

import io.dorlelio.geom.Point
import io.dorlelio.geom.Rect
import kotlin.math.max
import kotlin.math.min

/**
 * Represents a Tooltip UI shape.
 *
 */

open class NewPopupTooltipShape : AbstractShape(){
    /**
     * Outline of the tooltip body and arrow. buildNewTooltip writes every path segment into this
     * instance and styles it last, so replacing it afterwards loses the traced tooltip.
     */
    var boundShape: DataPathShape = DataPathShape()
    /**
     * Text pieces in label order. A key-value label adds three entries (key, delimiter, value) and
     * a text label adds one, all filled by buildNewTooltip through prepareTextShapes.
     */
    val textShapes : MutableList<TextShape> = mutableListOf()
    
    override var shapeRenderer: IShapeRenderer? = null

    /**
     * Draws the outline before the text shapes, so the text is issued after the filled body, in
     * the order prepareTextShapes produced it.
     */
    override fun draw() {
        boundShape.draw()
        textShapes.forEach { it.draw() }
    }

    override val bound: RectBound get() {
        return RectBound()
    }

    /**
     * Names the side or corner of the body where the anchor point and arrow tip sit, as
     * buildNewTooltip draws them. TOP_* puts the body below the point and BOTTOM_* above it.
     * LEFT_CENTER puts the body to the right of the point and RIGHT_CENTER to its left. AUTO lets
     * buildNewTooltip choose from contentBound.
     */
    enum class PopupPosition { TOP_LEFT, BOTTOM_LEFT,
        TOP_RIGHT, BOTTOM_RIGHT,
        TOP_CENTER, RIGHT_CENTER,
        BOTTOM_CENTER, LEFT_CENTER,
        AUTO}

    companion object {

        /**
         * Anchor fractions passed when x is where the text should end. RIGHT alignment uses it for
         * every piece, and JUSTIFY uses it for the value.
         */
        val leftAlign = Point(1.0, 0.5)

        /**
         * Anchor passed when x is where the text should start. LEFT and CENTER key-value rows, the
         * key and delimiter under JUSTIFY, and LEFT text labels all use it.
         */
        val rightAlign = Point(0.0, 0.5)

        /**
         * Anchor used only for text labels under CENTER or JUSTIFY, placed at the midpoint between
         * the padded left and right content edges.
         */
        val centerAlign = Point(0.5, 0.5)

        /**
         * Creates a new tooltip shape.
         *
         *  @param xPx the x-coordinate of the tooltip position
         *  @param yPx the y-coordinate of the tooltip position
         *  @param popupConfigs The general configuration for the tooltip.
         *  @param popupPosition The position Enum of the tooltip (TOP_LEFT, BOTTOM_LEFT,TOP_RIGHT, BOTTOM_RIGHT,TOP_CENTER, RIGHT_CENTER,BOTTOM_CENTER, LEFT_CENTER or AUTO)

         */
        fun buildNewTooltip(
            xPx:Float,
            yPx:Float,
            labels: List<TooltipLabelType>,
            contentBound:Rect,
            popupConfigs: TooltipConfigs = TooltipConfigs(),
            popupPosition:PopupPosition = PopupPosition.AUTO,
        ): NewPopupTooltipShape {
            // Calculate the tooltip shape and bound
            var xPx = xPx;
            // The parameters are shadowed by vars because AUTO placement may shift the anchor by
            // paddingInner and replace the requested position. An explicit position is drawn at
            // the given point without any shift.
            var yPx = yPx;
            var popupPosition = popupPosition;
            val newTooltipShape = NewPopupTooltipShape()
            // drawnShape is the new shape's own boundShape, so every moveTo, lineTo and arcTo
            // below builds the tooltip outline directly, with no copy step.
            val drawnShape: DataPathShape = newTooltipShape.boundShape

            // arrowSize is how far the body edge sits from the tip. arrowWidth is half the arrow
            // base in the centered positions, where the base runs from tip minus arrowWidth to tip
            // plus arrowWidth, so arrowWidth 6 gives a base 12 wide. paddingInner only nudges the
            // anchor during AUTO placement.
            val arrowSize: Int = com.drararex.core.viz.getPx(popupConfigs.arrowLengthInDp)
            val arrowWidth: Int = com.drararex.core.viz.getPx(popupConfigs.arrowWidthInDp)
            val paddingInner: Int = com.drararex.core.viz.getPx(popupConfigs.popupPaddingInDp)

            // Seeds of -Float.MAX_VALUE let the first measured width win each max. With only text
            // labels, the three key-value widths keep the seed and their sum overflows to negative
            // infinity, so maxWidth becomes tooltipWidth. With only key-value labels, tooltipWidth
            // keeps the seed and loses to the sum.
            var tooltipWidth = -Float.MAX_VALUE
            var textLabelsWidth = -Float.MAX_VALUE
            var keyLabelsWidth = -Float.MAX_VALUE
            var delimiterLabelsWidth = -Float.MAX_VALUE
            
            // Row counts by kind. They decide whether each line height is measured and how many
            // rows of each height go into textHeight.
            var textLabelsCount = 0
            var keyValueLabelsCount = 0

            // Sizing pass. Each label is measured with the same sizes and families that
            // prepareTextShapes uses later, so the body fits the rows it lays out.
            labels.forEach {
                when (it) {
                    is TooltipLabelType.KeyValue -> {
                        // The delimiter is measured with the key's size and family, matching the
                        // key text properties it is later drawn with.
                        val keyLabelWidth = PlatformUtils.getTextWidth(it.key,com.drararex.core.viz.getPx(popupConfigs.keyTextProperties.textSize),popupConfigs.keyTextProperties.fontFamily, null)
                        val delimiterLabelWidth = PlatformUtils.getTextWidth(it.delimiter,com.drararex.core.viz.getPx(popupConfigs.keyTextProperties.textSize),popupConfigs.keyTextProperties.fontFamily, null)
                        val valueLabelWidth = PlatformUtils.getTextWidth(it.value,com.drararex.core.viz.getPx(popupConfigs.valueTextProperties.textSize),popupConfigs.valueTextProperties.fontFamily, null)
                        
                        // Key, delimiter and value columns are maximised separately. The key-value
                        // width is therefore widest key plus widest delimiter plus widest value,
                        // even if no single row holds all three maxima.
                        keyLabelsWidth = max(keyLabelsWidth, keyLabelWidth)
                        delimiterLabelsWidth = max(delimiterLabelsWidth, delimiterLabelWidth)
                        textLabelsWidth = max(textLabelsWidth, valueLabelWidth)
                        
                        keyValueLabelsCount += 1
                    }
                    is TooltipLabelType.Text -> {
                        // A text label fills the whole row, so its width competes alone against
                        // the summed key-value columns in maxWidth.
                        tooltipWidth = max(tooltipWidth,PlatformUtils.getTextWidth(it.text,com.drararex.core.viz.getPx(popupConfigs.labelProperties.textSize),popupConfigs.labelProperties.fontFamily, null))
                        textLabelsCount += 1
                    }
                }
            }

            // Line heights are measured from the fixed sample "Mg" rather than from each label, so
            // every row of one kind gets the same height. The result is truncated to Int, and a
            // kind with no rows gets 0 without measuring.
            val labelHeight =
                if(textLabelsCount>0) PlatformUtils.getLineHeight("Mg",com.drararex.core.viz.getPx(popupConfigs.labelProperties.textSize),popupConfigs.labelProperties.fontFamily, null).toInt() else 0

            val keyLabelHeight =
                if(keyValueLabelsCount>0) PlatformUtils.getLineHeight("Mg",com.drararex.core.viz.getPx(popupConfigs.keyTextProperties.textSize),popupConfigs.keyTextProperties.fontFamily, null).toInt() else 0

            // A key-value row takes the taller of its key and value line heights when textHeight
            // is summed below.
            val textLabelHeight =
                if(keyValueLabelsCount>0) PlatformUtils.getLineHeight("Mg",com.drararex.core.viz.getPx(popupConfigs.valueTextProperties.textSize),popupConfigs.valueTextProperties.fontFamily, null).toInt() else 0

            // Example: a widest text label of 110 and columns of 40 + 8 + 70 = 118 give maxWidth
            // 118.
            val maxWidth = max(tooltipWidth,keyLabelsWidth+delimiterLabelsWidth+textLabelsWidth)
            
            // Body height is all rows, plus innerPadding between consecutive rows, plus
            // outerPadding above and below. Example: two text rows of 20, one key-value row with
            // key 18 and value 22, inner 4 and outer 8 give 40 + 22 + 4 * 2 + 8 * 2 = 86.
            val textHeight = textLabelsCount * (if(textLabelsCount>0) labelHeight else 0) +
                    keyValueLabelsCount * (if(keyValueLabelsCount>0) max(keyLabelHeight, textLabelHeight) else 0) +
                    com.drararex.core.viz.getPx(popupConfigs.innerPaddingInDp) * (labels.size-1) +
                    com.drararex.core.viz.getPx(popupConfigs.outerPaddingInDp) * 2
            
            val borderRadius: Int = com.drararex.core.viz.getPx(popupConfigs.borderRadiusInDp)
            val dataHeight = textHeight

            // Body width adds outerPadding on both sides and truncates to Int. Example: maxWidth
            // 118 with outer 8 gives 134.
            val dataWidth = (maxWidth+ com.drararex.core.viz.getPx(popupConfigs.outerPaddingInDp) * 2).toInt()
            // right and bottom hold half the body width and height by integer division; they are
            // sizes, not coordinates. Example: 134 and 86 give 67 and 43.
            val right = dataWidth / 2
            val bottom = dataHeight / 2

            // The corner radius is clamped to half the shorter body side, so two corner boxes of 2
            // * actualRadius fit along each side. Example: borderRadius 10 with halves 43 and 67
            // stays 10, while borderRadius 50 would drop to 43.
            val actualRadius =
                min(borderRadius, min(bottom, right))

            // Left and right body edges if the body were centered on the original xPx. AUTO uses
            // them to detect horizontal overflow, and they are not recomputed after the anchor is
            // nudged.
            val leftTr = xPx - dataWidth / 2
            val rightTr = xPx + dataWidth / 2
            
            // AUTO prefers the body above the point. It moves the body below when body, arrow and
            // paddingInner together would cross contentBound.top. It goes sideways when a centered
            // body would overflow left or right while a vertically centered one fits. Otherwise it
            // stays above and picks a corner variant on horizontal overflow.
            if(popupPosition == PopupPosition.AUTO){
                // Example: yPx 50, dataHeight 86, arrowSize 10, paddingInner 6 and
                // contentBound.top 0 give 50 - 86 - 10 - 6 = -52, which is below 0. The body goes
                // below and yPx becomes 56. With xPx 30 and dataWidth 134, leftTr is -37, left of
                // contentBound.left 0, so TOP_LEFT is chosen and xPx becomes 36.
                if(yPx - dataHeight - arrowSize - paddingInner < contentBound.top){
                    popupPosition = PopupPosition.TOP_CENTER
                    yPx +=paddingInner
                    if(leftTr < contentBound.left){
                        popupPosition = PopupPosition.TOP_LEFT
                        xPx +=paddingInner
                    }
                    else if(rightTr > contentBound.right){
                        popupPosition = PopupPosition.TOP_RIGHT
                        xPx -=paddingInner

                    }
                }
                else if (yPx - bottom > contentBound.top && yPx + bottom < contentBound.bottom && leftTr < contentBound.left){
                    // Reached when the body fits above the point but a centered body would pass
                    // contentBound.left, while a vertically centered body stays strictly inside
                    // contentBound.top and contentBound.bottom. The body is then drawn to the
                    // right of the point.
                    popupPosition = PopupPosition.LEFT_CENTER
                    xPx +=paddingInner
                }
                else if (yPx - bottom > contentBound.top && yPx + bottom < contentBound.bottom && rightTr > contentBound.right){
                    // Mirror case: right overflow with vertical room. The body goes to the left of
                    // the point, and the anchor moves left by paddingInner.
                    popupPosition = PopupPosition.RIGHT_CENTER
                    xPx -=paddingInner
                }
                else{
                    // Fallback keeps the body above the point and nudges the anchor up by
                    // paddingInner. It switches to a corner variant when the centered body would
                    // overflow left or right, checking the left side first.
                    popupPosition = PopupPosition.BOTTOM_CENTER
                    yPx -=paddingInner
                    if(leftTr < contentBound.left){
                        popupPosition = PopupPosition.BOTTOM_LEFT
                        xPx +=paddingInner
                    }
                    else if(rightTr > contentBound.right){
                        popupPosition = PopupPosition.BOTTOM_RIGHT
                        xPx -=paddingInner

                    }
                }
            }

            // Each branch traces the outline from the arrow tip, or from a corner when a corner
            // variant has no arrow. It then builds the body rectangle without the arrow and lays
            // out the text inside it.
            when (popupPosition) {
                // Body lies right of and below the point. It spans xPx + arrowWidth to xPx +
                // arrowWidth + dataWidth across, and yPx + arrowSize to that plus dataHeight down.
                // leftToRightTr and topRt are the x centers of the left and right corner arcs.
                PopupPosition.TOP_LEFT -> {
                    //Starts at the top left corner
                    val leftToRightTr = xPx + arrowWidth + actualRadius
                    val bottomToTopLt = yPx + arrowSize
                    val topRt = xPx + arrowWidth + dataWidth - actualRadius

                    val bottomToTopTr = bottomToTopLt + dataHeight

                    // With no arrow, the outline starts on the top edge one radius in from the
                    // corner, and the fourth corner arc below ends the path instead of close().
                    if(arrowWidth==0 && arrowSize==0)
                        drawnShape.moveTo(xPx + actualRadius, yPx)
                    else{
                        drawnShape.moveTo(xPx, yPx)
                        // The arrow runs from the tip down to the top edge at xPx + 2 *
                        // arrowWidth.
                        drawnShape.lineTo(xPx + arrowWidth + arrowWidth, bottomToTopLt)
                    }
                    // top edge
                    drawnShape.lineTo(topRt, bottomToTopLt)

                    // Each corner arc here sits in a square box 2 * actualRadius wide around its
                    // arc center x. Example: topRt 200 with radius 10 gives a box from 190 to 210,
                    // 20 tall, starting at the top edge.
                    val bound = RectBound(
                        topRt-actualRadius,
                        bottomToTopLt,
                        topRt+actualRadius,
                        bottomToTopLt + 2 * actualRadius,
                    )
                    drawnShape.arcTo(bound, 270.0, 90.0)
                    drawnShape.arcTo(
                        RectBound(
                            topRt-actualRadius,
                            bottomToTopTr - 2 * actualRadius,
                            topRt + actualRadius,
                            bottomToTopTr,
                        ),
                        0.0,
                        90.0,
                    )

                    // Straight bottom edge back to the left corners' arc center x.
                    drawnShape.lineTo(leftToRightTr, bottomToTopTr)

                    drawnShape.arcTo(
                        RectBound(
                            leftToRightTr-actualRadius,
                            bottomToTopTr - 2 * actualRadius,
                            leftToRightTr + actualRadius,
                            bottomToTopTr,
                        ),
                        90.0,
                        90.0,
                    )

                    // Without an arrow, the last corner is rounded and close() is not called. With
                    // an arrow, a segment goes to xPx + arrowWidth, arrowWidth below the top edge,
                    // and close() joins it back to the tip.
                    if(arrowWidth==0 && arrowSize==0){
                        drawnShape.arcTo(
                            RectBound(
                                leftToRightTr-actualRadius,
                                bottomToTopLt,
                                leftToRightTr + actualRadius,
                                bottomToTopLt + 2 * actualRadius,
                            ),
                            180.0,
                            90.0,
                        )
                    }
                    else{
                        drawnShape.lineTo(
                            xPx + arrowWidth,
                            bottomToTopLt+arrowWidth
                        )
                        drawnShape.close()
                    }
                   

                    // Body rectangle only, arrow excluded. Its right side, topRt + actualRadius,
                    // equals xPx + arrowWidth + dataWidth.
                    val tooltipBound =
                        RectBound(
                            xPx + arrowWidth,
                            bottomToTopLt,
                            topRt + actualRadius,
                            bottomToTopTr,
                        )

                        // Rows are laid out inside the body rectangle and appended to the shape's
                        // text list.
                        newTooltipShape.textShapes.addAll(prepareTextShapes(labels,popupConfigs,tooltipBound,keyLabelsWidth,textLabelsWidth,delimiterLabelsWidth,tooltipWidth))
                    }
                    // Body lies right of and above the point. Its bottom is arrowSize above yPx,
                    // and its top is dataHeight higher. topRt is the x center of the right
                    // corners.
                    PopupPosition.BOTTOM_LEFT -> {
                    //Starts at the bottom left corner
                    val leftToRightTr = xPx + arrowWidth
                    val bottomToTopLt = yPx - arrowSize
                    val topRt = leftToRightTr + dataWidth - actualRadius

                    val bottomToTopTr = bottomToTopLt - dataHeight

                    // Without an arrow, the outline starts one radius above the point on the left
                    // edge. With one, it goes from the tip to the body's left edge, arrowWidth
                    // above the bottom.
                    if(arrowWidth==0 && arrowSize==0)
                        drawnShape.moveTo(xPx, yPx - actualRadius)
                    else{
                        drawnShape.moveTo(xPx, yPx)
                        drawnShape.lineTo(leftToRightTr, bottomToTopLt - arrowWidth)
                    }
                    // Corner arcs here use boxes aligned to the body edges, for example left edge
                    // to left edge plus 2 * actualRadius. They are drawn top left, top right, then
                    // bottom right, with no explicit straight edges between them.
                    drawnShape.arcTo(
                        RectBound(
                            leftToRightTr,
                           bottomToTopTr,
                            leftToRightTr + 2 * actualRadius,
                            bottomToTopTr + 2 * actualRadius,
                        ),
                        180.0,
                        90.0,
                    )

                    drawnShape.arcTo(
                        RectBound(
                            topRt - actualRadius,
                            bottomToTopTr,
                            topRt + actualRadius,
                            bottomToTopTr + 2 * actualRadius,
                        ),
                        270.0,
                        90.0,
                    )

                    drawnShape.arcTo(
                        RectBound(
                            topRt - actualRadius,
                            bottomToTopLt-2*actualRadius,
                            topRt + actualRadius,
                            bottomToTopLt,
                        ),
                        0.0,
                        90.0,
                    )

                    // Without an arrow, the bottom-left corner is rounded last. With one, the
                    // outline returns along the bottom edge to leftToRightTr + arrowWidth, and
                    // close() draws the last leg back to the tip.
                    if(arrowWidth==0 && arrowSize==0){
                        drawnShape.arcTo(
                            RectBound(
                                leftToRightTr,
                                bottomToTopLt-2*actualRadius,
                                leftToRightTr + 2 * actualRadius,
                                bottomToTopLt,
                            ),
                            90.0,
                            90.0,
                        )
                    }
                    else{
                        drawnShape.lineTo(
                            leftToRightTr + arrowWidth,
                            bottomToTopLt,
                        )
                        drawnShape.close()
                    }
                   
                    
                    // Body rectangle from the body's top edge to its bottom edge, arrow excluded.
                    val tooltipBound =
                        RectBound(
                            leftToRightTr,
                            bottomToTopTr,
                            topRt + actualRadius,
                            bottomToTopLt,
                        )

                    newTooltipShape.textShapes.addAll(prepareTextShapes(labels,popupConfigs,tooltipBound,keyLabelsWidth,textLabelsWidth,delimiterLabelsWidth,tooltipWidth)) 
                }
                // Mirror of TOP_LEFT: the body lies left of and below the point. Its right edge is
                // topRt = xPx - arrowWidth, and its left corner arcs are centered at
                // leftToRightTr, one radius in from the left edge.
                PopupPosition.TOP_RIGHT -> {
                    //Starts at the top right corner
                    val leftToRightTr = xPx - arrowWidth - dataWidth + actualRadius
                    val bottomToTopLt = yPx + arrowSize
                    val topRt = xPx - arrowWidth
                    

                    val bottomToTopTr = bottomToTopLt + dataHeight

                    if(arrowWidth==0 && arrowSize==0)
                        drawnShape.moveTo(xPx - actualRadius, yPx)
                    else{
                        drawnShape.moveTo(xPx, yPx)
                        drawnShape.lineTo(topRt - arrowWidth, bottomToTopLt)
                    }
                    // top edge
                    drawnShape.lineTo(leftToRightTr, bottomToTopLt)

                    // Negative sweeps trace each corner in the opposite rotational direction to
                    // TOP_LEFT, because this outline runs the other way round the body.
                    drawnShape.arcTo(
                        RectBound(
                            leftToRightTr - actualRadius,
                            bottomToTopLt,
                            leftToRightTr + actualRadius,
                            bottomToTopLt + 2 * actualRadius,
                        ),
                        270.0,
                        -90.0,
                    )

                    // point1 is the top of the boxes for both lower corners.
                    val point1 = bottomToTopTr - 2 * actualRadius
                    drawnShape.arcTo(
                        RectBound(
                            leftToRightTr - actualRadius,
                            point1,
                            leftToRightTr + actualRadius,
                            bottomToTopTr,
                        ),
                        180.0,
                        -90.0,
                    )

                    drawnShape.arcTo(
                        RectBound(
                            topRt - 2 * actualRadius,
                            point1,
                            topRt,
                            bottomToTopTr,
                        ),
                        90.0,
                        -90.0,
                    )
                    // Same ending rule as TOP_LEFT. With no arrow the last corner is rounded.
                    // Otherwise a segment runs to arrowWidth below the top at the right edge, and
                    // close() returns to the tip.
                    if(arrowWidth==0 && arrowSize==0){
                        drawnShape.arcTo(
                            RectBound(
                                topRt - 2 * actualRadius,
                                bottomToTopLt,
                                topRt,
                                bottomToTopLt + 2 * actualRadius,
                            ),
                            0.0,
                            -90.0,
                        )
                    }
                    else{
                        drawnShape.lineTo(
                            topRt,
                            bottomToTopLt + arrowWidth
                        )
                        drawnShape.close()
                    }



                    // Body rectangle: left edge xPx - arrowWidth - dataWidth, right edge topRt.
                    val tooltipBound =
                        RectBound(
                            leftToRightTr - actualRadius,
                            bottomToTopLt,
                            topRt,
                            bottomToTopTr,
                        )

                        newTooltipShape.textShapes.addAll(prepareTextShapes(labels,popupConfigs,tooltipBound,keyLabelsWidth,textLabelsWidth,delimiterLabelsWidth,tooltipWidth))
                }
                // Mirror of BOTTOM_LEFT: the body lies left of and above the point, spanning xPx -
                // arrowWidth - dataWidth to topRt = xPx - arrowWidth.
                PopupPosition.BOTTOM_RIGHT -> {
                    //Starts at the bottom right corner
                    val leftToRightTr = xPx - arrowWidth - dataWidth
                    val bottomToTopLt = yPx - arrowSize
                    val topRt = leftToRightTr + dataWidth

                    val bottomToTopTr = bottomToTopLt - dataHeight

                    if(arrowWidth==0 && arrowSize==0)
                        drawnShape.moveTo(xPx, yPx-actualRadius)
                    else{
                        drawnShape.moveTo(xPx, yPx)
                        drawnShape.lineTo(topRt, bottomToTopLt - arrowWidth)
                    }

                    drawnShape.arcTo(
                        RectBound(
                            topRt - 2 * actualRadius,
                            bottomToTopTr,
                            topRt,
                            bottomToTopTr + 2 * actualRadius,
                        ),
                        0.0,
                        -90.0,
                    )
                    // point1 is the right side of both left corner boxes.
                    val point1 = leftToRightTr + 2 * actualRadius
                    drawnShape.arcTo(
                        RectBound(
                            leftToRightTr,
                            bottomToTopTr,
                            point1,
                            bottomToTopTr + 2 * actualRadius,
                        ),
                        270.0,
                        -90.0,
                    )

                    drawnShape.arcTo(
                        RectBound(
                            leftToRightTr,
                            bottomToTopLt - 2 * actualRadius,
                            point1,
                            bottomToTopLt,
                        ),
                        180.0,
                        -90.0,
                    )

                    // With no arrow, the bottom-right corner is rounded last. With an arrow, the
                    // bottom edge ends at topRt - arrowWidth and close() returns to the tip.
                    if(arrowWidth==0 && arrowSize==0){
                        drawnShape.arcTo(
                            RectBound(
                                topRt - 2 * actualRadius,
                                bottomToTopLt - 2 * actualRadius,
                                topRt,
                                bottomToTopLt,
                            ),
                            90.0,
                            -90.0,
                        )
                    }
                    else{
                        drawnShape.lineTo(
                            topRt - arrowWidth,
                            bottomToTopLt
                        )
                        drawnShape.close()
                    }
                    

                    val tooltipBound =
                        RectBound(
                            leftToRightTr,
                            bottomToTopTr,
                            topRt,
                            bottomToTopLt,
                        )

                        newTooltipShape.textShapes.addAll(prepareTextShapes(labels,popupConfigs,tooltipBound,keyLabelsWidth,textLabelsWidth,delimiterLabelsWidth,tooltipWidth))
                }
                // Body centered below the point. leftMt and rightMt are the x centers of the left
                // and right corner arcs. The arrow base runs along the top edge from xPx -
                // arrowWidth to xPx + arrowWidth.
                PopupPosition.TOP_CENTER -> {
                    val leftMt = xPx - dataWidth / 2 + actualRadius
                    val rightMt = xPx + dataWidth / 2 - actualRadius
                    val bottomToTopLt = yPx + arrowSize

                    // The outline always starts at the tip here. With arrowSize and arrowWidth
                    // both 0, the arrow segments collapse onto the top edge.
                    drawnShape.moveTo(xPx, yPx)
                    drawnShape.lineTo(xPx-arrowWidth, bottomToTopLt)
                    drawnShape.lineTo(leftMt, bottomToTopLt)

                    val leftToRightTr = leftMt - actualRadius

                    val bound1 =
                        RectBound(
                            leftToRightTr,
                            bottomToTopLt,
                            leftToRightTr + 2 * actualRadius,
                            bottomToTopLt + 2 * actualRadius,
                        )

                    // bottomToTopTr is the lower side of the upper corner boxes, and
                    // bottomToTopTr2 is the body's bottom edge, dataHeight below the top edge.
                    // Example: yPx 56, arrowSize 10 and dataHeight 86 give a top of 66 and a
                    // bottom of 152.
                    val bottomToTopTr = bottomToTopLt + 2 * actualRadius
                    val bottomToTopTr2 = yPx + (dataHeight + arrowSize)

                    drawnShape.arcTo(
                        bound1,
                        270.0,
                        -90.0,
                    )

                    // draw the left edge
                    drawnShape.arcTo(
                        RectBound(
                            leftToRightTr,
                            bottomToTopTr2 - 2 * actualRadius,
                            leftToRightTr + 2 * actualRadius,
                            bottomToTopTr2,
                        ),
                        180.0,
                        -90.0,
                    )

                    // draw the bottom edge
                    drawnShape.lineTo(rightMt, bottomToTopTr2)
                    val leftToRightTr2 = rightMt - actualRadius

                    // draw the right bottom corner
                    drawnShape.arcTo(
                        RectBound(
                            leftToRightTr2,
                            bottomToTopTr2 - 2 * actualRadius,
                            leftToRightTr2 + 2 * actualRadius,
                            bottomToTopTr2,
                        ),
                        90.0,
                        -90.0,
                    )

                    // draw the right edge
                    drawnShape.arcTo(
                        RectBound(
                            leftToRightTr2,
                            bottomToTopLt,
                            leftToRightTr2 + 2 * actualRadius,
                            bottomToTopTr,
                        ),
                        0.0,
                        -90.0,
                    )

                    // Back along the top edge to the right end of the arrow base. close() then
                    // draws the right arrow leg to the tip.
                    drawnShape.lineTo(xPx+arrowWidth, bottomToTopLt)

                    drawnShape.close()

                    // Body rectangle uses the same integer half width as leftMt and rightMt, so it
                    // matches the traced edges.
                    val tooltipBound = RectBound(
                        xPx - dataWidth / 2,
                        bottomToTopLt,
                        xPx + dataWidth / 2,
                            bottomToTopTr2,
                        )

                        newTooltipShape.textShapes.addAll(prepareTextShapes(labels,popupConfigs,tooltipBound,keyLabelsWidth,textLabelsWidth,delimiterLabelsWidth,tooltipWidth))
                }
                // Body lies left of the point and is vertically centered on it. Its right edge,
                // leftToRightTr2, is arrowSize left of xPx, and its top is yPx - dataHeight / 2.
                PopupPosition.RIGHT_CENTER -> {
                    val leftToRightTr = xPx - arrowSize - dataWidth
                    val leftToRightTr2 = leftToRightTr + dataWidth
                    val bottomToTopLt = yPx - dataHeight / 2
                    val bottomToTopLt2 = bottomToTopLt + dataHeight

                    drawnShape.moveTo(xPx, yPx)
                    // Arrow base lies on the body's right edge, from yPx - arrowWidth to yPx +
                    // arrowWidth.
                    drawnShape.lineTo(leftToRightTr2, yPx - arrowWidth)

                    val point1 = leftToRightTr2 - 2 * actualRadius

                    drawnShape.arcTo(
                        RectBound(point1, bottomToTopLt, leftToRightTr2, bottomToTopLt + 2 * actualRadius),
                        0.0,
                        -90.0,
                    )

                    val point2 = leftToRightTr + 2 * actualRadius

                    drawnShape.arcTo(
                        RectBound(
                            leftToRightTr,
                            bottomToTopLt,
                            point2,
                            bottomToTopLt + 2 * actualRadius,
                        ),
                        270.0,
                        -90.0,
                    )

                    drawnShape.arcTo(
                        RectBound(
                            leftToRightTr,
                            bottomToTopLt2 - 2 * actualRadius,
                            point2,
                            bottomToTopLt2,
                        ),
                        180.0,
                        -90.0,
                    )

                    val point3 = leftToRightTr2 - 2 * actualRadius

                    drawnShape.arcTo(
                        RectBound(
                            point3,
                            bottomToTopLt2 - 2 * actualRadius,
                            leftToRightTr2,
                            bottomToTopLt2,
                        ),
                        90.0,
                        -90.0,
                    )

                    // Returns along the right edge to the lower end of the arrow base before
                    // close() joins the tip.
                    drawnShape.lineTo(leftToRightTr2, yPx + arrowWidth)

                    drawnShape.close()


                    val tooltipBound =
                        RectBound(
                            leftToRightTr,
                            bottomToTopLt,
                            leftToRightTr2,
                            bottomToTopLt2,
                        )

                        newTooltipShape.textShapes.addAll(prepareTextShapes(labels,popupConfigs,tooltipBound,keyLabelsWidth,textLabelsWidth,delimiterLabelsWidth,tooltipWidth))
                }
                // Body centered above the point, the shape AUTO falls back to. AUTO shares this
                // branch, though the placement step has always replaced it by the time this when
                // runs.
                PopupPosition.BOTTOM_CENTER, PopupPosition.AUTO -> {
                    val leftMt = xPx - dataWidth / 2 + actualRadius
                    val rightMt = xPx + dataWidth / 2 - actualRadius
                    val bottomToTopLt = yPx - arrowSize

                    // Tip first, then the left arrow leg up to the bottom edge, then along that
                    // edge to the left corners' arc center x.
                    drawnShape.moveTo(xPx, yPx)
                    drawnShape.lineTo(xPx-arrowWidth,  bottomToTopLt)
                    drawnShape.lineTo(leftMt, bottomToTopLt)
                    val bound1 =
                        RectBound(
                            leftMt - actualRadius,
                            bottomToTopLt - 2 * actualRadius,
                            leftMt + actualRadius,
                            bottomToTopLt,
                        )
                    // bottomToTopTr is the body's top edge, dataHeight above the bottom edge at
                    // yPx - arrowSize. point3 below is the lower side of the top corner boxes.
                    val bottomToTopTr = yPx - (dataHeight + arrowSize)

                    drawnShape.arcTo(
                        bound1,
                        90.0,
                        90.0,
                    )
                    val point3 = bottomToTopTr + 2 * actualRadius
                    // draw the left edge
                    drawnShape.arcTo(
                        RectBound(
                            leftMt - actualRadius,
                            bottomToTopTr,
                            leftMt + actualRadius,
                            point3,
                        ),
                        180.0,
                        90.0,
                    )

                    // draw the top edge
                    drawnShape.lineTo(rightMt , bottomToTopTr)
                    // draw the right top corner
                    drawnShape.arcTo(
                        RectBound(
                            rightMt - actualRadius,
                            bottomToTopTr,
                            rightMt + actualRadius,
                            point3,
                        ),
                        270.0,
                        90.0,
                    )

                    // draw the right edge
                    drawnShape.arcTo(
                        RectBound(
                            rightMt - actualRadius,
                            bottomToTopLt - 2 * actualRadius,
                            rightMt + actualRadius,
                            bottomToTopLt,
                        ),
                        0.0,
                        90.0,
                    )

                    drawnShape.lineTo(xPx+arrowWidth, bottomToTopLt,)
                    drawnShape.close()


                    // Body rectangle: leftMt - actualRadius and rightMt + actualRadius are the
                    // centered edges xPx minus and plus dataWidth / 2.
                    val tooltipBound =
                        RectBound(
                            leftMt - actualRadius,
                            bottomToTopTr,
                            rightMt + actualRadius,
                            bottomToTopLt,
                        )

                        newTooltipShape.textShapes.addAll(prepareTextShapes(labels,popupConfigs,tooltipBound,keyLabelsWidth,textLabelsWidth,delimiterLabelsWidth,tooltipWidth))
                }
                // Body lies right of the point and is vertically centered on it. rightTr is its
                // left edge, arrowSize right of xPx, and rightTr2 is its right edge.
                PopupPosition.LEFT_CENTER -> {
                    val rightTr = xPx + arrowSize
                    val rightTr2 = rightTr + dataWidth

                    val bottomToTopLt = yPx - dataHeight / 2
                    val bottomToTopTr = bottomToTopLt + dataHeight

                    drawnShape.moveTo(xPx, yPx)
                    // Arrow base lies on the body's left edge, from yPx - arrowWidth to yPx +
                    // arrowWidth.
                    drawnShape.lineTo(rightTr, yPx - arrowWidth)

                    val point1 = bottomToTopLt + 2 * actualRadius

                    drawnShape.arcTo(
                        RectBound(
                            rightTr,
                            bottomToTopLt,
                            rightTr + 2 * actualRadius,
                            point1,
                        ),
                        180.0,
                        90.0,
                    )

                    val point2 = rightTr2 - 2 * actualRadius

                    drawnShape.arcTo(
                        RectBound(
                            point2,
                            bottomToTopLt,
                            rightTr2,
                            point1,
                        ),
                        270.0,
                        90.0,
                    )

                    drawnShape.arcTo(
                        RectBound(
                            point2,
                            bottomToTopTr - 2 * actualRadius,
                            rightTr2,
                            bottomToTopTr,
                        ),
                        0.0,
                        90.0,
                    )

                    drawnShape.arcTo(
                        RectBound(
                            rightTr,
                            bottomToTopTr - 2 * actualRadius,
                            rightTr + 2 * actualRadius,
                            bottomToTopTr,
                        ),
                        90.0,
                        90.0,
                    )
                    drawnShape.lineTo(rightTr, yPx + arrowWidth)
                    drawnShape.close()

                    val tooltipBound =
                        RectBound(
                            rightTr,
                            bottomToTopLt,
                            rightTr2,
                            bottomToTopTr,
                        )

                        newTooltipShape.textShapes.addAll(prepareTextShapes(labels,popupConfigs,tooltipBound,keyLabelsWidth,textLabelsWidth,delimiterLabelsWidth,tooltipWidth))
                }
            }
            
            // Styling is applied after the path, so it holds for every branch. backgroundColor and
            // borderColor must be Color instances at runtime, or the casts throw
            // ClassCastException.
            newTooltipShape.boundShape.color = popupConfigs.backgroundColor as Color
            newTooltipShape.boundShape.alpha = popupConfigs.backgroundOpacity.value
            newTooltipShape.boundShape.strokeColor = popupConfigs.borderColor as Color
            newTooltipShape.boundShape.strokeWidth = popupConfigs.borderStrokeWidth.toFloat()
            newTooltipShape.boundShape.strokeAlpha = popupConfigs.borderOpacity.value
            newTooltipShape.boundShape.style = popupConfigs.backgroundStyle

            return newTooltipShape
        }

        /**
         * Lays out one row per label, starting at the top of tooltipBound inset by outerPadding.
         * Widths and line heights are recomputed from popupConfigs with the same sizes the sizing
         * pass used. An empty label list returns an empty list.
         */
        fun prepareTextShapes(labels: List<TooltipLabelType>,popupConfigs: TooltipConfigs,tooltipBound:RectBound,keyMaxWidth:Float,valueMaxWidth:Float,delimiterMaxWidth:Float,labelMaxWidth:Float):List<TextShape>{
            val tooltipTexts:MutableList<TextShape> = mutableListOf()
            
            if(labels.isNotEmpty()) {
                // currentHeight is the top of the next row. Each row adds its height plus
                // innerPadding, mirroring the textHeight sum in buildNewTooltip. Example: a
                // tooltipBound top of 66 with outerPadding 8 starts the first row at 74.
                var currentHeight = tooltipBound.top+com.drararex.core.viz.getPx(popupConfigs.outerPaddingInDp)

                // All three heights are measured here even when a kind has no rows. Only the kinds
                // that occur are used.
                val labelHeight = PlatformUtils.getLineHeight("Mg",com.drararex.core.viz.getPx(popupConfigs.labelProperties.textSize),popupConfigs.labelProperties.fontFamily, null).toInt()
                val keyLabelHeight = PlatformUtils.getLineHeight("Mg",com.drararex.core.viz.getPx(popupConfigs.keyTextProperties.textSize),popupConfigs.keyTextProperties.fontFamily, null).toInt()
                val textLabelHeight = PlatformUtils.getLineHeight("Mg",com.drararex.core.viz.getPx(popupConfigs.valueTextProperties.textSize),popupConfigs.valueTextProperties.fontFamily, null).toInt()
                
                // Content edges inset by outerPadding on both sides. Every alignment below places
                // pieces relative to these edges.
                val left = tooltipBound.left+com.drararex.core.viz.getPx(popupConfigs.outerPaddingInDp)
                val right = tooltipBound.right-com.drararex.core.viz.getPx(popupConfigs.outerPaddingInDp)

                labels.forEach {
                    when(it){
                        is TooltipLabelType.KeyValue -> {
                            val keyLabelWidth = PlatformUtils.getTextWidth(it.key,com.drararex.core.viz.getPx(popupConfigs.keyTextProperties.textSize),popupConfigs.keyTextProperties.fontFamily, null)
                            val delimiterLabelWidth = PlatformUtils.getTextWidth(it.delimiter,com.drararex.core.viz.getPx(popupConfigs.keyTextProperties.textSize),popupConfigs.keyTextProperties.fontFamily, null)
                            val valueLabelWidth = PlatformUtils.getTextWidth(it.value,com.drararex.core.viz.getPx(popupConfigs.valueTextProperties.textSize),popupConfigs.valueTextProperties.fontFamily, null)

                            // A key-value row is as tall as its taller part, the same rule the
                            // sizing pass used.
                            val itemHeight = max(keyLabelHeight,textLabelHeight)
                            // Text is placed at the row's vertical middle. itemHeight / 2 is
                            // integer division, so a row 21 high centers 10 below its top.
                            val yHeight = currentHeight+itemHeight/2

                            // Each piece is positioned from its own measured width, so delimiters
                            // and values follow each row's own key width rather than the column
                            // maxima.
                            when(popupConfigs.keyValueTextAlign){
                                // LEFT: key, delimiter and value are placed end to end from the
                                // left content edge.
                                TooltipConfigs.TooltipTextAlign.LEFT -> {
                                    tooltipTexts.add(createTextShape(it.key,left,yHeight, rightAlign,popupConfigs.keyTextProperties))
                                    tooltipTexts.add(createTextShape(it.delimiter,left+keyLabelWidth,yHeight,rightAlign,popupConfigs.keyTextProperties))
                                    tooltipTexts.add(createTextShape(it.value,left+keyLabelWidth+delimiterLabelWidth,yHeight,rightAlign,popupConfigs.valueTextProperties))
                                }

                                // RIGHT: the same run ends at the right content edge. Each x is
                                // where that piece ends, so the key ends at right minus delimiter
                                // width minus value width.
                                TooltipConfigs.TooltipTextAlign.RIGHT -> {

                                    tooltipTexts.add(createTextShape(it.key,right-delimiterLabelWidth-valueLabelWidth,yHeight,leftAlign,popupConfigs.keyTextProperties))
                                    tooltipTexts.add(createTextShape(it.delimiter,right-valueLabelWidth,yHeight,leftAlign,popupConfigs.keyTextProperties))
                                    tooltipTexts.add(createTextShape(it.value,right,yHeight,leftAlign,popupConfigs.valueTextProperties))
                                }

                                // CENTER: the run starts at half the spare width. Example: left
                                // 74, right 202 and a run of 100 give x = 74 + (128 - 100) / 2 =
                                // 88.
                                TooltipConfigs.TooltipTextAlign.CENTER -> {
                                    val x = left+((right-left)-(keyLabelWidth+delimiterLabelWidth+valueLabelWidth))/2
                                    tooltipTexts.add(createTextShape(it.key,x,yHeight, rightAlign,popupConfigs.keyTextProperties))
                                    tooltipTexts.add(createTextShape(it.delimiter,x+keyLabelWidth,yHeight,rightAlign,popupConfigs.keyTextProperties))
                                    tooltipTexts.add(createTextShape(it.value,x+keyLabelWidth+delimiterLabelWidth,yHeight,rightAlign,popupConfigs.valueTextProperties))
                                }

                                // JUSTIFY: key and delimiter start at the left edge and the value
                                // ends at the right edge, so the spare width falls between
                                // delimiter and value.
                                TooltipConfigs.TooltipTextAlign.JUSTIFY -> {
                                    tooltipTexts.add(createTextShape(it.key,left,yHeight, rightAlign,popupConfigs.keyTextProperties))
                                    tooltipTexts.add(createTextShape(it.delimiter,left+keyLabelWidth,yHeight,rightAlign,popupConfigs.keyTextProperties))
                                    tooltipTexts.add(createTextShape(it.value,right,yHeight,leftAlign,popupConfigs.valueTextProperties))
                                }
                            }

                            // Advance to the next row's top, past this row and one innerPadding.
                            currentHeight+= itemHeight + com.drararex.core.viz.getPx(popupConfigs.innerPaddingInDp)
                        }
                        is TooltipLabelType.Text -> {

                            val itemHeight = labelHeight
                            val yHeight = currentHeight+itemHeight/2

                            // Text labels follow labelAlign, which is separate from
                            // keyValueTextAlign.
                            when(popupConfigs.labelAlign){
                                TooltipConfigs.TooltipTextAlign.LEFT -> {
                                    tooltipTexts.add(createTextShape(it.text,left,yHeight, rightAlign,popupConfigs.labelProperties))
                                }
                                TooltipConfigs.TooltipTextAlign.RIGHT -> {
                                    tooltipTexts.add(createTextShape(it.text,right,yHeight,leftAlign,popupConfigs.labelProperties))
                                }

                                // For text labels JUSTIFY is handled like CENTER: the text is
                                // centered on the content midpoint.
                                TooltipConfigs.TooltipTextAlign.CENTER,TooltipConfigs.TooltipTextAlign.JUSTIFY  -> {
                                    val x = left+((right-left)/2)
                                    tooltipTexts.add(createTextShape(it.text,x,yHeight, centerAlign,popupConfigs.labelProperties))
                                }
                            }

                            currentHeight+= itemHeight + com.drararex.core.viz.getPx(popupConfigs.innerPaddingInDp)
                        }
                    }
                }
            }

            // Pieces come out in label order, with key, then delimiter, then value within each
            // key-value row.
            return tooltipTexts
        }
        
        /**
         * Copies the text, position and anchor, plus size and color from textProperties, onto a
         * fresh TextShape.
         */
        fun createTextShape(text: String, x: Float, y:Float, anchor:Point, textProperties:TextProperty) : TextShape{
            val textShape = TextShape()
            textShape.text = text
            textShape.x = x
            textShape.anchorPoint = anchor
            textShape.y = y
            textShape.fontSizeInDp = textProperties.textSize
            // textProperties.color must be an RgbColor at runtime; otherwise this cast throws
            // ClassCastException.
            textShape.color = textProperties.color as RgbColor
            return textShape
        }
    }

}
