/*
 * Receives a JavaScript evaluation result and hands it to the view model for parsing in the
 * background.
 */
package com.zoho.creator.ui.page.viewmodel

import androidx.lifecycle.viewModelScope

import com.zoho.creator.ui.base.JsEvaluationListener

import kotlinx.coroutines.launch

internal class HtmlSanitizerListener(
    private val model: HTMLPageViewModel
) : JsEvaluationListener {
    override fun onJsEvaluationFinished(result: String?) {
        // viewModelScope cancels the parse if the view model is cleared first.
        model.viewModelScope.launch {
            model.parseSanitizedHtmlInBackground(result)
        }
    }
}
