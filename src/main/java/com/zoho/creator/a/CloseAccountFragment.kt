/*
 * Runs the account-closing screen: the user picks a reason, may type feedback, ticks a
 * declaration, then confirms in a dialog before the activity-scoped CloseAccountViewModel is asked
 * to close the account. onCreate fixes the activity, the view model and the theme flag;
 * onViewCreated then builds and styles the views before it starts observing the view model. The
 * theme flag picks the styling in most configure steps and also how a reason is chosen: a local
 * popup list, or a bottom sheet whose choice comes back through selectedReasonLiveData.
 * enableOrDisableCloseButton gates the close button, and it is rerun after each change to the
 * checkbox or the reason text.
 */
package com.zoho.creator.a

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.a.dashboard.CreatorAppSettingsFragment
import com.zoho.creator.a.viewmodel.CloseAccountViewModel
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.CustomAlertDialogUtil
import com.zoho.creator.ui.base.NewThemeCustomAlertDialogUtil
import com.zoho.creator.ui.base.SignOutUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.views.ZCCheckBox

import java.util.Locale

class CloseAccountFragment: DashboardContainerFragment() {

    /**
     * Taken from the activity's ViewModelProvider, not the fragment's, so the instance lives as
     * long as the activity and is the same one any other caller of that provider gets for this
     * class.
     */
    lateinit var viewModel: CloseAccountViewModel
    private lateinit var mActivity : ZCBaseActivity
    private lateinit var checkBox : ZCCheckBox
    private lateinit var closeAccBtnTextView : ZCCustomTextView
    /**
     * Assigned only inside the delete confirmation click, just before closeAccount is called; it
     * is read again only by the deletion observer.
     */
    private lateinit var loadingDialog : AlertDialog
    private lateinit var feedbackEditText : ZCCustomEditText
    /**
     * Shows the chosen reason, and its text also serves as state: either placeholder string means
     * no reason has been chosen yet, and any other text is sent as the reason to closeAccount.
     */
    private lateinit var selectedReasonTextView : ZCCustomTextView
    /**
     * Set once in onCreate and read by every configure step, so none of them may run before
     * onCreate.
     */
    private var isNewThemeFlow: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host activity is not a ZCBaseActivity.
        mActivity = requireActivity() as ZCBaseActivity
        viewModel = ViewModelProvider(requireActivity()).get(CloseAccountViewModel::class.java)
        // A non-null new-theme configuration switches the whole screen to the new-theme path for
        // the life of this fragment.
        isNewThemeFlow = (requireContext().getZCNewThemeConfig() != null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_for_close_account, container, false)
    }

    /**
     * initiateLayout must run first: LiveData hands its current value to a new observer, and the
     * reason observer writes to selectedReasonTextView, which only initiateLayout assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initiateLayout(view)
        initializeObservers(view)
    }

    override fun getFragmentView(): View {
        TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    private fun initializeObservers(fragmentView : View){
        // Observed with the fragment's view lifecycle as owner, so observers end with the view.
        // On SUCCESS the user is signed out and told; on ERROR only the loader is closed.
        // loadingDialog is assigned only when the delete is confirmed, so the ERROR branch checks
        // that it was assigned before closing it.
        viewModel.isAccountDeletedLiveData.observe(viewLifecycleOwner) { isAccountDeleted ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, fragmentView, isAccountDeleted)
            // On SUCCESS the order is sign-out, then the toast, then closing the loader opened by
            // the confirmation click.
            if (isAccountDeleted.status == ResourceStatus.SUCCESS) {
                SignOutUtil.signOutAfterCloseAccount(MobileUtilNew.getSignOutUtilCallback(mActivity, null))
                Toast.makeText(mActivity, resources.getString(R.string.closeaccount_successfull_message), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss()
            } else if(isAccountDeleted.status == ResourceStatus.ERROR){
                if (::loadingDialog.isInitialized) loadingDialog.dismiss()
            }
        }

        // A null reason is ignored, so the placeholder stays in place. When the view is recreated,
        // the reason the view model already holds is written back into the new text view.
        viewModel.selectedReasonLiveData.observe(viewLifecycleOwner) { selectedReason->
            if(isNewThemeFlow && selectedReason != null) {
                selectedReasonTextView.text = selectedReason
                // A new reason can change the result of the gate, so it is rerun here.
                enableOrDisableCloseButton()
            }
        }
    }

    private fun initiateLayout(inflatedView: View){

        val checkboxDeclarationLayout = inflatedView.findViewById<LinearLayout>(R.id.close_account_checkbox_declaration_layout)
        val warningLayout = inflatedView.findViewById<LinearLayout>(R.id.close_account_warning_layout)
        val spinnerLayout = inflatedView.findViewById<LinearLayout>(R.id.close_account_reason_layout)
        val spinnerReasonTextView = inflatedView.findViewById<ZCCustomTextView>(R.id.spinner_reason_msg)
        val declarationTextView = inflatedView.findViewById<ZCCustomTextView>(R.id.close_account_declaration_msg)
        val dividerBetweenDropdownAndTextArea = inflatedView.findViewById<View>(R.id.close_account_dropdown_textarea_divider)
        val dividerBetweenTextAreaAndWarning = inflatedView.findViewById<View>(R.id.close_account_edittext_warning_divider)
        feedbackEditText = inflatedView.findViewById<ZCCustomEditText>(R.id.close_account_edittext_feedback)
        checkBox = inflatedView.findViewById<ZCCheckBox>(R.id.close_account_checkbox_in_close_account)
        closeAccBtnTextView = inflatedView.findViewById<ZCCustomTextView>(R.id.close_account_button_textview)
        selectedReasonTextView = inflatedView.findViewById<ZCCustomTextView>(R.id.spinner_selected_reason)

        // selectedReasonTextView is assigned above this call because configureSpinnerLayout writes
        // the new-theme placeholder into it, and the button drawable set here is the one the gate
        // later recolors.
        configureEditText(feedbackEditText)
        configureWarningLayout(warningLayout)
        configureCloseAccountButton(closeAccBtnTextView)
        configureSpinnerLayout(spinnerLayout)
        
        // The whole declaration row acts as the checkbox. Setting isChecked in code does not fire
        // the checkbox's click listener, so the gate is rerun here by hand.
        checkboxDeclarationLayout.setOnClickListener {
            hideKeyboardIfShown()
            checkBox.isChecked = !checkBox.isChecked
            enableOrDisableCloseButton()
        }
        
        checkBox.setOnClickListener {
            // Skips the check animation so the box shows its new state at once.
            checkBox.jumpDrawablesToCurrentState()
            enableOrDisableCloseButton()
        }

        // The string resource holds HTML markup, which is rendered into styled text.
        spinnerReasonTextView.text = Html.fromHtml(resources.getString(R.string.closeaccount_reason_msg))

        // The new theme recolors the screen, restyles the feedback label, resets its margins from
        // spacing tokens and hides both dividers. The old theme keeps the layout's own styling for
        // these views.
        if(isNewThemeFlow) {
            val config: ZCNewTheme = requireContext().requireZCNewThemeConfig()
            inflatedView.setBackgroundColor(config.neutralColor.surface.light)
            val feedbackTextView = inflatedView.findViewById<ZCCustomTextView>(R.id.close_account_feedback_msg)
            feedbackTextView.setTextStyleForNewTheme(config.typography.bodySmall.medium)
            val feedbackMsgLayoutParams = feedbackTextView.layoutParams as ViewGroup.MarginLayoutParams
            // The margin params object is changed in place; this works without reassigning it
            // because the first layout pass has not happened yet.
            feedbackMsgLayoutParams.topMargin = ZCBaseUtil.dp2px(config.spacingTokens.twoExtraLarge_20, mActivity)
            feedbackMsgLayoutParams.marginStart = ZCBaseUtil.dp2px(config.spacingTokens.twoExtraLarge_20, mActivity)
            feedbackMsgLayoutParams.marginEnd = ZCBaseUtil.dp2px(config.spacingTokens.xl_16, mActivity)

            declarationTextView.setTextStyleForNewTheme(config.typography.bodySmall.regular)
            declarationTextView.setTextColor(config.neutralColor.text.default)

            dividerBetweenDropdownAndTextArea.visibility = View.GONE
            dividerBetweenTextAreaAndWarning.visibility = View.GONE


        }
        
        declarationTextView.text = Html.fromHtml(resources.getString(R.string.closeaccount_text_declaration_message))
        
        // The confirmation dialog shows the portal's mobile URL. Deletion starts only from that
        // dialog's positive button, never from this click directly.
        closeAccBtnTextView.setOnClickListener {

            val portal : ZCPortal = (ZOHOCreator.getAppConfig() as PortalAppConfig).portal
            // The color int goes into the format as its signed decimal string; for example, opaque
            // blue 0xFF0000FF becomes "-16776961". The formatted text is then parsed as HTML.
            val dialogTitle = resources.getString(R.string.closeaccount_dialog_message, portal.mobilePortalURL,
                ContextCompat.getColor(mActivity!!, R.color.close_account_dialog_to_mail_and_portal_url_color).toString())
            val dialogMessage: Spanned = HtmlCompat.fromHtml(dialogTitle, HtmlCompat.FROM_HTML_MODE_LEGACY)
            val dialogActionButtonName = resources.getString(R.string.ui_label_delete)

            // The old-theme helper takes both button labels, uppercased with the default locale,
            // plus explicit colors. The new-theme helper takes only the action label.
            val alertDialog = if (isNewThemeFlow) {
               NewThemeCustomAlertDialogUtil.showTwoButtonsAlertDialog(mActivity,
                   resources.getString(R.string.closeaccount_dialog_title), dialogMessage,
                   dialogActionButtonName)
            } else {
                CustomAlertDialogUtil.showTwoButtonCustomDialogWithCustomButtonColor(mActivity, resources.getString(R.string.closeaccount_dialog_title), dialogMessage,
                    dialogActionButtonName.uppercase(Locale.getDefault()), resources.getString(R.string.ui_label_cancel).uppercase(Locale.getDefault()), ContextCompat.getColor(mActivity!!, R.color.close_account_textview_color),
                    ContextCompat.getColor(mActivity!!, R.color.close_account_dialog_cancel_button_text_color))
            }

            // The positive button is fetched so that its click listener replaces the dialog's
            // default handling. The safe call means nothing is wired if the helper returns no
            // button.
            val alertButton = if (isNewThemeFlow) {
                NewThemeCustomAlertDialogUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)
            } else {
                CustomAlertDialogUtil.getCustomAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)
            }

            alertButton?.setOnClickListener {
                // The confirmation dialog is closed before the loader opens, so the two never show
                // together.
                alertDialog.dismiss()
                // The generic loading show and dismiss are both turned off, because this flow uses
                // its own loadingDialog, which the deletion observer closes. Errors still surface
                // through an alert and a crouton.
                val properties = asyncProperties(viewModel) {
                    setShowAlertDialogForErrorOccurredCase(true)
                    setShowCrouton(true)
                    setProgressbarId(R.id.relativelayout_progressbar)
                    setNetworkErrorId(R.id.networkerrorlayout)
                    setShowLoading(false)
                    setDismissLoading(false)
                    setNetworkErrorType(701)
                }

                // Assigned before closeAccount runs, so the SUCCESS branch of the observer has a
                // dialog to close.
                loadingDialog = ZCBaseUtilKt.showLoadingDialogForClosingAccount(mActivity, resources.getString(R.string.closeaccount_loader_text))

                // The `!!` throws if the app config holds no app. Feedback is sent as typed, so an
                // empty field is sent as an empty string.
                viewModel.closeAccount((ZOHOCreator.getAppConfig() as PortalAppConfig).getZcApp()!!, properties,
                        selectedReasonTextView.text.toString(), feedbackEditText.text.toString())
            }

        }
    }

    /**
     * Wires the reason picker. The new theme restyles the row, swaps in its own dropdown icon and
     * opens a bottom sheet; the old theme keeps the default icon and opens the popup list.
     */
    private fun configureSpinnerLayout(spinnerLayout : LinearLayout) {
        val dropdownIcon = spinnerLayout.findViewById<ZCCustomTextView>(R.id.dropdown_icon)

        if (isNewThemeFlow) {
            val config: ZCNewTheme = requireContext().requireZCNewThemeConfig()

            val newThemeSelectedReasonLayout = spinnerLayout.findViewById<LinearLayout>(R.id.new_theme_selected_reason_layout)
            val newThemeDropDownIcon = spinnerLayout.findViewById<ZCCustomTextView>(R.id.spinner_new_theme_drop_down_icon)

            val dropdownReasonMsg = spinnerLayout.findViewById<ZCCustomTextView>(R.id.spinner_reason_msg)
            dropdownReasonMsg.setTextStyleForNewTheme(config.typography.bodySmall.medium)
            val dropdownReasonMsgLayoutParams = dropdownReasonMsg.layoutParams as ViewGroup.MarginLayoutParams
            dropdownReasonMsgLayoutParams.marginStart = ZCBaseUtil.dp2px(config.spacingTokens.xs_4, mActivity)

            val spinnerLayoutLayoutParams = spinnerLayout.layoutParams as ViewGroup.MarginLayoutParams
            spinnerLayoutLayoutParams.marginStart = ZCBaseUtil.dp2px(config.spacingTokens.xl_16, mActivity)
            spinnerLayoutLayoutParams.topMargin = ZCBaseUtil.dp2px(config.spacingTokens.twoExtraLarge_20, mActivity)

            val newThemeSelectedReasonLayoutLayoutParams = newThemeSelectedReasonLayout.layoutParams as ViewGroup.MarginLayoutParams
            newThemeSelectedReasonLayoutLayoutParams.topMargin = ZCBaseUtil.dp2px(config.spacingTokens.sm_6, mActivity)

            // This placeholder string is compared again when the sheet opens and in the gate, so
            // all three uses must refer to the same resource.
            selectedReasonTextView.setText(R.string.closeaccount_new_theme_select_reason)
            selectedReasonTextView.setTextStyleForNewTheme(config.typography.bodyMedium.regular)
            selectedReasonTextView.setTextColor(config.neutralColor.text.minimal)

            dropdownIcon.visibility = View.GONE
            newThemeDropDownIcon.visibility = View.VISIBLE

            val newThemeSelectedReasonLayoutBackground = GradientDrawable()
            newThemeSelectedReasonLayoutBackground.shape = GradientDrawable.RECTANGLE
            newThemeSelectedReasonLayoutBackground.cornerRadius = ZCBaseUtil.dp2pxFloat(config.cornerRadiusTokens.lg_12, mActivity)
            newThemeSelectedReasonLayoutBackground.setColor(config.neutralColor.surface.light)
            newThemeSelectedReasonLayoutBackground.setStroke(ZCBaseUtil.dp2px(1, mActivity),config.neutralColor.border.subtle)

            newThemeSelectedReasonLayout.background = newThemeSelectedReasonLayoutBackground

            newThemeSelectedReasonLayout.setPadding(ZCBaseUtil.dp2px(config.spacingTokens.xl_16, mActivity),
                ZCBaseUtil.dp2px(config.spacingTokens.lg_12, mActivity),
                ZCBaseUtil.dp2px(config.spacingTokens.xl_16, mActivity),
                ZCBaseUtil.dp2px(config.spacingTokens.lg_12, mActivity))

            // The sheet gets SCREEN_TYPE on every open. It gets SELECTED_REASON only once the text
            // differs from the placeholder, so a first open carries no preselected reason.
            newThemeSelectedReasonLayout.setOnClickListener {
                val closeAccountReasonsFragment = CloseAccountBottomSheetFragment()
                val bundle = Bundle()
                bundle.putInt("SCREEN_TYPE", CloseAccountViewModel.CLOSE_ACCOUNT_OPTIONS_SCREEN)

                if (!(selectedReasonTextView.text.equals(resources.getString(R.string.closeaccount_new_theme_select_reason)))) {
                    bundle.putString("SELECTED_REASON", selectedReasonTextView.getText().toString())
                }

                closeAccountReasonsFragment.arguments = bundle
                // Shown through parentFragmentManager. Its choice is not returned here; the screen
                // is updated only by the selectedReasonLiveData observer.
                closeAccountReasonsFragment.show(parentFragmentManager, "closeAccountReasonsFragment")
            }
        } else {
            dropdownIcon.setText(R.string.icon_dropdown)

            spinnerLayout.setOnClickListener { view ->
                hideKeyboardIfShown()
                showCustomPopupOptions(view, spinnerLayout)
            }
        }
    }
    
    /**
     * Enables the button only when the box is checked and the reason text equals neither
     * placeholder. For example, a checked box with the text still at the new-theme placeholder
     * gives a disabled button in neutral card color. The same box with a chosen reason gives an
     * enabled button in primary surface color.
     */
    private fun enableOrDisableCloseButton() {

        val activeClosebuttonColorInt: Int
        val inactiveCloseButtonColorInt: Int

        if (isNewThemeFlow) {
            activeClosebuttonColorInt = mActivity.requireZCNewThemeConfig().primaryColor.surface.default
            inactiveCloseButtonColorInt = mActivity.requireZCNewThemeConfig().neutralColor.card.default
        } else {
            activeClosebuttonColorInt = ContextCompat.getColor(mActivity!!, R.color.close_account_textview_color)
            inactiveCloseButtonColorInt = Color.GRAY
        }

        // The cast relies on configureCloseAccountButton having set a GradientDrawable as the
        // background. Only the color of that drawable is changed here, so its shape and corners
        // stay as configured.
        val bgDrawable = closeAccBtnTextView.background as GradientDrawable

        if (checkBox.isChecked && !(selectedReasonTextView.text.equals(mActivity.resources.getString(R.string.closeaccount_select_reason))) && !(selectedReasonTextView.text.equals(mActivity.resources.getString(R.string.closeaccount_new_theme_select_reason)))) {
            closeAccBtnTextView.isEnabled = true
            bgDrawable.setColor(activeClosebuttonColorInt)
        } else {
            closeAccBtnTextView.isEnabled = false
            bgDrawable.setColor(inactiveCloseButtonColorInt)
        }
    }
    
    /**
     * Used only in the old theme. It builds a popup exactly as wide as the reason row and shows it
     * 16dp below the anchor. Each of the five fixed options sends its own text to onReasonClicked.
     */
    private fun showCustomPopupOptions(anchor: View, spinnerLayout: LinearLayout) {

        val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val popupView = inflater.inflate(R.layout.close_account_options_popup_layout, null)

        // Lifts the popup content so it draws a shadow above the screen.
        popupView.translationZ = 10f
        setRoundedCornersForOptionsLayouts(popupView)

        // The height wraps the options, so the popup grows with their text. Width comes from
        // spinnerLayout.width, which has a real value here because the row has already been laid
        // out and clicked.
        val popupWindow = PopupWindow(
                popupView,
                spinnerLayout.width,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val option1 = popupView.findViewById<ZCCustomTextView>(R.id.close_account_reasons_option1)
        val option2 = popupView.findViewById<ZCCustomTextView>(R.id.close_account_reasons_option2)
        val option3 = popupView.findViewById<ZCCustomTextView>(R.id.close_account_reasons_option3)
        val option4 = popupView.findViewById<ZCCustomTextView>(R.id.close_account_reasons_option4)
        val option5 = popupView.findViewById<ZCCustomTextView>(R.id.close_account_reasons_option5)

        option1.background = ZCBaseUtil.getRippleDrawable(null)
        option2.background = ZCBaseUtil.getRippleDrawable(null)
        option3.background = ZCBaseUtil.getRippleDrawable(null)
        option4.background = ZCBaseUtil.getRippleDrawable(null)
        option5.background = ZCBaseUtil.getRippleDrawable(null)

        option1.setOnClickListener {
            onReasonClicked(option1, popupWindow)
        }

        option2.setOnClickListener {
            onReasonClicked(option2, popupWindow)
        }

        option3.setOnClickListener {
            onReasonClicked(option3, popupWindow)
        }

        option4.setOnClickListener {
            onReasonClicked(option4, popupWindow)
        }

        option5.setOnClickListener {
            onReasonClicked(option5, popupWindow)
        }

        // A focusable popup takes input focus while shown, so it receives key events such as back.
        popupWindow.isFocusable = true
        popupWindow.showAsDropDown(anchor, 0, ZCBaseUtil.dp2px(16, mActivity!!))
    }

    /**
     * Copies the tapped option's text into the reason view, closes the popup and reruns the gate.
     */
    private fun onReasonClicked(selectedReason: ZCCustomTextView, popupWindow: PopupWindow) {
        selectedReasonTextView.text = selectedReason.text
        popupWindow.dismiss()
        enableOrDisableCloseButton()
    }
    
    /**
     * Reuses the settings screen's LayoutUIHelper to fill the warning row with an info icon and
     * the warning text, and hides its sub-label. The new theme styles it from theme tokens; the
     * old theme uses color and dimension resources with fixed dp padding.
     */
    private fun configureWarningLayout(warningLayout : LinearLayout) {

        val warningLayoutUIHelper = CreatorAppSettingsFragment.LayoutUIHelper(warningLayout)
        warningLayoutUIHelper.iconTextView.setText(R.string.icon_info)
        warningLayoutUIHelper.iconTextView.height = ZCBaseUtil.dp2px(20, mActivity!!)
        warningLayoutUIHelper.iconTextView.textSize = 16F
        warningLayoutUIHelper.labelTextView.setText(R.string.closeaccount_warning_message)
        // setLineHeight exists only from API 28, so older devices keep the default line height.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            warningLayoutUIHelper.labelTextView.setLineHeight(ZCBaseUtil.dp2px(18, mActivity!!))
        }
        warningLayoutUIHelper.subLabelTextView.visibility = View.GONE

        if(isNewThemeFlow) {
            val config: ZCNewTheme = requireContext().requireZCNewThemeConfig()
            
            val iconAndLabelLayout = warningLayout.findViewById<LinearLayout>(R.id.settings_screen_options_label_layout)
            warningLayoutUIHelper.iconTextView.setTextColor(config.neutralColor.border.default)
            warningLayoutUIHelper.labelTextView.setTextColor(config.neutralColor.text.default)

            warningLayoutUIHelper.labelTextView.setTextStyleForNewTheme(config.typography.bodySmall.regular)
            warningLayout.setPadding(ZCBaseUtil.dp2px(config.spacingTokens.lg_12, mActivity), ZCBaseUtil.dp2px(config.spacingTokens.xl_16, mActivity),
                ZCBaseUtil.dp2px(config.spacingTokens.twoExtraLarge_20, mActivity), ZCBaseUtil.dp2px(config.spacingTokens.xl_16, mActivity))

            val iconAndLabelLayoutLayoutParams = iconAndLabelLayout.layoutParams as ViewGroup.MarginLayoutParams
            iconAndLabelLayoutLayoutParams.setMarginStart(ZCBaseUtil.dp2px(config.spacingTokens.md_8, mActivity))

            val warningLayoutLayoutParams = warningLayout.layoutParams as ViewGroup.MarginLayoutParams
            warningLayoutLayoutParams.topMargin = ZCBaseUtil.dp2px(config.spacingTokens.twoExtraLarge_20, mActivity)
            warningLayoutLayoutParams.bottomMargin = ZCBaseUtil.dp2px(config.spacingTokens.xs_4, mActivity)

            val iconTextViewLayoutParams = warningLayoutUIHelper.iconTextView.layoutParams as LinearLayout.LayoutParams
            // The icon is pinned to the top of the row with 3dp of top padding, so it stays beside
            // the first line when the warning text wraps.
            iconTextViewLayoutParams.gravity = Gravity.TOP
            warningLayoutUIHelper.iconTextView.layoutParams = iconTextViewLayoutParams
            warningLayoutUIHelper.iconTextView.setPadding(0, ZCBaseUtil.dp2px(3, mActivity), 0, 0)
        } else {
            warningLayoutUIHelper.iconTextView.setTextColor(ContextCompat.getColor(mActivity!!, R.color.close_account_warning_icon_color))
            warningLayoutUIHelper.labelTextView.setTextColor(ContextCompat.getColor(mActivity!!, R.color.close_account_warning_text_color))
            warningLayoutUIHelper.labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.close_account_sublabel_size).toFloat())
            var verticalPadding = ZCBaseUtil.dp2px(10, mActivity!!)
            val horizontalPadding = ZCBaseUtil.dp2px(17, mActivity!!)
            warningLayout.setPadding(horizontalPadding, verticalPadding, ZCBaseUtil.dp2px(18, mActivity!!), verticalPadding)
        }

        // Applied after the padding; the plain GradientDrawable adds no padding of its own, so the
        // padding set above remains.
        setRoundedCornersForLayouts(warningLayout)

        // Tapping the warning is a way to close the keyboard after typing feedback.
        warningLayout.setOnClickListener {
            hideKeyboardIfShown()
        }
    }
    
    /**
     * Gives the feedback field a rectangular background and a scrolling movement method, so long
     * text scrolls inside the box. In the new theme the height is fixed at 116dp, with tokens for
     * the corners, stroke and text style.
     */
    private fun configureEditText(editText : ZCCustomEditText) {

        val textAreaBackground = GradientDrawable()
        textAreaBackground.shape = GradientDrawable.RECTANGLE

        if (isNewThemeFlow) {
            val config: ZCNewTheme = requireContext().requireZCNewThemeConfig()
            val layoutParams = editText.layoutParams
            layoutParams.height = ZCBaseUtil.dp2px(116, mActivity)
            editText.layoutParams = layoutParams
            textAreaBackground.cornerRadius = ZCBaseUtil.dp2pxFloat(config.cornerRadiusTokens.lg_12, mActivity)
            textAreaBackground.setColor(config.neutralColor.surface.light)
            textAreaBackground.setStroke(ZCBaseUtil.dp2px(1, mActivity),config.neutralColor.border.subtle)
            editText.setTextStyleForNewTheme(config.typography.bodyMedium.regular)
            editText.setHintTextColor(config.neutralColor.text.minimal)
            editText.setTextColor(config.neutralColor.text.minimal)
            // Bottom padding is 0 in both themes, so scrolled text runs to the bottom edge of the
            // box.
            editText.setPadding(ZCBaseUtil.dp2px(config.spacingTokens.xl_16, mActivity), ZCBaseUtil.dp2px(config.spacingTokens.lg_12, mActivity),
                ZCBaseUtil.dp2px(config.spacingTokens.xl_16, mActivity), 0)
        } else {
            textAreaBackground.setColor(ContextCompat.getColor(mActivity!!, R.color.close_account_edittext_fill_color))
            textAreaBackground.setStroke(ZCBaseUtil.dp2px(1, mActivity!!), ContextCompat.getColor(mActivity!!, R.color.close_account_edittext_border_color))
            editText.setPadding(ZCBaseUtil.dp2px(10, mActivity!!), ZCBaseUtil.dp2px(14, mActivity!!), ZCBaseUtil.dp2px(10, mActivity!!), 0)
        }

        editText.background = textAreaBackground
        editText.movementMethod = ScrollingMovementMethod()
    }
    
    /**
     * Creates the GradientDrawable that the gate recolors later. Its starting color matches the
     * gate's inactive color for each theme, so the first gate run does not change how the button
     * looks.
     */
    private fun configureCloseAccountButton(closeAccBtnTextView: ZCCustomTextView) {
        
        val closeBtnBgDrawable = GradientDrawable()
        closeBtnBgDrawable.shape = GradientDrawable.RECTANGLE

        if (isNewThemeFlow) {
            val config: ZCNewTheme = requireContext().requireZCNewThemeConfig()

            closeBtnBgDrawable.cornerRadius = ZCBaseUtil.dp2pxFloat(config.cornerRadiusTokens.lg_12, mActivity)
            closeAccBtnTextView.setTextColor(config.neutralColor.text.light)
            closeAccBtnTextView.setTextStyleForNewTheme(config.typography.bodyMedium.medium)
            closeAccBtnTextView.setPadding(0,
                ZCBaseUtil.dp2px(config.spacingTokens.xl_16, mActivity), 0,
                ZCBaseUtil.dp2px(config.spacingTokens.xl_16, mActivity))

            val closeAccBtnLayoutParams = closeAccBtnTextView.layoutParams as ViewGroup.MarginLayoutParams
            // Fixed dp values are used here rather than spacing tokens.
            closeAccBtnLayoutParams.bottomMargin = ZCBaseUtil.dp2px(21, mActivity)
            closeAccBtnLayoutParams.topMargin = ZCBaseUtil.dp2px(52, mActivity)

            closeBtnBgDrawable.setColor(config.neutralColor.card.default)
        } else {
            val radius = ZCBaseUtil.dp2px(4, mActivity!!).toFloat()
            // GradientDrawable reads eight values as x and y radius pairs for the four corners, so
            // every corner gets the same 4dp curve.
            closeBtnBgDrawable.cornerRadii = floatArrayOf(radius, radius , radius, radius, radius, radius, radius, radius)
            closeBtnBgDrawable.setColor(Color.GRAY)
        }

        closeAccBtnTextView.background = closeBtnBgDrawable
    }

    /**
     * Gives the warning row its background: a token radius and the subtle card color in the new
     * theme, or 4dp corners and a color resource in the old theme.
     */
    private fun setRoundedCornersForLayouts(layoutToChange: LinearLayout) {
        val radius = ZCBaseUtil.dp2px(4, mActivity!!).toFloat()

        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE

        if (isNewThemeFlow) {
            val config: ZCNewTheme = requireContext().requireZCNewThemeConfig()
            shape.cornerRadius = ZCBaseUtil.dp2pxFloat(config.cornerRadiusTokens.lg_12, mActivity)
            shape.setColor(config.neutralColor.card.subtle)
        } else {
            shape.cornerRadii = floatArrayOf(radius, radius , radius, radius, radius, radius, radius, radius)
            shape.setColor(ContextCompat.getColor(mActivity!!, R.color.close_account_warning_layout_bg_color));
        }

        layoutToChange.background = shape

    }

    /**
     * Used only by the old-theme popup, so it always uses the 4dp radius and a resource color,
     * whatever the theme flag says.
     */
    private fun setRoundedCornersForOptionsLayouts(layoutToChange: View) {

        val shape = GradientDrawable()
        val radius = ZCBaseUtil.dp2px(4, mActivity!!).toFloat()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadii = floatArrayOf(radius, radius , radius, radius, radius, radius, radius, radius)
        shape.setColor(ContextCompat.getColor(mActivity!!, R.color.close_account_options_background_color))
        layoutToChange.background = shape

    }

    /**
     * Hides the soft keyboard only while an editor is accepting text. It uses the token of the
     * activity's currently focused window, since the fragment holds no reference to the focused
     * field.
     */
    private fun hideKeyboardIfShown() {
        val systemService = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)
        val imm: InputMethodManager = systemService as InputMethodManager
        if (imm.isAcceptingText)
            imm.hideSoftInputFromWindow(mActivity.currentFocus?.windowToken , 0)
    }

}
