/*
 * Shows the offline setup screen: the applications whose components are kept offline, an auto-sync
 * switch, and ways to add more components. An activity-scoped OfflineSetupViewModel holds the
 * data. onViewCreated binds the views, then registerObservers subscribes to the offline list, the
 * in-progress list and the error events; the application list is fetched only if it has not been
 * loaded yet. Each offline list update switches between the empty layout and the recycler view,
 * and sets isMenuShouldShown. It then invalidates the menu so that onPrepareOptionsMenu shows or
 * hides the add action. Row actions either start a foreground re-sync service or remove a
 * component through the view model, and then refresh the adapter.
 */
package com.zoho.creator.a.offlinecomponents

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.iterator
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.creator.a.CreatorDashboardFragment
import com.zoho.creator.a.R
import com.zoho.creator.a.utils.OfflineSyncingUtil
import com.zoho.creator.a.viewmodel.OfflineSetupViewModel
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.exception.ReportOfflineNotSupportedException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import java.text.SimpleDateFormat
import java.util.Locale

class OfflineSetupInitialFragment:DashboardContainerFragment() {
    /**
     * Taken from the activity's ViewModelProvider, so the loaded lists outlive this fragment's
     * view and are shared with other fragments of the same activity.
     */
    private lateinit var viewModel: OfflineSetupViewModel

    private lateinit var mActivity: ZCBaseActivity

    var mActivityListener:OfflineSyncingFragmentListener? = null

    private lateinit var noOfflineComponentLayout:LinearLayout

    private lateinit var offlineComponentListParentLayout:LinearLayout

    private lateinit var recyclerView:CustomRecyclerView

    private lateinit var autoSyncSwitch:SwitchCompat

    /**
     * True only while the offline list is non-empty; onPrepareOptionsMenu applies it to every menu
     * item.
     */
    private var isMenuShouldShown = false

    /**
     * Twelve-hour time with an AM/PM marker in the device locale, for example "03:07 PM". It is
     * used only for the last-synced text in the removal dialog.
     */
    private val timeOnlyDateFormat = SimpleDateFormat("hh:mm a" , Locale.getDefault())

    private var fragmentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity needs a non-null activity, so this fragment must already be
        // attached when onCreate runs.
        viewModel = ViewModelProviders.of(this.activity!!).get(OfflineSetupViewModel::class.java)
        mActivity = activity as ZCBaseActivity
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
		// The toolbar title is set each time the view is created, so it is restored when this
		// fragment comes back from the back stack.
		zcFragmentListener?.setTitleInToolbar(mActivity.getString(
            R.string.creatordashboard_settings_label_offlinesetup))
        val layoutInflater = LayoutInflater.from(context)
        return layoutInflater.inflate(R.layout.layout_for_offline_setup_fragment , container , false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        noOfflineComponentLayout = view.findViewById(R.id.offline_setup_no_offline_components_layout)
        offlineComponentListParentLayout = view.findViewById(R.id.offline_setup_offline_components_list_parent_layout)
        recyclerView = view.findViewById(R.id.offline_setup_offline_components_recyclerview)
        autoSyncSwitch = view.findViewById(R.id.offline_setup_offline_components_auto_sync_switch)
        // The switch starts from the actual scheduled state rather than a saved preference.
        autoSyncSwitch.isChecked = OfflineSyncingUtil.isAutoSyncScheduled(mActivity)

        // A click listener, not a checked-change listener, so the programmatic isChecked
        // assignments here and in setItemsToAdapter never schedule or cancel syncing. Only user
        // taps do.
        autoSyncSwitch.setOnClickListener {
            if (autoSyncSwitch.isChecked){
                OfflineSyncingUtil.scheduleAutoSync(mActivity)
            }else{
                OfflineSyncingUtil.removeSyncTaskInWorkManager(mActivity)
                // Turning auto-sync off takes two steps: the work request is cancelled and the
                // auto-sync flag is cleared.
                OfflineSyncingUtil.enableDisableAutoSync(mActivity , false)
            }
        }

        // Must run after fragmentView is assigned above, because registerObservers dereferences it
        // with !!.
        registerObservers()

        val addComponentTextView = view.findViewById<ZCCustomTextView>(R.id.offline_setup_add_component_text_view)
        addComponentTextView.background = getOfflineSetupAddBtnDrawable()
        addComponentTextView.setTextColor(ZCBaseUtilKt.getColorOnAppThemeColor(mActivity))
        addComponentTextView.setOnClickListener {
            openAppListFragment()
        }

        val asyncProperties = viewModel.asyncProperties {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
            // On retry the same properties object (this) is passed back, so the progress and
            // network-error views stay wired to the same layout ids.
            retryFun = {
                viewModel.fetchApplicationList(this)
            }
        }
        // A view model that survives rotation or a back-stack return already has a value, so no
        // second fetch is made.
        if (viewModel.applicationList.value == null){
            viewModel.fetchApplicationList(asyncProperties)
        }
    }

