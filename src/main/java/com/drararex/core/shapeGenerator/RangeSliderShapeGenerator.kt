/*
 * Lays out a range slider's tracker and thumbs from the view size, builds the marker shapes that
 * render them, and draws those shapes. sizeChanged writes offsets and tracker and thumb sizes onto
 * the shared RangeSliderObject, then calls generateRangeSliderShapes, which resets the shapes and
 * rebuilds the track, highlight, side and thumb markers from those stored values before generating
 * labels. generateTrackShape and generateThumbShape only read what sizeChanged stored, so
 * sizeChanged has to run first. drawRangeSlider then paints the shapes in a fixed back-to-front
 * order.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.components.RangeSliderObject
import com.drararex.core.shape.MarkerShape

object RangeSliderShapeGenerator {

  fun sizeChanged(width: Int, height: Int, rangeSliderObj: RangeSliderObject) {
    // Step 1: Calculate various metrics
    val rangeSliderConfig = rangeSliderObj.rangeSliderConfig!!
    // The slide axis is height when vertical and width otherwise.
    val viewLength = if (rangeSliderConfig.isVertical) height else width
    val trackerLength = (viewLength * rangeSliderConfig.trackerLengthPercent).toInt()
    // The tracker is centred on the slide axis: with a width of 400 and trackerLengthPercent 0.8,
    // trackerLength is 320 and padding is 40 on each side; toInt truncates any fraction.
    val padding = (viewLength - trackerLength) / 2

    if (rangeSliderConfig.isVertical) {
      // Each array holds left, top, right and bottom in pixels.
      val thumbRectF = IntArray(4)
      val trackerRectF = IntArray(4)

      val trackerThickness = (width * rangeSliderConfig.trackerHeightPercent).toInt()
      // The thickness comes from the cross axis: a width of 60 at 0.5 gives a thickness of 30 with
      // 15 pixels of padding on each side.
      val thicknessPadding = (width - trackerThickness) / 2
      rangeSliderObj.trackGradient =
        rangeSliderObj.getGradientForTrackerView(trackerLength.toFloat())
      // The offsets are the tracker's top-left corner, and every marker built below is placed
      // relative to them.
      rangeSliderObj.offsetX = thicknessPadding
      rangeSliderObj.offsetY = padding
      trackerRectF[0] = thicknessPadding
      trackerRectF[1] = padding
      trackerRectF[2] = thicknessPadding + trackerThickness
      trackerRectF[3] = padding + trackerLength
      thumbRectF[0] = thicknessPadding
      thumbRectF[1] = 0
      thumbRectF[2] = thicknessPadding + trackerThickness
      // The thumb starts at 0 on the slide axis and spans thumbWidthInPixels along it, so a
      // vertical thumb's height is the thumb width, which matches the 270 degree rotation in
      // generateThumbShape.
      thumbRectF[3] = rangeSliderObj.thumbWidthInPixels // Important. Not Height
      rangeSliderObj.trackerViewWidth = trackerRectF[2] - trackerRectF[0]
      rangeSliderObj.trackerViewHeight = trackerRectF[3] - trackerRectF[1]
      rangeSliderObj.thumbViewWidth = thumbRectF[2] - thumbRectF[0]
      rangeSliderObj.thumbViewHeight = thumbRectF[3] - thumbRectF[1]
    } else { // Horizontal
      val thumbRectF = IntArray(4)
      thumbRectF[0] = 0
      val trackerRectF = IntArray(4)

      val trackerThickness = (height * rangeSliderConfig.trackerHeightPercent).toInt()
      val thicknessPadding = (height - trackerThickness) / 2
      rangeSliderObj.trackGradient =
        rangeSliderObj.getGradientForTrackerView(trackerLength.toFloat())
      rangeSliderObj.offsetX = padding
      rangeSliderObj.offsetY = thicknessPadding
      trackerRectF[0] = padding
      trackerRectF[1] = thicknessPadding
      trackerRectF[2] = padding + trackerLength
      trackerRectF[3] = thicknessPadding + trackerThickness
      // The horizontal thumb shares the tracker's vertical band, so thumbViewHeight equals
      // trackerThickness.
      thumbRectF[1] = thicknessPadding
      rangeSliderObj.trackerViewWidth = trackerRectF[2] - trackerRectF[0]
      rangeSliderObj.trackerViewHeight = trackerRectF[3] - trackerRectF[1]
      thumbRectF[2] = rangeSliderObj.thumbWidthInPixels // Important. Not Height
      thumbRectF[3] = thicknessPadding + trackerThickness
      rangeSliderObj.thumbViewWidth = thumbRectF[2] - thumbRectF[0]
      rangeSliderObj.thumbViewHeight = thumbRectF[3] - thumbRectF[1]
    }

    // Step 3: Since the view size has been updated, generate new range slider shapes
    generateRangeSliderShapes(rangeSliderObj)
    // Step 4: Update Thumb View's Offset to highlight selected area
    rangeSliderObj.updateThumbViewsToSelectedArea()

    // The listener fires only when both bounds are nonzero and the selection is not the full
    // range; with min 10, max 50, value1 10 and value2 50 it is not called.
    if (rangeSliderObj.minValue != 0.0
      && rangeSliderObj.maxValue != 0.0
      && (rangeSliderObj.minValue != rangeSliderObj.value1 || rangeSliderObj.maxValue != rangeSliderObj.value2)
    ) {
      rangeSliderObj.callListener()
    }

    if (!rangeSliderObj.isLinear) {
      rangeSliderObj.animateBothThumbOnEnd()
    }
  }

  /**
   * Shapes drawn later paint over earlier ones: base tracker, highlight, both side parts, both
   * thumbs, then labels.
   */
  fun drawRangeSlider(rangeSliderObj: RangeSliderObject) {
    if (rangeSliderObj.rangeSliderConfig.drawBaseTrackerShape) {
      rangeSliderObj.trackerShape.draw()
    }
    // The highlight is null when no highlightMarkerProperty is set, and then it is skipped.
    rangeSliderObj.trackerHighlightShape?.draw()
    rangeSliderObj.trackerLeftShape.draw()
    rangeSliderObj.trackerRightShape.draw()
    rangeSliderObj.thumb1Shape.draw()
    rangeSliderObj.thumb2Shape.draw()
    rangeSliderObj.labelShapes.forEach { it.draw() }
  }

  /**
   * Fresh shapes keep sub-shapes from an earlier pass, such as colour sections, from piling up.
   */
  fun resetShapes(rangeSliderObj: RangeSliderObject) {
    rangeSliderObj.trackerShape = MarkerShape()
    if (rangeSliderObj.trackerHighlightShape != null) {
      rangeSliderObj.trackerHighlightShape = null
    }
    rangeSliderObj.trackerLeftShape = MarkerShape()
    rangeSliderObj.trackerRightShape = MarkerShape()
    rangeSliderObj.thumb1Shape = MarkerShape()
    rangeSliderObj.thumb2Shape = MarkerShape()
    rangeSliderObj.labelShapes = arrayListOf()
  }

  fun generateRangeSliderShapes(rangeSliderObj: RangeSliderObject) {

    // This reset must come first, because generateTrackShape adds sub-shapes to trackerShape.
    resetShapes(rangeSliderObj)

    generateTrackShape(rangeSliderObj)
    rangeSliderObj.thumb1Shape = generateThumbShape(rangeSliderObj, rangeSliderObj.thumb1Shape)
    rangeSliderObj.thumb2Shape = generateThumbShape(rangeSliderObj, rangeSliderObj.thumb2Shape)

    // Custom labels are used only by linear sliders that have customLabels.
    if (rangeSliderObj.isLinear && rangeSliderObj.customLabels != null) {
      rangeSliderObj.generateCustomLabelsForLinear()
    } else {
      rangeSliderObj.generateLabels()
    }
  }

  fun generateTrackShape(rangeSliderObj: RangeSliderObject) {

    val gradient = rangeSliderObj.trackGradient
    val trackerWidth = rangeSliderObj.trackerViewWidth
    val trackerHeight = rangeSliderObj.trackerViewHeight
    val offsetX = rangeSliderObj.offsetX
    val offsetY = rangeSliderObj.offsetY

    // allows user to select actual float value for linear chart

    val minAreaValue = rangeSliderObj.run { if (isLinear) lowerValue else Math.floor(lowerValue) }
    // Non-linear sliders round outward, so lower 2.3 and upper 5.6 become 2 and 6 and the area
    // covers whole sections.
    val maxAreaValue = rangeSliderObj.run { if (isLinear) upperValue else Math.ceil(upperValue) }

    // Get position of thumbs

    var thumb1Pos = rangeSliderObj.getThumbPosition(minAreaValue)
    var thumb2Pos = rangeSliderObj.getThumbPosition(maxAreaValue)

    // This swaps the values through their sum: with 200 and 80, t is 280, thumb2Pos becomes 200
    // and thumb1Pos becomes 80, so thumb1Pos is never greater than thumb2Pos afterwards.
    if (thumb1Pos > thumb2Pos) {
      var t = 0
      t = thumb1Pos + thumb2Pos
      thumb2Pos = t - thumb2Pos
      thumb1Pos = t - thumb2Pos
    }

    var areaWidth = 0F
    var areaHeight = 0F
    var width1 = 0F
    var height1 = 0F
    var width2 = 0F
    var height2 = 0F
    var x1 = 0F
    var y1 = 0F
    var x2 = 0F
    var y2 = 0F

    // The track splits into three parts: the left part from 0 to thumb1, the highlight from thumb1
    // to thumb2, and the right part from thumb2 to the end. Horizontally, with a width of 320 and
    // thumbs at 80 and 200, the widths are 80, 120 and 120.
    if (rangeSliderObj.rangeSliderConfig.isVertical) {
      x1 = 0F
      y1 = thumb1Pos.toFloat()
      areaWidth = trackerWidth.toFloat()
      areaHeight = Math.abs(thumb2Pos - thumb1Pos).toFloat()
      width1 = trackerWidth.toFloat()
      height1 = y1
      x2 = 0F
      y2 = thumb2Pos.toFloat()
      width2 = trackerWidth.toFloat()
      height2 = Math.abs(trackerHeight - thumb2Pos).toFloat()
    } else {
      x1 = thumb1Pos.toFloat()
      y1 = 0F
      areaWidth = Math.abs(thumb2Pos - thumb1Pos).toFloat()
      areaHeight = trackerHeight.toFloat()
      width1 = x1
      height1 = trackerHeight.toFloat()
      x2 = thumb2Pos.toFloat()
      y2 = 0F
      width2 = Math.abs(trackerWidth - thumb2Pos).toFloat()
      height2 = trackerHeight.toFloat()
    }

    // Linear sliders get one gradient marker whose bounds are the selected area between the
    // thumbs.
    if (rangeSliderObj.isLinear) {
      // Gradient
      rangeSliderObj.trackerShape.apply {
        MarkerShapeCreator.createMarker(
          markerProperties = rangeSliderObj.rangeSliderConfig.unHighlightMarkerProperty!!,
          markerShape = this,
          x = x1 + offsetX,
          y = y1 + offsetY
        )
        setGradient(gradient)
        boundSize.width = areaWidth
        boundSize.height = areaHeight
      }

    } else {
      // Color sections
      rangeSliderObj.trackerShape.apply {
        val arraySize = rangeSliderObj.colors!!.size
        // Each colour gets an equal share rounded to the nearest pixel: 320 over 3 colours gives
        // 107, so sections start at 0, 107 and 214.
        val sectionWidth = Math.rint((rangeSliderObj.trackerLength.toFloat() / arraySize)
          .toDouble())
          .toFloat()
        var fixedLocation = 0

        // For each section this is the tracker thickness across the slide axis.
        val length = if (rangeSliderObj.rangeSliderConfig.isVertical) trackerWidth else trackerHeight

        for (i in 0 until arraySize) {
          val sectionShape = MarkerShape()

          if (rangeSliderObj.rangeSliderConfig.isVertical) {
            MarkerShapeCreator.createMarker(
              markerProperties = rangeSliderObj.rangeSliderConfig.unHighlightMarkerProperty!!,
              markerShape = sectionShape,
              x = 0F + offsetX,
              y = fixedLocation.toFloat() + offsetY
            )
            sectionShape.color = rangeSliderObj.colors!![i]!!.toRgb()
            sectionShape.boundSize.width = length.toFloat()
            sectionShape.boundSize.height = sectionWidth
            fixedLocation += sectionWidth.toInt()

          } else {
            MarkerShapeCreator.createMarker(
              markerProperties = rangeSliderObj.rangeSliderConfig.unHighlightMarkerProperty!!,
              markerShape = sectionShape,
              x = fixedLocation.toFloat() + offsetX,
              y = 0F + offsetY
            )
            sectionShape.color = rangeSliderObj.colors!![i]!!.toRgb()
            sectionShape.boundSize.width = sectionWidth
            sectionShape.boundSize.height = length.toFloat()
            fixedLocation += sectionWidth.toInt()

          }

          // The sections become sub-shapes of trackerShape and are drawn with it.
          this.addSubShape(sectionShape)
        }
      }
    }

    // 2 Area Shapes
    if (rangeSliderObj.rangeSliderConfig.highlightMarkerProperty != null) {
      // area1
      rangeSliderObj.trackerHighlightShape = MarkerShape().apply {
        // This is built only when highlightMarkerProperty is set; otherwise the highlight stays
        // null from resetShapes.
        MarkerShapeCreator.createMarker(
          markerProperties = rangeSliderObj.rangeSliderConfig.highlightMarkerProperty!!,
          markerShape = this,
          x = x1 + offsetX,
          y = y1 + offsetY
        )
        boundSize.width = areaWidth
        boundSize.height = areaHeight
      }
    }

    if (rangeSliderObj.rangeSliderConfig.unHighlightMarkerProperty != null) {
      // area2
      rangeSliderObj.trackerLeftShape.apply {
        // Without unHighlightMarkerProperty, both side parts stay the empty MarkerShapes created
        // by resetShapes.
        MarkerShapeCreator.createMarker(
          markerProperties = rangeSliderObj.rangeSliderConfig.unHighlightMarkerProperty!!,
          markerShape = this,
          x = 0F + offsetX,
          y = 0F + offsetY
        )
        boundSize.width = width1
        boundSize.height = height1
      }

      rangeSliderObj.trackerRightShape.apply {
        MarkerShapeCreator.createMarker(
          markerProperties = rangeSliderObj.rangeSliderConfig.unHighlightMarkerProperty!!,
          markerShape = this,
          x = x2 + offsetX,
          y = y2 + offsetY
        )
        boundSize.width = width2
        boundSize.height = height2
      }
    }

  }

  /**
   * The marker passed in is filled and returned as the same instance, or returned untouched when
   * thumbViewMarkerProperty is null. It is placed at the tracker's offset origin and rotated 270
   * degrees when vertical.
   */
  fun generateThumbShape(rangeSliderObj: RangeSliderObject, thumbMarker: MarkerShape): MarkerShape {
    if (rangeSliderObj.rangeSliderConfig.thumbViewMarkerProperty != null) {
      thumbMarker.apply {
        MarkerShapeCreator.createMarker(
          markerProperties = rangeSliderObj.rangeSliderConfig.thumbViewMarkerProperty!!,
          markerShape = thumbMarker,
          x = 0F + rangeSliderObj.offsetX,
          y = 0F + rangeSliderObj.offsetY,
          rotationAngle = (if (rangeSliderObj.rangeSliderConfig.isVertical) 270F else 0F)
        )
        // The sizes come from the thumb rectangle that sizeChanged computed.
        boundSize.width = rangeSliderObj.thumbViewWidth.toFloat()
        boundSize.height = rangeSliderObj.thumbViewHeight.toFloat()
      }
    }
    return thumbMarker
  }
}
