/*
 * Lets the user drag one point of a line or area series along the value axis, then passes the
 * entries at that x value to CommonHelper.removeEntries. BEGIN converts the touch into data values
 * and takes the entry returned by getEntryForXValue. It then finds the path object at that entry's
 * pixel position, its marker and the matching fill-path object, and in stepped mode the object
 * that follows each one. UPDATE shifts everything collected by the scroll distance. END gathers
 * the visible entries at the selected x from every visible LINE and AREA data set. The selection
 * lists and selectedXEntry carry state from BEGIN through END, and the chart is invalidated after
 * every state.
 */
package com.zoho.charts.plot.handlers;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.LineDatasetOption;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.CommonHelper;
import com.zoho.charts.plot.helper.LineAreaHelper;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;

import java.util.ArrayList;

/**
 * Handles the Line Drill Pan event
 */
public class LineDrillPanHandler implements ChartEventHandler {
    /**
     * Path objects of the dragged line and of its fill shape; they are filled at BEGIN and moved
     * in place at UPDATE.
     */
    ArrayList<DataPathShape.PathObject> selectedPathObject = new ArrayList<>(), selectedAreaPathObject= new ArrayList<>();
    ArrayList<MarkerShape> selectedMarkerShape = new ArrayList<>();
    /**
     * The entry under the touch at BEGIN; END acts only when it is non-null and clears it
     * afterwards.
     */
    Entry selectedXEntry;
    float origX =0, origY=0;

    @Override
    public void execute(MotionEvent event, IShape movedShape, ZChart baseChart, EventRecognizer eventRecognizer) {
        switch (eventRecognizer.state){
            case BEGIN:
                // The lists are cleared at each BEGIN so a new drag never moves pieces left over
                // from an earlier one.
                selectedMarkerShape.clear();
                selectedPathObject.clear();
                selectedAreaPathObject.clear();
                if(movedShape != null) {
                    DataPathShape pathShape = (DataPathShape) movedShape;
                    DataSet dataSet = (DataSet) pathShape.getData();
                    // A series counts as stepped only if its option is a LineDatasetOption in
                    // STEPPED mode; any other option is treated as not stepped.
                    boolean isStepped = dataSet.getDataSetOption() instanceof LineDatasetOption && ((LineDatasetOption) dataSet.getDataSetOption()).mode == LineDatasetOption.Mode.STEPPED;
                    double[] touchPoints = new double[2];
                    // When the chart is rotated the X axis runs vertically, so the event's y goes
                    // through the X transformer and its x through the Y transformer.
                    if(baseChart.isRotated()){
                        touchPoints[0] = baseChart.getXTransformer().getValueForPixel(event.getY());
                        touchPoints[1] = baseChart.getYTransformer(dataSet.getAxisIndex()).getValueForPixel(event.getX());
                    }else {
                        touchPoints[0] = baseChart.getXTransformer().getValueForPixel(event.getX());
                        touchPoints[1] = baseChart.getYTransformer(dataSet.getAxisIndex()).getValueForPixel(event.getY());
                    }
                    Entry xEntry = dataSet.getEntryForXValue(touchPoints[0], touchPoints[1]);
                    selectedXEntry = xEntry;
                    if(xEntry != null) {
                        float[] points = new float[2];
                        // These are the entry's pixel coordinates in unrotated order; isTouched
                        // compares them exactly with each path object's coordinates and swaps them
                        // when rotated.
                        points[0] = baseChart.getXTransformer().getPixelForValue(xEntry.getX());
                        points[1] = baseChart.getYTransformer(dataSet.getAxisIndex()).getPixelForValue(xEntry.getY());
                        // The indices follow the loop position, including skipped objects, so
                        // after a match they point at the matched object.
                        int pathObjectIndex = -1, areaPathObjectIndex = -1;
                        for(int pathLoop = 0; pathLoop < pathShape.listOfPath.size(); pathLoop++){
                            DataPathShape.PathObject pathObject = pathShape.listOfPath.get(pathLoop);
                            pathObjectIndex++;
                            if(isTouched(pathObject,points[0],points[1],baseChart.isRotated())){
                                for(IShape shape : pathShape.getSubShapes()){
                                    if(!(shape instanceof  MarkerShape)){
                                       continue;
                                    }
                                    MarkerShape marker = (MarkerShape) shape;
                                    // The marker is matched by identity with the selected entry,
                                    // and only the first match is kept.
                                    if(marker.getData() == selectedXEntry){
                                        selectedMarkerShape.add(marker);
                                        break;
                                    }
                                }
                                DataPathShape fillPathShape = LineAreaHelper.getFillShapeFromDataPathShape(pathShape);
                                if (fillPathShape != null) {
                                    for (int areaPathLoop = 0; areaPathLoop < fillPathShape.listOfPath.size(); areaPathLoop++) {
                                        DataPathShape.PathObject areaPathObject = fillPathShape.listOfPath.get(areaPathLoop);
                                        areaPathObjectIndex++;
                                        // A fill-path object matches only if its x and y equal the
                                        // line object's exactly.
                                        if (areaPathObject.x == pathObject.x && areaPathObject.y == pathObject.y) {
                                            selectedAreaPathObject.add(areaPathObject);
                                            break;
                                        }else if(isStepped && areaPathLoop + 1 < fillPathShape.listOfPath.size() && fillPathShape.listOfPath.get(areaPathLoop+1) instanceof DataPathShape.LinePathObject){
                                            areaPathLoop += 1;
                                            areaPathObjectIndex += 1;
                                        }
                                    }
                                    // In stepped mode the object right after the matched fill
                                    // object is also moved, unless the matched object is the last
                                    // in the list.
                                    if (isStepped && selectedAreaPathObject.size() > 0 && areaPathObjectIndex < fillPathShape.listOfPath.size() - 1) {
                                        selectedAreaPathObject.add(fillPathShape.listOfPath.get(areaPathObjectIndex + 1));
                                    }
                                }
                                selectedPathObject.add(pathObject);
                                origX = pathObject.x;
                                origY = pathObject.y;
                                // The loop stops at the first match, so at most one line object,
                                // plus its stepped follower, is selected.
                                break;
                            }else if(isStepped && pathLoop + 1 < pathShape.listOfPath.size() && pathShape.listOfPath.get(pathLoop + 1) instanceof DataPathShape.LinePathObject){
                                pathLoop += 1;
                                pathObjectIndex += 1;
                            }
                        }
                        // If index 4 of 10 matched in stepped mode, index 5 is added too, so both
                        // move together with the drag.
                        if (isStepped && selectedPathObject.size() > 0 && pathObjectIndex < pathShape.listOfPath.size() - 1) {
                            selectedPathObject.add(pathShape.listOfPath.get(pathObjectIndex + 1));
                        }
                    }
                }
                break;
            case UPDATE:
                // UPDATE does nothing unless BEGIN found a path object.
                if(selectedPathObject.size()>0) {
                    ScrollEventRecognizer scrollEventRecognizer = (ScrollEventRecognizer) eventRecognizer;
                    // The offset runs along the value axis: distanceY normally and distanceX when
                    // rotated. It is added again on every UPDATE.
                    float distance = baseChart.isRotated()?scrollEventRecognizer.distanceX:scrollEventRecognizer.distanceY;
                    updatePathObjectsForDrill(selectedPathObject, distance, baseChart.isRotated());
                    if(selectedAreaPathObject.size() > 0){
                        updatePathObjectsForDrill(selectedAreaPathObject,distance, baseChart.isRotated());
                    }
                    if(selectedMarkerShape.size() > 0){
                        updateMarkerShapesForDrill(selectedMarkerShape, distance,baseChart.isRotated());
                    }
                }
                break;
            case END:
                if(selectedXEntry != null){
                    ArrayList<Entry> entries = new ArrayList<>();
                    // Entries are collected from every visible LINE and AREA data set at the
                    // selected x, not only from the dragged series.
                    for(DataSet dataSet : baseChart.getData().getDataSetByType(ZChart.ChartType.LINE))
                    {
                        if(dataSet.isVisible())
                            entries.addAll(dataSet.getVisibleEntriesForXValue(selectedXEntry.getX()));
                    }
                    for(DataSet dataSet : baseChart.getData().getDataSetByType(ZChart.ChartType.AREA)) {
                        if (dataSet.isVisible())
                            entries.addAll(dataSet.getVisibleEntriesForXValue(selectedXEntry.getX()));
                    }
                    CommonHelper.removeEntries(baseChart, entries, 1000);
                    selectedXEntry=null;
                }
                break;
        }
        // The chart is redrawn after every state, including when no shape was hit.
        baseChart.invalidate();
    }


