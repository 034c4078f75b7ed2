/*
 * Turns open-url requests into a single url to open now, plus a list of urls still waiting, and
 * passes that work to DefaultOpenUrlHandler. Each openUrl overload fills in a missing interceptor
 * delegate or callback and then calls the core overload. The core overload expands hash urls
 * against the loaded component, picks one url, and lets the delegate filter the rest. It then
 * calls internalOpenUrl, which packs the request into an OpenUrlClientHelper and starts parsing.
 * The file also holds helpers that turn short url strings into full Uris, and builders for app,
 * component and record urls that add an environment segment for stage and development.
 */
package com.zoho.creator.ui.base

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorDelegate

public object OpenUrlUtil {

    public const val INTENT_KEY_OPEN_URL_ZC_APPLICATION: String = "ZCAPPLICATION"
    public const val INTENT_KEY_IS_FROM_HTML_VIEW: String = "ISFROMHTMLVIEW"
    public const val INTENT_KEY_FROM_OPEN_URL: String = "FROM_OPENURL"
    public const val INTENT_KEY_SECTION_OPEN_URL: String = "SECTION_OPENURL"
    /**
     * Its value matches QueryParams.ZC_NEXT_URL, so both constants spell the same "zc_NextUrl"
     * key.
     */
    public const val INTENT_KEY_ZC_NEXT_URL: String = "zc_NextUrl"
    public const val INTENT_KEY_ZOHO_USER: String = "ZOHOUSER"

    /**
     * Query parameter names with the zc_ prefix, kept as constants so every caller uses the same
     * spelling.
     */
    public object QueryParams {
        public const val ZC_SAVE_IMAGE: String = "zc_MobileSaveCapturedImage"
        public const val ZC_SUCCESS_MSG: String = "zc_SuccMsg"
        public const val ZC_SEARCH: String = "zc_Search"
        public const val ZC_ADD_RECORD: String = "zc_AddRec"
        public const val ZC_EDIT_RECORD: String = "zc_EditRec"
        public const val ZC_EXPORT: String = "zc_Export"
        public const val ZC_MOBILE_VIEW_TITLE: String = "zc_MobileViewTitle"
        public const val ZC_OPEN_URL_IN: String = "zc_OpenUrlIn"
        public const val ZC_DUPLICATE_RECORD: String = "zc_DuplRec"
        public const val ZC_DELETE_RECORD: String = "zc_DelRec"
        public const val ZC_BULK_DELETE_REC: String = "zc_BulkDelete"
        public const val ZC_BULK_DUPLICATE_REC: String = "zc_BulkDuplicate"
        public const val ZC_BULK_EDIT_REC: String = "zc_EditBulkRec"
        public const val ZC_PRINT: String = "zc_Print"
        public const val ZC_HEADER: String = "zc_Header"
        public const val ZC_FOOTER: String = "zc_Footer"
        public const val ZC_NEXT_URL: String = "zc_NextUrl"
        public const val ZC_READ_ONLY: String = "zc_ReadOnly"
        public const val ZC_SUBMIT_VAL: String = "zc_SubmitVal"
        public const val ZC_RESET_VAL: String = "zc_ResetVal"
        public const val ZC_PDF_SIZE: String = "zc_PdfSize"
        public const val ZC_PDF_ORIENTATION: String = "zc_PdfOrientation"
        public const val ZC_FOCUS: String = "zc_Focus"
        public const val ZC_FILE_NAME: String = "zc_FileName"

