/*
 * Resolves a ZCOpenUrl into a parsed URL kind and acts on it for one host activity. parse runs the
 * parser and may hand a same-window chain to the interceptor; anything not taken goes through
 * handle. handle routes Creator URLs to component, dashboard, approval summary or script-action
 * handling, downloads image URLs, and passes unmapped URLs to the client callback or the external
 * URL handler. The interceptor delegate gets the first chance at most launches and closes. After
 * each action, the helper's remaining URL list is continued, either in the launched component, in
 * the same window, or through handleRemainingOpenUrlList.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.OpenUrlUtil.BaseUrlInfo
import com.zoho.creator.ui.base.OpenUrlUtil.ImageDownloadUrl
import com.zoho.creator.ui.base.OpenUrlUtil.MobileImageDownloadUrl
import com.zoho.creator.ui.base.OpenUrlUtil.OpenUrlInfo
import com.zoho.creator.ui.base.OpenUrlUtil.UnHandledUrl
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorDelegate
import com.zoho.creator.ui.base.util.CommonModelUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import java.io.Serializable

/**
 * Bound to the single activity held by openUrlHelper. Its window-state fields are read from that
 * activity's intent once, at construction, so later changes to the intent are not seen by them.
 */
class DefaultOpenUrlHandler(
    private val currentApplication: ZCApplication?,
    private val openUrlHelper: OpenUrlUtil.OpenUrlClientHelper,
    private val openUrlInterceptorDelegate: OpenUrlInterceptorDelegate,
    private val htmlTag: ZCHtmlTag?,
) {
    companion object {
        const val TAG = "OpenUrlHandler"
    }

    /**
     * The parser gets the handler's htmlTag; openComponentScreen later reads htmlTag back from the
     * parsed info rather than from this field.
     */
    private val openUrlParser = DefaultOpenUrlParser(htmlTag)
    /**
     * True only when openComponentScreen put this key in the launching bundle; close-type script
     * actions are ignored unless it is set.
     */
    private val isWindowOpenedFromOpenUrl =
        openUrlHelper.activity.intent.getBooleanExtra(
            "isComponentOpenedFromOpenUrl",
            false
        )
    /**
     * openComponentScreen forwards this value unchanged into the next component's bundle, and
     * startIntent overrides it for same or parent window launches. It is false when the extra is
     * absent.
     */
    private val wasOpenedAsNewWindow = openUrlHelper.activity.intent.getBooleanExtra(
        "Was opened as new window", false
    )
    /**
     * This is the window type startIntent wrote under the same key. When the extra is missing it
     * is treated as NEW_WINDOW. The cast throws if the extra holds a different Serializable.
     */
    private val currentOpenURLWindowType: ZCOpenUrl.WindowType =
        (openUrlHelper.activity.intent.getSerializableExtra(
            "OpenUrl window type"
        ) ?: ZCOpenUrl.WindowType.NEW_WINDOW) as ZCOpenUrl.WindowType

    /**
     * Only a Creator URL that has no script action and targets the same or parent window is
     * offered to the interceptor as a chain. Every other URL, and any chain the interceptor
     * declines, goes through handle.
     */
    fun parse(zcOpenUrl: ZCOpenUrl) {
        val baseUrlInfo = openUrlParser.parse(zcOpenUrl, currentApplication)
        if (baseUrlInfo is OpenUrlInfo) {
            val windowType = zcOpenUrl.openUrlWindowType
            if (windowType == ZCOpenUrl.WindowType.SAME_WINDOW || windowType == ZCOpenUrl.WindowType.PARENT_WINDOW) {
                // Script actions are kept out of the chain so that back, close and reload still
                // reach handleScriptAction.
                if (baseUrlInfo.scriptAction == null) {
                    // The URL being parsed is placed ahead of the helper's remaining URLs, so the
                    // interceptor sees the whole pending chain at once. The copy keeps the
                    // helper's own list untouched if the interceptor declines.
                    val remainingOpenUrlList = openUrlHelper.remainingOpenUrlList.toMutableList()
                    remainingOpenUrlList.add(0, zcOpenUrl)
                    // A true result means the interceptor took the whole chain, including this
                    // URL, so handle is skipped.
                    if (openUrlInterceptorDelegate.handleOpenUrlListForSameWindow(
                            remainingOpenUrlList
                        )
                    ) {
                        return
                    }
                }
            }
        }
        handle(baseUrlInfo)
    }

    /**
     * Dispatches on the parsed URL kind. Both image branches wrap the client's image callback, so
     * the remaining URL chain resumes once a download starts or permission is refused.
     */
    fun handle(baseUrlInfo: BaseUrlInfo) {
        when (baseUrlInfo) {
            is OpenUrlInfo -> {
                handleCreatorUrl(baseUrlInfo)
            }

            is MobileImageDownloadUrl -> {
                ZCBaseUtil.downloadCreatorImage(
                    openUrlHelper.activity, baseUrlInfo.openUrlString,
                    wrapAndGetDownloadFileCallback(
                        openUrlHelper.callback?.imageCallback
                    )
                )
            }

            is ImageDownloadUrl -> {
                ZCBaseUtil.downloadImageFromCreatorExportUrl(
                    openUrlHelper.activity, baseUrlInfo.openUrlString,
                    baseUrlInfo.fileName, baseUrlInfo.headers,
                    wrapAndGetDownloadFileCallback(
                        openUrlHelper.callback?.imageCallback
                    )
                )
            }

            is UnHandledUrl -> {
                // The client callback gets first refusal on URLs the parser could not map. Only a
                // true result stops the external handler; a null callback counts as not handled.
                if (openUrlHelper.callback?.handleUnHandledUrl(baseUrlInfo.openUrlString) == true) {
                    return
                }
                // Falls back to the shared external URL handler, passing the helper's request code
                // and fragment and the URL's window type.
                ZCBaseUtil.handleExternalURL(
                    openUrlHelper.activity, baseUrlInfo.openUrlString,
                    openUrlHelper.requestCode, openUrlHelper.fragment, baseUrlInfo.windowType
                )
            }
        }
    }

    /**
     * The client is notified first and the chain continues afterwards, both when the download
     * started and when permission was denied. A null original callback still lets the chain
     * resume.
     */
    private fun wrapAndGetDownloadFileCallback(
        originalCallback: ZCBaseUtil.DownloadImageCallback?
    ): ZCBaseUtil.DownloadImageCallback {
        return object : ZCBaseUtil.DownloadImageCallback {
            override fun onDownloadStarted() {
                originalCallback?.onDownloadStarted()
                handleRemainingOpenUrlList()
            }

            override fun onPermissionDenied() {
                originalCallback?.onPermissionDenied()
                handleRemainingOpenUrlList()
            }
        }
    }

    /**
     * Continues the queued chain through OpenUrlUtil.openUrl, using the same activity, fragment,
     * interceptor, request code, htmlTag and callback. A null or empty list does nothing. The
     * print/PDF callback also calls it once that action completes.
     */
    internal fun handleRemainingOpenUrlList() {
        if (!openUrlHelper.remainingOpenUrlList.isNullOrEmpty()) {
            OpenUrlUtil.openUrl(
                openUrlHelper.activity, openUrlHelper.fragment, openUrlInterceptorDelegate,
                null, openUrlHelper.remainingOpenUrlList as MutableList<ZCOpenUrl>,
                openUrlHelper.requestCode, htmlTag, callback = openUrlHelper.callback
            )
        }
    }

    /**
     * Script actions are handled first. Otherwise, a URL naming a component takes the component
     * path, and so does, in a portal app, any URL for another application. A URL with neither goes
     * to the approval summary or the app dashboard. Example: in a portal app, a URL with no
     * component link name and a different app link name takes the component path, is not an export
     * for the same app, and is not the same application, so it ends in handleExternalURL.
     */
    private fun handleCreatorUrl(openUrlInfo: OpenUrlInfo) {
        if (openUrlInfo.scriptAction != null) {
            handleScriptAction(openUrlInfo)
        } else {
            // The portal check decides below whether other applications' URLs open in the app or
            // are handed out as external URLs.
            val isPortalApp = ZOHOCreator.appConfig is PortalAppConfig
            if (!openUrlInfo.componentLinkName.isNullOrEmpty() || (isPortalApp && !isSameApplicationOpenUrl(
                    openUrlInfo
                ))
            ) {
                // Export runs the print/PDF action for the current application in any mode, and
                // for any application outside portal mode. The activity must be a ZCBaseActivity,
                // or the cast throws.
                if (openUrlInfo.componentAction == OpenUrlUtil.ComponentAction.EXPORT && (!isPortalApp || isSameApplicationOpenUrl(
                        openUrlInfo
                    ))
                ) {
                    ZCBaseUtil.doPrintPDFAction(
                        openUrlHelper.activity as ZCBaseActivity, openUrlHelper.requestCode, openUrlInfo.zcApp,
                        openUrlInfo.componentLinkName, openUrlInfo.fileName,
                        openUrlInfo.pdfOrientation,
                        openUrlInfo.pdfSize, openUrlInfo.queryString, openUrlInfo.exportAction,
                        openUrlHelper.fragment, openUrlHelper.isReloadFormAfterPrint,
                        openUrlInfo.windowType
                    )
                } else {
                    // For the same application, the component is looked up in the cache. A null
                    // result means the lookup already started an async fetch or opened an edit
                    // screen itself, so nothing more is done here.
                    if (isSameApplicationOpenUrl(openUrlInfo)) {
                        // Both assertions hold here. Sameness requires a matching current
                        // application, and in this branch the portal disjunct of the outer
                        // condition is false, so the component link name must be non-empty.
                        val component = getComponentFromComponentLinkNameIfExists(
                            currentApplication!!, openUrlInfo.componentLinkName!!,
                            openUrlInfo.componentType, openUrlInfo
                        )
                        if (component != null) {
                            openComponentScreen(
                                openUrlInfo, CommonModelUtil.getNewZCComponent(
                                    currentApplication,
                                    component,
                                    openUrlInfo.queryString
                                )
                            )
                        }
                    } else {
                        if (ZOHOCreator.appConfig is PortalAppConfig && !isSameApplicationOpenUrl(
                                openUrlInfo
                            )
                        ) {
                            ZCBaseUtil.handleExternalURL(
                                openUrlHelper.activity, openUrlInfo.openUrlString,
                                openUrlHelper.requestCode, openUrlHelper.fragment,
                                openUrlInfo.windowType
                            )
                        } else {
                            // URLs for another application outside portal mode are resolved
                            // asynchronously. OpenUrlAsyncCallHandling receives this handler along
                            // with the current application.
                            OpenUrlAsyncCallHandling(
                                openUrlHelper.activity,
                                openUrlHelper.fragment,
                                openUrlHelper.callback?.asyncCallback,
                                openUrlInfo,
                                this,
                                currentApplication
                            ).startExecute()
                        }
                    }
                }
            } else {
                // When no component is named, the current application object is reused if it
                // matches. Otherwise a new ZCApplication is built from the URL's owner and link
                // name.
                val application = if (isSameApplicationOpenUrl(openUrlInfo)) {
                    currentApplication!!
                } else {
                    ZCApplication(
                        openUrlInfo.appOwnerName, openUrlInfo.appLinkName,
                        openUrlInfo.appLinkName, false, null
                    )
                }
                if (openUrlInfo.componentAction == OpenUrlUtil.ComponentAction.APPROVAL_SUMMARY) {
                    openApprovalSummaryScreen(openUrlInfo, application)
                } else {
                    openApplicationDashboardScreen(openUrlInfo, application)
                }
            }
        }
    }

    /**
     * All three must match: owner, link name and environment.
     */
    private fun isSameApplicationOpenUrl(openUrlInfo: OpenUrlInfo): Boolean {
        return currentApplication?.appOwner == openUrlInfo.appOwnerName
                && currentApplication!!.appLinkName == openUrlInfo.appLinkName
                && currentApplication.currentEnvironment == openUrlInfo.environment
    }

    /**
     * The interceptor may load the application itself. Otherwise the dashboard opens through
     * ApplicationUIHelper, and nothing happens if no such helper is registered.
     */
    private fun openApplicationDashboardScreen(
        openUrlInfo: OpenUrlInfo,
        zcApplication: ZCApplication
    ) {
        if (openUrlInterceptorDelegate.handleZCApplicationLoading(
                zcApplication,
                openUrlInfo.windowType
            )
        ) {
            return
        }
        val applicationHelper = ZCBaseDelegate.getHelper(
            ApplicationUIHelper::class.java
        ) ?: return
        // A cached repository copy is preferred for creating the session, with the passed-in
        // application as the fallback. The intent itself is still built from the passed-in
        // application.
        val zcApp = ZOHOCreator.getZCAppRepository().getApplication(
            zcApplication.appOwner!!,
            zcApplication.appLinkName!!
        ) ?: zcApplication
        val intent = applicationHelper.getIntent(openUrlHelper.activity, zcApplication)
        val bundle = Bundle()
        bundle.putParcelable(
            "ZOHOUSER",
            openUrlHelper.zohoUser
        )
        intent.putExtra(
            "FROM_OPENURL",
            true
        )
        intent.putExtra(
            "SECTION_OPENURL",
            true
        )
        // A new session without a referrer is created, and only its id travels in the intent.
        val appSession = ZCAppSessionManagement.NO_REFERRER.createZCAppSession(zcApp)
        intent.putExtra("ZC_APP_SESSION_ID", appSession.objSessionId)
        intent.putExtras(bundle)
        startIntent(intent, openUrlInfo.windowType)
    }

    /**
     * The approval summary needs a known application. A cached copy opens at once through
     * openScreen. Otherwise OpenUrlAsyncCallHandling starts with startExecute(true), while the
     * component paths call it without an argument.
     */
    fun openApprovalSummaryScreen(
        openUrlInfo: OpenUrlInfo,
        zcApplication: ZCApplication
    ) {
        val zcApp = ZOHOCreator.getZCAppRepository().getApplication(
            zcApplication.appOwner!!,
            zcApplication.appLinkName!!
        )
        if (zcApp != null) {
            openScreen(openUrlInfo, zcApp)
        } else {
            OpenUrlAsyncCallHandling(
                openUrlHelper.activity, openUrlHelper.fragment, openUrlHelper.callback?.asyncCallback,
                openUrlInfo, this, currentApplication
            )
                .startExecute(true)
        }
    }

    /**
     * Acts only for APPROVAL_SUMMARY. The loaded app session is reused when the URL targets the
     * current application; any other app gets a new session. Nothing opens if no
     * ApplicationUIHelper is registered.
     */
    fun openScreen(openUrlInfo: OpenUrlInfo, zcApp: ZCApplication) {
        if (openUrlInfo.componentAction == OpenUrlUtil.ComponentAction.APPROVAL_SUMMARY) {
            val appSessionID =
                if (isSameApplicationOpenUrl(openUrlInfo)) zCAppSessionId else ZCAppSessionManagement.NO_REFERRER.createZCAppSession(
                    zcApp
                ).objSessionId
            val applicationHelper =
                ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java)
            if (applicationHelper != null) {
                val intent = applicationHelper.getIntentForApprovalSummary(openUrlHelper.activity)
                intent.putExtra(
                    "ZC_APP_SESSION_ID", appSessionID
                )
                intent.putExtra("formLinkName", openUrlInfo.approvalFormLinkName)
                intent.putExtra("approval_recordId", openUrlInfo.approvalRecordID)
                intent.putExtra("approvalId", openUrlInfo.approvalID)
                startIntent(intent, openUrlInfo.windowType)
            }
        }
    }

    private fun handleScriptAction(openUrlInfo: OpenUrlInfo) {
        when (openUrlInfo.scriptAction) {
            OpenUrlUtil.ScriptAction.PAGE_BACK,
            OpenUrlUtil.ScriptAction.PAGE_PARENT_BACK -> {
                // When URLs are queued, back does not leave the screen. The first queued URL opens
                // in the same window and the rest of the list is passed on. Example: with the
                // queue [A, B], A opens with the remaining list [B].
                if (!openUrlHelper.remainingOpenUrlList.isNullOrEmpty()) {
                    val remainingOpenUrlList = openUrlHelper.remainingOpenUrlList.toMutableList()
                    val urlToBeTriggered = remainingOpenUrlList.removeAt(0)
                    executeOpenURL(
                        urlToBeTriggered.openUrlValue, ZCOpenUrl.WindowType.SAME_WINDOW, null,
                        remainingOpenUrlList
                    )
                    return
                }

                // With nothing queued, the interceptor may perform the back itself. A false result
                // means this activity simply finishes.
                if (!openUrlInterceptorDelegate.handleScriptCloseAction(false)) {
                    openUrlHelper.activity.finish()
                }
            }

            OpenUrlUtil.ScriptAction.PAGE_CLOSE,
            OpenUrlUtil.ScriptAction.PAGE_PARENT_CLOSE,
            OpenUrlUtil.ScriptAction.DIALOG_CLOSE,
            OpenUrlUtil.ScriptAction.DIALOG_CLOSE_ALL -> {
                // Close actions are honoured only in a window launched by openComponentScreen;
                // elsewhere they are ignored.
                if (this.isWindowOpenedFromOpenUrl) {
                    val isFullDialogClose =
                        openUrlInfo.scriptAction == OpenUrlUtil.ScriptAction.DIALOG_CLOSE_ALL
                    // Dialog closes apply only when this window is a popup. In any other window
                    // type they do nothing.
                    if (openUrlInfo.scriptAction == OpenUrlUtil.ScriptAction.DIALOG_CLOSE
                        || isFullDialogClose
                    ) {
                        if (ZCOpenUrl.WindowType.POPUP_WINDOW != currentOpenURLWindowType) {
                            return
                        }
                    }

                    // Page closes go ahead for popup, new-window or iframe windows, and also for a
                    // same or parent window that inherited the new-window flag. Example: a
                    // SAME_WINDOW launch with that flag set still closes.
                    val shouldCloseActivity =
                        ZCOpenUrl.WindowType.POPUP_WINDOW == currentOpenURLWindowType || ZCOpenUrl.WindowType.NEW_WINDOW == currentOpenURLWindowType || ZCOpenUrl.WindowType.IFRAME == currentOpenURLWindowType

                    val wasOpenedAsNewWindow =
                        openUrlHelper.activity.intent.getBooleanExtra(
                            "Was opened as new window",
                            false
                        )
                    if (!shouldCloseActivity && !wasOpenedAsNewWindow) {
                        return
                    }

                    // As with back, a queued URL is opened instead of closing, and the chain
                    // continues in the same window.
                    if (!openUrlHelper.remainingOpenUrlList.isNullOrEmpty()) {
                        val remainingOpenUrlList =
                            openUrlHelper
                                .remainingOpenUrlList
                                .toMutableList()
                        val urlToBeTriggered = remainingOpenUrlList.removeAt(0)
                        executeOpenURL(
                            urlToBeTriggered.openUrlValue, ZCOpenUrl.WindowType.SAME_WINDOW, null,
                            remainingOpenUrlList
                        )
                        return
                    }

                    // If the interceptor does not handle the close, this activity finishes.
                    // DIALOG_CLOSE_ALL first sets RESULT_OK with IS_CLOSE_DIALOG for the caller.
                    // Other closes finish without setting a result.
                    if (!openUrlInterceptorDelegate.handleScriptCloseAction(isFullDialogClose)) {
                        if (isFullDialogClose) {
                            val intent = Intent()
                            intent.putExtra(
                                "IS_CLOSE_DIALOG",
                                true
                            )
                            openUrlHelper.activity.setResult(Activity.RESULT_OK, intent)
                        }
                        openUrlHelper.activity.finish()
                    }
                }
            }

            OpenUrlUtil.ScriptAction.PAGE_REFRESH,
            OpenUrlUtil.ScriptAction.PAGE_PARENT_REFRESH,
            OpenUrlUtil.ScriptAction.PAGE_RELOAD,
            OpenUrlUtil.ScriptAction.PAGE_PARENT_RELOAD -> {
                // Refresh and reload, for this page or its parent, are left entirely to the
                // interceptor, which receives the remaining URL list.
                openUrlInterceptorDelegate.performReloadAction(
                    openUrlHelper
                        .remainingOpenUrlList
                )
            }

            OpenUrlUtil.ScriptAction.PAGE_OPEN_URL -> {
                // Opens the script's target with that URL's own window type and window name,
                // passing on the remaining list. This requires the parser to have set
                // scriptActionURL for this action.
                executeOpenURL(
                    openUrlInfo.scriptActionURL!!, openUrlHelper.remainingOpenUrlList
                )
            }

            else -> {
            }
        }
    }

    /**
     * Failure path reachable from outside this class. The client callback can suppress the default
     * alert, and a destroyed activity gets no dialog. The neutral button dismisses the dialog and
     * then notifies the callback.
     */
    fun handleUnableToOpenUrl(openUrlInfo: OpenUrlInfo) {
        if (openUrlHelper.callback?.handleUnableToOpenUrl(openUrlInfo.openUrlString) == true) {
            return
        }
        if (openUrlHelper.activity.isDestroyed) {
            return
        }
        val title = openUrlHelper.activity.resources.getString(
            R.string.commonerror_message_unabletoopenthespecifiedscreen
        )

        val alertDialog = ZCBaseUtil.showAlertDialog(
            openUrlHelper.activity, title, ""
        )
        val neutralButton = ZCBaseUtil.getAlertDialogButton(
            alertDialog,
            DialogInterface.BUTTON_NEUTRAL
        )
        neutralButton.setOnClickListener { v ->
            alertDialog.dismiss()
            openUrlHelper.callback?.performActionIfUnableToOpenUrl()
        }
    }

    /**
     * Looks up the component in the repository cache, including hidden components by default. On a
     * miss it returns null after acting itself. A record edit URL opens a component built from the
     * URL's link name and query string. Any other URL starts an async fetch. Callers must
     * therefore treat null as already handled.
     */
    private fun getComponentFromComponentLinkNameIfExists(
        zcApp: ZCApplication, compLinkName: String, componentType: ZCComponentType?,
        openUrlInfo: OpenUrlInfo, searchHiddenComponent: Boolean = true,
        fallbackToSectionLinkName: Boolean = true
    ): AppMenuComponentInfoModel? {
        val openUrlComponent =
            ZOHOCreator.getComponentRepository().getComponentSearchInfoUsingLinkFromCache(
                zcApp = zcApp, compLinkName = compLinkName,
                searchHiddenComponent = searchHiddenComponent
            )
        if (openUrlComponent?.componentInfoModel != null) {
            return openUrlComponent.componentInfoModel
        } else {
            if (!openUrlInfo.isRecordEditUrl) {
                OpenUrlAsyncCallHandling(
                    openUrlHelper.activity, openUrlHelper.fragment,
                    openUrlHelper.callback?.asyncCallback, openUrlInfo, this, currentApplication
                ).startExecute()
            } else {
                val component = ZCComponent(
                    zcApp, openUrlInfo.componentType, openUrlInfo.componentLinkName!!,
                    openUrlInfo.componentLinkName!!, openUrlInfo.queryString
                )
                val componentInfoModel = AppMenuComponentInfoModel(component, null, false)
                openComponentScreen(openUrlInfo, componentInfoModel)
            }
        }

        return null
    }

    /**
     * Prepares the component and its launch bundle. The interceptor may then claim the launch,
     * except for report print/PDF, record summary, or loading types 2 and 3. Those forced cases,
     * and any launch left unclaimed, go to startIntentForComponent.
     */
    fun openComponentScreen(openUrlInfo: OpenUrlInfo, componentInfoModel: AppMenuComponentInfoModel) {
        // appComponent must be non-null.
        val component = componentInfoModel.appComponent!!
        val pageModuleUIHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper::class.java)
        val windowType = openUrlInfo.windowType

        if (component is ZCComponent) {
            // Offline storage is decided only when the previous component could work offline.
            // Forms always qualify. Other components qualify only with a section or space id that
            // is set and not "-1". Example: a report with sectionId "-1" and a null spaceId is not
            // stored.
            if (openUrlHelper.isPreviousComponentIsOfflineCapable) {
                component.shouldStoredInOffline = component.type == ZCComponentType.FORM ||
                        (component.sectionId != null && component.sectionId != "-1") ||
                        (componentInfoModel.spaceId != null && componentInfoModel.spaceId != "-1")
            }

            component.zcHtmlTag = openUrlInfo.htmlTag

            component.addOpenUrlList(openUrlHelper.remainingOpenUrlList)

            if (pageModuleUIHelper?.isOpenURLFromSearchElement(component) == true) {
                component.isNeedToIncludeQueryAlways = true
            }
        }

        // The first two flags use the same keys this class reads from its own intent at
        // construction. startIntent later overwrites the new-window flag for same or parent window
        // launches, because it writes after putExtras.
        val bundle = Bundle()
        bundle.putBoolean(
            "isComponentOpenedFromOpenUrl",
            true
        )
        bundle.putBoolean(
            "Was opened as new window",
            wasOpenedAsNewWindow
        )
        bundle.putString("zc_NextUrl", openUrlInfo.zcNextUrlInfo)
        if (component is ZCComponent && component.shouldStoredInOffline) {
            bundle.putBoolean(
                "ISCACHED",
                true
            )
        }
        if (openUrlInfo.componentAction == OpenUrlUtil.ComponentAction.REPORT_PDF ||
            openUrlInfo.componentAction == OpenUrlUtil.ComponentAction.REPORT_PRINT ||
            openUrlInfo.componentAction == OpenUrlUtil.ComponentAction.RECORD_SUMMARY
        ) {
            startIntentForComponent(openUrlInfo, component, bundle)
        } else if (openUrlInfo.componentLoadingType == 2 ||
            openUrlInfo.componentLoadingType == 3
        ) {
            // Loading types 2 and 3 skip the interceptor
            startIntentForComponent(openUrlInfo, component, bundle)
        } else {
            // The interceptor may load the component in place, or treat it as the component
            // already shown. Either true result stops here.
            if (openUrlInterceptorDelegate.handleOpenURLComponentLoading(
                    componentInfoModel, windowType, bundle
                ) || openUrlInterceptorDelegate.handleSameComponentLoadingIfSame(
                    componentInfoModel,
                    openUrlHelper.requestCode
                )
            ) {
                return
            } else {
                startIntentForComponent(openUrlInfo, component, bundle)
            }
        }
    }

    /**
     * Print/PDF is delegated to the report helper and continues the chain only when done. Record
     * summary always opens as a new window by overwriting the info's window type. Other components
     * map their type to an activity class. If no activity fits the type, the intent is null and
     * nothing launches.
     */
    private fun startIntentForComponent(
        openUrlInfo: OpenUrlInfo, component: NavigableComponent,
        bundle: Bundle
    ) {
        val intent: Intent?
        val reportModuleUIHelper = ZCBaseDelegate.getHelper(
            ReportModuleUIHelper::class.java
        )
        when (openUrlInfo.componentAction) {
            OpenUrlUtil.ComponentAction.REPORT_PDF,
            OpenUrlUtil.ComponentAction.REPORT_PRINT -> {
                reportModuleUIHelper.doPrintOrPDFActionForRecord(
                    openUrlHelper.activity, component as ZCComponent, openUrlInfo.fileName,
                    openUrlInfo.componentAction == OpenUrlUtil.ComponentAction.REPORT_PDF,
                    getPrintOrPDFActionCallback()
                )
                return
            }

            OpenUrlUtil.ComponentAction.RECORD_SUMMARY -> {
                intent = reportModuleUIHelper.getIntentToOpenRecordSummary(
                    openUrlHelper.activity,
                    component as ZCComponent
                )
                openUrlInfo.windowType = ZCOpenUrl.WindowType.NEW_WINDOW
            }

            else -> {
                val chooseActivity = ZCBaseUtil.chooseActivity(component.type)
                intent = if (chooseActivity != null) {
                    Intent(openUrlHelper.activity, chooseActivity)
                } else {
                    null
                }
            }
        }

        intent?.let {
            if (component is ZCComponent) {
                // A component whose zcApp is the very current application object, compared by
                // identity, gets a session under the loaded app session. Any other component gets
                // a standalone component session.
                val cmpSessionId = if (currentApplication === component.zcApp) {
                    ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(
                        zCAppSessionId, component
                    ).objSessionId
                } else {
                    ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(
                        component
                    ).objSessionId
                }

                intent.putExtra(
                    "ZC_COMPONENT_SESSION_ID",
                    cmpSessionId
                )
            } else {
                // Navigables that are not ZCComponent reuse the loaded app session id if there is
                // one, and otherwise get a new app session.
                val zcApplicationSessionid =
                    zCAppSessionId ?: ZCAppSessionManagement.NO_REFERRER.createZCAppSession(
                        component.zcApp
                    ).objSessionId
                intent.putExtra(
                    "ZC_APP_SESSION_ID",
                    zcApplicationSessionid
                )
                if (component is SystemComponent && component.type == ZCComponentType.APPROVALS_PENDING ||
                    component.type == ZCComponentType.APPROVALS_COMPLETED
                ) {
                    intent.putExtra("COMPONENT", component as Parcelable)
                }
            }

            intent.putExtra(
                "zc_NextUrl",
                openUrlInfo.zcNextUrlInfo
            )
            intent.putExtras(bundle)

            // Loading types 2 and 3 are marked IS_PERMA_URL, the same types that bypassed the
            // interceptor in openComponentScreen.
            if (openUrlInfo.componentLoadingType == 3 ||
                openUrlInfo.componentLoadingType == 2
            ) {
                intent.putExtra("IS_PERMA_URL", true)
            }
            startIntent(intent, openUrlInfo.windowType)
        }
    }

    /**
     * Read from the interceptor on every access, so it follows whichever app is loaded at that
     * moment. It may be null.
     */
    private val zCAppSessionId: String?
        get() = openUrlInterceptorDelegate.getLoadedAppSessionId()

    /**
     * Every launch records its window type under the key this class reads back at construction.
     * Same and parent window launches replace this activity: a result is set for the popup case,
     * the new activity starts and this one finishes. Other types start for a result, from the
     * fragment if present, otherwise from the activity. The interceptor can take over either path.
     */
    private fun startIntent(newIntent: Intent, windowType: ZCOpenUrl.WindowType) {
        val pageModuleUIHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper::class.java)
        val activity = openUrlHelper.activity
        val fragment = openUrlHelper.fragment
        newIntent.putExtra(
            "OpenUrl window type",
            windowType as Serializable?
        )
        if (windowType == ZCOpenUrl.WindowType.SAME_WINDOW || windowType == ZCOpenUrl.WindowType.PARENT_WINDOW) {
            // The flag is inherited. Example: when this screen was launched as IFRAME, a
            // SAME_WINDOW screen opened from it gets true, so a later page close there still
            // finishes that screen.
            val isOpenedAsNewWindow =
                wasOpenedAsNewWindow || ZCOpenUrl.WindowType.NEW_WINDOW == currentOpenURLWindowType || ZCOpenUrl.WindowType.IFRAME == currentOpenURLWindowType
            newIntent.putExtra(
                "Was opened as new window",
                isOpenedAsNewWindow
            )

            if (!openUrlInterceptorDelegate.handleOpenURLIntentExecution(
                    newIntent,
                    windowType, openUrlHelper.requestCode
                )
            ) {
                ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(windowType, activity, newIntent)
                activity.startActivity(newIntent)
                activity.finish()
            }
        } else {
            if (windowType == ZCOpenUrl.WindowType.POPUP_WINDOW) {
                newIntent.putExtra(
                    "openAsPopup", true
                )

                // A popup opening another popup forwards its own iframe helper key. Otherwise the
                // page helper, if registered, supplies a key for this activity and fragment.
                if (ZCBaseUtilKt.isActivityOpenedAsPopup(activity)) {
                    newIntent.putExtra(
                        "IFRAME_HELPER_OBJECT_KEY_FOR_POPUP",
                        activity.intent.getStringExtra(
                            "IFRAME_HELPER_OBJECT_KEY_FOR_POPUP"
                        )
                    )
                } else if (pageModuleUIHelper != null) {
                    newIntent.putExtra(
                        "IFRAME_HELPER_OBJECT_KEY_FOR_POPUP",
                        pageModuleUIHelper.getIframeHelperInstanceKeyForPopupOpenUrl(
                            activity, fragment
                        )
                    )
                }
            }
            if (!openUrlInterceptorDelegate.handleOpenURLIntentExecution(
                    newIntent,
                    windowType, openUrlHelper.requestCode
                )
            ) {
                if (fragment == null) {
                    activity.startActivityForResult(newIntent, openUrlHelper.requestCode)
                } else {
                    // A fragment that is no longer attached to a host launches nothing.
                    if (fragment.host != null) {
                        fragment.startActivityForResult(newIntent, openUrlHelper.requestCode)
                    }
                }
            }
        }
    }

    /**
     * Unpacks a ZCOpenUrl into its value, window type and window name.
     */
    private fun executeOpenURL(openURL: ZCOpenUrl, remainingOpenUrlList: List<ZCOpenUrl>?) {
        executeOpenURL(
            openURL.openUrlValue,
            openURL.openUrlWindowType,
            openURL.openUrlWindowName,
            remainingOpenUrlList
        )
    }

    /**
     * Every script-driven opening goes through ZCBaseUtil.openUrl with no interceptor argument and
     * the fixed request code 25, not the helper's request code.
     */
    private fun executeOpenURL(
        openURL: String?,
        windowType: ZCOpenUrl.WindowType?,
        iframeName: String?,
        remainingOpenUrlList: List<ZCOpenUrl>?
    ) {
        ZCBaseUtil.openUrl(
            openURL,
            openUrlHelper.activity,
            openUrlHelper.fragment,
            null,
            windowType,
            iframeName,
            25,
            remainingOpenUrlList
        )
    }

    /**
     * The chain resumes whether or not the print or PDF action launched successfully.
     */
    private fun getPrintOrPDFActionCallback(): ReportModuleUIHelper.PrintOrPDFCallback {
        return object : ReportModuleUIHelper.PrintOrPDFCallback {
            override fun onActionCompleted(lunchedSuccessfully: Boolean) {
                handleRemainingOpenUrlList()
            }
        }
    }
}
