package com.zoho.charts.model.datasetoption;

import com.zoho.charts.shape.Renderer.IShapeRenderer;

/**
 * Base of all dataset options; the shape renderer stays null until set.
 */
public abstract class IDataSetOption {

    /**
     * The shape renderer that draws the data of this dataset.
     */
    public IShapeRenderer shapeRenderer = null;

    public IShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

    public void setShapeRenderer(IShapeRenderer shapeRenderer) {
        this.shapeRenderer = shapeRenderer;
    }
}
