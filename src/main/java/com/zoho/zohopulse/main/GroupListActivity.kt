/*
 * Shows the groups home screen as three lists: shortcut tabs from the left menu, favourite groups
 * and the user's groups with their categories. A fragment-scoped GroupsController holds all of
 * this in two LiveData values, groupsArrayList and groupsLeftMenuModel. The observer on
 * groupsArrayList copies each new list into groupsLeftMenuModel, and the observer on
 * groupsLeftMenuModel redraws every list. onViewCreated wires listeners, builds adapters and
 * observers, shows any cached menu from preferences, then calls the network. Group detail and
 * group creation are launched through one result launcher, and the results they return edit the
 * cached model in place.
 */
package com.zoho.zohopulse.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackEmpty
import com.zoho.zohopulse.callback.listorganizers.OnListTypeItemClickListener
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListChangedListener
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListItemClickListener
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.constants.APIParamConstants.AppLeftMenuTypes
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.constants.StringConstants.GroupListType
import com.zoho.zohopulse.commonUtils.constants.StringConstants.GroupListType.FAVORITE_GROUP
import com.zoho.zohopulse.commonUtils.constants.StringConstants.GroupListType.USER_GROUP_WITH_CATEGORY
import com.zoho.zohopulse.commonUtils.constants.StringConstants.ListOrganizersType
import com.zoho.zohopulse.databinding.ManualOrganizerFragmentLayoutBinding
import com.zoho.zohopulse.main.controller.GroupsController
import com.zoho.zohopulse.main.groups.DiscoverGroupsFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.groups.GroupListAdapter
import com.zoho.zohopulse.main.groups.GroupListFragment
import com.zoho.zohopulse.main.groups.GroupListViewModel
import com.zoho.zohopulse.main.groups.create.CreateGroupActivity
import com.zoho.zohopulse.main.manual.adapter.AppOrganizerItemsAdapter
import com.zoho.zohopulse.main.manual.adapter.MyFavoritesListAdapter
import com.zoho.zohopulse.main.model.GroupsListModel
import com.zoho.zohopulse.main.model.SecondaryTabsModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.AppLeftMenuModel
import java.io.Serializable
import org.json.JSONObject

/**
 * Acts as the click listener for all three adapters and takes the BaseActivity notification
 * callbacks. The row adapters receive `this`; the groups adapter receives the controller as its
 * view model.
 */
