package com.zoho.iot.filter

import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.SelectableAllowedValue
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the filter field lists for the main section (index -1) and for numbered sections, plus a
 * parallel search list used while search is on. It also holds the flags that drive the apply and
 * clear buttons. Every updater replaces whole lists through setFieldsState and
 * setSearchFieldsState and never edits a FieldMeta in place.
 */
class FilterStateManager(
    
) {
    // Observable state for UI updates
    private val _isFilterSearchOn = MutableStateFlow(false)
    /**
     * Read with .value and written directly, so each update takes effect before the new field
     * state is set.
     */
    private val _enableFilterApplyButton = MutableStateFlow(false)
    private val _enableClearFilter = MutableStateFlow(false)

    /**
     * Updates the selection state of a field in the filter.
     * 
     * @param selected Whether the field is selected
     * @param fieldId The identifier of the field to update
     * @param index The index of the section being updated (default is -1 for main)
     */
    fun updateFieldSelection(selected: Boolean, fieldId: String, index: Int = -1) {
        // An index of -1 selects the main section, and any other value selects a numbered section.
        // If the main state is not Data, newFields stays empty, so apply and clear are both
        // disabled.
        val fieldToValuesMap = getFieldsState(index) // Fetch fields from fieldsToValueMap
        val newFields = mutableListOf<FieldMeta>()
        
        // Check if search is on and potentially update search fields
        if (_isFilterSearchOn.value) {
            // While search is on, the search state for this index must be FilterFieldState.Data,
            // or this cast throws ClassCastException. The search copy is updated too, so the
            // selection still shows after search is turned off.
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
            // The original order is kept and only fields whose id matches are replaced. If no id
            // matches, the list is rebuilt unchanged.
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
            // Apply stays enabled while any field is SELECTED or APPLIED, not just the one being
            // toggled. For example, deselecting field A while field B is APPLIED leaves
            // enableApply true.
            newFields.any { 
                it.fieldActionState == FilterFieldActionState.SELECTED || 
                it.fieldActionState == FilterFieldActionState.APPLIED 
            }
        } else {
            false
        }

        // Update appropriate apply button state
        if (index != -1) {
            // For a numbered section, the apply button is recomputed across all sections rather
            // than taken from this section's fields alone.
            updateEnableFilterApplyForMap()
        } else {
            _enableFilterApplyButton.value = enableApply
        }
        
        // Clear-filter follows this section's enableApply even when index is not -1, unlike the
        // apply button above.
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
        // Unlike updateFieldSelection, this cast requires the main state to be
        // FilterFieldState.Data and throws otherwise.
        val fields = (getFieldsState(index) as FilterFieldState.Data).fields.fields // Fetch fields from fieldsToValueMap

        // Handle search fields if search is active
        if (_isFilterSearchOn.value) {
            val searchFields = (getSearchFieldsState(index) as FilterFieldState.Data).fields.fields
            val newSearchFields = mutableListOf<FieldMeta>()
            // Every field whose id matches is processed, so duplicate ids would each be updated.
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
        
        // Apply and clear are enabled after any picklist change, even one that leaves nothing
        // checked.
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
        val fields = (getFieldsState(index) as FilterFieldState.Data).fields.fields // Fetch fields from fieldsToValueMap

        // Handle search fields if search is active
        if (_isFilterSearchOn.value) {
            val searchFields = (getSearchFieldsState(index) as FilterFieldState.Data).fields.fields
            val newSearchFields = mutableListOf<FieldMeta>()
            searchFields.forEach { aField ->
                if (aField.id == fieldId) {
                    // The trailing flag is true here because this copy belongs to the search list.
                    // The main list below passes false for the same field.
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
                newFields.add(
                    processUpdateSelectedAllowedValue(aField, isChecked, selectedVal, false)
                )
            } else {
                newFields.add(aField) // Add unchanged
            }
        }
        
        // Apply and clear are enabled whether the value was checked or unchecked.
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

        // Apply and clear are enabled whether the value was checked or unchecked, matching the
        // other value updaters.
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
        val fields = (getFieldsState(index) as FilterFieldState.Data).fields.fields // Fetch fields from fieldsToValueMap

        // Handle search fields if search is active
        if (_isFilterSearchOn.value) {
            val searchFields = (getSearchFieldsState(index) as FilterFieldState.Data).fields.fields
            // Unlike the other updaters, both lists here are built with map, and
            // processUpdateSelectedDynamicAllowedValue is called the same way for search and main
            // fields.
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
        val fields = (getFieldsState(index) as FilterFieldState.Data).fields.fields // Fetch fields from fieldsToValueMap

        // Handle search fields if search is active
        if (_isFilterSearchOn.value) {
            // The search list is updated before the main list, so both show the same text while
            // search is active.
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

        // Any text change enables apply and clear, including one that sets an empty enteredValue.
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
        val fields = (getFieldsState(index) as FilterFieldState.Data).fields.fields // Fetch fields from fieldsToValueMap
        // The search flag is read once, so a change to _isFilterSearchOn during this call does not
        // affect which lists are updated.
        val isSearchOn = _isFilterSearchOn.value // Get current search state

        // Non-empty text narrows the field's values, while empty text takes the else branch and
        // restores them.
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
            // Unlike the selection updaters, the wrapper flag is false after a value search.
            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, newFields)))

        } else { // If search text is empty
            // An empty search text only updates the main list, and the search list is left as it
            // was.
            val newFields = fields.map { aField ->
                if (aField.id == fieldId) {
                    processAllowedValueSearchOff(aField) // Clear search results
                } else {
                    aField // Add unchanged
                }
            }
            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, fields)))
        }
    }
}
