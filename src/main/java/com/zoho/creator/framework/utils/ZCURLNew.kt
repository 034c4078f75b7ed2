/*
 * Builds `URLPair` request descriptors for the server's v2 API. They cover portal and user
 * details, push registration and the notification feed, workspaces, apps and sections, file
 * download and preview, report export, connection authorisation, and a few standalone services.
 * Most builders start from a fresh default parameter list from `ZCURL`, add their own parameters,
 * and build the path from the creator server URL plus the app owner and link names. When an
 * application is supplied, environment headers come from `getEnvironmentHeaders`, which returns
 * null for production so those requests carry no extra headers. Nothing is cached here: every call
 * reads `ZOHOCreator` and `ZCURL` settings at that moment, so results follow the current app
 * configuration, API layer version and locale.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCDemoUserIdNamePair
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ExportConfig
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizationData
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.UnreadNotificationFilter
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import com.zoho.creator.framework.utils.constants.APIHeaderConstants
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds only a companion object of stateless builders, so every method is called as
 * `ZCURLNew.name(...)` without creating an instance.
 */
class ZCURLNew {

    companion object {

        /**
         * Uses the app's current environment and demo user. For a production app the result is
         * null, and callers pass that null straight into `URLPair` as "no headers".
         */
        fun getDefaultHeaders(zcApp: ZCApplication): HashMap<String, String>? {
            return getEnvironmentHeaders(zcApp.currentEnvironment, zcApp.currentDemoUser)
        }

        /**
         * Returns null for `PRODUCTION`; any other environment gets a fresh map with an
         * `environment` header. For example, a non-production environment with demo user id "42"
         * yields two entries: environment and `demo_user_id`="42". A null demo user, or one whose
         * id is "-1", yields only the environment entry.
         */
        fun getEnvironmentHeaders(environment: ZCEnvironment, zcDemoUser: ZCDemoUserIdNamePair?): HashMap<String, String>? {
            return if (environment != ZCEnvironment.PRODUCTION) {
                val headers = HashMap<String, String>()
                headers["environment"] = APIHeaderConstants.ZCEnvironmentValues.getValue(environment)
                // Both the null check and the "-1" check must pass before the demo user header is
                // added; the id is compared as a string.
                if (zcDemoUser != null && zcDemoUser.getId() != "-1") {
                    headers["demo_user_id"] = zcDemoUser.getId()
                }
                headers
            } else {
                null
            }
        }

        /**
         * Reads `ZCURL.creatorServerURL` on every call, so a server change made before a builder
         * runs is reflected in the URL it returns.
         */
        internal fun getCreatorServerURL(): String {
            return ZCURL.creatorServerURL
        }

        /**
         * Removes the first entry named "authtoken" from the caller's own list and returns that
         * same instance. The `break` stops the index loop right after `removeAt` shrinks the list,
         * and it also means any later duplicates stay. An empty list or one with no such entry
         * comes back unchanged.
         */
        internal fun removeAuthToken(params: MutableList<BasicNameValuePair>): MutableList<BasicNameValuePair> {
            for (i in 0 until params.size) {
                if (params[i].name == "authtoken") {
                    params.removeAt(i)
                    break
                }
            }
            return params
        }

        /**
         * Skips the default parameters entirely: the only query parameter is `iframeUrl`, which
         * carries the given login URL.
         */
        fun getCustomizedOAuthPortalLoginUrl(iamUrl: String): URLPair {

            val params = mutableListOf<BasicNameValuePair>()
            params.add(BasicNameValuePair("iframeUrl", iamUrl))

            // The host comes from the configured mobile portal URL, not from `iamUrl`, so every
            // portal login goes to the same endpoint with the target in the parameter.
            val oAuthPortalLoginURLString = "${ZOHOCreator.prefix}://${ZOHOCreator.mobilePortalURL}"
            return URLPair(oAuthPortalLoginURLString, params, null)
        }

        /**
         * Picks the host in one of two ways. In the new flow it uses the domain taken from
         * `portalURL` itself; otherwise it uses the fixed configured portal domain. Either way the
         * path is `/api/v2/portaldetails`.
         */
        fun getPortalDetailsV2(portalURL: String): URLPair {
            val baseUrl = if (ZOHOCreator.isNewPortalDetailsAPIFlow()) {
                val portalDomain = ZOHOCreator.getDomainFromUrl(portalURL)
                "${ZOHOCreator.prefix}://$portalDomain"
            } else {
                "${ZOHOCreator.prefix}://${ZOHOCreator.portalDomain}"
            }
            val params = ZCURL.getDefaultParams()
            if (baseUrl != portalURL || portalURL.contains("/portal/")) {
                params.add(BasicNameValuePair("portal_url", portalURL))
            }
            return URLPair("$baseUrl/api/v2/portaldetails", params, null)
        }

        /**
         * Looks a portal up by numeric id rather than URL, always against the configured portal
         * domain; the id is sent as its decimal string.
         */
        fun getPortalDetailsUsingPortalIdV2(portalId: Long): URLPair {
            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("portal_id", portalId.toString()))
            return URLPair(
                "${ZOHOCreator.prefix}://${ZOHOCreator.portalDomain}/api/v2/portaldetails",
                params,
                null
            )
        }

