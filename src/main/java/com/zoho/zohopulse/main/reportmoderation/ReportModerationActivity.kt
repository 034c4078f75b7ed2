/*
 * Runs the report moderation screen: it inflates its layout into the parent activity's container,
 * adds a posts tab and, when AppController.canShowReportUserTab is set, a members tab, then builds
 * a ReportPagerAdapter sized to that tab count and links it to the tab strip. addTab must run
 * before the adapter is created, because the adapter's page count and the strip's visibility both
 * come from the tabs already added. Accept and delete callbacks both go to updateCount. It
 * relabels the tabs from the counts held in AppController and asks the visible fragment to update
 * its list for the handled item.
 */
package com.zoho.zohopulse.main.reportmoderation

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.ActivityReportModerationBinding
import com.zoho.zohopulse.main.reportAction.OnReportActionClickCallBack
import com.zoho.zohopulse.main.reportmoderation.ui.main.ReportModerationFragment
import com.zoho.zohopulse.main.reportmoderation.ui.main.ReportPagerAdapter
import com.zoho.zohopulse.volley.AppController
import java.util.Locale

class ReportModerationActivity : ParentActivity()  , OnReportActionClickCallBack{
    lateinit var binding: ActivityReportModerationBinding
    lateinit var viewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.activity_report_moderation,
            parentContainer as ViewGroup?,
            true
        ) as ActivityReportModerationBinding
        // Tabs are added first so tabCount is known when choosing visibility and sizing the pager
        // adapter.
        addTab()
        // A single tab needs no tab strip
        if (binding.tabs.tabCount == 1) {
            binding.tabs.visibility = View.GONE
        } else {
            binding.tabs.visibility = View.VISIBLE
        }
        // The adapter receives the tab count, so it builds one page per tab: one when only posts
        // is shown, two with members.
        val reportPagerAdapter = ReportPagerAdapter(this, supportFragmentManager, binding.tabs.tabCount)
        viewPager = binding.viewPager
        viewPager.adapter = reportPagerAdapter

        val tabs: TabLayout = binding.tabs
        binding.toolbar.toolbarTitle.text = getString(R.string.report_moderation)
        tabs.setupWithViewPager(viewPager)
        setSupportActionBar(binding.toolbar.toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        if (AppController.canShowReportUserTab) {
            // The scope check runs only for users who can see the members tab, on every resume.
            CommonUtils().checkScopeEnhancement(this, "common", null, null)
        }
    }

     override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow is treated as a back press, which finishes the activity.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Each label is the string resource uppercased with Locale.ROOT so casing does not depend on
     * the device language. A count of 3 appends " (3)" before uppercasing, and a count of 0 or
     * less shows the bare label.
     */
    fun addTab() {
        binding.tabs.addTab(
            binding.tabs.newTab().setText(
                if (AppController.reportPostsCount > 0) (getString(R.string.posts) + " (" + AppController.reportPostsCount + ")").uppercase(
                    Locale.ROOT
                ) else getString(R.string.posts).uppercase(
                    Locale.ROOT
                )
            )
        )
        // Without this flag only the posts tab exists, and onCreate hides the strip.
        if (AppController.canShowReportUserTab) {
            binding.tabs.addTab(
                binding.tabs.newTab().setText(
                    if (AppController.reportUsersCount > 0) (getString(R.string.members) + " (" + AppController.reportUsersCount + ")").uppercase(
                        Locale.ROOT
                    ) else getString(R.string.members).uppercase(
                        Locale.ROOT
                    )
                )
            )
        }
    }

    override fun onAcceptClicked(itemId: String) {
        // Accept and delete share one refresh path, and the counts are read from AppController
        // here, not changed.
        updateCount(itemId)
    }

    override fun onDeleteClicked(itemId: String) {
        updateCount(itemId)
    }

    fun updateCount(itemId: String) {
        try {
            // Tab 0 is relabeled in the same format addTab uses, from the current
            // reportPostsCount.
            if (binding.tabs.childCount > 0 && binding.tabs.getTabAt(0) != null) {
                binding.tabs.getTabAt(0)!!.setText(
                    if (AppController.reportPostsCount > 0) (getString(R.string.posts) + " (" + AppController.reportPostsCount + ")").uppercase(
                        Locale.ROOT
                    ) else getString(R.string.posts).uppercase(
                        Locale.ROOT
                    )
                )
            }
            // Tab 1 exists only when the members tab was added, so this step is skipped otherwise.
            if (binding.tabs.getTabAt(1) != null) {
                binding.tabs.getTabAt(1)!!.setText(
                    if (AppController.reportUsersCount > 0) (getString(R.string.members) + " (" + AppController.reportUsersCount + ")").uppercase(
                        Locale.ROOT
                    ) else getString(R.string.members).uppercase(
                        Locale.ROOT
                    )
                )
            }
            // The fragment is chosen by indexing the fragment manager's list with the pager
            // position. An out-of-range index or a failed cast is caught below and only logged, so
            // the list is then left unchanged.
            val fragment = supportFragmentManager.fragments[viewPager.currentItem]
            (fragment as ReportModerationFragment).updateList(itemId)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }
}