    private fun registerObservers(){
        ZCBaseUtilKt.initViewModel(mActivity as AppCompatActivity, this,viewModel, fragmentView!!, null)
        viewModel.offlineApplicationList.observe(viewLifecycleOwner){
            setItemsToAdapter(it)
        }
        viewModel.offlineInProgressList.observe(viewLifecycleOwner){
            (recyclerView.adapter as OfflineSetupOfflineComponentsListAdapter?)?.apply {
                setInProgressList(it)
                notifyDataSetChanged()
            }
        }
        viewModel.errorInfo.observerEvent(viewLifecycleOwner){
            // A missing display name becomes an empty string so that the alert helpers always get
            // a non-null argument.
            val componentName = it.componentDisplayName?:""
            val exception = it.exception
            if (exception is ReportOfflineNotSupportedException) {
                ZCBaseUtil.showAlertDialogWithOneButton(activity,resources.getString(R.string.offlinesetup_download_offlinenotsupported_alert_report),componentName)
            } else if (exception != null) {
                // Only the listed exception type codes lead to UI; any other type, and a null
                // exception, are ignored silently.
                when(exception.type){
                    5001 -> {
                        ZCBaseUtil.showAlertDialogWithOneButton(activity,resources.getString(R.string.offlinesetup_download_offlinenotsupported_alert_form),componentName)
                    }
                    5003 -> {
                        ZCBaseUtil.showAlertDialogWithOneButton(activity,resources.getString(R.string.offlinesetup_download_error_form),componentName)
                    }
                    // These codes go to the shared reload-page helper with dashboard theming and
                    // an alert, not to a one-button dialog.
                    9750, 9760, 9770, 10030, 10040 -> {
                        ZCBaseUtil.showReloadPageForKotlinCoroutine(this.context,this,null,exception,
                            viewModel.asyncProperties {
                                showAlertDialogForErrorOccurredCase = true
                                isDashBoardTheme = true
                            })
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.add_component , menu)
        val density = mActivity.resources.displayMetrics.density
        // The action view is 38 dp wide, converted to pixels, for example 38 × 2.0 = 76 px at
        // density 2.0.
        val header_menu_width = (38 * density).toInt()
        val menuId = R.id.menu_add_component
        val addMenuItem = menu.findItem(menuId)
        // This shadows the field with an AppCompatActivity-typed local for the font-icon helper
        // below.
        val mActivity: AppCompatActivity = mActivity as AppCompatActivity
        val menuText: String = mActivity.resources.getString(R.string.icon_add)
        val menuTextView = CreatorDashboardFragment.getTextViewForFontIconInMenu(mActivity, menuText)
        val params = ActionBar.LayoutParams(header_menu_width, ViewGroup.LayoutParams.MATCH_PARENT)
        menuTextView.setLayoutParams(params)
        // A custom text view replaces the default icon, so taps reach the click listener below
        // instead of onOptionsItemSelected.
        addMenuItem.setActionView(menuTextView)
        addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menuTextView.setOnClickListener {
            openAppListFragment()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Runs after each invalidateOptionsMenu call in setItemsToAdapter, so the add action
        // appears only while the list has items. The empty layout has its own add button.
        menu.iterator().forEach {
            it.isVisible = isMenuShouldShown
        }
    }

    override fun getFragmentView(): View? {
        return fragmentView
    }

    private fun setItemsToAdapter(offlineAppList:List<ZCApplication>?){
        if (!offlineAppList.isNullOrEmpty()){
            // A GONE empty layout means the list was already shown, and the switch is re-read from
            // the scheduler. On the first non-empty update the value set in onViewCreated is kept.
            if (noOfflineComponentLayout.visibility == View.GONE){
                autoSyncSwitch.isChecked = OfflineSyncingUtil.isAutoSyncScheduled(mActivity)
            }
            isMenuShouldShown = true
            noOfflineComponentLayout.visibility = View.GONE
            offlineComponentListParentLayout.visibility = View.VISIBLE
            // The adapter is created lazily on the first non-empty list; later updates reuse it
            // through setItems.
            if (recyclerView.adapter == null){

                val offlineSetupOfflineComponentsListAdapter = OfflineSetupOfflineComponentsListAdapter(mActivity,
                    offlineAppList.toMutableList(), this.viewModel.offlineInProgressList.value,
                    object:OfflineSetupOfflineComponentsListAdapter.OnItemClickListener{
                        override fun onRefreshIconClicked(zcApp:ZCApplication, zcComp:ZCComponent) {
                            // Without a network, the user sees an alert, and neither the service
                            // nor the in-progress state is touched.
                            if (ZCBaseUtil.isNetworkAvailable(mActivity).not()){
                                ZCBaseUtil.showAlertDialog(mActivity,mActivity.getString(R.string.commonerror_nonetwork),"")
                                return
                            }
                            val intent = Intent(mActivity, OfflineComponentSyncingService::class.java)
                            intent.putExtra("ZC_APPLICATION", zcApp as Parcelable)
                            intent.putExtra("ZC_COMPONENT", zcComp as Parcelable)
                            // IS_RE_SYNC marks this as a refresh of a component that is already
                            // offline. The service reads the app and component from the two
                            // Parcelable extras.
                            intent.putExtra("IS_RE_SYNC", true)
                            mActivity.startForegroundService(intent)
                            // Adding the component to the in-progress list triggers the
                            // in-progress observer, which updates the adapter's row state.
                            viewModel.addToInProgressList(zcComp)
                        }

                        override fun onCloseIconClicked(zcApp:ZCApplication, zcComp:ZCComponent) {
                            // The close icon removes the item at once, without asking. The
                            // long-press path asks for confirmation first.
                            viewModel.removeFromOffline(zcApp, zcComp)
                            recyclerView.adapter?.notifyDataSetChanged()
                        }

                        override fun onItemLongClick(zcApp: ZCApplication, zcComponent: ZCComponent) {
                            showAlertDialogForRemovingFromOffline(zcApp,zcComponent)
                        }

                        override fun onItemClick(zcApp: ZCApplication, zcComponent: ZCComponent) {
                            //ignore
                        }

                    })
                recyclerView.adapter = offlineSetupOfflineComponentsListAdapter
                recyclerView.layoutManager = LinearLayoutManager(mActivity)
            }else{
                val offlineSetupOfflineComponentsListAdapter = (recyclerView.adapter as OfflineSetupOfflineComponentsListAdapter)
                // The list passed here is used as is, while the first build copies it with
                // toMutableList.
                offlineSetupOfflineComponentsListAdapter.setItems(offlineAppList)
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }else{
            // An empty or null list shows the empty-state layout and hides the menu; the existing
            // adapter is left in place.
            isMenuShouldShown = false
            noOfflineComponentLayout.visibility = View.VISIBLE
            offlineComponentListParentLayout.visibility = View.GONE
        }
        mActivity.invalidateOptionsMenu()
    }

    override fun reloadComponent() {

    }

    private fun openAppListFragment(){
        val fragmentTransaction = mActivity.supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.fragment_slide_in_from_right,
            R.anim.fragment_slide_out_to_left,
            R.anim.fragment_slide_in_from_left,
            R.anim.fragment_slide_out_to_right)
        // Customer-portal and single-app builds skip app selection. They open the component list
        // for the configured application, identified by a newly created session id.
        if (ZCBaseUtil.isCustomerPortalApp(mActivity) || ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)) {
            val fragment: OfflineSetupComponentListFragmentNew = OfflineSetupComponentListFragmentNew()
            val bundle = Bundle()
            val zcApplicationSessionId: String? =
                ZCAppSessionManagement.NO_REFERRER.createZCAppSession(ZOHOCreator.requireZCApplicationFromAppConfig()).objSessionId
            bundle.putString("ZC_APP_SESSION_ID", zcApplicationSessionId)
            fragment.setArguments(bundle)
            // id is this fragment's container id, so the new fragment takes this one's place. The
            // back-stack entry below returns here on back.
            fragmentTransaction.replace(id, fragment)
        } else {
            val fragment: OfflineSetupAppListFragment = OfflineSetupAppListFragment()
            fragmentTransaction.replace(id, fragment)
        }
        fragmentTransaction.addToBackStack("Offline_Setup")
        fragmentTransaction.commit()
    }

    private fun showAlertDialogForRemovingFromOffline(zcApp:ZCApplication,zcComponent:ZCComponent){
        val builder = AlertDialog.Builder(mActivity)
        val view = LayoutInflater.from(context).inflate(R.layout.offline_setup_removal_alert_dialog_layout,null,false)
        builder.setView(view)
        val dialog = builder.create()
        val componentNameTextView = view.findViewById<ZCCustomTextView>(R.id.offline_setup_removal_alert_dialog_componentName_textView)
        val lastSyncedTimeTextView = view.findViewById<ZCCustomTextView>(R.id.offline_setup_removal_alert_dialog_syncedTime_textView)
        componentNameTextView.text = zcComponent.componentName
        // With no last-synced time, the time text view keeps its layout default.
        zcComponent.lastSyncedTime?.also {
            lastSyncedTimeTextView.text = OfflineSyncingUtil.getFormattedTimeForSyncedTime(mActivity,timeOnlyDateFormat,it)
        }
        val removeOption = view.findViewById<LinearLayout>(R.id.offline_setup_removal_alert_dialog_delete_layout)
        // Safe call, because the layout might not contain this view; the listener below then is
        // not attached either.
        removeOption?.background =  mActivity.resources.getDrawable(R.drawable.ripple_drawable_pre_lollipop)
        removeOption?.setOnClickListener {
            // The options dialog is dismissed before the confirmation opens, so only one dialog
            // shows at a time.
            dialog.dismiss()
            // Forms get the form wording and report components get the report wording. Any other
            // type gets an empty confirmation message.
            val message:String = when (zcComponent.type){
                ZCComponentType.FORM ->
                    mActivity.resources.getString(R.string.offlinesetup_offlinecomp_removeconfirmation_form)
                else -> {
                    if (zcComponent.isReportComponent()){
                        mActivity.resources.getString(R.string.offlinesetup_offlinecomp_removeconfirmation_report)
                    }else{
                        ""
                    }
                }
            }
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity,"",message,mActivity.resources.getString(R.string.ui_label_remove))
            // Replacing the button listener makes the removal run first, followed by an explicit
            // dismiss.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                viewModel.removeFromOffline(zcApp, zcComponent)
                recyclerView.adapter?.notifyDataSetChanged()
                alertDialog.dismiss()
            }
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
                alertDialog.dismiss()
            }
        }
        dialog.show()
    }

