package com.zoho.zohopulse.main.event

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject , DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {

    private var apiFlag: Int = 0

    private var eventStreamModel: EventStreamModel? = null

    private var eventTypeScroll : HorizontalScrollView? = null
    private var eventTypeListLayout : LinearLayout? = null
    private var isFromSharedContent : Boolean = false

    var streamId: String? = null

    private var selectedEventTypePos: Int = -1

    private var customEventTypesArray : JSONArray? = null
    private var eventTypeObject : JSONObject? = null
    private var galleryRecView:RecyclerView? = null
    private var attachemntsContainer: RecyclerView? = null
    private var galleryRecAdapter:GalleryRecAdapter? = null
    private var bottomCommentLayout: RelativeLayout? = null

    private var toolbarTitle: CustomTextView? = null
    private var toolbarSubtitle: CustomTextView? = null
    private var createActionText: CustomTextView? = null
    private var toolbar: Toolbar? = null

    var createMode = false
    var isChangeTypeEvent = false

    private var scrollViewChild: ConstraintLayout? = null

    private var parentView: CoordinatorLayout? = null


    private fun setToolbar() {

        if (toolbar != null) {

            setSupportActionBar(toolbar)

            val ab = supportActionBar
            if (ab != null) {
                ab.setHomeButtonEnabled(true)
                ab.setDisplayHomeAsUpEnabled(true)
                ab.setDisplayShowTitleEnabled(false)
            }

            // The title is cleared here because toolbarTitle shows the heading instead of the
            // default toolbar title.
            toolbar!!.title = ""

            this.toolbarTitle!!.text = getString(if (createMode) R.string.create_event_title else R.string.event_text)
            this.toolbarSubtitle!!.visibility = View.GONE

            // The action button is shown for create ("Create") and for a type change on an
            // existing event ("Update"). Its colour differs between the two modes.
            if (createMode || isChangeTypeEvent) {
                this.createActionText!!.visibility = View.VISIBLE
                this.createActionText!!.text = getString(if (createMode) R.string.create else R.string.update)
                this.createActionText!!.setTextColor(ContextCompat.getColor(this, if (createMode) R.color.create_action_text_color else R.color.create_action_enable_text_color))

            } else {
                this.createActionText!!.visibility = View.GONE
            }

        }
    }


    /**
     * The chip row is shown only while creating an event and only when more than one type exists.
     * With a single type there is nothing to choose, so the row stays hidden.
     */
    fun setEventTypeListView() {

        if (createMode && this.customEventTypesArray != null && this.customEventTypesArray!!.length() > 1) {

            this.eventTypeScroll!!.visibility = View.VISIBLE

            // Clears the old chips so a rebuild never adds duplicates and the child index keeps
            // matching the array index.
            this.eventTypeListLayout!!.removeAllViews()

            try {

                for (i in 0 until this.customEventTypesArray!!.length()) {

                    val textView = CustomTextView(this)

                    textView.setBgShape(CustomTextView.shape.ROUNDED_RECTANGLE)

                    // Only the selected chip takes the type's own colour. colorType is hex without
                    // '#', so "1E88E5" becomes "#1E88E5". Every other chip is white.
                    if(selectedEventTypePos==i)
                    {
                        if(!StringUtils.isEmpty(this.customEventTypesArray!!.getJSONObject(i).optString("colorType", "")))
                        {
                            textView.setBgColor(Color.parseColor("#" + this.customEventTypesArray!!.getJSONObject(i).optString("colorType", "")))
                        }
                        else
                        {
                            textView.setBgColor(ContextCompat.getColor(this, R.color.white))
                        }
                    }
                    else
                    {
                        textView.setBgColor(ContextCompat.getColor(this, R.color.white))

                    }


                    textView.setDrawBackground(true)

                    textView.setDrawStroke(true)
                    textView.setStrokeThickness(4)
                    textView.setStrokeColor(ContextCompat.getColor(this, R.color.event_type_border_color))
                    textView.setCornerRadius(45)


                    // Text switches to the selected colour only when a coloured background was
                    // drawn, so the text stays readable on white.
                    if(selectedEventTypePos==i)
                    {
                        if(!StringUtils.isEmpty(this.customEventTypesArray!!.getJSONObject(i).optString("colorType", "")))
                        {
                            textView.setTextColor(ContextCompat.getColor(this, R.color.event_type_selected_color))
                        }
                        else
                        {
                            textView.setTextColor(ContextCompat.getColor(this, R.color.event_type_text_color))

                        }
                    }
                    else
                    {
                        textView.setTextColor(ContextCompat.getColor(this, R.color.event_type_text_color))

                    }

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)

                    textView.setFont(this, R.font.lato_medium)

                    textView.setPaddingRelative(Utils.int2dp(this, 12), Utils.int2dp(this, 5), Utils.int2dp(this, 12), Utils.int2dp(this, 5))
                    textView.text = this.customEventTypesArray!!.getJSONObject(i).optString("name", "")

                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    // Every chip gets a 16dp start margin and only the last one also gets a 16dp
                    // end margin. With three chips that is 16dp before each and 16dp after the
                    // third, and the row never ends flush against the scroll edge.
                    if (i == this.customEventTypesArray!!.length() - 1) {
                        layoutParams.setMargins(Utils.int2dp(this, 16), 0, Utils.int2dp(this, 16), 0)
                        layoutParams.marginStart = Utils.int2dp(this, 16)
                        layoutParams.marginEnd = Utils.int2dp(this, 16)

                    } else {
                        layoutParams.setMargins(Utils.int2dp(this, 16), 0, 0, 0)

                        layoutParams.marginStart = Utils.int2dp(this, 16)
                        layoutParams.marginEnd = 0

                    }
                    textView.layoutParams = layoutParams

                    // The tag holds the array index so the click handler can look up the chip's
                    // type without capturing the loop variable.
                    textView.tag = i

                    val activity=this

                    textView.setOnClickListener {image->

                        CommonUtilUI.hideKeyboard(activity)

                        try {

                            if (image.tag != null) {

                                val position = Integer.parseInt(image.tag.toString())

                                // Ignores a stale tag if the array changed after the chips were
                                // built.
                                if (position >= 0 && position < activity.customEventTypesArray!!.length()) {

                                    activity.changeEventType(activity.customEventTypesArray!!.getJSONObject(position), position)
                                }
                            }
                        } catch(ex: Exception) {
                            PrintStackTrack.printStackTrack(ex)
                        }

                    }

                    this.eventTypeListLayout!!.addView(textView)
                }

            } catch(ex: Exception)
            {
                PrintStackTrack.printStackTrack(ex)
            }

        } else { this.eventTypeScroll!!.visibility = View.GONE }
    }

    /**
     * Moves the highlight from the chip at selectedEventTypePos to the chip at position and swaps
     * in the new type's field permissions. Nothing happens when eventType is null or position has
     * no chip in eventTypeListLayout.
     */
    private fun changeEventType(eventType: JSONObject?, position: Int) {

        if (eventType != null && this.eventTypeListLayout!!.childCount > position) {

            this.eventTypeObject = eventType
            this.eventStreamModel = setFieldPermissions(eventStreamModel, eventType)


            // Reads the old selection before selectedEventTypePos is overwritten below. The chips
            // are built from customEventTypesArray in order, so a chip's index matches its array
            // index. If selectedEventTypePos is still -1, getChildAt returns null and the cast
            // throws.
            val prevLayout = eventTypeListLayout!!.getChildAt(selectedEventTypePos) as CustomTextView
            prevLayout.setBgColor(ContextCompat.getColor(this, R.color.white))

            prevLayout.setTextColor(ContextCompat.getColor(this, R.color.event_type_text_color))

            prevLayout.invalidate()

            selectedEventTypePos = position

            val selectedLayout = eventTypeListLayout!!.getChildAt(position) as CustomTextView

            // With no colorType the new chip keeps its white background and default text colour,
            // even though it is now the selected one.
            if(!StringUtils.isEmpty(eventType.optString("colorType", "")))
            {
                selectedLayout.setBgColor(Color.parseColor("#" + eventType.optString("colorType", "")))
                selectedLayout.setTextColor(ContextCompat.getColor(this, R.color.event_type_selected_color))
                selectedLayout.invalidate()
            }


            // Field permissions were just replaced for the new type, so the visibility of the form
            // fields is worked out again.
            viewCheckVisibility()

        }


    }


    /**
     * apiFlag is the in-flight guard. While a request is pending it is 1, and further calls do
     * nothing until onSuccess or onError sets it back to 0. The call is only made for an existing
     * event, never in createMode, and only with a non-empty type id.
     */
    private fun changeEventTypeApi(eventType: JSONObject?, position: Int) {
        if (this.apiFlag == 0 && !this.createMode) {
            if (this.customEventTypesArray != null && this.customEventTypesArray!!.length() > 0 && eventType != null && position >= 0 && position < this.customEventTypesArray!!.length() && !StringUtils.isEmpty(eventType.optString("id", ""))) {
                
                this.apiFlag = 1

                val bundle = Bundle()

                bundle.putString("scopeID", AppController.getInstance().currentScopeId)

                bundle.putString("eventTypeId", eventType.optString("id", ""))

                bundle.putString("streamId", this.eventStreamModel?.streamId)

                val url = ConnectAPIHandler.getChangeEventTypeUrl(bundle)

                val jsonRequest = JsonRequest()

                val callback = object : RestRequestCallback {
                    override fun onSuccess(response: JSONObject) {

                        try {

                            // The flag is cleared first so a later failure in parsing the response
                            // cannot leave it stuck at 1.
                            setApiFlag(0)

                            if (response.has("changeEventType") && response.getJSONObject("changeEventType")?.optString("result", "")?.equals("success", true) == true) {

                                // On success the parent view id is recorded and the event is
                                // reloaded, so the screen shows the server's copy after the type
                                // change.
                                setUpdateId(getParentView()!!.id)
                                updateEvent(true)

                            } else {

                                // Falls back to a generic message when the server gives no reason.
                                CommonUtilUI.showToast(response.getJSONObject("changeEventType")?.optString("reason", getString(R.string.something_went_wrong)))
                            }

                        } catch(ex: JSONException) {

                            PrintStackTrack.printStackTrack(ex)
                        }

                    }

                    override fun onError(errorLog: String) {

                        setApiFlag(0)

                        CommonUtilUI.showToast(errorLog)
                    }
                }

                jsonRequest.requestPost(this, "changeEventType", url, callback)
            }
        }
    }


    /**
     * The adapter is always created, even when nothing is shared, so galleryRecAdapter is non-null
     * after this call.
     */
    private fun setBottomAttachmentView(){

        galleryRecAdapter = GalleryRecAdapter(this, this.attachemntsContainer, null, false, null, false, "", this.streamId, "Event", null)

        // Content shared from another app arrives as one EXTRA_STREAM Uri for ACTION_SEND or a
        // list for ACTION_SEND_MULTIPLE. Both end up in images.
        if (this.isFromSharedContent) {

            val intent = intent
            val type = intent.type
            val action = intent.action
            var images: ArrayList<Uri>? = ArrayList()
            var uri: Uri?

            if (Intent.ACTION_SEND == action && type != null) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
                if (uri != null){
                    images?.add(uri)
                }
                // Handle single image being sent
            } else if (Intent.ACTION_SEND_MULTIPLE == action && type != null) {

                // This may return null and replace the empty list, which the null check below
                // handles.
                images = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)

                // Handle multiple images being sent
            }

            if (images != null && images.size > 0) {

                this.galleryRecAdapter!!.onPickFileSharedResultCode(images)
                
                // The model may not exist yet when the screen opens from a share, so one is
                // created to hold the images.
                if (this.eventStreamModel == null) {
                    this.eventStreamModel = EventStreamModel()
                }
                
                galleryRecAdapter!!.imageUploadModelArray?.let {imageUploadModelArray->

                    eventStreamModel?.let{
                        it.images = UtilityFunctions.convertListToJsonArray(imageUploadModelArray)
                    }
                }

            }

        }

        galleryRecView!!.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        this.galleryRecView!!.adapter = galleryRecAdapter

    }

    /**
     * Returns shared text only for ACTION_SEND with a text MIME type and a non-null EXTRA_TEXT.
     * Otherwise it returns null.
     */
    private fun loadSharedContentString():String?{

        try {
            val intent = intent
            val type = intent.type
            if (Intent.ACTION_SEND == intent.action && type != null && type.contains("text") && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                return intent.getStringExtra(Intent.EXTRA_TEXT)
            }
        } catch(ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
        return null
    }

    /**
     * In create mode there is no comment bar, so the bottom padding is 0. Otherwise the padding
     * equals the comment bar's height so the bar does not cover the last content. That height is 0
     * until the bar has been laid out.
     */
    private fun setBottomPadding() {
        if (this.createMode) {
            this.scrollViewChild!!.setPaddingRelative(this.scrollViewChild?.paddingStart!!, this.scrollViewChild?.paddingTop!!, this.scrollViewChild?.paddingEnd!!, 0)
        } else {
            this.scrollViewChild!!.setPaddingRelative(this.scrollViewChild?.paddingStart!!, this.scrollViewChild?.paddingTop!!, this.scrollViewChild?.paddingEnd!!, this.bottomCommentLayout?.height!!)
        }
    }

}
