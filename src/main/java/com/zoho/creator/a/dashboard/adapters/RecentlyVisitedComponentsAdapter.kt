/*
 * Shows recently opened components as a sectioned list, with one pinned header per timestamp and
 * the components accessed under it. Section index i takes its header from the timestamp list and
 * its rows from the map entry under key i, so the two must stay aligned, and setDataToAdapter
 * replaces both together. Headers read "today", "yesterday" or a formatted date. Rows show the
 * component name, the app name with an environment tag, the access time, and an icon tinted with
 * the matching app's theme. A row tap goes to onItemClick, while a full swipe or a tap on the
 * swipe menu item goes to onSwipeActionClicked.
 */
package com.zoho.creator.a.dashboard.adapters

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.zoho.creator.a.AccessedComponents
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.utils.sections.AppDashboardIconUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuItemImpl
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuViewImpl
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuItem
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuView
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView

import java.sql.Timestamp

/**
 * The map is keyed by section index. Every index from 0 up to the size of the timestamp list needs
 * an entry, or the non-null assertions in getItemCountForSection and getItem throw
 * NullPointerException.
 */
class RecentlyVisitedComponentsAdapter(private val activity: ZCBaseActivity, private val zcAppsList: List<ZCApplication>?, private var accessedComponentsTimeStampList:List<Timestamp>, private var accessedComponentsMap:HashMap<Int, out List<AccessedComponents>>) : AbstractSectionBaseAdapter<CustomBaseViewHolder, Timestamp, AccessedComponents>() {
    private val inflater = LayoutInflater.from(activity)
    private val density = activity.resources.displayMetrics.density
    /**
     * This is read once, at construction. Every later bind picks app theme colours for this mode,
     * even if the mode changes while the adapter lives.
     */
    private var isDarkMode = ZCBaseUtilKt.isDarkModeApplied(activity)

    /**
     * The host supplies these callbacks through onItemClickListener. While it is null, clicks and
     * swipes are silently ignored.
     */
    interface OnItemClickListener {
        fun onItemClick(component: AccessedComponents)

        fun onSwipeActionClicked(component: AccessedComponents)
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun getSectionCount(): Int {
            return accessedComponentsTimeStampList.size
        }

    override fun getShouldPinHeader(): Boolean = true

    /**
     * Section 2, for example, uses the size of accessedComponentsMap[2]. A missing key fails here
     * rather than yielding zero rows.
     */
    override fun getItemCountForSection(section: Int): Int {
        return accessedComponentsMap[section]!!.size
    }

    override fun isSectionBasedAdapter(): Boolean {
        return true
    }

    override fun getSection(section: Int): Timestamp {
        return accessedComponentsTimeStampList[section]
    }

    override fun getItem(section: Int, itemPosition: Int): AccessedComponents {
        return accessedComponentsMap[section]!![itemPosition]
    }

    override fun onCreateViewHolderForSection(parent: ViewGroup?, viewType: Int): CustomBaseViewHolder {
        val view = inflater.inflate(R.layout.list_header_sectionlist, parent,
            false)
        val parentLayout = view.findViewById(R.id.sectionlist_header_parent_layout) as RelativeLayout
        // Density turns dp into pixels. At density 2.0, this 6 dp padding becomes 12 px top and
        // bottom.
        val parentLayoutPadding = (6 * density).toInt()
        parentLayout.setPaddingRelative(0,parentLayoutPadding,0,parentLayoutPadding)
        val titleLayout = view.findViewById(R.id.sectionlist_header_title_layout) as LinearLayout
        (titleLayout.layoutParams as RelativeLayout.LayoutParams).addRule(
            RelativeLayout.CENTER_VERTICAL)
        val titlePlaceHolder = view.findViewById(R.id.section_HeaderIcon_TextView) as ZCCustomTextView
        (titlePlaceHolder.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = (15 * density).toInt()
            topMargin = 0
        }
        val titleTextView = view.findViewById(R.id.list_header_title_sectionlist) as ZCCustomTextView
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14F)
        titleTextView.setTextColor(ContextCompat.getColor(activity,R.color.dashboard_recents_item_header_text_color))
        // The text gets 16 dp of padding on three sides but only 1 dp at the bottom, so it sits
        // close to the first row. At density 3.0 that is 48 px and 3 px.
        val padding = (16 * density).toInt()
        val paddingBottom = (1*density).toInt()
        titleTextView.setPadding(padding,padding,padding,paddingBottom)
        titleTextView.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
        // titleTextView is lateinit. It must be set here, before any bind, because
        // onBindViewHolderForSection reads it.
        val sectionViewHolder = SectionViewHolder(view)
        sectionViewHolder.titleTextView = titleTextView
        return sectionViewHolder
    }

