/*
 * Keeps the state of a record filter sheet in StateFlows: a main field list at index -1, per-index
 * lists in maps, and for each a search list holding the fields whose label matches the search
 * text. handleEvent passes each UI event and its index to a handler. The handler copies the
 * affected FieldMeta by type and writes a new list through setFieldsState or setSearchFieldsState,
 * mirroring the change into the search list while isFilterSearchOn is true. init must run before
 * values are fetched. applyFilter validates the selected fields, and processApplyFilter builds the
 * JSON condition string passed to onFilterApplied.
 */
package com.zoho.iot.filter

import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.utils.OperattorKey
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.TextValueState
import com.zoho.iot.models.records.TimeZoneField.DateAndTimeSelectionFieldMeta
import com.zoho.iot.models.records.TimeZoneField.DateSelectionFieldMeta
import com.zoho.iot.models.records.TimeZoneField.TimeSelectionFieldMeta
import records.filter.FieldValueEnableState
import com.zoho.iot.networkutils.FiledValueResponseState
import kotlinx.coroutines.launch
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.SelectableAllowedValue
import records.FilterSelectionValueState
import android.util.Log
import com.zoho.iot.utils.IOTUtils
import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField

/**
 * Injected with no constructor arguments. The coroutine scope, fetcher and callbacks arrive later
 * through init, so only the fetch path and the two callbacks depend on init having run. Every
 * other method reads and writes only the flows and maps declared in this class. Instances are
 * mutated in place: handlers read the current list, build a new one and publish it.
 */
class FilterStateManager @Inject constructor() {

    /**
     * The keys of defaultValueComparatorMap are compared with the second element of a field's
     * selected comparator pair. A match means the filter needs no user value: hasFieldValue
     * returns true, and processApplyFilter sends comparator "equal" with the mapped value. The
     * backslash escape makes each value a literal string beginning with a dollar sign and brace,
     * not a Kotlin template. "lastweek" and "lastmonth" are plain string keys, and yesterday and
     * tillYesterday map to the same value.
     */
    companion object {
        /**
         * Cached once and compared with the selected comparator's second element in
         * processApplyFilter. A match switches the date, time and date-time branches to a
         * two-element value array and makes them require an end value.
         */
        private val betweenText = OperattorKey.betweenText

        /** Comparators mapped to the placeholder value used for them. */
        val defaultValueComparatorMap = mapOf(
            OperattorKey.isEmptyText() to "\${EMPTY}",
            OperattorKey.notEmptyText to "\${NOTEMPTY}",
            OperattorKey.today to "\${TODAY}",
            OperattorKey.tomorrow to "\${TOMORROW}",
            OperattorKey.yesterday to "\${YESTERDAY}",
            OperattorKey.tillYesterday to "\${YESTERDAY}",
            OperattorKey.currentWeek to "\${THISWEEK}",
            "lastweek" to "\${LASTWEEK}",
            OperattorKey.currentMonth to "\${THISMONTH}",
            "lastmonth" to "\${LASTMONTH}",
            OperattorKey.startingTomorrow to "\${TOMORROWPLUS}"
        )
    }

    // ── Dependencies ──────────────────────────────────────────────────
    private var scope: CoroutineScope? = null
    /**
     * scope and fetcher stay null until init runs. With no scope, fetchFilterValueMeta's launch is
     * skipped entirely, so a field that fetchFilterValue already marked as Loading stays in that
     * state.
     */
    private var fetcher: FilterFieldValueFetcher? = null

    // ── Callbacks ─────────────────────────────────────────────────────
    private var onFilterApplied: ((String) -> Unit)? = null
    /**
     * onFilterApplied receives the same JSON string stored in filterStringState after a valid
     * apply. onFilterCleared is invoked by clearFilters when no field ids are given, and by
     * processApplyFilter when no field is selected. Passing null to init disables either one.
     */
    private var onFilterCleared: (() -> Unit)? = null

    // ── Primary state ────────────────────────────────────────────────
    /** Single-module fields */
    private val _filterFields = MutableStateFlow<FilterFieldState>(FilterFieldState.Idle)
    /**
     * The list used when index is -1. It starts as Idle and becomes Data through setFilterFields,
     * syncFromMviState or a handler. Most handlers cast the state straight to
     * FilterFieldState.Data, so the list must be loaded before events reach them.
     */
    val filterFields: StateFlow<FilterFieldState> = _filterFields.asStateFlow()

    /** Single-module search fields */
    private val _searchFilterFields = MutableStateFlow<FilterFieldState>(FilterFieldState.Idle)
    /**
     * Set by filterSearch to a label-filtered copy of the main list, or to the main state itself
     * when search is off. Handlers update the matching field here only while _isFilterSearchOn is
     * true, so edits made with search off reach only the main list.
     */
    val searchFilterFields: StateFlow<FilterFieldState> = _searchFilterFields.asStateFlow()

    /** Fields per index */
    private val _mapFilterFields = MutableStateFlow<Map<Int, FilterFieldState>>(emptyMap())
    /**
     * Holds the lists for any index other than -1. A missing key reads as Idle in getFieldsState.
     * Every write replaces the whole map with a new copy, so collectors receive a new value
     * instead of an in-place change that StateFlow's equality check would hide.
     */
    val mapFilterFields: StateFlow<Map<Int, FilterFieldState>> = _mapFilterFields.asStateFlow()

    /** Search fields per index */
    private val _mapSearchFilterFields = MutableStateFlow<Map<Int, FilterFieldState>>(emptyMap())
    /**
     * The per-index counterpart of searchFilterFields. It is written only through
     * setSearchFieldsState and emptied together with the field map by clearMapFilterFields.
     */
    val mapSearchFilterFields: StateFlow<Map<Int, FilterFieldState>> =
        _mapSearchFilterFields.asStateFlow()

    // ── Independent state flows ──────────────────────────────────────
    private val _isFilterApplied = MutableStateFlow(false)
    /**
     * Set to true after a valid apply and to false by a full clear or by an apply with nothing
     * selected. The FilterAppliedCallback event also writes it directly without touching any
     * field.
     */
    val isFilterApplied: StateFlow<Boolean> = _isFilterApplied.asStateFlow()

    private val _isFilterOn = MutableStateFlow(false)
    /**
     * Set by the FilterOn event. A valid apply, an empty apply and a full clear turn it off.
     */
    val isFilterOn: StateFlow<Boolean> = _isFilterOn.asStateFlow()

    private val _isFilterSearchOn = MutableStateFlow(false)
    /**
     * While true, handlers repeat each per-field change on the search list. updateFieldSelection,
     * the value and text updates, updateFieldComparator, expandFieldValue and fetchFilterValue all
     * cast that list to Data when this flag is set.
     */
    val isFilterSearchOn: StateFlow<Boolean> = _isFilterSearchOn.asStateFlow()

    private val _filtersAppliedCount = MutableStateFlow(0)
    /**
     * Holds selectedFields.size from the last valid apply, and 0 after a full clear or an empty
     * apply. It counts the fields that were SELECTED or APPLIED at apply time, not the entries
     * written under "conditions".
     */
    val filtersAppliedCount: StateFlow<Int> = _filtersAppliedCount.asStateFlow()

    private val _enableClearFilter = MutableStateFlow(false)
    /**
     * Enabled by the value and text handlers, by restorePreviousFields and by a valid apply. A
     * full clear and an empty apply disable it. updateFieldSelection sets it to whether any field
     * is still SELECTED or APPLIED.
     */
    val enableClearFilter: StateFlow<Boolean> = _enableClearFilter.asStateFlow()
    private val _enableFilterApplyButton = MutableStateFlow(false)
    /**
     * For index -1, updateFieldSelection sets this from the main list. For other indexes it is
     * recomputed across every map entry by updateEnableFilterApplyForMap. Several handlers simply
     * set it to true.
     */
    val enableFilterApplyButton: StateFlow<Boolean> = _enableFilterApplyButton.asStateFlow()

    private val _filterValidationErrorOccurred = MutableStateFlow(false)
    /**
     * Set when applyFilter finds no selected field with a value, or when processApplyFilter
     * records per-field errors. The next valid apply clears the error text of every field and
     * resets this flag to false.
     */
    val filterValidationErrorOccurred: StateFlow<Boolean> =
        _filterValidationErrorOccurred.asStateFlow()

    // ── Time picker state ────────────────────────────────────────────
    private val _timePickerState =
        MutableStateFlow<DateAndTimePickerUiState>(DateAndTimePickerUiState.Hidden)
    /**
     * ShowCalendarCallback replaces this with Show, carrying the field id and picker selection
     * state, and HideCalendarSheet sets Hidden. The chosen hour and minute come back separately
     * through the GetHourMinTimePicker event.
     */
    val timePickerState: StateFlow<DateAndTimePickerUiState> = _timePickerState.asStateFlow()

    // ── Transient state ──────────────────────────────────────────────
    val filterStringState = mutableStateOf("")

    /**
     * Keyed by field id. Each entry is passed to the fetcher for dynamic values, and its propKey
     * and propLabel name the properties of each value object in the JSON built by
     * processApplyFilter. syncFromMviState replaces the whole content.
     */
    val allowedValuesFilterKey = mutableMapOf<String, AllowedValueKeyMeta>()

    val fetchFieldValues = mutableMapOf<String, Boolean>()

    /** Fields that restorePreviousFields marks as APPLIED again, matched by id. */
    private var previousFilterIds: List<FieldMeta> = emptyList()

    // ── Init ──────────────────────────────────────────────────────────
    fun init(
        scope: CoroutineScope,
        fetcher: FilterFieldValueFetcher,
        onFilterApplied: ((String) -> Unit)? = null,
        onFilterCleared: (() -> Unit)? = null
    ) {
        // Calling init again replaces the scope, fetcher and both callbacks. A coroutine already
        // launched keeps the scope it was started in, but it reads the fetcher only when it runs.
        this.scope = scope
        this.fetcher = fetcher
        this.onFilterApplied = onFilterApplied
        this.onFilterCleared = onFilterCleared
    }

    // ── Event handling ────────────────────────────────────────────────
    fun handleEvent(event: FilterEvent, index: Int = -1) {
        // Every handler receives the index: -1 targets the main list and any other value targets
        // that entry in the maps. UpdatePreviouslyFilterIds ignores the index because
        // restorePreviousFields covers the main list and every map entry. OnPickerSelection is
        // accepted and does nothing.
        when (event) {
            is FilterEvent.FilterOn -> {
                // Search is switched off before the filter flag changes, so later handlers stop
                // mirroring edits into the search list until a new FilterSearch event turns it
                // back on.
                setFilterSearchOn(false)
                setFilterOn(event.isFilter)
            }

            is FilterEvent.ApplyFilters -> applyFilter(index)
            is FilterEvent.OnSelectionField -> updateFieldSelection(
                event.isSelected, event.fieldId, index
            )

            is FilterEvent.FetchFilterValue -> fetchFilterValue(
                event.id, event.url, event.uiType, event.moduleApiName, index
            )

            is FilterEvent.UpdateSelectedAllowedValues -> updateSelectedAllowedValues(
                event.isChecked, event.fieldId, event.selectedVal, index
            )

            is FilterEvent.OnPickerSelection -> {}
            is FilterEvent.UpdateSelectedDynamicAllowedValues -> updateSelectedDynamicAllowedValues(
                event.isChecked, event.fieldId, event.selectedVal, index
            )

            is FilterEvent.UpdatePickListSelectedValues -> updatePickListSelectedValues(
                event.isChecked, event.fieldId, event.selectedVal, index
            )

            is FilterEvent.UpdateTextValue -> updateTextValue(
                event.fieldId, event.enteredValue, event.isForStartDate, event.formatted, index
            )

            is FilterEvent.UpdateCheckedPickListValues -> updateCheckedPickListValues(
                event.fieldId, index
            )

            is FilterEvent.ClearFieldValue -> clearFieldValue(event.fieldId, index)
            is FilterEvent.AllowedValueSearch -> allowedValueSearch(
                event.fieldId, event.searchable, index
            )

            is FilterEvent.PickListSearch -> pickListSearch(
                event.fieldId, event.searchable, index
            )

            is FilterEvent.DynamicAllowedValueSearch -> dynamicAllowedValueSearch(
                event.fieldId, event.searchable, index
            )

            is FilterEvent.GetFieldComparator -> updateFieldComparator(
                event.fieldId, event.comparator, index
            )

            is FilterEvent.ClearFilters -> clearFilters(index, event.fieldIds)
            is FilterEvent.UpdatePreviouslyFilterIds -> restorePreviousFields()
            is FilterEvent.ExpandFieldValue -> expandFieldValue(event.fieldId, index)
            is FilterEvent.FieldValueSearchOff -> fieldValueSearchOff(event.fieldId, index)
            is FilterEvent.FilterAppliedCallback -> {
                // Only the flag changes. The field lists, counts and filterStringState stay as
                // they are.
                _isFilterApplied.value = event.filterApplied
            }

            is FilterEvent.FilterSearch -> {
                // The search flag is marked on only when there is text. filterSearch still
                // receives the original isSearchOn. With isSearchOn true and empty text, it
                // filters by "", which every label contains, so the search list holds the whole
                // main list while the flag stays off.
                val searchOn = if (event.searchText.isNotEmpty()) event.isSearchOn else false
                setFilterSearchOn(searchOn)
                filterSearch(event.isSearchOn, event.searchText, index)
            }

            is FilterEvent.GetHourMinTimePicker -> updateHourMinTimePicker(
                event.fieldId, event.hour, event.min, index
            )

            is FilterEvent.ShowCalendarCallback -> {
                // The picker is shown through this flow alone. No field changes until a time or
                // text update event arrives for the same field id.
                _timePickerState.value = DateAndTimePickerUiState.Show(
                    event.fieldId, event.timePickerSelectionState
                )
            }

            is FilterEvent.HideCalendarSheet -> {
                // Hiding the sheet leaves any value already written into the field in place.
                _timePickerState.value = DateAndTimePickerUiState.Hidden
            }
        }
    }

