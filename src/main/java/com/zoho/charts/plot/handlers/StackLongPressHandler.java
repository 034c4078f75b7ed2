/*
 * Runs a long-press magnifier over a stacked bar chart. Pressing a bar widens every enabled bar
 * that shares its x label and narrows and grays the rest; dragging then either moves the magnified
 * group to another label or highlights a whole data set instead. execute is called once per
 * recognizer state. BEGIN records the pressed label and data set; UPDATE first picks a drag
 * direction from the accumulated pan distance, then reacts only when the label or data set under
 * the finger changes; END clears the chart's selection, animates the bars back and resets the
 * gesture state. The three animation methods read and write bar geometry through BarHelper, so
 * endRunningAnimation runs before each new animation to let it start from settled positions.
 */
package com.zoho.charts.plot.handlers;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.charts.ZChart.ChartType;
import com.zoho.charts.plot.helper.BarHelper;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.LongPressEventRecognizer;
import com.zoho.charts.plot.utils.Constants.Orientation;
import com.zoho.charts.shape.BarPlotObject;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;

import java.util.ArrayList;

public class StackLongPressHandler implements ChartEventHandler {

    /**
     * X label of the currently magnified stack; UPDATE compares the label under the finger with it
     * to detect a move to another stack.
     */
    private String previouslySelectedLabel = null;
    /**
     * Data set under the finger when the gesture began or when vertical mode last reacted; a
     * change to it triggers a new data set highlight in vertical mode.
     */
    private DataSet previouslySelectedDataSet;
    /**
     * Entries of the bars currently widened; magnifyInOut and magnifyIn use it to know which bars
     * to shrink back.
     */
    private ArrayList<Entry> selectedEntries = null;
    /**
     * Pixels by which each side of a bar grows or shrinks, set at BEGIN to a tenth of the first
     * bar's width; a 40-wide bar gives 4, so a magnified bar ends 8 wider and the others 8
     * narrower.
     */
    private float widthReduceValue;
    /**
     * Stays NONE until the accumulated pan passes minPan, then becomes HORIZONTAL (follow stacks
     * across labels) or VERTICAL (highlight a data set).
     */
    private Orientation magnifierOrientation = Orientation.NONE;
    private ZChart zChart;
    private ValueAnimator magnifyOut, magnifyinOut, magnifyIn;
    /**
     * Accumulated pan distance, in the recognizer's distance units, needed before a drag direction
     * is chosen.
     */
    private final float minPan = 50;
    /**
     * Lets the vertical block run once on entering vertical mode even when the data set under the
     * finger is unchanged; cleared on each orientation switch and at END.
     */
    private boolean isVerticalMagnifyHandled = false;
    /**
     * Sums of absolute drag distances per axis since BEGIN, reset to zero at END.
     */
    private float totPanVer = 0, totPanHor = 0;
    private boolean startedWithVerMagnify = false;
    /**
     * True from a BEGIN that lands on a bar until END; it gates UPDATE and END, so a press that
     * started off every bar changes nothing.
     */
    private boolean isBeginHandled=false;

