/*
 * Hosts a CommentsFragment in a themed screen with a toolbar. Once the base activity provides the
 * report object, the fragment is created with the activity's intent extras as its arguments. The
 * activity then acts as the fragment's container, updating the toolbar title and closing itself
 * when asked.
 */
package com.zoho.creator.ui.report.base.comments

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerActivity
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

class RecordCommentsActivity : ReportSubScreenContainerActivity(), CommentsFragmentContainerHelper {

    private var titleTextView: ZCCustomTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is applied before setContentView so the inflated layout uses it; 1 is the
        // fallback when the application has no theme colour.
        ZCBaseUtil.setTheme(
            getZCApplication()?.themeColor ?: 1,
            this
        )

        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_record_comment))

        val toolBar = findViewById<Toolbar>(R.id.toolBar)
        titleTextView = toolBar.findViewById<ZCCustomTextView?>(R.id.actionBarTitle)
        setSupportActionBar(toolBar)
        ZCBaseUtil.setTitleBarFromTheme(
            this, toolBar, 1, ""
        )
        setListenerForToolbarButtons(toolBar)

        // Only a fresh start requests the report; after recreation the fragment manager restores
        // the fragment.
        if(savedInstanceState == null) {
            initiateRequireReportObject()
        }
    }

    override fun onReportObjectAvailableFromIntent(uiModelHolder: ReportUIModelHolder?) {
        val fragment = CommentsFragment()
        fragment.arguments = intent.extras
        // commitAllowingStateLoss lets the swap go through even if this callback arrives after
        // state was saved.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_place, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * Runs for new and restored fragments alike, so containerImpl is set again after recreation.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if(fragment is CommentsFragment) {
            fragment.containerImpl = this
        }
    }

    override fun onToggleOfflineAndOnlineMode(
        isOfflineMode: Boolean,
        isNetworkAvailable: Boolean
    ) {
    }

    private fun setListenerForToolbarButtons(toolBar: Toolbar) {
        val cancelActionLayout = toolBar.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
        cancelActionLayout.setOnClickListener {
            onBackPressed()
        }
    }

    override fun updateTitle(title: String) {
        titleTextView?.text = title
    }

    override fun navigateBack() {
        finish()
    }
}
