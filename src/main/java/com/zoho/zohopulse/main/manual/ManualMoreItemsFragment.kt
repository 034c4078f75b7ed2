/*
 * Shows a searchable list of either the user's favourite manuals or the groups that have manuals
 * enabled, with the mode picked by apiName being "myFavourites" or "appEnabledGroups". newInstance
 * stores apiName and appType both as fields and as arguments. onViewCreated restores them, then
 * builds the adapter, wires the view model observers, the toolbar and the listeners, in that
 * order. Tapping an item opens ManualDetailActivity, and its result removes or renames the
 * favourite at the returned position. Going back publishes the adapter's current items as the
 * "MoreItemsFragment" fragment result.
 */
package com.zoho.zohopulse.main.manual

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.listorganizers.OnListTypeItemClickListener
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListChangedListener
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListItemChangeListener
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListItemClickListener
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.APIParamConstants
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.ManualsListingScreenBinding
import com.zoho.zohopulse.main.ManualDetailActivity
import com.zoho.zohopulse.main.manual.adapter.AppEnabledGroupsAdapter
import com.zoho.zohopulse.main.manual.adapter.MyFavoritesListAdapter
import com.zoho.zohopulse.main.manual.viewmodel.ManualListViewModel
import com.zoho.zohopulse.main.model.SecondaryTabsModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration
import com.zoho.zohopulse.volley.AppLeftMenuModel
import java.io.Serializable
import org.json.JSONObject

/**
 * The fragment passes itself to the adapters as both click and change listener, so row taps and
 * list changes come back through the overrides below.
 */
