/*
 * Wraps a RangeSliderObject as a legend subview, registering itself as the object's view listener,
 * taking the full offered width at a fixed height and handing its size to
 * RangeSliderShapeGenerator, which also draws it.
 */
package com.drararex.core.viz

import com.drararex.core.components.RangeSliderObject
import com.drararex.core.configs.RangeSliderConfig
import com.drararex.core.shapeGenerator.RangeSliderShapeGenerator
import io.dorlelio.geom.RectGeom
import io.dorlelio.geom.Size

class ZCRangeSlider : BaseZCView(),
    RangeSliderObject.RangeSliderViewListener {
    val rangeSliderObject: RangeSliderObject =
        RangeSliderObject()

    init {
        rangeSliderObject.rangeSliderViewDelegate = this
    }

    fun setConfig(config: RangeSliderConfig) {
        rangeSliderObject.rangeSliderConfig = config
    }

    override fun measureView(size: Size) {

        frame.apply {
            width = size.width
            // Height is fixed at 40 whatever height is offered; ZCLegend clamps it to its own cap
            // afterwards.
            height = 40.0
        }
        super.measureView(frame.size)
    }

    override fun layoutFrame(frame: RectGeom) {
        //set RangeSliderObject to width, height
        rangeSliderObject.rangeSliderViewWidth = frame.width.toInt()
        rangeSliderObject.rangeSliderViewheight = frame.height.toInt()
        this.frame = frame
    }

    override fun prepareShapes() {
        super.prepareShapes()
        //Size changed
        RangeSliderShapeGenerator.sizeChanged(
            frame.width.toInt(),
            frame.height.toInt(),
            rangeSliderObject
        )

        subViews.forEach {
            it.prepareShapes()
        }
    }

    override fun callRedraw() {

    }

    override fun draw() {
        RangeSliderShapeGenerator.drawRangeSlider(rangeSliderObject)
    }
}