    @Override
    public void execute(MotionEvent motionEvent, IShape shape, ZChart zChart, EventRecognizer recognizer) {

        // Keeps the latest chart so the animation and color helpers, which take no chart
        // parameter, act on it.
        if (this.zChart == null || this.zChart != zChart) {
            this.zChart = zChart;
        }

        // A null shape still gets through once BEGIN has been handled; the UPDATE branch also
        // requires a non-null bar, so moves off a bar change nothing, while END still restores.
        if (shape != null || isBeginHandled) {

            // The cast throws ClassCastException unless the recognizer is a
            // LongPressEventRecognizer; UPDATE reads its distanceX and distanceY.
            LongPressEventRecognizer longPressEventRecognizer = (LongPressEventRecognizer) recognizer;
            BarShape barShape = (BarShape) shape;

            Entry selectedEntry = null;
            if (barShape != null) {
                barShape = (BarShape) shape;
                selectedEntry = (Entry) barShape.getData();
            }

            // Looked up before the switch so every state can compare data sets; when no bar is
            // under the finger, selectedEntry is still null here.
            DataSet selectedDataSet = this.zChart.getData().getDataSetForEntry(selectedEntry);

            BarPlotObject barPlotObject = (BarPlotObject) zChart.getPlotObjects().get(ChartType.BAR);
            PlotSeries barSeries = barPlotObject.getBarSeries();


            switch (recognizer.state) {

                case BEGIN:
                    BarPlotOptions barPlotOptions = (BarPlotOptions) this.zChart.getPlotOptions().get(ChartType.BAR);

                    // Recomputed on each BEGIN from the first shape in the series, so the series
                    // must hold at least one bar; isRotated selects the axis along which bar width
                    // is measured.
                    widthReduceValue = BarHelper.getWidth(this.zChart.isRotated(), (BarShape) barSeries.getShapeList().get(0)) * 0.1f;

                    if (barShape != null) {

                        isBeginHandled = true;
                        ArrayList<Entry> entryList;

                        // With no data set selected on the chart, the stack is collected without
                        // touching colors; the other two branches also restore each matched bar's
                        // data set color, since an earlier data set highlight can have left it
                        // gray.
                        if (this.zChart.getLastSelectedDataSet() == null) {

                            startedWithVerMagnify = true;

                            previouslySelectedDataSet = selectedDataSet;
                            previouslySelectedLabel = selectedEntry.getxString();

                            entryList = new ArrayList<>();

                            // Gathers every enabled bar whose entry has the pressed bar's x label,
                            // i.e. the whole stack at that category; disabled bars stay out of the
                            // list and so are narrowed and grayed by magnifyOut.
                            for (IShape seriesShape : barSeries.getShapeList()) {
                                if (!seriesShape.isEnabled())
                                    continue;

                                barShape = (BarShape) seriesShape;

                                Entry e = (Entry) barShape.getData();
                                if (e.getxString().equals(selectedEntry.getxString())) {
                                    entryList.add(e);
                                }
                            }

                            selectedEntries = entryList;

                            this.zChart.selectEntry(selectedEntries);

                            // Ends any leftover animation first, because magnifyOut takes the
                            // current bar geometry as its starting point.
                            endRunningAnimation();

                            magnifyOut(selectedEntries, this.zChart.isRotated(), 300);
                        } else if (this.zChart.getLastSelectedDataSet() == selectedDataSet) {

                            startedWithVerMagnify = true;

                            previouslySelectedDataSet = selectedDataSet;
                            previouslySelectedLabel = selectedEntry.getxString();

                            entryList = new ArrayList<>();

                            for (IShape seriesShape : barSeries.getShapeList()) {
                                if (!seriesShape.isEnabled())
                                    continue;

                                barShape = (BarShape) seriesShape;

                                Entry e = (Entry) barShape.getData();
                                if (e.getxString().equals(selectedEntry.getxString())) {

                                    DataSet dataSet = this.zChart.getData().getDataSetForEntry(e);

                                    // Restores the bar's own color, looked up by the entry's index
                                    // within its data set.
                                    barShape.setColor(dataSet.getColor(dataSet.getEntryIndex(e)));

                                    entryList.add(e);
                                }
                            }
                            selectedEntries = entryList;

                            this.zChart.selectEntry(selectedEntries);

                            endRunningAnimation();

                            magnifyOut(selectedEntries, this.zChart.isRotated(), 300);
                        } else {

                            startedWithVerMagnify = true;

                            previouslySelectedDataSet = selectedDataSet;
                            previouslySelectedLabel = selectedEntry.getxString();

                            entryList = new ArrayList<>();

                            for (IShape seriesShape : barSeries.getShapeList()) {
                                if (!seriesShape.isEnabled())
                                    continue;

                                barShape = (BarShape) seriesShape;

                                Entry e = (Entry) barShape.getData();
                                if (e.getxString().equals(selectedEntry.getxString())) {

                                    DataSet dataSet = this.zChart.getData().getDataSetForEntry(e);

                                    barShape.setColor(dataSet.getColor(dataSet.getEntryIndex(e)));

                                    entryList.add(e);
                                }
                            }
                            selectedEntries = entryList;

                            this.zChart.selectEntry(selectedEntries);

                            endRunningAnimation();

                            magnifyOut(selectedEntries, this.zChart.isRotated(), 300);
                        }
                    }

                    break;

                case UPDATE:
                    // Moves over empty space do nothing here, and isBeginHandled keeps a press
                    // that began off every bar from acting.
                    if (barShape != null && isBeginHandled) {

                        ArrayList<Entry> entryList;

                        switch (magnifierOrientation) {

                            case NONE:
                                // Absolute values are summed, so back-and-forth wiggles still
                                // count toward minPan.
                                totPanHor = totPanHor + Math.abs(longPressEventRecognizer.distanceX);
                                totPanVer = totPanVer + Math.abs(longPressEventRecognizer.distanceY);

                                // Horizontal is tested first and wins if both sums pass 50 in the
                                // same event; totals of 30 horizontal and 60 vertical give
                                // VERTICAL.
                                magnifierOrientation = totPanHor > minPan ? Orientation.HORIZONTAL : totPanVer > minPan ? Orientation.VERTICAL : Orientation.NONE;
                                // On a rotated chart the screen axes swap roles, so the same 30/60
                                // drag becomes HORIZONTAL.
                                if(this.zChart.isRotated() && magnifierOrientation != Orientation.NONE) {
                                    magnifierOrientation = magnifierOrientation == Orientation.HORIZONTAL ? Orientation.VERTICAL : Orientation.HORIZONTAL;
                                }
                                break;


                            case HORIZONTAL:
                                // Still on the magnified stack: staying in the same data set keeps
                                // horizontal mode, while reaching another data set in that stack
                                // switches to vertical and clears isVerticalMagnifyHandled so the
                                // vertical block runs in this same event.
                                if (selectedEntry.getxString().equals(previouslySelectedLabel)) {

                                    if (previouslySelectedDataSet == selectedDataSet)
                                        break;
                                    else {
                                        magnifierOrientation = Orientation.VERTICAL;

                                        isVerticalMagnifyHandled = false;
                                    }
                                }

                                break;


                            case VERTICAL:
                                // Leaving the magnified label while vertical switches back to
                                // horizontal; previouslySelectedLabel is still the old label, so
                                // the horizontal block below moves the magnification in this same
                                // event.
                                if (!selectedEntry.getxString().equals(previouslySelectedLabel)) {
                                    magnifierOrientation = Orientation.HORIZONTAL;

                                    isVerticalMagnifyHandled = false;
                                }
                                break;
                        }

                        if (magnifierOrientation == Orientation.HORIZONTAL) {

                            // Acts only when the label under the finger differs from the magnified
                            // one, so repeated UPDATEs over the same stack start no animation.
                            if (!selectedEntry.getxString().equals(previouslySelectedLabel)) {
                                previouslySelectedLabel = selectedEntry.getxString();

                                entryList = new ArrayList<>();

                                for (IShape seriesShape : barSeries.getShapeList()) {

                                    if (!seriesShape.isEnabled())
                                        continue;

                                    barShape = (BarShape) seriesShape;

                                    Entry e = (Entry) barShape.getData();
                                    if (e.getxString().equals(selectedEntry.getxString())) {
                                        entryList.add(e);
                                    }
                                }

                                endRunningAnimation();

                                // Called before selectedEntries is replaced, because it needs the
                                // old group to shrink and the new group to widen.
                                magnifyInOut(selectedEntries, entryList, this.zChart.isRotated(), 300);

                                selectedEntries = entryList;

                                this.zChart.selectEntry(selectedEntries);
                            }
                        } else if (magnifierOrientation == Orientation.VERTICAL) {
                            // Runs when the finger reaches another data set, or once on entering
                            // vertical mode; further UPDATEs inside the same data set are ignored.
                            if (previouslySelectedDataSet != selectedDataSet || !isVerticalMagnifyHandled) {
                                isVerticalMagnifyHandled = true;

                                previouslySelectedDataSet = selectedDataSet;

                                entryList = new ArrayList<>();

                                for (IShape seriesShape : barSeries.getShapeList()) {
                                    if (!seriesShape.isEnabled())
                                        continue;

                                    barShape = (BarShape) seriesShape;

                                    Entry e = (Entry) barShape.getData();

                                    // Gives every bar of the data set under the finger its own
                                    // color back; selectDataSet then grays the bars of other data
                                    // sets.
                                    if (selectedDataSet.contains(e)) {
                                        barShape.setColor(selectedDataSet.getColor(selectedDataSet.getEntryIndex(e)));

                                        entryList.add(e);
                                    }
                                }
                                endRunningAnimation();
                                // previouslySelectedDataSet was just set to selectedDataSet, so
                                // this grays every bar outside the data set under the finger.
                                if (startedWithVerMagnify) {
                                    selectDataSet(previouslySelectedDataSet);
                                    this.zChart.invalidate();
                                }

                                this.zChart.selectDataSet(selectedDataSet);
                            }
                        }
                    }

                    break;

                case END:
                    // Only a gesture whose BEGIN landed on a bar is wound up, and the chart
                    // selection that gets cleared matches the mode the drag ended in.
                    if (isBeginHandled) {
                        if (magnifierOrientation == Orientation.VERTICAL)
                            this.zChart.selectDataSet(null);

                        else
                            this.zChart.selectEntry(null);

                        // Settles any running animation so magnifyIn starts from final widths.
                        endRunningAnimation();

                        if (startedWithVerMagnify) {

                            // Animates from the magnified layout back to normal widths and
                            // restores every bar's color.
                            magnifyIn(selectedEntries, this.zChart.isRotated(), 300);
                        } else {

                            deselectDataSet(previouslySelectedDataSet);
                            this.zChart.invalidate();
                        }

                        // Gesture state is reset so the next BEGIN starts with orientation NONE
                        // and zero pan; selectedEntries and widthReduceValue are left as they are
                        // and are rewritten at the next BEGIN on a bar.
                        previouslySelectedDataSet = null;
                        previouslySelectedLabel = null;
                        magnifierOrientation = Orientation.NONE;
                        isVerticalMagnifyHandled = false;

                        totPanVer = 0;
                        totPanHor = 0;
                        startedWithVerMagnify = false;
                        isBeginHandled = false;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Widens each bar whose entry is in viewList by widthReduceValue on both sides and narrows and
     * grays every other bar by the same amount, blending by the animator's fraction over duration
     * milliseconds. With widthReduceValue 4 and a bar at offset 100 and width 40, a selected bar
     * ends at 96 and 48 and an unselected one at 104 and 32, so each bar stays centered.
     */
    private void magnifyOut(final ArrayList<Entry> viewList, final boolean isRotated, long duration) {

        final BarPlotObject barPlotObject = (BarPlotObject) zChart.getPlotObjects().get(ChartType.BAR);
        PlotSeries series = barPlotObject.getBarSeries();
        final ArrayList<BarShape> shapeList = (ArrayList) series.getShapeList();

        BarShape barShape;

        // Start and end geometry are captured per shape index up front, so the listener only
        // blends them; the shape list must keep the same order and size while the animation runs.
        final float[] sourceOffsetArray = new float[shapeList.size()];
        final float[] sourceWidthArray = new float[shapeList.size()];
        final float[] destOffsetArray = new float[shapeList.size()];
        final float[] destWidthArray = new float[shapeList.size()];

        for (int i = 0; i < shapeList.size(); i++) {
            barShape = shapeList.get(i);
            if (!viewList.contains(barShape.getData())) {
                barShape.setColor(Color.GRAY);

                sourceOffsetArray[i] = BarHelper.getX(isRotated, barShape);
                sourceWidthArray[i] = BarHelper.getWidth(isRotated, barShape);
                destOffsetArray[i] = BarHelper.getX(isRotated, barShape) + widthReduceValue;
                destWidthArray[i] = BarHelper.getWidth(isRotated, barShape) - widthReduceValue * 2;
            } else {
                sourceOffsetArray[i] = BarHelper.getX(isRotated, barShape);
                sourceWidthArray[i] = BarHelper.getWidth(isRotated, barShape);
                destOffsetArray[i] = BarHelper.getX(isRotated, barShape) - widthReduceValue;
                destWidthArray[i] = BarHelper.getWidth(isRotated, barShape) + widthReduceValue * 2;
            }
        }

        magnifyOut = ValueAnimator.ofFloat(0f, 1f);
        magnifyOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                BarShape barShape;
                float animatedFraction, interpolate;

                for (int i = 0; i < shapeList.size(); i++) {
                    animatedFraction = animator.getAnimatedFraction();
                    barShape = shapeList.get(i);

                    // Fraction 0 gives the start value and 1 gives the end; at 0.5 an offset going
                    // from 100 to 96 is 98.
                    interpolate = sourceOffsetArray[i] * (1 - animatedFraction) + destOffsetArray[i] * animatedFraction;
                    BarHelper.setX(isRotated, barShape, interpolate);
                    interpolate = sourceWidthArray[i] * (1 - animatedFraction) + destWidthArray[i] * animatedFraction;
                    BarHelper.setWidth(isRotated, barShape, interpolate);
                }

                zChart.invalidate();
            }
        });

        magnifyOut.setDuration(duration);
        magnifyOut.start();
    }

    /**
     * Moves the magnification from previouslySelectedViewList to viewList: old bars go gray and
     * shrink, new bars take their data set color and grow, and bars in neither list go gray with
     * unchanged geometry. Each side moves by twice the animated value, which runs up to
     * widthReduceValue. With 4, an old bar at 96/48 (see magnifyOut) ends at 104/32, and a new bar
     * at 104/32 ends at 96/48.
     */
    private void magnifyInOut(final ArrayList<Entry> previouslySelectedViewList, final ArrayList<Entry> viewList, final boolean isRotated, long duration) {

        final BarPlotObject barPlotObject = (BarPlotObject) zChart.getPlotObjects().get(ChartType.BAR);
        PlotSeries series = barPlotObject.getBarSeries();
        final ArrayList<BarShape> shapeList = (ArrayList) series.getShapeList();

        BarShape barShape;

        // index counts only bars that get a slot, including the skipped shared bar; the listener
        // repeats the same order and tests to reach the same slots.
        int index = 0;

        boolean selectedElementFound = false;
        final float[] sourceOffsetArray = new float[previouslySelectedViewList.size() + viewList.size()];
        final float[] sourceWidthArray = new float[previouslySelectedViewList.size() + viewList.size()];

        for (int i = 0; i < shapeList.size(); i++) {
            barShape = shapeList.get(i);

            // the first bar present in both selections is left untouched
            if (!selectedElementFound && previouslySelectedViewList.contains(barShape.getData()) && viewList.contains(barShape.getData())) {
                index++;
                selectedElementFound = true;
                continue;
            }


            if (previouslySelectedViewList.contains(barShape.getData())) {
                barShape.setColor(Color.GRAY);

                sourceOffsetArray[index] = BarHelper.getX(isRotated, barShape);
                sourceWidthArray[index] = BarHelper.getWidth(isRotated, barShape);
            } else if (viewList.contains(barShape.getData())) {
                DataSet selectedDataSet = this.zChart.getData().getDataSetForEntry((Entry) barShape.getData());

                barShape.setColor(selectedDataSet.getColor(selectedDataSet.getEntryIndex((Entry) barShape.getData())));

                sourceOffsetArray[index] = BarHelper.getX(isRotated, barShape);
                sourceWidthArray[index] = BarHelper.getWidth(isRotated, barShape);
            } else {
                // Bars in neither list take no slot and are not animated.
                barShape.setColor(Color.GRAY);
                continue;
            }
            index++;
        }

        // Animates a pixel amount from 0 to widthReduceValue rather than a 0 to 1 fraction.
        magnifyinOut = ValueAnimator.ofFloat(0f, widthReduceValue);
        magnifyinOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                BarShape barShape;
                boolean selectedElementFound = false;

                // Holds the animated pixel amount, from 0 to widthReduceValue.
                float animatedFraction = (float) animator.getAnimatedValue();
                int index = 0;

                for (int i = 0; i < shapeList.size(); i++) {

                    barShape = shapeList.get(i);

                    if (!selectedElementFound && previouslySelectedViewList.contains(barShape.getData()) && viewList.contains(barShape.getData())) {
                        index++;
                        selectedElementFound = true;
                        continue;
                    }

                    if (previouslySelectedViewList.contains(barShape.getData())) {

                        // The offset moves by 2 and the width by 4 times the value, keeping the
                        // bar centered.
                        BarHelper.setX(isRotated, barShape, sourceOffsetArray[index] + 2 * animatedFraction);
                        BarHelper.setWidth(isRotated, barShape, sourceWidthArray[index] - 4 * animatedFraction);
                    } else if (viewList.contains(barShape.getData())) {
                        BarHelper.setX(isRotated, barShape, sourceOffsetArray[index] - 2 * animatedFraction);
                        BarHelper.setWidth(isRotated, barShape, sourceWidthArray[index] + 4 * animatedFraction);
                    } else {
                        continue;
                    }
                    index++;
                }

                zChart.invalidate();
            }
        });

        magnifyinOut.setDuration(duration);
        magnifyinOut.start();
    }

    /**
     * Reverses magnifyOut: bars in viewList narrow by widthReduceValue per side, all others widen
     * by it, and every bar gets its data set color back. With 4, a magnified bar at 96/48 and a
     * narrowed one at 104/32 both return to 100/40.
     */
    private void magnifyIn(final ArrayList<Entry> viewList, final boolean isRotated, long duration) {

        // Touch is turned off for the animation and turned back on by the listener once the
        // fraction reaches 1.
        zChart.setTouchEnabled(false);

        final BarPlotObject barPlotObject = (BarPlotObject) zChart.getPlotObjects().get(ChartType.BAR);
        PlotSeries series = barPlotObject.getBarSeries();
        final ArrayList<BarShape> shapeList = (ArrayList) series.getShapeList();

        BarShape barShape;

        final float[] sourceOffsetArray = new float[shapeList.size()];
        final float[] sourceWidthArray = new float[shapeList.size()];
        final float[] destOffsetArray = new float[shapeList.size()];
        final float[] destWidthArray = new float[shapeList.size()];

        for (int i = 0; i < shapeList.size(); i++) {
            barShape = shapeList.get(i);
            if (!viewList.contains(barShape.getData())) {
                // Both branches restore the bar's own color; only the direction of the geometry
                // change differs.
                DataSet selectedDataSet = this.zChart.getData().getDataSetForEntry((Entry) barShape.getData());

                barShape.setColor(selectedDataSet.getColor(selectedDataSet.getEntryIndex((Entry) barShape.getData())));

                sourceOffsetArray[i] = BarHelper.getX(isRotated, barShape);
                sourceWidthArray[i] = BarHelper.getWidth(isRotated, barShape);
                destOffsetArray[i] = BarHelper.getX(isRotated, barShape) - widthReduceValue;
                destWidthArray[i] = BarHelper.getWidth(isRotated, barShape) + widthReduceValue * 2;
            } else {
                DataSet selectedDataSet = this.zChart.getData().getDataSetForEntry((Entry) barShape.getData());

                barShape.setColor(selectedDataSet.getColor(selectedDataSet.getEntryIndex((Entry) barShape.getData())));

                sourceOffsetArray[i] = BarHelper.getX(isRotated, barShape);
                sourceWidthArray[i] = BarHelper.getWidth(isRotated, barShape);
                destOffsetArray[i] = BarHelper.getX(isRotated, barShape) + widthReduceValue;
                destWidthArray[i] = BarHelper.getWidth(isRotated, barShape) - widthReduceValue * 2;
            }
        }


        magnifyIn = ValueAnimator.ofFloat(0f, 1f);
        magnifyIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                BarShape barShape;
                float animatedFraction, interpolate;

                for (int i = 0; i < shapeList.size(); i++) {
                    animatedFraction = animator.getAnimatedFraction();
                    barShape = shapeList.get(i);

                    interpolate = sourceOffsetArray[i] * (1 - animatedFraction) + destOffsetArray[i] * animatedFraction;
                    BarHelper.setX(isRotated, barShape, interpolate);
                    interpolate = sourceWidthArray[i] * (1 - animatedFraction) + destWidthArray[i] * animatedFraction;
                    BarHelper.setWidth(isRotated, barShape, interpolate);
                }
                if (animator.getAnimatedFraction() == 1) {
                    zChart.setTouchEnabled(true);
                }
                zChart.invalidate();
            }
        });

        magnifyIn.setDuration(duration);
        magnifyIn.start();
    }

    /**
     * Grays every bar in the series, enabled or not, whose entry is outside dataSet; bars inside
     * keep their current color. dataSet must be non-null, since contains is called on it directly.
     */
    public void selectDataSet(DataSet dataSet) {
        BarPlotObject barPlotObject = (BarPlotObject) zChart.getPlotObjects().get(ChartType.BAR);
        PlotSeries barSeries = barPlotObject.getBarSeries();
        for (IShape shape : barSeries.getShapeList()) {
            BarShape barShape = (BarShape) shape;

            Entry entry = (Entry) barShape.getData();
            if (!dataSet.contains(entry)) {
                barShape.setColor(Color.GRAY);
            }
        }
    }

    /**
     * Restores the data set color of every bar outside dataSet, undoing selectDataSet for those
     * bars; bars inside are left as they are, and dataSet must be non-null.
     */
    public void deselectDataSet(DataSet dataSet) {
        BarPlotObject barPlotObject = (BarPlotObject) zChart.getPlotObjects().get(ChartType.BAR);
        PlotSeries barSeries = barPlotObject.getBarSeries();
        for (IShape shape : barSeries.getShapeList()) {
            BarShape barShape = (BarShape) shape;

            Entry entry = (Entry) barShape.getData();
            if (!dataSet.contains(entry)) {
                DataSet entryDataSet = this.zChart.getData().getDataSetForEntry(entry);

                barShape.setColor(entryDataSet.getColor(entryDataSet.getEntryIndex(entry)));
            }
        }
    }

    /**
     * Ends rather than cancels each running animator, so its bars jump to their end geometry and
     * the next animation, which reads current geometry as its start, begins from a settled layout.
     */
    public void endRunningAnimation() {
        if (magnifyOut != null && magnifyOut.isRunning())
            magnifyOut.end();

        if (magnifyinOut != null && magnifyinOut.isRunning())
            magnifyinOut.end();

        if (magnifyIn != null && magnifyIn.isRunning())
            magnifyIn.end();
    }
}
