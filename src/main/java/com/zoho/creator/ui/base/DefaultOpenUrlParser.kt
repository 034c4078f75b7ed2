/*
 * Turns an open-url string into an OpenUrlUtil result that says what the app should do with the
 * link. parse first picks out file-download links by their path. It then asks parseIfCreatorUrl to
 * read the path segments, fragment and query into an OpenUrlInfo, and falls back to export or live
 * file downloads, or else an UnHandledUrl. parseIfCreatorUrl keeps its segment offsets in an
 * OpenUrlParserInfoForCreator that the private handle* methods read, because an environment prefix
 * shifts every later index by two. Once a component is found, parseQueryParamsToModel moves zc_*
 * display flags from the query onto a ZCHtmlTag and leaves the rest of the query on the result.
 */
package com.zoho.creator.ui.base

import android.net.Uri
import android.text.Html
import android.util.Log
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.repository.ComponentRepository
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.OpenUrlUtil.ComponentAction
import com.zoho.creator.ui.base.OpenUrlUtil.ScriptAction
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

/**
 * When clientHtmlTag is given, every OpenUrlInfo this parser returns holds that same instance, and
 * parseQueryParamsToModel writes flags into it on each parse. Values set by one parse therefore
 * stay on it unless a later query sets them again.
 */
class DefaultOpenUrlParser(private val clientHtmlTag: ZCHtmlTag? = null) {

    /**
     * Passes the model's url value and window type to the string overload.
     */
    fun parse(zcOpenUrl: ZCOpenUrl, currentApplication: ZCApplication?): OpenUrlUtil.BaseUrlInfo {
        val openUrlStr = zcOpenUrl.openUrlValue
        return parse(openUrlStr, zcOpenUrl.openUrlWindowType, currentApplication)
    }

    /**
     * Checks run in a fixed order: download paths, then creator component links, then export or
     * live file links. The first match wins, and anything left over becomes an UnHandledUrl
     * carrying the resolved url.
     */
    fun parse(
        openUrlStr: String, windowType: ZCOpenUrl.WindowType,
        currentApplication: ZCApplication?,
    ): OpenUrlUtil.BaseUrlInfo {
        // Every later check and every returned object uses the resolved form of the url, not the
        // raw input string.
        val openUri = OpenUrlUtil.resolveUrl(openUrlStr)
        val openUrl = openUri.toString()

        // The null check guards both size tests below, since pathSegments comes from a platform
        // getter and is not typed as non-null.
        val pathSegmentsNull = openUri.pathSegments == null
        // A path made of exactly the one segment "DownloadFileFromMig.do" counts as a download.
        // The same name under a longer path does not.
        if (!pathSegmentsNull && openUri.pathSegments.size == 1 && openUri.pathSegments.get(0) == "DownloadFileFromMig.do") {
            return OpenUrlUtil.MobileImageDownloadUrl(openUrl, windowType)
        }
        // Any path whose last segment is "downloadfile" is also a download, for example
        // "/a/b/downloadfile". This is tested before parseIfCreatorUrl so that such links never
        // become component links.
        if (!pathSegmentsNull && openUri.pathSegments.size > 0 && openUri.pathSegments.get(openUri.pathSegments.size - 1) == "downloadfile") {
            return OpenUrlUtil.MobileImageDownloadUrl(openUrl, windowType)
        }
        // A non-null result means the path or fragment matched a creator component or app link,
        // and it is returned as is.
        val urlInfo = parseIfCreatorUrl(openUrl, windowType, currentApplication)
        if (urlInfo != null) {
            return urlInfo
        }
        // Reached only when the url is not a component link but ZOHOCreator reports it as an
        // export or live url.
        if (ZOHOCreator.isCreatorExportUrl(openUrl) || ZOHOCreator.isCreatorLiveUrl(openUrl)) {
            // A MalformedURLException is only logged. openUrlObj stays null, and the null case
            // below still goes on to the download check.
            var openUrlObj: URL? = null
            try {
                openUrlObj = URL(openUrl)
            } catch (e: MalformedURLException) {
                Log.e("ZCBaseUtil", "Error while constructing url object in the Open Url")
            }
            if (openUrlObj == null || ZOHOCreator.isCreatorExportUrl(openUrlObj) || ZOHOCreator.isCreatorLiveUrl(
                    openUrl
                )
            ) {
                // Only urls holding "download" anywhere in the string are turned into file
                // downloads. Other export or live urls fall through to UnHandledUrl.
                if (openUrl.contains("download")) {
                    // getCreatorFileDownloadUrlPair supplies the download url together with the
                    // headers that are passed on to ImageDownloadUrl.
                    val fineUploadUrl = JSONParserKt.getCreatorFileDownloadUrlPair(openUrl, null)
                    if (fineUploadUrl != null) {
                        val fileUrl = Uri.parse(fineUploadUrl.toURLString())
                        // getQueryParameter returns the decoded value of the first "filepath"
                        // parameter, or null when it is absent. In the null case control leaves
                        // these blocks and ends in the UnHandledUrl at the bottom.
                        val filePathStr = fileUrl.getQueryParameter("filepath")
                        if (filePathStr != null) {
                            // substring(1) drops the first character, so "/docs/a.png" becomes
                            // "docs/a.png". A one-character value such as "/" would leave nothing
                            // behind and is treated as unhandled.
                            if (filePathStr.length > 1) {
                                val filePath = filePathStr.substring(1)
                                return OpenUrlUtil.ImageDownloadUrl(
                                    fineUploadUrl.toURLString(), windowType,
                                    filePath, fineUploadUrl.headers
                                )
                            } else {
                                return OpenUrlUtil.UnHandledUrl(openUrl, windowType)
                            }
                        }
                    }
                }
            }
        }
        return OpenUrlUtil.UnHandledUrl(openUrl, windowType)
    }

