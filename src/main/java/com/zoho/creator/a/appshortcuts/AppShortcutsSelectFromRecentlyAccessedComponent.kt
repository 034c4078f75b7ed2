/*
 * Shows four fixed options, "recently accessed component 1" to "4", as a single-choice radio list
 * for an app shortcut. A fragment-scoped view model fetches the recents list. An activity-scoped
 * view model, shared with the rest of the shortcut flow, supplies the previously chosen key and
 * receives each new choice. A row's position indexes both the option keys and the fetched recents
 * list, so the choice is stored with the matching navigable component, or with null when there are
 * fewer recents than that position.
 */
package com.zoho.creator.a.appshortcuts

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.R
import com.zoho.creator.a.appshortcuts.viewmodels.AppShortcutsSelectFromRecentsViewModel
import com.zoho.creator.a.appshortcuts.viewmodels.AppShortcutsSelectViewModel
import com.zoho.creator.a.recents.RecentsHelperUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.customviews.customrecyclerview.DefaultCustomBaseViewHolder
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import androidx.lifecycle.ViewModelProvider

class AppShortcutsSelectFromRecentlyAccessedComponent : ZCFragment() {

    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var noDataTextView: ZCCustomTextView

    /**
     * The LinkedHashMap keeps insertion order, so the key at position 0 is option 1, and so on.
     * The positions must line up with the indexes of the recents list. Because the map is lazy,
     * resources are read only on first use, which happens in the observer.
     */
    private val valuesMap by lazy {
        LinkedHashMap<String, String>().also {
            it["RECENTLY_ACCESSED_COMPONENT_1"] = resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "1")
            it["RECENTLY_ACCESSED_COMPONENT_2"] = resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "2")
            it["RECENTLY_ACCESSED_COMPONENT_3"] = resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "3")
            it["RECENTLY_ACCESSED_COMPONENT_4"] = resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "4")
        }
    }

    private lateinit var fragmentViewModel: AppShortcutsSelectFromRecentsViewModel
    private lateinit var appShortcutsViewModel: AppShortcutsSelectViewModel
    private lateinit var mActivity: ZCBaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity-scoped view model outlives this fragment and holds the selection. The cast
        // throws if the host is not a ZCBaseActivity.
        requireActivity().also {
            mActivity = it as ZCBaseActivity
            appShortcutsViewModel = ViewModelProvider(it)[AppShortcutsSelectViewModel::class.java]
        }
        fragmentViewModel = ViewModelProvider(this)[AppShortcutsSelectFromRecentsViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.generic_simple_listview_layout, container, false)
    }

    override fun getFragmentView(): View? {
        return null
    }

    override fun reloadComponent() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.generic_simple_list_layout_recyclerview)
        noDataTextView = view.findViewById(R.id.generic_simple_list_layout_textView)

        // Skipped silently when there is no container.
        fragmentContainer?.setTitleText(resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponent))

        recyclerView.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // The observer is attached before the fetch is requested.
        addObservers()

        fragmentViewModel.fetchRequiredInfo(asyncProperties {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        })
    }

    fun addObservers() {
        // Only SUCCESS is handled here; other statuses leave the list unchanged. Each success
        // builds a fresh adapter.
        fragmentViewModel.requiredInfoLiveData.observe(viewLifecycleOwner) { resource ->
            if (resource.status == ResourceStatus.SUCCESS) {
                val list = resource.data!!
                // Passing the stored mapping type as the initial key restores an earlier choice; a
                // value matching no key leaves every row unchecked.
                val adapter = ListAdapter(
                                    mActivity,
                                    valuesMap.keys.toMutableList(),
                                    valuesMap,
                                    appShortcutsViewModel.selectedMappingType
                              )
                // Example: with 2 recents, tapping the fourth row selects key
                // RECENTLY_ACCESSED_COMPONENT_4 but stores a null component, because index 3 is
                // not less than the list size of 2.
                adapter.onClickLambda = { selected, position ->
                    adapter.setSelected(position)
                    val comp = if (position < list.size) {
                        RecentsHelperUtil.getNavigableComponentFromRecentsAccessedComponent(list[position])
                    } else {
                        null
                    }
                    appShortcutsViewModel.setSelected(selected, comp)
                }
                recyclerView.adapter = adapter
            }
        }

    }

    /**
     * keysList sets the row order and count, displayMap supplies each row's label, and selectedKey
     * is the single checked row.
     */
    class ListAdapter(context: Context,
                      private val keysList: List<String>,
                      private val displayMap: LinkedHashMap<String, String>,
                      private var selectedKey: String?) : AbstractBaseAdapter<DefaultCustomBaseViewHolder>() {

        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var onClickLambda: ((String, Int) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultCustomBaseViewHolder {
            val view = inflater.inflate(R.layout.layout_for_app_shortcuts_choose_from_recents, parent, false)
            view.background = ZCBaseUtil.getRippleDrawable(null)
            return ViewHolder(view)
        }

        /**
         * Only the previously checked row and the new row are refreshed. An old key that is not in
         * the list is skipped. A position outside keysList throws.
         */
        fun setSelected(position: Int) {
            selectedKey?.let {
                val currentPos = keysList.indexOf(it)
                if (currentPos != -1) {
                    notifyItemChanged(currentPos)
                }
            }
            selectedKey = keysList[position]
            notifyItemChanged(position)
        }

        override fun onBindViewHolder(holder: DefaultCustomBaseViewHolder, position: Int) {
            val viewHolder = holder as? ViewHolder ?: return

            val key = keysList[position]
            viewHolder.textView.text = displayMap[key]
            // The checked state comes only from selectedKey, so recycled rows never show a stale
            // check.
            viewHolder.radioButton.isChecked = selectedKey == key

            // The listener is replaced on each bind and captures that row's key and position.
            viewHolder.itemView.setOnClickListener {
                onClickLambda?.invoke(key, position)
            }
        }

        override fun getItemCount(): Int {
            return keysList.size
        }

        /**
         * Rows are always created as this private type; any other holder makes onBindViewHolder
         * return without binding.
         */
        private class ViewHolder(itemView: View) : DefaultCustomBaseViewHolder(itemView) {
            val radioButton: RadioButton = itemView.findViewById(R.id.choose_component_list_item_RadioButton)
            val textView: ZCCustomTextView = itemView.findViewById(R.id.choose_component_list_item_TextView)
        }

    }

}
