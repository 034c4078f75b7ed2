/*
 * Declares what a report screen must provide so shared report code can reach it: the report model
 * and fragment, the print view, record and bulk actions, map setup, offline and online switching,
 * open-URL values and a string-keyed bitmap memory cache. It holds only abstract methods, intent
 * type constants and one plain parameter holder, so all behaviour lives in the implementing
 * classes.
 */
package com.zoho.creator.ui.base.interfaces.report;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.ui.base.OpenUrlValueHolder;

import java.util.List;

public interface ZCViewInterface {

    /**
     * These are the report-type strings handed back through getTypeConstantForIntent. The list,
     * kanban and table-view constants all hold "VIEW", so a receiver comparing this string alone
     * cannot tell those three apart.
     */
    public static final String INTENT_REPORT_TYPE_MAP = "MAP";
    public static final String INTENT_REPORT_TYPE_LIST = "VIEW";
    public static final String INTENT_REPORT_TYPE_KANBAN = "VIEW";
    public static final String INTENT_REPORT_TYPE_CALENDAR = "CAL";
    public static final String INTENT_REPORT_TYPE_TABLEVIEW = "VIEW";

    public ZCReport getZCView();
    public ZCComponent getZCComponent();
    public View getViewToBeFrontForPrint();
    public String getTypeConstantForIntent();
    public void changeZCViewDownloadDetails();
    public void setEnableStateForReportActions(boolean enableState);
    public void onPreExecuteReportActions();
    public void onExecuteReportAction();
    /**
     * Storing and reading share the key string with getBitmapFromMemCache. What a lookup returns
     * for an unknown key is left to the implementation.
     */
    public void addBitmapToMemoryCache(String key,Bitmap bitmap);
    public Bitmap getBitmapFromMemCache(String key);
    public void setRecordPosition(int recordPosition);

    public void updateRecordCountForBulkAction(boolean isIncreament);
    public void setBulkActionMode(boolean isBulkActionMode,ZCAction bulkAction,Long bluePrintId,String recordId,String transactionId);
    public void toggleShowingOfflineAndOnlineView(ZCReport zcView, ZCAction zcAction);
    public void changeBulkActionScreenToNormalScreen();
    public Fragment getFragment();
    public void setMapListeners();
    public void loadMap();
    public boolean handleDisplayRecordSummary(int startPosition, int recordsCount,int scrolledAmount);
    public boolean isListReportFragment();
    public boolean isTableViewFragment();
    public void showOfflineView();
    public boolean isOpenedAsPopup();
    public boolean isFooterLayoutExists();
    public boolean isInlineViewFlow();
    public void setStateAndStartAsyncTask(int state, ViewInterfaceMethodParam viewInterfaceMethodParam);
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean isOffline);
    public void dismissSnackBar();
    public void handleScriptRefresh(List<ZCOpenUrl> zcOpenUrl);

    /**
     * Mutable bundle of arguments passed to setStateAndStartAsyncTask. recordId starts as "-1",
     * while the other strings start as null and the numbers as zero. Fields a caller does not set
     * keep these defaults.
     */
    public static class ViewInterfaceMethodParam{
        public String recordId = "-1";
        public String customActionLinkName;
        public long customActionId;
        public String transitionId;
        public String blueprintId;
        public int recordPosition;
    }
}
