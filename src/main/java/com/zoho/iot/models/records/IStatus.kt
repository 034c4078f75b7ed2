/*
 * Contract exposing a status as a list of field metadata entries.
 */
package com.zoho.iot.models.records

import com.zoho.iot.settings.SimpleFieldMeta

interface IStatus {

    val status: List<SimpleFieldMeta>
}
