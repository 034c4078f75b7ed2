package com.zoho.zohopulse.main.readlater

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.zoho.zohopulse.ParentActivity

/**
 * The "read later" list of the side menu. Rows marked unread again (TownhallParentRecyclerViewAdapter
 * calls addUnreadStreamId and then updateFilterData) are collected; on leaving, the screen returns
 * RESULT_OK with their ids in "unreadStreamIds" when any changed, so BaseActivity reloads its tab.
 */
class ReadLaterListActivity : ParentActivity() {

    val unreadStreamIds = ArrayList<String>()

    private var countView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        countView = TextView(this)
        setContentView(countView)
        updateFilterData()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (unreadStreamIds.isNotEmpty()) {
                    setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("unreadStreamIds", unreadStreamIds))
                }
                finish()
            }
        })
    }

    fun addUnreadStreamId(streamId: String?) {
        if (!streamId.isNullOrEmpty() && !unreadStreamIds.contains(streamId)) {
            unreadStreamIds.add(streamId)
        }
    }

    fun updateFilterData() {
        countView?.text = unreadStreamIds.size.toString()
    }
}
