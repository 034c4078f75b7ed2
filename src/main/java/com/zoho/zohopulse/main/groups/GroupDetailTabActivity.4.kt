package com.zoho.zohopulse.main.groups

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.SharePostFragment
import com.zoho.zohopulse.main.NewPollActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject

// This section holds the quick-post floating menu handling, the status, event, poll,
// social and idea launches, intent value reading, and the fragment and feed-action
// helpers. The members below belong to this class, are declared outside this section
// and are used here:
//   val groupDetailViewModel: GroupDetailViewModel
//   val groupDetailTabBinding: ActivityGroupDetailTabBinding
//   val fabMenu: FloatingActionMenu
//   val announcementFab: FloatingActionButton
//   val questionFab: FloatingActionButton
//   val eventFab: FloatingActionButton
//   val pollFab: FloatingActionButton
//   val statusFab: FloatingActionButton
//   val ideaFab: FloatingActionButton
//   val socialFab: FloatingActionButton
//   private fun onQuickFabClosed()
//   private fun setQuickPostOptions()
//   private fun launchReveal(open: Boolean)
//   private fun closeQuickFabMenu()
//   private fun withFeedMainFragment(action: (FeedMainActivity) -> Unit)
class GroupDetailTabActivity : ParentActivity(){

    private var partitionId: String = ""
    private var itemID: String = ""
    private var partitionUrl: String = ""
    private var partitionName: String = ""
    private var activityType: String? = null
    private lateinit var socialResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var ideaResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var statusResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var eventResultLauncher: ActivityResultLauncher<Intent>
    private var canShowFilter = true
    private var canShowSettings = false
    private var suppressToggleListener = false
    private var isRevealAnimating = false

    lateinit var collapseLis: AppBarLayout.OnOffsetChangedListener

