/*
 * Shows an audio recorder in a bottom sheet that the back key and dragging cannot close, and
 * reports the recorded duration to the caller. The argument bundle supplies the duration limit,
 * title, target file path and tooltip text. onCreateDialog builds the dialog first, and
 * onCreateView later passes that dialog into the Compose content. When the sheet is shown, the
 * show listener sizes it, watches for it becoming hidden and schedules a short-lived tooltip
 * anchored on it. The Compose content tracks the recorder state and elapsed time, and calls the
 * setOnResult callback before dismissing whenever it has a result.
 */
package com.zoho.creator.ui.form.audiorecordnewtheme

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.datetime.BottomSheetBaseUI

class AudioRecordBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment() {

    /**
     * Assigned in onCreateDialog, which the dialog fragment runs before onCreateView reads this
     * value, so the lateinit is set by the time the Compose content is built.
     */
    lateinit var bottomSheetDialog: Dialog
    var bottomSheet: FrameLayout?=null
    var behavior: BottomSheetBehavior<*>? = null
    /**
     * Receives the recorded duration from the done and stopped paths. It stays null unless
     * setOnResult is called, and then no result is delivered.
     */
    private var onResult: ((Long)->Unit)? = null
    /**
     * Used to turn fixed sizes into pixels: it multiplies the peek height, tooltip padding and
     * tooltip elevation.
     */
    var scale:Float = 3.0F
    var offset:Int = 700
    var tooltipMsg:String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DefaultCustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A missing bundle gives -1. A bundle without the key gives 0, because Bundle.getInt
        // defaults to 0.
        val maxDuration = arguments?.getInt("maxDuration") ?:-1
        val fieldName = arguments?.getString("fieldName") ?:"Audio"
        val targetFilePath = arguments?.getString("targetFilePath") ?: ""
         tooltipMsg = arguments?.getString("tooltipMsg") ?: ""

        // Throws ClassCastException if the host context does not implement
        // ZCAppBasedContainerHelper.
        val zcApp = (context as ZCAppBasedContainerHelper).requireZCApplication()

