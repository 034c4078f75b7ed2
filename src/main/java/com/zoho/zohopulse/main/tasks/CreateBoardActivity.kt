package com.zoho.zohopulse.main.tasks

import android.os.Bundle
import android.widget.TextView
import com.zoho.zohopulse.ParentActivity
import org.json.JSONObject

/**
 * Board editor, opened from the boards organizer (a new board, "isEditMode" false) and from a
 * board's sections screen (its "boardObj" to edit). Creating or editing a board is the maker's
 * board editor and is not rebuilt: the stand-in shows the edited board's name and ends without a
 * result, so the callers keep their lists as they are.
 */
class CreateBoardActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val nameView = TextView(this)
        if (intent.getBooleanExtra("isEditMode", false)) {
            nameView.text = intent.getStringExtra("boardObj")?.let {
                try {
                    JSONObject(it).optString("name", "")
                } catch (e: Exception) {
                    ""
                }
            } ?: ""
        }
        setContentView(nameView)
    }
}
