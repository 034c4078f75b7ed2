/*
 * When detection finds a language other than the user's, it writes that code into the given JSON
 * object and has the WebViewActivity add a translate view built from it.
 */
package com.zoho.zohopulse.main.login

import android.view.ViewGroup
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.main.translate.DetectLanguageCallBack
import org.json.JSONObject

internal class TranslateLanguageCallback(
    private val jsonObject: JSONObject,
    private val activity: WebViewActivity
) : DetectLanguageCallBack {
    override fun onLanguageDetected(lan: String, id: String) {
        try {
            // Case is ignored, so "EN" and "en" count as the same language and no view is added.
            if (!lan.equals(CommonUtils.getUserLanguage(), ignoreCase = true)) {
                jsonObject.put("translateLangCode", lan)
                activity.addTranslateView(
                    activity.mContext, activity.translateVeiwLayout as ViewGroup?,
                    jsonObject
                )
            }
        } catch (e: Exception) {
            // Any exception here is only logged, so a failed view setup leaves the screen
            // unchanged.
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onTranslationNotNeeded(id: String) {}
}
