package com.zoho.creator.ui.base

import android.content.Context
import android.webkit.WebView
import java.text.CharacterIterator
import java.text.StringCharacterIterator

/**
 * The HtmlSanitizer Class removes all the unsupported html content from a given html data and notify the sanitized data through
 * JsEvaluationListener interface.
 *
 * Make an instance of HtmlSanitizer and call sanitizeHtmlData method with your HTML content as a String parameter to start the
 * sanitize process and invoke JsEvaluationListener interface method to obtain the sanitized result.
 */
class HtmlSanitizer(context: Context, jsEvaluationListener: JsEvaluationListener) {

    private val webview: WebView = WebView(context)
    private val sanitizeJsFileName = "zcSecurity.js"


    init {
        // Turns off remote debugging for all WebViews in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false)
        val jsEvaluatorInterface = JsEvaluatorInterface(jsEvaluationListener)
        webview.settings.javaScriptEnabled = true
        // The loaded page sends its result back through this name, as called in the script of
        // sanitizeHtmlData.
        webview.addJavascriptInterface(jsEvaluatorInterface,"JsEvaluator")
    }

    /**
     * This method takes the HTML data wrapped under HTML Head element and sends it for sanitization and return
     * the sanitized data using JavaScript Interface.
     *
     * @param htmlData the html content you want to sanitize.
     */
    fun sanitizeHtmlData(htmlData:String){

        // The script file is read from the assets folder, since the base URL below points there;
        // the escaped data goes inside a double-quoted JavaScript string.
        val data="<html><head><script type=\"text/javascript\" charset=\"utf-8\" data-requirecontext=\"_\" data-requiremodule=\"security\" src=\"$sanitizeJsFileName\"></script><script>JsEvaluator.returnResultToCallback(pageSanitizer.sanitize(\""+escapeJsArgumentData(htmlData)+"\"));</script>\n</head></html>"
        webview.loadDataWithBaseURL("file:///android_asset/",data,"text/html","UTF-8","")
    }

    /**
     * This method escapes all the unsupported custom characters in the given Data and return the escaped data.
     *
     * @param data data that needs to be sanitized from the unsupported custom characters.
     *
     * @return string value that contains the escaped data.
     */
    private fun escapeJsArgumentData(data:String):String{
        // Blank input, including whitespace only, becomes an empty string.
        if(data.isNotBlank()){
            val builder = StringBuilder()
            val oIterator = StringCharacterIterator(data)
            var aChar = oIterator.current()
            while (aChar != CharacterIterator.DONE) {
                when (aChar) {
                    '"' -> {
                        builder.append("\\\"")
                    }
                    '\\' -> builder.append("\\\\")
                    '/' -> builder.append("\\/")
                    '\''-> builder.append("\\'")
                    '\b' -> builder.append("\\b")
                    '\n' -> builder.append("\\n")
                    '\t' -> builder.append("\\t")
                    '\r' -> builder.append("\\r")
                    else -> {
                        builder.append(aChar)
                    }
                }
                aChar = oIterator.next()
            }
            return builder.toString()
        }
        return ""
    }

}
