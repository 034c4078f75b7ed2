/*
 * Records the screen bounds of data labels drawn in the current pass, and decides for each new
 * label whether it fits or must be moved or skipped. initializePxArray must run first. It stores
 * the view size, translation and scale and builds the interpolators. Until then every overlap
 * check fails. Each candidate bound goes through checkIsNotOverlapAfterTranslation, which shifts
 * it by the translation and maps it back to unzoomed coordinates when zoomed.
 * checkIfBoundOverLapForXYCharts then tests that bound and records it. isFittedInPlot caches each
 * label's outcome per data set, entry and label type. resetVisibleLabelMapping starts a fresh
 * pass.
 */
package com.drararex.core.utils

import com.drararex.core.shape.TextShape
import com.drararex.core.viz.ChartBase
import com.drararex.core.utils.InterpolatorInstanciator.getInterpolator
import io.dorlelio.geom.Point
import kotlin.math.abs

/**
 *  * Keeps track of the screen bounds of already drawn data labels, taking the viewport's
 *  * translation and scale into account, so that overlapping labels can be moved or skipped.
 */

class ScreenPxMapper {
    var isScreenPxMapperInitialized = false
    /**
     * Alias for isRotated, so both names read and write the same flag.
     */
    var rotated: Boolean
        @JvmName("rotatedGet") get() = isRotated
        @JvmName("rotatedSet") set(value) { isRotated = value }
    var isRotated = false

    /**
     * Last usable pixel index of the view, which is the passed width or height minus one.
     */
    private var currentWidth = 0
    private var currentHeight = 0
    private var actualWidthInterpolator: Interpolator<Double>? = null
    private var actualHeightInterpolator: Interpolator<Double>? = null
    /**
     * Bounds that have already been accepted. Every successful overlap check appends its remapped
     * bound here, so a check also reserves the space.
     */
    private var visibleTexts = arrayListOf<RectBound>()
    private var transX = 0f
    private var transY = 0f
    private var scaleX = 1f
    private var scaleY = 1f
    private var mappedX: Interpolator<Double>? = null
    private var mappedY: Interpolator<Double>? = null
    /**
     * Labels that once failed to fit, keyed by data set index, then entry index, then label type.
     * They stay skipped until resetVisibleLabelMapping.
     */
    private var SKIPPED_LABELS = mutableMapOf<Int, HashMap<Int, MutableSet<DataLabelType>>>()

    /**
     * Offset that the first successful repositioning applied to a label, keyed like
     * SKIPPED_LABELS, so later calls reuse it without new checks.
     */
    private var LABEL_OFFSET_MAPPING = mutableMapOf<Int, HashMap<Int, HashMap<DataLabelType, Point>>>()

    /**
     * Scratch rectangle reused by every check. The recorded bound is a fresh RectBound, so
     * overwriting this one is harmless.
     */
    private val REMAPPED_BOUND = RectBound()

    /**
     * Axes are swapped when rotated, and the sign is dropped. For example, rotated with transX -30
     * and transY -5 stores transX 5 and transY 30.
     */
    fun updateTranslationValue(isRotated: Boolean, transX: Float, transY: Float) {
        this.isRotated = isRotated
        this.transX = if (isRotated) abs(transY) else abs(transX)
        this.transY = if (isRotated) abs(transX) else abs(transY)
    }

    /**
     * Rebuilds mappedX and mappedY from the stored size, so it needs initializePxArray to have set
     * currentWidth and currentHeight. The actual interpolators are left as they were.
     */
    fun updateScaleValue(isRotated: Boolean, scaleX: Float, scaleY: Float) {
        this.isRotated = isRotated
        this.scaleX = if (isRotated) abs(scaleY) else abs(scaleX)
        this.scaleY = if (isRotated) abs(scaleX) else abs(scaleY)
        mappedX = getInterpolator(0.0, (this.currentWidth * this.scaleX).toDouble())
        mappedY = getInterpolator(0.0, (this.currentHeight * this.scaleY).toDouble())
    }

