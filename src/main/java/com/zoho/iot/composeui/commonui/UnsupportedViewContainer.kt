package com.zoho.iot.composeui.commonui

/** Where an unsupported view is shown: a whole page, or a widget card inside a page. */
enum class UnsupportedViewContainer {
    Page,
    Widget
}
