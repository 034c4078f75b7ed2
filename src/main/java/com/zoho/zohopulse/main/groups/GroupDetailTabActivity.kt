/*
 * Shows one group (a partition) as a tabbed pager with a feed tab, an overflow menu of group
 * actions and a floating quick-create menu for posts, questions, polls, announcements, events,
 * ideas and campaigns. onCreate reads the intent extras and builds views and listeners, then
 * setViewModel copies the identifiers into GroupDetailViewModel, observes its LiveData and starts
 * the network calls; the observers push results into the data binding and show or hide fab buttons
 * by the user's privileges. When only an item id is known, the streams call resolves the partition
 * id first and the other four calls start in its callback. Results from child screens arrive
 * through activity-result launchers or onActivityResult and are forwarded to the feed fragment
 * found in the pager. onBackPressed packs the current partition into the result for the caller.
 */
package com.zoho.zohopulse.main.groups

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.appbar.AppBarLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.uiUtils.isDarkMode
import com.zoho.zohopulse.callback.CallBackString
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.ActivityGroupDetailTabBinding
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.model.TabGroupModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject
import android.view.Menu
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.databinding.PostListLayoutBinding
import com.zoho.zohopulse.main.model.PartitionPrivilegeOfUserModel
import java.util.Calendar
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.main.model.PartitionStreamsModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.tabs.TabLayout
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.SharePostFragment
import com.zoho.zohopulse.main.NewPollActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign
import android.animation.Animator
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.main.HomeDashboardFragment
import android.view.MenuItem
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.main.WidgetsActivity
import com.zoho.zohopulse.settings.ModuleSettingsActivity
import com.zoho.zohopulse.viewutils.alertdialog.ConnectSimpleAlertDialog
import java.util.Locale
import org.json.JSONArray
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.main.model.GroupsListModel

/**
 * Extends ParentActivity, whose parentContainer receives the inflated layout in onCreate. The
 * lateinit bindings, fab buttons and view model are all assigned in onCreate, so no observer or
 * listener may run before it finishes.
 */
class GroupDetailTabActivity : ParentActivity(){
	/**
	 * Empty until filled from the partitionstreamId extra or resolved from itemID. Whether it is
	 * empty decides which loading path setViewModel takes.
	 */
	var partitionId = ""
	/**
	 * Taken from the canShowFilter extra, defaulting to true, and copied into the view model by
	 * setViewModel.
	 */
	var canShowFilter = true
	/**
	 * Used only when partitionId is empty: the streams call then resolves the partition from this
	 * id.
	 */
	var itemID = ""

