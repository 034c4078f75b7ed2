package com.zoho.zohopulse.main.event

import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The volley response handlers that the first commit's ConnectEventSingleViewActivity carried from
 * another version of the event screen (load-more replies, the single stream with its Q&A view,
 * custom event types, the cover image, comment and like failures). They read that version's
 * members (eventSingleViewBinding, replyArrayList, StreamUtils, adapterEventReply, the REQ_* request
 * ids, MoreBottomActionOptionsAdapter ...), which stand nowhere in this code base, and nothing calls
 * them: this screen loads its event through EventStreamController and its event types through
 * getEventTypes. Kept apart here, out of the build (tools/sources/pulseevents.txt).
 */
abstract class ConnectEventSingleViewStreamResponses : ParentActivity() {
    private var adapterTopActionsList: MoreBottomActionOptionsAdapter? = null

   override fun onJSONArrayResponse(res: JSONArray?, reqId: Int, isFromOtherThread: Boolean) {
       try {
           val responseString = res.toString()
           // Only a response whose text starts with "[" is handled. Anything else is ignored for
           // every request id.
           if (responseString.trim().isNotEmpty() && responseString.trim().startsWith("[")) {
               when (reqId){
                   REQ_TYPE_LOAD_MORE_COMMENTS ->{
                       stopLoading()
                       if (!isFinishing && !isDestroyed) {
                       // Replies are merged on a background dispatcher, and the adapter is
                       // notified back on the main thread. The activity is checked again after the
                       // switch because it can finish while the merge is running.
                       lifecycleScope.launch(Dispatchers.Default) {
                           val shownCount = replyArrayList!!.size
                           replyArrayList = StreamUtils.getReplies(replyArrayList!!, res)
                           withContext(Dispatchers.Main) {
                               if (!isFinishing && !isDestroyed) {
                                   // The inserted range starts at position 0 and spans only the
                                   // newly merged replies, so older replies are taken to come
                                   // before the ones already shown.
                                   adapterEventReply?.notifyItemRangeInserted(0, replyArrayList!!.size - shownCount)
                                   if (replyArrayList != null && replyArrayList!!.isNotEmpty()) {
                                       hideEmpty(false)
                                       isFirstTime = true
                                       isLoading = false
                                   }
                               }
                           }
                       }
                       }
                   }
                   REQ_TYPE_SINGLE -> {
                       // An empty array leaves the screen unchanged. A null response also passes
                       // this check, because the safe call yields null rather than 0.
                       if (res?.length() != 0) {
                           streamModel = StreamUtils.getStream(res?.optJSONObject(0))
                           streamModel?.let {
                               replyArrayList = streamModel?.allReplies
                               // Binding happens only when both the screen binding and its
                               // single-item binding exist. The Q&A and event-type steps below run
                               // either way.
                               val binding = eventSingleViewBinding?.single
                               if (eventSingleViewBinding != null && binding != null) {
                                   bindSingleData(it, res, binding, eventSingleViewBinding!!, true)
                                   eventSingleData()
                               }

                               // isQNAShown stops the Q&A view from opening again when the stream
                               // is reloaded. isFromQNA is cleared for the same reason.
                               if (isFromQNA && !isQNAShown) {
                                   isQNAShown = true
                                   setQNA(it)
                                   isFromQNA = false
                               }
                               // The custom event types are fetched after every load of the single
                               // stream. They control whether "change event type" is offered in
                               // the options menu.
                               getCustomEventTypes()
                           }
                           streamActionsInitializer(this, this)
                       }
                   }
                   REQ_TYPE_CUSTOM_EVENT_TYPES -> {
                       // This array is read only by eventOptions.
                       customEventTypesArray = res
                   }
               }
           }
       } catch (e: Exception) {
           PrintStackTrack.printStackTrack(e)
           // A failed parse also clears the loading indicator, so the spinner does not stay on
           // screen.
           stopLoading()
       }
    }

    override fun onJSONObjectResponse(res: JSONObject?, reqId: Int, isFromOtherThread: Boolean) {
        try {
            // Request id 333 carries the cover image. The whole response object is passed to
            // loadImage as text.
            if (reqId == 333 && eventSingleViewBinding != null && res != null) {
                eventSingleViewBinding!!.eventCoverImage.loadImage(
                    res.toString(),
                    true, true, "", "", true
                )
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onRequestError(reqId: Int, isFromOtherThread: Boolean) {
        // Only failures to comment and to like or unlike show a message. Other request failures
        // are silent.
        when (reqId) {
            REQ_STREAM_ACTION_ADD_COMMENT -> {
                showToastMessage(getString(R.string.failed_to_add_comment))
            }

            REQ_STREAM_ACTION_LIKE_POST, REQ_STREAM_ACTION_UN_LIKE_POST -> {
                showToastMessage(getString(R.string.failed_to_add_like))
            }
        }
    }
}
