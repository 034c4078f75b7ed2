/*
 * Takes a deep-link URL, either from an intent extra or as a Uri, parses it with
 * DeepLinkingUrlParser, and sends the user to the screen it names. The type of the parsed model
 * chooses the route. Custom-app links may first switch the default server domains, force a
 * sign-out or start an automation login. Creator and Zoho One links open a dashboard, a password
 * screen or a component through DefaultOpenUrlHandler. When no user is signed in, the link is
 * packed into a bundle and the app's launcher activity is restarted with it. Failed access checks
 * and unsupported links throw DeepLinkingHandlerException subclasses, which the private dispatcher
 * catches and turns into an alert dialog or an external URL open.
 */
package com.zoho.creator.a.deeplinking

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.a.CreatorOAuthProvider
import com.zoho.creator.a.CreatorOAuthUtil
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.ZohoCreatorDashBoardActivity
import com.zoho.creator.a.utils.AutomationUtil
import com.zoho.creator.a.utils.CustomerPortalUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.DefaultOpenUrlHandler
import com.zoho.creator.ui.base.LoadWebViewActivity
import com.zoho.creator.ui.base.OpenUrlAsyncCallHandling
import com.zoho.creator.ui.base.OpenUrlUtil
import com.zoho.creator.ui.base.OpenUrlUtil.BaseUrlInfo
import com.zoho.creator.ui.base.OpenUrlUtil.Callback
import com.zoho.creator.ui.base.OpenUrlUtil.OpenUrlClientHelper
import com.zoho.creator.ui.base.OpenUrlUtil.OpenUrlInfo
import com.zoho.creator.ui.base.TaskCompleteListener
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorDelegate
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Bound to one hosting activity; many paths finish that activity, so an instance serves at most
 * one navigation. currentApplication goes to both the parser and DefaultOpenUrlHandler, and
 * isCustomerPortalFlow only affects how checkForAccess compares hosts.
 */
