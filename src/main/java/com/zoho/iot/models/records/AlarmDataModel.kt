/*
 * Models one alarm record as a RecordsData subclass with eighteen nullable properties, ranging
 * from plain strings to typed wrappers such as Time, CurrentState and Source. No logic runs here,
 * and every value stays null until something inside the class assigns it.
 */
package com.zoho.iot.models.records

import com.zoho.iot.models.commonModel.ModifiedTime
import com.zoho.iot.models.commonModel.RecordsData
import com.zoho.iot.models.commonModel.Time

/**
 * Every setter is private, so code outside the class can read the fields but not assign them, and
 * readers must null-check each one.
 */
class AlarmDataModel : RecordsData() {
    var alarm_discriminator : String? = null
        private set
    /**
     * assigned_time, assigned_to and ruleid are typed Any?, so their shape must be checked before
     * use.
     */
    var assigned_time : Any? = null
        private set
    var assigned_to: Any? = null
        private set
    var categoryid: Categoryid? = null
        private set
    var caused_by: String? = null
        private set
    var created_time: Time? = null
        private set
    var current_state: CurrentState? = null
        private set
    var entity_name : String? = null
        private set
    var last_resolved_time:LastResolvedTime? = null
        private set
    var message : String? = null
        private set
    var model : Model? = null
        private set
    var modified_time : ModifiedTime? = null
        private set
    var previous_severity : PreviousSeverity? = null
        private set
    var previous_state : PreviousState? = null
        private set
    var ruleid : Any? = null
        private set
    var severity : CurrentSeverity? = null
        private set
    var source : Source? = null
        private set
    var unresolved_time : UnresolvedTime? = null
        private set

}
