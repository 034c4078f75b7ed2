/*
 * Extends the shared report contract with calendar-specific hooks: two boolean-returning
 * operations on an activity, and a lookup of the records of a calendar report.
 */
package com.zoho.creator.ui.report.base.interfaces;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport;

import java.util.List;

public interface CalendarReportInterface extends ReportBaseInterface {

    boolean onOpenUrlInPopupSameWindowHandled(AppCompatActivity context);

    boolean reloadComponent(AppCompatActivity context);

    public List<ZCRecord> getRecords(ZCCalendarReport zcChartComponent);
}
