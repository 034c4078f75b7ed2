/*
 * Pairs a mutable list of stack spans with a mutable index.
 */
package com.drararex.core.layout

data class StackParam<T>(val stackedValues: MutableList<StackSpace<T>>, var index: Int)
