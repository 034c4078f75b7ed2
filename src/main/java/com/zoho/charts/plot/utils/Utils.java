package com.zoho.charts.plot.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.XAxis;
import com.zoho.charts.plot.container.Overview;
import com.zoho.charts.plot.legend.RangeSlider;

import android.graphics.Matrix;

import java.util.List;

import java.util.Collection;

/**
 * Unit conversion, text measuring and geometry helpers shared by the chart library.
 */
public final class Utils {

    /**
     * Two doubles closer than this count as equal.
     */
    public static final double DOUBLE_EPSILON = Double.longBitsToDouble(1);

    private static DisplayMetrics mMetrics;

    private static final Rect mCalcTextHeightRect = new Rect();
    private static final Rect mCalcTextSizeRect = new Rect();
    private static final Paint.FontMetrics mFontMetrics = new Paint.FontMetrics();

    private Utils() {
    }

    /**
     * Takes the display metrics of the given context; until then the system's metrics are used.
     */
    public static void init(Context context) {
        mMetrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        return mMetrics != null ? mMetrics : Resources.getSystem().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        return dp * metrics().density;
    }

    public static float convertPixelsToDp(float px) {
        return px / metrics().density;
    }

    public static int calcTextWidth(Paint paint, String demoText) {
        return (int) paint.measureText(demoText);
    }

    public static int calcTextHeight(Paint paint, String demoText) {
        Rect r = mCalcTextHeightRect;
        r.set(0, 0, 0, 0);
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }

    public static float getLineHeight(Paint paint) {
        paint.getFontMetrics(mFontMetrics);
        return mFontMetrics.descent - mFontMetrics.ascent;
    }

    public static FSize calcTextSize(Paint paint, String demoText) {
        FSize result = new FSize();
        calcTextSize(paint, demoText, result);
        return result;
    }

    /**
     * Writes the bounds of the text into outputFSize: the measured width and the height of the
     * glyph bounds.
     */
    public static void calcTextSize(Paint paint, String demoText, FSize outputFSize) {
        Rect r = mCalcTextSizeRect;
        r.set(0, 0, 0, 0);
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        outputFSize.width = paint.measureText(demoText);
        outputFSize.height = r.height();
    }

    /**
     * Size of the box around a rectangle rotated by the given degrees.
     */
    public static FSize getSizeOfRotatedRectangleByDegrees(FSize rectangleSize, float degrees) {
        final float radians = (float) Math.toRadians(degrees);
        return getSizeOfRotatedRectangleByRadians(rectangleSize.width, rectangleSize.height, radians);
    }

    public static FSize getSizeOfRotatedRectangleByDegrees(float rectangleWidth, float rectangleHeight, float degrees) {
        final float radians = (float) Math.toRadians(degrees);
        return getSizeOfRotatedRectangleByRadians(rectangleWidth, rectangleHeight, radians);
    }

    public static void getSizeOfRotatedRectangleByDegrees(float rectangleWidth, float rectangleHeight, float degrees, FSize outputFSize) {
        final float radians = (float) Math.toRadians(degrees);
        outputFSize.width = Math.abs(rectangleWidth * (float) Math.cos(radians)) + Math.abs(rectangleHeight * (float) Math.sin(radians));
        outputFSize.height = Math.abs(rectangleWidth * (float) Math.sin(radians)) + Math.abs(rectangleHeight * (float) Math.cos(radians));
    }

    public static FSize getSizeOfRotatedRectangleByRadians(float rectangleWidth, float rectangleHeight, float radians) {
        return new FSize(
                Math.abs(rectangleWidth * (float) Math.cos(radians)) + Math.abs(rectangleHeight * (float) Math.sin(radians)),
                Math.abs(rectangleWidth * (float) Math.sin(radians)) + Math.abs(rectangleHeight * (float) Math.cos(radians)));
    }

    /**
     * The label as it fits into maxWidth: unchanged when it fits or no width (NaN) is given,
     * otherwise cut at the end with an ellipsis.
     */
    public static String getTruncatedLabel(String label, Paint paint, float maxWidth) {
        if (label == null || Float.isNaN(maxWidth) || paint.measureText(label) <= maxWidth) {
            return label;
        }
        return TextUtils.ellipsize(label, new TextPaint(paint), maxWidth, TextUtils.TruncateAt.END).toString();
    }

    /**
     * The angle brought into [0, 360).
     */
    public static float getNormalizedAngle(float angle) {
        while (angle < 0.f) {
            angle += 360.f;
        }
        return angle % 360.f;
    }

    /**
     * The point at the distance from the center in the direction of the angle (degrees, turning
     * clockwise on screen from the positive x axis), written into the output point.
     */
    public static void getPosition(MPPointF center, float dist, float angle, MPPointF outputPoint) {
        outputPoint.x = (float) (center.x + dist * Math.cos(Math.toRadians(angle)));
        outputPoint.y = (float) (center.y + dist * Math.sin(Math.toRadians(angle)));
    }

