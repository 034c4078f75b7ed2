/*
 * Drives the splash screen's startup and login handoff, exposing results through LiveData that the
 * screen observes. doInitialProcess checks sign-in and may first widen the OAuth token scope
 * through enhanceToken. Every successful path ends in executeDoInBackCodeAndLaunchNextScreen,
 * which loads the user, portal, bookings or app data and posts zohoUser. The token callbacks and
 * fetchPortalDetails report through the shared screenResource, oAuthErrorCode and
 * initialRequiredDataFetchStatusBeforeLogin. Work launched on mainThreadCoroutineScope is tied to
 * this model's lifetime only because onCleared cancels that scope.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.AppAPIScopeEnhanceUtil
import com.zoho.creator.a.AutomationOAuthProvider
import com.zoho.creator.a.CreatorOAuthProvider
import com.zoho.creator.a.CreatorOAuthUtil
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.utils.ApplicationDashboardUtil
import com.zoho.creator.a.utils.CustomerPortalUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SplashViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    companion object {
        private const val TAG = "Splash Model"
    }

    /**
     * Separate from viewModelScope, so onCleared must cancel it or its coroutines outlive the
     * model.
     */
    private val mainThreadCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Posted only by fetchPortalDetails: true once a usable portal has been applied, false when
     * none was fetched or its status was 2.
     */
    var initialRequiredDataFetchStatusBeforeLogin: MutableLiveData<ViewModelEvent<Boolean>> = MutableLiveData()
    var oAuthErrorCode: MutableLiveData<CreatorOAuthProvider.OAuthErrorCode> = MutableLiveData()
    var zohoUser: MutableLiveData<ViewModelEvent<ZOHOUser?>> = MutableLiveData()
    /**
     * The next three fields are written during a run of executeDoInBackCodeAndLaunchNextScreen
     * before zohoUser is posted, so an observer of that event reads the values from the same run.
     */
    var exceptionToHandle: ZCException? = null
        private set
    var isBookingsAccountErrorOccurred: Boolean = false
        private set
    var bookingsApp: ZCApplication? = null
    var errorMessageForIndividualApp: String? = null
        private set
    var isBookingsAppLoadedFromCache: Boolean = false
        private set

    fun doInitialProcess(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // Runs a trivial block through screenResource before the sign-in checks below.
            executeAsync(getApplication(), asyncProperties, screenResource) {
                "true"
            }

            // Only a signed-in user whose token needs wider scope goes through enhanceToken; every
            // other case goes straight to the data load.
            if (CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(applicationInstance)) {
                if (AppAPIScopeEnhanceUtil.isEnhancementRequired(applicationInstance)) {
                    asyncProperties.showAlertDialogForErrorOccurredCase = true
                    enhanceToken(asyncProperties)
                } else {
                    executeDoInBackCodeAndLaunchNextScreen(asyncProperties)
                }
            } else {
                executeDoInBackCodeAndLaunchNextScreen(asyncProperties)
            }
        }
    }

    private fun executeDoInBackCodeAndLaunchNextScreen(asyncProperties: AsyncProperties) {
        mainThreadCoroutineScope.launch {
            var loadedZohoUser: ZOHOUser? = null
            // Reset per run so a retry does not report an error left over from an earlier attempt.
            exceptionToHandle = null
            errorMessageForIndividualApp = null
            MobileUtilNew.checkAndInitiateForegroundServices(applicationInstance)
            executeAsync(applicationInstance, asyncProperties) {
                val app: ZCApplication?
                if (ZOHOCreator.isCodeSignedApp()) {
                    app = ZOHOCreator.requireZCApplicationFromAppConfig()
                } else {
                    app = null
                }
                try {
                    try {
                        loadedZohoUser = getZohoUserIfRequired()
                    } catch (e: ZCException) {
                        // A type 17 error escapes to the outer catch and is stored in
                        // exceptionToHandle; any other ZCException from the user fetch is
                        // swallowed, leaving loadedZohoUser null.
                        if (e.type == 17) {
                            throw e
                        }
                    }
                    if (ZCBaseUtil.isCustomerPortalApp(getApplication())) {
                        CustomerPortalUtil.fetchPortalDetailsFromNetworkIfRequired(
                            getApplication(),
                            false
                        )
                        CustomerPortalUtil.storeZCPortalDetailsInPref(
                            getApplication(),
                            ZOHOCreator.getZCPortalFromAppConfig()!!
                        )
                    }
                    // The bookings branch wins over the code-signed branch; for code-signed apps
                    // the third argument is true when no network is available.
                    if (MobileUtil.isBookingsService()) {
                        val bmSection: Boolean = true
                        val bookingsApp = ZOHOCreator.getAppDetailsForBookingsService(bmSection)
                        this@SplashViewModel.bookingsApp = bookingsApp
                        isBookingsAppLoadedFromCache =
                            MobileUtil.isBookingsAppSectionsCached(bookingsApp)
                        ApplicationDashboardUtil.fetchAndSetAppInfo(
                            getApplication(),
                            bookingsApp!!,
                            isBookingsAppLoadedFromCache
                        )
                    } else if (ZCreatorBaseApplication.isCodeSignedApp) {
                        ApplicationDashboardUtil.fetchAndSetAppInfo(
                            getApplication(),
                            app!!,
                            !ZCBaseUtil.isNetworkAvailable(applicationInstance)
                        )
                    }
                    doInitialWorkAfterLogin()
                } catch (e: ZCException) {
                    // Types 2 and 17 are stored for the screen to handle, 10 is ignored, and 11
                    // also sets the bookings flag. Type 5 in an individual or code-signed app
                    // keeps only its message. Every other type is rethrown out of the block.
                    when (e.type) {
                        2, 17 -> {
                            exceptionToHandle = e
                        }
                        10 -> {
                            // Ignored: the next screen is launched as usual
                        }
                        11 -> {
                            exceptionToHandle = e
                            isBookingsAccountErrorOccurred = true
                        }
                        else -> {
                            if ((ZCBaseUtil.isIndividualMobileCreatorApp(applicationInstance) || ZCreatorBaseApplication.isCodeSignedApp) && (e.type == 5)) {
                                errorMessageForIndividualApp = e.message
                            } else {
                                throw e
                            }
                        }
                    }
                }
            }
            val resource = screenResource.value
            // The notification runs only when screenResource holds a non-error value.
            if (resource != null && resource.status != ResourceStatus.ERROR) {
                MobileUtilNew.notifyChineseUserLoginInCreator(applicationInstance, loadedZohoUser)
            }
            // Falls back to ZOHOCreator.currentUser when the fetch failed or returned null, so
            // observers always get an event.
            zohoUser.postValue(ViewModelEvent(loadedZohoUser ?: ZOHOCreator.currentUser))
        }
    }


    @Throws(ZCException::class)
    internal fun doInitialWorkAfterLogin() {
        MobileUtil.doInitialWorkAfterLogin(applicationInstance)
        // zohoUser has not been posted yet in this run, so this passes whatever the previous event
        // held, or null on a first run.
        MobileUtilNew.checkAndCleanInvalidTicketReLogin(
            applicationInstance,
            zohoUser.value?.peekContent()
        )
    }

    @Throws(ZCException::class)
    internal suspend fun getZohoUserIfRequired(): ZOHOUser? {
        // For the automation provider the user is set from stored user data before the network
        // fetch.
        if (CreatorOAuthUtil.getOAuthProvider() is AutomationOAuthProvider) {
            (CreatorOAuthUtil.getOAuthProvider()).setZohoUserFromUserData(applicationInstance)
        }
        return MobileUtilNew.getZohoUserObjectFromNetworkIfRequired(
            applicationInstance,
            true,
            true
        )
    }

    private fun enhanceToken(asyncProperties: AsyncProperties) {
        CreatorOAuthUtil.getOAuthProvider()
            .enhanceToken(applicationInstance, object : CreatorOAuthProvider.OAuthTokenCallback {
                override fun onTokenFetchComplete(accountsConnectionState: Bundle?) {
                    screenResource.postValue(Resource.success("", asyncProperties))
                    executeDoInBackCodeAndLaunchNextScreen(asyncProperties)
                }

                override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
                    // An already-enhanced scope counts as success and continues through the same
                    // path as a completed fetch.
                    if (errorCode == CreatorOAuthProvider.OAuthErrorCode.SCOPE_ALREADY_ENHANCED) {
                        onTokenFetchComplete(null)
                    } else {
                        // Resets screenResource from loading to success before posting the error,
                        // so the screen can show it.
                        screenResource.postValue(Resource.success("", asyncProperties))
                        oAuthErrorCode.postValue(errorCode)
                    }
                }

                override fun onTokenFetchInitiated() {
                    screenResource.postValue(Resource.loading(asyncProperties))
                }
            }, null)
    }

    /**
     * Returned to the caller's sign-in flow. On success it stores the user and continues to the
     * same data load as doInitialProcess.
     */
    fun getOAuthTokenCallback(asyncProperties: AsyncProperties): CreatorOAuthProvider.OAuthTokenCallback {
        return object : CreatorOAuthProvider.OAuthTokenCallback {
            override fun onTokenFetchInitiated() {
                screenResource.postValue(Resource.loading(asyncProperties))
            }

            override fun onTokenFetchComplete(accountsConnectionState: Bundle?) {
                // A leftover auth token is removed once OAuth has succeeded.
                if (ZOHOUser.authTokenForOAuth != null) {
                    MobileUtilNew.removeAuthTokenDuringMigration(applicationInstance)
                }
                CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(applicationInstance)
                executeDoInBackCodeAndLaunchNextScreen(asyncProperties)
            }

            override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
                // Cancellation, network errors and sign-ins without an old auth token are reported
                // as they are. Any other failure during auth-to-OAuth migration triggers a logout,
                // and both outcomes post AUTHTOKEN_INVALIDATED.
                if (errorCode == CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED || ZOHOUser.authTokenForOAuth == null || errorCode == CreatorOAuthProvider.OAuthErrorCode.NETWORK_ERROR) {
                    oAuthErrorCode.postValue(errorCode)
                    screenResource.postValue(Resource.success("", asyncProperties))
                } else {
                    MobileUtilNew.handleAuthToOAuthMigrationFailure(
                        applicationInstance,
                        errorCode,
                        object : CreatorOAuthProvider.OAuthLogoutListener {
                            override fun onLogoutSuccess() {
                                oAuthErrorCode.postValue(CreatorOAuthProvider.OAuthErrorCode.AUTHTOKEN_INVALIDATED)
                            }

                            override fun onLogoutFailed() {
                                oAuthErrorCode.postValue(CreatorOAuthProvider.OAuthErrorCode.AUTHTOKEN_INVALIDATED)
                            }
                        })
                }
            }
        }
    }

    fun fetchRequiredDetails(
        asyncProperties: AsyncProperties,
        isFromSecurityConsentPage: Boolean
    ): MutableLiveData<Resource<Boolean>> {
        // A new LiveData is returned on every call, so each caller observes only its own fetch.
        val resourceFetch = MutableLiveData<Resource<Boolean>>()
        var zcPortal: ZCPortal? = null
        var accountsURL: String? = null
        viewModelScope.launch {
            val value = executeAsync(
                getApplication(),
                asyncProperties,
                resourceFetch
            ) {
                // The pre-login cache is cleared only when this call is not from the security
                // consent page and nobody is logged in.
                if (!isFromSecurityConsentPage && !ZOHOUser.isUserLoggedIn()) {
                    ZCFileUtil.clearCacheBeforeLogin()
                }
                if (ZCBaseUtil.isCustomerPortalApp(getApplication())) {
                    val portalFullURL = CustomerPortalUtil.getLastLoadedPortalUrlFromPref(applicationInstance)
                    zcPortal = CustomerPortalUtil.fetchPortalDetails(portalFullURL)
                }
                true
            }
            // Anything other than the block's true result skips applying the portal and posting
            // success.
            if (value == true) {
                if (ZCBaseUtil.isCustomerPortalApp(getApplication())) {
                    handleZCPortal(zcPortal!!, accountsURL)
                }
                resourceFetch.postValue(Resource.success(value, asyncProperties))
            }
        }
        return resourceFetch
    }

    fun fetchPortalDetails(asyncProperties: AsyncProperties) {
        mainThreadCoroutineScope.launch {
            // The URL is read before the block, and the portal is carried out through tempZCPortal
            // because the block's own result is only a marker.
            val storedPortalFullURL = CustomerPortalUtil.getLastLoadedPortalUrlFromPref(applicationInstance)
            var tempZCPortal: ZCPortal? = null
            executeAsync(
                applicationInstance,
                asyncProperties,
                screenResource
            ) {
                tempZCPortal = CustomerPortalUtil.fetchPortalDetails(storedPortalFullURL)
                "true"
            }
            var isRequiredLoginProcessCompleted = true
            val portal = tempZCPortal
            // A status of 2, like a missing portal, is not applied and leaves login incomplete.
            if (portal != null && portal.statusInt != 2) {
                handleZCPortal(portal, null)
            } else {
                isRequiredLoginProcessCompleted = false
            }
            // Success is posted in both cases, so the screen leaves its loading state before
            // reading the completion flag.
            screenResource.postValue(Resource.success("", asyncProperties))
            initialRequiredDataFetchStatusBeforeLogin.postValue(ViewModelEvent(isRequiredLoginProcessCompleted))
        }
    }

    private fun handleZCPortal(
        zcPortal: ZCPortal,
        accountsURL: String?
    ) {
        // The same status 2 check as in fetchPortalDetails applies here, guarding the
        // fetchRequiredDetails path too. The portal is written to the static variables, to
        // preferences and to the current application before the domain is changed.
        if (zcPortal.statusInt != 2) {
            CustomerPortalUtil.applyZCPortalToStaticVariables(zcPortal)
            CustomerPortalUtil.storeZCPortalDetailsInPref(applicationInstance, zcPortal)
            CustomerPortalUtil.setCurrentApplicationFromPortalInfo(zcPortal)
            val portalDomain: String? = zcPortal.portalDomainWithoutPrefix
            // An empty or missing domain leaves the default Creator domain unchanged.
            if (portalDomain != null && portalDomain.length > 0) {
                ZOHOCreator.setDefaultCreatorDomain(portalDomain)
            }
        }
        if (accountsURL != null && accountsURL.isNotEmpty()) {
            // The scheme is stripped by position. With an https scheme, "://" starts at index 5,
            // so offset is 8 and the first 8 characters are dropped. Without "://", indexOf gives
            // -1, so offset is 2 and the first two characters are dropped.
            val offset = accountsURL.indexOf("://") + 3
            val scheme = accountsURL.substring(0, offset)
            ZOHOCreator.setDefaultAccountsDomain(accountsURL.substring(scheme.length))
        }
    }


    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled by the library, but this hand-made scope must be cancelled
        // here.
        mainThreadCoroutineScope.cancel()
    }
}
