/*
 * Passes configuration changes of a RelativeLayout on to an optional listener, one posted frame
 * later.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.RelativeLayout

class CustomRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs), IView {

    var onConfigChangeListener: OnConfigChangeListener? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The listener is captured when the change arrives, so the posted call goes to that
        // listener even if a different one is assigned before it runs.
        onConfigChangeListener?.let { listener ->
            post {
                listener.onConfigChanged(this, newConfig)
            }
        }
    }
}
