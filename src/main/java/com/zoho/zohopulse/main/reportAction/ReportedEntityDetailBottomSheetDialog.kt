/*
 * Shows a reported item (a user, a comment or a post) in a full-height bottom sheet, with a paged
 * list of its reports and actions to delete or allow it. The arguments supply the item id, type
 * and stream type, and these are pushed into the view model. The view model then drives the sheet
 * through LiveData events for the item details, errors, loading state and the delete, accept and
 * cancel outcomes. Paged report data flows from the view model into its adapter, and the adapter's
 * load-state listener switches the sheet to a blank slate on errors. Delete and accept results go
 * to the callback given at construction, a snackbar appears on the host activity, and the sheet
 * closes.
 */
package com.zoho.zohopulse.main.reportAction

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.ReportedEntityBottomsheetBinding
import com.zoho.zohopulse.main.reportAction.ui.ReportedEntityViewModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.volley.AppController

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

import org.json.JSONObject

/**
 * The callback is a constructor argument, not part of the arguments bundle, so it is only set when
 * the sheet is built through this constructor or newInstance.
 */
class ReportedEntityDetailBottomSheetDialog(private var clickCallBack: OnReportActionClickCallBack) : BottomSheetDialogFragment() {
    lateinit var mDataBinding: ReportedEntityBottomsheetBinding

    /**
     * Scoped to this fragment through ViewModelProvider(this) and created in onCreateView, so it
     * exists before observe runs.
     */
    private lateinit var viewModel: ReportedEntityViewModel