    /**
     * Must be called before any overlap check. A negative size returns early and keeps the
     * previous state, which may still be unset.
     */
    fun initializePxArray(chart: ChartBase, width: Int, height: Int) {
        if (width < 0 || height < 0) { return }
        currentHeight = height - 1
        currentWidth = width - 1
        isRotated = chart.plotConfig.isRotated
        actualWidthInterpolator = getInterpolator(0.0, currentWidth.toDouble())
        actualHeightInterpolator = getInterpolator(0.0, currentHeight.toDouble())

        transX = if (isRotated) abs(chart.viewPortHandler.getTransY()) else abs(chart.viewPortHandler.getTransX())
        transY = if (isRotated) abs(chart.viewPortHandler.getTransX()) else abs(chart.viewPortHandler.getTransY())
        scaleX = if (isRotated) chart.viewPortHandler.getScaleY() else chart.viewPortHandler.getScaleX()
        scaleY = if (isRotated) chart.viewPortHandler.getScaleX() else chart.viewPortHandler.getScaleY()
        mappedX = getInterpolator(0.0, this.currentWidth.toDouble() * this.scaleX)
        mappedY = getInterpolator(0.0, this.currentHeight.toDouble() * this.scaleY)
    }

    /**
     * Clears the recorded bounds, the skipped labels and the cached offsets. Without it, labels
     * from a previous pass keep blocking space and keep their old decisions.
     */
    fun resetVisibleLabelMapping() {
        LABEL_OFFSET_MAPPING.clear()
        SKIPPED_LABELS.clear()
        visibleTexts.clear()
    }

    private fun isLabelSkippedForData(dataSetIndex: Int, entryIndex: Int, label: DataLabelType) = SKIPPED_LABELS[dataSetIndex]?.get(entryIndex)?.contains(label) ?: false

    private fun skipLabelForData(dataSetIndex: Int, entryIndex: Int, label: DataLabelType) {
        SKIPPED_LABELS.getOrPut(dataSetIndex) { HashMap() }.getOrPut(entryIndex) { mutableSetOf() }.add(label)
    }

    private fun getLabelOffsetForData(dataSetIndex: Int, entryIndex: Int, label: DataLabelType) = LABEL_OFFSET_MAPPING[dataSetIndex]?.get(entryIndex)?.get(label)

    private fun setLabelOffsetForData(dataSetIndex: Int, entryIndex: Int, label: DataLabelType, offset: Point) {
        LABEL_OFFSET_MAPPING.getOrPut(dataSetIndex) { hashMapOf() }.getOrPut(entryIndex) { HashMap() }.put(label, offset)
    }

    /**
     * Tries to place the label below, left of and right of the point until it fits
     * inside the content bound without overlapping an already drawn label.
     */
    fun stepAndPositionForPointCharts(shape: TextShape, contentBound: RectBound, pointSize: FSize, offset: Float, isRepositionEnabled: Boolean): TextShape? {
        val textBound = shape.bound

        // If the label fits where it is, its bound is recorded and it is returned unchanged.
        if (checkIsNotOverlapAfterTranslation(textBound))
            return shape

        if (!isRepositionEnabled) {
            return null
        }

        // BELOW
        val y = textBound.top + (textBound.height() * shape.anchorPoint.y.toFloat())
        // Moves the bound so its top sits below the point. Example: top 10, height 20, anchor y
        // 0.5 gives y 20. With point height 8 and offset 4, the new top is 8 + 20 + 8 = 36.
        textBound.offsetTo(textBound.left, (pointSize.height + y + 2 * offset))

        if (contentBound.contains(textBound) && checkIsNotOverlapAfterTranslation(textBound)) {
            shape.x = textBound.left + (textBound.width() * shape.anchorPoint.x.toFloat())
            shape.y = textBound.top + (textBound.height() * shape.anchorPoint.y.toFloat())
            return shape
        }

        // Vertical position that centres the label on the point. It uses the original anchor y, so
        // with the example numbers it is 20 + 4 + 4 - 10 = 18.
        val defaultOffset = y + ((pointSize.height / 2) + offset - textBound.height() / 2)
        // offsetTo kept the left edge, so this is still the original anchor x.
        val x = textBound.left + (textBound.width() * shape.anchorPoint.x.toFloat())

        // LEFT
        textBound.offsetTo(x - (pointSize.width / 2) - textBound.width() - offset, defaultOffset)
        // The bound must lie inside contentBound before the overlap check runs, so a label that is
        // out of bounds never reserves space.
        if (contentBound.contains(textBound) && checkIsNotOverlapAfterTranslation(textBound)) {
            shape.x = textBound.left + (textBound.width() * shape.anchorPoint.x.toFloat())
            shape.y = textBound.top + (textBound.height() * shape.anchorPoint.y.toFloat())
            return shape
        }

        // RIGHT
        textBound.offsetTo(x + (pointSize.width / 2) + offset, defaultOffset)
        if (contentBound.contains(textBound) && checkIsNotOverlapAfterTranslation(textBound)) {
            shape.x = textBound.left + (textBound.width() * shape.anchorPoint.x.toFloat())
            shape.y = textBound.top + (textBound.height() * shape.anchorPoint.y.toFloat())
            return shape
        }
        return null
    }

