/*
 * Shows a manuals dashboard with horizontal featured, favorites and others rows and a vertical
 * list of groups, fed by LiveData from DashboardViewModel and kept in step with edits made in
 * ManualDetailActivity. onViewCreated builds the adapters first, then creates the view model,
 * starts the fetch and attaches observers, then registers the result launcher and click handlers.
 * A tapped manual is sent to the detail screen with its list type and positions. The returned
 * intent either removes that item or renames it in place in the matching adapter, and
 * chekAndSetIfEmpty then writes the overall empty state back into the view model.
 */
package com.zoho.zohopulse.main.manual

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.listorganizers.OnListTypeItemClickListener
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.databinding.DashboardManualScreenBinding
import com.zoho.zohopulse.main.ManualDetailActivity
import com.zoho.zohopulse.main.manual.adapter.ManualDashboardItemAdapter
import com.zoho.zohopulse.main.manual.adapter.ManualDashboardPagingAdapter
import com.zoho.zohopulse.main.manual.viewmodel.DashboardViewModel
import com.zoho.zohopulse.main.model.SecondaryTabsModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import org.json.JSONObject

/**
 * Serves as the click listener for its own adapters. The paging adapter is given the fragment
 * twice, once under each listener role.
 */
class DashboardManualFragment: Fragment(), OnDashboardManualClickListener, OnListTypeItemClickListener {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException, so every method that touches the view must run after
     * the view is created.
     */
    lateinit var binding: DashboardManualScreenBinding
    /**
     * Each row adapter stays null until setRecyclerview runs. After that, its itemsList is
     * replaced by the observers and edited in place by the result callback.
     */
    var featuredAdapter: ManualDashboardItemAdapter? = null
    var favoritesAdapter: ManualDashboardItemAdapter? = null
    /**
     * Holds group models whose nested manuals lists are edited directly when a manual inside a
     * group is deleted or renamed.
     */
    var groupsAdapter : ManualDashboardPagingAdapter? = null
    var othersAdapter : ManualDashboardItemAdapter ?= null
    /**
     * Created in setListeners; onManualItemClicked launches through a safe call, so a tap before
     * registration opens nothing.
     */
    private var manualDetailResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Obtained with ViewModelProvider(this), so it is scoped to this fragment and keeps its
     * LiveData across configuration changes.
     */
    var viewmodel : DashboardViewModel ?= null
    companion object{
        fun newInstance() : DashboardManualFragment {
            return DashboardManualFragment()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
         // Inflates with attachToRoot false because the fragment manager attaches the returned
         // root view itself.
         binding = DataBindingUtil.inflate(layoutInflater,
             R.layout.dashboard_manual_screen,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the observers set up in setViewModel write into the adapters, so the
        // adapters must exist before any data can arrive.
        setRecyclerview()
        setViewModel()
        setListeners()
    }

    private fun setRecyclerview() {
        // All three fixed rows scroll sideways; only the group list below scrolls vertically.
        binding.featuredListView.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)
        binding.favoritesListView.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)
        binding.othersListView.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)

        // Every adapter starts with a null list and is filled later by the observers. The tag
        // strings "featured", "favorites" and "others" are the same values the result callback
        // switches on.
        featuredAdapter = ManualDashboardItemAdapter(null,"featured",this@DashboardManualFragment)
        binding.featuredListView.adapter = featuredAdapter

        favoritesAdapter = ManualDashboardItemAdapter(null,"favorites",this@DashboardManualFragment)
        binding.favoritesListView.adapter = favoritesAdapter

