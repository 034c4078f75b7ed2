package com.zoho.zohopulse.main.readlater

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.TownhallStreamsRecyclerviewAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.databinding.ReadLaterPostLayoutBinding
import com.zoho.zohopulse.main.feedconversation.ConversationActivity
import com.zoho.zohopulse.main.model.TownhallStreamModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject

/**
 * The "read later" list of the side menu: the posts the user kept to read later (readLaterPosts),
 * in the stream rows of TownhallStreamsRecyclerviewAdapter, whose menus offer this screen the
 * reminder actions; a tapped post opens its conversation. With no posts the blank state shows.
 * Rows taken off the list (TownhallParentRecyclerViewAdapter calls addUnreadStreamId, and
 * updateFilterData when the last one has gone) are collected; on leaving, the screen returns
 * RESULT_OK with their ids in "unreadStreamIds" when any changed, so BaseActivity reloads its tab.
 */
class ReadLaterListActivity : ParentActivity() {

    val unreadStreamIds = ArrayList<String>()

    private lateinit var binding: ReadLaterPostLayoutBinding
    private lateinit var adapter: TownhallStreamsRecyclerviewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReadLaterPostLayoutBinding.inflate(layoutInflater, parentContainer, true)
        adapter = TownhallStreamsRecyclerviewAdapter(this) { position, streamId ->
            startActivity(Intent(this, ConversationActivity::class.java)
                .putExtra("streamId", streamId)
                .putExtra("viewType", "Details")
                .putExtra("position", position))
            null
        }
        binding.myScheduledPost.layoutManager = LinearLayoutManager(this)
        binding.myScheduledPost.adapter = adapter
        binding.blankStateImage.setImageResource(R.drawable.zc_blackslate_feeds)
        CommonUtilUI.initSwipeToRefresh(this, binding.pullRefresh) { updateFilterData() }
        binding.backBtn.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.progressBar.visibility = View.VISIBLE
        updateFilterData()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (unreadStreamIds.isNotEmpty()) {
                    setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("unreadStreamIds", unreadStreamIds))
                }
                finish()
            }
        })
    }

    fun addUnreadStreamId(streamId: String?) {
        if (!streamId.isNullOrEmpty() && !unreadStreamIds.contains(streamId)) {
            unreadStreamIds.add(streamId)
        }
    }

    /** Loads the read-later posts again (pull to refresh, and the rows when the last one has gone). */
    fun updateFilterData() {
        if (!NetworkUtil.isInternetavailable(this)) {
            showBlankState(getString(R.string.network_not_available))
            return
        }
        val params = Bundle()
        params.putString("scopeID", AppController.getInstance().currentScopeId)
        JsonRequest().requestPost(this, "readLaterPosts", JSONObject(), 0, ConnectAPIHandler.readLaterPosts(params), object : RestRequestCallback {
            override fun onSuccess(response: JSONObject) {
                val streams = response.optJSONObject("readLaterPosts")?.optJSONArray("streams")
                val posts = ArrayList<TownhallStreamModel>()
                for (i in 0 until (streams?.length() ?: 0)) {
                    posts.add(TownhallStreamModel().apply { getTownhallStreamObject(this@ReadLaterListActivity, streams!!.getJSONObject(i)) })
                }
                adapter.singleStreamModels = posts
                adapter.notifyDataSetChanged()
                showBlankState(if (posts.isEmpty()) getString(R.string.no_feed) else null)
            }

            override fun onError(message: String) {
                showBlankState(getString(R.string.something_went_wrong))
            }
        })
    }

    /** Ends the loading; [text] shows in the blank state, which a null text hides. */
    private fun showBlankState(text: String?) {
        binding.progressBar.visibility = View.GONE
        binding.pullRefresh.isRefreshing = false
        binding.blankSlateLay.visibility = if (text == null) View.GONE else View.VISIBLE
        binding.blankStateText.text = text
    }
}
