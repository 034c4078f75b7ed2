/*
 * Holds one mutable span, from and to, with an index and a payload.
 */
package com.drararex.core.layout

data class StackSpace<T>(var from: Double, var to: Double, val paramIndex: Int, val data: T)
