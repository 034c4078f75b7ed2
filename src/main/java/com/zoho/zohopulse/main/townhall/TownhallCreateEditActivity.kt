/*
 * Runs the screen that creates a new townhall or edits an existing one, depending on the intent
 * extras read first in onCreate. The text watchers, the date and time picker callbacks and the
 * attendee picker result in onActivityResult all write into the view model's townhallDetailModel.
 * The send icon is enabled or disabled after each change to reflect whether the form is complete.
 * When send is tapped, the title is validated, the model is turned into request parameters, and
 * the result is posted. A success response either returns the rebuilt model to the caller (edit)
 * or opens the detail screen (create), and the flag field blocks a second submit while a request
 * is pending.
 */
package com.zoho.zohopulse.main.townhall

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.zoho.zohopulse.BR
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.databinding.ConnectCreateTownhallLayoutBinding
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.main.model.TownhallDetailModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements two listeners: the date picker's onFinishDialog(Date) fires first and opens the time
 * picker, whose onFinishDialog(String) completes the timestamp.
 */
class TownhallCreateEditActivity : ParentActivity(), DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {

    /**
     * Inflated in onCreate into parentContainer from ParentActivity, with attachToRoot set to
     * true.
     */
    private lateinit var binding: ConnectCreateTownhallLayoutBinding
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: CustomTextView
    private lateinit var toolbarSubtitle: CustomTextView
    /**
     * The description watcher reads this property, so it must be assigned before any text change
     * reaches it; onCreate assigns it in setViewModel as its last step.
     */
    lateinit var townhallViewModel: TownhallDetailVM
    /**
     * Read from the "createMode" extra. When the extra is absent it stays false, which means edit
     * mode.
     */
    private var createMode = false
    /**
     * Set to "" when the intent has no "partitionId" extra, which makes setViewModel skip loading
     * existing details.
     */
    private var partitionId: String? = null
    /**
     * Written only when a panelists result arrives in onActivityResult.
     */
    private var countObject: JSONObject? = JSONObject()
    /**
     * Holds the day picked in the date dialog until the time dialog returns, at which point the
     * hour and minute are set on it.
     */
    private var startLong: Long = 0
    private var endLong: Long = 0
    /**
     * Request code matched against requestCode in onActivityResult; any other request is ignored
     * there.
     */
    internal var inviteMembers = 4
    /**
     * One instance is reused for every pick, so onFinishDialog(Date) checks isAdded before showing
     * it and resets its minimum time each time.
     */
    private val timePickerDialogFragment = TimePickerDialogFragment()
    /**
     * Result code passed to setResult after a successful update.
     */
    private val townhallEdit = 10
    /**
     * Set to true once validation passes and a request is posted, and cleared in both onSuccess
     * and onError; while it is true, createTownhall does nothing.
     */
    private var flag = false
    /**
     * The order matters: getIntentValues runs first because the visibility, toolbar and view model
     * steps all branch on createMode, and initViews must run before setToolbar uses the toolbar
     * views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.connect_create_townhall_layout, parentContainer as ViewGroup, true)
        // Registers this screen as the current activity on AppController.
        AppController.getInstance().setCurrentActivity(this)
        getIntentValues()
        initViews()
        controlViewsVisibility()
        setToolbar()
        setListeners()
        setViewModel()
    }
    private fun initViews() {
        toolbar = binding.root.findViewById(R.id.tool_bar)
        toolbarTitle = binding.root.findViewById(R.id.toolbar_title)
        toolbarSubtitle = binding.root.findViewById(R.id.toolbar_subtitle)
    }
    private fun setViewModel() {
        // Scoping the provider to the activity keeps the same view model across configuration
        // changes.
        townhallViewModel = ViewModelProvider(this).get(TownhallDetailVM::class.java)
        // The mode is copied to the view model before the binding receives it.
        townhallViewModel.isCreateMode = createMode
        binding.townhallcreatemodel = townhallViewModel
        // Existing details are requested only in edit mode with a non-empty id; create mode starts
        // without a load.
        if (!createMode && !StringUtils.isEmpty(partitionId)) {
            townhallViewModel.callEditTownhallApi(this, partitionId!!)
        }
    }
    private fun setToolbar() {
        if (createMode) {
            toolbarTitle.text = getString(R.string.create_townhall)
        } else {
            toolbarTitle.text = getString(R.string.manage_session)
        }
        // The title is set before setSupportActionBar so the custom title view already shows the
        // mode.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
    /**
     * The title watcher only re-evaluates the send icon, while the description watcher rewrites
     * the view model's desc.
     */
    private fun setListeners() {
        binding.titleEditText.addTextChangedListener(textWatcher)
        binding.descEditText.addTextChangedListener(descTextWatcher)
    }
    /**
     * Re-checks the send state quietly (no toast) after every title edit; any exception is only
     * logged.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable) {
            try {
                checkToEnableCreate(false)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }

        }
    }

    // Wraps URLs in the description in anchor tags and turns line breaks into <br>.
    private val descTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        // Rebuilds the text into an HTML-like string: text between matches is copied, each URL
        // match becomes an anchor, and the tail is appended. For example, "hi " + URL + "\nbye"
        // with the URL matched at index 3 becomes "hi <a href=\"URL\">URL</a><br>bye".
        // createTownhall sends the edit text itself, not this value.
        override fun afterTextChanged(editable: Editable) {
            val description = editable.toString()

            var modifiedDescription = ""
            val m = Patterns.WEB_URL.matcher(description)
            var textIdx = 0
            while (m.find()) {
                // For matches after index 0, the slice from textIdx (the end of the previous
                // match, or 0) up to the match start is copied before the anchor.
                if (m.start() > 0) {
                    modifiedDescription = modifiedDescription + description.substring(textIdx, m.start()) + "<a href=\"" + m.group() + "\">" + m.group() + "</a>"
                } else if (m.start() == 0) {
                    modifiedDescription = modifiedDescription + "<a href=\"" + m.group() + "\">" + m.group() + "</a>"
                }
                // Advances past the match, so the next slice and the tail start right after it.
                textIdx = m.end()
            }
            // Copies the text after the last match. With no match, textIdx is still 0, so the
            // whole description is copied unchanged.
            if (!StringUtils.isEmpty(description) && textIdx < description.length) {
                modifiedDescription = modifiedDescription + description.substring(textIdx)
            }

            // modifiedDescription is empty only when the description is empty, so the else branch
            // stores "".
            if (!StringUtils.isEmpty(modifiedDescription)) {
                // Newlines are converted after URL matching, so the matcher always sees the raw
                // text.
                townhallViewModel.desc.value = modifiedDescription.replace("\n", "<br>")
            } else {
                townhallViewModel.desc.value = description.replace("\n", "<br>")
            }
        }
    }
    /**
     * Returns true only when the title is non-empty, a model exists, and the townhall is either
     * public or private with at least one member or group id. The send icon is swapped to match,
     * and when showMessage is true a toast names the reason for failure (empty title, or no
     * attendees).
     */
    private fun checkToEnableCreate(showMessage: Boolean): Boolean {
        if (!StringUtils.isEmpty(binding.titleEditText.text)) {
            val townhallDetailModel = townhallViewModel.townhallDetailModel
            val enable = if (townhallDetailModel != null) {
                // `?.isNotEmpty() != true` treats a null list the same as an empty one. For
                // example, isPrivate true with privateMemberIds empty and privateGroupdIds null
                // yields false.
                !(townhallDetailModel.isPrivate && (townhallDetailModel.privateMemberIds?.isNotEmpty() != true && townhallDetailModel.privateGroupdIds?.isNotEmpty() != true))
            } else {
                // Disabled while no model is loaded.
                false
            }
            if (enable) {
                toolbar.menu.findItem(R.id.completed_action).icon = ContextCompat.getDrawable(this, R.drawable.ic_send_enable)
            } else {
                toolbar.menu.findItem(R.id.completed_action).icon = ContextCompat.getDrawable(this, R.drawable.ic_send_disable)
                if (showMessage) {
                    CommonUtilUI.showToast(getString(R.string.select_attendees))
                }
            }
            return enable

        } else {
            if (showMessage) {
                CommonUtilUI.showToast(getString(R.string.townhall_title_empty_warning))
            }
            // With an empty title, the icon is disabled even if the model is complete.
            toolbar.menu.findItem(R.id.completed_action).icon = ContextCompat.getDrawable(this, R.drawable.ic_send_disable)
            return false
        }
    }

