/*
 * Each call finds the share_crash_desc TextView in the widget's view; !! throws when absent.
 */
package com.zoho.apptics.ui

import android.widget.TextView
import com.zoho.apptics.core.R

internal class AppticsWidgetCrashTrackingDesc(private val widget:AppticsWidget):() -> TextView {
    override operator fun invoke(): TextView {
        return  widget.widgetView.findViewById(R.id.share_crash_desc)!!
    }
}
