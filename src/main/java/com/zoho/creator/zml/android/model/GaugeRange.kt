/*
 * Pairs a float range value with an Int colour.
 */
package com.zoho.creator.zml.android.model

class GaugeRange(val range: Float, val color: Int)
