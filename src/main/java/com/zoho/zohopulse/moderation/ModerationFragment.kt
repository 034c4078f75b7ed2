/*
 * Shows one type of moderation list, chosen by the listType argument, in a RecyclerView, loading
 * it page by page through MyModerationController and rendering it with a FeedListAdapter in
 * moderation mode. executeCall starts every request, and the controller reports back through
 * onApiCallSuccess or onApiCallError. The controller's modified time is the paging cursor, null
 * for the first page. isLoadingData, refreshPending and pullRefresh keep one request in flight,
 * defer a swipe refresh that arrives mid-load, and make the next successful page replace the list
 * instead of extending it.
 */
package com.zoho.zohopulse.moderation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.FeedListAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.callback.ClickCallBack
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.viewutils.CustomTextView
import org.json.JSONArray
import org.json.JSONObject

/**
 * The moderator's list of items awaiting moderation ("moderationItems"), paged by the modified
 * time the server returns; a tapped item opens in AllModerationActivity's detail screens.
 */
class ModerationFragment : Fragment(), ApiCallStatusCallBack {

    private val controller = MyModerationController()
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: WrapContentLinearLayoutManager
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var noNetworkLay: CustomTextView
    private lateinit var noItemLay: LinearLayout
    private lateinit var progressBar: ProgressBar
    private var awaitingModerationAdapter: FeedListAdapter? = null
    /**
     * The accumulated items of every page loaded so far; the adapter is handed this same array
     * through updateData.
     */
    private var moderationList = JSONArray()
    /**
     * Becomes false once a response leaves no modified time in the controller, which stops the
     * scroll listener from requesting more.
     */
    private var hasMore = true
    private var pullRefresh = false
    private var isLoadingData = false
    /**
     * Both API callbacks check this before anything else, so the deferred refresh starts as soon
     * as the current request ends, whether it succeeded or failed.
     */
    private var refreshPending = false
    private var listType = StringConstants.ModerationListType.POST

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.awaiting_moderation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listType = StringConstants.ModerationListType.valueOfType(arguments?.getString(LIST_TYPE))
        recyclerView = view.findViewById(R.id.recycler_view)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        noNetworkLay = view.findViewById(R.id.network_error_layout)
        noItemLay = view.findViewById(R.id.no_item_lay)
        progressBar = view.findViewById(R.id.progress_bar)
        view.findViewById<ImageView>(R.id.blank_state_image).setImageDrawable(CommonUtils.getDrawable(context, R.drawable.zc_blackslate_feeds))
        view.findViewById<CustomTextView>(R.id.blank_state_text).text = getString(R.string.no_item_found_moderation)