        /**
         * Unlike most builders here, it starts from `getDefaultParamsOldAPI(true)`. For portal app
         * configurations it also adds the portal's `sharedBy` value, and other configurations send
         * no `sharedBy`.
         */
        fun getUserDetailsURLV2(): URLPair {
            val params = ZCURL.getDefaultParamsOldAPI(true)

            val appConfig = ZOHOCreator.getAppConfig()
            if (appConfig is PortalAppConfig) {
                params.add(BasicNameValuePair("sharedBy", appConfig.portal.sharedBy))
            }
            val userDetailsURLString = ZCURL.creatorServerURL + "/api/v2/user"
            return URLPair(userDetailsURLString, params, null)
        }

        /**
         * Fetches an install id for push registration; the id can later be passed as `insId` to
         * `getPushNotificationBodyJson`.
         */
        fun getPushNotificationInstallIdURLV2(): URLPair {

            val params = ZCURL.getDefaultParams(true)
            val pushNotificationInstallIdURLString = ZCURL.creatorServerURL + "/api/v2/pushnotification/installid"
            return URLPair(pushNotificationInstallIdURLString, params, null)
        }

        /**
         * Wraps all fields in a single "data" object. With org.json, `put` with a null value
         * leaves that key out, so any null argument is simply missing from the body rather than
         * sent as null. `allow_new_notification` is always true, and the notification version
         * comes from `CreatorNetworkUtil`.
         */
        internal fun getPushNotificationBodyJson(
            insId: String?,
            regId: String?,
            appOs: String?,
            appId: String?,
            sinfo: String?,
            nfChannel: String?,
            dInfo: String?
        ): JSONObject {

            val pushNotificationBodyJson = JSONObject()

            val dataObject = JSONObject()
            dataObject.put("appos", appOs)
            dataObject.put("nfid", regId)
            dataObject.put("nfchannel", nfChannel)
            dataObject.put("dinfo", dInfo)
            dataObject.put("insid", insId)
            dataObject.put("sinfo", sinfo)
            dataObject.put("appid", appId)
            dataObject.put("allow_new_notification", true)
            dataObject.put("notification_version", CreatorNetworkUtil.NOTIFICATION_VERSION)

            pushNotificationBodyJson.put("data", dataObject)

            return pushNotificationBodyJson
        }

        /**
         * An explicit `sharedBy` wins; otherwise the scope falls back to the value in the app
         * config.
         */
        fun getPushNotificationRegisterDeRegisterURLV2(sharedBy: String?): URLPair {
            val params = ZCURL.getDefaultParams(true)
            val scope_url_name = sharedBy ?: ZOHOCreator.getSharedByFromAppConfig()
            val appConfig = ZOHOCreator.getAppConfig()
            val pushNotificationRegisterDeRegisterURLString =
                ZCURL.creatorServerURL + "/api/v2/pushnotification"

            val pushNotificationRegisterDeRegisterURL: URLPair
            // Portal configurations always use the unscoped path, even when a scope name is
            // available, because this branch is checked first.
            if (appConfig is PortalAppConfig) {
                pushNotificationRegisterDeRegisterURL = URLPair(
                    pushNotificationRegisterDeRegisterURLString,
                    params,
                    null
                )
            } else if (ZOHOCreator.isCodeSignedApp() || !scope_url_name.isNullOrEmpty()) {
                pushNotificationRegisterDeRegisterURL = URLPair(
                    ZCURL.creatorServerURL + "/api/v2/$scope_url_name/pushnotification",
                    params,
                    null
                )
            } else {
                pushNotificationRegisterDeRegisterURL = URLPair(
                    pushNotificationRegisterDeRegisterURLString,
                    params,
                    null
                )
            }
            return pushNotificationRegisterDeRegisterURL
        }

        /**
         * Returns the push notification log list, capped by `limit`, which is sent as a decimal
         * string.
         */
        fun getNotificationListURLV2(
            sharedBy: String?,
            appLinkName: String?,
            limit: Int
        ): URLPair {
            val params = ZCURL.getDefaultParams(true)
            var notificationListURLString: String
            val scope_url_name = sharedBy ?: ZOHOCreator.getSharedByFromAppConfig()
            params.add(BasicNameValuePair("limit", limit.toString()))

            val appConfig = ZOHOCreator.getAppConfig()
            // The unscoped logs path is used for portal configurations or when no app link name is
            // given. Otherwise the path is `/api/v2/<scope>/<app>/pushnotification/logs`, with the
            // scope resolved as in the register builder.
            notificationListURLString = if (appConfig is PortalAppConfig || appLinkName == null) {
                ZCURL.creatorServerURL + "/api/v2/pushnotification/logs"
            } else {
                ZCURL.creatorServerURL + "/api/v2/$scope_url_name/$appLinkName/pushnotification/logs"
            }
            return URLPair(notificationListURLString, params, null)
        }

