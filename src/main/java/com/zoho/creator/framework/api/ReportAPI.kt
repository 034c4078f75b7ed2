/*
 * Builds request descriptors (URLPair: URL, query parameters, an optional ZCAPI label and optional
 * headers) for report endpoints: loading records and related records, decrypting a field,
 * printing, exporting and auditing, aggregate summaries, record comments, record actions, file
 * previews, AR models, auto-filter options, record counts and blueprint transitions. No request is
 * sent here; each public method only assembles a URLPair that the caller executes. Most builders
 * start from ZCURL.getDefaultParams (or getParamsWithOwner), append endpoint-specific pairs and
 * join the Creator server URL with "/api/v2" or "/mobileapi/v2", the owner, the app link name and
 * a view or report link name. The shared state read is global: the device locale and type, the
 * per-app language map keyed by appLinkName + "_" + owner, and ApiLayerUtil's version checks.
 */
package com.zoho.creator.framework.api

import org.json.JSONObject
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.UserComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.conversation.ZCCommentFetchType
import com.zoho.creator.framework.model.conversation.ZCCommentsUrlParams
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.api.ApiLayerUtil

/**
 * Namespace object only; it holds no state, so the builders can be called from anywhere in any
 * order.
 */
object ReportAPI {

    /**
     * Groups the v2-path builders; each method is independent, and the two aggregate-summary
     * builders are the only ones that change an argument they are given.
     */
    object V2 {

