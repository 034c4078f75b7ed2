/*
 * Shows a paged list of badge stream items in a RecyclerView, loaded from the badge feed API for
 * the current scope and for the viewType passed to the constructor. Each read of the stream
 * property posts one request. Its success handler parses the response on a plain background thread
 * into pulseArray and the paging fields, then postExecute moves to the UI thread to build or
 * update the adapter or to show the blank slate. Scrolling to the last row asks for the next page
 * from the saved modifiedTime cursor, while swipe-to-refresh clears the cursor and the list first.
 * The views must be bound in onViewCreated before onActivityCreated starts the first load, because
 * most steps dereference them with !!.
 */
package com.zoho.zohopulse.gamification.badgefeedlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.FeedListAdapter
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.FeedResponseParser
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.ClickCallBack
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.main.NewPollActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity
import com.zoho.zohopulse.main.feedconversation.ConversationActivity
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * viewType is sent with every request and picks the empty-feed message in postExecute. Only
 * "allBadges", "achievedBadges" and "assignedBadges" get a message; any other value leaves the
 * blank slate text empty.
 */
class BadgesFeedListFragment(var viewType: String) : Fragment(), View.OnClickListener {

    /**
     * Holds the parsed items. parseUserActivityList appends each page to it, and updateFilterData
     * replaces it with a new empty array. Positions reported by the adapter callbacks are used as
     * indexes into it.
     */
    protected var pulseArray: JSONArray? = null
    var type: String? = null
    /**
     * Set false when a response marks the end: modifiedTime "0", pageIndex -1, or neither key
     * present. While it is false, reading stream sends no request. Only updateFilterData sets it
     * back to true.
     */
    var hasMore: Boolean = true
    /**
     * False while a request is pending, and true once the request has finished or was skipped. The
     * scroll listener only asks for a new page when it is true, so repeated scroll events do not
     * start overlapping requests.
     */
    var isLoadingData: Boolean = false

    private var feedListRecyclerView: RecyclerView? = null
    private var feedListAdapter: FeedListAdapter? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    /**
     * Stored from the response only when it has no modifiedTime. Here it is read only for the -1
     * end check.
     */
    private var pageIndex = 0
    /**
     * Cursor from the last response, sent as modifiedTime with the next request. Null means the
     * first page is requested; refreshData sets it back to null.
     */
    private var lastModified: String? = null
    /**
     * Becomes true when loadFromResponse first builds the adapter and is never reset. Later loads,
     * including refreshes, therefore update the existing adapter instead of creating a new one.
     */
    private var isProgress: Boolean = false
    private var blankSlateLay: RelativeLayout? = null
    private var blankSlatetext: CustomTextView? = null
    private var blankSlateImg: ImageView? = null
    /**
     * Created together with feedListAdapter in initRecyclerView, so a non-null adapter means this
     * is non-null too. The scroll listener relies on that before using it with !!.
     */
    private var layoutManager: WrapContentLinearLayoutManager? = null
    private var progressLayout: ProgressBar? = null
    var userId: String? = null

    /**
     * On CreateView to inflate the fragment view
     * @param inflater LayoutInflater to get the LayoutInflater
     * @param container ViewGroup to get the ViewGroup
     * @param savedInstanceState Bundle to get the SavedInstanceState
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If inflation throws, the exception is logged and null is returned. With no view,
        // onViewCreated is not called and the views stay unbound.
        try {
            return inflater.inflate(R.layout.mandatory_read_fragment, container, false)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return null
    }

    /**
     * On ViewCreated to perform some initialization after the View is created
     * @param view View to get the view
     * @param savedInstanceState Bundle to get the SavedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            feedListRecyclerView = view.findViewById(R.id.liked_member_list)
            pullRefresh = view.findViewById(R.id.pullRefresh)
            progressLayout = view.findViewById(R.id.progress_bar)
            // Must run before the first stream read, since stream and postExecute use
            // blankSlateLay and blankSlatetext with !!.
            initBlankSlate(view)
            initClick()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        super.onViewCreated(view, savedInstanceState)
    }


    /**
     * Swipe to refresh listener which reloads the data
     */
    var refreshListener = SwipeRefreshLayout.OnRefreshListener {
        refreshData(true)
    }

