/*
 * Lets the user drag a funnel slice sideways to delete it. On BEGIN the touched slice and a
 * snapshot of its path points are stored. Each UPDATE shifts the slice's x coordinates by the
 * total drag distance and fades the slice and its first sub-shape as the drag nears a limit of 40%
 * of the content width. On END, a drag at or past that limit asks the chart to remove the slice's
 * entry when more than one valid entry remains; a shorter drag, or the last remaining slice,
 * animates back to its start position and full opacity. The fields hold gesture state shared
 * across BEGIN, UPDATE and END, so BEGIN must run first for each gesture.
 */
package com.zoho.charts.plot.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.ShapeGenerator.FunnelShapeGenerator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.FunnelPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FunnelPanHandler implements ChartEventHandler {

    /**
     * Slice being dragged in the current gesture; stays null until a non-null shape arrives and is
     * reset at each BEGIN.
     */
    private DataPathShape dataPathShape;
    /**
     * Snapshot of the slice's Move/Line points taken when the slice was adopted, so each update
     * offsets from the start position instead of adding to the last frame.
     */
    private List<MPPointF> originalPoints = null;
    private float previousX;
    /**
     * Touch x at BEGIN; xTrans is measured from it.
     */
    private float initX;
    private float xDist;
    /**
     * Total horizontal drag since BEGIN, positive to the right; it drives both the position and
     * the fade.
     */
    private float xTrans;
    private ZChart funnelChart;
    /**
     * Drag distance at which the slice is fully transparent and deletion is triggered; set at
     * BEGIN to 40% of the content width, e.g. 500 gives 200.
     */
    private float maxTransLimit;

    @Override
    public void execute(MotionEvent motionEvent, IShape shape, ZChart chart, EventRecognizer eventRecognizer) {
        switch (eventRecognizer.state) {
            case BEGIN:
                resetInitShape();
                setInitShape(shape);
                xTrans = 0;
                funnelChart = chart;
                maxTransLimit = chart.getViewPortHandler().contentWidth()*.4f;
                previousX = initX = motionEvent.getX();
                break;
            case UPDATE:
                // xDist is the change since the previous event, while xTrans is the total from
                // initX, and only xTrans moves the shape.
                xDist = motionEvent.getX() - previousX;
                xTrans = motionEvent.getX() - initX;
                previousX = motionEvent.getX();
                // A gesture may begin off any slice, so the first non-null shape seen in UPDATE is
                // adopted; later shapes are ignored because setInitShape keeps one it already
                // holds.
                setInitShape(shape);
                if (dataPathShape == null) {
                    return;
                }
                moveShapeObject();
                setAlphaValue(dataPathShape, getNewAlphaValue());
                funnelChart.invalidate();
                break;
            case END:
                // xTrans holds the value from the last UPDATE, or 0 for a gesture with no UPDATE.
                if (dataPathShape != null && Math.abs(xTrans) >= maxTransLimit) {
                    // Only entries of the first funnel data set that getValidEntries accepts are
                    // counted, so the last valid slice is never deleted and snaps back instead.
                    DataSet dataSet = (DataSet) funnelChart.getData().getDataSetByType(ZChart.ChartType.FUNNEL).get(0);
                    List<Entry> values = FunnelShapeGenerator.getValidEntries(dataSet.getValues());
                    if (values.size() > 1) {
                        // Removal is handed to the chart with 500 passed along; this branch does
                        // not restore the slice.
                        chart.removeEntry((Entry) dataPathShape.getData(), 500);
                    } else {
                        resetAnimation();
                    }
                } else {
                    resetAnimation();
                }
                break;
        }
    }

    /**
     * Animates the slice over 300 ms from its dragged offset back to originalPoints while raising
     * alpha from its current value to 255. Returns at once when no slice was adopted.
     */
    private void resetAnimation() {
        if (dataPathShape == null) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        dataPathShape.getListOfPath();
        // Gesture state is copied into finals so that a new BEGIN, which nulls dataPathShape and
        // originalPoints, cannot disturb an animation already running.
        final DataPathShape animShape = dataPathShape;
        final List<MPPointF> animPoints = originalPoints;
        final float animTrans = xTrans;
        final Interpolator colorInterPolator = InterpolatorInstanciator.getInterpolator(dataPathShape.getAlpha(), 255f);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();

                int count = 0;
                for (DataPathShape.PathObject pathObject : animShape.getListOfPath()) {
                    if (pathObject instanceof DataPathShape.MovePathObject) {
                        DataPathShape.MovePathObject movePathObject = (DataPathShape.MovePathObject) pathObject;
                        // x = original + xTrans × (1 − fraction); e.g. xTrans −120 gives an offset
                        // of −120 at the start, −60 halfway and 0 at the end. y is never touched.
                        movePathObject.x = animPoints.get(count).x + (animTrans * (1-animatedFraction));
                    } else if (pathObject instanceof DataPathShape.LinePathObject) {
                        DataPathShape.LinePathObject linePathObject = (DataPathShape.LinePathObject) pathObject;
                        linePathObject.x = animPoints.get(count).x + (animTrans * (1-animatedFraction));
                    }
                    count++;
                }

                // The interpolator returns a Float between the starting alpha and 255, which is
                // rounded to an int alpha.
                int newAlpha = Math.round(((Float) colorInterPolator.interpolate((double) animatedFraction)).floatValue());

                setAlphaValue(animShape, newAlpha);

                funnelChart.invalidate();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Applies alpha to the slice and to its first sub-shape, which is cast to TextShape; a slice
     * without sub-shapes only changes its own alpha.
     */
    private void setAlphaValue(DataPathShape dataPathShape, int alpha) {
        dataPathShape.setAlpha(alpha);
        if (dataPathShape.getSubShapes() != null && dataPathShape.getSubShapes().size() > 0) {
            TextShape textShape = (TextShape) dataPathShape.getSubShapes().get(0);
            textShape.setAlpha(alpha);
        }
    }

    /**
     * Marks the entry invisible, removes its shape from the series list and rebuilds the chart. It
     * then animates each old shape's points into the new shape at the same index over 500 ms, so
     * the old and new series lists must match in order and size.
     */
    private void removeEntry() {
        final Entry entry = (Entry) dataPathShape.getData();
        entry.isVisible = false;

        final List<IShape> oldShapes = getFunnelSeries().getShapeList();
        oldShapes.remove(dataPathShape);

        funnelChart.notifyDataSetChanged(false);

        final List<IShape> newShapes = getFunnelSeries().getShapeList();
        getFunnelSeries().setDrawSubShapes(false);
        List<Animator> animators = new LinkedList<>();

        for (int i = 0; i < newShapes.size(); i++) {
            final DataPathShape oldShape = (DataPathShape) oldShapes.get(i);
            final DataPathShape newShape = (DataPathShape) newShapes.get(i);
            // Point counts are equalized first so that the two point lists taken below can be
            // interpolated index by index.
            addTempPoints(oldShape, newShape);

            final List oldPathPoints = getPointsFromPathObject(oldShape);
            final List newPathPoints = getPointsFromPathObject(newShape);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = animation.getAnimatedFraction();
                    final List<DataPathShape.PathObject> newPathObjects = newShape.getListOfPath();
                    final List<DataPathShape.PathObject> oldPathObjects = oldShape.getListOfPath();

                    // Stops one short of the path list size, leaving the final path object as
                    // built; each Move/Line point moves linearly from its old position to its new
                    // one.
                    for (int i = 0; i < newPathObjects.size() - 1; i++) {
                        DataPathShape.PathObject pathObjectNew = newPathObjects.get(i);
                        DataPathShape.PathObject pathObjectOld = oldPathObjects.get(i);

                        if (pathObjectNew instanceof DataPathShape.MovePathObject) {

                            pathObjectNew.x = ((MPPointF) oldPathPoints.get(i)).getX() * (1 - animatedFraction) + ((MPPointF) newPathPoints.get(i)).getX() * (animatedFraction);
                            pathObjectNew.y = ((MPPointF) oldPathPoints.get(i)).getY() * (1 - animatedFraction) + ((MPPointF) newPathPoints.get(i)).getY() * (animatedFraction);

                        } else if (pathObjectNew instanceof DataPathShape.LinePathObject) {

                            pathObjectNew.x = ((MPPointF) oldPathPoints.get(i)).getX() * (1 - animatedFraction) + ((MPPointF) newPathPoints.get(i)).getX() * (animatedFraction);
                            pathObjectNew.y = ((MPPointF) oldPathPoints.get(i)).getY() * (1 - animatedFraction) + ((MPPointF) newPathPoints.get(i)).getY() * (animatedFraction);
                        }
                    }
                }
            });
            animators.add(valueAnimator);
        }
        // This animator moves no points; it only redraws the chart on every frame while the set
        // runs.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                funnelChart.invalidate();
            }
        });
        animators.add(valueAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(500);

        // When the set ends, touch is re-enabled, sub-shapes are drawn again and the chart is
        // rebuilt. If a listener is present, it is told which single entry was deleted, and only
        // then is the selection cleared.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                funnelChart.setTouchEnabled(true);
                getFunnelSeries().setDrawSubShapes(true);
                funnelChart.notifyDataSetChanged(false);
                funnelChart.invalidate();
                List<Entry> removedEntries = new ArrayList<>();
                removedEntries.add(entry);
                if (funnelChart.getChartActionListener() != null) {
                    funnelChart.getChartActionListener().onEntryDeleted(funnelChart, removedEntries, null, false);
                    funnelChart.selectEntry(null);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Makes a 4-point slice and a 6-point slice comparable by inserting two midpoints into
     * whichever one has 4; any other pair of counts is left as it is.
     */
    private void addTempPoints(DataPathShape oldShape, DataPathShape newShape) {
        List<DataPathShape.PathObject> newShapePathObj = newShape.getListOfPath();
        List<DataPathShape.PathObject> oldShapePathObj = oldShape.getListOfPath();

        List<MPPointF> newShapePoints = getPointsFromPathObject(newShape);
        List<MPPointF> oldShapePoints = getPointsFromPathObject(oldShape);

        if (getActualSize(newShapePathObj) == 6 && getActualSize(oldShapePathObj) == 4) {

            addTempPoints(oldShape, oldShapePoints);

        } else if (getActualSize(newShapePathObj) == 4 && getActualSize(oldShapePathObj) == 6) {
            addTempPoints(newShape, newShapePoints);
        }
    }

    /**
     * Inserts the midpoint of points 1 and 2 at index 2, then the midpoint of points 0 and 3 at
     * index 5. E.g. p0, p1, p2, p3 plus one trailing object become p0, p1, m12, p2, p3, m03,
     * trailing. The indices assume the four points open the path list.
     */
    private void addTempPoints(DataPathShape newShape, List<MPPointF> points) {
        float x1 = (points.get(1).x + points.get(2).x) / 2;
        float y1 = (points.get(1).y + points.get(2).y) / 2;
        float x2 = (points.get(0).x + points.get(3).x) / 2;
        float y2 = (points.get(0).y + points.get(3).y) / 2;

        newShape.getListOfPath().add(2, new DataPathShape.LinePathObject(x1, y1));
        newShape.getListOfPath().add(5, new DataPathShape.LinePathObject(x2, y2));
    }

    /**
     * One less than the list size, so a path with four points plus one trailing object counts as
     * 4.
     */
    private int getActualSize(List<DataPathShape.PathObject> newShapePathObj) {
        return newShapePathObj.size() - 1;
    }

    /**
     * Sets each Move/Line x to its snapshot x plus xTrans, using the path-object position as the
     * index into originalPoints; y stays fixed, so the slice slides horizontally.
     */
    private void moveShapeObject() {
        int count = 0;

        for (DataPathShape.PathObject pathObject : dataPathShape.getListOfPath()) {
            if (pathObject instanceof DataPathShape.MovePathObject) {
                DataPathShape.MovePathObject movePathObject = (DataPathShape.MovePathObject) pathObject;
                movePathObject.x = originalPoints.get(count).x + xTrans;
            } else if (pathObject instanceof DataPathShape.LinePathObject) {
                DataPathShape.LinePathObject linePathObject = (DataPathShape.LinePathObject) pathObject;
                linePathObject.x = originalPoints.get(count).x + xTrans;
            }
            count++;
        }
    }

    private void resetInitShape() {
        dataPathShape = null;
        originalPoints = null;
    }

    /**
     * Adopts the shape only when none is held, taking the point snapshot at that moment.
     */
    private void setInitShape(IShape shape) {
        if (shape == null) {
            return;
        }
        if (dataPathShape == null) {
            dataPathShape = (DataPathShape) shape;
            originalPoints = getPointsFromPathObject(dataPathShape);
        }
    }

    /**
     * Copies x and y of Move and Line objects, in path order, into new MPPointF instances; other
     * path objects add nothing.
     */
    private List<MPPointF> getPointsFromPathObject(DataPathShape dataPathShape) {
        List<MPPointF> points = new ArrayList<>();
        for (DataPathShape.PathObject pathObject : dataPathShape.getListOfPath()) {
            if (pathObject instanceof DataPathShape.MovePathObject) {
                DataPathShape.MovePathObject movePathObject = (DataPathShape.MovePathObject) pathObject;
                points.add(MPPointF.getInstance(movePathObject.x, movePathObject.y));
            } else if (pathObject instanceof DataPathShape.LinePathObject) {
                DataPathShape.LinePathObject linePathObject = (DataPathShape.LinePathObject) pathObject;
                points.add(MPPointF.getInstance(linePathObject.x, linePathObject.y));
            }
        }
        return points;
    }

    /**
     * Alpha falls linearly from 255 to 0 as |xTrans| approaches maxTransLimit and stays 0 beyond
     * it. E.g. with a limit of 200, xTrans −50 gives ratio 0.75 and alpha 191, and xTrans 260 is
     * clamped to 200, giving 0.
     */
    private int getNewAlphaValue() {
        int initAlpha = 255;

        float absXTrans = Math.abs(xTrans);
        float maxTransValue = maxTransLimit;

        absXTrans = absXTrans > maxTransValue ? maxTransValue : absXTrans;

        //Ratio of xTrans value and maximum limit will decide the shape alpha value
        float ratio = 1 - absXTrans / maxTransValue;
        return Math.round(ratio * initAlpha);
    }

    /**
     * Funnel series from the chart's FUNNEL plot object; removeEntry uses it for the shape lists
     * and the sub-shape drawing flag.
     */
    private PlotSeries getFunnelSeries() {
        return ((FunnelPlotObject) funnelChart.getPlotObjects().get(ZChart.ChartType.FUNNEL)).getFunnelSeries();
    }
}
