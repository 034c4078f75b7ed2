package com.zoho.zohopulse.main.groups

import android.content.Intent
import android.content.res.Configuration
import android.view.Menu
import android.view.View
import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.main.model.GroupsListModel

class GroupDetailTabActivity : ParentActivity() {
    fun smoothScrollPosition(pos: Int) {
        // Intentionally empty
    }

    lateinit var groupDetailViewModel: GroupDetailViewModel
    private var isPartitionDeleted = false
    private var isRevealOpen = false
    private var isChanged = false
    private var currentNightMode: Int = Configuration.UI_MODE_NIGHT_UNDEFINED
    private val addMembers = 997
    private var activityType: String? = null

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (menu.findItem(R.id.group_menu_settings)!= null) {
            menu.findItem(R.id.group_menu_settings)!!.setVisible(false)
        }

              return super.onPrepareOptionsMenu(menu)
    }

    private fun updateOnResult(data: Intent?) {
        try {
            withFeedMainFragment { feed ->
                if (feed.viewModel.allFeedListModel == null || feed.viewModel.allFeedListModel.value == null) {
                    feed.getFeedListFromApi()
                    return@withFeedMainFragment
                }
                val list = feed.viewModel.allFeedListModel.value!!
                // -1 marks a result without a position, and such results are ignored.
                val position: Int = data?.getIntExtra("position", -1) ?: -1
                if (position != -1) {
                    // Bounds check keeps the list access in range; with 5 items, 4 >= position
                    // admits positions 0 to 4 and anything higher yields null.
                    val allFeedListModel = if (list.size.toFloat() - 1 >= position) list[position] else null
                    if (allFeedListModel != null) {
                        feed.sendLinkPreviewModelChange(
                            data?.getParcelableExtra("feedLinkPreviewModel"),
                            data?.getStringExtra("id"),
                            data?.getStringExtra("editMessage"),
                            data?.getIntExtra("position", 0) ?: 0
                        )
                        feed.checkWhichEditEvent(data, list[position], position)
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun onDeleteStreamResult(data: Intent?) {
        try {
            withFeedMainFragment { feed ->
                feed.removeParticularPost(data?.getIntExtra("position", 0) ?: 0)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun onDeleteStream(jsonarray: org.json.JSONArray) {
        try {
            withFeedMainFragment { feed ->
                feed.removeParticularPost(jsonarray)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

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

    private fun handleCreateActivityResult(resultCode: Int, data: Intent?) {
        when (resultCode) {
            // Result codes 10, 24, 25, 42 and 43 all mean an edited post that is patched in place.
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
            109 -> try {
                onDeleteStreamResult(data)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Runs the action only when a feed fragment is found, so every result handler silently does
     * nothing while the feed tab is absent.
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

    private fun findFeedMainFragment(): FeedMainActivity? {
        return try {
            val adapter = groupDetailViewModel.groupDetailPagerAdapter ?: return null

            var feedIndex = -1
            // Only the first tab whose appname matches "FEED", ignoring case, is kept; later
            // matches are skipped because feedIndex is no longer -1.
            adapter.arrayList?.forEachIndexed { index, tab ->
                if (feedIndex == -1 && tab.appname.equals("FEED", ignoreCase = true)) {
                    feedIndex = index
                    return@forEachIndexed
                }
            }

            if (feedIndex >= 0) {
                // FragmentPagerAdapter tags each page it adds as "android:switcher:<pager
                // id>:<index>", so the feed page can be found by tag before asking the adapter to
                // build it.
                val tag = "android:switcher:${groupDetailTabBinding.viewPager.id}:$feedIndex"
                val byTag = supportFragmentManager.findFragmentByTag(tag)
                if (byTag is FeedMainActivity) return byTag

                // Falls back to the adapter when the feed page has not been attached under that
                // tag yet; instantiateItem returns the existing fragment or creates one for this
                // index.
                val instantiated = adapter.instantiateItem(groupDetailTabBinding.viewPager, feedIndex)
                if (instantiated is FeedMainActivity) return instantiated
            }

            // Last resort when no tab is named "FEED" or the lookups above return another type:
            // the first attached fragment of the feed type, or null.
            supportFragmentManager.fragments.firstOrNull { it is FeedMainActivity } as? FeedMainActivity
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
            null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 39 is handled first and returns, so a pin result never reaches the
        // group-settings checks below.
        if (requestCode == 39 && resultCode == RESULT_OK) {
            updatePinPost(data)
            return
        }

        // A deleted group ends this screen at once; the flag makes onBackPressed report the
        // deletion to the caller.
        if (requestCode == 2 && data != null && data.getBooleanExtra("isDeleted", false)) {
            isPartitionDeleted = true
            onBackPressed()
            return
        }

        // Settings results are applied only when the current user is group admin; for anyone else
        // request 2 falls through to the member check.
        if (requestCode == 2 && !isPartitionNull() && groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isAdmin != null && groupDetailViewModel.partitionStreamsModel.value!!.partition!!.isAdmin!!) {
            if (resultCode == RESULT_OK) {
                onSettingsChanges(data)
            }
            return
        }

        // The add-members screen must answer with the same code 997 as its result code; RESULT_OK
        // alone is not enough.
        if (requestCode == addMembers && resultCode == addMembers) {
            onMembersAdded(data)
        }
    }

    private fun onSettingsChanges(data: Intent?) {
        if (data != null && data.hasExtra("isChanged") && data.getBooleanExtra("isChanged", false)) {
            groupDetailViewModel.callPartitionStreamsApi(this, "", null)
            groupDetailViewModel.callInfoAbtPartitionAPI(this)
        }
    }

    private fun onMembersAdded(data: Intent?) {
        if (data != null) {
            if (data.hasExtra("userIds") && data.getStringArrayListExtra("userIds") != null) {
                val userIds: ArrayList<String> = data.getStringArrayListExtra("userIds")!!
                if (!isPartitionNull()) {
                    // The returned id list is taken as the full member list, so its size becomes
                    // the new member count.
                    groupDetailViewModel.partitionStreamsModel.value!!.partition!!.groupMembersCount = userIds.size

                    groupDetailTabBinding.setMembersCount(userIds.size)

                    if (groupDetailViewModel.groupMembersModel != null && groupDetailViewModel.groupMembersModel.value != null) {
                        if (groupDetailViewModel.groupMembersModel.value!!.usersDetails != null) {
                            // A size change means the cached members are stale and are fetched
                            // again.
                            if (groupDetailViewModel.groupMembersModel.value!!.usersDetails!!.size != userIds.size) {
                                groupDetailViewModel.callGroupMembersAPI(this)
                            } else {
                                // With equal sizes, any cached member whose id is missing from the
                                // returned list triggers a refetch; the loop does not stop after
                                // the first call, so several mismatches issue several calls.
                                for (listModel in groupDetailViewModel.groupMembersModel.value!!.usersDetails!!) {
                                    // zuid is preferred as the member id; id is used only when
                                    // zuid is null.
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

    private fun getGroupListModel(): GroupsListModel {
        var groupsListModel = GroupsListModel()
        if (groupDetailViewModel.partitionStreamsModel != null && groupDetailViewModel.partitionStreamsModel.value != null && groupDetailViewModel.partitionStreamsModel.value!!.partition != null) {
            // Copies matching fields by a JSON round trip through Gson, then overwrites the fields
            // whose names differ between the two models.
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
                // Member count prefers groupMembersCount, then scopeMembersCount, and is 0 when
                // both are null.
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
        // Returns an empty model, not null, when no partition is loaded.
        return groupsListModel
    }

    private fun isPartitionNull(): Boolean {
        return !(groupDetailViewModel.partitionStreamsModel != null && groupDetailViewModel.partitionStreamsModel.value != null && groupDetailViewModel.partitionStreamsModel.value!!.partition != null)
    }

    override fun onBackPressed() {
        // Back first closes overlays in order: the info panel, then a fragment in R.id.content,
        // then the fab menu; only after those does it leave the screen.
        if (groupDetailTabBinding.groupInfoLayout.outerLayout.getVisibility() == View.VISIBLE) {
            groupDetailTabBinding.groupInfoLayout.outerLayout.setVisibility(View.GONE)
        } else if (supportFragmentManager.findFragmentById(R.id.content) != null) {
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out).remove(supportFragmentManager.findFragmentById(R.id.content)!!).commit()
            supportFragmentManager.popBackStack()
        } else if (fabMenu.isOpened || isRevealOpen) {
            closeQuickFabMenu()
        } else if (!CommonUtils.hasAnyEntryInStack(this)) {
            CommonUtils.redirectToHome(this)
            finish()
        } else {
            val resultIntent = Intent()

            // A group payload is returned only when the partition has a non-empty id.
            if (groupDetailViewModel.partitionStreamsModel != null && groupDetailViewModel.partitionStreamsModel.value != null && groupDetailViewModel.partitionStreamsModel.value!!.partition != null && !StringUtils.isEmpty(groupDetailViewModel.partitionStreamsModel.value!!.partition!!.id)) {
                if (isPartitionDeleted) {
                    resultIntent.putExtra("isDeleted", true)
                    resultIntent.putExtra("deletedGroup", groupDetailViewModel.partitionStreamsModel.value!!.partition)
                } else if (!StringUtils.isEmpty(activityType)) {
                    if (activityType == "addGroup") {
                        resultIntent.putExtra("isNewGroup", true)
                    }
                    // activityType doubles as the result extra key, so the caller reads the group
                    // under the same name it passed in.
                    resultIntent.putExtra(activityType, groupDetailViewModel.partitionStreamsModel.value!!.partition)
                } else {
                    resultIntent.putExtra("updateGroupDetail", groupDetailViewModel.partitionStreamsModel.value!!.partition)
                }
            }

            // Position extras are echoed back so the caller can update the matching list row; -1
            // stands for an absent value.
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
            // Must follow finish() to replace the default exit animation.
            overridePendingTransition(0, R.anim.push_right_out)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the night-mode bits are compared, so other uiMode changes do not recreate the
        // screen.
        val diff = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (diff != currentNightMode) {
            currentNightMode = diff
            recreate()
        }
    }


}
