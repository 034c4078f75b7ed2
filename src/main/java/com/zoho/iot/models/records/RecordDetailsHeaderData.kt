/*
 * Models three record header variants that share an image source and a record name, so a when over
 * the sealed type can cover every case with no else branch.
 */
package com.zoho.iot.models.records

import com.zoho.iot.models.ConnectionStatus
import com.zoho.iot.models.Status

sealed interface RecordDetailsHeaderData {
    val imageSource: String
    val recordName: String

    /**
     * Adds a record status and a connection status to the shared fields.
     */
    data class SimpleRecordDetailHeader(
        override val imageSource: String,
        override val recordName: String,
        val recordStatus: Status,
        val recordConnectedStatus: ConnectionStatus
    ) : RecordDetailsHeaderData

    /**
     * Carries an alarm state in place of the status fields.
     */
    data class AlarmRecordDetailHeader(
        val alarmState: CurrentState,
        override val imageSource: String,
        override val recordName: String,
    ) : RecordDetailsHeaderData

    data class CustomModuleHeader(
        override val imageSource: String,
        override val recordName: String
    ) : RecordDetailsHeaderData
}
