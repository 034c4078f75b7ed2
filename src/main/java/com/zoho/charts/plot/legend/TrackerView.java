/*
 * Paints the slider's track and shades it by the current selection. The background is either one
 * shader-filled rectangle for a linear slider or one flat band per colour otherwise. The thumb
 * positions then split the view along the slider's axis into a leading part, the selected part and
 * a trailing part. The selected part is drawn with the config's highlight marker and the other two
 * with its unhighlight marker, each only when that property is set. One MarkerShape is reused for
 * all three, so each createMarker call is followed by that part's own size.
 * DefaultUnHighlightMarker is a renderer that draws such a marker as a plain rectangle.
 */
package com.zoho.charts.plot.legend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zoho.charts.plot.ShapeGenerator.IMarkerShapeRenderer;
import com.zoho.charts.plot.ShapeGenerator.MarkerShapeCreator;
import com.zoho.charts.shape.MarkerShape;

public class TrackerView extends View {

    private RangeSlider rangeSlider;
    /**
     * Shared by every marker drawn in onDraw; its size is set after each createMarker call.
     */
    protected final MarkerShape highlightMarker = new MarkerShape();
    protected final RectF filterAreaBound = new RectF();
    private final Paint viewPaint = new Paint();
    private Shader shader;

    /**
     * Origin and size of the three regions, recomputed on each draw: left lies before the lower
     * thumb, selected between the thumbs, right after the upper thumb.
     */
    private float selectedY, selectedX;
    private float selectedHeight, selectedWidth;
    private float leftX, leftY, leftWidth, leftHeight;
    private float rightX, rightY, rightWidth, rightHeight;


    public TrackerView(Context context) {
        super(context);
    }

    public TrackerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TrackerView(RangeSlider rangeSlider, Context context){
        super(context);
        this.rangeSlider = rangeSlider;
    }

