/*
 * The launch screen asks the OAuth provider whether a user is signed in and, if not, presents the
 * account chooser first; either way it then runs SplashViewModel's initial process. The view
 * model's zohoUser live data drives the rest: when it delivers a user, the dashboard opens with
 * that user and the splash closes. The observer is registered before any sign-in or initial work
 * starts.
 */
package com.zoho.creator.a

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.a.staterestoration.impl.AppModuleStateRestorationModuleHelperImpl
import com.zoho.creator.a.viewmodel.SplashViewModel
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper

/**
 * The app's first screen: signs the user in when needed, runs the initial work of SplashViewModel
 * and then opens the dashboard with the signed-in user.
 */
class SplashScreen : ZCBaseActivity() {

    private lateinit var viewModel: SplashViewModel

    override val stateRestorationModuleHelper: StateRestorationModuleHelper
        get() = AppModuleStateRestorationModuleHelperImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the same SplashViewModel for this activity across
        // configuration changes.
        viewModel = ViewModelProvider(this)[SplashViewModel::class.java]
        ZCBaseUtilKt.setAppStartupVariablesDuringLaunchActivity(true)
        // getContentIfNotHandled yields the user only to the first reader of the event, so a value
        // delivered again does not open a second dashboard.
        viewModel.zohoUser.observe(this) { event ->
            event.getContentIfNotHandled()?.let { startDashboard(it) }
        }
        val oAuthProvider = CreatorOAuthUtil.getOAuthProvider()
        if (oAuthProvider.isUserSignedIn(this)) {
            startInitialProcess()
        } else {
            oAuthProvider.presentAccountChooser(this, object : CreatorOAuthProvider.OAuthTokenCallback {
                override fun onTokenFetchInitiated() {
                }

                override fun onTokenFetchComplete(bundle: Bundle?) {
                    startInitialProcess()
                }

                // A failed or cancelled sign-in closes the splash without opening the dashboard.
                override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
                    finish()
                }
            }, null)
        }
    }

    private fun startInitialProcess() {
        viewModel.doInitialProcess(viewModel.asyncProperties { })
    }

    private fun startDashboard(zohoUser: ZOHOUser) {
        val intent = Intent(this, ZohoCreatorDashBoardActivity::class.java)
        intent.putExtra("IS_FROM_SDK_UTIL", true)
        intent.putExtra("ZOHOUSER", zohoUser)
        startActivity(intent)
        // Finishing removes the splash from the back stack, so pressing back on the dashboard does
        // not return here.
        finish()
    }
}