        return ComposeView(requireContext()).apply {

            setContent {
                ZCThemeUtil.ZCComposeTheme(zcApp) {
                    AudioRecordBottomSheetFragmentContent(maxDuration, targetFilePath,fieldName,bottomSheetDialog )
                }

            }
        }
    }

    /**
     * Call this before the sheet can finish. A later call replaces the earlier callback.
     */
    fun setOnResult(callback: (Long)->Unit){
        this.onResult = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        // Consume the back key so it does not close the sheet
        bottomSheetDialog.setOnKeyListener { dialog, keyCode, event ->
            (keyCode == KeyEvent.KEYCODE_BACK)
        }
        // The sheet view exists only after the dialog is shown, so sizing, the hide callback and
        // the tooltip are set up here rather than in onCreateDialog.
        bottomSheetDialog.setOnShowListener { dialog ->
            try {
                bottomSheet = (dialog as BottomSheetDialog).findViewById(com.zoho.creator.ui.form.R.id.design_bottom_sheet)
                bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
                if(bottomSheet!=null){
                    bottomSheet?.let {
                        behavior = BottomSheetBehavior.from(it)
                        // With the defaults, 700 × 3.0 gives a peek height of 2100 px.
                        behavior?.peekHeight = (offset * scale).toInt()
                        behavior?.addBottomSheetCallback(object :
                            BottomSheetBehavior.BottomSheetCallback() {
                            override fun onStateChanged(view: View, newState: Int) {
                                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                    // Removes itself before dismissing, so the callback does not
                                    // keep a reference to this fragment after the sheet closes.
                                    behavior!!.removeBottomSheetCallback(this)
                                    dismiss()
                                }
                            }
                            override fun onSlide(view: View, slideOffset: Float) {}
                        })

                        // The sheet view itself is the tooltip's anchor.
                        showToolTip(it, tooltipMsg)

                    }
                }else{
                    // If the sheet view is missing, the behaviour, hide callback and tooltip are
                    // all skipped and only an analytics event is sent.
                    val errorInfoMap  = HashMap<String, String>(2)
                    errorInfoMap["Error Message"] = "DateTimeBottomSheetFragment design_bottom_sheet is null"
                    errorInfoMap["Module"] = "Form"
                    ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Common.ErrorReporting, errorInfoMap)
                }
            }catch (e:Exception){
                // Any exception during setup is sent to analytics and swallowed, so the dialog
                // stays open even if it is only partly configured.
                ZOHOCreator.addJAnalyticsNonFatelException("AudioRecordBottomSheetFragment.onCreateDialog OnShowlistener onShow", e)
            }
        }
        return bottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // Opens fully expanded with no collapsed stop. Since dragging is disabled, the user
            // cannot swipe the sheet away.
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
            isDraggable = false
        }
    }

    @Composable
    fun AudioRecordBottomSheetFragmentContent(maxDuration: Int, targetFilePath: String, fieldName: String, bottomSheetDialog: Dialog) {
        // Elapsed recording time in milliseconds. It is kept across recompositions and written
        // only by the onStopped path.
        val durationState = remember { mutableLongStateOf(0L) }
        val context = LocalContext.current
        // A single controller per composition, bound to the target path and shared with
        // AudioRecorder so the done and cancel buttons act on the same recorder.
        val recorder = remember {
            MediaRecorderController(context, targetFilePath)
        }

        // Current state of the recorder
        val recordState = remember { mutableStateOf(RecordingState.Idle) }

        // The done and cancel handlers call pauseRecording with opposite save flags, and both end
        // by dismissing the sheet.
        BottomSheetBaseUI(
            title = fieldName,
            onDone = {
                if (recordState.value == RecordingState.Recording) {
                    recorder.pauseRecording(save = false)
                }

                if (recordState.value != RecordingState.Idle) {
                    // This reports durationState as it is at that moment, which stays 0 unless
                    // onStopped has already run.
                    onResult?.invoke(durationState.longValue)
                    dismiss()
                } else {
                    // Recording never started: dismiss without a result
                    dismiss()
                }
            },
            onCancel = {
                recorder.pauseRecording(save = true)
                dismiss()
            },
            content = {
                AudioRecorder(
                    durationLimitInMillis = (maxDuration * 1000L),
                    targetFilePath = targetFilePath,
                    recorder = recorder,
                    onStateChange = { state -> recordState.value = state },
                    onStopped = { duration ->
                        durationState.longValue = duration
                        onResult?.invoke(durationState.longValue)
                        dismiss()
                    },
                    bottomSheetDialog = bottomSheetDialog
                )
            }
        )
    }

    companion object {
        /**
         * Shared by every instance, so showing a tooltip overwrites the reference held by any
         * other instance.
         */
        var toolTipPopUpWindow: PopupWindow? = null
    }

    private fun showToolTip(it: View, toolTipMsg: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            // Checks again after the 200 ms delay, because the fragment or the anchor may be gone
            // by then.
            if (isAdded && context != null && it.isAttachedToWindow) {
                showToolTipInternal(it,toolTipMsg)
            }
        },200)
        // Closes the tooltip 3000 ms after the show request, which is about 2800 ms after it
        // appears. The tooltip is shown only while the fragment is still attached.
        Handler(Looper.getMainLooper()).postDelayed({
            toolTipPopUpWindow?.dismiss()
            toolTipPopUpWindow = null
        },3000)
    }
    private fun showToolTipInternal(textview:View,toolTipMsg: String){

        // Each call builds a new window, and only the most recent one remains reachable for the
        // timed dismissal.
        toolTipPopUpWindow = PopupWindow(getContext())
        val location = IntArray(2)
        textview.getLocationOnScreen(location)

        // Throws ClassCastException if the fragment's context is not an Activity.
        val inflater: LayoutInflater = (context as Activity).layoutInflater
        val popupView: View = inflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null)
        val tv: ZCCustomTextView =
            popupView.findViewById<View>(R.id.toolTip_Text_message) as ZCCustomTextView
        tv.setText(toolTipMsg)
        tv.setTextColor(Color.WHITE)

        toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tv.setBackgroundDrawable(resources.getDrawable(R.drawable.tooltip_popup_newtheme))

        val tooltipArrow_UpView: CustomTooltipArrowView =
            popupView.findViewById<View>(R.id.TooltipArrow_Up) as CustomTooltipArrowView
        val tooltipArrow_DownView: CustomTooltipArrowView =
            popupView.findViewById<View>(R.id.TooltipArrow_Down) as CustomTooltipArrowView
        // The non-null assertion throws if the fragment is detached or no theme config is
        // available.
        val zcNewThemeConfig: ZCNewTheme = context?.getZCNewThemeConfig()!!
        tooltipArrow_DownView.setFillColorArrow(zcNewThemeConfig.neutralColor.card.default)
        tooltipArrow_DownView.setStrokeWidth(0.0)
        tooltipArrow_DownView.setDisableArrowShadowLayer(true)

        toolTipPopUpWindow!!.setContentView(popupView)
        toolTipPopUpWindow!!.setOutsideTouchable(true)

        // Gives 3 × 3.0 = 9 px elevation so the bubble casts a shadow.
        tv.elevation = (3*scale)

        popupView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // Measured with no constraints, so this is the popup's natural size, used to place it
        // before it is shown.
        val width = popupView.measuredWidth
        val height = popupView.measuredHeight

        // Center the tooltip horizontally above the anchor view
        var popupX = location[0] + textview.width / 2 - width / 2
        // Places the popup's bottom edge at the anchor's top. For example, an anchor at (100, 900)
        // that is 400 wide, with a 200×80 popup, gives x = 100 + 200 − 100 = 200 and y = 820. Only
        // the downward arrow is shown, pointing at the anchor.
        val popupY = location[1] - height
        tooltipArrow_UpView.visibility = View.GONE
        tooltipArrow_DownView.visibility = View.VISIBLE

        toolTipPopUpWindow!!.setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
        toolTipPopUpWindow!!.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        // With the default scale this gives 30 px of horizontal and 15 px of vertical padding.
        tv.setPadding(((10*scale).toInt()), ((5*scale).toInt()),
            ((10*scale).toInt()), ((5*scale).toInt()))
        // Uses NO_GRAVITY so that popupX and popupY are taken as absolute screen coordinates.
        toolTipPopUpWindow!!.showAtLocation(textview, Gravity.NO_GRAVITY, popupX, popupY)
    }
}
