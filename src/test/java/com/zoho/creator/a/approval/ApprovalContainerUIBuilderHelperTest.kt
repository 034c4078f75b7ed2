/*
 * Builds a bare toolbar holding the three view ids that ApprovalContainerUIBuilderHelper works
 * with, then drives the helper. initializeTitleView writes the component's display name into the
 * title view. configureTitleView with three filters shows the secondary title; clicking it opens a
 * dialog of radio options. Checking an option calls back with its index and puts its label in the
 * secondary title. A second configureTitleView with two filters hides it again.
 */
package com.zoho.creator.a.approval

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.graphics.Typeface
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCCustomTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The approvals toolbar: its title names the component and, with more than two form filters, a
 * dropdown lets the user pick the form whose tasks are shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApprovalContainerUIBuilderHelperTest {

    @Test
    fun titleShowsComponentAndDropdownPicksAFormFilter() {
        // the icon font asset is not packaged in the test build: hand the manager a system typeface
        TypefaceManager::class.java.getDeclaredField("fontIconTypeface").apply { isAccessible = true }
            .set(TypefaceManager.getInstance(), Typeface.DEFAULT)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The AppCompat theme is set before the Toolbar and the other views are built from this
        // activity's context.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val toolbar = Toolbar(activity).apply { id = R.id.toolBarStartScreen }
        toolbar.addView(TextView(activity).apply { id = R.id.actionBarTitle })
        val secondary = ZCCustomTextView(activity).apply { id = R.id.actionBarSecondaryTitleView }
        toolbar.addView(secondary)
        activity.setContentView(toolbar)
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val helper = ApprovalContainerUIBuilderHelper(activity)

        helper.initializeTitleView(app, SystemComponent(app, "1", 0, null, "approvals", "Approvals"))
        assertEquals("Approvals", activity.findViewById<TextView>(R.id.actionBarTitle).text.toString())

        val picked = mutableListOf<Int>()
        // Three filters with index 0 selected; the lambda records each index the helper reports.
        helper.configureTitleView(listOf("All forms", "Leave", "Expense"), 0) { picked.add(it) }
        assertEquals(View.VISIBLE, secondary.visibility)
        secondary.performClick()
        // The latest AlertDialog is the one the click opened; its RadioGroup is found by walking
        // the dialog window's views.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val group = findGroup(dialog.window!!.decorView) as RadioGroup
        val options = (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<RadioButton>()
        // Checking the third button fires the group's change listener without pressing any dialog
        // button. The callback gets 2 and the secondary title becomes "Expense".
        options[2].isChecked = true

        assertEquals(listOf(2), picked)
        assertEquals("Expense", secondary.text.toString())

        // two filters or fewer: no dropdown
        helper.configureTitleView(listOf("All forms", "Leave"), 0) { picked.add(it) }
        // Two filters is not more than two, so the same secondary view goes from VISIBLE to GONE.
        assertEquals(View.GONE, secondary.visibility)
    }

    /**
     * Depth-first search returning the first RadioGroup found, the view itself included, or null
     * if the tree has none.
     */
    private fun findGroup(view: View): View? {
        if (view is RadioGroup) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) findGroup(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
