/*
 * Lists the user's favourite app-menu components in a bottom sheet, or inside the host activity
 * with search moved into its toolbar when the fragment has no dialog. The three constructor
 * arguments drive everything: onViewCreated builds the list only when all are present, and
 * setAdapter creates the FavouriteListAdapter once and afterwards only replaces its items. Search
 * text from the sheet's edit field or from the toolbar search UI is filtered by
 * AppSectionModelUtil against the full favourites list and passed back to setAdapter. Removing a
 * favourite goes through the view model, and every list change ends in checkAndShowNoFavourites,
 * which sets the empty message and the isMenuShouldShown flag that onPrepareOptionsMenu applies to
 * each menu item.
 */
package com.zoho.creator.a.sectionlist.favourites

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.iterator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.a.CreatorDashboardFragment
import com.zoho.creator.a.CustomToolbarUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.AbstractFavouriteBasedSectionListAdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.FavouriteBasedSectionListAdapterClientHelper
import com.zoho.creator.a.utils.AppDashboardNavigationUtil
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.utils.appdashboard.AppSectionModelUtil
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.observerOnce
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper

class FavouritesBottomSheetFragment : BottomSheetDialogFragment {
    /**
     * Assigned in onCreate, so it must not be read before that callback has run.
     */
    private lateinit var mActivity: ZCBaseActivity

    /** Main RecyclerView that renders the [FavouriteListAdapter]. */
    private lateinit var recyclerView: CustomRecyclerView

    /**
     * These are all null only when the no-argument constructor is used, which is the one the
     * framework calls when it re-creates a fragment; in that case onViewCreated builds nothing.
     */
    private val viewModel: ApplicationDashboardViewModel?
    private val appMenuConfig: AppMenuConfig?
    private val favouriteListModel: FavouriteListModel?
    private lateinit var noFavouritesTextView: ZCCustomTextView

    constructor() {
        this.viewModel = null
        this.appMenuConfig = null
        this.favouriteListModel = null
    }

    constructor(
        viewModel: ApplicationDashboardViewModel,
        appMenuConfig: AppMenuConfig,
        favouriteListModel: FavouriteListModel
    ) {
        this.viewModel = viewModel
        this.appMenuConfig = appMenuConfig
        this.favouriteListModel = favouriteListModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host activity is not a ZCBaseActivity.
        mActivity = requireActivity() as ZCBaseActivity
        setStyle(
            STYLE_NORMAL,
            R.style.BottomSheetDialogTheme
        )
        // Required so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment at all.
        setHasOptionsMenu(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sizing runs in the show listener because the Material sheet container view only exists
        // once the dialog is shown; if it is missing, the default sheet behaviour is kept.
        dialog.setOnShowListener { 
            val bottomSheet = dialog.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet
            ) ?: return@setOnShowListener

            val sheet = BottomSheetBehavior.from(bottomSheet)
            sheet.isDraggable = true
            sheet.isHideable = true
            // Opens collapsed at a 500dp peek, so the user sees part of the list and can drag the
            // sheet up or down to hide it.
            sheet.state = BottomSheetBehavior.STATE_COLLAPSED
            sheet.peekHeight = ZCBaseUtil.dp2px(500, context)

            val layoutParams = bottomSheet.layoutParams
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Making the sheet as tall as the display lets the expanded state fill the screen
            // instead of wrapping the list's content.
            layoutParams.height = displayMetrics.heightPixels
            bottomSheet.layoutParams = layoutParams
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.favourite_bottom_sheet_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(viewModel!=null && appMenuConfig!=null &&favouriteListModel!=null){
            val headerLayout=view.findViewById<RelativeLayout>(R.id.favourite_list_layout_bottom_sheet_header_layout)
            val closeImageView=view.findViewById<ZCCustomTextView>(R.id.favourite_list_layout_bottom_sheet_close_view)

            val titleTextView=view.findViewById<ZCCustomTextView>(R.id.favourite_list_layout_bottom_sheet_title_textview)


            val contentParentLayout=view.findViewById<LinearLayout>(R.id.favourite_list_layout_bottom_sheet_content_parent_layout)
            var searchEditText=view.findViewById<ZCCustomEditText>(R.id.favourite_list_layout_search_edittext)
            noFavouritesTextView=view.findViewById(R.id.favourite_list_layout_no_favourites_textView)

            val parentBgColor = ContextCompat.getColor(mActivity, R.color.screen_bg)
            contentParentLayout.background = ColorDrawable(parentBgColor)

            recyclerView = view.findViewById(R.id.favourite_list_layout_recyclerview)

            // without a dialog the header and search field are hidden and the toolbar provides search
            if(dialog==null){
                headerLayout.visibility=View.GONE
                searchEditText.visibility=View.GONE
                // Passing null only installs the toolbar search layout; it is opened later from
                // the search menu item.
                configureToolbarForSearch(null)

            }

            searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                FontIconDrawable(
                    context, resources.getString(R.string.icon_search), 18, Color.GRAY
                ), null, null, null
            )
            searchEditText
                .compoundDrawablePadding = ZCBaseUtil.dp2px(10, context)
            searchEditText.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
                // Each change filters the complete favourites list, not the previous result, so
                // deleting characters widens the list again, e.g. "ab" back to "a".
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val searchString = s
                    val filteredList = AppSectionModelUtil.filterComponentsMatchingSearchStr(
                        favouriteListModel.favouriteCompList,searchString
                    )
                    setAdapter(filteredList)
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })

            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            // The first call creates the adapter; later calls from the search listeners only swap
            // the items.
            setAdapter(favouriteListModel.favouriteCompList)


