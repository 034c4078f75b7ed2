/*
 * Holds one observable label: textLiveData stays unset until updateText assigns a fixed string,
 * and observers only get read access.
 */
package com.zoho.zohopulse.main.privatecomments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PrivateCommentViewModel : ViewModel() {
    private val _textLiveData = MutableLiveData<String>()
    val textLiveData: LiveData<String> = _textLiveData

    /**
     * Sets value directly, so it must run on the main thread.
     */
    fun updateText() {
        // Update the text
        _textLiveData.value = "View Post"
    }
}