    public void setShader(Shader shader){
        this.shader = shader;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Cleared so a shader or colour from the previous frame does not carry over.
        viewPaint.reset();
        int viewHeight = getHeight();
        int viewWidth = getWidth();

        if (rangeSlider.isLinear()) {
            viewPaint.setShader(shader);
            filterAreaBound.set(0,0, viewWidth, viewHeight);
            canvas.drawRect(filterAreaBound, viewPaint);
        }else {
            int colorsLength = rangeSlider.getColors().length;
            int trackerLength = rangeSlider.getTrackerLength();

            int startValue = 0, endValue = 0;
            // Bands split the tracker length evenly: 300 pixels over 4 colours gives 75 each, at
            // 0-75, 75-150 and so on; rounding can leave the last band short or long, as 100 over
            // 3 gives bands of 33 ending at 99.
            int unitLength = Math.round((float) trackerLength / colorsLength);

            // The cross-axis size, so each band spans the full thickness of the strip.
            int ceilValue = rangeSlider.getRangeSliderConfig().isVertical() ?  viewWidth : viewHeight;

            for (int colorIndex = 0; colorIndex < colorsLength; colorIndex++) {
                viewPaint.reset();
                viewPaint.setColor(rangeSlider.getColors()[colorIndex]);
                if (rangeSlider.getRangeSliderConfig().isVertical()) {
                    startValue = endValue;
                    endValue = endValue + unitLength;
                    canvas.drawRect(0, startValue, ceilValue, endValue, viewPaint);
                } else {
                    startValue = endValue;
                    endValue = endValue + unitLength;
                    canvas.drawRect(startValue, 0, endValue, ceilValue, viewPaint);
                }
            }
        }

        // With bands, the lower bound is floored and the upper ceiled so the selection snaps
        // outward to whole bands, for example 1.4 and 2.3 become 1 and 3.
        double discretValue0 = rangeSlider.isLinear() ? rangeSlider.getLowerValue() : Math.floor(rangeSlider.getLowerValue());
        double discretValue1 = rangeSlider.isLinear() ? rangeSlider.getUpperValue() : Math.ceil(rangeSlider.getUpperValue());

        int position0 = rangeSlider.getThumbPosition(discretValue0);
        int position1 = rangeSlider.getThumbPosition(discretValue1);

        // Swaps without a temporary so position0 is the smaller: 120 and 40 become 160, then
        // position0 = 40, then position1 = 120.
        if (position0 > position1) {
            position1 = position0 + position1;
            position0 = position1 - position0;
            position1 = position1 - position0;
        }

        if(rangeSlider.getRangeSliderConfig().isVertical()){
            leftX = 0;
            leftY = 0;
            selectedX = 0;
            selectedY = position0;
            rightX = 0;
            rightY = position1;
            leftWidth = viewWidth;
            leftHeight = position0;
            selectedWidth = viewWidth;
            selectedHeight = Math.abs(position1 - position0);
            rightWidth = viewWidth;
            rightHeight = Math.abs(viewHeight- position1);

        }else{ //Horizontal
            // For example, width 300 with thumbs at 40 and 120: left covers 0-40, selected starts
            // at 40 with width 80, right starts at 120 with width 180.
            leftX = 0;
            leftY = 0;
            selectedX = position0;
            selectedY = 0;
            rightX = position1;
            rightY = 0;
            leftWidth = position0;
            leftHeight = viewHeight;
            selectedWidth = Math.abs(position1 - position0);
            selectedHeight = viewHeight;
            rightWidth = Math.abs(viewWidth - position1);
            rightHeight = viewHeight;
        }

        if(rangeSlider.getRangeSliderConfig().getHighlightMarkerProperty() != null) {
            MarkerShapeCreator.createMarker(rangeSlider.getRangeSliderConfig().getHighlightMarkerProperty(), highlightMarker, selectedX, selectedY, 0);

            // Set after createMarker so these region sizes are what get drawn.
            highlightMarker.getBoundSize().width = selectedWidth;
            highlightMarker.getBoundSize().height = selectedHeight;

            highlightMarker.draw(canvas, viewPaint);
        }

        if(rangeSlider.getRangeSliderConfig().getUnHighlightMarkerProperty() != null) {
            // The same property is drawn twice, first for the leading region and then for the
            // trailing one.
            MarkerShapeCreator.createMarker(rangeSlider.getRangeSliderConfig().getUnHighlightMarkerProperty(), highlightMarker, leftX, leftY, 0);

            highlightMarker.getBoundSize().width = leftWidth;
            highlightMarker.getBoundSize().height = leftHeight;

            highlightMarker.draw(canvas, viewPaint);

            MarkerShapeCreator.createMarker(rangeSlider.getRangeSliderConfig().getUnHighlightMarkerProperty(), highlightMarker, rightX, rightY, 0);

            highlightMarker.getBoundSize().width = rightWidth;
            highlightMarker.getBoundSize().height = rightHeight;

            highlightMarker.draw(canvas, viewPaint);
        }
    }

    public static class DefaultUnHighlightMarker implements IMarkerShapeRenderer {

        @Override
        public void drawMarker(MarkerShape markerShape, Canvas canvas, Paint paint) {

            // Rotation is about the marker's origin; save and restore are guarded by the same
            // test, so they always pair.
            if(markerShape.getRotationAngle() != 0){
                canvas.save();
                canvas.rotate(markerShape.getRotationAngle(), markerShape.getX(), markerShape.getY());
            }

            Paint.Style style = markerShape.getStyle();

            if(style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
                // The fill uses whatever colour the paint already holds, since this method sets
                // none for it.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(markerShape.getX(), markerShape.getY(), markerShape.getX() + markerShape.getBoundSize().width, markerShape.getY() + markerShape.getBoundSize().height, paint);
            }

            if(style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
                float stroke = markerShape.getStrokeWidth();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(markerShape.getStrokeColor());
                paint.setAlpha(markerShape.getStrokeAlpha());
                // The outline is inset by the stroke width on every side of the bound.
                canvas.drawRect(markerShape.getX() + stroke, markerShape.getY() + markerShape.getStrokeWidth(), markerShape.getX() + markerShape.getBoundSize().width - stroke, markerShape.getY() + markerShape.getBoundSize().height - stroke, paint);
            }

            if(markerShape.getRotationAngle() != 0){
                canvas.restore();
            }

        }

    }
}
