/*
 * Hosts the awaiting-moderation screen: a tab strip bound to a view pager that always has a posts
 * tab, plus a members tab when member moderation is allowed and a saved preference flag is true.
 * Tab labels and the list refreshes read counts and a removed-items list kept as static fields on
 * AppController, and wmsMessage updates those same fields from incoming socket messages. The
 * public launch methods build intents from a selected item's JSON and open detail, edit, poll,
 * meeting or event screens. Most of these use startActivityForResult with request code 108 or 26,
 * so those screens report back to this activity.
 */
package com.zoho.zohopulse.moderation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.ListenerWMS
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.databinding.ActivityAllModerationBinding
import com.zoho.zohopulse.main.NewPollActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.main.blog.ForumDetailActivity
import com.zoho.zohopulse.main.event.BroadcastRedirectActivity
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity
import com.zoho.zohopulse.main.feedconversation.ConversationActivity
import com.zoho.zohopulse.main.model.BroadcastModel
import com.zoho.zohopulse.moderation.ui.main.AllModerationPager
import com.zoho.zohopulse.volley.AppController
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementing ListenerWMS makes this activity receive the socket callbacks onDisconnect,
 * reConnect and wmsMessage declared below.
 */
class AllModerationActivity : ParentActivity(), ListenerWMS{

    private lateinit var binding: ActivityAllModerationBinding
    private lateinit var pagerAdapter: AllModerationPager
    /**
     * Taken from the launching intent and treated as true when the extra is absent; when false,
     * the members tab is never added.
     */
    private var canModerateUsers: Boolean = true
    var editEvent = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appController = AppController.getInstance()
        // Registers this activity as the app-wide current activity before any layout work.
        appController.setCurrentActivity(this)

        binding = ActivityAllModerationBinding.inflate(layoutInflater)
        canModerateUsers = intent.getBooleanExtra("canModerateUsers", true)
        setContentView(binding.root)
        pagerAdapter = AllModerationPager(this, supportFragmentManager)
        // The label is the posts string uppercased with Locale.ROOT, so the casing does not change
        // with the device language. A count suffix is added only when the count is positive: a
        // count of 3 gives the uppercased string followed by " (3)", and a count of 0 adds
        // nothing.
        binding.tabs.addTab(binding.tabs.newTab().setText(getString(R.string.posts).uppercase(Locale.ROOT)+
                (if (AppController.awaitingModerationPostCount > 0) " ("+AppController.awaitingModerationPostCount+")" else "")
                ))

