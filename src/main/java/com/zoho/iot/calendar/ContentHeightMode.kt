package com.zoho.iot.calendar

/**
 * Mode to define how content height should be set.
 */

enum class ContentHeightMode { Wrap, Fill }