        layoutManager = WrapContentLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false, null)
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(scrollListener)
        CommonUtilUI.initSwipeToRefresh(context, swipeRefreshLayout) {
            if (NetworkUtil.isInternetavailable(context)) {
                // A page still loading is dropped when it lands and the refresh runs then.
                if (isLoadingData) {
                    refreshPending = true
                } else {
                    refresh()
                }
            } else {
                swipeRefreshLayout.isRefreshing = false
                Toast.makeText(context, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show()
            }
        }
        awaitingModerationAdapter = FeedListAdapter(activity).apply {
            setIsFromModerationFeed()
            setModerationType(StringConstants.MODERATION_ITEM)
            canClick = true
            setClickCallback(clickCallBack)
        }
        recyclerView.adapter = awaitingModerationAdapter

        // A null cursor makes executeCall omit modifiedTime, so the first request fetches the
        // first page.
        controller.setModifiedTime(null)
        if (NetworkUtil.isInternetavailable(activity)) {
            executeCall()
        } else {
            showOnly(noNetworkLay)
            // The retry does not recheck the network; a failed call lands in onApiCallError, which
            // hides the progress bar and shows a toast.
            noNetworkLay.setOnClickListener {
                showOnly(progressBar)
                executeCall()
            }
        }
    }

    /**
     * Makes the given one of the three status views visible and hides the other two; null hides
     * all three, which is how the callbacks clear the status once a response arrives.
     */
    private fun showOnly(view: View?) {
        noNetworkLay.visibility = if (view === noNetworkLay) View.VISIBLE else View.GONE
        noItemLay.visibility = if (view === noItemLay) View.VISIBLE else View.GONE
        progressBar.visibility = if (view === progressBar) View.VISIBLE else View.GONE
    }

    /**
     * Clears the controller's stored response and cursor so the next call fetches page one, and
     * sets pullRefresh so that page replaces moderationList.
     */
    private fun refresh() {
        controller.emptyResponse()
        controller.setModifiedTime(null)
        pullRefresh = true
        executeCall()
    }

    /**
     * isLoadingData is set before the request so the scroll listener and the swipe handler see it
     * at once; modifiedTime is sent only when the controller holds a cursor.
     */
    private fun executeCall() {
        isLoadingData = true
        val b = Bundle()
        b.putString("scopeID", AppController.getInstance().currentScopeId)
        b.putString("type", listType.type)
        controller.getModifiedTime()?.let { b.putString("modifiedTime", it) }
        val url = ConnectAPIHandler.getModerationItemsUrl(b)
        controller.executeApiCall(activity, url, StringConstants.MODERATION_ITEM, this, 1)
    }

    override fun onApiCallSuccess(apiName: String?) {
        try {
            isLoadingData = false
            if (refreshPending) {
                refreshPending = false
                refresh()
                return
            }
            // A cursor left in the controller by this response means another page can be
            // requested; null ends paging.
            hasMore = controller.getModifiedTime() != null
            swipeRefreshLayout.isRefreshing = false
            showOnly(null)
            val adapter = awaitingModerationAdapter ?: return
            adapter.setFooterEnabled(false)
            val dataArray = controller.getResponseObj() as? JSONArray
            if (dataArray != null && dataArray.length() > 0) {
                // Worked example: 20 items are shown and a swipe refresh returns 5, so
                // moderationList is rebuilt with just those 5; without pullRefresh the 5 would be
                // appended, giving 25.
                if (pullRefresh) {
                    moderationList = JSONArray()
                    pullRefresh = false
                }
                for (i in 0 until dataArray.length()) {
                    moderationList.put(dataArray.getJSONObject(i))
                }
                adapter.updateData(moderationList)
            } else {
                // An empty first page after a refresh clears the list, which then shows the blank
                // state below; an empty later page leaves the list as it was.
                if (pullRefresh) {
                    moderationList = JSONArray()
                    adapter.updateData(moderationList)
                }
                pullRefresh = false
            }
            adapter.notifyDataSetChanged()
            if (moderationList.length() == 0) {
                showOnly(noItemLay)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onApiCallError(apiName: String?, error: String?) {
        isLoadingData = false
        if (refreshPending) {
            refreshPending = false
            refresh()
            return
        }
        swipeRefreshLayout.isRefreshing = false
        showOnly(null)
        awaitingModerationAdapter?.setFooterEnabled(false)
        awaitingModerationAdapter?.notifyDataSetChanged()
        Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val adapter = awaitingModerationAdapter ?: return
            if (NetworkUtil.isInternetavailable(context)) {
                // Loads the next page once the last item is visible: with itemCount 20, a last
                // visible position of 19 gives 20 >= 20. hasMore and isLoadingData limit this to
                // one request at a time while more pages exist.
                if (layoutManager.findLastVisibleItemPosition() + 1 >= layoutManager.itemCount && hasMore && !isLoadingData) {
                    adapter.setFooterEnabled(true)
                    adapter.notifyDataSetChanged()
                    executeCall()
                }
            } else {
                adapter.setFooterEnabled(false)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only an item tap acts, and only when the host is AllModerationActivity, which receives the
     * item's viewType and JSON for its detail routing; the other callbacks are left empty.
     */
    private val clickCallBack = object : ClickCallBack {
        override fun onclickMenu(obj: JSONObject?, position: Int, type: String?) {}

        override fun onClickItem(obj: JSONObject?, position: Int) {
            (activity as? AllModerationActivity)?.redirectingToDetail(obj?.optString("viewType"), obj, StringConstants.MODERATION_ITEM)
        }

        override fun onDraftEditClick(obj: JSONObject?, position: Int) {}

        override fun onCommentChange(obj: JSONObject?, position: Int) {}

        override fun onCommentDeleted(position: Int) {}

        override fun onPinCommentChange(obj: JSONObject?, position: Int) {}

        override fun onPinCommentDeleted(position: Int) {}
    }

    /**
     * Drops the items that were moderated elsewhere (AppController.awaitingModerationRemovedList);
     * an empty list shows the blank state.
     */
    fun checkAndUpdateList() {
        try {
            val removed = AppController.awaitingModerationRemovedList
            if (removed != null && removed.isNotEmpty()) {
                for (id in removed) {
                    // Walks backwards so removing index i does not shift items still to be
                    // checked; ids are compared ignoring case, and every match is removed.
                    for (i in moderationList.length() - 1 downTo 0) {
                        if (moderationList.optJSONObject(i)?.optString("id").equals(id, true)) {
                            moderationList.remove(i)
                        }
                    }
                }
                awaitingModerationAdapter?.updateData(moderationList)
                awaitingModerationAdapter?.notifyDataSetChanged()
            }
            // view is null while the fragment has no view, so the blank state is set only when the
            // status views exist.
            if (moderationList.length() == 0 && view != null) {
                showOnly(noItemLay)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    companion object {
        private const val LIST_TYPE = "listType"

        /**
         * Stores the type's string under LIST_TYPE; onViewCreated turns it back into a
         * ModerationListType with valueOfType.
         */
        @JvmStatic
        fun getInstance(type: StringConstants.ModerationListType): ModerationFragment {
            val fragment = ModerationFragment()
            fragment.arguments = Bundle().apply { putString(LIST_TYPE, type.type) }
            return fragment
        }
    }
}
