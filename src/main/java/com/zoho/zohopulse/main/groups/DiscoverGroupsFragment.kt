/*
 * Shows a group-discovery screen with four horizontal carousels: most active, recent, popular and
 * most populated groups. All four are filled from one Retrofit call, which swipe-to-refresh
 * repeats. onViewCreated must bind the views first, then build the layout managers and adapters,
 * and only then start the request, because the response handler dereferences the views and
 * adapters with !!. The response's detail object is kept in groupsInnerModel, and each adapter
 * gets its own JSONArray built from it through Gson. A "more" link opens a full list screen, which
 * sends an edited list back through a fragment result keyed by the list type. Each empty section
 * is hidden, and a blank state appears once all four sections are gone.
 */
package com.zoho.zohopulse.main.groups

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.DiscoverGroupsRecAdapter
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.GroupListActivity
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewutils.CustomLinearLayoutManager
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.GravitySnapHelper
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.DiscoverGroupsInnerModel
import com.zoho.zohopulse.volley.GroupsListMainModel

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the click listener for all four DiscoverGroupsRecAdapter instances. It also implements
 * CallBackJSONObject, whose getStringValue does nothing here.
 */
class DiscoverGroupsFragment : Fragment(), CallBackJSONObject, GroupListAdapter.OnGroupListItemClickListener {

    var rootView: View? = null
    var activeRec: RecyclerView? = null
    var recentRec: RecyclerView? = null
    var popularRec: RecyclerView? = null
    var populatedRec: RecyclerView? = null
    var backBtn: ImageView? = null
    var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    var loadingLayout: LinearLayout? = null
    var activeLL: LinearLayout? = null
    var recentLL: LinearLayout? = null
    var populatedLL: LinearLayout? = null
    var popularLL: LinearLayout? = null
    var activeMore: CustomTextView? = null
    var recentMore: CustomTextView? = null
    var populatedMore: CustomTextView? = null
    var popularMore: CustomTextView? = null
    var groupsScrollView: RichEditorScroll? = null
    var blankstateMsg: CustomTextView? = null
    var blankStateImg: ImageView? = null
    var blankStateLayout: LinearLayout? = null
    var outerLayout: RelativeLayout? = null
    /**
     * Both start at 0 and are set to 4 at the end of onActivityCreated. A section shows its "more"
     * link only when its list holds more than this many groups, so 5 items show the link and 4 do
     * not.
     */
    var numActiveVisible: Int = 0
    var numDiscoverVisible: Int = 0
    /**
     * The detail object from the last successful response. It is replaced on every successful
     * response, even with null. The "more" screens and onGroupItemClick read and edit its lists.
     */
    var groupsInnerModel: DiscoverGroupsInnerModel? = null
    var screenWidth: Int = 0
    /**
     * Card widths in pixels, set in onActivityCreated from a dimension resource plus the value
     * Utils.int2dp gives for 12.
     */
    var discoverCardWidth: Int = 0
    var activeCardWidth: Int = 0
    /**
     * Scratch reference. It is reassigned to a new instance for each RecyclerView, because a
     * RecyclerView LayoutManager can be attached to only one RecyclerView at a time.
     */
    var llm: CustomLinearLayoutManager? = null
    var activeRecAdapter: DiscoverGroupsRecAdapter? = null
    var recentRecAdapter: DiscoverGroupsRecAdapter? = null
    var populatedRecAdapter: DiscoverGroupsRecAdapter? = null
    var popularRecAdapter: DiscoverGroupsRecAdapter? = null
    /**
     * Built once per fragment instance from the shared Retrofit client. It is used only by
     * callDiscoverGroupsApi.
     */
    val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    companion object{
        // Takes no arguments and sets no argument bundle. All data comes from the network call
        // made after the view is created.
        fun newInstance(): DiscoverGroupsFragment {
            val discover_groups = DiscoverGroupsFragment()
            return discover_groups
        }
    }
    override fun getStringValue(jsonObject: JSONObject) {

    }

