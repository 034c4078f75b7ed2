/*
 * Hosts one of several dashboard screens in a single fragment container, chosen by intent extras:
 * notifications, settings, app gallery, offline entries, recently visited, or an application
 * filter. onCreate picks the fragment, styles the toolbar and passes all intent extras to the
 * fragment as its arguments. The FROM_COMPONENTS extra chooses between the application's own theme
 * with offline switching enabled and the dashboard theme with offline switching disabled. onResume
 * reapplies the dashboard theme in the second case. A hosted ZCFragment gets the first chance to
 * handle back presses, and every attached ZCFragment receives the shared fragment container
 * helper.
 */
package com.zoho.creator.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.a.dashboard.CreatorAppSettingsFragment;
import com.zoho.creator.a.dashboard.GalleryAppListFragment;
import com.zoho.creator.a.dashboard.NotificationListFragment;
import com.zoho.creator.a.dashboard.OfflineEntriesFragment;
import com.zoho.creator.a.dashboard.RecentlyVisitedComponentsFragment;
import com.zoho.creator.a.staterestoration.impl.AppModuleStateRestorationModuleHelperImpl;
import com.zoho.creator.a.zcmodelsession.DashboardContainerActivity;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil;

public class DashboardOptionsActivity extends DashboardContainerActivity {
    /**
     * Values of the integer LOAD_SCREEN extra read in onCreate. A missing extra defaults to
     * RECENTLY_VISITED_SCREEN, and an unknown value loads no fragment.
     */
    public static final int APP_GALLERY_SCREEN = 3;
    public static final int NOTIFICATION_SCREEN = 1;
    public static final int OFFLINE_OR_FAILED_ENTRIES_SCREEN = 4;
    public static final int RECENTLY_VISITED_SCREEN = 5;
    public static final int SETTINGS_SCREEN = 2;
    private DashboardOptionsFragmentContainerImpl fragmentContainerImpl;
    private Toolbar mToolbar;
    /**
     * True when launched with FROM_COMPONENTS. In that case the application theme replaces the
     * dashboard theme and the activity may switch to offline mode.
     */
    private Boolean setThemeForOffline;

    public DashboardOptionsActivity() {
        this.mToolbar = null;
        this.setThemeForOffline = Boolean.valueOf(false);
        // Created in the constructor, so it exists before any fragment attaches and
        // onAttachFragment hands it out.
        this.fragmentContainerImpl = new DashboardOptionsFragmentContainerImpl(this);
    }

    @Override
    public StateRestorationModuleHelper getStateRestorationModuleHelper() {
        return AppModuleStateRestorationModuleHelperImpl.INSTANCE;
    }

