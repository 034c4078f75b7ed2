/*
 * Checks that layout JSON becomes form sections, widgets and layout rules, and that the condition
 * comparators decide as expected. The first test passes the sections array to getLayoutData and
 * the layout_rules array to getLayoutRuleModel. It then links the two by testing the parsed rule's
 * condition against copies of the parsed Count widget that carry different field values. The other
 * tests call the parsing and comparator helpers directly with small literal inputs, so no state is
 * shared between tests.
 */
package com.zoho.iot.custommodule

import com.zoho.iot.custommodule.custommodulemodel.NumberText
import com.zoho.iot.custommodule.custommodulemodel.PlaceHolderData
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.custommodule.layoutrule.Value
import com.zoho.iot.custommodule.layoutrule.numberFormatValidate
import com.zoho.iot.custommodule.layoutrule.pickListFormatValidate
import com.zoho.iot.custommodule.layoutrule.stringFormatValidate
import com.zoho.iot.custommodule.layoutrule.validateConditionValue
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The custom module form: layout JSON into form widgets, and its layout rules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomModuleLayoutTest {

    /**
     * One section with three fields, and one rule whose single query makes Name mandatory and
     * shows the Details section when Count is greater than 10. The query's condition_text "1"
     * names the one condition keyed "1" under conditions.
     */
    private val layoutJson = """
        {"sections":[{"display_label":"Details","id":"s1","api_name":"Details","fields":[
          {"ui_type":1,"id":"f1","field_label":"Name","required":true,"api_name":"Name",
           "length":120,"view_type":{"edit":true},"tooltip":{"name":"hint","value":"Type a name"}},
          {"ui_type":111,"id":"f2","field_label":"Count","api_name":"Count","length":9},
          {"ui_type":99999,"id":"f3","field_label":"Unknown"}]}],
         "layout_rules":[{"id":"r1","primary_field":{"api_name":"Count","id":"f2","ui_type":111},
          "queries":[{"query_id":7,"condition_name":"big",
           "criteria":{"condition_text":"1","conditions":{"1":{"comparator":"greater_than",
             "field":{"api_name":"Count","id":"f2","ui_type":111},"value":["10"]}}},
           "actions":[{"type":"mandatory_fields","fields":[{"api_name":"Name","id":"f1"}]},
                      {"type":"show_sections","sections":[{"id":"s1","name":"Details"}]}]}]}]}
    """.trimIndent()

    @Test
    fun layoutJsonBuildsWidgetsAndRules() {
        val root = JSONObject(layoutJson)
        val sections = getLayoutData(root.optJSONArray("sections"))
        assertEquals(1, sections.size)
        val widgets = sections[0].sectionUiList
        // The unknown ui_type is skipped.
        assertEquals(2, widgets.size)
        val name = widgets[0] as SingleLineText
        assertEquals("Name", name.fieldLabel)
        // Required comes from "required":true and editable from view_type.edit. The tooltip's name
        // and value are expected to become the placeholder data.
        assertTrue(name.isRequired && name.isEditable)
        assertEquals(120, name.textLength)
        assertEquals(PlaceHolderData("hint", "Type a name"), name.placeHolderData)
        assertTrue(widgets[1] is NumberText)

        val rules = getLayoutRuleModel(root.optJSONArray("layout_rules"))
        val query = rules.single().queries.single()
        assertEquals(7L, query.queryId)
        assertEquals(listOf("f1"), query.actions[0].mandateFields.map { it.id })
        assertEquals(listOf("Details"), query.actions[1].sections.map { it.name })
        val condition = query.criteria.conditions.getValue("1")
        val count = widgets[1] as NumberText
        // Count 12 passes and Count 10 fails against the value 10, so greater_than is expected to
        // be strict.
        assertTrue(validateConditionValue(count.copy(fieldValue = "12"), condition.value, condition.comparator))
        assertFalse(validateConditionValue(count.copy(fieldValue = "10"), condition.value, condition.comparator))
        // The widget as parsed has no value in the JSON, so the comparison is expected to fail and
        // the rule does not fire.
        assertFalse(validateConditionValue(count, condition.value, condition.comparator))
    }

    @Test
    fun conditionValuesReadObjectsAndStrings() {
        // The value array mixes an object, a plain string and an empty string. display_value is
        // read from the object, the string is kept as is, and the empty entry is expected to be
        // dropped, leaving two values.
        val conditions = parseConditionsManually(JSONObject(
            """{"1":{"comparator":"equal","field":{"id":"a"},
               "value":[{"display_value":"On"},"Off",""]}}"""
        ))
        assertEquals(listOf(Value("On"), Value("Off")), conditions.getValue("1").value)
    }

    @Test
    fun comparatorsKeepTheirEdges() {
        // Bounds are inclusive for between; not_between is its complement.
        assertTrue(numberFormatValidate("between", "5", "1", listOf("1", "5")))
        assertFalse(numberFormatValidate("not_between", "1", "1", listOf("1", "5")))
        // With the bounds given as 5 then 1, the value 3 does not match, so between is expected to
        // read the first value as the lower bound rather than sorting the pair.
        assertFalse(numberFormatValidate("between", "3", "5", listOf("5", "1")))
        // An empty number field only matches the EMPTY token.
        assertTrue(numberFormatValidate("equal", "", "\${EMPTY}"))
        assertFalse(numberFormatValidate("greater_than", "", "1"))
        // Text: an empty field is never "not_equal" to a value.
        assertFalse(stringFormatValidate("not_equal", "", "abc"))
        // "sen" matches the start of "Sensor A", so the prefix test is expected to ignore case.
        assertTrue(stringFormatValidate("starts_with", "Sensor A", "sen"))
        // Picklists: comma-separated selections, case ignored.
        assertTrue(pickListFormatValidate("equal", "Red, blue", listOf("BLUE")))
        // With nothing to compare against, not_equal is expected to hold for a picklist selection.
        // The hand-built text widget below is expected to pass validateConditionValue the same
        // way.
        assertTrue(pickListFormatValidate("not_equal", "Red", emptyList()))
        val text = SingleLineText("L", "i", 1, "", true, 0, false, "", "", "", true, "", "x", false,
            "", "L", PlaceHolderData("", ""))
        assertTrue(validateConditionValue(text, emptyList(), "not_equal"))
    }
}
