/*
 * An abstract bottom sheet that opens fully expanded and frames one child fragment under a header
 * with a drag handle, a title, a left Cancel action and a right action. onCreate listens for child
 * attachment, so each ZCFragment child that implements ActionFragmentListener is handed the shared
 * fragmentContainerHelper. onViewCreated builds that helper before it commits the fragment
 * returned by getFragmentToLoad. The header actions first let the fragment at the top of the
 * helper's stack intercept the click, and otherwise pop it with its positive or negative result.
 */
package com.zoho.creator.ui.base.viewutil

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.BasicActionFragmentContainerHelper
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.views.ZCBottomSheetFragment

abstract class BasicActionBottomSheetFragment : ZCBottomSheetFragment() {

    /**
     * Created in onViewCreated and read by the attach listener, so it must exist before any child
     * fragment attaches.
     */
    protected lateinit var fragmentContainerHelper: BasicActionFragmentToBottomSheetDefaultImpl
    private lateinit var titleTextView: ZCCustomTextView
    private lateinit var topLeftActionTextView: ZCCustomTextView
    private lateinit var topRightActionTextView: ZCCustomTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, ahead of the commit in onViewCreated, so the fragment loaded
        // there passes through this listener.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is ZCFragment) {
                addFragmentContainerCallback(fragment)
            } else if (isLoadingFragmentImplementedActionFragmentListener(fragment)) {
                throw IllegalStateException("The fragment ${fragment.javaClass} must implement ${BasicActionFragmentContainerHelper.ActionFragmentListener::class.java} (or) It should acknowledge its behaviour.")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.basic_action_bottom_sheet_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appContext = requireContext()
        fragmentContainerHelper = BasicActionFragmentToBottomSheetDefaultImpl(appContext, this)
        fragmentContainerHelper.init(view)

        val theme = appContext.requireZCNewThemeConfig()

        val dragHandle = view.findViewById<View>(R.id.basic_action_bottom_sheet_drag_handle)
        val contentLayout = view.findViewById<LinearLayout>(R.id.basic_action_bottom_sheet_content_layout)
        val title = view.findViewById<ZCCustomTextView>(R.id.basic_action_bottom_sheet_title_textview)
        val fragmentContainer = view.findViewById<FrameLayout>(R.id.basic_action_bottom_sheet_fragment_container)
        val topLeftAction = view.findViewById<ZCCustomTextView>(R.id.basic_action_bottom_sheet_top_left_action_textview)
        val topRightAction = view.findViewById<ZCCustomTextView>(R.id.basic_action_bottom_sheet_top_right_action_textview)

        title.setTextStyleForNewTheme(theme.typography.bodyMedium.semiBold)
        title.setTextColor(theme.neutralColor.text.boldLite)

        topLeftAction.setTextColor(theme.primaryColor.text.default)
        topLeftAction.setTextStyleForNewTheme(theme.typography.bodyMedium.medium)
        topLeftAction.background = ZCBaseUtil.getRippleDrawable(topLeftAction.background)
        // Only the left action is given a label in this method; the right action's text is not set
        // here.
        topLeftAction.text = resources.getString(R.string.ui_label_cancel)

        topRightAction.setTextColor(theme.primaryColor.text.default)
        topRightAction.setTextStyleForNewTheme(theme.typography.bodyMedium.medium)
        topRightAction.background = ZCBaseUtil.getRippleDrawable(topRightAction.background)

        dragHandle.background = GradientDrawable().apply {
            setColor(theme.neutralColor.surface.subtle)
            cornerRadius = ZCBaseUtil.dp2pxFloat(20, requireContext())
        }
        val radius = ZCBaseUtil.dp2pxFloat(16, requireContext())
        contentLayout.background = GradientDrawable().apply {
            setColor(theme.neutralColor.surface.light)
            // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the two top corners are rounded by 16dp.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0F, 0F, 0F, 0F)
        }
        // Clips children to the background outline, so the content does not draw over the rounded
        // top corners.
        contentLayout.clipToOutline = true

        fragmentContainer.setBackgroundColor(theme.neutralColor.surface.subtleLite)
        // The left action passes code 2 and uses the negative result; the right action below
        // passes code 1 and uses the positive one. A true return from onInterceptButtonClick stops
        // the click before anything is popped.
        topLeftAction.setOnClickListener {
            val topFragmentFromContainer = fragmentContainerHelper.getCurrentFragmentAtTopOfStack()
            if (topFragmentFromContainer is BasicActionFragmentContainerHelper.ActionFragmentListener) {
                if(topFragmentFromContainer.onInterceptButtonClick(2)) {
                    return@setOnClickListener
                }
                fragmentContainerHelper.popBackStackFragment(topFragmentFromContainer, topFragmentFromContainer.onNegativeButtonClicked())
            } else {
                // A top fragment without the listener, or a null top, is popped with no fragment
                // and no result.
                fragmentContainerHelper.popBackStackFragment(null, null)
            }
        }
        topRightAction.setOnClickListener {
            val topFragmentFromContainer = fragmentContainerHelper.getCurrentFragmentAtTopOfStack()
            if (topFragmentFromContainer is BasicActionFragmentContainerHelper.ActionFragmentListener) {
                if(topFragmentFromContainer.onInterceptButtonClick(1)) {
                    return@setOnClickListener
                }
                fragmentContainerHelper.popBackStackFragment(topFragmentFromContainer, topFragmentFromContainer.onPositiveButtonClicked())
            } else {
                fragmentContainerHelper.popBackStackFragment(null, null)
            }
        }

        // configureContainer runs after the helper and header are set up and before the child
        // fragment is committed.
        configureContainer()
        val loadingFragment = getFragmentToLoad(arguments)
        // replace swaps out any fragment already in the container, and the commit is carried out
        // asynchronously.
        childFragmentManager.beginTransaction().replace(R.id.basic_action_bottom_sheet_fragment_container, loadingFragment).commit()

        this.titleTextView = title
        this.topLeftActionTextView = topLeftAction
        this.topRightActionTextView = topRightAction
    }

    /**
     * With skipCollapsed, dragging the expanded sheet down hides it instead of stopping at the
     * collapsed state.
     */
    override fun configureBottomSheetBehavior(behaviour: BottomSheetBehavior<*>) {
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        behaviour.skipCollapsed = true
    }

    /**
     * Consulted only for children that are not given the helper; returning true for such a child
     * makes the attach listener throw.
     */
    abstract fun isLoadingFragmentImplementedActionFragmentListener(loadingFragment: Fragment): Boolean

    /**
     * Gives the helper to a ZCFragment that implements the listener; for one that does not, the
     * subclass's answer decides whether this is an error.
     */
    private fun addFragmentContainerCallback(fragment: ZCFragment) {
        if(fragment is BasicActionFragmentContainerHelper.ActionFragmentListener) {
            fragment.fragmentContainerHelper = fragmentContainerHelper
        } else  if (isLoadingFragmentImplementedActionFragmentListener(fragment)) {
            throw IllegalStateException("The fragment ${fragment.javaClass} must implement ${BasicActionFragmentContainerHelper.ActionFragmentListener::class} (or) It should acknowledge its behaviour.")
        }
    }

    /**
     * Receives this sheet's own arguments, so the subclass can build the child fragment from them.
     */
    abstract fun getFragmentToLoad(parentFragArguments: Bundle?): Fragment

    abstract fun getRequestCode(): Int

    abstract fun configureContainer()

    override fun getBottomSheetClientPeekHeight(): Int {
        return -1
    }

    override fun getBottomSheetClientHeight(): Int {
        return -1
    }
}
