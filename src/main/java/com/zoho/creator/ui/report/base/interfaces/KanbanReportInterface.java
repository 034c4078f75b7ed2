/*
 * Adds no members; only the shared report contract applies.
 */
package com.zoho.creator.ui.report.base.interfaces;

public interface KanbanReportInterface extends ReportBaseInterface {
}
