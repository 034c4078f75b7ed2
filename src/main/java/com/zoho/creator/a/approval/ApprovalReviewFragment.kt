/*
 * Shows a review screen where the user approves, rejects or recalls an approval task with an
 * optional comment, then reports the outcome in a dialog. onCreateView reads the recall flag and
 * button labels from the fragment arguments and wires the buttons. Each click stores the chosen
 * action in actionState and calls sendApprovalActionRequest, which passes the action and comment
 * to the activity-scoped ApprovalDetailsViewModel. The fragment observes that view model's
 * asyncStatus, and when the request finishes, onPostExecute shows a success or error dialog whose
 * button leaves the screen. actionState is kept across recreation in the saved state under
 * "ACTIONSTATE".
 */
package com.zoho.creator.a.approval

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.a.R
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCTaskInvoker
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerFragment

class ApprovalReviewFragment : ZCAppBasedUIContainerFragment(),ZCTaskInvoker,CoroutineTaskInvoker {
    /**
     * Set in onAttach and cast to Activity throughout, so the host must be an Activity.
     */
    private lateinit var mContext: Context
    private lateinit var contentView: View
    private lateinit var viewModel: ApprovalDetailsViewModel
    /**
     * Holds "approved", "rejected" or "recalled" as set by the click handlers; reading it before a
     * click or a state restore throws, since it is lateinit.
     */
    private lateinit var actionState: String
    private lateinit var comment: String
    private lateinit var commentEditText: EditText
    private var zohoUser: ZOHOUser? = null
    private var toolbar: Toolbar? = null
    private var zcApplication: ZCApplication? = null

    /**
     * Both ids are returned through the ZCTaskInvoker getters and are set to layout ids in
     * onCreateView.
     */
    private var progressBarId: Int = 0
    private var reloadPageId: Int = 0
    private var showCrouton: Boolean = false

    override fun getProgressBarId(): Int = progressBarId

    override fun setProgressBarId(progressBarId: Int) {
        this.progressBarId = progressBarId
    }

    override fun getReloadPageId(): Int = reloadPageId

    override fun setReloadPageId(reloadPageId: Int) {
        this.reloadPageId = reloadPageId
    }

    override fun getShowCrouton(): Boolean = showCrouton

    override fun setShowCrouton(showCrouton: Boolean) {
        this.showCrouton = showCrouton
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zcApplication = getZCApplication()
        // Restores the action only if one was saved; otherwise it stays uninitialized until a
        // button is clicked.
        savedInstanceState?.getString("ACTIONSTATE")?.let { actionState = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard is needed because actionState is lateinit and is unset until the first click.
        if (::actionState.isInitialized) {
            outState.putString("ACTIONSTATE", actionState)
        }
    }

    override fun doInBackground() {
    }

    override fun reloadComponent() {
    }

    override fun getFragment(): Fragment {
        return this
    }

    /**
     * contentView is lateinit, so calling this before onCreateView throws.
     */
    override fun getFragmentView(): View {
        return contentView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext=context
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        contentView = inflater.inflate(R.layout.fragment_approval_review, container, false)
        reloadPageId = R.id.networkerrorlayout
        progressBarId = R.id.relativelayout_progressbar


        // The user comes from the host activity's intent and is null when the extra is absent;
        // executeActionsAfterSubmit passes it on to openUrl.
        zohoUser = (mContext as Activity).intent.getParcelableExtra("ZOHOUSER") as ZOHOUser?

        var bundle = requireArguments()

        // Chooses between the single recall button and the approve/reject pair; defaults to false
        // when the key is missing.
        val isRecall = bundle.getBoolean("ISRECALL", false)

        // Custom button labels, used only in the non-recall branch; a null value falls back to a
        // string resource.
        val approveString = bundle.getString("APPROVALSTRING")
        val rejectString = bundle.getString("REJECTIONSTRING")

        toolbar = (mContext as Activity).findViewById(R.id.toolBarStartScreen) as Toolbar?
        val toolBarTextView: TextView = toolbar!!.findViewById(R.id.actionBarTitle)
        val rejectButton: TextView = contentView.findViewById(R.id.action_reject)
        val okButton: TextView = contentView.findViewById(R.id.action_approve_recall)
        rejectButton.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context,null,0.3f)
        okButton.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context,null,0.3f)

