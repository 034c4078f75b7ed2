package com.zoho.creator.framework.utils

import android.content.Context
import android.os.Build
import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.user.ZOHOUser
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.PrintWriter
import java.util.Properties
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document

object ZOHOCreator {
    private var isCodeSignedApp: String? = null

    fun readResponseFromFile(file: File): String? {
        var buffReader: BufferedReader? = null
        try {
            buffReader = BufferedReader(FileReader(file))
            val responseFileString: StringBuilder = StringBuilder()
            var line: String? = buffReader.readLine()
            while (line != null) {
                responseFileString.append(line)
                // Every line, including the last, gets a trailing newline, so the result is never
                // byte-identical to a file without one.
                responseFileString.append("\n")
                line = buffReader.readLine()
            }
            return responseFileString.toString()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        } finally {
            if (buffReader != null) {
                try {
                    buffReader.close()
                } catch (e: java.io.IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Null means the file could not be opened or read; an empty file gives an empty string
        // instead.
        return null
    }


    fun writeResponseToFile(content: String?, file: File) {
        try {
            if (!file.exists()) {
                // The file is created even when there is nothing to write, so an empty or null
                // content leaves an empty file rather than no file.
                file.createNewFile()
            }
            if (content == null || content.length == 0) {
                return
            }
            // PrintWriter replaces any earlier contents; println adds a line separator after the
            // content.
            val out:PrintWriter = PrintWriter(file, "UTF-8")
            out.println(content)
            out.close()
        }
        catch (e: java.io.IOException) {
            e.printStackTrace()
        }

    }

    private fun getResponseDocument(urlString: String): Document? {
        var fileReader: FileReader
        var properties = Properties()
        try {
            // The path is relative to the process working directory.
            fileReader = FileReader("property/Response.properties")
            properties.load(fileReader)
            // If the key is missing, getProperty returns null and File(null) throws
            // NullPointerException, which is not caught here.
            return convertXMLStringToDocument(
                readResponseFromFile(
                    File(
                        properties.getProperty(urlString)
                    )
                )!!
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    private fun getResponseString(urlString: String): String? {
        var fileReader: FileReader
        val properties= Properties()
        try {
            fileReader = FileReader("property/Response.properties")
            properties.load(fileReader)
            // Same lookup as getResponseDocument; a missing key throws rather than returning null.
            return readResponseFromFile(File(properties.getProperty(urlString)))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    @Throws(ZCException::class)
    private suspend fun registerPushNotification(insId: String?, nfId: String?, action: String?, appOs: String?, appId: String?, sinfo: String?, nfChannel: String?, dInfo: String?, isIndividualApp: Boolean, sharedBy: String?): String? {
        // isIndividualApp is not forwarded; the V2 endpoint is chosen only by sharedBy.
        return registerUnRegisterPushNotificationV2(insId,nfId,action,appOs,appId,sinfo,nfChannel, dInfo,sharedBy)
    }

    @Throws(ZCException::class)
    private suspend fun registerUnRegisterPushNotificationV2(insId: String?, nfId: String?, action: String?, appOs: String?, appId: String?, sinfo: String?, nfChannel: String?, dInfo: String?, sharedBy: String?): String? {
        val url = ZCURLNew.getPushNotificationRegisterDeRegisterURLV2(sharedBy)
        val bodyJson: JSONObject = ZCURLNew.getPushNotificationBodyJson(insId, nfId, appOs, appId, sinfo, nfChannel, dInfo)
        // Only the exact strings "register" and "unregister" are accepted; both send the same body
        // and differ only in the HTTP method.
        val postURLResponse = if (action == "register") {
            NetworkUtil.postUrlHttpMethod(url,null,"POST",bodyJson.toString(),false)
        } else if (action == "unregister") {
            NetworkUtil.postUrlHttpMethod(url,null,"DELETE",bodyJson.toString(),false)
        } else {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2, ""
            );
        }
        try {
            // A null response throws NullPointerException here, which the JSONException handler
            // does not catch, so it reaches the caller.
            val result = JSONObject(postURLResponse!!.response)
            if(result.has("message"))
            {
                val message = result.getString("message")
                when (message) {
                    "registered", "unregistered" -> {
                        return "success"
                    }
                    else -> {
                        return "failure"
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // An empty string means the reply had no "message" field or was not JSON; callers compare
        // against "success", so this counts as failure.
        return "";
    }

    fun storeInsIdInPref(context: Context, insId: String?)
    {
        // The install id lives in "CreatorAppPref", apart from the registration state kept in
        // "Login".
        val sharedPreferences = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
        val sharedPreferencesEditor = sharedPreferences.edit()
        sharedPreferencesEditor.putString("insId", insId).apply()
    }

    fun getInsIdFromPref(context: Context): String?
    {
        val sharedPreferences = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
        return sharedPreferences.getString("insId", null);
    }

    fun storePushNotificationDeviceId(context: Context, registrationId:String){
        val preferencesEditor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
        preferencesEditor.putString("RegistrationID", registrationId).apply()
    }

    fun isPushNotificationRegistrationIdAvailable(context: Context):Boolean{
        val deviceId = getPushNotificationDeviceId(context)
        return deviceId != null
    }

    private fun getPushNotificationDeviceId(context: Context):String?{
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("RegistrationID", null)
    }

    fun storePushNotificationRegistered(context: Context, isRegistered: Boolean)
    {
        val preferencesEditor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
        preferencesEditor.putString("notificationReg", isRegistered.toString()).apply()
    }

    fun isPushNotificationRegistered(context: Context):Boolean{
        val sharedPreference = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        // Stored as a string, so any value other than "true" reads as false.
        val registeredString = sharedPreference?.getString("notificationReg", "false")
        val isRegistered:Boolean = registeredString!!.toBoolean()
        val versionCode = sharedPreference?.getInt("pushNotificationVersion",-1)
        // A registration made for another notification version counts as not registered
        if(isRegistered && versionCode != CreatorNetworkUtil.NOTIFICATION_VERSION)
        {
            return false;
        }
        return registeredString!!.toBoolean()
    }

    fun registerPushNotificationSync(context : Context, deviceToken: String, releasePackageName : String? = null, sharedBy: String? = null): Boolean {
        // Blocks the calling thread until the network calls finish, so this must not be called on
        // the main thread.
        val result: Boolean = runBlocking {
            registerPushNotification(context, deviceToken, releasePackageName,sharedBy);
        }
        return  result;
    }

    suspend fun registerPushNotification(context : Context, deviceToken: String, releasePackageName : String? = null, sharedBy: String? = null): Boolean {
        try{
            if(!ZOHOUser.isUserLoggedIn())
            {
              return false;
            }

            var insId: String? = getInsIdFromPref(context);
            // Fetch and cache the install id when none is stored yet
            if(insId.isNullOrEmpty()) {
               insId = getPushNotificationInstallIdForRegistration()
                // A null or empty id is stored as well; the next call sees it as missing and
                // fetches again.
                storeInsIdInPref(context, insId)
            }
            // Checked again because the install id lookup is a suspending call and the user may
            // log out meanwhile.
            if(!ZOHOUser.isUserLoggedIn())
            {
                return false;
            }
            val packageName = context.getPackageName();
            val appVersion = Build.VERSION.RELEASE;
            val deviceInfo = Build.BRAND+" "+Build.MODEL;
            val isCodeSigned = isCodeSignedApp();
            val result = registerPushNotification(insId, deviceToken, "register", "AND", packageName, appVersion, "CNS", deviceInfo, isCodeSigned,sharedBy)
            // The comparison ignores case, so the "success" returned above matches.
            if (result.equals("Success", true)) {
                // Flag, token and version go into one edit so a single apply stores them together;
                // isPushNotificationRegistered reads all three.
                val preferencesEditor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                preferencesEditor.putString("notificationReg", "true")
                preferencesEditor.putString("RegistrationID", deviceToken)
                preferencesEditor.putInt("pushNotificationVersion",CreatorNetworkUtil.NOTIFICATION_VERSION)
                preferencesEditor.apply()
                return true;
            }
        }
        catch (e:java.lang.Exception)
        {
            // Any exception ends in false; only the message is logged.
            Log.e("ZOHO Creator",e.message ?: "");
        }
        return false;
    }

}