    /**
     * Wires the app-bar collapse listener, the quick-post menu toggle and each quick-post button.
     * Nothing is registered unless the binding exists.
     */
    private fun setListeners() {

        if (groupDetailTabBinding != null) {

            groupDetailTabBinding?.groupTabAppbarLayout?.addOnOffsetChangedListener(collapseLis)

            // This listener is created but not registered on any tab layout.
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    groupDetailTabBinding?.viewPager?.currentItem = tab?.position ?: 0

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            }


            fabMenu.setOnMenuToggleListener { opened ->

                if (suppressToggleListener) {
                    suppressToggleListener = false
                    return@setOnMenuToggleListener
                }

                // Ignores toggles while the reveal animation is still running, so overlapping open
                // and close reveals are not started. This handler never sets or clears the flag.
                if (isRevealAnimating) return@setOnMenuToggleListener

                val canCreateStatusAlone = AppController.getInstance().canCreateStatusAlone

                // When only status creation is allowed, opening the menu goes straight to the
                // status composer instead of listing the post options.
                if (canCreateStatusAlone) {

                    if (opened) {
                        launchReveal(true)
                        // loadStatusActivity closes the quick menu again, so the menu does not
                        // stay open behind the composer.
                        loadStatusActivity()
                    } else {
                        launchReveal(false)
                        onQuickFabClosed()
                    }

                } else {

                    if (opened) {
                        launchReveal(true)
                        onQuickFabOpened()
                    } else {
                        launchReveal(false)
                        onQuickFabClosed()
                    }
                }
            }


            statusFab.setOnClickListener {
                loadStatusActivity()
            }

            announcementFab.setOnClickListener {
                try {
                    closeQuickFabMenu()

                    val announcementIntent =
                        Intent(this@GroupDetailTabActivity, StatusActivity::class.java)

                    announcementIntent.putExtra("partitionName", partitionName)
                    announcementIntent.putExtra("partitionId", partitionId)
                    announcementIntent.putExtra("activity_type", "ANNOUNCEMENT")
                    announcementIntent.putExtra("isFromGroup", true)
                    // Client user details are sent only when the whole model chain down to
                    // clientsInfo is non-null, and only if the serialized JSON is not empty.
                    if (groupDetailViewModel != null && groupDetailViewModel?.partitionStreamsModel != null && groupDetailViewModel?.partitionStreamsModel?.value != null && groupDetailViewModel?.partitionStreamsModel!!.value?.clientsInfo != null) {
                        val gson = Gson()
                        val jsonStr = gson.toJson(groupDetailViewModel?.partitionStreamsModel?.value!!.clientsInfo)
                        if (!StringUtils.isEmpty(jsonStr)) {
                            announcementIntent.putExtra("clientUserDetails", jsonStr)
                        }
                    }

                    // Same extra as set above; the value is unchanged.
                    announcementIntent.putExtra("activity_type", "ANNOUNCEMENT")
                    // Announcements, questions, polls and statuses all report back through
                    // statusResultLauncher. Events, social posts and ideas each have their own
                    // launcher.
                    statusResultLauncher.launch(announcementIntent)
                    // Called right after launch so the zoom animation applies to this transition.
                    overridePendingTransition(
                        R.anim.zoom_in,
                        R.anim.no_anim
                    )

                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }


            }

            eventFab.setOnClickListener {
                try {
                    closeQuickFabMenu()
                    val eventIntent =
                        Intent(this@GroupDetailTabActivity, ConnectEventSingleViewActivity::class.java)
                    // The event screen uses the "partitionstreamId" and "partitionstream" keys.
                    // These are the same keys getIntentValues reads, not the "partitionId" and
                    // "partitionName" keys used for StatusActivity.
                    eventIntent.putExtra("createMode", true)
                    eventIntent.putExtra("partitionstreamId", partitionId)
                    eventIntent.putExtra("partitionstream", partitionName)
                    eventResultLauncher.launch(eventIntent)
                    overridePendingTransition(
                        R.anim.activity_enter_from_right,
                        R.anim.no_anim
                    )

                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }


            }

            questionFab.setOnClickListener {
                try {

                    closeQuickFabMenu()
                    val questionIntent =
                        Intent(this@GroupDetailTabActivity, StatusActivity::class.java)

                    questionIntent.putExtra("activity_type", "QUESTION")
                    questionIntent.putExtra("partitionName", partitionName)

                    questionIntent.putExtra("partitionId", partitionId)

                    questionIntent.putExtra("isFromGroup", true)
                    // Anonymous posting is offered only when the preference is exactly "POSTS" or
                    // "POSTS_COMMENTS". A missing model or a null preference gives false.
                    questionIntent.putExtra("canAnonymousPost", (groupDetailViewModel?.partitionStreamsModel?.value?.anonymousPref == "POSTS" || groupDetailViewModel?.partitionStreamsModel?.value?.anonymousPref == "POSTS_COMMENTS"))
                    if (groupDetailViewModel != null && groupDetailViewModel?.partitionStreamsModel != null && groupDetailViewModel?.partitionStreamsModel?.value != null && groupDetailViewModel?.partitionStreamsModel!!.value?.clientsInfo != null) {
                        val gson = Gson()
                        val jsonStr = gson.toJson(groupDetailViewModel?.partitionStreamsModel?.value!!.clientsInfo)
                        if (!StringUtils.isEmpty(jsonStr)) {
                            questionIntent.putExtra("clientUserDetails", jsonStr)
                        }
                    }

                    statusResultLauncher.launch(questionIntent)


                    overridePendingTransition(
                        R.anim.zoom_in,
                        R.anim.no_anim
                    )
                } catch (e: Exception) {

                    PrintStackTrack.printStackTrack(e)
                }


            }

            pollFab.setOnClickListener {
                try {
                    closeQuickFabMenu()
                    val pollIntent =
                        Intent(this@GroupDetailTabActivity, NewPollActivity::class.java)
                    pollIntent.putExtra("partitionName", partitionName)

                    pollIntent.putExtra("partitionId", partitionId)

                    pollIntent.putExtra("isFromGroup", true)
                    statusResultLauncher.launch(pollIntent)

                    overridePendingTransition(
                        R.anim.zoom_in,
                        R.anim.no_anim
                    )
                } catch (e: Exception) {

                    PrintStackTrack.printStackTrack(e)
                }


            }


            socialFab.setOnClickListener {
                try {

                    closeQuickFabMenu()

                    // The inner catch keeps a launch failure from skipping the transition call
                    // below.
                    try {
                        val socialIntent =
                            Intent(this@GroupDetailTabActivity, CreateSocialCampaign::class.java)
                        socialIntent.putExtra("partitionName", partitionName)

                        socialIntent.putExtra("partitionId", partitionId)

                        socialIntent.putExtra("isFromGroup", true)
                        socialResultLauncher.launch(socialIntent)

                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                    overridePendingTransition(
                        R.anim.activity_enter_from_right,
                        R.anim.no_anim
                    )


                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }


            ideaFab.setOnClickListener {
                try {

                    closeQuickFabMenu()

                    try {
                        val ideaIntent = Intent(this@GroupDetailTabActivity, StatusActivity::class.java)
                        ideaIntent.putExtra("activity_type", "createIDEA")
                        ideaIntent.putExtra("partitionName", partitionName)

                        ideaIntent.putExtra("partitionId", partitionId)

                        ideaIntent.putExtra("isFromGroup", true)
                        // Evaluates the same as the question case: true only for "POSTS" or
                        // "POSTS_COMMENTS". The string literal is never null, so the elvis never
                        // yields false.
                        ideaIntent.putExtra("canAnonymousPost", (groupDetailViewModel?.partitionStreamsModel?.value?.anonymousPref == "POSTS" || groupDetailViewModel?.partitionStreamsModel?.value?.anonymousPref == "POSTS_COMMENTS" ?: false))
                        ideaIntent.putExtra("isFromGroup", true)

                        ideaResultLauncher.launch(ideaIntent)

                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }

                    overridePendingTransition(
                        R.anim.activity_enter_from_right,
                        R.anim.no_anim
                    )
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        }
    }

    /**
     * Opens the status composer for this group. The quick menu is closed first, whether this is
     * reached from the button or from the status-only toggle path.
     */
    private fun loadStatusActivity() {
        try {
            closeQuickFabMenu()

            val statusIntent = Intent(this@GroupDetailTabActivity, StatusActivity::class.java)

            statusIntent.putExtra("partitionName", partitionName)
            statusIntent.putExtra("partitionId", partitionId)
            statusIntent.putExtra("activity_type", "status")
            statusIntent.putExtra("isFromGroup", true)
            // Null when the group model has not loaded yet.
            statusIntent.putExtra("partition", groupDetailViewModel?.partitionStreamsModel?.value?.partition)

            statusIntent.putExtra("canAnonymousPost", (groupDetailViewModel?.partitionStreamsModel?.value?.anonymousPref == "POSTS" || groupDetailViewModel?.partitionStreamsModel?.value?.anonymousPref == "POSTS_COMMENTS" ?: false))

            // Same guard as the other composers: clientUserDetails is added only when clientsInfo
            // exists and serializes to a non-empty string.
            if (groupDetailViewModel != null && groupDetailViewModel?.partitionStreamsModel != null && groupDetailViewModel?.partitionStreamsModel?.value != null && groupDetailViewModel?.partitionStreamsModel!!.value?.clientsInfo != null) {
                val gson = Gson()
                val jsonStr = gson.toJson(groupDetailViewModel?.partitionStreamsModel?.value!!.clientsInfo)
                if (!StringUtils.isEmpty(jsonStr)) {
                    statusIntent.putExtra("clientUserDetails", jsonStr)
                }
            }
            statusResultLauncher.launch(statusIntent)
            overridePendingTransition(
                R.anim.zoom_in,
                R.anim.no_anim
            )
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Copies the launch extras into the fields. Each string field keeps its default of "" (or null
     * for activityType) unless its extra is present and non-null.
     */
    private fun getIntentValues() {
        if (intent != null){
            if (intent.extras != null){

                // The incoming key "partitionstreamId" fills partitionId, which outgoing intents
                // send back under "partitionId".
                if (intent.hasExtra("partitionstreamId") && intent.getStringExtra("partitionstreamId") != null){
                    partitionId = intent.getStringExtra("partitionstreamId").toString()
                }

                if (intent.hasExtra("itemId") && intent.getStringExtra("itemId") != null){
                    itemID = intent.getStringExtra("itemId").toString()
                }

                if (intent.hasExtra("partitionstreamUrl") && intent.getStringExtra("partitionstreamUrl") != null){
                    partitionUrl = intent.getStringExtra("partitionstreamUrl").toString()
                }

                if (intent.hasExtra("canShowFilter")){
                    // The field default and the fallback are both true, so the filter is hidden
                    // only when the caller passes false.
                    canShowFilter = intent.getBooleanExtra("canShowFilter",true)
                }

                if (intent.hasExtra("partitionstream") && intent.getStringExtra("partitionstream") != null){
                    partitionName = intent.getStringExtra("partitionstream").toString()
                }

                if (intent.hasExtra("activity_type") && intent.getStringExtra("activity_type") != null){
                    activityType = intent.getStringExtra("activity_type")
                }
                // Read without a hasExtra check. When extras exist but this key is absent, the
                // field's default of false becomes true.
                canShowSettings = intent.getBooleanExtra("canShowSettings",true)
            }
        }
    }


    /**
     * Fills the quick-post buttons and switches the menu icon to its close form.
     */
    private fun onQuickFabOpened() {
        setQuickPostOptions()
        fabMenu.menuIconView.setImageResource(R.drawable.ic_hamburger_close)
    }

    /**
     * The members list value is passed under the "streamId" key, alongside the action type.
     */
    fun loadLikedListMembers(membersList:String?, actionType:String?) {
        try{
            val bundle = Bundle()
            bundle.putString("action_type", actionType)
            bundle.putString("streamId",membersList)
            addLikedMemberFragment(bundle)
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun addLikedMemberFragment(bundle:Bundle) {
        try{
            addFragmentToContainer("likedList", LikedMemberListFragment(), bundle)
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }
    fun addSharePostFragment(bundle:Bundle?) {
        try{
            addFragmentToContainer("sharePost", SharePostFragment(), bundle)
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Adds the fragment over R.id.content and records it on the back stack under name, so Back
     * removes it.
     */
    private fun addFragmentToContainer(name:String , fragment: Fragment, bundle:Bundle?) {
        try{
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction().addToBackStack(name)
            ft.add(R.id.content, fragment)
            // Arguments are set after add but before commit. This works because commit runs the
            // transaction later, before the fragment is attached.
            fragment.arguments = bundle
            ft.commit()
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Forwards to the feed fragment through withFeedMainFragment. Exceptions are logged, not
     * rethrown.
     */
    fun startActivityForResultUpdateFeedEvent(type: String, position: Int) {
        try {

            withFeedMainFragment { feed ->
                feed.startActivityForResultUpdateFeedEvent(type, position)
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    fun startMeetingActivity(type: String, position: Int) {

        try {
            withFeedMainFragment { feed ->
                feed.startMeetingActivity(type, position)
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }


    }

    fun startActivityForResultUpdateFeed(type: String, position: Int, selectedObj:JSONObject) {
        try {

            withFeedMainFragment { feed ->
                feed.startActivityForResultUpdateFeed(type, position, selectedObj)
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Forwards to the feed fragment, adding the group's client user details.
     */
    fun openStatusActivityFromList(selectedObj: JSONObject, position: Int) {
        try {

            withFeedMainFragment { feed ->
                // Serialized client user details, or an empty string when there are none.
                val clientUserDetails = if (groupDetailViewModel != null
                    && groupDetailViewModel?.partitionStreamsModel != null
                    && groupDetailViewModel?.partitionStreamsModel?.value != null
                    && groupDetailViewModel?.partitionStreamsModel!!.value?.clientsInfo != null) {
                    // Falls back to "" when there is no client info, so the callee always receives
                    // a non-null string.
                    Gson().toJson(groupDetailViewModel?.partitionStreamsModel?.value!!.clientsInfo)
                } else {
                    ""
                }
                feed.openStatusActivityFromList(selectedObj, position, clientUserDetails)
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


}
