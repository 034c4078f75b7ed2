/*
 * Shows the Compose MonthYearPicker in a bottom sheet, starting from the month and year in the
 * fragment arguments. On Done it formats day 1 of the chosen month as the full month name and year
 * in the default locale, for example "March 2024". It passes that text to the listener from
 * setOnResultListener and dismisses. onCreateDialog adds a show listener that makes the sheet
 * container transparent, sets its peek height, dismisses when the sheet is hidden and reports a
 * missing container to analytics. onStart then opens the sheet fully expanded, with no collapsed
 * state and no dragging.
 */
package com.zoho.creator.ui.form.datetime

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class MonthYearPickerBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment() {
    lateinit var bottomSheetDialog: Dialog
    var bottomSheet: FrameLayout? = null
    var behavior: BottomSheetBehavior<*>? = null
    /**
     * The peek height is offset times scale: 700 × 3 = 2100 px.
     */
    var scale = 3f
    var offset: Int = 700

    /**
     * The listener lives only in this field and not in the arguments. If it is unset, Done still
     * dismisses the sheet but the result is dropped.
     */
    private var onResult: ((String) -> Unit)? = null
    fun setOnResultListener(listener: (String) -> Unit) {
        this.onResult = listener
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DefaultCustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Bundle.getInt returns 0 for a missing key, so -1 appears only when there are no
        // arguments at all.
        val month = arguments?.getInt("month") ?: -1
        val year = arguments?.getInt("year") ?: -1
        // The hosting context must implement ZCAppBasedContainerHelper, or this cast throws.
        val zcApplication = (context as ZCAppBasedContainerHelper).requireZCApplication()
        val composeView = ComposeView(requireContext()).apply {
            setContent {
                ZCThemeUtil.ZCComposeTheme(zcApplication) {
                    // In onDone, the day is set to 1 before the month. Otherwise, on the 31st,
                    // picking February would roll over into March.
                    MonthYearPicker(
                        month = month,
                        year = year,
                        onDone = { selectecMonth, selectedYear ->
                            val cal = Calendar.getInstance().apply {
                                set(Calendar.DAY_OF_MONTH,1)
                                set(Calendar.MONTH, selectecMonth)
                                set(Calendar.YEAR, selectedYear)
                            }
                            val date = cal.time
                            val sdf = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                            onResult?.invoke(sdf.format(date))
                            dismiss()
                        },
                        onCancel = {
                            dismiss()
                        }
                    )
                }
            }
        }
        return composeView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The field keeps the dialog, and the show listener below works on it.
        bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        bottomSheetDialog.setOnShowListener { dialog ->
            try {
                // This local shadows the field and narrows the dialog to BottomSheetDialog, so its
                // container can be looked up.
                val bottomSheetDialog = dialog as BottomSheetDialog
                bottomSheet =
                    bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
                bottomSheet?.setBackgroundColor(
                    Color.TRANSPARENT
                )
                // Without the container there is nothing to style or attach behavior to, so only
                // an error event is sent.
                if (bottomSheet == null) {
                    val properties: HashMap<String, String> = HashMap(2)
                    properties["Error Message"] =
                        "DateTimeBottomSheetFragment design_bottom_sheet is null"
                    properties["Module"] = "Form"
                    ZOHOCreator.addJAnalyticsEvent(
                        ZCAnalyticsEvents.Common.ErrorReporting,
                        properties
                    )
                } else {
                    // The !! holds here because the else branch runs only when bottomSheet is
                    // non-null.
                    behavior = BottomSheetBehavior.from(bottomSheet!!)
                    behavior?.setPeekHeight((offset*scale).toInt())
                    behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                // The callback removes itself before dismissing, so it does not
                                // react to state changes during the dismissal.
                                behavior!!.removeBottomSheetCallback(this)
                                this@MonthYearPickerBottomSheetFragment.dismiss()
                            }
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {

                        }
                    })
                }
            } catch (ex: Exception) {
                // A failure anywhere in the setup, such as the cast above, is logged as a
                // non-fatal exception instead of crashing the show.
                ZOHOCreator.addJAnalyticsNonFatelException(
                    "DateTimeBottomSheetFragment.onCreateDialog OnShowlistener onShow",
                    ex
                )
            }
        }
        return bottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        // The as? skips this setup if the dialog is not a BottomSheetDialog.
        val bottomSheetDialog = dialog as? BottomSheetDialog
        if (bottomSheetDialog != null) {
            val behavior = bottomSheetDialog.behavior
            if (behavior != null) {
                // This runs on every start. It forces the expanded state, makes hiding skip the
                // collapsed state and stops the user dragging the sheet.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                behavior.isDraggable = false
            }
        }
    }
}
