package com.zoho.zohopulse.main.event

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomTextView
import org.json.JSONObject

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {
    private var customInviteesLayout: FlexboxLayout? = null
    internal var createMode: Boolean = false
    private var invitedMembers: ArrayList<String>? = null
    private var invitedGroups: ArrayList<String>? = null
    private var countObject: JSONObject? = null
    private var updateId: Int = -1
    internal var isChangeTypeEvent: Boolean = false
    private var inviteType: String? = null
    private var inviteesAddText: CustomTextView? = null
    private var inviteesClickText: CustomTextView? = null
    private var inviteeTypeIcon: ImageView? = null
    private var createActionText: CustomTextView? = null
    private var eventTypeObject: JSONObject? = null
    private var eventStreamModel: EventStreamModel? = null
    internal fun setInviteesClickAndTypeText(inviteType: String?) {
        this.inviteType = inviteType
        // The create action colour is refreshed before the switch; setInviteType refreshes it
        // again after the switch has changed the model.
        if (canEnableCreate()) {
            createActionText!!.setTextColor(ContextCompat.getColor(this, R.color.create_action_enable_text_color))
        } else
            createActionText!!.setTextColor(ContextCompat.getColor(this, R.color.create_action_text_color))

        if (eventStreamModel == null) {
            eventStreamModel = EventStreamModel()
        }
        // True when the event type does not allow adding invitees
        var isYammerComp = false

        // A malformed fieldPermission value is only logged, which leaves the flag false so the
        // normal invite labels are shown.
        try {
            if (eventTypeObject != null && eventTypeObject!!.has("fieldPermission")) {
                var addAttendees = eventTypeObject!!.getJSONObject("fieldPermission")
                if (!(addAttendees.optBoolean("canAddInvitees"))) isYammerComp = true
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

        if (!StringUtils.isEmpty(inviteType) && inviteType != null) {
            when (inviteType) {
                "GROUP" -> {

                    if (isYammerComp) {
                        inviteesClickText!!.text = getString(R.string.group_wall)
                    } else {
                        inviteesClickText!!.text = getString(R.string.invite_group_text)
                    }

                    inviteeTypeIcon!!.setImageResource(R.drawable.ic_invitees_group)

                    inviteesAddText!!.setText(R.string.select_group)
                    setInviteesSection()

                }
                "PRIVATE" -> {

                    if (!(createMode)) {
                        // An existing event is only updated when it is leaving another type: it
                        // has a partition or is not yet private. Choosing PRIVATE again for an
                        // already private event sends nothing.
                        if (eventStreamModel != null && (eventStreamModel!!.partitionId != null || !eventStreamModel!!.isPrivateEvent)) {
                            updateId = inviteesAddText!!.id
                            updateEvent()
                        }
                    }

                    // Clearing the partition makes the event private; this runs after
                    // updateEvent() is called above, so whatever that call reads from the model
                    // still holds the previous partition.
                    eventStreamModel?.partitionId = null
                    eventStreamModel?.partitionName = null
                    invitedMembers = null
                    invitedGroups = null
                    inviteesClickText!!.setText(R.string.invite_private_text)
                    customInviteesLayout!!.visibility = View.GONE
                    inviteesAddText!!.visibility = View.GONE
                    inviteeTypeIcon!!.setImageResource(R.drawable.ic_invitees_private)
                }
                "EVERYONE" -> {
                    if (!(createMode)) {
                        // An update is only sent when the partition is not already the company
                        // partition, so picking EVERYONE twice makes one request. In create mode
                        // the partition is set locally and saved with the event.
                        if (eventStreamModel != null && (eventStreamModel!!.partitionId == null || !(eventStreamModel!!.partitionId == CommonUtils.getCompanyPartitionId()))) {
                            eventStreamModel?.partitionId = CommonUtils.getCompanyPartitionId()
                            updateId = inviteesAddText!!.id
                            updateEvent()
                        }
                    } else {
                        eventStreamModel?.partitionId = CommonUtils.getCompanyPartitionId()
                    }

                    if (isYammerComp) {
                        inviteesClickText!!.setText(R.string.network_wall)
                    } else {
                        inviteesClickText!!.setText(R.string.invite_everyone_text)
                    }
                    customInviteesLayout!!.visibility = View.GONE
                    inviteesAddText!!.visibility = View.GONE
                    inviteeTypeIcon!!.setImageResource(R.drawable.ic_invitees_everyoneinthenetwork)
                }
                "CUSTOM" -> {
                    // Partition fields are cleared before the fallback check, so the model has no
                    // partition whether CUSTOM is kept or PRIVATE replaces it.
                    eventStreamModel?.partitionId = null
                    eventStreamModel?.partitionName = null
                    // When the event type forbids adding invitees during a type change, CUSTOM
                    // falls back to PRIVATE through one recursive call, and return stops the
                    // CUSTOM labels from replacing the PRIVATE ones.
                    if (isChangeTypeEvent && eventStreamModel != null && eventStreamModel?.isCanAddInvitees != true) {
                        setInviteesClickAndTypeText("PRIVATE")
                        return
                    }
                    inviteesClickText!!.text = getString(R.string.invite_Custom_text)
                    inviteeTypeIcon!!.setImageResource(R.drawable.ic_invitees_settings)
                    inviteesAddText!!.setText(R.string.invite_people_group)
                    setInviteesSection()

                }
            }
        }
    }
    /**
     * The view tag holds the chosen type, one of GROUP, PRIVATE, EVERYONE or CUSTOM.
     */
    fun setInviteType(v : View) {
        if (v.tag.toString() == "CUSTOM") {
            // Switching into CUSTOM from another type resets the counts and the invited arrays, so
            // members picked earlier are not carried into the custom list. Choosing CUSTOM again
            // keeps them.
            if (inviteType != null && inviteType != "CUSTOM") {
                countObject = JSONObject()
                eventStreamModel!!.invitedMembersArray = null
                eventStreamModel!!.invitedGroupsArray = null
            }
        }
        setInviteesClickAndTypeText(v.tag.toString())

        if (canEnableCreate())
        createActionText!!.setTextColor(ContextCompat.getColor(this, R.color.create_action_enable_text_color))
        else
            createActionText!!.setTextColor(ContextCompat.getColor(this, R.color.create_action_text_color))

        // When the type picker fragment is showing, GROUP and CUSTOM move on to selecting members
        // or groups. Any other type closes the picker, because nothing more needs to be chosen.
        if (supportFragmentManager.findFragmentById(R.id.content) is InviteesTypeFragment){
            (supportFragmentManager.findFragmentById(R.id.content) as InviteesTypeFragment).setSelecetedView(inviteType)
            if (inviteType == "GROUP" || inviteType == "CUSTOM")
            {
                groupAndMembersSelction(inviteesAddText)
            }
            else {
                supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.content)!!).commit()
                supportFragmentManager.popBackStack()
            }

        }
    }

}
