/*
 * Bolds a tapped Y-axis limit-line label and remembers it in this handler. A tap on any other text
 * shape, or off the text shapes, sets the remembered label back to the default typeface and
 * redraws the chart. Only one label is held at a time.
 */
package com.zoho.charts.plot.handlers;

import android.graphics.Typeface;
import android.view.MotionEvent;

import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.TextShape;

public class DefaultYAxisEventHandler implements AxisEventHandler{

    private TextShape limitLineTextShape;

    public void execute(MotionEvent event, AxisObject object, IShape shape) {
        if(object != null) {
            YAxis yAxis = (YAxis) object.getData();
            if (shape != null && shape instanceof TextShape){
                TextShape textShape = (TextShape) shape;
                // Limit-line text is recognised by this label tag; other text taps fall through to
                // un-bolding the remembered label.
                if(textShape.getLabel().equals("AXIS_LIMITLINE")) {
                    textShape.setTypeface(Typeface.DEFAULT_BOLD);
                    limitLineTextShape = textShape;
                    yAxis.getChart().invalidate();
                    return;
                } else if(limitLineTextShape != null) {
                    limitLineTextShape.setTypeface(Typeface.DEFAULT);
                    yAxis.getChart().invalidate();
                    return;
                }
            } else if(limitLineTextShape != null) {
                limitLineTextShape.setTypeface(Typeface.DEFAULT);
                yAxis.getChart().invalidate();
            }
        }
    }
}