    // ── State setters ─────────────────────────────────────────────────
    fun setFilterFields(state: FilterFieldState) {
        // Replaces the main list wholesale. The search list and the flags are not touched, so a
        // caller that needs them in step must set them too, as syncFromMviState does.
        _filterFields.value = state
    }

    fun setSearchFilterFields(state: FilterFieldState) {
        _searchFilterFields.value = state
    }

    /**
     * Writes the flag directly. handleEvent's FilterOn path also turns search off before calling
     * this.
     */
    fun setFilterOn(isOn: Boolean) {
        _isFilterOn.value = isOn
    }

    fun setFilterSearchOn(isOn: Boolean) {
        _isFilterSearchOn.value = isOn
    }

    // ── Private state accessors ───────────────────────────────────────
    /** Routing: -1 -> filterFields, else -> map[index] */
    private fun getFieldsState(index: Int): FilterFieldState {
        // For example, index 2 with no map entry returns Idle. Callers that cast the result to
        // Data then fail for an index that was never filled through setMapFilterFields or
        // setFieldsState.
        return if (index == -1) _filterFields.value
        else _mapFilterFields.value[index] ?: FilterFieldState.Idle
    }

    // Setters
    /** Routing: -1 -> filterFields, else -> map[index] */
    private fun setFieldsState(index: Int, state: FilterFieldState) {
        // The same -1 rule as getFieldsState, so a handler reads and writes the same list for a
        // given index.
        if (index == -1) {
            _filterFields.value = state
        } else {
            // toMutableMap makes a new map, so the StateFlow receives a different instance and
            // emits it. The previously emitted map is left unchanged for anyone still holding it.
            _mapFilterFields.value = _mapFilterFields.value.toMutableMap().apply {
                put(index, state)
            }
        }
    }

    /**
     * Mirrors getFieldsState for the search lists. A missing index also reads as Idle here.
     */
    private fun getSearchFieldsState(index: Int): FilterFieldState {
        return if (index == -1) _searchFilterFields.value
        else _mapSearchFilterFields.value[index] ?: FilterFieldState.Idle
    }

    /**
     * Same copy-on-write rule as setFieldsState, applied to the search map.
     */
    private fun setSearchFieldsState(index: Int, state: FilterFieldState) {
        if (index == -1) {
            _searchFilterFields.value = state
        } else {
            _mapSearchFilterFields.value = _mapSearchFilterFields.value.toMutableMap().apply {
                put(index, state)
            }
        }
    }

    // ── Map operations ────────────────────────────────────────────────
    fun setMapFilterFields(index: Int, state: FilterFieldState) {
        // A public form of setFieldsState for a non-negative index. Passing -1 here stores an
        // entry under key -1 in the map instead of touching the main list.
        _mapFilterFields.value = _mapFilterFields.value.toMutableMap().apply {
            put(index, state)
        }
    }

    fun clearMapFilterFields() {
        // Empties both per-index maps. The main lists, the flags and previousFilterIds keep their
        // values.
        _mapFilterFields.value = emptyMap()
        _mapSearchFilterFields.value = emptyMap()
    }

    // ── Previous filter IDs ──────────────────────────────────────────
    fun setPreviousFilterIds(fields: List<FieldMeta>) {
        // Stores whole FieldMeta objects, not only ids. restoreFields puts the stored copy back
        // into the list, so the field's values and comparators as they were stored come back too.
        previousFilterIds = fields
    }

    /** Marks fields whose id is in previousFilterIds as APPLIED again. */
    fun restorePreviousFields() {
        // With nothing stored, the lists and both button flags stay as they are.
        if (previousFilterIds.isEmpty()) return

        val currentState = _filterFields.value
        if (currentState is FilterFieldState.Data) {
            // The restored main list is wrapped in a new FieldWrapperMeta with true as its first
            // flag, so any other wrapper properties return to their defaults.
            val updated = restoreFields(currentState.fields.fields)
            _filterFields.value = FilterFieldState.Data(FieldWrapperMeta(true, updated))
        }

        if (_mapFilterFields.value.isNotEmpty()) {
            // Assigning a value to an existing key is not a structural change for the
            // LinkedHashMap that toMutableMap returns. The loop can therefore overwrite entries of
            // the same copy it iterates over.
            val currentMap = _mapFilterFields.value.toMutableMap()
            currentMap.forEach { (key, state) ->
                if (state is FilterFieldState.Data) {
                    currentMap[key] = FilterFieldState.Data(
                        FieldWrapperMeta(true, restoreFields(state.fields.fields))
                    )
                }
            }
            _mapFilterFields.value = currentMap
        }

        // Both buttons are enabled even when no field in the lists matched an id in
        // previousFilterIds.
        _enableClearFilter.value = true
        _enableFilterApplyButton.value = true
    }

    private fun restoreFields(existingFields: List<FieldMeta>): List<FieldMeta> {
        // The result follows the order of the current list. For example, current [A, B, C] with
        // stored [B'] sharing B's id gives [A, B' marked APPLIED, C]. A stored field whose id is
        // not in the current list is dropped.
        return existingFields.map { field ->
            val prev = previousFilterIds.find { it.id == field.id }
            if (prev != null) copyFieldWithActionState(prev, FilterFieldActionState.APPLIED)
            else field
        }
    }

    private fun updateEnableFilterApplyForMap() {
        // Only map entries are checked; the main list plays no part. An empty map or one holding
        // only non-Data states gives false.
        val hasAnyActive = _mapFilterFields.value.values.any { state ->
            state is FilterFieldState.Data && state.fields.fields.any {
                it.fieldActionState == FilterFieldActionState.SELECTED
                        || it.fieldActionState == FilterFieldActionState.APPLIED
            }
        }
        _enableFilterApplyButton.value = hasAnyActive
    }

