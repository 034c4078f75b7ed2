package com.drararex.core.data.datasetoption

import com.drararex.core.shape.IShapeRenderer

/**
 * Base for all dataset options; shapeRenderer stays null until set.
 */
abstract class IDataSetOption {
    /**
     * Returns the shape renderer used to render the datum belonging to this dataset.
     * @return the shape renderer
     */
    var shapeRenderer: IShapeRenderer? = null
}
