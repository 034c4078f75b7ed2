/*
 * Builds Android property animations that reshape radar chart shapes when whole data sets are
 * hidden or shown, when single entries are added or removed, and when the chart first appears.
 * Each animation drives a DataPathShape's listOfPath from a start path to a target path through
 * MyDataPathShapeEvaluator, and the fill sub-shape is animated alongside. For stacked radars,
 * helpers first rewrite existing shapes and build detached start shapes from snapshots of the
 * chart's stacked x/y values. Those values are merged by unionTwoArray so that adjacent layers
 * carry matching points. Every flow rebuilds the chart or regenerates shapes at fixed points, so
 * the order of visibility changes, snapshots and shape lookups matters.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption;
import com.zoho.charts.model.datasetoption.LineDatasetOption;
import com.zoho.charts.plot.ShapeGenerator.RadarPlotShapeGenerator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.RadarPlotOptions;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.MyDataPathShapeEvaluator;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.RadarPlotObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * All members are static. Apart from the X_COUNT_MAP scratch map the helpers keep no state of
 * their own. They read the radar plot object from mChart.getPlotObjects() under
 * ZChart.ChartType.RADAR and cast it to RadarPlotObject, so every caller must pass a chart that
 * holds a radar plot.
 */
public class RadarHelper {
    public static float getInnerRadius(ZChart chart) {
        // The inner radius is the radius PieHelper computes for the chart, scaled by the radar
        // options' innerRadiusPercent. For example, a radius of 200 with innerRadiusPercent 0.25
        // gives 50. The cast expects the RADAR entry of the plot options to be a RadarPlotOptions.
        return PieHelper.getRadius(chart) * ((RadarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.RADAR)).innerRadiusPercent;
    }

    /**
     * Entry point for hiding whole sets. The visible flag is cleared on every set before either
     * branch runs. Both branches call notifyDataSetChanged and depend on that flag so the rebuilt
     * shapes and stacked values leave these sets out; they also use it when they walk for visible
     * neighbours.
     */
    public static void removeDataSets(ZChart mChart, List<DataSet> dataSetList, long delay) {
        for (DataSet dataSet : dataSetList) {
            dataSet.setVisible(false);
        }
        // Stacked radars merge each hidden layer into the visible layer beneath it and slide the
        // layers above down. Non-stacked radars fade the hidden shapes out while the remaining
        // shapes move to their rebuilt paths.
        if (mChart.isStack(ZChart.ChartType.RADAR)) {
            hideDataSetAndAlignPlotForStack(mChart, dataSetList, delay);
        } else {
            hideDataSetAndAlignPlotForNonStack(mChart, dataSetList, delay);
        }
    }

