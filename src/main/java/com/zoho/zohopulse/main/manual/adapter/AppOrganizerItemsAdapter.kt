/*
 * Shows a side menu of SecondaryTabsModel entries in a RecyclerView, with one of two row layouts
 * picked by appType: FEEDS rows use the drawer-item layout with per-type icons, and every other
 * type uses the organizer layout. updateItems diffs the current list against a new one, keyed by
 * name and compared by count, then swaps in a Gson-made copy and dispatches the changes. Each
 * holder reads its row from itemsList at bindingAdapterPosition and stores itself in its root
 * view's tag. The click listener reads that tag back and re-checks the position before acting.
 * MANUALS clicks build a fragment for onItemClicked; all other types pass the model itself to
 * onClickedItem.
 */
package com.zoho.zohopulse.main.manual.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.listorganizers.OnListTypeItemClickListener
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.constants.APIParamConstants.AppLeftMenuTypes
import com.zoho.zohopulse.databinding.OrganizerItemLayoutBinding
import com.zoho.zohopulse.databinding.SideMenuDrawerItemBinding
import com.zoho.zohopulse.main.comment.sortLargeNumber
import com.zoho.zohopulse.main.manual.DashboardManualFragment
import com.zoho.zohopulse.main.manual.ManualsListFragment
import com.zoho.zohopulse.main.model.SecondaryTabsModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray

/**
 * appType decides both the inflated layout and the click route, and itemsList is replaced
 * wholesale by updateItems rather than edited in place.
 */
