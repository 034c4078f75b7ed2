package com.drararex.core.shapeGenerator

import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.FSize

/**
 * The [MarkerShapeCreator] class creates a [MarkerShape] for the dataSet
 */

object MarkerShapeCreator {

    /**
     * Create a [MarkerShape] from the given parameters
     *
     * @param markerProperties the MarkerProperties
     * @param x        the startX of the marker on mScreen
     * @param y        the startY of the marker on mScreen
     * @param rotationAngle the rotation stateAngle of the marker
     */
    fun createMarker(markerProperties: MarkerProperties, x: Float, y: Float, rotationAngle: Float = 0f): MarkerShape {
        // A new MarkerShape is created for each call, so no shape is shared between markers.
        return createMarker(markerProperties, MarkerShape(), x,y, rotationAngle)

    }

    /**
     * Create a [MarkerShape] from the given parameters
     *
     * @param markerProperties the MarkerProperties
     * @param centerX  the centerX of the marker on mScreen
     * @param centerY  the centerY of the marker on mScreen
     * @param rotationAngle the rotation stateAngle of the marker
     */
    fun createMarkerAtCenter(markerProperties: MarkerProperties, centerX: Float, centerY: Float, rotationAngle: Float): MarkerShape {
        // The origin is shifted by half the marker size so that the marker's centre lands on the
        // given point. For example, a 10x10 marker centred at (50, 50) starts at (45, 45).
        return createMarker(markerProperties, MarkerShape(), centerX - markerProperties.size.width /2 ,centerY - markerProperties.size.height /2, rotationAngle)

    }


    /**
     * Create a [MarkerShape] from the given parameters
     *
     * @param markerProperties the MarkerProperties
     * @param markerShape The Marker Shape to be populated
     * @param x        the startX of the marker on mScreen
     * @param y        the startY of the marker on mScreen
     * @param rotationAngle the rotation stateAngle of the marker
     */
    fun createMarker(markerProperties: MarkerProperties, markerShape: MarkerShape, x: Float, y: Float, rotationAngle: Float = 0f): MarkerShape {

        markerShape.x = x
        markerShape.y = y
        markerShape.rotationAngle = rotationAngle
        // A fresh FSize is taken so that the shape does not hold the properties' size object.
        markerShape.boundSize = FSize.getInstance(markerProperties.size.width, markerProperties.size.height)
        markerShape.type = markerProperties.type
        markerShape.customRenderer = markerProperties.customMarkerRenderer
        markerShape.style = markerProperties.style
        markerShape.color = markerProperties.fillColor
        markerShape.alpha = markerProperties.fillAlpha
        markerShape.strokeColor = markerProperties.strokeColor
        markerShape.strokeAlpha = markerProperties.strokeAlpha
        markerShape.strokeWidth = markerProperties.strokeWidth.toFloat()
        // The dash intervals are copied into new lists, so later changes to markerProperties do
        // not alter this shape's dash pattern. A null value stays null.
        markerShape.dashEffectValues =  markerProperties.dashEffectValues?.map { newDashEffectValue ->
            DashEffectValues(
                newDashEffectValue.intervals.toMutableList(),
                newDashEffectValue.phase
            )
        }?.toMutableList()
        return markerShape
    }
}
