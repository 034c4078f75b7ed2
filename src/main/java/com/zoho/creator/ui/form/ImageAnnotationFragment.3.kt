package com.zoho.creator.ui.form

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewHelper

// Fragment for drawing shape, line, arrow and text annotations on an image.
class ImageAnnotationFragment : ZCComponentBaseFragment<FormCustomProperties>() {

    companion object {
        // Screen density factor used to turn dp values into pixels.
        private var scale = 0f
    }

    private var propertyBarDefaultPropertyColor = Color.parseColor("#FFFFFF")

    private var rel: RelativeLayout? = null
    private lateinit var fragmentView: View
    private var parentlay: RelativeLayout? = null

    var linArrowPopUp: RelativeLayout? = null

    var rectCirclePopUp: RelativeLayout? = null

    var colorPopup: LinearLayout? = null

    private var img1: ImageView? = null

    private var bitmap: Bitmap? = null

    private var filePath: String = ""

    private var deviceWidthSmall = 0

    private var propertyBarSelectedPropertyColor = Color.parseColor("#E4E136")

    /**
     * Both the default and the selected property colors currently resolve to the same theme border
     * token.
     */
    private fun setPropertyBarColors() {
        val newTheme = requireContext().getZCNewThemeConfig()
        propertyBarDefaultPropertyColor = newTheme!!.neutralColor.border.extraBoldHover

        val newTheme1 = requireContext().getZCNewThemeConfig()
        propertyBarSelectedPropertyColor = newTheme1!!.neutralColor.border.extraBoldHover
    }

    @Suppress("DEPRECATION")
    private fun getCardDrawable(): GradientDrawable {
        val newTheme = requireContext().getZCNewThemeConfig()
        return FormUtilBase.getGradientDrawable(newTheme!!.neutralColor.card.light, 0, FormUtilBase.dpToPxInt(requireContext().getZCNewThemeConfig()!!.cornerRadiusTokens.sm_6))
    }

    private fun showLimitReachedMsg() {
        ZCToast.showText(context, R.string.form_mediafield_message_annotionlimit)
    }

    private var compLayoutParent: LinearLayout? = null

    private var isModified = false
    private var currentView: View? = null

    private var start = PointF()

    private var isColorWindowOpened = false
    private var isRectCircleWindowOpened = false
    private var isLineArrowWindowOpened = false

    internal var isRectAnimRunning = false
    internal var isColorAnimRunning = false
    internal var islineAnimRunning = false

    private var colorPopUpSelectedColorBackgroundDrawable: Drawable? = null
    private var isNewTheme = false

    private var multiImagePreviewHelper: MultiImagePreviewHelper? = null

