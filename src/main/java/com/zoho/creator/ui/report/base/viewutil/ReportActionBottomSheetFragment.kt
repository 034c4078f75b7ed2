/*
 * Shows one report action screen, either a single quick filter or a group-by/sort-by criteria
 * picker, inside a bottom sheet with a themed header holding a cancel action, a title and a
 * right-hand action. getInstance packs the screen type, request code and extras into one argument
 * bundle. onViewCreated reads the screen type, removes it, and passes the remaining arguments to
 * the chosen child fragment. Each attached child that is both a ZCFragment and an
 * ActionFragmentListener receives the shared fragmentContainerHelper. The header buttons then act
 * on whichever fragment that helper reports at the top of its stack.
 */
package com.zoho.creator.ui.report.base.viewutil

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.views.ZCBottomSheetFragment
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ui.ApplyGroupOrSortCriteriaFragment
import com.zoho.creator.ui.report.base.actions.ui.ApplySingleQuickFilterFragment
import com.zoho.creator.ui.report.base.actions.ui.ReportActionFragmentContainerHelper.ActionFragmentListener

class ReportActionBottomSheetFragment : ZCBottomSheetFragment() {

    /**
     * Created in onViewCreated before the child transaction is committed, so it is ready when the
     * attach listener hands it to the new child. Being lateinit, any read before onViewCreated
     * throws.
     */
    private lateinit var fragmentContainerHelper: ReportActionFragmentToBottomSheetDefaultImpl

    private lateinit var topLeftActionTextView: ZCCustomTextView
    private lateinit var topRightActionTextView: ZCCustomTextView
    private lateinit var titleTextView: ZCCustomTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so it is in place before any child is attached. Children that are
        // not ZCFragment are ignored.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is ZCFragment) {
                addFragmentContainerCallback(fragment)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.report_action_bottom_sheet_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentContainerHelper = ReportActionFragmentToBottomSheetDefaultImpl(requireContext(), this)
        fragmentContainerHelper.init(view)

        val theme = requireContext().requireZCNewThemeConfig()

        val dragHandle = view.findViewById<View>(R.id.report_action_bottom_sheet_drag_handle)
        val contentLayout = view.findViewById<LinearLayout>(R.id.report_action_bottom_sheet_content_layout)
        val titleTextView = view.findViewById<ZCCustomTextView>(R.id.report_action_bottom_sheet_title_textview)
        val topLeftActionTextView = view.findViewById<ZCCustomTextView>(R.id.report_action_bottom_sheet_top_left_action_textview)
        val topRightActionTextView = view.findViewById<ZCCustomTextView>(R.id.report_action_bottom_sheet_top_right_action_textview)

        titleTextView.setTextStyleForNewTheme(theme.typography.bodyMedium.semiBold)
        titleTextView.setTextColor(theme.neutralColor.text.boldLite)

        topLeftActionTextView.setTextColor(theme.primaryColor.text.default)
        topLeftActionTextView.setTextStyleForNewTheme(theme.typography.bodyMedium.medium)
        topLeftActionTextView.background = ZCBaseUtil.getRippleDrawable(topLeftActionTextView.background)
        topLeftActionTextView.text = resources.getString(R.string.ui_label_cancel)

        topRightActionTextView.setTextColor(theme.primaryColor.text.default)
        topRightActionTextView.setTextStyleForNewTheme(theme.typography.bodyMedium.medium)
        topRightActionTextView.background = ZCBaseUtil.getRippleDrawable(topRightActionTextView.background)

        val dragHandleDrawable = GradientDrawable().apply {
            setColor(theme.neutralColor.surface.subtle)
            // A 20dp radius rounds the small handle into a pill shape.
            cornerRadius = ZCBaseUtil.dp2pxFloat(20, requireContext())
        }
        dragHandle.background = dragHandleDrawable

        val radius = ZCBaseUtil.dp2pxFloat(10, requireContext())
        // GradientDrawable reads these as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left. Only the two top corners are rounded, by 10dp each.
        val cornerRadii = floatArrayOf(
            radius,
            radius,
            radius,
            radius,
            0f,
            0f,
            0f,
            0f
        )

        val contentLayoutDrawable = GradientDrawable().apply {
            setColor(theme.neutralColor.surface.light)
            setCornerRadii(cornerRadii)
        }
        contentLayout.background = contentLayoutDrawable

