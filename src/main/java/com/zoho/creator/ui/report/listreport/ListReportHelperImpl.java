/*
 * Supplies the list report module to the shared report contract: the activity class to launch, the
 * fragments to host, a module code and the state restoration helper singleton. Fragment choice
 * depends only on the flags, never on the component type.
 */
package com.zoho.creator.ui.report.listreport;

import android.content.Context;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper;
import com.zoho.creator.ui.report.base.ReportActivity;
import com.zoho.creator.ui.report.base.ReportBaseFragment;
import com.zoho.creator.ui.report.base.ReportFragment;
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface;
import com.zoho.creator.ui.report.listreport.staterestoration.ListReportStateRestorationModuleHelperImpl;

public class ListReportHelperImpl implements ListReportInterface {

    @Override
    public Class getIntentClass() {
        return ReportActivity.class;
    }

    /**
     * Ignores both arguments and always returns a new ReportFragment, unlike the flag-driven
     * overload below.
     */
    @Override
    public ReportBaseFragment getFragment(ZCComponentType reportType, Context context) {
        return new ReportFragment();
    }

    @Override
    public ReportBaseFragment getFragment(ZCComponentType zcComponentType, boolean isTableAvailable, boolean isEmbedded) {
        // Returns a table fragment only when a table is available and the report is not embedded.
        // Every other pair of flags, including an embedded table, gets ListReportFragment.
        if (isTableAvailable && !isEmbedded) {
            return new TableViewFragment();
        } else {
            return new ListReportFragment();
        }
    }

    /**
     * Delegates to the three-argument getFragment and hands back the same fragment typed as a
     * ZCFragment.
     */
    public ZCFragment getFragmentNew(ZCComponentType zcComponentType, boolean isTableAvailable, boolean isEmbedded) {
        return getFragment(zcComponentType,isTableAvailable,isEmbedded);
    }

    @Override
    public String getModuleUniqueCode() {
        return "list";
    }

    @Override
    public StateRestorationModuleHelper getStateRestorationModuleHelperImpl() {
        return ListReportStateRestorationModuleHelperImpl.INSTANCE;
    }

    /**
     * Always returns false and ignores both arguments.
     */
    @Override
    public boolean setAndExecuteLinkNameError(ZCTaskInvoker zcTaskInvoker, String key) {
        return false;
    }
}
