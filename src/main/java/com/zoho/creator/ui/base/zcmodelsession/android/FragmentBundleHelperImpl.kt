/*
 * Reads string values for a key from the fragment's arguments; yields null when no arguments were
 * set or the key is absent.
 */
package com.zoho.creator.ui.base.zcmodelsession.android

import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper

class FragmentBundleHelperImpl(val fragment: Fragment) :
    BundleHelper {

    override fun getString(key: String): String? {
        return fragment.arguments?.getString(key)
    }
}
