/*
 * Animates sunburst arcs when whole data sets are removed or added, and dims arcs that are not
 * selected. Both data-set methods change visibility, store a runnable through
 * setOnShapesPreparedOnJsResponse on the chart's sunburst data wrapper, and then call
 * notifyDataSetChanged(false). That runnable later builds an animator set that pairs the arc list
 * captured beforehand with the plot object's current arc list. For removal, each removed arc is
 * mapped to the entry of the nearest surviving arc before it, so that it can collapse toward that
 * arc's new position. While an animation runs, touch is disabled and sub-shapes are not drawn;
 * both come back when it ends.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.SunBurstPlotOption;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.SunBurstPlotObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zoho.charts.plot.charts.ZChart.ChartType.SUNBURST;

/**
 * Holds no state of its own: every method is static and works on the chart, its sunburst plot
 * object and the lists captured in its callbacks.
 */
public class SunBurstHelper {


    /**
     * Hides the given data sets and animates their arcs away once the chart has rebuilt its
     * shapes. Nothing happens when fewer than two data sets of the whole chart are visible at the
     * time of the call, counting the ones being removed, so a single visible data set is never
     * hidden here. Only the sunburst-typed sets among dataSets decide which arcs are removed, but
     * every set in the list is hidden.
     */
    public static void doSunBurstDataSetRemoveAnimation(final ZChart chart, final List<DataSet> dataSets, long duration) {
        ArrayList<DataSet> sunbrstDsets = ChartData.getDataSetByType(dataSets,SUNBURST);
        SunBurstPlotObject plotObject = (SunBurstPlotObject) chart.getPlotObjects().get(SUNBURST);
        // Holds the series as it is before the rebuild; its shape list is the old layout that the
        // animator later pairs with the rebuilt one.
        final PlotSeries oldSunBurstSeries = plotObject.getSunBurstSeries();
        ChartData chartData = chart.getData();
        int visibleDataSetCount = 0;
        // Counts visible data sets of every chart type, not just the sunburst ones passed in.
        for (int i=0; i<chart.getData().getDataSetCount(); i++) {
            DataSet dataSet = chartData.getDataSetByIndex(i);
            if (dataSet.isVisible()) {
                visibleDataSetCount++;
            }
        }


        if(visibleDataSetCount >=2){
            for(final DataSet dataSet : dataSets){

                //hiding data set to make it invisible while the shapes are prepared again
                dataSet.setVisible(false);
            }

            //To check whether series is without any shape
            if (plotObject != null && plotObject.getSunBurstSeries() != null && plotObject.getSunBurstSeries().getShapeList() != null) {

                final List<IShape> removeShapeList = oldSunBurstSeries.getShapeList();

                // Collects each old arc whose entry belongs to a removed sunburst data set, either
                // directly or as a child entry; these are the arcs that shrink to nothing.
                final ArrayList<ArcShape> removedShapes = new ArrayList<>();
                for (IShape oldSeriesShape : removeShapeList) {
                    ArcShape shape = ((ArcShape) oldSeriesShape);
                    for (DataSet dataSet : sunbrstDsets) {
                        if (dataSet.contains((Entry) (shape.getData()))) {
                            removedShapes.add(shape);
                        } else if(dataSet.containsChildEntry((Entry) (shape.getData()))){
                            removedShapes.add(shape);
                        }
                    }
                }
                // Stays false until the first surviving arc is met, so removed arcs that come
                // before any survivor get no predecessor.
                boolean validRemoveFound = false;
                final List<Entry> deletedEntries = new ArrayList<>();

                if (plotObject != null && plotObject.getSunBurstSeries() != null && plotObject.getSunBurstSeries().getShapeList() != null) {

                    final List<IShape> oldRemoveSeries = plotObject.getSunBurstSeries().getShapeList();

                    Object previousValidObjectData = null;
                    final Map<IShape, Object> previousValidObjectDataMap = new HashMap<>();
                    //To save the previous valid shape before removed shapes to play animation from that shape
                    for (IShape shape : oldRemoveSeries) {
                        // Walks the old arcs in order and records, for each removed arc, the
                        // resolved entry of the last surviving arc before it. For old arcs [R1,
                        // S1, R2, R3, S2] with the R arcs removed, R1 maps to null, while R2 and
                        // R3 both map to the entry resolved from S1.
                        boolean removeAnim = removedShapes.contains(shape);
                        if (!removeAnim) {
                            validRemoveFound = true;
                            previousValidObjectData = ((ArcShape) shape).getData();

                            // An arc's data is a child entry. The first value of its objectData
                            // must be an Integer for this cast; it indexes the owning data set
                            // found through getDataSetForChildEntry, and that data set's entry at
                            // that index is what gets stored. The animator looks this entry up
                            // among the rebuilt arcs' data, so a rebuilt arc must carry an equal
                            // object for a removed arc to find its target.
                            Entry entry = (Entry) previousValidObjectData;
                            DataSet ds = chart.getData().getDataSetForChildEntry(entry);
                            int index = (int) entry.objectData.get(0);
                            Entry actualEntry = ds.getEntryForIndex(index);
                            previousValidObjectData = actualEntry;


                        } else if (removeAnim && !validRemoveFound) {
                            previousValidObjectDataMap.put(shape, null);
                        } else {
                            previousValidObjectDataMap.put(shape, previousValidObjectData);
                        }
                    }

                    // After this loop oldRemoveSeries holds only the surviving arcs in their old
                    // order, which the animator pairs index by index with the rebuilt list.
                    for (ArcShape shape : removedShapes) {
                        deletedEntries.add((Entry) shape.getData());
                        //Removed shapes needs to be removed from old plot series before shapes send to js because it expects initially
                        // shapes after removed shapes for play animation below
                        oldRemoveSeries.remove(shape);
                    }

                    // Runs later, once the rebuilt shapes are ready, and plays the remove animator
                    // for half the given duration; for example, 400 ms when duration is 800.
                    chart.getSunBurstDataWrapper().setOnShapesPreparedOnJsResponse(new Runnable() {
                        @Override
                        public void run() {
                            AnimatorSet removeSet = new AnimatorSet();


                            removeSet.playTogether(sunBurstRemoveAnimator(chart, oldRemoveSeries, removedShapes, previousValidObjectDataMap, duration / 2));
                            removeSet.setDuration(duration / 2);
                            // The outer set turns touch off and on around the whole run. On end it
                            // reports the removal through onEntryDeleted with a null entry and the
                            // given data set list.
                            removeSet.addListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    chart.setTouchEnabled(true);


                                    if (chart.getChartActionListener() != null) {
                                        chart.getChartActionListener().onEntryDeleted(chart.getChartInstance(), null, dataSets, true);
                                    }

                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    chart.setTouchEnabled(false);
                                }
                            });
                            removeSet.start();


                        }
                    });


                    // Called after the runnable is stored, so the wrapper already holds it
                    // whenever the rebuilt shapes arrive.
                    chart.notifyDataSetChanged(false);


                }
            }
        }
    }

    /**
     * Builds one animator per surviving shape, moving it from its old to its new
     * angles, plus one per removed shape, shrinking its slice to zero. The old list must be
     * index-aligned with the current shape list and at least as long.
     */
    private static AnimatorSet sunBurstRemoveAnimator(final ZChart chart, final List<IShape> oldRemoveSeries, final List<ArcShape> removedShapes, final Map<IShape, Object> previousValidObjectDataMap, long duration) {
        ArrayList<Entry> deletedEntries = new ArrayList<>();
        // Read again here because the plot object's series now holds the rebuilt arcs, while
        // oldRemoveSeries still holds the surviving old ones.
        SunBurstPlotObject plotObject = (SunBurstPlotObject) chart.getPlotObjects().get(SUNBURST);

        //To check whether series is without any shape
        if (plotObject != null && plotObject.getSunBurstSeries() != null && plotObject.getSunBurstSeries().getShapeList() != null) {
            // Maps each rebuilt arc's data to that arc, so that a removed arc can find where its
            // predecessor now sits.
            final Map<Object, ArcShape> shapePair = new HashMap<>();

            if (plotObject != null && plotObject.getSunBurstSeries() != null && plotObject.getSunBurstSeries().getShapeList() != null) {
                final List<IShape> removeShapeList = plotObject.getSunBurstSeries().getShapeList();

                // Sub-shapes stay hidden while the angles are in motion; the last animator's end
                // listener turns them back on.
                plotObject.getSunBurstSeries().setDrawSubShapes(false);
                // Survivors fill the first slots and removed arcs the rest. With 5 rebuilt arcs
                // and 2 removed, the array holds 7 animators, and the removed ones sit at indices
                // 5 and 6.
                ObjectAnimator[] removeAnimators = new ObjectAnimator[removeShapeList.size() + removedShapes.size()];
                for (int i=0; i<removeShapeList.size(); i++) {
                    //Getting old shape and updated shape by their index
                    ArcShape oldShape = (ArcShape) oldRemoveSeries.get(i);
                    ArcShape newShape = (ArcShape) removeShapeList.get(i);

                    // Moves the rebuilt arc from the old arc's angles to its own. The end values
                    // are read before the animation starts, so they are the rebuilt layout.
                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(newShape,
                            PropertyValuesHolder.ofFloat("absoluteAngle", oldShape.getAbsoluteAngle(), newShape.getAbsoluteAngle()),
                            PropertyValuesHolder.ofFloat("sliceAngle", oldShape.getSliceAngle(), newShape.getSliceAngle()));
                    anim.setDuration(duration);

                    removeAnimators[i] = anim;
                    shapePair.put(newShape.getData(), newShape);
                }

                for (int i=0; i<removedShapes.size(); i++) {
                    ArcShape removeShape = removedShapes.get(i);
                    Object previousDataObj = previousValidObjectDataMap.get(removeShape);

                    // A removed arc with no mapped predecessor, or whose predecessor entry is not
                    // found among the rebuilt arcs, collapses toward angle 0.
                    float absoluteAngle = 0f;

                    if (previousDataObj != null && shapePair.get(previousDataObj) != null) {
                        ArcShape predecessorShape = shapePair.get(previousDataObj);
                        absoluteAngle = predecessorShape.getAbsoluteAngle();
                    }

                    // Slides the removed arc to its predecessor's new absolute angle while its
                    // slice shrinks to 0, so it closes up next to that arc.
                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(removeShape,
                            PropertyValuesHolder.ofFloat("absoluteAngle", removeShape.getAbsoluteAngle(), absoluteAngle),
                            PropertyValuesHolder.ofFloat("sliceAngle", removeShape.getSliceAngle(), 0f));
                    anim.setDuration(duration);

                    removeAnimators[removeShapeList.size() + i] = anim;
                }


                // One update listener is enough to redraw every frame, because all the animators
                // run together under the set's shared duration.
                removeAnimators[removeAnimators.length - 1].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        chart.invalidate();
                    }
                });
                removeAnimators[removeAnimators.length - 1].addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        chart.setTouchEnabled(false);
                        // Removed arcs are put back into the live shape list for the run, so they
                        // are drawn while collapsing, and are taken out again at the end.
                        removeShapeList.addAll(removedShapes);
                        plotObject.getSunBurstSeries().setDrawSubShapes(false);

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        chart.setTouchEnabled(true);
                        removeShapeList.removeAll(removedShapes);
                        plotObject.getSunBurstSeries().setDrawSubShapes(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                AnimatorSet removeAnim = new AnimatorSet();
                removeAnim.playTogether(removeAnimators);
                // A non-negative duration on an AnimatorSet is applied to each child when it
                // starts, so this value governs all the arcs.
                removeAnim.setDuration(duration);

                PieHelper.addAnimationNotificationListener(chart, removeAnim, deletedEntries, true);
                return removeAnim;
            }
        }
        // An empty set ends as soon as it starts, so the outer set's end listener still runs and
        // touch is restored.
        return new AnimatorSet();
    }

    /**
     * Shows the given data sets and animates the arcs into their new layout once the chart has
     * rebuilt its shapes. The old arc list is captured before the data sets are made visible, and
     * the stored runnable pairs it with the rebuilt list.
     */
    public static void doSunBurstAddSetAnimation(final ZChart chart, final List<DataSet> dataSets, long duration){

        SunBurstPlotObject plotObject = (SunBurstPlotObject) chart.getPlotObjects().get(SUNBURST);
        // Captured before the rebuild; the animator matches rebuilt arcs against these by the
        // identity of their data.
        final List<IShape> oldSeries = plotObject.getSunBurstSeries().getShapeList();

        for(final DataSet dataSet : dataSets){

            //making data set visible before the shapes are prepared again
            dataSet.setVisible(true);
        }


        chart.getSunBurstDataWrapper().setOnShapesPreparedOnJsResponse(new Runnable() {
            @Override
            public void run() {
                AnimatorSet sunBurstAddAnim = new AnimatorSet();
                // Half of duration is used, as in removal. On end the listener reports the
                // addition through onEntryAdded with a null entry and the given data sets.
                sunBurstAddAnim.playTogether(sunBurstAddAnimator(chart, oldSeries, duration / 2));
                sunBurstAddAnim.setDuration(duration / 2);
                sunBurstAddAnim.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        chart.setTouchEnabled(true);

                        if (chart.getChartActionListener() != null) {
                            chart.getChartActionListener().onEntryAdded(chart.getChartInstance(), null, dataSets, true);
                        }

                        for(DataSet dataSet : dataSets){

                            //making data set visible
                            dataSet.setVisible(true);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        chart.setTouchEnabled(false);
                        // Sub-shapes are hidden for the run; the first child animator's end
                        // listener shows them again.
                        plotObject.getSunBurstSeries().setDrawSubShapes(false);
                    }
                });
                sunBurstAddAnim.start();


            }
        });


        chart.notifyDataSetChanged(false);
    }

    /**
     * Walks the rebuilt arcs with a second cursor into the old ones. When a rebuilt arc carries
     * the very same data object as the old arc at the cursor, PieHelper animates it as an update
     * and the cursor advances; otherwise the arc is new and grows from a zero slice. For old [A,
     * B] and rebuilt [A, X, B], A matches, X differs from B and grows from B's old absolute angle
     * minus its slice angle, and then B matches.
     */
    private static Animator sunBurstAddAnimator(final ZChart chart, final List<IShape> oldAddSeries, long duration) {

        final SunBurstPlotObject plotObject = (SunBurstPlotObject) chart.getPlotObjects().get(SUNBURST);
        final SunBurstPlotOption plotOption = (SunBurstPlotOption) chart.getPlotOptions().get(SUNBURST);

        //To check whether series is without any shape
        if (plotObject.getSunBurstSeries() != null && plotObject.getSunBurstSeries().getShapeList() != null) {
            final List<IShape> addShapeList = plotObject.getSunBurstSeries().getShapeList();
            plotObject.getSunBurstSeries().setDrawSubShapes(false);
            ObjectAnimator[] addAnimators = new ObjectAnimator[addShapeList.size()];

            // Advances only on a match, so an old arc with no rebuilt counterpart holds the
            // cursor, and every later rebuilt arc is compared against that same old arc.
            int oldShapeIndex = 0;
            for (int newShapeIndex = 0; newShapeIndex < addShapeList.size(); newShapeIndex++) {
                //Getting old shape and updated shape by their index
                final ArcShape newShape = (ArcShape) addShapeList.get(newShapeIndex);

                ArcShape oldShape = null;
                if(oldShapeIndex < oldAddSeries.size()) {
                    oldShape = (ArcShape) oldAddSeries.get(oldShapeIndex);
                }
                // Compares by reference, not equals. The size check also keeps oldShape from being
                // read once the old list is used up.
                if (oldShapeIndex < oldAddSeries.size() && oldShape.getData() == newShape.getData()) {
                    ObjectAnimator anim = PieHelper.getUpdateAnimForShape(oldShape, newShape);
                    anim.setDuration(400);
                    addAnimators[newShapeIndex] = anim;

                    oldShapeIndex++;
                } else if (newShapeIndex == 0) {
                    PropertyValuesHolder sliceAngleHolder = PropertyValuesHolder.ofFloat("sliceAngle", 0f, newShape.getSliceAngle());
                    PropertyValuesHolder absoluteAngleHolder = PropertyValuesHolder.ofFloat("absoluteAngle", 0f, newShape.getAbsoluteAngle());

                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(newShape, absoluteAngleHolder, sliceAngleHolder);
                    anim.setDuration(400);
                    addAnimators[newShapeIndex] = anim;
                } else {
                    if (oldShape != null) {
                        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(newShape,
                                PropertyValuesHolder.ofFloat("absoluteAngle", (oldShape.getAbsoluteAngle() - oldShape.getSliceAngle()), newShape.getAbsoluteAngle()),
                                PropertyValuesHolder.ofFloat("sliceAngle", 0f, newShape.getSliceAngle()));
                        anim.setDuration(400);
                        addAnimators[newShapeIndex] = anim;
                    } else if (newShapeIndex == addShapeList.size() - 1) {
                        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(newShape, PropertyValuesHolder.ofFloat("sliceAngle", 0f,
                                newShape.getSliceAngle()));
                        anim.setDuration(400);
                        addAnimators[newShapeIndex] = anim;
                    } else {
                        ObjectAnimator anim =  ObjectAnimator.ofPropertyValuesHolder(newShape,
                                PropertyValuesHolder.ofFloat("absoluteAngle", plotOption.getMaxAngle(), newShape.getAbsoluteAngle()),
                                PropertyValuesHolder.ofFloat("sliceAngle", 0f, newShape.getSliceAngle()));
                        anim.setDuration(400);
                        addAnimators[newShapeIndex] = anim;

                    }
                }
            }


                // The first animator redraws the chart on each frame and restores touch and
                // sub-shape drawing when it ends, which serves all of them since they run
                // together.
                addAnimators[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        chart.invalidate();
                    }
                });

                addAnimators[0].addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        chart.setTouchEnabled(false);

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        chart.setTouchEnabled(true);
                        plotObject.getSunBurstSeries().setDrawSubShapes(true);
                    }
                });

                AnimatorSet addAnim = new AnimatorSet();
                addAnim.setDuration(duration);
                addAnim.playTogether(addAnimators);
                return addAnim;

            }
        return new AnimatorSet();
    }

    /**
     * Non-selected arcs drop to alpha 105 while selected ones re-apply their own colour; a null
     * list re-applies every arc's colour. Entries are matched with List.contains, so by equals.
     * The selection is then stored on the chart and a redraw is requested.
     */
    public static void highlightShapes(List<Entry> selectedEntries, ZChart chart, ZChart.ChartType selectedHighlightType) {

        SunBurstPlotObject plotObject = (SunBurstPlotObject) chart.getPlotObjects().get(SUNBURST);
        List<IShape> sunBurstShapes = plotObject.getSunBurstSeries().getShapeList();
        for(IShape seriesShape: sunBurstShapes){
            ArcShape shape = (ArcShape)seriesShape;
            if ((selectedEntries != null)) {

                Entry entry = (Entry) shape.getData();
                if (!selectedEntries.contains(entry)) {
                    shape.setAlpha(105);
                } else {
                    shape.setColor(shape.getColor());
                }
            } else {
                shape.setColor(shape.getColor());
            }
        }
        chart.selectEntry(selectedEntries);
        chart.invalidate();
    }
}
