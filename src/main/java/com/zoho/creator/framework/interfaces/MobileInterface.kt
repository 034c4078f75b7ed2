/*
 * Declares the calls the framework makes into its host app. Most are single requests, but some
 * come in pairs: a consent check and a shown notice for SSL errors, and a store and lookup of
 * server versions keyed by server domain. The error report and feedback calls suspend and take an
 * optional TaskStatusCallback for their outcome.
 */
package com.zoho.creator.framework.interfaces

import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.api.ServerVersion
import com.zoho.creator.framework.model.components.form.ZCField
import org.json.JSONObject

/**
 * What the framework asks of the app it runs in: analytics and error reports, phone number and
 * address helpers, the SSL consent flow, stored server versions and extra request headers.
 */
interface MobileInterface {

    /**
     * Unlike addJAnalyticsNonFatalException, the throwable here may be null and no JSON details
     * are passed.
     */
    fun addJAnalyticsNonFatelException(customMsgToAppend: String, e: Throwable?)

    fun addJAnalyticsNonFatalException(customMsgToAppend: String, e: Throwable, json: JSONObject)

    fun addJAnalyticsEvent(eventID: Int)

    /**
     * The properties map may be null; the other addJAnalyticsEvent passes only the event id.
     */
    fun addJAnalyticsEvent(eventID: Int, properties: HashMap<String, String>?)

    suspend fun reportError(ctx: Context?, desc: String?, includeLogs: Boolean, errorLogs: List<Uri>?, callback: TaskStatusCallback?)

    suspend fun submitFeedback(ctx: Context?, desc: String?, includeErrorLog: Boolean, isAnonymous: Boolean, errorLogs: List<Uri>?, callback: TaskStatusCallback?, attachments: ArrayList<Uri>?)

    fun isBaihuiLogin(): Boolean

    fun addNonFatelExceptionOnlyOnceForSSLVersion(protocols: Array<String>)

    fun changePreferenceIfSSLVersionUpgraded(supportedAlreadyFound: Boolean)

    fun getCoordinates(address: String): String?

    fun removePrependedZero(regionCode: String, number: String): String?

    fun getInitialRegionCode(zcFormField: ZCField): String?

    fun getDialCodeFormRegion(regionCode: String?): String?

    fun getRegionCodeFromNumber(phoneNumber: String?): String?

    fun openUrlInBrowser(activity: AppCompatActivity, url: String)

    fun signOutFromApp(activity: AppCompatActivity)

    fun isConsentShouldShownToUserForSSLError(context: Context): Boolean

    fun notifyConsentScreenShownToUserForSSLError(context: Context)

    fun storeServerVersion(serverDomain: String, serverVersion: ServerVersion)

    /**
     * May return null, so callers must handle a domain with no stored version.
     */
    fun getServerVersion(serverDomain: String): ServerVersion?

    fun getCustomRequestHeader(): Pair<String, String>?

    fun isInternalStorage(filePath: String): Boolean
}
