/*
 * Draws chart shapes into 200 x 200 bitmaps with native graphics and checks pixel colours, hit
 * tests and bounds. The pie test turns data into angles with PieGenerator, builds one ArcShape per
 * slice through slice(), groups them in a PlotSeries held by a PiePlotObject and draws that. The
 * other tests draw a bar with a label, a stroked path and a marker directly, and probe an arc
 * whose sweep wraps past 0 degrees.
 */
package com.zoho.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zoho.charts.kotlin.ArcParams;
import com.zoho.charts.kotlin.PieGenerator;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PiePlotObject;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.Renderer.RoundedBarShapeRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeDrawingTest {

    /**
     * Maps generator angles to an ArcShape: the sweep is end minus start and the absolute angle is
     * the end. Centre 100, 100 with radius 80 leaves a 20 px margin, and the data is stored so
     * getShapeForObject can find the slice.
     */
    private static ArcShape slice(ArcParams<Double> params, int color) {
        ArcShape arc = new ArcShape();
        arc.setCenter(new PointF(100, 100));
        arc.setRadius(80);
        arc.setSliceAngle((float) (params.getEndAngle() - params.getStartAngle()));
        arc.setAbsoluteAngle((float) params.getEndAngle());
        arc.setColor(color);
        arc.setData(params.getData());
        return arc;
    }

    @Test
    public void pieSlicesFromDataAreDrawnAndHitTested() {
        PieGenerator<Double> generator = new PieGenerator<>();
        // Each Double is its own value.
        generator.setValue(d -> d);
        Double[] data = {1.0, 3.0};
        ArcParams<Double>[] params = generator.render(data);
        // 1 and 3 of a total of 4 give the first slice 0..90 degrees and the second 90..360.
        assertEquals(90.0, params[0].getEndAngle(), 1e-9);
        assertEquals(360.0, params[1].getEndAngle(), 1e-9);

        PlotSeries series = new PlotSeries();
        List<IShape> slices = new ArrayList<>();
        slices.add(slice(params[0], Color.RED));
        slices.add(slice(params[1], Color.BLUE));
        series.setShapeList(slices);
        PiePlotObject pie = new PiePlotObject();
        pie.setPieSeries(series);

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap), new Paint());
        // Angles run clockwise from +x on screen: the first quarter lies below-right of the centre.
        assertEquals(Color.RED, bitmap.getPixel(140, 140));
        // (60, 60) lies above-left of the centre, inside the second slice's 90..360 degrees.
        assertEquals(Color.BLUE, bitmap.getPixel(60, 60));
        // (5, 5) is about 134 px from the centre, beyond radius 80, so it stays transparent.
        assertEquals(0, bitmap.getPixel(5, 5));

        // The hit tests agree with the drawn colours; (195, 195) is also about 134 px out, so
        // neither slice holds it.
        assertTrue(slices.get(0).contains(140, 140));
        assertFalse(slices.get(0).contains(60, 60));
        assertTrue(slices.get(1).contains(60, 60));
        assertFalse(slices.get(1).contains(195, 195));
        // The lookup matches the data given to setData; 2.0 belongs to no slice and gives null.
        assertSame(slices.get(1), pie.getShapeForObject(data[1]));
        assertNull(pie.getShapeForObject(2.0));
    }

    @Test
    public void barLineAndMarkerShapesDrawWhereTheySit() {
        // The bar covers x 10..40 and y 50..150, so (25, 100) is inside it.
        BarShape bar = new BarShape();
        bar.setX(10);
        bar.setY(50);
        bar.setWidth(30);
        bar.setHeight(100);
        bar.setColor(Color.GREEN);
        bar.setRenderer(new RoundedBarShapeRenderer(4, 4));
        // The label is a sub shape of the bar, centred at x 25 just above the bar's top at y 50.
        TextShape label = new TextShape();
        label.setText("42");
        label.setX(25);
        label.setY(45);
        label.setAlign(Paint.Align.CENTER);
        bar.addSubShape(label);

        // The path runs from 60, 190 up to 120, 100 and back down to 180, 190, stroked 6 px wide;
        // (90, 145) is the midpoint of the first leg.
        DataPathShape line = new DataPathShape(60, 190);
        line.lineTo(120, 100);
        line.lineTo(180, 190);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(6);
        line.setColor(Color.MAGENTA);

        // With a 20 x 20 bound the circle centred at 150, 30 gets the bound 140, 20, 160, 40, so x
        // and y give the centre.
        MarkerShape marker = new MarkerShape();
        marker.setType(MarkerShape.MarkerType.CIRCLE);
        marker.setX(150);
        marker.setY(30);
        marker.setBoundSize(new FSize(20, 20));
        marker.setStyle(Paint.Style.FILL);
        marker.setColor(Color.CYAN);

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        bar.draw(canvas, paint);
        line.draw(canvas, paint);
        marker.draw(canvas, paint);

        assertEquals(Color.GREEN, bitmap.getPixel(25, 100));
        assertEquals(Color.MAGENTA, bitmap.getPixel(90, 145));
        assertEquals(Color.CYAN, bitmap.getPixel(150, 30));
        // (120, 150) lies under the path's apex between its legs, and a stroked path leaves that
        // area unpainted.
        assertEquals(0, bitmap.getPixel(120, 150));
        assertEquals(new RectF(140, 20, 160, 40), marker.getBound());
        assertTrue(bar.contains(20, 60));
    }

    @Test
    public void arcHitTestAndBoundsFollowTheSweep() {
        // A slice that wraps past 0 degrees: from 340 to 20.
        ArcShape arc = new ArcShape();
        arc.setCenter(new PointF(0, 0));
        arc.setRadius(10);
        arc.setInnerArcRadius(4);
        // A 40-degree sweep ending at 20 starts at 340; contains(float) tests an angle, so 350 and
        // 5 are in and 30 is out.
        arc.setSliceAngle(40);
        arc.setAbsoluteAngle(20);
        assertTrue(arc.contains(350f));
        assertTrue(arc.contains(5f));
        assertFalse(arc.contains(30f));
        // (8, 0) sits at angle 0, between inner radius 4 and outer radius 10.
        assertTrue(arc.contains(8, 0));
        // Inside the hole of the donut.
        assertFalse(arc.contains(2, 0));
        // Crossing 0 degrees pushes the bound out to the full radius on the right.
        assertEquals(10f, arc.getBound().right, 1e-4f);

        // A zero sweep holds no angle, even 10, which the 40-degree sweep held.
        arc.setSliceAngle(0);
        assertFalse(arc.contains(10f));

        // The copy has its own centre point: moving it leaves the original at 0.
        ArcShape copy = arc.copy();
        copy.getCenter().x = 50;
        assertEquals(0f, arc.getCenter().x, 0f);
    }
}
