/*
 * Wraps a lambda as a LiveData Observer, passing each emitted value as its receiver.
 */
package com.zoho.zohopulse.main.tasks

import androidx.lifecycle.Observer

internal class FunctionObserver (private val function: Any?.() -> Unit): Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }
}
