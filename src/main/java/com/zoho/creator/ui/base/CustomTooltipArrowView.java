/*
 * Draws a downward tooltip arrow whose base spans the view width and whose height is half that
 * width, ignoring the measured height. onDraw rebuilds one shared Path twice. It first draws a
 * larger grey outline, then the fill-coloured triangle on top, then, unless disabled, lighter grey
 * lines just below each slanted edge as a drawn shadow. When shadowing is on, each size change
 * installs a background ShapeDrawable that draws that same Path with a shadow layer, so the
 * background follows whatever path onDraw last built.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class CustomTooltipArrowView extends View {
    public CustomTooltipArrowView(Context context) {
        super(context);
        init();
    }

    public CustomTooltipArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTooltipArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomTooltipArrowView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private Paint paint;
    private Path fillColorPath;
    /**
     * Stroke width converted from dp to pixels; it is the unit for every vertical offset in
     * onDraw, e.g. 0.33 at density 3 gives about 0.99 px.
     */
    private float lineLength = 1;
    private float pathAngle = 0;
    private float lineDistanceOnXAxis = 0;
    private float lineDistanceOnYAxis = 0;
    private float yAxisToDrawn = 0;
    private float width;
    private float height;
    private boolean disableArrowShadowLayer = false;
    private boolean setShadowForView = false;
    /**
     * Shape that draws the path it holds with the drawable's paint, or nothing when that path is
     * null.
     */
    private static class TooltipShape extends Shape {
        private Path tooltipPath;

        public TooltipShape(Path path) {
            this.tooltipPath = path;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            if (tooltipPath != null) {
                canvas.drawPath(tooltipPath, paint);
            }
        }
    }

    public boolean isSetShadowForView() {
        return setShadowForView;
    }

    public void setSetShadowForView(boolean setShadowForView) {
        this.setShadowForView = setShadowForView;
    }

    /**
     * Overwritten with the tooltip_fill_arrow_color resource in init, so WHITE only holds during
     * construction.
     */
    private int fillColorArrow = Color.WHITE;

    public int getFillColorArrow() {
        return fillColorArrow;
    }

    public void setFillColorArrow(int fillColorArrow) {
        this.fillColorArrow = fillColorArrow;
    }

    private Double strokeWidth = 0.33;

    public Double getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(Double strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setDisableArrowShadowLayer(boolean disableArrowShadowLayer) {
        this.disableArrowShadowLayer = disableArrowShadowLayer;
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Field initialisers run before the constructor body, so strokeWidth is already 0.33 here;
        // onDraw recomputes the value in case setStrokeWidth changed it.
        lineLength = (float) (getStrokeWidth() * getResources().getDisplayMetrics().density);
        fillColorPath = new Path();
        fillColorArrow = ContextCompat.getColor(getContext(), R.color.tooltip_fill_arrow_color);
    }

    private void setShadow() {
        int shadowRadius = ZCBaseUtil.dp2px(3, getContext());
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setColor(Color.WHITE);
        // Blur radius is 3 dp and the shadow sits one fifth of it lower, e.g. a 6 px radius gives
        // a 1.2 px downward offset.
        drawable.getPaint().setShadowLayer(shadowRadius, 0f, (float) (shadowRadius * 0.2), Color.parseColor("#c0999999"));
        // The view is put on a software layer so the paint's shadow layer is rendered for the path
        // shape.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, drawable.getPaint());
        drawable.setShape(new TooltipShape(fillColorPath));
        setBackground(new LayerDrawable(new Drawable[]{drawable}));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The background shadow is only installed here, so setSetShadowForView has to be called
        // before the view is sized, or before a later size change, to have an effect.
        if (isSetShadowForView()) {
            setShadow();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        width = getWidth();
        // Height comes from width, e.g. a 40 px wide view gives a 20 px arrow with its tip at (20,
        // 20).
        height = width / 2;
        canvas.drawColor(Color.TRANSPARENT);

        paint.setARGB(255, 226, 226, 226);
        // In dark mode the outline takes the fill colour, so the border blends into the arrow.
        if(ZCBaseUtilKt.INSTANCE.isDarkModeApplied(getContext())) {
            paint.setColor(getFillColorArrow());
        }
        paint.setStyle(Paint.Style.FILL);

        lineLength = (float) (getStrokeWidth() * getResources().getDisplayMetrics().density);
        fillColorPath.reset();

        // Outline path reaching 6 units down on the left edge, 3 units below the tip and 3 units
        // down on the right edge, so grey shows around the fill drawn next.
        fillColorPath.setLastPoint(0f,0f);
        fillColorPath.lineTo(0f, lineLength * 6f);
        fillColorPath.lineTo(width / 2f, height + lineLength * 3f);
        fillColorPath.lineTo(width, lineLength * 3f);
        fillColorPath.lineTo(width, 0f);
        fillColorPath.lineTo(0f, 0f);
        fillColorPath.close();

        canvas.drawPath(fillColorPath, paint);

        paint.setColor(getFillColorArrow());
        paint.setStyle(Paint.Style.FILL);
        fillColorPath.reset();
        fillColorPath.setLastPoint(0f,0f);
        // This replaces the start point just set, so the fill triangle starts one unit down on the
        // left edge and its tip sits at the plain height.
        fillColorPath.setLastPoint(0f, lineLength * 1f);
        fillColorPath.lineTo(width / 2f, height);
        fillColorPath.lineTo(width, lineLength * 1f);
        fillColorPath.lineTo(width, 0f);
        fillColorPath.lineTo(0f, 0f);
        fillColorPath.close();
        canvas.drawPath(fillColorPath, paint);
        paint.setStrokeWidth(lineLength);
        paint.setStyle(Paint.Style.STROKE);

        if (disableArrowShadowLayer) {
            return;
        }
        paint.setARGB(77, 186, 186, 186);
        paint.setARGB(89, 194, 194, 194);
        // Each pair of lines meets at x = height, which equals width / 2, so together they trace
        // both slanted edges shifted down by a whole number of units in fading greys.
        canvas.drawLine(0f, lineLength * 1f, height, height + lineLength, paint);
        canvas.drawLine(height, height + lineLength, width, lineLength, paint);

        paint.setARGB(102, 205, 205, 205);
        canvas.drawLine(0f, lineLength * 2f, height, height + lineLength * 2f, paint);
        canvas.drawLine(height, lineLength * 2f + height, width, lineLength * 2f, paint);

        paint.setARGB(115, 218, 218, 218);
        canvas.drawLine(0f, lineLength * 3f, height, height + lineLength * 3f, paint);
        canvas.drawLine(height, lineLength * 3f + height, width, lineLength * 3f, paint);

        paint.setARGB(0, 0, 0, 0);
        canvas.drawLine(0f, lineLength * 4f, height, height + lineLength * 4f, paint);
        canvas.drawLine(height, lineLength * 4f + height, width, lineLength * 4f, paint);
        paint.setARGB(0, 0, 0, 0);
        canvas.drawLine(0f, lineLength * 5f, height, height + lineLength * 5f, paint);
        canvas.drawLine(height, lineLength * 5f + height, width, lineLength * 5f, paint);
        paint.setARGB(0, 0, 0, 0);
        canvas.drawLine(0f, lineLength * 6f, height, height + lineLength * 6f, paint);
        canvas.drawLine(height, lineLength * 6f + height, width, lineLength * 6f, paint);
    }

    private void drawLine(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float x5, float y5) {
        canvas.drawLine(x1, y1, x3, y3, paint);
        canvas.drawLine(x3, y3, x5, y5, paint);
    }
}
