/*
 * Holds a lookup field's layout id, names, icon, ids, key, display field and applicable views;
 * every property is mutable.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class LookUpFieldApiModel(
    var layoutId: String,
    var lookUpName: String,
    var lookUpIcon: String,
    var lookupApiName:String,
    var lookupFieldId: String,
    var key: String,
    var displayField: DisplayField,
    var applicableView: List<String>,
)
