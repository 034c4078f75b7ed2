/*
 * Wraps a Kotlin function as a LiveData Observer, passing each changed value to it and exposing it
 * as the function delegate.
 */
package com.zoho.zohopulse.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class GroupListActivitySamObserver(private val function: (Any?) -> Unit) :
        Observer<Any?>,
        FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*>
        = function

    /**
     * Equality and hashCode both follow the delegate, so separate wrappers around an equal
     * function compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
