package com.zoho.zohopulse.main.groups

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.databinding.ActivityGroupDetailTabBinding
import com.zoho.zohopulse.main.model.PartitionStreamsModel
import com.zoho.zohopulse.main.model.TabGroupModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import org.json.JSONObject

class GroupDetailTabActivity : ParentActivity() {
    lateinit var groupDetailTabBinding: ActivityGroupDetailTabBinding
    private var partitionId: String = ""
    private var partitionName: String = ""
    private var partitionUrl: String = ""
    private var canShowFilter: Boolean = true
    private var itemID: String = ""

    private fun setViewModel() {
        groupDetailViewModel = ViewModelProvider(this).get(GroupDetailViewModel::class.java)
        groupDetailViewModel.canShowFilter = canShowFilter
        groupDetailViewModel.partitionId = partitionId
        groupDetailViewModel.partitionName = partitionName
        groupDetailViewModel.partitionUrl = partitionUrl
        groupDetailTabBinding.viewmodel = groupDetailViewModel
        groupDetailTabBinding.appId = "SDK"
        // When a name is already known, seed it into the stream model so the header can show it
        // before the stream API answers; an existing partition object keeps its other fields and
        // only its name is replaced.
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
        // Copy whatever the view model already holds into the binding so a recreated activity
        // shows the last known state before any observer fires.
        groupDetailTabBinding.infoAbtPartitionModel =
            groupDetailViewModel.infoAbtPartitionModel.value
        groupDetailTabBinding.partitionPrivilegeOfUserModel =
            groupDetailViewModel.partitionPrivilegeOfUserModel.value
        groupDetailTabBinding.partitionStreamsModel =
            groupDetailViewModel.partitionStreamsModel.value
        groupDetailTabBinding.isLoading = groupDetailViewModel.isLoading().value
        groupDetailTabBinding.partitionId = groupDetailViewModel.partitionId
        if (groupDetailViewModel.groupTabsModel.value != null) {
            groupDetailTabBinding.tabgrouplist = groupDetailViewModel.groupTabsModel.value!!.tabs
        }
        groupDetailViewModel.canshowRequest.observe(this) { canshowRequest ->
            groupDetailTabBinding.canshowRequest = canshowRequest
        }

        groupDetailViewModel.isLoading().observe(this) { isNodata ->
            groupDetailTabBinding.isLoading = isNodata
        }
        groupDetailViewModel.infoAbtPartitionModel.observe(this) { model ->
            groupDetailViewModel.isAdmin = model.isAdmin ?: false
            invalidateOptionsMenu()

            // Only update if the current UI state is different from what we want to show
            if (groupDetailTabBinding.isAdmin == null || groupDetailTabBinding.isAdmin!! xor groupDetailViewModel.isAdmin!!) {
                groupDetailTabBinding.isAdmin = groupDetailViewModel.isAdmin!!
            }
            groupDetailTabBinding.infoAbtPartitionModel = model
        }
        groupDetailViewModel.partitionPrivilegeOfUserModel.observe(this) { model ->
            groupDetailTabBinding.partitionPrivilegeOfUserModel = model

            // Without permission info the action buttons keep their current visibility.
            if (model.permissionInfo == null) {
                return@observe
            }

            // A null flag counts as false, so the question, status and poll buttons stay only when
            // posting is explicitly allowed.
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
            // Runs after the hiding above so it sees the final visibility of every button.
            canFabVisible()
        }
        groupDetailViewModel.isRequested().observe(this) { isrequested ->
            groupDetailTabBinding.isRequested = isrequested
        }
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
                if (streamModel.partition != null) {
                    // For a private group that needs a join request, only the request sheet is
                    // shown and the normal tab setup below is skipped. Status 1 and 3 both mark
                    // the group as requested; status 2 clears it.
                    if (streamModel.canShowPrivateRequestJoin == true) {
                        PrivateGroupJoinRequestFragment.newInstance(
                            streamModel.partition!!
                        ) { status ->
                            if (status == 1) {
                                groupDetailViewModel.isRequested().value = true
                                groupDetailViewModel.canshowRequest.value = true
                            } else if (status == 2) {
                                groupDetailViewModel.isRequested().value = false
                                groupDetailViewModel.canshowRequest.value = false
                            } else if (status == 3) {
                                groupDetailViewModel.isRequested().value = true
                                groupDetailViewModel.canshowRequest.value = true
                            }
                        }.show(supportFragmentManager, "request_fragment")
                    } else {

                        groupDetailTabBinding.blankStateLayout.blankStateLayout.visibility =
                            View.GONE
                        groupDetailTabBinding.tabs.visibility = View.VISIBLE
                        groupDetailViewModel.isRequested().value =
                            streamModel.partition!!.isRequested
                        // Compares against the model still bound from the previous emission, which
                        // is replaced only further down, so this check must stay before that
                        // assignment. A bound join flag that is true, or a changed description or
                        // name, marks the group as changed.
                        if (groupDetailTabBinding.partitionStreamsModel != null && groupDetailTabBinding.partitionStreamsModel!!.partition != null && ((groupDetailTabBinding.partitionStreamsModel!!.partition!!.isJoined ?: (streamModel.partition?.isJoined == true)) || groupDetailTabBinding.partitionStreamsModel!!.partition!!.desc != streamModel.partition!!.desc || groupDetailTabBinding.partitionStreamsModel!!.partition!!.name != streamModel.partition!!.name)) {
                            isChanged = true
                        }
                        if (groupDetailTabBinding.isAdmin == null || groupDetailTabBinding.isAdmin!!.xor(groupDetailViewModel.isAdmin!!)) {
                            groupDetailTabBinding.isAdmin = groupDetailViewModel.isAdmin!!
                        }
                        // The request option shows only to non-members, and only when a public or
                        // private request is possible or one is already pending.
                        groupDetailTabBinding.canshowRequest =
                            groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isJoined != true && (groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isRequestPublic == true || groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isRequestPrivate == true || groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isRequested == true)
                        // When the screen was opened without a partition id, the id and name come
                        // from this response and the dependent loads start here. Once the id is
                        // stored it is no longer empty, so later emissions do not start them
                        // again.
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
                        // Opened from group creation: the new group is written into the stored
                        // group list.
                        if (!StringUtils.isEmpty(activityType) && activityType.equals(
                                "addGroup",
                                true
                            )
                        ) {
                            val json = Gson().toJson(groupListModel)
                            if (!StringUtils.isEmpty(json)) {
                                CommonUtils.insertNewGroup(JSONObject(json))
                            }
                        }
                    }
                }
            }
            if (streamModel.partition != null) {
                // The comparison is case-sensitive (ignoreCase false), so a logo differing only in
                // case is rebound.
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
                // The member count falls back from group members to scope members to 0; for
                // example, null and 12 gives 12.
                if (groupDetailTabBinding.membersCount == null || groupDetailTabBinding.membersCount != (streamModel.partition?.groupMembersCount
                        ?: streamModel.partition?.scopeMembersCount ?: 0)
                ) {
                    groupDetailTabBinding.membersCount =
                        streamModel.partition?.groupMembersCount
                            ?: streamModel.partition?.scopeMembersCount ?: 0
                } else {
                    // When the count is unchanged the model is still rebound and the menu
                    // refreshed; the early return only skips the identical lines below.
                    groupDetailTabBinding.partitionStreamsModel = streamModel
                    invalidateOptionsMenu()
                    return@observe
                }
            }
            groupDetailTabBinding.partitionStreamsModel = streamModel
            invalidateOptionsMenu()
        }
        groupDetailViewModel.groupTabs.observe(this) { tabs ->
            groupDetailTabBinding.tabgrouplist = tabs
        }

        groupDetailViewModel.groupTabsModel.observe(this) { model ->
            val feedsTab = TabGroupModel()
            feedsTab.appname = "FEED"
            feedsTab.status = "ACTIVE"
            feedsTab.name = getString(R.string.feeds_small)
            if (model.tabs != null) {
                model.tabs!!.add(0, feedsTab)
            } else {
                model.tabs = ArrayList()
                model.tabs!!.add(feedsTab)
            }
            if (model != null) {
                val listToDisplay = model.tabs
                groupDetailTabBinding.tabgrouplist = listToDisplay
                groupDetailViewModel.groupTabsModel.value?.tabs = listToDisplay
                // Board entries are built only when exactly one TASK tab exists. That tab's board
                // list, and each board's name and id, must be non-null.
                val boardTabs = listToDisplay?.filter {
                    it.appname == "TASK"
                }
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

        groupDetailViewModel.infoAbtPartitionModel.observe(this) { model ->
            groupDetailTabBinding.infoAbtPartitionModel = model
        }

        // The page switch is animated.
        groupDetailViewModel.onPageChange.observe(this){
            groupDetailTabBinding.viewPager.setCurrentItem(it, true)
        }

        // Without a partition id, the partition is resolved from the item id before loading the group data
        if (partitionId.isEmpty() && itemID.isNotNullorEmpty()) {
            LoggerUtil.Logger("partitionId=itemID",itemID)
            groupDetailViewModel.callPartitionStreamsApi(this, itemID, callback = {
                this.partitionId = it!!
                LoggerUtil.Logger("partitionId=inside",it)
                if (groupDetailViewModel.groupDetailPagerAdapter != null) {
                    LoggerUtil.Logger("partitionId=inside_update",partitionId)
                    groupDetailViewModel.groupDetailPagerAdapter?.updatePartitionId(it)
                }
                withFeedMainFragment { fragment ->
                    fragment.setPartitionInTab(it)
                }
                groupDetailViewModel.callGetGroupTabsAPI(this)
                groupDetailViewModel.callGroupMembersAPI(this)
                groupDetailViewModel.callInfoAbtPartitionAPI(this)
                groupDetailViewModel.callpartitionPrivilegeOfUserAPI(this)
            })

        } else {
            LoggerUtil.Logger("partitionId=partition_id",partitionId)
            // The id is already known here, so an empty item id and no callback are passed, and
            // every load starts at once.
            groupDetailViewModel.callPartitionStreamsApi(this, "", null)
            groupDetailViewModel.callGetGroupTabsAPI(this)
            groupDetailViewModel.callGroupMembersAPI(this)
            groupDetailViewModel.callInfoAbtPartitionAPI(this)
            groupDetailViewModel.callpartitionPrivilegeOfUserAPI(this)
        }

    }

}