    /**
     * Click handler receiving the tapped option view. A tag of "CUSTOM" makes the townhall
     * private; any other tag makes it public. Public clears all chosen invitees, while private
     * opens the picker, whose result comes back through onActivityResult.
     */
    fun setInviteType(v: View) {
        binding.inviteesHintText.visibility = View.GONE
        binding.inviteesViewText.visibility = View.VISIBLE
        // isPrivate is set before the re-check so the icon reflects the new type. If the model is
        // null, nothing is set, and the `!!` below throws.
        townhallViewModel.townhallDetailModel?.isPrivate = v.tag.toString() == "CUSTOM"
        checkToEnableCreate(false)
        // If the type chooser fragment is on screen, it is told the selection. For a public choice
        // it is removed and the back stack is popped, closing the chooser.
        if (supportFragmentManager.findFragmentById(R.id.content) is InviteesTypeFragment) {
            (supportFragmentManager.findFragmentById(R.id.content) as InviteesTypeFragment).setSelecetedView(v.tag.toString())
            if (!townhallViewModel.townhallDetailModel!!.isPrivate) {
                val siteDetailsFragment = supportFragmentManager.beginTransaction()
                siteDetailsFragment.remove(supportFragmentManager.findFragmentById(R.id.content) as InviteesTypeFragment).commit()
                supportFragmentManager.popBackStack()
            }
        }

        if (townhallViewModel.townhallDetailModel?.isPrivate!!) {
            townhallViewModel.startInviteesActivity(binding.inviteesAddText)
        } else {
            // Switching to public drops the picked ids and resets both lists to the empty JSON
            // array string "[]" rather than null.
            townhallViewModel.townhallDetailModel!!.privateMemberIds?.clear()
            townhallViewModel.townhallDetailModel!!.privateGroupdIds?.clear()
            townhallViewModel.townhallDetailModel!!.invitedMembersList = JSONArray().toString()
            townhallViewModel.townhallDetailModel!!.invitedGroupsList = JSONArray().toString()
        }
        // BR._all refreshes every bound field, including the invitee views that depend on
        // isPrivate.
        townhallViewModel.registry.notifyChange(townhallViewModel, BR._all)
    }