    /**
     * Pull-to-refresh handler. It hides the full-screen loading layout so only the swipe spinner
     * shows, then re-requests the data. Every branch of the request callbacks sets isRefreshing
     * back to false.
     */
    var refreshListener = SwipeRefreshLayout.OnRefreshListener {
        try {
            loadingLayout!!.visibility = View.GONE
            mSwipeRefreshLayout!!.isRefreshing = true
            callDiscoverGroupsApi()
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Reacts only when the clicked group reports isJoined == true, and drops the entry at position
     * from the matching list in groupsInnerModel. Those model lists are what the "more" screens
     * are built from. The adapter's JSONArray is a separate Gson-made copy, so it is not edited by
     * this method. With a null model or a group that is not joined, nothing changes.
     */
    override fun onGroupItemClick(
        partitionMainModel: PartitionMainModel,
        position: Int,
        type: StringConstants.GroupListType,
        parentPosition: Int?
    ) {
        if (type == StringConstants.GroupListType.ACTIVE_GROUPS) {
            if (groupsInnerModel != null && partitionMainModel?.isJoined == true) {
                groupsInnerModel?.mostActiveGroup?.removeAt(position)
            }
        } else if (type == StringConstants.GroupListType.RECENT_GROUPS) {
            if (groupsInnerModel != null && partitionMainModel?.isJoined == true) {
                groupsInnerModel?.recentGroups?.removeAt(position)
            }
        } else if (type == StringConstants.GroupListType.POPULAR_GROUPS) {
            if (groupsInnerModel != null && partitionMainModel?.isJoined == true) {
                groupsInnerModel?.popularGroups?.removeAt(position)
            }
        } else if (type == StringConstants.GroupListType.MOST_POPULATED_GROUPS) {
            if (groupsInnerModel != null && partitionMainModel?.isJoined == true) {
                groupsInnerModel?.populatedGroups?.removeAt(position)
            }
        }
    }


    /**
     * Keeps the inflated view in rootView, because initViews looks views up through rootView
     * rather than its parameter. Returns null if inflation throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            rootView = inflater.inflate(R.layout.discover_groups_main_layout, container, false)
            return rootView
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
            return null
        }
    }

    /**
     * The order matters. initViews binds every field, onActivityCreated then needs those views and
     * creates the adapters, and the request goes last so the adapters exist when its callback
     * runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        onActivityCreated()
        callDiscoverGroupsApi()


    }


    /**
     * Starting state: the scroll content is hidden, the loading layout is shown and the blank
     * state is hidden. The request callbacks later flip these three.
     */
    private fun initViews(v: View) {
        activeRec = rootView!!.findViewById<View>(R.id.active_recview) as RecyclerView
        recentRec = rootView!!.findViewById<View>(R.id.recent_recview) as RecyclerView
        populatedRec = rootView!!.findViewById<View>(R.id.populated_recview) as RecyclerView
        popularRec = rootView!!.findViewById<View>(R.id.popular_recview) as RecyclerView
        backBtn = rootView!!.findViewById<View>(R.id.back_btn) as ImageView
        mSwipeRefreshLayout = rootView!!.findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        loadingLayout = rootView!!.findViewById<View>(R.id.loading_layout) as LinearLayout
        activeLL = rootView!!.findViewById<View>(R.id.active_groups_rl) as LinearLayout
        recentLL = rootView!!.findViewById<View>(R.id.recent_groups_rl) as LinearLayout
        populatedLL = rootView!!.findViewById<View>(R.id.populated_groups_rl) as LinearLayout
        popularLL = rootView!!.findViewById<View>(R.id.popular_groups_rl) as LinearLayout
        activeMore = rootView!!.findViewById<View>(R.id.active_groups_more) as CustomTextView
        recentMore = rootView!!.findViewById<View>(R.id.recent_groups_more) as CustomTextView
        popularMore = rootView!!.findViewById<View>(R.id.popular_groups_more) as CustomTextView
        populatedMore = rootView!!.findViewById<View>(R.id.populated_groups_more) as CustomTextView
        blankstateMsg = rootView!!.findViewById<View>(R.id.blank_state_text) as CustomTextView
        blankstateMsg!!.setText(resources.getString(R.string.discover_groups_empty_state))
        blankStateImg = rootView!!.findViewById<View>(R.id.blank_state_image) as ImageView
        blankStateImg!!.setImageResource(R.drawable.zc_blackslate_groups)
        blankStateLayout = rootView!!.findViewById<View>(R.id.blank_state_layout) as LinearLayout
        blankStateLayout!!.visibility = View.GONE
        groupsScrollView = rootView!!.findViewById<View>(R.id.groups_scrollview) as RichEditorScroll
        outerLayout = rootView!!.findViewById<View>(R.id.discover_outer_layout) as RelativeLayout?
        groupsScrollView!!.visibility = View.GONE
        loadingLayout!!.visibility = View.VISIBLE
        // Lets the swipe gesture start only when the scroll view is at its top.
        // canScrollVertically(-1) is true while there is content above the current position.
        mSwipeRefreshLayout?.setOnChildScrollUpCallback(object : SwipeRefreshLayout.OnChildScrollUpCallback {
            override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
                return if (groupsScrollView != null) {
                    groupsScrollView?.canScrollVertically(-1) ?: true
                } else {
                    false
                }
            }
        })
        // Animates the toolbar once the accumulated scroll passes a threshold
        groupsScrollView!!.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // These fields live in the anonymous listener, so they keep their values from one
            // scroll event to the next. verticalOffset and scrollingUp record the running sum and
            // the direction of dy.
            var verticalOffset = 0
            var scrollingUp = false
            val hideThreshold = 120
            val hideThresholdDown = 20;
            var controlsVisible = true
            var scrolledDistance: Int = 0;
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                try {
                    v.isNestedScrollingEnabled = true
                    // A positive dy means the content moved back toward the top, since scrollY
                    // shrank. Going from 300 to 250 gives dy = 50.
                    val dy = oldScrollY - scrollY
                    verticalOffset += dy
                    scrollingUp = dy > 0
                    // Distance builds up only while the motion matches the state. While
                    // controlsVisible is true, only positive dy counts; past 120,
                    // toolbarAnimateShow runs and the flag flips. After that, only negative dy
                    // counts, until the total drops below -20. The check runs before the add, so
                    // events of +50 give totals of 50, 100 and 150, and the fourth event triggers
                    // the toolbar call.
                    if (scrolledDistance > hideThreshold && controlsVisible) {
                        if (activity is BaseActivity) {
                            val baseActivity = activity as BaseActivity
                            baseActivity.toolbarAnimateShow()
                        }
                        controlsVisible = false
                        scrolledDistance = 0
                    } else if (scrolledDistance < -hideThresholdDown && !controlsVisible) {
                        if (activity is BaseActivity) {
                            val baseActivity = activity as BaseActivity
                            baseActivity.toolbarAnimateHide()
                        }
                        controlsVisible = true
                        scrolledDistance = 0
                    }
                    // Motion in the other direction is ignored rather than subtracted, so small
                    // reversals do not cancel the distance already gathered.
                    if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)){
                        scrolledDistance += dy
                    }
                } catch (e: java.lang.Exception) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

        })
        // Delegates to the host activity's back handling, which pops any list screen added to the
        // back stack below.
        backBtn?.setOnClickListener { v -> requireActivity().onBackPressed() }
        // Acts only when the section's list is non-empty. It registers the result listener before
        // showing the list screen, so the returned list can land in fragmentResult. The result is
        // delivered only while this fragment's lifecycle is at least STARTED.
        activeMore!!.setOnClickListener { view ->
            try {
                if (groupsInnerModel != null && groupsInnerModel?.mostActiveGroup != null && !groupsInnerModel?.mostActiveGroup.isNullOrEmpty()) {
                    val groups_more_fragment = GroupListFragment.newInstance(StringConstants.GroupListType.ACTIVE_GROUPS, groupsInnerModel?.mostActiveGroup)
                    // The request key is the list type's string. Registering again for the same
                    // key replaces the earlier listener, so repeated clicks do not stack handlers.
                    requireActivity().supportFragmentManager.setFragmentResultListener(StringConstants.GroupListType.ACTIVE_GROUPS.type, this) { requestKey, result -> fragmentResult(requestKey, result)
                    }
                    // When the parent fragment is a GroupListActivity, it places the new screen.
                    // Otherwise the list screen is added on top of R.id.content.
                    if (parentFragment is GroupListActivity){
                        (parentFragment as GroupListActivity).addNewFragment(groups_more_fragment)
                    }else{
                        // add, not replace, keeps this fragment's view underneath. addToBackStack
                        // lets back remove the list screen again.
                        requireActivity().supportFragmentManager.beginTransaction().add(R.id.content, groups_more_fragment).addToBackStack(null).commit()
                    }
                }
            }catch (e:Exception){
                PrintStackTrack.printStackTrack(e)
            }
        }
        // Same flow as the active section, for recent groups and their own result key.
        recentMore!!.setOnClickListener { view ->
            try {
                if (groupsInnerModel != null && groupsInnerModel?.recentGroups != null && !groupsInnerModel?.recentGroups.isNullOrEmpty()) {
                    val groups_more_fragment = GroupListFragment.newInstance(StringConstants.GroupListType.RECENT_GROUPS, groupsInnerModel?.recentGroups)
                    requireActivity().supportFragmentManager.setFragmentResultListener(StringConstants.GroupListType.RECENT_GROUPS.type, this) { requestKey, result -> fragmentResult(requestKey, result)
                    }
                    if (parentFragment is GroupListActivity){
                        (parentFragment as GroupListActivity).addNewFragment(groups_more_fragment)
                    }else{

                        requireActivity().supportFragmentManager.beginTransaction().add(R.id.content, groups_more_fragment).addToBackStack(null).commit()
                    }
                }
            }catch (e:Exception){
                PrintStackTrack.printStackTrack(e)
            }

        }
        // Same flow for popular groups. Results come back under the POPULAR_GROUPS key.
        popularMore!!.setOnClickListener { view ->
            try {
                if (groupsInnerModel != null && groupsInnerModel?.popularGroups != null && !groupsInnerModel?.popularGroups.isNullOrEmpty()) {
                    val groups_more_fragment = GroupListFragment.newInstance(StringConstants.GroupListType.POPULAR_GROUPS, groupsInnerModel?.popularGroups)
                    requireActivity().supportFragmentManager.setFragmentResultListener(StringConstants.GroupListType.POPULAR_GROUPS.type, this) { requestKey, result: Bundle? -> fragmentResult(requestKey, result)
                    }
                    if (parentFragment is GroupListActivity){
                        (parentFragment as GroupListActivity).addNewFragment(groups_more_fragment)
                    }else{
                        requireActivity().supportFragmentManager.beginTransaction().add(R.id.content, groups_more_fragment).addToBackStack(null).commit()
                    }
                }
            }catch (e:Exception){
                PrintStackTrack.printStackTrack(e)
            }

        }
        // Same flow for most-populated groups, under the MOST_POPULATED_GROUPS key.
        populatedMore!!.setOnClickListener { view ->
            try {
                if (groupsInnerModel != null && groupsInnerModel?.populatedGroups != null && !groupsInnerModel?.populatedGroups.isNullOrEmpty()) {
                    val groups_more_fragment = GroupListFragment.newInstance(StringConstants.GroupListType.MOST_POPULATED_GROUPS, groupsInnerModel?.populatedGroups)
                    requireActivity().supportFragmentManager.setFragmentResultListener(StringConstants.GroupListType.MOST_POPULATED_GROUPS.type, this) { requestKey, result -> fragmentResult(requestKey, result)
                    }
                    if (parentFragment is GroupListActivity){
                        (parentFragment as GroupListActivity).addNewFragment(groups_more_fragment)
                    }else{
                        requireActivity().supportFragmentManager.beginTransaction().add(R.id.content, groups_more_fragment).addToBackStack(null).commit()
                    }
                }
            }catch (e:Exception) {
                PrintStackTrack.printStackTrack(e)
            }

        }
    }


    /**
     * Receives the list sent back by a "more" screen under the bundle key "list". It picks the
     * section by request key, replaces that list in groupsInnerModel, and rebuilds that adapter's
     * JSONArray. Only a missing bundle, key or list hides the section. A returned empty list keeps
     * the section visible with no cards.
     */
    private fun fragmentResult(requestKey: String, result: Bundle?) {
        try {

            if (requestKey === StringConstants.GroupListType.ACTIVE_GROUPS.type) {
                if (result != null && result.containsKey("list") &&  result.getParcelableArrayList<PartitionMainModel>("list") != null) {
                    activeLL!!.visibility = View.VISIBLE
                    groupsInnerModel?.mostActiveGroup = result.getParcelableArrayList("list")
                    // The adapter works on org.json data, so the list is turned into JSON text by
                    // Gson and parsed back into a JSONArray.
                    val arrayModel = JSONArray(Gson().toJson(groupsInnerModel?.mostActiveGroup
                        ?: null))
                    activeRecAdapter!!.setGroupsArray(arrayModel)
                    activeRecAdapter!!.notifyDataSetChanged()
                    // With 6 returned groups, 4 < 6 and the "more" link shows. With 4 groups it is
                    // hidden. numDiscoverVisible and numActiveVisible are both 4, so the threshold
                    // matches the one the request callback uses.
                    if (numDiscoverVisible < arrayModel.length()) {
                        activeMore!!.visibility = View.VISIBLE
                    } else {
                        activeMore!!.visibility = View.GONE
                    }
                } else {
                    activeLL!!.visibility = View.GONE
                }
            } else if (requestKey === StringConstants.GroupListType.RECENT_GROUPS.type) {
                if (result != null && result.containsKey("list")&& result.getParcelableArrayList<PartitionMainModel>("list") != null) {

                    recentLL!!.visibility = View.VISIBLE
                    groupsInnerModel?.recentGroups = result.getParcelableArrayList("list")
                    val arrayModel = JSONArray(Gson().toJson(groupsInnerModel?.recentGroups ?: null))
                    recentRecAdapter!!.setGroupsArray(arrayModel)
                    recentRecAdapter!!.notifyDataSetChanged()
                    if (numDiscoverVisible < arrayModel.length()) {
                        recentMore!!.visibility = View.VISIBLE
                    } else {
                        recentMore!!.visibility = View.GONE
                    }
                } else {

                    recentLL!!.visibility = View.GONE
                }
            } else if (requestKey === StringConstants.GroupListType.MOST_POPULATED_GROUPS.type) {
                if (result != null && result.containsKey("list")&& result.getParcelableArrayList<PartitionMainModel>("list") != null) {
                    populatedLL!!.visibility = View.VISIBLE
                    groupsInnerModel?.populatedGroups = result.getParcelableArrayList("list")
                    val arrayModel = JSONArray(Gson().toJson(groupsInnerModel?.populatedGroups ?: null))
                    populatedRecAdapter!!.setGroupsArray(arrayModel)
                    populatedRecAdapter!!.notifyDataSetChanged()
                    if (numDiscoverVisible < arrayModel.length()) {
                        populatedMore!!.visibility = View.VISIBLE
                    } else {
                        populatedMore!!.visibility = View.GONE
                    }
                } else {

                    populatedLL!!.visibility = View.GONE
                }
            } else if (requestKey === StringConstants.GroupListType.POPULAR_GROUPS.type) {
                if (result != null && result.containsKey("list")&& result.getParcelableArrayList<PartitionMainModel>("list") != null) {
                    popularLL!!.visibility = View.VISIBLE
                    groupsInnerModel?.popularGroups = result.getParcelableArrayList("list")
                    val arrayModel = JSONArray(Gson().toJson(groupsInnerModel?.popularGroups ?: null))
                    popularRecAdapter!!.setGroupsArray(arrayModel)
                    popularRecAdapter!!.notifyDataSetChanged()
                    if (numDiscoverVisible < arrayModel.length()) {
                        popularMore!!.visibility = View.VISIBLE
                    } else {
                        popularMore!!.visibility = View.GONE
                    }
                } else {

                    popularLL!!.visibility = View.GONE
                }
            }

        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * A plain method called from onViewCreated, not a framework override. It sets up the four
     * horizontal lists, their adapters and swipe-to-refresh. It must run after initViews and
     * before any response arrives.
     */
    fun onActivityCreated(){
        // Reads the full display width in pixels through the activity's WindowManager.
        val display: Display = requireActivity().getSystemService(Context.WINDOW_SERVICE).let { it as WindowManager }.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        screenWidth = outMetrics.widthPixels
        // The dimension resource is already in pixels. The sum is truncated to Int.
        discoverCardWidth = (resources.getDimension(R.dimen.discover_groups_layout_width) + Utils.int2dp(activity,12)).toInt()
        activeCardWidth = (resources.getDimension(R.dimen.active_groups_layout_width) + Utils.int2dp(activity,12)).toInt()
        llm = CustomLinearLayoutManager(requireActivity())
        llm!!.setOrientation(LinearLayoutManager.HORIZONTAL)
        activeRec?.setLayoutManager(llm)
        // Each RecyclerView gets its own manager instance.
        llm = CustomLinearLayoutManager(requireActivity())
        llm!!.setOrientation(LinearLayoutManager.HORIZONTAL)
        recentRec!!.setLayoutManager(llm)
        llm = CustomLinearLayoutManager(requireActivity())
        llm!!.setOrientation(LinearLayoutManager.HORIZONTAL)
        popularRec!!.setLayoutManager(llm)
        llm = CustomLinearLayoutManager(requireActivity())
        llm!!.setOrientation(LinearLayoutManager.HORIZONTAL)
        populatedRec!!.setLayoutManager(llm)


        GravitySnapHelper(Gravity.START).attachToRecyclerView(activeRec)
        GravitySnapHelper(Gravity.START).attachToRecyclerView(recentRec)
        GravitySnapHelper(Gravity.START).attachToRecyclerView(popularRec)
        GravitySnapHelper(Gravity.START).attachToRecyclerView(populatedRec)

        // The adapters start with no data (null) and report clicks to this fragment. The request
        // callback or fragmentResult fills them later.
        activeRecAdapter = DiscoverGroupsRecAdapter(context, StringConstants.GroupListType.ACTIVE_GROUPS, null, this)
        recentRecAdapter = DiscoverGroupsRecAdapter(context, StringConstants.GroupListType.RECENT_GROUPS, null, this)
        populatedRecAdapter = DiscoverGroupsRecAdapter(context, StringConstants.GroupListType.MOST_POPULATED_GROUPS, null, this)
        popularRecAdapter = DiscoverGroupsRecAdapter(context, StringConstants.GroupListType.POPULAR_GROUPS, null, this)
        activeRec!!.setAdapter(activeRecAdapter)
        recentRec!!.setAdapter(recentRecAdapter)
        popularRec!!.setAdapter(popularRecAdapter)
        populatedRec!!.setAdapter(populatedRecAdapter)
        // Connects the layout to refreshListener through the shared helper.
        CommonUtilUI.initSwipeToRefresh(activity, mSwipeRefreshLayout, refreshListener)
        // Set last, but still before any response can run, since the request is started only after
        // this method returns.
        numActiveVisible = 4
        numDiscoverVisible = 4
    }

    /**
     * Removes one card from the adapter array of the given section and hides the section once it
     * is empty. A null array counts as 0 items, so nothing is removed. Only positions below the
     * current length are removed. Example: an array of 1 with position 0 ends at length 0, and the
     * section is hidden.
     */
    fun removeItem(listType: StringConstants.GroupListType, position: Int){
        if (listType == StringConstants.GroupListType.ACTIVE_GROUPS){
            val itemCount = if (activeRecAdapter?.getGroupsArray() != null) {activeRecAdapter!!.getGroupsArray().length()} else {0}
            if (position < itemCount){
                // JSONArray.remove shifts the later entries down by one, so positions after this
                // one change.
                activeRecAdapter!!.getGroupsArray().remove(position)
                activeRecAdapter!!.notifyDataSetChanged()
                if (activeRecAdapter!!.getGroupsArray() == null || activeRecAdapter!!.getGroupsArray().length() == 0){
                    activeLL!!.visibility = View.GONE
                }
            }
        }else if (listType == StringConstants.GroupListType.RECENT_GROUPS){
            val itemCount = if (recentRecAdapter?.getGroupsArray() != null) {recentRecAdapter!!.getGroupsArray().length()} else {0}
            if (position < itemCount){
                recentRecAdapter!!.getGroupsArray().remove(position)
                recentRecAdapter!!.notifyDataSetChanged()
                if (recentRecAdapter!!.getGroupsArray() == null || recentRecAdapter!!.getGroupsArray().length() == 0){
                    recentLL!!.visibility = View.GONE
                }
            }
        }else if (listType == StringConstants.GroupListType.POPULAR_GROUPS){
            val itemCount = if (popularRecAdapter?.getGroupsArray() != null) {popularRecAdapter!!.getGroupsArray().length()} else {0}
            if (position < itemCount){
                popularRecAdapter!!.getGroupsArray().remove(position)
                popularRecAdapter!!.notifyDataSetChanged()
                if (popularRecAdapter!!.getGroupsArray() == null || popularRecAdapter!!.getGroupsArray().length() == 0){
                    popularLL!!.visibility = View.GONE
                }
            }
        }else if (listType == StringConstants.GroupListType.MOST_POPULATED_GROUPS){
            val itemCount = if (populatedRecAdapter?.getGroupsArray() != null) {populatedRecAdapter!!.getGroupsArray().length()} else {0}
            if (position < itemCount){
                populatedRecAdapter!!.getGroupsArray().remove(position)
                populatedRecAdapter!!.notifyDataSetChanged()
                if (populatedRecAdapter!!.getGroupsArray() == null || populatedRecAdapter!!.getGroupsArray().length() == 0){
                    populatedLL!!.visibility = View.GONE
                }
            }
        }
        // Checked after every call whatever the list type, so the blank state appears as soon as
        // all four sections are hidden. This method never hides the blank state again.
        if (activeLL!!.visibility == View.GONE && recentLL!!.visibility == View.GONE && popularLL!!.visibility == View.GONE && populatedLL!!.visibility == View.GONE){
            blankStateLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces one card in the given section with the serialized model. A null model, a null array
     * or a position at or past the length changes nothing. Section visibility and groupsInnerModel
     * are left as they are.
     */
    fun updateItem(listType: StringConstants.GroupListType, position: Int, partitionMainModel: PartitionMainModel?){

        if (partitionMainModel != null){

            try {
                if (listType == StringConstants.GroupListType.ACTIVE_GROUPS){
                    val itemCount = if (activeRecAdapter?.getGroupsArray() != null) activeRecAdapter!!.getGroupsArray().length() else 0
                    if (position < itemCount){
                        // Gson gives JSON text, which becomes a JSONObject. Because position is
                        // below the array length, put overwrites the existing entry instead of
                        // growing the array.
                        val json = Gson().toJson(partitionMainModel)
                        if (json != null){
                            val jsonObject = JSONObject(json)
                            activeRecAdapter!!.getGroupsArray().put(position, jsonObject)
                            activeRecAdapter!!.notifyDataSetChanged()
                        }
                    }
                }else if (listType == StringConstants.GroupListType.RECENT_GROUPS){
                    val itemCount = if (recentRecAdapter?.getGroupsArray() != null) recentRecAdapter!!.getGroupsArray().length() else 0
                    if (position < itemCount){
                        val json = Gson().toJson(partitionMainModel)
                        if (json != null){
                            val jsonObject = JSONObject(json)
                            recentRecAdapter!!.getGroupsArray().put(position, jsonObject)
                            recentRecAdapter!!.notifyDataSetChanged()
                        }
                    }
                }else if (listType == StringConstants.GroupListType.POPULAR_GROUPS){
                    val itemCount = if (popularRecAdapter?.getGroupsArray() != null) popularRecAdapter!!.getGroupsArray().length() else 0
                    if (position < itemCount){
                        val json = Gson().toJson(partitionMainModel)
                        if (json != null){
                            val jsonObject = JSONObject(json)
                            popularRecAdapter!!.getGroupsArray().put(position, jsonObject)
                            popularRecAdapter!!.notifyDataSetChanged()
                        }
                    }
                }else if (listType == StringConstants.GroupListType.MOST_POPULATED_GROUPS){
                    val itemCount = if (populatedRecAdapter?.getGroupsArray() != null) populatedRecAdapter!!.getGroupsArray().length() else 0
                    if (position < itemCount){
                        val json = Gson().toJson(partitionMainModel)
                        if (json != null){
                            val jsonObject = JSONObject(json)
                            populatedRecAdapter!!.getGroupsArray().put(position, jsonObject)
                            populatedRecAdapter!!.notifyDataSetChanged()
                        }
                    }
                }

            }catch (e:Exception){
                PrintStackTrack.printStackTrack(e)
            }
        }

    }
    /**
     * Declares a callback carrying a list type and its list. This class does not implement it.
     */
    interface OnFragmentListener{
        fun onFragmentResult(listType: StringConstants.GroupListType, partitionMainModelArrayList: ArrayList<PartitionMainModel>)
    }

    /**
     * Removes every child of the container holding rootView, using removeAllViewsInLayout, which
     * does not request a new layout pass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            if (rootView != null && rootView!!.parent is ViewGroup) {
                (rootView!!.parent as ViewGroup).removeAllViewsInLayout()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Loads all four lists for the current scope id from AppController. The request is
     * asynchronous, and Retrofit on Android runs the callbacks on the main thread. There are three
     * outcomes: a body reporting result "failure", a usable body, and an HTTP or transport
     * failure. Each one stops the swipe spinner and hides the loading layout.
     */
    private fun callDiscoverGroupsApi() {
        try {
            val orgId = AppController.getInstance().currentScopeId
            apiInterface.getDiscoverGroups(orgId).enqueue(object : Callback<GroupsListMainModel> {
                override fun onResponse(call: Call<GroupsListMainModel>, response: Response<GroupsListMainModel>) {
                    if (response.isSuccessful && response.body() != null) {
                        // The server can answer with HTTP success but a "failure" result. The body
                        // is passed to APIErrorHandler as a JSONObject and the blank state is
                        // shown. The scroll view keeps whatever visibility it had.
                        if (response.body()?.groupsInnerModel?.result == "failure") {
                            val error = APIErrorHandler(AppController.getInstance().applicationContext)
                            val jsonObject = UtilityFunctions.convertModelJsonObject(response.body()?.groupsInnerModel)
                            error.handleErrorAndShowMessage(jsonObject)
                            // getString needs the fragment to be attached, hence the isAdded
                            // guard. The server's reason text wins over the generic message.
                            if (isAdded) showSnackToast(response.body()?.groupsInnerModel?.reason ?: getString(R.string.something_went_wrong), outerLayout)
                            mSwipeRefreshLayout!!.isRefreshing = false
                            loadingLayout!!.visibility = View.GONE
                            blankStateLayout!!.visibility = View.VISIBLE
                            return
                        }

                        // The previous detail is replaced even when this one is null, which leads
                        // to the blank-state branch.
                        groupsInnerModel = response.body()?.groupsInnerModel?.grpDiscoverDetail
                        try {
                            mSwipeRefreshLayout!!.isRefreshing = false
                            if (groupsInnerModel != null) {
                                blankStateLayout!!.visibility = View.GONE
                                groupsScrollView!!.visibility = View.VISIBLE
                                // Each of the four blocks follows the same rule. A non-empty list
                                // shows the section, resets its adapter and shows "more" only
                                // above the threshold. A null or empty list hides the section.
                                if (groupsInnerModel?.mostActiveGroup != null && groupsInnerModel?.mostActiveGroup!!.isNotEmpty()) {
                                    activeLL!!.visibility = View.VISIBLE
                                    activeRecAdapter!!.setGroupsArray(JSONArray(Gson().toJson(groupsInnerModel?.mostActiveGroup
                                        ?: null)))
                                    activeRecAdapter!!.notifyDataSetChanged()
                                    // Elvis binds tighter than <, so a null size compares as 0 and
                                    // hides the link. Seven active groups give 4 < 7, so the link
                                    // shows.
                                    if ((numActiveVisible < groupsInnerModel?.mostActiveGroup?.size ?: 0)) {
                                        activeMore!!.visibility = View.VISIBLE
                                    } else {
                                        activeMore!!.visibility = View.GONE
                                    }
                                } else {
                                    activeLL!!.visibility = View.GONE
                                }
                                if (groupsInnerModel?.recentGroups != null && groupsInnerModel?.recentGroups!!.isNotEmpty()) {
                                    recentLL!!.visibility = View.VISIBLE
                                    recentRecAdapter!!.setGroupsArray(JSONArray(Gson().toJson(groupsInnerModel?.recentGroups
                                        ?: null)))
                                    recentRecAdapter!!.notifyDataSetChanged()
                                    // Recent, popular and populated sections use
                                    // numDiscoverVisible. Only the active section uses
                                    // numActiveVisible.
                                    if ((numDiscoverVisible < groupsInnerModel?.recentGroups?.size ?: 0)) {
                                        recentMore!!.visibility = View.VISIBLE
                                    } else {
                                        recentMore!!.visibility = View.GONE
                                    }
                                } else {

                                    recentLL!!.visibility = View.GONE
                                }
                                if (groupsInnerModel?.popularGroups != null && groupsInnerModel?.popularGroups!!.isNotEmpty()) {
                                    popularLL!!.visibility = View.VISIBLE
                                    popularRecAdapter!!.setGroupsArray(JSONArray(Gson().toJson(groupsInnerModel?.popularGroups ?: null)))
                                    popularRecAdapter!!.notifyDataSetChanged()
                                    if (numDiscoverVisible < groupsInnerModel?.popularGroups?.size ?: 0) {
                                        popularMore!!.visibility = View.VISIBLE
                                    } else {
                                        popularMore!!.visibility = View.GONE
                                    }
                                } else {
                                    popularLL!!.visibility = View.GONE
                                }
                                if (groupsInnerModel?.populatedGroups != null && groupsInnerModel?.populatedGroups!!.isNotEmpty()) {
                                    populatedLL!!.visibility = View.VISIBLE
                                    populatedRecAdapter!!.setGroupsArray(JSONArray(Gson().toJson(groupsInnerModel?.populatedGroups ?: null)))
                                    populatedRecAdapter!!.notifyDataSetChanged()
                                    if (numDiscoverVisible < groupsInnerModel?.populatedGroups?.size ?: 0) {
                                        populatedMore!!.visibility = View.VISIBLE
                                    } else {
                                        populatedMore!!.visibility = View.GONE
                                    }
                                } else {
                                    populatedLL!!.visibility = View.GONE
                                }
                                // The loading layout is hidden only after all four sections are
                                // set, so a throw partway through leaves it showing.
                                loadingLayout!!.visibility = View.GONE
                            } else {
                                loadingLayout!!.visibility = View.GONE
                                blankStateLayout!!.visibility = View.VISIBLE
                            }

                        } catch (e: Exception) {
                            // An exception here is only logged. The all-hidden check below still
                            // runs.
                            PrintStackTrack.printStackTrack(e)
                        }
                        // Covers a non-null detail whose four lists are all null or empty. The
                        // blank state then shows even though the scroll view was made visible.
                        if (activeLL!!.visibility == View.GONE && recentLL!!.visibility == View.GONE && popularLL!!.visibility == View.GONE && populatedLL!!.visibility == View.GONE) {
                            blankStateLayout!!.visibility = View.VISIBLE
                        }

                    } else {
                        // Handles HTTP errors and bodies that are null.
                        mSwipeRefreshLayout!!.isRefreshing = false
                        loadingLayout!!.visibility = View.GONE
                        blankStateLayout!!.visibility = View.VISIBLE
                        if (isAdded) showSnackToast(getString(R.string.something_went_wrong), outerLayout)
                    }
                }

                // Handles transport and conversion errors. The views are reset first, even when
                // the fragment is detached. The snackbar needs getString, so it runs only while
                // the fragment is added.
                override fun onFailure(call: Call<GroupsListMainModel>, t: Throwable) {
                    loadingLayout!!.visibility = View.GONE
                    mSwipeRefreshLayout!!.isRefreshing = false
                    if (!isAdded) {
                        PrintStackTrack.printStackTrack(t)
                        return
                    }
                    showSnackToast(getString(R.string.something_went_wrong), outerLayout)
                    PrintStackTrack.printStackTrack(t)
                }

            })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * Does nothing when parentView is null. Callers pass outerLayout.
     */
    fun showSnackToast(message: String, parentView: View?) {
        if (parentView != null) {
            Utils.toastMsgSnackBar(message, parentView)
        }
    }
}