    private fun getOfflineSetupAddBtnDrawable():Drawable{
        val appTheme = ZCBaseUtil.getThemeColor(mActivity)
        val density = mActivity.resources.displayMetrics.density
        val activeDrawable = GradientDrawable()
        activeDrawable.setColor(appTheme)
        // 8 dp corners in pixels, for example 24 px at density 3.0. Every layer uses the same
        // radius so that the pressed and normal shapes match.
        val cornerRadius = 8 * density
        activeDrawable.cornerRadius = cornerRadius

        val topDummyDrawable = GradientDrawable()
        // The overlay layer is drawn over the theme color to darken the button while it is
        // pressed.
        topDummyDrawable.setColor(Color.parseColor("#1F000000"))
        topDummyDrawable.cornerRadius = cornerRadius

        val topLayerDrawable = LayerDrawable(arrayOf(activeDrawable, topDummyDrawable))
        // The 1 dp inset is truncated to whole pixels: density 2.75 gives 2 px, and density 0.75
        // gives 0 px, which means no inset.
        val increasedPadding = (1 * density).toInt()
        // Only layer 0, the theme color, is inset; the overlay layer fills the full bounds.
        topLayerDrawable.setLayerInset(0, increasedPadding,increasedPadding,increasedPadding,increasedPadding)

        val bottomDummyDrawable = GradientDrawable()
        bottomDummyDrawable.setColor(appTheme)
        bottomDummyDrawable.cornerRadius = cornerRadius

        val bottomLayerDrawable = LayerDrawable(arrayOf(bottomDummyDrawable))
        // The normal state uses the same inset so that the button does not change size between
        // pressed and not pressed.
        bottomLayerDrawable.setLayerInset(0, increasedPadding,increasedPadding,increasedPadding,increasedPadding)

        val offlineSetupAddBtnDrawable = StateListDrawable()
        // Pressed shows the darkened layer stack, and every other state shows the plain
        // theme-colored layer.
        offlineSetupAddBtnDrawable.addState(intArrayOf(android.R.attr.state_pressed), topLayerDrawable)
        offlineSetupAddBtnDrawable.addState(intArrayOf(-android.R.attr.state_pressed), bottomLayerDrawable)

        return offlineSetupAddBtnDrawable
    }

}
