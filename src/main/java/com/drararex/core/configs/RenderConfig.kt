/*
 * Holds one optional shape renderer per kind of shape, bar through data path, and every slot
 * starts null.
 */
package com.drararex.core.configs

import com.drararex.core.shape.IShapeRenderer

class RenderConfig {
    var barShapeRenderer: IShapeRenderer? = null
    var lineShapeRenderer: IShapeRenderer? = null
    var arcShapeRenderer: IShapeRenderer? = null
    var textShapeRenderer: IShapeRenderer? = null
    var markerShapeRenderer: IShapeRenderer? = null
    var whiskerShapeRenderer: IShapeRenderer? = null
    var needleShapeRenderer: IShapeRenderer? = null
    var dataPathShapeRenderer: IShapeRenderer? = null
}
