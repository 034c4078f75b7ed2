/*
 * Application class that starts the app's services and holds its process-wide state. onCreate
 * initializes Firebase and starts an FCM token fetch, follows the system night mode, builds Prefs,
 * then sets up routing, the IAM OAuth and client SDKs, Apptics and ZMaps, storing the SDKs in the
 * companion. The appUrl, appId and appName properties read and write Prefs, so they work only
 * after onCreate has built it. It also supplies Coil's shared image loader.
 */
package com.zoho.iot

import android.app.Application
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.util.DebugLogger

import com.google.firebase.FirebaseApp
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.clientframework.IAMClientSDK
import com.zoho.accounts.clientframework.IAMToken
import com.zoho.accounts.zohoaccounts.IAMConfig
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.apptics.common.Apptics
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.notification.FcmObject
import com.zoho.iot.utils.ApiController
import com.zoho.iot.utils.Log
import com.zoho.iot.wms.wmsData
import com.zoho.maps.zmaps_gmaps_sdk.ZMapsSDK

import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@HiltAndroidApp(Application::class)
class IOTDelegate: Hilt_IOTDelegate(),  ImageLoaderFactory{

    private var idcUrl = ""

    /**
     * Assigned at construction so instance exists before onCreate; onCreate assigns it again.
     */
    init {
        instance = this
    }

    var appUrl: String
        get() = Prefs.getString("orgUrl", "")
        /**
         * JvmName keeps this setter from clashing with setAppUrl below, which has the same JVM
         * signature.
         */
        @JvmName("putAppUrl") set(url) {
            Prefs.putString("orgUrl", url)
        }

    /**
     * Backed by the "orgId" key; empty string when nothing is stored.
     */
    var appId: String
        get() = Prefs.getString("orgId", "")
        @JvmName("putAppId") set(url) {
            Prefs.putString("orgId", url)
        }

    // The setter forms MainViewModel calls (instance.setAppUrl(url), instance.setAppId(id)).
    fun setAppUrl(url: String) {
        appUrl = url
    }

    fun setAppId(id: String) {
        appId = id
    }

    /**
     * Stored under "appName"; it needs no JvmName because no setAppName function exists.
     */
    var appName: String
        get() = Prefs.getString("appName", "")
        set(url) {
            Prefs.putString("appName", url)
        }


    override fun onCreate() {
        super.onCreate()
        instance = this

        FirebaseApp.initializeApp(this)
        // Fire-and-forget: the MainScope is never kept, so the fetch cannot be cancelled from
        // here.
        MainScope().launch { FcmObject.getFCMToken() }

        AppCompatDelegate.setDefaultNightMode(
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        )

        // Must run before the appUrl, appId or appName accessors are used.
        Prefs.Builder()
            .setContext(this)
            .setMode(MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()

        appRoute = AppRoute()

        iAmOauthSdk = IAMOAuth2SDK.getInstance(applicationContext)
        val scope = getString(R.string.iam_scope)
        iAmOauthSdk.init(scope, ApiController().getOAuthUrl(1))
        clientSdk = IAMClientSDK.getInstance(applicationContext)
        // Only logs when a user is already signed in.
        iAmOauthSdk.getCurrentUser()?.let {
            Log.e("currScopes", "currScopes ${it.currScopes}")
        }
        IAMConfig.Builder.getBuilder().setChromeTabColor(getColor(R.color.purple_200))
        Apptics.setResetOnDCSwitch(true)
        Apptics.init(this as Application)

        zMapsSDK = ZMapsSDK()
        zMapsSDK.setApiKey(applicationContext, "YOUR_ZMAPS_API_KEY")

    }


    /**
     * Turns off HTTP cache-header handling, so cached images are used regardless of server
     * headers; DebugLogger logs requests.
     */
    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .memoryCache {
               MemoryCache.Builder(this)
                    .maxSizePercent(0.1)   // 10% of app memory
                    .strongReferencesEnabled(true)
                    .build()
            }
            .logger(DebugLogger())
            .respectCacheHeaders(false)
            .build()
    }

    /**
     * Process-wide state; lateinit fields throw if read before assignment, and onCreate assigns
     * instance, iAmOauthSdk, clientSdk and zMapsSDK.
     */
    companion object {
        lateinit var instance: IOTDelegate
        lateinit var iAmOauthSdk: IAMOAuth2SDK
        var mapId = ""
        var isPexConnect = false
        lateinit var zMapsSDK: ZMapsSDK
        val lock = Any()
        var dynamicHostURL: String = ""
        var dynamicModule: String = ""
        var machine_Id: String = ""
        /**
         * Fails if called before instance is assigned.
         */
        fun applicationContext(): Context {
            return instance.applicationContext
        }

        var appRoute: AppRoute? = null
        var tokenValue: String? = ""
        var isCSRFToken:Boolean = true
        var appRootUrl:String=""
        var appOrgId:String = ""
        var wmsConfig = wmsData()
        var isSubscribe : Boolean=true
        lateinit var getClientToken : IAMToken
        lateinit var getToken : com.zoho.accounts.zohoaccounts.IAMToken

        lateinit var clientSdk : IAMClientSDK
    }
}
