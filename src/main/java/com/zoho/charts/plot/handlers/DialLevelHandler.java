package com.zoho.charts.plot.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.animation.MyPieCenterEvaluator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.CommonHelper;
import com.zoho.charts.plot.helper.DialHelper;
import com.zoho.charts.plot.helper.PieHelper;
import com.zoho.charts.plot.plotdata.DialPlotOption;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.DialPlotObject;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Class performs operation with Level Marker like Removal or Adding
 */
public class DialLevelHandler implements ChartEventHandler {
    /**
     * Level values and colors are kept as parallel lists; index i of a value list always pairs
     * with index i of the matching color list.
     */
    ZChart chart;
    DialPlotOption plotOption;
    ArrayList<Double> currentLevelValues = new ArrayList<>(); // Values which are currently added as a Level
    ArrayList<Double> originalLevelValues = new ArrayList<>(); // Original Values given for Level Marker which is used to add a particular Marker back to LevelSeries
    ArrayList<Double> removedLevelValues = new ArrayList<>(); // Values which are currently removed from LevelSeries
    ArrayList<Integer> currentColors = new ArrayList<>(); // Current Color of the LevelSeries(Color will be added or removed based on Added or Removed LevelMarker)
    ArrayList<Integer> removedColors = new ArrayList<>();
    ArrayList<Integer> originalColors = new ArrayList<>();

    boolean active = true;

    /**
     * Both current lists start as copies of the originals, so every marker begins shown and
     * nothing is removed. The color array is expected to match the value list one to one.
     */
    public DialLevelHandler(ZChart chart, DialPlotOption plotOption, List<Double> originalLevelMarkerValues, int[] originalColors) {
        this.chart = chart;
        this.plotOption = plotOption;
        this.originalLevelValues.addAll(originalLevelMarkerValues);
        this.currentLevelValues.addAll(originalLevelMarkerValues);
        for (int color : originalColors) {
            this.originalColors.add(color);
        }
        this.currentColors.addAll(this.originalColors);
    }

    @Override
    public void execute(MotionEvent e, IShape selectedShape, ZChart zChart, EventRecognizer eventRecognizer) {
        DialPlotObject plotObject = (DialPlotObject) zChart.getPlotObjects().get(ZChart.ChartType.DIAL);
        if (plotObject != null) {
            ArcShape dialShape = (ArcShape) plotObject.getDialSeries().getShapeList().get(0);
            RectF contentRect = zChart.getViewPortHandler().getContentRect();

            // To find the Dial is tapped or Level is tapped
            float radius = DialHelper.getRadius(plotOption, contentRect.width(), contentRect.height());
            float innerRadius = DialHelper.getInnerRadius(plotOption, contentRect.width(), contentRect.height());
            float distanceFromCenter = PieHelper.distanceToCenter(zChart, e.getX(), e.getY());

            // Check For DialSeries Tap
            if ((distanceFromCenter < innerRadius || distanceFromCenter > radius) && removedLevelValues.size() > 0) {
                // Add Marker to the plot
                double removedValue = removedLevelValues.remove(removedLevelValues.size() - 1);
                int removedColor = removedColors.remove(removedColors.size() - 1);
                // Re-insert the restored value directly after the nearest earlier original value
                // that is still shown, so current values keep the order of the original list. For
                // example, originals [10, 20, 30, 40] with current [10, 40] restore 30 after 10,
                // giving [10, 30, 40].
                int currentIndex = originalLevelValues.indexOf(removedValue);
                if (currentIndex != 0) {
                    // Walk back through the original order until a predecessor is found in the
                    // current list; a missing predecessor is skipped by decrementing the index.
                    while (currentIndex > 0) {
                        int indexOfCurrentIndexInCurrentLevelSeries = currentLevelValues.indexOf(originalLevelValues.get(currentIndex - 1));
                        if (indexOfCurrentIndexInCurrentLevelSeries == -1) {
                            currentIndex--;
                        } else {
                            currentLevelValues.add(indexOfCurrentIndexInCurrentLevelSeries + 1, removedValue);
                            currentColors.add(indexOfCurrentIndexInCurrentLevelSeries + 1, removedColor);
                            break;
                        }
                    }
                    // No earlier original value is still present, so the restored value becomes
                    // the first level.
                    if (currentIndex == 0) {
                        currentLevelValues.add(0, removedValue);
                        currentColors.add(0, removedColor);
                    }
                } else {
                    currentLevelValues.add(0, removedValue);
                    currentColors.add(0, removedColor);
                }
                // The entry's level list is overwritten in place, so the next notifyDataSetChanged
                // plots only the current levels. The colors are replaced in step so they stay
                // aligned by index with the values.
                List<Double> objectData = (List<Double>) ((Entry)dialShape.getData()).objectData.get(plotOption.levelMarkerDataIndex);
                objectData.clear();
                objectData.addAll(currentLevelValues);
                plotOption.levelMarkerColors = toIntArray(currentColors);
                filterIn(plotObject);
            } else {

                 // LevelSeries Tapped
                ArcShape markerToBeRemoved =(ArcShape) selectedShape;
                // The recognizer may report the dial itself or nothing at all; scanning the
                // markers by point finds the arc under the finger. If several arcs match, the last
                // one wins.
                if (selectedShape == dialShape ||selectedShape == null) {

                    //InCase if touch event didnot catches the exact shape List is looped to find out the marker clicked
                    List<ArcShape> dialSeriesArcShapes = plotObject.getLevelMarker();
                    for (ArcShape innerShape : dialSeriesArcShapes) {
                        if (innerShape.contains(e.getX(), e.getY())) {
                            markerToBeRemoved = innerShape;
                        }
                    }
                }
                if (markerToBeRemoved != null && currentLevelValues.contains(markerToBeRemoved.getValue())) {
                    // Remove Marker from the plot
                    int indexOfShapeToBeRemoved = currentLevelValues.indexOf(markerToBeRemoved.getValue());
                    currentLevelValues.remove(Double.valueOf(markerToBeRemoved.getValue()));
                    removedLevelValues.add(Double.valueOf(markerToBeRemoved.getValue()));
                    removedColors.add(currentColors.remove(indexOfShapeToBeRemoved));
                    List<Double> objectData = (List<Double>) ((Entry)dialShape.getData()).objectData.get(plotOption.levelMarkerDataIndex);
                    objectData.clear();
                    objectData.addAll(currentLevelValues);
                    plotOption.levelMarkerColors = toIntArray(currentColors);
                    filterOut(plotObject);
                }
            }
        }
    }

