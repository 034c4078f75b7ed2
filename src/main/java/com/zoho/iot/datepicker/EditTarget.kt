package com.zoho.iot.datepicker

/**
 * Chooses which end of a custom range the next picked date applies to.
 */
enum class EditTarget { START, END } // Tracks whether the user is editing the start or end date in custom range mode.
