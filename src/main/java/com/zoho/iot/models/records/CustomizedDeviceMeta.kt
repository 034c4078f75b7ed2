/*
 * Bundles a title field, further fields, status fields and an image string, exposed through two
 * shared interfaces.
 */
package com.zoho.iot.models.records

import com.zoho.iot.settings.SimpleFieldMeta

data class CustomizedDeviceMeta(
    override val title: SimpleFieldMeta,
    override val fields: List<SimpleFieldMeta>,
    override val image: String,
    override val status: List<SimpleFieldMeta>
) : IStatusAndImage, ICustomizedFieldMeta
