/*
 * Holds a field value as either a list-valued state or plain text.
 */
package com.zoho.iot.models.records

sealed class FieldValueState {

    data class ListOfFieldValue( val listValue: ListFieldValueState): FieldValueState()
    data class TextFieldValue( val textValue: String): FieldValueState()

}