class GroupListActivity : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    BaseActivity.NotifiCountResponse,
    BaseActivity.NotificationsResponse,
    CallBackEmpty,
    GroupListAdapter.OnGroupListItemClickListener,
    OnListTypeItemClickListener,
    OnPartitionListItemClickListener,
    OnPartitionListChangedListener {

    /**
     * Opened on the private prefs file in onActivityCreated. It is only read there, to decide
     * whether the create FAB is shown.
     */
    var prefs: SharedPreferences? = null
    var groupsController: GroupsController? = null
    lateinit var binding: ManualOrganizerFragmentLayoutBinding
    var typesListAdapter: AppOrganizerItemsAdapter? = null
    var favoritesAdapter: MyFavoritesListAdapter? = null
    /**
     * Set by the list click handlers. onPartitionClicked sends it as the listType extra, so a
     * later click can reuse a value stored by an earlier one.
     */
    var fromGroupType: GroupListType? = null
    var isPrivate = false
    /**
     * Index of the last clicked row. It stays -1 until a click sets it, and onPartitionClicked
     * falls back to -1 when no position is given.
     */
    var clickedFromPos = -1
    /**
     * Result code that the result handler treats as "user left the group", kept separate from
     * RESULT_OK.
     */
    val groupDetailClick = 101

    /**
     * Registered in a field initializer so it exists before the fragment is created, as the
     * Activity Result API requires. Results are checked in a fixed order: leave, delete, new,
     * updateGroup, updateGroupDetail. The first match updates groups and then favourites, and then
     * returns.
     */
    var groupDetailResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val intent = result.data
            // A result with no data intent is ignored whatever its code, so a plain back press
            // from the detail screen changes nothing.
            if (intent != null) {
                if (result.resultCode == groupDetailClick) {
                    // The model under isLeaveGroup goes to both updaters. Each updater then uses
                    // the model's own isJoined / isFavourite flags to decide whether the row is
                    // replaced or removed.
                    if (intent.hasExtra("isLeaveGroup") && intent.getParcelableExtra<Parcelable>("isLeaveGroup") != null) {
                        updateResultOnGroups(intent, intent.getParcelableExtra<Parcelable>("isLeaveGroup") as PartitionMainModel)
                        updateResultOnFavorites(intent, intent.getParcelableExtra<Parcelable>("isLeaveGroup") as PartitionMainModel)
                        return@registerForActivityResult
                    }
                } else if (result.resultCode == Activity.RESULT_OK) {
                    // A delete needs all three: the isDeleted flag, a deletedGroup extra, and a
                    // non-null parcelable. isDeleted is read again inside the updaters to choose
                    // removal.
                    if (intent.hasExtra("isDeleted") && intent.getBooleanExtra("isDeleted", false) && intent.hasExtra("deletedGroup") && intent.getParcelableExtra<Parcelable>("deletedGroup") != null) {
                        updateResultOnGroups(intent, intent.getParcelableExtra<Parcelable>("deletedGroup") as PartitionMainModel)
                        updateResultOnFavorites(intent, intent.getParcelableExtra<Parcelable>("deletedGroup") as PartitionMainModel)
                        return@registerForActivityResult
                    }
                    // CreateGroupActivity results arrive here. Only a true isNewGroup together
                    // with an addGroup extra makes the updaters insert rather than look up.
                    if (intent.getBooleanExtra("isNewGroup", false) && intent.hasExtra("addGroup")) {
                        updateResultOnGroups(intent, intent.getParcelableExtra<Parcelable>("addGroup") as PartitionMainModel)
                        updateResultOnFavorites(intent, intent.getParcelableExtra<Parcelable>("addGroup") as PartitionMainModel)
                        return@registerForActivityResult
                    }
                    if (intent.hasExtra("updateGroup")) {
                        // A missing isChanged counts as changed. Only an explicit false skips the
                        // update, so an unedited group is not rewritten.
                        if (intent.hasExtra("isChanged") && !intent.getBooleanExtra("isChanged", false)) {
                            return@registerForActivityResult
                        }
                        updateResultOnGroups(intent, intent.getParcelableExtra<Parcelable>("updateGroup") as PartitionMainModel)
                        updateResultOnFavorites(intent, intent.getParcelableExtra<Parcelable>("updateGroup") as PartitionMainModel)
                        return@registerForActivityResult
                    } else if (intent.hasExtra("updateGroupDetail")) {
                        if (intent.hasExtra("isChanged") && !intent.getBooleanExtra("isChanged", false)) {
                            return@registerForActivityResult
                        }
                        updateResultOnGroups(intent, intent.getParcelableExtra<Parcelable>("updateGroupDetail") as PartitionMainModel)
                        updateResultOnFavorites(intent, intent.getParcelableExtra<Parcelable>("updateGroupDetail") as PartitionMainModel)
                        return@registerForActivityResult
                    }
                }
            }
        }

    /**
     * Keeps groupsLeftMenuModel.favorites in step with a returned group. First choice is a direct
     * index when the result came from the favourites list; otherwise it searches by id. Returns
     * early when either argument is null.
     */
    private fun updateResultOnFavorites(intent: Intent?, partitionMainModel: PartitionMainModel?) {
        if (intent == null || partitionMainModel == null) {
            return
        }
        // Defaults to -1 when the extra is absent. That fails the range check below and sends the
        // update to the id search.
        val position = intent.getIntExtra("position", -1)
        val listType = intent.getStringExtra("listType")
        val isDeleted = intent.getBooleanExtra("isDeleted", false)
        val isNewGroup = intent.getBooleanExtra("isNewGroup", false)
        var model = groupsController?.groupsLeftMenuModel?.value

        // A new group joins favourites only if it is already marked favourite; otherwise nothing
        // is added here.
        if (isNewGroup && partitionMainModel.isFavourite == true) {
            model?.favorites?.add(partitionMainModel)
        } else if (listType == FAVORITE_GROUP.type && position >= 0 && position < model?.favorites?.size ?: 0) {
            if (isDeleted) {
                model?.favorites?.removeAt(position)
            } else {
                // Returning with isFavourite not true means the user unfavourited it, so the row
                // is removed instead of replaced.
                if (partitionMainModel.isFavourite == true)
                    model?.favorites?.set(position, partitionMainModel)
                else
                    model?.favorites?.removeAt(position)
            }
        } else {
            // Fallback search over all favourites. Both sides compare id and fall back to
            // partitionId when id is null. The first match is edited, and the loop breaks at once
            // because removeAt shifts later indices.
            for (k in 0 until (model?.favorites?.size ?: 0)) {
                if (partitionMainModel.id ?: partitionMainModel.partitionId == model?.favorites?.get(k)?.let { it.id ?: it.partitionId }) {
                    if (isDeleted) {
                        model?.favorites?.removeAt(k)
                    } else {
                        if (partitionMainModel.isFavourite == true)
                            model?.favorites?.set(k, partitionMainModel)
                        else
                            model?.favorites?.removeAt(k)
                    }
                    break
                }
            }
        }
        // Setting the value runs the groupsLeftMenuModel observer, which redraws the favourites
        // list and the "more" link.
        groupsController?.groupsLeftMenuModel?.value = model
        // The same change goes out as JSON with the delete and new flags. This happens even when
        // no in-memory favourite matched.
        CommonUtils.updateAppFavourites(JSONObject(Gson().toJson(partitionMainModel)), isDeleted, isNewGroup)
    }

    /**
     * Keeps the cached groups tree in step with a returned group. New groups are inserted;
     * existing ones are found by index or by id, then replaced, or removed when deleted or no
     * longer joined. The result is published through groupsArrayList.
     */
    private fun updateResultOnGroups(intent: Intent?, partitionMainModel: PartitionMainModel?) {
        if (intent == null || partitionMainModel == null) {
            return
        }
        val position = intent.getIntExtra("position", -1)
        val parentPosition = intent.getIntExtra("parentPosition", -1)
        val listType = intent.getStringExtra("listType")
        val isDeleted = intent.getBooleanExtra("isDeleted", false)
        val isNewGroup = intent.getBooleanExtra("isNewGroup", false)
        // Read with val, but the lists inside are mutable and are edited in place.
        val model = groupsController?.groupsLeftMenuModel?.value

        // A new group goes to index 0, so it shows first. The groups list is created if it is
        // null; a null model skips the insert.
        if (isNewGroup) {
            if (model?.groups == null)
                    model?.groups = ArrayList()
                model?.groups?.add(0, partitionMainModel)
        } else {
            // For the categorised and plain user lists, indices are tried first. parentPosition
            // selects a top-level entry and position selects a child inside it.
            if (listType == USER_GROUP_WITH_CATEGORY.type || listType == GroupListType.USER_GROUP.type) {
                // Example: parentPosition 1 and position 0 address groups[1].subPartition[0]. The
                // row is only touched if its id matches the returned model; a mismatch leaves the
                // tree unchanged.
                if (parentPosition >= 0 && parentPosition < model?.groups?.size ?: 0) {
                    if (model?.groups?.get(parentPosition)?.subPartition?.isEmpty() == false &&
                        position >= 0 && position < model?.groups?.get(parentPosition)?.subPartition?.size ?: 0) {
                        if (partitionMainModel.id ?: partitionMainModel.partitionId == model?.groups?.get(parentPosition)?.subPartition?.get(position)?.let { it.id ?: it.partitionId }) {
                            if (isDeleted) {
                                model?.groups?.get(parentPosition)?.subPartition?.removeAt(position)
                            } else {
                                // isJoined not true after a detail visit means the user left, so
                                // the child row is removed.
                                if (partitionMainModel.isJoined == true)
                                    model?.groups?.get(parentPosition)?.subPartition?.set(position, partitionMainModel)
                                else
                                    model?.groups?.get(parentPosition)?.subPartition?.removeAt(position)
                            }
                        }
                    }
                } else if (position >= 0 && position < model?.groups?.size ?: 0) {
                    // No valid parentPosition means a top-level row at position. The row still
                    // needs an id match before it is replaced or removed.
                    if (partitionMainModel.id ?: partitionMainModel.partitionId == model?.groups?.get(position)?.let { it.id ?: it.partitionId }) {
                        if (isDeleted) {
                            model?.groups?.removeAt(position)
                        } else {
                            if (partitionMainModel.isJoined == true)
                                model?.groups?.set(position, partitionMainModel)
                            else
                                model?.groups?.removeAt(position)
                        }
                    }
                } else {
                    // Neither index is usable, so the whole tree is scanned. Each top-level entry
                    // is checked by id first; if it is a CATEGORY with children, its subPartition
                    // is searched too.
                    outer@ for (k in 0 until (model?.groups?.size ?: 0)) {
                        // Unlike the favourites check, a model whose id and partitionId are both
                        // null never matches, because `?.equals` on null gives null, not true.
                        if (partitionMainModel.let { it.id ?: it.partitionId }?.equals(model?.groups?.get(k)?.let { it.id ?: it.partitionId }) == true) {
                            if (isDeleted)
                                model?.groups?.removeAt(k)
                            else {
                                if (partitionMainModel.isJoined == true)
                                    model?.groups?.set(k, partitionMainModel)
                                else
                                    model?.groups?.removeAt(k)
                            }
                            break
                        } else if (model?.groups?.get(k)?.type == "CATEGORY" && model.groups?.get(k)?.subPartition?.isEmpty() == false) {
                            // Searches inside this category. The labelled break at 227 ends both
                            // loops after the first hit, so only one row changes.
                            for (j in 0 until (model.groups?.get(k)?.subPartition?.size ?: 0)) {
                                if (partitionMainModel.let { it.id ?: it.partitionId }?.equals(model.groups?.get(k)?.subPartition?.get(j)?.let { it.id ?: it.partitionId }) == true) {
                                    if (isDeleted)
                                        model.groups?.get(k)?.subPartition?.removeAt(j)
                                    else {
                                        if (partitionMainModel.isJoined == true)
                                            model.groups?.get(k)?.subPartition?.set(j, partitionMainModel)
                                        else
                                            model.groups?.get(k)?.subPartition?.removeAt(j)
                                    }
                                    break@outer
                                }
                            }
                        }
                    }
                }
            } else {
                // Any other listType, such as favourites, skips the index paths and goes straight
                // to the full tree scan described above.
                outer@ for (k in 0 until (model?.groups?.size ?: 0)) {
                    if (partitionMainModel.let { it.id ?: it.partitionId }?.equals(model?.groups?.get(k)?.let { it.id ?: it.partitionId }) == true) {
                        if (isDeleted)
                            model?.groups?.removeAt(k)
                        else {
                            if (partitionMainModel.isJoined == true)
                                model?.groups?.set(k, partitionMainModel)
                            else
                                model?.groups?.removeAt(k)
                        }
                        break
                    } else if (model?.groups?.get(k)?.type == "CATEGORY" && model.groups?.get(k)?.subPartition?.isEmpty() == false) {
                        for (j in 0 until (model.groups?.get(k)?.subPartition?.size ?: 0)) {
                            if (partitionMainModel.let { it.id ?: it.partitionId }?.equals(model.groups?.get(k)?.subPartition?.get(j)?.let { it.id ?: it.partitionId }) == true) {
                                if (isDeleted)
                                    model.groups?.get(k)?.subPartition?.removeAt(j)
                                else {
                                    if (partitionMainModel.isJoined == true)
                                        model.groups?.get(k)?.subPartition?.set(j, partitionMainModel)
                                    else
                                        model.groups?.get(k)?.subPartition?.removeAt(j)
                                }
                                break@outer
                            }
                        }
                    }
                }
            }
            // Reached only for existing groups. Deleted groups are not passed on; new groups skip
            // this whole else branch.
            if (!isDeleted) {
                CommonUtils.updateAllGroupsListFromPrefs(JSONObject(Gson().toJson(partitionMainModel)))
            }
        }
        // Publishing through groupsArrayList runs the observer at 349. That observer copies the
        // list into groupsLeftMenuModel, which redraws the groups list.
        groupsController?.groupsArrayList?.value = model?.groups
    }

    /**
     * Opens group creation through the shared launcher, so its result reaches the isNewGroup
     * branch. Failures are only logged.
     */
    var createGroupClickLis: View.OnClickListener =
        View.OnClickListener {
            try {
                openCreateGroupActivity()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

    /**
     * Inflates the data-bound layout; the binding field must be set before onViewCreated uses it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.manual_organizer_fragment_layout,
            container,
            false
        )
        return binding.root
    }

    /**
     * Order matters: listeners and host setup come first, then the controller, adapters and
     * observers. onLayoutDataFetch runs last, so the observers are in place when cached data is
     * posted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        onActivityCreated()
        // Loading stays on until the groupsLeftMenuModel observer first fires, or until reloadData
        // finds no network.
        binding.isLoading = true
        binding.groupsLabel.text = getString(R.string.my_groups)
        binding.blanksStateLayout.blankStateText.text = getString(R.string.my_groups_empty_state)
        binding.blanksStateLayout.blankStateImage.setImageResource(R.drawable.zc_blackslate_groups)

        // The controller is scoped to this fragment. Its LiveData survives view recreation, while
        // the adapter is released with the view and created again here when it is null.
        groupsController = ViewModelProvider(this).get(GroupsController::class.java)
        // Lets the controller start group detail through this fragment's launcher, so those
        // results arrive in the same handler.
        groupsController?.setGroupDetailLauncher(groupDetailResultLauncher)

        val itemDecorator = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)

        ResourcesCompat.getDrawable(
            resources,
            R.drawable.list_bottom_line,
            null
        )?.let { itemDecorator.setDrawable(it) }

        // Each list gets its own layout manager, but all three share one divider decoration drawn
        // with list_bottom_line.
        binding.manualTypesList.layoutManager = WrapContentLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false, null)
        binding.manualTypesList.addItemDecoration(itemDecorator)
        binding.manualGroupsList.layoutManager = WrapContentLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false, null)
        binding.manualGroupsList.addItemDecoration(itemDecorator)
        binding.manualFavoritesList.layoutManager = WrapContentLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false, null)
        binding.manualFavoritesList.addItemDecoration(itemDecorator)

        // The fragment instance outlives its view while on the back stack. These adapters are
        // reused on recreation instead of losing their items.
        if (typesListAdapter == null)
            typesListAdapter = AppOrganizerItemsAdapter(
                ArrayList(),
                this,
                AppLeftMenuTypes.GROUPS
            )

        binding.manualTypesList.adapter = typesListAdapter

        if (favoritesAdapter == null)
            favoritesAdapter = MyFavoritesListAdapter(
                arrayListOf(),
                ListOrganizersType.GROUP_FAVORITES,
                this,
                null,
                5
            )

        binding.manualFavoritesList.adapter = favoritesAdapter

        // The groups adapter lives on the controller and is nulled in onDestroyView. It is
        // therefore rebuilt here with the current context on every new view.
        if (groupsController?.adapter == null)
            groupsController?.adapter =
                GroupListAdapter(
                    requireContext(),
                    USER_GROUP_WITH_CATEGORY,
                    null,
                    null,
                    groupsController as GroupListViewModel,
                    5
                )

        binding.manualGroupsList.adapter = groupsController?.adapter
        // Merges a new groups list into the left menu model. If no model has been loaded yet, the
        // list stays in groupsArrayList but nothing is drawn.
        groupsController?.groupsArrayList?.observe(viewLifecycleOwner) { list ->
            if (groupsController?.groupsLeftMenuModel?.value != null) {
                val model = groupsController?.groupsLeftMenuModel?.value
                model?.groups = list
                groupsController?.groupsLeftMenuModel?.value = model
            }
        }

        // Single place that redraws all sections and clears the loading and refresh indicators.
        // Each section is hidden when its list is null or empty.
        groupsController?.groupsLeftMenuModel?.observe(viewLifecycleOwner) { model ->
            if (!model?.secondaryTabs.isNullOrEmpty()) {
                typesListAdapter?.updateItems(model?.secondaryTabs)
                binding.manualTypesList.visibility = View.VISIBLE
            } else {
                binding.manualTypesList.visibility = View.GONE
            }

            if (!model?.favorites.isNullOrEmpty()) {
                favoritesAdapter?.updateList(model?.favorites)
                // The "more" link appears only at five or more favourites. Example: four gives
                // GONE, five gives VISIBLE. The !! holds because the check above ruled out null.
                binding.favoritesMore.visibility = if (model?.favorites!!.size < 5) View.GONE else View.VISIBLE
                binding.manualFavoritesList.visibility = View.VISIBLE
                binding.favoritesLabel.visibility = View.VISIBLE
            } else {
                binding.favoritesMore.visibility = View.GONE
                binding.manualFavoritesList.visibility = View.GONE
                binding.favoritesLabel.visibility = View.GONE
            }

            // Same rule as favourites: at least five groups show groupsMore.
            if (model?.groups != null && model.groups?.isNotEmpty() == true) {
                groupsController?.adapter?.updateGroupList(model.groups)
                binding.groupsMore.visibility = if (model.groups!!.size < 5) View.GONE else View.VISIBLE
                binding.manualGroupsList.visibility = View.VISIBLE
                binding.groupsLabel.visibility = View.VISIBLE
            } else {
                binding.groupsMore.visibility = View.GONE
                binding.manualGroupsList.visibility = View.GONE
                binding.groupsLabel.visibility = View.GONE
            }

            // The blank state shows only when all three lists exist and are empty. If any list is
            // null, the comparison is false and the blank state stays hidden.
            if (model?.secondaryTabs?.isEmpty() == true && model?.groups?.isEmpty() == true && model?.favorites?.isEmpty() == true) {
                binding.blanksStateLayout.blankStateLayout.visibility = View.VISIBLE
            } else {
                binding.blanksStateLayout.blankStateLayout.visibility = View.GONE
            }

            binding.swipeRefreshLayout.isRefreshing = false
            binding.isLoading = false
        }
        // Runs after the observers are attached, so cached data posted here draws at once.
        onLayoutDataFetch()
    }

    override fun onItemClicked(fragment: Fragment) {

    }

    override fun onDestroyView() {
        binding.manualGroupsList.adapter = null
        groupsController?.adapter = null
        super.onDestroyView()
    }

    /**
     * Registers results from child list fragments keyed by list type, and hooks up scroll, refresh
     * and the two "more" links.
     */
    private fun setListeners() {
        // The user and public group keys both reload the saved user groups from preferences. An
        // empty or missing array becomes an empty list, which is still published so the UI clears.
        setFragmentResultListener(GroupListType.USER_GROUP.type) { requestKey, _ ->
            if (requestKey == GroupListType.USER_GROUP.type) {
                val userGroups = CommonUtils.getUserGroupsFromPrefs(true)

                var userGroupsList: ArrayList<PartitionMainModel>? = ArrayList()
                if (userGroups != null && userGroups.length() > 0) {
                    userGroupsList =
                        UtilityFunctions.convertJsonArrayToList(userGroups) ?: arrayListOf()
                }
                // The list flows through the observer at 349 into the left menu model.
                groupsController?.groupsArrayList?.value = userGroupsList
            }
            // Favourites are reloaded after every child result, whatever the key.
            groupsController?.getFavoritesListFromPrefs(binding.parentLayout)
        }

        setFragmentResultListener(GroupListType.PUBLIC_GROUP.type) { requestKey, _ ->
            if (requestKey == GroupListType.PUBLIC_GROUP.type) {
                val userGroups = CommonUtils.getUserGroupsFromPrefs(true)

                var userGroupsList: ArrayList<PartitionMainModel>? = ArrayList()
                if (userGroups != null && userGroups.length() > 0) {
                    userGroupsList =
                        UtilityFunctions.convertJsonArrayToList(userGroups) ?: arrayListOf()
                }
                groupsController?.groupsArrayList?.value = userGroupsList
            }
            groupsController?.getFavoritesListFromPrefs(binding.parentLayout)
        }

        // This key carries the updated list itself under "list". Without that key, only the
        // favourites reload happens.
        setFragmentResultListener(GroupListType.USER_GROUP_WITH_CATEGORY.type) { requestKey, result ->
            if (requestKey == USER_GROUP_WITH_CATEGORY.type && result.containsKey("list")) {
                val list = result.getParcelableArrayList<PartitionMainModel>("list")
                groupsController?.groupsArrayList?.value = list
            }
            groupsController?.getFavoritesListFromPrefs(binding.parentLayout)
        }
        // Scrolling down, where scrollY grows, hides the host toolbar; any other scroll shows it.
        // This only happens when the host is a BaseActivity.
        binding.nestedScrollview.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            if (requireActivity() is BaseActivity) {
                if (scrollY > oldScrollY) {
                    (requireActivity() as BaseActivity).toolbarAnimateHide()
                } else {
                    (requireActivity() as BaseActivity).toolbarAnimateShow()
                }
            }
        }
        // Pull-to-refresh goes to reloadData; the empty onRefresh override is not used for this.
        binding.swipeRefreshLayout.setOnRefreshListener { reloadData() }

        // The full favourites screen is opened with the current favourites and added over
        // R.id.content on the back stack, so back returns here.
        binding.favoritesMore.setOnClickListener {
            val fragment =
                GroupListFragment.newInstance(FAVORITE_GROUP, groupsController?.groupsLeftMenuModel?.value?.favorites)
            requireActivity().supportFragmentManager
                .beginTransaction()
                .add(R.id.content, fragment)
                .addToBackStack(null)
                .commit()
        }
        // Passes groupsArrayList, not the left menu model. The two are equal once the observer at
        // 349 has merged them.
        binding.groupsMore.setOnClickListener {
            val fragment =
                GroupListFragment.newInstance(USER_GROUP_WITH_CATEGORY, groupsController?.groupsArrayList?.value)
            requireActivity().supportFragmentManager
                .beginTransaction()
                .add(R.id.content, fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    override fun processNotificationsCountFinish() {

    }

    override fun processNotificationsFinish(output: String) {

    }

    override fun onRefresh() {

    }

    /**
     * Online, it fires three independent controller requests; the observer clears the spinner when
     * results land. Offline, it stops the spinner itself and offers a retry.
     */
    private fun reloadData() {
        if (NetworkUtil.isInternetavailable(requireContext())) {
            groupsController?.getAppLeftMenu(binding.parentLayout)
            groupsController?.callFavoritesApi(binding.parentLayout)
            groupsController?.callUserGroupsWithCategoriesApi(binding.parentLayout)
        } else {
            binding.swipeRefreshLayout.isRefreshing = false
            binding.isLoading = false
            // Offline, the blank state depends only on the cached secondary tabs, not on
            // favourites or groups.
            val listSize = groupsController?.groupsLeftMenuModel?.value?.secondaryTabs?.size ?: 0
            if (listSize <= 0) {
                binding.blanksStateLayout.blankStateLayout.visibility = View.VISIBLE
            } else {
                binding.blanksStateLayout.blankStateLayout.visibility = View.GONE
            }
            // Retry calls reloadData again, so each offline tap shows a new snackbar.
            Utils.snackBarNoNetwork(
                getString(R.string.network_not_available),
                getString(R.string.retry),
                { reloadData() }, binding.parentLayout
            )
            return
        }
    }

    /**
     * Shows the cached left menu before the network answers. reloadData always runs afterwards,
     * whether or not a cache was found.
     */
    private fun onLayoutDataFetch() {
        var json: String? = null
        val appPreference = PreferenceUtils.getAppPreference()
        // Only a stored string value is read for the cached left menu
        if (appPreference.contains(PreferenceConstants.GROUPS_LEFT_MENU)
            && appPreference.all[PreferenceConstants.GROUPS_LEFT_MENU] is String
        )
            // getString would throw ClassCastException if this key held another type; the check
            // above avoids that.
            json = appPreference.getString(PreferenceConstants.GROUPS_LEFT_MENU, "")

        // With a cached menu, favourites and groups are also loaded from preferences through the
        // controller.
        if (!StringUtils.isEmpty(json)) {
            groupsController?.groupsLeftMenuModel?.value = Gson().fromJson(
                json,
                AppLeftMenuModel::class.java
            )
            groupsController?.getFavoritesListFromPrefs(binding.parentLayout)
            groupsController?.getGroupsFromPrefs(binding.parentLayout)
        }
        reloadData()
    }

    /**
     * Reads the prefs file and updates the host's menu and toolbar. The create FAB is shown if the
     * user may create either public or private groups.
     */
    private fun onActivityCreated() {
        if (requireContext() != null) {
            prefs = requireContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE)
            if (requireContext() is BaseActivity) {
                (requireContext() as BaseActivity).invalidateOptionsMenu()
                (requireContext() as BaseActivity).translateShowToolbar()
                (requireContext() as BaseActivity).setCreateMainFabVisibility(
                    prefs != null
                            && (prefs!!.getBoolean(
                        PreferenceConstants.SHARED_PREFS_CAN_CREATE_PUBLICGRP,
                        false
                    ) || prefs!!.getBoolean(PreferenceConstants.SHARED_PREFS_CAN_CREATE_PVTGRP, false))
                )
            }
        }
        // Runs on each view creation, so each visit is counted.
        addAnalyticsEvent()
    }

    /**
     * Unlike the other navigation here, this uses parentFragmentManager; a null fragment is
     * ignored.
     */
    fun addNewFragment(fragment: Fragment?) {
        if (fragment != null) {
            parentFragmentManager.beginTransaction()
                .add(R.id.content, fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Marks groups as the current menu in the app-wide state; errors are only logged.
     */
    override fun onStart() {
        super.onStart()
        try {
            AppController.getInstance().lastClickedMenu = "MY GROUPS"
            AppController.getInstance().navigationClickedOption = AppController.clickMenu.GROUPS_LIST
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The "activity_type" value addGroup is passed to CreateGroupActivity; its result is handled
     * by the RESULT_OK branches.
     */
    fun openCreateGroupActivity() {
        try {
            val intent = Intent(requireContext(), CreateGroupActivity::class.java)
            intent.putExtra("activity_type", "addGroup")
            groupDetailResultLauncher.launch(intent)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onShowToast(title: String) {
        super.onShowToast(title)
    }

    fun addAnalyticsEvent() {
        try {
            JanalyticsUtil.trackEvent("List", "Group")
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * If a fragment sits in R.id.content, it is removed with the zoom_out animation and the back
     * stack is popped. Otherwise the host finishes when opened from "tabGroups", and in every
     * other case it removes this fragment.
     */
    fun goneFragmentContainer() {
        try {
            val fm = requireActivity().supportFragmentManager
            if (fm.findFragmentById(R.id.content) != null && fm.findFragmentById(R.id.content) != null) {
                fm.beginTransaction().setCustomAnimations(
                    R.anim.zoom_out, R.anim.zoom_out
                ).remove(fm.findFragmentById(R.id.content)!!).commit()
                fm.popBackStack()
            } else {
                if (requireContext() is BaseActivity) {
                    if (arguments != null && requireArguments().containsKey("from") && requireArguments().getString(
                            "from"
                        ) == "tabGroups"
                    ) {
                        (requireContext() as BaseActivity).finish()
                    } else {
                        (requireContext() as BaseActivity).removeFragment()
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Reasserts the menu state and lets BaseActivity configure itself from this fragment's
     * arguments.
     */
    override fun onResume() {
        super.onResume()
        try {
            AppController.getInstance().navigationClickedOption = AppController.clickMenu.GROUPS_LIST
            if (requireContext() is BaseActivity) {
                (requireContext() as BaseActivity).singleFragmentSetup(arguments)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Stores the click context, then opens group detail with the given model and no transition
     * animation. Unlike onGroupItemClick, it sends no position extras.
     */
    fun onActivityGroupDetail(
        sharedView: View?,
        partitionId: String?,
        partitionName: String?,
        fromGroup: GroupListType?,
        pos: Int,
        isPrivate: Boolean,
        groupsListModel: GroupsListModel?
    ) {
        try {
            this.fromGroupType = fromGroup
            this.isPrivate = isPrivate
            clickedFromPos = pos
            val intent = Intent(requireContext(), GroupDetailTabActivity::class.java)
            intent.putExtra("partitionstreamId", partitionId)
            intent.putExtra("partitionstream", partitionName)
            intent.putExtra("activityType", "GroupListActivity")
            intent.putExtra("groupsListModel", groupsListModel as Parcelable?)
            if (fromGroup != null)
                intent.putExtra("listType", fromGroup.type)
            groupDetailResultLauncher.launch(intent)
            (requireContext() as Activity).overridePendingTransition(0, 0)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun onBackPressed() {
        goneFragmentContainer()
    }

    /**
     * Adapter callback for group rows. It sends the row's model, parentPosition and listType, so
     * the result handler can try the index paths first.
     */
    override fun onGroupItemClick(
        partitionMainModel: PartitionMainModel,
        position: Int,
        type: GroupListType,
        parentPosition: Int?
    ) {
        fromGroupType = type
        clickedFromPos = position
        val intent = Intent(requireContext(), GroupDetailTabActivity::class.java)
        intent.putExtra("partitionstreamId", partitionMainModel.id)
        intent.putExtra("partitionstream", partitionMainModel.name)
        intent.putExtra("activityType", "GroupListActivity")
        intent.putExtra("groupsListModel", partitionMainModel as Parcelable?)
        // parentPosition goes in as Serializable. listType is the enum's .type string, which the
        // result handler reads with getStringExtra and compares with the .type strings.
        intent.putExtra("parentPosition", parentPosition as Serializable?)
        intent.putExtra("listType", type.type)
        groupDetailResultLauncher.launch(intent)
        (requireContext() as Activity).overridePendingTransition(0, 0)
    }

    override fun onClickBack() {

    }

    /**
     * Maps a secondary tab type to its screen; any other type does nothing. USER_GROUPS and
     * MY_GROUPS open the same user group list.
     */
    override fun onClickedItem(secondaryTabsModel: SecondaryTabsModel) {
        when (secondaryTabsModel.type) {
            "USER_GROUPS", "MY_GROUPS" -> {
                val fragment =
                    GroupListFragment.newInstance(GroupListType.USER_GROUP, null)
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content, fragment)
                    .addToBackStack(null)
                    .commit()
            }
            "PUBLIC_GROUPS" -> {
                val fragment =
                    GroupListFragment.newInstance(GroupListType.PUBLIC_GROUP, null)
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content, fragment)
                    .addToBackStack(null)
                    .commit()
            }
            "DISCOVER_GROUPS" -> {
                val fragment = DiscoverGroupsFragment.newInstance()
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    /**
     * Callback for favourites rows. It sends position and parentPosition as extras for the result
     * handler, but no groupsListModel.
     */
    override fun onPartitionClicked(
        partitionMainModel: PartitionMainModel,
        position: Int?,
        listType: ListOrganizersType?,
        parentPosition: Int?
    ) {
        // A null position becomes -1.
        clickedFromPos = position ?: -1
        if (listType == ListOrganizersType.GROUP_FAVORITES)
            fromGroupType = FAVORITE_GROUP

        val intent = Intent(requireContext(), GroupDetailTabActivity::class.java)
        intent.putExtra("partitionstreamId", partitionMainModel.id)
        intent.putExtra("partitionstream", partitionMainModel.name)
        intent.putExtra("parentPosition", parentPosition as Serializable?)
        intent.putExtra("position", position as Serializable?)
        intent.putExtra("activityType", "GroupListActivity")
        // When the click is not from favourites, fromGroupType keeps its earlier value, and that
        // value is what goes into listType.
        if (fromGroupType != null)
            intent.putExtra("listType", fromGroupType!!.type)
        groupDetailResultLauncher.launch(intent)
        (requireContext() as Activity).overridePendingTransition(0, 0)
    }

    override fun onPartitionListChanged(
        arrayList: ArrayList<PartitionMainModel>,
        listType: ListOrganizersType?
    ) {
    }

}
