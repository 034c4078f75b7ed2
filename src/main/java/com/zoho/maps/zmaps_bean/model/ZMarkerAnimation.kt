package com.zoho.maps.zmaps_bean.model

/**
 * Animation type for a ZMarker.
 * Types of animation are POP, SCALE_UP, FADE_IN, CIRCLE
 *
 * @property value an integer value of the type
 * @property animationDurationInMs animation duration in milliseconds
 *
 */
enum class ZMarkerAnimation(var value: Int) {

    POP(1),

    SCALE_UP(2),

    FADE_IN(3),

    CIRCLE(4)
    /**
     * animationDurationInMs lives on the shared enum constant, so setting it on POP changes the
     * duration for every use of POP. It starts at 0, which makes the animator jump straight to its
     * end value.
     */
    ;

    /**
     * The animation duration in milliseconds.
     * Set the animation duration of your own to achieve the desired animation.
     */
    var animationDurationInMs: Long = 0
}
