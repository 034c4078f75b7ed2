package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * Any shape the charts draw: it draws itself, tells its bounds, answers hit tests and carries
 * optional sub-shapes (labels, markers) drawn with it.
 */
public interface IShape {

    void draw(Canvas canvas, Paint paint);

    RectF getBound();

    boolean contains(float x, float y);

    IShape copy();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    List<IShape> getSubShapes();

    void setSubShapes(List<IShape> subShapes);

    void addSubShape(IShape shape);

    Object getData();

    void setData(Object data);
}
