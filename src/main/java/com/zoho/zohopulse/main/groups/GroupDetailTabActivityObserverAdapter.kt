/*
 * Wraps a Kotlin function as a LiveData Observer and passes each changed value to it unchanged.
 */
package com.zoho.zohopulse.main.groups

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class GroupDetailTabActivityObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    // Adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        // An Observer that is also a FunctionAdapter compares by its delegate, so two adapters
        // around the same function are equal; anything else, null included, is unequal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashing the delegate keeps the hash consistent with equals.
        return functionDelegate.hashCode()
    }
}
