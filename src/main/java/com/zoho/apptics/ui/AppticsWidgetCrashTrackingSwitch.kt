/*
 * Each call finds the share_crash_switch SwitchCompat in the widget's view; !! throws when it is
 * absent.
 */
package com.zoho.apptics.ui

import androidx.appcompat.widget.SwitchCompat
import com.zoho.apptics.core.R

internal class AppticsWidgetCrashTrackingSwitch(private val widget:AppticsWidget):() -> SwitchCompat {
    override operator fun invoke(): SwitchCompat {
        return  widget.widgetView.findViewById(R.id.share_crash_switch)!!
    }
}