    /**
     * Steps the label by its own size along the value axis, up to [rePositionCount] times,
     * until it no longer overlaps an already drawn label.
     */
    fun stepAndPositionForBar(shape: TextShape, contentBound: RectBound, rePositionCount: Int, isLabelBelowPoint: Boolean, isRepositionEnabled: Boolean): TextShape? {
        val textBound = shape.bound
        // A bound with zero height or width is returned as it is, without being checked or
        // recorded.
        if (textBound.height() == 0f) {
            return shape
        }

        if (textBound.width() == 0f) {
            return shape
        }

        if (checkIsNotOverlapAfterTranslation(textBound)) {
            return shape
        }

        if (!isRepositionEnabled)
            return null

        // One of these two factors is 1 and the other 0. Unrotated bars step along y by the text
        // height; rotated bars step along x by the text width.
        val isVertical = if (isRotated) 0 else 1
        val unrotatedFactor = if (isRotated) 1 else 0
        // Below the point, the label steps down or right; otherwise it steps up or left.
        val inverted = if (isLabelBelowPoint) 1 else -1
        // Each pass moves the bound by one full text size. With height 12 and rePositionCount 3,
        // an unrotated label tries shifts of 12, 24 and 36. A count below 1 skips the loop and
        // returns null.
        for (i in 1..rePositionCount) {
            val offsetX = (inverted * textBound.width() * unrotatedFactor)
            val offsetY = (inverted * textBound.height() * isVertical)
            textBound.offset(offsetX, offsetY)
            // The first step that leaves the content area along the stepping axis ends the search,
            // even if steps remain.
            if (!isRotated && (textBound.top < contentBound.top || textBound.bottom > contentBound.bottom)) { return null }
            if (isRotated && (textBound.left < contentBound.left || textBound.right > contentBound.right)) { return null }
            if (checkIsNotOverlapAfterTranslation(textBound)) {
                shape.x = textBound.left + (textBound.width() * shape.anchorPoint.x.toFloat())
                shape.y = textBound.top + (textBound.height() * shape.anchorPoint.y.toFloat())
                return shape
            }
        }

        return null
    }

    /**
     * Returns the shape if its bound fits, recording the bound in that case. Otherwise it returns
     * null.
     */
    fun checkIfOverlap(shape: TextShape): TextShape? {
        if (checkIsNotOverlapAfterTranslation(shape.bound)) return shape
        return null
    }

