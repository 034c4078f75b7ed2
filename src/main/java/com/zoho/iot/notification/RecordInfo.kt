/*
 * Groups one record's identifiers, model and module names, type, icon, image and extra properties.
 */
package com.zoho.iot.notification

data class RecordInfo(
    val addn_props: AddnPropsX,
    val icon: String,
    val model_id: String,
    val model_name: String,
    val module: String,
    val name: String,
    val record_id: String,
    val record_image: String,
    val type: String
)
