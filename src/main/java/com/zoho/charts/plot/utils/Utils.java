package com.zoho.charts.plot.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Unit conversion, text measuring and geometry helpers shared by the chart library.
 */
public final class Utils {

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
}
