/*
 * Inserts uploaded images, audio, files and videos into a WebView-based editor by calling page
 * JavaScript functions through javascript: URLs. Each function reads fileId and fileindex from the
 * given JSON, plus fileName and size for files and videos. It builds the script call and runs it
 * on the activity's UI thread, because the WebView must be used from there. Errors, both while
 * posting and inside the posted block, are logged and swallowed.
 */
package com.zoho.zohopulse.commonUtils

import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController

import org.json.JSONObject

fun loadEmbedImageUsingSpinnerID(activity: AppCompatActivity, webViewEditor: WebView, jsonObject: JSONObject, isTemp: Boolean) {
    try {
        // The outer try only covers scheduling the block; the block runs later on the UI thread
        // and needs its own try.
        activity.runOnUiThread{
            try {
                val fileId = jsonObject.optString("fileId")
                // The current scope id and the API URL are passed to the page, and isTemp is
                // written as the literal true or false.
                webViewEditor.loadUrl("javascript:addEmbImgAtPos(" + JSONObject.quote(jsonObject.optString("fileindex")) + "," + JSONObject.quote(fileId) + ",'" + AppController.getInstance().currentScopeId + "','" + PulseConstants.pULSE_API_URL + "'," + isTemp+ ")")
            }catch (e: java.lang.Exception){
                printStackTrack(e)
            }
        }
    }catch (e: java.lang.Exception){
        printStackTrack(e)
    }

}

fun loadEmbedAudioUsingSpinnerID(activity: AppCompatActivity, webViewEditor: WebView, jsonObject: JSONObject) {
    try {
        activity.runOnUiThread{
            try {
                val fileId = jsonObject.optString("fileId")
                // Same call shape as the image insert, but without the isTemp flag.
                webViewEditor.loadUrl("javascript:addAudioRecordFileAtPos(" + JSONObject.quote(jsonObject.optString("fileindex")) + "," + JSONObject.quote(fileId) + ",'" + AppController.getInstance().currentScopeId + "','" + PulseConstants.pULSE_API_URL + "')")
            }catch (e: java.lang.Exception){
                printStackTrack(e)
            }
        }
    }catch (e: java.lang.Exception){
        printStackTrack(e)
    }

}

fun loadEmbedFileUsingSpinnerID(activity: AppCompatActivity, webViewEditor: WebView, jsonObject: JSONObject) {
    try {
        activity.runOnUiThread{

            try {
                val fileId = jsonObject.optString("fileId")
                // the values are quoted as JS string literals so quotes in them cannot break the script
                webViewEditor.loadUrl("javascript:addEmbFileAtPos(" + JSONObject.quote(jsonObject.optString("fileindex")) + "," + JSONObject.quote(fileId) + "," + JSONObject.quote(jsonObject.optString("fileName", "")) + "," + JSONObject.quote(jsonObject.optString("size", "")) + ")")
            }catch (e: java.lang.Exception){
                printStackTrack(e)
            }
        }
    }catch (e: java.lang.Exception){
        printStackTrack(e)
    }

}

fun loadEmbedVideoImageUsingSpinnerID(activity: AppCompatActivity, webViewEditor: WebView, isComment: Boolean, jsonObject: JSONObject) {
    try {
        activity.runOnUiThread{
            try {
                val fileId = jsonObject.optString("fileId")
                val fileName = jsonObject.optString("fileName")
                val fileindex = jsonObject.optString("fileindex")
                // The thumbnail URL is chosen by isComment; a null result becomes the text null
                // through the string template before quoting.
                val imgUrl = ApiUtils.getImageUrl(fileId,isComment)
                // Unlike the image and audio calls, the API URL is not passed, only the scope id
                // and the thumbnail URL.
                webViewEditor.loadUrl("javascript:addEmbVideoAtPos(${JSONObject.quote(fileindex)},${JSONObject.quote(fileId)},${JSONObject.quote(fileName)},'"+AppController.getInstance().currentScopeId+"',${JSONObject.quote("$imgUrl")})")
            }catch (e:Exception){
                printStackTrack(e)
            }
        }
    }catch (e: Exception){
        printStackTrack(e)
    }

}
