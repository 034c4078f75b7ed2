/*
 * Describes one chart label: its text, position, font, alignment, rotation and width limit.
 * Drawing is handed to a replaceable renderer, by default the shared text renderer. Measuring uses
 * one static Paint shared by all instances, loaded with this shape's size and typeface before each
 * measurement, so width, height and bounds follow the current fields. getBound places the measured
 * box around the anchor. copy takes every field across and shares the typeface, spannable text and
 * renderer objects.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import android.text.Layout;

import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.Renderer.RendererUtils;

/**
 * A text label anchored at (x, y) on its baseline, aligned by its Paint.Align, optionally rotated
 * about the anchor, truncated to a max width or laid out as spannable text.
 */
public class TextShape extends AbstractShape {

    /**
     * Shared by every TextShape. The shown methods set only the text size and typeface on it, so
     * all other paint settings stay at their defaults.
     */
    private static final Paint MEASURE_PAINT = new Paint();

    private float x;
    private float y;
    /**
     * An extra vertical offset added to y in getBound; the anchor itself stays at y.
     */
    private float dy;
    private String text = "";
    /**
     * Styled text held beside the plain text; getTextWidth, getTextHeight and getBound measure
     * only the plain text.
     */
    private CharSequence spannableText;
    private Layout.Alignment spanTextAlign = Layout.Alignment.ALIGN_NORMAL;
    private float textSize = 12f;
    private Typeface typeface = Typeface.DEFAULT;
    private Paint.Align align = Paint.Align.LEFT;
    private float rotationAngle = 0f;
    /**
     * NaN means no limit, and getTextWidth then returns the measured width unchanged.
     */
    private float maxWidth = Float.NaN;
    private boolean truncateText = false;
    private IShapeRenderer renderer = RendererUtils.TEXT_SHAPE_RENDERER;

    public TextShape() {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getDy() {
        return dy;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public CharSequence getSpannableText() {
        return spannableText;
    }

    public void setSpannableText(CharSequence spannableText) {
        this.spannableText = spannableText;
    }

    public Layout.Alignment getSpanTextAlign() {
        return spanTextAlign;
    }

    public void setSpanTextAlign(Layout.Alignment spanTextAlign) {
        this.spanTextAlign = spanTextAlign;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Takes the typeface from the font file of that name in the assets.
     */
    public void setFontFamily(String fontFileName, AssetManager assets) {
        this.typeface = Typeface.createFromAsset(assets, fontFileName);
    }

    /**
     * Takes the typeface from the font resource; the file name is kept for the layout page only.
     */
    public void setFontFamily(Context context, String fontFileName, int resourceId) {
        Typeface font = ResourcesCompat.getFont(context, resourceId);
        // If ResourcesCompat returns null, the previous typeface is kept instead of being cleared.
        if (font != null) {
            this.typeface = font;
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public boolean isTruncateText() {
        return truncateText;
    }

    public void setTruncateText(boolean truncateText) {
        this.truncateText = truncateText;
    }

    public IShapeRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(IShapeRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Loads this shape's size and typeface into the shared paint before each measurement, because
     * another shape may have left different values there.
     */
    private Paint measurePaint() {
        MEASURE_PAINT.setTextSize(textSize);
        MEASURE_PAINT.setTypeface(typeface);
        return MEASURE_PAINT;
    }

    public float getTextWidth() {
        // A null text measures as the empty string, giving width 0.
        float width = measurePaint().measureText(text == null ? "" : text);
        // Example: a measured width of 80 with maxWidth 50 gives 50; with maxWidth NaN it gives
        // 80.
        return Float.isNaN(maxWidth) ? width : Math.min(width, maxWidth);
    }

    public float getTextHeight() {
        Paint.FontMetrics metrics = measurePaint().getFontMetrics();
        // The ascent is negative, so the result is the font's full line height; for example,
        // ascent -11 and descent 3 give 14, whatever the characters are.
        return metrics.descent - metrics.ascent;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        renderer.render(this, canvas, paint);
    }

    /**
     * Bounds of the unrotated text around its anchor, moved by the alignment and by dy.
     */
    @Override
    public RectF getBound() {
        Rect textBounds = new Rect();
        String measured = text == null ? "" : text;
        // Only the vertical extent is taken from the glyph bounds; top is negative above the
        // baseline, and the width comes from getTextWidth.
        measurePaint().getTextBounds(measured, 0, measured.length(), textBounds);
        float width = getTextWidth();
        float left;
        // Example: with x 100 and width 40, CENTER gives a left edge of 80, RIGHT gives 60, and
        // LEFT or any other value gives 100.
        switch (align) {
            case CENTER:
                left = x - width / 2f;
                break;
            case RIGHT:
                left = x - width;
                break;
            default:
                left = x;
        }
        // The width is the capped one, so text wider than maxWidth is boxed to the limit, and dy
        // moves the box without moving the anchor.
        return new RectF(left, y + dy + textBounds.top, left + width, y + dy + textBounds.bottom);
    }

    @Override
    public TextShape copy() {
        TextShape shape = new TextShape();
        super.copy(shape);
        shape.x = x;
        shape.y = y;
        shape.dy = dy;
        shape.text = text;
        shape.spannableText = spannableText;
        shape.spanTextAlign = spanTextAlign;
        shape.textSize = textSize;
        shape.typeface = typeface;
        shape.align = align;
        shape.rotationAngle = rotationAngle;
        shape.maxWidth = maxWidth;
        shape.truncateText = truncateText;
        shape.renderer = renderer;
        return shape;
    }
}