    /**
     * Returns null when the url is not read as a creator link, so callers must check the result.
     * Fields on the returned OpenUrlInfo are filled in stages: scheme and host, then owner, app
     * and environment from the path, then the component from the path or fragment, and last the
     * query flags.
     */
    fun parseIfCreatorUrl(
        url: String, windowType: ZCOpenUrl.WindowType,
        currentApplication: ZCApplication?,
    ): OpenUrlUtil.OpenUrlInfo? {
        val openUrlInfo = OpenUrlUtil.OpenUrlInfo(url, windowType)
        val openUrlStr = url
        // zc_NextUrl is moved out of the query before anything else reads it. All later lookups
        // therefore see a query without that parameter.
        var openUri = OpenUrlUtil.fixAndParseUrl(openUrlStr)
        openUri = convertRequiredQueryParamsToObjectAndGetNewUri(openUri, openUrlInfo)

        openUrlInfo.scheme = openUri.scheme
        openUrlInfo.host = openUri.authority
        openUrlInfo.windowType = windowType
        // Without a client tag, each call gets a fresh ZCHtmlTag. parseQueryParamsToModel relies
        // on this field being non-null.
        openUrlInfo.htmlTag = clientHtmlTag ?: ZCHtmlTag()

        // For a logged-in user, a url with any authority is handed back to parse as not a creator
        // link unless it is a live url. In that state only host-less links and live links are
        // parsed here.
        if (ZOHOUser.isUserLoggedIn() && !openUrlInfo.host.isNullOrEmpty() && !ZOHOCreator.isCreatorLiveUrl(
                openUri.toString()
            )
        ) {
            return null
        }

        // A portal referer link is a portal-app url whose host has neither ".zohocreator." nor
        // ".localzohocreator." in it. It stays null when there is no host or the app is not a
        // portal app.
        val isPortalApp = ZOHOCreator.appConfig is PortalAppConfig
        var isPortalRefererLink: Boolean? = null
        val host = openUrlInfo.host
        if (isPortalApp && host != null) {
            isPortalRefererLink = !host.contains(".zohocreator.")
            // The second test is needed because ".localzohocreator." does not contain
            // ".zohocreator." as a substring.
            isPortalRefererLink = isPortalRefererLink && !host.contains(".localzohocreator.")
        }

        var isFoundComponentInfo = false

        // Holds the segment index of the app link name and the extra length added by an
        // environment prefix. Both are read by every handle* method below.
        val openUrlParseVars = OpenUrlParserInfoForCreator()

        val pathSegments = openUri.pathSegments

        // A link with no path, such as "#Form:add" or "?x=1", is taken to point into the current
        // application. When there is no current application, owner and app name become "" and the
        // environment becomes PRODUCTION.
        if (pathSegments == null || pathSegments.size == 0) {
            val appOwner = currentApplication?.getAppOwner() ?: ""
            openUrlInfo.appOwnerName = appOwner
            val appLinkName = currentApplication?.getAppLinkName() ?: ""
            openUrlInfo.appLinkName = appLinkName
            val environment = currentApplication?.currentEnvironment ?: ZCEnvironment.PRODUCTION
            openUrlInfo.environment = environment
            openUrlInfo.queryString = openUri.encodedQuery
        } else {
            openUrlInfo.appOwnerName = pathSegments[0]
            // For "/owner/environment/development/app", the app name sits at index 3 and all later
            // length checks add 2. For "/owner/app" it sits at index 1 and nothing is added.
            if (pathSegments.size >= 3 && pathSegments[1] == "environment") {
                openUrlParseVars.appLinkNameIndex = 3
                openUrlParseVars.setEnvironmentUrl(true)
                openUrlInfo.environment =
                    OpenUrlUtil.getEnvironmentEnumFromStringInUrl(pathSegments[2])
            } else {
                openUrlParseVars.appLinkNameIndex = 1
                openUrlParseVars.setEnvironmentUrl(false)
                openUrlInfo.environment = ZCEnvironment.PRODUCTION
            }

            // A path with only the owner segment leaves appLinkName unset.
            if (pathSegments.size > openUrlParseVars.appLinkNameIndex) {
                openUrlInfo.appLinkName = pathSegments[openUrlParseVars.appLinkNameIndex]
            }

            val appConfig = ZOHOCreator.appConfig
            if (appConfig is PortalAppConfig) {
                // This test has no leading dot, so it matches both zohocreator and
                // localzohocreator hosts. For those hosts the portal's sharedBy owner replaces the
                // owner read from the path, when sharedBy is set.
                if (host != null && host.contains("zohocreator.")) {
                    val sharedBy = appConfig.portal.sharedBy
                    openUrlInfo.appOwnerName =
                        if (sharedBy == null) openUrlInfo.appOwnerName else sharedBy
                }
            }

            openUrlInfo.queryString = openUri.encodedQuery
            var fileName: String?
            var pdfOrientation: String?
            var appLinkQueryString: String?

            run {
                // Export links put "export" before the owner. For example
                // "/export/owner/app/pdf/orders" gives owner index 1, app index 2 and format index
                // 3. These index and environment updates stay in place even when the format
                // segment below is not an export format, so the later checks read segments from
                // index 2 or 4.
                if (pathSegments[0] == "export" && pathSegments.size >= 5) {
                    openUrlParseVars.appLinkNameIndex = 2
                    openUrlParseVars.setEnvironmentUrl(false)
                    openUrlInfo.environment = ZCEnvironment.PRODUCTION
                    // "/export/owner/environment/stage/app/pdf/orders" has 7 segments. The app
                    // name then moves to index 4 and the extra length becomes 2.
                    if (pathSegments[2] == "environment" && pathSegments.size >= 7) {
                        openUrlParseVars.appLinkNameIndex = 4
                        openUrlParseVars.setEnvironmentUrl(true)
                        openUrlInfo.environment =
                            OpenUrlUtil.getEnvironmentEnumFromStringInUrl(pathSegments[3])
                    }
                    // With no environment this needs 5 segments, and with one it needs 7, so the
                    // component name at appLinkNameIndex + 2 is always present.
                    if (pathSegments.size >= openUrlParseVars.extraLenCheckIfEnvUrl + 5) {
                        when (pathSegments[openUrlParseVars.appLinkNameIndex + 1]) {
                            "csv", "pdf", "xls", "xlsx", "print" -> {
                                openUrlInfo.appOwnerName = pathSegments[1]
                                openUrlInfo.appLinkName =
                                    pathSegments[openUrlParseVars.appLinkNameIndex]
                                openUrlInfo.componentLinkName =
                                    pathSegments[openUrlParseVars.appLinkNameIndex + 2]
                                openUrlInfo.componentType = ZCComponentType.REPORT
                                openUrlInfo.componentAction = ComponentAction.EXPORT
                                openUrlInfo.exportAction =
                                    pathSegments[openUrlParseVars.appLinkNameIndex + 1]
                                // Each getQueryParameter returns the decoded first value, or null
                                // when the parameter is absent.
                                openUrlInfo.fileName = openUri.getQueryParameter("zc_FileName")
                                openUrlInfo.pdfOrientation =
                                    openUri.getQueryParameter("zc_PdfOrientation")
                                openUrlInfo.pdfSize = openUri.getQueryParameter("zc_PdfSize")
                                // The three export parameters are removed from the query that is
                                // kept, so only the other parameters reach queryString. Without a
                                // query, queryString stays the encoded query that was set earlier.
                                appLinkQueryString = openUri.encodedQuery
                                if (appLinkQueryString != null) {
                                    fileName = openUrlInfo.fileName
                                    pdfOrientation = openUrlInfo.pdfOrientation
                                    appLinkQueryString =
                                        removeParamInQueryAndGetRemainingQuery(
                                            appLinkQueryString,
                                            "zc_FileName",
                                            fileName
                                        )
                                    appLinkQueryString =
                                        removeParamInQueryAndGetRemainingQuery(
                                            appLinkQueryString,
                                            "zc_PdfOrientation",
                                            pdfOrientation
                                        )
                                    appLinkQueryString = removeParamInQueryAndGetRemainingQuery(
                                        appLinkQueryString,
                                        "zc_PdfSize",
                                        openUrlInfo.pdfSize
                                    )
                                    openUrlInfo.queryString = appLinkQueryString
                                }
                                // Setting this skips the generic action checks and the fragment
                                // parsing below.
                                isFoundComponentInfo = true
                            }
                        }
                    }
                }
            }
            // The action word sits right after the app name, as in "/owner/app/form-perma/add".
            // The length check only makes sure that segment exists, and each handler then checks
            // the length it needs.
            if (!isFoundComponentInfo && pathSegments.size >= openUrlParseVars.extraLenCheckIfEnvUrl + 3) {
                // The action is matched case-insensitively with Locale.US, so "Form-Perma" is
                // handled like "form-perma".
                when (pathSegments[openUrlParseVars.appLinkNameIndex + 1].lowercase(Locale.US)) {
                    ("page-perma"), ("page-embed") -> {
                        isFoundComponentInfo =
                            handlePermaOrEmbedUrls(
                                openUri,
                                pathSegments[openUrlParseVars.appLinkNameIndex + 1].lowercase(
                                    Locale.US
                                ),
                                pathSegments,
                                openUrlInfo,
                                openUrlParseVars
                            )
                    }
                    ("view-perma"), ("view-embed") -> {
                        isFoundComponentInfo =
                            handlePermaOrEmbedUrls(
                                openUri,
                                pathSegments[openUrlParseVars.appLinkNameIndex + 1].lowercase(
                                    Locale.US
                                ),
                                pathSegments,
                                openUrlInfo,
                                openUrlParseVars
                            )
                    }
                    ("form-perma"), ("form-embed") -> {
                        isFoundComponentInfo =
                            handlePermaOrEmbedUrls(
                                openUri,
                                pathSegments[openUrlParseVars.appLinkNameIndex + 1].lowercase(
                                    Locale.US
                                ),
                                pathSegments,
                                openUrlInfo,
                                openUrlParseVars
                            )
                    }
                    ("report-perma"), ("report-embed") -> {
                        isFoundComponentInfo =
                            handlePermaOrEmbedUrls(
                                openUri,
                                pathSegments[openUrlParseVars.appLinkNameIndex + 1].lowercase(
                                    Locale.US
                                ),
                                pathSegments,
                                openUrlInfo,
                                openUrlParseVars
                            )
                    }
                    ("record-summary") -> {
                        // The record summary handler needs 5 segments, or 7 with an environment.
                        // When a path is too short it returns false and the url can still match
                        // through its fragment.
                        isFoundComponentInfo = handleRecordSummaryUrl(
                            openUri,
                            pathSegments,
                            openUrlInfo,
                            openUrlParseVars
                        )
                    }
                    ("record-pdf"), ("record-print") -> {
                        isFoundComponentInfo =
                            handleRecordPrintOrPdfUrl(
                                openUri,
                                pathSegments[openUrlParseVars.appLinkNameIndex + 1].lowercase(
                                    Locale.US
                                ),
                                pathSegments,
                                openUrlInfo,
                                openUrlParseVars
                            )
                    }
                    ("approval_summary") -> {
                        isFoundComponentInfo = handleApprovalSummaryUrl(
                            pathSegments,
                            openUrlInfo,
                            openUrlParseVars
                        )
                    }
                }
            }
            // Record edit links put the action one segment later, after the form name, as in
            // "/owner/app/orders_form/record-edit/all_orders/12345". That layout needs at least 4
            // segments to reach the action word.
            if (!isFoundComponentInfo && pathSegments.size >= openUrlParseVars.extraLenCheckIfEnvUrl + 4) {
                when (pathSegments[openUrlParseVars.appLinkNameIndex + 2].lowercase(Locale.US)) {
                    ("record-edit") -> {
                        isFoundComponentInfo =
                            handleRecordEditUrl(
                                openUri,
                                pathSegments,
                                openUrlInfo,
                                openUrlParseVars
                            )
                    }
                }
            }
        }

        if (!isFoundComponentInfo) {
            // The fragment is read only when the path did not already name a component, so a path
            // match always takes priority over a fragment.
            val openUrlFragment = openUri.fragment
            // Without a fragment, a bare app link (or a portal root link) still counts as a creator url
            if (openUrlFragment.isNullOrEmpty()) {
                // For a portal referer link, only a link with no path counts. An owner/app path
                // alone is not enough.
                if (isPortalApp && isPortalRefererLink == true) {
                    if (pathSegments.size == 0) {
                        isFoundComponentInfo = true
                    }
                } else if (pathSegments.size == openUrlParseVars.extraLenCheckIfEnvUrl + 2) {
                    isFoundComponentInfo = true
                }
            }
            if (openUrlFragment != null) {
                // "Form:add_order" splits into "Form" and "add_order". Only the second part
                // becomes the link name, even when the fragment has more colons.
                val componentNameDetails = openUrlFragment.split(":")
                if (componentNameDetails.size > 1) {
                    openUrlInfo.componentLinkName = componentNameDetails[1]
                    val componentFullNameStr = componentNameDetails.get(0).lowercase(Locale.US)
                    when (componentFullNameStr) {
                        ("page") -> {
                            openUrlInfo.componentType = ZCComponentType.ZML_PAGE
                            isFoundComponentInfo = true
                        }

                        ("view") -> {
                            // A "view" fragment gives UNKNOWN rather than REPORT.
                            // parseQueryParamsToModel applies its report flags to both types.
                            openUrlInfo.componentType = ZCComponentType.UNKNOWN
                            isFoundComponentInfo = true
                        }

                        ("form") -> {
                            openUrlInfo.componentType = ZCComponentType.FORM
                            isFoundComponentInfo = true
                        }

                        ("report") -> {
                            openUrlInfo.componentType = ZCComponentType.REPORT
                            isFoundComponentInfo = true
                        }

                        ("approvals") -> {
                            val approvalActionType =
                                componentNameDetails.get(1).lowercase(Locale.US)
                            // The approval kind is compared in lowercase, while the stored link
                            // name keeps the case written in the fragment. When the components API
                            // does not support system component details, fixed link names replace
                            // it.
                            if (approvalActionType == "pending") {
                                if (!ComponentRepository.isSystemComponentDetailsSupportedInComponentsAPI()) {
                                    openUrlInfo.componentLinkName = "zc_pending"
                                }
                                openUrlInfo.componentType = ZCComponentType.APPROVALS_PENDING
                                isFoundComponentInfo = true
                            } else if (approvalActionType == "completed") {
                                if (!ComponentRepository.isSystemComponentDetailsSupportedInComponentsAPI()) {
                                    openUrlInfo.componentLinkName = "zc_completed"
                                }
                                openUrlInfo.componentType = ZCComponentType.APPROVALS_COMPLETED
                                isFoundComponentInfo = true
                            } else {
                                openUrlInfo.componentType = ZCComponentType.UNKNOWN
                                isFoundComponentInfo = false
                            }
                        }

                        ("script") -> {
                            // The script action is read from the whole fragment, as in
                            // "Script:page.close". The component type stays UNKNOWN.
                            handleScriptActionURL(openUrlInfo, openUrlFragment)
                            openUrlInfo.componentType = ZCComponentType.UNKNOWN
                            isFoundComponentInfo = true
                        }

                        else -> {
                            openUrlInfo.componentType = ZCComponentType.UNKNOWN
                            isFoundComponentInfo = false
                        }
                    }
                } else {
                    // A fragment with no colon, such as "#Sales", names a section. The whole
                    // fragment becomes the link name and counts as found.
                    openUrlInfo.isSectionUrl = true
                    openUrlInfo.componentLinkName = componentNameDetails.get(0)
                    isFoundComponentInfo = true
                }
            }
        }
        if (isFoundComponentInfo) {
            // A null query is stored as "" below, so parseQueryParamsToModel always receives a
            // string here.
            var queryTag: String = openUrlInfo.queryString ?: ""
            if (queryTag.length > 0) {
                if (openUrlInfo.componentType == ZCComponentType.FORM) {
                    // Raw angle brackets in form queries are swapped for placeholder text that
                    // holds no "&". Html.fromHtml below therefore cannot read them as tags and
                    // drop them.
                    if (queryTag.contains("<") || queryTag.contains(">")) {
                        queryTag = queryTag.replace("<", ":zoho-ampersand:lt;")
                        queryTag = queryTag.replace(">", ":zoho-ampersand:gt;")
                    }
                }
                // HTML entities are decoded only when the query holds "&amp;" and no "&dd"; the
                // "&dd" check keeps the decode from changing queries that contain that sequence.
                if (!queryTag.contains("&dd") && queryTag.contains("&amp;")) {
                    queryTag = Html.fromHtml(queryTag).toString()
                }
                // A popup-window parameter in the query overrides the window type that was passed
                // in.
                if (ZCBaseUtil.isQueryHasPopupWindowParam(queryTag)) {
                    openUrlInfo.windowType = ZCOpenUrl.WindowType.POPUP_WINDOW
                }
                openUrlInfo.queryString = queryTag
                // Queries built by handleRecordEditUrl always hold both keys, but a plain query
                // holding them is flagged in the same way.
                if (queryTag.contains("recLinkID=") && queryTag.contains("viewLinkName=")) {
                    openUrlInfo.isRecordEditUrl = true
                }
            }
            openUrlInfo.queryString = queryTag
            // This must run after queryString has been finalised, because it takes the zc_* flags
            // out of that string.
            parseQueryParamsToModel(openUri, openUrlInfo)
        } else {
            return null
        }
        return openUrlInfo
    }

