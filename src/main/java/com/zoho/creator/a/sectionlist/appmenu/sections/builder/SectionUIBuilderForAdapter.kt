/*
 * Turns the app menu's sections and components into RecyclerView view holders, and binds data to
 * them for an adapter. The builders taken from AdapterConfig do the inflating and styling. An
 * adapter-level builder supplies the section, component and space-mapped wrappers; one component
 * builder handles user and system components, and another handles design separators.
 * getViewTypeForComponent maps a component to a view type. That view type then picks the component
 * builder and, through a second map filled in init, the type code passed to it. Each holder keeps
 * its view type and builder model, so binding goes back to the builder that created it.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.builder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterStateHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.GroupAnimationSupported
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.interfaces.AdapterUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.model.AdapterConfig
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ComponentUICustomizeHelperForSearch
import com.zoho.creator.a.sectionlist.appmenu.utils.AppMenuUtil
import com.zoho.creator.a.utils.sections.AppDashboardIconUtil
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.customviews.customrecyclerview.DefaultCustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.DesignComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.appmenu.components.types.UserComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.appmenu.sections.types.SpaceMappedComponentSection
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

/**
 * Holds one fixed set of builders and helpers for its lifetime; both maps are filled once in init
 * and only read afterwards.
 */
class SectionUIBuilderForAdapter(private val context: Context, private val config: AppMenuConfig, private val adapterConfig: AdapterConfig) {
    /**
     * Maps a design component's type code to its view type, for getViewTypeForComponent.
     */
    private val componentViewTypes = hashMapOf<Int, Int>()
    /**
     * Maps a view type to the type code passed to a component builder's getView; for design types
     * it is the reverse of componentViewTypes.
     */
    private val viewTypesToComponentTypes = hashMapOf<Int, Int>()

    private val systemAndUserComponentUIBuilder: ComponentUIBuilder<NavigableComponent> = adapterConfig.getNavigationComponentUIBuilder(config)
    private val designComponentUIBuilder: ComponentUIBuilder<DesignComponent> = adapterConfig.getDesignComponentUIBuilder(config)
    private val adapterUIBuilder: AdapterUIBuilder = adapterConfig.getAdapterUIBuilder(config)
    private val clientHelper: AdapterClientHelper = adapterConfig.clientHelper
    private val adapterStateHelper: AdapterStateHelper = adapterConfig.getAdapterStateHelper()
    /**
     * Read once at construction; the !! throws if the context has no app theme.
     */
    private val themeColorForText = context.getZCAndroidTheme()!!.colorPrimaryForText
    private val isDarkMode = ZCBaseUtilKt.isDarkMode(context)

    companion object {
        // Only user and system view types can show a left swipe menu; a design separator never
        // does, even when it is given a swipe layout.
        private fun isSwipeMenuEnabledComponentViewTypes(componentViewType: Int): Boolean {
            return when (componentViewType) {
                VIEW_TYPE__COMPONENT_SYSTEM -> true
                VIEW_TYPE__COMPONENT_USER -> true
                else -> false
            }
        }

        // Section view types and component view types reuse the same small numbers, so each set
        // only has meaning in the call that takes it.
        const val VIEW_TYPE__SECTION_NORMAL = 1
        const val VIEW_TYPE__SECTION_FAVOURITE = 2

        const val VIEW_TYPE__SECTION_SPACE_MAPPED_START = 100

        const val VIEW_TYPE__COMPONENT_SYSTEM = 1
        const val VIEW_TYPE__COMPONENT_USER = 2
        const val VIEW_TYPE__COMPONENT_DESIGN_BLANK_SEPARATOR = 3
        const val VIEW_TYPE__COMPONENT_DESIGN_BLANK_SEPARATOR_WITH_TEXT = 4
        const val VIEW_TYPE__COMPONENT_DESIGN_LINE_SEPARATOR = 5
        const val VIEW_TYPE__COMPONENT_DESIGN_LINE_WITH_TEXT_SEPARATOR = 6
    }

