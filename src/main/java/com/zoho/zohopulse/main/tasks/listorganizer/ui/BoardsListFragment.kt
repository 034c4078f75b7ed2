/*
 * Shows one of three board lists (shared boards, favourites, or boards grouped by category) in a
 * searchable, refreshable list, with the mode chosen by apiName. onViewCreated builds the screen
 * in this order: it picks an adapter, registers the result launcher and the search and refresh
 * listeners, loads data into the view model's LiveData, then sets up the toolbar. Each LiveData
 * observer pushes its list into the adapter and reapplies the current search query. A tapped row
 * opens BoardSectionsActivity, and the result it returns edits or removes that row in a copy of
 * the adapter list, which is then posted back to the view model. Going back publishes the
 * adapter's full list as a fragment result.
 */
package com.zoho.zohopulse.main.tasks.listorganizer.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.BoardListAdapter
import com.zoho.zohopulse.callback.SearchResultCallback
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListChangedListener
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListItemClickListener
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.commonUtils.constants.StringConstants.ListOrganizersType
import com.zoho.zohopulse.databinding.ManualsListingScreenBinding
import com.zoho.zohopulse.main.BoardSectionsActivity
import com.zoho.zohopulse.main.manual.adapter.MyFavoritesListAdapter
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.tasks.listorganizer.viewmodel.TaskListOrganizerViewModel
import org.json.JSONArray

/**
 * T is the element type of listValues. fetchData casts it to PartitionMainModel in favourites mode
 * and to BoardModel in category mode, so callers must pass a list that matches apiName. The
 * fragment is also the listener that both adapters call back on.
 */
