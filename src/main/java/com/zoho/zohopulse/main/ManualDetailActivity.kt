/*
 * Parses the manual from its extra once in onCreate and keeps that JSONObject as the screen's
 * state. showManual draws from it, loadArticles merges the server's copy into it, followOrUnfollow
 * flips its isFollowing, and resultIntent returns it. onCreate wires the views before calling
 * showManual and then loadArticles, since both touch the bindings. Articles go to a paging adapter
 * as one fixed list, and the swipe refresh and the retry view both rerun loadArticles.
 */
package com.zoho.zohopulse.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.databinding.ManualDetailLayoutBinding
import com.zoho.zohopulse.databinding.ManualDetailTemplateBinding
import com.zoho.zohopulse.main.manual.OnManualItemChangeListener
import com.zoho.zohopulse.main.manual.adapter.ManualListingPagingAdapter
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject

/**
 * Detail screen of one manual, opened from the manual lists, the organizers, notifications and
 * manual links with the manual as JSON in "manualObject" and, from the lists, its "position",
 * "listType" and "parentPosition". It shows the manual's banner, picture or initials, name and
 * members, and lists its articles (manualArticles) in the manual lists' rows, where a tapped
 * article opens its content; the server's "manual" in that answer refreshes the header. A manual
 * the user may follow offers Follow / Following in the toolbar (followManual, unfollowManual).
 * When the articles cannot load, the retry screen shows. On leaving, it hands the manual and the
 * same position extras back, so the calling list can update or drop that row.
 */
class ManualDetailActivity : ParentActivity(), OnManualItemChangeListener {

