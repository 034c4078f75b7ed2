/*
 * Carries one field's display and identity data as an immutable ISimpleFieldMeta implementation.
 */
package com.zoho.iot.settings

import com.zoho.iot.deviceList.FieldValueMeta

/**
 * As a data class it gets value-based equals, hashCode and copy.
 */
data class SimpleFieldMeta(
    override val label: String,
    override val id: String,
    override val apiName: String,
    override val uiType: Int,
    override val isSelected: Boolean,
    override val value: FieldValueMeta,
    override val enabled: Boolean,
    override val icon: String
) : ISimpleFieldMeta
