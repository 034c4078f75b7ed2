/*
 * Holds the group list and its loading, empty and error flags as LiveData, and handles the list's
 * clicks that are bound from layouts. Each click handler reads the tapped row's
 * RecyclerView.ViewHolder from the view's tag and uses its bindingAdapterPosition to find the
 * group. Join, leave, request and cancel actions send Retrofit calls, change the matching item in
 * place, reassign the list to notify observers and report to the click listener. Lists load from
 * stored JSON first and fall back to the network. Set the listener, the launcher and the adapter
 * before clicks arrive, because with any of them null the matching toast, update or screen launch
 * does not happen.
 */
package com.zoho.zohopulse.main.groups

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.groups.create.CreateGroupActivity
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.CancelGroupJoinRequest
import com.zoho.zohopulse.volley.GroupsListMainModel
import com.zoho.zohopulse.volley.JoinGroupParser
import com.zoho.zohopulse.volley.LeaveGroupParser
import com.zoho.zohopulse.volley.RequestToJoinGroupModel
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class GroupListViewModel: ConnectBaseViewModel() {
    /**
     * Created once, when the view model is built; every request below passes AppController's
     * current scope id as its first argument.
     */
    val apiInterface: ApiInterface = APIClient.getRetrofit().create<ApiInterface>(ApiInterface::class.java)
    /**
     * Observers redraw from this list. Handlers change items in place and then assign the same
     * list back, because assigning is what notifies observers.
     */
    val groupsArrayList = MutableLiveData<ArrayList<PartitionMainModel>?>()
    /**
     * Cleared in both API callbacks and set nowhere else in this class.
     */
    val isRefresh = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    /**
     * Set together with isError by every outcome of callGroupListApi; the cache path sets only
     * isEmpty.
     */
    val isEmpty = MutableLiveData<Boolean>()
    /**
     * Written on a "failure" result or a network failure only, so other error paths leave the
     * earlier text in place.
     */
    val reason = MutableLiveData<String>()
    val isError = MutableLiveData<Boolean>()

    /**
     * Read only by openGroupDetailViewOnClick to resolve top-level and nested items. When it is
     * null, every bounds check there compares against 0 and no group is picked.
     */
    var adapter: GroupListAdapter? = null
    private var groupItemClickListener: GroupListAdapter.OnGroupListItemClickListener? = null
    private var groupDetailLauncher: ActivityResultLauncher<Intent>? = null

    fun setGroupItemClickListener(listener: GroupListAdapter.OnGroupListItemClickListener) {
        groupItemClickListener = listener
    }

    fun setGroupDetailLauncher(launcher: ActivityResultLauncher<Intent>?) {
        groupDetailLauncher = launcher
    }

    /**
     * Toggles isCollapsed for the tapped category. Nothing happens unless 0 <= position < size:
     * with 3 items, position 3 or NO_POSITION (-1) is ignored.
     */
    fun onCategoryClick(v: View?) {
        if (v != null && v.tag is RecyclerView.ViewHolder) {
            val holder = v.tag as RecyclerView.ViewHolder
            if (groupsArrayList.value?.size?: 0 > holder.bindingAdapterPosition && holder.bindingAdapterPosition >= 0) {
                // ?.not() keeps a null isCollapsed as null, so only a set true/false value flips.
                groupsArrayList.value?.get(holder.bindingAdapterPosition)?.isCollapsed = groupsArrayList.value?.get(holder.bindingAdapterPosition)?.isCollapsed?.not()
                // Reassigning the same instance is what makes observers redraw after the in-place
                // toggle.
                groupsArrayList.value?.let {
                    groupsArrayList.value = it
                }
            }
        }
    }

    /**
     * The created group comes back through groupDetailLauncher's result. Any exception while
     * building or launching the intent is logged and not rethrown.
     */
    fun onCreateGroupClick(v: View?) {
        try {
            val intent = Intent(v?.context, CreateGroupActivity::class.java)
            intent.putExtra("activity_type", "addGroup")
            groupDetailLauncher?.launch(intent)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Resolves the tapped group, tells the click listener, then opens GroupDetailTabActivity
     * through the launcher. Both steps run even when no group could be resolved.
     */
    fun openGroupDetailViewOnClick(v: View?) {
        if (v != null && v.tag is RecyclerView.ViewHolder) {
            val holder = v.tag as RecyclerView.ViewHolder
            var parentPosition = -1
            var parent: GroupListAdapter.CategoryItemHolder? = null
            var listType = ""
            // Items inside a category carry the category's holder under parent_position
            if (v.getTag(R.id.parent_position) != null && v.getTag(R.id.parent_position) is GroupListAdapter.CategoryItemHolder) {
                // The category holder's own position gives parentPosition, and the child holder's
                // position indexes that category's subPartition. Example: category at 2 and item
                // at 1 pick groupList[2].subPartition[1].
                parent = v.getTag(R.id.parent_position) as GroupListAdapter.CategoryItemHolder?
                parentPosition = parent?.bindingAdapterPosition!!
            }
            if (v.getTag(R.id.item_list_type) != null) {
                listType = v.getTag(R.id.item_list_type) as String
            }
            // Skips taps on holders that are detached or being removed, whose position is
            // NO_POSITION (-1).
            if (holder.bindingAdapterPosition >= 0) {
                // Stays an empty model when the indices fall outside the adapter's lists, so the
                // listener and the intent get a group with no resolved fields.
                var group: PartitionMainModel = PartitionMainModel()
                // A valid parent index means a nested item. Otherwise the holder position is read
                // as a top-level index into groupList.
                if (parentPosition >= 0 && parentPosition < (adapter?.groupList?.size
                        ?: 0)
                ) {
                    if (holder.bindingAdapterPosition < (adapter?.groupList
                            ?.get(parentPosition)?.subPartition?.size
                            ?: 0)
                    ) {
                        group =
                            adapter?.groupList?.get(parentPosition)?.subPartition?.get(
                                holder.bindingAdapterPosition
                            )!!
                    }
                } else if (holder.bindingAdapterPosition < (adapter?.groupList?.size
                        ?: 0)
                ) {
                    group = adapter?.groupList?.get(holder.bindingAdapterPosition)!!
                }
                // The listener gets the resolved enum, or USER_GROUP_WITH_CATEGORY when the tag's
                // string does not map to a type. parentPosition stays -1 for top-level items.
                groupItemClickListener?.onGroupItemClick(
                    group,
                    holder.bindingAdapterPosition,
                    StringConstants.GroupListType.valueOfType(listType)
                        ?: StringConstants.GroupListType.USER_GROUP_WITH_CATEGORY,
                    parentPosition
                )
                // The raw listType string goes in the intent, not the resolved enum, along with
                // both positions, so the result handler can find the same item again.
                val intent = Intent(v.context, GroupDetailTabActivity::class.java)
                intent.putExtra("position", holder.bindingAdapterPosition)
                intent.putExtra("parentPosition", parentPosition)
                intent.putExtra("listType", listType)
                intent.putExtra("partitionstreamId", group.id)
                intent.putExtra("partitionstream", group.name)
                groupDetailLauncher?.launch(intent)
            }
        }
    }

    /**
     * Picks one of four calls from the group's flags. If canRequestToJoin is set and either
     * request flag is true, it cancels when isRequested and requests otherwise. Else it leaves
     * when isJoined and joins in every other case.
     */
    fun onJoinClicked(view: View?) {
        if (view != null && view.tag is RecyclerView.ViewHolder) {
            val holder = view.tag as RecyclerView.ViewHolder
            // The type tag may hold either the enum or its string form. Anything else keeps
            // USER_GROUP, which is then passed to onGroupItemUpdate.
            var listType: StringConstants.GroupListType = StringConstants.GroupListType.USER_GROUP
            if (view.getTag(R.id.item_list_type) is StringConstants.GroupListType) {
                listType = view.getTag(R.id.item_list_type) as StringConstants.GroupListType
            } else if (view.getTag(R.id.item_list_type) is String) {
                listType = StringConstants.GroupListType.valueOfType(view.getTag(R.id.item_list_type).toString())
            }

            // The button is disabled for the request in flight to block repeated taps. Each of the
            // callbacks here enables it again.
            view?.isEnabled = false
            // getOrNull turns an out-of-range or NO_POSITION index into a null id, and a null id
            // skips all four calls.
            val groupId = groupsArrayList.value?.getOrNull((holder as RecyclerView.ViewHolder).bindingAdapterPosition)?.id
            if (groupId != null) {
                if (groupsArrayList.value?.get(holder.bindingAdapterPosition)?.canRequestToJoin == true && (groupsArrayList.value?.get(holder.bindingAdapterPosition)?.isRequestPublic == true || groupsArrayList.value?.get(holder.bindingAdapterPosition)?.isRequestPrivate == true)) {
                    if (groupsArrayList.value?.get(holder.bindingAdapterPosition)?.isRequested == true) {
                        val call: Call<CancelGroupJoinRequest> = apiInterface.getCancelGroupJoinRequest(
                            AppController.getInstance().currentScopeId, groupsArrayList.value!!.get(holder.bindingAdapterPosition)!!.id!!
                        )
                        // Retrofit on Android runs these callbacks on the main thread, which
                        // setting LiveData values directly requires.
                        call.enqueue(object : Callback<CancelGroupJoinRequest?> {
                            override fun onResponse(
                                call: Call<CancelGroupJoinRequest?>, response: Response<CancelGroupJoinRequest?>
                            ) {
                                // Re-enabled before the response is examined, so every outcome
                                // gives the button back.
                                view.isEnabled = true
                                if (response.isSuccessful) {
                                    if(response.body() != null) {
                                        // Only "success" and "failure" are handled. Any other
                                        // result, or a null result, re-enables the button without
                                        // a toast.
                                        if (response.body()!!.cancelGroupJoinRequest!!.result != null && response.body()!!.cancelGroupJoinRequest!!.result == "success") {
                                            groupItemClickListener?.onShowToast(view.context.getString(R.string.request_cancel_message))
                                            val updatedList = groupsArrayList.value
                                            // The position is read again when the response
                                            // arrives. The row may have been recycled or removed
                                            // by then, which gives -1 and skips the update.
                                            if (holder.bindingAdapterPosition >= 0) {
                                                // Only the pending-request flag changes. The stored
                                                // groups list is not rewritten for request or
                                                // cancel, unlike join and leave.
                                                updatedList?.get(holder.bindingAdapterPosition)!!.isRequested = false
                                                groupsArrayList.value = updatedList
                                                // The last argument is null here, as in every update
                                                // call in this class.
                                                groupItemClickListener?.onGroupItemUpdate(
                                                    updatedList?.get(holder.bindingAdapterPosition)!!,
                                                    holder.bindingAdapterPosition,
                                                    listType, null
                                                )
                                            }
                                        } else if (response.body()!!.cancelGroupJoinRequest!!.result != null && response.body()!!.cancelGroupJoinRequest!!.result == "failure") {
                                            // Shows the server's reason when one is present,
                                            // otherwise the generic error text.
                                            val msg: String = response.body()!!.cancelGroupJoinRequest!!.reason?:view.context.getString(R.string.something_went_wrong)
                                            groupItemClickListener?.onShowToast(msg)
                                        }
                                    } else {
                                        groupItemClickListener?.onShowToast(view.context.getString(R.string.something_went_wrong))
                                    }
                                } else {
                                    groupItemClickListener?.onShowToast(view.context.getString(R.string.something_went_wrong))
                                }

                            }

                            // Network or parsing failures: the button is enabled again, a generic
                            // toast is shown and the throwable is logged.
                            override fun onFailure(call: Call<CancelGroupJoinRequest?>, t: Throwable) {
                                view.isEnabled = true
                                groupItemClickListener?.onShowToast(view.context.getString(R.string.something_went_wrong))
                                PrintStackTrack.printStackTrack(t)
                            }
                        })
                    } else {
                        // Same flow as the cancel branch, but success sets isRequested to true and
                        // shows the request-sent message.
                        val callRequest: Call<RequestToJoinGroupModel> = apiInterface.getRequestToJoinGroup(
                            AppController.getInstance().currentScopeId, groupsArrayList.value!!.get(holder.bindingAdapterPosition
                        )!!.id!!
                        )
                        callRequest.enqueue(object : Callback<RequestToJoinGroupModel?> {
                            override fun onResponse(call: Call<RequestToJoinGroupModel?>, response: Response<RequestToJoinGroupModel?>) {
                                view.isEnabled = true
                                if (response.isSuccessful) {
                                    if(response.body() != null) {
                                        if (response.body()!!.requestToJoinGroup!!.result != null && response.body()!!.requestToJoinGroup!!.result == "success") {
                                            groupItemClickListener?.onShowToast(view.context.getString(R.string.request_to_join_message))
                                            val updatedList = groupsArrayList.value
                                            if (holder.bindingAdapterPosition >= 0) {
                                                // Marks the request as pending, so the next tap on
                                                // this button goes down the cancel branch.
                                                updatedList?.get(holder.bindingAdapterPosition)!!.isRequested = true
                                                groupsArrayList.value = updatedList
                                                groupItemClickListener?.onGroupItemUpdate(
                                                    updatedList?.get(holder.bindingAdapterPosition)!!,
                                                    holder.bindingAdapterPosition,
                                                    listType, null
                                                )
                                            }
                                        } else if (response.body()!!
                                                .requestToJoinGroup!!
                                                .result != null && response.body()!!.requestToJoinGroup!!
                                                .result == "failure"
                                        ) {
                                            val msg: String = response.body()!!.requestToJoinGroup!!.reason?:view.context.getString(R.string.something_went_wrong)
                                            groupItemClickListener?.onShowToast(msg)
                                        }
                                    } else {
                                        groupItemClickListener?.onShowToast(view.context.getString(R.string.something_went_wrong))
                                    }
                                } else {
                                    groupItemClickListener?.onShowToast(view.context.getString(R.string.something_went_wrong))
                                }
                            }

                            override fun onFailure(call: Call<RequestToJoinGroupModel?>, t: Throwable) {
                                view.isEnabled = true
                                groupItemClickListener?.onShowToast(view.context.getString(R.string.something_went_wrong))
                                PrintStackTrack.printStackTrack(t)
                            }
                        })
                    }
                }else if (groupsArrayList.value?.get(holder.bindingAdapterPosition)?.isJoined == true) {
                    // Taken when the group has no open join request but the user is already a
                    // member.
                    val leaveGroupParserCall: Call<LeaveGroupParser?> = apiInterface.leaveGroupApi(
                        AppController.getInstance().currentScopeId, groupsArrayList.value!!.get(holder.bindingAdapterPosition)!!.id!!
                    )
                    leaveGroupParserCall.enqueue(object : Callback<LeaveGroupParser?> {
                        override fun onResponse(call: Call<LeaveGroupParser?>, response: Response<LeaveGroupParser?>) {
                            view.isEnabled = true
                            if (response.isSuccessful) {
                                if(response.body() != null) {
                                    // Uses safe calls here, so a body without leaveGroup falls to
                                    // the next check instead of failing on this line.
                                    if (response.body()?.leaveGroup?.result !=  null && response.body()!!.leaveGroup!!.result == "success") {
                                        groupItemClickListener?.onShowToast(view.context.getString(R.string.leave_group_success_message))
                                        val updatedList = groupsArrayList.value
                                        if (holder.bindingAdapterPosition >= 0) {
                                            // Clears membership locally, so the next tap on this
                                            // button sends a join.
                                            updatedList?.get(holder.bindingAdapterPosition)!!.isJoined = false
                                            groupsArrayList.value = updatedList
                                            // The changed group is serialized with Gson and passed
                                            // to CommonUtils.updateAllGroupsListFromPrefs, which
                                            // keeps the stored copy used by callGroupListFromPrefs
                                            // in step with the new isJoined value.
                                            CommonUtils.updateAllGroupsListFromPrefs(JSONObject(
                                                Gson().toJson(groupsArrayList.value?.get(holder.bindingAdapterPosition))
                                            ))
                                            groupItemClickListener?.onGroupItemUpdate(
                                                updatedList?.get(holder.bindingAdapterPosition)!!,
                                                holder.bindingAdapterPosition,
                                                listType, null
                                            )
                                        }
                                    } else if (response.body()!!.leaveGroup!!.result != null && response.body()!!.leaveGroup!!.result == "failure") {
                                        val msg: String = response.body()!!.leaveGroup!!.reason?:view.context.getString(R.string.something_went_wrong)
                                        groupItemClickListener?.onShowToast(msg)
                                    } else if (response.body()!!.leaveGroup!!.assignAdmin != null && response.body()!!.leaveGroup!!.assignAdmin == true) {
                                        val msg: String = response.body()!!.leaveGroup!!.reason?:view.context.getString(R.string.assign_admin_for_group_message)
                                        groupItemClickListener?.onShowToast(msg)
                                    }
                                } else {
                                    // A successful response with no body shows the assign-admin
                                    // message here, where the other three calls show the generic
                                    // error.
                                    groupItemClickListener?.onShowToast(view.context.getString(R.string.assign_admin_for_group_message))
                                }
                            } else
                                groupItemClickListener?.onShowToast(view.context.getString(R.string.something_went_wrong))
                        }

                        override fun onFailure(call: Call<LeaveGroupParser?>, t: Throwable) {
                            view.isEnabled = true
                            groupItemClickListener?.onShowToast(view.context.getString(R.string.something_went_wrong))
                            PrintStackTrack.printStackTrack(t)
                        }
                    })
                } else {
                    // Last case: the group needs no request and the user is not a member, so a
                    // direct join is sent.
                    val joinGroupParserCall: Call<JoinGroupParser> = apiInterface.joinGroupApi(
                        AppController.getInstance().currentScopeId, groupsArrayList.value!!.get(
                        holder.bindingAdapterPosition
                    )!!.id!!
                    )
                    joinGroupParserCall.enqueue(object : Callback<JoinGroupParser?> {
                        override fun onResponse(call: Call<JoinGroupParser?>, response: Response<JoinGroupParser?>) {
                            view.isEnabled = true
                            if (response.isSuccessful) {
                                if(response.body() != null) {
                                    if (response.body()!!.joinGroup!!.result != null && response.body()!!.joinGroup!!.result == "success") {
                                        groupItemClickListener?.onShowToast(view.context.getString(R.string.join_group_success_message))
                                        val updatedList = groupsArrayList.value
                                        if (holder.bindingAdapterPosition >= 0) {
                                            // Marks the group as joined, so the next tap on this
                                            // button sends a leave.
                                            updatedList?.get(holder.bindingAdapterPosition)!!.isJoined = true
                                            groupsArrayList.value = updatedList
                                            // Same stored-list update as after leaving, so cached
                                            // lists show the new membership.
                                            CommonUtils.updateAllGroupsListFromPrefs(JSONObject(
                                                Gson().toJson(groupsArrayList.value?.get(holder.bindingAdapterPosition))
                                            ))

                                            groupItemClickListener?.onGroupItemUpdate(
                                                updatedList?.get(holder.bindingAdapterPosition)!!,
                                                holder.bindingAdapterPosition,
                                                listType, null
                                            )
                                        }
                                    } else if (response.body()!!.joinGroup!!.result != null && response.body()!!.joinGroup!!.result == "failure") {
                                        val msg: String = response.body()!!.joinGroup!!.reason?:view.context.getString(R.string.something_went_wrong)
                                        groupItemClickListener?.onShowToast(msg)
                                    }
                                } else {
                                    groupItemClickListener?.onShowToast(view.context.getString(R.string.something_went_wrong))
                                }

                            } else
                                groupItemClickListener?.onShowToast(view.context.getString(R.string.something_went_wrong))
                        }

                        override fun onFailure(call: Call<JoinGroupParser?>, t: Throwable) {
                            view.isEnabled = true
                            groupItemClickListener?.onShowToast(view.context.getString(R.string.something_went_wrong))
                            PrintStackTrack.printStackTrack(t)
                        }
                    })
                }
            }
        }
    }

    /**
     * Reads the cached list for USER_GROUP, USER_GROUP_WITH_CATEGORY (the two differ only by the
     * flag passed to CommonUtils) and PUBLIC_GROUP. A cache that is empty or missing falls back to
     * callGroupListApi with the same sort arguments.
     */
    fun callGroupListFromPrefs(
        context: Context, listType: StringConstants.GroupListType,
        isAscSort: Boolean?,
        sort: String?
    ) {
        try {
            var jsonArray = JSONArray()
            when (listType) {
                StringConstants.GroupListType.USER_GROUP -> jsonArray = CommonUtils.getUserGroupsFromPrefs(false)
                StringConstants.GroupListType.USER_GROUP_WITH_CATEGORY -> jsonArray = CommonUtils.getUserGroupsFromPrefs(true)
                StringConstants.GroupListType.PUBLIC_GROUP -> jsonArray = CommonUtils.getPublicGroupsFromPrefs()
                else -> callGroupListApi(context, listType, isAscSort, sort)
            }
            // A cache hit clears isLoading and isEmpty but leaves isRefresh, isError and reason as
            // they were.
            if (jsonArray.length() > 0) {
                isLoading.value = false
                isEmpty.value = false
                // A TypeToken carries the generic ArrayList element type, which Gson cannot get
                // from a plain class at runtime.
                val type = object : TypeToken<ArrayList<PartitionMainModel?>>() {}.type
                groupsArrayList.value = Gson().fromJson(jsonArray.toString(), type)
            } else {
                callGroupListApi(context, listType, isAscSort, sort)
            }
        } catch (e: Exception) {
            // A JSON or Gson parse error is logged, and the list and flags stay as they were.
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun callGroupListApi(
        context: Context, listType: StringConstants.GroupListType,
        isAscSort: Boolean?,
        sort: String?
    ) {
        // These four types make no request here and leave every flag untouched, so a caller that
        // set isLoading must clear it itself.
        if (listType == StringConstants.GroupListType.ACTIVE_GROUPS ||
            listType == StringConstants.GroupListType.MOST_POPULATED_GROUPS ||
            listType == StringConstants.GroupListType.POPULAR_GROUPS ||
            listType == StringConstants.GroupListType.RECENT_GROUPS
        ) {
            return
        }
        // The sort string becomes a boolean that is true only for "recent". Example: "recent"
        // gives true and "name" gives false. A null sort gives false for public groups but stays
        // null for user groups.
        val call = when (listType) {
            StringConstants.GroupListType.PUBLIC_GROUP -> apiInterface.getPublicGroups(
                AppController.getInstance().currentScopeId, isAscSort, sort == "recent"
            )
            else -> apiInterface.getUserGroups(
                AppController.getInstance().currentScopeId, isAscSort,
                when(sort) {
                    null -> null
                    else -> sort == "recent"
                }
            )
        }
        call.enqueue(object : Callback<GroupsListMainModel?> {
            override fun onResponse(call: Call<GroupsListMainModel?>, response: Response<GroupsListMainModel?>) {
                // Both spinners are cleared first, whatever the response holds.
                isRefresh.value = false
                isLoading.value = false
                if (response.body() != null) {
                    // The list is assigned before it is checked, so a response without groups
                    // replaces the current list with null.
                    groupsArrayList?.value = response.body()!!.groupsInnerModel.groups
                    // A non-empty list shows content, and reason keeps whatever it held before.
                    if (response.body()!!.groupsInnerModel.groups != null && response.body()!!.groupsInnerModel.groups!!.size > 0) {
                        isEmpty.value = false
                        isError.value = false
                    } else if (response.body()!!.groupsInnerModel.result != null && response.body()!!.groupsInnerModel.result == "failure") {
                        isEmpty.value = true
                        isError.value = true
                        reason.value = response.body()!!.groupsInnerModel.reason?:context.getString(R.string.something_went_wrong)
                    } else {
                        // A valid empty result shows the empty state with no error.
                        isEmpty.value = true
                        isError.value = false
                    }
                } else {
                    // A missing body, such as on an HTTP error, marks empty and error but does not
                    // set reason.
                    isEmpty.value = true
                    isError.value = true
                }
            }

            // A network failure sets every flag to the error state and uses the generic error text
            // as the reason.
            override fun onFailure(call: Call<GroupsListMainModel?>, t: Throwable) {
                isRefresh.value = false
                isLoading.value = false
                isEmpty.value = true
                isError.value = true
                reason.value = context.getString(R.string.something_went_wrong)
            }
        })
    }
}
