/*
 * Single-method callback that receives one value; because it is contravariant, a
 * ValueCallBack<Any> accepts a value of any type.
 */
package com.drararex.core.js

interface ValueCallBack<in T> {
    fun onReceiveValue(value: T)
}
