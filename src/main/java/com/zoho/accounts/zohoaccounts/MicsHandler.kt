/*
 * Fetches, caches, displays and acknowledges notification payloads for a user. fetchAndStoreData
 * requests a payload on a global coroutine and passes the response to storePayloadData, which
 * writes the JSON and an absolute expiry time into the database. Callers can then check the
 * expiry, read the cached string and hand it to showStoredData, which renders it and clears the
 * cache. Every database call goes through the companion's dbHelper, which is set only by
 * getInstance, so getInstance must run before any other method.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.zoho.accounts.zohoaccounts.mics.ButtonCallback
import com.zoho.accounts.zohoaccounts.mics.MicsPayLoadData
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject

class MicsHandler : CoroutineScope {
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

     fun getPayLoadFromDB(userData: UserData): String {
          return dbHelper!!.getPayloadFromDB(userData)
      }

      /**
       * Returns true when Util.checkForPayloadExpiry accepts the stored expiry. Otherwise it
       * overwrites the cached payload with an empty string and expiry 1, then returns false.
       */
      fun checkForPayLoadExpiry(userData: UserData): Boolean {
          val expiresTime = dbHelper!!.getPayloadExpiry(userData)
          if (Util.checkForPayloadExpiry(expiresTime)) {
              return true
          }
          storePayloadInDB("", 1, userData)
          return false
      }

      /**
       * The endpoint is built on the calling thread. The auth header and the GET request run
       * inside the launched coroutine, so any callback is invoked off the caller's thread.
       */
      fun fetchAndStoreData(context: AppCompatActivity, language: String, userData: UserData, callback: IAMTokenCallback?) {
          val paramsMap = HashMap<String, String>()
          paramsMap["Language"] = language
          paramsMap["platform"] = "android"
          val endPoint = URLUtils.getMicsNotificationURL(context, userData, paramsMap)
          GlobalScope.launch{
              val header = IAMOAuth2SDKImpl.getInstance(context).getNewHeader(userData)
              val payLoadResponse = NetworkingUtil.getInstance(context)?.get(endPoint, header)
              if (payLoadResponse != null) {
                  storePayloadData(userData, payLoadResponse, callback)
              } else {
                  if (callback != null) {
                      val errorCode = Util.getErrorCode(header["header_error"])
                      callback.onTokenFetchFailed(errorCode)
                  }
              }
          }
      }

      /**
       * Only a successful response that contains "NotificationDetails" is stored. Every other case
       * reports no_pending_notification.
       */
      internal fun storePayloadData(userData: UserData, iamNetworkResponse: IAMNetworkResponse, callBack: IAMTokenCallback?) {
          if (iamNetworkResponse.isSuccess) {
              val response = iamNetworkResponse.response
              if (response.has("NotificationDetails")) {
                  try {
                      // The offset is added to the current epoch milliseconds to give an absolute
                      // expiry, e.g. "600000" at time T is stored as T+600000. A missing or
                      // non-numeric value makes toInt throw, which lands in the catch below.
                      val expiresTime = response.optString("AboutToExpireIn").toInt() + System.currentTimeMillis()
                      val payLoadData = response.toString()
                      storePayloadInDB(payLoadData, expiresTime, userData)
                  } catch (e: Exception) {
                      val errorCode = Util.getErrorCode(e)
                      errorCode.trace = Throwable(e)
                      callBack?.onTokenFetchFailed(errorCode)
                  }
              } else {
                  callBack?.onTokenFetchFailed(IAMErrorCodes.no_pending_notification)
              }
          } else {
              callBack?.onTokenFetchFailed(IAMErrorCodes.no_pending_notification)
          }
      }

      private fun storePayloadInDB(response: String, expiresIn: Long, userData: UserData) {
          dbHelper!!.storePayloadInDB(response, expiresIn, userData)
      }


      /**
       * Parses the cached JSON and shows it through MicsPayLoadData. The cache is cleared only
       * after show returns, so a parse or display exception leaves the payload stored and is
       * reported to callBack.
       */
      fun showStoredData(
          activity: AppCompatActivity,
          userData: UserData,
          response: String,
          callBack: IAMTokenCallback?,
          view: WebView?,
          buttonCallback: ButtonCallback?
      ) {
          try {
              val jsonObject = JSONObject(response)
              val micsPayloadData = MicsPayLoadData(jsonObject, userData)
              micsPayloadData.show(activity, view, buttonCallback)
              storePayloadInDB("", 1, userData)
          } catch (e: Exception) {
              val errorCode = Util.getErrorCode(e)
              errorCode.trace = Throwable(e)
              callBack?.onTokenFetchFailed(errorCode)
          }
      }

      /**
       * Posts the feedback and promotion id as URL parameters on a global coroutine. Only a
       * successful result that has a "status" field is logged.
       */
      fun sendFeedbackForNotification(
          context: Context,
          feedback: String,
          promotionId: String,
          userData: UserData
      ) {
          val sdkInstance = IAMOAuth2SDKImpl.getInstance(context)
          val paramsMap = HashMap<String, String>()
          paramsMap["feedback"] = feedback
          paramsMap["promotionid"] = promotionId
          val endPoint = URLUtils.getMicsNotificationURL(context, userData, paramsMap)
           GlobalScope.launch {
              val header = sdkInstance.getNewHeader(userData)
              val result = NetworkingUtil.getInstance(context)?.post(endPoint, header)
              if (result != null) {
                  showRecordNotificationToApp(result)
              }
          }
      }

    internal fun showRecordNotificationToApp(iamNetworkResponse: IAMNetworkResponse) {
        if (iamNetworkResponse.isSuccess && iamNetworkResponse.response.has("status")) {
            Log.d("Record Notification Success")
        }
    }

      companion object {
          private var micsHandler: MicsHandler? = null
          var dbHelper: DBHelper? = null

          @JvmStatic
          fun getInstance(appContext: Context): MicsHandler {
              if (micsHandler == null) {
                  micsHandler = MicsHandler()
                  dbHelper = DBHelper.getInstance(appContext)
              }
              return micsHandler!!
          }
      }

}
