/*
 * Drives RangeSlider with real touch events on a 500 x 100 view and checks the values it reports.
 * slider() builds and lays out the view and registers a listener that copies each reported range
 * into selected, so assertions read the latest range from that list. drag sends a down, move and
 * up sequence to one child, and the tests treat child 0 as the tracker and child 1 as a thumb.
 * Native graphics mode makes draw write real pixels to the bitmap.
 */
package com.zoho.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.charts.plot.legend.RangeSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RangeSliderTest {

    /**
     * Cleared and refilled on every report, so it holds only the last range the slider announced.
     */
    private final List<Object> selected = new ArrayList<>();

    private RangeSlider slider(List<Object> values) {
        RangeSlider slider = new RangeSlider(ApplicationProvider.getApplicationContext());
        slider.getRangeSliderConfig().setRangeSliderActionListener(range -> {
            selected.clear();
            selected.addAll(range);
        });
        slider.setValues(values);
        // One colour per value with hues from 0 up to below 120 degrees; for three values the hues
        // are 0, 40 and 80.
        int[] colors = new int[values.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{120f * i / colors.length, 1f, 1f});
        }
        slider.setColors(colors);
        // Exact 500 x 100 measure and layout fix the pixel sizes every drag distance below relies
        // on.
        slider.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 500, 100);
        return slider;
    }

    /**
     * All three events share down time t and y 50, and the coordinates are in the receiving
     * child's own space; the move and up both land at toX.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    private static View thumb1(RangeSlider slider) {
        return slider.getChildAt(1);
    }

    private static View tracker(RangeSlider slider) {
        return slider.getChildAt(0);
    }

    @Test
    public void draggingAThumbSelectsARangeAndDrawsTheLegend() {
        RangeSlider slider = slider(Arrays.asList(0.0, 5.0, 10.0));
        assertEquals(0.0, slider.getLowerValue(), 0);
        assertEquals(10.0, slider.getUpperValue(), 0);

        // The tracker is 450 px long for a 0..10 range: 90 px is 2.
        drag(thumb1(slider), 25, 115);
        // A 90 px drag of the thumb moves the lower end from 0 to 2 and leaves the upper end at
        // 10.
        assertEquals(Arrays.asList(2.0, 10.0), selected);
        assertEquals(90f, thumb1(slider).getTranslationX(), 0.5f);

        Bitmap bitmap = Bitmap.createBitmap(500, 100, Bitmap.Config.ARGB_8888);
        slider.draw(new Canvas(bitmap));
        // x 400 lies inside the selected part, which draw paints with a non-transparent colour.
        assertNotEquals(0, bitmap.getPixel(400, 50));
    }

    @Test
    public void floatValuesSpanTheSliderFromTheFirstToTheLast() {
        // Float values give the same 0..10 span as the doubles.
        RangeSlider slider = slider(Arrays.asList(0f, 5f, 10f));
        assertEquals(0.0, slider.getLowerValue(), 0);
        assertEquals(10.0, slider.getUpperValue(), 0);
    }

    @Test
    public void draggingTheTrackerPansTheSelectionKeepingItsWidth() {
        RangeSlider slider = slider(Arrays.asList(0.0, 5.0, 10.0));
        slider.selectRange(2, 6, false);

        // 90 px is 2 units, so the 2..6 selection pans to 4..8 and keeps its width of 4.
        drag(tracker(slider), 200, 290);
        assertEquals(Arrays.asList(4.0, 8.0), selected);

        // Past the end the selection stops at the maximum and keeps its width.
        drag(tracker(slider), 100, 550);
        // 450 px would be 10 units; the upper end stops at 10 and the lower end follows to 6.
        assertEquals(Arrays.asList(6.0, 10.0), selected);
    }

    @Test
    public void categoriesAreSelectedWholeAndSnapToTheirCentres() {
        RangeSlider slider = slider(Arrays.<Object>asList("A", "B", "C", "D"));
        // String values make the slider categorical, so it is not linear.
        assertFalse(slider.isLinear());
        slider.selectRange(0.5, 1.5, false);
        // Category i is centred at i + 0.5, so 0.5..1.5 covers A and B.
        assertEquals(Arrays.<Object>asList("A", "B"), slider.getSelectedRange());

        // 70 px of a 450 px tracker for 4 categories moves by 0.62; on release both ends snap
        // down to the centres of the categories they are in.
        drag(tracker(slider), 200, 270);
        // Idling 600 ms lets the snap after release finish before the values are read; 70 / 450 ×
        // 4 ≈ 0.62, so the ends reach 1.12 and 2.12, which lie in B and C with centres 1.5 and
        // 2.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1.5, slider.getLowerValue(), 1e-6);
        assertEquals(2.5, slider.getUpperValue(), 1e-6);
        assertEquals(Arrays.<Object>asList("B", "C"), selected);
    }

    @Test
    public void selectionWidthLimitsAreKept() {
        RangeSlider slider = slider(Arrays.asList(0.0, 5.0, 10.0));
        // The limit is 4 units, so the 2..6 selection sits exactly at it.
        slider.setMaximumSelectableRange(4);
        slider.selectRange(2, 6, false);

        // Too wide: ignored.
        slider.selectRange(1, 9, true);
        assertEquals(2.0, slider.getLowerValue(), 0);
        assertEquals(6.0, slider.getUpperValue(), 0);

        // A thumb that would widen the selection past the limit hands the drag to the tracker,
        // which moves the whole selection instead.
        drag(thumb1(slider), 115, 25);
        // The 90 px leftward drag is 2 units, so the whole 2..6 selection pans to 0..4 instead of
        // widening to 0..6.
        assertEquals(Arrays.asList(0.0, 4.0), selected);
    }
}
