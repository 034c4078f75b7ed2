package com.zoho.iot.settings

/** to defined the Fields List type.
 * - [list] to display the list of fields view
 * - [criteria_builder] to display the criteria builder view with a query statement formed based on the fields added*/
enum class FieldsViewModeType {
    list,
    criteria_builder,
}