        public const val ZC_MOBILE_VIEW_ZIA_SEARCH: String = "zc_MobileViewZiaSearch"
        public const val ZC_MOBILE_VIEW_SEARCH: String = "zc_MobileViewSearch"
        public const val ZC_MOBILE_DETAIL_VIEW_HEADER_MENU: String = "zc_MobileViewSummaryHeaderMenu"
        public const val ZC_MOBILE_VIEW_SORT: String = "zc_MobileViewSort"
        public const val ZC_MOBILE_VIEW_GROUP: String = "zc_MobileViewGroup"
        public const val ZC_MOBILE_VIEW_CUSTOM_FILTER: String = "zc_MobileViewCustomFilter"
        public const val ZC_MOBILE_VIEW_AUTO_FILTER: String = "zc_MobileViewAutoFilter"
        public const val ZC_MOBILE_VIEW_HEADER_MENU: String = "zc_MobileViewHeaderMenu"
        public const val ZC_MOBILE_VIEW_RECORD_COUNT: String = "zc_MobileViewRecCount"
        public const val ZC_MOBILE_VIEW_EXPORT: String = "zc_MobileViewExport"
        public const val ZC_MOBILE_VIEW_ADD_RECORD: String = "zc_MobileViewAddRec"

        public const val ZC_MOBILE_VIEW_BULK_EDIT_RECORD  : String = "zc_MobileViewEditBulkRec"
        public const val ZC_MOBILE_VIEW_BULK_DELETE_RECORD : String = "zc_MobileViewDelBulkRec"
        public const val ZC_MOBILE_VIEW_BULK_DUPLICATE_RECORD : String = "zc_MobileViewDuplBulkRec"
        public const val ZC_MOBILE_VIEW_FOOTER_MENU : String = "zc_MobileViewFooterMenu"
    }

    /**
     * Supplied to each request and stored on OpenUrlClientHelper.callback, so the handler can
     * report back. When a caller passes no callback, the overloads build one with
     * ZCBaseUtil.getDefaultCallbackImpl.
     */
    public interface Callback {
        public val imageCallback: ZCBaseUtil.DownloadImageCallback?

        public fun handleUnHandledUrl(url: String): Boolean

        public fun performActionIfUnableToOpenUrl()

        public fun handleUnableToOpenUrl(url: String?): Boolean
        /**
         * Defaults to null, so an implementation only needs to override it when it wants async
         * handling.
         */
        public val asyncCallback: OpenUrlAsyncCallHandling.Callback?
            get() = null

        /**
         * internalOpenUrl reads this once and copies it to
         * OpenUrlClientHelper.isReloadFormAfterPrint. A null callback gives false.
         */
        @Deprecated(message = "Temp fix")
        public val isReloadFormAfterPrint: Boolean
            get() {
                return false
            }
    }

    /**
     * Kept in OpenUrlInfo.scriptAction. It stays null until something sets it.
     */
    public enum class ScriptAction {
        PAGE_BACK,
        PAGE_CLOSE,
        PAGE_REFRESH,
        PAGE_RELOAD,
        DIALOG_CLOSE,
        DIALOG_CLOSE_ALL,
        PAGE_PARENT_BACK,
        PAGE_PARENT_CLOSE,
        PAGE_PARENT_REFRESH,
        PAGE_PARENT_RELOAD,
        PAGE_OPEN_URL
    }

    /**
     * Kept in OpenUrlInfo.componentAction, which starts as NONE.
     */
    public enum class ComponentAction {
        NONE,
        RECORD_SUMMARY,
        REPORT_PDF,
        REPORT_PRINT,
        EXPORT,
        APPROVAL_SUMMARY
    }

    /**
     * Common base for each kind of parsed url. windowType is a var, so the window type can be
     * changed after the object is built.
     */
    public abstract class BaseUrlInfo(
        public val openUrlString: String,
        public var windowType: ZCOpenUrl.WindowType
    )

