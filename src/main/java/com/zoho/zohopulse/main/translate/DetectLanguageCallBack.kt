/*
 * Callback for language detection results, reported per item id.
 */
package com.zoho.zohopulse.main.translate

interface DetectLanguageCallBack {
    fun onLanguageDetected(lan: String, id: String)
    fun onTranslationNotNeeded(id : String)
}
