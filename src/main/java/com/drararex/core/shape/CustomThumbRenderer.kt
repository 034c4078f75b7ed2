/*
 * Draws a fixed light-grey thumb as a closed five-sided outline on the shared canvas. It points
 * left when the slider is vertical and downward otherwise. Each coordinate is a getPx result
 * halved, at fixed canvas positions, and only the config's isVertical flag is read.
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path

import com.drararex.core.configs.RangeSliderConfig
import com.drararex.core.formatter.IThumbRenderer
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.viz.getPx

class CustomThumbRenderer : IThumbRenderer {
    var path: Path = Path()
    var paint1: Paint = Paint()

    override fun draw(rangeSliderConfig: RangeSliderConfig) {
        val plotCanvas = CanvasPresenter.plotCanvas ?: return

        // The path and paint are fields reused between draws, so both are reset before being
        // rebuilt.
        paint1.reset()
        paint1.style = Paint.Style.FILL_AND_STROKE
        paint1.color = Color.LTGRAY
        
        path.reset()
        // Vertical: a flat right edge at getPx(87.5)/2 narrows to a tip on the left at x
        // getPx(40)/2, y getPx(25)/2.
        if (rangeSliderConfig.isVertical) {
            path.moveTo( (getPx(87.5F)/2) , (getPx(10F)/2))
            path.lineTo( (getPx(87.5F)/2) , (getPx(40F)/2))
            path.lineTo( (getPx(60F)/2) , (getPx(40F)/2))
            path.lineTo( (getPx(40F)/2) , (getPx(25F)/2))
            path.lineTo( (getPx(60F)/2) , (getPx(10F)/2))

            path.close()
        } else {
            // Horizontal: a flat top at getPx(12.5)/2 narrows to a tip at the bottom at
            // getPx(60)/2. The explicit return to the start point repeats what close() does.
            path.moveTo( (getPx(10F)/2) , (getPx(12.5F)/2) )
            path.lineTo( (getPx(40F)/2) , (getPx(12.5F)/2) )
            path.lineTo( (getPx(40F)/2), (getPx(40F)/2))
            path.lineTo( (getPx(25F)/2) , (getPx(60F)/2) )
            path.lineTo( (getPx(10F)/2) , (getPx(40F)/2) )
            path.lineTo( (getPx(10F)/2) , (getPx(12.5F)/2) )
            
            path.close()
        }

        plotCanvas.drawPath(path, paint1)
    }
}
