/*
 * Shows one kind of group list (the user's groups, favourites, public, discover or one of the
 * ranked lists) in a searchable, sortable RecyclerView, and keeps it in step with changes made on
 * group detail screens. The type of list arrives through the fragment arguments and decides three
 * things: whether rows load from preferences or from the API, whether sorting is offered, and
 * which toolbar title and empty-state text appear. A GroupsController view model owns the adapter
 * and the LiveData flags for loading, empty, error, refresh and reason, and the fragment mirrors
 * each flag into the data binding. Results returned by the detail launcher are merged into a copy
 * of the adapter's list, written to the stored group and favourite lists, and then pushed back
 * into the adapter. On back, the current list is handed to the activity's fragment manager as a
 * fragment result keyed by the list type.
 */
package com.zoho.zohopulse.main.groups

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.SearchResultCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PreferenceValueUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.commonUtils.constants.StringConstants.GroupListType
import com.zoho.zohopulse.databinding.RecyclerviewWithRefreshLayoutBinding
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.controller.GroupsController
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration
import org.json.JSONObject

/**
 * Acts as the adapter's item-click listener and as its search-result callback. The callback is how
 * filtering feeds the empty state shown on screen.
 */
class GroupListFragment : Fragment(), GroupListAdapter.OnGroupListItemClickListener, SearchResultCallback {

    lateinit var binding: RecyclerviewWithRefreshLayoutBinding
    /**
     * Rows handed in by newInstance. Only the list type goes into the arguments, so this field is
     * set solely by that factory and starts out null otherwise.
     */
    var groupList: ArrayList<PartitionMainModel>? = null
    /**
     * The default is replaced in onCreate when the arguments carry a list type.
     */
    var listType = StringConstants.GroupListType.USER_GROUP
    var groupListViewModel: GroupsController? = null
    /**
     * The popup layout and window are built once in setPopupWindow and reused each time the sort
     * popup opens.
     */
    var popUpView: View? = null
    var optionPopupWindow: PopupWindow? = null
    /**
     * Becomes true the first time a valid sort option is picked, and nothing here resets it. It
     * controls the dot on the sort icon.
     */
    var isSortApplied = false
    /**
     * sort and isAscSort together pick one of four popup rows. The defaults ("alpha", true) map to
     * row 2 in onSortClicked, which is alphabetical ascending.
     */
    var sort: String? = "alpha"
    var isAscSort: Boolean? = true

