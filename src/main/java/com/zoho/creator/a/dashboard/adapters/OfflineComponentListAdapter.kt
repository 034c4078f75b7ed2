/*
 * Shows offline form components grouped into pinned sections, one per key of compHashMap, with
 * each row showing how many pending or failed offline entries the component has. The constructor
 * takes a fixed snapshot of the keys by index. The section methods translate that index into a key
 * and then into the component list. Binding chooses the entry-count wording from isFailedEntries,
 * and a row tap passes the component to onItemClickListener.
 */
package com.zoho.creator.a.dashboard.adapters

import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zoho.creator.a.R
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * isFailedEntries chooses between failed-entry and new-entry wording for every row in the list.
 */
class OfflineComponentListAdapter(private val activity: ZCBaseActivity, private val compHashMap: HashMap<String, List<ZCComponent>>, private val isFailedEntries: Boolean) : AbstractSectionBaseAdapter<CustomBaseViewHolderWithoutSwipe, String, ZCComponent>() {

    private val inflater: LayoutInflater
    /**
     * This map gives each section a stable index in the order the keys are iterated. That is
     * HashMap order, not sorted order, and the keys are not re-read if compHashMap changes later.
     */
    private val appLinkNameHashMap: HashMap<Int, String>
    /**
     * Network state is read once, so rows created later keep the colouring from the time of
     * construction.
     */
    private val isNetworkAvailable: Boolean

    init {
        inflater = LayoutInflater.from(activity)
        this.isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(activity)
        appLinkNameHashMap = HashMap()
        compHashMap.keys.forEachIndexed {
            i, key -> appLinkNameHashMap[i] = key
        }
    }

    open var onItemClickListener : OnItemClickListener? = null

    override fun getSectionCount(): Int {
        return appLinkNameHashMap.size
    }

    override fun getItemCountForSection(section: Int): Int {
        // The !! throws if a key has been removed from compHashMap after construction.
        return compHashMap[getSection(section)]!!.size
    }

    override fun getSection(section: Int): String {
        return appLinkNameHashMap[section]!!
    }

    override fun getItem(section: Int, itemPosition: Int): ZCComponent {
        return compHashMap[getSection(section)]!![itemPosition]
    }

    override fun onCreateViewHolderForSection(parent: ViewGroup?, viewType: Int): CustomBaseViewHolderWithoutSwipe {
        val view = inflater.inflate(R.layout.list_header_sectionlist_offline_comp_adap, parent, false)
        val sectionViewHolder = SectionViewHolder(view)
        // The header background uses a light-theme colour or a five-percent white in dark mode.
        view.setBackground(ZCBaseUtilKt.getDrawableWithDarkModeSupport(activity, R.color.settings_offline_entries_item_header_bg_color, R.color.five_percent_white))
        sectionViewHolder.titleTextView = view.findViewById<ZCCustomTextView>(R.id.list_header_title_sectionlist)
        return sectionViewHolder
    }

    override fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): CustomBaseViewHolderWithoutSwipe {
        val view: View = inflater.inflate(R.layout.offline_comp_list_item,parent, false)
        val itemViewHolder = ItemViewHolder(view)
        itemViewHolder.offlineEntries = view.findViewById<ZCCustomTextView>(R.id.offlineentries)
        itemViewHolder.formDispName = view.findViewById<ZCCustomTextView>(R.id.formdispname)
        // Only when the network was available at construction are the entry counts drawn in the
        // fixed red colour. Otherwise the layout's own colour stays.
        if(isNetworkAvailable){
            val autoSyncColor = Color.parseColor("#C11916")
            itemViewHolder.offlineEntries.setTextColor(autoSyncColor)
        }
        return itemViewHolder
    }

    override fun onBindViewHolderForSection(holder: CustomBaseViewHolderWithoutSwipe, section: Int) {
        holder as SectionViewHolder

        // The key is split on "_split_" and only the last piece is shown. For example,
        // "a_split_Sales" shows "Sales", and a key without the delimiter is shown whole.
        val headerItem = appLinkNameHashMap[section]!!.split("_split_".toRegex()).toTypedArray()
        holder.titleTextView.text =headerItem[headerItem.size - 1]
    }

    override fun onBindViewHolderForItem(holder: CustomBaseViewHolderWithoutSwipe, section: Int, itemPosition: Int) {
        holder as ItemViewHolder
        val zcComponent = getItem(section, itemPosition)
        // The component name is parsed as HTML, so markup in it is rendered rather than shown
        // literally.
        holder.formDispName.text = Html.fromHtml(zcComponent.componentName)

        // set offline entries. | failed entries
        holder.offlineEntries.visibility = View.VISIBLE
        // A count of 1 uses the single-entry string, a count of 0 hides the label, and any other
        // count, negatives included, is shown as the number followed by the plural string, such as
        // "3 " plus the text.
        if (isFailedEntries) {
            if (zcComponent.offlineEntriesCount == 1) {
                holder.offlineEntries.text = activity.getResources().getString(R.string.offline_form_message_onefailedentry)
            } else if (zcComponent.offlineEntriesCount != 0) {
                holder.offlineEntries.text = "${zcComponent.offlineEntriesCount} ${activity.getResources().getString(R.string.offline_form_message_entriedfailed)}"
            } else {
                holder.offlineEntries.visibility = View.GONE
            }
        } else {
            if (zcComponent.offlineEntriesCount == 1) {
                holder.offlineEntries.text = activity.getResources().getString(R.string.offline_form_message_onenewentry)
            } else if (zcComponent.offlineEntriesCount != 0) {
                holder.offlineEntries.text = "${zcComponent.offlineEntriesCount} ${activity.getResources().getString(R.string.offline_form_message_entriessubmit)}"
            } else {
                holder.offlineEntries.visibility = View.GONE
            }
        }

        // The listener is looked up at tap time, so one set after binding still receives the tap.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(zcComponent)
        }

    }

    /**
     * Section headers stay pinned at the top while their rows scroll.
     */
    override fun getShouldPinHeader(): Boolean {
        return true
    }

    override fun isSectionBasedAdapter(): Boolean {
        return true
    }

    private class ItemViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        lateinit var offlineEntries : ZCCustomTextView
        lateinit var formDispName : ZCCustomTextView
    }

    private class SectionViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        lateinit var titleTextView : ZCCustomTextView
    }

    interface OnItemClickListener {
        fun onItemClick(component: ZCComponent)
    }

}
