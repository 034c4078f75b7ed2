/*
 * Lists the UI actions a report can raise, from general actions to actions on fields.
 */
package com.zoho.creator.ui.report.base.model

enum class ReportUIAction : ReportUIActionType {
    //in general
    BLUEPRINT_TRANSITION,

    VIEW_AGGREGATE_SUMMARY,

    //field Actions
    LOAD_IMAGE,
    LOAD_URL,
    OPEN_SUBFORM_SUMMARY,
    OPEN_AR_FIELD_VIEWER,
    OPEN_SUMMARY_PREVIEW,
    OPEN_GRID_VIEW_FILE_PREVIEW,
    OPEN_FILE_PREVIEW
}