    /**
     * Fields start empty or at neutral defaults: PRODUCTION environment, UNKNOWN component type
     * and loading type LOADING_TYPE_IN_SECTION_LIST (1). Whoever parses the url fills in what it
     * finds.
     */
    public class OpenUrlInfo(openUrlString: String, windowType: ZCOpenUrl.WindowType) :
        BaseUrlInfo(openUrlString, windowType) {
        public var scheme: String? = null
        public var host: String? = null
        public var appOwnerName: String = ""
        public var environment: ZCEnvironment = ZCEnvironment.PRODUCTION
        public var appLinkName: String = ""
        public var componentLinkName: String? = ""
        public var approvalFormLinkName: String = ""
        public var approvalRecordID: String = ""
        public var approvalID: String? = null
        public var componentType: ZCComponentType = ZCComponentType.UNKNOWN
        public var componentLoadingType: Int = LOADING_TYPE_IN_SECTION_LIST
        public var componentAction: ComponentAction = ComponentAction.NONE
        public var queryString: String? = ""
        public var zcNextUrlInfo: String? = ""
        public var htmlTag: ZCHtmlTag? = null
        public var fileName: String? = null
        public var scriptAction: ScriptAction? = null
        public var scriptActionURL: ZCOpenUrl? = null
        public var isRecordEditUrl: Boolean = false
        public var pdfOrientation: String? = null
        public var pdfSize: String? = null
        public var exportAction: String? = null
        public var isSectionUrl: Boolean = false
        /**
         * Built on first access from appOwnerName, appLinkName and environment. Changes made to
         * those fields after that first read do not reach the cached application.
         */
        public val zcApp: ZCApplication by lazy {
            getZCApplicationFromOpenUrlInfo(this)
        }

    }

    /**
     * Open, so callers can subclass it.
     */
    public open class UnHandledUrl(
        openUrlString: String,
        windowType: ZCOpenUrl.WindowType
    ) : BaseUrlInfo(openUrlString, windowType)

    public class MobileImageDownloadUrl(
        openUrlString: String,
        windowType: ZCOpenUrl.WindowType
    ) : BaseUrlInfo(openUrlString, windowType)

    /**
     * Unlike MobileImageDownloadUrl, this one carries the target file name and optional request
     * headers.
     */
    public class ImageDownloadUrl(
        openUrlString: String,
        windowType: ZCOpenUrl.WindowType,
        public val fileName: String,
        public val headers: Map<String, String>?
    ) : BaseUrlInfo(openUrlString, windowType)

    /**
     * A per-request bundle that internalOpenUrl builds fresh each time. requestCode -1 means none
     * was given. remainingOpenUrlList holds the urls left after the one being opened.
     */
    public class OpenUrlClientHelper(public val activity: AppCompatActivity) {
        public var fragment: Fragment? = null
        public var zohoUser: ZOHOUser? = null
        public var requestCode: Int = -1
        public var remainingOpenUrlList: MutableList<ZCOpenUrl> = ArrayList()
        public var callback: Callback? = null
        public var isPreviousComponentIsOfflineCapable: Boolean = false
        public var isReloadFormAfterPrint: Boolean = false
    }

    /**
     * Wraps the call in a delegate with no interceptor and passes false for
     * isReloadFormAfterPrint, then goes through the default-callback overload.
     */
    public fun openUrl(
        activity: AppCompatActivity,
        fragment: Fragment?,
        openUrl: ZCOpenUrl?,
        openUrlList: MutableList<ZCOpenUrl>?,
        requestCode: Int,
        htmlTag: ZCHtmlTag?,
        isSpecialCodeToExecuteIfComponentNotExists: Boolean
    ): OpenUrlActionResult {
        return openUrl(
            activity,
            fragment,
            OpenUrlInterceptorDelegate(activity, fragment, null),
            openUrl,
            openUrlList,
            requestCode,
            htmlTag,
            isSpecialCodeToExecuteIfComponentNotExists,
            false
        )
    }

