/*
 * Shows five fixed closing reasons inside the close-account bottom sheet and returns the one the
 * user taps. Each option is styled from the theme, and the option whose text equals the reason
 * passed to newInstance is highlighted. Tapping posts the option's text to the activity-scoped
 * CloseAccountViewModel, where other components in the same activity can read it, then dismisses
 * the parent sheet. The click handler casts the parent to ZCBottomSheetFragment, so this fragment
 * must be added as a child of one. viewModel is assigned in onViewCreated before
 * setNewThemeProperties attaches the listeners that use it.
 */
package com.zoho.creator.a

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.a.viewmodel.CloseAccountViewModel
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.views.ZCBottomSheetFragment

class CloseAccountReasonsFragment : Fragment(){

    companion object{
        /**
         * Stores the reason under SELECTED_REASON, the key onCreate reads back; a null reason is
         * stored as null, so no option is highlighted.
         */
        fun newInstance(selectedReason :String?): CloseAccountReasonsFragment {
            val bundle = Bundle()
            bundle.putString("SELECTED_REASON", selectedReason)
            val fragment = CloseAccountReasonsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var selectedReason: String? = null
    private lateinit var viewModel: CloseAccountViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedReason = arguments?.getString("SELECTED_REASON")
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.close_account_options_popup_layout,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the posted reason outlives this fragment and its dismissed
        // parent sheet.
        viewModel = ViewModelProvider(requireActivity()).get(CloseAccountViewModel::class.java)
        view.setBackgroundColor(requireContext().requireZCNewThemeConfig().neutralColor.surface.light)
        val reason1 = view.findViewById<ZCCustomTextView>(R.id.close_account_reasons_option1)
        val reason2 = view.findViewById<ZCCustomTextView>(R.id.close_account_reasons_option2)
        val reason3 = view.findViewById<ZCCustomTextView>(R.id.close_account_reasons_option3)
        val reason4 = view.findViewById<ZCCustomTextView>(R.id.close_account_reasons_option4)
        val reason5 = view.findViewById<ZCCustomTextView>(R.id.close_account_reasons_option5)

        setNewThemeProperties(reason1)
        setNewThemeProperties(reason2)
        setNewThemeProperties(reason3)
        setNewThemeProperties(reason4)
        setNewThemeProperties(reason5)
    }

    /**
     * Applies theme text style, color and horizontal margins to one option, highlights it if it
     * matches selectedReason, and makes a tap select it.
     */
    fun setNewThemeProperties (textView: ZCCustomTextView){
        val context = requireContext()
        val zcNewThemeConfig = context.requireZCNewThemeConfig()
        textView.setTextStyleForNewTheme(zcNewThemeConfig.typography.bodyMedium.regular)
        textView.setTextColor(zcNewThemeConfig.neutralColor.text.extraBoldLite)

        val layoutParams =
            textView.layoutParams as MarginLayoutParams
        // Start and end margins follow layout direction, so the same 16dp token insets both sides
        // in right-to-left layouts as well.
        layoutParams.setMarginStart(ZCBaseUtil.dp2px(zcNewThemeConfig.spacingTokens.xl_16, context))
        layoutParams.setMarginEnd(ZCBaseUtil.dp2px(zcNewThemeConfig.spacingTokens.xl_16, context))

        // Highlight the reason that is currently selected
        if (selectedReason == textView.text) {
            // The selected option gets a stronger text color and a rounded, lightly tinted primary
            // background that marks it in the list.
            textView.setTextColor(zcNewThemeConfig.neutralColor.text.extraBoldHover)
            val drawable = GradientDrawable()
            drawable.cornerRadius =
                ZCBaseUtil.dp2pxFloat(zcNewThemeConfig.cornerRadiusTokens.lg_12, context)
            drawable.setColor(zcNewThemeConfig.primaryColor.surface.subtleLite)
            textView.background = drawable
        }
        // The posted value is the option's displayed text, so a later newInstance call with that
        // same string highlights this option again.
        textView.setOnClickListener {
            viewModel.selectedReasonLiveData.postValue(textView.text.toString())
            (requireParentFragment() as ZCBottomSheetFragment).dismiss()
        }
    }
}
