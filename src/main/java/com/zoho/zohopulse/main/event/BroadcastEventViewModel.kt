/*
 * Loads a single broadcast stream and its related data into LiveData, and supplies the click
 * handlers and data-binding adapters for the event screen. Three Retrofit calls each write their
 * result into their own holder: streamModel, broadcastUserDetailsParser and
 * startScheduledBroadcast. streamApiCall also attaches an options list to the stream.
 * topOptionsPopup shows that list in a popup, and picking an entry goes through
 * getOptionItemClickListener to streamActions, which acts only on the copy-URL option. The
 * companion binding adapters format creation times, durations, creator text and recordings for the
 * views.
 */
package com.zoho.zohopulse.main.event

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.viewutils.AttachmentHelperUtil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.doSafeCall
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery
import com.zoho.zohopulse.main.model.AttachmentsModel
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.RecordingModel
import com.zoho.zohopulse.main.model.ReplyReasonModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.BroadcastUserDetailsParser
import com.zoho.zohopulse.volley.SingleStreamParser
import com.zoho.zohopulse.volley.StartBroadcastParser
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import retrofit2.Response

@SuppressLint("StaticFieldLeak")
class BroadcastEventViewModel(private val onReminderClick: () -> Unit): ConnectBaseViewModel() {

    /**
     * A single Retrofit service instance is created per view model, and all three API calls below
     * enqueue on it.
     */
    var apiInterface =
        APIClient.getRetrofit().create(com.zoho.zohopulse.retrofit.ApiInterface::class.java)

    /**
     * Starts with an empty model so that value is non-null before the first response arrives.
     * topOptionsPopup and streamActions dereference it with !!, so they depend on that.
     */
    var streamModel = MutableLiveData(ConnectSingleStreamModel())
    /**
     * Takes response.body() directly, so it becomes null for unsuccessful HTTP responses.
     * Observers must handle a null value.
     */
    var broadcastUserDetailsParser = MutableLiveData(BroadcastUserDetailsParser())
    /**
     * Like broadcastUserDetailsParser, this receives the raw body, which is null when the start
     * call returns a non-success status.
     */
    var startScheduledBroadcast = MutableLiveData(StartBroadcastParser())


