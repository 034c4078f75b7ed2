package com.zoho.charts.plot.plotdata;

/**
 *The {@link PolarPlotBase} is data class for the shared UI properties among the circular plot types,
 * such as {@link DialPlotOption}, {@link PiePlotOptions}, and {@link SunBurstPlotOption}.
 */
public class PolarPlotBase extends IPlotOptions {
    /**
     * Rotation Angle for the Dial Chart
     */
    public float mRotationAngle = 0;
    /**
     * Sets rotation clockwise option for the Pie Chart
     */
    @Deprecated(forRemoval = true, since = "use maxAngle with negative value instead")
    public boolean isClockWiseDirection = true;
    /**
     * Inner radius as a fraction of the outer radius, 0.7 by default.
     */
    public float innerRadiusPercent = 0.7F;
    /**
     * Maximum Angle for the Dial Chart
     */
    public float mMaxAngle = 360;

    /**
     * Returns true if pie is clockwise
     * @return true if the rotation is clockwise
     */
    public boolean isClockWiseDirection() {
        // Returns the deprecated flag; setMaxAngle with a negative value is the way to express
        // direction.
        return isClockWiseDirection;
    }

    /**
     * Sets rotation clockwise option for the Pie Chart
     * @param clockWiseDirection If true, rotation will be clockwise. Otherwise counter clockwise.
     */
    public void setClockWiseDirection(boolean clockWiseDirection) {
        // Only changes the deprecated flag and leaves mMaxAngle untouched.
        isClockWiseDirection = clockWiseDirection;
    }

    /**
     * Returns the maximum angle of the polar chart
     * @return The maximum angle to which the polar chart is drawn
     */
    public float getMaxAngle() {
        return mMaxAngle;
    }

    /**
     * Set Maximum Angle for the Dial Chart. With full Circle option for the Pie Chart, setting negative
     * will change the Pie direction to clockwise.
     * @param maxAngle Maximum angle to view the polar chart
     */
    public void setMaxAngle(float maxAngle) {
        // No range check is made; the sign of the value carries the direction for the pie chart.
        this.mMaxAngle = maxAngle;
    }
}
