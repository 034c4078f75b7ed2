/*
 * Lists the alarm statuses in their declared order, Critical through Clear.
 */
package com.zoho.iot.enums

enum class AlarmStatusTypes { Critical, Major, Minor, Warning, Clear }
