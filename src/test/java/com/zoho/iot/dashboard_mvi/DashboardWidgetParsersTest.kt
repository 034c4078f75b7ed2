/*
 * Checks that the dashboard's JSON parsers turn widget configs, widget responses and action
 * strings into their data classes. Each test builds a JSONObject or raw JSON string and hands it
 * to one parser. It then compares the result field by field, or against a whole data-class
 * instance. Most tests then parse an empty or sparse input to fix the fallback values: empty
 * strings, false flags and empty lists.
 */
package com.zoho.iot.dashboard_mvi

import android.app.Application
import com.zoho.iot.dashboard_mvi.actionmodule.ActionShareInfo
import com.zoho.iot.dashboard_mvi.chartutils.getActionDataParser
import com.zoho.iot.dashboard_mvi.chartutils.getShareActionDataParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DashboardWidgetParsersTest {

    @Test
    fun customButtonWidgetConfigIsParsed() {
        // The button_info object nests navigation_info, which holds the url and sigma_extension,
        // and navigation_module_detail. advanced_options sits beside custom_buttons at the top
        // level.
        val config = JSONObject(
            """{"custom_buttons":[{"custom_color":"#112233","button_info":{"name":"Open pump","id":"b1",
              "category":"navigation","popup_style":"sheet","navigation":"module",
              "action":{"key":"open"},
              "navigation_info":{"url":"https://example.invalid/x","sigma_extension":{"appuuid":"u1",
                "filename":"f.js","name":"db","id":"s1","category":"ext","mobile_compatible":true}},
              "navigation_module_detail":{"api_name":"pumps","type":"record","label":"Pumps","view_model":"grid",
                "record":{"id":"r1","label":"Pump 1"},"model":{"id":"m1","label":"Model"},
                "tab_menu":{"api_name":"t","id":"t1","label":"Tab"},"cv":{"id":"c1","label":"All"}}}}],
              "advanced_options":{"color_transition_enabled":true,"color_transition_config":
                {"apply_mode":"full","transition_type":"static","palette_mode":"light","static_color":"#ff0000"}}}"""
        )
        val meta = getCustomButtonMeta(config)
        // single() fails the test if the parser yields zero buttons or more than one.
        val button = meta.customButtonList.single()
        assertEquals("#112233", button.customColor)
        with(button.buttonInfoData) {
            // The seven fields sit in one list so that one assertion checks them in order.
            // buttonAction comes from action.key and url from navigation_info.url.
            assertEquals(listOf("module", "Open pump", "b1", "navigation", "open", "https://example.invalid/x", "sheet"),
                listOf(navigation, name, id, category, buttonAction, url, popupStyle))
            assertEquals("pumps", navigationModuleDetailsData.apiName)
            // records is read from the "record" object. The next assertion shows that viewMode
            // comes from "view_model".
            assertEquals(RecordData("r1", "Pump 1"), navigationModuleDetailsData.records)
            assertEquals(ModelData("m1", "Model"), navigationModuleDetailsData.model)
            assertEquals(CvData("c1", "All"), navigationModuleDetailsData.cvData)
            assertEquals("grid", navigationModuleDetailsData.viewMode)
            // The constructor takes the sigma_extension fields in JSON order: appuuid, filename,
            // name, id, category, mobile_compatible.
            assertEquals(SigmaExtensionDataClass("u1", "f.js", "db", "s1", "ext", true), sigmaExtensionDataClass)
        }
        assertTrue(meta.advancedOptionDataClass.colorTransitionEnabled)
        // The arguments follow apply_mode, transition_type, palette_mode, static_color.
        assertEquals(ColorTransitionConfigDataClass("full", "static", "light", "#ff0000"), meta.advancedOptionDataClass.colorConfig)
    }

    @Test
    fun sparseButtonAndSigmaConfigsFallBackToEmptyValues() {
        // A button without button_info still counts, with every field empty.
        val meta = getCustomButtonMeta(JSONObject("""{"custom_buttons":[{}]}"""))
        val info = meta.customButtonList.single().buttonInfoData
        assertEquals("", info.name)
        // Missing nested objects still give instances filled with empty strings, so this property
        // chain needs no null checks.
        assertEquals(RecordData("", ""), info.navigationModuleDetailsData.records)
        // An absent mobile_compatible reads as false.
        assertFalse(info.sigmaExtensionDataClass.isMobileSupport)
        assertFalse(meta.advancedOptionDataClass.colorTransitionEnabled)
        // The sigma widget reads its extension and url from the top of the view config.
        val sigma = getSigmaWidgetMeta(JSONObject("""{"url":"u","sigma_extension":{"appuuid":"a","mobile_compatible":true}}"""))
        assertEquals("u", sigma.url)
        assertEquals("a", sigma.sigmaExtensionData.appUuid)
        assertTrue(sigma.sigmaExtensionData.isMobileSupport)
        // With no custom_buttons key at all, the parser returns an empty list and does not throw.
        assertTrue(getCustomButtonMeta(JSONObject()).customButtonList.isEmpty())
    }

    @Test
    fun shiftWidgetResponseAndMeasuresAreParsed() {
        // The current shift is nested under data.value.current_shift.
        val response = JSONObject(
            """{"data":{"value":{"current_shift":{"shift_code":"S1","shift_name":"Morning","id":"7",
              "shift_timings":{"type":"common","specific_hours":"","common_hours":["06:00","14:00"]}}}}}"""
        )
        val shift = getShiftDataResponse(response)
        // common_hours becomes the ArrayList in order, and the empty specific_hours stays "".
        assertEquals(ShiftDataResponse("S1", "Morning", "7", ShiftTimingDataClass("common", "", arrayListOf("06:00", "14:00"))), shift)
        // No current shift: every field empty, no hours.
        assertEquals(ShiftDataResponse("", "", "", ShiftTimingDataClass("", "", arrayListOf())), getShiftDataResponse(JSONObject()))

        // entity_idx is a JSON number and comes back as the Int 2, the first constructor argument.
        val measures = getShiftMeasureData(
            JSONObject("""{"measures":[{"entity_idx":2,"measure_data_id":"md","name":"Elapsed","id":"m","type":"shift_elapsed_time","data_type_group":"time"}]}""")
        )
        assertEquals(listOf(ShiftMeasureData(2, "md", "Elapsed", "m", "shift_elapsed_time", "time")), measures)
        // A missing measures key gives an empty list.
        assertTrue(getShiftMeasureData(JSONObject()).isEmpty())
    }

    @Test
    fun dashboardActionMenuAndShareLinkAreParsed() {
        // Two modes share the same dropdown shape, so the parser must tell them apart by "mode".
        // The "Share" entry alone carries action_info.
        val actions = """{"action_modes":[{"mode":"primary","actions":[{"view_type":"secondary_dropdown","actions":[
            {"label":"Edit"},{"label":"Share","action_info":{"url":"/share","validity_timer":{"timeline":"days","value":"7"}}}]}]},
            {"mode":"auxiliary","actions":[{"view_type":"secondary_dropdown","actions":[{"label":"Hidden"}]}]}]}"""
        // Only the primary mode's dropdown labels make the menu.
        assertEquals(listOf("Edit", "Share"), getActionDataParser(actions))
        // The constructor order is timeline, value, url, even though url comes first in the JSON.
        assertEquals(ActionShareInfo("days", "7", "/share"), getShareActionDataParser(actions))
        // Without a Share entry the share info stays empty.
        assertEquals(ActionShareInfo("", "", ""), getShareActionDataParser("""{"action_modes":[]}"""))
        // A string with no action_modes key gives an empty menu.
        assertTrue(getActionDataParser("{}").isEmpty())
    }

}
