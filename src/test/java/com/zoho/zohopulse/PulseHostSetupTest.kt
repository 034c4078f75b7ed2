package com.zoho.zohopulse

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.iot.IOTDelegate
import com.zoho.iot.connect_comments.ConnectCommentManager
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The program's own set-up of the SDK (com.zoho.iot.connect_comments): the main screen's view model
 * starts it with the program's sign-in client, and the record's comment tab hands it the network
 * as the portal; the SDK then talks to the server of the signed-in user's data centre.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseHostSetupTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun programSetsTheSdkUpWithItsSignedInUser() {
        val signIn = IAMOAuth2SDK.getInstance(app)
        IOTDelegate.iAmOauthSdk = signIn
        signIn.setCurrentUser(UserData("2002", "asha@example.com", "Asha", false, "eu", "scopes", "https://accounts.zoho.eu", true))

        ConnectCommentManager.initConnectCommentManager(app)
        ConnectCommentManager.makeCommentsReady(app, "nw-7")

        assertTrue(IAMSDKUtils.getInstance().isUserSignedIn)
        assertEquals("nw-7", AppController.getInstance().currentScopeId)
        assertEquals("https://connect.zoho.eu/pulse/nativeapi/", PulseConstants.pULSE_API_URL)
    }
}
