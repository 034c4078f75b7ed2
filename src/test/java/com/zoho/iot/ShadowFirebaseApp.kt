package com.zoho.iot

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The test build has no google-services values, so FirebaseApp.initializeApp(context) would leave
 * Firebase uninitialised and FirebaseMessaging.getInstance() would throw: the tests initialise it
 * with local options instead.
 */
@Implements(FirebaseApp::class)
class ShadowFirebaseApp {
    companion object {
        @JvmStatic
        @Implementation
        fun initializeApp(context: Context): FirebaseApp? =
            FirebaseApp.getApps(context).firstOrNull() ?: FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1")
                    .setApiKey("test-api-key")
                    .setProjectId("test-project")
                    .setGcmSenderId("1")
                    .build()
            )
    }
}
