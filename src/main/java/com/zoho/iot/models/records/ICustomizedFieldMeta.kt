/*
 * Field layout contract made of one title field plus a list of further fields.
 */
package com.zoho.iot.models.records

import com.zoho.iot.settings.SimpleFieldMeta

interface ICustomizedFieldMeta {

    val title: SimpleFieldMeta
    val fields: List<SimpleFieldMeta>
}
