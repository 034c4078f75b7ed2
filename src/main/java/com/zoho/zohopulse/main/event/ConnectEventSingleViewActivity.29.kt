package com.zoho.zohopulse.main.event

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {
    var streamId : String? = null

    private var eventStreamModel: EventStreamModel? = null

    private var repetitionObject: JSONObject? = null

    
    private var inviteesAddText: CustomTextView? = null
    private var scrollView: RichEditorScroll? = null
    private var updateId: Int = -1
    private var invitedGroups : ArrayList<String>? = null
    
    private var attachemntsContainer: RecyclerView? = null

    private var attachmentLayout: ConstraintLayout? = null
    private var attachmentViewText: CustomTextView? = null
    private var attachmentsGalleryList: ArrayList<CustomGallery>? = null
    private var addedFileIds: ArrayList<String>? = null
    private var removedFileIds : ArrayList<String>? = null


    private var galleryRecAdapter: GalleryRecAdapter? = null




    private var repetitionTextView: CustomTextView ? = null
    private var neverRepeatTextView: CustomTextView ? = null

    private var repetitionLabel : CustomTextView ? = null
    private var reminderLabel : CustomTextView ? = null

    var createMode: Boolean = false


    /**
     * Hides the attachment sheet. If the layout has not been set up yet, the resulting exception
     * is only logged.
     */
    fun collapseBottomSheet(){
        try {
            attachmentLayout!!.visibility = View.GONE
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }
    
    
    
    /**
     * The 100 ms delay lets the attachment list be laid out before its position and height are
     * read. The nested delay then scrolls the list to its last child once the outer scroll is
     * done.
     */
    fun scrollToAttachment(){
        try {
            if(scrollView!=null){
                if(attachemntsContainer!=null){
                    Handler().postDelayed({
                        run {
                            // Scrolls to the bottom edge of the attachment list so the whole list
                            // is in view.
                            scrollView!!.scrollTo(attachemntsContainer!!.x.toInt(), (attachemntsContainer!!.y + attachemntsContainer!!.height).toInt())
                            if (attachemntsContainer!!.childCount > 0) {
                                Handler().postDelayed({
                                    attachemntsContainer!!.scrollToPosition(attachemntsContainer!!.childCount - 1)
                                }, 100)
                            }
                        }
                    }, 100)
                }
            }
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * Reads the attachment state back from the adapter, then saves it. The label's bottom padding
     * is 8dp when there are attachments to sit above, and 16dp when there are none.
     */
    fun updateEventWithAttachmentIds(){
        attachmentsGalleryList = galleryRecAdapter!!.imageUploadModelArray
        addedFileIds = galleryRecAdapter!!.addedFileIds
        removedFileIds = galleryRecAdapter!!.removedFileIds
        if(attachmentsGalleryList!=null && attachmentsGalleryList!!.size > 0){
            attachmentViewText!!.setPaddingRelative(attachmentViewText!!.paddingStart, attachmentViewText!!.paddingTop,attachmentViewText!!.paddingEnd, Utils.int2dp(this,8))
        }else{
            attachmentViewText!!.setPaddingRelative(attachmentViewText!!.paddingStart, attachmentViewText!!.paddingTop,attachmentViewText!!.paddingEnd, Utils.int2dp(this,16))
        }
        updateId = attachemntsContainer!!.id
        updateEvent()
    }


    /**
     * Sets the event's single invited group from the picker result. The group and invitee-type
     * fragments are closed first, and the second removal is delayed 50 ms so it runs after the
     * first pop has taken effect.
     */
    fun setSelectedPartitionId(selectedGroupObject : JSONObject?){
        try{
            if (getSupportFragmentManager().findFragmentById(R.id.content) is GroupSelectionFragment) {
                supportFragmentManager.beginTransaction().remove(
                        supportFragmentManager.findFragmentById(R.id.content)!!
                ).commit()
                supportFragmentManager.popBackStack()
            }
            Handler().postDelayed({
                run {
                    if (getSupportFragmentManager().findFragmentById(R.id.content) is InviteesTypeFragment) {
                        supportFragmentManager.beginTransaction().remove(
                                supportFragmentManager.findFragmentById(R.id.content)!!
                        ).commit()
                        supportFragmentManager.popBackStack()
                    }
                }
            }, 50)

            if(selectedGroupObject!=null) {
                if(selectedGroupObject.has("id") && selectedGroupObject.has("name")) {
                    val partitionId = selectedGroupObject.getString("id")
                    val partitionName = selectedGroupObject.getString("name")
                    if (!StringUtils.isEmpty(partitionId) && !StringUtils.isEmpty(partitionName)) {

                        if(eventStreamModel==null) {
                            eventStreamModel = EventStreamModel()
                        }
                        var shouldCallUpdate = false
                        // The event is updated only when the partition really changed. Choosing
                        // the same group again just refreshes the invitees section.
                        if (eventStreamModel!!.partitionId!=null && eventStreamModel!!.partitionId.equals(partitionId)) {
                            shouldCallUpdate = false
                        } else {
                            shouldCallUpdate = true
                        }
                        // Any earlier members and groups are cleared, so the chosen group becomes
                        // the only invitee.
                        eventStreamModel!!.invitedMembersArray = null
                        eventStreamModel!!.invitedGroupsArray = null
                        eventStreamModel!!.invitedGroupsArray = JSONArray().put(selectedGroupObject)
                        eventStreamModel!!.partitionId = partitionId
                        eventStreamModel!!.partitionName = partitionName
                        
                        invitedGroups = ArrayList()
                        invitedGroups!!.add(partitionId)

                        // updateId records which view started the update. It is set before
                        // setInviteesSection and updateEvent so they can tell where the change
                        // came from.
                        updateId = inviteesAddText!!.id
                        setInviteesSection()

                        // In create mode the change stays local until the event is saved.
                        if(shouldCallUpdate && !createMode) {
                            updateEvent()
                        }
                    }
                }
            }
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }
    /**
     * Applies a repetition choice from the picker. A null object, or one without
     * repetitionMessage, only applies the result and closes the picker.
     */
    fun setRepeatEventObject(repeatEventObject: JSONObject?){
        try{
            repetitionObject = repeatEventObject
            if(repeatEventObject!=null){
                if(eventStreamModel==null) {
                    eventStreamModel = EventStreamModel()
                }
                if(repeatEventObject.has("repetitionMessage")){
                    var method : String
                    var url: String
                    // Choosing "never" is detected by comparing the message with the localized
                    // string, so the match depends on the same resource producing both sides.
                    if (repeatEventObject.getString("repetitionMessage").equals(getString(R.string.never_text))) {
                        method = ""
                        url = ""
                        if(createMode) {
                            neverRepeatTextView!!.visibility = View.VISIBLE
                            repetitionTextView!!.visibility = View.GONE
                            repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                        }
                        // In edit mode a delete request is built only for a saved stream. The id
                        // sent is the repetition's own stream id, not streamId.
                        if (!createMode && !StringUtils.isEmpty(streamId) && eventStreamModel!=null) {
                            // Nothing to delete when the repetition can only be added
                            if(eventStreamModel!!.isCanUpdateRepetition || !eventStreamModel!!.isCanAddRepetition){
                                val bundle = Bundle()
                                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                                bundle.putString("streamId", eventStreamModel!!.repetitionObject.optString("repetitionStreamId", ""))
                                url = ConnectAPIHandler.getDeleteEventRepetitionUrl(bundle)
                                method = "deleteEventRepetition"
                            }
                        }

                    }else{
                        neverRepeatTextView!!.visibility = View.GONE
                        repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.ic_arrow_right), null)
                        repetitionTextView!!.text = repeatEventObject.getString("repetitionMessage")
                        repetitionLabel!!.setPaddingRelative(reminderLabel!!.paddingStart, reminderLabel!!.paddingTop, reminderLabel!!.paddingEnd, Utils.int2dp(this,8))
                        repetitionTextView!!.visibility = View.VISIBLE

                        // In create mode nothing is sent to the server. The choice is only stored
                        // on the model for the later create call.
                        if (createMode) {//Create
                            method = ""
                            url = ""
                            eventStreamModel!!.repetitionObject = repeatEventObject
                        }
                        else if (!StringUtils.isEmpty(streamId)) {
                            // An existing repetition is updated only when it may be updated and
                            // the model already holds a repetition object with a message.
                            // Otherwise the event may get a new repetition, keyed by the event's
                            // streamId.
                            if(eventStreamModel!!.isCanUpdateRepetition && eventStreamModel!!.repetitionObject!=null && eventStreamModel!!.repetitionObject.has("repetitionMessage")){
                                val bundle = formRepetitionUrl(repeatEventObject)
                                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                                bundle.putString("streamId", eventStreamModel!!.repetitionObject.optString("repetitionStreamId", ""))
                                url = ConnectAPIHandler.getUpdateEventRepetitionUrl(bundle)
                                method = "updateEventRepetition"
                            }else if(eventStreamModel!!.isCanAddRepetition){
                                val bundle = formRepetitionUrl(repeatEventObject)
                                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                                bundle.putString("streamId", streamId)
                                url = ConnectAPIHandler.getAddEventRepetitionUrl(bundle)
                                method = "addEventRepetition"
                            }else{
                                method = ""
                                url = ""
                            }
                        } else {
                            method = ""
                            url = ""
                        }
                    }
                    // An empty url means no server call is needed, and the result is applied at
                    // once. Otherwise it is applied only when the response contains a key named
                    // after the method. A failed request leaves the result unapplied.
                    if(!StringUtils.isEmpty(url)){
                        val jsonRequest = JsonRequest()
                        val restRequestCallback = object : RestRequestCallback {
                            override fun onSuccess(jsonObject: JSONObject) {
                                try {
                                    if (jsonObject.has(method)) {
                                        setResultPostChangeEventType()
                                    }
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                            }

                            override fun onFailure(errorMsg: String) {
                            }
                        }
                        jsonRequest.requestPost(
                                this,
                                method,
                                url,
                                restRequestCallback
                        )
                    }else{
                        setResultPostChangeEventType()
                    }
                }else{
                    setResultPostChangeEventType()
                }
            }else{
                setResultPostChangeEventType()
            }
            // The fragment container is hidden right away. It does not wait for the network reply.
            goneFragmentContainer()
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Turns a repetition JSON object into request parameters. Each key is copied only when it is
     * present and not a sentinel: day, month and week type must be above -1 and the end time above
     * 0. Any parse error is logged and the bundle built so far is still returned, so a bad field
     * drops the fields after it.
     */
    private fun formRepetitionUrl(repeatEventObject: JSONObject?) : Bundle{
        var bundle = Bundle()
        try {
            if(repeatEventObject!=null){
                if(repeatEventObject.has("repetitionType")){
                    bundle.putInt("frequency",repeatEventObject.getInt("repetitionType"))
                }
                if(repeatEventObject.has("howOftenRepetition")){
                    bundle.putInt("howOftenRepetition",repeatEventObject.getInt("howOftenRepetition"))
                }
                if(repeatEventObject.has("repetitionDaysOfWeek") && repeatEventObject.getJSONArray("repetitionDaysOfWeek").length() > 0){
                    // The JSON array text is flattened to a comma list by stripping brackets,
                    // spaces and quotes, e.g. ["MO", "WE"] becomes MO,WE.
                    bundle.putString("dayOfWeek",repeatEventObject.get("repetitionDaysOfWeek").toString()
                            .replace("[", "").replace("]", "").replace(" ", "").replace("\"",""))
                }
                if(repeatEventObject.has("repetitionDayOfMonth") && repeatEventObject.getInt("repetitionDayOfMonth") > -1){
                    bundle.putInt("dayOfMonth",repeatEventObject.getInt("repetitionDayOfMonth"))
                }
                if(repeatEventObject.has("repetitionMonthOfYear") && repeatEventObject.getInt("repetitionMonthOfYear") > -1){
                    bundle.putInt("monthOfYear",repeatEventObject.getInt("repetitionMonthOfYear"))
                }
                if(repeatEventObject.has("repetitionWeekType") && repeatEventObject.getInt("repetitionWeekType") > -1){
                    bundle.putInt("repeatWeekType",repeatEventObject.getInt("repetitionWeekType"))
                }
                if(repeatEventObject.has("repetitionEndTime") && repeatEventObject.getLong("repetitionEndTime") > 0){
                    // The end time is split into year, month and date in the device's default time
                    // zone, so the date sent can differ from the one at the server for times near
                    // midnight.
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = repeatEventObject.getLong("repetitionEndTime")
                    bundle.putInt("repeatEndYear",calendar.get(Calendar.YEAR))
                    // Calendar.MONTH is zero-based, so one is added. An end time in March is sent
                    // as 3, not 2.
                    bundle.putInt("repeatEndMonth",calendar.get(Calendar.MONTH) + 1)
                    bundle.putInt("repeatEndDate",calendar.get(Calendar.DATE))
                }
            }
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
        return  bundle
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The keyboard and sheet are dismissed and focus is cleared before any menu action, so
        // Home does not leave either open behind the screen.
        CommonUtilUI.hideKeyboard(this)
        collapseBottomSheet()
        if (currentFocus != null)
            currentFocus!!.clearFocus()

        when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
