/*
 * Holds the state of one group's detail screen: Retrofit requests load the group's info,
 * privileges, tabs, members and stream data, and each result, or a failure model built locally
 * when offline, is posted into LiveData the layout observes. Click handlers join the group, send
 * or cancel a join request, open member lists and show a popup of active tabs that opens other
 * screens or posts a page index to onPageChange. Requests need partitionId set first; the stream
 * call can use partitionUrl or an item id instead. The companion's binding adapters draw the group
 * views and build the tab pager, whose adapter is stored back here.
 */
package com.zoho.zohopulse.main.groups

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.zoho.zohopulse.OpenFragmentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.callback.CallBackString
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.files.FileMainActivity
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.BoardSectionsActivity
import com.zoho.zohopulse.main.EventActivity
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.main.HomeDashboardFragment
import com.zoho.zohopulse.main.customApps.CustomAppListActivity
import com.zoho.zohopulse.main.model.ClientSharedInfoModel
import com.zoho.zohopulse.main.model.GetGroupTabsModel
import com.zoho.zohopulse.main.model.GroupMembersModel
import com.zoho.zohopulse.main.model.InfoAboutPartitionModel
import com.zoho.zohopulse.main.model.PartitionPrivilegeOfUserModel
import com.zoho.zohopulse.main.model.PartitionStreamsModel
import com.zoho.zohopulse.main.model.TabGroupModel
import com.zoho.zohopulse.main.model.WebtabModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.peoplelist.PeopleListActivity
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.main.survey.SurveyListActivity
import com.zoho.zohopulse.main.webtab.WebtabActivity
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewutils.CircularImageView
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.GetGroupTabsParser
import com.zoho.zohopulse.volley.RequestToJoinGroupModel

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.GroupDetailPagerAdapter
import com.zoho.zohopulse.main.manual.ManualsListFragment

/**
 * The companion's binding adapters are static and reach this instance's state only in
 * setGroupTabsViewPager, through its viewmodel argument.
 */
class GroupDetailViewModel : ViewModel(){

    /**
     * Plain client, used for the user actions below (join, request to join, cancel request); every
     * load request goes through apiTimeoutInterface, built from the separate timeout Retrofit
     * instance.
     */
    var apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    var apiTimeoutInterface: ApiInterface = APIClient.getTimeOutRetrofit().create(ApiInterface::class.java)
    /**
     * Id of the group shown; each load and action method sends no request while it is null or
     * empty, except the streams call, which can fall back to partitionUrl or an item id.
     */
    var partitionId: String? = null
    var partitionName: String? = null
    /**
     * Passed unchanged as the last argument of both streams requests.
     */
    var modifiedTime: String? = null
    /**
     * Set by setGroupTabsViewPager when it builds the pager; read by the tab popup to find the
     * page index of the DASHBOARD and FEED tabs and by the page listener to fetch registered
     * fragments. Null until the binding has run.
     */
    var groupDetailPagerAdapter : GroupDetailPagerAdapter? = null
    var isAdmin: Boolean? = null
    /**
     * Besides being sent as the group url, the exact value "default" switches the streams request
     * type from "GROUP" to "DEFAULT".
     */
    var partitionUrl:String? = null
    /**
     * Each result holder starts with an empty model, so observers never receive null before the
     * first response; failures are posted as models with result "failure" and a reason rather than
     * as a separate error state.
     */
    var groupTabsModel: MutableLiveData<GetGroupTabsModel> = MutableLiveData(GetGroupTabsModel())
    /**
     * Only the tab list of the last response; cleared on HTTP or network failure but left
     * untouched when offline.
     */
    var groupTabs: MutableLiveData<ArrayList<TabGroupModel>> = MutableLiveData()
    var infoAbtPartitionModel: MutableLiveData<InfoAboutPartitionModel> = MutableLiveData(InfoAboutPartitionModel())
    var partitionPrivilegeOfUserModel: MutableLiveData<PartitionPrivilegeOfUserModel> = MutableLiveData(PartitionPrivilegeOfUserModel())
    var partitionStreamsModel: MutableLiveData<PartitionStreamsModel> = MutableLiveData(PartitionStreamsModel())
    var groupMembersModel : MutableLiveData<GroupMembersModel> = MutableLiveData(GroupMembersModel())
    /**
     * Starts true; the page listener sets it false when an event, manual or dashboard page is
     * selected, and the survey page only fetches while it is still true.
     */
    var isLoading : MutableLiveData<Boolean> = MutableLiveData(true)
    var boardsArrayList :MutableLiveData<ArrayList<TabGroupModel>> = MutableLiveData(ArrayList())
    /**
     * Set after a successful join request to whether the partition is requested, private-request
     * or public-request.
     */
    var canshowRequest : MutableLiveData<Boolean> = MutableLiveData(false)
    var isRequested : MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Page index for the pager to move to; posted by the DASHBOARD and FEED popup rows and by
     * selecting a feed page.
     */
    var onPageChange: MutableLiveData<Int> = MutableLiveData()
    /**
     * Read only when the pager adapter is built, so changing it later does not affect an existing
     * adapter.
     */
    var canShowFilter:Boolean = true

    /**
     * Loads the group's info; the response goes to InfoAboutPartitionCallback along with this view
     * model. With no connection no request is sent, an analytics event is logged and a failure
     * model carrying the network message is posted, so the observer handles both paths the same
     * way. With a connection but an empty partitionId nothing happens at all.
     */
    fun callInfoAbtPartitionAPI(context: Context) {
        if (NetworkUtil.isInternetavailable(context)) {
            if (!StringUtils.isEmpty(partitionId)) {
                val call = apiTimeoutInterface.infoAboutPartitionApi(AppController.getInstance().currentScopeId, partitionId!!)
                call.enqueue(InfoAboutPartitionCallback(context, this))
            }
        } else {
            trackAPIErrorWithAnalytics("infoAboutPartition", context.getString(R.string.network_not_available))
            val model = InfoAboutPartitionModel()
            model.result = "failure"
            model.reason = context.getString(R.string.network_not_available)
            infoAbtPartitionModel.value = model
        }
    }

    /**
     * Same pattern as callInfoAbtPartitionAPI, for the current user's privileges in the group; the
     * response goes through PartitionPrivilegeOfUserCallback.
     */
    fun callpartitionPrivilegeOfUserAPI(context: Context) {
        if (NetworkUtil.isInternetavailable(context)) {
            if (!StringUtils.isEmpty(partitionId)) {
                val call = apiTimeoutInterface.partitionPrivilegeOfUserApi(AppController.getInstance().getCurrentScopeId(), partitionId!!)
                call.enqueue(PartitionPrivilegeOfUserCallback(context, this))
            }
        } else {
            trackAPIErrorWithAnalytics("partitionPrivilegeOfUser", context.getString(R.string.network_not_available))
            val model = PartitionPrivilegeOfUserModel()
            model.result = "failure"
            model.reason = context.getString(R.string.network_not_available)
            partitionPrivilegeOfUserModel.value = model
        }
    }

