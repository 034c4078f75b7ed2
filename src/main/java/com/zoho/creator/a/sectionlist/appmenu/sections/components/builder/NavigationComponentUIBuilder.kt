/*
 * Builds and binds the swipeable row that shows one navigable component in the app menu list.
 * getView inflates the row and wraps it in a ViewModel that looks up the child views once.
 * setDataToView then fills in the label, the icon and the deprecated-connection marker, and
 * attaches the click, swipe-state and swipe-menu listeners. Binding happens only when the model is
 * a ViewModel and the helper is favourite-based; otherwise the call does nothing. The listeners
 * ask the helper for the favourite state each time they fire, so the swipe menu shows the state at
 * that moment rather than at bind time.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.components.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ComponentUICustomizeHelperForSearch
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.AbstractFavouriteBasedSectionListAdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.SectionListAdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.utils.AppMenuUtil
import com.zoho.creator.a.utils.sections.AppDashboardIconUtil
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuItemImpl
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuViewImpl
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuItem
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuView
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

/**
 * The config is passed to the icon utility on every bind, so the row icons depend on it.
 */
class NavigationComponentUIBuilder(private val config: AppMenuConfig) : ComponentUIBuilder<NavigableComponent> {

    companion object {
        const val LOG_TAG = "Nav Comp Builder"
    }

