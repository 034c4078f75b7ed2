/*
 * Checks getReportData on a values array. Each entry is keyed by its value string, and each
 * grouping element becomes a ReportResponseData of measure id, entity_idx and value, with a
 * missing value read as an empty string. A repeated x value replaces the earlier entry.
 */
package com.zoho.iot.smartview

import com.zoho.iot.smartview.reports.ReportResponseData
import com.zoho.iot.smartview.reports.reportwrapper.getReportData
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Smart views: a report's values response grouped by its x value, one entry per entity measure. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SmartViewReportValuesTest {

    @Test
    fun valuesAreGroupedByXValueAndALaterRepeatReplacesTheEarlier() {
        val data = getReportData(JSONArray("""[
            {"value":"Jan","groupings":[[{"entity_idx":0,"id":"m1","value":"12"},{"entity_idx":1,"id":"m1"}]]},
            {"value":"Feb","groupings":[[{"entity_idx":0,"id":"m2","value":"3.5"}]]},
            {"value":"Feb","groupings":[[{"entity_idx":2,"id":"m2","value":"4"}]]}]"""))
        // Jan keeps both measures in order; the second has no value, so it reads as an empty
        // string.
        assertEquals(listOf(ReportResponseData("m1", 0, "12"), ReportResponseData("m1", 1, "")), data["Jan"])
        // The second Feb entry replaces the first, so only entity 2's value 4 is left and the 3.5
        // is gone.
        assertEquals(listOf(ReportResponseData("m2", 2, "4")), data["Feb"])
    }
}
