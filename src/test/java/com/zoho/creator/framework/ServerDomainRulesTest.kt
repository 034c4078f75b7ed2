package com.zoho.creator.framework

import com.zoho.creator.framework.server.impl.ZohoCreatorServerImpl
import com.zoho.creator.framework.server.utils.DomainParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Which server domains the framework accepts as a Creator server and which domains it treats as
 * the same server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServerDomainRulesTest {

    private val serverHelper = ZohoCreatorServerImpl()

    @Test
    fun domainsAreSplitIntoServiceBaseAndDc() {
        val info = DomainParser.parseDomain("creator.zoho.com.au")!!
        assertEquals("creator", info.serviceName)
        assertEquals("zoho", info.baseDomain)
        assertEquals("com.au", info.dc)
        assertEquals("zoho.com.au", info.baseDomainWithDC)
        assertNull(DomainParser.parseDomain("localhost"))
    }

    @Test
    fun onlyCreatorServicesOnKnownDataCentresAreSupported() {
        assertTrue(serverHelper.isSupportedServerDomain("creator.zoho.eu"))
        assertTrue(serverHelper.isSupportedServerDomain("creatorapp.zoho.in"))
        // old zohocreator domains take the "app" service names only
        assertTrue(serverHelper.isSupportedServerDomain("app.zohocreator.com"))
        assertFalse(serverHelper.isSupportedServerDomain("creator.zohocreator.com"))
        assertFalse(serverHelper.isSupportedServerDomain("creator.zoho.xyz"))
        assertFalse(serverHelper.isSupportedServerDomain("mail.zoho.com"))
        assertFalse(serverHelper.isSupportedServerDomain("127.0.0.1"))
        // a zohocreator domain is supported but gives no domain info
        assertNull(serverHelper.getDomainInfoFromDomainIfSupported("app.zohocreator.com"))
        assertEquals("ca", serverHelper.getDomainInfoFromDomainIfSupported("creator.zohocloud.ca")!!.dc)
    }

    @Test
    fun liveAliasesCountAsTheSameServer() {
        assertTrue(serverHelper.isSupportedSameServerDomain("creator.zoho.com", "creatorapp.zoho.com"))
        assertTrue(serverHelper.isSupportedSameServerDomain("creator.zoho.com", "app.zohocreator.com"))
        // the zohocreator alias exists only where that data centre has one
        assertFalse(serverHelper.isSupportedSameServerDomain("creator.zoho.sa", "app.zohocreator.sa"))
        assertFalse(serverHelper.isSupportedSameServerDomain("creatorapp.zoho.com", "creator.zoho.com"))
    }
}
