package com.zoho.zohopulse.main.groups

import android.graphics.Color
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.databinding.ActivityGroupDetailTabBinding
import com.zoho.zohopulse.databinding.PostListLayoutBinding
import com.zoho.zohopulse.main.model.PartitionPrivilegeOfUserModel
import java.util.Calendar

class GroupDetailTabActivity : ParentActivity() {
    lateinit var fabMainRl: RelativeLayout
    lateinit var groupDetailViewModel: GroupDetailViewModel
    private lateinit var postListLayoutBinding: PostListLayoutBinding
    lateinit var groupDetailTabBinding: ActivityGroupDetailTabBinding

    lateinit var fabMenuLayout: LinearLayout
    /**
     * Returning false leaves the touch unconsumed, so it still reaches the views underneath. Every
     * touch on the backdrop collapses the quick-create buttons and hides the menu layout.
     */
    var fabMainRlTouchLis: View.OnTouchListener = View.OnTouchListener { _, _ ->
        onQuickFabClosed()
        fabMenuLayout.visibility = View.GONE
        false
    }
    /**
     * The layout is made visible before toggling, so the menu opens inside a shown container.
     * Passing false toggles without animation.
     */
    var floatingMenuMainClickLis: View.OnClickListener = View.OnClickListener {
        fabMenuLayout.visibility = View.VISIBLE
        fabMenu.toggle(false)
    }



    lateinit var fabMenu: FloatingActionMenu
    lateinit var announcementFab: FloatingActionButton
    lateinit var questionFab: FloatingActionButton
    lateinit var taskFab: FloatingActionButton
    lateinit var eventFab: FloatingActionButton
    lateinit var pollFab: FloatingActionButton
    lateinit var statusFab: FloatingActionButton
    lateinit var ideaFab: FloatingActionButton
    lateinit var socialFab: FloatingActionButton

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


    /**
     * A null privilege emission is ignored, so the FAB and join state stay as they were.
     */
    private var partitionPrivelegeObserver = Observer<PartitionPrivilegeOfUserModel?> { partitionPrivelegeOfUsers ->
        if (partitionPrivelegeOfUsers == null) {
            return@Observer
        }
        // A fresh LiveData instance is assigned here. Anything observing the previous instance
        // gets no further values from this path.
        groupDetailViewModel.partitionPrivilegeOfUserModel =
            MutableLiveData<PartitionPrivilegeOfUserModel>()
        groupDetailViewModel.partitionPrivilegeOfUserModel.value = partitionPrivelegeOfUsers
        // The privilege is stored for this group only when none is stored yet, so the first stored
        // value is kept on later emissions.
        val privilegeModel: PartitionPrivilegeOfUserModel? = Utils.getPrivilegeModel(this@GroupDetailTabActivity, groupInfoId)
        if (privilegeModel == null) {
            Utils.setPrivilegeModel(this@GroupDetailTabActivity, groupInfoId, partitionPrivelegeOfUsers)
        }
        val canAddEditGroup = groupDetailViewModel.partitionPrivilegeOfUserModel
        // A missing permissionInfo or canAddEditGroup is handled like false and falls through to
        // the join view.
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
     * responseType 1 carries like, view and comment counts as JSON. responseType 2 carries group
     * join and last-modified data. Other types and null payloads change nothing.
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
                        // trim with `<= ' '` also strips control characters. A value made only of
                        // whitespace shows "0" with the flag false, the same as null.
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
                // The JSON string is parsed here, so a malformed payload throws from Gson inside
                // the observer.
                val groupCount: GroupCount = GsonUtils.getGsonInstance().fromJson(
                    insightGroupCountModel.likesViewsCommentsCountValues, GroupCount::class.java
                )
                if (groupCount != null) {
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
     * This must run before any FAB method, because those use the lateinit views assigned here.
     */
    private fun setViews() {
        fabMenuLayout = groupDetailTabBinding.quickCreateFab.linearFabView
        fabMainRl = groupDetailTabBinding.quickCreateFab.fabMainRl
        // The menu layout starts hidden, and the idea and social buttons start gone. Later
        // privilege checks decide what is shown.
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
        fabMainRl.setOnTouchListener(fabMainRlTouchLis)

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

    /**
     * This restores the hamburger icon and hides every quick-create button. If it runs before
     * setViews, the lateinit access throws, and the catch only logs it.
     */
    private fun onQuickFabClosed() {
        try {
            fabMenu.menuIconView.setImageResource(R.drawable.ic_appbar_hamburger)
            statusFab.hideButtonInMenu(true)
            pollFab.hideButtonInMenu(true)
            announcementFab.hideButtonInMenu(true)
            questionFab.hideButtonInMenu(true)
            // Event and task hide with false, which means no animation, unlike the other buttons.
            eventFab.hideButtonInMenu(false)
            taskFab.hideButtonInMenu(false)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * This does nothing unless both the privilege value and its permissionInfo are present.
     */
    private fun setQuickPostOptions() {
        if (groupDetailViewModel != null && groupDetailViewModel.partitionPrivilegeOfUserModel != null && groupDetailViewModel.partitionPrivilegeOfUserModel.value != null && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo != null) {
            // A null canAddPost counts as not allowed.
            if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canAddPost != null
                && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canAddPost!!
            ) {
                questionFab.showButtonInMenu(true)
                statusFab.showButtonInMenu(true)
                pollFab.showButtonInMenu(true)
                // The social button is shown only when campaigns are enabled. Otherwise it is
                // removed from layout instead of animated out.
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
                // In the no-post branch, social and idea are hidden through the menu only when
                // their feature is enabled. When it is disabled, their existing visibility is left
                // as is.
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
            // Announcement visibility is decided separately from canAddPost. A user may post
            // announcements without general post rights, or the reverse.
            if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canPostAnnouncement != null && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canPostAnnouncement!!) {
                announcementFab.showButtonInMenu(true)
            } else {
                announcementFab.hideButtonInMenu(false)
            }
        }
    }

    /**
     * The menu is visible when at least one of canAddPost, canCreateEvent, canCreateTask or
     * canPostAnnouncement is true. A null permission counts as false.
     */
    private fun canFabVisible() {
        // When the LiveData holder exists but has no value or permissionInfo, isFabVisible stays
        // false and the menu is hidden.
        if (groupDetailViewModel != null && groupDetailViewModel.partitionPrivilegeOfUserModel != null) {
            var isFabVisible = false
            if (groupDetailViewModel.partitionPrivilegeOfUserModel.value != null && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo != null) {
                if (groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canAddPost != null
                    && groupDetailViewModel.partitionPrivilegeOfUserModel.value!!.permissionInfo!!.canAddPost!!
                ) {
                    isFabVisible = true
                } else {
                    // Without post rights, the post buttons are set to GONE instead of just being
                    // hidden in the menu, so setQuickPostOptions alone would not bring them back.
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
            // The buttons are collapsed first, so the menu always becomes visible in its closed
            // state with the hamburger icon.
            onQuickFabClosed()
            if (isFabVisible) {
                fabMenuLayout.visibility = View.VISIBLE
            } else {
                fabMenuLayout.visibility = View.GONE
            }
        }
    }

}