class AppOrganizerItemsAdapter(

    var itemsList: ArrayList<SecondaryTabsModel>,
    var onFragmentItemClickListener: OnListTypeItemClickListener?,
    var appType:AppLeftMenuTypes
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    fun updateItems(newList: ArrayList<SecondaryTabsModel>?) {
        // The diff must be computed while itemsList still holds the old rows. The field is then
        // replaced before dispatching, so rows rebound by the dispatch read the new data. A null
        // newList counts as size 0 in the diff and becomes an empty list below, so every row is
        // removed.
        val diffResult = DiffUtil.calculateDiff(DiffCheckerUtil(itemsList, newList))
        itemsList = getListValuesFromGson(newList)!!
        diffResult.dispatchUpdatesTo(this)
    }

    // Copies the list through a JSON round trip so the adapter keeps its own instances
    private fun getListValuesFromGson(list: java.util.ArrayList<SecondaryTabsModel>?): java.util.ArrayList<SecondaryTabsModel>? {
        // A null or empty input skips serialization, leaving length 0, so the method returns a
        // fresh empty list and the !! in updateItems does not fail.
        var iconGroupArray = JSONArray()
        if (list != null && list.size > 0) {
            val gson = Gson()
            val jsonString = gson.toJson(list)
            iconGroupArray = JSONArray(jsonString)
        }
        // The TypeToken keeps the generic element type, so Gson builds SecondaryTabsModel objects
        // rather than generic maps.
        val type = object : TypeToken<java.util.ArrayList<SecondaryTabsModel>>() {}.type
        return if (iconGroupArray.length() > 0) {
            return Gson().fromJson(iconGroupArray.toString(), type)
        } else java.util.ArrayList()
    }

    /**
     * Rows match by name, and a matched row counts as changed only when its count differs. For
     * example, old [A count 2] and new [A count 5] give one change at position 0, so that row
     * rebinds and shows 5. A renamed row is treated as a removal plus an insertion.
     */
    inner class DiffCheckerUtil(private val oldList: ArrayList<SecondaryTabsModel>?, private val newList: ArrayList<SecondaryTabsModel>?) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Two entries whose names are both null are treated as the same item.
            return oldList?.get(oldItemPosition)?.name == newList?.get(newItemPosition)?.name
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList?.get(oldItemPosition)?.count == newList?.get(newItemPosition)?.count
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is not consulted; every row in one adapter gets the same layout.
        if(appType == AppLeftMenuTypes.FEEDS) {
            val binding =
                DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.side_menu_drawer_item, parent, false
                ) as SideMenuDrawerItemBinding
            return FeedSideMenuViewHolder(binding)
        }else {
            val binding =
                DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.organizer_item_layout, parent, false
                ) as OrganizerItemLayoutBinding
            return OrganizerItemViewHolder(binding)
        }
    }

    /**
     * The position argument is unused; each holder looks up its own row through
     * bindingAdapterPosition.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrganizerItemViewHolder) {
            holder.bind()
        } else if (holder is FeedSideMenuViewHolder) {
            holder.bind()
        }
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    inner class OrganizerItemViewHolder(private val organizerItemLayoutBinding: OrganizerItemLayoutBinding) :
        RecyclerView.ViewHolder(organizerItemLayoutBinding.root) {
        fun bind() {
            // The shared click listener reads this tag to find the holder, and so the row's
            // current position, at click time.
            organizerItemLayoutBinding.root.tag = this
            organizerItemLayoutBinding.itemName.text = itemsList[bindingAdapterPosition]?.name

            // Elvis binds tighter than the comparison, so a null count is read as 0. Counts above
            // 0 are formatted through sortLargeNumber on a Double; otherwise the text is "0",
            // which the next line hides.
            organizerItemLayoutBinding.itemCount.text =
                if (itemsList[bindingAdapterPosition]?.count ?: 0 > 0) itemsList[bindingAdapterPosition]?.count?.let{it.toDouble().sortLargeNumber()} else "0"

            organizerItemLayoutBinding.itemCount.visibility = if (itemsList[bindingAdapterPosition]?.count ?: 0 > 0) View.VISIBLE else View.GONE

            organizerItemLayoutBinding.root.setOnClickListener {
                if (it.tag is OrganizerItemViewHolder) {
                    val holder: OrganizerItemViewHolder =
                        it.tag as OrganizerItemViewHolder

                    // bindingAdapterPosition is -1 for a holder no longer bound to this adapter,
                    // and the list may have shrunk since binding, so both bounds are checked
                    // before indexing.
                    if (holder.bindingAdapterPosition >= 0 && itemsList.size > holder.bindingAdapterPosition) {
                        when (appType) {
                            AppLeftMenuTypes.MANUALS -> {
                                // COMPANY_MANUALS opens "groupManuals" for the company partition
                                // with the flag set to true. DASHBOARD opens the dashboard
                                // fragment. Any other non-null type is passed through as the first
                                // argument with a null partition, and its flag is true only for
                                // FOLLOWING_MANUALS. A null type does nothing.
                                if (itemsList[holder.bindingAdapterPosition].type == "COMPANY_MANUALS") {
                                    val fragment = ManualsListFragment.newInstance(
                                        "groupManuals",
                                        CommonUtils.getCompanyPartitionId(),
                                        itemsList[holder.bindingAdapterPosition].name,
                                        true
                                    )
                                    onFragmentItemClickListener?.onItemClicked(fragment)
                                } else if (itemsList[holder.bindingAdapterPosition].type == "DASHBOARD") {
                                    val fragment =
                                        DashboardManualFragment.newInstance()
                                    onFragmentItemClickListener?.onItemClicked(fragment)
                                } else {
                                    if (itemsList[holder.bindingAdapterPosition].type != null) {
                                        val fragment = ManualsListFragment.newInstance(
                                            itemsList[holder.bindingAdapterPosition].type!!,
                                            null,
                                            itemsList[holder.bindingAdapterPosition].name,
                                            itemsList[holder.bindingAdapterPosition].type == "FOLLOWING_MANUALS"
                                        )
                                        onFragmentItemClickListener?.onItemClicked(fragment)
                                    }
                                }
                            }
                            else -> {
                                // Non-MANUALS types leave the routing to the listener by handing
                                // over the whole model.
                                onFragmentItemClickListener?.onClickedItem(itemsList[holder.bindingAdapterPosition])
                            }
                        }
                    }


                }
            }
        }
    }

    inner class FeedSideMenuViewHolder(private val sideMenuDrawerItemBinding: SideMenuDrawerItemBinding) :
        RecyclerView.ViewHolder(sideMenuDrawerItemBinding.root) {
        fun bind() {
            sideMenuDrawerItemBinding.root.tag = this
            // Both visibilities are reset on every bind because recycled views may carry the state
            // of an earlier row.
            sideMenuDrawerItemBinding.sideMenuIcon.visibility = View.VISIBLE
            sideMenuDrawerItemBinding.sideMenuImage.visibility = View.GONE

            // Types with no case get no icon, so a recycled view does not keep an earlier one.
            when (itemsList[bindingAdapterPosition]?.type) {
                "MY_FEED" -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_feed)
                }
                "DEFAULT" -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_companywall)
                }
                "TEAM_SCHEDULE" -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageResource(R.drawable.ic_calender)
                }
                "MY_SCHEDULE" -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageResource(R.drawable.ic_calender)
                }
    
                "My Drafts" -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageResource(R.drawable.ic_draft)
                }
                "DESK_INTEGRATION" -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_saarthilogo)
                }
                "COMPANY_WALL" -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_companywall)
                }
                
                "MUST_READ_POST_TAB" -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageResource(R.drawable.ic_mandatory_read_lg)
    
                }
                "READ_LATER_TAB" -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageResource(R.drawable.ic_readlater)
                }
                
                "SCHEDULED_POST_TAB" -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageResource(R.drawable.ic_myscheduled_post)
                }
                "DASHBOARD" -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_dashboard)
                }
                else -> {
                    sideMenuDrawerItemBinding.sideMenuIcon.setImageDrawable(null)
                }
            }

            // The tint is applied only when this string resource equals "SDK". The colour comes
            // from getIconTint with the row position, so it can vary from row to row.
            if(AppController.getInstance().applicationContext.getString(R.string.sriram_connect) == "SDK"){
                val iconTint = CommonUtils().getIconTint("", bindingAdapterPosition)
                sideMenuDrawerItemBinding.sideMenuIcon.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        iconTint
                    )
                )
            }
            // Name and count are read again at each bind, so a count-only change found by the diff
            // refreshes here.
            sideMenuDrawerItemBinding.sidemenuItem.text =
                itemsList[bindingAdapterPosition]?.name
            // Unlike organizer rows, the count is shown as a raw integer without sortLargeNumber.
            // A null or zero count shows "0", and the next line hides it.
            sideMenuDrawerItemBinding.countView.text = (itemsList[bindingAdapterPosition]?.count ?: 0).toString()
            sideMenuDrawerItemBinding.countView.visibility = if ((itemsList[bindingAdapterPosition]?.count?:0) > 0) View.VISIBLE else View.GONE
            sideMenuDrawerItemBinding.root.setOnClickListener {
                if (it.tag is FeedSideMenuViewHolder) {
                    val holder: FeedSideMenuViewHolder =
                        it.tag as FeedSideMenuViewHolder
                    // This uses the same bounds check as organizer rows: clicks on unbound or
                    // out-of-range holders are ignored, and valid ones pass the current model to
                    // onClickedItem.
                    if (holder.bindingAdapterPosition >= 0 && itemsList.size > holder.bindingAdapterPosition) onFragmentItemClickListener?.onClickedItem(itemsList[holder.bindingAdapterPosition])
                }
            }
        }
    }
}
