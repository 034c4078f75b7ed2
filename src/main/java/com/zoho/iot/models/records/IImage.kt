/*
 * Contract for types that expose an image as a String value.
 */
package com.zoho.iot.models.records

interface IImage {
    val image: String
}
