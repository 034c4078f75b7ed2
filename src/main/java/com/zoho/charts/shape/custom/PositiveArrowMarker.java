package com.zoho.charts.shape.custom;

/**
 * An arrow pointing the way values grow on screen (up), turned further by the rotation angle.
 */
public class PositiveArrowMarker extends ArrowMarker {

    public PositiveArrowMarker(int rotationAngle) {
        super(rotationAngle - 90);
    }
}
