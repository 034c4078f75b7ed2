/*
 * Shows a server dashboard page in a WebView and lets the user switch between the dashboards of
 * the current scope. onCreate asks the server for the dashboard list; when it has more than one
 * entry, the first entry's name becomes the title, the list is kept for the popup, and the host
 * BaseActivity builds a title dropdown. onViewCreated sets up the WebView, but the first page load
 * starts only when the scope check callbacks call loadWebview. Picking a popup entry builds a new
 * URL through ConnectAPIHandler and reloads the page, while the "JSIf" bridge lets the page open
 * images, hide the spinner and start downloads.
 */
package com.zoho.zohopulse.main

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.DownloadManagerFile
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.callback.IAMSupportCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.databinding.FragmentHomeDashboardBinding
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.Dashboards
import com.zoho.zohopulse.volley.DashboardsParser
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeDashboardFragment : Fragment() {

    /**
     * Comes from the "dashboardUrl" argument and is replaced when another dashboard is picked.
     * onReceivedError compares failing URLs against it to tell a failed main page from a failed
     * sub-resource.
     */
    private var dashboardUrl: String? = null
    /**
     * Read from the "isFromGroup" argument, which newInstance does not set, so it is false unless
     * the caller adds it. When true, onCreate skips the dashboard fetch, and the toolbar, title
     * and back handling are left to the host.
     */
    private var isFromGroup = false
    private lateinit var binding: FragmentHomeDashboardBinding
    /**
     * Set by onReceivedError and cleared by onPageStarted. The delayed runnable in onPageFinished
     * reads it to decide whether to show the WebView.
     */
    var isErrorPage = false
    val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    /**
     * Title shown until the server list arrives, and again when there are zero or one dashboards.
     */
    var currentDashBoardName : String? =  AppController.getInstance().applicationContext.getString(R.string.home)
    /**
     * onResume redraws the title and dropdown only after this flag is set.
     */
    var isDashBoardsApiLoaded = false
    var canShowDropDown = false
    var dashboardsMenuList:ArrayList<Dashboards>?= ArrayList()
    /**
     * Stays empty until a list with more than one entry arrives. The item click listener compares
     * against it to skip reloading the dashboard already shown.
     */
    var currentDashBoardID = ""
    var list : RecyclerView?= null

    companion object {
        @JvmStatic
        fun newInstance(dashboardUrl: String) = HomeDashboardFragment().apply {
            arguments = Bundle().apply {
                putString("dashboardUrl", dashboardUrl)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            dashboardUrl = it.getString("dashboardUrl")
            isFromGroup = it.getBoolean("isFromGroup",false)
        }
        if(!isFromGroup){
            getDashBoardsApi()
        }
    }

    /** The dashboards of this page, asked again from the server (a group's screen reads it when its dashboard page is selected). */
    val dashboards: ArrayList<Dashboards>?
        get() {
            // Each read starts a new asynchronous request. It returns the list as it stands before
            // that request answers, so the caller sees the previous result.
            getDashBoardsApi()
            return dashboardsMenuList
        }

    private fun getDashBoardsApi(){
        try {
            apiInterface.dashboards(AppController.getInstance().currentScopeId).enqueue(object : Callback<DashboardsParser> {
                override fun onResponse(call: Call<DashboardsParser>, response: Response<DashboardsParser>) {
                    // The response can arrive after the fragment is detached. getString would then
                    // fail, so the callback returns early.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        if (response.body()?.dashboards?.status.equals("success")) {
                            isDashBoardsApiLoaded = true

                            // Only two or more dashboards turn on the dropdown. With exactly one,
                            // the "home" title is kept and the list is not stored.
                            if((response.body()?.dashboards?.dashboards?.size ?: 0)>1){
                                canShowDropDown = true
                                currentDashBoardName = response.body()?.dashboards?.dashboards?.get(0)?.name
                                currentDashBoardID = response.body()?.dashboards?.dashboards?.get(0)?.id ?: ""
                                setTitle(currentDashBoardName)
                                dashboardItemListCreation(response.body()?.dashboards?.dashboards)
                                // The else branch runs when the host is not a BaseActivity or the
                                // fragment sits inside a group. It resets the title that was just
                                // set to the first dashboard's name.
                                if (context is BaseActivity && !isFromGroup) {
                                    (context as BaseActivity).constructDropDownForDashboards()
                                } else {
                                    setTitle(getString(R.string.home))
                                }
                            }else{
                                setTitle(getString(R.string.home))
                            }
                        } else {
                            setTitle(getString(R.string.home))
                        }
                    }else{
                        setTitle(getString(R.string.home))
                    }
                }

                override fun onFailure(call: Call<DashboardsParser>, t: Throwable) {
                    if (isAdded) setTitle(getString(R.string.home))
                }
            })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
            setTitle(getString(R.string.home))
        }
    }

    private fun dashboardItemListCreation(dashboards: ArrayList<Dashboards>?){
            dashboardsMenuList = dashboards
    }

    var listItemClickLis = AdapterView.OnItemClickListener { parent, view, position, id ->
        try {
            // An out-of-range position throws here, and the catch below absorbs it.
            var dashboards : Dashboards ? = dashboardsMenuList?.get(position)
            // Choosing the dashboard already shown only closes the popup.
            if(currentDashBoardID ==dashboards?.id){
                dismissPopup()
                return@OnItemClickListener
            }
            if (context is BaseActivity) {
                dismissPopup()
                currentDashBoardName = dashboards?.name
                setTitle(currentDashBoardName)
            }
            // Without a connection the title may already show the new name, while the URL, id and
            // page stay unchanged.
            if(NetworkUtil.isInternetavailable(context)){
             var  bundle = Bundle()
                bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                bundle.putString("dashboardId", dashboards?.id)
                // A default dashboard gets type 0 and any other gets type 1. ConnectAPIHandler
                // builds the URL from this type together with the scope and dashboard id.
                if(dashboards?.isDefault?:false){
                    bundle.putInt("dashboardType", 0)
                }else{
                    bundle.putInt("dashboardType", 1)
                }
                dashboardUrl = ConnectAPIHandler.getDashBoardUrl(bundle)
                currentDashBoardID = dashboards?.id ?: ""
                loadWebviewin()
            }
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_dashboard, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Turns off remote inspection of the WebView's contents for the whole process.
        WebView.setWebContentsDebuggingEnabled(false)
        binding.blankStateText.setText(getString(R.string.dash_board))
        // Pull-to-refresh starts disabled. When it fires, its listener reloads the current URL.
        binding.swiperefresh.isEnabled = false
        binding.swiperefresh.setOnRefreshListener {
            this.loadWebview()
        }
        setDarkWebview()
        setBaseActivityViews()

        // Uses a cached copy even when it has expired and goes to the network only when nothing is
        // cached.
        binding.dashboardContent.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        binding.dashboardContent.setWebViewClient(object: WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url:String): Boolean {
                // Returning true stops the WebView from navigating. Every link the page follows is
                // handed to deep-link handling instead.
                CommonUtilUI.loadDeepLinking(url,context as Activity?)
                return true
            }

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
            }

            override fun shouldInterceptRequest(view: WebView, resourceRequest: WebResourceRequest): WebResourceResponse? {
                try {
                  // Every request the page makes is fetched through ApiUtils with the page's own
                  // headers. Requests whose last path segment is "nativeDashboard.do" are forced
                  // to GET, and others keep their method.
                  return ApiUtils().getDashboardWebResourceResponse(resourceRequest.url.toString(), if (resourceRequest.url.lastPathSegment.equals("nativeDashboard.do")) "GET" else resourceRequest.method, resourceRequest.requestHeaders)
                } catch (e: Exception) {
                    try {
                        PrintStackTrack.printStackTrack(e)
                    } catch (e: java.lang.Exception) {
                        PrintStackTrack.printStackTrack(e)
                        return super.shouldInterceptRequest(view, resourceRequest)
                    }
                }
                // Reached when ApiUtils throws and the logging succeeds. Null lets the WebView
                // load the request itself.
                return null
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each new page clears the previous error state and hides the blank view.
                isErrorPage = false
                binding.blankStateView.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView,url:String) {
                try {

                    val primary = getResources().getString(R.color.colorAccent)

                    // A color string in #AARRGGBB form loses its alpha pair here, so "#ff2196f3"
                    // becomes "#2196f3". The result is then set as the page's --primaryThemeColor
                    // CSS variable.
                    val theme =  "javascript:(function() {document.body.style.setProperty('--primaryThemeColor', '" +primary.removeRange(1, 3)+ "');})()"
                    view.evaluateJavascript(theme, null)

                    binding.swiperefresh.isRefreshing = false
                    // After 400 ms the WebView is shown, unless an error arrived for this page, in
                    // which case it stays hidden and the blank state from onReceivedError remains.
                    Handler().postDelayed(Runnable {
                        if (isErrorPage) {
                            binding.dashboardContent.visibility = View.GONE
                        }else{
                            binding.dashboardContent.visibility = View.VISIBLE
                        }
                        binding.progressbar.visibility = View.GONE
                    }, 400)
                }catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
                super.onPageFinished(view, url)
            }
            override fun onReceivedError(view: WebView,errorCode:Int,description:String,failingUrl:String) {
                isErrorPage = true
                // Only a failure of the main dashboard URL replaces the page with the blank state.
                // Failed sub-resources are just reported.
                if (failingUrl == dashboardUrl) {
                    if (NetworkUtil.isInternetavailable(context)) {
                        // With a connection the WebView's own error description is shown; without
                        // one, the generic no-network text is shown.
                        binding.blankStateText.text = description
                    } else {
                        binding.blankStateText.text = getString(R.string.network_not_available)
                    }

                    binding.dashboardContent.visibility = View.GONE
                    binding.progressbar.visibility = View.GONE
                    binding.blankStateText.visibility = View.VISIBLE
                    binding.blankStateView.visibility = View.VISIBLE
                }

                // Every received error, main page or not, is sent as an analytics event with its
                // code, description and URL.
                val eventJSONObject = JSONObject()
                eventJSONObject.put("errorCode", errorCode.toString())
                eventJSONObject.put("description", description)
                eventJSONObject.put("failingUrl", failingUrl)
                JanalyticsUtil.trackEvent("Error", "HomeDashboard", eventJSONObject)

            }
        })
        // The first page load happens only here: after the token fetch completes or fails, or when
        // the dialog's negative button is pressed. Neither the positive button nor cancel loads
        // the page.
        CommonUtils().checkScopeEnhancement(requireContext(), "zohocalendar", object : IAMSupportCallback {
            override fun onTokenFetchInitiated() {}
            override fun onTokenFetchCompleted(bundle: Bundle?) {
                loadWebview()
            }

            override fun onTokenFetchFailed(e: java.lang.Exception?, displayErrorTitle: String?, displayErrorDesc: String?) {
                loadWebview()
            }
        }, object : AlertDialogCallback {
            override fun negativeCallback() {
                loadWebview()
            }

            override fun onCancelClickedCallback() {}

            override fun positiveCallback() {}
        })
    }

    private fun setBaseActivityViews() {
        if (context is BaseActivity) {
            // Group screens manage their own toolbar, so only a standalone dashboard refreshes the
            // menu, shows the toolbar and hides the create button.
            if (!isFromGroup) {
                (context as BaseActivity).invalidateOptionsMenu()
                (context as BaseActivity).translateShowToolbar()
                (context as BaseActivity).setCreateMainFabVisibility(false)
            }
        }
    }

    fun loadWebview() {
        // An empty URL leaves the view untouched and the spinner hidden.
        if (!StringUtils.isEmpty(dashboardUrl)) {
            binding.progressbar.visibility = View.VISIBLE

            binding.dashboardContent.settings.javaScriptEnabled = true
            // The bridge is registered again on every load under the same name "JSIf". The page's
            // scripts call the JavasciptIf methods through it.
            binding.dashboardContent.addJavascriptInterface(JavasciptIf(), "JSIf")

            // lifecycleScope runs the load on the main thread and cancels it if the fragment's
            // lifecycle is destroyed first.
            lifecycleScope.launch {
                binding.dashboardContent.loadUrl(dashboardUrl!!)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing the WebView along with the fragment suspends its timers and scripts while the
        // screen is hidden.
        binding.dashboardContent.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            binding.dashboardContent.onResume()

            // Marks the dashboard as the selected navigation item whenever this screen returns to
            // the foreground.
            AppController.getInstance().navigationClickedOption = AppController.clickMenu.DASH_BOARD_HOME

            if (context is BaseActivity) {
                if (!isFromGroup) {
                    var tabGroupID: String? = ""
                    // requireArguments throws when no arguments were given. The surrounding catch
                    // absorbs that, and the rest of onResume is then skipped.
                    if (requireArguments().containsKey("from")) {
                        tabGroupID = requireArguments().getString("from")
                    }
                    // Opened from the "tabGroups" source, the bottom navigation is hidden; any
                    // other source shows it.
                    if (!StringUtils.isEmpty(tabGroupID) && tabGroupID.equals("tabGroups", ignoreCase = true)) {
                        (context as BaseActivity).bottomNavigationLl.visibility = View.GONE
                    } else {
                        (context as BaseActivity).bottomNavigationLl.visibility = View.VISIBLE
                    }
                    (context as BaseActivity).singleFragmentSetup(arguments)
                    // Before the list has loaded, the title set by setTitle calls stays as it is.
                    if(isDashBoardsApiLoaded){
                        if(canShowDropDown){
                            (context as BaseActivity).toolbarTitle.visibility = View.VISIBLE
                            (context as BaseActivity).enableDropdownInTitle()
                        }
                        (context as BaseActivity).setTitleName(currentDashBoardName)
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun onBackPressed() {
        if (context != null && context is BaseActivity) {
            if (!isFromGroup) {
                // Opened from "tabGroups", back closes the whole activity; otherwise only this
                // fragment is removed. Inside a group, back does nothing here.
                if (arguments != null && requireArguments().containsKey("from") && requireArguments().getString("from") == "tabGroups") {
                    (context as BaseActivity).finish()
                } else {
                    (context as BaseActivity).removeFragment()
                }
            }
        }
    }

    /**
     * Its methods are called by page scripts on a WebView background thread, so view changes are
     * posted to the UI thread.
     */
    inner class JavasciptIf() {
        @JavascriptInterface
         fun loadImg(imgobj: String) {
            // Input that does not start with "{" is ignored. JSON without a non-empty "imgArray"
            // opens nothing.
            if (imgobj.startsWith("{")) {
                try {
                    val jsonObject= JSONObject(imgobj)
                    val imgurl = jsonObject.optString("currentImgUrl", "")
                    val imgarray = jsonObject.optJSONArray("imgArray")

                    if (imgarray != null && imgarray.length() > 0) {
                        // The viewer opens at the entry whose "src" matches "currentImgUrl", or at
                        // the first entry when none matches.
                        AttachmentUtils(context as Activity?).imageViewer(imgarray, getPostUsingString(imgurl!!,imgarray), null, false, true, false, null)
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        }

        @JavascriptInterface
         fun onloadCompleted(isLoadCompleted: String) {
            if (context != null) {
                // Only the exact string "true" hides the spinner.
                if(isLoadCompleted.equals("true")){
                    (context as Activity).runOnUiThread {
                        binding.progressbar.visibility = View.GONE
                    }
                }
            }
        }

        @JavascriptInterface
        fun getDownloadURL(downloadURL: String) {
            if (context != null && !StringUtils.isEmpty(downloadURL)) {
                val downloadUrlUri: Uri? = Uri.parse(downloadURL)
                // Only URLs with a fileId query parameter are downloaded. For a query of
                // fileId=abc, the full URL is passed with "abc" as the file id.
                if (downloadUrlUri?.getQueryParameter("fileId") != null) {
                    DownloadManagerFile().downloadFile(downloadURL, context, downloadUrlUri.getQueryParameter("fileId"))
                }
            }
        }

    }

    /**
     * Returns the index of the first entry whose "src" equals url, ignoring case. For example, a
     * match on the third entry gives 2. With no match or an empty array it returns 0, and entries
     * that are not objects are skipped.
     */
    fun getPostUsingString(url: String, arrayList: JSONArray): Int {
        for (i in 0 until arrayList.length()) {
            try {
                if (url.equals(arrayList.getJSONObject(i).optString("src"), ignoreCase = true)) {
                    return i
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
        return 0
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            when (item.itemId) {
                android.R.id.home -> onBackPressed()
                (R.id.refresh_menu) -> loadWebview()
            }
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        // Returns the superclass result, so the host still receives the item after it is handled
        // here.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops loading and swaps in a blank page before destroy, so no page keeps running. The
        // binding's WebView must not be used after this.
        binding.dashboardContent.stopLoading()
        binding.dashboardContent.clearHistory()
        binding.dashboardContent.loadUrl("about:blank")
        binding.dashboardContent.destroy()
    }

    fun loadPopUpOptions(v: View): PopupWindow? {
        try {
            val popUpContentsView = (requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.feed_more_option_recview, null, false)
            // Fills the screen and takes focus, so touches outside the list reach the background
            // layout.
            var  newPopUpWindow =  PopupWindow(popUpContentsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            newPopUpWindow.contentView = popUpContentsView

            list = popUpContentsView.findViewById(R.id.options_list)
            list?.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
            // The adapter gets whatever list is currently stored, which may still be empty before
            // the server list arrives.
            var dashboardAdapter  = OptionArrayAdapter(context, dashboardsMenuList, true )
            dashboardAdapter.setListItemClickListener(listItemClickLis)
            list?.setAdapter(dashboardAdapter)
            val location = IntArray(2)
            v.getLocationInWindow(location)

            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
            animation.duration = 200

            var view = popUpContentsView.findViewById<RelativeLayout>(R.id.main_layout)
            // Any touch on the background is consumed, and the dismissal is posted to the main
            // looper rather than done inside the touch dispatch.
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    Handler(Looper.getMainLooper()).post {
                        if (context is BaseActivity) {
                            (context as BaseActivity).dismissPopup()
                        }
                    }
                    return true
                }
            })
            view.setAnimation(animation)
            view.visibility = View.VISIBLE
            // On any failure the catch returns null instead of a popup.
            return newPopUpWindow
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return null
    }

    /**
     * Used when switching dashboards. It hides the WebView and shows a local blank page first, so
     * the old dashboard is not visible while the new one loads. onPageFinished makes the WebView
     * visible again after its delay.
     */
    fun loadWebviewin() {

        if (!StringUtils.isEmpty(dashboardUrl)) {
            binding.progressbar.visibility = View.VISIBLE
            binding.dashboardContent.visibility = View.GONE
            binding.dashboardContent.loadUrl("file:///android_asset/white_screen.html")
            binding.dashboardContent.settings.javaScriptEnabled = true
            binding.dashboardContent.addJavascriptInterface(JavasciptIf(), "JSIf")
            lifecycleScope.launch {
                binding.dashboardContent.loadUrl(dashboardUrl!!)
            }
        }
    }

    fun dismissPopup(){
        // Does nothing when the host is not a BaseActivity.
        if (context is BaseActivity) {
            (context as BaseActivity).dismissPopup()
        }
    }

    fun setTitle(titleName : String?){
        // Titles are shown through the host activity, so outside a BaseActivity this call has no
        // effect.
        if (context is BaseActivity) {
            (context as BaseActivity).setTitleName(titleName)
        }
    }

    private fun setDarkWebview() {
        // Allows darkening only where the WebView supports it. Whether it applies then depends on
        // the app theme and on the force-dark settings below.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
              WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.dashboardContent.settings, true)
        }

        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // An undefined night mode is treated like day mode and leaves force dark off.
            when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_UNDEFINED,
                Configuration.UI_MODE_NIGHT_NO -> {
                    WebSettingsCompat.setForceDark(binding.dashboardContent.settings, WebSettingsCompat.FORCE_DARK_OFF)
                }

                Configuration.UI_MODE_NIGHT_YES -> {
                    WebSettingsCompat.setForceDark(binding.dashboardContent.settings, WebSettingsCompat.FORCE_DARK_ON)
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                        // Only the page's own dark theme is used; no algorithmic inversion is
                        // forced over it.
                        WebSettingsCompat.setForceDarkStrategy(binding.dashboardContent.settings, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY)
                    }
                }
            }
        }
    }
}
