/*
 * Each call finds the share_logs_desc TextView in the widget's view; !! throws when absent.
 */
package com.zoho.apptics.ui

import android.widget.TextView
import com.zoho.apptics.core.R

internal class AppticsWidgetConsoleLogsDesc(private val widget:AppticsWidget):() -> TextView{
    override fun invoke(): TextView {
        return widget.widgetView.findViewById(R.id.share_logs_desc)!!
    }
}
