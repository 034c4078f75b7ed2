package com.zoho.iot.dashboard_mvi

/**
 * A timeline widget of a style the app does not draw: it keeps only the widget's name and id.
 */
data class EmptyTimeLineWidget(
    val name: String,
    val id: String
) : ZIotTimeLineWidget
