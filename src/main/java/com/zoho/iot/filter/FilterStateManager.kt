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

class FilterStateManager @Inject constructor() {

    companion object {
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
    private var fetcher: FilterFieldValueFetcher? = null

    // ── Callbacks ─────────────────────────────────────────────────────
    private var onFilterApplied: ((String) -> Unit)? = null
    private var onFilterCleared: (() -> Unit)? = null

    // ── Primary state ────────────────────────────────────────────────
    /** Single-module fields */
    private val _filterFields = MutableStateFlow<FilterFieldState>(FilterFieldState.Idle)
    val filterFields: StateFlow<FilterFieldState> = _filterFields.asStateFlow()

    /** Single-module search fields */
    private val _searchFilterFields = MutableStateFlow<FilterFieldState>(FilterFieldState.Idle)
    val searchFilterFields: StateFlow<FilterFieldState> = _searchFilterFields.asStateFlow()

    /** Fields per index */
    private val _mapFilterFields = MutableStateFlow<Map<Int, FilterFieldState>>(emptyMap())
    val mapFilterFields: StateFlow<Map<Int, FilterFieldState>> = _mapFilterFields.asStateFlow()

    /** Search fields per index */
    private val _mapSearchFilterFields = MutableStateFlow<Map<Int, FilterFieldState>>(emptyMap())
    val mapSearchFilterFields: StateFlow<Map<Int, FilterFieldState>> =
        _mapSearchFilterFields.asStateFlow()

    // ── Independent state flows ──────────────────────────────────────
    private val _isFilterApplied = MutableStateFlow(false)
    val isFilterApplied: StateFlow<Boolean> = _isFilterApplied.asStateFlow()

    private val _isFilterOn = MutableStateFlow(false)
    val isFilterOn: StateFlow<Boolean> = _isFilterOn.asStateFlow()

    private val _isFilterSearchOn = MutableStateFlow(false)
    val isFilterSearchOn: StateFlow<Boolean> = _isFilterSearchOn.asStateFlow()

    private val _filtersAppliedCount = MutableStateFlow(0)
    val filtersAppliedCount: StateFlow<Int> = _filtersAppliedCount.asStateFlow()

    private val _enableClearFilter = MutableStateFlow(false)
    val enableClearFilter: StateFlow<Boolean> = _enableClearFilter.asStateFlow()

    private val _enableFilterApplyButton = MutableStateFlow(false)
    val enableFilterApplyButton: StateFlow<Boolean> = _enableFilterApplyButton.asStateFlow()

    private val _filterValidationErrorOccurred = MutableStateFlow(false)
    val filterValidationErrorOccurred: StateFlow<Boolean> =
        _filterValidationErrorOccurred.asStateFlow()

    // ── Time picker state ────────────────────────────────────────────
    private val _timePickerState =
        MutableStateFlow<DateAndTimePickerUiState>(DateAndTimePickerUiState.Hidden)
    val timePickerState: StateFlow<DateAndTimePickerUiState> = _timePickerState.asStateFlow()

    // ── Transient state ──────────────────────────────────────────────
    val filterStringState = mutableStateOf("")

    /**
     * Plain mutable maps, not state, so changes here do not notify Compose or flow collectors by
     * themselves.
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
        // Replaces any earlier scope, fetcher and callbacks; passing null for a callback removes
        // the one set before.
        this.scope = scope
        this.fetcher = fetcher
        this.onFilterApplied = onFilterApplied
        this.onFilterCleared = onFilterCleared
    }

    // ── Event handling ────────────────────────────────────────────────
    fun handleEvent(event: FilterEvent, index: Int = -1) {
        when (event) {
            is FilterEvent.FilterOn -> {
                // Toggling the filter panel always leaves search mode off, so an earlier search
                // never carries over into a reopened panel.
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
                // Only records the flag; no callback is invoked here.
                _isFilterApplied.value = event.filterApplied
            }

            is FilterEvent.FilterSearch -> {
                // Search mode is reported on only when there is text to search; an empty query
                // turns it off even if the event asks for it. filterSearch still gets the raw
                // flag.
                val searchOn = if (event.searchText.isNotEmpty()) event.isSearchOn else false
                setFilterSearchOn(searchOn)
                filterSearch(event.isSearchOn, event.searchText, index)
            }

            is FilterEvent.GetHourMinTimePicker -> updateHourMinTimePicker(
                event.fieldId, event.hour, event.min, index
            )

            is FilterEvent.ShowCalendarCallback -> {
                // Replaces any sheet already showing, so only one field's picker is open at a
                // time.
                _timePickerState.value = DateAndTimePickerUiState.Show(
                    event.fieldId, event.timePickerSelectionState
                )
            }

            is FilterEvent.HideCalendarSheet -> {
                _timePickerState.value = DateAndTimePickerUiState.Hidden
            }
        }
    }

    // ── State setters ─────────────────────────────────────────────────
    fun setFilterFields(state: FilterFieldState) {
        _filterFields.value = state
    }

    fun setSearchFilterFields(state: FilterFieldState) {
        _searchFilterFields.value = state
    }

    fun setFilterOn(isOn: Boolean) {
        _isFilterOn.value = isOn
    }

    fun setFilterSearchOn(isOn: Boolean) {
        _isFilterSearchOn.value = isOn
    }

    // ── Private state accessors ───────────────────────────────────────
    /** Routing: -1 -> filterFields, else -> map[index] */
    private fun getFieldsState(index: Int): FilterFieldState {
        // An index missing from the map reads as Idle, so callers cannot tell an unset index from
        // one that was reset.
        return if (index == -1) _filterFields.value
        else _mapFilterFields.value[index] ?: FilterFieldState.Idle
    }

    // Setters
    /** Routing: -1 -> filterFields, else -> map[index] */
    private fun setFieldsState(index: Int, state: FilterFieldState) {
        if (index == -1) {
            _filterFields.value = state
        } else {
            // A new map is assigned rather than mutating the old one, because MutableStateFlow
            // emits only when the value is not equal to the previous one. Writing into the same
            // map instance would reach no collector.
            _mapFilterFields.value = _mapFilterFields.value.toMutableMap().apply {
                put(index, state)
            }
        }
    }

    private fun getSearchFieldsState(index: Int): FilterFieldState {
        return if (index == -1) _searchFilterFields.value
        else _mapSearchFilterFields.value[index] ?: FilterFieldState.Idle
    }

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
        // Same copy-then-assign as setFieldsState, so collectors see the change. Writing an
        // existing index replaces its state.
        _mapFilterFields.value = _mapFilterFields.value.toMutableMap().apply {
            put(index, state)
        }
    }