        groupsAdapter = ManualDashboardPagingAdapter(null,this@DashboardManualFragment,this)
        binding.dashboardGroupManualsList.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL, false)
        binding.dashboardGroupManualsList.adapter = groupsAdapter

        othersAdapter = ManualDashboardItemAdapter(null,"others",this@DashboardManualFragment)
        binding.othersListView.adapter = othersAdapter
    }

    private fun fetchData() {
        // Does nothing while viewmodel is null. requireContext throws if the fragment is no longer
        // attached.
        viewmodel?.callDashboardApi(requireContext())
    }

    fun setListeners() {
        // Both RESULT_OK and RESULT_CANCELED are processed, so leaving the detail screen with back
        // still applies a delete or rename, provided it returned a data intent.
        manualDetailResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()){ result ->
            if (result.resultCode == Activity.RESULT_OK || result.resultCode == Activity.RESULT_CANCELED){
                if (result.data != null){
                    // Defaults to "", which matches no case below, so a result without a listType
                    // changes no list.
                    var listType = ""
                    if(result.data?.hasExtra("listType") == true && !StringUtils.isEmpty(result.data?.getStringExtra("listType")) && result.data?.getStringExtra("listType") != null){
                        listType = result.data?.getStringExtra("listType").toString()
                    }
                    // A deleted flag takes the removal path; any other result is treated as a
                    // possible rename carried in manualObject.
                    if(result?.data?.hasExtra("isDeleted") == true && result.data?.getBooleanExtra("isDeleted", false) == true){
                        if(listType != null) {
                            when (listType) {
                                "featured" -> {
                                    // A missing or negative position skips removal. For example,
                                    // position 2 removes the third featured card, and later cards
                                    // shift left.
                                    if (result?.data?.hasExtra("position") == true && (result.data?.getIntExtra(
                                            "position",
                                            -1
                                        ) ?: -1) >= 0
                                    ) {
                                        // The list must shrink before notifyItemRemoved runs, so
                                        // the adapter's item count already matches the animation
                                        // it is told to play.
                                        featuredAdapter?.itemsList?.removeAt(
                                            result.data?.getIntExtra(
                                                "position",
                                                -1
                                            ) ?: -1
                                        )
                                        featuredAdapter?.notifyItemRemoved(
                                            result.data?.getIntExtra(
                                                "position",
                                                -1
                                            ) ?: -1
                                        )
                                    }
                                }
                                "favorites" -> {
                                    if (result?.data?.hasExtra("position") == true && (result.data?.getIntExtra(
                                            "position",
                                            -1
                                        ) ?: -1) >= 0
                                    ) {
                                        favoritesAdapter?.itemsList?.removeAt(
                                            result.data?.getIntExtra("position", -1) ?: -1
                                        )
                                        favoritesAdapter?.notifyItemRemoved(
                                            result.data?.getIntExtra(
                                                "position",
                                                -1
                                            ) ?: -1
                                        )
                                    }
                                }
                                "others" -> {
                                    if (result?.data?.hasExtra("position") == true && (result.data?.getIntExtra(
                                            "position",
                                            -1
                                        ) ?: -1) >= 0
                                    ) {
                                        othersAdapter?.itemsList?.removeAt(
                                            result.data?.getIntExtra("position", -1) ?: -1
                                        )
                                        othersAdapter?.notifyItemRemoved(
                                           result.data?.getIntExtra(
                                                "position",
                                                -1
                                            ) ?: -1
                                        )
                                    }
                                }
                                "groups" -> {
                                    // parentPosition indexes the group row, and position indexes
                                    // the manual inside that group's manuals list.
                                    if (result?.data?.hasExtra("parentPosition") == true && (result.data?.getIntExtra("parentPosition",-1)?:-1) >=0){
                                        // A missing group or a null manuals list yields 0, which
                                        // sends control to the branch that drops the whole group
                                        // row.
                                        val count = groupsAdapter?.itemsList?.get(result.data?.getIntExtra("parentPosition",-1)?:-1)?.group?.manuals?.size?:0
                                        // Example: a group with 3 manuals loses position 1 and is
                                        // rebound with 2. A group holding only 1 manual is removed
                                        // outright rather than left as an empty row.
                                        if(count > 1){
                                            groupsAdapter?.itemsList?.get(result.data?.getIntExtra("parentPosition",-1)?:-1)?.group?.manuals?.removeAt(result.data?.getIntExtra("position",-1)?:-1)
                                            groupsAdapter?.notifyItemChanged(result.data?.getIntExtra("parentPosition",-1)?:-1)
                                        }else{
                                            groupsAdapter?.itemsList?.removeAt(result.data?.getIntExtra("parentPosition",-1)?:-1)
                                            groupsAdapter?.notifyItemRemoved(result.data?.getIntExtra("parentPosition",-1)?:-1)
                                        }
                                    }

                                }
                                else ->{}
                            }
                        }
                    }else{
                        // Only the "name" field of the returned JSON is used; every other change
                        // made on the detail screen is ignored here.
                        if (result?.data?.hasExtra("manualObject") == true && !StringUtils.isEmpty(result.data?.getStringExtra("manualObject"))){
                            val manualObj = JSONObject(result.data?.getStringExtra("manualObject"))
                            if (result?.data?.hasExtra("position") == true && (result.data?.getIntExtra("position",-1)?:0)>=0) {
                                val position = result.data?.getIntExtra("position",-1)?:-1
                                val parentPosition = result.data?.getIntExtra("parentPosition",-1)?:-1
                                // At most one of these flags can be true. A listType outside the
                                // four known values leaves the models untouched.
                                val isFeatured = listType == "featured"
                                val isFavourites = listType == "favorites"
                                val isGroups = listType == "groups"
                                val isOthers = listType == "others"
                                if(position >= 0){
                                    if (isGroups) {
                                        // The group's model is renamed in place, so the groups
                                        // adapter sees the new name the next time that group row
                                        // is bound.
                                        val model =
                                            groupsAdapter?.itemsList?.get(parentPosition)?.group?.manuals?.get(
                                                position
                                            )
                                        model?.name = manualObj.optString("name")
                                        // The holder is looked up by adapter position, so it is
                                        // found only while that group row is laid out; otherwise
                                        // only the model update above applies.
                                        if (binding.dashboardGroupManualsList.findViewHolderForAdapterPosition(
                                                parentPosition
                                            ) is ManualDashboardPagingAdapter.DashboardGroupsItemHolder
                                        ) {
                                            val childhHolder: ManualDashboardPagingAdapter.DashboardGroupsItemHolder =
                                                binding.dashboardGroupManualsList.findViewHolderForAdapterPosition(
                                                    parentPosition
                                                ) as ManualDashboardPagingAdapter.DashboardGroupsItemHolder

                                            childhHolder?.let { holder ->
                                                if (holder.binding.groupListView.childCount > position && holder.binding.groupListView.adapter is ManualDashboardItemAdapter) {
                                                    val adapter: ManualDashboardItemAdapter =
                                                        holder.binding.groupListView.adapter as ManualDashboardItemAdapter
                                                    adapter?.let { manualDashboardItemAdapter ->
                                                        val model =
                                                            groupsAdapter?.itemsList?.get(
                                                                parentPosition
                                                            )?.group?.manuals?.get(position)
                                                        if (model != null) {
                                                            // Places the renamed model from the groups list into
                                                            // the nested adapter's list at the same index, then
                                                            // rebinds that single cell so the new name shows at
                                                            // once.
                                                            manualDashboardItemAdapter.itemsList?.set(
                                                                position,
                                                                groupsAdapter?.itemsList?.get(
                                                                    parentPosition
                                                                )?.group?.manuals?.get(position)!!
                                                            )
                                                        }
                                                        manualDashboardItemAdapter.notifyItemChanged(
                                                            position
                                                        )

                                                    }

                                                }

                                            }
                                        }
                                    } else if (isFavourites) {
                                        // The model is mutated in place, and notifyItemChanged
                                        // rebinds only that card; the same pattern is used for
                                        // featured and others.
                                        val model: PartitionMainModel? =
                                            favoritesAdapter?.itemsList?.get(position)
                                        model?.name = manualObj.optString("name")
                                        favoritesAdapter?.notifyItemChanged(position)

                                    } else if (isFeatured) {
                                        val model: PartitionMainModel? =
                                            featuredAdapter?.itemsList?.get(position)
                                        model?.name = manualObj.optString("name")
                                        featuredAdapter?.notifyItemChanged(position)

                                    } else if (isOthers) {
                                        val model: PartitionMainModel? =
                                            othersAdapter?.itemsList?.get(position)
                                        model?.name = manualObj.optString("name")
                                        othersAdapter?.notifyItemChanged(position)

                                    }
                                }
                            }
                        }

                    }
                }
            }
            // Runs for every returned result, whatever its code, so a removal that empties a row
            // or the whole dashboard updates the empty state at once.
            chekAndSetIfEmpty()
        }
        binding.apply {
            // Marks the binding as refreshing before fetching. The isRefreshing observer later
            // clears the flag and the swipe spinner.
            binding.swipeRefreshLayout.setOnRefreshListener {
                binding.setIsRefresh(true)
                fetchData()
            }
            // Each "more" button opens a full ManualsListFragment for one list key and title. It
            // goes through onItemClicked, so it stacks over this screen.
            featuredMore.setOnClickListener {
                onItemClicked(ManualsListFragment.newInstance("featuredManuals",null, it.context.getString(R.string.featured_manuals),false))
            }
            favoritesMore.setOnClickListener {
                onItemClicked(ManualsListFragment.newInstance("favoriteManuals",null, it.context.getString(R.string.favorite_manuals),false))
            }
            othersMore.setOnClickListener {
                onItemClicked(ManualsListFragment.newInstance("otherManuals",null, it.context.getString(R.string.others),false))
            }
            backBtn.setOnClickListener {
                // Delegates to the activity's back handling. That pops this screen only when it
                // sits on the back stack, as fragments added through onItemClicked do.
                requireActivity().onBackPressed()
            }
        }
    }

    fun setViewModel() {
        try{
            // Sets the initial state to not empty and loading, before any data has come back.
            binding.blankStateLayout.blankStateImage.setImageResource(R.drawable.zc_blackslate_manual)
            binding.setIsEmpty(false)
            binding.setIsLoading(true)
            viewmodel = ViewModelProvider(this@DashboardManualFragment).get(DashboardViewModel::class.java)
            viewmodel?.let {
                // The fetch starts before the observers are attached. LiveData hands its latest
                // value to an observer when it becomes active, so a fast response is not lost.
                fetchData()
                viewmodel?.apply {
                    // Observing with viewLifecycleOwner removes these observers when the view is
                    // destroyed, so a recreated view never gets duplicate callbacks.
                    isLoading.observe(viewLifecycleOwner){
                        binding.setIsLoading(it)
                    }
                    isRefreshing.observe(viewLifecycleOwner){
                        binding.setIsRefresh(it)
                        binding.swipeRefreshLayout.setRefreshing(it)
                    }
                    isEmpty.observe(viewLifecycleOwner){
                        binding.setIsEmpty(it)
                    }
                    otherManualsMore.observe(viewLifecycleOwner){
                        binding.setOthersMoreVal(it)
                    }
                    otherManualsModel?.observe(viewLifecycleOwner){
                        // The others list arrives through its own LiveData. It clears loading and
                        // refreshing and replaces the adapter list only when manuals are present.
                        viewmodel?.isLoading?.value = false
                        viewmodel?.isRefreshing?.value = false
                        if(it != null && it.manuals != null) {
                            binding.setOthersList(it.manuals)
                            othersAdapter?.itemsList = it.manuals
                            othersAdapter?.notifyDataSetChanged()
                        }
                    }
                    // An empty or null groups list hides the group section. The adapter is still
                    // updated, so stale groups are cleared.
                    dashboardGroupsModel?.observe(viewLifecycleOwner){
                        if(it?.isNotEmpty() == true){
                            binding.dashboardGroupManualsList.visibility = View.VISIBLE
                        }else{
                            binding.dashboardGroupManualsList.visibility = View.GONE
                        }
                        viewmodel?.isLoading?.value = false
                        viewmodel?.isRefreshing?.value = false
                        groupsAdapter?.updateItemsList(it)
                    }
                    // Drives paging through the groups: a non-negative index requests that page,
                    // and null or a negative index stops the chain. For example, responses
                    // carrying indices 0, then 5, then null make two follow-up calls.
                    groupIndex?.observe(viewLifecycleOwner){
                        if((it?:-1) > -1) {
                            callDashboardApi(requireContext(),it)
                        }
                    }
                    isError.observe(viewLifecycleOwner){
                        binding.setIsError(it)
                    }
                    errorReason.observe(viewLifecycleOwner){
                        binding.blankStateLayout.blankStateText.text = it
                    }
                    dashboardModel?.observe(viewLifecycleOwner){
                        // While a group page is being loaded, only pass on the next group index
                        if(groupIndex.value?.let { gIndex -> gIndex >= 0 } == true) {
                            groupIndex.value = it?.groupIndex
                        }else{
                            // A failed response shows the error state and uses the server's reason
                            // when it has one, or the generic message otherwise.
                            if(it?.result == "failure"){
                                isError.value = true
                                errorReason.value = it.reason?:getString(R.string.something_went_wrong)
                            }else {
                                // With featured items present, loading ends here only when there
                                // are no groups. Otherwise the groups observer ends it once the
                                // groups arrive.
                                if (it?.featured != null && it.featured?.size != 0) {
                                    isEmpty.value = false
                                    if (it.groups == null || it.groups?.isEmpty() == true) {
                                        isLoading.value = false
                                        isRefreshing.value = false
                                    }
                                } else if (it?.favourites != null && it.favourites?.size != 0) {
                                    isEmpty.value = false
                                } else if (it?.groups != null && it.groups?.size != 0) {
                                    // Groups are present, so the empty state stays unchanged
                                } else {
                                    // Reached only when featured, favourites and groups are all
                                    // absent or empty, so others alone decides the empty state.
                                    // chekAndSetIfEmpty then rechecks the adapters and sets the
                                    // empty-state text.
                                    isEmpty.value =
                                        (it?.otherManuals == null || it?.otherManuals?.size == 0)
                                    if (it?.otherManuals != null) {
                                        if (it?.otherManuals?.size == 0) chekAndSetIfEmpty()
                                    } else {
                                        chekAndSetIfEmpty()
                                    }
                                }
                                // Runs for every non-failure response, even an empty one, so lists
                                // from a previous load are replaced by null when the new response
                                // has none.
                                binding.setFeaturedMoreVal(it?.fetchMoreFeatured)
                                binding.setFavoritesMoreVal(it?.fetchMoreFavorites)
                                binding.setOthersMoreVal(it?.fetchMoreOtherManuals)
                                binding.setOthersList(it?.otherManuals)
                                binding.setFeaturedList(it?.featured)
                                binding.setFavoritesList(it?.favourites)
                                featuredAdapter?.itemsList = it?.featured
                                favoritesAdapter?.itemsList = it?.favourites
                                featuredAdapter?.notifyDataSetChanged()
                                favoritesAdapter?.notifyDataSetChanged()
                            }
                            // Storing the response's next index here is what starts the group
                            // paging handled by the groupIndex observer.
                            groupIndex.value = it?.groupIndex
                        }

                    }

                }
            }
        }
        catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Clears the binding list of each row whose adapter is empty. The dashboard counts as empty
     * only when all four adapters have zero items, and then the empty-state text is sent through
     * errorReason into the blank-state view.
     */
    fun chekAndSetIfEmpty(){
            if(featuredAdapter != null && featuredAdapter?.itemCount == 0){
                binding.setFeaturedList(null)
            }
            if(favoritesAdapter != null && favoritesAdapter?.itemCount == 0){
                binding.setFavoritesList(null)
            }
            if(othersAdapter != null && othersAdapter?.itemCount == 0){
                binding.setOthersList(null)
            }
            // A null adapter counts as zero. For example, featured 0, favorites 0, others 0 and
            // groups 1 leaves the dashboard marked as not empty.
            if((featuredAdapter?.itemCount?:0) == 0 && (favoritesAdapter?.itemCount?:0) == 0 && (othersAdapter?.itemCount?:0) == 0 &&(groupsAdapter?.itemCount?:0) == 0){
                viewmodel?.isEmpty?.value = true
                viewmodel?.errorReason?.value = getString(R.string.manuals_dashboard_empty_state)
            }else{
                viewmodel?.isEmpty?.value = false
            }
    }



    /**
     * Each extra put here is read back by the result callback: listType selects the adapter,
     * position and parentPosition locate the item, and manualObject is Gson JSON that the callback
     * parses with JSONObject.
     */
    override fun onManualItemClicked(
        position: Int,
        parentPosition: Int,
        listType: String,
        partitionMainModel: PartitionMainModel
    ) {
        val intent = Intent(requireContext(),ManualDetailActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("listType",listType)
        intent.putExtra("parentPosition", parentPosition)
        intent.putExtra("manualObject", Gson().toJson(partitionMainModel))
        manualDetailResultLauncher?.launch(intent)
    }

    /**
     * Uses add rather than replace, so the dashboard keeps its state underneath. addToBackStack
     * lets back return to it.
     */
    override fun onItemClicked(fragment: Fragment) {
        requireActivity().supportFragmentManager.beginTransaction()
            .add(R.id.content,fragment).addToBackStack(null).commit()
    }

    /**
     * Required by OnListTypeItemClickListener; tab selections trigger nothing on this screen.
     */
    override fun onClickedItem(secondaryTabsModel: SecondaryTabsModel) {

    }


}
