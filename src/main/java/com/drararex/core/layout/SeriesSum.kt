/*
 * Pairs a series index with its summed value.
 */
package com.drararex.core.layout

data class SeriesSum(val index: Int, val sum: Double)
