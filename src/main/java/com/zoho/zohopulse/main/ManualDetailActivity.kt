package com.zoho.zohopulse.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.zoho.zohopulse.ParentActivity
import org.json.JSONObject

/**
 * Detail screen of one manual, opened from the manual lists, the organizers, notifications and
 * manual links with the manual as JSON in "manualObject" and, from the lists, its "position",
 * "listType" and "parentPosition". It shows the manual's name and, on leaving, hands the manual and
 * the same position extras back, so the calling list can update or drop that row.
 */
class ManualDetailActivity : ParentActivity() {

    private var manualObject: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manualObject = intent.getStringExtra("manualObject")?.let {
            try {
                JSONObject(it)
            } catch (e: Exception) {
                null
            }
        }
        val nameView = TextView(this)
        nameView.gravity = Gravity.CENTER
        nameView.text = manualObject?.optString("name", "") ?: ""
        setContentView(nameView)
        title = nameView.text
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                setResult(Activity.RESULT_OK, resultIntent(false))
                finish()
            }
        })
    }

    /** The result every caller reads: the manual itself, its place in the list and isDeleted. */
    fun resultIntent(isDeleted: Boolean): Intent {
        val data = Intent()
        if (intent.hasExtra("position")) data.putExtra("position", intent.getIntExtra("position", -1))
        if (intent.hasExtra("parentPosition")) data.putExtra("parentPosition", intent.getIntExtra("parentPosition", -1))
        intent.getStringExtra("listType")?.let { data.putExtra("listType", it) }
        manualObject?.let { data.putExtra("manualObject", it.toString()) }
        data.putExtra("isDeleted", isDeleted)
        return data
    }
}
