/*
 * A URL span whose underline follows a flag and whose clicks can go to a callback before the
 * default URL handling. The report-handler constructor expands a short URL against the app first.
 * It then hands over a callback that loads the URL through the handler and reports the click as
 * handled.
 */
package com.zoho.creator.ui.report.base.utils

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler

class URLSpanNoUnderline : URLSpan {
    private var isUnderLineEnabled: Boolean = false
    /**
     * This stays uninitialized with the first constructor or a null callback, so onClick checks
     * isInitialized before calling it.
     */
    private lateinit var lambda: ((String) -> Boolean)

    constructor(url:String?, isUnderLineEnabled:Boolean) : super(url) {
        this.isUnderLineEnabled = isUnderLineEnabled
    }

    constructor(url:String?, isUnderLineEnabled:Boolean, zcApp: ZCApplication, handler: ReportActionHandler) : this(ZCBaseUtilKt.updateToFullUrlIfShortUrl(url, zcApp) , isUnderLineEnabled, {
        ZCViewUtil.loadUrl(handler, it)
        true
    })

    constructor(url:String?, isUnderLineEnabled:Boolean, lambda: ((String) -> Boolean)?) : super(url) {
        this.isUnderLineEnabled = isUnderLineEnabled
        if (lambda != null) {
            this.lambda = lambda
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = isUnderLineEnabled
    }

    override fun onClick(widget: View) {
        // With no callback, or when the callback returns false, the click falls through to
        // URLSpan's own handling.
        if (::lambda.isInitialized && lambda(url)) {
            return
        }
        super.onClick(widget)
    }
 }
