/*
 * Hosts a report's detail view in one fragment slot, showing either a list of records or a single
 * record built from one choice of a CRM choice value. onCreate applies the theme and inflates the
 * layout, then stops early if the app must restart from splash. Otherwise it reads the application
 * and component from the container view model, binds the environment layout and the toolbar, and
 * commits the chosen fragment with the intent's extras. The toolbar's context menu and
 * onContextItemSelected work as a pair: copy link is offered and handled only while a
 * DetailViewListFragment sits in fragment_place. The viewModel field is set in onCreate and must
 * be assigned before setApplicationObjectSet runs, because that method passes it on.
 */
package com.zoho.creator.ui.report.base.detailview

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.components.RecordMapper
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCAppViewModelStoreOwners
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.android.ReportContainerActivity
import com.zoho.creator.ui.report.base.staterestoration.ReportStateRestorationModuleHelperImpl
import com.zoho.creator.ui.report.base.viewmodels.DetailViewContainerViewModel

class DetailViewListActivity : ReportContainerActivity() {

    private var activityZCAppViewModelReferenceForEnvSwitchLayout: ZCAppViewModel? = null
    override val stateRestorationModuleHelper: StateRestorationModuleHelper?
        get() = ReportStateRestorationModuleHelperImpl

    override fun onCreate(savedinstancestate: Bundle?) {
        super.onCreate(savedinstancestate);
        // A launch from an external notification resets the startup variables and sets layout type
        // 1. It also deletes the stored notification whose RFID content came with the intent; a
        // null or empty value deletes nothing.
        if(intent.getBooleanExtra(INTENT_KEY__EXTERNAL_NOTIFICATION, false)) {
            ZCBaseUtilKt.setAppStartupVariablesDuringLaunchActivity(false)
            ZCTheme.layoutType = 1
            val rfidContent = intent.getStringExtra(INTENT_KEY__RFID_CONTENT)
            if(rfidContent != null && rfidContent.isNotEmpty()) {
                ZOHOCreator.getRecordDBHelper()?.deleteNotificationFromTable(rfidContent)
            }

        }
        val zcApp = getZCApplication()
        if(zcApp != null) {
            ZCBaseUtil.setTheme(zcApp.themeColor, this)
        }
        else {
            // Without an application, theme colour 1 is used.
            ZCBaseUtil.setTheme(1, this)
        }
        // The content view must exist before the splash check and before any findViewById lookup
        // below.
        setContentView(
            EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(
                this,
                R.layout.activity_mcrecord
            )
        )

        // When this returns true, nothing else in onCreate runs, so no fragment is committed and
        // viewModel stays unassigned.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }

        // This must come before setApplicationObjectSet on the line after next, which hands
        // viewModel to the environment layout.
        viewModel = containerViewModel as ZCComponentContainerViewModel
        val zcApplication = viewModel.getZCApplication()
        val zcComponent = viewModel.getZCComponent()
        zcApplication?.let{setApplicationObjectSet(it, false)}

        val layoutForViewFragment = findViewById(R.id.layoutForViewFragment) as RelativeLayout
        val mToolbar = findViewById(R.id.toolBarStartScreen) as Toolbar
        setSupportActionBar(mToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, "")
        setListenerForToolbarButtons(mToolbar)
        val themeConfig: ZCNewTheme? = getZCNewThemeConfig()

        // The background is changed only when the theme defines a lowLite surface colour.
        themeConfig?.neutralColor?.surface?.lowLite?.let { layoutForViewFragment.setBackgroundColor(it) }
        val currentFragment: Fragment
        // A record-summary component with no UI model holder goes to fetchReport and returns, so
        // no fragment is committed on this path.
        if(zcComponent != null && zcComponent.type == ZCComponentType.RECORD_SUMMARY && viewModel.getComponentUIModelHolder() == null) {
            fetchReport()
            return
        } else {
            // For CRM choices the record comes from a SingleChoiceRecordValue stored under
            // "ZCRECORDVALUE". POSITION defaults to 0, and POSITION 2, for example, shows the
            // third choice. If no value is stored, the activity finishes.
            currentFragment = if(intent.getBooleanExtra("ISCRMCHOICES", false)) {
                val valueModal = ZCBaseUtil.getUserObject("ZCRECORDVALUE") as SingleChoiceRecordValue?
                val position = intent.getIntExtra("POSITION", 0)
                if(valueModal == null) {
                    finish()
                    return
                }
                val choice = valueModal.choices[position]
                DetailViewFragmentForSingleRecord(RecordMapper.convertToReportRecord(choice))
            } else {
                DetailViewListFragment()
            }
        }

        // The session id is added first and the intent extras after it, so an extra with the same
        // key overwrites it.
        val bundle = Bundle()
        addZCCompSessionId(bundle)
        bundle.putAll(intent.extras)
        currentFragment.setArguments(bundle)
        // replace leaves only this fragment in fragment_place, and the menu and result handlers
        // below look it up there.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_place, currentFragment).commit()
    }

