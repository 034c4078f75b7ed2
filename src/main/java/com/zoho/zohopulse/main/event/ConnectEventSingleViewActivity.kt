package com.zoho.zohopulse.main.event

import android.net.Uri
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.flexbox.FlexboxLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.connecteditor.EditorActionCallBack
import com.zoho.zohopulse.connecteditor.EditorJavascriptInterface
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomCheckBox
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomRadioButton
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.PopupTooltip.PopupTooltip
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import java.text.DateFormat
import java.util.ArrayList
import java.util.Calendar
import kotlin.Unit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

import org.json.JSONArray
import org.json.JSONObject
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View.OnClickListener
import android.view.View.OnFocusChangeListener
import android.view.View.OnLongClickListener
import android.view.View.OnTouchListener
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.EditText
import android.widget.TextView.OnEditorActionListener
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.android.volley.VolleyError
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.commonUtils.getDeviceHeight
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.UniqueViewedListActivity
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.flow.asSharedFlow
import org.json.JSONException
import com.zoho.zohopulse.main.JanalyticsUtil
import android.os.Looper
import android.text.method.LinkMovementMethod
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import android.app.Activity
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.apiUtils.ApiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.Context
import com.android.volley.Request
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlinx.coroutines.flow.FlowCollector
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import androidx.core.view.isVisible
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.fragment.RepeatTaskFragment
import java.util.Date
import java.util.Locale
import android.annotation.SuppressLint
import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import kotlinx.coroutines.withContext
import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.provider.CalendarContract
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.gson.Gson
import com.zoho.zohopulse.apiUtils.DownloadManagerFile
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
import com.zoho.zohopulse.main.model.RepetitionModel
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import android.text.TextUtils
import android.graphics.drawable.ColorDrawable
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import android.graphics.Bitmap
import android.view.ViewTreeObserver
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.commonUtils.TypeFaceUtil
import com.zoho.zohopulse.viewutils.CircularImageView
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview
import android.content.res.ColorStateList
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.commonUtils.LoggerUtil
import android.widget.Toast
import android.view.MenuItem
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import java.util.regex.Pattern
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import com.zoho.zohopulse.commonUtils.CustomToast
import android.widget.BaseAdapter
import android.widget.ImageButton

