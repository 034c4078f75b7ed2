/*
 * Shows the Tasks home screen as a Fragment with three lists (task-type tabs, favourite boards and
 * boards) and keeps them in step with what child screens report back. All three lists are drawn
 * from one AppLeftMenuModel held in the view model's tasksLeftMenuModel LiveData. That model is
 * first filled from a JSON copy cached in preferences, then refreshed by reloadData's API calls.
 * The single observer caches every new value and redraws the lists, the create button and the
 * blank state. Board screens and the "more" overlay report edits back; those edits are applied to
 * the same model object, which is then reassigned to the LiveData so the observer runs again.
 */
package com.zoho.zohopulse.main.tasks.listorganizer.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.BoardListAdapter
import com.zoho.zohopulse.callback.SnackBarCallBack
import com.zoho.zohopulse.callback.listorganizers.OnListTypeItemClickListener
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListItemChangeListener
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListItemClickListener
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.constants.APIParamConstants
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.BoardsListBinding
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.BoardSectionsActivity
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.manual.adapter.AppOrganizerItemsAdapter
import com.zoho.zohopulse.main.manual.adapter.MyFavoritesListAdapter
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.SecondaryTabsModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.search.SearchActivity
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.main.tasks.CreateBoardActivity
import com.zoho.zohopulse.main.tasks.MyTaskActivity
import com.zoho.zohopulse.main.tasks.TaskListActivity
import com.zoho.zohopulse.main.tasks.listorganizer.viewmodel.TaskListOrganizerViewModel
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.AppLeftMenuModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * The fragment is itself the click and change callback for all three adapters, because setAdapters
 * passes `this` to each of them. Every binding access is null-safe, so calls made after the view
 * is gone do nothing instead of throwing.
 */
