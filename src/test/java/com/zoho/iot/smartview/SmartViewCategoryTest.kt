/*
 * Checks processReportCategory on a parsed report_categories JSON. A plain report item becomes a
 * CustomViewCategoryItemData, a group item becomes a CustomViewGroupItemData that holds its nested
 * reports, and every favourite, nested or not, is also gathered under the Favourite Reports key.
 * An empty category array gives an empty map.
 */
package com.zoho.iot.smartview

import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.smartview.reports.processReportCategory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Smart views: the report categories response into the expandable report list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SmartViewCategoryTest {

    @Test
    fun reportCategoriesBuildListWithFavourites() {
        val categories = processReportCategory(JSONObject("""
            {"report_categories":[{"name":"Energy","items":[
              {"type":"report","info":{"id":"1","name":"Power","is_favourite":true,"is_default":true,"report_type":"complexReport"}},
              {"type":"group","info":{"id":"g","name":"Meters","reports":[
                {"id":"2","name":"Meter A","report_type":"timeSeries"},
                {"id":"3","name":"Meter B","is_favourite":true}]}}]}]}"""))
        // The keys are the category names plus Favourite Reports, which appears here because two
        // reports are favourites.
        assertEquals(setOf("Energy", "Favourite Reports"), categories.keys)
        val energy = categories.getValue("Energy").customViewList
        val power = energy[0] as CustomViewCategoryItemData
        // report_type, id and name come first, in that order, then 0 for a favourite, true for
        // is_default, the item type and false.
        assertEquals(CustomViewCategoryItemData("complexReport", "1", "Power", 0, true, "report", false), power)
        val group = energy[1] as CustomViewGroupItemData
        assertEquals("Meters", group.title)
        // favourite is -1 for Meter A, which has no is_favourite, and 0 for Meter B, which has
        // is_favourite true.
        assertEquals(listOf(-1, 0), group.groupItem.map { it.favourite })
        // Favourites stay in their category and are listed again together.
        assertEquals(listOf("1", "3"), categories.getValue("Favourite Reports").customViewList.map { it.id })
        // No categories means no entries at all, not even Favourite Reports.
        assertTrue(processReportCategory(JSONObject("""{"report_categories":[]}""")).isEmpty())
    }
}
