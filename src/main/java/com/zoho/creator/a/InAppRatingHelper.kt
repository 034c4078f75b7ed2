/*
 * Declares a helper for the in-app rating dialog that also listens to form, report and page
 * events. It has hooks to initialize, to check whether to show the dialog for an activity, and to
 * react to sign-out.
 */
package com.zoho.creator.a

import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.ui.form.ZCFormEventListener
import com.zoho.creator.ui.page.ZCPageEventListener
import com.zoho.creator.ui.report.base.ZCReportEventListener

interface InAppRatingHelper : ZCFormEventListener, ZCReportEventListener, ZCPageEventListener {
    fun checkAndShowRatingDialog(activity: AppCompatActivity)

    fun initialize()

    fun onSignOutSuccess()
}