            closeImageView.setOnClickListener {
                dismiss()
            }


        }

    }


    /**
     * Shared entry point for the initial fill and for every search result; it always finishes by
     * refreshing the empty message and menu visibility.
     */
    private fun setAdapter(favCompList: List<AppMenuComponent>) {
        val adapter = recyclerView.adapter
        if (adapter == null) {
            // Bridges adapter events back to this fragment: toggling a star can only remove an
            // item, and tapping an item navigates to it.
            val sectionListAdapterClientHelper: AbstractFavouriteBasedSectionListAdapterClientHelper = object :
                FavouriteBasedSectionListAdapterClientHelper(favouriteListModel) {

                override fun toggleFavourite(
                    clientReference: ClientReference,
                    component: AppMenuComponent,
                    isMarkedAsFavourite: Boolean,
                    onComplete: (() -> Unit)?
                ) {
                    // Only navigable components are removed; other component types are ignored
                    // here.
                    if (component is NavigableComponent) {
                        removeFromFavourites(component, onComplete)
                    }
                }

                override fun onItemClick(
                    clientReference: ClientReference,
                    component: NavigableComponent
                ) {
                    // Opens the tapped component through the dashboard navigation utility, using
                    // the host activity as the context.
                    AppDashboardNavigationUtil.startComponentIntent(mActivity, null, component, null, false)
                }

                override fun handleSectionClick(section: Any): Boolean {
                    // Returning false leaves section clicks to the helper's own handling.
                    return false
                }
            }

            // Built from the model's full favourites list, not from the list passed to this call.
            val adapter: FavouriteListAdapter= FavouriteListAdapter(
                requireContext(), appMenuConfig!!,
                favouriteListModel!!.favouriteCompList,
                sectionListAdapterClientHelper
            )

            recyclerView.adapter=adapter
        } else {
            (adapter as FavouriteListAdapter).setItems(items = favCompList)
        }
        // Runs for both branches so the empty message reflects the items now held by the adapter.
        checkAndShowNoFavourites()
    }


    /**
     * Asks the view model to unmark the component and, once the result arrives, removes it from
     * the adapter.
     */
    private fun removeFromFavourites(component: NavigableComponent,onComplete: (() -> Unit)?){
        val asyncProperties = asyncProperties {
            loaderType = 999
        }
        // Captured before the request, so the removal acts on the adapter that existed when the
        // star was tapped.
        val adapter=recyclerView.adapter as FavouriteListAdapter
        val result = viewModel!!.toggleFavourite(
            component = component,
            markAsFavourite = false,
            properties = asyncProperties
        )
        // Observed with this fragment as lifecycle owner and handled only once.
        result.observerOnce(this) {
            // On a failed result the method returns here, so neither the empty check nor
            // onComplete runs.
            if (!it.isSuccess) return@observerOnce

            // A successful result carrying null counts as false.
            val isMarkedAlterFav = it.getOrNull() ?: false

            // The item is removed only for success(true); success(false) leaves the list
            // unchanged.
            val isSuccess = if (it.isFailure) {
                false
            } else {
                isMarkedAlterFav
            }

            if (isSuccess) {
                // removes the component from favList
                adapter.removeItem(component)
            }
            checkAndShowNoFavourites()
            onComplete?.invoke()
        }
    }

    /**
     * Keeps the empty message and the toolbar menu in step with the adapter's item count.
     */
    private fun checkAndShowNoFavourites(){
        // With no adapter the count is null, not 0, so the message is hidden.
        if(recyclerView.adapter?.itemCount==0){
            noFavouritesTextView.visibility = View.VISIBLE
        }else{
            noFavouritesTextView.visibility = View.GONE
        }

        // Checked after the empty message so that message still updates while the user is
        // searching.
        if(searchUIClientHelper?.isSearchUIShowing == true){
            // the menu stays hidden while the search UI is showing
            return
        }

        // Example: removing the last favourite makes the count 0, so every menu item, including
        // search, is hidden until items return.
        isMenuShouldShown = recyclerView.adapter!!.itemCount>0
        mActivity.invalidateOptionsMenu()
    }

    /**
     * Read by onPrepareOptionsMenu; every change is followed by invalidateOptionsMenu so the menu
     * is rebuilt.
     */
    private var isMenuShouldShown = true

    /**
     * Set only in toolbar mode; it stays null in dialog mode, so the search show and hide helpers
     * do nothing there.
     */
    private var searchUIClientHelper : SearchUIClientHelper?=null
    //Sets up the toolbar search layout and shows it when a search string is given
    private fun configureToolbarForSearch(searchString: String?) {
        // Toolbar search mirrors the in-sheet edit field: each change re-filters the full list
        // through setAdapter.
        val callback : SearchUICallback = object : SearchUICallback{

            override fun onTextChanged(searchString: String) {
                setAdapter(AppSectionModelUtil.filterComponentsMatchingSearchStr(
                    favouriteListModel!!.favouriteCompList,searchString)
                )

            }

            override fun onBackIconPressed() {
                // Leaving search restores the menu that showing search hid.
                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()
            }

            override fun onEditorActionPerformed() {}

        }
        val searchHint=mActivity.getString(R.string.sectionlist_toolbarsearch_message_searchby)


        // Installs the search layout into the activity's toolbar and keeps the helper used to
        // show, hide and remove it.
        searchUIClientHelper = CustomToolbarUtil.configureAndGetSearchLayoutInToolbar(
            mActivity as AppCompatActivity,
            this,
            mActivity.activityToolbar as CustomSupportToolbar,
            callback,
            searchHint
        )

        // A non-empty string opens search at once with that text, and the menu is hidden only if
        // the helper reports it is showing.
        if (!searchString.isNullOrEmpty()) {
            searchUIClientHelper?.let {
                val isShowing = it.showSearchUI(this, searchString, false)
                if(isShowing){
                    isMenuShouldShown = false
                    mActivity.invalidateOptionsMenu()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // In dialog mode search lives in the sheet, so no toolbar items are added.
        if(dialog!=null){

            return
        }
        inflater.inflate(R.menu.search, menu)

        val searchItem: MenuItem = menu.findItem(R.id.action_search)
        // 38dp converted to pixels, e.g. 76 px at density 2.0.
        val iconSize = (38 * resources.displayMetrics.density).toInt()

        val searchIcon=CreatorDashboardFragment.getTextViewForFontIconInMenu(mActivity as AppCompatActivity, mActivity.resources.getString(R.string.icon_search))
        searchIcon.layoutParams = ActionBar.LayoutParams(iconSize,ActionBar.LayoutParams.MATCH_PARENT)
        // A custom action view does not route taps through onOptionsItemSelected, hence the click
        // listener below.
        searchItem.actionView=searchIcon

        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        searchIcon.setOnClickListener {
            onClickForSearchMenuItem()
        }


    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Applies the single flag to every item, so all menu items show or hide together.
        menu.iterator().forEach {
            it.isVisible=isMenuShouldShown
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId==R.id.action_search){
            onClickForSearchMenuItem()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onClickForSearchMenuItem(){
        searchUIClientHelper?.let {
            // An empty string opens search with no query typed.
            val isShowing = it.showSearchUI(this, "")
            if(isShowing){
                isMenuShouldShown = false
                mActivity.invalidateOptionsMenu()
            }
        }

    }

    /**
     * Returns true only when the helper actually hid the search UI, and then restores the menu.
     */
    private fun hideSearchUIIfShowing(): Boolean {
        searchUIClientHelper?.let {
            val isHiding = it.hideSearchUI(this)
            if(isHiding){
                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()
                return true
            }
        }
        return false
    }

    /**
     * Hides the search UI if it is showing and removes it from the toolbar.
     * */
    override fun onDestroyView() {
        super.onDestroyView()
        hideSearchUIIfShowing()
        // Removal follows hiding so the menu is restored before the layout leaves the toolbar.
        searchUIClientHelper?.removeSearchUI(this)
    }

    //method for BackPress interaction handling for Fragment
    fun interceptBackPressed(): Boolean {
        // Returns true when back closed the search UI and was consumed here; false means the
        // caller should handle back as usual.
        val isSearchLayoutHidden = hideSearchUIIfShowing()
        if (isSearchLayoutHidden) {
            // closes the search ui layout, so no further backPress handling is needed
            return true
        }
        return false
    }
}