        /**
         * Builds the record-listing request for a report; the query string varies with the API
         * layer version, the per-app language choice and the cursor flag.
         */
        fun viewURL(
            zcApp: ZCApplication,
            component: UserComponent,
            isRecordCursorFlow: Boolean = false
        ): URLPair {
            // The !! makes a null owner fail immediately with a NullPointerException, before any
            // parameter or URL is built.
            val ownerName = zcApp.appOwner!!
            val appLinkName = zcApp.appLinkName
            val viewLinkName = component.linkName

            // The ZCAPI label ("Load Report") travels with the URLPair so the request can be
            // identified by name, app, owner and component.
            val requestAPI = ZCAPI("Load Report", appLinkName, ownerName, ZCComponentType.REPORT, viewLinkName, null)
            // Default headers may be null, so an empty map is used instead; the subtype header
            // below needs a mutable map to write into.
            val headers = ZCURLNew.getDefaultHeaders(zcApp) ?: linkedMapOf()
            // The report subtype is sent as a header only when the component has one; with no
            // subtype, only the default headers go out.
            component.subType?.let { subType ->
                headers["zc_mobile_log_report_type"] = subType.toString()
            }
            // The false argument is passed through unchanged to ZCURL.getParamsWithOwner; the
            // owner-based params form the base list the flags below are appended to.
            val viewParams = ZCURL.getParamsWithOwner(ownerName, false)
            viewParams.add(BasicNameValuePair("splitsubformvalue", "true"))
            viewParams.add(BasicNameValuePair("zml", "true"))
            // Only the language part of the device locale is sent, so a locale such as en_US gives
            // "en".
            viewParams.add(BasicNameValuePair("zc_locale", ZOHOCreator.getDeviceLocale().language))
            viewParams.add(BasicNameValuePair("deviceType", Integer.toString(ZOHOCreator.deviceType)))
            // The language map is keyed by app link name and owner joined with an underscore; app
            // "shop" with owner "owner1" is looked up as "shop_owner1". Without an entry,
            // zc_language is left out entirely.
            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap
                    .get(appLinkName + "_" + ownerName) != null
            ) {
                viewParams.add(
                    BasicNameValuePair(
                        "zc_language",
                        ZOHOCreator.userSelectedLanguageForApplicationHashMap[appLinkName + "_" + ownerName]
                    )
                )
            }
            viewParams.add(BasicNameValuePair("newCalendarFormatting", "true"))
            // On API layer V2_0_0 or later the request asks for zcversion 2.5 and may set
            // is_cursor_fetch; on older layers it uses 2.2, and the cursor flag is dropped even
            // when requested.
            if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_0_0)) {
                if (isRecordCursorFlow) {
                    viewParams.add(BasicNameValuePair("is_cursor_fetch", "true"))
                }
                viewParams.add(BasicNameValuePair("zcversion", "2.5"))
            } else {
                viewParams.add(BasicNameValuePair("zcversion", "2.2"))
            }

            // For owner "owner1", app "shop" and link name "Orders" the path ends in
            // /mobileapi/v2/owner1/shop/view/Orders/viewrecords on the current Creator server.
            return URLPair(
                ZCURL.getCreatorServerURL()
                    .toString() + "/mobileapi/v2/" + ownerName + "/" + appLinkName + "/view/" + viewLinkName + "/viewrecords",
                viewParams,
                requestAPI,
                headers
            )
        }

        /**
         * Builds the related-records request for a view; unlike viewURL it takes the link name
         * directly and adds no subtype header.
         */
        fun relatedViewUrl(
            zcApp: ZCApplication,
            viewLinkName: String
        ): URLPair {
            val ownerName = zcApp.appOwner
            val appLinkName = zcApp.appLinkName

            val requestAPI = ZCAPI("Related View", appLinkName, ownerName, ZCComponentType.REPORT, viewLinkName, null)
            // Same base as viewURL: owner params, then locale, device type and, if set for this
            // app, the chosen language.
            val params = ZCURL.getParamsWithOwner(ownerName, false)
            params.add(BasicNameValuePair("zc_locale", ZOHOCreator.getDeviceLocale().language))
            params.add(BasicNameValuePair("deviceType", Integer.toString(ZOHOCreator.deviceType)))
            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap
                    .get(appLinkName + "_" + ownerName) != null
            ) {
                params.add(
                    BasicNameValuePair(
                        "zc_language",
                        ZOHOCreator.userSelectedLanguageForApplicationHashMap[appLinkName + "_" + ownerName]
                    )
                )
            }
            // zcversion is added only from API layer V2_4_0 on; older layers send the request with
            // no zcversion parameter.
            if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)) {
                params.add(BasicNameValuePair("zcversion", "2.1"))
            }

            // Headers come straight from getDefaultHeaders here, without the empty-map fallback
            // viewURL uses.
            return URLPair(
                ZCURL.getCreatorServerURL()
                    .toString() + "/mobileapi/v2/" + ownerName + "/" + appLinkName + "/view/" + viewLinkName + "/getrelatedrecords",
                params,
                requestAPI,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Builds the request that asks the server to decrypt one field of one record; it carries
         * no ZCAPI label.
         */
        fun decryptedFieldValueURL(
            zcApp: ZCApplication,
            viewLinkName: String,
            recLinkId: String,
            columnName: String
        ): URLPair {
            val ownerName = zcApp.appOwner
            val appLinkName = zcApp.appLinkName
            val params = ArrayList<BasicNameValuePair>()

            params.addAll(ZCURL.getDefaultParams())
            // The column name is sent as labelName and the record link id as recLinkId; the view
            // link name goes into the path instead.
            params.add(BasicNameValuePair("labelName", columnName))
            params.add(BasicNameValuePair("recLinkId", "$recLinkId"))

            return URLPair(
                ZCURL.getCreatorServerURL()
                    .toString() + "/api/v2/" + ownerName + "/" + appLinkName + "/view/" + viewLinkName + "/decrypt",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Builds the record-summary request used for print templates and PDF download.
         */
        fun printViewURL(

            zcApp: ZCApplication,
            viewLinkName: String,
            recordIDs: List<String>,
            isPrint: Boolean,
            isDownloadAsPDF: Boolean,
            actionType: ZCActionType? = null
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            // The print and PDF flags are sent only when true, so a false flag leaves its
            // parameter out instead of sending "false".
            if (isPrint) {
                params.add(BasicNameValuePair("isPrintTemplate", "$isPrint"))
            }
            if (isDownloadAsPDF) {
                params.add(BasicNameValuePair("isPDFDownload", isDownloadAsPDF.toString()))
            }
            params.add(BasicNameValuePair("zcversion", "2.1"))
            // Only PRINT and EXPORT map to an actiontype value; any other action type, or a null
            // one, adds no actiontype parameter.
            val prefix = actionType?.let {
                when (it) {
                    ZCActionType.PRINT -> "print"
                    ZCActionType.EXPORT -> "export"
                    else -> null
                }
            }
            prefix?.let { params.add(BasicNameValuePair("actiontype", it)) }
            // Only the first record id goes into the path; the others are ignored, and an empty
            // list throws IndexOutOfBoundsException here.
            return URLPair(
                ZCURL.getCreatorServerURL()
                    .toString() + "/mobileapi/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/view/" + viewLinkName + "/" + recordIDs[0].toString() + "/getrecordsummary",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Builds the audit request that reports a print or export action and how many records it
         * covered.
         */
        fun printExportAuditURL(
            zcApp: ZCApplication,
            viewLinkName: String,
            fileType: String?,
            action: String,
            recordsCount: Int,
            criteriaParams: List<BasicNameValuePair>? = null
        ): URLPair {
            val params = ZCURL.getDefaultParams()

            // Pairs are appended in this order: optional filetype, any criteria pairs from the
            // caller, then actiontype and record_count; a null fileType or criteria list adds
            // nothing.
            fileType?.let { params.add(BasicNameValuePair("filetype", it)) }
            criteriaParams?.let { params.addAll(it) }
            params.add(BasicNameValuePair("actiontype", action))
            params.add(BasicNameValuePair("record_count", recordsCount.toString()))

            return URLPair(
                ZCURL.getCreatorServerURL()
                    .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/report/" + viewLinkName + "/audit",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Builds the download request for a temporary file under the /api/v2/temp path; only
         * filepath and the path segments are used.
         */
        fun getTempFileDownloadV2URL(
            filepath: String,
            appOwner: String,
            appLinkName: String,
            viewLinkName: String,
            isImage: Boolean,
            fieldLinkName: String?,
            imageResolutionSize: String?,
            viewIDOfRelatedDataBlock: String?
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            // A leading slash is added to the path, so "folder/a.png" is sent as "/folder/a.png";
            // a path that already starts with a slash ends up with two.
            params.add(BasicNameValuePair("filepath", "/$filepath"))
            var url: String = ZCURL.getCreatorServerURL().toString() + "/api/v2/temp/" + appOwner + "/" + appLinkName + "/view/" + viewLinkName + "/downloadFile"
            // This URLPair has neither an API label nor headers.
            return URLPair(url, params, null)
        }

        /**
         * Builds the aggregate-summary request for a report; params is the caller's own list and
         * it is changed in place.
         */
        fun getReportAggregateSummaryUrl(
            zcApp: ZCApplication,
            viewLinkName: String,
            params: ArrayList<BasicNameValuePair>
        ): URLPair {
            val ownerName = zcApp.appOwner
            val appLinkName = zcApp.appLinkName

            val requestAPI = ZCAPI("Report Aggregate Summary Api", appLinkName, ownerName, ZCComponentType.REPORT, viewLinkName, null)
            // Defaults are appended after whatever the caller put in params, so reusing one list
            // across calls stacks duplicate defaults and language pairs.
            params.addAll(ZCURL.getDefaultParams())
            // zc_locale is sent only on the LATEST API layer; on older layers the summary request
            // carries no locale.
            if (ApiLayerUtil.sinceVersion(APILayerVersion.LATEST)) {
                params.add(BasicNameValuePair("zc_locale", ZOHOCreator.getDeviceLocale().language))
            }
            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap
                    .get(appLinkName + "_" + ownerName) != null
            ) {
                params.add(
                    BasicNameValuePair(
                        "zc_language",
                        ZOHOCreator.userSelectedLanguageForApplicationHashMap[appLinkName + "_" + ownerName]
                    )
                )
            }
            // This path uses /report/ after the app link name, while the temp variant below uses
            // /view/.
            return URLPair(
                ZCURL.getCreatorServerURL()
                    .toString() + "/mobileapi/v2/" + ownerName + "/" + appLinkName + "/report/" + viewLinkName + "/showsummary",
                params,
                requestAPI,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Temp-path variant of the aggregate summary; it also appends to the caller's params list
         * in place.
         */
        fun getReportAggregateSummaryTempUrl(
            zcApp: ZCApplication,
            viewLinkName: String,
            params: ArrayList<BasicNameValuePair>

        ): URLPair {

            var ownerName = zcApp.appOwner
            var appLinkName = zcApp.appLinkName

            val requestAPI = ZCAPI("Report Aggregate Summary Api", appLinkName, ownerName, ZCComponentType.REPORT, viewLinkName, null)
            params.addAll(ZCURL.getDefaultParams())
            // Unlike the non-temp builder, the locale is sent here with no version check.
            params.add(BasicNameValuePair("zc_locale", ZOHOCreator.getDeviceLocale().language))
            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap
                    .get(appLinkName + "_" + ownerName) != null
            ) {
                params.add(
                    BasicNameValuePair(
                        "zc_language",
                        ZOHOCreator.userSelectedLanguageForApplicationHashMap[appLinkName + "_" + ownerName]
                    )
                )
            }
            // This pair is built without headers, in contrast to getReportAggregateSummaryUrl.
            return URLPair(
                ZCURL.getCreatorServerURL()
                    .toString() + "/mobileapi/v2/temp/" + ownerName + "/" + appLinkName + "/view/" + viewLinkName + "/showsummary",
                params,
                requestAPI
            )
        }

        /**
         * Shared base for every comment URL: /api/v2/{owner}/{app}/view/{view}/{record}/comments.
         */
        private fun getCommentsBaseURLForRecord(
            zcApp: ZCApplication,
            viewLinkName: String,
            recLinkID: String
        ): String {
            return ZCURL.getCreatorServerURL()
                .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/view/" + viewLinkName + "/" + recLinkID + "/comments"
        }

        /**
         * Appends one comment id to the comments base; the add-reply, delete and update builders
         * all go through here and differ only in apiName.
         */
        private fun getCommentActionsURLForRecord(
            zcApp: ZCApplication,
            viewLinkName: String,
            recLinkID: String,
            commentID: Long,
            apiName: String
        ): URLPair {
            val requestAPI = ZCAPI(apiName, zcApp.appLinkName, zcApp.appOwner, ZCComponentType.REPORT, viewLinkName, null)
            val params: MutableList<BasicNameValuePair> = ZCURL.getDefaultParams()
            val baseURL: String = getCommentsBaseURLForRecord(zcApp, viewLinkName, recLinkID)
            return URLPair(
                "$baseURL/$commentID",
                params,
                requestAPI,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Builds the paged comment fetch; commentID -1 means the record's top-level comments, and
         * any other value fetches the replies under that comment.
         */
        fun getCommentsFetchURLForRecord(
            reportComponent: ZCComponent,
            recLinkID: String,
            commentID: Long,
            fromIndex: Int,
            limit: Int
        ): URLPair {
            val params: MutableList<BasicNameValuePair> = ZCURL.getDefaultParams()
            // Paging is by offset and count; fromIndex 20 with limit 10 sends from=20 and
            // limit=10.
            params.add(BasicNameValuePair("from", "$fromIndex"))
            params.add(BasicNameValuePair("limit", "$limit"))
            var baseURL: String =
                getCommentsBaseURLForRecord(reportComponent.zcApp, reportComponent.componentLinkName, recLinkID)
            val apiName: String
            // A comment id of 42 turns .../comments into .../comments/42 and relabels the request
            // as a reply fetch.
            if (commentID != -1L) {
                apiName = "Record reply comments fetch api"
                baseURL += "/$commentID"
            } else {
                apiName = "Record comments fetch api"
            }
            val requestAPI = ZCAPI(
                apiName,
                reportComponent.appLinkName,
                reportComponent.appOwner,
                ZCComponentType.REPORT,
                reportComponent.componentLinkName,
                null
            )

            return URLPair(baseURL, params, requestAPI, ZCURLNew.getDefaultHeaders(reportComponent.zcApp))
        }

        /**
         * Cursor-style comment fetch: instead of offsets it sends an optional anchor comment_id
         * and a fetch_type taken from the fetch type.
         */
        fun getCommentsFetchURLForRecord2(
            reportComponent: ZCComponent,
            recLinkId: String,
            parentCommentId: Long,
            commentsUrlParams: ZCCommentsUrlParams
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            // comment_id is sent only when the params carry one; a null id adds nothing.
            commentsUrlParams.commentId?.let { commentId ->
                params.add(BasicNameValuePair("comment_id", commentId.toString()))
            }
            // NEXT sends fetch_type 2 and PREVIOUS sends 1; DEFAULT sends 0 only when an anchor
            // comment id exists and this is a top-level fetch (parentCommentId -1). Every other
            // case omits fetch_type.
            if (commentsUrlParams.fetchType == ZCCommentFetchType.NEXT) {
                params.add(BasicNameValuePair("fetch_type", "2"))
            } else if (commentsUrlParams.fetchType == ZCCommentFetchType.PREVIOUS) {
                params.add(BasicNameValuePair("fetch_type", "1"))
            } else if (commentsUrlParams.fetchType == ZCCommentFetchType.DEFAULT && commentsUrlParams.commentId != null && parentCommentId == -1L) {
                params.add(BasicNameValuePair("fetch_type", "0"))
            }

            var baseURL: String =
                getCommentsBaseURLForRecord(reportComponent.zcApp, reportComponent.componentLinkName, recLinkId)
            val apiName: String
            // As in the offset fetch, a parent id other than -1 adds it to the path, so the same
            // parameters page through replies instead of top-level comments.
            if (parentCommentId != -1L) {
                apiName = "Record reply comments fetch api"
                baseURL += "/$parentCommentId"
            } else {
                apiName = "Record comments fetch api"
            }
            val requestApi = ZCAPI(
                apiName,
                reportComponent.appLinkName,
                reportComponent.appOwner,
                ZCComponentType.REPORT,
                reportComponent.componentLinkName,
                null
            )

            return URLPair(baseURL, params, requestApi, ZCURLNew.getDefaultHeaders(reportComponent.zcApp))
        }

        /**
         * Adding a top-level comment targets the comments base itself, with no comment id in the
         * path.
         */
        fun getAddCommentURLForRecord(zcApp: ZCApplication, viewLinkName: String, recLinkID: String): URLPair {
            val requestAPI =
                ZCAPI("Record - add comment api", zcApp.appLinkName, zcApp.appOwner, ZCComponentType.REPORT, viewLinkName, null)
            val params: MutableList<BasicNameValuePair> = ZCURL.getDefaultParams()
            val baseURL: String = getCommentsBaseURLForRecord(zcApp, viewLinkName, recLinkID)

            return URLPair(baseURL, params, requestAPI, ZCURLNew.getDefaultHeaders(zcApp))
        }

        /**
         * A reply is added under its parent, so the parent id is the one placed in the path.
         */
        fun getAddReplyCommentURLForRecord(
            zcApp: ZCApplication,
            viewLinkName: String,
            recLinkID: String,
            parentCommentID: Long
        ): URLPair {
            return getCommentActionsURLForRecord(zcApp, viewLinkName, recLinkID, parentCommentID, "Record - add reply comment api")
        }

        /**
         * The path ends with the id of the comment being deleted; the same URL shape is used for
         * replying and updating.
         */
        fun getDeleteCommentURLForRecord(
            zcApp: ZCApplication,
            viewLinkName: String,
            recLinkID: String,
            commentIdToDelete: Long
        ): URLPair {
            return getCommentActionsURLForRecord(
                zcApp,
                viewLinkName,
                recLinkID,
                commentIdToDelete,
                "Record - delete comment api"
            )
        }

        /**
         * The id passed here is placed after /comments in the path; only the apiName tells this
         * URL apart from the reply and delete ones.
         */
        fun getUpdateCommentURLForRecord(
            zcApp: ZCApplication,
            viewLinkName: String,
            recLinkID: String,
            parentCommentID: Long
        ): URLPair {
            return getCommentActionsURLForRecord(zcApp, viewLinkName, recLinkID, parentCommentID, "Record - update comment api")
        }

        /**
         * Builds the user lookup for @-mentions in comments; the query is sent as searchkey and
         * also stored as the last ZCAPI argument.
         */
        fun getUsersListURLForCommentMention(zcApp: ZCApplication, viewLinkName: String, query: String): URLPair {
            val requestAPI =
                ZCAPI("Record - comment userlist api", zcApp.appLinkName, zcApp.appOwner, ZCComponentType.REPORT, viewLinkName, query)
            val params: MutableList<BasicNameValuePair> = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("searchkey", query))
            val url: String = ZCURL.getCreatorServerURL()
                .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/view/" + viewLinkName + "/users"
            return URLPair(url, params, requestAPI, ZCURLNew.getDefaultHeaders(zcApp))
        }

        /**
         * Record-level URL when an id is given (/report/{view}/{id}); with a null id it falls back
         * to the report URL itself, which lets one caller address one record or the whole report.
         */
        private fun getRecordActionURLV2(
            zcApp: ZCApplication,
            viewLinkName: String,
            recordID: String?
        ): URLPair {
            if (recordID != null) {
                val url: String = ZCURL.getCreatorServerURL()
                    .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/report/" + viewLinkName + "/" + recordID
                val params = ZCURL.getDefaultParams()
                return URLPair(url, params, null, ZCURLNew.getDefaultHeaders(zcApp))
            }
            val url: String = ZCURL.getCreatorServerURL()
                .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/report/" + viewLinkName
            return URLPair(url, ZCURL.getDefaultParams(), null, ZCURLNew.getDefaultHeaders(zcApp))
        }

        /**
         * Delete shares the URL shape of getRecordActionURLV2, so a null recordID targets the
         * report path with no record id.
         */
        fun getDeleteRecordURLV2(
            zcApp: ZCApplication,
            viewLinkName: String,
            recordID: String?
        ): URLPair {
            return getRecordActionURLV2(zcApp, viewLinkName, recordID)
        }

        /**
         * The duplicate endpoint names no record in its path; which record to copy is not part of
         * this URL.
         */
        fun getDuplicateRecordURLV2(
            zcApp: ZCApplication,
            viewLinkName: String
        ): URLPair {
            val url: String = ZCURL.getCreatorServerURL()
                .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/report/" + viewLinkName + "/record/duplicate"

            return URLPair(url, ZCURL.getDefaultParams(), null, ZCURLNew.getDefaultHeaders(zcApp))
        }

        /**
         * Builds the execute request for a custom action, named by workflowLinkName, on a report.
         */
        fun getCustomActionExecuteURLV2(
            zcApp: ZCApplication,
            viewLinkName: String,
            workflowLinkName: String
        ): URLPair {
            val appOwner = zcApp.appOwner
            val appLinkName = zcApp.appLinkName
            val params = ZCURL.getDefaultParams()
            // Locale and, when the user picked one for this app, language go with the action, the
            // same way as in the load builders.
            params.add(BasicNameValuePair("zc_locale", ZOHOCreator.getDeviceLocale().language))
            if (ZOHOCreator.userSelectedLanguageForApplicationHashMap
                    .get(appLinkName + "_" + appOwner) != null
            ) {
                params.add(
                    BasicNameValuePair(
                        "zc_language",
                        ZOHOCreator.userSelectedLanguageForApplicationHashMap[appLinkName + "_" + appOwner]
                    )
                )
            }
            val url: String = ZCURL.getCreatorServerURL()
                .toString() + "/api/v2/" + appOwner + "/" + appLinkName + "/report/" + viewLinkName + "/action/" + workflowLinkName + "/execute"
            return URLPair(url, params, null, ZCURLNew.getDefaultHeaders(zcApp))
        }

        /**
         * Builds the file-details request for a file field; the record id in the path depends on
         * whether the column sits in a related data block.
         */
        fun getFilePreviewInfoUrl(
            baseReport: ZCReport,
            recordID: String,
            dataBlock: ZCDatablock?,
            toFetchColumn: ZCColumn,
            filePath: String
        ): URLPair {
            val params: MutableList<BasicNameValuePair> = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("fieldname", toFetchColumn.fieldName))
            params.add(BasicNameValuePair("filepath", filePath))
            // block type 2 is a related data block
            val parentRecordID = if ((dataBlock != null) && (dataBlock.blockType == 2)) {
                (toFetchColumn.baseView as ZCRelatedReport?)?.parentRecordId
            } else {
                // Outside a related block, the record id is resolved through ZOHOCreatorReportUtil
                // from the given record and the column.
                ZOHOCreatorReportUtil.getBaseRecordId(recordID, toFetchColumn)
            }
            // This line only asserts that the column has a base view; a null one throws
            // NullPointerException here, before the additional params are built.
            toFetchColumn.baseView!!
            val additionalParams: JSONObject =
                ZOHOCreatorReportUtil.getNewAdditionalParamsForReport(recordID, toFetchColumn)
            ZOHOCreatorReportUtil.addAdditionalParamsToURL(params, additionalParams)
            // The path always uses the base report's owner, app and link name, even when the
            // column belongs to a related report.
            return URLPair(
                ZCURLNew.getCreatorServerURL()
                    .toString() + "/api/v2/" + baseReport.appOwner + "/" + baseReport.appLinkName + "/report/" + baseReport.componentLinkName + "/" + parentRecordID + "/filedetails",
                params,
                null,
                ZCURLNew.getDefaultHeaders(baseReport.zcApp)
            )
        }

        /**
         * Builds a preview-engine URL for streamed media; video ends in
         * /video/CREATOR/{fileId}/dash_manifest, audio in /audio/CREATOR/{fileId} with no suffix.
         */
        fun getDashManifestUrlForFilePreview(fileId: String, isVideoPlayer: Boolean): URLPair {
            // No parameters, API label or headers are attached to this pair.
            return URLPair(
                ZCURL.getPreviewEngineServerURL().toString() + "/" + (if (isVideoPlayer) "video" else "audio")
                    .toString() + "/" + "CREATOR" + "/" + fileId + (if (isVideoPlayer) "/dash_manifest" else ""),
                null,
                null
            )
        }

        /**
         * Builds the report export request; the chosen records and any caller query pairs are
         * appended after filetype.
         */
        fun getExportReportAPIV2(
            zcApp: ZCApplication,
            viewLinkName: String,
            fileType: String,
            recordIdList: List<String>?,
            query: List<BasicNameValuePair>?
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("filetype", fileType))
            // A null list leaves the selection out; an empty list still sends zc_SelectedRecId
            // with an empty value, and ["11","12"] sends "11,12".
            recordIdList?.let { list ->
                // Join the list with commas
                val joinedRecordIds = list.joinToString(",")
                params.add(BasicNameValuePair("zc_SelectedRecId", joinedRecordIds))
            }
            // Caller query pairs are appended after the selection and are not deduplicated against
            // it.
            query?.let { params.addAll(it) }
            return URLPair(
                ZCURL.getCreatorServerURL()
                    .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/report/" + viewLinkName + "/export",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Builds the thumbnail download for an AR model field; it uses the same ARdownload
         * endpoint as the model download and only the file key differs.
         */
        fun getARModelThumbnailDownloadUrlPair(

            workspaceName: String,
            appLinkName: String,
            componentLinkName: String,
            recordId: String,
            fieldLinkName: String,
            thumbnailFileKey: String,
            relatedRecId: String?,
            zcApp: ZCApplication
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("filepath", thumbnailFileKey))
            // relatedRecId is sent only when it is non-null and non-blank, so "" or "  " is left
            // out.
            if (!relatedRecId.isNullOrBlank()) {
                params.add(BasicNameValuePair("relatedRecId", relatedRecId))
            }
            val downloadUrlPair = URLPair(
                ZCURL.getCreatorServerURL()
                    .toString() + "/api/v2/" + workspaceName + "/" + appLinkName + "/report/" + componentLinkName + "/" + recordId + "/" + fieldLinkName + "/ARdownload",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
            return downloadUrlPair
        }

        /**
         * Same URL as the thumbnail builder; the model file key goes into filepath instead of the
         * thumbnail key.
         */
        fun getARModelDownloadUrlPair(

            workspaceName: String,
            appLinkName: String,
            componentLinkName: String,
            recordId: String,
            fieldLinkName: String,
            modelFileKey: String,
            relatedRecId: String?,
            zcApp: ZCApplication
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("filepath", modelFileKey))
            if (!relatedRecId.isNullOrBlank()) {
                params.add(BasicNameValuePair("relatedRecId", relatedRecId))
            }
            val downloadUrlPair = URLPair(
                ZCURL.getCreatorServerURL()
                    .toString() + "/api/v2/" + workspaceName + "/" + appLinkName + "/report/" + componentLinkName + "/" + recordId + "/" + fieldLinkName + "/ARdownload",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
            return downloadUrlPair
        }

        /**
         * Builds the AR details request for one field of a record; no file key is sent, only the
         * optional relatedRecId.
         */
        fun getARModelDetailsUrlPair(

            workspaceName: String,
            appLinkName: String,
            componentLinkName: String,
            recordId: String,
            fieldLinkName: String,
            relatedRecId: String?,
            zcApp: ZCApplication
        ): URLPair {
            val params = ZCURL.getDefaultParams()

            if (!relatedRecId.isNullOrBlank()) {
                params.add(BasicNameValuePair("relatedRecId", relatedRecId))
            }
            val downloadUrlPair = URLPair(
                ZCURL.getCreatorServerURL()
                    .toString() + "/api/v2/" + workspaceName + "/" + appLinkName + "/report/" + componentLinkName + "/" + recordId + "/" + fieldLinkName + "/ARdetails",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
            return downloadUrlPair
        }

        /**
         * Builds the request for the auto-filter options of every field in a report, with only the
         * default params.
         */
        fun getAllAutoFilterOptionsUrl(zcApp: ZCApplication, reportLinkName: String): URLPair {
            val params = ZCURL.getDefaultParams()
            return URLPair(
                ZCURLNew.getCreatorServerURL()
                    .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/report/" + reportLinkName + "/allautofilteroptions",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Builds the auto-filter options request for one field, paged either by a start index or
         * by an options digest.
         */
        fun getAutoFilterOptionsForFieldUrl(
            zcApp: ZCApplication,
            reportLinkName: String,
            fieldLinkName: String,
            fromIndex: Int? = null,
            optionDigest: String? = null
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            // A non-empty digest wins and fromIndex is then dropped; for example fromIndex 50 with
            // no digest sends from=50, while digest "d1" sends only options_digest=d1.
            if (optionDigest.isNullOrEmpty()) {
                fromIndex?.let {
                    params.add(BasicNameValuePair("from", it.toString()))
                }
            } else {
                params.add(BasicNameValuePair("options_digest", optionDigest))
            }
            return URLPair(
                ZCURLNew.getCreatorServerURL()
                    .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/report/" + reportLinkName + "/field/" + fieldLinkName + "/autofilteroptions",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Builds the record-count request; criteria and query parameters are added only when the
         * flags and the component call for them.
         */
        fun getRecordsCountUrl(
            zcApp: ZCApplication,
            zcComponent: ZCComponent,
            zcReport: ZCReport?,
            considerQueryParams: Boolean,
            includeCriteria: Boolean
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            // Report criteria are added only when includeCriteria is set and a report is given; a
            // null report means a count with no criteria.
            if (includeCriteria && zcReport != null) {
                ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(zcReport, false, params)
            }
            // Query params are added if the component always needs them or the caller asks for
            // them, so considerQueryParams=false cannot turn them off for such a component.
            if (zcComponent.isNeedToIncludeQueryAlways || considerQueryParams) {
                ZOHOCreatorReportUtil.checkAndAddQueryParamsToParams(zcComponent, params)
            }
            return URLPair(
                ZCURLNew.getCreatorServerURL()
                    .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/report/" + zcComponent.componentLinkName + "/recordcount",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Builds the blueprint transitions request for one record; the record id goes in the path.
         */
        fun getBlueprintInfoURL(zcApp: ZCApplication, reportLinkName: String, recordID: String): URLPair {
            val params = ZCURL.getDefaultParams()
            return URLPair(
                ZCURLNew.getCreatorServerURL()
                    .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/report/" + reportLinkName + "/" + recordID + "/transitions",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Blueprint execution goes to a report-level path; the record and transition are not part
         * of this URL.
         */
        fun getBlueprintExecuteURL(zcApp: ZCApplication, reportLinkName: String): URLPair {
            val params = ZCURL.getDefaultParams()
            return URLPair(
                ZCURLNew.getCreatorServerURL()
                    .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/report/" + reportLinkName + "/blueprint/execute",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Builds the print request for a set of records sent as one comma-joined zc_SelectedRecId
         * value.
         */
        fun getPrintURL(zcApp: ZCApplication, reportLinkName: String, recordIds: List<String>): URLPair {
            val params = ZCURL.getDefaultParams()

            // Join the list with commas
            val joinedRecordIds = recordIds.joinToString(",")
            // An empty list still sends the parameter, with an empty string as its value.
            params.add(BasicNameValuePair("zc_SelectedRecId", joinedRecordIds))

            return URLPair(
                ZCURLNew.getCreatorServerURL()
                    .toString() + "/api/v2/" + zcApp.appOwner + "/" + zcApp.appLinkName + "/report/" + reportLinkName + "/print",
                params,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }
    }
}
