/*
 * Connects the report module to the shared UI layer. It maps component types to activity classes
 * supplied by per-type helpers from ZCReportUIDelegate. It builds ReportFragment and
 * DetailViewListFragment instances for embedding, each with a Bundle prepared by ZCComponentUtil.
 * It routes refresh, print/PDF and popup-result events to the fragment in R.id.fragment_place or
 * to the calendar helper. The class holds no state, and in both refresh paths the calendar helper
 * is asked first; a true answer means the fragment is never touched.
 */
package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ReportProperties;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.ui.base.ComponentPrintHelper;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCComponentUtil;
import com.zoho.creator.ui.base.ZCComponentViewContainer;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.interfaces.EmbeddableComponentStateListener;
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule;
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper;
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder;
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity;
import com.zoho.creator.ui.report.base.detailview.DetailViewListFragment;
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface;
import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface;
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface;
import com.zoho.creator.ui.report.base.interfaces.MapReportInterface;
import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface;
import com.zoho.creator.ui.report.base.staterestoration.ReportStateRestorationModuleHelperImpl;
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder;

import java.util.List;

public class ReportModuleUIHelperImpl implements ReportModuleUIHelper {

    @Override
    public String getModuleUniqueCode() {
        return "report";
    }

    @Nullable
    @Override
    public Class getIntentClass(@NonNull ZCComponentType componentType) {
        // Five list-style types (REPORT, GRID, SPREADSHEET, SUMMARY, RECORD_SUMMARY) share the
        // list helper's activity class, and each type matches at most one branch.
        if(componentType.equals(ZCComponentType.REPORT) || componentType.equals(ZCComponentType.GRID) ||
                componentType.equals(ZCComponentType.SPREADSHEET) || componentType.equals(ZCComponentType.SUMMARY) ||
                componentType.equals(ZCComponentType.RECORD_SUMMARY)){

            return ZCReportUIDelegate.getHelper(ListReportInterface.class).getIntentClass();

        } else if (componentType.equals(ZCComponentType.CALENDAR) || componentType.equals(ZCComponentType.TIMELINE)) {

            return ZCReportUIDelegate.getHelper(CalendarReportInterface.class).getIntentClass();

        } else if(componentType.equals(ZCComponentType.PIVOT_CHART) || componentType.equals(ZCComponentType.PIVOT_TABLE)) {

            return ZCReportUIDelegate.getHelper(PivotReportInterface.class).getIntentClass();

        } else if(componentType.equals(ZCComponentType.MAP)) {

            return ZCReportUIDelegate.getHelper(MapReportInterface.class).getIntentClass();

        } else if(componentType.equals(ZCComponentType.KANBAN)) {

            return ZCReportUIDelegate.getHelper(KanbanReportInterface.class).getIntentClass();

        }

        // Any type not listed above yields null, and getIntent passes that result straight into
        // the Intent constructor.
        return null;
    }

    @NonNull
    @Override
    public Intent getIntent(@NonNull Activity activity, @NonNull ZCApplication application, @NonNull ZCComponent component) {
        // The activity class is chosen only from component.getType() through getIntentClass; the
        // application argument is not consulted.
        return new Intent(activity, getIntentClass(component.getType()));
    }

    @NonNull
    @Override
    public Fragment getFragmentForSDK(@NonNull ZCApplication application, @NonNull ZCComponent component, @Nullable ReportProperties properties) {
        // Non-report components are rejected before any fragment is created, and the message
        // carries the enum name of the type actually received.
        if(!component.isReportComponent()) {
            throw new IllegalArgumentException("Report type expected but '"+component.getType().name()+"' received");
        }

        @SuppressWarnings("unchecked")
        ReportBaseFragment<ReportCustomProperties> reportFragment = new ReportFragment();
        // Fragments from this path always get a DEFAULT_EMBED_CONTAINER view container, whereas
        // getFragmentForEmbedReport uses the one the caller supplies.
        reportFragment.setViewContainer(new ZCComponentViewContainer(ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER));
        reportFragment.setReportProperties(properties);
        // The Bundle is filled by createSessionForEmbedComponent before setArguments, so the
        // session entries are already present when the fragment reads its arguments.
        Bundle arguments = new Bundle();
        //Create new session if required.
        ZCComponentUtil.INSTANCE.createSessionForEmbedComponent(component,arguments);
        reportFragment.setArguments(arguments);
        return reportFragment;
    }