    /**
     * Takes a raw string. A ZCOpenUrl is built only when the string is non-empty, so a null or
     * empty string behaves like a missing url. If openUrlList is also null or empty, the result is
     * NOT_FOUND.
     */
    public fun openUrl(
        activity: AppCompatActivity,
        fragment: Fragment?,
        openUrl: String?,
        openUrlWindowType: ZCOpenUrl.WindowType?,
        openUrlIframeName: String?,
        openUrlList: MutableList<ZCOpenUrl>?,
        requestCode: Int,
        htmlTag: ZCHtmlTag?,
        isSpecialCodeToExecuteIfComponentNotExists: Boolean,
        isReloadFormAfterPrint: Boolean
    ): OpenUrlActionResult {
        val interceptorDelegate = OpenUrlInterceptorDelegate(activity, fragment, null)
        var openUrlObj: ZCOpenUrl? = null
        if (openUrl != null && openUrl.length > 0) {
            // A missing window type falls back to NEW_WINDOW.
            var finalWindowType = openUrlWindowType ?: ZCOpenUrl.WindowType.NEW_WINDOW
            // The iframe name is used only when it is non-empty.
            openUrlObj = if (openUrlIframeName != null && openUrlIframeName.length > 0) {
                ZCOpenUrl(openUrl, finalWindowType, openUrlIframeName)
            } else {
                ZCOpenUrl(openUrl, finalWindowType)
            }
            // Expands a hash url such as "#Form:x" relative to whatever component the delegate
            // reports as loaded.
            ZCBaseUtil.updateHashURLToFullURL(interceptorDelegate.getLoadedComponent(), openUrlObj)
        }

        return openUrl(
            activity,
            fragment,
            interceptorDelegate,
            openUrlObj,
            openUrlList,
            requestCode,
            htmlTag,
            isSpecialCodeToExecuteIfComponentNotExists,
            isReloadFormAfterPrint
        )
    }

    /**
     * Fills in the default callback from the two flags, then goes on to the core overload.
     */
    public fun openUrl(
        activity: AppCompatActivity,
        fragment: Fragment?,
        interceptorDelegate: OpenUrlInterceptorDelegate,
        openUrl: ZCOpenUrl?,
        openUrlList: MutableList<ZCOpenUrl>?,
        requestCode: Int,
        htmlTag: ZCHtmlTag?,
        isSpecialCodeToExecuteIfComponentNotExists: Boolean,
        isReloadFormAfterPrint: Boolean
    ): OpenUrlActionResult {
        return openUrl(
            activity,
            fragment,
            interceptorDelegate,
            openUrl,
            openUrlList,
            requestCode,
            htmlTag,
            ZCBaseUtil.getDefaultCallbackImpl(
                activity,
                fragment,
                isSpecialCodeToExecuteIfComponentNotExists,
                isReloadFormAfterPrint
            )
        )
    }

    /**
     * Wraps the caller's interceptor, which may be null, in a delegate bound to this activity and
     * fragment.
     */
    public fun openUrl(
        activity: AppCompatActivity,
        fragment: Fragment?,
        interceptor: OpenUrlInterceptor?,
        openUrl: ZCOpenUrl?,
        openUrlList: MutableList<ZCOpenUrl>?,
        requestCode: Int,
        htmlTag: ZCHtmlTag?,
        callback: Callback?
    ): OpenUrlActionResult {
        return openUrl(
            activity,
            fragment,
            OpenUrlInterceptorDelegate(activity, fragment, interceptor),
            openUrl,
            openUrlList,
            requestCode,
            htmlTag,
            callback
        )
    }

