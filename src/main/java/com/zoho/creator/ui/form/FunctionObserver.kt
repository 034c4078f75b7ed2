/*
 * Wraps a Kotlin lambda as a lifecycle Observer whose equality and hash come from the wrapped
 * function.
 */
package com.zoho.creator.ui.form

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit): Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) = function(t)

    /**
     * Two wrappers around the same function instance compare equal, so a lookup by equality, such
     * as removing an observer, can match a new wrapper of that lambda.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode() = functionDelegate.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