    public static MPPointF getPosition(MPPointF center, float dist, float angle) {
        MPPointF p = MPPointF.getInstance(0, 0);
        getPosition(center, dist, angle, p);
        return p;
    }

    /**
     * Writes the value point into the output point as screen x and y: a rotated chart swaps them.
     */
    public static MPPointF getXYPixelForChart(boolean isRotated, MPPointF outputPoint, float x, float y) {
        outputPoint.x = isRotated ? y : x;
        outputPoint.y = isRotated ? x : y;
        return outputPoint;
    }

    /**
     * The value at the index of each array of the collection, in the collection's order.
     */
    public static double[] collectionToDoubleArray(Collection<double[]> values, int index) {
        double[] result = new double[values.size()];
        int i = 0;
        for (double[] value : values) {
            result[i++] = value[index];
        }
        return result;
    }

    /**
     * The part of the array from start (inclusive) to end (exclusive).
     */
    public static double[] getSubArray(double[] array, int start, int end) {
        double[] result = new double[end - start];
        System.arraycopy(array, start, result, 0, end - start);
        return result;
    }

    /**
     * The number rounded up at its first significant digit, e.g. 0.0234 to 0.03 and 2345 to 3000.
     */
    public static double roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0;
        }
        final double d = Math.ceil(Math.log10(number < 0 ? -number : number));
        final int pw = 1 - (int) d;
        final double magnitude = Math.pow(10, pw);
        final long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    /**
     * The number of decimal digits needed to show the number at its first significant digit.
     */
    public static int getDecimals(double number) {
        double i = roundToNextSignificant(number);
        if (Double.isInfinite(i) || i == 0.0) {
            return 0;
        }
        return (int) Math.ceil(-Math.log10(i)) + 2;
    }

    /**
     * The next double above the number, or the number itself when it is NaN or infinite; 0 for
     * 0, so that a zero stays a zero.
     */
    public static double nextUp(double d) {
        if (d == Double.POSITIVE_INFINITY || Double.isNaN(d) || d == 0.0) {
            return d;
        }
        return Math.nextUp(d);
    }

    /**
     * The colour made lighter (a factor above 1) or darker (below 1, or negative) in HSV value.
     */
    public static int brighter(int color, double factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        double scale = factor < 0 ? 1 / -factor : factor;
        hsv[2] = (float) Math.min(1.0, hsv[2] * scale);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    /**
     * The width of the tick label as the axis draws it, cut to the axis' label width.
     */
    public static float getTruncatedTickWidth(XAxis axis, String label) {
        Paint paint = new Paint();
        paint.setTextSize(axis.getTextSize());
        paint.setTypeface(axis.getTypeface());
        float maxWidth = axis.mLabelWidth > 1 ? axis.mLabelWidth : Float.NaN;
        return calcTextWidth(paint, getTruncatedLabel(label, paint, maxWidth));
    }

    /**
     * Shows the x range picked on an overview's slider in the chart: the chart zooms so that the
     * range fills its content and pans to the range's start.
     */
    public static RangeSlider.RangeSliderActionListener getRangeSlideActionListenerForOverviewChart(final ZChart chart) {
        return new RangeSlider.RangeSliderActionListener() {
            @Override
            public void rangeSelected(List<Object> selectedRange) {
                if (selectedRange == null || selectedRange.size() < 2
                        || !(selectedRange.get(0) instanceof Number) || !(selectedRange.get(selectedRange.size() - 1) instanceof Number)) {
                    return;
                }
                double from = ((Number) selectedRange.get(0)).doubleValue();
                double to = ((Number) selectedRange.get(selectedRange.size() - 1)).doubleValue();
                XAxis xAxis = chart.getXAxis();
                double fullRange = xAxis.mAxisRange;
                if (to <= from || fullRange <= 0) {
                    return;
                }
                ViewPortHandler viewPortHandler = chart.getViewPortHandler();
                float scale = (float) (fullRange / (to - from));
                float width = viewPortHandler.contentWidth();
                Matrix matrix = new Matrix();
                matrix.setScale(scale, 1f);
                matrix.postTranslate((float) (-(from - xAxis.mAxisMinimum) / fullRange * width * scale), 0);
                viewPortHandler.refreshX(matrix, chart, false);
                chart.plotAffected();
                chart.invalidate();
            }
        };
    }

    /**
     * Moves the overview's slider to the x range the chart shows after a zoom or pan.
     */
    public static SingleChart.RangeUpdateListener getDefaultAxisRangeUpdateListenerForOverviewChart(final ZChart chart, final Overview overview) {
        return new SingleChart.RangeUpdateListener() {
            @Override
            public void onXRangeUpdated(double visibleXMin, double visibleXMax) {
                overview.rangeSelector.selectRange(visibleXMin, visibleXMax, false);
            }
        };
    }
}
