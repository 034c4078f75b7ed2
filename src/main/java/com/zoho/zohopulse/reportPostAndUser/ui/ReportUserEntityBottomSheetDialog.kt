/*
 * A bottom sheet where the user writes a reason for reporting a user, comment, answer or post,
 * backed by ReportEntityViewModel through data binding. onCreateView inflates the layout, creates
 * the view model and binds it to the layout. onViewCreated then runs observe(), which copies the
 * "itemId" and "type" arguments into the view model, picks the title and hint from the type, and
 * subscribes to the view model's error, success and cancel events. Each of those events can close
 * the sheet: an error shows a toast, success shows a snackbar on the host activity, and cancel
 * asks for confirmation when text has been typed.
 */
package com.zoho.zohopulse.reportPostAndUser.ui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.ReportEntityBottomsheetBinding
import com.zoho.zohopulse.volley.AppController

class ReportUserEntityBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Set only in onCreateView; every later method reads it, so none of them may run before the
     * view is created.
     */
    lateinit var mDataBinding: ReportEntityBottomsheetBinding
    private lateinit var viewModel: ReportEntityViewModel

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        mDataBinding = ReportEntityBottomsheetBinding.bind(
            inflater.inflate(
                R.layout.report_entity_bottomsheet,
                container,
                false
            )
        )

        // The view model is scoped to this fragment, so lookups with this fragment as owner get
        // the same instance.
        viewModel = ViewModelProvider(this)[ReportEntityViewModel::class.java]

        mDataBinding.viewModel = viewModel

        // With a lifecycle owner set, LiveData used in the layout's binding expressions updates
        // the views.
        mDataBinding.lifecycleOwner = this

        return mDataBinding.root
    }

    companion object {
        /**
         * No arguments are attached here; the caller must supply "itemId" and "type", otherwise
         * observe() keeps whatever type the view model already holds.
         */
        fun newInstance(): ReportUserEntityBottomSheetDialog {
            return ReportUserEntityBottomSheetDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe()
        // When the dialog appears, the sheet is forced to the expanded state so the whole form is
        // visible, and its container is asked to lay out again with that state.
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheetInternal = bottomSheetDialog.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheetInternal != null) {
                bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                bottomSheetInternal.parent.parent.requestLayout()
            }
        }
        CommonUtilUI.showOnlyKeyboard(activity, mDataBinding.reportMsg)

        // Keep the sheet from intercepting touches while the message field is being scrolled
        mDataBinding.reportMsg.setOnTouchListener { view, event ->
            if (view.id == mDataBinding.reportMsg.id) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                val action: Int = event.action
                // Masking with ACTION_MASK drops the pointer-index bits so the up event is
                // recognised; after it the parent may intercept touches again.
                if (action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the event to the field itself, so its scrolling and cursor
            // handling still work.
            false
        }
    }

    private fun observe() {
        // Any exception during setup is only printed, so the steps after the failing one are
        // skipped and the sheet stays open.
        try {
            arguments?.let {
                // Missing keys store the given default instead of leaving the value unset.
                viewModel.itemID.value = it.getString("itemId", "")
                viewModel.type.value = it.getString("type", "")
            }

            // The type picks the title and hint; any value other than the user, comment or answer
            // names gets the post texts.
            if (viewModel.type.value.equals(StringConstants.ReportEntityType.USERS.entityName)) {
                mDataBinding.reportTitle.setText(R.string.report_user)
                mDataBinding.reportMsg.setHint(R.string.describe_profile)
            } else if (viewModel.type.value.equals(StringConstants.ReportEntityType.COMMENT.entityName)) {
                mDataBinding.reportTitle.setText(R.string.report_comment)
                mDataBinding.reportMsg.setHint(R.string.describe_comment)
            } else if (viewModel.type.value.equals(StringConstants.ReportEntityType.ANSWER.entityName)) {
                mDataBinding.reportTitle.setText(R.string.report_answer)
                mDataBinding.reportMsg.setHint(R.string.describe_answer)
            } else {
                mDataBinding.reportTitle.setText(R.string.report_post)
                mDataBinding.reportMsg.setHint(R.string.describe_post)
            }

            viewModel.somethingWentWrongError.observe(viewLifecycleOwner) {
                Toast.makeText(
                    context,
                    getString(R.string.something_went_wrong),
                    Toast.LENGTH_LONG
                )
                    .show()
                this.dismiss()
            }

            // The snackbar is shown on the host activity's content view.
            viewModel.reportedSuccessFully.observe(viewLifecycleOwner) {
                // The success path runs only when the context is an Activity; otherwise the sheet
                // is neither closed nor is a snackbar shown.
                if (context is Activity) {
                    CommonUtilUI.hideKeyboardUsingView(context as Activity,mDataBinding.reportMsg)
                    val hostActivity = context as Activity
                    // Dismissal and the snackbar wait 100 ms after the keyboard is hidden;
                    // hostActivity is captured so the snackbar still has an activity once the
                    // fragment is gone.
                    Handler().postDelayed({
                        hostActivity.runOnUiThread {
                            // isAdded skips dismissing a fragment already removed, and the
                            // state-loss variant avoids an error if the activity has already saved
                            // its state.
                            if (isAdded) this.dismissAllowingStateLoss()
                            // The message follows the same type order as the title, so a user
                            // report gets the profile text and any unmatched type gets the post
                            // text.
                            Utils.toastMsgSnackBarPinPost(hostActivity, (if (viewModel.type.value.equals(StringConstants.ReportEntityType.USERS.entityName)) AppController.getInstance().applicationContext.getString(R.string.reported_success_prof)
                            else if (viewModel.type.value.equals(StringConstants.ReportEntityType.COMMENT.entityName)) AppController.getInstance().applicationContext.getString(R.string.reported_success_comment)
                            else if (viewModel.type.value.equals(StringConstants.ReportEntityType.ANSWER.entityName)) AppController.getInstance().applicationContext.getString(R.string.reported_success_answer)
                            else AppController.getInstance().applicationContext.getString(R.string.reported_success_post)).toString(), hostActivity.findViewById(android.R.id.content), R.color.unpin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt, -1)
                        }
                    }, 100)
                }
            }

            viewModel.onCanceled.observe(viewLifecycleOwner) {
                // With typed text, only the "yes" answer hides the keyboard and closes the sheet;
                // "no" or cancelling the alert leaves it open. An empty field closes at once.
                if (mDataBinding.reportMsg.text?.length!! > 0) {
                    com.zoho.zohopulse.commonUtils.CommonUtils.showAlertDialog(
                        context,
                        getString(R.string.back_press_alert_msg),
                        getString(R.string.empty),
                        getString(R.string.yes),
                        getString(R.string.no), false, object :
                            AlertDialogCallback {
                            override fun positiveCallback() {
                                CommonUtilUI.hideKeyboardUsingView(context as Activity,mDataBinding.reportMsg)
                                dismiss()
                            }

                            override fun negativeCallback() {
                            }

                            override fun onCancelClickedCallback() {
                            }
                        }
                    )
                } else {
                    CommonUtilUI.hideKeyboardUsingView(context as Activity,mDataBinding.reportMsg)
                    this.dismiss()
                }
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onPause() {
        // Each time the fragment pauses, the keyboard opened for the message field is hidden
        // before the base class runs.
        mDataBinding?.let {
            it.reportMsg.requestFocus()
            CommonUtilUI.hideKeyboardInAndroidFragment(mDataBinding.reportMsg)
        }
        super.onPause()
    }
}
