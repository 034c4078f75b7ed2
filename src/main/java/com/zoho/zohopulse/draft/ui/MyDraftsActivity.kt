/*
 * Shows the draft posts fetched for the current scope in a paged list, and opens a chosen draft in
 * the matching editor. onCreate binds the views, sets up the toolbar and blank state, and builds
 * the list around a FeedListAdapter in draft mode. It then asks MyDraftsController for the first
 * page, and the controller reports back through onApiCallSuccess or onApiCallError. On success the
 * controller's responseObj is appended to draftPostList, and its modifiedTime decides whether more
 * pages exist; scrolling to the end requests the next page, while pull-to-refresh clears
 * modifiedTime and replaces the list. Tapping edit fetches the stream's edit info and launches an
 * editor with request code 27, and onActivityResult then updates or removes that row.
 */
package com.zoho.zohopulse.draft.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.FeedListAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.FeedResponseParser
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.ClickCallBack
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.connecteditor.OnPageFinishCallback
import com.zoho.zohopulse.draft.controller.MyDraftsController
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack
import com.zoho.zohopulse.main.NewPollActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyDraftsActivity : ParentActivity(), View.OnClickListener, ApiCallStatusCallBack {

    var recyclerView: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var noNetworkLay: CustomTextView? = null
    var noItemLay: LinearLayout? = null
    var blankStateText: CustomTextView? = null
    var progressBar: ProgressBar? = null
    var blankSlateImg: ImageView? = null
    /**
     * Rows handed to the adapter; new pages are appended to it, and a successful pull-to-refresh
     * that returns rows swaps in a fresh array.
     */
    var draftPostList: JSONArray? = null
    var myDraftsAdapter: FeedListAdapter? = null
    var layoutManager: WrapContentLinearLayoutManager? = null
    var toolbar: Toolbar? = null
    var toolbarTitle: CustomTextView? = null
    /**
     * Set true before every page request and cleared in both API callbacks; the scroll listener
     * checks it so that only one page request is in flight at a time.
     */
    var isLoadingData: Boolean = false
    /**
     * Set by refreshFeed so that the next non-empty success replaces the list instead of appending
     * to it; an empty response also clears it.
     */
    var pullRefresh = false

    /**
     * The order matters: initView must run first because setToolbar, setBlankSlateImg and
     * initRecycle dereference the bound views with !!. initRecycle must also run before myDrafts,
     * because the API callbacks use the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_drafts_activity)

        initView()
        setToolbar()
        setBlankSlateImg()
        initRecycle()

        //For Drafts
        myDrafts()
    }

    /**
     * The action bar's own title is hidden, and the text is put in the toolbar's custom title view
     * instead.
     */
    private fun setToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            if (supportActionBar != null) {
                supportActionBar!!.setHomeButtonEnabled(true)
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowTitleEnabled(false)
            }
            toolbarTitle?.text = getString(R.string.my_drafts)
        }
    }

    /**
     * The home arrow acts as back, and the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Offline on first load, the network error view is shown and this activity is set as its click
     * listener.
     */
    private fun myDrafts() {
        if (NetworkUtil.isInternetavailable(this)) {
            executeCall()
        } else {
            noNetworkVisibility()
            noNetworkLay!!.setOnClickListener(this)
        }
    }

    private fun initView() {
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        noNetworkLay = findViewById<CustomTextView>(R.id.network_error_layout)
        noItemLay = findViewById<LinearLayout>(R.id.no_item_lay)
        blankSlateImg = findViewById<ImageView>(R.id.blank_state_image)
        blankStateText = findViewById<CustomTextView>(R.id.blank_state_text)
        progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbarTitle = findViewById<CustomTextView>(R.id.toolbar_title)
    }

    /**
     * Blank slate, used only when a response brings no rows and the list is still empty.
     */
    private fun noItemAvailable() {
        noNetworkLay!!.visibility = View.GONE
        progressBar!!.visibility = View.GONE
        noItemLay!!.visibility = View.VISIBLE
    }

    /**
     * The scroll listener and refresh listener are property initializers, so they already exist
     * here even though they are declared lower down. The adapter's click callback acts only on
     * draft edit clicks.
     */
    fun initRecycle() {
        layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false, null)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.addOnScrollListener(recyclerViewScrollLis);
        CommonUtilUI.initSwipeToRefresh(this, swipeRefreshLayout, refreshListener);

        draftPostList = JSONArray()
        myDraftsAdapter = FeedListAdapter(this)
        myDraftsAdapter!!.setIsDraftFeed()
        myDraftsAdapter!!.setClickCallback(clickCallBack)
        recyclerView!!.adapter = myDraftsAdapter
    }

    var refreshListener = SwipeRefreshLayout.OnRefreshListener { refreshFeed() }

    /**
     * Starts true so the first scroll to the end can page; after each success it stays true only
     * while the controller holds a non-null modifiedTime.
     */
    var hasMore = true

    private fun setBlankSlateImg() {
        blankSlateImg!!.setImageDrawable(CommonUtils.getDrawable(this, R.drawable.zc_blackslate_feeds))
        blankStateText!!.text = getString(R.string.draft_forums_empty_state)
    }

    /**
     * Online, this clears the controller's stored response and modifiedTime, so executeCall sends
     * no modifiedTime and fetches from the start. Offline, it stops the spinner and shows a toast
     * if rows are already shown, otherwise the network error view.
     */
    private fun refreshFeed() {
        try {
            if (NetworkUtil.isInternetavailable(this)) {
                MyDraftsController.getInstance()?.emptyResponse()
                MyDraftsController.getInstance()?.modifiedTime = null
                pullRefresh = true
                executeCall()
            } else {
                swipeRefreshLayout!!.isRefreshing = false
                if (draftPostList != null && draftPostList!!.length() != 0) {
                    Toast.makeText(this, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show()
                } else {
                    noNetworkVisibility()
                }
            }
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun noNetworkVisibility() {
        noNetworkLay!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.GONE
        noItemLay!!.visibility = View.GONE
    }

    /**
     * The URL always carries scopeID, and it carries modifiedTime only when the controller holds
     * one, so a later call continues from where the last page ended. The controller reports back
     * to this activity under the tag "draftPosts".
     */
    private fun executeCall() {
        isLoadingData = true
        val apiParametres = Bundle()
        apiParametres.putString("scopeID", AppController.getInstance().getCurrentScopeId())
        if (MyDraftsController.getInstance() != null && MyDraftsController.getInstance()?.modifiedTime != null) {
            apiParametres.putString("modifiedTime", MyDraftsController.getInstance()?.modifiedTime)
        }
        val draftsApiUrl = ConnectAPIHandler.getMyDraftsUrl(apiParametres)
        MyDraftsController.getInstance()?.executeApiCall(this@MyDraftsActivity, draftsApiUrl, "draftPosts", this@MyDraftsActivity, 0)
    }

    /**
     * Paging runs on scroll state changes, not on every scrolled pixel. With 20 items and the last
     * visible position at 19, 19 + 1 >= 20 triggers a load, provided hasMore is true and no load
     * is running. The footer row is enabled first so that a loading row shows. Offline, the footer
     * is hidden instead.
     */
    var recyclerViewScrollLis: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            try {
                if (NetworkUtil.isInternetavailable(this@MyDraftsActivity)) {
                    val totalItemCount = layoutManager!!.itemCount
                    val lastVisibleItemPosition = layoutManager!!.findLastVisibleItemPosition()
                    if (lastVisibleItemPosition + 1 >= totalItemCount) {
                        if (hasMore && !isLoadingData) {
                            myDraftsAdapter!!.setFooterEnabled(true)
                            isLoadingData = true
                            myDraftsAdapter?.notifyDataSetChanged()
                            executeCall()
                        }
                    }
                } else {
                    myDraftsAdapter?.setFooterEnabled(false)
                    myDraftsAdapter?.notifyDataSetChanged()
                }
            } catch (e: java.lang.Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }
    }

    /**
     * Only onDraftEditClick acts; it passes the draft's "id" (empty if absent) and its position on
     * to loadDraftData.
     */
    val clickCallBack: ClickCallBack = object : ClickCallBack {
        override fun onClickItem(selectedObj: JSONObject?, pos: Int) {
        }

        override fun onPinCommentChange(selectedObj: JSONObject?, pos: Int) {

        }

        override fun onPinCommentDeleted(pos: Int) {

        }

        override fun onCommentChange(selectedObj: JSONObject?, pos: Int) {
        }

        override fun onclickMenu(selectedObj: JSONObject?, pos: Int, actionType: String?) {
        }

        override fun onCommentDeleted(pos: Int) {

        }

        override fun onDraftEditClick(selectedObj: JSONObject, pos: Int) {
            loadDraftData(selectedObj.optString("id"), pos)
        }
    }
    /**
     * Every success first resets the loading state, spinner, refresh indicator and footer, and
     * recomputes hasMore from the controller's modifiedTime. When the controller holds no
     * response, the current rows are kept, or the blank slate is shown if there are none.
     */
    override fun onApiCallSuccess(requestTag: String) {
        try {
            isLoadingData = false
            progressBar!!.visibility = View.GONE
            hasMore = MyDraftsController.getInstance()?.modifiedTime != null
            swipeRefreshLayout!!.isRefreshing = false
            myDraftsAdapter!!.setFooterEnabled(false)
            myDraftsAdapter!!.notifyDataSetChanged()
            progressBar!!.visibility = View.GONE
            if (myDraftsAdapter != null) {
                if (MyDraftsController.getInstance()?.responseObj == null) {
                    if (draftPostList != null && draftPostList!!.length() != 0) {
                        return
                    }else{
                        noItemAvailable()
                        return
                    }

                }
                // The cast throws if responseObj is not a JSONArray, and the outer catch then only
                // logs it, leaving the list unchanged.
                val favArr = MyDraftsController.getInstance()?.responseObj as JSONArray
                val len = favArr.length()
                // An empty page clears pullRefresh without replacing the list, so a refresh that
                // returns nothing leaves the old rows on screen.
                if (len <= 0) {
                    pullRefresh = false

                    if (draftPostList != null && draftPostList!!.length() != 0) {
                        return
                    }else{
                        noItemAvailable()
                        return
                    }
                } else {
                    // Example: with 10 rows shown, a page of 5 makes 15 rows; after a
                    // pull-to-refresh, a page of 5 leaves exactly 5.
                    if (pullRefresh) {
                        draftPostList = JSONArray()
                        pullRefresh = false
                    }

                    // An entry that is not a JSON object raises JSONException and is skipped,
                    // while the rest are still appended.
                    for (i in 0 until len) {
                        try {
                            draftPostList!!.put(favArr.getJSONObject(i))
                        } catch (e: JSONException) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }

                    myDraftsAdapter!!.updateData(draftPostList)
                    myDraftsAdapter!!.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * hasMore is left unchanged here, so scrolling to the end again retries the same page.
     */
    override fun onApiCallError(requestTag: String, errorMsg: String) {
        try {
            isLoadingData = false
            swipeRefreshLayout!!.isRefreshing = false
            myDraftsAdapter!!.setFooterEnabled(false);
            myDraftsAdapter!!.notifyDataSetChanged();
            progressBar!!.visibility = View.GONE
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onClick(v: View) {
    }

    /**
     * The editor is chosen by "type", compared without regard to case. CAMPAIGN goes to
     * CreateSocialCampaign with partition extras, POLL goes to NewPollActivity with only the post
     * and isDraft, and every other type goes to StatusActivity. The partition id falls back to
     * "-1" and the name to "" when the post has no partition object.
     */
    fun openStatusActivityFromList(selectedObj: JSONObject, pos: Int) {
        try {

            LoggerUtil.largeLogger("selectedObj=", selectedObj.toString())
            var myIntent: Intent? = null
            if (selectedObj.has("type") && selectedObj.getString("type").equals("CAMPAIGN",true)) {
                myIntent = Intent(this, CreateSocialCampaign::class.java)
                myIntent.putExtra("selectedObj", selectedObj.toString())
                myIntent.putExtra("position", pos)
                myIntent.putExtra("id", selectedObj.optString("id"))
                val partitionId = selectedObj.optJSONObject("partition")?.optString("id") ?: "-1"
                val partitionName = selectedObj.optJSONObject("partition")?.optString("name") ?: ""
                myIntent.putExtra("partitionId", partitionId)
                myIntent.putExtra("partitionName", partitionName)
                myIntent.putExtra("isDraft", true)
            } else if (selectedObj.has("type") && selectedObj.getString("type").equals("POLL",true)) {
                myIntent = Intent(this, NewPollActivity::class.java)
                myIntent.putExtra("selectedObj", selectedObj.toString())
                myIntent.putExtra("isDraft", true)
            } else {
                myIntent = Intent(this, StatusActivity::class.java)
                myIntent.putExtra("selectedObj", selectedObj.toString())
                myIntent.putExtra("position", pos)
                // Partition extras are added only for posts that are not private; a post with no
                // isPrivate key counts as not private.
                if (!selectedObj.has("isPrivate") || !selectedObj.getBoolean("isPrivate")) {
                    val partitionId = selectedObj.optJSONObject("partition")?.optString("id") ?: "-1"
                    val partitionName = selectedObj.optJSONObject("partition")?.optString("name") ?: ""
                    myIntent.putExtra("partitionId", partitionId);
                    myIntent.putExtra("partitionName", partitionName);
                }
                val streamId: String = if (selectedObj.has("id")) {
                    selectedObj.getString("id")
                } else {
                    ""
                }
                myIntent.putExtra("streamId", streamId)
                if (selectedObj.has("isPrivate")) {
                    myIntent.putExtra("isPrivatePost", selectedObj.optBoolean("isPrivate", false))
                }
                // The type is mapped to the editor's activity_type: IDEA becomes "createIDEA", and
                // any type not listed becomes "status".
                if (selectedObj.optString("type").equals("ANNOUNCEMENT", true)) {
                    myIntent.putExtra("activity_type", "ANNOUNCEMENT");
                } else if (selectedObj.optString("type").equals("QUESTION", true)) {
                    myIntent.putExtra("activity_type", "QUESTION");
                } else if (selectedObj.optString("type").equals("IDEA", true)) {
                    myIntent.putExtra("activity_type", "createIDEA");
                } else {
                    myIntent.putExtra("activity_type", "status");
                }
                myIntent.putExtra("isDraft", true)
            }

            // Request code 27 is the one onActivityResult matches to apply the editor's result.
            startActivityForResult(myIntent, 27)

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Clears the controller's modifiedTime, so the next draft request made through the controller
     * starts from the first page.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (MyDraftsController.getInstance() != null) {
            MyDraftsController.getInstance()!!.clearModifiedTime()
        }

    }

    /**
     * Shows a centred progress dialog and hands loadDraftDetail a callback that hides it.
     * loadDraftDetail fires the callback when the request succeeds or fails, or when it is skipped
     * because the device is offline.
     */
    private fun loadDraftData(streamID: String, pos: Int) {
        try {
            val dialogProgressBar = CommonUtilUI.showProgressDialogInCenter(this, true)
            loadDraftDetail(streamID, pos, OnPageFinishCallback { CommonUtilUI.hideDialog(dialogProgressBar) })
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * POSTs an empty JSON body to the stream edit-info URL built from the scope and stream id. On
     * success it reads streamEditInfo.stream, parses it with FeedResponseParser using the stream's
     * type, and opens the editor through openStatusActivityFromList. A response without
     * streamEditInfo opens nothing.
     */
    fun loadDraftDetail(streamID: String?, pos: Int, onPageFinishCallback: OnPageFinishCallback?) {
        try{
            val scopeId = AppController.getInstance().getCurrentScopeId();
            val apiParametres = Bundle();
            apiParametres.putString("scopeID", scopeId);
            apiParametres.putString(
                "streamId",
                streamID
            );
            val streamEditInfoUrl = ConnectAPIHandler.streamEditInfo(apiParametres);
                val appContext = applicationContext
                if (NetworkUtil.isInternetavailable(appContext)) {
                    val callback = object : RestRequestCallback {
                        override fun onSuccess(response: JSONObject) {
                            try {

                                if (response.has("streamEditInfo")) {
                                    val responseObj = response.getJSONObject("streamEditInfo");
                                    val streamObj = responseObj.optJSONObject("stream");
                                    val feedType = streamObj?.optString("type", "");
                                    val feedObj = FeedResponseParser().loadData(false, feedType, streamObj, null, -1, true, streamObj);

                                    // The progress dialog is dismissed in the finally block
                                    // below, whether or not the editor is opened.

                                    openStatusActivityFromList(feedObj!!, pos);
                                }

                            } catch (e: java.lang.Exception) {
                                PrintStackTrack.printStackTrack(e);
                            } finally {
                                onPageFinishCallback?.onLoadCompleted();
                            }
                        }

                        // Errors from the edit-info request dismiss the progress dialog from
                        // loadDraftData and show a toast.
                        override fun onError(errorLog: String) {
                            onPageFinishCallback?.onLoadCompleted()
                            Toast.makeText(this@MyDraftsActivity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                        }
                    };
                    // jsonRequest is a property initialized when the activity is constructed, so
                    // it is already set here even though it is declared below.
                    jsonRequest.requestPost(this@MyDraftsActivity, "streamEditInfo", JSONObject(), 0, streamEditInfoUrl, callback);
                } else {
                    onPageFinishCallback?.onLoadCompleted()
                    CommonUtilUI.showToast(resources.getString(R.string.network_not_available));
                }

        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * A single request helper, reused for every edit-info request this activity makes.
     */
    val jsonRequest = JsonRequest()

    /**
     * Only results from request code 27 that carry data are handled, and canRefresh takes
     * precedence over canDelete. On refresh, the returned post is parsed and written over the row
     * with the same streamId. On delete, that row is removed only when its position is not
     * negative.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 27 && data != null) {
            try {
                val streamID = data.getStringExtra("streamId")
                val canRefresh = data.getBooleanExtra("canRefresh", false)
                val canDelete = data.getBooleanExtra("canDelete", false)
                val selectedPostString = data.getStringExtra("selectedObj")
                var pos: Int? = null
                if (canRefresh) {
                    try {
                        val selectedPost = FeedResponseParser().loadData(true, "stream", JSONObject(selectedPostString.toString()), null, 1);
                        pos = myDraftsAdapter?.getPosUsingStreamId(streamID)
                        // JSONArray.put(index, value) replaces the entry at that index. If
                        // anything in this block throws, such as a null position or bad JSON, the
                        // catch falls back to a full refreshFeed.
                        draftPostList?.put(pos!!, selectedPost)
                        myDraftsAdapter?.updateData(draftPostList)
                        myDraftsAdapter?.notifyDataSetChanged()
                    } catch (e: java.lang.Exception) {
                        PrintStackTrack.printStackTrack(e)
                        refreshFeed()
                    }
                } else if (canDelete) {
                    pos = myDraftsAdapter?.getPosUsingStreamId(streamID);
                    if(pos!!>=0){
                        myDraftsAdapter?.removeItemUsingPos(pos)
                    }

                }
            } catch (e: java.lang.Exception) {
                PrintStackTrack.printStackTrack(e);
            }
        }

    }



}