    /**
     * Helper method to perform the Animation for DialSeries and LevelSeries on removal of the Marker
     * @param plotObject Holds References to Various Entities(like series,structures) Used in DialPlot for plotting
     */
    private void filterOut(DialPlotObject plotObject) {

        // Dial References and Variables Declaration
        ArcShape dialAfterLevelShapeRemoved = (ArcShape) plotObject.getDialSeries().getShapeList().get(0);

        // LevelSeries Variable Declaration and Initialization
        List<ArcShape> dialSeriesBeforeRemoval = plotObject.getLevelMarker();
        // Snapshot the old shapes before notifyDataSetChanged rebuilds the plot, since their
        // geometry is the animation start state.
        List<ArcShape> shapesToBeRemoved = new ArrayList<>();
        for (ArcShape arcShape : dialSeriesBeforeRemoval) {
            if (removedLevelValues.contains(arcShape.getValue())) {
                shapesToBeRemoved.add(arcShape);
            }
        }

        // Calls the Plotting of chart after removing the Marker
        chart.notifyDataSetChanged(false);

        // Dial References and Variables Declaration
        ArcShape dialAfterLevelShapeRemoved2 = (ArcShape) plotObject.getDialSeries().getShapeList().get(0);

        // LevelSeries Variable Declaration and Initialization
        List<ArcShape> dialSeriesAfterRemovalValues;
        if (plotObject.getLevelMarker() != null) dialSeriesAfterRemovalValues = plotObject.getLevelMarker();
        else dialSeriesAfterRemovalValues = new ArrayList<>();

        // Helper Variable Declaration and Initialization
        Transformer transformer = chart.getXTransformer();
        // Pixel offset of one domain unit from the zero pixel, used as the radius that removed or
        // new arcs shrink to or grow from.
        float range = transformer.getPixelForValue(0.0) + transformer.getPixelRangeForDomainValue(1.0);
        float previousPixel = transformer.getPixelForValue(0.0);
        RectF contentRect = chart.getViewPortHandler().getContentRect();
        PointF contentCenter = new PointF(contentRect.centerX(), contentRect.centerY());

        // Helper Variable Declaration and Initialization
        Map<ArcShape, Double> removedShapeFollowingShapeValueMap = new HashMap<>();
        Map<Double, ArcShape> levelValueShapeMap = new HashMap<>();

        // Set Following Shape Values for Map
        double followingShapeValue = 0;
        for (ArcShape arcShape : dialSeriesBeforeRemoval) {
            if (shapesToBeRemoved.contains(arcShape)) {
                removedShapeFollowingShapeValueMap.put(arcShape, followingShapeValue);
            } else followingShapeValue = arcShape.getValue();
        }

        // Remove the Levels which needed to be Removed
        dialSeriesBeforeRemoval.removeAll(shapesToBeRemoved);
        ArrayList<Animator> animatorList = new ArrayList<>();

        // Make other Shape Animate
        for (int i = 0; i < dialSeriesAfterRemovalValues.size(); i++) {
            // Kept shapes are paired by index with the rebuilt shapes, which assumes both lists
            // keep the same order once the removed shapes are dropped.
            if (dialSeriesAfterRemovalValues.size() <= dialSeriesBeforeRemoval.size()) {
                ArcShape beforeRemovalShape = dialSeriesBeforeRemoval.get(i);
                ArcShape afterRemovalShape = dialSeriesAfterRemovalValues.get(i);
                animatorList.add(getDialAnimator(beforeRemovalShape, afterRemovalShape));

                // Helper Map which stores the Value and the corresponding ArcShape for easy access in future
                levelValueShapeMap.put(afterRemovalShape.getValue(), afterRemovalShape);
            }
        }

        // Make Removing Shape Animate
        for (int i = 0; i < shapesToBeRemoved.size(); i++) {
            ArcShape removedSeries = shapesToBeRemoved.get(i);
            // The default collapse target is the removed arc's own start angle, used when no
            // preceding kept shape survives.
            float absoluteAngle = removedSeries.getAbsoluteAngle() - removedSeries.getSliceAngle();
            Double followingShapeValue2 = removedShapeFollowingShapeValueMap.get(removedSeries);

            // Moves the final angle of the removing shape to the shape it followed, if that shape is still present
            if (followingShapeValue2 != null) {
                if (levelValueShapeMap.containsKey(followingShapeValue2)) {
                    ArcShape followingShapeAfterRemoval = levelValueShapeMap.get(followingShapeValue2);
                    absoluteAngle = followingShapeAfterRemoval.getAbsoluteAngle();
                }
            }

            // Calculate Inner Radius for a Removing Marker
            float startInnerArcRadius = 0;
            float innerArcRadius = 0;
            if (removedSeries.isInnerArcEnabled()) {
                startInnerArcRadius = removedSeries.getInnerArcRadius();
                innerArcRadius = previousPixel;
            }

            // Add Animation for Removing of Markers
            animatorList.add(ObjectAnimator.ofPropertyValuesHolder(removedSeries, PropertyValuesHolder.ofFloat("absoluteAngle", removedSeries.getAbsoluteAngle(), absoluteAngle),
                    PropertyValuesHolder.ofFloat("sliceAngle", removedSeries.getSliceAngle(), 0), PropertyValuesHolder.ofFloat("innerArcRadius", startInnerArcRadius, innerArcRadius), PropertyValuesHolder.ofFloat("radius", removedSeries.getRadius(), range), PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), removedSeries.getCenter(), contentCenter)));
        }

        // Animate Dial Rotation
        ObjectAnimator dialAnimator = getDialAnimator(dialAfterLevelShapeRemoved, dialAfterLevelShapeRemoved2);
        dialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the dial animator redraws the chart, and it runs alongside the marker
                // animators in the same 1000 ms set.
                chart.invalidate();
            }
        });
        dialAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                //prevents touch event when animation is running
                chart.setTouchEnabled(false);

                // To Preserve the Removed Shape Position and It acts as final Shape Position
                dialSeriesAfterRemovalValues.addAll(shapesToBeRemoved);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                //Allows touch event when animation ends
                chart.setTouchEnabled(true);

                // Removing the ArcShape's which needed to removed from Finalized LevelSeries
                dialSeriesAfterRemovalValues.removeAll(shapesToBeRemoved);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorList.add(dialAnimator);

        // Play the animations together
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(1000);
        animatorSet.start();

    }


    /**
     * Helper Method to perform Animation after Addition of LevelMarker
     * @param plotObject Holds References to Various Entities(like series,structures) Used in DialPlot for plotting
     */
    private void filterIn(DialPlotObject plotObject) {

        // Helper References and Variables
        Transformer transformer = chart.getXTransformer();
        RectF contentRect = chart.getViewPortHandler().getContentRect();

        // Dial References and Variables Declaration
        ArcShape dialBeforeLevelShapeAdded = (ArcShape) plotObject.getDialSeries().getShapeList().get(0);

        // LevelSeries Variable Declaration and Initialization
        List<ArcShape> dialSeriesBeforeAddition = plotObject.getLevelMarker();
        // With no markers before addition, every rebuilt marker is treated as new.
        if (dialSeriesBeforeAddition == null) {
            dialSeriesBeforeAddition = new ArrayList<>();
        }

        // Helper Variables
        float range = transformer.getPixelForValue(0.0) + transformer.getPixelRangeForDomainValue(1.0);
        float previousPixel = transformer.getPixelForValue(0.0);
        PointF contentCenter = new PointF(contentRect.centerX(), contentRect.centerY());

        // Calls the Plotting of chart after adding the Marker
        chart.notifyDataSetChanged(false);

        // Dial References and Variables Declaration
        ArcShape dialAfterLevelShapeAdded = (ArcShape) plotObject.getDialSeries().getShapeList().get(0);

        // LevelSeries Variable Declaration and Initialization
        List<ArcShape> dialAfterAdditionLevelMarker = plotObject.getLevelMarker();

        // Helper Variables
        RectF contentRectAfterAddition = chart.getViewPortHandler().getContentRect();
        PointF contentRectAfterAdditionCenter = new PointF(contentRectAfterAddition.centerX(), contentRectAfterAddition.centerY());
        List<Animator> animatorList = new ArrayList<>();
        ArrayList<ArcShape> addedSeries = new ArrayList<>();

        // Set Animation for Original Levels and Added Levels
        for (int index = 0, j = 0; index < dialAfterAdditionLevelMarker.size(); index++) {
            ArcShape currentShapeAfterAddition = dialAfterAdditionLevelMarker.get(index);
            ArcShape currentShapeBeforeAddition = null;
            if (j < dialSeriesBeforeAddition.size()) currentShapeBeforeAddition = dialSeriesBeforeAddition.get(j);
            // Values are compared with == on the returned value, so an exact match is needed for a
            // shape to count as existing.
            if (j < dialSeriesBeforeAddition.size() && dialSeriesBeforeAddition.get(j).getValue() == currentShapeAfterAddition.getValue()) {

                // For Existing Shapes Animation
                ObjectAnimator dialAnimator = getDialAnimator(dialSeriesBeforeAddition.get(j), dialAfterAdditionLevelMarker.get(index));
                animatorList.add(dialAnimator);
                j++;
            } else if (index == 0) {

                // For First New Shape
                PropertyValuesHolder sliceAngle = PropertyValuesHolder.ofFloat("sliceAngle", 0, currentShapeAfterAddition.getSliceAngle());
                animatorList.add(ObjectAnimator.ofPropertyValuesHolder(currentShapeAfterAddition, PropertyValuesHolder.ofFloat("absoluteAngle", currentShapeAfterAddition.getAbsoluteAngle() - currentShapeAfterAddition.getSliceAngle(), currentShapeAfterAddition.getAbsoluteAngle()), sliceAngle, PropertyValuesHolder.ofFloat("radius", range, currentShapeAfterAddition.getRadius()), PropertyValuesHolder.ofFloat("innerArcRadius", previousPixel, currentShapeAfterAddition.getInnerArcRadius()), PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), contentCenter, contentRectAfterAdditionCenter)));
            } else if (index == dialAfterAdditionLevelMarker.size() - 1) {

                // For Last Shape(Which compensate the left one)
                ArcShape lastShape = dialAfterAdditionLevelMarker.get(index);
                PropertyValuesHolder sliceAngle = PropertyValuesHolder.ofFloat("sliceAngle", 0, lastShape.getSliceAngle());
                PropertyValuesHolder radius = PropertyValuesHolder.ofFloat("radius", range, lastShape.getRadius());
                PropertyValuesHolder innerArcRadius = PropertyValuesHolder.ofFloat("innerArcRadius", previousPixel, lastShape.getInnerArcRadius());
                PropertyValuesHolder center = PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), contentCenter, contentRectAfterAdditionCenter);
                animatorList.add(ObjectAnimator.ofPropertyValuesHolder(lastShape, sliceAngle, radius, innerArcRadius, center));
                for (ArcShape arcShape : addedSeries) {
                    animatorList.add(ObjectAnimator.ofPropertyValuesHolder(arcShape, PropertyValuesHolder.ofFloat("absoluteAngle", lastShape.getAbsoluteAngle(), arcShape.getAbsoluteAngle()), PropertyValuesHolder.ofFloat("sliceAngle", 0, arcShape.getSliceAngle()), radius, innerArcRadius, center));
                }
            } else if (currentShapeBeforeAddition == null && j >= dialSeriesBeforeAddition.size()) {

                // For New Shapes Which needs to added to ArcShapes
                ArcShape newAddedArcShape = dialAfterAdditionLevelMarker.get(index);
                addedSeries.add(newAddedArcShape);
            } else {
                // A new shape in the middle grows from the end of the old shape at position j.
                PropertyValuesHolder absoluteAngle = PropertyValuesHolder.ofFloat("absoluteAngle", currentShapeBeforeAddition.getAbsoluteAngle() - currentShapeBeforeAddition.getSliceAngle(), currentShapeAfterAddition.getAbsoluteAngle());
                PropertyValuesHolder sliceAngle = PropertyValuesHolder.ofFloat("sliceAngle", 0, currentShapeAfterAddition.getSliceAngle());
                PropertyValuesHolder radius = PropertyValuesHolder.ofFloat("radius", range, currentShapeAfterAddition.getRadius());
                PropertyValuesHolder innerArcRadius = PropertyValuesHolder.ofFloat("innerArcRadius", previousPixel, currentShapeAfterAddition.getInnerArcRadius());
                PropertyValuesHolder center = PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), contentCenter, contentRectAfterAdditionCenter);
                animatorList.add(ObjectAnimator.ofPropertyValuesHolder(currentShapeAfterAddition, absoluteAngle, sliceAngle, radius, innerArcRadius, center));
            }
        }

        // Animation for Dial
        ObjectAnimator dialAnimator = getDialAnimator(dialBeforeLevelShapeAdded, dialAfterLevelShapeAdded);
        animatorList.add(dialAnimator);

        // Add Animation for Invalidate the Canvas
        Animator invalidateAnimator = CommonHelper.getInvalidateAnimator(chart);
        invalidateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //Allows touch event when animation ends
                chart.setTouchEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                //prevents touch event when animation is running
                chart.setTouchEnabled(false);
            }
        });
        animatorList.add(invalidateAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * Helper Method which animate the properties of ArcShape
     * @param beforeShape Initial ArcShape values should be before Animation
     * @param afterShape Final ArcShape values should be after Animation
     * @return returns the animation object
     */
    private ObjectAnimator getDialAnimator(ArcShape beforeShape, ArcShape afterShape) {
        return ObjectAnimator.ofPropertyValuesHolder(afterShape, PropertyValuesHolder.ofFloat("absoluteAngle", beforeShape.getAbsoluteAngle(), afterShape.getAbsoluteAngle()),PropertyValuesHolder.ofFloat("sliceAngle", beforeShape.getSliceAngle(), afterShape.getSliceAngle()), PropertyValuesHolder.ofFloat("radius", beforeShape.getRadius(), afterShape.getRadius()), PropertyValuesHolder.ofFloat("innerArcRadius", beforeShape.getInnerArcRadius(), afterShape.getInnerArcRadius()), PropertyValuesHolder.ofObject("center", new MyPieCenterEvaluator(), beforeShape.getCenter(), afterShape.getCenter()));
    }

    /**
     * Unboxes the list into a new array, since the plot option holds colors as int[].
     */
    private int[] toIntArray(List<Integer> intIntegerList) {
        int[] colorArray = new int[intIntegerList.size()];
        for (int index = 0; index < intIntegerList.size(); index++) {
            colorArray[index] = intIntegerList.get(index);
        }
        return colorArray;
    }
}
