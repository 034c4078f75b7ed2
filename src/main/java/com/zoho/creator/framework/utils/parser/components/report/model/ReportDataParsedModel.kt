/*
 * Marker type for report results, implemented by the creator and pivot models.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

interface ReportDataParsedModel {

}
