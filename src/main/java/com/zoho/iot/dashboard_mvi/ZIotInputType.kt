package com.zoho.iot.dashboard_mvi

/**
 * [dataType] indicates primitive datatype such as boolean, string, number, etc.
 * [label] indicates the label or name of the command input.
 * [name] indicates the name or value of the command input.
 *[type] indicates UI type of the command input.
 * [commandId] indicates the id of the command that belongs this input.
 */
interface ZIotInputType {
    /**
     * dataType is the value's primitive kind, while type is its UI control, so one dataType can
     * appear with different controls.
     */
    val dataType:String
    val label:String
    val name:String
    val type : String
    val commandId : String
}
