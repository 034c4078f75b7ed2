/*
 * Same field data as SimpleFieldMeta, carried under a separate ISimpleFieldMeta type.
 */
package com.zoho.iot.settings

import com.zoho.iot.deviceList.FieldValueMeta

/**
 * Never equals a SimpleFieldMeta with identical values, being a distinct class.
 */
data class StatusSimpleFieldMeta(
    override val label: String,
    override val id: String,
    override val apiName: String,
    override val uiType: Int,
    override val isSelected: Boolean,
    override val value: FieldValueMeta,
    override val enabled: Boolean,
    override val icon: String
) : ISimpleFieldMeta