        /**
         * The `channel` value comes from `CreatorNetworkUtil` for this app, or for null when no
         * app is given.
         */
        fun getNotificationCountURL(zcApp: ZCApplication?): URLPair {
            val params = ZCURL.getDefaultParams(true)
            params.add(
                BasicNameValuePair(
                    "channel",
                    CreatorNetworkUtil.getNotificationChannel(zcApp).toString()
                )
            )

            var headers: HashMap<String, String>? = null
            // Only with an app are `scope_id` (its workspace id), `application_id` and the
            // environment headers added. Without one the count request is account-wide and has no
            // headers.
            if (zcApp != null) {
                headers = getDefaultHeaders(zcApp)
                params.add(BasicNameValuePair("scope_id", zcApp.workspaceId))
                params.add(BasicNameValuePair("application_id", zcApp.applicationID))
            }

            val notificationCountURL = ZCURL.creatorServerURL + "/api/v2/notifications/count"
            return URLPair(notificationCountURL, params, null, headers)
        }

        /**
         * Uses the same path as `getNotificationCountURL` but sends neither a channel nor scope
         * parameters; the app only decides whether environment headers are attached.
         */
        fun getUpdateNotificationCountURL(zcApp: ZCApplication?): URLPair {
            val params = ZCURL.getDefaultParams(true)
            val headers = if (zcApp != null) getDefaultHeaders(zcApp) else null
            val updateNotificationCountURLString =
                ZCURL.creatorServerURL + "/api/v2/notifications/count"

            return URLPair(updateNotificationCountURLString, params, null, headers)
        }

        /**
         * Builds one page of the notification feed. `lastNotificationId` is sent only when
         * non-null, so passing null asks for the first page.
         */
        fun getNotificationListV2New(
            sharedBy: String?,
            appLinkName: String?,
            lastNotificationId: String?,
            filter: NotificationFilter?
        ): URLPair {

            val params = ZCURL.getDefaultParams(true)
            params.add(
                BasicNameValuePair(
                    "channel",
                    CreatorNetworkUtil.getNotificationChannel(sharedBy, appLinkName).toString()
                )
            )
            if (lastNotificationId != null) {
                params.add(BasicNameValuePair("last_notification_id", lastNotificationId))
            }
            // The scope pair is added only when both `sharedBy` and `appLinkName` are present. If
            // only one is given, neither parameter is sent, although the channel was still derived
            // from both.
            if (sharedBy != null && appLinkName != null) {
                params.add(BasicNameValuePair("scope_id", sharedBy))
                params.add(BasicNameValuePair("application_id", appLinkName))
            }
            // Each known filter type sends a `filter_type`/`filter_value` pair. An unread filter
            // uses fixed values, an app filter passes its own `filterValue`, and any other
            // `NotificationFilter` subtype adds nothing.
            if (filter != null) {
                if (filter is UnreadNotificationFilter) {
                    params.add(BasicNameValuePair("filter_type", "1"))
                    params.add(BasicNameValuePair("filter_value", "2"))
                } else if (filter is NotificationAppFilter) {
                    params.add(BasicNameValuePair("filter_type", "2"))
                    params.add(BasicNameValuePair("filter_value", filter.filterValue))
                }
            }

            val notificationList = ZCURL.creatorServerURL + "/api/v2/notifications"
            return URLPair(notificationList, params, null)
        }

        /**
         * Lists the apps available as notification filters; it uses `getDefaultParams()` without
         * the boolean argument that the other notification builders pass.
         */
        fun getNotificationFiltersURL(): URLPair {
            val params = ZCURL.getDefaultParams()
            val notificationFilters = ZCURL.creatorServerURL + "/api/v2/notifications/apps"
            return URLPair(notificationFilters, params, null)
        }

        /**
         * Mark-read, mark-all-read and clear all return the same URL and default parameters;
         * nothing in these builders tells the three operations apart.
         */
        fun getMarkReadOrUnReadNotification(): URLPair {
            val params = ZCURL.getDefaultParams(true)
            val markReadNotification = ZCURL.creatorServerURL + "/api/v2/notifications"
            return URLPair(markReadNotification, params, null)
        }

        fun getMarkAllNotificationAsReadURL(): URLPair {
            val params = ZCURL.getDefaultParams(true)
            val markAllReadUrl = ZCURL.creatorServerURL + "/api/v2/notifications"
            return URLPair(markAllReadUrl, params, null)
        }


        fun getClearNotificationURL(): URLPair {
            val params = ZCURL.getDefaultParams(true)
            val clearNotification = ZCURL.creatorServerURL + "/api/v2/notifications"
            return URLPair(clearNotification, params, null)
        }

        /**
         * Adds the channel and the `notification_id`; `scope_id` and `application_id` are added
         * only when an app is given. No environment headers are attached, even when there is an
         * app.
         */
        fun getNotificationDetailsUrl(
            zcApp: ZCApplication?,
            notificationId: String
        ): URLPair {
            val params = ZCURL.getDefaultParams(true)

            params.add(
                BasicNameValuePair(
                    "channel",
                    CreatorNetworkUtil.getNotificationChannel(zcApp).toString()
                )
            )
            params.add(BasicNameValuePair("notification_id", notificationId))
            if (zcApp != null) {
                params.add(BasicNameValuePair("scope_id", zcApp.workspaceId))
                params.add(BasicNameValuePair("application_id", zcApp.applicationID))
            }

            val notificationDetailsUrl =
                ZCURL.creatorServerURL + "/api/v2/notifications/details"
            return URLPair(notificationDetailsUrl, params, null)
        }

