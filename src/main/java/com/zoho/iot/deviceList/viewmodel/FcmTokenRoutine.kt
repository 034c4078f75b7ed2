/*
 * Fetches the Firebase messaging token and registers it with the server. On success the token is
 * stored both in the shared reference passed in and in the view model's UI state. A Gson-built
 * JSON body is then posted on the IO dispatcher through the notification repository. Failures are
 * only logged.
 */
package com.zoho.iot.deviceList.viewmodel

import android.os.Build
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.iot.IOTDelegate
import com.zoho.iot.utils.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class FcmTokenRoutine(private val fcmToken: Ref.ObjectRef<String>, val viewModel: MainViewModel) {
    fun run() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e("FCM", "Fetching FCM registration token failed ${task.exception}")
                return@addOnCompleteListener
            }
            // The body below reads the token from this reference, so the reference must be set
            // first.
            fcmToken.element = task.result
            viewModel.setState { copy(fcmToken = task.result) }
            val build = Build.MANUFACTURER
            val body = mapOf(
                "pns_mobile" to mapOf(
                    "os" to "and",
                    "os_info" to build,
                    "installation_id" to viewModel.uiState.value.installationId,
                    "device_info" to "SOSS",
                    "registration_key" to fcmToken.element,
                    "app_version" to "1.1",
                    "package_id" to "com.zoho.iot",
                ),
            )
            val json = Gson().toJson(body)
            // Round-trips the map through a JSON string to get the Gson JsonObject that the
            // repository call takes.
            val sendData = Gson().fromJson(json, JsonObject().javaClass)
            val fcmRegisterAndUnregisterUrl = IOTDelegate.appRoute!!.FCM_REGISTER_REGISTER_URL
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                val response = viewModel.notificationRepo.fcmRegisterAndUnRegisterCall(fcmRegisterAndUnregisterUrl, sendData!!)
                if (response.isSuccessful) {
                    Log.e("notificationRegisterResponse", "notificationRegisterResponse success")
                } else {
                    // The error body is parsed as JSON only for the log; runCatching turns a
                    // missing or unparsable body into null.
                    Log.e(
                        "notificationRegisterResponse",
                        "notificationRegisterResponse ${runCatching { JSONObject(response.errorBody()!!.string()) }.getOrNull()} failed",
                    )
                }
            }
        }
    }
}