        val sharedPreferences = getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE)
        // All three checks must pass for the members tab to appear: the intent permits member
        // moderation, the preference key exists, and its stored value is true.
        if(canModerateUsers && sharedPreferences.contains(PulseConstants.CAN_SHOW_JOIN_REQUEST_PREFS)&&sharedPreferences.getBoolean(PulseConstants.CAN_SHOW_JOIN_REQUEST_PREFS,false))
        {
            binding.tabs.addTab(binding.tabs.newTab().setText(getString(R.string.members).uppercase(Locale.ROOT)+
                    (if (AppController.awaitingRequestsCount > 0) " ("+AppController.awaitingRequestsCount+")" else "")
            ))

        }
        // With only the posts tab there is nothing to switch between, so the tab strip is hidden.
        if(binding.tabs.tabCount > 1)
            binding.tabs.visibility = View.VISIBLE
        else
            binding.tabs.visibility = View.GONE

        binding.viewPagerLayout.setAdapter(pagerAdapter)
        // Binds the tabs to the pager after the adapter is set, so that swiping and tab taps stay
        // in step.
        binding.tabs.setupWithViewPager(binding.viewPagerLayout)
        binding.toolBar.toolbarTitle.text = getString(R.string.awaiting_mod)
        setSupportActionBar(binding.toolBar.toolBar)
        if (supportActionBar != null) supportActionBar!!.setHomeButtonEnabled(true)
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so posts removed while another screen was in front
        // are dropped from the list.
        updateModerationItem()
    }

    override fun onBackPressed() {
        if(callingActivity!=null)
        {
            // When this activity was started for a result, it reports result code 113 and skips
            // the default back handling. finish() below runs in both branches.
            setResult(113)
        }
        else
        {
            super.onBackPressed()
        }
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId == android.R.id.home)
        {
            // Sends the toolbar up arrow through onBackPressed, so that the 113 result is also set
            // when leaving this way.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun updateIsGroupRequestCompleted(){

        // The members page exists only when the adapter holds at least two pages. The type check
        // also guards against index 1 holding a different fragment.
        if(pagerAdapter.count >= 2)
        {

            if(pagerAdapter.instantiateItem(binding.viewPagerLayout,1) is MemberModerationFragment)
            {
                val memberModerationFragment = pagerAdapter.instantiateItem(binding.viewPagerLayout,1) as MemberModerationFragment
                memberModerationFragment.setIsRequestCompleted(true)


            }

        }
    }

    /**
     * Refreshes the posts page only when AppController has a non-null, non-empty list of removed
     * items to apply.
     */
    fun updateModerationItem(){

        if(pagerAdapter.instantiateItem(binding.viewPagerLayout,0) is ModerationFragment)
        {

            val moderationFragment = pagerAdapter.instantiateItem(binding.viewPagerLayout,0) as ModerationFragment
            if(AppController.awaitingModerationRemovedList!=null && AppController.awaitingModerationRemovedList.size>0)
            moderationFragment.checkAndUpdateList()

        }
    }

    /**
     * Same lookup as updateModerationItem, but it calls checkAndUpdateList without checking the
     * removed-items list.
     */
    fun updateModerationItemFromAdapter(){

        if(pagerAdapter.instantiateItem(binding.viewPagerLayout,0) is ModerationFragment)
        {

            val moderationFragment = pagerAdapter.instantiateItem(binding.viewPagerLayout,0) as ModerationFragment

            moderationFragment.checkAndUpdateList()

        }
    }

    /**
     * Opens ConversationActivity by default. Items whose streamType is "blog" (any case) open
     * ForumDetailActivity instead. Any exception, including a null selectedObj in the non-blog
     * branch, is logged and no screen opens.
     */
    fun redirectingToDetail(landingType: String?,selectedObj: JSONObject?, moderationType :String?) {

        try {
            var intent = Intent(applicationContext, ConversationActivity::class.java)
            if(selectedObj!=null && selectedObj.optString("streamType", "").equals("blog", true)) {
                intent = Intent(applicationContext, ForumDetailActivity::class.java)
                intent.putExtra("streamType", "BLOG")
                intent.putExtra("from", "moderation_activity")
                // viewType 16 or 17 marks a comment or reply item. Its own id goes in
                // singleStreamId and its parent streamId becomes the blog id. For example, id "c1"
                // with streamId "b1" gives singleStreamId "c1" and blogId "b1". getInt throws if
                // viewType is not numeric, and the catch below logs it.
                if (selectedObj.has("viewType") && (selectedObj.getInt("viewType") == 16 || selectedObj.getInt("viewType") == 17)) {
                    intent.putExtra("singleStreamId", selectedObj.optString("id"))
                    intent.putExtra("loadRecentlyCommentedItem", true)
                    intent.putExtra("blogId", selectedObj.optString("streamId"))

                } else {
                    intent.putExtra("blogId", selectedObj.optString("id"))
                }
            }
            else
            {

                intent.putExtra("viewType", landingType)

                // Same 16/17 split as the blog branch, but the parent id goes under "streamId".
                // Other items pass their own id as streamId.
                if(selectedObj!!.has("viewType") && (selectedObj.getInt("viewType") == 16 || selectedObj.getInt("viewType") == 17)) {
                    intent.putExtra("singleStreamId", selectedObj.optString("id"))
                    intent.putExtra("loadRecentlyCommentedItem", true)
                    intent.putExtra("streamId", selectedObj.optString("streamId"))

                }
                else
                {
                    intent.putExtra("streamId", selectedObj.optString("id"))
                }

                // The key contains a space, so the receiving screen must read exactly "moderation
                // type".
                intent.putExtra("moderation type",moderationType)
            }

            startActivity(intent)

        }
        catch (e: Exception)
        {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Does nothing when there is no network, with no message shown. The meeting screen opens in
     * view mode (createMode false) with request code 108.
     */
    fun startMeetingActivity(type :String?,selectedObj :JSONObject,position:Int){

        if(NetworkUtil.isInternetavailable(this))
        {
            try {

                val intent = Intent(this, ConnectMeetingEventActivity::class.java)

                intent.putExtra("streamId", selectedObj.optString("id", ""))
                intent.putExtra("position", position)
                intent.putExtra("createMode", false)
                startActivityForResult(intent, 108)
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
            }catch ( e :Exception){
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Picks the target screen from "type", compared case-insensitively: SHOWTIME_EVENT and EVENT
     * each have their own screen, and BROADCAST, MSMEETING and ZOOM_MEETING share
     * BroadcastRedirectActivity.
     */
    fun startActivityForResultUpdateFeedEvent(type: String?, selectedObj: JSONObject, position: Int, forEdit: Boolean) {
        try {
            var intent = Intent()

            if (selectedObj.has("type") && selectedObj.getString("type")
                    .equals("SHOWTIME_EVENT", ignoreCase = true)) {
                intent =
                    Intent(this, ConnectShowtimeEventActivity::class.java)
            } else if (selectedObj.has("type") && selectedObj.getString("type")
                    .equals("EVENT", ignoreCase = true)
            ) {
                intent =
                    Intent(this, ConnectEventSingleViewActivity::class.java)
            } else if (selectedObj.has("type") && (selectedObj.getString("type")
                    .equals("BROADCAST", ignoreCase = true) || selectedObj.getString("type")
                    .equals("MSMEETING", ignoreCase = true) || selectedObj.getString("type")
                    .equals("ZOOM_MEETING", ignoreCase = true))
            ) {
                intent = Intent(this, BroadcastRedirectActivity::class.java)
                if (selectedObj.has("broadcast")) {
                    // Converts the nested broadcast JSON into a BroadcastModel with Gson and
                    // passes it as an extra.
                    intent.putExtra(
                        "broadcast",
                        Gson().fromJson(
                            selectedObj.getJSONObject("broadcast").toString(),
                            BroadcastModel::class.java
                        )
                    )
                }
            }
            intent.putExtra("createMode", false)
            intent.putExtra("viewType", type)
            intent.putExtra("position", position)
            intent.putExtra("singleStreamType", "EVENT")
            // Prefers the item's streamId and falls back to its own id, so a comment-level item
            // opens its parent event.
            intent.putExtra(
                "streamId", if (selectedObj.has("streamId")) selectedObj.optString(
                    "streamId"
                ) else selectedObj.optString("id")
            )
            // Once partitionstreamId is present, partitionstream must be present too. Otherwise
            // getString throws, the catch logs it, and nothing opens.
            if (selectedObj.has("partitionstreamId")) {
                intent.putExtra("partitionstreamId", selectedObj.getString("partitionstreamId"))
                intent.putExtra("partitionstream", selectedObj.getString("partitionstream"))
            }
            startActivityForResult(intent, 108)
            overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun openStatusActivityFromList(selectedObj: JSONObject,pos :Int) {
        try {

            // Polls open the poll editor with request code 26. Every other type opens
            // StatusActivity in update mode with the same request code.
            if (selectedObj.has("type") && selectedObj.getString("type").equals("POLL", true)) {
                val intent = Intent(this, NewPollActivity::class.java)
                intent.putExtra(
                        "selectedObj", selectedObj.toString())
                intent.putExtra("UPDATE", true)
                intent.putExtra("fromModeration", true)

                startActivityForResult(intent, 26)
            } else {
                val i = Intent(this, StatusActivity::class.java)
                i.putExtra("selectedObj", selectedObj.toString())
                i.putExtra("UPDATE", true)
                i.putExtra("position", pos)
                // Partition extras are sent only for posts that are not private, with "-1" and an
                // empty name as fallbacks when the fields are missing.
                if (!selectedObj.has("isPrivate") || !selectedObj.getBoolean("isPrivate")) {
                    i.putExtra("partitionId", if (selectedObj.has("partitionstreamId")) selectedObj.getString("partitionstreamId") else "-1")
                    i.putExtra("partitionName", if (selectedObj.has("partitionstream")) selectedObj.getString("partitionstream") else "")
                }
                i.putExtra("streamId", if (selectedObj.has("id")) selectedObj.getString("id") else "")
                if (selectedObj.has("isPrivate")) {
                    i.putExtra("isPrivatePost", selectedObj.optBoolean("isPrivate", false))
                }
                // optString turns a numeric viewType of 16 into "16", so the string comparison
                // works. The viewType checks come before the type checks, so a reply (17) on a
                // QUESTION post gets "Update_reply" rather than "updateQuestion".
                if (selectedObj.optString("viewType").equals("16", true)) {
                    i.putExtra("activity_type", "updateComment")
                } else if (selectedObj.optString("viewType").equals("17", true)) {
                    i.putExtra("activity_type", "Update_reply")
                } else if (selectedObj.optString("type").equals("ANNOUNCEMENT", true)) {
                    i.putExtra("activity_type", "updateAnnouncement")
                } else if (selectedObj.optString("type").equals("QUESTION", true)) {
                    i.putExtra("activity_type", "updateQuestion")
                } else if (selectedObj.optString("type").equals("IDEA", true)) {
                    i.putExtra("activity_type", "updateIDEA")
                } else {
                    i.putExtra("activity_type", "Update_Status")
                }

                i.putExtra("fromModeration", true)
                startActivityForResult(i, 26)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Overload that handles only SHOWTIME_EVENT and EVENT. Other types leave intent null, and
     * nothing happens. Unlike the overload above, it passes the item's real type as
     * singleStreamType and shows a toast when there is no network.
     */
    fun startActivityForResultUpdateFeedEvent(groupActivityObj: JSONObject, type: String?, position: Int) {
        try {
            if (NetworkUtil.isInternetavailable(this)) {
                var intent: Intent? = null
                if (groupActivityObj.has("type") && groupActivityObj.getString("type")
                        .equals("SHOWTIME_EVENT", ignoreCase = true)
                ) {
                    intent =
                        Intent(this, ConnectShowtimeEventActivity::class.java)
                } else if (groupActivityObj.has("type") && groupActivityObj.getString("type")
                        .equals("EVENT", ignoreCase = true)
                ) {
                    intent =
                        Intent(this, ConnectEventSingleViewActivity::class.java)
                }
                if (intent != null) {
                    intent.putExtra("viewType", type)
                    intent.putExtra("position", position)
                    intent.putExtra("singleStreamType", groupActivityObj.getString("type"))
                    // getString throws when "id" is missing, so such an item is only logged.
                    intent.putExtra("streamId", groupActivityObj.getString("id"))
                    intent.putExtra("createMode", false)
                    if (groupActivityObj.has("partitionstreamId")) {
                        intent.putExtra("partitionstreamId", groupActivityObj.getString("partitionstreamId"))
                        intent.putExtra("partitionstream", groupActivityObj.getString("partitionstream"))
                    }
                    startActivityForResult(intent, 108)
                    overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim)
                }
            } else {
                CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Rebuilds both tab labels from the current AppController counts, using the same format as
     * onCreate. It returns after the posts tab when no members tab exists.
     */
    fun setTabText(){
        val postTab = binding.tabs.getTabAt(0)
        postTab?.setText(getString(R.string.posts).uppercase(Locale.ROOT)+
                (if (AppController.awaitingModerationPostCount > 0) " ("+AppController.awaitingModerationPostCount+")" else "")
        )

        val memberTab =  binding.tabs.getTabAt(1)?:return
        memberTab.setText(getString(R.string.members).uppercase(Locale.ROOT)+
                (if (AppController.awaitingRequestsCount > 0) " ("+AppController.awaitingRequestsCount+")" else "")
        )
    }

    /**
     * Returns true if the text parses as a JSON object or, failing that, as a JSON array. For
     * example, "[1,2]" fails as an object but passes as an array, so the result is true.
     */
    fun isJSONValid(jsonString: String?): Boolean {
        try {
            JSONObject(jsonString)
        } catch (ex: JSONException) {
            try {
                JSONArray(jsonString)
            } catch (ex1: JSONException) {
                return false
            }
        }
        return true
    }

    override fun onDisconnect() {
    }

    override fun reConnect() {
    }

    /**
     * Ignores messages for any scope other than the current one, compared case-insensitively. Text
     * that is a valid JSON array passes isJSONValid, but then fails in JSONObject(msg), and the
     * catch at the end logs it.
     */
    override fun wmsMessage(msg: String?) {
        try{

            if(msg!=null && isJSONValid(msg)) {
                val msgObj = JSONObject(msg)

                if(msgObj.optString("scopeId").equals(AppController.getInstance().currentScopeId,true))
                {

                    //Request To Join Actions
                    if(!StringUtils.isEmpty(msgObj.optString("activityType","")) &&
                            (msgObj.getString("activityType") == "REQUEST_TO_JOIN_GROUP" ||
                                    msgObj.getString("activityType") == "CANCEL_REQUEST_TO_JOIN" ||
                                    msgObj.getString("activityType") == "ACCEPT_ALL_MEMBER_TO_JOIN")
                    ){

                        // When the current user is the one who accepted all pending join requests,
                        // the members page is marked complete.
                        if(msgObj.has("lastParticipatedUser") && msgObj.optString("lastParticipatedUser","").equals(CommonUtils.getUserId()) &&
                                msgObj.getString("activityType") == "ACCEPT_ALL_MEMBER_TO_JOIN"){

                                updateIsGroupRequestCompleted()
                        }

                        // A requestsCount of zero or more wins, and -1 means the field is absent.
                        // Otherwise the count comes from countMap, a JSON string keyed by the user
                        // id wrapped in backslash-quote characters. For user u1, the key looked up
                        // is \"u1\".
                        if(msgObj.optInt("requestsCount", -1) >= 0){
                            AppController.awaitingRequestsCount = msgObj.optInt("requestsCount", -1)
                        } else if(msgObj.has("countMap") && msgObj.getString("countMap")!=null){
                            if(msgObj.optString("lastParticipatedUser","").length>0 &&
                                JSONObject(msgObj.getString("countMap")).has("\\\""+ msgObj.optString("lastParticipatedUser","")+"\\\"")) {
                                AppController.awaitingRequestsCount = JSONObject(msgObj.getString("countMap")).getInt("\\\"" + msgObj.optString("lastParticipatedUser", "") + "\\\"")
                            }
                        }
                        // The total is the post count plus the request count; for example, 4 posts
                        // and 2 requests give 6.
                        AppController.awaitingModerationCount = AppController.awaitingModerationPostCount + AppController.awaitingRequestsCount

                    }

                    // This check runs after the join-request block, so one message can update
                    // counts in both places. An explicit updateModerationCount action sets the
                    // total directly, and only when "count" is present.
                    val action = msgObj.optString("action")
                    if(action.equals("updateModerationCount",true)){
                        val count = msgObj.optInt("count",-1)
                        if(count != -1) {

                            AppController.awaitingModerationCount = count
                        }
                    }else if(msgObj.optString("activityType").equals("DELETE_STREAM",true)||
                            msgObj.optString("activityType").equals("STREAM_APPROVED",true)||
                            msgObj.optString("activityType").equals("COMMENT_APPROVED",true)||
                            msgObj.optString("activityType").equals("MODERATION_STREAM",true)||
                            msgObj.optString("activityType").equals("MODERATION_COMMENT",true)||
                            msgObj.optString("activityType").equals("MODERATION_COMMENT_DELETE",true)||
                            msgObj.optString("activityType").equals("MODERATION_STREAM_DELETE",true)) {
                        // For the listed stream and comment moderation events, each of the two
                        // counts is overwritten only when the message carries it; -1 means the
                        // field is absent.
                        val moderationCount = msgObj.optInt("moderationCount", -1)
                       if(moderationCount !=-1) {
                           AppController.awaitingModerationCount = moderationCount
                       }

                        val myModerationCount = msgObj.optInt("myModerationCount", -1)
                        if(myModerationCount !=-1) {
                            AppController.underModerationCount = myModerationCount
                        }
                    }
                }
            }
        }catch ( e :Exception){
                PrintStackTrack.printStackTrack(e)
        }
    }
}
