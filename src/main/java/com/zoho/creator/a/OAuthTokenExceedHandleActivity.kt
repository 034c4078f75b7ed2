/*
 * Guides the user to remove unused app sign-in sessions on the accounts site: a steps screen
 * explains what to do, Proceed opens the web sessions page in an embedded WebView, and Done
 * returns RESULT_OK to the caller. The visibility of the progress bar, the WebView container and
 * the network-error layout is shared state. showProgressBar switches it before each load, and
 * hideProgressBar switches it when SignInWebViewClient reports a finished page. The views bound in
 * onCreate must be set before any click or WebView callback, because the helpers and the client
 * read these lateinit fields.
 */
package com.zoho.creator.a

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil

class OAuthTokenExceedHandleActivity: ZCBaseActivity() {


    /**
     * Bound in onCreate and read by the progress helpers and the WebView client, so none of them
     * may run before setContentView and the lookups below.
     */
    private lateinit var networkErrorLayout: RelativeLayout
    private lateinit var webView: WebView
    private lateinit var webViewLoginLayout: RelativeLayout
    private lateinit var webViewProgressBar: View
    private lateinit var topLayout: RelativeLayout

    /**
     * Inserted in bold and quotes into the search step of both instruction lists.
     */
    private val appName="Zoho Creator"
    private val appLoginsUrlFragment="#sessions/userapplogins"
    /**
     * Built once, when the activity is constructed, from the default accounts domain; Proceed and
     * the reload icon both load it.
     */
    private val mobileSignedInDevicesUrl="https://${ZOHOCreator.getDefaultAccountsDomain()}/u/h#sessions/userapplogins"


     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this,R.layout.activity_oauth_token_exceed_handle))


        webViewLoginLayout = findViewById(R.id.layoutForWebViewLogin)
        webView = findViewById(R.id.webview)
        webViewProgressBar = findViewById(R.id.progressBarForWebViewLoad)
        networkErrorLayout = findViewById(R.id.networkerrorlayoutlogin)


         val webViewInfo: LinearLayout =
             findViewById(R.id.maxauthexceedinfolayout)
         val proceedButton: Button = findViewById(R.id.proceedButton)
         val doneTextView: TextView = findViewById(R.id.donetextview)
         topLayout = findViewById(R.id.maxauthexceedtoplayout)
         val helpTextView: ZCCustomTextView =
            findViewById(R.id.topmessageimageview)

         val reloadImage: View = findViewById(R.id.imageViewReloadForNetworklogin)


         // JavaScript and DOM storage are turned on for the sign-in pages, and wide viewport lets
         // the page's viewport meta tag size the layout.
         val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true

        webSettings.mixedContentMode

        // File and content-provider URLs are blocked inside this WebView.
        webSettings.allowFileAccess = false
        webSettings.allowContentAccess = false

        webView.requestFocus(8)

        // This client adjusts zoom on login pages, reveals the top layout and clears the progress
        // bar as pages finish.
        webView.webViewClient = SignInWebViewClient()

        webView.webChromeClient = WebChromeClient()

        val cookieManager = CookieManager.getInstance()
        // Cookies from domains other than the page's own are accepted for this WebView.
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        configureStepsScreen()

        // Stops any current load and puts in a loading placeholder page, then requests the
        // sessions URL, swaps the info panel for the WebView and shows the spinner until
        // onPageFinished hides it.
        proceedButton.setOnClickListener(View.OnClickListener {
            webView.stopLoading()
            webView.loadDataWithBaseURL(
                "",
                "<html><body><p style=font-size: 50%/>Loading... Please wait</p></body></html>",
                "text/html",
                "utf-8",
                ""
            )
            webView.loadUrl(mobileSignedInDevicesUrl)
            webView.visibility = View.VISIBLE
            webViewInfo.visibility = View.GONE
            showProgressBar()
        })

         // Nothing here checks that sessions were actually removed before reporting RESULT_OK.
         doneTextView.setOnClickListener(View.OnClickListener {
             setResult(Activity.RESULT_OK)
             finish()
         })
         // Retries the sessions URL from the network-error layout; showProgressBar hides that
         // layout first.
         reloadImage.setOnClickListener(View.OnClickListener {
             showProgressBar()
             webView.loadUrl(mobileSignedInDevicesUrl)
         })

         helpTextView.setOnClickListener { showHelpUI() }

    }

    /**
     * Shows the spinner and hides the error layout, but leaves the WebView container as it was.
     */
    private fun showProgressBar(){
        webViewProgressBar.visibility=View.VISIBLE
        networkErrorLayout.visibility=View.GONE
    }

    /**
     * Hides the spinner, then picks the WebView container or the error layout from a live network
     * check; for example, being offline after a load shows the error layout with its reload icon.
     */
    private fun hideProgressBar(){
        webViewProgressBar.visibility=View.GONE
        if(ZCBaseUtil.isNetworkAvailable(this)) {
            webViewLoginLayout.visibility=View.VISIBLE
            networkErrorLayout.visibility=View.GONE
        }else{
            webViewLoginLayout.visibility=View.GONE
            networkErrorLayout.visibility=View.VISIBLE
        }
    }

    /**
     * Fills the four-step list. Steps 2 and 3 put their number and their text in separate views,
     * while steps 1 and 4 keep both in one view, so every ID here must exist in the layout.
     */
    private fun configureStepsScreen(){
        val descriptionsPoint1=findViewById<TextView>(R.id.descriptionstobedone_pt1)
        val descriptionsPoint2=findViewById<TextView>(R.id.descriptionstobedone_pt2)
        val descriptionsPoint2Content=findViewById<TextView>(R.id.descriptionstobedone_pt2_content)
        val descriptionsPoint3=findViewById<TextView>(R.id.descriptionstobedone_pt3)
        val descriptionsPoint3Content=findViewById<TextView>(R.id.descriptionstobedone_pt3_content)
        val descriptionsPoint4=findViewById<TextView>(R.id.descriptionstobedone_pt4)


        val descriptionsPoint2Text=
            "Search for <b>\"$appName\"</b> under App Sign-In<br>"
        val descriptionsPoint3Text="Remove unused sessions<br>"
        val descriptionsPoint4Text="Tap <b>Done</b> "

        descriptionsPoint1.text= Html.fromHtml("1. Go to <b>Zoho Accounts</b><br>")
        descriptionsPoint2.text= Html.fromHtml("2. ")
        descriptionsPoint2Content.text=Html.fromHtml(descriptionsPoint2Text)
        descriptionsPoint3.text=Html.fromHtml("3. ")
        descriptionsPoint3Content.text=Html.fromHtml(descriptionsPoint3Text)
        descriptionsPoint4.text=Html.fromHtml("4. ".plus(descriptionsPoint4Text) )
    }

    /**
     * Shows the help overlay and fills its three steps each time it opens. The views are looked up
     * again and the Got it listener is set again on every call, and that listener only hides the
     * overlay.
     */
    private fun showHelpUI(){
        val helpFrameLayout=findViewById<FrameLayout>(R.id.authremovalframelayout)
        helpFrameLayout.visibility=View.VISIBLE
        val descriptionsPoint1=findViewById<TextView>(R.id.descriptionsonframelayout_pt1)
        val descriptionsPoint1Content=findViewById<TextView>(R.id.descriptionsonframelayout_pt1_content)
        val descriptionsPoint2=findViewById<TextView>(R.id.descriptionsonframelayout_pt2)
        val descriptionsPoint2Content=findViewById<TextView>(R.id.descriptionsonframelayout_pt2_content)
        val descriptionsPoint3=findViewById<TextView>(R.id.descriptionsonframelayout_pt3)

        val descriptionsPoint1Text="Search for <b>\"$appName\"</b> under App Sign-In<br>"
        val descriptionsPoint2Text="Remove unused sessions<br>"
        val descriptionsPoint3Text="Tap <b>Done</b> "

        descriptionsPoint1.text= Html.fromHtml("1. ")
        descriptionsPoint1Content.text=Html.fromHtml(descriptionsPoint1Text)
        descriptionsPoint2.text=Html.fromHtml("2. ")
        descriptionsPoint2Content.text=Html.fromHtml(descriptionsPoint2Text)
        descriptionsPoint3.text=Html.fromHtml("3. ".plus(descriptionsPoint3Text) )

        val gotItButton=findViewById<Button>(R.id.authremovalbutton)
        gotItButton.setOnClickListener{
            helpFrameLayout.visibility=View.GONE
        }
    }


    /**
     * Inner so it can read isFinishing and the activity's views; both callbacks do nothing once
     * the activity is finishing.
     */
    private inner class SignInWebViewClient : WebViewClient(){
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            if(!isFinishing) {
                // Only pages under this prefix get overview mode and pinch zoom with no on-screen
                // zoom buttons; settings changed here stay on the WebView for later pages.
                if (url.startsWith("https://login.accounts.example/")) {
                    val webSettings = view.settings
                    webSettings.useWideViewPort = true
                    webSettings.loadWithOverviewMode = true
                    webSettings.builtInZoomControls = true
                    webSettings.displayZoomControls = false
                }
            }


        }

        override fun onPageFinished(view: WebView, url: String) {
            if(!isFinishing){
                // The top layout is shown once a URL containing the sessions fragment finishes,
                // and it is never hidden again here.
                if(url.contains(appLoginsUrlFragment)) {
                    topLayout.visibility = View.VISIBLE
                }
                // Empty and about:blank URLs are skipped, so the spinner ends only when a real
                // page finishes.
                if (url != "" && url != "about:blank") {
                    hideProgressBar()
                }

            }

        }

    }


}