    companion object {

        // Runs only when both attributes are bound. Even then it does nothing if either value is
        // null, so the previous text stays.
        @JvmStatic
        @BindingAdapter(requireAll = true, value = ["eventCreationTime", "eventFormattedTime"])
        fun setEventCreationTime(textview: CustomTextView, time: Long?, formattedTime: String? ) {
            if (formattedTime != null && time != null) {
                val c = Calendar.getInstance()
                c.timeInMillis = time
                // Compares day, month and year against the current time in the default time zone.
                // A time from earlier today shows the today string, a space, then formattedTime;
                // any other day shows formattedTime alone.
                if ((c[Calendar.DAY_OF_MONTH] == Calendar.getInstance()[Calendar.DAY_OF_MONTH])
                    && (c[Calendar.MONTH] == Calendar.getInstance()[Calendar.MONTH])
                    && (c[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR])
                ) {
                    textview.text = textview.context.getString(R.string.today) + " " + formattedTime
                } else {
                    textview.text = formattedTime
                }
            }
        }

        // With requireAll false, either attribute alone triggers the adapter. A reason message
        // takes priority over the creator name, and if both are null the text is left unchanged.
        @BindingAdapter(requireAll = false, value = ["creatorDetail", "creatorReason"])
        @JvmStatic
        fun setCreatorDetail(textview: CustomTextView, creatorDetail: UserDetailsMainModel?, reason: ReplyReasonModel? ) {
            if (reason != null) textview.text = reason.msg else if(creatorDetail != null) textview.text = creatorDetail.name
        }

        @JvmStatic
        @BindingAdapter(requireAll = true, value = ["duration", "endTime"])
        fun setDuration(textview: CustomTextView, startTime: Long?, endTime: Long?) {
            if (startTime != null && endTime != null) {
                // Zero or negative timestamps mean the time is not set, so the text is left as is.
                if (startTime > 0L && endTime > 0L) {
                    // The pattern is chosen from the duration in milliseconds. Over one hour shows
                    // hours, mins and seconds. Over one minute shows mins, and drops seconds on an
                    // exact multiple of 60000. Anything else shows seconds. For example, 150000
                    // gives "02 mins, 30 seconds" and 120000 gives "02 mins".
                    val duration = endTime - startTime
                    // The elapsed time is formatted as a GMT clock time so that the fields read as hours, minutes and seconds
                    val format: DateFormat = SimpleDateFormat(if (duration > 1 * 60 * 60 * 1000) "HH 'hours', mm 'mins,' ss 'seconds'" else if (duration > 1 * 60 * 1000) (if (Math.floorMod(duration, 60000) == 0) "mm 'mins'" else "mm 'mins,' ss 'seconds'") else "ss 'seconds'", CommonUtils.getLocaleWithUserLanguage())
                    format.timeZone = TimeZone.getTimeZone("GMT+0")
                    textview.text = format.format(Date(duration))
                }
            }
        }

        @JvmStatic
        @BindingAdapter("recordings")
        fun setRecordings(recyclerView: RecyclerView, recordingsList: ArrayList<RecordingModel>?) {
            // A new horizontal layout manager is set on every bind.
            val linearLayoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.setLayoutManager(linearLayoutManager)
            // Each recording is converted into an AttachmentsModel, which is the shape that is
            // later turned into the gallery items.
            val imageUploadList = arrayListOf<AttachmentsModel>()
            if (recordingsList != null) {
                for (i in recordingsList.indices) {
                    val item = recordingsList[i]
                    val imageUploadModel = AttachmentsModel()
                    // Every model gets this same server endpoint as both downloadUrl and uri.
                    // Per-item identity comes only from the recording's own fields.
                    val downloadUrl: String = PulseConstants.dOWNLOAD_SERVER_URL + "/webdownload"
                    imageUploadModel.downloadUrl = downloadUrl
                    imageUploadModel.contentType = item.contentType
                    imageUploadModel.isComment = false
                    // Height and width fall back to 0 when the string is null, empty or the
                    // literal text "null".
                    imageUploadModel.height = if (item.imgHeight != null && item.imgHeight!!.isNotEmpty() && item.imgHeight != "null") item.imgHeight!!.toInt() else 0
                    imageUploadModel.width = if (item.imgWidth != null && item.imgWidth!!.isNotEmpty() && item.imgWidth != "null") item.imgWidth!!.toInt() else 0
                    imageUploadModel.extension = item.extension
                    imageUploadModel.name = item.fileName
                    // A usable byte count becomes a human-readable size. Otherwise the size shows
                    // "processing".
                    imageUploadModel.size = if (item.fileSize != null && item.fileSize!!.isNotEmpty() && item.fileSize != "null") AttachmentHelperUtil.readableFileSize(item.fileSize!!.toLong()) else "processing"

                    imageUploadModel.thumbnail = item.thumbnailId
                    imageUploadModel.uri = downloadUrl
                    imageUploadList.add(imageUploadModel)
                }
            }
            // For a null or empty list, no adapter is created or updated, so whatever was shown
            // before remains.
            if (imageUploadList.isNotEmpty()) {
                var imagesList: ArrayList<CustomGallery?>? = null
                try {
                    // The attachment models are round-tripped through JSON into CustomGallery
                    // objects. If either step throws, imagesList stays null and is still passed to
                    // the adapter below.
                    val jsonArray = UtilityFunctions.convertListToJsonArray(imageUploadList)
                    if (jsonArray != null) {
                        try {
                            imagesList = Gson().fromJson(jsonArray.toString(), object : TypeToken<ArrayList<CustomGallery?>>() {}.type)
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
                // The adapter is created only once, with the URL list from the first bind. Later
                // binds only replace its model array.
                if (recyclerView.adapter == null) {
                    recyclerView.adapter = GalleryRecAdapter(recyclerView.context, recyclerView, ArrayList(imageUploadList.map { it.downloadUrl }))
                }
                (recyclerView.adapter as GalleryRecAdapter).setImageUploadModelArray(imagesList)
            }
        }

    }

    val topOptionsPopup = View.OnClickListener {
        // Shows the options that streamApiCall attached to the current stream. A null list results
        // in no popup.
        showOptionsPopup(it, streamModel.value!!.streamOptionsList)
    }

    val reminderOptionsPopup = View.OnClickListener {
        onReminderClick.invoke()
    }
    val townhallUrlClick = View.OnClickListener {

        // When the broadcast, its townhall or the URL is missing, an empty string is passed to the
        // deep-link loader.
        CommonUtilUI.loadDeepLinking(streamModel.value?.broadcast?.townhall?.townhallFullUrl ?: "", if (it.context is Activity) it.context as Activity else it.context as Activity)

    }

    private fun showOptionsPopup(v: View, optionsList: ArrayList<String>?) {
        // Any exception while building the popup is logged, and no popup appears.
        try {
            optionsList?.let {
                val inflater = v.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val layout: View = inflater.inflate(R.layout.feed_more_option_recview, null, false)

                // The popup fills the screen and takes focus. main_layout acts as a backdrop that
                // dismisses the popup when tapped.
                val pw = PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
                val optionsList1 = layout.findViewById<RecyclerView>(R.id.options_list)
                optionsList1.layoutManager = LinearLayoutManager(v.context, LinearLayoutManager.VERTICAL, false)
                val mainLayout = layout.findViewById<RelativeLayout>(R.id.main_layout)

                // The popup is shown only for a non-empty list. With an empty list, the layout is
                // built but never displayed.
                if (it.size > 0) {
                    val adapter = OptionArrayAdapter(v.context, it, true)
                    adapter.setTagView(v)
                    // Passes the popup, the list and the anchor so the item listener can dismiss
                    // the popup and resolve the chosen title.
                    adapter.setListItemClickListener(getOptionItemClickListener(pw, it, v))
                    optionsList1.adapter = adapter
                    val location = IntArray(2)
                    v.getLocationInWindow(location)
                    val point = Point()
                    point.x = location[0]
                    point.y = location[1]
                    pw.isOutsideTouchable = true
                    pw.isFocusable = true
                    // Shown at the window origin at full size, so it covers the window; the anchor
                    // only identifies the window.
                    pw.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
                    val fadeInAnim: Animation = AnimationUtils.loadAnimation(v.context, R.anim.fade_in)
                    fadeInAnim.duration = 200
                    mainLayout.animation = fadeInAnim
                }
                mainLayout.visibility = View.VISIBLE
                mainLayout.setOnClickListener { try { pw.dismiss() }catch (e:Exception){} }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * Builds the row-click handler for the options popup.
     */
    fun getOptionItemClickListener(popupWindow: PopupWindow, optionsList: List<String>, v: View): AdapterView.OnItemClickListener {
        return AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            try {
                // Dismisses the popup first, so it closes even when the click leads to no action.
                popupWindow.dismiss()
                // Acts only when the clicked row carries a View in its tag. The position indexes
                // into the same list that filled the adapter.
                if (view?.tag is View) {
                    val optionName = optionsList[position]
                    streamActions(optionName, view.tag as View)
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Matches the title against the localized copy_url string, the same resource streamApiCall
     * uses when building the list. Any other title does nothing.
     */
    fun streamActions(title: String, v: View) {
        try {
            if (title.equals(v.context.resources.getString(R.string.copy_url))) {
                try {
                    // Copies the stream URL and shows a toast only when the URL is non-null. The
                    // return skips nothing further, because no other action follows.
                    if (streamModel.value!!.url != null) {
                        val copyUrl = streamModel.value!!.url
                        val clipboard = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("copy", copyUrl)
                        clipboard.setPrimaryClip(clip)
                        CommonUtilUI(v.context).showAppToast(v.context.resources.getString(R.string.copied_msg))
                        return
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }

            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * Does nothing for an empty id. Otherwise it requests the stream with version 2 and the
     * current scope id, and Retrofit runs the callback on the main thread, so assigning LiveData
     * value is allowed there.
     */
    fun streamApiCall(streamId: String, context: Context) {
        doSafeCall({
            if (streamId.isNotEmpty()) {
                val paramsMap = hashMapOf<String?, String?>(
                    Pair("streamId", streamId),
                    Pair("version", "2"),
                    Pair("scopeID", AppController.getInstance().getCurrentScopeId())
                )
                apiInterface.singleStreamApi(paramsMap).enqueue(object : retrofit2.Callback<SingleStreamParser?> {
                        override fun onResponse(call: retrofit2.Call<SingleStreamParser?>, response: Response<SingleStreamParser?>) {
                            if (response.isSuccessful && response.body() != null) {
                                val body = response.body()!!
                                if (body.singleStream.stream != null) {
                                    // The options list is rebuilt on each response. It contains
                                    // the copy-URL entry only when the stream has a non-empty URL,
                                    // so the popup may end up empty.
                                    val optionsList = java.util.ArrayList<String>()
                                    if (!StringUtils.isEmpty(body.singleStream.stream?.url)) {
                                        optionsList.add(context.getString(R.string.copy_url))
                                    }
                                    body.singleStream.stream?.streamOptionsList = optionsList
                                    streamModel.value = body.singleStream.stream
                                } else if (body.singleStream.result != null) {
                                    if (body.singleStream.result.equals("failure", ignoreCase = true)) {
                                        body.singleStream.stream = ConnectSingleStreamModel()
                                        body.singleStream.stream?.errorReason = body.singleStream.reason
                                        body.singleStream.stream?.result = body.singleStream.result
                                        body.singleStream.stream?.devReason = body.singleStream.devReason
                                        body.singleStream.stream?.errorCode = body.singleStream.errorCode
                                        streamModel.value = body.singleStream.stream
                                    }
                                }
                            }
                        }

                        override fun onFailure(call: retrofit2.Call<SingleStreamParser?>, t: Throwable) {
                            PrintStackTrack.printStackTrack(t)
                        }
                    })
            }
        }, {
            PrintStackTrack.printStackTrack(it)
        })
    }

    /**
     * Does nothing for an empty id. A successful call publishes the user-details body. Network
     * failures are ignored, so the LiveData keeps its previous value.
     */
    fun broadcastAPICall(streamId: String) {
        doSafeCall({
            if (streamId.isNotEmpty()) {
                apiInterface.broadcastUserDetails(AppController.getInstance().currentScopeId, streamId).enqueue(object : retrofit2.Callback<BroadcastUserDetailsParser?> {
                        override fun onResponse(call: retrofit2.Call<BroadcastUserDetailsParser?>, response: Response<BroadcastUserDetailsParser?>) {
                            broadcastUserDetailsParser.value = response.body()
                        }

                        override fun onFailure(call: retrofit2.Call<BroadcastUserDetailsParser?>, t: Throwable) {
                        }
                    })

            }
        })
    }

    /**
     * Does nothing for an empty id. Otherwise it asks the server to start the broadcast and
     * publishes the body, or null for a non-success response. Network failures are ignored.
     */
    fun startBroadcastAPICall(streamId: String) {
        doSafeCall({
            if (streamId.isNotEmpty()) {
                apiInterface.startBroadcast(AppController.getInstance().currentScopeId, streamId).enqueue(object : retrofit2.Callback<StartBroadcastParser?> {
                    override fun onResponse(call: retrofit2.Call<StartBroadcastParser?>, response: Response<StartBroadcastParser?>) {
                        startScheduledBroadcast.value = response.body()
                    }

                    override fun onFailure(call: retrofit2.Call<StartBroadcastParser?>, t: Throwable) {
                    }
                })

            }
        })
    }

}
