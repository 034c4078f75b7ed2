/*
 * Turns a plain function into a LiveData Observer that passes each value to that function. Two
 * adapters compare equal when they wrap the same function, so an observer built from the same
 * lambda can be matched again.
 */
package com.zoho.zohopulse.main.manual

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class ManualsListFragmentObserverAdapter(
    private val function: (Any) -> Unit,
) : Observer<Any>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // Only other observers that also expose a function delegate can match, and only if their
        // delegates are equal.
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    /**
     * Hashes the delegate so that hashing agrees with equals.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
