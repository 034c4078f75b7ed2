/*
 * Helpers for laying out a form field: aligning its display-name label, raising the row's minimum
 * height to fit that label, reading the window size, and showing a popup anchored to a view.
 * showPopupWindow adds a dim overlay to the activity's content root that lasts as long as the
 * popup, and it uses measured heights to open the popup below or above the anchor. The helpers
 * keep no state between calls.
 */
package com.zoho.creator.ui.form.field.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout

import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew

object FieldUtil {
    const val formCardRightLeftMargin = 18

    fun setGravityForDisplayName(fieldDisplayName: ZCCustomTextView, formLayoutType : Int) {
        // Layout type 2 aligns the display name to the start, every other type to the end.
        if (formLayoutType == 2) {
            fieldDisplayName.gravity = Gravity.START
            fieldDisplayName.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }else{
            fieldDisplayName.gravity = Gravity.END
            fieldDisplayName.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
    }

    /**
     * Measures the label at up to 40% of the screen width minus the card margin, and sets that
     * height as the field layout's minimum only when it is more than 48dp. At density 2.0 and
     * 1080px width the margin is 36px, the limit 417px and the floor 96px: a 120px label sets the
     * minimum to 120, while an 80px one leaves the layout unchanged.
     */
    fun measureAndSetFieldValueLayoutMinHeight(zcFieldLayout: ZCFieldLayoutNew){
        var min_height_of_layout: Int
        val viewDensity = zcFieldLayout.context.resources.displayMetrics.density
        val marginVal = ((formCardRightLeftMargin * viewDensity) + 0.5f).toInt()
        val screenWidth = (zcFieldLayout.context.resources.displayMetrics.widthPixels - marginVal)
        val screenWidthInPercent = (screenWidth * 0.40).toInt()
        val fieldDisplayName = zcFieldLayout.findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        fieldDisplayName.measure(View.MeasureSpec.makeMeasureSpec(screenWidthInPercent, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val heightofDisplayName = fieldDisplayName.measuredHeight
        val fieldLayout = zcFieldLayout.findViewById<View>(R.id.fieldLayout)
        min_height_of_layout = ((48 * viewDensity) + 0.5f).toInt()
        if(heightofDisplayName > min_height_of_layout){
            min_height_of_layout = heightofDisplayName
            // ConstraintLayout has its own minHeight property, so it is set through that; other
            // view types fall back to View.minimumHeight.
            if (fieldLayout is ConstraintLayout) {
                fieldLayout.minHeight = min_height_of_layout
            } else {
                fieldLayout.minimumHeight = min_height_of_layout
            }
        }
    }

    /**
     * Returns the window size in pixels: the current window bounds on API 30 and later, otherwise
     * the default display size, which stays 0,0 if that display is null.
     */
    fun getDisplayMetrics(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val point = Point()

        if (Build.VERSION.SDK_INT >= 30) {
            val windowMetrics = windowManager.currentWindowMetrics
            val bounds = windowMetrics.bounds //for getting screen width.
            point.set(bounds.width(), bounds.height())
            return point
        } else {
            val defaultDisplay = windowManager.defaultDisplay
            defaultDisplay?.getSize(point)
            return point
        }
    }

    /**
     * Wraps popUpView in the inflated container, shows it 260dp wide at anchorView and dims the
     * screen behind it; the popup is already showing when returned. context must be an Activity
     * because it is cast to reach the content root, and its theme config must be non-null.
     */
    fun showPopupWindow(context: Context, anchorView: View, popUpView: View): PopupWindow {
        val inflater = LayoutInflater.from(context)
        val popupView = inflater.inflate(R.layout.media_field_popup, null)
        val normalBGDrawable = FormUtilBase.getGradientDrawable(
            context.getZCNewThemeConfig()!!.neutralColor.card.light,
            0,
            FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12),
            0,
            context.getZCNewThemeConfig()!!.neutralColor.border.subtle
        )

        val llContainer = popupView.findViewById<LinearLayout>(R.id.popupContainer)
        llContainer.addView(popUpView)
        llContainer.background = normalBGDrawable
        llContainer.elevation = 8f

        val focusable = true

        val popupWindow = PopupWindow(
            popupView,
            FormUtilBase.dpToPxInt(260),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            focusable
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val activity = context as Activity
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)

        // The overlay fills the content root and starts fully transparent, so the animation below
        // fades it in over 200ms.
        val dimView = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.parseColor("#80000000"))
            alpha = 0f
        }

        dimView.animate().alpha(1f).setDuration(200).start()

        rootView.addView(dimView)

        // Dismissal fades the overlay out over 150ms and only then removes it, so any way of
        // closing the popup cleans up the dim view.
        popupWindow.setOnDismissListener {
            dimView.animate()
                .alpha(0f)
                .setDuration(150)
                .withEndAction {
                    rootView.removeView(dimView)
                }
                .start()
        }

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val anchorX = location[0]
        val anchorY = location[1]
        val screenHeight = activity.resources.displayMetrics.heightPixels

        popupView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val popupHeight = popupView.measuredHeight
        val spaceBelow =
            screenHeight - (anchorY + anchorView.height + popupHeight)
        // The popup opens above when it would run past the bottom of the screen. With a 2000px
        // screen, an anchor top of 1700px, an anchor height of 100px and a 400px popup, spaceBelow
        // is -200, so it shows above with yOffset -500. That offset moves the popup from below the
        // anchor's bottom edge so that it ends at the anchor's top.
        val showAbove = spaceBelow < 0

        val yOffset: Int
        yOffset = if (showAbove) {
            popupWindow.animationStyle = R.style.PopupAnimationShowUp
            -(popupHeight + anchorView.height)
        } else {
            popupWindow.animationStyle = R.style.PopupAnimationDropDown
            0
        }

        popupWindow.showAsDropDown(anchorView, 0, yOffset)


        return popupWindow
    }
}
