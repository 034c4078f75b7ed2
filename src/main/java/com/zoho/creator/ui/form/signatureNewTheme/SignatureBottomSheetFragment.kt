/*
 * Shows a bottom sheet where the user draws a signature with drag gestures, turns the drawn path
 * into a bitmap, saves it as a PNG in the cache directory and passes the file path to a registered
 * callback when Done is pressed. onCreateView reads the field name and tooltip text from the
 * arguments and hosts SignatureScreen inside the app theme. SignatureComposable builds up a Path
 * from drags and, after each change, redraws it into a new bitmap that it hands up to
 * SignatureScreen's state, which onDone then saves. onCreateDialog sets up the sheet and schedules
 * a tooltip once the dialog is shown, and onStart expands it and locks dragging. The tooltip popup
 * lives in a companion field, so all instances share it.
 */
package com.zoho.creator.ui.form.signatureNewTheme

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.gestures.detectDragGestures
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.datetime.BottomSheetBaseUI
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SignatureBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment() {

    /**
     * Assigned in onCreateDialog; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetDialog: Dialog
    /**
     * Both stay null until the show listener runs, and stay null if the design_bottom_sheet view
     * is not found.
     */
    var bottomSheet: FrameLayout? = null
    var behavior: BottomSheetBehavior<*>? = null
    private var onResult: ((String) -> Unit)? = null
    /**
     * Peek height is offset * scale = 700 * 3 = 2100 px; scale also multiplies the tooltip's
     * elevation (3 * 3 = 9) and padding.
     */
    var scale = 3f
    var offset = 700
    /**
     * Filled from the arguments in onCreateView and read later, when the dialog is shown.
     */
    var tooltipMsg = ""

    companion object {
        /**
         * One reference shared across every instance: each tooltip shown overwrites it, and the
         * delayed 3 s runnable dismisses and clears whatever popup it holds at that moment.
         */
        var toolTipPopUpWindow: PopupWindow? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created so the theme applies to it.
        setStyle(STYLE_NORMAL, R.style.DefaultCustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Fails with an exception if the context is null or does not implement
        // ZCAppBasedContainerHelper.
        val zcAppBasedContainerHelper = context as ZCAppBasedContainerHelper
        val zcApplication = zcAppBasedContainerHelper.requireZCApplication()
        // Missing arguments fall back to empty strings; fieldName becomes the sheet title.
        val fieldName = arguments?.getString("fieldName") ?: ""
        tooltipMsg = arguments?.getString("tooltipMsg") ?: ""

        return ComposeView(requireContext()).apply {
            setContent {
                ZCThemeUtil.ZCComposeTheme(zcApplication) {
                    SignatureScreen(fieldName)
                }
            }
        }
    }

    @Composable
    fun SignatureScreen(fieldName: String) {
        val context = LocalContext.current
        // Holds the latest rendering from SignatureComposable; null before any stroke and after
        // Clear.
        var signatureBitmap by remember { mutableStateOf<Bitmap?>(null) }


        // The delegated state is read when the lambda runs, not when it is remembered, so the
        // remembered lambda still saves the latest bitmap.
        val onDone: () -> Unit = remember(context) {
            {
                val filePath = signatureBitmap?.let { saveBitmapToFileAndGetFilePath(context, it) }
                // With no bitmap, or a failed save, the callback is skipped but the sheet is still
                // dismissed.
                if (!filePath.isNullOrEmpty()) {
                    onResult?.invoke(filePath)
                }
                dismiss()
            }
        }

        val onDismiss: () -> Unit = remember {
            { dismiss() }
        }

        BottomSheetBaseUI(
            title = fieldName,
            onDone = onDone,
            onCancel = onDismiss,
            content = {
                SignatureComposable(
                    onSignatureDrawn = { bitmap ->
                        signatureBitmap = bitmap
                    }
                )
            }
        )
    }

    private fun saveBitmapToFileAndGetFilePath(context: Context, bitmap: Bitmap): String? {
        return try {
            // The name comes from the current milliseconds, so two saves in the same millisecond
            // would write the same file.
            val file = File(context.cacheDir, "${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 95, fos)
                fos.flush()
                fos.close()
            }
            file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    @Composable
    fun SignatureComposable(
        modifier: Modifier = Modifier,
        onSignatureDrawn: (Bitmap?) -> Unit
    ) {
        val zcTheme = ZCComposeTheme.requireZCTheme()

        val density = LocalDensity.current.density
        // Example: at density 3 the stroke is 6 px; the same width is used on screen and in the
        // bitmap, so the two match.
        val strokeWidthPx = 2f * density

        // Every gesture event replaces the value with a new Path, so the state changes, Canvas
        // redraws and the LaunchedEffect key changes; editing the same instance would not change
        // the state reference.
        val path = remember { mutableStateOf(Path()) }
        // Controls the hint text and the Clear button, and gates bitmap creation.
        var isSignatureDrawn by remember { mutableStateOf(false) }

        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(
                    zcTheme.neutralColor.surface.subtleLite.toComposeColor()
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(Modifier.height(45.dp))

            BoxWithConstraints(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
            ) {
                val widthPx = constraints.maxWidth.toFloat()
                // The pad is three times wider than tall, e.g. 990 px wide after the 15 dp padding
                // gives 330 px high.
                val heightPx = widthPx / 3f

                // Shadows the outer Float density with the Density object needed for toDp.
                val density = androidx.compose.ui.platform.LocalDensity.current
                Box(
                    modifier = Modifier
                        .width(with(density) { widthPx.toDp() })
                        .height(with(density) { heightPx.toDp() })
                        .clip(RoundedCornerShape(9.dp))
                        .border(
                            1.dp, zcTheme.neutralColor.border.subtle.toComposeColor(),
                            RoundedCornerShape(9.dp)
                        )
                        .background(Color.White)
                        .pointerInput(Unit) {
                            // onDragStart copies the old path and starts a new subpath at the
                            // touch point, so earlier strokes remain; onDrag appends a line to the
                            // pointer's current position.
                            detectDragGestures(
                                onDragStart = { offset ->
                                    path.value = Path().apply {
                                        // Copies the existing strokes into the new instance before
                                        // extending it.
                                        addPath(path.value, Offset.Zero)
                                        moveTo(offset.x, offset.y)
                                    }
                                    isSignatureDrawn = true
                                },
                                onDrag = { change, _ ->
                                    path.value = Path().apply {
                                        addPath(path.value, Offset.Zero)
                                        // Positions are in the Box's local pixels, which is also
                                        // the bitmap's coordinate space because the bitmap has the
                                        // Box's size.
                                        lineTo(change.position.x, change.position.y)
                                    }
                                }
                            )
                        },
                    contentAlignment = Alignment.TopStart
                ) {

                    // Fills the Box and redraws whenever path.value is replaced.
                    Canvas(
                        modifier = Modifier.matchParentSize(),
                        onDraw = {
                            drawPath(
                                path = path.value,
                                color = Color(0xFF070809.toInt()),
                                style = Stroke(width = strokeWidthPx)
                            )
                        }
                    )

                    // The hint shows until the first drag starts, and shows again after Clear.
                    if (!isSignatureDrawn) {
                        Text(
                            text = stringResource(id = R.string.form_label_drawsignhere),
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(16.dp),
                            color = zcTheme.neutralColor.text.default.toComposeColor(),
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }

                // Keyed on the Path instance, so each new instance cancels the previous run and
                // re-renders the whole signature.
                LaunchedEffect(path.value) {
                    if (isSignatureDrawn) {
                        // Runs only after a drag has started, so the pad has been laid out and
                        // both sizes are above zero.
                        val bitmap = Bitmap.createBitmap(
                            widthPx.toInt(),
                            heightPx.toInt(),
                            Bitmap.Config.ARGB_8888
                        )
                        // Wraps the Android canvas in a Compose Canvas so the same Compose Path
                        // can be drawn; the new bitmap starts transparent, so the saved PNG has no
                        // white background.
                        val canvas = Canvas(android.graphics.Canvas(bitmap))
                        val paint = Paint().apply {
                            color = Color(0xFF070809.toInt())
                            style = PaintingStyle.Stroke
                            strokeWidth = strokeWidthPx
                            isAntiAlias = true
                        }
                        canvas.drawPath(path.value, paint)
                        // Hands a fresh bitmap up on every path change, replacing the parent's
                        // previous one.
                        onSignatureDrawn(bitmap)
                    }
                }
            }

            Spacer(Modifier.height(25.dp))
            // Used as the text color of the Clear button.
            val warningDefaultColor = zcTheme.warningColor.surface.default

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(38.dp),
                contentAlignment = Alignment.Center
            ) {
                if (isSignatureDrawn) {
                    val clearColor = warningDefaultColor.toComposeColor()
                    Text(
                        text = stringResource(id = R.string.ui_label_clear),
                        modifier = Modifier
                            .padding(horizontal = 80.dp, vertical = 0.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .border(1.dp, Color.LightGray.copy(alpha = 0.6f), RoundedCornerShape(12.dp))
                            .padding(horizontal = 16.dp, vertical = 6.dp)
                            .clickable {
                                // Empties the shared Path in place, and the null bitmap makes a
                                // later Done save nothing.
                                path.value.reset()
                                isSignatureDrawn = false
                                onSignatureDrawn(null)
                            },
                        color = clearColor,
                        fontSize = 14.sp
                    )
                }
            }
            Spacer(Modifier.height(45.dp))
        }
    }

    /**
     * Must be called before Done for the saved path to reach anyone; the callback is kept only in
     * this field.
     */
    fun setOnResult(callback: (String) -> Unit) {
        onResult = callback
    }


    /**
     * The show listener below sets up the sheet on each show of the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        bottomSheetDialog = dialog

        bottomSheetDialog.setOnShowListener { shownDialog ->
            try {
                // If the dialog is not a BottomSheetDialog, the cast throws and the catch below
                // reports it.
                bottomSheet = (shownDialog as BottomSheetDialog)
                    .findViewById(R.id.design_bottom_sheet)
                // Clears the sheet container's own color so the composed content's background
                // shows.
                bottomSheet?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                val sheet = bottomSheet
                if (sheet != null) {
                    behavior = BottomSheetBehavior.from(sheet)
                    behavior!!.peekHeight = (offset * scale).toInt()

                    behavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(view: View, newState: Int) {
                            // When the sheet is hidden, the callback removes itself and then
                            // dismisses the fragment.
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                behavior!!.removeBottomSheetCallback(this)
                                this@SignatureBottomSheetFragment.dismiss()
                            }
                        }

                        override fun onSlide(view: View, slideOffset: Float) {}
                    })
                    // Anchors the tooltip to the sheet view itself.
                    showToolTip(this.bottomSheet, tooltipMsg)
                } else {
                    // A missing sheet is only reported as an analytics event; no behavior is set
                    // up and no tooltip is shown.
                    val errorProperties: HashMap<String, String> = HashMap(2)
                    errorProperties["Error Message"] = "Signature bottom_sheet is null"
                    errorProperties["Module"] = "Form"
                    ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Common.ErrorReporting, errorProperties)
                }
            } catch (e: Exception) {
                // Any exception during setup is reported and swallowed, leaving the dialog shown
                // without this setup.
                ZOHOCreator.addJAnalyticsNonFatelException("SignatureBottomSheetFragment.onCreateDialog OnShowlistener onShow", e)
            }
        }
        return bottomSheetDialog
    }

    private fun showToolTip(anchorView: View?, toolTipMsg: String) {
        // After 200 ms, shows the tooltip only if the fragment is still added, has a context and
        // the anchor is attached.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isAdded && context != null && anchorView?.isAttachedToWindow == true) {
                showToolTipInternal(anchorView, toolTipMsg)
            }
        }, 200)
        // A separate 3000 ms timer dismisses whatever popup the companion holds, even if the show
        // above was skipped.
        Handler(Looper.getMainLooper()).postDelayed({
            toolTipPopUpWindow?.dismiss()
            toolTipPopUpWindow = null
        }, 3000)
    }

    private fun showToolTipInternal(textview: View?, toolTipMsg: String) {
        println(" showToolTip signature fragment ")
        // Each call creates a new popup and replaces the shared reference.
        toolTipPopUpWindow = PopupWindow(context)

        val location = IntArray(2)
        // Screen coordinates of the anchor's top-left corner.
        textview!!.getLocationOnScreen(location)

        // Requires the context to be an Activity, otherwise the cast throws.
        val inflater = (context as Activity).layoutInflater
        val tooltipView = inflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null)
        val tooltipText: ZCCustomTextView = tooltipView.findViewById(R.id.toolTip_Text_message)
        tooltipText.text = toolTipMsg
        tooltipText.setTextColor(android.graphics.Color.WHITE)
        toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        tooltipText.setBackgroundDrawable(resources.getDrawable(R.drawable.tooltip_popup_newtheme))

        val arrowUp: CustomTooltipArrowView = tooltipView.findViewById(R.id.TooltipArrow_Up)
        val arrowDown: CustomTooltipArrowView = tooltipView.findViewById(R.id.TooltipArrow_Down)
        val zcNewThemeConfig = context?.getZCNewThemeConfig()!!
        // Only the downward arrow is shown, so the popup sits above the anchor and points down at
        // it.
        arrowDown.fillColorArrow = zcNewThemeConfig.neutralColor.card.default

        arrowDown.strokeWidth = 0.0
        arrowDown.setDisableArrowShadowLayer(true)
        toolTipPopUpWindow!!.contentView = tooltipView
        toolTipPopUpWindow!!.isOutsideTouchable = true
        tooltipText.elevation = 3 * scale
        // Measuring with UNSPECIFIED gives the content's natural size, which the centering math
        // below needs before the popup is shown.
        tooltipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = tooltipView.measuredWidth
        val popupHeight = tooltipView.measuredHeight
        // Center the popup horizontally above the anchor
        val x = location[0] + (textview.width / 2) - (popupWidth / 2)
        // Example: anchor at x 0, width 1080, popup width 400 gives x = 0 + 540 - 200 = 340; y
        // puts the popup's bottom on the anchor's top edge.
        val y = location[1] - popupHeight
        arrowUp.visibility = View.GONE
        arrowDown.visibility = View.VISIBLE
        toolTipPopUpWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
        toolTipPopUpWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With scale 3 this gives 30 px left and right and 15 px top and bottom.
        tooltipText.setPadding((10 * scale).toInt(), (5 * scale).toInt(), (10 * scale).toInt(), (5 * scale).toInt())
        // NO_GRAVITY makes x and y absolute screen offsets.
        toolTipPopUpWindow!!.showAtLocation(textview, Gravity.NO_GRAVITY, x, y)
    }

    /**
     * Runs on each start: opens the sheet fully, skips the collapsed state when hiding, and stops
     * the user from dragging it.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog
        dialog?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
            isDraggable = false
        }
    }

}
