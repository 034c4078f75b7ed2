/*
 * Alarm meta that gives ICustomizedFieldMeta its title and fields and IStatus its status list.
 */
package com.zoho.iot.models.records

import com.zoho.iot.settings.SimpleFieldMeta

data class CustomizedAlarmMeta (
    override val title: SimpleFieldMeta,
    override val fields: List<SimpleFieldMeta>,
    override val status: List<SimpleFieldMeta>
) : ICustomizedFieldMeta, IStatus
