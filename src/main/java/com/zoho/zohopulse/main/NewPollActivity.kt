/*
 * Holds the poll being composed in activity state. options is the list the option rows edit in
 * place, removedOptionIds collects the server ids of trashed rows, streamId names an existing poll
 * or draft, and selectedGroupObject is the target group. onCreate sets the group from the extras
 * first, then fillFrom loads an edit or a draft, and then the rows and, for a new poll, the group
 * picker are built. sendPoll reads all of that state, builds the parameters for the mode in use
 * and, unless the answer is a failure, sets the result and closes.
 */
package com.zoho.zohopulse.main

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.UserGroupListAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.ApiConstants
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.CreateNewPollActivityBinding
import com.zoho.zohopulse.databinding.PollOptionBinding
import com.zoho.zohopulse.main.model.PollOptionsModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONObject

/**
 * Poll composer, opened from the feeds, groups, town halls and the SDK's "create poll" with the
 * group's "partitionId"/"partitionName", or with "selectedObj" (a poll) and "UPDATE" to edit it,
 * or "isDraft" to go on with a draft. The user types the question and the options, ticks multiple
 * choice / show result, picks the group (the group picker, UserGroupListAdapter, hands it back
 * through onGroupSelected), and posts (addPoll; an edit updateStream) or saves a draft
 * (saveDraftPoll). A post returns code 10 with the server's answer as "result", as the callers'
 * feeds read it; a saved draft returns code 27 with the draft ("streamId", "selectedObj",
 * "canRefresh"), as the drafts list reads it.
 */
class NewPollActivity : ParentActivity() {

    /**
     * Readable from outside but written only here: from the extras, from fillFrom when the extras
     * gave no group, or by onGroupSelected.
     */
    var selectedGroupObject: JSONObject? = null
        private set

    private lateinit var binding: CreateNewPollActivityBinding
    private val options = ArrayList<PollOptionsModel>()
    /**
     * Server ids of the options removed with the trash; only an update sends them.
     */
    private val removedOptionIds = ArrayList<String>()
    /**
     * Empty for a brand new poll. fillFrom sets it for an edit or a draft, and it is then sent as
     * streamId.
     */
    private var streamId = ""
    private var groupsAdapter: UserGroupListAdapter? = null

    /**
     * Both are read from the intent at each use, so they stay fixed for the screen's life.
     */
    private val isUpdate get() = intent.getBooleanExtra("UPDATE", false)
    private val isDraft get() = intent.getBooleanExtra("isDraft", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreateNewPollActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolBar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        binding.toolBar.setNavigationOnClickListener { finish() }
        binding.toolbarTitle.setText(if (isUpdate) R.string.poll_edit_title else R.string.start_poll)
        // A partitionId of "-1" is taken as no group. The name is added only to a group set here,
        // and these extras win over the group inside selectedObj, because fillFrom sets one only
        // when none is set.
        intent.getStringExtra("partitionId")?.takeIf { it != "-1" }?.let { selectedGroupObject = JSONObject().put("id", it) }
        intent.getStringExtra("partitionName")?.let { selectedGroupObject?.put("name", it) }
        intent.getStringExtra("selectedObj")?.let { fillFrom(JSONObject(it)) }
        // A new poll starts with two blank rows, the fewest a post accepts; an edit or a draft
        // keeps its own options, even if there are fewer than two.
        if (options.isEmpty()) {
            options.add(PollOptionsModel(null, "", true))
            options.add(PollOptionsModel(null, "", true))
        }
        binding.addPollRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.addPollRecyclerView.adapter = OptionsAdapter()
        binding.addNewOption.setOnClickListener {
            options.add(PollOptionsModel(null, "", true))
            binding.addPollRecyclerView.adapter?.notifyItemInserted(options.size - 1)
        }
        // An edit keeps its poll's group, and it is no longer a draft.
        binding.saveDraft.visibility = if (isUpdate) View.GONE else View.VISIBLE
        // The picker is built only for a new poll or a draft, so an edit has no group list and its
        // selected-group row does nothing on tap.
        if (!isUpdate) {
            initGroupPicker()
        }
        binding.saveDraft.setOnClickListener { sendPoll(true) }
        binding.postPollBtn.setOnClickListener { sendPoll(false) }
        showSelectedGroup()
    }

