package com.zoho.zohopulse.main.blog

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.main.StatusActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Detail screen of a blog (forum) post, opened with its id in "blogId" (or "streamId") from
 * notifications, moderation and reports. It lists the post and its comments through
 * ForumDetailAdapter, which calls back into the members below. Loading the post is the maker's
 * blog API and is not rebuilt here: the list starts from the rows handed in as "streamObject".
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

    /** The last reply or comment action: its type, the author's name, the item id and row. */
    var lastReplyAction: Array<Any?>? = null
        private set

    private var recyclerView: RecyclerView? = null
    private var forumDetailAdapter: ForumDetailAdapter? = null
    private var rows = JSONArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        blogId = intent.getStringExtra("blogId") ?: intent.getStringExtra("streamId")
        moderationType = intent.getStringExtra("moderationType")
        intent.getStringExtra("streamObject")?.let {
            try {
                rows = JSONArray().put(JSONObject(it))
            } catch (e: Exception) {
                rows = JSONArray()
            }
        }
        val list = RecyclerView(this)
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        list.layoutManager = layoutManager
        forumDetailAdapter = ForumDetailAdapter(rows, this, layoutManager)
        list.adapter = forumDetailAdapter
        recyclerView = list
        setContentView(list)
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
        recyclerView?.post { forumDetailAdapter?.notifyDataSetChanged() }
    }

    fun itemChangelistener() {
        forumDetailAdapter?.notifyDataSetChanged()
    }

    /** Shows who liked the post or a comment ("streamLikedMembers" / "commentLikedMembers"). */
    fun loadLikedListMembers(id: String?, type: String?) {
        CommonUtilUI.showToast(type)
    }

    fun replyAndCmntBtnClick(type: String?, name: String?, id: String?, position: Int) {
        lastReplyAction = arrayOf(type, name, id, position)
    }

    fun pullRefresh() {
        forumDetailAdapter?.updateData(rows)
    }

    fun setThreadView() {
        commentView = "Thread"
        forumDetailAdapter?.notifyDataSetChanged()
    }

    fun setRecentCommentView(v: View?) {
        commentView = "Recent"
        forumDetailAdapter?.notifyDataSetChanged()
    }

    /** After layout, a comment chosen through "commentPosition" is brought into view. */
    fun scrollToParticularComment() {
        val position = intent.getIntExtra("commentPosition", -1)
        if (position >= 0 && position < (forumDetailAdapter?.itemCount ?: 0)) {
            recyclerView?.scrollToPosition(position)
        }
    }
}