    /**
     * Uses exact float equality; when rotated, the path object's x is compared with the y argument
     * and its y with the x argument.
     */
    private boolean isTouched(DataPathShape.PathObject pathObject, float x, float y, boolean isRotated){
        boolean isTouched;
        if(isRotated){
            isTouched = pathObject.x == y && pathObject.y == x;
        }else{
            isTouched = pathObject.x == x && pathObject.y == y;
        }
        return isTouched;
    }

    /**
     * Shifts y, or x when rotated, directly on each path object, so the owning shape draws the
     * moved position without being rebuilt.
     */
    private void updatePathObjectsForDrill(ArrayList<DataPathShape.PathObject> listOfPathObject, float distance, boolean isRotated){
        for(DataPathShape.PathObject pathObject: listOfPathObject){
            if(isRotated){
                pathObject.x += distance;
            }else{
                pathObject.y += distance;
            }
        }
    }

    /**
     * Shifts each marker through its setters along the same axis as the path objects.
     */
    private void updateMarkerShapesForDrill(ArrayList<MarkerShape> listOfMarkerShapes, float distance, boolean isRotated){
        for(MarkerShape markerShape : listOfMarkerShapes){
            if(isRotated){
                markerShape.setX(markerShape.getX() + distance);
            }else{
                markerShape.setY(markerShape.getY() + distance);
            }
        }
    }

    /**
     * Animates the object's y from its current value to finalY over 500 ms, redrawing on each
     * frame, with touch off until the fraction reaches 1.
     */
    private void animate(ZChart baseChart, DataPathShape.LinePathObject pathObject, float finalY) {
        baseChart.setTouchEnabled(false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(pathObject.y, finalY);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float valueY = (float) animation.getAnimatedValue();
                pathObject.y = valueY;
                baseChart.invalidate();
                if(animation.getAnimatedFraction() == 1)
                    baseChart.setTouchEnabled(true);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Same animation for a MovePathObject; Java picks the overload from the argument's static
     * type.
     */
    private void animate(ZChart baseChart, DataPathShape.MovePathObject pathObject, float finalY) {
        baseChart.setTouchEnabled(false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(pathObject.y, finalY);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float valueY = (float) animation.getAnimatedValue();
                pathObject.y = valueY;
                baseChart.invalidate();
                if(animation.getAnimatedFraction() == 1)
                    baseChart.setTouchEnabled(true);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Same animation for an object whose static type is only PathObject.
     */
    private void animate(ZChart baseChart, DataPathShape.PathObject pathObject, float finalY) {
        baseChart.setTouchEnabled(false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(pathObject.y, finalY);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float valueY = (float) animation.getAnimatedValue();
                pathObject.y = valueY;
                baseChart.invalidate();
                if(animation.getAnimatedFraction() == 1)
                    baseChart.setTouchEnabled(true);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }
}