    /** The poll being edited or the draft: its id, question, options, ticks and group. */
    private fun fillFrom(stream: JSONObject) {
        // A missing id leaves streamId empty, so the request then carries none.
        streamId = stream.optString("id", "")
        // The question comes from pollQuestion, else from content. textOf joins a content array's
        // texts, so [{"text":"Which "},{"text":"day?"}] gives "Which day?", and a string starting
        // with "[" is first parsed as such an array.
        binding.pollQuestion.setText(textOf(stream.opt("pollQuestion") ?: stream.opt("content")))
        val polls = stream.optJSONObject("polls")
        val saved = stream.optJSONArray("pollOptions") ?: polls?.optJSONArray("options")
        for (i in 0 until (saved?.length() ?: 0)) {
            val option = saved!!.getJSONObject(i)
            // Top-level pollOptions are used first, then polls.options. An empty option id becomes
            // null, which marks the option as new, so in an update it goes as new text and not as
            // an existing option. A missing canDelete allows deleting.
            options.add(PollOptionsModel(option.optString("id", "").ifEmpty { null }, option.optString("option", ""), option.optBoolean("canDelete", true)))
        }
        // Each tick reads the top-level flag first, then falls back to the polls object, then to
        // false.
        binding.multiOptionSelect.isChecked = stream.optBoolean("pollOptionsMultiple", polls?.optBoolean("allowmultiple") ?: false)
        binding.showResultAfterSelect.isChecked = stream.optBoolean("canShowResult", polls?.optBoolean("canShowResult") ?: false)
        // The group is the partition object or, failing that, one built from partitionstreamId and
        // partitionstream; an empty partitionstreamId gives no group.
        val partition = stream.optJSONObject("partition")
            ?: stream.optString("partitionstreamId", "").takeIf { it.isNotEmpty() }?.let { JSONObject().put("id", it).put("name", stream.optString("partitionstream")) }
        if (partition != null && selectedGroupObject == null) {
            selectedGroupObject = partition
        }
    }

    /** The question's text: the content array's texts, or the text itself. */
    private fun textOf(content: Any?): String = when (content) {
        is JSONArray -> (0 until content.length()).joinToString("") { content.optJSONObject(it)?.optString("text", "") ?: "" }
        is String -> if (content.startsWith("[")) textOf(JSONArray(content)) else content
        else -> ""
    }

