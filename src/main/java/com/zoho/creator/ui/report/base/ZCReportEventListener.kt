/*
 * Offers one report-loaded callback with an empty default body, so overriding it is optional.
 */
package com.zoho.creator.ui.report.base

import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.ZCComponent

interface ZCReportEventListener {
    fun onReportLoaded(activity: AppCompatActivity, zcComponent: ZCComponent) {}
}
