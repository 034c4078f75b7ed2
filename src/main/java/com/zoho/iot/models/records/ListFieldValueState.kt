/*
 * Closed set of option lists for a list field, so a `when` over its three variants needs no else
 * branch.
 */
package com.zoho.iot.models.records

import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.commonModel.User

sealed interface ListFieldValueState {
    data class UserListMeta(
        val users: List<User>
    ) : ListFieldValueState

    data class AllowedValueList(
        val allowedValues: List<SelectableAllowedValue>
    ) : ListFieldValueState

    data class SimplePickList(
        val picks: List<SelectablePicker>
    ) : ListFieldValueState
}
