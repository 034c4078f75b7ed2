/*
 * Wraps a Kotlin lambda as a LiveData Observer that passes each value straight to it. Equality and
 * hash come only from the wrapped lambda, so two adapters around the same lambda count as equal.
 */
package com.zoho.zohopulse.socialcampaign

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class SocialCampaignObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return getFunctionDelegate() == other.functionDelegate
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
