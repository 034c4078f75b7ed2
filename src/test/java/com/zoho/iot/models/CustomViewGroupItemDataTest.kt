/*
 * Checks how CustomViewGroupItemData.getCustomViewGroupItemData turns a JSON array of one
 * category's modules into a single group that carries the given id and expanded flag. Flat entries
 * and entries wrapped as {"type", "info"} are read alike, and so is an array nested inside the
 * outer array. An empty array gives a group with no items.
 */
package com.zoho.iot.models

import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomViewGroupItemDataTest {

    @Test
    fun namedAndNestedModulesOfACategoryBecomeOneGroup() {
        val named = JSONArray(
            """[{"id": "11", "name": "Temperature", "report_type": "chart", "is_favourite": true},
                {"type": "report", "info": {"id": "12", "name": "Humidity", "is_default": true}}]"""
        )
        val group = CustomViewGroupItemData.getCustomViewGroupItemData(named, "cat-1", true)
        assertEquals("cat-1", group.id)
        assertTrue(group.expanded)
        assertEquals(listOf("11", "12"), group.groupItem.map { it.id })
        assertEquals(listOf("Temperature", "Humidity"), group.groupItem.map { it.title })
        // The entry with is_favourite true maps to 0, while the wrapped entry, which has no
        // favourite flag, maps to -1.
        assertEquals(listOf(0, -1), group.groupItem.map { it.favourite })
        assertEquals(listOf(false, true), group.groupItem.map { it.isDefault })

        // The only entry sits one array deeper and has no name, so its title must come from
        // custom_view_name.
        val nested = JSONArray().put(JSONArray("""[{"id": "21", "custom_view_name": "Open alarms"}]"""))
        val nestedGroup = CustomViewGroupItemData.getCustomViewGroupItemData(nested, "cat-2", false)
        assertFalse(nestedGroup.expanded)
        assertEquals(listOf("Open alarms"), nestedGroup.groupItem.map { it.title })
        assertTrue(CustomViewGroupItemData.getCustomViewGroupItemData(JSONArray(), "cat-3", true).groupItem.isEmpty())
    }
}