    /** The groups the user can post in; the chosen group's name opens and closes the list. */
    private fun initGroupPicker() {
        val groups = ArrayList<JSONObject>()
        // The company-wide partition, when there is one, comes first in the list.
        CommonUtils.getCompanyPartition()?.let { groups.add(it) }
        val stored = CommonUtils.getGroupsList(false)
        for (i in 0 until (stored?.length() ?: 0)) {
            val group = stored!!.optJSONObject(i) ?: continue
            // Categories (the type is compared without case) and groups with canPost false are
            // left out, while a group without canPost is kept.
            if (!group.optString("type", "").equals("CATEGORY", true) && group.optBoolean("canPost", true)) {
                groups.add(group)
            }
        }
        groupsAdapter = UserGroupListAdapter(this, groups)
        binding.userGroupList.layoutManager = LinearLayoutManager(this)
        binding.userGroupList.adapter = groupsAdapter
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke refilters the adapter's list.
                groupsAdapter?.filter?.filter(s)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        binding.selectedGroup.setOnClickListener {
            CommonUtilUI.hideKeyboard(this)
            // The chosen group's row toggles the list open and shut, with the keyboard hidden
            // first.
            binding.userGroupsCard.visibility = if (binding.userGroupsCard.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /** The group chosen in the group picker becomes the poll's target. */
    fun onGroupSelected(jsonObject: JSONObject) {
        selectedGroupObject = jsonObject
        binding.userGroupsCard.visibility = View.GONE
        // Clearing the search also fires the text watcher, which resets the filter so the full
        // list shows at the next opening.
        binding.searchEditText.setText("")
        showSelectedGroup()
    }

    private fun showSelectedGroup() {
        val name = selectedGroupObject?.optString("name", "") ?: ""
        // For an edit, an empty name shows blank instead of the choose-a-group prompt.
        binding.selectedGroup.text = if (name.isEmpty() && !isUpdate) getString(R.string.select_group) else name
    }

    /**
     * Sends the poll: a new one to addPoll (a draft with "isPublish"), an edit to updateStream with
     * the options kept, removed and added, a draft to saveDraftPoll. The question and, to post, two
     * options are needed.
     */
    private fun sendPoll(asDraft: Boolean) {
        val question = binding.pollQuestion.text?.toString()?.trim() ?: ""
        if (question.isEmpty()) {
            CommonUtilUI.showToast(getString(R.string.poll_question_required))
            return
        }
        // Only posting needs two options with text, and blank rows are not counted: ["Yes", " ",
        // "No"] counts 2 and passes. A draft skips this check.
        if (!asDraft && options.count { it.option.isNotBlank() } < 2) {
            CommonUtilUI.showToast(getString(R.string.poll_options_required))
            return
        }
        if (!NetworkUtil.isInternetavailable(this)) {
            CommonUtilUI.showToast(getString(R.string.network_not_available))
            return
        }
        try {
            val params = arrayListOf(
                "scopeID" to (AppController.getInstance().currentScopeId ?: ""),
                ApiConstants.QUESTION_PARAM to question,
                ApiConstants.ALLOW_MULTIPLE to binding.multiOptionSelect.isChecked.toString(),
                StringConstants.CAN_SHOW_RESULT to binding.showResultAfterSelect.isChecked.toString()
            )
            // For a new poll or a draft, each non-blank option goes as new text, trimmed. For an
            // update, only options without a server id go here, because the rest are sent in the
            // existing list below.
            options.filter { (it.id == null || !isUpdate) && it.option.isNotBlank() }.forEach { params.add(ApiConstants.NEW_TEXT_OPTIONS to it.option.trim()) }
            // Set for an edit or a draft through fillFrom, so the request names the poll or draft
            // being worked on.
            if (streamId.isNotEmpty()) {
                params.add("streamId" to streamId)
            }
            val requestTag: String
            val url: String
            if (isUpdate) {
                // Each option with a server id is sent with its current, possibly edited text,
                // e.g. [{"id":"5","option":"Yes"}].
                val kept = options.filter { it.id != null }.map { JSONObject().put("id", it.id).put("option", it.option.trim()) }
                params.add(ApiConstants.EXISTING_OPTIONS to JSONArray(kept).toString())
                if (removedOptionIds.isNotEmpty()) {
                    params.add(ApiConstants.REMOVED_OPTION_IDS to JSONArray(removedOptionIds).toString())
                }
                requestTag = "updateStream"
                url = ConnectAPIHandler.updateStreamPoll(params)
            } else {
                // The group is sent only with a new poll or a draft, and only when its id is
                // non-empty and not "-1"; otherwise the parameter is absent.
                selectedGroupObject?.optString("id", "")?.takeIf { it.isNotEmpty() && it != "-1" }?.let { params.add("partitionID" to it) }
                if (asDraft) {
                    requestTag = "saveDraftPoll"
                    url = ConnectAPIHandler.saveDraftPoll(params)
                } else {
                    if (isDraft) {
                        // Posting a draft marks it for publishing under the same streamId.
                        params.add("isPublish" to "true")
                    }
                    requestTag = "addPoll"
                    url = ConnectAPIHandler.addPoll(params)
                }
            }
            // The post button stays disabled until an answer or an error comes back; the draft
            // button is not disabled.
            binding.postPollBtn.isEnabled = false
            JsonRequest().requestPost(this, requestTag, url, object : RestRequestCallback {
                override fun onSuccess(response: JSONObject) {
                    binding.postPollBtn.isEnabled = true
                    // A failure answer has been shown by the request already; the poll is kept.
                    val answer = response.optJSONObject(requestTag)
                    if (answer?.optString("result", "") == "failure") {
                        return
                    }
                    val data = Intent()
                    data.putExtra("result", response.toString())
                    // An edit reports UPDATE_POLL; otherwise the action is the request tag,
                    // addPoll or saveDraftPoll.
                    data.putExtra("actionType", if (isUpdate) StringConstants.UPDATE_POLL else requestTag)
                    data.putExtra("from", "poll")
                    data.putExtra("position", intent.getIntExtra("position", -1))
                    if (asDraft) {
                        val draft = answer?.optJSONObject("stream")
                        // The draft's id comes from the answer's stream, falling back to the known
                        // streamId when the answer has none.
                        data.putExtra("streamId", draft?.optString("id", streamId) ?: streamId)
                        data.putExtra("selectedObj", draft?.toString())
                        data.putExtra("canRefresh", true)
                        setResult(27, data)
                    } else {
                        // A published draft leaves the drafts list.
                        if (isDraft) {
                            data.putExtra("streamId", streamId)
                            data.putExtra("canDelete", true)
                        }
                        setResult(10, data)
                    }
                    finish()
                }

                override fun onError(message: String?) {
                    binding.postPollBtn.isEnabled = true
                    CommonUtilUI.showToast(message ?: getString(R.string.something_went_wrong))
                }
            })
        } catch (e: Exception) {
            // Any exception while building the request is logged, nothing is sent, and the user
            // sees no message.
            PrintStackTrack.printStackTrack(e)
        }
    }

    /** The options' rows: each row's text is its option's; the trash removes it (an option that cannot be deleted shows none). */
    private inner class OptionsAdapter : RecyclerView.Adapter<OptionsAdapter.OptionHolder>() {

        inner class OptionHolder(val row: PollOptionBinding) : RecyclerView.ViewHolder(row.root) {
            init {
                row.optionVal.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // Each edit writes the row's text into the option at the holder's current
                        // position; with no position, getOrNull gets -1 and nothing is written.
                        options.getOrNull(bindingAdapterPosition)?.option = s?.toString() ?: ""
                    }
                })
                row.trash.setOnClickListener {
                    val position = bindingAdapterPosition
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Removing an option that has a server id records that id for the update
                    // request, while a new option leaves no trace.
                    options.removeAt(position).id?.let { removedOptionIds.add(it) }
                    notifyItemRemoved(position)
                    // Rows after the removed one are rebound so their hints, built from position +
                    // 1, renumber: removing row 1 of 4 rebinds rows 1 and 2 with the numbers 2 and
                    // 3.
                    notifyItemRangeChanged(position, options.size - position)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            OptionHolder(PollOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: OptionHolder, position: Int) {
            val option = options[position]
            holder.row.optionVal.hint = getString(R.string.poll_option_hint, position + 1)
            holder.row.optionVal.setText(option.option)
            // Only canDelete false hides the trash. INVISIBLE keeps the row's layout, and the
            // hidden trash takes no taps.
            holder.row.trash.visibility = if (option.canDelete == false) View.INVISIBLE else View.VISIBLE
        }

        override fun getItemCount() = options.size
    }
}
