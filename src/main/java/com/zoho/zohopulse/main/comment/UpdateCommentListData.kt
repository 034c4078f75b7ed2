/*
 * Applies one incoming comment payload to the activity's comment arrays and list adapter. An
 * update rebuilds the item in place. A new comment is built and passed to the thread-view or
 * list-view insert helper. The adapter then receives the whole array, and the change or insert is
 * notified and scrolled to on the main thread. Every branch writes the built item into obj, so the
 * caller reads it back from there.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.apiUtils.FeedResponseParser
import com.zoho.zohopulse.volley.AppController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.jvm.internal.Ref

import org.json.JSONObject

suspend fun ArticlesCommentListActivity.updateCommentListData(
    pulseData: JSONObject,
    pos: Int,
    obj: Ref.ObjectRef<JSONObject>,
    moduleObj: JSONObject,
    typeView: Int,
    isPinnedComment: Boolean
) {
    // Stays 0 when the built item is null; nothing is then notified as inserted.
    var insertPosition = Ref.IntRef()
    // Either update key rebuilds the item at pos from the incoming data and the object the adapter
    // already holds there, then replaces it in allCommentsArray.
    if (pulseData.has("updateComment") || pulseData.has("updateStream")) {
        insertPosition.element = pos
        obj.element = FeedResponseParser().loadData(
            true,
            "ARTICLE",
            moduleObj,
            null,
            typeView,
            true,
            feedListAdapter!!.getObjUsingPos(pos)
        )
        if (obj.element != null) {
            obj!!.element!!.put("isThread", AppController.isCommentDetailThreadView)
            allCommentsArray.put(pos, obj!!.element)
            // A pinned comment also sits at a second index, found by its id. That copy is rebuilt
            // the same way, and a negative result leaves it alone.
            if (obj!!.element!!.optBoolean("isPinnedComment", false)) {
                val commentPosition =
                    getCommentPosition(
                        obj!!.element!!.optString("id", ""),
                        (!obj!!.element!!.optBoolean("isPinnedList", false))
                    )
                if (commentPosition >= 0) {
                    val obj1 = FeedResponseParser().loadData(
                        true,
                        "ARTICLE",
                        moduleObj,
                        null,
                        typeView,
                        true,
                        feedListAdapter!!.getObjUsingPos(commentPosition)
                    )
                    allCommentsArray.put(commentPosition, obj1)
                }
            }
        }
    } else {
        if (isPinnedComment) {
            if (pos >= 0 && pos < allCommentsArray.length()) {
                allCommentsArray.getJSONObject(pos).put(
                    "isPinnedComment",
                    true
                )
                // Subtracting the pinned count maps the index into commentsArray: with 2 pinned
                // entries, pos 5 goes to index 3. For pinned comments the payload is used as-is,
                // not parsed.
                commentsArray.put((pos - pinCommentsArray.length()), allCommentsArray.getJSONObject(pos))
            }
            obj.element = moduleObj
        } else {
            obj.element = FeedResponseParser().loadData(
                true,
                "ARTICLE",
                moduleObj,
                null,
                typeView
            )
        }
        if (obj.element != null) {
            obj.element!!.put("isThread", AppController.isCommentDetailThreadView)
            // The helper's return value becomes the position that is notified as inserted and
            // scrolled to.
            if (AppController.isCommentDetailThreadView || isPinnedComment) {
                insertPosition.element = updateCommentThreadView(
                    typeView,
                    obj!!.element,
                    pos,
                    pulseData.has("updateComment"),
                    isPinnedComment
                )
            } else {
                insertPosition.element = updateCommentListView(
                    typeView,
                    obj!!.element,
                    pos,
                    pulseData.has("updateComment")
                )
            }
        }
    }
    feedListAdapter?.updateData(allCommentsArray)
    // RecyclerView notifications and scrolling must run on the main thread, and this suspend
    // function may be called from another dispatcher.
    withContext(Dispatchers.Main) {
        feedListAdapter?.let {
            if (pulseData.has("updateComment") || pulseData.has("updateStream")) {
                it.notifyItemChanged(insertPosition.element)
            } else if (obj.element != null) {
                it.notifyItemInserted(insertPosition.element)
            }
        }
        // This runs in every case, so when no item was built the list scrolls to position 0.
        databinding.commentList.smoothScrollToPosition(insertPosition.element)
    }
}
