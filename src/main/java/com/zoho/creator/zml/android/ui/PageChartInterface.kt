/*
 * Forwards each non-null chart task string sent from WebView JavaScript to the optional ZMLHelper,
 * and ignores it when the helper is null.
 */
package com.zoho.creator.zml.android.ui

import android.webkit.JavascriptInterface

import com.zoho.creator.zml.android.interfaces.ZMLHelper

class PageChartInterface(
    private val zmlHelper: ZMLHelper?
)
{
    @JavascriptInterface
    fun handleChartTask(chartTask: String?) {
        chartTask ?: return

        zmlHelper?.handleChartTask(chartTask)
    }
}