    /**
     * Holds per-call parsing state: a new instance is made for each parseIfCreatorUrl call and
     * passed to the handlers.
     */
    private class OpenUrlParserInfoForCreator {

        /**
         * Path index of the app link name: 1 for plain links, 3 for environment links, 2 or 4 for
         * export links. The component segments are read at offsets from it.
         */
        var appLinkNameIndex: Int = 0
        /**
         * Either 0 or 2, the count of extra "environment/<name>" segments. It is added to every
         * minimum path length.
         */
        var extraLenCheckIfEnvUrl = 0
            private set

        fun setEnvironmentUrl(toSet :Boolean) {
            if(toSet){
                extraLenCheckIfEnvUrl = 2
            }
            else{
                extraLenCheckIfEnvUrl = 0
            }

        }
    }

    /**
     * Handles "/owner/app/<type>-perma/<name>" and "<type>-embed" links. They need 4 segments, or
     * 6 with an environment. The loading type is 2 for perma and 3 for embed, and the type prefix
     * picks the component type.
     */
    private fun handlePermaOrEmbedUrls(
        bazUri: Uri, urlAction: String,
        pathSegments: List<String>,
        openUrlInfo: OpenUrlUtil.OpenUrlInfo,
        parserInfo: OpenUrlParserInfoForCreator,
    ): Boolean {
        // Returning false lets the url still be matched by its fragment or by the owner/app rule.
        if (pathSegments.size < parserInfo.extraLenCheckIfEnvUrl + 4) {
            return false
        }
        if (urlAction.endsWith("-perma")) {
            openUrlInfo.componentLoadingType = 2
        } else if (urlAction.endsWith("-embed")) {
            openUrlInfo.componentLoadingType = 3
        }
        openUrlInfo.componentType = if (urlAction.startsWith("form-")) {
            ZCComponentType.FORM
        } else if (urlAction.startsWith("view-")) {
            ZCComponentType.UNKNOWN
        } else if (urlAction.startsWith("report-")) {
            ZCComponentType.REPORT
        } else if (urlAction.startsWith("page-")) {
            ZCComponentType.ZML_PAGE
        } else {
            ZCComponentType.UNKNOWN
        }
        openUrlInfo.componentLinkName = pathSegments[parserInfo.appLinkNameIndex + 2]
        return true
    }

