/*
 * Shows a bottom sheet telling the user that the form's Zia usage limit has been reached, with
 * wording chosen by the user's role and the app's environment. onCreate applies the sheet theme
 * and caches the host activity and screen density. onCreateView then inflates the layout, makes
 * the contact and pricing texts tappable links, fills in the messages and wires the cancel action.
 * onCreateDialog captures the sheet frame and its behavior once the dialog is shown, and every
 * dismissal clears the form's Zia custom OCR error.
 */
package com.zoho.creator.ui.form

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment

/**
 * The form is passed in at construction and supplies the environment, super-admin flag, calls per
 * month and usage percent that the messages depend on.
 */
class ZiaUsageLimitBottomSheetFragment(val zcForm: ZCForm): ZCComponentBasedUIContainerBottomSheetDialogFragment() {

    lateinit var bottomSheetDialog: Dialog
    private lateinit var fragmentView: View
    private lateinit var mActivity: ZCBaseActivity
    var usageLimitTextView: ZCCustomTextView? = null
    var contactTextView: ZCCustomTextView? = null
    var pricingTextView: ZCCustomTextView? = null
    var developmentTextView: ZCCustomTextView? = null
    var developmentMsgLayout: LinearLayout? = null
    var cancelSheetTextView: ZCCustomTextView? = null

    var bottomSheet: FrameLayout? = null
    /**
     * Stays null until the dialog's show listener runs, so it cannot be used before the sheet is
     * on screen.
     */
    var behavior: BottomSheetBehavior<FrameLayout?>? = null
    var offset = 500

    private var scale : Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Assumes the host activity is a ZCBaseActivity, or the cast throws; onCreateView relies
        // on this field being set here first.
        mActivity = activity as ZCBaseActivity
        scale = mActivity.resources.displayMetrics.density
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.zia_usage_limit_bottom_sheet_layout, container, false)
        usageLimitTextView = fragmentView.findViewById<View>(R.id.usage_limit_text_view) as ZCCustomTextView
        contactTextView = fragmentView.findViewById<View>(R.id.contact_text_view) as ZCCustomTextView
        pricingTextView = fragmentView.findViewById<View>(R.id.pricing_text_view) as ZCCustomTextView
        developmentTextView = fragmentView.findViewById<View>(R.id.info_textview) as ZCCustomTextView
        developmentMsgLayout = fragmentView.findViewById<View>(R.id.development_message) as LinearLayout
        cancelSheetTextView = fragmentView.findViewById<View>(R.id.cancel_text_view) as ZCCustomTextView

        // LinkMovementMethod is what makes the anchor spans produced by Html.fromHtml respond to
        // taps.
        contactTextView!!.setMovementMethod(LinkMovementMethod.getInstance())
        contactTextView!!.setLinksClickable(true)
        contactTextView!!.setLinkTextColor(resources.getColor(R.color.zia_field_pricing_link_text_color))

        pricingTextView!!.setMovementMethod(LinkMovementMethod.getInstance())
        pricingTextView!!.setLinksClickable(true)
        pricingTextView!!.setLinkTextColor(resources.getColor(R.color.zia_field_pricing_link_text_color))

        // Throws if the form has no app attached, so a form without one cannot open this sheet.
        val isProduction = zcForm.getZCApp()!!.currentEnvironment == ZCEnvironment.PRODUCTION
        // Customer portal apps and non-super-admin users always get the shared-user text, whatever
        // the environment. For example, a super admin in development with usagePercent 80 gets
        // "80%" and callsPerMonth substituted into the development string.
        if (ZCBaseUtil.isCustomerPortalApp(context) || !zcForm.isSuperAdmin) {
            usageLimitTextView!!.setText(mActivity.resources.getString(R.string.zia_field_usage_limit_shareduser))
            contactTextView!!.setText(Html.fromHtml(mActivity.resources.getString(R.string.zia_field_contact_details_shareduser)))
        } else {
            if (isProduction) {
                usageLimitTextView!!.setText(mActivity.resources.getString(R.string.zia_field_usage_limit_admin_production, zcForm.callsPerMonth))
                contactTextView!!.setText(Html.fromHtml(mActivity.resources.getString(R.string.zia_field_contact_details_admin_production)))
            } else {
                usageLimitTextView!!.setText(mActivity.resources.getString(R.string.zia_field_usage_limit_admin_development, zcForm.usagePercent.toString() + "%", zcForm.callsPerMonth))
                contactTextView!!.setText(Html.fromHtml(mActivity.resources.getString(R.string.zia_field_contact_details_admin_development)))
            }
        }

        // Runs after setText, so it acts on the final text that the branch above produced.
        ZCFormUtil.stripUnderlines(contactTextView!!)
        ZCFormUtil.stripUnderlines(pricingTextView!!)

        // Tapping cancel only dismisses the sheet; the cleanup happens in onDismiss.
        cancelSheetTextView!!.setOnClickListener{
            dismiss()
        }
        return fragmentView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The design_bottom_sheet frame can only be found once the dialog is shown, so the lookup
        // is deferred to a show listener.
        bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        bottomSheetDialog.setOnShowListener { dialogInterface: DialogInterface ->
            val bottomSheetDialog: BottomSheetDialog = dialogInterface as BottomSheetDialog
            bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            behavior = BottomSheetBehavior.from(bottomSheet!!)
        }
        return bottomSheetDialog
    }

    /**
     * Runs on every dismissal, whether from the cancel text or from any other way of closing the
     * sheet, so the OCR error is always cleared.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        zcForm.clearZiaCustomOCRError()
    }
}
