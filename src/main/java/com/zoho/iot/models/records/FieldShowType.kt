/*
 * Lists the five states in which a field can be shown.
 */
package com.zoho.iot.models.records

enum class FieldShowType{
    EMPTY,
    HIDE,
    SHOW,
    RESTRICTED,
    IDLE
}
