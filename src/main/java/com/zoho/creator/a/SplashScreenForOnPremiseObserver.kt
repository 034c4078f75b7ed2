/*
 * Wraps a plain function as a lifecycle Observer that forwards every changed value.
 */
package com.zoho.creator.a

import androidx.lifecycle.Observer

internal class SplashScreenForOnPremiseObserver(private val function: (Any?) -> Unit):Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }
}
