/*
 * Closes the progress dialog and the export dialog held by the given WebViewActivity when a PDF
 * export ends.
 */
package com.zoho.zohopulse.main.login

import android.app.Dialog
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.main.exportaspdf.PdfExportCallBack

internal class PdfExportDialogCallback(private val activity: WebViewActivity) : PdfExportCallBack {
    override fun onSuccess() {
        CommonUtilUI.hideProgressDialog(activity.pDialog)
        CommonUtilUI.hideDialog(activity.dialog as Dialog?)
    }

    /**
     * Failure runs the same cleanup as success, so neither dialog stays open.
     */
    override fun onFailure() {
        CommonUtilUI.hideProgressDialog(activity.pDialog)
        CommonUtilUI.hideDialog(activity.dialog as Dialog?)
    }
}