    override fun getView(parent: ViewGroup, type: Int): ComponentUIBuilderModel {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.app_menu_component_ui_layout, parent, false)
        // The cast assumes the layout's root is a SwipeMenuLayout; any other root throws
        // ClassCastException. The same object is passed as both the item view and the swipe layout
        // of the model.
        view as SwipeMenuLayout
        view.findViewById<SwipeMenuViewImpl>(R.id.app_menu_component_swipe_menu_view).swipeType = 4
        return ViewModel(view, view)
    }

    override fun setDataToView(clientRef: ClientReference, component: NavigableComponent, model: ComponentUIBuilderModel, clientHelper: ClientHelper) {
        // If either check fails, nothing is reset, so a recycled row keeps its earlier text and
        // listeners.
        if ((model is ViewModel) && clientHelper is AbstractFavouriteBasedSectionListAdapterClientHelper) {
            val context = model.favouriteItemView.context
            val optDisplayName = component.displayName
            component.iconClassName
            // With a search helper, the name comes back as spanned text built from the helper's
            // current search string; otherwise the plain name is used.
            model.labelNameTextView.text = customizeDisplayName(context, optDisplayName, clientHelper)
            // The marker shows only for connection components whose app reports deprecated
            // connections. Every other case hides it, which also clears the marker on recycled
            // rows.
            if(component.type == ZCComponentType.CONNECTIONS && component.zcApp.isConnectionDeprecated){
                model.indicationIcon.visibility = View.VISIBLE
                // The non-null assertion throws if the context has no theme from
                // getZCAndroidTheme.
                val themeActionColor = context.getZCAndroidTheme()!!.colorPrimary
                model.indicationIcon.background.setTint(themeActionColor)
            }else{
                model.indicationIcon.visibility = View.GONE
            }
            val iconView = model.iconView
            AppDashboardIconUtil.setIconToComponent(iconView.context, config, component, iconView)
            model.swipeMenuLayout?.setForeground(ZCBaseUtil.getRippleDrawable(null))
            // Only a SectionListAdapterClientHelper can highlight a selected row. Every other case
            // clears the background so that a recycled row does not keep an old highlight.
            if (clientHelper is SectionListAdapterClientHelper && clientHelper.isSelectedComponent(component)) {
                model.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.sectionlist_item_item_selected_color))
            }else{
                model.itemView.background = null
            }
            model.itemView.setOnClickListener { view ->
                clientHelper.onItemClick(clientRef, component)
            }

            // Both assertions rely on the row built by getView, which supplies the swipe layout; a
            // missing right menu throws here.
            val swipeMenuLayout = model.swipeMenuLayout!!
            swipeMenuLayout.mRightMenuLayout!!.onVisibilityChangeListener = object : SwipeMenuViewImpl.OnVisibilityChangeListener{

                // The glyph shows the state a toggle would lead to. A favourite gets the
                // unselected star on the unselected background; a non-favourite gets the selected
                // star on the theme's primary colour.
                private fun setSwipeMenuItem(){
                    val isMarkedAsFavorite = (clientHelper as AbstractFavouriteBasedSectionListAdapterClientHelper).isComponentMarkedAsFavourite(component as AppMenuComponent)
                    var textView = model.favouriteItemView.textView
                    textView.typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fonticon.ttf")
                    if (isMarkedAsFavorite){
                        model.favouriteItemView.textView.text = context.resources.getString(R.string.icon_favorite_star_unselected)
                        model.favouriteItemView.setBackgroundColor(ContextCompat.getColor(context, R.color.sectionlist_item_fav_unselected_bg_color))
                    }else{
                        model.favouriteItemView.textView.text = context.resources.getString(R.string.icon_favorite_star_selected)
                        model.favouriteItemView.setBackgroundColor(context.getZCAndroidTheme()!!.colorPrimary)
                    }
                }
                
                override fun onVisibilityChanged(view: View?) {
                    // When the menu appears, the content takes the swipe background and the star
                    // is refreshed from the current favourite state; when it hides, the background
                    // is cleared.
                    if (view?.visibility == View.VISIBLE){
                        model.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sectionlist_item_bg_color_during_swipe))
                        setSwipeMenuItem()
                    }else{
                        model.contentLayout.background = null
                    }
                }
            }

            swipeMenuLayout.onSwipeMenuStateChangeListener = object :
                SwipeMenuLayout.OnSwipeMenuStateChangeListener {

                override fun onSwipeMenuStateChanged(currState: Int) {
                    // Only state 1 counts as closed; every other state is reported to the helper
                    // as open. For example, state 1 leads to onSwipeStateChanged(false).
                    val isClosed = currState == 1
                    (clientHelper as AbstractFavouriteBasedSectionListAdapterClientHelper).onSwipeStateChanged(!isClosed)
                }

                override fun onSwiped(currState: Int) {
                    // Only state 3 toggles. For example, a component that is a favourite leads to
                    // toggleFavourite(..., false), then the adapter is asked to close the menu
                    // after a delay; if adapter is null, the close is skipped.
                    if(currState == 3){
                        val isMarkedAsFavorite = (clientHelper as AbstractFavouriteBasedSectionListAdapterClientHelper).isComponentMarkedAsFavourite(component as AppMenuComponent)
                        clientHelper.toggleFavourite(clientRef, component, !isMarkedAsFavorite)
                        clientHelper.adapter?.smoothCloseSwipeMenuDelayed(swipeMenuLayout)
                    }
                }
            }
            swipeMenuLayout.mRightMenuLayout!!.registerSwipeMenuItemClickListener(object : SwipeMenuView.OnSwipeMenuViewClick{
                override fun onSwipeMenuItemClick(swipeMenuView: SwipeMenuView, swipeMenuItem: SwipeMenuItem<*>) {
                    // A tap on the menu item toggles the favourite the same way as a full swipe,
                    // but this listener does not ask the adapter to close the menu.
                    val isMarkedAsFavorite = (clientHelper as AbstractFavouriteBasedSectionListAdapterClientHelper).isComponentMarkedAsFavourite(component as AppMenuComponent)
                    clientHelper.toggleFavourite(clientRef, component, !isMarkedAsFavorite)
                }
            })
        }
    }

    /**
     * The helper is checked at run time, so the same builder serves both search and non-search
     * lists.
     */
    private fun customizeDisplayName(context: Context, displayName: String, clientHelper: AdapterClientHelper): CharSequence {
        return if (clientHelper is ComponentUICustomizeHelperForSearch) {
            AppMenuUtil.getSpannedDisplayNameForSectionComponent(context, displayName, clientHelper.getSearchString())
        }else{
            displayName
        }
    }

    /**
     * All five views are looked up once, when the model is built. If an id is missing from the
     * inflated layout, assigning null to these non-null fields throws during construction.
     */
    class ViewModel(itemView: View, swipeMenuLayout: SwipeMenuLayout) : ComponentUIBuilderModel(itemView, swipeMenuLayout) {
        val contentLayout: RelativeLayout = itemView.findViewById(R.id.app_menu_component_content_layout)
        val labelNameTextView: ZCCustomTextView = itemView.findViewById(R.id.app_menu_component_label_textview)
        val iconView: ZCCustomTextView = itemView.findViewById(R.id.app_menu_component_icon_textview)
        val favouriteItemView: SwipeMenuItemImpl = itemView.findViewById(R.id.app_menu_component_favourite_icon)
        val indicationIcon: View = itemView.findViewById(R.id.deprecated_connection_indicator_view)
    }
}
