/*
 * Contract pairing an image string with a status list of field metadata.
 */
package com.zoho.iot.models.records

import com.zoho.iot.settings.SimpleFieldMeta

interface IStatusAndImage {

    val image:String
    val status: List<SimpleFieldMeta>
}