    /**
     * Public because it only reads extras; a missing intent leaves createMode false and
     * partitionId null.
     */
    fun getIntentValues() {
        if (intent != null) {
            createMode = intent.getBooleanExtra("createMode", false)
            partitionId = if (intent.hasExtra("partitionId")) intent.getStringExtra("partitionId") else ""
        }
    }

    /**
     * Create mode hides the custom invitee and panelist sections and labels the date field
     * schedule_later; edit mode shows the invitee text and labels the field start_date.
     */
    private fun controlViewsVisibility() {
        binding.titleEditText.isHorizontalScrollBarEnabled = false
        binding.descEditText.isHorizontalScrollBarEnabled = false
        if (createMode) {
            binding.inviteesHintText.visibility = View.VISIBLE
            binding.inviteesCustomLayout.visibility = View.GONE
            binding.panelistsCustomLayout.visibility = View.GONE
            binding.inviteesAddText.visibility = View.GONE
            binding.dateTimeLabel.setText(R.string.schedule_later)
        } else {
            binding.inviteesHintText.visibility = View.GONE
            binding.inviteesViewText.visibility = View.VISIBLE
            binding.dateTimeLabel.setText(R.string.start_date)
        }
    }

    /**
     * Builds the request from the model and posts it. The API name is "createTownhall" or
     * "updateTownhall", and the update also sends partitionId. Validation repeats
     * checkToEnableCreate's rule but shows an app toast instead. The same api string is the key
     * looked up in the response.
     */
    private fun createTownhall() {
        val params = Bundle()
        var api = ""
        if (createMode) {
            api = "createTownhall"
        } else {
            api = "updateTownhall"
            params.putString("partitionId", partitionId)
        }
        params.putString("scopeID", AppController.getInstance().currentScopeId)
        // A pending request makes this call a no-op. flag is set only after validation passes, so
        // a rejected attempt does not block the next one.
        if (!flag) {
            if (binding.titleEditText.text != null && !StringUtils.isEmpty(binding.titleEditText.text)) {
                val detailModel : TownhallDetailModel? = townhallViewModel.townhallDetailModel
                if (detailModel != null && !(detailModel.isPrivate
                                && (detailModel.privateMemberIds?.isNotEmpty() != true && detailModel.privateGroupdIds?.isNotEmpty() != true))) {
                    binding.addEventLoading.visibility = View.VISIBLE
                    flag = true
                    // URLEncoder turns spaces into "+" and escapes other reserved characters. The
                    // description is sent only when it is non-empty.
                    params.putString("title", URLEncoder.encode(binding.titleEditText.text.toString(), "UTF-8"))
                    if (binding.descEditText.text != null) {
                        if (!StringUtils.isEmpty(binding.descEditText.text)) {
                            params.putString("desc", URLEncoder.encode(binding.descEditText.text.toString(), "UTF-8"))
                        }
                    }
                    val fromCal = Calendar.getInstance()
                    val toCal = Calendar.getInstance()
                    // A time of 0 or less counts as unset, and its keys are omitted.
                    // Calendar.MONTH is zero-based, hence +1: a start of 5 March 14:30 local gives
                    // startYear, startMonth 3, startDate 5, startHour 14, startMin 30.
                    if (detailModel.startTime > 0) {
                        fromCal.timeInMillis = detailModel.startTime
                        params.putInt("startYear", fromCal.get(Calendar.YEAR))
                        params.putInt("startMonth", fromCal.get(Calendar.MONTH) + 1)
                        params.putInt("startDate", fromCal.get(Calendar.DATE))
                        params.putInt("startHour", fromCal.get(Calendar.HOUR_OF_DAY))
                        params.putInt("startMin", fromCal.get(Calendar.MINUTE))
                    }
                    if (detailModel.endTime > 0) {
                        toCal.timeInMillis = detailModel.endTime
                        params.putInt("endYear", toCal.get(Calendar.YEAR))
                        params.putInt("endMonth", toCal.get(Calendar.MONTH) + 1)
                        params.putInt("endDate", toCal.get(Calendar.DATE))
                        params.putInt("endHour", toCal.get(Calendar.HOUR_OF_DAY))
                        params.putInt("endMin", toCal.get(Calendar.MINUTE))
                    }

                    // tagsList is a JSON array string of objects whose "name" values are joined
                    // with commas. For example, [{"name":"a"},{"name":"b"}] gives "a,b", while
                    // [{"name":"a"},{}] gives "a," because the separator is added by position, not
                    // by content.
                    var tagsArray = JSONArray()
                    if (!StringUtils.isEmpty(detailModel.tagsList)) {
                        tagsArray = JSONArray(detailModel.tagsList)
                    }
                    if (tagsArray.length() > 0) {
                        var tagList = ""
                        for (i in 0 until tagsArray.length()) {
                            if (tagsArray.getJSONObject(i).has("name")) {
                                tagList += tagsArray.getJSONObject(i).getString("name")
                            }
                            if (i < tagsArray.length() - 1) {
                                tagList += ","
                            }
                        }
                        if (!StringUtils.isEmpty(tagList)) {
                            // The key itself is URL-encoded, so it is sent as "tags%5B%5D".
                            params.putString(URLEncoder.encode("tags[]", "UTF-8"), tagList)
                        }
                    }
                    if (detailModel.privateMemberIds != null) {
                        if (detailModel.privateMemberIds!!.size > 0) {
                            // The id collection's printed form, such as "[u1, u2]", is stripped to
                            // "u1,u2". Each of the four id lists is sent only when it is non-null
                            // and non-empty.
                            params.putString("invitedMembers", detailModel.privateMemberIds.toString().replace("[", "").replace("]", "").replace(", ", ","))
                        }
                    }
                    if (detailModel.privateGroupdIds != null) {
                        if (detailModel.privateGroupdIds!!.size > 0) {
                            params.putString("invitedGroups", detailModel.privateGroupdIds.toString().replace("[", "").replace("]", "").replace(", ", ","))
                        }
                    }
                    if (detailModel.panelistMemberIds != null) {
                        if (detailModel.panelistMemberIds!!.size > 0) {
                            params.putString("panelMembers", detailModel.panelistMemberIds.toString().replace("[", "").replace("]", "").replace(", ", ","))
                        }
                    }
                    if (detailModel.panelistGroupIds != null) {
                        if (detailModel.panelistGroupIds!!.size > 0) {
                            params.putString("panelGroups", detailModel.panelistGroupIds.toString().replace("[", "").replace("]", "").replace(", ", ","))
                        }
                    }
                    // The anonymous flag is sent only when AppController allows it;
                    // anyoneCanAnswer and isPublic are always sent.
                    if (AppController.canShowAnonymous) {
                        params.putBoolean("enableAnonymous", detailModel.enableAnonymous)
                    }
                    params.putBoolean("anyoneCanAnswer", detailModel.anyOneCanAnswer)
                    params.putBoolean("isPublic", !detailModel.isPrivate)
                    // ConnectAPIHandler builds the URL from the API name and all params; the POST
                    // below uses it.
                    val url = ConnectAPIHandler.getCreateTownhallUrl(api, params)
                    val callback = object : RestRequestCallback {
                        // flag is cleared and the loader hidden first, so any outcome allows
                        // another attempt.
                        override fun onSuccess(response: JSONObject?) {
                            flag = false

                            binding.addEventLoading.visibility = View.GONE
                            if (response != null) {
                                // The response nests its result under the API name. A missing key
                                // or a result other than "success" ends in a toast.
                                if (response.has(api)) {
                                    if (response.getJSONObject(api).optString("result", "failure") == "success") {

                                        // Update path: when the partition is present, the model is
                                        // rebuilt from it and returned with result code
                                        // townhallEdit. Without a partition, the existing model is
                                        // returned unchanged.
                                        if (!api.equals("createTownhall")) {
                                            val intent = Intent()
                                            if (response.has("updateTownhall") && response.getJSONObject("updateTownhall").has("result")
                                                    && response.getJSONObject("updateTownhall").getString("result") == "success") {
                                                val partitionObject = response.getJSONObject("updateTownhall").optJSONObject("partition")
                                                var tagsArray = JSONArray()
                                                val fromCal = Calendar.getInstance()
                                                val toCal = Calendar.getInstance()
                                                if (partitionObject != null) {
                                                    if (partitionObject.has("startTime")) {
                                                        fromCal.timeInMillis = partitionObject.optLong("startTime", 0)
                                                    }
                                                    if (partitionObject.has("endTime")) {
                                                        toCal.timeInMillis = partitionObject.optLong("endTime", 0)
                                                    }
                                                    if (partitionObject.has("tags") && partitionObject.getJSONArray("tags").length() > 0) {
                                                        tagsArray = partitionObject.getJSONArray("tags")
                                                    }
                                                    // && binds tighter than ||, so the tags existence
                                                    // and length checks form one term. The flag is true
                                                    // if anonymous is enabled, whoCanAnswer is non-zero,
                                                    // or tags are non-empty.
                                                    val advanceOptions = partitionObject.optBoolean("isAnonymousEnabled", false) || partitionObject.optInt("whoCanAnswer", 0) != 0 || partitionObject.has("tags") && partitionObject.getJSONArray("tags").length() > 0
                                                    val title = partitionObject.optString("name", "")
                                                    val desc = partitionObject.optString("desc", "")
                                                    // Arguments are positional. Member and group lists
                                                    // come from members.users and members.groups, panel
                                                    // lists are null when absent, and the flag after
                                                    // isAnonymousEnabled is true when whoCanAnswer is 0
                                                    // or missing.
                                                    townhallViewModel.townhallDetailModel = TownhallDetailModel(partitionObject.optString("id", ""),
                                                            title, desc, partitionObject.optLong("startTime", 0),
                                                            partitionObject.optLong("endTime", 0), tagsArray.toString(),
                                                            if (partitionObject.has("members") && partitionObject.getJSONObject("members").has("users"))
                                                                partitionObject.getJSONObject("members").getJSONArray("users").toString() else null,
                                                            if (partitionObject.has("members") && partitionObject.getJSONObject("members").has("groups"))
                                                                partitionObject.getJSONObject("members").getJSONArray("groups").toString() else null,
                                                            if (partitionObject.optJSONArray("panelMembers")==null) null else partitionObject.getJSONArray("panelMembers").toString(),
                                                            if (partitionObject.optJSONArray("panelGroups")==null) null else partitionObject.getJSONArray("panelGroups").toString(),
                                                            partitionObject.optBoolean("isAnonymousEnabled", false), partitionObject.optInt("whoCanAnswer", 0) == 0,
                                                            partitionObject.optBoolean("isPrivate", false), advanceOptions, "success",
                                                            "", null, null, null, null)
                                                }
                                            }
                                            intent.putExtra("townhallDetailModel", townhallViewModel.townhallDetailModel)
                                            setResult(townhallEdit, intent)
                                            finish()
                                        } else {
                                            // Create path: opens the detail screen only if the
                                            // response carries a partition; otherwise this screen
                                            // stays open with the loader hidden.
                                            val intent = Intent(this@TownhallCreateEditActivity, TownhallDetailActivity::class.java)
                                            if (response.getJSONObject(api).has("partition")) {
                                                intent.putExtra("id", response.getJSONObject(api).getJSONObject("partition").optString("id", ""))
                                                intent.putExtra("name", response.getJSONObject(api).getJSONObject("partition").optString("name", ""))
                                                intent.putExtra("url", response.getJSONObject(api).getJSONObject("partition").optString("partitionUrl", ""))
                                                if (response.getJSONObject(api).getJSONObject("partition").has("userDetails")) {
                                                    intent.putExtra("authorName", response.getJSONObject(api).getJSONObject("partition").getJSONObject("userDetails").optString("name", ""))
                                                    // The author id prefers "zuid" and falls back to
                                                    // "id", then to "".
                                                    intent.putExtra("authorId", response.getJSONObject(api).getJSONObject("partition").getJSONObject("userDetails").optString("zuid",
                                                                    response.getJSONObject(api).getJSONObject("partition").getJSONObject("userDetails").optString("id", "")))
                                                }
                                                intent.putExtra("date", response.getJSONObject(api).getJSONObject("partition").optString("formattedStartTime", ""))
                                                intent.putExtra("quesCount", 0)
                                                intent.putExtra("forwarded", true)
                                                // FLAG_ACTIVITY_FORWARD_RESULT hands the result
                                                // target of this activity to the detail screen, so
                                                // its result reaches this screen's caller after
                                                // finish().
                                                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                                                startActivity(intent)
                                                finish()
                                            }
                                        }

                                    } else {
                                        // Shows the server's reason, or a generic message when
                                        // none is given.
                                        CommonUtilUI.showToast(response.getJSONObject(api).optString("reason", getString(R.string.something_went_wrong)))
                                    }
                                } else {
                                    CommonUtilUI.showToast(getString(R.string.something_went_wrong))
                                }

                            }
                        }

                        // On error, only the pending state and the loader are reset; no message is
                        // shown.
                        override fun onError(errorLog: String?) {
                            flag = false
                            binding.addEventLoading.visibility = View.GONE
                        }
                    }
                    val post = JsonRequest()
                    post.requestPost(this, api, url, callback)
                } else {
                    // The attendee rule failed: the townhall is private but has no member or group
                    // ids.
                    CommonUtilUI(this).showAppToast(getString(R.string.attendees_empty_alert))
                }
            } else {
                CommonUtilUI(this).showAppToast(getString(R.string.townhall_title_empty_warning))
            }
        }
    }

