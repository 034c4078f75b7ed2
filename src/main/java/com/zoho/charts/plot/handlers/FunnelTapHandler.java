/*
 * Toggles the highlight of a tapped funnel slice by widening it. A tap on a slice calls
 * highlightShape, which finds the slice of the chart's previously selected entry. In one 300 ms
 * animation it pulls that slice's edges back in by HIGHLIGHT_SHIFT and pushes the tapped slice's
 * edges out by the same amount; tapping the selected slice only narrows it. Touch is disabled
 * during the animation, and when it ends the chart selection is set to the tapped entry or
 * cleared. Edge positions come from the FunnelSlicePoint stored for each entry in the funnel plot
 * options.
 */
package com.zoho.charts.plot.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.FunnelPlotOption;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.utils.FunnelSlicePoint;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.DataPathShape.LinePathObject;
import com.zoho.charts.shape.DataPathShape.MovePathObject;
import com.zoho.charts.shape.DataPathShape.PathObject;
import com.zoho.charts.shape.FunnelPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunnelTapHandler implements ChartEventHandler {

    /**
     * Distance each side of a highlighted slice moves outward, in the same units as the path x
     * coordinates.
     */
    private static final float HIGHLIGHT_SHIFT = 40;

    public FunnelTapHandler() {
    }

    public void execute(MotionEvent event, IShape shape, ZChart funnelChart, EventRecognizer eventRecognizer) {
        // A tap that hits no slice leaves the current highlight unchanged.
        if (shape == null)
            return;
        DataPathShape pathShape = (DataPathShape) shape;
        highlightShape(shape, funnelChart);
    }

    /**
     * Highlights provided <code>newShape</code> by calculating X-Translation difference between points of <code>lastShape</code> and <code>newShape</code>.
     * <p>
     * If both the <code>lastShape</code> and <code>newShape</code> are not null, then <code>newShape</code> will animate
     * to translate in positive X direction and <code>lastShape</code> will animate to translate in reverse/negative X direction.
     * </p>
     * <p>
     * If either <code>lastShape</code> or <code>newShape</code> is null, then non-null shape will translate according to the rules mentioned before.
     * </p>
     * <p>
     * If <code>newShape</code> is the same as <code>lastShape</code>, it is deselected.
     * </p>
     *
     * @param newShape  shape to be highlighted
     * @param zChart    calling {@link ZChart} reference
     */
    public static void highlightShape(IShape newShape, final ZChart zChart) {

        // The previous highlight comes from the chart's selection rather than from state kept in
        // this class.
        final DataPathShape lastShape = getLastSelectedShape(zChart);

        if (lastShape == null && newShape == null) {
            return;
        } else if (lastShape != null && newShape != null && lastShape == newShape) {
            // New shape is same as old shape, deselect it
            newShape = null;
        }
        // A final copy is needed because the listener below captures it; null here means only the
        // old slice animates.
        final IShape shapeToHighlight = newShape;

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float animatedFraction = animation.getAnimatedFraction();

                // Each frame recomputes from the stored slice points, so the result depends only
                // on the current fraction and not on earlier frames.
                if (lastShape != null) {
                    FunnelSlicePoint point = getFunnelSlicePoint(lastShape, zChart);
                    updateDataPathShape(lastShape, point, true, animatedFraction);
                }

                if (shapeToHighlight != null) {
                    DataPathShape dataPathShape = (DataPathShape) shapeToHighlight;
                    FunnelSlicePoint point = getFunnelSlicePoint(dataPathShape, zChart);
                    updateDataPathShape(dataPathShape, point, false, animatedFraction);
                }

                zChart.invalidate();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.addListener(getAnimationAdaptor(shapeToHighlight, zChart));
        valueAnimator.start();
    }

    /**
     * Moves the x values of the <code>PathObject</code> objects of provided <code>DataPathShape</code> between the actual and
     * shifted points of provided <code>FunnelSlicePoint</code>, which in turn will update the path points.
     */
    private static void updateDataPathShape(DataPathShape dataPathShape, FunnelSlicePoint point, boolean isLastShape, float animatedFraction) {
        // Returns without changes when the entry has no stored slice points.
        if (point == null) {
            return;
        }

        List<PathObject> path = dataPathShape.getListOfPath();
        List<MPPointF> actualPoints;
        // The old slice starts from the shifted points with the sign flipped, so it moves back to
        // its stored edges; the new slice starts from its stored edges and moves out. E.g. with a
        // left x of 100 and a right x of 300, the new slice ends at 60 and 340, and the old slice
        // goes from 60 and 340 back to 100 and 300.
        if (isLastShape) {
            actualPoints = getShiftedPoints(point);
        } else {
            actualPoints = point.getPoints();
        }
        float shiftAmount = isLastShape ? -HIGHLIGHT_SHIFT : HIGHLIGHT_SHIFT;

        // Six-point slices move points 0, 4 and 5 by −shiftAmount and points 1, 2 and 3 by
        // +shiftAmount; any other count is handled as four points, with 0 and 3 moving by
        // −shiftAmount and 1 and 2 by +shiftAmount.
        if (path.size() - 1 == 6) {
            int index = 0;
            PathObject obj = path.get(index);
            MPPointF actual = actualPoints.get(index);
            updateX(obj, actual, -shiftAmount, animatedFraction);

            index = 4;
            obj = path.get(index);
            actual = actualPoints.get(index);
            updateX(obj, actual, -shiftAmount, animatedFraction);

            index = 5;
            obj = path.get(index);
            actual = actualPoints.get(index);
            updateX(obj, actual, -shiftAmount, animatedFraction);

            index = 1;
            obj = path.get(index);
            actual = actualPoints.get(index);
            updateX(obj, actual, shiftAmount, animatedFraction);

            index = 2;
            obj = path.get(index);
            actual = actualPoints.get(index);
            updateX(obj, actual, shiftAmount, animatedFraction);

            index = 3;
            obj = path.get(index);
            actual = actualPoints.get(index);
            updateX(obj, actual, shiftAmount, animatedFraction);
        } else {
            int index = 0;
            PathObject obj = path.get(index);
            MPPointF actual = actualPoints.get(index);
            updateX(obj, actual, -shiftAmount, animatedFraction);

            index = 3;
            obj = path.get(index);
            actual = actualPoints.get(index);
            updateX(obj, actual, -shiftAmount, animatedFraction);

            index = 1;
            obj = path.get(index);
            actual = actualPoints.get(index);
            updateX(obj, actual, shiftAmount, animatedFraction);

            index = 2;
            obj = path.get(index);
            actual = actualPoints.get(index);
            updateX(obj, actual, shiftAmount, animatedFraction);
        }
    }

    /**
     * Returns list of shifted points of a <code>FunnelSlicePoint</code>
     */
    private static List<MPPointF> getShiftedPoints(FunnelSlicePoint fSlicePoint) {
        // Builds the fully highlighted positions using the same side split as updateDataPathShape:
        // x moves by HIGHLIGHT_SHIFT and y is kept. Any count other than 6 is treated as 4.
        List<MPPointF> shiftedPoints = new ArrayList<>();
        List<MPPointF> points = fSlicePoint.getPoints();

        if (points.size() == 6) {
            shiftedPoints.add(0, MPPointF.getInstance(points.get(0).x - HIGHLIGHT_SHIFT, points.get(0).y));
            shiftedPoints.add(1, MPPointF.getInstance(points.get(1).x + HIGHLIGHT_SHIFT, points.get(1).y));
            shiftedPoints.add(2, MPPointF.getInstance(points.get(2).x + HIGHLIGHT_SHIFT, points.get(2).y));
            shiftedPoints.add(3, MPPointF.getInstance(points.get(3).x + HIGHLIGHT_SHIFT, points.get(3).y));
            shiftedPoints.add(4, MPPointF.getInstance(points.get(4).x - HIGHLIGHT_SHIFT, points.get(4).y));
            shiftedPoints.add(5, MPPointF.getInstance(points.get(5).x - HIGHLIGHT_SHIFT, points.get(5).y));
        } else {
            shiftedPoints.add(0, MPPointF.getInstance(points.get(0).x - HIGHLIGHT_SHIFT, points.get(0).y));
            shiftedPoints.add(1, MPPointF.getInstance(points.get(1).x + HIGHLIGHT_SHIFT, points.get(1).y));
            shiftedPoints.add(2, MPPointF.getInstance(points.get(2).x + HIGHLIGHT_SHIFT, points.get(2).y));
            shiftedPoints.add(3, MPPointF.getInstance(points.get(3).x - HIGHLIGHT_SHIFT, points.get(3).y));
        }

        return shiftedPoints;
    }

    /**
     * Returns <code>PlotSeries</code> of {@link ZChart.ChartType#FUNNEL} plot object.
     */
    private static PlotSeries getFunnelSeries(ZChart funnelChart) {
        return ((FunnelPlotObject) funnelChart.getPlotObjects().get(ZChart.ChartType.FUNNEL)).getFunnelSeries();
    }

    /**
     * Blocks touches while the animation runs. On end it selects the newly highlighted entry, or
     * passes null to clear the selection when a slice was deselected.
     */
    private static AnimatorListenerAdapter getAnimationAdaptor(final IShape newShape, final ZChart zChart) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                zChart.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                List<Entry> selEntries = null;
                if (newShape != null) {
                    selEntries = new ArrayList<>();
                    selEntries.add((Entry) ((DataPathShape) newShape).getData());
                }
                zChart.selectEntry(selEntries);
                zChart.setTouchEnabled(true);
                zChart.invalidate();
            }
        };
    }

    /**
     * Sets x to the base x plus shiftAmt scaled by the animation fraction; only Move and Line
     * objects change, and y is never touched.
     */
    private static void updateX(PathObject obj, MPPointF point, float shiftAmt, float fraction) {
        if (obj instanceof MovePathObject) {
            MovePathObject sObj = (MovePathObject) obj;
            sObj.x = point.getX() + shiftAmt * fraction;
        } else if (obj instanceof LinePathObject) {
            LinePathObject actObj = (LinePathObject) obj;
            actObj.x = point.getX() + shiftAmt * fraction;
        }
    }

    /**
     * Looks up the slice geometry through the first funnel data set, then that set's map in the
     * FUNNEL plot option's funnel data map, then the entry. Returns null when the shape or its
     * data is null.
     */
    private static FunnelSlicePoint getFunnelSlicePoint(DataPathShape dataPathShape, ZChart funnelChart) {
        if (dataPathShape == null || dataPathShape.getData() == null) {
            return null;
        }
        Entry entry = (Entry) dataPathShape.getData();
        DataSet dataSet = (DataSet) funnelChart.getData().getDataSetByType(ZChart.ChartType.FUNNEL).get(0);
        // Get the FunnelSlicePoint of corresponding entry for highlight calculation.
        Map fSlicePoints = (Map) ((FunnelPlotOption) funnelChart.getPlotOptions().get(ZChart.ChartType.FUNNEL)).getFunnelDataMap().get(dataSet);
        return (FunnelSlicePoint) fSlicePoints.get(entry);
    }

    private static DataPathShape getLastSelectedShape(ZChart zChart) {
        // Only the first selected entry is used, and the match is the series shape whose data is
        // that same entry object (identity, not equals). Returns null when nothing is selected or
        // no shape matches.
        List<Entry> lastSelEntries = zChart.getLastSelectedEntries();
        DataPathShape lastShape = null;
        if (lastSelEntries != null && !lastSelEntries.isEmpty()) {
            Entry lastSelEntry = lastSelEntries.get(0);
            List<IShape> shapeList = getFunnelSeries(zChart).getShapeList();
            if (shapeList != null && !shapeList.isEmpty()) {
                for (IShape shape : shapeList) {
                    DataPathShape dataPathShape = (DataPathShape) shape;
                    if (dataPathShape.getData() == lastSelEntry) {
                        lastShape = dataPathShape;
                        break;
                    }
                }
            }
        }
        return lastShape;
    }
}
