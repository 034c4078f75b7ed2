/*
 * Builds Android animators and highlight shapes for line, area and area-range series by working on
 * the listOfPath lists of DataPathShape objects. When entries are added or removed, the affected
 * entries are first moved onto a neighbouring point and the plot shapes are regenerated. The old
 * and new path lists are then padded to equal length and one is morphed into the other through an
 * ObjectAnimator on listOfPath. End and cancel listeners put the entries back and regenerate the
 * shapes. Whole series either grow up from a flattened baseline copy or are drawn progressively
 * with a DashPathEffect. The initial-draw helpers wait on a pre-draw listener until the chart has
 * a size.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.view.ViewTreeObserver;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption;
import com.zoho.charts.model.datasetoption.LineDatasetOption;
import com.zoho.charts.plot.ShapeGenerator.AreaRangeShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.LineShapeGenerator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MyDataPathShapeEvaluator;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.AreaRangePlotObject;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineAreaPlotObject;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.SimplePathShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stateless apart from the two static scratch objects below, so every entry point is a static
 * method that receives the chart and the shapes it works on.
 */
public class LineAreaHelper {

    /**
     * Scratch path shared by every length measurement in this class; each user calls reset before
     * passing it to shape.getPath, so geometry left from the previous shape is not measured as
     * well.
     */
    private static final Path MEASURE_PATH = new Path();
    /**
     * Shared shape whose path list both copy helpers clear at the start of each call.
     */
    private static final DataPathShape DUMMY_SHAPE = new DataPathShape(0,0);

    /**
     * Per-entry record kept for the length of one add or remove animation: the two neighbouring
     * entries the entry may be collapsed onto, and its own x, y and y0 so the listeners can
     * restore them when the animation ends or is cancelled.
     */
    private static class AnimSupportClass {
        public Entry nextEntry, prevEntry;
        public double origX,origY,origY0;
        /**
         * The previous neighbour comes first; prepareAnimSupportClassAndEntry passes the result of
         * getNextVisibleLowestXEntry here and the result of getNextVisibleHighestXEntry as next.
         */
        public AnimSupportClass(Entry prev, Entry next, double origX, double origY, double origY0) {
            prevEntry = prev;
            nextEntry = next;
            this.origX = origX;
            this.origY = origY;
            this.origY0 = origY0;
        }
    }

    /**
     * Rebuilds the given datasets' x/y values and then runs the same two steps as the helper
     * below. The addition paths call it in their end and cancel listeners, after the added entries
     * have been made visible again.
     */
    private static void dataCalculationForRemoveAnimHelper(ZChart chart, List<DataSet> dataSetList){
        chart.getData().prepareXYValues(dataSetList);
        chart.prepareFinalYValuesForChartData();
        chart.axisCorrection();
    }

    /**
     * Prepares the final y values and then corrects the axes, so axisCorrection works from the
     * values just computed. It runs once entries have been hidden or collapsed, and again in the
     * removal listeners.
     */
    private static void dataCalculationForAddAnimHelper(ZChart chart){
        chart.prepareFinalYValuesForChartData();
        chart.axisCorrection();
    }

