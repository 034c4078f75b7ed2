/*
 * Each call finds the share_email_switch CheckBox in the widget's view; !! throws when absent.
 */
package com.zoho.apptics.ui

import android.widget.CheckBox
import com.zoho.apptics.core.R

internal class AppticsWidgetUserIdSwitch(private val widget: AppticsWidget):() -> CheckBox{
    override operator fun invoke(): CheckBox {
        return  widget.widgetView.findViewById(R.id.share_email_switch)!!
    }
}
