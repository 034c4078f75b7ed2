/*
 * Contract for types that expose an icon as an Int value.
 */
package com.zoho.iot.models.records

interface IIcon {
    val icon: Int
}
