/*
 * Reads string values stored under a key in a SavedStateHandle; a missing key yields null.
 */
package com.zoho.creator.ui.base.zcmodelsession.android

import androidx.lifecycle.SavedStateHandle

import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper

class SavedStateBundleHelper(private val savedStateHandle: SavedStateHandle) :
    BundleHelper {

    override fun getString(key: String): String? {
        // The value's type is inferred as String? from the return type.
        return savedStateHandle.get(key)
    }
}
