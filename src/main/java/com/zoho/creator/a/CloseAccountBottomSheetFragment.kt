/*
 * Hosts the close-account flow in a bottom sheet and decides which of two child screens it shows:
 * the close-account screen or a list of closing reasons. onCreate reads the screen type and any
 * previously selected reason from the arguments. onViewCreated then styles the shared title, drag
 * handle and content container from the theme config, and asks getFragment for the child placed in
 * the container. The reasons screen also hides the title divider and adds spacing under the title.
 * The sheet is configured to open fully expanded.
 */
package com.zoho.creator.a

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.a.viewmodel.CloseAccountViewModel
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.views.ZCBottomSheetFragment

/**
 * Bottom sheet whose content depends on screenType and selectedReason, both read from the
 * arguments in onCreate.
 */
class CloseAccountBottomSheetFragment : ZCBottomSheetFragment() {

    // 2001 shows the close account screen, 2002 shows the list of reasons
    var screenType = CloseAccountViewModel.CLOSE_ACCOUNT_SCREEN
    /**
     * Reason to highlight on the reasons screen, or null when none was passed; handed to
     * CloseAccountReasonsFragment.newInstance.
     */
    var selectedReason: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallback applies only when arguments is null; if a bundle exists without
        // SCREEN_TYPE, getInt returns 0, which is not the options type, so the close-account
        // screen is shown.
        screenType = arguments?.getInt(
            "SCREEN_TYPE"
        ) ?: screenType
        selectedReason = arguments?.getString("SELECTED_REASON")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.close_account_bottom_sheet_layout, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val zcNewThemeConfig = context.requireZCNewThemeConfig()
        val dragHandle = view.findViewById<View>(R.id.close_account_bottom_sheet_drag_handle)
        val titleTv = view.findViewById<ZCCustomTextView>(R.id.close_account_bottom_sheet_title_textview)
        val titleDivider = view.findViewById<View>(R.id.close_account_bottom_sheet_title_divider)
        val contentLayout =
            view.findViewById<LinearLayout>(R.id.close_account_bottom_sheet_content_layout)

        // Only the reasons screen changes the title; any other screenType keeps the divider and
        // the title text from the layout.
        if(screenType == CloseAccountViewModel.CLOSE_ACCOUNT_OPTIONS_SCREEN) {
            titleDivider.visibility = View.GONE
            titleTv.setText(R.string.closeaccount_select_reason)
            val layoutParams =
                titleTv.layoutParams as MarginLayoutParams
            // With the divider hidden, this bottom margin is the only gap between the title and
            // the reason list; the margin params are edited in place.
            layoutParams.bottomMargin = ZCBaseUtil.dp2px(zcNewThemeConfig.spacingTokens.md_8, context)
        }
        titleTv.setTextStyleForNewTheme(zcNewThemeConfig.typography.bodyMedium.semiBold)
        titleTv.setTextColor(zcNewThemeConfig.neutralColor.text.boldLite)
        titleDivider.setBackgroundColor(zcNewThemeConfig.neutralColor.border.subtle)

        val dragHandleBackground = GradientDrawable()
        // The corner radius is converted from dp to pixels so the handle keeps the same rounded
        // shape on every screen density.
        dragHandleBackground.cornerRadius = ZCBaseUtil.dp2pxFloat(zcNewThemeConfig.cornerRadiusTokens.twoExtraLarge_20,context)
        dragHandleBackground.setColor(zcNewThemeConfig.neutralColor.surface.subtle)
        dragHandle.background = dragHandleBackground

        // A fixed 10dp radius, converted to pixels, used for the container's top corners.
        val radius = ZCBaseUtil.dp2pxFloat(10, requireContext())
        val contentLayoutBackground = GradientDrawable()
        contentLayoutBackground.setColor(zcNewThemeConfig.neutralColor.surface.light)
        // GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded and the bottom edge stays square.
        contentLayoutBackground.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        contentLayout.background = contentLayoutBackground

        val fragment = getFragment()
        // replace removes any fragment already in the container before adding the new child;
        // commit schedules the transaction rather than running it at once.
        childFragmentManager.beginTransaction()
            .replace(R.id.close_account_bottom_sheet_fragment_container, fragment)
            .commit()
    }
    /**
     * Returns a new child each call: a reasons fragment carrying selectedReason for the options
     * type, otherwise the close-account fragment.
     */
    fun getFragment(): Fragment {
        return if(screenType == CloseAccountViewModel.CLOSE_ACCOUNT_OPTIONS_SCREEN) {
            CloseAccountReasonsFragment.newInstance(selectedReason = selectedReason)
        }else {
            CloseAccountFragment()
        }
    }

    override fun configureBottomSheetBehavior(behaviour: BottomSheetBehavior<*>) {
        // Opening expanded and skipping the collapsed state means the sheet never stops at a
        // partial peek height when shown or dragged down.
        behaviour.state= BottomSheetBehavior.STATE_EXPANDED
        behaviour.skipCollapsed = true
    }

    /**
     * Reports WRAP_CONTENT as the height so the sheet sizes to its title and child content.
     */
    override fun getBottomSheetClientHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getBottomSheetClientPeekHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
}
