/*
 * Builds OkHttp requests for the server's token, exception, engagement, update and feedback
 * endpoints, which AppticsNetwork then executes. Every URL is the base URL from the app context
 * joined with a path, plus query parameters taken from a map. Every request except the token
 * request carries the access token and the map and app ids as headers through authorized.
 */
package com.zoho.apptics.core.network

import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.getBaseUrl
import java.io.File
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The Apptics server's endpoints, built against the base URL of the app's Apptics settings.
 */
internal object AppticsHttpService {

    private val JSON = "application/json; charset=utf-8".toMediaType()
    private val TEXT = "text/plain; charset=utf-8".toMediaType()

    /**
     * accessToken goes in as given, so callers pass the whole header value, such as "Bearer "
     * followed by the token.
     */
    private fun Request.Builder.authorized(accessToken: String, mapId: String, apid: String) =
        header("Authorization", accessToken).header("mapid", mapId).header("apid", apid)

    private fun url(path: String, query: Map<String, Any?>): HttpUrl {
        // toHttpUrl throws IllegalArgumentException when the joined string is not a valid http or
        // https URL.
        val builder = "${getBaseUrl(AppticsCoreGraph.appContext)}/$path".toHttpUrl().newBuilder()
        // Null values are skipped and the rest are sent as their toString. A map with deviceid set
        // to null and anonymousid set to "a1" yields only anonymousid=a1, and a Boolean true is
        // sent as "true".
        query.forEach { (key, value) -> if (value != null) builder.addQueryParameter(key, value.toString()) }
        return builder.build()
    }

    /**
     * The token request has no Authorization header. The JWT itself is posted as the plain-text
     * body, with the client id sent as an extra header.
     */
    fun getBearerToken(
        MAP_ID: String,
        APLiCATiON_ID: String,
        CLIENT_ID: String,
        jwtToken: String,
        ZSO_ID: String,
        PROJECT_ID: String,
        APP_VERSION_ID: String,
        FRAMEWORK_ID: String
    ): Request = Request.Builder()
        .url(url("sdk/api/apptics/v1/token", mapOf("zsoid" to ZSO_ID, "projectid" to PROJECT_ID,
            "appversionid" to APP_VERSION_ID, "frameworkid" to FRAMEWORK_ID)))
        .header("mapid", MAP_ID)
        .header("apid", APLiCATiON_ID)
        .header("clientid", CLIENT_ID)
        .post(jwtToken.toRequestBody(TEXT))
        .build()

    /**
     * exceptionType becomes the last path segment. retryCount and the two timestamps are left out
     * of the query when null.
     */
    fun sendExceptions(
        isDebugView: Boolean,
        exceptionType: String,
        accessToken: String,
        mapId: String,
        apptics_apid: String,
        appPackageName: String,
        deviceUniqueId: String?,
        anonymousUserId: String?,
        appticsOrgId: String?,
        userId: String?,
        exceptionStats: String,
        zsd_id: String,
        zohoProjectId: String,
        frameworkId: String,
        appBuildId: String,
        retryCount: Int?,
        firstAttemptTimestamp: Long?,
        retryTimestamp: Long?
    ): Request = Request.Builder()
        .url(url("sdk/api/apptics/v1/exceptions/$exceptionType", mapOf(
            "debugview" to isDebugView, "packagename" to appPackageName, "deviceid" to deviceUniqueId,
            "anonymousid" to anonymousUserId, "orgid" to appticsOrgId, "userid" to userId, "zsoid" to zsd_id,
            "projectid" to zohoProjectId, "frameworkid" to frameworkId, "appversionid" to appBuildId,
            "retrycount" to retryCount, "firstattempttime" to firstAttemptTimestamp, "retrytime" to retryTimestamp
        )))
        .authorized(accessToken, mapId, apptics_apid)
        .post(exceptionStats.toRequestBody(JSON))
        .build()

    fun sendEngagements(
        accessToken: String,
        mapId: String,
        apid: String,
        deviceId: String?,
        anonymousId: String?,
        userId: String?,
        orgId: String?,
        engagements: String,
        zsoId: String,
        projectId: String,
        frameworkId: String,
        appVersionId: String
    ): Request = Request.Builder()
        .url(url("sdk/api/apptics/v1/engagements", mapOf(
            "deviceid" to deviceId, "anonymousid" to anonymousId, "userid" to userId, "orgid" to orgId,
            "zsoid" to zsoId, "projectid" to projectId, "frameworkid" to frameworkId, "appversionid" to appVersionId
        )))
        .authorized(accessToken, mapId, apid)
        .post(engagements.toRequestBody(JSON))
        .build()

    /**
     * The only GET built here, so all of its input travels in the query string and headers.
     */
    fun getUpdates(
        accessToken: String,
        mapId: String,
        apid: String,
        module: String,
        deviceId: String?,
        anonymousId: String?,
        appVersion: String,
        zsoId: String,
        projectId: String,
        frameworkId: String,
        appVersionId: String
    ): Request = Request.Builder()
        .url(url("sdk/api/apptics/v1/updates", mapOf(
            "module" to module, "deviceid" to deviceId, "anonymousid" to anonymousId, "appversion" to appVersion,
            "zsoid" to zsoId, "projectid" to projectId, "frameworkid" to frameworkId, "appversionid" to appVersionId
        )))
        .authorized(accessToken, mapId, apid)
        .get()
        .build()

    fun sendFeedback(
        accessToken: String,
        mapId: String,
        apid: String,
        deviceId: String?,
        anonymousId: String?,
        userId: String?,
        orgId: String?,
        guestMam: String?,
        feedInfo: String,
        logs: String?,
        diagnostics: String?,
        attachments: List<File>,
        zsoId: String,
        projectId: String,
        frameworkId: String,
        appVersionId: String
    ): Request {
        // Only feedinfo is a plain form field. logs and diagnostics become text file parts named
        // logs.txt and diagnostics.txt, and each is added only when it is not null.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("feedinfo", feedInfo)
        logs?.let { body.addFormDataPart("logs", "logs.txt", it.toRequestBody(TEXT)) }
        diagnostics?.let { body.addFormDataPart("diagnostics", "diagnostics.txt", it.toRequestBody(TEXT)) }
        // Each attachment is its own part under the same name, attachment, carrying the file's own
        // name. asRequestBody reads the file only when the request is written, so the file must
        // still exist until the call has run.
        attachments.forEach { body.addFormDataPart("attachment", it.name, it.asRequestBody("application/octet-stream".toMediaType())) }
        return Request.Builder()
            .url(url("sdk/api/apptics/v1/feedback", mapOf(
                "deviceid" to deviceId, "anonymousid" to anonymousId, "userid" to userId, "orgid" to orgId,
                "guestmam" to guestMam, "zsoid" to zsoId, "projectid" to projectId, "frameworkid" to frameworkId,
                "appversionid" to appVersionId
            )))
            .authorized(accessToken, mapId, apid)
            .post(body.build())
            .build()
    }
}
