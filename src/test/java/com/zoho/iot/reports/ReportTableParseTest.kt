/*
 * Tests the report parsing functions. buildTableState turns a report's view_config and data
 * response into left columns, one measure group per entity and rows of cells. aggregateNumeric and
 * fmt compute and format column summaries, and buildGroupTree and shouldShowSummary group the rows
 * by their left values. The shared config has one left column and two entities with one measure
 * each, so cells can be matched by id, by position and by entity index.
 */
package com.zoho.iot.reports

import com.zoho.iot.reports.newreportmethod.AggType
import com.zoho.iot.reports.newreportmethod.CellValue
import com.zoho.iot.reports.newreportmethod.DataKind
import com.zoho.iot.reports.newreportmethod.LeftValue
import com.zoho.iot.reports.newreportmethod.ModuleDataClass
import com.zoho.iot.reports.newreportmethod.aggregateNumeric
import com.zoho.iot.reports.newreportmethod.buildGroupTree
import com.zoho.iot.reports.newreportmethod.buildTableState
import com.zoho.iot.reports.newreportmethod.fmt
import com.zoho.iot.reports.newreportmethod.shouldShowSummary
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Reports: a report's view config and data response into the table the report screen shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReportTableParseTest {

    /**
     * The first measure is keyed by id and lists an unknown aggregation; the second is keyed by
     * measure_data_id and belongs to entity 1. The two entities put their labels in different
     * places.
     */
    private val config = JSONObject("""
        {"reports":[{"view_config":{
          "xaxis":[{"group_by":{"type":"module_props","field_info":{"id":"f1","label":"Device"},
                    "field_properties":{"module":{"api_name":"devices","id":"7"}}}}],
          "yaxis":{"entities":[{"entity":{"label":"Sensors"}},{"entity":{"info":{"module":{"label":"Gateways"}}}}],
            "measures":[
              {"id":"m1","name":"Temp","data_type_group":"Numeric","aggregation":"avg",
               "table_column_aggregations":["avg","max","bogus"],"decimal_places":1},
              {"measure_data_id":"m2","name":"State","data_type_group":"String","entity_idx":1}]}}}]}
    """.trimIndent())

    /**
     * Dev B has no m2 cell, so that cell must come out Empty.
     */
    private val data = JSONObject("""
        {"reports_data":{"value":[
          {"value":"Dev A","record_id":"r1","groupings":[[{"id":"m1","value":21.5},{"id":"m2","value":"ok"}]]},
          {"value":"Dev B","record_id":"r2","groupings":[[{"id":"m1","value":19}]]}]}}
    """.trimIndent())

    @Test
    fun reportResponseBuildsTable() {
        val table = buildTableState(config, data)
        assertEquals("Device", table.leftColumns.single().label)
        assertEquals(ModuleDataClass("devices", "7"), table.leftColumns.single().moduleDataClass)
        // Groups are named entity_0 and entity_1 by position, and each takes its label from
        // wherever its entity gives it.
        assertEquals(listOf("entity_0" to "Sensors", "entity_1" to "Gateways"),
            table.groups.map { it.entityId to it.entityName })
        val temp = table.groups[0].columns.single()
        assertEquals(DataKind.NUMERIC, temp.dataKind)
        assertEquals(1, temp.decimals)
        assertEquals(AggType.AVG, temp.aggregation.default)
        // "bogus" is dropped from the allowed aggregations, while avg and max are kept.
        assertEquals(setOf(AggType.AVG, AggType.MAX), temp.aggregation.allowed)
        val state = table.groups[1].columns.single()
        assertEquals("m2", state.id)
        assertNull(state.aggregation.default)

        assertEquals(2, table.rows.size)
        assertEquals(listOf(LeftValue("Dev A", "r1")), table.rows[0].leftValues)
        assertEquals(CellValue.Num(21.5), table.rows[0].values["m1"])
        assertEquals(CellValue.Str("ok"), table.rows[0].values["m2"])
        assertEquals(CellValue.Empty, table.rows[1].values["m2"])

        // MAX of 21.5 and 19 is 21.5, and AVG is 20.25, which fmt with one decimal shows as
        // "20.3". Summing the string column gives null, and fmt of null gives an empty string.
        assertEquals(21.5, aggregateNumeric(table.rows, "m1", AggType.MAX)!!, 0.0)
        assertEquals("20.3", fmt(1, aggregateNumeric(table.rows, "m1", AggType.AVG)))
        assertNull(aggregateNumeric(table.rows, "m2", AggType.SUM))
        assertEquals("", fmt(2, null))
    }

    @Test
    fun cellsWithoutKnownIdsFallBackToOrderAndTreeGroupsByLabel() {
        // No id matches: cells are matched to the measures of their entity by position.
        val byOrder = JSONObject("""{"value":[{"value":"X","groupings":[
            [{"id":"zz","value":5},{"id":"yy","entity_idx":1,"value":"on"}]]}]}""")
        // "zz" is the first cell of entity 0 and so fills m1; "yy" carries entity_idx 1 and fills
        // that entity's first measure, m2.
        val row = buildTableState(config, byOrder).rows.single()
        assertEquals(CellValue.Num(5.0), row.values["m1"])
        assertEquals(CellValue.Str("on"), row.values["m2"])

        val table = buildTableState(config, data)
        // With one level, the tree's children are keyed by the left values in row order and carry
        // the api_name of the left column's module.
        val tree = buildGroupTree(table.rows, 1, table.leftColumns)
        assertEquals(listOf("Dev A", "Dev B"), tree.children.keys.toList())
        assertEquals("devices", tree.children.getValue("Dev A").apiName)
        assertTrue(shouldShowSummary(tree, 0, 1))
        assertFalse(shouldShowSummary(tree, 1, 1))
    }

    @Test
    fun aGroupingWithoutItsOwnValueStillGivesTheRowsBelowIt() {
        // Two left columns; the answer's first level carries no value of its own, the level below it does.
        val twoLevels = JSONObject("""{"xaxis":[{"group_by":{"type":"time","label":"Month"}},
            {"group_by":{"type":"module_props","field_info":{"id":"f1","label":"Device"}}}],
            "yaxis":{"measures":[{"id":"m1","name":"Temp","data_type_group":"Numeric"}]}}""")
        val answer = JSONObject("""{"reports_data":{"value":[{"groupings":[
            {"value":"Dev A","record_id":"r1","groupings":[[{"id":"m1","value":4}]]}]}]}}""")
        // The outer grouping has no value or record_id, so the first left value is blank; the row,
        // the second left value and the cell all come from the nested grouping.
        val row = buildTableState(twoLevels, answer).rows.single()
        assertEquals(listOf(LeftValue("", ""), LeftValue("Dev A", "r1")), row.leftValues)
        assertEquals(CellValue.Num(4.0), row.values["m1"])
    }
}