    /**
     * Loads the group's tabs and feeds two holders: groupTabsModel gets the whole model and
     * groupTabs only its tab list.
     */
    fun callGetGroupTabsAPI(context: Context) {
        if (NetworkUtil.isInternetavailable(context)) {
            if (!StringUtils.isEmpty(partitionId)) {
                val call = apiTimeoutInterface.getGroupTabsApi(AppController.getInstance().currentScopeId, partitionId!!,false)
                call.enqueue(object : Callback<GetGroupTabsParser> {
                    override fun onResponse(call: Call<GetGroupTabsParser>, response: Response<GetGroupTabsParser>) {
                        val parser = response.body()
                        // A server-level failure still counts as a response: the error is shown
                        // through APIErrorHandler and then the model is posted as usual, so
                        // observers see result "failure" together with whatever tabs it carries,
                        // or an empty list.
                        if (response.isSuccessful && parser != null) {
                            val getGroupTabsModel = parser.getGroupTabs
                            if (getGroupTabsModel?.result == "failure") {
                                val errorParser = APIErrorHandler(context)
                                errorParser.handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(getGroupTabsModel))
                            }

                            // A body without the inner model still posts an empty model and list
                            // rather than null.
                            groupTabsModel.value = getGroupTabsModel ?: GetGroupTabsModel()
                            groupTabs.value = getGroupTabsModel?.tabs?: ArrayList()
                        } else {
                            groupTabs.value = java.util.ArrayList()
                            trackAPIErrorWithAnalytics("getGroupTabs", response.message())
                            val responseModel = GetGroupTabsModel()
                            responseModel.result = "failure"
                            responseModel.reason = response.message()
                            groupTabsModel.value = responseModel
                        }
                    }

                    // Network or conversion errors; the reason falls back to "Unknown error" when
                    // the throwable has no localized message, and the analytics text tries the
                    // message, then the cause's message, then "onfailure".
                    override fun onFailure(call: Call<GetGroupTabsParser>, t: Throwable) {
                        groupTabs.value = java.util.ArrayList()
                        val responseModel = GetGroupTabsModel()
                        responseModel.result = "failure"
                        responseModel.reason = t.localizedMessage?: "Unknown error"
                        groupTabsModel.value = responseModel
                        trackAPIErrorWithAnalytics("getGroupTabs", t.message ?: t.cause?.message ?: "onfailure")
                    }
                })
            }
        } else {
            // Offline, only groupTabsModel is set; groupTabs keeps its previous value.
            trackAPIErrorWithAnalytics("getGroupTabs", context.getString(R.string.network_not_available))
            val model = GetGroupTabsModel()
            model.result = "failure"
            model.reason = context.getString(R.string.network_not_available)
            groupTabsModel.value = model
        }
    }

    /**
     * Same pattern as callInfoAbtPartitionAPI, for the member list; the response goes through
     * GroupMembersCallback.
     */
    fun callGroupMembersAPI(context: Context) {
        if (NetworkUtil.isInternetavailable(context)) {
            if (!StringUtils.isEmpty(partitionId)) {
                val call = apiTimeoutInterface.groupMembersApi(AppController.getInstance().currentScopeId, partitionId!!)
                call.enqueue(GroupMembersCallback(context, this))
            }
        } else {
            trackAPIErrorWithAnalytics("groupMembers", context.getString(R.string.network_not_available))
            val model = GroupMembersModel()
            model.result = "failure"
            model.reason = context.getString(R.string.network_not_available)
            groupMembersModel.value = model
        }
    }

    /**
     * Loads the group's stream data, which also carries the partition's type and join-request
     * flags read by the click handlers below. The group can be identified by item id, by partition
     * id or by partition url, and the optional callback is handed to PartitionStreamsCallback
     * together with this view model.
     */
    fun callPartitionStreamsApi(context: Context, itemID: String, partitionIdCallBack: CallBackString?) {
        if (NetworkUtil.isInternetavailable(context)) {
            // Gives up only when all three identifiers are empty; any one of them is enough to
            // continue.
            if (StringUtils.isEmpty(partitionId)
                && StringUtils.isEmpty(partitionUrl)
                && StringUtils.isEmpty(itemID)
            ) {
                return
            }
            // The item-id request is chosen only when an item id and a callback are both present;
            // otherwise the partition request is used even if an item id was passed. Both ask for
            // page 1 with 20 items, and the type is "DEFAULT" only for the exact url "default";
            // for example, partitionUrl "sales" gives "GROUP".
            val call = if (isNotNullorEmpty(itemID) && partitionIdCallBack !=null ) {
                apiTimeoutInterface.partitionStreamsByItemIdApi(AppController.getInstance().currentScopeId, itemID, 1, 20
                    , (if (partitionUrl == "default") "DEFAULT" else "GROUP"),modifiedTime)
            } else {
                // The url is only sent when no partition id is known
                apiTimeoutInterface.partitionStreamsApi(AppController.getInstance().currentScopeId, partitionId, if (partitionId.isNullOrEmpty()) partitionUrl else null
                    ,1, 20,(if (partitionUrl == "default") "DEFAULT" else "GROUP"),modifiedTime)
            }
            // On the partition path partitionIdCallBack may be null and is passed on as it is.
            call.enqueue(PartitionStreamsCallback(context, this,partitionIdCallBack))
        } else {
            trackAPIErrorWithAnalytics("partitionStreams", context.getString(R.string.network_not_available))
            val model = PartitionStreamsModel()
            model.result = "failure"
            model.reason = context.getString(R.string.network_not_available)
            partitionStreamsModel.value = model
        }

    }

    /**
     * Opens a member list as a fragment added over R.id.content on the back stack. The view's
     * context must be an AppCompatActivity, or the cast throws.
     */
    fun onMembersClick(view: View) {
        var link = false
        // The type comparison is case-sensitive, so only "DEFAULT" picks the people list;
        // "default" or a missing partition falls through to the group member list.
        if (partitionStreamsModel.value != null && partitionStreamsModel.value!!.partition != null && partitionStreamsModel.value!!.partition!!.type != null) {
            link = partitionStreamsModel.value!!.partition!!.type.equals("DEFAULT", ignoreCase = false)
        }
        if (link) {
            val fragment: Fragment = PeopleListActivity()
            val activity = view.context as AppCompatActivity
            activity.supportFragmentManager.beginTransaction().addToBackStack("peoplelist").add(R.id.content, fragment).commit()
        } else if (groupMembersModel.value != null) {
            val fragment = LikedMemberListFragment()
            val bundle = Bundle()
            bundle.putString("action_type", "groupMembers")
            bundle.putString("partitionstreamId", partitionId)
            fragment.arguments = bundle
            val activity = view.context as AppCompatActivity
            activity.supportFragmentManager.beginTransaction().addToBackStack("likedList").add(R.id.content, fragment).commit()
        }
    }

    /**
     * Cancels a pending join request. It is sent only when a partition id exists and the loaded
     * partition reports isRequested true; the response and any state update are left to
     * CancelGroupRequestCallback. Toasts appear only when the view sits in a
     * GroupDetailTabActivity, so in any other host an offline tap shows nothing.
     */
    val onCancelRequestListener = View.OnClickListener { view: View ->
        if (partitionStreamsModel != null
            && partitionStreamsModel.value != null
        ) {
            if (NetworkUtil.isInternetavailable(view.context)) {
                if (!StringUtils.isEmpty(partitionId)
                    && partitionStreamsModel.value!!.partition != null
                    && partitionStreamsModel.value!!.partition!!.isRequested == true
                ) {
                    val call = apiInterface.getCancelGroupJoinRequest(
                        AppController.getInstance().currentScopeId,
                        partitionId!!
                    )
                    call.enqueue(CancelGroupRequestCallback(this, view))
                }
            } else if (view.context is GroupDetailTabActivity) {
                (view.context as GroupDetailTabActivity).showToast(
                    view.context.getString(
                        R.string.network_not_available
                    )
                )
            }
        }
    }

    /**
     * Sends a join request for the current group; the response goes to JoinGroupCallback with the
     * clicked view. Nothing happens until the streams model exists and a partition id is set.
     */
    public fun onJoinBtnClick(view: View) {
        if (partitionStreamsModel.value != null) {
            if (NetworkUtil.isInternetavailable(view.context)) {
                if (!StringUtils.isEmpty(partitionId)) {
                    val call = apiInterface.joinGroupApi(AppController.getInstance().currentScopeId, partitionId!!)
                    call.enqueue(JoinGroupCallback(view, this))
                }
            } else if (view.context is GroupDetailTabActivity) {
                (view.context as GroupDetailTabActivity).showToast(view.context.getString(R.string.network_not_available))
            }
        }
    }

    /**
     * Sends a request to join a group that needs approval, handling the response inline.
     */
    fun onRequestBtnClick(view: View){
        if (partitionStreamsModel.value != null) {
            if (NetworkUtil.isInternetavailable(view.context)) {
                if (!StringUtils.isEmpty(partitionId)) {
                    // A request already on record ends the click here, so repeated taps send
                    // nothing more; a null flag counts as not requested.
                    if (partitionStreamsModel.value!!.partition?.isRequested != null
                        && partitionStreamsModel.value!!.partition?.isRequested!!) {
                        return
                    }
                    val call = apiInterface.getRequestToJoinGroup(AppController.getInstance().currentScopeId, partitionId!!)
                    call.enqueue(object : Callback<RequestToJoinGroupModel> {
                        override fun onResponse(call: Call<RequestToJoinGroupModel>, response: Response<RequestToJoinGroupModel>) {
                            // An unsuccessful HTTP response, a missing body, or a result other
                            // than the exact words "success" and "failure" leaves the UI unchanged
                            // with no message.
                            if (response.isSuccessful && response.body() != null) {
                                val getProfileModel = response.body()
                                val getCustomUnionsModel = getProfileModel!!.requestToJoinGroup
                                if (getCustomUnionsModel?.result != null) {
                                    // On success the flag is changed inside the existing partition
                                    // object without reposting partitionStreamsModel, so observers
                                    // of that holder are not notified; isRequested and
                                    // canshowRequest are posted instead, and since the flag is now
                                    // true canshowRequest becomes true.
                                    if (getCustomUnionsModel.result!!.equals("success", ignoreCase = false)) {
                                        partitionStreamsModel.value?.partition?.isRequested = true
                                        isRequested.value = partitionStreamsModel.value?.partition?.isRequested?: false
                                        canshowRequest.value = partitionStreamsModel.value?.partition?.isRequested == true || partitionStreamsModel.value?.partition?.isRequestPrivate == true || partitionStreamsModel.value?.partition?.isRequestPublic == true
                                        if (view.context is GroupDetailTabActivity) {
                                            (view.context as GroupDetailTabActivity).showToast(view.context.getString(R.string.request_to_join_message))
                                        }
                                    } else if (getCustomUnionsModel.result!!.equals("failure", ignoreCase = false)) {
                                        // The error handler gets the application context; after
                                        // it, a toast shows the server reason, or a generic
                                        // message when the reason is empty.
                                        val apiErrorParser = APIErrorHandler(AppController.getInstance().applicationContext)
                                        apiErrorParser.handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.requestToJoinGroup))
                                        if (!StringUtils.isEmpty(getCustomUnionsModel.reason)) {
                                            if (view.context is GroupDetailTabActivity) {
                                                (view.context as GroupDetailTabActivity).showToast(getCustomUnionsModel.reason!!)
                                            }
                                        } else {
                                            if (view.context is GroupDetailTabActivity) {
                                                (view.context as GroupDetailTabActivity).showToast(view.context.getString(R.string.something_went_wrong))
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Network or conversion errors show the generic message and log the stack
                        // trace.
                        override fun onFailure(call: Call<RequestToJoinGroupModel>, t: Throwable) {
                            if (view.context is GroupDetailTabActivity) {
                                (view.context as GroupDetailTabActivity).showToast(view.context.getString(R.string.something_went_wrong))
                            }
                            PrintStackTrack.printStackTrack(t)
                        }
                    })
                }
            } else if (view.context is GroupDetailTabActivity) {
                (view.context as GroupDetailTabActivity).showToast(view.context.getString(R.string.network_not_available))
            }
        }
    }

    /**
     * Both are created once by onTabsClick and reused; later opens only refresh the adapter's
     * list.
     */
    var optionAdapter: OptionArrayAdapter? = null
    var tabsPopupWindow: PopupWindow? = null
    /**
     * Handles taps in the tab popup. The position indexes the tabs filtered to status "ACTIVE",
     * the same filter onTabsClick gives the adapter, so both stay aligned: with FEED (ACTIVE),
     * TASK (INACTIVE), FILES (ACTIVE) the popup shows two rows and position 1 means FILES. The row
     * is disabled while the tap is handled and re-enabled at the end.
     */
    private val onTabItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>?, view: View?, position: Int, _: Long ->
        view!!.isEnabled = false
        if (groupTabsModel.value != null && groupTabsModel.value!!.tabs != null) {
            var activeTabsList = groupTabsModel.value!!.tabs?.filter { it.status == "ACTIVE" }
            if (activeTabsList != null && (activeTabsList.size > position)) {
                // WEBTAB, MANUALS, EVENTS, SURVEY, FILES and COMPONENT_APP_GROUP start another
                // activity with a slide-in animation; DASHBOARD and FEED switch pages in this
                // screen; TASK expands or collapses the boards list under its row. Any other app
                // name only closes the popup.
                when (activeTabsList[position].appname) {
                    "WEBTAB" -> {
                        val intent = Intent(view.context, WebtabActivity::class.java)
                        // Only the tab's name, both configuration ids and the iframe url are
                        // copied into the model passed to WebtabActivity.
                        val webTabModel = WebtabModel()
                        webTabModel.name = activeTabsList[position].name
                        webTabModel.configurationId = activeTabsList[position].configurationId
                        webTabModel.configId = activeTabsList[position].configId
                        webTabModel.iframeUrl = activeTabsList[position].iframeUrl
                        intent.putExtra("webtabModel", webTabModel)
                        view.context.startActivity(intent)
                        (view.context as Activity).overridePendingTransition(R.anim.enter_from_right, 0)
                    }

                    "TASK" -> {
                        // The TASK row holds the nested boards list that onTabsClick attaches; its
                        // background colour marks whether the list is open.
                        val outerLayout = view.findViewById<RelativeLayout>(R.id.outer_layout)
                        val subListView = view.findViewById<RecyclerView>(R.id.sub_list)
                        if (subListView.visibility == View.VISIBLE) {
                            outerLayout.setBackgroundColor(ContextCompat.getColor(view.context, R.color.dropdown_list_bgcolor))
                            subListView.visibility = View.GONE
                        } else {
                            outerLayout.setBackgroundColor(ContextCompat.getColor(view.context, R.color.feed_bg))
                            subListView.visibility = View.VISIBLE
                        }
                    }

                    "DASHBOARD" -> {
                        // The pager may hold a different list than the popup, so the page is found
                        // by app name; -1 (not found) or a missing adapter leaves the page
                        // unchanged.
                        val tempPosition = groupDetailPagerAdapter?.arrayList?.indexOfFirst { it.appname == "DASHBOARD" }
                        if (tempPosition !=null && tempPosition >= 0){
                            onPageChange.value = tempPosition
                        }
                    }

                    "MANUALS" -> {
                        val intent = Intent(view.context, OpenFragmentActivity::class.java)
                        intent.putExtra("fragmentToOpen", "MANUALS")
                        intent.putExtra("from", "tabGroups")
                        intent.putExtra("partitionId", partitionId)
                        view.context.startActivity(intent)
                        (view.context as Activity).overridePendingTransition(R.anim.enter_from_right, 0)
                    }

                    "EVENTS" -> {
                        // EVENTS, SURVEY, FILES and COMPONENT_APP_GROUP open BaseActivity with the
                        // class name of the fragment to show plus the group id and name; FILES and
                        // COMPONENT_APP_GROUP also pass the tab's canCreateNew flag.
                        val intent = Intent(view.context, BaseActivity::class.java)
                        intent.putExtra("fragmentToOpen", EventActivity::class.java.name)
                        intent.putExtra("from", "tabGroups")
                        intent.putExtra("partitionId", partitionId)
                        intent.putExtra("partitionName", partitionName)
                        view.context.startActivity(intent)
                        (view.context as Activity).overridePendingTransition(R.anim.enter_from_right, 0)
                    }

                    "SURVEY" -> {
                        val intent = Intent(view.context, BaseActivity::class.java)
                        intent.putExtra("fragmentToOpen", SurveyListActivity::class.java.name)
                        intent.putExtra("from", "tabGroups")
                        intent.putExtra("partitionId", partitionId)
                        intent.putExtra("partitionName", partitionName)
                        view.context.startActivity(intent)
                        (view.context as Activity).overridePendingTransition(R.anim.enter_from_right, 0)
                    }

                    "FEED" -> {
                        val tempPosition = groupDetailPagerAdapter?.arrayList?.indexOfFirst { it.appname == "FEED" }
                        if (tempPosition !=null && tempPosition >= 0){
                            onPageChange.value = tempPosition
                        }
                    }


                    "FILES" -> {
                        val intent = Intent(view.context, BaseActivity::class.java)
                        intent.putExtra("fragmentToOpen", FileMainActivity::class.java.name)
                        intent.putExtra("from", "tabGroups")
                        intent.putExtra("partitionId", partitionId)
                        intent.putExtra("partitionName", partitionName)
                        intent.putExtra("canCreateNew",activeTabsList[position]?.canCreateNew)

                        view.context.startActivity(intent)
                        (view.context as Activity).overridePendingTransition(R.anim.enter_from_right, 0)
                    }

                    "COMPONENT_APP_GROUP" -> {

                        val intent = Intent(view.context, BaseActivity::class.java)
                        intent.putExtra("fragmentToOpen", CustomAppListActivity::class.java.name)
                        intent.putExtra("from", "tabGroups")
                        intent.putExtra("partitionId", partitionId)
                        intent.putExtra("partitionName", partitionName)
                        intent.putExtra("canCreateNew",activeTabsList[position]?.canCreateNew)

                        view.context.startActivity(intent)
                        (view.context as Activity).overridePendingTransition(R.anim.enter_from_right, 0)
                    }

                }
                // The task tab only expands its sub list, so the popup stays open for it
                if (position >= 0 && activeTabsList.isNotEmpty() && activeTabsList[position].appname != "TASK") {
                    // Dismissing leaves the popup built, so the next onTabsClick only refreshes
                    // and shows it again.
                    if (tabsPopupWindow != null && tabsPopupWindow!!.isShowing) {
                        tabsPopupWindow!!.dismiss()
                    }
                }
            }
        }
        view.isEnabled = true
    }

    /**
     * Handles taps on a board in the nested list under the TASK row: collapses that list, opens
     * the board's sections with its id and name, and closes the popup. Positions index
     * boardsArrayList directly, so its contents must match what the nested adapter shows.
     */
    private val onBoardItemClickListener =
        AdapterView.OnItemClickListener { _: AdapterView<*>?, view: View?, position: Int, _: Long ->
            if (view?.parent?.parent is RelativeLayout) {
                (view.parent.parent as RelativeLayout).findViewById<RelativeLayout>(R.id.outer_layout)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.dropdown_list_bgcolor
                        )
                    )
                (view.parent.parent as RelativeLayout).findViewById<RecyclerView>(R.id.sub_list).visibility =
                    View.GONE
            }
            val intent = Intent(view!!.context, BoardSectionsActivity::class.java)
            intent.putExtra("id", boardsArrayList.value!![position].id)
            intent.putExtra("name", boardsArrayList.value!![position].name)
            view.context.startActivity(intent)
            (view.context as Activity).overridePendingTransition(R.anim.enter_from_right, 0)
            if (tabsPopupWindow != null) {
                if (tabsPopupWindow!!.isShowing) {
                    tabsPopupWindow!!.dismiss()
                }
            }
        }

    /**
     * Shows the tabs popup over the whole window. The first call inflates the layout, builds the
     * adapters and shows it; later calls refresh the active tab list and show it only if it is not
     * already showing. Nothing happens until a model with tabs has been posted, and any exception
     * is logged with the popup left as it was.
     */
    fun onTabsClick(tabsView: View) {
        if (groupTabsModel!!.value != null && groupTabsModel!!.value!!.tabs != null) {
            try {
                if (tabsPopupWindow == null) {
                    val inflater = LayoutInflater.from(tabsView.context)
                    if (inflater != null) {
                        // Inflating with a null root drops the root's layout params; the popup's
                        // MATCH_PARENT size is what sizes it.
                        @SuppressLint("InflateParams") val popView = inflater.inflate(R.layout.feed_more_option_recview, null, false)
                        // A focusable popup takes key events, so the back key reaches it while it
                        // is showing.
                        tabsPopupWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
                        tabsPopupWindow!!.contentView = popView
                        val moreOptionsList = popView.findViewById<RecyclerView>(R.id.options_list)
                        moreOptionsList.layoutManager = LinearLayoutManager(tabsView.context, LinearLayoutManager.VERTICAL, false)
                        optionAdapter = OptionArrayAdapter(tabsView.context, groupTabsModel!!.value!!.tabs?.filter { it.status == "ACTIVE" }, true, true)
                        optionAdapter!!.setListItemClickListener(onTabItemClickListener)

                        // The boards sub-list is attached only while the popup is first built,
                        // from boardsArrayList as it is at that moment.
                        if (boardsArrayList.value != null && boardsArrayList.value != null && boardsArrayList.value!!.size > 0) {

                            val boardsListAdapter: OptionArrayAdapter = OptionArrayAdapter(tabsView.context, boardsArrayList.value, false, true)
                            boardsListAdapter.setListItemClickListener(onBoardItemClickListener)
                            optionAdapter!!.setSubListAdapter(boardsListAdapter)
                        }

                        moreOptionsList.adapter = optionAdapter
                        val loc = IntArray(2)
                        tabsView.getLocationInWindow(loc)
                        // The fade-in runs for 200 ms on main_layout each time this first-build
                        // path shows the popup.
                        val outAnimation = AnimationUtils.loadAnimation(tabsView.context, R.anim.fade_in)
                        outAnimation.duration = 200
                        val mainLayout = popView.findViewById<RelativeLayout>(R.id.main_layout)
                        // The popup fills the window, so taps on main_layout outside the list act
                        // as the dismiss area.
                        mainLayout.setOnClickListener {
                            try {
                                if (this.tabsPopupWindow != null && this.tabsPopupWindow!!.isShowing) {
                                    this.tabsPopupWindow!!.dismiss()
                                }
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                        mainLayout.animation = outAnimation
                        mainLayout.visibility = View.VISIBLE
                        // With Gravity.NO_GRAVITY and zero offsets the full-window popup sits at
                        // the window's top left; the anchor view only supplies the window token.
                        tabsPopupWindow!!.showAtLocation(tabsView, Gravity.NO_GRAVITY, 0, 0)
                    }
                } else if (!tabsPopupWindow!!.isShowing) {
                    if (optionAdapter != null) {
                        optionAdapter!!.setMenuList(groupTabsModel!!.value!!.tabs?.filter { it.status == "ACTIVE" })
                        optionAdapter!!.notifyDataSetChanged()
                    }
                    tabsPopupWindow!!.showAtLocation(tabsView, Gravity.NO_GRAVITY, 0, 0)
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }


    /** The pager's tabs, kept for the adapter when they come before the binding makes it. */
    var feedTabGroupList: ArrayList<TabGroupModel>? = null

    /**
     * Stores the tabs so that a pager adapter built later by the binding can start from them, and
     * pushes them into the adapter if it already exists.
     */
    public fun updateViewPager(tabs: ArrayList<TabGroupModel>) {
        feedTabGroupList = tabs
        groupDetailPagerAdapter?.updateTabs(tabs)
    }

    /**
     * Logs an analytics event in category "Group" and action "Detail" whose parameters name the
     * API and the error text.
     */
    fun trackAPIErrorWithAnalytics(apiName: String, error: String){
        val trackParams = JSONObject()
        trackParams.put("ApiName", apiName)
        trackParams.put("Error", error)
        JanalyticsUtil.trackEvent("Group", "Detail", trackParams)
    }

    companion object {
        /**
         * Binds the group avatar: a loaded image when an image url is available, otherwise a
         * coloured circle with the logo text in the sibling group_dp_text view. The image view's
         * parent must be a ConstraintLayout containing that text view, or the cast throws.
         */
        @android.annotation.SuppressLint("SetTextI18n")
        @BindingAdapter("groupDp", "logo", "bgColor", "partitionLogoUrl", "groupName", requireAll = true)
        @JvmStatic
        fun setGroupDp(circularImageView: CircularImageView,
                       id: String?,
                       logoValue: String?,
                       backGroundColor: String?,
                       partitionLogoUrl: String?,
                       groupName : String?){
            var logoText = logoValue
            var bgColor = backGroundColor

            val companyPartitionId: String? = CommonUtils.getCompanyPartitionId()
            // Returns without touching the views when the id is null, when there is neither logo
            // text nor a logo url, or when the id is the company partition; && binds tighter than
            // ||, so the middle test is the two checks together.
            if (id == null || logoText == null && StringUtils.isEmpty(partitionLogoUrl)
                || companyPartitionId != null && id == companyPartitionId) {
                return
            }
            val commonLayout = circularImageView.parent as ConstraintLayout
            val textview = commonLayout.findViewById<CustomTextView>(R.id.group_dp_text)
            // The text view's tags keep the values of the latest binding; the image error callback
            // reads the background colour back from tag2 rather than the captured value.
            textview.setTag(R.id.tag1, logoText)
            textview.setTag(R.id.tag2, bgColor)
            if (!StringUtils.isEmpty(groupName)) {
                textview.setTag(R.id.tag3, groupName)
            }


            // An explicit logo url wins; otherwise the url is derived from the group id.
            val imageUrl = if (StringUtils.isEmpty(partitionLogoUrl)) {
                CommonUtils.getPartitionImage(id)
            } else {
                partitionLogoUrl
            }
            if (!StringUtils.isEmpty(imageUrl)) {
                circularImageView.visibility = View.VISIBLE
                textview.visibility = View.GONE
                ApiUtils.setBitmapImage(imageUrl, circularImageView, -1, -1, true, object : EmptyCallback {
                    override fun onSuccess() {
                    }
                    // If the image fails, the text circle replaces it, but only when logo text
                    // exists; the background is the stored colour with "#" added, or the accent
                    // colour when none, with a white 2 dp border.
                    override fun onError() {
                        bgColor = textview.getTag(R.id.tag2) as String?
                        if (!StringUtils.isEmpty(logoText)) {
                            circularImageView.visibility = View.GONE
                            textview.visibility = View.VISIBLE
                            textview.text = logoText
                            if (!StringUtils.isEmpty(bgColor)) {
                                textview.background = CommonUtils.customBackgroundDrawable(
                                    "circle",
                                    -1,
                                    "#$bgColor",
                                    CommonUtils.getHtmlColorCodeFromColor(textview.context, R.color.white),
                                    Utils.int2dp(textview.context, 2)
                                )
                            } else {
                                textview.background = CommonUtils.customBackgroundDrawable(
                                    "circle",
                                    -1,
                                    CommonUtils.getHtmlColorCodeFromColor(textview.context, R.color.colorAccent),
                                    CommonUtils.getHtmlColorCodeFromColor(textview.context, R.color.white),
                                    Utils.int2dp(
                                        textview.context,
                                        2
                                    )
                                )
                            }
                        }
                    }
                })
            } else {
                // Without any url the text view is shown at once; when logo text is empty it keeps
                // whatever text it had.
                logoText = textview.getTag(R.id.tag1) as String?
                bgColor = textview.getTag(R.id.tag2) as String?
                circularImageView.visibility = View.GONE
                textview.visibility = View.VISIBLE
                if (!StringUtils.isEmpty(logoText)) {
                    textview.text = logoText
                    if (!StringUtils.isEmpty(bgColor)) {
                        textview.background = CommonUtils.customBackgroundDrawable(
                            "circle",
                            -1,
                            "#$bgColor",
                            CommonUtils.getHtmlColorCodeFromColor(textview.context, R.color.white),
                            Utils.int2dp(textview.context, 2)
                        )
                    } else {
                        textview.background = CommonUtils.customBackgroundDrawable(
                            "circle",
                            -1,
                            CommonUtils.getHtmlColorCodeFromColor(textview.context, R.color.colorAccent),
                            CommonUtils.getHtmlColorCodeFromColor(textview.context, R.color.white),
                            Utils.int2dp(textview.context, 2)
                        )
                    }
                }
            }
        }
        /**
         * Paints the cover with a hex colour given without its "#", so "FF5722" becomes "#FF5722";
         * a null or empty value leaves the background unchanged, and a string Color.parseColor
         * cannot read throws IllegalArgumentException.
         */
        @BindingAdapter("coverImg")
        @JvmStatic
        fun setCoverImg(imageView: ImageView, bgcolor: String?){
            if(bgcolor != null && !StringUtils.isEmpty(bgcolor)){
                imageView.setBackgroundColor(Color.parseColor("#"+ bgcolor))
            }
        }
        /**
         * Shows the name of the first tab with a non-empty name, unless that name is exactly
         * "Tasks", which leaves the text unchanged: names "", "Feed", "Tasks" give "Feed", while
         * "Tasks", "Feed" change nothing. A null or empty list also leaves the text as it was.
         */
        @BindingAdapter("groupTabs")
        @JvmStatic
        fun setGroupTabs(tabsText: CustomTextView, arrayList : ArrayList<TabGroupModel>?){

            if (arrayList != null && arrayList.size > 0){
                for(i in arrayList.indices){
                    if (!StringUtils.isEmpty(arrayList[i].name)) {
                        if ((arrayList[i].name == "Tasks")) {
                            return
                        }
                        tabsText.text = arrayList[i].name
                        return
                    }
                }
            }
        }
        /**
         * Shows the guest-sharing message with an icon at its start and clickable links; a null
         * model or empty message hides the view.
         */
        @BindingAdapter("clientInfo")
        @JvmStatic
        fun setClientInfo(textview: CustomTextView, clientSharedInfoModel: ClientSharedInfoModel?){
            if (clientSharedInfoModel != null) {
                if (!StringUtils.isEmpty(clientSharedInfoModel.msg)) {
                    // The leading character is replaced by the guest icon
                    val text = "0 " + clientSharedInfoModel.msg
                    val content = SpannableString(text)
                    content.setSpan(GroupDetailViewModelClientInfoImageSpan(textview, textview.context, R.drawable.ic__guests_sm), 0, 1, 1)
                    textview.setText(content)
                    textview.setMovementMethod(LinkMovementMethod.getInstance())
                    textview.setVisibility(View.VISIBLE)
                } else {
                    textview.setVisibility(View.GONE)
                }
            } else {
                textview.setVisibility(View.GONE)
            }
        }
        /**
         * Writes the count with the singular label for 1 and below and the plural label above 1,
         * so 0 gives "0 " plus the member string and 5 gives "5 " plus the members string; a null
         * count leaves the text unchanged.
         */
        @BindingAdapter("counttext")
        @JvmStatic
        fun setCountText(textview: CustomTextView, count : Int?){
            if (count != null) {
                if (count > 1) {
                    val members = textview.context.getString(R.string.members)
                    textview.text = "$count $members"
                } else {
                    val member = textview.context.getString(R.string.member)
                    textview.text = "$count $member"
                }
            }
        }

        /**
         * Connects the tab pager to the view model: builds the pager adapter when needed and
         * stores it back on the view model, then adds a listener that starts each page's data load
         * when it is selected.
         */
        @BindingAdapter(requireAll = true, value = ["groupTabsViewPager", "viewmodel", "tabGroups"])
        @JvmStatic
        fun setGroupTabsViewPager(viewPager: ViewPager, partitionId: String?, viewmodel: GroupDetailViewModel?, tabGroups : ArrayList<TabGroupModel>?) {
            LoggerUtil.Logger("setGroupTabsViewPager=", "loading" + tabGroups?.size)
            var adapter: GroupDetailPagerAdapter? = null
            StringUtils.isEmpty(partitionId)
            // The pager adapter is created once per view model, and again for a new pager that has
            // none. After that, rebinding adds a new page listener but does not replace the tabs,
            // and updateViewPager is used for that.
            if (viewmodel?.groupDetailPagerAdapter == null || viewPager.adapter == null) {
                // The tabs are copied into a new list, taken from the bound list, else from the
                // list stored by updateViewPager, else empty. With a null view model the adapter,
                // and so the pager's adapter, is null.
                adapter = viewmodel?.let {
                    GroupDetailPagerAdapter(
                        viewPager.context,
                        (viewPager.context as AppCompatActivity).supportFragmentManager,
                        ArrayList(tabGroups ?: it.feedTabGroupList ?: ArrayList()),
                        partitionId,
                        it.canShowFilter,
                    )
                }
                viewmodel?.groupDetailPagerAdapter  = adapter
                viewPager.adapter = adapter
                // Keeps every page alive when the tab count is known, for example 6 pages for 6
                // tabs; a null list keeps 4.
                viewPager.offscreenPageLimit = tabGroups?.size ?: 4
            }
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {}

                // Each page loads its data only when selected, found through the adapter's
                // registered fragment at that position; a position with no registered fragment
                // does nothing, and errors are logged rather than reaching the pager.
                override fun onPageSelected(position: Int) {
                    try { val fragment = viewmodel?.groupDetailPagerAdapter?.getRegisteredFragment(position)
                        when (fragment) {
                            is EventActivity -> {
                                // Selecting an event, manual or dashboard page sets isLoading
                                // false, which stops the survey page from loading on any later
                                // selection.
                                viewmodel?.isLoading?.value = false
                                fragment.callGetEventsListAPI()
                            }
                            is ManualsListFragment -> {
                                viewmodel?.isLoading?.value = false
                                fragment.fetchData()
                            }
                            is HomeDashboardFragment -> {
                                viewmodel?.isLoading?.value = false
                                fragment.dashboards
                            }
                            is TaskMainActivity -> {
                                // Each pass hides both task views and then shows one, so the last
                                // tab decides: one tab leaves board tasks visible with the boards
                                // list selected, two or more leave own tasks visible, none leaves
                                // both hidden. Both lists are then requested.
                                val taskCount = fragment.tabLayoutList.tabCount
                                for (i in 0 until taskCount) {
                                    fragment.taskLayout.ownTasks.visibility = View.GONE
                                    fragment.taskLayout.boardTasks.visibility = View.GONE
                                    if (i == 0) {
                                        fragment.taskLayout.boardTasks.visibility = View.VISIBLE
                                        fragment.selectTab(fragment.boardsList, true)
                                    } else {
                                        fragment.taskLayout.ownTasks.visibility = View.VISIBLE
                                        fragment.selectTab(fragment.myTaksList, false)
                                    }
                                }
                                fragment.callBoardsListAPI()
                                fragment.callListDashBoardOwnTaskTabs()
                            }
                            is FeedMainActivity -> {
                                // A feed page posts its own position to onPageChange, the same
                                // holder the popup rows use.
                                viewmodel?.onPageChange?.value = position
                            }
                            is FileMainActivity -> {
                                fragment.callFileFolderListApi(-1)
                            }
                            is CustomAppListActivity -> {
                                fragment.callComponentAppsAPI()
                            }
                            is SurveyListActivity -> {
                                if (viewmodel?.isLoading?.value == true) {
                                    fragment.callPartitionSurveysAPI()
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        /**
         * Fills the group info panel: admin avatars when admins exist, the description rendered
         * from HTML when present, and taps on the panel or its main layout hide the whole panel. A
         * null model leaves the panel untouched.
         */
        @BindingAdapter("groupInfo")
        @JvmStatic
        fun setGroupInfo(relativeLayout: View, groupInfo : InfoAboutPartitionModel?){
            if (groupInfo != null) {
                val relativeView = relativeLayout.findViewById<RelativeLayout>(R.id.main_layout)
                val adminLayout = relativeLayout.findViewById<LinearLayout>(R.id.group_admin_layout)
                val descLl = relativeLayout.findViewById<LinearLayout>(R.id.desc_ll)
                val adminLl = relativeLayout.findViewById<LinearLayout>(R.id.admin_ll)
                val groupDetailDesTv = relativeLayout.findViewById<CustomTextView>(R.id.group_detail_about_desc)
                // How many avatars fit in one row: the screen width minus five times the
                // text_size_16dp dimension, divided by int2dp of 33 minus int2dp of 5. With a
                // width of 1080, a dimension of 48 and int2dp results 99 and 15 this is (1080 -
                // 240) / 84 = 10; the division is on integers, so any remainder is dropped.
                val calculatedMembersImgLength =
                    (CommonUtils.getScreenWidth(relativeLayout.context) - relativeLayout.resources.getDimension(R.dimen.text_size_16dp)
                        .toInt() * 5) /
                            (Utils.int2dp(relativeLayout.context, 33).toFloat() - Utils.int2dp(relativeLayout.context, 5)
                                .toFloat()).toInt()
                // addMore is true when admins exceed that count, for example 12 admins with room
                // for 10.
                if (groupInfo.adminUsersDetails != null && (groupInfo.adminUsersDetails?.size ?: 0) > 0) {
                    adminLl.visibility = View.VISIBLE
                    drawMembersImages(
                        groupInfo.adminUsersDetails!!,
                        groupInfo.adminUsersDetails?.size!! > calculatedMembersImgLength,
                        Utils.dp2px(relativeLayout.context.resources, -5f),
                        adminLayout, calculatedMembersImgLength
                    )
                }else{
                    adminLl.visibility = View.GONE
                }
                relativeLayout.setOnClickListener({
                    relativeLayout.visibility = View.GONE
                })
                relativeView.setOnClickListener({
                    relativeLayout.visibility = View.GONE
                })
                if (!StringUtils.isEmpty(groupInfo.description)) {
                    // Html.fromHtml with FROM_HTML_MODE_COMPACT needs API level 24 or higher.
                    val text = Html.fromHtml(groupInfo.description, Html.FROM_HTML_MODE_COMPACT)
                    descLl.visibility = View.VISIBLE
                    groupDetailDesTv.text = text
                }else{
                    descLl.visibility = View.GONE
                }
            }
        }

        /**
         * Redraws a row of overlapping avatars. With addMore one slot of maxCount is kept for a
         * "+N" badge, so 12 users with maxCount 10 give 9 avatars and "+3"; otherwise every user
         * gets an avatar. Earlier children are removed first, so rebinding does not stack rows.
         */
        fun drawMembersImages(
            userArr: java.util.ArrayList<UserDetailsMainModel>,
            addMore: Boolean, left: Int, layout: LinearLayout, maxCount : Int
        ) {
            try {
                layout.removeAllViews()
                val profileImageCount =
                    if (addMore) maxCount - 1 else userArr.size
                // The 2 dp value is used as inner padding of each avatar and of the badge, not as
                // their size.
                val individualImageSize = Utils.int2dp(layout.context, 2)
                // The left value arrives from dp2px(-5f), which is already in pixels, and is used
                // as it is. The negative result becomes the start margin
                // that makes the avatars overlap.
                val paddingPX = left.toFloat()

                // setting layout property for separate member image
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // One params object is shared by every avatar after the first and by the badge, so
                // each gets the same negative start margin.
                params.setMargins(paddingPX.toInt(), 0, 0, 0)
                params.marginStart = paddingPX.toInt()
                params.marginEnd = 0
                addGenMemImages(layout, userArr, profileImageCount, individualImageSize, params)

                // Add more image when user count is more than profile image count
                if (addMore) {
                    val moreImgBtnCount = userArr.size - profileImageCount
                    addMoreImage(params, userArr, moreImgBtnCount, layout, individualImageSize)
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }


        /**
         * Shared click listener for avatars: the user model is read from tag1, set in
         * customizeMemberImages, and the profile opens with the user's zuid and name. Views
         * without that tag are ignored, and a failed cast to AppCompatActivity after the start is
         * caught and logged.
         */
        private val viewMemberProfileLis = View.OnClickListener { v ->
            try {
                if (v.getTag(R.id.tag1) is UserDetailsMainModel) {
                    val detailsMainModel = v.getTag(R.id.tag1) as UserDetailsMainModel
                    val intent = Intent(v.context, ProfileDetailActivity::class.java)
                    intent.putExtra("user_id", detailsMainModel.zuid)
                    intent.putExtra("selectedPartitionName", detailsMainModel.name)
                    v.context.startActivity(intent)
                    val context = v.context as AppCompatActivity
                    context.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }


        @SuppressLint("SetTextI18n")
        private fun addGenMemImages(
            parentLayout: LinearLayout, userArr: java.util.ArrayList<UserDetailsMainModel>,
            memberImagesCount: Int, padding: Int, params: LinearLayout.LayoutParams
        ) {
            // Inflates one avatar per user from index 0 up to memberImagesCount; drawMembersImages
            // keeps that count at or below the list size.
            for (i in 0 until memberImagesCount) {
                try {
                    val memberLayout = LayoutInflater.from(parentLayout.context)
                        .inflate(R.layout.channel_member_image, null, false)
                    // The first avatar keeps its inflated layout params, so the row starts flush
                    // and only later avatars overlap.
                    if (i > 0)
                        memberLayout.layoutParams = params
                    val userDetailsMainModel = userArr[i]
                    // Add user's image to UI
                    customizeMemberImages(userDetailsMainModel, memberLayout, padding)
                    // Add this member layout to parent layout
                    parentLayout.addView(memberLayout)
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                    // After the first failure the loop stops, so the remaining users are left out.
                    break
                }
            }
        }

        /**
         * Styles one avatar: border colour and a 2 dp border, equal padding on all sides, the user
         * model in tag1 for the profile listener, and the image url chosen by hasCustomImg, with
         * no_img as placeholder and error image.
         */
        private fun customizeMemberImages(
            userDetailsMainModel: UserDetailsMainModel, memberLayout: View,
            padding: Int
        ) {
            try {
                val memberImg = memberLayout.findViewById<CircularImageView>(R.id.member_image)
                memberImg.background = null
                memberImg.setBorderColor(
                    Color.parseColor(
                        CommonUtils.getHtmlColorCodeFromColor(
                            memberImg.context,
                            R.color.group_option_bg_color
                        )
                    )
                )
                memberImg.setBorderWidth(Utils.dp2px(memberLayout.resources, 2f))
                memberImg.setPaddingRelative(padding, padding, padding, padding)
                memberImg.setTag(R.id.tag1, userDetailsMainModel)
                memberImg.setOnClickListener(viewMemberProfileLis)
                // A null hasCustomImg counts as false and picks the default user image url for the
                // zuid.
                if (userDetailsMainModel.hasCustomImg != null && userDetailsMainModel.hasCustomImg!!) ApiUtils.setBitmapImage(
                    CommonUtils.getCustomUserImage(
                        userDetailsMainModel.zuid
                    ), memberImg, R.drawable.no_img, R.drawable.no_img, false, null
                ) else ApiUtils.setBitmapImage(
                    CommonUtils.getZohoUserImage(
                        userDetailsMainModel.zuid
                    ), memberImg, R.drawable.no_img, R.drawable.no_img, false, null
                )
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

        /**
         * Adds the "+N" badge from the same layout as an avatar, with the image hidden and the
         * count text shown; moreImgCount 3 shows "+3".
         */
        @SuppressLint("SetTextI18n")
        private fun addMoreImage(
            params: LinearLayout.LayoutParams, adminDetails: ArrayList<UserDetailsMainModel>,
            moreImgCount: Int, layout: LinearLayout, padding: Int
        ) {
            try {
                val memberLayout = LayoutInflater.from(layout.context)
                    .inflate(R.layout.channel_member_image, null, false)
                memberLayout.layoutParams = params
                val memberImg = memberLayout.findViewById<CircularImageView>(R.id.member_image)
                memberImg.visibility = View.GONE
                val moreCountTV = memberLayout.findViewById<CustomTextView>(R.id.more_member_count)
                moreCountTV.text = "+$moreImgCount"
                moreCountTV.setPaddingRelative(padding, padding, padding, padding)
                moreCountTV.visibility = View.VISIBLE
                layout.addView(memberLayout)
                // Tapping the badge hides the avatar row and opens the member list fragment with
                // action_type "Administrators" and the full admin list, not only the hidden ones,
                // as JSON under the key "Administrators".
                memberLayout.setOnClickListener {
                    layout.visibility = View.GONE
                    try {
                        val bundle = Bundle()
                        val json = Gson().toJson(adminDetails)
                        val link = "Administrators"
                        bundle.putString("action_type", link)
                        if (!StringUtils.isEmpty(json)) {
                            bundle.putString(link, json)
                        }
                        val fragment: Fragment = LikedMemberListFragment()
                        (it.context as AppCompatActivity).supportFragmentManager.beginTransaction().addToBackStack("likedlist").apply {
                            fragment.arguments = bundle
                            add(R.id.content, fragment)
                        }.commit()
                    } catch (ex: Exception) {
                        PrintStackTrack.printStackTrack(ex)
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }


    }
}
