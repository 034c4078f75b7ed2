package com.zoho.zohopulse.main.login

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.main.translate.TranslateContent
import com.zoho.zohopulse.main.translate.TranslateContentCallBack
import org.json.JSONObject

/**
 * Shows a page in a web view: a page or article of the network ("nativeUrl", built on the SDK's
 * API address) or any other address ("browser_url"), titled from the intent. When the item's
 * language differs from the user's (TranslateLanguageCallback), a translate row is shown above the
 * page. pDialog and dialog are the progress and export dialogs that PdfExportDialogCallback closes.
 */
class WebViewActivity : AppCompatActivity() {

    lateinit var mContext: Context
    var pDialog: ProgressDialog? = null
    var dialog: Dialog? = null
    var translateVeiwLayout: View? = null
    var webView: WebView? = null
    private var pageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        translateVeiwLayout = FrameLayout(this)
        root.addView(translateVeiwLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        webView = WebView(this)
        webView!!.webViewClient = WebViewClient()
        root.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        title = intent.getStringExtra("title") ?: intent.getStringExtra("articlePath") ?: ""
        pageUrl = intent.getStringExtra("browser_url") ?: intent.getStringExtra("nativeUrl")
        pageUrl?.let { webView!!.loadUrl(it) }
    }

    /**
     * Adds the translate row for the item to the given container; a translation replaces the
     * page's text, and closing it loads the page again.
     */
    fun addTranslateView(context: Context?, view: ViewGroup?, jsonObject: JSONObject) {
        try {
            TranslateContent().translateViewAdding(view, context ?: this, jsonObject, object : TranslateContentCallBack {
                override fun onLanguageContentTranslated(translatedContent: String, translatedTitle: String?, id: String) {
                    if (translatedTitle != null) title = translatedTitle
                    webView?.loadDataWithBaseURL(pageUrl, translatedContent, "text/html", "UTF-8", null)
                }

                override fun onCloseTranslate(id: String) {
                    pageUrl?.let { webView?.loadUrl(it) }
                }
            }, 0)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

}
