package com.zoho.zohopulse.main.groups

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.callback.CallBackString
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.databinding.ActivityGroupDetailTabBinding
import com.zoho.zohopulse.main.WidgetsActivity
import com.zoho.zohopulse.settings.ModuleSettingsActivity
import com.zoho.zohopulse.viewutils.alertdialog.ConnectSimpleAlertDialog
import com.zoho.zohopulse.volley.AppController
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class GroupDetailTabActivity : ParentActivity() {

    lateinit var groupDetailViewModel: GroupDetailViewModel
    lateinit var groupDetailTabBinding: ActivityGroupDetailTabBinding
    private var scopeId: String? = null
    private var partitionId: String = ""
    private var canShowSettings: Boolean = false

    private val addMembers = 1
    private val groupDetailClick = 2

    private var isChanged = false

    /**
     * This is the confirming action of the leave dialog, and it sends the leave request.
     */
    private val leaveGroupLis = DialogInterface.OnClickListener { _, _ -> leaveGroupAPI() }
    private val reportLinkBundle: Bundle? = null

   companion object{
       const val reqCode = 101
       const val streamsFragmentTag = "streamsFragment"
       const val aboutFragmentTag = "aboutFragment"
       const val membersFragmentTag = "membersFragment"
       const val THIS_GROUP = "this_group_"
   }

    private fun openSettingsActivity() {
        try {
            val settingIntent = Intent(this, ModuleSettingsActivity::class.java)
            settingIntent.putExtra("type", 2)
            if (groupDetailViewModel?.partitionStreamsModel?.value?.partition != null) {
                val partitionMainModel = groupDetailViewModel.partitionStreamsModel.value!!.partition!!
                settingIntent.putExtra("id",partitionMainModel.id)
                // isAdmin falls back to false when the view model cannot answer.
                settingIntent.putExtra("isAdmin", groupDetailViewModel?.isAdmin() ?: false)
                // Members can be added only to non-default groups that are not company groups
                val canAddMembers: Boolean = partitionMainModel?.let {
                    // An empty or missing type counts as not addable, because the takeIf yields
                    // null and null == true is false. An empty or missing subType is allowed,
                    // because null != true holds.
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
                // The request code is the literal 2, which is the same value as groupDetailClick.
                startActivityForResult(settingIntent, 2)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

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
                    // The list is serialized to JSON and walked again for ids, so userCount always
                    // equals the number of ids in outOfListIds.
                    for (users in groupDetailViewModel?.groupMembersModel?.value?.usersDetails!!) {
                        val userId = users.id ?: users.zuid
                        // Each member contributes its id, or its zuid when the id is null. If both
                        // are null the !! throws, the whole method drops to the catch, and the
                        // picker is never opened.
                        removeSelectableUserIdsArrayList.add(userId!!)
                    }
                    countObjectWithSelectableUserCount.put("userDetails", result)
                    countObjectWithSelectableUserCount.put("userCount", removeSelectableUserIdsArrayList.size)
                }
                // When the serialized list is empty, countObject is still sent, but as an empty
                // object with no userDetails or userCount.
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
            // Despite its name, this listener is attached to the Cancel button and only dismisses
            // the dialog. The Yes button runs leaveGroupLis.
            val positiveBtnListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            ConnectSimpleAlertDialog.showDialog(this, true, msg, getString(R.string.dialog_button_cancel).uppercase(Locale.ROOT), positiveBtnListener, getString(R.string.yes).uppercase(Locale.ROOT), leaveGroupLis)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private val leaveGroupCallback: CallBackString = object : CallBackString {
        override fun onCallBackSuccess(jsonObject: JSONObject?) {
            try {
                parseLeaveGroupResp(jsonObject!!)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

        override fun onCallBackFailure(exception: Exception, apiName: String?) {
            PrintStackTrack.printStackTrack(exception)
        }
    }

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

    private fun parseLeaveGroupResp(jsonObject: JSONObject) {
        try {
            val json = jsonObject.getJSONObject("leaveGroup")
            // Only a "result" of "success", matched case-insensitively, counts as a successful
            // leave. Any other value, or a missing key, falls through to the reason or
            // assign-admin messages.
            if (json.optString("result", "").equals("success", ignoreCase = true)) {
                // The local state changes below run only after the server confirms, so a failed
                // leave leaves the cached group list and the model untouched.
                isChanged = true
                updateAllGroupsTable()
                // The model is marked as not joined before the menu is invalidated, so the rebuilt
                // menu reflects the new membership.
                updateLeftGroupModel()
                // This runs while the activity may still be finishing, because
                // updateLeftGroupByType can call finish() for private groups.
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

    private fun updateAllGroupsTable() {
        try {
            // The cached all-groups entry is rewritten as a non-joined, non-user group. The values
            // are stored as the strings "false" to match the format kept in prefs.
            val result = CommonUtils.getEntryFromAllGroupsListPrefs(groupDetailViewModel.partitionId)
            result.put("isJoined", "false")
            result.put("isUserGroup", "false")
            CommonUtils.updateAllGroupsListFromPrefs(result)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun updateLeftGroupModel() {
        if (groupDetailViewModel?.partitionStreamsModel?.value != null) {
            if (groupDetailViewModel?.partitionStreamsModel?.value?.partition != null) {
                groupDetailViewModel.partitionStreamsModel.value?.partition?.isJoined = false
            }
        }
    }

    private fun updateLeftGroupByType() {
        try {
            groupDetailViewModel?.callGetGroupTabsAPI(this)
            // After leaving a private group the user can no longer view it, so the screen closes
            // with a result instead of reloading the stream.
            if (groupDetailViewModel?.partitionStreamsModel?.value?.partition?.isPrivate != null
                    && groupDetailViewModel?.partitionStreamsModel?.value?.partition?.isPrivate == true) {
                setResultForLeavePrivate()
                return
            }
            // For a non-private group the stream is reloaded in place with an empty second
            // argument and a null third argument.
            groupDetailViewModel?.callPartitionStreamsApi(this, "", null)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setResultForLeavePrivate() {
        try {
            val intent = Intent()
            if (groupDetailViewModel?.partitionStreamsModel?.value != null) {
                if (groupDetailViewModel?.partitionStreamsModel?.value?.partition != null) {
                    // The partition model is returned under the "isLeaveGroup" key, so the caller
                    // receives the left group itself rather than a flag.
                    intent.putExtra("isLeaveGroup", groupDetailViewModel.partitionStreamsModel?.value?.partition)
                    intent.putExtra("isChanged", isChanged)
                }
            }
            // The position, parentPosition and listType extras are echoed back only when the
            // caller supplied them, so the caller can locate the list row to update.
            if (this.intent != null && this.intent.hasExtra("position")) {
                intent.putExtra("position", this.intent.getIntExtra("position", -1))
            }
            if (this.intent != null && this.intent.hasExtra("parentPosition")) {
                intent.putExtra("parentPosition", this.intent.getIntExtra("parentPosition", -1))
            }
            if (this.intent != null && this.intent.hasExtra("listType")) {
                intent.putExtra("listType", this.intent.getStringExtra("listType"))
            }
            // The result code reuses the groupDetailClick value, 2, rather than RESULT_OK, so the
            // caller must match on 2.
            setResult(groupDetailClick, intent)
            overridePendingTransition(R.anim.activity_exit_to_right, R.anim.no_anim)
            finish()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            // Info and settings items are consumed without action while canShowSettings is false,
            // so a stale menu can't open the info layout or the settings popup.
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
                    overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim)
                    startActivity(widgetsIntent)
                }
                R.id.show_info -> groupDetailTabBinding?.groupInfoLayout?.outerLayout?.visibility = View.VISIBLE
                R.id.group_menu_settings -> showPopup()
                else -> {

                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        // After the item is handled locally, the call still falls through to the superclass, so
        // home and the other items also get the parent's default handling.
        return super.onOptionsItemSelected(item)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.group_menu, menu)
        // The info item is tinted and shown only when settings may be shown. The widgets and
        // settings items are always hidden here.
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
}