    companion object {
        @JvmStatic
        fun newInstance(
            type: StringConstants.GroupListType,
            groupList: ArrayList<PartitionMainModel>?
        ): GroupListFragment {
            // Only the type string survives in the arguments. The list itself is set directly on
            // the new instance.
            val fragment = GroupListFragment()
            fragment.groupList = groupList
            val args = Bundle()
            args.putString("listType", type.type)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Registered as a property initializer so it exists before the fragment is created.
     * registerForActivityResult must be called before the fragment reaches STARTED.
     */
    private val detailLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            // The extras are checked in priority order, and only the first key that holds a
            // parcelable is used. A deletion counts only when isDeleted is true and deletedGroup
            // is present.
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                if (data.hasExtra("updateGroupDetail") && data.getParcelableExtra<Parcelable>(
                        "updateGroupDetail"
                    ) != null
                ) {
                    updateResultOnGroups(data, data.getParcelableExtra("updateGroupDetail"))
                } else if (data.hasExtra("isLeaveGroup") && data.getParcelableExtra<Parcelable>(
                        "isLeaveGroup"
                    ) != null
                ) {
                    updateResultOnGroups(data, data.getParcelableExtra("isLeaveGroup"))
                } else if (data.hasExtra("addGroup") && data.getParcelableExtra<Parcelable>("addGroup") != null) {
                    updateResultOnGroups(data, data.getParcelableExtra("addGroup"))
                } else if (data.hasExtra("isDeleted")) {
                    if (data.getBooleanExtra("isDeleted", false)) {
                        if (data.hasExtra("deletedGroup") && data.getParcelableExtra<Parcelable>(
                                "deletedGroup"
                            ) != null
                        ) {
                            updateResultOnGroups(data, data.getParcelableExtra("deletedGroup"))
                        }
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The containsKey guard is what makes the !! on getString hold for this key.
            if (it.containsKey("listType")) listType =
                GroupListType.valueOfType(it.getString("listType")!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.recyclerview_with_refresh_layout,
            container,
            false
        )
        return binding.root
    }

    private fun setToolbar() {

        // Used when the toolbar is drawn inside the layout. The dot state is applied straight
        // after inflating so it reflects any sort chosen before the view was recreated.
        binding.toolBar.inflateMenu(R.menu.group_list_menu)
        setSortAppliedIcon(binding.toolBar.menu)
        binding.toolBar.setOnMenuItemClickListener {
            onOptionsItemSelected(it)
        }

        binding.toolBar.navigationIcon =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_appbar_back)
        binding.toolBar.setNavigationOnClickListener { onBackBtn() }
        // Any type not listed, including USER_GROUP and USER_GROUP_WITH_CATEGORY, gets the "my
        // groups" title.
        when (listType) {
            GroupListType.ACTIVE_GROUPS -> {
                binding.toolBar.title = getString(R.string.active_groups)
            }
            GroupListType.RECENT_GROUPS -> {
                binding.toolBar.title = getString(R.string.recently_created_groups)
            }
            GroupListType.MOST_POPULATED_GROUPS -> {
                binding.toolBar.title = getString(R.string.most_populated_groups)
            }
            GroupListType.POPULAR_GROUPS -> {
                binding.toolBar.title = getString(R.string.most_popular_groups)
            }
            GroupListType.PUBLIC_GROUP -> {
                binding.toolBar.title = getString(R.string.public_groups)
            }
            GroupListType.DISCOVER_GROUP -> {
                binding.toolBar.title = getString(R.string.discover_groups)
            }
            GroupListType.FAVORITE_GROUP -> {
                binding.toolBar.title = getString(R.string.favourite)
            }

            else -> {
                binding.toolBar.title = getString(R.string.my_groups)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model has to exist before setInitialValues, setRecyclerViewAdapter and the load
        // below, because each of them reaches it through groupListViewModel.
        setViewModel()
        setToolbar()
        binding.canShowCreate = PreferenceValueUtils.canCreateGroup()
        // Category and favourite lists are read from preferences, so they start without a loading
        // state, cannot be sorted and cannot be pulled to refresh. Every other type starts in the
        // loading state until the API answers.
        binding.isLoading =
            listType != GroupListType.USER_GROUP_WITH_CATEGORY && listType != GroupListType.FAVORITE_GROUP
        groupListViewModel?.isLoading?.value =
            listType != GroupListType.USER_GROUP_WITH_CATEGORY && listType != GroupListType.FAVORITE_GROUP
        binding.canSort =
            listType != GroupListType.USER_GROUP_WITH_CATEGORY && listType != GroupListType.FAVORITE_GROUP
        binding.setIsSortApplied(isSortApplied)
        // When the fragment is hosted as a ViewPager page, the toolbar is hidden.
        binding.showToolbar = view.parent !is ViewPager
        binding.setSearchClick(false)
        binding.canSearch = true
        binding.setFromSearch(false)
        binding.swipeRefreshLayout.isEnabled =
            !(listType == GroupListType.USER_GROUP_WITH_CATEGORY || listType == GroupListType.FAVORITE_GROUP)
        // This runs after the canSort assignment above, so the four ranked types end up with
        // sorting off.
        setInitialValues()
        setListeners()
        setRecyclerViewAdapter()
        setPopupWindow()
        // The adapter is already set by this point, so the observers registered in setViewModel
        // can push rows into it as soon as the load publishes them.
        when(listType) {
            GroupListType.FAVORITE_GROUP -> groupListViewModel?.getFavoritesListFromPrefs(binding.outerCoordinatorLayout)
            GroupListType.USER_GROUP_WITH_CATEGORY -> groupListViewModel?.callGroupListFromPrefs(requireContext(), listType, isAscSort, sort)
            else -> groupListViewModel?.callGroupListApi(requireContext(), listType, isAscSort, sort)
        }

    }


    private fun setListeners() {
        binding.groupCreateFab.setOnClickListener {
            // Passing an empty query with submit set to true runs the filter with an empty string,
            // which clears any active search before the create flow starts.
            binding.searchView.setQuery("", true)
            binding.searchView.clearFocus()
            groupListViewModel?.onCreateGroupClick(it)

        }

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submit and change do the same work. Each filters the adapter live, and
                // fromSearch stays true while the query is non-empty. Returning false leaves the
                // SearchView's own submit handling in place.
                binding.setFromSearch(!StringUtils.isEmpty(query))
                groupListViewModel?.adapter?.filter?.filter(query)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                binding.setFromSearch(!StringUtils.isEmpty(newText))
                groupListViewModel?.adapter?.filter?.filter(newText)
                return false
            }

        })
        // Refreshing always goes to the API with the current sort settings, whatever the list
        // type.
        binding.swipeRefreshLayout.setOnRefreshListener { refreshList() }
    }

    private fun setInitialValues() {
        when (listType) {
            // These four ranked lists show the rows passed into newInstance at once. For them the
            // empty flag is taken from that list (a null list counts as empty) and loading is
            // switched off.
            GroupListType.ACTIVE_GROUPS, GroupListType.MOST_POPULATED_GROUPS, GroupListType.POPULAR_GROUPS, GroupListType.RECENT_GROUPS -> {
                groupListViewModel?.isEmpty?.value = groupList?.isEmpty() ?: true
                groupListViewModel?.isLoading?.value = false
                binding.canSort = false
            }
            else -> {}
        }
    }

    /**
     * Merges one changed group into a copy of the adapter's list and then swaps the copy in. It
     * finds the target in one of three ways. With a valid parentPosition it looks inside that
     * category's subPartition at position. Otherwise, with a valid position, it looks at that
     * top-level row. Otherwise it searches every top-level row and every CATEGORY row's children.
     * Ids are compared using id and falling back to partitionId. The row is removed when deleted,
     * or when it is no longer joined in a user list, and replaced otherwise.
     */
    private fun updateResultOnGroups(data: Intent?, partitionMainModel: PartitionMainModel?) {
        if (data != null && partitionMainModel != null) {
            // -1 means the caller gave no index, and it sends the code to the search branch
            // further down.
            val position = data.getIntExtra("position", -1)
            val parentPosition = data.getIntExtra("parentPosition", -1)
            val isDeleted = data.getBooleanExtra("isDeleted", false)
            val isNewItem = data.getBooleanExtra("isNewGroup", false)

            // The adapter's list is never edited in place. All edits go to this copy until
            // updateGroupList at the end.
            val items = UtilityFunctions.getListCopy(groupListViewModel?.adapter?.groupList ?: ArrayList())
            if (isNewItem) {
                // A new group is put first and no id matching happens. The all-groups preference
                // update below is also skipped for new groups, because it sits inside the else.
                items?.add(0, partitionMainModel)
            } else {
                // Example: parentPosition 2 and position 1 compare the incoming id with
                // items[2].subPartition[1]. If the two ids differ, nothing changes in this branch,
                // and the search fallback is not tried.
                if (parentPosition >= 0 && parentPosition < (items?.size ?: 0)) {
                    if (items != null && items[parentPosition].subPartition != null && items[parentPosition].subPartition!!.isNotEmpty() && position >= 0 && position < items[parentPosition].subPartition!!.size) {
                        val groupId = partitionMainModel.id ?: partitionMainModel.partitionId
                        if (groupId == (items[parentPosition].subPartition!![position].id
                                ?: items[parentPosition].subPartition!![position].partitionId)
                        ) {
                            if (isDeleted) {
                                items[parentPosition].subPartition?.removeAt(position)
                            } else {
                                // In the user's own lists, a group the user has left is dropped.
                                // Any other list keeps the row and shows the updated group.
                                if (listType == GroupListType.USER_GROUP_WITH_CATEGORY || listType == GroupListType.USER_GROUP) {
                                    if (partitionMainModel.isJoined == true) {
                                        items[parentPosition].subPartition?.set(
                                            position,
                                            partitionMainModel
                                        )
                                    } else {
                                        items[parentPosition].subPartition?.removeAt(position)
                                    }
                                } else {
                                    items[parentPosition].subPartition?.set(
                                        position,
                                        partitionMainModel
                                    )
                                }

                            }
                        }
                    }
                } else if (position >= 0 && position < (items?.size ?: 0)) {
                    val groupId = partitionMainModel.id ?: partitionMainModel.partitionId
                    if (groupId == (items?.get(position)?.id
                            ?: items?.get(position)?.partitionId)
                    ) {
                        if (isDeleted) {
                            items?.removeAt(position)
                        } else {
                            if (listType == GroupListType.USER_GROUP_WITH_CATEGORY || listType == GroupListType.USER_GROUP) {
                                if (partitionMainModel.isJoined == true) {
                                    items?.set(position, partitionMainModel)
                                } else {
                                    items?.removeAt(position)
                                }
                            } else {
                                items?.set(position, partitionMainModel)
                            }

                        }
                    }

                } else {
                    // This is a full search used when neither index is usable. The labelled loop
                    // lets a match inside a category's children stop the outer loop as well. Each
                    // break right after removeAt keeps the loop from reading indices that have
                    // shifted.
                    itemLoop@ for (i in 0 until (items?.size ?: 0)) {
                        val partitionModelId = partitionMainModel.id ?: partitionMainModel.partitionId
                        // A group with neither id nor partitionId cannot match anything, so the
                        // search changes nothing for it.
                        if (partitionModelId != null) {
                            if (partitionModelId == (items?.get(i)?.id ?: items?.get(i)?.partitionId)) {
                                if (isDeleted) {
                                    items?.removeAt(i)
                                    break
                                } else {
                                    if (listType == GroupListType.USER_GROUP_WITH_CATEGORY || listType == GroupListType.USER_GROUP) {
                                        if (partitionMainModel.isJoined == true) {
                                            items?.set(i, partitionMainModel)
                                            break
                                        } else {
                                            items?.removeAt(i)
                                            break
                                        }
                                    } else {
                                        items?.set(i, partitionMainModel)
                                        break
                                    }
                                }
                            }
                        }

                        // Children are searched only when the top-level row at i did not match. A
                        // top-level match has already broken out before reaching this point.
                        if (items?.get(i)?.type == "CATEGORY") {
                            if (items?.get(i)?.subPartition != null && items[i].subPartition?.isNotEmpty() == true) {
                                for (j in 0 until (items[i].subPartition?.size ?: 0)) {
                                    val groupId = partitionMainModel.id ?: partitionMainModel.partitionId
                                    if (groupId != null) {
                                        if (groupId == (items[i].subPartition!![j].id
                                                ?: items[i].subPartition!![j].partitionId)
                                        ) {
                                            if (isDeleted) {
                                                items[i].subPartition?.removeAt(j)
                                                break@itemLoop
                                            } else {
                                                if (listType == GroupListType.USER_GROUP_WITH_CATEGORY || listType == GroupListType.USER_GROUP) {
                                                    if (partitionMainModel.isJoined == true) {
                                                        items[i].subPartition?.set(
                                                            j,
                                                            partitionMainModel
                                                        )
                                                        // Updating the copy does not redraw a category whose
                                                        // inner list is already bound. So the child view at
                                                        // index i is looked up, and if it holds a
                                                        // CategoryItemHolder, its nested GroupListAdapter
                                                        // gets the new children directly. Removals in this
                                                        // block do not take this step.
                                                        val categoryView =
                                                            binding.listRecyclerview.getChildAt(i)
                                                        if (categoryView != null) {
                                                            val holder =
                                                                binding.listRecyclerview.getChildViewHolder(
                                                                    categoryView
                                                                )
                                                            if (holder is GroupListAdapter.CategoryItemHolder) {
                                                                val categoriesListView =
                                                                    holder.categoryItemLayoutBinding.categoriesListView
                                                                val adapter =
                                                                    categoriesListView.adapter
                                                                if (adapter is GroupListAdapter) {
                                                                    adapter.updateGroupList(
                                                                        items[i].subPartition
                                                                    )
                                                                }
                                                            }
                                                        }
                                                        break@itemLoop
                                                    } else {
                                                        items[i].subPartition?.removeAt(j)
                                                        break@itemLoop
                                                    }
                                                } else {
                                                    items[i].subPartition?.set(j, partitionMainModel)
                                                    val categoryView =
                                                        binding.listRecyclerview.getChildAt(i)
                                                    if (categoryView != null) {
                                                        val holder =
                                                            binding.listRecyclerview.getChildViewHolder(
                                                                categoryView
                                                            )
                                                        if (holder is GroupListAdapter.CategoryItemHolder) {
                                                            val categoriesListView =
                                                                holder.categoryItemLayoutBinding.categoriesListView
                                                            val adapter =
                                                                categoriesListView.adapter
                                                            if (adapter is GroupListAdapter) {
                                                                adapter.updateGroupList(items[i].subPartition)
                                                            }
                                                        }
                                                    }
                                                    break@itemLoop
                                                }

                                            }

                                        }
                                    }
                                }
                            }

                        }

                    }

                }
                // The stored all-groups list is updated with the changed group only when it still
                // exists and was not newly created.
                if (!isDeleted)
                    CommonUtils.updateAllGroupsListFromPrefs(
                        JSONObject(
                            Gson().toJson(
                                partitionMainModel
                            )
                        )
                    )
            }
            // Favourites are told about every result, along with the deleted and new flags, so
            // they can add, drop or refresh the entry.
            CommonUtils.updateAppFavourites(
                JSONObject(Gson().toJson(partitionMainModel)),
                isDeleted,
                isNewItem
            )

            // For deletions, and for groups left from the user's lists, removeItem runs on the
            // adapter too. The edited copy then replaces its list on the line after.
            if (isDeleted) {
                groupListViewModel?.adapter?.removeItem(partitionMainModel)
            } else if ((listType == GroupListType.USER_GROUP || listType == GroupListType.USER_GROUP_WITH_CATEGORY)
                && partitionMainModel.isJoined == false
            ) {
                groupListViewModel?.adapter?.removeItem(partitionMainModel)
            }


            groupListViewModel?.adapter?.updateGroupList(items)
            // Recomputed because the edit may have emptied the list.
            setBlankState()
        }
    }

    private fun setRecyclerViewAdapter() {
        groupListViewModel?.apply {
            // The adapter gets its own copy of the initial rows, so later edits in the adapter do
            // not touch groupList. The view model is passed as the adapter's GroupListViewModel.
            adapter = GroupListAdapter(
                requireContext(),
                listType,
                UtilityFunctions.getListCopy(groupList),
                null,
                groupListViewModel as GroupListViewModel
            )
        }

        // Each filter pass reports its result count back through onSearchResultCount, and that
        // drives the empty state.
        groupListViewModel?.adapter?.setSearchResultCallback(this)
        binding.adapter = groupListViewModel?.adapter
        binding.itemDecorator = SimpleDividerItemDecoration(resources)
    }

    private fun setViewModel() {
        // The view model is scoped to this fragment. It gets the click listener and the detail
        // launcher so it can open group details and route their results back to detailLauncher.
        groupListViewModel =
            ViewModelProvider(this).get(GroupsController::class.java).apply {
                setGroupItemClickListener(this@GroupListFragment)
                setGroupDetailLauncher(detailLauncher)
            }
        // The incoming list is seeded before observing, so the first delivery to the observer
        // carries the rows from newInstance.
        groupListViewModel?.groupsArrayList?.value = groupList
        // With no query, the new list replaces the adapter's rows. During a search, only
        // copyItemsList is replaced, and the current query is then reapplied so the visible rows
        // stay filtered.
        groupListViewModel?.groupsArrayList?.observe(viewLifecycleOwner, { list ->
            if (binding.searchView.query == null || binding.searchView.query.isEmpty()) {
                groupListViewModel?.adapter?.updateGroupList(list)
            } else if (groupListViewModel?.adapter != null) {
                groupListViewModel?.adapter?.copyItemsList =
                    UtilityFunctions.getListCopy(list)
            }
            groupListViewModel?.adapter?.filter?.filter(binding.searchView.query)
        })
        // The error, empty and loading observers each refresh the blank state or the toolbar
        // icons, because both depend on all three flags.
        groupListViewModel?.isError?.observe(viewLifecycleOwner, { error ->
            binding.isError = error
            setBlankState()
        })
        groupListViewModel?.isEmpty?.observe(viewLifecycleOwner, { empty ->
            binding.isEmpty = empty
            setBlankState()
        })
        groupListViewModel?.isLoading?.observe(viewLifecycleOwner, { loading ->
            if (!loading)
                binding.listRecyclerview.scrollToPosition(0)
            setToolbarIcons(binding.toolBar.menu)
            binding.isLoading = loading
        })
        groupListViewModel?.reason?.observe(viewLifecycleOwner, { reason ->
            binding.reason = reason
        })
        groupListViewModel?.isRefresh?.observe(viewLifecycleOwner, {
            binding.swipeRefreshLayout.isRefreshing = it
        })

    }

    /**
     * Turns the current sort into a popup row: recent descending is 0, recent ascending is 1,
     * alphabetical ascending is 2, alphabetical descending is 3, and no sort is -1. Example: sort
     * "recent" with isAscSort true gives row 1.
     */
    private fun onSortClicked() {
        val sortingOption = when {
            sort == null -> -1
            sort == "recent" -> if (isAscSort == false) 0 else 1
            else -> if (isAscSort == true) 2 else 3

        }
        CommonUtilUI.showSplitSortPopup(
            getString(R.string.created_time),
            activity,
            binding.root,
            optionPopupWindow,
            popUpView,
            sortingOption,
            menuItemClickLis
        )

    }

    /**
     * Applies the reverse of the mapping in onSortClicked. A position outside 0..3 still sets
     * alphabetical descending, but it does not mark a sort as applied and does not reload.
     */
    val menuItemClickLis =
        AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            try {
                if (optionPopupWindow != null && optionPopupWindow!!.isShowing)
                    optionPopupWindow?.dismiss()
                isAscSort = when (position) {
                    0 -> false
                    1 -> true
                    2 -> true
                    3 -> false
                    else -> false
                }
                sort = when (position) {
                    0 -> "recent"
                    1 -> "recent"
                    2 -> "alpha"
                    3 -> "alpha"
                    else -> "alpha"
                }
                if (position in 0..3) {
                    isSortApplied = true
                    binding.setIsSortApplied(isSortApplied)
                    // Loading is set before the call, so the spinner shows and the toolbar icons
                    // update while the re-sorted list is fetched from the API.
                    groupListViewModel?.isLoading?.value = true
                    setSortAppliedIcon(binding.toolBar.menu)
                    groupListViewModel?.callGroupListApi(requireContext(), listType, isAscSort, sort)

                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

    fun setPopupWindow() {
        try {
            val layoutInflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent because the popup window hosts it. If this throws, the
            // exception is logged and both popup fields stay null.
            popUpView = layoutInflater.inflate(R.layout.time_alphabet_sort_layout, null)
            optionPopupWindow = CommonUtilUI.getPopupWindow(activity, popUpView)

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun onBackBtn() {
        val bundle = Bundle()
        // The list goes into the bundle only when there is at least one row. Otherwise the result
        // bundle is sent empty.
        if (groupListViewModel?.adapter?.copyItemsList != null && groupListViewModel?.adapter?.copyItemsList!!.size > 0)
            bundle.putParcelableArrayList(
                "list",
                groupListViewModel?.adapter?.copyItemsList
            )
        // The result is posted under the list type's string on the activity's fragment manager
        // before this fragment is removed and the back stack is popped.
        requireActivity().supportFragmentManager.setFragmentResult(listType.type, bundle)
        requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
        requireActivity().supportFragmentManager.popBackStack()
    }

    private fun setBlankState() {
        setToolbarIcons(binding.toolBar.menu)
        binding.blankStateLayout.blankStateImage.setImageResource(R.drawable.zc_blackslate_groups)
        // The blank layout shows on error or when the list is empty, whether the empty flag is set
        // or the adapter simply holds no rows.
        if (groupListViewModel?.isEmpty?.value == true || groupListViewModel?.isError?.value == true || groupListViewModel?.adapter?.groupList?.isEmpty() == true) {
            binding.blankStateLayout.blankStateLayout.visibility = View.VISIBLE
        } else {
            binding.blankStateLayout.blankStateLayout.visibility = View.GONE
        }
        if (groupListViewModel?.isEmpty?.value == true || groupListViewModel?.adapter?.groupList?.isEmpty() == true) {
            // While a search is active, an empty result shows the search message instead of the
            // message for the list type.
            if (binding.searchView.query != null && binding.searchView.query.isNotEmpty()) {
                binding.blankStateLayout.blankStateText.text =
                    getString(R.string.empty_search_result)
            } else {
                when (listType) {
                    GroupListType.ACTIVE_GROUPS, GroupListType.RECENT_GROUPS, GroupListType.MOST_POPULATED_GROUPS, GroupListType.POPULAR_GROUPS -> {
                        binding.blankStateLayout.blankStateText.text =
                            getString(R.string.discover_groups_empty_state)
                    }
                    GroupListType.PUBLIC_GROUP -> {
                        binding.blankStateLayout.blankStateText.text =
                            getString(R.string.public_groups_empty_state)
                    }
                    else -> {
                        binding.blankStateLayout.blankStateText.text =
                            getString(R.string.my_groups_empty_state)
                    }
                }
            }

        }

        // The error check comes last, so an error's reason, or a generic message when there is no
        // reason, overrides any empty-state text set above.
        if (groupListViewModel?.isError?.value == true) {
            binding.blankStateLayout.blankStateText.text =
                groupListViewModel?.reason?.value ?: getString(R.string.something_went_wrong)
        }
    }

    override fun onGroupItemUpdate(
        partitionMainModel: PartitionMainModel,
        position: Int,
        type: GroupListType,
        parentPosition: Int?
    ) {
        super.onGroupItemUpdate(partitionMainModel, position, type, parentPosition)
        // This writes into the list held by groupsArrayList in place. No new value is assigned, so
        // the observer in setViewModel is not run by this update. Positions outside the list are
        // ignored.
        if (position >= 0 && position < (groupListViewModel?.groupsArrayList?.value?.size ?: 0))
            groupListViewModel?.groupsArrayList?.value?.set(position, partitionMainModel)
    }

    fun refreshList() {
        // The spinner is started here directly, before the isRefresh flag from the view model
        // takes over.
        binding.swipeRefreshLayout.isRefreshing = true
        groupListViewModel?.callGroupListApi(requireContext(), listType, isAscSort, sort)
    }

    override fun onShowToast(title: String) {
        super.onShowToast(title)
        // The snackbar anchor is picked in order: BaseActivity's container, then ParentActivity's
        // container, then this fragment's own view.
        if (requireActivity() is BaseActivity)
            Utils.toastMsgSnackBarPinPost(
                context,
                title,
                (requireActivity() as BaseActivity).parentContainer,
                R.color.unpin_post_snack_bar_bg,
                R.color.pin_post_snack_bar_txt,
                -1
            )
        else if (requireActivity() is ParentActivity)
            Utils.toastMsgSnackBarPinPost(
                context,
                title,
                (requireActivity() as ParentActivity).parentContainer,
                R.color.unpin_post_snack_bar_bg,
                R.color.pin_post_snack_bar_txt,
                -1
            )
        else
            Utils.toastMsgSnackBarPinPost(
                context,
                title,
                view,
                R.color.unpin_post_snack_bar_bg,
                R.color.pin_post_snack_bar_txt,
                -1
            )

    }

    // to set menu on toolbar
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Used when the activity's action bar hosts the menu, as opposed to the fragment's toolbar
        // in setToolbar.
        inflater.inflate(R.menu.group_list_menu, menu)
        setSortAppliedIcon(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    // to click menu item in toolbar
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackBtn()
            R.id.sort_menu -> onSortClicked()
            R.id.search_menu -> {
                // Opens the search field. setIconifiedByDefault(false) keeps it expanded, and
                // focus plus the keyboard let typing start right away.
                binding.setSearchClick(true)
                binding.searchView.setIconifiedByDefault(false)
                binding.searchView.requestFocus()
                CommonUtilUI.showKeyboard(requireActivity(), null)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Called each time the menu is redrawn, so the sort dot keeps up with isSortApplied.
        setSortAppliedIcon(menu)
    }

    // to set Sort Icon and Search Icon On toolbar
    private fun setToolbarIcons(menu: Menu?) {
        if (menu != null) {
            val sortItem = menu.findItem(R.id.sort_menu)
            val searchItem = menu.findItem(R.id.search_menu)
            // Sort and search show only when the list is not empty, not in error and not loading.
            // Even then, sort stays hidden for category and favourite lists.
            if (groupListViewModel?.isEmpty?.value != true && groupListViewModel?.isError?.value != true && groupListViewModel?.isLoading?.value != true) {
                sortItem?.isVisible =
                    listType != GroupListType.USER_GROUP_WITH_CATEGORY && listType != GroupListType.FAVORITE_GROUP
                searchItem?.isVisible = true
            } else if (groupListViewModel?.isLoading?.value == false || groupListViewModel?.isLoading?.value == true && groupListViewModel?.adapter?.copyItemsList?.isNotEmpty() != true) {
                sortItem?.isVisible = false
                searchItem?.isVisible = false
            }
        }
    }

    private fun setSortAppliedIcon(menu: Menu?) {
        if (menu != null) {
            menu.findItem(R.id.sort_menu)?.let { sortItem ->
                sortItem.isVisible = true
                sortItem.actionView?.apply {
                    findViewById<View>(R.id.sort_dot).apply {
                        if (isSortApplied) visibility = View.VISIBLE
                        else visibility = View.GONE
                    }
                    // A custom action view does not send its clicks to the menu listener, so the
                    // click is forwarded to onOptionsItemSelected here.
                    setOnClickListener {
                        onOptionsItemSelected(sortItem)
                    }
                }

            }
        }
    }

    override fun onSearchResultCount(itemCount: Int, itemType: String) {
        // A count of zero or less marks the list empty, and clearing the error lets the blank
        // state show the empty-search message in place of a leftover error.
        groupListViewModel?.isEmpty?.value = itemCount <= 0
        groupListViewModel?.isError?.value = false
        setBlankState()
    }

    override fun onGroupItemClick(
        partitionMainModel: PartitionMainModel,
        position: Int,
        type: GroupListType,
        parentPosition: Int?
    ) {

    }
}
