/*
 * Runs a bottom sheet that holds a stack of action fragments in its child fragment manager. It
 * links the title, the two top action buttons, the drag handle colour and the content elevation to
 * views looked up once in init. init must be called before any setter, because those view fields
 * are lateinit. A result from sendResultToParent goes to popBackStackFragment. With more than one
 * back stack entry, it pops the top fragment, passes the result on and lets the new top fragment
 * reconfigure the sheet. Otherwise it delivers the result to the sheet's parent fragment through
 * onActivityResult and dismisses the sheet.
 */
package com.zoho.creator.ui.base.viewutil

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.BasicActionFragmentContainerHelper

/**
 * Helper class that implements BasicActionFragmentContainerHelper, with bottom sheet as container.
 */
class BasicActionFragmentToBottomSheetDefaultImpl(private val context: Context,
                                                  private val bottomSheetFragment: BasicActionBottomSheetFragment) :
    BasicActionFragmentContainerHelper {

    /**
     * The child fragment manager scopes the fragment stack to this sheet rather than to the
     * hosting activity.
     */
    private val supportFragmentManager: FragmentManager = bottomSheetFragment.childFragmentManager

    private lateinit var titleTextView: ZCCustomTextView
    private lateinit var topLeftActionTextView: ZCCustomTextView
    private lateinit var topRightActionTextView: ZCCustomTextView
    private lateinit var titleBarLayout: View
    private lateinit var contentLayout: View
    private lateinit var dragHandleView: View

    fun init(rootView: View) {
        dragHandleView = rootView.findViewById(R.id.basic_action_bottom_sheet_drag_handle)
        contentLayout = rootView.findViewById(R.id.basic_action_bottom_sheet_content_layout)
        titleBarLayout = rootView.findViewById(R.id.basic_action_bottom_sheet_title_bar)
        titleTextView = rootView.findViewById(R.id.basic_action_bottom_sheet_title_textview)
        topLeftActionTextView = rootView.findViewById(R.id.basic_action_bottom_sheet_top_left_action_textview)
        topRightActionTextView = rootView.findViewById(R.id.basic_action_bottom_sheet_top_right_action_textview)

        // The left button starts as Cancel, and setActionButtonText(2, ...) can replace that label
        // later.
        topLeftActionTextView.text = context.resources.getString(R.string.ui_label_cancel)
    }

    // Button 1 is the top right action, button 2 the top left action.
    override fun setActionButtonText(button: Int, text: String) {
        // Any button value other than 1 or 2 is ignored without error.
        when (button) {
            1 -> topRightActionTextView.text = text
            2 -> topLeftActionTextView.text = text
        }
    }

    override fun setTitle(titleText: String) {
        titleTextView.text = titleText
    }

    override fun setActionButtonEnabled(button: Int, isEnabled: Boolean) {
        when (button) {
            1 ->{
                topRightActionTextView.isEnabled = isEnabled
                // A disabled button is drawn at 40% opacity and an enabled one at full opacity.
                topRightActionTextView.alpha = if (isEnabled) 1.0f else 0.4f
            }
            2 ->{
                topLeftActionTextView.isEnabled = isEnabled
                topLeftActionTextView.alpha = if (isEnabled) 1.0f else 0.4f
            }
        }
    }

    override fun setActionButtonVisibility(button: Int, visibility: Int) {
        when (button) {
            1 -> topRightActionTextView.visibility = visibility
            2 -> topLeftActionTextView.visibility = visibility
        }
    }

    override fun setTitleBarVisibility(visibility: Int) {
        titleBarLayout.visibility = visibility
    }

    override fun doButtonClick(button: Int) {
        when (button) {
            // callOnClick runs the listener already attached to the view, so it does nothing if no
            // listener was set.
            1 -> topRightActionTextView.callOnClick()
            2 -> topLeftActionTextView.callOnClick()
        }
    }

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {
        // Only the extras bundle of data is kept, and a null intent gives a holder with null data.
        val resultHolder = BasicActionFragmentContainerHelper.ResultHolder(resultCode, data?.extras)
        popBackStackFragment(fragment, resultHolder)
    }

    fun getCurrentFragmentAtTopOfStack(): Fragment? {
        var fragment: Fragment? = null
        // With an empty back stack, the first fragment was added without a back stack entry, so it
        // is found by its container id.
        if (supportFragmentManager.backStackEntryCount == 0) {
            fragment = supportFragmentManager.findFragmentById(R.id.basic_action_bottom_sheet_fragment_container)
        } else {
            // This lookup expects each back stack entry to be named with the tag of the fragment
            // it added.
            val tag = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
            fragment = supportFragmentManager.findFragmentByTag(tag)
        }
        return fragment
    }

    fun popBackStackFragment(fragment: Fragment?,
                             resultHolder: BasicActionFragmentContainerHelper.ResultHolder?) {
        // At one entry or fewer, popping would leave the sheet empty or unchanged, so the result
        // goes to the sheet's parent and the sheet closes instead.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            sendResultToAttachedFragment(resultHolder)
            bottomSheetFragment.dismiss()
            return
        }

        // The pop runs synchronously, so the lookup below already sees the new top. For example, a
        // count of 3 becomes 2, and the top is then the entry at index 1.
        supportFragmentManager.popBackStackImmediate()
        BasicActionFragmentContainerHelper.sendResultToParentFragment(fragment, resultHolder)

        val currentFragmentAtTopOfStack = getCurrentFragmentAtTopOfStack()
        if (currentFragmentAtTopOfStack is BasicActionFragmentContainerHelper.ActionFragmentListener) {
            currentFragmentAtTopOfStack.updateContainerConfiguration()
        }
    }

    private fun sendResultToAttachedFragment(resultHolder: BasicActionFragmentContainerHelper.ResultHolder?) {
        val requestCode = bottomSheetFragment.getRequestCode()
        // A request code of -1 skips delivery entirely.
        if (requestCode == -1) {
            return
        }

        // A missing holder is reported as result code 0.
        val resultCode = resultHolder?.resultCode ?: 0

        var intent: Intent? = null
        // An intent is built only when there are extras to carry; otherwise null is delivered.
        if (resultHolder?.data != null) {
            intent = Intent()
            intent.putExtras(resultHolder.data!!)
        }

        // If the sheet has no parent fragment, nothing is delivered.
        bottomSheetFragment.parentFragment?.onActivityResult(requestCode, resultCode, intent)
    }

    override fun setContentLayoutConfiguration(elevationPx: Float) {
        contentLayout.setElevation(elevationPx)
    }

    override fun setDragHandleConfiguration(color: Int) {
        val background = dragHandleView.background
        // Tinting a GradientDrawable keeps its shape, while the fallback replaces the background
        // with a plain colour.
        if (background is GradientDrawable) {
            background.setColor(ColorStateList.valueOf(color))
        } else {
            dragHandleView.setBackgroundColor(color)
        }
    }

    override fun setConfigToDialog(dialog: AlertDialog) {

    }
}