    private var heightReducedFromDeviceHeight = 110

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MultiImagePreviewHelper) {
            multiImagePreviewHelper = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        multiImagePreviewHelper = null
    }

    override fun getFragmentView(): View {
        return fragmentView
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    fun getAnnotateJson(): String = constructJson(false)

    fun captureBitmap(): Bitmap? {
        try {
            if (currentView != null) {
                // When the current view is a drawn shape rather than text, its area is zeroed and
                // it loses focus so no selection handles appear in the captured bitmap.
                if (!(currentView!!.tag as Boolean)) {

                    val view = currentView as DrawView
                    view.area = 0f
                    if (view.area == 0f) {
                        view.setHasGainedFocus(false)
                        view.invalidate()
                    }
                }
            }

            // Property bars and their popups are hidden before drawing so they are left out of the
            // capture.
            hidePropertiesBar()
            hidePropertyBarPopups()

            // The bitmap is sized to rel, but parentlay is drawn into it; translating by rel's
            // offset makes the rel region land at the bitmap origin.
            val bitmap = Bitmap.createBitmap(rel!!.width, rel!!.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.translate(-rel!!.left.toFloat(), -rel!!.top.toFloat())
            parentlay!!.draw(canvas)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun onDoneClicked(callback: (Intent) -> Unit) {
        val intent = Intent()
        val relJsonString = constructJson(false)

        // The temporary JSON is built with the flag set to true and is returned alongside the
        // final one under a separate key, so the caller receives both forms.
        val relJsonTemp = constructJson(true)

        // A child's tag is true for text annotations and false for drawn shapes.
        for (i in 0..(rel!!.childCount - 1)) {
            if (rel!!.getChildAt(i).tag as Boolean) {
                (rel!!.getChildAt(i) as TextRelativeLay).setHasGainedFocus(false)
                (rel!!.getChildAt(i) as TextRelativeLay).setBackgroundResource(0)
            } else {
                (rel!!.getChildAt(i) as DrawView).setHasGainedFocus(false)
                (rel!!.getChildAt(i) as DrawView).invalidate()
            }
        }

        // An empty annotation JSON skips rendering and saving the bitmap, and DONE is reported as
        // false so the caller treats the result as having nothing to apply.
        if (relJsonString.isNotEmpty()) {


            // The drawing cache is built after every child has lost focus and dropped its
            // selection background, so the saved image shows no selection outlines.
            parentlay!!.isDrawingCacheEnabled = true
            parentlay!!.buildDrawingCache()
            val bitmap = Bitmap.createBitmap(parentlay!!.drawingCache)
            intent.putExtra("ANNOTATE_JSON", relJsonString)
            intent.putExtra("TEMP_ANNOTATE_JSON", relJsonTemp)
            intent.putExtra("ANNOTATED_IMAGE_FILEPATH", ZCFormUtil.storeBitmapToPath(bitmap, mActivity as Context))
            val rotation = ZCFormUtil.getRotationFromImagePath(filePath)
            // A rotation of 0 or 1 means the source file needs no rotation; any other value writes
            // a rotated copy and returns its path as an extra.
            if (rotation != 0 && rotation != 1) {
                val rotatedImagePath = ZCFormUtil.rotateAndSaveImageFromPath(filePath, mActivity as Context)
                intent.putExtra("ROTATED_IMAGE_FILEPATH", rotatedImagePath)

            }
            intent.putExtra("DONE", true)
        } else {
            intent.putExtra("ANNOTATE_JSON", relJsonString)
            intent.putExtra("TEMP_ANNOTATE_JSON", relJsonTemp)
            intent.putExtra("DONE", false)
        }
        if (isModified) {
            intent.putExtra("IS_ANNOTATION_MODIFIED", true)
        }
        // The IS_CANCEL_REQUIRED flag from the launching intent is passed back under a different
        // key, IS_IMAGE_SET_PROCESS, defaulting to false when it is absent.
        intent.putExtra("IS_IMAGE_SET_PROCESS", mActivity.intent.getBooleanExtra("IS_CANCEL_REQUIRED", false))
        callback(intent)
    }

    /**
     * This always returns true, so the back press is always consumed. With unsaved changes the
     * user must confirm before the screen closes; cancelling the dialog keeps editing.
     */
    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        if (isModified) {
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(requireContext(), "", resources.getString(R.string.form_photoannotation_warning_allannotationsdiscard), resources.getString(R.string.ui_label_ok))
            alertDialog.setCancelable(false)
            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                cancelEdit()
                alertDialog.dismiss()
            }
            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                alertDialog.dismiss()
            }

        } else {
            cancelEdit()
        }
        return true
    }

    /**
     * The in-progress annotations are stored as temporary JSON so they can be restored after a
     * configuration change.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("TEMP_ANNOTATE_JSON_DURING_CONFIG", constructJson(true))
        super.onSaveInstanceState(outState)
    }

    private fun cancelEdit() {
        mActivity.setResult(Activity.RESULT_CANCELED)
        mActivity.finish()
    }

    @Suppress("DEPRECATION")
    fun setPropertyBarBackgroundColor(propertyBarLinearLayout: LinearLayout) {
        if (ZCBaseUtilKt.isDarkModeApplied(requireContext())) {
            propertyBarLinearLayout.setBackgroundColor(resources.getColor(R.color.dark_mode_black_color_code))
        } else {
            propertyBarLinearLayout.setBackgroundColor(ZCBaseUtil.getThemeColor(requireContext()))
        }
    }

    private fun applyThemeAttributes() {
        val linearlayout_scrollview = fragmentView.findViewById<LinearLayout>(R.id.linearlayout_scrollview)
        if (!isNewTheme) {
            var linearlayout_scrollviewDrawable = resources.getDrawable(R.drawable.custom_shadow_drawable)

            linearlayout_scrollviewDrawable = linearlayout_scrollviewDrawable as LayerDrawable
            linearlayout_scrollviewDrawable.mutate()

            var layerdrawableGradientDrawable = linearlayout_scrollviewDrawable.findDrawableByLayerId(R.id.custom_shadow_drawable_view_background) as GradientDrawable
            layerdrawableGradientDrawable.setColor(Color.parseColor("#ececec"))
            linearlayout_scrollview.setBackgroundDrawable(linearlayout_scrollviewDrawable)
        } else {
            val newTheme = requireContext().getZCNewThemeConfig()
            linearlayout_scrollview.setBackgroundColor(newTheme!!.neutralColor.surface.light)
        }

        val parentlay = fragmentView.findViewById<RelativeLayout>(R.id.parentlay)
        val params = parentlay.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = (8 * scale).toInt()
        // The 59 px offset is added to the title bar height to give the vertical space subtracted
        // from the device height.
        heightReducedFromDeviceHeight = ZCTheme.getTitleBarHeight(requireContext()) + 59
        colorPopUpSelectedColorBackgroundDrawable = resources.getDrawable(R.drawable.circle_for_color)
    }

    fun setBitmapToImg(bitmap: Bitmap?) {
        if (bitmap != null) {
            img1!!.setImageBitmap(bitmap)
        }
    }

    private fun getStatusBarHeight(): Int {
        var result = 0
        // A resource id of 0 means the platform dimension was not found, and in that case the
        // height is reported as 0.
        val resourceId =
                resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }


    fun hideLinePopupWindow() {

        if (!islineAnimRunning) {

            compLayoutParent!!.bringToFront()

            // The popup slides up by twice the button height plus half a dp. For example, with
            // deviceWidthSmall 700 and scale 2, (100 - 20) * 2 + 1 = 161 px, so the end value is
            // -161.
            val anim = ObjectAnimator.ofFloat(linArrowPopUp, "translationY", 0f,
                    -((((deviceWidthSmall / 7).toFloat() - 10 * scale).toInt() * 2 + (0.5 * scale).toInt()).toFloat())
            )
            anim.duration = 200
            // The running flag is set before the animation starts, so repeated calls are ignored
            // until onAnimationEnd clears it. The window counts as closed at once, but the view is
            // set to GONE only when the animation ends.
            islineAnimRunning = true
            anim.start()
            isLineArrowWindowOpened = false
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    linArrowPopUp!!.visibility = View.GONE
                    islineAnimRunning = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }
    }

    fun hideRectPopupWindow() {
        if (!isRectAnimRunning) {

            // Bringing the component bar to the front keeps it drawn above the popup while the
            // popup slides behind it.
            compLayoutParent!!.bringToFront()

            // Here the half-dp term is added after the negation, so the end value is one pixel
            // closer to zero than in the line popup. For example, with deviceWidthSmall 700 and
            // scale 2, the result is -160 instead of -161.
            val anim = ObjectAnimator.ofFloat(rectCirclePopUp, "translationY", 0f,
                    (0 - (((deviceWidthSmall / 7).toFloat() - 10 * scale).toInt() * 2) + (0.5 * scale).toInt()).toFloat()
            )
            anim.duration = 200
            isRectAnimRunning = true
            anim.start()
            isRectCircleWindowOpened = false
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    rectCirclePopUp!!.visibility = View.GONE
                    isRectAnimRunning = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }
    }

    fun hideColorPopupWindow() {
        if (!isColorAnimRunning) {
            compLayoutParent!!.bringToFront()
            // The color popup moves a fixed 166 dp. For example, with scale 2 it ends at -332 px.
            val anim = ObjectAnimator.ofFloat(colorPopup, "translationY", 0f, (0 - (166 * scale).toInt()).toFloat())
            anim.duration = 200
            isColorAnimRunning = true
            anim.start()


            isColorWindowOpened = false


            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    colorPopup!!.visibility = View.GONE
                    isColorAnimRunning = false


                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        }

    }
}
