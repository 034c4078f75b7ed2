/*
 * Runs the filter row callbacks against a FilterStateManager that holds one text field:
 * DispatchSelectionField, DispatchGetFieldComparator, DispatchUpdateTextValue and
 * DispatchClearFieldValue. Each callback sends a FilterEvent through an onEvent lambda to
 * handleEvent. The manager runs on an Unconfined scope, so launched work starts on the test
 * thread, and its value fetcher answers Idle for any field. ApplyFilters passes the built filter
 * JSON to onFilterApplied, which the test collects and then reads the condition from.
 */
package records

import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.FilterFieldValueFetcher
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.networkutils.FiledValueResponseState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType

/**
 * The actions of a filter row (the callbacks the filter list hands each FilterFiledItemComposable)
 * drive the filter state: select the field, pick a comparator by its label, type a value, apply,
 * then clear the field's value.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterRowActionsTest {

    @Test
    fun rowActionsSelectCompareTypeApplyAndClear() {
        val applied = mutableListOf<String>()
        val m = FilterStateManager()
        // The fetcher answers Idle whatever is asked, so no field values are ever loaded.
        m.init(CoroutineScope(Dispatchers.Unconfined), object : FilterFieldValueFetcher {
            override suspend fun fetchFieldValue(
                url: String, uiType: Int, moduleApi: String, allowedValueKeyMeta: AllowedValueKeyMeta
            ): FiledValueResponseState = FiledValueResponseState.Idle
        }, onFilterApplied = { applied.add(it) }, onFilterCleared = { })
        // A text field with id 7 and api name name. 'is' (equal) is the default and starts
        // selected; 'is not' (not_equal) does not.
        val field = TextTypeFieldMeta(
            icon = "", isSortable = false, label = "Name", id = "7", apiName = "name", uiType = 1,
            isSelected = false, module = "devices",
            comparator = listOf(ComparatorMeta(true, Pair("equal", "is"), isDefaultSelected = true), ComparatorMeta(false, Pair("not_equal", "is not"))),
            errorText = "", moduleApiName = "devices", isValueExpanded = false,
            valueEnableState = FieldValueEnableState.ENABLE, isSortingValueExpand = false,
            sortingType = SortingType.Ascending, fieldValue = FieldValueState.TextFieldValue(""),
            inputType = ZIotTextFieldKeyboardOptionType.TEXT, length = 50,
            fieldActionState = FilterFieldActionState.UN_SELECTED
        )
        // The manager takes the fields wrapped in FilterFieldState.Data.
        m.setFilterFields(FilterFieldState.Data(FieldWrapperMeta(false, listOf(field))))
        val onEvent: (FilterEvent) -> Unit = { m.handleEvent(it) }

        DispatchSelectionField(onEvent, field).invoke(true)
        // The comparator is picked by its label, 'is not', not by its key.
        DispatchGetFieldComparator(onEvent, field).invoke("is not")
        // The value is addressed by the field id, 7.
        DispatchUpdateTextValue(onEvent).invoke("7", "pump")
        // Applying builds one condition, keyed 1, and passes the JSON string to onFilterApplied.
        m.handleEvent(FilterEvent.ApplyFilters)

        // single() also confirms the filter was applied exactly once.
        val condition = JSONObject(applied.single()).getJSONObject("conditions").getJSONObject("1")
        assertEquals("not_equal", condition.getString("comparator"))
        assertEquals("pump", condition.getString("value"))

        // Clearing by id empties the text and returns the comparator to the default: 'is'
        // selected, 'is not' not.
        DispatchClearFieldValue(onEvent).invoke("7")
        // Reads the field back from the manager's current state, which is expected to still be
        // Data.
        val cleared = (m.filterFields.value as FilterFieldState.Data).fields.fields.single() as TextTypeFieldMeta
        assertEquals("", cleared.fieldValue.textValue)
        assertEquals(listOf(true, false), cleared.comparator.map { it.isSelected })
    }
}