    /**
     * Handles the picker result only for the inviteMembers request with a non-empty countObject.
     * usersListType selects attendees or panelists, and that side's lists are cleared before the
     * new ones are applied. Everything inside is guarded, and exceptions are only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == inviteMembers && data != null && data.hasExtra("countObject") && !StringUtils.isEmpty(data.getStringExtra("countObject"))) {
            try {
                var countObject: JSONObject?= JSONObject()
                var listType: String?= ""
                // An unrecognised type leaves listType "" and countObject as an empty object. The
                // counts read 0, so the else branch below clears the panelist lists.
                if (data.getStringExtra("usersListType") == UserPartitionActivity.Type.TOWNHALL_ATTENDEES.toString()) {
                    listType = "invitedUserList"
                    townhallViewModel.townhallDetailModel?.invitedMembersList = null
                    townhallViewModel.townhallDetailModel?.invitedGroupsList = null
                    countObject = if (data.getStringExtra("countObject") != null) JSONObject(data.getStringExtra("countObject")) else null
                } else if (data.getStringExtra("usersListType") == UserPartitionActivity.Type.TOWNHALL_PANELISTS.toString()) {
                    listType = "panelists"
                    townhallViewModel.townhallDetailModel?.panelMembersList = null
                    townhallViewModel.townhallDetailModel?.panelGroupsList = null
                    countObject = if (data.getStringExtra("countObject") != null) JSONObject(data.getStringExtra("countObject")) else null
                    // Only a panelists result is copied to the field.
                    this@TownhallCreateEditActivity.countObject = countObject

                }
                // Proceeds if either count is positive. For example, userCount 0 with groupCount 2
                // still stores the groups.
                if (countObject != null && (countObject.optInt("userCount", 0) > 0 || countObject.optInt("groupCount", 0) > 0)) {
                    if (supportFragmentManager.findFragmentById(R.id.content) is InviteesTypeFragment) {
                        val siteDetailsFragment = supportFragmentManager.beginTransaction()
                        // A non-empty selection closes the type chooser if it is still showing.
                        siteDetailsFragment.remove(supportFragmentManager.findFragmentById(R.id.content)!!).commit()
                    }
                    // userDetails fills the members list and partitions fills the groups list; an
                    // absent or empty array sets that list to null.
                    if (countObject.has("userDetails") && countObject.getJSONArray("userDetails").length() > 0) {
                        if (listType == "invitedUserList") {
                            townhallViewModel.townhallDetailModel?.invitedMembersList = countObject.getJSONArray("userDetails").toString()
                        } else {
                            townhallViewModel.townhallDetailModel?.panelMembersList = countObject.getJSONArray("userDetails").toString()
                        }
                    } else {
                        if (listType == "invitedUserList") {
                            townhallViewModel.townhallDetailModel?.invitedMembersList = null
                        } else {
                            townhallViewModel.townhallDetailModel?.panelMembersList = null
                        }
                    }

                    if (countObject.has("partitions") && countObject.getJSONArray("partitions").length() > 0) {
                        if (listType == "invitedUserList") {
                            townhallViewModel.townhallDetailModel?.invitedGroupsList = countObject.getJSONArray("partitions").toString()
                        } else {
                            townhallViewModel.townhallDetailModel?.panelGroupsList = countObject.getJSONArray("partitions").toString()
                        }

                    } else {
                        if (listType == "invitedUserList") {
                            townhallViewModel.townhallDetailModel?.invitedGroupsList = null
                        } else {
                            townhallViewModel.townhallDetailModel?.panelGroupsList = null
                        }
                    }
                } else {
                    // An empty attendee selection reverts the townhall to public and re-checks the
                    // send icon.
                    if (listType == "invitedUserList") {
                        townhallViewModel.townhallDetailModel?.invitedMembersList = null
                        townhallViewModel.townhallDetailModel?.invitedGroupsList = null
                        townhallViewModel.townhallDetailModel?.isPrivate = false
                        checkToEnableCreate(false)
                        townhallViewModel.registry.notifyChange(townhallViewModel, BR.townhallcreatemodel)
                    } else {
                        townhallViewModel.townhallDetailModel?.panelMembersList = null
                        townhallViewModel.townhallDetailModel?.panelGroupsList = null
                    }
                }
                // Called after both lists are settled, so whatever it derives sees the final
                // values.
                townhallViewModel.setIdList()
                var membersArray = JSONArray()
                var groupArray = JSONArray()
                if (townhallViewModel.townhallDetailModel != null) {
                    if (!StringUtils.isEmpty(townhallViewModel.townhallDetailModel!!.invitedMembersList)) {
                        membersArray = JSONArray(townhallViewModel.townhallDetailModel!!.invitedMembersList)
                    }
                    if (!StringUtils.isEmpty(townhallViewModel.townhallDetailModel!!.invitedGroupsList)) {
                        groupArray = JSONArray(townhallViewModel.townhallDetailModel!!.invitedGroupsList)
                    }
                }
                if (membersArray.length() == 0 && groupArray.length() == 0) {
                    checkToEnableCreate(false)
                } else {
                    checkToEnableCreate(false)
                }
                // Refreshes every bound view after the lists change.
                townhallViewModel.registry.notifyChange(townhallViewModel, BR._all)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }

        }
    }

    /**
     * Date picker callback. It stores the chosen day, then opens the time picker with a lower
     * bound: the current time when the start is today, the start's time when the end falls on the
     * start's day, and otherwise 00:00. Nothing happens if the date or model is null.
     */
    override fun onFinishDialog(date: Date?) {
        if (date != null && townhallViewModel.townhallDetailModel != null) {
            if (townhallViewModel.isStartDate) {
                startLong = date.time
            } else {
                endLong = date.time
            }
            val fromCal = Calendar.getInstance()
            val toCal = Calendar.getInstance()
            if (!timePickerDialogFragment.isAdded) {
                // Reset on every pick, since the shared fragment keeps its last bound.
                timePickerDialogFragment.setMinTime(0, 0)
                if (townhallViewModel.isStartDate) {
                    fromCal.timeInMillis = date.time
                    // The day, month and year fields are compared; the hour is ignored, so any
                    // moment today counts as today.
                    if (fromCal.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE)
                            && fromCal.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
                            && fromCal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                        timePickerDialogFragment.setMinTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                                Calendar.getInstance().get(Calendar.MINUTE))
                    }
                } else {
                    // When the start is unset, the end time keeps the 00:00 bound.
                    if (townhallViewModel.townhallDetailModel!!.startTime > 0) {
                        fromCal.timeInMillis = townhallViewModel.townhallDetailModel!!.startTime
                        toCal.timeInMillis = date.time
                        if (fromCal.get(Calendar.DATE) == toCal.get(Calendar.DATE) &&
                                fromCal.get(Calendar.MONTH) == toCal.get(Calendar.MONTH) &&
                                fromCal.get(Calendar.YEAR) == toCal.get(Calendar.YEAR)) {
                            timePickerDialogFragment.setMinTime(fromCal.get(Calendar.HOUR_OF_DAY), fromCal.get(Calendar.MINUTE))
                        }
                    }
                }

                // The tag "timepicker" is used with the shared instance; the isAdded check above
                // prevents showing it twice.
                timePickerDialogFragment.show(supportFragmentManager, "timepicker")
            }
        }
    }

    /**
     * Time picker callback. It expects "H:mm"-style text, splitting the hour and minute on ':',
     * and ignores empty input and "error". It sets the time on the stored day, writes the model's
     * start or end, and shows the formatted value in the matching field.
     */
    override fun onFinishDialog(time: String?) {
        if (!StringUtils.isEmpty(time)) {
            if (!time!!.equals("error")) {
                val currCal = Calendar.getInstance()
                if (townhallViewModel.isStartDate) {
                    currCal.timeInMillis = startLong
                    currCal[Calendar.HOUR_OF_DAY] = time.split(":")[0].toInt()
                    currCal[Calendar.MINUTE] = time.split(":")[1].toInt()
                    townhallViewModel.townhallDetailModel!!.startTime = currCal.timeInMillis
                    // A start later than an existing end moves the end up to the start. For
                    // example, end 10:00 and new start 11:00 sets the end to 11:00.
                    if (townhallViewModel.townhallDetailModel!!.endTime > 0) {
                        if (townhallViewModel.townhallDetailModel!!.endTime < townhallViewModel.townhallDetailModel!!.startTime) {
                            townhallViewModel.townhallDetailModel!!.endTime = townhallViewModel.townhallDetailModel!!.startTime
                        }
                    }
                } else {
                    currCal.timeInMillis = endLong
                    currCal[Calendar.HOUR_OF_DAY] = time.split(":")[0].toInt()
                    currCal[Calendar.MINUTE] = time.split(":")[1].toInt()
                    // The end time is written without comparing it to the start.
                    townhallViewModel.townhallDetailModel!!.endTime = currCal.timeInMillis
                }
                var sdf = SimpleDateFormat(PulseConstants.dateFormat, CommonUtils.getLocaleWithUserLanguage())
                // When the date format has no hour pattern, a time part is appended. For example,
                // a format of "dd MMM yyyy" in 12-hour mode becomes "dd MMM yyyy, hh:mm a".
                if (!PulseConstants.dateFormat.contains("hh") && !PulseConstants.dateFormat.contains("HH")) {
                    val timeFormat = if (PulseConstants.is12Hour) "hh:mm a" else "HH:mm"
                    sdf = SimpleDateFormat("${PulseConstants.dateFormat}, $timeFormat", CommonUtils.getLocaleWithUserLanguage())
                }
                if (townhallViewModel.isStartDate) {
                    binding.dateTimeText.setText(sdf.format(currCal.time))
                } else {
                    binding.endTimeText.setText(sdf.format(currCal.time))
                }
            }
        }
    }

    /**
     * Inflates the send menu and hides the private icon. The completed_action item from this menu
     * is what checkToEnableCreate updates.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.create_event_menu, menu)
        menu.findItem(R.id.private_icon)?.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The keyboard is hidden first. Home goes through the custom back handling. Send re-checks the
     * form with toasts enabled and submits only when it passes. The call always falls through to
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        CommonUtilUI.hideKeyboard(this)
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.completed_action) {
            val enable :Boolean = checkToEnableCreate(true)
            if (enable) {
                createTownhall()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * View-argument overload so a layout click can trigger the same back handling.
     */
    fun onBackPressed(v: View) {
        onBackPressed()
    }

    /**
     * Closes overlay fragments before leaving. A preference fragment is removed and the bindings
     * refreshed; a member list or type chooser pops the back stack and removes the fragment;
     * otherwise the default back behaviour runs.
     */
    override fun onBackPressed() {
        CommonUtilUI.hideKeyboard (this)
        if (supportFragmentManager.findFragmentById(R.id.content) is TownhallPreferenceFragment) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(supportFragmentManager.findFragmentById(R.id.content)!!).commit()
            townhallViewModel.registry.notifyChange(townhallViewModel, BR._all)
        } else if (supportFragmentManager.findFragmentById(R.id.content) is LikedMemberListFragment ||
                supportFragmentManager.findFragmentById(R.id.content) is InviteesTypeFragment) {
            supportFragmentManager.popBackStack()
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(supportFragmentManager.findFragmentById(R.id.content)!!).commit()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Clearing a dialog needs no action on this screen.
     */
    override fun onClearDialog() {}
}
