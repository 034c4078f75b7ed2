/*
 * A recycler view that, once inflated from XML, fills itself with four skeleton placeholder rows,
 * but only when a theme config is available.
 */
package com.zoho.creator.ui.report.base.skeleton

import android.content.Context
import android.util.AttributeSet

import com.zoho.creator.customviews.skeleton.SkeletonOrchestrator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.skeletonlayout.SkeletonRecyclerView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig

class ReportSkeletonRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SkeletonRecyclerView(context, attrs) {

    /**
     * This is read once at construction. If it is null, onFinishInflate leaves the view with no
     * adapter and no padding.
     */
    private val newTheme = getZCNewThemeConfig(context)
    private val rowCount = 4
    /**
     * Created on first use and shared by all rows of the adapter.
     */
    private val orchestrator by lazy { SkeletonOrchestrator() }

    /**
     * This runs only after inflation from XML, so a view built in code gets no adapter here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (newTheme != null){
            setPadding(0, ZCBaseUtil.dp2px(10, context),
                0, ZCBaseUtil.dp2px(10, context),)
            val skeletonAdapter = ReportSkeletonAdapter(rowCount, orchestrator)
            adapter = skeletonAdapter
        }
    }
}
