/*
 * Bridges JavaScript widgets in a web view to native requests and navigation. A task string or
 * request URL is parsed into either a request task or a navigation task. A request may first fetch
 * upload file data from the page through JavaScript, or first need extra scope if its path is an
 * AI skill path. It then runs on the IO dispatcher inside the fragment view's or activity's
 * lifecycle scope, and the result goes back to the page by evaluating a JavaScript callback keyed
 * by the request id. Navigation tasks open their URL on the UI thread.
 */
package com.zoho.creator.ui.page.jswidget

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetNavigationTask
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetRequestTask
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetResponse
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.framework.utils.parser.components.page.ZCJSWidgetTaskParser
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeEnhancementCallBack
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeEnhancementUtil
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeFeatureType
import com.zoho.creator.zml.android.util.CustomWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class JSWidgetHelper(private val activity: AppCompatActivity,private val fragment: ZCFragment?,private val pageComponent: ZCComponent) {

    companion object{
        /**
         * Compared with the second path segment to spot AI skill requests.
         */
        const val KEY_AI_SKILL = "aiskill"
    }

    /**
     * Read once at construction, so a fragment-backed helper must be created while the fragment's
     * view exists. Coroutines launched below are cancelled when that view is destroyed, or when
     * the activity is destroyed if there is no fragment.
     */
    private val lifecyleOwner = fragment?.viewLifecycleOwner ?: activity

    /**
     * Returns true only when the URL parses as a widget request, which is then run; any other URL
     * returns false untouched.
     */
    fun handleJsWidgetRequest(webView: CustomWebView,url: String): Boolean {
        val jsWidgetTask = ZCJSWidgetTaskParser.parseJSWidgetRequestUrl(url)
        if (jsWidgetTask != null) {
            executeJsWidgetRequestTask(webView,jsWidgetTask)
            return true
        }
        return false
    }

    private fun executeJsWidgetRequestTask(webView: CustomWebView, request: ZCJSWidgetRequestTask){
        // Uploads first ask the page for the file by request id, and the API call happens only
        // after the page returns it.
        if(request.requestType == ZCJSWidgetRequestTask.RequestType.UPLOAD){
            val javascript = "getFileFromRequest(" + toJsStringLiteral(request.requestId) + ")"
            webView.evaluateJS(javascript,object : CustomWebView.JSEvaluationListener{
                override fun onJSEvaluationFinished(result: String?) {
                    // A null evaluation result drops the upload with no callback to the page.
                    if(result != null){
                        request.setFileDataToUpload(result)
                        executeJsWidgetApiRequest(webView, request)
                    }
                }

            })
        }else{
            checkEnhanceAndExecuteJsWidgetApiRequest(webView, request)
        }
    }

    private fun checkEnhanceAndExecuteJsWidgetApiRequest(webView: CustomWebView,
                                                         task: ZCJSWidgetRequestTask){

        // Example: the path /api/aiskill/run becomes [api, aiskill, run] once the leading slash is
        // stripped, so index 1 is aiskill; without the strip, index 1 would be api.
        val uriSegements = if(task.path.startsWith("/")){
            task.path.substring(1).split("/")
        } else {
            task.path.split("/")
        }
        // AI skill requests may need additional scopes before they can be sent
        if(uriSegements.getOrNull(1) == KEY_AI_SKILL){
            // Scope enhancement is checked only for AI skill paths; all other requests go straight
            // to the API call.
            val isOnDemandScopeEnhRequired = ZCBaseDelegate.getHelper(UIProjectHelper::class.java).isOnDemandScopeEnhancementRequired(activity,
                OnDemandScopeFeatureType.AI_SKILL)

            // If scope enhancement fails, the request is never sent, and an alert shows only when
            // showError is set.
            if(isOnDemandScopeEnhRequired) {
                OnDemandScopeEnhancementUtil.performOnDemandScopeEnhancement(activity,
                    object : OnDemandScopeEnhancementCallBack {
                        override fun onSuccessScopeEnhancement() {
                            executeJsWidgetApiRequest(webView, task)
                        }

                        override fun onFailureScopeEnhancement(
                            showError: Boolean, errorMessage: String
                        ) {
                            if (showError) {
                                ZCBaseUtil.showAlertDialogWithOneButton(activity, errorMessage, "")
                            }
                        }
                    }, true)
            }else {
                executeJsWidgetApiRequest(webView, task)
            }
        }else {
            executeJsWidgetApiRequest(webView, task)
        }
    }

    private fun executeJsWidgetApiRequest(webView: CustomWebView,task: ZCJSWidgetRequestTask){
        // Cancelled with the lifecycle owner, so a destroyed view stops pending requests.
        lifecyleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    ZOHOCreatorPageUtil.getResponseForJsWidgetRequest(pageComponent, task)
                }catch (e: Exception){
                    // Any failure yields a placeholder response so the page still receives a
                    // callback.
                    ZCJSWidgetResponse("",0,null)
                }
            }

            // No callback is evaluated once the scope is no longer active.
            if(isActive){
                // Only the request id is escaped through toJsStringLiteral. The encoded response,
                // error and headers are inserted as-is between double quotes, and download
                // responses omit the headers.
                val javascript = if(task.requestType == ZCJSWidgetRequestTask.RequestType.DOWNLOAD){
                     "javascript:responseForDownloadRequest(" + toJsStringLiteral(task.requestId) + ",\"" +response.encodedWidgetResponse + "\",\"" +response.encodedErrorDescription+ "\")"
                } else {
                     "javascript:responseForRequest(" + toJsStringLiteral(task.requestId) + ",\"" +response.encodedWidgetResponse + "\",\"" +response.encodedErrorDescription+ "\",\"" +response.encodedHeadersJson+ "\")"
                }
                webView.evaluateJS(javascript,null)
            }
        }
    }

    /**
     * JSONObject.quote wraps the text in double quotes and escapes quotes and backslashes, so the
     * id 42 becomes "42"; a null value yields the quoted word null.
     */
    private fun toJsStringLiteral(value: Any?): String {
        return JSONObject.quote(value.toString())
    }

    fun handleJsWidgetTask(webView: CustomWebView, task: String): Boolean {

        // Returns true for request and navigation tasks; any other parse result, including null,
        // returns false.
        when (val taskObject = ZCJSWidgetTaskParser.parseJSWidgetTask(task)) {
            is ZCJSWidgetRequestTask -> {
                executeJsWidgetRequestTask(webView,taskObject)
                return true
            }
            is ZCJSWidgetNavigationTask -> {
                // Navigation opens UI, so it is posted to the UI thread, while request tasks start
                // on the calling thread.
                activity.runOnUiThread{
                    handleJsWidgetNavigationTask(taskObject)
                }
                return true
            }
            else -> {}
        }
        return false
    }

    /**
     * Passes the task's window name along with its URL and window type; the remaining arguments
     * match the openUrl call in JSChartHelper.
     */
    private fun handleJsWidgetNavigationTask(navigationTask: ZCJSWidgetNavigationTask){
        ZCBaseUtil.openUrl(
            navigationTask.openUrl.openUrlValue,
            activity,
            null,
            navigationTask.openUrl.openUrlWindowType,
            navigationTask.openUrl.openUrlWindowName,
            2701,
            false,
            null,
            true,
            fragment,
            null,
            false
        )
    }
}
