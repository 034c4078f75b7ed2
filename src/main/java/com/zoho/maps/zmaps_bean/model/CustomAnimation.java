package com.zoho.maps.zmaps_bean.model;

/**
 * Holds the duration of a marker animation in milliseconds.
 */
public class CustomAnimation {

    private int            animationDurationInMS;


    public CustomAnimation() {
        // The default duration is 300 ms.
        this.animationDurationInMS = 300;

    }
    /**
     * The value is stored as given; zero and negative durations are not checked.
     */
    public CustomAnimation(int animationDurationInMS){
        this.animationDurationInMS = animationDurationInMS;
    }
    /**
     * Gets the time in millisecond for the marker animation.
     *
     * @return the time in millisecond for the marker animation.
     */
    public int getAnimationDurationInMS() {
        return animationDurationInMS;
    }

    /**
     * Used to set the time in millisecond value for the marker animation.
     *
     * @param animationDurationInMS the time of the marker animation. Default value is 300ms.
     */
    public void setAnimationDurationInMS(int animationDurationInMS) {
        this.animationDurationInMS = animationDurationInMS;
    }
}
