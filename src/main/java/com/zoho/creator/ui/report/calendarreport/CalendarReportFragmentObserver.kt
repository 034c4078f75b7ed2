/*
 * Wraps a lambda as a LiveData Observer whose equals and hashCode come from the wrapped function.
 * Two wrappers around the same function therefore compare equal, so any lookup that relies on
 * equals can match a previously registered observer.
 */
package com.zoho.creator.ui.report.calendarreport

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class CalendarReportFragmentObserver(private val function: (Any?) -> kotlin.Unit) : Observer<Any?>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        return when {
            other !is Observer<*> -> false
            other !is FunctionAdapter -> false
            else -> getFunctionDelegate() == other.getFunctionDelegate()
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) = function(value)
}
