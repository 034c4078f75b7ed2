/*
 * Wraps a plain function as a LiveData observer whose equality and hash code follow the wrapped
 * function, so two wrappers around one function count as one observer.
 */
package com.zoho.creator.ui.report.listreport

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Unit?) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: Any?) {
        // Each changed value, including null, is passed on unchanged.
        function?.invoke(t)
    }

    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.functionDelegate
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
