/*
 * Shows an on-premise demo-account bottom sheet whose first point has a tappable blue link.
 * Tapping it asks a SplashScreenForOnPremise host to open the demo account and then dismisses the
 * sheet, and the close text dismisses the sheet too.
 */
package com.zoho.creator.a

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.ui.base.ZCCustomTextView

class OnPremiseDemoAccountInfoBottomSheetFragment: BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sheet theme must be applied here, before the dialog is created.
        setStyle(STYLE_NORMAL,R.style.ErrorReportingBottomSheetDialogTheme)
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Inflated with no parent and handed to the dialog at the end of this method.
        val contentView=LayoutInflater.from(context).inflate(R.layout.demo_account_info_bottom_sheet_layout,null,false)
        val closeButtonText=contentView.findViewById<ZCCustomTextView>(R.id.on_premise_demo_account_info_layout_close_textView)

        //Point 1
        val point1TextView=contentView.findViewById<ZCCustomTextView>(R.id.on_premise_demo_account_info_layout_point_1_textView)
        val point1ClickableSpan=object : ClickableSpan(){
            override fun onClick(widget: View) {
                val accountsActivity=activity
                // Any other host only gets the dismiss.
                if(accountsActivity is SplashScreenForOnPremise){
                    accountsActivity.openDemoAccount()
                }
                dismiss()
            }
        }
        val point1TextViewTextString=getString(R.string.splash_onpremise_demo_info_point_1)
        val point1SpannableBuilder=SpannableStringBuilder(point1TextViewTextString)
        // Both spans cover characters 3 to 12 of the string resource, so the text must be at least
        // 13 characters long or setSpan throws; the inclusive flags stretch the spans over text
        // inserted at either edge.
        point1SpannableBuilder.setSpan(point1ClickableSpan,3,13,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        point1SpannableBuilder.setSpan(ForegroundColorSpan(Color.BLUE),3,13,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        point1TextView.text=point1SpannableBuilder
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        point1TextView.movementMethod=LinkMovementMethod.getInstance()

        closeButtonText.setOnClickListener {
            dismiss()
        }

        dialog.setContentView(contentView)
    }
}
