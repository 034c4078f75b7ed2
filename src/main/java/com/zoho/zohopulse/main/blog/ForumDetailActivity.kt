package com.zoho.zohopulse.main.blog

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.FeedResponseParser
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.ReplyCallBAck
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.databinding.ForumDetailActivityBinding
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONObject

/**
 * Detail screen of a blog (forum) post, opened with its id in "blogId" (or "streamId") from the
 * blog list, notifications, moderation and reports. It loads the post with all its comments
 * (singleBlog) and lists them through ForumDetailAdapter, which calls back into the members
 * below. The comment bar (and a row's comment or reply action) opens the composer; a sent
 * comment is shown by loading the post again.
 */
class ForumDetailActivity : ParentActivity() {

    var blogId: String? = null
        private set

    /** The moderation list this post was opened from ("moderationType"), empty otherwise. */
    var moderationType: String? = null
        private set

    /** "Thread" or "Recent": how the comments are laid out. */
    var commentView: String = "Thread"
        private set

    lateinit var binding: ForumDetailActivityBinding
    private var forumDetailAdapter: ForumDetailAdapter? = null
    private var rows = JSONArray()
    private val commentCode = 24

    /** The comment to bring into view once listed ("singleStreamId" with "loadRecentlyCommentedItem"). */
    private var scrollToCommentId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        blogId = intent.getStringExtra("blogId") ?: intent.getStringExtra("streamId")
        moderationType = intent.getStringExtra("moderationType")
        if (intent.getBooleanExtra("loadRecentlyCommentedItem", false)) {
            scrollToCommentId = intent.getStringExtra("singleStreamId")
        }
        binding = ForumDetailActivityBinding.inflate(layoutInflater, parentContainer, true)
        setSupportActionBar(binding.toolBarLayout.findViewById<Toolbar>(R.id.tool_bar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.feedConversationRecyclerView.layoutManager = layoutManager
        forumDetailAdapter = ForumDetailAdapter(rows, this, layoutManager)
        binding.feedConversationRecyclerView.adapter = forumDetailAdapter
        binding.pullRefresh.setOnRefreshListener { pullRefresh() }
        val openComposer = View.OnClickListener { replyAndCmntBtnClick("Comment", null, blogId, 0) }
        binding.commentEditTxt.setOnClickListener(openComposer)
        binding.commentSendBtn.setOnClickListener(openComposer)
        binding.galleryOpenImgBtn.setOnClickListener(openComposer)
        loadBlog()
    }

    /** Loads the post with all its comments; the post is row 0, its comments (replies after their comment) follow. */
    private fun loadBlog() {
        if (!NetworkUtil.isInternetavailable(this)) {
            binding.pullRefresh.isRefreshing = false
            binding.loadingOrErrorMsg.visibility = View.VISIBLE
            binding.loadingOrErrorMsg.text = getString(R.string.network_not_available)
            return
        }
        binding.loadingOrErrorMsg.visibility = View.GONE
        binding.conversationLoading.root.visibility = if (rows.length() == 0) View.VISIBLE else View.GONE
        val params = Bundle()
        params.putString("scopeID", AppController.getInstance().currentScopeId)
        params.putString("blogId", blogId)
        JsonRequest().requestPost(this, "singleBlog", ConnectAPIHandler.getForumDetailUrl(params), object : RestRequestCallback {
            override fun onSuccess(response: JSONObject) {
                binding.conversationLoading.root.visibility = View.GONE
                binding.pullRefresh.isRefreshing = false
                val result = response.optJSONObject("singleBlog")
                val blog = result?.optJSONObject("blog")
                if (blog == null) {
                    binding.loadingOrErrorMsg.visibility = View.VISIBLE
                    binding.loadingOrErrorMsg.text = result?.optString("reason", "").takeUnless { it.isNullOrEmpty() } ?: getString(R.string.something_went_wrong)
                    return
                }
                try {
                    val list = JSONArray()
                    val post = FeedResponseParser().loadData(true, "BLOG", blog, null, 1)
                    list.put(post)
                    val comments = blog.optJSONArray("comments") ?: JSONArray()
                    for (i in 0 until comments.length()) {
                        // A comment with replies comes back through the callback: the comment first, then each reply.
                        val replies = ReplyCallBAck { reply, comment ->
                            comment?.let { list.put(it) }
                            list.put(FeedResponseParser().loadData(true, "BLOG", reply, null, ForumDetailAdapter.TYPE_REPLY))
                        }
                        FeedResponseParser().loadData(true, "BLOG", comments.getJSONObject(i), replies, ForumDetailAdapter.TYPE_COMMENT)?.let { list.put(it) }
                    }
                    rows = list
                    val canComment = post.optBoolean("canComment", false)
                    binding.commentLayout.visibility = if (canComment) View.VISIBLE else View.GONE
                    binding.forumCommentDisableText.visibility = if (canComment) View.GONE else View.VISIBLE
                    binding.forumCommentDisableText.text = getString(R.string.comments_disabled)
                    forumDetailAdapter?.updateData(rows)
                    forumDetailAdapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }

            override fun onError(message: String?) {
                binding.conversationLoading.root.visibility = View.GONE
                binding.pullRefresh.isRefreshing = false
                binding.loadingOrErrorMsg.visibility = View.VISIBLE
                binding.loadingOrErrorMsg.text = getString(R.string.something_went_wrong)
            }
        })
    }

    fun toastMsgSnackBar(msg: String?) {
        CommonUtilUI.showToast(msg)
    }

    /** Editing a post opens the composer with the post's data. */
    fun openStatusActivityFromList(dataObj: JSONObject, position: Int) {
        val intent = Intent(this, StatusActivity::class.java)
        intent.putExtra("activity_type", "edit")
        intent.putExtra("editObject", dataObj.toString())
        intent.putExtra("position", position)
        startActivity(intent)
    }

    fun delayCallNotify() {
        binding.feedConversationRecyclerView.post { forumDetailAdapter?.notifyDataSetChanged() }
    }

    /** Called as each row is bound: the post alone shows on white, with comments on their own background. */
    fun itemChangelistener() {
        val color = if (forumDetailAdapter?.itemCount == 1) R.color.white else R.color.comment_background
        binding.feedConversationRecyclerView.setBackgroundColor(resources.getColor(color, null))
    }

    /** Shows who liked the post or a comment ("streamLikedMembers" / "commentLikedMembers"). */
    fun loadLikedListMembers(id: String?, type: String?) {
        CommonUtilUI.showToast(type)
    }

    /**
     * Opens the composer: a "Comment" on the post goes to the blog, a "Reply" to the comment
     * with the given id. The sent comment comes back with code 24.
     */
    fun replyAndCmntBtnClick(type: String?, name: String?, id: String?, position: Int) {
        val intent = Intent(this, StatusActivity::class.java)
        if (type == "Reply") {
            intent.putExtra("activity_type", "Reply")
            intent.putExtra("streamId", blogId)
            intent.putExtra("commentId", id)
            intent.putExtra("position", position)
            intent.putExtra("hintMessage", getString(R.string.comment_section_reply_hint).replace("*^$@_USERNAME_*^$@", name ?: ""))
        } else {
            intent.putExtra("activity_type", "Comment")
            intent.putExtra("blogId", blogId)
            intent.putExtra("hintMessage", getString(R.string.comment_section_hint))
        }
        startActivityForResult(intent, commentCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == commentCode && resultCode == commentCode) {
            loadBlog()
        }
    }

    fun pullRefresh() {
        loadBlog()
    }

    fun setThreadView() {
        commentView = "Thread"
        forumDetailAdapter?.notifyDataSetChanged()
    }

    fun setRecentCommentView(v: View?) {
        commentView = "Recent"
        forumDetailAdapter?.notifyDataSetChanged()
    }

    /** After layout, the comment named by "singleStreamId" is brought into view once it is listed. */
    fun scrollToParticularComment() {
        val commentId = scrollToCommentId ?: return
        for (i in 0 until rows.length()) {
            if (rows.optJSONObject(i)?.optString("id") == commentId) {
                scrollToCommentId = null
                binding.feedConversationRecyclerView.scrollToPosition(i)
                return
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