    /**
     * Example: a design component with typeInt 33 gets view type 5 (line separator). The !! throws
     * for a design typeInt outside 31..34, and any other kind of component throws
     * IllegalStateException.
     */
    fun getViewTypeForComponent(component: AppMenuComponent): Int {
        return when (component) {
            is UserComponent -> VIEW_TYPE__COMPONENT_USER
            is SystemComponent -> VIEW_TYPE__COMPONENT_SYSTEM
            is DesignComponent -> componentViewTypes[component.typeInt]!!
            else -> throw IllegalStateException("Unknown component")
        }
    }

    /**
     * Only builds the wrapper view; the label, icon and arrow are set later in
     * onBindViewHolderForSection.
     */
    fun onCreateViewHolderForSection(parent: ViewGroup): CustomBaseViewHolder {
        val view = adapterUIBuilder.getViewForSection(parent.context)
        return SectionViewHolder(view)
    }

    /**
     * Space-mapped components appear as sections of their own, and the stored type code picks the
     * normal or the design path. A view type that is not in the map throws from the !!.
     */
    fun onCreateViewHolderForSectionMappedComponent(parent: ViewGroup, componentViewType: Int): CustomBaseViewHolder {
        val componentType = viewTypesToComponentTypes[componentViewType]!!
        // 11 is the component type shared by user and system components
        return if (componentType == 11) {
            onCreateViewHolderForSectionMappedNormalComponent(parent, componentViewType)
        } else {
            onCreateViewHolderForSectionMappedDesignComponent(parent, componentViewType)
        }
    }

    private fun onCreateViewHolderForSectionMappedNormalComponent(parent: ViewGroup, componentViewType: Int): CustomBaseViewHolder {
        val componentType = viewTypesToComponentTypes[componentViewType]!!

        var componentUIBuilderModel: ComponentUIBuilderModel? = null
        // The component view is built inside the wrapper's callback so the wrapper can host it;
        // the model is captured there, and the !! below requires that
        // getViewForSpaceMappedComponent calls the callback before it returns.
        val view = adapterUIBuilder.getViewForSpaceMappedComponent(context, parent) { viewGroup ->
            val model = getComponentUIBuilderUsingViewType(componentViewType).getView(viewGroup, componentType)
            componentUIBuilderModel = model
            model.itemView
        }
        // The swipe constructor is used only when the component builder produced a swipe layout;
        // without one the holder never reports a left swipe menu.
        return if (componentUIBuilderModel?.swipeMenuLayout != null) {
            SectionMappedComponentViewHolder(view, componentUIBuilderModel?.swipeMenuLayout!!, componentViewType, componentUIBuilderModel!!)
        } else {
            SectionMappedComponentViewHolder(view, componentViewType, componentUIBuilderModel!!)
        }
    }

    /**
     * Design components get no wrapper: the builder's item view is the holder view. It is styled
     * once here with a null position and null previous section, and styled again with real values
     * on bind.
     */
    private fun onCreateViewHolderForSectionMappedDesignComponent(parent: ViewGroup, componentViewType: Int): CustomBaseViewHolder {
        val componentUIBuilder = getComponentUIBuilderUsingViewType(componentViewType)
        val componentType = viewTypesToComponentTypes[componentViewType]!!
        val holder = componentUIBuilder.getView(parent, componentType)
        adapterUIBuilder.setViewPropertiesForSpaceMappedDesignComponent(context, holder.itemView, null, null)
        return SectionMappedComponentViewHolder(holder.itemView, componentViewType, holder)
    }

    /**
     * The builder inflates against the wrapper's inner LinearLayout, and its view is then added
     * there. The !! throws if the wrapper has no view with that container id.
     */
    fun onCreateViewHolderForComponent(parent: ViewGroup, componentViewType: Int): CustomBaseViewHolder {
        val holderView = adapterUIBuilder.getViewForComponent(context)
        val componentUIBuilder = getComponentUIBuilderUsingViewType(componentViewType)
        val componentType = viewTypesToComponentTypes[componentViewType]!!
        val viewGroup = holderView.findViewById<LinearLayout>(R.id.app_menu_section_components_parent_layout)!!
        val holder = componentUIBuilder.getView(viewGroup, componentType)
        viewGroup.addView(holder.itemView)
        return if (holder.swipeMenuLayout != null) {
            GeneralComponentViewHolder(holderView, holder.swipeMenuLayout!!, componentViewType, holder)
        } else {
            GeneralComponentViewHolder(holderView, componentViewType, holder)
        }
    }

