package com.zoho.zohopulse.main.groups

import android.animation.Animator
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.HomeDashboardFragment
import org.json.JSONObject

class GroupDetailTabActivity : ParentActivity() {

    lateinit var groupDetailViewModel: GroupDetailViewModel

    //region Group overflow menu 3 dot
    private lateinit var listItem : ArrayList<String>
     //endregion

    /** True while the circular reveal animation is running. */
    private var isRevealAnimating = false

    /** True only when the reveal overlay is truly open. */
    private var isRevealOpen = false

    /**
     * Set before the FAB menu is closed programmatically so its toggle listener can skip the change.
     */
    private var suppressToggleListener = false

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
            // While a reveal is running, further requests are dropped instead of queued; the flag
            // is cleared only by the animator listener or by the catch block below.
            if (isRevealAnimating) return
            // Returns early when the overlay is already in the requested state, so a repeated open
            // or close request neither restarts the animation nor flips the state flags.
            if (showOverlay == isRevealOpen) return
            // Set before the animator is created so that a second call made during setup is also
            // rejected.
            isRevealAnimating = true

            val pxDensity = resources.displayMetrics.density
            val cx = if (resources.getInteger(R.integer.fab_menu_position) == 0)
                fabMenu.right
            else
                fabMenu.left
            val cy = fabMenu.bottom
            // The reveal centre is moved inward from the FAB menu edge by 28dp plus 16dp, toward
            // the menu's side. For example, at density 3 the offset is 3*28 + 16*3 = 132 px.
            val offSetCx = if (resources.getInteger(R.integer.fab_menu_position) == 0)
                cx - (pxDensity * 28 + 16 * pxDensity).toInt()
            else
                cx + (pxDensity * 28 + 16 * pxDensity).toInt()

            // The radius is the diagonal of the FAB menu, so the circle covers the whole overlay
            // when the overlay height equals the menu height. For example, a 168 x 600 px menu
            // gives a radius of 623.
            val radius = Math.hypot(fabMenu.width.toDouble(), fabMenu.height.toDouble()).toInt()

            if (showOverlay) {
                val layoutParams = groupDetailTabBinding.quickCreateFab.linearFabView.layoutParams
                        as FrameLayout.LayoutParams
                // The overlay height is matched to the FAB menu before the reveal starts, so the
                // circle computed from the menu size fully covers it.
                layoutParams.height = fabMenu.height
                groupDetailTabBinding.quickCreateFab.linearFabView.layoutParams = layoutParams
                val anim = ViewAnimationUtils.createCircularReveal(
                        groupDetailTabBinding.quickCreateFab.linearFabView,
                        offSetCx, cy, 0f, radius.toFloat())
                anim.duration = 400L
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        isRevealAnimating = false
                        isRevealOpen = true
                    }

                    // A cancelled open still counts as open, which keeps isRevealOpen in line with
                    // the overlay, since the overlay stays VISIBLE.
                    override fun onAnimationCancel(animation: Animator) {
                        isRevealAnimating = false
                        isRevealOpen = true
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                // The view must be visible before start(), otherwise the reveal animates a view
                // that is not shown.
                groupDetailTabBinding.quickCreateFab.linearFabView.visibility = View.VISIBLE
                anim.start()
            } else {
                val anim = ViewAnimationUtils.createCircularReveal(
                        groupDetailTabBinding.quickCreateFab.linearFabView,
                        offSetCx, cy, radius.toFloat(), 0f)
                anim.duration = 600L
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        try {
                            // The overlay is hidden only after the shrinking circle finishes. On
                            // cancel it is left visible while isRevealOpen becomes false.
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
            // Clears the animating flag so that an exception during setup does not block every
            // later reveal request.
            isRevealAnimating = false
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Hides the quick-create overlay and collapses the FAB menu.
     */
    private fun closeQuickFabMenu() {
        try {
            // Hides the overlay at once, without the closing animation, and resets both reveal
            // flags so the next launchReveal(true) is not rejected.
            groupDetailTabBinding.quickCreateFab.linearFabView.visibility = View.GONE
            isRevealOpen = false
            isRevealAnimating = false
            // Must be set before close() so the toggle listener fired by that close can skip its
            // own handling.
            suppressToggleListener = true
            if (fabMenu.isOpened) fabMenu.close(true)
            onQuickFabClosed()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun showPopup() {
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
                // Admins see "settings" and other users see "group info"; both entries open the
                // same settings screen.
                if (listItem[i] == resources.getString(R.string.action_settings)
                        || listItem[i] == resources.getString(R.string.group_info)) {
                    openSettingsActivity()
                } else if (listItem[i].equals(resources.getString(R.string.add_members), ignoreCase = true)) {
                    addMemberToGroup()
                } else if (listItem[i] == resources.getString(R.string.leave_group)) {
                    showLeaveGroupDialog()
                } else if (listItem[i] == resources.getString(R.string.refresh)) {
                    val position = groupDetailTabBinding.viewPager.currentItem
                    val fragments = supportFragmentManager.fragments
                    // The fragment is taken from supportFragmentManager by the pager position.
                    // This assumes the manager's fragment list is in the same order as the pager
                    // pages.
                    val fragment = fragments[position]

                    if (fragment is HomeDashboardFragment) {
                        fragment.loadWebviewin()
                    }
                } else if (listItem[i] == resources.getString(R.string.cancel_request_to_join)) {
                    // The cancel action is triggered through the view model's listener, passing
                    // the root view as the clicked view.
                    if (groupDetailViewModel != null && groupDetailViewModel.onCancelRequestListener != null) {
                        groupDetailViewModel.onCancelRequestListener!!.onClick(groupDetailTabBinding.root)
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        })
    }

    private fun setListItemAdapter(popUpView : View, popup : PopupWindow, itemClickListener : AdapterView.OnItemClickListener) {
        try {
            // When there are no options, no popup is shown at all.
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
                // Tapping the dimmed background outside the list dismisses the popup.
                lBackGround.setOnClickListener {
                    try {
                        popup.dismiss()
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                lBackGround.animation = animZoomIn
                // The anchor location is filled in here, but the popup is still shown at 0,0 in
                // full screen, with its own list layout providing the placement.
                drawLayout.getLocationInWindow(locationOnScreen)
                popup.showAtLocation(popUpView, Gravity.NO_GRAVITY, 0, 0)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setOptionsList(): ArrayList<String> {
        val arrList = ArrayList<String>()
        try {
            if (!isPartitionNull()) {
                // Throws if isAdmin is null; the catch below then returns whatever options were
                // added so far, which may be none.
                if (groupDetailViewModel.isAdmin!!) {
                    // "Add members" is offered only for a non-empty, non-"DEFAULT" partition type
                    // whose subType is not "COMPANY_GROUP".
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

                // "Cancel request" appears only for a pending join request on a group that accepts
                // private or public requests.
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
                // Returns null when there is no pager adapter or list; the comparison below then
                // fails and no refresh entry is added.
                val model = groupDetailViewModel.getGroupDetailPagerAdapter()?.arrayList?.get(position)
                // The match is case-sensitive, so only an exact "DASHBOARD" app name shows the
                // refresh entry that reloads the dashboard web view.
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
}