class DeepLinkingUrlHandler(
    private val activity: AppCompatActivity,
    private val currentApplication: ZCApplication?,
    private val isCustomerPortalFlow: Boolean,
    internal val asyncProperties: AsyncProperties
) {
    private val mainThreadCoroutine = CoroutineScope(Dispatchers.Main)
    /**
     * Optional hook that can take over the confirm or reset password screen before the built-in
     * web view is used.
     */
    var listener: Listener? = null

    /**
     * Returns true only when the intent carries a non-empty "DEEP_LINKING_URL" extra, and it
     * reports true even when the parser later rejects the URL. Callers can use false to fall back
     * to their normal start-up.
     */
    fun handle(intent: Intent): Boolean {
        val urlString=intent.getStringExtra("DEEP_LINKING_URL")
        return if (!urlString.isNullOrEmpty()) {
            handle(OpenUrlUtil.fixAndParseUrl(urlString))
            true
        } else {
            false
        }
    }

    /**
     * Analytics are sent before parsing, so shortcut launches are counted even when the parser
     * returns null and the method quietly does nothing.
     */
    fun handle(uri: Uri) {

        sendAnalytics(uri)
        //parse url
        val urlDataModel = DeepLinkingUrlParser(currentApplication).parse(uri) ?: return
        //handle url
        handle(urlDataModel)
    }

    /**
     * This is the only catch for DeepLinkingHandlerException. Every exception thrown synchronously
     * by the handlers below, including wrapInBundle and checkForAccess, ends up in
     * handleException. A model of any other type is ignored.
     */
    private fun handle(urlDataModel: DeepLinkingUrlDataModel) {
        try {
            // A ZohoOneDeepLinkingUrlModel is checked before CreatorDeepLinkingUrlDataModel, so
            // its inner creatorModel is what gets handled.
            if (urlDataModel is CustomDeepLinkingUrlDataModel) {
                handleCustomDeepLinkingModel(urlDataModel)
            } else if (urlDataModel is ZohoOneDeepLinkingUrlModel) {
                handleCreatorDeepLinkingModel(urlDataModel.creatorModel)
            } else if (urlDataModel is CreatorDeepLinkingUrlDataModel) {
                handleCreatorDeepLinkingModel(urlDataModel)
            }
        } catch (ex: DeepLinkingHandlerException) {
            handleException(ex)
        }
    }

    /**
     * Reads the launch flags from the activity's own intent, not from the Uri. Nothing is sent
     * unless the scheme is "zohocreatorappshortcuts" or the intent is marked as an app or pinned
     * shortcut.
     */
    private fun sendAnalytics(uri: Uri) {
        val intent=activity.intent
        val isAppShortcutIntent=intent!=null&&intent.getBooleanExtra("Is_App_Shortcut_Intent",false)
        val isPinnedShortcutIntent=intent!=null&&intent.getBooleanExtra("Is_Pinned_Shortcut_Intent",false)
        val scheme = uri.scheme
        val fragmentId = uri.fragment

        if ((scheme != null && scheme == "zohocreatorappshortcuts")||isAppShortcutIntent||isPinnedShortcutIntent) {
            if (fragmentId != null) {
                val propMap = HashMap<String, String>(1)
                // Example: fragment "Report:abc" records event 6000 with Type=Report. A fragment
                // that matches none of the three prefixes still records 6000, but with an empty
                // map.
                if (fragmentId.startsWith("Form:")) {
                    propMap["Type"] = "Form"
                } else if (fragmentId.startsWith("Report:")) {
                    propMap["Type"] = "Report"
                } else if (fragmentId.startsWith("Page:")) {
                    propMap["Type"] = "Page"
                }
                ZOHOCreator.addJAnalyticsEvent(6000, propMap)
            }else if(isPinnedShortcutIntent){
                ZOHOCreator.addJAnalyticsEvent(6001)
            }else{
                ZOHOCreator.addJAnalyticsEvent(6000)
            }
        }
    }

    /**
     * Both mismatch dialogs finish the activity when their neutral button is pressed. The two URL
     * exceptions hand the raw URL to the external URL handler in the same window, and any other
     * subclass is dropped silently.
     */
    private fun handleException(ex: DeepLinkingHandlerException){
            val alertDialog: AlertDialog
            if (ex is DifferentPortalAccessException) {
                val msg = activity.resources.getString(
                    R.string.sectionlist_errormessage_differentportalindeeplinking,
                    ex.currentPortalUrl, ex.portalUrl
                )
                alertDialog = ZCBaseUtil.showAlertDialog(activity, msg, "")
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                    alertDialog.dismiss()
                    activity.finish()
                }
            } else if (ex is DifferentServerApplicationException) {
                // The message names both servers only when the link's host is a supported live
                // domain. For any other host the user sees a generic "unable to open" message.
                val msg: String = if (ZOHOCreator.isSupportedLiveServerDomain(ex.host)) {
                    activity.resources.getString(
                        R.string.sectionlist_errormessage_differentportalindeeplinking,
                        ex.currentServerUrl, ex.host
                    )
                } else {
                    activity.resources.getString(R.string.commonerror_message_unabletoopenthespecifiedscreen)
                }
                alertDialog = ZCBaseUtil.showAlertDialog(activity, msg, "")
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                    alertDialog.dismiss()
                    activity.finish()
                }
            } else if (ex is UnSupportedUrlException) {
                ZCBaseUtil.handleExternalURL(activity, ex.url, 0, null, ZCOpenUrl.WindowType.SAME_WINDOW)
            } else if (ex is UnknownUrlException) {
                ZCBaseUtil.handleExternalURL(activity, ex.url, 0, null, ZCOpenUrl.WindowType.SAME_WINDOW)
            }
    }

    /**
     * While signed in, the link either opens after an access check or triggers a forced sign-out.
     * While signed out, the server config first resets the default domains so that login happens
     * against the link's server.
     */
    private fun handleCustomDeepLinkingModel(urlModel: CustomDeepLinkingUrlDataModel) {
        val appConfig = urlModel.appConfig
        if (ZOHOUser.isUserLoggedIn()) {
            if(appConfig.commonConfig?.forceLogout != true) {
                val creatorUrlInfo = urlModel.creatorUrlInfo
                // A null creatorUrlInfo while signed in means nothing is opened and the activity
                // stays as it is.
                if (creatorUrlInfo != null) {
                    checkForAccess(creatorUrlInfo)
                    handleCreatorUrlInfo(creatorUrlInfo)
                }
            }else{
                // The portal URL argument is passed empty, and the method itself does not read it.
                signOutWithoutConsentAndOpenPortalURL("",appConfig,urlModel.creatorUrlInfo);
            }
        } else {
            val serverConfig = appConfig.serverConfig
            if (serverConfig != null) {
                if (serverConfig is CreatorServerConfig) {
                    // Both accounts and Creator domains are derived from the config URLs with
                    // getDomainFromUrl.
                    ZOHOCreator.setDefaultAccountsDomain(
                        ZOHOCreator.getDomainFromUrl(
                            serverConfig.accountsUrl
                        )
                    )
                    ZOHOCreator.setDefaultCreatorDomain(
                        ZOHOCreator.getDomainFromUrl(
                            serverConfig.creatorUrl
                        )
                    )
                } else if (serverConfig is PortalServerConfig) {
                    // A portal config may have no accounts URL. In that case the existing accounts
                    // domain is kept and only the Creator domain follows the portal URL.
                    if (serverConfig.accountsUrl != null) {
                        ZOHOCreator.setDefaultAccountsDomain(
                            ZOHOCreator.getDomainFromUrl(
                                serverConfig.accountsUrl
                            )
                        )
                    }
                    ZOHOCreator.setDefaultCreatorDomain(
                        ZOHOCreator.getDomainFromUrl(
                            serverConfig.portalUrl
                        )
                    )
                }
                // The OAuth provider is re-initialised only after the domains change, so that it
                // picks up the new defaults.
                CreatorOAuthUtil.getOAuthProvider().initWithBaseURL(activity,null)
            }
            // Automation login takes priority. Only when no automation config exists does the
            // normal relaunch-with-bundle path run.
            val hasAutomationHandled=handleAutomationLogin(appConfig, urlModel.creatorUrlInfo)
            if(!hasAutomationHandled) {
                handleIfNotUserSignedIn(urlModel)
            }
        }
    }

    /**
     * Password links are rejected when signed in but opened when signed out, while unsupported
     * links are rejected in both states.
     */
    private fun handleCreatorDeepLinkingModel(urlModel: CreatorDeepLinkingUrlDataModel){
        if (ZOHOUser.isUserLoggedIn()) {
            // The access check runs before the type switch, so a dashboard link to another server
            // is still blocked.
            checkForAccess(urlModel.urlInfo)
            val urlInfo=urlModel.urlInfo
            if(urlInfo is CreatorDashboardUrl){
                openDashboard(urlInfo.workSpaceName)
            }else if (urlInfo is ConfirmOrResetPasswordUrlInfo) {
                throw UnSupportedUrlException(urlInfo.openUrlString)
            }else if (urlInfo is UnSupportedUrl) {
                throw UnSupportedUrlException(urlInfo.openUrlString)
            }else{
                handleCreatorUrlInfo(urlInfo)
            }
        }else{
            val urlInfo=urlModel.urlInfo
            if (urlInfo is ConfirmOrResetPasswordUrlInfo) {
                openConfirmOrResetPasswordScreen(urlInfo)
            }else if (urlInfo is UnSupportedUrl) {
                throw UnSupportedUrlException(urlInfo.openUrlString)
            }else {
                handleIfNotUserSignedIn(urlModel)
            }
        }
    }

    /**
     * Builds a one-off OpenUrlClientHelper whose callback shares the asyncProperties passed in,
     * then delegates the actual navigation to DefaultOpenUrlHandler.
     */
    private fun handleCreatorUrlInfo(urlInfo: BaseUrlInfo){
        if (urlInfo is UnSupportedUrl) {
            throw UnSupportedUrlException(urlInfo.openUrlString)
        } else {
            // Sets a global theme value before opening, which affects every screen that reads
            // ZCTheme.layoutType afterwards.
            ZCTheme.layoutType = 1
            val openUrlClientHelper = OpenUrlClientHelper(activity)
            // Captured by the listener below and read later by handleUnableToOpenUrl. The listener
            // replaces any one already set on asyncProperties.
            var exceptionInExecution: ZCException? = null
            asyncProperties.setTaskCompleteListener(object : TaskCompleteListener {
                override fun onTaskComplete(exception: ZCException?) {
                    exceptionInExecution = exception
                }
            })
            openUrlClientHelper.callback = object : Callback {
                override val imageCallback: ZCBaseUtil.DownloadImageCallback?
                    get() = null

                override fun handleUnHandledUrl(url: String): Boolean {
                    return false
                }

                override fun handleUnableToOpenUrl(url: String?): Boolean {
                    // Returns true only when the last completed task reported an exception of type
                    // 5. Before any task completes the value is null, which gives false.
                    return exceptionInExecution?.type == 5
                }

                override fun performActionIfUnableToOpenUrl() {

                }

                override val asyncCallback = object:OpenUrlAsyncCallHandling.Callback {
                    override fun getAsyncProperties(viewModel: BaseViewModel): AsyncProperties {
                        return asyncProperties
                    }

                    override val viewModel: BaseViewModel?
                        get() = null
                }
            }

            // Forces the target to open in the current window, whatever window type the parser
            // set.
            urlInfo.windowType = ZCOpenUrl.WindowType.SAME_WINDOW
            DefaultOpenUrlHandler(
                currentApplication, openUrlClientHelper, OpenUrlInterceptorDelegate(
                    activity,
                    null,
                    null
                ),null
            ).handle(urlInfo)
        }
    }
    /**
     * Returns true when an automation config exists, after it has stored the domain and automation
     * preferences, switched to OAuth provider 3 and relaunched the app. The cast below requires
     * the server config to be a CreatorServerConfig whenever automationConfig is present,
     * otherwise a ClassCastException is thrown.
     */
    private fun handleAutomationLogin(
        appConfig: AppConfig,
        urlInfo: BaseUrlInfo?
    ): Boolean {
        val automationConfig = appConfig.automationConfig
        if (automationConfig != null) {
            val serverConfig=appConfig.serverConfig as CreatorServerConfig
            AutomationUtil.setCreatorDomainPref(
                activity,
                ZOHOCreator.getDomainFromUrl(serverConfig.accountsUrl),
                ZOHOCreator.getDomainFromUrl(serverConfig.creatorUrl)
            )
            AutomationUtil.setAutomationPref(
                activity,
                automationConfig.serverUrl,
                automationConfig.userName
            )

            // The provider is switched before init so that init runs on the automation provider.
            CreatorOAuthUtil.setDefaultOAuthProvider(3)
            CreatorOAuthUtil.getOAuthProvider().init(activity)

            initiateAutomationLogin(automationConfig, null, urlInfo)
            return true
        }
        return false
    }

    /**
     * The three flags start the dashboard as the root of a fresh task. Finishing the activity
     * afterwards removes it from history. A null workspace is still put as the extra.
     */
    private fun openDashboard(workspace: String?){
        val intent = Intent(activity, ZohoCreatorDashBoardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(
            "WORKSPACE_NAME",
            workspace
        )
        activity.startActivity(intent)
        activity.finish()
    }

    private fun openConfirmOrResetPasswordScreen(urlInfo:ConfirmOrResetPasswordUrlInfo) {
        // A listener returning true consumes the link, and the activity is then neither replaced
        // nor finished.
        if (listener?.openConfirmOrResetPasswordScreen(urlInfo) == true) {
            return;
        }
        val intent = Intent(activity, LoadWebViewActivity::class.java)
        intent.putExtra("URL_STRING", urlInfo.openUrlString)
        intent.putExtra("IS_FROM_PORTAL_CONFIRM_PASSWORD", true)

        // For a confirm link the extra is the mobile portal URL built from domain and app link
        // name. For a reset link the raw domain is used, and only when it is not an old portal
        // domain.
        when (urlInfo) {
            is ConfirmPasswordUrlInfo -> {
                intent.putExtra(
                    "CUSTOMERPORTALMOBILEAPPID", CustomerPortalUtil.getMobilePortalUrl(
                        urlInfo.urlDomain,
                        urlInfo.appLinkName
                    )
                )
            }
            is ResetPasswordUrlInfo -> {
                if (!CustomerPortalUtil.isOldPortalDomain(urlInfo.urlDomain)) {
                    intent.putExtra("CUSTOMERPORTALMOBILEAPPID", urlInfo.urlDomain)
                }
            }
        }
        activity.startActivity(intent)
        activity.finish()
    }
    /**
     * Checks nothing when signed out. Throws DifferentPortalAccessException or
     * DifferentServerApplicationException when the link points at another portal or server. A null
     * host skips the check.
     */
    private fun checkForAccess(urlInfo: BaseUrlInfo) {
        if (ZOHOUser.isUserLoggedIn()) {
            var host: String?=null
            var appLinkName: String?=null
            if(urlInfo is OpenUrlInfo){
                host=urlInfo.host
                appLinkName=urlInfo.appLinkName
            }else{
                // Example: a URL with path "/owner/app/form" gives segments owner, app, form, so
                // appLinkName is "app". With a single segment the value is null.
                val parsedUrl = Uri.parse(urlInfo.openUrlString)
                host = parsedUrl.authority
                val pathArr = parsedUrl.pathSegments
                appLinkName = pathArr.getOrNull(1)
            }
            if(host!=null) {
                if (isCustomerPortalFlow) { //both url and App need to match
                    val appConfig = ZOHOCreator.getZCPortalFromAppConfig()
                    // Without a portal app config the portal flow performs no check at all.
                    if (appConfig != null) {
                        // On a Creator-style host, both host and app link name must equal the
                        // configured portal. On any other host, for example a custom domain,
                        // matching the host alone is enough.
                        if (host.contains(".zohocreator.") || host.contains(".localzohocreator.")) {
                            if (appLinkName.isNullOrEmpty()) {
                                throw UnknownUrlException(urlInfo.openUrlString)
                            } else {
                                // The force-unwraps assume the configured portal has both a domain
                                // and an app link name whenever a host comparison is reached.
                                if (host != appConfig.portalDomainWithoutPrefix || appLinkName != appConfig.appLinkName) {
                                    val portalUrl =
                                        CustomerPortalUtil.getMobilePortalUrl(host, appLinkName)
                                    val currentPortalUrl = CustomerPortalUtil.getMobilePortalUrl(
                                        appConfig.portalDomainWithoutPrefix!!, appConfig.appLinkName!!
                                    )
                                    throw DifferentPortalAccessException(
                                        portalUrl, currentPortalUrl
                                    )
                                }
                            }
                        } else {
                            if (host != appConfig.portalDomainWithoutPrefix) {
                                throw DifferentPortalAccessException(
                                    host, appConfig.portalDomainWithoutPrefix!!
                                )
                            }
                        }
                    }
                } else { //only matching server domain is sufficient
                    // Outside portal flow any app on the same server is allowed, and the error
                    // carries the current server with its prefix for the dialog message.
                    if (!ZOHOCreator.isCreatorSameServerUrl(host)) {
                        throw DifferentServerApplicationException(
                            host, ZCBaseUtil.getCreatorServerDomainWithPrefix()
                        )
                    }
                }
            }
        }
    }
    /**
     * Relaunches the app's launcher activity in a clean task. When a bundle is built, it carries
     * the link so the launcher receives it as extras. wrapInBundle may throw
     * UnSupportedUrlException, which reaches handleException.
     */
    private fun handleIfNotUserSignedIn(dataModel: DeepLinkingUrlDataModel) {
        val bundle =
            if (dataModel is CustomDeepLinkingUrlDataModel) {
                wrapInBundle(dataModel.creatorUrlInfo)
            } else if (dataModel is CreatorDeepLinkingUrlDataModel) {
                wrapInBundle(dataModel.urlInfo)
            } else {
                null
            }
        val packageManager = activity.packageManager
        val intentToUse = packageManager.getLaunchIntentForPackage(
            activity.getApplicationContext().getPackageName()
        )
        if (bundle != null) {
            // getLaunchIntentForPackage can return null, and the force-unwrap then throws instead
            // of relaunching.
            intentToUse!!.putExtras(bundle)
        }
        intentToUse!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intentToUse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intentToUse.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The activity is finished before starting the new one, and overridePendingTransition(0,
        // 0) suppresses the switch animation.
        activity.finish()
        activity.startActivity(intentToUse)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Always stores the server URL when info is present, then adds the link and, for open-URL and
     * unhandled links, a mobile portal id. It returns null for null info or any other type, so the
     * relaunch then carries no extras at all.
     */
    private fun wrapInBundle(creatorUrlInfo:BaseUrlInfo?): Bundle? {
        val bundle = Bundle()
        if (creatorUrlInfo != null) {
            bundle.putString(
                "DEEPLINKING_SERVER_URL",
                getServerUrlFromUrl(creatorUrlInfo.openUrlString)
            )
        }
        if(creatorUrlInfo is OpenUrlInfo){
            bundle.putString("DEEP_LINKING_URL", creatorUrlInfo.openUrlString )
            // The host is force-unwrapped, so an OpenUrlInfo without a host throws here.
            val mobilePortalUrl=CustomerPortalUtil.getMobilePortalUrl(creatorUrlInfo.host!!,creatorUrlInfo.appLinkName)
            bundle.putString("CUSTOMERPORTALMOBILEAPPID",mobilePortalUrl)
            return bundle
        }else if(creatorUrlInfo is CreatorDashboardUrl){
            bundle.putString("DEEP_LINKING_URL", creatorUrlInfo.openUrlString )
            return bundle
        }else if(creatorUrlInfo is UnSupportedUrl){
            throw  UnSupportedUrlException(creatorUrlInfo.openUrlString)
        }else if(creatorUrlInfo is OpenUrlUtil.UnHandledUrl){
            bundle.putString("DEEP_LINKING_URL", creatorUrlInfo.openUrlString)
            val parsedUri = Uri.parse(creatorUrlInfo.openUrlString)
            // Example: path "/owner/app" gives appLinkName "app". A path with fewer than two
            // segments gives "".
            val appLinkName = if (parsedUri.pathSegments.size >= 2) parsedUri.pathSegments[1] else ""
            val host = parsedUri.host
            val mobilePortalUrl=CustomerPortalUtil.getMobilePortalUrl(host!!,appLinkName)
            bundle.putString("CUSTOMERPORTALMOBILEAPPID",mobilePortalUrl)
            return bundle;
        }
        return null
    }
    /**
     * Implementations return true after showing their own password screen, which stops the default
     * web view launch.
     */
    interface Listener {
        fun openConfirmOrResetPasswordScreen(urlInfo:ConfirmOrResetPasswordUrlInfo): Boolean
    }

    /**
     * Signs out without asking for consent. On success it either starts automation login or
     * relaunches the launcher component in a clean task. Runs asynchronously, outside the
     * dispatcher's try block.
     */
    private fun signOutWithoutConsentAndOpenPortalURL(
        mobilePortalUrl: String,
        appConfig: AppConfig,
        urlInfo: BaseUrlInfo?
    ) {
        MobileUtil.signOut(activity, false, true, object : CreatorOAuthProvider.OAuthLogoutListener {
            override fun onLogoutSuccess() {
                val hasAutomationHandled=handleAutomationLogin(appConfig, urlInfo)
                if(hasAutomationHandled) {
                    return;
                }
                val packageManager = activity.packageManager
                val mainActivityIntent = packageManager.getLaunchIntentForPackage(activity.getApplicationContext().packageName)
                // Only the component of the launch intent is copied, so no link extras travel with
                // this relaunch.
                val appLaunchIntent = Intent().setComponent(mainActivityIntent!!.component)
                appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(appLaunchIntent)
                activity.overridePendingTransition(0, 0)
            }

            // On failure the user stays signed in and the activity is left open behind a plain
            // alert.
            override fun onLogoutFailed() {
                ZCBaseUtil.showAlertDialog(activity, "Logout Failed", "")
            }
        })
    }

    /**
     * Relaunches the launcher activity with only the link URL as an extra, when there is one. The
     * mobilePortalUrl parameter is not read.
     */
    private fun initiateAutomationLogin(automationConfig:AutomationConfig,mobilePortalUrl: String?,urlInfo: BaseUrlInfo?){
        val packageManager = activity.packageManager
        val appLaunchIntent = Bundle()
        if(urlInfo != null) {
            appLaunchIntent.putString(
                "DEEP_LINKING_URL",
                (urlInfo.openUrlString)
            )
        }
        val mainActivityIntent = packageManager.getLaunchIntentForPackage(activity.getApplicationContext().packageName)
        mainActivityIntent!!.putExtras(appLaunchIntent);
        mainActivityIntent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        mainActivityIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mainActivityIntent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(mainActivityIntent)
        activity.overridePendingTransition(0, 0)
        // Here finish runs after startActivity, the reverse of the order in
        // handleIfNotUserSignedIn.
        activity.finish()
    }
    companion object {
        /**
         * Checks only that the key is present, so an empty or null value still counts.
         */
        fun isDeepLinkingBundleExists(intent: Intent): Boolean {
            return intent.hasExtra("DEEP_LINKING_URL")
        }
        fun getServerUrlFromUrl(urlString: String):String {
            val parsedUri = Uri.parse(urlString)
            return if(parsedUri.scheme.equals("https",false) || parsedUri.scheme.equals("http",false)){
                parsedUri.scheme + "://" + parsedUri.authority
            }else{
                "https://" + parsedUri.authority
            }
        }
    }
}
