/*
 * Carries a lookup field's icon, shown value and the referenced Module as one FieldValueMeta.
 */
package com.zoho.iot.deviceList

import com.zoho.iot.models.commonModel.Module

data class LookupField(
    val icon : String,
    val value : String,
    val module : Module
) : FieldValueMeta
