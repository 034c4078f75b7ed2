/*
 * Drives `FilterStateManager` through `handleEvent` calls on text and date field metas, then reads
 * its state flows and the applied and cleared callbacks. The tests cover four paths. Applying a
 * selected field that has a value counts it, marks it APPLIED and emits the conditions JSON.
 * Clearing resets the count, the field's state and its value. Applying a selected field with no
 * value raises a validation error and applies nothing. A "between" date value splits into a start
 * and an end. The value fetcher always answers Idle, so no field values come from the network.
 */
package com.zoho.iot.filter

import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TextValueState
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.networkutils.FiledValueResponseState
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.utils.OperattorKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterStateManagerTest {

    /**
     * Builds a text field with the given comparators, left unselected, enabled and with an empty
     * value, so that only the test's events change its state.
     */
    private fun textField(id: String, comparators: List<ComparatorMeta>) = TextTypeFieldMeta(
        icon = "", isSortable = false, label = "Name $id", id = id, apiName = "api_$id", uiType = 1,
        isSelected = false, module = "devices", comparator = comparators, errorText = "",
        moduleApiName = "devices", isValueExpanded = false,
        valueEnableState = FieldValueEnableState.ENABLE, isSortingValueExpand = false,
        sortingType = SortingType.Ascending, fieldValue = FieldValueState.TextFieldValue(""),
        inputType = ZIotTextFieldKeyboardOptionType.TEXT, length = 50,
        fieldActionState = FilterFieldActionState.UN_SELECTED
    )

    /**
     * Builds a date field with both start and end values empty and both millis at 0, so any
     * non-zero time the test reads comes from the update event.
     */
    private fun dateField(id: String, comparators: List<ComparatorMeta>) = TimeZoneField.DateSelectionFieldMeta(
        isSortable = false, label = "Installed $id", id = id, apiName = "api_$id", uiType = 5,
        isSelected = false, module = "devices", comparator = comparators.toMutableList(),
        isSortingValueExpand = false, errorText = "", fieldValue = TextValueState.SimpleTextValue(""),
        moduleApiName = "devices", isValueExpanded = false, valueEnableState = FieldValueEnableState.ENABLE,
        sortingType = SortingType.Ascending, endDate = TextValueState.SimpleTextValue(""), timeMilli = 0L,
        endTimeMilli = 0L, icon = "", fieldActionState = FilterFieldActionState.UN_SELECTED, formatedDisplayValue = ""
    )

    /**
     * Each filter string passed to onFilterApplied is added to applied, and cleared[0] counts
     * onFilterCleared calls. An IntArray is used so the lambda can raise a count that the test
     * reads afterwards.
     */
    private fun manager(applied: MutableList<String>, cleared: IntArray): FilterStateManager {
        val m = FilterStateManager()
        // Dispatchers.Unconfined runs coroutines launched in this scope at once on the calling
        // thread until they first suspend, so the state is already set when handleEvent returns.
        m.init(CoroutineScope(Dispatchers.Unconfined), object : FilterFieldValueFetcher {
            override suspend fun fetchFieldValue(
                url: String, uiType: Int, moduleApi: String, allowedValueKeyMeta: AllowedValueKeyMeta
            ): FiledValueResponseState = FiledValueResponseState.Idle
        }, onFilterApplied = { applied.add(it) }, onFilterCleared = { cleared[0]++ })
        return m
    }

    @Test
    fun appliesCountsAndClearsFilters() {
        val applied = mutableListOf<String>()
        val cleared = intArrayOf(0)
        val m = manager(applied, cleared)
        // The JSON sent later carries "equal", the pair's first element, as the comparator, while
        // "is" is the second element.
        val isComparator = listOf(ComparatorMeta(true, Pair("equal", "is")))
        // Two fields are loaded but only field "1" is selected below, so the applied count of 1
        // shows that the unselected field is not counted.
        m.setFilterFields(FilterFieldState.Data(FieldWrapperMeta(false, listOf(textField("1", isComparator), textField("2", isComparator)))))

        // Order matters: the field is selected, then given a value, and only then is ApplyFilters
        // sent.
        m.handleEvent(FilterEvent.OnSelectionField("1", true))
        m.handleEvent(FilterEvent.UpdateTextValue("1", "pump", false, ""))
        m.handleEvent(FilterEvent.ApplyFilters)

        assertEquals(1, m.filtersAppliedCount.value)
        assertTrue(m.isFilterApplied.value)
        assertTrue(m.enableClearFilter.value)
        val json = JSONObject(applied.single())
        // With a single condition, condition_text is just its key "1" in parentheses, and the
        // conditions object is keyed by that same "1".
        assertEquals("(1)", json.getString("condition_text"))
        val condition = json.getJSONObject("conditions").getJSONObject("1")
        assertEquals("equal", condition.getString("comparator"))
        assertEquals("pump", condition.getString("value"))
        val fields = (m.filterFields.value as FilterFieldState.Data).fields.fields
        assertEquals(FilterFieldActionState.APPLIED, fields[0].fieldActionState)

        // ClearFilters runs with its default arguments.
        m.handleEvent(FilterEvent.ClearFilters())

        assertEquals(0, m.filtersAppliedCount.value)
        assertFalse(m.isFilterApplied.value)
        // The clear callback fires exactly once for one ClearFilters event.
        assertEquals(1, cleared[0])
        val reset = (m.filterFields.value as FilterFieldState.Data).fields.fields[0] as TextTypeFieldMeta
        assertEquals(FilterFieldActionState.UN_SELECTED, reset.fieldActionState)
        // Clearing empties the typed text as well as resetting the selection state.
        assertEquals("", reset.fieldValue.textValue)
    }

    @Test
    fun selectedFieldWithoutValueIsMarkedAndNotApplied() {
        val applied = mutableListOf<String>()
        val m = manager(applied, intArrayOf(0))
        m.setFilterFields(FilterFieldState.Data(FieldWrapperMeta(false, listOf(textField("1", listOf(ComparatorMeta(true, Pair("equal", "is"))))))))

        m.handleEvent(FilterEvent.OnSelectionField("1", true))
        m.handleEvent(FilterEvent.ApplyFilters)

        // A field that is selected but has no value fails validation. That blocks the whole apply
        // step: the count stays at 0 and the callback is never called.
        assertTrue(m.filterValidationErrorOccurred.value)
        assertEquals(0, m.filtersAppliedCount.value)
        assertTrue(applied.isEmpty())
        val field = (m.filterFields.value as FilterFieldState.Data).fields.fields[0]
        assertEquals("Please select a value", field.errorText)
    }

    @Test
    fun aDateRangePickedWithBetweenKeepsItsStartAndEnd() {
        val m = manager(mutableListOf(), intArrayOf(0))
        // The field's only comparator is "between", labelled with `OperattorKey.betweenText`.
        val between = listOf(ComparatorMeta(true, Pair("between", OperattorKey.betweenText)))
        m.setFilterFields(FilterFieldState.Data(FieldWrapperMeta(false, listOf(dateField("1", between)))))

        // As the maps screen sends a picked range: the start and end millis joined by one space.
        m.handleEvent(FilterEvent.UpdateTextValue("1", "1700000000000 1700086399999", false, ""))

        val field = (m.filterFields.value as FilterFieldState.Data).fields.fields[0] as TimeZoneField.DateSelectionFieldMeta
        // The start of the range goes both to timeMilli and, as text, to fieldValue, while the end
        // goes only to endDate.
        assertEquals(1700000000000L, field.timeMilli)
        assertEquals("1700000000000", field.fieldValue.fieldValue)
        assertEquals("1700086399999", field.endDate.fieldValue)
    }
}
