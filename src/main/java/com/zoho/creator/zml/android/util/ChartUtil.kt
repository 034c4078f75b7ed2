/*
 * Builds the views for a page chart: a WebView that renders the chart from inline HTML, and a
 * filter button with a count badge. The chart's JSON goes into the page as an escaped JavaScript
 * string literal made by toJsStringLiteral. The page script hands it to ZCPageChart.loadZCChart,
 * and the WebView also exposes a PageChartInterface to that script. Taps on the filter button go
 * to ZMLHelper.handleChartFilter.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.ZMLBuilderProperties
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.PageChart
import com.zoho.creator.zml.android.ui.PageChartInterface

object ChartUtil {

    fun getChartWebView(isTouchEnabled: Boolean, pageChart: PageChart, context: Context,
                        zmlHelper: ZMLHelper?): CustomWebView {
        val wbChart = ZMLUtil.getWebView(-1, context, zmlHelper)
        // This flag is static, so it applies to every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(ZMLUtil.IS_DEBUG_MODE)
        // Passing false clears the in-memory resource cache but keeps the cache files on disk.
        wbChart.clearCache(false)
        wbChart.isTouchEnabled = isTouchEnabled
        wbChart.setBackgroundColor(Color.TRANSPARENT)

        val zcMobileChart = PageChartInterface(zmlHelper)
        // The interface is registered before the page loads, so the page script can reach it as
        // window.zcMobileChart.
        wbChart.addJavascriptInterface(zcMobileChart, "zcMobileChart")
        val htmlString = getHtmlString(pageChart)
        wbChart.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null)
        wbChart.id = R.id.pageChartWebView
        return wbChart
    }

    fun getFilterIconLayout(pageChart: PageChart, context: Context,
                            zmlBuilderProperties: ZMLBuilderProperties,
                            zmlHelper: ZMLHelper?): RelativeLayout {
        val relProfile = RelativeLayout(context)
        // These are LinearLayout params, so the returned layout is meant for a LinearLayout
        // parent, where Gravity.END aligns it to the end.
        val relLayoutParams = LinearLayout.LayoutParams(ZMLUtil.dpToPx(48),
                ZMLUtil.dpToPx(44))
        relLayoutParams.marginEnd = ZMLUtil.dpToPx(2)
        relLayoutParams.topMargin = ZMLUtil.dpToPx(2)
        relLayoutParams.gravity = Gravity.END

        relProfile.layoutParams = relLayoutParams

        val ivFilter = ImageView(context)
        val ivProfileParams = RelativeLayout.LayoutParams(ZMLUtil.dpToPx(48),
                ZMLUtil.dpToPx(48))
        ivProfileParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        ivProfileParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        ivFilter.layoutParams = ivProfileParams
        ivFilter.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.filter_icon))
        ivFilter.drawable.setTint(context.resources.getColor(R.color.filterIcon))
        ivFilter.scaleType = ImageView.ScaleType.CENTER
        relProfile.addView(ivFilter)
        //Add Filter Count.
        val tvFilterCount = CustomTextView(context)

        tvFilterCount.id = R.id.pageChartFilterCount
        // The badge is hidden for a count of zero or less, leaving only the icon.
        if (pageChart.filterCount > 0){
            tvFilterCount.visibility = View.VISIBLE
            tvFilterCount.text = pageChart.filterCount.toString()
        } else {
            tvFilterCount.visibility = View.GONE
        }
        tvFilterCount.setTextColor(Color.WHITE)
        tvFilterCount.textSize = 11f
        tvFilterCount.gravity = Gravity.CENTER
        tvFilterCount.setBackgroundResource(R.drawable.bg_filter_icon)


        // The cast requires bg_filter_icon to inflate as a GradientDrawable; any other drawable
        // type throws ClassCastException here.
        val shapeDrawable = tvFilterCount.background as GradientDrawable
        shapeDrawable.setColor(zmlBuilderProperties.themeColor)
        tvFilterCount.isSingleLine = true
        tvFilterCount.setPadding(ZMLUtil.dpToPx(4), ZMLUtil.dpToPx(4), ZMLUtil.dpToPx(4),
                ZMLUtil.dpToPx(4))
        val tvFilterCountParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvFilterCountParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        tvFilterCountParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        tvFilterCountParams.topMargin = ZMLUtil.dpToPx(3)
        tvFilterCountParams.marginEnd = ZMLUtil.dpToPx(7)
        tvFilterCount.layoutParams = tvFilterCountParams

        // Disabling the layout for 500 ms drops repeat taps. The helper call runs on the first
        // tap, and when zmlHelper is null the tap only disables the layout.
        relProfile.setOnClickListener {
            relProfile.isEnabled = false
            relProfile.postDelayed(
                    { relProfile.isEnabled = true },
                    500L
            )
            zmlHelper?.handleChartFilter(pageChart)
        }

        // The badge is added after the icon, so it draws on top of it.
        relProfile.addView(tvFilterCount)
        return relProfile


    }
    /**
     * The page passes the JSON through JSON.parse and then JSON.stringify, so invalid JSON throws
     * in the script before loadZCChart is reached, and config ends up as a string.
     */
    fun getHtmlString(pageChart: PageChart): String {
        return """<html>
<head>
    <meta name="viewport" content="initial-scale=1.0"/>
    <title>Chart</title>
    <script src="file:///android_asset/jquery.js"></script>
    <script src="file:///android_asset/d3.min.js"></script>
    <script src="file:///android_asset/zc.min.js"></script>
    <script src="file:///android_asset/pagechart.js"></script>
    <style>
         body{ margin:0px; padding:0px; } .zcMobileUI .canvas-property { border: 0!important; box-shadow: none!important; }
    </style>
</head>
<body>
<div class='zpAlignPos zcMobileUI' style=''></div>
<div class='zc-pb-elem-hdr-container'>
    <div class='zc-pb-elem-title-container' style='display:none'><span class='zc-pb-elem-title-val'
                                                                       style='' selectable='title'
                                                                       fsize='4'> Title </span>
    </div>
</div>
<script>
     var holder = $(".zpAlignPos"); holder.css("height","100%");     var width=holder.css("width"); holder.css("width",width);      var config = JSON.stringify(JSON.parse(${toJsStringLiteral(pageChart.jsonString.toString())})) ;      ZCPageChart.loadZCChart(holder[0],config);
</script>
</body>
</html>"""
    }

    private fun toJsStringLiteral(value: String): String {
        val sb = StringBuilder(value.length + 2)
        sb.append('"')
        for (c in value) {
            when {
                c == '"' || c == '\\' -> sb.append('\\').append(c)
                c < ' ' || c == '<' || c == '>' || c == '&' || c == '\'' ||
                        c == '\u2028' || c == '\u2029' ->
                    sb.append("\\u").append(c.code.toString(16).padStart(4, '0'))
                else -> sb.append(c)
            }
        }
        sb.append('"')
        return sb.toString()
    }
}
