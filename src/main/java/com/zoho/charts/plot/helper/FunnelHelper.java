/*
 * Animates a funnel chart's slices in two ways: a staged reveal when the chart first draws, and
 * morphs when entries are added or removed. Adding and removing both go through doFilterAnimation.
 * It pairs the slices of two layouts by index and pads four-point slices to six points where
 * needed, so the point lists line up. It then moves each path object's x and y on every frame,
 * while the changed slices grow from, or shrink to, a flat line placed between their visible
 * neighbours. Entry visibility decides which layout the chart builds, so the order of visibility
 * changes and notifyDataSetChanged calls matters.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.FunnelPlotOption;
import com.zoho.charts.plot.utils.FunnelSlicePoint;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.FunnelPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; every member is static and takes the chart it works on.
 */
public class FunnelHelper {

    /**
     * Gets the layout that includes the new entries and keeps their shapes. It then gets the
     * layout without them and morphs the slices from the second layout to the first while the new
     * slices grow. The entries must already belong to the funnel data set, since their shapes are
     * looked up on the chart.
     */
    public static void addEntries(final List<Entry> addedEntries, final ZChart chart, long animationDuration) {
        final List<DataPathShape> dataPathShapesAdded = new ArrayList<>();
        for (Entry entry : addedEntries) {
            // Made visible first so the following notifyDataSetChanged gives the chart shapes for
            // the new slices.
            entry.isVisible = true;
        }
        chart.notifyDataSetChanged(false);
        // Fetched while the new entries are visible. The code relies on this list still holding
        // that layout's slices after the next notifyDataSetChanged call, because it becomes the
        // morph's end state.
        final List<IShape> targetList = getFunnelSeries(chart).getShapeList();
        for (Entry entry : addedEntries){
            DataPathShape dataPathShapeForAdd = (DataPathShape) chart.getShapeForObject(entry);
            // Hidden again so the second notifyDataSetChanged produces the layout without them,
            // which is the morph's start state. The list overload of doFilterAnimation sets them
            // visible again before the final refresh.
            entry.isVisible = false;
            dataPathShapesAdded.add(dataPathShapeForAdd);
        }
        chart.notifyDataSetChanged(false);
        for (DataPathShape dataPathShape : dataPathShapesAdded){
            // Taking the new slices out leaves only shapes that also exist in the layout without
            // them, so the two lists can be paired by index. For a funnel A, B, C where B is
            // added, targetList ends up holding A and C, matching the two slices of the current
            // list.
            targetList.remove(dataPathShape);
        }
        // targetList, the layout with the new entries, is passed as sourceList. The chart's
        // current list becomes the targetList whose shapes are drawn and moved. The added slices
        // go back into the series at index 0 inside doFilterAnimation.
        doFilterAnimation(dataPathShapesAdded,addedEntries,chart,animationDuration,targetList,getFunnelSeries(chart).getShapeList(),true);
    }

    /**
     * Takes the entries' slices out of the current layout, hides the entries and refreshes the
     * chart. It then morphs the remaining slices from their old places to their new ones while the
     * removed slices shrink away.
     */
    public static void removeEntries(List<Entry> removedEntries, final ZChart chart, long animationDuration) {
        final List<DataPathShape> dataPathShapesToRemove = new ArrayList<>();
        // Captured before the refresh, so it keeps the old slice positions as the morph's start
        // state.
        final List<IShape> sourceList = getFunnelSeries(chart).getShapeList();

        for (Entry entry : removedEntries) {
            final IShape dataPathShapeForRemove = chart.getShapeForObject(entry);
            // An entry with no shape is skipped. The other entries are still removed, rebuilt and
            // animated.
            if(dataPathShapeForRemove==null) {
                continue;
            }
            dataPathShapesToRemove.add((DataPathShape) dataPathShapeForRemove);
            // Removing the slice here keeps sourceList the same length and order as the refreshed
            // list, which it is paired with by index.
            sourceList.remove(dataPathShapeForRemove);
            entry.isVisible = false;
        }
        chart.notifyDataSetChanged(false);
        // The full removedEntries list, including entries skipped above, is what the action
        // listener receives when the animation ends.
        doFilterAnimation(dataPathShapesToRemove,removedEntries,chart,animationDuration, sourceList,getFunnelSeries(chart).getShapeList(),false);
    }

    /**
     * Builds one x/y animator per pair of slices at the same index, moving the label (the first
     * sub-shape) of the source slice. With isTargetPointsReversed true, the label moves from its
     * own spot to the target slice's label spot; with false, it moves from the target's spot back
     * to its own. A pair where either slice lacks sub-shapes gets no animator. The loop walks
     * sourceList, so targetList must be at least as long. ObjectAnimator sets "x" and "y" by
     * reflection, so TextShape needs matching setters.
     */
    private static List<Animator> getTextShapeAnimatorList(List<IShape> targetList, List<IShape> sourceList,boolean isTargetPointsReversed) {
        List<Animator> animatorList = new ArrayList<>();

        for (int i = 0; i < sourceList.size(); i++) {

            DataPathShape sourceDataPathShape = (DataPathShape) sourceList.get(i);
            DataPathShape targetDataPathShape = (DataPathShape) targetList.get(i);
            List<IShape> sourceSubShapes = sourceDataPathShape.getSubShapes();
            List<IShape> targetSubShapes = targetDataPathShape.getSubShapes();
            TextShape sourceTextShape ,targetTextShape ;
            float fromx ,tox ,fromy ,toy;
            Entry sourceEntry = (Entry) sourceDataPathShape.getData();
            if(!(sourceSubShapes==null || sourceSubShapes.isEmpty() || targetSubShapes==null || targetSubShapes.isEmpty())) {

                sourceTextShape = (TextShape) sourceSubShapes.get(0);
                targetTextShape = (TextShape) targetSubShapes.get(0);

                fromx =(isTargetPointsReversed)? sourceTextShape.getX() : targetTextShape.getX();
                tox = (isTargetPointsReversed)? targetTextShape.getX() : sourceTextShape.getX();
                fromy = (isTargetPointsReversed)? sourceTextShape.getY() : targetTextShape.getY();
                toy = (isTargetPointsReversed)? targetTextShape.getY() : sourceTextShape.getY();

                animatorList.add(ObjectAnimator.ofPropertyValuesHolder(sourceTextShape,
                        PropertyValuesHolder.ofFloat("x", fromx,tox),
                        PropertyValuesHolder.ofFloat("y",fromy,toy))
                );

            }
        }
        return animatorList;
    }

