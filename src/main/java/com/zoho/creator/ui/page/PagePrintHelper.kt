/*
 * Prepares a Creator page for printing or PDF export and hands it to the Android print system.
 * Loading runs first, as a suspend step. For ZML pages it builds a PrintSupportedZMLHelper and
 * loads the page into it, and for HTML pages it keeps the page's HTML string. doPrintPDFAction
 * relies on that stored state, so it must be called after loading for the same component. ZML
 * pages are drawn in a hidden one-pixel container attached to the activity and printed through the
 * helper after a delay. Other pages are loaded into an offscreen WebView and printed once the page
 * finishes loading.
 */
package com.zoho.creator.ui.page

import android.app.ProgressDialog
import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.ComponentPrintHelper
import com.zoho.creator.ui.base.PrintPDFActionParams
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCCustomWebViewClient
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.zml.android.util.PrintCallback

/*
This class used to retrieve data to print page as pdf
*/
class PagePrintHelper(activity: ZCBaseActivity, fragment: Fragment?) : ComponentPrintHelper(activity, fragment) {

    /**
     * Set only when a ZML page is loaded; the ZML print path dereferences it with !!, so loading
     * must run before printing.
     */
    private var zmlHelper: PrintSupportedZMLHelper? = null
    /**
     * HTML of a PAGE component; it stays empty for any other type, so the WebView path would then
     * load an empty string.
     */
    private var htmlContent = ""

    override suspend fun loadComponentForPrintPDFAction(zcComponent: ZCComponent) {
        // Component types other than ZML_PAGE and PAGE load nothing here.
        when (zcComponent.getType()) {
            ZCComponentType.ZML_PAGE -> {
                zmlHelper = PrintSupportedZMLHelper(activity, zcComponent)
                zmlHelper!!.loadZMLPage()
            }

            ZCComponentType.PAGE -> {
                val htmlView = ZOHOCreatorPageUtil.getHtmlView(zcComponent)
                htmlContent = htmlView.htmlContent
            }

            else -> {}
        }
    }

    override fun doPrintPDFAction(zcComponent: ZCComponent, actionParams: PrintPDFActionParams, progressDialog: ProgressDialog) {
        val componentType = zcComponent.getType()
        val isReloadFormAfterPrint = actionParams.isReloadFormAfterPrint
        val formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
        // Form fragments take the reload flag from the action params, while any other ZCFragment
        // is always set to refresh after printing.
        if (formModuleUIHelper != null && formModuleUIHelper.isFormFragment(fragment)) {
            val formFragment = fragment as ZCFragment?
            formFragment!!.refreshAfterPrint = isReloadFormAfterPrint
        } else {
            if (fragment is ZCFragment) {
                val zcFragment = fragment as ZCFragment?
                zcFragment!!.refreshAfterPrint = true
            }
        }
        if (componentType === ZCComponentType.ZML_PAGE) {
            // The container is one pixel high and fully transparent, so the ZML view can be laid
            // out and drawn without being seen.
            val printContainer = FrameLayout(activity)
            val contentView = activity.findViewById<View>(android.R.id.content)
            // Inserting at index 0 puts the container beneath the existing content views.
            if (contentView is ViewGroup) {
                (contentView as ViewGroup).addView(printContainer, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
            } else {
                activity.addContentView(printContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
            }
            printContainer.visibility = View.VISIBLE
            printContainer.alpha = 0f
            val activity_printPDFWV = zmlHelper!!.getZMLPageView(activity, zmlHelper!!.zmlPage)
            zmlHelper!!.isFromPagePrint = true
            printContainer.addView(activity_printPDFWV)
            val printCallback: PrintCallback = object : PrintCallback {
                override fun onPrintFinish() {
                    // Detaching the container once printing finishes stops hidden containers from
                    // piling up across repeated prints.
                    if (printContainer.parent != null && printContainer.parent is ViewGroup) {
                        val parent = printContainer.parent as ViewGroup
                        parent.removeView(printContainer as View)
                    }
                    // With SAME_WINDOW, the hosting activity is closed after the print finishes.
                    if (ZCOpenUrl.WindowType.SAME_WINDOW == actionParams.windowType) {
                        activity.finish()
                    }
                }

                override fun onPrintStart() {}
            }
            // The one-second delay gives the new view time to lay out before printing. The last
            // argument is true only when the action is exactly "print".
            activity_printPDFWV?.postDelayed({
                zmlHelper!!.printZMLPage(activity_printPDFWV, printCallback, progressDialog, "print" == actionParams.action)
            }, 1000)
        } else {
            val activity_printPDFWV = WebView(activity)
            activity_printPDFWV.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            activity_printPDFWV.webViewClient = object : ZCCustomWebViewClient(zcComponent.zcApp) {
                override fun onPageFinished(view: WebView, url: String) {
                    val printManager = activity.primaryBaseContext.getSystemService(Context.PRINT_SERVICE) as PrintManager
                    // The document takes actionParams.filename when it is non-empty, and otherwise
                    // the app name label.
                    val printAdapter = activity_printPDFWV.createPrintDocumentAdapter(if (!TextUtils.isEmpty(actionParams.filename)) actionParams.filename else activity.getString(com.zoho.creator.ui.base.R.string.ui_label_appname))
                    val printAttributesBuilder = PrintAttributes.Builder()
                    printAttributesBuilder.setMediaSize(getMediaSize(actionParams.pdfSize, actionParams.orientation))
                    // Create a print job with name and adapter instance
                    val jobName = activity.getString(com.zoho.creator.ui.base.R.string.ui_label_appname)
                    // Print only while the activity is not finishing
                    if (!activity.isFinishing) {
                        printManager.print(jobName, printAdapter, printAttributesBuilder.build())
                    }
                }
            }
            // Relative references in the HTML resolve against the base URL from getCreatorLiveUrl.
            // Printing starts from onPageFinished above.
            activity_printPDFWV.loadDataWithBaseURL(ZCPageUtil.getCreatorLiveUrl(), htmlContent, "text/HTML", "UTF-8", null)
        }
    }
}
