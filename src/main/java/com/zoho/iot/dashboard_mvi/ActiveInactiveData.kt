package com.zoho.iot.dashboard_mvi

/** Whether a device or value shows as active or inactive on a text card. */
enum class ActiveInactiveData { ACTIVE, INACTIVE }
