package com.zoho.iot.deviceList.utils

import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.settings.SimpleFieldMeta
import org.json.JSONObject

/**
 * Api name of the alarms module (Constants ALARMS): its records are titled by "entity_name", as
 * the record details list titles them, and carry the alarm's current state and severity.
 */
const val MODULE_ALARM = "alarms"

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
