package com.zoho.iot.dashboard_mvi

/** The record a custom button opens: its id and label ("" when the button names none). */
data class RecordData(
    val id: String,
    val label: String
)

/** The model a custom button opens: its id and label. */
data class ModelData(
    val id: String,
    val label: String
)

/** The custom view a custom button opens: its id and label. */
data class CvData(
    val id: String,
    val label: String
)
