/*
 * Lists an application's components for offline setup by linking a fragment-scoped
 * ComponentListSelectViewModel to an activity-scoped OfflineSetupViewModel, so both work on one
 * offline state. onCreate gets both view models and the application. onViewCreated clears earlier
 * application details and then registers observers. Any change to the in-progress or unsupported
 * lists rebuilds the adapter, and posted errors become alert dialogs or a reload page. The adapter
 * config supplies an offline-specific client helper and a navigation builder that both depend on
 * this fragment's state.
 */
package com.zoho.creator.a.offlinecomponents

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.generic.GenericComponentListSelectFragment
import com.zoho.creator.a.offlinecomponents.componentbuilder.OfflineComponentsScreenNavigationComponentUIBuilder
import com.zoho.creator.a.offlinecomponents.componentbuilder.OfflineComponentsSelectAdapterClientHelper
import com.zoho.creator.a.offlinecomponents.viewmodels.ComponentListSelectViewModel
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.model.AdapterConfig
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.viewmodel.OfflineSetupViewModel
import com.zoho.creator.framework.exception.ReportOfflineNotSupportedException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.observerEvent

class OfflineSetupComponentListFragmentNew : GenericComponentListSelectFragment() {

    var mActivityListener: OfflineSyncingFragmentListener? = null
    /**
     * Read in onCreate; when null, onViewCreated returns before observers are registered, and it
     * must be non-null whenever the navigation builder is requested.
     */
    var zcApplication: ZCApplication? = null
    /**
     * lateinit, so it must be assigned in onCreate before the observers, the adapter config or the
     * error handler use it.
     */
    private lateinit var offlineSetupViewModel: OfflineSetupViewModel

    override fun provideContainerViewModel(): ComponentListSelectViewModel {
        // Scoped to this fragment, unlike the offline setup view model, which is scoped to the
        // activity.
        return ViewModelProvider(this)[ComponentListSelectViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the activity's store so that other fragments of the same activity see the
        // same instance; it has to exist before the container view model is initialised with it.
        offlineSetupViewModel = ViewModelProviders.of(mActivity as FragmentActivity).get(OfflineSetupViewModel::class.java)
        (containerViewModel as ComponentListSelectViewModel).init(offlineSetupViewModel)
        zcApplication = getZCApplication()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no application, nothing is observed, so the list never refreshes from offline
        // state.
        if (zcApplication == null) {
            return
        }
        // Clearing runs before the observers attach, so the values they first receive are the ones
        // left after the reset.
        offlineSetupViewModel.clearOldApplicationDetails()
        registerObserver()
    }

    private fun registerObserver() {
        // Bound to the view lifecycle so the observers go away with the view and are not stacked
        // when the view is recreated.
        offlineSetupViewModel.offlineInProgressList.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer {
            updateAdapter()
        })

        offlineSetupViewModel.unSupportedComponentList.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer {
            updateAdapter()
        })

        offlineSetupViewModel.errorInfo.observerEvent(getViewLifecycleOwner()) {
            handleOfflineSetupError(it)
        }
    }

    fun onAppInfoFetched(zcApp: ZCApplication) {
        // Only apps without offline support get a message: categories 1 and 3 get the admin text,
        // and every other category gets the shared-user text with the app name inserted and parsed
        // as HTML.
        if (!zcApp.isOfflineSupported()) {
            if (zcApp.appCategory == 1 || zcApp.appCategory == 3) {
                val adminMessage = mActivity.getString(R.string.offlinesetup_subscription_message_foradmin)
                updateMessage(adminMessage)
            } else {
                val text = mActivity.getString(R.string.offlinesetup_subscription_message_forshareduser, zcApp.appName)
                val sharedUserMessage = Html.fromHtml(text)
                updateMessage(sharedUserMessage)
            }
        }
    }

    override fun getAdapterConfig(modelHelper: AppDashboardModelHelper<*>): AdapterConfig {
        // A new client helper is built on each call and holds the shared view model and this
        // fragment.
        val componentListSelectClientHelper = OfflineComponentsSelectAdapterClientHelper(mActivity as AppCompatActivity, offlineSetupViewModel, this@OfflineSetupComponentListFragmentNew)
        return object : AdapterConfig() {
            override val clientHelper: AdapterClientHelper
                get() = componentListSelectClientHelper

            override fun getNavigationComponentUIBuilder(config: AppMenuConfig): ComponentUIBuilder<NavigableComponent> {
                // Uses the non-null assertion, so zcApplication must already be set when menus are
                // built.
                return OfflineComponentsScreenNavigationComponentUIBuilder(zcApplication!!, config)
            }
        }
    }

    private fun handleOfflineSetupError(errorInfo: OfflineSetupViewModel.ErrorInfo) {
        // A missing display name is passed to the dialog as an empty string.
        val componentDisplayName = errorInfo.componentDisplayName ?: ""
        val exception = errorInfo.exception
        // The report exception is matched by class first; any other exception is routed by its
        // numeric type, and a null exception or an unlisted type shows nothing.
        if (exception is ReportOfflineNotSupportedException) {
            ZCBaseUtil.showAlertDialogWithOneButton(activity as Context, resources.getString(R.string.offlinesetup_download_offlinenotsupported_alert_report), componentDisplayName)
        } else {
            if (exception != null) {
                when (exception.type) {
                    5001 -> {
                        ZCBaseUtil.showAlertDialogWithOneButton(activity as Context, resources.getString(R.string.offlinesetup_download_offlinenotsupported_alert_form), componentDisplayName)
                    }

                    5003 -> {
                        ZCBaseUtil.showAlertDialogWithOneButton(activity as Context, resources.getString(R.string.offlinesetup_download_error_form), componentDisplayName)
                    }

                    // These types open the reload page with the error alert and the dashboard
                    // theme enabled instead of a one-button dialog.
                    9750, 9760, 9770, 10030, 10040 -> {
                        ZCBaseUtil.showReloadPageForKotlinCoroutine(context, this, null, exception, asyncProperties(offlineSetupViewModel) {
                            this.setShowAlertDialogForErrorOccurredCase(true)
                            setDashBoardTheme(true)
                        })
                    }
                }
            }
        }
    }
}
