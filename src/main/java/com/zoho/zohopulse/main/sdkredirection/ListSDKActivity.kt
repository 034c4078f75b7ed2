/*
 * Hosts a feed screen inside a toolbar with a back arrow tinted for light or dark mode. It places
 * FeedMainActivity as a fragment in the container, and scopes it to a group when launched with a
 * "Groups" type and a partition id. Activity results come here first and are handed on to that
 * fragment. openStatusActivityFromList reads a post's JSON and opens the matching editor, a poll,
 * campaign or status screen. It uses a distinct request code for each (10, 42, 24), so the results
 * that come back can be told apart.
 */
package com.zoho.zohopulse.main.sdkredirection

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.uiUtils.isDarkMode
import com.zoho.zohopulse.audioRecord.uiUtils.setStatusBarIcons
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.main.NewPollActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign
import org.json.JSONObject

class ListSDKActivity : ParentActivity() {

    /**
     * Set in onCreate, either freshly created or recovered from the fragment manager;
     * onActivityResult depends on it having been assigned.
     */
    private lateinit var fragment: FeedMainActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutInflater.inflate(R.layout.activity_feed_list, parentContainer as ViewGroup, true)

        setStatusBarIcons(!applicationContext.isDarkMode())

        val toolBar = findViewById<Toolbar>(R.id.sdkToolbar)
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolBar.setNavigationIcon(R.drawable.ic_appbar_back)
        // The back icon is white in dark mode and black otherwise, so it contrasts with the
        // toolbar background.
        val backDrawableColor = if (applicationContext.isDarkMode()) Color.WHITE else Color.BLACK
        toolBar.navigationIcon?.setTint(backDrawableColor)
        toolBar.setNavigationOnClickListener {
            // Routing through the back dispatcher lets any registered back callbacks run before
            // the activity finishes.
            onBackPressedDispatcher.onBackPressed()
        }

        // Missing extras become empty strings, so the group check below treats an absent id the
        // same as an empty one.
        val partitionstreamId = intent.getStringExtra("partitionstreamId") ?: ""
        val type = intent.getStringExtra("type") ?: ""

        // On recreation the fragment manager has already restored the fragment, so a new one is
        // only built on first creation; building one every time would replace the restored
        // fragment and lose its state.
        if (savedInstanceState == null) {
            fragment = FeedMainActivity()
            val bundle = Bundle()
            // Group scoping needs both a non-empty id and a type of exactly "Groups", compared
            // case-sensitively; otherwise the fragment gets an empty bundle.
            if (!TextUtils.isEmpty(partitionstreamId) && type == "Groups") {
                bundle.putString("selectedPartitionId", partitionstreamId)
                bundle.putString("activity_type", "group")
            }
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
        } else {
            fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FeedMainActivity
        }


    }
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded after super, whatever its request code, so the fragment can
        // react to edits made in the screens launched below.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Any JSON error, such as a missing "viewType" or "type" key in the status branch, is caught
     * and printed, and then no screen opens.
     */
    fun openStatusActivityFromList(selectedObj: JSONObject, pos: Int) {
        try {
            if (selectedObj.has("type") && selectedObj.getString(
                    "type"
                ).equals("POLL", ignoreCase = true)
            ) {
                val navigation = Intent(this, NewPollActivity::class.java)
                navigation.putExtra("selectedObj", selectedObj.toString())
                // A townhall partition type is matched case-insensitively and tells the poll
                // editor to post in that partition.
                if (selectedObj.optString("partitionstreamType", "").equals("townhall", true)) {
                    navigation.putExtra("postInPartition", "TOWNHALL")
                }
                navigation.putExtra("UPDATE", true)

                startActivityForResult(navigation, 10)
            } else if (selectedObj.has("type") && selectedObj.getString(
                    "type"
                ).equals("CAMPAIGN", ignoreCase = true)) {

                val navigation = Intent(applicationContext, CreateSocialCampaign::class.java)
                navigation.putExtra("selectedObj", selectedObj.toString())
                navigation.putExtra("position", pos)
                navigation.putExtra("UPDATE", true)
                navigation.putExtra("id", selectedObj.optString("id"))
                // A missing partition id is sent as "-1" and a missing partition name as an empty
                // string.
                navigation.putExtra("partitionId", if(selectedObj.has("partitionstreamId")) selectedObj.getString(
                    "partitionstreamId") else "-1")
                navigation.putExtra("partitionName", if(selectedObj.has("partitionstream")) selectedObj.getString(
                    "partitionstream") else "")
                startActivityForResult(navigation, 42)
            } else {
                val navigation = Intent(this, StatusActivity::class.java)
                //adding the data here
                navigation.putExtra("selectedObj", selectedObj.toString())
                navigation.putExtra("UPDATE", true)
                navigation.putExtra("position", pos)
                // Partition details are sent only for posts that are not private; a post with no
                // "isPrivate" key counts as not private.
                if(!selectedObj.has("isPrivate") || !selectedObj.getBoolean("isPrivate")) {
                    navigation.putExtra("partitionId", if(selectedObj.has("partitionstreamId")) selectedObj.getString(
                        "partitionstreamId") else "-1")
                    navigation.putExtra("partitionName", if(selectedObj.has("partitionstream")) selectedObj.getString(
                        "partitionstream") else "")
                }
                // The private flag is added only when the key exists, so the receiver sees no
                // extra at all for posts without it.
                if(selectedObj.has("isPrivate")) {
                    navigation.putExtra("isPrivatePost", selectedObj.optBoolean("isPrivate", false))
                }
                navigation.putExtra("streamId", if(selectedObj.has("id")) selectedObj.getString("id") else "")

                // viewType is checked before type, so "16" or "17" win over any post type; for
                // example viewType "16" with type "QUESTION" gives updateComment.
                if (selectedObj.getString("viewType").equals("16",
                        true)) {
                    navigation.putExtra("activity_type", "updateComment")
                } else if (selectedObj.getString("viewType").equals(
                        "17", ignoreCase = true)
                ) {
                    navigation.putExtra("activity_type", "Update_reply")
                } else if (selectedObj.getString("type").equals(
                        "ANNOUNCEMENT", ignoreCase = true)
                ) {
                    navigation.putExtra("activity_type", "updateAnnouncement")
                } else if (selectedObj.getString("type").equals(
                        "QUESTION", ignoreCase = true)
                ) {
                    navigation.putExtra("activity_type", "updateQuestion")
                } else if (selectedObj.getString("type").equals("IDEA", ignoreCase = true)) {
                    navigation.putExtra("activity_type", "updateIDEA")
                } else {
                    // Any type not matched above, including a missing-but-present-as-other value,
                    // falls back to a plain status update.
                    navigation.putExtra("activity_type", "Update_Status")
                }
                startActivityForResult(navigation, 24)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

}
