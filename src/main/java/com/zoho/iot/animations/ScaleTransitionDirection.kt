/*
 * Chooses which default scale factor the container transitions apply.
 */
package com.zoho.iot.animations

enum class ScaleTransitionDirection { INWARDS, OUTWARDS }