// Screen for viewing, creating and editing a single event.
@Suppress("DEPRECATION", "RedundantOverride", "SpellCheckingInspection", "IncorrectFormatting")
@SuppressLint("NotifyDataSetChanged", "SetTextI18n")
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {
    private var titleWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // 250 is the title length at which the limit hint appears; the hint shows at exactly
            // 250 characters, not only beyond it.
            if (s.length >= 250) {
                titleLimitTextView!!.visibility = View.VISIBLE
            } else {
                titleLimitTextView!!.visibility = View.GONE
            }
            // The create action's colour tracks canEnableCreate() on every title edit, so it
            // reflects validity without waiting for a submit.
            if (canEnableCreate()) {
                createActionText!!.setTextColor(ContextCompat.getColor(this@ConnectEventSingleViewActivity, R.color.create_action_enable_text_color))
            } else {
                createActionText!!.setTextColor(ContextCompat.getColor(this@ConnectEventSingleViewActivity, R.color.create_action_text_color))
            }
            createActionText!!.invalidate()
        }
    }
    private var descWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Description limit hint appears from 1000 characters upward.
            if (s.length >= 1000) {
                descLimitTextView!!.visibility = View.VISIBLE
            } else {
                descLimitTextView!!.visibility = View.GONE
            }
        }
    }
    private var descFrontWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (s.length >= 1000) {
                descFrontLimitTextView!!.visibility = View.VISIBLE
            } else {
                descFrontLimitTextView!!.visibility = View.GONE
            }
        }
    }
    private var locationWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Location uses the same 250-character threshold as the title.
            if (s.length >= 250) {
                locationLimitTextView!!.visibility = View.VISIBLE
            } else {
                locationLimitTextView!!.visibility = View.GONE
            }
        }
    }
    private lateinit var startLine: View
    /**
     * Created eagerly so it is never null; callers can dismiss or check it without a null guard
     * even if nothing has been shown yet.
     */
    private var popupWindow : PopupWindow = PopupWindow()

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
                val optRecList: RecyclerView = popupView.findViewById(R.id.options_list)

                optRecList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

                val mainLayout: RelativeLayout = popupView.findViewById(R.id.main_layout)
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
    private var commentId:String? = null
    private var fromPartition : Boolean= false
    private var monthText: CustomTextView? = null
    private var dateText: CustomTextView? = null
    private var dateBoxView: View? = null
    private var eventTypeListLayout : LinearLayout? = null
    internal var toolbar: Toolbar? = null
    private var bottomSheet : RelativeLayout? = null
    private lateinit var eventTypeTextView: CustomTextView
    private lateinit var startDateText: CustomTextView
    private lateinit var endDateText: CustomTextView
    /**
     * Nullable until a date is known; code reading these before a date is chosen or loaded has to
     * handle null.
     */
    private lateinit var startTimeCal: Calendar
    private var endTimeCal : Calendar? = null
    /**
     * Kept apart from startTimeCal and endTimeCal, so a value held here does not change those two
     * until it is copied into them.
     */
    private var tmpStartCal : Calendar? = null
    private var tmpEndCal : Calendar? = null
    private lateinit var reminderTextView: CustomTextView
    private lateinit var repetitionTextView: CustomTextView
    private lateinit var eventTitleEditView: CustomEditText
    private var eventDescEditView : WebViewEnterHandler? = null
    private lateinit var eventLocEditView: CustomEditText
    private var sampleDataView : RelativeLayout? = null

    /**
     * One-shot scroll: the flag is cleared before scrolling, so later calls do nothing until
     * showComments is set true again. The scroll target is the comment frame's own x and y,
     * truncated to whole pixels.
     */
    fun showComments() {
        if (showComments) {
            showComments = false
            scrollView!!.scrollTo(
                commentFrameLayout!!.x.toInt(),
                commentFrameLayout!!.y.toInt()
            )
        }
    }

    private fun bindSampleView() {
        // A null model or a null isSample() result counts as not sample, so the sample view is
        // hidden (GONE) rather than shown.
        if (eventStreamModel?.isSample() == true) {
            sampleDataView?.visibility = View.VISIBLE
        } else {
            sampleDataView?.visibility = View.GONE
        }
    }
    private lateinit var bottomCommentLayout: RelativeLayout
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
                        CommonUtilUI.showKeyboard(this@ConnectEventSingleViewActivity, eventDescEditView)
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
                        CommonUtilUI.showKeyboard(this@ConnectEventSingleViewActivity, eventDescFrontEditView)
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
                            eventAppGroupsArray = jsonObject.getJSONArray("groups")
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
        parentView!!.viewTreeObserver.addOnGlobalLayoutListener(KeyboardVisibilityListener(rootView, this))
    }

    internal fun onKeyboardVisibiltyChanged(opened: Boolean) {

        if (opened) {

            // The rich editor menu is shown only when focus sits in one of the two description
            // editors. Other fields open the keyboard without the menu.
            if (currentFocus != null) {
                if (currentFocus!!.id == eventDescEditView!!.id) {
                    richEditorMenu!!.visibility = View.VISIBLE
                } else if (currentFocus!!.id == eventDescFrontEditView!!.id) {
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
    private var eventAppGroupsArray : JSONArray? = null
    internal var eventTypeObject : JSONObject? = null
    private lateinit var allDaySwitch: CheckBox
    /**
     * This method binds every view field to its id in the layout that is currently set. It must be
     * called after setContentView; otherwise findViewById returns null and the assignment fails at
     * runtime on the non-null types.
     */
    private fun initViews() {
        // findViewById is generic, and the declared type of each field supplies its type argument.
        // If an id points to a view of a different class, the assignment throws
        // ClassCastException.
        scrollView = findViewById(R.id.scrollview)
        attachmentLayout = findViewById(R.id.attachment_outer_layout)
        parentView = findViewById(R.id.event_parent_view)
        eventTypeScroll = findViewById(R.id.event_type_scrollview)
        scrollViewChild = findViewById(R.id.scrollview_child)
        toolbar = findViewById(R.id.tool_bar)
        // The four *_limit_exceed_text views sit next to the title, location, description and
        // front description editors. Each is bound separately so it can be shown or hidden
        // independently.
        descFrontLimitTextView = findViewById(R.id.desc_front_limit_exceed_text)
        createActionText = findViewById(R.id.create_action_text)
        locationLimitTextView = findViewById(R.id.location_limit_exceed_text)
        titleLimitTextView = findViewById(R.id.title_limit_exceed_text)
        descLimitTextView = findViewById(R.id.desc_limit_exceed_text)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarSubtitle = findViewById(R.id.toolbar_subtitle)
        eventLoadingLayout = findViewById(R.id.event_loading)
        addEventLoadingLayout = findViewById(R.id.add_event_loading)
        likeReactionCountLayout = findViewById(R.id.like_reaction_count)
        likeReactionLayout = findViewById(R.id.reaction_view)
        locationLabel = findViewById(R.id.location_label)
        descLabel = findViewById(R.id.desc_label)
        descFrontLabel = findViewById(R.id.desc_front_label)
        eventTitleLabel = findViewById(R.id.title_label)
        eventTitleEditView = findViewById(R.id.title_edit_text)
        eventLocEditView = findViewById(R.id.location_edit_text)
        // The description has two editors, desc_edit_text and desc_front_edit_text, and each has
        // its own label, background, limit text and group. Changes to one are not applied to the
        // other.
        eventDescEditView = findViewById(R.id.desc_edit_text)
        eventDescFrontEditView = findViewById(R.id.desc_front_edit_text)
        richEditorMenu = findViewById(R.id.rich_text_menu_layout)
        startDateText = findViewById(R.id.start_text)
        endDateText = findViewById(R.id.end_text)
        rsvpLabel = findViewById(R.id.rsvp_label)
        rsvpRadioGroup = findViewById(R.id.rsvp_radio_group)
        rsvpGo = findViewById(R.id.going)
        rsvpNotGo = findViewById(R.id.not_going)
        rsvpMayGo = findViewById(R.id.may_go)

        inviteesClickText = findViewById(R.id.invitees_view_text)
        inviteesTypeText= findViewById(R.id.invitees_type_text)
        inviteesAddText = findViewById(R.id.invitees_add_text)
        attachmentLabel = findViewById(R.id.attachment_label)
        attachmentViewBg = findViewById(R.id.attachment_view)
        attachmentViewText = findViewById(R.id.attachment_view_text)
        assistantsViewText = findViewById(R.id.assistants_view_text)
        assistantsLabel = findViewById(R.id.assistants_label)
        inviteesLabel = findViewById(R.id.invitees_label)
        // This field is declared as CustomTextView even though the id ends in _layout. The view at
        // allday_layout must therefore be a CustomTextView or a subclass of it.
        allDayTextLayout = findViewById(R.id.allday_layout)
        repetitionLabel = findViewById(R.id.repeat_event_view_label)
        reminderLabel = findViewById(R.id.reminder_event_view_label)
        likeCountText = findViewById(R.id.like_count_text)
        allDaySwitch = findViewById(R.id.allday_switch)
        rsvpCheckbox = findViewById(R.id.rsvp_checkbox)
        attachemntsContainer = findViewById(R.id.attachments_recyclerview)
        refreshLayout = findViewById(R.id.refresh_layout)
        bottomCommentLayout = findViewById(R.id.comment_bottom_layout)
        customInviteesLayout = findViewById(R.id.invitees_custom_layout)
        assistantsLayout = findViewById(R.id.assistants_layout)
        inviteeTypeIcon = findViewById(R.id.invitees_icon)
        assistantsInfo = findViewById(R.id.assistant_info)
        allDayIcon = findViewById(R.id.allday_icon)
        assistantsBgView = findViewById(R.id.assistants_view)
        inviteesBgView = findViewById(R.id.invitees_view)
        allDayBgView = findViewById(R.id.allday_view)
        startLine = findViewById(R.id.start_line)
        locationBgView = findViewById(R.id.location_view)
        locationIcon = findViewById(R.id.location_icon)
        repeatEventIcon = findViewById(R.id.repeat_event_icon)
        remindEventIcon = findViewById(R.id.reminder_event_icon)
        eventDescTextView = findViewById(R.id.desc_text_view)
        eventDescFrontTextView = findViewById(R.id.desc_front_text_view)
        likeActionText = findViewById(R.id.like_action_text)
        commentBtn = findViewById(R.id.comment_img)
        privateCommentImg = findViewById(R.id.private_comment_img)
        moreBtn = findViewById(R.id.more_img)
        descBgView = findViewById(R.id.desc_view)
        descFrontBgView = findViewById(R.id.desc_front_view)
        repeatEventBgView = findViewById(R.id.repeat_event_view)
        rsvpBgView = findViewById(R.id.rsvp_view)
        remindEventBgView = findViewById(R.id.reminder_event_view)
        // The id ends in _scroll, but the field is typed RelativeLayout, so the view in the layout
        // must be a RelativeLayout.
        bottomSheet = findViewById(R.id.bottom_sheet_scroll)
        spaceBelowAuthourDetailView = findViewById(R.id.month_bottom_space)
        galleryRecView = findViewById(R.id.gallery_rec_view)
        commentFrameLayout = findViewById(R.id.comment_fragment_container)
        detailViewBg = findViewById(R.id.detail_view)
        dateBoxView = findViewById(R.id.event_date_box_view)
        dateText = findViewById(R.id.date_text)
        reminderTextView = findViewById(R.id.reminder_event_view_text)
        monthText = findViewById(R.id.month_text)
        authorDetailText = findViewById(R.id.event_author_details_view)
        eventCreationTimeText = findViewById(R.id.event_creation_time_view)
        neverRepeatTextView = findViewById(R.id.never_text_view)
        neverRemindTextView = findViewById(R.id.never_remind_text_view)
        blankStateText = findViewById(R.id.blank_state_text)
        blankStateImage = findViewById(R.id.blank_state_image)
        repetitionTextView = findViewById(R.id.repeat_event_view_text)
        attendeesLabel = findViewById(R.id.attendees_label)
        attendeesText = findViewById(R.id.attendees_text)
        attendeesViewBg  = findViewById(R.id.attendees_view)
        attendeesLayout = findViewById(R.id.attendees_layout)
        inviteesStatusLabel = findViewById(R.id.invitees_status_label)
        assistantsAddText = findViewById(R.id.assistants_add_text)
        attachmentAddText = findViewById(R.id.attachment_add_text)
        eventTypeTextView = findViewById(R.id.event_type_text)
        goingText = findViewById(R.id.going_text)
        notGoingText = findViewById(R.id.not_going_text)
        mayGoText = findViewById(R.id.may_go_text)
        goingCount = findViewById(R.id.going_count)
        notGoingCount = findViewById(R.id.not_going_count)
        mayGoCount = findViewById(R.id.may_go_count)
        goingBg = findViewById(R.id.going_view)
        notGoingBg = findViewById(R.id.not_going_view)
        mayGoBg = findViewById(R.id.may_go_view)
        blankStateLayout = findViewById(R.id.blank_state_layout)
        eventTypeListLayout = findViewById(R.id.event_type_list_layout)
        // The groups are bound last, after the views they reference. findViewById itself does not
        // depend on this order.
        detailContentGroup = findViewById(R.id.detail_content_group)
        endDateGroup= findViewById(R.id.event_end_date_group)
        locationGroup = findViewById(R.id.event_location_group)
        attendeesGroup = findViewById(R.id.attendees_group)
        descGroup = findViewById(R.id.event_desc_group)
        descFrontGroup = findViewById(R.id.desc_front_group)
        rsvpCheckboxGroup = findViewById(R.id.event_rsvp_checkbox_group)
        rsvpRadioViewGroup = findViewById(R.id.rsvp_radio_view_group)
        rsvpGroup = findViewById(R.id.rsvp_group)
        assistantGroup = findViewById(R.id.event_assistants_group)
        reminderGroup = findViewById(R.id.event_reminder_group)
        repetitionGroup = findViewById(R.id.event_repeat_group)
        attachmentGroup = findViewById(R.id.event_attachment_group)
        // sampleDataView is bound together with the other views, so it is available even on
        // screens where it stays hidden.
        sampleDataView = findViewById(R.id.sample_data_layout)



        // Only these three tappable controls are given the selectable background here. This gives
        // them touch feedback, and any other control that should show it needs its own call.
        CommonUtils.setItemSelectableBackground(this,likeActionText)
        CommonUtils.setItemSelectableBackground(this,commentBtn)
        CommonUtils.setItemSelectableBackground(this,moreBtn)

    }
    private lateinit var allDayBgView: View
    private lateinit var allDayTextLayout: CustomTextView
    internal var eventStreamController: EventStreamController? = null
    private var restRequestCallback: RestRequestCallback? = null
    private var dateTimeSelectListener: View.OnClickListener? = View.OnClickListener { view ->
        isReminderClicked = false
        CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
        openDatePicker(view!!)
    }
    private var focusChangeListener: OnFocusChangeListener? = OnFocusChangeListener { view, hasFocus ->
        if (view!!.id == parentView!!.id) {
            if (hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            }
        } else if (view!!.id == assistantsInfo!!.id) {
            if (hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            }
        } else if (view!!.id == scrollViewChild!!.id) {
            if (hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            }
        } else if (view!!.id == scrollView!!.id) {
            if (hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            }
        } else if (view!!.id == eventTitleEditView!!.id) {
            if (!hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
                if (!createMode) {
                    // A non-blank title is sent only when it differs from the stored title; an
                    // unchanged title is never re-posted.
                    if (eventTitleEditView!!.text != null && !StringUtils.isEmpty(eventTitleEditView!!.text.toString().trim { it <= ' ' })) {
                        if (!StringUtils.isEmpty(eventStreamModel!!.title)
                            && eventStreamModel!!.title
                            == eventTitleEditView!!.text.toString()
                        ) {
                            return@OnFocusChangeListener
                        }
                        updateId = eventTitleEditView!!.id
                        updateEvent()
                        return@OnFocusChangeListener
                    }
                    // Reaching here means the title is blank. Whitespace-only text returns without
                    // an update; only truly empty text falls through and triggers updateEvent,
                    // which is left to decide what an empty title means.
                    if (eventTitleEditView!!.text != null && !StringUtils.isEmpty(eventTitleEditView!!.text.toString())) {
                        return@OnFocusChangeListener
                    }
                    // updateId tells updateEvent which field changed; it must be set before the
                    // call.
                    updateId = eventTitleEditView!!.id
                    updateEvent()
                    return@OnFocusChangeListener
                }
            }
        } else if (view!!.id == eventLocEditView!!.id) {
            if (!hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
                if (!createMode) {
                    // The location follows the same rules as the title: an unchanged non-blank
                    // value is skipped, whitespace-only returns, and empty text is sent as an
                    // update.
                    if (eventLocEditView!!.text != null && !StringUtils.isEmpty(eventLocEditView!!.text.toString().trim { it <= ' ' })) {
                        if (eventStreamModel!!.locationSpannableText != null && !StringUtils.isEmpty(eventStreamModel!!.locationSpannableText!!.toString())
                            && eventStreamModel!!.locationSpannableText.toString() == eventLocEditView!!.text.toString()
                        ) {
                            return@OnFocusChangeListener
                        }
                        updateId = eventLocEditView!!.id
                        updateEvent()
                        return@OnFocusChangeListener
                    }
                    if (eventLocEditView!!.text != null && !StringUtils.isEmpty(eventLocEditView!!.text.toString())) {
                        return@OnFocusChangeListener
                    }
                    updateId = eventLocEditView!!.id
                    updateEvent()
                    return@OnFocusChangeListener
                }
            }
        } else if (view!!.id == eventDescEditView!!.id) {
            if (!hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
                if (view is WebViewEnterHandler) {
                    val editText = view as WebViewEnterHandler
                    if (editText.editorMenu != null) {
                        editText.editorMenu.visibility = View.GONE
                    }
                    if (editText.editorJavascriptInterface != null) {
                        // Asks the page for what was written (ConnectEditor.getText()); the page
                        // answers through addStream.
                        editText.editorJavascriptInterface!!.getContentAndTitle()
                    }
                }
                // Losing focus swaps the rich editor back to its read-only text view.
                eventDescTextView!!.visibility = View.VISIBLE
                view!!.visibility = View.GONE
            }
        } else if (view!!.id == eventDescFrontEditView!!.id) {
            if (!hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
                if (view is WebViewEnterHandler) {
                    val editText = view as WebViewEnterHandler
                    if (editText.editorMenu != null) {
                        editText.editorMenu.visibility = View.GONE
                    }
                    if (editText.editorJavascriptInterface != null) {
                        editText.editorJavascriptInterface!!.getContentAndTitle()
                    }
                }
                eventDescFrontTextView!!.visibility = View.VISIBLE
                view.visibility = View.GONE
            }
        }
    }

    override fun getStringValue(jsonObject: JSONObject) {
        try {
            refreshLayout!!.isRefreshing = false
            eventLoadingLayout!!.visibility = View.GONE
            addEventLoadingLayout!!.visibility = View.GONE
            if (jsonObject.has("result") && jsonObject.getString("result") == "success") {

                // A comment reply does not carry the event, so the current model is kept. An empty
                // one is created only when no event has loaded yet.
                if (jsonObject.optString("type", "") == "comment") {
                    if (eventStreamModel == null) {
                        eventStreamModel = EventStreamModel()
                    }
                } else {
                    // The model is taken from the controller again before any binding, so every
                    // view below reflects this reply.
                    eventStreamModel = eventStreamController!!.getEventStreamModel()
                    // Emits 0 when no model or count is available, so collectors always get an
                    // Int.
                    privateCommentCountFlow.tryEmit(eventStreamModel?.getPrivateCommentCount() ?: 0)

                    viewCheckVisibility()
                    setEditableBehaviours()
                    setCommentRecyclerView()
                    bindDateTimePickerSetup()

                    bindValuesToViews()
                    bindSampleView()
                    // Restores the RSVP choice after the views are rebound. Values outside 1..3
                    // leave the group unchecked.
                    if(rsvpValue>-1){
                        when(rsvpValue){
                            2->{
                                rsvpRadioGroup!!.check(rsvpNotGo!!.id)
                            }
                            1->{
                                rsvpRadioGroup!!.check(rsvpGo!!.id)
                            }
                            3->{
                                rsvpRadioGroup!!.check(rsvpMayGo!!.id)
                            }
                        }
                    }
                }
            } else if (jsonObject.has("result") && jsonObject.getString("result") == "failure") {
                // A failed event load replaces the screen with the blank state. A failed comment
                // action only shows a toast, so the loaded event stays visible.
                if (jsonObject.optString("type", "") != "comment") {
                    blankStateLayout!!.visibility = View.VISIBLE
                    blankStateText!!.text = jsonObject.optString("reason", getString(R.string.something_went_wrong))
                } else {
                    CommonUtilUI(this@ConnectEventSingleViewActivity).showAppToast(jsonObject.optString("reason", getString(R.string.something_went_wrong)))
                }
                APIErrorHandler(this@ConnectEventSingleViewActivity).handleErrorAndShowMessage(jsonObject)
            }

        } catch (e: Exception) {
            // Any exception from the null-asserted views ends up here, so the code below still
            // runs.
            PrintStackTrack.printStackTrack(e)
        }

        // Set on every path, including errors, so the user can always leave once a reply has
        // arrived.
        enableBackPress = true

    }
    private var editorActionListener: TextView.OnEditorActionListener? = TextView.OnEditorActionListener { view, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            CommonUtilUI.hideKeyboardUsingView(this@ConnectEventSingleViewActivity, view as EditText)
            view!!.clearFocus()
            return@OnEditorActionListener true
        }
        false
    }

    override fun onFinishDialog(date: Date) {

        // While a RepeatTaskFragment fills the content area, the picked date belongs to it and the
        // event calendars are left untouched.
        if (supportFragmentManager != null && supportFragmentManager.findFragmentById(R.id.content) is RepeatTaskFragment) {
            (supportFragmentManager.findFragmentById(R.id.content) as RepeatTaskFragment).onFinishDialog(
                date
            )
        } else {

            // For a timed event the date is only staged in the tmp calendar; startTimeCal or
            // endTimeCal change once a time is also chosen.
            if (!allDaySwitch!!.isChecked) {
                val mCal = Calendar.getInstance()
                mCal.time = date
                if (tagDate.startsWith("Start")) {
                    // tagTime tells the time callback which staged calendar gets the hour and
                    // minute.
                    tagTime = "StartEventTime"
                    tmpStartCal!!.time = date
                    timePickerDialogFragment!!.setMinTime(0, 0)
                } else if (tagDate.startsWith("End")) {
                    tagTime = "EndEventTime"
                    tmpEndCal!!.time = date
                    // On the start day the end time may not be earlier than the start time
                    if (mCal[Calendar.DAY_OF_MONTH] == startTimeCal!![Calendar.DAY_OF_MONTH] && mCal[Calendar.MONTH] == startTimeCal!![Calendar.MONTH] && mCal[Calendar.YEAR] == startTimeCal!![Calendar.YEAR]
                    ) {
                        // Example: with a start of 14:30 and the end set to the same day, the
                        // picker will not offer an end before 14:30.
                        timePickerDialogFragment!!.setMinTime(startTimeCal!![Calendar.HOUR_OF_DAY], startTimeCal!![Calendar.MINUTE])
                    } else {
                        timePickerDialogFragment!!.setMinTime(0, 0)
                    }
                }
                // Showing a fragment that is already added throws, so a repeated date pick must
                // not open the picker a second time.
                if (!timePickerDialogFragment!!.isAdded) {
                    timePickerDialogFragment!!.show(
                        supportFragmentManager,
                        tagTime
                    )
                }
            } else {
                if (tagDate.startsWith("Start")) {
                    startTimeCal!!.time = date
                    // Moving the start past the end pulls the end up to the start, so the range
                    // never ends before it begins.
                    if (startTimeCal!! > endTimeCal) endTimeCal!!.time = startTimeCal!!.time
                } else {
                    endTimeCal!!.time = date
                }
                setDateFormattedText()

                // Started and expired are worked out again against the current clock, because the
                // new dates can move the event across now.
                if(isChangeTypeEvent) {
                    if (startTimeCal!!.timeInMillis > Calendar.getInstance().timeInMillis)
                        eventStreamModel!!.eventStarted = false
                    else
                        eventStreamModel!!.eventStarted = true

                    if (endTimeCal!!.timeInMillis <= Calendar.getInstance().timeInMillis)
                        eventStreamModel!!.eventExpired = true
                    else
                        eventStreamModel!!.eventExpired = false
                    viewCheckVisibility()

                }
                updateId = startDateText!!.id
                updateEvent()
            }
        }
    }

    override fun onFinishDialog(time: String) {
        // A time string is "H:mm" in 24-hour form, e.g. "14:05"; both parts are read with toInt,
        // so a string without a colon throws.
        var selectedTime = time
        if (isReminderClicked) {
            if (StringUtils.isEmpty(selectedTime) || selectedTime.equals("error", ignoreCase = true)) {
                // Falls back to 9:00 when the reminder picker gives no time or gives "error".
                selectedTime = "9:00"
            }
            isReminderClicked = false
            // parse the string
            val df = SimpleDateFormat("hh:mm a", CommonUtils.getLocaleWithUserLanguage())
            val cal = Calendar.getInstance()
            cal[Calendar.HOUR_OF_DAY] = selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0].toInt()
            cal[Calendar.MINUTE] = selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[1].toInt()
            timeSpinner = df.format(cal.time)
            // replace returns a new string that is not assigned, so timeSpinner keeps its ":00".
            timeSpinner.replace(":00", "")
            timeSpinner = timeSpinner.uppercase(Locale.getDefault())
            try {
                val jsonObject = getRespectiveValue(daySpinner)
                // getLong throws when the key is absent; the catch then stops the reminder call.
                reminderDaysInterval = jsonObject.getLong("reminderDaysInterval")
                reminderMinutesInterval = jsonObject.optLong("reminderMinutesInterval", 0)
                // Only a whole-day reminder uses a time of day, so the hours and the text holding
                // the time are set only when reminderDaysInterval is above 0.
                if (jsonObject.optLong("reminderDaysInterval", 0) > 0) {
                    reminderHoursInterval = getTimeValue(timeSpinner)
                    reminderText = (reminderText + resources.getString(R.string.event_remind_all_day_text)).replace("*^$@_TIME_*^$@", timeSpinner)
                }
                callReminderApi(false)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } else {
            if (!StringUtils.isEmpty(selectedTime)) {
                // Input that does not split into exactly two parts is ignored, and no update is
                // sent.
                if (selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size == 2) {
                    if (tagTime.startsWith("Start")) {
                        tmpStartCal!![Calendar.HOUR_OF_DAY] =
                            selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[0].toInt()
                        tmpStartCal!![Calendar.MINUTE] =
                            selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[1].toInt()
                        startTimeCal!!.time = tmpStartCal!!.time
                        // A start pushed past the end moves the end to 30 minutes after it, e.g.
                        // start 16:00 gives end 16:30.
                        if (startTimeCal!! > endTimeCal) {
                            endTimeCal!!.time = startTimeCal!!.time
                            endTimeCal!!.add(Calendar.MINUTE, 30)
                        }
                    } else {
                        tmpEndCal!![Calendar.HOUR_OF_DAY] =
                            selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[0].toInt()
                        tmpEndCal!![Calendar.MINUTE] =
                            selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[1].toInt()
                        endTimeCal!!.time = tmpEndCal!!.time
                    }
                    setDateFormattedText()
                    if(isChangeTypeEvent) {
                        if(startTimeCal!!.timeInMillis > Calendar.getInstance().timeInMillis)
                            eventStreamModel!!.eventStarted = false
                        else
                            eventStreamModel!!.eventStarted = true

                        if(endTimeCal!!.timeInMillis <= Calendar.getInstance().timeInMillis)
                            eventStreamModel!!.eventExpired = true
                        else
                            eventStreamModel!!.eventExpired = false

                        viewCheckVisibility()
                    }
                    updateId = startDateText!!.id
                    updateEvent()
                }
            }
        }

    }

    internal fun updatePostChangeEventType() {
        // The reminder API is called only when all three intervals differ from the model; a change
        // to just one of them goes on to the repetition checks.
        if (eventStreamModel!!.intervalMinute.toLong() != reminderMinutesInterval && eventStreamModel!!.intervalDay.toLong() != reminderDaysInterval && eventStreamModel!!.interValHour.toLong() != reminderHoursInterval) {
            // Choosing "never" deletes a reminder the event had; otherwise the reminder is created
            // or updated.
            if(daySpinner == getString(R.string.never_text) && eventStreamModel!!.isHasReminder){
                deleteEventReminder(true)
            } else {
                callReminderApi(true)
            }
        } else if ((eventStreamModel != null && eventStreamModel!!.repetitionObject == null && repetitionObject != null)) {
            setRepeatEventObject(repetitionObject)
        } else if (repetitionObject == null) {
            setResultPostChangeEventType()
        } else {
            if (eventStreamModel == null) {
                setResultPostChangeEventType()
            } else {
                // Repetitions are compared by their message text alone; equal messages mean
                // nothing is sent.
                val oldMessage = eventStreamModel!!.repetitionObject.optString("repetitionMessage", "")
                val newMessage = repetitionObject!!.optString("repetitionMessage", "")
                if (oldMessage == newMessage) {
                    setResultPostChangeEventType()
                } else {
                    setRepeatEventObject(repetitionObject)
                }
            }
        }
    }

    /**
     * Only in change-type mode is the loader hidden and the updated model with the picked type
     * position returned through result code 110.
     */
    internal fun setResultPostChangeEventType() {
        if (isChangeTypeEvent) {
            addEventLoadingLayout!!.visibility = View.GONE
            val returnIntent = Intent()
            returnIntent.putExtra("eventStreamModel", eventStreamModel)
            returnIntent.putExtra("selectedEventTypePos", selectedEventTypePos)
            setResult(PulseConstants.CHANGE_EVENT, returnIntent)
            finish()
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        }
    }
    private var notesEditTouchListener: OnTouchListener? = OnTouchListener { view, event ->
        if (view != null) {
            // The first branch runs for views other than the two description views, and then for
            // any view of some other type; the cast just below is unchecked, so this listener
            // should only be attached to CustomTextView instances.
            if ((view.id != R.id.desc_text_view && view.id != R.id.desc_front_text_view) || view !is CustomTextView) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val textView = view as CustomTextView
                if (textView.compoundDrawablesRelative[2] != null && event != null
                    && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_DOWN)
                    && textView.compoundDrawablesRelative[2] != null
                ) {
                    // Touches on the end drawable open the editor
                    if (CommonUtils.isRTLLanguage()) {
                        // In right-to-left layouts the end drawable sits at the left edge, so a
                        // touch counts when rawX falls within padding, drawable width, drawable
                        // padding and a 10dp slack measured from the view's screen x.
                        if (event.rawX <= location[0] + textView.paddingEnd
                            + textView.compoundDrawablesRelative[2].bounds.width()
                            + textView.compoundDrawablePadding + Utils.int2dp(textView.context, 10)
                        ) {
                            onEditorClick(view)
                            return@OnTouchListener true
                        }
                    } else if (event.rawX >= textView.right
                        - textView.compoundDrawablesRelative[2].bounds.width()
                        - textView.compoundDrawablePadding - textView.paddingEnd
                    ) {
                        onEditorClick(view)
                        return@OnTouchListener true
                    }
                }
            } else {
                // For the two description views, a tap opens the editor only while the text is
                // empty; once text is present the touch is left to the view itself.
                val textView = view as CustomTextView
                if (textView.text != null && textView.text.length == 0) {
                    onEditorClick(view)
                    return@OnTouchListener true
                }
            }
        }
        // Returning false lets the view handle the touch normally, e.g. scrolling or selection.
        false
    }
    private val allDaySwitchListener: OnCheckedChangeListener = OnCheckedChangeListener { chkBox, isChecked ->
        if (chkBox.isPressed) {
            CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            if (currentFocus != null) {
                currentFocus!!.clearFocus()
            }
            // Switching off all-day on an existing event gives it a default half-hour slot
            // starting at the next half hour. At 10:40 the slot is 11:00 to 11:30, and at 10:10 it
            // is 10:30 to 11:00.
            if (!isChecked && !createMode) {
                // Calendar.getInstance() is called separately for each field, so a minute rolling
                // over between calls can shift the result slightly.
                startTimeCal!![Calendar.HOUR_OF_DAY] = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
                startTimeCal!![Calendar.MINUTE] = Calendar.getInstance()[Calendar.MINUTE]
                endTimeCal!![Calendar.HOUR_OF_DAY] = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
                endTimeCal!![Calendar.MINUTE] = Calendar.getInstance()[Calendar.MINUTE]
                if (Calendar.getInstance()[Calendar.MINUTE] >= 30) {
                    startTimeCal!!.add(Calendar.HOUR_OF_DAY, 1)
                    startTimeCal!![Calendar.MINUTE] = 0
                    endTimeCal!!.add(Calendar.HOUR_OF_DAY, 1)
                    endTimeCal!![Calendar.MINUTE] = 30
                } else {
                    startTimeCal!![Calendar.MINUTE] = 30
                    endTimeCal!!.add(Calendar.HOUR_OF_DAY, 1)
                    endTimeCal!![Calendar.MINUTE] = 0
                }
            }
            setDateFormattedText()

            if (eventStreamModel != null && !createMode) {
                // The server update is sent only when the switch actually differs from the stored
                // all-day flag.
                if (eventStreamModel!!.isAllDay != isChecked) {
                    updateId = allDaySwitch!!.id
                    updateEvent()
                }
            }
        }
    }
    private val rsvpCheckedChangeListener: OnCheckedChangeListener = OnCheckedChangeListener { chkBox, isChecked ->
        CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
        if (currentFocus != null) {
            currentFocus!!.clearFocus()
        }
        // The model is updated even in create mode, so the new value is carried into the create
        // request.
        if (eventStreamModel != null) {
            eventStreamModel!!.isRSVPAllowed = isChecked
        }
        // Unlike the all-day switch, this listener has no isPressed guard, so a programmatic check
        // change while editing an existing event also posts an update.
        if (!createMode) {
            updateId = rsvpCheckbox!!.id
            updateEvent()
        }
    }
    internal var galleryRecAdapter : GalleryRecAdapter? = null
    private var galleryRecView : RecyclerView? = null
    lateinit var scrollView: RichEditorScroll
    private lateinit var scrollViewChild: ConstraintLayout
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
                PulseConstants.EMBED_CAMERA_REQUEST_CODE -> {
                    // The main description editor gets priority. The front editor is only used
                    // when the main one has no JavaScript interface. Both fields are asserted
                    // non-null, so the front editor must exist even when it is not used.
                    if (eventDescEditView!!.editorJavascriptInterface != null) {
                        // A camera capture returns no data URI here. The image location comes from
                        // the URI the interface stored before launching the capture.
                        eventDescEditView!!.editorJavascriptInterface.onUploadFile(
                            this,
                            eventDescEditView!!.editorJavascriptInterface.getmCapturedImageURI(),
                            requestCode,
                            false
                        )
                    } else if (eventDescFrontEditView!!.editorJavascriptInterface != null) {
                        eventDescFrontEditView!!.editorJavascriptInterface.onUploadFile(
                            this,
                            eventDescFrontEditView!!.editorJavascriptInterface
                                .getmCapturedImageURI(),
                            requestCode,
                            false
                        )
                    }
                }
                PulseConstants.EMBED_GALLERY_REQUEST_CODE -> {
                    // Codes 16 and 17 read the picked file from the result intent. A null intent
                    // throws through the `!!` assertion, and nothing in this method catches it.
                    if (eventDescEditView!!.editorJavascriptInterface != null) {
                        eventDescEditView!!.editorJavascriptInterface
                            .onUploadFile(this, data!!.data, requestCode, false)
                    } else if (eventDescFrontEditView!!.editorJavascriptInterface != null) {
                        eventDescFrontEditView!!.editorJavascriptInterface
                            .onUploadFile(this, data!!.data, requestCode, false)
                    }
                }

                PulseConstants.EMBED_FOLDER_CODE -> {
                    if (eventDescEditView!!.editorJavascriptInterface != null) {
                        eventDescEditView!!.editorJavascriptInterface
                            .onUploadFile(this, data!!.data, requestCode, false)
                    } else if (eventDescFrontEditView!!.editorJavascriptInterface != null) {
                        eventDescFrontEditView!!.editorJavascriptInterface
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
    private var richEditorMenu : View? = null
    private var editorActionCallBack: EditorActionCallBack? = null
    private lateinit var neverRepeatTextView: CustomTextView
    private lateinit var neverRemindTextView: CustomTextView
    private var isNewEvent : Boolean = false
    private var isFromSharedContent: Boolean = false
    private var sharedFilesList : ArrayList<Uri>? = null
    private var addedFileIds: ArrayList<String>? = null
    private var removedFileIds: ArrayList<String>? = null
    private var attachmentsGalleryList: ArrayList<CustomGallery>? = null
    /**
     * Starts at -1, which no list index can be, so any use as an index before assignment fails
     * instead of pointing at a real item.
     */
    internal var updateId : Int = -1

    private fun setInviteesSection() {
        // An updateId of -1 means a full refresh. Otherwise only updates aimed at the add-invitees
        // control or the whole parent view rebuild this section.
        if (updateId != -1) {
            // Only refresh when the update targets the invitees section or the whole view
            if (updateId == inviteesAddText!!.id || updateId == parentView!!.id) {

            } else {
                return
            }
        }
        if (eventStreamModel != null && !StringUtils.isEmpty(inviteType)) {
            if (inviteType == "CUSTOM") {

                // CUSTOM shows the section only when there is at least one member or group. With
                // both empty it falls through to the hide block at the end.
                if (eventStreamModel!!.invitedMembersArray != null && eventStreamModel!!.invitedMembersArray.length() > 0 || eventStreamModel!!.invitedGroupsArray != null && eventStreamModel!!.invitedGroupsArray.length() > 0) {
                    customInviteesLayout!!.visibility = View.VISIBLE

                    // In create mode the add control always shows. Otherwise it needs edit rights
                    // and an event that has neither started nor expired.
                    if (!createMode) {
                        if (eventStreamModel!!.isCanEditStream!!) {
                            // Non-short-circuit `and` is used here; both sides are plain Boolean
                            // reads, so the result matches `&&`.
                            if (!eventStreamModel!!.isEventStarted and !eventStreamModel!!.isEventExpired) {
                                inviteesAddText!!.visibility = View.VISIBLE
                            } else {
                                inviteesAddText!!.visibility = View.GONE
                            }
                        } else {
                            inviteesAddText!!.visibility = View.GONE

                        }
                    } else {
                        inviteesAddText!!.visibility = View.VISIBLE
                    }
                    // Members come first, then groups; this order is the order of the chips and of
                    // the list opened from the "+N" bubble.
                    var finalInviteesArray = JSONArray()
                    try {
                        // countObject and the invited lists are rebuilt from scratch on each
                        // refresh, so stale entries never remain.
                        countObject = JSONObject()
                        invitedMembers = ArrayList<String>()
                        invitedGroups = ArrayList<String>()
                        if (eventStreamModel!!.invitedMembersArray != null) {
                            for (i in 0..eventStreamModel!!.invitedMembersArray.length() - 1) {
                                finalInviteesArray.put(eventStreamModel!!.invitedMembersArray.getJSONObject(i))
                            }
                            countObject!!.put("userDetails", eventStreamModel!!.invitedMembersArray)
                            countObject!!.put("userCount", eventStreamModel!!.invitedMembersArray.length())
                            for (i in 0..finalInviteesArray.length() - 1) {
                                // A member's key is its "zuid", falling back to "id" and then to
                                // an empty string, so the list has exactly one entry per member.
                                invitedMembers!!.add(finalInviteesArray.getJSONObject(i).optString("zuid", finalInviteesArray.getJSONObject(i).optString("id", "")))
                            }
                        }

                        if (eventStreamModel!!.invitedGroupsArray != null) {
                            if (finalInviteesArray.length() == 0) {
                                // With no members, the groups array itself is used, so the
                                // member-then-group order is kept without copying.
                                finalInviteesArray = eventStreamModel!!.invitedGroupsArray
                            } else {
                                for (i in 0..eventStreamModel!!.invitedGroupsArray.length() - 1) {
                                    finalInviteesArray.put(eventStreamModel!!.invitedGroupsArray.getJSONObject(i))
                                }
                            }

                            countObject!!.put("partitions", eventStreamModel!!.invitedGroupsArray)
                            countObject!!.put("groupCount", eventStreamModel!!.invitedGroupsArray.length())
                            for (i in 0..eventStreamModel!!.invitedGroupsArray.length() - 1) {
                                invitedGroups!!.add(eventStreamModel!!.invitedGroupsArray.getJSONObject(i).optString("zuid", eventStreamModel!!.invitedGroupsArray.getJSONObject(i).optString("id", "")))
                            }
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }

                    //parse all invitees
                    val vto = customInviteesLayout!!.viewTreeObserver
                    // A val copy is captured by the listener because finalInviteesArray is a var
                    // that may be reassigned.
                    val finalInviteesArray1 = finalInviteesArray
                    // Chip layout needs the container's real width, so it waits for the first
                    // global layout pass; the listener removes itself so each call builds the
                    // chips only once.
                    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                        override fun onGlobalLayout() {
                            try {
                                // Removing the listener first keeps later layout passes, including
                                // those caused by adding chips here, from building the list again.
                                customInviteesLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                val viewWidth = customInviteesLayout!!.width

                                val marginBetween = Utils.int2dp(this@ConnectEventSingleViewActivity, 8)
                                val textHeight = Utils.int2dp(this@ConnectEventSingleViewActivity, 32)


                                if (finalInviteesArray1 != null && finalInviteesArray1.length() > 0) {

                                    var rowCount = 0
                                    var viewInRow = 0
                                    var width = 0
                                    // The container is cleared inside the callback so that
                                    // repeated calls do not stack duplicate chips.
                                    customInviteesLayout!!.removeAllViews()
                                    for (i in 0..finalInviteesArray1.length() - 1) {
                                        val mainLL = LinearLayout(this@ConnectEventSingleViewActivity)
                                        val mImageView = CircularImageView(this@ConnectEventSingleViewActivity)
                                        mImageView.layoutParams = LinearLayout.LayoutParams(textHeight, textHeight)
                                        val textView = CustomTextView(this@ConnectEventSingleViewActivity)
                                        val textViewRLP = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                        textViewRLP.gravity = Gravity.CENTER_VERTICAL
                                        textView.layoutParams = textViewRLP
                                        textView.setMaxWidth(viewWidth - textHeight)
                                        textView.setTypeface(TypeFaceUtil.getFontFromAssets(this@ConnectEventSingleViewActivity, this@ConnectEventSingleViewActivity.resources.getString(R.string.medium_font)))
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                        textView.setTextColor(this@ConnectEventSingleViewActivity.resources.getColor(R.color.feed_username))
                                        textView.maxLines = 1
                                        textView.ellipsize = TextUtils.TruncateAt.END
                                        textView.setPaddingRelative(Utils.int2dp(this@ConnectEventSingleViewActivity, 6), 0, Utils.int2dp(this@ConnectEventSingleViewActivity, 16), 0)

                                        mainLL.addView(mImageView)
                                        mainLL.addView(textView)

                                        val bg = CommonUtils.customBackgroundDrawable("rectangle", 40, "", CommonUtils.getHtmlColorCodeFromColor(this@ConnectEventSingleViewActivity, R.color.list_divider_color), Utils.int2dp(this@ConnectEventSingleViewActivity, 1))

                                        mainLL.background = bg
                                        // An entry counts as a group when "type" is "G" or "GROUP"
                                        // or "isGroup" is true; the tags hold the id and name for
                                        // the click handler.
                                        if (finalInviteesArray1.getJSONObject(i).optString("type", "C") == "G" || finalInviteesArray1.getJSONObject(i).optString("type", "C") == "GROUP" || finalInviteesArray1.getJSONObject(i).optBoolean("isGroup", false)) {
                                            mainLL.tag = "GROUP"
                                            mainLL.setTag(R.id.tag1, finalInviteesArray1.getJSONObject(i).optString("id", ""))
                                            mainLL.setTag(R.id.tag2, finalInviteesArray1.getJSONObject(i).optString("name", ""))

                                            val file = CommonUtils.getPartitionImage(finalInviteesArray1.getJSONObject(i).optString("id", ""))
                                            if (file != null) {
                                                ApiUtils.setBitmapImage(file, mImageView, R.drawable.no_grp, R.drawable.no_grp, false, object : EmptyCallback {
                                                    override fun onSuccess() {}
                                                    override fun onError() {
                                                    }
                                                })
                                            } else
                                                mImageView.setImageResource(R.drawable.no_grp)
                                        } else {
                                            // A non-group without a "zuid" gets no tag and no
                                            // image, so tapping its chip does nothing.
                                            if (!StringUtils.isEmpty(finalInviteesArray1.getJSONObject(i).optString("zuid", ""))) {
                                                mainLL.tag = "USER"
                                                mainLL.setTag(R.id.tag1, finalInviteesArray1.getJSONObject(i).optString("zuid", ""))
                                                mainLL.setTag(R.id.tag2, finalInviteesArray1.getJSONObject(i).optString("name", ""))

                                                // The avatar source depends on "hasCustomImg";
                                                // no_img is shown while it loads or if loading
                                                // fails.
                                                ApiUtils.setBitmapImage(if (finalInviteesArray1.getJSONObject(i).optBoolean("hasCustomImg", false)) CommonUtils.getCustomUserImage(finalInviteesArray1.getJSONObject(i).optString("zuid", "")) else CommonUtils.getZohoUserImage(finalInviteesArray1.getJSONObject(i).optString("zuid", "")), mImageView, R.drawable.no_img, R.drawable.no_img, false, object : EmptyCallback {
                                                    override fun onSuccess() {}
                                                    override fun onError() {
                                                    }
                                                })

                                            }
                                        }
                                        if (!StringUtils.isEmpty(finalInviteesArray1.getJSONObject(i).optString("name", ""))) {
                                            textView.setText(finalInviteesArray1.getJSONObject(i).optString("name", ""))
                                        }
                                        // Measuring with 0 specs (UNSPECIFIED) gives the chip's
                                        // natural width, which is then compared with the width
                                        // left in the current row.
                                        mainLL.measure(0, 0)
                                        textView.measure(0, 0)
                                        val lpWidth = mainLL.measuredWidth
                                        // On the last allowed row, when this chip is not the final
                                        // one and a chip plus an avatar-sized bubble would
                                        // overflow the full width, the name is capped to leave
                                        // room for the avatar and a "+N" bubble beside it.
                                        if (rowCount == maxLines - 1 && lpWidth + marginBetween > viewWidth - width && i < finalInviteesArray1.length() - 1 && textHeight + lpWidth + marginBetween > viewWidth) {
                                            textView.setMaxWidth(viewWidth - textHeight * 2 - marginBetween)
                                        }
                                        val tempWidth = width + marginBetween + lpWidth
                                        // viewInRow is reset on overflow but is set again in the
                                        // row-start branch below before it is used.
                                        viewInRow++
                                        if (tempWidth > viewWidth) {
                                            viewInRow = 0
                                        }
                                        // Overflow test: past maxLines always, or on the last
                                        // allowed row when a non-final chip plus a bubble and two
                                        // margins exceeds the remaining width, or the final chip
                                        // alone does not fit. For example, with 10 invitees
                                        // stopping at index 7, the bubble reads "+3", counting
                                        // this chip and the two after it.
                                        if (rowCount > maxLines || rowCount == maxLines && (i < finalInviteesArray1.length() - 1 && textHeight + lpWidth + marginBetween * 2 > viewWidth - width || i == finalInviteesArray1.length() - 1 && lpWidth > viewWidth - width)) {
                                            // No room left within maxLines: show a "+N" bubble that opens the full list
                                            val countTV = EqualWidthHeightTextview(this@ConnectEventSingleViewActivity)

                                            val countTVRLP = FlexboxLayout.LayoutParams(
                                                    textHeight,
                                                    textHeight).apply {
                                                setMargins(marginBetween, 0, 0, 0)
                                            }

                                            countTV.layoutParams = countTVRLP
                                            countTV.bgColor = Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this@ConnectEventSingleViewActivity, R.color.colorAccent))
                                            countTV.setBgShape(CustomTextView.shape.CIRCLE)
                                            countTV.drawBackground = true
                                            countTV.setTextColor(ContextCompat.getColor(this@ConnectEventSingleViewActivity, R.color.logo_text_color))
                                            countTV.gravity = Gravity.CENTER
                                            countTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                            countTV.setTypeface(TypeFaceUtil.getFontFromAssets(this@ConnectEventSingleViewActivity, getString(R.string.semibold_font)))
                                            countTV.setText("+" + (finalInviteesArray1.length() - i).toString())
                                            customInviteesLayout!!.addView(countTV)

                                            countTV.setOnClickListener {
                                                val usersArray = finalInviteesArray1.toString()
                                                val title = getString(R.string.invited_members)
                                                loadLikedListMembers(usersArray!!, title!!)
                                            }
                                            // Stops adding chips once the bubble is shown; the
                                            // remaining invitees are reachable only through the
                                            // bubble's click.
                                            break
                                        } else {

                                            // The first chip, or one that no longer fits, starts a
                                            // new row whose used width is reset to this chip's
                                            // width.
                                            if (rowCount == 0 || tempWidth > viewWidth) {
                                                rowCount++
                                                width = lpWidth
                                                viewInRow = 1
                                            } else {
                                                // The accumulated width adds viewInRow margins
                                                // rather than one, so this estimate grows faster
                                                // than the real spacing as a row fills.
                                                width += lpWidth + marginBetween * viewInRow
                                            }
                                            customInviteesLayout!!.addView(mainLL)
                                            mainLL.setOnClickListener {
                                                // Clicks go by the tag: group chips open the group,
                                                // user chips open the profile, and both need the id
                                                // and name tags set.
                                                it.let {
                                                    if (it.tag != null) {
                                                        if (it.tag.toString() == "GROUP") {
                                                            if (it.getTag(R.id.tag1) != null && it.getTag(R.id.tag2) != null) {
                                                                redirectingToSelectedGroup(it.getTag(R.id.tag1).toString(), it.getTag(R.id.tag2).toString())
                                                            }
                                                        } else {
                                                            if (it.getTag(R.id.tag1) != null && it.getTag(R.id.tag2) != null) {
                                                                loadProfileActivity(it.getTag(R.id.tag1).toString(), it.getTag(R.id.tag2).toString())
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }

                                }
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }

                        }
                    })
                    // Returns so the hide block below, which runs for every other outcome, does
                    // not run.
                    return
                }
            } else if (inviteType == "GROUP" && eventStreamModel!!.invitedGroupsArray != null) {

                customInviteesLayout!!.removeAllViews()
                customInviteesLayout!!.visibility = View.VISIBLE
                if (!createMode) {
                    if (eventStreamModel!!.isCanEditStream!!) {
                        if (!eventStreamModel!!.isEventStarted && !eventStreamModel!!.isEventExpired) {
                            inviteesAddText!!.visibility = View.VISIBLE
                        } else {
                            inviteesAddText!!.visibility = View.GONE
                        }
                    } else {
                        inviteesAddText!!.visibility = View.GONE

                    }
                } else {
                    inviteesAddText!!.visibility = View.VISIBLE
                }
                //parse all invitees
                val vto = customInviteesLayout!!.getViewTreeObserver()
                try {

                    invitedMembers = ArrayList<String>()
                    invitedGroups = ArrayList<String>()

                    // Only the first group is shown and recorded. An empty array throws
                    // JSONException here, so no listener is added and the section stays visible
                    // but empty.
                    val jsonObject = eventStreamModel!!.invitedGroupsArray.getJSONObject(0)
                    // Unlike the CUSTOM branch, the group key comes from "id" only.
                    invitedGroups!!.add(jsonObject.optString("id", ""))

                    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                        override fun onGlobalLayout() {
                            try {

                                customInviteesLayout!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                                val viewWidth = customInviteesLayout!!.width
                                val textHeight = Utils.int2dp(this@ConnectEventSingleViewActivity, 32)

                                val mainLL = LinearLayout(this@ConnectEventSingleViewActivity)
                                val mImageView = CircularImageView(this@ConnectEventSingleViewActivity)
                                mImageView.layoutParams = LinearLayout.LayoutParams(textHeight, textHeight)
                                val textView = CustomTextView(this@ConnectEventSingleViewActivity)
                                val textViewRLP = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                textViewRLP.gravity = Gravity.CENTER_VERTICAL
                                textView.layoutParams = textViewRLP
                                textView.setMaxWidth(viewWidth - textHeight)
                                textView.setTypeface(TypeFaceUtil.getFontFromAssets(this@ConnectEventSingleViewActivity, this@ConnectEventSingleViewActivity.resources.getString(R.string.medium_font)))
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                textView.setTextColor(this@ConnectEventSingleViewActivity.resources.getColor(R.color.feed_username))
                                textView.maxLines = 1
                                textView.ellipsize = TextUtils.TruncateAt.END
                                textView.setPaddingRelative(Utils.int2dp(this@ConnectEventSingleViewActivity, 6), 0, Utils.int2dp(this@ConnectEventSingleViewActivity, 16), 0)

                                mainLL.addView(mImageView)
                                mainLL.addView(textView)

                                val bg = CommonUtils.customBackgroundDrawable("rectangle", 40, "", CommonUtils.getHtmlColorCodeFromColor(this@ConnectEventSingleViewActivity, R.color.list_divider_color), Utils.int2dp(this@ConnectEventSingleViewActivity, 1))

                                mainLL.background = bg

                                // The "isGroup" flag is not checked here, and this chip gets no
                                // tags or click listener.
                                if (jsonObject.optString("type", "C") == "G" || jsonObject.optString("type", "C") == "GROUP") {
                                    val file = CommonUtils.getPartitionImage(jsonObject.optString("id", ""))
                                    if (file != null) {
                                        ApiUtils.setBitmapImage(file, mImageView, R.drawable.no_grp, R.drawable.no_grp, false, object : EmptyCallback {
                                            override fun onSuccess() {}
                                            override fun onError() {
                                            }
                                        })
                                    } else
                                        mImageView.setImageResource(R.drawable.no_grp)
                                } else {
                                    mImageView.setImageResource(R.drawable.no_img)
                                }

                                if (!StringUtils.isEmpty(jsonObject.optString("name", ""))) {
                                    textView.setText(jsonObject.optString("name", ""))
                                }

                                customInviteesLayout!!.addView(mainLL)

                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }

                        }
                    })
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }

                return
            }
        }

        // This is the hide path for a missing model, an empty inviteType, or a branch with no
        // invitees. Nulling the lists tells other code that there are no invitees.
        invitedMembers = null
        invitedGroups = null
        customInviteesLayout!!.visibility = View.GONE
        inviteesAddText!!.visibility = View.GONE

    }
    private var shareMembers : ArrayList<String>? = null

    private val inviteListener: OnClickListener = View.OnClickListener { view -> groupAndMembersSelction(view) }

    private fun setAssistantsSection() {
        try {

            // The member id list is rebuilt on every call, so ids from an earlier call never carry
            // over.
            shareMembers = java.util.ArrayList()

            // Skip when a pending update targets another section
            if (updateId != -1 && updateId != assistantsAddText.id && updateId != parentView.id) {
                return
            }
            if (eventStreamModel != null) {
                if (eventStreamModel!!.assistantsArray != null && eventStreamModel!!.assistantsArray.length() > 0) {

                    //Checking whether user can delete or not
                    for (i in 0 until eventStreamModel!!.assistantsArray.length()) {
                        // Entries can be removed while creating an event or when the user may edit
                        // it. A null isCanEditStream throws here and aborts the rest of the setup
                        // through the outer catch.
                        eventStreamModel!!.assistantsArray.getJSONObject(i).put(
                            "canDelete",
                            createMode || (eventStreamModel != null && eventStreamModel!!.isCanEditStream!!))
                        // Assistants are always individual users, so isGroup is forced false and
                        // profilePicLineUp takes the user-image path.
                        eventStreamModel!!.assistantsArray.getJSONObject(i).put("isGroup", false)
                        // The id is taken from zuid, then from id, then an empty string.
                        shareMembers!!.add(
                            eventStreamModel!!.assistantsArray.getJSONObject(i).optString(
                                "zuid",
                                eventStreamModel!!.assistantsArray.getJSONObject(i)
                                    .optString("id", "")
                            )
                        )

                    }

                    // The count object holds the same array instance, so the flags set above are
                    // visible through it.
                    sharedCountObject = JSONObject()
                    sharedCountObject!!.put("userDetails", eventStreamModel!!.assistantsArray)
                    sharedCountObject!!.put("userCount", eventStreamModel!!.assistantsArray.length())

                    // The add control appears in create mode, or for editors while the event has
                    // neither started nor expired. Otherwise it is hidden.
                    if (!createMode) {
                        if (eventStreamModel!!.isCanEditStream) {

                            if (!eventStreamModel!!.isEventStarted) {
                                if (!eventStreamModel!!.isEventExpired) {
                                    assistantsAddText.visibility = View.VISIBLE
                                } else {
                                    assistantsAddText.visibility = View.GONE
                                }
                            } else {
                                assistantsAddText.visibility = View.GONE
                            }

                        } else {
                            assistantsAddText.visibility = View.GONE
                        }

                    } else {
                        assistantsAddText.visibility = View.VISIBLE
                    }

                    // Width is still zero before the first layout pass, so the slot count is
                    // computed in a posted runnable once the layout has been measured.
                    assistantsLayout.post(Runnable {
                        assistantsLayout.tag = "assistants"
                        // Each slot is a 40dp picture plus an 8dp left margin, so 48dp per slot.
                        // For example, a 288dp-wide layout gives 6 slots.
                        numbersInLineUp =
                            assistantsLayout.width / Utils.int2dp(this@ConnectEventSingleViewActivity, 48)
                        profilePicLineUp(
                            assistantsLayout,
                            eventStreamModel!!.assistantsArray
                        )
                    })
                }else{
                    // With no assistants the list is null rather than empty.
                    shareMembers = null
                }
            }
            // This runs for both the populated and the empty case.
            viewCheckVisibility()

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun profilePicLineUp(v: View?, profilePicLineUpJsonArray: JSONArray) {
        try {
            // Show at most numbersInLineUp profile pics in one line
            // If there are more, the last one shows the remaining count prefixed with "+"

            if (profilePicLineUpJsonArray.length() <= 0) {
                // The return comes before removeAllViews, so an empty array leaves any previously
                // drawn pictures in place.
                return
            }
            val profilePicLayout = v as FlexboxLayout?
            profilePicLayout!!.removeAllViews()
            val profilePicMarginLeft = Utils.int2dp(this, 8)
            val profilePicCount = profilePicLineUpJsonArray.length()

            for (i in 0 until profilePicCount) {

                val profilePicView = ShapeableImageView(this)
                // A corner radius of half the 40dp size makes each picture a circle.
                val shapeAppearanceModel = ShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(0, Utils.int2dp(this, 40) / 2f)
                    .build()
                profilePicView.shapeAppearanceModel=shapeAppearanceModel

                profilePicView.strokeColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.image_border_color))
                // A 1dp border separates overlapping or light pictures from the background.
                profilePicView.strokeWidth = Utils.int2dp(this, 1).toFloat()

                val profilePicNumView = CustomTextView(this)

                val params: FlexboxLayout.LayoutParams = FlexboxLayout.LayoutParams(
                    Utils.int2dp(this, 40),
                    Utils.int2dp(this, 40)
                )

                if (i != 0) {
                    // Only the first picture has no left margin. The 8dp gap sits between
                    // pictures.
                    params.setMargins(profilePicMarginLeft, 0, 0, 0)
                }
                // This check only applies from the last slot onward. With 6 slots and 10 entries,
                // indices 0 to 4 show pictures and index 5 becomes the count tile.
                if (profilePicLineUpJsonArray.length() > numbersInLineUp - 1 && i >= (numbersInLineUp - 1)) {
                    if (profilePicLineUpJsonArray.length() > numbersInLineUp) {
                        // The count tile stands in for itself and every entry after it. With 10
                        // entries and 6 slots, 10 - 6 + 1 = 5, shown as "+5".
                        val finalNum = profilePicLineUpJsonArray.length() - numbersInLineUp + 1
                        profilePicNumView.background =
                            ContextCompat.getDrawable(this, R.drawable.round_background_more_with_white_bg)
                        profilePicNumView.setPaddingRelative(
                            Utils.int2dp(this, 2),
                            Utils.int2dp(this, 2),
                            Utils.int2dp(this, 2),
                            Utils.int2dp(this, 2)
                        )
                        profilePicNumView.text = "+$finalNum"
                        profilePicNumView.gravity = Gravity.CENTER
                        profilePicNumView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            this.resources.getDimensionPixelSize(R.dimen.event_head_size).toFloat())
                        profilePicNumView.typeface =
                            TypeFaceUtil.getFontFromAssets(this, getString(R.string.bold_font))
                        profilePicNumView.setTextColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)))
                        // The parent layout is stored under tag1 so the click handler can tell
                        // which section was tapped and pick the list title.
                        profilePicNumView.setTag(R.id.tag1, v)
                        profilePicLayout.addView(profilePicNumView)
                        profilePicNumView.layoutParams = params

                        // Users who cannot edit get the full member list on tap. In the other
                        // branch, editors get the invite listener instead.
                        if (!createMode && eventStreamModel != null && !eventStreamModel!!.isCanEditStream!!) {
                            profilePicNumView.setOnClickListener { v ->
                                try {
                                    var coreMembersString = ""
                                    if (v.getTag(R.id.tag1) != null && v.getTag(R.id.tag1) is View) {
                                        when ((v.getTag(R.id.tag1) as View).id) {
                                            assistantsLayout.id -> coreMembersString =
                                                this.getString(R.string.assistants)
                                            attendeesLayout.id -> coreMembersString =
                                                this.getString(R.string.attendees)
                                            else -> coreMembersString =
                                                this.getString(R.string.invited_members)
                                        }
                                    }
                                    loadLikedListMembers(
                                        profilePicLineUpJsonArray.toString(),
                                        coreMembersString
                                    )
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                            }
                        } else {
                            if (!createMode && eventStreamModel != null) {
                                // The section tag, such as "assistants", is copied onto the tile
                                // so the invite listener can see which section it came from.
                                profilePicNumView.tag = v!!.tag
                                if (v.id == assistantsLayout.id && eventStreamModel!!.isEventStarted) {
                                    profilePicNumView.setOnClickListener(
                                        inviteListener
                                    )
                                } else {
                                    if (v.id == assistantsLayout.id) {
                                    } else {
                                        profilePicNumView.setOnClickListener(
                                            inviteListener
                                        )
                                    }
                                }
                            } else {
                                // In create mode, or without a model, the count tile does nothing
                                // on tap.
                                profilePicNumView.setOnClickListener(null)
                            }
                        }
                        // The count tile is always the last child, so nothing more is added once
                        // it is placed.
                        break
                    }
                    continue
                }
                var jsonObject: JSONObject? = null
                var picUrl: String? = ""
                try {
                    jsonObject = profilePicLineUpJsonArray.getJSONObject(i)

                    var logoText: String? = null
                    var bgColor: String? = null

                    // Entries flagged isGroup use their own logo URL or a text logo. All other
                    // entries are treated as users whose picture URL is built from zuid, falling
                    // back to id.
                    if (jsonObject != null && profilePicLineUpJsonArray.getJSONObject(i).has("isGroup") && profilePicLineUpJsonArray.getJSONObject(
                            i
                        ).getBoolean("isGroup")) {

                        if (profilePicLineUpJsonArray.getJSONObject(i).has("logoUrl")) {
                            picUrl = profilePicLineUpJsonArray.getJSONObject(i).getString("logoUrl")
                        } else {
                            // A null URL lets the text-logo branch below take over.
                            picUrl = null
                        }

                        if (profilePicLineUpJsonArray.getJSONObject(i).has("logo") && profilePicLineUpJsonArray.getJSONObject(
                                i
                            ).has("bgColor")) {
                            logoText = profilePicLineUpJsonArray.getJSONObject(i).getString("logo")
                            // The stored colour has no leading '#', so one is added here to make
                            // it parseable.
                            bgColor = "#"+profilePicLineUpJsonArray.getJSONObject(i).getString("bgColor")
                        } else {
                            logoText = null
                            bgColor = null
                        }

                    } else {

                        if(jsonObject!=null){
                            picUrl = if (profilePicLineUpJsonArray.getJSONObject(i)
                                    .optBoolean("hasCustomImg", false)
                            ) {
                                CommonUtils.getCustomUserImage(
                                    if (profilePicLineUpJsonArray.getJSONObject(
                                            i
                                        ).has("zuid")
                                    ) profilePicLineUpJsonArray.getJSONObject(i)
                                        .getString("zuid") else profilePicLineUpJsonArray.getJSONObject(
                                        i
                                    ).getString("id")
                                )
                            } else {
                                CommonUtils.getZohoUserImage(
                                    if (profilePicLineUpJsonArray.getJSONObject(
                                            i
                                        ).has("zuid")
                                    ) profilePicLineUpJsonArray.getJSONObject(i)
                                        .getString("zuid") else profilePicLineUpJsonArray.getJSONObject(
                                        i
                                    ).getString("id")
                                )
                            }
                        }

                    }

                    when {
                        // An image URL takes precedence over a text logo. An entry with neither
                        // gets no view at all.
                        !StringUtils.isEmpty(picUrl) -> {
                                    ApiUtils.setBitmapImage(picUrl, profilePicView, R.drawable.no_img, R.drawable.no_img, false, null)
                                    profilePicView.layoutParams = params

                                    // The list index is kept under tag1 so the shared click
                                    // handler can look up this member's zuid or id and name.
                                    profilePicView.setTag(R.id.tag1, i)
                                    profilePicLayout.addView(profilePicView)
                                    profilePicView.setOnClickListener { v ->
                                        try {
                                            val position = v.getTag(R.id.tag1).toString().toInt()
                                            val memId = profilePicLineUpJsonArray.getJSONObject(position).optString("zuid", profilePicLineUpJsonArray.getJSONObject(position).optString("id", ""))
                                            val memName = profilePicLineUpJsonArray.getJSONObject(position).optString("name")
                                            loadProfileActivity(memId, memName)
                                        } catch (e: Exception) {
                                            PrintStackTrack.printStackTrack(e)
                                        }
                                    }
                        }
                        !StringUtils.isEmpty(logoText) && !StringUtils.isEmpty(bgColor) -> {

                            profilePicNumView.text = logoText
                            profilePicNumView.gravity = Gravity.CENTER

                            var fontColor = bgColor!!

                            // This guards against a missing '#' when bgColor reaches this point by
                            // another path.
                            if (!fontColor.startsWith("#")) {
                                fontColor = "#$fontColor"
                            }

                            profilePicNumView.background = CommonUtils.customBackgroundDrawable(
                                "circle",
                                0,
                                fontColor,
                                CommonUtils.getHtmlColorCodeFromColor(
                                    this,
                                    R.color.white
                                ), 2
                            )
                            profilePicNumView.layoutParams = params

                            profilePicNumView.typeface =
                                TypeFaceUtil.getFontFromAssets(this, getString(R.string.bold_font))
                            profilePicNumView.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,this.resources.getDimensionPixelSize(R.dimen.text_size_11dp).toFloat())
                            profilePicNumView.setTextColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)))

                            // Group tiles keep their index in the plain tag rather than tag1. The
                            // handler below reads it back the same way.
                            profilePicNumView.tag = i
                            profilePicLayout.addView(profilePicNumView)

                            profilePicNumView.setOnClickListener { v ->
                                try {
                                    val position = v.tag.toString().toInt()
                                    val groupId = profilePicLineUpJsonArray.getJSONObject(position).optString("id")
                                    val groupName = profilePicLineUpJsonArray.getJSONObject(position).optString("name")
                                    redirectingToSelectedGroup(
                                        groupId,
                                        groupName
                                    )
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }
    private val repeatEventListener: OnClickListener = View.OnClickListener { showRepeatEventFragment() }
    private val addTaskListener: OnClickListener = View.OnClickListener { startAddTaskIntent() }
    private val commentListener: OnClickListener = View.OnClickListener {
        _addDirectCommentClicked.tryEmit(Unit)
    }
    private val inviteesStatusListener: OnClickListener = View.OnClickListener { view ->
        if ((eventStreamModel == null || eventStreamModel!!.getYesUsersArray() == null || eventStreamModel!!.getYesUsersArray().length() <= 0) && (eventStreamModel!!.noUsersArray == null || eventStreamModel!!.noUsersArray.length() <= 0) && (eventStreamModel!!.maybeUsersArray == null || eventStreamModel!!.maybeUsersArray.length() <= 0)) {
            return@OnClickListener
        }
        val i = Intent(applicationContext, ReactionLikedListActivity::class.java)
        if (view.id == goingBg!!.id) {
            i.putExtra("activity_type", getString(R.string.rsvp_going))
        } else if (view.id == notGoingBg!!.id) {
            i.putExtra("activity_type", getString(R.string.rsvp_not_going))
        } else if (view.id == mayGoBg!!.id) {
            i.putExtra("activity_type", getString(R.string.rsvp_may_go))
        }
        // All three lists are passed as JSON strings whatever tile was tapped; activity_type only
        // picks which list is shown first.
        i.putExtra("goingList", if (eventStreamModel!!.getYesUsersArray() != null) eventStreamModel!!.getYesUsersArray().toString() else null)
        i.putExtra("notGoingList", if (eventStreamModel!!.noUsersArray != null) eventStreamModel!!.noUsersArray.toString() else null)
        i.putExtra("mayGoList", if (eventStreamModel!!.maybeUsersArray != null) eventStreamModel!!.maybeUsersArray.toString() else null)
        startActivity(i)
    }
    internal lateinit var addEventLoadingLayout: LinearLayout
    internal lateinit var eventLoadingLayout: LinearLayout
    private val rsvpCheckListener: RadioGroup.OnCheckedChangeListener = object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
            CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            if (currentFocus != null) {
                currentFocus!!.clearFocus()
            }
            // 1 = going, 2 = not going, 3 = may go, 0 = no response
            var value = 0
            // Any other checked id, including -1 after clearCheck, maps to 0, meaning no response.
            if (i == rsvpGo!!.getId()) {
                value = 1
            } else if (i == rsvpNotGo!!.getId()) {
                value = 2
            } else if (i == rsvpMayGo!!.getId()) {
                value = 3
            }
            val _request = JsonRequest()
            if (eventStreamModel != null) {
                // A request is sent only when the choice differs from the stored status. The
                // participant lists are updated optimistically before the call.
                if (eventStreamModel!!.status != value) {
                    setParticipantsArray(value)
                    val bundle = Bundle()
                    bundle.putString("streamId", streamId)
                    bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                    bundle.putInt("eventStatus", value)
                    val connectUrl = ConnectAPIHandler.getRsvpEventUrl(bundle)
                    _request.requestPost(this@ConnectEventSingleViewActivity, "rsvpEvent", connectUrl, object : RestRequestCallback {
                        override fun onSuccess(response: JSONObject) {
                            AppController.getInstance().showMessage("Event status updated successfully")
                        }

                        override fun onError(message: String?) {
                            // On failure the lists are rebuilt from the stored status, which still
                            // holds the pre-change value, undoing the optimistic update.
                            setParticipantsArray(eventStreamModel!!.status)
                        }
                    })
                }
            }
        }
    }
    private var goingCount : CustomTextView? = null
    private var mayGoCount : CustomTextView? = null
    private var notGoingCount : CustomTextView? = null
    private var goingText : CustomTextView? = null
    private var mayGoText : CustomTextView? = null
    private lateinit var goingBg: View
    private lateinit var mayGoBg: View
    private lateinit var notGoingBg: View
    private var countObject : JSONObject? = null
    private var sharedCountObject : JSONObject? = null
    internal lateinit var parentView: CoordinatorLayout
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
                            textView.bgColor = Color.parseColor("#" + this.customEventTypesArray!!.getJSONObject(i).optString("colorType", ""))
                        }
                        else
                        {
                            textView.bgColor = ContextCompat.getColor(this, R.color.white)
                        }
                    }
                    else
                    {
                        textView.bgColor = ContextCompat.getColor(this, R.color.white)

                    }


                    textView.drawBackground = true

                    textView.isDrawStroke = true
                    textView.strokeThickness = 4
                    textView.strokeColor = ContextCompat.getColor(this, R.color.event_type_border_color)
                    textView.cornerRadius = 45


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
            prevLayout.bgColor = ContextCompat.getColor(this, R.color.white)

            prevLayout.setTextColor(ContextCompat.getColor(this, R.color.event_type_text_color))

            prevLayout.invalidate()

            selectedEventTypePos = position

            val selectedLayout = eventTypeListLayout!!.getChildAt(position) as CustomTextView

            // With no colorType the new chip keeps its white background and default text colour,
            // even though it is now the selected one.
            if(!StringUtils.isEmpty(eventType.optString("colorType", "")))
            {
                selectedLayout.bgColor = Color.parseColor("#" + eventType.optString("colorType", ""))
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
                            apiFlag = 0

                            if (response.has("changeEventType") && response.getJSONObject("changeEventType")?.optString("result", "")?.equals("success", true) == true) {

                                // On success the parent view id is recorded and the event is
                                // reloaded, so the screen shows the server's copy after the type
                                // change.
                                updateId = parentView!!.id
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

                        apiFlag = 0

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
            if (Intent.ACTION_SEND == intent.action && type != null && type.contains("text") && intent.getCharSequenceExtra(Intent.EXTRA_TEXT) != null) {
                return intent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString()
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
    private var scrollviewListener :  NestedScrollView.OnScrollChangeListener?  = NestedScrollView.OnScrollChangeListener { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
        if (scrollY >= ((this@ConnectEventSingleViewActivity.scrollViewChild?.measuredHeight ?: 0) - (commentFrameLayout?.measuredHeight?:0)) - getDeviceHeight())
            onScrollActive.tryEmit(Unit)

    }
    private var isReminderClicked : Boolean = false
    var enableBackPress : Boolean = false
    var wasOpened: Boolean = false
    var streamId: String? = null
    /**
     * Created with no replay and no extra buffer: a value emitted while nothing collects is
     * dropped, and emit suspends until every current collector has taken it.
     */
    private val _addDirectCommentClicked = MutableSharedFlow<Unit>()
    /**
     * Read-only view of _addDirectCommentClicked, so holders of this reference can collect but not
     * emit.
     */
    private val addDirectCommentClicked: SharedFlow<Unit> = _addDirectCommentClicked
    /**
     * Same no-replay setup as _addDirectCommentClicked: a late collector does not see the last
     * Boolean or Int sent, only values emitted after it starts collecting.
     */
    private val anonymousCommentFlow = MutableSharedFlow<Boolean>()
    private val streamLockedFlow = MutableSharedFlow<Boolean>()
    private val privateCommentCountFlow = MutableSharedFlow<Int>()

    // Create can be enabled only with a non-empty title and an invite type
    private fun canEnableCreate(): Boolean {
        return eventTitleEditView?.text != null && !StringUtils.isEmpty(eventTitleEditView!!.text.toString()) &&!StringUtils.isEmpty(inviteType)
    }

    /**
     * The tag records which field is being edited, so the date callback knows whether to update
     * the start or the end.
     */
    private fun openDatePicker(v: View) {
        if (v.id == startDateText!!.id) {
            tagDate = "StartEventDate"
            datePickerDialogFragment!!.setCurrentDate(startTimeCal!!.timeInMillis)
            datePickerDialogFragment!!.setMinDate(null)
        } else if (v.id == endDateText!!.id) {
            tagDate = "EndEventDate"
            datePickerDialogFragment!!.setCurrentDate(endTimeCal!!.timeInMillis)
            // The end date cannot be picked before the current start. The start has no lower
            // bound.
            datePickerDialogFragment!!.setMinDate(startTimeCal!!.timeInMillis)
        }

        // Guards against showing the same fragment instance twice after a quick double tap, which
        // would throw.
        if (!datePickerDialogFragment!!.isAdded) {
            datePickerDialogFragment!!.show(supportFragmentManager, tagDate)
        }

    }

    private fun setDateFormattedText() {
        // All-day events show the date only. Otherwise the time is appended as 12-hour "hh:mm a"
        // or 24-hour "HH:mm", following the user setting.
        if (allDaySwitch!!.isChecked) {
            dateFormat = SimpleDateFormat(PulseConstants.dateFormat.trim { it <= ' ' }, CommonUtils.getLocaleWithUserLanguage())
            startDateText!!.text = if (dateFormat != null) dateFormat!!.format(startTimeCal!!.time) else null
            endDateText!!.text = if (dateFormat != null) dateFormat!!.format(endTimeCal!!.time) else null
        } else {
            dateFormat = SimpleDateFormat(PulseConstants.dateFormat.trim { it <= ' ' } + ", " + (if (PulseConstants.is12Hour) "hh:mm a" else "HH:mm"), CommonUtils.getLocaleWithUserLanguage())
            startDateText!!.text = if (dateFormat != null) dateFormat!!.format(startTimeCal!!.time) else null
            dateFormat = SimpleDateFormat(PulseConstants.dateFormat.trim { it <= ' ' } + ", " + (if (PulseConstants.is12Hour) "hh:mm a" else "HH:mm"), CommonUtils.getLocaleWithUserLanguage())
            endDateText!!.text = if (dateFormat != null) dateFormat!!.format(endTimeCal!!.time) else null
        }
    }

    /**
     * Forwards each emitted private comment count to the private comment icon's collector, and
     * logs it.
     */
    private class CommentCountCollector(val activity: ConnectEventSingleViewActivity) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            InitValuesFlowCollector<Int>(activity).emit(value)
            LoggerUtil.Logger("privateCommentCount", value)
        }
    }

    private fun initValues() {
        // Collection lives in lifecycleScope, so it stops when the activity is destroyed.
        // MutableSharedFlow has no replay, so counts emitted before this collector starts are
        // lost.
        lifecycleScope.launch {
            privateCommentCountFlow.collect(CommentCountCollector(this@ConnectEventSingleViewActivity))
        }
        // The pickers get the app's configured time zone rather than the device default. The
        // calendars above are still built in the default zone.
        val timezone = TimeZone.getTimeZone(AppController.getInstance().timeZone)
        reactionViewMenu = ReactionViewMenu()
        eventStreamModel = EventStreamModel()
        startTimeCal = Calendar.getInstance()
        endTimeCal = Calendar.getInstance()
        tmpStartCal = Calendar.getInstance()
        tmpEndCal = Calendar.getInstance()
        // Rounds the default slot to the next half hour, 30 minutes long. At 10:40 start becomes
        // 11:00 and end 11:30. At 10:10 start becomes 10:30 and end 11:00. Seconds and
        // milliseconds are left as they were.
        if (Calendar.getInstance()[Calendar.MINUTE] >= 30) {
            startTimeCal?.add(Calendar.HOUR_OF_DAY, 1)
            startTimeCal?.set(Calendar.MINUTE, 0)
            endTimeCal?.add(Calendar.HOUR_OF_DAY, 1)
            endTimeCal?.set(Calendar.MINUTE, 30)
        } else {
            startTimeCal?.set(Calendar.MINUTE, 30)
            endTimeCal?.add(Calendar.HOUR_OF_DAY, 1)
            endTimeCal?.set(Calendar.MINUTE, 0)
        }
        eventTypeObject = JSONObject()
        // Leading and trailing whitespace and control characters in the pattern are trimmed before
        // parsing, and the user's language locale is applied.
        dateFormat = SimpleDateFormat(
            PulseConstants.dateFormat.trim { it <= ' ' },
            CommonUtils.getLocaleWithUserLanguage()
        )
        datePickerDialogFragment = DatePickerDialogFragment()
        timePickerDialogFragment = TimePickerDialogFragment()
        datePickerDialogFragment!!.setTimeZone(timezone)
        timePickerDialogFragment!!.setTimeZone(timezone)
        val sharedPreferences = getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE)
        // With a non-empty cached list, the first type becomes the default selection and its field
        // permissions are applied. An empty array keeps the blank eventTypeObject and
        // selectedEventTypePos of -1. Bad JSON is logged and leaves the defaults in place.
        if (sharedPreferences != null && !StringUtils.isEmpty(
                sharedPreferences.getString(
                    PulseConstants.EVENT_TYPES_LIST,
                    ""
                )
            )
        ) {
            try {
                customEventTypesArray = JSONArray(sharedPreferences.getString(PulseConstants.EVENT_TYPES_LIST, ""))
                if (customEventTypesArray!!.length() > 0) {
                    eventTypeObject = customEventTypesArray!!.getJSONObject(0)
                    eventStreamModel = setFieldPermissions(eventStreamModel!!, eventTypeObject!!)
                    selectedEventTypePos = 0
                    viewCheckVisibility()
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    private fun getEventTypes() {
        try {
            val bundle = Bundle()
            bundle.putString("scopeID", AppController.getInstance().currentScopeId)
            val urlString = ConnectAPIHandler.getEventTypes(bundle)
            ApiUtils.commonExecutionAPIGetMethod(
                this,
                "eventTypes",
                urlString
            ) {
                // The list is fetched again inside this callback. On success it replaces
                // customEventTypesArray only when the response holds "eventTypes". Failures are
                // ignored, so the cached list stays.
                try {
                    val callback = object : RestRequestCallback {
                        override fun onSuccess(jsonObject: JSONObject) {
                            try {
                                if (jsonObject.has("eventTypes")) {
                                    customEventTypesArray = jsonObject.getJSONArray("eventTypes")
                                }
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }

                        override fun onError(errorMsg: String) {
                        }
                    }
                    JsonRequest().requestPost(
                        this,
                        "eventTypes",
                        JSONObject(),
                        Request.Method.GET,
                        urlString,
                        callback
                    )
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun intentValues() {
        if (intent != null) {
            isFromSharedContent = intent.getBooleanExtra("isFromShareContent", false)

            // Missing string extras fall back to an empty string rather than null, so later checks
            // can use isEmpty.
            streamId = if (intent.hasExtra("streamId")) intent.getStringExtra("streamId") else ""
            streamUrl = if (intent.hasExtra("url")) intent.getStringExtra("url") else ""
            createMode =
                intent.hasExtra("createMode") && intent.getBooleanExtra("createMode", false)
            // Mirrors createMode. Both read the same extra, so both are true only when
            // "createMode" is present and set to true.
            isNewEvent = intent.hasExtra("createMode") && intent.getBooleanExtra("createMode", false)
            showComments =
                intent.hasExtra("showComments") && intent.getBooleanExtra("showComments", false)
            // -1 means no RSVP value was passed.
            rsvpValue = if (intent.hasExtra("rsvpValue")) intent.getIntExtra("rsvpValue", -1) else -1
            isChangeTypeEvent =
                intent.hasExtra("isChangeTypeEvent") && intent.getBooleanExtra("isChangeTypeEvent", false)
            // This defaults to 0 when absent and overwrites the -1 or 0 set in initValues.
            selectedEventTypePos =
                if (intent.hasExtra("selectedEventTypePos")) intent.getIntExtra("selectedEventTypePos", 0) else 0

            commentId = if (intent.hasExtra("singleStreamId")) intent.getStringExtra("singleStreamId") else ""


            if (intent.hasExtra("eventType")) {
                try {
                    // Malformed JSON is logged, and the previous eventTypeObject is kept.
                    eventTypeObject = JSONObject(intent.getStringExtra("eventType")!!)
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
            if (intent.hasExtra("eventStreamModel")) {
                eventStreamModel = intent.getParcelableExtra("eventStreamModel")
                // The parcelled model is re-run through setFieldPermissions using its own
                // eventTypeObject. A missing parcel makes the !! throw here.
                eventStreamModel = setFieldPermissions(eventStreamModel!!, eventStreamModel!!.eventTypeObject)
            }
            // A partition matching the company partition id is treated as an everyone-invite; any
            // other id becomes a group invite. The model is created if no parcel supplied one, so
            // the setters below have a target.
            if (intent.hasExtra("partitionstreamId")) {
                inviteType =
                    if (intent.getStringExtra("partitionstreamId")!! == CommonUtils.getCompanyPartitionId()) {
                        "EVERYONE"
                    } else {
                        "GROUP"
                    }
                if (eventStreamModel == null) {
                    eventStreamModel = EventStreamModel()
                }
                eventStreamModel!!.setEventInviteType(inviteType)
                fromPartition = true
                eventStreamModel!!.setPartitionId(intent.getStringExtra("partitionstreamId"))
            }
            if (intent.hasExtra("partitionstream")) {
                if (eventStreamModel == null) {
                    eventStreamModel = EventStreamModel()
                }
                eventStreamModel!!.setPartitionName(intent.getStringExtra("partitionstream"))
                // The invited-groups entry is built only when a partition id was set, either by
                // the "partitionstreamId" extra above or by the parcelled model. The
                // "partitionstream" name alone is not enough. Building it replaces any invited
                // groups array already on the model.
                if (!StringUtils.isEmpty(eventStreamModel!!.partitionId)) {
                    try {
                        val parObj = JSONObject()
                        parObj.put("id", eventStreamModel!!.partitionId)
                        parObj.put("name", eventStreamModel!!.partitionName)
                        val parInvitedArray = JSONArray()
                        parInvitedArray.put(parObj)
                        eventStreamModel!!.setInvitedGroupsArray(parInvitedArray)
                    } catch (e: JSONException) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        }
    }
    private val privateCommentListClick = MutableSharedFlow<Unit>()
    private val onScrollActive = MutableSharedFlow<Unit>(replay = 1)

    private fun setAttachmentRecyclerView() {
        try {
            val mLayoutManager = LinearLayoutManager(this)
            // Attachments scroll side by side in a single row.
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            attachemntsContainer!!.layoutManager = mLayoutManager

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    internal fun setCommentRecyclerView() {
        try {
            // A comment fragment is tied to a stream, so nothing is attached until a non-empty
            // stream id is known.
            if (streamId == null || streamId!!.isEmpty()) {
                return
            }

            if (commentFrameLayout?.id == null)
                return


            val fragmentManager = this.supportFragmentManager


            // Reuses a CommentFragment already in the container, so repeated calls do not stack
            // new fragments.
            val commentFrag = fragmentManager.findFragmentById(commentFrameLayout?.id!!)
            commentFragment = if (commentFrag is CommentFragment) {
                commentFrag
            } else {

                CommentFragment(CommentListType.COMMENT, false, onCommentFragmentInteractionListener,
                    null, addDirectCommentClicked, privateCommentCountFlow, anonymousCommentFlow,streamLockedFlow, streamId!!, "EVENT", commentId,onScrollActive, eventStreamModel?.userDetails,
                    false, null, privateCommentListClick)
            }

            // Refreshes the user details on a reused fragment, which were set only when it was
            // constructed.
            commentFragment?.postUserDetails = eventStreamModel?.userDetails

            // A fragment already added is replaced in place; a new one is added to the container.
            if (commentFragment!!.isAdded()) {
                fragmentManager.beginTransaction().replace(commentFrameLayout!!.id, commentFragment!!).commit()
            } else {
                fragmentManager.beginTransaction().add(commentFrameLayout!!.id, commentFragment!!).commit()
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }
    private var showComments:Boolean = false
    private var streamUrl: String? = null
    var createMode : Boolean = false

    @Throws(JSONException::class)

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

                            override fun onError(errorMsg: String) {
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

    /**
     * Dispatches an overflow menu action by its visible, localised title. Each branch catches its
     * own exceptions, so a failure in one action only logs and the menu stays usable.
     */
    fun streamActions(title: String, v: View) {
        try {
            // This branch and "add task" compare titles exactly, while the other branches ignore
            // case. A title that differs only in case matches only the case-insensitive branches.
            if (title == resources.getString(R.string.copy_event_link)) {
                try {
                    // Copying happens only when the stream URL is non-null and non-empty;
                    // otherwise nothing is copied and no toast is shown.
                    if (eventStreamModel?.getStreamUrl() != null && eventStreamModel?.getStreamUrl()?.length != 0) {
                        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("copy", eventStreamModel!!.getStreamUrl())
                        clipboard.setPrimaryClip(clip)
                        CommonUtilUI(this).showAppToast(resources.getString(R.string.copied_msg))
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (title.equals(resources.getString(R.string.change_event_type), ignoreCase = true)) {
                showEventTypeList()
            } else if (title.equals(resources.getString(R.string.delete), ignoreCase = true)) {
                try {
                    // The confirmation dialog is shown only when the model has a non-empty stream
                    // id. The request itself sends the activity's streamId field.
                    if (eventStreamModel?.getStreamId() != null && eventStreamModel?.getStreamId()?.length != 0) {
                        var deleteEvent: String? = resources.getString(R.string.general_delete_alert_msg)
                        // The app-type placeholder is lowercased inside the message body but keeps
                        // its capitalisation in the dialog title.
                        deleteEvent = deleteEvent!!.replace("*^\$@_APPTYPE_*^\$@", getString(R.string.event_text).lowercase(Locale.getDefault()))
                        val tittle = getString(R.string.delete_general_title).replace("*^\$@_APPTYPE_*^\$@", getString(R.string.event_text))
                        CommonUtils.showAlertDialog(this, deleteEvent, tittle, getString(R.string.delete), getString(R.string.dialog_button_cancel), false, object : AlertDialogCallback {
                            override fun positiveCallback() {
                                try {

                                    val progressDialog = CommonUtilUI.showProgressDialog(this@ConnectEventSingleViewActivity, true, null, getString(R.string.deleting))
                                    val apiParams = Bundle()
                                    apiParams.putString("scopeID", AppController.getInstance().currentScopeId)
                                    apiParams.putString("streamId", streamId)
                                    val urlObj = ConnectAPIHandler.getDeleteEventUrl(apiParams)
                                    // The progress dialog is created before the network check, and
                                    // the same dialog is handed to DeleteEventRequestCallback.
                                    if (NetworkUtil.isInternetavailable(this@ConnectEventSingleViewActivity)) {
                                        JsonRequest().requestPost(this@ConnectEventSingleViewActivity, "deleteEvent", urlObj, DeleteEventRestCallback(this@ConnectEventSingleViewActivity, progressDialog))
                                    } else {
                                        CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
                                    }
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                            }

                            override fun negativeCallback() {

                            }

                            override fun onCancelClickedCallback() {

                            }
                        })
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (title.equals(resources.getString(R.string.add_to_google_calendar), ignoreCase = true)) {
                try {
                    // ACTION_EDIT with the event item MIME type opens the calendar app's insert
                    // screen prefilled with these values, which the user can still edit before
                    // saving. The event is always marked as not all-day.
                    val calendarIntent = Intent(Intent.ACTION_EDIT)
                    calendarIntent.type = "vnd.android.cursor.item/event"
                    calendarIntent.putExtra(CalendarContract.Events.TITLE, eventStreamModel!!.getTitle())
                    calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventStreamModel!!.getStartTimeLong())
                    calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventStreamModel!!.getEndTimeLong())
                    calendarIntent.putExtra(CalendarContract.Events.ALL_DAY, false)
                    calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, eventStreamModel!!.getDesc())
                    startActivity(calendarIntent)
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (title.equals(resources.getString(R.string.download), ignoreCase = true)) {
                val apiParams = Bundle()
                apiParams.putString("scopeID", AppController.getInstance().currentScopeId)
                apiParams.putString("streamId", streamId)
                val urlObj = ConnectAPIHandler.getEventICSUrl(apiParams)
                // Before Tiramisu the download needs READ_EXTERNAL_STORAGE. On Tiramisu and later
                // it proceeds without a permission check.
                if (!PulseConstants.isTiramisuPlus()) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        DownloadManagerFile().downloadFile(streamId, urlObj, this, eventStreamModel!!.getTitle(), null, false, false, false)
                    } else {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            CommonUtilUI.showToast(resources.getString(R.string.read_permission_download))
                        }
                        // Request code 3 identifies this request in the permission result. This
                        // call does not start the download, so the user has to choose the action
                        // again once permission is granted.
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                    }
                } else {
                    DownloadManagerFile().downloadFile(streamId, urlObj, this, eventStreamModel!!.getTitle(), null, false, false, false)
                }
            } else if (title == resources.getString(R.string.add_task)) {
                startAddTaskIntent()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun showEventTypeList() {
        val layoutInflater = this@ConnectEventSingleViewActivity.layoutInflater
        val popupView = layoutInflater.inflate(R.layout.feed_more_option_listview, null, false)
        val popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
        val mainLayout = popupView.findViewById<View>(R.id.main_layout) as RelativeLayout
        val optionsListView = popupView.findViewById<View>(R.id.options_list) as ListView
        optionsListView.setDivider(null)
        // The popup is shown only when there are custom event types. With an empty array nothing
        // appears, although the click listeners below are still attached.
        if (customEventTypesArray!!.length() > 0) {
            mainLayout.visibility = View.VISIBLE
            optionsListView.setAdapter(EventTypeListAdapter())
            val editFieldLocation = IntArray(2)
            parentView!!.getLocationInWindow(editFieldLocation)
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
            val fadeInAnimation: Animation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
            // Sets the fade-in to 200 ms, whatever the duration in the animation resource.
            fadeInAnimation.setDuration(200)
            mainLayout.setAnimation(fadeInAnimation)
        }
        mainLayout.setOnClickListener {
            try {
                popupWindow.dismiss()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
        val activity = this
        optionsListView.setOnItemClickListener { parent , view, position, id ->
            try {
                popupWindow.dismiss()
                var position: Int = position
                // When the clicked row carries an Int tag, that tag is used as the index into
                // customEventTypesArray instead of the list position. The adapter's row order and
                // the array order can then differ.
                if (view != null && view.getTag() != null) position = view.getTag() as Int
                val intent = Intent(activity, ConnectEventSingleViewActivity::class.java)
                intent.putExtra("createMode", false)
                // The chosen type is written into the shared eventStreamModel before it is put in
                // the intent, so this activity's model also carries the new type.
                eventStreamModel!!.setEventTypeObject(customEventTypesArray!!.getJSONObject(position))
                intent.putExtra("eventStreamModel", eventStreamModel)
                intent.putExtra("eventType", customEventTypesArray!!.getJSONObject(position).toString())
                intent.putExtra("isChangeTypeEvent", true)
                intent.putExtra("selectedEventTypePos", position)
                // Request code 110 marks the result of the change-type screen, which is opened
                // with isChangeTypeEvent set and in view mode, not create mode.
                startActivityForResult(intent, 110)
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    private fun startAddTaskIntent() {
        try {
            // Without a non-empty stream URL no task screen opens, because the new task is linked
            // to the event through relatedUrl.
            if (eventStreamModel?.getStreamUrl() != null && eventStreamModel?.getStreamUrl()?.length != 0) {
                val taskIntent = Intent(this, ConnectSingleTaskActivity::class.java)
                taskIntent.putExtra("relatedUrl", eventStreamModel?.getStreamUrl())
                taskIntent.putExtra("postStreamId", eventStreamModel?.getStreamId())
                taskIntent.putExtra("createMode", true)
                startActivity(taskIntent)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun showRepeatEventFragment() {
        // This starts as an empty object, not null. The fragment therefore always receives a
        // RepetitionModel, built from an empty object when the event has no "repetitionMessage".
        var repetJobj: JSONObject? = JSONObject()
        CommonUtilUI.hideKeyboard(this)
        try {
            if (eventStreamModel != null && eventStreamModel!!.getRepetitionObject() != null && eventStreamModel!!.getRepetitionObject().has("repetitionMessage")) {
                repetJobj = eventStreamModel!!.getRepetitionObject()
            }
            val fragment = RepeatTaskFragment()
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // The fragment is created just above, so isAdded is false here and the add always
            // runs.
            if (!fragment.isAdded) {
                val bundle = Bundle()
                bundle.putString("type", "event")
                // The repetition JSON is round-tripped through Gson so the fragment gets a
                // Parcelable RepetitionModel rather than a raw JSON string.
                if (repetJobj != null) bundle.putParcelable("repetition", Gson().fromJson(repetJobj.toString(), RepetitionModel::class.java))
                fragment.arguments = bundle
                fragmentTransaction.add(R.id.content, fragment)
                fragmentTransaction.commit()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun groupAndMembersSelction(v: View?) {
        // Operator precedence matters here: && binds tighter than ||. The invitees view opens the
        // picker only when inviteType is "CUSTOM", while either assistants view always opens it.
        // Invitees with inviteType "GROUP" fall through to the group fragment below.
        if (v!!.getId() == inviteesAddText!!.getId() && inviteType == "CUSTOM" || v.getId() == assistantsViewText!!.getId() || v.getId() == assistantsAddText!!.getId()) {
            val intent = Intent(this@ConnectEventSingleViewActivity, UserPartitionActivity::class.java)
            // The Tag of the clicked view decides the list type. Any tag other than "invitees" is
            // treated as assistants.
            intent.putExtra("usersListType", if (v.getTag().toString() == "invitees") UserPartitionActivity.Type.EVENT_INVITEES.toString() else UserPartitionActivity.Type.EVENT_ASSISTANTS.toString())
            // createMode and editMode are always sent as opposites.
            if (createMode) {
                intent.putExtra("isCreateMode", true)
                intent.putExtra("isEditMode", false)
            } else {
                intent.putExtra("isCreateMode", false)
                intent.putExtra("isEditMode", true)
            }
            if (v.getTag().toString() == "invitees") {
                if (!StringUtils.isEmpty(inviteType)) {
                    // Group partition members are sent only for invitees when inviteType is
                    // "GROUP".
                    if (inviteType == "GROUP") intent.putExtra("partitionMembers", eventAppGroupsArray.toString())
                }
            }
            if (eventStreamModel != null) {
                if (eventStreamModel!!.streamId != null) intent.putExtra("streamId", eventStreamModel!!.streamId)
            }
            // The exclusion list is rebuilt on every call from shares, invited members and invited
            // groups, so earlier selections do not pile up. An id present in more than one source
            // appears more than once.
            outOfListIds = ArrayList<String>()
            if (shareMembers != null) outOfListIds!!.addAll(shareMembers!!)
            if (invitedMembers != null) outOfListIds!!.addAll(invitedMembers!!)
            if (invitedGroups != null) outOfListIds!!.addAll(invitedGroups!!)
            intent.putExtra("outOfListIds", outOfListIds)
            // Invitees get countObject and assistants get sharedCountObject. Other tags get no
            // count.
            if (v.getTag().toString() == "invitees") {
                if (countObject != null) intent.putExtra("countObject", countObject.toString())
            } else if (v.getTag().toString() == "assistants") {
                if (sharedCountObject != null) {
                    intent.putExtra("countObject", sharedCountObject.toString())
                }
            }
            // The result is delivered under request code inviteMembers, which is 4.
            startActivityForResult(intent, inviteMembers)
        } else if (inviteType == "GROUP") {
            val transaction: FragmentTransaction?
            val fragmentManager = supportFragmentManager
            transaction = fragmentManager.beginTransaction()
            val fragment: Fragment = GroupSelectionFragment()
            val bundle = Bundle()
            if (eventStreamModel != null && !StringUtils.isEmpty(eventStreamModel!!.getPartitionId())) {
                // The company-wide partition is not passed as a preselected group, so the fragment
                // opens with no group selected in that case.
                if (eventStreamModel!!.getPartitionId() != CommonUtils.getCompanyPartitionId()) {
                    bundle.putString("selectedGroupId", eventStreamModel!!.getPartitionId())
                }
            }
            // The groups list is passed only when it has at least one entry.
            if (eventAppGroupsArray != null && eventAppGroupsArray!!.length() > 0) bundle.putString("groups", eventAppGroupsArray.toString())
            fragment.setArguments(bundle)
            transaction.add(R.id.content, fragment).commit()
        }
    }
    fun receiveMessageFromWMS(msg: String) {
        // Only JSON payloads are processed
        if (msg.startsWith("{")) {
            val jsonObject = JSONObject(msg)
            // A toast is shown only when status is "failure" and the payload carries both "reason"
            // and "ismobile". Any other JSON message is ignored.
            if (jsonObject.has("status") && jsonObject.optString("status") == "failure"){
                if(jsonObject.has("reason") && jsonObject.has("ismobile")){
                    // The toast is posted to the main looper so it can be shown even when this
                    // method runs on a non-UI thread.
                    Handler(Looper.getMainLooper()).post(Runnable {
                        CommonUtilUI.showToast(
                            jsonObject.optString(
                                "reason"
                            )
                        )
                    })
                }
            }
        }
    }

    /**
     * Wires a JavaScript bridge, an action callback and a toolbar menu into the description
     * editor. In create mode it uses eventDescEditView; otherwise it uses eventDescFrontEditView.
     * If the chosen view is null, the wiring block is skipped.
     */
    internal fun setDescEditor() {
        if (createMode && eventDescEditView != null || !createMode && eventDescFrontEditView != null) {
            // A fresh interface is built on every call. It is replaced by the one already attached
            // to the view, so repeated calls keep a single bridge per editor.
            editorJavascriptInterface = EditorJavascriptInterface()
            if (createMode) {
                if (eventDescEditView!!.editorJavascriptInterface == null) {
                    eventDescEditView!!.editorJavascriptInterface = editorJavascriptInterface
                } else {
                    editorJavascriptInterface = eventDescEditView!!.editorJavascriptInterface
                }
                eventDescEditView!!.editorJavascriptInterface = editorJavascriptInterface
            } else {
                if (eventDescFrontEditView!!.editorJavascriptInterface == null) {
                    eventDescFrontEditView!!.editorJavascriptInterface = editorJavascriptInterface
                } else {
                    editorJavascriptInterface = eventDescFrontEditView!!.editorJavascriptInterface
                }
                eventDescFrontEditView!!.editorJavascriptInterface = editorJavascriptInterface
            }
            // The shared bridge is switched into editor mode whether it was newly created or
            // reused.
            editorJavascriptInterface!!.setEditor(true)
            editorActionCallBack = object : EditorActionCallBack {
                override fun showAddLinkPopup() {

                }

                override fun changeLinkPopup(url: String) {

                }

                override fun getLinkCallback(url: String) {

                }

                override fun openKeyboard() {

                }

                override fun invokeDraft() {

                }

                override fun showMustRead() {

                }

                override fun mustRead() {

                }

                override fun isEditorEmpty(isEmpty: Boolean) {

                }

                override fun saveDraft(content: String?, title: String?) {
                    TODO("Not yet implemented")
                }

                override fun appFocused() {

                }

                override fun onAudioRecordValueReceived(
                    isAttachment: Boolean,
                    path: String?
                ) {

                }

                override fun scroll(posY: Int) {

                }

                override fun hideTitle() {

                }

                override fun loaded() {

                }

                override fun getTitle(title: String) {
                }

                override fun sendTitle() {

                }

                // Receives the editor's HTML and updates the model. It converts the HTML into a
                // JSON token array and renders that array into the matching read-only TextView.
                override fun addStream(content: String, title: String) {
                    try {
                        var descHtml: String? = content
                        // This block runs only when a model exists and the content differs from
                        // the stored rawDescHTML. Otherwise the stored HTML is left unchanged.
                        if (eventStreamModel != null && !(eventStreamModel!!.rawDescHTML != null && eventStreamModel!!.rawDescHTML == content)) {
                            // Strip the width/height and file name attributes before comparing with the stored description
                            var strippedDescHtml: String = content
                            val matcher4 = PulseConstants.NATIVE_APP_LINK.matcher(content)
                            while (matcher4.find()) {
                                var fullString = matcher4.group()
                                if (matcher4.group().startsWith("<img")) {
                                    if (matcher4.group().contains("width=")) {
                                        // This assumes width precedes height in the tag.
                                        // Everything from " width='" through the closing quote of
                                        // the height value is cut out. For example, "<img src='a'
                                        // width='10' height='20'>" becomes "<img src='a'>". The +8
                                        // skips "height='", which is eight characters.
                                        val wStart = matcher4.group().indexOf(" width='")
                                        val wEnd =
                                            matcher4.group().indexOf("'", matcher4.group().indexOf("height='") + 8) + 1
                                        val widthString = fullString.substring(wStart, wEnd)
                                        fullString = fullString.replace(widthString, "")
                                        strippedDescHtml =
                                            strippedDescHtml.replace(matcher4.group(), fullString)
                                    }
                                }

                                if (matcher4.group().startsWith("<fileEmbed")) {
                                    if (matcher4.group().contains(" fileName=")) {
                                        // The same cut is applied to file embeds. It runs from "
                                        // fileName='" through the closing quote of the contentType
                                        // value. The +13 is the length of "contentType='".
                                        var fNameStart = matcher4.group().indexOf(" fileName='")
                                        var fNameEnd =
                                            matcher4.group().indexOf("'", matcher4.group().indexOf("contentType='") + 13) + 1
                                        var fileNameString = fullString.substring(fNameStart, fNameEnd)
                                        fullString = fullString.replace(fileNameString, "")
                                        strippedDescHtml =
                                            strippedDescHtml.replace(matcher4.group(), fullString)
                                    }
                                }
                            }

                            // A server update is triggered only outside create mode, and only when
                            // the stripped HTML differs from the stored version. It is also
                            // triggered when nothing was stored before and the new content is
                            // non-empty. Because size and name attributes are stripped first,
                            // changes to them alone do not cause an update.
                            val descChanged = (!createMode && eventStreamModel?.rawDescHTML != null && eventStreamModel?.rawDescHTML != strippedDescHtml)
                                || (eventStreamModel?.rawDescHTML == null && content.isNotEmpty())
                            // The stripped form is stored so the next comparison matches on the
                            // same normalised text, and before updateEvent, which sends it from
                            // another thread.
                            eventStreamModel?.rawDescHTML = strippedDescHtml
                            if (descChanged) {
                                updateId = eventDescFrontEditView!!.id
                                updateEvent()
                            }
                        }
                        // A second pass over the unmodified content builds the token array. Plain
                        // text between matches becomes {"text": ...} entries, and each match
                        // becomes one object.
                        val matcher = PulseConstants.NATIVE_APP_LINK.matcher(content)

                        var pos = 0
                        val descArray = JSONArray()
                        var listItem = false
                        var orderedList = false
                        // Each match is handled inside its own try. A bad token, such as a
                        // non-numeric width, is logged and skipped, and the rest of the
                        // description is still parsed.
                        while (matcher.find()) {
                            try {
                                val dataObj = JSONObject()
                                // Text data from Existing Stream
                                val textdata = content.substring(pos, matcher.start())
                                if (textdata.isNotEmpty()) {
                                    val textObject = JSONObject()
                                    textObject.put("text", textdata)
                                    descArray.put(textObject)
                                }
                                // pos always points just past the last match, so the next text
                                // slice starts there.
                                pos = matcher.end()
                                val srcUrl: String? = matcher.group(9)
                                val srcText: String? = matcher.group(11)
                                val tag: String? = matcher.group(20)
                                var fileId: String? = matcher.group(25)
                                var fileEmbedId: String? = matcher.group(34)
                                val dataString = matcher.group()
                                var width = 0
                                var height = 0
                                var isNewFileUpload = false
                                var fileEmbedTite = ""
                                var fileSize = ""
                                var fileEmbedExtension = ""
                                var contentType = ""
                                // When the pattern yields no fileId for an image, the id, width
                                // and height are read straight from the quoted attributes. The
                                // offsets are the lengths of "fileId='" (8), "width='" (7) and
                                // "height='" (8).
                                if (dataString.startsWith("<img") && StringUtils.isEmpty(fileId) && dataString.contains("fileId=")) {
                                    fileId = matcher.group()
                                        .substring(matcher.group().indexOf("fileId='") + 8, matcher.group().indexOf("'", matcher.group().indexOf("fileId='") + 8))
                                    width = matcher.group()
                                        .substring(matcher.group().indexOf("width='") + 7, matcher.group().indexOf("'", matcher.group().indexOf("width='") + 7)).toInt()
                                    height = matcher.group()
                                        .substring(matcher.group().indexOf("height='") + 8, matcher.group().indexOf("'", matcher.group().indexOf("height='") + 8)).toInt()
                                    // An image counts as a new upload unless its src starts with
                                    // the viewFile.do path.
                                    isNewFileUpload = !matcher.group()
                                        .startsWith("<img src='/connect/viewFile.do?")
                                } else if (dataString.startsWith("<fileEmbed") && dataString.contains("fileId=")) {
                                    // File-embed attributes are read the same way. The offsets are
                                    // the attribute name lengths: 8, 10, 10, 11 and 13.
                                    fileEmbedId = matcher.group()
                                        .substring(matcher.group().indexOf("fileId='") + 8, matcher.group().indexOf("'", matcher.group().indexOf("fileId='") + 8))
                                    fileEmbedTite = matcher.group()
                                        .substring(matcher.group().indexOf("fileName='") + 10, matcher.group().indexOf("'", matcher.group().indexOf("fileName='") + 10))
                                    fileSize = matcher.group()
                                        .substring(matcher.group().indexOf("fileSize='") + 10, matcher.group().indexOf("'", matcher.group().indexOf("fileSize='") + 10))
                                    fileEmbedExtension = matcher.group()
                                        .substring(matcher.group().indexOf("extension='") + 11, matcher.group().indexOf("'", matcher.group().indexOf("extension='") + 11))
                                    contentType = matcher.group()
                                        .substring(matcher.group().indexOf("contentType='") + 13, matcher.group().indexOf("'", matcher.group().indexOf("contentType='") + 13))
                                }

                                // The order of precedence is link, then image, then file embed,
                                // then formatting tag. Only the first non-empty match fills
                                // dataObj.
                                if (!CommonUtils.isEmpty(srcUrl)) {
                                    // A single trailing quote left on the captured URL is removed.
                                    val linkUrl: String =
                                        srcUrl!!.replaceFirst(
                                            "'$".toRegex(),
                                            ""
                                        )
                                    dataObj.put("linkUrl", linkUrl)
                                    if (srcText != null && srcText !== linkUrl) {
                                        dataObj.put("linkText", srcText)
                                    }
                                } else if (!CommonUtils.isEmpty(fileId)) {
                                    dataObj.put("fileId", fileId)
                                    dataObj.put("width", width)
                                    dataObj.put("height", height)
                                    dataObj.put("name", "image.jpg")
                                    dataObj.put("type", "image")
                                    dataObj.put("isEditor", true)
                                    dataObj.put("isNewFile", isNewFileUpload)
                                } else if (!CommonUtils.isEmpty(fileEmbedId)) {
                                    dataObj.put("vfileId", fileEmbedId)
                                    dataObj.put("id", fileEmbedId)
                                    dataObj.put("title", fileEmbedTite)
                                    dataObj.put("fileSize", fileSize)
                                    dataObj.put("contentType", contentType)
                                    dataObj.put("isEditor", true)
                                    dataObj.put("extension", fileEmbedExtension)
                                    dataObj.put("type", "fileEmbed")
                                    dataObj.put("isNewFile", isNewFileUpload)
                                } else if (tag != null) {
                                    // Each formatting tag maps to a start or end marker under a
                                    // short key. List tags only set the ul/ol state and add no
                                    // entry of their own.
                                    when (tag) {
                                        "strike" -> dataObj.put("s", "start")
                                        "/strike" -> dataObj.put("s", "end")
                                        "i" -> dataObj.put("i", "start")
                                        "/i" -> dataObj.put("i", "end")
                                        "b" -> dataObj.put("b", "start")
                                        "/b" -> dataObj.put("b", "end")
                                        "u" -> dataObj.put("u", "start")
                                        "/u" -> dataObj.put("u", "end")
                                        "code" -> dataObj.put("c", "start")
                                        "/code" -> dataObj.put("c", "end")
                                        "blockquote" -> dataObj.put("bq", "start")
                                        "/blockquote" -> dataObj.put("bq", "end")
                                        "pre class='zc-editorCode'" -> {
                                            dataObj.put("snippet", "true")
                                            orderedList = true
                                        }
                                        "/pre" -> {
                                            dataObj.put("snippet", "end")
                                            orderedList = false
                                        }
                                        "ul" -> listItem = true
                                        "/ul" -> listItem = false
                                        "ol" -> orderedList = true
                                        "/ol" -> orderedList = false
                                        "li" -> {
                                            // If both flags are set, ul takes precedence. Nested
                                            // ol inside ul is therefore rendered as ul items.
                                            if (listItem) {
                                                dataObj.put("ul", "start")
                                            } else if (orderedList) {
                                                dataObj.put("ol", "start")
                                            }
                                        }
                                        "/li" -> {
                                            if (listItem) {
                                                dataObj.put("ul", "end")
                                            } else if (orderedList) {
                                                dataObj.put("ol", "end")
                                            }
                                        }
                                        "label class='cm-s-default'" -> {
                                            if (listItem) {
                                                dataObj.put("ul", "start")
                                            } else if (orderedList) {
                                                dataObj.put("ol", "start")
                                            }
                                        }
                                        "/label" -> {
                                            if (listItem) {
                                                dataObj.put("ul", "end")
                                            } else if (orderedList) {
                                                dataObj.put("ol", "end")
                                            }
                                        }
                                    }
                                }
                                // Tags that match no branch still add an empty object to the
                                // array.
                                descArray.put(dataObj)
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }

                        // Remaining text after the last match
                        var textData: String
                        // Adds any text after the last match, or the whole content when nothing
                        // matched.
                        if (pos >= 0) {
                            try {
                                textData = content.substring(pos)
                                if (textData.isNotEmpty()) {
                                    val textObject = JSONObject()
                                    textObject.put("text", textData)
                                    descArray.put(textObject)
                                }
                            } catch (e: JSONException) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        } else if (pos == 0) {
                            try {
                                if (content.isNotEmpty()) {
                                    val textObject = JSONObject()
                                    textObject.put("text", content)
                                    descArray.put(textObject)
                                }
                            } catch (e: JSONException) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                        // All view changes happen on the UI thread, because editor callbacks can
                        // arrive from the WebView bridge thread.
                        runOnUiThread {

                        val descLabel = if (createMode) { descLabel!! } else  descFrontLabel!!
                        val eventDescTextView = if (createMode) { eventDescTextView } else { eventDescFrontTextView }
                            if (!StringUtils.isEmpty(content)) {
                                // Change icon to edit
                                if (eventStreamModel != null) {
                                    // The edit icon is shown in create mode, or when the model
                                    // allows editing the stream. With no model or empty content,
                                    // the icon is cleared.
                                    if (!createMode && eventStreamModel?.isCanEditStream != true) {
                                        descLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                                    } else {
                                        descLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_tasknotes_edit, 0)
                                    }
                                } else {
                                    descLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                                }
                            } else {
                                descLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                            }
                            eventDescTextView!!.movementMethod =
                                LinkMovementMethod.getInstance()
                            // An empty token array clears the text rather than passing nothing to
                            // the builder.
                            if (descArray.length() > 0) {
                                val contentBuilder = ConnectContentBuilder()
                                val spanned = contentBuilder.updateContent(
                                    descArray,
                                    eventDescTextView,
                                    0,
                                    false,
                                    this@ConnectEventSingleViewActivity,
                                    this@ConnectEventSingleViewActivity,
                                    "",
                                    null
                                )
                                eventDescTextView.setText(
                                    spanned,
                                    TextView.BufferType.SPANNABLE
                                )
                            } else {
                                eventDescTextView.text = ""
                            }
                        }

                        // The method stops here when there is no model, or when the stored HTML
                        // already differs from this content. It also stops when the array object
                        // is the same one already held by the model.
                        if (eventStreamModel == null || (eventStreamModel?.rawDescHTML != null && eventStreamModel?.rawDescHTML != content) ||
                           (eventStreamModel?.descArray != null && eventStreamModel?.descArray === descArray )
                        ) {
                            return
                        }
                        eventStreamModel?.descArray = descArray
                        // This repeats the attribute stripping above, this time on descHtml, so
                        // the model keeps the normalised HTML alongside the new array.
                        var matcher6 = PulseConstants.NATIVE_APP_LINK.matcher(content)
                        while (matcher6.find()) {
                            var fullString = matcher6.group()
                            if (matcher6.group().startsWith("<img")) {
                                if (matcher6.group().contains("width=")) {
                                    val wStart = matcher6.group().indexOf(" width='")
                                    val wEnd =
                                        matcher6.group().indexOf("'", matcher6.group().indexOf("height='") + 8) + 1
                                    val widthString = fullString.substring(wStart, wEnd)
                                    fullString = fullString.replace(widthString, "")
                                    descHtml = descHtml?.replace(matcher6.group(), fullString)
                                }
                            }

                            if (matcher6.group().startsWith("<fileEmbed")) {
                                if (matcher6.group().contains(" fileName=")) {
                                    var fNameStart = matcher6.group().indexOf(" fileName='")
                                    var fNameEnd =
                                        matcher6.group().indexOf("'", matcher6.group().indexOf("contentType='") + 13) + 1
                                    var fileNameString = fullString.substring(fNameStart, fNameEnd)
                                    fullString = fullString.replace(fileNameString, "")
                                    descHtml = descHtml?.replace(matcher6.group(), fullString)
                                }
                            }
                        }
                        eventStreamModel?.rawDescHTML = descHtml
                        val textView = if (createMode) {
                            eventDescTextView
                        } else {
                            eventDescFrontTextView
                        }
                        // Renders the array a second time with -1 offsets on the UI thread,
                        // overwriting the text set earlier.
                        runOnUiThread {
                            textView!!.text = ConnectContentBuilder()
                                .updateContent(
                                    descArray,
                                    textView,
                                    -1,
                                    -1,
                                    false,
                                    this@ConnectEventSingleViewActivity,
                                    this@ConnectEventSingleViewActivity,
                                    "",
                                    null
                                )
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                override fun trigger(value: String) {

                }
            }
            // Any callback or menu already attached to the view is kept, and the local fields are
            // pointed at it. A view therefore never ends up with two competing handlers.
            if (createMode) {
                if (eventDescEditView!!.editorActionCallBack == null) {
                    eventDescEditView!!.editorActionCallBack = editorActionCallBack
                } else {
                    editorActionCallBack = eventDescEditView!!.editorActionCallBack
                }

                if (eventDescEditView!!.editorMenu == null) {
                    eventDescEditView!!.editorMenu = richEditorMenu
                } else {
                    richEditorMenu = eventDescEditView!!.editorMenu
                }
            } else {
                if (eventDescFrontEditView!!.editorActionCallBack == null) {
                    eventDescFrontEditView!!.editorActionCallBack = editorActionCallBack
                } else {
                    editorActionCallBack = eventDescFrontEditView!!.editorActionCallBack
                }

                if (eventDescFrontEditView!!.editorMenu == null) {
                    eventDescFrontEditView!!.editorMenu = richEditorMenu
                } else {
                    richEditorMenu = eventDescFrontEditView!!.editorMenu
                }
            }

            // Hides the toolbar actions that event descriptions do not offer.
            if (richEditorMenu != null) {
                richEditorMenu!!.findViewById<View>(R.id.highlight_img).visibility = View.GONE
                richEditorMenu!!.findViewById<View>(R.id.quote_img).visibility = View.GONE
                richEditorMenu!!.findViewById<View>(R.id.attachment_embed_img).visibility = View.GONE
                richEditorMenu!!.findViewById<View>(R.id.code_embed_img).visibility = View.GONE
                richEditorMenu!!.findViewById<View>(R.id.undo_img).visibility = View.GONE
                richEditorMenu!!.findViewById<View>(R.id.redo_img).visibility = View.GONE
            }

        }

        // The editor page is loaded only once per bridge. The hint colour takes the code returned
        // for feed_time, drops its first three characters, and prefixes "#". The content tag
        // passed in is "EVENT_NOTES".
        if (editorJavascriptInterface != null && !editorJavascriptInterface!!.isInitialized) {
            editorJavascriptInterface!!.loadEditor(
                false, this, "",
                eventDescEditView!!.context.getString(R.string.event_desc_hint)
                , "#"
                        + CommonUtils.getHtmlColorCodeFromColor(this, R.color.feed_time)
                    .substring(3)
                , null, (if (createMode) {
                    eventDescEditView
                } else {
                    eventDescFrontEditView
                }
                        ), false, false, true, true, "", "EVENT_NOTES", richEditorMenu, editorActionCallBack
            )
        }

        // The content can only be pushed after the page has finished loading. The model's array is
        // copied through its string form, so edits in the editor do not change the stored array.
        // An empty array is loaded when there is nothing stored or the copy fails.
        editorJavascriptInterface!!.setOnPageFinishCallback {
            // Loads the stored description once the editor page has finished loading
            var descArray = JSONArray()
            if (eventStreamModel != null && eventStreamModel!!.descArray != null && eventStreamModel!!.descArray!!.length() > 0) {
                try {
                    descArray = JSONArray(
                        eventStreamModel!!.descArray.toString()
                    )
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
            editorJavascriptInterface!!.loadContent(descArray)
        }

        //Passing initial content directly
        setValuesToDescEditor()
    }
    private val onCommentFragmentInteractionListener: OnCommentFragmentInteractionListener = object : OnCommentFragmentInteractionListener {
        override fun onScrollVertical(scrollY: Float, listType: CommentListType) {
            scrollView?.scrollTo(0, scrollY.toInt())
        }

        override fun onScrollBy(y: Float) {
            scrollView?.scrollBy(0, y.toInt())
        }

        override fun scrollRemaining(y: Float, listType: CommentListType) {
            val scrollY = scrollView?.scrollY
            if (scrollY != null) {
                // Scrolls by the gap between the current scroll position and the target, where y
                // is relative to the comment frame, so the target is converted to scroll-content
                // coordinates by adding the frame's y.
                scrollView?.scrollBy(0, (y + (commentFrameLayout?.y ?: 0f) - scrollY).toInt())
            }
        }

        override fun onListLayoutCompleted() {
        }

        override fun onCommentItemPositionVisible(position: Int) {
        }


        override fun onCommentAddedOrDeleted(commentsModel: CommentsModel?, listType: CommentListType, totalCount: Int) {
        }


        override fun onListScroll(y: Float, listType: CommentListType) {
            // List offsets are relative to the comment frame; adding the frame's y turns them into
            // an absolute scroll position.
            onScrollVertical((commentFrameLayout?.y ?: 0f) + y, listType)
        }

        override fun onScrollEnabled(enable: Boolean) {
            scrollView?.setScrollingEnabled(enable)
        }

        override fun onCommentItemUpdated(commentsModel: CommentsModel?) {
        }
    }

    internal fun likeReactionView(v: View, likeType: Int) {
        try {

            // Needs both a non-empty stream id and a network connection; otherwise nothing is sent
            // and no message is shown.
            if (eventStreamModel?.streamId.isNullOrEmpty().not() && NetworkUtil.isInternetavailable(applicationContext)) {
                val streamId = eventStreamModel?.streamId

                val bundle = Bundle()
                bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                bundle.putString("streamId", streamId)
                // -1 means no specific reaction, so the parameter is left out of the URL.
                if (likeType != -1) {
                    bundle.putInt("likeType", likeType)
                }

                updateLikes("likeStream", ConnectAPIHandler.getLikeStreamUrl(bundle), v)
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    fun updateLikes(tag: String?, url: String?, v: View) {
        try {

            var requestToken = JsonRequest()

            if (NetworkUtil.isInternetavailable(applicationContext)) {
                // The callback is kept in a field and receives the view and tag, so the response
                // can restore the view and tell like from unlike.
                restRequestCallback = LikeRestCallback(v, tag.orEmpty(), this);
                requestToken.requestPost(this, tag, url, restRequestCallback!!)
            } else {
                // Re-enables the view that the caller disabled, since no callback will run without
                // a network.
                v.isEnabled = true
                CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
            }
        } catch (e : Exception) {
            // Any failure while starting the request also re-enables the view so the button is not
            // left stuck.
            v.isEnabled = true
        }
    }

    fun likeReactionResultUpdate(likeStreamObj: JSONObject, isLikeStream: Boolean) {
        try {

            // A missing "reactionType" clears the stored type to an empty string rather than
            // keeping the previous one.
            if (likeStreamObj.has("reactionType")) {
                val likeType = likeStreamObj.getString("reactionType")
                eventStreamModel?.likeType = likeType
            } else {
                eventStreamModel?.likeType = ""
            }

            // The count prefers an explicit "likeCount", then the length of a "likes" array, and
            // is otherwise reset to 0.
            if (likeStreamObj.has("likeCount")) {
                eventStreamModel!!.likeCount = likeStreamObj.getInt("likeCount")
            } else if (likeStreamObj.has("likes")) {
                val likes = likeStreamObj.getJSONArray("likes")
                eventStreamModel!!.likeCount = likes.length()
            } else {
                eventStreamModel!!.likeCount = 0
            }

            // Falls back to a new array when the model holds none, so the user entry always has
            // somewhere to go.
            val likesArrayFinal = eventStreamModel?.likesArray ?: JSONArray()

            // A like appends the current user to the local likes list without checking for an
            // existing entry, so a repeated like adds a duplicate.
            if (isLikeStream) {
                val likesObj = JSONObject()
                likesObj.put("name", CommonUtils.getUserName())
                likesObj.put("zuid", CommonUtils.getUserId())
                likesArrayFinal.put(likesObj)
            } else {
                // Walk backwards so removing an entry does not shift the ones still to be checked
                for (k in likesArrayFinal.length() - 1 downTo 0) {
                    // An entry matches on "zuid" and falls back to "id" when "zuid" is absent;
                    // entries with neither are skipped, and nothing is removed while the current
                    // user id is null.
                    if (CommonUtils.getUserId() != null && !StringUtils.isEmpty(likesArrayFinal.getJSONObject(k).optString("zuid", likesArrayFinal.getJSONObject(k).optString("id","")))) {
                        val currentUserId = likesArrayFinal.getJSONObject(k).optString("zuid", likesArrayFinal.getJSONObject(k).optString("id",""))
                        // The stored user id is trimmed of leading and trailing control characters
                        // and spaces before comparing, so padding on it does not stop the match.
                        if (currentUserId == CommonUtils.getUserId().trim { it <= ' ' }) {
                            likesArrayFinal.remove(k)
                        }
                    }
                }
            }

            eventStreamModel?.likesArray = likesArrayFinal

            // Only runs when the server sent "reactions" and the updated count is positive; a zero
            // count falls to the else branch and clears the reaction views even if the array is
            // present.
            if (likeStreamObj.has("reactions") && (eventStreamModel!!.likeCount)!! > 0) {
                val reactionsArray = JSONArray(likeStreamObj.getString("reactions"))
                if (reactionsArray.length() > 0) {
                    if (AppController.canShowReactions) {
                        likeReactionCountLayout!!.visibility = View.VISIBLE
                        ReactionViewMenu.addViewToLayLikeReaction(reactionsArray, likeReactionLayout, applicationContext)
                    } else {
                        likeReactionCountLayout!!.visibility = View.GONE
                    }
                }
                if (eventStreamModel == null) {
                    setLikeValues()
                } else {
                    eventStreamModel?.reactionsArray = reactionsArray
                    setLikeValues()
                }
            } else {
                eventStreamModel?.reactionsArray = null
                likeReactionLayout!!.removeAllViews()
                likeReactionLayout!!.invalidate()
                setLikeValues()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun likeStreamAction(v: View, likeType: Int) {
        try {
            if (eventStreamModel?.streamId.isNullOrEmpty().not()) {
                // The view is disabled only for a plain like (type -1); it is enabled again by the
                // request paths on failure.
                if (likeType == -1)
                    v.isEnabled = false
                if (NetworkUtil.isInternetavailable(applicationContext)) {

                    val streamId = eventStreamModel?.streamId


                    val url: String
                    val tag: String
                    // Flips the liked flag before the request is sent so a second tap takes the
                    // opposite path; the count is raised here only on like, not lowered on unlike.
                    if (eventStreamModel?.isAuthorLiked!!) {
                        val bundle = Bundle()
                        bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                        bundle.putString("streamId", streamId)
                        url = ConnectAPIHandler.getUnLikeStreamUrl(bundle)
                        tag = "unlikeStream"
                        eventStreamModel?.isAuthorLiked = false
                    } else {
                        eventStreamModel?.isAuthorLiked = true
                        eventStreamModel?.likeCount = (eventStreamModel?.likeCount)!! + 1
                        val bundle = Bundle()
                        bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                        bundle.putString("streamId", streamId)
                        if (likeType != -1) {
                            bundle.putInt("likeType", likeType)
                        }
                        url = ConnectAPIHandler.getLikeStreamUrl(bundle)
                        tag = "likeStream"
                    }

                    updateLikes(tag, url, v)
                } else {
                    Toast.makeText(applicationContext, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show()
                    v.isEnabled = true
                }
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun openFragment(v: View) {
        // The bottom sheet and keyboard are put away first so they do not cover the invitees
        // screen added on top.
        collapseBottomSheet()
        CommonUtilUI.hideKeyboard(this)
        val invitees = InviteesTypeFragment()
        val bundle = Bundle()
        bundle.putString("type", inviteType)
        try {
            // Invitees can be added unless the event type carries a "fieldPermission" whose
            // "canAddInvitees" is false or absent; every other case, including a parse error
            // before the type is set, opens the normal "EVENT" mode.
            if (eventTypeObject != null) {
                if(eventTypeObject!!.has("fieldPermission")) {
                    val fieldPermission = eventTypeObject!!.getJSONObject("fieldPermission")
                    val canAddInvitees =
                        fieldPermission.optBoolean("canAddInvitees", false)
                    if (!canAddInvitees) {
                        bundle.putString("appType", "EVENT_NO_INVITEE")
                    } else {
                        bundle.putString("appType", "EVENT")
                    }
                } else {
                    bundle.putString("appType", "EVENT")
                }
            } else {
                bundle.putString("appType", "EVENT")
            }
        } catch (e : Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        // Arguments are attached after the try block, so the fragment still opens with at least
        // the invite type if reading the permissions fails.
        invitees.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.content, invitees).commit()
    }
    private var commentFragment : CommentFragment? = null
    private lateinit var commentFrameLayout: FrameLayout
    private lateinit var commentBtn: ImageView
    fun setEditableBehaviours() {
        setBottomPadding()

        eventLocEditView!!.isEnabled = true

        // In create mode, or before a model is set, nothing below runs, so the controls keep
        // whatever state the layout gave them, apart from padding and the enabled location field.
        if(!createMode && eventStreamModel != null) {

            // This throws if the model's edit permission is null. Editors get every field editable
            // and every picker clickable.
            if (eventStreamModel!!.isCanEditStream!!) {
                eventTitleEditView!!.isEnabled = true
                eventDescEditView!!.isEnabled = true
                eventDescFrontEditView!!.isEnabled = true
                startDateText!!.isClickable = true
                // For editors, the location is typed into, so clicks are turned off in favour of
                // focus.
                eventLocEditView!!.isClickable = false
                eventLocEditView!!.isFocusable = true
                eventLocEditView!!.isFocusableInTouchMode = true
                endDateText!!.isClickable = true
                repetitionLabel!!.isClickable = true
                neverRepeatTextView!!.isClickable = true
                reminderLabel!!.isClickable = true
                neverRemindTextView!!.isClickable = true
                // The rich-text editors get a 100 dp minimum height, converted from 100 by
                // Utils.int2dp, so an empty description still has room to tap into.
                eventDescFrontEditView!!.minimumHeight = Utils.int2dp(this, 100)
                eventDescEditView!!.minimumHeight = Utils.int2dp(this, 100)
            } else {
                if (createMode) {
                    eventTitleEditView!!.isEnabled = true
                    eventLocEditView!!.isFocusable = true
                    eventLocEditView!!.isFocusableInTouchMode = true
                    eventLocEditView!!.isClickable = false
                    eventDescEditView!!.isEnabled = true
                    eventDescFrontEditView!!.isEnabled = true
                    eventDescFrontEditView!!.minimumHeight = Utils.int2dp(this, 100)
                    eventDescEditView!!.minimumHeight = Utils.int2dp(this, 100)
                } else {
                    // In read-only mode, text fields are disabled but the location stays clickable
                    // rather than focusable, so it can still be tapped without being edited.
                    eventTitleEditView!!.isEnabled = false
                    eventLocEditView!!.isFocusable = false
                    eventLocEditView!!.isFocusableInTouchMode = false
                    eventLocEditView!!.isClickable = true
                    eventDescEditView!!.isEnabled = false
                    eventDescFrontEditView!!.isEnabled = false
                }
                startDateText!!.isClickable = false
                // Clearing the compound drawables removes the pickers' indicator icons, so
                // non-clickable fields don't look tappable.
                startDateText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                endDateText!!.isClickable = false
                endDateText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                repetitionLabel!!.isClickable = false
                neverRepeatTextView!!.isClickable = false
                repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                reminderLabel!!.isClickable = false
                neverRemindTextView!!.isClickable = false
                reminderLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }

            // This throws if the comment permission is null. The comment button's visibility
            // follows only this flag, whatever the edit permission is.
            if(eventStreamModel!!.isCanComment!!) {
                commentBtn!!.visibility = View.VISIBLE
            }else{
                commentBtn!!.visibility = View.GONE
            }
        }
    }

    private fun controlViewVisibility() {
        if(createMode) {
            // The invitee picker appears only when the intent lacks either partition extra. When
            // both are present, the invitee section is hidden.
            if(intent == null || !intent.hasExtra("partitionstreamId") || !intent.hasExtra("partitionstream")) {
                inviteesLabel!!.visibility = View.VISIBLE
                inviteesBgView!!.visibility = View.VISIBLE
                inviteesClickText!!.visibility = View.VISIBLE
                // The invitee type text is hidden in both branches.
                inviteesTypeText!!.visibility = View.GONE
                inviteeTypeIcon!!.visibility = View.VISIBLE
            }else {
                inviteesLabel!!.visibility = View.GONE
                inviteesBgView!!.visibility = View.GONE
                inviteesClickText!!.visibility = View.GONE
                inviteesTypeText!!.visibility = View.GONE
                inviteeTypeIcon!!.visibility = View.GONE
            }
        }
        else {
            // Outside create mode, the loading layout is shown, since event details still have to
            // be fetched.
            eventLoadingLayout!!.visibility = View.VISIBLE
        }
        // This runs in both modes, after the visibilities above are set.
        viewCheckVisibility()
    }
    /**
     * Starts at 3 and can be changed at runtime because it is a var.
     */
    private var maxLines = 3
    private lateinit var toolbarTitle: CustomTextView
    private var toolbarSubtitle : CustomTextView? = null
    internal var eventStreamModel : EventStreamModel? = null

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

    // To view rsvp radio button.
    internal fun setRsvpView() {
        // A status of 0 or less leaves every RSVP button unchecked. Values 1, 2 and 3 select
        // going, not going and maybe. Any other positive value also selects nothing.
        if (eventStreamModel!!.status > 0) {
            if (eventStreamModel!!.status == 1) {
                rsvpGo!!.isChecked = true
            } else if (eventStreamModel!!.status == 2) {
                rsvpNotGo!!.isChecked = true
            } else if (eventStreamModel!!.status == 3) {
                rsvpMayGo!!.isChecked = true
            }
        }
    }

    /**
     * To set event Permission.
     */
    internal fun setFieldPermissions(
        eventStreamModel1: EventStreamModel?,
        eventTypeObject: JSONObject?,
    ): EventStreamModel {
        // A null model is replaced with a new EventStreamModel, so callers always get a non-null
        // result back.
        var eventStreamModel1: EventStreamModel? = eventStreamModel1
        if (eventStreamModel1 == null) {
            eventStreamModel1 = EventStreamModel()
        }
        // When the type object is null or has no "fieldPermission" entry, the model's flags are
        // left exactly as they were, not reset to false.
        if (eventTypeObject != null && eventTypeObject.has("fieldPermission")) {
            try {
                eventStreamModel1!!.eventTypeObject = eventTypeObject
                // Each permission that is missing from "fieldPermission" defaults to false.
                eventStreamModel1.isCanAddEndTime = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddEndTime", false)
                eventStreamModel1.isCanAddLocation = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddLocation", false)
                eventStreamModel1.isCanAddDesc = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddDesc", false)
                eventStreamModel1.isCanAddInvitees = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddInvitees", false)
                eventStreamModel1.isCanAddRsvp = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddRsvp", false)
                eventStreamModel1.isCanAddAssistant = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddAssistant", false)
                eventStreamModel1.isCanAddReminderField = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddReminder", false)
                eventStreamModel1.isCanAddRepetitionField = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddRepetition", false)
                eventStreamModel1.isCanAttachment = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAttachment", false)
            } catch (e: JSONException) {
                PrintStackTrack.printStackTrack(e)
            }
        }
        return eventStreamModel1
    }

    /**
     * To set invitees status.
     */
    private fun setInviteesStatus() {

        // A null model leaves all three counts as they were. A null or empty user array shows "0".
        if (eventStreamModel != null) {
            if (eventStreamModel!!.yesUsersArray != null && eventStreamModel!!.yesUsersArray.length() > 0) {
                goingCount!!.text = eventStreamModel!!.yesUsersArray.length().toString()
            } else {
                goingCount!!.text = "0"
            }

            if (eventStreamModel!!.noUsersArray != null && eventStreamModel!!.noUsersArray.length() > 0) {
                notGoingCount!!.text = eventStreamModel!!.noUsersArray.length().toString()
            } else {
                notGoingCount!!.text = "0"
            }

            if (eventStreamModel!!.maybeUsersArray != null && eventStreamModel!!.maybeUsersArray.length() > 0) {
                mayGoCount!!.text = eventStreamModel!!.maybeUsersArray.length().toString()
            } else {
                mayGoCount!!.text = "0"
            }
        }
    }

    /**
     * To set profile pic for attendees.
     */
    private fun setAttendeesLayout() {
        // eventStreamModel is dereferenced here before the null check inside, so this method needs
        // a non-null model.
        if (eventStreamModel!!.isCanRsvp) {
            attendeesViewBg!!.visibility = View.VISIBLE
            attendeesLabel!!.visibility = View.VISIBLE
            if (eventStreamModel != null && eventStreamModel!!.yesUsersArray != null && eventStreamModel!!.yesUsersArray.length() > 0) {
                attendeesText!!.visibility = View.GONE
                // The tag is set before profilePicLineUp runs, so that call sees the layout marked
                // as the attendees row.
                attendeesLayout!!.post {
                    attendeesLayout!!.tag = "attendees"
                    // Packs as many attendee pictures into one row as fit at 29dp each, e.g. a
                    // 290dp-wide layout holds 10. This runs inside post() because the width is 0
                    // until the layout has been measured.
                    numbersInLineUp = (attendeesLayout!!.width / Utils.int2dp(this@ConnectEventSingleViewActivity, 29))
                    profilePicLineUp(attendeesLayout!!,eventStreamModel!!.yesUsersArray)
                }
                // The layout is made visible at once, while the pictures fill in only after the
                // posted block runs.
                attendeesLayout!!.visibility = View.VISIBLE
            } else {
                attendeesLayout!!.visibility = View.GONE
                attendeesText!!.visibility = View.VISIBLE
            }

        } else {
            attendeesViewBg!!.visibility = View.GONE
            attendeesLabel!!.visibility = View.GONE
            attendeesLayout!!.visibility = View.GONE
            attendeesText!!.visibility = View.GONE
        }
    }

    /**
	 * To set footer for connect event view layout.
	 */
    private fun setBottomFooterView() {
        // The popup opens anchored to the tapped view.
        moreBtn!!.setOnClickListener { v: View ->
            showPopup(
                v
            )
        }
    }

    private val attachmentOpenListener = View.OnClickListener {
        if (attachmentLayout!!.visibility == View.VISIBLE) {
            attachmentLayout!!.visibility = View.GONE
        } else {
            attachmentLayout!!.visibility = View.VISIBLE
        }
        CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
        // The 200 ms delay gives the visibility change a layout pass before the adapter is
        // attached to the recycler view.
        Handler().postDelayed({ galleryRecAdapter!!.setMainRecyclerView(attachemntsContainer) }, 200)
    }
    private val likeLongClickListener = OnLongClickListener { likeActionText ->
        try {
            // Scrolling is turned off while the reaction popup is open, so a drag meant to pick a
            // reaction does not move the page.
            scrollView!!.setScrollingEnabled(false)
            reactionViewMenu!!.showPopup(likeActionText, true, null, applicationContext,
                object : CallBackLikeType {
                    override fun actionType(likeType: Int, holder: RecyclerView.ViewHolder?) { likeStreamAction(likeActionText, likeType) }
                    override fun scrollEnableRecyclerView(isEnable: Boolean) {}
                }
            )
            Handler().postDelayed({}, 1000)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

        true
    }
    private val assistantDetailPopupListener = OnClickListener { view ->
        if (popupTooltip == null) {
            popupTooltip = PopupTooltip.Builder(this@ConnectEventSingleViewActivity)
                    .ignoreOverlay(false)
                    .dismissOnOutsideTouch(false)
                    .dismissOnInsideTouch(false)
                    .overlayMatchParent(true)
                    .transparentOverlay(true)
                    .modal(true)
                    .anchorView(view)
                    .backgroundColor(R.color.tooltip_background)
                    .arrowColor(R.color.tooltip_background)
                    .setWidth(scrollViewChild!!.width)
                    .arrowDirection(3)
                    .gravity(Gravity.TOP)
                    .text(getString(R.string.event_assistants_desc))
                    .build()
        }
        popupTooltip!!.show()
    }
    private val likeClickListener = OnClickListener {
        // Two cases are handled here. When the author has already liked the event, the label is
        // set back to the stored reaction and the author's own like is taken off the count shown
        // beside it.
        if(eventStreamModel!!.isAuthorLiked!!){
            if(AppController.canShowReactions){
                likeActionText!!.setText(ReactionViewMenu().reactionTypeUsingPos(ReactionViewMenu.reactionTypeUsingName(if (eventStreamModel?.likeType.isNotNullorEmpty()) eventStreamModel?.likeType!! else getString(R.string.liked)),it.context))
            }else{
                likeActionText!!.setText(getString(R.string.liked))
            }

            if (eventStreamModel!!.likeCount!! > 1) {
                likeReactionCountLayout!!.visibility = View.VISIBLE
                // The count shown excludes the author, so a likeCount of 3 displays 2, and a
                // likeCount of 1 hides the count.
                likeCountText!!.setText((eventStreamModel!!.likeCount!! - 1).toString())
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }
            if (eventStreamModel?.reactionsArray != null && eventStreamModel?.reactionsArray!!.length() != 0) {
                // likeStreamAction is called here and then again after the branch would have been
                // reached, so this early return keeps it to a single call.
                likeStreamAction(it, -1)
                return@OnClickListener
            } else {

                val list = JSONArray()
                val reaction = JSONObject()
                try {
                    reaction.put("type", "LIKE")
                    list.put(reaction)
                    ReactionViewMenu.addViewToLayLikeReaction(list, likeReactionLayout, this@ConnectEventSingleViewActivity)
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        }else{
            // With no likes yet, the count starts at 1 and a single LIKE reaction is shown.
            if ((eventStreamModel?.likeCount ?: 0) > 0) {
                likeCountText!!.setText(eventStreamModel!!.likeCount.toString())
            } else {
                likeCountText!!.setText("1")
                val list = JSONArray()
                val reaction = JSONObject()
                try {
                    reaction.put("type", "LIKE")
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
                list.put(reaction)
                likeReactionCountLayout!!.visibility = View.VISIBLE
                likeReactionLayout!!.visibility = View.VISIBLE
                ReactionViewMenu.addViewToLayLikeReaction(list, likeReactionLayout, this@ConnectEventSingleViewActivity)
            }
            likeActionText!!.setText(ReactionViewMenu().reactionTypeUsingPos(ReactionViewMenu.reactionTypeUsingName("LIKE"),it.context))
            likeActionText!!.setTextColor(ReactionViewMenu.getColorCodeUsingType("LIKE", applicationContext))
        }

        // Type -1 asks likeStreamAction to toggle a plain like rather than apply a specific
        // reaction.
        likeStreamAction(it, -1)
    }
    private val viewersListener = OnClickListener {
        val uniqueList = Intent(this, UniqueViewedListActivity::class.java)
        uniqueList.putExtra("streamId", streamId)
        uniqueList.putExtra("action_type", "streamViewUniqueUsers")
        startActivity(uniqueList)
    }
    private val likedMembersListopenListener = View.OnClickListener {
        try {
            // When reactions are enabled, the full reaction list screen opens; otherwise the liked
            // members are loaded on this screen.
            if (CommonUtils.canShowReactions()) {
                val intent = Intent(getApplicationContext(),
                    ReactionLikedListActivity::class.java)
                intent.putExtra("streamId", eventStreamModel?.streamId)
                intent.putExtra("action_type", "streamLikedMembers")
                startActivity(intent)
            } else {
                loadLikedListMembers(eventStreamModel?.streamId, "streamLikedMembers")
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
    private val reminderListener: OnClickListener = View.OnClickListener {
        // Marks the shared date picker as opened for the reminder rather than the event times.
        isReminderClicked  = true
        showReminder(it!!)
    }

    fun loadLikedListMembers(streamId: String?, actionType: String) {
        try {
            val bundle = Bundle()
            // For invited members, attendees and assistants, the action type string itself is used
            // as the bundle key for the id. Every other action stores the id under "streamId". The
            // match ignores case.
            if (actionType.equals(getString(R.string.invited_members), true) || actionType.equals(getString(R.string.attendees), true) || actionType.equals(
                    getString(R.string.assistants), true)) {
                bundle.putString(actionType, streamId)
            } else {
                bundle.putString("streamId", streamId)
            }
            bundle.putString("action_type", actionType)
            val fragmentManager = supportFragmentManager
            // The transaction is on the back stack, so Back removes the member list before it
            // leaves the activity.
            val fragmentTransaction = fragmentManager.beginTransaction().addToBackStack("likedList")
            val likedMemberListFragment = LikedMemberListFragment()
            // The arguments are set after add() but before commit(), so the fragment has them by
            // the time the transaction runs.
            fragmentTransaction.add(R.id.content, likedMemberListFragment)
            likedMemberListFragment.arguments = bundle
            fragmentTransaction.commit()

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun goneFragmentContainer() {
        try {
            val fm = supportFragmentManager
            // Only a LikedMemberListFragment or a RepeatTaskFragment in R.id.content is removed.
            // Any other fragment there is left alone, and an empty container does nothing.
            if (fm.findFragmentById(R.id.content) is LikedMemberListFragment) {
                // The !! holds because the is check only passes for a non-null fragment.
                fm.beginTransaction().remove(fm.findFragmentById(R.id.content)!!).commit()
            } else if (fm.findFragmentById(R.id.content) is RepeatTaskFragment) {
                fm.beginTransaction().remove(fm.findFragmentById(R.id.content)!!).commit()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun loadProfileActivity(id: String?, name: String?) {
        try {
            // An id of "-1" opens no profile.
            if (id == "-1") {
                return
            }
            val intent = Intent(this, ProfileDetailActivity::class.java)
            intent.putExtra("user_id", id)
            intent.putExtra("selectedPartitionName", name)
            startActivity(intent)
            // The same zoom_in animation is used for both the enter and the exit transition.
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The group name is put under both "selectedPartitionName" and "partitionstream". The id goes
     * under "partitionstreamId".
     */
    private fun redirectingToSelectedGroup(groupPartitionId: String?, groupName: String?) {
        try {
            val intent = Intent(this, GroupDetailTabActivity::class.java)
            intent.putExtra("selectedPartitionName", groupName)
            intent.putExtra("activity_type", "group")
            intent.putExtra("isClickedFromStream", true)
            intent.putExtra("partitionstreamId", groupPartitionId)
            intent.putExtra("partitionstream", groupName)
            startActivity(intent)
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    internal fun bindDateTimePickerSetup() {
        // Only fills both calendars when every start and end day, month and year is positive;
        // otherwise both keep their earlier values. Hour and minute are not checked, so zero is
        // accepted for them.
        if (eventStreamModel != null && eventStreamModel!!.startDate > 0 && eventStreamModel!!.endDate > 0 && eventStreamModel!!.startMonth > 0 && eventStreamModel!!.endMonth > 0 && eventStreamModel!!.startYear > 0 && eventStreamModel!!.endYear > 0) {
            startTimeCal.set(Calendar.DAY_OF_MONTH, eventStreamModel!!.startDate)
            // The model's months run from 1, while Calendar.MONTH runs from 0, so a stored month
            // of 3 becomes index 2 (March).
            startTimeCal.set(Calendar.MONTH, eventStreamModel!!.startMonth - 1)
            startTimeCal.set(Calendar.YEAR, eventStreamModel!!.startYear)
            startTimeCal.set(Calendar.HOUR_OF_DAY, eventStreamModel!!.startHour)
            startTimeCal.set(Calendar.MINUTE, eventStreamModel!!.startMin)
            // endTimeCal is nullable but is dereferenced with !! here, so it must already be set
            // whenever the date check above passes.
            endTimeCal!!.set(Calendar.DAY_OF_MONTH, eventStreamModel!!.endDate)
            endTimeCal!!.set(Calendar.MONTH, eventStreamModel!!.endMonth - 1)
            endTimeCal!!.set(Calendar.YEAR, eventStreamModel!!.endYear)
            endTimeCal!!.set(Calendar.HOUR_OF_DAY, eventStreamModel!!.endHour)
            endTimeCal!!.set(Calendar.MINUTE, eventStreamModel!!.endMin)
        }
    }

    private fun setEditViewsBehaviour() {
        // Turning off horizontal scrolling and allowing unlimited lines lets a long title or
        // location wrap onto more lines instead of scrolling sideways on one line.
        eventTitleEditView.setHorizontallyScrolling(false)
        eventLocEditView.setHorizontallyScrolling(false)
        eventTitleEditView.setMaxLines(Integer.MAX_VALUE)
        eventLocEditView.setMaxLines(Integer.MAX_VALUE)
        // The keyboard action key is labelled with the done string and sends IME_ACTION_DONE. That
        // action reaches editorActionListener, which setListeners() attaches.
        eventTitleEditView.setImeActionLabel(getString(R.string.done), EditorInfo.IME_ACTION_DONE)
        eventLocEditView.setImeActionLabel(getString(R.string.done), EditorInfo.IME_ACTION_DONE)
    }

    /**
     * Every listener field used here is lateinit, so each one must be assigned before this runs,
     * or a missing one throws UninitializedPropertyAccessException. privateCommentImg is the only
     * view that may be null and is skipped if so.
     */
    private fun setListeners() {
        // tryEmit does not suspend. Whether a tap is dropped or kept depends on the buffer that
        // privateCommentListClick was created with.
        privateCommentImg?.setOnClickListener { privateCommentListClick.tryEmit(Unit) }
        createActionText.setOnClickListener(createOrUpdateListener)
        // The labels and the read-only description text views share one touch listener with the
        // description editors, so touching any of them goes to the same handler.
        descLabel.setOnTouchListener(notesEditTouchListener)
        descFrontLabel.setOnTouchListener(notesEditTouchListener)
        refreshLayout.setOnRefreshListener(refreshListener)
        eventDescTextView.setOnTouchListener(notesEditTouchListener)
        eventDescFrontTextView.setOnTouchListener(notesEditTouchListener)
        eventLocEditView.addTextChangedListener(locationWatcher)
        eventTitleEditView.addTextChangedListener(titleWatcher)
        // The containers, attachment texts and assistants info icon get the same focus listener as
        // the editors, so focus moving onto them goes through one shared handler.
        parentView.onFocusChangeListener = focusChangeListener
        scrollViewChild.onFocusChangeListener = focusChangeListener
        scrollView.onFocusChangeListener = focusChangeListener
        attachmentViewText.onFocusChangeListener = focusChangeListener
        attachmentAddText.onFocusChangeListener = focusChangeListener
        eventTitleEditView.onFocusChangeListener = focusChangeListener
        eventDescEditView?.onFocusChangeListener = focusChangeListener
        eventDescFrontEditView?.onFocusChangeListener = focusChangeListener
        eventLocEditView.onFocusChangeListener = focusChangeListener
        eventTitleEditView.setOnEditorActionListener(editorActionListener)
        eventLocEditView.setOnEditorActionListener(editorActionListener)
        allDaySwitch.setOnCheckedChangeListener(allDaySwitchListener)
        rsvpCheckbox.setOnCheckedChangeListener(rsvpCheckedChangeListener)
        inviteesAddText.setOnClickListener(inviteListener)
        // Adding invitees, viewing assistants and adding assistants all go to one listener.
        assistantsViewText.setOnClickListener(inviteListener)
        assistantsAddText.setOnClickListener(inviteListener)
        attachmentViewText.setOnClickListener(attachmentOpenListener)
        attachmentAddText.setOnClickListener(attachmentOpenListener)
        neverRepeatTextView.setOnClickListener(repeatEventListener)
        // The long-press listener for reactions is only attached when
        // AppController.canShowReactions is true. A plain click is always attached below.
        if (AppController.canShowReactions) likeActionText.setOnLongClickListener(likeLongClickListener)
        assistantsInfo.setOnClickListener(assistantDetailPopupListener)
        assistantsInfo.onFocusChangeListener = focusChangeListener
        likeActionText.setOnClickListener(likeClickListener)
        likeCountText.setOnClickListener(likedMembersListopenListener)
        neverRemindTextView.setOnClickListener(reminderListener)
        moreBtn.setOnClickListener(addTaskListener)
        commentBtn.setOnClickListener(commentListener)
        rsvpRadioGroup.setOnCheckedChangeListener(rsvpCheckListener)
        // The going, not-going and maybe backgrounds share one listener.
        goingBg.setOnClickListener(inviteesStatusListener)
        notGoingBg.setOnClickListener(inviteesStatusListener)
        mayGoBg.setOnClickListener(inviteesStatusListener)
        // Any focus left from setup is cleared after the listeners are attached, so the focus
        // listener hears about it. The scroll listener is set afterwards.
        if (currentFocus != null) currentFocus!!.clearFocus()
        scrollView.setOnScrollChangeListener(scrollviewListener)
    }

    /**
     * Recomputes every field's visibility, clickability and end-icon from createMode,
     * isChangeTypeEvent, eventStreamModel and the locally picked invitees, assistants and
     * attachments, so it can be called again after any of these change. Every branch sets each
     * view it touches both ways, so a repeat call never leaves a view stuck from an earlier state.
     */
    fun viewCheckVisibility() {
        eventTitleEditView.isVisible = true

        //Type visibility check
        if (createMode){
            // The type picker is offered only when creating and there is more than one custom type
            // to choose from; with one or none there is nothing to pick.
            if (customEventTypesArray != null){
                if (customEventTypesArray?.length()!!>1){
                    eventTypeScroll.isVisible = true
                }else{
                    eventTypeScroll.isVisible = false
                }
            }else{
                eventTypeScroll.isVisible = false
            }

        }else{
            eventTypeScroll.isVisible = false
        }
        setBottomPadding()
        createActionText.text = if (createMode) getString(R.string.create) else getString(R.string.update)
        if (createMode || isChangeTypeEvent){
            if (createMode){
                // Create mode has no bottom comment bar, so 32dp of bottom padding keeps the last
                // field clear of the screen edge.
                scrollViewChild.setPaddingRelative(scrollViewChild.paddingStart,scrollViewChild.paddingTop,scrollViewChild.paddingEnd,Utils.int2dp(this,32))
            }
            commentFrameLayout.isVisible = false
            bottomCommentLayout.isVisible = false
            // Pull-to-refresh, the loading layouts and comments apply only to a saved event being
            // viewed, so they are turned off while creating or changing type.
            refreshLayout.isEnabled = false
            eventLoadingLayout.isVisible = false
            addEventLoadingLayout.isVisible = false
            // Changing type keeps the plain event title; only creation gets the create title.
            toolbarTitle.text = if (createMode) getString(R.string.create_event_title) else getString(R.string.event_text)
            createActionText.isVisible = true
        }else{
            createActionText.isVisible = false
            commentFrameLayout.isVisible = true
            bottomCommentLayout.isVisible = true
            refreshLayout.isEnabled = true
            toolbarTitle.text = getString(R.string.event_text)
        }

        detailContentGroup.isVisible = !createMode

        if (createMode){
            eventTypeTextView.isVisible = false
        }

        //All Day visibility check
        if (!createMode && (eventStreamModel == null || !eventStreamModel!!.isCanEditStream())){
            allDaySwitch.isVisible = false
            if(eventStreamModel != null && eventStreamModel!!.isAllDay()){
                allDayBgView.isVisible = true
                startLine.isVisible = true
                allDayTextLayout.isVisible = true
                allDayIcon.isVisible = true
            }else{
                allDayBgView.isVisible = false
                startLine.isVisible = false
                allDayTextLayout.isVisible = false
                allDayIcon.isVisible = false
            }
        }else{
            allDaySwitch.isVisible = true
            allDayBgView.isVisible = true
            startLine.isVisible = true
            allDayTextLayout.isVisible = true
            allDayIcon.isVisible = true
        }


        //Start and End Date visibility check
        if (!createMode && (eventStreamModel == null || !eventStreamModel!!.isCanEditStream() || eventStreamModel!!.isEventStarted()
                    || eventStreamModel!!.isEventExpired())){
            startDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
            endDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
        }else{
            startDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.ic_arrow_right),null)
            endDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.ic_arrow_right),null)
        }

        if (eventStreamModel != null && eventStreamModel!!.isCanAddEndTime()){
            endDateGroup.isVisible = true
        }else{
            endDateGroup.isVisible = false
        }

        //Location visibility check
        if (eventStreamModel!= null && eventStreamModel!!.isCanAddLocation()){
            if (createMode){
                locationGroup.isVisible = true
                eventLocEditView.isVisible = true
            }else{
                if (!eventStreamModel!!.isCanEditStream() && StringUtils.isEmpty(eventStreamModel?.getLocation())){
                    locationGroup.isVisible = false
                    eventLocEditView.isVisible = false
                }else{
                    locationGroup.isVisible = true
                    eventLocEditView.isVisible = true
                }
                // Clearing focus after the location field is shown stops it from taking focus and
                // raising the keyboard on a view screen.
                currentFocus?.clearFocus()
            }
        }else{
            locationGroup.isVisible = false
            eventLocEditView.isVisible = false
        }


        //Invitees visibility check
        inviteesLabel.isVisible = true
        inviteesBgView.isVisible = true
        inviteesClickText.isVisible = true
        inviteesTypeText.isVisible = false

        if (!createMode && (eventStreamModel == null || !eventStreamModel!!.isCanEditStream() || eventStreamModel!!.isEventStarted()
                    || eventStreamModel!!.isEventExpired())){
            inviteesClickText.isClickable = false
            inviteesClickText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
        }else {
            inviteesClickText.isClickable = true
            inviteesClickText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.ic_arrow_right),null)
        }

        // The invitee chips show when invitees exist on the server copy or were picked locally, so
        // a new event shows picks before it is saved.
        if ((eventStreamModel != null && ((eventStreamModel!!.invitedMembersArray != null && eventStreamModel!!.invitedMembersArray.length()>0) || (eventStreamModel!!.invitedGroupsArray!= null && eventStreamModel!!.invitedGroupsArray.length()>0) ))
            || (invitedMembers != null && invitedMembers!!.size>0) || ( invitedGroups != null && invitedGroups!!.size>0)){
            if (!StringUtils.isEmpty(inviteType)){
                // GROUP invitees always show as chips; CUSTOM ones only when the model allows
                // adding invitees. Any other or empty inviteType hides the chips and the add link.
                if (inviteType == "GROUP" || (eventStreamModel != null && eventStreamModel!!.isCanAddInvitees() && inviteType == "CUSTOM")){
                    customInviteesLayout.isVisible = true
                    // Not null here in view mode: reaching this branch with !createMode requires a
                    // non-null model, because inviteType GROUP with a null model and no model-side
                    // invitees still passes the outer check only through the local lists. In
                    // create mode the !! is never reached because createMode short-circuits.
                    if (createMode || (eventStreamModel!!.isCanEditStream() && !eventStreamModel!!.isEventStarted() && !eventStreamModel!!.isEventExpired())){
                        inviteesAddText.isVisible = true
                    }else{
                        inviteesAddText.isVisible = false
                    }
                }else{
                    customInviteesLayout.isVisible = false
                    inviteesAddText.isVisible = false
                }
            }else{
                customInviteesLayout.isVisible = false
                inviteesAddText.isVisible = false
            }
        }else{
            customInviteesLayout.isVisible = false
            inviteesAddText.isVisible = false
        }


        //Share Members visibility check
        if (eventStreamModel != null && eventStreamModel!!.isCanAddAssistant()){
            if ((eventStreamModel?.assistantsArray!= null && eventStreamModel?.assistantsArray?.length()!!>0) || (shareMembers != null && shareMembers!!.size>0)){
                assistantGroup.isVisible = true
                assistantsViewText.isVisible = false
                assistantsLayout.isVisible = true
                if (createMode || (eventStreamModel!!.isCanEditStream()&& !eventStreamModel!!.isEventStarted() && !eventStreamModel!!.isEventExpired())){
                    assistantsAddText.isVisible = true
                }else{
                    assistantsAddText.isVisible = false
                }
            }else{
                // No assistants yet: the whole section is still shown with its empty-state text
                // when the user could add some, and hidden otherwise so a read-only event has no
                // empty row.
                if (createMode || (eventStreamModel!!.isCanEditStream() && !eventStreamModel!!.isEventStarted() && !eventStreamModel!!.isEventExpired())){
                    assistantGroup.isVisible = true
                    assistantsViewText.isVisible = true
                }else{
                    assistantGroup.isVisible = false
                    assistantsViewText.isVisible = false
                }
                assistantsLayout.isVisible = false
                assistantsAddText.isVisible = false
            }
        }else{
            assistantsLayout.isVisible = false
            assistantsViewText.isVisible = false
            assistantGroup.isVisible = false
            assistantsAddText.isVisible = false
        }

        //Rsvp visibility check
        if (eventStreamModel != null && eventStreamModel!!.isCanAddRsvp()){
            if (createMode || eventStreamModel!!.isCanEditStream()){
                rsvpCheckboxGroup.isVisible = true
                if (eventStreamModel!!.isCanRsvp()){
                    attendeesGroup.isVisible = true
                    if (eventStreamModel?.yesUsersArray != null && eventStreamModel?.yesUsersArray?.length()!!>0){
                        attendeesLayout.isVisible = true
                        attendeesText.isVisible = false
                    }else{
                        attendeesLayout.isVisible = false
                        attendeesText.isVisible = true
                    }

                    // Always true here, since this sits inside the isCanRsvp() branch; the radio
                    // group is therefore shown whenever attendees are.
                    if (eventStreamModel!!.isCanRsvp()){
                        rsvpRadioViewGroup.isVisible = true
                    }else{
                        rsvpRadioViewGroup.isVisible = false
                    }
                }else{
                    attendeesGroup.isVisible = false
                    attendeesLayout.isVisible = false
                    attendeesText.isVisible = false
                    rsvpRadioViewGroup.isVisible = false

                }
                // The RSVP response group belongs to an existing event's detail view, so it is
                // hidden while creating or while changing the event type even though the RSVP
                // checkbox stays visible.
                if (!createMode && !isChangeTypeEvent){
                    rsvpGroup.isVisible = true
                }else{
                    rsvpGroup.isVisible = false
                }
            }else{
                rsvpCheckboxGroup.isVisible = false
                if (eventStreamModel!!.isCanRsvp()){
                    attendeesGroup.isVisible = true
                    if (eventStreamModel?.yesUsersArray != null && eventStreamModel?.yesUsersArray?.length()!!>0){
                        attendeesLayout.isVisible = true
                        attendeesText.isVisible = false
                    }else{
                        attendeesLayout.isVisible = false
                        attendeesText.isVisible = true
                    }
                    rsvpRadioViewGroup.isVisible = true
                }else{
                    attendeesGroup.isVisible = false
                    attendeesLayout.isVisible = false
                    attendeesText.isVisible = false
                    rsvpRadioViewGroup.isVisible = false
                }
                rsvpGroup.isVisible = false

            }
        }else{
            rsvpCheckboxGroup.isVisible = false
            rsvpGroup.isVisible = false
            rsvpRadioViewGroup.isVisible = false

            attendeesGroup.isVisible = false
            attendeesLayout.isVisible = false
            attendeesText.isVisible = false
        }



        //Repetition visibility check
        if (eventStreamModel != null && eventStreamModel!!.isCanAddRepetitionField()){
            // Repetition counts as set only when repetitionMessage is non-empty; a
            // repetitionObject without that text is treated as never repeating.
            if (eventStreamModel?.repetitionObject!= null && !StringUtils.isEmpty(eventStreamModel?.repetitionObject!!.optString("repetitionMessage",""))){
                repetitionTextView.isVisible = true
                neverRepeatTextView.isVisible = false
                repetitionGroup.isVisible = true
                if (createMode || (eventStreamModel!!.isCanAddRepetition() || eventStreamModel!!.isCanUpdateRepetition())){
                    repetitionLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.ic_arrow_right),null)
                }else{
                    repetitionLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
                }
            }else{
                if (createMode || (eventStreamModel!!.isCanAddRepetition() || eventStreamModel!!.isCanUpdateRepetition())){
                    repetitionTextView.isVisible = false
                    neverRepeatTextView.isVisible = true
                    repetitionGroup.isVisible = true
                    // The "never repeats" row carries no arrow on the label, while a set
                    // repetition that can be changed does.
                    repetitionLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
                }else{
                    repetitionTextView.isVisible = false
                    neverRepeatTextView.isVisible = false
                    repetitionGroup.isVisible = false
                }
            }
        }else{
            repetitionGroup.isVisible = false
            repetitionTextView.isVisible =false
            neverRepeatTextView.isVisible = false
        }

        //Desc Edittext visibility check
        if (eventStreamModel !=  null && eventStreamModel!!.isCanAddDesc()){
            if (createMode){
                eventDescTextView.isVisible = true
                descGroup.isVisible = true
                eventDescFrontTextView.isVisible = false
                descFrontGroup.isVisible = false
            }else {
                eventDescTextView.isVisible = false
                descGroup.isVisible = false
                // In view mode the description row shows when it can be edited or already has
                // text, so a read-only event with no description has no empty row.
                if (eventStreamModel!!.isCanEditStream() || !StringUtils.isEmpty(eventStreamModel!!.desc)){
                    eventDescFrontTextView.isVisible = true
                    descFrontGroup.isVisible = true
                }else{
                    eventDescFrontTextView.isVisible = false
                    descFrontGroup.isVisible = false
                }
                currentFocus?.clearFocus()

            }
        }else{
            eventDescTextView.isVisible = false
            descGroup.isVisible = false
            eventDescFrontTextView.isVisible = false
            descFrontGroup.isVisible = false
        }

        //Attachment visibility check
        if (eventStreamModel != null && eventStreamModel!!.isCanAttachment()){
            if ((eventStreamModel!!.getImages()!= null && eventStreamModel!!.getImages().length()>0)
                || (eventStreamModel!!.getFileAttachments() != null && eventStreamModel!!.getFileAttachments().length()>0)
                || attachmentsGalleryList!= null && attachmentsGalleryList!!.size>0){
                attachmentGroup.isVisible = true
                attachemntsContainer.isVisible = true
                attachmentViewText.isVisible = false
                if (createMode || eventStreamModel!!.isCanEditStream()){
                    attachmentAddText.isVisible = true
                }else{
                    attachmentAddText.isVisible = false
                }
            }else{
                // An empty attachment section appears only where attachments can still be added;
                // otherwise it is hidden.
                if (createMode || eventStreamModel!!.isCanEditStream()){
                    attachmentGroup.isVisible = true
                    attachmentViewText.isVisible = true
                }else{
                    attachmentGroup.isVisible = false
                    attachmentViewText.isVisible = false
                }

                attachmentAddText.isVisible = false
                attachemntsContainer.isVisible = false
            }
        }else{
            attachmentGroup.isVisible = false
            attachmentViewText.isVisible = false
            attachmentAddText.isVisible = false
            attachemntsContainer.isVisible = false
        }


        // Reminders are not offered while creating; only the label's bottom padding (16dp) is set
        // so the layout below it keeps its spacing.
        if (createMode){
            reminderTextView.isVisible = false
            reminderGroup.isVisible = false
            neverRemindTextView.isVisible = false
            reminderLabel.setPaddingRelative(reminderLabel.paddingStart,reminderLabel.paddingTop,reminderLabel.paddingEnd,Utils.int2dp(this,16))
        }else{
            if (eventStreamModel!= null && eventStreamModel!!.isCanAddReminderField()){
                reminderGroup.isVisible = true
                // A reminder counts as set only when isHasReminder() is true and its text is
                // non-empty. The label then gets 8dp bottom padding so the reminder text sits
                // close under it, against 16dp for the "never" row.
                if (eventStreamModel!!.isHasReminder() && !StringUtils.isEmpty(eventStreamModel?.reminderTextValue)){
                    reminderTextView.isVisible = true
                    neverRemindTextView.isVisible = false
                    reminderLabel.setPaddingRelative(reminderLabel.paddingStart,reminderLabel.paddingTop,reminderLabel.paddingEnd,Utils.int2dp(this,8))
                }else{
                    // No reminder set and none can be added: the whole reminder section is hidden
                    // instead of showing "never".
                    if (eventStreamModel!!.isCanAddReminder()){
                        reminderTextView.isVisible = false
                        neverRemindTextView.isVisible = true
                        reminderLabel.setPaddingRelative(reminderLabel.paddingStart,reminderLabel.paddingTop,reminderLabel.paddingEnd,Utils.int2dp(this,16))
                    }else{
                        reminderTextView.isVisible = false
                        reminderGroup.isVisible = false
                        neverRemindTextView.isVisible = false
                    }
                }

            }else{
                reminderTextView.isVisible = false
                reminderGroup.isVisible = false
                neverRemindTextView.isVisible = false
            }
        }



        // Read-only view: once the date listeners are cleared this returns early, so the
        // repetition and reminder listeners and the reminder label's icon and clickability below
        // keep whatever an earlier call set. Moving any of those steps above this return changes
        // what a read-only event allows.
        if (!createMode && (eventStreamModel == null || !eventStreamModel!!.isCanEditStream())){
            startDateText.setOnClickListener(null)

            endDateText.setOnClickListener(null)
            return
        }else{
            startDateText.setOnClickListener(dateTimeSelectListener)
           endDateText.setOnClickListener(dateTimeSelectListener)

        }

        if (!createMode){
            // In view mode the repetition label is tappable when repetition can be either added or
            // updated; create mode always allows it.
            if (eventStreamModel!= null && eventStreamModel!!.isCanAddRepetition()){
                repetitionLabel.setOnClickListener(repeatEventListener)
            }else if (eventStreamModel!= null && eventStreamModel!!.isCanUpdateRepetition()){
                repetitionLabel.setOnClickListener(repeatEventListener)
            }else{
                repetitionLabel.setOnClickListener(null)
            }
        }else{
            repetitionLabel.setOnClickListener(repeatEventListener)
        }


        if (!createMode){
            if (eventStreamModel!= null && eventStreamModel!!.isCanAddReminder()){
                reminderLabel.setOnClickListener(reminderListener)
            }else{
                reminderLabel.setOnClickListener(null)
            }
        }else{
            reminderLabel.setOnClickListener(reminderListener)
        }

        // The arrow appears only when a reminder is already set, but the label and the "never" row
        // stay clickable whenever a reminder can be added.
        if (eventStreamModel!= null && eventStreamModel!!.isCanAddReminder()){
            reminderLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,
                if (eventStreamModel!!.isHasReminder() && !StringUtils.isEmpty(eventStreamModel?.reminderTextValue)
                ) resources.getDrawable(R.drawable.ic_arrow_right) else null,null)
            reminderLabel.isClickable = true
            neverRemindTextView.isClickable = true
        }else{
            reminderLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,
                null,null)
            reminderLabel.isClickable = false
            neverRemindTextView.isClickable = false
        }

    }
    private var tagDate : String = "EventDate"
    private var tagTime : String = "EventTime"
    private lateinit var repetitionGroup: Group
    private lateinit var endDateGroup: Group
    private var daySpinner: String = ""
    private var timeSpinner: String = ""
    private var reminderText:String = ""
    private var titleLimitTextView: CustomTextView? = null
    private var locationLimitTextView: CustomTextView? = null
    private var descLimitTextView: CustomTextView? = null
    private var descFrontLimitTextView: CustomTextView? = null
    private lateinit var eventTypeScroll: HorizontalScrollView
    /**
     * -1 while no event type is selected; it is not a valid position, so it must be checked before
     * it is used as an index.
     */
    internal var selectedEventTypePos: Int = -1
    var reactionViewMenu: ReactionViewMenu? = null
    private var numbersInLineUp: Int = 0
    private var inviteMembers:Int = 4
    /**
     * Starts at -1, outside the range of any list index.
     */
    var rsvpValue: Int = -1
    private lateinit var assistantsLayout: FlexboxLayout
    private lateinit var assistantsAddText: CustomTextView
    private var assistantsBgView: View? = null
    private lateinit var assistantsInfo: ImageView
    private var assistantsLabel: CustomTextView? = null
    private lateinit var assistantsViewText: CustomTextView
    private lateinit var attendeesLayout: FlexboxLayout
    private lateinit var attendeesGroup: Group
    private var attendeesLabel: CustomTextView? = null
    private lateinit var attendeesText: CustomTextView
    private var attendeesViewBg: View? = null
    private lateinit var customInviteesLayout: FlexboxLayout
    private var inviteType: String? = null

    private fun addEvent() {
        if (createMode) {
            lifecycleScope.launch(Dispatchers.IO) {
                // The flag is checked again inside the coroutine. Setting apiFlag to 1 blocks any
                // further addEvent request until one of the callbacks resets it to 0.
                if (createMode && apiFlag == 0) {
                    apiFlag = 1
                    val params = Bundle()
                    params.putString("scopeID", AppController.getInstance().currentScopeId)
                    eventTitleEditView?.let {
                        if (it.text != null) {
                            if (!StringUtils.isEmpty(it.text!!.toString())) {
                                try {
                                    // Text values are URL-encoded here because the params bundle
                                    // is turned into the request endpoint by getAddEventUrl.
                                    params.putString("title", URLEncoder.encode(it.text!!.toString(), "UTF-8"))
                                } catch (unE: UnsupportedEncodingException) {
                                    PrintStackTrack.printStackTrack(unE)
                                }
                            }
                        }
                    }

                    eventLocEditView?.let {
                        if (it.text != null) {
                            if (!StringUtils.isEmpty(it.text!!.toString())) {
                                try {
                                    params.putString("location", URLEncoder.encode(it.text!!.toString(), "UTF-8"))
                                } catch (unE: UnsupportedEncodingException) {
                                    PrintStackTrack.printStackTrack(unE)
                                }
                            }
                        }
                    }

                    eventStreamModel?.let {
                        if (it.rawDescHTML != null) {
                            if (!StringUtils.isEmpty(it.rawDescHTML)) {
                                try {
                                    // The description comes from the model's raw HTML, not from an
                                    // edit view, and is encoded the same way as the title.
                                    params.putString("desc", URLEncoder.encode(it.rawDescHTML, "UTF-8"))
                                } catch (unE: UnsupportedEncodingException) {
                                    PrintStackTrack.printStackTrack(unE)
                                }
                            }
                        }
                    }


                    startTimeCal!!.let {
                        // Start and end fields are only added when the start is not after the end.
                        // Equal times are accepted.
                        if (it.time.compareTo(endTimeCal!!.time) <= 0) {
                            params.putInt("startYear", it[Calendar.YEAR])
                            // Calendar.MONTH is zero-based, so March is stored as 2 and sent as 3.
                            // Day of month, 24-hour clock hour and minute are sent unchanged.
                            params.putInt("startMonth", it[Calendar.MONTH] + 1)
                            params.putInt("startDate", it[Calendar.DATE])
                            params.putInt("startHour", it[Calendar.HOUR_OF_DAY])
                            params.putInt("startMin", it[Calendar.MINUTE])
                            params.putInt("endYear", endTimeCal!![Calendar.YEAR])
                            params.putInt("endMonth", endTimeCal!![Calendar.MONTH] + 1)
                            params.putInt("endDate", endTimeCal!![Calendar.DATE])
                            params.putInt("endHour", endTimeCal!![Calendar.HOUR_OF_DAY])
                            params.putInt("endMin", endTimeCal!![Calendar.MINUTE])
                        } else {
                            // The toast is posted to Main because this block runs on the IO
                            // dispatcher.
                            lifecycleScope.launch(Dispatchers.Main) {
                                CustomToast(this@ConnectEventSingleViewActivity).show(
                                    resources.getString(R.string.network_error),
                                    CustomToast.LENGTH_LONG
                                )
                            }
                        }
                    }

                    // isRsvp is only added when checked, never sent as false. allDay, by contrast,
                    // is always sent.
                    if (rsvpCheckbox!!.isChecked) {
                        params.putBoolean("isRsvp", true)
                    }

                    inviteType?.let {
                        when(it) {
                            "CUSTOM" -> {
                                invitedMembers?.let { invitedMembersList ->
                                    if (invitedMembersList.size > 0) {
                                        // ArrayList.toString gives "[a, b]". Stripping the
                                        // brackets and all spaces turns that into "a,b", the
                                        // comma-separated form sent as one parameter.
                                        params.putString(
                                            "invitedMembers",
                                            invitedMembersList.toString().replace(Regex("\\["), "")
                                            .replace(Regex("]"), "").replace(Regex(" "), "")
                                        )
                                    }
                                }

                                invitedGroups?.let { invitedGroupsList ->
                                    if (invitedGroupsList.size > 0) {
                                        params.putString(
                                            "invitedGroups",
                                            invitedGroupsList.toString().replace(Regex("\\["), "")
                                                .replace(Regex("]"), "").replace(Regex(" "), "")
                                        )
                                    }
                                }
                            }
                            "PRIVATE" -> {
                                // A private event is tied to the current user's partition. Group
                                // and everyone events use the partition stored on the model.
                                if (!StringUtils.isEmpty(CommonUtils.getCurrentUserPartitionId())) {
                                    params.putString("partitionId", CommonUtils.getCurrentUserPartitionId())
                                }
                            }
                            "GROUP", "EVERYONE" -> {
                                // The model is dereferenced with !! here, so GROUP and EVERYONE
                                // invites require eventStreamModel to be set.
                                if (!StringUtils.isEmpty(eventStreamModel!!.partitionId)) {
                                    params.putString("partitionId", eventStreamModel!!.partitionId)
                                }
                            }
                        }
                    }

                    params.putBoolean("allDay", allDaySwitch!!.isChecked)

                    if (shareMembers != null && shareMembers!!.size > 0) {
                        params.putString(
                            "shareMembers",
                            shareMembers.toString().replace(Regex("\\["), "").replace(
                                Regex("]"), ""
                            ).replace(Regex(" "), "")
                        )
                    }

                    var repParams: Bundle? = null
                    eventStreamModel?.let { eventStreamModel ->
                        eventStreamModel.repetitionObject?.let {
                            // Repetition params are only built when the repetition object carries
                            // a repetitionMessage.
                            if (it.has("repetitionMessage")) {
                                repParams = formRepetitionUrl(eventStreamModel.repetitionObject)
                                if (repParams != null && repParams!!.size() > 0) {
                                    params.putAll(repParams!!)
                                }
                            }
                        }
                    }

                    if (!createMode) {
                        if (removedFileIds != null && removedFileIds!!.size > 0) {
                            params.putString(
                                "removedFileIds",
                                removedFileIds.toString().replace(Regex("\\["), "").replace(
                                    Regex("]"), ""
                                ).replace(Regex(" "), "")
                            )
                        }
                    }

                    if (addedFileIds != null && addedFileIds!!.size > 0) {
                        params.putString(
                            "fileIds",
                            addedFileIds.toString().replace(Regex("\\["), "").replace(
                                Regex("]"), ""
                            ).replace(Regex(" "), "")
                        )
                    }

                    if (eventTypeObject != null && eventTypeObject!!.has("id")) {
                        // The "id" key was checked just above, so the empty default only applies
                        // when the value itself is null.
                        params.putString("eventTypeId", eventTypeObject!!.optString("id", ""))
                    }

                    if (repParams != null && !repParams!!.isEmpty) {
                        params.putAll(repParams!!)
                    }

                    // The endpoint is built only after every optional parameter has been added, so
                    // nothing added later reaches the request.
                    val endPoint: String = ConnectAPIHandler.getAddEventUrl(params)
                    val restRequestCallback: RestRequestCallback = object : RestRequestCallback {
                        override fun onSuccess(jsonObject: JSONObject) {
                            // Both outcomes reset the flag, so a failed request can be retried.
                            apiFlag = 0
                        }

                        override fun onError(errorMessage: String) {
                            apiFlag = 0
                        }
                    }
                    JsonRequest().requestPost(
                        this@ConnectEventSingleViewActivity, "addEvent", endPoint,
                        restRequestCallback
                    )
                }
            }
        }
    }

companion object {
    // Function to get the activity's root view
    fun getActivityRoot(activity: Activity): View {
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        // This returns the first child of the content frame, which is the layout set with
        // setContentView.
        return rootView.getChildAt(0)
    }

    // Convert the string interval value to JSONObject
    fun getRespectiveValue(reminderInterval: String): JSONObject {
        val jsonObject = JSONObject()
        try {
            var minutes = 0L
            var days = 0L
            // The interval is split on runs of whitespace, so "30  minutes" gives ["30",
            // "minutes"]. A single token throws on arrInterval[1], and the catch then returns an
            // empty JSONObject with neither key.
            val arrInterval = reminderInterval.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // If the first token is not all digits, both keys are still written, with 0 days and 0
            // minutes.
            val isValidNum: Boolean = arrInterval[0].matches("\\d+".toRegex())
            if (isValidNum) {
                val numValue = arrInterval[0].toInt()
                // Minutes are tried first, and days only when that gives 0. For example, "2 hours"
                // gives 120 minutes and 0 days, while "3 days" gives 0 minutes and 3 days.
                minutes = getParsedValue(arrInterval[1], numValue)
                if (minutes == 0L) {
                    // This is a substring test on the unit, so "day" and "days" both match here. A
                    // unit that is a substring of "minutes" or "hours" was already taken by
                    // getParsedValue.
                    if ("days".contains(arrInterval[1])) {
                        days = numValue.toLong()
                    } else if ("weeks".contains(arrInterval[1])) {
                        // "2 weeks" becomes 14 days and 0 minutes.
                        days = (numValue * 7).toLong()
                    }
                }
            }
            jsonObject.put("reminderDaysInterval", days)
            jsonObject.put("reminderMinutesInterval", minutes)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return jsonObject
    }

    // Converts a value given in minutes or hours to minutes; 0 for any other unit
    fun getParsedValue(unitOfTime: String?, numericValue: Int): Long {
        try {
            // A null unit throws at the !!, the exception is caught, and the method returns 0.
            // Like the checks in getRespectiveValue, this is a substring match, so "minute" also
            // counts as minutes.
            if ("minutes".contains(unitOfTime!!)) {
                return numericValue.toLong()
            } else if ("hours".contains(unitOfTime)) {
                // "3 hours" gives 180 minutes.
                return (numericValue * 60).toLong()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return 0L
    }
}

override fun onClearDialog() {
    }

    // Builds the update-event request from the screen's fields and posts it.
    private fun updateEvent(updateChangedEvent: Boolean = false) {
        try {
            // All the view and model reads below run off the main thread on Dispatchers.IO.
            lifecycleScope.launch(Dispatchers.IO) {
                // Nothing is sent in create mode, when the stream cannot be edited, or when no
                // field has been marked as changed (updateId of -1).
                if (!createMode && eventStreamModel != null && eventStreamModel!!.isCanEditStream!! && updateId != -1) {
                    // An update driven by the whole screen (parentView id) is only sent when
                    // updateChangedEvent is true; any path also stops here when no stream id is
                    // known yet.
                    if ((!updateChangedEvent || updateId != parentView!!.id) && !createMode && StringUtils.isEmpty(streamId))
                        return@launch
                    // Falls back to the model's stream id so later updates in this screen reuse
                    // it.
                    if (StringUtils.isEmpty(streamId) && eventStreamModel != null && !StringUtils.isEmpty(eventStreamModel?.streamId))
                        streamId = eventStreamModel?.streamId
                    val parameters = Bundle()
                    parameters.putString("scopeID", AppController.getInstance().currentScopeId)
                    parameters.putString("streamId", eventStreamModel?.streamId)
                    if (eventTitleEditView != null && eventTitleEditView?.text != null && !StringUtils.isEmpty(eventTitleEditView?.text.toString())) {
                        try {
                            // Text values are URL-encoded as UTF-8 before being added to the query
                            // parameters.
                            parameters.putString("title", URLEncoder.encode(eventTitleEditView?.text.toString(), "UTF-8"))
                        } catch (e: UnsupportedEncodingException) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }
                    // Location is sent only when the location field itself changed or the whole
                    // screen is being saved, and only if the event allows a location.
                    if (eventStreamModel != null && eventStreamModel?.isCanAddLocation == true && (updateId == eventLocEditView!!.id || updateId == parentView!!.id)) {
                        if (eventLocEditView != null && eventLocEditView?.text != null
                        ) {
                            try {
                                parameters.putString("location", URLEncoder.encode(eventLocEditView?.text.toString(), "UTF-8"))
                            } catch (e: UnsupportedEncodingException) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                    }
                    // The description is taken from the model's raw HTML, not from the editor
                    // view, so the model must already hold the latest text.
                    if (eventStreamModel != null && eventStreamModel?.isCanAddDesc == true && (updateId == eventDescFrontEditView!!.id || updateId == parentView!!.id)) {
                        if (eventStreamModel != null && eventStreamModel?.rawDescHTML != null
                        ) {
                            try {
                                parameters.putString("desc", URLEncoder.encode(eventStreamModel?.rawDescHTML, "UTF-8"))
                            } catch (e: UnsupportedEncodingException) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                    }
                    // The time fields are only sent when start is not after end; otherwise the
                    // request still goes out without them, so other changed fields are saved while
                    // the bad range is reported.
                    if (startTimeCal!!.time.compareTo(endTimeCal!!.time) <= 0) {
                        parameters.putInt("startYear", startTimeCal!![Calendar.YEAR])
                        // Calendar.MONTH is zero-based, so March (2) is sent as 3.
                        parameters.putInt("startMonth", startTimeCal!![Calendar.MONTH] + 1)
                        parameters.putInt("startDate", startTimeCal!![Calendar.DATE])
                        parameters.putInt("startHour", startTimeCal!![Calendar.HOUR_OF_DAY])
                        parameters.putInt("startMin", startTimeCal!![Calendar.MINUTE])
                        // End time is only sent when the event type allows one; otherwise the
                        // server gets just the start.
                        if (eventStreamModel != null && eventStreamModel?.isCanAddEndTime == true) {
                            parameters.putInt("endYear", endTimeCal!![Calendar.YEAR])
                            parameters.putInt("endMonth", endTimeCal!![Calendar.MONTH] + 1)
                            parameters.putInt("endDate", endTimeCal!![Calendar.DATE])
                            parameters.putInt("endHour", endTimeCal!![Calendar.HOUR_OF_DAY])
                            parameters.putInt("endMin", endTimeCal!![Calendar.MINUTE])
                        }
                    } else {
                        // Start is after end: tell the user on the main thread
                        lifecycleScope.launch(Dispatchers.Main) {
                            AddEventTimeErrorToast(this@ConnectEventSingleViewActivity).show()
                        }

                    }
                    if ((updateId == inviteesAddText!!.id || updateId == parentView!!.id) && inviteType != null) {
                        // The partition decides who sees the event: the stream's own partition for
                        // EVERYONE or GROUP, the current user's for PRIVATE and CUSTOM. An unknown
                        // invite type sends no partition.
                        when (inviteType) {
                            "EVERYONE", "GROUP" -> if (!StringUtils.isEmpty(eventStreamModel!!.partitionId)) parameters.putString(
                                "partitionId",
                                eventStreamModel!!.partitionId
                            )
                            "PRIVATE" -> if (!StringUtils.isEmpty(CommonUtils.getCurrentUserPartitionId())) parameters.putString(
                                "partitionId",
                                CommonUtils.getCurrentUserPartitionId()
                            )
                            "CUSTOM" -> if (eventStreamModel?.isCanAddInvitees == true && !StringUtils.isEmpty(CommonUtils.getCurrentUserPartitionId())) {
                                parameters.putString("partitionId", CommonUtils.getCurrentUserPartitionId())
                                if (invitedMembers != null && invitedMembers!!.size > 0)
                                    // List.toString gives "[a, b]"; stripping brackets and spaces
                                    // turns it into "a,b" for the request.
                                    parameters.putString(
                                        "invitedMembers", invitedMembers.toString()
                                            .replace("\\[".toRegex(), "").replace("]".toRegex(), "")
                                            .replace(" ".toRegex(), "")
                                    )
                                if (invitedGroups != null && invitedGroups!!.size > 0)
                                    parameters.putString(
                                        "invitedGroups", invitedGroups.toString()
                                            .replace("\\[".toRegex(), "").replace("]".toRegex(), "")
                                            .replace(" ".toRegex(), "")
                                    )

                            }
                            else -> {}
                        }
                    }
                    if (eventStreamModel != null && eventStreamModel?.isCanAddAssistant == true && (updateId == assistantsAddText!!.id || updateId == parentView!!.id) && shareMembers != null && shareMembers!!.size > 0)
                        parameters.putString(
                            "shareMembers", shareMembers.toString().replace("\\[".toRegex(), "")
                                .replace("]".toRegex(), "")
                                .replace(" ".toRegex(), "")
                        )
                    // All-day and RSVP are sent only when that control itself triggered the
                    // update, never on a whole-screen save.
                    if (updateId == allDaySwitch!!.id)
                        parameters.putBoolean("allDay", allDaySwitch!!.isChecked)
                    if (updateId == rsvpCheckbox!!.id) {
                        if (eventStreamModel!!.isCanAddRsvp)
                            parameters.putBoolean("isRsvp", rsvpCheckbox!!.isChecked)
                    }
                    // File ids go only when at least one file was added; an empty list sends
                    // nothing rather than clearing attachments.
                    if (eventStreamModel != null && eventStreamModel?.isCanAttachment == true && (updateId == attachemntsContainer!!.id || updateId == parentView!!.id) && (addedFileIds != null && addedFileIds!!.size > 0))
                        parameters.putString(
                            "fileIds", addedFileIds.toString().replace("\\[".toRegex(), "").replace("]".toRegex(), "").replace(" ".toRegex(), "")
                        )
                    // optString with an empty default means an object without an "id" sends no
                    // event type.
                    if (eventTypeObject != null && !StringUtils.isEmpty(eventTypeObject?.optString("id", "")))
                        parameters.putString("eventTypeId", eventTypeObject?.optString("id", ""))
                    // Marks the request as version 2 of the update call.
                    parameters.putString("version", "2")
                    val apiExecutor = JsonRequest()
                    apiExecutor.requestPost(
                        this@ConnectEventSingleViewActivity, "updateEvent",
                        ConnectAPIHandler.getUpdateEventUrl(parameters), UpdateEventRestCallback(this@ConnectEventSingleViewActivity, updateChangedEvent)
                    )
                }
            }
        } catch (e: Exception) {
            // This catch covers only launching the coroutine; exceptions inside the launched block
            // are not caught here.
            PrintStackTrack.printStackTrack(e)
        }
    }
    internal lateinit var inviteesAddText: CustomTextView
    private lateinit var inviteesBgView: View
    private lateinit var inviteesClickText: CustomTextView
    override fun onBackPressed() {
        // While a create or update request is shown as loading, back is blocked with a progress
        // toast unless enableBackPress has been set.
        if (addEventLoadingLayout!!.visibility == View.VISIBLE && eventStreamModel != null) {
            if (!enableBackPress) {
                CommonUtilUI.showToast(if (isChangeTypeEvent) resources.getString(R.string.updating_text) else resources.getString(R.string.creating_text))
                return
            }
        }
        // Each overlay fragment is closed on its own before the activity itself can finish. Their
        // order comes before the attachment sheet and upload checks.
        if (supportFragmentManager.findFragmentById(R.id.content) is InviteesTypeFragment) {
            /* Leaving the invitee picker without chosen members, groups or a group falls back to PRIVATE. */
            if (!StringUtils.isEmpty(inviteType)) {
                if (inviteType == "CUSTOM") {
                    // An invitee list with at least one member or one group keeps CUSTOM. Only
                    // when both lists are empty or missing does it fall back.
                    if (eventStreamModel != null && eventStreamModel!!.invitedMembersArray != null && eventStreamModel!!.invitedMembersArray.length() != 0) {
                    } else if (eventStreamModel != null && eventStreamModel!!.invitedGroupsArray != null && eventStreamModel!!.invitedGroupsArray.length() != 0) {
                    } else setInviteesClickAndTypeText("PRIVATE")
                } else if (inviteType == "GROUP") {
                    if (eventStreamModel == null || StringUtils.isEmpty(eventStreamModel!!.partitionId))
                        setInviteesClickAndTypeText("PRIVATE")
                }
            }
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.content)!!)
                    .commit()
            supportFragmentManager.popBackStack()
            return
        }
        if (supportFragmentManager.findFragmentById(R.id.content) is GroupSelectionFragment) {
            // Closing group selection while the chosen partition is the company partition turns
            // the invite type into EVERYONE. The event is then saved with the invitee text as the
            // changed field.
            if (eventStreamModel != null && !StringUtils.isEmpty(eventStreamModel!!.partitionId) && eventStreamModel!!.partitionId == CommonUtils.getCompanyPartitionId()) {
                setInviteesClickAndTypeText("EVERYONE")
                // updateEvent reads updateId to know which field changed.
                updateId = inviteesAddText!!.id
                updateEvent(updateChangedEvent = false)
            }
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.content)!!)
                    .commit()
            supportFragmentManager.popBackStack()
            return
        }
        if (supportFragmentManager.findFragmentById(R.id.content) is LikedMemberListFragment) {
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.content)!!)
                    .commit()
            supportFragmentManager.popBackStack()
            return
        }
        if ((supportFragmentManager.findFragmentById(R.id.content) is RepeatTaskFragment)) {
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.content)!!)
                    .commit()
            supportFragmentManager.popBackStack()
            return
        }


        if (attachmentLayout!!.visibility == View.VISIBLE) {
            collapseBottomSheet()
            return
        }

        // Back is refused while an attachment upload thread is still running, so the upload is not
        // cut off.
        if (galleryRecAdapter != null) {
            if (galleryRecAdapter!!.checkThreadAlive()) {
                CommonUtilUI.showToast(resources.getString(R.string.upload_progress_msg))
                return
            }
        }
        // When there is no activity below this one, going back leads home instead of to an empty
        // stack.
        if (!CommonUtils.hasAnyEntryInStack(this)) {
            CommonUtils.redirectToHome(this)
            finish()
        } else {
            val intent = Intent()
            if (getIntent() != null) {
                if (getIntent().hasExtra("position")) {
                    intent.putExtra("position", getIntent().getIntExtra("position", -1))
                }
                if (getIntent().hasExtra("monthNumber")) {
                    intent.putExtra("monthNumber", getIntent().getIntExtra("monthNumber", -1))
                }
                if (getIntent().hasExtra("isToday")) {
                    intent.putExtra(
                            "isToday",
                            getIntent().getBooleanExtra("isToday", false)
                    )
                }
                if (getIntent().hasExtra("isTomorrow")) {
                    intent.putExtra(
                        "isTomorrow",
                        getIntent().getBooleanExtra("isTomorrow", false)
                    )
                }
            }
            // The model is only returned to the caller once it has an author id, which means it
            // came from the server.
            if (isNotNullorEmpty(eventStreamModel?.streamAuthorId)) intent.putExtra(
                    "selectedObj",
                    eventStreamModel
            )
            // A new event reports 107 only once it has a stream id. Without one, the back is
            // passed straight to the superclass. An existing event always reports 108.
            if (isNewEvent) {
                if (callingActivity != null) {
                    if (isNotNullorEmpty(eventStreamModel?.streamId)) setResult(
                            PulseConstants.ADD_STREAM_CODE,
                            intent
                    ) else super.onBackPressed()
                }
            } else {
                setResult(PulseConstants.EDIT_STREAM, intent)
            }
            // This runs after the branch above as well, so a new event without a stream id reaches
            // super.onBackPressed twice.
            super.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        CommonUtilUI.hideKeyboard(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending edits are only flushed when the form is shown, which is when the blank state is
        // GONE, and a text editor holds focus. The focused view's id tells updateEvent which field
        // to save.
        if (blankStateLayout!!.visibility == View.GONE) if (currentFocus != null && (currentFocus is CustomEditText || currentFocus is WebViewEnterHandler)) {
            updateId = currentFocus!!.id
            if (updateId == eventTitleEditView!!.id) {
                if (eventStreamModel != null) {
                    // A title edit is only saved when the model has no title yet and the field is
                    // not empty.
                    if (eventStreamModel!!.title == null && !StringUtils.isEmpty(
                                    eventTitleEditView!!.text.toString()
                            )
                    ) {
                        if (eventStreamModel!!.title != eventTitleEditView!!.text.toString()) updateEvent(
                                updateChangedEvent = false
                        )
                    }
                }
            } else updateEvent(updateChangedEvent = false)
        }
        CommonUtilUI.hideKeyboard(this)
    }

    /**
     * A click-handler variant that takes a View, so layouts can bind back navigation directly.
     */
    fun onBackPressed(v: View?) {
        onBackPressed()
    }

    private fun onCreateOrUpdate() {
        CommonUtilUI.hideKeyboard(this)
        // Saving needs both a title and a real invitee choice. The placeholder "select invitees"
        // text does not count.
        if (eventTitleEditView != null && eventTitleEditView!!.text != null && eventTitleEditView!!.text
                        .toString().length > 0 && !StringUtils.isEmpty(
                        inviteesClickText!!.text.toString()
                ) && inviteesClickText!!.text != getString(R.string.select_invitees)
        ) {
            if (galleryRecAdapter != null) {
                // Create and update are deferred while attachments are still uploading.
                if (!galleryRecAdapter!!.checkThreadAlive()) {
                    addEventLoadingLayout!!.visibility = View.VISIBLE
                    // In type-change mode the existing event's type is changed instead of a new
                    // event being created.
                    if (isChangeTypeEvent) {
                        changeEventTypeApi(eventTypeObject, selectedEventTypePos)
                    } else {
                        invalidateOptionsMenu()
                        addEvent()
                    }
                } else {
                    CommonUtilUI.showToast(resources.getString(R.string.upload_progress_msg))
                }
            } else {
                enableBackPress = false
                addEventLoadingLayout!!.visibility = View.VISIBLE

                if (isChangeTypeEvent) {
                    changeEventTypeApi(eventTypeObject, selectedEventTypePos)
                } else {
                    invalidateOptionsMenu()
                    addEvent()
                }
            }
        } else if (eventTitleEditView == null || eventTitleEditView!!.text == null || eventTitleEditView!!.text
                        .toString().isEmpty()
        ) {
            CommonUtilUI(this).showAppToast(getString(R.string.event_title_empty_warning))
        } else {
            openFragment(inviteesClickText!!)
        }
    }

    /**
     * Replaces each key of reasonItem found in msg with its value and styles the result. String
     * values become bold, colored text. Object values become bold, colored, clickable names that
     * open a user or group screen.
     */
    private fun setSpannableReasonText(
            msg: String?,
            reasonItem: JSONObject?
    ): SpannableStringBuilder {
        var msg = msg
        val builder = SpannableStringBuilder()
        // If either msg or reasonItem is null, an empty builder is returned.
        msg?.let { it ->
            reasonItem?.let { reason ->
                val keys = reason.keys()
                builder.append(it)
                while (keys.hasNext()) {
                    try {
                        val key = keys.next()
                        if (reason[key] is String) {
                            // Each pass replaces only the first remaining placeholder, so the loop
                            // ends once msg no longer contains the key. A value that itself
                            // contains the key would never let it end.
                            while (msg!!.contains(key!!)) {
                                // msg and builder hold the same text after every replacement, so
                                // an index found in msg is also a valid offset into builder. The
                                // swap in builder must stay in step with the one in msg, or later
                                // spans will land on the wrong text.
                                val start = msg!!.indexOf(key)
                                val dataToDisplay: String =
                                        reason.getString(key)
                                // Pattern.quote makes the key match literally, so placeholder
                                // characters such as braces or dots are not read as regex syntax.
                                msg = msg!!.replaceFirst(Pattern.quote(key).toRegex(), Regex.escapeReplacement(dataToDisplay))
                                val end = start + key.length
                                // The span covers the substituted value, not the placeholder. For
                                // example, a key of length 6 at start 10 replaced by a 3-character
                                // value is styled over 10..13, and the text after it shifts left
                                // by 3.
                                val spannableend = start + reason.getString(key).length
                                builder.replace(start, end, reason.getString(key))
                                val span: StyleSpan = StyleSpan(Typeface.BOLD)
                                builder.setSpan(
                                        ForegroundColorSpan(getResources().getColor(R.color.feed_username, null)),
                                        start,
                                        spannableend,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                builder.setSpan(
                                        span,
                                        start,
                                        spannableend,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                        if (reason[key] is JSONObject) {
                            val userObj = reason[key] as JSONObject
                            // A "zuid" wins over "id". If neither is present the span opens its
                            // target with an empty id.
                            val spannableId = userObj.optString("zuid", userObj.optString("id", ""))
                            val spannableString = userObj.optString("name")
                            val typeSpanned: String = userObj.optString("type")
                            val finalTypeSpanned: String? = typeSpanned
                            while (msg!!.contains(key!!)) {
                                val dataToDisplay = spannableString
                                val start = msg!!.indexOf(key)
                                msg = msg!!.replaceFirst(
                                        Pattern.quote(key).toRegex(),
                                        Regex.escapeReplacement(dataToDisplay)
                                )
                                val end = start + key.length
                                val spannableend = start + dataToDisplay.length
                                builder.replace(start, end, dataToDisplay)
                                // Entries typed "GROUP" or "DEFAULT" open the group screen. Any
                                // other type, or none, opens the user timeline.
                                val clickableSpan: ClickableSpan =
                                        if (StringUtils.isEmpty(finalTypeSpanned) || finalTypeSpanned != "GROUP" && finalTypeSpanned != "DEFAULT") object : ClickableSpan() {
                                            override fun onClick(widget: View) {
                                                val browserIntent = Intent(
                                                    this@ConnectEventSingleViewActivity,
                                                    ProfileDetailActivity::class.java
                                                )
                                                browserIntent.putExtra("user_id", spannableId)
                                                startActivity(browserIntent)
                                            }

                                            override fun updateDrawState(ds: TextPaint) {
                                                ds.color = ds.linkColor
                                                ds.isUnderlineText = false
                                            }
                                        } else object : ClickableSpan() {
                                            override fun onClick(widget: View) {
                                                val browserIntent = Intent(
                                                    this@ConnectEventSingleViewActivity,
                                                    GroupDetailTabActivity::class.java
                                                )
                                                browserIntent.putExtra("partitionstreamId", spannableId)
                                                browserIntent.putExtra("partitionstream", spannableString)
                                                browserIntent.putExtra("activity_type", finalTypeSpanned)
                                                startActivity(browserIntent)
                                            }

                                            override fun updateDrawState(ds: TextPaint) {
                                                ds.color = ds.linkColor
                                                ds.isUnderlineText = false
                                            }
                                        }

                                val span: StyleSpan = StyleSpan(Typeface.BOLD)
                                // INCLUSIVE_INCLUSIVE lets text typed at either edge join the
                                // link. The color span excludes both edges.
                                builder.setSpan(
                                        clickableSpan,
                                        start,
                                        spannableend,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                builder.setSpan(
                                        ForegroundColorSpan(getResources().getColor(R.color.feed_username, null)),
                                        start,
                                        spannableend,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                builder.setSpan(
                                        span,
                                        start,
                                        spannableend,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        }
        return builder
    }

    /**
     * Tags each attachment with a MIME type guessed from its name before the attachments are
     * shown. A missing name is checked as an empty string.
     */
    fun imageViewer(
            mainUrls: JSONArray,
            position: Int,
            view: View?,
            isComment: Boolean
    ) {
        try {

            val urls = JSONArray()
            for (i in 0 until mainUrls.length()) {
                // The source object is changed in place as well, so mainUrls also gains a
                // "contentType" on each entry.
                val obj: JSONObject = mainUrls.getJSONObject(i)
                obj.put(
                        "contentType",
                        CommonUtils.getMimeType(obj.optString("name", ""), this)
                )
                urls.put(obj)
            }

            AttachmentUtils(this, isComment).imageViewer(urls, position, view, false, false, false, null)
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }
    private lateinit var inviteesLabel: CustomTextView
    private var inviteesStatusLabel: CustomTextView? = null
    private lateinit var inviteesTypeText: CustomTextView
    private lateinit var reminderLabel: CustomTextView
    private var remindEventBgView: View? = null
    private var remindEventIcon: ImageView? = null
    private lateinit var repetitionLabel: CustomTextView
    private var repeatEventBgView: View? = null
    private var repeatEventIcon: ImageView? = null
    private var rsvpGo: CustomRadioButton? = null
    private var rsvpMayGo: CustomRadioButton? = null
    private var rsvpNotGo: CustomRadioButton? = null
    private lateinit var rsvpRadioGroup: RadioGroup
    private lateinit var rsvpCheckbox: CustomCheckBox
    private var rsvpBgView: View? = null
    private lateinit var rsvpGroup: Group
    private var rsvpLabel: CustomTextView? = null
    private var notGoingText: CustomTextView? = null
    private var invitedMembers: ArrayList<String>? = null
    private var invitedGroups: ArrayList<String>? = null
    private var outOfListIds : ArrayList<String>? = null
    /**
     * -1 until a position is stored; it must not be used as an index before then.
     */
    private var parentCommentIdPos: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppController.getInstance().setCurrentActivity(this)

        // The event layout is inflated into the parent's container instead of being passed to
        // setContentView. That way the chrome from ParentActivity stays in place and this screen
        // only fills its content area.
        layoutInflater.inflate(R.layout.connect_event_layout, parentContainer)

        loadAppGroups()
        // The view fields are all nullable and start as null. They are only assigned here, so any
        // step that touches a view has to run after initViews.
        initViews()
        initValues()
        // Event types are fetched before the intent values are read and before the type list is
        // built, so the position lookups below have data to work with.
        getEventTypes()
        intentValues()
        setDescEditor()
        setBottomAttachmentView()
        // Values are bound to the views before listeners are attached. Filling in the views here
        // therefore does not fire the change handlers registered in setListeners.
        bindValuesToViews()
        initValuesOfViews()
        setEventStreamController()
        setAttachmentRecyclerView()
        setCommentRecyclerView()
        setListeners()
        setToolbar()
        setEventTypeListView()
        setEditableBehaviours()
        // Visibility is set after editability because which groups show depends on the edit state
        // chosen just before.
        controlViewVisibility()
        setEditViewsBehaviour()
        setKeyBoardListener()
        // This runs last so that type-dependent changes apply over the fully bound and configured
        // views.
        eventTypeChanges()
        JanalyticsUtil.trackEvent("Detail", "Events")
    }
    private lateinit var eventDescFrontTextView: CustomTextView
    private val refreshListener: OnRefreshListener = OnRefreshListener {
        // A refresh is only meaningful for an event that already has a stream id; in create mode
        // the spinner is simply switched off.
        if (eventStreamModel != null && eventStreamModel!!.streamId.isNotNullorEmpty()) {
            // Clearing the comment target before reloading keeps the refreshed screen from
            // scrolling back to a previously linked comment.
            showComments = false
            commentId = null
            refreshLayout!!.setRefreshing(true)
            eventStreamController!!.callEventStreamApi()

        } else {
            refreshLayout!!.setRefreshing(false)
        }
    }
    private var authorDetailText: CustomTextView? = null
    private var spaceBelowAuthourDetailView: Space? = null
    private var eventCreationTimeText: CustomTextView? = null
    private var createOrUpdateListener: View.OnClickListener? = View.OnClickListener { onCreateOrUpdate() }
    private lateinit var createActionText: CustomTextView
    private lateinit var likeActionText: CustomTextView
    private lateinit var likeCountText: CustomTextView
    private var likeReactionCountLayout: LinearLayout? = null

    /**
     * Lays out the repetition row from eventStreamModel. It does nothing while the model is null.
     * Every view field it touches must already be bound, or the !! dereferences throw.
     */
    fun setRepetitonView() {
        if (eventStreamModel != null) {
            // Either add or update permission counts as editable, and editability picks the hint
            // text.
            if (eventStreamModel!!.isCanAddRepetition || eventStreamModel!!.isCanUpdateRepetition) {
                repetitionLabel!!.hint = getString(R.string.repeat_event);
            } else {
                repetitionLabel!!.hint = getString(R.string.repeat_event_view_text);
            }
            // A stored repetition is recognised only by the "repetitionMessage" key. An object
            // without that key is treated like having no repetition at all.
            if ((eventStreamModel!!.repetitionObject != null && eventStreamModel!!.repetitionObject.has("repetitionMessage"))) {
                neverRepeatTextView!!.visibility = View.GONE
                if (eventStreamModel!!.isCanAddRepetition || eventStreamModel!!.isCanUpdateRepetition) {
                    // The right arrow appears only when the user can edit, as a cue that the row
                    // opens an editor.
                    repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.ic_arrow_right), null);
                } else {
                    repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                // The summary text sits below the label here, so the bottom gap is 8dp instead of
                // the 16dp used when no summary follows.
                repetitionLabel!!.setPaddingRelative(repetitionLabel!!.getPaddingStart(), repetitionLabel!!.getPaddingTop(), repetitionLabel!!.getPaddingEnd(), Utils.int2dp(this, 8));
                // Even with a stored repetition, the whole group stays hidden unless the
                // repetition field is allowed.
                if (eventStreamModel!!.isCanAddRepetitionField) {
                    repetitionGroup!!.visibility = View.VISIBLE
                    repetitionTextView!!.visibility = View.VISIBLE
                } else {
                    repetitionGroup!!.visibility = View.GONE
                    repetitionTextView!!.visibility = View.GONE
                }
                // The has() check above means the key exists, but getString still throws
                // JSONException if the value cannot be read as a string.
                try {
                    repetitionTextView!!.text = eventStreamModel!!.repetitionObject.getString("repetitionMessage")
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else {
                // In create mode the "never repeats" placeholder shows whenever the field is
                // allowed. Outside create mode, the user also needs add or update permission.
                if (createMode && eventStreamModel!!.isCanAddRepetitionField) {
                    neverRepeatTextView!!.visibility = View.VISIBLE
                    repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    repetitionGroup!!.visibility = View.VISIBLE
                    repetitionTextView!!.visibility = View.GONE
                    // Start, top and end padding are copied from reminderLabel, not kept from
                    // repetitionLabel, so both labels line up.
                    repetitionLabel!!.setPaddingRelative(reminderLabel!!.getPaddingStart(), reminderLabel!!.getPaddingTop(), reminderLabel!!.getPaddingEnd(), Utils.int2dp(this, 16));
                } else if (eventStreamModel!!.isCanAddRepetitionField && (eventStreamModel!!.isCanAddRepetition || eventStreamModel!!.isCanUpdateRepetition)) {
                    neverRepeatTextView!!.visibility = View.VISIBLE
                    repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    repetitionGroup!!.visibility = View.VISIBLE
                    repetitionTextView!!.visibility = View.GONE
                    repetitionLabel!!.setPaddingRelative(reminderLabel!!.getPaddingStart(), reminderLabel!!.getPaddingTop(), reminderLabel!!.getPaddingEnd(), Utils.int2dp(this, 16));
                } else {
                    neverRepeatTextView!!.visibility = View.GONE
                    repetitionGroup!!.visibility = View.GONE
                    repetitionTextView!!.visibility = View.GONE
                    repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    repetitionLabel!!.setPaddingRelative(reminderLabel!!.getPaddingStart(), reminderLabel!!.getPaddingTop(), reminderLabel!!.getPaddingEnd(), Utils.int2dp(this, 16));
                }
            }
        }
    }

    /**
     * Fills the like count, reaction icons and the user's own like label. It does nothing while
     * the model is null.
     */
    private fun setLikeValues() {
        if (eventStreamModel != null) {
            // A positive likeCount shows the count row. The reactions check below can hide it
            // again when reactionsArray is null or empty, so the row is visible only when both are
            // present.
            if (eventStreamModel!!.likeCount!! > 0) {
                likeReactionCountLayout!!.visibility = View.VISIBLE
                likeCountText!!.text = eventStreamModel!!.likeCount.toString()
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }
            if (eventStreamModel?.reactionsArray != null && eventStreamModel?.reactionsArray!!.length() > 0) {
                val reactionsArray: JSONArray? = eventStreamModel?.reactionsArray
                if (reactionsArray != null && reactionsArray.length() > 0) {
                    likeReactionCountLayout!!.visibility = View.VISIBLE
                    // The listener reads eventStreamModel when tapped, so a model replaced later
                    // supplies the streamId sent.
                    likeReactionLayout!!.setOnClickListener {
                        try {
                            val intent = Intent(applicationContext, ReactionLikedListActivity::class.java)
                            intent.putExtra("streamId", eventStreamModel?.streamId)
                            // The "action_type" value selects the member list that
                            // ReactionLikedListActivity shows.
                            intent.putExtra("action_type", "streamLikedMembers")
                            startActivity(intent)
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }
                    if (reactionsArray.length() > 0) {
                        ReactionViewMenu.addViewToLayLikeReaction(reactionsArray, likeReactionLayout, applicationContext)
                    } else {
                        likeReactionLayout!!.removeAllViews()
                    }
                } else {
                    likeReactionCountLayout!!.visibility = View.GONE
                }
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }
            // With reactions disabled, any like by the author shows as a plain "liked" in the LIKE
            // colour.
            if (eventStreamModel!!.isAuthorLiked!!) {
                if (!AppController.canShowReactions) {
                    likeActionText!!.text = getString(R.string.liked)
                    likeActionText!!.setTextColor(
                        ReactionViewMenu.getColorCodeUsingType(
                            "LIKE",
                            applicationContext
                        )
                    )
                } else {
                    // With reactions enabled and likeType null or empty, the text and colour are
                    // left as they were from any earlier call.
                    if (eventStreamModel?.likeType.isNotNullorEmpty()) {
                        likeActionText!!.setTextColor(
                            ReactionViewMenu.getColorCodeUsingType(
                                eventStreamModel?.likeType,
                                this
                            )
                        )
                        likeActionText!!.text = ReactionViewMenu().reactionTypeUsingPos(
                            ReactionViewMenu.reactionTypeUsingName(
                                eventStreamModel?.likeType
                            ), this
                        )
                    }
                }
            } else {
                // When the author has not liked, the label and colour are reset, which clears a
                // previous liked state on refresh.
                likeActionText!!.text = getString(R.string.like)
                likeActionText!!.setTextColor(ContextCompat.getColor(this, R.color.event_like_color))
            }
        }
    }
    private var likeReactionLayout: LinearLayout? = null
    internal var privateCommentImg: ImageView? = null
    internal var blankStateLayout : LinearLayout? = null
    private var blankStateImage : ImageView? = null
    internal var blankStateText : CustomTextView? = null
    private lateinit var refreshLayout: SwipeRefreshLayout
    private var eventTitleLabel: CustomTextView? = null
    private lateinit var eventDescTextView: CustomTextView
    private var eventDescFrontEditView: WebViewEnterHandler? = null

    /**
     * Copies the current event model into every view, then calls the section setters. With no
     * model only viewCheckVisibility runs, so the views keep whatever they held before.
     */
    fun bindValuesToViews(){
        if(eventStreamModel != null){
            invalidateOptionsMenu() //get valid menu items and display it in a top bar
            // A reason message is shown only when its reason item is also present; otherwise the
            // plain author name is used. If neither exists the author text is left unchanged.
            if(isNotNullorEmpty(eventStreamModel?.reasonMsg)&& eventStreamModel?.reasonItem != null){
                authorDetailText!!.setText(setSpannableReasonText(eventStreamModel!!.reasonMsg!!,eventStreamModel!!.reasonItem!!), TextView.BufferType.SPANNABLE)
                authorDetailText!!.movementMethod = LinkMovementMethod.getInstance()
            } else if(isNotNullorEmpty(eventStreamModel?.streamAuthorName)){
                authorDetailText!!.setText(eventStreamModel?.streamAuthorName!!)
            }

            // A type with an empty or missing name hides the type label entirely, even if it
            // carries a colour or id.
            if(eventStreamModel!!.eventTypeObject != null && !StringUtils.isEmpty(eventStreamModel!!.eventTypeObject.optString("name", ""))){
                eventTypeTextView!!.visibility = View.VISIBLE
                try {
                    eventTypeTextView!!.setText(eventStreamModel!!.eventTypeObject.optString("name", ""))

                    if(!StringUtils.isEmpty(eventStreamModel!!.eventTypeObject.optString("colorType", ""))) {
                        // colorType is stored without the leading '#', so "FF8800" becomes
                        // "#FF8800" here. A value Color.parseColor cannot read throws
                        // IllegalArgumentException, which the JSONException catch below does not
                        // handle.
                        eventTypeTextView!!.bgColor = Color.parseColor("#"+eventStreamModel!!.eventTypeObject.optString("colorType", ""))
                    } else {
                        eventTypeTextView!!.bgColor = ContextCompat.getColor(this, R.color.white)
                    }

                    // Finding the matching custom type reassigns eventStreamModel with the
                    // permissions of that type. Everything read from the model after this loop
                    // sees the permission-adjusted model, so this lookup must stay ahead of the
                    // edit tags and section setters below.
                    if(customEventTypesArray != null) {
                        if(eventStreamModel!!.eventTypeObject.has("id") && !StringUtils.isEmpty(eventStreamModel!!.eventTypeObject.getString("id"))) {
                            for(i in 0 until customEventTypesArray!!.length()) {
                                // Ids are compared as strings; the first match wins and stops the
                                // search. If no id matches, selectedEventTypePos and
                                // eventTypeObject keep their earlier values.
                                if(customEventTypesArray!!.getJSONObject(i).optString("id", "") == eventStreamModel!!.eventTypeObject.getString("id")){
                                    selectedEventTypePos = i
                                    eventTypeObject = customEventTypesArray!!.getJSONObject(i)
                                    eventStreamModel = setFieldPermissions(eventStreamModel!!, eventTypeObject!!) //loading permission based on custom event type
                                    break
                                }
                            }

                        }
                    }



                } catch (j: JSONException){
                    PrintStackTrack.printStackTrack(j)
                }
            } else {
                eventTypeTextView!!.visibility = View.GONE
            }
            if(isNotNullorEmpty(eventStreamModel?.streamFormatedTime)){
                // The "today" prefix is added only when a positive timestamp falls on the device's
                // current day, month and year. With no timestamp the formatted text is shown as it
                // is.
                if((eventStreamModel?.formattedTimeLong?:0L) > 0L){
                    val timeCal = Calendar.getInstance()
                    timeCal.setTimeInMillis(eventStreamModel?.formattedTimeLong!!)
                    if(timeCal.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) &&
                        timeCal.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) &&
                        timeCal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)){
                        eventCreationTimeText!!.setText(getString(R.string.today)+" "+eventStreamModel?.streamFormatedTime)
                    } else {
                        eventCreationTimeText!!.setText(eventStreamModel?.streamFormatedTime)
                    }
                } else {
                    eventCreationTimeText!!.setText(eventStreamModel?.streamFormatedTime)
                }
            }
            if(eventStreamModel!!.startDate>0){
                dateText!!.setText(eventStreamModel!!.startDate.toString())
            }
            if(eventStreamModel!!.startMonth>0){
                monthText!!.setText(DateTimeFunctions().getMonthName(eventStreamModel!!.startMonth))
            }
            if(!StringUtils.isEmpty(eventStreamModel!!.title)) {
                eventTitleEditView!!.setText(eventStreamModel!!.title)
            }
            // The tag holds the inverse of isCanEditStream, so true marks these views as
            // read-only. A null isCanEditStream throws here.
            eventLocEditView!!.setTag(!eventStreamModel!!.isCanEditStream!!)
            eventDescFrontEditView!!.tag = !eventStreamModel!!.isCanEditStream!!
            if(eventStreamModel!!.locationSpannableText!= null && !StringUtils.isEmpty(eventStreamModel!!.locationSpannableText.toString())) {
                eventLocEditView!!.movementMethod = LinkMovementMethod.getInstance()
                eventLocEditView!!.setText(eventStreamModel!!.locationSpannableText)
            }
            // The flag is cleared before use, so shared content fills the description only on the
            // first bind after it arrives, not on later rebinds.
            if(isFromSharedContent){
                isFromSharedContent = false
                val bodyDesc = loadSharedContentString()
                if(!TextUtils.isEmpty(bodyDesc)) {
                    if(eventStreamModel == null){
                        eventStreamModel = EventStreamModel()
                    }
                    if(bodyDesc != null) {
                        eventStreamModel!!.setDescArray(UtilityFunctions.convertTextToArrayList(bodyDesc))
                        eventStreamModel!!.setRawDescHTML(bodyDesc)
                    }
                }
            }
            // The description editor is filled only when there is at least one description entry.
            // An empty array leaves the editor as it was.
            if(eventStreamModel!!.descArray != null && eventStreamModel!!.descArray.length()>0){
                setValuesToDescEditor()
            }

            // The listener is detached while isChecked is set from the model, so restoring the
            // saved value does not fire the user-toggle handler. It is then reattached.
            allDaySwitch!!.setOnCheckedChangeListener(null)
            allDaySwitch!!.isChecked = eventStreamModel!!.isAllDay
            allDaySwitch!!.setOnCheckedChangeListener(allDaySwitchListener)

            // The same detach, set and reattach order keeps the model value from triggering the
            // RSVP change handler.
            rsvpCheckbox!!.setOnCheckedChangeListener(null)
            rsvpCheckbox!!.isChecked = eventStreamModel!!.isRSVPAllowed
            rsvpCheckbox!!.setOnCheckedChangeListener(rsvpCheckedChangeListener)
            // The start calendar is updated only when day, month and year are all positive.
            // startMonth is 1-based while Calendar.MONTH is 0-based, so March (3) is stored as 2.
            if(eventStreamModel!!.startDate> 0 && eventStreamModel!!.startMonth > 0 && eventStreamModel!!.startYear > 0){
                startTimeCal!!.set(Calendar.DAY_OF_MONTH, eventStreamModel!!.startDate)
                startTimeCal!!.set(Calendar.MONTH, eventStreamModel!!.startMonth-1)
                startTimeCal!!.set(Calendar.YEAR, eventStreamModel!!.startYear)
                startTimeCal!!.set(Calendar.HOUR_OF_DAY, eventStreamModel!!.startHour)
                startTimeCal!!.set(Calendar.MINUTE, eventStreamModel!!.startMin)
            }
            // The same rule applies to the end calendar: all three parts must be positive, and the
            // month is shifted from 1-based to 0-based.
            if(eventStreamModel!!.endDate> 0 && eventStreamModel!!.endMonth > 0 && eventStreamModel!!.endYear > 0){
                endTimeCal!!.set(Calendar.DAY_OF_MONTH, eventStreamModel!!.endDate)
                endTimeCal!!.set(Calendar.MONTH,eventStreamModel!!.endMonth-1)
                endTimeCal!!.set(Calendar.YEAR, eventStreamModel!!.endYear)
                endTimeCal!!.set(Calendar.HOUR_OF_DAY, eventStreamModel!!.endHour)
                endTimeCal!!.set(Calendar.MINUTE, eventStreamModel!!.endMin)
            }

            // These setters run after both calendars and the model are in place, since the date
            // text and sections are built from them.
            setDateFormattedText()
            setRsvpView()
            setInviteesStatus()
            setAttendeesLayout()
            setCustomAttachmentGallery()




            inviteType = eventStreamModel!!.eventInviteType
            // Resets updateId to -1 on every bind so no earlier pending update id carries over
            // into the rebuilt invitee section.
            updateId = -1
            setInviteesClickAndTypeText(inviteType)
            setAssistantsSection()
            setReminderView()
            setRepetitonView()
            setLikeValues()
            setBottomFooterView()




        }
        // Runs even when there is no model, so view visibility is always refreshed.
        viewCheckVisibility()
    }
    private var descFrontBgView: View? = null
    private lateinit var descFrontGroup: Group
    private var descBgView: View? = null
    private lateinit var descGroup: Group
    private lateinit var descLabel: CustomTextView
    private lateinit var detailContentGroup: Group
    private var detailViewBg: View? = null
    private lateinit var allDayIcon: ImageView
    private var locationIcon: ImageView? = null
    private var locationBgView: View? = null
    private var inviteeTypeIcon: ImageView? = null
    private lateinit var reminderGroup: Group
    private lateinit var locationGroup: Group
    private lateinit var descFrontLabel: CustomTextView
    private lateinit var attachmentGroup: Group
    private lateinit var attachemntsContainer: RecyclerView
    private lateinit var attachmentAddText: CustomTextView
    // Builds the attachment gallery from the event's images and file attachments.
    private fun setCustomAttachmentGallery() {

        try {

            eventStreamModel?.let {

                attachmentsGalleryList = ArrayList<CustomGallery>()

                val eventImagesArr = it.images

                if (eventImagesArr != null && eventImagesArr.length() > 0) {
                    // Images and file attachments go into one list, images first; the adapter
                    // shows them in that order.
                    for (itemp in 0 until eventImagesArr.length()) {
                        val item = CustomGallery()

                        // A missing name, size, contentType or fileId throws part way through; the
                        // item keeps the fields set so far and is still added to the list.
                        try {
                            val temp = eventImagesArr.getJSONObject(itemp)
                            item.isUpdate = true
                            item.isLocal = false
                            // In create mode every attachment can be removed; otherwise removal
                            // follows the stream's edit permission.
                            if (createMode) {
                                item.isCanDelete = true
                            } else {
                                // Throws if isCanEditStream is null; the outer catch then abandons
                                // the whole build, so visibility is never updated.
                                if (it.isCanEditStream!!) {
                                    item.isCanDelete = true
                                } else {
                                    item.isCanDelete = false
                                }
                            }
                            item.downloadUrl = temp.optString("downloadUrl")
                            item.name = temp.getString("name")
                            item.size = temp.getString("size")
                            item.contentType = temp.getString("contentType")
                            item.fileId = temp.getString("fileId")
                            // The local path is built from fileId with the same helper for images
                            // and files, so both render through one URL scheme.
                            item.sdcardPath = ApiUtils.getImageUrl(
                                temp.getString("fileId"),
                                false
                            )
                            item.isRetry = false
                            item.isProgressCompleted = true
                            item.progress = 100

                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }


                        // The list was created just above, so this null branch is never taken
                        // here; both branches end by adding the item.
                        if (attachmentsGalleryList == null) {
                            attachmentsGalleryList = ArrayList<CustomGallery>()
                            attachmentsGalleryList!!.add(item)
                        } else {
                            attachmentsGalleryList!!.add(item)
                        }
                    }
                }


                val eventFileAttachments = it.fileAttachments

                if (eventFileAttachments != null && eventFileAttachments.length() > 0) {
                    for (itemp in 0 until eventFileAttachments.length()) {
                        val item = CustomGallery()

                        try {
                            val temp = eventFileAttachments.getJSONObject(itemp)
                            item.isUpdate = true
                            item.isLocal = false
                            if (createMode) {
                                item.isCanDelete = true
                            } else {
                                if (it.isCanEditStream!!) {
                                    item.isCanDelete = true
                                } else {
                                    item.isCanDelete = false
                                }
                            }
                            // This inner catch lets a malformed tpService or a missing required
                            // field still leave a partly filled item in the list rather than
                            // skipping it.
                            try {
                                if (temp.has("tpService")) item.serviceType =
                                    temp.getJSONObject("tpService").optString("type")
                                // Defaults to an empty string, so tpUrl is never null for
                                // attachments that lack it.
                                item.tpUrl = temp.optString("tpUrl", "")
                                // The type check ignores case, so "zoho_workdrive" and "Files_Tab"
                                // both mark the item as coming from a drive.
                                if (temp.has("tpService") && !StringUtils.isEmpty(
                                        temp.optJSONObject("tpService").optString("type")
                                    )
                                    &&
                                    (
                                            temp.optJSONObject("tpService").optString("type")
                                                .equals("ZOHO_WORKDRIVE", true)
                                                || temp.optJSONObject("tpService").optString("type")
                                                    .equals(
                                                        "FILES_TAB",
                                                        true
                                                    )
                                            )
                                ) {
                                    item.isFromDrive = true
                                }
                                item.downloadUrl = temp.optString("downloadUrl")
                                item.name = temp.getString("name")
                                item.size = temp.getString("size")
                                item.contentType = temp.getString("contentType")
                                item.fileId = temp.getString("fileId")
                                item.sdcardPath = ApiUtils.getImageUrl(
                                    temp.getString("fileId"),
                                    false
                                )
                                item.isRetry = false
                                item.isProgressCompleted = true
                                item.progress = 100
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }

                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }

                        if (attachmentsGalleryList == null) {
                            attachmentsGalleryList = ArrayList<CustomGallery>()
                        }
                        attachmentsGalleryList!!.add(item)
                    }
                }

                // The adapter gets the list only when at least one source had entries; with
                // neither, it keeps whatever array it held before.
                if (galleryRecAdapter != null) {
                    if (eventFileAttachments != null && eventFileAttachments.length() > 0) {
                        galleryRecAdapter!!.setImageUploadModelArray(attachmentsGalleryList)
                    } else if (eventImagesArr != null && eventImagesArr.length() > 0) {
                        galleryRecAdapter!!.setImageUploadModelArray(attachmentsGalleryList)
                    }

                }

            }

            // Runs even when eventStreamModel is null, so the empty-state layout is still applied.
            setAttachmentLayoutVisibility()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    // Shows or hides the attachment views depending on the loaded attachments and the user's permissions.
    fun setAttachmentLayoutVisibility() {

        // The gallery is shown only when the event allows attachments and the adapter already
        // holds at least one item.
        if (
            eventStreamModel != null &&
            eventStreamModel!!.isCanAttachment &&
            galleryRecAdapter != null &&
            galleryRecAdapter!!.imageUploadModelArray != null &&
            galleryRecAdapter!!.imageUploadModelArray.size > 0
        ) {
            // All these views are force-unwrapped, so this must run only after they are bound, or
            // it throws.
            attachmentGroup!!.visibility = View.VISIBLE
            attachmentViewText!!.visibility = View.GONE
            attachemntsContainer!!.visibility = View.VISIBLE

            // Outside create mode the add action needs edit rights; in create mode it is always
            // offered.
            if (!createMode) {
                // Unreachable, since the enclosing condition already requires eventStreamModel to
                // be non-null.
                if (eventStreamModel == null) {
                    attachmentAddText!!.visibility = View.GONE
                } else if (eventStreamModel!!.isCanEditStream!!) {
                    attachmentAddText!!.visibility = View.VISIBLE
                } else {
                    attachmentAddText!!.visibility = View.GONE
                }
            } else {
                attachmentAddText!!.visibility = View.VISIBLE
            }

        } else {
            // With nothing to show, the gallery and add action are hidden; only the group and its
            // prompt text may remain.
            attachemntsContainer!!.visibility = View.GONE
            attachmentAddText!!.visibility = View.GONE

            if (createMode) {
                attachmentGroup!!.visibility = View.VISIBLE
                attachmentViewText!!.visibility = View.VISIBLE
            } else {
                // With no event loaded, the attachment prompt is shown as in create mode.
                if (eventStreamModel == null) {
                    attachmentGroup!!.visibility = View.VISIBLE
                    attachmentViewText!!.visibility = View.VISIBLE
                } else if (eventStreamModel!!.isCanEditStream!! && eventStreamModel!!.isCanAttachment) {
                    attachmentGroup!!.visibility = View.VISIBLE
                    attachmentViewText!!.visibility = View.VISIBLE
                } else {
                    attachmentGroup!!.visibility = View.GONE
                    attachmentViewText!!.visibility = View.GONE
                }
            }
        }
    }
    private var attachmentLabel: CustomTextView? = null
    private var attachmentLayout: ConstraintLayout? = null
    private var attachmentViewBg: View? = null
    private lateinit var attachmentViewText: CustomTextView
    private lateinit var assistantGroup: Group
    /**
     * The day, hour and minute parts start at 0 and are Long, so multiplying them into
     * milliseconds does not overflow Int range.
     */
    private var reminderDaysInterval:Long = 0L
    private var reminderHoursInterval:Long = 0L
    private var reminderMinutesInterval:Long = 0L
    private var reminderDaySpinnerValues: Array<String>? = null

    private fun setReminderView() {
        eventStreamModel?.let {
            if (it.isCanAddReminder && eventStreamModel!!.isCanAddReminderField) {
                reminderLabel!!.hint = getString(R.string.set_reminder)
                neverRemindTextView!!.isClickable = true
                reminderTextView!!.visibility = View.VISIBLE
                reminderGroup!!.visibility = View.VISIBLE
                reminderLabel!!.isClickable = true
                // With a reminder, the arrow signals it can be opened; without one, the "never"
                // text replaces the reminder text and no arrow is drawn.
                if (eventStreamModel!!.isHasReminder) {
                    neverRemindTextView!!.visibility = View.GONE
                    reminderLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.ic_arrow_right),
                        null
                    )
                } else {
                    neverRemindTextView!!.visibility = View.VISIBLE
                    reminderTextView!!.visibility = View.GONE
                    reminderLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }
            } else {
                reminderLabel!!.hint = getString(R.string.reminder_text)
                neverRemindTextView!!.isClickable = false
                neverRemindTextView!!.visibility = View.GONE
                reminderLabel!!.isClickable = false
                reminderLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                // Read-only users still see an existing reminder, but only when the reminder field
                // itself is enabled.
                if (eventStreamModel!!.isHasReminder && eventStreamModel!!.isCanAddReminderField) {
                    reminderGroup!!.visibility = View.VISIBLE
                    neverRemindTextView!!.visibility = View.GONE
                    reminderTextView!!.visibility = View.VISIBLE
                } else {
                    reminderGroup!!.visibility = View.GONE
                    reminderTextView!!.visibility = View.GONE
                }
            }
            // Day intervals take precedence: when intervalDay is zero or more, the minute branch
            // is skipped even if intervalMinute is set, so a reminder is labelled by minutes only
            // when intervalDay is negative.
            if (eventStreamModel!!.isHasReminder && eventStreamModel!!.intervalDay >= 0) {
                reminderText = resources.getString(R.string.event_remind_me_text)
                // The string resource is looked up by name built from intervalDay, e.g.
                // intervalDay 2 gives "days_2". A value with no matching resource yields id 0, and
                // getString then throws.
                val day = resources.getIdentifier("days_${eventStreamModel!!.intervalDay}", "string", packageName)
                reminderText = reminderText?.replace("*^$@_DAY_*^$@", resources.getString(day)) as String

                if (eventStreamModel!!.interValHour > 0) {
                    // The label appends a time only when interValHour is above zero; an hour of
                    // zero leaves just the day text, so a midnight reminder shows no time.
                    reminderText += resources.getString(R.string.event_remind_all_day_text)
                    reminderText = reminderText?.replace(
                        "*^$@_TIME_*^$@",
                        DateTimeFunctions().get12Format(eventStreamModel!!.interValHour)
                    ) as String
                }
            } else if (eventStreamModel!!.isHasReminder && eventStreamModel!!.intervalMinute > 0) {
                reminderText = resources.getString(R.string.event_remind_me_text)
                // Same name-based lookup as the day branch, e.g. intervalMinute 15 gives
                // "minutes_15"; the resource must exist for every minute value the server can
                // send.
                val ids = resources.getIdentifier(
                    "minutes_${eventStreamModel!!.intervalMinute}",
                    "string",
                    packageName
                )
                reminderText = reminderText?.replace("*^$@_DAY_*^$@", resources.getString(ids)) as String
            }
            if (eventStreamModel!!.isHasReminder) {
                reminderTextView!!.text = reminderText
                eventStreamModel!!.reminderTextValue = reminderText
                // Bottom padding is 8dp when reminder text sits under the label and 16dp
                // otherwise, so the label spacing matches whether a second line is shown.
                reminderLabel!!.setPaddingRelative(
                    reminderLabel!!.paddingStart,
                    reminderLabel!!.paddingTop,
                    reminderLabel!!.paddingEnd,
                    Utils.int2dp(this, 8)
                )
                // An editable stream always shows the arrow and hides the "never" text once a
                // reminder exists, regardless of the visibility chosen above.
                if (eventStreamModel!!.isCanEditStream!!) {
                    neverRemindTextView!!.visibility = View.GONE
                    reminderLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.ic_arrow_right),
                        null
                    )
                }
            } else {
                reminderLabel!!.setPaddingRelative(
                    reminderLabel!!.paddingStart,
                    reminderLabel!!.paddingTop,
                    reminderLabel!!.paddingEnd,
                    Utils.int2dp(this, 16)
                )
            }

        }

    }

    fun showReminder(v: View?) {
        try {

            // All-day events take their options from a separate interval list, since they pair a
            // day offset with a chosen time instead of a fixed offset.
            reminderDaySpinnerValues =
                if (eventStreamModel!!.isAllDay) resources.getStringArray(R.array.reminderAllDayInterval) else
                    resources.getStringArray(R.array.reminderInterval)
            if (reminderDaySpinnerValues != null) {
                showReminderOptions(v, reminderDaySpinnerValues!!)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun reminderActionsList(spinnerValues: Array<String>?): List<String> {
        val list = ArrayList<String>()
        try {
            if (null != spinnerValues) {
                list.addAll(spinnerValues)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return list
    }

    fun showReminderOptions(v: View?, spinnerValues: Array<String>?) {
        try {
           val optionList = reminderActionsList(spinnerValues)
            val layoutInflater = this.applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.feed_more_option_recview, null, false)
            // The popup fills the screen and is focusable; the transparent background plus the
            // full-size main_layout lets a tap anywhere outside the list dismiss it.
            val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            popupWindow.contentView = view

            val mainPopUpLayout = view.findViewById<RelativeLayout>(R.id.main_layout)
            mainPopUpLayout.visibility = View.VISIBLE

            mainPopUpLayout.setOnClickListener {
                popupWindow.dismiss()
            }

            val rec_view = view.findViewById<RecyclerView>(R.id.options_list)
            rec_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

            val optionArrayAdapter = OptionArrayAdapter(this, optionList, false)
            optionArrayAdapter.setListItemClickListener(
                getreminderItemListener(
                    popupWindow,
                    optionList
                )
            )
            rec_view.adapter = optionArrayAdapter

            popupWindow.isTouchable = true
            popupWindow.isOutsideTouchable = true
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Shown at 0,0 with no gravity because the popup covers the whole window; v only
            // supplies the window token.
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }

    fun getreminderItemListener(popup: PopupWindow, listItem: List<String>): AdapterView.OnItemClickListener {

        return AdapterView.OnItemClickListener { _, _, position, _ ->
            try {
                daySpinner = ""
                daySpinner = "" + listItem[position]
                when {
                    // Choosing "never" deletes a reminder only when one exists; choosing it with
                    // no reminder does nothing but close the popup.
                    daySpinner == getString(R.string.never_text) && eventStreamModel!!.isHasReminder -> {
                        deleteEventReminder(false)
                    }

                    // In create mode no API call is made here, so a selection other than "never"
                    // only closes the popup.
                    !createMode && daySpinner != getString(R.string.never_text) -> {
                        reminderText = resources.getString(R.string.event_remind_me_text)
                        reminderText =
                            reminderText!!.replace("*^$@_DAY_*^$@", daySpinner!!).toString()
                        when {
                            // For all-day events, any choice other than days_0 needs a time from
                            // the user, so the picker is shown and the reminder is saved from its
                            // callback instead of here.
                            eventStreamModel!!.isAllDay && daySpinner != getString(R.string.days_0) -> {
                                // isAdded stops a second tap from showing the same fragment twice,
                                // which would throw.
                                if (!timePickerDialogFragment!!.isAdded)
                                    timePickerDialogFragment!!.show(
                                        supportFragmentManager,
                                        "reminder_time_picker"
                                    )
                            }
                            else -> {
                                // Non-all-day reminders use a fixed 9:00 time, formatted in the
                                // user's language, e.g. "09:00 AM", then uppercased.
                                val format = SimpleDateFormat("hh:mm a", CommonUtils.getLocaleWithUserLanguage())
                                val time = "9:00".split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val calendar = Calendar.getInstance()
                                calendar.set(Calendar.HOUR_OF_DAY, time[0].toInt())
                                calendar.set(Calendar.MINUTE, "9:00".split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt())
                                timeSpinner = format.format(calendar.time)
                                timeSpinner = timeSpinner.uppercase(Locale.getDefault())
                                try {
                                    val reminderValues = getRespectiveValue(daySpinner)
                                    // getLong throws when the key is absent, which skips
                                    // callReminderApi through the inner catch; the minute interval
                                    // falls back to 0.
                                    reminderDaysInterval = reminderValues.getLong("reminderDaysInterval")
                                    reminderMinutesInterval = reminderValues.optLong("reminderMinutesInterval",0)
                                    // The time suffix and hour interval are added only for a day
                                    // offset above zero; a same-day or minute offset keeps just
                                    // the day text.
                                    if (reminderValues.optLong("reminderDaysInterval", 0) > 0) {
                                        reminderHoursInterval = getTimeValue(timeSpinner!!)
                                        reminderText = reminderText!! + resources.getString(R.string.event_remind_all_day_text)
                                        reminderText = reminderText!!.replace("*^$@_TIME_*^$@", timeSpinner!!)
                                    }
                                    callReminderApi(false)
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                            }
                        }
                    }
                }

                // The popup is dismissed after every handled choice, including the all-day path
                // where the picker is still to follow.
                popup.dismiss()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }
    private lateinit var moreBtn: ImageView
    private var repetitionObject: JSONObject? = null
    private var locationLabel: CustomTextView? = null
    private lateinit var rsvpCheckboxGroup: Group
    private lateinit var rsvpRadioViewGroup: Group
    var dateFormat: DateFormat? = null

    var isChangeTypeEvent : Boolean = false

    private fun callReminderApi(isChangedEventType: Boolean) {
        // Without a stream id there is nothing to attach the reminder to, so no request is sent.
        if (eventStreamModel?.streamId.isNullOrEmpty()) {
            return
        }

        eventStreamModel?.let { eventStreamModel ->
            if (eventStreamModel.isCanAddReminder && (isChangedEventType && isChangeTypeEvent || !isChangeTypeEvent && !createMode)
            ) {
                val dataRequestObj = Bundle().also {
                    it.putString("streamId", this.eventStreamModel?.streamId)
                    it.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                    it.putLong("intervalHour", reminderHoursInterval)
                    it.putLong("intervalDay", reminderDaysInterval)
                    // The minute interval is only sent when positive. The day and hour intervals
                    // are always sent, even when zero.
                    if (reminderMinutesInterval > 0) {
                        it.putLong("intervalMinute", reminderMinutesInterval)
                    }
                }
                val url = ConnectAPIHandler.getAddEventReminderUrl(dataRequestObj)
                CommonUtils.EventAPI(
                    this,
                    url,
                    "addEventReminder"
                ) { responseObj ->
                    if (responseObj.contains("success")) {
                        CommonUtilUI.showToast(resources.getString(R.string.reminder_success_msg))
                        this.eventStreamModel!!.hasReminder = true
                        // The reminder text is stored and shown only on the success path.
                        // setEventReminder ignores "failure".
                        setEventReminder("success", reminderText)
                    } else {
                        CommonUtilUI.showToast(resources.getString(R.string.something_went_wrong))
                        setEventReminder("failure", reminderText)
                    }

                    //If Once Exist and updated with other repeat type
                    if (isChangeTypeEvent) {
                        // The repeat object is applied when the model has none, or when its
                        // repetitionMsg differs from the pending one. Otherwise the change-type
                        // result is set directly.
                        if (this.eventStreamModel != null && this.eventStreamModel!!.repetitionObject == null) {
                            setRepeatEventObject(repetitionObject)
                        } else if (repetitionObject != null && this.eventStreamModel != null) {
                            if (this.eventStreamModel?.repetitionObject
                                    ?.optString("repetitionMsg", "") != repetitionObject?.optString("repetitionMsg", "")
                            ) {
                                setRepeatEventObject(repetitionObject)
                            } else {
                                setResultPostChangeEventType()
                            }
                        } else {
                            setResultPostChangeEventType()
                        }
                    }
                }
            }
        }
    }

    private fun deleteEventReminder(isChangedEventType: Boolean) {
        try {
            if (eventStreamModel?.streamId.isNullOrEmpty()) {
                return
            }

            // Same gating as the add call: change-type flows need the caller's flag, and normal
            // flows are skipped in create mode.
            if (isChangedEventType && isChangeTypeEvent || !isChangeTypeEvent && !createMode
            ) {
                val dataRequestObj = Bundle().also {
                    it.putString("streamId", eventStreamModel?.streamId)
                    it.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                }
                val url = ConnectAPIHandler.getDeleteEventReminderUrl(dataRequestObj)
                val request = JsonRequest()
                request.requestPost(
                    this,
                    "deleteEventReminder",
                    url,
                    object : RestRequestCallback {
                        override fun onSuccess(response: JSONObject) {
                            // If the response lacks the "deleteEventReminder" key, the reminder
                            // state stays as it was, but the change-type follow-up below still
                            // runs.
                            if (response.has("deleteEventReminder")) {
                                try {
                                    if (response.getJSONObject("deleteEventReminder").optString("result", "") == "success") {
                                        // The model is cleared before setReminderView so the view
                                        // shows no reminder.
                                        eventStreamModel!!.hasReminder = false
                                        eventStreamModel!!.reminderTextValue = null
                                        setReminderView()
                                    } else
                                        CommonUtilUI(this@ConnectEventSingleViewActivity).showAppToast(
                                            response.getJSONObject("deleteEventReminder").optString("reason", getString(R.string.something_went_wrong))
                                        )
                                } catch (e: JSONException) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                            }

                            //If Once Exist and updated with other repeat type
                            if (isChangeTypeEvent) {
                                if (eventStreamModel != null && eventStreamModel!!.repetitionObject == null) {
                                    // Unlike the add path, this passes the repetitionObject field
                                    // itself rather than getRepetitionObject().
                                    setRepeatEventObject(repetitionObject)
                                } else if (repetitionObject != null && eventStreamModel != null) {
                                    if (eventStreamModel!!.repetitionObject!!
                                            .optString("repetitionMsg", "") != repetitionObject!!.optString("repetitionMsg", "")
                                    ) {
                                        setRepeatEventObject(repetitionObject)
                                    } else {
                                        setResultPostChangeEventType()
                                    }
                                } else {
                                    setResultPostChangeEventType()
                                }
                            }
                        }

                        override fun onError(errorLog: String) {}
                    }
                )
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * To set and show the Event reminder text
     */
    fun setEventReminder(response: String, reminderText: String?) {
        try {
            if (response.contains("success")) {
                eventStreamModel?.let {
                    it.hasReminder = true
                    // The Long intervals are narrowed to Int for the model.
                    it.intervalDay = reminderDaysInterval.toInt()
                    it.interValHour = reminderHoursInterval.toInt()
                    it.intervalMinute = reminderMinutesInterval.toInt()
                    it.reminderTextValue = reminderText
                }
                // A null reminderTextView throws here. The exception is caught and logged, but the
                // model fields above have already been set by then.
                reminderTextView!!.text = reminderText
                viewCheckVisibility()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    // Returns the hour part of a "hh:mm a" time string, or 0 when it can't be read.
    fun getTimeValue(timeInterval: String?): Long {
        if (timeInterval == null)
            return 0
        val date: Date?
        val currentMin: Long
        try {
            // The AM/PM marker is parsed using the user-language locale, so "AM"/"PM" text from
            // another locale may not parse.
            val sdp = SimpleDateFormat("hh:mm a", CommonUtils.getLocaleWithUserLanguage())
            var finalTime = 0L
            date = sdp.parse(timeInterval)
            if (date != null) {
                // Reformatting normalises the input before the hour is read. For example, "9:05
                // PM" becomes "09:05 PM", giving 9.
                val sDate: String = sdp.format(date)
                val split = sDate.split(":".toRegex()).toTypedArray()
                // The "hh" pattern yields 1..12, not 0..23. Both "12:30 AM" and "12:30 PM" give
                // 12, and "3:00 PM" gives 3.
                currentMin = split[0].toLong()
                finalTime = currentMin
            }
            return finalTime
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return 0
    }
    var datePickerDialogFragment: DatePickerDialogFragment? = null
    var timePickerDialogFragment: TimePickerDialogFragment? = null
    /**
     * Starts at 0 each time the activity is created; it is not kept across instances.
     */
    internal var apiFlag: Int = 0
    internal var customEventTypesArray : JSONArray? = null

    /**
     * Request id for the single-event RSVP call.
     */
    private var REQ_TYPE_RSVP_SINGLE = 28

    private var isQNAShown = false
    private var popupTooltip : PopupTooltip? = null

    var TAG: String = ConnectEventSingleViewActivity::class.java.simpleName

    inner class ViewHolder {
        var outerLayout: RelativeLayout? = null
        var textView: CustomTextView? = null
        var imageLayout: LinearLayout? = null
        var iconImg: ImageView? = null
        var typeImg: ImageButton? = null
    }

    // Lists the custom event types, leaving out the currently selected one.
    inner class EventTypeListAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            try {
                var position = position
                var view = convertView
                var viewHolder: ViewHolder? = null
                if (convertView == null) {
                    viewHolder = ViewHolder()
                    view = layoutInflater.inflate(R.layout.option_item_adapter, parent, false)
                    viewHolder.outerLayout = view.findViewById(R.id.outer_layout) as RelativeLayout?
                    viewHolder.textView = view.findViewById(R.id.option_text) as CustomTextView?
                    viewHolder.imageLayout = view.findViewById(R.id.img_layout) as LinearLayout?
                    viewHolder.iconImg = view.findViewById(R.id.icon_more_img) as ImageView?
                    viewHolder.typeImg = view.findViewById(R.id.type_img) as ImageButton?
                    viewHolder.typeImg?.isFocusable = false
                    viewHolder.typeImg?.isFocusableInTouchMode = false
                    viewHolder.typeImg?.isClickable = false
                    view.setTag(R.id.tag1, viewHolder)
                } else {
                    val tag = convertView.getTag(R.id.tag1)
                    viewHolder = if (tag is ViewHolder) tag else null
                }
                if (viewHolder != null) {
                    viewHolder.textView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    viewHolder.iconImg!!.visibility = View.GONE
                    viewHolder.typeImg!!.visibility = View.VISIBLE
                    // Skip over the selected event type, which is not listed
                    if (position >= selectedEventTypePos) {
                        position++
                    }
                    if (customEventTypesArray != null && position < customEventTypesArray!!.length()) {
                        viewHolder.textView!!.setText(customEventTypesArray!!.getJSONObject(position).optString("name", ""))
                        viewHolder.typeImg!!.setBackground(CommonUtils.customBackgroundDrawable("circle", 0, '#'.toString() + "8A" + customEventTypesArray!!.getJSONObject(position).optString("colorType", CommonUtils.getHtmlColorCodeFromColor(this@ConnectEventSingleViewActivity, R.color.colorAccent).substring(3)), "", -1))
                        view?.setTag(position)
                    }
                }
                return view
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            return null
        }

        override fun getCount(): Int {
            return if (customEventTypesArray != null && customEventTypesArray!!.length() > 1) customEventTypesArray!!.length() - 1 else 0
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }
    }
}
