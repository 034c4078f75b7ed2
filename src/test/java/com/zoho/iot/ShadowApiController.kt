package com.zoho.iot

import com.zoho.iot.utils.ApiController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * ApiController's URLs come from its JNI library (native-lib), which the JVM cannot load: the tests
 * skip loading it and get the address of a local stand-in server instead.
 */
@Implements(ApiController::class)
class ShadowApiController {

    @Implementation
    fun getOAuthUrl(mode: Int): String = baseUrl

    @Implementation
    fun getPortalPlatformUrl(mode: Int, dc: Int): String = baseUrl

    @Implementation
    fun getPortalWorkSpaceUrl(mode: Int, dc: Int): String = baseUrl

    companion object {
        /** Where the URLs point: a test sets it to its MockWebServer (127.0.0.1). */
        @JvmStatic
        var baseUrl: String = "http://127.0.0.1:1/"

        /** Replaces the companion's System.loadLibrary("native-lib"). */
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }
    }
}