        /**
         * The `sharedBy` value becomes a path segment, and the record reference goes in the `rfid`
         * parameter.
         */
        fun getRecordDetailsForNotificationURLV2(
            sharedBy: String,
            rfid: String
        ): URLPair {

            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("rfid", rfid))
            val recordDetailsForNotificationURLString =
                ZCURL.creatorServerURL + "/api/v2/$sharedBy/pushnotification/recorddetails"
            return URLPair(recordDetailsForNotificationURLString, params, null)
        }

        /**
         * Builds a report-level push notification URL from the app owner, app link name and report
         * link name. It carries the app's environment headers so a non-production environment
         * reaches the right data.
         */
        fun getEnableDisablePushNotificationForReportURLV2(
            zcApp: ZCApplication,
            reportLinkName: String
        ): URLPair {

            val params = ZCURL.getDefaultParams()
            val enableDisableURLString =
                ZCURL.creatorServerURL + "/api/v2/" + zcApp.getAppOwner() + "/" + zcApp.getAppLinkName() + "/report/" + reportLinkName + "/pushnotification"
            val headers = getDefaultHeaders(zcApp)
            return URLPair(enableDisableURLString, params, null, headers)
        }

        /**
         * Always asks for the badge count on the fixed `nfchannel` value given here.
         */
        fun getBadgeCountURLV2(): URLPair {

            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("nfchannel", "CGN"))
            val badgeCountURLString = ZCURL.creatorServerURL + "/api/v2/pushnotification/badgecount"
            return URLPair(badgeCountURLString, params, null)
        }

        /**
         * Checks edit support for one app, addressed by the workspace name and app link name as
         * path segments.
         */
        fun getEditAccessURLV2(workspaceName: String, appLinkName: String): URLPair {

            val params = ZCURL.getDefaultParams()
            val editAccessURLString =
                ZCURL.creatorServerURL + "/api/v2/" + workspaceName + "/" + appLinkName + "/editsupport"
            return URLPair(editAccessURLString, params, null)
        }

        /**
         * Lists the user's workspaces; it has no parameters beyond the defaults.
         */
        fun getWorkSpaceListURLV2(): URLPair {

            val params = ZCURL.getDefaultParams()
            val workSpaceListURLString = ZCURL.creatorServerURL + "/api/v2/myworkspaces"
            return URLPair(workSpaceListURLString, params, null)
        }

        /**
         * Makes the named workspace the default one; the workspace name is put into the path as
         * given.
         */
        fun getSetDefaultWorkSpaceURLV2(workspaceName: String): URLPair {
            val params = ZCURL.getDefaultParams()
            val setDefaultWorkSpaceURLString =
                ZCURL.creatorServerURL + "/api/v2/" + workspaceName + "/makedefault"
            return URLPair(setDefaultWorkSpaceURLString, params, null)
        }

        /**
         * Always requests complete results with ids. `zcversion` is added only when the API layer
         * is at least `V1_0_5`, and a null workspace selects the unscoped applications path.
         */
        fun getApplicationListURLV2(workspaceName: String?): URLPair {

            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("complete", "true"))
            params.add(BasicNameValuePair("id_required", "true"))

            if (ApiLayerUtil.sinceVersion(APILayerVersion.V1_0_5)) {
                params.add(BasicNameValuePair("zcversion", "2.1"))
            }
            val applicationURLString = if (workspaceName != null) "/api/v2/$workspaceName/applications" else "/api/v2/applications"
            val applicationListURLString = ZCURL.creatorServerURL + applicationURLString
            return URLPair(applicationListURLString, params, null)
        }

        /**
         * Same as passing null: lists applications across workspaces via the unscoped path.
         */
        fun getApplicationListURLV2(): URLPair {
            return getApplicationListURLV2(null)
        }

        /**
         * Sends the device locale's language code as `zc_locale`. It adds `zc_language` only when
         * the user picked a language for this app, stored under the key "<appLinkName>_<owner>",
         * for example "sales_ann".
         */
        fun getSectionListURLV2(zcApp: ZCApplication): URLPair {

            val applicationOwner = zcApp.getAppOwner()
            val applicationLinkName = zcApp.getAppLinkName()
            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("complete", "true"))
            params.add(BasicNameValuePair("id_required", "true"))
            params.add(BasicNameValuePair("zc_locale", ZOHOCreator.getDeviceLocale().language))
            if (ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[applicationLinkName+"_"+applicationOwner] != null) {
                params.add(BasicNameValuePair("zc_language", ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[applicationLinkName+"_"+applicationOwner]))
            }

            if (ApiLayerUtil.sinceVersion(APILayerVersion.V1_0_5)) {
                params.add(BasicNameValuePair("zcversion", "2.1"))
            }
            val sectionListURLString =
                ZCURL.creatorServerURL + "/api/v2/" + applicationOwner + "/" + applicationLinkName + "/sections"
            // Environment headers are attached so sections come from the app's current environment
            // and demo user.
            val headers = getDefaultHeaders(zcApp)
            return URLPair(sectionListURLString, params, null, headers)
        }

        /**
         * Overload without image type or related data block view; it forwards null for both.
         */
        fun getFileDownloadURLV2(
            workspaceName: String, appLinkName: String, reportLinkName: String, baseRecordId: String,
            fieldLinkName: String, filePath: String, size: String?,
            zcApp: ZCApplication? = null, relatedRecordID: String?
        ): URLPair {
            return getFileDownloadURLV2(
                workspaceName, appLinkName, reportLinkName, baseRecordId, fieldLinkName,
                filePath, size, null, null, zcApp, relatedRecordID
            )
        }

        /**
         * The record id appears twice: as the `recLinkID` parameter and as a path segment before
         * the field link name.
         */
        fun getFileDownloadURLV2(
            workspaceName: String, appLinkName: String, reportLinkName: String, baseRecordId: String,
            fieldLinkName: String, filePath: String, size: String?,
            imageType: String?,
            viewIdOfRelatedDataBlock: String? = null,
            zcApp: ZCApplication? = null, relatedRecordID: String?
        ): URLPair {

            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("filepath", filePath))
            params.add(BasicNameValuePair("recLinkID", baseRecordId.toString()))

            // Empty or null values for `size` and `imagetype` are left out, while
            // `subFormLinkedViewId` is also skipped when blank. A whitespace-only size is
            // therefore sent, but a whitespace-only view id is not.
            if (!size.isNullOrEmpty()) {
                params.add(BasicNameValuePair("size", size))
            }
            if (!imageType.isNullOrEmpty()) {
                params.add(BasicNameValuePair("imagetype", imageType))
            }

            if (!viewIdOfRelatedDataBlock.isNullOrBlank()) {
                params.add(BasicNameValuePair("subFormLinkedViewId", viewIdOfRelatedDataBlock))
            }
            // `related_record_id` is only null-checked, so an empty string is still sent.
            if (relatedRecordID != null) {
                params.add(BasicNameValuePair("related_record_id", relatedRecordID))
            }

            val headers = if (zcApp != null) {
                getDefaultHeaders(zcApp)
            } else {
                null
            }
            val downloadFileURLString =
                ZCURL.creatorServerURL + "/api/v2/$workspaceName/$appLinkName/report/$reportLinkName/$baseRecordId/$fieldLinkName/downloadfile"
            return URLPair(downloadFileURLString, params, null, headers)
        }

        /**
         * Targets the preview engine with no parameters or headers. For file "f1", a video gives
         * ".../video/CREATOR/f1/dash_manifest" and audio gives ".../audio/CREATOR/f1".
         */
        fun getDashManifestUrlForFilePreview(fileId: String, isVideoPlayer: Boolean): URLPair {
            val urlString =
                "${ZCURL.getPreviewEngineServerURL()}/${if (isVideoPlayer) "video" else "audio"}/CREATOR/$fileId${if (isVideoPlayer) "/dash_manifest" else ""}"
            return URLPair(urlString, null, null)
        }

        /**
         * Builds an export URL whose settings travel as query parameters, with the app's
         * environment headers attached.
         */
        fun getExportReportAPIV2(
            zcApp: ZCApplication,
            viewLinkName: String,
            fileType: String?,
            recordIdList: List<String>?,
            query: List<BasicNameValuePair>?,
            exportConfig: ExportConfig? = null
        ): URLPair {

            val finalParams = ZCURL.getDefaultParams()

            // `filetype` is sent only in the plain path; once an `exportConfig` is given, the
            // format comes from its `export_type` instead.
            if (exportConfig == null && fileType != null) {
                finalParams.add(BasicNameValuePair("filetype", fileType))
            }

            // Record ids are comma-joined, so ["1","2"] becomes "1,2" and an empty list sends an
            // empty value.
            if (recordIdList != null) {
                finalParams.add(BasicNameValuePair("zc_SelectedRecId", recordIdList.joinToString(",")))
            }

            // Caller query parameters are appended after the defaults without de-duplication, so a
            // repeated name is sent twice.
            if (query != null) {
                finalParams.addAll(query)
            }

            // The whole config is serialised into one JSON object and sent as the `export_config`
            // string parameter.
            exportConfig?.let { config ->

                val exportConfigJson = JSONObject()
                exportConfigJson.put("file_name", config.fileName)
                exportConfigJson.put("export_type", config.exportType)
                exportConfigJson.put("filter_type", config.filterType)

                // `selected_columns` is included only for a non-empty list; null or empty means
                // the key is absent.
                if (config.selectedColumns?.isNotEmpty() == true) {
                    val selectedColumnsArray = JSONArray()
                    config.selectedColumns?.forEach {
                        selectedColumnsArray.put(it)
                    }
                    exportConfigJson.put("selected_columns", selectedColumnsArray)
                }

                val columnExportSettingsJson = JSONObject()
                // Settings are built only from the keys of `compositeFieldSubFieldExportAsType`.
                // Subfield lists for keys missing from that map are ignored, and a key with no
                // selected subfields gets an empty `selected_subfields` array.
                if (config.compositeFieldSubFieldExportAsType.isNullOrEmpty().not()
                    || config.compositeFieldSelectedSubfields.isNullOrEmpty().not()) {
                    config.compositeFieldSubFieldExportAsType?.forEach { compositeField ->
                        val compositeFieldExportConfigJson = JSONObject()

                        val selectedSubfieldsJsonArray = JSONArray()
                        val selectedSubFields = config.compositeFieldSelectedSubfields?.get(compositeField.key)
                        selectedSubFields?.forEach { subField ->
                            selectedSubfieldsJsonArray.put(subField)
                        }
                        compositeFieldExportConfigJson.put("selected_subfields", selectedSubfieldsJsonArray)
                        compositeFieldExportConfigJson.put("export_format", compositeField.value)
                        columnExportSettingsJson.put(compositeField.key, compositeFieldExportConfigJson)
                    }

                    // The settings object is attached only if at least one composite field was
                    // written into it.
                    if (columnExportSettingsJson.length() > 0) {
                        exportConfigJson.put("column_export_settings", columnExportSettingsJson)
                    }
                }

                // `is_password_protected` is always sent. When true, the same password is sent
                // both as `password` and as `confirm_password`.
                exportConfigJson.put("is_password_protected", config.isPasswordProtected)
                if (config.isPasswordProtected) {
                    exportConfigJson.put("password", config.password)
                    exportConfigJson.put("confirm_password", config.password)
                }
                exportConfigJson.put("device_type", ZOHOCreator.deviceType)

                // Page layout fields are sent only when `exportType` equals "pdf" exactly; the
                // comparison is case-sensitive.
                if (config.exportType == "pdf") {

                    exportConfigJson.put("pdf_display_type", config.pdfDisplayType)
                    exportConfigJson.put("paper_size", config.paperSize)
                    exportConfigJson.put("orientation", config.orientation)
                    exportConfigJson.put("scaling_type", config.scalingType)

                    // Scaling type 3 carries an explicit scaling value
                    if (config.scalingType == 3) {
                        exportConfigJson.put("scaling_value", config.scalingValue)
                    }

                    val headerJsonArray = JSONArray()
                    // Each header map key becomes one object: its position, plus the pair's first
                    // element as type and second as value. Footers follow the same shape below.
                    config.headers.keys.forEach { position ->
                        val headerJsonObject = JSONObject()
                        headerJsonObject.put("position", position)
                        headerJsonObject.put("type", config.headers[position]?.first)
                        headerJsonObject.put("value", config.headers[position]?.second)
                        headerJsonArray.put(headerJsonObject)
                    }

                    val footerJsonArray = JSONArray()
                    config.footers.keys.forEach { position ->
                        val footerJsonObject = JSONObject()
                        footerJsonObject.put("position", position)
                        footerJsonObject.put("type", config.footers[position]?.first)
                        footerJsonObject.put("value", config.footers[position]?.second)
                        footerJsonArray.put(footerJsonObject)
                    }

                    exportConfigJson.put("header_content", headerJsonArray)
                    exportConfigJson.put("footer_content", footerJsonArray)

                    // Margins are always sent as a nested object with all four sides, whatever
                    // their values.
                    val marginJsonObject = JSONObject()
                    marginJsonObject.put("left", config.marginLeft)
                    marginJsonObject.put("right", config.marginRight)
                    marginJsonObject.put("top", config.marginTop)
                    marginJsonObject.put("bottom", config.marginBottom)

                    exportConfigJson.put("margin", marginJsonObject)
                }

                finalParams.add(BasicNameValuePair("export_config", exportConfigJson.toString()))
            }

            val headers = getDefaultHeaders(zcApp)
            // The export path uses `viewLinkName` as the report segment under the app owner and
            // link name.
            val exportpdfURLString = ZCURL.creatorServerURL + "/api/v2/" + zcApp.getAppOwner() +
                    "/" + zcApp.getAppLinkName() + "/report/" + viewLinkName + "/export"

            return URLPair(exportpdfURLString, finalParams, null, headers)
        }

        /**
         * Same as `getDefaultHeaders` but accepts a null app, returning null in that case.
         */
        fun getHeaderForForm(zcApp: ZCApplication?): HashMap<String, String>? {
            val headers = if (zcApp != null) {
                getDefaultHeaders(zcApp)
            } else {
                null
            }
            return headers
        }

        /**
         * On-premise builders use the caller-supplied `serverURL` as the base instead of the
         * creator server URL.
         */
        fun getOnPremiseClientDetailsURL(serverURL: String): URLPair {
            val urlString = "$serverURL/api/v2/onPremiseClientDetails"
            val params = ZCURL.getDefaultParams()
            return URLPair(urlString, params, null)
        }

        //Onpremise
        fun getOnPremiseBuildVersionURL(serverURL: String): URLPair {
            val urlString = "$serverURL/api/v2/onpremise/version"
            val params = ZCURL.getDefaultParams()
            return URLPair(urlString, params, null)
        }

        /**
         * Sends the app link name and the redirect URL as parameters to fetch portal information
         * for a stage environment.
         */
        fun getStageEnvironmentDetails(
            appLinkName: String,
            redirectURL: String
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("appLinkName", appLinkName))
            params.add(BasicNameValuePair("redirecturl", redirectURL))
            val urlString = "${getCreatorServerURL()}/api/v2/temp/fetchPortalInformation"
            return URLPair(urlString, params, null)
        }

        /**
         * The `!!` calls throw if the app has no owner or link name. The URL itself reads both
         * values again rather than using these locals.
         */
        fun getComponentDetailFetchUrl(
            zcApp: ZCApplication,
            compLinkNameList: List<String>
        ): URLPair {
            val appOwnerName = zcApp.getAppOwner()!!
            val appLinkName = zcApp.getAppLinkName()!!
            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("id_required", "true"))
            params.add(BasicNameValuePair("complete", "true"))
            params.add(BasicNameValuePair("components", compLinkNameList.joinToString(",")))

            // From API layer `V2_0_0` on, app info is requested only while the app has not fetched
            // it yet. Version, locale and the per-app language choice (key "<app>_<owner>") are
            // also sent.
            if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_0_0)) {
                if (!zcApp.isAppInfoFetched) {
                    params.add(BasicNameValuePair("need_app_info", "true"))
                }
                params.add(BasicNameValuePair("zcversion", "2.1"))
                params.add(BasicNameValuePair("zc_locale", ZOHOCreator.getDeviceLocale().language))
                if (ZOHOCreator.getUserSelectedLanguageForApplicationHashMap().get(appLinkName+"_"+appOwnerName) != null) {
                    params.add(BasicNameValuePair("zc_language", ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName+"_"+appOwnerName]))
                }
            }
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApp.getAppOwner()}/${zcApp.getAppLinkName()}/components"
            val headers = getDefaultHeaders(zcApp)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * The environment header is always set here, even for production, unlike
         * `getEnvironmentHeaders`, and no demo user header is ever added.
         */
        fun getDemoUsersListUrl(
            workspaceName: String,
            appLinkName: String,
            env: ZCEnvironment,
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val headers = HashMap<String, String>()
            headers["environment"] =
                APIHeaderConstants.ZCEnvironmentValues.getValue(env)
            val urlString =
                "${getCreatorServerURL()}/api/v2/${workspaceName}/${appLinkName}/demousers"

            return URLPair(urlString, params, null, headers)
        }


        //Connection
        fun getConnectionReferencesUrl(
            zcApplication: ZCApplication
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/references"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Narrows the reference lookup to the component that raised the connection error.
         */
        fun getConnectionReferencesUrl(
            zcApplication: ZCApplication,
            connectionsErrorInfo: ConnectionsErrorInfo
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            params.add(
                BasicNameValuePair(
                    "component_type",
                    (connectionsErrorInfo.zcComponent?.getType()).toString()
                )
            )
            params.add(
                BasicNameValuePair(
                    "component_link_name",
                    connectionsErrorInfo.zcComponent?.getComponentLinkName()
                )
            )
            // `form_access_type` is sent only when the component is a form.
            if (connectionsErrorInfo.zcComponent?.getType() == ZCComponentType.FORM) {
                params.add(
                    BasicNameValuePair(
                        "form_access_type",
                        connectionsErrorInfo.getFormAccessType().toString()
                    )
                )
            }
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/references"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * The `fields` value is a JSON array written as text, limiting the response to the
         * authorised account and permissions.
         */
        fun getAConnectionUrl(
            zcApplication: ZCApplication,
            connectionLinkName: String
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("fields", "[\"authorized_account\",\"permissions\"]"))
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/$connectionLinkName"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * The status check, the auth-name update and the revoke builders return identical URLs and
         * parameters; only `getCheckAuthConnectedToOtherConnection` adds a `fields` parameter to
         * this same path.
         */
        fun getCheckConnectionStatusUrl(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/authorisation/${zcConnection.authId}"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Asks only for `is_auth_referred`, which shows whether this authorisation is referenced
         * elsewhere.
         */
        fun getCheckAuthConnectedToOtherConnection(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("fields", "is_auth_referred"))
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/authorisation/${zcConnection.authId}"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Lists where this specific connection is referenced.
         */
        fun getReferencesUrlForConnection(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/references"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Lists all authorisations of the connection; it is the unversioned counterpart of the
         * `v2.1` create path.
         */
        fun getAuthorizationsUrlForConnection(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/authorisation"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Uses the `/api/v2.1/` prefix, unlike most connection endpoints here.
         */
        fun getServiceAuthParamsUrlForConnectionAuthorization(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val urlString =
                "${getCreatorServerURL()}/api/v2.1/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/authenticate"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Addresses the authorisation by the reused data's own id, not the connection's current
         * `authId`.
         */
        fun getReuseAuthorizationUrlForConnection(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection,
            zcConnectionAuthorizationData: ZCConnectionAuthorizationData
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/authorisation/${zcConnectionAuthorizationData.id}"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Same path and parameters as the status check; the caller's request decides what happens
         * at this URL.
         */
        fun getUpdateAuthNameUrlForConnection(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/authorisation/${zcConnection.authId}"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Also uses the `/api/v2.1/` prefix, under the connection's authorisation path.
         */
        fun getCreateAuthorizationUrlForConnection(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val urlString =
                "${getCreatorServerURL()}/api/v2.1/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/authorisation"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Same path and parameters as the status check; the caller's request decides what happens
         * at this URL.
         */
        fun getRevokeUrlForAuthorization(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/authorisation/${zcConnection.authId}"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Builds the upgrade path for a single connection, with the app's environment headers
         * attached.
         */
        fun getUpgradeUrlForConnection(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/upgrade"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Reads the status of all connections of the app.
         */
        fun getUrlForDeprecationStatus(
            zcApplication: ZCApplication,
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/status"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Always sends the `auth_name` to check.
         */
        fun getUrlForAuthNameCheck(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection,
            authName: String,
            isSwitchAuthNameValidation: Boolean
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("auth_name", authName))
            // `auth_id` is sent only when all three hold: the connection has an auth id, this is
            // not a switch validation, and the connection is not connected.
            if (zcConnection.authId.isNotEmpty() && isSwitchAuthNameValidation.not() &&
                zcConnection.isConnected.not()
            ) {
                params.add(BasicNameValuePair("auth_id", zcConnection.authId))
            }
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/authorisation"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Extra parameters are appended after the defaults in their given order; a null list adds
         * nothing.
         */
        fun getOptionsUrlForConnection(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection,
            fieldLinkName: String,
            additionalParams: List<BasicNameValuePair>?
        ): URLPair {
            val params = ZCURL.getDefaultParams()
            additionalParams?.let {
                params.addAll(it)
            }
            val urlString =
                "${getCreatorServerURL()}/api/v2/${zcApplication.getAppOwner()}/${zcApplication.getAppLinkName()}/connection/${zcConnection.connectionLinkName}/authparams/$fieldLinkName/options"
            val headers = getDefaultHeaders(zcApplication)
            return URLPair(urlString, params, null, headers)
        }


        /**
         * A blank URL returns null instead of a pair, so callers must handle the missing case.
         */
        fun getStratusDownloadUrlForARModel(
            stratusUrl: String,
            headerJsonData: String
        ): URLPair? {
            if (stratusUrl.isBlank()) {
                return null
            }
            // The JSON text is passed unchanged as the `x-stratus-extra` header. Query parsing is
            // left to `ZCURL.getUrlPairFromString`.
            val headers = HashMap<String, String>()
            headers["x-stratus-extra"] = headerJsonData
            return ZCURL.getUrlPairFromString(stratusUrl, null, headers)
        }

        //FontDownload
        fun getFontDownloadUrls(fontName: String): URLPair {
            val params = ZCURL.getDefaultParams(true)
            params.add(BasicNameValuePair("font_name", fontName))
            val fontDetailsURLString = getCreatorServerURL() + "/api/v2/fontdetails"
            return URLPair(fontDetailsURLString, params, null)
        }

        /**
         * The scope name is placed directly into the path.
         */
        fun getCompanyLogoUrl(scopeName: String): URLPair {
            val params = ZCURL.getDefaultParams()

            val urlString = "${getCreatorServerURL()}/api/v2/$scopeName/companylogo"
            return URLPair(urlString, params, null)
        }

        /**
         * Skips the default parameters; only the service name, event id and client message are
         * sent, to the download server's `/webdownload`.
         */
        fun getUDDownloadServerUrl(eventId: String, xCliMsg: String): URLPair {
            val params = mutableListOf<BasicNameValuePair>()
            params.add(BasicNameValuePair("x-service", ZOHOCreator.creatorServiceNameForUDServer))
            params.add(BasicNameValuePair("event-id", eventId))
            params.add(BasicNameValuePair("x-cli-msg", xCliMsg))

            return URLPair("${ZCURL.getDownloadServerUrl()}/webdownload", params, null)
        }

        /**
         * Sends the reason and feedback as parameters to the app's `customers` endpoint, with the
         * environment headers attached.
         */
        fun getCloseAccountUrl(zcApp: ZCApplication, reason: String, feedback: String) : URLPair {
            val params = ZCURL.getDefaultParams()
            params.add(BasicNameValuePair("reason", reason))
            params.add(BasicNameValuePair("feedback", feedback))

            val urlString = "${getCreatorServerURL()}/api/v2/${zcApp.getAppOwner()}/${zcApp.getAppLinkName()}/customers"
            val headers = getDefaultHeaders(zcApp)
            return URLPair(urlString, params, null, headers)
        }

        /**
         * Calls a fixed external search host with no default parameters or headers. `limit`
         * defaults to 5 and is sent as `size`.
         */
        fun getZohoMapsLocationSearchUrl(query: String, limit: Int = 5): URLPair {
            val params = mutableListOf<BasicNameValuePair>()
            // `JSONObject.quote` escapes the query before it is wrapped, so `a "b"` becomes
            // `{"text":"a \"b\""}` and stays valid JSON.
            params.add(
                BasicNameValuePair(
                    "address",
                    "{\"text\":" + JSONObject.quote(query) + "}"
                )
            )
            params.add(BasicNameValuePair("api_key", "YOUR_ZOHO_MAPS_API_KEY"))
            params.add(BasicNameValuePair("size", limit.toString()))

            return URLPair("https://maps.zoho.com/api/v3/search", params, null, null)
        }
    }
}
