/*
 * Each call looks up the share_email_title TextView in widgetView; !! throws if it is missing.
 */
package com.zoho.apptics.ui

import android.widget.TextView
import com.zoho.apptics.core.R

internal class AppticsWidgetAnonTitle(private val widget: AppticsWidget):() -> TextView {
    override fun invoke(): TextView {
        return   widget.widgetView.findViewById(R.id.share_email_title)!!
    }
}