    /**
     * The core overload. With a non-empty list it picks one url to open and passes the rest on as
     * remaining urls. With only a single url it lets the delegate intercept that url first. The
     * returned status tells the caller whether a handler was started (SCHEDULED), whether the urls
     * were taken by the delegate or dropped (URLS_EXECUTED_IN_IFRAME), or whether there was
     * nothing to open (NOT_FOUND).
     */
    public fun openUrl(
        activity: AppCompatActivity,
        fragment: Fragment?,
        interceptorDelegate: OpenUrlInterceptorDelegate,
        openUrl: ZCOpenUrl?,
        openUrlList: MutableList<ZCOpenUrl>?,
        requestCode: Int,
        htmlTag: ZCHtmlTag?,
        callback: Callback?
    ): OpenUrlActionResult {
        val loadedComponent: NavigableComponent? = interceptorDelegate.getLoadedComponent()
        var finalOpenUrl = openUrl
        if (openUrlList != null && openUrlList.isNotEmpty()) {
            // The given url goes to the front only if the list does not already hold an equal url,
            // so it is not processed twice.
            if (finalOpenUrl != null && !openUrlList.contains(finalOpenUrl)) {
                openUrlList.add(0, finalOpenUrl)
            }

            var isSameComponentURLAvail = false
            // Works on a copy and empties the caller's list. After the call the caller's list is
            // empty. The urls still waiting travel in finalOpenUrlList instead.
            val listToProcess = openUrlList.toMutableList()
            openUrlList.clear()
            val initialCount = listToProcess.size
            // Expands every hash url before any window type is checked.
            for (zcOpenUrl in listToProcess) {
                ZCBaseUtil.updateHashURLToFullURL(loadedComponent, zcOpenUrl)
            }
            // The last same/parent window url is the one to open here
            var index = listToProcess.size - 1
            // Example: for [A NEW, B SAME, C IFRAME, D PARENT], D is chosen and removed, and A, B
            // and C go on to the delegate.
            while (index >= 0) {
                val zcOpenUrl = listToProcess[index]
                if(zcOpenUrl.openUrlWindowType == ZCOpenUrl.WindowType.SAME_WINDOW ||
                    zcOpenUrl.openUrlWindowType == ZCOpenUrl.WindowType.PARENT_WINDOW){
                    finalOpenUrl = zcOpenUrl
                    isSameComponentURLAvail  = true
                    listToProcess.removeAt(index)
                    break
                }
                index--
            }


            // Passes the remaining urls to the delegate and continues with the list it returns.
            // That list is changed in place below.
            val filteredList = interceptorDelegate.handleOpenUrlList(listToProcess)
            if (filteredList.isNotEmpty()) {
                var newWindowExecuted: ZCOpenUrl? = null
                val openUrlWindowNames = HashSet<String?>()
                // Because it runs on a reversed view, removals start from the end, so the last url
                // for each iframe name is kept. Any SAME or PARENT urls still left are dropped.
                // Popups and successive new windows are all kept, and of the other new windows
                // only the last survives. Example: [N1, I(x)1, N2, I(x)2] becomes [N2, I(x)2].
                filteredList.asReversed().removeAll {
                    when (it.openUrlWindowType) {
                        ZCOpenUrl.WindowType.SAME_WINDOW,
                        ZCOpenUrl.WindowType.PARENT_WINDOW -> true
                        ZCOpenUrl.WindowType.POPUP_WINDOW -> false
                        ZCOpenUrl.WindowType.IFRAME -> {
                            if (openUrlWindowNames.contains(it.openUrlWindowName)) {
                                true
                            } else {
                                openUrlWindowNames.add(it.openUrlWindowName)
                                false
                            }
                        }

                        ZCOpenUrl.WindowType.NEW_WINDOW -> {
                            if (it.isSuccessive) {
                                false
                            } else if (newWindowExecuted == null) {
                                newWindowExecuted = it
                                false
                            } else {
                                true
                            }
                        }
                    }
                }
            }
            // This is the same list object as filteredList, so taking the first element out below
            // also takes it out of the remaining urls handed on.
            var finalOpenUrlList = filteredList
            var zcOpenUrl: ZCOpenUrl? = finalOpenUrl
            if (isSameComponentURLAvail) {
                // The backward scan set finalOpenUrl, so it is non-null here.
                zcOpenUrl = finalOpenUrl!!
            }else{
                // With no same or parent window url, the first url that survived filtering is
                // opened and the rest stay as remaining urls.
                zcOpenUrl = filteredList.removeFirstOrNull()
                if (zcOpenUrl == null) {
                    // The list was non-empty, so initialCount is above zero. Reaching here means
                    // every url was consumed or filtered away, which is reported as
                    // URLS_EXECUTED_IN_IFRAME.
                    if (filteredList.isEmpty() && initialCount > 0) {
                        return OpenUrlActionResult(OpenUrlActionResult.Status.URLS_EXECUTED_IN_IFRAME)
                    }
                    return OpenUrlActionResult(OpenUrlActionResult.Status.NOT_FOUND)
                }
            }
            internalOpenUrl(
                activity,
                fragment,
                interceptorDelegate,
                zcOpenUrl,
                finalOpenUrlList,
                requestCode,
                htmlTag,
                callback
            )
            // Reports SCHEDULED once the handler has been given the url. That includes the case
            // where internalOpenUrl returns early on an empty url value.
            return OpenUrlActionResult(OpenUrlActionResult.Status.SCHEDULED)
        } else if (finalOpenUrl != null) {
            ZCBaseUtil.updateHashURLToFullURL(loadedComponent, finalOpenUrl)
            // If the delegate takes the single url itself, no handler is created.
            if (interceptorDelegate.handleOpenUrl(finalOpenUrl)) {
                return OpenUrlActionResult(OpenUrlActionResult.Status.URLS_EXECUTED_IN_IFRAME)
            }
            internalOpenUrl(
                activity,
                fragment,
                interceptorDelegate,
                finalOpenUrl,
                null,
                requestCode,
                htmlTag,
                callback
            )
            return OpenUrlActionResult(OpenUrlActionResult.Status.SCHEDULED)
        }
        // Neither a url nor a non-empty list was given.
        return OpenUrlActionResult(OpenUrlActionResult.Status.NOT_FOUND)
    }

