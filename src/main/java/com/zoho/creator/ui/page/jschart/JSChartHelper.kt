/*
 * Turns messages from JavaScript charts into native actions. A JSON task string is parsed into a
 * URL and a window type, and the URL is opened on the UI thread through the shared openUrl helper.
 * A chart's filter sheet is shown in the hosting fragment's child fragment manager.
 */
package com.zoho.creator.ui.page.jschart

import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.page.ChartFilterBottomSheetFragment
import com.zoho.creator.ui.page.ZMLPageFragment
import com.zoho.creator.zml.android.model.PageChart
import org.json.JSONException
import org.json.JSONObject

class JSChartHelper(private val activity: AppCompatActivity,private val fragment: ZMLPageFragment?) {

    fun handleJSChartTask(task: String) {

        // Malformed JSON is swallowed below, so a bad task opens nothing.
        try {
            val taskJSON = JSONObject(task)
            var url = ""
            var windowType = ZCOpenUrl.WindowType.NEW_WINDOW
            if (taskJSON.has("url")) {
                url = taskJSON.getString("url")

                // The flag is appended with '&', so it joins the URL as an extra query parameter;
                // an empty URL stays empty and is skipped later.
                if (url.isNotEmpty()) url += "&zc_MobileViewZiaSearch=false"
            }
            if (taskJSON.has("windowType")) {
                val windowTypeString =
                    taskJSON.getString("windowType")
                // An unrecognised window type string parses to null, which keeps NEW_WINDOW.
                windowType = JSONParserNew.parseOpenUrlWindowType(windowTypeString) ?: windowType
            }
            if (url.isNotEmpty()) {
                activity.runOnUiThread(Runnable {
                    handleJSChartOpenUrlTask(ZCOpenUrl( url, windowType))
                })
            }
        } catch (e: JSONException) {
        }

    }

    fun handleJSChartOpenUrlTask(zcOpenUrl:ZCOpenUrl){
        ZCBaseUtil.openUrl(
            zcOpenUrl.openUrlValue, activity, null,
            zcOpenUrl.openUrlWindowType, null,
            2701, false,
            null, true, fragment, null, false
        )
    }

    fun handleChartFilter(pageChart: PageChart, zcComponent: ZCComponent) {

        val chartFilterBottomSheetFragment: ChartFilterBottomSheetFragment =
            ChartFilterBottomSheetFragment.getInstance(pageChart, zcComponent)
        // Needs a non-null fragment: with null, the !! throws before the sheet is shown.
        chartFilterBottomSheetFragment.show(
            fragment?.childFragmentManager!!,
            "ChartFilterBottomSheetFragment"
        )
    }
}
