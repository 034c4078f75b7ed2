/*
 * Supplies shared UI behaviour for the app's screens from one singleton. It turns a view model's
 * Resource emissions into loader, reload-page, sign-out and callback handling, and it wipes user
 * data on sign-out. It also serves WebView requests from local caches or authorized network calls,
 * and builds Glide URLs, drawables, dialogs, popups and colours. Screens owned by other modules
 * are reached only through ZCBaseDelegate.getHelper lookups, and many visual steps are handed on
 * to ZCBaseUtil. The only mutable fields are the cached Glide RequestManager and the
 * feature-testing notice flag. Order matters in signOutSync, where module hooks run before storage
 * and credentials are wiped and again after, and in interceptWebviewUrlRequest, where local caches
 * are tried before any network call.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCAppLogoutListener
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appdashboard.AppMenuDashboardBasedDashboardModel
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.SubmitHandler
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionFormDataHolder
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.appdashboard.AppSectionModelUtil
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.interfaces.AnalyticSupportedScreenEmbedHelper
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.connection.ConnectionFormClientHelper
import com.zoho.creator.ui.base.connection.ConnectionFormHelper
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.openurl.OpenUrlScriptActionClientHandler
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.ZCModelSessionUtil
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Calendar
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ZCBaseUtilKt {

    /**
     * Intent extra keys. INTENT_ZC_SCREEN_TRACKING_ID is read back in getZCScreenTrackingID,
     * INTENT_OPEN_URL_LIST is read in handleOpenUrlAfterPopupWindowClose, and
     * INTENT_ZC_COMPONENT_SESSION_ID is written by startComponentIntentForSDK.
     */
    const val INTENT_IS_OBJECT_SESSION_FLOW = "IS_OBJECT_SESSION_FLOW"
    const val INTENT_IS_SUPPORT_STATE_RESTORATION = "IS_SUPPORT_STATE_RESTORATION"
    const val INTENT_OPEN_URL_LIST = "OPEN_URL_LIST"
    const val INTENT_ZC_APP_ID = "ZC_APP_ID"
    const val INTENT_ZC_APP_LINK_NAME = "ZC_APP_LINK_NAME"
    const val INTENT_ZC_APP_OWNER_NAME = "ZC_APP_OWNER_NAME"
    const val INTENT_ZC_APP_SESSION_ID = "ZC_APP_SESSION_ID"
    const val INTENT_ZC_COMPONENT_ID = "ZC_COMPONENT_ID"
    const val INTENT_ZC_COMPONENT_SESSION_ID = "ZC_COMPONENT_SESSION_ID"
    const val INTENT_ZC_COMP_LINK_NAME = "ZC_COMP_LINK_NAME"
    const val INTENT_ZC_SCREEN_TRACKING_ID = "ZC_SCREEN_TRACKING_ID"

    /**
     * Folder names under context.cacheDir for the logo and font path helpers further down; those
     * helpers only build the paths and never create the folders.
     */
    private const val INTERNAL_COMPANY_LOGO_DIR_NAME = "Company Logos"
    private const val INTERNAL_APP_LOGO_DIR_NAME = "App Logos"
    const val INTERNAL_FONT_DIR_NAME = "fonts"
    private const val INTERNAL_FONT_VERSION_FILE_NAME = "version.txt"

    const val KEY_ZCAPPLICATION = "ZC_APPLICATION"

    /**
     * Preference keys. The Login file (PREF__LOGIN) holds the logout-initiated flag and the
     * developer option, and it survives signOutSync because clearSharedPreferences empties only
     * the component preference file.
     */
    const val PREF_KEY__APP_PERMISSION_CONTEXTUALLY_ASKED_INFO__NOTIFICATION = "Notification"
    const val PREF_KEY__LOGIN__ENHANCED_OAUTH_SCOPES = "ENHANCED_OAUTH_SCOPES"
    const val PREF_KEY__LOGIN__IS_DEVELOPER_OPTION_ENABLED = "IS_DEVELOPER_OPTION_ENABLED"
    const val PREF_KEY__LOGIN__IS_LOGOUT_INITIATED = "IS_LOGOUT_INITIATED"
    const val PREF_KEY__LOGIN__NOTIFICATION_PERMISSION_CONTEXTUALLY_ASKED_INFO_RESET = "Notification_Permission_Contextually_Asked_Info_Reset"
    const val PREF_KEY__LOGIN__USER_LOGGED_IN_WITHOUT_EXISTING_INIT_SCOPES_VERSION = "USER_LOGGED_IN_WITHOUT_EXISTING_INIT_SCOPES_VERSION"
    const val PREF_NAME_DEVICE_INFO = "DeviceInfo"
    const val PREF__APP_PERMISSION = "APP_PERMISSION"
    const val PREF__APP_PERMISSION_CONTEXTUALLY_ASKED_INFO = "APP_PERMISSION_CONTEXTUALLY_ASKED_INFO"
    const val PREF__LOGIN = "Login"

    const val TAG = "ZCBaseUtil"

    /**
     * Filled on the first getGlideRequestManager call and reused afterwards; it is built from the
     * application context, so it is not bound to any screen's lifecycle.
     */
    private var glide : RequestManager? = null

    /**
     * Set once the feature-testing toast has been shown so that it appears only once;
     * enableOrDisableDeveloperOptions clears it when developer options are turned off.
     */
    var isFeatureTestingPropertyEnabledCaseNotified = false

    /**
     * Pixel thresholds for getOptimalImageResolution, which returns the same three values as
     * strings ("220", "710", "1310").
     */
    val REPORT_IMAGE_DOWNLOAD_RESOLUTION_SIZE_LOW = "220".toInt()
    val REPORT_IMAGE_DOWNLOAD_RESOLUTION_SIZE_MEDIUM = "710".toInt()
    val REPORT_IMAGE_DOWNLOAD_RESOLUTION_SIZE_HIGH = "1310".toInt()

    /**
     * Registers an observer for screenResource under lifecycleOwner when one is given (for example
     * a fragment's view lifecycle), otherwise under the activity. Every emitted Resource is then
     * routed through doDefaultScreenHandlingForResource for as long as that owner is active.
     */
    fun initViewModel(activity: AppCompatActivity, fragment: Fragment?, viewModel : BaseViewModel, rootView: View, zcCommonCoroutineCallbackHandling: ZCCommonCoroutineCallbackHandling? = null, lifecycleOwner: LifecycleOwner? = null) {
        viewModel.screenResource.observe(lifecycleOwner ?: activity) { resource ->
            doDefaultScreenHandlingForResource(
                activity,
                fragment,
                rootView,
                resource,
                zcCommonCoroutineCallbackHandling = zcCommonCoroutineCallbackHandling
            )
        }
    }

    /**
     * Applies the default UI reaction to one Resource. It hides stale loaders and network-error
     * views, then shows a loader for LOADING and a reload page or sign-out for ERROR, and forwards
     * each status to the optional callback. View ids come from the resource's asyncProperties and
     * are looked up in rootView; 0 means the layout has no such view.
     */
    fun doDefaultScreenHandlingForResource(
        activity: AppCompatActivity,
        fragment: Fragment?,
        rootView : View,
        resourceObj: Resource<*>?,
        zcCommonCoroutineCallbackHandling: ZCCommonCoroutineCallbackHandling? = null
    ) {
        // A fragment's own context is preferred; when the fragment is null or detached (context
        // null) the activity is used instead.
        val context = fragment?.context ?: activity
        // A null resource does nothing at all.
        resourceObj?.let { resource ->
            val asyncProperties = resource.asyncProperties
            // Handle default progress-bar hiding logic, if needed
            if (resource.status != ResourceStatus.SUCCESS) {
                // This also runs for LOADING, so a LOADING emission first dismisses the loader and
                // then re-shows it in the when block below. With progressbarId 0, null is passed
                // and ZCBaseUtil works from asyncProperties alone.
                if (asyncProperties.progressbarId != 0) {
                    ZCBaseUtil.dismissProgressBar(rootView.findViewById(asyncProperties.progressbarId), asyncProperties)
                } else {
                    ZCBaseUtil.dismissProgressBar(null, asyncProperties)
                }
            }

            // If Network Error layout Id is there then update the
            // message display layout visibility type to Gone
            if (asyncProperties.networkErrorId != 0) {
                // Runs for every status, including SUCCESS, so an error message or reload page
                // left from an earlier emission is cleared as soon as a new resource arrives.
                rootView.findViewById<RelativeLayout>(R.id.relativelayoutformessagedisplay)
                    ?.setVisibility(View.GONE)
                ZCBaseUtil.dismissReloadPage(rootView.findViewById(asyncProperties.networkErrorId), asyncProperties.isShowCrouton)
            }

            when (resource.status) {
                ResourceStatus.LOADING -> {
                    // With showLoading false no loader is drawn, but onLoading below is still
                    // called.
                    if (asyncProperties.showLoading) {
                        if (asyncProperties.progressbarId != 0) {
                            ZCBaseUtil.showProgressBar(
                                context,
                                rootView.findViewById(asyncProperties.progressbarId),
                                asyncProperties
                            )
                        } else {
                            ZCBaseUtil.showProgressBar(context, null, asyncProperties)
                        }
                    }
                    zcCommonCoroutineCallbackHandling?.onLoading(asyncProperties)
                }
                ResourceStatus.ERROR -> {
                    val exception = resource.zcException
                    // Routing by exception type. Type 10 signs the user out. Types 9750, 9770,
                    // 9760, 10030 and 10040 show the reload page in the networkErrorId layout, and
                    // type 5 uses the shared message-display layout. Any other type shows the
                    // reload page only when networkErrorId is non-zero, and a null exception falls
                    // into that last case.
                    when (exception?.type) {
                        10 -> ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                            .signOut(activity, true)
                        9750, 9770, 9760, 10030, 10040 -> {
                            ZCBaseUtil.showReloadPageForKotlinCoroutine(
                                context,
                                fragment,
                                rootView.findViewById<RelativeLayout>(asyncProperties.networkErrorId),
                                resource.zcException,
                                asyncProperties
                            )
                        }
                        5 -> ZCBaseUtil.showReloadPageForKotlinCoroutine(
                            context,
                            fragment,
                            rootView.findViewById<RelativeLayout>(R.id.relativelayoutformessagedisplay),
                            resource.zcException,
                            asyncProperties
                        )
                        else -> {
                            if (asyncProperties.networkErrorId != 0) {
                                ZCBaseUtil.showReloadPageForKotlinCoroutine(
                                    context,
                                    fragment,
                                    rootView.findViewById(asyncProperties.networkErrorId),
                                    resource.zcException,
                                    asyncProperties
                                )
                            }
                        }
                    }
                    // An ERROR resource must carry a zcException; the !! throws otherwise, after
                    // the UI above has already been updated.
                    zcCommonCoroutineCallbackHandling?.onError(asyncProperties, resource.zcException!!)
                }
                else -> zcCommonCoroutineCallbackHandling?.onSuccess(asyncProperties)
            }

            // Dismiss loading for every status except LOADING, when dismissLoading property is true
            if (resource.status != ResourceStatus.LOADING && asyncProperties.dismissLoading) {
                // For SUCCESS this is the only place the loader is hidden, and only when
                // dismissLoading is true; for ERROR it repeats the dismissal already done at the
                // top.
                if (asyncProperties.progressbarId != 0) {
                    ZCBaseUtil.dismissProgressBar(rootView.findViewById(asyncProperties.progressbarId), asyncProperties)
                } else {
                    ZCBaseUtil.dismissProgressBar(null, asyncProperties)
                }
            }
        }
    }

    /**
     * Error-only counterpart of the handling above, for callers that already hold a ZCException.
     * Type 10 signs out, type 5 shows the reload page in rootView's message-display layout, and
     * other types use networkErrorLayout only when networkErrorId is positive. rootView is read
     * only for type 5, and the network-related type group handled above has no separate branch
     * here.
     */
    fun doDefaultHandlingForError(
        activity: ZCBaseActivity,
        fragment: Fragment?,
        rootView : View,
        exception: ZCException,
        networkErrorLayout: RelativeLayout,
        properties: AsyncProperties
    ) {
        when (exception.type) {
            10 -> ZCBaseDelegate.getHelper(UIProjectHelper::class.java).signOut(activity, true)

            5 ->
                ZCBaseUtil.showReloadPageForKotlinCoroutine(
                    activity,
                    fragment,
                    rootView.findViewById(R.id.relativelayoutformessagedisplay),
                    exception,
                    properties
                )
            else -> {
                if (properties.networkErrorId > 0) {
                    ZCBaseUtil.showReloadPageForKotlinCoroutine(activity, fragment, networkErrorLayout, exception, properties)
                }
            }
        }
    }

    suspend fun checkAndAddComponentsIfRequired(zcApp: ZCApplication, appDashboardModel: AppDashboardModel, compLinkName: String?){

        // The when is an exhaustive expression, so a new AppDashboardModel subtype will not
        // compile here until it is handled; menu-based dashboards need no extra component.
        return when(appDashboardModel){
            is AppMenuDashboardBasedDashboardModel -> Unit
            is SectionBasedDashboardModel ->{
                checkAndAddComponentsIfRequired(zcApp, appDashboardModel.sectionList, compLinkName)
            }
        }
    }

    /**
     * Makes sure the component named compLinkName is present in the section list. It fetches the
     * component over the network only when it is missing or has no componentInfoModel. The list is
     * cast to MutableList and changed in place, so the object passed in must be mutable at
     * runtime.
     */
    suspend fun checkAndAddComponentsIfRequired(zcApp: ZCApplication, zcSectionList: List<AppMenuSection>, compLinkName: String?){

        if(compLinkName == null){
            return
        }

        val componentMatchingLinkName = AppSectionModelUtil.getComponentMatchingLinkName(zcSectionList, compLinkName, true)
        // A matching entry without a componentInfoModel still triggers the fetch below, so entries
        // lacking details get filled in.
        if (componentMatchingLinkName?.componentInfoModel != null) {
            return
        }
        // Suspends for the server call; a null result leaves the sections unchanged.
        val component = ZOHOCreator.getComponentDetails(zcApp, compLinkName)

        component?.let { mComponent ->
            AppSectionModelUtil.addFetchedHiddenComponentToSection(zcApp, zcSectionList as MutableList<AppMenuSection>, mComponent)
        }
    }

    /** Sign Out in the App.
     *
     * @param activity - activity from which the fun is invoked
     * @param confirmAlertMsg - If needs to show, the message which is displayed in the sign out dialog
     * @param skipAlertDialog - true when there is no need to confirm alert dialog
     * @param loaderDialog - The Alert Dialog which is used in the invoking activity
     * @param retainProgressBar - If needs to retain the progress bar
     * @param zcAppLogoutListener - This listener gets callbacks about the result*/
    fun signOutAsync(activity: Activity, confirmAlertMsg : String?,
                     skipAlertDialog : Boolean, loaderDialog : AlertDialog? = null,
                     retainProgressBar : Boolean, zcAppLogoutListener : ZCAppLogoutListener) {
        // The listener is wrapped in SignOutAsyncCallback together with the activity, and the
        // dialog and progress options pass straight through to SignOutUtil.
        SignOutUtil.signOut(activity, confirmAlertMsg, skipAlertDialog, loaderDialog, retainProgressBar, SignOutAsyncCallback(activity, zcAppLogoutListener))
    }

    /**
     * Wipes all user data in a fixed order. Modules first clear their own state while the user is
     * still readable; shared caches, files, preferences and cookies follow; then credentials are
     * dropped and modules get a final hook. Glide's disk-cache clearing may not run on the main
     * thread, so this must be called from a background dispatcher. Memory clearing is left to
     * postSignOutSync.
     */
    suspend fun signOutSync(context : Context) {

        // Read before anything is deleted so handleAppSignOut can still see the user; a
        // ZCException is logged and sign-out carries on with null.
        val zohoUser = try {
            ZOHOCreator.getZohoUser(false)
        } catch (e: ZCException) {
            Log.e("ZCBaseUtil", e.message ?: "")
            null
        }

        ZCBaseDelegate.getAllModules().forEach { helper ->
            helper.moduleSignOutHelper?.handleAppSignOut(context, zohoUser)
        }

        // An empty string is sent when the app config has no sharedBy value.
        ZOHOCreator.unRegisterPushNotification(context, ZOHOCreator.getSharedByFromAppConfig() ?: "")
        Glide.get(context).clearDiskCache()
        deleteStoredFiles(context)
        ZCAPI.deleteAllUserAccessedInfoFiles()
        ZCBaseUtil.deleteFormMediaInternalCache(context)
        clearSharedPreferences(context)
        clearWebViewCookies()
        // The logout-initiated flag is written after clearing, into the Login file that
        // clearSharedPreferences leaves alone, so it survives this sign-out.
        context.getSharedPreferences(PREF__LOGIN, Context.MODE_PRIVATE).edit().putBoolean(PREF_KEY__LOGIN__IS_LOGOUT_INITIATED, true).apply()

        // Credentials are nulled only after every cleanup step, and afterAllModulesCleared runs
        // last so modules see a fully cleared state.
        ZOHOUser.setUserCredentialNull()
        ZCBaseDelegate.getAllModules().forEach { module ->
            module.moduleSignOutHelper?.afterAllModulesCleared(context) }
    }

    /**
     * Glide requires clearMemory on the main thread, which is why it is kept apart from the disk
     * clearing in signOutSync.
     */
    fun postSignOutSync (context: Context) {
        Glide.get(context).clearMemory()
    }

    /**
     * Deletes the top-level entries of filesDir except urlRequirements.txt,
     * urlRequirementsForPortal.txt and Quartz. The media cache folder and three other named
     * entries go through StorageUtil, and every remaining entry gets a plain File.delete. Record
     * database tables, the cache directory and ZCFileUtil's stored files are cleared afterwards.
     */
    private fun deleteStoredFiles(context: Context) {
        // listFiles returns null when filesDir cannot be listed; the loop is then skipped, but the
        // database and cache clearing below still run.
        val files = context.filesDir.listFiles()
        if (files != null) {
            for (fileObj in files) {
                if (fileObj.name != "urlRequirements.txt" && fileObj.name != "urlRequirementsForPortal.txt" && fileObj.name != "Quartz") {
                    if (fileObj.name == "zc_media_files_cache") {
                        StorageUtil.deleteMediaCacheFilesFromInternalStorage(fileObj)
                    } else if (fileObj.name == "SelectedAddressesList.json") {
                        StorageUtil.deleteMediaCacheFilesFromInternalStorage(fileObj)
                    } else if (fileObj.name == "share_dummy") {
                        StorageUtil.deleteMediaCacheFilesFromInternalStorage(fileObj)
                    } else if (fileObj.name == "RecentSearchesFile.json") {
                        StorageUtil.deleteMediaCacheFilesFromInternalStorage(fileObj)
                    } else {
                        fileObj.delete()
                    }
                }
            }
        }
        ZOHOCreator.getRecordDBHelper()?.deleteTablesFromDB()
        StorageUtil.clearCacheDirectory(context)
        ZCFileUtil.deleteStoredFiles(context)
    }

    private fun clearSharedPreferences(context: Context) {
        // Only the component preference file is emptied; the Login, DeviceInfo and permission
        // files are kept.
        val pref = context.getSharedPreferences("COMPONENT_USER_PREFERENCES", Context.MODE_PRIVATE)
        pref.edit().clear().apply()
    }

    /**
     * These builders fetch the helper registered for each UI interface from ZCBaseDelegate and
     * return what it produces, so this object never refers to the dashboard, form, report or page
     * screens directly.
     */
    fun getIntentForCreatorDashboard(activity: Activity): Intent {
        val uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
        return uiProjectHelper.getCreatorDashboardIntentForSDK(activity)
    }

    fun getFragmentForCreatorDashboard(): Fragment? {
        val uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
        return uiProjectHelper.creatorDashboardFragmentForSDK
    }

    fun getIntentForApplicationDashboard(activity: Activity, zcApp: ZCApplication): Intent {
        val applicationUIHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java)
        return applicationUIHelper.getIntentForSDK(activity, zcApp)
    }

    fun getFragmentForForm(zcApp: ZCApplication, zcComp: ZCComponent, submitHandler: SubmitHandler?): Fragment{
        val formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
        return formModuleUIHelper.getFragmentForSDK(zcApp, zcComp, submitHandler)
    }

    fun getFragmentForReport(zcApp: ZCApplication, zcComp: ZCComponent, reportProperties: ReportProperties?): Fragment{
        val reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
        return reportModuleUIHelper.getFragmentForSDK(zcApp, zcComp, reportProperties)
    }

    fun getFragmentForPage(zcApp: ZCApplication, zcComp: ZCComponent): Fragment? {
        val pageModuleUIHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper::class.java)
        return pageModuleUIHelper.getFragmentForSDK(zcApp, zcComp)
    }

    /**
     * Shortens text to at most maxWidth characters with a single ellipsis character; null becomes
     * "" and text that already fits is returned unchanged. For "abcdefgh" with maxWidth 5, START
     * gives "…efgh" and END gives "abcd…". MIDDLE takes 5/2-1 = 1 leading char and 5/2 = 2
     * trailing, giving "a…gh", one short when maxWidth is odd. maxWidth must be at least 1, and at
     * least 2 for MIDDLE, because take and takeLast throw on negative counts.
     */
    fun ellipsize(text: String?, maxWidth: Int, position: TextUtils.TruncateAt): String {
        val value = text ?: ""
        return if (value.length > maxWidth) {
            when (position) {
                TextUtils.TruncateAt.START -> '\u2026'.toString() + value.takeLast(maxWidth - 1)
                TextUtils.TruncateAt.MIDDLE -> value.take((maxWidth / 2) - 1) + '\u2026' + value.takeLast(maxWidth / 2)
                else -> value.take(maxWidth - 1) + '\u2026'
            }
        }
        else {
            value
        }
    }

    /**
     * Linear scan that returns the first ZCSection whose sectionLinkName equals compLinkName.
     * Other AppMenuSection kinds are skipped, and null means no match.
     */
    fun findSectionUsingLinkName(sectionList: List<AppMenuSection>, compLinkName: String): ZCSection? {

        for (appMenuSection in sectionList) {
            if (appMenuSection is ZCSection) {
                if (appMenuSection.sectionLinkName == compLinkName) {
                    return appMenuSection
                }
            }
        }

        return null
    }

    /**
     * Filters appList in place and returns the same instance. Every app, including ones later
     * removed, has currentEnvironment set to PRODUCTION. Apps with a null or empty environment
     * list are kept; only apps whose list lacks PRODUCTION are removed. Example: [DEVELOPMENT] is
     * dropped, while [] and [DEVELOPMENT, PRODUCTION] stay.
     */
    fun filterOnlyProductionApplicationList(appList : MutableList<ZCApplication>): List<ZCApplication> {
        val iterator = appList.iterator()
        while(iterator.hasNext()){
            val application = iterator.next()
            application.currentEnvironment = ZCEnvironment.PRODUCTION
            if(application.listOfEnvironments.isNullOrEmpty()){
                continue
            } else if(!application.listOfEnvironments!!.contains(ZCEnvironment.PRODUCTION)){
                iterator.remove()
            }
        }
        return appList
    }

    /**
     * Returns null for null or for any NavigableComponent that is not a ZCComponent. The copy uses
     * zcApplication when given, otherwise the source's app, and type must be non-null because of
     * the !!. setComponentProperties then copies the display, location and notification fields
     * that the constructor does not take.
     */
    fun cloneZCComponent(zcApplication : ZCApplication?, zcComponent: NavigableComponent?): ZCComponent? {
        return if(zcComponent !is ZCComponent){
            null
        } else{
            val zcComp = ZCComponent(
                zcApplication ?: zcComponent.zcApp,
                zcComponent.type!!,
                zcComponent.componentName,
                zcComponent.componentLinkName,
                zcComponent.queryString
            )
            ZCBaseUtil.setComponentProperties(zcComponent, zcComp)
            zcComp
        }
    }

    /**
     * A null app is a no-op; setRequestProperty replaces any header already set under the same
     * name.
     */
    fun addEnvironmentInfoHeaders(connection: HttpURLConnection, zcApp: ZCApplication?) {
        if(zcApp != null) {
            val headers = ZOHOCreator.getEnvironmentInfoHeaders(zcApp)
            headers?.forEach { (headerKey, headerValue) ->
                connection.setRequestProperty(headerKey, headerValue)
            }
        }
    }

    fun getCustomWebViewClientToInterceptRequest(zcApp: ZCApplication?, useCaching : Boolean) : WebViewClient {
        // The returned client is a ZCCustomWebViewClient, and useCaching becomes its
        // useImageCaching flag.
        return ZCCustomWebViewClient(zcApp).apply {
            this.useImageCaching = useCaching
        }
    }

    // zcApplication is not required
    fun shouldInterceptRequestMethod(view: WebView, url: String, zcApplication: ZCApplication?, useCaching: Boolean): WebResourceResponse? {
        // Passes null headers, so only the default headers and, for authorized domains, the
        // Authorization header are sent.
        return interceptWebviewUrlRequest(view, url, null, useCaching)
    }

    fun interceptWebviewUrlandTransformRequest(view: WebView, url: String, zcApplication: ZCApplication?, useCaching: Boolean) : WebResourceResponse? {
        // When the URL yields no file-download URL pair the result is null, and returning null
        // from shouldInterceptRequest lets the WebView load the original URL itself.
        return JSONParserKt.getCreatorFileDownloadUrlPair(url, zcApplication)?.let { urlPair ->
            interceptWebviewUrlRequest(view, urlPair.toURLString(), urlPair.headers, useCaching)
        }
    }

    /**
     * Authorization header value for WebView requests made on the user's behalf, or null when no
     * user is signed in.
     */
    private suspend fun fetchInterceptAuthToken(): String? {
        // Null when there is no OAuth helper or it returns no token; otherwise the token is
        // prefixed with the authorization scheme label.
        val accessToken = ZOHOCreator.getZCOAuthHelper()?.getAccessToken() ?: return null
        return "Zoho-oauthtoken $accessToken"
    }

    /**
     * Resolves a WebView request in this order: a cached summary image (only when useCaching),
     * then a cached audio/video file named by the URL's filepath parameter, then a network call.
     * Network images from the download endpoints are stored and served from storage. Audio/video
     * is copied to the WebView cache folder and served with range support, and anything else is
     * streamed directly. Empty MIME type and encoding are passed throughout. Any exception is
     * logged and yields null, so the WebView falls back to its own loading.
     */
    fun interceptWebviewUrlRequest(view: WebView, url: String, headers : Map<String, String>?, useCaching: Boolean) : WebResourceResponse? {
        try {
            if(useCaching) {
                val localWebResponseStream = StorageUtil.getSummaryImageFileInputStreamIfAvailable(view.context, URL(url), false)
                if (localWebResponseStream != null) {
                    return WebResourceResponse("", "", localWebResponseStream)
                }
            }
            val fileNameFromCreatorUrl = getFileNameFromCreatorUrl(url, false)
            if (!fileNameFromCreatorUrl.isNullOrBlank()) {
                val fileCacheDir = getWebViewFileCacheDir(view.context)
                val cacheFile = File(fileCacheDir, fileNameFromCreatorUrl)
                // The canonical-path check keeps a filepath such as "../../shared_prefs/x" from
                // resolving outside the cache folder; such a name is skipped and the request goes
                // to the network.
                if (cacheFile.exists() && isFileInsideDir(fileCacheDir, cacheFile)) {
                    return getWebResourceResponseForAudioVideoRequest(cacheFile)
                }
            }

            // shouldInterceptRequest runs off the UI thread, and runBlocking holds that thread
            // until the token arrives; URLs outside the authorized domain never get the token.
            val accessToken = if (ZOHOCreator.isSameAuthorizedDomainUrl(url)) runBlocking {
                fetchInterceptAuthToken()
            } else null
            val urlConnection = URL(url).openConnection() as HttpURLConnection
            // Set before the default and extra headers, so an Authorization entry in headers
            // overrides it, since setRequestProperty replaces values.
            urlConnection.setRequestProperty("Authorization", accessToken)
            NetworkUtil.addDefaultHeaders(urlConnection)
            headers?.forEach { (headerKey, headerValue) -> urlConnection.setRequestProperty(headerKey, headerValue) }
            urlConnection.connect()

            val contentType = urlConnection.contentType
            // Images are stored only when caching is on and the URL is one of the two download
            // endpoints; the stored copy is what the first step above finds on the next request.
            val localShareResponseStream  = if(useCaching &&
                contentType != null &&
                contentType.contains("image/") &&
                (url.contains("DownloadFileFromMig.do") || url.contains("downloadfile"))) {
                StorageUtil.storeSummaryImageFromInputStreamAndGetFileInputStream(view.context, urlConnection, false)
            } else {
                null
            }

            // When no stored image stream exists, the network stream is offered to the audio/video
            // handler. If that produced a file-backed response, the network stream and connection
            // are closed because the response reads from the file.
            val inputStream = localShareResponseStream ?: run {
                val localInputStream = urlConnection.inputStream
                val webResourceResponse = handleWebviewAudioVideoRequest(view.context, urlConnection, localInputStream)
                if (webResourceResponse != null) {
                    localInputStream.close()
                    urlConnection.disconnect()
                    return webResourceResponse
                } else localInputStream
            }

            // The connection is left open here because the WebView reads the live network stream.
            return WebResourceResponse("", "", inputStream)
        } catch (e: Exception) {
            Log.e("", e.toString())
            return null
        }
    }

    /**
     * Lazily creates one RequestManager from the application context and reuses it, so loads made
     * through it are not paused or cleared when an individual screen stops.
     */
    fun getGlideRequestManager(context: Context): RequestManager {
        if(glide != null) {
            return glide!!
        } else {
            val glideInstance = Glide.with(context.applicationContext)
            glide = glideInstance
            return glideInstance
        }
    }

    /**
     * Returns null for a null or blank URL. Requests to the authorized domain carry the default
     * headers, a lazily resolved Authorization header and the caller's headers. Other domains use
     * Headers.DEFAULT, and the caller's headers are not sent. imageCacheKey and a key derived from
     * the headers are handed to ZCGlideUrl along with the URL.
     */
    fun getGlideUrl(url: String?, headers : Map<String, String>? = null, imageCacheKey : String? = null): GlideUrl? {
        return if(!url.isNullOrBlank()) {
            val glideHeaders =  if (ZOHOCreator.isSameAuthorizedDomainUrl(url)) {
                getGlideHeaderWithAuthForCreatorRequest(headers)
            } else {
                Headers.DEFAULT
            }
            ZCGlideUrl(url, glideHeaders, imageCacheKey, ZOHOCreator.getHeadersValueKeyForRequestCache(headers))
        } else {
            null
        }
    }

    fun getGlideUrl(urlPair: URLPair, imageCacheKey : String? = null): GlideUrl? {
        return getGlideUrl(urlPair.toURLString(), urlPair.headers, imageCacheKey)
    }

    /**
     * addHeader appends, so a caller header whose name is already present becomes an additional
     * value. setHeader, by contrast, replaces any earlier Authorization entry with the lazy
     * factory.
     */
    private fun getGlideHeaderWithAuthForCreatorRequest(headers : Map<String, String>? = null): LazyHeaders {
        return LazyHeaders.Builder().apply {
            NetworkUtil.defaultHeaders.forEach { (headerKey, headerValue) -> addHeader(headerKey, headerValue) }
            setHeader("Authorization", LazyAuthorizationHeaderFactory)
            headers?.forEach { (headerKey, headerValue) -> addHeader(headerKey, headerValue) }
        }.build()
    }

    /**
     * When the permission check passes immediately, an access token is requested and
     * DownloadAccessTokenCallback receives it. Otherwise nothing more happens here, and the flow
     * is left to DownloadPermissionRequestCallback.
     */
    fun downloadCreatorFile(context: Activity, urlPair: URLPair, showToastMsg: Boolean) {
        val isOperationSucceeded = AppPermissionsUtil.checkAppPermission(
            context,
            null,
            103,
            211,
            true,
            false,
            null,
            DownloadPermissionRequestCallback(context, urlPair, showToastMsg)
        )
        if (isOperationSucceeded) {
            AccessTokenFetchTask.getAccessToken(DownloadAccessTokenCallback(urlPair, context, showToastMsg))
        }
    }

    fun getConnectionFormHelper(
        activity: AppCompatActivity,
        zcApplication: ZCApplication,
        connection: ZCConnection,
        zcConnectionFormDataHolder: ZCConnectionFormDataHolder,
        connectionFormClientHelper: ConnectionFormClientHelper
    ): ConnectionFormHelper? {
        // The ?. on the helper lookup makes the result null when no form module helper is
        // returned.
        return ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)?.getConnectionFormHelper(activity, zcApplication, connection, zcConnectionFormDataHolder, connectionFormClientHelper)
    }

    fun getEnvironmentDisplayName(context: Context, environment: ZCEnvironment) : String {
        // Exhaustive when over ZCEnvironment with no else, so a new environment value fails
        // compilation here until it gets a label.
        return when(environment) {
            ZCEnvironment.DEVELOPMENT -> context.getString(R.string.ui_label_environment_development)
            ZCEnvironment.STAGE -> context.getString(R.string.ui_label_environment_stage)
            ZCEnvironment.PRODUCTION -> context.getString(R.string.ui_label_environment_production)
        }
    }

    fun getCircleSelector(rippleColor: Int, isMaskEnabled: Boolean, bgDrawable: Drawable?): Drawable {
        // Only the mask's alpha matters, so white just marks the oval area. Without a mask the
        // ripple is bounded by bgDrawable, or unbounded when bgDrawable is also null.
        val maskDrawable = if(isMaskEnabled) getGradientDrawable(Color.WHITE, GradientDrawable.OVAL, 0) else null
        return RippleDrawable(ColorStateList.valueOf(rippleColor), bgDrawable, maskDrawable)
    }

    /** to get the rounded background with lighter color when clicked
     * <br/><br/>
     * here inside the RippleDrawable, the mask needs to be set to restrict the bg color
     * assigned to 'rounded rect' shape. if the mask is not given, then the rippled bg tint
     * color will be set as square bg. if the rounded background drawable itself is passed as
     * mask, then it will set the WHITE color (preferred ripple color) as the background.
     * */
    fun getRoundedSelector(rippleColor: Int, cornerRadiusPx: Int, bgDrawable: Drawable?): Drawable {
        // The mask's colour is never drawn; its rounded rectangle only clips the ripple to the
        // corners given.
        return RippleDrawable(
            ColorStateList.valueOf(rippleColor),
            bgDrawable,
            getGradientDrawable(Color.BLACK, GradientDrawable.RECTANGLE, cornerRadiusPx)
        )
    }
    /**
     * Builds a filled shape. A stroke is added only for a positive width, and cornerRadiusPx
     * affects RECTANGLE shapes only. Example: getGradientDrawable(color, RECTANGLE, 8, 2, grey)
     * gives a box with 8px rounded corners and a 2px grey border.
     */
    fun getGradientDrawable(bgColor: Int, shape: Int, cornerRadiusPx: Int, strokeWidthPx: Int = 0, strokeColor : Int = 0): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = shape
        // Add line style stroke to shape drawable
        if (strokeWidthPx > 0) {
            gradientDrawable.setStroke(strokeWidthPx, strokeColor)
        }
        gradientDrawable.cornerRadius = cornerRadiusPx.toFloat()
        gradientDrawable.setColor(bgColor)
        // If the background color is same for other views also then mutate is needed
        gradientDrawable.mutate()
        return gradientDrawable
    }
    fun getRoundedSelector(rippleColor: Int, cornerRadiusPx: FloatArray, bgDrawable: Drawable?): Drawable {
        return RippleDrawable(
            ColorStateList.valueOf(rippleColor),
            bgDrawable,
            getGradientDrawable(Color.BLACK, GradientDrawable.RECTANGLE, cornerRadiusPx)
        )
    }
    /**
     * cornerRadii expects 8 values: an x and a y radius for each corner, in the order top-left,
     * top-right, bottom-right, bottom-left; GradientDrawable rejects shorter arrays.
     */
    fun getGradientDrawable(bgColor: Int, shape: Int, cornerRadiusPx: FloatArray): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = shape
        gradientDrawable.cornerRadii = cornerRadiusPx
        gradientDrawable.setColor(bgColor)
        // If the background color is same for other views also then mutate is needed
        gradientDrawable.mutate()
        return gradientDrawable
    }

    fun stringFromHtml(html: String?): Spanned {
        // Legacy mode separates block-level elements with blank lines, the behaviour of the older
        // Html.fromHtml.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Returns device font scale
     * **/
    fun getDeviceFontScale(): Float {
        // Reads the system configuration rather than a context's, so a context with an overridden
        // configuration does not change the result.
        return Resources.getSystem().configuration.fontScale
    }

    /**
     * For audio or video responses, copies the stream into the WebView cache folder and returns a
     * response backed by that file; other content types return null and leave the stream
     * untouched. The file name is the URL's filepath parameter without its leading slash, or the
     * current millis when that is missing or would fall outside the folder. Example:
     * "?filepath=/123_song.mp3" caches as "123_song.mp3", written first to
     * "<millis>_123_song.mp3".
     */
    @Throws(FileNotFoundException::class)
    fun handleWebviewAudioVideoRequest(context: Context, urlConnection: HttpURLConnection, inputStream : InputStream) : WebResourceResponse? {
        val responseContentType = urlConnection.contentType
        if (responseContentType != null && (responseContentType.contains("audio/") || responseContentType.contains("video/"))) {
            val cacheDir = getWebViewFileCacheDir(context)
            // mkdir creates only this one level, which is enough because the platform creates
            // context.cacheDir when it is requested.
            if (!cacheDir.exists()) {
                cacheDir.mkdir()
            }
            val fileName = getFileNameFromCreatorUrlQueryString(urlConnection.url.query, false)
                ?.takeIf { isFileInsideDir(cacheDir, File(cacheDir, it)) } ?: System.currentTimeMillis().toString()
            val cacheFile = File(cacheDir, fileName)
            val tempFile = File(cacheDir, "${System.currentTimeMillis()}_$fileName")
            var fileOutputStream: FileOutputStream? = null
            try {
                fileOutputStream = FileOutputStream(tempFile)
                val buffer = ByteArray(8 * 1024)
                var bytesRead: Int
                var moveUutputFile = false
                // After each 8 KiB chunk the loop checks whether another request has meanwhile
                // produced the final file; if so, the copy stops and the temporary file is
                // dropped.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead)
                    if(cacheFile.exists()) {
                        moveUutputFile = true
                        break
                    }
                }
                if(moveUutputFile) {
                    fileOutputStream.close()
                    StorageUtil.deleteFile(tempFile)
                }
            } catch (error : Exception) {
                // On a read or write failure the partial temporary file is deleted, so the rename
                // in finally finds nothing and no truncated file is cached.
                Log.e("UtilKt", error.message ?: "Unable to download file in webview..")
                StorageUtil.deleteFile(tempFile)
            } finally {
                try {
                    fileOutputStream?.close()
                } catch (e: IOException) {
                    Log.e("UtilKt", e.message ?: "")
                } finally {
                    // The rename happens only after the stream is closed, so the final name is
                    // only given to a file whose copy loop has finished.
                    if (tempFile.exists()) {
                        tempFile.renameTo(cacheFile)
                    }
                }
            }
            // The file may also be one written by a concurrent request, in which case it is served
            // as is.
            if (cacheFile.exists()) {
                return getWebResourceResponseForAudioVideoRequest(cacheFile)
            }
        }
        return null
    }

    @Throws(FileNotFoundException::class)
    fun getWebResourceResponseForAudioVideoRequest(cacheFile : File) : WebResourceResponse {
        val cacheFileLength = cacheFile.length().toInt()
        val webResourceResponse = WebResourceResponse(
            "",
            "",
            WebViewResponseStream(FileInputStream(cacheFile), cacheFileLength)
        )
        val responseHeaders = HashMap<String, String>()
        // accept-ranges advertises byte-range support to the WebView's media handling, and the
        // file length travels with the stream to WebViewResponseStream.
        responseHeaders["accept-ranges"] = "bytes"
        webResourceResponse.responseHeaders = responseHeaders
        return webResourceResponse
    }

    /**
     * Shared by the intercept lookup, the audio/video writer and the size-based cleanup; because
     * it sits under cacheDir, the system may also clear it when storage runs low.
     */
    fun getWebViewFileCacheDir(context: Context): File {
        return File(context.cacheDir, "webview_temp_files")
    }

    private fun isFileInsideDir(dir: File, file: File): Boolean {
        // The appended separator keeps a sibling path such as "webview_temp_files2/a" from
        // counting as inside "webview_temp_files"; canonical paths resolve ".." and links before
        // the comparison.
        return file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
    }

    /**
     * Fire-and-forget: the coroutine starts on Main and its work moves to IO inside
     * deleteWebviewCacheFiles. The scope is not tied to any screen, so the cleanup continues even
     * if the caller goes away.
     */
    fun deleteWebviewCacheFilesIfSizeExceeds(context: Context) {
        val webViewFileCacheDir = getWebViewFileCacheDir(context)
        if(webViewFileCacheDir.exists()) {
            CoroutineScope(Dispatchers.Main).launch {
                deleteWebviewCacheFiles(webViewFileCacheDir)
            }
        }
    }

    /**
     * Clears the files cached for WebView requests once together they pass
     * WEBVIEW_FILE_CACHE_MAX_SIZE bytes.
     */
    private suspend fun deleteWebviewCacheFiles(webViewFileCacheDir: File) {
        withContext(Dispatchers.IO) {
            // A folder that cannot be listed is left alone.
            val files = webViewFileCacheDir.listFiles() ?: return@withContext
            // All or nothing: once the files together pass the limit, every one is deleted, not
            // just the oldest. Example: 30 MiB + 25 MiB exceeds 50 MiB and both go, while 30 + 15
            // keeps both.
            if (files.sumOf { it.length() } > WEBVIEW_FILE_CACHE_MAX_SIZE) {
                files.forEach { it.delete() }
            }
        }
    }

    /**
     * 50 MiB, that is 52,428,800 bytes.
     */
    private const val WEBVIEW_FILE_CACHE_MAX_SIZE = 50L * 1024 * 1024

    /**
     * Uses the query after the first '?', so a URL without one returns null without looking at its
     * path.
     */
    fun getFileNameFromCreatorUrl(creatorFileUrl: String, isDisplayName : Boolean): String? {
        if (creatorFileUrl.contains("?"))
            return getFileNameFromCreatorUrlQueryString(creatorFileUrl.substring(creatorFileUrl.indexOf("?") + 1), isDisplayName)
        return null
    }

    /**
     * Returns the value of the first filepath parameter, minus one leading slash; values are not
     * URL-decoded. With isDisplayName, everything up to the first underscore is also cut. So
     * "filepath=/1234_report.pdf" gives "1234_report.pdf", or "report.pdf" for display. A display
     * lookup whose value has no underscore moves on to later parameters and may end with null.
     */
    private fun getFileNameFromCreatorUrlQueryString(queryString : String?, isDisplayName : Boolean): String? {
        // display name will give the file name from the url
        if(queryString != null) {
            for (query in queryString.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                if (query.startsWith("filepath=")) {
                    val fileName = query.substring(9).let { filePath ->
                        if(filePath.startsWith("/")) {
                            filePath.substring(1)
                        } else {
                            filePath
                        }
                    }
                    if(!isDisplayName) {
                        return fileName
                    }
                    // indexOf gives -1 when there is no underscore, which makes this 0, and the
                    // check below treats that as not found.
                    val filePathWithFileName = fileName.indexOf("_") + 1
                    if(filePathWithFileName != 0) {
                        return fileName.substring(filePathWithFileName)
                    }
                }
            }
        }
        return null
    }

    fun isActivityOpenedAsPopup(activity: Activity): Boolean {
        // False when the intent is null or lacks the extra.
        return activity.intent?.getBooleanExtra("openAsPopup", false) ?: false
    }

    fun canExecuteOpenUrlInEmbedContainerFromPopup(activity: Activity, openUrl: String?, windowType: ZCOpenUrl.WindowType,
                                                   iframeName: String?, postIframeOpenUrl: Boolean): Boolean {
        // The activity must be an AppCompatActivity or the cast throws; the result is false when
        // no page module helper is returned.
        val pageModuleUIHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper::class.java)
        return pageModuleUIHelper?.canExecuteOpenUrlInContainerFromPopup(activity as AppCompatActivity, openUrl, windowType, iframeName, postIframeOpenUrl)
            ?: false
    }

    /**
     * Circular placeholder drawable built from the given drawable resource
     */
    fun getDefaultPlaceholderCircularDrawable(context: Context, drawableId : Int = R.drawable.ic_imageplaceholder): RoundedBitmapDrawable {
        // setCircular rounds with a radius of half the shorter side, so a non-square image is
        // cropped to a centred circle; anti-aliasing smooths that edge.
        val imageCornerDrawable = RoundedBitmapDrawableFactory.create(context.resources, BitmapFactory.decodeResource(context.resources, drawableId))
        imageCornerDrawable.setAntiAlias(true)
        imageCornerDrawable.isCircular = true
        return imageCornerDrawable
    }

    private fun clearWebViewCookies() {
        // Null callbacks make both removals run without reporting completion to anyone.
        CookieManager.getInstance().apply {
            this.removeAllCookies(null)
            this.removeSessionCookies(null)
        }
    }

    /**
     * True when the text parses as a JSON object or, failing that, as an array. Null, blank and
     * bare values such as "1" or "\"a\"" give false.
     */
    fun isValidJSON(value: String?): Boolean {
        if(value.isNullOrBlank()) {
            return false
        }
        try {
            JSONObject(value)
        } catch (ex: JSONException) {
            try {
                JSONArray(value)
            } catch (ex1: JSONException) {
                return false
            }
        }
        return true
    }

    /**
     * Pixel height of the part of the real display beyond the area apps can use, taken from the
     * vertical difference only. Example: real 2400 against usable 2280 gives 120. A navigation bar
     * placed at the side in landscape gives 0.
     */
    fun getNavigationBarHeight2(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val point = Point()
        val realPoint = Point()
        defaultDisplay.getRealSize(realPoint)
        defaultDisplay.getSize(point)
        return realPoint.y - point.y
    }

    /**
     * Shows a list dialog of items with a Cancel button. The adapter is set with a null listener,
     * and the list's own click listener is attached after create. A tap therefore hands the item
     * to optionClickedListener and then dismisses the dialog.
     */
    fun showAlertDialogForShowingOptions(context: Context, items: List<ValueAndIconPair>, optionClickedListener : OnOptionClickedListener) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        val alertAdapter = OptionsDialogListAdapter(context, items)
        alertDialogBuilder.setAdapter(alertAdapter, null)


        alertDialogBuilder.setNegativeButton(context.getString(R.string.ui_label_cancel), null)

        val alertDialog = alertDialogBuilder.create()

        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, context)
        alertDialog.listView.setOnItemClickListener { parent, view, position, id ->
            optionClickedListener.onOptionClick(items[position])
            alertDialog.dismiss()
        }
        alertDialog.show()
        if (context is Activity) {
            // In offline mode the fixed theme_text_color_two is used; other activities use the
            // current theme's text colour.
            val textColor = if (context is ZCBaseActivity) {
                if (context.isOfflineMode()) {
                    ContextCompat.getColor(context, R.color.theme_text_color_two)
                } else {
                    getThemeTextColor(context)
                }
            } else {
                getThemeTextColor(context)
            }
            // Button colours are set only after show because the dialog creates its buttons then;
            // getButton returns null before that.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textColor)
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(textColor)
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textColor)
        }
    }

    /**
     * Answers a few web asset extensions from a fixed table, such as "svg" as image/svg+xml, and
     * asks the platform MIME map for the rest. getFileExtensionFromUrl ignores query and fragment
     * and returns "" when there is no extension, which the platform map answers with null.
     */
    fun getMimeType(url: String?): String? {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            when (extension) {
                "js" -> return "text/javascript"
                "woff" -> return "application/font-woff"
                "woff2" -> return "application/font-woff2"
                "ttf" -> return "application/x-font-ttf"
                "eot" -> return "application/vnd.ms-fontobject"
                "svg" -> return "image/svg+xml"
            }
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    /*
    * Starts the activity for result through the fragment when it is available, else through the activity
    *
    * Params - activity - Reference of ZCBaseActivity
    *        - fragment- Reference of currently attached ZCFragment
    *        - intent - the activity intent
    *        - requestCode - activity request code
    *        - savedInputStateForResult - Reference of Savedstate Item
    * */
    fun startActivityForResult(activity : ZCBaseActivity, fragment : ZCFragment?,
                               intent: Intent, requestCode: Int,
                               savedInputStateForResult: ZCBaseActivity.SavedInputStateForResult?) {
        if(fragment != null) {
            fragment.startActivityForResult(intent, requestCode, savedInputStateForResult)
        } else {
            activity.startActivityForResult(intent, requestCode, savedInputStateForResult)
        }
    }

    /**
     * A missing key returns defValue; these getters never write to the file.
     */
    fun getIntFromPreferences(context: Context, prefName : String, key : String, defValue : Int = 0) : Int{
        val sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        return sharedPreferences.getInt(key, defValue)
    }

    fun getBooleanFromPreferences(context: Context, prefName : String, key : String, defValue : Boolean = false) : Boolean{
        val sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(key, defValue)
    }

    fun getLongFromPreferences(context: Context, prefName : String, key : String, defValue : Long = 0L) : Long{
        val sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        return sharedPreferences.getLong(key, defValue)
    }

    /**
     * commit writes synchronously on the calling thread and its result is ignored. Unlike the
     * apply used in signOutSync, a successful write is on disk by the time this returns.
     */
    fun putIntToPreferences(context: Context, prefName : String, key : String, value : Int){
        val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
        editor.putInt(key, value)
        editor.commit()
    }

    fun putBooleanToPreferences(context: Context, prefName : String, key : String, value : Boolean){
        val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    /**
     * Builds and shows a three-button dialog and returns it. The positive and neutral buttons get
     * null listeners, which still dismiss the dialog on tap; a caller wanting other behaviour sets
     * a click listener on the returned dialog's button.
     */
    fun showAlertDialogWithThreeButtons(context: Context, title: String?, message: String, positiveButtonText: String, neutralButtonText : String, negativeButtonText: String, forceButtonsToVertical : Boolean = false) : AlertDialog {
        // Theme id 0 picks the context's default alert dialog theme.
        val builder: AlertDialog.Builder = AlertDialog.Builder(context, 0)
        title?.let {
            if(it.isNotBlank()) {
                builder.setTitle(it)
            }
        }
        builder.setMessage(message)
        builder.setPositiveButton(positiveButtonText, null)
        builder.setNegativeButton(negativeButtonText) { dialog, _ -> dialog.dismiss() }
        builder.setNeutralButton(neutralButtonText, null)
        // show() comes first because getButton only returns buttons once the dialog has been
        // shown.
        val alert = builder.show()

        if(context is Activity) {
            // This checks isOfflineModeUI, whereas the options dialog above checks
            // isOfflineMode().
            val textColor = if(context is ZCBaseActivity && context.isOfflineModeUI) {
                ContextCompat.getColor(context, R.color.theme_text_color_two)
            } else {
                getThemeTextColor(context)
            }

            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textColor)
            alert.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(textColor)
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textColor)
        }

        ZCBaseUtil.customizeTextInAlertDialog(alert, context)
        if(forceButtonsToVertical) {
            // A full-width empty view, 1px tall, is appended to the button bar, and each button is
            // aligned to the end. Nothing changes when the buttons' parent is not a LinearLayout.
            val buttonBarLayout = alert.getButton(DialogInterface.BUTTON_POSITIVE).parent
            if(buttonBarLayout is LinearLayout) {
                buttonBarLayout.addView(View(context), ViewGroup.LayoutParams.MATCH_PARENT, 1)
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).gravity = Gravity.END or Gravity.CENTER_VERTICAL
                alert.getButton(DialogInterface.BUTTON_POSITIVE).gravity = Gravity.END or Gravity.CENTER_VERTICAL
                alert.getButton(DialogInterface.BUTTON_NEUTRAL).gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        }
        // Outside taps no longer close the dialog, though back still cancels it because
        // setCancelable is left unchanged.
        alert.setCanceledOnTouchOutside(false)
        return alert
    }

    fun createNewCustomTextView(mActivity: ZCBaseActivity, textColor : Int, textStyle: ZCCustomTextStyle,
                                gravity : Int, text: String?, textSize: Int) : ZCCustomTextView {
        val textView = ZCCustomTextView(mActivity, null)

        textView.setTextColor(textColor)
        textView.setTextStyle(textStyle)
        textView.gravity = gravity
        textView.text = text
        // The size is applied in sp, so a textSize of 14 scales with the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())

        return textView
    }

    /**
     * To hide the notification bar and status bar both
     * @see showSystemUIForActivity
     */
    fun hideSystemUIForActivity(window: Window, contentView: View) {
        // Content is laid out behind the system bars; the hidden bars reappear temporarily on an
        // edge swipe and then hide again.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, contentView).let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * To show the notification bar and status bar both
     * @see hideSystemUIForActivity
     */
    fun showSystemUIForActivity(window: Window, contentView: View) {
        // Restores insets fitting first, so content no longer sits behind the bars once they are
        // shown again.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        WindowInsetsControllerCompat(window, contentView).show(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * The path ends with a separator and lies inside zc_media_files_cache, which deleteStoredFiles
     * hands to StorageUtil on sign-out; the folder is not created here.
     */
    fun getMediaCapturePathForWebview(context: Context): String {
        // filesDir returns the app's internal storage files directory
        return context.filesDir.toString() + File.separator + "zc_media_files_cache" + File.separator +"webview_captured_media" + File.separator
    }

    /**
     * Blank input is returned unchanged, as is the input when the encoding is rejected. URLEncoder
     * uses form encoding, so "a b&c" becomes "a+b%26c", with a plus for the space.
     */
    fun getUrlEncodedValue(value : String) : String{
        var valueToReturn = value
        if(!value.isBlank()){
            try {
                valueToReturn = URLEncoder.encode(value,"UTF-8")
            } catch (e: UnsupportedEncodingException) {
            }
        }
        return valueToReturn
    }

    fun isStratusAPISupportedForAR () : Boolean {
        return ZCBaseDelegate.getHelper(UIProjectHelper::class.java).isStratusAPISupportedForAR()
    }

    /**
     * Routes an activity result after a popup or open-url flow. It returns true when the activity
     * has been finished or has started another screen, so the caller should stop its own handling.
     * The branches are tried in order and only the first one that applies runs. If the first
     * condition holds but none of its flags are set, the later branches are not tried and false is
     * returned.
     */
    fun handlePopupWindowForDefaultActivityContainerImpl(activity: ZCBaseActivity, requestCode: Int, resultCode: Int,
                                                         data: Intent?,
                                                         sendPopupSameWindowActionResult: Boolean) : Boolean {
        if (data == null) {
            return false
        }
        val showPopupAsSameWindow = data.getBooleanExtra("isOpenedAsSameWindowFromPopup", false)
        when {
            // Applies when this activity itself is a popup or the result came with request code
            // 28. The script-refresh, close and same-window flags and the remaining URLs are
            // passed on to this activity's own caller before it finishes.
            activity.intent.run { getBooleanExtra("openAsPopup", false) } ||
                    requestCode == 28 -> {
                val scriptRefresh = data.getBooleanExtra("SCRIPT_REFRESH", false)
                val isCloseDialog = data.getBooleanExtra("IS_CLOSE_DIALOG", false)
                if (scriptRefresh || isCloseDialog || showPopupAsSameWindow) {
                    val remainingOpenUrlList = data.getParcelableArrayListExtra<ZCOpenUrl>("REMAINING_OPEN_URL_LIST")
                    val intent = Intent()
                    intent.putExtra("SCRIPT_REFRESH", scriptRefresh)
                    intent.putParcelableArrayListExtra("REMAINING_OPEN_URL_LIST", remainingOpenUrlList)
                    intent.putExtra("isOpenedAsSameWindowFromPopup", showPopupAsSameWindow)
                    intent.putExtra("IS_CLOSE_DIALOG", isCloseDialog)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                    return true
                }
            }
            // A same-window open from a popup finishes every activity except the app dashboard,
            // which stays open. The result is set first only when sendPopupSameWindowActionResult
            // asks for it.
            showPopupAsSameWindow -> {
                // Window opened as same window from a popup window
                if (activity.javaClass != ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java)?.appDashboardClass) {

                    if (sendPopupSameWindowActionResult) {
                        ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(activity)
                    }
                    activity.finish()
                    return true
                }
            }
            // The result intent itself is started as the next screen; the app dashboard stays
            // underneath it, while any other activity finishes.
            data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false) -> {
                val isAppDashboardActivity =
                    activity.javaClass == ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java)?.appDashboardClass

                activity.startActivity(data)

                if (!isAppDashboardActivity) {
                    activity.finish()
                }
                return true
            }
        }

        return false
    }

    /**
     * Opens any URL list left behind by a closed popup with the NEW_WINDOW window type and returns
     * true; null data or a missing list returns false.
     */
    fun handleOpenUrlAfterPopupWindowClose(activity: ZCBaseActivity, fragment: Fragment?, data: Intent?): Boolean {
        when {
            data == null -> {
                return false
            }
            data.hasExtra(INTENT_OPEN_URL_LIST) -> {
                val openURLModels =
                    data.getParcelableArrayListExtra<ZCOpenUrl>(INTENT_OPEN_URL_LIST)
                ZCBaseUtil.openUrl("", activity, fragment, null, ZCOpenUrl.WindowType.NEW_WINDOW, "", 21, openURLModels)
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Handles a returning result in order. A script refresh runs preExecution, reloads the
     * component through the ZCFragment or the activity's script-action handler, then opens any
     * remaining URLs. Otherwise a pending open-url list is handled. preExecution runs only for the
     * script-refresh case, and false means nothing was handled.
     */
    fun handleScriptActionsOrPendingUrlsInComponent(activity: ZCBaseActivity, fragment : Fragment?, requestCode: Int, resultCode: Int,
                                                    data: Intent?, preExecution : () -> Unit) : Boolean {
        when {
            data == null -> {
                return false
            }
            data.getBooleanExtra("SCRIPT_REFRESH", false) -> {
                preExecution.invoke()
                if (fragment is ZCFragment) {
                    fragment.reloadComponent()
                } else if (activity is OpenUrlScriptActionClientHandler) {
                    activity.handleScriptRefreshAction()
                }
                val remainingOpenUrlList =
                    data.getParcelableArrayListExtra<ZCOpenUrl>("REMAINING_OPEN_URL_LIST")
                ZCBaseUtil.openUrl(null, activity, fragment, null, null, null, 21, false, remainingOpenUrlList)
                return true
            }
            handleOpenUrlAfterPopupWindowClose(activity, fragment, data) -> {
                return true
            }
        }

        return false
    }

    /**
     * Only the PRINT_OPEN_URL extra is acted on; requestCode and resultCode are not consulted.
     */
    fun executeDefaultHandlingActionsForOnActivityResult(activity: ZCBaseActivity,
                                                         fragment : Fragment?,
                                                         requestCode: Int,
                                                         resultCode: Int,
                                                         data: Intent?) {
        data?.let {
            if (it.hasExtra("PRINT_OPEN_URL")) {
                val printOpenUrl = it.getStringExtra("PRINT_OPEN_URL")
                ZCBaseUtil.openUrl(printOpenUrl, activity, fragment, null, ZCOpenUrl.WindowType.NEW_WINDOW, "", 21, null)
            }
        }
    }

    /** To get the drawable which is applied dark mode color when device in dark mode
     * @param context - context to be used
     * @param drawableId - Drawable ID
     * @param colorResInt - Resource Integer @ColorRes - Color Int
     * @return Drawable*/
    fun getDrawableWithDarkModeSupport(context: Context, drawableId : Int, @ColorRes colorResInt : Int): Drawable {
        // The !! throws if the resource cannot be loaded. Outside dark theme the shared drawable
        // is returned untinted. In dark theme it is mutated first so the tint does not spread to
        // other users of the same resource.
        var drawable = ContextCompat.getDrawable(context, drawableId)!!
        if(!ZCTheme.isDarkThemeApplied) {
            return drawable
        }
        drawable = drawable.mutate()
        applyTintIfDarkMode(context, drawable, colorResInt)
        return drawable
    }

    /** To get the drawable with color which is applied dark mode color when device in dark mode
     * @param context - context to be used
     * @param bgColorResInt - Resource Integer @ColorRes - Color Int
     * @return Drawable*/
    fun getColorDrawableWithDarkModeSupport(context: Context, @ColorRes bgColorResInt: Int, @ColorRes colorResInt : Int): Drawable {
        // Both colour resources are resolved against the context, so night-qualified colour values
        // apply.
        return getColorDrawableWithDarkModeSupportUsingColorInt(ContextCompat.getColor(context, bgColorResInt), ContextCompat.getColor(context, colorResInt))
    }

    /** To get the drawable with color which is applied dark mode color when device in dark mode
     *
     * @param bgColorInt - Color Int
     * @return Drawable
     * */
    fun getColorDrawableWithDarkModeSupportUsingColorInt(@ColorInt bgColorInt: Int, @ColorInt colorInt : Int): Drawable {
        // A fresh ColorDrawable is not shared, so it can be tinted without mutate.
        val drawable = ColorDrawable(bgColorInt)
        if(!ZCTheme.isDarkThemeApplied) {
            return drawable
        }
        applyTintIfDarkModeUsingColorInt(drawable, colorInt)
        return drawable
    }

    /** To apply tint to the drawable if the dark theme applied
     * @param context - Context to get the color
     * @param drawable - applyTintSupportedDrawable which needs to be tinted
     * @param colorResInt - Resource Integer @ColorRes - Color Int
     * */
    fun applyTintIfDarkMode(context: Context, drawable : Drawable, @ColorRes colorResInt : Int) {
        // The dark-theme check here and in applyTintIfDarkModeUsingColorInt reads
        // ZCTheme.isDarkThemeApplied, not the context night mode that isDarkMode checks.
        if(!ZCTheme.isDarkThemeApplied) {
            return
        }
        applyTintIfDarkModeUsingColorInt(drawable, ContextCompat.getColor(context, colorResInt))
    }

    /** To apply tint to the drawable if the dark theme applied
     * @param drawable - applyTintSupportedDrawable which needs to be tinted
     * @param colorInt - Resource Color Int
     * */
    fun applyTintIfDarkModeUsingColorInt(drawable : Drawable, @ColorInt colorInt : Int) {
        if(!ZCTheme.isDarkThemeApplied) {
            return
        }
        applyTintUsingColorInt(drawable, colorInt)
    }

    /** To apply tint to the drawable
     * @param drawable - applyTintSupportedDrawable which needs to be tinted
     * @param colorInt - Resource Color Int
     * */
    fun applyTintUsingColorInt(drawable: Drawable, @ColorInt colorInt: Int) {
        // With SRC_OVER the tint colour is composited over the drawable: a translucent tint shades
        // the original, while an opaque one covers it completely.
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_OVER)
        DrawableCompat.setTint(drawable, colorInt)
    }

    /* To set the alpha value to color
    * @param = alpha --> Alpha value to be set to the color*/
    fun setAlphaToColor(color: Int, alpha: Float): Int {
        // alpha is a fraction that must lie in 0..1, and it replaces the colour's own alpha; 0.5
        // gives 127 because toInt truncates 127.5.
        return Color.argb(alpha.times(255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }


    /** Get the popup window with
     * @param contentView the content view of the popup window
     * @param bgDrawableId @DrawableRes - the background should be a @DrawableRes
     * @param darkModeBgTintId @ColorRes - Color for tinting background drawable (Applied when the ui is dark mode enabled)
     * @param elevation @Dimension - shadow of the popup window (pass 0 if you dont need)
     * @return the popup window
     */
    fun getDefaultPopupWindow(activity : Activity, contentView : View, bgDrawableId : Int = 0, darkModeBgTintId : Int = 0,
                              elevation : Float? = null) : PopupWindow {

        // Zero for either id means the default popup background or the default dark-mode tint
        // colour.
        val mPopupBgDrawable = if(bgDrawableId == 0) R.drawable.popupwindow_bg else bgDrawableId
        val mPopupBgTintColor = if(darkModeBgTintId == 0) R.color.fifteen_percent_white else darkModeBgTintId
        // Created MATCH_PARENT wide; showDefaultPopupWindow later replaces both width and height.
        // Being focusable with a background set, it closes on outside touches and on back.
        val popUp = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popUp.isFocusable = true
        popUp.setBackgroundDrawable(
            getDrawableWithDarkModeSupport(
                activity,
                mPopupBgDrawable,
                mPopupBgTintColor
            )
        )
        // Elevation is in pixels: null gives 4, and 0 removes the shadow.
        popUp.elevation = elevation ?: 4f
        return popUp
    }

    /** Shows popup window with
     * @param anchorView the view below which the popup window is shown
     * @param adapter a valid adapter used to create a dropdown window of that root adapter's views
     * @param bgDrawableId @DrawableRes - the background should be a @DrawableRes
     * @param darkModeBgTintId @ColorRes - Color for tinting background drawable (Applied when the ui is dark mode enabled)
     * @param elevation @Dimension - shadow of the popup window (pass 0 if you dont need)
     * @return the popup window
     */
    fun showDefaultPopupWindow(activity : Activity, anchorView: View, adapter: RecyclerView.Adapter<*>, minWidth : Int? = null,
                               bgDrawableId : Int = 0, darkModeBgTintId : Int = 0, elevation : Float? = null,
                               width : Int? = null, height : Int? = null) : PopupWindow{
        // Inflates the shared popup layout, hides its ListView and shows the adapter in the
        // RecyclerView instead. The list is capped at 60% of the screen height (2000px gives
        // 1200px) before delegating to the overload below.
        val screenHeight = activity.windowManager.defaultDisplay.height
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = inflater.inflate(R.layout.popup_window_layout, null)
        val mAdapterView : CustomRecyclerView
        popupView.findViewById<View>(R.id.spinnerlistView).visibility = View.GONE
        mAdapterView = popupView.findViewById<View>(R.id.spinner_recyclerview) as CustomRecyclerView
        if(minWidth != null) {
            mAdapterView.minimumWidth = minWidth
        }
        mAdapterView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapterView.visibility = View.VISIBLE
        mAdapterView.maxHeight = (screenHeight * 0.60).toInt()
        mAdapterView.adapter = adapter
        return showDefaultPopupWindow(activity, popupView, anchorView, bgDrawableId, darkModeBgTintId, elevation, width, height)
    }

    /** Shows popup window with the given background and tint color */
    @JvmOverloads
    fun showDefaultPopupWindow(activity: Activity, contentView: View, anchorView: View, @DrawableRes bgDrawableId: Int = 0, @ColorRes darkModeBgTintId: Int = 0, @Dimension elevation: Float? = null, width: Int? = null, height: Int? = null): PopupWindow {
        // @JvmOverloads gives Java callers versions without the trailing defaults. Null width or
        // height becomes WRAP_CONTENT, replacing the MATCH_PARENT width from
        // getDefaultPopupWindow, and the popup opens directly below anchorView with no offset.
        val popUp = getDefaultPopupWindow(activity, contentView, bgDrawableId, darkModeBgTintId, elevation).apply {
            this.width = width ?: ViewGroup.LayoutParams.WRAP_CONTENT
            this.height = height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        }
        popUp.showAsDropDown(anchorView, 0, 0)
        return popUp
    }

    fun getCSSColorString(colorInt: Int) : String {
        // Color components are floats from 0 to 1, so the channels print as decimals while alpha
        // stays a fraction, as CSS expects: opaque red gives "rgba(255.0, 0.0, 0.0, 1.0)".
        val color = Color.valueOf(colorInt)
        return "rgba(${color.red()* 255}, ${color.green()* 255}, ${color.blue()* 255}, ${color.alpha()})"
    }

    /** Get the text color of the theme chosen */
    fun getThemeTextColor(context: Context): Int {
        // Uses the theme attached to the context when there is one, otherwise
        // theme_text_color_one.
        val zcAndroidTheme = context.getZCAndroidTheme()
        return zcAndroidTheme?.colorPrimaryForText ?: ContextCompat.getColor(context, R.color.theme_text_color_one)
    }

    /**
     * Maps theme numbers 1 to 10 to their fixed text colour resources. 11 uses the context's theme
     * like the overload above, 1000 uses the custom colour, and any other number falls back to
     * theme_text_color_one.
     */
    fun getThemeTextColor(zcTheme: Int, context: Context): Int {
        return when (zcTheme) {
            1 -> ContextCompat.getColor(context, R.color.theme_text_color_one)
            2 -> ContextCompat.getColor(context, R.color.theme_text_color_two)
            3 -> ContextCompat.getColor(context, R.color.theme_text_color_three)
            4 -> ContextCompat.getColor(context, R.color.theme_text_color_four)
            5 -> ContextCompat.getColor(context, R.color.theme_text_color_five)
            6 -> ContextCompat.getColor(context, R.color.theme_text_color_six)
            7 -> ContextCompat.getColor(context, R.color.theme_text_color_seven)
            8 -> ContextCompat.getColor(context, R.color.theme_text_color_eight)
            9 -> ContextCompat.getColor(context, R.color.theme_text_color_nine)
            10 -> ContextCompat.getColor(context, R.color.theme_text_color_ten)
            11 -> {
                val zcAndroidTheme = context.getZCAndroidTheme()
                zcAndroidTheme?.colorPrimaryForText ?: ContextCompat.getColor(context, R.color.theme_text_color_one)
            }
            1000 -> ContextCompat.getColor(context, R.color.theme_color_custom)
            else -> ContextCompat.getColor(context, R.color.theme_text_color_one)
        }
    }

    /**
     * Menu icons share the text colour; both overloads delegate to getThemeTextColor.
     */
    fun getThemeColorForMenuIcon(context: Context): Int {
        return getThemeTextColor(context)
    }

    fun getThemeColorForMenuIcon(context: Context, zcTheme: Int): Int {
        return getThemeTextColor(zcTheme, context)
    }

    /**
     * Fonts live at cacheDir/fonts/<fontFamily>, with version.txt inside that folder. Because this
     * is cache storage the system may remove it, so the folder can be missing.
     */
    fun getFontFamilyBaseFolder(context: Context, fontFamily: String): File {
        return File(context.cacheDir, INTERNAL_FONT_DIR_NAME + File.separator + fontFamily)
    }

    fun getFontVersionFile(fontFamilyBaseFolder: File): File {
        return File(fontFamilyBaseFolder, INTERNAL_FONT_VERSION_FILE_NAME)
    }

    fun isDarkModeApplied(context: Context): Boolean {
        // Reads the context's own configuration, so a context from createLightModeAndroidContext
        // reports false; isDarkMode below performs the same check.
        val currentNightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Logos are laid out as cacheDir/Company Logos/<fileName> and cacheDir/App
     * Logos/<workspaceId>/<appId>/<fileName>; these helpers only build paths and create no
     * folders.
     */
    fun getCompanyLogoDirectoryBaseFolder(context: Context) = File(context.cacheDir, INTERNAL_COMPANY_LOGO_DIR_NAME)

    fun getCompanyLogoFile(context: Context, fileName: String): File {
        return File(context.cacheDir, INTERNAL_COMPANY_LOGO_DIR_NAME + File.separator + fileName)
    }

    fun getAppLogoDirectoryBaseFolder(context: Context) = File(context.cacheDir, INTERNAL_APP_LOGO_DIR_NAME)

    fun getAppLogoDirectoryBaseFolderForZCApp(context: Context, workspaceId: String, appId: String): File {
        return File(context.cacheDir, INTERNAL_APP_LOGO_DIR_NAME + File.separator + workspaceId + File.separator + appId)
    }

    fun getAppLogoFile(context: Context, workspaceId: String, appId: String, fileName: String): File {
        return File(context.cacheDir, INTERNAL_APP_LOGO_DIR_NAME + File.separator + workspaceId + File.separator + appId + File.separator + fileName)
    }

    fun createLightModeAndroidContext(context: Context): Context {
        // The configuration is copied so the caller's context is untouched, and resources from the
        // returned context resolve the non-night variants.
        val lightConfiguration = Configuration(context.resources.configuration)
        lightConfiguration.uiMode = Configuration.UI_MODE_NIGHT_NO
        return context.createConfigurationContext(lightConfiguration)
    }

    fun isDarkMode(context: Context): Boolean {
        val currentNightMode =
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Compares year and day of year, each in its own Calendar's time zone, so 23:59 on one day and
     * 00:01 on the next are different days.
     */
    fun isSameDay(dayOne: Calendar, dayTwo: Calendar): Boolean {
        return dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR) &&
                dayOne.get(Calendar.DAY_OF_YEAR) == dayTwo.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * @param mActivity - Reference of BaseActivity
     * @param menuItem - Menu Item
     * @param iconId - Icon Id
     * @param badgeCount - Notification Count
     * @param iconColor - Icon Color
     * */
    fun setNavigationMenuIconView(mActivity: ZCBaseActivity, menuItem: MenuItem, iconId: String, badgeCount : Int, iconColor : Int,
                                  countViewColor : Int, countViewBgColor : Int) : View {

        // The action view is inflated from the layout and then filled in. Its width is fixed at
        // 48dp (144px at density 3.0), and its height matches the action bar.
        menuItem.setActionView(R.layout.layout_for_menu_icon_new)
        val menuIconView : View = menuItem.actionView!!
        setPropertiesToMenuIconView(mActivity, menuIconView, iconId, badgeCount, iconColor, countViewColor, countViewBgColor)

        menuIconView.layoutParams = ActionBar.LayoutParams(
            (48 * mActivity.resources.displayMetrics.density).toInt(),
            ActionBar.LayoutParams.MATCH_PARENT
        )
        return menuIconView
    }

    fun setPropertiesToMenuIconView(
        context: Context,
        menuIconView: View,
        iconId: String,
        badgeCount : Int, iconColor : Int,
        countViewColor : Int, countViewBgColor : Int
    ) {
        // Both ids must be ZCCustomTextViews and the badge background a GradientDrawable, or the
        // casts throw. The background is mutated so recolouring this badge leaves others sharing
        // the drawable unchanged. A count of 0 or less hides the badge; 5 shows "5".
        val icon = menuIconView.findViewById<View>(R.id.actionbar_menu_image) as ZCCustomTextView
        val countTextView = menuIconView.findViewById<View>(R.id.actionbar_notifcation_textview) as ZCCustomTextView
        countTextView.setIsFixedFontSize(true)
        icon.text = iconId
        icon.setTextColor(iconColor)

        countTextView.setTextColor(countViewColor)
        val background = countTextView.background.mutate() as GradientDrawable
        background.setColor(countViewBgColor)
        countTextView.background = background

        if (badgeCount <= 0) {
            countTextView.visibility = View.GONE
        } else {
            countTextView.visibility = View.VISIBLE
            countTextView.text = badgeCount.toString()
        }
    }

    fun openAppInPlayStore(activity: ZCBaseActivity) {
        try {
            val goToMarket = Intent(Intent.ACTION_VIEW)
            goToMarket.data = (Uri.parse("market://details?id=${activity.packageName}"))
            activity.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.generalinfo_choosermessage_choosetocompleteaction)))
        }
    }

    /**
     * Draws a font icon onto a 30dp square bitmap with 4dp rounded corners. The canvas is clipped
     * to the rounded rectangle and filled with iconBgColor, then the glyph is drawn over it. width
     * keeps any fractional pixels while size is truncated to an Int, so the clip rectangle can
     * reach slightly past the bitmap edge.
     */
    fun getFontIconAsBitmap(context: Context, iconUnicode: String, iconBgColor : Int, iconFgColor : Int): Bitmap {
        val width = ZCBaseUtil.dp2pxFloat(30, context)
        val size = ZCBaseUtil.dp2pxFloat(30, context).toInt()
        val cornerRadius = ZCBaseUtil.dp2pxFloat(4, context)
        val iconBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // Starting fully transparent keeps the corners outside the clip transparent.
        iconBmp.eraseColor(0)
        val clipPath = Path()
        clipPath.addRoundRect(RectF(0f, 0f, width, width), cornerRadius, cornerRadius, Path.Direction.CW)
        val canvas = Canvas(iconBmp)
        canvas.clipPath(clipPath)
        canvas.drawColor(iconBgColor)
        val fiDrawable = FontIconDrawable(context, "fonticon.ttf", iconUnicode, 10, iconFgColor, Typeface.BOLD)
        fiDrawable.setBounds(0, 0, size, size)
        fiDrawable.draw(canvas)
        return iconBmp
    }

    /** Method to get the App theme color
     * @return [Int] - theme color
     * */
    fun getAppThemeColorFromContext(context: Context) : Int {
        // The !! throws when getZCAndroidTheme gives no theme for the context;
        // getColorOnAppThemeColor has the same precondition.
        return context.getZCAndroidTheme()!!.colorPrimary
    }

    /** Method to get the App theme text color
     * @return [Int] - theme text color
     * */
    fun getColorOnAppThemeColor(context: Context) : Int {
        return context.getZCAndroidTheme()!!.textColorOnPrimary
    }

    /** Method to get the color int from different types of color
     * @return [Int] - color int
     * */
    fun convertColorFromZCTheme(context: Context, colorStr : String, fallbackColor : Int = Color.WHITE) : Int {
        // Strings starting with "#" are parsed directly and throw IllegalArgumentException when
        // malformed. Strings starting with "theme" take the context theme's primary colour, and
        // anything else returns fallbackColor.
        var colorInt = fallbackColor
        when {
            colorStr.startsWith("#") -> {
                colorInt = Color.parseColor(colorStr)
            }
            colorStr.startsWith("theme") -> {
                colorInt =  context.getZCAndroidTheme()!!.colorPrimary

            }
        }
        return colorInt
    }

    /** Method to get the color int from different types of color
     * @return [Int] - color int*/
    fun parseColor(colorValue: String, defaultColor : Int = 0) : Int {
        // Converts CSS-style hex into forms Color.parseColor accepts, returning defaultColor on
        // failure. "#abc" becomes "#aabbcc". "#abcd" moves the doubled last digit to the front as
        // alpha, giving "#ddaabbcc". "#11223344" in RRGGBBAA order becomes "#44112233". Six-digit
        // forms and colour names pass through unchanged.
        var colorInt = defaultColor
        var color = colorValue
        try {
            if(color.startsWith("#")) {
                when(color.length) {
                    4, 5 -> {
                        var expandedColor = "#"
                        if(color.length == 5) {
                            expandedColor = "#" + color[4] + color[4]
                        }
                        for (index in 1 until 4) {
                            val component = color[index]
                            expandedColor = expandedColor + component + component
                        }
                        color = expandedColor
                    }
                    9 -> {
                        color = "#"+color[7]+color[8]+color.substring(1, 7)
                    }
                }
            }
            colorInt = Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return colorInt
    }

    fun convertNotificationCountIconToLeft(rootLayout: ConstraintLayout) {
        /*
        * Changing icon notification textview position from right to left
        */
        val constraintSet = ConstraintSet()
        // Cloning copies every existing constraint, so only the badge's left anchor is cleared and
        // its right edge is tied to the guideline's left before the set is applied back.
        constraintSet.clone(rootLayout)
        constraintSet.clear(R.id.actionbar_notifcation_textview, ConstraintSet.LEFT)
        constraintSet.connect(R.id.actionbar_notifcation_textview, ConstraintSet.RIGHT, R.id.actionbar_menu_vertical_guideline, ConstraintSet.LEFT)
        constraintSet.applyTo(rootLayout)
    }

    fun requireActivityFromParams(context: Context, asyncProperties : AsyncProperties?): Activity {
        // Returns the Activity found by getActivityFromParams; when none is found, the cast throws
        // ClassCastException instead of returning null.
        return getActivityFromParams(context, asyncProperties) ?: context as Activity
    }

    @Deprecated(message = "")
    fun getActivityFromParams(context: Context, asyncProperties : AsyncProperties?): Activity? {
        val taskInvoker = asyncProperties?.taskInvoker
        when {
            context is Activity -> {
                return context
            }
            taskInvoker != null -> {
                when(taskInvoker) {
                    is ZCFragment -> {
                        return taskInvoker.requireActivity()
                    }
                    is Activity -> {
                        return taskInvoker
                    }
                    else -> {
                        return if(context is Activity) {
                            context
                        } else {
                            null
                        }
                    }
                }
            }
            context is Activity -> {
                return context
            }
            else -> {
                return null
            }
        }
    }

    /**
     * The context is first unwrapped through ContextWrapper layers, so a themed wrapper around an
     * AppCompatActivity still counts. Otherwise the task invoker decides: a Fragment or
     * AppCompatActivity goes through ZCModelSessionUtil, and a ZCCompBasedContainerHelper returns
     * its own component. An IllegalStateException from those lookups is logged and turned into
     * null.
     */
    fun getComponentFromParams(context: Context, fragment: Fragment?, asyncProperties : AsyncProperties?): ZCComponent? {
        try {
            val ctx = unwrapContextForActivity(context) ?: context
            when {
                ctx is AppCompatActivity -> {
                    return ZCModelSessionUtil.getComponent(ctx, fragment)
                }
                asyncProperties?.taskInvoker != null -> {
                    val taskInvoker = asyncProperties.taskInvoker

                    when(taskInvoker) {
                        is Fragment -> {
                            return ZCModelSessionUtil.getComponent(null, taskInvoker)
                        }
                        is AppCompatActivity -> {
                            return ZCModelSessionUtil.getComponent(taskInvoker, null)
                        }
                        is ZCCompBasedContainerHelper -> {
                            return taskInvoker.getZCComponent()
                        }
                        else -> {
                            return null
                        }
                    }
                }
                else -> {
                    return null
                }
            }
        } catch (e: IllegalStateException) {
            Log.e("ZCBaseUtil", "Error while getting current component ::: ${e.message}")
            return null
        }
    }

    /**
     * Same lookup, driven only by the task invoker. The final fallback checks taskInvoker.context
     * directly without unwrapContextForActivity, so a wrapped activity context returns null here.
     */
    fun getComponentFromParams(taskInvoker: ZCTaskInvoker): ZCComponent? {
        when(taskInvoker) {
            is Fragment -> {
                return ZCModelSessionUtil.getComponent(null, taskInvoker)
            }
            is AppCompatActivity -> {
                return ZCModelSessionUtil.getComponent(taskInvoker, null)
            }
            is ZCCompBasedContainerHelper -> {
                return taskInvoker.getZCComponent()
            }
            else -> {
                when(val ctx = taskInvoker.context) {
                    is AppCompatActivity -> {
                        return ZCModelSessionUtil.getComponent(ctx, null)
                    }
                    is ZCCompBasedContainerHelper -> {
                        return ctx.getZCComponent()
                    }
                    else -> {
                        return null
                    }
                }
            }
        }
    }

    fun getCurrentAsyncProperties(): AsyncProperties {
        // Snapshot of the current global loader settings held by ZCBaseUtil; a null loaderText
        // keeps the builder's default text.
        return asyncProperties {
            loaderText = ZCBaseUtil.loaderText ?: loaderText
            loaderType = ZCBaseUtil.loaderType
            showLoading = ZCBaseUtil.showLoading
        }
    }

    /**
     * Null, empty, absolute http(s) and #script URLs (with or without a leading slash, in any
     * case) are returned as they are. "/path" gets the server domain prepended, and "#abc" gets
     * the application URL plus "/" in front. Any other text is left unchanged.
     */
    fun updateToFullUrlIfShortUrl(shortUrl: String?, zcApp : ZCApplication): String? {
        var updatedUrl = shortUrl
        if (!updatedUrl.isNullOrEmpty() && !(updatedUrl.startsWith("https://") || updatedUrl.startsWith("http://")|| updatedUrl.startsWith("#script", true)|| updatedUrl.startsWith("/#script", true))) {
            // 'download url' come with '/' prefix and we append the creator domain url for the user.
            updatedUrl = if (updatedUrl.startsWith("/")) {
                ZCBaseUtil.getCreatorServerDomainWithPrefix() + updatedUrl
            } else if (updatedUrl.startsWith("#")) {
                // 'openUrl' does not come with hostname and we append the complete creator url for user.
                OpenUrlUtil.constructURLForApplication(zcApp) + "/" + updatedUrl
            } else updatedUrl
        }
        return updatedUrl
    }

    /**
     * Follows baseContext through ContextWrapper layers until an Activity turns up; an application
     * context ends at a base context that is neither, giving null.
     */
    fun unwrapContextForActivity(context: Context): Activity? {
        when {
            context is Activity -> {
                return context
            }
            context is ContextWrapper -> {
                return unwrapContextForActivity(context.baseContext)
            }
            else -> {
                return null
            }
        }
    }

    /**
     * The caller must dismiss the returned dialog, since it cannot be cancelled by back or outside
     * taps. The layout is inflated with a themed context so its attributes resolve. After show,
     * the window gets a transparent background and the width and height declared on the loader
     * layout; the !! requires both views to exist in it.
     */
    fun showActionProgressBar(context: Context, loaderText: String): Dialog {
        val themedContext = ContextThemeWrapper(context, R.style.ZohoCreatorTheme)
        return AlertDialog.Builder(themedContext).run {
            val inflater = LayoutInflater.from(themedContext)
            setView(inflater.inflate(R.layout.layout_action_loader, null))
            show().apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                val loaderTextView = findViewById<TextView>(R.id.textViewLoadingProgressBar)
                val loaderActionLayout = findViewById<View>(R.id.relLayoutActionLoader)
                loaderTextView!!.text = loaderText

                window?.run {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                    val lp = WindowManager.LayoutParams()
                    lp.copyFrom(attributes)
                    lp.width = loaderActionLayout!!.layoutParams.width
                    lp.height = loaderActionLayout.layoutParams.height
                    attributes = lp
                }
            }
        }
    }

    /**
     * Copies type, and when both are ZCComponents also the icon, default date, location, map,
     * notification, inline and query-inclusion settings; a null on either side does nothing. App,
     * name, link name and query string are not copied.
     */
    fun setComponentProperties(fromComponent: NavigableComponent?, zcComponent:NavigableComponent?) {
        if (fromComponent != null && zcComponent != null) {
            zcComponent.type = fromComponent.type
            if (fromComponent is ZCComponent && zcComponent is ZCComponent) {
                zcComponent.iconClassName = fromComponent.iconClassName
                zcComponent.setDefaultDate(fromComponent.getDefaultDate())
                zcComponent.isCustomLocation = fromComponent.isCustomLocation
                zcComponent.mapRadius = fromComponent.mapRadius
                zcComponent.distanceUnit = fromComponent.distanceUnit
                zcComponent.latitude = fromComponent.latitude
                zcComponent.longitude = fromComponent.longitude
                zcComponent.isNotificationEnabled = fromComponent.isNotificationEnabled
                zcComponent.isInlineComponent = (fromComponent.isInlineComponent)
                zcComponent.isNeedToIncludeQueryAlways = fromComponent.isNeedToIncludeQueryAlways
            }
        }
    }

    /**
     * True only when both components exist, both apps have the same non-null owner and link name,
     * the component link names match and isParamsAreEquals agrees.
     */
    fun isSameComponentOpenedFromOpenUrl(openUrlZCComponent : NavigableComponent?, zcComponent : NavigableComponent?): Boolean {
        return  openUrlZCComponent != null && zcComponent != null &&
                openUrlZCComponent.zcApp.appOwner != null && openUrlZCComponent.zcApp.appOwner == zcComponent.zcApp.appOwner &&
                openUrlZCComponent.zcApp.appLinkName != null && openUrlZCComponent.zcApp.appLinkName == zcComponent.zcApp.appLinkName &&
                openUrlZCComponent.linkName == zcComponent.linkName && isParamsAreEquals(openUrlZCComponent, zcComponent)
    }

    /**
     * Two non-ZCComponents count as equal and a mix counts as unequal. Two ZCComponents need the
     * same query string, with null and "" treated as equal, and forms must also share the same
     * form next URL.
     */
    private fun isParamsAreEquals(openUrlZCComponent : NavigableComponent, zcComponent : NavigableComponent): Boolean {
        val isOpenUrlComponentZCComponent = openUrlZCComponent is ZCComponent
        val isZCComponentComponentZCComponent = zcComponent is ZCComponent

        if (!isOpenUrlComponentZCComponent && !isZCComponentComponentZCComponent) {
            return true
        }
        if (isOpenUrlComponentZCComponent && isZCComponentComponentZCComponent) {
            val openUrlComp = openUrlZCComponent as ZCComponent
            val comp = zcComponent as ZCComponent
            return (TextUtils.isEmpty(openUrlComp.queryString) && TextUtils.isEmpty(comp.queryString)
                    || openUrlComp.queryString != null && openUrlComp.queryString == comp.queryString) &&
                    (if (ZCComponentType.FORM == openUrlComp.type) openUrlComp.getFormZCNextUrl() == comp.getFormZCNextUrl() else true)
        }
        return false
    }

    /**
     * Sets the app-memory-not-cleared flag, optionally marks the app as started, then records the
     * device locale.
     */
    fun setAppStartupVariablesDuringLaunchActivity(setAppStartedProperty: Boolean) {
        ZOHOCreator.setIsAppMemoryNotCleared(true)
        if (setAppStartedProperty) {
            ZCBaseUtil.setAppStarted(true)
        }
        setDeviceLocaleFromSystem()
    }

    fun setDeviceLocaleFromSystem() {
        // Takes the first system locale rather than the app context's, so an in-app language
        // override is not picked up.
        val locale = Resources.getSystem().configuration.locales.get(0)
        ZOHOCreator.deviceLocale = locale
    }

    /**
     * Uses the framework AlertDialog, not the AppCompat one. The dialog cannot be cancelled, so
     * the caller must dismiss it; the text is set only when the layout has the view.
     */
    fun showLoadingDialogForClosingAccount(context: Context, progressText: String): android.app.AlertDialog {
        val alertDialog = android.app.AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val progressLayout = inflater.inflate(R.layout.signing_out_progress_dialog_layout, null)
        alertDialog.setView(progressLayout)
        val progressDialog = alertDialog.show()
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        val progressTextView = progressDialog.findViewById<ZCCustomTextView>(R.id.signingout)
        progressTextView?.run {
            setText(progressText)
        }
        return progressDialog
    }

    /**
     * True only for the IMAGE and IMAGE_MULTI_FILE field types; every other type returns false.
     */
    fun isDifferentSizeDownloadSupportedForFieldType(fieldType: ZCFieldType) : Boolean {
        return fieldType == ZCFieldType.IMAGE || fieldType == ZCFieldType.IMAGE_MULTI_FILE
    }

    fun setAlertDialogListViewSelector(listView: ListView, context : Context) {
        // listview item selection on long press in dialog not coming only with the below piece
        // if the default selector is not set as 'stateListDrawable' for listViews
        // NOTE: ensure and set a proper default color to selector, here, 'transparent' color is used to keep it invisible.
        val drawable = StateListDrawable()
        // StateListDrawable uses the first state set that matches, so the empty set, which matches
        // everything, must stay after the pressed state.
        drawable.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(ZCBaseUtil.getThemeColor(context)))
        drawable.addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
        listView.selector = drawable
    }

    fun notifyFeatureTestingHeadersAddedIfRequired(context: Context) {
        // Shows the toast once while the feature-testing headers stay enabled.
        if(ZOHOCreator.isFeatureTestingHeadersEnabled() && !isFeatureTestingPropertyEnabledCaseNotified) {
            Toast.makeText(context, "Testing Features Enabled", Toast.LENGTH_SHORT).show()
            isFeatureTestingPropertyEnabledCaseNotified = true
        }
    }

    /**
     * The toast reflects the old value: when it was true, the option is now disabled and the toast
     * says so.
     */
    fun toggleDeveloperOption(context: Context, showToastMsg : Boolean = true) {
        val developerOptionEnabled = context.getSharedPreferences(PREF__LOGIN, Context.MODE_PRIVATE).getBoolean(
            PREF_KEY__LOGIN__IS_DEVELOPER_OPTION_ENABLED, false
        )
        enableOrDisableDeveloperOptions(context, !developerOptionEnabled)

        if(showToastMsg) {
            Toast.makeText(
                context,
                if (developerOptionEnabled) "Developer option disabled" else "Developer option enabled",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun enableOrDisableDeveloperOptions(context: Context, isEnabled: Boolean) {
        // apply saves asynchronously. Disabling also turns off the feature-testing headers and
        // resets the toast flag, while enabling leaves the headers as they are.
        context.getSharedPreferences(PREF__LOGIN, Context.MODE_PRIVATE).edit().putBoolean(PREF_KEY__LOGIN__IS_DEVELOPER_OPTION_ENABLED, isEnabled).apply()
        if(!isEnabled) {
            ZOHOCreator.enableOrDisableFeatureTestingHeaders(context, false)
            isFeatureTestingPropertyEnabledCaseNotified = false // reset for next case when it is re-enabled
        }
    }

    /**
     * Priority: the ID passed in the activity's intent, then a parent ID from an embedding
     * fragment, then the fragment's own ID, then the activity's; null when none applies.
     */
    fun getZCScreenTrackingID(activity: Activity, fragment: Fragment?): AnalyticsConstants.ZCScreenTrackingIDHolder? {
        val screenTrackingID = activity.intent.getParcelableExtra<AnalyticsConstants.ZCScreenTrackingIDHolder>(INTENT_ZC_SCREEN_TRACKING_ID)
        if(screenTrackingID != null) {
            return screenTrackingID
        }
        if(fragment is AnalyticSupportedScreenEmbedHelper) {
            val parentScreenTrackingID = fragment.getParentScreenTrackingIDHolder()
            if(parentScreenTrackingID != null) {
                return parentScreenTrackingID
            }
        }
        return when {
            fragment is ZCFragment && fragment.screenTrackingIDHolder != null -> {
                fragment.screenTrackingIDHolder
            }
            activity is ZCBaseActivity -> {
                return activity.screenTrackingIDHolder
            }
            else -> {
                null
            }
        }
    }

    /**
     * Negative sizes return default. Both sides must be strictly below a threshold to use it:
     * 200x100 gives "220", 200x300 gives "710", 220x100 gives "710", and 800x100 gives "1310".
     */
    fun getOptimalImageResolution(width: Int, height: Int, default: String): String {
        return when {
            width < 0 || height < 0 -> default
            width < REPORT_IMAGE_DOWNLOAD_RESOLUTION_SIZE_LOW && height < REPORT_IMAGE_DOWNLOAD_RESOLUTION_SIZE_LOW -> "220"
            width < REPORT_IMAGE_DOWNLOAD_RESOLUTION_SIZE_MEDIUM && height < REPORT_IMAGE_DOWNLOAD_RESOLUTION_SIZE_MEDIUM -> "710"
            else -> "1310"
        }
    }
    /**
     * System components are handed to the application dashboard helper. A ZCComponent is launched
     * in the activity that chooseActivity picks for its type, with a new component session id in
     * the intent. Inside an app-based container the app session id is added and the component
     * session is created under it, which requires appSessionId to be non-null. False means nothing
     * was started.
     */
    fun startComponentIntentForSDK(activity: Activity, fragment: Fragment?, component: NavigableComponent): Boolean {
        if(component is SystemComponent) {
            val applicationDashboardHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java)
            if(applicationDashboardHelper != null) {
                return applicationDashboardHelper.startComponentIntentForSDK(activity, fragment, component)
            }
        } else if(component is ZCComponent) {
            val activityToLaunch : Class<*>? = ZCBaseUtil.chooseActivity(component.type)
            if(activityToLaunch != null) {
                val intent = Intent(activity, activityToLaunch)

                val zcComponentSessionId = if (activity is ZCAppBasedContainerHelper) {
                    activity.addZCAppSessionId(intent)
                    ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(activity.appSessionId!!, component) .objSessionId
                } else {
                    ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(component).objSessionId
                }

                intent.putExtra(INTENT_ZC_COMPONENT_SESSION_ID, zcComponentSessionId)
                activity.startActivity(intent)
                return true
            }
        }
        return false
    }

    /**
     * Callback for showAlertDialogForShowingOptions; it is invoked before the dialog is dismissed.
     */
    interface OnOptionClickedListener {

        fun onOptionClick(valueAndIconPair : ValueAndIconPair)
    }
}