    /**
     * For "/owner/app/record-summary/all_orders/12345", the report is "all_orders". The record
     * segment "12345" replaces the whole queryString, so any query on the url is dropped here.
     */
    private fun handleRecordSummaryUrl(
        bazUri: Uri,
        pathSegments: List<String>,
        openUrlInfo: OpenUrlUtil.OpenUrlInfo,
        parserInfo: OpenUrlParserInfoForCreator,
    ): Boolean {
        if (pathSegments.size < parserInfo.extraLenCheckIfEnvUrl + 5) {
            return false
        }
        openUrlInfo.componentAction = ComponentAction.RECORD_SUMMARY
        openUrlInfo.componentLinkName = pathSegments[parserInfo.appLinkNameIndex + 2]
        openUrlInfo.componentType = ZCComponentType.REPORT
        openUrlInfo.queryString = pathSegments[parserInfo.appLinkNameIndex + 3]
        return true
    }

    /**
     * The form name comes before "record-edit" and the report and record follow it. For example
     * "/owner/app/orders_form/record-edit/all_orders/12345" gives form "orders_form" and the query
     * "viewLinkName=all_orders&recLinkID=12345".
     */
    private fun handleRecordEditUrl(
        bazUri: Uri,
        pathSegments: List<String>,
        openUrlInfo: OpenUrlUtil.OpenUrlInfo,
        parserInfo: OpenUrlParserInfoForCreator,
    ): Boolean {
        if (pathSegments.size < parserInfo.extraLenCheckIfEnvUrl + 6) {
            return false
        }
        openUrlInfo.componentLinkName = pathSegments[parserInfo.appLinkNameIndex + 1]
        openUrlInfo.componentType = ZCComponentType.FORM
        val reportLinkName = pathSegments[parserInfo.appLinkNameIndex + 3]
        val recLinkId = pathSegments[parserInfo.appLinkNameIndex + 4]
        openUrlInfo.queryString = "viewLinkName=$reportLinkName&recLinkID=$recLinkId"
        // The url's own encoded query is appended after the built pair, so "?x=1" gives
        // "viewLinkName=all_orders&recLinkID=12345&x=1".
        if (!bazUri.encodedQuery.isNullOrEmpty()) {
            openUrlInfo.queryString = openUrlInfo.queryString + "&" + bazUri.encodedQuery
        }
        return true
    }

