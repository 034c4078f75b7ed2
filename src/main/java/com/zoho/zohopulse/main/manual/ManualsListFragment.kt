/*
 * Shows one paged, searchable and sortable list of manuals or shared articles, with the list kind
 * chosen by apiName. newInstance stores the arguments and the default sort, then onViewCreated
 * wires the view model, toolbar, listeners and sort popup in that order. Search text, sort choices
 * and swipe refresh all go through fetchData, which replaces the running collection job with a new
 * one that feeds the view model's paging flow into ManualListingPagingAdapter. The adapter's load
 * states drive the loading, empty and error views, and the shared onRefresh flag makes the first
 * update after each fetch scroll the list to the top. Tapping a row opens ManualDetailActivity,
 * whose result either reloads the list or renames that one row in place.
 */
package com.zoho.zohopulse.main.manual

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NoConnectivityException
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.databinding.ManualsListingScreenBinding
import com.zoho.zohopulse.main.ManualDetailActivity
import com.zoho.zohopulse.main.manual.adapter.ManualListingPagingAdapter
import com.zoho.zohopulse.main.manual.viewmodel.ManualListViewModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject

class ManualsListFragment : Fragment(), OnManualItemChangeListener {

    private var apiName: String? = null
    private var partitionId: String? = null
    private var partitionUrl: String? = null
    /**
     * Bound to the layout as-is; it is false unless newInstance is given another value.
     */
    private var canSort: Boolean? = null
    private var viewModel: ManualListViewModel? = null
    lateinit var binding: ManualsListingScreenBinding
    private var title: String? = null
    private var manualDetailResultLauncher: ActivityResultLauncher<Intent>? = null
    var adapter: ManualListingPagingAdapter? = null
    /**
     * Set by every fetchData call and cleared by the first insert, change or move the adapter
     * reports, so only that first update scrolls to the top.
     */
    private var onRefresh: Boolean = false
    /**
     * The coroutine collecting the current paging flow; fetchData cancels it so only the newest
     * query feeds the adapter.
     */
    private var fetchJob: Job? = null
    /**
     * Either "alpha" or "recent" when set; together with isAscSort it maps to popup rows 0 to 3 in
     * onSortClicked.
     */
    private var sort: String? = "alpha"
    /**
     * Controls the dot on the sort menu icon and becomes true once the user picks any row in the
     * sort popup.
     */
    private var isSortApplied: Boolean = false
    private var isAscSort: Boolean? = null
    var optionPopupWindow: PopupWindow? = null
    var popUpView: View? = null

    /**
     * Lists that pass no sort to the view model get null sort and direction. Group lists start as
     * alphabetical ascending. Any other name keeps the field defaults of "alpha" and a null
     * direction.
     */
    private fun setDefaultSortValues(apiName: String) {
        when (apiName) {
            "FOLLOWING_MANUALS","sharedArticles","SHARED_ARTICLES","FEATURED_MANUALS",
            "favoriteManuals","getFollowingManuals","featuredManuals","FAVOURITE_MANUALS",
            "otherManuals"-> {
                sort = null
                isAscSort = null
            }
            "groupManuals" ->{
                sort = "alpha"
                isAscSort = true
            }
        }
    }