    /**
     * Single-shape form of the list overload below. mainShape grows in when isEntryAdded is true
     * and shrinks out otherwise, while each targetList slice is morphed against its sourceList
     * partner at the same index. Unlike the list overload, it changes no entry's visibility, and
     * the listener receives a one-element list holding mainShape's entry. sourceList must hold at
     * least as many shapes as targetList, in the same entry order.
     */
    public static void doFilterAnimation(final DataPathShape mainShape, final ZChart funnelChart, long animationDuration, final List<IShape> sourceList, final List<IShape> targetList, final boolean isEntryAdded) {
        final Entry entry = (Entry) mainShape.getData();
        List<Animator> animatorList = new LinkedList<>();
        animatorList.add(getAnimatorForShape(mainShape, entry, funnelChart,isEntryAdded));
        for (int i = 0; i < targetList.size(); i++) {
            DataPathShape sourceDataPathShape = ((DataPathShape) sourceList.get(i));
            DataPathShape targetDataPathShape = ((DataPathShape) targetList.get(i));
            // Pads whichever slice of the pair has four points, so the two point lists read below
            // have the same length. The padded shape's path stays changed after the animation.
            addTempPoints(sourceDataPathShape, targetDataPathShape);
            // When adding, the morph starts at the target slice's current points and ends at the
            // source slice's points; when removing, it runs from source to target. Despite the
            // names, finalTargetList below holds the start points and finalList holds the end
            // points.
            List<MPPointF> sourceList1 = isEntryAdded?getPointsFromPathObject(targetDataPathShape):getPointsFromPathObject(sourceDataPathShape);
            final List<MPPointF> targetList1 = isEntryAdded?getPointsFromPathObject(sourceDataPathShape):getPointsFromPathObject(targetDataPathShape);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            final ValueAnimator finalValueAnimator = valueAnimator;
            final List<MPPointF> finalTargetList = sourceList1;
            final List<MPPointF> finalList = targetList1;
            final DataPathShape finalTargetDataPathShape = targetDataPathShape;
            final DataPathShape finalSourcedataPathShape = sourceDataPathShape;

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = finalValueAnimator.getAnimatedFraction();
                    ArrayList<DataPathShape.PathObject> pathObjectTarget = finalTargetDataPathShape.getListOfPath();
                    ArrayList<DataPathShape.PathObject> pathObjectCurrent = finalSourcedataPathShape.getListOfPath();
                    // Only targetDataPathShape's path objects are written, so the shapes in
                    // targetList are the ones that move on screen. The last path object is
                    // skipped, matching getActualSize. Each point is end*value + start*(1-value):
                    // a start x of 100 and an end x of 140 at fraction 0.25 give 110.
                    for (int j = 0; j < pathObjectTarget.size() - 1; j++) {
                        DataPathShape.PathObject pathObject = pathObjectTarget.get(j);
                        DataPathShape.PathObject pathObject1 = pathObjectCurrent.get(j);
                        if (pathObject instanceof DataPathShape.MovePathObject) {

                            pathObject.x = (finalList.get(j).getX() * value) + (finalTargetList.get(j).getX() * (1 - value));
                            pathObject.y = (finalList.get(j).getY() * value) + (finalTargetList.get(j).getY() * (1 - value));
                        }
                        else if (pathObject instanceof DataPathShape.LinePathObject) {
                            pathObject.x = (finalList.get(j).getX() * value) + (finalTargetList.get(j).getX() * (1 - value));
                            pathObject.y = (finalList.get(j).getY() * value) + (finalTargetList.get(j).getY() * (1 - value));
                        }
                    }
                }
            });
            animatorList.add(valueAnimator);
        }
        // Put back at the front of the series so the growing or shrinking slice is drawn with the
        // others until the refresh at the end.
        getFunnelSeries(funnelChart).getShapeList().add(0, mainShape);
        // Path objects are changed in place, so this animator's per-frame invalidate is what
        // redraws the chart.
        animatorList.add(getDummyAnimator(funnelChart));
        AnimatorSet animatorSet = new AnimatorSet();
        // All animators run together and setDuration gives each the same length, so the slices and
        // mainShape finish on the same frame.
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(animationDuration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Labels of the moving slices are disabled because their positions are not
                // animated here. Touch is off so no selection happens mid-morph.
                for(IShape shape1:targetList){
                    AbstractShape abstractShape = (AbstractShape) shape1;
                    if (abstractShape.getSubShapes() != null)
                        for (IShape shape : abstractShape.getSubShapes()){
                            ((AbstractShape) shape).setEnabled(false);
                        }
                }
                funnelChart.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                for(IShape shape1:targetList){
                    AbstractShape abstractShape = (AbstractShape) shape1;
                    if (abstractShape.getSubShapes() != null)
                        for (IShape shape : abstractShape.getSubShapes()){
                            ((AbstractShape) shape).setEnabled(true);
                        }
                }
                funnelChart.setTouchEnabled(true);
                // The refresh replaces the interpolated shapes with the layout for the current
                // visibility. The last selected entry is then cleared, since the slice it referred
                // to may have moved or gone.
                funnelChart.notifyDataSetChanged(false);
                funnelChart.invalidate();
                List<Entry> entries = new ArrayList<>();
                entries.add(entry);
                funnelChart.updateLastSelectedEntry(null);
                if(funnelChart.getChartActionListener()!=null){
                    if(isEntryAdded)funnelChart.getChartActionListener().onEntryAdded(funnelChart,entries, null,false);
                    else funnelChart.getChartActionListener().onEntryDeleted(funnelChart,entries,null,false);

                }
            }
        });
        animatorSet.start();
    }

    /**
     * Returns an animator that moves one slice between its current outline and a flat line, and
     * fades its label. The flat line runs through the midpoints of the left edge (points 0 and 3)
     * and the right edge (points 1 and 2). If the neighbours give a y, both ends take that y
     * instead. An added slice starts at the line and ends at its outline; a removed slice does the
     * reverse.
     */
    private static ValueAnimator getAnimatorForShape(final DataPathShape dataPathShape, Entry entryToAdd, ZChart funnelChart, final boolean isEntryAdded){
        final List<MPPointF> oldPointList = getPointsFromPathObject(dataPathShape);
        // The entry's index is what the neighbour lookups in getNewYValue and getNewXEnds search
        // from.
        DataSet dataSet = (DataSet) funnelChart.getData().getDataSetByType(ZChart.ChartType.FUNNEL).get(0);
        int entryIndex = dataSet.getEntryIndex(entryToAdd);
        final List<MPPointF> newPointList = new ArrayList<>();

        // Example: point 1 at (200,100) and point 2 at (180,160) give a right end of (190,130).
        float newRightX = (oldPointList.get(1).x + oldPointList.get(2).x) / 2;
        float newRightY = (oldPointList.get(1).y + oldPointList.get(2).y) / 2;
        float newLeftX = (oldPointList.get(0).x + oldPointList.get(3).x) / 2;
        float newLeftY = (oldPointList.get(0).y + oldPointList.get(3).y) / 2;

        float yValue = getNewYValue(funnelChart,entryIndex);
        if(yValue!=0) {
            newRightY = yValue;
            newLeftY = yValue;
        }
        // Four points for a four-point slice, ordered left, right, right, left, so each one lands
        // on its matching corner.
        newPointList.add(MPPointF.getInstance(newLeftX,newLeftY));
        newPointList.add(MPPointF.getInstance(newRightX,newRightY));
        newPointList.add(MPPointF.getInstance(newRightX,newRightY));
        newPointList.add(MPPointF.getInstance(newLeftX,newLeftY));
        // A six-point slice gets a third right point at index 2 and a third left point at the end.
        // That gives L, R, R, R, L, L, in the same corner order as its outline.
        if(oldPointList.size()==6) {
            newPointList.add(2, MPPointF.getInstance(newRightX,newRightY));
            newPointList.add(MPPointF.getInstance(newLeftX,newLeftY));
        }

        // For the Height funnel type, the flat line also takes its x ends from the neighbours, so
        // the slice collapses to the width between them. If either end comes back as 0, the
        // midpoint line built above is kept.
        if(((FunnelPlotOption)funnelChart.getPlotOptions().get(ZChart.ChartType.FUNNEL)).getFunnelType() == FunnelPlotOption.FunnelType.Height){

            float[] values = getNewXEnds(funnelChart,entryIndex);
            if(values[0]!=0 && values[1] != 0){
                newPointList.clear();
                if(oldPointList.size()==6) {
                    newPointList.add(MPPointF.getInstance(values[0], newLeftY));
                    newPointList.add(MPPointF.getInstance(values[1], newRightY));
                    newPointList.add(MPPointF.getInstance(values[1], newRightY));
                    newPointList.add(MPPointF.getInstance(values[1], newRightY));
                    newPointList.add(MPPointF.getInstance(values[0], newLeftY));
                    newPointList.add(MPPointF.getInstance(values[0], newLeftY));
                }else if(oldPointList.size()==4){
                    newPointList.add(MPPointF.getInstance(values[0], newLeftY));
                    newPointList.add(MPPointF.getInstance(values[1], newRightY));
                    newPointList.add(MPPointF.getInstance(values[1], newRightY));
                    newPointList.add(MPPointF.getInstance(values[0], newLeftY));
                }
            }
        }
        // Only the first sub-shape is treated as the label.
        final TextShape textShape = (dataPathShape.getSubShapes()!=null)?(TextShape) dataPathShape.getSubShapes().get(0):null;
        // Fades from 0 to 255 when adding. When removing, it fades from the label's current alpha
        // to 0.
        final Interpolator alphaInterpolator = InterpolatorInstanciator.getInterpolator((textShape==null || isEntryAdded)?0:textShape.getAlpha(), isEntryAdded?255:0);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                if(textShape!=null) {
                    // The interpolated value is rounded to an integer alpha on each frame.
                    textShape.setAlpha(Math.round((Float) alphaInterpolator.interpolate((double) value)));
                }
                ArrayList<DataPathShape.PathObject> pathObjectListTo = dataPathShape.getListOfPath();
                List<MPPointF> from;
                List<MPPointF> to;
                // Adding grows the slice from the flat line to its outline; removing shrinks the
                // outline to the flat line.
                if(isEntryAdded){
                    from = newPointList;
                    to = oldPointList;
                }else{
                    from = oldPointList;
                    to = newPointList;
                }
                // Point i of the lists maps to path object i. The last path object is skipped, as
                // in the morph loops.
                for(int i =0; i<pathObjectListTo.size()-1; i++){
                    DataPathShape.PathObject pathObjectTo = pathObjectListTo.get(i);

                    if(pathObjectTo instanceof DataPathShape.MovePathObject){
                        pathObjectTo.x =(from.get(i).getX()*(1-value))+(to.get(i).getX()*value);
                        pathObjectTo.y =(from.get(i).getY()*(1-value))+(to.get(i).getY()*value);
                    }else if(pathObjectTo instanceof DataPathShape.LinePathObject){
                        pathObjectTo.x =(from.get(i).getX()*(1-value))+(to.get(i).getX()*value);
                        pathObjectTo.y =(from.get(i).getY()*(1-value))+(to.get(i).getY()*value);
                    }
                }
            }
        });
        return valueAnimator;

    }

    /**
     * Multi-shape form used by addEntries and removeEntries. Each shape in mainShape gets its own
     * grow or shrink animator, and targetList slices are morphed as in the single-shape overload.
     * Everything runs in one AnimatorSet, and the action listener gets the whole entries list at
     * the end.
     */
    private static void doFilterAnimation(final List<DataPathShape> mainShape, final List<Entry> entries, final ZChart funnelChart,
                                          long animationDuration, final List<IShape> sourceList, final List<IShape> targetList, final boolean isEntryAdded) {

        List<Animator> animatorList = new LinkedList<>();
        animatorList.addAll(getAnimatorForShape(mainShape, funnelChart, isEntryAdded));
        // Added entries become visible again before the set starts, so the refresh in
        // onAnimationEnd lays them out as real slices.
        if(isEntryAdded){
            for (Entry entry : entries) {
                entry.isVisible = true;
            }
        }
        for (int i = 0; i < targetList.size(); i++) {
            DataPathShape sourcedataPathShape = ((DataPathShape) sourceList.get(i));
            DataPathShape targetDataPathShape = ((DataPathShape) targetList.get(i));

            // Equalises the point counts before the point lists are read, so index j refers to the
            // same corner in both lists.
            addTempPoints(sourcedataPathShape, targetDataPathShape);
            // The same start/end choice as the single-shape overload: finalTargetList holds the
            // start points and finalList holds the end points.
            List<MPPointF> sourceList1 = isEntryAdded?getPointsFromPathObject(targetDataPathShape):getPointsFromPathObject(sourcedataPathShape);
            final List<MPPointF> targetList1 = isEntryAdded?getPointsFromPathObject(sourcedataPathShape):getPointsFromPathObject(targetDataPathShape);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            final ValueAnimator finalValueAnimator = valueAnimator;
            final List<MPPointF> finalTargetList = sourceList1;
            final List<MPPointF> finalList = targetList1;
            final DataPathShape finalTargetDataPathShape = targetDataPathShape;
            final DataPathShape finalSourcedataPathShape = sourcedataPathShape;

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = finalValueAnimator.getAnimatedFraction();
                    ArrayList<DataPathShape.PathObject> pathObjectTarget = finalTargetDataPathShape.getListOfPath();
                    ArrayList<DataPathShape.PathObject> pathObjectCurrent = finalSourcedataPathShape.getListOfPath();
                    // Each interpolated point is written into the targetList shape; the last path
                    // object is left untouched.
                    for (int j = 0; j < pathObjectTarget.size() - 1; j++) {
                        DataPathShape.PathObject pathObject = pathObjectTarget.get(j);
                        DataPathShape.PathObject pathObject1 = pathObjectCurrent.get(j);
                        if (pathObject instanceof DataPathShape.MovePathObject) {

                            pathObject.x = (finalList.get(j).getX() * value) + (finalTargetList.get(j).getX() * (1 - value));
                            pathObject.y = (finalList.get(j).getY() * value) + (finalTargetList.get(j).getY() * (1 - value));
                        }
                        else if (pathObject instanceof DataPathShape.LinePathObject) {
                            pathObject.x = (finalList.get(j).getX() * value) + (finalTargetList.get(j).getX() * (1 - value));
                            pathObject.y = (finalList.get(j).getY() * value) + (finalTargetList.get(j).getY() * (1 - value));
                        }
                    }
                }
            });
            animatorList.add(valueAnimator);
        }
        // Each shape is inserted at index 0, so the shapes end up at the front of the series in
        // the reverse of mainShape's order.
        for (DataPathShape dataPathShape : mainShape){
            getFunnelSeries(funnelChart).getShapeList().add(0,dataPathShape);
        }
        animatorList.add(getDummyAnimator(funnelChart));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(animationDuration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for(IShape shape1:targetList){
                    AbstractShape abstractShape = (AbstractShape) shape1;
                    if (abstractShape.getSubShapes() != null)
                        for (IShape shape : abstractShape.getSubShapes()){
                            ((AbstractShape) shape).setEnabled(false);
                        }
                }
                funnelChart.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                for(IShape shape1:targetList){
                    AbstractShape abstractShape = (AbstractShape) shape1;
                    if (abstractShape.getSubShapes() != null)
                        for (IShape shape : abstractShape.getSubShapes()){
                            ((AbstractShape) shape).setEnabled(true);
                        }
                }
                funnelChart.setTouchEnabled(true);
                // The refresh replaces the animated shapes. Removed entries are still hidden at
                // this point, so their slices do not come back.
                funnelChart.notifyDataSetChanged(false);
                funnelChart.invalidate();
                funnelChart.updateLastSelectedEntry(null);
                if(funnelChart.getChartActionListener()!=null){
                    if(isEntryAdded)funnelChart.getChartActionListener().onEntryAdded(funnelChart,entries, null,false);
                    else funnelChart.getChartActionListener().onEntryDeleted(funnelChart,entries,null,false);

                }
            }
        });
        animatorSet.start();
    }

    /**
     * Builds one grow or shrink animator per shape, each worked out as in the single-shape
     * getAnimatorForShape.
     */
    private static List<ValueAnimator> getAnimatorForShape(List<DataPathShape> dataPathShapeList, ZChart funnelChart, final boolean isEntryAdded){
        List<ValueAnimator> animators = new ArrayList<>();
        for (final DataPathShape dataPathShape : dataPathShapeList){
            final List<MPPointF> oldPointList = getPointsFromPathObject(dataPathShape);
            final Entry entry = (Entry) dataPathShape.getData();
            // The index must refer to the same data set that getNewYValue and getNewXEnds search,
            // which is the first data set of the funnel type.
            int entryIndex = funnelChart.getData().getDataSetByIndex(0).getEntryIndex(entry);
            final List<MPPointF> newPointList = new ArrayList<>();

            float newRightX = (oldPointList.get(1).x + oldPointList.get(2).x) / 2;
            float newRightY = (oldPointList.get(1).y + oldPointList.get(2).y) / 2;
            float newLeftX = (oldPointList.get(0).x + oldPointList.get(3).x) / 2;
            float newLeftY = (oldPointList.get(0).y + oldPointList.get(3).y) / 2;

            float yValue = getNewYValue(funnelChart,entryIndex);
            if(yValue!=0) {
                newRightY = yValue;
                newLeftY = yValue;
            }
            newPointList.add(MPPointF.getInstance(newLeftX,newLeftY));
            newPointList.add(MPPointF.getInstance(newRightX,newRightY));
            newPointList.add(MPPointF.getInstance(newRightX,newRightY));
            newPointList.add(MPPointF.getInstance(newLeftX,newLeftY));
            // Gives a six-point slice the same L, R, R, R, L, L order as the single-shape form.
            if(oldPointList.size()==6) {
                newPointList.add(2, MPPointF.getInstance(newRightX,newRightY));
                newPointList.add(MPPointF.getInstance(newLeftX,newLeftY));
            }

            if(((FunnelPlotOption)funnelChart.getPlotOptions().get(ZChart.ChartType.FUNNEL)).getFunnelType() == FunnelPlotOption.FunnelType.Height){

                // Both ends must be non-zero to replace the midpoint line; otherwise the line
                // built above stays.
                float[] values = getNewXEnds(funnelChart,entryIndex);
                if(values[0]!=0 && values[1] != 0){
                    newPointList.clear();
                    if(oldPointList.size()==6) {
                        newPointList.add(MPPointF.getInstance(values[0], newLeftY));
                        newPointList.add(MPPointF.getInstance(values[1], newRightY));
                        newPointList.add(MPPointF.getInstance(values[1], newRightY));
                        newPointList.add(MPPointF.getInstance(values[1], newRightY));
                        newPointList.add(MPPointF.getInstance(values[0], newLeftY));
                        newPointList.add(MPPointF.getInstance(values[0], newLeftY));
                    }else if(oldPointList.size()==4){
                        newPointList.add(MPPointF.getInstance(values[0], newLeftY));
                        newPointList.add(MPPointF.getInstance(values[1], newRightY));
                        newPointList.add(MPPointF.getInstance(values[1], newRightY));
                        newPointList.add(MPPointF.getInstance(values[0], newLeftY));
                    }
                }
            }
            final TextShape textShape = (dataPathShape.getSubShapes()!=null)?(TextShape) dataPathShape.getSubShapes().get(0):null;
            // Start alpha is 0 when adding or when there is no label, and the label's current
            // alpha otherwise. The end alpha is 255 when adding and 0 when removing.
            int sValue = (textShape==null || isEntryAdded)?0:textShape.getAlpha();
            int eValue = isEntryAdded?255:0;
            final Interpolator alphaInterpolator = InterpolatorInstanciator.getInterpolator(sValue,eValue);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    if(textShape!=null) {
                        textShape.setAlpha(Math.round((Float) alphaInterpolator.interpolate((double) value)));
                    }
                    ArrayList<DataPathShape.PathObject> pathObjectListTo = dataPathShape.getListOfPath();
                    List<MPPointF> from;
                    List<MPPointF> to;
                    if(isEntryAdded){
                        from = newPointList;
                        to = oldPointList;
                    }else{
                        from = oldPointList;
                        to = newPointList;
                    }
                    for(int i =0; i<pathObjectListTo.size()-1; i++){
                        DataPathShape.PathObject pathObjectTo = pathObjectListTo.get(i);

                        if(pathObjectTo instanceof DataPathShape.MovePathObject){
                            pathObjectTo.x =(from.get(i).getX()*(1-value))+(to.get(i).getX()*value);
                            pathObjectTo.y =(from.get(i).getY()*(1-value))+(to.get(i).getY()*value);
                        }else if(pathObjectTo instanceof DataPathShape.LinePathObject){
                            pathObjectTo.x =(from.get(i).getX()*(1-value))+(to.get(i).getX()*value);
                            pathObjectTo.y =(from.get(i).getY()*(1-value))+(to.get(i).getY()*value);
                        }
                    }
                }
            });
            animators.add(valueAnimator);
        }
        return animators;
    }

    /**
     * Returns an animator whose only work is to invalidate the chart on each frame, so shapes
     * whose path objects are changed in place get redrawn. It sets no duration of its own; callers
     * set one, or the enclosing AnimatorSet does.
     */
    public static Animator getDummyAnimator(final ZChart funnelChart) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                funnelChart.invalidate();
            }

        });
        return valueAnimator;
    }

    /**
     * Picks the y where a collapsed slice sits. With both neighbours present, it averages point 0
     * of the previous visible slice and point 3 of the next one; with one present, it uses that
     * one; with neither, it returns 0, which callers read as no value. Example: a previous y of
     * 120 and a next y of 200 give 160.
     */
    private static float getNewYValue(ZChart chart,int entryIndex){
        DataSet dataSet = (DataSet) chart.getData().getDataSetByType(ZChart.ChartType.FUNNEL).get(0);
        // The slice points come from the plot option's map for this data set. A neighbour found by
        // index must have an entry in that map.
        Map<Entry,FunnelSlicePoint> sliceMap = (Map<Entry,FunnelSlicePoint>) ((FunnelPlotOption) chart.getPlotOptions().get(ZChart.ChartType.FUNNEL)).getFunnelDataMap().get(dataSet);
        MPPointF prevPoint,nextPoint;
        // The point (0,0) stands for a missing neighbour, so a real point exactly at the origin is
        // also treated as missing.
        prevPoint = nextPoint = MPPointF.getInstance(0,0);
        int prevEntryIndex = getPrevValidIndex(chart,entryIndex);
        if(prevEntryIndex != -1){
            FunnelSlicePoint prevSlicePoint = sliceMap.get(dataSet.getEntryForIndex(prevEntryIndex));
            prevPoint = (MPPointF) prevSlicePoint.getPoints().get(0);
        }
        int nextEntryIndex = getNextValidIndex(chart,entryIndex);
        if(nextEntryIndex != -1){
            FunnelSlicePoint nextSlicePoint = sliceMap.get(dataSet.getEntryForIndex(nextEntryIndex));
            nextPoint = (MPPointF) nextSlicePoint.getPoints().get(3);
        }
        if(!isZeroValue(prevPoint) && !isZeroValue(nextPoint)){
            return (nextPoint.getY()+prevPoint.getY())/2;
        }else if(!isZeroValue(prevPoint) && isZeroValue(nextPoint)){
            return prevPoint.getY();
        }else if(isZeroValue(prevPoint) && !isZeroValue(nextPoint)){
            return nextPoint.getY();
        }else{
            return 0;
        }

    }

    /**
     * Returns the left and right x a collapsed slice takes in Height mode. With both sides
     * present, each end is the average of the two neighbours; with only one side, that side's x is
     * used. It returns {0, 0} otherwise, including when only some of the four points are at (0,0).
     * Example: previous ends 40 and 260 and next ends 60 and 240 give 50 and 250.
     */
    private static float[] getNewXEnds(ZChart chart,int entryIndex){
        float[] ends = {0f,0f};
        DataSet dataSet = (DataSet) chart.getData().getDataSetByType(ZChart.ChartType.FUNNEL).get(0);
        Map<Entry,FunnelSlicePoint> sliceMap = (Map<Entry,FunnelSlicePoint>) ((FunnelPlotOption) chart.getPlotOptions().get(ZChart.ChartType.FUNNEL)).getFunnelDataMap().get(dataSet);
        MPPointF prevPoint0,prevPoint1;
        prevPoint0 = prevPoint1 = MPPointF.getInstance(0,0);
        MPPointF nextPoint0,nextPoint1;
        nextPoint0 = nextPoint1 = MPPointF.getInstance(0,0);

        int prevEntryIndex = getPrevValidIndex(chart,entryIndex);
        if(prevEntryIndex != -1){
            FunnelSlicePoint prevSlicePoint = sliceMap.get(dataSet.getEntryForIndex(prevEntryIndex));
            prevPoint0 = (MPPointF) prevSlicePoint.getPoints().get(0);
            prevPoint1 = (MPPointF) prevSlicePoint.getPoints().get(1);
        }
        int nextEntryIndex = getNextValidIndex(chart,entryIndex);
        if(nextEntryIndex != -1){
            FunnelSlicePoint nextSlicePoint = sliceMap.get(dataSet.getEntryForIndex(nextEntryIndex));
            // For the next slice, the code reads points 3 and 2 of a four-point outline, or points
            // 4 and 3 of a six-point outline.
            nextPoint0 = (MPPointF) nextSlicePoint.getPoints().get(3);
            nextPoint1 = (MPPointF) nextSlicePoint.getPoints().get(2);
            if(nextSlicePoint.getPoints().size() == 6){
                nextPoint0 = (MPPointF) nextSlicePoint.getPoints().get(4);
                nextPoint1 = (MPPointF) nextSlicePoint.getPoints().get(3);
            }
        }
        if(!isZeroValue(prevPoint0) && !isZeroValue(prevPoint1) && !isZeroValue(nextPoint0) && !isZeroValue(nextPoint1)){
            ends[0] = (prevPoint0.getX()+nextPoint0.getX())/2;
            ends[1] = (prevPoint1.getX()+nextPoint1.getX())/2;
        }else if(isZeroValue(prevPoint0) && isZeroValue(prevPoint1) && !isZeroValue(nextPoint0) && !isZeroValue(nextPoint1)){
            ends[0] = nextPoint0.getX();
            ends[1] = nextPoint1.getX();
        }else if(!isZeroValue(prevPoint0) && !isZeroValue(prevPoint1) && isZeroValue(nextPoint0) && isZeroValue(nextPoint1)){
            ends[0] = prevPoint0.getX();
            ends[1] = prevPoint1.getX();
        }
        return ends;
    }

    /**
     * Treats the origin as "no point".
     */
    private static boolean isZeroValue(MPPointF point){
        return (point.getX()==0 && point.getY()==0);
    }

    /**
     * Walks toward index 0 and returns the first entry that is visible and has an x label; hidden
     * or unlabelled entries are skipped. The loop stops only when getEntryForIndex returns null,
     * so it depends on that happening for indices before the start, and then it returns -1.
     */
    private static int getPrevValidIndex(ZChart chart,int index){
        DataSet dataSet = (DataSet) chart.getData().getDataSetByType(ZChart.ChartType.FUNNEL).get(0);
        while (true){
            Entry prevEntry = dataSet.getEntryForIndex(--index);
            if(prevEntry == null){
                break;
            }
            if(prevEntry.getxString()!=null && prevEntry.isVisible)return index;
        }
        return -1;
    }

    /**
     * The same walk as getPrevValidIndex, toward the end of the data set.
     */
    private static int getNextValidIndex(ZChart chart,int index){
        DataSet dataSet = (DataSet) chart.getData().getDataSetByType(ZChart.ChartType.FUNNEL).get(0);
        while (true){
            Entry nextEntry = dataSet.getEntryForIndex(++index);
            if(nextEntry == null){
                break;
            }
            if(nextEntry.getxString()!=null && nextEntry.isVisible)return index;
        }
        return -1;
    }

    // Pads a four-point slice with two extra points so it can be morphed against a six-point slice.
    private static void addTempPoints(DataPathShape currentDataPathShape, DataPathShape animaterDataPathShape) {
        ArrayList<DataPathShape.PathObject> currentPathObjectList = currentDataPathShape.getListOfPath();
        ArrayList<DataPathShape.PathObject> animaterPathObjectList = animaterDataPathShape.getListOfPath();

        List<MPPointF> currentPointList = getPointsFromPathObject(currentDataPathShape);
        List<MPPointF> destinationPointList = getPointsFromPathObject(animaterDataPathShape);
        if (getActualSize(animaterPathObjectList) == 6 && getActualSize(currentPathObjectList) == 4) {
            addTempPoints(currentDataPathShape,currentPointList);
        }else if (getActualSize(animaterPathObjectList) == 4 && getActualSize(currentPathObjectList) == 6) {
            addTempPoints(animaterDataPathShape,destinationPointList);

        }
    }

    /**
     * Inserts two line points into the shape's path: the midpoint of points 1 and 2 at index 2,
     * and the midpoint of points 0 and 3 at index 5. With a path P0 P1 P2 P3 X, the first insert
     * gives P0 P1 R P2 P3 X and the second gives P0 P1 R P2 P3 L X, so the trailing object stays
     * last.
     */
    private static void addTempPoints(DataPathShape currentDataPathShape, List<MPPointF> destinationPointList) {
        float newRightX = (destinationPointList.get(1).x + destinationPointList.get(2).x) / 2;
        float newRightY = (destinationPointList.get(1).y + destinationPointList.get(2).y) / 2;
        float newLeftX = (destinationPointList.get(0).x + destinationPointList.get(3).x) / 2;
        float newLeftY = (destinationPointList.get(0).y + destinationPointList.get(3).y) / 2;
        ArrayList<DataPathShape.PathObject> listOfPath = currentDataPathShape.getListOfPath();


        listOfPath.add(2,new DataPathShape.LinePathObject(newRightX, newRightY));

        listOfPath.add(5,new DataPathShape.LinePathObject(newLeftX, newLeftY));

    }

    /**
     * One less than the path list, matching the path loops that leave the last object untouched.
     */
    private static int getActualSize(ArrayList<DataPathShape.PathObject> pathObjectList) {
        return (pathObjectList.size() - 1);
    }

    /**
     * Casts the funnel plot object, so the chart must hold one under the FUNNEL type.
     */
    public static PlotSeries getFunnelSeries(ZChart funnelChart) {
        FunnelPlotObject funnelPlotObject = (FunnelPlotObject) funnelChart.getPlotObjects().get(ZChart.ChartType.FUNNEL);
        return funnelPlotObject.getFunnelSeries();
    }

    /**
     * Copies the x and y of each move and line object, in path order, into new points. Other kinds
     * of path object are left out, so the list can be shorter than the path.
     */
    public static List<MPPointF> getPointsFromPathObject(DataPathShape dataPathShape) {
        List<MPPointF> pointFList = new ArrayList<>();
        for (final DataPathShape.PathObject pathObject : dataPathShape.getListOfPath()) {
            if(pathObject instanceof DataPathShape.MovePathObject){
                pointFList.add(MPPointF.getInstance(((DataPathShape.MovePathObject)pathObject).x, ((DataPathShape.MovePathObject)pathObject).y));
            }else if(pathObject instanceof DataPathShape.LinePathObject){
                pointFList.add(MPPointF.getInstance(((DataPathShape.LinePathObject)pathObject).x, ((DataPathShape.LinePathObject)pathObject).y));

            }
        }
        return pointFList;
    }

    /**
     * The same visibility and label test that the neighbour lookups use.
     */
    public static boolean isEntryAllowed(Entry entry){
        return entry!=null && entry.isVisible && entry.getxString()!=null;
    }

    /**
     * Schedules the opening reveal. Once the chart has a size, each slice starts collapsed and
     * opens in turn, with staggered starts that all end at animationDuration. A separate animator
     * running the full duration redraws on each frame. It also turns touch and slice labels off
     * while running, turns them back on at the end, and carries the caller's listener.
     */
    public static void performAnimation(final ZChart chart, final Animator.AnimatorListener animatorListener, final long animationDuration){
        chart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning true lets the draw go on and keeps the listener until the view has a
                // size.
                if (chart.getHeight() == 0 || chart.getWidth() == 0) {
                    return true;
                }
                // Removed first so the reveal is set up only once.
                chart.getViewTreeObserver().removeOnPreDrawListener(this);
                PlotSeries funnelSeries = getFunnelSeries(chart);
                if (funnelSeries == null || funnelSeries.getShapeList() == null|| funnelSeries.getShapeList().isEmpty()) {
                    chart.invalidate();
                    // Returning false cancels this draw, and the invalidate requests another.
                    return false;
                }
                Map<Entry, FunnelSlicePoint> funnelSlicePointMap = getFunnelSlicePointMap(chart);
                List<IShape> shapeList = getOrderedShapeList(chart,getFunnelSeries(chart).getShapeList());
                if(shapeList==null || shapeList.isEmpty()){
                    chart.invalidate();
                    return false;
                }
                // Example: 1000 ms over 4 slices gives 250. Slice i starts at i*250 and runs for
                // 1000 - i*250 ms, so slice 2 starts at 500 and runs 500, and all finish at 1000.
                long duration = (long) (animationDuration/shapeList.size());
                for(int i=0;i<shapeList.size();i++) {

                    final IShape shapeObject = shapeList.get(i);

                    Entry entryForPath = (Entry) ((DataPathShape)shapeObject).getData();
                    // Each shape in the ordered list needs an entry in the slice point map.
                    final List<MPPointF> mpPointFList1 = funnelSlicePointMap.get(entryForPath).getPoints();

                    // Puts the slice in its fraction-0 shape before its delayed animator begins.
                    updateShapeObject(chart,shapeObject,0,mpPointFList1);

                    long startDelay = i * duration;
                    long animationDuration1 = animationDuration - startDelay;

                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedFraction = animation.getAnimatedFraction();
                            updateShapeObject(chart,shapeObject,animatedFraction,mpPointFList1);
                        }
                    });
                    animator.setDuration(animationDuration1);
                    animator.setStartDelay(startDelay);
                    // Each slice animator runs on its own; only the animator below carries the
                    // listeners.
                    animator.start();
                }

                Animator animator = getDummyAnimator(chart);
                animator.setDuration(animationDuration);
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        chart.setTouchEnabled(true);
                        getFunnelSeries(chart).setDrawSubShapes(true);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        chart.setTouchEnabled(false);
                        getFunnelSeries(chart).setDrawSubShapes(false);
                    }
                });
                if(animatorListener!=null) animator.addListener(animatorListener);
                animator.start();
                return true;
            }
        });
    }

    /**
     * Sets a slice's path to its reveal shape at the given fraction, using the final points in
     * mpPointFList. For a four-point slice, points 0 and 1 stay fixed. The bottom y moves from
     * point 0's y to point 3's y, and the lower corners slide from the x of points 0 and 1 to the
     * x of points 3 and 2. Example: y0 = 100 and y3 = 180 at fraction 0.5 give a bottom y of 140.
     */
    private static void updateShapeObject(ZChart chart,IShape shapeObject,float animatedFraction,List<MPPointF> mpPointFList){
        DataPathShape pathShape = (DataPathShape) shapeObject;

        Entry entry = (Entry) pathShape.getData();

        List<MPPointF> targetPointFList = new ArrayList<>();
        float bottomY = mpPointFList.get(0).getY()-((mpPointFList.get(0).getY()-mpPointFList.get(3).getY())*animatedFraction);

        float leftTopShiftX = mpPointFList.get(0).getX()-((mpPointFList.get(0).getX()-mpPointFList.get(3).getX())*animatedFraction);
        float rightTopShiftX = mpPointFList.get(1).getX()+((mpPointFList.get(2).getX()-mpPointFList.get(1).getX())*animatedFraction);

        targetPointFList.add(mpPointFList.get(0));
        targetPointFList.add(mpPointFList.get(1));
        targetPointFList.add(MPPointF.getInstance(rightTopShiftX, bottomY));
        targetPointFList.add(MPPointF.getInstance(leftTopShiftX, bottomY));

        // A six-point slice also has a middle pair, whose y moves from point 0's y to point 2's y
        // while keeping the x of points 2 and 5. Its bottom corners slide from the x of points 1
        // and 0 to the x of points 3 and 4.
        if(mpPointFList.size()==6){
            float leftShiftX = mpPointFList.get(0).getX()-mpPointFList.get(4).getX();
            float shiftX1 = mpPointFList.get(0).getX()-(leftShiftX*animatedFraction);
            float rightShiftX = mpPointFList.get(3).getX()-mpPointFList.get(1).getX();
            float shiftX2 = mpPointFList.get(1).getX()+(rightShiftX*animatedFraction);
            float middleY = mpPointFList.get(0).getY()-((mpPointFList.get(0).getY()-mpPointFList.get(2).getY())*animatedFraction);
            targetPointFList.clear();
            targetPointFList.add(mpPointFList.get(0));
            targetPointFList.add(mpPointFList.get(1));
            targetPointFList.add(MPPointF.getInstance(mpPointFList.get(2).getX(), middleY));
            targetPointFList.add(MPPointF.getInstance(shiftX2, bottomY));
            targetPointFList.add(MPPointF.getInstance(shiftX1, bottomY));
            targetPointFList.add(MPPointF.getInstance(mpPointFList.get(5).getX(), middleY));
        }

        ArrayList<DataPathShape.PathObject> pathObjectList = pathShape.getListOfPath();
        // Path object i takes target point i; the last path object is left alone.
        for(int i=0;i<pathObjectList.size()-1;i++){
            DataPathShape.PathObject pathObject = pathObjectList.get(i);
            if(pathObject instanceof DataPathShape.MovePathObject){

                pathObject.x = targetPointFList.get(i).getX();
                pathObject.y = targetPointFList.get(i).getY();
            }else if(pathObject instanceof DataPathShape.LinePathObject){

                pathObject.x = targetPointFList.get(i).getX();
                pathObject.y = targetPointFList.get(i).getY();
            }
        }
    }

    private static Map<Entry,FunnelSlicePoint> getFunnelSlicePointMap(ZChart chart){
        DataSet dataSet = (DataSet) chart.getData().getDataSetByType(ZChart.ChartType.FUNNEL).get(0);
        Map<Entry,FunnelSlicePoint> sliceMap = (Map<Entry,FunnelSlicePoint>) ((FunnelPlotOption) chart.getPlotOptions().get(ZChart.ChartType.FUNNEL)).getFunnelDataMap().get(dataSet);
        return sliceMap;
    }

    /**
     * Returns the shapes of entries that are visible, labelled and have a non-zero, non-NaN y,
     * going from the last data-set entry to the first, so the last entry is revealed first. An
     * entry that passes the test but has no shape adds null.
     */
    private static List<IShape> getOrderedShapeList(ZChart chart,List<IShape> shapeList){
        List<IShape> result = new ArrayList<>();
        Map<Entry,DataPathShape> map = new HashMap<>();
        for(IShape iShape : shapeList){
            DataPathShape pathShape = (DataPathShape) iShape;
            map.put((Entry) pathShape.getData(),pathShape);
        }
        DataSet dataSet = (DataSet) chart.getData().getDataSetByType(ZChart.ChartType.FUNNEL).get(0);

        for(int i=dataSet.getEntryCount()-1;i>=0;i--){
            Entry entry = dataSet.getEntryForIndex(i);
            // Zero and NaN values are left out, so such slices get no reveal animator.
            if(entry.isVisible && entry.getxString()!=null && entry.getY()!=0 && !Double.isNaN(entry.getY())) result.add(map.get(entry));

        }
        return result;
    }

    /**
     * Lists a legend entry for each visible, labelled entry in data-set order. The colour is taken
     * by the entry's index in the full data set, so hidden entries do not shift other entries'
     * colours.
     */
    public static ArrayList<LegendEntry> getLegendEntries(ZChart chart){
        ArrayList<LegendEntry> entries = new ArrayList<>();
        DataSet dataSet = (DataSet) chart.getData().getDataSetByType(ZChart.ChartType.FUNNEL).get(0);
        for(int i=0,count=dataSet.getEntryCount();i<count;i++){
            Entry entry = dataSet.getEntryForIndex(i);
            if(entry.isVisible && entry.getxString()!=null){
                LegendEntry legendEntry = new LegendEntry(entry.getxString(),dataSet.getColor(i));
                legendEntry.data = entry;
                entries.add(legendEntry);
            }
        }
        return entries;
    }

}
