/*
 * Hosts a single settings screen chosen by the LOAD_SCREEN extra, which defaults to the privacy
 * screen. It applies either the dashboard theme or the current app's theme, sets up the toolbar
 * and places the matching fragment in fragment_place. For the offline setup screen it also creates
 * an OfflineSetupViewModel and a fragment container, and registers itself with the offline syncing
 * helper. It then forwards that helper's job events into the view model until onDestroy
 * unregisters it. onAttachFragment passes this activity, as listener, and the container to each
 * fragment it hosts.
 */
package com.zoho.creator.a

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.zoho.creator.a.dashboard.DefaultWorkSpaceChooserFragment
import com.zoho.creator.a.dashboard.defaultimpl.GenericComponentFragmentContainerDefaultImpl
import com.zoho.creator.a.offlinecomponents.OfflineComponentSyncingServiceApplicationBindingHelper
import com.zoho.creator.a.offlinecomponents.OfflineSetupComponentListFragmentNew
import com.zoho.creator.a.offlinecomponents.OfflineSetupInitialFragment
import com.zoho.creator.a.offlinecomponents.OfflineSyncingFragmentListener
import com.zoho.creator.a.staterestoration.impl.AppModuleStateRestorationModuleHelperImpl
import com.zoho.creator.a.utils.CreatorAppSettingsUtil
import com.zoho.creator.a.viewmodel.OfflineSetupViewModel
import com.zoho.creator.a.zcmodelsession.DashboardContainerActivity
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer
import com.zoho.creator.ui.base.interfaces.ZCFragmentListener
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.theme.setDashboardTheme
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil

class SettingsActivity : DashboardContainerActivity(), OfflineSyncingFragmentListener, ZCFragmentListener, OfflineServiceClientCallback {

    /**
     * Holds one of the SCREEN_* keys. Any value not matched in onCreate goes to the generic
     * branch, which asks CreatorAppSettingsUtil for the fragment.
     */
    private lateinit var screenType : String
    private var mToolbar: Toolbar? = null
    private var isDashBoardTheme : Boolean = false
    /**
     * Set only on the offline setup screen; it stays null otherwise, and onAttachFragment hands
     * that null to fragments.
     */
    private var fragmentContainer: ZCFragmentContainer? = null
    /**
     * Non-null only on the offline setup screen, so the job callbacks below do nothing elsewhere.
     */
    private var offlineViewModel: OfflineSetupViewModel? = null

    override val stateRestorationModuleHelper: StateRestorationModuleHelper
        get() = AppModuleStateRestorationModuleHelperImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras, or a missing key, both give SCREEN_PRIVACY.
        screenType = intent?.extras?.getString(INTENT_LOAD_SCREEN, SCREEN_PRIVACY) ?: SCREEN_PRIVACY
        isDashBoardTheme = intent?.extras?.getBoolean(INTENT_IS_DASHBOARD_THEME) ?: false

        // When FROM_COMPONENTS is present it overrides IS_DASHBOARD_THEME. A true value gives the
        // app theme and a false value gives the dashboard theme.
        if (intent!=null && intent.hasExtra("FROM_COMPONENTS")){
            val fromComponents : Boolean = intent?.extras?.getBoolean("FROM_COMPONENTS") ?: false
            isDashBoardTheme = !fromComponents
        }

        val shortcutActionKey : String? = intent?.extras?.getString(
                INTENT_SHORTCUT_ACTION_KEY
        )
        
