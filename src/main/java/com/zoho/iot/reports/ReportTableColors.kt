package com.zoho.iot.reports

import androidx.compose.ui.graphics.Color

/**
 * Background of the report tables' header cells (time, entity and measure headers), which draw
 * their titles in black on it.
 */
val headerBlue = Color(0xFFDCE9FA)