    /**
     * Fills in a fresh OpenUrlClientHelper and starts DefaultOpenUrlHandler.parse on the chosen
     * url. zohoUser is left null here.
     */
    private fun internalOpenUrl(
        activity: AppCompatActivity,
        fragment: Fragment?,
        interceptorDelegate: OpenUrlInterceptorDelegate,
        zcOpenUrl: ZCOpenUrl,
        remOpenurlList: MutableList<ZCOpenUrl>?,
        requestCode: Int,
        htmlTag: ZCHtmlTag?,
        callback: Callback?
    ) {
        // An empty url value is dropped without any callback.
        if (zcOpenUrl.openUrlValue.length == 0) {
            return
        }
        val client = OpenUrlClientHelper(activity)
        client.fragment = fragment
        client.requestCode = requestCode
        // A null remaining list becomes an empty one, so the handler never sees null.
        client.remainingOpenUrlList = remOpenurlList ?: ArrayList()
        client.callback = callback
        client.isReloadFormAfterPrint = callback?.isReloadFormAfterPrint ?: false

        val loadedComponent: NavigableComponent? = interceptorDelegate.getLoadedComponent()
        // The offline flag is copied only when the loaded component is a ZCComponent. Otherwise it
        // stays false.
        if (loadedComponent != null && loadedComponent is ZCComponent) {
            client.isPreviousComponentIsOfflineCapable = loadedComponent.shouldStoredInOffline
        }
        DefaultOpenUrlHandler(
            interceptorDelegate.getLoadedApplication(),
            client,
            interceptorDelegate,
            htmlTag
        ).parse(zcOpenUrl)
    }

    private fun resolveUrlString(urlString: String): String {
        return if (urlString.startsWith("#") || urlString.startsWith("/")) {
            ZOHOCreator.prefix + "://" + ZOHOCreator.getCreatorServerDomain() + urlString
        } else if (urlString.startsWith("http://") || urlString.startsWith("https://")) {
            urlString
        } else {
            var resolvedUrl = urlString
            val colonIndex = urlString.indexOf(":")
            val delimiterIndex = urlString.indexOfAny(charArrayOf('/', '#', '?', '@', '=', '&'))

            // A colon before any of these characters means the url already has a scheme
            if (colonIndex == -1 || delimiterIndex != -1 && delimiterIndex < colonIndex) {
                if (urlString.contains(".")) {
                    resolvedUrl = "https://$urlString"
                } else if (urlString.contains("/")) {
                    resolvedUrl = "https://$urlString"
                }
            }
            resolvedUrl
        }
    }

