/*
 * Holds an ordered list of shapes and an optional second list of sub-shapes, and draws them onto a
 * canvas in that order. Drawing depends on the enabled flag, and the sub-shape list is drawn only
 * when the drawSubShapes flag is also set. Setting that flag also enables or disables the
 * sub-shapes held by each shape in the main list, which are a separate set from this series' own
 * subShapes list. copy duplicates the flags and the list container but shares the shapes, while
 * copyShapeList returns each shape's own copy.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class PlotSeries {
    private List<IShape> shapeList = new ArrayList<IShape>();
    private boolean enabled = true;
    private boolean drawSubShapes = true;
    /**
     * Drawn after the main list. Null means there is nothing extra to draw.
     */
    private List<IShape> subShapes = null;

    public List<IShape> getShapeList() {
        return shapeList;
    }

    public void setShapeList(List<IShape> shapeList) {
        this.shapeList = shapeList;
    }

    public List<IShape> getSubShapes() {
        return subShapes;
    }

    public void setSubShapes(List<IShape> subShapes) {
        this.subShapes = subShapes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Main shapes are drawn first so sub-shapes paint over them. A disabled series, or a null
     * shape list, draws nothing at all, including sub-shapes.
     */
    public void draw(Canvas canvas, Paint paint) {
        if(this.enabled && getShapeList()!=null) {
            for (IShape shape : getShapeList()) {
                shape.draw(canvas, paint);
            }
            
            if(subShapes!=null && drawSubShapes) {
                for (IShape shape : subShapes) {
                    shape.draw(canvas, paint);
                }
            }
        }
    }

    /**
     * The flag alone only gates this series' subShapes list in draw. The value is also pushed down
     * to each shape's own sub-shapes, and shapes with no sub-shape list are skipped.
     */
    public void setDrawSubShapes(boolean sub) {
        this.drawSubShapes = sub;
        if(shapeList!=null) {
            for (IShape shape : shapeList) {
                if(shape.getSubShapes()!=null) {
                    for(IShape subShape: shape.getSubShapes()) {
                        subShape.setEnabled(sub);
                    }
                }
            }
        }
    }

	public boolean getDrawSubShapes() {
		return this.drawSubShapes;
	}
    
    public PlotSeries copy() {
        return copy(new PlotSeries());
    }
    
    public PlotSeries copy( PlotSeries object) {
        object.enabled = this.enabled;
        object.drawSubShapes = this.drawSubShapes;
        // A new list holding the same shape objects, so adding or removing entries on the copy
        // leaves this list unchanged. A null shapeList makes this constructor throw.
        object.shapeList = new ArrayList<IShape>(this.shapeList);
        return object;
    }

    /**
     * Each entry is the result of the shape's own copy method rather than the shape itself, unlike
     * copy.
     */
    public List<IShape> copyShapeList() {
        List<IShape> list =  new ArrayList<IShape>();
        for (IShape shape : shapeList) {
            list.add(shape.copy());
        }
        return list;
    }
}
