/*
 * LiveData observer that passes every emitted value, null included, to function.
 */
package com.zoho.creator.ui.form.choice

import androidx.lifecycle.Observer

internal class SingleSelectObserver(val function: (t: Any?) -> Unit): Observer<Any?> {

    override fun onChanged(t: Any?) {
        function(t)
    }
}
