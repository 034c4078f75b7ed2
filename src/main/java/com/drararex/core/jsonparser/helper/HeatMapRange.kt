/*
 * Mutable pair of doubles; nothing here orders from against to.
 */
package com.drararex.core.jsonparser.helper

data class HeatMapRange(var from: Double, var to: Double)