    /**
     * Unlike removeDataSets, this method leaves visibility alone and each branch sets the flags
     * itself. The stacked branch has to toggle them several times to take snapshots of both the
     * layout without the new sets and the layout with them.
     */
    public static void addDataSets(ZChart mChart, List<DataSet> dataSetList, long delay) {
        if (mChart.isStack(ZChart.ChartType.RADAR)) {
            addDataSetForStack(mChart, dataSetList, delay);
        } else {
            addDataSetsForNonStack(mChart, dataSetList, delay);
        }
    }
    /**
     * Fades out the shapes of sets that are already marked hidden, while the remaining shapes move
     * from their old paths to the rebuilt ones. The old list is read before notifyDataSetChanged
     * and the final list after it, so the two lists hold the before and after shapes of the same
     * sets.
     */
    public static void hideDataSetAndAlignPlotForNonStack(final ZChart mChart, final List<DataSet> dataSetListForDelete, long delay) {
        // Read before the rebuild, so this list holds the shapes as currently drawn, including
        // those of the sets being hidden. It is the source of every start path and the list
        // scanned for shapes to fade.
        List<IShape> shapeList1 = ((RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR)).getRadarSeries().getShapeList();
        mChart.notifyDataSetChanged(false);
        // Read after the rebuild. The loop below adds each removed shape to this list for the
        // length of its fade and takes it out again in the fade animator's end listener.
        final List<IShape> finalShapeList = ((RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR)).getRadarSeries().getShapeList();
        // The movement of the existing shapes comes from LineAreaHelper. The fade animators are
        // played in this same set, so the single setDuration call below times both the movement
        // and the fades.
        AnimatorSet animatorSet = LineAreaHelper.getHeightAnimationForExistingShape(shapeList1, finalShapeList);
        for (IShape iShape : shapeList1) {
            final AbstractShape removedShape = (AbstractShape) iShape;
            // List.contains compares the shape's data with equals against the deletion list. Only
            // shapes whose data is being deleted are faded; every other old shape is handled by
            // the LineAreaHelper animation.
            if (dataSetListForDelete.contains(removedShape.getData())) {
                finalShapeList.add(removedShape);
                // Alpha falls from the shape's current value to 0. The shape keeps drawing during
                // this time only because it was just added back to the final list.
                ValueAnimator animator = CommonHelper.getInterpolateAlphaAnimation(removedShape, mChart, removedShape.getAlpha(), 0);
                // Sub-shapes other than the fill are switched off through
                // setEnableForSubShapeExceptFill, so only the outline and its fill take part in
                // the fade.
                LineAreaHelper.setEnableForSubShapeExceptFill(removedShape.getSubShapes(), false);
                animatorSet.play(animator);
                // When the fade ends, the shape leaves the final list so it is no longer drawn.
                // This removal relies on the list reference captured before the loop still being
                // the list the plot uses.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finalShapeList.remove(removedShape);
                    }
                });
                // The fill fades in parallel from its own current alpha. A shape without a fill
                // gets only the outline fade.
                DataPathShape fillPath = LineAreaHelper.getFillShapeFromDataPathShape((DataPathShape) removedShape);
                if(fillPath != null) {
                    animatorSet.play(CommonHelper.getInterpolateAlphaAnimation(fillPath, mChart, fillPath.getAlpha(), 0));
                }
            }
        }
        // FunnelHelper's dummy animator is played with the rest. AnimatorSet.setDuration on the
        // next line overrides the duration of every child animator, so delay sets the length of
        // the whole transition.
        animatorSet.play(FunnelHelper.getDummyAnimator(mChart));
        animatorSet.setDuration(delay);
        // true marks this as a deletion for CommonHelper's notification listener;
        // addDataSetsForNonStack passes false to the same helper. The set is started at once, so
        // callers must already have hidden the sets, as removeDataSets does.
        CommonHelper.addAnimationNotificationListener(mChart, animatorSet, dataSetListForDelete, true);
        animatorSet.start();
    }

    /**
     * Merges each hidden layer of a stacked radar into the visible layer beneath it while the
     * layers above slide down. The work is split around one notifyDataSetChanged. Before it, the
     * method takes snapshots and rewrites the old shapes so that their points line up. After it,
     * it reads the final values and shapes and builds the animators from old to final.
     */
    public static void hideDataSetAndAlignPlotForStack(final ZChart mChart, final List<DataSet> removedSetsList, long delay) {
        RadarPlotObject radarPlotObject = (RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR);
        // Without an existing radar series there is nothing to animate. The sets stay hidden, but
        // the chart is not rebuilt here.
        if (radarPlotObject == null || radarPlotObject.getRadarSeries() == null || radarPlotObject.getRadarSeries().getShapeList() == null)
            return;
        // These are the shapes drawn before the change. The list supplies every start path, and
        // through getRemovedOldPreviousDataSetMapDatSetMap it also records which layer sat
        // directly beneath each removed one.
        List<IShape> shapeListBeforeDataChange = radarPlotObject.getRadarSeries().getShapeList();
        // Maps the first visible set after each removed set to that removed set. The removed sets
        // are already invisible, so a run of them shares one follower and the later put replaces
        // the earlier. For example, with B and C hidden and D visible after them, the map ends as
        // D to C.
        LinkedHashMap<DataSet, DataSet> removedNextSetOldPreSetMap = getNextDatSetMap(mChart.getData().getDataSets(), removedSetsList);
        // Maps each removed set to the set whose shape came just before it in the old shape list.
        // The value is null when the removed set was first in that list or had no shape there.
        LinkedHashMap<DataSet, DataSet> removedOldPreSetMap = getRemovedOldPreviousDataSetMapDatSetMap(shapeListBeforeDataChange, removedSetsList);
        // The keys are the visible followers. They are left out of the generic height animation
        // because mergeStackAnimForNextOfRemovedSet builds their motion instead.
        final ArrayList<DataSet> nextSetList = new ArrayList<>(removedNextSetOldPreSetMap.keySet());
        // The values are the removed sets that have a visible follower. The two next-of helpers
        // iterate over them.
        final ArrayList<DataSet> nextOldPrevSetList = new ArrayList<>(removedNextSetOldPreSetMap.values());
        // Snapshot of the stacked values taken before the rebuild. The HashMap copy constructor
        // copies only the outer map, which is keyed by axis index; under it sit data set index,
        // then an ordered map of double arrays. Throughout this class, element 0 of those arrays
        // is used as x and element 1 as y.
        final HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> previousYValues = new HashMap<>(mChart.getFinalYDataValues());
        //used to get final shape path
        updateRemovedOldShape(mChart, removedOldPreSetMap, radarPlotObject, previousYValues);
        // updateRemovedOldShape (on the line above) and updateNextOldShape both rewrite shapes
        // that still belong to the pre-change plot state, using only pre-change values. They must
        // run before notifyDataSetChanged replaces those shapes. The first reshapes each removed
        // layer onto the layer beneath it; the second reshapes each follower.
        updateNextOldShape(mChart, nextOldPrevSetList, radarPlotObject, previousYValues);
        ArrayList<IShape> removedShapes = new ArrayList<>();
        // The removed shapes are collected from the plot object before the rebuild, while they are
        // still the shapes that updateRemovedOldShape has just rewritten.
        for (DataSet removedDataSet : removedSetsList) {
            IShape removedIShape = radarPlotObject.getShapeForObject(removedDataSet);
            if (removedIShape != null) {
                removedShapes.add(removedIShape);
            }
        }
        // Rebuild with the sets hidden. finalYValues and the shape list read after this point
        // describe the target layout.
        mChart.notifyDataSetChanged(false);
        final HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYValues = mChart.getFinalYDataValues();
        // The series is read again from the same plot object after the rebuild. If it is gone, the
        // rewritten paths are dropped and the method returns without animating.
        if (radarPlotObject.getRadarSeries() == null || radarPlotObject.getRadarSeries().getShapeList() == null)
            return;
        List<IShape> finalShapeList = radarPlotObject.getRadarSeries().getShapeList();
        // The followers are excluded because their animation comes from
        // mergeStackAnimForNextOfRemovedSet, which starts from the old shapes that
        // updateNextOldShape rewrote.
        AnimatorSet animatorSet = getHeightAnimationForExistingShape(shapeListBeforeDataChange, finalShapeList, nextSetList);
        // removedOldPreSetMap still holds every removed set, including those with no visible
        // follower, so every removed layer gets a merge or collapse animator.
        AnimatorSet mergeAnim = mergeStackAnimForRemovedSet(mChart, removedOldPreSetMap, shapeListBeforeDataChange, previousYValues, finalYValues);
        animatorSet.play(mergeAnim);
        //animate for next of removed set
        AnimatorSet mergeAnimNext = mergeStackAnimForNextOfRemovedSet(mChart, nextOldPrevSetList, shapeListBeforeDataChange, previousYValues, finalYValues);
        // Played into the same set so that the followers slide down at the same time as the
        // removed layers merge.
        animatorSet.play(mergeAnimNext);
        animatorSet.play(CommonHelper.getInvalidateAnimator(mChart));
        // The removed shapes go back into the rebuilt list so they keep drawing while they merge
        // into the layer beneath. The rebuild in the end listener leaves them out again.
        finalShapeList.addAll(removedShapes);
        animatorSet.setDuration(delay);
        // Touch stays off for the whole run. At the end a second notifyDataSetChanged regenerates
        // every shape, so the widened paths written for the animation are not kept. Touch then
        // comes back, and the action listener is told of the deletion with a null entry.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mChart.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mChart.notifyDataSetChanged(false);
                mChart.setTouchEnabled(true);
                if (mChart.getChartActionListener() != null) {
                    mChart.getChartActionListener().onEntryDeleted(mChart, null, removedSetsList, true);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * For each removed set, builds an animator that moves its pre-change shape onto the final
     * outline of the nearest visible set beneath it, or into the chart centre if there is none.
     * Any exception ends the loop and is logged, and the set returned still holds the animators
     * made before the failure.
     */
    public static AnimatorSet mergeStackAnimForRemovedSet(ZChart mChart, LinkedHashMap<DataSet, DataSet> removedOldPreSetMap, List<IShape> shapeList, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> previousYValues, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYValues) {
        AnimatorSet animatorSet = new AnimatorSet();
        try {
            ArrayList<DataSet> removedSetList = new ArrayList<>(removedOldPreSetMap.keySet());
            RadarPlotObject radarPlotObject = (RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR);
            if(radarPlotObject == null || radarPlotObject.getRadarSeries() == null || radarPlotObject.getRadarSeries().getShapeList() == null) {
                return animatorSet;
            }

            //animator for removed data set
            for (DataSet removedDataSet : removedSetList) {
                // The shape is looked up by reference in the pre-change list. A removed set
                // without an old shape is skipped by the null check further down.
                DataPathShape removedShape = (DataPathShape) getShapeForObject(shapeList, removedDataSet);
                DataPathShape removedFillShape = LineAreaHelper.getFillShapeFromDataPathShape(removedShape);
                //removed set index
                int removedSetIndex = mChart.getData().getIndexOfDataSet(removedDataSet);
                // The walk goes down from the removed set to the first visible set. Despite the
                // names, nextXIndex and nextDataSet refer to the layer beneath. For sets A, B, C
                // with B and C removed, C's walk skips hidden B and stops at A, at index 0.
                int nextXIndex = removedSetIndex - 1;
                //get previous visible data set
                DataSet nextDataSet = null;
                while (nextXIndex >= 0) {
                    DataSet aDataSet = mChart.getData().getDataSetByIndex(nextXIndex);
                    if (aDataSet.isVisible()) {
                        nextDataSet = aDataSet;
                        break;
                    }
                    nextXIndex--;
                }

                if (removedShape != null) {
                    DataPathShape newShape;
                    if (nextDataSet != null) {
                        DataPathShape mergedRemovedShape = new DataPathShape();
                        // The removed layer's own values come from the snapshot taken before the
                        // change, while the layer beneath comes from after it. The target
                        // therefore reflects the new stacking.
                        HashMap<Integer, double[]> removedXY = previousYValues.get(removedDataSet.getAxisIndex()).get(removedSetIndex);
                        HashMap<Integer, double[]> nextSetXY = finalYValues.get(nextDataSet.getAxisIndex()).get(nextXIndex);
                        double[] removedX = Utils.collectionToDoubleArray(removedXY.values(), 0);
                        double[] mergePreX = Utils.collectionToDoubleArray(nextSetXY.values(), 0);
                        double[] mergePreY = Utils.collectionToDoubleArray(nextSetXY.values(), 1);
                        ArrayList<Double> tempX = new ArrayList<>();
                        ArrayList<Double> tempY = new ArrayList<>();
                        DataSet newPreSet = removedOldPreSetMap.get(removedDataSet);
                        double[] afterShapeX;
                        double[] afterShapeY;
                        // Same-neighbour case: the layer beneath in the final layout is the one
                        // that sat directly under the removed set before. The target is that
                        // layer's final outline, given extra points wherever the removed set holds
                        // an x position more often.
                        if (nextDataSet.equals(newPreSet)) {
                            // Example: removed x [0, 1, 1] merged into the layer beneath with x
                            // [0, 1] and y [4, 6] gives x [0, 1, 1] and y [4, 6, 6]. The target
                            // then has as many points per x position as the removed path.
                            unionTwoArray(removedX, mergePreX, mergePreY, tempX, tempY);
                            afterShapeX = new double[tempX.size()];
                            afterShapeY = new double[tempX.size()];
                            for (int i = 0; i < tempX.size(); i++) {
                                afterShapeX[i] = tempX.get(i);
                                afterShapeY[i] = tempY.get(i);
                            }
                            // The path is generated with nextDataSet's options, but only its
                            // listOfPath is kept, placed in a new DataPathShape.
                            DataPathShape afterShape = RadarPlotShapeGenerator.generate(mChart, nextDataSet, afterShapeX, afterShapeY);
                            newShape = new DataPathShape();
                            newShape.listOfPath = afterShape.listOfPath;
                            if(removedFillShape != null) {
                                // The same arrays are passed as both edges of generateStackFill,
                                // so both edges of the removed fill's target follow the target
                                // outline. The cast requires the lower set's options to be an
                                // AreaRadarDataSetOption.
                                mergedRemovedShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(afterShapeX, afterShapeX, afterShapeY, afterShapeY, mChart, nextDataSet, ((AreaRadarDataSetOption) nextDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                            }
                        } else {
                            // The old neighbour differs from the visible layer beneath, which
                            // happens when the layer directly under this one was removed in the
                            // same call. The removed x positions are first merged into that old
                            // neighbour's pre-change values, and the result is then merged into
                            // the final layer beneath, so the target carries points from all
                            // three.
                            int newPreSetIndex = mChart.getData().getIndexOfDataSet(newPreSet);
                            HashMap<Integer, double[]> newPreSetXY = previousYValues.get(newPreSet.getAxisIndex()).get(newPreSetIndex);
                            double[] newPreSetX = Utils.collectionToDoubleArray(newPreSetXY.values(), 0);
                            double[] newPreSetY = Utils.collectionToDoubleArray(newPreSetXY.values(), 1);
                            unionTwoArray(removedX, newPreSetX, newPreSetY, tempX, tempY);
                            double[] beforeX = new double[tempX.size()];
                            double[] beforeY = new double[tempX.size()];
                            for (int i = 0; i < tempX.size(); i++) {
                                beforeX[i] = tempX.get(i);
                                beforeY[i] = tempY.get(i);
                            }
                            unionTwoArray(beforeX, mergePreX, mergePreY, tempX, tempY);
                            afterShapeX = new double[tempX.size()];
                            afterShapeY = new double[tempX.size()];
                            for (int i = 0; i < tempX.size(); i++) {
                                afterShapeX[i] = tempX.get(i);
                                afterShapeY[i] = tempY.get(i);
                            }
                            DataPathShape afterDataPathShape = RadarPlotShapeGenerator.generate(mChart, nextDataSet, afterShapeX, afterShapeY);
                            newShape = new DataPathShape();
                            newShape.listOfPath = afterDataPathShape.listOfPath;
                            if(removedFillShape != null) {
                                mergedRemovedShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(afterShapeX, afterShapeX, afterShapeY, afterShapeY, mChart, nextDataSet, ((AreaRadarDataSetOption) nextDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                            }
                        }
                        // The target list is copied with LineAreaHelper.copy. The animator then
                        // writes into removedShape.listOfPath, which updateRemovedOldShape already
                        // rewrote to hold the same x positions.
                        DataPathShape targetShape = new DataPathShape();
                        targetShape.listOfPath = LineAreaHelper.copy(newShape.listOfPath);
                        ObjectAnimator pathMergeAnimatorSide = ObjectAnimator.ofObject(removedShape, "listOfPath", new MyDataPathShapeEvaluator(), removedShape.listOfPath, targetShape.listOfPath);
                        animatorSet.play(pathMergeAnimatorSide);
                        // Sub-shapes other than the fill are switched off for the merging shape.
                        // Nothing in this method turns them on again; the rebuild at the end drops
                        // the shape.
                        LineAreaHelper.setEnableForSubShapeExceptFill(removedShape.getSubShapes(), false);
                        if(removedFillShape != null) {
                            // The fill moves toward the stacked fill built above.
                            // mergedRemovedShape only has a path when the removed shape had a
                            // fill, which this null check guarantees.
                            ObjectAnimator fillMergeAnim = ObjectAnimator.ofObject(removedFillShape, "listOfPath", new MyDataPathShapeEvaluator(), removedFillShape.listOfPath, mergedRemovedShape.listOfPath);
                            animatorSet.play(fillMergeAnim);
                        }
                    } else {
                        //if previous dataset not available, collapse to the center
                        //for path
                        MPPointF centerPoint = mChart.getCenterOffsets();
                        // Collapse case: with no visible layer beneath, every point of a copy of
                        // the path is moved to the chart centre, including cubic control points,
                        // and the shape animates from its current path to that single point.
                        DataPathShape dataPathShape = new DataPathShape();
                        dataPathShape.listOfPath = LineAreaHelper.copy(removedShape.listOfPath);
                        for (int i = 0; i < dataPathShape.listOfPath.size(); i++) {
                            DataPathShape.PathObject pathObject = dataPathShape.listOfPath.get(i);
                            if (pathObject instanceof DataPathShape.CubicPathObject) {
                                DataPathShape.CubicPathObject cubicPathObject = ((DataPathShape.CubicPathObject) pathObject);
                                cubicPathObject.controlX1 = centerPoint.x;
                                cubicPathObject.controlY1 = centerPoint.y;
                                cubicPathObject.controlX2 = centerPoint.x;
                                cubicPathObject.controlY2 = centerPoint.y;
                                cubicPathObject.x = centerPoint.x;
                                cubicPathObject.y = centerPoint.y;
                            } else {
                                pathObject.x = centerPoint.x;
                                pathObject.y = centerPoint.y;
                            }
                            ObjectAnimator mergenAnimatorSide = ObjectAnimator.ofObject(removedShape, "listOfPath", new MyDataPathShapeEvaluator(), removedShape.listOfPath, dataPathShape.listOfPath);
                            animatorSet.play(mergenAnimatorSide);
                            LineAreaHelper.setEnableForSubShapeExceptFill(removedShape.getSubShapes(), false);
                        }
                        //for fill path
                        DataPathShape fillPathShape = LineAreaHelper.getFillShapeFromDataPathShape(removedShape);
                        // The fill collapses the same way. It is read again from the removed shape
                        // through LineAreaHelper.getFillShapeFromDataPathShape, and its copy has
                        // every coordinate set to the centre.
                        if (fillPathShape != null) {
                            DataPathShape fillDataPathShape = new DataPathShape();
                            fillDataPathShape.listOfPath = LineAreaHelper.copy(fillPathShape.listOfPath);
                            for (int i = 0; i < fillDataPathShape.listOfPath.size(); i++) {
                                DataPathShape.PathObject pathObject = fillDataPathShape.listOfPath.get(i);
                                if (pathObject instanceof DataPathShape.CubicPathObject) {
                                    DataPathShape.CubicPathObject cubicPathObject = ((DataPathShape.CubicPathObject) pathObject);
                                    cubicPathObject.controlX1 = centerPoint.x;
                                    cubicPathObject.controlY1 = centerPoint.y;
                                    cubicPathObject.controlX2 = centerPoint.x;
                                    cubicPathObject.controlY2 = centerPoint.y;
                                    cubicPathObject.x = centerPoint.x;
                                    cubicPathObject.y = centerPoint.y;
                                } else {
                                    pathObject.x = centerPoint.x;
                                    pathObject.y = centerPoint.y;
                                }
                                ObjectAnimator mergenAnimatorSide = ObjectAnimator.ofObject(fillPathShape, "listOfPath", new MyDataPathShapeEvaluator(), fillPathShape.listOfPath, fillDataPathShape.listOfPath);
                                animatorSet.play(mergenAnimatorSide);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any exception thrown while the animators are built is only logged. Callers still
            // receive an AnimatorSet, which may hold none of the merge animators or only some of
            // them.
            Log.e("merge anim", "error in creating merge anim");
        }
        return animatorSet;
    }

    /**
     * Animates each added layer from the start shape made by generateStartingShapeForAddedSets to
     * its final shape. First it overwrites the final shape's path, and its fill, with a version
     * that also has points at the x positions of the layer beneath. The rebuild at the end of
     * addDataSetForStack regenerates the real paths afterwards.
     */
    public static AnimatorSet mergeStackAnimForAddedSet(ZChart mChart, LinkedHashMap<DataSet, DataSet> addAndOldPreSetMap, HashMap<DataSet, DataPathShape> oldShapeList, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYValues) {
        AnimatorSet animatorSet = new AnimatorSet();
        try {
            ArrayList<DataSet> addedSetList = new ArrayList<>(addAndOldPreSetMap.keySet());
            RadarPlotObject radarPlotObject = (RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR);
            if(radarPlotObject == null || radarPlotObject.getRadarSeries() == null || radarPlotObject.getRadarSeries().getShapeList() == null) {
                return animatorSet;
            }

            //animator for added data set
            for (DataSet addedDataSet : addedSetList) {
                // The start shape comes from the map that generateStartingShapeForAddedSets
                // filled. A set missing from it, for example because that method stopped at an
                // exception, is skipped just below.
                DataPathShape oldShape = oldShapeList.get(addedDataSet);
                // This is the set that was visible just beneath while the added sets were still
                // hidden, or null if there was none.
                DataSet newPreSet = addAndOldPreSetMap.get(addedDataSet);
                //added set index
                int addDataSetIndex = mChart.getData().getIndexOfDataSet(addedDataSet);
                // Both indexes are positions in the full data set list, which the show and hide
                // steps do not change. They index finalYValues below.
                int addNewPreDataSetIndex = mChart.getData().getIndexOfDataSet(newPreSet);
                if (oldShape == null) {
                    continue;
                }

                DataPathShape finalAddedShape;
                if (newPreSet != null) {
                    //get previous visible data set
                    int preXIndex = addDataSetIndex - 1;
                    // Now that the added sets are visible, the nearest visible set beneath may be
                    // another set added in the same call. That is why it is compared with
                    // newPreSet below.
                    DataSet preXDataSet = null;
                    while (preXIndex >= 0) {
                        DataSet aDataSet = mChart.getData().getDataSetByIndex(preXIndex);
                        if (aDataSet.isVisible()) {
                            preXDataSet = aDataSet;
                            break;
                        }
                        preXIndex--;
                    }

                    // The final shape from the rebuilt plot object. Its listOfPath is replaced
                    // below with a widened version.
                    finalAddedShape = (DataPathShape) radarPlotObject.getShapeForObject(addedDataSet);
                    //x and y after added
                    HashMap<Integer, double[]> addedAfterXY = finalYValues.get(addedDataSet.getAxisIndex()).get(addDataSetIndex);
                    // All values here are read from finalYValues, the layout with the added sets
                    // visible.
                    HashMap<Integer, double[]> newPreSetXY = finalYValues.get(newPreSet.getAxisIndex()).get(addNewPreDataSetIndex);
                    double[] addedX = Utils.collectionToDoubleArray(addedAfterXY.values(), 0);
                    double[] addedY = Utils.collectionToDoubleArray(addedAfterXY.values(), 1);
                    double[] newPreAddedX = Utils.collectionToDoubleArray(newPreSetXY.values(), 0);
                    double[] newPreAddedY = Utils.collectionToDoubleArray(newPreSetXY.values(), 1);
                    ArrayList<Double> tempX = new ArrayList<>();
                    ArrayList<Double> tempY = new ArrayList<>();
                    // Same-neighbour case: the outline is the added layer's final values, widened
                    // with the x positions of the layer beneath. The fill base is built the other
                    // way round: the beneath layer's values, widened with the added x positions.
                    if (newPreSet.equals(preXDataSet)) {
                        unionTwoArray(newPreAddedX, addedX, addedY, tempX, tempY);
                        double[] afterX = new double[tempX.size()];
                        double[] afterY = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            afterX[i] = tempX.get(i);
                            afterY[i] = tempY.get(i);
                        }
                        //path
                        finalAddedShape.listOfPath = RadarPlotShapeGenerator.generate(mChart, addedDataSet, afterX, afterY).listOfPath;
                        //fill path
                        DataPathShape addedFillShape = LineAreaHelper.getFillShapeFromDataPathShape(finalAddedShape);
                        if (addedFillShape != null) {
                            // The temp lists are reused; unionTwoArray clears them before each
                            // merge.
                            unionTwoArray(addedX, newPreAddedX, newPreAddedY, tempX, tempY);
                            double[] fillX = new double[tempX.size()];
                            double[] fillY = new double[tempX.size()];
                            for (int i = 0; i < tempX.size(); i++) {
                                fillX[i] = tempX.get(i);
                                fillY[i] = tempY.get(i);
                            }
                            // generateStackFill gets the widened outline as one edge and the
                            // beneath-based arrays as the other. The cast requires
                            // AreaRadarDataSetOption options on the added set.
                            addedFillShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(afterX, fillX, afterY, fillY, mChart, addedDataSet, ((AreaRadarDataSetOption) addedDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                        }
                    } else {
                        // Another added set now sits between this set and its old neighbour. For
                        // the outline, the old neighbour's x positions are merged into that set's
                        // final values, and the result into the added layer's, so the outline
                        // covers points from all three sets.
                        HashMap<Integer, double[]> preSetXY = finalYValues.get(preXDataSet.getAxisIndex()).get(preXIndex);
                        double[] preX = Utils.collectionToDoubleArray(preSetXY.values(), 0);
                        double[] preY = Utils.collectionToDoubleArray(preSetXY.values(), 1);
                        unionTwoArray(newPreAddedX, preX, preY, tempX, tempY);
                        double[] beforeX = new double[tempX.size()];
                        double[] beforeY = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            beforeX[i] = tempX.get(i);
                            beforeY[i] = tempY.get(i);
                        }
                        unionTwoArray(beforeX, addedX, addedY, tempX, tempY);
                        double[] afterX = new double[tempX.size()];
                        double[] afterY = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            afterX[i] = tempX.get(i);
                            afterY[i] = tempY.get(i);
                        }
                        //path
                        finalAddedShape.listOfPath = RadarPlotShapeGenerator.generate(mChart, addedDataSet, afterX, afterY).listOfPath;
                        //fill path
                        DataPathShape addedFillShape = LineAreaHelper.getFillShapeFromDataPathShape(finalAddedShape);
                        if (addedFillShape != null) {
                            // The fill base merges the old neighbour's x positions into the added
                            // layer, and then merges that into the intermediate set's final
                            // values. The base therefore follows the layer now directly beneath.
                            unionTwoArray(newPreAddedX, addedX, addedY, tempX, tempY);
                            double[] fillX = new double[tempX.size()];
                            double[] fillY = new double[tempX.size()];
                            for (int i = 0; i < tempX.size(); i++) {
                                fillX[i] = tempX.get(i);
                                fillY[i] = tempY.get(i);
                            }
                            unionTwoArray(fillX, preX, preY, tempX, tempY);
                            double[] fillXUpdate = new double[tempX.size()];
                            double[] fillYUpdate = new double[tempX.size()];
                            for (int i = 0; i < tempX.size(); i++) {
                                fillXUpdate[i] = tempX.get(i);
                                fillYUpdate[i] = tempY.get(i);
                            }
                            addedFillShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(afterX, fillXUpdate, afterY, fillYUpdate, mChart, addedDataSet, ((AreaRadarDataSetOption) addedDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                        }
                    }
                } else {
                    // When nothing was visible beneath before the add, the final shape is used
                    // unchanged as the end of the animation.
                    finalAddedShape = (DataPathShape) radarPlotObject.getShapeForObject(addedDataSet);
                }

                ObjectAnimator pathAddAnimatorSide;
                // The start path comes from the detached start shape, and the end path is the
                // final shape's listOfPath as it stands now. The animator writes into
                // finalAddedShape, which is part of the rebuilt shape list.
                pathAddAnimatorSide = ObjectAnimator.ofObject(finalAddedShape, "listOfPath", new MyDataPathShapeEvaluator(),
                        oldShape.listOfPath, finalAddedShape.listOfPath);
                animatorSet.play(pathAddAnimatorSide);
                LineAreaHelper.setEnableForSubShapeExceptFill(finalAddedShape.getSubShapes(), false);
                DataPathShape oldFillShape = LineAreaHelper.getFillShapeFromDataPathShape(oldShape);
                DataPathShape finalFillShape = LineAreaHelper.getFillShapeFromDataPathShape(finalAddedShape);
                // The fill animates only when both the start shape and the final shape have a fill
                // sub-shape. generateStartingShapeForAddedSets always attaches one to its start
                // shapes.
                if (oldFillShape != null && finalFillShape != null) {
                    ObjectAnimator fillPathAddAnimatorSide = ObjectAnimator.ofObject(finalFillShape, "listOfPath", new MyDataPathShapeEvaluator(),
                            oldFillShape.listOfPath, finalFillShape.listOfPath);
                    animatorSet.play(fillPathAddAnimatorSide);
                }
            }
        } catch (Exception e) {
            Log.e("merge anim", "error in creating merge anim for added set");
        }
        return animatorSet;
    }

    /**
     * For each removed set that had a visible follower, slides the follower from its pre-change
     * shape, as rewritten by updateNextOldShape, down to its final shape. The final shape's path
     * and fill are rewritten first to include the x positions of the removed set and of the
     * visible layer beneath. Errors are logged, and the animators built so far are kept.
     */
    public static AnimatorSet mergeStackAnimForNextOfRemovedSet(ZChart mChart, List<DataSet> nextOldPrevSetList, List<IShape> shapeListBeforeDataChange, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> previousYValues, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYValues) {
        AnimatorSet animatorSet = new AnimatorSet();
        try {
            RadarPlotObject radarPlotObject = (RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR);
            if(radarPlotObject == null || radarPlotObject.getRadarSeries() == null || radarPlotObject.getRadarSeries().getShapeList() == null) {
                return animatorSet;
            }

            //animator for the data set following each removed data set
            for (DataSet nextDataSet : nextOldPrevSetList) {
                // Here the loop variable is the removed set itself, so nextSetIndex is the removed
                // set's index in the full list.
                int nextSetIndex = mChart.getData().getIndexOfDataSet(nextDataSet);
                //get previous
                int preXIndex = nextSetIndex - 1;
                // The backward walk finds the visible layer that now sits beneath the removed set.
                // The removed sets are already hidden, so they are skipped.
                DataSet preXDataSet = null;
                while (preXIndex >= 0) {
                    DataSet aDataSet = mChart.getData().getDataSetByIndex(preXIndex);
                    if (aDataSet.isVisible()) {
                        preXDataSet = aDataSet;
                        break;
                    }
                    preXIndex--;
                }
                //get next data set of removed set
                int afterIndex = nextSetIndex + 1;
                // The forward walk finds the follower. A run of removed sets is skipped because
                // they are already hidden.
                DataSet aftrDataSet = null;
                while (afterIndex < mChart.getData().getDataSetCount()) {
                    DataSet aDataSet = mChart.getData().getDataSetByIndex(afterIndex);
                    if (aDataSet.isVisible()) {
                        aftrDataSet = aDataSet;
                        break;
                    }
                    afterIndex++;
                }

                // The start path is the follower's shape in the pre-change list. getShapeForObject
                // returns null for a null set, so a removed set with no follower ends up at the
                // continue below.
                DataPathShape fromShape = (DataPathShape) getShapeForObject(shapeListBeforeDataChange, aftrDataSet);
                if (fromShape == null) {
                    continue;
                }
                DataPathShape toShape;
                if (preXDataSet != null) {
                    // The end shape is the follower's shape after the rebuild.
                    toShape = (DataPathShape) radarPlotObject.getShapeForObject(aftrDataSet);
                    DataPathShape toFillShape = LineAreaHelper.getFillShapeFromDataPathShape(toShape);
                    //x and y of before and after set
                    HashMap<Integer, double[]> beforeAfterSetXY = previousYValues.get(nextDataSet.getAxisIndex()).get(nextSetIndex);
                    HashMap<Integer, double[]> afterNewSetXY = finalYValues.get(preXDataSet.getAxisIndex()).get(preXIndex);
                    HashMap<Integer, double[]> afterSetXY = finalYValues.get(aftrDataSet.getAxisIndex()).get(afterIndex);
                    // beforeAfterSet holds the removed set's values from before the change,
                    // afteropenSet the beneath layer's after it, and afterNewSet the follower's
                    // after it.
                    double[] beforeAfterSetX = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 0);
                    double[] afterNewSetX = Utils.collectionToDoubleArray(afterSetXY.values(), 0);
                    double[] afteropenSetX = Utils.collectionToDoubleArray(afterNewSetXY.values(), 0);
                    double[] beforeAfterSetY = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 1);
                    double[] afterNewSetY = Utils.collectionToDoubleArray(afterSetXY.values(), 1);
                    double[] afteropenSetY = Utils.collectionToDoubleArray(afterNewSetXY.values(), 1);
                    //addition of x and y and sort
                    ArrayList<Double> tempX = new ArrayList<>();
                    ArrayList<Double> tempY = new ArrayList<>();
                    // The outline merges the layer beneath into the removed values, then that
                    // result into the follower's final values. If every set has x [0, 1, 2] but
                    // the removed set has [0, 1, 1, 2], the follower's outline gains a second
                    // point at x 1, repeating its y there.
                    unionTwoArray(afteropenSetX, beforeAfterSetX, beforeAfterSetY, tempX, tempY);
                    double[] beforeX = new double[tempX.size()];
                    double[] beforeY = new double[tempX.size()];
                    for (int i = 0; i < tempX.size(); i++) {
                        beforeX[i] = tempX.get(i);
                        beforeY[i] = tempY.get(i);
                    }
                    unionTwoArray(beforeX, afterNewSetX, afterNewSetY, tempX, tempY);
                    double[] afterX = new double[tempX.size()];
                    double[] afterY = new double[tempX.size()];
                    for (int i = 0; i < tempX.size(); i++) {
                        afterX[i] = tempX.get(i);
                        afterY[i] = tempY.get(i);
                    }
                    toShape.listOfPath = RadarPlotShapeGenerator.generate(mChart, aftrDataSet, afterX, afterY).listOfPath;
                    //fill path
                    if (toFillShape != null) {
                        // The fill base merges the removed x positions into the follower's final
                        // values and then into the beneath layer's final values. The base
                        // therefore follows the layer beneath, with extra points where the other
                        // two sets repeat an x position.
                        unionTwoArray(beforeAfterSetX, afterNewSetX, afterNewSetY, tempX, tempY);
                        beforeX = new double[tempX.size()];
                        beforeY = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            beforeX[i] = tempX.get(i);
                            beforeY[i] = tempY.get(i);
                        }
                        unionTwoArray(beforeX, afteropenSetX, afteropenSetY, tempX, tempY);
                        double[] fillX = new double[tempX.size()];
                        double[] fillY = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            fillX[i] = tempX.get(i);
                            fillY[i] = tempY.get(i);
                        }
                        // The new fill is written into the follower's current fill shape before
                        // the animator below reads it as the end value.
                        toFillShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(afterX, fillX, afterY, fillY, mChart, aftrDataSet, ((AreaRadarDataSetOption) aftrDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                    }

                    //play animator
                    animatorSet.play(ObjectAnimator.ofObject(toShape, "listOfPath", new MyDataPathShapeEvaluator(), fromShape.listOfPath, toShape.listOfPath));
                    // Sub-shapes other than the fill are switched off on the follower for the
                    // slide.
                    LineAreaHelper.setEnableForSubShapeExceptFill(toShape.getSubShapes(), false);
                    //for fill
                    DataPathShape currentToFillShape = LineAreaHelper.getFillShapeFromDataPathShape(toShape);
                    DataPathShape fromShapeFill = LineAreaHelper.getFillShapeFromDataPathShape(fromShape);
                    if (currentToFillShape != null && fromShapeFill != null) {
                        animatorSet.play(ObjectAnimator.ofObject(currentToFillShape, "listOfPath", new MyDataPathShapeEvaluator(), fromShapeFill.listOfPath, currentToFillShape.listOfPath));
                    }
                    // continue skips the branch for followers with nothing visible beneath. That
                    // else branch handles a follower that ends up as the bottom visible layer.
                    continue;
                } else {
                    // Bottom-layer case: the follower's outline is used as generated, and only its
                    // fill may be reshaped.
                    toShape = (DataPathShape) radarPlotObject.getShapeForObject(aftrDataSet);
                    HashMap<Integer, double[]> beforeAfterSetXY = previousYValues.get(nextDataSet.getAxisIndex()).get(nextSetIndex);
                    HashMap<Integer, double[]> aftrDataSetXY = finalYValues.get(aftrDataSet.getAxisIndex()).get(afterIndex);
                    double[] beforeAfterSetX = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 0);
                    double[] afterNewSetX = Utils.collectionToDoubleArray(aftrDataSetXY.values(), 0);

                    //get fill path to animate
                    DataPathShape toFillShape = LineAreaHelper.getFillShapeFromDataPathShape(toShape);

                    if (toFillShape != null) {
                        //note: next old and next fill may have defferent number of path shapes so that fill path need to update differentlt
                        if (beforeAfterSetX.length > afterNewSetX.length) {
                            // The fill is rebuilt only when the removed set had more points than
                            // the follower's final values. Its base then takes the removed x
                            // positions with every y set to 0, so the base has that many points.
                            // Otherwise the generated fill is kept.
                            double[] beforeAfterSetY = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 1);
                            double[] afterNewSetY = Utils.collectionToDoubleArray(aftrDataSetXY.values(), 1);
                            for (int i = 0; i < beforeAfterSetX.length; i++) {
                                beforeAfterSetY[i] = 0;
                            }
                            toFillShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(afterNewSetX, beforeAfterSetX, afterNewSetY, beforeAfterSetY, mChart, aftrDataSet, ((AreaRadarDataSetOption) aftrDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                        }
                    }

                    // The animation runs from the follower's old outline to its final outline. The
                    // fill animates only if both shapes have a fill.
                    animatorSet.play(ObjectAnimator.ofObject(toShape, "listOfPath", new MyDataPathShapeEvaluator(), fromShape.listOfPath, toShape.listOfPath));
                    LineAreaHelper.setEnableForSubShapeExceptFill(toShape.getSubShapes(), false);
                    //for fill
                    DataPathShape fromFillShape = LineAreaHelper.getFillShapeFromDataPathShape(fromShape);
                    if (toFillShape != null && fromFillShape != null) {
                        animatorSet.play(ObjectAnimator.ofObject(toFillShape, "listOfPath", new MyDataPathShapeEvaluator(), fromFillShape.listOfPath, toFillShape.listOfPath));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("merge anim", "error in creating merge anim for next dataSet in deletion");
        }
        return animatorSet;
    }

    /**
     * Counterpart of mergeStackAnimForNextOfRemovedSet for additions. For each added set with a
     * visible follower, it slides the follower from its old shape, as rewritten by
     * updateNextOldShapeForAddition, up to its final shape. All values are read from finalYValues.
     * Errors are logged, and the animators built so far are kept.
     */
    public static AnimatorSet mergeStackAnimForNextOfAddedSet(ZChart mChart, List<DataSet> nextOldPrevSetList, List<IShape> shapeListBeforeDataChange, HashMap<DataSet, DataSet> addAndOldPreSetMap, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYValues) {
        AnimatorSet animatorSet = new AnimatorSet();
        try {
            RadarPlotObject radarPlotObject = (RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR);
            if(radarPlotObject == null || radarPlotObject.getRadarSeries() == null || radarPlotObject.getRadarSeries().getShapeList() == null) {
                return animatorSet;
            }

            //animator for the data set following each added data set
            for (DataSet addedDataSet : nextOldPrevSetList) {
                // The loop variable is the added set whose follower is animated, not the follower
                // itself.
                int addedSetIndex = mChart.getData().getIndexOfDataSet(addedDataSet);
                //get previous
                DataSet preXDataSet = addAndOldPreSetMap.get(addedDataSet);
                // The set beneath is the one recorded while the added sets were hidden, not found
                // by a fresh walk. If it is null, the lookup returns -1 and only the else branch
                // below uses the result.
                int preXIndex = mChart.getData().getIndexOfDataSet(preXDataSet);

                //get next data set of added set
                int afterIndex = addedSetIndex + 1;
                // The forward walk runs with the added sets visible, so the follower it finds can
                // itself be an added set.
                DataSet nextDataSet = null;
                while (afterIndex < mChart.getData().getDataSetCount()) {
                    DataSet aDataSet = mChart.getData().getDataSetByIndex(afterIndex);
                    if (aDataSet.isVisible()) {
                        nextDataSet = aDataSet;
                        break;
                    }
                    afterIndex++;
                }

                // The start path is the follower's shape from the list captured while the added
                // sets were hidden. A null follower gives null here and is skipped.
                DataPathShape fromShape = (DataPathShape) getShapeForObject(shapeListBeforeDataChange, nextDataSet);
                if (fromShape == null) {
                    continue;
                }
                DataPathShape toShape;
                if (preXDataSet != null) {
                    toShape = (DataPathShape) radarPlotObject.getShapeForObject(nextDataSet);
                    //x and y of before and after set
                    HashMap<Integer, double[]> beforeAfterSetXY = finalYValues.get(addedDataSet.getAxisIndex()).get(addedSetIndex);
                    HashMap<Integer, double[]> afterNewSetXY = finalYValues.get(preXDataSet.getAxisIndex()).get(preXIndex);
                    HashMap<Integer, double[]> afterSetXY = finalYValues.get(nextDataSet.getAxisIndex()).get(afterIndex);
                    double[] beforeAfterSetX = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 0);
                    double[] afterNewSetX = Utils.collectionToDoubleArray(afterSetXY.values(), 0);
                    double[] afteropenSetX = Utils.collectionToDoubleArray(afterNewSetXY.values(), 0);
                    double[] beforeAfterSetY = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 1);
                    double[] afterNewSetY = Utils.collectionToDoubleArray(afterSetXY.values(), 1);
                    //addition of x and y and sort
                    ArrayList<Double> tempX = new ArrayList<>();
                    ArrayList<Double> tempY = new ArrayList<>();
                    // For the outline, the x positions of the layer beneath are merged into the
                    // added set's final values, and that merge is then merged into the follower's
                    // final values. Only the x part of the first step is copied out, because the y
                    // values used come from the follower.
                    unionTwoArray(afteropenSetX, beforeAfterSetX, beforeAfterSetY, tempX, tempY);
                    double[] beforeX = new double[tempX.size()];
                    for (int i = 0; i < tempX.size(); i++) {
                        beforeX[i] = tempX.get(i);
                    }
                    unionTwoArray(beforeX, afterNewSetX, afterNewSetY, tempX, tempY);
                    double[] afterX = new double[tempX.size()];
                    double[] afterY = new double[tempX.size()];
                    for (int i = 0; i < tempX.size(); i++) {
                        afterX[i] = tempX.get(i);
                        afterY[i] = tempY.get(i);
                    }

                    // The rebuilt follower shape gets the widened outline as its end path.
                    toShape.listOfPath = RadarPlotShapeGenerator.generate(mChart, nextDataSet, afterX, afterY).listOfPath;
                    //for fill
                    DataPathShape toFillShape = LineAreaHelper.getFillShapeFromDataPathShape(toShape);

                    if (toFillShape != null) {
                        // The fill base merges the beneath layer's x positions into the follower's
                        // values, then merges that into the added set's final values. The base
                        // therefore follows the added layer, which now sits directly under the
                        // follower.
                        unionTwoArray(afteropenSetX, afterNewSetX, afterNewSetY, tempX, tempY);
                        double[] fillBaseX = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            fillBaseX[i] = tempX.get(i);
                        }
                        unionTwoArray(fillBaseX, beforeAfterSetX, beforeAfterSetY, tempX, tempY);
                        double[] fillX = new double[tempX.size()];
                        double[] fillY = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            fillX[i] = tempX.get(i);
                            fillY[i] = tempY.get(i);
                        }
                        toFillShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(afterX, fillX, afterY, fillY, mChart, nextDataSet, ((AreaRadarDataSetOption) nextDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                    }
                    animatorSet.play(ObjectAnimator.ofObject(toShape, "listOfPath", new MyDataPathShapeEvaluator(), fromShape.listOfPath, toShape.listOfPath));
                    LineAreaHelper.setEnableForSubShapeExceptFill(toShape.getSubShapes(), false);
                    //for fill
                    DataPathShape fromFillShape = LineAreaHelper.getFillShapeFromDataPathShape(fromShape);
                    if (toFillShape != null && fromFillShape != null) {
                        animatorSet.play(ObjectAnimator.ofObject(toFillShape, "listOfPath", new MyDataPathShapeEvaluator(), fromFillShape.listOfPath, toFillShape.listOfPath));
                    }
                    continue;
                } else {
                    // Nothing was visible beneath the added set: the follower's outline is left as
                    // generated, and only its fill base is rebuilt.
                    toShape = (DataPathShape) radarPlotObject.getShapeForObject(nextDataSet);
                    HashMap<Integer, double[]> beforeAfterSetXY = finalYValues.get(addedDataSet.getAxisIndex()).get(addedSetIndex);
                    HashMap<Integer, double[]> afterNewSetXY = finalYValues.get(nextDataSet.getAxisIndex()).get(afterIndex);
                    double[] beforeAfterSetX = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 0);
                    double[] afterNewSetX = Utils.collectionToDoubleArray(afterNewSetXY.values(), 0);
                    DataPathShape toFillShape = LineAreaHelper.getFillShapeFromDataPathShape(toShape);
                    if (toFillShape != null) {
                        ArrayList<Double> tempX;
                        ArrayList<Double> tempY;
                        tempX = new ArrayList<>();
                        tempY = new ArrayList<>();
                        double[] beforeAfterSetY = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 1);
                        double[] afterNewSetY = Utils.collectionToDoubleArray(afterNewSetXY.values(), 1);
                        //next set increased
                        unionTwoArray(afterNewSetX, beforeAfterSetX, beforeAfterSetY, tempX, tempY);
                        // The base is the added set's final values, widened where the follower
                        // holds an x position more often. The follower's own final values form the
                        // other edge.
                        double[] fillX = new double[tempX.size()];
                        double[] fillY = new double[tempY.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            fillX[i] = tempX.get(i);
                            fillY[i] = tempY.get(i);
                        }
                        toFillShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(afterNewSetX, fillX, afterNewSetY, fillY, mChart, nextDataSet, ((AreaRadarDataSetOption) nextDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                    }
                    animatorSet.play(ObjectAnimator.ofObject(toShape, "listOfPath", new MyDataPathShapeEvaluator(), fromShape.listOfPath, toShape.listOfPath));
                    LineAreaHelper.setEnableForSubShapeExceptFill(toShape.getSubShapes(), false);
                    DataPathShape fromFillShape = LineAreaHelper.getFillShapeFromDataPathShape(fromShape);
                    if (toFillShape != null && fromFillShape != null) {
                        animatorSet.play(ObjectAnimator.ofObject(toFillShape, "listOfPath", new MyDataPathShapeEvaluator(), fromFillShape.listOfPath, toFillShape.listOfPath));
                    }

                }

            }
        } catch (Exception e) {
            Log.e("merge anim", "error in creating merge anim for next dataSet in addition");
        }
        return animatorSet;
    }

    /**
     * Runs before the rebuild and rewrites the current shape of each removed set, and its fill, so
     * the path carries points at the x positions of the visible layer beneath as well as its own.
     * mergeStackAnimForRemovedSet then starts from this path. Sets with nothing visible beneath
     * are left as they are; exceptions are logged and end the pass.
     */
    private static void updateRemovedOldShape(ZChart mChart, LinkedHashMap<DataSet, DataSet> removedOldPreSetMap, RadarPlotObject radarPlotObject, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> previousYValues) {
        try {
            ArrayList<DataSet> removedDataSetList = new ArrayList<>(removedOldPreSetMap.keySet());
            for (DataSet removedDataSet : removedDataSetList) {
                //removed set index
                int removedSetIndex = mChart.getData().getIndexOfDataSet(removedDataSet);
                // This walk skips the hidden removed sets, so it reaches the layer that will sit
                // beneath once they are gone.
                int nextXIndex = removedSetIndex - 1;
                //get previous visible data set
                DataSet nextDataSet = null;
                while (nextXIndex >= 0) {
                    DataSet aDataSet = mChart.getData().getDataSetByIndex(nextXIndex);
                    if (aDataSet.isVisible()) {
                        nextDataSet = aDataSet;
                        break;
                    }
                    nextXIndex--;
                }

                if (nextDataSet != null) {
                    DataSet oldPreDataSet = removedOldPreSetMap.get(removedDataSet);
                    // Both the removed set and the layer beneath are read from the pre-change
                    // snapshot, because this method runs before notifyDataSetChanged.
                    HashMap<Integer, double[]> removedXY = previousYValues.get(removedDataSet.getAxisIndex()).get(removedSetIndex);
                    HashMap<Integer, double[]> nextSetXY = previousYValues.get(nextDataSet.getAxisIndex()).get(nextXIndex);
                    double[] removedX = Utils.collectionToDoubleArray(removedXY.values(), 0);
                    double[] mergePreX = Utils.collectionToDoubleArray(nextSetXY.values(), 0);
                    double[] removedY = Utils.collectionToDoubleArray(removedXY.values(), 1);
                    double[] mergePreY = Utils.collectionToDoubleArray(nextSetXY.values(), 1);
                    ArrayList<Double> tempX = new ArrayList<>();
                    ArrayList<Double> tempY = new ArrayList<>();

                    // When the layer beneath is the removed set's old neighbour, the outline is
                    // the removed set's values widened with the neighbour's x positions. The fill
                    // base is the neighbour's values widened with those outline x positions.
                    if (nextDataSet.equals(oldPreDataSet)) {
                        //addition of x and y and sort
                        unionTwoArray(mergePreX, removedX, removedY, tempX, tempY);
                        double[] sortedDataSetX = new double[tempX.size()];
                        double[] sortedDataSetY = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            sortedDataSetX[i] = tempX.get(i);
                            sortedDataSetY[i] = tempY.get(i);
                        }
                        //add x and y to shape path
                        DataPathShape shapeForObject1 = (DataPathShape) radarPlotObject.getShapeForObject(removedDataSet);
                        // The path is regenerated with the removed set's options and written into
                        // the shape the plot object holds for it now. That is the same shape the
                        // merge animator later finds in the pre-change list.
                        shapeForObject1.listOfPath = RadarPlotShapeGenerator.generate(mChart, removedDataSet, sortedDataSetX, sortedDataSetY).listOfPath;

                        //for fill
                        DataPathShape fillPathShape = LineAreaHelper.getFillShapeFromDataPathShape(shapeForObject1);
                        if (fillPathShape != null) {
                            unionTwoArray(sortedDataSetX, mergePreX, mergePreY, tempX, tempY);
                            double[] fillSetX = new double[tempX.size()];
                            double[] fillSetY = new double[tempX.size()];
                            for (int i = 0; i < tempX.size(); i++) {
                                fillSetX[i] = tempX.get(i);
                                fillSetY[i] = tempY.get(i);
                            }
                            fillPathShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(sortedDataSetX, fillSetX, sortedDataSetY, fillSetY, mChart, removedDataSet, ((AreaRadarDataSetOption) removedDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                        }
                    } else {
                        // The old neighbour was removed as well. The beneath layer's x positions
                        // are merged into the old neighbour's values, and then into the removed
                        // set's values, so the outline covers all three layers.
                        int oldPreDataSetIndex = mChart.getData().getIndexOfDataSet(oldPreDataSet);
                        HashMap<Integer, double[]> oldpreSetXY = previousYValues.get(oldPreDataSet.getAxisIndex()).get(oldPreDataSetIndex);
                        double[] oldPreX = Utils.collectionToDoubleArray(oldpreSetXY.values(), 0);
                        double[] oldPreY = Utils.collectionToDoubleArray(oldpreSetXY.values(), 1);
                        unionTwoArray(mergePreX, oldPreX, oldPreY, tempX, tempY);
                        double[] removedAndOldPerTmpX = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            removedAndOldPerTmpX[i] = tempX.get(i);
                        }
                        //addition of x and y and sort
                        unionTwoArray(removedAndOldPerTmpX, removedX, removedY, tempX, tempY);
                        double[] sortedDataSetX = new double[tempX.size()];
                        double[] sortedDataSetY = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            sortedDataSetX[i] = tempX.get(i);
                            sortedDataSetY[i] = tempY.get(i);
                        }
                        //add x and y to shape path
                        DataPathShape shapeForObject1 = (DataPathShape) radarPlotObject.getShapeForObject(removedDataSet);
                        shapeForObject1.listOfPath = RadarPlotShapeGenerator.generate(mChart, removedDataSet, sortedDataSetX, sortedDataSetY).listOfPath;

                        //for fill
                        DataPathShape fillPathShape = LineAreaHelper.getFillShapeFromDataPathShape(shapeForObject1);
                        if (fillPathShape != null) {
                            // The fill base merges the removed x positions into the beneath
                            // layer's values, then merges that into the old neighbour's values.
                            // The base therefore follows the old neighbour, which is where the
                            // fill currently sits.
                            unionTwoArray(removedX, mergePreX, mergePreY, tempX, tempY);
                            double[] fillSetX = new double[tempX.size()];
                            for (int i = 0; i < tempX.size(); i++) {
                                fillSetX[i] = tempX.get(i);
                            }
                            unionTwoArray(fillSetX, oldPreX, oldPreY, tempX, tempY);
                            double[] fillSetXUpdate = new double[tempX.size()];
                            double[] fillSetYUpdate = new double[tempX.size()];
                            for (int i = 0; i < tempX.size(); i++) {
                                fillSetXUpdate[i] = tempX.get(i);
                                fillSetYUpdate[i] = tempY.get(i);
                            }
                            fillPathShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(sortedDataSetX, fillSetXUpdate, sortedDataSetY, fillSetYUpdate, mChart, removedDataSet, ((AreaRadarDataSetOption) removedDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("merge anim", "error in update removed shape");
        }
    }

    /**
     * Runs before the rebuild and rewrites the current shape of the visible follower of each
     * removed set. Its start path then carries points at the x positions of the removed set and of
     * the layer beneath. Only the fill is touched when nothing visible lies beneath, and nothing
     * is done when there is no follower. Exceptions are logged and end the pass.
     */
    private static void updateNextOldShape(ZChart mChart, List<DataSet> nextOldPrevSetList, RadarPlotObject radarPlotObject, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> previousYValues) {
        try {
            for (DataSet nextDataSet : nextOldPrevSetList) {
                // The loop variable is the removed set, and nextSetIndex is its index in the full
                // list.
                int nextSetIndex = mChart.getData().getIndexOfDataSet(nextDataSet);
                int nextXIndex = nextSetIndex - 1;
                //get previous x
                int preXIndex = nextXIndex;
                DataSet preXDataSet = null;
                // The walk down skips the hidden removed sets and stops at the first visible layer
                // beneath.
                while (preXIndex >= 0) {
                    DataSet aDataSet = mChart.getData().getDataSetByIndex(preXIndex);
                    if (aDataSet.isVisible()) {
                        preXDataSet = aDataSet;
                        break;
                    }
                    preXIndex--;
                }
                //get next data set of removed set
                int afterIndex = nextSetIndex + 1;
                DataSet aftrDataSet = null;
                // The walk up finds the follower, or none if every later set is hidden.
                while (afterIndex < mChart.getData().getDataSetCount()) {
                    DataSet aDataSet = mChart.getData().getDataSetByIndex(afterIndex);
                    if (aDataSet.isVisible()) {
                        aftrDataSet = aDataSet;
                        break;
                    }
                    afterIndex++;
                }
                // Case with both neighbours: the outline merges the beneath layer's x positions
                // into the removed set's values, then merges that into the follower's values, so
                // the follower's start outline gains the merged points.
                if (preXDataSet != null && aftrDataSet != null) {
                    //case1: is there previous and after data set
                    HashMap<Integer, double[]> removedXY = previousYValues.get(nextDataSet.getAxisIndex()).get(nextSetIndex);
                    HashMap<Integer, double[]> beforeAfterSetXY = previousYValues.get(preXDataSet.getAxisIndex()).get(preXIndex);
                    HashMap<Integer, double[]> aftrDataSetXY = previousYValues.get(aftrDataSet.getAxisIndex()).get(afterIndex);
                    double[] removedX = Utils.collectionToDoubleArray(removedXY.values(), 0);
                    double[] removedY = Utils.collectionToDoubleArray(removedXY.values(), 1);
                    double[] beforeAfterSetX = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 0);
                    double[] beforeAfterSetY = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 1);
                    double[] afterSetX = Utils.collectionToDoubleArray(aftrDataSetXY.values(), 0);
                    double[] afterSetY = Utils.collectionToDoubleArray(aftrDataSetXY.values(), 1);
                    //addition of x and y and sort
                    ArrayList<Double> tempX = new ArrayList<>();
                    ArrayList<Double> tempY = new ArrayList<>();
                    unionTwoArray(beforeAfterSetX, removedX, removedY, tempX, tempY);
                    double[] removedAddedBeforeX = new double[tempX.size()];
                    for (int i = 0; i < tempX.size(); i++) {
                        removedAddedBeforeX[i] = tempX.get(i);
                    }
                    unionTwoArray(removedAddedBeforeX, afterSetX, afterSetY, tempX, tempY);
                    double[] sortedDataSetX = new double[tempX.size()];
                    double[] sortedDataSetY = new double[tempX.size()];
                    for (int i = 0; i < tempX.size(); i++) {
                        sortedDataSetX[i] = tempX.get(i);
                        sortedDataSetY[i] = tempY.get(i);
                    }
                    //add x and y to shape path
                    DataPathShape shapeForObject1 = (DataPathShape) radarPlotObject.getShapeForObject(aftrDataSet);
                    shapeForObject1.listOfPath = RadarPlotShapeGenerator.generate(mChart, aftrDataSet, sortedDataSetX, sortedDataSetY).listOfPath;

                    //for fill
                    DataPathShape fillPathShape = LineAreaHelper.getFillShapeFromDataPathShape(shapeForObject1);
                    if (fillPathShape != null) {
                        // The fill base merges the follower's x positions into the beneath layer's
                        // values, then merges that into the removed set's values. The base
                        // therefore lies on the removed layer that the follower currently rests
                        // on.
                        unionTwoArray(afterSetX, beforeAfterSetX, beforeAfterSetY, tempX, tempY);
                        double[] fillSetX = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            fillSetX[i] = tempX.get(i);
                        }
                        unionTwoArray(fillSetX, removedX, removedY, tempX, tempY);
                        double[] fillSetXUpdate = new double[tempX.size()];
                        double[] fillSetYUpdate = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            fillSetXUpdate[i] = tempX.get(i);
                            fillSetYUpdate[i] = tempY.get(i);
                        }
                        fillPathShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(sortedDataSetX, fillSetXUpdate, sortedDataSetY, fillSetYUpdate, mChart, aftrDataSet, ((AreaRadarDataSetOption) aftrDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                    }
                } else if (aftrDataSet != null) {
                    //case2 : only after and other all before
                    HashMap<Integer, double[]> removedXY = previousYValues.get(nextDataSet.getAxisIndex()).get(nextSetIndex);
                    HashMap<Integer, double[]> aftrDataSetXY = previousYValues.get(aftrDataSet.getAxisIndex()).get(afterIndex);
                    double[] removedX = Utils.collectionToDoubleArray(removedXY.values(), 0);
                    double[] removedY = Utils.collectionToDoubleArray(removedXY.values(), 1);
                    double[] afterSetX = Utils.collectionToDoubleArray(aftrDataSetXY.values(), 0);
                    double[] afterSetY = Utils.collectionToDoubleArray(aftrDataSetXY.values(), 1);
                    DataPathShape shapeForObject1 = (DataPathShape) radarPlotObject.getShapeForObject(aftrDataSet);

                    //for fill
                    DataPathShape fillPathShape = LineAreaHelper.getFillShapeFromDataPathShape(shapeForObject1);
                    // With no visible layer beneath, the fill is rewritten only when the follower
                    // has more points than the removed set. Its base is then the removed set's
                    // values, widened to the follower's x positions.
                    if (fillPathShape != null && afterSetX.length > removedX.length) {
                        ArrayList<Double> tempX = new ArrayList<>();
                        ArrayList<Double> tempY = new ArrayList<>();
                        unionTwoArray(afterSetX, removedX, removedY, tempX, tempY);
                        double[] fillSetXUpdate = new double[tempX.size()];
                        double[] fillSetYUpdate = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            fillSetXUpdate[i] = tempX.get(i);
                            fillSetYUpdate[i] = tempY.get(i);
                        }
                        fillPathShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(afterSetX, fillSetXUpdate, afterSetY, fillSetYUpdate, mChart, aftrDataSet, ((AreaRadarDataSetOption) aftrDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                    }

                }
            }
        } catch (Exception e) {
            Log.e("merge anim", "error in updating old next anim");
        }
    }

    /**
     * Counterpart of updateNextOldShape for additions. It runs while the added sets are hidden and
     * the plot holds shapes without them, and rewrites each follower's current shape so it already
     * has points at the added set's x positions. The added set's x comes from dummyYValues, the
     * layout with the added sets visible; the neighbours come from previousYValues.
     */
    private static void updateNextOldShapeForAddition(ZChart mChart, List<DataSet> nextOldPrevSetList, RadarPlotObject radarPlotObject, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> previousYValues, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> dummyYValues) {
        try {
            for (DataSet addDataSet : nextOldPrevSetList) {
                int addDataSetIndex = mChart.getData().getIndexOfDataSet(addDataSet);
                int preAddDataSetIndex = addDataSetIndex - 1;
                DataSet preAddedDataSet = null;
                DataSet nextAddedDataSet = null;
                //get previous
                while (preAddDataSetIndex >= 0) {
                    // The added sets are hidden at this point, so this walk skips them and finds
                    // the layer currently beneath.
                    DataSet aDataSet = mChart.getData().getDataSetByIndex(preAddDataSetIndex);
                    if (aDataSet.isVisible()) {
                        preAddedDataSet = aDataSet;
                        break;
                    }
                    preAddDataSetIndex--;
                }
                //get next
                int nextAddDataSetIndex = addDataSetIndex + 1;
                while (nextAddDataSetIndex < mChart.getData().getDataSetCount()) {
                    DataSet aDataSet = mChart.getData().getDataSetByIndex(nextAddDataSetIndex);
                    if (aDataSet.isVisible()) {
                        nextAddedDataSet = aDataSet;
                        break;
                    }
                    nextAddDataSetIndex++;
                }

                // Case with both neighbours: the outline merges the added x positions into the
                // beneath layer's values, then merges that into the follower's values. The
                // follower's start outline thus has room for the points it will need once the
                // added layer is under it.
                if (preAddedDataSet != null && nextAddedDataSet != null) {
                    //case1: is there previous and after data set
                    HashMap<Integer, double[]> addedSetXY = dummyYValues.get(addDataSet.getAxisIndex()).get(addDataSetIndex);
                    HashMap<Integer, double[]> beforeAfterSetXY = previousYValues.get(preAddedDataSet.getAxisIndex()).get(preAddDataSetIndex);
                    HashMap<Integer, double[]> aftrDataSetXY = previousYValues.get(nextAddedDataSet.getAxisIndex()).get(nextAddDataSetIndex);
                    double[] addedX = Utils.collectionToDoubleArray(addedSetXY.values(), 0);
                    double[] beforeAfterSetX = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 0);
                    double[] beforeAfterSetY = Utils.collectionToDoubleArray(beforeAfterSetXY.values(), 1);
                    double[] afterSetX = Utils.collectionToDoubleArray(aftrDataSetXY.values(), 0);
                    double[] afterSetY = Utils.collectionToDoubleArray(aftrDataSetXY.values(), 1);
                    //addition of x and y and sort
                    ArrayList<Double> tempX = new ArrayList<>();
                    ArrayList<Double> tempY = new ArrayList<>();
                    unionTwoArray(addedX, beforeAfterSetX, beforeAfterSetY, tempX, tempY);
                    double[] addedAddedBeforeX = new double[tempX.size()];
                    for (int i = 0; i < tempX.size(); i++) {
                        addedAddedBeforeX[i] = tempX.get(i);
                    }
                    unionTwoArray(addedAddedBeforeX, afterSetX, afterSetY, tempX, tempY);
                    double[] sortedDataSetX = new double[tempX.size()];
                    double[] sortedDataSetY = new double[tempX.size()];
                    for (int i = 0; i < tempX.size(); i++) {
                        sortedDataSetX[i] = tempX.get(i);
                        sortedDataSetY[i] = tempY.get(i);
                    }
                    //add x and y to shape path
                    DataPathShape shapeForObject1 = (DataPathShape) radarPlotObject.getShapeForObject(nextAddedDataSet);
                    shapeForObject1.listOfPath = RadarPlotShapeGenerator.generate(mChart, nextAddedDataSet, sortedDataSetX, sortedDataSetY).listOfPath;

                    //for fill
                    DataPathShape fillPathShape = LineAreaHelper.getFillShapeFromDataPathShape(shapeForObject1);
                    if (fillPathShape != null) {
                        // The fill base merges the added x positions into the follower's values,
                        // then merges that into the beneath layer's values, so the base stays on
                        // the layer that is under the follower now.
                        unionTwoArray(addedX, afterSetX, afterSetY, tempX, tempY);
                        double[] fillSetX = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            fillSetX[i] = tempX.get(i);
                        }
                        unionTwoArray(fillSetX, beforeAfterSetX, beforeAfterSetY, tempX, tempY);
                        double[] fillSetXUpdate = new double[tempX.size()];
                        double[] fillSetYUpdate = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            fillSetXUpdate[i] = tempX.get(i);
                            fillSetYUpdate[i] = tempY.get(i);
                        }
                        fillPathShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(sortedDataSetX, fillSetXUpdate, sortedDataSetY, fillSetYUpdate, mChart, nextAddedDataSet, ((AreaRadarDataSetOption) nextAddedDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                    }
                } else if (nextAddedDataSet != null) {
                    //case2: only next data set
                    HashMap<Integer, double[]> addedDataSetXY = dummyYValues.get(addDataSet.getAxisIndex()).get(addDataSetIndex);
                    HashMap<Integer, double[]> nextAddedDataSetXY = previousYValues.get(nextAddedDataSet.getAxisIndex()).get(nextAddDataSetIndex);
                    double[] addedSetX = Utils.collectionToDoubleArray(addedDataSetXY.values(), 0);
                    double[] nextAddedDataSetX = Utils.collectionToDoubleArray(nextAddedDataSetXY.values(), 0);
                    DataPathShape shapeForObject1 = (DataPathShape) radarPlotObject.getShapeForObject(nextAddedDataSet);

                    //for fill
                    DataPathShape fillPathShape = LineAreaHelper.getFillShapeFromDataPathShape(shapeForObject1);
                    // With no visible layer beneath, only the fill is reshaped. Its base uses the
                    // follower's x positions, widened where the added set repeats an x, with every
                    // base y set to 0.
                    if (fillPathShape != null) {
                        double[] nextAddedDataSetY = Utils.collectionToDoubleArray(nextAddedDataSetXY.values(), 1);
                        ArrayList<Double> tempX = new ArrayList<>();
                        ArrayList<Double> tempY = new ArrayList<>();
                        // The y values from this merge are not copied out; fillSetYUpdate stays
                        // all zeros, so the base lies at zero height.
                        unionTwoArray(addedSetX, nextAddedDataSetX, nextAddedDataSetY, tempX, tempY);
                        double[] fillSetXUpdate = new double[tempX.size()];
                        double[] fillSetYUpdate = new double[tempX.size()];
                        if (addedSetX.length < fillSetXUpdate.length) {
                            addedSetX = new double[fillSetXUpdate.length];
                        }
                        for (int i = 0; i < tempX.size(); i++) {
                            addedSetX[i] = tempX.get(i);
                            fillSetYUpdate[i] = 0;
                        }
                        fillPathShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(nextAddedDataSetX, addedSetX, nextAddedDataSetY, fillSetYUpdate, mChart, nextAddedDataSet, ((AreaRadarDataSetOption) nextAddedDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                    }

                }
            }
        } catch (Exception ex) {
            Log.e("merge anim", "error in updating next anim for addition");
        }
    }

    /**
     * Shows sets on a stacked radar by growing each added layer out of the layer beneath while the
     * layers above rise. Before animating it rebuilds the chart three times: with the sets visible
     * to snapshot the target values, hidden again to get the start shapes, then visible for good.
     * Start shapes and followers are prepared between those rebuilds, so moving a step would
     * change which layout a snapshot or shape belongs to.
     */
    public static void addDataSetForStack(ZChart mChart, List<DataSet> setList, long delay) {
        mChart.setTouchEnabled(false);
        mChart.updateLastSelectedDataSet(null);
        // The sets are hidden first, so both neighbour maps below are computed as if the added
        // sets were absent.
        for (DataSet dataSet : setList) {
            dataSet.setVisible(false);
        }

        // Maps the follower of each added set to that added set. As with removal, adjacent added
        // sets that share one follower leave only the later set in the map.
        LinkedHashMap<DataSet, DataSet> addNextSetOldPreSetMap = getNextDatSetMap(mChart.getData().getDataSets(), setList);
        // Maps each added set to the visible set beneath it in the layout without the added sets,
        // or to null.
        LinkedHashMap<DataSet, DataSet> addOldDataSetOldPreSetMap = getAddAndOldPreviousDatSetMap(mChart.getData().getDataSets(), setList);
        final ArrayList<DataSet> nextOldPrevSetList = new ArrayList<>(addNextSetOldPreSetMap.keySet());
        final ArrayList<DataSet> nextOldPrevSetListAddReleted = new ArrayList<>(addNextSetOldPreSetMap.values());
        //y values before the added sets become visible
        final HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> previousYValues = new HashMap<>(mChart.getFinalYDataValues());
        //y values with the added sets visible
        for (DataSet linedataSet : setList) {
            linedataSet.setVisible(true);
        }
        mChart.notifyDataSetChanged(false);
        // Values with the added sets visible. They supply the added sets' own x positions while
        // the start shapes and followers are prepared, before the final rebuild.
        final HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> dummyYValues = new HashMap<>(mChart.getFinalYDataValues());
        for (DataSet linedataSet : setList) {
            linedataSet.setVisible(false);
        }
        // Rebuild with the sets hidden again, so the shapes read next form the starting layout.
        mChart.notifyDataSetChanged(false);
        RadarPlotObject radarPlotObject = (RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR);
        // Start shapes for the existing layers. updateNextOldShapeForAddition, on the line below,
        // rewrites the followers among them in this same state.
        List<IShape> shapeListBeforeDataChange = radarPlotObject.getRadarSeries().getShapeList();
        //change next shape to set shape
        updateNextOldShapeForAddition(mChart, nextOldPrevSetListAddReleted, radarPlotObject, previousYValues, dummyYValues);
        // The sets are made visible before generateStartingShapeForAddedSets runs, so its backward
        // walk sees other added sets as visible, while its values still come from the two
        // snapshots.
        for (DataSet linedataSet : setList) {
            linedataSet.setVisible(true);
        }
        // Detached start shapes keyed by added set. Each holds one sub-shape labelled fill.
        HashMap<DataSet, DataPathShape> oldShapeList = generateStartingShapeForAddedSets(mChart, addOldDataSetOldPreSetMap, previousYValues, dummyYValues);
        // Final rebuild. The shape list and values read next include the added layers, and
        // mergeStackAnimForAddedSet on the following line rewrites their paths.
        mChart.notifyDataSetChanged(false);
        final HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYValues = mChart.getFinalYDataValues();
        List<IShape> finalShapeList = ((RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR)).getRadarSeries().getShapeList();
        //keep added shape path
        AnimatorSet animatorSet = mergeStackAnimForAddedSet(mChart, addOldDataSetOldPreSetMap, oldShapeList, finalYValues);
        // The followers are excluded from the generic height animation because
        // mergeStackAnimForNextOfAddedSet, played just below, animates them from their rewritten
        // old shapes.
        AnimatorSet addAnimator = getHeightAnimationForExistingShape(shapeListBeforeDataChange, finalShapeList, nextOldPrevSetList);
        animatorSet.play(addAnimator);
        //update added next of set and generate fill path
        AnimatorSet animatorSet1 = mergeStackAnimForNextOfAddedSet(mChart, nextOldPrevSetListAddReleted, shapeListBeforeDataChange, addOldDataSetOldPreSetMap, finalYValues);
        animatorSet.play(animatorSet1);
        //add invalidate
        Animator invalidateAnim = CommonHelper.getInvalidateAnimator(mChart);
        animatorSet.play(invalidateAnim);
        // One duration for every child. The set is started at the end of this method.
        animatorSet.setDuration(delay);
        // At the end the chart is rebuilt again, so the widened paths written for the animation
        // are replaced. Touch then comes back, and the action listener receives the added sets
        // with a null entry.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mChart.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mChart.notifyDataSetChanged(false);
                mChart.setTouchEnabled(true);

                if (mChart.getChartActionListener() != null) {
                    mChart.getChartActionListener().onEntryAdded(mChart, null, setList, true);
                }
            }
        });

        animatorSet.start();

    }

    /**
     * Builds a detached start shape, with a sub-shape labelled fill, for each added set. It sits
     * where the layer should grow from: on top of the layer that was beneath it before the add, or
     * at zero height when nothing lay beneath. Shapes are keyed by data set; a failure is logged
     * and leaves the later sets without an entry.
     */
    private static HashMap<DataSet, DataPathShape> generateStartingShapeForAddedSets(ZChart mChart, LinkedHashMap<DataSet, DataSet> addOldDataSetOldPreSetMap, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> previousYValues, HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalValue) {
        HashMap<DataSet, DataPathShape> oldShapeMap = new HashMap<>();
        try {
            ArrayList<DataSet> addedDataSetList = new ArrayList<>(addOldDataSetOldPreSetMap.keySet());
            for (DataSet addedDataSet : addedDataSetList) {
                // This is the neighbour beneath the added set from the layout without the added
                // sets, or null.
                DataSet oldPreviousSet = addOldDataSetOldPreSetMap.get(addedDataSet);
                //added set index
                int afterSetIndex = mChart.getData().getIndexOfDataSet(addedDataSet);
                // The added set's values come from finalValue, the layout with the added sets
                // visible, at the set's position in the full list.
                HashMap<Integer, double[]> addedSetXY = finalValue.get(addedDataSet.getAxisIndex()).get(afterSetIndex);
                double[] addedX = Utils.collectionToDoubleArray(addedSetXY.values(), 0);
                double[] addedY = Utils.collectionToDoubleArray(addedSetXY.values(), 1);

                int nextXIndex = afterSetIndex - 1;
                //get previous visible data set
                DataSet nextDataSet = null;
                // The added sets are visible again at this point, so this walk may stop at another
                // set added in the same call.
                while (nextXIndex >= 0) {
                    DataSet aDataSet = mChart.getData().getDataSetByIndex(nextXIndex);
                    if (aDataSet.isVisible()) {
                        nextDataSet = aDataSet;
                        break;
                    }
                    nextXIndex--;
                }

                if (oldPreviousSet != null) {
                    int preSetIndex = mChart.getData().getIndexOfDataSet(oldPreviousSet);
                    ArrayList<Double> tempX = new ArrayList<>();
                    ArrayList<Double> tempY = new ArrayList<>();
                    HashMap<Integer, double[]> preSetXY = previousYValues.get(oldPreviousSet.getAxisIndex()).get(preSetIndex);
                    double[] preX = Utils.collectionToDoubleArray(preSetXY.values(), 0);
                    double[] preY = Utils.collectionToDoubleArray(preSetXY.values(), 1);

                    // Same-neighbour case: the old neighbour's pre-add values, widened with the
                    // added x positions, give both the outline and, as both edges, the fill. The
                    // new layer therefore starts out flat on its neighbour.
                    if (oldPreviousSet.equals(nextDataSet)) {
                        unionTwoArray(addedX, preX, preY, tempX, tempY);
                        double[] mergedX;
                        double[] mergedY;
                        // tempX starts as a copy of preX, so it is never shorter than preX. When
                        // no points are added, preX and preY themselves receive the merged values;
                        // otherwise new arrays of the merged size are used.
                        if (preX.length < tempX.size()) {
                            mergedX = new double[tempX.size()];
                            mergedY = new double[tempX.size()];
                        } else {
                            mergedX = preX;
                            mergedY = preY;
                        }
                        for (int i = 0; i < tempX.size(); i++) {
                            mergedX[i] = tempX.get(i);
                            mergedY[i] = tempY.get(i);
                        }

                        DataPathShape shape = new DataPathShape();
                        //add two shape (main shape  and fill tunnel shape)
                        DataPathShape fillPathShape = new DataPathShape();
                        // The fill sub-shape carries the label fill. mergeStackAnimForAddedSet
                        // reads it back through LineAreaHelper.getFillShapeFromDataPathShape.
                        fillPathShape.setLabel("fill");
                        shape.addSubShape(fillPathShape);
                        shape.listOfPath = RadarPlotShapeGenerator.generate(mChart, addedDataSet, mergedX, mergedY).listOfPath;
                        fillPathShape.listOfPath = RadarPlotShapeGenerator.generateStackFill(mergedX, mergedX, mergedY, mergedY, mChart, addedDataSet, ((AreaRadarDataSetOption) addedDataSet.getDataSetOption()).mode, mChart.getCenterOffsets()).listOfPath;
                        //update addShape
                        oldShapeMap.put(addedDataSet, shape);
                    } else {

                        // A set added in the same call now lies beneath. The added x positions are
                        // merged into that set's values from the layout with the added sets
                        // visible, then into the old neighbour's pre-add values. The start shape
                        // therefore sits on the old neighbour, with points for all three sets.
                        HashMap<Integer, double[]> nextSetXY = finalValue.get(nextDataSet.getAxisIndex()).get(nextXIndex);
                        unionTwoArray(addedX, Utils.collectionToDoubleArray(nextSetXY.values(), 0), Utils.collectionToDoubleArray(nextSetXY.values(), 1), tempX, tempY);
                        double[] addedBeforeNextX = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            addedBeforeNextX[i] = tempX.get(i);
                        }
                        unionTwoArray(addedBeforeNextX, preX, preY, tempX, tempY);
                        double[] stackedX = new double[tempX.size()];
                        double[] stackedY = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            stackedX[i] = tempX.get(i);
                            stackedY[i] = tempY.get(i);
                        }
                        DataPathShape shape = new DataPathShape();
                        //add two shape (main shape  and fill tunnel shape)
                        shape.listOfPath = RadarPlotShapeGenerator.generate(mChart, addedDataSet, stackedX, stackedY).listOfPath;
                        DataPathShape fillpathShape = RadarPlotShapeGenerator.generateStackFill(stackedX, stackedX, stackedY, stackedY, mChart, addedDataSet, ((AreaRadarDataSetOption) addedDataSet.getDataSetOption()).mode, mChart.getCenterOffsets());
                        DataPathShape fillPathShapeAdd = new DataPathShape();
                        fillPathShapeAdd.setLabel("fill");
                        fillPathShapeAdd.listOfPath = fillpathShape.listOfPath;
                        shape.addSubShape(fillPathShapeAdd);
                        //update added shapes
                        oldShapeMap.put(addedDataSet, shape);
                    }
                } else {
                    // Nothing lay beneath before the add and nothing lies beneath now, so the
                    // added set's y values are set to 0 in place. The start outline and fill then
                    // lie at zero height.
                    if (nextDataSet == null) {
                        for (int i = 0; i < addedX.length; i++) {
                            addedY[i] = 0;
                        }
                        DataPathShape shape = new DataPathShape();
                        shape.listOfPath = RadarPlotShapeGenerator.generate(mChart, addedDataSet, addedX, addedY).listOfPath;
                        DataPathShape fillpathShape = RadarPlotShapeGenerator.generateStackFill(addedX, addedX, addedY, addedY, mChart, addedDataSet, ((AreaRadarDataSetOption) addedDataSet.getDataSetOption()).mode, mChart.getCenterOffsets());
                        DataPathShape fillPathShapeAdd = new DataPathShape();
                        fillPathShapeAdd.setLabel("fill");
                        fillPathShapeAdd.listOfPath = fillpathShape.listOfPath;
                        shape.addSubShape(fillPathShapeAdd);
                        //update added shapes
                        oldShapeMap.put(addedDataSet, shape);
                    } else {
                        // Nothing lay beneath before the add, but another added set lies beneath
                        // now. The start outline uses the added set's x positions with y values of
                        // 0, and the fill runs between that and the lower set's x positions, also
                        // with y values of 0.
                        ArrayList<Double> tempX = new ArrayList<>();
                        ArrayList<Double> tempY = new ArrayList<>();

                        HashMap<Integer, double[]> nextSetXY = finalValue.get(nextDataSet.getAxisIndex()).get(nextXIndex);
                        double[] preX = Utils.collectionToDoubleArray(nextSetXY.values(), 0);
                        double[] preY = Utils.collectionToDoubleArray(nextSetXY.values(), 1);
                        unionTwoArray(addedX, preX, preY, tempX, tempY);
                        double[] mergedX = new double[tempX.size()];
                        double[] mergedY = new double[tempX.size()];
                        for (int i = 0; i < tempX.size(); i++) {
                            mergedX[i] = tempX.get(i);
                            mergedY[i] = 0;
                        }
                        Arrays.fill(addedY, 0);
                        Arrays.fill(preY, 0);
                        DataPathShape shape = new DataPathShape();
                        shape.listOfPath = RadarPlotShapeGenerator.generate(mChart, addedDataSet, addedX, addedY).listOfPath;
                        DataPathShape fillpathShape = RadarPlotShapeGenerator.generateStackFill(addedX, preX, addedY, preY, mChart, addedDataSet, ((AreaRadarDataSetOption) addedDataSet.getDataSetOption()).mode, mChart.getCenterOffsets());
                        DataPathShape fillPathShapeAdd = new DataPathShape();
                        fillPathShapeAdd.setLabel("fill");
                        fillPathShapeAdd.listOfPath = fillpathShape.listOfPath;
                        shape.addSubShape(fillPathShapeAdd);
                        //update added shapes
                        oldShapeMap.put(addedDataSet, shape);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("merge anim", "error in update removed shape");
        }

        return oldShapeMap;
    }

    private static IShape getShapeForObject(List<IShape> shapeList1, DataSet dataSet) {
        // Linear search that matches the shape's data by reference, unlike the equals check in
        // getHeightAnimationForExistingShape. It returns null for a null set or when nothing
        // matches, so callers can pass the result of a neighbour walk that found nothing.
        if (dataSet == null)
            return null;
        for (IShape iShape : shapeList1) {
            AbstractShape abstractShape = (AbstractShape) iShape;
            if (abstractShape.getData() == dataSet) {
                return abstractShape;
            }
        }
        return null;
    }

    /**
     * Animates every shape in the final list whose set is not excluded, starting from the old
     * shape whose data is equal. The final path is copied first because addPathObjectForLinear may
     * change it when the two paths differ in length; each end listener puts the copy back. Every
     * pair of shapes from the two lists is compared once.
     */
    public static AnimatorSet getHeightAnimationForExistingShape(List<IShape> oldShapeList, List<IShape> finalShapeList, List<DataSet> excludedDataset) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<>(finalShapeList.size());

        for (IShape iShape : finalShapeList) {
            // Excluded sets are animated by the caller's own merge helpers, which start from
            // rewritten old shapes.
            if (excludedDataset.contains(((AbstractShape) iShape).getData()))
                continue;
            for (IShape oIShape : oldShapeList) {
                DataPathShape oldShape = (DataPathShape) oIShape;
                DataPathShape finalShape = (DataPathShape) iShape;
                // The cast requires AreaRadarDataSetOption options. It runs for every pair, even
                // when the data does not match.
                AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) ((DataSet) finalShape.getData()).getDataSetOption();
                if (finalShape.getData().equals(oldShape.getData())) {
                    final ArrayList<DataPathShape.PathObject> originalPathObject = LineAreaHelper.copy(finalShape.listOfPath);
                    // The shorter path is passed first to addPathObjectForLinear, with the longer
                    // one second; paths of equal length skip the call.
                    if (finalShape.listOfPath.size() < oldShape.listOfPath.size()) {
                        LineAreaHelper.addPathObjectForLinear(finalShape, oldShape, dataSetOption.mode);
                    } else if (oldShape.listOfPath.size() < finalShape.listOfPath.size()) {
                        LineAreaHelper.addPathObjectForLinear(oldShape, finalShape, dataSetOption.mode);
                    }
                    ObjectAnimator pathAddAnimator = ObjectAnimator.ofObject(finalShape, "listOfPath", new MyDataPathShapeEvaluator(),
                            oldShape.listOfPath, finalShape.listOfPath);
                    animatorList.add(pathAddAnimator);
                    pathAddAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // At the end, the sub-shapes that were switched off below are turned
                            // back on, and the path copied before length matching is restored.
                            LineAreaHelper.setEnableForSubShapeExceptFill(finalShape.getSubShapes(), true);
                            finalShape.listOfPath = originalPathObject;
                        }
                    });
                    LineAreaHelper.setEnableForSubShapeExceptFill(finalShape.getSubShapes(), false);
                    DataPathShape oldFillPath = LineAreaHelper.getFillShapeFromDataPathShape(oldShape);
                    DataPathShape finalFillPath = LineAreaHelper.getFillShapeFromDataPathShape(finalShape);
                    if (finalFillPath != null && oldFillPath != null) {
                        final ArrayList<DataPathShape.PathObject> originalFillPathObject = LineAreaHelper.copy(finalFillPath.listOfPath);
                        if (finalFillPath.listOfPath.size() < oldFillPath.listOfPath.size()) {
                            LineAreaHelper.addPathObjectForLinear(finalFillPath, oldFillPath, dataSetOption.mode);
                            // When the fill lengths differ, setTopOfFillToLine is also called,
                            // with the outline of the shape whose fill was shorter.
                            LineAreaHelper.setTopOfFillToLine(finalShape.listOfPath, finalFillPath.listOfPath, oldFillPath.listOfPath);
                        } else if (oldFillPath.listOfPath.size() < finalFillPath.listOfPath.size()) {
                            LineAreaHelper.addPathObjectForLinear(oldFillPath, finalFillPath, dataSetOption.mode);
                            LineAreaHelper.setTopOfFillToLine(oldShape.listOfPath, oldFillPath.listOfPath, finalFillPath.listOfPath);
                        }
                        ObjectAnimator fillPathAddAnimatorTop = ObjectAnimator.ofObject(finalFillPath, "listOfPath", new MyDataPathShapeEvaluator(),
                                oldFillPath.listOfPath, finalFillPath.listOfPath);
                        fillPathAddAnimatorTop.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The fill path is restored to its pre-matching copy, just like
                                // the outline.
                                finalFillPath.listOfPath = originalFillPathObject;
                            }
                        });
                        animatorList.add(fillPathAddAnimatorTop);
                    }
                }
            }

        }
        // All path and fill animators run together. The caller's setDuration decides their length.
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    /**
     * Non-stacked add: the sets become visible, the old shape list is read, and the chart is
     * rebuilt. Existing shapes then move to their new paths while each added shape grows from the
     * chart centre. Touch is disabled before anything starts.
     */
    public static void addDataSetsForNonStack(ZChart mChart, List<DataSet> setList, long delay) {
        mChart.setTouchEnabled(false);
        mChart.updateLastSelectedDataSet(null);
        for (DataSet linedataSet : setList) {
            linedataSet.setVisible(true);
        }
        // Read after the visibility change but before the rebuild, so it still holds the shapes
        // drawn before the add.
        List<IShape> shapeListBeforeDataChange = ((RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR)).getRadarSeries().getShapeList();
        mChart.notifyDataSetChanged(false);
        AnimatorSet animatorSet = addAnimByHeightMultiple(mChart, setList, shapeListBeforeDataChange, ((RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR)).getRadarSeries().getShapeList(), delay);
        // false marks this as an addition for CommonHelper's notification listener.
        CommonHelper.addAnimationNotificationListener(mChart, animatorSet, setList, false);
        animatorSet.start();
    }

    /**
     * Combines LineAreaHelper's movement of the existing shapes, one grow animation per added set
     * and FunnelHelper's dummy animator. All of them start together with one duration.
     */
    private static AnimatorSet addAnimByHeightMultiple(ZChart mChart, List<DataSet> setList, List<IShape> oldsShapeList, List<IShape> finalShapeList, long delay) {
        ArrayList<Animator> animatorList = new ArrayList<>(2);
        Animator addAnimator = LineAreaHelper.getHeightAnimationForExistingShape(oldsShapeList, finalShapeList);
        animatorList.add(addAnimator);
        List<Animator> followAnimator = getIncludeAnimationsByHeight(mChart, setList);
        if (!followAnimator.isEmpty()) {
            animatorList.addAll(followAnimator);
        }
        animatorList.add(FunnelHelper.getDummyAnimator(mChart));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(delay);
        return animatorSet;
    }

    private static List<Animator> getIncludeAnimationsByHeight(ZChart mChart, List<DataSet> dataSetList) {
        List<Animator> animatorList = new ArrayList<>();
        for (DataSet dataSet : dataSetList) {
            // mChart.getShapeForObject is called after the rebuild, so it returns the added sets'
            // new shapes. A missing shape yields an empty AnimatorSet.
            DataPathShape shapeForObject = (DataPathShape) mChart.getShapeForObject(dataSet);
            AnimatorSet animator = getHeightAnimForIncludedShape(shapeForObject, mChart);
            animatorList.add(animator);
        }

        return animatorList;
    }

    /**
     * Builds a start path with the same command sequence as the shape, with every point at the
     * chart centre, and animates the shape from it to its current path. For a path of move, line,
     * line, close, the start is move, line, line, close, all at the centre. Only these four
     * commands and cubic curves are copied. The fill gets the same treatment, and a null shape
     * returns an empty set.
     */
    public static AnimatorSet getHeightAnimForIncludedShape(DataPathShape addedShape, ZChart mChart) {
        DataPathShape dataPathShape;
        if(addedShape != null) {
            ArrayList<Animator> animatorList = new ArrayList<>(2);
            MPPointF centerPoint = mChart.getCenterOffsets();
            dataPathShape = new DataPathShape();

            for (int i = 0; i < addedShape.listOfPath.size(); i++) {
                if (addedShape.listOfPath.get(i) instanceof DataPathShape.LinePathObject) {
                    dataPathShape.lineTo(centerPoint.x, centerPoint.y);
                } else if (addedShape.listOfPath.get(i) instanceof DataPathShape.CubicPathObject) {
                    dataPathShape.cubicTo(centerPoint.x, centerPoint.y, centerPoint.x, centerPoint.y, centerPoint.x, centerPoint.y);
                } else if (addedShape.listOfPath.get(i) instanceof DataPathShape.MovePathObject) {
                    dataPathShape.moveTo(centerPoint.x, centerPoint.y);
                } else if (addedShape.listOfPath.get(i) instanceof DataPathShape.ClosePathObject) {
                    dataPathShape.close();
                }
            }
            // The end value is the shape's own listOfPath, read here before the animator first
            // writes to it.
            ObjectAnimator pathAddAnimatorSide = ObjectAnimator.ofObject(addedShape, "listOfPath", new MyDataPathShapeEvaluator(), dataPathShape.listOfPath, addedShape.listOfPath);
            animatorList.add(pathAddAnimatorSide);
            // Sub-shapes other than the fill stay off until the set's end listener turns them on.
            LineAreaHelper.setEnableForSubShapeExceptFill(addedShape.getSubShapes(), false);
            DataPathShape fillPathShape = LineAreaHelper.getFillShapeFromDataPathShape(addedShape);
            if (fillPathShape != null) {
                DataPathShape fillDataPathShape = new DataPathShape();
                for (int i = 0; i < fillPathShape.listOfPath.size(); i++) {
                    if (fillPathShape.listOfPath.get(i) instanceof DataPathShape.LinePathObject) {
                        fillDataPathShape.lineTo(centerPoint.x, centerPoint.y);
                    } else if (fillPathShape.listOfPath.get(i) instanceof DataPathShape.CubicPathObject) {
                        fillDataPathShape.cubicTo(centerPoint.x, centerPoint.y, centerPoint.x, centerPoint.y, centerPoint.x, centerPoint.y);
                    } else if (fillPathShape.listOfPath.get(i) instanceof DataPathShape.MovePathObject) {
                        fillDataPathShape.moveTo(centerPoint.x, centerPoint.y);
                    } else if (fillPathShape.listOfPath.get(i) instanceof DataPathShape.ClosePathObject) {
                        fillDataPathShape.close();
                    }
                }
                ObjectAnimator fillPathAddAnimatorLeft = ObjectAnimator.ofObject(fillPathShape, "listOfPath", new MyDataPathShapeEvaluator(), fillDataPathShape.listOfPath, fillPathShape.listOfPath);
                animatorList.add(fillPathAddAnimatorLeft);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    LineAreaHelper.setEnableForSubShapeExceptFill(addedShape.getSubShapes(), true);
                }
            });
            animatorSet.playTogether(animatorList);
            return animatorSet;
        }

        // A null shape yields an empty, childless AnimatorSet, so callers can add the result
        // without a check.
        return new AnimatorSet();
    }

    /**
     * Lists the data sets in the order of the given shapes and maps each deleted set to the set
     * whose shape comes just before it. A set at position 0, or one absent from the list, maps to
     * null. For shapes A, B, C and deletion of C then A, the map is C to B and A to null.
     */
    private static LinkedHashMap<DataSet, DataSet> getRemovedOldPreviousDataSetMapDatSetMap(List<IShape> finalShapeList, List<DataSet> dataSetsForDeletion) {
        List<DataSet> dataSetList = new ArrayList<>();
        for (IShape iShape : finalShapeList) {
            AbstractShape abstractShape = (AbstractShape) iShape;
            dataSetList.add((DataSet) abstractShape.getData());
        }
        LinkedHashMap<DataSet, DataSet> removedOldOldSetMap = new LinkedHashMap<>();
        for (DataSet setForDeletion : dataSetsForDeletion) {
            int indexOfRemovedSet = dataSetList.indexOf(setForDeletion);
            if (indexOfRemovedSet >= 1) {
                DataSet levelPreviousSet = dataSetList.get(indexOfRemovedSet - 1);
                removedOldOldSetMap.put(setForDeletion, levelPreviousSet);
            } else {
                removedOldOldSetMap.put(setForDeletion, null);
            }
        }
        return removedOldOldSetMap;
    }

    /**
     * For each set to add, walks back through the full list from its position to the first visible
     * set. A set at position 0, with only hidden sets beneath it, or absent from the list maps to
     * null. The caller hides the added sets first, so other added sets are skipped.
     */
    private static LinkedHashMap<DataSet, DataSet> getAddAndOldPreviousDatSetMap(List<DataSet> dataSetList, List<DataSet> dataSetsForAdd) {
        LinkedHashMap<DataSet, DataSet> addNextSetMap = new LinkedHashMap<>();

        for (DataSet setForAdd : dataSetsForAdd) {
            int indexOfPreSET = dataSetList.indexOf(setForAdd) - 1;
            boolean isFound = false;
            while (indexOfPreSET >= 0) {
                DataSet levelPreviousSet = dataSetList.get(indexOfPreSET);
                if (levelPreviousSet.isVisible()) {
                    addNextSetMap.put(setForAdd, levelPreviousSet);
                    isFound = true;
                    break;
                }
                indexOfPreSET--;
            }
            if (!isFound) {
                addNextSetMap.put(setForAdd, null);
            }
        }
        return addNextSetMap;
    }

    /**
     * For each set, walks forward to the first visible set and records that follower as key with
     * the set as value. Sets with no visible follower get no entry. LinkedHashMap keeps a key's
     * first insertion position when the key is put again, so the order follows the first time each
     * follower was found.
     */
    private static LinkedHashMap<DataSet, DataSet> getNextDatSetMap(List<DataSet> dataSetList, List<DataSet> dataSetsForDeletion) {
        LinkedHashMap<DataSet, DataSet> removedNextSetMap = new LinkedHashMap<>();

        for (DataSet setForDeletion : dataSetsForDeletion) {
            int indexOfNextSet = dataSetList.indexOf(setForDeletion) + 1;
            while (indexOfNextSet < dataSetList.size()) {
                DataSet levelPreviousSet = dataSetList.get(indexOfNextSet);
                if (levelPreviousSet.isVisible()) {
                    removedNextSetMap.put(levelPreviousSet, setForDeletion);
                    break;
                }
                indexOfNextSet++;
            }
        }
        return removedNextSetMap;
    }

    /**
     * Scratch map for unionTwoArray, shared by every call. It is cleared at the start of each call
     * and carries nothing from one call to the next.
     */
    private static final HashMap<Double, Integer> X_COUNT_MAP = new HashMap<>();
    /**
     * Fills tempX and tempY with mergePreX and mergePreY. Then, for each x of mergePreX that
     * removedX holds more often, it inserts the extra copies just before that x's first
     * occurrence, with that occurrence's y. X values found only in removedX are not added. For
     * example, removedX [0, 1, 1, 2], mergePreX [0, 1, 2] and mergePreY [5, 6, 7] give tempX [0,
     * 1, 1, 2] and tempY [5, 6, 6, 7].
     */
    public static void unionTwoArray(double[] removedX, double[] mergePreX, double[] mergePreY, List<Double> tempX, List<Double> tempY) {
        // Both output lists are cleared first, so callers can reuse them across merges. mergePreY
        // must be as long as mergePreX, because it is read by mergePreX's positions.
        tempX.clear();
        for(double x : mergePreX) {
            tempX.add(x);
        }

        tempY.clear();
        for(double y : mergePreY) {
            tempY.add(y);
        }

        // Counts each x of removedX as a boxed Double key, so matching is exact Double.equals
        // matching. For [0, 1, 1, 2] the counts are 0 to 1, 1 to 2 and 2 to 1.
        X_COUNT_MAP.clear();
        for (double rX : removedX) {
            if (!X_COUNT_MAP.containsKey(rX)) {
                X_COUNT_MAP.put(rX, 0);
            }
            X_COUNT_MAP.put(rX, X_COUNT_MAP.get(rX) + 1);
        }
        // Subtracts one count for each occurrence in mergePreX and drops keys that reach zero,
        // leaving only the surplus. A dropped key ignores later matches, so counts never go below
        // zero. With mergePreX [0, 1, 2] only 1 to 1 remains.
        for (double mX : mergePreX) {
            if (X_COUNT_MAP.containsKey(mX)) {
                X_COUNT_MAP.put(mX, X_COUNT_MAP.get(mX) - 1);
                if (X_COUNT_MAP.get(mX) == 0) {
                    X_COUNT_MAP.remove(mX);
                }
            }
        }
        // insertIndex counts the elements inserted so far, so index + insertIndex is the current
        // element's position in tempX. Removing the key after inserting means a repeated x in
        // mergePreX receives nothing the second time.
        int insertIndex = 0;
        for (int index = 0; index < mergePreX.length; index++) {
            double currentX = mergePreX[index];
            double currentY = mergePreY[index];
            if (X_COUNT_MAP.containsKey(currentX)) {
                int repeatCount = X_COUNT_MAP.get(currentX);
                for (int rc = 0; rc < repeatCount; rc++) {
                    tempX.add(index + insertIndex, currentX);
                    tempY.add(index + insertIndex, currentY);
                }
                insertIndex += repeatCount;
                X_COUNT_MAP.remove(currentX);
            }
        }
    }


    /**
     * Animates removal of single entries. Each entry is first moved onto a neighbouring point, the
     * shapes are rebuilt with those moved entries still visible, and the animation runs from the
     * old shapes to that result. When it ends or is cancelled, the original coordinates are
     * restored, the entries hidden and the shapes regenerated for the real layout. Empty input or
     * a missing series gives an empty list.
     */
    public static List<Animator> getLineEntriesRemovalAnimatorList(final ZChart mChart, final List<Entry> entryList) {

        List<Animator> animatorList = new ArrayList<>();

        if(entryList == null || entryList.isEmpty()) {
            return animatorList;
        }

        RadarPlotObject radarPlotObject = (RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR);
        if(radarPlotObject == null || radarPlotObject.getRadarSeries() == null || radarPlotObject.getRadarSeries().getShapeList() == null) {
            return animatorList;
        }
        // The current shapes are the start paths. The same plot object's series is read again
        // after regeneration for the end paths.
        List<IShape> shapeListBeforeDataChange =  radarPlotObject.getRadarSeries().getShapeList();
        HashMap<Entry, AnimSupportClass> entryAnimHashMap = new HashMap<>();

        // Every entry is hidden before any neighbour search, so one removed entry is never picked
        // as another's neighbour.
        for(Entry entry: entryList) {
            entry.isVisible = false;
        }

        for(Entry entry: entryList) {
            // The neighbours are the next visible entries above and below this x in the same data
            // set. They are stored with the original x and y so the end listener can restore them.
            DataSet dataSet = mChart.getData().getDataSetForEntry(entry);
            Entry nextEntry = mChart.getNextVisibleHighestXEntry(dataSet, entry.getX());
            Entry prevEntry = mChart.getNextVisibleLowestXEntry(dataSet, entry.getX());
            entryAnimHashMap.put(entry, new AnimSupportClass(prevEntry, nextEntry, entry.getX(), entry.getY()));
        }

        for(Entry entry: entryList) {
            // The entry is visible again but sits on its neighbour's coordinates, so the
            // regenerated shape keeps a point for it that lies on the neighbour.
            entry.isVisible = true;

            Entry nextEntry = entryAnimHashMap.get(entry).nextEntry;
            Entry prevEntry = entryAnimHashMap.get(entry).prevEntry;

            // The entry moves to the neighbour whose y is closer, and a tie goes to the lower-x
            // neighbour. NaN neighbours are ignored, and with no usable neighbour the entry stays
            // where it is. For y 10 with next y 12 and previous y 5, 2 is less than 5, so it takes
            // the next entry's x and y.
            if(nextEntry != null && prevEntry != null && !Double.isNaN(nextEntry.getY()) && !Double.isNaN(prevEntry.getY())) {
                if (Math.abs(nextEntry.getY() - entry.getY()) < Math.abs(prevEntry.getY() - entry.getY())) {
                    entry.setY(nextEntry.getY());
                    entry.setX(nextEntry.getX());
                } else {
                    entry.setY(prevEntry.getY());
                    entry.setX(prevEntry.getX());
                }
            } else if(nextEntry != null && !Double.isNaN(nextEntry.getY())) {
                entry.setY(nextEntry.getY());
                entry.setX(nextEntry.getX());
            } else if(prevEntry != null && !Double.isNaN(prevEntry.getY())) {
                entry.setY(prevEntry.getY());
                entry.setX(prevEntry.getX());
            }
        }

        // Values and shapes are regenerated directly, not through notifyDataSetChanged, so the
        // final shapes are this intermediate layout.
        mChart.prepareFinalYValuesForChartData();
        RadarPlotShapeGenerator.generatePlotShapes(mChart);

        List<IShape> finalShapeList =  radarPlotObject.getRadarSeries().getShapeList();

        ArrayList<Animator> groupAnimList = new ArrayList<>(finalShapeList.size());

        for(IShape iShape : finalShapeList) {
            final DataPathShape finalPathShape = (DataPathShape) iShape;

            //for path
            DataPathShape oldDataPathShape = (DataPathShape) mChart.getEquivalentOldShape(shapeListBeforeDataChange, finalPathShape);

            AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) ((DataSet)finalPathShape.getData()).getDataSetOption();

            // Outline lengths are matched only for non-stepped modes, with the shorter path passed
            // first to addPathObjectForLinear.
            if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                if (finalPathShape.listOfPath.size() < oldDataPathShape.listOfPath.size()) {
                    LineAreaHelper.addPathObjectForLinear(finalPathShape, oldDataPathShape, dataSetOption.mode);
                } else if (oldDataPathShape.listOfPath.size() < finalPathShape.listOfPath.size()) {
                    LineAreaHelper.addPathObjectForLinear(oldDataPathShape, finalPathShape, dataSetOption.mode);
                }
            }

            final ObjectAnimator pathAnimator = ObjectAnimator.ofObject(finalPathShape, "listOfPath", new MyDataPathShapeEvaluator(),
                    oldDataPathShape.listOfPath, finalPathShape.listOfPath);
            groupAnimList.add(pathAnimator);

            // Each outline animator turns its shape's non-fill sub-shapes back on when it ends;
            // they are switched off just below, before the run.
            pathAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    LineAreaHelper.setEnableForSubShapeExceptFill(finalPathShape.getSubShapes(), true);
                }
            });
            LineAreaHelper.setEnableForSubShapeExceptFill(finalPathShape.getSubShapes(), false);

            //for fill path
            DataPathShape oldFillShape = LineAreaHelper.getFillShapeFromDataPathShape(oldDataPathShape);
            DataPathShape finalFillShape = LineAreaHelper.getFillShapeFromDataPathShape(finalPathShape);

            if(finalFillShape != null && oldFillShape != null) {
                // Fill lengths are matched only for non-stepped modes, but setTopOfFillToLine runs
                // in every mode whenever the fill lengths differ.
                if (finalFillShape.listOfPath.size() < oldFillShape.listOfPath.size()) {

                    if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                        LineAreaHelper.addPathObjectForLinear(finalFillShape, oldFillShape, dataSetOption.mode);
                    }
                    LineAreaHelper.setTopOfFillToLine(finalPathShape.listOfPath, finalFillShape.listOfPath, oldFillShape.listOfPath);
                } else if (oldFillShape.listOfPath.size() < finalFillShape.listOfPath.size()) {

                    if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                        LineAreaHelper.addPathObjectForLinear(oldFillShape, finalFillShape, dataSetOption.mode);
                    }

                    LineAreaHelper.setTopOfFillToLine(oldDataPathShape.listOfPath, oldFillShape.listOfPath, finalFillShape.listOfPath);
                }

                final ObjectAnimator fillAnimator = ObjectAnimator.ofObject(finalFillShape, "listOfPath", new MyDataPathShapeEvaluator(),
                        oldFillShape.listOfPath, finalFillShape.listOfPath);

                fillAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LineAreaHelper.setEnableForSubShapeExceptFill(finalFillShape.getSubShapes(), true);
                    }
                });

                groupAnimList.add(fillAnimator);
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(groupAnimList);

        // End and cancel do the same restore, so the entries never stay at the borrowed
        // coordinates. dataCalculationForAddAnimHelper recomputes y values and axes without
        // preparing the x/y values again.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for(Entry entry: entryList) {
                    entry.setY(entryAnimHashMap.get(entry).origY);
                    entry.setX(entryAnimHashMap.get(entry).origX);
                    entry.isVisible = false;
                }
                dataCalculationForAddAnimHelper(mChart);
                RadarPlotShapeGenerator.generatePlotShapes(mChart);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for(Entry entry: entryList) {
                    entry.setY(entryAnimHashMap.get(entry).origY);
                    entry.setX(entryAnimHashMap.get(entry).origX);
                    entry.isVisible = false;
                }
                dataCalculationForAddAnimHelper(mChart);
                RadarPlotShapeGenerator.generatePlotShapes(mChart);
            }
        });

        animatorList.add(animatorSet);

        return animatorList;
    }
    
    /**
     * Changes no data. It animates each current radar shape from its equivalent in oldShapesList,
     * which the caller must capture before regenerating the shapes. Length matching and sub-shape
     * handling follow the removal flow. The result is a list holding one AnimatorSet, or an empty
     * list when there are no entries or no series.
     */
    public static List<Animator> getLineSeriesAlignAnimatorListForEntry(ZChart mChart, final List<Entry> entryList, List<IShape> oldShapesList, long delay) {

        List<Animator> animatorList = new ArrayList<>();

        if(entryList == null || entryList.isEmpty()) {
            return animatorList;
        }


        RadarPlotObject radarPlotObject = (RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR);
        if(radarPlotObject == null || radarPlotObject.getRadarSeries() == null || radarPlotObject.getRadarSeries().getShapeList() == null) {
            return animatorList;
        }

        // These are the shapes the caller has already regenerated, and they serve as end paths.
        List<IShape> finalShapeList =  radarPlotObject.getRadarSeries().getShapeList();

        ArrayList<Animator> groupAlignAnimatorList = new ArrayList<>(finalShapeList.size());

        for(IShape iShape : finalShapeList) {

            final DataPathShape finalPathShape = (DataPathShape) iShape;

            //for path
            DataPathShape oldDataPathShape = (DataPathShape) mChart.getEquivalentOldShape(oldShapesList, finalPathShape);

            AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) ((DataSet)finalPathShape.getData()).getDataSetOption();

            if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                if (finalPathShape.listOfPath.size() < oldDataPathShape.listOfPath.size()) {
                    LineAreaHelper.addPathObjectForLinear(finalPathShape, oldDataPathShape, dataSetOption.mode);
                } else if (oldDataPathShape.listOfPath.size() < finalPathShape.listOfPath.size()) {
                    LineAreaHelper.addPathObjectForLinear(oldDataPathShape, finalPathShape, dataSetOption.mode);
                }
            }

            final ObjectAnimator pathAnimator = ObjectAnimator.ofObject(finalPathShape, "listOfPath", new MyDataPathShapeEvaluator(),
                    oldDataPathShape.listOfPath, finalPathShape.listOfPath);
            groupAlignAnimatorList.add(pathAnimator);

            pathAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    LineAreaHelper.setEnableForSubShapeExceptFill(finalPathShape.getSubShapes(), true);
                }
            });
            LineAreaHelper.setEnableForSubShapeExceptFill(finalPathShape.getSubShapes(), false);

            //for fill path
            DataPathShape oldFillShape = LineAreaHelper.getFillShapeFromDataPathShape(oldDataPathShape);
            DataPathShape finalFillShape = LineAreaHelper.getFillShapeFromDataPathShape(finalPathShape);

            if(finalFillShape != null && oldFillShape != null) {
                if (finalFillShape.listOfPath.size() < oldFillShape.listOfPath.size()) {

                    if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                        LineAreaHelper.addPathObjectForLinear(finalFillShape, oldFillShape, dataSetOption.mode);
                    }
                    LineAreaHelper.setTopOfFillToLine(finalPathShape.listOfPath, finalFillShape.listOfPath, oldFillShape.listOfPath);
                } else if (oldFillShape.listOfPath.size() < finalFillShape.listOfPath.size()) {

                    if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                        LineAreaHelper.addPathObjectForLinear(oldFillShape, finalFillShape, dataSetOption.mode);
                    }

                    LineAreaHelper.setTopOfFillToLine(oldDataPathShape.listOfPath, oldFillShape.listOfPath, finalFillShape.listOfPath);
                }

                final ObjectAnimator fillAnimator = ObjectAnimator.ofObject(finalFillShape, "listOfPath", new MyDataPathShapeEvaluator(),
                        oldFillShape.listOfPath, finalFillShape.listOfPath);

                fillAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LineAreaHelper.setEnableForSubShapeExceptFill(finalFillShape.getSubShapes(), true);
                    }
                });

                groupAlignAnimatorList.add(fillAnimator);
            }
        }

        // No listener is attached to the group, so touch and redraw handling are left to the
        // caller.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(groupAlignAnimatorList);

        animatorList.add(animatorSet);

        return animatorList;
    }

    /**
     * Hides the listed entries, recomputes the values, regenerates the shapes, and animates from
     * the caller's oldShapesList to that layout without the entries. Only when the animation ends
     * or is cancelled are the entries shown again, the radar sets' x/y values, y values and axes
     * recomputed and the shapes regenerated, after which the chart is redrawn and touch enabled.
     */
    public static List<Animator> getLineEntriesAdditionAnimatorList(final ZChart mChart, final List<Entry> dataSetEntryListToBeAdded, List<IShape> oldShapesList, long delay) {

        List<Animator> animatorList = new ArrayList<>();

        if(dataSetEntryListToBeAdded == null || dataSetEntryListToBeAdded.isEmpty()) {
            return animatorList;
        }


        RadarPlotObject radarPlotObject = (RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR);
        if(radarPlotObject == null || radarPlotObject.getRadarSeries() == null || radarPlotObject.getRadarSeries().getShapeList() == null) {
            return animatorList;
        }

        // The radar sets are captured now for the prepareXYValues call in the end and cancel
        // listeners.
        final List<DataSet> lineSetList = mChart.getData().getDataSetByType(ZChart.ChartType.RADAR);

        for(Entry entry: dataSetEntryListToBeAdded) {
            entry.isVisible = false;
        }

        dataCalculationForAddAnimHelper(mChart);
        RadarPlotShapeGenerator.generatePlotShapes(mChart);

        List<IShape> finalShapeList =  ((RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR)).getRadarSeries().getShapeList();

        ArrayList<Animator> groupAnimList = new ArrayList<>(finalShapeList.size());

        for(IShape iShape : finalShapeList) {
            final DataPathShape finalPathShape = (DataPathShape) iShape;

            //for path
            DataPathShape oldDataPathShape = (DataPathShape) mChart.getEquivalentOldShape(oldShapesList, finalPathShape);

            AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) ((DataSet)finalPathShape.getData()).getDataSetOption();

            if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                if (finalPathShape.listOfPath.size() < oldDataPathShape.listOfPath.size()) {
                    LineAreaHelper.addPathObjectForLinear(finalPathShape, oldDataPathShape, dataSetOption.mode);
                } else if (oldDataPathShape.listOfPath.size() < finalPathShape.listOfPath.size()) {
                    LineAreaHelper.addPathObjectForLinear(oldDataPathShape, finalPathShape, dataSetOption.mode);
                }
            }

            final ObjectAnimator pathAnimator = ObjectAnimator.ofObject(finalPathShape, "listOfPath", new MyDataPathShapeEvaluator(),
                    oldDataPathShape.listOfPath, finalPathShape.listOfPath);
            groupAnimList.add(pathAnimator);

            // Sub-shapes are switched off here, and no animator in this method turns them back on.
            LineAreaHelper.setEnableForSubShapeExceptFill(finalPathShape.getSubShapes(), false);

            //for fill path
            DataPathShape oldFillShape = LineAreaHelper.getFillShapeFromDataPathShape(oldDataPathShape);
            DataPathShape finalFillShape = LineAreaHelper.getFillShapeFromDataPathShape(finalPathShape);

            if(finalFillShape != null && oldFillShape != null) {
                if (finalFillShape.listOfPath.size() < oldFillShape.listOfPath.size()) {

                    if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                        LineAreaHelper.addPathObjectForLinear(finalFillShape, oldFillShape, dataSetOption.mode);
                    }
                    LineAreaHelper.setTopOfFillToLine(finalPathShape.listOfPath, finalFillShape.listOfPath, oldFillShape.listOfPath);
                } else if (oldFillShape.listOfPath.size() < finalFillShape.listOfPath.size()) {

                    if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                        LineAreaHelper.addPathObjectForLinear(oldFillShape, finalFillShape, dataSetOption.mode);
                    }

                    LineAreaHelper.setTopOfFillToLine(oldDataPathShape.listOfPath, oldFillShape.listOfPath, finalFillShape.listOfPath);
                }

                final ObjectAnimator fillAnimator = ObjectAnimator.ofObject(finalFillShape, "listOfPath", new MyDataPathShapeEvaluator(),
                        oldFillShape.listOfPath, finalFillShape.listOfPath);

                groupAnimList.add(fillAnimator);
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        groupAnimList.add(CommonHelper.getInvalidateAnimator(mChart));
        animatorSet.playTogether(groupAnimList);

        // Cancel and end run the same steps, so the entries always end visible and the shapes
        // match the recomputed data.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                for(Entry entry: dataSetEntryListToBeAdded) {
                    entry.isVisible = true;
                }
                dataCalculationForRemoveAnimHelper(mChart, lineSetList);
                RadarPlotShapeGenerator.generatePlotShapes(mChart);

                mChart.invalidate();

                mChart.setTouchEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                for(Entry entry: dataSetEntryListToBeAdded) {
                    entry.isVisible = true;
                }

                dataCalculationForRemoveAnimHelper(mChart, lineSetList);
                RadarPlotShapeGenerator.generatePlotShapes(mChart);

                mChart.invalidate();

                mChart.setTouchEnabled(true);
            }
        });

        animatorList.add(animatorSet);

        return animatorList;
    }

    /**
     * Grow-in for new entries. Each entry is moved onto its closer neighbour, the values are
     * recomputed, and generatePlotSeries builds the start shapes from that layout; the radar
     * series in the plot object gives the end shapes. At the end or on cancel the original
     * coordinates are restored, x/y values prepared again, shapes regenerated, the chart redrawn
     * and touch enabled.
     */
    public static List<Animator> getLineEntriesAdditionAnimatorList(final ZChart mChart, final List<Entry> dataSetEntryListToBeAdded) {

        List<Animator> animatorList = new ArrayList<>();

        if(dataSetEntryListToBeAdded == null || dataSetEntryListToBeAdded.isEmpty()) {
            return animatorList;
        }


        RadarPlotObject radarPlotObject = (RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR);
        if(radarPlotObject == null || radarPlotObject.getRadarSeries() == null || radarPlotObject.getRadarSeries().getShapeList() == null) {
            return animatorList;
        }

        HashMap<Entry, AnimSupportClass> entryAnimHashMap = new HashMap<>();

        final List<DataSet> lineSetList = mChart.getData().getDataSetByType(ZChart.ChartType.RADAR);

        // Hidden first, so the neighbour searches below never return one of the new entries.
        for(Entry entry: dataSetEntryListToBeAdded) {
            entry.isVisible = false;
        }
        for(Entry entry: dataSetEntryListToBeAdded) {
            DataSet dataSet = mChart.getData().getDataSetForEntry(entry);
            Entry nextEntry = mChart.getNextVisibleHighestXEntry(dataSet, entry.getX());
            Entry prevEntry = mChart.getNextVisibleLowestXEntry(dataSet, entry.getX());
            entryAnimHashMap.put(entry, new AnimSupportClass(prevEntry, nextEntry, entry.getX(), entry.getY()));
        }

        // Same moving rule as in the removal flow; here it gives each new entry a start position
        // on a neighbour.
        for(Entry entry: dataSetEntryListToBeAdded) {
            entry.isVisible = true;

            Entry nextEntry = entryAnimHashMap.get(entry).nextEntry;
            Entry prevEntry = entryAnimHashMap.get(entry).prevEntry;

            if(nextEntry != null && prevEntry != null && !Double.isNaN(nextEntry.getY()) && !Double.isNaN(prevEntry.getY())) {
                if (Math.abs(nextEntry.getY() - entry.getY()) < Math.abs(prevEntry.getY() - entry.getY())) {
                    entry.setY(nextEntry.getY());
                    entry.setX(nextEntry.getX());
                } else {
                    entry.setY(prevEntry.getY());
                    entry.setX(prevEntry.getX());
                }
            } else if(nextEntry != null && !Double.isNaN(nextEntry.getY())) {
                entry.setY(nextEntry.getY());
                entry.setX(nextEntry.getX());
            } else if(prevEntry != null && !Double.isNaN(prevEntry.getY())) {
                entry.setY(prevEntry.getY());
                entry.setX(prevEntry.getX());
            }
        }

        dataCalculationForAddAnimHelper(mChart);
        // The returned series is used only as the source of start shapes; the end shapes are read
        // from the plot object on the next line.
        PlotSeries plotSeries = RadarPlotShapeGenerator.generatePlotSeries(mChart);

        List<IShape> finalShapeList =  ((RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR)).getRadarSeries().getShapeList();

        ArrayList<Animator> groupAnimList = new ArrayList<>(finalShapeList.size());

        for(IShape iShape : finalShapeList) {
            final DataPathShape finalPathShape = (DataPathShape) iShape;

            //for path
            DataPathShape oldDataPathShape = (DataPathShape) mChart.getEquivalentOldShape(plotSeries.getShapeList(), finalPathShape);

            AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) ((DataSet)finalPathShape.getData()).getDataSetOption();

            if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                if (finalPathShape.listOfPath.size() < oldDataPathShape.listOfPath.size()) {
                    LineAreaHelper.addPathObjectForLinear(finalPathShape, oldDataPathShape, dataSetOption.mode);
                } else if (oldDataPathShape.listOfPath.size() < finalPathShape.listOfPath.size()) {
                    LineAreaHelper.addPathObjectForLinear(oldDataPathShape, finalPathShape, dataSetOption.mode);
                }
            }

            final ObjectAnimator pathAnimator = ObjectAnimator.ofObject(finalPathShape, "listOfPath", new MyDataPathShapeEvaluator(),
                    oldDataPathShape.listOfPath, finalPathShape.listOfPath);
            groupAnimList.add(pathAnimator);

            pathAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    LineAreaHelper.setEnableForSubShapeExceptFill(finalPathShape.getSubShapes(), true);
                }
            });
            LineAreaHelper.setEnableForSubShapeExceptFill(finalPathShape.getSubShapes(), false);

            //for fill path
            DataPathShape oldFillShape = LineAreaHelper.getFillShapeFromDataPathShape(oldDataPathShape);
            DataPathShape finalFillShape = LineAreaHelper.getFillShapeFromDataPathShape(finalPathShape);

            if(finalFillShape != null && oldFillShape != null) {
                if (finalFillShape.listOfPath.size() < oldFillShape.listOfPath.size()) {

                    if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                        LineAreaHelper.addPathObjectForLinear(finalFillShape, oldFillShape, dataSetOption.mode);
                    }
                    LineAreaHelper.setTopOfFillToLine(finalPathShape.listOfPath, finalFillShape.listOfPath, oldFillShape.listOfPath);
                } else if (oldFillShape.listOfPath.size() < finalFillShape.listOfPath.size()) {

                    if(dataSetOption.mode != LineDatasetOption.Mode.STEPPED) {
                        LineAreaHelper.addPathObjectForLinear(oldFillShape, finalFillShape, dataSetOption.mode);
                    }

                    LineAreaHelper.setTopOfFillToLine(oldDataPathShape.listOfPath, oldFillShape.listOfPath, finalFillShape.listOfPath);
                }

                final ObjectAnimator fillAnimator = ObjectAnimator.ofObject(finalFillShape, "listOfPath", new MyDataPathShapeEvaluator(),
                        oldFillShape.listOfPath, finalFillShape.listOfPath);

                fillAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LineAreaHelper.setEnableForSubShapeExceptFill(finalFillShape.getSubShapes(), true);
                    }
                });

                groupAnimList.add(fillAnimator);
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(groupAnimList);

        // Touch is off from the first frame until end or cancel, and both paths restore the same
        // state.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mChart.setTouchEnabled(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // The original coordinates come back before the x/y values are prepared again, so
                // the regenerated shapes put the new entries at their true positions.
                for(Entry entry: dataSetEntryListToBeAdded) {
                    entry.setY(entryAnimHashMap.get(entry).origY);
                    entry.setX(entryAnimHashMap.get(entry).origX);
                    entry.isVisible = true;
                }
                dataCalculationForRemoveAnimHelper(mChart, lineSetList);
                RadarPlotShapeGenerator.generatePlotShapes(mChart);

                mChart.invalidate();

                mChart.setTouchEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                for(Entry entry: dataSetEntryListToBeAdded) {
                    entry.setY(entryAnimHashMap.get(entry).origY);
                    entry.setX(entryAnimHashMap.get(entry).origX);
                    entry.isVisible = true;
                }

                dataCalculationForRemoveAnimHelper(mChart, lineSetList);
                RadarPlotShapeGenerator.generatePlotShapes(mChart);

                mChart.invalidate();

                mChart.setTouchEnabled(true);
            }
        });

        animatorList.add(animatorSet);

        return animatorList;
    }

    private static void dataCalculationForAddAnimHelper(ZChart mChart) {
        // Recomputes the final y values, then applies axis correction.
        mChart.prepareFinalYValuesForChartData();
        mChart.axisCorrection();
    }

    private static void dataCalculationForRemoveAnimHelper(ZChart mChart, List<DataSet> lineSetList) {
        // Prepares x/y values for the given sets first, then runs the same two steps as the helper
        // above. It is used once hidden entries become visible again.
        mChart.getData().prepareXYValues(lineSetList);
        mChart.prepareFinalYValuesForChartData();
        mChart.axisCorrection();
    }
    
    /**
     * Per-entry record kept from the move until the end listener. It holds the neighbours found
     * while the entries were hidden, and the x and y to restore.
     */
    private static class AnimSupportClass {
        public Entry prevEntry;
        public Entry nextEntry;

        public double origX;
        public double origY;

        public AnimSupportClass(Entry prevEntry, Entry nextEntry, double origX, double origY) {
            this.prevEntry = prevEntry;
            this.nextEntry = nextEntry;
            this.origX = origX;
            this.origY = origY;
        }
    }
    /**
     * Builds the first-show animation without starting it. Every shape in the radar series grows
     * from the chart centre through getHeightAnimForIncludedShape, and the given duration is set
     * on each child and on an invalidate animator. Sub-shape drawing for the series is switched on
     * only when the whole set ends. Without a series the result is an empty set.
     */
    public static AnimatorSet getInitialAnimation(ZChart mChart, RadarPlotObject radarObject, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (radarObject == null || radarObject.getRadarSeries() == null || radarObject.getRadarSeries().getShapeList() == null) {
            return animatorSet;
        }
        PlotSeries radarSeries = radarObject.getRadarSeries();
        ArrayList<Animator> animatorArrayList = new ArrayList<>();
        for(IShape shape : radarSeries.getShapeList()) {
            DataPathShape dataPathShape = (DataPathShape)shape;
            AnimatorSet shapeAnimator = getHeightAnimForIncludedShape(dataPathShape, mChart);
            shapeAnimator.setDuration(duration);
            animatorArrayList.add(shapeAnimator);
        }
        Animator invalidateAnim = CommonHelper.getInvalidateAnimator(mChart);
        invalidateAnim.setDuration(duration);
        animatorArrayList.add(invalidateAnim);
        animatorSet.playTogether(animatorArrayList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The series' sub-shapes are drawn only after every shape has reached its full
                // path.
                radarSeries.setDrawSubShapes(true);
            }
        });
        return animatorSet;
    }

    /**
     * Waits for the first pre-draw pass in which the chart has a non-zero width and height, then
     * starts the initial animation. Touch stays disabled until the animation ends or is cancelled,
     * after which the chart is redrawn. The optional listener is added after the internal one.
     */
    @Deprecated
    public static void performInitialAnimation(ZChart mChart, Animator.AnimatorListener listener, long duration) {
        mChart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mChart.getHeight() != 0 && mChart.getWidth() != 0) {
                    // The listener is removed before the animation starts, so later frames do not
                    // start it again.
                    mChart.getViewTreeObserver().removeOnPreDrawListener(this);
                    AnimatorSet animatorSet = getInitialAnimation(mChart, (RadarPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.RADAR), duration);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            mChart.setTouchEnabled(true);
                            mChart.invalidate();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mChart.setTouchEnabled(true);
                            mChart.invalidate();
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            mChart.setTouchEnabled(false);
                        }
                    });

                    if (listener != null) {
                        animatorSet.addListener(listener);
                    }
                    animatorSet.start();
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }
}
