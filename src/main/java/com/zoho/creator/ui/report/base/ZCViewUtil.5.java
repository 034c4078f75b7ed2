package com.zoho.creator.ui.report.base;
import android.content.Context;
import android.content.DialogInterface;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.GroupingSupportedReport;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.framework.utils.URLPair;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.FileDownloader;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.print.PrintAdapterCallback;
import com.zoho.creator.ui.base.print.PrintViewReadyCallback;
import com.zoho.creator.ui.report.base.printhelper.ZCPrintDocumentAdapterNew;
import com.zoho.creator.ui.report.base.utils.PrintUtil;
import com.zoho.creator.zml.android.util.PrintCallback;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZCViewUtil
{
    public static boolean isPrintFromViewFragment;

    /**
     * Sets the badge on an action button to the count of active search conditions, selected filter
     * values, group-by columns or sort columns, chosen by the view's ZCActionType tag. A count of
     * zero hides the badge. The report must not be null, because getColumns() is called first.
     */
    public static void updateNotification(TextView tv, ZCReport report) {
        List<ZCColumn> zcColumnList = report.getColumns();
        ZCActionType tag = (ZCActionType) tv.getTag();
        if (tag == ZCActionType.SEARCH) {
            int count = 0;
            for (int i = 0; i < zcColumnList.size(); i++) {
                if (zcColumnList.get(i).getCondition() != null) {
                    count++;
                }
            }
            if (count > 0) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(count + "");
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        // Filters count individual selected values, not filters. Two filters with three values
        // checked between them show 3.
        if (tag == ZCActionType.FILTER && report.getFilters() != null && report.getFilters().size() > 0) {
            List<ZCFilter> filterList = report.getFilters();
            int count = 0;
            for (int i = 0; i < filterList.size(); i++) {
                List<ZCFilterValue> filterValues = filterList.get(i).getValues();
                for (int j = 0; j < filterValues.size(); j++) {
                    if (filterValues.get(j).isSelected()) {
                        count++;
                    }
                }
            }
            if (count > 0) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(count + "");
            } else {
                tv.setVisibility(View.GONE);
            }
        }


        // The report is cast to GroupingSupportedReport before the null check on the next line. A
        // GROUP_BY tag on a report of another type throws ClassCastException, and a null report
        // throws NullPointerException here.
        if (tag == ZCActionType.GROUP_BY && ((GroupingSupportedReport) report).getGroups() != null) {
            if (report != null && report.getGroupByColumns() != null) {
                List grpByColumnsList = report.getGroupByColumns();
                if (grpByColumnsList.size() > 0) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(grpByColumnsList.size() + "");
                } else {
                    tv.setVisibility(View.GONE);
                }
            }

        }

        if (tag == ZCActionType.SORT) {
            if (report != null && report.getSortByColumns() != null) {
                List sortByColumns = report.getSortByColumns();
                if (sortByColumns.size() > 0) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(sortByColumns.size() + "");
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
        }
    }

    public static String getFileTypeIconSummaryNew(String extentionFileName,
                                                   Context context) {

        if (extentionFileName != null) {
            if (extentionFileName.equalsIgnoreCase("xls")
                    || extentionFileName.equalsIgnoreCase("xlsx")) {

                return context.getString(R.string.icon_summary_file_xlsx);

            } else if (extentionFileName.equalsIgnoreCase("pdf")) {

                return context.getString(R.string.icon_summary_file_pdf);

            } else if (extentionFileName.equalsIgnoreCase("docx")
                    || extentionFileName.equalsIgnoreCase("doc")
                    || extentionFileName.equalsIgnoreCase("txt")) {

                return context.getString(R.string.icon_summary_file_docx);

            } else if (extentionFileName.equalsIgnoreCase("pptx")
                    || extentionFileName.equalsIgnoreCase("ppt")) {

                return context.getString(R.string.icon_summary_file_pptx);
            } else if (extentionFileName.equalsIgnoreCase("zip")) {
                return context.getString(R.string.icon_summary_file_zip);
            } else if (extentionFileName.equalsIgnoreCase("mp3")) {
                return context.getString(R.string.icon_summary_file_mp3);
            } else if (extentionFileName.equalsIgnoreCase("mp4") || extentionFileName.equalsIgnoreCase("flv") ||
                    extentionFileName.equalsIgnoreCase("mkv")) {
                return context.getString(R.string.icon_summary_file_video);
            }
        }


        return context.getString(R.string.icon_summary_file_unknown);
    }

    public static String getFileTypeIconSummaryForMultiFileUpload(String extentionFileName,
                                                                  Context context) {

        if (extentionFileName != null) {
            if (extentionFileName.equalsIgnoreCase("xls")
                    || extentionFileName.equalsIgnoreCase("xlsx")) {

                return context.getString(R.string.icon_sheet_file);

            } else if (extentionFileName.equalsIgnoreCase("pdf")) {

                return context.getString(R.string.icon_pdf_file);

            } else if (extentionFileName.equalsIgnoreCase("docx")
                    || extentionFileName.equalsIgnoreCase("doc")
                    || extentionFileName.equalsIgnoreCase("txt")) {

                return context.getString(R.string.icon_word_file);

            } else if (extentionFileName.equalsIgnoreCase("pptx")
                    || extentionFileName.equalsIgnoreCase("ppt")) {

                return context.getString(R.string.icon_ppt_file);
            } else if (extentionFileName.equalsIgnoreCase("zip")) {
                return context.getString(R.string.icon_zip_file);
            } else if (extentionFileName.equalsIgnoreCase("mp3")) {
                return context.getString(R.string.icon_music_file);
            } else if (extentionFileName.equalsIgnoreCase("mp4") || extentionFileName.equalsIgnoreCase("flv") ||
                    extentionFileName.equalsIgnoreCase("mkv")) {
                return context.getString(R.string.icon_video_file);
            }
        }


        return context.getString(R.string.icon_unknown_file);
    }

    /**
     * Returns a one-element list holding the record id at this position. A null report leaves the
     * list empty, so any position throws IndexOutOfBoundsException; the position must be within
     * getRecords(report).
     */
    public static List<String> getRecordIdsForAction(ZCReport report, int position) {
        List<ZCRecord> fetchedZCRecordList = new ArrayList<>();
        if (report != null) {
            fetchedZCRecordList = getRecords(report);
        }
        ZCRecord currentRecord = fetchedZCRecordList.get(position);
        List<String> recordIdList = new ArrayList<>();
        recordIdList.add(currentRecord.getRecordId());
        return recordIdList;
    }

    public static boolean isMediaField(String extension) {
        return (extension != null && (extension.equalsIgnoreCase("mp4") ||
                extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("mkv") ||
                extension.equalsIgnoreCase("mp3")
        ));
    }

    public static void showPrintSettingsDialog(ZCBaseActivity mActivity, ZCReport zcReport, List<ZCRecord> selectedZCRecords, boolean isAllRecords, PrintAttributes.MediaSize mMediaSize, String componentName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.recordlisting_action_print_label_settingstitle);
        String[] printSettingsArray = new String[1];
        printSettingsArray[0] = mActivity.getResources().getString(R.string.recordlisting_action_print_settings_showrecordnumber);
        // Printing all records replaces the caller's selection list in place with every fetched
        // record. The caller's list is changed, and it must be mutable.
        if (isAllRecords) {
            selectedZCRecords.clear();
            selectedZCRecords.addAll(getRecords(zcReport));
        }
        // This is a one-element array so the anonymous listeners can change the flag. Each click
        // toggles it instead of reading isChecked, which stays in step only because the dialog has
        // a single item that starts unchecked.
        final boolean[] isPageNumberShown = {false};
        builder.setMultiChoiceItems(printSettingsArray, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                isPageNumberShown[0] = !isPageNumberShown[0];
            }
        });
        builder.setPositiveButton(mActivity.getResources().getString(R.string.ui_label_print), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The audit log is written before printing. On failure, the print is skipped
                // silently.
                performAuditLog(mActivity, zcReport, selectedZCRecords.size(), new TaskStatusCallback() {
                    @Override
                    public void onSuccess() {

                        ZCReportUIUtil.INSTANCE.setSettingsToZCAndroidViewPrintDocumentAdapter(mActivity, mMediaSize, componentName, isPageNumberShown[0], new PrintAdapterCallback() {
                            @Override
                            public void onPrintStart() {

                            }

                            @Override
                            public void onPrintFinish() {
                                // This static flag is written only when a print finishes, so it
                                // keeps the value from the most recent print until the next one.
                                isPrintFromViewFragment = zcReport.isListReportComponent();
                            }

                            @Override
                            public void getPrintView(PrintViewReadyCallback callback) {
                                PrintUtil.INSTANCE.getPrintView(mActivity, null, zcReport, selectedZCRecords, callback);
                            }
                        });


                    }

                    @Override
                    public void onFailure() {

                    }
                });

            }
        });
        builder.setNegativeButton(mActivity.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // The buttons are looked up after show(), because AlertDialog.getButton returns null until
        // the dialog is shown.
        dialog.show();

        int colorCode = ZCBaseUtilKt.INSTANCE.getThemeTextColor(mActivity);
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(colorCode);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(colorCode);
        ZCBaseUtil.customizeTextInAlertDialog(dialog, mActivity);
    }

    public static void setSettingsToZCPrintDocumentAdapterNew(ZCBaseActivity baseActivity, PrintAttributes.MediaSize mMediaSize, String componentName, String canonicalPath, PrintCallback printCallback) {
        PrintManager printManager = (PrintManager) baseActivity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
        // The job name is the app name followed by a newline.
        String jobName = baseActivity.getString(R.string.ui_label_appname) + "\n";
        PrintAttributes.Builder printBuilder = new PrintAttributes.Builder();

        // With no media size given, A4 is used.
        if (mMediaSize == null) {
            printBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        } else {
            printBuilder.setMediaSize(mMediaSize);
        }
        ZCPrintDocumentAdapterNew mPrintDocAdapter = new ZCPrintDocumentAdapterNew(baseActivity, componentName, canonicalPath, printCallback);
        PrintAttributes mAttributes = printBuilder.build();
        printManager.print(jobName, mPrintDocAdapter, mAttributes);
    }

    public static ZCCustomTextView createNewCustomTextView(Context context, int selectedTabTextColor, ZCCustomTextStyle tabsBoldStyle, int gravity, String caption, int textSize) {

        ZCCustomTextView view = new ZCCustomTextView(context, null);
        view.setTextColor(selectedTabTextColor);
        view.setTextStyle(tabsBoldStyle);
        view.setGravity(gravity);
        view.setText(caption);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        return view;
    }

    public static boolean isActionImplemented(ZCAction zcAction) {
        ZCActionType actionType = zcAction.getType();
        return actionType == ZCActionType.EDIT || actionType == ZCActionType.ADD;
    }

    /**
     * Returns the localized operator, followed by the values joined with ", " for multi-value
     * operators, or by the single value for value-based operators. A column without a condition
     * returns "".
     */
    public static String getSearchValueWithOperator(Context context, ZCColumn zcColumn, boolean lowerCase) {
        if (zcColumn != null && zcColumn.getCondition() != null) {
            String operator = getSearchOperatorString(context, zcColumn.getCondition().getOperator(), zcColumn.getType());
            if (lowerCase) operator = operator.toLowerCase();
            if (ZCCondition.Companion.isMultipleValueSupportedOperator(zcColumn.getCondition().getOperator())) {
                return operator + " " + getListAsString(zcColumn.getCondition().getValues(), ", ", false);
            } else if (ZCCondition.Companion.isSearchValueBasedCondition(zcColumn.getCondition().getOperator())) {
                return operator + " " + zcColumn.getCondition().getValue();
            }
            return operator;
        }
        return "";
    }

    /**
     * True only when no records are loaded and there are no search conditions, filters, groupings
     * or sorts. An empty report caused by criteria therefore returns false.
     */
    public static boolean isNoRecordsAvailableWithoutCriteria(ZCReport zcReport) {
        return getRecords(zcReport).size() <= 0
                && getSearchCount((zcReport)) == 0
                && getFilteredCount((zcReport)) == 0
                && getGroupedColumnsCount((zcReport)) == 0
                && getSortedColumnsCount((zcReport)) == 0;
    }

    public static String getActionNameForViewActions(ZCReport zcReport, ZCActionType actionType, Context context) {
        String actionName = "";
        // Action types not listed here return "".
        switch (actionType) {
            case ADD:
                actionName = context.getString(R.string.ui_label_addrecord);
                break;
            case EDIT:
            case BULK_EDIT:
                actionName = context.getString(R.string.ui_label_edit);
                break;
            case SEARCH:
                actionName = context.getString(R.string.ui_label_search);
                break;
            case DELETE:
                actionName = context.getString(R.string.ui_label_delete);
                break;
            case DUPLICATE:
                actionName = context.getString(R.string.ui_label_duplicate);
                break;
            case FILTER:
                actionName = context.getString(R.string.recordlisting_label_filter);
                break;
            case GROUP_BY:
                actionName = context.getString(R.string.recordlisting_label_group);
                break;
            case PRINT:
                actionName = context.getString(R.string.ui_label_print);
                break;
            case EXPORT:
                actionName = getMessage(context, zcReport, R.string.ui_label_export);
                break;
            case SAVE_OFFLINE:
                actionName = context.getString(R.string.downloadsoffline_label_saveoffline);
                break;
            case GO_OFFLINE:
                actionName = context.getString(R.string.downloadsoffline_label_gooffline);
                break;
            case REMOVE_OFFLINE:
                actionName = context.getString(R.string.downloadsoffline_label_removeoffline);
                break;
            case GO_ONLINE:
                actionName = context.getString(R.string.downloadsoffline_label_goonline);
                break;
            case ENABLE_PUSH_NOTIFICATION:
                actionName = context.getString(R.string.recordlisting_pushnotification_label_enablepushnotification);
                break;
            case DISABLE_PUSH_NOTIFICATION:
                actionName = context.getString(R.string.recordlisting_pushnotification_label_disablepushnotification);
                break;
            case SEND_AS_LINK:
                actionName = context.getString(R.string.ui_label_copylink);
                break;
        }
        return actionName;
    }

    /**
     * Recurses through the whole view tree, so every descendant gets the same enabled state, not
     * just the container.
     */
    public static void setEnabledPropertyForView(View view, boolean isEnabled) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                view.setEnabled(isEnabled);
                ViewGroup viewGroup = (ViewGroup) view;
                int childViewCount = viewGroup.getChildCount();
                for (int i = 0; i < childViewCount; i++) {
                    setEnabledPropertyForView(viewGroup.getChildAt(i), isEnabled);
                }
            } else {
                view.setEnabled(isEnabled);
            }

        }
    }

    public static void saveSearchHistoryToDB(ZCReport zcReport, Context context) {

        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if (zcReport == null || recordsDBHelper == null) {
            return;
        }
        List<ZCColumn> zcColumns = zcReport.getColumns();
        StringBuffer sb = new StringBuffer();
        int searchFilCount = 0;
        ZCColumn column;
        ZCCondition condition;
        boolean isSubFieldsHasCondition;

        // Build one line per column that has a condition on itself or on any sub-column. The line
        // is the display name, then a tab, then the operator and values. Sub-column conditions are
        // wrapped in <zc_subcolumns> ... </zc_subcolumns>, with each one ending in
        // </zc_subcolumn>.
        for (int i = 0; i < zcColumns.size(); i++) {
            column = zcColumns.get(i);
            column.getFieldName();
            condition = column.getCondition();
            isSubFieldsHasCondition = isSubFieldsHasCondition(column);

            if (condition != null || isSubFieldsHasCondition) {
                searchFilCount += 1;
                if (condition != null) {
                    appendConditionStringToInsertIntoDB(context, column, sb);
                } else {
                    sb.append(column.getDisplayName());
                    sb.append("\t");
                }

                if (isSubFieldsHasCondition) {
                    sb.append("<zc_subcolumns>");

                    List<ZCColumn> subColumns = column.getSubColumns();

                    for (ZCColumn subColumn : subColumns) {
                        if (subColumn.getCondition() != null) {
                            appendConditionStringToInsertIntoDB(context, subColumn, sb);
                            sb.append("</zc_subcolumn>");
                        }
                    }

                    sb.append("</zc_subcolumns>");
                }

                sb.append("\n");
            }
        }

        String searchCriteriaString = "";

        // Each matching column ends with a trailing "\n", so this strips that last newline. For
        // two conditioned columns, "A\t...\nB\t...\n" becomes "A\t...\nB\t...". When
        // searchFilCount is zero the buffer is empty, the string stays "", and the method returns
        // before writing anything.
        if (searchFilCount > 0) {
            searchCriteriaString = sb.toString();
            searchCriteriaString = searchCriteriaString.substring(0, searchCriteriaString.length() - 1);
        }

        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Date date = new Date();
        if (searchCriteriaString != null) {
            // An empty criteria string means no column or sub-column has a condition, so nothing
            // is written to history.
            if (searchCriteriaString.isEmpty()) {
                return;
            }

            // history will be updated based on search criteria
            HashMap<Integer, HashMap<String, String>> tableValues = recordsDBHelper.getSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
            // Removing an entry while indexing by position shifts the later entries down, and
            // size() shrinks in the same loop. The lookup and the remove both use the int m, so
            // this treats the map's keys as list-like positions. If the keys are not exactly 0 to
            // size-1, tableValues.get(m) may return null, and map.get then throws.
            for (int m = 0; m < tableValues.size(); m++) {
                HashMap<String, String> map = tableValues.get(m);
                // Repeating a search that already exists deletes the old row before the insert
                // below, so each criteria string is stored once and its timestamp is refreshed.
                if (map.get("SEARCH_CRITERIA").equals(searchCriteriaString)) {
                    recordsDBHelper.deleteOldEntry(map);
                    tableValues.remove(m);
                }
            }
            recordsDBHelper.insertSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName(), searchCriteriaString, "", dateFormat.format(date));
        }
    }

    private static void appendConditionStringToInsertIntoDB(Context context, ZCColumn column, StringBuffer sb) {
        if (column != null && column.getCondition() != null) {
            ZCCondition condition = column.getCondition();

            // A decision check box stores its operator in quotes after "is" and never appends a
            // value. For a column "Done", the text is Done<TAB>is "<operator label>".
            if (column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)) {
                sb.append(column.getDisplayName()
                        + "\tis " + "\"" + getSearchOperatorString(context, condition.getOperator(), column.getType()) + "\"");
            } else {
                sb.append(column.getDisplayName()
                        + "\t" + getSearchOperatorString(context, condition.getOperator(), column.getType()));
                // Date operators that take no value append nothing after the operator label.
                if (!ZCCondition.Companion.isDateFieldWithoutValues(condition.getOperator())) {
                    if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
                        List<String> values = condition.getValues();
                        String conditionStr = "";
                        if (values != null) {
                            // The first value is preceded by a space and later values by the
                            // "@zohocomma@" separator, each value in double quotes. For values a,
                            // b the text is  "a"@zohocomma@"b". A null list appends nothing after
                            // the operator.
                            for (int i = 0; i < values.size(); i++) {
                                if (i != 0) {
                                    conditionStr = conditionStr + "@zohocomma@" + "\"" + values.get(i) + "\"";
                                } else {
                                    conditionStr = conditionStr + " " + "\"" + values.get(i) + "\"";
                                }
                            }
                        }
                        sb.append(conditionStr);
                    } else {
                        sb.append(" " + "\"" + condition.getValue() + "\"");
                    }
                }
            }
        }
    }

    public static void setSearchConditionToZCColumnsAndSaveHistory(List<ZCColumn> searchColumns, ZCReport zcReport, Context context) {

        if (searchColumns == null || zcReport == null) {
            return;
        }

        // The conditions must be copied onto the report's columns before saving, because the
        // history string is built from zcReport.getColumns().
        setSearchConditionFromColumns(searchColumns, zcReport.getColumns());
        saveSearchHistoryToDB(zcReport, context);
    }

    /**
     * Copies conditions from the modified columns onto the original columns with the same non-null
     * field name, recursing into sub-columns when both sides have them. Only the first match is
     * used. Originals with no match keep their condition, and an empty modified list changes
     * nothing.
     */
    public static void setSearchConditionFromColumns(List<ZCColumn> modifiedColumns, List<ZCColumn> originalColumns) {
        if (modifiedColumns.size() > 0) {
            for (int i = 0; i < originalColumns.size(); i++) {
                ZCColumn originalColumn = originalColumns.get(i);

                for (int j = 0; j < modifiedColumns.size(); j++) {
                    ZCColumn tempColumn = modifiedColumns.get(j);
                    if (originalColumn.getFieldName() != null && originalColumn.getFieldName().equals(tempColumn.getFieldName())) {
                        // The condition object is assigned, not copied, so both columns share the
                        // same instance afterwards.
                        originalColumn.setCondition(tempColumn.getCondition());
                        if (originalColumn.getSubColumns() != null && tempColumn.getSubColumns() != null) {
                            setSearchConditionFromColumns(tempColumn.getSubColumns(), originalColumn.getSubColumns());
                        }
                        break;
                    }
                }
            }
        }
    }

    public static void fetchPdfFileAndShowPrintScreen(ZCBaseActivity baseActivity, ZCReport zcReport, String recordId, final PrintNetworkCallback printCallback, PrintCallback printCallback1) {
        fetchPdfFileAndShowPrintScreen(baseActivity, zcReport, Collections.singletonList(recordId), printCallback,printCallback1);
    }

    /**
     * More than one id uses the multiple-record PDF URL and a shared "selected-records" file name.
     * Exactly one id uses the per-record URL and puts the id in the name. An empty list throws at
     * get(0) after the loader has already been shown.
     */
    public static void fetchPdfFileAndShowPrintScreen(final ZCBaseActivity baseActivity, final ZCReport zcReport, List<String> recordIds, final PrintNetworkCallback networkCallback,PrintCallback printCallback1) {
        networkCallback.showOrHideLoader(true);

        URLPair pdfDowloadURLPair;
        String pdfFileName;
        if (recordIds.size() > 1) {
            pdfDowloadURLPair = ZOHOCreatorReportUtil.INSTANCE.getPrintPDFDownloadURLForMultipleRecords(zcReport.getZCApp(), zcReport.getComponentLinkName(), recordIds);
            pdfFileName = zcReport.getAppOwner() + "__" + zcReport.getAppLinkName() + "__" + zcReport.getComponentLinkName() + "__" + "selected-records" + ".pdf";
        } else {
            String recordId = recordIds.get(0);
            pdfDowloadURLPair = ZOHOCreatorReportUtil.INSTANCE.getRecordPDFDownloadURL(zcReport.getZCApp(), zcReport.getComponentLinkName(), zcReport.isPrintTemplate(), recordId, ZCActionType.PRINT);
            pdfFileName = zcReport.getAppOwner() + "__" + zcReport.getAppLinkName() + "__" + zcReport.getComponentLinkName() + "__" + recordId + ".pdf";
        }

        // PDFs are cached in the app cache directory, named owner__app__component__suffix.pdf, so
        // downloading the same record again reuses the same path.
        final File tempPdfDir = new File(baseActivity.getCacheDir(), "report_pdf_cache");
        final File pdfFile = new File(tempPdfDir, pdfFileName);
        FileDownloader fileDownloader = new FileDownloader(pdfDowloadURLPair, tempPdfDir.getAbsolutePath(), pdfFileName);
        fileDownloader.setCreatorServiceDownload(true);
        fileDownloader.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {
            @Override
            public void onDownloadComplete() {
                // Errors while starting the print are logged and swallowed, so the loader is still
                // hidden afterward.
                try {
                    setSettingsToZCPrintDocumentAdapterNew(baseActivity, null, zcReport.getComponentName(), pdfFile.getAbsolutePath(),printCallback1);
                } catch (Throwable e) {
                    Log.e("ZC View Util", e.getMessage());
                }
                onFinished();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onFinished();
            }

            // Both completion and error hide the loader, so every successful or failed download
            // ends with showOrHideLoader(false).
            private void onFinished() {
                networkCallback.showOrHideLoader(false);
            }
        });
        fileDownloader.startDownload();
    }

    public interface PrintNetworkCallback {
        void showOrHideLoader(boolean show);
    }
}