    /**
     * Search states are dropped along with the field states, so no per-index search result
     * outlives its fields.
     */
    fun clearMapFilterFields() {
        _mapFilterFields.value = emptyMap()
        _mapSearchFilterFields.value = emptyMap()
    }

    // ── Previous filter IDs ──────────────────────────────────────────
    fun setPreviousFilterIds(fields: List<FieldMeta>) {
        // Stores the list reference as given; restoring matches against whatever it holds when
        // restorePreviousFields runs.
        previousFilterIds = fields
    }

    /** Marks fields whose id is in previousFilterIds as APPLIED again. */
    fun restorePreviousFields() {
        // With nothing remembered there is nothing to restore, so this returns before touching the
        // clear and apply flags; they stay as they were.
        if (previousFilterIds.isEmpty()) return

        val currentState = _filterFields.value
        if (currentState is FilterFieldState.Data) {
            val updated = restoreFields(currentState.fields.fields)
            // The wrapper is rebuilt with true whatever flag the previous Data carried.
            _filterFields.value = FilterFieldState.Data(FieldWrapperMeta(true, updated))
        }

        if (_mapFilterFields.value.isNotEmpty()) {
            // Iterates a snapshot copy and writes into that same copy; only values of existing
            // keys are replaced, so no key is added or removed during iteration. The new map is
            // published once, after the loop.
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

        // Both flags are set even when neither flow holds Data, so a restore with remembered ids
        // always enables Clear and Apply.
        _enableClearFilter.value = true
        _enableFilterApplyButton.value = true
    }

    private fun restoreFields(existingFields: List<FieldMeta>): List<FieldMeta> {
        return existingFields.map { field ->
            val prev = previousFilterIds.find { it.id == field.id }
            // The remembered copy replaces the current field, so any value or comparator it
            // carries comes back with it, marked APPLIED. Fields with no matching id pass through
            // unchanged.
            if (prev != null) copyFieldWithActionState(prev, FilterFieldActionState.APPLIED)
            else field
        }
    }

    private fun updateEnableFilterApplyForMap() {
        // Apply stays enabled while any index holds at least one SELECTED or APPLIED field. Idle
        // or non-Data entries count as inactive, and an empty map disables it.
        val hasAnyActive = _mapFilterFields.value.values.any { state ->
            state is FilterFieldState.Data && state.fields.fields.any {
                it.fieldActionState == FilterFieldActionState.SELECTED
                        || it.fieldActionState == FilterFieldActionState.APPLIED
            }
        }
        _enableFilterApplyButton.value = hasAnyActive
    }

}
