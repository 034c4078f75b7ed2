/*
 * Holds a field name, an Int view id, a type string and an id, all mutable and required.
 */
package com.zoho.iot.models

data class LayoutViewModel(var field_name: String, var view_id: Int, var Ui_Type: String, var id: String)
