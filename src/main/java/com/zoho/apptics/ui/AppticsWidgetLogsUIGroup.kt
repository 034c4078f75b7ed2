/*
 * Each call finds the logs_group constraint Group in the widget's view; !! throws when absent.
 */
package com.zoho.apptics.ui

import androidx.constraintlayout.widget.Group
import com.zoho.apptics.core.R

internal class AppticsWidgetLogsUIGroup(private val widget: AppticsWidget):()-> Group {
    override fun invoke(): Group {
        return widget.widgetView.findViewById(R.id.logs_group)!!
    }
}
