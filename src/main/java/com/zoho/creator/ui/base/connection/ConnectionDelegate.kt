/*
 * Runs the authorization chain through a view model scoped to the fragment. authorizeConnection
 * fetches existing authorizations; that event triggers a fetch of the service's auth params; a
 * non-null form opens the bottom sheet; then either the OAuth activity result or the reuse event
 * ends in onAuthorized. pendingConnection carries the connection across these asynchronous steps.
 * The observers and the result launcher must be bound to the fragment early, which is why
 * construction time matters.
 */
package com.zoho.creator.ui.base.connection

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionFormDataHolder
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeEnhancementCallBack
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeEnhancementUtil
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeFeatureType

/**
 * Authorizes a connection from the screen (fragment) that shows it: fetches the service's auth
 * form through the fragment's connections view model, shows it in a bottom sheet, runs the OAuth
 * sign-in the form asks for and tells the fragment (a [ConnectionDelegateCallback]) when the
 * connection is authorized. Must be created while the fragment is being created or its view is.
 */
class ConnectionDelegate @JvmOverloads constructor(
    private val fragment: Fragment,
    private val zcApplication: ZCApplication,
    isConnectionFetchNeed: Boolean,
    private val viewModelClass: Class<out ConnectionsBaseViewModel> = ConnectionsBaseViewModel::class.java
) {

    /**
     * Scoped to the fragment, so a recreated delegate gets the same instance, with its fetch
     * state, after a configuration change.
     */
    private val viewModel: ConnectionsBaseViewModel = ViewModelProvider(fragment)[viewModelClass]
    /**
     * Set when a flow starts or its form is shown and cleared only in onAuthorized. A cancelled
     * OAuth leaves it set until another flow replaces it.
     */
    private var pendingConnection: ZCConnection? = null

    /**
     * registerForActivityResult must be called before the fragment reaches CREATED, so this field,
     * set in the constructor, is what restricts when the delegate can be made. Only RESULT_OK with
     * a pending connection counts as success.
     */
    private val oAuthLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val connection = pendingConnection
            if (result.resultCode == Activity.RESULT_OK && connection != null) {
                onAuthorized(connection)
            }
        }

    init {
        // A retained view model keeps the application it already has.
        if (!viewModel.isInitialized) {
            viewModel.setApplication(zcApplication)
        }
        viewModel.isConnectionFetchNeed = isConnectionFetchNeed
        // A lifecycle observer added late still receives onCreate when the fragment is already
        // created, so the observers are registered in either case.
        fragment.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onCreate(owner: androidx.lifecycle.LifecycleOwner) {
                registerObservers(owner)
            }
        })
    }

    private fun registerObservers(owner: androidx.lifecycle.LifecycleOwner) {
        // getContentIfNotHandled makes each event act once, even when the LiveData is observed
        // again after recreation.
        viewModel.authorizedAccountFetchEvent.observe(owner) { event ->
            // Existing accounts of the service are not offered for reuse here: a new
            // authorization is asked for.
            event.getContentIfNotHandled()?.let { (connection, _) ->
                viewModel.fetchServiceAuthParamsForConnectionAuthorization(connection, loaderProperties())
            }
        }
        viewModel.authParamsFetchEvent.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { (connection, form) ->
                if (form != null) {
                    // A null form ends the chain silently, and no sheet is shown.
                    showAuthParamsForm(connection, ZCConnectionFormDataHolder(form, false))
                }
            }
        }
        viewModel.reuseAuthorizationEvent.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { (isReused, _) ->
                val connection = pendingConnection
                // A reuse event with nothing pending, or with isReused false, is ignored.
                if (isReused && connection != null) {
                    onAuthorized(connection)
                }
            }
        }
    }

    /**
     * Asks for the grant of the connections scope first when the signed-in user lacks it.
     */
    fun checkEnhanceAndAuthorizeConnection(connection: ZCConnection) {
        val context = fragment.requireContext()
        val projectHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
        // Without a registered UIProjectHelper, authorization goes ahead with no scope check.
        if (projectHelper != null && projectHelper.isOnDemandScopeEnhancementRequired(context, OnDemandScopeFeatureType.CONNECTIONS)) {
            OnDemandScopeEnhancementUtil.performOnDemandScopeEnhancement(context, object : OnDemandScopeEnhancementCallBack {
                override fun onSuccessScopeEnhancement() {
                    authorizeConnection(connection)
                }

                // On failure nothing happens: no connection is made pending and the callback is
                // not called.
                override fun onFailureScopeEnhancement(showError: Boolean, errorMessage: String) {
                }
            }, true)
        } else {
            authorizeConnection(connection)
        }
    }

    fun authorizeConnection(connection: ZCConnection) {
        pendingConnection = connection
        viewModel.fetchExistingAuthorizationsForConnection(connection, loaderProperties(), true)
    }

    private fun showAuthParamsForm(connection: ZCConnection, formDataHolder: ZCConnectionFormDataHolder) {
        pendingConnection = connection
        // The sheet gets this delegate's launcher, so an OAuth sign-in started from the sheet
        // reports back through the callback above.
        val sheet = ConnectionAuthParamsBottomSheetFragment.getInstance(zcApplication, connection, formDataHolder, viewModelClass, oAuthLauncher)
        sheet.show(fragment.childFragmentManager, ConnectionAuthParamsBottomSheetFragment.TAG)
    }

    private fun onAuthorized(connection: ZCConnection) {
        // Cleared before the callback runs, so a later result or reuse event cannot authorize the
        // same connection twice.
        pendingConnection = null
        (fragment as? ConnectionDelegateCallback)?.doActionsAfterSuccessFullAuthorization(connection)
    }

    /**
     * Each fetch of the chain uses these properties, so errors are reported in an alert dialog.
     */
    private fun loaderProperties() = asyncProperties(viewModel) {
        setLoaderType(999)
        setShowAlertDialogForErrorOccurredCase(true)
    }
}
