package com.zoho.zohopulse.main.event

import android.app.Activity
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.connecteditor.EditorJavascriptInterface
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {
    private var editorJavascriptInterface: EditorJavascriptInterface? = null
    private var eventDescTextView: CustomTextView? = null
    private var eventDescFrontTextView: CustomTextView? = null


    private var descLimitTextView: CustomTextView? = null
    private var descFrontLimitTextView: CustomTextView? = null



    private var locationLimitTextView: CustomTextView? = null
    private var titleLimitTextView: CustomTextView? = null




    private var eventDescEditView: WebViewEnterHandler? = null
    private var eventDescFrontEditView: WebViewEnterHandler? = null


    private var richEditorMenu: View? = null


    private var eventStreamController: EventStreamController? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    private var eventStreamModel: EventStreamModel? = null
    internal var streamId: String? = null


    lateinit var notesEditTouchListener: View.OnTouchListener
    private var parentView: CoordinatorLayout? = null
    internal var isChangeTypeEvent: Boolean = false
    internal var createMode: Boolean = false

    private var descLabel: CustomTextView? = null
    private var descFrontLabel: CustomTextView? = null

    internal var wasOpened: Boolean = false
    private var bottomCommentLayout: RelativeLayout? = null

    private fun setValuesToDescEditor() {
        var editorModel= JSONArray()
        if (eventStreamModel != null) {
            if (eventStreamModel!!.descArray != null && eventStreamModel!!.descArray!!.length() > 0) {
                try {
                    // Parses a copy of descArray from its string form, so later changes to
                    // editorModel do not touch the model's array. On a parse failure editorModel
                    // stays empty and the labels fall through to the no-description branch.
                    editorModel = JSONArray(eventStreamModel!!.descArray!!.toString())
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }

                if (editorJavascriptInterface != null) {
                    // Content is pushed into the editor only after its page has loaded. Before
                    // that, the call is skipped here.
                    if (editorJavascriptInterface!!.onPageLoaded)
                        editorJavascriptInterface!!.loadContent(editorModel)

                }
            }
        }


        // An empty description removes the edit icon from both labels and clears both text views.
        if (editorModel.length() > 0) {

            var hideEditIcon = false

            // In create mode the edit icon is always shown. Otherwise it is shown only when the
            // stream model exists and isCanEditStream is true.
            if (!createMode) {
                if (eventStreamModel == null || !eventStreamModel!!.isCanEditStream!!) {
                    descLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    descFrontLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    hideEditIcon = true
                }
            }

            if (!hideEditIcon) {

                descLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_tasknotes_edit, 0)
                descFrontLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_tasknotes_edit, 0)
            }


            // LinkMovementMethod lets links in the rendered description spans receive taps.
            eventDescFrontTextView!!.movementMethod = LinkMovementMethod()
            eventDescTextView!!.movementMethod = LinkMovementMethod()


            var builder = ConnectContentBuilder()
            // The same description array is rendered twice, once for the front view and once for
            // the full view, each with its own ConnectContentBuilder. Both views must stay in sync
            // with the same editorModel.
            var content = builder.updateContent(editorModel, eventDescFrontTextView as View,-1,-1,false, this,this,"",null) as CharSequence
            eventDescFrontTextView!!.setText(content, TextView.BufferType.SPANNABLE)

            builder = ConnectContentBuilder()
            content = builder.updateContent(editorModel, eventDescTextView as View,-1,-1,false, this,this,"",null) as CharSequence
            eventDescTextView!!.setText(content, TextView.BufferType.SPANNABLE)
        } else {
            descLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            descFrontLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            eventDescFrontTextView!!.text = ""
            eventDescTextView!!.text = ""
        }
    }

    private fun onEditorClick(view: View?) {

        if(view!=null) {
            // Create mode swaps in the full-view editor, while other modes swap in the front
            // editor. Each swap happens only once, while that editor is still GONE.
            if (createMode) {
                if (eventDescEditView != null && eventDescEditView!!.visibility == View.GONE) {
                    descLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    eventDescEditView!!.visibility = View.VISIBLE
                    eventDescTextView!!.visibility = View.GONE
                    eventDescEditView!!.requestFocus()
                    // The keyboard is requested explicitly only when it is not already reported
                    // open.
                    if (!wasOpened) {
                        CommonUtilUI.showKeyboard(this@ConnectEventSingleViewActivity as Activity, eventDescEditView)
                    }
                }

            }

            if (!createMode) {
                if (eventDescFrontEditView != null && eventDescFrontEditView!!.visibility == View.GONE) {
                    descFrontLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    eventDescFrontEditView!!.visibility = View.VISIBLE
                    eventDescFrontTextView!!.visibility = View.GONE
                    eventDescFrontEditView!!.requestFocus()
                    if (!wasOpened) {
                        CommonUtilUI.showKeyboard(this@ConnectEventSingleViewActivity as Activity, eventDescFrontEditView)
                    }
                }
            }
        }

    }

    private fun initValuesOfViews() {

        refreshLayout!!.setColorSchemeColors(resources.getColor(R.color.colorAccent))



        // Each limit message is built by replacing two placeholder tokens in limit_warning_text,
        // one for the field name and one for the character limit string. The replacements must
        // match the tokens in that resource exactly.
        titleLimitTextView!!.text = getString(R.string.limit_warning_text).replace("*^\$@_TEXTTYPE_*^\$@", getString(R.string.title_text)).replace("*^\$@_CHARACTER_COUNT_*^\$@", getString(R.string.event_title_limit))
        locationLimitTextView!!.text = getString(R.string.limit_warning_text).replace("*^\$@_TEXTTYPE_*^\$@", getString(R.string.location)).replace("*^\$@_CHARACTER_COUNT_*^\$@", getString(R.string.event_location_limit))

        descFrontLimitTextView!!.text = getString(R.string.limit_warning_text).replace("*^\$@_TEXTTYPE_*^\$@", getString(R.string.description)).replace("*^\$@_CHARACTER_COUNT_*^\$@", getString(R.string.event_description_limit))
        descLimitTextView!!.text = getString(R.string.limit_warning_text).replace("*^\$@_TEXTTYPE_*^\$@", getString(R.string.description)).replace("*^\$@_CHARACTER_COUNT_*^\$@", getString(R.string.event_description_limit))



        setDateFormattedText()

    }

    private fun eventTypeChanges() {

        // Views are rebound only while the event type is being changed.
        if (isChangeTypeEvent) {
            bindValuesToViews()
        }
    }

    private fun loadAppGroups() {


        // The app-group request is started on the IO dispatcher. The groups array is passed on
        // only when the response is non-empty and contains a "groups" key, and parse errors are
        // only logged.
        lifecycleScope.launch(Dispatchers.IO) {

            // The second argument, 2, is passed to getAppGroups as it stands.
            ApiUtils.getAppGroups(this@ConnectEventSingleViewActivity, 2) { connectAppGroupResponse ->

                if (!StringUtils.isEmpty(connectAppGroupResponse)) {
                    try {
                        val jsonObject = JSONObject(connectAppGroupResponse!!)
                        if (jsonObject.has("groups")) {
                            setEventAppGroupsArray(jsonObject.getJSONArray("groups"))
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        }

    }

    private fun setKeyBoardListener() {
        // Fails fast when the window's soft input mode includes SOFT_INPUT_ADJUST_NOTHING, because
        // the window is then never resized and the global layout listener could not detect the
        // keyboard opening or closing.
        require(!(window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)) { "Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized" }
        val rootView = Companion.getActivityRoot(this)
        parentView!!.viewTreeObserver.addOnGlobalLayoutListener(KeyboardLayoutListener(rootView, this))
    }

    internal fun onKeyboardVisibiltyChanged(opened: Boolean) {

        if (opened) {

            // The rich editor menu is shown only when focus sits in one of the two description
            // editors. Other fields open the keyboard without the menu.
            if (currentFocus != null) {
                if (currentFocus!!.id == eventDescEditView!!.getId()) {
                    richEditorMenu!!.visibility = View.VISIBLE
                } else if (currentFocus!!.id == eventDescFrontEditView!!.getId()) {
                    richEditorMenu!!.visibility = View.VISIBLE
                }
            }
            bottomCommentLayout!!.visibility = View.GONE
            collapseBottomSheet()
        } else {
            richEditorMenu!!.visibility = View.GONE
            // The comment bar reappears 200 ms after the keyboard closes rather than at once. It
            // stays hidden in create mode and while the event type is being changed.
            Handler().postDelayed({
                if (!createMode && !isChangeTypeEvent)
                    bottomCommentLayout!!.visibility = View.VISIBLE
            }, 200)
        }
    }


    internal fun setEventStreamController() {

        // The controller is created once and reused. Its streamId and streamType are reassigned on
        // every call so that a changed streamId takes effect.
        if (eventStreamController == null)
            eventStreamController = EventStreamController(this, streamId, "EVENT", this)
        eventStreamController!!.streamId = streamId
        eventStreamController!!.streamType = "EVENT"

        // The stream API is called only for an existing event: not when the type is being changed,
        // not in create mode, and not without a streamId.
        if (!isChangeTypeEvent)
            if (!createMode && !StringUtils.isEmpty(streamId)) {
                eventStreamController!!.callEventStreamApi()
            }

    }


}
