/*
 * Runs a bottom sheet where the user awards a badge to a member, with a message and a group choice
 * that are enforced only when the badge message is mandatory. Bundle arguments fill the
 * RewardUserViewModel, and its LiveData events drive the sheet: onCreateView binds the layout,
 * then onViewCreated calls observe() to register a text watcher and observers before computing the
 * button colour. The flags isGroupSelected and isMessageAdded are set by those observers and read
 * by checkAndSetMandatoryFieldsAreFilled. A badge click validates input, shows a progress dialog
 * and calls the view model; the success and generic-error events then close the sheet.
 */
package com.zoho.zohopulse.gamification.giveReward

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.GiveBadgeBottomsheetBinding

class RewardUserBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView; any earlier access throws because the property is lateinit.
     */
    lateinit var mDataBinding: GiveBadgeBottomsheetBinding
    private lateinit var viewModel: RewardUserViewModel

    /**
     * Created when the badge click passes validation, and hidden by the onDismissProgress
     * observer.
     */
    var pDialog: ProgressDialog? = null

    private var isGroupSelected = false
    private var isMessageAdded = false

    /**
     * Read once when the fragment is constructed; it controls validation, the button colour and
     * whether the "optional" suffix is added to labels.
     */
    private var isBadgeMessageMandatory = CommonUtils.isBadgeMessageMandatory()

    companion object {
        fun newInstance(): RewardUserBottomSheetDialog {
            return RewardUserBottomSheetDialog()
        }
    }

    /**
     * Only changes colour, and only in mandatory mode, so clicks still reach onBadgeClicked, which
     * validates again. A null canShowGroupSelection value counts as no group needed. Example: with
     * a typed message and canShowGroupSelection false, the button turns accent; with it true and
     * no group picked, it stays disabled.
     */
    private fun checkAndSetMandatoryFieldsAreFilled(){
        if(isBadgeMessageMandatory) {
            if (isMessageAdded && (isGroupSelected || viewModel.canShowGroupSelection.value != true)) {
                mDataBinding.giveRewardBtn.setTextColor(CommonUtils.getColor(context, R.color.accent_500))
            } else {
                mDataBinding.giveRewardBtn.setTextColor(CommonUtils.getColor(context, R.color.disable_color_bg))
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Back first closes an open group picker card, and a second press dismisses the sheet;
        // this path skips the discard confirmation wired to onCanceled.
        val dialog = object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                if (mDataBinding.selectGroupCard.visibility == View.VISIBLE) {
                    mDataBinding.selectGroupCard.visibility = View.GONE
                } else {
                    dismiss()
                }
            }
        }
        return dialog
    }

    /**
     * Returns a fixed style without calling super, and onCreateDialog passes it to
     * BottomSheetDialog through theme.
     */
    @SuppressLint("MissingSuperCall")
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        mDataBinding = GiveBadgeBottomsheetBinding.bind(inflater.inflate(R.layout.give_badge_bottomsheet, container, false))
        // Scoped to this fragment, so the observers below and the data binding share one instance.
        viewModel = ViewModelProvider(this).get(RewardUserViewModel::class.java)
        mDataBinding.viewModel = viewModel
        // Without a lifecycle owner, LiveData bound in the layout would not update the views.
        mDataBinding.lifecycleOwner = this
        return mDataBinding.root
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first: it may trigger canShowGroupSelection, whose value the colour check at
        // the end reads.
        observe()
        // Keep the parent from stealing touches so the message field can scroll
        mDataBinding.addBadgeRewardMsg.setOnTouchListener { v, event ->
            if (v.id == mDataBinding.addBadgeRewardMsg.id) {
                // Asked on every touch of the field and released on ACTION_UP. Masking strips
                // pointer-index bits from the action.
                v.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves normal EditText touch handling in place.
            false
        }

        checkAndSetMandatoryFieldsAreFilled()
    }

    private fun observe() {
        try {
            val bundle = arguments
            // Without arguments no fields are filled and group selection is never requested, but
            // the observers below are still registered.
            if (bundle != null) {
                viewModel.userName.value = bundle.getString("name", "")
                viewModel.userID.value = bundle.getString("userId", "")
                viewModel.badgeName.value = bundle.getString("badgeName", "")
                viewModel.badgeID.value = bundle.getString("badgeId", "")

                // The hint is only replaced when a name was passed, and the "optional" suffix is
                // added only when the message is not mandatory.
                if (!TextUtils.isEmpty(viewModel.userName.value)) {
                    mDataBinding.addBadgeRewardMsg.hint = getString(R.string.type_your_msg) + (if(isBadgeMessageMandatory) "" else " (" + getString(R.string.optional) + ")")
                }


                mDataBinding.addBadgeRewardMsg.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        // The message flag is tracked only in mandatory mode, since the button
                        // colour ignores it otherwise.
                        if (isBadgeMessageMandatory) {
                            isMessageAdded = if (s != null && s.isNotEmpty()) {
                                true
                            } else {
                                false
                            }

                            checkAndSetMandatoryFieldsAreFilled()
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun afterTextChanged(s: Editable?) {}

                })

                mDataBinding.groupSelectTitle.text = getString(R.string.badge_select_group) + (if (isBadgeMessageMandatory) "" else " (" + getString(R.string.optional) + ")")
                // The result arrives through the canShowGroupSelection observer registered below.
                viewModel.canShowGroupSelection()
            }
            val canShowGroupSelection = viewModel.canShowGroupSelection
            canShowGroupSelection.observe(viewLifecycleOwner, { canShow ->
                if (canShow) {
                    mDataBinding.groupSelectGroup.visibility = View.VISIBLE
                    // Reloads the group adapter each time true is emitted.
                    viewModel.loadGroupAdapter(context, mDataBinding.groupList)
                } else {
                    mDataBinding.groupSelectGroup.visibility = View.GONE
                }
            })

            val onGroupSelected = viewModel.onGroupSelected
            onGroupSelected.observe(viewLifecycleOwner, { hashMap ->
                if (hashMap != null) {
                    // A missing key gives the text "null", because toString is called on the null
                    // result.
                    mDataBinding.selectGroupText.text = hashMap["name"].toString()
                    viewModel.selectedPartitionId = hashMap["id"].toString()
                    mDataBinding.selectGroupCard.visibility = View.GONE
                    isGroupSelected = true
                    // Hides the keyboard raised by the group search field once a group is chosen.
                    CommonUtilUI.hideKeyboardUsingView(activity, mDataBinding.ideaCategorySearchEditText as EditText)
                }

                checkAndSetMandatoryFieldsAreFilled()
            })

            val onGroupSelectClicked = viewModel.onGroupSelectClicked
            onGroupSelectClicked.observe(viewLifecycleOwner, {

                // Each click toggles the picker card open or closed.
                if (mDataBinding.selectGroupCard.visibility == View.VISIBLE) {
                    mDataBinding.selectGroupCard.visibility = View.GONE
                } else {
                    mDataBinding.selectGroupCard.visibility = View.VISIBLE
                }
            })

            val onBadgeClicked = viewModel.onBadgeClicked
            onBadgeClicked.observe(viewLifecycleOwner, {
                if(isBadgeMessageMandatory) {
                    // Group is checked before message, so only one reminder shows per click;
                    // return@observe leaves just this callback.
                    if (viewModel.canShowGroupSelection.value == true && TextUtils.isEmpty(viewModel.selectedPartitionId)) {
                        Toast.makeText(context, getString(R.string.group_selection_reminder), Toast.LENGTH_LONG).show()
                        return@observe
                    } else if (mDataBinding.addBadgeRewardMsg.text!!.length == 0) {
                        Toast.makeText(context, getString(R.string.gamification_message_not_empty), Toast.LENGTH_LONG).show()
                        return@observe
                    }
                }
                // Kept in pDialog so the onDismissProgress observer can hide the same dialog.
                pDialog = CommonUtilUI.showProgressDialog(activity, false, null, getString(R.string.awarding))
                viewModel.getMemberRewardableBadgesList()
            })

            val onDismissProgress = viewModel.onDismissProgress
            onDismissProgress.observe(viewLifecycleOwner, {
                CommonUtilUI.hideProgressDialog(pDialog)
            })

            val onPartitionClearClicked = viewModel.onPartitionClearClicked
            onPartitionClearClicked.observe(viewLifecycleOwner, {
                // Clearing the id makes the mandatory group check at the badge click fail again
                // until a new group is picked.
                viewModel.selectedPartitionId = null
                mDataBinding.selectGroupText.text = getText(R.string.select_group)
                isGroupSelected = false
                checkAndSetMandatoryFieldsAreFilled()
            })


            val errorWithReason = viewModel.errorWithReason
            errorWithReason.observe(viewLifecycleOwner, { message ->
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            })

            val somethingWentWrongError = viewModel.somethingWentWrongError
            somethingWentWrongError.observe(viewLifecycleOwner, {
                Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
                dismiss()
            })

            val rewardedSuccessFully = viewModel.rewardedSuccessFully
            rewardedSuccessFully.observe(viewLifecycleOwner, {
                var awardedSuccess = getString(R.string.badge_awarded)
                // Substitutes the user name for the "$#$" placeholder in the string; a null name
                // becomes the text "null".
                awardedSuccess = awardedSuccess.replace("$#$", viewModel.userName.value.toString())
                Toast.makeText(context, awardedSuccess, Toast.LENGTH_LONG).show()
                dismiss()
            })

            viewModel.onCanceled.observe(viewLifecycleOwner, {
                // A typed message triggers a discard confirmation where only the positive choice
                // dismisses; with an empty field the sheet closes at once.
                if (mDataBinding.addBadgeRewardMsg.text!!.length > 0) {
                    CommonUtils.showAlertDialog(
                            context,
                            getString(R.string.back_press_alert_msg),
                            getString(R.string.empty),
                            getString(R.string.yes),
                            getString(R.string.no),
                            false,
                            object : AlertDialogCallback {
                                override fun positiveCallback() {
                                    dismiss()
                                }

                                override fun negativeCallback() {

                                }

                                override fun onCancelClickedCallback() {

                                }
                            })
                } else {
                    dismiss()
                }
            })
        } catch (e: Exception) {
            // An exception while wiring aborts the rest of the method, so any observers after the
            // failing line are never registered.
            PrintStackTrack.printStackTrack(e)
        }
    }
}