    /**
     * A null toolbar is ignored. The back layout delegates to onBackPressed, and the context menu
     * gains copy link only when the current fragment supports it.
     */
    fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        mToolbar?.let {
            val back = mToolbar.findViewById(R.id.backCancelActionLayout) as RelativeLayout
            back.setOnClickListener { view ->
                onBackPressed()
            }

            mToolbar.setOnCreateContextMenuListener { menu, view, contextMenuInfo ->
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
                if (fragment is DetailViewListFragment && fragment.isCopyLinkOptionSupported) {
                    menu.add(Menu.NONE, R.id.copy_link_menu, 0, resources.getString(R.string.ui_label_copylink))
                }
            }
        }
    }

    /**
     * Defaults to false when the extra is absent.
     */
    fun isOpenedFromRecordListing() : Boolean {
        return intent.getBooleanExtra("IS_FROM_RECORDLISTING", false)
    }

    /**
     * Returns a DetailViewContainerViewModel scoped to this activity.
     */
    override fun provideViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this).get(DetailViewContainerViewModel::class.java)
    }

    private lateinit var viewModel: ZCComponentContainerViewModel

    fun setApplicationObjectSet(zcApp: ZCApplication?, isUserSpecific: Boolean) {
        // zcApp!! throws on null. The call in onCreate passes a non-null application and
        // isUserSpecific false.
        val currentZCAppViewModel = ZCAppViewModelStoreOwners.of(this, zcApp!!, false, isUserSpecific)[ZCAppViewModel::class.java]
        // Skip re-binding when the environment layout already uses this app's view model
        if (activityZCAppViewModelReferenceForEnvSwitchLayout == null || currentZCAppViewModel != activityZCAppViewModelReferenceForEnvSwitchLayout) {
            val environmentConfigureLayout =
                findViewById(R.id.environment_configure_layout) as EnvironmentConfigureLayout
            environmentConfigureLayout.setViewModel(this, currentZCAppViewModel,viewModel)
            // Once a demo-user change refresh ends in either success or error, the activity
            // finishes; other statuses are ignored.
            currentZCAppViewModel.demoUserChangeRefreshNotifier
                .observe(this) { listResource ->
                    if(listResource.status == ResourceStatus.SUCCESS || listResource.status == ResourceStatus.ERROR) {
                        finish()
                    }
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 29 is forwarded, and only when the current fragment is a
        // DetailViewListFragment.
        if (requestCode == 29) {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
            if (fragment is DetailViewListFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.copy_link_menu) {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
            if (fragment is DetailViewListFragment) {
                fragment.copyCurrentRecordLinkToClipboard()
            }
            // The copy-link item is consumed even when the fragment is not a
            // DetailViewListFragment.
            return true
        }
        return super.onContextItemSelected(item)
    }

    private fun fetchReport() {

    }

    companion object {
        /**
         * Intent extra keys read in onCreate to detect a notification launch and to find the
         * notification to delete.
         */
        const val INTENT_KEY__EXTERNAL_NOTIFICATION = "EXTERNAL_NOTIFICATION"
        public const val INTENT_KEY__RFID_CONTENT = "RFIDCONTENT"
    }
}