    /**
     * Dispatches on the pair of holder and section types: a ZCSection or FavouriteListModel in a
     * SectionViewHolder, or a SpaceMappedComponentSection in a SectionMappedComponentViewHolder.
     * Any other pair only gets the alpha reset.
     */
    fun onBindViewHolderForSection(holder: CustomBaseViewHolder, section: Any?, isExpanded: Boolean, sectionPosition: AdapterUIBuilder.Position, prevSection: AppMenuSection?) {
        if (holder is SectionViewHolder) {
            // Holders are recycled, so the 0.8 alpha left by an earlier ZCSection is reset before
            // anything else is bound.
            holder.labelTextView.setAlpha(1f)
        }

        if (holder is SectionViewHolder && section is ZCSection) {
            adapterUIBuilder.setViewPropertiesForSection(context, holder.itemView, section, isExpanded, sectionPosition, prevSection)
            // The search text is passed only when the client helper is a search helper; otherwise
            // the label is built without it.
            val searchString = if (clientHelper is ComponentUICustomizeHelperForSearch) {
                clientHelper.searchString
            } else {
                null
            }
            val labelSpanned = AppMenuUtil.getSpannedDisplayNameForSectionComponent(context, section.sectionName, searchString)
            holder.labelTextView.setText(labelSpanned)
            // In light mode the section label is dimmed to 0.8; dark mode keeps it fully opaque.
            holder.labelTextView.setAlpha(if (isDarkMode) 1f else 0.8f)

            if (section.iconClassName != null && config.showSectionIcons) {
                AppDashboardIconUtil.setIconToSection(context, config, section, holder.iconTextView)
            } else {
                holder.iconTextView.setVisibility(View.GONE)
            }
            // The arrow is set explicitly in both states, 180 degrees when expanded and 0 when
            // collapsed, so a recycled holder always matches the current state.
            if (isExpanded) {
                holder.dropdownIconTextView.setRotation(180f)
            } else {
                holder.dropdownIconTextView.setRotation(0f)
            }
            // A section with no components has nothing to expand, so its dropdown arrow is hidden.
            if (section.components.isEmpty()) {
                holder.dropdownIconTextView.setVisibility(View.GONE)
            } else {
                holder.dropdownIconTextView.setVisibility(View.VISIBLE)
            }
            return
        }

        if (holder is SectionMappedComponentViewHolder && section is SpaceMappedComponentSection) {
            // base type 3 marks a design component
            if (section.component.baseType == 3) {
                adapterUIBuilder.setViewPropertiesForSpaceMappedDesignComponent(context, holder.itemView, sectionPosition, prevSection)
            } else {
                adapterUIBuilder.setViewPropertiesForSpaceMappedNormalComponent(context, holder.itemView, section, sectionPosition, prevSection)
            }
            val component = section.component
            // The builder is picked by the view type stored when the holder was created; the cast
            // throws ClassCastException unless clientHelper is also a ClientHelper.
            getComponentUIBuilderUsingViewType(holder.componentViewType).setDataToView(holder, component, holder.componentViewModel, clientHelper as ClientHelper)
            // Set on each bind from the app's favourites flag; a swipe menu only appears if the
            // holder also supports one.
            holder.isLeftSwipeMenuEnabled = component.zcApp.isFavouritesEnabledInAppMenuFeature
            adapterStateHelper.onComponentBuild(holder, component)
            return
        }

        // The favourites header uses a fixed title, a star icon and the theme text colour instead
        // of section data; its arrow follows isExpanded as normal sections do.
        if (section is FavouriteListModel && holder is SectionViewHolder) {
            adapterUIBuilder.setViewPropertiesForSection(context, holder.itemView, section, isExpanded, sectionPosition, prevSection)
            holder.labelTextView.setText(context.getString(R.string.sectionlist_favourites_title))
            holder.labelTextView.setTextColor(themeColorForText)

            holder.iconTextView.setText(context.getResources().getString(R.string.icon_favorite_star_selected))
            holder.iconTextView.setTextSize(16f)
            holder.iconTextView.setTextColor(themeColorForText)

            if (isExpanded) {
                holder.dropdownIconTextView.setRotation(180f)
            } else {
                holder.dropdownIconTextView.setRotation(0f)
            }
            holder.dropdownIconTextView.setTextColor(themeColorForText)
        }
    }

