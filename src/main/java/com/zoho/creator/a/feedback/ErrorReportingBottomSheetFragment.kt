/*
 * Shows a bottom sheet where the user reports a caught exception, choosing whether to attach error
 * logs and whether to grant edit access to an app. The fragment must be created through
 * newInstance, whose chained setters store the exception, the app and component context and a
 * callback in fields before the sheet is shown. onCreateView inflates the feedback layout, hides
 * the parts not used for error reporting and applies theme colors. onActivityCreated binds views
 * to an activity-scoped ReportErrorViewModel through LiveData observers and click listeners, then
 * calls init. The submit status LiveData drives the progress bar, status text and submit button,
 * dismissing the sheet after success and returning to idle after failure.
 */
package com.zoho.creator.a.feedback

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.a.R
import com.zoho.creator.a.viewmodel.ReportErrorViewModel
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomProgressBar
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.zcmodelsession.ZCModelSessionUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The setters are private, so callers only get a configured instance through newInstance. A
 * fragment built any other way, including one the system recreates, has no exception and dismisses
 * itself in onActivityCreated.
 */
class ErrorReportingBottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var senderTextView: TextView
    private lateinit var includeErrorLogLayout: ViewGroup
    private lateinit var errorLogsParentLayout: ViewGroup
    private lateinit var allowEditAccessLayout: ViewGroup
    private lateinit var includeErrorLogsSwitch: SwitchCompat
    private lateinit var allowEditAccessSwitch: SwitchCompat
    private lateinit var sendErrorLogsLayout: View
    private lateinit var fileSelectLayout: ViewGroup
    private lateinit var appSelectionTextView: TextView
    private lateinit var errorSubmissionLayout: ViewGroup
    private lateinit var errorSubmitButton: TextView
    private lateinit var errorProgressbar: CustomProgressBar
    private lateinit var errorSuccessStatusTextView: TextView
    private lateinit var bottomFocusView: View
    private lateinit var editAccessDivider: View
    private lateinit var allowEditAccessTextView: TextView

    /**
     * This comes from the activity's ViewModelProviders scope, so the same instance and its
     * LiveData values are shared with anything else in the same activity that asks for
     * ReportErrorViewModel.
     */
    private lateinit var viewModel: ReportErrorViewModel

    /**
     * This is assigned only by setException. onActivityCreated checks isInitialized before using
     * it, so reading it earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var exception: ZCException

    /**
     * Either of these may be null. Both are passed unchanged to viewModel.init together with the
     * exception.
     */
    private var paramZCApp: ZCApplication? = null

    private var paramZCComp: ZCComponent? = null

    /**
     * onSuccess fires when the submit status becomes 2 and onFailure when it becomes 3. When this
     * is null, nobody is notified.
     */
    private var successCallback: TaskStatusCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because the dialog, with its theme, is built after this in
        // onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.ErrorReportingBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.feedback_fragment, container, false)
        val activity = requireActivity()
        val appThemeColorFromContext = ZCBaseUtilKt.getAppThemeColorFromContext(activity)
        if (view != null) {
            // The shared feedback layout contains views for other feedback modes. Those are hidden
            // here, while the error-log and edit-access group and the header are made visible.
            view.findViewById<View>(R.id.dropdownIconTextView).visibility = View.GONE
            view.findViewById<View>(R.id.send_from_textview).visibility = View.GONE
            senderTextView = view.findViewById(R.id.sender_textview)
            includeErrorLogLayout = view.findViewById(R.id.include_errorlog_layout)
            errorLogsParentLayout = view.findViewById(R.id.error_logs_parent_layout)
            allowEditAccessLayout = view.findViewById(R.id.allow_editaccess_layout)
            includeErrorLogsSwitch = view.findViewById(R.id.include_errorlogs_switch)
            allowEditAccessSwitch = view.findViewById(R.id.allow_editaccess_switch)
            sendErrorLogsLayout = view.findViewById<View>(R.id.include_errorlog_layout)
            fileSelectLayout = view.findViewById(R.id.file_container_layout)
            appSelectionTextView = view.findViewById(R.id.app_selection_textview)
            errorSubmissionLayout = view.findViewById(R.id.error_submission_layout)
            errorSubmitButton = view.findViewById(R.id.error_submit_button)
            errorProgressbar = view.findViewById(R.id.progressbar)
            errorSuccessStatusTextView = view.findViewById(R.id.error_reported_textview)
            bottomFocusView = view.findViewById(R.id.bottom_hidden_view)
            allowEditAccessTextView = view.findViewById(R.id.allow_editaccess_textview)
            editAccessDivider = view.findViewById(R.id.edit_access_divider)
            val fileIcon = view.findViewById<ZCCustomTextView>(R.id.file_icon)
            val fileName = view.findViewById<ZCCustomTextView>(R.id.file_name)
            val fileSizeText = view.findViewById<ZCCustomTextView>(R.id.file_description)
            view.findViewById<View>(R.id.sender_comm_info_textview).visibility = View.GONE
            view.findViewById<View>(R.id.title_message_layout_group).visibility = View.GONE
            view.findViewById<View>(R.id.error_logs_and_edit_access_layout).visibility = View.VISIBLE
            view.findViewById<View>(R.id.headerLayout).visibility = View.VISIBLE
            view.findViewById<View>(R.id.allow_editaccess_info_textview).visibility = View.GONE
            view.findViewById<View>(R.id.select_application_down_arrow).visibility = View.GONE
            errorSubmissionLayout.visibility = View.VISIBLE
            // The progress bar starts INVISIBLE. After that, the submitStatus observer switches it
            // between GONE and VISIBLE.
            errorProgressbar.visibility = View.INVISIBLE
            view.findViewById<View>(R.id.sheet_layout).setBackgroundResource(R.drawable.bottom_sheet_dialog_round_corner)
            view.findViewById<View>(R.id.cancel_text_view).setOnClickListener { dismiss() }

            allowEditAccessTextView.text = getString(R.string.feedback_label_enableaccess)
            appSelectionTextView.setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.dashboard_settings_feedback_screen_error_layout_app_selection_text_color)
            )

            // Both paddings are given in dp and converted to pixels for the current display before
            // they are applied relative to the layout direction.
            val sidePadding = ZCBaseUtil.dp2px(16, view.context)
            val topBottomPadding = ZCBaseUtil.dp2px(20, view.context)
            errorLogsParentLayout.setPaddingRelative(sidePadding, topBottomPadding, sidePadding, topBottomPadding)

            errorProgressbar.setCustomColor(true)
            errorProgressbar.setProgressColor(Color.WHITE)

            // The background is mutated before tinting, so the color filter does not change the
            // drawable state shared with other views that use the same resource. SRC_IN keeps the
            // shape and replaces its color with the theme color.
            val drawable = errorSubmitButton.background
            if (drawable != null) {
                val mutatedDrawable = drawable.mutate()
                if (mutatedDrawable != null) {
                    mutatedDrawable.setColorFilter(
                        ZCBaseUtil.getThemeColor(this.activity!!),
                        PorterDuff.Mode.SRC_IN
                    )
                    errorSubmitButton.background = mutatedDrawable
                }
            }

            fileIcon.setTextColor(appThemeColorFromContext)
            val backgroundImageView = view.findViewById<ImageView>(R.id.error_logs_bg)
            // The drawable is mutated so that setting its fill and stroke does not affect other
            // users of the resource. The cast requires the resource to be a GradientDrawable, and
            // the !! fails if the resource cannot be loaded.
            val backgroundImageRes = ContextCompat.getDrawable(requireContext(), R.drawable.round_corner_errorlogs)!!.mutate() as GradientDrawable
            // In dark mode, the fill and stroke use the dark color and the file name and size use
            // light text. Otherwise, both fill and stroke take the app theme color.
            if (ZCBaseUtilKt.isDarkMode(requireContext())) {
                backgroundImageRes.setColor(ContextCompat.getColor(requireContext(), R.color.dark_mode_black_color_code))
                backgroundImageRes.setStroke(ZCBaseUtil.dp2px(0.5f, requireContext()),ContextCompat.getColor(requireContext(), R.color.dark_mode_black_color_code))
                fileName.setTextColor(ContextCompat.getColor(requireContext(), R.color.eightyseven_percent_white))
                fileSizeText.setTextColor(ContextCompat.getColor(requireContext(), R.color.eightyseven_percent_white))
            } else {
                backgroundImageRes.setColor(appThemeColorFromContext)
                backgroundImageRes.setStroke(ZCBaseUtil.dp2px(0.5f, requireContext()),appThemeColorFromContext)
            }

            ZCBaseUtilKt.applyTintIfDarkMode(requireContext(), backgroundImageRes, R.color.sixteen_percent_white)
            backgroundImageView.background = backgroundImageRes
            // The low alpha keeps the colored background faint behind the file row: 0.2 when dark
            // mode is applied and 0.08 otherwise.
            if (ZCBaseUtilKt.isDarkModeApplied(requireContext())) {
                backgroundImageView.alpha = 0.2f
            } else {
                backgroundImageView.alpha = 0.08f
            }
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(ReportErrorViewModel::class.java)

        // All observers use viewLifecycleOwner, so they stop when this fragment's view is
        // destroyed. A null or empty id clears the sender line. Otherwise the id is wrapped in
        // strong tags so Html.fromHtml renders it in bold inside the formatted string.
        viewModel.userKnownUniqueIdLiveData.observe(viewLifecycleOwner, Observer {
            if (it.isNullOrEmpty()) {
                senderTextView.text = ""
            } else {
                senderTextView.text = Html.fromHtml(
                    getString(
                        R.string.feedback_errorreporting_reportedby,
                        "<strong>$it</strong>"
                    )
                )
            }
        })

        // The switch reflects the value at once, while the file row changes after 300 ms. When the
        // row is shown, the sheet is expanded and its peek height is set to 0, so the newly
        // visible row is not left below the collapsed edge.
        viewModel.includeErrorLog.observe(viewLifecycleOwner, Observer {
            Handler().postDelayed({
                fileSelectLayout.visibility = if(it) {
                    val bottomSheetDialog = dialog as BottomSheetDialog?
                    val bottomSheet = bottomSheetDialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                        ?: return@postDelayed
                    // Nothing is done if the dialog has no bottom sheet container, for example
                    // when the post fires after the dialog is gone.
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.peekHeight = 0
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }, 300)
            includeErrorLogsSwitch.isChecked = it
        })

        viewModel.allowEditAccess.observe(viewLifecycleOwner, Observer {
            allowEditAccessSwitch.isChecked = it
        })

        // Hiding the field also resets the view model. allowEditAccess becomes false and
        // editAccessApplication becomes null, and that null in turn makes the
        // editAccessApplication observer uncheck the switch and hide the row and divider.
        viewModel.hideEditAccessField.observe(viewLifecycleOwner, Observer {
            if(it) {
                viewModel.allowEditAccess.value = false
                viewModel.editAccessApplication.value = null
            }
            allowEditAccessLayout.visibility = if (it) {
                View.GONE
            } else {
                View.VISIBLE
            }
        })

        // The non-null branch only shows the divider and fills in the app name in bold. It does
        // not make allowEditAccessLayout visible; that comes from the hideEditAccessField
        // observer.
        viewModel.editAccessApplication.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                allowEditAccessSwitch.isChecked = false
                allowEditAccessLayout.visibility = View.GONE
                editAccessDivider.visibility = View.GONE
            } else {
                editAccessDivider.visibility = View.VISIBLE
                appSelectionTextView.text = Html.fromHtml(
                    getString(
                        R.string.feedback_label_enableeditaccess_info,
                        "<strong>${it.appName}</strong>"
                    )
                )
            }
        })

        // Clicks change only the view model. The switch and file row follow through the
        // includeErrorLog observer, so the UI always mirrors the LiveData value.
        includeErrorLogLayout.setOnClickListener {
            viewModel.toggleIncludeErrorLog()
        }

        // Turning access off toggles it at once. Turning it on, including when the value is still
        // null, first requires agreement in the consent dialog.
        allowEditAccessLayout.setOnClickListener {
            if (viewModel.allowEditAccess.value == true) {
                viewModel.toggleAllowEditAccess()
            }else{
                showConsentBeforeEnablingEditAccess()
            }
        }

        // submitError receives the current context. Progress and the result come back only through
        // the submitStatus observer below.
        errorSubmitButton.setOnClickListener {
            val context = context!!
            viewModel.submitError(context)
        }

        // Submit status: 0 = idle, 1 = in progress, 2 = submitted, 3 = failed
        viewModel.submitStatus.observe(viewLifecycleOwner, Observer {
            // On success, the success text from the layout is shown and the callback is notified.
            // The sheet then closes after 800 ms; the wait runs on an IO coroutine and the
            // dismissal switches to Main, since dismissing touches views. dismissAllowingStateLoss
            // avoids an exception if the host state was already saved.
            if (it == 2) {
                errorSuccessStatusTextView.visibility = View.VISIBLE
                errorProgressbar.visibility = View.GONE
                errorSubmitButton.visibility = View.GONE
                successCallback?.onSuccess()
                CoroutineScope(Dispatchers.IO).launch {
                    kotlinx.coroutines.delay(800)
                    withContext(Dispatchers.Main) {
                        dismissAllowingStateLoss()
                    }
                }
            } else if (it == 3) {
                errorSuccessStatusTextView.visibility = View.VISIBLE
                errorSuccessStatusTextView.text = getString(R.string.feedback_label_submitfailed)
                errorSuccessStatusTextView.setTextColor(resources.getColor(R.color.errormessagecolor))
                errorProgressbar.visibility = View.GONE
                errorSubmitButton.visibility = View.GONE
                // After 800 ms the failure text is replaced by the success text in theme color,
                // and the status is reset to 0 so the idle branch restores the submit label and
                // shows the button again.
                Handler().postDelayed({
                    // The delayed block may run after the fragment is removed. getString and the
                    // theme lookup need an attached fragment, so it returns early in that case.
                    if (!isAdded) return@postDelayed
                    errorSuccessStatusTextView.text = getString(R.string.feedback_messsage_success)
                    errorSuccessStatusTextView.setTextColor(ZCBaseUtil.getThemeColor(context))
                    viewModel.submitStatus.value = 0
                }, 800)
                // The failure callback runs immediately, before the delayed reset to idle.
                successCallback?.onFailure()
            } else if (it == 1) {
                // The button text is cleared so only the progress bar is visible over the button.
                // bringToFront draws the bar above its sibling views.
                errorSuccessStatusTextView.visibility = View.GONE
                errorProgressbar.visibility = View.VISIBLE
                errorProgressbar.bringToFront()
                errorSubmitButton.text = ""
            } else if (it == 0) {
                errorSuccessStatusTextView.visibility = View.GONE
                errorProgressbar.visibility = View.GONE
                errorSubmitButton.visibility = View.VISIBLE
                errorSubmitButton.text = getString(R.string.ui_label_submit)
            }
        })

        // Must run after every observer above is registered. The exception and context come from
        // fields set by newInstance, so a fragment rebuilt by the system without newInstance
        // has no exception and is dismissed instead.
        if (!::exception.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // init receives the exception, the possibly-null app and component, and the last accessed
        // API value. The observers registered above then reflect whatever values init posts.
        viewModel.init(exception, paramZCApp, paramZCComp, ZOHOCreator.lastAccessedZCAPI)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val fragment = this
        dialog.setOnShowListener(DialogInterface.OnShowListener {
            // The view is looked up on each show because the bottom sheet container exists only
            // after the dialog's content is set.
            val bottomSheet: View = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging the sheet fully down hides it without ending the dialog. Dismissing
                    // through the fragment lets the fragment manager remove both the fragment and
                    // the dialog.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        fragment.dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        })
        return dialog
    }

    companion object {
        /**
         * Creating a Bottomsheet fragment that can be used to render error reporting UI
         *
         *@param activity an instance of [ZCBaseActivity]
         *@param fragment Current ui component's parentFragment(null if there is no parent fragment)
         *@param exception Exception instance
         * @param successCallback An instance of [TaskStatusCallback] that gets invoked when
         * error report submission is successful/failed
         * @return A new instance of [ErrorReportingBottomSheetFragment]
         *
         */
        fun newInstance(
            activity: ZCBaseActivity,
            fragment: Fragment?,
            exception: ZCException,
            successCallback: TaskStatusCallback?
        ): ErrorReportingBottomSheetFragment {
            // The app and component are taken from the model session for the given activity and
            // optional parent fragment.
            val zcApp = ZCModelSessionUtil.getApplication(activity, fragment)
            val zcComp = ZCModelSessionUtil.getComponent(activity, fragment)

            // Each setter returns this so they can be chained. All three fields must be set before
            // the fragment is shown, because onActivityCreated reads them. They are plain fields,
            // not arguments, so they do not survive recreation.
            return ErrorReportingBottomSheetFragment()
                .setException(exception)
                .setSuccessCallback(successCallback)
                .setExceptionContext(zcApp, zcComp)
        }
    }

    private fun setException(exception: ZCException): ErrorReportingBottomSheetFragment {
        this.exception = exception
        return this
    }

    private fun setExceptionContext(
        zcApp: ZCApplication?,
        zcComp: ZCComponent?
    ): ErrorReportingBottomSheetFragment {
        paramZCApp = zcApp
        paramZCComp = zcComp
        return this
    }

    private fun setSuccessCallback(callback: TaskStatusCallback?): ErrorReportingBottomSheetFragment {
        successCallback = callback
        return this
    }

    private fun showConsentBeforeEnablingEditAccess() {
        val activity = requireActivity()
        val title = ""
        val message = activity.resources
            .getString(R.string.feedback_editaccess_consent)
        val positiveText = activity.resources
            .getString(R.string.ui_label_agree)
        val customDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
            activity,
            title,
            message,
            positiveText
        )
        // getButton is called on the dialog returned by the helper. The listener below replaces
        // the button's default handler.
        val buttonPositive = customDialog.getButton(
            AlertDialog.BUTTON_POSITIVE
        )
        // Replacing the listener removes the dialog's automatic dismissal on click, so the dialog
        // is dismissed here after edit access is toggled on.
        buttonPositive.setOnClickListener {
            viewModel.toggleAllowEditAccess()
            customDialog.dismiss()
        }
    }
}