        val primaryThemeColor = ZCBaseUtil.getThemeColor(mContext as Activity)
        if (isRecall) {
            toolBarTextView.setText(getString(R.string.approval_message_review))
            val center = contentView.findViewById<View>(R.id.option_divider)
            // Recall mode hides the reject button and its divider, so only one action is offered.
            rejectButton.visibility = View.GONE
            center.visibility = View.GONE
            okButton.setText(R.string.approval_message_recall)
            okButton.setTextColor(primaryThemeColor)
            okButton.setOnClickListener {
                actionState="recalled"
                sendApprovalActionRequest()
            }
        } else {
            toolBarTextView.setText(getString(R.string.approval_message_review))
            // For example, without APPROVALSTRING the approve button shows
            // approval_message_approve.
            val okButtonString = approveString ?: getString(R.string.approval_message_approve)
            val rejectButtonString = rejectString ?: getString(R.string.approval_message_reject)
            rejectButton.text = rejectButtonString
            okButton.text = okButtonString
            okButton.setTextColor(primaryThemeColor)
            okButton.setOnClickListener {
                actionState="approved"
                sendApprovalActionRequest()
            }
            rejectButton.setOnClickListener {
                actionState="rejected"
                sendApprovalActionRequest()
            }
        }
        commentEditText = contentView.findViewById(R.id.comment_edit_text)
        // Plain text input that capitalises the first letter of each sentence.
        commentEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so asyncStatus and state are shared with anything else that uses
        // this view model in the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(ApprovalDetailsViewModel::class.java)

        // 2 = task finished, 1002 = approval action state
        viewModel.asyncStatus.observe(viewLifecycleOwner, Observer {
            if (it == 2) {
                // Reacts only to completions that follow the state set in
                // sendApprovalActionRequest, not to other tasks run on the shared view model.
                if (viewModel.state == 1002) {
                    onPostExecute()
                }
            }
        })

    }

    private fun sendApprovalActionRequest() {
        // Hides the soft keyboard before sending, but only when some view has focus.
        val currentFocusedView = (mContext as Activity).currentFocus
        if (currentFocusedView != null) {
            val inputManager = (mContext as Activity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
        }

        // The comment is read at click time and is an empty string when nothing was typed.
        comment = commentEditText.text.toString()

        // Must be set before executing, so that the observer's state check matches when this
        // request finishes.
        viewModel.state = 1002
        val asyncProperties = AsyncProperties(this)
        asyncProperties.setNetworkErrorId(R.id.networkerrorlayout)
        asyncProperties.setProgressbarId(R.id.relativelayout_progressbar)
        asyncProperties.setLoaderType(999)
        viewModel.executeApprovalAction(requireActivity(), asyncProperties, actionState, comment)
    }

    override fun onPostExecute() {
        // Resets the status so that a value of 2 delivered again to a re-attached observer does
        // not run this method a second time.
        viewModel.asyncStatus.value = 0
        // A non-null response counts as success; null leads to the generic error dialog.
        if (viewModel.response != null){
            (mContext as Activity).setResult(Activity.RESULT_OK)
            ZOHOCreatorFormUtil.isBulkSubmissionRunning = false

            // Picks the confirmation message from the action that was sent.
            val alertMessage = when (actionState) {
                "approved" -> getString(R.string.approval_message_taskapproved)
                "rejected" -> getString(R.string.approval_message_taskrejected)
                "recalled" -> getString(R.string.approval_message_taskrecalled)
                else -> ""
            }

            val alertDialog = ZCBaseUtil.showAlertDialog(mContext,alertMessage,"")
            // Non-cancelable, so the user must press the neutral button, which runs the
            // post-submit steps and leaves the screen.
            alertDialog.setCancelable(false)
            val okButton = ZCBaseUtil.getAlertDialogButton(alertDialog,DialogInterface.BUTTON_NEUTRAL)
            okButton.setOnClickListener {
                // Runs before onBackPressed so the response's URLs are opened while this activity
                // is still the context.
                executeActionsAfterSubmit()
                (mContext as Activity).onBackPressed()
                alertDialog.dismiss()
            }
        } else{
            val message = getString(R.string.error_occured_try_again_later)
            val alertDialog = ZCBaseUtil.showAlertDialog(mContext,message,"")
            alertDialog.setCancelable(false)
            val button = ZCBaseUtil.getAlertDialogButton(alertDialog,DialogInterface.BUTTON_NEUTRAL)
            button.setOnClickListener {
                // The bulk-submission flag is cleared on failure as well as on success.
                ZOHOCreatorFormUtil.isBulkSubmissionRunning = false
                (mContext as Activity).onBackPressed()
                alertDialog.dismiss()
            }
        }
    }

    private fun executeActionsAfterSubmit() {
        // response!! holds here because this is only called from the success branch, where
        // response was checked to be non-null.
        ZCBaseUtil.openUrl("", mContext as AppCompatActivity?,
            null, zohoUser, null,
            null, 2702,viewModel.response!!.openUrlList
        )

    }

}
