/*
 * Creates a ViewModel by reflectively calling its public constructor that takes a single Context,
 * passing the stored context. A class without that constructor makes getConstructor throw
 * NoSuchMethodException.
 */
package com.zoho.zohopulse.main

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PulseViewModelFactory(val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(Context::class.java).newInstance(context)
    }
}
