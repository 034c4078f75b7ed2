package com.zoho.iot.datepicker

/**
 * Chooses whether the picker shows days, months or years.
 */
enum class Mode { DAY, MONTH, YEAR }   // Represents which view is currently active in the date picker.
