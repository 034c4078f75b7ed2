/*
 * Requests a bearer token from the server for this app install. fetchToken builds a JSON body
 * holding the app version id and aaid, then callFetchTokenApi RSA-encrypts the value from
 * getRandomUUID into a client id and sends the request through AppticsNetwork. The JSON body is
 * carried as an encoded JWT payload, not as a raw body. Any failure along the way comes back as a
 * null token.
 */
package com.zoho.apptics.core.jwt

import android.content.Context
import android.content.SharedPreferences

import com.zoho.apptics.core.getAaId
import com.zoho.apptics.core.getApId
import com.zoho.apptics.core.getAppVersionId
import com.zoho.apptics.core.getFrameworkId
import com.zoho.apptics.core.getJwtEncodedPayloadString
import com.zoho.apptics.core.getMapId
import com.zoho.apptics.core.getProjectId
import com.zoho.apptics.core.getRandomUUID
import com.zoho.apptics.core.getZsoId
import com.zoho.apptics.core.rsaEncrypt
import com.zoho.apptics.core.featureFlags.FeatureFlags
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

internal class FreshTokenGenerator(
    private val context: Context,
    private val featureFlag: FeatureFlags,
    private val appticsNetwork: AppticsNetwork,
    private val preferences: SharedPreferences
) {

    /**
     * Runs on the IO dispatcher, so callers on any thread can await it.
     */
    suspend fun fetchToken(): String? = withContext(Dispatchers.IO) {
        val requestBody = JSONObject().apply {
            this.put("appversionid", getAppVersionId(context))
            this.put("aaid", getAaId(context))
        }

        val apiResponse = callFetchTokenApi(requestBody = requestBody)
        // The token is read from the "token" field of the response data only when the call
        // succeeded.
        return@withContext if (apiResponse.isSuccess) {
            apiResponse.dataJson.optString("token")
        } else null
    }

    private suspend fun callFetchTokenApi(requestBody: JSONObject): AppticsResponse {
        // Without a UUID, or if encryption returns null, no request is sent.
        val cid = getRandomUUID(preferences = preferences)?.let { rsaEncrypt(context, it) }
        if (cid == null) return AppticsResponse.apiFailureResponse()
        // Both a thrown Throwable and a null result from callWith fall through to the failure
        // response, so this method never returns null.
        return try {
            appticsNetwork.callWith(
                request = AppticsHttpService.getBearerToken(
                    MAP_ID = getMapId(context),
                    APLiCATiON_ID = getApId(context),
                    CLIENT_ID = cid,
                    jwtToken = getJwtEncodedPayloadString(context, requestBody.toString()),
                    ZSO_ID = getZsoId(),
                    PROJECT_ID = getProjectId(),
                    APP_VERSION_ID = getAppVersionId(context),
                    FRAMEWORK_ID = getFrameworkId(context)
                )
            )
        } catch (t: Throwable){
            null
        } ?: AppticsResponse.apiFailureResponse()
    }

}
