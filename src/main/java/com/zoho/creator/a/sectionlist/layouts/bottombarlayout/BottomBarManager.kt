/*
 * Builds and drives a row of equal-width tabs inside a horizontal LinearLayout: an optional
 * favourites tab followed by a thin splitter, one tab per navigable component, and an optional
 * More tab. constructBottomBarUI creates every tab through getBottomBarViewHolder, which stores a
 * BottomBarViewHolder as each tab view's tag. Later lookups by position, tab type or component id
 * read that holder back from the container's children. The highlighted tab is kept as a second,
 * keyed tag on the container itself, and toggleSelectedTab moves the highlight from the old holder
 * to the new one. Taps are reported through bottomBarListener. Only the favourites tab highlights
 * itself when tapped; component and More tabs leave highlighting to setSelected and
 * setMoreAsSelected.
 */
package com.zoho.creator.a.sectionlist.layouts.bottombarlayout

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.creator.a.R
import com.zoho.creator.a.utils.sections.AppDashboardIconUtil
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView

class BottomBarManager(
    private val activity: ZCBaseActivity,
    private val viewModel: ApplicationDashboardViewModel,
    private val appMenuConfig: AppMenuConfig,
    linearLayoutForTabMenu: LinearLayout
) {

    companion object {
        private const val MAX_NO_OF_ITEMS_IN_BOTTOM_BAR = 4

        private const val BOTTOM_BAR_TYPE_FAVOURITES = 1
        private const val BOTTOM_BAR_TYPE_COMPONENT = 2
        private const val BOTTOM_BAR_TYPE_MORE = 3
    }

    private val context: Context = linearLayoutForTabMenu.context

    /**
     * Resolved from the app's theme at the start of constructBottomBarUI; the initial 1 is only
     * held until then. Every tab highlight and the deprecated-connection tint read it.
     */
    private var themeColor = 1

    // Key under which the currently selected tab's view holder is stored on the container
    private var selectedTagKey = R.id.selected

    /**
     * When null, taps only change the favourites tab's highlight and nothing is notified.
     */
    var bottomBarListener: BottomBarListener? = null
    private val linearLayoutForTabMenu: LinearLayout = linearLayoutForTabMenu
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Fired from the tab click listeners, including clicks triggered in code by selectOption,
     * selectFavouriteOption and selectMoreOption through callOnClick.
     */
    interface BottomBarListener {
        fun onFavouritesClicked()
        fun onMoreClicked()
        fun onComponentClicked(component: NavigableComponent)
    }

    /**
     * Holds the views of one inflated tab; type is one of the BOTTOM_BAR_TYPE_* constants and tabComponent
     * holds the component for component tabs.
     */
    private class BottomBarViewHolder(
        val parentLayout: LinearLayout,
        val type: Int,
    ) {
        private val context = parentLayout.context
        val nameTextView: TextView = parentLayout.findViewById(R.id.textViewSec1)
        val iconTextView: ZCCustomTextView = parentLayout.findViewById(R.id.textViewSecIcon)
        val indicationIcon: View = parentLayout.findViewById(R.id.deprecated_connection_indicator_view)
        /**
         * Set only for component tabs, where getPositionForZCComponent compares its id; it stays
         * null for favourites and More.
         */
        var tabComponent: Any? = null

        /**
         * Highlights with the theme colour and the selected text dimension, or restores the plain
         * bottom-bar colours and size. getDimension returns pixels, hence the COMPLEX_UNIT_PX
         * unit.
         */
        fun setSelected(isSelected: Boolean, themeColor: Int) {
            if (isSelected) {
                nameTextView.setTextColor(themeColor)
                iconTextView.setTextColor(themeColor)
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.seleceted_bottom_bar_textsize))
            } else {
                nameTextView.setTextColor(ContextCompat.getColor(context, R.color.bottom_bar_text_color))
                iconTextView.setTextColor(ContextCompat.getColor(context, R.color.bottom_bar_text_icon_color_))
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.bottom_bar_textsize))
            }
        }

    }

    /**
     * Clears the container and rebuilds all tabs from the model. It must run before the selection
     * and lookup methods, which read the tabs it adds. Tab count is the number of components, plus
     * one for favourites when favouriteListModel is set, plus one for More when moreSectionList
     * has entries.
     */
    fun constructBottomBarUI(bottomBarModel: BottomBarUtil.BottomBarUIModel) {
        themeColor = ZCBaseUtil.getThemeColor(viewModel.zcApp!!.themeColor, context)
        val isMoreSectionEmpty = bottomBarModel.moreSectionList.isEmpty()

        // Removing the old views also drops their holders. The selected-tab tag on the container
        // is not cleared here, so it keeps pointing at the old holder until the next toggle.
        linearLayoutForTabMenu.removeAllViews()

        var maxNoOfViews = bottomBarModel.components.size

        if (bottomBarModel.favouriteListModel != null) {
            maxNoOfViews += 1
        }

        if (!isMoreSectionEmpty) {
            maxNoOfViews += 1
        }

        val viewWidthArray = IntArray(maxNoOfViews)
        // Each tab gets an equal integer share of the display width. For example, 1080 px over 5
        // tabs gives 216 px each, and any remainder from the division is left unassigned. With
        // zero tabs the array is empty and the loop never divides.
        val displayWidth = activity.windowManager.defaultDisplay.width
        for (index in 0 until maxNoOfViews) {
            viewWidthArray[index] = displayWidth / maxNoOfViews
        }

        // Offset of the first component tab in viewWidthArray: 1 when the favourites tab occupies
        // slot 0, else 0.
        var startIndexOfComponentSection = 0
        if (bottomBarModel.favouriteListModel != null) {
            startIndexOfComponentSection = 1
            val bottomBarViewHolder = getBottomBarViewHolder(BOTTOM_BAR_TYPE_FAVOURITES)
            configureFavouritesView(bottomBarViewHolder)
            // Favourites always takes width slot 0 and the first child position.
            linearLayoutForTabMenu.addView(bottomBarViewHolder.parentLayout, viewWidthArray[0], ViewGroup.LayoutParams.MATCH_PARENT)

            // Thin splitter between the favourites tab and the component tabs
            val splitterView = View(context)
            // The splitter is an extra child with no tag and no slot in viewWidthArray, so
            // children after it sit one position higher than their width index. For example, with
            // favourites, two components and More, the components are children 2 and 3 using
            // widths 1 and 2, and More is child 4 using width 3.
            splitterView.setBackgroundColor(ContextCompat.getColor(context, R.color.sectionlist_bottombar_favourite_splitter_color))
            // 1 dp wide by 13 dp tall, centred vertically in the bar.
            val splitterLayoutParams = LinearLayout.LayoutParams(ZCBaseUtil.dp2px(1, context), ZCBaseUtil.dp2px(13, context)).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            linearLayoutForTabMenu.addView(splitterView, splitterLayoutParams)
        }

        val maxIndex = startIndexOfComponentSection + bottomBarModel.components.size
        // index runs over width slots; subtracting startIndexOfComponentSection maps it back to
        // the 0-based component list.
        for (index in startIndexOfComponentSection until maxIndex) {
            val bottomBarViewHolder = getBottomBarViewHolder(BOTTOM_BAR_TYPE_COMPONENT)
            configureComponentView(bottomBarViewHolder, bottomBarModel.components[index - startIndexOfComponentSection])
            linearLayoutForTabMenu.addView(bottomBarViewHolder.parentLayout, viewWidthArray[index], ViewGroup.LayoutParams.MATCH_PARENT)
        }

        if (!isMoreSectionEmpty) {
            val bottomBarViewHolder = getBottomBarViewHolder(BOTTOM_BAR_TYPE_MORE)
            configureMoreView(bottomBarViewHolder)
            // More always uses the last width slot and is added last.
            linearLayoutForTabMenu.addView(bottomBarViewHolder.parentLayout, viewWidthArray[maxNoOfViews - 1], ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Simulates a tap on the child at position, so the tab's own click listener runs: the listener
     * callback, plus the highlight for favourites. Positions at or beyond the child count are
     * ignored.
     */
    fun selectOption(position: Int) {
        if (position >= linearLayoutForTabMenu.childCount) {
            return
        }

        val item = linearLayoutForTabMenu.getChildAt(position)
        val bottomBarViewHolder = item.tag as BottomBarViewHolder
        bottomBarViewHolder.parentLayout.callOnClick()
    }

    fun selectMoreOption() {
        setSelectedBottomBarOption(BOTTOM_BAR_TYPE_MORE)
    }

    fun selectFavouriteOption() {
        setSelectedBottomBarOption(BOTTOM_BAR_TYPE_FAVOURITES)
    }

    /**
     * Taps every tab whose holder type equals the given BOTTOM_BAR_TYPE_* value; the nullable cast
     * lets the untagged splitter pass through. It serves both favourites and More, whatever the
     * parameter name says.
     */
    private fun setSelectedBottomBarOption(bottomBarTypeFavourites: Int) {
        val childCount = linearLayoutForTabMenu.childCount
        for (index in 0 until childCount) {
            val bottomBarViewHolder: BottomBarViewHolder? = linearLayoutForTabMenu.getChildAt(index).tag as BottomBarViewHolder?
            if (bottomBarViewHolder != null) {
                if (bottomBarViewHolder.type == bottomBarTypeFavourites) {
                    bottomBarViewHolder.parentLayout.callOnClick()
                }
            }
        }
    }

    /**
     * Moves the highlight to the tab at position without firing any listener, unlike selectOption.
     */
    fun setSelected(position: Int) {
        if (position >= linearLayoutForTabMenu.childCount) {
            return
        }

        val item = linearLayoutForTabMenu.getChildAt(position)
        val bottomBarViewHolder = item.tag as BottomBarViewHolder
        toggleSelectedTab(bottomBarViewHolder)
    }

    /**
     * Returns the container child index of the component tab whose component id matches, counting
     * the splitter when present, or -1 when no tab holds that component.
     */
    fun getPositionForZCComponent(component: NavigableComponent): Int {
        val childCount = linearLayoutForTabMenu.childCount
        for (index in 0 until childCount) {
            val bottomBarViewHolder = linearLayoutForTabMenu.getChildAt(index).tag
            if (bottomBarViewHolder is BottomBarViewHolder) {
                val tabComponent = bottomBarViewHolder.tabComponent
                if (tabComponent is NavigableComponent && tabComponent.id == component.id) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Highlights the More tab without calling onMoreClicked; does nothing if the bar has no More
     * tab.
     */
    fun setMoreAsSelected() {
        val childCount = linearLayoutForTabMenu.childCount
        for (index in 0 until childCount) {
            val bottomBarViewHolder = linearLayoutForTabMenu.getChildAt(index).tag as BottomBarViewHolder?
            if (bottomBarViewHolder != null && bottomBarViewHolder.type == BOTTOM_BAR_TYPE_MORE) {
                toggleSelectedTab(bottomBarViewHolder)
            }
        }
    }

    /**
     * Inflates one tab without attaching it, so the caller can add it with its computed width. The
     * view is tagged with its holder so that all later lookups can recover it.
     */
    private fun getBottomBarViewHolder(type: Int): BottomBarViewHolder {
        val parentLayout = layoutInflater.inflate(R.layout.layout_for_single_tab_menu, linearLayoutForTabMenu, false) as LinearLayout
        parentLayout.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(context, R.drawable.bottom_bar_ripple_background,
                R.color.sixteen_percent_white)
        val bottomBarViewHolder = BottomBarViewHolder(parentLayout, type)
        parentLayout.tag = bottomBarViewHolder

        return bottomBarViewHolder
    }

    private fun toggleSelectedTab(bottomBarViewHolder: BottomBarViewHolder) {

        // Null before the first selection. The previous holder is reset before the new one is
        // highlighted, so only one tab looks selected.
        val bottomBarViewHolderPreviouslySelected = linearLayoutForTabMenu.getTag(selectedTagKey) as BottomBarViewHolder?
        bottomBarViewHolderPreviouslySelected?.setSelected(false, themeColor)

        bottomBarViewHolder.setSelected(true, themeColor)
        linearLayoutForTabMenu.setTag(selectedTagKey, bottomBarViewHolder)
    }

    private fun configureFavouritesView(bottomBarViewHolder: BottomBarViewHolder) {
        bottomBarViewHolder.nameTextView.text = context.getString(R.string.sectionlist_favourites_title)
        bottomBarViewHolder.nameTextView.visibility = View.VISIBLE
        bottomBarViewHolder.iconTextView.text = context.resources.getString(R.string.icon_favorite_star_selected)
        bottomBarViewHolder.iconTextView.visibility = View.VISIBLE

        // Highlights before notifying, unlike the component and More listeners, which only notify.
        bottomBarViewHolder.parentLayout.setOnClickListener {
            toggleSelectedTab(bottomBarViewHolder)
            bottomBarListener?.onFavouritesClicked()
        }
    }

    private fun configureComponentView(bottomBarViewHolder: BottomBarViewHolder, component: NavigableComponent) {
        // A deprecated connection gets a visible indicator tinted with themeColor, which is why
        // constructBottomBarUI resolves themeColor before configuring any tab.
        if (component.type == ZCComponentType.CONNECTIONS && component.zcApp.isConnectionDeprecated) {
            bottomBarViewHolder.indicationIcon.visibility = View.VISIBLE
            bottomBarViewHolder.indicationIcon.background.setTint(themeColor)
        } else {
            bottomBarViewHolder.indicationIcon.visibility = View.GONE
        }
        bottomBarViewHolder.nameTextView.text = component.displayName
        bottomBarViewHolder.nameTextView.visibility = View.VISIBLE
        AppDashboardIconUtil.setIconToComponent(activity, appMenuConfig, component, bottomBarViewHolder.iconTextView)
        bottomBarViewHolder.tabComponent = component

        bottomBarViewHolder.parentLayout.setOnClickListener {
            bottomBarListener?.onComponentClicked(component)
        }
    }

    private fun configureMoreView(bottomBarViewHolder: BottomBarViewHolder) {
        bottomBarViewHolder.nameTextView.text = context.resources.getString(R.string.ui_label_more)
        bottomBarViewHolder.iconTextView.visibility = View.VISIBLE
        bottomBarViewHolder.iconTextView.text = context.resources.getString(R.string.icon_more_components)

        bottomBarViewHolder.parentLayout.setOnClickListener {
            bottomBarListener?.onMoreClicked()
        }
    }
}
