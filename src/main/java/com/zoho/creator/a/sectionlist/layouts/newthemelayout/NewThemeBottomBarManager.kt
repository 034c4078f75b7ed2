/*
 * Builds a row of equally weighted tabs inside a given LinearLayout from a BottomBarUIModel. The
 * row holds an optional favourites tab followed by a thin splitter, one tab per navigable
 * component, and a "more" tab when the model lists more sections. Each tab is an inflated layout
 * whose view tag is a private holder recording the tab's type and, for component tabs, its
 * component. The currently highlighted holder is kept as a keyed tag on the container.
 * constructBottomBarUI must run first, because the selection and lookup methods only walk the
 * container's current children.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.layouts.bottombarlayout.BottomBarUtil
import com.zoho.creator.a.utils.sections.AppDashboardIconUtil
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig

/**
 * Takes the container it fills; the activity and view model parameters are stored but not read by
 * any code here.
 */
class NewThemeBottomBarManager(
    private val activity: ZCBaseActivity,
    private val viewModel: ApplicationDashboardViewModel,
    private val appMenuConfig: AppMenuConfig,
    private val linearLayoutForTabMenu: LinearLayout
) {

    /**
     * Receives tab clicks. Only the favourites click also updates the highlight itself, so callers
     * must highlight component and more tabs through setSelected or setMoreAsSelected.
     */
    interface BottomBarListener {
        fun onComponentClicked(component: NavigableComponent)

        fun onFavouritesClicked()

        fun onMoreClicked()
    }

    private val context: Context = linearLayoutForTabMenu.context

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Stays black until constructBottomBarUI reads the theme's primary colours. The tabs are
     * configured after that read, so they never see the black value.
     */
    private var selectedItemSurfaceColor: Int = Color.BLACK

    private var selectedItemTextColor: Int = Color.BLACK

    /**
     * Key for the container's keyed tag that stores the selected holder; keyed view tags need an
     * id resource as their key, which R.id.selected supplies.
     */
    private var selectedTagKey: Int = R.id.selected

    private var newThemeConfig: ZCNewTheme = context.requireZCNewThemeConfig()

    /**
     * Nullable, so clicks made before a listener is set change at most the favourites highlight
     * and notify nobody.
     */
    var bottomBarListener: BottomBarListener? = null

    /**
     * Clears and rebuilds every child on each call, and the previously stored selected holder is
     * not cleared. Example: with a favourites list, 3 components and a non-empty more list, the
     * children are favourites (0), splitter (1), components (2 to 4) and more (5).
     */
    fun constructBottomBarUI(bottomBarModel: BottomBarUtil.BottomBarUIModel) {
        selectedItemSurfaceColor = newThemeConfig.primaryColor.surface.default
        selectedItemTextColor = newThemeConfig.primaryColor.text.default

        // Holds true when there are no more sections, so the more tab is added only when this is
        // false.
        val isMoreOptionAvailable = bottomBarModel.moreSectionList.isEmpty()
        linearLayoutForTabMenu.removeAllViews()

        var count = bottomBarModel.components.size
        var isFavAvailable = 0
        if (bottomBarModel.favouriteListModel != null) {
            ++count
            ++isFavAvailable
        }
        if (bottomBarModel.favouriteListModel != null) {
            val bottomBarViewHolder: BottomBarViewHolder = getBottomBarViewHolder(
                NewThemeBottomBarManager.BOTTOM_BAR_TYPE_FAVOURITES
            )
            configureFavouritesView(bottomBarViewHolder)
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.weight = 1F
            linearLayoutForTabMenu.addView(bottomBarViewHolder.parentLayout, layoutParams)
            // The splitter is a plain View with no holder tag, yet it still counts as a child,
            // which shifts every later tab's child index by one.
            val splitterView = View(this.context)
            splitterView.setBackgroundColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.sectionlist_bottombar_favourite_splitter_color
                )
            )
            // The splitter is 1dp wide and 13dp tall, centred vertically, and gets no weight, so
            // it takes no share of the spare width.
            linearLayoutForTabMenu.addView(
                splitterView,
                LinearLayout.LayoutParams(
                    ZCBaseUtil.dp2px(1, this.context),
                    ZCBaseUtil.dp2px(13, this.context)
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                })
        }

        // The index is offset by isFavAvailable (0 or 1) and the offset is removed again when
        // reading components, so components are always read from index 0 upward in model order.
        for (i in isFavAvailable until bottomBarModel.components.size + isFavAvailable) {
            val bottomBarViewHolder: BottomBarViewHolder =
                getBottomBarViewHolder(NewThemeBottomBarManager.BOTTOM_BAR_TYPE_COMPONENT)
            configureComponentView(
                bottomBarViewHolder,
                bottomBarModel.components.get(i - isFavAvailable)
            )
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.weight = 1F
            linearLayoutForTabMenu.addView(bottomBarViewHolder.parentLayout, layoutParams)
        }

        if (!isMoreOptionAvailable) {
            val bottomBarViewHolder: BottomBarViewHolder =
                getBottomBarViewHolder(NewThemeBottomBarManager.BOTTOM_BAR_TYPE_MORE)
            configureMoreView(bottomBarViewHolder)
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.weight = 1F
            linearLayoutForTabMenu.addView(bottomBarViewHolder.parentLayout, layoutParams)
        }
    }

    /**
     * Takes a child index as returned by getPositionForZCComponent, which counts the splitter too.
     * It clicks the tab, so the tab's own listener decides what follows; an index past the end is
     * ignored.
     */
    fun selectOption(position: Int) {
        if (position >= linearLayoutForTabMenu.childCount) {
            return
        }
        val tag: Any? = linearLayoutForTabMenu.getChildAt(position).tag
        (tag as BottomBarViewHolder).parentLayout.callOnClick()
    }

    fun selectMoreOption() {
        setSelectedBottomBarOption(BOTTOM_BAR_TYPE_MORE)
    }

    fun selectFavouriteOption() {
        setSelectedBottomBarOption(BOTTOM_BAR_TYPE_FAVOURITES)
    }

    /**
     * Clicks every child whose holder has the given type, and tagless children such as the
     * splitter are skipped. For the more type, this only notifies onMoreClicked and does not
     * change the highlight.
     */
    private fun setSelectedBottomBarOption(mentionedTabType: Int) {
        var i = 0
        val childCount = linearLayoutForTabMenu.childCount
        while (i < childCount) {
            val tag = linearLayoutForTabMenu.getChildAt(i).tag as BottomBarViewHolder?
            if (tag != null && tag.type == mentionedTabType) {
                tag.parentLayout.callOnClick()
            }
            i++
        }
    }

    /**
     * Highlights the tab at a child index without firing its click listener; an index past the end
     * is ignored.
     */
    fun setSelected(position: Int) {
        if (position >= linearLayoutForTabMenu.childCount) {
            return
        }
        val tag = linearLayoutForTabMenu.getChildAt(position).tag
        toggleSelectedTab(tag as BottomBarViewHolder)
    }

    /**
     * Highlights directly instead of clicking, so onMoreClicked is not fired. The last more holder
     * found becomes the stored selection.
     */
    fun setMoreAsSelected() {
        val previousSelectedTabBottomBarViewHolder =
            linearLayoutForTabMenu.getTag(selectedTagKey) as BottomBarViewHolder?
        previousSelectedTabBottomBarViewHolder?.setSelected(
            false,
            selectedItemSurfaceColor,
            selectedItemTextColor
        )
        val childCount = linearLayoutForTabMenu.childCount
        var i = 0
        while (i < childCount) {
            val holder = linearLayoutForTabMenu.getChildAt(i).tag as? BottomBarViewHolder
            if (holder != null && holder.type == BOTTOM_BAR_TYPE_MORE) {
                holder.setSelected(true, selectedItemSurfaceColor, selectedItemTextColor)
                linearLayoutForTabMenu.setTag(this.selectedTagKey, holder)
            }
            i++
        }
    }

    /**
     * Matches by component id rather than identity and returns the raw child index, including the
     * favourites tab and splitter offset; it returns -1 when no tab matches.
     */
    fun getPositionForZCComponent(component: NavigableComponent): Int {
        val childCount: Int = linearLayoutForTabMenu.childCount
        for (i in 0 until childCount) {
            val tag = linearLayoutForTabMenu.getChildAt(i).tag as? BottomBarViewHolder
            val tabComponent = tag?.tabComponent
            if (tabComponent is NavigableComponent && tabComponent.id == component.id) {
                return i
            }
        }
        return -1
    }

    private fun getBottomBarViewHolder(type: Int): BottomBarViewHolder {
        // Inflated against the container but not attached, so the weighted params added by
        // constructBottomBarUI decide the final size.
        val tabMenuLayout: LinearLayout =
            layoutInflater.inflate(
                R.layout.layout_for_single_tab_menu_for_new_theme,
                linearLayoutForTabMenu,
                false
            ) as LinearLayout
        tabMenuLayout.background = ZCBaseUtil.getRippleDrawable(null)
        val bottomBarViewHolder: BottomBarViewHolder =
            BottomBarViewHolder(appMenuConfig, tabMenuLayout, type)
        // The holder is stored as the view tag, and every lookup method recovers tabs this way.
        tabMenuLayout.tag = bottomBarViewHolder
        return bottomBarViewHolder
    }

    /**
     * Clears the old highlight before setting the new one. If the same holder is passed twice, it
     * is cleared and then set again, so it ends selected.
     */
    private fun toggleSelectedTab(bottomBarViewHolder: BottomBarViewHolder) {
        val previousSelectedTabBottomBarViewHolder =
            linearLayoutForTabMenu.getTag(selectedTagKey) as BottomBarViewHolder?
        previousSelectedTabBottomBarViewHolder?.setSelected(
            false,
            selectedItemSurfaceColor,
            selectedItemTextColor
        )
        bottomBarViewHolder.setSelected(
            true,
            selectedItemSurfaceColor,
            selectedItemTextColor
        )
        linearLayoutForTabMenu.setTag(selectedTagKey, bottomBarViewHolder)
    }

    /**
     * The icon comes from a text glyph in iconTextView rather than the image view.
     */
    private fun configureFavouritesView(bottomBarViewHolder: BottomBarViewHolder) {
        bottomBarViewHolder.nameTextView.text = context.getString(R.string.sectionlist_favourites_title)
        bottomBarViewHolder.nameTextView.visibility = View.VISIBLE
        bottomBarViewHolder.iconTextView.text = context.resources.getString(R.string.icon_favorite_star_selected)
        bottomBarViewHolder.iconTextView.visibility = View.VISIBLE
        // Starts unselected, so the developer icon-only flag hides the label that was just made
        // visible.
        bottomBarViewHolder.setSelected(false, selectedItemSurfaceColor, selectedItemTextColor)
        bottomBarViewHolder.parentLayout.setOnClickListener {
            toggleSelectedTab(bottomBarViewHolder)
            bottomBarListener?.onFavouritesClicked()
        }
    }

    private fun configureComponentView(bottomBarViewHolder: BottomBarViewHolder, component: NavigableComponent) {
        bottomBarViewHolder.tabComponent = component
        bottomBarViewHolder.nameTextView.text = component.displayName

        bottomBarViewHolder.nameTextView.visibility = View.VISIBLE
        bottomBarViewHolder.setSelected(false, selectedItemSurfaceColor, selectedItemTextColor)
        // Only notifies the listener; the highlight waits for a later setSelected call.
        bottomBarViewHolder.parentLayout.setOnClickListener {
            bottomBarListener?.onComponentClicked(component)
        }
    }

    private fun configureMoreView(bottomBarViewHolder: BottomBarViewHolder) {
        bottomBarViewHolder.nameTextView.text = context.resources.getString(R.string.ui_label_more)
        // Swaps to the image view, so this tab's icon is tinted by the colour filter in
        // setSelected instead of by text colour.
        bottomBarViewHolder.showIconImageView()
        bottomBarViewHolder.iconImageView.setImageResource(R.drawable.bottom_bar_more_icon_for_new_theme)
        bottomBarViewHolder.setSelected(false, selectedItemSurfaceColor, selectedItemTextColor)
        bottomBarViewHolder.parentLayout.setOnClickListener {
            bottomBarListener?.onMoreClicked()
        }
    }

    /**
     * The type constants are compared against holder.type to tell the tabs apart when walking the
     * container's children.
     */
    companion object {
        private const val BOTTOM_BAR_TYPE_FAVOURITES = 1

        private const val BOTTOM_BAR_TYPE_COMPONENT = 2

        private const val BOTTOM_BAR_TYPE_MORE = 3

        private const val MAX_NO_OF_ITEMS_IN_BOTTOM_BAR = 5
    }

    /**
     * Holds the views of one tab. tabComponent is set only for component tabs, and setSelected depends on
     * that.
     */
    private class BottomBarViewHolder(
        val appMenuConfig: AppMenuConfig,
        val parentLayout: LinearLayout,
        val type: Int
    ) {
        private var context: Context = parentLayout.context
        private var newThemeConfig: ZCNewTheme = context.requireZCNewThemeConfig()
        val nameTextView: ZCCustomTextView = parentLayout.findViewById(R.id.textViewSec1)

        val iconTextView: ZCCustomTextView = parentLayout.findViewById(R.id.textViewSecIcon)
        /**
         * Typed as Any, so the position lookup checks it with an is-NavigableComponent test before
         * reading an id.
         */
        var tabComponent: Any? = null

        val iconImageView: ImageView = parentLayout.findViewById(R.id.textViewSecIconImageView)

        /**
         * The typography style is applied once, when the holder is created; setSelected later
         * changes only colours and visibility.
         */
        init {
            this.nameTextView.setTextStyleForNewTheme(newThemeConfig.typography.bodyExtraSmall.medium)
        }

        /**
         * Selected tabs use the theme's primary text colour for the label and its surface colour
         * for both icon views. Unselected tabs use the neutral theme colours. Both kinds of icon
         * view are always tinted, whichever one is visible.
         */
        fun setSelected(isSelected: Boolean, themeSurfaceColor: Int, themeTextColor: Int) {
            if (isSelected) {
                nameTextView.setTextColor(themeTextColor)
                iconTextView.setTextColor(themeSurfaceColor)
                iconImageView.setColorFilter(themeSurfaceColor, PorterDuff.Mode.SRC_ATOP)
                // tabComponent must already hold the NavigableComponent before this runs, which is why
                // configureComponentView assigns it before calling setSelected.
                if (type == BOTTOM_BAR_TYPE_COMPONENT) {
                    // Component icons switch between the "zc-li-solid" style when selected and
                    // "zc-li-outline" when not.
                    AppDashboardIconUtil.setIconToComponent(context, appMenuConfig, tabComponent as NavigableComponent, iconTextView, "zc-li-solid")
                }
                // With this developer flag on, the label shows only on the selected tab, leaving
                // unselected tabs icon-only.
                if (ZOHOCreator.isComponentIconOnlyFlowInNewThemeBottomBarEnabledForDevelopers()) {
                    nameTextView.visibility = View.VISIBLE
                }
            } else {
                nameTextView.setTextColor(newThemeConfig.neutralColor.text.extraBold)
                iconTextView.setTextColor(newThemeConfig.neutralColor.border.extraBold)
                iconImageView.setColorFilter(newThemeConfig.neutralColor.text.extraBold, PorterDuff.Mode.SRC_ATOP)

                if (type == BOTTOM_BAR_TYPE_COMPONENT) {
                    AppDashboardIconUtil.setIconToComponent(context, appMenuConfig, tabComponent as NavigableComponent, iconTextView, "zc-li-outline")
                }
                if (ZOHOCreator.isComponentIconOnlyFlowInNewThemeBottomBarEnabledForDevelopers()) {
                    nameTextView.visibility = View.GONE
                }
            }
        }

        /**
         * Shows exactly one icon view at a time: this method shows the text icon and hides the
         * image, and showIconImageView does the reverse.
         */
        fun showIconTextView() {
            iconTextView.visibility = View.VISIBLE
            iconImageView.visibility = View.GONE
        }

        fun showIconImageView() {
            iconTextView.visibility = View.GONE
            iconImageView.visibility = View.VISIBLE
        }
    }
}