        // Button ids passed to onInterceptButtonClick: 2 for the left (cancel) action, 1 for the right one
        topLeftActionTextView.setOnClickListener {
            val topFragment = fragmentContainerHelper.getCurrentFragmentAtTopOfStack()
            // The nullable cast leaves an empty stack as null. A non-null top fragment must
            // implement ActionFragmentListener, or the cast throws.
            val fragment = topFragment as ActionFragmentListener?
            if (fragment != null) {
                // A true return consumes the click and leaves the stack untouched. Otherwise the
                // top fragment and its onNegativeButtonClicked result go to popBackStackFragment,
                // and an empty stack pops with (null, null).
                if (fragment.onInterceptButtonClick(2)) {
                    return@setOnClickListener
                }
                fragmentContainerHelper.popBackStackFragment(topFragment, fragment.onNegativeButtonClicked())
            } else {
                fragmentContainerHelper.popBackStackFragment(null, null)
            }
        }
        topRightActionTextView.setOnClickListener {
            val topFragment = fragmentContainerHelper.getCurrentFragmentAtTopOfStack()
            val fragment = topFragment as ActionFragmentListener?
            if (fragment != null) {
                // Mirrors the left button, but uses id 1 and onPositiveButtonClicked as the result
                // passed on.
                if (fragment.onInterceptButtonClick(1)) {
                    return@setOnClickListener
                }
                fragmentContainerHelper.popBackStackFragment(topFragment, fragment.onPositiveButtonClicked())
            } else {
                fragmentContainerHelper.popBackStackFragment(null, null)
            }
        }

        val initArguments = requireArguments()
        // -1 marks a missing key, so the sheet refuses to start without an explicit screen type.
        val screenType = initArguments.getInt(ARGUMENT_KEY__SCREEN_TYPE, -1)
        if (screenType == -1) {
            throw IllegalArgumentException("Unable to load the screen. Please provide a valid screen type.")
        }

        // Works on a copy so the stored arguments keep the screen type, which
        // getBottomSheetClientHeight reads later. For getInstance(SCREEN_TYPE__SORT_BY, 5, extra),
        // the child gets request_code = 5 plus every key in extra.
        val initialScreenArgument = Bundle(initArguments).apply {
            remove(ARGUMENT_KEY__SCREEN_TYPE)
        }

        val contentFragment: Fragment = when (screenType) {
            SCREEN_TYPE__FILTER -> {
                ApplySingleQuickFilterFragment().apply {
                    arguments = initialScreenArgument
                }
            }

            // Group-by and sort-by share one fragment class and receive the same argument bundle,
            // since the screen type has been removed.
            SCREEN_TYPE__GROUP_BY, SCREEN_TYPE__SORT_BY -> {
                ApplyGroupOrSortCriteriaFragment().apply {
                    arguments = initialScreenArgument
                }
            }

            else -> {
                throw IllegalArgumentException("Invalid screen type: $screenType")
            }
        }
        // replace swaps out whatever already sits in the container.
        childFragmentManager.beginTransaction()
            .replace(R.id.report_action_bottom_sheet_notification_list_fragment_container, contentFragment)
            .commit()
        // The local vals of the same names shadow these fields until here. The fields are assigned
        // only after the content transaction has been queued.
        this.titleTextView = titleTextView
        this.topLeftActionTextView = topLeftActionTextView
        this.topRightActionTextView = topRightActionTextView
    }

    private fun addFragmentContainerCallback(fragment: ZCFragment) {
        if (fragment is ActionFragmentListener) {
            fragment.fragmentContainerHelper = fragmentContainerHelper
        }
    }

    override fun configureBottomSheetBehavior(behaviour: BottomSheetBehavior<*>) {
        behaviour.apply {
            // The sheet opens fully expanded. skipCollapsed makes a downward drag go straight past
            // the collapsed state.
            this.state = BottomSheetBehavior.STATE_EXPANDED
            this.skipCollapsed = true
        }
    }

    override fun getBottomSheetClientHeight(): Int {
        // Only the filter screen wraps its content. Group-by, sort-by, an unknown type and missing
        // arguments all fill the parent.
        val args = arguments ?: return ViewGroup.LayoutParams.MATCH_PARENT
        val screenType = args.getInt(ARGUMENT_KEY__SCREEN_TYPE, -1)
        return if (screenType == SCREEN_TYPE__FILTER) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getBottomSheetClientPeekHeight(): Int {
        return BottomSheetBehavior.PEEK_HEIGHT_AUTO
    }

    companion object {

        /**
         * Read both in onViewCreated and in getBottomSheetClientHeight, so the key must stay in
         * the fragment's own arguments.
         */
        const val ARGUMENT_KEY__SCREEN_TYPE = "bottom_sheet_screen_type"
        const val ARGUMENT_KEY__REQUEST_CODE = "request_code"

        /**
         * These values are matched in onViewCreated. Any other value makes onViewCreated throw
         * IllegalArgumentException.
         */
        const val SCREEN_TYPE__FILTER: Int = 1
        const val SCREEN_TYPE__GROUP_BY: Int = 2
        const val SCREEN_TYPE__SORT_BY: Int = 3

        /**
         * putAll runs after the two putInt calls, so an extra holding the same keys overrides
         * them. For example, an extra with "request_code" = 9 replaces the requestCode argument.
         */
        fun getInstance(
            screenType: Int,
            requestCode: Int,
            extra: Bundle
        ): ReportActionBottomSheetFragment {
            val fragment = ReportActionBottomSheetFragment()
            val args = Bundle().apply {
                this.putInt(ARGUMENT_KEY__SCREEN_TYPE, screenType)
                this.putInt(ARGUMENT_KEY__REQUEST_CODE, requestCode)
                this.putAll(extra)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
