/*
 * Replaces several widgets with ZC subclasses when layouts are inflated through AppCompat's view
 * inflater. The overridden create methods for check boxes, radio buttons, edit texts and checked
 * text views return ZC types in place of the AppCompat defaults. createView handles three more
 * tags by exact name and sends them to private builders. It hands every other name to the base
 * inflater.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatViewInflater
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SwitchCompat
import com.zoho.creator.ui.base.views.ZCAppCompatCheckedTextView
import com.zoho.creator.ui.base.views.ZCCheckBox
import com.zoho.creator.ui.base.views.ZCRadioButton
import com.zoho.creator.ui.base.views.ZCSwitchCompat


class ZCAppCompatViewInflater: AppCompatViewInflater() {


    override fun createCheckBox(context: Context, attrs: AttributeSet?): AppCompatCheckBox {
        return ZCCheckBox(context,attrs)
    }

    override fun createRadioButton(context: Context, attrs: AttributeSet?): AppCompatRadioButton {
        return ZCRadioButton(context,attrs)
    }

    override fun createEditText(
        context: Context,
        attrs: AttributeSet?
    ): AppCompatEditText {
        return ZCCustomEditText(context,attrs)

    }

    private fun createLinearLayout(context: Context, attrs: AttributeSet?): View
    {
        return CustomLinearLayout(context,attrs)
    }

    private fun createRelativeLayout(context: Context, attrs: AttributeSet?): View
    {
        return CustomRelativeLayout(context,attrs)
    }

    override fun createCheckedTextView(context: Context, attrs: AttributeSet?): AppCompatCheckedTextView
    {
        return ZCAppCompatCheckedTextView(context,attrs)
    }

    private fun createSwitchCompat(context: Context, attrs: AttributeSet?): SwitchCompat {
        return ZCSwitchCompat(context,attrs)
    }

    /**
     * Matching is on the exact tag string: "LinearLayout" is replaced, but a fully qualified
     * "android.widget.LinearLayout" is not, and a switch is caught only under its full androidx
     * name.
     */
    override fun createView(context: Context, name: String, attrs: AttributeSet?): View? {
        var view:View? = null
        when(name) {
            "RelativeLayout" -> view = createRelativeLayout(context,attrs)
            "LinearLayout" -> view = createLinearLayout(context,attrs)
            "androidx.appcompat.widget.SwitchCompat" -> view = createSwitchCompat(context,attrs)
        }
        // Only names outside the three cases reach the base implementation, and its result is
        // returned unchanged.
        if (view==null) {
            view =  super.createView(context,name,attrs)
        }
        return view
    }

}
