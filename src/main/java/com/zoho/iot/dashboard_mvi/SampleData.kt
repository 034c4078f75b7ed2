/*
 * Adds two Ints; sums beyond the Int range wrap around silently.
 */
package com.zoho.iot.dashboard_mvi

fun addInts(a: Int,b: Int) = a+b