    /**
     * Null when the extra is missing or is not valid JSON; showManual then draws from an empty
     * object, and loadArticles sends a null manualId.
     */
    private var manualObject: JSONObject? = null
    private lateinit var binding: ManualDetailLayoutBinding
    private lateinit var header: ManualDetailTemplateBinding
    /**
     * The screen itself is the adapter's row listener, so a tapped manual row comes back to
     * onManualClicked.
     */
    private val articlesAdapter = ManualListingPagingAdapter(null, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manualObject = intent.getStringExtra("manualObject")?.let {
            try {
                JSONObject(it)
            } catch (e: Exception) {
                null
            }
        }
        binding = ManualDetailLayoutBinding.inflate(layoutInflater, parentContainer, true)
        header = ManualDetailTemplateBinding.bind(binding.root.findViewById(R.id.manual_info_layout))
        // Navigation goes through the dispatcher, so the toolbar arrow and the system back both
        // reach the callback below and return the same result.
        binding.manualInfoToolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // Any menu item triggers the follow toggle; showManual adds at most one item.
        binding.manualInfoToolbar.setOnMenuItemClickListener {
            followOrUnfollow()
            true
        }
        binding.manualItemsRecView.layoutManager = LinearLayoutManager(this)
        binding.manualItemsRecView.adapter = articlesAdapter
        CommonUtilUI.initSwipeToRefresh(this, binding.swipeRefreshLayout) { loadArticles() }
        binding.retryGroupDetail.setOnClickListener { loadArticles() }
        showManual()
        loadArticles()
        // Leaving by back or the toolbar arrow returns RESULT_OK with isDeleted false and the
        // latest merged manual.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                setResult(Activity.RESULT_OK, resultIntent(false))
                finish()
            }
        })
    }

    /** The manual's header and, when the user may follow it, its Follow / Following action. */
    private fun showManual() {
        val manual = manualObject ?: JSONObject()
        val name = manual.optString("name", "")
        title = name
        binding.manualToolbarTitle.text = name
        header.manualTitle.text = name
        ConnectBaseViewModel.setBannerImg(binding.manualBanner as AppCompatImageView, manual.optString("bannerUrl"), intent.getIntExtra("position", 0))
        val logo = manual.optString("logo")
        val logoUrl = manual.optString("logoUrl")
        val partitionLogoUrl = manual.optString("partitionLogoUrl")
        // The logo area hides only when all three logo fields are empty.
        binding.manualDpLogoLayout.visibility = if (logo.isEmpty() && logoUrl.isEmpty() && partitionLogoUrl.isEmpty()) View.GONE else View.VISIBLE
        ConnectBaseViewModel.setGroupTextLogo(binding.manualLogo, logo, manual.optString("bgColor"), partitionLogoUrl, logoUrl, binding.manualDp)
        val members = manual.optInt("groupMembersCount", 0)
        // A missing or zero count hides the line, though its text is still set.
        header.memberCount.visibility = if (members > 0) View.VISIBLE else View.GONE
        header.memberCount.text = "$members ${getString(R.string.members)}"
        // Cleared first because showManual runs again after a refresh or a follow change, and
        // would otherwise stack a second item.
        binding.manualInfoToolbar.menu.clear()
        if (manual.optBoolean("canFollow", false)) {
            // The label shows the current state: isFollowing true gives Following, while false or
            // missing gives Follow.
            binding.manualInfoToolbar.menu.add(if (manual.optBoolean("isFollowing", false)) R.string.following else R.string.follow)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    private fun loadArticles() {
        // Offline, no request is sent and the retry view shows at once.
        if (!NetworkUtil.isInternetavailable(this)) {
            showRetry()
            return
        }
        binding.noInternetConnection.visibility = View.GONE
        // During a pull to refresh the swipe spinner is the indicator, so the progress overlay
        // shows only for other loads such as the first load and retries.
        if (!binding.swipeRefreshLayout.isRefreshing) binding.progressLayout.visibility = View.VISIBLE
        val params = Bundle()
        params.putString("scopeID", AppController.getInstance().currentScopeId)
        params.putString("manualId", manualObject?.optString("id"))
        JsonRequest().requestPost(this, "manualArticles", JSONObject(), 0, ConnectAPIHandler.manualArticles(params), object : RestRequestCallback {
            override fun onSuccess(response: JSONObject) {
                val answer = response.optJSONObject("manualArticles")
                // A missing answer object counts as a failure, as does a result of "failure".
                if (answer == null || answer.optString("result") == "failure") {
                    showRetry()
                    return
                }
                binding.progressLayout.visibility = View.GONE
                binding.swipeRefreshLayout.isRefreshing = false
                answer.optJSONObject("manual")?.let { manual ->
                    manualObject = (manualObject ?: JSONObject()).also { mergedManual -> manual.keys().forEach { mergedManual.put(it, manual.get(it)) } }
                    showManual()
                }
                // A missing articles array parses as "[]", which gives an empty list and shows the
                // no-articles text.
                val articles = Gson().fromJson(answer.optJSONArray("articles")?.toString() ?: "[]", Array<PartitionMainModel>::class.java).toList()
                binding.noArticlesText.visibility = if (articles.isEmpty()) View.VISIBLE else View.GONE
                // PagingData.from hands the whole list over as one fixed page, and submitting
                // again replaces it.
                articlesAdapter.submitData(lifecycle, PagingData.from(articles))
            }

            override fun onError(message: String) {
                showRetry()
            }
        })
    }

    private fun showRetry() {
        binding.progressLayout.visibility = View.GONE
        binding.swipeRefreshLayout.isRefreshing = false
        binding.noInternetConnection.visibility = View.VISIBLE
    }

    private fun followOrUnfollow() {
        // Without a manual there is no id to send, so the tap does nothing.
        val manual = manualObject ?: return
        val following = manual.optBoolean("isFollowing", false)
        // The action follows the stored state, so following now means unfollow; the answer is read
        // under the same name.
        val apiName = if (following) "unfollowManual" else "followManual"
        val params = Bundle()
        params.putString("scopeID", AppController.getInstance().currentScopeId)
        params.putString("manualId", manual.optString("id"))
        val url = if (following) ConnectAPIHandler.unfollowManual(params) else ConnectAPIHandler.followManual(params)
        JsonRequest().requestPost(this, apiName, url, object : RestRequestCallback {
            override fun onSuccess(response: JSONObject) {
                // Only a "success" result flips isFollowing and redraws the label; any other
                // answer leaves both as they were, without a message.
                if (response.optJSONObject(apiName)?.optString("result") == "success") {
                    manual.put("isFollowing", !following)
                    showManual()
                }
            }

            override fun onError(message: String) {
                CommonUtilUI.showToast(getString(R.string.something_went_wrong))
            }
        })
    }

    /** A row of the list that is a manual, not an article, opens that manual. */
    override fun onManualClicked(partitionMainModel: PartitionMainModel, pos: Int) {
        // The nested screen gets only the manual, not the list position extras, and is not started
        // for a result, so its answer is not read here.
        startActivity(Intent(this, ManualDetailActivity::class.java).putExtra("manualObject", Gson().toJson(partitionMainModel)))
    }

    /** The result every caller reads: the manual itself, its place in the list and isDeleted. */
    fun resultIntent(isDeleted: Boolean): Intent {
        val data = Intent()
        // Position extras are copied only when present, so when the screen was opened without them
        // the caller sees them missing rather than as -1.
        if (intent.hasExtra("position")) data.putExtra("position", intent.getIntExtra("position", -1))
        if (intent.hasExtra("parentPosition")) data.putExtra("parentPosition", intent.getIntExtra("parentPosition", -1))
        intent.getStringExtra("listType")?.let { data.putExtra("listType", it) }
        manualObject?.let { data.putExtra("manualObject", it.toString()) }
        // The back callback above passes false.
        data.putExtra("isDeleted", isDeleted)
        return data
    }
}
