/*
 * Wraps a nullable word cloud PlotSeries. Drawing does nothing when it is null, and lookup returns
 * the first shape whose data is the same object.
 */
package com.drararex.core.shape

class WordCloudPlotObject : IPlotObject {
    var wordCloudSeries : PlotSeries? = PlotSeries()

    override fun draw() {
        if(wordCloudSeries != null)
            wordCloudSeries!!.draw()
    }

    override fun getShapeForObject(obj : Any?) : IShape? {
        if (wordCloudSeries != null) {
            if (wordCloudSeries!!.shapeList != null) {
                for (shape in wordCloudSeries!!.shapeList) {
                    if ((shape as AbstractShape).data === obj) {
                        return shape
                    }
                }
            }
        }
        return null
    }

}
