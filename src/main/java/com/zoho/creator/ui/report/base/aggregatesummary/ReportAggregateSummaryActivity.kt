/*
 * Shows the aggregate summary as a full screen. Creation stops and finishes early if the app must
 * restart from splash or has no application. Otherwise it applies the theme, wraps the layout in
 * the screen container and sets up the toolbar. Only on a fresh start does it ask the base class
 * for the report object. When the base class delivers it, the summary fragment is created from the
 * intent extras. Toolbar back and system back both end in cancelCurrentTask().
 */
package com.zoho.creator.ui.report.base.aggregatesummary

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerActivity
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

class ReportAggregateSummaryActivity : ReportSubScreenContainerActivity() {

    companion object{
        const val REPORT_ZCCOMPONENT = "ReportBaseComponent"
    }
    private var mToolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning right after finish() means no layout or toolbar is set up for a killed or
        // application-less start.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this) || getZCApplication() == null) {
            finish()
            return
        }
        // A null theme colour falls back to 1 before the theme is applied.
        ZCBaseUtil.setTheme(getZCApplication()?.themeColor ?: 1, this)
        val contentView = EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_report_aggregate_summary)
        setContentView(contentView)
        mToolbar = findViewById(R.id.toolBar)
        setSupportActionBar(mToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, resources.getString(R.string.recordlisting_aggrsummary_label_title))
        setListenerForToolbarButtons(mToolbar)
        // On recreation the fragment manager restores the fragment already added, so the report
        // object is requested only once.
        if (savedInstanceState == null) {
            initiateRequireReportObject()
        }
    }

    override fun onReportObjectAvailableFromIntent(uiModelHolder: ReportUIModelHolder?) {
        val fragment = ReportAggregateSummaryFragment()
        val bundle = Bundle()
        val fragmentExtras: Bundle? = intent.extras
        // The fragment gets a copy of every extra the activity was started with, so both read the
        // same keys.
        bundle.putAll(fragmentExtras)
        fragment.arguments = bundle
        // commitAllowingStateLoss lets the replace go through even if this callback arrives after
        // the activity state was saved.
        supportFragmentManager.beginTransaction().replace(R.id.aggregate_fragment_place, fragment).commitAllowingStateLoss()
    }

    private fun setListenerForToolbarButtons(toolbar: Toolbar?) {
        if (toolbar != null) {
            // Routing the toolbar's back layout through onBackPressed makes it cancel the current
            // task just like system back.
            toolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout).setOnClickListener { onBackPressed() }
        }
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        // Both mode flags are ignored, and the toolbar drawable is always refreshed with the same
        // arguments.
        ZCBaseUtil.changeToolbarDrawable(this, mToolbar, false, false)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        cancelCurrentTask()
    }
}
