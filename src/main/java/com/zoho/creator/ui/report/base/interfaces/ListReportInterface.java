/*
 * Extends the shared report contract for list reports. It adds a boolean operation taking a task
 * invoker and a string, plus two factories that pick a fragment from a component type and two
 * flags.
 */
package com.zoho.creator.ui.report.base.interfaces;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.report.base.ReportBaseFragment;

public interface ListReportInterface extends ReportBaseInterface {

    public boolean setAndExecuteLinkNameError(ZCTaskInvoker zcTaskInvoker, String requestBody);

    public ReportBaseFragment getFragment(ZCComponentType zcComponentType, boolean isFromTableView, boolean isFromEmbedded);

    public ZCFragment getFragmentNew(ZCComponentType zcComponentType, boolean isFromTableView, boolean isFromEmbedded);
}
