/*
 * Callback that receives the string result of a JavaScript evaluation, which may be null.
 */
package com.zoho.creator.ui.base

interface JsEvaluationListener {
    fun onJsEvaluationFinished(result: String?)
}