class BoardsListFragment<T> : Fragment, OnPartitionListChangedListener,
    OnPartitionListItemClickListener, OnBoardListChangedListener, OnBoardItemClickListener,
    OnBoardListItemChangedListener, SearchResultCallback {

    /**
     * Only "sharedBoards", "myFavourites" and "userPartitionsWithCategory" are acted on. Any other
     * value, or null, sets no adapter in initViews and fetches nothing.
     */
    var apiName: String? = null
    /**
     * When this list is non-null in favourites or category mode, fetchData posts it straight to
     * the LiveData and makes no API call. Shared-boards mode ignores it, and reloadData never
     * reads it.
     */
    var listValues: ArrayList<T>? = null
    private lateinit var manualsListingScreenBinding: ManualsListingScreenBinding
    lateinit var taskListViewModel: TaskListOrganizerViewModel
    /**
     * Stays null until setListener registers it. Both click handlers launch it with a safe call,
     * so a click before registration does nothing.
     */
    private var boardResultLauncher: ActivityResultLauncher<Intent>? = null

    companion object {
        /**
         * Passes both values to the argument constructor, which keeps them in fields and not in
         * fragment arguments.
         */
        fun <T> newInstance(apiName: String?, arrayList: ArrayList<T>?): BoardsListFragment<T> {
            return BoardsListFragment(apiName, arrayList)
        }

        /**
         * This key is the request key that onBackPressed sends its result under.
         */
        const val MORE_ITEMS_FRAGMENT = "MoreItemsFragment"
    }

    /**
     * No-argument constructor used by the framework when it recreates the fragment.
     */
    constructor() : super()

    /**
     * The argument constructor used by newInstance.
     */
    constructor(apiName: String?, arrayList: ArrayList<T>?) {
        // initViews, fetchData and onBackPressed all read these fields.
        this.apiName = apiName
        this.listValues = arrayList
    }

    /**
     * Used only in favourites mode. It is created once and survives view recreation, so a new view
     * gets the same adapter back.
     */
    var favoritesAdapter: MyFavoritesListAdapter? = null


    /**
     * Used in shared-boards and category modes, each with its own list type. Like
     * favoritesAdapter, it is created once and kept across view recreation.
     */
    var boardsAdapter: BoardListAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        manualsListingScreenBinding = DataBindingUtil.inflate(
            inflater, R.layout.manuals_listing_screen, container, false
        )
        return manualsListingScreenBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order matters: initViews must set canSearch before setToolbar reads it through
        // setToolbarIcons. The adapters must exist before the observers added in setViewModel
        // deliver data to them.
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setListener()
        setViewModel()
        setToolbar()
    }

    /**
     * The menu lives on the binding's own toolbar, not the activity's options menu. Its item
     * clicks are routed to onOptionsItemSelected so that both paths share one handler.
     */
    private fun setToolbar() {
        manualsListingScreenBinding.toolBar.inflateMenu(R.menu.group_list_menu)
        manualsListingScreenBinding.toolBar.setOnMenuItemClickListener {
            onOptionsItemSelected(it)
        }
        manualsListingScreenBinding.toolBar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_appbar_back)
        manualsListingScreenBinding.toolBar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The menu is inflated just above, so its search item can be shown or hidden right away.
        // The observers call setToolbarIcons again after each load.
        val menu = manualsListingScreenBinding.toolBar.getMenu()
        setToolbarIcons(menu)
    }

    /**
     * Sets the starting screen state: loading is shown until an observer receives a list, and
     * search is enabled while sort is not.
     */
    private fun initViews() {
        manualsListingScreenBinding.blankStateLayout.blankStateImage.setImageResource(R.drawable.zc_blackslate_tasks)
        manualsListingScreenBinding.isLoading = true
        manualsListingScreenBinding.showToolbar = true
        manualsListingScreenBinding.canSort = false
        manualsListingScreenBinding.canSearch = true
        // Mirrors the binding flag in a field because setToolbarIcons reads the field, not the
        // binding.
        canSearch = true
        val itemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.list_bottom_line, null)
        drawable?.let {
            itemDecoration.setDrawable(it)
        }
        manualsListingScreenBinding.itemDecoration = itemDecoration
        // Each mode sets its own toolbar title and list type. Shared-boards mode puts the adapter
        // on the RecyclerView directly, while the other two modes hand it to the binding's adapter
        // variable.
        apiName?.let {
            when (it) {
                "sharedBoards" -> {
                    manualsListingScreenBinding.toolBar.title = getString(R.string.shared_with_me)
                    if (boardsAdapter == null) {
                        boardsAdapter = BoardListAdapter(null, this, this, this, StringConstants.ListOrganizersType.BOARD_LIST)
                    }
                    manualsListingScreenBinding.listRecyclerview.adapter = boardsAdapter
                }
                "myFavourites" -> {
                    manualsListingScreenBinding.toolBar.title = getString(R.string.favourite)
                    if (favoritesAdapter == null) {
                        favoritesAdapter = MyFavoritesListAdapter(null, StringConstants.ListOrganizersType.BOARD_FAVORITES, this, this)
                    }
                    manualsListingScreenBinding.adapter = favoritesAdapter
                }
                "userPartitionsWithCategory" -> {
                    manualsListingScreenBinding.toolBar.title = getString(R.string.boards)
                    if (boardsAdapter == null) {
                        boardsAdapter = BoardListAdapter(null, this, this, this, StringConstants.ListOrganizersType.BOARD_CATEGORY)
                    }
                    manualsListingScreenBinding.adapter = boardsAdapter
                }
            }
        }
    }

    private fun setViewModel() {
        // The view model is scoped to this fragment, so it keeps its LiveData when the
        // configuration changes.
        taskListViewModel = ViewModelProvider(this).get(TaskListOrganizerViewModel::class.java)
        // fetchData runs before the observers are attached. LiveData hands its latest value to
        // each new observer, so a list set synchronously here still reaches the adapters.
        fetchData()
        taskListViewModel.isEmpty.observe(viewLifecycleOwner, {
            manualsListingScreenBinding.isEmpty = it
            // The blank-state text is chosen in priority order: an active search comes first, then
            // shared-boards mode, then the default. For example, typing "xyz" with no match makes
            // fromSearch true, so the empty-search text is shown even in shared mode.
            if (it) {
                if (taskListViewModel.fromSearch.value == true) {
                    manualsListingScreenBinding.blankStateLayout.blankStateText.text = getString(R.string.empty_search_result)
                } else if (apiName == "sharedBoards") {
                    manualsListingScreenBinding.blankStateLayout.blankStateText.text = getString(R.string.shared_with_me_task_empty_msg)
                } else {
                    manualsListingScreenBinding.blankStateLayout.blankStateText.text = getString(R.string.no_board_found)
                }
            }
        })
        taskListViewModel.fromSearch.observe(viewLifecycleOwner) {
            manualsListingScreenBinding.fromSearch = it
        }

        // Each favourites delivery ends the loading and refreshing states, reshows the toolbar
        // icons, and marks the screen empty when the list is null or has no rows.
        taskListViewModel.favoritesListModel.observe(viewLifecycleOwner, Observer {
            manualsListingScreenBinding.isLoading = false
            manualsListingScreenBinding.isRefresh = false
            setToolbarIcons(manualsListingScreenBinding.toolBar.getMenu())
            manualsListingScreenBinding.swipeRefreshLayout.isRefreshing = false
            taskListViewModel.isEmpty.value = it == null || it.isEmpty()
            val query = manualsListingScreenBinding.searchView.query
            // While a query is typed, only the adapter's copy list is replaced; the filter call
            // below then rebuilds the visible rows from the current query. With no query,
            // updateList takes the list as it is.
            if (query != null && query.isNotEmpty()) {
                favoritesAdapter?.setCopyItemsList(UtilityFunctions.run {
                    if (it != null) {
                        try {
                            // The round trip goes from Gson to JSON text, through JSONArray, and
                            // back to a new ArrayList of new objects. This way the adapter's copy
                            // list shares no row objects with the LiveData value. If parsing
                            // fails, the trace is printed and null is stored.
                            Gson().fromJson(
                                JSONArray(
                                    Gson().toJson(
                                        it
                                    )
                                ).toString(),
                                object :
                                    TypeToken<ArrayList<PartitionMainModel>>() {}.type
                            ) as ArrayList<PartitionMainModel>
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                            null
                        }
                    } else {
                        null
                    }
                })
            } else {
                favoritesAdapter?.updateList(it)
            }
            // Runs for both branches. With an empty query the filter is given an empty string, so
            // the full list is shown.
            favoritesAdapter?.filter?.filter(manualsListingScreenBinding.searchView.getQuery())
        })
        // Works like the favourites observer, but for BoardModel lists and the adapter's
        // copyValues.
        taskListViewModel.boardsListModel.observe(viewLifecycleOwner, {
            manualsListingScreenBinding.isLoading = false
            manualsListingScreenBinding.isRefresh = false
            manualsListingScreenBinding.swipeRefreshLayout.isRefreshing = false
            taskListViewModel.isEmpty.value = it == null || it.isEmpty()
            setToolbarIcons(manualsListingScreenBinding.toolBar.getMenu())
            val query = manualsListingScreenBinding.searchView.query
            if (query != null && query.isNotEmpty()) {
                boardsAdapter?.copyValues = UtilityFunctions.run {
                    if (it != null) {
                        try {
                            Gson().fromJson(
                                JSONArray(
                                    Gson().toJson(
                                        it
                                    )
                                ).toString(),
                                object :
                                    TypeToken<ArrayList<BoardModel>>() {}.type
                            ) as ArrayList<BoardModel>
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                            null
                        }
                    } else {
                        null
                    }
                }
            } else {
                boardsAdapter?.updateList(it)
            }
            boardsAdapter?.filter?.filter(manualsListingScreenBinding.searchView.getQuery())


        })
    }

    /**
     * Fetching initial data based on API type.
     */
    private fun fetchData() {
        apiName?.let {
            when (it) {
                "sharedBoards" -> {
                    taskListViewModel.callTaskCountsApi(manualsListingScreenBinding.mainFrameLayout)
                    taskListViewModel.callSharedBoardsApi(taskListViewModel.pageIndex?.value, manualsListingScreenBinding.mainFrameLayout)
                }
                "myFavourites" -> {
                    taskListViewModel.run {
                        if (listValues != null && listValues != null) {
                            taskListViewModel.favoritesListModel.value = listValues as ArrayList<PartitionMainModel>
                        } else {
                            taskListViewModel.callTaskCountsApi(manualsListingScreenBinding.mainFrameLayout)
                            taskListViewModel.getFavoritesFromPref(manualsListingScreenBinding.mainFrameLayout)
                        }
                    }
                }
                "userPartitionsWithCategory" -> {
                    run {
                        if (listValues != null) {
                            // This is an unchecked cast: it succeeds at runtime and only fails
                            // later if the rows are used as BoardModel when they are not.
                            taskListViewModel.boardsListModel.value = listValues as ArrayList<BoardModel>

                        } else {
                            taskListViewModel.callTaskCountsApi(manualsListingScreenBinding.mainFrameLayout)
                            taskListViewModel.callMyBoardsWithCategoriesApi(manualsListingScreenBinding.mainFrameLayout)
                        }
                    }

                }
            }
        }
    }

    /**
     * Reloading data (on swipe to refresh) based on API type.
     */
    private fun reloadData() {
        if (taskListViewModel != null) {
            taskListViewModel?.callTaskCountsApi(manualsListingScreenBinding.mainFrameLayout)
            apiName?.let {
                when (it) {
                    "sharedBoards" -> {
                        taskListViewModel?.callSharedBoardsApi(taskListViewModel?.pageIndex?.value, manualsListingScreenBinding.mainFrameLayout)
                    }
                    "myFavourites" -> {
                        taskListViewModel?.callFavoritesApi(manualsListingScreenBinding.mainFrameLayout)
                    }
                    "userPartitionsWithCategory" -> {
                        taskListViewModel?.callMyBoardsWithCategoriesApi(manualsListingScreenBinding.mainFrameLayout)
                    }
                }

            }
        }
    }

    private fun setListener() {
        // The activity returns the extras that the click handlers sent: position, parentPosition
        // (read as -1 when missing), the list type name and the board name.
        boardResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.data != null) {
                val position = it.data!!.getIntExtra("position", -1)
                val parentPosition = it.data!!.getIntExtra("parentPosition", -1)
                val listType = it.data!!.getStringExtra("listType")
                val name = it.data!!.getStringExtra("name")
                // For result code 115, the row at the returned position is updated. Nothing
                // happens unless name and listType are present and position is not negative.
                // listType must be the name of a ListOrganizersType constant, because valueOf
                // throws for any other string.
                if (it.resultCode == 115) {
                    val board = it.data!!.getParcelableExtra<BoardModel?>("boardSections")
                    if (!StringUtils.isEmpty(name)) {
                        if (position >= 0 && !StringUtils.isEmpty(listType)) {
                            when (ListOrganizersType.valueOf(listType!!)) {
                                ListOrganizersType.BOARD_FAVORITES -> {
                                    // The favourites row is renamed in place inside the adapter's
                                    // shown list. A position past its end returns from the
                                    // callback without any change.
                                    val list = favoritesAdapter?.itemsList
                                    if (!list.isNullOrEmpty()) {
                                        if (position >= (list?.size ?: 0)) {
                                            return@registerForActivityResult
                                        }
                                        list[position].name = name
                                        // The full list (its rows are the shown rows' objects) is
                                        // kept before updateList replaces it with the shown one,
                                        // and only it is posted, so a running query filters it and
                                        // no favourite the query hides is lost.
                                        val fullList = favoritesAdapter?.copyItemsList ?: list
                                        favoritesAdapter?.updateList(list)
                                        taskListViewModel?.favoritesListModel?.value = fullList
                                    }
                                }
                                ListOrganizersType.BOARD_LIST, ListOrganizersType.BOARD_CATEGORY -> {
                                    // The rows are edited on a Gson deep copy of the adapter's
                                    // boardsList, so the adapter keeps its old objects until
                                    // updateList hands it the new list.
                                    val list: ArrayList<BoardModel>? =
                                        UtilityFunctions.run {
                                            if (boardsAdapter?.boardsList != null) {
                                                try {
                                                    Gson().fromJson(
                                                        JSONArray(
                                                            Gson().toJson(
                                                                boardsAdapter?.boardsList
                                                            )
                                                        ).toString(),
                                                        object :
                                                            TypeToken<ArrayList<BoardModel>>() {}.type
                                                    ) as ArrayList<BoardModel>
                                                } catch (e: Exception) {
                                                    PrintStackTrack.printStackTrack(e)
                                                    null
                                                }
                                            } else {
                                                null
                                            }
                                        }
                                    if (list != null && list.isNotEmpty()) {
                                        var boardModel: BoardModel? = null
                                        // In category mode, a valid parentPosition selects a
                                        // sub-board and an invalid one, such as -1, selects a
                                        // top-level row. For example, parentPosition 2 with
                                        // position 1 picks list[2].subPartition[1], while
                                        // parentPosition -1 with position 3 picks list[3].
                                        // Board-list mode always indexes the top level.
                                        if (ListOrganizersType.valueOf(listType) == ListOrganizersType.BOARD_CATEGORY) {
                                            if (parentPosition in 0 until list.size) {
                                                boardModel = if (position >= 0) {
                                                    if (position < (list[parentPosition].subPartition?.size ?: 0) && list[parentPosition].subPartition != null) {
                                                        list[parentPosition].subPartition!![position]
                                                    } else {
                                                        null
                                                    }
                                                } else {
                                                    null
                                                }
                                            } else if (position < list.size) {
                                                boardModel = list[position]
                                            }
                                        } else {
                                            if (position < list.size) {
                                                boardModel = list[position]
                                            }
                                        }

                                        // The returned board's fields are copied onto the located
                                        // row, so the row keeps its own id and identity. If either
                                        // object is missing, nothing is copied.
                                        if (board != null) {
                                            if (boardModel != null) {
                                                boardModel.name = board.name
                                                boardModel.partitionUrl = board.partitionUrl
                                                boardModel.url = board.url
                                                boardModel.status = board.status
                                                boardModel.subType = board.subType
                                                boardModel.type = board.type
                                                boardModel.typeOrd = board.typeOrd
                                                boardModel.members = board.members
                                                boardModel.isUserFollow = board.isUserFollow
                                                boardModel.canCreateTask = board.canCreateTask
                                                boardModel.canCreateSection = board.canCreateSection
                                                boardModel.isFollowing = board.isFollowing
                                                boardModel.logo = board.logo
                                                boardModel.bgColor = board.bgColor
                                                boardModel.customPriority = board.customPriority
                                                boardModel.customStatus = board.customStatus
                                                boardModel.clientSharedInfo = board.clientSharedInfo
                                                boardModel.isAdmin = board.isAdmin
                                                boardModel.desc = board.desc
                                                boardModel.canFollow = board.canFollow
                                                boardModel.isCollapsed = board.isCollapsed
                                                boardModel.isFavourite = board.isFavourite
                                                boardModel.sections = board.sections
                                            }
                                        }
                                        // A valid parentPosition writes the row back into that
                                        // parent's sub-boards, and otherwise it goes to the top
                                        // level. The adapter's copyValues is then posted, which
                                        // runs the boards observer and reapplies any active query.
                                        boardModel?.run {
                                            if (parentPosition in 0 until list.size) {
                                                list[parentPosition].subPartition?.set(position, this)
                                                boardsAdapter?.updateList(list)
                                                taskListViewModel?.boardsListModel?.value = boardsAdapter?.copyValues

                                            } else if (position in 0 until list.size) {
                                                list[position] = this
                                                boardsAdapter?.updateList(list)
                                                taskListViewModel?.boardsListModel?.value = boardsAdapter?.copyValues
                                            }
                                        }
                                    }

                                }
                                else -> {}
                            }
                        }
                    }
                } else if (it.resultCode == 116) {
                    if (position >= 0) {
                        if (!StringUtils.isEmpty(listType)) {
                            when (ListOrganizersType.valueOf(listType!!)) {
                                ListOrganizersType.BOARD_CATEGORY, ListOrganizersType.BOARD_LIST -> {
                                    val list: ArrayList<BoardModel>? =  UtilityFunctions.run {
                                        if (boardsAdapter?.boardsList != null) {
                                            try {
                                                Gson().fromJson(
                                                    JSONArray(
                                                        Gson().toJson(
                                                            boardsAdapter?.boardsList
                                                        )
                                                    ).toString(),
                                                    object :
                                                        TypeToken<ArrayList<BoardModel>>() {}.type
                                                ) as ArrayList<BoardModel>
                                            } catch (e: Exception) {
                                                PrintStackTrack.printStackTrack(e)
                                                null
                                            }
                                        } else {
                                            null
                                        }
                                    }
                                    if (list != null && list.isNotEmpty()) {
                                        // In category mode with a valid parentPosition, only the
                                        // sub-board is removed and removeItem gets null. Otherwise
                                        // the top-level row is removed, and that removed model is
                                        // passed to removeItem.
                                        if (ListOrganizersType.valueOf(listType) == ListOrganizersType.BOARD_CATEGORY) {
                                            var boardModel: BoardModel? = null
                                            if (parentPosition in 0 until list.size) {
                                                if (position >= 0 && position < (list[parentPosition].subPartition?.size ?: 0)) {
                                                    list[parentPosition].subPartition?.removeAt(position)
                                                }
                                            } else if (position < list.size) {
                                                boardModel = list.removeAt(position)
                                            }
                                            boardsAdapter?.removeItem(boardModel)
                                            boardsAdapter?.updateList(list)
                                            taskListViewModel?.boardsListModel?.value = boardsAdapter?.copyValues
                                        } else {
                                            // In board-list mode, the top-level row at position is
                                            // removed from the copy if it is in range, and then
                                            // the adapter's copy list is posted.
                                            if (position < list.size) {
                                                list.removeAt(position)
                                                boardsAdapter?.updateList(list)
                                                taskListViewModel?.boardsListModel?.value = boardsAdapter?.copyValues
                                            }
                                        }
                                    }

                                }
                                ListOrganizersType.BOARD_FAVORITES -> {
                                    // This deep copy of the shown favourites is used only to check
                                    // the position's range and to pass the row object to
                                    // removeItem. The adapter's copyItemsList is then posted to
                                    // the LiveData.
                                    val list: ArrayList<PartitionMainModel>? =  UtilityFunctions.run {
                                        if (favoritesAdapter?.itemsList != null) {
                                            try {
                                                Gson().fromJson(
                                                    JSONArray(
                                                        Gson().toJson(
                                                            favoritesAdapter?.itemsList
                                                        )
                                                    ).toString(),
                                                    object :
                                                        TypeToken<ArrayList<PartitionMainModel>>() {}.type
                                                ) as ArrayList<PartitionMainModel>
                                            } catch (e: Exception) {
                                                PrintStackTrack.printStackTrack(e)
                                                null
                                            }
                                        } else {
                                            null
                                        }
                                    }
                                    if (list != null && list.isNotEmpty() && position < list.size) {
                                        favoritesAdapter?.removeItem(position, list[position])
                                        taskListViewModel?.favoritesListModel?.value = favoritesAdapter?.copyItemsList
                                    }

                                }
                                else -> {}
                            }
                        }
                    }

                }
            }
        }


        // Tapping outside the list takes focus from the search box, and the focus listener below
        // then hides the keyboard.
        manualsListingScreenBinding.root.setOnClickListener {
            manualsListingScreenBinding.searchView.clearFocus()
        }

        manualsListingScreenBinding.searchView.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                CommonUtilUI.hideKeyboard(requireActivity())
            }
        })


        // Submitting and typing both mark a search as active only when the text is non-empty, and
        // then filter the adapter that matches apiName. Returning false leaves the SearchView's
        // default handling in place.
        manualsListingScreenBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                taskListViewModel.fromSearch.value = query?.isNotEmpty() == true
                apiName?.let {
                    when (it) {
                        "sharedBoards", "userPartitionsWithCategory" -> {
                            boardsAdapter?.filter?.filter(query)
                        }
                        "myFavourites" -> {
                            favoritesAdapter?.filter?.filter(query)
                        }
                    }
                }

                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                taskListViewModel.fromSearch.value = newText?.isNotEmpty() == true
                apiName?.let {
                    when (it) {
                        "sharedBoards", "userPartitionsWithCategory" -> {
                            boardsAdapter?.filter?.filter(newText)
                        }
                        "myFavourites" -> {
                            favoritesAdapter?.filter?.filter(newText)
                        }
                    }
                }
                return false
            }
        })
        // isLoading is turned off so that only the swipe indicator shows. The next observer
        // delivery clears isRefresh and the indicator again.
        manualsListingScreenBinding.swipeRefreshLayout.setOnRefreshListener {
            manualsListingScreenBinding.isRefresh = true
            manualsListingScreenBinding.isLoading = false
            reloadData()
        }
    }


    /**
     * The search view is expanded, focused, and given the keyboard. searchClick lets the layout
     * react to the tap.
     */
    private fun onSearchClick() {
        manualsListingScreenBinding.searchClick = true
        manualsListingScreenBinding.searchView.setIconifiedByDefault(false)
        manualsListingScreenBinding.searchView.requestFocus()
        CommonUtilUI.showKeyboard(requireActivity(), null)
    }

    /**
     * The result carries the adapter's unfiltered copy list, not just the rows a query leaves
     * visible. Shared-boards mode sends only apiName. Only the result is set here.
     */
    fun onBackPressed() {
        var boardListArray: ArrayList<*>? = null
        if (apiName == "myFavourites") {
            boardListArray = favoritesAdapter?.copyItemsList
        } else {
            boardListArray = boardsAdapter?.copyValues
        }
        val result = if (apiName == "sharedBoards") {
            bundleOf("apiName" to apiName)
        } else {
            bundleOf("listItems" to boardListArray, "apiName" to apiName)
        }
        setFragmentResult(MORE_ITEMS_FRAGMENT, result)

    }

    /**
     * The favourites adapter reports list changes here. Emptiness is always updated, but the list
     * is applied to the adapter only when fromSearch holds false, so search results are not
     * replaced while a query is shown.
     */
    override fun onPartitionListChanged(arrayList: ArrayList<PartitionMainModel>, listType: ListOrganizersType?) {
        taskListViewModel.isEmpty.value = arrayList?.size == 0 || arrayList == null
        when (listType) {
            ListOrganizersType.BOARD_FAVORITES -> {
                if (taskListViewModel.fromSearch.value == false) {
                    favoritesAdapter?.updateList(arrayList)
                }
            }
            else -> {}
        }

    }

    /**
     * The extras sent here are the ones the result callback in setListener reads back. listType is
     * sent as the enum name so that valueOf can rebuild it, and it is left out when null.
     */
    override fun onPartitionClicked(partitionMainModel: PartitionMainModel, position: Int?, listType: ListOrganizersType?, parentPosition: Int?) {
        val intent = Intent(requireContext(), BoardSectionsActivity::class.java)
        intent.putExtra("id", partitionMainModel.id)
        intent.putExtra("name", partitionMainModel.name)
        listType?.let {
            intent.putExtra("listType", listType.name)
        }
        intent.putExtra("parentPosition", parentPosition)
        intent.putExtra("position", position)
        boardResultLauncher?.launch(intent)
    }

    /**
     * Board list changes only update the emptiness flag; the list itself is left to the adapter.
     */
    override fun onBoardListChanged(arrayList: java.util.ArrayList<BoardModel>?, listType: StringConstants.ListOrganizersType?) {
        taskListViewModel.isEmpty.value = arrayList?.size == 0 || arrayList == null
    }

    /**
     * Works the same as onPartitionClicked, but for BoardModel rows. The result comes back through
     * the same launcher.
     */
    override fun onBoardClicked(boardModel: BoardModel, position: Int?, listType: StringConstants.ListOrganizersType?, parentPosition: Int?) {
        val intent = Intent(requireContext(), BoardSectionsActivity::class.java)
        intent.putExtra("id", boardModel.id)
        intent.putExtra("name", boardModel.name)
        listType?.let {
            intent.putExtra("listType", listType.name)
        }
        intent.putExtra("parentPosition", parentPosition)
        intent.putExtra("position", position)
        boardResultLauncher?.launch(intent)
    }

    /**
     * A count of zero or less sets both the empty and the error flag. Any positive count clears
     * both.
     */
    override fun onSearchResultCount(itemCount: Int, itemType: String) {
        taskListViewModel.isEmpty.value = itemCount <= 0
        taskListViewModel.isError.value = itemCount <= 0
    }

    /**
     * Set in initViews and read by setToolbarIcons, which shows the search item only when this is
     * true.
     */
    var canSearch = false


    /**
     * The toolbar's menu clicks reach here through setToolbar. The home item publishes the result
     * like the navigation icon does, and the search item opens the search box. Both then fall
     * through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.search_menu -> {
                onSearchClick()
            }
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * The sort item is always hidden, and the search item follows canSearch. A null menu is
     * ignored.
     */
    private fun setToolbarIcons(menu: Menu?) {
        menu?.let {
            menu.findItem(R.id.sort_menu)?.setVisible(false)
            menu.findItem(R.id.search_menu)?.setVisible(canSearch)
        }

    }

    /**
     * This override does nothing, so item-level board changes reported by the adapter are not
     * acted on here.
     */
    override fun onBoardListItemChanged(boardModel: BoardModel, position: Int?, listType: StringConstants.ListOrganizersType?) {
    }
}