    /**
     * Uri.parse does not validate its input. A string that could not be resolved is parsed exactly
     * as it stands.
     */
    public fun resolveUrl(urlString: String): Uri {
        val resolvedString = resolveUrlString(urlString)
        return Uri.parse(resolvedString)
    }

    public fun fixAndParseUrl(urlString: String): Uri {
        val origUri = resolveUrl(urlString)
        val build = origUri.buildUpon()
        if (origUri.encodedFragment != null && origUri.encodedFragment!!.contains("?")) {
            val index = origUri.encodedFragment!!.indexOf("?")
            val newFragment = origUri.encodedFragment!!.substring(0, index)
            if (origUri.encodedFragment!!.length > index + 1) {
                val query = origUri.encodedFragment!!.substring(index + 1)
                // encodedQuery replaces any query the Uri already had before the fragment.
                build.encodedQuery(query)
            }
            build.encodedFragment(newFragment)
        }
        return build.build()
    }

    /**
     * Values for OpenUrlInfo.componentLoadingType. New OpenUrlInfo objects start at 1.
     */
    public const val LOADING_TYPE_IN_SECTION_LIST: Int = 1
    public const val LOADING_TYPE_PERMA_URL: Int = 2
    public const val LOADING_TYPE_EMBED_URL: Int = 3

    /**
     * Path words for the environment. getEnvironmentEnumFromStringInUrl maps "stage" and
     * "development" back to enum values, and any other word gives PRODUCTION.
     */
    public const val ENVIRONMENT_KEY: String = "environment"
    public const val ENVIRONMENT_KEY_STAGE: String = "stage"
    public const val ENVIRONMENT_KEY_DEVELOPMENT: String = "development"

    private fun getAppUrlForComponent(zcComp: ZCComponent): String {
        return "https://" + ZOHOCreator.getCreatorServerDomain() + "/" + zcComp.getAppOwner() + getEnvironmentAdditionString(
            zcComp.getZCApp().currentEnvironment
        ) + "/" + zcComp.getAppLinkName()
    }

    /**
     * A null string gives false. The slashes on both sides of each word mean only whole path
     * segments match, which is why "/record-pdf/" needs its own check: it does not contain
     * "/pdf/".
     */
    public fun isPrintUrl(openurlString: String?): Boolean {
        return openurlString?.contains("/print/") == true || openurlString?.contains("/pdf/") == true
                || openurlString?.contains("/csv/") == true || openurlString?.contains("/xls/") == true
                || openurlString?.contains("/record-pdf/") == true || openurlString?.contains("/record-print/") == true
    }

    /**
     * Example: a report "orders" with record "42" gives "<app url>/record-summary/orders/42".
     */
    public fun constructURLForRecord(zcComp: ZCComponent, recordId: String): String {
        return getAppUrlForComponent(zcComp) + "/record-summary/" + zcComp.getComponentLinkName() + "/" + recordId
    }

    public fun getEnvironmentEnumFromStringInUrl(envStr: String): ZCEnvironment {
        return if (envStr == ENVIRONMENT_KEY_STAGE) {
            ZCEnvironment.STAGE
        } else if (envStr == ENVIRONMENT_KEY_DEVELOPMENT) {
            ZCEnvironment.DEVELOPMENT
        } else ZCEnvironment.PRODUCTION
    }

    /**
     * The display name is derived from the link name. The environment is set after construction,
     * so the value from the url wins.
     */
    public fun getZCApplicationFromOpenUrlInfo(openUrlInfo: OpenUrlInfo): ZCApplication {
        val applicationDisplayName = ZCBaseUtil.getDisplayNameFromLinkName(openUrlInfo.appLinkName)
        val zcApp =
            ZCApplication(openUrlInfo.appOwnerName, applicationDisplayName, openUrlInfo.appLinkName, false, null)
        zcApp.currentEnvironment = (openUrlInfo.environment)
        return zcApp
    }