    /**
     * Needs "/owner/app/record-pdf/<report>/<record>" and accepts an optional sixth segment as the
     * file name. The record segment replaces queryString in the same way as for record summaries.
     */
    private fun handleRecordPrintOrPdfUrl(
        bazUri: Uri, urlAction: String,
        pathSegments: List<String>,
        openUrlInfo: OpenUrlUtil.OpenUrlInfo,
        parserInfo: OpenUrlParserInfoForCreator,
    ): Boolean {
        if (pathSegments.size < parserInfo.extraLenCheckIfEnvUrl + 5) {
            return false
        }

        if (urlAction == "record-pdf") {
            openUrlInfo.componentAction = ComponentAction.REPORT_PDF
        } else if (urlAction == "record-print") {
            openUrlInfo.componentAction = ComponentAction.REPORT_PRINT
        }

        openUrlInfo.componentLinkName = pathSegments[parserInfo.appLinkNameIndex + 2]
        openUrlInfo.componentType = ZCComponentType.REPORT
        openUrlInfo.queryString = pathSegments[parserInfo.appLinkNameIndex + 3]
        if (pathSegments.size > parserInfo.extraLenCheckIfEnvUrl + 5) {
            openUrlInfo.fileName = pathSegments[parserInfo.appLinkNameIndex + 4]
        }
        // For PDFs, a zc_FileName query parameter takes precedence over the file name taken from
        // the path.
        if (urlAction == "record-pdf") {
            val fileNamePdf = bazUri.getQueryParameter("zc_FileName")
            openUrlInfo.fileName = if (fileNamePdf == null) openUrlInfo.fileName else fileNamePdf
        }

        val fileName = openUrlInfo.fileName
        // ".pdf" is added only when missing and only for PDFs, so "invoice" becomes "invoice.pdf"
        // and "invoice.pdf" stays as it is. Print links keep the path file name unchanged.
        if (urlAction == "record-pdf" && fileName != null && fileName.length > 0) {
            if (!fileName.endsWith(".pdf")) {
                openUrlInfo.fileName = fileName + ".pdf"
            }
        }

        return true
    }