    override fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): CustomBaseViewHolder {
        val view = inflater.inflate(R.layout.recently_accessed_list_item, parent,
            false) as SwipeMenuLayout
        // The same inflated layout is passed as both the item view and the swipe layout. It is
        // then stored in swipeMenuLayout. That field, and containerLayout, must be set before
        // constructSwipeMenuView and the state listener use them.
        val itemViewHolder = ItemViewHolder(view,view)
        itemViewHolder.containerLayout = view.findViewById(R.id.recently_list_item) as LinearLayout
        itemViewHolder.swipeMenuLayout = view
        itemViewHolder.componentItemTextView = view.findViewById(R.id.component_item) as ZCCustomTextView
        itemViewHolder.appNametextView = view.findViewById(R.id.recent_components_secondary) as ZCCustomTextView
        itemViewHolder.accessedTimeTextView = view.findViewById(R.id.recent_components_time) as ZCCustomTextView
        itemViewHolder.componentIconTextView = view.findViewById(R.id.component_icon) as ZCCustomTextView
        itemViewHolder.apply {
            swipeMenuLayout.apply {
                cardElevation = 0F
                maxCardElevation = 0F
            }
            constructSwipeMenuView()
            // State 1 gives the row flat screen-colour backgrounds. Every other state restores the
            // shadowed card look.
            swipeMenuLayout.onSwipeMenuStateChangeListener = object :SwipeMenuLayout.OnSwipeMenuStateChangeListener{
                override fun onSwipeMenuStateChanged(currState: Int) {
                    if(currState == 1){
                        setShadowAndBg(false)
                    }else{
                        setShadowAndBg(true)
                    }
                }
                override fun onSwiped(currState: Int) {
                    // On a swipe that ends in state 3, the component is read back from the menu
                    // item's data, which was set during binding. The item is handed to
                    // onSwipeActionClicked, and the menu is closed 200 ms later through the
                    // adapter.
                    if(currState == 3){
                        val itemAt = swipeMenuLayout.mRightMenuLayout!!.getChildAt(0)
                        val dataObj = (itemAt as SwipeMenuItem<*>).data
                        onItemClickListener?.onSwipeActionClicked(dataObj as AccessedComponents)
                        swipeMenuLayout.postDelayed({
                            this@RecentlyVisitedComponentsAdapter.smoothCloseSwipeMenu()
                        },200)
                    }
                }
            }
        }
        // Tapping the menu item reports the same action as the full swipe, so both paths reach
        // onSwipeActionClicked with the bound component.
        itemViewHolder.swipeMenuLayout.mRightMenuLayout?.apply {
            registerSwipeMenuItemClickListener(object :SwipeMenuView.OnSwipeMenuViewClick{
                override fun onSwipeMenuItemClick(
                    swipeMenuView: SwipeMenuView,
                    swipeMenuItem: SwipeMenuItem<*>
                ) {
                    val dataObj = swipeMenuItem.data
                    onItemClickListener?.onSwipeActionClicked(dataObj as AccessedComponents)
                }
            })
        }
        return itemViewHolder
    }

    override fun onBindViewHolderForSection(holder: CustomBaseViewHolder, section: Int) {
        val sectionViewHolder = holder as SectionViewHolder
        val sectionItem = getSection(section)
        // The section's date string is compared case-insensitively with today's and then
        // yesterday's date strings. Any other day falls through to the formatted date.
        if(MobileUtil.getCurentDate().equals(AccessedComponents.getDateValue(sectionItem),true)) {
            sectionViewHolder.titleTextView.setText(activity.resources.getString(R.string.recordlisting_customsearch_label_today))
        }else if(MobileUtil.getYesterdayDate().equals(AccessedComponents.getDateValue(sectionItem),true)) {
            sectionViewHolder.titleTextView.setText(activity.resources.getString(R.string.recordlisting_customsearch_label_yesterday))
        }else {
            sectionViewHolder.titleTextView.setText(AccessedComponents.getDateValueInNormalDateFormat(sectionItem))
        }
    }

    override fun onBindViewHolderForItem(holder: CustomBaseViewHolder, section: Int, itemPosition: Int) {
        val itemViewHolder = holder as ItemViewHolder
        val accessedComponents = getItem(section, itemPosition)
        itemViewHolder.componentItemTextView.setText(accessedComponents.componentName)
        // A null environment, or PRODUCTION (which maps to null), leaves only the plain app name.
        // DEVELOPMENT and STAGE append a localised label.
        accessedComponents.currentEnvironment?.run {
            var env: String? = ""
            try {
                env = when (accessedComponents.currentEnvironment) {
                    ZCEnvironment.DEVELOPMENT -> activity.getString(R.string.ui_label_environment_development)
                    ZCEnvironment.STAGE -> activity.getString(R.string.ui_label_environment_stage)
                    ZCEnvironment.PRODUCTION -> null
                }
            } catch (ex: Exception) {
            }
            env?.let {
                // The bold span covers the two characters right after the app name: the space and
                // the middle dot. For app name "Sales" (length 5), "Sales · Stage" is bolded from
                // index 5 to 7.
                val secondaryDetails = accessedComponents.appName + " \u00b7 " + env
                val boldedText = SpannableStringBuilder(secondaryDetails)
                boldedText.setSpan(StyleSpan(Typeface.BOLD),
                    accessedComponents.appName.length,
                    accessedComponents.appName.length + 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                itemViewHolder.appNametextView.text = boldedText
            } ?: let { itemViewHolder.appNametextView.text = accessedComponents.appName }
        } ?: let { itemViewHolder.appNametextView.text = accessedComponents.appName }
        itemViewHolder.accessedTimeTextView.text = accessedComponents.time
        // A ZCComponent is built from the stored fields so the shared icon helper can pick a
        // glyph. Component-specific properties are copied in before the helper runs.
        val component = ZCComponent(
            accessedComponents.appOwner,
            accessedComponents.appLinkName,
            accessedComponents.componentType,
            accessedComponents.componentName,
            accessedComponents.componentLinkName).apply {
            accessedComponents.setComponentSpecificPropertiesInZCComponent(this)
        }
        // The text is cleared before the helper runs, so the check below reflects only this bind.
        // Otherwise a recycled holder would keep the previous row's glyph and skip the fallback.
        itemViewHolder.componentIconTextView.text = ""
        AppDashboardIconUtil.setIconToComponent(activity, null, component,itemViewHolder.componentIconTextView) // Set the component icon
        // If the helper set no glyph, the first character of the component name is used instead.
        // first() throws NoSuchElementException on an empty name.
        if(itemViewHolder.componentIconTextView.text == ""){
            itemViewHolder.componentIconTextView.text = component.componentName.first().toString()
        }
        // The theme comes from the app whose owner and link name both match this component. Apps
        // with a null link name are skipped. The loop does not stop at the first hit, so the last
        // matching app wins.
        var zcTheme: ZCAppTheme? = null
        zcAppsList?.run {
            if(isNotEmpty()){
                forEach {
                    if(it.appLinkName != null && it.appOwner == accessedComponents.appOwner
                        && it.appLinkName == accessedComponents.appLinkName) {
                        zcTheme = it.getThemeInfo(isDarkMode)
                    }
                }
            }
        }
        // Both branches set the background filter and the text colour. This way, a recycled holder
        // never keeps the previous row's colours.
        zcTheme?.run {
            itemViewHolder.componentIconTextView.background.setColorFilter(
                this.themeColorCode,
                PorterDuff.Mode.SRC_IN)
            itemViewHolder.componentIconTextView.setTextColor(this.textColorOnTheme)
        } ?: let {
            itemViewHolder.componentIconTextView.background.setColorFilter(Color.parseColor("#858585"), PorterDuff.Mode.SRC_IN)
            itemViewHolder.componentIconTextView.setTextColor(Color.WHITE)
        }
        // The swipe menu data must be rebound on every bind, because holders are reused. The swipe
        // callbacks read the component from that data, not from the position.
        itemViewHolder.apply {
            setDataToSwipeMenuItem(accessedComponents)
            containerLayout.setOnClickListener {
                onItemClickListener?.onItemClick(accessedComponents)
            }
        }
    }

    /**
     * Both references are swapped without copying and without any notify call here. Views change
     * only when the base adapter is told to refresh.
     */
    fun setDataToAdapter(accessedComponentsTimeStampList: List<Timestamp>, accessedComponentsMap: HashMap<Int, out List<AccessedComponents>>) {
        this.accessedComponentsTimeStampList = accessedComponentsTimeStampList
        this.accessedComponentsMap = accessedComponentsMap
    }

    private class ItemViewHolder(itemView: View, swipeMenuLayout: SwipeMenuLayout):
        CustomBaseViewHolder(itemView, swipeMenuLayout) {
            lateinit var containerLayout:LinearLayout
            lateinit var swipeMenuLayout: SwipeMenuLayout
            lateinit var componentItemTextView: ZCCustomTextView
            lateinit var appNametextView: ZCCustomTextView
            lateinit var accessedTimeTextView: ZCCustomTextView
            lateinit var componentIconTextView:ZCCustomTextView

            /**
             * The menu item is expected to be the first child of the right menu layout, and a
             * SwipeMenuItemImpl. That holds only after constructSwipeMenuView has run.
             */
            fun setDataToSwipeMenuItem(accessedComponents: AccessedComponents) {
                val itemAt = swipeMenuLayout.mRightMenuLayout!!.getChildAt(0)
                (itemAt as SwipeMenuItemImpl).dataObj = accessedComponents
            }

            // Builds the right-side swipe menu holding the "open in app" item
            fun constructSwipeMenuView() {
                val density = itemView.context.resources.displayMetrics.density
                // The menu is 74 dp tall and at least 50 dp wide. At density 2.0 that is 148 px by
                // 100 px. It is inserted as the first child of the swipe layout.
                val rightMenuLayout = SwipeMenuViewImpl(itemView.context)
                rightMenuLayout.setBackground(
                    ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(itemView.context, R.color.sectionlist_recents_swipe_item_bg_color,R.color.fifteen_percent_white))
                rightMenuLayout.swipeType = 5
                val widthInDp = (50 * swipeMenuLayout.resources.displayMetrics.density).toInt()
                rightMenuLayout.minimumWidth = widthInDp
                val layoutParams = SwipeMenuLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (74 * density).toInt())
                layoutParams.positionForSwipe = 3
                swipeMenuLayout.addView(rightMenuLayout, 0, layoutParams)
                // The single item fills the menu and centres its label. Its data stays unset until
                // setDataToSwipeMenuItem is called during binding.
                val swipeMenuItem = SwipeMenuItemImpl(itemView.context)
                swipeMenuItem.textView.text = itemView.context.resources.getString(R.string.creatordashboard_recents_openinapp)
                swipeMenuItem.textView.textSize = 14f
                swipeMenuItem.textView.minimumWidth = (50 * swipeMenuLayout.resources.displayMetrics.density).toInt()
                val paddingLRP = (5 * density).toInt()
                swipeMenuItem.textView.setPadding(paddingLRP, 0, paddingLRP, 0)
                swipeMenuItem.textView.setTextColor(-0x1)
                swipeMenuItem.textView.gravity = Gravity.CENTER
                val swipeItemLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT)
                swipeItemLayoutParams.gravity = Gravity.CENTER
                rightMenuLayout.addView(swipeMenuItem, swipeItemLayoutParams)
            }
            /**
             * When true, this applies the dark-mode-aware screen colour and the shadow drawable.
             * When false, the shadow is dropped, and both layouts get the plain screen background
             * colour.
             */
            fun setShadowAndBg(isSwiping:Boolean){
                if(isSwiping) {
                    swipeMenuLayout.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(itemView.context,
                        R.color.dashboard_screen_bg_color, R.color.fifteen_percent_white)
                    containerLayout.setBackgroundResource(com.zoho.creator.ui.report.base.R.drawable.recently_accessed_list_item_bg_with_shadow)
                }else{
                    swipeMenuLayout.setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.screen_bg))
                    containerLayout.setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.screen_bg))
                }
            }

        /**
         * These fixed values are read by the base holder: dragging is off, only the left swipe
         * menu flag is on, and the swipe threshold is 0.15.
         */
        override val isDragEnabled: Boolean get() {
            return false
        }

        override val isRightSwipeMenuExists: Boolean get() {
            return false
        }

        override val isLeftSwipeMenuExists: Boolean get() {
            return true
        }

        override val swipeThreshold: Float? get() {
            return 0.15f
        }
    }
    /**
     * Headers use the non-swipe base holder. Only the title view is kept, assigned right after
     * creation.
     */
    private class SectionViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        lateinit var titleTextView: ZCCustomTextView
    }
}