    @Override
    public boolean handleScriptRefresh(@NonNull AppCompatActivity activity, @Nullable List<ZCOpenUrl> actionUrls) {

        // The calendar helper gets the first chance, with only the activity and without
        // actionUrls. A true result ends the call before any fragment lookup.
        boolean isCalendarHandledRefresh = ZCReportUIDelegate.getHelper(CalendarReportInterface.class).reloadComponent(activity);
        if (isCalendarHandledRefresh) {
            return true;
        }

        // The fragment currently in the fragment_place container may be null, in which case the
        // overload below returns false.
        @SuppressWarnings("RestrictTo") Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        return handleScriptRefresh(activity,actionUrls,fragment);
    }

    @Override
    public boolean handleScriptRefresh(@NonNull AppCompatActivity activity, @Nullable List<ZCOpenUrl> actionUrls, @Nullable Fragment fragment) {

        // Only fragments implementing ReportInterface can consume the refresh. A null or any other
        // fragment gives false, so the caller knows nothing was handled.
        if (fragment instanceof ReportInterface) {
            ReportInterface reportInterface = (ReportInterface) fragment;
            return reportInterface.handleScriptRefresh(actionUrls);
        }
        return false;
    }

    @Override
    public boolean setAndExecuteLinkNameError(@NonNull ZCTaskInvoker invoker, @Nullable String linkName) {
        // Delegated to the list report helper whatever the report type.
        return ZCReportUIDelegate.getHelper(ListReportInterface.class).setAndExecuteLinkNameError(invoker,linkName);
    }

    @Override
    public void doPrintOrPDFActionForRecord(@NonNull AppCompatActivity activity, @NonNull ZCComponent component, @NonNull String recordId, boolean isPdf, @NonNull PrintOrPDFCallback callback) {
        @SuppressWarnings("RestrictTo") Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        // Only printing, not PDF, marks the fragment to refresh after printing and uses the
        // single-fragment fallback. The PDF path passes the fragment exactly as found, possibly
        // null.
        if( ! isPdf ){
            if(currentFragment == null){
                //fall back to the only fragment when none is in the container
                @SuppressWarnings("RestrictTo") List<Fragment> list = activity.getSupportFragmentManager().getFragments();
                // The fallback applies only when exactly one fragment is attached; with zero or
                // several, currentFragment stays null.
                if(list.size() == 1) {
                    currentFragment = list.get(0);
                }
            }
            if(currentFragment instanceof ZCFragment){
                ((ZCFragment)currentFragment).setRefreshAfterPrint(true);
            }
        }
        
        // ViewActionsHelper receives the fragment found above, which may be null, and the last
        // argument of the print call is always null here.
        ViewActionsHelper actionsHelper = new ViewActionsHelper(activity,currentFragment);
        actionsHelper.doPrintorPdfActionForRecord(component,recordId,isPdf,callback,null);
    }

    @Nullable
    @Override
    public Intent getIntentToOpenRecordSummary(@NonNull AppCompatActivity activity, @NonNull ZCComponent component) {
        // The component argument is not used. The only extra set is FROM_LINK_URL=true, for the
        // receiving activity to read.
        Intent recordSummaryIntent = new Intent(activity, DetailViewListActivity.class);
        recordSummaryIntent.putExtra("FROM_LINK_URL", true);
        return recordSummaryIntent;
    }

    @Nullable
    @Override
    public Fragment getFragmentForEmbedReport(@NonNull ZCComponent component, @NonNull ZCHtmlTag tag, @Nullable ReportProperties properties, @NonNull ZCComponentViewContainer componentViewContainer, @Nullable EmbeddableComponentStateListener listener) {
        // Unlike getFragmentForSDK, there is no report-type check here, and the view container and
        // listener come from the caller through configureComponentFragmentToEmbed.
        ReportFragment fragment = new ReportFragment();
        ZCComponentUtil.INSTANCE.configureComponentFragmentToEmbed(fragment, component, tag, componentViewContainer, listener);
        Bundle arguments = new Bundle();
        //Create new session if required.
        ZCComponentUtil.INSTANCE.createSessionForEmbedComponent(component,arguments);
        fragment.setArguments(arguments);
        // Properties may be null and are set after the arguments.
        fragment.setReportProperties(properties);
        return fragment;
    }

