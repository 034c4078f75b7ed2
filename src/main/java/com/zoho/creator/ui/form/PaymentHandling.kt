/*
 * Runs a hosted payment page in an overlay that slides up over the form. It watches the web view
 * for a callback URL under the app's paymentCallBack path, then fetches the payment result in a
 * background task. initialize must run before show, because it wires the web view, the title view
 * and the close button. show animates the overlay in and saves the status bar color, which
 * closeAnimation restores. The hosted page and session ids parsed from the callback feed the
 * fetch, whose result drives info dialogs, an optional open-URL action and the slide-out that
 * reloads the form. Web traffic and errors are logged to a payment info file, deleted at setup and
 * after a close that follows a result.
 */
package com.zoho.creator.ui.form

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.http.SslError
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.CustomActivityCallbackListener
import com.zoho.creator.ui.base.ZCAsyncTask
import com.zoho.creator.ui.base.ZCAsyncTaskHelper
import com.zoho.creator.ui.base.ZCAsyncTaskInterface
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCTaskInvokerExtended

/**
 * Serves as both the task invoker (progress bar, reload page, background work) and the listener of
 * the ZCAsyncTask it starts, so both roles share the parsed ids and zcResponse.
 */
class PaymentHandling(private val mActivity: Activity, private val formFragment: FormFragment, private var appOwner: String?, private var appLinkName: String?, private var formLinkName: String?, private var paymentURL: String?, private var mToolbar: Toolbar?) : ZCTaskInvokerExtended, ZCAsyncTaskInterface {

    private lateinit var actionBarTitleTextView: ZCCustomTextView
    /**
     * Captured when show's animation starts and written back by closeAnimation without a check, so
     * it stays 0 if the overlay closes before show has run.
     */
    private var previousStatusBarColor: Int = 0
    /**
     * Set from the callback query, as is hostedPageId; doInBackground asserts both non-null, so a
     * callback missing either parameter makes the fetch throw.
     */
    private var sessionId: String? = null
    private var hostedPageId: String? = null
    /**
     * Only the first callback URL creates and executes a task; the field is never reset, so later
     * callbacks only re-parse the ids.
     */
    private var asyncTask: ZCAsyncTask<Any?>? = null
    /**
     * Set once a result reaches onPostExecute; only then does closeAnimation delete the payment
     * info file.
     */
    private var isPaymentProcessSuccessful = false
    /**
     * Assigned only in doInBackground; the open-URL branch of callCloseAnimationIfNecessary reads
     * it, and only onPostExecute takes that branch.
     */
    private lateinit var zcResponse: ZCActionResult
    /**
     * Number of info dialogs still open; the closing step runs when a dismissal brings it back to
     * zero.
     */
    private var noOfAlertDialogShown: Int = 0
    /**
     * Once blockOpenURLForComponent has matched this form, the open-URL path skips its own close,
     * since the block call has already closed the overlay.
     */
    private var isBlockOpenURLCalled: Boolean = false

    var activityCallbackListener: CustomActivityCallbackListener? = null

    var fragmentView: View? = null

    private lateinit var webView : WebView
    init {
        val paymentParentStub = mActivity.findViewById<View>(R.id.payment_parent_linear_layout)
        // On first use the overlay may still be an unexpanded ViewStub, which is inflated here;
        // otherwise the view found under this id is used directly as a LinearLayout.
        if(paymentParentStub is ViewStub) {
            fragmentView = paymentParentStub.inflate()
        }
        else {
            fragmentView = paymentParentStub as LinearLayout
        }
    }

    override fun getContentView(): View {
        return fragmentView!!
    }

    /**
     * The no-argument variant does nothing; the fetch runs in the suspend overload below.
     */
    override fun doInBackground() {

    }


