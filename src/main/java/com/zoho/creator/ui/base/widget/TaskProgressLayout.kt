/*
 * A vertically centred LinearLayout that inflates a message text and a ViewSwitcher holding an
 * indeterminate child and a circular progress indicator. The indicator is tinted with the theme
 * text colour when the view is built. Each show method sets the message and picks which switcher
 * child is visible.
 */
package com.zoho.creator.ui.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtilKt

class TaskProgressLayout @JvmOverloads constructor(context: Context,attrs:AttributeSet?=null):LinearLayout(context,attrs) {

    private val progressSwitcher:ViewSwitcher
    private val messageTextView:TextView
    private val progressIndicator:CircularProgressIndicator

    init {
        gravity = Gravity.CENTER
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.task_progress_ui_layout,this)
        progressSwitcher = findViewById(R.id.progress_switcher)
        messageTextView = findViewById(R.id.message_textview)
        progressIndicator = findViewById(R.id.progress_indicator)
        progressIndicator.setIndicatorColor(ZCBaseUtilKt.getThemeTextColor(context))
    }

    fun showIndeterminateLoader(message:String){
        // Child 0 is shown for open-ended waits, and child 1 is shown by showFiniteLoader.
        progressSwitcher.displayedChild = 0
        messageTextView.text = message
    }

    fun showFiniteLoader(message: String,total:Int,progress:Int){
        messageTextView.text = message
        progressSwitcher.displayedChild = 1
        // max is set before progress so the value is not clamped against an old maximum; for
        // example, total 10 with progress 7 fills 70% of the ring.
        progressIndicator.max = total
        progressIndicator.progress = progress
    }
}
