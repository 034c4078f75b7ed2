/*
 * Receives translated text and title for an id, or a close for that id.
 */
package com.zoho.zohopulse.main.translate

interface TranslateContentCallBack {
    fun onLanguageContentTranslated(translatedContent:String,translatedTitle: String?,id: String)
    fun onCloseTranslate(id: String)
}
