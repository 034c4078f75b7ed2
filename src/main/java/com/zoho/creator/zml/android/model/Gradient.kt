/*
 * A ZMLColor made of colour values, stop positions and an angle.
 */
package com.zoho.creator.zml.android.model

class Gradient(val colors: IntArray, val stops: FloatArray, val angle: Float) : ZMLColor()
