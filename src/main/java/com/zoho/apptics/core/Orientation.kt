package com.zoho.apptics.core

/** Screen orientation as sent with crashes, feedback and engagements. */
enum class Orientation(val value: Int) {
    PORTRAIT(0),
    LANDSCAPE(1)
}
