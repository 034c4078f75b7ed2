/*
 * Marker type for field value shapes, which IconFieldValueMeta implements.
 */
package com.zoho.iot.deviceList

sealed interface FieldValueMeta