    /**
     * Must run after getIntentValues, whose fields it copies into the view model, and after
     * setViews, because the privilege observer hides fab buttons that setViews assigns. It first
     * seeds the binding from whatever the view model already holds, then registers observers, then
     * starts the API calls.
     */
    private fun setViewModel() {
        // ViewModelProvider returns the same instance after a configuration change, so its
        // LiveData may already hold values; the direct assignments below put those into the
        // binding before any observer fires.
        groupDetailViewModel = ViewModelProvider(this).get(GroupDetailViewModel::class.java)
        groupDetailViewModel.canShowFilter = canShowFilter
        groupDetailViewModel.partitionId = partitionId
        groupDetailViewModel.partitionName = partitionName
        groupDetailViewModel.partitionUrl = partitionUrl
        groupDetailTabBinding.viewmodel = groupDetailViewModel
        groupDetailTabBinding.appId = "SDK"
        // With a name from the intent, the streams model gets a partition carrying that name, so
        // the name can be bound before the streams call returns. An existing partition only has
        // its name replaced; a new placeholder holds nothing else.
        if (!StringUtils.isEmpty(partitionName)) {
            if (groupDetailViewModel.partitionStreamsModel.value == null) {
                groupDetailViewModel.partitionStreamsModel.value = PartitionStreamsModel()
            }
            val partitionMainModel = PartitionMainModel()
            partitionMainModel.name = partitionName
            if (groupDetailViewModel.partitionStreamsModel.value!!.partition == null) {
                groupDetailViewModel.partitionStreamsModel.value!!.partition = partitionMainModel
            } else {
                groupDetailViewModel.partitionStreamsModel.value!!.partition!!.name = partitionName
            }
        }
        groupDetailTabBinding.infoAbtPartitionModel =
            groupDetailViewModel.infoAbtPartitionModel.value
        groupDetailTabBinding.partitionPrivilegeOfUserModel =
            groupDetailViewModel.partitionPrivilegeOfUserModel.value
        groupDetailTabBinding.partitionStreamsModel =
            groupDetailViewModel.partitionStreamsModel.value
        groupDetailTabBinding.isLoading = groupDetailViewModel.isLoading.value
        groupDetailTabBinding.partitionId = groupDetailViewModel.partitionId
        // Tabs are seeded only when a tab model already exists; otherwise the groupTabsModel
        // observer fills them later.
        if (groupDetailViewModel.groupTabsModel.value != null) {
            groupDetailTabBinding.tabgrouplist = groupDetailViewModel.groupTabsModel.value!!.tabs
        }
        groupDetailViewModel.canshowRequest.observe(this) { canshowRequest ->
            groupDetailTabBinding.canshowRequest = canshowRequest
        }

        groupDetailViewModel.isLoading.observe(this) { isNodata ->
            groupDetailTabBinding.isLoading = isNodata
        }
        // A missing isAdmin counts as false. invalidateOptionsMenu makes the toolbar menu rebuild,
        // so onCreateOptionsMenu and onPrepareOptionsMenu see the new admin state.
        groupDetailViewModel.infoAbtPartitionModel.observe(this) { model ->
            groupDetailViewModel.isAdmin = model.isAdmin ?: false
            invalidateOptionsMenu()

            // Only update if the current UI state is different from what we want to show
            if (groupDetailTabBinding.isAdmin == null || groupDetailTabBinding.isAdmin!! xor groupDetailViewModel.isAdmin!!) {
                groupDetailTabBinding.isAdmin = groupDetailViewModel.isAdmin!!
            }
            groupDetailTabBinding.infoAbtPartitionModel = model
        }
        // Hides the create buttons the user may not use. A missing permissionInfo leaves all
        // buttons as they are. Each check uses != true, so a null flag counts as denied:
        // canCreateEvent = null hides eventFab just as false does.
        groupDetailViewModel.partitionPrivilegeOfUserModel.observe(this) { model ->
            groupDetailTabBinding.partitionPrivilegeOfUserModel = model

            if (model.permissionInfo == null) {
                return@observe
            }

            if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canAddPost != true) {
                questionFab.hideButtonInMenu(false)
                statusFab.hideButtonInMenu(false)
                pollFab.hideButtonInMenu(false)
                questionFab.visibility = View.GONE
                statusFab.visibility = View.GONE
                pollFab.visibility = View.GONE
            }
            if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canCreateEvent != true) {
                eventFab.hideButtonInMenu(false)
                eventFab.visibility = View.GONE
            }
            if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canCreateTask != true) {
                taskFab.hideButtonInMenu(false)
                taskFab.visibility = View.GONE
            }
            if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canPostAnnouncement != true) {
                announcementFab.hideButtonInMenu(false)
                announcementFab.visibility = View.GONE
            }
            // After the single buttons are hidden, canFabVisible decides whether the quick-create
            // overlay shows at all.
            canFabVisible()
        }
        groupDetailViewModel.isRequested.observe(this) { isrequested ->
            groupDetailTabBinding.isRequested = isrequested
        }
        // The streams observer drives most of the screen. A result of "failure" swaps the template
        // and tabs for the blank state, showing the server's reason or a generic message when the
        // reason is empty.
        groupDetailViewModel.partitionStreamsModel.observe(this) { streamModel: PartitionStreamsModel ->
            if (streamModel.result != null && streamModel.result == "failure") {
                groupDetailTabBinding.blankStateLayout.blankStateLayout.visibility = View.VISIBLE
                groupDetailTabBinding.groupTemplate.visibility = View.GONE
                groupDetailTabBinding.tabs.visibility = View.GONE
                val blankStateText = groupDetailTabBinding.blankStateLayout.blankStateText
                val blankStateImage = groupDetailTabBinding.blankStateLayout.blankStateImage
                blankStateImage.setImageResource(R.drawable.zc_blackslate_groups)
                if (!StringUtils.isEmpty(streamModel.reason)) {
                    blankStateText.text = streamModel.reason
                } else {
                    blankStateText.text = getString(R.string.something_went_wrong)
                }
            } else {
                // A group whose model sets canShowPrivateRequestJoin gets the join-request dialog
                // instead of the tabs and binding updates below.
                if (streamModel.partition != null) {
                    if (streamModel.canShowPrivateRequestJoin == true) {
                        PrivateGroupJoinRequestFragment.newInstance(
                            streamModel.partition!!
                        ) { status ->
                            if (status == 1) {
                                groupDetailViewModel.isRequested.value = true
                                groupDetailViewModel.canshowRequest.value = true
                            } else if (status == 2) {
                                groupDetailViewModel.isRequested.value = false
                                groupDetailViewModel.canshowRequest.value = false
                            } else if (status == 3) {
                                groupDetailViewModel.isRequested.value = true
                                groupDetailViewModel.canshowRequest.value = true
                            }
                        }.show(supportFragmentManager, "request_fragment")
                    } else {

                        groupDetailTabBinding.blankStateLayout.blankStateLayout.visibility =
                            View.GONE
                        groupDetailTabBinding.tabs.visibility = View.VISIBLE
                        groupDetailViewModel.isRequested.value =
                            streamModel.partition!!.isRequested
                        // isChanged is sent to the caller on back. It is set when the bound
                        // partition's joined flag is true (or, when that is null, the new
                        // partition's is), or when description or name differ; a bound name
                        // "Design" against a new name "Design Team" sets it.
                        if (groupDetailTabBinding.partitionStreamsModel != null && groupDetailTabBinding.partitionStreamsModel!!.partition != null && ((groupDetailTabBinding.partitionStreamsModel!!.partition!!.isJoined ?: (streamModel.partition?.isJoined == true)) || groupDetailTabBinding.partitionStreamsModel!!.partition!!.desc != streamModel.partition!!.desc || groupDetailTabBinding.partitionStreamsModel!!.partition!!.name != streamModel.partition!!.name)) {
                            isChanged = true
                        }
                        // Rebinds the admin flag only when the binding has none yet or it differs
                        // from the view model's value.
                        if (groupDetailTabBinding.isAdmin == null || groupDetailTabBinding.isAdmin!!.xor(groupDetailViewModel.isAdmin!!)) {
                            groupDetailTabBinding.isAdmin = groupDetailViewModel.isAdmin!!
                        }
                        // The request control shows only for a group not joined that allows public
                        // or private requests or already has a pending request. For example
                        // isJoined = false with isRequestPublic = true gives true; isJoined = true
                        // gives false whatever the other flags are.
                        groupDetailTabBinding.canshowRequest =
                            groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isJoined != true && (groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isRequestPublic == true || groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isRequestPrivate == true || groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isRequested == true)
                        // Used on the item-id path: when the view model still has no partition id,
                        // the id and name from the streams response are adopted into the activity,
                        // view model and binding, and the tabs, members, info and privilege calls
                        // start. With an id already present this block is skipped.
                        if (StringUtils.isEmpty(groupDetailViewModel.partitionId) && groupDetailViewModel.partitionStreamsModel.value != null && groupDetailViewModel.partitionStreamsModel.value!!.partition != null && !StringUtils.isEmpty(groupDetailViewModel.partitionStreamsModel.value!!.partition!!.id)) {
                            partitionId = groupDetailViewModel.partitionStreamsModel.value!!.partition!!.id!!
                            partitionName = groupDetailViewModel.partitionStreamsModel.value!!.partition!!.name!!
                            groupDetailViewModel.partitionId = partitionId
                            groupDetailViewModel.partitionName = partitionName
                            groupDetailTabBinding.partitionId = partitionId
                            groupDetailViewModel.callGetGroupTabsAPI(this)
                            groupDetailViewModel.callGroupMembersAPI(this)
                            groupDetailViewModel.callInfoAbtPartitionAPI(this)
                            groupDetailViewModel.callpartitionPrivilegeOfUserAPI(this)
                        }
                        // A group opened just after creation (activity type "addGroup", compared
                        // ignoring case) is serialised from getGroupListModel and inserted into
                        // the stored group list.
                        if (!StringUtils.isEmpty(activityType) && activityType.equals(
                                "addGroup",
                                true
                            )
                        ) {
                            val json = Gson().toJson(getGroupListModel())
                            if (!StringUtils.isEmpty(json)) {
                                CommonUtils.insertNewGroup(JSONObject(json))
                            }
                        }
                    }
                }
            }
            // Logo and background colour are rebound only when they differ from the bound values,
            // so identical responses do not reassign these binding fields.
            if (streamModel.partition != null) {
                if (groupDetailTabBinding.logo != null) {
                    if (!groupDetailTabBinding.logo.equals(
                            streamModel.partition?.logo,
                            false
                        )
                    ) {
                        groupDetailTabBinding.logo = streamModel.partition?.logo
                    }
                } else {
                    groupDetailTabBinding.logo = streamModel.partition?.logo
                }
                if (groupDetailTabBinding.bgColor != null) {
                    if (!groupDetailTabBinding.bgColor.equals(
                            streamModel.partition?.bgColor,
                            false
                        )
                    ) {
                        groupDetailTabBinding.bgColor = streamModel.partition?.bgColor
                    }
                } else {
                    groupDetailTabBinding.bgColor = streamModel.partition?.bgColor
                }
                // The count falls back from groupMembersCount to scopeMembersCount to 0; for
                // example null and 12 gives 12. A changed count is stored and falls through; an
                // unchanged one binds the model and returns early. Both paths end by binding
                // streamModel and refreshing the menu.
                if (groupDetailTabBinding.membersCount == null || groupDetailTabBinding.membersCount != (streamModel.partition?.groupMembersCount
                        ?: streamModel.partition?.scopeMembersCount ?: 0)
                ) {
                    groupDetailTabBinding.membersCount =
                        streamModel.partition?.groupMembersCount
                            ?: streamModel.partition?.scopeMembersCount ?: 0
                } else {
                    groupDetailTabBinding.partitionStreamsModel = streamModel
                    invalidateOptionsMenu()
                    return@observe
                }
            }
            groupDetailTabBinding.partitionStreamsModel = streamModel
            invalidateOptionsMenu()
        }
        // Tab lists from this LiveData are bound and passed to
        // GroupDetailTabActivityViewModelUpdate together with the view model and this activity.
        groupDetailViewModel.groupTabs.observe(this) { tabs ->
            groupDetailTabBinding.tabgrouplist = tabs
            GroupDetailTabActivityViewModelUpdate(groupDetailViewModel, this).invoke(tabs)
        }

        // Every tab model gets a FEED tab at its head, named from feeds_small. A model with no tab
        // list gets a new list holding only the feed tab.
        groupDetailViewModel.groupTabsModel.observe(this) { model ->
            val feedsTab = TabGroupModel()
            feedsTab.appname = "FEED"
            feedsTab.status = "ACTIVE"
            feedsTab.name = getString(R.string.feeds_small)
            if (model.tabs != null) {
                // The feed tab is inserted only when the first tab is not already FEED, so a model
                // delivered again does not get a second one at the head. For example [TASK,
                // DASHBOARD] becomes [FEED, TASK, DASHBOARD].
                if (model.tabs!!.firstOrNull()?.appname != "FEED") {
                    model.tabs!!.add(0, feedsTab)
                }
            } else {
                model.tabs = ArrayList()
                model.tabs!!.add(feedsTab)
            }
            if (model != null) {
                val listToDisplay = model.tabs
                groupDetailTabBinding.tabgrouplist = listToDisplay
                groupDetailViewModel.groupTabsModel.value?.tabs = listToDisplay
                val boardTabs = listToDisplay?.filter {
                    it.appname == "TASK"
                }
                // Board entries are built only when exactly one TASK tab exists. Each board of
                // that tab becomes a BOARD entry with its name and id, and the list is published
                // through boardsArrayList.
                if (!boardTabs.isNullOrEmpty() && boardTabs.size == 1) {
                    val boardAppsTab = ArrayList<TabGroupModel>()
                    for (tab in boardTabs[0].boardList!!) {
                        val board = TabGroupModel()
                        board.appname = "BOARD"
                        board.name = tab.name!!
                        board.id = tab.id!!
                        boardAppsTab.add(board)
                    }
                    groupDetailViewModel.boardsArrayList.value = boardAppsTab
                }
            } else {
                groupDetailTabBinding.tabgrouplist = ArrayList()
            }
        }

        // A second observer on infoAbtPartitionModel; both run for each new value, and this one
        // only rebinds the model.
        groupDetailViewModel.infoAbtPartitionModel.observe(this) { model ->
            groupDetailTabBinding.infoAbtPartitionModel = model
        }

        // Page index requests from the view model move the pager with a smooth scroll.
        groupDetailViewModel.onPageChange.observe(this){
            groupDetailTabBinding.viewPager.setCurrentItem(it, true)
        }

        // Without a partition id, the partition is resolved from the item id before loading the group data
        if (partitionId.isEmpty() && itemID.isNotNullorEmpty()) {
            LoggerUtil.Logger("partitionId=itemID",itemID)
            // The callback receives the resolved id. It updates the pager adapter if one is
            // already built and the feed fragment's partitionInTab, then starts the four calls
            // that need a partition id.
            groupDetailViewModel.callPartitionStreamsApi(this, itemID, partitionIdCallBack = {
                this.partitionId = it!!
                LoggerUtil.Logger("partitionId=inside",it)
                if (groupDetailViewModel.groupDetailPagerAdapter != null) {
                    LoggerUtil.Logger("partitionId=inside_update",partitionId)
                    groupDetailViewModel.groupDetailPagerAdapter?.updatePartitionId(it)
                }
                withFeedMainFragment { fragment ->
                    fragment.partitionInTab = it
                }
                groupDetailViewModel.callGetGroupTabsAPI(this)
                groupDetailViewModel.callGroupMembersAPI(this)
                groupDetailViewModel.callInfoAbtPartitionAPI(this)
                groupDetailViewModel.callpartitionPrivilegeOfUserAPI(this)
            })

        } else {
            // With a partition id already known, the streams call gets an empty item id and no
            // callback, and the other four calls are started right after it instead of waiting for
            // its callback.
            LoggerUtil.Logger("partitionId=partition_id",partitionId)
            groupDetailViewModel.callPartitionStreamsApi(this, "", null)
            groupDetailViewModel.callGetGroupTabsAPI(this)
            groupDetailViewModel.callGroupMembersAPI(this)
            groupDetailViewModel.callInfoAbtPartitionAPI(this)
            groupDetailViewModel.callpartitionPrivilegeOfUserAPI(this)
        }

    }
	var partitionUrl = ""
	var partitionName = ""
	/**
	 * White in dark mode, black otherwise. This initialiser reads the application context;
	 * onCreate recomputes it from the activity context before the toolbar is tinted.
	 */
	var tintColor = if (AppController.getInstance().applicationContext.isDarkMode()) {
		Color.WHITE
	} else {
		Color.BLACK
	}

	/**
	 * Sent back as the isChanged extra from onBackPressed and setResultForLeavePrivate. It starts
	 * true and is set to true again after a successful leave.
	 */
	var isChanged = true
	/**
	 * Read from the activity_type extra. "addGroup" triggers insertion into the stored group list
	 * and the isNewGroup result; any non-empty value becomes the result key under which the
	 * partition is returned.
	 */
	var activityType = ""

    /**
     * Runs after each invalidateOptionsMenu, which the observers call often, so the settings item
     * is hidden again on every rebuild.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (menu.findItem(R.id.group_menu_settings)!= null) {
            menu.findItem(R.id.group_menu_settings)!!.setVisible(false)
        }

              return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Applies a create or edit result to the feed fragment. If the feed has no list loaded yet, it
     * only reads feed.feedListFromApi and returns without touching the result.
     */
    private fun updateOnResult(data: Intent?) {
        try {
            withFeedMainFragment { feed ->
                if (feed.viewModel.allFeedListModel == null || feed.viewModel.allFeedListModel.value == null) {
                    feed.feedListFromApi
                    return@withFeedMainFragment
                }
                val list = feed.viewModel.allFeedListModel.value!!
                // -1 marks a result without a position (a new post), which the feed inserts itself.
                val position: Int = data?.getIntExtra("position", -1) ?: -1
                if (position != -1) {
                    // Bounds check on the list: with 5 items, positions 0 to 4 pass (4 >= 4),
                    // while 5 gives null and the result is dropped.
                    val allFeedListModel = if (list.size.toFloat() - 1 >= position) list[position] else null
                    if (allFeedListModel != null) {
                        // The link preview update and the edit-event check both receive the same
                        // position; the extras id, editMessage and feedLinkPreviewModel come
                        // straight from the result Intent.
                        feed.sendLinkPreviewModelChange(
                            data?.getParcelableExtra("feedLinkPreviewModel"),
                            data?.getStringExtra("id"),
                            data?.getStringExtra("editMessage"),
                            data?.getIntExtra("position", 0) ?: 0
                        )
                        feed.checkWhichEditEvent(data, list[position], position)
                    }
                } else if (data != null) {
                    // Results without a position are handed to
                    // GroupDetailTabActivityUpdateOnResult, which receives the Intent and the feed
                    // fragment.
                    GroupDetailTabActivityUpdateOnResult(data).invoke(feed)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Removes the post at the position extra, or at position 0 when the Intent or extra is
     * missing.
     */
    private fun onDeleteStreamResult(data: Intent?) {
        try {
            withFeedMainFragment { feed ->
                feed.removeParticularPost(data?.getIntExtra("position", 0) ?: 0)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Public entry for removing posts given as a JSON array; it does nothing when no feed fragment
     * is found.
     */
    fun onDeleteStream(jsonarray: org.json.JSONArray) {
        try {
            withFeedMainFragment { feed ->
                feed.removeParticularPost(jsonarray)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Adds the stream parceled under streamModel to the feed; results without that extra are
     * ignored.
     */
    private fun updateOnAddEvent(data: Intent?) {
        try {
            withFeedMainFragment { feed ->
                if (data != null && data.hasExtra("streamModel")) {
                    feed.addNewStream(data.getParcelableExtra("streamModel"))
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Runs only when the result carries a position. The position is read before the feed lookup,
     * so the lambda captures a plain value.
     */
    private fun updatePinPost(data: Intent?) {
        try {
            if (data != null && data.hasExtra("position")) {
                val position = data.getIntExtra("position", -1)
                withFeedMainFragment { feed ->
                    feed.updatePinPost(position)
                }
            }
        } catch (e: Exception) {
            try {
                PrintStackTrack.printStackTrack(e)
            } catch (ex: Exception) {
                PrintStackTrack.printStackTrack(ex)
            }
        }
    }

    /**
     * Shared by all four result launchers. Result codes 10, 24, 25, 42 and 43 go to
     * updateOnResult, 107 to updateOnAddEvent and DELETE_STREAM_CODE to onDeleteStreamResult; any
     * other code, including a cancel, is ignored.
     */
    private fun handleCreateActivityResult(resultCode: Int, data: Intent?) {
        when (resultCode) {
            10, 24, 25, 42, 43 -> try {
                updateOnResult(data)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            107 -> try {
                updateOnAddEvent(data)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            PulseConstants.DELETE_STREAM_CODE -> try {
                onDeleteStreamResult(data)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Runs the action only when a feed fragment is found. Exceptions from the lookup or from the
     * action are printed and swallowed here, so callers need no null checks or try blocks of their
     * own.
     */
    private fun withFeedMainFragment(action: (FeedMainActivity) -> Unit) {
        try {
            val feedFragment = findFeedMainFragment()
            if (feedFragment != null) {
                action(feedFragment)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Finds the feed fragment in three steps: by the tag the pager adapter gives its pages, then
     * through adapter.instantiateItem, then any FeedMainActivity among the activity's fragments.
     * Without a pager adapter it returns null at once.
     */
    private fun findFeedMainFragment(): FeedMainActivity? {
        return try {
            val adapter = groupDetailViewModel.groupDetailPagerAdapter ?: return null

            var feedIndex = -1
            adapter.arrayList?.forEachIndexed { index, tab ->
                if (feedIndex == -1 && tab.appname.equals("FEED", ignoreCase = true)) {
                    feedIndex = index
                    return@forEachIndexed
                }
            }

            if (feedIndex >= 0) {
                // Page tags have the form "android:switcher:<pager id>:<index>", so index 0 in a
                // pager with id 42 gives "android:switcher:42:0".
                val tag = "android:switcher:${groupDetailTabBinding.viewPager.id}:$feedIndex"
                val byTag = supportFragmentManager.findFragmentByTag(tag)
                if (byTag is FeedMainActivity) return byTag

                // When the tag lookup misses, instantiateItem lets the adapter return or create
                // the page at that index.
                val instantiated = adapter.instantiateItem(groupDetailTabBinding.viewPager, feedIndex)
                if (instantiated is FeedMainActivity) return instantiated
            }

            supportFragmentManager.fragments.firstOrNull { it is FeedMainActivity } as? FeedMainActivity
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
            null
        }
    }

    /**
     * The checks run in order and each returns once handled: pin update for request 39, group
     * deletion from settings (request 2), admin settings changes (request 2), then added members,
     * where request and result code must both equal addMembers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 39 && resultCode == RESULT_OK) {
            updatePinPost(data)
            return
        }

        // Deletion is checked before the admin branch, so a deleted group closes the screen and
        // returns isDeleted instead of reloading.
        if (requestCode == 2 && data != null && data.getBooleanExtra("isDeleted", false)) {
            isPartitionDeleted = true
            onBackPressed()
            return
        }

        // Only for admins; a non-admin's settings result falls through to the member check, which
        // cannot match request 2.
        if (requestCode == 2 && !isPartitionNull() && groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isAdmin != null && groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isAdmin!!) {
            if (resultCode == RESULT_OK) {
                onSettingsChanges(data)
            }
            return
        }

        if (requestCode == addMembers && resultCode == addMembers) {
            onMembersAdded(data)
        }
    }

    /**
     * Reloads the streams and info calls only when the result sets isChanged to true.
     */
    private fun onSettingsChanges(data: Intent?) {
        if (data != null && data.hasExtra("isChanged") && data.getBooleanExtra("isChanged", false)) {
            groupDetailViewModel.callPartitionStreamsApi(this, "", null)
            groupDetailViewModel.callInfoAbtPartitionAPI(this)
        }
    }

    /**
     * The returned id list is taken as the full member list: its size becomes the member count in
     * the model and binding, e.g. 7 ids give a count of 7. The members call runs again when the
     * loaded member list differs in size or has a member whose zuid (or id, when zuid is null) is
     * not among the ids.
     */
    private fun onMembersAdded(data: Intent?) {
        if (data != null) {
            if (data.hasExtra("userIds") && data.getStringArrayListExtra("userIds") != null) {
                val userIds: ArrayList<String> = data.getStringArrayListExtra("userIds")!!
                if (!isPartitionNull()) {
                    groupDetailViewModel.partitionStreamsModel.value!!.partition!!.groupMembersCount = userIds.size

                    groupDetailTabBinding.setMembersCount(userIds.size)

                    if (groupDetailViewModel.groupMembersModel != null && groupDetailViewModel.groupMembersModel.value != null) {
                        if (groupDetailViewModel.groupMembersModel.value!!.usersDetails != null) {
                            if (groupDetailViewModel.groupMembersModel.value!!.usersDetails!!.size != userIds.size) {
                                groupDetailViewModel.callGroupMembersAPI(this)
                            } else {
                                for (listModel in groupDetailViewModel.groupMembersModel.value!!.usersDetails!!) {
                                    val uid: String = listModel.zuid ?: listModel.id!!
                                    if (!userIds.contains(uid)) {
                                        groupDetailViewModel.callGroupMembersAPI(this)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the partition through a Gson JSON round trip so fields with matching names carry
     * over, then sets the fields whose names differ between the two models. Without a loaded
     * partition it returns an empty GroupsListModel.
     */
    private fun getGroupListModel(): GroupsListModel {
        var groupsListModel = GroupsListModel()
        if (groupDetailViewModel.partitionStreamsModel != null && groupDetailViewModel.partitionStreamsModel.value != null && groupDetailViewModel.partitionStreamsModel.value!!.partition != null) {
            val partitionStr = Gson().toJson(groupDetailViewModel.partitionStreamsModel.value!!.partition)
            groupsListModel = Gson().fromJson(partitionStr, GroupsListModel::class.java)
            if (groupsListModel != null) {
                groupsListModel.logo = groupDetailViewModel.partitionStreamsModel.value!!.partition?.logo
                groupsListModel.logoUrl = groupDetailViewModel.partitionStreamsModel.value!!.partition?.partitionLogoUrl
                groupsListModel.bgColor = groupDetailViewModel.partitionStreamsModel.value!!.partition?.bgColor
                groupsListModel.title = groupDetailViewModel.partitionStreamsModel.value!!.partition?.name
                groupsListModel.name = groupDetailViewModel.partitionStreamsModel.value!!.partition?.name
                groupsListModel.isJoined = groupDetailViewModel.partitionStreamsModel.value!!.partition?.isJoined ?: false
                groupsListModel.canJoin = groupDetailViewModel.partitionStreamsModel.value!!.partition?.canJoin ?: false
                groupsListModel.itemId = groupDetailViewModel.partitionStreamsModel.value!!.partition?.id
                groupsListModel.groupDesc = groupDetailViewModel.partitionStreamsModel.value!!.partition?.desc
                groupsListModel.isUserFollow = groupDetailViewModel.partitionStreamsModel.value!!.partition?.isJoined ?: false
                // Member count falls back from groupMembersCount to scopeMembersCount to 0; a
                // partition with null and 12 gives 12.
                groupDetailViewModel.partitionStreamsModel.value!!.partition?.groupMembersCount?.let {
                    groupsListModel.memberCount = it
                } ?: run {
                    groupDetailViewModel.partitionStreamsModel.value!!.partition?.scopeMembersCount?.let {
                        groupsListModel.memberCount = it
                    } ?: run {
                        groupsListModel.memberCount = 0
                    }
                }
            }
        }
        return groupsListModel
    }

    /**
     * True when the streams LiveData, its value or its partition is missing; callers use it to
     * guard the !! accesses that follow.
     */
    private fun isPartitionNull(): Boolean {
        return !(groupDetailViewModel.partitionStreamsModel != null && groupDetailViewModel.partitionStreamsModel.value != null && groupDetailViewModel.partitionStreamsModel.value!!.partition != null)
    }

    /**
     * Back is handled by priority: the group info overlay, then a fragment in R.id.content (liked
     * list or share post), then an open quick-create menu, then returning home when
     * CommonUtils.hasAnyEntryInStack reports false, and only then finishing with a result.
     */
    override fun onBackPressed() {
        if (groupDetailTabBinding.groupInfoLayout.outerLayout.getVisibility() == View.VISIBLE) {
            groupDetailTabBinding.groupInfoLayout.outerLayout.setVisibility(View.GONE)
        } else if (supportFragmentManager.findFragmentById(R.id.content) != null) {
            // Removes the fragment with the zoom animation and pops the back-stack entry that
            // addFragmentToContainer pushed with it.
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out).remove(supportFragmentManager.findFragmentById(R.id.content)!!).commit()
            supportFragmentManager.popBackStack()
        } else if (fabMenu.isOpened || isRevealOpen) {
            closeQuickFabMenu()
        } else if (!CommonUtils.hasAnyEntryInStack(this)) {
            CommonUtils.redirectToHome(this)
            finish()
        } else {
            val resultIntent = Intent()

            // The partition goes back under one key: isDeleted plus deletedGroup after a deletion;
            // the activityType value as key when one was given, plus isNewGroup for "addGroup";
            // otherwise updateGroupDetail. A partition with an empty id adds none of these.
            if (groupDetailViewModel.partitionStreamsModel != null && groupDetailViewModel.partitionStreamsModel.value != null && groupDetailViewModel.partitionStreamsModel.value!!.partition != null && !StringUtils.isEmpty(groupDetailViewModel.partitionStreamsModel.value!!.partition!!.id)) {
                if (isPartitionDeleted) {
                    resultIntent.putExtra("isDeleted", true)
                    resultIntent.putExtra("deletedGroup", groupDetailViewModel.partitionStreamsModel.value!!.partition)
                } else if (!StringUtils.isEmpty(activityType)) {
                    if (activityType == "addGroup") {
                        resultIntent.putExtra("isNewGroup", true)
                    }
                    resultIntent.putExtra(activityType, groupDetailViewModel.partitionStreamsModel.value!!.partition)
                } else {
                    resultIntent.putExtra("updateGroupDetail", groupDetailViewModel.partitionStreamsModel.value!!.partition)
                }
            }

            // position, parentPosition and listType are copied from the launching intent only when
            // present, so the caller can match the result to its list row.
            if (intent != null && intent.hasExtra("position")) {
                resultIntent.putExtra("position", intent.getIntExtra("position", -1))
            }

            if (intent != null && intent.hasExtra("parentPosition")) {
                resultIntent.putExtra("parentPosition", intent.getIntExtra("parentPosition", -1))
            }

            resultIntent.putExtra("isChanged", isChanged)

            if (intent != null && intent.hasExtra("listType")) {
                resultIntent.putExtra("listType", intent.getStringExtra("listType"))
            }

            setResult(RESULT_OK, resultIntent)
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
        }
    }

    /**
     * Recreates only when the night-mode bits change; for example a stored UI_MODE_NIGHT_NO
     * against a new UI_MODE_NIGHT_YES recreates, while a change in other bits keeps the instance.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val diff = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (diff != currentNightMode) {
            currentNightMode = diff
            recreate()
        }
    }
	/**
	 * Read from the canShowSettings extra, default true. When false, the info item is hidden and
	 * taps on the info and settings items are consumed without action.
	 */
	private var canShowSettings = true

    /**
     * Set by closeQuickFabMenu just before it closes the menu; the toggle listener sees it true,
     * clears it and ignores that one callback, so closing does not start the reveal logic again.
     */
    private var suppressToggleListener = false

    /**
     * Passes the move flag and the selected post as a JSON string under canMove and selectedObj to
     * the share post fragment.
     */
    fun loadSharePostFragment(canMove : Boolean, jsonObject : JSONObject) {
        try {
            //region Add fragment of share post on button.
            val bundle = Bundle()
            bundle.putBoolean("canMove", canMove)
            bundle.putString("selectedObj", jsonObject.toString())
            addSharePostFragment(bundle)
            //endregion
        } catch (e : Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Shows the message as a snackbar on the root view with the pin-post colours; showToast uses
     * the unpin background colour instead.
     */
    fun toastMsgSnackBar(title : String) {
        Utils.toastMsgSnackBarPinPost(this, title,
                groupDetailTabBinding.root, R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt, -1)
    }

    fun setEnabledAnimView(view : View, isEnabled : Boolean) {
        try {
            view.isEnabled = isEnabled
        } catch (e : Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Circular reveal of the quick-create overlay only; does **not** collapse the FAB menu.
     */
    private fun launchReveal(showOverlay: Boolean) {
        try {
            // A running animation blocks new ones, and a request for the state the overlay is
            // already in does nothing.
            if (isRevealAnimating) return
            if (showOverlay == isRevealOpen) return
            isRevealAnimating = true

            val pxDensity = resources.displayMetrics.density
            // fab_menu_position 0 takes the menu's right edge as the centre, any other value its
            // left edge; the centre is then moved 28 + 16 dp inward. At density 3.0 that is 84 +
            // 48 = 132 px.
            val cx = if (resources.getInteger(R.integer.fab_menu_position) == 0)
                fabMenu.right
            else
                fabMenu.left
            val cy = fabMenu.bottom
            val offSetCx = if (resources.getInteger(R.integer.fab_menu_position) == 0)
                cx - (pxDensity * 28 + 16 * pxDensity).toInt()
            else
                cx + (pxDensity * 28 + 16 * pxDensity).toInt()

            // The radius is the diagonal of the fab menu; a 200 by 600 px menu gives hypot(200,
            // 600), about 632 px, so the circle covers the whole menu area.
            val radius = Math.hypot(fabMenu.width.toDouble(), fabMenu.height.toDouble()).toInt()

            if (showOverlay) {
                val layoutParams = groupDetailTabBinding.quickCreateFab.linearFabView.layoutParams
                        as FrameLayout.LayoutParams
                // The overlay gets the fab menu's height before it is made visible, so the reveal
                // covers the same area as the menu.
                layoutParams.height = fabMenu.height
                groupDetailTabBinding.quickCreateFab.linearFabView.layoutParams = layoutParams
                val anim = ViewAnimationUtils.createCircularReveal(
                        groupDetailTabBinding.quickCreateFab.linearFabView,
                        offSetCx, cy, 0f, radius.toFloat())
                anim.duration = 400L
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // isRevealOpen follows the overlay's visibility at the end, since
                    // closeQuickFabMenu may have hidden it while the animation ran.
                    override fun onAnimationEnd(animation: Animator) {
                        isRevealAnimating = false
                        isRevealOpen = groupDetailTabBinding.quickCreateFab.linearFabView.visibility == View.VISIBLE
                    }

                    // Cancelling an opening animation leaves the overlay visible, so it counts as
                    // open.
                    override fun onAnimationCancel(animation: Animator) {
                        isRevealAnimating = false
                        isRevealOpen = true
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                groupDetailTabBinding.quickCreateFab.linearFabView.visibility = View.VISIBLE
                anim.start()
            } else {
                val anim = ViewAnimationUtils.createCircularReveal(
                        groupDetailTabBinding.quickCreateFab.linearFabView,
                        offSetCx, cy, radius.toFloat(), 0f)
                // The closing animation runs 600 ms against 400 ms for opening; the view stays
                // visible while the circle shrinks and is hidden only at the end.
                anim.duration = 600L
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        try {
                            groupDetailTabBinding.quickCreateFab.linearFabView.visibility = View.GONE
                        } catch (e: Exception) {
                        }
                        isRevealAnimating = false
                        isRevealOpen = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        isRevealAnimating = false
                        isRevealOpen = false
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                anim.start()
            }
        } catch (e: Exception) {
            // Clears the animating flag on failure, so later calls are not blocked by a reveal
            // that never started.
            isRevealAnimating = false
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Hides the quick-create overlay and collapses the FAB menu.
     */
    private fun closeQuickFabMenu() {
        // Hides the overlay at once without an animation and resets both reveal flags, so later
        // taps on the menu start from the closed state.
        try {
            groupDetailTabBinding.quickCreateFab.linearFabView.visibility = View.GONE
            isRevealOpen = false
            isRevealAnimating = false
            // Set before fabMenu.close, so the toggle listener skips the callback that closing
            // triggers.
            suppressToggleListener = true
            if (fabMenu.isOpened) fabMenu.close(true)
            onQuickFabClosed()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun showPopup() {
        // The options are rebuilt on every opening, so they follow the current admin, join and tab
        // state. listItem is shared with the click handler, so index i maps to the label shown.
        listItem = setOptionsList()
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popUpView = inflater.inflate(R.layout.feed_more_option_recview, null, false)
        val popup = PopupWindow(popUpView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true)
        popup.contentView = popUpView
        popup.isOutsideTouchable = true
        popup.isFocusable = true
        popup.setBackgroundDrawable(ColorDrawable(0))
        setListItemAdapter(popUpView, popup, AdapterView.OnItemClickListener { _, _, i, _ ->
            try {
                popup.dismiss()
                // Items are matched by their displayed string; settings and group_info both open
                // the settings screen, and add_members is compared ignoring case.
                if (listItem[i] == resources.getString(R.string.action_settings)
                        || listItem[i] == resources.getString(R.string.group_info)) {
                    openSettingsActivity()
                } else if (listItem[i].equals(resources.getString(R.string.add_members), ignoreCase = true)) {
                    addMemberToGroup()
                } else if (listItem[i] == resources.getString(R.string.leave_group)) {
                    showLeaveGroupDialog()
                } else if (listItem[i] == resources.getString(R.string.refresh)) {
                    // Refresh reloads the web view of the page at the current pager position, but
                    // only when that page is a HomeDashboardFragment.
                    val position = groupDetailTabBinding.viewPager.currentItem
                    // The fragment is taken from the pager adapter for the current pager position.
                    val fragment = groupDetailViewModel.groupDetailPagerAdapter
                        ?.instantiateItem(groupDetailTabBinding.viewPager, position)

                    if (fragment is HomeDashboardFragment) {
                        fragment.loadWebviewin()
                    }
                } else if (listItem[i] == resources.getString(R.string.cancel_request_to_join)) {
                    // Cancelling a join request reuses the view model's listener with the root
                    // view, as if that view had been clicked.
                    if (groupDetailViewModel != null && groupDetailViewModel.onCancelRequestListener != null) {
                        groupDetailViewModel.onCancelRequestListener!!.onClick(groupDetailTabBinding.root)
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        })
    }

    /**
     * Nothing is shown for an empty option list. The popup fills the screen with a transparent
     * background; a tap on main_layout dismisses it, and the background fades in over 200 ms.
     */
    private fun setListItemAdapter(popUpView : View, popup : PopupWindow, itemClickListener : AdapterView.OnItemClickListener) {
        try {
            if (listItem != null && listItem.size > 0) {
                val drawLayout = findViewById<View>(R.id.group_menu_settings)
                val locationOnScreen = IntArray(2)

                val listView = popUpView.findViewById<RecyclerView>(R.id.options_list)
                listView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                val adapter = OptionArrayAdapter(this, listItem, true)
                adapter.setListItemClickListener(itemClickListener)
                listView.adapter = adapter

                val animZoomIn = AnimationUtils.loadAnimation(this, R.anim.fade_in)
                animZoomIn.duration = 200

                val lBackGround = popUpView.findViewById<RelativeLayout>(R.id.main_layout)
                lBackGround.visibility = View.VISIBLE
                lBackGround.setOnClickListener {
                    try {
                        popup.dismiss()
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                lBackGround.animation = animZoomIn
                drawLayout.getLocationInWindow(locationOnScreen)
                // The popup is placed at the window origin; the full-size layout then covers the
                // screen.
                popup.showAtLocation(popUpView, Gravity.NO_GRAVITY, 0, 0)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Builds the overflow labels: admins get Settings, plus Add members for a group whose type is
     * non-empty and not "DEFAULT" and whose subType is not "COMPANY_GROUP"; others get Group info.
     * A pending public or private request adds the cancel option, joined groups get Leave group.
     * Any exception leaves the list built so far.
     */
    private fun setOptionsList(): ArrayList<String> {
        val arrList = ArrayList<String>()
        try {
            if (!isPartitionNull()) {
                if (groupDetailViewModel.isAdmin!!) {
                    if (groupDetailViewModel.partitionStreamsModel.value!!.partition!!.type != null &&
                            !StringUtils.isEmpty(groupDetailViewModel.partitionStreamsModel.value
                                    ?.partition?.type) &&
                            groupDetailViewModel.partitionStreamsModel.value?.partition?.type != "DEFAULT" &&
                            (groupDetailViewModel.partitionStreamsModel.value?.partition?.subType == null ||
                                    StringUtils.isEmpty(groupDetailViewModel.partitionStreamsModel.value?.partition?.subType) ||
                                    groupDetailViewModel.partitionStreamsModel.value?.partition?.subType != "COMPANY_GROUP")) {
                        arrList.add(resources.getString(R.string.add_members))
                    }
                    arrList.add(resources.getString(R.string.settings))
                } else {
                    arrList.add(resources.getString(R.string.group_info))
                }

                if ((groupDetailViewModel.partitionStreamsModel.value?.partition?.isRequestPrivate == true ||
                                groupDetailViewModel.partitionStreamsModel.value?.partition?.isRequestPublic == true) &&
                        groupDetailViewModel.partitionStreamsModel.value?.partition?.isRequested == true) {
                    arrList.add(resources.getString(R.string.cancel_request_to_join))
                }

                if (groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isJoined != null &&
                        groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isJoined!!) {
                    arrList.add(resources.getString(R.string.leave_group))
                }

                //region Refresh button in overflow.
                val position = groupDetailTabBinding.viewPager.currentItem
                val model = groupDetailViewModel.groupDetailPagerAdapter?.arrayList?.get(position)
                // Refresh is offered only when the current page's tab has appname exactly
                // "DASHBOARD", compared with case.
                if (model?.appname.equals("DASHBOARD", ignoreCase = false)) {
                    arrList.add(resources.getString(R.string.refresh))
                }
                //endregion
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return arrList
    }
	/**
	 * Set when the settings screen reports a deletion; onBackPressed then returns isDeleted with
	 * the partition.
	 */
	var isPartitionDeleted = false

	var listItem = arrayListOf<String>()
	var feedTabList = arrayListOf<TabGroupModel>()
	/**
	 * Request code for the member picker; onActivityResult also requires this same value as the
	 * result code.
	 */
	private val addMembers = 8
	lateinit var groupDetailTabBinding: ActivityGroupDetailTabBinding

    private var scopeId: String? = null
	lateinit var groupDetailViewModel: GroupDetailViewModel

    private lateinit var postListLayoutBinding: PostListLayoutBinding
	lateinit var pollFab : FloatingActionButton
	lateinit var questionFab : FloatingActionButton
	lateinit var socialFab : FloatingActionButton

    private var groupInfoModel: GetGroupSuccessModel? = null

    private var isCommingFromLink = false

    private var needToNavigateTopstroy = false

    private var toolbarMenu: Menu? = null

    private var isFirstPage = true

    private lateinit var groupDetailTabItemListAdapter: GroupDetailTabItemListAdapter

    private var partitionWisePostTypeList:ArrayList<PostTypeModel>? = null

    private lateinit var limitCalendar: Calendar

    private var taskAdvFilModel: AdvFilModel? = null

    private var pageTypeModel: PageTypeValueModel? = null

    private var notificationCount = 0

    //dynamic tab views
    private var isJoined = false

    private var isPublic = true

    /** The id under which this group's privileges are stored: its partition id. */
    private val groupInfoId: String
        get() = partitionId

    /** The like, view and comment counts of the latest insight update. */
    private val likeLayoutCont = InsightCountHolder()
    private val viewsLayoutCont = InsightCountHolder()
    private val commentLayoutCont = InsightCountHolder()

    /** The last-modified and join data of the latest insight update (type 2). */
    var lastUpdatedCount: String? = null
    var lastUpdatedDate: String? = null
    var joinedDate: String? = null

    /**
     * Each pair of values is stored only when its flag is true; a false flag keeps the previous
     * values.
     */
    private fun setJoinedAndNLastUpdatedTime(
        showLastUpdated: Boolean,
        lastModifiedCount: String?,
        lastModifiedInDate: String?,
        showJoined: Boolean,
        joinDate: String?,
        isFromCache: Boolean
    ) {
        if (showLastUpdated) {
            lastUpdatedCount = lastModifiedCount
            lastUpdatedDate = lastModifiedInDate
        }
        if (showJoined) {
            joinedDate = joinDate
        }
    }

    /** A user who may edit the group gets the quick-create menu as its privileges allow. */
    private fun showFabForEditGroups() {
        canFabVisible()
    }

    /** The join and request options follow the stored group state. */
    private fun updateJoinView() {
        invalidateOptionsMenu()
    }

    /**
     * Puts a non-null value into a new MutableLiveData on the view model, replacing the previous
     * instance. The model is stored under groupInfoId only when nothing is stored yet.
     * canAddEditGroup true runs canFabVisible; false or missing only refreshes the menu.
     */
    private var partitionPrivelegeObserver = Observer<PartitionPrivilegeOfUserModel?> { partitionPrivelegeOfUsers ->
        if (partitionPrivelegeOfUsers == null) {
            return@Observer
        }
        groupDetailViewModel.partitionPrivilegeOfUserModel =
            MutableLiveData<PartitionPrivilegeOfUserModel>()
        groupDetailViewModel.partitionPrivilegeOfUserModel.value = partitionPrivelegeOfUsers
        val privilegeModel: PartitionPrivilegeOfUserModel? = Utils.getPrivilegeModel(this@GroupDetailTabActivity, groupInfoId)
        if (privilegeModel == null) {
            Utils.setPrivilegeModel(this@GroupDetailTabActivity, groupInfoId, partitionPrivelegeOfUsers)
        }
        val canAddEditGroup = groupDetailViewModel.partitionPrivilegeOfUserModel
        if (canAddEditGroup.value != null && canAddEditGroup.value!!.permissionInfo != null && canAddEditGroup.value!!.permissionInfo!!.canAddEditGroup != null) {
            val canAddEditGroup1: Boolean? = canAddEditGroup.value!!.permissionInfo!!.canAddEditGroup
            if (canAddEditGroup1!!) {
                showFabForEditGroups()
            } else {
                updateJoinView()
            }
        } else {
            updateJoinView()
        }
    }

    /**
     * responseType 1 parses the JSON string into like, view and comment counts; a null or blank
     * value becomes "0" with the flag false, so "15" gives ("15", true) and "  " gives ("0",
     * false). Type 2 parses join and last-modified data. Other types are ignored.
     */
    private var newInsightsObserver = Observer<InsightGroupCountModel?> { insightGroupCountModel ->
        if (insightGroupCountModel == null) {
            return@Observer
        }
        if (insightGroupCountModel.responseType == 1) {
            if (insightGroupCountModel.likesViewsCommentsCountValues != null) {
                val likesViewsCommentsCountValues: LikesViewsCommentsCountValues =
                    GsonUtils.getGsonInstance().fromJson(
                        insightGroupCountModel.likesViewsCommentsCountValues,
                        LikesViewsCommentsCountValues::class.java
                    )
                if (likesViewsCommentsCountValues != null) {
                    likeLayoutCont.isLikeLay
                    if (likesViewsCommentsCountValues.likesvalue != null) {
                        val likesvalue: String = likesViewsCommentsCountValues.likesvalue
                        // trim { it <= ' ' } strips spaces and control characters, so a value of
                        // only whitespace counts as blank.
                        if (!likesvalue.trim { it <= ' ' }.isEmpty()) {
                            likeLayoutCont.setLikeCount(likesvalue, true)
                        } else {
                            likeLayoutCont.setLikeCount("0", false)
                        }
                    } else {
                        likeLayoutCont.setLikeCount("0", false)
                    }
                    if (likesViewsCommentsCountValues.viewsvalue != null) {
                        val viewsvalue: String = likesViewsCommentsCountValues.viewsvalue
                        if (!viewsvalue.trim { it <= ' ' }.isEmpty()) {
                            viewsLayoutCont.setViewCount(viewsvalue, true)
                        } else {
                            viewsLayoutCont.setViewCount("0", false)
                        }
                    } else {
                        viewsLayoutCont.setViewCount("0", false)
                    }
                    if (likesViewsCommentsCountValues.commentsvalue != null) {
                        val commentsvalue: String = likesViewsCommentsCountValues.commentsvalue
                        if (!commentsvalue.trim { it <= ' ' }.isEmpty()) {
                            commentLayoutCont.setCommentCount(commentsvalue, true)
                        } else {
                            commentLayoutCont.setCommentCount("0", false)
                        }
                    } else {
                        commentLayoutCont.setCommentCount("0", false)
                    }
                }
            }
        } else if (insightGroupCountModel.responseType == 2) {
            if (insightGroupCountModel.likesViewsCommentsCountValues != null) {
                val groupCount: GroupCount = GsonUtils.getGsonInstance().fromJson(
                    insightGroupCountModel.likesViewsCommentsCountValues, GroupCount::class.java
                )
                if (groupCount != null) {
                    // Both flags are passed as true, so every parsed type 2 update replaces the
                    // join date and last-updated values.
                    setJoinedAndNLastUpdatedTime(
                        true,
                        groupCount.lastModifiedCount,
                        groupCount.lastModifiedInDate,
                        true,
                        groupCount.joinDate,
                        false
                    )
                }
            }
        }
    }

    /**
     * Assigns the lateinit fab fields and layout references, so it must run before setListeners
     * and setViewModel. Idea and campaign buttons start hidden; setQuickPostOptions shows them
     * only when the matching CommonUtils checks pass.
     */
    private fun setViews() {
        fabMenuLayout = groupDetailTabBinding.quickCreateFab.linearFabView
        fabMainRl = groupDetailTabBinding.quickCreateFab.fabMainRl
        fabMenuLayout.visibility = View.GONE
        fabMenu = groupDetailTabBinding.quickCreateFab.mainFab
        fabMenu.menuIconView.setImageResource(R.drawable.ic_appbar_hamburger)
        fabMenu.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        fabMenu.setMenuButtonColorNormalResId(R.color.colorAccent)
        fabMenu.setMenuButtonColorPressedResId(R.color.colorAccent)
        fabMenu.setMenuButtonColorRippleResId(R.color.colorAccent)

        announcementFab = groupDetailTabBinding.quickCreateFab.announcementFab
        questionFab = groupDetailTabBinding.quickCreateFab.questionFab
        taskFab = groupDetailTabBinding.quickCreateFab.taskFab
        eventFab = groupDetailTabBinding.quickCreateFab.eventsFab
        pollFab = groupDetailTabBinding.quickCreateFab.pollFab
        statusFab = groupDetailTabBinding.quickCreateFab.statusFab
        ideaFab = groupDetailTabBinding.quickCreateFab.ideaFab
        socialFab = groupDetailTabBinding.quickCreateFab.socialCampFab
        ideaFab.visibility = View.GONE
        socialFab.visibility = View.GONE
        // A touch on the fab's outer layout closes an open menu; see fabMainRlTouchLis.
        fabMainRl.setOnTouchListener(fabMainRlTouchLis)

        // The default button gets a circular drawable built from the accent and white colours and
        // a 2 dp value.
        groupDetailTabBinding.groupDefaultButton.background = CommonUtils.customBackgroundDrawable(
            "circle",
            Color.WHITE,
            CommonUtils.getHtmlColorCodeFromColor(
                this, R.color.colorAccent
            ),
            CommonUtils.getHtmlColorCodeFromColor(
                this, R.color.white
            ), Utils.int2dp(this, 2)
        )
    }

    private fun onQuickFabClosed() {
        try {
            // Restores the hamburger icon. Status, poll, announcement and question buttons hide
            // with animation (true), event and task without.
            fabMenu.menuIconView.setImageResource(R.drawable.ic_appbar_hamburger)
            statusFab.hideButtonInMenu(true)
            pollFab.hideButtonInMenu(true)
            announcementFab.hideButtonInMenu(true)
            questionFab.hideButtonInMenu(true)
            eventFab.hideButtonInMenu(false)
            taskFab.hideButtonInMenu(false)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setQuickPostOptions() {
        // Runs only when permissionInfo is loaded. canAddPost shows the status, question and poll
        // buttons, plus campaign and idea when their CommonUtils checks allow; without it they are
        // hidden.
        if (groupDetailViewModel != null && groupDetailViewModel.partitionPrivilegeOfUserModel != null && groupDetailViewModel.partitionPrivilegeOfUserModel.value != null && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo != null) {
            if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canAddPost != null
                && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canAddPost!!
            ) {
                questionFab.showButtonInMenu(true)
                statusFab.showButtonInMenu(true)
                pollFab.showButtonInMenu(true)
                if (CommonUtils.canShowCampaign()) {
                    socialFab.showButtonInMenu(true)
                } else {
                    socialFab.visibility = View.GONE
                }
                if (CommonUtils.canCreateIdeaPost()) {
                    ideaFab.showButtonInMenu(true)
                } else {
                    ideaFab.visibility = View.GONE
                }
            } else {
                questionFab.hideButtonInMenu(false)
                statusFab.hideButtonInMenu(false)
                pollFab.hideButtonInMenu(false)
                if (CommonUtils.canShowCampaign()) {
                    socialFab.hideButtonInMenu(false)
                }
                if (CommonUtils.canCreateIdeaPost()) {
                    ideaFab.hideButtonInMenu(false)
                }
            }
            // event and task buttons stay hidden in the quick post menu
            eventFab.hideButtonInMenu(false)
            taskFab.hideButtonInMenu(false)
            // The announcement button follows canPostAnnouncement on its own, independent of
            // canAddPost.
            if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canPostAnnouncement != null && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canPostAnnouncement!!) {
                announcementFab.showButtonInMenu(true)
            } else {
                announcementFab.hideButtonInMenu(false)
            }
        }
    }

    /**
     * The overlay shows when at least one of canAddPost, canCreateEvent, canCreateTask or
     * canPostAnnouncement is true. For example canAddPost false with canCreateTask true removes
     * the five post buttons but keeps the overlay visible. Without permissionInfo the overlay is
     * hidden.
     */
    private fun canFabVisible() {
        if (groupDetailViewModel != null && groupDetailViewModel.partitionPrivilegeOfUserModel != null) {
            var isFabVisible = false
            if (groupDetailViewModel.partitionPrivilegeOfUserModel.value != null && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo != null) {
                if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canAddPost != null
                    && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canAddPost!!
                ) {
                    isFabVisible = true
                } else {
                    questionFab.visibility = View.GONE
                    statusFab.visibility = View.GONE
                    pollFab.visibility = View.GONE
                    socialFab.visibility = View.GONE
                    ideaFab.visibility = View.GONE
                }
                if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canCreateEvent != null && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canCreateEvent!!) {
                    isFabVisible = true
                } else {
                    eventFab.hideButtonInMenu(false)
                }
                if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canCreateTask != null && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canCreateTask!!) {
                    isFabVisible = true
                } else {
                    taskFab.visibility = View.GONE
                }
                if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canPostAnnouncement != null && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canPostAnnouncement!!) {
                    isFabVisible = true
                } else {
                    announcementFab.visibility = View.GONE
                }
            }
            // onQuickFabClosed runs before the visibility decision, resetting the menu icon and
            // hiding the buttons inside the menu.
            onQuickFabClosed()
            if (isFabVisible) {
                fabMenuLayout.visibility = View.VISIBLE
            } else {
                fabMenuLayout.visibility = View.GONE
            }
        }
    }
	lateinit var ideaFab : FloatingActionButton
	lateinit var eventFab : FloatingActionButton
	lateinit var taskFab : FloatingActionButton
	lateinit var statusFab : FloatingActionButton
	lateinit var announcementFab : FloatingActionButton
	lateinit var fabMenu: FloatingActionMenu
	lateinit var fabMenuLayout:LinearLayout
	lateinit var fabMainRl: RelativeLayout
	/**
	 * Night-mode bits of uiMode, stored in onCreate and compared in onConfigurationChanged.
	 */
	private var currentNightMode = 0
	/**
	 * Result code used when leaving a private group, distinct from RESULT_OK so the caller can
	 * tell the two exits apart.
	 */
	val groupDetailClick = 101

	/**
	 * Reveal state shared by launchReveal, closeQuickFabMenu, the menu toggle listener and the
	 * touch and click listeners; isRevealAnimating blocks new toggles until an animation ends.
	 */
	private var isRevealOpen = false
	private var isRevealAnimating = false
	var mainActionFabClick: View? = null

	/**
	 * Consumes the touch only when it closes an open menu; otherwise it returns false, so touches
	 * reach the views below.
	 */
	private var fabMainRlTouchLis = View.OnTouchListener { _, _ ->
		try {
			if (fabMenu.isOpened || isRevealOpen) {
				closeQuickFabMenu()
				return@OnTouchListener true
			}
		}
		catch (e : Exception) { PrintStackTrack.printStackTrack(e) }
		false
	}

	/**
	 * Opens the reveal with the close icon when the overlay is shut, otherwise closes the menu;
	 * taps during an animation are ignored. The clicked view is kept in mainActionFabClick.
	 */
	private var floatingMenuMainClickLis = View.OnClickListener { v ->
		try {
			if (isRevealAnimating) return@OnClickListener
			mainActionFabClick = v
			if (!isRevealOpen) {
				launchReveal(true)
				fabMenu.menuIconView.setImageResource(R.drawable.ic_hamburger_close)
			} else {
				closeQuickFabMenu()
			}
		}
		catch (e: Exception) { PrintStackTrack.printStackTrack(e) }
	}

	private var collapseLis = AppBarLayout.OnOffsetChangedListener { _, _ -> }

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


            // Checks run in order: the suppress flag from closeQuickFabMenu first, then the
            // animation guard. With canCreateStatusAlone, opening goes straight to the status
            // composer, whose loadStatusActivity closes the menu again; otherwise opening shows
            // the filtered quick-post buttons.
            fabMenu.setOnMenuToggleListener { opened ->

                if (suppressToggleListener) {
                    suppressToggleListener = false
                    return@setOnMenuToggleListener
                }

                if (isRevealAnimating) return@setOnMenuToggleListener

                val canCreateStatusAlone = AppController.getInstance().canCreateStatusAlone

                if (canCreateStatusAlone) {

                    if (opened) {
                        launchReveal(true)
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

            // Closes the menu first, then launches the composer as an announcement with the
            // partition name and id. Client user details are passed as Gson JSON when the streams
            // model has clientsInfo.
            announcementFab.setOnClickListener {
                try {
                    closeQuickFabMenu()

                    val announcementIntent =
                        Intent(this@GroupDetailTabActivity, StatusActivity::class.java)

                    announcementIntent.putExtra("partitionName", partitionName)
                    announcementIntent.putExtra("partitionId", partitionId)
                    announcementIntent.putExtra("activity_type", "ANNOUNCEMENT")
                    announcementIntent.putExtra("isFromGroup", true)
                    if (groupDetailViewModel != null && groupDetailViewModel?.partitionStreamsModel != null && groupDetailViewModel?.partitionStreamsModel?.value != null && groupDetailViewModel?.partitionStreamsModel!!.value?.clientsInfo != null) {
                        val gson = Gson()
                        val jsonStr = gson.toJson(groupDetailViewModel?.partitionStreamsModel?.value!!.clientsInfo)
                        if (!StringUtils.isEmpty(jsonStr)) {
                            announcementIntent.putExtra("clientUserDetails", jsonStr)
                        }
                    }

                    announcementIntent.putExtra("activity_type", "ANNOUNCEMENT")
                    statusResultLauncher.launch(announcementIntent)
                    overridePendingTransition(
                        R.anim.zoom_in,
                        R.anim.no_anim
                    )

                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }


            }

            // Opens the event screen in create mode for this partition; its result comes back
            // through eventResultLauncher into handleCreateActivityResult.
            eventFab.setOnClickListener {
                try {
                    closeQuickFabMenu()
                    val eventIntent =
                        Intent(this@GroupDetailTabActivity, ConnectEventSingleViewActivity::class.java)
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

            // canAnonymousPost is true only when the group's anonymousPref is "POSTS" or
            // "POSTS_COMMENTS"; a missing model gives false.
            questionFab.setOnClickListener {
                try {

                    closeQuickFabMenu()
                    val questionIntent =
                        Intent(this@GroupDetailTabActivity, StatusActivity::class.java)

                    questionIntent.putExtra("activity_type", "QUESTION")
                    questionIntent.putExtra("partitionName", partitionName)

                    questionIntent.putExtra("partitionId", partitionId)

                    questionIntent.putExtra("isFromGroup", true)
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

            // Polls get only the partition name, id and isFromGroup; their result is routed
            // through statusResultLauncher.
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


            // The inner try keeps a failed launch from skipping the transition call; the menu is
            // closed before either.
            socialFab.setOnClickListener {
                try {

                    closeQuickFabMenu()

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


            // The idea composer is StatusActivity with activity_type "createIDEA"; its result
            // arrives through ideaResultLauncher.
            ideaFab.setOnClickListener {
                try {

                    closeQuickFabMenu()

                    try {
                        val ideaIntent = Intent(this@GroupDetailTabActivity, StatusActivity::class.java)
                        ideaIntent.putExtra("activity_type", "createIDEA")
                        ideaIntent.putExtra("partitionName", partitionName)

                        ideaIntent.putExtra("partitionId", partitionId)

                        ideaIntent.putExtra("isFromGroup", true)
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
     * Used both by the status button and by the menu toggle when only status posts may be created.
     * It closes the menu, then passes the partition parcelable along with the same extras as the
     * question composer.
     */
    private fun loadStatusActivity() {
        try {
            closeQuickFabMenu()

            val statusIntent = Intent(this@GroupDetailTabActivity, StatusActivity::class.java)

            statusIntent.putExtra("partitionName", partitionName)
            statusIntent.putExtra("partitionId", partitionId)
            statusIntent.putExtra("activity_type", "status")
            statusIntent.putExtra("isFromGroup", true)
            statusIntent.putExtra("partition", groupDetailViewModel?.partitionStreamsModel?.value?.partition)

            statusIntent.putExtra("canAnonymousPost", (groupDetailViewModel?.partitionStreamsModel?.value?.anonymousPref == "POSTS" || groupDetailViewModel?.partitionStreamsModel?.value?.anonymousPref == "POSTS_COMMENTS" ?: false))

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
     * Each string extra is taken only when present and non-null, so the field defaults survive
     * otherwise. canShowSettings is read every time with default true. An intent carrying only
     * itemId leaves partitionId empty, which selects the item-id loading path in setViewModel.
     */
    private fun getIntentValues() {
        if (intent != null){
            if (intent.extras != null){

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
                    canShowFilter = intent.getBooleanExtra("canShowFilter",true)
                }

                if (intent.hasExtra("partitionstream") && intent.getStringExtra("partitionstream") != null){
                    partitionName = intent.getStringExtra("partitionstream").toString()
                }

                if (intent.hasExtra("activity_type") && intent.getStringExtra("activity_type") != null){
                    activityType = intent.getStringExtra("activity_type").toString()
                }
                canShowSettings = intent.getBooleanExtra("canShowSettings",true)
            }
        }
    }

    /**
     * Applies the privilege filter before showing the close icon, so the menu lists only permitted
     * buttons.
     */
    private fun onQuickFabOpened() {
        setQuickPostOptions()
        fabMenu.menuIconView.setImageResource(R.drawable.ic_hamburger_close)
    }

    /**
     * The members list is passed under the streamId key together with the action type.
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
     * Adds the fragment over R.id.content with a named back-stack entry; arguments are set before
     * the commit, so the fragment sees them when it is created. onBackPressed removes it again.
     */
    private fun addFragmentToContainer(name:String , fragment: Fragment, bundle:Bundle?) {
        try{
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction().addToBackStack(name)
            ft.add(R.id.content, fragment)
            fragment.arguments = bundle
            ft.commit()
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Delegates to the feed fragment with false as the third argument; nothing happens when no
     * feed fragment is found.
     */
    fun startActivityForResultUpdateFeedEvent(type: String, position: Int) {
        try {

            withFeedMainFragment { feed ->
                feed.startActivityForResultUpdateFeedEvent(type, position, false)
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Forwards to the feed fragment's startMeetingActivity; without a feed fragment the call has
     * no effect.
     */
    fun startMeetingActivity(type: String, position: Int) {

        try {
            withFeedMainFragment { feed ->
                feed.startMeetingActivity(type, position)
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }


    }

    /**
     * Forwards type, position and the selected post to the feed fragment; without a feed fragment
     * the call has no effect.
     */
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
     * Opens a post from the list through the feed fragment, adding this group's client user
     * details.
     */
    fun openStatusActivityFromList(selectedObj: JSONObject, position: Int) {
        try {

            withFeedMainFragment { feed ->
                // Serialized client user details, or an empty string when there are none.
                val clientUserDetails = if (groupDetailViewModel != null
                    && groupDetailViewModel?.partitionStreamsModel != null
                    && groupDetailViewModel?.partitionStreamsModel?.value != null
                    && groupDetailViewModel?.partitionStreamsModel!!.value?.clientsInfo != null) {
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

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Stores the current night-mode bits so onConfigurationChanged can tell whether they
		// changed.
		currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
		// Inflates into ParentActivity's parentContainer with attach set to true; every later step
		// reads this binding.
		groupDetailTabBinding = DataBindingUtil.inflate(
			layoutInflater,
			R.layout.activity_group_detail_tab,
			parentContainer,
			true
		) as ActivityGroupDetailTabBinding
		// Recomputed from the activity context before disableCollapsingToolbar tints the toolbar
		// with it.
		tintColor=if(this.isDarkMode()){
			Color.WHITE
		}
		else {
			Color.BLACK
		}
		setSupportActionBar(groupDetailTabBinding.toolbar)
		supportActionBar?.setDisplayShowHomeEnabled(true)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowTitleEnabled(false)
		// Intent values must be read before disableCollapsingToolbar, which shows partitionName,
		// and before setViewModel, which copies the ids.
		getIntentValues()
		disableCollapsingToolbar()
		setViews()

		setListeners()
		setViewModel()
		// A saved state means the activity was recreated while the view model kept the adapter
		// built for the previous instance; that adapter reference is cleared.
		if (savedInstanceState != null) resetPagerAdapterOnRecreate()

		JanalyticsUtil.trackEvent("Detail", "Group")
	}

	/** Clears the pager adapter when the activity is recreated from saved state. */
	private fun resetPagerAdapterOnRecreate() {
		try {
			groupDetailViewModel.groupDetailPagerAdapter = null
		} catch (e: Exception) {
			PrintStackTrack.printStackTrack(e)
		}
	}

	/** Keeps the app bar collapsed, consumes touches on the content and tints the toolbar. */
	private fun disableCollapsingToolbar(){
		try {
			groupDetailTabBinding.groupContent.setOnTouchListener { v, event -> true }
			groupDetailTabBinding.groupTabAppbarLayout.setExpanded(false, true)


			groupDetailTabBinding.toolbar.navigationIcon?.setTint(tintColor)
			if(!TextUtils.isEmpty(partitionName)){
				groupDetailTabBinding.toolbar.setTitleTextColor(tintColor)
				groupDetailTabBinding.toolbar.title=partitionName
			}
		}
		catch (e: java.lang.Exception) { PrintStackTrack.printStackTrack(e) }
	}

	/**
	 * Launchers are registered while the activity is constructed, as AndroidX requires
	 * registration before the activity is started. All four route their results through
	 * handleCreateActivityResult.
	 */
	private val socialResultLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
			handleCreateActivityResult(result.resultCode, result.data)
		}
	private val ideaResultLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
			handleCreateActivityResult(result.resultCode, result.data)
		}
	private val statusResultLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
			handleCreateActivityResult(result.resultCode, result.data)
		}
	private val eventResultLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
			handleCreateActivityResult(result.resultCode, result.data)
		}

	/**
	 * Bound to the confirming button of the leave dialog; it starts the leave request.
	 */
	private val leaveGroupLis = DialogInterface.OnClickListener { _,_ -> leaveGroupAPI() }

    private val reportLinkBundle: Bundle? = null

   companion object{
       /**
        * reqCode has the same value, 101, as groupDetailClick.
        */
       const val reqCode = 101
       const val streamsFragmentTag = "streamsFragment"
       const val aboutFragmentTag = "aboutFragment"
       const val membersFragmentTag = "membersFragment"
       const val THIS_GROUP = "this_group_"
   }

    /**
     * Opens settings with request code 2, which onActivityResult checks for deletion and changes.
     * Nothing starts when no partition is loaded.
     */
    private fun openSettingsActivity() {
        try {
            val settingIntent = Intent(this, ModuleSettingsActivity::class.java)
            settingIntent.putExtra("type", 2)
            if (groupDetailViewModel?.partitionStreamsModel?.value?.partition != null) {
                val partitionMainModel = groupDetailViewModel.partitionStreamsModel.value!!.partition!!
                settingIntent.putExtra("id",partitionMainModel.id)
                settingIntent.putExtra("isAdmin", groupDetailViewModel?.isAdmin ?: false)
                // Members can be added only to non-default groups that are not company groups
                val canAddMembers: Boolean = partitionMainModel?.let {
                    partitionMainModel.type?.takeIf { !StringUtils.isEmpty(it) }
                        ?.let { it != "DEFAULT" } == true && partitionMainModel.subType?.takeIf { !StringUtils.isEmpty(it) }
                        ?.equals("COMPANY_GROUP") != true
                } ?: false
                settingIntent.putExtra("canAddMembers", canAddMembers)
                settingIntent.putExtra("isClosed", groupDetailViewModel?.partitionStreamsModel?.value?.partition?.isClosed ?: false)
                settingIntent.putExtra("isPrivate", groupDetailViewModel?.partitionStreamsModel?.value?.partition?.isPrivate ?: false)
                settingIntent.putExtra("name", partitionMainModel.name)
                settingIntent.putExtra("desc", partitionMainModel.desc ?: "")
                settingIntent.putExtra("isFavorite", partitionMainModel.isFavourite)
                startActivityForResult(settingIntent, 2)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * When members are loaded, their Gson JSON and count go as countObject (userDetails and
     * userCount) and their ids as outOfListIds; here the id is preferred over the zuid. The result
     * is handled in onMembersAdded.
     */
    private fun addMemberToGroup() {
        try {
            val intent = Intent(this, UserPartitionActivity::class.java)
            intent.putExtra("usersListType", UserPartitionActivity.Type.GROUP.toString())
            intent.putExtra("isCreateMode", false)
            intent.putExtra("isEditMode", true)
            intent.putExtra("partitionId", partitionId)
            if (groupDetailViewModel?.groupMembersModel?.value?.usersDetails != null) {
                val countObjectWithSelectableUserCount = JSONObject()
                val finalSelectedUserArray = JSONArray()
                val removeSelectableUserIdsArrayList = ArrayList<String>()
                val gson = Gson()
                val userList = gson.toJson(groupDetailViewModel?.groupMembersModel?.value?.usersDetails)
                if (!StringUtils.isEmpty(userList)) {
                    val result = JSONArray(userList)
                    // Each member contributes id, or zuid when id is null, so userCount equals the
                    // number of loaded members.
                    for (users in groupDetailViewModel?.groupMembersModel?.value?.usersDetails!!) {
                        val userId = users.id ?: users.zuid
                        removeSelectableUserIdsArrayList.add(userId!!)
                    }
                    countObjectWithSelectableUserCount.put("userDetails", result)
                    countObjectWithSelectableUserCount.put("userCount", removeSelectableUserIdsArrayList.size)
                }
                intent.putExtra("countObject", countObjectWithSelectableUserCount.toString())
                intent.putStringArrayListExtra("outOfListIds", removeSelectableUserIdsArrayList)
            }
            startActivityForResult(intent, addMembers)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun showLeaveGroupDialog() {
        try {
            val msg = resources.getString(R.string.leave_group_confirmation)
            val positiveBtnListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            // The cancel label is paired with a listener that only dismisses, and the yes label
            // with leaveGroupLis.
            ConnectSimpleAlertDialog.showDialog(this, true, msg, getString(R.string.dialog_button_cancel).uppercase(Locale.ROOT), positiveBtnListener, getString(R.string.yes).uppercase(Locale.ROOT), leaveGroupLis)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
	/**
	 * The raw response string is parsed into a JSONObject before parseLeaveGroupResp reads its
	 * leaveGroup object.
	 */
	private val leaveGroupCallback = CallBackString { s -> parseLeaveGroupResp(JSONObject(s)) }

    /**
     * Without a network connection only a snackbar is shown and no request is sent. The request
     * carries the current scope id and the view model's partition id.
     */
    private fun leaveGroupAPI() {
        try {
            if (NetworkUtil.isInternetavailable(this)) {
                val leaveGroupBundle = Bundle()
                leaveGroupBundle.putString("scopeID", AppController.getInstance().currentScopeId)
                leaveGroupBundle.putString("partitionId", groupDetailViewModel.partitionId)
                val relativeUrl: String = ConnectAPIHandler.getLeaveGroupUrl(leaveGroupBundle)
                ApiUtils.commonExecutionAPIMethod(this, "leaveGroup", relativeUrl, leaveGroupCallback)
            } else {
                showToast(resources.getString(R.string.network_not_available))
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun showToast(title: String) {
        Utils.toastMsgSnackBarPinPost(this, title, groupDetailTabBinding.root, R.color.unpin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt,-1)
    }

    /**
     * On success it updates the stored group list, then the in-memory partition, then reloads or
     * finishes by group type, then refreshes the menu. On failure it shows the server reason, or
     * the assign-admin message when assignAdmin is true; otherwise nothing is shown.
     */
    private fun parseLeaveGroupResp(jsonObject: JSONObject) {
        try {
            val json = jsonObject.getJSONObject("leaveGroup")
            if (json.optString("result", "").equals("success", ignoreCase = true)) {
                isChanged = true
                updateAllGroupsTable()
                updateLeftGroupModel()
                updateLeftGroupByType()
                invalidateOptionsMenu()
                showToast(getString(R.string.leave_group_success_message))
            } else {
                if (json.has("reason")) {
                    showToast(json.getString("reason"))
                } else if (json.optBoolean("assignAdmin", false)) {
                    showToast(getString(R.string.assign_admin_for_group_message))
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Marks the stored entry for this partition as left; the flags are stored as the strings
     * "false".
     */
    private fun updateAllGroupsTable() {
        try {
            val result = CommonUtils.getEntryFromAllGroupsListPrefs(groupDetailViewModel.partitionId)
            result.put("isJoined", "false")
            result.put("isUserGroup", "false")
            CommonUtils.updateAllGroupsListFromPrefs(result)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Clears isJoined on the loaded partition, so setOptionsList stops offering Leave group.
     */
    private fun updateLeftGroupModel() {
        if (groupDetailViewModel?.partitionStreamsModel?.value != null) {
            if (groupDetailViewModel?.partitionStreamsModel?.value?.partition != null) {
                groupDetailViewModel.partitionStreamsModel.value?.partition?.isJoined = false
            }
        }
    }

    /**
     * Tabs are reloaded in both cases. A private group then finishes the screen with a result; any
     * other group reloads the streams model to show its state after leaving.
     */
    private fun updateLeftGroupByType() {
        try {
            groupDetailViewModel?.callGetGroupTabsAPI(this)
            if (groupDetailViewModel?.partitionStreamsModel?.value?.partition?.isPrivate != null
                    && groupDetailViewModel?.partitionStreamsModel?.value?.partition?.isPrivate == true) {
                setResultForLeavePrivate()
                return
            }
            groupDetailViewModel?.callPartitionStreamsApi(this, "", null)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Finishes with result code groupDetailClick, not RESULT_OK. The partition goes under
     * isLeaveGroup with isChanged, and position, parentPosition and listType are copied from the
     * launching intent when present.
     */
    private fun setResultForLeavePrivate() {
        try {
            val intent = Intent()
            if (groupDetailViewModel?.partitionStreamsModel?.value != null) {
                if (groupDetailViewModel?.partitionStreamsModel?.value?.partition != null) {
                    intent.putExtra("isLeaveGroup", groupDetailViewModel.partitionStreamsModel?.value?.partition)
                    intent.putExtra("isChanged", isChanged)
                }
            }
            if (this.intent != null && this.intent.hasExtra("position")) {
                intent.putExtra("position", this.intent.getIntExtra("position", -1))
            }
            if (this.intent != null && this.intent.hasExtra("parentPosition")) {
                intent.putExtra("parentPosition", this.intent.getIntExtra("parentPosition", -1))
            }
            if (this.intent != null && this.intent.hasExtra("listType")) {
                intent.putExtra("listType", this.intent.getStringExtra("listType"))
            }
            setResult(groupDetailClick, intent)
            overridePendingTransition(R.anim.activity_exit_to_right, R.anim.no_anim)
            finish()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * When settings are disabled, info and settings taps are consumed and return true. Other items
     * are handled and then passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            if (!canShowSettings && (item.itemId == R.id.show_info ||
                            item.itemId == R.id.group_menu_settings)) {
                return true
            }
            when (item.itemId) {
                android.R.id.home -> onBackPressed()
                R.id.widgets_menu -> {
                    val widgetsIntent = Intent(applicationContext, WidgetsActivity::class.java)
                    widgetsIntent.putExtra("widgetType", "partition")
                    widgetsIntent.putExtra("partitionId", partitionId)
                    startActivity(widgetsIntent)
                    overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim)
                }
                R.id.show_info -> groupDetailTabBinding?.groupInfoLayout?.outerLayout?.visibility = View.VISIBLE
                R.id.group_menu_settings -> showPopup()
                else -> {

                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The info item is shown and tinted only when canShowSettings is true; widgets and settings
     * items start hidden, and onPrepareOptionsMenu hides settings again on every rebuild.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.group_menu, menu)
        if (canShowSettings) {
            if (menu.findItem(R.id.show_info) != null) {
                menu.findItem(R.id.show_info).icon = CommonUtils.setTintMenuIcon(menu.findItem(R.id.show_info), CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color))
            }
            if (menu.findItem(R.id.show_info) != null) {
                menu.findItem(R.id.show_info).isVisible = true
            }
        } else {
            if (menu.findItem(R.id.show_info) != null) {
                menu.findItem(R.id.show_info).isVisible = false
            }
        }
        if (menu.findItem(R.id.widgets_menu) != null) {
            menu.findItem(R.id.widgets_menu).isVisible = false
        }
        if (menu.findItem(R.id.group_menu_settings) != null) {
            menu.findItem(R.id.group_menu_settings).isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    fun smoothScrollPosition(pos: Int) {
        // Intentionally empty
    }
}