    /**
     * Returns a list holding one AnimatorSet, or an empty list for null or empty input. The set
     * morphs each series to a layout where every removed entry sits on a neighbouring point, so
     * the removed points merge into the line. At the end, or on cancel, the entries get their
     * original coordinates back, stay hidden, and the shapes are regenerated without them.
     */
    public static List<Animator> getLineEntriesRemovalAnimatorList(final ZChart chart, final List<Entry> removedEntries, final ZChart.ChartType chartType) {
        final List<Animator> animList = new ArrayList<>();
        if (removedEntries != null && !removedEntries.isEmpty()) {
            //Prepare
            final List<IShape> oldShapes = getPlotSeriesShapeList(chartType, chart.getPlotObjects().get(chartType));
            final HashMap<Entry, AnimSupportClass> animSupportClassHashMap = new HashMap<>();
            //Pre processing
            for (Entry entry : removedEntries) {
                // Hidden first so that the neighbour lookups and y calculations that follow treat
                // these entries as absent. prepareAnimSupportClassAndEntry then makes them visible
                // again at a neighbour's coordinates.
                entry.isVisible = false;
            }
            //data calculation && get animator and support class for each entry
            prepareAnimSupportClassAndEntry(chart, removedEntries, animSupportClassHashMap);

            // Only the final y values are rebuilt at this point; axisCorrection is left to the end
            // and cancel listeners.
            chart.prepareFinalYValuesForChartData();
            // LINE and AREA go through the line generator; any other chart type reaching this
            // method is handled as area range.
            if (isLineOrArea(chartType)) {
                LineShapeGenerator.generatePlotShapes(chart, chartType);
            } else {
                AreaRangeShapeGenerator.generatePlotShapes(chart);
            }
            // These shapes still contain the removed entries, now drawn at their chosen
            // neighbour's x, y and y0.
            final List<IShape> afterShapes = getPlotSeriesShapeList(chartType, chart.getPlotObjects().get(chartType));
            //Custom animators
            List<Animator> animators = new ArrayList<>(afterShapes.size());
            for (IShape afterIShape : afterShapes) {
                final DataPathShape afterShape = (DataPathShape) afterIShape;
                // Every regenerated shape must have a match in oldShapes, because the result is
                // dereferenced below without a null check.
                final DataPathShape beforeShape = (DataPathShape) chart.getEquivalentOldShape(oldShapes, afterShape);
                final LineDatasetOption lineDatasetOption = (LineDatasetOption) ((DataSet) afterShape.getData()).getDataSetOption();
                //Equalizing - Before & after
                if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                    if (afterShape.listOfPath.size() < beforeShape.listOfPath.size()) {
                        addPathObjectForLinear(afterShape, beforeShape, lineDatasetOption.mode);
                    } else if (beforeShape.listOfPath.size() < afterShape.listOfPath.size()) {
                        addPathObjectForLinear(beforeShape, afterShape, lineDatasetOption.mode);
                    }
                }
                //Animator for path
                ObjectAnimator animator = ObjectAnimator.ofObject(afterShape, "listOfPath", new MyDataPathShapeEvaluator(), beforeShape.listOfPath, afterShape.listOfPath);
                // Each series contributes its line animator and, when both sides have a fill, a
                // fill animator. All of them are played together in the set built after the loop.
                animators.add(animator);
                // Markers and the other non-fill sub-shapes are hidden while the path moves and
                // shown again when this series' line animator ends.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setEnableForSubShapeExceptFill(afterShape.getSubShapes(), true);
                    }
                });
                setEnableForSubShapeExceptFill(afterShape.getSubShapes(), false);
                //Animator for fill
                DataPathShape beforeFillShape = getFillShapeFromDataPathShape(beforeShape);
                // A fill is the first sub-shape labelled "fill". A fill animator is built only
                // when both the before and after shapes have one.
                DataPathShape afterFillShape = getFillShapeFromDataPathShape(afterShape);

                if (afterFillShape != null && beforeFillShape != null) {
                    //Equalizing for fill
                    if (afterFillShape.listOfPath.size() < beforeFillShape.listOfPath.size()) {
                        // Padding of fills also skips stepped series, but setTopOfFillToLine still
                        // runs. It copies the line's path objects onto the leading objects of the
                        // padded fill and inserts extra objects into both fill lists, so the
                        // fill's leading edge matches the line.
                        if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                            addPathObjectForLinear(afterFillShape, beforeFillShape, lineDatasetOption.mode);
                        }
                        //After change the new points should be converted as line
                        setTopOfFillToLine(afterShape.listOfPath, afterFillShape.listOfPath, beforeFillShape.listOfPath);
                    } else if (beforeFillShape.listOfPath.size() < afterFillShape.listOfPath.size()) {
                        if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                            addPathObjectForLinear(beforeFillShape, afterFillShape, lineDatasetOption.mode);
                        }
                        //After change the new points(which was before points) should be converted as line
                        setTopOfFillToLine(beforeShape.listOfPath, beforeFillShape.listOfPath, afterFillShape.listOfPath);
                    }
                    ObjectAnimator fillAnimator = ObjectAnimator.ofObject(afterFillShape, "listOfPath", new MyDataPathShapeEvaluator(), beforeFillShape.listOfPath, afterFillShape.listOfPath);
                    // The fill's own non-fill sub-shapes are re-enabled when the fill animator
                    // finishes.
                    fillAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setEnableForSubShapeExceptFill(afterFillShape.getSubShapes(), true);
                        }
                    });
                    animators.add(fillAnimator);
                }
            }
            // The end and cancel handlers below do the same work, so an interrupted removal leaves
            // the chart in the same final state as a completed one.
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    //Post processing
                    //canceled
                    for (Entry entry : removedEntries) {
                        // The original values come from the map filled before the entries were
                        // moved. Every removed entry has a record in it, so each lookup here finds
                        // one.
                        entry.setY(animSupportClassHashMap.get(entry).origY);
                        entry.setY0(animSupportClassHashMap.get(entry).origY0);
                        entry.setX(animSupportClassHashMap.get(entry).origX);
                        // Hidden again so that the recalculation and regeneration below leave the
                        // entry out of the series.
                        entry.isVisible = false;
                    }
                    //data calculation
                    dataCalculationForAddAnimHelper(chart);
                    // Regenerating after the recalculation replaces the collapsed shapes with ones
                    // built from the restored and hidden data.
                    if (isLineOrArea(chartType)) {
                        LineShapeGenerator.generatePlotShapes(chart, chartType);
                    } else {
                        AreaRangeShapeGenerator.generatePlotShapes(chart);
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //normal end
                    for (Entry entry : removedEntries) {
                        entry.setY(animSupportClassHashMap.get(entry).origY);
                        entry.setY0(animSupportClassHashMap.get(entry).origY0);
                        entry.setX(animSupportClassHashMap.get(entry).origX);
                        entry.isVisible = false;
                    }
                    //data calculation
                    dataCalculationForAddAnimHelper(chart);
                    if (isLineOrArea(chartType)) {
                        LineShapeGenerator.generatePlotShapes(chart, chartType);
                    } else {
                        AreaRangeShapeGenerator.generatePlotShapes(chart);
                    }
                }
            });
            // The list holds at most one set; callers receive an empty list when there was nothing
            // to remove.
            animList.add(animatorSet);
        }
        return animList;
    }

    /**
     * Morphs the caller's oldShapeList into shapes regenerated with the added entries still
     * hidden. The end and cancel listeners then show those entries, rebuild the x/y values and
     * regenerate the shapes. Returns an empty list when the input is null or empty, or when the
     * series has no shapes yet.
     */
    public static List<Animator> getLineEntriesAdditionAnimatorList(final ZChart chart, final List<Entry> addedEntries, final ZChart.ChartType chartType, final List<IShape> oldShapeList, long delay) {
        final List<Animator> animList = new ArrayList<>();
        if (addedEntries != null && !addedEntries.isEmpty()) {
            List<IShape> shapeList = getPlotSeriesShapeList(chartType, chart.getPlotObjects().get(chartType));
            if (!shapeList.isEmpty()) {
                // Kept for the listeners, which rebuild x/y values for exactly these datasets once
                // the entries are visible.
                final List<DataSet> dataSetList = chart.getData().getDataSetByType(chartType);

                //Pre processing
                for (Entry entry : addedEntries) {
                    // Hidden during the recalculation so the axes and the regenerated shapes are
                    // computed as if the new entries did not exist yet.
                    entry.isVisible = false;
                }
                //data calculation
                dataCalculationForAddAnimHelper(chart);

                if (isLineOrArea(chartType)) {
                    LineShapeGenerator.generatePlotShapes(chart, chartType);
                } else {
                    AreaRangeShapeGenerator.generatePlotShapes(chart);
                }
                // The target of the morph: the layout without the added entries, after the y
                // values and axes have been recalculated.
                final List<IShape> newShapes = getPlotSeriesShapeList(chartType, chart.getPlotObjects().get(chartType));
                //Custom animators
                List<Animator> animators = new ArrayList<>(newShapes.size());
                for (IShape newIShape : newShapes) {
                    final DataPathShape newShape = (DataPathShape) newIShape;

                    // oldShapeList comes from the caller and must contain a match for every
                    // regenerated shape, since the result is used without a null check.
                    final DataPathShape oldShape = (DataPathShape) chart.getEquivalentOldShape(oldShapeList, newShape);
                    LineDatasetOption lineDatasetOption = (LineDatasetOption) ((DataSet) newShape.getData()).getDataSetOption();

                    //Equalizing - Before & after
                    if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                        if (newShape.listOfPath.size() < oldShape.listOfPath.size()) {
                            addPathObjectForLinear(newShape, oldShape, lineDatasetOption.mode);
                        } else if (oldShape.listOfPath.size() < newShape.listOfPath.size()) {
                            addPathObjectForLinear(oldShape, newShape, lineDatasetOption.mode);
                        }
                    }

                    ObjectAnimator objectAnimator = ObjectAnimator.ofObject(newShape, "listOfPath", new MyDataPathShapeEvaluator(), oldShape.listOfPath, newShape.listOfPath);
                    animators.add(objectAnimator);
                    // Non-fill sub-shapes of these shapes are hidden for the run. No listener
                    // re-enables them here; the end and cancel handlers regenerate the shapes
                    // instead.
                    setEnableForSubShapeExceptFill(newShape.getSubShapes(), false);

                    //Animator for fill
                    DataPathShape oldFillShape = getFillShapeFromDataPathShape(oldShape);
                    DataPathShape newFillShape = getFillShapeFromDataPathShape(newShape);

                    if (newFillShape != null && oldFillShape != null) {
                        //Equalizing for fill
                        if (newFillShape.listOfPath.size() < oldFillShape.listOfPath.size()) {
                            if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                                addPathObjectForLinear(newFillShape, oldFillShape, lineDatasetOption.mode);
                            }
                            //After change the new points should be converted as line
                            setTopOfFillToLine(newShape.listOfPath, newFillShape.listOfPath, oldFillShape.listOfPath);
                        } else if (oldFillShape.listOfPath.size() < newFillShape.listOfPath.size()) {
                            if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                                addPathObjectForLinear(oldFillShape, newFillShape, lineDatasetOption.mode);
                            }
                            //After change the new points(which was before points) should be converted as line
                            setTopOfFillToLine(oldShape.listOfPath, oldFillShape.listOfPath, newFillShape.listOfPath);
                        }
                        ObjectAnimator fillAnimator = ObjectAnimator.ofObject(newFillShape, "listOfPath", new MyDataPathShapeEvaluator(), oldFillShape.listOfPath, newFillShape.listOfPath);
                        animators.add(fillAnimator);
                    }
                }
                AnimatorSet animatorSet = new AnimatorSet();
                // The chart's invalidate animator from CommonHelper is played alongside the path
                // animators.
                animators.add(CommonHelper.getInvalidateAnimator(chart));
                animatorSet.playTogether(animators);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        //Post processing
                        //canceled
                        for (Entry entry : addedEntries) {
                            // Made visible first so that the x/y rebuild and the regeneration that
                            // follow include the added entries.
                            entry.isVisible = true;
                        }
                        //data calculation
                        dataCalculationForRemoveAnimHelper(chart, dataSetList);
                        if (isLineOrArea(chartType)) {
                            LineShapeGenerator.generatePlotShapes(chart, chartType);
                        } else {
                            AreaRangeShapeGenerator.generatePlotShapes(chart);
                        }
                        chart.invalidate();
                        // Touch is re-enabled here on both end and cancel, so the chart does not
                        // stay untouchable when the set is interrupted.
                        chart.setTouchEnabled(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //normal end
                        for (Entry entry : addedEntries) {
                            entry.isVisible = true;
                        }
                        //data calculation
                        dataCalculationForRemoveAnimHelper(chart, dataSetList);
                        if (isLineOrArea(chartType)) {
                            LineShapeGenerator.generatePlotShapes(chart, chartType);
                        } else {
                            AreaRangeShapeGenerator.generatePlotShapes(chart);
                        }
                        chart.invalidate();
                        chart.setTouchEnabled(true);
                    }

                });
                animList.add(animatorSet);
            }
        }
        return animList;
    }


    /**
     * Morphs every current series shape from its match in oldShapeList and changes no entry data,
     * so the caller must already have regenerated the shapes. selectedEntries only decides whether
     * anything is built. Non-fill sub-shapes are hidden per shape and shown again when that
     * shape's animator ends.
     */
    public static List<Animator> getLineSeriesAlignAnimatorListForEntry(final ZChart chart, final List<Entry> selectedEntries, final ZChart.ChartType chartType, final List<IShape> oldShapeList, long duration) {
        final List<Animator> animList = new ArrayList<>();
        if(selectedEntries != null && !selectedEntries.isEmpty()){
            final List<IShape> newShapes = getPlotSeriesShapeList(chartType, chart.getPlotObjects().get(chartType));
            //Custom animators
            List<Animator> shapeAnimatorList = new ArrayList<>(newShapes.size());
            for (IShape newIShape : newShapes) {
                final DataPathShape newShape = (DataPathShape) newIShape;

                // As in the other morphs, a match must exist for each current shape.
                final DataPathShape oldShape = (DataPathShape) chart.getEquivalentOldShape(oldShapeList, newShape);
                LineDatasetOption lineDatasetOption = (LineDatasetOption) ((DataSet) newShape.getData()).getDataSetOption();

                //Equalizing - Before & after
                if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                    if (newShape.listOfPath.size() < oldShape.listOfPath.size()) {
                        addPathObjectForLinear(newShape, oldShape, lineDatasetOption.mode);
                    } else if (oldShape.listOfPath.size() < newShape.listOfPath.size()) {
                        addPathObjectForLinear(oldShape, newShape, lineDatasetOption.mode);
                    }
                }

                ObjectAnimator objectAnimator = ObjectAnimator.ofObject(newShape, "listOfPath", new MyDataPathShapeEvaluator(), oldShape.listOfPath, newShape.listOfPath);
                shapeAnimatorList.add(objectAnimator);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setEnableForSubShapeExceptFill(newShape.getSubShapes(), true);
                    }
                });
                setEnableForSubShapeExceptFill(newShape.getSubShapes(), false);

                //Animator for fill
                DataPathShape oldFillShape = getFillShapeFromDataPathShape(oldShape);
                DataPathShape newFillShape = getFillShapeFromDataPathShape(newShape);

                if (newFillShape != null && oldFillShape != null) {
                    //Equalizing for fill
                    if (newFillShape.listOfPath.size() < oldFillShape.listOfPath.size()) {
                        if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                            addPathObjectForLinear(newFillShape, oldFillShape, lineDatasetOption.mode);
                        }
                        //After change the new points should be converted as line
                        setTopOfFillToLine(newShape.listOfPath, newFillShape.listOfPath, oldFillShape.listOfPath);
                    } else if (oldFillShape.listOfPath.size() < newFillShape.listOfPath.size()) {
                        if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                            addPathObjectForLinear(oldFillShape, newFillShape, lineDatasetOption.mode);
                        }
                        //After change the new points(which was before points) should be converted as line
                        setTopOfFillToLine(oldShape.listOfPath, oldFillShape.listOfPath, newFillShape.listOfPath);
                    }
                    ObjectAnimator fillAnimator = ObjectAnimator.ofObject(newFillShape, "listOfPath", new MyDataPathShapeEvaluator(), oldFillShape.listOfPath, newFillShape.listOfPath);
                    fillAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setEnableForSubShapeExceptFill(newFillShape.getSubShapes(), true);
                        }
                    });
                    shapeAnimatorList.add(fillAnimator);
                }
            }

            // Line and fill animators of all series start together inside one set, which is the
            // only element of the returned list.
            AnimatorSet shapeAnimatorSet = new AnimatorSet();
            shapeAnimatorSet.playTogether(shapeAnimatorList);
            animList.add(shapeAnimatorSet);
        }
        return animList;
    }

    /**
     * Animates newly added entries growing out of a neighbouring point. The old side is built from
     * a series where each added entry sits on its closest neighbour; the new side is the chart's
     * current series. The listeners restore the real coordinates, keep the entries visible,
     * rebuild the data and regenerate the shapes. Returns an empty list for null or empty input,
     * or when the series has no shapes.
     */
    public static List<Animator> getLineEntriesAdditionAnimatorList(final ZChart chart, final List<Entry> addedEntries, final ZChart.ChartType chartType) {

        final List<Animator> animList = new ArrayList<>();
        if ( addedEntries != null && !addedEntries.isEmpty() ) {
            List<IShape> shapeList = getPlotSeriesShapeList(chartType, chart.getPlotObjects().get(chartType));
            if ( !shapeList.isEmpty() ) {
                // Holds each added entry's neighbours and original coordinates. It must stay
                // reachable from the listeners, because the entries are left at their neighbours'
                // values until the animation ends.
                final HashMap<Entry, AnimSupportClass> animSupportClassHashMap = new HashMap<>();
                final List<DataSet> dataSetList = chart.getData().getDataSetByType(chartType);
                //Pre processing
                for (Entry entry : addedEntries) {
                    // Hidden so the neighbour lookup skips the other added entries;
                    // prepareAnimSupportClassAndEntry turns them visible again at a neighbour's
                    // position.
                    entry.isVisible = false;
                }
                //data calculation
                prepareAnimSupportClassAndEntry(chart, addedEntries, animSupportClassHashMap);

                // The y values and axes are recomputed while the added entries sit on their
                // neighbours.
                dataCalculationForAddAnimHelper(chart);

                // The collapsed layout is generated with generatePlotSeries and used only as the
                // starting side of the morph. This line always uses the line generator, even when
                // chartType is not LINE or AREA.
                List<IShape> oldShapes = LineShapeGenerator.generatePlotSeries(chart, chartType).getShapeList();

                // The ending side is read from the chart's plot objects, which this method has not
                // regenerated.
                final List<IShape> newShapes = getPlotSeriesShapeList(chartType, chart.getPlotObjects().get(chartType));
                //Custom animators
                List<Animator> animators = new ArrayList<>(newShapes.size());
                for (IShape newIShape : newShapes) {
                    final DataPathShape newShape = (DataPathShape) newIShape;

                    final DataPathShape oldShape = (DataPathShape) chart.getEquivalentOldShape(oldShapes, newShape);
                    LineDatasetOption lineDatasetOption = (LineDatasetOption) ((DataSet) newShape.getData()).getDataSetOption();

                    //Equalizing - Before & after
                    if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                        if (newShape.listOfPath.size() < oldShape.listOfPath.size()) {
                            addPathObjectForLinear(newShape, oldShape, lineDatasetOption.mode);
                        } else if (oldShape.listOfPath.size() < newShape.listOfPath.size()) {
                            addPathObjectForLinear(oldShape, newShape, lineDatasetOption.mode);
                        }
                    }

                    ObjectAnimator objectAnimator = ObjectAnimator.ofObject(newShape, "listOfPath", new MyDataPathShapeEvaluator(), oldShape.listOfPath, newShape.listOfPath);

                    animators.add(objectAnimator);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setEnableForSubShapeExceptFill(newShape.getSubShapes(), true);
                        }
                    });
                    setEnableForSubShapeExceptFill(newShape.getSubShapes(), false);

                    //Animator for fill
                    DataPathShape oldFillShape = getFillShapeFromDataPathShape(oldShape);
                    DataPathShape newFillShape = getFillShapeFromDataPathShape(newShape);

                    if (newFillShape != null && oldFillShape != null) {
                        //Equalizing for fill
                        if (newFillShape.listOfPath.size() < oldFillShape.listOfPath.size()) {
                            if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                                addPathObjectForLinear(newFillShape, oldFillShape, lineDatasetOption.mode);
                            }
                            //After change the new points should be converted as line
                            setTopOfFillToLine(newShape.listOfPath, newFillShape.listOfPath, oldFillShape.listOfPath);
                        } else if (oldFillShape.listOfPath.size() < newFillShape.listOfPath.size()) {
                            if (lineDatasetOption.mode != LineDatasetOption.Mode.STEPPED) {
                                addPathObjectForLinear(oldFillShape, newFillShape, lineDatasetOption.mode);
                            }
                            //After change the new points(which was before points) should be converted as line
                            setTopOfFillToLine(oldShape.listOfPath, oldFillShape.listOfPath, newFillShape.listOfPath);
                        }

                        ObjectAnimator fillAnimator = ObjectAnimator.ofObject(newFillShape, "listOfPath", new MyDataPathShapeEvaluator(), oldFillShape.listOfPath, newFillShape.listOfPath);
                        fillAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setEnableForSubShapeExceptFill(newFillShape.getSubShapes(), true);
                            }
                        });
                        animators.add(fillAnimator);
                    }
                }

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animators);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Touch is disabled only once the set actually starts and is re-enabled in
                        // both the cancel and the end handler.
                        chart.setTouchEnabled(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        //Post processing
                        //canceled
                        for (Entry entry : addedEntries) {
                            // The entries' true x, y and y0 are put back before the data rebuild,
                            // so the regenerated shapes place the new points where they really
                            // belong.
                            entry.setY(animSupportClassHashMap.get(entry).origY);
                            entry.setY0(animSupportClassHashMap.get(entry).origY0);
                            entry.setX(animSupportClassHashMap.get(entry).origX);
                            entry.isVisible = true;
                        }
                        //data calculation
                        dataCalculationForRemoveAnimHelper(chart, dataSetList);
                        if (isLineOrArea(chartType)) {
                            LineShapeGenerator.generatePlotShapes(chart, chartType);
                        } else {
                            AreaRangeShapeGenerator.generatePlotShapes(chart);
                        }
                        chart.invalidate();
                        chart.setTouchEnabled(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //normal end
                        for (Entry entry : addedEntries) {
                            entry.setY(animSupportClassHashMap.get(entry).origY);
                            entry.setY0(animSupportClassHashMap.get(entry).origY0);
                            entry.setX(animSupportClassHashMap.get(entry).origX);
                            entry.isVisible = true;
                        }
                        //data calculation
                        dataCalculationForRemoveAnimHelper(chart, dataSetList);
                        if (isLineOrArea(chartType)) {
                            LineShapeGenerator.generatePlotShapes(chart, chartType);
                        } else {
                            AreaRangeShapeGenerator.generatePlotShapes(chart);
                        }
                        chart.invalidate();
                        chart.setTouchEnabled(true);
                    }
                });
                animList.add(animatorSet);
            }
        }
        return animList;
    }

    /**
     * Pairs each new shape with every old shape whose data is equal (checked with equals, not
     * getEquivalentOldShape) and morphs old to new. The shorter list is padded, and stepped series
     * are padded too. Each new list is deep-copied before padding and the copy is put back in the
     * end listener, so the duplicates exist only while the animation runs. Cost grows with new ×
     * old shape counts.
     */
    public static AnimatorSet getHeightAnimationForExistingShape(List<IShape> oldShapeList, List<IShape> newShapeList) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>(newShapeList.size());
        for ( IShape newIShape : newShapeList ) {
            for ( IShape oldIShape : oldShapeList ) {
                final DataPathShape oldShape = (DataPathShape) oldIShape;
                final DataPathShape newDataPathShape = (DataPathShape) newIShape;
                // The option is cast for every pair before the data check, so the data of every
                // new shape must carry a LineDatasetOption.
                LineDatasetOption lineDatasetOption = (LineDatasetOption) ((DataSet) newDataPathShape.getData()).getDataSetOption();
                if (newDataPathShape.getData().equals(oldShape.getData())) {
                    //Equalizing On Before & after
                    final ArrayList<DataPathShape.PathObject> originalPathObject = copy(newDataPathShape.listOfPath);
                    if (newDataPathShape.listOfPath.size() < oldShape.listOfPath.size()) {
                        addPathObjectForLinear(newDataPathShape, oldShape, lineDatasetOption.mode);
                    } else if (oldShape.listOfPath.size() < newDataPathShape.listOfPath.size()) {
                        addPathObjectForLinear(oldShape, newDataPathShape, lineDatasetOption.mode);
                    }

                    ObjectAnimator animator = ObjectAnimator.ofObject(newDataPathShape, "listOfPath", new MyDataPathShapeEvaluator(), oldShape.listOfPath, newDataPathShape.listOfPath);
                    animators.add(animator);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setEnableForSubShapeExceptFill(newDataPathShape.getSubShapes(), true);
                            // The padded list is swapped for the snapshot only after the path has
                            // reached its final positions.
                            newDataPathShape.listOfPath = originalPathObject;
                        }
                    });
                    setEnableForSubShapeExceptFill(newDataPathShape.getSubShapes(), false);

                    //Animator for fill
                    DataPathShape oldFillShape = getFillShapeFromDataPathShape(oldShape);
                    DataPathShape newFillShape = getFillShapeFromDataPathShape(newDataPathShape);

                    if (newFillShape != null && oldFillShape != null) {
                        //Equalizing for fill
                        final ArrayList<DataPathShape.PathObject> originalFillPathObject = copy(newFillShape.listOfPath);
                        if (newFillShape.listOfPath.size() < oldFillShape.listOfPath.size()) {
                            addPathObjectForLinear(newFillShape, oldFillShape, lineDatasetOption.mode);
                            //After change the new points should be converted as line
                            setTopOfFillToLine(newDataPathShape.listOfPath, newFillShape.listOfPath, oldFillShape.listOfPath);
                        } else if (oldFillShape.listOfPath.size() < newFillShape.listOfPath.size()) {
                            addPathObjectForLinear(oldFillShape, newFillShape, lineDatasetOption.mode);
                            //After change the new points(which was before points) should be converted as line
                            setTopOfFillToLine(oldShape.listOfPath, oldFillShape.listOfPath, newFillShape.listOfPath);
                        }
                        ObjectAnimator fillAnimator = ObjectAnimator.ofObject(newFillShape, "listOfPath", new MyDataPathShapeEvaluator(), oldFillShape.listOfPath, newFillShape.listOfPath);
                        fillAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                newFillShape.listOfPath = originalFillPathObject;
                            }
                        });
                        animators.add(fillAnimator);
                    }
                }
            }
        }
        // All pair animators start at once. With no matching pairs, the set is returned empty.
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    //Add or remove 1 Set
    public static AnimatorSet getHeightAnimForIncludedShape(DataPathShape shape, ZChart chart) {
        if ( shape != null ) {
            List<Animator> animators = new ArrayList<>(2);

            int axisIndex = ((DataSet) shape.getData()).getAxisIndex();
            // The baseline is the pixel for max(0, the axis minimum). With a y minimum of -20 it
            // sits at value 0; with a minimum of 15 it sits at 15.
            float pixelCenterValue = chart.getYTransformer(axisIndex).getPixelForValue(Math.max(0, chart.getData().getYMin(axisIndex)));
            final DataPathShape newShape = shape;
            final DataPathShape oldShape = new DataPathShape();

            for ( int i = 0; i < shape.listOfPath.size(); i++ ) {
                if ( shape.listOfPath.get(i) instanceof DataPathShape.LinePathObject ) {
                    // On rotated charts the value axis runs horizontally, so x is flattened to the
                    // baseline and y is kept; otherwise x is kept and y is flattened.
                    if ( chart.isRotated() ) {
                        oldShape.lineTo(pixelCenterValue, shape.listOfPath.get(i).y);
                    } else {
                        oldShape.lineTo(shape.listOfPath.get(i).x, pixelCenterValue);
                    }
                } else if ( shape.listOfPath.get(i) instanceof DataPathShape.CubicPathObject ) {
                    // Both control points are flattened as well, so the starting curve is a
                    // straight segment lying on the baseline.
                    DataPathShape.CubicPathObject cubicPathObject = (DataPathShape.CubicPathObject) shape.listOfPath.get(i);
                    if ( chart.isRotated() ) {
                        oldShape.cubicTo(pixelCenterValue, cubicPathObject.y, pixelCenterValue, cubicPathObject.controlY1, pixelCenterValue, cubicPathObject.controlY2);
                    } else {
                        oldShape.cubicTo(cubicPathObject.x, pixelCenterValue, cubicPathObject.controlX1, pixelCenterValue, cubicPathObject.controlX2, pixelCenterValue);
                    }
                } else if ( shape.listOfPath.get(i) instanceof DataPathShape.MovePathObject ) {
                    if ( chart.isRotated() ) {
                        oldShape.moveTo(pixelCenterValue, shape.listOfPath.get(i).y);
                    } else {
                        oldShape.moveTo(shape.listOfPath.get(i).x, pixelCenterValue);
                    }
                } else if ( shape.listOfPath.get(i) instanceof DataPathShape.ClosePathObject ) {
                    // Close objects are copied too; without them the lists would differ in length
                    // and position.
                    oldShape.close();
                }
            }
            ObjectAnimator animator = ObjectAnimator.ofObject(newShape, "listOfPath", new MyDataPathShapeEvaluator(), oldShape.listOfPath, newShape.listOfPath);
            animators.add(animator);

            // Markers stay hidden while the shape grows and are re-enabled by the set's end
            // listener below.
            setEnableForSubShapeExceptFill(newShape.getSubShapes(), false);

            //Animator for fill
            DataPathShape newFillShape = getFillShapeFromDataPathShape(newShape);

            // The fill goes through the same flattening, so the area grows from the baseline
            // together with its outline.
            if ( newFillShape != null ) {
                final DataPathShape oldFillShape = new DataPathShape();
                for ( int i = 0; i < newFillShape.listOfPath.size(); i++ ) {
                    if ( newFillShape.listOfPath.get(i) instanceof DataPathShape.LinePathObject ) {
                        if ( chart.isRotated() ) {
                            oldFillShape.lineTo(pixelCenterValue, newFillShape.listOfPath.get(i).y);
                        } else {
                            oldFillShape.lineTo(newFillShape.listOfPath.get(i).x, pixelCenterValue);
                        }
                    } else if ( newFillShape.listOfPath.get(i) instanceof DataPathShape.CubicPathObject ) {
                        DataPathShape.CubicPathObject cubicPathObject = (DataPathShape.CubicPathObject) newFillShape.listOfPath.get(i);
                        if ( chart.isRotated() ) {
                            oldFillShape.cubicTo(pixelCenterValue, cubicPathObject.y, pixelCenterValue, cubicPathObject.controlY1, pixelCenterValue, cubicPathObject.controlY2);
                        } else {
                            oldFillShape.cubicTo(cubicPathObject.x, pixelCenterValue, cubicPathObject.controlX1, pixelCenterValue, cubicPathObject.controlX2, pixelCenterValue);
                        }
                    } else if ( newFillShape.listOfPath.get(i) instanceof DataPathShape.MovePathObject ) {
                        if ( chart.isRotated() ) {
                            oldFillShape.moveTo(pixelCenterValue, newFillShape.listOfPath.get(i).y);
                        } else {
                            oldFillShape.moveTo(newFillShape.listOfPath.get(i).x, pixelCenterValue);
                        }
                    } else if ( newFillShape.listOfPath.get(i) instanceof DataPathShape.ClosePathObject ) {
                        oldFillShape.close();
                    }
                }

                ObjectAnimator fillAnimator = ObjectAnimator.ofObject(newFillShape, "listOfPath", new MyDataPathShapeEvaluator(), oldFillShape.listOfPath, newFillShape.listOfPath);
                animators.add(fillAnimator);
            }

            AnimatorSet animatorSet = new AnimatorSet();
            // Only the line's non-fill sub-shapes are re-enabled; the fill animator needs no
            // listener because nothing on the fill was disabled.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setEnableForSubShapeExceptFill(newShape.getSubShapes(), true);
                }
            });
            animatorSet.playTogether(animators);
            return animatorSet;
        }
        return new AnimatorSet();
    }

    /**
     * A null list is a no-op. Every sub-shape must be an AbstractShape with a non-null label,
     * because the label is compared with equals and "fill" shapes are left untouched.
     */
    public static void setEnableForSubShapeExceptFill(List<IShape> subShape, boolean enable) {
        if ( subShape != null ) {
            for ( IShape iShape : subShape ) {
                AbstractShape shape = (AbstractShape) iShape;
                if ( !shape.getLabel().equals("fill") ) {
                    shape.setEnabled(enable);
                }
            }
        }
    }

    /**
     * Returns the first sub-shape labelled "fill", or null when there is none. The shape's
     * sub-shape list must be non-null, since it is iterated without a check.
     */
    public static DataPathShape getFillShapeFromDataPathShape(DataPathShape shape) {
        List<IShape> subShapes = shape.getSubShapes();
        for ( IShape iShape : subShapes ) {
            AbstractShape s = (AbstractShape) iShape;
            if ( s.getLabel().equals("fill") ) {
                return (DataPathShape) s;
            }
        }
        return null;
    }

    private static int distanceBetween(DataPathShape.PathObject p1, DataPathShape.PathObject p2) {
        if ( p1 instanceof DataPathShape.LinePathObject && p2 instanceof DataPathShape.LinePathObject ) {
            DataPathShape.LinePathObject linePathObject1 = (DataPathShape.LinePathObject) p1;
            DataPathShape.LinePathObject linePathObject2 = (DataPathShape.LinePathObject) p2;
            return (int) Math.sqrt(Math.pow(linePathObject1.x - linePathObject2.x, 2) + Math.pow(linePathObject1.y - linePathObject2.y, 2));
        } else {
            return 0;
        }
    }

    private static DataPathShape.PathObject pointBetween(DataPathShape.PathObject p1, DataPathShape.PathObject p2, int t) {
        DataPathShape.LinePathObject linePathObject1 = (DataPathShape.LinePathObject) p1;
        DataPathShape.LinePathObject linePathObject2 = (DataPathShape.LinePathObject) p2;
        return new DataPathShape.LinePathObject(linePathObject1.x + (linePathObject2.x - linePathObject1.x) * t, linePathObject1.y + (linePathObject2.y - linePathObject1.y) * t);
    }

    /**
     * Copies the coordinates of topPathObject onto the first topPathObject.size() objects of the
     * fill, wherever the types match at the same index. It then inserts duplicates of a saved
     * object into both fill lists. Example: a top list of 6 and a fill of 7 whose objects 4 and 5
     * are different lines give an index of 4 and a diff of 2. Fill objects 0 to 5 take the top's
     * coordinates, and two copies of the saved object 4 go in at position 6.
     */
    public static void setTopOfFillToLine(List<DataPathShape.PathObject> topPathObject, ArrayList<DataPathShape.PathObject> fillObjectListOfPath, ArrayList<DataPathShape.PathObject> sourceFillObjectListOfPath) {

        // Holds the index of the nearest object before position size-2 that differs from the
        // object at size-2, or -1 when there is none.
        int firstCloseObjectIndex = getSecondClosePathObjectIndex(fillObjectListOfPath);
        DataPathShape.PathObject firstCloseObject = null, sourceFirstCloseObject = null;
        int diff = 0;

        // Inserts happen only when the line is longer than that index. Both saved objects are
        // copied before the loop below overwrites the fill's leading objects.
        if ( firstCloseObjectIndex != -1 && topPathObject.size() > firstCloseObjectIndex ) {
            firstCloseObject = copy(getSecondClosePathObject(fillObjectListOfPath));
            sourceFirstCloseObject = copy(getSecondClosePathObject(sourceFillObjectListOfPath));
            diff = topPathObject.size() - firstCloseObjectIndex;
        }

        // The fill must hold at least as many objects as the top list, since it is indexed up to
        // topPathObject.size()-1. Index pairs whose types differ are left unchanged.
        for ( int i = 0; i < topPathObject.size(); i++ ) {
            if ( topPathObject.get(i) instanceof DataPathShape.LinePathObject && fillObjectListOfPath.get(i) instanceof DataPathShape.LinePathObject ) {
                DataPathShape.LinePathObject src = (DataPathShape.LinePathObject) topPathObject.get(i);
                DataPathShape.LinePathObject pathObject = (DataPathShape.LinePathObject) fillObjectListOfPath.get(i);
                pathObject.x = src.x;
                pathObject.y = src.y;
            } else if ( topPathObject.get(i) instanceof DataPathShape.CubicPathObject && fillObjectListOfPath.get(i) instanceof DataPathShape.CubicPathObject ) {
                DataPathShape.CubicPathObject src = (DataPathShape.CubicPathObject) topPathObject.get(i);
                DataPathShape.CubicPathObject pathObject = (DataPathShape.CubicPathObject) fillObjectListOfPath.get(i);

                pathObject.x = src.x;
                pathObject.y = src.y;
                pathObject.controlX1 = src.controlX1;
                pathObject.controlY1 = src.controlY1;
                pathObject.controlX2 = src.controlX2;
                pathObject.controlY2 = src.controlY2;
            } else if ( topPathObject.get(i) instanceof DataPathShape.MovePathObject && fillObjectListOfPath.get(i) instanceof DataPathShape.MovePathObject ) {
                DataPathShape.MovePathObject src = (DataPathShape.MovePathObject) topPathObject.get(i);
                DataPathShape.MovePathObject pathObject = (DataPathShape.MovePathObject) fillObjectListOfPath.get(i);
                pathObject.x = src.x;
                pathObject.y = src.y;
            }
        }
        if ( firstCloseObject != null && sourceFillObjectListOfPath != null ) {
            for ( int i = 0; i < diff; i++ ) {
                // Each insert goes to the same position, so the copies stack directly after the
                // copied top section. One saved instance is inserted diff times into the fill, and
                // the source's own saved instance diff times into the source.
                fillObjectListOfPath.add(topPathObject.size(), firstCloseObject);
                sourceFillObjectListOfPath.add(topPathObject.size(), sourceFirstCloseObject);
            }
        }
    }

    /**
     * Pads the list in place with copies of existing objects until it holds its original size plus
     * missingCount. Each copy sits on a point already in the list, so the drawn path keeps its
     * shape while the count grows. Example in LINEAR mode with [M, L, L, L, L] and 3 missing:
     * copies land after index 1, then 3, then 5, and the list grows to 8.
     */
    public static void addPathObjectsForLinear(List<DataPathShape.PathObject> pathObjectsList, int missingCount, LineDatasetOption.Mode mode) {
        boolean isStepped = mode == LineDatasetOption.Mode.STEPPED;

        int totalDataCount = pathObjectsList.size() + missingCount;
        // The target size is fixed before this halving. Each stepped pass inserts two objects, so
        // half as many passes are needed.
        if ( isStepped ) missingCount /= 2;
        int counter = 0;
        // The number of inserts made at one position before moving on, based on the gaps between
        // objects. With 3 missing and 5 objects, ceil(3/4) gives 1.
        int nextAddingIteration = (int) Math.max(1, Math.ceil((float)missingCount / (pathObjectsList.size() - 1))); // -1 for not counting the last object.
        if ( isStepped ) nextAddingIteration *= 2;
        // The float result of the max is truncated when cast to int. With 5 objects and 3 missing,
        // 4/3 gives 1, so the first insert goes after index 1.
        int sliceIndex = (int) Math.max(1, (Math.floor((float)pathObjectsList.size() - 1)) / missingCount); // -1 for not counting the last object.
        if ( isStepped ) sliceIndex *= 2;
        int sliceAmount = sliceIndex % pathObjectsList.size();
        int currentIndex = sliceAmount;

        DataPathShape tempObject = new DataPathShape(0, 0);

        // The loop stops as soon as the list reaches the target size; a list that is already large
        // enough is left unchanged.
        while ( pathObjectsList.size() < totalDataCount ) {
            if ( pathObjectsList.get(currentIndex) instanceof DataPathShape.LinePathObject ) {
                DataPathShape.LinePathObject point1 = (DataPathShape.LinePathObject) pathObjectsList.get(currentIndex);
                // The copy is inserted right after its source, so the objects that follow shift by
                // one and the advance step below accounts for them through the new size.
                pathObjectsList.add(currentIndex + 1, new DataPathShape.LinePathObject(point1.x, point1.y));
                if(isStepped){
                    // Stepped segments need two copies to keep the horizontal/vertical pairing.
                    // The extra counter increment counts the second copy toward the position
                    // change.
                    pathObjectsList.add(currentIndex + 2, new DataPathShape.LinePathObject(point1.x, point1.y));
                    counter++;
                }
            } else if ( pathObjectsList.get(currentIndex) instanceof DataPathShape.CubicPathObject ) {
                DataPathShape.CubicPathObject data = (DataPathShape.CubicPathObject) pathObjectsList.get(currentIndex);
                pathObjectsList.add(currentIndex + 1, new DataPathShape.CubicPathObject(data.x, data.y, data.controlX1, data.controlY1, data.controlX2, data.controlY2));
            } else {
                // A move or close object cannot be duplicated as a visible point, so the search
                // moves forward to the next line or cubic object and copies that one instead.
                int tempCurrentIndex = (currentIndex + 1) % pathObjectsList.size();
                if ( pathObjectsList.size() != 1 ) {
                    // Skip ahead to the next line or cubic object
                    DataPathShape.PathObject pathObject = pathObjectsList.get(tempCurrentIndex);
                    while ( !(pathObject instanceof DataPathShape.LinePathObject) && !(pathObject instanceof DataPathShape.CubicPathObject) ) {
                        tempCurrentIndex++;
                        pathObject = pathObjectsList.get(tempCurrentIndex);
                    }
                    if ( pathObject instanceof DataPathShape.LinePathObject ) {
                        DataPathShape.LinePathObject data = (DataPathShape.LinePathObject) pathObject;
                        pathObjectsList.add(tempCurrentIndex + 1, new DataPathShape.LinePathObject(data.x, data.y));
                    } else {
                        DataPathShape.CubicPathObject data = (DataPathShape.CubicPathObject) pathObject;
                        pathObjectsList.add(tempCurrentIndex + 1, new DataPathShape.CubicPathObject(data.x, data.y, data.controlX1, data.controlY1, data.controlX2, data.controlY2));
                    }
                } else {// The list size is 1
                    if ( mode == LineDatasetOption.Mode.LINEAR ) {
                        DataPathShape.MovePathObject data = (DataPathShape.MovePathObject) pathObjectsList.get(currentIndex);
                        pathObjectsList.add(tempCurrentIndex + 1, new DataPathShape.LinePathObject(data.x, data.y));
                    } else {
                        DataPathShape.MovePathObject data = (DataPathShape.MovePathObject) pathObjectsList.get(currentIndex);
                        pathObjectsList.add(tempCurrentIndex + 1, new DataPathShape.CubicPathObject(data.x, data.y, data.x, data.y, data.x, data.y));
                    }
                }
            }
            counter++;

            if ( counter == nextAddingIteration ) {
                // Jumps forward by the slice amount plus the per-position insert count, wrapping
                // around the list. The result is never below 1, so the leading move object is not
                // chosen again.
                currentIndex = Math.max(1, (currentIndex + sliceAmount + nextAddingIteration) % pathObjectsList.size());
                counter = 0;
            }
        }
        tempObject.listOfPath.clear();
    }

    /**
     * Pads the first shape's list so that each of its contours matches the length of the
     * corresponding contour in the second shape. Padding by contour keeps the new objects inside
     * their own subpath. The rebuilt list replaces the first shape's listOfPath, and the second
     * shape's objects are not changed.
     */
    public static void addPathObjectForLinear(DataPathShape afterShape, DataPathShape beforeShape, LineDatasetOption.Mode mode) {
        ArrayList<DataPathShape.PathObject> finalPath = new ArrayList<>(afterShape.listOfPath.size());
        int contourCount1 = afterShape.getContourSize();
        int contourCount2 = beforeShape.getContourSize();
        // Contours are paired by position only when both shapes report the same contour count.
        if ( contourCount1 == contourCount2 ) {
            for ( int i = 0; i < contourCount1; i++ ) {
                ArrayList<DataPathShape.PathObject> contourPath1 = afterShape.nextContour();
                ArrayList<DataPathShape.PathObject> contourPath2 = beforeShape.nextContour();
                if ( contourPath1.size() != contourPath2.size() ) {
                    // The absolute difference is used, so callers must pass the shorter shape
                    // first for the counts to end up equal.
                    addPathObjectsForLinear(contourPath1, Math.abs(contourPath1.size() - contourPath2.size()), mode);
                    finalPath.addAll(contourPath1);
                } else {
                    finalPath.addAll(contourPath1);
                }
            }
        }
        // Both contour cursors are reset, so the next call to nextContour on either shape starts
        // from its first contour again.
        afterShape.resetContour();
        beforeShape.resetContour();
        afterShape.listOfPath = finalPath;
    }

    /**
     * Builds a 3px black stroke labelled "highlight" across the content area at the first entry's
     * x, with one filled marker per entry as its sub-shapes. Returns null for a null list. An
     * empty list fails at get(0), so callers must pass at least one entry.
     */
    public static AbstractShape getHighLightedShapes(List<Entry> entryList, ZChart chart) {
        if ( entryList == null ) {
            return null;
        }

        // The dataset of the first entry supplies the axis index used to look up final values for
        // every entry in the list.
        DataSet data = chart.getData().getDataSetForEntry(entryList.get(0));
        float pixels[] = new float[2];
        int axisIndex = data.getAxisIndex();
        // The map goes from axis to dataset index, then to entry index, then to an array holding
        // the final x in slot 0 and the final y in slot 1.
        HashMap<Integer, LinkedHashMap<Integer, double[]>> datasetToEntryXYValue = chart.getFinalYDataValues().get(axisIndex);
        pixels[0] = chart.getXTransformer().getPixelForValue(entryList.get(0).getX());

        Path path = new Path();

        // On rotated charts the category axis runs vertically, so the highlight becomes a
        // horizontal line across the content width.
        if ( chart.isRotated() ) {
            path.moveTo(chart.getViewPortHandler().contentLeft(), pixels[0]);
            path.lineTo(chart.getViewPortHandler().contentRight(), pixels[0]);
        } else {
            path.moveTo(pixels[0], chart.getViewPortHandler().contentTop());
            path.lineTo(pixels[0], chart.getViewPortHandler().contentBottom());
        }
        SimplePathShape highlightLine = new SimplePathShape();
        highlightLine.setPath(path);
        highlightLine.setLabel("highlight");
        highlightLine.setStrokeColor(Color.parseColor("#000000"));
        highlightLine.setStyle(Paint.Style.STROKE);
        highlightLine.setStrokeWidth(3);

        final List<IShape> shapeList = new ArrayList<>(entryList.size());

        for ( Entry entry : entryList ) {
            data = chart.getData().getDataSetForEntry(entry);
            int entryIndex = data.getEntryIndex(entry);
            int dataseriesIndex = chart.getData().getIndexOfDataSet(data);
            LineDatasetOption lineDatasetOption = (LineDatasetOption) data.getDataSetOption();

            // Markers are added only for visible datasets that define shape properties; the other
            // entries are highlighted by the line alone.
            if ( data.isVisible() && lineDatasetOption.getShapeProperties() != null ) {
                // The marker is the smaller of the configured width and height plus 2dp. Example:
                // 10 × 12 at a density of 2 gives 10 + 4 = 14px square.
                float size = Math.min(lineDatasetOption.getShapeProperties().getSize().width, lineDatasetOption.getShapeProperties().getSize().height) + Utils.convertDpToPixel(2);
                // Positions come from the final computed values rather than the entry's raw y, so
                // stacked or adjusted series place the marker on the drawn point.
                float[] newPositions = {chart.getXTransformer().getPixelForValue(datasetToEntryXYValue.get(dataseriesIndex).get(entryIndex)[0]), chart.getYTransformer(data.getAxisIndex()).getPixelForValue(datasetToEntryXYValue.get(dataseriesIndex).get(entryIndex)[1])};

                MarkerShape markerShape;
                // Rotated charts swap the pixel pair, so the value pixel becomes the marker's x.
                if(chart.isRotated()){
                    markerShape = new MarkerShape();
                    markerShape.setX(newPositions[1]);
                    markerShape.setY(newPositions[0]);
                }else{
                    markerShape = new MarkerShape();
                    markerShape.setX(newPositions[0]);
                    markerShape.setY(newPositions[1]);
                }
                markerShape.setBoundSize(FSize.getInstance(size, size));
                markerShape.setType(lineDatasetOption.getShapeProperties().getType());
                markerShape.setStyle(Paint.Style.FILL);
                markerShape.setColor(lineDatasetOption.getShapeProperties().getFillColor());
                shapeList.add(markerShape);
            }
        }
        highlightLine.setSubShapes(shapeList);
        return highlightLine;
    }

    /**
     * Plays three things together: a morph of the existing shapes, a growth animation for the
     * dataset's own shape, and the chart's invalidate animator. If getShapeForObject finds no
     * shape, the growth part is an empty AnimatorSet.
     */
    public static AnimatorSet addAnimByHeight(ZChart chart, DataSet dataSet, List<IShape> oldShapeList, List<IShape> newShapeList) {
        List<Animator> animatorList = new ArrayList<>(2);
        animatorList.add(getHeightAnimationForExistingShape(oldShapeList, newShapeList));
        animatorList.add(getHeightAnimForIncludedShape((DataPathShape) chart.getShapeForObject(dataSet), chart));
        animatorList.add(CommonHelper.getInvalidateAnimator(chart));
        AnimatorSet shapeAnimatorSet = new AnimatorSet();
        shapeAnimatorSet.playTogether(animatorList);
        return shapeAnimatorSet;
    }

    /**
     * Plays a morph of the existing shapes together with a progressive stroke of the dataset's
     * shape. The stroke is a dash whose visible length runs from 0 to the full path length. Every
     * sub-shape of the new shape, fill included, is hidden until the dash animator ends.
     */
    public static AnimatorSet addAnimByLength(final ZChart chart, final DataSet dataSet, List<IShape> oldShapeList, List<IShape> newShapeList) {
        List<Animator> animatorList = new ArrayList<>(2);
        animatorList.add(getHeightAnimationForExistingShape(oldShapeList, newShapeList));
        final DataPathShape shape = (DataPathShape) chart.getShapeForObject(dataSet);
        if ( shape != null ) {
            if (shape.getSubShapes() != null ) {
                // Unlike setEnableForSubShapeExceptFill, this loop also hides the fill, so the
                // area appears only after the outline has been drawn.
                for ( IShape subShape : shape.getSubShapes() ) {
                    subShape.setEnabled(false);
                }
            }
            MEASURE_PATH.reset();
            PathMeasure shapeMeasure = new PathMeasure(shape.getPath(MEASURE_PATH), false);

            // PathMeasure reports one contour at a time, so the lengths of all contours are added
            // up to get the full dash length.
            float measurePath = shapeMeasure.getLength();
            while ( shapeMeasure.nextContour() ) {
                measurePath += shapeMeasure.getLength();
            }

            final PathEffect originalPathEffect = shape.getPathEffect();
            // The starting effect is a dash of length 0 followed by a gap as long as the whole
            // path, so nothing is drawn before the first frame.
            shape.setPathEffect(new DashPathEffect(new float[]{0, measurePath}, 0));

            ValueAnimator dashAnimator = ValueAnimator.ofFloat(0f, measurePath);
            final float finalMeasurePath = measurePath;
            dashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float animatedValue = (float) animation.getAnimatedValue();
                    // Example: a 400px path halfway through the animation gives intervals of 200
                    // and 400. The first 200px are drawn and the gap covers the rest.
                    DashPathEffect dashPathEffect = new DashPathEffect(new float[]{animatedValue, finalMeasurePath}, 0);

                    if ( originalPathEffect != null ) {
                        // ComposePathEffect applies the dash first and then the shape's own
                        // effect, so an existing dashed style is kept inside the growing part.
                        ComposePathEffect pathEffect = new ComposePathEffect(originalPathEffect, dashPathEffect);
                        shape.setPathEffect(pathEffect);
                    } else {
                        shape.setPathEffect(dashPathEffect);
                    }
                    // On the last frame the original effect, which may be null, replaces the dash,
                    // so no reveal effect remains on the shape afterwards.
                    if ( animation.getAnimatedFraction() == 1 ) {
                        shape.setPathEffect(originalPathEffect);
                    }
                    chart.invalidate();
                }
            });
            dashAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (shape.getSubShapes() != null ) {
                        for ( IShape subShape : shape.getSubShapes() ) {
                            subShape.setEnabled(true);
                        }
                    }
                }
            });
            animatorList.add(dashAnimator);
        }

        AnimatorSet shapeAnimatorSet = new AnimatorSet();
        shapeAnimatorSet.playTogether(animatorList);
        return shapeAnimatorSet;
    }

    /**
     * Always clears the chart's highlight shapes first. If the first entry's x is within the
     * visible range, it highlights and selects at once; otherwise it scrolls to the entry and
     * highlights after the scroll. An explicit null clears the selection.
     */
    public static void highlightEntries(final ZChart chart, final List<Entry> selectedEntries) {
        chart.highlightShapes.clear();
        if (selectedEntries != null && selectedEntries.size() > 0) {
            Entry entry = selectedEntries.get(0);

            // The bounds are strict, so an entry lying exactly on the current axis minimum or
            // maximum is treated as outside and triggers the scroll.
            if ((entry.getX() < chart.getXAxis().getCurrentAxisMax()) && (entry.getX() > chart.getXAxis()
                .getCurrentAxisMin())) {
                AbstractShape shape = (AbstractShape) getHighLightedShapes(selectedEntries, chart);
                chart.highlightShapes.add(shape);
                chart.selectEntry(selectedEntries);
                chart.invalidate();
            } else {
                // Touch is disabled so the user cannot scroll against the animated move before the
                // highlight is placed.
                chart.setTouchEnabled(false);
                DataSet currentDataSet = chart.getData().getDataSetForEntry(entry);
                int seriesIndex = currentDataSet.getAxisIndex();

                // The y axis is chosen from the y axis list using the dataset's axis index, and
                // the move lasts 300 ms.
                chart.moveViewToAnimated(entry.getX(), 0, chart.getYAxisList().get(seriesIndex).getAxisIndex(), null, 300);
                // Runs after 350 ms, 50 ms after the 300 ms move ends, on the looper of the
                // calling thread. It re-enables touch and builds the highlight from the new
                // viewport.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chart.setTouchEnabled(true);
                        AbstractShape shape = (AbstractShape) getHighLightedShapes(selectedEntries, chart);
                        chart.highlightShapes.add(shape);
                        chart.selectEntry(selectedEntries);
                        chart.invalidate();
                    }
                }, 300 + 50);
            }

        } else if (selectedEntries == null) {
            // Only an explicit null clears the selection and redraws. An empty list just empties
            // highlightShapes, without selecting or redrawing.
            chart.selectEntry(null);
            chart.invalidate();
        }
    }

    /**
     * Waits for the first pre-draw with a non-zero size, then reveals each line series shape with
     * a dash animation, staggered one after another. Touch and sub-shape drawing are off during
     * the run. The optional listener is attached after the internal one.
     */
    public static void performInitialAnimation(final ZChart chart, final ZChart.ChartType chartType, final Animator.AnimatorListener listener, final long duration) {
        chart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning true lets this frame draw while the listener stays registered and
                // waits for a measured layout.
                if (chart.getHeight() == 0 || chart.getWidth() == 0 || chart.getMeasuredWidth() <= 0 || chart.getMeasuredHeight() <= 0) {
                    return true;
                }
                ViewTreeObserver observer = chart.getViewTreeObserver();
                // Removed before any work is done, so the animation starts only once even though
                // pre-draw fires every frame.
                observer.removeOnPreDrawListener(this);

                final LineAreaPlotObject plotObject = (LineAreaPlotObject) chart.getPlotObjects().get(chartType);
                // Without shapes, the chart is redrawn and this frame is skipped by returning
                // false.
                if (plotObject == null || plotObject.getLineSeries() == null || plotObject.getLineSeries().getShapeList() == null) {
                    chart.invalidate();
                    return false;
                }
                AnimatorSet set = new AnimatorSet();
                ArrayList<Animator> animatorList = new ArrayList<>();
                // Each shape's start is offset by duration divided by the shape count. Example:
                // 900 ms and 3 shapes give delays of 0, 300 and 600 ms.
                long newDuration = duration/Math.max(1,plotObject.getLineSeries().getShapeList().size());
                for (int i = 0; i < plotObject.getLineSeries().getShapeList().size(); i++) {
                    final DataPathShape shape = (DataPathShape) plotObject.getLineSeries().getShapeList().get(i);
                    MEASURE_PATH.reset();
                    PathMeasure shapeMeasure = new PathMeasure(shape.getPath(MEASURE_PATH), false);

                    float measurePath = shapeMeasure.getLength();
                    while (shapeMeasure.nextContour()) {
                        measurePath += shapeMeasure.getLength();
                    }

                    final PathEffect originalPathEffect = shape.getPathEffect();
                    // Each shape is hidden by a zero-length dash before the set starts, so shapes
                    // waiting on their delay are not drawn early.
                    shape.setPathEffect(new DashPathEffect(new float[]{0, measurePath}, 0));

                    ValueAnimator dashAnimator = ValueAnimator.ofFloat(0f, measurePath);
                    final float finalMeasurePath = measurePath;
                    dashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            float animatedValue = (float) animation.getAnimatedValue();
                            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{animatedValue, finalMeasurePath}, 0);

                            if (originalPathEffect != null) {
                                ComposePathEffect pathEffect = new ComposePathEffect(originalPathEffect, dashPathEffect);
                                shape.setPathEffect(pathEffect);
                            } else {
                                shape.setPathEffect(dashPathEffect);
                            }
                            if (animation.getAnimatedFraction() == 1) {
                                shape.setPathEffect(originalPathEffect);
                            }
                            chart.invalidate();
                        }
                    });
                    dashAnimator.setStartDelay(i * newDuration);
                    animatorList.add(dashAnimator);
                }
                set.playTogether(animatorList);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        chart.setTouchEnabled(true);
                        plotObject.getLineSeries().setDrawSubShapes(true);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        chart.setTouchEnabled(false);
                        plotObject.getLineSeries().setDrawSubShapes(false);
                    }
                });
                if(listener!=null){
                    set.addListener(listener);
                }
                // setDuration on the set is applied to every child. Each reveal lasts the full
                // duration after its delay, so 900 ms over 3 shapes ends at 1500 ms.
                set.setDuration(duration);
                set.start();

                // The frame that triggered the start is allowed to draw.
                return true;
            }
        });
    }
    
    /**
     * Area-range version of the initial animation: each area-range shape grows from the baseline,
     * while a separate 0-to-1 animator invalidates the chart on each frame. It uses the same size
     * wait and one-time listener removal as performInitialAnimation.
     */
    public static void performInitialAnimationForAreaRange(final ZChart chart, final Animator.AnimatorListener listener, final long duration) {
        chart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (chart.getHeight() == 0 || chart.getWidth() == 0 || chart.getMeasuredWidth() <= 0 || chart.getMeasuredHeight() <= 0) {
                    return true;
                }
                ViewTreeObserver observer = chart.getViewTreeObserver();
                observer.removeOnPreDrawListener(this);

                final AreaRangePlotObject plotObject = (AreaRangePlotObject) chart.getPlotObjects().get(ZChart.ChartType.AREA_RANGE);
                if (plotObject == null || plotObject.getAreaRangeSeries() == null || plotObject.getAreaRangeSeries().getShapeList() == null) {
                    chart.invalidate();
                    return false;
                }
                AnimatorSet set = new AnimatorSet();
                ArrayList<Animator> animatorList = new ArrayList<>();
                for (int i = 0; i < plotObject.getAreaRangeSeries().getShapeList().size(); i++) {
                    final DataPathShape shape = (DataPathShape) plotObject.getAreaRangeSeries().getShapeList().get(i);
                    // getHeightAnimForIncludedShape hides the non-fill sub-shapes itself. The
                    // set's end listener then turns sub-shape drawing back on for the series.
                    Animator animator = getHeightAnimForIncludedShape(shape,chart);
                    animatorList.add(animator);
                }

                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        chart.invalidate();
                    }
                });
                animatorList.add(valueAnimator);
                set.playTogether(animatorList);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        chart.setTouchEnabled(true);
                        plotObject.getAreaRangeSeries().setDrawSubShapes(true);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        chart.setTouchEnabled(false);
                    }
                });
                if(listener!=null){
                    set.addListener(listener);
                }
                // The set's duration overrides the children's, so every growth animation and the
                // invalidate driver share the same length.
                set.setDuration(duration);
                set.start();

                return true;
            }
        });
    }

    /**
     * Builds, but does not start, an initial animation for a line plot object. Series with a
     * filled AreaRadarDataSetOption grow from the baseline over the full duration; the others are
     * revealed by dash with staggered delays. Returns an empty set when the plot object or its
     * shapes are missing.
     */
    public static AnimatorSet getInitialAnimation(final ZChart chart,final LineAreaPlotObject plotObject, long duration){
        AnimatorSet set = new AnimatorSet();
        if(plotObject ==null||plotObject.getLineSeries()==null||plotObject.getLineSeries().getShapeList()==null){
            return set;
        }
        // The stagger step divides by all shapes, including the filled ones, even though only
        // dash-revealed shapes use it.
        long newDuration = duration / Math.max(1,plotObject.getLineSeries().getShapeList().size());
        long animationDuration = 0;
        ArrayList<Animator> animatorList = new ArrayList<>();
        int index=0;
        for(IShape ishape:plotObject.getLineSeries().getShapeList()){
            final DataPathShape shape = (DataPathShape)ishape;
            DataSet dataSet = (DataSet)shape.getData();
            if(dataSet.getDataSetOption() instanceof AreaRadarDataSetOption && ((AreaRadarDataSetOption)dataSet.getDataSetOption()).drawFilled) {
                Animator animator = LineAreaHelper.getHeightAnimForIncludedShape(shape, chart);
                animator.setDuration(duration);
                animatorList.add(animator);
            }else {
                MEASURE_PATH.reset();
                PathMeasure shapeMeasure = new PathMeasure(shape.getPath(MEASURE_PATH), false);

                float measurePath = shapeMeasure.getLength();
                while (shapeMeasure.nextContour()) {
                    measurePath += shapeMeasure.getLength();
                }

                final PathEffect originalPathEffect = shape.getPathEffect();
                shape.setPathEffect(new DashPathEffect(new float[]{0, measurePath}, 0));
                // Markers are hidden until the series' drawSubShapes is set on end; this path
                // draws no fill sub-shape.
                setEnableForSubShapeExceptFill(shape.getSubShapes(), false);
                ValueAnimator dashAnimator = ValueAnimator.ofFloat(0f, measurePath);
                final float finalMeasurePath = measurePath;
                dashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float animatedValue = (float) animation.getAnimatedValue();
                        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{animatedValue, finalMeasurePath}, 0);

                        if (originalPathEffect != null) {
                            ComposePathEffect pathEffect = new ComposePathEffect(originalPathEffect, dashPathEffect);
                            shape.setPathEffect(pathEffect);
                        } else {
                            shape.setPathEffect(dashPathEffect);
                        }
                        // There is no invalidate in this listener; redraws during the set come
                        // from the invalidate animator added after the loop.
                        if (animation.getAnimatedFraction() == 1) {
                            shape.setPathEffect(originalPathEffect);
                        }
                    }
                });
                // The index advances only for dash-revealed shapes. Example: 3 of them with a 600
                // ms duration over 3 shapes give delays of 0, 200 and 400 ms.
                animationDuration = index*newDuration;
                dashAnimator.setDuration(duration);
                dashAnimator.setStartDelay(animationDuration);
                animatorList.add(dashAnimator);
                index++;
            }
        }
        Animator invalidateAnim = CommonHelper.getInvalidateAnimator(chart);
        // Sized to the last dash delay plus one full reveal, so redraws continue until the final
        // staggered shape finishes. With the example above it lasts 1000 ms.
        invalidateAnim.setDuration(duration+animationDuration);
        animatorList.add(invalidateAnim);
        set.playTogether(animatorList);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                plotObject.getLineSeries().setDrawSubShapes(true);
            }
        });

        return set;
    }

    /**
     * Fades the shapes of the removed datasets, and their fills, to alpha 0 and hides their
     * non-fill sub-shapes. Returns an empty list when no removed dataset matches the chart type or
     * the series has no shapes.
     */
    public static List<Animator> getLineSeriesRemovalAnimatorList(final ZChart chart, final List<DataSet> removedDataSets, final ZChart.ChartType chartType) {
        final List<Animator> animList = new ArrayList<>();
        List<DataSet> removedDataSetsByType = ChartData.getDataSetByType(removedDataSets, chartType);
        final List<IShape> newShapes = getPlotSeriesShapeList(chartType, chart.getPlotObjects().get(chartType));
        if (removedDataSetsByType != null && !removedDataSetsByType.isEmpty() && !newShapes.isEmpty()) {

            AnimatorSet animatorSet = new AnimatorSet();

            for (IShape newIShape : newShapes) {
                AbstractShape newShape = (AbstractShape) newIShape;
                // The check relies on DataSet equality between the removed list and each shape's
                // data.
                if (removedDataSetsByType.contains(newShape.getData())) {
                    ValueAnimator fadeOutHeightAnimator = CommonHelper.getInterpolateAlphaAnimation(newShape, chart, newShape.getAlpha(), 0);

                    setEnableForSubShapeExceptFill(newShape.getSubShapes(), false);
                    // Each animator is added with play and no ordering, so all fades start
                    // together.
                    animatorSet.play(fadeOutHeightAnimator);
                    AbstractShape fillShape = getFillShapeFromDataPathShape((DataPathShape) newShape);
                    if (fillShape != null) {
                        fadeOutHeightAnimator = CommonHelper.getInterpolateAlphaAnimation(fillShape, chart, fillShape.getAlpha(), 0);
                        animatorSet.play(fadeOutHeightAnimator);
                    }
                }
            }
            animList.add(animatorSet);
        }
        return animList;
    }

    /**
     * Wraps the existing-shape morph in a list. Shapes are paired by equal data between
     * oldShapeList and the current series.
     */
    public static List<Animator> getLineSeriesAlignAnimatorListForSet(final ZChart chart, final List<DataSet> dataSets, final ZChart.ChartType chartType, final List<IShape> oldShapeList, long duration) {
        final List<Animator> animList = new ArrayList<>();
        final List<IShape> newShapes = getPlotSeriesShapeList(chartType, chart.getPlotObjects().get(chartType));
        ArrayList<Animator> animators = new ArrayList<>(2);
        animators.add(getHeightAnimationForExistingShape(oldShapeList, newShapes));
        animList.addAll(animators);
        return animList;
    }

    /**
     * For each series shape whose data is among removedDataSets, either removes it or disables it.
     * Removal acts on the list returned by the series' getShapeList, and nothing happens when the
     * series has no shapes.
     */
    static void removeOrDisableLineShapes(final ZChart chart, final List<DataSet> removedDataSets, final ZChart.ChartType chartType, boolean isToBeRemoved) {

        List<IShape> newShapes = getPlotSeriesShapeList(chartType, chart.getPlotObjects().get(chartType));
        if (removedDataSets != null && !newShapes.isEmpty()) {
            List<IShape> removableList = new ArrayList<>();
            for (IShape newIShape : newShapes) {
                DataPathShape newShape = (DataPathShape) newIShape;
                if (removedDataSets.contains((DataSet) newShape.getData())) {
                    if (isToBeRemoved) {
                        removableList.add(newShape);
                    } else {
                        newShape.setEnabled(false);
                    }
                }
            }
            if (isToBeRemoved) {
                // Removed after the loop so the list is not changed while it is being iterated.
                newShapes.removeAll(removableList);
            }
        }
    }

    /**
     * Splits the added datasets by option type: AreaRadarDataSetOption datasets grow from the
     * baseline, and all others are drawn by dash length. Length animators come first in the
     * returned list.
     */
    public static List<Animator> getLineAddAnimatorList(ZChart chart, List<DataSet> addedDataSets, ZChart.ChartType chartType, List<IShape> oldShapeList) {
        List<Animator> animList = new ArrayList<>();
        List<DataSet> lengthBased = new ArrayList<>();
        List<DataSet> heightBased = new ArrayList<>();

        for(DataSet dataSet : addedDataSets) {
            if (dataSet.getDataSetOption() instanceof AreaRadarDataSetOption) {
                heightBased.add(dataSet);
            } else {
                lengthBased.add(dataSet);
            }
        }

        // Old shapes are re-enabled first, since removeOrDisableLineShapes may have disabled them.
        for ( IShape iShape : oldShapeList ) {
            iShape.setEnabled(true);
        }
        if (!lengthBased.isEmpty()) {
            animList.addAll(getIncludeAnimationsByLength(chart, lengthBased));
        }

        if (!heightBased.isEmpty()) {
            animList.addAll(getIncludeAnimationsByHeight(chart, heightBased, chartType));
        }

        return animList;
    }

    /**
     * Same dash reveal as addAnimByLength, but without the existing-shape morph. The update
     * listener does not invalidate the chart, so redraws must come from another animator or the
     * caller.
     */
    private static List<Animator> getIncludeAnimationsByLength(final ZChart chart, List<DataSet> addedDataSets) {
        List<Animator> animators = new ArrayList<>();
        for ( final DataSet dataSet : addedDataSets ) {
            final DataPathShape shape = (DataPathShape) chart.getShapeForObject(dataSet);
            if ( shape != null ) {

                if (shape.getSubShapes() != null ) {
                    for ( IShape subShape : shape.getSubShapes() ) {
                        subShape.setEnabled(false);
                    }
                }
                MEASURE_PATH.reset();
                PathMeasure shapeMeasure = new PathMeasure(shape.getPath(MEASURE_PATH), false);

                float measurePath = shapeMeasure.getLength();
                while ( shapeMeasure.nextContour() ) {
                    measurePath += shapeMeasure.getLength();
                }

                final PathEffect originalPathEffect = shape.getPathEffect();
                shape.setPathEffect(new DashPathEffect(new float[]{0, measurePath}, 0));

                ValueAnimator dashAnimator = ValueAnimator.ofFloat(0f, measurePath);
                final float finalMeasurePath = measurePath;
                dashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float animatedValue = (float) animation.getAnimatedValue();
                        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{animatedValue, finalMeasurePath}, 0);

                        if ( originalPathEffect != null ) {
                            ComposePathEffect pathEffect = new ComposePathEffect(originalPathEffect, dashPathEffect);
                            shape.setPathEffect(pathEffect);
                        } else {
                            shape.setPathEffect(dashPathEffect);
                        }
                        if ( animation.getAnimatedFraction() == 1 ) {
                            shape.setPathEffect(originalPathEffect);
                        }
                    }
                });
                dashAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (shape.getSubShapes() != null ) {
                            for ( IShape subShape : shape.getSubShapes() ) {
                                subShape.setEnabled(true);
                            }
                        }
                    }
                });
                animators.add(dashAnimator);
            }
        }
        return animators;
    }

    /**
     * Uses the overload of getShapeForObject that takes the chart type. A null result yields an
     * empty AnimatorSet from getHeightAnimForIncludedShape.
     */
    private static List<Animator> getIncludeAnimationsByHeight(ZChart chart, List<DataSet> addedDataSets, ZChart.ChartType chartType) {
        List<Animator> animators = new ArrayList<>();
        for (DataSet dataSet: addedDataSets) {
            Animator anim = getHeightAnimForIncludedShape((DataPathShape) chart.getShapeForObject(dataSet, chartType), chart);
            animators.add(anim);
        }
        return animators;
    }

    /**
     * Only AREA and LINE count. Callers send every other type down the area-range branch and cast
     * to AreaRangePlotObject.
     */
    private static boolean isLineOrArea(ZChart.ChartType chartType) {
        return chartType == ZChart.ChartType.AREA || chartType == ZChart.ChartType.LINE ? true : false;
    }

    /**
     * Deep copy that builds new path objects with the same coordinates, so padding or animating
     * the copy leaves the source untouched. Objects of any other type are dropped.
     */
    public static ArrayList<DataPathShape.PathObject> copy(ArrayList<DataPathShape.PathObject> src){
        DUMMY_SHAPE.listOfPath.clear();
        int len = src.size();
        ArrayList<DataPathShape.PathObject> dest = new ArrayList<>(len);
        for(int i=0;i<len;i++){
            if(src.get(i) instanceof DataPathShape.LinePathObject){
                DataPathShape.LinePathObject linePathObject = (DataPathShape.LinePathObject)src.get(i);
                dest.add(new DataPathShape.LinePathObject(linePathObject.x, linePathObject.y));
            }else if(src.get(i) instanceof DataPathShape.CubicPathObject){
                DataPathShape.CubicPathObject cubicPathObject = (DataPathShape.CubicPathObject)src.get(i);
                dest.add(new DataPathShape.CubicPathObject(cubicPathObject.x, cubicPathObject.y,cubicPathObject.controlX1, cubicPathObject.controlY1,cubicPathObject.controlX2, cubicPathObject.controlY2));
            }else if(src.get(i) instanceof DataPathShape.MovePathObject){
                DataPathShape.MovePathObject movePathObject = (DataPathShape.MovePathObject)src.get(i);
                dest.add(new DataPathShape.MovePathObject(movePathObject.x, movePathObject.y));
            }else if(src.get(i) instanceof DataPathShape.ClosePathObject){
                dest.add(new DataPathShape.ClosePathObject());
            }
        }
        return dest;
    }

    /**
     * Returns null for null. Any object that is not a line, cubic or move becomes a new close
     * object.
     */
    private static DataPathShape.PathObject copy(DataPathShape.PathObject src){
        DUMMY_SHAPE.listOfPath.clear();
        if(src == null)
            return null;
        if(src instanceof DataPathShape.LinePathObject){
            DataPathShape.LinePathObject linePathObject = (DataPathShape.LinePathObject)src;
            return new DataPathShape.LinePathObject(linePathObject.x, linePathObject.y);
        }else if(src instanceof DataPathShape.CubicPathObject){
            DataPathShape.CubicPathObject cubicPathObject = (DataPathShape.CubicPathObject)src;
            return new DataPathShape.CubicPathObject(cubicPathObject.x, cubicPathObject.y,cubicPathObject.controlX1, cubicPathObject.controlY1,cubicPathObject.controlX2, cubicPathObject.controlY2);
        }else if(src instanceof DataPathShape.MovePathObject){
            DataPathShape.MovePathObject movePathObject = (DataPathShape.MovePathObject)src;
            return new DataPathShape.MovePathObject(movePathObject.x, movePathObject.y);
        }else{
            return new DataPathShape.ClosePathObject();
        }
    }

    /**
     * Walks back from index size-2 toward index 1 and returns the first object that differs from
     * the one at size-2. Move and close objects never compare as the same, so a move or close at
     * size-2 is returned itself. Returns null for lists shorter than 2 or when no object differs.
     */
    private static DataPathShape.PathObject getSecondClosePathObject(ArrayList<DataPathShape.PathObject> list){
        if(list.size()<2)
            return null;
        DataPathShape.PathObject secondToLast = list.get(list.size()-2);
        for(int i=list.size()-2; i>0  ;i--){
            DataPathShape.PathObject candidate = list.get(i);
            if(!isSame(secondToLast,candidate)){
                return candidate;
            }
        }
        return null;
    }

    /**
     * Index form of the search above with the same walk. Returns -1 in the same cases, and never
     * returns index 0.
     */
    private static int getSecondClosePathObjectIndex(ArrayList<DataPathShape.PathObject> list){
        if(list.size()<2)
            return -1;
        DataPathShape.PathObject secondToLast = list.get(list.size()-2);
        for(int i=list.size()-2; i>0  ;i--){
            DataPathShape.PathObject candidate = list.get(i);
            if(!isSame(secondToLast,candidate)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Exact float comparison, and only for line-line or cubic-cubic pairs. Every other pairing,
     * even an object with itself, is reported as different.
     */
    private static boolean isSame(DataPathShape.PathObject obj1, DataPathShape.PathObject obj2) {
        if(obj1 instanceof DataPathShape.LinePathObject && obj2 instanceof DataPathShape.LinePathObject){
            DataPathShape.LinePathObject lineObj1 = (DataPathShape.LinePathObject)obj1;
            DataPathShape.LinePathObject lineObj2 = (DataPathShape.LinePathObject)obj2;
            if(lineObj1.x == lineObj2.x && lineObj1.y == lineObj2.y)
                return true;

        }else if (obj1 instanceof DataPathShape.CubicPathObject && obj2 instanceof DataPathShape.CubicPathObject){
            DataPathShape.CubicPathObject cubicObj1 = (DataPathShape.CubicPathObject)obj1;
            DataPathShape.CubicPathObject cubicObj2 = (DataPathShape.CubicPathObject)obj2;
            if(cubicObj1.x == cubicObj2.x && cubicObj1.y == cubicObj2.y && cubicObj1.controlX1 == cubicObj2.controlX1 && cubicObj1.controlY1 == cubicObj2.controlY1 && cubicObj1.controlX2 == cubicObj2.controlX2 && cubicObj1.controlY2 == cubicObj2.controlY2)
                return true;
        }
        return false;
    }

    /**
     * Returns the series' own shape list, not a copy, so callers that change it change the series.
     * A missing plot object, series or list yields a new empty list. Types other than LINE and
     * AREA must be an AreaRangePlotObject.
     */
    private static List<IShape> getPlotSeriesShapeList(ZChart.ChartType chartType, IPlotObject plotObject){
        List<IShape> oldShapes;
        if(plotObject == null){
            return new ArrayList<>();
        }
        if(isLineOrArea(chartType)){
            PlotSeries plotSeries = ((LineAreaPlotObject)plotObject).getLineSeries();
            if(plotSeries!=null && plotSeries.getShapeList()!=null){
                oldShapes = plotSeries.getShapeList();
            }else{
                oldShapes = new ArrayList<>();
            }
        }else{
            PlotSeries plotSeries = ((AreaRangePlotObject)plotObject).getAreaRangeSeries();
            if(plotSeries!=null && plotSeries.getShapeList()!=null){
                oldShapes = plotSeries.getShapeList();
            }else{
                oldShapes = new ArrayList<>();
            }
        }
        return oldShapes;
    }

    /**
     * Works in two passes. The first pass records the neighbours and original coordinates of every
     * entry before any entry is moved, so each lookup sees unmoved data. The second pass makes
     * each entry visible and copies x, y and y0 from the neighbour with the closer y, with ties
     * going to prev. Example: y 10, next 12, prev 4 gives a distance of 2 against 6, so next is
     * used.
     */
    private static void prepareAnimSupportClassAndEntry(ZChart chart,List<Entry> entryList,HashMap<Entry, AnimSupportClass> animSupportClassHashMap) {
        for ( Entry entry : entryList ) {
            DataSet dataSet = chart.getData().getDataSetForEntry(entry);
            Entry nextVisibleHighestXEntry = chart.getNextVisibleHighestXEntry(dataSet, entry.getX());
            Entry nextVisibleLowestXEntry = chart.getNextVisibleLowestXEntry(dataSet, entry.getX());
            animSupportClassHashMap.put(entry, new AnimSupportClass(nextVisibleLowestXEntry,nextVisibleHighestXEntry,entry.getX(),entry.getY(),entry.getY0()));
        }
        for ( Entry entry : entryList ) {
            entry.isVisible = true;
            Entry nextEntry = animSupportClassHashMap.get(entry).nextEntry;
            Entry prevEntry = animSupportClassHashMap.get(entry).prevEntry;
            //choose entry value for next x datapoint with respect to difference in y
            if (nextEntry != null && prevEntry != null && !Double.isNaN(nextEntry.getY()) && !Double.isNaN(prevEntry.getY())) {
                if (Math.abs(nextEntry.getY() - entry.getY()) < Math.abs(prevEntry.getY() - entry.getY())) {
                    entry.setY(nextEntry.getY());
                    entry.setY0(nextEntry.getY0());
                    entry.setX(nextEntry.getX());
                } else {
                    entry.setY(prevEntry.getY());
                    entry.setY0(prevEntry.getY0());
                    entry.setX(prevEntry.getX());
                }
            } else if (nextEntry != null && !Double.isNaN(nextEntry.getY())) {
                entry.setY(nextEntry.getY());
                entry.setY0(nextEntry.getY0());
                entry.setX(nextEntry.getX());
            } else if (prevEntry != null && !Double.isNaN(prevEntry.getY())) {
                entry.setY(prevEntry.getY());
                entry.setY0(prevEntry.getY0());
                entry.setX(prevEntry.getX());
            }
        }
    }
}
