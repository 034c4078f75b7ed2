package com.zoho.zohopulse.main.event

import android.annotation.SuppressLint
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.R.id as ViewIds
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.volley.AppController
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("NotifyDataSetChanged", "SetTextI18n")
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener,
    TimePickerDialogFragment.TimeDialogListener {

    private var eventStreamModel: EventStreamModel? = null
    private var customEventTypesArray: JSONArray? = null
    /**
     * Request id for the single-event RSVP call.
     */
    private var REQ_TYPE_RSVP_SINGLE = 28
    private var isQNAShown = false
    /**
     * Starts as an empty window so that dismiss is safe before showPopup has ever run.
     */
    private var popupWindow = PopupWindow()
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
                           replyArrayList = StreamUtils.getReplies(replyArrayList!!, res)
                           withContext(Dispatchers.Main) {
                               if (!isFinishing && !isDestroyed) {
                                   // The inserted range starts at position 0 and spans the whole
                                   // merged list, so older replies are taken to come before the
                                   // ones already shown.
                                   adapterEventReply?.notifyItemRangeInserted(0, replyArrayList!!.size)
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

    // status: 1 = going (yes), 2 = not going (no), 3 = maybe
    private fun setParticipantsArray(status: Int) {
        val currentUserPartition = CommonUtils.getCurrentUserPartition()
        if (currentUserPartition != null) {
            val userDetails = currentUserPartition.optJSONObject("userDetails")
            if (userDetails != null) {
                when (status) {
                    1 -> {
                        var yesArray = eventStreamModel!!.yesUsersArray
                        // A null list is replaced by a new array and stored back on the model, so
                        // the later reads see the appended user.
                        if (yesArray == null) yesArray = JSONArray()
                        yesArray.put(userDetails)
                        eventStreamModel!!.setYesUsersArray(yesArray)
                        if (eventStreamModel!!.noUsersArray != null) {
                            var i = 0
                            val l = eventStreamModel!!.noUsersArray.length()
                            while (i < l) {
                                // A bad entry is logged and skipped so that the rest of the list
                                // is still checked.
                                try {
                                    // Users are matched on "zuid", and on "id" when "zuid" is
                                    // absent, on both sides. A user with neither key is read as an
                                    // empty string.
                                    if (eventStreamModel!!.noUsersArray.getJSONObject(i)
                                            .optString(
                                                "zuid",
                                                eventStreamModel!!.noUsersArray.getJSONObject(i)
                                                    .optString("id", "")
                                            ) == userDetails.optString(
                                            "zuid",
                                            userDetails.optString("id", "")
                                        )
                                    ) {
                                        eventStreamModel!!.noUsersArray?.remove(i)
                                    }
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                                i++
                            }
                        }
                        if (eventStreamModel!!.maybeUsersArray != null) {
                            var i = 0
                            val l = eventStreamModel!!.maybeUsersArray.length()
                            while (i < l) {
                                try {
                                    if (eventStreamModel!!.maybeUsersArray.getJSONObject(i)
                                            .optString(
                                                "zuid",
                                                eventStreamModel!!.maybeUsersArray.getJSONObject(i)
                                                    .optString("id", "")
                                            ) == userDetails.optString(
                                            "zuid",
                                            userDetails.optString("id", "")
                                        )
                                    ) {
                                        eventStreamModel!!.maybeUsersArray?.remove(i)
                                    }
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                                i++
                            }
                        }
                    }

                    2 -> {
                        var noArray = eventStreamModel!!.noUsersArray
                        if (noArray == null) noArray = JSONArray()
                        noArray.put(userDetails)
                        eventStreamModel!!.setNoUsersArray(noArray)
                        if (eventStreamModel!!.yesUsersArray != null) {
                            var i = 0
                            val l = eventStreamModel!!.yesUsersArray.length()
                            while (i < l) {
                                try {
                                    // This match ignores case, while the going and maybe branches
                                    // compare exactly.
                                    if (eventStreamModel!!.yesUsersArray.getJSONObject(i)
                                            .optString(
                                                "zuid",
                                                eventStreamModel!!.yesUsersArray.getJSONObject(i)
                                                    .optString("id", "")
                                            ).equals(
                                            userDetails.optString("zuid", userDetails.optString("id", "")),
                                            true
                                        )
                                    ) {
                                        eventStreamModel!!.yesUsersArray?.remove(i)
                                    }
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                                i++
                            }
                        }
                        if (eventStreamModel!!.maybeUsersArray != null) {
                            var i = 0
                            val l = eventStreamModel!!.maybeUsersArray.length()
                            while (i < l) {
                                try {
                                    if (eventStreamModel!!.maybeUsersArray.getJSONObject(i).optString(
                                            "zuid",
                                            eventStreamModel!!.maybeUsersArray.getJSONObject(i)
                                                .optString("id", "")
                                        ).equals(
                                            userDetails.optString("zuid", userDetails.optString("id", "")),
                                            true
                                        )
                                    ) {
                                        eventStreamModel!!.maybeUsersArray?.remove(i)
                                    }
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                                i++
                            }
                        }
                    }

                    3 -> {
                        var maybeArray = eventStreamModel!!.maybeUsersArray
                        if (maybeArray == null) maybeArray = JSONArray()
                        maybeArray.put(userDetails)
                        eventStreamModel!!.setMaybeUsersArray(maybeArray)

                        if (eventStreamModel!!.noUsersArray != null) {
                            var i = 0
                            val l = eventStreamModel!!.noUsersArray.length()
                            while (i < l) {
                                try {
                                    if (eventStreamModel!!.noUsersArray.getJSONObject(i).optString(
                                            "zuid",
                                            eventStreamModel!!.noUsersArray.getJSONObject(i)
                                                .optString("id", "")
                                        ) == userDetails.optString("zuid", userDetails.optString("id", ""))
                                    ) {
                                        eventStreamModel!!.noUsersArray?.remove(i)
                                    }
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                                i++
                            }
                        }

                        if (eventStreamModel!!.yesUsersArray != null) {
                            var i = 0
                            val l = eventStreamModel!!.yesUsersArray.length()
                            while (i < l) {
                                try {
                                    if (eventStreamModel!!.yesUsersArray.getJSONObject(i).optString(
                                            "zuid",
                                            eventStreamModel!!.yesUsersArray.getJSONObject(i)
                                                .optString("id", "")
                                        ) == userDetails.optString("zuid", userDetails.optString("id", ""))
                                    ) {
                                        eventStreamModel!!.yesUsersArray?.remove(i)
                                    }
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                                i++
                            }
                        }
                    }
                }

                setAttendeesLayout()
            }
        }
    }

    /**
     * Opens the event options as a full-screen popup. Tapping the dimmed main layout closes it.
     */
    fun showPopup(v: View) {
        try {
            val optArray = eventOptions()
            // eventOptions never returns null, so this check always passes.
            if (optArray != null) {
                val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val popupView =
                    inflater.inflate(R.layout.feed_more_option_recview, null, false)

                // The window is built again on each call, which replaces the field the click
                // listeners dismiss. It is focusable so that a back press can close it.
                popupWindow = PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true)
                val optRecList: RecyclerView = popupView.findViewById(ViewIds.options_list)

                optRecList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

                val mainLayout: RelativeLayout = popupView.findViewById(ViewIds.main_layout)
                // The list always has at least three entries from eventOptions, so this branch
                // always runs.
                if (optArray.size > 0) {
                    val adapter = OptionArrayAdapter(
                        this,
                        optArray, true
                    )
                    // The anchor view is stored as the tag. The item click listener reads view.tag
                    // to find the anchor that streamActions acts on.
                    adapter.setTagView(v)
                    adapter.setListItemClickListener(
                        getItemClicklistener(
                            v,
                            optArray
                        )
                    )
                    optRecList.adapter = adapter
                    // The anchor's window position is read here, but the popup is shown at 0,0
                    // because it covers the whole window.
                    val ixs = IntArray(2)
                    v.getLocationInWindow(ixs)
                    val point = Point()
                    point.x = ixs[0]
                    point.y = ixs[1]

                    popupWindow.isOutsideTouchable = true
                    popupWindow.isFocusable = true
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
                    val anim: Animation =
                        AnimationUtils.loadAnimation(this, R.anim.fade_in)
                    // Sets a 200 ms fade-in on the popup content.
                    anim.duration = 200
                    mainLayout.animation = anim
                }

                mainLayout.visibility = View.VISIBLE

                mainLayout.setOnClickListener {
                    try{
                        popupWindow.dismiss()
                    }catch (e: Exception){
                        PrintStackTrack.printStackTrack(e)
                    }
                }

            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Dismisses the popup, then runs the option at the tapped position on the tagged anchor view.
     * Nothing runs if the row has no View tag. The position indexes optionsList, so it must follow
     * the same order as the adapter.
     */
    fun getItemClicklistener(
        v: View?,
        optionsList: List<String>
    ): AdapterView.OnItemClickListener? {
        return AdapterView.OnItemClickListener { parent, view, position, id ->
            try  {
                popupWindow.dismiss()
                if (view != null && view.tag is View) {
                    val type = optionsList[position]
                    streamActions(type, view.tag as View)
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Lists the extra bottom options. "Add task" appears only when tasks are enabled app-wide and
     * the event allows adding tasks. The result is empty when neither applies, and null only if
     * building the list throws.
     */
    fun moreBottomOption(): List<String>? {
        try {
            val eventList = ArrayList<String>()
            if (eventStreamModel != null && AppController.canShowTask) {
                if (eventStreamModel!!.isCanAddTask) {
                    eventList.add(resources.getString(R.string.add_task))
                }
            }

            return eventList
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return null

    }

    /**
     * Copy link, download and add-to-calendar are always offered. "Change event type" needs edit
     * rights and more than one custom type, since with a single type there is nothing to change
     * to. "Delete" needs delete rights.
     */
    private fun eventOptions(): List<String> {
        val pulseOptions: MutableList<String> = ArrayList<String>()
        try {
            pulseOptions.add(this.resources.getString(R.string.copy_event_link))
            pulseOptions.add(this.resources.getString(R.string.download))
            pulseOptions.add(this.resources.getString(R.string.add_to_google_calendar))
            if (this.eventStreamModel != null && eventStreamModel!!.isCanEditStream) {
                // A null array, which means the types have not loaded yet, hides the option.
                if (customEventTypesArray != null && customEventTypesArray!!.length() > 1) {
                    pulseOptions.add(this.resources.getString(R.string.change_event_type))
                }
            }
            if (this.eventStreamModel != null && eventStreamModel!!.isCanDeleteStream) {
                pulseOptions.add(this.resources.getString(R.string.delete))
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return pulseOptions
    }

}
