/*
 * Shows a selectable list of user models in a RecyclerView and filters it by name. The adapter
 * keeps two lists: userList, which is what is displayed, and copyUserList, an unfiltered deep copy
 * that filtering searches. A tap flips the tapped item's isSelected flag and adds it to, or
 * removes it from, the selected-item and selected-id lists. The same flag is then copied onto the
 * matching item in copyUserList, and the listener is told. Filter results reach updateList with
 * fromFilter set to true, so the unfiltered copy survives; any other updateList call replaces both
 * lists.
 */
package com.zoho.zohopulse.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.databinding.UserListItemBinding
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnUserSelectedListener
import java.util.Locale
import org.json.JSONArray

class UserDetailsAdapter(private var userList: ArrayList<UserDetailsMainModel>?, val onUserSelectedListener: OnUserSelectedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Selected models in tap order; selectedItemsIdArray below holds each one's key, which is its
     * zuid, or its id when zuid is null.
     */
    private var selectedItemsArray = ArrayList<UserDetailsMainModel>()
    private var selectedItemsIdArray = ArrayList<String>()
    /**
     * Full, unfiltered list that performFiltering searches; it stays separate from userList, so
     * selection changes must be copied into it by hand.
     */
    private var copyUserList: ArrayList<UserDetailsMainModel>? = ArrayList()
    init {
        // Because this is a deep copy, setting isSelected on a displayed item does not change the
        // copy.
        this.copyUserList = getListValuesFromGson(this.userList)
    }
    /**
     * Returns the adapter's own list, not a snapshot, so a caller's edits change the stored
     * selection.
     */
    fun getSelectedItems(): ArrayList<UserDetailsMainModel> {
        return selectedItemsArray
    }
    fun getSelectedItemsId(): ArrayList<String> {
        return selectedItemsIdArray
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.user_list_item, parent, false)
        return UserItemHolder(binding as UserListItemBinding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? UserItemHolder)?.bind()
    }

    override fun getItemCount(): Int {
        return userList?.size ?: 0
    }
    // Deep copy of the list via a Gson round trip
    private fun getListValuesFromGson(list: ArrayList<UserDetailsMainModel>?): ArrayList<UserDetailsMainModel> {
        val list1 = ArrayList<UserDetailsMainModel>()
        var array = JSONArray()
        if(list != null && list.isNotEmpty())
            array = JSONArray(Gson().toJson(list))
        val type = object : TypeToken<ArrayList<UserDetailsMainModel>>() {}.type
        // A null or empty input skips serialization and returns a new empty list.
        if (array.length() > 0) {
            return Gson().fromJson<ArrayList<UserDetailsMainModel>>(array.toString(), type)
        }
        return list1
    }
    inner class UserItemHolder(private val userListItemBinding: UserListItemBinding) : RecyclerView.ViewHolder(userListItemBinding.root) {
        fun bind(){
            userListItemBinding.item = userList?.get(bindingAdapterPosition)
            // The holder is stored on the view so the click handler reads the holder's current
            // adapter position rather than the one captured at bind time.
            userListItemBinding.root.tag = this
            userListItemBinding.root.setOnClickListener {
                if (it.tag is UserItemHolder) {
                    val holder = (it.tag as UserItemHolder)
                    val position = holder.bindingAdapterPosition
                    // Taps that arrive while the item has no adapter position, such as during
                    // removal, are ignored.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    val isAlreadyChecked = userList?.get(position)?.isSelected
                    // A null isSelected counts as unselected, so the first tap on a fresh item
                    // selects it.
                    if(isAlreadyChecked == null || userList?.get(position)?.isSelected == false) {
                        userList?.get(position)?.isSelected = true
                        selectedItemsArray?.add(userList?.get(position)!!)
                        // Example: zuid "u1" with id "7" stores "u1"; zuid null with id "7" stores
                        // "7".
                        selectedItemsIdArray.add(if(userList?.get(position)!!.zuid != null) userList?.get(position)!!.zuid!! else userList?.get(position)?.id!!)
                    } else {
                        userList?.get(position)?.let { selectedItemsArray?.remove(it) }
                        selectedItemsIdArray.remove(if(userList?.get(position)!!.zuid != null) userList?.get(position)!!.zuid!! else userList?.get(position)?.id!!)
                        userList?.get(position)?.isSelected = false
                    }

                    // Keep the selection state of the matching item in the unfiltered list in sync
                    val listCount = copyUserList?.size ?: 0
                    val position2 = position
                    for (a in 0 until  listCount) {
                        // Matches by id. When the copy item's id is null, it compares the copy
                        // item's zuid with the shown item's id, or with the shown item's zuid if
                        // that id is also null.
                        if ((copyUserList?.get(a)?.id?.equals(userList?.get(position2)?.id) ?: copyUserList?.get(a)?.zuid?.equals(userList?.get(position2)?.id ?: userList?.get(position2)?.zuid)) == true) {
                            copyUserList?.get(a)?.isSelected = userList?.get(position)?.isSelected ?: false
                            break
                        }
                    }
                    userList?.get(position)?.let { it1 -> onUserSelectedListener.onUserSelected(it1) }
                }
            }
        }
    }
    fun updateList(newData: ArrayList<UserDetailsMainModel>?, fromFilter: Boolean = false) {
        // The diff is computed between the current list and the incoming list, and the changes are
        // dispatched as item-level notifications.
        val result = DiffUtil.calculateDiff(UserItemsDiffChecker(userList,newData))
        result.dispatchUpdatesTo(this@UserDetailsAdapter) //dispatch to item screen
        LoggerUtil.largeLogger("old_size=", "${userList?.size}---new_size=${newData?.size}---")
        // The displayed list becomes a deep copy, so later taps never change the caller's newData
        // objects.
        this.userList = getListValuesFromGson(newData)
        // Filtered updates leave copyUserList as it is, so a later search still sees every user.
        if(!fromFilter) {
            this.copyUserList = getListValuesFromGson(userList)
        }
    }
    inner class UserItemsDiffChecker(private val oldItems: ArrayList<UserDetailsMainModel>?, val newItems: ArrayList<UserDetailsMainModel>?) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems?.size ?: 0
        }
        override fun getNewListSize(): Int {
            return newItems?.size ?: 0
        }
        /**
         * Items are treated as the same item when their ids are equal; two null ids also count as
         * equal.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return (oldItems?.get(oldItemPosition)?.id == newItems?.get(newItemPosition)?.id)
        }
        /**
         * Contents match only when every listed field is equal, including isSelected, so a changed
         * selection flag causes a rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return ((oldItems?.get(oldItemPosition)?.zuid == newItems?.get(newItemPosition)?.zuid) &&
                (oldItems?.get(oldItemPosition)?.id == newItems?.get(newItemPosition)?.id) &&
                (oldItems?.get(oldItemPosition)?.name == newItems?.get(newItemPosition)?.name) &&
                (oldItems?.get(oldItemPosition)?.hasCustomImg == newItems?.get(newItemPosition)?.hasCustomImg) &&
                (oldItems?.get(oldItemPosition)?.role == newItems?.get(newItemPosition)?.role) &&
                (oldItems?.get(oldItemPosition)?.type == newItems?.get(newItemPosition)?.type) &&
                (oldItems?.get(oldItemPosition)?.isSelected == newItems?.get(newItemPosition)?.isSelected))
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val result: MutableList<UserDetailsMainModel> = ArrayList()
                // A null or empty query returns the whole unfiltered list.
                if (constraint == null || constraint.length <= 0) {
                    result.addAll(copyUserList!!)
                } else {
                    val cLen = if (copyUserList != null) copyUserList!!.size else 0
                    for (i in 0 until  cLen) {
                        // The match is a case-insensitive substring test using Locale.ROOT; for
                        // example, "an" matches "Anna" and "Joan". Because a null name becomes the
                        // text "null", the query "nu" matches such users.
                        if (constraint.toString().lowercase(Locale.ROOT) == "${copyUserList?.get(i)?.name}".lowercase(Locale.ROOT) || "${copyUserList?.get(i)?.name}".lowercase(Locale.ROOT).contains(constraint.toString().lowercase(Locale.ROOT))) {
                            result.add(copyUserList!![i])
                        }
                    }
                }
                return FilterResults().also {
                    it.values = result
                    it.count = result.size
                }
            }
            override fun publishResults(constraint: CharSequence?, result: FilterResults?) {
                LoggerUtil.largeLogger("constraint_result", "$constraint---${result?.values}---")
                // Anything that is not a non-empty ArrayList becomes an empty list.
                val newData: ArrayList<UserDetailsMainModel> = if(result!= null && result.values is ArrayList<*> && (result?.values as ArrayList<UserDetailsMainModel>).isNotEmpty()) (result?.values as ArrayList<UserDetailsMainModel>) else ArrayList()
                // When no user matches, updateList is not called, so the list shown before the
                // search stays on screen.
                if(newData?.isNotEmpty() == true) updateList(newData, true)
            }
        }
    }
}
