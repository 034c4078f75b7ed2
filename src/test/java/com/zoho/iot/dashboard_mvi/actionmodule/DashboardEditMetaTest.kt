/*
 * Feeds dashboard meta JSON through getDashBoardDataParse and checks which form type comes back. A
 * model_id makes a ModelSpecificDashBoard, otherwise it is a GeneralDashBoard. The tests also
 * check that the name, global period, profiles, group and entity filter land on their fields.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dashboard's edit/clone action: the server's dashboard meta read into the edit form's data. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DashboardEditMetaTest {

    @Test
    fun generalDashboardMetaIsParsed() {
        // A general dashboard with no model_id, a global period filter that is switched on, two
        // profiles and a group.
        val meta = JSONObject(
            """{"dashboards":{"id":"d1","name":"Plant","description":"Line 1","type":"general",
               "has_global_period_filter":true,"global_period_filter":{"label":"Today","key":"today"},
               "profiles":[{"id":"p1","name":"Admin"},{"id":"p2","name":"Operator"}],
               "group":{"id":"g1","name":"Ops"}}}"""
        )

        val dashboard = getDashBoardDataParse(meta) as GeneralDashBoard

        assertEquals("Plant", dashboard.dashBoardName)
        assertEquals(GlobalPeriodData(label = "Today", key = "today"), dashboard.globalPeriodData)
        // Profiles become CommonData(name, id) in the order they appear in the JSON.
        assertEquals(listOf(CommonData("Admin", "p1"), CommonData("Operator", "p2")), dashboard.permission)
        assertEquals(GroupData("Ops", "g1"), dashboard.dashBoardGroup)
    }

    @Test
    fun modelIdMakesAModelDashboardAndTheFlagGatesTheGlobalPeriod() {
        // This meta has type "general", but the model_id alone is enough to produce a
        // ModelSpecificDashBoard.
        val model = getDashBoardDataParse(
            JSONObject(
                """{"dashboards":{"id":"d2","type":"general","model_id":"m1","global_entity_filter":{
                   "entity":{"type":"asset","info":{"id":"a1","label":"Pump","module":{"api_name":"assets"}}},
                   "inline_fields":[{"id":"f1","field_label":"Site"}]}}}"""
            )
        ) as ModelSpecificDashBoard
        // the entity's type, not the dashboard's, is what the form selects
        assertEquals("asset", model.selectedType)
        assertEquals("m1", model.modelId)
        assertEquals(listOf(InlineField("f1", "Site")), model.globalEntityFilter.inlineFields)
        // The model checkbox comes out enabled when a model_id is present.
        assertTrue(model.isEnableModelCheckBox)

        // a period in the JSON is ignored while the dashboard has no global period filter
        val noPeriod = getDashBoardDataParse(
            JSONObject("""{"dashboards":{"has_global_period_filter":false,"global_period_filter":{"label":"Today","key":"today"}}}""")
        ) as GeneralDashBoard
        // Even with the period present in the JSON, both the label and the key come out empty.
        assertEquals(GlobalPeriodData(label = "", key = ""), noPeriod.globalPeriodData)
    }
}