    @NonNull
    @Override
    public Fragment getFragmentForEmbedRecordSummary(@NonNull ZCComponent component, @NonNull ZCHtmlTag tag, @NonNull String recordId, @NonNull ZCComponentViewContainer componentViewContainer, @Nullable EmbeddableComponentStateListener listener) {
        DetailViewListFragment fragment = new DetailViewListFragment();
        ZCComponentUtil.INSTANCE.configureComponentFragmentToEmbed(fragment, component, tag, componentViewContainer, listener);
        Bundle arguments = new Bundle();
        //Create new session if required.
        ZCComponentUtil.INSTANCE.createSessionForEmbedComponent(component,arguments);
        // The record id is stored under RECORD_ID alongside the session entries. No report
        // properties are set for an embedded record summary.
        arguments.putString("RECORD_ID", recordId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean refreshComponent(@NonNull AppCompatActivity activity, @Nullable Fragment fragment) {
        boolean isCalendarHandledRefresh = ZCReportUIDelegate.getHelper(CalendarReportInterface.class).reloadComponent(activity);
        if (isCalendarHandledRefresh) {
            return true;
        }
        // Any ZCFragment is reloaded here, whereas handleScriptRefresh requires the fragment to
        // implement ReportInterface.
        if(fragment instanceof ZCFragment) {
            ((ZCFragment) fragment).reloadComponent();
            return true;
        }
        return false;
    }

    @Override
    public void onOpenUrlInPopupSameWindowHandled(@NonNull AppCompatActivity activity, @NonNull Intent intent) {
        // A detail-view activity sets the popup result only when launched with
        // IS_FROM_RECORDLISTING true. Other activities ask the calendar helper first and fall back
        // to the openAsPopup extra. Both extras default to false when absent, and a null intent
        // counts as false.
        if(activity instanceof DetailViewListActivity) {
            boolean isRecordListSummary = activity.getIntent() != null && activity.getIntent().getBooleanExtra("IS_FROM_RECORDLISTING",false);
            if(isRecordListSummary) {
                ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(activity);
            }
        } else {
            boolean handled = ZCReportUIDelegate.getHelper(CalendarReportInterface.class).onOpenUrlInPopupSameWindowHandled(activity);
            if(!handled) {
                if(activity.getIntent() != null && activity.getIntent().getBooleanExtra("openAsPopup",false)) {
                    ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(activity);
                }
            }
        }
    }

    /**
     * No-op in this module; the flag is ignored.
     */
    @Override
    public void showHideFloatingButton(boolean reflectOnFloatingButton) {

    }

    @Nullable
    @Override
    public List<ZCRecord> getRecords(@NonNull ZCReport report) {
        return ZCViewUtil.getRecords(report);
    }

    @Nullable
    @Override
    public SignOutCallbackForModule getModuleSignOutHelper() {
        // This module supplies no sign-out helper, so callers receive null.
        return null;
    }

    /**
     * No-op: the report module takes no action when a URL cannot be opened.
     */
    @Override
    public void handleUnableToOpenUrl(@NonNull AppCompatActivity activity) {

    }

    @Override
    public void createSearchOperatorMap(@NonNull Context context) {
        ZCBaseUtil.createSearchOperatorMap(context);
    }

    @NonNull
    @Override
    public Intent getDetailViewActivityIntent(@NonNull AppCompatActivity activity) {
        // A plain intent with no extras, unlike getIntentToOpenRecordSummary, which adds
        // FROM_LINK_URL.
        return new Intent(activity, DetailViewListActivity.class);
    }

    @Nullable
    @Override
    public ZCReport getZCReportFromUIHolder(@Nullable ZCComponentUIModelHolder uiModelHolder) {
        ZCReport report = null;
        // A null holder or one of another module's type gives null, since the instanceof check
        // fails for both.
        if(uiModelHolder instanceof ReportUIModelHolder) {
            report = ((ReportUIModelHolder)uiModelHolder).getReport();
        }
        return report;
    }

    @Nullable
    @Override
    public ComponentPrintHelper getComponentPrintHelper(@NonNull ZCBaseActivity activity, @NonNull Fragment fragment) {
        // A new print helper is created on every call, bound to the given activity and fragment.
        return new ReportPrintHelper(activity, fragment);
    }

    @Nullable
    @Override
    public StateRestorationModuleHelper getStateRestorationModuleHelperImpl() {
        // The same shared instance is returned on every call.
        return ReportStateRestorationModuleHelperImpl.INSTANCE;
    }
}
