package com.zoho.creator.ui.report.map

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.setPadding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.ui.base.ZCBaseUtil.dpToPx
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.quickview.BasicRecordListBottomSheetFragment
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentHelper

class MapRecordListBottomSheetFragment : BasicRecordListBottomSheetFragment() {
    companion object {
        const val KEY_LOCATION_POINT = "location_point"

        /**
         * The session bundle is copied into the arguments and the location is stored under
         * KEY_LOCATION_POINT for onBuildContentView.
         */
        fun getInstance(sessionDataBundle: Bundle, location : CompactAddress): BasicRecordListBottomSheetFragment {
            val fragment = MapRecordListBottomSheetFragment()
            val args = Bundle().apply {
                putAll(sessionDataBundle)
                putParcelable(KEY_LOCATION_POINT, location)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var stickyFooterView: View? = null
    private lateinit var mContext : Context
    private val dimAmount = 0.7f
    private val dimInterpolator = AccelerateInterpolator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cached here because configureContainer and the insets listener read it outside calls
        // that pass a context.
        mContext = requireContext()
    }

    override fun configureContainer() {
        val config = mContext.getZCNewThemeConfig()
        val containerHelper = fragmentContainerHelper
        containerHelper.setTitleBarVisibility(View.GONE)
        containerHelper.setContentLayoutConfiguration(dpToPx(14, mContext).toFloat())
        config?.let {
            containerHelper.setDragHandleConfiguration(it.neutralColor.surface.default)
        }
    }

    override fun getStyle(): Int {
        return R.style.EdgeToEdgeBottomSheetTheme
    }

    override fun getBottomSheetClientPeekHeight(): Int {
        return dpToPx(430, requireContext())
    }

    /**
     * Keeps the sticky footer at the visible bottom of the sheet.
     *
     * When the sheet is fully expanded (slideOffset == 1) the footer is not moved. As the sheet
     * drops towards its peek height, the footer is lifted by the part of the sheet that lies
     * below the peek height, up to the full amount at or below the collapsed state.
     * If the sheet is shorter than the peek height, the footer is not moved.
     */
    private fun offsetStickyFooterView(bottomSheet: View, behaviour: BottomSheetBehavior<*>, slideOffset: Float) {
        val footerView = this.stickyFooterView ?: return
        // Example: a 900px sheet with a 600px peek gives 300px; at slideOffset 0.5 the footer
        // lifts by 150px, and at 0 or below by the full 300px.
        val availableDropDistance = bottomSheet.measuredHeight - behaviour.peekHeight
        // A negative drop distance means the sheet is shorter than its peek height, so the footer
        // stays put.
        footerView.translationY = if (availableDropDistance >= 0) {
            -availableDropDistance * (1 - Math.max(0f, slideOffset))
        } else {
            0f
        }
    }

    override fun configureBottomSheetBehavior(behaviour: BottomSheetBehavior<*>) {
        // Keep the collapsed (peek) state instead of skipping it.
        behaviour.skipCollapsed = false

        // Position the sticky footer for the sheet's current size.
        val sheetView = dialog?.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet
        )
        // Offset 0 treats the sheet as collapsed, so the footer starts lifted by the full drop
        // distance before any slide event arrives.
        sheetView?.let { offsetStickyFooterView(it, behaviour, 0f) }

        behaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                offsetStickyFooterView(bottomSheet, behaviour, slideOffset)
                if (slideOffset > 0) {
                    // Dimming grows with the slide, reaching 0.7 at full expansion; the
                    // accelerating curve keeps it faint near the peek height.
                    dialog?.window?.setDimAmount(dimAmount * dimInterpolator.getInterpolation(slideOffset))
                } else {
                    // At or below the collapsed state the window is not dimmed at all.
                    dialog?.window?.setDimAmount(0f)
                }
            }
        })
    }

    override fun onBuildContentView(container: FrameLayout, contentView: View, report: ZCReport) {
        // From API 33 the typed getParcelable overload is used; older releases fall back to the
        // untyped call plus a safe cast, so a missing or wrong-typed value yields null.
        val compactAddress = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(KEY_LOCATION_POINT, CompactAddress::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<Parcelable>(KEY_LOCATION_POINT) as? CompactAddress
        }
        val config = mContext.getZCNewThemeConfig()
        // Without both a theme config and a location, no footer is built and stickyFooterView
        // stays null, which sends the bottom inset to the record lists instead.
        if (config != null && compactAddress != null) {
            val stickyFooter = LinearLayout(mContext).apply {
                // Full width, anchored at the bottom of the container.
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.BOTTOM
                }
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                setPadding(dpToPx(16, mContext))

                /**
                 *  Footer background:
                 *   Fill : neutral surface.subtleLite when report.isPadding is true, else neutral card.light
                 *   Stroke : 1dp, neutral surface.subtle
                 *
                 *  The left, right and bottom edges of the shape are pushed outside the
                 *  bounds by the stroke width, so only the top border is visible.
                 */
                val strokeWidth = dpToPx(1, mContext)
                val background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // Fill
                    val fillColor = if (report.isPadding()) config.neutralColor.surface.subtleLite
                    else config.neutralColor.card.light
                    setColor(fillColor)
                    // Stroke
                    setStroke(strokeWidth, config.neutralColor.surface.subtle)
                }
                val layered = LayerDrawable(arrayOf(background)).apply {
                    // Negative insets push the left, right and bottom stroke out of bounds,
                    // leaving only the top border visible.
                    setLayerInset(0, -strokeWidth, 0, -strokeWidth, -strokeWidth)
                }
                this.background = layered

                // Reserve space below the content view for the footer's height.
                addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                    val childParams =
                        contentView.layoutParams as? ViewGroup.MarginLayoutParams
                    // Runs on every footer layout so the content's bottom margin always equals the
                    // footer's current height, including after inset padding changes it.
                    childParams?.setMargins(0, 0, 0, bottom - top)
                    contentView.requestLayout()
                }
                setOnClickListener {
                    ZCViewUtil.openAddressInGoogleMap(
                        mContext,
                        compactAddress.latitude.toString(),
                        compactAddress.longitude.toString(),
                        compactAddress.displayAddress
                    )
                }
            }

            // Direction icon
            val directionIcon = ImageView(mContext).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = LinearLayout.LayoutParams(dpToPx(18, mContext), dpToPx(18, mContext))
                setImageResource(R.drawable.ic_route)
                imageTintList = ColorStateList.valueOf(config.primaryColor.text.default)
            }

            // Directions label
            val directionsLabel = ZCCustomTextView(mContext, null).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = dpToPx(8, mContext)
                }
                text = resources.getString(R.string.map_label_get_direction)
                setTextColor(config.primaryColor.text.default)
                setTextStyleForNewTheme(config.typography.bodySmall.regular)
            }
            stickyFooter.addView(directionIcon)
            stickyFooter.addView(directionsLabel)

            // The footer is added to the container alongside the content view.
            container.addView(stickyFooter)
            stickyFooterView = stickyFooter
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = dialog.findViewById<View>(android.R.id.content)
        contentView?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                // The system bar insets pad the content on the left, top and right; the bottom
                // inset goes to the sticky footer when present, otherwise to the record lists.

                val sizeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Bottom padding is left at zero; the bottom inset is handled by the footer or the
                // record lists.
                view.setPadding(sizeInsets.left, sizeInsets.top, sizeInsets.right, 0)

                val contentPadding = dpToPx(16,mContext)
                // The footer keeps its 16dp padding and adds the bottom system bar inset so its
                // label stays above the navigation bar.
                stickyFooterView?.setPadding(contentPadding,contentPadding,contentPadding,sizeInsets.bottom + contentPadding)
                if (stickyFooterView == null) {
                    // Sticky footer view is not present, so the bottom inset is applied to the record lists
                    childFragmentManager.fragments.forEach { fragment ->
                        if (fragment is RecordListFragmentHelper) {
                            // Only child fragments implementing RecordListFragmentHelper receive
                            // the bottom inset.
                            fragment.setInsets(0, 0, 0, sizeInsets.bottom)
                        }
                    }
                }

                // Return the insets
                val consumedInsets = insets.inset(sizeInsets.left, sizeInsets.top, sizeInsets.right, sizeInsets.bottom)
                consumedInsets
            }
        }
        return dialog
    }

    override fun getBottomSheetClientHeight(): Int {
        // The sheet wraps its content, so it can be shorter than the peek height.
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
