package com.zoho.creator.a.sectionlist

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.a.R
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity

/**
 * The dashboard of one app: its sections and components in one column (the component list
 * fragment), loaded through ApplicationDashboardViewModel. A component picked elsewhere (bottom
 * bar, recents, settings) is opened through loadComponent.
 */
class ApplicationDashboardActivityKt : ZCAppBasedUIContainerActivity(), LayoutConstructorContainerHelper {

    companion object {
        @JvmStatic
        val viewModelClass: Class<ApplicationDashboardViewModel> = ApplicationDashboardViewModel::class.java
    }

    lateinit var viewModel: ApplicationDashboardViewModel

    private var layoutConstructor: SectionListLayoutConstructor? = null

    /** Whether the bottom bar should show; the one-column layout has none to show. */
    var isBottomBarVisible = true
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        setContentView(R.layout.activity_application_dashboard)
        viewModel = ViewModelProvider(this)[viewModelClass]
        val zcApp = requireZCApplication()
        viewModel.initWithDetails(zcApp, null)
        viewModel.shouldNavigateToFirstComponentBeforeExit = intent.getBooleanExtra("SHOULD_NAVIGATE_TO_FIRST_COMPONENT_BEFORE_EXIT", false)
        setSupportActionBar(findViewById(R.id.toolBarStartScreen))
        ZCBaseUtil.setTitleBarFromTheme(this, findViewById(R.id.toolBarStartScreen), 1, zcApp.appName)
        val constructor = SectionListOneColumnLayoutConstructor(this, viewModel, zcApp, this)
        constructor.isFromAppListing = intent.getBooleanExtra("FROM_APP_LISTING", false)
        constructor.configureToolbar(findViewById(R.id.toolBarStartScreen))
        constructor.initDefaultHandler()
        constructor.constructLayoutUI()
        layoutConstructor = constructor
        viewModel.dashboardModelLiveData.observe(this) { modelHelper ->
            constructor.setOrRefreshData(modelHelper, null, true)
        }
        // A failed section list fetch (first load or pull to refresh) is shown by the layout
        viewModel.initialLoadLiveData.observe(this) { resource ->
            if (resource.status == ResourceStatus.ERROR) {
                constructor.handleError(ZCExceptionError(resource.zcException!!, resource.asyncProperties))
            }
        }
        if (savedInstanceState == null || viewModel.appDashboardModelHelper == null) {
            // Sections fetched by the splash screen are read from the cache.
            val fromCache = intent.getBooleanExtra("LOAD_SECTIONLIST_FROM_CACHE", false)
            val appInfoFetched = intent.getBooleanExtra("IS_APP_INFO_FETCHED", false)
            viewModel.loadInitialSectionList(fromCache, !appInfoFetched, asyncProperties(viewModel) {
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            })
        }
    }

    override fun onBackPressed() {
        if (layoutConstructor?.interceptBackPress(null) == true) {
            return
        }
        super.onBackPressed()
    }

    override fun startActivityForApp(intent: Intent) {
        startActivity(intent)
    }

    fun loadComponent(component: NavigableComponent) {
        layoutConstructor?.loadComponent(component, false)
    }

    @JvmOverloads
    fun showOrHideBottomBar(isVisible: Boolean, isImageShowing: Boolean = false) {
        isBottomBarVisible = isVisible && !isImageShowing
    }

    /**
     * A language picked for the app applies to the whole screen, so it is built again.
     */
    fun executeTranslationChanges() {
        recreate()
    }
}
