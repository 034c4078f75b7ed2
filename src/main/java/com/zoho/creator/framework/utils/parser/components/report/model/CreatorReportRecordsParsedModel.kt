/*
 * Marker type for parsed record models, implemented by the normal and kanban models.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

interface CreatorReportRecordsParsedModel {
}
