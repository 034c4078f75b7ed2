/*
 * Marker type shared by report UI action kinds such as ReportUIAction.
 */
package com.zoho.creator.ui.report.base.model

interface ReportUIActionType
