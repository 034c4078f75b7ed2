/*
 * Shows the manuals organizer screen, which has three lists: manual types, groups and favorites.
 * Their contents come from one ManualListViewModel model held in LiveData, and its loading, empty
 * and error flags drive the layout's states. onViewCreated wires the observers, layout managers
 * and adapters, then starts the fetch, then installs the listeners. Tapping an item opens
 * ManualDetailActivity through a result launcher, and the returned intent either deletes or
 * renames a favorite, then writes the list back into the model. The "more" buttons stack a
 * ManualMoreItemsFragment over R.id.content, and its fragment result replaces the favorites or
 * groups in the model before that fragment is removed.
 */
package com.zoho.zohopulse.main.manual

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.SnackBarCallBack
import com.zoho.zohopulse.callback.listorganizers.OnListTypeItemClickListener
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListItemClickListener
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.constants.APIParamConstants
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.ManualOrganizerFragmentLayoutBinding
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.ManualDetailActivity
import com.zoho.zohopulse.main.manual.adapter.AppEnabledGroupsAdapter
import com.zoho.zohopulse.main.manual.adapter.AppOrganizerItemsAdapter
import com.zoho.zohopulse.main.manual.adapter.MyFavoritesListAdapter
import com.zoho.zohopulse.main.manual.viewmodel.ManualListViewModel
import com.zoho.zohopulse.main.model.SecondaryTabsModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject

/**
 * Acts as the click listener for its own adapters, so list taps come back here as
 * onPartitionClicked or onItemClicked.
 */
