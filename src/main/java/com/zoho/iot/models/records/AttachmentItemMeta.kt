/*
 * Holds one attachment's display title and fields, plus its url, fileId, id and attachedVia
 * strings.
 */
package com.zoho.iot.models.records

import com.zoho.iot.settings.SimpleFieldMeta

data class AttachmentItemMeta(
    override val title: SimpleFieldMeta,
    override val fields: List<SimpleFieldMeta>,
    val attachedVia: String,
    val url: String,
    val fileId: String,
    val id: String
) : ICustomizedFieldMeta
