/*
 * List item meta that gives ICustomizedFieldMeta its title and fields and IImage its image string.
 */
package com.zoho.iot.models.records

import com.zoho.iot.settings.SimpleFieldMeta

data class CustomModuleCustomizedListItemMeta(
    override val title: SimpleFieldMeta,
    override val fields: List<SimpleFieldMeta>,
    override val image: String
): ICustomizedFieldMeta, IImage
