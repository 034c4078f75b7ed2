/*
 * Decides what a bound web tab does and configures its WebView, and fetches custom-auth settings
 * for the screen. The binding adapter reads webtabModel from the ViewModel and works in a fixed
 * order. A creator app is handed to another activity and the tab is closed. Otherwise the WebView
 * is set up, and a non-empty url is routed to in-app deep linking or an outside app before the
 * host closes. loadingView is cleared when a page finishes or the auth call returns.
 * callCustomAuthDetailsApi publishes its result on a StateFlow.
 */
package com.zoho.zohopulse.main.webtab.ui.main

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.customApps.CustomAppStartActivity
import com.zoho.zohopulse.main.model.WebtabModel
import com.zoho.zohopulse.main.webtab.WebtabActivity
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.CustomAuthConfDetails
import com.zoho.zohopulse.volley.CustomAuthConfDetailsParser

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WebtabViewModel : ViewModel() {

    /**
     * Starts true and is set to false by the WebView client's onPageFinished and by both callbacks
     * of callCustomAuthDetailsApi.
     */
    var loadingView : MutableLiveData<Boolean> = MutableLiveData(true)
    /**
     * Starts with an empty WebtabModel, so the value!! reads in setWebtabPage hold unless null is
     * posted later.
     */
    var webtabModel : MutableLiveData<WebtabModel> = MutableLiveData(WebtabModel())
    var apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    /**
     * null means no result yet; StateFlow keeps only the latest value and does not re-emit a value
     * equal to the current one.
     */
    private val _customAuthConfDetails = MutableStateFlow<CustomAuthConfDetails?>(null)
    val customAuthConfDetails: StateFlow<CustomAuthConfDetails?> = _customAuthConfDetails.asStateFlow()

    companion object{
        // @JvmStatic exposes this as a static method so data binding can call it, and requireAll
        // means it runs only when both webtabPage and viewmodel are bound.
        @JvmStatic
        @BindingAdapter("webtabPage", "viewmodel", requireAll = true)
        fun setWebtabPage(webview: WebView, url: String?, webtabViewModel : WebtabViewModel?) : Unit {

            // This is a static WebView setting, so it turns off remote content debugging for every
            // WebView in the process, not just this one.
            WebView.setWebContentsDebuggingEnabled(false)
            // A non-empty creatorURL marks a creator app; this branch always ends at the return,
            // so the WebView below is never configured for it.
            if(webtabViewModel?.webtabModel != null && !StringUtils.isEmpty(webtabViewModel.webtabModel.value!!.creatorURL)){
                if(AppController.openInApp){
                    var siteName = webtabViewModel.webtabModel.value!!.name
                    var iframeUrl = webtabViewModel.webtabModel.value!!.creatorURL
                    var domainMappedUrl = iframeUrl?.replace(Uri.parse(webtabViewModel.webtabModel.value!!.creatorURL)?.authority!!+"/","")
                    var splitHost = domainMappedUrl?.replace("https://","")?.replace("http://","")?.split("/")
                    // With at least two segments, the first is taken as the org id and the second
                    // as the scope id.
                    if(splitHost?.size!! > 1){
                        var orgId = splitHost[0]
                        var scopeId = splitHost[1]
                    }
                }
                else {
                    // The whole model goes through Gson to JSON and travels as the "customAppObj"
                    // string extra; the cast below requires the WebView's context to be an
                    // Activity.
                    val pickerIntent = Intent(webview.context, CustomAppStartActivity::class.java)
                    pickerIntent.putExtra("customAppObj",JSONObject(Gson().toJson(webtabViewModel.webtabModel.value)).toString())
                    (webview.context as Activity).startActivity(pickerIntent)
                }
                // In BaseActivity the tab info is reset, the current fragment removed and the back
                // stack popped; executePendingTransactions applies both at once. A WebtabActivity
                // simply finishes.
                if(webview.context is BaseActivity){
                    (webview.context as BaseActivity).resetWebtabInfo()
                    (webview.context as BaseActivity).supportFragmentManager.beginTransaction().remove((webview.context as BaseActivity).currentFragment).commit()
                    (webview.context as BaseActivity).supportFragmentManager.popBackStack()
                    (webview.context as BaseActivity).supportFragmentManager.executePendingTransactions()
                }
                else if(webview.context is WebtabActivity){
                    (webview.context as WebtabActivity).finish()
                }

                return
            }
            // JavaScript, database and DOM storage are enabled and the user agent is set through
            // ApiUtils before the client is installed.
            val webSettings = webview.settings
            webSettings?.apply {
                javaScriptEnabled = true
            }
            webSettings.databaseEnabled = true;
            webSettings.domStorageEnabled = true
            ApiUtils.setUserAgent(webview, webSettings)
            // Use a WebViewClient to handle page transitions.
            webview.webViewClient = object : WebViewClient() {
                @Override
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    webtabViewModel?.loadingView?.value = false
                }

                // Every request is handed to ApiUtils.getDashboardWebResourceResponse with its
                // URL, method and headers, and the result is returned as is. A null result,
                // including from missing headers, makes the WebView load the resource itself.
                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?): WebResourceResponse? {
                    if (request != null) {
                        try {
                            // Example: a POST whose last path segment is "nativeDashboard.do" is
                            // passed on as "GET"; every other request keeps its own method.
                            val webDomain = if(request?.url?.lastPathSegment.equals("nativeDashboard.do")) "GET" else request?.method
                            return request?.url?.toString()?.let {
                                request?.requestHeaders?.let {it1 ->
                                    ApiUtils().getDashboardWebResourceResponse(
                                        it,
                                        webDomain,
                                        it1
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            // After an exception control falls through to super, which returns
                            // null, so the WebView fetches the resource normally.
                            PrintStackTrack.printStackTrack(e)
                        }
                    }
                    return super.shouldInterceptRequest(view, request)
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // The error page replaces content only when the failed request's authority and
                    // host both match iframeUrl. Failures from other hosts leave the page
                    // unchanged.
                    if(webtabViewModel != null && request?.url != null && webtabViewModel.webtabModel.value?.iframeUrl != null && request?.url!!.authority.equals(
                            Uri.parse(webtabViewModel.webtabModel.value?.iframeUrl)!!.authority
                        ) && request?.url!!.host.equals(
                            Uri.parse(webtabViewModel.webtabModel.value?.iframeUrl)!!.host
                        )){
                        var inputStream = view?.context?.getAssets()?.open("webtab_errorpage.html");
                        if(inputStream != null) {
                            // The asset is read in one read call into a buffer sized by
                            // available().
                            var size = inputStream!!.available();
                            val buffer = ByteArray(size);
                            inputStream!!.read(buffer);
                            inputStream!!.close();
                            var resourceLines: String = String(buffer);
                            // Each "$WEB_TAB_URL$" placeholder is replaced with iframeUrl; the
                            // backslashes stop Kotlin from treating it as a string template.
                            // Relative links in the page then resolve against the asset folder.
                            resourceLines = resourceLines.replace("\$WEB_TAB_URL\$",
                                webtabViewModel.webtabModel.value!!.iframeUrl!!
                            )
                            // The error page text is loaded with the asset folder as its base URL.
                            view?.loadDataWithBaseURL("file:///android_asset/", resourceLines, "text/html", "UTF-8", null);
                        }

                    }

                }

                 // Only defers to the default behaviour.
                 override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }
            }
            // With an empty url the adapter stops here, having only configured the WebView.
            if(!StringUtils.isEmpty(url)) {
                // Only the two known host types reach this routing; any other context takes the
                // else branch at the end, which opens the URL directly.
                if (webview.context is WebtabActivity || webview.context is BaseActivity) {
                    // BaseActivity tears down the tab fragment before loading the deep link.
                    // WebtabActivity starts the deep link first and finishes afterwards.
                    if(CommonUtils.isDeepLinkingURL(url)){
                        if(webview.context is BaseActivity){
                            (webview.context as BaseActivity).resetWebtabInfo()
                            (webview.context as BaseActivity).supportFragmentManager.beginTransaction().remove((webview.context as BaseActivity).currentFragment).commit()
                            (webview.context as BaseActivity).supportFragmentManager.popBackStack()
                            (webview.context as BaseActivity).supportFragmentManager.executePendingTransactions()
                            CommonUtilUI.loadDeepLinking(url,webview.context as BaseActivity, true)

                        } else {
                            CommonUtilUI.loadDeepLinking(url,webview.context as WebtabActivity, true)
                            (webview.context as WebtabActivity).finish()
                        }



                        return
                    }
                    val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        val pm = webview.context.packageManager
                        // Passing 0 as flags lists every activity that matches ACTION_VIEW for
                        // this URL.
                        val activitiesCanHandle = pm.queryIntentActivities(viewIntent, 0)

                        if (activitiesCanHandle.size > 0) {
                            // An app that handles this URL but not plain web links is tried first.
                            // Only when none was started do the direct launch (one handler) or the
                            // "Open with" chooser (two or more) run.
                            if (!launchOnlyNativeApp(webview.context, Uri.parse(url))) {
                                if (activitiesCanHandle.size == 1) {
                                    val componentInfo = activitiesCanHandle[0]
                                    if (componentInfo.activityInfo.packageName == webview.context.packageName) {
                                        webview.context.startActivity(viewIntent)
                                    } else {
                                        webview.context.startActivity(viewIntent)
                                    }
                                }
                                else {
                                    val chooserIntent = Intent.createChooser(viewIntent, "Open with")
                                    // The chooser is started only when the view intent resolves to
                                    // some activity.
                                    if (viewIntent.resolveActivity(webview.context.packageManager) != null) {
                                        webview.context.startActivity(chooserIntent)
                                    }
                                }
                            }
                        } else {
                            // With no handler the launch is still attempted; the exception it
                            // raises is caught below, which also skips closing the host.
                            if (url != null) {
                                webview.context.startActivity(viewIntent)
                            }
                        }
                        // After any launch the host closes. The BaseActivity branch here drops the
                        // fragment but does not call resetWebtabInfo, unlike the other close
                        // paths.
                        if(webview.context is WebtabActivity){
                            (webview.context as WebtabActivity).finish()
                        }
                        else if(webview.context is BaseActivity){
                            (webview.context as BaseActivity).supportFragmentManager.beginTransaction().remove((webview.context as BaseActivity).currentFragment).commit()
                            (webview.context as BaseActivity).supportFragmentManager.popBackStack()
                            (webview.context as BaseActivity).supportFragmentManager.executePendingTransactions()
                        }

                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                } else {
                    // Outside the two host types the URL goes straight to ACTION_VIEW, and the
                    // host finishes if it is an Activity.
                    webview.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    if (webview.context is Activity) {
                        (webview.context as Activity).finish()
                    }
                }
            }
        }

        // Returns true only when it has started an activity. Browsers are found by resolving a
        // bare http URI and subtracting their packages from this URL's handlers. Example: handlers
        // {browserA, appX} minus web handlers {browserA} leaves {appX}, so appX is launched
        // explicitly.
        private fun launchOnlyNativeApp(context: Context, uri: Uri): Boolean {
            val packageManager = context.packageManager

            // Create a dummy web Intent
            val webIntent = Intent()
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.fromParts("http", "", null))

            // Query packages that can handle the web Intent
            val webResolves = packageManager.queryIntentActivities(webIntent, 0)

            // Extract the package names for web resolves
            val webPackageNamesList = extractPackageNames(webResolves)

            // Build the deep link Intent
            val deepLinkIntent = Intent(Intent.ACTION_VIEW, uri)

            // Query packages that can handle the deep link Intent
            val deepLinkResolves = packageManager.queryIntentActivities(deepLinkIntent, 0)

            // Extract the package names for deep link resolves
            val deepLinkPackageNamesList = extractPackageNames(deepLinkResolves)

            // Keep only packages that handle the deep link but not plain web URLs
            deepLinkPackageNamesList.removeAll(webPackageNamesList)

            return when {
                deepLinkPackageNamesList.isEmpty() -> {
                    // No exclusive app found
                    false
                }
                // The count is of list entries, not distinct packages. A package with two matching
                // activities appears twice and falls to the else branch.
                deepLinkPackageNamesList.size == 1 -> {
                    // Exactly one package can handle the deep link URL exclusively
                    val appPackageName = deepLinkPackageNamesList[0]
                    val matchingResolves = deepLinkResolves.filter { it.activityInfo.packageName == appPackageName }
                    if (matchingResolves.isNotEmpty()) {
                        // Naming the component explicitly bypasses any chooser and goes straight
                        // to that activity.
                        val componentName = ComponentName(matchingResolves[0].activityInfo.packageName, matchingResolves[0].activityInfo.name)
                        val deepLinkIntent = Intent(Intent.ACTION_VIEW, uri).apply {
                            component = componentName
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context
                            // is not an Activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(deepLinkIntent)
                        true
                    } else {
                        false
                    }
                }
                else -> {
                    // Launch on any compatible app for the deep link
                    deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // This is the implicit intent built earlier, so with several exclusive entries
                    // the system resolves it. Returning true keeps the caller from also opening
                    // its own chooser.
                    context.startActivity(deepLinkIntent)
                    true
                }
            }
        }

        // Helper function to extract package names from resolved Intent lists
        private fun extractPackageNames(resolvesInfo: List<ResolveInfo>): ArrayList<String> {
            // Duplicates are kept, and removeAll in launchOnlyNativeApp removes every occurrence
            // of a web package.
            val packageNames = ArrayList<String>(resolvesInfo.size) // Pre-allocate list size
            for (resolveInfo in resolvesInfo) {
                packageNames.add(resolveInfo.activityInfo.packageName)
            }
            return packageNames
        }


        // Collects the class of each resolved entry's activity info
        fun extractActivityNames(resolvesInfo: List<ResolveInfo>): ArrayList<Class<ActivityInfo>> {
            val activityNames = ArrayList<Class<ActivityInfo>>()
            for (resolveInfo in resolvesInfo) {
                activityNames.add(resolveInfo.activityInfo.javaClass)
            }
            return activityNames
        }

    }

    /**
     * Uses the current scope id at call time. On failure a "failure" result is emitted and
     * loadingView is cleared.
     */
    fun callCustomAuthDetailsApi(configId: String) {
        try {
            // enqueue is asynchronous; Retrofit on Android delivers callbacks on the main thread,
            // which is what setValue on loadingView requires.
            apiInterface.getCustomAuthConfDetails(AppController.getInstance().currentScopeId, configId)
                .enqueue(object : Callback<CustomAuthConfDetailsParser> {
                    override fun onFailure(call: Call<CustomAuthConfDetailsParser?>, t: Throwable) {
                        PrintStackTrack.printStackTrack(Exception(t))
                        _customAuthConfDetails.value = CustomAuthConfDetails(null, null, "failure")
                        loadingView.setValue(false)
                    }

                    override fun onResponse(
                        call: Call<CustomAuthConfDetailsParser?>,
                        response: Response<CustomAuthConfDetailsParser?>
                    ) {
                        // A non-2xx response or an empty body yields null, which matches the
                        // initial state, so collectors still holding null see no new emission.
                        _customAuthConfDetails.value = response.body()?.customAuthConfDetails
                        loadingView.setValue(false)
                    }
                })
        } catch (e: Exception) {
            // Only errors raised while building or enqueuing the call land here; loadingView is
            // left unchanged.
            PrintStackTrack.printStackTrack(e)
        }
    }

}
