/*
 * Shows offline-capable components grouped by application in a sectioned list, with one header per
 * app and one row per entry in that app's offlineComponentList. The base adapter asks for section
 * and item counts, then binds headers and rows. Each row checks the shared set of in-progress
 * resync keys to decide whether to show a "Syncing..." label with a spinning refresh icon. Taps on
 * refresh, taps on close and long presses are passed to the OnItemClickListener. setItems and
 * setInProgressList replace the contents of the backing list and key set in place, and neither
 * calls a notify method, so the caller must refresh the list afterwards.
 */
package com.zoho.creator.a.offlinecomponents

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zoho.creator.a.R
import com.zoho.creator.a.utils.OfflineSyncingUtil
import com.zoho.creator.a.utils.sections.AppDashboardIconUtil
import com.zoho.creator.a.viewmodel.OfflineSetupViewModel
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The application list passed in is kept and rewritten by setItems, so the caller's list object
 * changes along with the adapter's data.
 */
class OfflineSetupOfflineComponentsListAdapter(private val context: Context, private val offlineApplicationList :
MutableList<ZCApplication>, inProgressReSyncList: MutableSet<String>?, private val onItemClickListener:
OfflineSetupOfflineComponentsListAdapter.OnItemClickListener):
    AbstractSectionBaseAdapter<CustomBaseViewHolder, ZCApplication ,ZCComponent>(){

    /**
     * Callbacks receive both the owning application and the component of the row that was acted
     * on.
     */
    interface OnItemClickListener {
        fun onItemClick(zcApp: ZCApplication, zcComponent: ZCComponent)
        fun onItemLongClick(zcApp: ZCApplication, zcComponent: ZCComponent)
        fun onRefreshIconClicked(zcApp: ZCApplication, zcComp: ZCComponent)
        fun onCloseIconClicked(zcApp: ZCApplication, zcComp: ZCComponent)
    }
    /**
     * Gives a 12-hour time with AM/PM in the device locale, used to format the last-synced label.
     */
    private val timeOnlyDateFormat = SimpleDateFormat("hh:mm a",Locale.getDefault())
    /**
     * Read once at construction, so the themes chosen through getThemeInfo do not follow a later
     * dark-mode change until the adapter is rebuilt.
     */
    private val isDarkMode = ZCBaseUtilKt.isDarkModeApplied(context)
    /**
     * Holds one tinted icon background per theme, so rows of apps sharing a theme reuse one
     * drawable instead of inflating and mutating a new one on every bind.
     */
    private val drawableCacheHashMap = hashMapOf<ZCAppTheme, Drawable>()
    // Circular background that shows the ripple layer while pressed
    private val closeIconBg: Drawable = run {
        val bgDrawable = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.dashboard_settings_offline_components_close_icon_bg_color))
            shape =GradientDrawable.OVAL
        }
        val rippleDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context,R.color.dashboard_settings_offline_components_close_icon_bg_ripple_color))
        }
        // The ripple layer is drawn over the base fill, so while pressed both colours show.
        val layerDrawable = LayerDrawable(arrayOf(bgDrawable,rippleDrawable))
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed),layerDrawable)
            // A negated attribute matches every state that is not pressed, which restores the
            // plain fill.
            addState(intArrayOf(-android.R.attr.state_pressed),bgDrawable)
        }
    }
    /**
     * A null argument becomes an empty set, so the later contains checks and the clear and addAll
     * in setInProgressList always have a set to work on.
     */
    private var mInProgressReSyncList = inProgressReSyncList ?: mutableSetOf()
    private class SectionViewHolder(itemView: View):CustomBaseViewHolderWithoutSwipe(itemView){
        val headerNameTextView: ZCCustomTextView = itemView.findViewById(R.id.offline_setup_offline_components_list_header_text_view)
    }

    private class ItemViewHolder(itemView: View):CustomBaseViewHolderWithoutSwipe(itemView){
        val itemParentLayout: RelativeLayout = itemView.findViewById(R.id.offline_setup_offline_components_list_item_parent_layout)
        val appIconTextView: ZCCustomTextView = itemView.findViewById(R.id.offline_setup_offline_components_list_item_app_icon_textView)
        val componentNameTextView: ZCCustomTextView = itemView.findViewById(R.id.offline_setup_offline_components_list_item_componentName_textView)
        val componentSubLabelTextView: ZCCustomTextView = itemView.findViewById(R.id.offline_setup_offline_components_list_item_componentName_subLabel_textView)
        val refreshIconTextView: ZCCustomTextView = itemView.findViewById(R.id.offline_setup_offline_components_list_item_refresh_indicator)
        val closeIconTextView: ZCCustomTextView = itemView.findViewById(R.id.offline_setup_offline_components_list_item_close_textView)
        val itemDivider: View = itemView.findViewById(R.id.offline_setup_offline_components_list_item_divider)
        /**
         * The row's current spinner, kept on the holder so a rebind can end it and the attach
         * listener can pause or resume it.
         */
        var rotateAnimation : ObjectAnimator? = null
    }

    override fun getSectionCount() = offlineApplicationList.size

    /**
     * An app with a null component list still gets a header but has no rows.
     */
    override fun getItemCountForSection(section: Int) = offlineApplicationList[section].offlineComponentList?.size ?: 0

    override fun getSection(section: Int) = offlineApplicationList[section]

    override fun getItem(section: Int, itemPosition: Int) = offlineApplicationList[section].offlineComponentList?.get(itemPosition)!!

    override fun getShouldPinHeader() =false

    override fun isSectionBasedAdapter() = true

    override fun onCreateViewHolderForSection(parent: ViewGroup?, viewType: Int): CustomBaseViewHolder {
        val sectionViewHolder = LayoutInflater.from(context).inflate(R.layout.offline_setup_offline_comp_list_header,parent,false)
        return SectionViewHolder(sectionViewHolder)
    }

    override fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): CustomBaseViewHolder {
        val itemViewHolder = LayoutInflater.from(context).inflate(R.layout.offline_setup_offline_component_list_item_layout
                ,parent,false)
        val componentItemViewHolder = ItemViewHolder(itemViewHolder)
        // Each row's close icon gets its own copy of the StateListDrawable.
        componentItemViewHolder.closeIconTextView.background = closeIconBg.constantState?.newDrawable(context.resources)?.mutate() ?: closeIconBg
        // Pausing on detach stops an infinite rotation from running while the row is off screen,
        // and resuming on reattach continues it from where it stopped.
        itemViewHolder.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                componentItemViewHolder.rotateAnimation?.resume()
            }

            override fun onViewDetachedFromWindow(v: View) {
                componentItemViewHolder.rotateAnimation?.pause()
            }
        })
        // Theme colours and the ripple background are set once per holder at creation, not on each
        // bind.
        componentItemViewHolder.refreshIconTextView.setTextColor(ZCBaseUtilKt.getAppThemeColorFromContext(context))
        componentItemViewHolder.itemParentLayout.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context,null)
        return componentItemViewHolder
    }

    override fun onBindViewHolderForSection(holder: CustomBaseViewHolder, section: Int) {
        val sectionViewHolder = (holder as SectionViewHolder)
        val sectionData = getSection(section)
        sectionViewHolder.headerNameTextView.text = sectionData.appName

    }

    override fun onBindViewHolderForItem(holder: CustomBaseViewHolder, section: Int, itemPosition: Int) {
        val componentItemViewHolder = (holder as ItemViewHolder)
        val appData = getSection(section)
        val componentData = getItem(section,itemPosition)
        // The divider shows only under the last row of a section; with 3 items it is visible at
        // itemPosition 2 and hidden at 0 and 1.
        if(getItemCountForSection(section) == itemPosition+1){
            componentItemViewHolder.itemDivider.visibility = View.VISIBLE
        }else{
            componentItemViewHolder.itemDivider.visibility = View.GONE
        }
        componentItemViewHolder.componentNameTextView.text = componentData.componentName
        // When there is no synced time the label is hidden, though the not-stored branch below can
        // show it again for forms and reports.
        if(componentData.lastSyncedTime != null) {
            componentItemViewHolder.componentSubLabelTextView.text = OfflineSyncingUtil
                .getFormattedTimeForSyncedTime(context,timeOnlyDateFormat,componentData.lastSyncedTime!!)
            componentItemViewHolder.componentSubLabelTextView.visibility = View.VISIBLE
        }else{
            componentItemViewHolder.componentSubLabelTextView.visibility = View.GONE
        }

        val appTheme = appData.getThemeInfo(isDarkMode)
        // On a cache miss the layered drawable is inflated and mutated so the recolour does not
        // affect other users of the resource. Its shape layer is then made an oval in the theme
        // colour and stored under that theme.
        val layerDrawable = drawableCacheHashMap[appTheme] as LayerDrawable? ?: (ContextCompat.getDrawable(context,R.drawable
            .round_corner_app_icon) as LayerDrawable).apply {
            mutate()
            val gradientDrawable = findDrawableByLayerId(R.id.shape_app_icon) as GradientDrawable
            gradientDrawable.setColor(appTheme.themeColorCode)
            gradientDrawable.cornerRadius = 0.0F
            gradientDrawable.shape = GradientDrawable.OVAL
            drawableCacheHashMap[appTheme] = this
        }
        componentItemViewHolder.appIconTextView.background = layerDrawable
        componentItemViewHolder.appIconTextView.setTextColor(appTheme.textColorOnTheme)
        AppDashboardIconUtil.setIconToComponent(context,null,componentData as NavigableComponent,componentItemViewHolder
            .appIconTextView as TextView)
        // Stored components are fully opaque and show the refresh icon. Others are dimmed to 0.40
        // and show the close icon, and forms and reports get a not-available label that replaces
        // any synced time.
        if(componentData.isStoredInOffline){
            componentItemViewHolder.appIconTextView.alpha = 1.0F
            componentItemViewHolder.componentNameTextView.alpha = 1.0F
            componentItemViewHolder.componentSubLabelTextView.alpha = 0.56F
            componentItemViewHolder.refreshIconTextView.visibility = View.VISIBLE
            componentItemViewHolder.closeIconTextView.visibility = View.GONE
        }else{
            componentItemViewHolder.appIconTextView.alpha = 0.40F
            componentItemViewHolder.componentNameTextView.alpha = 0.40F
            componentItemViewHolder.componentSubLabelTextView.alpha = 0.40F
            componentItemViewHolder.refreshIconTextView.visibility = View.GONE
            componentItemViewHolder.closeIconTextView.visibility = View.VISIBLE
            if(componentData.type == ZCComponentType.FORM){
                componentItemViewHolder.componentSubLabelTextView.visibility = View.VISIBLE
                componentItemViewHolder.componentSubLabelTextView.text = context.resources
                    .getString(R.string.offlinesetup_sync_notavailable_form)
            }else if(ZCComponent.isReportComponent(componentData.type)){
                componentItemViewHolder.componentSubLabelTextView.visibility = View.VISIBLE
                componentItemViewHolder.componentSubLabelTextView.text = context.resources
                    .getString(R.string.offlinesetup_sync_notavailable_report)
            }
        }

        // Returns true in both branches, so a long press is always consumed, even on rows that are
        // not stored and do nothing.
        componentItemViewHolder.itemParentLayout.setOnLongClickListener{
            if(!componentData.isStoredInOffline){
                return@setOnLongClickListener true
            }else{
                onItemClickListener.onItemLongClick(appData,componentData)
            }
            return@setOnLongClickListener true
        }

        componentItemViewHolder.refreshIconTextView.setOnClickListener {
            // Checked again at click time against the adapter's own set, so a component already
            // resyncing does not start a second resync.
            if(!mInProgressReSyncList.contains(OfflineSetupViewModel.getUniqueKeyForComponent(componentData))) {
                onItemClickListener.onRefreshIconClicked(appData,componentData)
            }
        }

        componentItemViewHolder.closeIconTextView.setOnClickListener {
            onItemClickListener.onCloseIconClicked(appData,componentData)
        }

        // Runs after the listeners above so it can remove the refresh listener from rows already
        // syncing, and its label overrides the synced time set earlier.
        if(mInProgressReSyncList.contains(OfflineSetupViewModel.getUniqueKeyForComponent(componentData))){
            componentItemViewHolder.refreshIconTextView.setOnClickListener(null)
            componentItemViewHolder.itemParentLayout.setOnClickListener(null)
            componentItemViewHolder.componentSubLabelTextView.text = context.resources.getString(R.string.syncing) + "..."
            animateSyncingView(componentItemViewHolder)
        }else{
            // Ends any spinner left by an earlier bind of this recycled holder; end() leaves the
            // rotation at 360, which looks the same as 0.
            componentItemViewHolder.rotateAnimation?.end()
        }
    }

    fun setItems(offlineApplicationList:List<ZCApplication>){
        // Skipped when the lists are equal; if the adapter's own list were passed in, clear would
        // empty it before addAll copied it, leaving no items.
        if(this.offlineApplicationList != offlineApplicationList){
            this.offlineApplicationList.clear()
            this.offlineApplicationList.addAll(offlineApplicationList)
        }
    }

    fun setInProgressList(inProgressReSyncList: MutableSet<String>?){
        // Equality guards against clearing the set before copying from it when the same set is
        // passed back; a null argument just empties the set.
        if(mInProgressReSyncList != inProgressReSyncList){
            mInProgressReSyncList.clear()
            inProgressReSyncList?.let {
                mInProgressReSyncList.addAll(it)
            }
        }
    }

    private fun animateSyncingView(viewHolder: ItemViewHolder){
        // One full turn every 700 ms, repeated until it is ended on a later bind or replaced.
        val rotateAnimation = ObjectAnimator.ofFloat(viewHolder.refreshIconTextView,"rotation",0.0F,360.0F).apply {
            duration = 700
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
        // The previous animator is ended before the new one is stored, so two animators never
        // drive the same icon.
        viewHolder.rotateAnimation?.end()
        viewHolder.rotateAnimation = rotateAnimation
        rotateAnimation.start()
    }
}