class ManualMoreItemsFragment() : Fragment(), OnPartitionListItemClickListener, OnPartitionListItemChangeListener, OnPartitionListChangedListener,
    OnListTypeItemClickListener {

        var favoritesAdapter: MyFavoritesListAdapter? = null
        var groupsAdapter: AppEnabledGroupsAdapter? = null
        /**
         * Only the exact values "myFavourites" and "appEnabledGroups" are handled; any other value
         * leaves both adapters null and the list without an adapter.
         */
        var apiName: String? = null
        /**
         * Read only when choosing the toolbar title.
         */
        var appType: APIParamConstants.AppLeftMenuTypes? = null
        lateinit var manualsListingScreenBinding: ManualsListingScreenBinding
        /**
         * May be handed in by newInstance and so shared with the caller; otherwise setViewModel
         * creates one scoped to this fragment.
         */
        private var manualListViewModel: ManualListViewModel? = null
        var onPartitionListItemClickListener: OnPartitionListItemClickListener? = null
        /**
         * Registered in setListeners; until then it is null and onPartitionClicked opens nothing.
         */
        private var manualDetailResultLauncher : ActivityResultLauncher<Intent>? = null

        companion object {
            fun newInstance(
                apiName: String,
                onPartitionListItemClickListener: OnPartitionListItemClickListener?,
                appType: APIParamConstants.AppLeftMenuTypes,
                manualListViewModel: ManualListViewModel?
            ): ManualMoreItemsFragment {
                // apiName and appType are also kept in the arguments so they survive recreation;
                // the listener and view model are set directly.
                val fragment = ManualMoreItemsFragment()
                fragment.arguments = bundleOf("apiName" to apiName, "appType" to appType)
                fragment.apiName = apiName
                fragment.appType = appType
                fragment.onPartitionListItemClickListener = onPartitionListItemClickListener
                fragment.manualListViewModel = manualListViewModel
                return fragment
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        manualsListingScreenBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.manuals_listing_screen, container, false
        );
        return manualsListingScreenBinding.root
    }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Fields set by newInstance win; after the fragment is recreated they are null and the
            // arguments fill them in. The listener and view model are not restored, so
            // setViewModel then builds a fresh view model.
            apiName = apiName ?: arguments?.getString("apiName")
            appType = appType ?: arguments?.getSerializable("appType") as? APIParamConstants.AppLeftMenuTypes
            // Initial binding flags: toolbar shown, search offered but not yet opened, sorting
            // off, no refresh or search in progress.
            manualsListingScreenBinding.isRefresh = false
            manualsListingScreenBinding.showToolbar = true
            manualsListingScreenBinding.canSort = false
            manualsListingScreenBinding.searchClick = false
            manualsListingScreenBinding.canSearch = true
            manualsListingScreenBinding.fromSearch = false
            manualsListingScreenBinding.blankStateLayout.blankStateImage.setImageResource(R.drawable.zc_blackslate_manual)
            // setAdapters must run before setViewModel, because the manualsLeftMenuModel observer
            // pushes data into whichever adapter exists at that moment.
            setAdapters()
            setViewModel()
            setToolbar()
            setListeners()

        }

        private fun setViewModel() {

            // Without a shared view model, one is created from this fragment's own
            // ViewModelProvider.
            if(manualListViewModel == null) {
                manualListViewModel = ViewModelProvider(this).get(ManualListViewModel::class.java)
            }
            // isEmpty drives the blank-state layout whose image was set in onViewCreated.
            manualListViewModel?.isEmpty?.observe(viewLifecycleOwner, { data ->
                manualsListingScreenBinding.isEmpty = data
            })

            manualListViewModel?.isLoading?.observe(viewLifecycleOwner, { data ->
                manualsListingScreenBinding.isLoading = data
                // The swipe spinner is only switched off here, when loading ends; a true value
                // leaves it as the SwipeRefreshLayout set it.
                if (!data) {
                    manualsListingScreenBinding.swipeRefreshLayout?.setRefreshing(data)
                }
            })
            // Runs on every model update, including those from loadDataFromServer after a swipe
            // refresh. A null model or an empty list for the current mode marks the screen empty
            // instead of touching the adapter.
            manualListViewModel?.manualsLeftMenuModel?.observe(viewLifecycleOwner, { data ->
                if (apiName.equals("appEnabledGroups")) {
                    if (data != null && !data.groups.isNullOrEmpty()) {
                        groupsAdapter?.updateItems(data.groups)
                        manualListViewModel?.isEmpty?.setValue(false)
                    } else {
                        manualListViewModel?.isEmpty?.setValue(true)
                    }
                } else if (apiName.equals("myFavourites")) {
                    if (data != null && !data.favorites.isNullOrEmpty()) {
                        favoritesAdapter?.updateList(data.favorites)
                        manualListViewModel?.isEmpty?.setValue(false)
                    } else {
                        manualListViewModel?.isEmpty?.setValue(true)
                    }

                }
            })
            // Reuses the current model or an empty AppLeftMenuModel and sets it again, so the
            // observer above always receives a value and fills the adapter.
            var appLeftMenuModel =
                manualListViewModel?.manualsLeftMenuModel?.value ?: AppLeftMenuModel()
            manualListViewModel?.manualsLeftMenuModel?.setValue(appLeftMenuModel)

            // In groups mode the list counts as loading while no groups are present; for example,
            // an empty groups list sets isLoading to true. In favourites mode only isEmpty is
            // seeded, true when favorites is null or empty.
            if (apiName.equals("appEnabledGroups")) {
                manualListViewModel?.isLoading
                    ?.setValue(
                        if (!(manualListViewModel?.manualsLeftMenuModel?.value?.groups).isNullOrEmpty()) false else true
                    )
            } else if (apiName.equals("myFavourites")) {
                manualListViewModel?.isEmpty
                    ?.setValue(
                        if (!(manualListViewModel?.manualsLeftMenuModel?.value?.favorites).isNullOrEmpty()) false else true
                    )
            }
        }

        private fun setToolbar() {
            manualsListingScreenBinding.toolBar.inflateMenu(R.menu.group_list_menu)
            // Toolbar menu taps are routed through onOptionsItemSelected, which also handles the
            // search item.
            manualsListingScreenBinding.toolBar.setOnMenuItemClickListener { item ->
                onOptionsItemSelected(item!!)
            }
            manualsListingScreenBinding.toolBar.navigationIcon =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_appbar_back)
            // The back arrow only publishes the fragment result through onBackPressed.
            manualsListingScreenBinding.toolBar.setNavigationOnClickListener {
                onBackPressed()
            }
            when {
                apiName.equals("myFavourites") -> {
                    manualsListingScreenBinding.toolBar.title = getString(R.string.favourite)

                }
                apiName.equals("appEnabledGroups") -> {
                    // The groups title is set only for MANUALS; any other appType keeps the
                    // layout's default title.
                    if (appType == APIParamConstants.AppLeftMenuTypes.MANUALS) {
                        manualsListingScreenBinding.toolBar.title = getString(R.string.group_manuals)
                    }
                }
            }
            setToolbarIcons(manualsListingScreenBinding.toolBar.menu)
        }

        /**
         * The sort item is hidden to match canSort being false.
         */
        private fun setToolbarIcons(menu: Menu?) {
            if (menu != null) {
                menu!!.findItem(R.id.sort_menu)?.setVisible(false)
            }
        }

        private fun setAdapters() {
            if (apiName.equals("myFavourites")) {
                // The initial list comes from the view model, which can still be null before
                // setViewModel seeds it; the observer fills the list later through updateList or
                // updateItems.
                favoritesAdapter = MyFavoritesListAdapter(manualListViewModel?.manualsLeftMenuModel?.value?.favorites, StringConstants.ListOrganizersType.MANUAL_FAVORITES, this, this)
                manualsListingScreenBinding.adapter = favoritesAdapter
            } else if (apiName.equals("appEnabledGroups")) {
                groupsAdapter = AppEnabledGroupsAdapter(manualListViewModel?.manualsLeftMenuModel?.value?.groups, APIParamConstants.AppLeftMenuTypes.MANUALS, this, this)
                manualsListingScreenBinding.adapter = groupsAdapter
            }
            manualsListingScreenBinding.itemDecoration = SimpleDividerItemDecoration(resources)
        }

        fun onBackPressed() {
            // Any apiName other than "myFavourites" reads the groups adapter, and a missing
            // adapter puts null into the bundle.
            var listItems = if(apiName.equals("myFavourites")) favoritesAdapter?.copyItemsList else groupsAdapter?.copyItemsList
            // A listener registered under the request key "MoreItemsFragment" receives the current
            // items and the apiName.
            setFragmentResult("MoreItemsFragment", bundleOf("listItems" to listItems, "apiName" to apiName))
        }

        fun setListeners() {
            // Applies deletions and renames made on the manual detail screen to the favourites list
            manualDetailResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
                    // A deletion takes priority; the manualObject branch runs only when isDeleted
                    // is missing or false.
                    if (result.data != null && result.data?.hasExtra("isDeleted")!! && result.data!!.getBooleanExtra("isDeleted", false)) {
                        if (result.data != null && result.data?.hasExtra("position")!!) {
                            // Positions are bounds-checked before removal; for example, with 3
                            // favourites a returned position of 3 fails the size check and nothing
                            // is removed.
                            if ((result.data?.getIntExtra("position", -1) ?: 0) < 0) return@registerForActivityResult

                            val position = result.data?.getIntExtra("position", -1)
                            if (apiName != "myFavourites" || position?.compareTo(0) ?: 0 < 0) return@registerForActivityResult
                            if (position?.compareTo(favoritesAdapter?.itemsList?.size ?: 0) ?: 0 >= 0) return@registerForActivityResult
                            // removeItem gets both the index and the item currently at that index.
                            favoritesAdapter?.removeItem(position ?: -1, favoritesAdapter?.itemsList?.get(position ?: -1)!!)

                        }
                    } else if (result.data != null && result.data?.hasExtra("manualObject")!!) {
                        // Only the returned name is copied onto the existing row; other fields of
                        // the returned JSON are ignored.
                        if (!StringUtils.isEmpty(result.data?.getStringExtra("manualObject"))) {
                            var presentManualObject = JSONObject(result.data?.getStringExtra("manualObject"))
                            if (result.data != null && result.data?.hasExtra("position")!!) {
                                if ((result.data?.getIntExtra("position", -1) ?: 0) >= 0) {

                                    var position = result.data?.getIntExtra("position", -1) ?: -1
                                    if (apiName=="myFavourites" && position>=0) {
                                        if (position < (favoritesAdapter?.itemsList?.size ?: 0)) {
                                            favoritesAdapter?.itemsList?.get(position)?.name = presentManualObject.optString("name")
                                            // setItemValue hands the renamed item back to the
                                            // adapter so the row redraws; the size check above
                                            // keeps the index in range.
                                            favoritesAdapter?.setItemValue(position, favoritesAdapter?.itemsList?.get(position)!!)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Tapping outside clears the search focus, which triggers the focus listener below to
            // hide the keyboard.
            manualsListingScreenBinding.root.setOnClickListener {
                manualsListingScreenBinding.searchView.clearFocus()
            }
            manualsListingScreenBinding.searchView.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    CommonUtilUI.hideKeyboard(requireActivity())
                }
            })
            manualsListingScreenBinding.searchView.setOnQueryTextListener(object :
                androidx.appcompat.widget.SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // fromSearch is true for any non-empty query. Filtering runs both on submit
                    // and on each change, so results follow typing.
                    manualsListingScreenBinding.fromSearch = query != null && query.length > 0
                    when {
                        apiName.equals("appEnabledGroups") -> groupsAdapter?.filter?.filter(query)
                        apiName.equals("myFavourites") -> favoritesAdapter?.filter?.filter(query)

                    }
                    // Returning false leaves SearchView's default submit handling in place.
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    manualsListingScreenBinding.fromSearch = newText != null && newText.length > 0
                    when {
                        apiName.equals("appEnabledGroups") -> groupsAdapter?.filter?.filter(newText)
                        apiName.equals("myFavourites") -> favoritesAdapter?.filter?.filter(newText)

                    }
                    return false
                }

            })
            // A swipe reloads through the view model; the observers then refresh the list and stop
            // the spinner when isLoading turns false.
            manualsListingScreenBinding.swipeRefreshLayout.setOnRefreshListener {
                manualListViewModel?.loadDataFromServer(manualsListingScreenBinding.outerCoordinatorLayout)
            }
        }

        override fun onPartitionClicked(
            partitionMainModel: PartitionMainModel,
            position: Int?,
            listType: StringConstants.ListOrganizersType?,
            parentPosition: Int?
        ) {
            val intent = Intent(requireContext(), ManualDetailActivity::class.java)
            // Position is stored boxed so a null can be passed; getIntExtra in the result handler
            // then falls back to -1, which every branch rejects.
            intent.putExtra("position", position as Serializable?)
            // The model goes out as Gson JSON under "manualObject", the same key the result
            // handler reads back for renames.
            intent.putExtra("manualObject", Gson().toJson(partitionMainModel))
            manualDetailResultLauncher?.launch(intent)
        }

        override fun onPartitionChanged(
                partitionMainModel: PartitionMainModel,
                position: Int?,
                listType: StringConstants.ListOrganizersType?
        ) {

        }

        /**
         * The fragment is added over R.id.content and put on the back stack, so back returns to
         * this list.
         */
        override fun onItemClicked(fragment: Fragment) {
            requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.content,fragment)
                    .addToBackStack(null)
                    .commit()
        }

        override fun onPartitionListChanged(
            arrayList: java.util.ArrayList<PartitionMainModel>,
            listType: StringConstants.ListOrganizersType?
        ) {
            // Called by the adapters when their list changes, for example after removeItem; an
            // empty list turns on the blank state.
            manualsListingScreenBinding.isEmpty = (arrayList == null || arrayList.size == 0)
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                // Handled like the toolbar back arrow: it only publishes the fragment result.
                android.R.id.home -> {
                    onBackPressed()
                }
                // Opens the search view expanded with focus and keyboard, and hides the search
                // item so it cannot be tapped again.
                R.id.search_menu -> {
                    manualsListingScreenBinding.searchClick = true
                    manualsListingScreenBinding.searchView.setIconifiedByDefault(false)
                    manualsListingScreenBinding.searchView.requestFocus()
                    CommonUtilUI.showKeyboard(requireActivity(), null)
                    item?.setVisible(false)
                }
                else -> {
                }
            }
            // The super result is returned, so the menu listener reports the click as not
            // consumed.
            return super.onOptionsItemSelected(item)
        }

        override fun onClickedItem(secondaryTabsModel: SecondaryTabsModel) {
        }


    /**
     * Hides the keyboard for the hosting activity on any click it is attached to.
     */
    val onOutsideClickListener =
        View.OnClickListener { v ->
            CommonUtilUI.hideKeyboard(
                activity
            )
        }

}
