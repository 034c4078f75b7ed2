/*
 * Passes path-only Creator URLs to DefaultOpenUrlParser and checks the OpenUrlInfo it returns. The
 * checks cover the owner and app link names, the component type and link name, the loading type,
 * the action and export settings, the environment, and the query passed on. Every case opens in
 * SAME_WINDOW with null as the third argument. Each result is cast to OpenUrlUtil.OpenUrlInfo, so
 * a parse that returns another type fails with ClassCastException.
 */
package com.zoho.creator.ui.base

import android.app.Application
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpenUrlParserTest {

    /**
     * Single entry point for every case; only the url changes.
     */
    private fun parse(url: String) =
        DefaultOpenUrlParser().parse(url, ZCOpenUrl.WindowType.SAME_WINDOW, null)

    @Test
    fun permaLinkOpensTheNamedComponentOfTheApp() {
        // Segments are read as owner, app, type with its suffix, then component link name. The
        // -perma suffix gives loading type 2, and with no environment segment the environment
        // stays PRODUCTION.
        val info = parse("/alice/orders/form-perma/Add_Order") as OpenUrlUtil.OpenUrlInfo
        assertEquals("alice", info.appOwnerName)
        assertEquals("orders", info.appLinkName)
        assertEquals(ZCComponentType.FORM, info.componentType)
        assertEquals("Add_Order", info.componentLinkName)
        assertEquals(2, info.componentLoadingType)
        assertEquals(ZCEnvironment.PRODUCTION, info.environment)

        // The component built from the url belongs to an app made from the same names.
        val component = OpenUrlUtil.getZCComponentFromOpenUrlInfo(info)
        assertEquals("Add_Order", component.componentLinkName)
        assertEquals("orders", component.zcApp.appLinkName)
    }

    @Test
    fun exportAndEnvironmentUrlsMoveTheAppSegment() {
        // A leading export segment shifts owner and app one place to the right. The segment after
        // the app gives the export format, and the last one names the report. zc_FileName and
        // zc_PdfSize are removed from the query, which leaves x=1.
        val export = parse("/export/alice/orders/pdf/All_Orders?x=1&zc_FileName=list&zc_PdfSize=A4") as OpenUrlUtil.OpenUrlInfo
        assertEquals(OpenUrlUtil.ComponentAction.EXPORT, export.componentAction)
        assertEquals(ZCComponentType.REPORT, export.componentType)
        assertEquals("pdf", export.exportAction)
        assertEquals("list", export.fileName)
        // The export settings are taken out of the query that is passed on to the report.
        assertEquals("x=1", export.queryString)

        // An environment/development pair between the owner and the app selects DEVELOPMENT, and
        // the app name follows it. The -embed suffix gives loading type 3.
        val embed = parse("/alice/environment/development/orders/report-embed/All_Orders") as OpenUrlUtil.OpenUrlInfo
        assertEquals("orders", embed.appLinkName)
        assertEquals(ZCComponentType.REPORT, embed.componentType)
        assertEquals(3, embed.componentLoadingType)
        assertEquals(ZCEnvironment.DEVELOPMENT, embed.environment)
    }

    @Test
    fun aLinkToAnAppNamedEnvironmentOpensThatApp() {
        // With nothing after it, environment is read as the app link name and not as an
        // environment marker, so PRODUCTION is kept.
        val info = parse("/alice/environment") as OpenUrlUtil.OpenUrlInfo
        assertEquals("alice", info.appOwnerName)
        assertEquals("environment", info.appLinkName)
        assertEquals(ZCEnvironment.PRODUCTION, info.environment)
    }
}
