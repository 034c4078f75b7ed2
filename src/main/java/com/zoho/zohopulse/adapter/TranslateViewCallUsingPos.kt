/*
 * Runs a language check for one comment. invoke reads the model at pos from the adapter's list,
 * translates the replies in its attached row if it has any, then asks TranslateContent to detect
 * the comment's own language. Flags on the model (isTranslationCalled, isTranslateDetected,
 * canTranslate) record progress, so a repeated invoke does not send a second request. The
 * callbacks find the row again by stream id instead of reusing pos, and refresh it with
 * notifyItemChanged through launchInMain.
 */
package com.zoho.zohopulse.adapter

import android.content.Context
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.translate.DetectLanguageCallBack
import com.zoho.zohopulse.main.translate.TranslateContent
import org.json.JSONException

// Detects the language of the comment at pos and refreshes its row once translation applies.
internal class TranslateViewCallUsingPos(
    private val pos: Int,
    private val adapter: CommentListAdapter,
    private val context: Context
) {
    /**
     * Nothing happens for a negative pos or a null entry. Otherwise work goes on only while
     * canTranslate is true and isTranslated is not.
     */
    operator fun invoke() {
        if (pos >= 0) {
            if (adapter.commentsModelArrayList?.get(pos) != null) {
                val entity: CommentsModel = adapter.commentsModelArrayList!![pos]
                if (entity.canTranslate == true && entity.isTranslated != true) {
                    // With ignoreCase = false the type must match exactly, so "comment" in lower
                    // case is skipped.
                    if (entity.commentType.equals("COMMENT", ignoreCase = false) ||
                        entity.commentType.equals("ANSWER", ignoreCase = false) ||
                        entity.commentType.equals("REPLY", ignoreCase = false)
                    ) {
                        // Replies are processed before the parent's own detection, and only when
                        // the holder found is a CommentItemHolder.
                        if (!entity.replies.isNullOrEmpty()) {
                            // The holder is looked up by adapter position, so it is found only
                            // while the row at pos is attached.
                            if (adapter.currentRecyclerView?.findViewHolderForAdapterPosition(pos) != null) {
                                var holder: RecyclerView.ViewHolder? = null
                                if(null != adapter.currentRecyclerView) holder = adapter.currentRecyclerView!!.findViewHolderForAdapterPosition(
                                    pos
                                )
                                if (holder is CommentListAdapter.CommentItemHolder) {
                                    adapter.processTranslationForReplies(
                                        holder
                                    )
                                }
                            }
                        }
                        // The flag is set before the request, so an invoke made while detection is
                        // pending stops at this check. Only the callbacks below reset it.
                        if (entity.canTranslate == true && entity.isTranslationCalled != true && entity.isTranslateDetected != true) {
                            entity.isTranslationCalled = true
                            TranslateContent().detectContentLanguageForCommentsModel(context, entity, object : DetectLanguageCallBack {
                                override fun onLanguageDetected(lan: String, id: String) {
                                    try {
                                        // -1 means the id is no longer in the list, and the result
                                        // is dropped.
                                        val position: Int = adapter.getPosUsingStreamId(id)
                                        if (position != -1) {
                                            entity.canTranslate = true
                                            // An empty code or the text "null" changes no flags,
                                            // so isTranslationCalled stays true and later invokes
                                            // skip detection for this entity.
                                            if (!TextUtils.isEmpty(lan) && !lan.equals("null", ignoreCase = true)) {
                                                entity.isTranslationCalled = false
                                                entity.isTranslateDetected = true
                                                entity.translateLangCode = lan
                                                adapter.commentsModelArrayList!![position] = entity
                                                // The row is redrawn only when the detected language
                                                // differs from the user's. For example, "fr"
                                                // detected for a user set to "en" refreshes it,
                                                // while a match leaves the row unchanged.
                                                if (!lan.equals(CommonUtils.getUserLanguage(), ignoreCase = true)) {
                                                    adapter.launchInMain { adapter.notifyItemChanged(position) }
                                                }
                                            }
                                        }
                                    } catch (e: JSONException) {
                                        PrintStackTrack.printStackTrack(e)
                                    }
                                }

                                override fun onTranslationNotNeeded(id: String) {
                                    val position = adapter.getPosUsingStreamId(id)
                                    if (position != -1) {
                                        // Setting canTranslate to false makes every later invoke
                                        // for this entity stop at the first flag check.
                                        entity.canTranslate = false
                                        entity.isTranslationCalled = false
                                        adapter.launchInMain { adapter.notifyItemChanged(position) }
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }
    }
}