class BoardListingActivity : Fragment(),
    SwipeRefreshLayout.OnRefreshListener,
    OnBoardItemClickListener,
    OnBoardListItemChangedListener,
    OnPartitionListItemChangeListener,
    OnPartitionListItemClickListener,
    OnListTypeItemClickListener {

    /**
     * Set in onCreateView. Each access goes through ?., so code that runs without a view skips the
     * UI work.
     */
    var boardsListBinding: BoardsListBinding? = null
    /**
     * Assigned in setViewModel through ViewModelProvider(this), so the instance is scoped to this
     * fragment. It is null until then.
     */
    private var taskOrganizerViewModel: TaskListOrganizerViewModel? = null
    /**
     * Shared by createNewBoard, onBoardClicked and onPartitionClicked, so every board screen
     * returns through the one callback registered in setListeners.
     */
    private var boardResultLauncher: ActivityResultLauncher<Intent>? = null
    private var myTasksResultLauncher: ActivityResultLauncher<Intent>? = null
    private var privateTasksResultLauncher: ActivityResultLauncher<Intent>? = null
    private var checkListsResultLauncher: ActivityResultLauncher<Intent>? = null
    private var allTasksResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Each adapter is built only while its field is null, in setAdapters. The observer and the
     * change callbacks push new lists into the existing instances.
     */
    private var taskTypesAdapter: AppOrganizerItemsAdapter? = null
    private var favoritesListAdapter: MyFavoritesListAdapter? = null
    /**
     * Public, and its boardsList is what the boards "more" button copies and what the change
     * callbacks edit in place.
     */
    var boardsListAdapter: BoardListAdapter? = null
    var shouldExecuteOnResume = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        boardsListBinding = DataBindingUtil.inflate<BoardsListBinding>(inflater, R.layout.boards_list, container, false)
        return boardsListBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapters must exist before setViewModel registers the observer that
        // fills them. setListeners then registers the result launchers while the fragment is still
        // in its creation phase.
        onActivityCreated()
        setViewModel()
        setListeners()
    }

    /**
     * A private helper run from onViewCreated, despite its lifecycle-like name. It prepares the
     * toolbar, the loading flag, the refresh handler, the lists and the adapters.
     */
    private fun onActivityCreated() {
        // Toolbar calls are made only when the host is a BaseActivity; any other host keeps its
        // toolbar as it is.
        if(requireActivity() is BaseActivity){
            (requireActivity() as BaseActivity).invalidateOptionsMenu()
            (requireActivity() as BaseActivity).translateShowToolbar()
        }
        // Stays true until the observer's first emission clears it, so the loading state covers
        // the cached read and the first network round.
        boardsListBinding?.isLoading = true
        // Passes the swipeToRefreshListener property rather than the fragment, although the
        // fragment also implements OnRefreshListener. Both paths end in reloadData.
        CommonUtilUI.initSwipeToRefresh(
            requireContext(), boardsListBinding?.swipeRefreshLayout, swipeToRefreshListener
        )
        initRecyclerView()
        setAdapters()
        addAnalyticsEvent()
    }

    /**
     * Listens on the activity's fragment manager with the view lifecycle as owner. Results from
     * the overlay BoardsListFragment are therefore delivered only while this view exists, and the
     * listener is dropped with it.
     */
    private fun setFragmentResultListener(){
        requireActivity().supportFragmentManager.setFragmentResultListener("MoreItemsFragment",viewLifecycleOwner) { requestKey, bundle ->
            when(requestKey){
                "MoreItemsFragment" -> {
                    // A bundle without "apiName" is ignored completely, so neither list changes
                    // and the overlay is not removed.
                    if(bundle.containsKey("apiName")){
                        val apiName = bundle.getString("apiName")
                        // Only "myFavourites" goes to the favourites list. Any other name, such as
                        // "userPartitionsWithCategory" or "sharedBoards", is treated as a board
                        // list.
                        if (apiName.equals("myFavourites", false)) {
                            if(bundle.getParcelableArrayList<PartitionMainModel>("listItems") != null){
                                val items = bundle.getParcelableArrayList<PartitionMainModel>("listItems")!!
                                favoritesListAdapter?.updateList(items)
                                // The returned list replaces favourites on the same model object.
                                // Reassigning that object to the LiveData below makes the observer
                                // redraw and write the new list to preferences.
                                val model: AppLeftMenuModel? = taskOrganizerViewModel?.tasksLeftMenuModel?.value
                                model?.let {
                                    it.favorites = items
                                }
                                taskOrganizerViewModel?.tasksLeftMenuModel?.value = model
                            }
                        } else {
                            // The board branch also requires the adapter to exist. Without it the
                            // whole update, including the model change, is skipped.
                            if(bundle.getParcelableArrayList<BoardModel>("listItems") != null && boardsListAdapter != null){
                                val items = bundle.getParcelableArrayList<BoardModel>("listItems")!!
                                boardsListAdapter?.updateList(items)
                                val model: AppLeftMenuModel? = taskOrganizerViewModel?.tasksLeftMenuModel?.value
                                model?.let {
                                    it.boards = items
                                }
                                taskOrganizerViewModel?.tasksLeftMenuModel?.value = model
                            }
                        }
                        // Whatever sits in R.id.content (the overlay added by the "more" buttons)
                        // is removed and the back stack popped, so applying a result also closes
                        // the overlay.
                        val fragment = requireActivity().supportFragmentManager.findFragmentById(R.id.content)
                        fragment?.let {
                            requireActivity().supportFragmentManager.beginTransaction().remove(it).commit()
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                    }
                }
            }

        }
    }




    /**
     * Public, but it registers activity-result launchers. Registration after the fragment has
     * passed creation throws, so this must keep running from onViewCreated and only once per
     * fragment instance.
     */
    fun setListeners() {
        setFragmentResultListener()
        // Scrolling down (scrollY larger than before) hides the toolbar, and any other move shows
        // it. For example, 80 to 120 hides it and 120 to 80 shows it.
        boardsListBinding?.nestedScrollview?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if(requireActivity() is BaseActivity){
                if(scrollY > oldScrollY){
                    (requireActivity() as BaseActivity).toolbarAnimateHide()
                }else {
                    (requireActivity() as BaseActivity).toolbarAnimateShow()
                }
            }
        })
        // Opens the favourites overlay with a copy of the model's favourites. The copy comes from
        // a Gson round trip, so edits in the overlay do not touch the live list until its result
        // comes back.
        boardsListBinding?.favoritesMore?.setOnClickListener(View.OnClickListener {
            val favorites: ArrayList<PartitionMainModel>? =
                taskOrganizerViewModel?.tasksLeftMenuModel?.value?.favorites
            var list: ArrayList<PartitionMainModel>? = null
            // If serialization fails, the error is logged and the overlay still opens with a null
            // list.
            try {
                favorites?.let {
                    val array = JSONArray(Gson().toJson(it))
                    list = Gson().fromJson<ArrayList<PartitionMainModel>>(
                        array.toString(),
                        object : TypeToken<ArrayList<PartitionMainModel>>() {}.type
                    )
                }

            }catch (e: Exception){
                PrintStackTrack.printStackTrack(e)
            }
            // "myFavourites" is the same name the fragment-result listener compares against to
            // route the returned list into favourites.
            val fragment = BoardsListFragment<PartitionMainModel>("myFavourites", list)

            // add (not replace) keeps this fragment alive beneath the overlay. Both the result
            // listener and onBackPressed find the overlay again through R.id.content.
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.content, fragment)
                .addToBackStack(null).commit()
        })
        boardsListBinding?.createBoard?.setOnClickListener{
            createNewBoard()
        }
        boardsListBinding?.boardsMore?.setOnClickListener(View.OnClickListener {
            // Copies the adapter's current list, not the view model's boards, so it reflects any
            // in-place edits made by the change callbacks.
            val boardsList: ArrayList<BoardModel>? = boardsListAdapter?.boardsList
            var list: ArrayList<BoardModel>? = null
            try {
                boardsList?.let {
                    val array = JSONArray(Gson().toJson(it))
                    list = Gson().fromJson<ArrayList<BoardModel>>(
                        array.toString(),
                        object : TypeToken<ArrayList<BoardModel>>() {}.type
                    )
                }

            }catch (e: Exception){
                PrintStackTrack.printStackTrack(e)
            }
            // Any apiName other than "myFavourites" sends the overlay's result back into the
            // boards branch of the result listener.
            val fragment = BoardsListFragment<BoardModel>("userPartitionsWithCategory", list)

            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.content, fragment)
                .addToBackStack(null).commit()
        })
        // Results without data are ignored. The result code picks which extra holds the board: 115
        // reads "boardSections", 116 reads "deletedBoard" and 121 reads "addBoard". The board
        // found is applied to both the boards list and the favourites list.
        boardResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.data != null) {
                val data = result.data!!

                if (result.resultCode == 115) {
                    val clickedBoard = data.getParcelableExtra<BoardModel>("boardSections")
                    clickedBoard?.let {
                        updateResultOnBoards(data, it)
                        updateResultOnFavorites(data, it)
                        // Returning here skips the later result-code checks. A missing extra falls
                        // through to them instead, and they cannot match because the code differs.
                        return@registerForActivityResult
                    }
                }
                if (result.resultCode == 116) {
                    val clickedBoard = data.getParcelableExtra<BoardModel>("deletedBoard")
                    clickedBoard?.let {
                        updateResultOnBoards(data, it)
                        updateResultOnFavorites(data, it)
                        return@registerForActivityResult
                    }
                }

                if (result.resultCode == 121) {
                    val addedBoard = data.getParcelableExtra<BoardModel>("addBoard")
                    addedBoard?.let {
                        updateResultOnBoards(data, it)
                        updateResultOnFavorites(data, it)

                    }
                }
            }
        }
        myTasksResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { _ -> }
        privateTasksResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { _ -> }
        allTasksResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { _ -> }
        checkListsResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { _ -> }

    }


    /**
     * Applies one board returned from a child screen to the model's boards, then reassigns the
     * model so the observer redraws and caches it. It reads position and parentPosition (default
     * -1), listType, isDeleted and isNewBoard from the result. A new board is appended. Favourites
     * or an absent listType are matched by id, and board-list types use the positions, falling
     * back to id.
     */
    private fun updateResultOnBoards(data: Intent, boardModel: BoardModel?) {
        val position = data.getIntExtra("position", -1)
        val parentPosition = data.getIntExtra("parentPosition", -1)
        val listType = data.getStringExtra("listType")
        val _isDeleted = data.getBooleanExtra("isDeleted", false)
        val _isNewBoard = data.getBooleanExtra("isNewBoard", false)
        val model: AppLeftMenuModel? = taskOrganizerViewModel?.tasksLeftMenuModel?.value
        boardModel?.let {
            if(_isNewBoard) {
                // The list is created only when the model itself exists. With no model, the new
                // board is dropped.
                if(model?.boards == null && model != null){
                    model.boards = ArrayList()
                }
                model?.boards?.add(it)
            }else if (listType != StringConstants.ListOrganizersType.BOARD_LIST.name && listType != StringConstants.ListOrganizersType.BOARD_CATEGORY.name) {
                for (i in 0 until (model?.boards?.size ?: 0)) {
                    // Boards with a null id never match, so a result without an id changes nothing
                    // here.
                    if (it.id != null && it.id == model?.boards?.get(i)?.id) {
                        if (_isDeleted) {
                            model?.boards?.removeAt(i)
                            break
                        } else {
                            // The stored count is kept over the returned one. For example, a
                            // stored count of 7 and a returned board with count 0 are saved as the
                            // returned board with count 7.
                            val count = model?.boards?.get(i)?.count
                            it.count = count
                            model?.boards?.set(i, it)
                            break
                        }
                    }
                    // A match inside a category breaks only the inner loop, so the outer scan goes
                    // on through the remaining top-level boards.
                    if (model?.boards?.get(i)?.type == "CATEGORY") {
                        if (model?.boards?.get(i)?.subPartition.isNullOrEmpty().not()) {
                            for (j in 0 until model?.boards?.get(i)?.subPartition!!.size) {
                                if (it.id != null && it.id == model?.boards?.get(i)?.subPartition?.get(j)?.id) {
                                    if (_isDeleted) {
                                        model?.boards?.get(i)?.subPartition?.removeAt(j)
                                        break
                                    } else {
                                        val count =
                                            model?.boards?.get(i)?.subPartition?.get(j)?.count
                                        it.count = count
                                        model?.boards?.get(i)?.subPartition?.set(j, it)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A valid parentPosition means the board sits inside a category. For example,
                // parentPosition 2 and position 1 address boards[2].subPartition[1], and an
                // out-of-range position there changes nothing.
                if (parentPosition >= 0 && parentPosition < (model?.boards?.size ?: 0)) {
                    if (position >= 0 && position < (model?.boards?.get(parentPosition)?.subPartition?.size ?: 0)) {
                        if (_isDeleted) {
                            model?.boards?.get(parentPosition)?.subPartition?.removeAt(position)
                        } else {
                            val count = model?.boards?.get(parentPosition)?.subPartition?.get(position)?.count
                            it.count = count
                            model?.boards?.get(parentPosition)?.subPartition?.set(position, it)
                        }
                    }
                } else if (position >= 0 && position < (model?.boards?.size ?: 0)) {
                    if (_isDeleted) {
                        model?.boards?.removeAt(position)
                    } else {
                        val count = model?.boards?.get(position)?.count
                        it.count = count
                        model?.boards?.set(position, it)
                    }
                } else {
                    for (i in 0 until (model?.boards?.size ?: 0)) {
                        if (it.id != null && it.id == model?.boards?.get(i)?.id) {
                            if (_isDeleted) {
                                model?.boards?.removeAt(i)
                                break
                            } else {
                                val count = model?.boards?.get(i)?.count
                                it.count = count
                                model?.boards?.set(i, it)
                                break
                            }
                        }
                        if (model?.boards?.get(i)?.type == "CATEGORY") {
                            if (model?.boards?.get(i)?.subPartition.isNullOrEmpty().not()) {
                                for (j in 0 until model?.boards?.get(i)?.subPartition!!.size) {
                                    if (it.id != null && it.id == model?.boards?.get(i)?.subPartition?.get(j)?.id) {
                                        if (_isDeleted) {
                                            model?.boards?.get(i)?.subPartition?.removeAt(j)
                                            break
                                        } else {
                                            val count =
                                                model?.boards?.get(i)?.subPartition?.get(j)?.count
                                            it.count = count
                                            model?.boards?.get(i)?.subPartition?.set(j, it)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The model was changed in place. Assigning it again is what notifies the observer,
            // which redraws the lists and writes the JSON to preferences.
            taskOrganizerViewModel?.tasksLeftMenuModel?.value = model
            // Only plain edits update the stored board entry; additions and deletions skip this
            // call.
            if (!_isDeleted && !_isNewBoard) {
                CommonUtils.updateBoardItemInPrefs(it.id, false, JSONObject(Gson().toJson(it)))
            }
        }
    }

    /**
     * Mirrors a returned board into the favourites list. The BoardModel is converted to a
     * PartitionMainModel through JSON, and any conversion failure yields null. In that case the
     * model is left as it is, but updateAppFavourites below still runs for the board.
     */
    private fun updateResultOnFavorites(data: Intent, boardModel: BoardModel?) {
        val position = data.getIntExtra("position", -1)
        val listType = data.getStringExtra("listType")
        val _isDeleted = data.getBooleanExtra("isDeleted", false)
        val _isNewBoard = data.getBooleanExtra("isNewBoard", false)
        val model: AppLeftMenuModel? = taskOrganizerViewModel?.tasksLeftMenuModel?.value
        boardModel?.let { board ->
            val partitionMainModel: PartitionMainModel? = try {
                val jsonObject = UtilityFunctions.convertModelJsonObject(board)
                if(jsonObject != null){
                    try {
                        Gson().fromJson(jsonObject.toString(), PartitionMainModel::class.java)
                    }catch (e: Exception){
                        PrintStackTrack.printStackTrack(e)
                        null
                    }
                } else {
                    null
                }
            }catch (e: Exception){
                PrintStackTrack.printStackTrack(e)
                null
            }
            partitionMainModel?.let {
                // A new board gets a favourites list created if needed, but it is added only when
                // marked as a favourite.
                if(_isNewBoard) {
                    if(model?.favorites == null && model != null){
                        model.favorites = ArrayList()
                    }
                    if(it.isFavourite == true && model != null){
                        model.favorites?.add(it)
                    }
                }else if (listType == StringConstants.ListOrganizersType.BOARD_FAVORITES.name && position >= 0 && position < (model?.favorites?.size ?: 0)) {
                    if (_isDeleted || it.isFavourite != true) {
                        model?.favorites?.removeAt(position)
                    } else {
                        val count = model?.favorites?.get(position)?.count
                        it.count = count
                        model?.favorites?.set(position, it)
                    }
                } else {
                    // Found by id everywhere else. For example, a board favourited from a
                    // board-list screen has no favourites entry yet, so found stays false and it
                    // is appended at the end.
                    var found = false
                    for (i in 0 until (model?.favorites?.size ?: 0)) {
                        if (it.id != null && it.id == model?.favorites?.get(i)?.id) {
                            found = true
                            if (_isDeleted || it.isFavourite != true) {
                                model?.favorites?.removeAt(i)
                                break
                            } else {
                                val count = model?.favorites?.get(i)?.count
                                it.count = count
                                model?.favorites?.set(i, it)
                                break
                            }
                        }
                    }
                    if (!found && !_isDeleted && it.isFavourite == true && model != null) {
                        if (model.favorites == null) {
                            model.favorites = ArrayList()
                        }
                        model.favorites?.add(it)
                    }
                }
                // Only reached when the conversion produced a model, so a failed conversion never
                // notifies the observer.
                taskOrganizerViewModel?.tasksLeftMenuModel?.value = model
            }
            // Runs for every non-null board, whether or not the model changed, with the delete and
            // new-board flags passed through.
            CommonUtils.updateAppFavourites(JSONObject(Gson().toJson(board)), _isDeleted, _isNewBoard)
        }
    }

    /**
     * Reads the permission from the app's private preferences file. A missing key counts as false,
     * which hides the create button.
     */
    private fun canCreateBoard(): Boolean {
        val preferences =
            requireActivity().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, 0)
        return preferences.getBoolean(PreferenceConstants.SHARED_PREFS_CAN_CREATE_BOARD, false)
    }

    /**
     * Builds each adapter only while its field is null and attaches it to its list, passing the
     * fragment as callback. The same 5 given to the favourites and boards adapters is the limit
     * above which the observer shows their "more" buttons.
     */
    private fun setAdapters() {
        if (taskTypesAdapter == null) {
            taskTypesAdapter = AppOrganizerItemsAdapter(
                ArrayList(),
                this,
                APIParamConstants.AppLeftMenuTypes.TASK
            )
            boardsListBinding?.taskTypesList?.adapter = taskTypesAdapter
        }
        if(favoritesListAdapter == null){
            favoritesListAdapter = MyFavoritesListAdapter(null, StringConstants.ListOrganizersType.BOARD_FAVORITES, this, null, 5)
            boardsListBinding?.boardsFavoritesList?.adapter = favoritesListAdapter
        }
        if(boardsListAdapter == null){
            boardsListAdapter = BoardListAdapter(null, this, null, null, StringConstants.ListOrganizersType.BOARD_LIST, 5)
            boardsListBinding?.taskBoardsList?.adapter = boardsListAdapter
        }
    }

    /**
     * Seeds the LiveData from the cached JSON, then starts a reload when online or shows a retry
     * snackbar offline. It then registers the observer that draws every section. Setting the
     * cached value before observe still delivers it, because LiveData passes its latest value to a
     * new active observer.
     */
    fun setViewModel() {
        val canCreateBoard = canCreateBoard()
        if(canCreateBoard) {
            // Set up front so the blank state shows the create prompt even before the observer
            // runs.
            boardsListBinding?.boardBlankLayout?.blankStateText?.text = getString(R.string.new_board_create_message)
        }
        taskOrganizerViewModel =
            ViewModelProvider(this).get(TaskListOrganizerViewModel::class.java)
        taskOrganizerViewModel?.let { model ->
            if (boardsListBinding?.parentLayout != null) {
                val preferenceValue = PreferenceUtils.getAppPreference()
                var tasksLeftMenuJson: String? = null
                if (preferenceValue.contains(PreferenceConstants.TASKS_LEFT_MENU)) {
                    // The type check avoids the ClassCastException that
                    // SharedPreferences.getString throws when the key holds another type.
                    if (preferenceValue.all[PreferenceConstants.TASKS_LEFT_MENU] is String) {
                        tasksLeftMenuJson =
                            preferenceValue.getString(PreferenceConstants.TASKS_LEFT_MENU, "")
                    }
                }
                // A missing or empty cache leaves the LiveData untouched, so the screen waits for
                // the API results.
                if (!StringUtils.isEmpty(tasksLeftMenuJson)) {
                    val leftMenuModel =
                        Gson().fromJson(tasksLeftMenuJson, AppLeftMenuModel::class.java)
                    model?.tasksLeftMenuModel?.value = (leftMenuModel)
                }
                // requireContext never returns null, so the let and !! always yield the Boolean
                // from the network check.
                val networkAvailable = requireContext()?.let {
                    NetworkUtil.isInternetavailable(
                        it
                    )
                }!!
                if (networkAvailable) {
                    reloadData()
                } else {
                    val networkErrorMessage = getString(R.string.network_not_available)
                    val retryMessage = getString(R.string.retry)
                    // The retry action calls reloadData, which checks the network again and can
                    // show the snackbar again.
                    val callBack = SnackBarCallBack {
                        reloadData()
                    }
                    Utils.snackBarNoNetwork(
                        networkErrorMessage,
                        retryMessage,
                        callBack,
                        boardsListBinding?.parentLayout
                    )
                }
            }
            // Each emission is cached first, then drives every section's visibility and contents,
            // the create button, the blank state, and finally the loading and refresh indicators.
            model?.tasksLeftMenuModel?.observe(viewLifecycleOwner, Observer<AppLeftMenuModel?> {
                PreferenceUtils.saveToPreference(
                    PreferenceConstants.TASKS_LEFT_MENU,
                    Gson().toJson(it)
                )
                if (it?.secondaryTabs.isNullOrEmpty().not()) {
                    boardsListBinding?.taskTypesList?.visibility = View.VISIBLE
                    // Drops the first "TIME_SHEET" tab from the model's own list. This runs after
                    // the preference write above, so the cached JSON still contains the tab and it
                    // is removed again on each emission.
                    for(i in 0 until (it?.secondaryTabs?.size ?: 0)){
                        if(it?.secondaryTabs!![i].type == "TIME_SHEET"){
                            it?.secondaryTabs!!.removeAt(i)
                            break
                        }
                    }
                    taskTypesAdapter?.updateItems(it?.secondaryTabs)
                } else {
                    boardsListBinding?.taskTypesList?.visibility = View.GONE
                }

                if (it?.favorites.isNullOrEmpty().not()) {
                    boardsListBinding?.boardsFavoritesList?.visibility = View.VISIBLE
                    boardsListBinding?.favoritesLabel?.visibility = View.VISIBLE
                    // "more" appears only above five entries: 6 favourites show it, and 5 hide it.
                    boardsListBinding?.favoritesMore?.visibility = if ((it?.favorites!!.size) > 5) View.VISIBLE else View.GONE
                    val favorites = it?.favorites as ArrayList<PartitionMainModel>
                    favoritesListAdapter?.updateList(favorites)
                } else {
                    boardsListBinding?.boardsFavoritesList?.visibility = View.GONE
                    boardsListBinding?.favoritesLabel?.visibility = View.GONE
                    boardsListBinding?.favoritesMore?.visibility = View.GONE
                }

                if(it?.boards.isNullOrEmpty().not()){
                    val array = JSONArray()
                    for(m in it?.boards!!){
                        array.put(UtilityFunctions.toJSONObject(m))
                    }
                    boardsListBinding?.taskBoardsList?.visibility = View.VISIBLE
                    boardsListBinding?.boardsLabel?.visibility = View.VISIBLE
                    // Same rule as favourites: more than five boards shows the boards "more"
                    // button.
                    boardsListBinding?.boardsMore?.visibility = if ((it?.boards!!.size) > 5) View.VISIBLE else View.GONE
                    boardsListAdapter?.updateList(it?.boards)
                } else {
                    boardsListBinding?.taskBoardsList?.visibility = View.GONE
                    boardsListBinding?.boardsLabel?.visibility = View.GONE
                    boardsListBinding?.boardsMore?.visibility = View.GONE
                }

                // When creation is allowed, the boards label and create button show even with no
                // boards, so the user has a place to add one.
                if(this@BoardListingActivity.canCreateBoard()) {
                    boardsListBinding?.boardsLabel?.visibility = View.VISIBLE
                    boardsListBinding?.createBoard?.visibility = View.VISIBLE
                }else {
                    boardsListBinding?.createBoard?.visibility = View.GONE
                }

                // blank state: shown only when the model has no boards
                if(it?.secondaryTabs?.size?:0 == 0 && it?.favorites?.size?:0 == 0 && it?.boards?.size?:0 != 0){
                    // Reached when there are no tabs and no favourites but at least one board, so
                    // the board list stands alone and the blank view hides.
                    boardsListBinding?.boardBlankLayout?.blankStateLayout?.visibility = View.GONE
                } else if(it != null && it?.secondaryTabs?.size?:0 == 0 && it?.favorites?.size?:0 == 0 && it?.boards?.size?:0 == 0){
                    // Model present but all three lists empty. The blank view shows the create
                    // prompt when allowed, and otherwise hides the boards label and shows the
                    // no-task text.
                    boardsListBinding?.boardsMore?.visibility = View.GONE
                    boardsListBinding?.taskBoardsList?.visibility = View.GONE
                    if(this@BoardListingActivity.canCreateBoard()) {
                        boardsListBinding?.boardBlankLayout?.blankStateText?.text = getString(R.string.new_board_create_message)
                    }else {
                        boardsListBinding?.boardsLabel?.visibility = View.GONE
                        boardsListBinding?.boardBlankLayout?.blankStateText?.text = getString(R.string.no_task_found)
                    }

                    boardsListBinding?.boardBlankLayout?.blankStateLayout?.visibility = View.VISIBLE
                } else if(it != null && it?.boards?.size?:0 == 0){
                    // Tabs or favourites exist but there are no boards. The blank view shows under
                    // the boards label, with the create prompt or the no-board text.
                    boardsListBinding?.boardsMore?.visibility = View.GONE
                    boardsListBinding?.taskBoardsList?.visibility = View.GONE
                    if(this@BoardListingActivity.canCreateBoard()) {
                        boardsListBinding?.boardBlankLayout?.blankStateText?.text = getString(R.string.new_board_create_message)
                    }else {
                        boardsListBinding?.createBoard?.visibility = View.GONE
                        boardsListBinding?.boardsLabel?.visibility = View.VISIBLE
                        boardsListBinding?.boardBlankLayout?.blankStateText?.text = getString(R.string.no_board_found)
                    }
                    boardsListBinding?.boardBlankLayout?.blankStateLayout?.visibility = View.VISIBLE
                } else {
                    // All other cases hide the blank view. For example, 3 tabs, 0 favourites and 4
                    // boards, or a null model, land here.
                    boardsListBinding?.boardBlankLayout?.blankStateLayout?.visibility = View.GONE
                }
                // The only place the refresh spinner and loading flag are cleared, so both stay on
                // until the LiveData emits.
                boardsListBinding?.swipeRefreshLayout?.isRefreshing = false
                boardsListBinding?.isLoading = false
            })
        }
    }



    /**
     * Marks Tasks as the current menu in the app-wide controller each time the fragment starts;
     * failures are only logged.
     */
    override fun onStart() {
        super.onStart()
        try {
            AppController.getInstance().lastClickedMenu = "TASKS"
            AppController.getInstance().navigationClickedOption =
                AppController.clickMenu.TASKS_LIST
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * Records one list-view event per view creation, because it is called from onActivityCreated.
     */
    fun addAnalyticsEvent() {
        try {
            JanalyticsUtil.trackEvent("List", "Board")
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * One DividerItemDecoration instance is shared by all three lists. If the drawable cannot be
     * loaded, the decoration keeps its default divider.
     */
    fun initRecyclerView() {
        try {

            val dividerItemDecoration =
                DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            val dividerDrawable =
                ResourcesCompat.getDrawable(resources, R.drawable.list_bottom_line, null)
            dividerDrawable?.let {
                dividerItemDecoration.setDrawable(it)
            }

            boardsListBinding?.taskTypesList?.layoutManager = requireContext()?.let {
                WrapContentLinearLayoutManager(it, RecyclerView.VERTICAL, false, null)
            }
            boardsListBinding?.taskTypesList?.addItemDecoration(dividerItemDecoration)
            boardsListBinding?.boardsFavoritesList?.layoutManager = requireContext()?.let {
                WrapContentLinearLayoutManager(it, RecyclerView.VERTICAL, false, null)
            }
            boardsListBinding?.boardsFavoritesList?.addItemDecoration(dividerItemDecoration)
            boardsListBinding?.taskBoardsList?.layoutManager = requireContext()?.let {
                WrapContentLinearLayoutManager(it, RecyclerView.VERTICAL, false, null)
            }
            boardsListBinding?.taskBoardsList?.addItemDecoration(dividerItemDecoration)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * With a BaseActivity host, resuming reasserts the Tasks navigation option and hands this
     * fragment's arguments to the activity's single-fragment setup.
     */
    override fun onResume() {
        super.onResume()
        try {
            if(activity is BaseActivity){
                AppController.getInstance().navigationClickedOption = AppController.clickMenu.TASKS_LIST
                (getContext() as BaseActivity).singleFragmentSetup(getArguments())
            }
            // Flips to false on the first resume and stays false for this instance.
            if(shouldExecuteOnResume){
                shouldExecuteOnResume = false
            }
        }catch (e: Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onPause() {

        try {
            // Runs before super.onPause, and any failure inside is logged without stopping the
            // pause.
            CommonUtils.clearReferences(activity as Activity?)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        super.onPause()
    }

    override fun onDestroy() {
        try {
            CommonUtils.clearReferences(activity as Activity?)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        super.onDestroy()
    }

    /**
     * Fragment's own OnRefreshListener entry point, separate from the swipeToRefreshListener
     * property; both route to reloadData.
     */
    override fun onRefresh() {
        try {
            reloadData()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * When online and the view exists, asks the view model for favourites, the left menu, boards
     * with categories and task counts, handing each call the parent layout. Offline, it shows a
     * snackbar whose retry repeats this check.
     */
    fun reloadData() {
        try {
            val networkAvailable = NetworkUtil.isInternetavailable(requireContext())
            if (networkAvailable) {
                // With no view, nothing is requested, which keeps the !! on the layout from
                // throwing.
                if(boardsListBinding?.parentLayout != null){
                    val layout: ConstraintLayout? = boardsListBinding?.parentLayout
                    taskOrganizerViewModel?.callFavoritesApi(layout!!)
                    taskOrganizerViewModel?.callAppLeftMenuApi(layout!!)
                    taskOrganizerViewModel?.callMyBoardsWithCategoriesApi(layout!!)
                    if(taskOrganizerViewModel != null)
                        taskOrganizerViewModel?.callTaskCountsApi(boardsListBinding?.parentLayout!!)
                }
            } else {
                val networkErrorMessage = getString(R.string.network_not_available)
                val retryMessage = getString(R.string.retry)
                val callBack = SnackBarCallBack { reloadData() }
                Utils.snackBarNoNetwork(
                    networkErrorMessage,
                    retryMessage,
                    callBack,
                    boardsListBinding?.parentLayout
                )
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The listener actually wired to the swipe layout by onActivityCreated; any exception from
     * reloadData is logged instead of thrown.
     */
    var swipeToRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        try {
            reloadData()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Wraps createNewTask so a failure while starting the screen is logged.
     */
    var createNewTaskLis = View.OnClickListener {
        try {
            createNewTask()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * The home item does nothing here. Search opens SearchActivity marked as coming from Tasks,
     * using the same slide animation for enter and exit. Either way the superclass result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            val i = item.getItemId()
            if (i == androidx.appcompat.R.id.home) {
            } else if (i == R.id.search_menu) {
                startActivity(Intent(getContext(), SearchActivity::class.java).putExtra("from", "TASKS"))
                (getContext() as Activity?)?.overridePendingTransition(R.anim.enter_from_right, R.anim.enter_from_right)
            }
        }catch (e: Exception){
            PrintStackTrack.printStackTrack(e)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * For RESULT_OK with data, reloads when online. A result flagged isDeleted also triggers
     * reloadData offline, which then shows the no-network snackbar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            try {
                val networkAvailable = NetworkUtil.isInternetavailable(getContext())
                if (networkAvailable || (data.hasExtra("isDeleted") &&  data.getBooleanExtra("isDeleted", false))) {
                    reloadData()
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Opens MyTaskActivity filtered by the given type string. It is a plain start, so nothing
     * comes back to this fragment.
     */
    private fun myTasksListener(type: String) {
        val intent = Intent(getContext(), MyTaskActivity::class.java)
        intent.putExtra("taskType", type)
        startActivity(intent)
    }

    /**
     * Stops any refresh spinner and opens CreateBoardActivity in create mode. Its result returns
     * through boardResultLauncher's callback.
     */
    fun createNewBoard() {
        try {
            boardsListBinding?.swipeRefreshLayout?.isRefreshing = false
            val intent = Intent(getContext(), CreateBoardActivity::class.java)
            intent.putExtra("isEditMode", false)
            intent.putExtra("from", "BoardListingActivity")
            boardResultLauncher?.launch(intent)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Starts the task editor through the host activity's startActivityForResult with request code
     * 107, so the result goes to that activity rather than to a launcher here.
     */
    fun createNewTask() {
        try {
            boardsListBinding?.swipeRefreshLayout?.isRefreshing = false
            val intent = Intent(getContext(), ConnectSingleTaskActivity::class.java)
            intent.putExtra("createMode", true)
            (getContext() as Activity?)?.startActivityForResult(
                intent,
                107
            )
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    val isRefreshing: Boolean
        get() {
            try {
                boardsListBinding?.swipeRefreshLayout?.isRefreshing
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            return false
        }


    /**
     * If the overlay BoardsListFragment is showing, it handles back itself. With nothing in
     * R.id.content, the host finishes when the arguments say "from" is "tabGroups", and otherwise
     * removes this fragment. Any other fragment there is removed and popped.
     */
    fun onBackPressed() {
        try {
            if(requireActivity().supportFragmentManager.findFragmentById(R.id.content) is BoardsListFragment<*>){
                (requireActivity().supportFragmentManager.findFragmentById(R.id.content) as BoardsListFragment<*>).onBackPressed()
            }else {
                val fragment = activity?.supportFragmentManager?.findFragmentById(R.id.content)
                when (fragment) {
                    null -> {
                        if (requireActivity() is BaseActivity) {
                            if (arguments != null && requireArguments().containsKey("from") && requireArguments().getString(
                                    "from"
                                ) == "tabGroups"
                            ) {
                                (getContext() as BaseActivity).finish()
                            } else {
                                (getContext() as BaseActivity?)!!.removeFragment()
                            }
                        }
                    }
                    else -> {
                        fragment.let {
                            requireActivity().supportFragmentManager.beginTransaction().remove(it).commit()
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Maps each tab type to a screen. Checklists, followed tasks and my tasks open MyTaskActivity
     * with different type strings. All and private tasks open TaskListActivity. Shared boards open
     * the overlay with no preloaded list, and unknown types are ignored.
     */
    override fun onClickedItem(secondaryTabsModel: SecondaryTabsModel) {
        when (secondaryTabsModel?.type) {
            "TIME_SHEET" -> {
                CommonUtilUI.showToast("Currently under development")
            }
            "MY_CHECKLISTS" -> {
                myTasksListener("checklistsAssignedToMe")
            }
            "TASKS_I_FOLLOW" -> {
                myTasksListener("tasksIFollow")
            }
            "ALL_TASKS" -> {
                val intent = Intent(requireContext(), TaskListActivity::class.java)
                intent.putExtra("screenType", "ALL_TASKS")
                startActivity(intent)
            }
            "PRIVATE_TASKS" -> {
                val intent = Intent(requireContext(), TaskListActivity::class.java)
                intent.putExtra("screenType", "PRIVATE_TASKS")
                startActivity(intent)
            }
            "SHARED_BOARDS" -> {
                val fragment = BoardsListFragment<BoardModel>("sharedBoards", null)
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.content, fragment)
                    .addToBackStack(null).commit()
            }
            "MY_TASKS" -> {
                myTasksListener("tasks")
            }
            else -> {}
        }
    }

    /**
     * Opens the board's sections through boardResultLauncher. parentPosition is added only for
     * category entries, so updateResultOnBoards later reads -1 for the others and uses the
     * top-level position.
     */
    override fun onBoardClicked(
        boardModel: BoardModel,
        position: Int?,
        listType: StringConstants.ListOrganizersType?,
        parentPosition: Int?
    ) {
        val intent = Intent(requireContext(), BoardSectionsActivity::class.java)
        intent.putExtra("position", position)
        if (listType == StringConstants.ListOrganizersType.BOARD_CATEGORY) {
            intent.putExtra("parentPosition", parentPosition)
        }
        intent.putExtra("listType", listType?.name)
        intent.putExtra("id", boardModel?.id)
        intent.putExtra("name", boardModel?.name)
        boardResultLauncher?.launch(intent)
    }

    /**
     * Applies a name and favourite change straight into the adapters' lists and redraws them; the
     * view model's model is not touched. A null or negative position does nothing. Out-of-range
     * positions are skipped for favourites and board lists.
     */
    override fun onBoardListItemChanged(
        boardModel: BoardModel,
        position: Int?,
        listType: StringConstants.ListOrganizersType?
    ) {
        if(position == null){
            return
        }
        boardModel?.let {
            if(position >= 0){
                when(listType){
                    StringConstants.ListOrganizersType.BOARD_FAVORITES -> {
                        val favoritesList: ArrayList<PartitionMainModel>? = favoritesListAdapter?.itemsList
                        if(favoritesList.isNullOrEmpty().not() && position < favoritesList?.size!!) {
                            favoritesList?.let {
                                it[position].name = boardModel.name
                                it[position].isFavourite = boardModel.isFavourite
                            }
                            favoritesListAdapter?.updateList(favoritesList)
                        }
                    }
                    // position is a sub-item index. Every parent's subPartition is checked at that
                    // index, and only the entry with the same non-null id changes. For example,
                    // position 1 edits the parent whose subPartition[1] has that id.
                    StringConstants.ListOrganizersType.BOARD_CATEGORY -> {
                        val boardsList: ArrayList<BoardModel>? = boardsListAdapter?.boardsList
                        boardsList?.forEach { parent ->
                            val sub = parent.subPartition?.getOrNull(position)
                            if (sub != null && boardModel.id != null && sub.id == boardModel.id) {
                                sub.name = boardModel.name
                                sub.isFavourite = boardModel.isFavourite
                            }
                        }
                        if(boardsList.isNullOrEmpty().not()) {
                            boardsListAdapter?.updateList(boardsList)
                        }
                    }
                    StringConstants.ListOrganizersType.BOARD_LIST -> {
                        val boardsList: ArrayList<BoardModel>? = boardsListAdapter?.boardsList
                        if(boardsList.isNullOrEmpty().not()) {
                            if(position >= boardsList?.size!!){
                                return
                            }
                            boardsList?.let {
                                it[position].name = boardModel.name
                                it[position].isFavourite = boardModel.isFavourite
                            }
                            boardsListAdapter?.updateList(boardsList)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Same in-place update as onBoardListItemChanged, for PartitionMainModel items. Category and
     * board-list changes both index the top-level boards list by position, with no id check.
     */
    override fun onPartitionChanged(
        partitionMainModel: PartitionMainModel,
        position: Int?,
        listType: StringConstants.ListOrganizersType?
    ) {
        if(position == null){
            return
        }
        partitionMainModel?.let {
            if(position >= 0){
                when(listType){
                    StringConstants.ListOrganizersType.BOARD_FAVORITES -> {
                        val favoritesList: ArrayList<PartitionMainModel>? = favoritesListAdapter?.itemsList
                        if(favoritesList.isNullOrEmpty().not() && position < favoritesList?.size!!) {
                            favoritesList?.let {
                                it[position].name = partitionMainModel.name
                                it[position].isFavourite = partitionMainModel.isFavourite
                            }
                            favoritesListAdapter?.updateList(favoritesList)
                        }
                    }
                    StringConstants.ListOrganizersType.BOARD_CATEGORY,
                    StringConstants.ListOrganizersType.BOARD_LIST -> {
                        val boardsList: ArrayList<BoardModel>? = boardsListAdapter?.boardsList
                        if(boardsList.isNullOrEmpty().not()) {
                            if(position >= boardsList?.size!!){
                                return
                            }
                            boardsList?.let {
                                it[position].name = partitionMainModel.name
                                it[position].isFavourite = partitionMainModel.isFavourite
                            }
                            boardsListAdapter?.updateList(boardsList)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Opens board sections the same way as onBoardClicked, so partition clicks return through the
     * same result callback and update path.
     */
    override fun onPartitionClicked(
        partitionMainModel: PartitionMainModel,
        position: Int?,
        listType: StringConstants.ListOrganizersType?,
        parentPosition: Int?
    ) {
        val intent = Intent(requireContext(), BoardSectionsActivity::class.java)
        intent.putExtra("position", position)
        if (listType == StringConstants.ListOrganizersType.BOARD_CATEGORY) {
            intent.putExtra("parentPosition", parentPosition)
        }
        intent.putExtra("listType", listType?.name)
        intent.putExtra("id", partitionMainModel?.id)
        intent.putExtra("name", partitionMainModel?.name)
        boardResultLauncher?.launch(intent)
    }

    override fun onItemClicked(fragment: Fragment) {

    }

}
