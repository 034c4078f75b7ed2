package com.zoho.zohopulse.adapter

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.translate.DetectLanguageCallBack
import com.zoho.zohopulse.main.translate.TranslateContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * The comment row's background work, started by CommentListAdapter on IO: reading a comment's
 * images and files into the row's attachment views, and detecting the language of a comment so
 * that the row can offer a translation. The views themselves are touched on the main thread.
 */
internal object CommentListAdapterFeedHelper {

    /** Images of the comment into the image grid; the grid is hidden when there are none. */
    suspend fun loadAttachments(
        commentsModel: CommentsModel,
        viewHolder: CommentListAdapter.CommentItemHolder,
        adapter: CommentListAdapter
    ) {
        try {
            val images = commentsModel.images
            val imagesArray = if (!images.isNullOrEmpty()) JSONArray(Gson().toJson(images)) else null
            withContext(Dispatchers.Main) {
                // A new row's grid binding has a first pass pending, which hides the grid (it is
                // handed no images); it runs now, so that it cannot hide what is shown here.
                viewHolder.commentItemViewBinding.imageAttachmentView.executePendingBindings()
                if (imagesArray != null && imagesArray.length() > 0) {
                    showAttachmentView(viewHolder)
                    CommentListAdapterBindImageAttachments(
                        imagesArray,
                        viewHolder.commentItemViewBinding.imageAttachmentView.root
                    ).run()
                } else {
                    hideAttachmentView(viewHolder)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /** Files attached to the comment into the file block of the row. */
    suspend fun loadAttachmentDetails(
        commentsModel: CommentsModel,
        viewHolder: CommentListAdapter.CommentItemHolder,
        adapter: CommentListAdapter
    ) {
        withContext(Dispatchers.Main) {
            try {
                // The row may have been rebound or removed meanwhile; the model's own index is
                // looked up again.
                val position = adapter.commentsModelArrayList?.indexOf(commentsModel) ?: -1
                if (position >= 0) {
                    CommentListAdapterBindFileAttachments(
                        viewHolder.commentItemViewBinding.fileAttachmentView.root,
                        adapter,
                        position
                    ).run()
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Detects the language of the comment at pos once; a detected language other than the user's
     * rebinds the row, which then shows the translate bar.
     */
    suspend fun translateViewCallInBackground(pos: Int, adapter: CommentListAdapter, context: Context) {
        val list = adapter.commentsModelArrayList ?: return
        if (pos < 0 || pos >= list.size) return
        val commentsModel = list[pos]
        if (commentsModel.canTranslate == true) return
        withContext(Dispatchers.Main) {
            TranslateContent().detectContentLanguageForCommentsModel(
                context,
                commentsModel,
                object : DetectLanguageCallBack {
                    override fun onLanguageDetected(lan: String, id: String) {
                        try {
                            val position = adapter.getPosUsingStreamId(id)
                            if (position > -1) {
                                val item = adapter.commentsModelArrayList!![position]
                                item.canTranslate = true
                                if (!TextUtils.isEmpty(lan) && !lan.equals("null", ignoreCase = true)) {
                                    item.isTranslateDetected = true
                                    item.translateLangCode = lan
                                    if (!lan.equals(CommonUtils.getUserLanguage(), ignoreCase = true)) {
                                        adapter.notifyItemChanged(position)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }

                    override fun onTranslationNotNeeded(id: String) {}
                }
            )
        }
    }
}
