package com.zoho.zohopulse.main.event

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.connecteditor.EditorJavascriptInterface
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {
    private var eventTypeTextView: CustomTextView? = null
    private var customEventTypesArray: JSONArray? = null

    private var eventStreamModel: EventStreamModel? = null
    private var galleryRecAdapter: GalleryRecAdapter? = null

    private var selectedEventTypePos = -1
    private var inviteMembers = 4
    private var countObject: JSONObject? = null
    private var sharedCountObject: JSONObject? = null
    private var invitedMembers: ArrayList<String>? = null
    private var invitedGroups: ArrayList<String>? = null

    private var shareMembers: ArrayList<String>? = null
    private var eventTypeObject: JSONObject? = null


    private var eventDescEditView: WebViewEnterHandler? = null
    private var eventDescFrontEditView: WebViewEnterHandler? = null

    private var editorJavascriptInterface: EditorJavascriptInterface? = null
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Every failure in these handlers is caught and only logged. This includes a null
        // galleryRecAdapter hitting the `!!` assertions, so a missing adapter fails silently.
        try {
            when (requestCode) {
                1 -> {
                    // Code 1 opens the folder picker. On Tiramisu-plus it needs more than two
                    // results, all granted. Otherwise two grants are enough. If Tiramisu-plus
                    // gives only two results, this falls to the second branch, which checks the
                    // first two.
                    if (PulseConstants.isTiramisuPlus() && grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        galleryRecAdapter!!.openFolder(true)
                    } else if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        galleryRecAdapter!!.openFolder(true)
                    } else {
                        // The string resource holds an "APP_NAME" placeholder. It is replaced
                        // case-sensitively (ignoreCase = false) with the app name before the
                        // dialog shows.
                        CommonUtilUI.sendToSettingsDialog(
                            this, getString(R.string.permission_not_granted_gallery).replace(
                                "APP_NAME",
                                getString(R.string.connect_app_name), false
                            ),
                            getString(R.string.allow_permission),
                            getString(R.string.settings),
                            getString(R.string.dialog_button_cancel)
                        )
                    }
                }
                3 -> {
                    // Code 3 opens the gallery. On Tiramisu-plus one granted result is enough.
                    // Otherwise the first two results must both be granted.
                    if (PulseConstants.isTiramisuPlus() && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        galleryRecAdapter!!.openGallery(true)
                    } else if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        galleryRecAdapter!!.openGallery(true)
                    } else {
                        val gallery_permission: String = getString(R.string.permission_not_granted_gallery).replace(
                            "APP_NAME",
                            getString(R.string.connect_app_name), false
                        )
                        CommonUtilUI.sendToSettingsDialog(
                           this,
                            gallery_permission,
                            getString(R.string.allow_permission),
                            getString(R.string.settings),
                            getString(R.string.dialog_button_cancel)
                        )
                    }
                }

                // Code 2 opens the camera. On Tiramisu-plus one granted result is enough. Below
                // that, three grants are needed, and a result array of length 3 or less falls
                // through to the settings dialog.
                2 -> if (PulseConstants.isTiramisuPlus() && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryRecAdapter!!.openCamera()
                } else if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    galleryRecAdapter!!.openCamera()
                } else {
                    val camera_permission: String = getString(R.string.permission_not_granted_camera).replace(
                        "APP_NAME",
                        getString(R.string.connect_app_name), false
                    )
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        camera_permission,
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel)
                    )
                }
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }catch (e:Exception)
        {
            PrintStackTrack.printStackTrack(e)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes are only handled when the result is RESULT_OK. The other branches below
        // match on the resultCode itself: inviteMembers (4), 110 and 111.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // Codes 1 and 3 both go through onPickFileResultCode, and code 2 delivers a
                    // camera capture. These match the permission request codes above.
                    galleryRecAdapter!!.onPickFileResultCode(data)
                }

                2 -> {
                    galleryRecAdapter!!.onCaptureImageResult(data)
                }

                3 -> {
                    galleryRecAdapter!!.onPickFileResultCode(data)
                }

                // Image captured from the description editor's camera
                15 -> {
                    // The main description editor gets priority. The front editor is only used
                    // when the main one has no JavaScript interface. Both fields are asserted
                    // non-null, so the front editor must exist even when it is not used.
                    if (eventDescEditView!!.getEditorJavascriptInterface() != null) {
                        // A camera capture returns no data URI here. The image location comes from
                        // the URI the interface stored before launching the capture.
                        eventDescEditView!!.getEditorJavascriptInterface().onUploadFile(
                            this,
                            eventDescEditView!!.getEditorJavascriptInterface().getmCapturedImageURI(),
                            requestCode,
                            false
                        )
                    } else if (eventDescFrontEditView!!.getEditorJavascriptInterface() != null) {
                        eventDescFrontEditView!!.getEditorJavascriptInterface().onUploadFile(
                            this,
                            eventDescFrontEditView!!.getEditorJavascriptInterface()
                                .getmCapturedImageURI(),
                            requestCode,
                            false
                        )
                    }
                }
                16 -> {
                    // Codes 16 and 17 read the picked file from the result intent. A null intent
                    // throws through the `!!` assertion, and nothing in this method catches it.
                    if (eventDescEditView!!.getEditorJavascriptInterface() != null) {
                        eventDescEditView!!.getEditorJavascriptInterface()
                            .onUploadFile(this, data!!.data, requestCode, false)
                    } else if (eventDescFrontEditView!!.getEditorJavascriptInterface() != null) {
                        eventDescFrontEditView!!.getEditorJavascriptInterface()
                            .onUploadFile(this, data!!.data, requestCode, false)
                    }
                }

                17 -> {
                    if (eventDescEditView!!.getEditorJavascriptInterface() != null) {
                        eventDescEditView!!.getEditorJavascriptInterface()
                            .onUploadFile(this, data!!.data, requestCode, false)
                    } else if (eventDescFrontEditView!!.getEditorJavascriptInterface() != null) {
                        eventDescFrontEditView!!.getEditorJavascriptInterface()
                            .onUploadFile(this, data!!.data, requestCode, false)
                    }
                }

            }

        } else if (resultCode == inviteMembers) {
            // The model is created on demand so the invitee and assistant arrays below always have
            // a target.
            if (eventStreamModel == null) {
                eventStreamModel = EventStreamModel()
            }
            if (data != null && data.hasExtra("countObject") && !StringUtils.isEmpty(
                    data.getStringExtra(
                        "countObject"
                    )
                )
            ) {
                try {
                    var currentCountObject: JSONObject? = JSONObject()
                    var valueKey: String? = null
                    // usersListType chooses which list is being replaced. Assistants write to
                    // sharedCountObject and invitees to countObject. For any other type, valueKey
                    // stays null and the empty currentCountObject is used.
                    if (data.hasExtra("usersListType") && data.getStringExtra("usersListType") != null && data.getStringExtra(
                            "usersListType"
                        )
                        == UserPartitionActivity.Type.EVENT_ASSISTANTS.toString()
                    ) {
                        // The old arrays are cleared before parsing. If parsing throws, the list
                        // stays empty rather than stale.
                        eventStreamModel!!.assistantsArray = null
                        currentCountObject = JSONObject(data.getStringExtra("countObject"))
                        sharedCountObject = currentCountObject
                        shareMembers = null
                        valueKey = "sharedUserList"
                    } else if (data.hasExtra("usersListType") && data.getStringExtra("usersListType") != null && data.getStringExtra(
                            "usersListType"
                        ) == UserPartitionActivity.Type.EVENT_INVITEES.toString()
                    ) {
                        eventStreamModel!!.invitedMembersArray = null
                        eventStreamModel!!.invitedGroupsArray = null
                        invitedMembers = null
                        invitedGroups = null
                        currentCountObject = JSONObject(data.getStringExtra("countObject"))
                        countObject = currentCountObject
                        valueKey = "invitedUserList"
                    }
                    // No users and no groups means an empty selection. In that case only the
                    // matching section is refreshed, and invitees fall back to "PRIVATE".
                    if (currentCountObject != null && (currentCountObject.optInt(
                            "userCount",
                            0
                        ) <= 0 && currentCountObject.optInt("groupCount", 0) <= 0)
                    ) {
                        if (valueKey != null) {
                            if (valueKey == "invitedUserList") {
                                setInviteesSection()
                                setInviteesClickAndTypeText("PRIVATE")
                            } else {
                                setAssistantsSection()
                            }
                        }
                    } else {
                        if ((supportFragmentManager != null)
                            && supportFragmentManager.findFragmentById(R.id.content) is InviteesTypeFragment
                        ) {
                            // A selection was made, so an InviteesTypeFragment still showing in
                            // the content container is removed.
                            supportFragmentManager.beginTransaction()
                                .remove(supportFragmentManager.findFragmentById(R.id.content)!!)
                                .commit()
                        }

                        // userDetails are copied one by one into a new array, so the model never
                        // holds a reference to the intent's JSON. If valueKey is null, the users
                        // are treated as assistants by the else branch.
                        if (currentCountObject!!.has("userDetails") && currentCountObject.getJSONArray(
                                "userDetails"
                            ).length() > 0
                        ) {
                            val inviteesArrayTemp = JSONArray()
                            if (eventStreamModel != null) {
                                for (i in 0 until currentCountObject.getJSONArray("userDetails")
                                    .length()) {
                                    var userObject: JSONObject? = JSONObject()
                                    userObject =
                                        currentCountObject.getJSONArray("userDetails")
                                            .getJSONObject(i)
                                    inviteesArrayTemp.put(userObject)
                                }
                                if (valueKey != null && valueKey == "invitedUserList") {
                                    eventStreamModel!!.invitedMembersArray = inviteesArrayTemp
                                } else {
                                    eventStreamModel!!.assistantsArray = inviteesArrayTemp
                                    setAssistantsSection()
                                }
                            }
                        }

                        if (currentCountObject.has("partitions") && currentCountObject.getJSONArray(
                                "partitions"
                            ).length() > 0
                        ) {
                            val invitesArrayTempNew = JSONArray()

                            for (i in 0 until currentCountObject.getJSONArray("partitions")
                                .length()) {
                                // Each partition is normalised to carry "id". When "id" is absent,
                                // "zuid" is used instead, or "" when both are absent. The same
                                // array is read again on each step, so the put is visible in what
                                // gets appended.
                                val id = currentCountObject.getJSONArray("partitions")
                                    .getJSONObject(i).optString(
                                        "id",
                                        currentCountObject.getJSONArray("partitions")
                                            .getJSONObject(i).optString("zuid", "")
                                    )
                                currentCountObject.getJSONArray("partitions").getJSONObject(i)
                                    .put("id", id)
                                invitesArrayTempNew.put(
                                    currentCountObject.getJSONArray("partitions")
                                        .getJSONObject(i)
                                )
                            }
                            // Partitions are always stored as invited groups, even when the result
                            // came from the assistants flow.
                            eventStreamModel!!.invitedGroupsArray = invitesArrayTempNew
                        }
                        // The invitee section is redrawn only after both users and groups are
                        // stored. The assistant section was already refreshed inside the
                        // userDetails step.
                        if (valueKey != null && valueKey == "invitedUserList") {
                            setInviteesSection()

						}
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        } else if (resultCode == 110) {
            if (data != null) {
                if (data.hasExtra("eventStreamModel")) {
                    // Result 110 returns a whole edited model. Field permissions are re-derived
                    // from its own event type object before any other use.
                    eventStreamModel =
                        data.getParcelableExtra("eventStreamModel")
                    eventStreamModel =
                        setFieldPermissions(eventStreamModel!!, (eventStreamModel!!.eventTypeObject))
                    eventStreamModel!!.location = eventStreamModel!!.location
                    eventStreamModel!!.desc = eventStreamModel!!.desc
                }
                if (data.hasExtra("selectedEventTypePos")) {
                    // The position falls back to 0 only when the key exists but holds no int. A
                    // missing key keeps the current selection, which may still be -1.
                    selectedEventTypePos = data.getIntExtra("selectedEventTypePos", 0)
                }
                // With selectedEventTypePos -1, getJSONObject throws JSONException. That is caught
                // below, so no views are rebound.
                postChangingEvent(selectedEventTypePos)
            }
        } else if (resultCode == 111) {
            if (data != null) {
                try {
                    var jRichContentArray = JSONArray()
                    var jRichTextHtmlArray = JSONArray()
                    // streamContent is only parsed when it looks like a JSON array, meaning it
                    // begins with "[" and ends with "]". A missing extra throws at the `!!`
                    // assertion and is logged by the catch.
                    if (data.hasExtra("streamContent") && data.getStringExtra("streamContent")!!
                            .startsWith("[") && data.getStringExtra("streamContent")!!
                            .endsWith("]")
                    ) {
                        jRichContentArray = JSONArray(data.getStringExtra("streamContent"))
                        if (eventStreamModel != null) {
                            jRichTextHtmlArray = JSONArray()
                            if (eventStreamModel!!.descArray != null) {
                                jRichTextHtmlArray =
                                    eventStreamModel!!.descArray
                            }

                            // rawDescHTML is reset to "" when absent, so an older description is
                            // not kept after an edit that returns none.
                            if (data.hasExtra("rawHtml")) {
                                eventStreamModel!!.rawDescHTML =
                                    data.getStringExtra("rawHtml")
                            } else {
                                eventStreamModel!!.rawDescHTML = ""
                            }
			            }
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        }

    }

    private fun postChangingEvent(position: Int) {
        try {
            // The type object and position are set before bindValuesToViews so that binding uses
            // the new type. The model gets its copy only after binding.
            eventTypeObject = customEventTypesArray!!.getJSONObject(position)
            selectedEventTypePos = position
            bindValuesToViews()
            eventStreamModel!!.eventTypeObject = eventTypeObject
            if (eventTypeObject != null && eventTypeObject!!.has("name")) {
				eventTypeTextView!!.setText(eventStreamModel!!.eventTypeObject.optString("name", ""))
				// colorType is stored without the leading "#". For example "FF5733" becomes
				// "#FF5733" for Color.parseColor. An invalid value throws
				// IllegalArgumentException, which this JSONException catch does not handle.
				if (!StringUtils.isEmpty(eventStreamModel!!.eventTypeObject.optString("colorType", ""))) {
					eventTypeTextView!!.bgColor = Color.parseColor(
						"#" + eventStreamModel!!.eventTypeObject.optString(
							"colorType",
							""
						)
					)
				} else {
					eventTypeTextView!!.bgColor =
						ContextCompat.getColor(this@ConnectEventSingleViewActivity, R.color.white)
				}
			} else {
				// A type without "name" hides the label entirely instead of showing an empty chip.
				eventTypeTextView!!.setVisibility(View.GONE)
			}
		} catch (e: JSONException) {
			PrintStackTrack.printStackTrack(e)
		}
	}


}
