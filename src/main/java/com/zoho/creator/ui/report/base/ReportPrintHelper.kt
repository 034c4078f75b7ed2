/*
 * Runs a report's print or export action in two steps that share zcReport.
 * loadComponentForPrintPDFAction fetches the report with all its records, and doPrintPDFAction
 * then acts on it, doing nothing if it is null. A "print" action either renders the records
 * through the print template or shows the print settings dialog. Any other action is used as the
 * export format and file extension, and the file is downloaded once the permission check passes.
 */
package com.zoho.creator.ui.report.base

import android.app.AlertDialog
import android.app.ProgressDialog
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ComponentPrintHelper
import com.zoho.creator.ui.base.PrintPDFActionParams
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.report.base.detailview.DetailViewListFragment

class ReportPrintHelper(activity: ZCBaseActivity?, fragment: Fragment?): ComponentPrintHelper(activity!!, fragment) {

    private var zcReport: ZCReport? = null

    @Throws(ZCException::class, CloneNotSupportedException::class)
    override suspend fun loadComponentForPrintPDFAction(zcComponent: ZCComponent) {
        // Passes the current network availability along, and keeps the result in zcReport for the
        // later doPrintPDFAction call.
        zcReport = ZOHOCreatorReportUtil.getReportWithAllRecords(zcComponent, ZCBaseUtil.isNetworkAvailable(activity)) as ZCReport?
    }

    override fun doPrintPDFAction(zcComponent: ZCComponent, actionParams: PrintPDFActionParams, progressDialog: ProgressDialog) {

        if (zcReport != null) {
            val filename = actionParams.filename
            val action = actionParams.action
            // Compared ignoring case, so "Print" or "PRINT" also take the print path.
            if ("print".equals(action, ignoreCase = true)) {
                if (zcReport!!.isPrintTemplate) {
                    printAllRecordsIfPrintTemplateEnabled(zcReport!!, progressDialog)
                } else {
                    dismissActionProgressBar(progressDialog)
                    // A detail list always reloads after printing. A form fragment, recognised by
                    // a registered FormModuleUIHelper, follows isReloadFormAfterPrint. Any other
                    // ZCFragment always reloads, and every other fragment is left unchanged.
                    if (fragment is DetailViewListFragment) {
                        (fragment as DetailViewListFragment).refreshAfterPrint = true
                    } else {
                        val helper = ZCBaseDelegate.getHelper<FormModuleUIHelper>(FormModuleUIHelper::class.java)
                        if (helper != null && helper.isFormFragment(fragment)) {
                            (fragment as ZCFragment).refreshAfterPrint = actionParams.isReloadFormAfterPrint
                        } else if (fragment is ZCFragment) {
                            (fragment as ZCFragment).refreshAfterPrint = true
                        }
                    }
                    ZCViewUtil.showPrintSettingsDialog(activity, zcReport!!, ArrayList(), true,
                            getMediaSize(actionParams.pdfSize, actionParams.orientation), filename)
                }
                // Returning here keeps a print action from falling through to the export and
                // download steps below.
                return
            }
            dismissActionProgressBar(progressDialog)
            val extn = action
            var queryStringList: MutableList<BasicNameValuePair>? = null
            val queryString: String? = zcComponent.queryString
            if (queryString != null) {
                queryStringList = ArrayList()
                // Example: "a=1&b=x=y&c" gives (a, 1) and (b, x=y). The limit of 2 keeps later '='
                // signs in the value, and "c" is dropped because it has no '='.
                val split = queryString.split("&")
                for (qString in split) {
                    val splitSplit = qString.split("=", limit = 2)
                    if (splitSplit.size == 2) {
                        queryStringList.add(BasicNameValuePair(splitSplit[0], splitSplit[1]))
                    }
                }
            }
            val reportExportUrl = ZOHOCreatorReportUtil.getReportExportURL(zcComponent.zcApp, action!!,
                    zcComponent.componentLinkName, 0, 1, null,
                    queryStringList, null)
            val filenameWithExtn = filename + "." + extn
            // Example: filename "Sales" with action "pdf" gives "Sales.pdf", while a null or empty
            // filename falls back to the component link name plus ".pdf".
            val finalDownloadfilename = if (filename == null || filename.length == 0) zcComponent.componentLinkName + "." + extn else filenameWithExtn
            val callback: AppPermissionRequestCallback = object : AppPermissionRequestCallback {
                override fun onPermissionGranted() {
                    ZCViewUtil.downloadRecords(activity, fragment, reportExportUrl, finalDownloadfilename, null)
                }

                override fun onPermissionRequestDenied() {}
            }
            // If the check reports the permission as already held, the download starts at once;
            // otherwise it is left to the permission flow, and a denial does nothing.
            if (AppPermissionsUtil.checkAppPermission(activity, null, 103, 211, true, false, null, callback)) {
                callback.onPermissionGranted()
            }
            // Reloads right after the download is started or handed to the permission flow,
            // whatever the permission outcome.
            if (fragment is ZCFragment) {
                (fragment as ZCFragment).reloadComponent()
            }
        }
    }

    /**
     * Receives doPrintPDFAction's ProgressDialog as its AlertDialog supertype. When online, the
     * callback shows a preparing message only if no dialog is held yet; when offline, it dismisses
     * whichever dialog type it holds. The PDF is fetched for the IDs of all the report's records.
     */
    private fun printAllRecordsIfPrintTemplateEnabled(zcReport: ZCReport, progressDialog: AlertDialog?) {
        if (zcReport.isPrintTemplate) {
            // Holds either the passed framework dialog or an appcompat dialog shown by the callback
            var dialog: Any? = progressDialog
            val callback = ZCViewUtil.PrintNetworkCallback { isNetworkAvailable ->
                if (isNetworkAvailable) {
                    if (dialog == null) {
                        val message = activity.getResources().getString(R.string.downloadsoffline_label_preparing) + "..."
                        dialog = ZCViewUtil.showActionProgressBar(message, activity)
                    }
                } else {
                    if (dialog is AlertDialog) {
                        dismissActionProgressBar(dialog as AlertDialog?)
                    } else if (dialog is androidx.appcompat.app.AlertDialog) {
                        ZCViewUtil.dismissActionProgressBar(dialog as androidx.appcompat.app.AlertDialog)
                    }
                }
            }
            ZCViewUtil.fetchPdfFileAndShowPrintScreen(activity, zcReport,
                    ZCReportUIUtil.getRecordIDListFromRecords(ZCViewUtil.getRecords(zcReport)!!), callback, null)
        }
    }


    private fun dismissActionProgressBar(dialog: AlertDialog?) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss()
            }
        }
    }
}
