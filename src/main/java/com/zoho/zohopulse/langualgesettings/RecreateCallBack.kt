/*
 * Single-method callback that passes a language code string to whoever implements it.
 */
package com.zoho.zohopulse.langualgesettings

interface RecreateCallBack {
    fun onRecreateCalled(langCode : String)
}