    /**
     * componentLinkName must be non-null, because the !! throws NullPointerException otherwise.
     * queryString is passed to the component as it stands.
     */
    public fun getZCComponentFromOpenUrlInfo(openUrlInfo: OpenUrlInfo): ZCComponent {
        val zcApp = ZCApplication(
            openUrlInfo.appOwnerName,
            ZCBaseUtil.getDisplayNameFromLinkName(openUrlInfo.appLinkName), openUrlInfo.appLinkName
        )
        zcApp.currentEnvironment = (openUrlInfo.environment)
        val zcComp = ZCComponent(
            zcApp, (openUrlInfo.componentType),
            ZCBaseUtil.getDisplayNameFromLinkName(openUrlInfo.componentLinkName!!),
            openUrlInfo.componentLinkName!!,
            openUrlInfo.queryString
        )
        return zcComp
    }

    /**
     * Returns null for component types that constructURLWithoutDomainForComponent does not cover.
     */
    public fun constructURLForComponent(zcComp: ZCComponent): String? {
        val partialURL = constructURLWithoutPrefixForComponent(zcComp)
        return if (partialURL != null) "https://$partialURL" else null
    }

    public fun constructURLWithoutPrefixForComponent(zcComp: NavigableComponent): String? {
        val serverDomain: String = ZOHOCreator.getCreatorServerDomain()
        val compTypeString = constructURLWithoutDomainForComponent(zcComp)
        return if (compTypeString != null) "$serverDomain/$compTypeString" else null
    }

    /**
     * FORM and the approval types are matched by type for any NavigableComponent. Report and page
     * checks apply only to ZCComponent instances. Example: a STAGE report "orders" in app "crm" of
     * "owner1" gives "owner1/environment/stage/crm/#Report:orders".
     */
    public fun constructURLWithoutDomainForComponent(zcComp: NavigableComponent): String? {
        val compTypeString: String
        if (zcComp.getType() == ZCComponentType.FORM) {
            compTypeString = "#Form:" + zcComp.linkName
        } else if (zcComp is ZCComponent && zcComp.isReportComponent()) {
            compTypeString = "#Report:" + zcComp.linkName
        } else if (zcComp is ZCComponent && zcComp.isPageComponent()) {
            compTypeString = "#Page:" + zcComp.linkName
        } else if (zcComp.getType() == ZCComponentType.APPROVALS_PENDING) {
            compTypeString = "#Approvals:Pending"
        } else if (zcComp.getType() == ZCComponentType.APPROVALS_COMPLETED) {
            compTypeString = "#Approvals:Completed"
        } else {
            return null
        }
        val applicationFormatString =
            constructURLWithoutDomainForApplication(zcComp.getZCApp())
        return "$applicationFormatString/$compTypeString"
    }

    public fun constructURLForApplication(zcApp: ZCApplication): String {
        return "https://" + constructURLWithoutPrefixForApplication(zcApp)
    }

    public fun constructURLWithoutDomainForApplication(zcApp: ZCApplication): String {
        val envStr = getEnvironmentAdditionString(zcApp.currentEnvironment)
        return zcApp.getAppOwner() + envStr + "/" + zcApp.getAppLinkName()
    }

    public fun constructURLWithoutPrefixForApplication(zcApp: ZCApplication): String {
        return ZOHOCreator.getCreatorServerDomain() + "/" + constructURLWithoutDomainForApplication(
            zcApp
        )
    }

    /**
     * The when covers all three environments. PRODUCTION adds nothing, so production urls have no
     * environment segment.
     */
    public fun getEnvironmentAdditionString(env: ZCEnvironment): String {
        var returnStr = ""
        when (env) {
            ZCEnvironment.PRODUCTION -> returnStr = ""
            ZCEnvironment.DEVELOPMENT -> returnStr = "/environment/development"
            ZCEnvironment.STAGE -> returnStr = "/environment/stage"
        }
        return returnStr
    }
}
