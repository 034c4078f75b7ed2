/*
 * Shows users with their view times, one row per user with a last-viewed label, a tooltip for the
 * first-viewed time and a tap that opens the user's profile. The adapter keeps two deep-copied
 * lists: usersList is what the rows display, and copyUsersList is the full set that the filter
 * searches. The filter matches the query against names and emails in copyUsersList on a worker
 * thread. publishResults then replaces only usersList and reports through callBackJSONObject
 * whether the result is empty. New data should come through updateUsersList with fromFilter false
 * or null, because that is the only path that resets both lists.
 */
package com.zoho.zohopulse.main.userslists

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.databinding.UniqueViewUsersListItemBinding
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.viewutils.PopupTooltip.PopupTooltip
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * callBackJSONObject receives an object with an isEmpty flag after each filter pass that returns a
 * list, so the host screen can show its empty state.
 */
class UniqueViewedUsersListAdapter(var usersList: ArrayList<UserDetailsMainModel>?, var callBackJSONObject: CallBackJSONObject) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * This is the master list that filtering reads. Filter results never overwrite it, so clearing
     * the query brings back every user.
     */
    var copyUsersList: ArrayList<UserDetailsMainModel>? = getListValuesFromGson(usersList)

    // Deep copy through a Gson round trip
    private fun getListValuesFromGson(list: ArrayList<UserDetailsMainModel>?): ArrayList<UserDetailsMainModel> {
        val arrayTemp = ArrayList<UserDetailsMainModel>()
        var actualArray = JSONArray()
        // A null or empty input skips serialization and yields a new empty list, so callers never
        // get null back.
        if (list != null && list.size > 0) {
            actualArray = JSONArray(Gson().toJson(list))
        }
        val type = object : TypeToken<ArrayList<UserDetailsMainModel?>?>() {}.type
        if (actualArray.length() > 0) {
            return Gson().fromJson(actualArray.toString(), type)
        }
        return arrayTemp
    }


    /**
     * With fromFilter true, only the displayed list changes and the master copy keeps the full
     * set. With null or false, both lists are rebuilt from the same input as separate deep copies.
     */
    fun updateUsersList(listValues: ArrayList<UserDetailsMainModel>?, fromFilter: Boolean?) {
        this.usersList = getListValuesFromGson(listValues)
        if (fromFilter == null || fromFilter == false) this.copyUsersList = getListValuesFromGson(listValues)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val presentMainLayout = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            R.layout.unique_view_users_list_item, parent, false
        )

        presentMainLayout as UniqueViewUsersListItemBinding
        return UniqueUsersListItemHolder(presentMainLayout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UniqueUsersListItemHolder) {
            holder.bind()
        }
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows instead of throwing.
        return usersList?.size ?: 0
    }

    inner class UniqueUsersListItemHolder(var binding: UniqueViewUsersListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            // Skips binding when the adapter position is no longer below the list size, for
            // example after a filter has shrunk the list.
            if (usersList != null && usersList!!.isNotEmpty() && bindingAdapterPosition < usersList!!.size) {
                binding.userDetail = usersList!![bindingAdapterPosition]
                if (usersList!![bindingAdapterPosition].formattedViewedTime.isNotNullorEmpty()) {
                    binding.viewTime.visibility = View.VISIBLE
                    // The label is chosen by splitting the time on ", ". A value such as "x, y"
                    // gives 2 parts and uses last_viewed_on_text, while "y" gives 1 part and uses
                    // last_viewed_text. The placeholder token in the chosen string is then
                    // replaced with the full time.
                    binding.viewTime.text = binding.viewTime.context.getString(if (usersList!![bindingAdapterPosition].formattedViewedTime!!.split(", ").size > 1) {
                        R.string.last_viewed_on_text
                    } else {
                        R.string.last_viewed_text
                    }).replace("*^\$@_TIME_*^\$@",usersList!![bindingAdapterPosition].formattedViewedTime!!)
                } else {
                    binding.viewTime.visibility = View.GONE
                }
                // The holder is stored in the tag so the click handler reads the position at click
                // time, not the position captured at bind time.
                binding.root.tag = this
                binding.root.setOnClickListener { view ->
                    if (view.tag is UniqueUsersListItemHolder) {
                        val viewHolder = view.tag as UniqueUsersListItemHolder
                        // The list may have changed since binding, so a position that is now out
                        // of range ends the click quietly. The id is preferred and zuid is the
                        // fallback.
                        val userDetails = usersList?.getOrNull(viewHolder.bindingAdapterPosition) ?: return@setOnClickListener
                        (userDetails.id ?: userDetails.zuid)?.let { userId->
                            loadProfileActivity(view.context,
                                userDetails.id ?: userDetails.zuid!!, userDetails.name)
                        }
                    }
                }

                binding.moreInfo.tag = this
                // The tooltip fills the same placeholder token with formattedFirstViewedTime, or
                // an empty string when that value is null.
                binding.moreInfo.setOnClickListener { view ->
                    try {
                        PopupTooltip.Builder(view.context)
                            .anchorView(view)
                            .modal(true)
                            .dismissOnOutsideTouch(true)
                            .dismissOnInsideTouch(true)
                            .overlayMatchParent(true)
                            .backgroundColor(R.color.black_60)
                            .arrowColor(R.color.black_60)
                            .textColor(R.color.white)
                            .setWrapText(true)
                            .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .arrowDirection(3)
                            .gravity(Gravity.TOP)
                            .text(view.context.getString(R.string.first_viewed_text).replace("*^\$@_TIME_*^\$@",
                                (usersList?.get((view.tag as UniqueUsersListItemHolder).bindingAdapterPosition)?.formattedFirstViewedTime) ?: ""))
                            .build().show()
                    } catch (ex: JSONException) {
                        // Only JSONException is caught here, so other failures while building the
                        // tooltip are not handled.
                        PrintStackTrack.printStackTrack(ex)
                    }
                }
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val tempList = ArrayList<UserDetailsMainModel>()
                try {
                    // A null or empty query returns a deep copy of the whole master list.
                    if (constraint != null && constraint.toString().isNotEmpty()) {
                        for (userMainModel in 0 until (copyUsersList?.size ?: 0)) {
                            // A user matches only when the name is non-null and the query,
                            // ignoring case, is contained in the name or the email. For example,
                            // "AN" matches any name containing "an". A user with a null name never
                            // matches, even if the email would.
                            if (copyUsersList!![userMainModel].name != null && (constraint.toString().equals(copyUsersList!![userMainModel].name, ignoreCase = true)
                                        || copyUsersList!![userMainModel].name!!.lowercase().contains(constraint.toString().lowercase())
                                        || (copyUsersList!![userMainModel].emailId != null && (constraint.toString().equals(copyUsersList!![userMainModel].emailId, ignoreCase = true)
                                        || copyUsersList!![userMainModel].emailId!!.lowercase().contains(constraint.toString().lowercase()))))
                            ) {
                                tempList.add(copyUsersList!![userMainModel])
                            }
                        }
                    } else {
                        tempList.addAll(getListValuesFromGson(copyUsersList))
                    }
                } catch (ex: Exception) {
                    // Any exception is logged, and whatever matched before the failure is still
                    // returned.
                    PrintStackTrack.printStackTrack(ex)
                }
                val filteredResults = FilterResults()
                filteredResults.count = tempList.size
                filteredResults.values = tempList
                return filteredResults
            }

            /**
             * publishResults runs on the UI thread, so changing the list and notifying the
             * RecyclerView here is in order.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null && results.values is ArrayList<*>) {
                    try {
                        // fromFilter is true so the master copy stays intact for later queries.
                        this@UniqueViewedUsersListAdapter.updateUsersList(results.values as ArrayList<UserDetailsMainModel>, true)
                        notifyDataSetChanged()
                        val jsonObject = JSONObject()
                        jsonObject.put("isEmpty", results.count == 0)
                        callBackJSONObject.getStringValue(jsonObject)
                    } catch (ex: JSONException) {
                        PrintStackTrack.printStackTrack(ex)
                    }
                } else {
                    // When the results are unusable, the full master list is shown again and no
                    // isEmpty callback is sent.
                    this@UniqueViewedUsersListAdapter.updateUsersList(copyUsersList, true)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The id "-1" opens nothing. Launch errors are logged rather than thrown, and the zoom
     * animation applies only when the context is an Activity.
     */
    private fun loadProfileActivity(context: Context, id: String?, name: String?) {
        try {
            if (id != "-1") {
                val intent = Intent(context, ProfileDetailActivity::class.java)
                intent.putExtra("user_id", id)
                intent.putExtra("selectedPartitionName", name)
                context.startActivity(intent)
                if (context is Activity) context.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
            }
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }
}
