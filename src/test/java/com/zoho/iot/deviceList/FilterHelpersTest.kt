/*
 * Exercises FilterHelpers on plain JSON input. It checks the comparator list chosen by a field's
 * ui_type or by its allowed values. It checks that read-only date fields lose the two tomorrow
 * comparators. It checks how allowed values and their fetch keys are read for each type.
 */
package com.zoho.iot.deviceList

import com.zoho.iot.models.commonModel.AllowedValueForFilter
import com.zoho.iot.utils.ComparatorPair
import com.zoho.iot.utils.OperattorKey
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterHelpersTest {

    private val helpers = FilterHelpers()

    @Test
    fun filterFieldGetsTheComparatorsOfItsTypeWithTheFirstSelected() {
        // a module's filter sheet: each field of the fields response gets its comparator list
        val checkbox = helpers.getFilterFieldComparator(JSONObject("""{"ui_type":300}"""))
        // ui_type 300 gives the CHECKBOX list.
        assertEquals(ComparatorPair.CHECKBOX.toList(), checkbox.map { it.comparator })
        // Only the first comparator starts selected; CHECKBOX has two entries.
        assertEquals(listOf(true, false), checkbox.map { it.isSelected })

        val integer = helpers.getFilterFieldComparator(JSONObject("""{"ui_type":46}"""))
        assertEquals(ComparatorPair.NUMBER.toList(), integer.map { it.comparator })

        // any field that brings allowed values is filtered by is / isn't, whatever its type
        val withValues = helpers.getFilterFieldComparator(
            JSONObject("""{"ui_type":55,"allowed_values":[{"id":"1","name":"On"}]}""")
        )
        // The presence of allowed_values decides the list: with them, ui_type 55 gives BOOLEAN.
        assertEquals(ComparatorPair.BOOLEAN.toList(), withValues.map { it.comparator })
        // The same ui_type 55 without allowed_values gives STRING.
        val plainText = helpers.getFilterFieldComparator(JSONObject("""{"ui_type":55}"""))
        assertEquals(ComparatorPair.STRING.toList(), plainText.map { it.comparator })
    }

    @Test
    fun readOnlyDateFieldsLoseTheTomorrowComparators() {
        // comparator.second holds the OperattorKey label.
        val editable = helpers.getFilterFieldComparator(JSONObject("""{"ui_type":24}"""))
            .map { it.comparator.second }
        assertTrue(editable.contains(OperattorKey.tomorrow))
        assertTrue(editable.contains(OperattorKey.startingTomorrow))

        val readOnly = helpers.getFilterFieldComparator(JSONObject("""{"ui_type":24,"read_only":true}"""))
        val labels = readOnly.map { it.comparator.second }
        assertFalse(labels.contains(OperattorKey.tomorrow))
        assertFalse(labels.contains(OperattorKey.startingTomorrow))
        // Exactly two comparators are dropped, both tomorrow ones, and the first remaining one is
        // still selected.
        assertEquals(ComparatorPair.DATE.size - 2, labels.size)
        assertTrue(readOnly.first().isSelected)
    }

    @Test
    fun allowedValuesAreReadThroughTheKeysOfTheirType() {
        // A single value that carries every key, so each type's choice of keys is visible in the
        // result.
        val values = JSONArray(
            """[{"id":"7","name":"Idle","label":"English","key":"en","display_value":"Red"}]"""
        )
        // label shown, value filtered on, id
        assertEquals(AllowedValueForFilter("Idle", "7", "7"), helpers.parseAllowedValue(157, values).single().allowedValue)
        // 159 uses name both as the label and as the value.
        assertEquals(AllowedValueForFilter("Idle", "Idle", "7"), helpers.parseAllowedValue(159, values).single().allowedValue)
        // 607 shows label and filters on key.
        assertEquals(AllowedValueForFilter("English", "en", "7"), helpers.parseAllowedValue(607, values).single().allowedValue)
        // 2 uses display_value for both.
        assertEquals(AllowedValueForFilter("Red", "Red", "7"), helpers.parseAllowedValue(2, values).single().allowedValue)
        // Parsed values start unselected.
        assertFalse(helpers.parseAllowedValue(157, values).single().isSelected)

        // the keys used when the values are fetched from the server
        val lookup = JSONObject("""{"lookup":{"display_field":{"api_name":"serial"}}}""")
        // For 113 the display key comes from lookup.display_field.api_name, here "serial", and the
        // value key is id.
        assertEquals(AllowedValueKeyMeta("id", "serial"), helpers.categorizeKeyForAllowedValue(113, "f1", lookup))
        // 8 with empty meta gives id and full_name.
        assertEquals(AllowedValueKeyMeta("id", "full_name"), helpers.categorizeKeyForAllowedValue(8, "f1", JSONObject()))
        // With pick_list_values present, 55 uses display_value for both keys.
        assertEquals(
            AllowedValueKeyMeta("display_value", "display_value"),
            helpers.categorizeKeyForAllowedValue(55, "f1", JSONObject("""{"pick_list_values":[]}"""))
        )
        // Without pick_list_values, 55 uses name for both keys.
        assertEquals(AllowedValueKeyMeta("name", "name"), helpers.categorizeKeyForAllowedValue(55, "f1", JSONObject()))
    }
}