    /**
     * Only GeneralComponentViewHolder is bound here; any other holder is ignored. The wrapper is
     * styled first, then the builder chosen by the stored view type sets the component's data.
     */
    fun onBindViewHolderForComponent(holder: CustomBaseViewHolder, sectionPosition: AdapterUIBuilder.Position, component: AppMenuComponent, componentPosition: AdapterUIBuilder.Position) {
        if (holder is GeneralComponentViewHolder) {
            adapterUIBuilder.setViewPropertiesForComponent(context, holder.itemView, sectionPosition, componentPosition, holder, component, clientHelper)
            getComponentUIBuilderUsingViewType(holder.componentViewType).setDataToView(holder, component, holder.componentViewModel, clientHelper as ClientHelper)
            holder.isLeftSwipeMenuOptionEnabled = component.zcApp.isFavouritesEnabledInAppMenuFeature
            adapterStateHelper.onComponentBuild(holder, component)
            return
        }
    }

    /**
     * The builders are typed to NavigableComponent and DesignComponent, so this cast is unchecked
     * and callers must pass a component that matches the view type. View types 1 and 2 use the
     * navigation builder, 3 to 6 the design builder, and any other type throws.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getComponentUIBuilderUsingViewType(componentViewType: Int): ComponentUIBuilder<AppMenuComponent> {
        val componentUIBuilder = when (componentViewType) {
            VIEW_TYPE__COMPONENT_USER, VIEW_TYPE__COMPONENT_SYSTEM -> systemAndUserComponentUIBuilder
            VIEW_TYPE__COMPONENT_DESIGN_BLANK_SEPARATOR, VIEW_TYPE__COMPONENT_DESIGN_BLANK_SEPARATOR_WITH_TEXT, VIEW_TYPE__COMPONENT_DESIGN_LINE_SEPARATOR, VIEW_TYPE__COMPONENT_DESIGN_LINE_WITH_TEXT_SEPARATOR -> designComponentUIBuilder
            else -> throw IllegalStateException("Unknown component found while building the UI ::: ViewType ::: $componentViewType")
        }
        return componentUIBuilder as ComponentUIBuilder<AppMenuComponent>
    }

    /**
     * Header holder without swipe support; its three text views are looked up once from the
     * section layout.
     */
    private class SectionViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        val iconTextView = itemView.findViewById<ZCCustomTextView>(R.id.app_menu_section_icon_textview)
        val labelTextView = itemView.findViewById<ZCCustomTextView>(R.id.app_menu_section_label_textview)
        val dropdownIconTextView = itemView.findViewById<ZCCustomTextView>(R.id.app_menu_section_dropdown_textview)
    }

    /**
     * Holder for a component inside an expandable section; it keeps its view type and builder
     * model so binding reuses the builder that created it.
     */
    private class GeneralComponentViewHolder : DefaultCustomBaseViewHolder, GroupAnimationSupported, ClientReference {
        override var dataObj: Any? = null
        override var adapterPositionInCaseOfDeletion: Int? = null
        val componentViewType: Int
        val componentViewModel: ComponentUIBuilderModel
        var isLeftSwipeMenuOptionEnabled = true
        /**
         * Fixed at construction: true only with a swipe layout and a user or system view type.
         */
        private val isLeftSwipeMenuSupported: Boolean

        constructor(itemView: View, componentViewType: Int, componentViewModel: ComponentUIBuilderModel) : super(itemView) {
            this.componentViewType = componentViewType
            this.componentViewModel = componentViewModel
            isLeftSwipeMenuSupported = false
        }

        constructor(itemView: View, swipeMenuLayout: SwipeMenuLayout, componentViewType: Int, componentViewModel: ComponentUIBuilderModel) : super(itemView, swipeMenuLayout) {
            this.componentViewType = componentViewType
            this.componentViewModel = componentViewModel
            isLeftSwipeMenuSupported = isSwipeMenuEnabledComponentViewTypes(componentViewType)
        }

        /**
         * Example: a system component built with a swipe layout, in an app with favourites turned
         * off, reports false because isLeftSwipeMenuOptionEnabled is cleared on bind.
         */
        override val isLeftSwipeMenuExists: Boolean get() {
            return isLeftSwipeMenuSupported && isLeftSwipeMenuOptionEnabled
        }

        /**
         * Swipe fraction for components inside sections; space-mapped holders use 0.3.
         */
        override val swipeThreshold: Float? get() {
            return 0.25f
        }
    }

    /**
     * Holder for a component shown directly as a section; its swipe rules match
     * GeneralComponentViewHolder, but it has no group-animation or deletion fields.
     */
    private class SectionMappedComponentViewHolder : DefaultCustomBaseViewHolder, ClientReference {
        val componentViewType: Int
        val componentViewModel: ComponentUIBuilderModel

        var isLeftSwipeMenuEnabled = true
        private val isLeftSwipeMenuSupported: Boolean

        constructor(itemView: View, componentViewType: Int, componentViewModel: ComponentUIBuilderModel) : super(itemView) {
            this.componentViewType = componentViewType
            this.componentViewModel = componentViewModel
            isLeftSwipeMenuSupported = false
        }

        constructor(itemView: View, swipeMenuLayout: SwipeMenuLayout, componentViewType: Int, componentViewModel: ComponentUIBuilderModel) : super(itemView, swipeMenuLayout) {
            this.componentViewType = componentViewType
            this.componentViewModel = componentViewModel
            isLeftSwipeMenuSupported = isSwipeMenuEnabledComponentViewTypes(componentViewType)
        }

        override val isLeftSwipeMenuExists: Boolean get() {
            return isLeftSwipeMenuSupported && isLeftSwipeMenuEnabled
        }

        override val swipeThreshold: Float? get() {
            return 0.3f
        }
    }

    /**
     * Runs after the property initializers above, so both maps are filled before any method can be
     * called.
     */
    init {
        // design component type codes (31..34) to their view types
        componentViewTypes[31] = VIEW_TYPE__COMPONENT_DESIGN_BLANK_SEPARATOR
        componentViewTypes[32] = VIEW_TYPE__COMPONENT_DESIGN_BLANK_SEPARATOR_WITH_TEXT
        componentViewTypes[33] = VIEW_TYPE__COMPONENT_DESIGN_LINE_SEPARATOR
        componentViewTypes[34] = VIEW_TYPE__COMPONENT_DESIGN_LINE_WITH_TEXT_SEPARATOR

        // Both the user and the system view types map to the shared code, so the navigation
        // builder gets the same type code for either one.
        viewTypesToComponentTypes[VIEW_TYPE__COMPONENT_USER] = 11
        viewTypesToComponentTypes[VIEW_TYPE__COMPONENT_SYSTEM] = 11
        viewTypesToComponentTypes[VIEW_TYPE__COMPONENT_DESIGN_BLANK_SEPARATOR] = 31
        viewTypesToComponentTypes[VIEW_TYPE__COMPONENT_DESIGN_BLANK_SEPARATOR_WITH_TEXT] = 32
        viewTypesToComponentTypes[VIEW_TYPE__COMPONENT_DESIGN_LINE_SEPARATOR] = 33
        viewTypesToComponentTypes[VIEW_TYPE__COMPONENT_DESIGN_LINE_WITH_TEXT_SEPARATOR] = 34
    }
}
