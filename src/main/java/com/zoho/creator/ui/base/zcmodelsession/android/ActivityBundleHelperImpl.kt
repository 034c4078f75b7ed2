/*
 * Reads string values for a key from the hosting activity's launch intent extras; a missing key
 * yields null.
 */
package com.zoho.creator.ui.base.zcmodelsession.android

import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper

class ActivityBundleHelperImpl(private val activity: ZCBaseActivity) :
    BundleHelper {

    override fun getString(key: String): String? {
        return activity.intent.getStringExtra(key)
    }
}