    @Suppress("DEPRECATION")
    fun initialize() {
        // An empty click listener makes the overlay consume taps, so they do not fall through to
        // the form underneath.
        fragmentView!!.setOnClickListener { }

        val shape = GradientDrawable()
        shape.setColor(Color.parseColor("#fafafa"))

        val borderShape = GradientDrawable()
        borderShape.setColor(Color.parseColor("#B2B2B2"))

        // Layer 0 is the border color and layer 1 the background, inset 1 pixel at the bottom, so
        // a 1-pixel strip of border shows along the toolbar's lower edge.
        val allLayers = arrayOf<Drawable>(borderShape, shape)
        val layerDrawable = LayerDrawable(allLayers)
        layerDrawable.setLayerInset(1, 0, 0, 0, 1)

        val toolbarContainer = fragmentView!!.findViewById<View>(R.id.payment_toolbar_layout) as LinearLayout
        toolbarContainer.setBackgroundDrawable(layerDrawable)

        actionBarTitleTextView = fragmentView!!.findViewById<View>(R.id.payment_title_textView) as ZCCustomTextView

        webView = fragmentView!!.findViewById<View>(R.id.payment_webview) as WebView
        webView.visibility = View.VISIBLE
        webView.loadUrl(paymentURL!!)
        webView.requestFocus()

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.saveFormData = false
        webSettings.allowFileAccess = false
        webSettings.allowContentAccess = false

        // Clears the previous run's log before this page starts appending to it.
        ZCAPI.deletePaymentHandlingInfoFile()
        webView.webViewClient = object : WebViewClient() {
            // Once true, every later page start in this web view is stopped and replaced with an
            // empty load, so the page cannot keep navigating after the callback.
            private var isPaymentCallbackReceived = false
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // The match needs this app's owner and link name; for example, a URL containing
                // owner1/app1/paymentCallBack?hostedpage_id=h1&sessionId=s1 sets hostedPageId to
                // h1 and sessionId to s1.
                if (url.contains("$appOwner/$appLinkName/paymentCallBack?")) {
                    isPaymentCallbackReceived = true
                    // trimIndent drops the blank first and last lines and the indent, so the entry
                    // is the masked URL followed by a newline.
                    ZCAPI.writePaymentHandlingInfoInFile("\n    ${ZCURL.maskURL(url)}\n\n    ".trimIndent())
                    // The page is hidden while the result is fetched behind the progress bar.
                    webView.visibility = View.INVISIBLE
                    // 17 is the length of "/paymentCallBack?"
                    val queryParams = url.substring(url.indexOf("/paymentCallBack?") + 17)
                    for (queryParam in queryParams.split("&".toRegex()).toTypedArray()) {
                        // Each value is everything after the first '='; a key with no value gives
                        // an empty string, and a repeated key keeps its last value.
                        if (queryParam.startsWith("hostedpage_id=")) {
                            hostedPageId = queryParam.substring(queryParam.indexOf("=") + 1)
                        } else if (queryParam.startsWith("sessionId=")) {
                            sessionId = queryParam.substring(queryParam.indexOf("=") + 1)
                        }
                    }
                    if (asyncTask == null) {
                        asyncTask = ZCAsyncTask<Any?>(this@PaymentHandling)
                        asyncTask!!.execute()
                    }
                    // Returning true stops the web view from loading the callback URL itself.
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Every page start is logged, including the ones stopped after the callback.
                ZCAPI.writePaymentHandlingInfoInFile("\n    ${ZCURL.maskURL(url)}\n\n    ".trimIndent())
                if (isPaymentCallbackReceived) {
                    view.stopLoading()
                    view.loadUrl("")
                }
                // The toolbar title follows only real pages; blank or about:blank loads keep the
                // previous title.
                if (url != "about:blank" && url != "" && view.title != null && !view.title!!.contains("about:blank")) {
                    actionBarTitleTextView.text = view.title
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (url != "about:blank" && url != "" && view.title != null && !view.title!!.contains("about:blank")) {
                    actionBarTitleTextView.text = view.title
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError) {
                ZCAPI.writePaymentHandlingInfoInFile("SSL ERROR: $error\n")
                // After logging, the default handling applies, and WebViewClient's default cancels
                // the load on an SSL error.
                super.onReceivedSslError(view, handler, error)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Both request and error are asserted non-null while the log line is built.
                ZCAPI.writePaymentHandlingInfoInFile("ERROR @" + request!!.url + " : " + error!!.errorCode + ": " + error.description + "\n")
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse) {
                ZCAPI.writePaymentHandlingInfoInFile("HTTP ERROR ${errorResponse.statusCode} : ${errorResponse.reasonPhrase}\n")
                super.onReceivedHttpError(view, request, errorResponse)
            }

        }

        // The close button is looked up in the activity rather than in the overlay; closing here
        // skips the open-URL step and reloads the form.
        val closeButton = mActivity.findViewById<View>(R.id.payment_close_button) as ZCCustomTextView
        closeButton.setOnClickListener {
            callCloseAnimationIfNecessary(false, null)
        }
    }

    fun show() {
        val height = mActivity.resources.displayMetrics.heightPixels
        // The overlay starts one full screen height below its place and fades from 0.4 to full
        // alpha, both over 400 ms.
        val translation = ObjectAnimator.ofFloat(fragmentView, "translationY", height.toFloat(), 0F)
        val alpha = ObjectAnimator.ofFloat(fragmentView, "alpha", 0.4F, 1F)
        val animatorSet = AnimatorSet()
        animatorSet.setDuration(400)
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The toolbar shadow is removed while the overlay is shown; closeAnimation
                // restores it.
                mToolbar!!.elevation = 0F
                previousStatusBarColor = mActivity.window.statusBarColor
            }

            override fun onAnimationEnd(animation: Animator) {
                // The status bar color is saved when the show animation starts, so
                // closeAnimation can restore it. If the overlay was closed before the end, the
                // status bar is left as close set it.
                if (fragmentView!!.visibility != View.VISIBLE) {
                    return
                }
                mActivity.window.statusBarColor = Color.parseColor("#fafafa")
                // Requests a light status bar so the icons stay visible on the light color set
                // just above.
                mToolbar!!.rootView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

        // Visibility is set before the animation starts, so the end listener sees VISIBLE unless
        // closeAnimation has set GONE in the meantime.
        fragmentView!!.visibility = View.VISIBLE
        animatorSet.playTogether(translation, alpha)
        animatorSet.start()
    }

    /**
     * Variant of show built on a view TranslateAnimation; unlike show, it saves the status bar
     * color only when the slide ends and does not fade.
     */
    fun show1() {
        val height = mActivity.resources.displayMetrics.heightPixels
        val animation = TranslateAnimation(0F, 0F, height.toFloat(), 0F)
        animation.duration = 400
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                mToolbar!!.elevation = 0F
            }

            override fun onAnimationEnd(animation: Animation) {
                previousStatusBarColor = mActivity.window.statusBarColor
                mActivity.window.statusBarColor = Color.parseColor("#fafafa")
                mToolbar!!.rootView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        fragmentView!!.animation = animation
        fragmentView!!.visibility = View.VISIBLE
    }

    override fun getContext(): Context {
        return mActivity
    }

    /**
     * onPreExecute and onAsyncTaskFinished look up these ids inside the overlay view; the matching
     * setters ignore their input.
     */
    override fun getProgressBarId(): Int {
        return R.id.relativelayout_progressbar
    }

    override fun setProgressBarId(progressBarId: Int) {

    }

    override fun getReloadPageId(): Int {
        return R.id.networkerrorlayout
    }

    override fun setReloadPageId(reloadPageId: Int) {

    }

    override fun setShowCrouton(isShowCrouton: Boolean) {

    }

    override fun getShowCrouton(): Boolean {
        return false
    }

    //region ZCTaskInvokerExtended Members
    override fun onPreExecute() {
        ZCBaseUtil.showProgressBar(context, fragmentView!!.findViewById<View>(progressBarId) as RelativeLayout)
    }

    override suspend fun doInBackground(asyncState: Int, taskHelper: ZCAsyncTaskHelper) {
        // Runs off the main thread; if any of the four values is null, the call throws before the
        // request is made.
        zcResponse =  ZOHOCreatorFormUtil.getPaymentCallbackResponse(appOwner!!, appLinkName!!, hostedPageId!!, sessionId!!)
    }

    override fun doInBackgroundSync(asyncState: Int, helper: ZCAsyncTaskHelper) {
        super.doInBackgroundSync(asyncState, helper)
    }


    override fun onPostExecute(asyncState: Int) {
        onPostExecute()
    }

    override fun onPostExecute() {
        // Setting this here means whichever close follows deletes the info file, including one the
        // user starts while dialogs are open.
        isPaymentProcessSuccessful = true
        val infoValues = zcResponse.infoValues
        // Each info value opens one dialog and raises the counter first, so the close with
        // open-URL waits for all dismissals; with two values the counter goes 1, 2, then 1 and 0
        // on dismissal, and the close runs at 0.
        if (infoValues.size > 0) {
            for (i in infoValues.indices) {
                noOfAlertDialogShown++
                if (ZCBaseUtil.isHTMLString(infoValues[i] as String)) {
                    ZCBaseUtil.handleInfoValues(mActivity, infoValues[i] as String,
                            {
                                noOfAlertDialogShown--
                                if (noOfAlertDialogShown == 0) {
                                    callCloseAnimationIfNecessary(true, null)
                                }
                            })
                } else {
                    val alertDialog = ZCBaseUtil.showAlertDialog(mActivity, infoValues[i] as String, "", true)
                    val dismissButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL)
                    dismissButton.setOnClickListener { v ->
                        alertDialog.dismiss()
                        noOfAlertDialogShown--
                        if (noOfAlertDialogShown == 0) {
                            callCloseAnimationIfNecessary(true, null)
                        }
                    }
                }
            }
        } else {
            // With no info values the open-URL step and close run at once.
            callCloseAnimationIfNecessary(true, null)
        }

    }
    //endregion

    //region ZCAsyncTaskInterface Members
    override fun onAsyncTaskFinished(asyncState: Int, exception: ZCException?) {
        // A failed fetch shows the reload layout inside the overlay, along with the exception.
        if (exception != null) {
            ZCBaseUtil.showReloadPage(fragmentView!!.findViewById<View>(reloadPageId) as RelativeLayout, exception, null, null)
        }
    }

    /**
     * Back closes without the open-URL step.
     */
    fun onBackPressed() {
        callCloseAnimationIfNecessary(false, null)
    }

    /**
     * Intercepts open-URL requests aimed at this same form (type FORM with matching owner, app and
     * form link names): it closes the overlay, loads that component into the form and returns true
     * to mark the request handled. Any other component returns false with nothing changed.
     */
    fun blockOpenURLForComponent(zcComponent: ZCComponent): Boolean {
        if (zcComponent.type == ZCComponentType.FORM && zcComponent.appOwner == appOwner && zcComponent.appLinkName == appLinkName && zcComponent.componentLinkName == formLinkName) {
            isBlockOpenURLCalled = true
            callCloseAnimationIfNecessary(false, zcComponent)
            return true
        }
        return false
    }

    /**
     * true is passed only from onPostExecute, because this branch reads zcResponse. A non-empty
     * custom-action URL takes precedence: with openUrlValue a and a custom value b, b is opened.
     * An empty or null result only closes.
     */
    private fun callCloseAnimationIfNecessary(executeOpenURL: Boolean, customFormComponent: ZCComponent?) {
        if (executeOpenURL) {
            var openURLValue: String? = zcResponse.openUrlValue
            if (zcResponse.openURLValueForCustomAction != null && zcResponse.openURLValueForCustomAction.length != 0) {
                openURLValue = zcResponse.openURLValueForCustomAction
                zcResponse.openUrlWindowType
            }
            if (openURLValue == null || openURLValue.length == 0) {
                closeAnimation(customFormComponent)
            } else {
                // The URL opens in the same window with the form fragment as host; if
                // blockOpenURLForComponent has already run, it has closed the overlay, so no
                // second close happens here.
                ZCBaseUtil.openUrl(openURLValue, mActivity as AppCompatActivity, null, ZCOpenUrl.WindowType.SAME_WINDOW, "", 27, false, null, false, formFragment as Fragment, null, false)
                if (!isBlockOpenURLCalled) {
                    closeAnimation(customFormComponent)
                }
            }
        } else {
            closeAnimation(customFormComponent)
        }
    }

    private fun closeAnimation(customFormComponent: ZCComponent?) {
        // The component is reloaded before the overlay slides away, so the form is current when it
        // becomes visible again. A passed component is set on the form before it is reset.
        if (customFormComponent != null) {
            callFormResetButton(customFormComponent)
        } else {
            formFragment.reloadComponent()
        }
        // Slides from 0 down by the overlay's own height over 300 ms; visibility becomes GONE at
        // once, and the attached animation plays the slide-out.
        val height = fragmentView!!.height
        val start = 0f
        val end: Float = height.toFloat()
        val animation = TranslateAnimation(0F, 0F, start, end)
        animation.setDuration(300)
        fragmentView!!.animation = animation
        fragmentView!!.visibility = View.GONE
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Restores the status bar color saved by show and clears the light status bar
                // flag.
                mActivity.window.statusBarColor = previousStatusBarColor
                mToolbar!!.rootView.systemUiVisibility = 0
            }

            override fun onAnimationEnd(animation: Animation) {
                // Converts 4 dp to pixels by screen density; at density 3 this gives 12 px.
                mToolbar!!.elevation = 4 * mActivity.getResources().getDisplayMetrics().density
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        // The log survives a close that happens before any result arrives.
        if (isPaymentProcessSuccessful) {
            ZCAPI.deletePaymentHandlingInfoFile()
        }
    }

    //endregion

    private fun callFormResetButton(customFormComponent: ZCComponent?) {
        // A given component becomes the form's component before the reload; with null, only
        // reloadForm runs.
        if (customFormComponent != null) {
            formFragment.setZCComponent(customFormComponent)
        }
        formFragment.reloadForm()
    }

    fun isVisible(): Boolean {
        // False when the overlay view is missing or not VISIBLE; closeAnimation sets GONE at once,
        // so this turns false as the slide-out begins.
        return if (fragmentView != null && fragmentView!!.visibility == View.VISIBLE) {
            true
        } else {
            false
        }
    }


}
