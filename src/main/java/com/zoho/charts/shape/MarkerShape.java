/*
 * A point marker placed by its centre (x, y) and a bounding size, drawn in the style chosen by
 * MarkerType. draw resets the paint, applies an optional gradient over the bound and lets the base
 * class prepare the paint. It then hands the marker to the static drawer for its type, or to a
 * custom renderer, and finally draws its sub-shapes on top. copy duplicates every setting: the
 * copy gets its own FSize, but the dash array and custom renderer are shared by reference.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zoho.charts.plot.ShapeGenerator.IMarkerShapeRenderer;
import com.zoho.charts.plot.utils.FSize;

public class MarkerShape extends AbstractShape {

    public enum MarkerType {
        STAR,
        CIRCLE,
        LINE,
        CUSTOM
    }

    /**
     * Centre point of the marker; getBound extends half the bound size each way from here.
     */
    private float x;
    private float y;
    private FSize boundSize = new FSize();
    /**
     * Defaults to CIRCLE, so a marker whose type was never set still draws as a circle.
     */
    private MarkerType type = MarkerType.CIRCLE;
    private float lineDashPhase = 0;
    private float[] lineDashIntervals;
    private float rotationAngle = 0f;
    /**
     * Consulted only when type is CUSTOM. If it is null, a CUSTOM marker draws nothing of its own
     * but still draws its sub-shapes.
     */
    private IMarkerShapeRenderer customMarkerRenderer;

    public MarkerShape() {

    }

    public MarkerType getType() {
        return type;
    }

    public void setType(MarkerType type) {
        this.type = type;
    }

    public FSize getBoundSize() {
        return boundSize;
    }

    public void setBoundSize(FSize boundSize) {
        this.boundSize = boundSize;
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

    public void setLineDashPhase(float lineDashPhase) {
        this.lineDashPhase = lineDashPhase;
    }

    public float getLineDashPhase() {
        return lineDashPhase;
    }

    public void setLineDashIntervals(float[] lineDashIntervals) {
        this.lineDashIntervals = lineDashIntervals;
    }

    public float[] getLineDashIntervals() {
        return lineDashIntervals;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setCustomMarkerRenderer(IMarkerShapeRenderer customMarkerRenderer) {
        this.customMarkerRenderer = customMarkerRenderer;
    }

    public IMarkerShapeRenderer getCustomMarkerRenderer() {
        return customMarkerRenderer;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

        if (isEnabled()) {
            // The reset comes first so settings left by earlier drawing do not carry over. The
            // gradient shader is applied after the reset and before super.draw.
            paint.reset();

            if(gradient != null){
                paint.setShader(gradient.applyGradient(getBound(),getColor()));
            }

            super.draw(canvas, paint);

            switch (type) {
                case STAR:
                    StarMarker.drawMarker(this, canvas, paint );
                    break;

                case CIRCLE:
                    CircleMarker.drawMarker(this, canvas, paint);
                    break;

                case LINE:
                     LineMarker.drawMarker(this, canvas, paint);
                    break;

                case CUSTOM:
                    if(getCustomMarkerRenderer() != null)
                        getCustomMarkerRenderer().drawMarker(this, canvas, paint);
                    break;
                default:
                    break;
            }

            // Sub-shapes, such as value labels, are drawn after the marker so they appear over it.
            if(getSubShapes() !=null){
                for (IShape shape : getSubShapes()) {
                    shape.draw(canvas, paint);
                }
            }
        }
    }

    @Override
    public MarkerShape copy(){
        MarkerShape shape = new MarkerShape();
        copy(shape);
        return shape;
    }

    public void copy(MarkerShape shape){

        super.copy(shape);

        shape.x = getX();
        shape.y = getY();
        // A fresh FSize, so resizing the copy's bound does not change the original. The dash array
        // a few lines below is shared, not copied.
        shape.boundSize = new FSize(getBoundSize().width,getBoundSize().height);
        shape.type = getType();
        shape.lineDashPhase = getLineDashPhase();
        shape.lineDashIntervals = getLineDashIntervals();
        shape.rotationAngle = getRotationAngle();
        shape.customMarkerRenderer = getCustomMarkerRenderer();

    }

    @Override
    public RectF getBound(){

        // A new RectF is built on each call. Example: x=50, y=20 with a 10 by 6 bound gives left
        // 45, top 17, right 55, bottom 23.
        return new RectF(x - boundSize.width/2,
                         y - boundSize.height/2,
                         x + boundSize.width/2,
                         y + boundSize.height/2);
    }
}