    /**
     * Returns null if inflation throws, after logging the exception.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.manuals_listing_screen, container, false) as ManualsListingScreenBinding
            return binding.getRoot()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return null
    }

    companion object {
        val MANUALS_LIST_FRAGMENT: String = "manualsListFragment"
        /**
         * Values are set straight on the new instance rather than in a Bundle.
         * setDefaultSortValues runs last so it sees the final apiName.
         */
        fun newInstance(
                apiName: String, partitionId: String?, title: String?,
                canSort: Boolean? = false, partitionUrl: String? = null
        ): ManualsListFragment {
            val fragment = ManualsListFragment()
            fragment.title = title
            fragment.apiName = apiName
            fragment.partitionId = partitionId
            fragment.partitionUrl = partitionUrl
            fragment.canSort = canSort
            fragment.setDefaultSortValues(apiName)
            return fragment
        }
    }

    /**
     * Order matters: setViewModel creates the adapter and starts the first fetch, and setListeners
     * then registers observers on that same adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewModel()
        setToolbar()
        setListeners()
        setPopupWindow()

    }

    /**
     * Binds initial flags and LiveData observers, then fetches the first page. The view model
     * comes from this fragment's ViewModelProvider, while the observers use viewLifecycleOwner so
     * they stop when the view is destroyed.
     */
    private fun setViewModel() {
        binding.blankStateLayout.blankStateImage.setImageResource(R.drawable.zc_blackslate_manual)
        viewModel = ViewModelProvider(this).get(ManualListViewModel::class.java)
        adapter = ManualListingPagingAdapter(apiName, this)
        binding.isLoading = true
        binding.canSort = canSort
        binding.isSortApplied = false
        binding.searchClick = false
        binding.canSearch = true
        binding.fromSearch = false //setting from search false
        // When the fragment is a ViewPager page, its view's parent is the pager and the fragment's
        // own toolbar is hidden.
        binding.showToolbar = view?.parent !is ViewPager  //if this fragment switched as viewpager Fragment
        binding.toolBar.title = if (title != null) title.toString() else "" //set title for toolbar
        binding.itemDecoration = SimpleDividerItemDecoration(requireContext().resources)
        binding.pagingAdapter = adapter //set adapter to the recyclerview
        viewModel!!.apply {
            isLoading.observe(viewLifecycleOwner) {
                binding.isLoading = it
            }
            isEmpty.observe(viewLifecycleOwner) {
                binding.isEmpty = it
            }
            isRefresh.observe(viewLifecycleOwner) {
                binding.isRefresh = it
            }
            // Blank names are ignored. The company partition gets a fixed title chosen by intranet
            // mode, and any other partition shows its own name.
            partitionName.observe(viewLifecycleOwner) { partitionName ->
                if (!StringUtils.isEmpty(partitionName)) {
                    if (partitionId == CommonUtils.getCompanyPartitionId()) {
                        if (AppController.getInstance().checkIsIntranet()) {
                            binding.toolBar.setTitle(getString(R.string.company_manuals))
                        } else {
                            binding.toolBar.setTitle(getString(R.string.network_manuals))
                        }
                    } else {
                        binding.toolBar.setTitle(partitionName)
                    }
                }
            }
        }
        fetchData() //api call for getting list of items
    }

    /**
     * The toolbar gets its own copy of the list menu. Its clicks go through onOptionsItemSelected,
     * the same path the host options menu uses.
     */
    private fun setToolbar() {
        binding.toolBar.inflateMenu(R.menu.group_list_menu)
        binding.toolBar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
        setSortAppliedIcon(binding.toolBar.menu)
        binding.toolBar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_appbar_back)
        binding.toolBar.setNavigationOnClickListener { onBackPressed() }

        setToolbarIcons(binding.toolBar.menu)
    }

    private fun setToolbarIcons(menu: Menu?) {
        menu?.apply {
            val sortmenu = findItem(R.id.sort_menu)
            val searchmenu = findItem(R.id.search_menu)
            sortmenu?.isVisible = true
            searchmenu?.isVisible = true
        }
    }
    /**
     * Inflates the sort layout once and builds the popup that onSortClicked reuses. If this
     * throws, both fields stay null and are passed on as null.
     */
    fun setPopupWindow() {
        try {
            val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            popUpView = inflater.inflate(R.layout.time_alphabet_sort_layout, null, false)
            optionPopupWindow = CommonUtilUI.getPopupWindow(activity, popUpView)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Row positions map to sorts: 0 is recent descending, 1 recent ascending, 2 alphabetical
     * ascending, and any other row alphabetical descending. The popup is dismissed first, then the
     * list reloads with the current search text, or with null when the box is empty, so the search
     * filter survives a sort change.
     */
    private val menuItemClickLis: AdapterView.OnItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        try {
            if (optionPopupWindow != null && optionPopupWindow!!.isShowing) {
                optionPopupWindow!!.dismiss()
            }
            when (position) {
                0 -> {
                    sort = "recent"
                    isAscSort = false
                }
                1 -> {
                    sort = "recent"
                    isAscSort = true
                }
                2 -> {
                    sort = "alpha"
                    isAscSort = true
                }
                else -> {
                    sort = "alpha"
                    isAscSort = false
                }
            }
            binding.isLoading = true
            binding.isSortApplied = true
            isSortApplied = true
            fetchData(binding.searchView.query?.toString()?.takeIf { it.isNotEmpty() })
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Passed to showSplitSortPopup so the popup rows report back to menuItemClickLis.
     */
    fun getMenuItemClickLis(): AdapterView.OnItemClickListener {
        return menuItemClickLis
    }

    fun setListeners() {
        // Each callback that consumes onRefresh scrolls to position 0 and clears the flag.
        // Removals and onChanged leave the flag set for the next insert.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {

            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (onRefresh) { binding.listRecyclerview.scrollToPosition(0); onRefresh = false } //if any refresh happens(firsttime,pagination,swiperefresh)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                if (onRefresh) { binding.listRecyclerview.scrollToPosition(0); onRefresh = false } //if any refresh happens(firsttime,pagination,swiperefresh)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                if (onRefresh) { binding.listRecyclerview.scrollToPosition(0); onRefresh = false } //if any refresh happens(firsttime,pagination,swiperefresh)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {

            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                if (onRefresh) { binding.listRecyclerview.scrollToPosition(0); onRefresh = false } //if any refresh happens(firsttime,pagination,swiperefresh)
            }
        })
        // RESULT_CANCELED is handled like RESULT_OK, so a back press from the detail screen still
        // applies its extras. A true isDeleted reloads the whole list. Otherwise the returned
        // manual JSON renames one row only when position is in range for both itemCount and the
        // snapshot. For example, position 3 with 10 items renames row 3, while position 12 changes
        // nothing.
        manualDetailResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
                if (result.data != null) {
                    if (result.data?.hasExtra("isDeleted") == true && result.data?.getBooleanExtra("isDeleted", false) == true) {
                        adapter?.refresh()
                    } else if (result.data?.hasExtra("manualObject") == true && !StringUtils.isEmpty(result.data?.getStringExtra("manualObject"))) {
                        val model = JSONObject(result.data?.getStringExtra("manualObject"))
                        if (result.data?.hasExtra("position") == true && result.data?.getIntExtra("position", -1)!! >= 0) {
                            result.data?.getIntExtra("position", -1)?.let {
                                if ((adapter?.itemCount ?: 0) > it && (adapter?.snapshot()?.items?.size
                                                ?: 0) > it
                                ) {
                                    val modelList = adapter?.snapshot()?.items
                                    // The name is written onto the item object in the snapshot,
                                    // and notifyItemChanged then redraws that one row.
                                    modelList?.get(it)?.name = model.optString("name")
                                    adapter?.notifyItemChanged(it)

                                }
                            }
                        }

                    }
                }
            }
        }
        binding.searchView.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
            if (!hasFocus) {
                CommonUtilUI.hideKeyboard(requireActivity())
            }
        }
        // Every keystroke and every submit reloads the list. Empty text goes back to the
        // unfiltered list and clears fromSearch. Returning false keeps the SearchView's default
        // handling.
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (!StringUtils.isEmpty(query)) {
                    binding.fromSearch = true //setting from search true
                    fetchData(query)
                } else {
                    binding.fromSearch = false  //setting from search false
                    fetchData()
                }
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (!StringUtils.isEmpty(newText)) {
                    binding.fromSearch = true //setting from search true
                    fetchData(newText)
                } else {
                    binding.fromSearch = false  //setting from search false
                    fetchData()
                }
                return false
            }

        })
        // Tapping outside the list clears search focus, which hides the keyboard through the focus
        // listener above.
        binding.root.setOnClickListener { binding.searchView.clearFocus() }

        // Marks the view model as refreshing and reloads with the current search text, or with
        // null if the box is empty.
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel?.isRefresh?.value = true
            fetchData(binding.searchView.query?.toString()?.takeIf { it.isNotEmpty() })
        }

        //update loading, empty and error views from the paging load states
        adapter?.addLoadStateListener { loadState: CombinedLoadStates ->
            when {
                // When paging has ended with no further pages, loading stops and the empty view
                // shows only if no items arrived.
                loadState.source.refresh is LoadState.NotLoading && loadState.refresh.endOfPaginationReached ||
                        loadState.source.prepend is LoadState.NotLoading && loadState.prepend.endOfPaginationReached -> {
                    binding.isEmpty = adapter?.itemCount == 0
                    binding.isLoading = false
                    binding.swipeRefreshLayout.isRefreshing = false
                }
                else -> {
                    // Prepend errors are checked first, then append, then refresh. An error when
                    // the list is empty fills the blank state, while an error over existing items
                    // shows a snackbar and keeps the list.
                    val error: LoadState.Error? = (loadState.prepend as? LoadState.Error
                            ?: loadState.append as? LoadState.Error
                            ?: loadState.refresh as? LoadState.Error)
                    if (error != null) {
                        if (error.error != null) {
                            //If it is valid error then set the error views with the message
                            if (adapter?.itemCount == 0) {
                                binding.isEmpty = true
                                binding.isLoading = false
                                binding.swipeRefreshLayout.isRefreshing = false
                                binding.blankStateLayout.blankStateText.text = error.error.message ?: getString(R.string.something_went_wrong)
                                binding.blankStateLayout.root.visibility = View.VISIBLE
                            } else {
                                // A connectivity failure gets the fixed network message instead of
                                // the exception's own text.
                                if (error.error is NoConnectivityException) {
                                    try {
                                        val str_noInternet = getString(R.string.network_not_available)
                                        Utils.snackBarNoNetwork(str_noInternet, "", null, binding.root)
                                    } catch (e: Exception) {
                                        PrintStackTrack.printStackTrack(e)
                                    }
                                } else {
                                    val errorMsg: String = error.error.message
                                            ?: getString(R.string.something_went_wrong)
                                    Utils.snackBarNoNetwork(errorMsg, "", null, binding.root)
                                }
                            }
                        }
                    } else
                        setEmptyState()
                }
            }
        }
    }

    /**
     * Runs whenever no error and no end of pagination is reported, including while loading. With
     * zero items the loading and empty flags are both true, and otherwise both are false.
     */
    private fun setEmptyState() {
        binding.isEmpty = adapter?.itemCount == 0
        binding.isLoading = adapter?.itemCount == 0
        binding.swipeRefreshLayout.isRefreshing = false
        // Any search text takes precedence over the per-list message, so a search with no matches
        // always shows the empty-search text.
        if (binding.searchView.query.isNullOrEmpty().not()) {
            binding.blankStateLayout.blankStateText.text = getString(R.string.empty_search_result)
        } else {
            when (apiName) {
                "FOLLOWING_MANUALS", "getFollowingManuals" -> binding.blankStateLayout.blankStateText.text = getString(R.string.manual_follow_empty_state)
                "sharedArticles", "SHARED_ARTICLES" -> {
                    binding.blankStateLayout.blankStateImage.setImageResource(R.drawable.zc_blackslate_article)
                    binding.blankStateLayout.blankStateText.text = getString(R.string.shared_articles_empty_state)
                }
                "FEATURED_MANUALS", "featuredManuals" -> binding.blankStateLayout.blankStateText.text = getString(R.string.featured_manuals_empty_state)
                "otherManuals" -> binding.blankStateLayout.blankStateText.text = getString(R.string.my_manuals_empty_state)
                "favoriteManuals", "FAVORITE_MANUALS", "FAVOURITE_MANUALS" -> binding.blankStateLayout.blankStateText.text = getString(R.string.favorite_manuals_empty_state)
                "groupManuals" -> {
                    // Group lists for the company partition use the company message, and every
                    // other partition uses the group message.
                    if (CommonUtils.getCompanyPartitionId() == partitionId)
                        binding.blankStateLayout.blankStateText.text = getString(R.string.company_manuals_empty_state)
                    else
                        binding.blankStateLayout.blankStateText.text = getString(R.string.my_group_manuals_empty_state)
                }
                "getManualDashboard" -> binding.blankStateLayout.blankStateText.text = getString(R.string.manuals_dashboard_empty_state)
            }
        }

    }

    /**
     * Only the following and group lists receive sort and isAscSort, and only the group list
     * passes the partition id and URL. For any other apiName no new job starts, so the job
     * cancelled above is not replaced. Jobs run in the view lifecycle scope and end when the view
     * is destroyed.
     */
    fun fetchData(search: String? = null) {
        onRefresh = true
        fetchJob?.cancel()
        when (apiName) {
            "FOLLOWING_MANUALS", "getFollowingManuals" -> {
                fetchJob = viewLifecycleOwner.lifecycleScope.launch {
                    // collectLatest cancels a pending submitData when the flow emits newer
                    // PagingData.
                    viewModel?.getFollowingManuals(sort, isAscSort, search)?.collectLatest { adapter?.submitData(it) }
                }
            }
            "sharedArticles", "SHARED_ARTICLES" -> {
                fetchJob = viewLifecycleOwner.lifecycleScope.launch {
                    viewModel?.getSharedArticles(search)?.collectLatest { adapter?.submitData(it) }
                }
            }
            "FEATURED_MANUALS", "featuredManuals" -> {
                fetchJob = viewLifecycleOwner.lifecycleScope.launch {
                    viewModel?.getFeaturedManuals(search)?.collectLatest { adapter?.submitData(it) }
                }
            }
            "otherManuals" -> {
                fetchJob = viewLifecycleOwner.lifecycleScope.launch {
                    viewModel?.getOtherManuals(search)?.collectLatest { adapter?.submitData(it) }
                }
            }
            "favoriteManuals", "FAVOURITE_MANUALS" -> {
                fetchJob = viewLifecycleOwner.lifecycleScope.launch {
                    viewModel?.getFavoriteManuals(search)?.collectLatest { adapter?.submitData(it) }
                }
            }
            "groupManuals" -> {
                fetchJob = viewLifecycleOwner.lifecycleScope.launch {
                    viewModel?.getGroupManuals(partitionId, partitionUrl, sort, isAscSort, search)?.collectLatest { adapter?.submitData(it) }
                }
            }
        }
    }

    /**
     * Position and the Gson JSON of the model are sent as extras and read back by the result
     * handler in setListeners.
     */
    override fun onManualClicked(partitionMainModel: PartitionMainModel, position: Int) {
        binding.searchView.clearFocus()
        Intent(requireContext(), ManualDetailActivity::class.java).apply {
            this.putExtra("position", position)
            this.putExtra("manualObject", Gson().toJson(partitionMainModel))
            manualDetailResultLauncher?.launch(this)
        }
    }

    fun onBackPressed() {
        binding.searchView.clearFocus()
        requireActivity().onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.group_list_menu, menu)
        setSortAppliedIcon(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Maps the current sort to the popup row to preselect, mirroring menuItemClickLis. A null sort
     * gives -1, meaning no row. A null direction counts as ascending for "recent", giving 1, and
     * as descending for "alpha", giving 3.
     */
    private fun onSortClicked() {
        var listType = -1
        sort?.let {
            listType = when (it) {
                "recent" -> {
                    if (isAscSort == false) 0 else 1
                }
                else -> {
                    if (isAscSort == true) 2 else 3
                }
            }
        }
        CommonUtilUI.showSplitSortPopup(getString(R.string.created_time), activity, binding.root, optionPopupWindow, popUpView, listType, getMenuItemClickLis())
    }

    /**
     * The sort item uses a custom action view, so clicks on it are forwarded to
     * onOptionsItemSelected by hand. The dot inside it reflects isSortApplied.
     */
    private fun setSortAppliedIcon(menu: Menu?) {
        menu?.apply {
            val sortItem = findItem(R.id.sort_menu)
            sortItem?.let {
                it.isVisible = true
                val sortApplied: View? = it.actionView?.findViewById(R.id.sort_dot)
                if (isSortApplied)
                    sortApplied?.visibility = View.VISIBLE
                else
                    sortApplied?.visibility = View.GONE
                it.actionView?.setOnClickListener { view -> onOptionsItemSelected(it) }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.sort_menu -> onSortClicked()
            // Expands the search view, focuses it, opens the keyboard and hides the search item.
            R.id.search_menu -> {
                binding.searchClick = true
                binding.searchView.setIconifiedByDefault(false)
                binding.searchView.requestFocus()
                CommonUtilUI.showKeyboard(requireActivity(), null)
                item.isVisible = false
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refreshes the sort dot each time the host prepares the options menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        setSortAppliedIcon(menu)
    }
}