        // Themes are chosen before setContentView so the inflated layout picks them up. The
        // dashboard path also turns off switching to offline mode.
        if(isDashBoardTheme) {
            setTheme(R.style.ZohoCreatorDashboardActivityTheme)
            super.setIsActivityCanChangeToOfflineMode(false)
            setDashboardTheme()
        } else {
            // Set appropriate theme
            val zcApplication = getZCApplication()
            // Falls back to the default app theme when there is no current application or it has
            // no theme colour.
            val appTheme = zcApplication?.themeColor ?:
            MobileUtilNew.DEFAULT_ZC_APP_THEME_FOR_APP
            ZCBaseUtil.setTheme(appTheme,this)
        }
        // Passing true forces SectionListStyle's attributes over those already set by whichever
        // theme was chosen above.
        theme.applyStyle(R.style.SectionListStyle, true)
        // Set the main content view, and toolbar
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_settings))
        mToolbar = findViewById<Toolbar>(R.id.activityToolbar)
        mToolbar!!.visibility = View.VISIBLE

        val args = Bundle()

        // Each branch sets the toolbar title, gives the fragment the args bundle and replaces
        // whatever is in fragment_place. Only the shortcuts branch puts anything into args.
        when(screenType) {
            SCREEN_DEFAULT_WORKSPACE_CHOOSER -> {
                val title : String = resources.getString(R.string.creatordashboard_settings_label_defaultworkspace)
                configureToolbar(mToolbar, 4, title)
                val fragment : Fragment = DefaultWorkSpaceChooserFragment()
                fragment.arguments = args
                supportFragmentManager.beginTransaction().replace(R.id.fragment_place, fragment).commit()
            }
            SCREEN_SHORTCUTS_ACTION_MAPPING -> {
                // The title lookup gets a non-null key. The fragment argument carries the key read
                // earlier, which may be null.
                val mappedActionKey : String = intent?.extras?.getString(
                        INTENT_SHORTCUT_ACTION_KEY
                ) ?: ""
                args.putString(
                        INTENT_SHORTCUT_ACTION_KEY, shortcutActionKey
                )
                val title : String = CreatorAppSettingsUtil.getShortcutsActionScreenTitle(this,mappedActionKey)
                configureToolbar(mToolbar, 1, title)
                val fragment : Fragment = CreatorAppSettingsUtil.getFragmentForSettings(screenType)
                fragment.arguments = args
                supportFragmentManager.beginTransaction().replace(R.id.fragment_place, fragment).commit()
            }
            SCREEN_OFFLINE_SETUP -> {
                offlineViewModel = ViewModelProviders.of(this).get(OfflineSetupViewModel::class.java)
                val title : String = resources.getString(R.string.creatordashboard_settings_label_offlinesetup)
                configureToolbar(mToolbar, 1, title)
                // Undone in onDestroy.
                OfflineComponentSyncingServiceApplicationBindingHelper.registerCallback(this)
                // Created before the fragment transaction is committed, so onAttachFragment can
                // pass it to the offline setup fragment.
                fragmentContainer = GenericComponentFragmentContainerDefaultImpl(this@SettingsActivity).initViews()
                fragmentContainer?.setTitleText(resources.getString(R.string.creatordashboard_settings_label_offlinesetup))
                val fragment : Fragment = OfflineSetupInitialFragment()
                fragment.arguments = args
                supportFragmentManager.beginTransaction().replace(R.id.fragment_place, fragment).commit()
            }
            else -> {
                val title : String = CreatorAppSettingsUtil.getSettingOptionTitle(this,screenType)
                configureToolbar(mToolbar, 1, title)
                val fragment: Fragment = CreatorAppSettingsUtil.getFragmentForSettings(screenType)
                fragment.arguments = args
                supportFragmentManager.beginTransaction().replace(R.id.fragment_place, fragment).commit()
            }
        }
    }

    /**
     * Does nothing when no toolbar was found, so title, listeners and action bar are all left
     * unset.
     */
    private fun configureToolbar(mToolbar: Toolbar?, type: Int, titleText: String) {
        if (mToolbar == null)
            return
        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, type, titleText)
        setListenerForToolbarButtons(mToolbar)
        setSupportActionBar(mToolbar)
    }

    private fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        if (mToolbar != null) {
            (mToolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout).setOnClickListener {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
        // Only the fragment in fragment_place is asked. If it returns true, the press is consumed
        // and the activity stays open.
        if (fragment is ZCFragment && fragment.interceptBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        OfflineComponentSyncingServiceApplicationBindingHelper.unRegisterCallback(this)
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        if (fragment is ZCFragment) {
            // Every ZCFragment gets this activity as listener and the current container, which is
            // null except on the offline setup screen.
            fragment.zcFragmentListener = this
            fragment.fragmentContainer = fragmentContainer
        }

        // Both offline setup fragments report back through OfflineSyncingFragmentListener,
        // implemented here.
        if (fragment is OfflineSetupInitialFragment) {
            fragment.mActivityListener = this
        } else if (fragment is OfflineSetupComponentListFragmentNew) {
            fragment.mActivityListener = this
        }
    }
    
    override fun setTitleInToolbar(titleText: String) {
        // With a fragment container, the title goes to the container. Without one, it is written
        // straight into the toolbar's actionBarTitle view.
        if (mToolbar != null && fragmentContainer != null) {
            fragmentContainer?.setTitleText(titleText)
            return
        }
        if (mToolbar != null)
            (mToolbar?.findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView).text = titleText
    }

    /**
     * Mode changes are ignored on this screen.
     */
    override fun onToggleOfflineAndOnlineMode(
        isOfflineMode: Boolean,
        isNetworkAvailable: Boolean
    ) {
    }

    override fun stopDownload(zcApplication: ZCApplication, zcComponent: ZCComponent) {
        // The job is identified by owner, app link name and component link name. The !! operators
        // throw if the app has no owner or link name.
        OfflineComponentSyncingServiceApplicationBindingHelper.stopJob(zcApplication.appOwner!!, zcApplication.getAppLinkName()!!, zcComponent.componentLinkName)
    }

    override fun onInitializedFromDB() {
        // Seeds the in-progress list with every job the helper currently holds.
        offlineViewModel?.addToInProgressList(OfflineComponentSyncingServiceApplicationBindingHelper.getAllJobs())
    }

    override fun onJobFinished(zcApp: ZCApplication, zcComp: ZCComponent, exception: Exception?) {
        // The exception is passed through as given, so a null exception reaches markAsCompleted
        // unchanged. The !! on type throws if the component has no type.
        offlineViewModel?.markAsCompleted(zcApp, zcComp.componentLinkName, zcComp.componentName, zcComp.type!!, exception)
    }

    override fun onJobCancelled(zcApp: ZCApplication, zcComp: ZCComponent) {
        offlineViewModel?.markAsCancelled(zcApp, zcComp)
    }

    /**
     * Values expected in the LOAD_SCREEN extra. Passcode, about, notification preferences and
     * default shortcuts have no branch of their own and go to the generic branch in onCreate.
     */
    companion object {
        const val SCREEN_PRIVACY = "settings_privacy"
        const val SCREEN_PASSCODE = "settings_passcode"
        const val SCREEN_ABOUT = "settings_about"
        const val SCREEN_NOTIFICATION_PREFERENCES = "notification_preferences"
        const val SCREEN_DEFAULT_WORKSPACE_CHOOSER = "settings_default_workspace"
        const val SCREEN_SHORTCUTS_ACTION_MAPPING = "settings_shortcuts_actionmapping"
        const val SCREEN_SHORTCUTS_DEF = "settings_shortcuts_default"
        const val SCREEN_OFFLINE_SETUP = "settings_offline_setup"
        
        const val INTENT_LOAD_SCREEN : String = "LOAD_SCREEN"
        const val INTENT_SHORTCUT_ACTION_KEY : String = "SHORTCUT_ACTION_KEY"
        const val INTENT_IS_DASHBOARD_THEME : String = "IS_DASHBOARD_THEME"
    }
}