    /**
     * Builds an intent for SettingsActivity, not this activity, that opens the offline setup
     * screen through a string LOAD_SCREEN extra. The dashboard theme flag is added only when the
     * app is neither a customer portal app nor an individual mobile creator app.
     */
    public static Intent getIntentForOffline(Context context) {
        Intent settingsIntent = new Intent(context, SettingsActivity.class);
        settingsIntent.putExtra("LOAD_SCREEN", "settings_offline_setup");
        if (!ZCBaseUtil.isCustomerPortalApp(context)) {
            if (!ZCBaseUtil.isIndividualMobileCreatorApp(context)) {
                settingsIntent.putExtra("IS_DASHBOARD_THEME", true);
            }
        }
        return settingsIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int loadScreen;
        Fragment loadScreenFragment = null;
        super.onCreate(savedInstanceState);
        super.setIsActivityCanChangeToOfflineMode(false);
        // When startAppFromSplashIfAppKilled returns true, everything below is skipped and this
        // method sets no layout or fragment.
        if (!ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            // Creates the records database helper only if none has been set yet.
            if (ZOHOCreator.INSTANCE.getRecordDBHelper() == null) {
                ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(this));
            }
            this.setThemeForOffline = Boolean.valueOf(getIntent().getBooleanExtra("FROM_COMPONENTS", false));
            if (this.setThemeForOffline.booleanValue()) {
                ZCApplication zcApplication = getZCApplication();
                // Falls back to the default app theme colour when there is no application.
                ZCBaseUtil.setTheme(zcApplication != null ? zcApplication.getThemeColor() : MobileUtilNew.getDEFAULT_ZC_APP_THEME_FOR_APP(), this);
            }
            setContentView(EdgeToEdgeUtil.INSTANCE.wrapContentViewInZCScreenContainer(this, R.layout.activity_recently_visited_layout));
            // Whether the activity may switch to offline mode follows the FROM_COMPONENTS flag.
            if (!this.setThemeForOffline.booleanValue()) {
                super.setIsActivityCanChangeToOfflineMode(false);
            } else {
                super.setIsActivityCanChangeToOfflineMode(true);
            }
            this.mToolbar = (Toolbar) findViewById(R.id.activityToolBar);
            if (!this.setThemeForOffline.booleanValue()) {
                ContextExtensionsKt.setDashboardTheme(this);
            }
            loadScreen = getIntent().getIntExtra("LOAD_SCREEN", 5);
            // The application filter extra takes priority over LOAD_SCREEN and uses toolbar style
            // 4. Every LOAD_SCREEN screen uses style 1.
            if (getIntent().getBooleanExtra("LOAD_APPLICATION_FILTER_SCREEN", false)) {
                loadScreenFragment = new ApplicationFilterFragment();
                ZCBaseUtil.setTitleBarFromTheme(this, this.mToolbar, 4, "");
            } else {
                switch (loadScreen) {
                    case 1:
                        loadScreenFragment = new NotificationListFragment();
                        break;
                    case 2:
                        loadScreenFragment = new CreatorAppSettingsFragment();
                        break;
                    case APP_GALLERY_SCREEN /*3*/:
                        loadScreenFragment = new GalleryAppListFragment();
                        break;
                    case OFFLINE_OR_FAILED_ENTRIES_SCREEN /*4*/:
                        loadScreenFragment = new OfflineEntriesFragment();
                        break;
                    case RECENTLY_VISITED_SCREEN /*5*/:
                        loadScreenFragment = new RecentlyVisitedComponentsFragment();
                        break;
                    default:
                        loadScreenFragment = null;
                        break;
                }
                ZCBaseUtil.setTitleBarFromTheme(this, this.mToolbar, 1, "");
            }
            setListenerForToolBarButtons();
            setSupportActionBar(this.mToolbar);
            // All intent extras, including LOAD_SCREEN and FROM_COMPONENTS, are copied into the
            // fragment's arguments. An intent without extras gives an empty bundle.
            Bundle fragmentArgs = new Bundle();
            if (getIntent().getExtras() != null) {
                fragmentArgs.putAll(getIntent().getExtras());
            }
            // For an unknown LOAD_SCREEN value no transaction is made, and the container stays
            // empty.
            if (loadScreenFragment != null) {
                loadScreenFragment.setArguments(fragmentArgs);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // replace removes any fragment already in parentContainer before adding the new
                // one.
                transaction.replace(R.id.parentContainer, loadScreenFragment);
                transaction.commit();
            }
        }
    }

    /**
     * The default back handling runs only when the container holds something other than a
     * ZCFragment, or when interceptBackPressed returns false.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.parentContainer);
        if (!(fragment instanceof ZCFragment)) {
            super.onBackPressed();
        } else if (!((ZCFragment) fragment).interceptBackPressed(null)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Reapplies the dashboard theme on every resume, unless the activity was opened with the
        // application theme.
        if (!this.setThemeForOffline.booleanValue()) {
            ContextExtensionsKt.setDashboardTheme(this);
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
    }

    /**
     * The toolbar's cancel layout acts as back and goes through onBackPressed, so the fragment can
     * still intercept it. The done layout is hidden. Either layout may be missing from the
     * toolbar.
     */
    private void setListenerForToolBarButtons() {
        if (this.mToolbar != null) {
            RelativeLayout cancelButton = (RelativeLayout) this.mToolbar.findViewById(R.id.backCancelActionLayout);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DashboardOptionsActivity.this.onBackPressed();
                    }
                });
            }
            RelativeLayout doneButton = (RelativeLayout) this.mToolbar.findViewById(R.id.doneActionLayout);
            if (doneButton != null) {
                doneButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives the shared container helper to every ZCFragment attached to this activity, including
     * the one committed in onCreate.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ZCFragment) {
            ((ZCFragment) fragment).setFragmentContainer(this.fragmentContainerImpl);
        }
    }
}