    private fun checkIsNotOverlapAfterTranslation(bound: RectBound): Boolean {
        // Every interpolator must be set, so before initializePxArray every label counts as
        // overlapping.
        if (actualWidthInterpolator == null || actualHeightInterpolator == null || mappedX == null || mappedY == null) { return false }
        // Translation is added first, so the bound is in the coordinates of the whole content and
        // not just the visible window.
        REMAPPED_BOUND.set(bound)
        REMAPPED_BOUND.offset(transX, transY)

        // when zoomed, map the scaled coordinates back onto the unscaled view size
        if (scaleX > 1f) {
            // When zoomed in, each edge is placed by its percentage along mappedX's range, which
            // spans currentWidth * scaleX, and that percentage is carried through
            // actualWidthInterpolator, which spans the unzoomed width.
            REMAPPED_BOUND.left = actualWidthInterpolator?.interpolate(mappedX?.getPercentage(REMAPPED_BOUND.left.toDouble())
                                                                       ?: 0.0)?.toFloat() ?: 0f
            REMAPPED_BOUND.right = actualWidthInterpolator?.interpolate(mappedX?.getPercentage(REMAPPED_BOUND.right.toDouble())
                                                                        ?: 0.0)?.toFloat() ?: 0f
        }

        if (scaleY > 1f) {
            REMAPPED_BOUND.top = actualHeightInterpolator?.interpolate(mappedY?.getPercentage(REMAPPED_BOUND.top.toDouble())
                                                                       ?: 0.0)?.toFloat() ?: 0f
            REMAPPED_BOUND.bottom = actualHeightInterpolator?.interpolate(mappedY?.getPercentage(REMAPPED_BOUND.bottom.toDouble())
                                                                          ?: 0.0)?.toFloat() ?: 0f
        }
        return checkIfBoundOverLapForXYCharts(REMAPPED_BOUND.left, REMAPPED_BOUND.top, REMAPPED_BOUND.right, REMAPPED_BOUND.bottom)
    }

    /**
     * Returns true when the rectangle intersects none of the recorded bounds, and records it in
     * that case. A false result records nothing.
     */
    fun checkIfBoundOverLapForXYCharts(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        visibleTexts.forEach {
            if (it.intersects(left, top, right, bottom)) { return false }
        }
        // Only non-overlapping bounds are stored, so visibleTexts never holds two intersecting
        // entries added here.
        visibleTexts.add(RectBound(left, top, right, bottom))
        return true
    }

    /**
     * With dataLabelOverlappingDisabled false, this always returns true and touches nothing.
     * Otherwise, the first call for a label decides the outcome, and later calls replay it.
     */
    fun isFittedInPlot(textShape: TextShape, dataLabelOverlappingDisabled: Boolean, dataSetIndex: Int, entryIndex: Int, dataLabelType: DataLabelType, stepAndPosition: () -> TextShape?, allowedLabel: Boolean = true): Boolean {
        if (dataLabelOverlappingDisabled) {
            if (isLabelSkippedForData(dataSetIndex, entryIndex, dataLabelType)) {
                return false
            }
            // The position is captured before stepAndPosition runs, because the offset to store is
            // the change that the callback makes to textShape.
            val previousLabelOffsets = getLabelOffsetForData(dataSetIndex, entryIndex, dataLabelType)
            val newX = textShape.x
            val newY = textShape.y
            if (previousLabelOffsets == null) {
                // When allowedLabel is false, the callback is not called and the label is skipped.
                if (!allowedLabel || stepAndPosition() == null) {
                    skipLabelForData(dataSetIndex, entryIndex, dataLabelType)
                    return false
                } else { //we calculated for this label position and stored offset
                    // Example: the shape is at (50, 30), and the callback moves it to (50, 48), so
                    // (0, 18) is stored.
                    setLabelOffsetForData(dataSetIndex, entryIndex, dataLabelType, Point(textShape.x.toDouble() - newX, textShape.y.toDouble() - newY))
                }
            } else { //offset already calculated for this label, reuse it
                // A cached offset is applied without any overlap check, so nothing is added to
                // visibleTexts here.
                textShape.x += previousLabelOffsets.x.toFloat()
                textShape.y += previousLabelOffsets.y.toFloat()
            }
        }
        return true
    }
}
