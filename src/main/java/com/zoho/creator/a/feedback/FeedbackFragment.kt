/*
 * Hosts a feedback form where the user picks a sender, a feedback type, an issue criticality,
 * image attachments, error logs and edit access for one application, and enters a title and
 * message. onCreateView binds and styles the views. onActivityCreated then gets the
 * activity-scoped FeedbackViewModel, wires click listeners that push choices into it, and observes
 * its LiveData to show or hide sections. The text fields write straight into the view model, and
 * the send menu item checks those values before calling sendFeedback. submitStatus drives a loader
 * dialog that either shows a success tick and finishes the activity or closes behind an error
 * alert.
 */
package com.zoho.creator.a.feedback

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.zoho.creator.a.R
import com.zoho.creator.a.SelectFeedbackApplicationFragment
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Extends DashboardContainerFragment, but reloadComponent does nothing and getFragmentView returns
 * null, so all visible content comes from onCreateView.
 */
class FeedbackFragment : DashboardContainerFragment() {
    /**
     * Assigned in onCreate by casting requireActivity, which throws there if the host is not a
     * ZCBaseActivity. It is the context for dialogs, strings, colors and system services
     * throughout.
     */
    private lateinit var mActivity: ZCBaseActivity
    /**
     * Registered as a property initializer so the launcher exists before the fragment reaches the
     * created state, as registerForActivityResult requires. The multi-image picker hands back a
     * list of URIs, which is empty when the user cancels, and every result goes through
     * validateImagePickerResultAndUpdateUi.
     */
    private val imagePickerResultLauncher = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) {
        validateImagePickerResultAndUpdateUi(it)
    }

    /**
     * Overwritten in onCreateView from the IS_DASHBOARD_THEME intent extra, with true as the
     * default.
     */
    private var isDashboardTheme = true

    private lateinit var senderTextView: TextView
    private lateinit var sendFromTextView: TextView
    private lateinit var senderTextLayout: ViewGroup
    private lateinit var sendFromLayout: ViewGroup
    private lateinit var senderInfoTextView: TextView
    private lateinit var errorLogsAndEditAccessLayout: ViewGroup
    private lateinit var includeErrorLogLayout: ViewGroup
    private lateinit var fileSelectLayout: ViewGroup
    private lateinit var allowEditAccessLayout: ViewGroup
    private lateinit var editAccessSwitchLayout: ViewGroup
    private lateinit var editAccessAppSelectionLayout: ViewGroup
    private lateinit var selectedAppTextView: TextView
    private lateinit var sendErrorLogsLayout: View
    private lateinit var emailLayout: ViewGroup
    private lateinit var editAccessDivider: View

    private lateinit var feedbackTypeLayout: TabLayout
    private lateinit var criticalityLayout: ViewGroup
    private lateinit var criticalityTextView: TextView
    private lateinit var attachmentLayout: ViewGroup
    private lateinit var attachmentHeaderLayout: ViewGroup
    private lateinit var attachmentTextView: TextView
    private lateinit var attachmentIconView: ImageView
    private lateinit var attachmentRecyclerView: RecyclerView
    private lateinit var includeErrorLogsSwitch: SwitchCompat
    private lateinit var allowEditAccessSwitch: SwitchCompat

    private lateinit var titleEditText: EditText
    private lateinit var messageEditText: EditText
    private lateinit var emailEditText: EditText
    private lateinit var loaderText: TextView

    private lateinit var viewModel: FeedbackViewModel
    /**
     * Holds the loader dialog created when submitStatus becomes 1, so the success and error
     * branches can update or dismiss it later; it stays null until a submission starts.
     */
    private var feedbackDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cached once because the view setup, listeners and observers all need the concrete
        // ZCBaseActivity.
        mActivity = requireActivity() as ZCBaseActivity
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?,
                              savedInstanceState : Bundle?) : View {
        val fragmentView = inflater.inflate(  R.layout.feedback_fragment, container, false)
        // When there is no activity or intent, the current value is kept, so the extra can only
        // override the default.
        isDashboardTheme = activity?.intent?.getBooleanExtra("IS_DASHBOARD_THEME", isDashboardTheme) ?: isDashboardTheme
        // Without this call onCreateOptionsMenu never runs and the send item never appears.
        setHasOptionsMenu(true)

        fragmentView.findViewById<TextView>(R.id.send_from_textview).visibility = View.VISIBLE
        senderTextView = fragmentView.findViewById(R.id.sender_textview)
        sendFromTextView = fragmentView.findViewById(R.id.send_from_textview)
        senderTextLayout = fragmentView.findViewById(R.id.feedback_email_select_layout)
        sendFromLayout = fragmentView.findViewById(R.id.send_feedback_from_layout)
        senderInfoTextView = fragmentView.findViewById(R.id.sender_comm_info_textview)
        errorLogsAndEditAccessLayout = fragmentView.findViewById(R.id.error_logs_and_edit_access_layout)
        includeErrorLogLayout = fragmentView.findViewById(R.id.include_errorlog_layout)
        fileSelectLayout = fragmentView.findViewById(R.id.file_container_layout)
        allowEditAccessLayout = fragmentView.findViewById(R.id.allow_editaccess_layout)
        editAccessSwitchLayout = fragmentView.findViewById(R.id.edit_access_switch_layout)
        editAccessAppSelectionLayout = fragmentView.findViewById(R.id.edit_access_app_selection_layout)
        selectedAppTextView = fragmentView.findViewById(R.id.app_selection_textview)
        sendErrorLogsLayout = fragmentView.findViewById(R.id.include_errorlog_layout)
        emailLayout = fragmentView.findViewById(R.id.email_layout)
        editAccessDivider = fragmentView.findViewById(R.id.edit_access_divider)

        feedbackTypeLayout = fragmentView.findViewById(R.id.feedback_type_layout)
        criticalityLayout = fragmentView.findViewById(R.id.criticality_layout)
        attachmentLayout = fragmentView.findViewById(R.id.attachment_layout)
        attachmentHeaderLayout = fragmentView.findViewById(R.id.attachment_header_layout)
        criticalityTextView = fragmentView.findViewById(R.id.criticality_textview)
        attachmentTextView = fragmentView.findViewById(R.id.attachment_textview)
        attachmentIconView = fragmentView.findViewById(R.id.attachment_icon_view)
        attachmentRecyclerView = fragmentView.findViewById(R.id.attachments_recyclerview)

        val errorFileIconTextView = fragmentView.findViewById<ZCCustomTextView>(R.id.file_icon)
        val errorFileNameTextView = fragmentView.findViewById<ZCCustomTextView>(R.id.file_name)
        val errorFileDescriptionTextView = fragmentView.findViewById<ZCCustomTextView>(R.id.file_description)
        includeErrorLogsSwitch = fragmentView.findViewById(R.id.include_errorlogs_switch)
        allowEditAccessSwitch = fragmentView.findViewById(R.id.allow_editaccess_switch)
        titleEditText = fragmentView.findViewById(R.id.title_edittext)
        messageEditText = fragmentView.findViewById(R.id.message_edittext)
        emailEditText = fragmentView.findViewById(R.id.email_edittext)

        // The error log and edit access block stays hidden until the sendFrom observer sees a
        // non-anonymous sender, and the file row stays hidden until includeErrorLog is true.
        errorLogsAndEditAccessLayout.visibility = View.GONE
        fileSelectLayout.visibility = View.GONE

        fragmentView.findViewById<ViewGroup>(R.id.title_message_layout_group).visibility = View.VISIBLE
        fragmentView.findViewById<TextView>(R.id.allow_editaccess_textview).setText(R.string.form_feedback_alloweditaccess)
        fragmentView.findViewById<TextView>(R.id.allow_editaccess_info_textview).setText(R.string.form_feedback_editaccessinfo)

        // This single theme color tints the error file icon, the error log background in light
        // mode, the tab indicator and the enabled attachment icon.
        val intColorCode = ZCBaseUtilKt.getAppThemeColorFromContext(mActivity)
        errorFileIconTextView.setTextColor(intColorCode)

        val errorLogsBg = fragmentView.findViewById<ImageView>(R.id.error_logs_bg)

        val bg = ContextCompat.getDrawable(mActivity, R.drawable.round_corner_errorlogs)!!
        // mutate gives this view its own drawable state, so the color and stroke set below do not
        // change other views that load the same resource.
        val drawable = bg.mutate() as GradientDrawable

        // In dark mode, fill and stroke use the fixed dark color and the file texts turn light. In
        // light mode, fill and stroke take the theme color and the text colors stay as the layout
        // sets them.
        if(ZCBaseUtilKt.isDarkMode(requireContext())) {
            drawable.setColor(ContextCompat.getColor(mActivity, R.color.dark_mode_black_color_code))
            drawable.setStroke(ZCBaseUtil.dp2px(0.5f, mActivity), ContextCompat.getColor(mActivity, R.color.dark_mode_black_color_code))
            errorFileNameTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.eightyseven_percent_white))
            errorFileDescriptionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.eightyseven_percent_white))
        }
        else {
            drawable.setColor(intColorCode)
            drawable.setStroke(ZCBaseUtil.dp2px(0.5f, mActivity), intColorCode)
        }

        // Tints the drawable when dark mode is on
        ZCBaseUtilKt.applyTintIfDarkMode(mActivity, drawable, R.color.sixteen_percent_white)
        // The stroke is 0.5dp converted to pixels, so its width follows screen density.
        errorLogsBg.setBackground(drawable)

        // The background is drawn at 20% opacity when dark mode is applied and at 8% otherwise.
        if (ZCBaseUtilKt.isDarkModeApplied(requireContext())) {
            errorLogsBg.alpha = 0.2f
        } else {
            errorLogsBg.alpha = 0.08f
        }
        feedbackTypeLayout.setSelectedTabIndicatorColor(intColorCode)

        // ColorStateList picks the first state set that matches. An enabled icon gets the theme
        // color, and any other state falls through to the empty default set and the disabled icon
        // color.
        val enabledState = intArrayOf(android.R.attr.state_enabled)
        val defaultState = intArrayOf()
        val states = arrayOf(enabledState, defaultState)

        val colorList = ColorStateList(states, intArrayOf(intColorCode, ContextCompat.getColor(mActivity, R.color.dashboard_settings_feedback_screen_disabled_icon_color)))

        attachmentIconView.imageTintList = colorList

        return fragmentView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.done, menu)
        // The send item reuses the done menu. Its icon color is parsed from the theme when the
        // theme value is a hex string starting with #, and otherwise comes from a helper that
        // reads the activity.
        val item : MenuItem = menu.getItem(0)

        val menuIconColor = ZCTheme.getMenuIconColor(requireContext())
        val color = if(menuIconColor.startsWith("#"))
            Color.parseColor(menuIconColor) else ZCBaseUtilKt.getThemeColorForMenuIcon(requireActivity())

        // A font glyph drawn at size 22 serves as the icon, rather than a bitmap resource.
        item.icon = FontIconDrawable(activity, getString(R.string.icon_send), 22, color)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.action_done).isVisible = true
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {

            R.id.action_done -> {
                //Hide Soft Input
                val input = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // When nothing has focus, a new unattached View stands in; its window token is
                // null, so the call has no window to act on.
                input.hideSoftInputFromWindow( (mActivity.getCurrentFocus() ?: View(activity)).getWindowToken(), 0)

                // Email only blocks sending when isSignInError is set. Because this check comes
                // first, a bad email is reported before any missing title or message.
                if (viewModel.isSignInError && !viewModel.isValidEmail()) {
                    ZCBaseUtil.showAlertDialogWithOneButton(activity,
                        getString(R.string.form_buttonclick_message_enteravalidemail), "")
                    return true
                }

                // Both fields need non-whitespace text, because isBlank treats a title of only
                // spaces as empty. When both pass, sendFeedback starts and its progress arrives
                // through the submitStatus observer.
                if (!viewModel.title.isBlank() && !viewModel.message.isBlank()) {
                    viewModel.sendFeedback(mActivity)
                    return true
                }

                // At this point at least one field is blank. A filled message means the title is
                // missing, a filled title means the message is missing, and otherwise both are
                // missing.
                if (!viewModel.message.isBlank()) {
                    ZCBaseUtil.showAlertDialogWithOneButton(activity,
                        getString(R.string.form_buttonclick_message_enteravalidtitle), "")
                }
                else if (!viewModel.title.isBlank()) {
                    ZCBaseUtil.showAlertDialogWithOneButton(activity,
                        getString(R.string.form_buttonclick_message_enteravalidmessage), "")
                }
                else {
                    ZCBaseUtil.showAlertDialogWithOneButton(activity,
                        getString(R.string.form_buttonclick_message_enteravalidtitleandmessage), "")
                }

                // Every action_done branch returns true, so the event is consumed even when
                // sending is refused.
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity rather than the fragment, so the instance outlives this
        // fragment's view and is shared with any component that asks the activity for the same
        // class.
        viewModel = ViewModelProviders.of(mActivity).get(FeedbackViewModel::class.java)

        // The sender menu is rebuilt on every click. Group 0 holds only the anonymous entry and
        // group 1 holds each email plus a non-empty mobile number, so setSendFrom gets true
        // exactly for the anonymous choice. With no current user, only anonymous is offered.
        senderTextLayout.setOnClickListener { view ->
            val currentUser = ZOHOCreator.currentUser
            val popupMenu = context?.let { context -> PopupMenu(context, view, 0) }
            popupMenu?.menu?.add(0, 0, 0, R.string.feedback_label_anonymous)
            val emailIds = currentUser?.emailAddresses ?: ArrayList()
            for (email in emailIds) {
                popupMenu?.menu?.add(1, 0, 0, email)
            }
            val mobileNumber = currentUser?.mobileNumber
            if(!mobileNumber.isNullOrEmpty()){
                popupMenu?.menu?.add(1, 0, 0, mobileNumber)
            }
            popupMenu?.setOnMenuItemClickListener {
                viewModel.setSendFrom(it.groupId == 0, it.title.toString())
                true
            }

            popupMenu?.show()
        }

        // Attachments are either fully available or the whole section is gone, depending on the
        // view model.
        attachmentLayout.visibility = if(viewModel.isAttachmentsSupported()) View.VISIBLE else View.GONE

        feedbackTypeLayout.visibility = View.VISIBLE
        // Position 0 maps to ISSUE_REPORT and position 1 to USER_FEEDBACK. Any other position,
        // unselecting, or reselecting the current tab changes nothing.
        feedbackTypeLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    when (it.position) {
                        0 -> viewModel.updateFeedbackType(FeedbackType.ISSUE_REPORT)
                        1 -> viewModel.updateFeedbackType(FeedbackType.USER_FEEDBACK)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // All four items share group 0 and id 0, so the chosen criticality is read from the order
        // argument, 0 to 3. Display text is set later by the issueCriticality observer, not here.
        criticalityLayout.setOnClickListener {
            val popupMenu = PopupMenu(mActivity, criticalityTextView, 0)
            popupMenu.menu.add(0, 0, 0, R.string.feedback_label_criticality_none)
            popupMenu.menu.add(0, 0, 1, R.string.feedback_label_criticality_fyi)
            popupMenu.menu.add(0, 0, 2, R.string.feedback_label_criticality_nothingurgent)
            popupMenu.menu.add(0, 0, 3, R.string.feedback_label_criticality_emergency)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                val issueCriticality = when (menuItem.order) {
                    0 -> IssueCriticality.NONE
                    1 -> IssueCriticality.JUST_FYI
                    2 -> IssueCriticality.NOTHING_URGENT
                    3 -> IssueCriticality.EMERGENCY
                    else -> return@setOnMenuItemClickListener false //Unknown criticality type, can't ever happen
                }

                viewModel.updateIssueCriticality(issueCriticality)
                true
            }

            popupMenu.show()
        }

        // Only images are requested. The attachments observer disables this header once five
        // attachments exist, so it stops opening the picker.
        attachmentHeaderLayout.setOnClickListener {
            imagePickerResultLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }

        // Error logs and edit access are offered only to a non-anonymous sender, and the sender
        // info text is shown in the same case.
        viewModel.sendFrom.observe(viewLifecycleOwner) {
            senderTextView.text = it
            errorLogsAndEditAccessLayout.visibility = if(viewModel.isAnonymous) View.GONE else View.VISIBLE
            senderInfoTextView.visibility = if(!viewModel.isAnonymous) View.VISIBLE else View.GONE
        }

        viewModel.hideSendFromLayout.observe(viewLifecycleOwner) { hide ->
            sendFromLayout.visibility = if (hide) View.GONE else View.VISIBLE
        }

        viewModel.showEmailField.observe(viewLifecycleOwner) { isEmailSet ->
            emailLayout.visibility = if(isEmailSet) View.VISIBLE else View.GONE
        }

        // Fires on every change of the error log choice. It hides the keyboard, shows the file row
        // only when logs are included, and keeps the switch in step with the view model.
        viewModel.includeErrorLog.observe(viewLifecycleOwner) {
            val input = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            input.hideSoftInputFromWindow( (mActivity.getCurrentFocus() ?: View(activity)).getWindowToken(), 0)

            fileSelectLayout.visibility = if(it) View.VISIBLE else View.GONE
            includeErrorLogsSwitch.isChecked = it
        }

        // Hiding edit access also clears the allowance and sets the chosen application to null.
        // That null fires the editAccessApplication observer, which disables edit access again.
        // The divider copies the layout's visibility.
        viewModel.hideEditAccessField.observe(viewLifecycleOwner) {
            if(it) {
                viewModel.setEditAccessAllowed(false)
                viewModel.editAccessApplication.value = null
            }
            allowEditAccessLayout.visibility = if (it) View.GONE else View.VISIBLE
            editAccessDivider.visibility = allowEditAccessLayout.visibility
        }

        // Forcing includeErrorLog to false keeps a hidden option from staying on, and it also
        // hides the file row through the includeErrorLog observer.
        viewModel.hideErrorLogsField.observe(viewLifecycleOwner) {
            if(it) {
                viewModel.includeErrorLog.value = false
            }
            sendErrorLogsLayout.visibility = if (it) View.GONE else View.VISIBLE
        }

        // The app selection row is visible only while edit access is allowed, and the switch
        // mirrors the same value.
        viewModel.allowEditAccess.observe(viewLifecycleOwner) {
            if(it) {
                allowEditAccessSwitch.isChecked = true
                editAccessAppSelectionLayout.visibility = View.VISIBLE
            }
            else {
                editAccessAppSelectionLayout.visibility = View.GONE
                allowEditAccessSwitch.isChecked = false
            }
        }

        // Selecting an application turns edit access on, and clearing it turns edit access off and
        // restores the select-app prompt. Setting editAccessApplication alone is therefore enough
        // to sync the switch and the row.
        viewModel.editAccessApplication.observe(viewLifecycleOwner) {
            if(it == null) {
                selectedAppTextView.text = getString(R.string.feedback_label_selectapp)
                viewModel.setEditAccessAllowed(false)
            }
            else {
                selectedAppTextView.text = it.appName
                viewModel.setEditAccessAllowed(true)
            }
        }

        // For ISSUE_REPORT, the sender info is shown again only when hideSendFromLayout is exactly
        // false; a null value leaves it as it was. USER_FEEDBACK hides the criticality row but
        // does not hide the sender info.
        viewModel.type.observe(viewLifecycleOwner) {
            if (it == FeedbackType.ISSUE_REPORT) {
                senderInfoTextView.setText(R.string.feedback_query_emailaddressprompt)
                sendFromTextView.setText(R.string.feedback_label_reportissuefrom)
                criticalityLayout.visibility = View.VISIBLE
                if (viewModel.hideSendFromLayout.value == false) {
                    senderInfoTextView.visibility = View.VISIBLE
                }
            }
            else {
                senderInfoTextView.setText(R.string.feedback_emailaddressprompt)
                sendFromTextView.setText(R.string.feedback_label_sendfrom)
                criticalityLayout.visibility = View.GONE
            }
        }

        // A disabled sender row still runs its listener if clicked programmatically, but it stops
        // taking user taps.
        viewModel.senderSwitchSupported.observe(viewLifecycleOwner) {
            senderTextLayout.isEnabled = it
        }

        // Update criticality
        viewModel.issueCriticality.observe(viewLifecycleOwner) { issueCriticality ->
            if (issueCriticality == null) {
                // A null criticality shows an empty label rather than a default name.
                criticalityTextView.text = ""
            }
            else {
                val criticalityName = when (issueCriticality) {
                    IssueCriticality.NONE -> mActivity.getString(R.string.feedback_label_criticality_none)
                    IssueCriticality.JUST_FYI -> mActivity.getString(R.string.feedback_label_criticality_fyi)
                    IssueCriticality.NOTHING_URGENT -> mActivity.getString(R.string.feedback_label_criticality_nothingurgent)
                    IssueCriticality.EMERGENCY -> mActivity.getString(R.string.feedback_label_criticality_emergency)
                }

                criticalityTextView.text = criticalityName
            }
        }

        // Update attachments list
        viewModel.attachments.observe(viewLifecycleOwner) { images ->
            val attachmentCount = images?.size ?: 0
            // The header is disabled once the count reaches ATTACHMENT_MAX_COUNT. For example, 3
            // images give the label suffix (3/5) and keep the header enabled, while 5 give (5/5)
            // and disable it.
            attachmentHeaderLayout.isEnabled = attachmentCount < ATTACHMENT_MAX_COUNT
            attachmentTextView.text = mActivity.getString(R.string.feedback_label_attachments) + " ($attachmentCount/$ATTACHMENT_MAX_COUNT)"
            if (attachmentCount > 0) {
                // The adapter is created on the first non-empty list and reused afterwards; an
                // empty list only hides the list.
                if (attachmentRecyclerView.adapter == null) {
                    prepareAttachmentRecyclerView()
                }

                val adapter = attachmentRecyclerView.adapter as AttachmentsAdapter
                // images cannot be null here, because a null list yields a count of 0 and takes
                // the else branch.
                adapter.setAttachments(images!!)
                attachmentRecyclerView.visibility = View.VISIBLE
            }
            else {
                attachmentRecyclerView.visibility = View.GONE
            }
        }

        // The whole row acts as the toggle, and the switch is updated only through the
        // includeErrorLog observer.
        includeErrorLogLayout.setOnClickListener{
            viewModel.toggleIncludeErrorLog()
        }

        // When edit access is on, a tap turns it off directly. Turning it on always goes through
        // the consent dialog first.
        editAccessSwitchLayout.setOnClickListener {
            if (viewModel.isEditAccessEnabled()) {
                viewModel.setEditAccessAllowed(false)
                return@setOnClickListener
            }

            showEditAccessConsentAndShowApplicationListIfRequired()
        }

        // Wraps the existing background in a ripple, so the app selection row shows touch
        // feedback.
        editAccessAppSelectionLayout.background = ZCBaseUtil.getRippleDrawable(editAccessAppSelectionLayout.background)
        editAccessAppSelectionLayout.setOnClickListener {
            showEditAccessApplicationChooserScreen()
        }

        // The title field is disabled whenever the view model says so; the message and email
        // fields have no such switch.
        viewModel.disableTitleField.observe(viewLifecycleOwner) { titleEditText.isEnabled = !it }

        // Called on every onActivityCreated, after all observers are attached and before the title
        // field is filled from the view model.
        viewModel.init(mActivity, AttachmentHelperImpl(mActivity))

        // The text is set before the watcher is attached, so this restore does not write back into
        // viewModel.title. The message and email fields are not refilled here.
        titleEditText.setText(viewModel.title)
        titleEditText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null or empty text becomes an empty string, so viewModel.title is never null,
                // which the blank checks in onOptionsItemSelected rely on.
                if ((s == null || s.isEmpty())) {
                    viewModel.title = ""
                    return
                }

                viewModel.title = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        messageEditText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Uses the same null-to-empty mapping as the title watcher, so message is always a
                // string.
                if ((s == null || s.isEmpty())) {
                    viewModel.message = ""
                    return
                }

                viewModel.message = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        emailEditText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Uses the same null-to-empty mapping. The value is only checked by isValidEmail
                // when isSignInError is set.
                if ((s == null || s.isEmpty())) {
                    viewModel.email = ""
                    return
                }

                viewModel.email = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Integer states run from 0 to 3. Values 0 and null are ignored, which lets the error
        // branch reset the state without triggering this observer again.
        viewModel.submitStatus.observe(viewLifecycleOwner) {
            // NOT_STARTED
            if (it == null || it == 0) {
                return@observe
            }

            // SUBMITTING
            if (it == 1) {
                // The loader comes from layout_feedback_loader, and the success branch later looks
                // up its progress bar, tick and message views inside this dialog.
                val builder = AlertDialog.Builder(context)
                val mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.layout_feedback_loader, null)
                val loaderText = mDialogView.findViewById<TextView>(R.id.message_textview)
                loaderText.text = mActivity.getString(R.string.form_label_submitting)

                builder.setView(mDialogView)

                // The dialog cannot be cancelled by back or an outside touch, so it stays until
                // the success or error branch closes it.
                val shownDialog = builder.show()

                // Prevent dialog dismiss when clicking outside and on back key pressed
                shownDialog.setCancelable(false)
                shownDialog.setCanceledOnTouchOutside(false)

                // A transparent window background lets the inflated layout draw its own shape. The
                // window is fixed at 300dp wide and its height wraps the content.
                shownDialog.getWindow()?.apply {
                    this.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

                    // Update window width and height
                    val layoutParameters = WindowManager.LayoutParams()
                    layoutParameters.copyFrom(this.attributes)
                    layoutParameters.width = ZCBaseUtil.dp2px(300, this.context)
                    layoutParameters.height = WindowManager.LayoutParams.WRAP_CONTENT
                    this.attributes = layoutParameters
                }

                // The dialog is kept so the success and error branches can reach the same
                // instance.
                feedbackDialog = shownDialog
                return@observe
            }

            // SUCCESS
            if (it == 2) {
                // If no loader dialog exists, nothing is shown and the activity is not finished.
                feedbackDialog?.let { dialog ->
                    val progressBar = dialog.findViewById<View>(R.id.loading_progress_bar)
                    val doneTickContainer = dialog.findViewById<View>(R.id.done_tick_container)
                    val doneTickImageView = dialog.findViewById<ImageView>(R.id.done_tick_image_view)
                    val statusTextView = dialog.findViewById<TextView>(R.id.message_textview)

                    progressBar?.visibility = View.GONE
                    doneTickContainer?.visibility = View.VISIBLE
                    (doneTickImageView?.drawable as? Animatable)?.start()
                    // The closing message depends on the current feedback type: issue reports and
                    // general feedback get different texts.
                    statusTextView?.text = if(viewModel.type.value == FeedbackType.ISSUE_REPORT) mActivity.getString(R.string.feedback_issuereportedmessage) else mActivity.getString(R.string.feedback_thankyoumessage)
                    // Waits the platform's long animation duration so the tick and message can be
                    // seen, then dismisses the dialog and finishes the host activity if the
                    // fragment is still attached. The coroutine is cancelled if the fragment's
                    // lifecycle is destroyed first.
                    lifecycleScope.launch {
                        delay(mActivity.resources.getInteger(android.R.integer.config_longAnimTime).toLong())
                        dialog.dismiss()
                        this@FeedbackFragment.activity?.finish()
                    }
                }
                return@observe
            }

            // ERROR
            if (it == 3) {
                // Setting the state back to 0 lets the user send again, and the observer ignores
                // that value instead of showing the alert twice.
                feedbackDialog?.dismiss()
                ZCBaseUtil.showAlertDialogWithOneButton(activity, getString(R.string.feedback_label_submitfailed), "")
                viewModel.submitStatus.value = 0
                return@observe
            }
        }
    }

    /**
     * Replaces the positive button's listener after the dialog is shown, so the dialog no longer
     * closes on its own and stays open until the handler dismisses it. After agreement, the
     * chooser opens when no application is selected yet; otherwise edit access is simply
     * re-enabled for the existing selection.
     */
    private fun showEditAccessConsentAndShowApplicationListIfRequired() {
        val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", mActivity.resources.getString(R.string.feedback_editaccess_consent), mActivity.resources.getString(R.string.ui_label_agree))

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { v ->
            // Consent provided, already an application has selected then enable edit access toggle
            if (viewModel.editAccessApplication.value == null) {
                showEditAccessApplicationChooserScreen()
            }
            else {
                viewModel.setEditAccessAllowed(true)
            }

            alertDialog.dismiss()
        }
    }

    /**
     * Hides the keyboard, then adds the chooser on top of this fragment in fragment_container
     * instead of replacing it. The transaction goes on the back stack as appSelectionScreen, so
     * pressing back returns here with this fragment's state intact.
     */
    private fun showEditAccessApplicationChooserScreen() {
        val input = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        input.hideSoftInputFromWindow( (mActivity.getCurrentFocus() ?: View(mActivity)).getWindowToken(), 0)

        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_to_right, R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_to_right)
            .add(R.id.fragment_container, SelectFeedbackApplicationFragment.newInstance())
            .addToBackStack("appSelectionScreen")
            .commit()
    }

    /**
     * A Flexbox layout manager lets the attachment items wrap onto new lines. Removing an item
     * only updates the view model, and the attachments observer then refreshes the adapter.
     */
    private fun prepareAttachmentRecyclerView() {
        attachmentRecyclerView.layoutManager = FlexboxLayoutManager(mActivity)
        val adapter = AttachmentsAdapter(mActivity)
        adapter.listener = object : AttachmentsAdapter.AttachmentClickListener {
            override fun onRemoveButtonClicked(position: Int) {
                // Remove attachment from the list
                viewModel.removeAttachmentAt(position)
            }
        }
        attachmentRecyclerView.adapter = adapter
    }

    /**
     * Filters picked URIs before adding them. It caps the new items so the total stays at five,
     * skips URIs already attached, and drops images over the size limit. For example, with 3
     * attached and 4 picked, maxSelectionCount is 2; once two are valid, the third pass shows the
     * count toast and stops the loop. Duplicates inside one pick are not compared with each other.
     */
    private fun validateImagePickerResultAndUpdateUi(imagesUris: List<Uri>) {
        var fileSizeExceeded = false

        val addedAttachments = viewModel.attachments.value
        val validAttachments = ArrayList<Uri>()

        /* Based on the already added images we need to restrict the selected images count so that the total count is less
        than or equal to max count */
        val maxSelectionCount = if (addedAttachments != null) (ATTACHMENT_MAX_COUNT - addedAttachments.size) else ATTACHMENT_MAX_COUNT

        for(image in imagesUris) {
            // Avoid adding more than expected attachments
            if (validAttachments.size >= maxSelectionCount) {
                val toastMessage = mActivity.getString(R.string.feedback_label_attachments_filecounterror, ATTACHMENT_MAX_COUNT)

                // Show file count error
                Toast.makeText(mActivity, toastMessage, Toast.LENGTH_SHORT).show()
                fileSizeExceeded = false
                break
            }

            // Similar files should not be considered
            if (addedAttachments?.contains(image) == true) continue

            // A null cursor, an empty cursor or a missing SIZE column each drop the image without
            // any message.
            val uriCursor: Cursor? = mActivity.contentResolver.query(image, null, null, null, null)

            uriCursor ?: continue

            // use closes the cursor after each image, including on the early return@use exits.
            uriCursor.use {
                if (!it.moveToFirst()) return@use

                val nameIndex = it.getColumnIndex(OpenableColumns.SIZE)
                if (nameIndex < 0) return@use

                val imageSize = it.getLong(nameIndex)
                // The limit is inclusive: a file of exactly 10,485,760 bytes is accepted.
                if (imageSize > ATTACHMENT_MAX_SIZE_BYTES) {
                    fileSizeExceeded = true
                    return@use
                }

                validAttachments.add(image)
            }
        }

        // A single toast covers every oversized image in the batch.
        if (fileSizeExceeded) {
            val toastMessage = mActivity.getString(R.string.feedback_label_attachments_filesizeerror, ATTACHMENT_MAX_SIZE_MB)

            // Show file size exceeded error
            Toast.makeText(mActivity, toastMessage, Toast.LENGTH_SHORT).show()
        }

        // Also runs when nothing passed, so the view model can receive an empty list.
        viewModel.addAttachments(validAttachments)
    }

    companion object {
        /**
         * ATTACHMENT_MAX_COUNT caps the total number of attachments, both in the header label and
         * in picker validation.
         */
        private const val ATTACHMENT_MAX_COUNT = 5
        private const val ATTACHMENT_MAX_SIZE_MB = 10
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes; this is compared against OpenableColumns.SIZE,
         * while the MB value fills the error message.
         */
        private const val ATTACHMENT_MAX_SIZE_BYTES = ATTACHMENT_MAX_SIZE_MB * 1024 * 1024

        /**
         * Takes no arguments, so all form state comes from the activity-scoped view model and its
         * init call.
         */
        fun newInstance() =
            FeedbackFragment()
    }

    /**
     * Does no reload work; the form refreshes itself through the view model's LiveData.
     */
    override fun reloadComponent() {}
    override fun  getFragmentView() : View? = null
}
