/*
 * Lets a lambda be registered as a LiveData observer and found again later for removal.
 */
package com.zoho.creator.ui.ar

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a lambda to an [Observer]. Equality and hash code follow the wrapped function.
 */
internal class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if(other is Observer<*> && other is FunctionAdapter){
            // A new wrapper around the same lambda instance equals an earlier one.
            return this.functionDelegate == other.functionDelegate
        }else{
            return false
        }
    }

    override fun hashCode(): Int {
        // Uses the same delegate as equals, so equal wrappers share a hash code.
        return functionDelegate.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

}