    companion object {
        /**
         * Only wraps the constructor; the caller must still set arguments with itemId, type and
         * streamType, or observe loads no report list.
         */
        fun newInstance(clickCallBack: OnReportActionClickCallBack) : ReportedEntityDetailBottomSheetDialog {
            return ReportedEntityDetailBottomSheetDialog(clickCallBack)
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container because the dialog attaches the root view
        // itself.
        mDataBinding = ReportedEntityBottomsheetBinding.bind(inflater.inflate(R.layout.reported_entity_bottomsheet, container, false))
        viewModel = ViewModelProvider(this).get(ReportedEntityViewModel::class.java)
        mDataBinding.viewModel = viewModel
        // Setting the lifecycle owner lets LiveData bound in the layout update the views.
        mDataBinding.lifecycleOwner = this
        return mDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // observe uses viewLifecycleOwner, which is only available from this point.
        observe()
    }

    /**
     * Any exception thrown while wiring is printed and swallowed, so the sheet stays open rather
     * than crashing.
     */
    private fun observe() {
        try {
            // Without arguments the item fields stay unset and no report list is fetched, but the
            // LiveData observers below are still registered.
            arguments?.let {
                // A missing key falls back to an empty string.
                viewModel.itemID.value = it.getString("itemId", "")
                viewModel.type.value = it.getString("type", "")
                viewModel.streamtype.value = it.getString("streamType", "")

                // set model is profile
                mDataBinding.isProfile = viewModel.type.value == StringConstants.ReportEntityType.USERS.entityName

                // Types are compared with the ReportEntityType entity names; any type other than
                // users or comment is treated as a post, as the messages below show.
                mDataBinding.isComment = viewModel.type.value == StringConstants.ReportEntityType.COMMENT.entityName

                // Link movement makes the clickable spans in the reason text respond to taps.
                mDataBinding.userNameTxt.movementMethod = LinkMovementMethod.getInstance()


                // Observe the Flow
                viewLifecycleOwner.lifecycleScope.launch {
                    // collectLatest drops an older PagingData when a newer one arrives, and the
                    // view lifecycle scope stops collection when the view is destroyed; a null
                    // type or id is sent as an empty string.
                    viewModel.getReportUsers(viewModel.type.value ?: "", viewModel.itemID.value ?: "").collectLatest {
                        viewModel.adapter.submitData(it)
                    }
                }

                // Apply load state listener
                viewModel.adapter.addLoadStateListener { loadState: CombinedLoadStates ->
                    if (loadState.source.refresh is LoadState.NotLoading &&
                        loadState.append.endOfPaginationReached &&
                        viewModel.adapter.itemCount == 0
                    ) {
                        // Empty result without error: nothing to show

                    } else {
                        // The first error found wins, checked in the order prepend, append,
                        // refresh; for example, if both append and refresh failed, the append
                        // error is shown.
                        val errorState = when {
                            loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                            loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                            loadState.refresh is LoadState.Error -> loadState.refresh as LoadState.Error
                            else -> null
                        }
                        errorState?.let { loadStateError ->
                            if (loadStateError.error != null) {
                                // TextUtils.isEmpty treats both null and empty messages as
                                // missing, which selects the generic fallback string.
                                if(!TextUtils.isEmpty(loadStateError.error.message)) {
                                    mDataBinding.blankStateText.text = loadStateError.error.message
                                } else {
                                    mDataBinding.blankStateText.text = getString(R.string.something_went_wrong)
                                }
                                // On an error the blank slate replaces both action buttons, so no
                                // action can be taken on a list that failed to load.
                                mDataBinding.blankSlateLay.visibility = View.VISIBLE
                                mDataBinding.deletePostBtn.visibility = View.GONE
                                mDataBinding.allowPostBtn.visibility = View.GONE
                            }
                        }
                    }
                }
            }

            // The reason text is built only for types other than users; its items are serialized
            // to JSON so the content builder can turn them into spans.
            viewModel.reportedPostDetailModel.observe(viewLifecycleOwner) {
                if(viewModel.type.value != StringConstants.ReportEntityType.USERS.entityName) {
                    mDataBinding.userNameTxt.movementMethod = LinkMovementMethod.getInstance()
                    mDataBinding.userNameTxt.setText(ConnectContentBuilder().setSpannableReasonText(mDataBinding.root.context, it?.reason?.msg, toJsonObject(it?.reason?.items), false, false, null, null, -1, false), TextView.BufferType.SPANNABLE)
                }
            }

            // For users the name is shown instead of a reason, and a tap opens the profile only
            // when the id is not null.
            viewModel.reportedPostUserDetailModel.observe(viewLifecycleOwner) {
                if(viewModel.type.value == StringConstants.ReportEntityType.USERS.entityName) {
                    val id = it.id
                    mDataBinding.userNameTxt.text = it.name
                    mDataBinding.userNameTxt.setOnClickListener { v ->
                        id?.let { it1 -> viewModel.onProfileViewClicked(v, it1) }
                    }
                }
            }

            // A failure reported by the view model shows a toast and closes the sheet.
            viewModel.somethingWentWrongError.observe(viewLifecycleOwner) {
                Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
                dismiss()
            }

            // The value emitted by the view model goes to the callback before the sheet closes, so
            // the host can update its list; the message depends on type, so for example a users
            // type shows the profile-disabled string.
            viewModel.onDeleteReportedPost.observe(viewLifecycleOwner) {
                clickCallBack.onDeleteClicked(it)
                showToast(viewModel.type.value.toString(),
                    when(viewModel.type.value) {
                        StringConstants.ReportEntityType.USERS.entityName -> {AppController.getInstance().applicationContext.getString(R.string.prof_disable)}
                        StringConstants.ReportEntityType.COMMENT.entityName -> {AppController.getInstance().applicationContext.getString(R.string.comment_delete)}
                        else -> {AppController.getInstance().applicationContext.getString(R.string.post_success_delete)}
                    }.toString(),
                    R.color.pin_post_snack_bar_bg,
                    R.color.pin_post_snack_bar_txt)
                dismiss()
            }

            // Same flow as delete, but with approval messages and a green snackbar background.
            viewModel.onAcceptReportedPost.observe(viewLifecycleOwner) {
                clickCallBack.onAcceptClicked(it)
                showToast(viewModel.type.value.toString(),
                    when(viewModel.type.value!!) {
                        StringConstants.ReportEntityType.USERS.entityName -> AppController.getInstance().applicationContext.getString(R.string.approve_prof)
                        StringConstants.ReportEntityType.COMMENT.entityName -> AppController.getInstance().applicationContext.getString(R.string.approve_comment)
                        else -> {AppController.getInstance().applicationContext.getString(R.string.approve_post)}
                    }.toString(),
                    R.color.snack_bar_bg_green_color,
                    R.color.pin_post_snack_bar_txt)
                dismiss()
            }

            // Cancel only closes the sheet; the callback is not called.
            viewModel.onCanceled.observe(viewLifecycleOwner) {
                dismiss()
            }

            // While loading, the progress layout replaces both action buttons; when loading ends,
            // both buttons become visible again whatever their earlier state.
            viewModel.isLoading.observe(viewLifecycleOwner, Observer { loadingVisibility: Boolean ->
                if(loadingVisibility) {
                    mDataBinding.progressLay.visibility = View.VISIBLE
                    mDataBinding.deletePostBtn.visibility = View.GONE
                    mDataBinding.allowPostBtn.visibility = View.GONE
                } else {
                    mDataBinding.progressLay.visibility = View.GONE
                    mDataBinding.deletePostBtn.visibility = View.VISIBLE
                    mDataBinding.allowPostBtn.visibility = View.VISIBLE
                }
            })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The context is cast directly to ParentActivity, so the sheet must be hosted by one; the
     * snackbar is anchored to that activity's parent container rather than to the sheet.
     */
    fun showToast(type: String, toastMsg: String, bgColor : Int, txtColor: Int) {
        (context as ParentActivity).runOnUiThread {
            dismiss()
            (context as ParentActivity).toastMsgSnackBar(
                context,
                toastMsg,
                (context as ParentActivity).parentContainer,
                bgColor,
                txtColor,
                -1
            )
        }
    }

    /**
     * Once the dialog is shown, this finds the Material bottom sheet container, stretches it to
     * full height and expands it, so the sheet does not open at its collapsed peek height.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog
                .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // If the container lookup returns null, the default sizing and state are kept.
            if (bottomSheet != null) {
                val behavior =
                    BottomSheetBehavior.from(bottomSheet)
                setupFullHeight(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    /**
     * Converts any object to a JSONObject by way of Gson; a null source or a value that serializes
     * to a non-object, such as a list, fails the parse and yields an empty object.
     */
    private fun toJsonObject(src: Any?): JSONObject {
        return try {
            JSONObject(Gson().toJson(src))
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * The layout params are assigned back to the view so that the new MATCH_PARENT height takes
     * effect.
     */
    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }
}