    /**
     * "/owner/app/approval_summary/leave_form/12345" sets the form "leave_form" and the record
     * "12345". The component type is left unset here.
     */
    private fun handleApprovalSummaryUrl(
        pathSegments: List<String>,
        openUrlInfo: OpenUrlUtil.OpenUrlInfo,
        parserInfo: OpenUrlParserInfoForCreator,
    ): Boolean {
        if (pathSegments.size < parserInfo.extraLenCheckIfEnvUrl + 5) {
            return false
        }
        openUrlInfo.componentAction = ComponentAction.APPROVAL_SUMMARY
        openUrlInfo.approvalFormLinkName = pathSegments[parserInfo.appLinkNameIndex + 2]
        openUrlInfo.approvalRecordID = pathSegments[parserInfo.appLinkNameIndex + 3]
        return true
    }

    /**
     * Opaque uris such as "mailto:" links are returned untouched, because Android's
     * Uri.getQueryParameter throws on non-hierarchical uris. Otherwise the decoded zc_NextUrl
     * value is stored and its encoded pair is cut out of the query.
     */
    private fun convertRequiredQueryParamsToObjectAndGetNewUri(
        openUri: Uri,
        openUrlInfo: OpenUrlUtil.OpenUrlInfo,
    ): Uri {
        if (openUri.isOpaque) {
            return openUri
        }
        openUrlInfo.zcNextUrlInfo = openUri.getQueryParameter("zc_NextUrl")
        if (openUrlInfo.zcNextUrlInfo == null) {
            return openUri
        }
        val encodedQueryStr = openUri.encodedQuery
        var newEncodedQuery = encodedQueryStr ?: ""
        val uriBuilder = openUri.buildUpon()
        uriBuilder.clearQuery()
        // With the parameter first, "zc_NextUrl=abc&x=1" becomes "&x=1". The text is matched using
        // Uri.encode of the decoded value, so the pair is only removed when the url encoded it the
        // same way.
        if (newEncodedQuery.startsWith("zc_NextUrl=")) {
            newEncodedQuery =
            newEncodedQuery.replace(
                "zc_NextUrl=" + Uri.encode(openUrlInfo.zcNextUrlInfo),
                ""
            )
        } else {
            newEncodedQuery =
            newEncodedQuery.replace(
                "&zc_NextUrl=" + Uri.encode(openUrlInfo.zcNextUrlInfo),
                ""
            )
        }
        uriBuilder.encodedQuery(newEncodedQuery)
        return uriBuilder.build()
    }

    /**
     * A null value leaves the query unchanged. Otherwise every occurrence of the key=value pair is
     * removed, with a leading "&" unless the query starts with the key. For example
     * "a=1&zc_PdfSize=A4" becomes "a=1".
     */
    private fun removeParamInQueryAndGetRemainingQuery(
        encodedQueryStr: String,
        queryParamKey: String,
        queryParamValue: String?,
    ): String {
        if (queryParamValue == null) {
            return encodedQueryStr
        }
        var newEncodedQueryStr = encodedQueryStr
        if (newEncodedQueryStr.startsWith("$queryParamKey=")) {
            newEncodedQueryStr =
            newEncodedQueryStr.replace(
                "$queryParamKey=" + Uri.encode(queryParamValue),
                ""
            )
        } else {
            newEncodedQueryStr =
            newEncodedQueryStr.replace(
                "&$queryParamKey=" + Uri.encode(queryParamValue),
                ""
            )
        }
        return newEncodedQueryStr
    }

