/*
 * Handles long-press gestures on a bar chart. The pressed bar is widened and keeps its dataset
 * colour, while every other bar is greyed and narrowed; the emphasis follows the finger as it
 * slides onto other bars and is undone on release. execute dispatches on the recognizer state:
 * BEGIN, or a first UPDATE over a bar, selects that bar's entry and runs magnifyOut; a later
 * UPDATE over a different bar runs magnifyInOut; END clears the selection and runs magnifyIn. The
 * three animations share widthReduceValue, which magnifyOut sets, so each one's offsets cancel the
 * one before. The previous field tracks the bar that is currently enlarged.
 */
package com.drararex.core.handler.bar

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.color.Colors
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.utils.helpers.BarHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class SingleMultiBarLongPressHandler : ChartEventHandler {

    /**
     * Chart whose bar shapes are animated and redrawn. execute rebinds it on every call, and the
     * animation helpers read it with !!, so they rely on execute having run first.
     */
    var barChart: ZChart? = null
    /**
     * True from the first BEGIN (or UPDATE treated as one) until END. While it is set, events with
     * a null shape still get through, so END is handled even when the finger is released away from
     * every bar.
     */
    private var isBeginHandled = false
    /**
     * The bar currently shown enlarged. It is the shrink source for magnifyInOut and the target of
     * magnifyIn on END.
     */
    private var previous: BarShape? = null
    private var magnifyIn: ZAnimator? = null
    private var magnifyInOut: ZAnimator? = null
    private var magnifyOut: ZAnimator? = null
    /**
     * Magnification step, equal to 10% of the first bar's width when magnifyOut last ran.
     * magnifyInOut and magnifyIn reuse it so their offsets exactly undo magnifyOut's.
     */
    private var widthReduceValue: Float = 0f

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        // A null shape stays null after the cast; the guard below lets null through only once a
        // gesture has begun.
        val barShape = shape as BarShape?
        if (shape != null || isBeginHandled) {
            if (barChart == null || barChart != chart) {
                barChart = chart
            }

            when (recognizer?.state) {
                GestureState.BEGIN -> {

                    isBeginHandled = true
                    if (shape != null) {

                        previous = barShape

                        val lastSelectedEntries = chart.lastSelectedEntries
                        // No selection exists yet, so this bar becomes the selected entry before
                        // it is magnified.
                        if (lastSelectedEntries == null) {
                            chart.selectEntry(arrayListOf(previous!!.data as Entry))
                            endRunningAnimation()
                            magnifyOut(previous!!, chart.plotConfig.isRotated, 0.3)
                            return
                        }
                        val lastEntry = lastSelectedEntries[0]

                        // The pressed bar is already the selected entry. Its dataset colour is
                        // restored and it is magnified again without re-selecting.
                        if (lastEntry == barShape!!.data) {
                            previous = barShape
                            val dataset = chart.data!!.getDataSetForEntry(previous!!.data as Entry)
                            if (dataset != null) {
                                val color = dataset.getColor(
                                    dataset.getEntryIndex(previous!!.data as Entry)
                                )
                                previous!!.color = color.toRgb()
                                endRunningAnimation()
                                magnifyOut(previous!!, chart.plotConfig.isRotated, 0.3)
                                return
                            }
                        } else {
                            // A different bar than the selected one was pressed: select it,
                            // restore its dataset colour, then magnify it.
                            previous = barShape
                            chart.selectEntry(arrayListOf(barShape.data as Entry))
                            val dataset = chart.data!!.getDataSetForEntry(previous!!.data as Entry)
                            if (dataset != null) {
                                val color = dataset.getColor(
                                    dataset.getEntryIndex(previous!!.data as Entry)
                                )
                                previous!!.color = color.toRgb()
                                endRunningAnimation()
                                magnifyOut(previous!!, chart.plotConfig.isRotated, 0.3)
                            }

                        }


                    }
                }

                GestureState.UPDATE -> {


                    // Acts as a late BEGIN. The press started off every bar, or no BEGIN was seen,
                    // and the finger is now over a bar. The !! is reachable only with a non-null
                    // shape, because execute's outer guard passes a null shape only when
                    // isBeginHandled is already true.
                    if ((previous == null && barShape != null) || !isBeginHandled) {
                        isBeginHandled = true
                        previous = barShape
                        chart.selectEntry(arrayListOf(barShape!!.data as Entry))
                        endRunningAnimation()
                        magnifyOut(previous!!, chart.plotConfig.isRotated, 0.3)
                    }

                    // The finger moved onto a different bar. When the block above has just run,
                    // previous equals barShape, so this step is skipped for that event.
                    if (barShape?.data != previous?.data && barShape != null) {

                        // zoom animation
                        chart.selectEntry(arrayListOf(barShape.data as Entry))
                        endRunningAnimation()
                        // Must run before previous is reassigned, because it needs both the old
                        // and the new bar.
                        magnifyInOut(previous!!, barShape, chart.plotConfig.isRotated, 0.3)
                        previous = barShape
                        return
                    }


                }
                // Deselects and animates every bar back to its resting geometry. The flag is
                // cleared so that a later event with a null shape is ignored until a new gesture
                // begins.
                GestureState.END -> {
                    chart.selectEntry(null)
                    endRunningAnimation()
                    magnifyIn(previous!!, chart.plotConfig.isRotated, 0.3)
                    isBeginHandled = false
                }
                else -> {}
            }
        }
    }

    /**
     * Precomputes the start and end x and width for every bar, then lerps them over an animated
     * fraction from 0 to 1. Other bars move right by r and shrink by 2r, keeping their centre; the
     * chosen bar moves left by r and grows by 2r. Example: with a first-bar width of 20, r = 2, so
     * a grey bar at x 100, width 20 ends at x 102, width 16, and the chosen bar ends at x 98,
     * width 24.
     */
    private fun magnifyOut(barShape: BarShape, rotated: Boolean, duration: Double) {
        val plotObject = barChart!!.plotObjects[ChartType.BAR]
        val plotSeries = BarHelper.getPlotSeries(plotObject, ChartType.BAR)
        val shapeList = plotSeries.shapeList
        // Taken from shapeList[0] only, so every bar uses the same step regardless of its own
        // width.
        widthReduceValue = BarHelper
            .getWidth(rotated, shapeList[0] as BarShape) * 0.1f
        val xfrom = FloatArray(shapeList.size)
        val wfrom = FloatArray(shapeList.size)
        val xto = FloatArray(shapeList.size)
        val wto = FloatArray(shapeList.size)
        for (i in shapeList.indices) {
            val shape = shapeList[i] as BarShape
            if (shape != barShape) {
                shape.color = Colors.grey
                xfrom[i] = BarHelper.getX(rotated, shape)
                wfrom[i] = BarHelper.getWidth(rotated, shape)
                xto[i] = BarHelper.getX(rotated, shape) + widthReduceValue
                wto[i] = BarHelper.getWidth(rotated, shape) - (2 * widthReduceValue)
            } else {
                xfrom[i] = BarHelper.getX(rotated, shape)
                wfrom[i] = BarHelper.getWidth(rotated, shape)
                xto[i] = BarHelper.getX(rotated, shape) - widthReduceValue
                wto[i] = BarHelper.getWidth(rotated, shape) + (2 * widthReduceValue)
            }
        }
        magnifyOut = FloatAnimator(0f, 1f)
        magnifyOut!!.setListener(
            object : ZAnimatorListenerAdapter() {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    val fraction = animator.animatedFraction.toFloat()
                    for (i in shapeList.indices) {
                        val shape = shapeList[i] as BarShape
                        BarHelper.setX(
                            rotated,
                            shape,
                            (1 - fraction) * xfrom[i] + fraction * (xto[i])
                        )
                        BarHelper.setWidth(
                            rotated,
                            shape,
                            (1 - fraction) * wfrom[i] + (fraction * (wto[i]))
                        )
                    }
                    barChart!!.invalidate()
                }

                // Writes the final interpolated geometry a last time once the animator finishes.
                override fun onAnimationEnd(animator: ZAnimator) {
                    val fraction = animator.animatedFraction.toFloat()
                    for (i in shapeList.indices) {
                        val shape = shapeList[i] as BarShape
                        BarHelper.setX(
                            rotated,
                            shape,
                            (1 - fraction) * xfrom[i] + (fraction * (xto[i]))
                        )
                        BarHelper.setWidth(
                            rotated,
                            shape,
                            (1 - fraction) * wfrom[i] + fraction * (wto[i])
                        )
                    }
                }
            }
        )
        magnifyOut!!.setDuration(duration)
        magnifyOut!!.start()
    }

    /**
     * Swaps the emphasis between two bars with a single animated delta running from 0 to
     * widthReduceValue (r). previous moves 2r right and loses 4r of width, which turns its
     * magnified 98/24 into the narrowed 102/16 of the example above; current does the opposite,
     * growing from 102/16 to 98/24. The start geometry is captured before animating, and nothing
     * changes if current has no dataset.
     */
    private fun magnifyInOut(previous: BarShape, current: BarShape, rotated: Boolean, duration: Double) {
        val xleft = BarHelper.getX(rotated, previous)
        val wleft = BarHelper.getWidth(rotated, previous)
        val xright = BarHelper.getX(rotated, current)
        val wright = BarHelper.getWidth(rotated, current)
        val dataset = barChart!!.data!!
            .getDataSetForEntry(current.data as Entry)
        if (dataset == null) {
            return
        }
        val color = dataset.getColor(
            dataset.getEntryIndex(current.data as Entry)
        ).toRgb()
        // Colours are swapped immediately, so only the geometry is animated.
        previous.color = Colors.grey
        current.color = color

        magnifyInOut = FloatAnimator(0f, widthReduceValue)
        magnifyInOut!!.setListener(
            object : ZAnimatorListenerAdapter() {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    val delta = animator.animatedValue as Float
                    BarHelper.setX(rotated, previous, xleft + (2 * delta))
                    BarHelper.setWidth(rotated, previous, wleft - 4 * delta)
                    BarHelper.setX(rotated, current, xright - 2 * delta)
                    BarHelper.setWidth(rotated, current, wright + 4 * delta)

                    barChart!!.invalidate()
                }

                override fun onAnimationEnd(animator: ZAnimator) {
                    val delta = animator.animatedValue as Float
                    BarHelper.setX(rotated, previous, xleft + (2 * delta))
                    BarHelper.setWidth(rotated, previous, wleft - 4 * delta)
                    BarHelper.setX(rotated, current, xright - 2 * delta)
                    BarHelper.setWidth(rotated, current, wright + 4 * delta)
                }
            }
        )
        magnifyInOut!!.setDuration(duration)
        magnifyInOut!!.start()
    }

    /**
     * Reverses magnifyOut and disables touch while it runs. It restores every bar's dataset
     * colour, moves other bars left by r and widens them by 2r, and narrows the enlarged bar by 2r
     * around its centre. If any bar has no dataset, touch is re-enabled and nothing is animated,
     * though colours already assigned in earlier loop iterations stay set.
     */
    private fun magnifyIn(barShape: BarShape, rotated: Boolean, duration: Double) {
        barChart!!.setTouchEnabled(false)
        val plotObject = barChart!!.plotObjects[ChartType.BAR]
        val plotSeries = BarHelper.getPlotSeries(plotObject, ChartType.BAR)
        val shapeList = plotSeries.shapeList
        val xfrom = FloatArray(shapeList.size)
        val wfrom = FloatArray(shapeList.size)
        val xto = FloatArray(shapeList.size)
        val wto = FloatArray(shapeList.size)
        for (i in shapeList.indices) {
            val shape = shapeList[i] as BarShape
            if (shape != barShape) {
                val dataset = barChart!!.data!!.getDataSetForEntry(
                    shape.data as Entry
                )
                if (dataset != null) {
                    val color = dataset.getColor(
                        dataset.getEntryIndex(shape.data as Entry)
                    )
                    shape.color = color.toRgb()
                    xfrom[i] =  BarHelper.getX(rotated, shape)
                    wfrom[i] =  BarHelper.getWidth(rotated, shape)
                    xto[i] = BarHelper.getX(rotated, shape) - widthReduceValue
                    wto[i] = BarHelper.getWidth(rotated, shape) + (2 * widthReduceValue)
                } else {
                    barChart!!.setTouchEnabled(true)
                    return
                }
            } else {
                val dataset = barChart!!.data!!.getDataSetForEntry(
                    shape.data as Entry
                )
                if (dataset != null) {
                    val color = dataset.getColor(
                        dataset.getEntryIndex(shape.data as Entry)
                    )
                    shape.color = color.toRgb()
                    xfrom[i] = BarHelper.getX(rotated, shape)
                    wfrom[i] = BarHelper.getWidth(rotated, shape)
                    xto[i] = BarHelper.getX(rotated, shape) + widthReduceValue
                    wto[i] = BarHelper.getWidth(rotated, shape) - (2 * widthReduceValue)
                } else {
                    barChart!!.setTouchEnabled(true)
                    return
                }
            }
        }
        magnifyIn = FloatAnimator(0f, 1f)
        magnifyIn!!.setListener(
            object : ZAnimatorListenerAdapter() {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    val fraction = animator.animatedFraction.toFloat()
                    for (i in shapeList.indices) {
                        val shape = shapeList[i] as BarShape
                        BarHelper.setX(rotated, shape, (1 - fraction) * xfrom[i] + (fraction * (xto[i])))
                        BarHelper.setWidth(rotated, shape, (1 - fraction) * wfrom[i] + (fraction * (wto[i])))
                    }
                    // Touch is re-enabled once the fraction reaches 1, here or in onAnimationEnd,
                    // whichever sees it first.
                    if (fraction == 1f) {
                        barChart!!.setTouchEnabled(true)
                    }
                    barChart!!.invalidate()
                }

                override fun onAnimationEnd(animator: ZAnimator) {
                    val fraction = animator.animatedFraction.toFloat()
                    for (i in shapeList.indices) {
                        val shape = shapeList[i] as BarShape
                        BarHelper.setX(
                            rotated,
                            shape,
                            (1 - fraction) * xfrom[i] + (fraction * (xto[i]))
                        )
                        BarHelper.setWidth(
                            rotated,
                            shape,
                            (1 - fraction) * wfrom[i] + (fraction * (wto[i]))
                        )
                    }
                    if (fraction == 1f) {
                        barChart!!.setTouchEnabled(true)
                    }
                }
            }
        )
        magnifyIn!!.setDuration(duration)
        magnifyIn!!.start()
    }


    /**
     * Called before every new animation, so no two animators write the same bars at the same time
     * and each new one reads its start values after the previous one has ended.
     */
    private fun endRunningAnimation() {
        magnifyOut?.let {
            if (it.isRunning) {
                magnifyOut!!.end()
            }
        }

        magnifyInOut?.let {
            if (it.isRunning) {
                magnifyInOut!!.end()
            }
        }

        magnifyIn?.let {
            if (it.isRunning) {
                magnifyIn!!.end()
            }
        }

    }

}
