package com.zoho.zohopulse.main

import android.os.Bundle
import android.widget.TextView
import com.zoho.zohopulse.ParentActivity
import org.json.JSONObject

/**
 * Poll composer, opened from the feeds, groups, town halls and the SDK's "create poll". The group
 * picker (UserGroupListAdapter) hands the chosen group back through onGroupSelected; the screen
 * keeps it as the poll's target and shows its name.
 */
class NewPollActivity : ParentActivity() {

    var selectedGroupObject: JSONObject? = null
        private set

    private var selectedGroupView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedGroupView = TextView(this)
        setContentView(selectedGroupView)
        intent.getStringExtra("partitionId")?.let { selectedGroupObject = JSONObject().put("id", it) }
        intent.getStringExtra("partitionName")?.let { selectedGroupObject?.put("name", it) }
        showSelectedGroup()
    }

    /** The group chosen in the group picker becomes the poll's target. */
    fun onGroupSelected(jsonObject: JSONObject) {
        selectedGroupObject = jsonObject
        showSelectedGroup()
    }

    private fun showSelectedGroup() {
        selectedGroupView?.text = selectedGroupObject?.optString("name", "") ?: ""
    }
}
