/*
 * Fetches the Firebase messaging token, stores it in the caller's reference and in the view model
 * state, then registers it with the server. The request body is built as a nested map and turned
 * into a Gson JsonObject. It is then posted from the view model's coroutine scope through its
 * notification repository, and the outcome is only logged. Nothing happens if the token task
 * fails.
 */
package com.zoho.iot.authentication

import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.iot.IOTDelegate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

internal fun registerForPN(model: LoginViewModel, tokenRef: Ref.ObjectRef<String>) {
    FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
        if (!task.isSuccessful) {
            return@OnCompleteListener
        }

        // Written before the state copy so that the payload below reads the same token from
        // tokenRef.
        tokenRef.element = task.result
        model.setState {
            copy(fcmToken = task.result)
        }

        val manufacturer = android.os.Build.MANUFACTURER

        val mapHeaders: Map<String, Any> = mapOf(
            "pns_mobile" to mapOf<String, String?>(
                "os" to "and",
                "os_info" to manufacturer,
                "installation_id" to model.uiState.value.installationId,
                "device_info" to "SOSS",
                "registration_key" to tokenRef.element,
                "app_version" to "1.1",
                "package_id" to "com.zoho.iot"
            )
        )

        // Round-trips the map through JSON text to get a Gson JsonObject; jsonObject only supplies
        // the target class.
        val gson = Gson()
        val stringData = gson.toJson(mapHeaders)
        val jsonObject = JsonObject()
        val sendData = gson.fromJson(stringData, jsonObject::class.java)

        val appRoute = IOTDelegate.appRoute
        // Throws if IOTDelegate.appRoute has not been set by the time the token arrives.
        val fcmUrl = appRoute!!.FCM_REGISTER_REGISTER_URL

        // The call runs as a coroutine, so this listener returns before the request finishes.
        model.viewModelScope.launch {

            val notificationViewModel = model.notificationRepo
            val notificationResponse: Response<ResponseBody> = notificationViewModel.fcmRegisterAndUnRegisterCall(fcmUrl, sendData!!)

            if (notificationResponse.isSuccessful) {
                com.zoho.iot.utils.Log.e(
                    "notificationRegisterResponse",
                    "notificationRegisterResponse success"
                )
            } else {
                // Null if a failed response has no error body or the body is not a JSON object.
                val json = try {
                    JSONObject(notificationResponse.errorBody()?.string() ?: "")
                } catch (e: Exception) {
                    null
                }
                com.zoho.iot.utils.Log.e(
                    "notificationRegisterResponse",
                    "notificationRegisterResponse $json failed"
                )
            }

        }
    })
}