    /**
     * Matches the fragment against known script calls and sets scriptAction. The result is true
     * only when one matched.
     */
    private fun handleScriptActionURL(
        openUrlInfo: OpenUrlUtil.OpenUrlInfo,
        openUrlFragment: String,
    ): Boolean {
        if (openUrlFragment.contains("page.back")) {
            openUrlInfo.scriptAction = ScriptAction.PAGE_BACK
        } else if (openUrlFragment.contains("page.parent.back")) {
            openUrlInfo.scriptAction = ScriptAction.PAGE_PARENT_BACK
        } else if (openUrlFragment.contains("page.close")) {
            openUrlInfo.scriptAction = ScriptAction.PAGE_CLOSE
        } else if (openUrlFragment.contains("page.parent.close")) {
            openUrlInfo.scriptAction = ScriptAction.PAGE_PARENT_CLOSE
        } else if (openUrlFragment.contains("dialog.closeAll")) {
            openUrlInfo.scriptAction = ScriptAction.DIALOG_CLOSE_ALL
        } else if (openUrlFragment.contains("dialog.close")) {
            openUrlInfo.scriptAction = ScriptAction.DIALOG_CLOSE
        } else if (openUrlFragment.contains("page.refresh")) {
            openUrlInfo.scriptAction = ScriptAction.PAGE_REFRESH
        } else if (openUrlFragment.contains("page.parent.refresh")) {
            openUrlInfo.scriptAction = ScriptAction.PAGE_PARENT_REFRESH
        } else if (openUrlFragment.contains("page.reload")) {
            openUrlInfo.scriptAction = ScriptAction.PAGE_RELOAD
        } else if (openUrlFragment.contains("page.parent.reload")) {
            openUrlInfo.scriptAction = ScriptAction.PAGE_PARENT_RELOAD
        } else if (openUrlFragment.contains("page.open(")) {
            val openUrlStr = openUrlInfo.openUrlString
            var scriptAction = openUrlStr.substring(
                openUrlStr.indexOf("page.open(") + "page.open(".length
            )
            var openUrlWindowType = ZCOpenUrl.WindowType.SAME_WINDOW
            scriptAction = scriptAction.substring(0, scriptAction.indexOf(")"))
            if (scriptAction.contains(",")) {
                val left = scriptAction.split(",").toTypedArray()
                scriptAction = left[0]
                // Only the second comma-separated part is inspected. Any text holding "new" or
                // "popup" opens a new window, and everything else keeps the same window.
                if (left[1].contains("new") || left[1].contains("popup")) {
                    openUrlWindowType = ZCOpenUrl.WindowType.NEW_WINDOW
                }
            }
            openUrlInfo.scriptActionURL =
                ZCOpenUrl(scriptAction, openUrlWindowType)
            openUrlInfo.scriptAction = ScriptAction.PAGE_OPEN_URL
        }
        return openUrlInfo.scriptAction != null
    }

    /**
     * Returns the decoded first value of paramKey from openUri and removes every matching encoded
     * pair from the builder. Unlike the boolean variant, it leaves a leading "&" behind. For
     * example "zc_OpenUrlIn=popup&zc_Header=true" becomes "&zc_Header=true".
     */
    private fun getQueryParamValueAndRemove(
        openUri: Uri,
        queryStrBuilder: StringBuilder,
        paramKey: String,
    ): String? {
        val paramKeyValue = openUri.getQueryParameter(paramKey)
        if (paramKeyValue == null) {
            return null
        }
        val queryStr = queryStrBuilder.toString()
        var paramKeyAndValue = "$paramKey="
        paramKeyAndValue += Uri.encode(paramKeyValue)
        if (!queryStr.startsWith("$paramKey=")) {
            paramKeyAndValue = "&$paramKeyAndValue"
        }
        val newQueryStr = queryStr.replace(paramKeyAndValue, "")
        queryStrBuilder.setLength(0)
        queryStrBuilder.append(newQueryStr)
        return paramKeyValue
    }

    /**
     * Removes only the first encoded key=value pair and then strips a leading "&". For example
     * "zc_Header=false&x=1" becomes "x=1". An absent key returns null so callers keep their
     * defaults.
     */
    private fun getBooleanQueryParamValueAndRemove(
        openUri: Uri, queryStrBuilder: StringBuilder,
        paramKey: String,
    ): Boolean? {
        val paramKeyValue = openUri.getQueryParameter(paramKey)
        if (paramKeyValue == null) {
            return null
        }
        val queryStr = queryStrBuilder.toString()
        var paramKeyAndValue = "$paramKey="
        paramKeyAndValue += Uri.encode(paramKeyValue)
        if (!queryStr.startsWith("$paramKey=")) {
            paramKeyAndValue = "&" + paramKeyAndValue
        }
        val indexOfReplace = queryStrBuilder.indexOf(paramKeyAndValue)
        if (indexOfReplace >= 0) {
            queryStrBuilder.replace(
                indexOfReplace, indexOfReplace + paramKeyAndValue.length,
                ""
            )
        }
        // Because of this strip, the later boolean removals still find their "&key=" pairs even
        // after a non-boolean removal has left a leading "&".
        if (queryStrBuilder.startsWith("&")) {
            queryStrBuilder.replace(0, 1, "")
        }
        // Only "false" or "0" give false. Any other value, including an empty one, gives true.
        return if (paramKeyValue == "false" || paramKeyValue == "0") {
            false
        } else true
    }

