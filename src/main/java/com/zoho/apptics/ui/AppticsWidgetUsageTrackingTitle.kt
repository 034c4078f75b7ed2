/*
 * Each call looks up the share_stats_title TextView in widgetView; !! throws if it is missing.
 */
package com.zoho.apptics.ui

import android.widget.TextView
import com.zoho.apptics.core.R

internal class AppticsWidgetUsageTrackingTitle(private val widget: AppticsWidget):() -> TextView {
    override operator fun invoke(): TextView {
        return  widget.widgetView.findViewById(R.id.share_stats_title)!!
    }
}
