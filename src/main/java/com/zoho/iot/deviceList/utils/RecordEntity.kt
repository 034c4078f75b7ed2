package com.zoho.iot.deviceList.utils

import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.settings.SimpleFieldMeta
import org.json.JSONObject

/**
 * Module name of the alarm records kept as RecordEntity rows, the alarms counterpart of the
 * "devices_v3" module; the "alarms" list module itself goes to the module builder.
 */
const val MODULE_ALARM = "alarms_v3"

/** Key of an alarm record's current state object. */
const val ALARM_CURRENT_STATE_KEY = "current_state"

/**
 * The fields of one record of a module, with the record's last modification time.
 */
data class ModuleFields(
    val module: String,
    val recordId: String,
    val fields: List<SimpleFieldMeta>,
    val modifiedTimeInMills: Long
)

/**
 * One record row built by RecordDataBuilder: its title and subtitle fields, its location (as
 * given by the record and split into latitude and longitude where known), its modification time
 * and the whole record as indented JSON text.
 */
data class RecordEntity(
    val localId: Long,
    val recordId: String,
    val module: String,
    val titleMeta: SimpleFieldMeta,
    val subTitleMeta: SimpleFieldMeta?,
    val recordCoordinate: String,
    val modifiedTimeInMills: Long,
    val recordText: String,
    val latitude: String = "",
    val longitude: String = "",
    val moduleFields: ModuleFields
) : ICustomizedRecordMeta

/** The object as JSON text indented by two spaces. */
fun JSONObject.toStringPretty(): String = toString(2)