    private fun updateHourMinTimePicker(fieldId: String, hour: Int, min: Int, upcomingPageIndex: Int) {
        // A list that is not Data is left as is. Only date-time and time fields take the hour and
        // minute; other types and the search list are unchanged.
        val fieldState = getFieldsState(upcomingPageIndex)
        if (fieldState is FilterFieldState.Data) {
            val updatedFields = fieldState.fields.fields.map {
                if (it.id == fieldId) {
                    when (it) {
                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                            it.copy(hour = hour, min = min)
                        }
                        is TimeZoneField.TimeSelectionFieldMeta -> {
                            it.copy(hour = hour, min = min)
                        }
                        else -> it
                    }
                } else {
                    it
                }
            }
            // copy keeps the wrapper's other properties, unlike most handlers, which build a new
            // FieldWrapperMeta.
            val updatedData = fieldState.fields.copy(fields = updatedFields)
            setFieldsState(upcomingPageIndex, fieldState.copy(fields = updatedData))
        }
    }

    fun syncFromMviState(
        filterFields: FilterFieldState,
        searchFilterFields: FilterFieldState,
        isFilterSearchOn: Boolean,
        allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>
    ) {
        // Overwrites the main list, the main search list and the search flag in one call. The
        // per-index maps, counts and button flags are not touched.
        _filterFields.value = filterFields
        _searchFilterFields.value = searchFilterFields
        _isFilterSearchOn.value = isFilterSearchOn
        // clear before putAll makes the map match the given one exactly, so keys absent from the
        // source are removed.
        this.allowedValuesFilterKey.clear()
        this.allowedValuesFilterKey.putAll(allowedValuesFilterKey)
    }

    fun filterSearch(isSearchOn: Boolean, searchText: String, index: Int = -1) {
        // With search on, the main state must be Data. Labels are matched case-insensitively as
        // substrings: "st" keeps "Status" and "Cost" and drops "Name".
        if (isSearchOn) {
            val filterFields = (getFieldsState(index) as FilterFieldState.Data).fields
            val searchFields = filterFields.fields.filter { it.label.contains(searchText, ignoreCase = true) }
            setSearchFieldsState(index, FilterFieldState.Data(filterFields.copy(fields = searchFields)))
        } else {
            // With search off, the search slot receives the main state object itself, whether
            // Data, Idle, Loading or Error.
            setSearchFieldsState(index, getFieldsState(index))
        }
    }

    fun applyFilter(index: Int = -1) {
        // The list must be Data. Fields that are SELECTED or APPLIED first go through
        // processCheckedPickListField, which turns checked list values into selected ones and
        // clears typed search text.
        val filterFieldState = (getFieldsState(index) as FilterFieldState.Data).fields
        val filterFields = filterFieldState.fields.map {
            if (it.fieldActionState == FilterFieldActionState.SELECTED || it.fieldActionState == FilterFieldActionState.APPLIED) {
                processCheckedPickListField(it)
            } else {
                it
            }
        }
        val updatedFilterFields = filterFieldState.copy(fields = filterFields)
        // The normalized list is written before validation, so checked values become selected even
        // when the apply then fails.
        setFieldsState(index, FilterFieldState.Data(updatedFilterFields))
        val appliedFilterFields =
            filterFields
                .filter {
                    it.fieldActionState == FilterFieldActionState.SELECTED ||
                            it.fieldActionState == FilterFieldActionState.APPLIED
                }

        // With nothing selected, processApplyFilter takes its clearing path: flags off, count 0,
        // filterStringState emptied, onFilterCleared called.
        if (appliedFilterFields.isEmpty()) {
            processApplyFilter(emptyList(), updatedFilterFields, index)
            return
        }

        // One selected field with a value is enough to continue. processApplyFilter then checks
        // each selected field on its own. For example, with a picked list field and an empty text
        // field selected, the apply proceeds and the text field gets the "Enter … to filter"
        // error.
        var isOneFilterFieldApplied = false
        for (appliedFilterField in appliedFilterFields) {
            if (hasFieldValue(appliedFilterField)) {
                isOneFilterFieldApplied = true
                break
            }
        }

        if (isOneFilterFieldApplied) {
            processApplyFilter(appliedFilterFields, updatedFilterFields, index)
        } else {
            // No selected field has a value, so each of them gets the same error text and no JSON
            // is built. Unselected fields keep their text.
            _filterValidationErrorOccurred.value = true
            val updatedFields = updatedFilterFields.fields.map {
                if (it.fieldActionState == FilterFieldActionState.SELECTED || it.fieldActionState == FilterFieldActionState.APPLIED) {
                    copyFieldWithError(it, "Please select a value")
                } else {
                    it
                }
            }
            val fieldWrapper = FieldWrapperMeta(true, updatedFields)
            setFieldsState(index, FilterFieldState.Data(fieldWrapper))
        }
    }

    private fun hasFieldValue(field: FieldMeta): Boolean {
        // The first selected comparator decides. If none is selected, the key is null, which the
        // map does not contain, so the value checks run.
        val comparator = field.comparator.firstOrNull { it.isSelected }?.comparator?.second
        return if (defaultValueComparatorMap.containsKey(comparator)) {
            return true
        } else {
            return when (field) {
                is AllowedValuesFieldType -> {
                    // List types count as having a value when any entry is selected. After the
                    // normalization in applyFilter this reflects what was checked. Dynamic lists
                    // count only once their values are loaded as Data.
                    field.fieldValue.allowedValues.any { it.isSelected }
                }

                is DynamicAllowedValueList -> {
                    ((field.fieldValue as? FieldValueResponseState.Data)?.value?.allowedValues)?.any { it.isSelected }
                        ?: false
                }

                is DynamicPickList -> {
                    ((field.fieldValue as? FieldValueResponseState.Data)?.value?.allowedValues)?.any { it.isSelected }
                        ?: false
                }

                is PickListField -> {
                    field.fieldValue.picks.any { it.isSelected }
                }

                is TextTypeFieldMeta -> {
                    // Text, date, time and date-time fields count as having a value when their
                    // text is not empty. The end value of a range is checked later in
                    // processApplyFilter.
                    field.fieldValue.textValue.isNotEmpty()
                }

                is MultiTextTypeFieldMeta -> {
                    field.fieldValue.textValue.isNotEmpty()
                }

                is TimeZoneField.DateSelectionFieldMeta -> {
                    field.fieldValue.fieldValue.isNotEmpty()
                }

                is TimeZoneField.TimeSelectionFieldMeta -> {
                    field.fieldValue.fieldValue.isNotEmpty()
                }

                is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                    field.fieldValue.fieldValue.isNotEmpty()
                }
            }
        }

    }

    /**
     * A second read-only view of _filtersAppliedCount, so it emits the same values as
     * filtersAppliedCount.
     */
    val filterAppliedCount = _filtersAppliedCount.asStateFlow()

    fun clearFilters(index: Int, fieldIds: List<String>? = null) {
        // A list that is not Data makes the call do nothing, flags included.
        val fieldState = getFieldsState(index) as? FilterFieldState.Data
        fieldState?.let { state ->
            val clearedFields = state.fields.fields.map { fieldWrapperMeta ->
                if (fieldIds?.contains(fieldWrapperMeta.id) == false)
                    return@map fieldWrapperMeta
                // Each comparator takes isDefaultSelected as its selection, so the field's
                // comparator returns to its default.
                val resetComparators = fieldWrapperMeta.comparator.resetComparatorToDefault()
                // This when is used as a value and has no else branch, so a new FieldMeta variant
                // stops it from compiling until it is handled here. The same holds for the other
                // per-type when blocks in this class.
                when (fieldWrapperMeta) {
                    is PickListField -> {
                        // Picks are unselected and unchecked, and resetValue receives the same
                        // list, so the stored reset point matches the cleared values.
                        val resetPicks = ListFieldValueState.SimplePickList(fieldWrapperMeta.fieldValue.picks.map {
                            it.copy(isSelected = false, isApplied = false)
                        })
                        fieldWrapperMeta.copy(
                            isValueExpanded = false,
                            comparator = resetComparators,
                            fieldValue = resetPicks,
                            resetValue = resetPicks,
                            valueEnableState = FieldValueEnableState.ENABLE,
                            fieldActionState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is AllowedValuesFieldType -> {
                        val resetAllowed =
                            ListFieldValueState.AllowedValueList(fieldWrapperMeta.fieldValue.allowedValues.map {
                                it.copy(isSelected = false, isApplied = false)
                            })

                        fieldWrapperMeta.copy(
                            isValueExpanded = false,
                            fieldValue = resetAllowed,
                            resetValue = resetAllowed,
                            comparator = resetComparators,
                            valueEnableState = FieldValueEnableState.ENABLE,
                            fieldActionState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is TextTypeFieldMeta -> {
                        val resetValue = FieldValueState.TextFieldValue("")
                        fieldWrapperMeta.copy(
                            isValueExpanded = false,
                            comparator = resetComparators,
                            fieldValue = resetValue,
                            valueEnableState = FieldValueEnableState.ENABLE,
                            fieldActionState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is MultiTextTypeFieldMeta -> {
                        val resetValue = FieldValueState.TextFieldValue("")
                        fieldWrapperMeta.copy(
                            isValueExpanded = false,
                            comparator = resetComparators,
                            fieldValue = resetValue,
                            valueEnableState = FieldValueEnableState.ENABLE,
                            fieldActionState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is DynamicAllowedValueList -> {
                        // Loaded dynamic values and search results go back to Idle. The field has
                        // to be fetched again through fetchFilterValue before its values can be
                        // picked.
                        fieldWrapperMeta.copy(
                            isValueExpanded = false,
                            comparator = resetComparators,
                            fieldValue = FieldValueResponseState.Idle,
                            searchingValues = FieldValueResponseState.Idle,
                            valueEnableState = FieldValueEnableState.ENABLE,
                            fieldActionState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is DynamicPickList -> {
                        fieldWrapperMeta.copy(
                            isValueExpanded = false,
                            comparator = resetComparators,
                            fieldValue = FieldValueResponseState.Idle,
                            searchingValues = FieldValueResponseState.Idle,
                            valueEnableState = FieldValueEnableState.ENABLE,
                            fieldActionState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is TimeSelectionFieldMeta -> {
                        // Time fields also return the chosen hour and minute to 0, so the picker
                        // starts from zero next time.
                        fieldWrapperMeta.copy(
                            isValueExpanded = false,
                            comparator = resetComparators.toMutableList(),
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            hour = 0,
                            min = 0,
                            valueEnableState = FieldValueEnableState.ENABLE,
                            fieldActionState = FilterFieldActionState.UN_SELECTED
                        )
                    }

                    is DateSelectionFieldMeta -> {
                        // Date fields drop both the start and end millis. processApplyFilter reads
                        // timeMilli and endTimeMilli to format the dates it sends.
                        fieldWrapperMeta.copy(
                            isValueExpanded = false,
                            comparator = resetComparators.toMutableList(),
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            timeMilli = 0L,
                            endTimeMilli = 0L,
                            valueEnableState = FieldValueEnableState.ENABLE,
                            fieldActionState = FilterFieldActionState.UN_SELECTED,
                            searchingValue = ""
                        )
                    }

                    is DateAndTimeSelectionFieldMeta -> {
                        fieldWrapperMeta.copy(
                            isValueExpanded = false,
                            comparator = resetComparators.toMutableList(),
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            timeInMilli = "",
                            endTimeInMilli = "",
                            hour = 0,
                            min = 0,
                            valueEnableState = FieldValueEnableState.ENABLE,
                            fieldActionState = FilterFieldActionState.UN_SELECTED,
                            searchingValue = ""
                        )
                    }
                }
            }
            val resetState =
                FilterFieldState.Data(
                    fields = FieldWrapperMeta(
                        fields = clearedFields,
                        enableApplyButton = false
                    )
                )
            setFieldsState(index, resetState)
            // Both slots receive the same full list, so the search list no longer reflects any
            // earlier label filter.
            setSearchFieldsState(index, resetState)
            // A partial clear re-runs applyFilter on what is left: the remaining SELECTED or
            // APPLIED fields are sent again, or the clearing path runs if none remain. The flag
            // resets below are then skipped.
            if (fieldIds != null) {
                applyFilter(index)
                return
            }
            // A full clear resets every flag, count and the stored condition string before
            // notifying onFilterCleared.
            _filtersAppliedCount.value = 0
            _isFilterApplied.value = false
            _isFilterOn.value = false
            _enableClearFilter.value = false
            _enableFilterApplyButton.value = false
            filterStringState.value = ""
            onFilterCleared?.invoke()
        }
    }

    private fun List<ComparatorMeta>.resetComparatorToDefault(): List<ComparatorMeta> {
        // For example, [A default, B selected] becomes [A selected, B not selected]. If no
        // comparator is a default, none stays selected, and hasFieldValue and processApplyFilter
        // then see a null comparator.
        return this.map { comparatorMeta ->
            comparatorMeta.copy(isSelected = comparatorMeta.isDefaultSelected)
        }
    }

    fun clearFieldValue(fieldId: String, index: Int = -1) {
        // Unlike clearFilters, this keeps the field's fieldActionState and isValueExpanded, so a
        // selected field stays selected with an empty value. The search list and the flags are not
        // touched.
        val fields = getFieldsState(index) as FilterFieldState.Data
        val clearedFields = fields.fields.fields.map { fieldWrapperMeta ->
            if (fieldWrapperMeta.id == fieldId) {
                val resetComparators = fieldWrapperMeta.comparator.resetComparatorToDefault()
                return@map when (fieldWrapperMeta) {
                    is PickListField -> {
                        val resetPicks =
                            ListFieldValueState.SimplePickList(fieldWrapperMeta.fieldValue.picks.map {
                                it.copy(isSelected = false, isApplied = false)
                            })
                        fieldWrapperMeta.copy(
                            comparator = resetComparators,
                            fieldValue = resetPicks,
                            resetValue = resetPicks,
                            valueEnableState = FieldValueEnableState.ENABLE
                        )
                    }

                    is AllowedValuesFieldType -> {
                        val resetAllowed = ListFieldValueState.AllowedValueList(fieldWrapperMeta.fieldValue.allowedValues.map {
                            it.copy(isSelected = false, isApplied = false)
                        })
                        fieldWrapperMeta.copy(
                            fieldValue =resetAllowed,
                            resetValue = resetAllowed,
                            comparator = resetComparators,
                            valueEnableState = FieldValueEnableState.ENABLE
                        )
                    }

                    is TextTypeFieldMeta -> {
                        val resetValue = FieldValueState.TextFieldValue("")
                        fieldWrapperMeta.copy(
                            comparator = resetComparators,
                            fieldValue = resetValue,
                            valueEnableState = FieldValueEnableState.ENABLE,
                        )
                    }

                    is MultiTextTypeFieldMeta -> {
                        val resetValue = FieldValueState.TextFieldValue("")
                        fieldWrapperMeta.copy(
                            comparator = resetComparators,
                            fieldValue = resetValue,
                            valueEnableState = FieldValueEnableState.ENABLE,
                        )
                    }

                    is DynamicAllowedValueList -> {
                        val currentValue = fieldWrapperMeta.fieldValue
                        // Values are reset only once loaded. Otherwise only the comparators and
                        // enable state change, and the Idle, Loading or Error state stays.
                        if (currentValue is FieldValueResponseState.Data) {
                            val resetAllowed =
                                ListFieldValueState.AllowedValueList(currentValue.value.allowedValues.map { allowedValue ->
                                    allowedValue.copy(isSelected = false, isApplied = false)
                                })
                            fieldWrapperMeta.copy(
                                comparator = resetComparators,
                                fieldValue = FieldValueResponseState.Data(resetAllowed),
                                // loaded search results are replaced by the reset field values
                                searchingValues = if (fieldWrapperMeta.searchingValues is FieldValueResponseState.Data)
                                    FieldValueResponseState.Data(resetAllowed)
                                else fieldWrapperMeta.searchingValues,
                                valueEnableState = FieldValueEnableState.ENABLE,
                            )
                        } else {
                            fieldWrapperMeta.copy(
                                comparator = resetComparators,
                                valueEnableState = FieldValueEnableState.ENABLE,
                            )
                        }
                    }

                    is DynamicPickList -> {
                        val currentValue = fieldWrapperMeta.fieldValue
                        if (currentValue is FieldValueResponseState.Data) {
                            val resetAllowed =
                                ListFieldValueState.AllowedValueList(currentValue.value.allowedValues.map { allowedValue ->
                                    allowedValue.copy(isSelected = false, isApplied = false)
                                })
                            fieldWrapperMeta.copy(
                                comparator = resetComparators,
                                fieldValue = FieldValueResponseState.Data(resetAllowed),
                                // loaded search results are replaced by the reset field values
                                searchingValues = if (fieldWrapperMeta.searchingValues is FieldValueResponseState.Data)
                                    FieldValueResponseState.Data(resetAllowed)
                                else fieldWrapperMeta.searchingValues,
                                valueEnableState = FieldValueEnableState.ENABLE,
                            )
                        } else {
                            fieldWrapperMeta.copy(
                                comparator = resetComparators,
                                valueEnableState = FieldValueEnableState.ENABLE,
                            )
                        }
                    }

                    is TimeSelectionFieldMeta -> {
                        fieldWrapperMeta.copy(
                            comparator = resetComparators.toMutableList(),
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            hour = 0,
                            min = 0,
                            valueEnableState = FieldValueEnableState.ENABLE,
                        )
                    }

                    is DateSelectionFieldMeta -> {
                        fieldWrapperMeta.copy(
                            comparator = resetComparators.toMutableList(),
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            timeMilli = 0L,
                            endTimeMilli = 0L,
                            valueEnableState = FieldValueEnableState.ENABLE,
                            searchingValue = ""
                        )
                    }

                    is DateAndTimeSelectionFieldMeta -> {
                        fieldWrapperMeta.copy(
                            comparator = resetComparators.toMutableList(),
                            fieldValue = TextValueState.SimpleTextValue(""),
                            resetValue = TextValueState.SimpleTextValue(""),
                            timeInMilli = "",
                            endTimeInMilli = "",
                            hour = 0,
                            min = 0,
                            valueEnableState = FieldValueEnableState.ENABLE,
                            searchingValue = ""
                        )
                    }


                }
            }
            return@map fieldWrapperMeta
        }
        // Reads the wrapper again to keep its enableApplyButton. Nothing wrote to this index since
        // the read above, so it is the same wrapper.
        setFieldsState(
            index,
            FilterFieldState.Data(
                FieldWrapperMeta(
                    enableApplyButton = (getFieldsState(index) as FilterFieldState.Data).fields.enableApplyButton,
                    fields = clearedFields
                )
            )
        )
    }

    fun fetchFilterValueMeta(
        fieldId: String,
        url: String,
        uiType: Int,
        moduleApi: String,
        index: Int = -1
    ) {
        // The search flag is read before launching. The search list is updated only if search was
        // on when the fetch started, even if the flag changes while the request runs.
        val flag = _isFilterSearchOn.value
        scope?.launch {
            // The lazy list is first read after the fetch returns, so it picks up edits made to
            // the main list while the request was running.
            val list by lazy { (getFieldsState(index) as FilterFieldState.Data).fields.fields }

            // Only dynamic value fields matching fieldId get the new state; a null searchData leaves the search data as it is
            fun update(
                field: FieldMeta,
                data: FieldValueResponseState,
                searchData: FieldValueResponseState?
            ): FieldMeta {
                if (field.id != fieldId) return field
                return when (field) {
                    is AllowedValuesFieldType, is MultiTextTypeFieldMeta, is TextTypeFieldMeta,
                    is TimeZoneField.TimeSelectionFieldMeta, is TimeZoneField.DateSelectionFieldMeta,
                    is TimeZoneField.DateAndTimeSelectionFieldMeta, is PickListField -> field

                    is DynamicAllowedValueList ->
                        if (searchData == null) field.copy(fieldValue = data)
                        else field.copy(fieldValue = data, searchingValues = searchData)
                    is DynamicPickList ->
                        if (searchData == null) field.copy(fieldValue = data)
                        else field.copy(fieldValue = data, searchingValues = searchData)
                }
            }

            // Requires an allowedValuesFilterKey entry for fieldId, and this call runs inside the
            // launched coroutine.
            val result = fetcher!!.fetchFieldValue(
                url,
                uiType,
                moduleApi,
                allowedValuesFilterKey[fieldId]!!
            )

            // Error sets the field's value to Error and leaves its search data. Empty sets both to
            // Empty. Success puts the same fetched values into both, so search results start as
            // the full list. Loading and Idle give no transform, and the search list is left as it
            // is.
            val transform: ((FieldMeta) -> FieldMeta)? = when (result) {
                is FiledValueResponseState.Loading, FiledValueResponseState.Idle -> null
                is FiledValueResponseState.Error -> {
                    { field -> update(field, FieldValueResponseState.Error(result.error, result.errorCode), null) }
                }
                FiledValueResponseState.Empty -> {
                    { field -> update(field, FieldValueResponseState.Empty, FieldValueResponseState.Empty) }
                }
                is FiledValueResponseState.Success -> {
                    { field -> update(field, FieldValueResponseState.Data(result.values), FieldValueResponseState.Data(result.values)) }
                }
            }

            if (flag && transform != null) {
                val searchFields = (getSearchFieldsState(index) as FilterFieldState.Data).fields.fields
                // The search list is rebuilt in a new wrapper with isFilterWrapper true, so any
                // other wrapper properties return to their defaults.
                setSearchFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(isFilterWrapper = true, fields = searchFields.map(transform))))
            }
            setFieldsState(
                index,
                FilterFieldState.Data(
                    FieldWrapperMeta(
                        isFilterWrapper = true,
                        fields = if (transform != null) list.map(transform) else emptyList()
                    )
                )
            )
        }
    }

    /**
     * Updates the selection state of a field in the filter.
     * 
     * @param selected Whether the field is selected
     * @param fieldId The identifier of the field to update
     * @param index The index of the section being updated (default is -1 for main)
     */
    fun updateFieldSelection(selected: Boolean, fieldId: String, index: Int = -1) {
        val fieldToValuesMap = getFieldsState(index) // Fetch fields from fieldsToValueMap
        // If the main state is not Data, newFields stays empty, enableApply is false, and the main
        // state becomes Data with no fields.
        val newFields = mutableListOf<FieldMeta>()
        
        // Check if search is on and potentially update search fields
        if (_isFilterSearchOn.value) {
            // Search fields get the same selection change as the main list, matched by id, and use
            // the same copy rules.
            val searchField = getSearchFieldsState(index) as FilterFieldState.Data
            val newSearchFields = searchField.fields.fields.map { field ->
                if (fieldId == field.id) {
                    copyFieldWithSelection(field, selected) // Use copy with selection update
                } else {
                    field
                }
            }
            setSearchFieldsState(index,FilterFieldState.Data(FieldWrapperMeta(true, newSearchFields)))
        }
        
        // Update main fields
        if (fieldToValuesMap is FilterFieldState.Data) {
            fieldToValuesMap.fields.fields.forEach { field ->
                if (fieldId == field.id) {
                    newFields.add(copyFieldWithSelection(field, selected))
                } else {
                    newFields.add(field)
                }
            }
        }

        // Determine if filter apply should be enabled based on selected fields
        val enableApply = if (newFields.isNotEmpty()) {
            newFields.any { 
                it.fieldActionState == FilterFieldActionState.SELECTED || 
                it.fieldActionState == FilterFieldActionState.APPLIED 
            }
        } else {
            false
        }

        // Update appropriate apply button state
        if (index != -1) {
            // A per-index list recomputes the apply button across all map entries. This runs
            // before the new list for this index is stored below.
            updateEnableFilterApplyForMap()
        } else {
            _enableFilterApplyButton.value = enableApply
        }
        
        // For example, deselecting the last selected field makes enableApply false, which disables
        // the clear button. The wrapper's first flag is then false as well, because selected is
        // also false.
        _enableClearFilter.value = enableApply
        
        // Update fields in fieldToValuesMap with new list
        setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(selected || enableApply, newFields)))
    }

    /**
     * Updates checked picklist values for a field.
     * 
     * @param fieldMeta The field metadata containing the new state
     * @param index The index of the section being updated (default is -1 for main)
     */
    fun updateCheckedPickListValues(fieldMeta: FieldMeta, index: Int = -1) {
        // Both lists are matched by fieldMeta.id. Only the id of the passed field is used; its own
        // values are not copied in.
        val fields = (getFieldsState(index) as FilterFieldState.Data).fields.fields // Fetch fields from fieldsToValueMap

        // Handle search fields if search is active
        if (_isFilterSearchOn.value) {
            val searchFields = (getSearchFieldsState(index) as FilterFieldState.Data).fields.fields
            val newSearchFields = mutableListOf<FieldMeta>()
            searchFields.forEach { aField ->
                if (aField.id == fieldMeta.id) {
                    newSearchFields.add(processCheckedPickListField(aField))
                } else {
                    newSearchFields.add(aField) // Add unchanged
                }
            }
            setSearchFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, newSearchFields)))
        }

        // Update main fields
        val newFields = mutableListOf<FieldMeta>()
        fields.forEach { aField ->
            if (aField.id == fieldMeta.id) {
                newFields.add(processCheckedPickListField(aField))
            } else {
                newFields.add(aField) // Add unchanged
            }
        }
        
        // Both buttons are enabled whether or not any value ends up checked.
        _enableFilterApplyButton.value = true
        _enableClearFilter.value = true
        // Update fields in fieldToValuesMap with new list
        setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, newFields)))
    }

    /**
     * Updates selected allowed values for a field.
     * 
     * @param isChecked Whether the allowed value is selected
     * @param fieldId The identifier of the field to update
     * @param selectedVal The allowed value being selected/deselected
     * @param index The index of the section being updated (default is -1 for main)
     */
    fun updateSelectedAllowedValues(
        isChecked: Boolean,
        fieldId: String,
        selectedVal: SelectableAllowedValue,
        index: Int = -1,
    ){
        // The main list must be Data, and so must the search list while search is on. The same
        // value change is applied to each, with a different isSearchField flag.
        val fields = (getFieldsState(index) as FilterFieldState.Data).fields.fields // Fetch fields from fieldsToValueMap

        // Handle search fields if search is active
        if (_isFilterSearchOn.value) {
            val searchFields = (getSearchFieldsState(index) as FilterFieldState.Data).fields.fields
            val newSearchFields = mutableListOf<FieldMeta>()
            searchFields.forEach { aField ->
                if (aField.id == fieldId) {
                    // isSearchField true changes how a single-select field treats values other
                    // than the clicked one.
                    newSearchFields.add(
                        processUpdateSelectedAllowedValue(aField, isChecked, selectedVal, true)
                    )
                } else {
                    newSearchFields.add(aField) // Add unchanged
                }
            }
            setSearchFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, newSearchFields)))
        }
        
        // Update main fields
        val newFields = mutableListOf<FieldMeta>()
        fields.forEach { aField ->
            if (aField.id == fieldId) {
                // For the main list, isSearchField is false, so in a single-select field only the
                // clicked value takes the new state and the others are unchecked.
                newFields.add(
                    processUpdateSelectedAllowedValue(aField, isChecked, selectedVal, false)
                )
            } else {
                newFields.add(aField) // Add unchanged
            }
        }
        
        // Checking a value only sets isChecked. isSelected follows later in applyFilter, so the
        // apply button is enabled here for that step.
        _enableFilterApplyButton.value = true
        _enableClearFilter.value = true
        // Update fields in fieldToValuesMap with new list
        setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, newFields)))

    }

    /**
     * Updates selected picklist values for a field.
     * 
     * @param isChecked Whether the picklist value is selected
     * @param fieldId The identifier of the field to update
     * @param selectedVal The picklist value being selected/deselected
     * @param index The index of the section being updated (default is -1 for main)
     */
    fun updatePickListSelectedValues(
        isChecked: Boolean,
        fieldId: String,
        selectedVal: SelectablePicker,
        index: Int = -1,
    ){
        // Same flow as updateSelectedAllowedValues, but for pick lists matched by the picker's id.
        // The search and main lists pass isSearchField true and false.
        val fields = (getFieldsState(index) as FilterFieldState.Data).fields.fields // Fetch fields from fieldsToValueMap

        // Handle search fields if search is active
        if (_isFilterSearchOn.value) {
            val searchFields = (getSearchFieldsState(index) as FilterFieldState.Data).fields.fields
            val newSearchFields = mutableListOf<FieldMeta>()
            searchFields.forEach { aField ->
                if (aField.id == fieldId) {
                    newSearchFields.add(
                        processUpdatePickListSelectedValue(aField, isChecked, selectedVal, true)
                    )
                } else {
                    newSearchFields.add(aField) // Add unchanged
                }
            }
            setSearchFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, newSearchFields)))
        }

        // Update main fields
        val newFields = mutableListOf<FieldMeta>()
        fields.forEach { aField ->
            if (aField.id == fieldId) {
                newFields.add(
                    processUpdatePickListSelectedValue(aField, isChecked, selectedVal, false)
                )
            } else {
                newFields.add(aField) // Add unchanged
            }
        }

        // Both buttons are enabled regardless of whether the pick was checked or unchecked.
        _enableFilterApplyButton.value = true
        _enableClearFilter.value = true
        // Update fields in fieldToValuesMap with new list
        setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, newFields)))

    }

    /**
     * Updates selected dynamic allowed values for a field.
     * 
     * @param isChecked Whether the dynamic allowed value is selected
     * @param fieldId The identifier of the field to update
     * @param selectedVal The dynamic allowed value being selected/deselected
     * @param index The index of the section being updated (default is -1 for main)
     */
    fun updateSelectedDynamicAllowedValues(
        isChecked: Boolean,
        fieldId: String,
        selectedVal: SelectableAllowedValue,
        index: Int = -1,
    ){
        // Same flow for dynamic allowed-value lists. These match values by allowedValue.id and
        // need both the loaded values and the search results in Data state.
        val fields = (getFieldsState(index) as FilterFieldState.Data).fields.fields // Fetch fields from fieldsToValueMap

        // Handle search fields if search is active
        if (_isFilterSearchOn.value) {
            val searchFields = (getSearchFieldsState(index) as FilterFieldState.Data).fields.fields
            val newSearchFields = searchFields.map { field -> // Use map
                if (field.id == fieldId) {
                    // No need to pass isSearchField flag, operate directly on searchFields
                    processUpdateSelectedDynamicAllowedValue(field, isChecked, selectedVal)
                } else {
                    field // Add unchanged
                }
            }
            setSearchFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, newSearchFields)))
        }

        // Update main fields
        val newFields = fields.map { field -> // Use map for immutability
            if (field.id == fieldId) {
                // No need to pass isSearchField flag, operate directly on main fields
                processUpdateSelectedDynamicAllowedValue(field, isChecked, selectedVal)
            } else {
                field // Add unchanged
            }
        }

        _enableFilterApplyButton.value = true
        _enableClearFilter.value = true
        // Update fields in fieldToValuesMap with new list
        setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, newFields)))

    }

    /**
     * Updates text value for a field.
     * 
     * @param fieldId The identifier of the field to update
     * @param enteredValue The text value entered
     * @param isForStartDate Whether the value is for a start date
     * @param formattedValue The formatted version of the entered value
     * @param index The index of the section being updated (default is -1 for main)
     */
    fun updateTextValue(
        fieldId: String,
        enteredValue: String,
        isForStartDate: Boolean,
        formattedValue: String,
        index: Int = -1,
    ){
        // processUpdateTextValue decides what the text means for each field type. The same text is
        // applied to the search list (when search is on) and to the main list.
        val fields = (getFieldsState(index) as FilterFieldState.Data).fields.fields // Fetch fields from fieldsToValueMap

        // Handle search fields if search is active
        if (_isFilterSearchOn.value) {
            val searchFields = (getSearchFieldsState(index) as FilterFieldState.Data).fields.fields
            val newSearchFields = searchFields.map { aField ->
                if (aField.id == fieldId) {
                    processUpdateTextValue(aField, enteredValue, isForStartDate, formattedValue)
                } else {
                    aField // Add unchanged
                }
            }
            setSearchFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, newSearchFields)))
        }

        // Update main fields
        val newFields = fields.map { aField ->
            if (aField.id == fieldId) {
                processUpdateTextValue(aField, enteredValue, isForStartDate, formattedValue)
            } else {
                aField // Add unchanged
            }
        }

        // Both buttons are enabled even when the entered text is empty.
        _enableFilterApplyButton.value = true
        _enableClearFilter.value = true
        // Update fields in fieldToValuesMap with new list
        setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, newFields)))

    }

    /**
     * Searches for allowed values in a field based on the provided text.
     * 
     * @param fieldId The identifier of the field to search in
     * @param searchText The text to search for
     * @param index The index of the section being searched (default is -1 for main)
     */
    fun allowedValueSearch(
        fieldId: String,
        searchText: String,
        index: Int = -1,
    ) {
        // The search state is read once, so both branches see the same value.
        val fields = (getFieldsState(index) as FilterFieldState.Data).fields.fields // Fetch fields from fieldsToValueMap
        val isSearchOn = _isFilterSearchOn.value // Get current search state

        // Non-empty text filters the field's values into searchingValues in the main list, and in
        // the search list while search is on. Both writes use false as the wrapper's first flag.
        if (searchText.isNotEmpty()) { // If search text is provided
            // Update search fields if it's active
            if(isSearchOn){
                val searchFields = (getSearchFieldsState(index) as FilterFieldState.Data).fields.fields
                val newSearchFields = searchFields.map { aField ->
                    if (aField.id == fieldId) {
                        processAllowedValueSearch(aField, searchText)
                    } else {
                        aField // Add unchanged
                    }
                }
                setSearchFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, newSearchFields)))
            }

            // Update main fields regardless of search state
            val newFields = fields.map { aField ->
                if (aField.id == fieldId) {
                    processAllowedValueSearch(aField, searchText)
                } else {
                    aField // Add unchanged
                }
            }
            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, newFields)))

        } else { // If search text is empty
            // Empty text turns value search off in the main list only. The search list keeps the
            // field's previous search results.
            val newFields = fields.map { aField ->
                if (aField.id == fieldId) {
                    processAllowedValueSearchOff(aField) // Clear search results
                } else {
                    aField // Add unchanged
                }
            }
            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, newFields)))
        }
    }

    // Filters the allowed values of the matching field by the search text; an empty text turns the search off
    fun dynamicAllowedValueSearch(fieldId: String, searchText: String, index: Int = -1) {
        val currentFields = (getFieldsState(index) as FilterFieldState.Data).fields.fields

        if (searchText.isNotEmpty()) {
            // Search functionality
            val searchResults = currentFields.map { currentField ->
                if (currentField.id == fieldId) {
                    when (currentField) {
                        is AllowedValuesFieldType -> {
                            val allowedValues = currentField.fieldValue.allowedValues
                            val filteredList = allowedValues.filter {
                                // Unlike processAllowedValueSearch, this match is case-sensitive:
                                // "on" keeps "Online" but not "ON". Only static allowed-value
                                // fields are filtered; other types pass through unchanged.
                                it.allowedValue.label.contains(searchText)
                            }
                            currentField.copy(
                                searchingValues = ListFieldValueState.AllowedValueList(ArrayList(filteredList)),
                                isValueSearchOn = true
                            )
                        }

                        is TimeZoneField.DateSelectionFieldMeta, is TimeZoneField.DateAndTimeSelectionFieldMeta,
                        is TextTypeFieldMeta, is TimeZoneField.TimeSelectionFieldMeta, is DynamicAllowedValueList,
                        is DynamicPickList, is PickListField -> currentField

                        is MultiTextTypeFieldMeta -> TODO()
                    }
                } else {
                    currentField
                }
            }

            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, searchResults)))
        } else {
            // Reset functionality for all expandable field types
            val resetResults = currentFields.map { currentField ->
                if (currentField.id == fieldId) {
                    // With empty text, value search is switched off for allowed-value, dynamic
                    // allowed-value and pick-list fields. Other types pass through unchanged.
                    when (currentField) {
                        is AllowedValuesFieldType -> currentField.copy(isValueSearchOn = false)
                        is DynamicAllowedValueList -> currentField.copy(isValueSearchOn = false)
                        is PickListField -> currentField.copy(isValueSearchOn = false)
                        is TimeZoneField.DateSelectionFieldMeta, is DynamicPickList, is TextTypeFieldMeta,
                        is TimeZoneField.TimeSelectionFieldMeta,
                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> currentField

                        is MultiTextTypeFieldMeta -> TODO()
                    }
                } else {
                    currentField
                }
            }

            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, resetResults)))
        }
    }

    fun pickListSearch(fieldId: String, searchText: String, index: Int = -1) {
        val currentFields = (getFieldsState(index) as FilterFieldState.Data).fields.fields

        if (searchText.isNotEmpty()) {

            // Search functionality
            val searchResults = currentFields.map { currentField ->
                if (currentField.id == fieldId) {
                    when (currentField) {
                        is PickListField -> TODO()
                        is AllowedValuesFieldType -> TODO()
                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
                        is TimeZoneField.DateSelectionFieldMeta -> TODO()
                        is DynamicAllowedValueList -> TODO()
                        is DynamicPickList -> TODO()
                        is TextTypeFieldMeta -> TODO()
                        is TimeZoneField.TimeSelectionFieldMeta -> TODO()
                        is MultiTextTypeFieldMeta -> TODO()
                    }
                } else {
                    currentField
                }
            }

            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, searchResults)))
        } else {
            // Empty text writes the list back unchanged except for the wrapper's first flag, which
            // becomes false.
            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, currentFields)))
        }
    }

    fun updateFieldComparator(fieldId: String, comparator: String, index: Int = -1) {
        val originalFields = (getFieldsState(index) as FilterFieldState.Data).fields.fields
        if (_isFilterSearchOn.value) {
            val currentState = getSearchFieldsState(index) as FilterFieldState.Data
            // The fully qualified name calls the top-level updateFieldComparator in the data.local
            // package, not this member of the same name.
            val updatedFields = com.zoho.iot.filter.data.local.updateFieldComparator(
                currentState.fields.fields, fieldId, comparator
            )
            setSearchFieldsState(
                index, FilterFieldState.Data(
                    currentState.fields.copy(
                        fields = updatedFields
                    )
                )
            )
        }
        val updatedFields = com.zoho.iot.filter.data.local.updateFieldComparator(originalFields, fieldId, comparator)
        // The wrapper is copied, so its other properties survive. A list that is no longer Data is
        // written back as it is.
        setFieldsState(
            index, when (val currentState = getFieldsState(index)) {
                is FilterFieldState.Data -> currentState.copy(
                    currentState.fields.copy(
                        fields = updatedFields
                    )
                )
                is FilterFieldState.Error, FilterFieldState.Idle, FilterFieldState.Loading -> currentState
            }
        )
    }

    // Toggles the expanded state of the matching field in the search list (when search is on) and in the full list
    fun expandFieldValue(fieldId: String, index: Int = -1) {
        val originalFields = (getFieldsState(index) as FilterFieldState.Data).fields.fields
        if (_isFilterSearchOn.value) {
            val currentSearchState = getSearchFieldsState(index) as FilterFieldState.Data
            val searchFields = currentSearchState.fields.fields.map { field ->
                if (field.id == fieldId) {
                    toggleFieldExpanded(field)
                } else {
                    field
                }
            }
            setSearchFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, searchFields)))
        }

        val updatedFields = originalFields.map { field ->
            if (field.id == fieldId) {
                toggleFieldExpanded(field)
            } else {
                field
            }
        }
        // Toggling expansion also enables the apply button, whatever the selection.
        _enableFilterApplyButton.value = true
        setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, updatedFields)))
    }

    // Turns off value search for the matching field
    fun fieldValueSearchOff(fieldId: String, index: Int = -1) {
        val originalFields = (getFieldsState(index) as FilterFieldState.Data).fields.fields
        val updatedFields = originalFields.map { field ->
            if (field.id == fieldId) {
                when (field) {
                    is AllowedValuesFieldType -> field.copy(isValueSearchOn = false)
                    is TimeZoneField.DateSelectionFieldMeta -> TODO()
                    is DynamicAllowedValueList -> field.copy(isValueSearchOn = false)
                    is DynamicPickList -> field.copy(isValueSearchOn = false)
                    is PickListField -> field.copy(isValueSearchOn = false)
                    is TextTypeFieldMeta -> TODO()
                    is TimeZoneField.TimeSelectionFieldMeta -> TODO()
                    is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
                    is MultiTextTypeFieldMeta -> TODO()
                }
            } else {
                field
            }
        }
        // Only the main list changes. The search list keeps its value search state, and the
        // wrapper's first flag is set to true.
        setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, updatedFields)))
    }

    fun fetchFilterValue(
        fieldId: String,
        url: String,
        uiType: Int,
        moduleApiName: String,
        index: Int
    ) {
        // Mark the requested field as loading before its values are fetched
        if (_isFilterSearchOn.value) {
            // Dynamic fields are marked Loading in the search list first, then in the main list,
            // so the UI can show progress in whichever list it displays.
            val searchState = getSearchFieldsState(index) as FilterFieldState.Data
            val newSearchFields: List<FieldMeta> = searchState.fields.fields.map {
                if (it.id == fieldId) {
                    when (it) {
                        is TextTypeFieldMeta -> TODO()
                        is PickListField -> TODO()
                        is DynamicAllowedValueList -> it.copy(
                            fieldValue = FieldValueResponseState.Loading
                        )

                        is AllowedValuesFieldType -> TODO()
                        is DynamicPickList -> it.copy(fieldValue = FieldValueResponseState.Loading)
                        is MultiTextTypeFieldMeta -> TODO()
                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
                        is TimeZoneField.DateSelectionFieldMeta -> TODO()
                        is TimeZoneField.TimeSelectionFieldMeta -> TODO()
                    }
                } else it
            }
            // Both rebuilt wrappers set isExpanded to true and leave other wrapper properties at
            // their defaults.
            val state = FilterFieldState.Data(
                fields = FieldWrapperMeta(
                    isExpanded = true,
                    fields = newSearchFields
                )
            )

            setSearchFieldsState(
                index = index,
                state = state
            )
        }
        val fieldsState = getFieldsState(index) as FilterFieldState.Data
        val newFields = fieldsState.fields.fields.map {
            if (it.id == fieldId) {
                when (it) {
                    is TextTypeFieldMeta -> TODO()
                    is PickListField -> TODO()
                    is DynamicAllowedValueList -> it.copy(
                        fieldValue = FieldValueResponseState.Loading
                    )

                    is AllowedValuesFieldType -> TODO()
                    is DynamicPickList -> it.copy(
                        fieldValue = FieldValueResponseState.Loading
                    )

                    is MultiTextTypeFieldMeta -> TODO()
                    is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
                    is TimeZoneField.DateSelectionFieldMeta -> TODO()
                    is TimeZoneField.TimeSelectionFieldMeta -> TODO()
                }
            } else it
        }

        val newState = FilterFieldState.Data(
            fields = FieldWrapperMeta(
                isExpanded = true,
                fields = newFields
            )
        )

        setFieldsState(
            index = index,
            state = newState
        )

        // Loading is written before the fetch launches. fetchFilterValueMeta later replaces it
        // with Error, Empty or the loaded values. If no scope was set by init, Loading remains.
        fetchFilterValueMeta(
            fieldId = fieldId,
            url = url,
            uiType = uiType,
            moduleApi = moduleApiName,
            index = index
        )
    }

    /**
     * Clears the typed search text on any field and, for list fields, rebuilds the value and
     * search lists as new lists and sets insideSearchText to DATA. isChecked and isValueExpanded
     * are carried over as they were, and a checked value of the full list becomes selected.
     */
    private fun processCheckedPickListField(aField: FieldMeta): FieldMeta {
        return when (aField) {
            is TextTypeFieldMeta -> {
                aField.copy(
                    searchingValue = ""
                )
            }

            is PickListField -> {
                val fieldValues = aField.fieldValue.picks
                val value = aField.searchingValues.picks
                val isValues = value.isNotEmpty()
                val newValue = arrayListOf<SelectablePicker>()
                // The search list is copied into a new list without changing its values, so the
                // field receives a separate list instance.
                if (isValues) {
                    value.forEach {
                        val new = it.copy(
                            isChecked = it.isChecked
                        )
                        newValue.add(new)
                    }
                }
                // For example, picks [a checked, b selected but unchecked] become [a selected, b
                // not selected], so the checked state becomes the selection that
                // processApplyFilter reads.
                val newVal = fieldValues.map {
                    it.copy(
                        isSelected = it.isChecked
                    )
                }
                // An empty search list is kept as it is, not replaced with a new empty list.
                val state = if (isValues) ListFieldValueState.SimplePickList(
                    newValue
                ) else aField.searchingValues
                aField.copy(
                    fieldValue = ListFieldValueState.SimplePickList(
                        newVal
                    ),
                    searchingValues = state,
                    isValueExpanded = aField.isValueExpanded,
                    insideSearchText = FilterSelectionValueState.DATA,
                    searchingValue = ""
                )
            }

            is DynamicAllowedValueList -> {
                // Values that are still Idle, Loading or Error leave the field unchanged, typed
                // search text included.
                if (aField.fieldValue is FieldValueResponseState.Data) {
                    val value = (aField.fieldValue
                            as FieldValueResponseState.Data).value.allowedValues
                    val newVal = arrayListOf<SelectableAllowedValue>()
                    var newValue = arrayListOf<SelectableAllowedValue>()
                    var isValues = false
                    if (aField.searchingValues is FieldValueResponseState.Data) {
                        val values = (aField.searchingValues
                                as FieldValueResponseState.Data).value.allowedValues
                        isValues = values.isNotEmpty()
                        if (isValues) {
                            values.forEach {
                                val new = it.copy(
                                    isChecked = it.isChecked
                                )
                                newValue.add(new)
                            }
                        }
                    }
                    // As for pick lists, each loaded value's selection is set from its checked
                    // state.
                    value.forEach {
                        val new = it.copy(
                            isSelected = it.isChecked
                        )
                        newVal.add(new)
                    }

                    val searchingVal = if (isValues) {
                        FieldValueResponseState.Data(
                            ListFieldValueState.AllowedValueList(
                                newValue
                            )
                        )
                    } else aField.searchingValues

                    aField.copy(
                        fieldValue = FieldValueResponseState.Data(
                            ListFieldValueState.AllowedValueList(
                                newVal
                            )
                        ),
                        searchingValues = searchingVal,
                        searchingValue = "",
                        insideSearchText = FilterSelectionValueState.DATA,
                        isValueExpanded = aField.isValueExpanded
                    )
                } else aField
            }

            is AllowedValuesFieldType -> {
                val value = aField.fieldValue.allowedValues
                // For static allowed values, searchingValues is replaced with a copy even when it
                // is empty.
                val newValue = aField.searchingValues.allowedValues
                val isValues = newValue.isNotEmpty()
                val newVal = arrayListOf<SelectableAllowedValue>()
                if (isValues) {
                    newValue.forEach {
                        val new = it.copy(
                            isChecked = it.isChecked
                        )
                        newVal.add(new)
                    }
                }
                // Each value's selection is set from its checked state, so unchecked values lose
                // their selection here.
                val finalVal = value.map {
                    it.copy(
                        isSelected = it.isChecked
                    )
                }
                val state = ListFieldValueState.AllowedValueList(
                    newVal
                )
                aField.copy(
                    searchingValue = "",
                    fieldValue = ListFieldValueState.AllowedValueList(
                        finalVal
                    ),
                    searchingValues = state,
                    insideSearchText = FilterSelectionValueState.DATA,
                    isValueExpanded = aField.isValueExpanded
                )
            }

            is DynamicPickList -> {
                if (aField.fieldValue is FieldValueResponseState.Data) {
                    val value = (aField.fieldValue
                            as FieldValueResponseState.Data).value.allowedValues
                    val newVal = arrayListOf<SelectableAllowedValue>()
                    var newValue = arrayListOf<SelectableAllowedValue>()
                    var isValues = false
                    if (aField.searchingValues is FieldValueResponseState.Data) {
                        val values = (aField.searchingValues
                                as FieldValueResponseState.Data).value.allowedValues
                        isValues = values.isNotEmpty()
                        if (isValues) {
                            values.forEach {
                                val new = it.copy(
                                    isChecked = it.isChecked
                                )
                                newValue.add(new)
                            }
                        }
                    }
                    value.forEach {
                        val new = it.copy(
                            isChecked = it.isChecked
                        )
                        newVal.add(new)
                    }

                    val searchingVal = if (isValues) {
                        FieldValueResponseState.Data(
                            ListFieldValueState.AllowedValueList(
                                newValue
                            )
                        )
                    } else aField.searchingValues

                    aField.copy(
                        fieldValue = FieldValueResponseState.Data(
                            ListFieldValueState.AllowedValueList(
                                newVal
                            )
                        ),
                        searchingValues = searchingVal,
                        searchingValue = "",
                        insideSearchText = FilterSelectionValueState.DATA,
                        isValueExpanded = aField.isValueExpanded
                    )
                } else aField
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                // Date, time, date-time and multi-line text fields only have their typed search
                // text cleared; their values are not touched.
                aField.copy(
                    searchingValue = ""
                )
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                aField.copy(
                    searchingValue = ""
                )
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                aField.copy(
                    searchingValue = ""
                )
            }

            is MultiTextTypeFieldMeta -> {
                aField.copy(
                    searchingValue = ""
                )
            }
        }
    }

    private fun processUpdateSelectedAllowedValue(
        aField: FieldMeta,
        isChecked: Boolean,
        selectedVal: SelectableAllowedValue,
        isSearchField: Boolean
    ): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> {
                // Values are matched on allowedValue.secondary, so two entries that share it
                // change together.
                val fieldValues = aField.fieldValue.allowedValues

                val filteredSelectedValuesToDisplay = aField.searchingValues.allowedValues
                val shouldUpdateSearchingValues = filteredSelectedValuesToDisplay.isNotEmpty()

                // The search results are updated only when they are not empty. Unchecking clears
                // both flags; checking sets only isChecked, and applyFilter later turns it into a
                // selection.
                val updatedSearchingList = if (shouldUpdateSearchingValues) {
                    filteredSelectedValuesToDisplay.map { item ->
                        if (item.allowedValue.secondary == selectedVal.allowedValue.secondary) {
                            if (!isChecked) item.copy(isSelected = false, isChecked = false) else item.copy(isChecked = true)
                        } else {
                            item
                        }
                    }
                } else {
                    emptyList()
                }

                val updatedList = fieldValues.map { item ->
                    val isSameValue = item.allowedValue.secondary == selectedVal.allowedValue.secondary
                    if (aField.isSingleSelect) {
                        // While searching, every value of a single-select field takes the new state
                        if (isSameValue || isSearchField) {
                            if (!isChecked) item.copy(isSelected = false, isChecked = false) else item.copy(isChecked = true)
                        } else {
                            item.copy(isChecked = false)
                        }
                    } else if (isSameValue) {
                        if (!isChecked) item.copy(isSelected = false, isChecked = false) else item.copy(isChecked = true)
                    } else {
                        item
                    }
                }

                // Checking keeps the expansion. Unchecking keeps it only if another value is still
                // checked, so clearing the last check collapses the field.
                val isValueExpanded = if (isChecked) {
                    aField.isValueExpanded
                } else if (
                    updatedList.any { it.isChecked }
                ) aField.isValueExpanded else false

                // requestMoreData is true when some value is still selected and the search results
                // are not empty.
                val updateSynchronizationStatus = updatedList.any { it.isSelected } && updatedSearchingList.isNotEmpty()

                val updatedSelectedValuesToDisplay = if (shouldUpdateSearchingValues) {
                    ListFieldValueState.AllowedValueList(updatedSearchingList)
                } else {
                    aField.searchingValues
                }

                aField.copy(
                    searchingValue = "",
                    fieldValue = ListFieldValueState.AllowedValueList(updatedList),
                    searchingValues = updatedSelectedValuesToDisplay,
                    selectedValue = if(isChecked) FilterSelectionValueState.DATA else {
                        val doesValueChecked = updatedList.any { it.isSelected }
                        if(doesValueChecked) FilterSelectionValueState.DATA else FilterSelectionValueState.EMPTY
                    },
                    isValueExpanded = isValueExpanded,
                    requestMoreData = updateSynchronizationStatus
                )
            }
            is TimeZoneField.DateSelectionFieldMeta -> TODO()
            is DynamicAllowedValueList -> {
                // Dynamic values must be loaded as Data here. The search results are not touched,
                // and requestMoreData follows isValueSearchOn while any value is still selected.
                val fieldValues = (aField.fieldValue as FieldValueResponseState.Data).value.allowedValues
                val updatedList = fieldValues.map { item ->
                    if (item.allowedValue.secondary == selectedVal.allowedValue.secondary) {
                        if (!isChecked) item.copy(isSelected = false, isChecked = false) else item.copy(isChecked = true)
                    } else {
                        item
                    }
                }

                val requestMoreData = if (updatedList.any { it.isSelected }) aField.isValueSearchOn else false

                aField.copy(
                    fieldValue = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(updatedList)),
                    selectedValue = if(isChecked) FilterSelectionValueState.DATA else {
                        val doesValueChecked = updatedList.any { it.isChecked }
                        if(doesValueChecked) FilterSelectionValueState.DATA else FilterSelectionValueState.EMPTY
                    },
                    requestMoreData = requestMoreData
                )
            }
            is DynamicPickList -> TODO()
            is PickListField -> TODO()
            is TextTypeFieldMeta -> TODO()
            is TimeZoneField.TimeSelectionFieldMeta -> TODO()
            is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
            is MultiTextTypeFieldMeta -> TODO()
        }
    }

    private fun processUpdatePickListSelectedValue(
        aField: FieldMeta,
        isChecked: Boolean,
        selectedVal: SelectablePicker,
        isSearchField: Boolean
    ): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> TODO()
            is TimeZoneField.DateSelectionFieldMeta -> TODO()
            is DynamicAllowedValueList -> TODO()
            is DynamicPickList -> TODO()
            is PickListField -> {
                // Pick values are matched on the picker's id.
                val fieldValues = aField.fieldValue.picks

                val filteredSelectedValuesToDisplay = aField.searchingValues.picks

                // The main list updates search results when value search is on or the results are
                // not empty; the expression reduces to isValueSearchOn or not empty. The search
                // list updates them only when they are not empty.
                val shouldUpdateSearchingValues = if (isSearchField) {
                    filteredSelectedValuesToDisplay.isNotEmpty()
                } else {
                    !(!aField.isValueSearchOn && filteredSelectedValuesToDisplay.isEmpty())
                }

                val updatedSearchingList = if (shouldUpdateSearchingValues) {
                    filteredSelectedValuesToDisplay.map {
                        if(it.id == selectedVal.id) {
                            // In the search list, unchecking a search result clears both flags. In
                            // the main list, its search result only takes the new isChecked, and
                            // its isSelected stays.
                            if(isSearchField) {
                                if (!isChecked) it.copy(isSelected = false, isChecked = false) else it.copy(isChecked = isChecked)
                            } else {
                                it.copy(isChecked = isChecked)
                            }
                        } else {
                            it
                        }
                    }
                } else {
                    emptyList()
                }

                val updatedList = fieldValues.map { item ->
                    if (item.id == selectedVal.id) {
                        if (!isChecked) item.copy(isSelected = false, isChecked = false) else item.copy(isChecked = true)
                    } else {
                        item
                    }
                }

                // Same expansion rule as for allowed values: the field collapses when the last
                // checked pick is unchecked.
                val isValueExpanded = if (isChecked) {
                    aField.isValueExpanded
                } else if(
                    updatedList.any { it.isChecked }
                ) aField.isValueExpanded else false

                val requestMoreData = updatedList.any { it.isChecked } && updatedSearchingList.isNotEmpty()

                val updatedSelectedValuesToDisplay = if (shouldUpdateSearchingValues) {
                    ListFieldValueState.SimplePickList(updatedSearchingList)
                } else {
                    aField.searchingValues
                }

                aField.copy(
                    searchingValue = "",
                    fieldValue = ListFieldValueState.SimplePickList(updatedList),
                    searchingValues = updatedSelectedValuesToDisplay,
                    selectedValue = if(isChecked) FilterSelectionValueState.DATA else {
                        val doesValueChecked = updatedList.any { it.isChecked }
                        if(doesValueChecked) FilterSelectionValueState.DATA else FilterSelectionValueState.EMPTY
                    },
                    isValueExpanded = isValueExpanded,
                    requestMoreData = requestMoreData
                )
            }
            is TextTypeFieldMeta -> TODO()
            is TimeZoneField.TimeSelectionFieldMeta -> TODO()
            is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
            is MultiTextTypeFieldMeta -> TODO()
        }
    }

    private fun processUpdateSelectedDynamicAllowedValue(
        aField: FieldMeta,
        isChecked: Boolean,
        selectedVal: SelectableAllowedValue,
    ): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> TODO()
            is TimeZoneField.DateSelectionFieldMeta -> TODO()
            is DynamicAllowedValueList -> {
                // Both the loaded values and the search results must be Data. The update condition
                // is search on or results not empty, as for pick lists.
                val fieldValues = (aField.fieldValue as FieldValueResponseState.Data).value.allowedValues

                val filteredSelectedValuesToDisplay = (aField.searchingValues as FieldValueResponseState.Data).value.allowedValues

                val shouldUpdateSearchingValues = !(!aField.isValueSearchOn && filteredSelectedValuesToDisplay.isEmpty())

                val updatedSearchingList = if (shouldUpdateSearchingValues) {
                    filteredSelectedValuesToDisplay.map {
                        // Dynamic values are matched on allowedValue.id, unlike static allowed
                        // values, which use secondary.
                        if(it.allowedValue.id == selectedVal.allowedValue.id) {
                            (if(!isChecked) it.copy(isSelected = false, isChecked = false) else it.copy(isChecked = true) )
                        } else it
                    }
                } else {
                    emptyList()
                }

                val updatedList = fieldValues.map { item ->
                    if (item.allowedValue.id == selectedVal.allowedValue.id) {
                        if(!isChecked) {
                            item.copy(isSelected = false, isChecked = false)
                        } else {
                            item.copy(isChecked = true)
                        }
                    } else {
                        item
                    }
                }

                val isValueExpanded = if (isChecked) {
                    aField.isValueExpanded
                } else if(
                    updatedList.any { it.isChecked }
                ) aField.isValueExpanded else false

                // requestMoreData is true when any value is still checked and the updated search
                // list is not empty.
                val requestMoreData = updatedList.any { it.isChecked } && updatedSearchingList.isNotEmpty()

                val updatedSelectedValuesToDisplay = if (shouldUpdateSearchingValues) {
                    FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(updatedSearchingList))
                } else {
                    aField.searchingValues as FieldValueResponseState.Data
                }

                aField.copy(
                    searchingValue = "",
                    fieldValue = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(updatedList)),
                    searchingValues = updatedSelectedValuesToDisplay,
                    selectedValue = if(isChecked) FilterSelectionValueState.DATA else {
                        val doesValueChecked = updatedList.any { it.isSelected }
                        if(doesValueChecked) FilterSelectionValueState.DATA else FilterSelectionValueState.EMPTY
                    },
                    isValueExpanded = isValueExpanded,
                    requestMoreData = requestMoreData
                )
            }
            is DynamicPickList -> TODO()
            is PickListField -> TODO()
            is TextTypeFieldMeta -> TODO()
            is TimeZoneField.TimeSelectionFieldMeta -> TODO()
            is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
            is MultiTextTypeFieldMeta -> TODO()
        }
    }

    private fun copyFieldWithSelection(aField: FieldMeta, selected: Boolean): FieldMeta {
        // Selecting clears the field's error text. Deselecting keeps the error and collapses the
        // field, except for text and multi-line text fields.
        val stateOfSelection =
            if (selected) {
                FilterFieldActionState.SELECTED
            } else FilterFieldActionState.UN_SELECTED
        return when (aField) {
            is AllowedValuesFieldType -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldActionState = stateOfSelection,
                )
            }

            is DynamicAllowedValueList -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldActionState = stateOfSelection,
                )
            }

            is DynamicPickList -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldActionState = stateOfSelection,
                )
            }

            is PickListField -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldActionState = stateOfSelection,
                )
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldActionState = stateOfSelection,
                )
            }

            is MultiTextTypeFieldMeta -> {
                // Text fields are expanded on both select and deselect, so their input stays
                // visible.
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = true,
                    fieldActionState = stateOfSelection,
                )
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldActionState = stateOfSelection,
                )
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = if (selected) aField.isValueExpanded else false,
                    fieldActionState = stateOfSelection,
                )
            }

            is TextTypeFieldMeta -> {
                aField.copy(
                    isSelected = selected,
                    errorText = if (!selected) aField.errorText else "",
                    isValueExpanded = true,
                    fieldActionState = stateOfSelection,
                )
            }
        }
    }

    /**
     * Only the allowed-value and simple pick-list variants carry a search flag to reset. A search
     * leaves the full value list in place, so resetting the flag shows every value again.
     */
    private fun processAllowedValueSearchOff(aField: FieldMeta): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> {
                aField.copy(
                    isValueSearchOn = false,
                )
            }

            is DynamicAllowedValueList -> {
                aField.copy(isValueSearchOn = false,)
            }

            is DynamicPickList -> {
                aField
            }

            is PickListField -> {
                aField.copy(isValueSearchOn = false,)
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                TODO()
            }

            is TextTypeFieldMeta -> {
                aField
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                aField
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                aField
            }

            is MultiTextTypeFieldMeta -> {
                TODO()
            }
        }
    }

    private fun processAllowedValueSearch(
        aField: FieldMeta,
        searchText: String
    ): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> {
                val currentAllowedValueList = aField.fieldValue.allowedValues
                val displayList = mutableListOf<SelectableAllowedValue>()
                   // The search is a case-insensitive substring match on the label, and it runs
                   // over the full list stored in the field, so each search starts from every
                   // value. For example, searching "ab" and then "a" shows every "a" match.
                   // Clearing with an empty string keeps every value already in the list, because
                   // every label contains "".
                   val filteredList = currentAllowedValueList.filter {
                        it.allowedValue.label.contains(searchText, true)
                    }
                    displayList.addAll(filteredList)
                // The filtered values go into searchingValues and the stored list is kept whole;
                // isValueSearchOn = true marks the search as active.
                aField.copy(
                    searchingValues = ListFieldValueState.AllowedValueList(displayList),
                    isValueSearchOn = true,
                )
            }

            is DynamicAllowedValueList -> {
                // Dynamic values must already be loaded as Data. The match is the same
                // case-insensitive label search, wrapped in Data for searchingValues.
                val currentAllowedValueList =
                    (aField.fieldValue as FieldValueResponseState.Data).value.allowedValues
                val displayList = mutableListOf<SelectableAllowedValue>()
                val filteredList = currentAllowedValueList.filter {
                    it.allowedValue.label.contains(searchText, true)
                }
                displayList.addAll(filteredList)
                aField.copy(
                    searchingValues = FieldValueResponseState.Data(
                        ListFieldValueState.AllowedValueList(
                            displayList
                        )
                    ),
                    isValueSearchOn = true,
                )
            }

            is PickListField -> {
                // Pick lists match on display_value, and like the allowed-value case they filter
                // the full stored list into searchingValues.
                val currentAllowedValueList = aField.fieldValue.picks
                val displayList = mutableListOf<SelectablePicker>()
                val filteredList = currentAllowedValueList.filter {
                    it.display_value.contains(searchText, true)
                }
                displayList.addAll(filteredList)
                aField.copy(
                    searchingValues = ListFieldValueState.SimplePickList(displayList),
                    isValueSearchOn = true,
                )
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                TODO()
            }

            is MultiTextTypeFieldMeta -> {
                TODO()
            }

            is DynamicPickList -> {
                aField
            }

            is TextTypeFieldMeta -> {
                aField
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                aField
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                aField
            }
        }
    }

    private fun processUpdateTextValue(
        aField: FieldMeta,
        enteredValue: String,
        isForStartDate: Boolean,
        formattedValue: String
    ): FieldMeta {
        // Each call logs the field and both values at error level before the type check.
        Log.e("updateTextValue", "text value $aField $enteredValue $formattedValue")
        return when (aField) {
            is AllowedValuesFieldType -> {
                throw NotImplementedError()
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                // A selected comparator is required. The between comparator expects "start end"
                // joined by one space: "A B" becomes start A and end B, and timeInMilli keeps the
                // whole "A B".
                val selectedCompare = aField.comparator.firstOrNull { it.isSelected }!!

                when {
                    selectedCompare.comparator.second == OperattorKey.betweenText -> {
                        // A range arrives as "start end"
                        val splitText = enteredValue.split(" ")
                        val startValue = splitText[0]
                        val endValue = splitText[1]

                        aField.copy(
                            fieldValue = TextValueState.SimpleTextValue(startValue),
                            endDateAndTime = TextValueState.SimpleTextValue(endValue),
                            timeInMilli = enteredValue,
                            errorText = ""
                        )
                    }

                    else -> {
                        // A single date-time value also stores the formatted text shown to the
                        // user, which the range case does not set.
                        aField.copy(
                            fieldValue = TextValueState.SimpleTextValue(enteredValue),
                            timeInMilli = enteredValue,
                            errorText = "",
                            formatedDisplayValue = formattedValue
                        )
                    }
                }
            }

            is DynamicAllowedValueList -> {
                throw NotImplementedError()
            }

            is DynamicPickList -> {
                throw NotImplementedError()
            }

            is PickListField -> {
                throw NotImplementedError()
            }

            is MultiTextTypeFieldMeta -> {
                aField.copy(
                    fieldValue = FieldValueState.TextFieldValue(enteredValue),
                    errorText = ""
                )
            }

            is TextTypeFieldMeta -> {
                aField.copy(
                    fieldValue = FieldValueState.TextFieldValue(enteredValue),
                    errorText = ""
                )
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                // The entered value must parse as a Long of milliseconds. It is formatted as hour,
                // minute and AM/PM text, and isForStartDate chooses the start field or endTime.
                val calendarDate = IOTUtils.convertMillisToDate(enteredValue.toLong(), "hh:mm a")

                if (isForStartDate) {
                    aField.copy(
                        fieldValue = TextValueState.SimpleTextValue(calendarDate),
                        errorText = ""
                    )
                } else {
                    aField.copy(
                        endTime = TextValueState.SimpleTextValue(calendarDate),
                        errorText = ""
                    )
                }
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                // Date ranges also need a selected comparator. The start must parse as a Long
                // because it becomes timeMilli, which processApplyFilter later formats.
                val selectedCompare = aField.comparator.firstOrNull { it.isSelected }!!

                when {
                    selectedCompare.comparator.second == OperattorKey.betweenText -> {
                        // A range arrives as "start end"
                        val splitText = enteredValue.split(" ")
                        val startValue = splitText[0]
                        val endValue = splitText[1]

                        aField.copy(
                            fieldValue = TextValueState.SimpleTextValue(startValue),
                            endDate = TextValueState.SimpleTextValue(endValue),
                            timeMilli = startValue.toLong(),
                            errorText = ""
                        )
                    }

                    else -> {
                        // A single date sets only the text and display value. timeMilli stays as
                        // it was.
                        aField.copy(
                            fieldValue = TextValueState.SimpleTextValue(enteredValue),
                            errorText = "",
                            formatedDisplayValue = formattedValue
                        )
                    }
                }
            }
        }
    }

    private fun toggleFieldExpanded(aField: FieldMeta): FieldMeta {
        // Each of the nine variants flips isValueExpanded. Nothing else changes, and the field
        // stays at the same position in the list.
        return when (aField) {
            is AllowedValuesFieldType -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is TimeZoneField.DateSelectionFieldMeta -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is DynamicAllowedValueList -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is DynamicPickList -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is PickListField -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is TextTypeFieldMeta -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is TimeZoneField.TimeSelectionFieldMeta -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }

            is MultiTextTypeFieldMeta -> {
                aField.copy(isValueExpanded = !aField.isValueExpanded)
            }
        }
    }

    /**
     * Sets only fieldActionState. restoreFields uses it to mark fields APPLIED, and
     * processApplyFilter uses it to turn SELECTED into APPLIED.
     */
    private fun copyFieldWithActionState(
        aField: FieldMeta,
        state: FilterFieldActionState
    ): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> aField.copy(fieldActionState = state)
            is DynamicAllowedValueList -> aField.copy(fieldActionState = state)
            is DynamicPickList -> aField.copy(fieldActionState = state)
            is MultiTextTypeFieldMeta -> aField.copy(fieldActionState = state)
            is PickListField -> aField.copy(fieldActionState = state)
            is TextTypeFieldMeta -> aField.copy(fieldActionState = state)
            is TimeZoneField.DateAndTimeSelectionFieldMeta -> aField.copy(
                fieldActionState = state
            )

            is TimeZoneField.DateSelectionFieldMeta -> aField.copy(fieldActionState = state)
            is TimeZoneField.TimeSelectionFieldMeta -> aField.copy(fieldActionState = state)
        }
    }

    private fun copyFieldWithError(
        aField: FieldMeta,
        error: String?
    ): FieldMeta {
        // A null error becomes "", so passing "" or null both clear the error text.
        return when (aField) {
            is TextTypeFieldMeta -> aField.copy(errorText = error.orEmpty())
            is PickListField -> aField.copy(errorText = error.orEmpty())
            is MultiTextTypeFieldMeta -> aField.copy(errorText = error.orEmpty())
            is TimeZoneField.DateSelectionFieldMeta -> aField.copy(errorText = error.orEmpty())
            is TimeZoneField.TimeSelectionFieldMeta -> aField.copy(errorText = error.orEmpty())
            is TimeZoneField.DateAndTimeSelectionFieldMeta -> aField.copy(errorText = error.orEmpty())
            is AllowedValuesFieldType -> aField.copy(errorText = error.orEmpty())
            is DynamicAllowedValueList -> aField.copy(errorText = error.orEmpty())
            is DynamicPickList -> aField.copy(errorText = error.orEmpty())
        }
    }

    private fun processApplyFilter(
        selectedFields: List<FieldMeta>,
        fields: FieldWrapperMeta,
        index: Int
    ) {

        // An empty selection resets the flags and the stored condition string and forgets
        // previousFilterIds before notifying onFilterCleared. The apply button flag is not changed
        // here.
        if (selectedFields.isEmpty()) {

            _isFilterApplied.value = false
            _isFilterOn.value = false
            _enableClearFilter.value = false
            _filtersAppliedCount.value = 0
            previousFilterIds = emptyList()
            filterStringState.value = ""

            setFieldsState(
                index = index,
                state = FilterFieldState.Data(
                    FieldWrapperMeta(
                        hasIssue = false,
                        fields = fields.fields
                    )
                )
            )

            onFilterCleared?.invoke()
        } else {

            var isValid = true
            val errorFields = HashMap<String, String>()

            // The text numbers the selected fields in order: three fields give "(1 AND 2 AND 3)".
            // The condition keys below use the same index + 1, so key "2" belongs to number 2.
            var conditionText = "("
            selectedFields.forEachIndexed { index, aField ->
                conditionText = conditionText.plus("${index + 1}")
                if (index != selectedFields.size - 1) {
                    conditionText = conditionText.plus(" AND ")
                }

            }
            conditionText = conditionText.plus(")")

            val jsonObject = JSONObject()
            val conditionsJson = JSONObject()
            // The final string has the shape {"condition_text": …, "conditions": {"1": {"field":
            // {"api_name": …}, "comparator": …, "value": …}}}. "conditions" is attached only when
            // every field validates.
            jsonObject.put("condition_text",conditionText)

            selectedFields.forEachIndexed { index, aField ->
                if (aField is TextTypeFieldMeta){

                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    val value = aField.fieldValue.textValue
                    // A text field is valid with non-empty text or a placeholder comparator. A
                    // placeholder comparator sends "equal" with its mapped value; otherwise the
                    // comparator's first element and the raw text are sent.
                    val isNotEmpty = value?.isNotEmpty() ?: false

                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)
                    if (isNotEmpty || isResetComparator) {
                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", if (isResetComparator) "equal" else comparator?.comparator?.first)

                        val combinedValue = if (isResetComparator) {
                            defaultValueComparatorMap[comparator?.comparator?.second] ?: ""
                        } else {
                            aField.fieldValue.textValue
                        }

                        filterComparator.put("value", combinedValue)
                        conditionsJson.put("${index + 1}",filterComparator)

                    } else {
                        isValid = false
                        // A failing field gets its error text under its id. The loop goes on, so
                        // every failing field collects its own message.
                        errorFields[aField.id] = "Enter ${aField.label} to filter"
                    }
                }
                else if (aField is MultiTextTypeFieldMeta){

                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    val value = aField.fieldValue.textValue

                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)
                    if (value.isNotEmpty() || isResetComparator) {
                        filterComparator.put("field", filterPreDefinedFieldValue)

                        filterComparator.put("comparator", if (isResetComparator) "equal" else comparator?.comparator?.first)

                        val combinedValue = if (isResetComparator) {
                            defaultValueComparatorMap[comparator?.comparator?.second] ?: ""
                        } else {
                            aField.fieldValue.textValue
                        }

                        filterComparator.put("value", combinedValue)
                        conditionsJson.put("${index + 1}",filterComparator)

                    } else {
                        isValid = false
                        errorFields[aField.id] = "Enter ${aField.label} to filter"
                    }

                }
                else if (aField is PickListField){

                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }

                    // A pick counts only when both isSelected and isChecked are true.
                    // applyFilter's normalization sets isSelected from isChecked just before this
                    // runs.
                    val commaSeparatedValues = aField.fieldValue.picks
                        .filter { it.isSelected && it.isChecked }

                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)
                    if (commaSeparatedValues.isNotEmpty() || isResetComparator) {
                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", if (isResetComparator) "equal" else comparator?.comparator?.first)
                        val allowedValueKey =  allowedValuesFilterKey[aField.id]
                        allowedValueKey?.let { key->

                            val combinedValue = if (isResetComparator) {
                                defaultValueComparatorMap[comparator?.comparator?.second] ?: ""
                            } else {
                                val jsonArray = JSONArray()
                                commaSeparatedValues.forEachIndexed { index, allowedValue ->
                                    val valueJson = JSONObject()
                                    // When propKey and propLabel name the same property, each
                                    // value object has one entry. Otherwise both properties carry
                                    // the pick's display_value, as in {k: v, l: v} for keys k and
                                    // l.
                                    if (key.propKey == key.propLabel){
                                        valueJson.put(key.propKey,allowedValue.display_value)
                                    }
                                    else{
                                        valueJson.put(key.propKey,allowedValue.display_value)
                                        valueJson.put(key.propLabel,allowedValue.display_value)
                                    }
                                    jsonArray.put(index,valueJson)
                                }
                                jsonArray
                            }

                            filterComparator.put("value", combinedValue)
                            conditionsJson.put("${index + 1}",filterComparator)

                        }


                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }
                }
                else if (aField is DynamicPickList){

                    // todo handle this type
                    throw NotImplementedError()
                }
                else if (aField is DynamicAllowedValueList){
                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)

                    // Dynamic values count only once loaded. A field still Idle, Loading or Error
                    // has no values to send and passes only with a placeholder comparator.
                    val commaSeparatedValues = if (aField.fieldValue is FieldValueResponseState.Data) {

                        val allowedValues = (aField.fieldValue as FieldValueResponseState.Data).value.allowedValues
                        allowedValues.filter { it.isSelected && it.isChecked }
                    }
                    else {
                        emptyList<SelectableAllowedValue>()
                    }

                    if (commaSeparatedValues.isNotEmpty() || isResetComparator) {
                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", if (isResetComparator) "equal" else comparator?.comparator?.first)
                        val allowedValueKey =  allowedValuesFilterKey[aField.id]
                        allowedValueKey?.let { key->

                            val combinedValue = if (isResetComparator) {
                                defaultValueComparatorMap[comparator?.comparator?.second] ?: ""
                            } else {
                                val jsonArray = JSONArray()
                                commaSeparatedValues.forEachIndexed { index, allowedValue ->
                                    val valueJson = JSONObject()
                                    if (key.propKey == key.propLabel){
                                        // Dynamic values send allowedValue.secondary under
                                        // propKey, plus the label under propLabel when the two
                                        // names differ.
                                        valueJson.put(key.propKey,allowedValue.allowedValue.secondary)
                                    }
                                    else{
                                        valueJson.put(key.propKey,allowedValue.allowedValue.secondary)
                                        valueJson.put(key.propLabel,allowedValue.allowedValue.label)
                                    }
                                    jsonArray.put(index,valueJson)

                                }
                                jsonArray
                            }

                            filterComparator.put("value", combinedValue)
                            conditionsJson.put("${index + 1}",filterComparator)
                        }


                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }

                }
                else if (aField is AllowedValuesFieldType){

                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)

                    var allowedValues = aField.fieldValue.allowedValues
                    val commaSeparatedValues = allowedValues.filter { it.isSelected && it.isChecked }
                    if (commaSeparatedValues.isNotEmpty() || isResetComparator) {
                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", if (isResetComparator) "equal" else comparator?.comparator?.first)
                        val allowedValueKey =  allowedValuesFilterKey[aField.id]
                        allowedValueKey?.let { key->

                            val combinedValue = if (isResetComparator) {
                                defaultValueComparatorMap[comparator?.comparator?.second] ?: ""
                            } else {
                                val jsonArray = JSONArray()
                                commaSeparatedValues.forEachIndexed { index, allowedValue ->
                                    val valueJson = JSONObject()
                                    // Static allowed values send the label when propKey equals
                                    // propLabel. Otherwise they send secondary under propKey and
                                    // the label under propLabel.
                                    if (key.propKey == key.propLabel){
                                        valueJson.put(key.propKey,allowedValue.allowedValue.label)
                                    }
                                    else{
                                        valueJson.put(key.propKey,allowedValue.allowedValue.secondary)
                                        valueJson.put(key.propLabel,allowedValue.allowedValue.label)
                                    }
                                    jsonArray.put(index,valueJson)

                                }
                                jsonArray
                            }

                            filterComparator.put("value", combinedValue)
                            conditionsJson.put("${index + 1}",filterComparator)


                        }


                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }

                }
                else if (aField is TimeZoneField.DateSelectionFieldMeta){

                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)

                    // combinedValue only decides validity. A placeholder comparator uses its key;
                    // otherwise timeMilli is formatted as yyyy-MM-dd when the text is set. A
                    // between comparator also needs a non-empty end date.
                    val requiredFieldValue = aField.fieldValue.fieldValue

                    var combinedValue: String = if (isResetComparator) {
                        comparator?.comparator?.second ?: ""
                    } else {
                        if (requiredFieldValue.isEmpty())""
                        else IOTUtils.convertMillisToDate(aField.timeMilli, "yyyy-MM-dd") ?: ""
                    }

                    val comparatorKey = if(isResetComparator) "equal" else comparator?.comparator?.first ?: ""
                    if (combinedValue.isNotEmpty() && (comparator?.comparator?.second != betweenText || aField.endDate.fieldValue.isNotEmpty())) {

                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", comparatorKey)

                        val valueObject = JSONObject()
                        valueObject.put("value", aField.fieldValue.fieldValue)
                        // A range sends a two-element array: the start text as entered, and the
                        // end formatted as yyyy-MM-dd from endTimeMilli.
                        if (comparator?.comparator?.second == betweenText){
                            val endDateField = JSONObject()
                            val endDate = IOTUtils.convertMillisToDate(aField.endTimeMilli, "yyyy-MM-dd") ?: ""
                            endDateField.put("value",endDate)
                            val jsonArray = JSONArray()

                            jsonArray.put(0,valueObject)
                            jsonArray.put(1,endDateField)
                            filterComparator.put("value",jsonArray)
                            conditionsJson.put("${index + 1}",filterComparator)

                        }
                        else{
                            if (isResetComparator) {
                                valueObject.put("value", defaultValueComparatorMap[comparator?.comparator?.second])
                            } else {
                                // The stored text must be a date and time with at least hours and
                                // minutes. Seconds and a fraction are optional when parsing, and
                                // the output always has seconds and no fraction, so a value ending
                                // in minutes gains ":00".
                                val timePattern: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                                val previousTimePattern: DateTimeFormatter  = DateTimeFormatterBuilder()
                                    .appendPattern("yyyy-MM-dd'T'HH:mm")
                                    .optionalStart()
                                    .appendPattern(":ss")
                                    .optionalEnd()
                                    .optionalStart()
                                    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
                                    .optionalEnd()
                                    .toFormatter()
                                val date = LocalDateTime.parse(aField.fieldValue.fieldValue, previousTimePattern).format(timePattern) ?: ""
                                valueObject.put("value",date)
                            }
                            filterComparator.put("value",valueObject)
                            conditionsJson.put("${index + 1}",filterComparator)

                        }

                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }


                }
                else if (aField is TimeZoneField.TimeSelectionFieldMeta){
                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    // A time field sends the placeholder value or the stored time text. A range
                    // also needs endTime and sends both texts in a two-element array.
                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second ?: "")

                    var combinedValue = if (isResetComparator) {
                        defaultValueComparatorMap[comparator?.comparator?.second] ?: ""
                    } else {
                        aField.fieldValue.fieldValue
                    }

                    if (combinedValue.isNotEmpty() && !(comparator?.comparator?.second == betweenText && aField.endTime.fieldValue.isEmpty())) {

                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator",if (isResetComparator) "equal" else comparator?.comparator?.first ?: "")
                        val valueObject = JSONObject()
                        valueObject.put("value", combinedValue)

                        if (comparator?.comparator?.second == betweenText){

                            val endTimeField = JSONObject()
                            val endTime = aField.endTime.fieldValue
                            endTimeField.put("value",endTime)
                            val jsonArray = JSONArray()

                            jsonArray.put(0,valueObject)
                            jsonArray.put(1,endTimeField)
                            filterComparator.put("value",jsonArray)
                            conditionsJson.put("${index + 1}",filterComparator)

                        }
                        else{
                            filterComparator.put("value",valueObject)
                            conditionsJson.put("${index + 1}",filterComparator)

                        }

                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }

                }
                else if (aField is TimeZoneField.DateAndTimeSelectionFieldMeta){
                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    var isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)

                    val dateTimeValue = aField.fieldValue.fieldValue

                    // With a placeholder comparator, the comparator's first element only makes the
                    // validity check pass. The value sent is replaced below by the mapped
                    // placeholder.
                    val fieldDateAndTimeValue: String = if (isResetComparator){
                         comparator?.comparator?.first ?: ""
                    }
                    else dateTimeValue


                    val comparatorKey = if(isResetComparator) "equal" else comparator?.comparator?.first ?: ""

                    if (fieldDateAndTimeValue.isNotEmpty() && !(comparator?.comparator?.second == betweenText && aField.endDateAndTime.fieldValue.isEmpty())) {

                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", comparatorKey)

                        val valueObject = JSONObject()
                        // JSONObject.put replaces an existing key, so the later put of "value"
                        // overwrites this raw text in the single-value branch.
                        valueObject.put("value", aField.fieldValue.fieldValue)

                        if (comparator?.comparator?.second == betweenText){

                            val endTimeValue = JSONObject()
                            val endTime = aField.endDateAndTime.fieldValue
                            endTimeValue.put("value",endTime)
                            val jsonArray = JSONArray()

                            jsonArray.put(0,valueObject)
                            jsonArray.put(1,endTimeValue)
                            filterComparator.put("value",jsonArray)
                            conditionsJson.put("${index + 1}",filterComparator)

                        }
                        else{

                            if (isResetComparator) {
                                valueObject.put("value", defaultValueComparatorMap[comparator?.comparator?.second] ?: "")
                            } else {
                                // Format the selected date and time using the desired pattern
                                val timePattern: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                                val df = DateTimeFormatterBuilder()
                                    .appendPattern("yyyy-MM-dd'T'HH:mm")
                                    .optionalStart()
                                    .appendPattern(":ss")
                                    .optionalEnd()
                                    .optionalStart()
                                    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
                                    .optionalEnd()
                                    .toFormatter()


                                // Same parsing rule as the date branch: the stored date-time text
                                // is reformatted with seconds and no fraction.
                                val date = LocalDateTime.parse(aField.fieldValue.fieldValue, df).format(timePattern)
                                valueObject.put("value",date)
                            }
                            filterComparator.put("value",valueObject)
                            conditionsJson.put("${index + 1}",filterComparator)
                        }

                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }
                }
            }

            // A valid apply stores the JSON, marks SELECTED fields APPLIED, sets the flags and
            // count, and remembers the selected fields for restorePreviousFields.
            if (isValid) {
                jsonObject.put("conditions",conditionsJson)
                val conditionJson = jsonObject.toString()

                filterStringState.value = conditionJson
                val modifiedListOfFields = ArrayList<FieldMeta>()

                Log.e("filterState","--- conditionsJson  "+jsonObject)

                fields.fields.forEach {
                    var aField = it
                    if (aField.fieldActionState == FilterFieldActionState.SELECTED){
                        aField = copyFieldWithActionState(aField = aField, FilterFieldActionState.APPLIED)
                    }
                    modifiedListOfFields.add(aField)
                }
                _isFilterApplied.value = true
                _isFilterOn.value = false
                _enableClearFilter.value = true
                _filtersAppliedCount.value = selectedFields.size
                previousFilterIds = selectedFields.toMutableList()



                setFieldsState(
                    index = index,
                    state = FilterFieldState.Data(
                        FieldWrapperMeta(
                            hasIssue = false,
                            fields = modifiedListOfFields
                        )
                    )
                )

                // After an earlier failed apply, every field's error text is cleared and the list
                // is written a second time before the flag is reset.
                val errorWasThere = _filterValidationErrorOccurred.value

                if (errorWasThere) {
                    val listField = ArrayList<FieldMeta>()
                    modifiedListOfFields.forEach{ field->
                        val newlyErrorField = copyFieldWithError(field, "")
                        listField.add(newlyErrorField)

                    }
                    setFieldsState(
                        index = index,
                        state = FilterFieldState.Data(
                            FieldWrapperMeta(
                                hasIssue = false,
                                fields = listField
                            )
                        )
                    )

                    _filterValidationErrorOccurred.value = false

                }

                // The callback receives the same string just stored in filterStringState.
                onFilterApplied?.invoke(jsonObject.toString())
            } else {
                // Only fields with a recorded error get text. The wrapper's hasIssue is set to
                // true, and filterStringState, the count and the applied flags keep their earlier
                // values.
                val modifiedListOfFields = ArrayList<FieldMeta>()

                fields.fields.forEach { aField ->
                    if (errorFields.containsKey(aField.id)) {
                        modifiedListOfFields.add(
                            copyFieldWithError(aField, errorFields[aField.id]!!)
                        )
                    } else modifiedListOfFields.add(aField)
                }

                _filterValidationErrorOccurred.value = true
                setFieldsState(
                    index = index,
                    state = FilterFieldState.Data(
                        FieldWrapperMeta(
                            hasIssue = true,
                            fields = modifiedListOfFields
                        )
                    )
                )
                // The selection is remembered even though the apply failed, so
                // restorePreviousFields can bring back these fields.
                previousFilterIds = selectedFields.toMutableList()
            }

            Log.e("`conditionsJson`","--conditionsJson--***"+jsonObject)
        }


    }

    // Resets the selection so that only the first comparator is selected
    @JvmName("resetComparatorToFirst")
    private fun resetComparatorToDefault(comparators: List<ComparatorMeta>): List<ComparatorMeta> {

        // Both this function and the List extension above compile to a JVM method taking one List,
        // so @JvmName gives this one another JVM name and avoids the signature clash. [A, B, C]
        // becomes A selected, B and C unselected, and an empty list stays empty.
        val listComparators = ArrayList<ComparatorMeta>()
        comparators.forEachIndexed { index, comparatorMeta ->
            val comparator = comparatorMeta.copy(isSelected = if (index == 0) true else false)
            listComparators.add(comparator)
        }
        return listComparators
    }

}
