/*
 * Builds the approval screen's toolbar title and a filter picker shown under it.
 * initializeTitleView sets the title from the component and prepares the secondary title view as a
 * hidden label with a dropdown icon. A tap on the main title is forwarded to that label.
 * configureTitleView needs spinnerTextView, so it must run after initializeTitleView. It shows the
 * label only when there are more than two filters, and opens a radio-button dialog whose choice
 * updates the label and reports the chosen index through the callback.
 */
package com.zoho.creator.a.approval

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class ApprovalContainerUIBuilderHelper(private val context: Context) {

    /**
     * Screen density used to turn dp sizes into pixels for the dialog rows; at density 2.0 a 48dp
     * row is 96 px.
     */
    private val dip: Float =  context.resources.displayMetrics.density
    /**
     * Assigned in setListenerForToolbar; reading it before initializeTitleView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var spinnerTextView: ZCCustomTextView

    fun initializeTitleView(zcApp: ZCApplication, component: SystemComponent) {
        // The cast throws ClassCastException unless the helper was built with an Activity context.
        val contextActivity : Activity = context as Activity
        val toolBarStartScreen = contextActivity.findViewById<Toolbar>(R.id.toolBarStartScreen)
        val actionBarTitle = toolBarStartScreen.findViewById<TextView>(R.id.actionBarTitle)
        actionBarTitle.text = component.displayName
        setListenerForToolbar(toolBarStartScreen)
    }

    private fun setListenerForToolbar(toolbar: Toolbar) {
        spinnerTextView = (toolbar.findViewById<View>(R.id.actionBarSecondaryTitleView) as ZCCustomTextView).also {
            // Starts hidden; configureTitleView decides whether it becomes visible.
            it.visibility = View.GONE
            it.text = context.getString(R.string.approval_message_allforms)
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.toFloat())
            val iconFont = FontIconDrawable(context, context.getString(R.string.icon_dropdown), 6, Color.WHITE)
            iconFont.setPadding(0, (5 * context.resources.displayMetrics.density).toInt(), 0, 0)
            iconFont.mutate()
            iconFont.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            it.setCompoundDrawablesWithIntrinsicBounds(null, null, iconFont, null)
            it.compoundDrawablePadding = ZCBaseUtil.dp2px(5, context)
        }
        // Forwards title taps to the label's click listener, so they open the dialog only while
        // configureTitleView has attached one.
        toolbar.findViewById<TextView>(R.id.actionBarTitle).setOnClickListener { spinnerTextView.performClick() }
    }

    fun configureTitleView(filterList: List<String>, currentFormFilter: Int, resultLambda: (selectedFormFilterIndex: Int) -> Unit) {
        // With two or fewer entries the label is hidden and its listener cleared, so title taps do
        // nothing.
        if (filterList.size <= 2) {
            spinnerTextView.visibility = View.GONE
            spinnerTextView.setOnClickListener(null)
            return
        }
        spinnerTextView.visibility = View.VISIBLE
        // currentFormFilter must be a valid index into filterList, or this throws
        // IndexOutOfBoundsException.
        spinnerTextView.text = filterList[currentFormFilter]
        // A new dialog is built on each tap, using the currentFormFilter passed here as its
        // pre-checked row.
        spinnerTextView.setOnClickListener { getFormSelectionDialog(filterList, currentFormFilter, resultLambda).show() }
    }

    private fun getFormSelectionDialog(list: List<String>, currentFormFilter: Int, resultLambda: (selectedFormFilterIndex: Int) -> Unit): AlertDialog {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(context.getString(R.string.approval_message_filterby))
        alertDialogBuilder.setNegativeButton(R.string.ui_label_cancel) { dialog, _ -> dialog.cancel() }
        val radioButtonList = mutableListOf<RadioButton>()
        val radioGroup = RadioGroup(context)
        list.forEachIndexed { index, it ->
            val radioButton = RadioButton(context)
            val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, (48 * dip).toInt())
            // Only the first row gets a 19dp top gap below the dialog title; every row gets a 25dp
            // start and 16dp end margin.
            if (index == 0) {
                params.setMargins((25 * dip).toInt(), (19 * dip).toInt(), (16 * dip).toInt(), 0)
                params.marginStart = (25 * dip).toInt()
                params.marginEnd = (16 * dip).toInt()
            } else {
                params.setMargins((25 * dip).toInt(), 0, 0, 0)
                params.marginStart = (25 * dip).toInt()
                params.marginEnd = (16 * dip).toInt()
            }
            radioButton.layoutParams = params
            radioButton.text = it
            radioButton.setPaddingRelative((26 * dip).toInt(), 0, 0, 0)
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.toFloat())
            radioButton.gravity = Gravity.CENTER_VERTICAL
            // Checking happens before the change listener is set, so the initial selection does
            // not trigger the callback.
            if (index == currentFormFilter) {
                radioButton.isChecked = true
            }
            radioGroup.addView(radioButton)
            radioButtonList.add(radioButton)
            // Divider line after the first and the last option
            if (index == 0 || index == list.size - 1) {
                val view = View(context)
                view.layoutParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1)
                view.setBackgroundColor(context.resources.getColor(R.color.dividercolor))
                radioGroup.addView(view)
            }
        }
        // Wrapping in a ScrollView lets long filter lists scroll inside the dialog.
        val sc = ScrollView(context)
        sc.addView(radioGroup)
        alertDialogBuilder.setView(sc)
        val alert = alertDialogBuilder.create()
        // Registered after create() so the listener can dismiss the dialog it belongs to.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val btnPos = group.findViewById<RadioButton>(checkedId)
            // Dividers are also children of the group, so child positions don't match list
            // indexes; with three options the children are rb0, divider, rb1, rb2, divider, and
            // rb1 is child 2 but index 1 in radioButtonList.
            val position = radioButtonList.indexOf(btnPos)
            spinnerTextView.text = list[position]
            resultLambda(position)
            alert.dismiss()
        }
        return alert
    }
}
