/*
 * A FrameLayout for whole screens that paints a 240dp background band at the top and hosts one
 * flagged content layout, which it keeps clear of the system bars and, where allowed, the
 * keyboard. Children declare their role through the nested LayoutParams, which are filled from XML
 * attributes when inflated. addView rejects every child that is neither the internal band nor the
 * content layout, and it rejects a second content layout. When the content layout is added,
 * onViewAdded records it and installs the insets listener, and onViewRemoved drops the record.
 */
package com.zoho.creator.ui.base.views

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig

class ZCScreenContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The top band created in init; showOrHideBgView and setStatusBarColour hide or recolour it.
     */
    private val bgView: View

    init {
        val bgView = View(context)
        // Without the new theme config the band gets no drawable and stays transparent until
        // setStatusBarColour is called.
        if (context.getZCNewThemeConfig() != null) {
            if (ZCBaseUtilKt.isDarkMode(context)) {
                bgView.setBackgroundResource(R.drawable.new_theme_dark_mode_screen_bg)
            } else {
                bgView.setBackgroundResource(R.drawable.new_theme_screen_bg)
            }
        }

        // Full width and a fixed 240dp tall, placed at the top by FrameLayout's default gravity.
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ZCBaseUtil.dp2px(240, context)
        ).apply {
            // Marks the band as a known child; without this flag the addView override below would
            // throw during construction.
            isInternalChild = true
        }

        // As the first child it sits at index 0, so every later child, including the content
        // layout, draws above the band.
        addView(bgView, layoutParams)
        this.bgView = bgView
    }

    /**
     * Set by both addView and onViewAdded when a content-layout child arrives, and cleared when
     * that child is removed.
     */
    var contentLayout: View? = null

    /**
     * Used for inflated XML children, so their zc_ attributes become the role and inset flags that
     * addView checks.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(lp)
    }

    /**
     * These defaults carry neither role flag, so a child added without explicit params reaches
     * addView with them and is rejected.
     */
    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * The public addView overloads of ViewGroup all funnel into this one. The params type is
     * checked first, then existing children are scanned for a content layout, then the role is
     * checked, and only then is the child attached.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (params !is LayoutParams) {
            throw IllegalStateException("LayoutParams must be of type ZCScreenContainer.LayoutParams")
        }
        // Only a child that claims the content role triggers the scan, so adding the band never
        // does.
        if (params.isContentLayout) {
            validateContentLayout()
        }
        if (checkValidKnownChild(params).not()) {
            throw IllegalStateException("Content layout is already added. Kindly add other child under content layout")
        }
        super.addView(child, index, params)
        if (params.isContentLayout) {
            contentLayout = child
        }
    }

    /**
     * This is called from within super.addView, so it records the content layout and installs the
     * listener before addView's own assignment. The apply flags are read once here, and changing
     * them later does not alter the installed listener.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        val layoutParams = child.layoutParams as LayoutParams
        if (layoutParams.isContentLayout) {
            contentLayout = child
            if (layoutParams.applyWindowInsets) {
                setWindowInsetsListenerToContentLayout(
                    child,
                    layoutParams.applyBottomInsets,
                    layoutParams.applyIMEInsets
                )
            }
        }
    }

    /**
     * Clearing the field does not affect validateContentLayout, which scans the children
     * themselves, so once the old content layout is removed a new one can be added.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        if (child == contentLayout) {
            contentLayout = null
        }
    }

    /**
     * Runs before the new child is attached, so it sees only earlier children; any one of them
     * already flagged as content layout makes the add fail.
     */
    private fun validateContentLayout() {
        for (index in 0 until childCount) {
            val view = getChildAt(index)
            if ((view.layoutParams as LayoutParams).isContentLayout) {
                throw IllegalStateException("Only one content layout is allowed")
            }
        }
    }

    /**
     * True only for the band added in init or for a content-layout child.
     */
    private fun checkValidKnownChild(params: LayoutParams): Boolean {
        if (params.isInternalChild) {
            return true
        } else if (params.isContentLayout) {
            return true
        }
        return false
    }

    /**
     * GONE rather than INVISIBLE, so the hidden band also drops out of layout.
     */
    fun showOrHideBgView(isShow:Boolean) {
        bgView.visibility = if(isShow) View.VISIBLE else View.GONE
    }

    /**
     * Replaces any theme drawable set in init with a solid colour across the 240dp band.
     */
    fun setStatusBarColour(color:Int){
        bgView.setBackgroundColor(color)
    }

    companion object {
        /**
         * Walks the baseContext chain and returns null when it ends at a non-wrapper context
         * without passing an Activity.
         */
        private fun findActivity(context: Context): Activity? {
            var current: Context? = context
            while (current is ContextWrapper) {
                if (current is Activity) return current
                current = current.baseContext
            }
            return null
        }

        private fun setWindowInsetsListenerToContentLayout(
            contentLayout: View,
            applyBottomInset: Boolean,
            applyIMEInsets: Boolean
        ) {
            // Runs on each insets dispatch. The margins move the content layout inside the system
            // bars, and the returned insets are reduced by the same amounts, so nested views
            // receive only what is left.
            ViewCompat.setOnApplyWindowInsetsListener(contentLayout) { _, insets ->
                val activity = findActivity(contentLayout.context)
                // Unwraps context wrappers, such as a ContextThemeWrapper, to reach the Activity.
                // Without one, the soft input mode is treated as unspecified.
                val softInputMode = activity?.window?.attributes?.softInputMode
                    ?: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
                // IME inset is ignored when the window does not resize for the keyboard or on Q and below
                val applyIMEInset =
                    if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING || Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        false
                    } else {
                        applyIMEInsets
                    }

                val systemBarsInset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val imeInset = insets.getInsets(WindowInsetsCompat.Type.ime())
                // For example, a 48px navigation bar with the keyboard closed gives 48. A 900px
                // keyboard with the IME inset applied gives 900. An open keyboard that is not
                // applied gives 0 rather than 48.
                val bottomNavigationInset = if (imeInset.bottom > 0) {
                    if (applyIMEInset) imeInset.bottom else 0
                } else {
                    systemBarsInset.bottom
                }

                // With applyBottomInsets off, the bottom margin stays 0 whatever the keyboard or
                // navigation bar report, while left, top and right are still applied.
                val bottomInset = if (applyBottomInset) bottomNavigationInset else 0

                // The container's LayoutParams extends FrameLayout.LayoutParams, which is a
                // MarginLayoutParams, so params accepted by addView pass this cast.
                val styledLayoutParams = contentLayout.layoutParams as ViewGroup.MarginLayoutParams
                styledLayoutParams.setMargins(
                    systemBarsInset.left,
                    systemBarsInset.top,
                    systemBarsInset.right,
                    bottomInset
                )
                // Reassigning the params requests a new layout, so the margins take effect.
                contentLayout.layoutParams = styledLayoutParams
                return@setOnApplyWindowInsetsListener insets.inset(
                    systemBarsInset.left,
                    systemBarsInset.top,
                    systemBarsInset.right,
                    bottomInset
                )
            }
        }
    }

    /**
     * Per-child role and inset flags; the roles default to false and the inset flags to true, both
     * in code and from XML.
     */
    class LayoutParams : FrameLayout.LayoutParams {
        var isContentLayout = false
        var applyWindowInsets = true
        var applyBottomInsets = true
        var applyIMEInsets = true
        /**
         * Internal, so only this module can flag a child as the band.
         */
        internal var isInternalChild = false

        constructor(width: Int, height: Int): super(width, height)

        /**
         * The attribute defaults match the field defaults, so an XML child with no zc_ attributes
         * has no role and is rejected by addView.
         */
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.ZCScreenContainer_Layout,
                0,
                0
            )
            isContentLayout =
                typedArray.getBoolean(R.styleable.ZCScreenContainer_Layout_zc_is_content_layout, false)
            applyWindowInsets =
                typedArray.getBoolean(R.styleable.ZCScreenContainer_Layout_zc_apply_window_insets, true)
            applyBottomInsets =
                typedArray.getBoolean(R.styleable.ZCScreenContainer_Layout_zc_apply_bottom_inset, true)
            applyIMEInsets =
                typedArray.getBoolean(R.styleable.ZCScreenContainer_Layout_zc_apply_ime_inset, true)
            typedArray.recycle()
        }

        constructor(source: MarginLayoutParams) : super(source)

        /**
         * Copies both role flags but not the three inset flags, which fall back to true.
         */
        constructor(source: LayoutParams) : super(source) {
            isContentLayout = source.isContentLayout
            isInternalChild = source.isInternalChild
        }
    }
}