class ManualsOrganizerFragment : Fragment(), OnListTypeItemClickListener,
    OnPartitionListItemClickListener {
    /**
     * Scoped to this fragment by ViewModelProvider(this) in setViewModel, so it lives as long as
     * the fragment, not its view.
     */
    private var manualListViewModel: ManualListViewModel? = null
    /**
     * Set in onCreateView; every later access goes through ?. so calls made without a view do
     * nothing.
     */
    var organizerFragmentLayoutBinding: ManualOrganizerFragmentLayoutBinding? = null
    private var typesListAdapter: AppOrganizerItemsAdapter? = null
    /**
     * Stays null until setListeners runs, so onPartitionClicked does nothing before the view is
     * set up.
     */
    private var manualDetailResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Filled in onCreate; onBackPressed reads the "from" argument again rather than this field.
     */
    var from: String? = null
    var apiloadedCount: Int = 2
    /**
     * Created once in setAdapters and kept across observer updates, which only swap its list.
     */
    var favoritesAdapter: MyFavoritesListAdapter? = null
    var groupsAdapter: AppEnabledGroupsAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when the fragment was created without an
        // arguments bundle.
        if (requireArguments().containsKey("from")) {
            from = requireArguments().getString("from")
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the manuals list as the current navigation choice on every resume, so returning
        // from another screen restores it.
        AppController.getInstance().navigationClickedOption =
            AppController.clickMenu.MANUALS_LIST
        // Passes the arguments to the host only when the host is a BaseActivity; other hosts are
        // left alone.
        if (context is BaseActivity) {
            (context as BaseActivity).singleFragmentSetup(arguments)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        organizerFragmentLayoutBinding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.manual_organizer_fragment_layout,
                container,
                false
            )
        return organizerFragmentLayoutBinding?.root
    }

    /**
     * Must run from onViewCreated, because the observers use viewLifecycleOwner, which exists only
     * once a view does.
     */
    private fun setViewModel() {
        manualListViewModel =
            ViewModelProvider(this)[ManualListViewModel::class.java]
        // Each section is shown only when its list is non-empty. A "more" button appears only
        // above 5 items: 7 groups shows groupsMore, while exactly 5 hides it.
        manualListViewModel?.manualsLeftMenuModel?.observe(viewLifecycleOwner) {
            if (it?.secondaryTabs!=null && it.secondaryTabs?.isNotEmpty() == true){
                typesListAdapter?.updateItems(it.secondaryTabs!!)
                organizerFragmentLayoutBinding?.manualTypesList?.visibility = View.VISIBLE
            }else{
                organizerFragmentLayoutBinding?.manualTypesList?.visibility = View.GONE
            }
            if (it?.groups!=null && it.groups?.isNotEmpty() == true){
                groupsAdapter?.updateItems(it.groups)
                organizerFragmentLayoutBinding?.groupsMore?.visibility = if ((it.groups?.size ?: 0) > 5) View.VISIBLE else View.GONE
                organizerFragmentLayoutBinding?.manualGroupsList?.visibility = View.VISIBLE
                organizerFragmentLayoutBinding?.groupsLabel?.visibility = View.VISIBLE
            }else{
                organizerFragmentLayoutBinding?.groupsMore?.visibility = View.GONE
                organizerFragmentLayoutBinding?.manualGroupsList?.visibility = View.GONE
                organizerFragmentLayoutBinding?.groupsLabel?.visibility = View.GONE
            }
            if (it?.favorites!=null && it.favorites?.isNotEmpty() == true){
                favoritesAdapter?.updateList(it.favorites)
                organizerFragmentLayoutBinding?.favoritesMore?.visibility = if ((it.favorites?.size ?: 0) > 5) View.VISIBLE else View.GONE
                organizerFragmentLayoutBinding?.favoritesLabel?.visibility = View.VISIBLE
                organizerFragmentLayoutBinding?.manualFavoritesList?.visibility = View.VISIBLE
            }else{
                organizerFragmentLayoutBinding?.favoritesMore?.visibility = View.GONE
                organizerFragmentLayoutBinding?.favoritesLabel?.visibility = View.GONE
                organizerFragmentLayoutBinding?.manualFavoritesList?.visibility = View.GONE
            }
            // The blank state is shown only when all three lists are null or empty; any one
            // non-empty list hides it.
            if ((it?.secondaryTabs == null || it.secondaryTabs?.isEmpty() == true) &&
                (it?.favorites == null || it.favorites?.isEmpty() == true) &&
                (it?.groups == null || it.groups?.isEmpty() == true)){
                organizerFragmentLayoutBinding?.blanksStateLayout?.blankStateLayout?.visibility = View.VISIBLE
            }else{
                organizerFragmentLayoutBinding?.blanksStateLayout?.blankStateLayout?.visibility = View.GONE
            }
        }
        // Only false stops the swipe spinner; true leaves it alone, so a reload started elsewhere
        // does not show the pull indicator.
        manualListViewModel?.isLoading?.observe(viewLifecycleOwner) {
            organizerFragmentLayoutBinding?.isLoading = it
            if (it == false) organizerFragmentLayoutBinding?.swipeRefreshLayout?.isRefreshing = it!!

        }
        // Reads the current isError and reason values instead of observing them, so the message
        // depends on those being set before isEmpty changes. When isError is still null, neither
        // branch runs.
        manualListViewModel?.isEmpty?.observe(viewLifecycleOwner) {
            organizerFragmentLayoutBinding?.isEmpty = it
            if (manualListViewModel?.isError?.value == false) {
                organizerFragmentLayoutBinding?.blanksStateLayout?.blankStateText?.text =
                    getString(R.string.manuals_dashboard_empty_state)
            }

            if (manualListViewModel?.isError?.value == true) {
                // A reason equal to the no-network string gets a snackbar whose retry button
                // reloads from the server. Any other error shows its reason, or a generic message
                // when the reason is null.
                if (manualListViewModel?.reason?.value != null && manualListViewModel?.reason?.value == getString(R.string.network_not_available)) {
                    Utils.snackBarNoNetwork(
                        getString(R.string.network_not_available),
                        getString(R.string.retry),
                        SnackBarCallBack {
                            manualListViewModel?.loadDataFromServer(organizerFragmentLayoutBinding?.parentLayout)
                        },
                        organizerFragmentLayoutBinding?.parentLayout
                    )

                } else {
                    val message: String = if (manualListViewModel?.reason?.value != null) {
                        manualListViewModel?.reason!!.value.toString()
                    } else {
                        getString(R.string.something_went_wrong)
                    }
                    Utils.toastMsgSnackBar(message, organizerFragmentLayoutBinding?.parentLayout)
                }
            }
        }
        // Overwrites the blank-state text with the reason or a generic message. Whichever of this
        // and the isEmpty observer fires last decides the visible text.
        manualListViewModel?.isError?.observe(viewLifecycleOwner) {
            organizerFragmentLayoutBinding?.isError = it
            organizerFragmentLayoutBinding?.blanksStateLayout?.blankStateText?.text =
                if (manualListViewModel?.reason?.value == null) getString(R.string.something_went_wrong) else manualListViewModel?.reason?.value
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewModel()
        // Shows the loading state before any fetch starts, so the lists don't flash empty while
        // the first request is in flight.
        organizerFragmentLayoutBinding?.setIsLoading(true)
        organizerFragmentLayoutBinding?.blanksStateLayout?.blankStateImage?.setImageResource(R.drawable.zc_blackslate_manual)
        organizerFragmentLayoutBinding?.blanksStateLayout?.blankStateText?.text =
            getString(R.string.manuals_dashboard_empty_state)
        // One decoration instance is shared by all three lists, so all of them draw the same
        // divider.
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val drawable: Drawable? = ResourcesCompat.getDrawable(resources,
            R.drawable.list_bottom_line,
            null
        )
        // When the drawable can't be resolved, the decoration keeps its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        organizerFragmentLayoutBinding?.manualTypesList?.layoutManager =
            WrapContentLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false, null)
        organizerFragmentLayoutBinding?.manualTypesList?.addItemDecoration(dividerItemDecoration)
        organizerFragmentLayoutBinding?.manualGroupsList?.layoutManager =
            WrapContentLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false, null)
        organizerFragmentLayoutBinding?.manualGroupsList?.addItemDecoration(dividerItemDecoration)
        organizerFragmentLayoutBinding?.manualFavoritesList?.layoutManager =
            WrapContentLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false, null)
        organizerFragmentLayoutBinding?.manualFavoritesList?.addItemDecoration(dividerItemDecoration)
        // Adapters must exist before the fetch so that results have somewhere to land.
        // setListeners comes last and still runs before STARTED, which registerForActivityResult
        // requires.
        setAdapters()
        onLayoutDataFetch()
        setListeners()
    }

    /**
     * Each adapter starts with an empty list, and the observer fills it later. Favorites and
     * groups both get 5, the same count above which the observer shows the "more" buttons.
     */
    private fun setAdapters() {
        if (typesListAdapter == null) {
            typesListAdapter =
                AppOrganizerItemsAdapter(ArrayList<SecondaryTabsModel>(), this, APIParamConstants.AppLeftMenuTypes.MANUALS)
            organizerFragmentLayoutBinding?.manualTypesList?.adapter = typesListAdapter
        }
        if (favoritesAdapter == null) {
            favoritesAdapter = MyFavoritesListAdapter(null, StringConstants.ListOrganizersType.MANUAL_FAVORITES, this,null,5)
            organizerFragmentLayoutBinding?.manualFavoritesList?.adapter = favoritesAdapter
        }
        if (groupsAdapter == null) {
            groupsAdapter  = AppEnabledGroupsAdapter(
                ArrayList<PartitionMainModel>(),
                APIParamConstants.AppLeftMenuTypes.MANUALS,
                this,null,5
            )
            organizerFragmentLayoutBinding?.manualGroupsList?.adapter = groupsAdapter
        }
    }

    /**
     * Starts two fetches; the results reach the screen only through the LiveData observers set up
     * in setViewModel.
     */
    private fun onLayoutDataFetch() {
        manualListViewModel?.getAppLeftMenuDetails(organizerFragmentLayoutBinding?.parentLayout)
        manualListViewModel?.loadDataFromServer(organizerFragmentLayoutBinding?.parentLayout)
    }

    private fun setListeners() {
        setFragmentResultListener()
        // RESULT_OK and RESULT_CANCELED are handled alike, so edits made in the detail screen are
        // applied even when it closes by back.
        manualDetailResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if ((activityResult.resultCode == Activity.RESULT_OK || activityResult.resultCode == Activity.RESULT_CANCELED)) {
                // With isDeleted true, the returned position must satisfy 0 <= position <
                // favorites size. With 3 favorites, position 3 or -1 (the default for a missing
                // extra) is ignored.
                if (activityResult.data != null && activityResult.data!!.hasExtra("isDeleted") && activityResult.data!!.getBooleanExtra("isDeleted", false)) {

                    if ((activityResult.data != null && activityResult.data!!.hasExtra("position")) && activityResult.data!!.getIntExtra("position", -1)>=0 &&
                        activityResult.data!!.getIntExtra("position", -1)< (favoritesAdapter?.itemsList?.size?:0)) {
                        // Removes the item by index and by object. The changed adapter list is
                        // then stored in the model and the value set again, so LiveData notifies
                        // observers of the in-place change.
                        favoritesAdapter?.removeItem(activityResult.data?.getIntExtra("position", -1)!!,favoritesAdapter?.itemsList?.get(activityResult.data?.getIntExtra("position", -1)!!)!!)
                        var homeDataModel = manualListViewModel?.manualsLeftMenuModel?.value
                        if (homeDataModel!=null) homeDataModel?.favorites = favoritesAdapter?.itemsList
                        if (homeDataModel!=null) manualListViewModel?.manualsLeftMenuModel?.value = homeDataModel
                    }
                } else {
                    // Without a deletion, the returned "manualObject" JSON is used only when it is
                    // non-empty, and only its "name" field is copied into the favorite at the
                    // returned position.
                    if ((activityResult.data != null && activityResult.data!!.hasExtra("manualObject")) && !StringUtils.isEmpty(
                            activityResult.data?.getStringExtra("manualObject"))) {
                        val jsonObject = JSONObject(activityResult.data!!.getStringExtra("manualObject")!!)

                        if ((activityResult.data != null && activityResult.data!!.hasExtra("position")) && activityResult.data!!.getIntExtra("position", -1)>=0 &&
                            activityResult.data!!.getIntExtra("position", -1)< (favoritesAdapter?.itemsList?.size?:0)) {
                            // The same bounds check as the deletion path guards this lookup, so an
                            // out-of-range position leaves the list untouched.
                            val mainModel = favoritesAdapter?.itemsList?.get(activityResult.data!!.getIntExtra("position", -1))
                            mainModel?.name = jsonObject.optString("name")
                            favoritesAdapter?.setItemValue(activityResult.data?.getIntExtra("position", -1)!!, favoritesAdapter?.itemsList?.get(activityResult.data?.getIntExtra("position", -1)!!)!!)
                            var homeDataModel = manualListViewModel?.manualsLeftMenuModel?.value
                            // Re-setting the model makes the observer call updateList again with
                            // this same list.
                            if (homeDataModel!=null) homeDataModel?.favorites = favoritesAdapter?.itemsList
                            if (homeDataModel!=null) manualListViewModel?.manualsLeftMenuModel?.value = homeDataModel
                        }
                    }
                }
            }
        }

        // Pull-to-refresh reloads only the server data, not the left-menu details; the spinner
        // stops when isLoading turns false.
        organizerFragmentLayoutBinding?.swipeRefreshLayout?.setOnRefreshListener {
            manualListViewModel?.loadDataFromServer(organizerFragmentLayoutBinding?.parentLayout)
        }

        // Adds the more-items screen on top of R.id.content instead of replacing it, so this
        // fragment's view and state stay underneath. The shared view model is handed over.
        organizerFragmentLayoutBinding?.groupsMore?.setOnClickListener {
            var fragment: Fragment? = null
            fragment = ManualMoreItemsFragment.newInstance(
                "appEnabledGroups",
                this,APIParamConstants.AppLeftMenuTypes.MANUALS,manualListViewModel
            )
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.content, fragment).addToBackStack(null).commit()
        }

        // Same as the groups button, but requests the favorites list through "myFavourites".
        organizerFragmentLayoutBinding?.favoritesMore?.setOnClickListener {
            var fragment: Fragment? = null
            fragment = ManualMoreItemsFragment.newInstance(
                "myFavourites",
                this,APIParamConstants.AppLeftMenuTypes.MANUALS,manualListViewModel
            )
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.content, fragment).addToBackStack(null).commit()
        }
    }

    /**
     * Registered on the activity's fragment manager but bound to viewLifecycleOwner, so the
     * listener is removed when this view is destroyed.
     */
    private fun setFragmentResultListener() {
        requireActivity().supportFragmentManager.setFragmentResultListener(MORE_ITEMS_FRAGMENT, viewLifecycleOwner) { requestKey, result ->
            when (requestKey) {
                MORE_ITEMS_FRAGMENT -> {
                    // Favorites are reloaded from preferences for every result, before the
                    // returned lists are applied.
                    manualListViewModel?.getFavoritesListFromPrefs()
                    if (result.containsKey("apiName")) {
                        // "myFavourites" replaces the favorites list. Any other apiName replaces
                        // the groups, and only once groupsAdapter exists. A missing "listItems"
                        // list leaves the model unchanged.
                        when(result.getString("apiName")){
                            "myFavourites"->{
                                if (result.getParcelableArrayList<PartitionMainModel>("listItems") != null) {
                                    val list = result.getParcelableArrayList<PartitionMainModel>("listItems")
                                    val manualLeftMenuModel = manualListViewModel?.manualsLeftMenuModel?.value
                                    manualLeftMenuModel?.favorites = list
                                    manualListViewModel?.manualsLeftMenuModel?.value =manualLeftMenuModel
                                }
                            }
                            else->{
                                if (result.getParcelableArrayList<PartitionMainModel>("listItems") != null && groupsAdapter != null) {
                                    if (result.getParcelableArrayList<PartitionMainModel>("listItems") != null) {
                                        val list = result.getParcelableArrayList<PartitionMainModel>("listItems")
                                        val manualLeftMenuModel = manualListViewModel?.manualsLeftMenuModel?.value
                                        manualLeftMenuModel?.groups = list
                                        manualListViewModel?.manualsLeftMenuModel?.value =manualLeftMenuModel
                                    }
                                }
                            }
                        }

                        // Closes the more-items screen by removing whatever sits in R.id.content
                        // and popping the back stack. A result without "apiName" skips this, so
                        // the screen stays open.
                        val fragmentContainer: Fragment? = requireActivity().supportFragmentManager.findFragmentById(R.id.content)
                        if (fragmentContainer!=null){
                            requireActivity().supportFragmentManager.beginTransaction()
                                .remove(fragmentContainer).commit()
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns a new list of the first 5 items when there are more than 5, and otherwise the same
     * instance it was given. With 8 items the result holds items 0 to 4; null input gives null.
     */
    private fun getLimitedList(arrayList: ArrayList<PartitionMainModel>?): ArrayList<PartitionMainModel>? {
        if (arrayList != null) {
            var list = ArrayList<PartitionMainModel>()
            if (arrayList.size > 5) {
                for (i in 0 until 5) {
                    list.add(arrayList[i])
                }
            } else list = arrayList
            return list
        }
        return null
    }

    override fun onClickedItem(secondaryTabsModel: SecondaryTabsModel) {
    }

    /**
     * Stacks the fragment passed by an adapter over R.id.content, so back returns to this screen.
     */
    override fun onItemClicked(fragment: Fragment) {
        requireActivity().supportFragmentManager.beginTransaction()
            .add(R.id.content, fragment).addToBackStack(null).commit()
    }

    /**
     * Back is handled in order. A more-items screen on top handles back itself; otherwise any
     * fragment in R.id.content is removed and the back stack popped. Only when R.id.content is
     * empty does the host finish (when opened from "tabGroups") or remove this fragment.
     */
    fun onBackPressed() {
        if (activity?.supportFragmentManager?.findFragmentById(R.id.content) is ManualMoreItemsFragment){
            (activity?.supportFragmentManager?.findFragmentById(R.id.content) as ManualMoreItemsFragment).onBackPressed()
        }else{
            val fragmentContainer: Fragment? = activity?.supportFragmentManager?.findFragmentById(R.id.content)
            if (fragmentContainer!=null){
                requireActivity().supportFragmentManager.beginTransaction()
                    .remove(activity?.supportFragmentManager?.findFragmentById(R.id.content)!!).commit()
                requireActivity().supportFragmentManager.popBackStack()
            } else{
                if (context is BaseActivity) {
                    if (arguments!=null && requireArguments().containsKey("from") && requireArguments().getString("from")=="tabGroups"){
                        (context as BaseActivity).finish()
                    }else (context as BaseActivity).removeFragment()
                }
            }

        }
    }
    private fun checkAndRefreshData() {
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (NetworkUtil.isInternetavailable(context) || (data != null && data.hasExtra("isDeleted") && data.getBooleanExtra("isDeleted", false))) checkAndRefreshData()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }


    /**
     * The "position" and "manualObject" extras sent here are the keys the launcher callback reads
     * back to find and update the favorite.
     */
    override fun onPartitionClicked(
        partitionMainModel: PartitionMainModel,
        position: Int?,
        listType: StringConstants.ListOrganizersType?,
        parentPosition: Int?
    ) {
        val intent = Intent(requireContext(), ManualDetailActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("manualObject", Gson().toJson(partitionMainModel))
        manualDetailResultLauncher?.launch(intent)
    }
    companion object {
        /**
         * Request key for the result listener; only results posted under this key reach
         * setFragmentResultListener.
         */
        const val MORE_ITEMS_FRAGMENT = "MoreItemsFragment"
    }
}
