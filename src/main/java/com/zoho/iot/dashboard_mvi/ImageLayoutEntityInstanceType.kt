/*
 * Image layout entity instance types, each paired with its string value.
 */
package com.zoho.iot.dashboard_mvi

enum class ImageLayoutEntityInstanceType(val value: String){
    DEFAULT("default"),
    FIELD_MODEL_SUMMARY("field_model_summary"),
    DYNAMIC_INSTANCES("dynamic_instances")
}
