/*
 * Creates and binds the rows of a RecyclerView that lists sections and their components, under two
 * view types. A section row is built in code as a backdrop with an icon and label over it. A
 * components row is a horizontal LinearLayout whose weightSum equals perRowComponentSize. When
 * binding, the item's components are cut into slices of perRowComponentSize using a 1-based
 * rowNumber, and one tile is filled per component. The tile's highlight and click handling are
 * delegated to clientHelper. The adapter is expected to call onCreateViewHolder with one of the
 * two constants and then onBindViewHolder with a matching item.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters.helper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters.NewThemeMoreComponentsAdapter
import com.zoho.creator.a.utils.sections.AppDashboardIconUtil
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.appmenu.sections.types.SpaceMappedComponentSection
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.requireZCAndroidTheme

class NewThemeMoreComponentsAdapterUIBuilder(
    private val activity: ZCBaseActivity,
    private val appMenuConfig: AppMenuConfig?,
    val perRowComponentSize: Int,
    val clientHelper: NewThemeSectionAdapterClientHelper
) {

    /**
     * onCreateViewHolder dispatches on these view types; any other value throws.
     */
    companion object {
        const val VIEW_TYPE__SECTION = 1
        const val VIEW_TYPE__COMPONENTS_ROW = 2
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE__SECTION) {
            return onCreateViewHolderForSectionRow(parent)
        }
        if (viewType == VIEW_TYPE__COMPONENTS_ROW) {
            return onCreateViewHolderForComponentsRow(parent)
        }
        throw IllegalStateException("Unknown view type: $viewType")
    }

    /**
     * The child order here is a contract. SectionItemViewHolder reads child 1 as the
     * icon-and-label layout, and inside it reads child 0 as the image and child 1 as the label, so
     * reordering these addView calls breaks its casts.
     */
    private fun onCreateViewHolderForSectionRow(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val context = viewGroup.context
        val requireNewThemeConfig = context.requireZCAndroidTheme().requireNewThemeConfig()
        val sectionRowLayout = FrameLayout(context)
        val iconAndLabelLayout = LinearLayout(context)
        val sectionIconView = AppCompatImageView(context)
        val sectionLabelView = ZCCustomTextView(context, null)
        val backdropView = View(context)
        // A fixed 91x38dp backdrop drawn behind the icon and label, not stretched to the row
        // width.
        backdropView.layoutParams = FrameLayout.LayoutParams(ZCBaseUtil.dp2px(91, context), ZCBaseUtil.dp2px(38, context))
        val backdropDrawable = GradientDrawable()
        backdropDrawable.orientation = GradientDrawable.Orientation.BR_TL
        // Colours with explicit offsets need API 29, so on older devices no colours are set here.
        // The gradient runs from bottom-right to top-left: the first half is solid neutral light,
        // and it then blends into primary subtleLite at the top-left corner.
        if (Build.VERSION.SDK_INT >= 29) {
            backdropDrawable.setColors(intArrayOf(requireNewThemeConfig.neutralColor.surface.light, requireNewThemeConfig.neutralColor.surface.light, requireNewThemeConfig.primaryColor.surface.subtleLite), floatArrayOf(0.0f, 0.5f, 1.0f))
        }
        backdropDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        backdropDrawable.cornerRadius = ZCBaseUtil.dp2pxFloat(requireNewThemeConfig.cornerRadiusTokens.lg_12, activity)
        backdropView.background = backdropDrawable
        iconAndLabelLayout.gravity = Gravity.CENTER
        sectionIconView.setImageResource(R.drawable.section_list_new_theme_layout_icon_for_section)
        sectionLabelView.setTextStyleForNewTheme(requireNewThemeConfig.typography.bodyMedium.medium)
        sectionLabelView.setTextColor(Color.BLACK)
        val iconLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        iconLayoutParams.gravity = Gravity.CENTER_VERTICAL
        val labelLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        labelLayoutParams.leftMargin = ZCBaseUtil.dp2px(9, context)
        labelLayoutParams.gravity = Gravity.CENTER_VERTICAL
        val iconAndLabelLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        iconAndLabelLayoutParams.gravity = Gravity.CENTER_VERTICAL
        // Plain margin params give the row 20dp side margins; its height wraps the backdrop and
        // label.
        val marginLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        marginLayoutParams.leftMargin = ZCBaseUtil.dp2px(20, context)
        marginLayoutParams.rightMargin = ZCBaseUtil.dp2px(20, context)
        sectionRowLayout.layoutParams = marginLayoutParams
        iconAndLabelLayout.addView(sectionIconView, iconLayoutParams)
        iconAndLabelLayout.addView(sectionLabelView, labelLayoutParams)
        // The backdrop is added first so that it draws underneath the icon and label.
        sectionRowLayout.addView(backdropView)
        sectionRowLayout.addView(iconAndLabelLayout, iconAndLabelLayoutParams)
        return SectionItemViewHolder(sectionRowLayout)
    }

    /**
     * The outer container adds 20dp padding at the sides and bottom. The inner row holds the tiles
     * that ComponentRowViewHolder inflates.
     */
    private fun onCreateViewHolderForComponentsRow(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val context = viewGroup.context
        val sectionContainerLayout = LinearLayout(context)
        val componentsRowLayout = LinearLayout(context)
        // With perRowComponentSize 4, a child of weight 1 takes a quarter of the row width, even
        // when fewer tiles are visible.
        componentsRowLayout.weightSum = perRowComponentSize.toFloat()
        componentsRowLayout.orientation = LinearLayout.HORIZONTAL
        componentsRowLayout.setPadding(ZCBaseUtil.dp2px(2, context), 0, ZCBaseUtil.dp2px(2, context), 0)
        componentsRowLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        sectionContainerLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        sectionContainerLayout.setPadding(ZCBaseUtil.dp2px(20, context), 0, ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(20, context))
        sectionContainerLayout.addView(componentsRowLayout)
        return ComponentRowViewHolder(sectionContainerLayout, componentsRowLayout)
    }

    /**
     * A section holder must receive a SingleSectionItemInfo or this throws. A components-row
     * holder accepts either item type. Any other holder is left untouched.
     */
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, itemInfo: NewThemeMoreComponentsAdapter.ItemInfo, rowNumber: Int) {
        if (holder is SectionItemViewHolder) {
            if (itemInfo !is NewThemeMoreComponentsAdapter.SingleSectionItemInfo) {
                throw IllegalStateException("Unknown item info type: ${itemInfo.javaClass}")
            }
            onBindViewHolderForSectionRow(holder, itemInfo.section)
            return
        }
        if (holder is ComponentRowViewHolder) {
            onBindViewHolderForComponentsRow(holder, itemInfo, rowNumber)
        }
    }

    /**
     * Only ZCSection can be bound as a header; any other section type throws.
     */
    private fun onBindViewHolderForSectionRow(sectionItemViewHolder: SectionItemViewHolder, appMenuSection: AppMenuSection) {
        if (appMenuSection is ZCSection) {
            sectionItemViewHolder.labelTextView.text = appMenuSection.sectionName
            return
        }
        throw IllegalStateException("Unknown section type while binding: ${appMenuSection.type}")
    }

    private fun onBindViewHolderForComponentsRow(componentRowViewHolder: ComponentRowViewHolder, itemInfo: NewThemeMoreComponentsAdapter.ItemInfo, rowNumber: Int) {
        // Tiles left over from a previous, longer binding stay hidden unless the loops below
        // request them again.
        componentRowViewHolder.hideAllViews()
        if (itemInfo is NewThemeMoreComponentsAdapter.MultiSectionItemInfo) {
            // rowNumber is 1-based. For example, with 4 per row, row 2 and 6 sections give start 4
            // and end min(6, 8) = 6, so indexes 4 and 5 are bound.
            val startIndex = (rowNumber - 1) * perRowComponentSize
            val endIndex = Math.min(itemInfo.sectionList.size, perRowComponentSize * rowNumber)
            for (index in startIndex until endIndex) {
                val section = itemInfo.sectionList[index]
                if (section !is SpaceMappedComponentSection) {
                    throw IllegalStateException("Only SpaceMappedComponentSection is supported in MultiSectionItemInfo.")
                }
                // The tile is requested by the component's index in the whole list, not by its
                // offset within this row.
                val itemForPosition = componentRowViewHolder.getItemForPosition(index)
                val component = section.component
                if (component !is NavigableComponent) {
                    throw IllegalStateException("Design components are not supported.")
                }
                itemForPosition.labelTextView.text = component.displayName
                AppDashboardIconUtil.setIconToComponent(activity, appMenuConfig, component, itemForPosition.iconView)
                // Selection is recomputed on every bind because tiles are reused across rows and
                // bindings.
                itemForPosition.setItemSelected(clientHelper.isComponentLoaded(component))
                // The listener is replaced on each bind, so a click always reports the component
                // currently shown in this tile.
                itemForPosition.itemView.setOnClickListener {
                    clientHelper.onItemClick(component)
                }
            }
        } else if (itemInfo is NewThemeMoreComponentsAdapter.SingleSectionItemInfo) {
            // The cast throws if the section is not a ZCSection. The slicing below matches the
            // multi-section branch.
            val components = (itemInfo.section as ZCSection).components
            val startIndex = (rowNumber - 1) * perRowComponentSize
            val endIndex = Math.min(components.size, perRowComponentSize * rowNumber)
            for (index in startIndex until endIndex) {
                val component = components[index]
                // The tile is fetched and made visible before the component type check below.
                val itemForPosition = componentRowViewHolder.getItemForPosition(index)
                if (component !is NavigableComponent) {
                    throw IllegalStateException("Design components are not supported.")
                }
                itemForPosition.labelTextView.text = component.displayName
                AppDashboardIconUtil.setIconToComponent(activity, appMenuConfig, component, itemForPosition.iconView)
                itemForPosition.setItemSelected(clientHelper.isComponentLoaded(component))
                itemForPosition.itemView.setOnClickListener {
                    clientHelper.onItemClick(component)
                }
            }
        }
    }
}