    /**
     * Refresh the data from the beginning
     *
     * @param refresh Refreshing the data
     */
    private fun refreshData(refresh: Boolean) {
        try {
            // The centre progress bar is hidden, and the swipe spinner is set to match the refresh
            // argument.
            progressLayout!!.visibility = View.GONE
            // Clearing the cursor makes the next request start at the first page instead of after
            // the last loaded item.
            lastModified = null
            pullRefresh!!.isRefreshing = refresh
            // updateFilterData empties the list, sets hasMore back to true and sends the request.
            updateFilterData()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * getting position using stream id
     * @param streamId String to get the streamId
     */
    fun getPosUsingStreamId(streamId: String?): Int {
        // Scans pulseArray in order and compares each item's "id" with streamId, ignoring case;
        // the first match wins. For example, with ids ["a1", "B2"] and streamId "b2" the result is
        // 1. Returns -1 when pulseArray is null or empty, when streamId is null, or when nothing
        // matches. An entry that cannot be read as an object is logged and skipped.
        if (pulseArray != null) {
            if (pulseArray!!.length() > 0) {
                val length = pulseArray!!.length()
                for (index in 0 until length) {
                    try {
                        val streamObj = pulseArray!!.getJSONObject(index)
                        if (streamObj.has("id")) {
                            val id: String = streamObj.getString("id")
                            if (id.equals(streamId, true)) {
                                return index
                            }
                        }
                    } catch (e: JSONException) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        }
        return -1
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // A new empty array is created before the first request so that parseUserActivityList
            // has a list to append to.
            pulseArray = JSONArray()
            CommonUtilUI.initSwipeToRefresh(context, pullRefresh, refreshListener)
            // Reading the property sends the first page request. The property carries no value;
            // only its side effect matters.
            stream
            feedListRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                }

                // Runs on every scroll state change. The adapter check doubles as a check that
                // layoutManager is set. When offline it only shows a toast.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    try {
                        if (feedListAdapter != null) {
                            if (!NetworkUtil.isInternetavailable(context)) {
                                CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
                            } else {
                                // The next page is requested only when the last adapter row is
                                // visible, more data exists and no request is pending. For
                                // example, with itemCount 21 the last visible position must be 20.
                                if (layoutManager!!.itemCount - 1 == layoutManager!!.findLastVisibleItemPosition() && hasMore && isLoadingData) {
                                    stream
                                }
                            }
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Getting the stream from the badges api and process with the response
     *
     */
    val stream: Unit
        get() {
            // Every read starts a load. It marks a request as pending and builds the URL from the
            // current scope, viewType and lastModified cursor. It posts the request only while
            // hasMore is true; otherwise it just marks loading as finished. Results go through
            // onSuccess to getMandatoryListData and postExecute, and failures go through onError.
            try {
                if (NetworkUtil.isInternetavailable(context)) {
                    blankSlateLay!!.visibility = View.GONE
                    isLoadingData = false
                    val profBundle = Bundle()
                    // scopeID and viewType go with every request. modifiedTime is added only after
                    // a previous response has set lastModified, so the first page is requested
                    // without it.
                    profBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                    profBundle.putString("viewType", viewType)

                    if (lastModified != null) {
                        profBundle.putString("modifiedTime", lastModified)
                    }
                    val url = ConnectAPIHandler.badgeFeed(profBundle)
                    val jsonRequest = JsonRequest()
                    if (NetworkUtil.isInternetavailable(context)) {
                        blankSlateLay!!.visibility = View.GONE
                        if (hasMore) {
                            // The footer row, the bottom loader, is shown only when items already
                            // exist, that is, for a later page. A first load shows only the
                            // spinner or progress bar.
                            if (feedListAdapter != null && pulseArray!!.length() > 0) {
                                feedListAdapter!!.setFooterEnabled(true)
                                feedListAdapter!!.notifyDataSetChanged()
                            }
                            // Posted with an empty JSON body; the parameters travel in the URL
                            // that badgeFeed built from the bundle.
                            jsonRequest.requestPost(requireContext(), "", JSONObject(), 0, url,
                                object : RestRequestCallback {
                                    override fun onSuccess(response: JSONObject) {
                                        try {
                                            // Parsing runs on a new thread. getMandatoryListData
                                            // updates pulseArray and the paging fields there, and
                                            // postExecute posts the view work back to the UI
                                            // thread.
                                            Thread { postExecute(getMandatoryListData(response)) }.start()
                                        } catch (e: Exception) {
                                            PrintStackTrack.printStackTrack(e)
                                        }
                                    }

                                    override fun onError(errorLog: String) {
                                        // On failure the request is marked as no longer pending,
                                        // so a later scroll can try again. Both spinners stop, the
                                        // blank slate shows the generic error and the footer is
                                        // hidden.
                                        isLoadingData = true
                                        pullRefresh!!.isRefreshing = false
                                        progressLayout!!.visibility = View.GONE
                                        blankSlateLay!!.visibility = View.VISIBLE
                                        blankSlatetext!!.text = resources.getString(R.string.something_went_wrong)
                                        if (feedListAdapter != null) {
                                            feedListAdapter!!.setFooterEnabled(false)
                                            feedListAdapter!!.notifyDataSetChanged()
                                        }
                                    }
                                })
                        } else {
                            // No request is sent once the end has been reported. The flag is still
                            // set to true so the scroll listener is not blocked.
                            isLoadingData = true
                        }
                    } else {
                        pullRefresh!!.isRefreshing = false
                        progressLayout!!.visibility = View.GONE
                        isLoadingData = true
                        blankSlateLay!!.visibility = View.VISIBLE
                        blankSlatetext!!.text = resources.getString(R.string.network_not_available)
                        CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
                    }
                } else {
                    // Offline at the first check: the same messages are shown as in the inner
                    // offline branch, but isLoadingData keeps its previous value on this path.
                    CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
                    pullRefresh!!.isRefreshing = false
                    progressLayout!!.visibility = View.GONE
                    blankSlateLay!!.visibility = View.VISIBLE
                    blankSlatetext!!.text = resources.getString(R.string.network_not_available)
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

    /**
     * Click handler of the fragment
     *
     * @param view View to get the view which is clicked
     */
    override fun onClick(view: View) {
        val id = view.id
        when (id) {
            R.id.search_across_zoho_app -> {
            }
            else -> {
            }
        }
    }

    /**
     * Post execute the backgroung process
     *
     * @param result String to get the result
     */
    private fun postExecute(result: String?) {
        // Called from the parse thread; all of its work is posted to the UI thread. result is the
        // string returned by getMandatoryListData. Every outcome first marks loading as finished
        // and stops both progress indicators.
        try {
            requireActivity().runOnUiThread {
                try {
                    isLoadingData = true
                    pullRefresh!!.isRefreshing = false
                    progressLayout!!.visibility = View.GONE
                    // Branches on the result. The something_went_wrong text shows the error slate.
                    // The no_private_message or no_feed text, compared ignoring case, means an
                    // empty page. Any other non-null value, such as "done", renders pulseArray.
                    // Null leaves only the reset done above.
                    if (result != null && (result == resources.getString(R.string.something_went_wrong))) {
                        blankSlateLay!!.visibility = View.VISIBLE
                        blankSlatetext!!.text = resources.getString(R.string.something_went_wrong)
                    } else if (result != null && (result.equals(resources
                            .getString(R.string.no_private_message), ignoreCase = true) || result
                            .equals(resources.getString(R.string.no_feed), ignoreCase = true))
                    ) {
                        // The page is empty and no items were loaded before, so the blank slate
                        // shows the message chosen by viewType.
                        if (pulseArray == null || pulseArray!!.length() == 0) {
                            blankSlateLay!!.visibility = View.VISIBLE
                            var blankMsg =""
                            when(viewType){
                                "allBadges"->{
                                    blankMsg = resources.getString(R.string.all_badges_blank_slate_msg)
                                }
                                "achievedBadges"->{
                                    blankMsg = resources.getString(R.string.badges_received_blank_slate_msg)
                                }
                                "assignedBadges"->{
                                    blankMsg = resources.getString(R.string.badges_given_blank_slate_msg)
                                }
                            }
                            blankSlatetext!!.text = blankMsg
                            if (feedListAdapter != null) {
                                feedListAdapter!!.setFooterEnabled(false)
                                feedListAdapter!!.notifyDataSetChanged()
                                return@runOnUiThread
                            }

                        } else {
                            // An empty later page after earlier items: the list stays, and only
                            // the footer and the blank slate are hidden.
                            if (feedListAdapter != null) {
                                feedListAdapter!!.setFooterEnabled(false)
                                feedListAdapter!!.notifyDataSetChanged()
                            }
                            blankSlateLay!!.visibility = View.GONE
                        }
                    } else if (result != null) {
                        loadFromResponse()
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * @param userActivityObj JSONObject
     *
     * @return String
     */
    private fun getMandatoryListData(userActivityObj: JSONObject?): String? {
        // Runs on the background thread and reads the "badgeFeed" object. It returns "done" after
        // a non-empty "streams" array was appended to pulseArray, or null if that parsing threw.
        // An empty array gives the no_feed text. When the object has "result" and APIErrorHandler
        // returns false, it returns the server's "reason". Any other shape, a missing "badgeFeed",
        // an error already handled or an exception ends in the no_feed text, which postExecute
        // treats as an empty page.
        try {
            if (userActivityObj != null && userActivityObj.has("badgeFeed")) {
                val activitiesObj = userActivityObj.getJSONObject("badgeFeed")
                // Paging state is updated before the items are parsed, so hasMore and lastModified
                // already reflect this response even when its array is empty.
                setValuesFromActivityResp(activitiesObj)
                if (activitiesObj.has("streams")) {
                    val actArray = activitiesObj.getJSONArray("streams")
                    if (actArray.length() > 0) {
                        return parseUserActivityList(actArray)
                    } else {
                        return resources.getString(R.string.no_feed)
                    }
                } else if (activitiesObj.has("result")) {
                    if (!APIErrorHandler(activity).handleErrorAndShowMessage(activitiesObj)) {
                        return activitiesObj.getString("reason")
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return resources.getString(R.string.no_feed)
    }

    /**
     * the user activity list for parsing the response json data
     * @param actArray JSONArray
     */
    private fun parseUserActivityList(actArray: JSONArray): String? {
        // Converts each raw stream with FeedResponseParser and appends the non-null results to
        // pulseArray in server order. Returns "done" after all entries. Returns null if any entry
        // throws; entries parsed before that one stay in pulseArray.
        try {
            val length = actArray.length()
            for (activityIndex in 0 until length) {
                val userActivityObj = actArray.getJSONObject(activityIndex)
                // Showtime and meeting events, matched ignoring case and only when they have no
                // mentionedType, get allowFooter=true added to the raw object before parsing.
                if (!userActivityObj.has("mentionedType") && userActivityObj.has("type")
                    && (userActivityObj.getString("type").equals("SHOWTIME_EVENT", true)
                            || userActivityObj.getString("type").equals("MEETING_EVENT", true))
                ) {
                    userActivityObj.put("allowFooter", true)
                }
                // A new parser instance is made for each entry.
                val jsonToEntityMapper = FeedResponseParser()

                val socialPulseObj = jsonToEntityMapper.loadData("stream", userActivityObj, null, 1)
                if (null != socialPulseObj) {
                    pulseArray!!.put(socialPulseObj)
                }
            }
            return "done"
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return null
    }

    /**
     * Setting the values from activity response
     * @param activitiesObj JSONObject
     */
    private fun setValuesFromActivityResp(activitiesObj: JSONObject) {
        // The end of the feed is checked in this order: modifiedTime "0", else pageIndex -1, else
        // a response with neither key. Each end case sets hasMore false and hides the footer. For
        // example, modifiedTime "12345" is saved and sent with the next request. "0" is also
        // saved, but since hasMore is now false, no further request is sent.
        try {
            if (activitiesObj.has("modifiedTime")) {
                lastModified = activitiesObj.getString("modifiedTime")
                if (lastModified == "0") {
                    notifyBottomProgressDismiss()
                    hasMore = false
                }
            } else if (activitiesObj.has("pageIndex")) {
                pageIndex = activitiesObj.getInt("pageIndex")
                if (pageIndex == -1) {
                    hasMore = false
                    notifyBottomProgressDismiss()
                }
            } else {
                notifyBottomProgressDismiss()
                hasMore = false
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * for hiding the bottom loading progress
     */
    private fun notifyBottomProgressDismiss() {
        // Called from the parse thread, so the adapter change is posted to the UI thread. Does
        // nothing before the adapter exists. If the fragment is detached, requireActivity throws,
        // and the exception is logged.
        try {
            if (feedListAdapter!= null) {
                requireActivity().runOnUiThread{
                    try {
                        feedListAdapter!!.setFooterEnabled(false)
                        feedListAdapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Load the socialpulse array value for the main recycler view for displaying the pulse items
     */
    fun loadFromResponse() {
        // With items, the first call builds the RecyclerView and adapter around pulseArray, and
        // later calls hand the current pulseArray to the existing adapter. With no items, it shows
        // the blank slate and hides the footer. It touches views, so it must run on the UI thread,
        // as it does from postExecute.
        try {
            if (pulseArray != null && pulseArray!!.length() > 0) {
                blankSlateLay!!.visibility = View.GONE
                if (!isProgress) {
                    isProgress = true
                    initRecyclerView(pulseArray)
                } else {
                    isLoadingData = true
                    feedListAdapter!!.updateData(pulseArray)
                    feedListAdapter!!.notifyDataSetChanged()
                }
            } else {
                blankSlateLay!!.visibility = View.VISIBLE
                if (feedListAdapter != null) {
                    feedListAdapter!!.setFooterEnabled(false)
                    feedListAdapter!!.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * @param jsonArray JSONArray
     */
    fun initRecyclerView(jsonArray: JSONArray?) {
        try {
            // Makes a new layout manager and adapter on every call and attaches them in place of
            // the old ones. The footer starts hidden; stream turns it on for later pages.
            layoutManager = WrapContentLinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false, null)
            feedListAdapter = FeedListAdapter(jsonArray, activity, layoutManager)
            feedListAdapter!!.setFooterEnabled(false)
            feedListAdapter!!.setClickCallback(object : ClickCallBack {
                override fun onClickItem(selectedObj: JSONObject, pos: Int) {
                    // Tapping an item opens the detail screen for that position in pulseArray,
                    // with landing type "Details".
                    redirectingToDetail(context, "Details", pos)
                }
                override fun onclickMenu(selectedObj: JSONObject, pos: Int, selectedAction: String) {

                }

                override fun onCommentChange(dataObj: JSONObject, pos: Int) {

                }

                override fun onCommentDeleted(pos: Int) {
                    TODO("Not yet implemented")
                }

                override fun onPinCommentChange(jsonObject: JSONObject?, pos: Int) {
                }
                override fun onPinCommentDeleted(pos: Int) {
                }

                override fun onDraftEditClick(selectedObj: JSONObject?, pos: Int) {
                }

            })
            feedListRecyclerView!!.layoutManager = layoutManager
            feedListRecyclerView!!.adapter = feedListAdapter
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * @param context Context
     * @param landingType String
     * @param selectedPosition int
     */
    fun redirectingToDetail(context: Context?, landingType: String?, selectedPosition: Int) {
        try {
            // Builds a ConversationActivity intent from the item at selectedPosition in
            // pulseArray. Its type becomes singleStreamType, or "" if it has none. streamId is the
            // item's "streamId" field when PROF_TYPE is NEW_COMMENT, ignoring case, and its own
            // "id" otherwise. A position outside pulseArray or a missing id field throws; the
            // exception is logged and no screen opens. A null context skips startActivity.
            val intent = Intent(context, ConversationActivity::class.java)
            intent.putExtra("viewType", landingType)
            intent.putExtra("position", selectedPosition)
            var singleStreamType = ""
            if (pulseArray!!.getJSONObject(selectedPosition).has("type")) {
                singleStreamType = pulseArray!!.getJSONObject(selectedPosition).getString("type")
            }
            intent.putExtra("singleStreamType", singleStreamType)
            if (pulseArray!!.getJSONObject(selectedPosition).has("PROF_TYPE")
                && pulseArray!!.getJSONObject(selectedPosition)
                    .getString("PROF_TYPE")
                    .equals("NEW_COMMENT", ignoreCase = true)
            ) {
                intent.putExtra(
                    "streamId",
                    pulseArray!!.getJSONObject(selectedPosition).getString("streamId")
                )
            } else {
                intent.putExtra("streamId", pulseArray!!.getJSONObject(selectedPosition).getString("id"))
            }
            context?.startActivity(intent)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Open the status activity from the list for editing the status
     * @param selectedObj JSONObject
     * @param pos Int
     */
    fun openStatusActivityFromList(selectedObj: JSONObject, pos: Int) {
        try {
            // Polls, matched ignoring case, open NewPollActivity with request code 10. Every other
            // item opens StatusActivity with request code 24. Both get the item's JSON text and
            // UPDATE=true.
            if (selectedObj.has("type") && selectedObj.getString("type").equals("POLL", true)){
                val intent = Intent(activity, NewPollActivity::class.java)
                intent.putExtra("selectedObj", selectedObj.toString())
                intent.putExtra("UPDATE", true)
                startActivityForResult(intent, 10)
            }else{
                val intent = Intent(activity, StatusActivity::class.java)
                intent.putExtra("selectedObj", selectedObj.toString())
                intent.putExtra("UPDATE", true)
                intent.putExtra("position", pos)
                // Partition extras are added only when isPrivate is absent or false. Missing
                // partition fields default to "-1" for the id and "" for the name.
                if (!selectedObj.has("isPrivate") || !selectedObj.getBoolean("isPrivate")) {
                    intent.putExtra(
                        "partitionId",
                        if (selectedObj.has("partitionstreamId")) selectedObj.getString("partitionstreamId") else "-1"
                    )
                    intent.putExtra(
                        "partitionName",
                        if (selectedObj.has("partitionstream")) selectedObj.getString("partitionstream") else ""
                    )
                }
                intent.putExtra("streamId", if (selectedObj.has("id")) selectedObj.getString("id") else "")
                // activity_type is chosen in this order: viewType "16", viewType "17", type
                // ANNOUNCEMENT, type QUESTION, else Update_Status. getString throws if viewType is
                // missing, or if type is missing when those checks are reached. In that case the
                // exception is logged and nothing opens.
                if (selectedObj.getString("viewType").equals("16", ignoreCase = true)) {
                    intent.putExtra("activity_type", "updateComment")
                } else if (selectedObj.getString("viewType").equals("17", ignoreCase = true)) {
                    intent.putExtra("activity_type", "Update_reply")
                } else if (selectedObj.getString("type").equals("ANNOUNCEMENT", ignoreCase = true)) {
                    intent.putExtra("activity_type", "updateAnnouncement")
                } else if (selectedObj.getString("type").equals("QUESTION", ignoreCase = true)) {
                    intent.putExtra("activity_type", "updateQuestion")
                } else {
                    intent.putExtra("activity_type", "Update_Status")
                }
                startActivityForResult(intent, 24)

            }


        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * @param type String
     * @param position int
     * @param isCreateMode boolean
     */
    fun startActivityForResultUpdateFeedEvent(type: String, position: Int, isCreateMode: Boolean) {
        try {
            var intent: Intent? = null
            // Only items whose type is SHOWTIME_EVENT or EVENT, ignoring case, get an intent. For
            // any other type, or no type, intent stays null and nothing happens.
            if (pulseArray!!.getJSONObject(position).has("type")
                && pulseArray!!.getJSONObject(position).getString("type").equals("SHOWTIME_EVENT", ignoreCase = true)
            ) {
                intent = Intent(context, ConnectShowtimeEventActivity::class.java)
            } else if (pulseArray!!.getJSONObject(position).has("type")
                && pulseArray!!.getJSONObject(position).getString("type").equals("EVENT", ignoreCase = true)
            ) {
                intent = Intent(context, ConnectEventSingleViewActivity::class.java)
            }
            if (intent != null) {
                intent.putExtra("createMode", false)
                intent.putExtra("viewType", type)
                // Only the exact values "Comment" and "commentDetails" add showComments.
                if (type == "Comment" || type == "commentDetails") {
                    intent.putExtra("showComments", true)
                }
                intent.putExtra("position", position)
                intent.putExtra("eventObject", pulseArray!!.getJSONObject(position).toString())
                intent.putExtra("singleStreamType", "EVENT")
                intent.putExtra("streamId", pulseArray!!.getJSONObject(position).getString("id"))
                intent.putExtra("activity_type", "updateEvent")

                // partitionstream is read whenever partitionstreamId exists. If partitionstream is
                // missing, getString throws and no screen opens.
                if (pulseArray!!.getJSONObject(position).has("partitionstreamId")) {
                    intent.putExtra(
                        "partitionstreamId",
                        pulseArray!!.getJSONObject(position).getString("partitionstreamId")
                    )
                    intent.putExtra(
                        "partitionstream",
                        pulseArray!!.getJSONObject(position).getString("partitionstream")
                    )
                }
                // The result comes back under request code editEvent, and the enter animation is
                // applied right after the start.
                startActivityForResult(intent, editEvent)
                requireActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Updating the filter data
     *
     */
    fun updateFilterData() {
        try {
            // Replaces pulseArray with a new empty array and gives it to the adapter, so the old
            // rows disappear before the request. hasMore is reset so that stream will send the
            // request. lastModified is left unchanged here: refreshData clears it first, while a
            // direct call keeps the saved cursor and requests from there.
            pulseArray = JSONArray()
            if (feedListAdapter != null) {
                feedListAdapter!!.updateData(pulseArray)
                feedListAdapter!!.setFooterEnabled(false)
                feedListAdapter!!.notifyDataSetChanged()
            }
            blankSlateLay!!.visibility = View.GONE
            hasMore = true
            stream
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * On the resume of the fragment
     *
     */
    override fun onResume() {
        super.onResume()
        try {
            if (feedListAdapter != null) {
                // The adapter's canClick is set to true on every resume, once the adapter exists.
                feedListAdapter!!.canClick = true
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * getting the blank slate lay value
     *
     * @return RelativeLayout
     */
    fun getBlankSlateLay(): RelativeLayout? {
        return blankSlateLay
    }

    /**
     * setting the blankslate lay value
     *
     * @param blankSlateLay RelativeLayout
     */
    fun setBlankSlateLay(blankSlateLay: RelativeLayout?) {
        // The view set here is the one stream, postExecute and loadFromResponse show and hide. A
        // null value makes their !! accesses throw, and each of them catches and logs the
        // exception.
        this.blankSlateLay = blankSlateLay
    }

    /**
     * getting the blank slate text
     *
     * @return CustomTextView
     */
    fun getBlankSlatetext(): CustomTextView? {
        return blankSlatetext
    }

    /**
     * setting the blankslate text
     *
     * @param blankSlatetext CustomTextView
     */
    fun setBlankSlatetext(blankSlatetext: CustomTextView?) {
        this.blankSlatetext = blankSlatetext
    }

    /**
     * getting the blankslat image view
     *
     * @return ImageView
     */
    fun getBlankSlateImg(): ImageView? {
        return blankSlateImg
    }

    /**
     * setting the blank slate image
     *
     * @param blankSlateImg ImageView
     */
    fun setBlankSlateImg(blankSlateImg: ImageView?) {
        this.blankSlateImg = blankSlateImg
    }

    /**
     * @param view View
     */
    fun initBlankSlate(view: View) {
        // Binds the empty-state views from the inflated layout. Any that the layout lacks stay
        // null, and the image is set only when it is found.
        blankSlateLay = view.findViewById(R.id.blank_slate_lay)
        blankSlatetext = view.findViewById(R.id.blank_state_text)
        blankSlateImg = view.findViewById(R.id.blank_state_image)
        if (blankSlateImg != null) {
            blankSlateImg!!.setImageResource(R.drawable.zc_blackslate_feeds)
        }
    }

    /**
     * init the click listener
     */
    fun initClick() {
    }

    /**
     * Request code used when opening an event for editing
     */
    var editEvent = 6
}
