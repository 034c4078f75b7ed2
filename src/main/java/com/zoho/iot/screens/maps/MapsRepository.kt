package com.zoho.iot.screens.maps

import com.zoho.iot.utils.UiTypeSet

/**
 * True when the UI type falls in any listed set; the sets are tested in order and checking stops
 * at the first match.
 */
fun parseAllowedValue(uitype: Int) = uitype in UiTypeSet.STATUS
        || uitype in UiTypeSet.LAYOUT
        || uitype in UiTypeSet.PARENT_ENTITY
        || uitype in UiTypeSet.KIND
        || uitype in UiTypeSet.ALARM_CATEGORY
        || uitype in UiTypeSet.PACKET_HANDLERS
        || uitype in UiTypeSet.AUDIT_LOGS_PARENT_ENTITY
        || uitype in UiTypeSet.CUSTION_FUNCTION_CATEGORY
        || uitype in UiTypeSet.CUSTION_FUNCTION_LANGUAGE
        || uitype in UiTypeSet.PRIVATE_DATA_TYPE
        || uitype in UiTypeSet.ME_MODULE
        || uitype in UiTypeSet.PROFILE
        || uitype in UiTypeSet.USER_RULES
        || uitype in UiTypeSet.PROFILE_LIST
        || uitype in UiTypeSet.MULTI_TOGGLE
        || uitype in UiTypeSet.DATAPOINT_GROUP
        || uitype in UiTypeSet.SCHEDULED_KPI_DATAPOINT
        || uitype in UiTypeSet.CONNECTION_STATUS
        || uitype in UiTypeSet.WORK_ORDER_STATUS
        || uitype in UiTypeSet.NON_MODULE_STATUS
        || uitype in UiTypeSet.LOCALE_DETAILS
        || uitype in UiTypeSet.SELECT
        || uitype in UiTypeSet.MULTISELECT
