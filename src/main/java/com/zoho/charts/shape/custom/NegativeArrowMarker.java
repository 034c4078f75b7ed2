package com.zoho.charts.shape.custom;

/**
 * An arrow pointing the way values fall on screen (down), turned further by the rotation angle.
 */
public class NegativeArrowMarker extends ArrowMarker {

    public NegativeArrowMarker(int rotationAngle) {
        super(rotationAngle + 90);
    }
}
