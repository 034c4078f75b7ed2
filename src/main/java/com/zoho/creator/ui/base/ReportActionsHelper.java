/*
 * Gives an action its action type, its report and whether a tablet layout is used, plus result
 * codes 200 for OK and 201 for cancelled.
 */
package com.zoho.creator.ui.base;

import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.type.ZCReport;

public interface ReportActionsHelper
{
	ZCActionType getActionType();
	ZCReport getZCView();
	boolean isTabletView();
	int RESULT_OK = 200;
	int RESULT_CANCELLED = 201;
}
