package com.zoho.iot.filter

import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.networkutils.FiledValueResponseState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FilterStateManager {
    private lateinit var fetcher: FilterFieldValueFetcher
    private lateinit var scope: CoroutineScope
    private val _isFilterSearchOn = MutableStateFlow(false)

    fun fetchFilterValueMeta(
        fieldId: String,
        url: String,
        uiType: Int,
        moduleApi: String,
        index: Int = -1
    ) {
        // Captured before the coroutine starts so a search toggled during the fetch does not
        // change which lists are updated.
        val flag = _isFilterSearchOn.value
        scope.launch {
            // Assumes the fields state at this index is Data; any other state makes this cast
            // throw inside the coroutine.
            val list = (getFieldsState(index) as FilterFieldState.Data).fields.fields

            // Only dynamic value fields matching fieldId get the new state; a null searchData leaves the search data as it is
            fun update(
                field: FieldMeta,
                data: FieldValueResponseState,
                searchData: FieldValueResponseState?
            ): FieldMeta {
                // Fields other than fieldId are returned as the same instance.
                if (field.id != fieldId) return field
                return when (field) {
                    is AllowedValuesFieldType, is MultiTextTypeFieldMeta, is TextTypeFieldMeta,
                    is TimeZoneField.TimeSelectionFieldMeta, is TimeZoneField.DateSelectionFieldMeta,
                    is TimeZoneField.DateAndTimeSelectionFieldMeta, is PickListField -> field

                    is DynamicAllowedValueList ->
                        if (searchData == null) field.copy(data = data)
                        else field.copy(data = data, searchDynamicData = searchData)
                    is DynamicPickList ->
                        if (searchData == null) field.copy(data = data)
                        else field.copy(data = data, searchDynamicData = searchData)
                }
            }

            // The filter key is looked up by fieldId and is null when no key is stored for that
            // field.
            val result = fetcher.fetchFieldValue(
                url,
                uiType,
                moduleApi,
                getAllowedValuesFilterKey()[fieldId]
            )

            val transform: ((FieldMeta) -> FieldMeta)? = when (result) {
                is FiledValueResponseState.Loading, FiledValueResponseState.Idle -> null
                is FiledValueResponseState.Error -> {
                    { field -> update(field, FieldValueResponseState.Error(result.error, result.errorCode), null) }
                }
                // Empty and Success set both data and searchDynamicData, while Error passes null
                // so any earlier search results stay in place.
                FiledValueResponseState.Empty -> {
                    { field -> update(field, FieldValueResponseState.Empty, FieldValueResponseState.Empty) }
                }
                is FiledValueResponseState.Success -> {
                    { field -> update(field, FieldValueResponseState.Data(result.values), FieldValueResponseState.Data(result.values)) }
                }
            }

            // The search list is rewritten only when search was on at call time, since flag is
            // read before launching, and only for a terminal result. Loading and Idle leave both
            // lists untouched.
            if (flag && transform != null) {
                val sf = (getSearchFieldsState(index) as FilterFieldState.Data).fields.fields
                setSearchFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(isFilterWrapper = true, fields = sf.map(transform))))
            }
            // On Loading or Idle the field list is replaced with an empty list, so those results
            // clear every field at this index rather than keeping the old ones.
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
}