    /**
     * Values are read from openUri but removed from a copy of queryString. After this, queryString
     * keeps only parameters that were not consumed. Each flag is overwritten only when its
     * parameter is present.
     */
    private fun parseQueryParamsToModel(
        openUri: Uri,
        openUrlInfo: OpenUrlUtil.OpenUrlInfo,
    ) {
        // The non-null assertion relies on parseIfCreatorUrl always setting htmlTag before calling
        // this method.
        val htmlTag = openUrlInfo.htmlTag!!
        val queryStr = openUrlInfo.queryString ?: return
        val queryStrBuilder = StringBuilder(queryStr)
        val openUrlWindowType = getQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_OpenUrlIn")
        // openUri here is the uri already rewritten by
        // convertRequiredQueryParamsToObjectAndGetNewUri. When zc_NextUrl was stripped there, this
        // lookup finds nothing and nextUrl keeps its current value.
        val nextUrl = getQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_NextUrl")
        htmlTag.nextUrl = if (nextUrl == null) htmlTag.nextUrl else nextUrl
        htmlTag.nextUrlWindowType =
            if (openUrlWindowType != null)
                // An unparseable zc_OpenUrlIn value keeps the current window type.
                JSONParserNew.parseOpenUrlWindowType(openUrlWindowType) ?: htmlTag.nextUrlWindowType else htmlTag.nextUrlWindowType
        var hasHeader: Boolean? =
            getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_Header")
        htmlTag.hasTitle = (if (hasHeader == null) htmlTag.hasTitle else (hasHeader!!))
        // zc_MobileViewTitle is applied after zc_Header, so when both are present the mobile value
        // decides hasTitle.
        hasHeader =
            getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_MobileViewTitle")
        htmlTag.hasTitle = (if (hasHeader == null) htmlTag.hasTitle else (hasHeader!!))
        if (openUrlInfo.componentType == ZCComponentType.FORM) {
            // The success message and the button labels are read but not removed, so they stay in
            // the returned queryString.
            val successMsg = openUri.getQueryParameter("zc_SuccMsg")
            htmlTag.successMessage = if (successMsg == null) htmlTag.successMessage else successMsg
            val submitButtonLabelName = openUri.getQueryParameter("zc_SubmitVal")
            htmlTag.submitBtnName = if (submitButtonLabelName == null) htmlTag.submitBtnName else submitButtonLabelName
            val resetBtnName = openUri.getQueryParameter("zc_ResetVal")
            htmlTag.resetBtnName=if (resetBtnName == null) htmlTag.resetBtnName else resetBtnName
            // Both zc_Focus and zc_MobileSaveCapturedImage go through the variable isFocusEnabled,
            // but each sets its own field.
            var isFocusEnabled = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_Focus")
            htmlTag.isFocusEnabled = if (isFocusEnabled == null) htmlTag.isFocusEnabled else isFocusEnabled!!
            isFocusEnabled = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileSaveCapturedImage"
            )
            htmlTag.isSaveImage = if (isFocusEnabled == null) htmlTag.isSaveImage else isFocusEnabled!!
        }
        // UNKNOWN is included because "view" fragments and "view-" links are given that type.
        if (openUrlInfo.componentType == ZCComponentType.REPORT ||
            openUrlInfo.componentType == ZCComponentType.UNKNOWN
        ) {
            var isAllowedTag = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_AddRec")
            htmlTag.isAddRecordAllowed = if (isAllowedTag == null) htmlTag.isAddRecordAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_EditRec")
            htmlTag.isEditRecordAllowed = if (isAllowedTag == null) htmlTag.isEditRecordAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_DelRec")
            htmlTag.isDeleteRecordAllowed= if (isAllowedTag == null) htmlTag.isDeleteRecordAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_DuplRec")
            htmlTag.isDuplicateRecordAllowed =if (isAllowedTag == null) htmlTag.isDuplicateRecordAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_Search")
            htmlTag.isSearchAllowed = if (isAllowedTag == null) htmlTag.isSearchAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_Print")
            htmlTag.isPrintAllowed = if (isAllowedTag == null) htmlTag.isPrintAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_Export")
            htmlTag.isRecordExportAllowed = if (isAllowedTag== null) htmlTag.isRecordExportAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_Footer")
            htmlTag.isShowRecordsCount = if (isAllowedTag == null) htmlTag.isShowRecordsCount else isAllowedTag!!
            // Mobile view query params
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewHeaderMenu"
            )
            // The mobile parameters from here on are applied after their desktop counterparts.
            // zc_MobileViewSearch, zc_MobileViewAddRec, zc_MobileViewExport and
            // zc_MobileViewRecCount therefore override zc_Search, zc_AddRec, zc_Export and
            // zc_Footer when both are given.
            htmlTag.isHeaderMenuAllowed =
                if (isAllowedTag == null) htmlTag.isHeaderMenuAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewFooterMenu"
            )
            htmlTag.isFooterMenuAllowed=
                if (isAllowedTag == null) htmlTag.isFooterMenuAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewSearch"
            )
            htmlTag.isSearchAllowed = if (isAllowedTag == null) htmlTag.isSearchAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_MobileViewGroup")
            htmlTag.isGroupByAllowed = if (isAllowedTag == null) htmlTag.isGroupByAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_MobileViewSort")
            htmlTag.isSortAllowed = if (isAllowedTag == null) htmlTag.isSortAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewAutoFilter"
            )
            htmlTag.isAutoFilterAllowed = if (isAllowedTag == null) htmlTag.isAutoFilterAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewCustomFilter"
            )
            htmlTag.isCustomFilterAllowed =
                if (isAllowedTag == null) htmlTag.isCustomFilterAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewAddRec"
            )
            htmlTag.isAddRecordAllowed = if (isAllowedTag == null) htmlTag.isAddRecordAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewDelBulkRec"
            )
            htmlTag.isBulkDeleteAllowed = if (isAllowedTag == null) htmlTag.isBulkDeleteAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewDuplBulkRec"
            )
            htmlTag.isBulkDuplicateAllowed=
                if (isAllowedTag == null) htmlTag.isBulkDuplicateAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewEditBulkRec"
            )
            htmlTag.isBulkEditAllowed = if (isAllowedTag == null) htmlTag.isBulkEditAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewExport"
            )
            htmlTag.isRecordExportAllowed = if (isAllowedTag == null) htmlTag.isRecordExportAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewRecCount"
            )
            htmlTag.isShowRecordsCount = if (isAllowedTag == null) htmlTag.isShowRecordsCount else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewSummaryHeaderMenu"
            )
            htmlTag.isDetailViewHeaderMenuAllowed= if (isAllowedTag == null) htmlTag.isDetailViewHeaderMenuAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(
                openUri, queryStrBuilder,
                "zc_MobileViewZiaSearch"
            )
            htmlTag.isZiaSearchAllowed = if (isAllowedTag == null) htmlTag.isZiaSearchAllowed else isAllowedTag!!
            isAllowedTag = getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_ReadOnly")
            htmlTag.isReadOnly = if (isAllowedTag == null) htmlTag.isReadOnly else isAllowedTag!!

            // other params which are not in used
            getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_EditBulkRec")
            getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_BulkDuplicate")
            getBooleanQueryParamValueAndRemove(openUri, queryStrBuilder, "zc_BulkDelete")
        }
        // Whatever parameters were not consumed above become the final query handed on with the
        // result.
        openUrlInfo.queryString = queryStrBuilder.toString()
    }
}
