package com.zoho.zohopulse

import android.app.Application
import android.os.Bundle
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.urlconfiguration.UrlConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules the SDK's links rest on: which URLs UrlConfig accepts as its own, and how
 * ConnectAPIHandler joins query parameters.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseUrlRulesTest {

    @Test
    fun urlValidationRules() {
        val config = UrlConfig.getInstance()
        val hosts = arrayListOf("connect.zoho.com")
        val files = arrayListOf("viewFile.do")
        assertTrue(config.isValidUrl("https://connect.zoho.com/a/viewFile.do?fileId=1", false, true, hosts, files, "fileId="))
        // http only when https is not required; the host must match exactly, port included
        assertFalse(config.isValidUrl("http://connect.zoho.com/x", false, true, hosts, null, null))
        assertTrue(config.isValidUrl("http://connect.zoho.com/x", false, false, hosts, null, null))
        assertFalse(config.isValidUrl("https://connect.zoho.com:443/x", false, true, hosts, null, null))
        // the last path segment and the query are checked only when segments are given
        assertFalse(config.isValidUrl("https://connect.zoho.com/viewFile.do/x", false, true, hosts, files, null))
        assertFalse(config.isValidUrl("https://connect.zoho.com/viewFile.do?id=1", false, true, hosts, files, "fileId="))
        // redirects must use the redirect scheme that was set
        config.setRedirectScheme("pulsesdk")
        assertTrue(config.isValidUrl("pulsesdk://connect.zoho.com/done", true, true, hosts, null, null))
        assertFalse(config.isValidUrl("https://connect.zoho.com/done", true, true, hosts, null, null))
    }

    @Test
    fun queryJoiningRules() {
        PulseConstants.pULSE_API_URL = "https://connect.zoho.com/pulse/nativeapi/"
        val params = Bundle().apply { putString("scopeID", "105"); putString("streamId", "9") }
        val url = ConnectAPIHandler.getAllCommentsUrl(params)
        assertTrue(url.startsWith("https://connect.zoho.com/pulse/nativeapi/allComments?"))
        assertEquals(setOf("scopeID=105", "streamId=9"), url.substringAfter("?").split("&").toSet())
        // event deletion leaves out keys that are absent or empty
        val deleteUrl = ConnectAPIHandler.getDeleteEventUrl(Bundle().apply { putString("scopeID", ""); putString("streamId", "9") })
        assertFalse(deleteUrl.contains("scopeID"))
        assertTrue(deleteUrl.endsWith("streamId=9"))
    }

    @Test
    fun featuredPostsLaterPageAsksForItsPageIndex() {
        PulseConstants.pULSE_API_URL = "https://connect.zoho.com/pulse/nativeapi/"
        // the featured list puts the next page's index in as a number, as it loads a later page
        val url = ConnectAPIHandler.featuredPosts(Bundle().apply { putString("scopeID", "105"); putInt("pageIndex", 2) })
        assertEquals("https://connect.zoho.com/pulse/nativeapi/featuredPosts?scopeID=105&pageIndex=2", url)
    }
}
