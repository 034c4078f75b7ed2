package com.zoho.creator.ui.page

import android.webkit.WebView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.ZCCustomWebViewClient
import com.zoho.creator.zml.android.util.PrintCallback

/**
 * Client of the off-screen WebView that holds a page's full HTML for printing: once the page has
 * loaded, it is printed (actionType "print") or saved as PDF ("pdf").
 */
class PrintWebViewClient(
    private val fragment: HTMLPageFragment,
    private val actionType: String,
    private val printCallback: PrintCallback?,
    zcApp: ZCApplication?
) : ZCCustomWebViewClient(zcApp) {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        fragment.performPrintOrPDF(actionType, view, printCallback)
    }
}
