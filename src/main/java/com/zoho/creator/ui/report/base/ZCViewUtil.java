package com.zoho.creator.ui.report.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.framework.utils.URLPair;
import com.zoho.creator.ui.base.ImageDownloadUtil;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTypeFaceSpan;
import com.zoho.creator.ui.report.base.viewutil.CustomImageSpan;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCViewUtil {
    public static final String APPLY_CRITERIA = "Apply";

    public static final String CLEAR_CRITERIA = "Clear";

    public static final String COMMENT_MENTIONS_ON_BOARDING = "COMMENT_MENTIONS_ON_BOARDING";

    public static final String DONE_ACTION = "DoneAction";

    public static final String IS_FROM_RECORDLISTING = "IS_FROM_RECORDLISTING";

    public static final String KEY_MAP_TYPE = "MapType";

    public static final String KEY_PRINT_OR_PDF_FILENAME = "Print or pdf file name";

    public static final int MAX_RELATED_RECORDS_COUNT_IN_SUMMARY = 5;

    public static final int REPORT_SWIPEMENULAYOUT_INDEX = 0;

    public static final String SEARCH_COMPOSITE_COLUMN = "SearchCompositeColumn";

    public static final String SEARCH_HISTORY_SUBCOLUMNS_END_TAG = "</zc_subcolumns>";

    public static final String SEARCH_HISTORY_SUBCOLUMNS_START_TAG = "<zc_subcolumns>";

    public static final String SEARCH_HISTORY_SUBCOLUMN_END_TAG = "</zc_subcolumn>";

    public static final String SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH = "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH";

    public static final String SHOW_AGGR_SUMMARY_GUIDE_INFO = "SHOW_AGGR_SUMMARY_GUIDE_INFO";

    public static final String SUBFIELD_SEARCH = "SubfieldSearch";

    private static final String TAG = "ZC View Util";

    public static final int TITLE_WITHOUT_CUSTOMFILTER = 99;

    public static final int TITLE_WITH_CUSTOMFILTER = 100;

    public static final long ANIMATION_TIME_MEDIUM = 225;

    public static final long ANIMATION_TIME_SHORT = 150;

    public static final String PANEL_TAG = "panel";

    public static final boolean IS_SHOW_DECRYTED_DATA_ENABLED = true;

    public static final boolean IS_NEW_PRINT_FLOW = true;

    public static final boolean IS_ABOVE_LOLLIPOP = true;

    public static boolean isPrintFromViewFragment = false;

    public static boolean isBulkActionToRecordListing = false;

    public static boolean doCloseMenu = false;

    public static List<String> downloaderRunningThreads = new ArrayList<>();

    private static HashMap<String, Set<ReportUpdateObserver>> observedReports = new HashMap();
    /**
     * A report id maps to a set, so subscribing the same observer twice keeps one entry and it is
     * notified once.
     */
    public static void subscribeToReportUpdates(String reportId, ReportUpdateObserver reportUpdateObserver) {
        if (observedReports.get(reportId) == null) {
            observedReports.put(reportId, new HashSet<>());
        }

        observedReports.get(reportId).add(reportUpdateObserver);
    }

    /**
     * The map entry is removed once its set becomes empty, so the map only holds ids that still
     * have observers.
     */
    public static void unsubscribeToReportUpdates(String reportId, ReportUpdateObserver reportUpdateObserver) {
        Set<ReportUpdateObserver> observers = observedReports.get(reportId);

        if (observers != null) {
            observers.remove(reportUpdateObserver);

            if (observers.isEmpty()) {
                observedReports.remove(reportId);
            }
        }
    }

    /**
     * Observers are called on the caller's thread while iterating the live set; an observer that
     * subscribes or unsubscribes for the same report from inside onReportUpdated changes the set
     * during iteration.
     */
    public static void notifyReportUpdateObservers(ZCReport report) {
        if (observedReports.get(report.getUniqueID()) != null) {
            Set<ReportUpdateObserver> observers = observedReports.get(report.getUniqueID());

            for (ReportUpdateObserver reportUpdateObserver : observers) {
                reportUpdateObserver.onReportUpdated(report);
            }
        }
    }

    //If webview string contains this tags, then rich text field value is webview
    public static boolean isWebViewForRichTextField(String htmlText){
        // The text is treated as needing a web view when it holds a stylesheet link, a table or a
        // style block. A null text throws.
        if (htmlText.contains("<link rel='stylesheet'") || htmlText.contains("<table") || htmlText.contains("<style")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns count of conditions applied in the view
     * @param report ZCReport
     * @return int
     */
    public static int getSearchCount(ZCReport report) {
        int searchCount = 0;
        if (report != null) {
            List<ZCColumn> columns = report.getColumns();
            if (columns != null && columns.size() > 0) {
                for (int i = 0; i < columns.size(); i++) {
                    ZCColumn column = columns.get(i);
                    // A column counts once whether the condition is on the column itself or on any
                    // of its sub fields.
                    if (report.getColumns().get(i).getCondition() != null || isSubFieldsHasCondition(column)) {
                        searchCount++;
                    }
                }
            }
        }
        return searchCount;
    }

    /**
     * Returns count of filters applied in the view
     * @param report ZCReport
     * @return int
     */
    public static int getFilteredCount(ZCReport report) {
        int totalFilterCount = 0;
        if (report != null) {
            List<ZCFilter> filters = report.getFilters();
            if (filters != null && filters.size() > 0) {
                for (int i = 0; i < filters.size(); i++) {
                    totalFilterCount += getFilteredCount(filters.get(i));
                }
            }
        }
        return totalFilterCount;
    }

    /**
     * Returns count of selected values in the filter
     * @param filter ZCFilter
     * @return int
     */
    public static int getFilteredCount(ZCFilter filter) {
        int filterCount = 0;
        List<ZCFilterValue> filterValues = filter.getValues();
        // The filter's value list must not be null; there is no null check here, unlike the report
        // overload.
        for (int i = 0; i < filterValues.size(); i++) {
            if (filterValues.get(i).isSelected()) {
                filterCount++;
            }
        }

        // Preselected values that are not loaded yet are counted as selected too.
        return filterCount + filter.getPreselectedValuesNotLoaded().size();
    }

    public static int getGroupedColumnsCount(ZCReport report) {
        if (report != null && report.getGroupByColumns() != null) {
            return report.getGroupByColumns().size();
        }
        return 0;
    }

    public static int getSortedColumnsCount(ZCReport report) {
        if (report != null && report.getSortByColumns() != null) {
            return report.getSortByColumns().size();
        }
        return 0;
    }


    /**
     * Shrinks the view's width from total_height to 0 over 300 ms and only then sets it to GONE; a
     * view that is already GONE is left untouched.
     */
    public static void runCloseAnimation(final View viewToAnimate, int total_height) {
        if (viewToAnimate.getVisibility() != View.GONE) {
            ValueAnimator slideAnimator = slideAnimator(viewToAnimate, total_height, 0);
            slideAnimator.setDuration(300);

            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    viewToAnimate.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            slideAnimator.start();
        }
    }

    /**
     * Grows the width from 0 to total_height. The visibility is set before the animation starts so
     * the first frame is drawn; with isInvisibiltyRequired the view keeps its space but is not
     * shown. Only views that are not VISIBLE are animated.
     */
    public static void runVisibilityAnimation(final View view, final int total_height, final boolean isInvisibiltyRequired) {
        if (view.getVisibility() != View.VISIBLE) {
            ValueAnimator slideAnimator = slideAnimator(view, 0, total_height);
            slideAnimator.setDuration(300);

            if (isInvisibiltyRequired) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            slideAnimator.start();
        }
    }

    /**
     * Animates the layout width despite the name; slideAnimatorVertical animates the height. The
     * view must already have layout params.
     */
    public static ValueAnimator slideAnimator(final View viewToAnimate, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ViewGroup.LayoutParams layoutParams = viewToAnimate.getLayoutParams();
                layoutParams.width = value;
                viewToAnimate.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public static ValueAnimator slideAnimatorVertical(final View viewToAnimate, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ViewGroup.LayoutParams layoutParams = viewToAnimate.getLayoutParams();
                layoutParams.height = value;
                viewToAnimate.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Returns null when recID is null; otherwise the URL is built with the record's own id and
     * recID as separate arguments.
     */
    public static URLPair getPhotoAndSignatureFieldURL(String recID, ZCRecord record, ZCRecordValue recordValue, String formLink, String errorDisplayName) {
        URLPair urlPair = null;
        if (recID != null) {
            urlPair = ImageDownloadUtil.INSTANCE.getFileDownloadURLForDownloadingFile(
                    record.getRecordId(),
                    recordValue,
                    null,
                    null,
                    null,
                    recID,
                    formLink,
                    null,
                    true,
                    errorDisplayName
            );
        }

        return urlPair;
    }

    /**
     * Search conditions are rebuilt on the copied columns, not on the report's live columns, and
     * the result is stored as the temporary column list. Every copied column is reset first so
     * conditions left from an earlier search do not remain.
     */
    public static void setSearchAndFilterFields(ZCReport report, HashMap<String, String> historyMap) {
        // A missing or empty SEARCH_CRITERIA entry leaves all copied columns reset with no
        // condition.
        String value = historyMap.get("SEARCH_CRITERIA");
        List<ZCColumn> copiedColumnsList = report.getCopiedColumnsList();
        for (ZCColumn column : copiedColumnsList) {
            resetSearchCondition(column);
        }
        setSearchCriteriaFromHistory(copiedColumnsList, value);
        report.setZcColumnsTemp(copiedColumnsList);
    }

    /**
     * Parses search history lines of the form "DisplayName<TAB>criteria" and sets a condition on
     * each column whose display name matches. Recurses into sub columns when the criteria carry a
     * sub column block.
     */
    private static void setSearchCriteriaFromHistory(List<ZCColumn> columns, String value) {
        if (value != null && !value.isEmpty()) {
            // Each line of the history is one column's criteria; a column can match at most one
            // line because the inner loop breaks after a match.
            String[] searchHistory = value.split("\n");
            for (int i = 0; i < searchHistory.length; i++) {
                String singleHistory = searchHistory[i];
                int size = columns.size();
                for (int j = 0; j < size; j++) {
                    ZCColumn column = columns.get(j);
                    // The limit of 2 keeps any further tabs inside the criteria part. A line with
                    // no tab gives a one-element array, so history[1] below is only safe for lines
                    // that match a column name.
                    String[] history = singleHistory.split("\t", 2);
                    String displayName = history[0];
                    boolean equals = column.getDisplayName().equals(displayName);
                    if (equals) {
                        String conditionString;
                        ZCCondition zcCondition;
                        String searchValue;
                        boolean conditionApplied;
                        String subColumnsHistory;
                        if (column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)) {
                            // Decision check box criteria read like is "value"; dropping the first
                            // "is " and all quotes leaves the bare value as the operator key, for
                            // example is "true" becomes true.
                            conditionString = history[1].replaceFirst("is ", "").replace("\"", "");
                            searchValue = "";
                            conditionApplied = true;
                            subColumnsHistory = searchValue;
                        } else {
                            String searchCriteria = history[1];
                            // The sub column block is cut off first, so the quote parsing below
                            // only sees this column's own criteria.
                            int subColumnsStartIndex = searchCriteria.indexOf(SEARCH_HISTORY_SUBCOLUMNS_START_TAG);
                            if (subColumnsStartIndex != -1) {
                                subColumnsHistory = searchCriteria.substring(subColumnsStartIndex);
                                searchCriteria = searchCriteria.substring(0, subColumnsStartIndex);
                            } else {
                                subColumnsHistory = "";
                            }
                            // Quoted form is operator, a space, then the quoted value, for example
                            // contains "abc". The operator ends one character before the first
                            // quote, so for contains "abc" conditionString is contains and
                            // searchValue is abc.
                            if (searchCriteria.contains(" \"")) {
                                int indexQuote = searchCriteria.indexOf("\"");
                                conditionString = searchCriteria.substring(0, indexQuote - 1);
                                String lastChar = "" + searchCriteria.charAt(searchCriteria.length() - 1);
                                // A value is taken only when the text ends with a quote; an
                                // unclosed quote leaves the value empty while the operator is
                                // still applied.
                                if (lastChar.equals("\"")) {
                                    searchValue = searchCriteria.substring(indexQuote + 1, searchCriteria.length() - 1);
                                } else {
                                    searchValue = "";
                                }
                            } else {
                                // With no quoted part the whole criteria is used as the value, and
                                // below it is also looked up as the operator key.
                                conditionString = "";
                                searchValue = searchCriteria;
                            }
                            conditionApplied = true;
                            // Only an empty criteria string means nothing was searched for this
                            // column.
                            if (searchValue.isEmpty() && searchCriteria.isEmpty()) {
                                conditionApplied = false;
                            }
                        }
                        // An existing condition on the column is kept; history never overwrites
                        // it.
                        if (column.getCondition() == null && conditionApplied) {
                            int conditionOperatorId;
                            if (!conditionString.isEmpty()) {
                                conditionOperatorId = ZCBaseUtil.getSearchOperatorFromEnglishKey(conditionString);
                            } else {
                                conditionOperatorId = ZCBaseUtil.getSearchOperatorFromEnglishKey(searchValue);
                            }
                            // Address columns get a condition only when they are related fields,
                            // have sub field search enabled, or use operator 29 or 30; otherwise
                            // the column is skipped, including its sub columns.
                            if (ZCFieldType.ADDRESS != column.getType() || column.isRelatedField() || isSubfieldSearchEnabled(column) || conditionOperatorId == 29 || conditionOperatorId == 30) {
                                // A semicolon marks a two-part value such as a range; only the
                                // parts before and after the first semicolon are used, so a value
                                // with no text after it yields one element and fails at
                                // criteriaArray[1].
                                if (searchValue.contains(";")) {
                                    String[] criteriaArray = searchValue.split(";");
                                    zcCondition = new ZCCondition(criteriaArray[0], criteriaArray[1], conditionOperatorId);
                                    column.setCondition(zcCondition);
                                } else if (ZCCondition.Companion.isMultipleValueSupportedOperator(conditionOperatorId)) {
                                    // Multiple values are stored as one string separated by
                                    // @zohocomma@, with quotes removed from every item.
                                    String[] valuesList = searchValue.replace("\"", "").split("@zohocomma@");
                                    List<String> stringList = Arrays.asList(valuesList);
                                    zcCondition = new ZCCondition(new ArrayList(stringList), conditionOperatorId);
                                    column.setCondition(zcCondition);
                                } else if (ZCCondition.Companion.isSearchValueBasedCondition(conditionOperatorId)) {
                                    zcCondition = new ZCCondition(searchValue, conditionOperatorId);
                                    column.setCondition(zcCondition);
                                } else {
                                    // Operators that take no search value still get a condition,
                                    // with an empty value.
                                    zcCondition = new ZCCondition("", conditionOperatorId);
                                    column.setCondition(zcCondition);
                                }
                            } else {
                                break;
                            }
                        }
                        // Sub column history is applied only when the column itself has sub field
                        // search enabled.
                        if (TextUtils.isEmpty(subColumnsHistory) || !isSubfieldSearchEnabled(column)) {
                            break;
                        }
                        // Each closing sub column tag becomes a line break so the nested block has
                        // the same line format as the outer history and can be parsed by the same
                        // method.
                        subColumnsHistory = subColumnsHistory.replaceAll(SEARCH_HISTORY_SUBCOLUMN_END_TAG, "\n").replaceFirst("<zc_subcolumns>", "").replaceFirst("</zc_subcolumns>", "");
                        List<ZCColumn> subColumnsList = column.getSubColumns();
                        setSearchCriteriaFromHistory(subColumnsList, subColumnsHistory);
                        break;
                    }
                }
            }
        }
    }

    public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder, ZCRecordValue recordValue, boolean isSearch, Context context) {
        boolean isBold = recordValue.isBold();
        int bgColor = recordValue.getBgColor();
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(bgColor);
        int foreGroundColor = recordValue.getTextColor();
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(foreGroundColor);
        // Flag 34 is Spannable.SPAN_EXCLUSIVE_INCLUSIVE, so text appended at the end takes on
        // these styles. Every span covers the record's display value length, so the builder must
        // hold at least that many characters.
        spannableStringBuilder.setSpan(foregroundSpan, 0, recordValue.getDisplayValue().length(), 34);
        spannableStringBuilder.setSpan(backgroundColorSpan, 0, recordValue.getDisplayValue().length(), 34);
        // The light typeface for search is set first and then covered by any bold or italic span
        // that follows, since later spans of the same kind are applied over earlier ones.
        if (isSearch) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.LIGHT);
            ZCCustomTypeFaceSpan customTypefaceSpan = new ZCCustomTypeFaceSpan("", customTypeFace);
            spannableStringBuilder.setSpan(customTypefaceSpan, 0, recordValue.getDisplayValue().length(), 34);
        }
        // Bold and italic together use the combined typeface instead of two spans.
        if (recordValue.isBold() && recordValue.isItalic()) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD_ITALIC);
            ZCCustomTypeFaceSpan customTypefaceSpan = new ZCCustomTypeFaceSpan("", customTypeFace);
            spannableStringBuilder.setSpan(customTypefaceSpan, 0, recordValue.getDisplayValue().length(), 34);
        } else if (isBold) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD);
            ZCCustomTypeFaceSpan customTypefaceSpan = new ZCCustomTypeFaceSpan("", customTypeFace);
            spannableStringBuilder.setSpan(customTypefaceSpan, 0, recordValue.getDisplayValue().length(), 34);
        } else if (recordValue.isItalic()) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.ITALIC);
            ZCCustomTypeFaceSpan customTypefaceSpan = new ZCCustomTypeFaceSpan("", customTypeFace);
            spannableStringBuilder.setSpan(customTypefaceSpan, 0, recordValue.getDisplayValue().length(), 34);
        }
        if (recordValue.isUnderLine()) {
            spannableStringBuilder.setSpan(new UnderlineSpan(), 0, recordValue.getDisplayValue().length(), 34);
        }
        if (recordValue.isLineThrough()) {
            spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, recordValue.getDisplayValue().length(), 34);
        }
        return spannableStringBuilder;
    }

    public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(
            SpannableStringBuilder spannableStringBuilder,
            String appliedDisplayValue,
            ZCRecordValue recordValue,
            boolean isSearch,
            Context context,
            boolean isLinkFieldPropertyApplied,
            int linkPropertyColor) {

        // Keeps the default flag as SPAN_EXCLUSIVE_INCLUSIVE, the same as the non-summary version.
        return getPropertyAppliedSpannableStringBuilderForSummary(spannableStringBuilder, appliedDisplayValue, recordValue,
                isSearch, context, isLinkFieldPropertyApplied, linkPropertyColor, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(
            SpannableStringBuilder spannableStringBuilder,
            String appliedDisplayValue,
            ZCRecordValue recordValue,
            boolean isSearch,
            Context context,
            boolean isLinkFieldPropertyApplied,
            int linkPropertyColor,
            int setSpanType) {

        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(recordValue.getBgColor());
        // Without an explicit text color the detail view's default value color is used, so the
        // summary never falls back to the record's default text color.
        ForegroundColorSpan foregroundSpan = recordValue.isTextColorApplied() ? new ForegroundColorSpan(recordValue.getTextColor()) :
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.detail_view_table_layout_field_value_text_color));
        // A link color is used only when the record has no text color of its own; an explicit text
        // color wins over the link color.
        spannableStringBuilder.setSpan(isLinkFieldPropertyApplied && !recordValue.isTextColorApplied() ?
                        new ForegroundColorSpan(linkPropertyColor) : foregroundSpan,
                0, appliedDisplayValue.length(),
                setSpanType);

        spannableStringBuilder.setSpan(backgroundColorSpan, 0, appliedDisplayValue.length(), setSpanType);
        if (isSearch) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.LIGHT);
            spannableStringBuilder.setSpan(new ZCCustomTypeFaceSpan("", customTypeFace), 0, appliedDisplayValue.length(), setSpanType);
        }
        if (recordValue.isBold() && recordValue.isItalic()) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD_ITALIC);
            spannableStringBuilder.setSpan(new ZCCustomTypeFaceSpan("", customTypeFace), 0, appliedDisplayValue.length(), setSpanType);
        } else if (recordValue.isBold()) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD);
            spannableStringBuilder.setSpan(new ZCCustomTypeFaceSpan("", customTypeFace), 0, appliedDisplayValue.length(), setSpanType);
        } else if (recordValue.isItalic()) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.ITALIC);
            spannableStringBuilder.setSpan(new ZCCustomTypeFaceSpan("", customTypeFace), 0, appliedDisplayValue.length(), setSpanType);
        }
        if (recordValue.isUnderLine()) {
            spannableStringBuilder.setSpan(new UnderlineSpan(), 0, appliedDisplayValue.length(), setSpanType);
        }

        if (recordValue.isLineThrough()) {
            spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, appliedDisplayValue.length(), setSpanType);
        }
        return spannableStringBuilder;
    }

    /**
     * Joins the values with " - "; empty values and the $$zc$$empty$$ marker become blank but keep
     * their separator, so ["a", "", "c"] gives "a -  - c". The list must hold at least one value.
     */
    public static String getTitle(List<String> values){
        // Values are joined with " - "; empty values and the empty marker are shown as blank
        String title = values.get(0).isEmpty() || values.get(0).equals("$$zc$$empty$$") ? "" : values.get(0);

        for (int i = 1; i < values.size(); i++) {
            title += " - " + (values.get(i).isEmpty() || values.get(i).equals("$$zc$$empty$$") ? "" : values.get(i));
            if (i == values.size()-1) {
                break;
            }
        }
        return title;
    }

    public static Spannable getTitle(Context context,
                                     ZCReport zcReport,
                                     List<ZCGroup> zcGroups,
                                     int groupListIndex,
                                     boolean isIncludeGroupCount,
                                     boolean isAppendImage) {

        SpannableStringBuilder title = new SpannableStringBuilder();
        // An index out of range or a null group list yields an empty title rather than an error.
        if (zcGroups != null && zcGroups.size() > groupListIndex) {
            ZCGroup zcGroup = zcGroups.get(groupListIndex);
            List<String> groupHeaderValues = zcGroup.getGroupHeaderValues();
            List<String> groupedListLinkNames = zcReport.getGroupedListLinkNames();

            // The first header value is the base; if it belongs to a sub form or lookup column it
            // is replaced by the parsed display values below.
            title.append(groupHeaderValues.get( 0));
            for (int i = 0; i < zcReport.getColumns().size(); i++) {
                ZCColumn tempZcColumn = zcReport.getColumns().get(i);

                if (groupedListLinkNames.size() > 0 && groupedListLinkNames.get(0).equals(tempZcColumn.getLinkedFieldName())
                        && (tempZcColumn.getType() == ZCFieldType.SUB_FORM || tempZcColumn.isLookup())) {

                    String strLabel = title.toString();

                    // A single JSON object is wrapped in brackets so both one object and an array
                    // parse as an array.
                    if (!strLabel.startsWith("[")) {
                        strLabel = "[" + strLabel + "]";
                    }

                    SpannableStringBuilder buffer = new SpannableStringBuilder();
                    try {
                        JSONArray array = new JSONArray(strLabel);
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jobject = array.getJSONObject(j);
                            if (jobject.has("value")) {
                                // Only entries with a "value" key are shown, with HTML reduced to
                                // plain text and each followed by a space.
                                buffer.append(Html.fromHtml(jobject.getString("value")).toString() + " ");
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    // If nothing could be parsed, the raw header value stays as the title.
                    if (buffer.length() != 0) {
                        title = buffer;
                    }
                    break;
                }
            }

            if(title.length() == 0){
                title = new SpannableStringBuilder();
            }

            for (int j = 1; j < groupHeaderValues.size(); j++) {
                String value1 = groupHeaderValues.get(j);

                // Later header values are matched against the grouped link name at the same
                // position; values with no link name at that index are appended as they are.
                if (!value1.isEmpty() && groupedListLinkNames.size() > j) {
                    for (int i = 0; i < zcReport.getColumns().size(); i++) {
                        ZCColumn tempZcColumn = zcReport.getColumns().get(i);

                        if (groupedListLinkNames.get(j).equals(tempZcColumn.getLinkedFieldName())
                                && (tempZcColumn.getType() == ZCFieldType.SUB_FORM || tempZcColumn.isLookup())) {
                                String strLabel = value1;
                                if (!strLabel.startsWith("[")) {
                                    strLabel = "[" + strLabel + "]";
                                }

                                SpannableStringBuilder buffer = new SpannableStringBuilder();
                                try {
                                    JSONArray array = new JSONArray(strLabel);
                                    for (int k = 0; k < array.length(); k++) {
                                        JSONObject jobject = array.getJSONObject(k);
                                        if (jobject.has("value")) {
                                            buffer.append(Html.fromHtml(jobject.getString("value")).toString());
                                            buffer.append(" ");
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("", e.toString());
                                }

                                if (buffer.length() != 0) {
                                    // Parsed display values are appended and then the raw value is
                                    // appended too after the separator.
                                    title.append(buffer);
                                }
                                break;

                        }
                    }
                }

                if(value1.isEmpty()){
                    value1 = "";
                }

                // j starts at 1, so this always holds and a separator precedes each later value.
                if(j != 0) {
                    if (isAppendImage)  {
                        // The arrow image replaces the dash just appended, since the span covers
                        // only the last character; a space follows it.
                        title.append(" -");
                        Drawable drawable = AppCompatResources.getDrawable(context,R.drawable.ic_icon_right_arrow);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        CustomImageSpan span = new CustomImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        title.setSpan(span, title.length()-1, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        title.append(" ");
                    }
                    else
                        title.append(" - ");
                }

                title.append(value1);

                if(j == groupHeaderValues.size()-1) {
                    break;
                }
            }



            if (isIncludeGroupCount) {
                // A negative record count means the count is unknown, so nothing is appended.
                if (zcReport.isShowRecordCount() && zcGroup.getRecordsCount() >= 0) {
                    title.append(" (").append(String.valueOf(zcGroup.getRecordsCount())).append(")");
                }
            }
        }
        return title;
    }
}
