/*
 * Callback that receives a view together with its new configuration.
 */
package com.zoho.creator.zml.android.util

import android.content.res.Configuration
import android.view.View

interface OnConfigChangeListener {
    fun onConfigChanged(view: View, configuration: Configuration)
}
