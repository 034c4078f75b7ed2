/*
 * Manages the action bar title area inside parentLayout: a main title plus an optional secondary
 * row showing the current space's icon and name next to a dropdown. constructView must run first:
 * it caches the child views, applies the title-bar text color and resets the space state.
 * updateSpaceList then decides whether space switching is offered, which needs a config and at
 * least two spaces. If so, the whole layout opens the space popup on tap and passes the chosen
 * space to spaceSwitchLambda. updateSpaceInfo fills the secondary row, but only if updateSpaceList
 * left it visible, and the title drops from 18sp to 14sp while the row shows.
 */
package com.zoho.creator.a.sectionlist.appmenu

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.utils.AppMenuUtil
import com.zoho.creator.a.utils.SpaceUIUtil
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.ui.ZCTheme

class TitleViewConstructor(
    private val activity: AppCompatActivity,
    private val parentLayout: LinearLayout,
) {
    private var titleTextView: ZCCustomTextView? = null
    private var secondaryTitleLayout: LinearLayout? = null
    private var spaceIconTextView: ZCCustomTextView? = null
    /**
     * The click handler passes this with a non-null assertion, so it must be set through
     * updateSpaceInfo before the layout is tapped once switching is enabled.
     */
    var currentSpace: AppSpace? = null
    private val viewContext = parentLayout.context
    /**
     * Kept so the plain background can be restored when switching is not offered; the ripple
     * version is built from it once and reused.
     */
    private val parentLayoutOriginalBg = parentLayout.background
    private val parentLayoutCachedRippleBg = ZCBaseUtil.getRippleDrawable(parentLayoutOriginalBg)
    /**
     * The theme's title-bar color string is parsed once and applied to the title, the secondary
     * text, the space icon and the dropdown icon.
     */
    private val titleTextColor = Color.parseColor(ZCTheme.getTitleBarTextColor(parentLayout.context))
    /**
     * The popup callback reads this at selection time, so replacing it through the setter affects
     * popups that are already wired.
     */
    private var spaceSwitchLambda: ((AppSpace) -> Unit)? = null

    fun getSpaceSwitchLambda(): ((AppSpace) -> Unit)? {
        return spaceSwitchLambda
    }

    fun setSpaceSwitchLambda(lambda: ((AppSpace) -> Unit)?) {
        spaceSwitchLambda = lambda
    }

    fun constructView(titleString: String?) {
        constructViewInternal(titleString)
    }

    /**
     * A null app leads to an empty title through updateTitle.
     */
    fun constructView(zcApp: ZCApplication?) {
        val titleString = zcApp?.appName
        constructViewInternal(titleString)
    }

    private fun constructViewInternal(titleString: String?) {
        val titleTv: ZCCustomTextView = parentLayout.findViewById(R.id.actionBarTitle)
        val secondaryTitleLayout = parentLayout.findViewById<LinearLayout>(R.id.secondary_title_layout)
        val secondaryTitleTv: ZCCustomTextView = parentLayout.findViewById(R.id.secondary_title_textview)
        val spaceIconTv: ZCCustomTextView = parentLayout.findViewById(R.id.secondary_title_space_icon_textview)
        val dropdownIconTv: ZCCustomTextView = parentLayout.findViewById(R.id.secondary_title_dropdown_textview)

        // The ripple set here is replaced at once by the original background when
        // updateSpaceList(null, null) runs below, so the layout looks plain until spaces are
        // supplied.
        parentLayout.background = parentLayoutCachedRippleBg
        titleTv.setTextColor(titleTextColor)
        secondaryTitleTv.setTextColor(titleTextColor)
        spaceIconTv.setTextColor(titleTextColor)
        dropdownIconTv.setTextColor(titleTextColor)

        this.titleTextView = titleTv
        this.secondaryTitleLayout = secondaryTitleLayout
        this.spaceIconTextView = spaceIconTv

        updateTitle(titleString)
        // This clears currentSpace, hides the secondary row, removes the click listener and
        // restores the large semi-bold title.
        updateSpaceList(null, null)
    }

    fun updateTitle(titleString: String?) {
        // Before constructView has run, titleTextView is null and this call does nothing.
        titleTextView?.text = titleString ?: ""
    }

    fun updateSpaceList(appMenuConfig: AppMenuConfig?, spaceList: List<AppSpace>?, overrideBottomSheet: Boolean = false) {
        // This is looked up on every call and captured by the click handler as the anchor passed
        // to the popup.
        val secondaryTitleTextView: ZCCustomTextView? = parentLayout.findViewById(R.id.secondary_title_textview)

        // A single space is handled like none, matching the popup adapter, which shows no rows for
        // one space; with two or more spaces and a config, the else branch enables switching.
        if(appMenuConfig == null || spaceList.isNullOrEmpty() || spaceList.size == 1) {
            currentSpace = null

            secondaryTitleLayout?.visibility = View.GONE

            parentLayout.setOnClickListener(null)
            parentLayout.background = parentLayoutOriginalBg

            // Bigger text size if there's no space object, smaller text size if there's a space object available
            titleTextView?.textStyle = ZCCustomTextStyle.SEMI_BOLD
            titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, NORMAL_TEXT_SIZE)
        } else {
            secondaryTitleLayout?.visibility = View.VISIBLE

            // Each call replaces the listener, so the popup uses the config, list and bottom-sheet
            // flag from the latest call; after a selection the lambda runs before the popup is
            // dismissed.
            parentLayout.setOnClickListener {
                SpaceUIUtil.showPopupForSpace(activity,
                    appMenuConfig,
                    spaceList,
                    currentSpace!!,
                    secondaryTitleTextView!!,
                    overrideBottomSheet,
                    onSelectionListener = { spaceListener, space ->
                        spaceSwitchLambda?.invoke(space)
                        spaceListener?.dismissSpaceWindow()
                    })
            }
            parentLayout.background = parentLayoutCachedRippleBg
        }
    }

    fun updateSpaceInfo(appMenuConfig: AppMenuConfig?, space: AppSpace?) {
        val secondaryTitleTextView = parentLayout.findViewById<ZCCustomTextView>(R.id.secondary_title_textview)
        currentSpace = space

        // The row's visibility is decided only by updateSpaceList, so space info appears only
        // after that call chose the visible branch; in this branch currentSpace stays stored even
        // though the row is hidden.
        if(appMenuConfig == null || space == null || secondaryTitleLayout == null || (secondaryTitleLayout?.visibility != View.VISIBLE)) {
            secondaryTitleLayout?.visibility = View.GONE

            titleTextView?.textSize = NORMAL_TEXT_SIZE
            titleTextView?.textStyle = ZCCustomTextStyle.SEMI_BOLD
        } else {
            if(appMenuConfig.showSpaceIcons) {
                getIconDrawable(appMenuConfig, space)
            }
            val iconClass = space.iconClass
            // The icon text view is updated only when icons are enabled and the space has an icon
            // class; otherwise it is left as it was.
            if(appMenuConfig.showSpaceIcons && iconClass != null) spaceIconTextView?.let { tv ->
                AppMenuUtil.setIconToTextView(activity, tv, appMenuConfig.icon_type, iconClass)

            }
            secondaryTitleTextView.text = space.displayName

            titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, SMALLER_TEXT_SIZE)
            titleTextView?.textStyle = ZCCustomTextStyle.NORMAL
        }
    }

    /**
     * Builds a size-15 font-icon drawable in the title color with 5dp of right padding, and
     * returns null when the space has no icon class.
     */
    private fun getIconDrawable(appMenuConfig: AppMenuConfig, space: AppSpace): Drawable? {
        val icon = space.iconClass ?: return null
        val iconCharString = AppMenuUtil.getStringIconForIconClassName(activity, appMenuConfig.icon_type, icon)

        val drawable = FontIconDrawable(viewContext, AppMenuUtil.getIconTypeFaceFileName(appMenuConfig.icon_type), iconCharString, 15, titleTextColor)
        drawable.setPadding(0,0, ZCBaseUtil.dp2px(5, viewContext), 0)
        return  drawable
    }

    companion object {
        private const val SMALLER_TEXT_SIZE = 14f
        private const val NORMAL_TEXT_SIZE = 18f
        private const val ENLARGED_TEXT_SIZE = 16f
    }
}
