/*
 * Each call finds the share_logs_switch SwitchCompat in the widget's view; !! throws when it is
 * absent.
 */
package com.zoho.apptics.ui

import androidx.appcompat.widget.SwitchCompat
import com.zoho.apptics.core.R

internal class AppticsWidgetConsoleLogsSwitch(private val widget:AppticsWidget):() -> SwitchCompat {
    override fun invoke(): SwitchCompat {
        return widget.widgetView.findViewById(R.id.share_logs_switch)!!

    }
}
