/*
 * Configures a WebView through a data-binding adapter to show a privacy page, and mirrors its load
 * state into a view model's LiveData for the layout to observe. The adapter stores the view model
 * in the WebView's tag and installs a client whose callbacks read it back to set isLoading,
 * isError, errorTitle and errorMsg. Only then does it start the load. Links containing the privacy
 * URL stay in the WebView, while other links go to an external viewer. If the device is offline at
 * bind time, the error fields are set directly and nothing loads.
 */
package com.zoho.zohopulse.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils

class PrivacyViewModel : ViewModel() {

    /**
     * Title and message shown on failure; both start empty and are written only by the WebView
     * callbacks and by the adapter's offline branch.
     */
    var errorTitle = MutableLiveData<String>("");
    var errorMsg = MutableLiveData<String>("");
    /**
     * isLoading starts true so progress shows before the first page callback; it drops to false on
     * page finish, on a main-frame error, or when offline at bind time.
     */
    var isLoading = MutableLiveData<Boolean>(true);
    var isError = MutableLiveData<Boolean>(false);

    companion object {
        /**
         * Runs only when the layout sets both privacyContainer and viewModel. A null view model
         * still lets the page load, but the error callbacks then find no tag and update nothing.
         */
        @BindingAdapter(requireAll = true, value = ["privacyContainer", "viewModel"])
        @JvmStatic
        fun setPrivacyContainer(
            webView: WebView,
            privacyUrl: String?,
            viewModel: PrivacyViewModel?
        ) {
            webView.isScrollContainer = true
            webView.isVerticalScrollBarEnabled = true
            webView.isHorizontalScrollBarEnabled = true
            webView.settings.setSupportMultipleWindows(true)
            webView.settings.useWideViewPort = true
            webView.settings.loadsImagesAutomatically = true
            webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            // The callbacks below find the view model through this tag rather than holding it,
            // except onPageStarted, which uses the captured parameter.
            webView.tag = viewModel;
            webView.webViewClient= object : WebViewClient(){
                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    try {
                        // Only failures of the top-level page count, so a failed image or script
                        // leaves the page and the state alone. Offline failures get the
                        // no-internet text with the app name put in place of the placeholder;
                        // others show the WebView's own error description.
                        if(view.tag is ViewModel && request.isForMainFrame) {
                            (view.tag as PrivacyViewModel).isError.value = true
                            if (!NetworkUtil.isInternetavailable(view.context)) {
                                (view.tag as PrivacyViewModel).errorMsg.value =
                                    view.context.getString(R.string.no_internet_warning_privacypolicy).replace(
                                        "*^$@_APPNAME_*^$@", view.context.getString(
                                            R.string.connect_app_name))
                                (view.tag as PrivacyViewModel).errorTitle.value =
                                    view.context.getString(R.string.no_internet_warning_privacypolicy_title);
                            } else {
                                (view.tag as PrivacyViewModel).errorMsg.value = error.description.toString();
                                (view.tag as PrivacyViewModel).errorTitle.value =
                                    view.context.getString(R.string.no_internet_warning_privacypolicy__general_title);

                            }
                            (view.tag as PrivacyViewModel).isLoading.value = false;
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    try {
                        // A URL containing the privacy URL, such as the privacy URL plus a
                        // #section suffix, loads in place; any other link is handed to the system
                        // as a VIEW intent. A null privacyUrl makes the !! throw, which the catch
                        // logs.
                        if(url.contains(privacyUrl!!)){
                            view.loadUrl(url);
                        }else {
                            val intent =
                                Intent("android.intent.action.VIEW", Uri.parse(url))
                            view.context.startActivity(intent);
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                    // Returning true in every case tells the WebView that the app handled the
                    // navigation itself.
                    return true
                }
                override fun onPageFinished(view: WebView, url: String) {
                    try {
                        if (view.tag is ViewModel) {
                            (view.tag as PrivacyViewModel).isLoading.value = false;
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                // Each new navigation, including in-place link loads, turns the loading state back
                // on.
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    try {
                       viewModel?.isLoading?.value  = true;
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
                // HTTP error statuses such as 404 arrive here rather than in onReceivedError, and
                // this callback exists only from API 23. A null request counts as main frame
                // because the check is != false. The message uses the response's reason phrase,
                // falling back to a generic string.
                @RequiresApi(Build.VERSION_CODES.M)
                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    if (view != null) {
                        if(view.tag is ViewModel && request?.isForMainFrame != false) {
                            (view.tag as PrivacyViewModel).isError.value = true
                            if (!NetworkUtil.isInternetavailable(view.context)) {
                                (view.tag as PrivacyViewModel).errorMsg.value =
                                    view.context.getString(R.string.no_internet_warning_privacypolicy).replace(
                                        "*^$@_APPNAME_*^$@", view.context.getString(
                                            R.string.connect_app_name))
                                (view.tag as PrivacyViewModel).errorTitle.value =
                                    view.context.getString(R.string.no_internet_warning_privacypolicy_title);
                            } else {
                                (view.tag as PrivacyViewModel).errorMsg.value =
                                    errorResponse?.reasonPhrase ?: view.context.getString(R.string.something_went_wrong);
                                (view.tag as PrivacyViewModel).errorTitle.value =
                                    view.context.getString(R.string.no_internet_warning_privacypolicy__general_title);
                            }
                            (view.tag as PrivacyViewModel).isLoading.value = false;
                        }
                    }

                }
            }
            // These override the scroll bar settings made at the top, so horizontal bars end up
            // off.
            webView.isHorizontalScrollBarEnabled = false
            webView.isVerticalScrollBarEnabled = true
            // The network is checked once, at bind time. With an empty URL nothing loads and
            // isLoading stays true.
            if (NetworkUtil.isInternetavailable(webView.context)) {
                if (!StringUtils.isEmpty(privacyUrl)) {
                    webView.loadUrl(privacyUrl!!)
                }
            }else{
                // When offline at bind time, the same no-internet title and message that
                // onReceivedError would set are written directly, since no page load will fire the
                // callbacks.
                viewModel?.also{
                    viewModel.isError.value  = true;
                    viewModel.isLoading.value  = false;
                    viewModel.errorMsg.value = webView.context.getString(R.string.no_internet_warning_privacypolicy).replace(
                       "*^$@_APPNAME_*^$@", webView.context.getString(
                            R.string.connect_app_name));
                    viewModel.errorTitle.value = webView.context.getString(R.string.no_internet_warning_privacypolicy_title);
                }

            }
        }
    }

}
