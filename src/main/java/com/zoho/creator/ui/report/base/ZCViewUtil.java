/*
 * Static helpers for the report screens. They count the search, filter, group and sort criteria
 * applied to a report, and turn saved search-history text back into column conditions.
 * saveSearchHistoryToDB writes that text in the same format: one line per column, the display name
 * and the criteria split by a tab, with sub-column criteria wrapped in the zc_subcolumns tags.
 * Record values are styled into spannables from their bold, italic, underline, strike-through,
 * color and font-size properties, with link, email, map and reveal-on-click handling wired onto
 * the target TextView. Other helpers build menu icons, ripples, tooltips and dialogs, run slide
 * animations, open maps, links and subform summaries, and download PDFs for the print manager.
 * Shared state lives in static fields: report-update observers keyed by report id, and a few
 * public flags.
 */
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
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.theme.ZCNewTheme;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.base.theme.ZCAndroidTheme;
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper;
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity;
import com.zoho.creator.zml.android.util.Tooltip;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.TextView;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.GlideImageGetter;
import com.zoho.creator.ui.report.base.actions.ReportActionHandler;
import com.zoho.creator.ui.report.base.utils.URLSpanNoUnderline;
import info.degois.damien.android.CustomFontHtml.CustomHtml;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import net.nightwhistler.htmlspanner.HtmlSpanner;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import android.content.ActivityNotFoundException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCColumnSubType;
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport;
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport;
import com.zoho.creator.framework.model.components.report.type.ZCListReport;
import com.zoho.creator.framework.model.components.report.type.ZCMapReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.ui.base.AccessTokenFetchTask;
import com.zoho.creator.ui.base.DownloadManagerDelegate;
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface;
import com.zoho.creator.ui.report.base.model.ReportUIAction;
import com.zoho.creator.ui.report.base.model.uiactions.LoadUrlUIActionInfo;
import java.util.concurrent.TimeUnit;
import android.content.DialogInterface;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.widget.Button;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.report.GroupingSupportedReport;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.FileDownloader;
import com.zoho.creator.ui.base.print.PrintAdapterCallback;
import com.zoho.creator.ui.base.print.PrintViewReadyCallback;
import com.zoho.creator.ui.report.base.printhelper.ZCPrintDocumentAdapterNew;
import com.zoho.creator.ui.report.base.utils.PrintUtil;
import com.zoho.creator.zml.android.util.PrintCallback;
import java.io.File;
import java.util.Collections;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.print.PrintDocumentAdapter;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.lifecycle.MutableLiveData;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.ui.base.AsyncProperties;
import com.zoho.creator.ui.base.FontIconDrawable;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.common.Resource;
import com.zoho.creator.ui.report.base.printhelper.WebviewPrintDocumentAdapterWrapper;
import com.zoho.creator.zml.android.ui.ZMLElementLayout;
import com.zoho.creator.zml.android.util.CustomImageView;
import java.util.Timer;
import java.util.TimerTask;
import android.graphics.Paint;
import android.text.SpannableString;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.creator.framework.model.components.form.ZCSubField;
import com.zoho.creator.ui.report.base.actions.ui.MultiSearchAdapter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.ui.report.base.actions.ui.export.ExportSettingBottomSheetFragment;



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

    /**
     * Tags that wrap a column's sub-column criteria inside one saved search-history line.
     * saveSearchHistoryToDB writes them and setSearchCriteriaFromHistory splits on them, so both
     * sides must change together.
     */
    public static final String SEARCH_HISTORY_SUBCOLUMNS_END_TAG = "</zc_subcolumns>";

    public static final String SEARCH_HISTORY_SUBCOLUMNS_START_TAG = "<zc_subcolumns>";

    /**
     * Ends each single sub-column criterion inside the wrapper. The parser turns every occurrence
     * into a newline, so each sub-criterion becomes its own history line for the recursive parse.
     */
    public static final String SEARCH_HISTORY_SUBCOLUMN_END_TAG = "</zc_subcolumn>";

    /**
     * Preference key for the one-time tooltip about adding more sub-field conditions. The
     * walkthrough method reads it with the same literal text and stores false once the tooltip has
     * been shown.
     */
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

    /**
     * Fixed to true, so showCompositeFieldSearchOption always installs the ripple list selector on
     * its options list.
     */
    public static final boolean IS_ABOVE_LOLLIPOP = true;

    /**
     * Set when a print job from showPrintSettingsDialog finishes, to whether the printed report is
     * a list report component.
     */
    public static boolean isPrintFromViewFragment = false;

    public static boolean isBulkActionToRecordListing = false;

    public static boolean doCloseMenu = false;

    public static List<String> downloaderRunningThreads = new ArrayList<>();

    /**
     * Observers per report, keyed by the report's unique id. A key exists only while its set is
     * non-empty: subscribe creates the set on first use, and unsubscribe drops it once the last
     * observer leaves.
     */
    private static HashMap<String, Set<ReportUpdateObserver>> observedReports = new HashMap();
    /**
     * Adds the observer under reportId. A HashSet holds the observers, so subscribing an equal
     * observer twice still gives one callback per notification.
     */
    public static void subscribeToReportUpdates(String reportId, ReportUpdateObserver reportUpdateObserver) {
        if (observedReports.get(reportId) == null) {
            observedReports.put(reportId, new HashSet<>());
        }

        observedReports.get(reportId).add(reportUpdateObserver);
    }

    /**
     * Unknown ids and observers that were never added are ignored. Removing the last observer
     * deletes the key, so the map does not keep empty sets for reports nobody watches.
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
     * Looks observers up by report.getUniqueID(), so only subscribers that used that exact string
     * are called. Each is called once, synchronously on the calling thread, in the set's
     * unspecified iteration order.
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
        // Case-sensitive substring test: a stylesheet link, a table or a style tag marks rich text
        // that needs a web view rather than a spanned TextView. htmlText must be non-null.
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
        // Returns how many columns carry search criteria. A null report, or a null or empty column
        // list, gives 0.
        int searchCount = 0;
        if (report != null) {
            List<ZCColumn> columns = report.getColumns();
            if (columns != null && columns.size() > 0) {
                for (int i = 0; i < columns.size(); i++) {
                    ZCColumn column = columns.get(i);
                    // A column counts once even when it has both its own condition and sub-field
                    // conditions. Sub-field conditions count only when sub-field search is
                    // enabled. Example: three columns, one with a condition and another with two
                    // sub-field conditions, give 2.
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
        // Sums the per-filter count over every filter. A null report, or a null or empty filter
        // list, gives 0.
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
        // The values list must be non-null. Example: five values with two selected, plus one
        // preselected value not yet loaded, give 3.
        for (int i = 0; i < filterValues.size(); i++) {
            if (filterValues.get(i).isSelected()) {
                filterCount++;
            }
        }

        // Preselected values that are not loaded yet are counted as selected too.
        return filterCount + filter.getPreselectedValuesNotLoaded().size();
    }

    /**
     * Number of group-by columns. Returns 0 when the report or its list is null;
     * isNoRecordsAvailableWithoutCriteria relies on that.
     */
    public static int getGroupedColumnsCount(ZCReport report) {
        if (report != null && report.getGroupByColumns() != null) {
            return report.getGroupByColumns().size();
        }
        return 0;
    }

    /**
     * Number of sort-by columns, with the same null handling as the grouping count.
     */
    public static int getSortedColumnsCount(ZCReport report) {
        if (report != null && report.getSortByColumns() != null) {
            return report.getSortByColumns().size();
        }
        return 0;
    }


    /**
     * Shrinks the view's width from total_height down to zero over 300 ms, and only then hides it.
     * A view that is already GONE is left untouched, so a second close call does nothing.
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
                    // Hiding at the end, not the start, lets the width shrink visibly first.
                    // Animator.cancel also delivers onAnimationEnd, so the view ends GONE even
                    // when the slide is cut short.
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
     * Grows the width from 0 to total_height over 300 ms, only for a view that is not already
     * VISIBLE. With isInvisibiltyRequired the view is set INVISIBLE, so it takes the animated
     * width but draws nothing. Otherwise it becomes VISIBLE before the first frame.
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
     * Each frame writes the animated integer into layoutParams.width and reassigns the params so a
     * relayout is requested; start and end are pixel widths. The view must already have layout
     * params. The caller sets the duration and starts the returned animator.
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

    /**
     * Same as slideAnimator, but drives layoutParams.height, for vertical expand and collapse. The
     * view must already have layout params.
     */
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
     * Returns null when recID is null. Otherwise it asks ImageDownloadUtil for the download URL of
     * the file in recordValue, passing the record's id and formLink and leaving the other lookup
     * arguments null.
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
     * Restores a saved search. It clears every condition, sub-columns included, on the list from
     * getCopiedColumnsList, fills that list from the SEARCH_CRITERIA history text, then stores it
     * with setZcColumnsTemp. getColumns is not modified here. A missing key leaves all copied
     * columns cleared.
     */
    public static void setSearchAndFilterFields(ZCReport report, HashMap<String, String> historyMap) {
        String value = historyMap.get("SEARCH_CRITERIA");
        List<ZCColumn> copiedColumnsList = report.getCopiedColumnsList();
        for (ZCColumn column : copiedColumnsList) {
            resetSearchCondition(column);
        }
        setSearchCriteriaFromHistory(copiedColumnsList, value);
        report.setZcColumnsTemp(copiedColumnsList);
    }

    /**
     * Parses history text written by saveSearchHistoryToDB. The text is split into lines on
     * newline, and each line is "display name TAB criteria". A line is applied to the first column
     * whose display name matches exactly, and the column loop then stops. Sub-column criteria
     * found between the zc_subcolumns tags are parsed by a recursive call on that column's
     * sub-columns. Null or empty text changes nothing.
     */
    private static void setSearchCriteriaFromHistory(List<ZCColumn> columns, String value) {
        if (value != null && !value.isEmpty()) {
            String[] searchHistory = value.split("\n");
            for (int i = 0; i < searchHistory.length; i++) {
                String singleHistory = searchHistory[i];
                int size = columns.size();
                for (int j = 0; j < size; j++) {
                    ZCColumn column = columns.get(j);
                    // A limit of 2 keeps any later tabs inside the criteria part. A line without a
                    // tab yields only the display name.
                    String[] history = singleHistory.split("\t", 2);
                    String displayName = history[0];
                    boolean equals = column.getDisplayName().equals(displayName);
                    if (equals) {
                        String conditionString;
                        ZCCondition zcCondition;
                        String searchValue;
                        boolean conditionApplied;
                        String subColumnsHistory;
                        // Checkbox lines look like: is "label". The leading "is " and all quotes
                        // are stripped, and the remaining label is used as the operator key, with
                        // no search value.
                        if (column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)) {
                            conditionString = history[1].replaceFirst("is ", "").replace("\"", "");
                            searchValue = "";
                            conditionApplied = true;
                            subColumnsHistory = searchValue;
                        } else {
                            String searchCriteria = history[1];
                            // The sub-column section is split off first, so the quote handling
                            // below sees only this column's own criteria.
                            int subColumnsStartIndex = searchCriteria.indexOf(SEARCH_HISTORY_SUBCOLUMNS_START_TAG);
                            if (subColumnsStartIndex != -1) {
                                subColumnsHistory = searchCriteria.substring(subColumnsStartIndex);
                                searchCriteria = searchCriteria.substring(0, subColumnsStartIndex);
                            } else {
                                subColumnsHistory = "";
                            }
                            // For text like Operator "value", the operator is everything before
                            // the space that precedes the first quote. The value lies between that
                            // quote and a closing quote at the very end. Example: contains "ab"
                            // gives operator contains and value ab; without a closing quote the
                            // value is empty.
                            if (searchCriteria.contains(" \"")) {
                                int indexQuote = searchCriteria.indexOf("\"");
                                conditionString = searchCriteria.substring(0, indexQuote - 1);
                                String lastChar = "" + searchCriteria.charAt(searchCriteria.length() - 1);
                                if (lastChar.equals("\"")) {
                                    searchValue = searchCriteria.substring(indexQuote + 1, searchCriteria.length() - 1);
                                } else {
                                    searchValue = "";
                                }
                            } else {
                                // Without a quoted value, the whole criteria text becomes the
                                // search value, and below it doubles as the operator key, as for
                                // value-less operators.
                                conditionString = "";
                                searchValue = searchCriteria;
                            }
                            conditionApplied = true;
                            // A sub-field-only line has an empty criteria part before the tags. It
                            // therefore sets no condition on the column itself, only on its
                            // sub-columns.
                            if (searchValue.isEmpty() && searchCriteria.isEmpty()) {
                                conditionApplied = false;
                            }
                        }
                        // Only columns without a condition are filled, so when two lines name the
                        // same column the first one wins.
                        if (column.getCondition() == null && conditionApplied) {
                            int conditionOperatorId;
                            if (!conditionString.isEmpty()) {
                                conditionOperatorId = ZCBaseUtil.getSearchOperatorFromEnglishKey(conditionString);
                            } else {
                                conditionOperatorId = ZCBaseUtil.getSearchOperatorFromEnglishKey(searchValue);
                            }
                            // Address columns that are neither related fields nor sub-field-search
                            // enabled accept only operators 29 and 30, which
                            // getSearchOperatorString labels is empty and is not empty. Any other
                            // operator stops processing of this line, its sub-columns included.
                            if (ZCFieldType.ADDRESS != column.getType() || column.isRelatedField() || isSubfieldSearchEnabled(column) || conditionOperatorId == 29 || conditionOperatorId == 30) {
                                // A semicolon marks a start;end pair, and the first two parts
                                // become the range values. Example: 10;20 gives start 10 and end
                                // 20.
                                if (searchValue.contains(";")) {
                                    String[] criteriaArray = searchValue.split(";");
                                    zcCondition = new ZCCondition(criteriaArray[0], criteriaArray[1], conditionOperatorId);
                                    column.setCondition(zcCondition);
                                } else if (ZCCondition.Companion.isMultipleValueSupportedOperator(conditionOperatorId)) {
                                    // Reverses the writer's join: quotes are removed and the text
                                    // is split on @zohocomma@. Example: a"@zohocomma@"b becomes
                                    // a@zohocomma@b and then the list [a, b].
                                    String[] valuesList = searchValue.replace("\"", "").split("@zohocomma@");
                                    List<String> stringList = Arrays.asList(valuesList);
                                    zcCondition = new ZCCondition(new ArrayList(stringList), conditionOperatorId);
                                    column.setCondition(zcCondition);
                                } else if (ZCCondition.Companion.isSearchValueBasedCondition(conditionOperatorId)) {
                                    zcCondition = new ZCCondition(searchValue, conditionOperatorId);
                                    column.setCondition(zcCondition);
                                } else {
                                    // Operators that take no value, such as relative date ranges,
                                    // get an empty value.
                                    zcCondition = new ZCCondition("", conditionOperatorId);
                                    column.setCondition(zcCondition);
                                }
                            } else {
                                break;
                            }
                        }
                        // Sub-column parsing happens only when the line carried a sub-column
                        // section and the column allows sub-field search.
                        if (TextUtils.isEmpty(subColumnsHistory) || !isSubfieldSearchEnabled(column)) {
                            break;
                        }
                        // Turns the wrapped section into plain history lines. Example:
                        // <zc_subcolumns>City TAB contains "x"</zc_subcolumn></zc_subcolumns>
                        // becomes City TAB contains "x" followed by a newline. The recursive call
                        // then parses it like a top-level line.
                        subColumnsHistory = subColumnsHistory.replaceAll(SEARCH_HISTORY_SUBCOLUMN_END_TAG, "\n").replaceFirst("<zc_subcolumns>", "").replaceFirst("</zc_subcolumns>", "");
                        List<ZCColumn> subColumnsList = column.getSubColumns();
                        setSearchCriteriaFromHistory(subColumnsList, subColumnsHistory);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Applies the record value's colors and text style to the first displayValue.length()
     * characters of the builder, which must be at least that long, and returns the same builder.
     * Bold-with-italic takes precedence over bold alone and italic alone. Underline and
     * strike-through are independent. With isSearch a light typeface span is added first, and a
     * later bold or italic span covers the same range.
     */
    public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder, ZCRecordValue recordValue, boolean isSearch, Context context) {
        boolean isBold = recordValue.isBold();
        int bgColor = recordValue.getBgColor();
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(bgColor);
        int foreGroundColor = recordValue.getTextColor();
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(foreGroundColor);
        spannableStringBuilder.setSpan(foregroundSpan, 0, recordValue.getDisplayValue().length(), 34);
        spannableStringBuilder.setSpan(backgroundColorSpan, 0, recordValue.getDisplayValue().length(), 34);
        if (isSearch) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.LIGHT);
            CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", customTypeFace);
            spannableStringBuilder.setSpan(customTypefaceSpan, 0, recordValue.getDisplayValue().length(), 34);
        }
        if (recordValue.isBold() && recordValue.isItalic()) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD_ITALIC);
            CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", customTypeFace);
            spannableStringBuilder.setSpan(customTypefaceSpan, 0, recordValue.getDisplayValue().length(), 34);
        } else if (isBold) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD);
            CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", customTypeFace);
            spannableStringBuilder.setSpan(customTypefaceSpan, 0, recordValue.getDisplayValue().length(), 34);
        } else if (recordValue.isItalic()) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.ITALIC);
            CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", customTypeFace);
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

    /**
     * Uses Spannable.SPAN_EXCLUSIVE_INCLUSIVE, so text appended right after the styled range takes
     * on the same styling.
     */
    public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(
            SpannableStringBuilder spannableStringBuilder,
            String appliedDisplayValue,
            ZCRecordValue recordValue,
            boolean isSearch,
            Context context,
            boolean isLinkFieldPropertyApplied,
            int linkPropertyColor) {

        return getPropertyAppliedSpannableStringBuilderForSummary(spannableStringBuilder, appliedDisplayValue, recordValue,
                isSearch, context, isLinkFieldPropertyApplied, linkPropertyColor, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Styles the first appliedDisplayValue.length() characters, so callers pass the text actually
     * in the builder rather than the record's raw value. Foreground color order: an explicit
     * record text color wins; otherwise linkPropertyColor when isLinkFieldPropertyApplied;
     * otherwise the detail-view default resource color. Every span uses setSpanType.
     */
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
        ForegroundColorSpan foregroundSpan = recordValue.isTextColorApplied() ? new ForegroundColorSpan(recordValue.getTextColor()) :
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.detail_view_table_layout_field_value_text_color));
        spannableStringBuilder.setSpan(isLinkFieldPropertyApplied && !recordValue.isTextColorApplied() ?
                        new ForegroundColorSpan(linkPropertyColor) : foregroundSpan,
                0, appliedDisplayValue.length(),
                setSpanType);

        spannableStringBuilder.setSpan(backgroundColorSpan, 0, appliedDisplayValue.length(), setSpanType);
        if (isSearch) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.LIGHT);
            spannableStringBuilder.setSpan(new CustomTypefaceSpan("", customTypeFace), 0, appliedDisplayValue.length(), setSpanType);
        }
        if (recordValue.isBold() && recordValue.isItalic()) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD_ITALIC);
            spannableStringBuilder.setSpan(new CustomTypefaceSpan("", customTypeFace), 0, appliedDisplayValue.length(), setSpanType);
        } else if (recordValue.isBold()) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD);
            spannableStringBuilder.setSpan(new CustomTypefaceSpan("", customTypeFace), 0, appliedDisplayValue.length(), setSpanType);
        } else if (recordValue.isItalic()) {
            Typeface customTypeFace = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.ITALIC);
            spannableStringBuilder.setSpan(new CustomTypefaceSpan("", customTypeFace), 0, appliedDisplayValue.length(), setSpanType);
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
     * Joins values with " - ", blanking empty values and the empty marker. values must hold at
     * least one element. Example: [A, "", B] gives "A -  - B", which keeps the separator for the
     * blank slot.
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

    /**
     * Builds a group header from the group at groupListIndex. Values of grouped subform or lookup
     * columns arrive as JSON objects with a "value" key; their HTML is reduced to text and joined
     * with spaces. Later header values are appended after " - ", or after a dash that an arrow
     * image is drawn over when isAppendImage is set. An out-of-range index returns an empty
     * Spannable.
     */
    public static Spannable getTitle(Context context,
                                     ZCReport zcReport,
                                     List<ZCGroup> zcGroups,
                                     int groupListIndex,
                                     boolean isIncludeGroupCount,
                                     boolean isAppendImage) {

        SpannableStringBuilder title = new SpannableStringBuilder();
        if (zcGroups != null && zcGroups.size() > groupListIndex) {
            ZCGroup zcGroup = zcGroups.get(groupListIndex);
            List<String> groupHeaderValues = zcGroup.getGroupHeaderValues();
            List<String> groupedListLinkNames = zcReport.getGroupedListLinkNames();

            title.append(groupHeaderValues.get( 0));
            for (int i = 0; i < zcReport.getColumns().size(); i++) {
                ZCColumn tempZcColumn = zcReport.getColumns().get(i);

                // Only the first grouped field decides whether the first header value needs JSON
                // parsing. The column search stops at the first subform or lookup match.
                if (groupedListLinkNames.size() > 0 && groupedListLinkNames.get(0).equals(tempZcColumn.getLinkedFieldName())
                        && (tempZcColumn.getType() == ZCFieldType.SUB_FORM || tempZcColumn.isLookup())) {

                    String strLabel = title.toString();

                    // Wraps a single object so that text like {"value":"X"} parses as a
                    // one-element array. Example: {"value":"X"},{"value":"Y"} becomes an array and
                    // yields "X Y ".
                    if (!strLabel.startsWith("[")) {
                        strLabel = "[" + strLabel + "]";
                    }

                    SpannableStringBuilder buffer = new SpannableStringBuilder();
                    try {
                        JSONArray array = new JSONArray(strLabel);
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jobject = array.getJSONObject(j);
                            if (jobject.has("value")) {
                                buffer.append(Html.fromHtml(jobject.getString("value")).toString() + " ");
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    // If parsing failed or found no "value" keys, the raw header text stays as the
                    // title.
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
                String headerValue = groupHeaderValues.get(j);

                // Parsing applies only to non-empty values whose grouped field at the same index
                // is a subform or lookup column.
                if (!headerValue.isEmpty() && groupedListLinkNames.size() > j) {
                    for (int i = 0; i < zcReport.getColumns().size(); i++) {
                        ZCColumn tempZcColumn = zcReport.getColumns().get(i);

                        if (groupedListLinkNames.get(j).equals(tempZcColumn.getLinkedFieldName())
                                && (tempZcColumn.getType() == ZCFieldType.SUB_FORM || tempZcColumn.isLookup())) {
                                String strLabel = headerValue;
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
                                    // Parsed display values replace the raw value, which is
                                    // appended after the separator.
                                    headerValue = buffer.toString();
                                }
                                break;

                        }
                    }
                }

                if(headerValue.isEmpty()){
                    headerValue = "";
                }

                if(j != 0) {
                    // The " -" dash becomes the character covered by an ImageSpan, so the arrow
                    // drawable is drawn in its place. Plain text mode uses " - " instead.
                    if (isAppendImage)  {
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

                title.append(headerValue);

                if(j == groupHeaderValues.size()-1) {
                    break;
                }
            }



            // The count is appended in parentheses only when the report shows record counts and
            // the group's count is not negative.
            if (isIncludeGroupCount) {
                if (zcReport.isShowRecordCount() && zcGroup.getRecordsCount() >= 0) {
                    title.append(" (").append(String.valueOf(zcGroup.getRecordsCount())).append(")");
                }
            }
        }
        return title;
    }

     /**
      * Maps a numeric search operator id to its localized label; ids outside 18 to 71 give an
      * empty string. Only 20 and 21 depend on the field type: date and time fields read before and
      * after instead of less than and greater than.
      */
     public static String getSearchOperatorString(Context context, int operationId, ZCFieldType zcfieldtype) {
        String str = "";
        switch (operationId) {
            default:
                return str;
            case 18:
                return context.getString(R.string.recordlisting_customsearch_label_is);
            case 19:
                return context.getString(R.string.recordlisting_customsearch_label_isnot);
            case 20:
                if (ZCFieldType.isDateField(zcfieldtype) || zcfieldtype.equals(ZCFieldType.TIME)) {
                    return context.getString(R.string.recordlisting_customsearch_label_before);
                }
                return context.getString(R.string.recordlisting_customsearch_label_lessthan);
            case 21:
                if (ZCFieldType.isDateField(zcfieldtype) || zcfieldtype.equals(ZCFieldType.TIME)) {
                    return context.getString(R.string.recordlisting_customsearch_label_after);
                }
                return context.getString(R.string.recordlisting_customsearch_label_greaterthan);
            case 22:
                return context.getString(R.string.recordlisting_customsearch_label_lessthanorequal);
            case 23:
                return context.getString(R.string.recordlisting_customsearch_label_greaterthanorequal);
            case 24:
                return context.getString(R.string.recordlisting_customsearch_label_startswith);
            case 25:
                return context.getString(R.string.recordlisting_customsearch_label_endswith);
            case 26:
                return context.getString(R.string.recordlisting_customsearch_label_contains);
            case 27:
                return context.getString(R.string.recordlisting_customsearch_label_notcontains);
            case 28:
                return context.getString(R.string.recordlisting_customsearch_label_like);
            case 29:
                return context.getString(R.string.recordlisting_customsearch_label_isempty);
            case 30:
                return context.getString(R.string.recordlisting_customsearch_label_isnotempty);
            case 31:
                return context.getString(R.string.recordlisting_customsearch_label_yesterday);
            case 32:
                return context.getString(R.string.recordlisting_customsearch_label_today);
            case 33:
                return context.getString(R.string.recordlisting_customsearch_label_tomorrow);
            case 34:
                return context.getString(R.string.recordlisting_customsearch_label_last7days);
            case 35:
                return context.getString(R.string.recordlisting_customsearch_label_last30days);
            case 36:
                return context.getString(R.string.recordlisting_customsearch_label_last60days);
            case 37:
                return context.getString(R.string.recordlisting_customsearch_label_last90days);
            case 38:
                return context.getString(R.string.recordlisting_customsearch_label_last120days);
            case 39:
                return context.getString(R.string.recordlisting_customsearch_label_next7days);
            case 40:
                return context.getString(R.string.recordlisting_customsearch_label_next30days);
            case 41:
                return context.getString(R.string.recordlisting_customsearch_label_next60days);
            case 42:
                return context.getString(R.string.recordlisting_customsearch_label_next90days);
            case 43:
                return context.getString(R.string.recordlisting_customsearch_label_next120days);
            case 44:
                return context.getString(R.string.recordlisting_customsearch_label_lastmonth);
            case 45:
                return context.getString(R.string.recordlisting_customsearch_label_thismonth);
            case 46:
                return context.getString(R.string.recordlisting_customsearch_label_nextmonth);
            case 47:
                return context.getString(R.string.recordlisting_customsearch_label_currentandpreviousmonth);
            case 48:
                return context.getString(R.string.recordlisting_customsearch_label_currentandnextmonth);
            case 49:
                return context.getString(R.string.recordlisting_customsearch_label_true);
            case 50:
                return context.getString(R.string.recordlisting_customsearch_label_false);
            case 51:
                return context.getString(R.string.recordlisting_customsearch_label_lastyear);
            case 52:
                return context.getString(R.string.recordlisting_customsearch_label_thisyear);
            case 53:
                return context.getString(R.string.recordlisting_customsearch_label_nextyear);
            case 54:
                return context.getString(R.string.recordlisting_customsearch_label_last2years);
            case 55:
                return context.getString(R.string.recordlisting_customsearch_label_next2years);
            case 56:
                return context.getString(R.string.recordlisting_customsearch_label_currentandpreviousyear);
            case 57:
                return context.getString(R.string.recordlisting_customsearch_label_currentandnextyear);
            case 58:
                return context.getString(R.string.recordlisting_customsearch_label_between);
            case 59:
                return context.getString(R.string.recordlisting_customsearch_label_thisweek);
            case 60:
                return context.getString(R.string.recordlisting_customsearch_label_lastweek);
            case 61:
                return context.getString(R.string.recordlisting_customsearch_label_nextweek);
            case 62:
                return context.getString(R.string.recordlisting_customsearch_label_currentandpreviousweek);
            case 63:
                return context.getString(R.string.recordlisting_customsearch_label_currentandnextweek);
            case 64:
                return context.getString(R.string.recordlisting_customsearch_label_lastNdays);
            case 65:
                return context.getString(R.string.recordlisting_customsearch_label_nextNdays);
            case 66:
                return context.getString(R.string.recordlisting_customsearch_label_lastNweeks);
            case 67:
                return context.getString(R.string.recordlisting_customsearch_label_nextNweeks);
            case 68:
                return context.getString(R.string.recordlisting_customsearch_label_lastNmonth);
            case 69:
                return context.getString(R.string.recordlisting_customsearch_label_nextNmonth);
            case 70:
                return context.getString(R.string.recordlisting_customsearch_label_lastNyears);
            case 71:
                return context.getString(R.string.recordlisting_customsearch_label_nextNyears);
        }
    }

    /**
     * Returns the icon-font glyph string for an action type. Related types share a glyph, and any
     * type not listed falls back to the add glyph.
     */
    public static String getStringForActionType(ZCActionType type, Context context) {
        switch (type) {
            case ADD :
                return context.getString(R.string.icon_add);
            case EDIT :
            case BULK_EDIT :
                return context.getString(R.string.icon_edit);
            case DELETE :
                return context.getString(R.string.icon_delete);
            case DUPLICATE :
            case COPY :
                return context.getString(R.string.icon_duplicate);
            case SEARCH :
                return context.getString(R.string.icon_search);
            case LOCATED_ON_A_MAP :
                return context.getString(R.string.icon_location);
            case SORT :
                return context.getString(R.string.icon_sort);
            case FILTER :
                return context.getString(R.string.icon_filter);
            case GROUP_BY :
                return context.getString(R.string.icon_groupby);
            case EXPORT :
            case EXPORT_SELECTED_RECORD :
                return context.getString(R.string.icon_export);
            case CUSTOM_ACTION :
                return context.getString(R.string.icon_customaction);
            case PRINT :
                return context.getString(R.string.icon_print);
            default :
                return context.getString(R.string.icon_add);
        }
    }
    /**
     * Picks the icon color from resources, or in dark mode the theme text color derived from the
     * application's theme color, and the badge text color from the current theme. It then inflates
     * and configures the icon. zcApplication is read only in dark mode.
     */
    public static View getMenuIconView(Context context, ZCApplication zcApplication, ViewGroup parent, String iconStr, int count){
        int defaultIconColor = ContextCompat.getColor(context, R.color.report_bottom_options_icon_text_color);
        int textColorOnPrimary;
        ZCAndroidTheme baseTheme = ContextExtensionsKt.getZCAndroidTheme(context);
        boolean isDarkApplied = ZCBaseUtilKt.INSTANCE.isDarkModeApplied(context);
        if(isDarkApplied) {
            defaultIconColor = ZCBaseUtilKt.INSTANCE.getThemeTextColor(zcApplication.getThemeColor(), context);
        }
        textColorOnPrimary = baseTheme.getTextColorOnPrimary();
        return getMenuIconView(context, parent, iconStr, count, defaultIconColor, textColorOnPrimary);
    }
    /**
     * Inflates against parent without attaching, so the caller decides where the returned view
     * goes.
     */
    public static View getMenuIconView(Context context, ViewGroup parent, String iconStr, int count, int defaultIconColor, int textColorOnPrimary){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_for_menu_icon, parent, false);
        return configureMenuIcon(context, view, iconStr, count, defaultIconColor, textColorOnPrimary);
    }
    /**
     * Sets the glyph and colors, then shows the badge with count only when count is positive. The
     * badge background must be a GradientDrawable, because it is cast in order to recolor it with
     * the theme color.
     */
    public static View configureMenuIcon(Context context, View view, String iconStr, int count, int defaultIconColor, int textColorOnPrimary){
        ZCCustomTextView textView = view.findViewById(R.id.actionbar_menu_image);
        ZCCustomTextView countTextView = view.findViewById(R.id.actionbar_notifcation_textview);
        countTextView.setIsFixedFontSize(true);
        textView.setGravity(Gravity.CENTER);
        textView.setText(iconStr);
        textView.setTextColor(defaultIconColor);
        countTextView.setTextColor(textColorOnPrimary);

        if(count > 0) {
            countTextView.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) countTextView.getBackground();
            drawable.setColor(ZCBaseUtil.getThemeColor(context));
            countTextView.setText(String.valueOf(count));
        }
        else{
            countTextView.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * New-theme variant that uses a drawable resource instead of a glyph, tints it with the
     * neutral border color, and uses white badge text.
     */
    public static View getMenuIconViewForNewTheme(Context context, ViewGroup parent, int iconRes, int count){
        ZCNewTheme zcNewTheme = ContextExtensionsKt.requireZCNewThemeConfig(context);
        int defaultIconColor = zcNewTheme.getNeutralColor().getBorder().getDefault();
        int textColorOnPrimary = Color.WHITE;
        View view = LayoutInflater.from(context).inflate(R.layout.new_theme_menu_icon_layout, parent, false);
        return configureMenuIconForNewTheme(context,view,iconRes,count,defaultIconColor,textColorOnPrimary);
    }
    public static View configureMenuIconForNewTheme(Context context, View view, int iconRes, int count,
                                                    int defaultIconColor, int textColorOnPrimary){
        ZCNewTheme zcNewTheme = ContextExtensionsKt.requireZCNewThemeConfig(context);
        AppCompatImageView iconView = view.findViewById(R.id.actionbar_menu_image);
        ZCCustomTextView countTextView = view.findViewById(R.id.actionbar_notifcation_textview);
        countTextView.setIsFixedFontSize(true);
        iconView.setImageResource(iconRes);
        iconView.setColorFilter(defaultIconColor, PorterDuff.Mode.SRC_ATOP);
        countTextView.setText(String.valueOf(count));
        countTextView.setTextColor(textColorOnPrimary);
        // A fresh oval badge background is built only when the view does not already have a
        // GradientDrawable. Reconfiguring a reused view therefore keeps the existing background.
        if(!(countTextView.getBackground() instanceof  GradientDrawable)){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(zcNewTheme.getWarningColor().getSurface().getDefaultLite());
            gradientDrawable.setStroke(ZCBaseUtil.dp2px(1, context),zcNewTheme.getNeutralColor().getBorder().getSubtleLite());
            countTextView.setBackground(gradientDrawable);
        }
        if(count > 0) {
            countTextView.setVisibility(View.VISIBLE);
        }
        else{
            countTextView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds a new condition of the same shape: a between pair, a value list for multi-value
     * operators, or a single value otherwise. The value list is handed to the constructor as
     * getValues returns it.
     */
    public static ZCCondition getCopiedZCCondition(ZCCondition condition){
        ZCCondition copiedCondition;
        // 58 is the "between" operator
        if (58 == condition.getOperator()) {
            copiedCondition = new ZCCondition(condition.getStartValueForBetweenOperator(),
                    condition.getEndValueForBetween(), 58);
        } else if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
            copiedCondition = new ZCCondition(condition.getValues(), condition.getOperator());
        } else {
            copiedCondition = new ZCCondition(condition.getValue(), condition.getOperator());
        }
        return copiedCondition;
    }

    public static void runAnimationForRecordListBulkSelection(Context context, View viewToAnimate) {
        runAnimationForRecordListBulkSelection(context, viewToAnimate, false);
    }

    public static void runAnimationForRecordListBulkSelection(Context context, View viewToAnimate, boolean isViewRight) {
        runAnimationForRecordListBulkSelection(context, viewToAnimate, isViewRight, null);
    }

    /**
     * Slides the view in horizontally from an offset of one checkbox width to its resting place
     * over 400 ms. A view that is already VISIBLE is left alone, so repeated calls do not restart
     * the slide. The offset's sign flips for right-side views and for right-to-left layouts.
     * Example: a left view in a left-to-right layout with width 48 starts at +48 and moves to 0.
     */
    public static void runAnimationForRecordListBulkSelection(Context context, View viewToAnimate, boolean isViewRight, final Animator.AnimatorListener listener) {
        if(viewToAnimate.getVisibility() == View.VISIBLE) {
            return;
        }
        viewToAnimate.setVisibility(View.VISIBLE);
        // Width of the bulk selection checkbox.
        float width = context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width);
        float x;
        if(isViewRight) {
            x = ZCBaseUtil.isRTL(context) ? width : width * -1;
        }
        else{
            x = ZCBaseUtil.isRTL(context) ? width * -1 : width;
        }
        viewToAnimate.setTranslationX(x);
        viewToAnimate.animate().translationX(0f).setListener(listener)
                .setDuration(400L)
                .start();

    }

    /**
     * Delegates with the view treated as sitting on the left side.
     */
    public static void runCloseAnimationForRecordListBulkSelection(Context context, final View viewToAnimate) {
        runCloseAnimationForRecordListBulkSelection(context, viewToAnimate, false);
    }

    /**
     * Reverse of the slide-in: moves the view out to the same offset over 225 ms and sets GONE in
     * the end action, so the view keeps its space until the slide finishes. A view that is already
     * GONE is skipped.
     */
    public static void runCloseAnimationForRecordListBulkSelection(Context context, final View viewToAnimate, boolean isViewRight) {
        if(viewToAnimate.getVisibility() == View.GONE) {
            return;
        }
        float width = context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width);
        float x;
        if(isViewRight) {
            x = ZCBaseUtil.isRTL(context) ? width : width * -1;
        }
        else{
            x = ZCBaseUtil.isRTL(context) ? width * -1 : width;
        }
        ViewCompat.animate(viewToAnimate)
                .translationX(x)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        viewToAnimate.setVisibility(View.GONE);
                    }
                }).setDuration(225).start();

    }

    /**
     * Opens DetailViewListActivity for one linked subform record. linkedRecordsCount is a 1-based
     * position into the key order of linkedBaseRecordIdHash. Example: keys r1, r2, r3 and a count
     * of 2 give r2. A count of 0 or past the size throws. The column is changed first so it points
     * at report and record.
     */
    public static void openSubformSummaryActivity(AppCompatActivity activity,ZCFragment fragment,int linkedRecordsCount,ZCColumn column, ZCReport report, ZCRecord record, LinkedHashMap<String, String> linkedBaseRecordIdHash) throws ZCException {
        column.setBaseView(report);
        column.setBaseLookupRecID(record.getRecordId());
        List<String> linkedreclist = new ArrayList<>(linkedBaseRecordIdHash.keySet());

        Intent intent = new Intent(activity, DetailViewListActivity.class);
        intent.putExtra("SUBFORM_REC_ID",linkedreclist.get(linkedRecordsCount-1));
        intent.putExtra("LINKED_VIEW_APP_LINKNAME",column.getSubformAppLinkName());
        intent.putExtra("LINKED_VIEW_LINK_NAME",column.getSubformViewLinkName());
        intent.putExtra("LINK_SUB_VIEW_COMPONENT_ID",column.getLinkSubViewCompId());
        intent.putExtra("IS_LINKED_SUBFORM",column.isLinkedSubform());
        intent.putExtra("IS_INLINE_SUBFORM",column.isInlineSubform());
        intent.putExtra("LINKED_BASE_VIEW_LINK_NAME",column.getLinkedBaseViewLinkName());
        intent.putExtra("IS_SUBFORM_RECORD_SUMMAR", true);
        intent.putExtra("BASE_SUBFORM_FIELD_LINK_NAME",column.getFieldName());
        intent.putExtra("BASEFORM_REC_ID",record.getRecordId());
        intent.putExtra("BASE_VIEW_LINK_NAME",report.getComponentLinkName());
        intent.putExtra("BASE_VIEW_APP_LINK_NAME",report.getAppLinkName());
        // The linking JSON is attached only when the business util can build one for this record.
        String linkingJson = ZCReportBusinessUtil.INSTANCE.getJsonForLinkingField(report,record.getRecordId());
        if (linkingJson != null) {
            intent.putExtra("LINKED_VIEW_JSON", linkingJson);
        }

        // The component session id comes from the fragment when it supports that, otherwise from
        // the activity.
        if (fragment instanceof ZCCompBasedContainerHelper) {
            ((ZCCompBasedContainerHelper) fragment).addZCCompSessionId(intent);
        } else if (activity instanceof ZCCompBasedContainerHelper) {
            ((ZCCompBasedContainerHelper)activity).addZCCompSessionId(intent);
        }
        // Started through the activity, so the result comes back to the activity's
        // onActivityResult with this request code.
        activity.startActivityForResult(intent,29);
    }
    /**
     * Re-formats dateTimeStr from one pattern to another, with strict US-locale parsing. Null
     * input gives an empty string, and unparseable input is returned unchanged. Example: input
     * pattern hh:mm a and output pattern HH:mm turn 02:30 PM into 14:30.
     */
    public static String getDateFormatModifiedDateTime(String inputDatePatternWithTime, String dateFormatPattern24Hrs, String dateTimeStr) {
        DateFormat inputDf = new SimpleDateFormat(inputDatePatternWithTime, Locale.US);
        inputDf.setLenient(false);
        DateFormat outputDf = new SimpleDateFormat(dateFormatPattern24Hrs, Locale.US);
        outputDf.setLenient(false);
        try {
            if (dateTimeStr != null) {
                Date date = inputDf.parse(dateTimeStr);
                return outputDf.format(date);
            } else {
                return "";
            }
        } catch (ParseException e) {
            Log.e("", e.toString());
            return dateTimeStr;
        }
    }

    /**
     * The background resource must be a LayerDrawable whose selected_bg_oval layer is a
     * GradientDrawable. That layer gets the theme color, and selectedDateView gets a new oval in
     * the color meant for content on the theme color.
     */
    public static void setSelectionBackgroundForDateContainer(RelativeLayout selectedDateContainer, View selectedDateView, Context ctx) {
        selectedDateContainer.setBackgroundResource(R.drawable.bg_calender_selected_color_black_ovel);
        LayerDrawable layerDrawable = (LayerDrawable) selectedDateContainer.getBackground();
        Drawable shape = layerDrawable.findDrawableByLayerId(R.id.selected_bg_oval);
        GradientDrawable gradientDrawable = (GradientDrawable) shape;
        gradientDrawable.setColor(ZCBaseUtil.getThemeColor(ctx));
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(ZCBaseUtilKt.INSTANCE.getColorOnAppThemeColor(ctx));
        selectedDateView.setBackgroundDrawable(shapeDrawable);
    }

    /**
     * Legacy mode separates block-level elements with blank lines, as older Html.fromHtml did.
     */
    public static Spanned stringFromHtml(String source) {
        return Html.fromHtml(source,Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Replaces every match of the regex in place, keeping spans outside the replaced ranges. The
     * matcher restarts from the beginning after each replacement because the builder has changed,
     * so the replacement must not itself match the pattern or the loop never ends. Example: a
     * newline pattern with a space as replacement turns three lines into "a b c" after two passes.
     */
    public static void replaceRegex(SpannableStringBuilder builder, String toBeReplaced, String replacement) {
        Pattern specialChars = Pattern.compile(toBeReplaced);

        // The builder changes on every replacement, so a new matcher is taken each time.
        for (Matcher matcher = specialChars.matcher(builder); matcher.find(); matcher = specialChars.matcher(builder)) {
            builder.replace(matcher.start(), matcher.end(), replacement);
        }
    }

    /**
     * shape is passed straight to setShape, and cornerRadius is in pixels.
     */
    public static GradientDrawable getGradientDrawable(int color, int shape, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(shape);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(color);
        gradientDrawable.mutate();
        return gradientDrawable;
    }

    /**
     * A negative height means the default hairline: one dp converted to pixels, capped at 2.
     * Example: where 1 dp is 3 px the height is 2. A non-negative value is set directly as the
     * intrinsic height in pixels, without dp conversion.
     */
    public static Drawable getDividerDrawable(int color, int heightInDP) {
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setColor(color);
        if (heightInDP < 0) {
            dividerDrawable.setIntrinsicHeight(Math.min(2, ZCBaseUtil.dp2px(1, ZCBaseUtil.getApplicationContext())));
        } else {
            dividerDrawable.setIntrinsicHeight(heightInDP);
        }
        return dividerDrawable;
    }

    /**
     * Prefers the primary color of the app's ZCAndroidTheme, and falls back to the colorPrimary
     * attribute of the context theme when none is set.
     */
    public static int getAppThemeColor(Context context) {
        ZCAndroidTheme baseTheme = ContextExtensionsKt.getZCAndroidTheme(context);
        if (baseTheme != null) {
            return baseTheme.getColorPrimary();
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    /**
     * Builds a styled tooltip but does not show it. A lifecycle listener registered on a
     * ZCBaseActivity dismisses the tooltip when the activity is destroyed.
     */
    public static Tooltip getTooltipInstance(final Context context, String message, View.OnClickListener onClickListener) {
        final Tooltip tooltip = Tooltip.Companion.create(context)
                .withMessage(message)
                .setMessageTypeface(TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.NORMAL));
        tooltip.setTooltipColor(ContextCompat.getColor(context, R.color.tooltip_default_color));
        tooltip.setTextPadding(ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(9, context));
        tooltip.setTextColor(Color.WHITE);
        tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, context));
        tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(19, context), ZCBaseUtil.dp2px(10, context));
        tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, context));
        tooltip.setCornerRadius(ZCBaseUtil.dp2px(5, context));
        tooltip.setBackgroundTouchable(true);
        final ZCBaseActivity.ActivityLifecycleListener lifecycleListener = new ZCBaseActivity.ActivityLifecycleListener() {
            @Override
            public void onDestroy() {
                tooltip.dismiss();
            }
        };
        tooltip.setTooltipClickListener(onClickListener == null ? new View.OnClickListener() { // Without a given listener, a click dismisses the tooltip.

            @Override
            public void onClick(View v) {
                // The default click dismisses after 100 ms and unregisters the lifecycle listener.
                // A caller-supplied listener leaves the registration in place, so the destroy hook
                // still dismisses later.
                tooltip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof ZCBaseActivity) {
                            ((ZCBaseActivity) context).removeActivityLifecycleListener(lifecycleListener);
                        }
                        tooltip.dismiss();
                    }
                }, 100);

            }
        } : onClickListener);
        if (context instanceof ZCBaseActivity) {
            ((ZCBaseActivity) context).addActivityLifecycleListener(lifecycleListener);
        }
        return tooltip;
    }

    /**
     * Returns true if the current task has been canceled or if there
     * was no task in progress for this view.
     *
     * Returns false if the task in progress deals with the same data.
     * The task is not stopped in that case.
     */
    public static boolean cancelPotentialWork(String data, View view) {
        // The current task comes from the AsyncDrawable held by view; a view without one has
        // nothing to cancel.
        final ImageDownloadUtil.AsyncTaskInterface bitmapWorkerTask = getBitmapWorkerTask(view);

        if (bitmapWorkerTask != null) {
            final String bitmapData = bitmapWorkerTask.getData();
            // A task with null or empty data, or with data for another item, is cancelled with
            // interruption. A recycled view then does not receive a stale image.
            if (bitmapData == null || bitmapData.isEmpty() || !bitmapData.equals(data)) {
                ((AsyncTask) bitmapWorkerTask).cancel(true);
            } else {
                // The same data is already being loaded.
                return false;
            }
        }
        return true;
    }



    /**
     * Placeholder bitmap that remembers the task loading into the same view, so
     * getBitmapWorkerTask and cancelPotentialWork can find and compare it. The reference is weak,
     * so it yields null once the task has been collected.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<ImageDownloadUtil.AsyncTaskInterface> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, ImageDownloadUtil.AsyncTaskInterface bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                    new WeakReference<>(bitmapWorkerTask);
        }

        public ImageDownloadUtil.AsyncTaskInterface getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * An ImageView is checked through its content drawable, any other view through its background.
     * Returns null for a null view or when that drawable is not an AsyncDrawable.
     */
    public static ImageDownloadUtil.AsyncTaskInterface getBitmapWorkerTask(View imageView) {
        if (imageView != null) {
            Drawable drawable;
            if (imageView instanceof ImageView) {
                drawable = ((ImageView) imageView).getDrawable();
            } else {
                drawable = imageView.getBackground();
            }
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * elevation is in dp and converted to pixels. A null view or context is ignored.
     */
    public static void setElevation(int elevation, View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        view.setElevation(ZCBaseUtil.dp2px(elevation,context));
    }

    /**
     * Carries the open-url state of the current activity over to a new intent; absent extras
     * become false or null. Nothing is copied when the activity has no intent.
     */
    public static void copyOpenUrlStatesToNewIntent(Activity activity, Intent intent) {
        Intent currentIntent = activity.getIntent();
        if (currentIntent == null) {
            return;
        }
        intent.putExtra("isComponentOpenedFromOpenUrl",currentIntent.getBooleanExtra("isComponentOpenedFromOpenUrl",false));
        intent.putExtra("OpenUrl window type",currentIntent.getStringExtra("OpenUrl window type"));
        intent.putExtra("Was opened as new window",currentIntent.getBooleanExtra("Was opened as new window",false));
    }

    /**
     * Turns a record value into styled text and wires link behavior on view. It first picks the
     * text and whether it is HTML by field type, prefixing currency symbols and building HTML for
     * subform and linked lookup entries. When view is a TextView it adds phone, address, email,
     * external-field or URL click handling. getFormattedText then applies the styling, and a last
     * step adds reveal-on-click or clickable URL spans.
     */
    public static SpannableStringBuilder setTextProperty(final ZCReport linkName, ZCRecord record, final ZCRecordValue zcRecValue, final ZCCell cell, final Context context, final View view, boolean showDecryptedViewIfPossible, boolean isRecordOpenedInDetailsOrEditPage, final ReportActionHandler actionHandler, String completeSubformCriteria) {
        String value = zcRecValue.getDisplayValue();
        boolean isHtml = false;
        // Without a field or a field type, the display value is used as plain text.
        if (zcRecValue.getField() != null && zcRecValue.getField().getType() != null) {
            if (zcRecValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
                // External field values are reduced to plain text here yet still flagged as HTML,
                // so getFormattedText parses them again.
                value = Html.fromHtml(value).toString();
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.RICH_TEXT)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.PHONE_NUMBER)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.EMAIL)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.URL)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.ADDRESS)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.NAME)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.FORMULA)) {
                if ("html".equals(zcRecValue.getField().getFormulaDisplayType())) {
                    isHtml = true;
                }
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.CURRENCY)) {
                // Example: symbol $ and value 12.50 give "$ 12.50". An empty symbol or value
                // leaves the value as it is.
                String symbol = zcRecValue.getField().getCurrencySymbol();
                if (symbol != null && !symbol.isEmpty() && value != null
                        && !value.isEmpty()) {
                    // encrypted values may already contain the symbol, so it is not added twice
                    if (!zcRecValue.getField().isEncryptedField()
                            || !value.contains(symbol)) {
                        value = symbol + " " + value;
                    }
                }
            } else if (zcRecValue.getField().isLinkedLookup() || zcRecValue.getField().getType().equals(ZCFieldType.SUB_FORM)) {
                StringBuilder completeSubfromValue = new StringBuilder();
                Map<String,String> completeSubFormMap = zcRecValue.getSubformEntriesKeyValueList();
                value = "";
                for (Map.Entry<String, String> currentSubformEntry : zcRecValue.getSubformEntriesKeyValueList().entrySet()) {
                    if (completeSubformCriteria != null && !Objects.equals(currentSubformEntry.getKey(), completeSubformCriteria)) {
                        continue;
                    }
                    String currentSubformValue = currentSubformEntry.getValue();
                    currentSubformValue = JSONParserKt.INSTANCE.replaceURLForCreatorImage(currentSubformValue);
                    Document doc = Jsoup.parse(currentSubformValue);
                    // Pretty printing is turned off so the body HTML comes out without added line
                    // breaks and indentation, which would render as extra spaces.
                    final Document.OutputSettings outSetting = new Document.OutputSettings();
                    outSetting.prettyPrint(false);
                    doc.outputSettings(outSetting);
                    Elements images = null;

                    // In the decrypted view images stay images. Relative sources become absolute
                    // using the server URL, and alt text is set or shortened to 24 characters,
                    // falling back to the file name and then to the source itself.
                    if (showDecryptedViewIfPossible) {
                        images = doc.select("img");
                        int ellipsizeLength = 24;
                        for (Element img: images) {
                            String imageAttributes = img.attr("src");
                            String fileName = null;
                            if (ZOHOCreator.isCreatorExportUrl(imageAttributes) || ZOHOCreator.isCreatorLiveUrl(imageAttributes)) {
                                int fileNameStartIndex = imageAttributes.indexOf("?");
                                // When the URL has no query part or ends with the "?", the whole
                                // URL is used to extract the file name; otherwise the substring
                                // starts at the "?" itself.
                                if (fileNameStartIndex == -1 || fileNameStartIndex == (imageAttributes.length()-1)) {
                                    fileNameStartIndex = 0;
                                }
                                fileName = ZCBaseUtil.getFileNameFromCreatorUrl(imageAttributes.substring(fileNameStartIndex),"");
                            } else if (imageAttributes.startsWith("/")) {
                                String[] splittedImgAttributes = imageAttributes.split("/");
                                fileName = splittedImgAttributes[splittedImgAttributes.length - 1];
                                img.attr("src",ZCURL.INSTANCE.getCreatorServerURL()+imageAttributes);
                            }
                            if (img.hasAttr("alt")) {
                                img.attr("alt",ZCBaseUtilKt.INSTANCE.ellipsize(img.attr("alt"),ellipsizeLength, TextUtils.TruncateAt.END));
                            } else {
                                if (fileName != null) {
                                    img.attr("alt",ZCBaseUtilKt.INSTANCE.ellipsize(fileName,ellipsizeLength, TextUtils.TruncateAt.END));
                                } else {
                                    img.attr("alt",ZCBaseUtilKt.INSTANCE.ellipsize(imageAttributes,ellipsizeLength, TextUtils.TruncateAt.END));
                                }
                            }
                        }
                    } else {
                        // Otherwise every img element is renamed to an anchor. The href points to
                        // the image, the link text is the file name or source shortened to 16
                        // characters, and border and src are removed so the image shows as a short
                        // link.
                        images = doc.select("img").tagName("a");
                        int ellipsizeLength = 16;
                        for (Element img: images) {
                            String imageAttributes = img.attr("src");
                            String anchorText = img.attr("alt");
                            String fileName = null;
                            if (ZOHOCreator.isCreatorExportUrl(imageAttributes) || ZOHOCreator.isCreatorLiveUrl(imageAttributes)) {
                                int fileNameStartIndex = imageAttributes.indexOf("?");
                                // Here the substring starts after the "?", not at it as in the
                                // decrypted branch.
                                if (fileNameStartIndex != -1 && fileNameStartIndex != (imageAttributes.length()-1)) {
                                    fileNameStartIndex = fileNameStartIndex+1;
                                } else {
                                    fileNameStartIndex = 0;
                                }
                                fileName = ZCBaseUtil.getFileNameFromCreatorUrl(imageAttributes.substring(fileNameStartIndex),"");
                                anchorText = fileName;
                                img.attr("href",imageAttributes);
                            } else if (imageAttributes.startsWith("/")) {
                                String[] splittedImgAttributes = imageAttributes.split("/");
                                fileName = splittedImgAttributes[splittedImgAttributes.length - 1];
                                anchorText = fileName;
                                img.attr("href",ZCURL.INSTANCE.getCreatorServerURL()+imageAttributes);
                            } else {
                                img.attr("href",imageAttributes);
                            }
                            if (anchorText != null && !anchorText.isEmpty()) {
                                img.text(ZCBaseUtilKt.INSTANCE.ellipsize(anchorText,ellipsizeLength, TextUtils.TruncateAt.END));
                            } else {
                                img.text(ZCBaseUtilKt.INSTANCE.ellipsize(imageAttributes,ellipsizeLength, TextUtils.TruncateAt.END));
                            }
                        }
                        images.removeAttr("border");
                        images.removeAttr("src");
                    }

                    // Separator before every entry after the first: a newline delimiter becomes a
                    // line break tag, ", " stays as it is, and any other delimiter becomes a
                    // single space.
                    if (completeSubfromValue.length() != 0) {
                        String choiceDelimiter = zcRecValue.getField().getChoiceDelimiter();
                        if ("\n".equals(choiceDelimiter)) {
                            completeSubfromValue.append("<br/>");
                        } else if (", ".equals(choiceDelimiter)){
                            completeSubfromValue.append(", ");
                        } else {
                            completeSubfromValue.append(" ");
                        }
                    }
                    completeSubfromValue.append(doc.body().html());
                    value = completeSubfromValue.toString();
                    isHtml = true;
                }
            }
        }
        boolean isUrlApplicable = false;

        // Link handling needs a TextView and a non-null field. The else branch covers the case
        // where showDecryptedViewIfPossible is set, the page is not a detail or edit page, and the
        // field is encrypted. That case only enables link clicks.
        if(view != null && view instanceof TextView) {
            if (!showDecryptedViewIfPossible || isRecordOpenedInDetailsOrEditPage || !zcRecValue.getField().isEncryptedField()) {
                if (zcRecValue.getField().getType().equals(ZCFieldType.PHONE_NUMBER)) {
                    // Phone numbers become clickable only when the value already contains an
                    // anchor.
                    if (value.contains("<a href=")) {//No I18N
                        isUrlApplicable = true;
                        Linkify.addLinks(((TextView) view), Linkify.PHONE_NUMBERS);
                        ((TextView) view).setLinksClickable(true);
                        ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else if (zcRecValue.getField().getType().equals(ZCFieldType.ADDRESS)) {
                    if (!value.isEmpty()) {
                        // An address opens a map only when link-to-map is on and both coordinates
                        // are valid. The click opens the display value at those coordinates.
                        if (view != null && view instanceof TextView && zcRecValue.getField().isLinkToMapEnabled() && ZCBaseUtil.isValidCoordinate(zcRecValue.getLatitude()) && ZCBaseUtil.isValidCoordinate(zcRecValue.getLongitude())) {
                            isUrlApplicable = true;
                            view.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    ZCViewUtil.openAddressInGoogleMap(context, "" + zcRecValue.getLatitude(), "" + zcRecValue.getLongitude(), zcRecValue.getDisplayValue());
                                }
                            });
                        }
                    }
                } else if (showDecryptedViewIfPossible && zcRecValue.getField().getType().equals(ZCFieldType.EMAIL)) {
                    // A plain email is wrapped in a mailto anchor with the address as its text; a
                    // value that already has an anchor is left alone.
                    if (value != null && !value.contains("<a href")) {
                        value = "<a href=\"mailto:" + value + "\">" + value + "</a>";//No I18N
                        isUrlApplicable = true;
                        Linkify.addLinks(((TextView) view), Linkify.EMAIL_ADDRESSES);
                        ((TextView) view).setLinksClickable(true);
                        ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else if (showDecryptedViewIfPossible && zcRecValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
                    if (!value.isEmpty()) {
                        isUrlApplicable = true;
                        view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ZCReportUIUtil.INSTANCE.openDialogActivity(context, zcRecValue);
                            }
                        });
                    }
                } else {
                    // URL fields open the href of the first anchor through the report action
                    // handler in a new window. An empty href adds no click handler.
                    if (showDecryptedViewIfPossible && zcRecValue.getField().getType().equals(ZCFieldType.URL)) {
                        if (value.contains("href")) { //No I18N
                            Document doc = Jsoup.parse(value);
                            Element anchorElement = doc.select("a").first();
                            String hrefValue = "";
                            if (anchorElement != null) {
                                hrefValue = anchorElement.attr("href");
                            }
                            if (hrefValue != null && !hrefValue.isEmpty()) {
                                isUrlApplicable = true;
                                final String finalHrefValue = hrefValue;
                                view.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        ZCViewUtil.loadUrl(actionHandler, finalHrefValue);
                                    }
                                });
                            }
                        }
                    }
                }
            } else {
                // Enabling link clicks here lets spans such as the reveal span added below receive
                // taps.
                TextView textView = ((TextView) view);
                if (!(textView.getMovementMethod() instanceof LinkMovementMethod)) {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                textView.setLinksClickable(true);
            }

            // Links use the theme color, unless this is a URL field with an explicit text color.
            try {
                ((TextView) view).setLinkTextColor(ZCBaseUtil.getThemeColor(context));
                if(zcRecValue.getField().getType().equals(ZCFieldType.URL)&&zcRecValue.isTextColorApplied()){
                    ((TextView) view).setLinkTextColor(zcRecValue.getTextColor());
                }
            } catch (ClassCastException e) {
            }

        }
        SpannableStringBuilder modifiedUrlData = getFormattedText(linkName,view, value, zcRecValue, cell, context, isUrlApplicable,ZCBaseUtil.getThemeColor(context),isHtml,showDecryptedViewIfPossible);
        if(showDecryptedViewIfPossible && zcRecValue.getField() != null && view instanceof TextView) {
            // With showDecryptedViewIfPossible and a TextView, outside detail and edit pages, a
            // reveal-on-click field gets one span over the whole text. Formula fields instead get
            // clickable URL spans in the link color.
            if(zcRecValue.getField().isShowDecryptedValueOnClick() && !isRecordOpenedInDetailsOrEditPage){
                modifiedUrlData.setSpan(new EncryptedFieldValueSpan(context,linkName,zcRecValue.getField(),record, (TextView) view,showDecryptedViewIfPossible,actionHandler),0, modifiedUrlData.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (ZCFieldType.FORMULA.equals(zcRecValue.getField().getType())) {
                setURLSpansForField(actionHandler,(TextView) view,modifiedUrlData,zcRecValue.isUnderLine(),getURLLinkColor(context));
            }
        }
        return modifiedUrlData;
    }

    /**
     * Returns the theme color, except that theme_color_two is swapped for the material link color.
     */
    public static int getURLLinkColor(Context context) {
        int currentThemeColor = ZCBaseUtil.getThemeColor(context);
        if(currentThemeColor == context.getResources().getColor(R.color.theme_color_two)){
            return context.getResources().getColor(R.color.material_text_link_color);
        }
        return currentThemeColor;
    }

    /**
     * Applies record and cell styling to data; null or empty data gives an empty builder. Plain
     * text is trimmed. HTML is parsed untrimmed, with images at most 200 px loaded through Glide.
     * Subform values in a TextView use CustomHtml, subform values elsewhere use Html.fromHtml, and
     * other HTML uses HtmlSpanner, which needs view to be a TextView or null.
     */
    public static SpannableStringBuilder getFormattedText(ZCReport linkName,final View view, String data,final ZCRecordValue zcRecValue, ZCCell cell, Context context, boolean isUrl, int themeColor, boolean isHtml, boolean showDecryptedViewIfPossible) {
        if (data == null || data.isEmpty()) {
            return new SpannableStringBuilder("");//No I18N
        }
        CharSequence modifiedData = data.trim();
        if (isHtml) {
            if (zcRecValue.getField().getType() == ZCFieldType.SUB_FORM) {
                if (view instanceof TextView) {
                    GlideImageGetter imgGetter = new GlideImageGetter(context,(TextView) view,linkName != null?linkName.getZCApp():null);
                    imgGetter.setMaxSize(200);
                    modifiedData = CustomHtml.fromHtml(data,63, null, imgGetter, null);
                } else {
                    modifiedData = Html.fromHtml(data);
                }
            } else {
                GlideImageGetter imgGetter = new GlideImageGetter(context,(TextView) view,linkName != null?linkName.getZCApp():null);
                imgGetter.setMaxSize(200);
                modifiedData = new HtmlSpanner(imgGetter).fromHtml(data);
            }
        }
        final SpannableStringBuilder methodListWithUnderLineItem = new SpannableStringBuilder(modifiedData);
        // A record font size wins over the cell's. "16px" and "14px" map to matching dimensions,
        // and any other non-empty value maps to the twelve-size dimension. With neither a record
        // size nor a cell, no size span is set.
        if (zcRecValue.getFontSize() != null && !zcRecValue.getFontSize().equals("")) {
            if (zcRecValue.getFontSize().equals("16px")) {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.sixteen_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (zcRecValue.getFontSize().equals("14px")) {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.fourteen_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.twelve_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (cell != null) {
            // Cell size codes 1 and 2 select the larger dimensions; every other code gets the
            // thirteen-size one.
            if (cell.getFontSize() == 1) {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.seventeen_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (cell.getFontSize() == 2) {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.fifteen_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.thirteen_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        //Support bold and italic
        if(zcRecValue.isBold() && zcRecValue.isItalic()) {
            methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD_ITALIC.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.BOLD_ITALIC)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if(zcRecValue.isBold()){
            methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.BOLD)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if(zcRecValue.isItalic()){
            methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.ITALIC.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.ITALIC)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (cell != null) {
            // Without record bold or italic, the cell's style decides: bold gives bold, while
            // regular and any other value give the normal typeface. getFontStyle must be non-null.
            if (cell.getFontStyle().equals("regular")) {
                methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.NORMAL)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if(cell.getFontStyle().equals("bold")) {
                methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.BOLD)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.NORMAL)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        //Support underline and linethrough
        if(zcRecValue.isUnderLine() && zcRecValue.isLineThrough()){
            methodListWithUnderLineItem.setSpan(new StrikethroughSpan(), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            methodListWithUnderLineItem.setSpan(new UnderlineSpan(), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if(zcRecValue.isUnderLine()){
            methodListWithUnderLineItem.setSpan(new UnderlineSpan(), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (zcRecValue.isLineThrough()){
            methodListWithUnderLineItem.setSpan(new StrikethroughSpan(), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        boolean isEmailField = false;
        if(zcRecValue.getField() != null && ZCFieldType.EMAIL == (zcRecValue.getField().getType())){
            isEmailField = true;
        }

        //Adding spans for mail view defaulting underline and forecolor when underline off
        if(!zcRecValue.isUnderLine() || zcRecValue.isTextColorApplied()){

            // Each URL span is removed and re-added over the same range. For email fields in the
            // decrypted view it becomes an EmailSpan whose click opens the email options popup;
            // otherwise a URLSpanNoUnderline carrying the record's underline setting.
            for (URLSpan urlSpan : methodListWithUnderLineItem.getSpans(0, methodListWithUnderLineItem.length(), URLSpan.class)) {
                int start = methodListWithUnderLineItem.getSpanStart(urlSpan);
                int end = methodListWithUnderLineItem.getSpanEnd(urlSpan);
                methodListWithUnderLineItem.removeSpan(urlSpan);
                if (showDecryptedViewIfPossible && isEmailField) {
                    EmailSpan newUrlSpan = (EmailSpan) new EmailSpan(urlSpan.getURL(),zcRecValue.isUnderLine());
                    newUrlSpan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEmailOnClickOptions(context,view,zcRecValue.getDisplayValue());
                        }
                    });
                    methodListWithUnderLineItem.setSpan(newUrlSpan, start, end,0);
                } else {
                    methodListWithUnderLineItem.setSpan(new URLSpanNoUnderline(urlSpan.getURL(),zcRecValue.isUnderLine()), start, end, 0);
                }
            }
        }

        // Foreground color order: the theme color for links without an explicit color, and for
        // reveal-on-click fields when showDecryptedViewIfPossible is off; else the record's
        // explicit color; else, with a cell, a color by its opacity level, defaulting to grey
        // #717984 when the cell has none.
        if((isUrl && !zcRecValue.isTextColorApplied()) || (!showDecryptedViewIfPossible && zcRecValue.getField() != null && zcRecValue.getField().isShowDecryptedValueOnClick())){
            methodListWithUnderLineItem.setSpan(new ForegroundColorSpan(themeColor), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (zcRecValue.isTextColorApplied()){
            methodListWithUnderLineItem.setSpan(new ForegroundColorSpan(zcRecValue.getTextColor()), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (cell != null) {
            int color = Color.parseColor("#717984");
            if (cell.getOpacity() != null) {
                if (cell.getOpacity().equals("dark")) {
                    color = context.getResources().getColor(R.color.opacity_dark);
                } else if(cell.getOpacity().equals("medium")) {
                    color = context.getResources().getColor(R.color.opacity_medium);
                } else {
                    color = context.getResources().getColor(R.color.opacity_light);
                }
            }
            methodListWithUnderLineItem.setSpan(new ForegroundColorSpan(color), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //Background color is applied only when the text has no background span yet

        BackgroundColorSpan[] backgroundColorSpans = methodListWithUnderLineItem.getSpans(0,methodListWithUnderLineItem.length(), BackgroundColorSpan.class);
        if(backgroundColorSpans.length == 0){
            // A non-transparent background pads the text with one space on each side, so the color
            // extends past the glyphs. Example: "Hi" becomes " Hi " with the span over all 4
            // characters. A transparent color still gets a span over the original length.
            if ((zcRecValue.getBgColor()!= Color.parseColor("#00000000"))){
                methodListWithUnderLineItem.insert(0," ");
                methodListWithUnderLineItem.append(" ");
                methodListWithUnderLineItem.setSpan(new BackgroundColorSpan(zcRecValue.getBgColor()), 0, modifiedData.length() + 2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{

                methodListWithUnderLineItem.setSpan(new BackgroundColorSpan(zcRecValue.getBgColor()), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }


        return methodListWithUnderLineItem;
    }


    /**
     * Ripple over foreGround in black at alpha 0x40. A mask of the same color bounds the ripple to
     * the view.
     */
    public static Drawable getRecordItemRippleDrawable(Drawable foreGround) {
        Drawable drawable = null;
        ShapeDrawable mask = new ShapeDrawable();
        mask.getPaint().setColor(Color.parseColor("#40000000"));
        drawable = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#40000000")), foreGround, mask);
        return drawable;
    }

    /**
     * charts is a duration in milliseconds. Whole minutes round up when seconds remain; below one
     * minute the seconds are shown. Example: 90,000 ms is 1 min 30 s, giving "2" with the plural
     * minutes label; 60,000 gives "1" with the singular label; 45,000 gives "45" with the plural
     * seconds label. A negative remainder is shown as 1 second.
     */
    public static String getTextForEstimationTime(Context context, long charts) {

        long minutes = TimeUnit.MILLISECONDS.toMinutes(charts);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(charts) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(charts));
        if (seconds < 0) {
            seconds = 1;
        }
        if (minutes > 0) {
            if (seconds > 0) {
                minutes++;
            }
            if (minutes == 1) {
                return minutes + " " + context.getResources().getString(R.string.ui_label_min);
            }
            return minutes + " " + context.getResources().getString(R.string.ui_label_mins);
        } else {
            if (seconds == 1) {
                return seconds + " " + context.getResources().getString(R.string.ui_label_sec);
            }
            return seconds + " " + context.getResources().getString(R.string.ui_label_secs);
        }
    }

    /**
     * Opens tel:, mailto:, maps: and geo: links with ACTION_VIEW, rewriting a leading maps: to
     * geo:. Returns true once an activity was started. It returns false for other schemes, for
     * null, and when no app handles the link, so the caller can load the URL another way.
     */
    public static boolean handleSchemeIntentLinks(Activity activity, String url) {
        if (url != null && (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("maps:") || url.startsWith("geo:"))) {
            if (url.startsWith("maps:")) {
                url = url.replaceFirst("maps:", "geo:");
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
            }
        }
        return false;
    }

    /**
     * Routes the URL through the report's action handler as a load-URL action that opens in a new
     * window.
     */
    public static void loadUrl(ReportActionHandler reportActionHandler, String url) {
        LoadUrlUIActionInfo loadUrlUIActionInfo = new LoadUrlUIActionInfo(url, ZCOpenUrl.WindowType.NEW_WINDOW);
        reportActionHandler.executeAction(ReportUIAction.LOAD_URL, loadUrlUIActionInfo);
    }

    /**
     * Example: [a, b] with ", " gives "a, b", or "a, b, " when shouldAddLastSeparator is set. A
     * null or empty list gives an empty string.
     */
    public static String getListAsString(List<String> list, String separator, boolean shouldAddLastSeparator) {
        String support = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                support = support + list.get(i);
                if ((!shouldAddLastSeparator) && (i == list.size() - 1)) {
                    continue;
                }
                support = support + separator;
            }
        }
        return support;
    }

    /**
     * Scans the installed applications for an exact package name match.
     */
    public static boolean isPackageExisted(Activity activity, String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = activity.getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * Returns the localized operator labels offered for a column, in display order. Checks run in
     * sequence and the first match wins: encrypted columns, number and auto-number, checkbox, date
     * and date-time, media, composite name, address and sub-field types, time, blueprint
     * sub-types, then the text default. The type comes from getSearchFieldType, and several tests
     * compare its toString text.
     */
    public static List<String> getsearchConditionList(ZCColumn zcColumn, Context context) {
        ZCFieldType field = zcColumn.getSearchFieldType();
        List<String> searchConditions = null;
        if (zcColumn.isEncryptedField()) {
            searchConditions = new ArrayList<>();
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
        } else if (ZCFieldType.isNumberField(field) || field.toString().equals("AUTO NUMBER")) {
            searchConditions = new ArrayList<>();
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lessthan));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_greaterthan));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lessthanorequal));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_greaterthanorequal));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_between));
        } else if (field.toString().equals("DECISION CHECK BOX")) {
            searchConditions = new ArrayList<>();
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_true));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_false));
        } else if (field.toString().equals("DATE") || field.toString().equals("DATE TIME")) {
            searchConditions = new ArrayList<>();
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_yesterday));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_today));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_tomorrow));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_before));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_after));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_between));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last7days));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last30days));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last60days));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last90days));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last120days));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastNdays));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next7days));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next30days));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next60days));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next90days));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next120days));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextNdays));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastweek));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_thisweek));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextweek));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandpreviousweek));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandnextweek));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastNweeks));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextNweeks));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastmonth));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_thismonth));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextmonth));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandpreviousmonth));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandnextmonth));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastNmonth));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextNmonth));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastyear));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_thisyear));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextyear));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last2years));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next2years));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandpreviousyear));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandnextyear));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastNyears));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextNyears));
        } else if(ZCFieldType.Companion.isMediaField(field)){
            searchConditions = new ArrayList<>();
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
        }
        else if (ZCFieldType.ADDRESS.equals(field) || ZCFieldType.NAME.equals(field) || ZCFieldType.SUB_FIELD.equals(field)) {
            searchConditions = new ArrayList<>();
            // Address fields shown as coordinates get no contains / not contains conditions
            if (!ZCFieldType.ADDRESS.equals(field) ||
                    (!"SHOW_AS_DECIMAL_COORDINATES".equals(zcColumn.getDisplayFormat())
                            && !"SHOW_AS_DMS_COORDINATES".equals(zcColumn.getDisplayFormat()))) {
                searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_contains));
                searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_notcontains));
            }
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
        } else if (field.equals(ZCFieldType.TIME)) {
            searchConditions = new ArrayList<>();
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_before));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_after));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_between));
        } else if (zcColumn.getSubType() != null && (zcColumn.getSubType() == ZCColumnSubType.BLUEPRINT || zcColumn.getSubType() == ZCColumnSubType.BLUEPRINT_STAGE_FIELD)) {
            searchConditions = new ArrayList<>();
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
        } else {
            searchConditions = new ArrayList<>();
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_contains));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_notcontains));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_startswith));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_endswith));
            searchConditions.add(context.getResources().getString(R.string.recordlisting_customsearch_label_like));
        }
        return searchConditions;
    }

    /**
     * Shows a dialog listing options, with selectedItem marked by AdapterForChooserList, and
     * returns it already showing. Dialog text is customized after show.
     */
    public static AlertDialog showAlertDialogWithSingleChooser(Context context, List<String> options, String selectedItem, String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.layout_dialog_with_chooser, null);
        ListView lisView = dialogView.findViewById(R.id.listViewChooser);
        AdapterForChooserList adapterForChooserList = new AdapterForChooserList(context, options, selectedItem);
        lisView.setAdapter(adapterForChooserList);
        alertDialog.setView(dialogView);
        alertDialog.setTitle(title);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        ZCBaseUtil.customizeTextInAlertDialog(dialog, context);
        return dialog;
    }

    /**
     * Removes the report's saved offline data through ZCOfflineUtil.
     */
    public static void removeSavedZCView(Activity activity, ZCReport zcReport) {
        ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
        ZCOfflineUtil.INSTANCE.removeSavedZCView(zcReport);
    }

    /**
     * Ripple over drawable in black at alpha 0x5a, bounded by a mask of the same color.
     */
    public static Drawable getSelectorDrawableForRecordListing(Drawable drawable) {
        Drawable selectorDrawable = null;
        ShapeDrawable mask = new ShapeDrawable();
        mask.getPaint().setColor(Color.parseColor("#5a000000"));
        selectorDrawable = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#5a000000")), drawable, mask);
        return selectorDrawable;
    }

    /**
     * Selector that shows only a faint black pressed overlay, with no ripple.
     */
    public static Drawable getSelectorDrawableForRecordListingForPreLollipop() {
        Drawable selectorForList = null;
        StateListDrawable listSelector = new StateListDrawable();
        listSelector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#10000000")));
        selectorForList = listSelector;
        return selectorForList;
    }

    /**
     * Slides the refresh bar down with an accelerating animation, then sets it GONE when the
     * animation ends. The start is posted through a Handler bound to the calling thread's looper,
     * so this must run on a looper thread such as the main thread.
     */
    public static void dismissRefreshBar(Context context, final View cacheRefreshView) {
        final Animation slide_down = AnimationUtils.loadAnimation(context, R.anim.refreshbar_slide_down);
        slide_down.setInterpolator(new AccelerateInterpolator());
        slide_down.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cacheRefreshView.setVisibility(View.GONE);
            }
        });
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                cacheRefreshView.startAnimation(slide_down);
            }
        });
    }

    /**
     * Replaces each ${fieldName} placeholder with the record's display value for that field, with
     * HTML reduced to text and currency values prefixed by their symbol, then collapses runs of
     * spaces. Example: "Total ${amt} due" with amt = 5 in $ gives "Total $ 5 due". Placeholders
     * for unknown fields stay. A null or empty message, or a null record, returns message
     * unchanged.
     */
    public static String changeFieldValueInMessage(ZCRecord zcRecord, String message) {
        if (message == null || message.isEmpty() || zcRecord == null) {
            return message;
        }
        String value = message;
        while (true) {
            // The scan moves one character past each "${" it finds, so every placeholder is
            // visited while the replacements go into value. replace swaps every identical
            // placeholder at once.
            int indexOfStartDollar = message.indexOf("${");
            if (indexOfStartDollar != -1) {
                String subMessage = message.substring(indexOfStartDollar);
                if (subMessage.indexOf('}') != -1) {
                    String displayName = subMessage.substring(subMessage.indexOf("${"), subMessage.indexOf("}") + 1);
                    String fieldName = displayName.substring(displayName.indexOf("${") + 2, displayName.indexOf("}"));
                    StringBuilder finalapprovalmessage = new StringBuilder();
                    List<ZCRecordValue> listOfZcRecordValue = zcRecord.getValues();
                    for (ZCRecordValue zcRecordValue : listOfZcRecordValue) {
                        if (fieldName.equals(zcRecordValue.getField().getFieldName())) {

                            if (zcRecordValue.getField().getType().equals(ZCFieldType.CURRENCY)) {
                                String currencySymbol = zcRecordValue.getField().getCurrencySymbol();
                                String currency = zcRecordValue.getDisplayValue();
                                // A currency field with an empty symbol or value replaces its
                                // placeholder with nothing.
                                if (currencySymbol != null && !currencySymbol.isEmpty() && currency != null && !currency.isEmpty()) {
                                    finalapprovalmessage.append(Html.fromHtml(currencySymbol + " " + currency));
                                }
                            } else {
                                finalapprovalmessage.append(Html.fromHtml(zcRecordValue.getDisplayValue()));
                            }
                            value = value.replace(displayName, finalapprovalmessage.toString());
                            break;
                        }
                    }

                    message = message.substring(indexOfStartDollar + 1);
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        return value.replaceAll(" +", " ");
    }

    /**
     * Opens the export settings sheet; activity must be a FragmentActivity.
     */
    public static void ExportRecords(List<String> stringList, Activity activity, ZCFragment fragment, ZCReport zcReport) {
        openExportBottomSheet(stringList, activity, fragment, zcReport);
    }

    /**
     * Fetches an access token asynchronously, then hands the URL, file name and token to the
     * download manager delegate.
     */
    public static void downloadRecords(Activity activity, Fragment fragment, URLPair urlPair, String fileName, List<String> headerList) {

        AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback() {

            @Override
            public void onTokenFetchStart() {

            }

            @Override
            public void onTokenFetchCompleted(String accessToken) {
                ZCViewUtil.downloadRecords(activity, fragment, urlPair, fileName, headerList, accessToken);
            }
        });
    }

    private static void downloadRecords(Activity activity, Fragment fragment, URLPair urlPair, String fileName, List<String> headerList, String accessToken) {
        DownloadManagerDelegate.Companion.getInstance(activity).downloadFile(urlPair, fileName, accessToken);
    }

    /**
     * Returns the records the report currently holds, in its type's own way: through the calendar
     * helper, the current kanban column, the map records at the chosen location or all map
     * records, or the list report's records. Other types, and a kanban without a current column,
     * get a new empty list.
     */
    public static List<ZCRecord> getRecords(ZCReport zcReport){
        List<ZCRecord> zcRecordList;
        if (zcReport instanceof ZCCalendarReport) {
            zcRecordList = ZCReportUIDelegate.getHelper(CalendarReportInterface.class).getRecords((ZCCalendarReport) zcReport);
        } else if (zcReport instanceof ZCKanbanReport) {
            ZCKanbanReport kanbanReport = (ZCKanbanReport) zcReport;
            if(kanbanReport.getCurrentKanbanColumn() != null) {
                zcRecordList = kanbanReport.getCurrentKanbanColumn().getRecords();
            }else {
                zcRecordList = new ArrayList<>();
            }
        } else if (zcReport instanceof ZCMapReport) {
            ZCMapReport zcMapReport = (ZCMapReport) zcReport;
            if (zcMapReport.isGetRecInSpecificLocOFMap()) {
                zcRecordList = zcMapReport.getRecords(zcMapReport.getLatitude(),zcMapReport.getLongitude());
            } else {
                zcRecordList = zcMapReport.getRecords();
            }
        } else if (zcReport instanceof ZCListReport) {
            ZCListReport zcListReport = (ZCListReport) zcReport;
            zcRecordList = zcListReport.getRecords();
        } else {
            zcRecordList = new ArrayList<>();
        }
        return zcRecordList;
    }

    /**
     * Updates the badge for the action type stored as the TextView's tag, which must be a
     * ZCActionType. Search counts only columns with their own condition, and filter counts only
     * selected values, unlike getSearchCount and getFilteredCount. A GROUP_BY tag casts report to
     * GroupingSupportedReport. When the relevant list is missing, the badge keeps its current
     * state.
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

    /**
     * Maps a file extension, given without the dot and matched case-insensitively, to a summary
     * icon glyph. Null and unknown extensions get the unknown-file glyph.
     */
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

    /**
     * Same mapping as the summary version, but with the multi-file-upload glyph set.
     */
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
     * Returns the id of the record at position in getRecords as a one-element list. position must
     * be valid. A null report gives an empty list, so any position throws.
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

    /**
     * True for the extensions mp4, flv, mkv and mp3, compared case-insensitively.
     */
    public static boolean isMediaField(String extension) {
        return (extension != null && (extension.equalsIgnoreCase("mp4") ||
                extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("mkv") ||
                extension.equalsIgnoreCase("mp3")
        ));
    }

    /**
     * Shows print settings with one option to show the record number. On Print it runs the audit
     * check and, if the check passes, prints the records through ZCReportUIUtil. With
     * isAllRecords, the caller's selectedZCRecords list is cleared and refilled with every current
     * record.
     */
    public static void showPrintSettingsDialog(ZCBaseActivity mActivity, ZCReport zcReport, List<ZCRecord> selectedZCRecords, boolean isAllRecords, PrintAttributes.MediaSize mMediaSize, String componentName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.recordlisting_action_print_label_settingstitle);
        String[] printSettingsArray = new String[1];
        printSettingsArray[0] = mActivity.getResources().getString(R.string.recordlisting_action_print_settings_showrecordnumber);
        if (isAllRecords) {
            selectedZCRecords.clear();
            selectedZCRecords.addAll(getRecords(zcReport));
        }
        // Held in an array so the listener can change it. Each tap flips it, which matches the
        // single checkbox.
        final boolean[] isPageNumberShown = {false};
        builder.setMultiChoiceItems(printSettingsArray, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                isPageNumberShown[0] = !isPageNumberShown[0];
            }
        });
        builder.setPositiveButton(mActivity.getResources().getString(R.string.ui_label_print), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                performAuditLog(mActivity, zcReport, selectedZCRecords.size(), new TaskStatusCallback() {
                    @Override
                    public void onSuccess() {

                        ZCReportUIUtil.INSTANCE.setSettingsToZCAndroidViewPrintDocumentAdapter(mActivity, mMediaSize, componentName, isPageNumberShown[0], new PrintAdapterCallback() {
                            @Override
                            public void onPrintStart() {

                            }

                            @Override
                            public void onPrintFinish() {
                                // After printing, the static flag records whether the print came
                                // from a list report.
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
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // The button colors are set after show, once the dialog has created its buttons.
        int colorCode = ZCBaseUtilKt.INSTANCE.getThemeTextColor(mActivity);
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(colorCode);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(colorCode);
        ZCBaseUtil.customizeTextInAlertDialog(dialog, mActivity);
    }

    /**
     * Prints the PDF at canonicalPath through ZCPrintDocumentAdapterNew, using the print service
     * of the activity's primary base context. The media size defaults to ISO A4 when none is
     * given.
     */
    public static void setSettingsToZCPrintDocumentAdapterNew(ZCBaseActivity baseActivity, PrintAttributes.MediaSize mMediaSize, String componentName, String canonicalPath, PrintCallback printCallback) {
        PrintManager printManager = (PrintManager) baseActivity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
        String jobName = baseActivity.getString(R.string.ui_label_appname) + "\n";
        PrintAttributes.Builder printBuilder = new PrintAttributes.Builder();

        if (mMediaSize == null) {
            printBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        } else {
            printBuilder.setMediaSize(mMediaSize);
        }
        ZCPrintDocumentAdapterNew mPrintDocAdapter = new ZCPrintDocumentAdapterNew(baseActivity, componentName, canonicalPath, printCallback);
        PrintAttributes mAttributes = printBuilder.build();
        printManager.print(jobName, mPrintDocAdapter, mAttributes);
    }

    /**
     * textSize is in sp.
     */
    public static ZCCustomTextView createNewCustomTextView(Context context, int selectedTabTextColor, ZCCustomTextStyle tabsBoldStyle, int gravity, String caption, int textSize) {

        ZCCustomTextView view = new ZCCustomTextView(context, null);
        view.setTextColor(selectedTabTextColor);
        view.setTextStyle(tabsBoldStyle);
        view.setGravity(gravity);
        view.setText(caption);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        return view;
    }

    /**
     * Only EDIT and ADD count as implemented.
     */
    public static boolean isActionImplemented(ZCAction zcAction) {
        ZCActionType actionType = zcAction.getType();
        return actionType == ZCActionType.EDIT || actionType == ZCActionType.ADD;
    }

    /**
     * Builds text such as "contains abc" for a column's condition. It is the operator label,
     * lowercased on request, followed by the joined values for multi-value operators or the single
     * value for value-based ones. Operators without values give just the label. No column or no
     * condition gives an empty string.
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
     * True only when the report holds no records and no search, filter, grouping or sorting is
     * applied.
     */
    public static boolean isNoRecordsAvailableWithoutCriteria(ZCReport zcReport) {
        return getRecords(zcReport).size() <= 0
                && getSearchCount((zcReport)) == 0
                && getFilteredCount((zcReport)) == 0
                && getGroupedColumnsCount((zcReport)) == 0
                && getSortedColumnsCount((zcReport)) == 0;
    }

    /**
     * Localized menu label for a report action. Export may use the report's custom message, and
     * types not listed give an empty string.
     */
    public static String getActionNameForViewActions(ZCReport zcReport, ZCActionType actionType, Context context) {
        String actionName = "";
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
     * Sets enabled on the view and, for a ViewGroup, on every descendant. A null view is ignored.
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

    /**
     * Serializes the report's current search into the history format and stores it. Each searched
     * column adds one line: its own condition, or just the name and a tab when only sub-columns
     * are searched, then any sub-column conditions inside the zc_subcolumns tags. Nothing is saved
     * without a records database helper or a searched column. An identical earlier entry is
     * deleted first, so a repeated search is kept once with the new time.
     */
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

        if (searchFilCount > 0) {
            searchCriteriaString = sb.toString();
            // Drops the trailing newline after the last column line.
            searchCriteriaString = searchCriteriaString.substring(0, searchCriteriaString.length() - 1);
        }

        // The timestamp is formatted in the default locale.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Date date = new Date();
        if (searchCriteriaString != null) {
            if (searchCriteriaString.isEmpty()) {
                return;
            }

            // history will be updated based on search criteria
            HashMap<Integer, HashMap<String, String>> tableValues = recordsDBHelper.getSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
            for (int m = 0; m < tableValues.size(); m++) {
                HashMap<String, String> map = tableValues.get(m);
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

            if (column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)) {
                sb.append(column.getDisplayName()
                        + "\tis " + "\"" + getSearchOperatorString(context, condition.getOperator(), column.getType()) + "\"");
            } else {
                sb.append(column.getDisplayName()
                        + "\t" + getSearchOperatorString(context, condition.getOperator(), column.getType()));
                if (!ZCCondition.Companion.isDateFieldWithoutValues(condition.getOperator())) {
                    if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
                        List<String> values = condition.getValues();
                        String conditionStr = "";
                        if (values != null) {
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

    /**
     * Copies conditions from the edited columns onto the report's columns, then saves the search
     * history. Null arguments do nothing.
     */
    public static void setSearchConditionToZCColumnsAndSaveHistory(List<ZCColumn> searchColumns, ZCReport zcReport, Context context) {

        if (searchColumns == null || zcReport == null) {
            return;
        }

        setSearchConditionFromColumns(searchColumns, zcReport.getColumns());
        saveSearchHistoryToDB(zcReport, context);
    }

    /**
     * Matches columns by field name. Each matched original takes the edited column's condition,
     * null included, and its sub-columns are updated recursively. Originals without a match keep
     * their condition, and an empty edited list changes nothing.
     */
    public static void setSearchConditionFromColumns(List<ZCColumn> modifiedColumns, List<ZCColumn> originalColumns) {
        if (modifiedColumns.size() > 0) {
            for (int i = 0; i < originalColumns.size(); i++) {
                ZCColumn originalColumn = originalColumns.get(i);

                for (int j = 0; j < modifiedColumns.size(); j++) {
                    ZCColumn tempColumn = modifiedColumns.get(j);
                    if (originalColumn.getFieldName() != null && originalColumn.getFieldName().equals(tempColumn.getFieldName())) {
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

    /**
     * Single-record shortcut for the list overload.
     */
    public static void fetchPdfFileAndShowPrintScreen(ZCBaseActivity baseActivity, ZCReport zcReport, String recordId, final PrintNetworkCallback networkCallback, PrintCallback printCallback) {
        fetchPdfFileAndShowPrintScreen(baseActivity, zcReport, Collections.singletonList(recordId), networkCallback,printCallback);
    }

    /**
     * Downloads a PDF for the records into the cache folder report_pdf_cache and opens the print
     * dialog for it. More than one id uses the multi-record URL and a file ending in
     * __selected-records.pdf; otherwise the first id's record PDF is used. recordIds must not be
     * empty. The loader is shown first and hidden on both success and error.
     */
    public static void fetchPdfFileAndShowPrintScreen(final ZCBaseActivity baseActivity, final ZCReport zcReport, List<String> recordIds, final PrintNetworkCallback networkCallback,PrintCallback printCallback) {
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

        final File tempPdfDir = new File(baseActivity.getCacheDir(), "report_pdf_cache");
        final File pdfFile = new File(tempPdfDir, pdfFileName);
        FileDownloader fileDownloader = new FileDownloader(pdfDowloadURLPair, tempPdfDir.getAbsolutePath(), pdfFileName);
        fileDownloader.setCreatorServiceDownload(true);
        fileDownloader.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {
            @Override
            public void onDownloadComplete() {
                // Errors while starting the print are only logged, so onFinished still hides the
                // loader.
                try {
                    setSettingsToZCPrintDocumentAdapterNew(baseActivity, null, zcReport.getComponentName(), pdfFile.getAbsolutePath(),printCallback);
                } catch (Throwable e) {
                    Log.e("ZC View Util", e.getMessage());
                }
                onFinished();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onFinished();
            }

            private void onFinished() {
                networkCallback.showOrHideLoader(false);
            }
        });
        fileDownloader.startDownload();
    }

    /**
     * Lets the PDF fetch show and hide a loading indicator around the download.
     */
    public interface PrintNetworkCallback {
        void showOrHideLoader(boolean show);
    }
    /**
     * Downloads the record's PDF into the same cache folder and file-name scheme. The result is
     * posted to livedata as success with the file, or as failure with the error message. postValue
     * allows the listener to run off the main thread.
     */
    public static void fetchPdfFile(Context context, ZCReport report, String recordId, MutableLiveData<Resource<File>> livedata, AsyncProperties asyncProperties){
        URLPair pair = ZOHOCreatorReportUtil.INSTANCE.getRecordPDFDownloadURL(report.getZCApp(), report.getComponentLinkName(), false, recordId, null);
        String fileName = report.getAppOwner() + "__" + report.getAppLinkName() + "__" + report.getComponentLinkName() + "__" + recordId + ".pdf";
        File cacheDir = context.getCacheDir();
        File reportPdfCacheDir = new File(cacheDir,"report_pdf_cache");
        File file = new File(reportPdfCacheDir, fileName);

        FileDownloader fileDownloader = new FileDownloader(pair,reportPdfCacheDir.getAbsolutePath(),fileName);
        fileDownloader.setCreatorServiceDownload(true);
        fileDownloader.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {
            @Override
            public void onDownloadComplete() {
                livedata.postValue(Resource.Companion.success(file,asyncProperties));
            }
            @Override
            public void onError(int i, String errorMessage) {
                livedata.postValue(Resource.Companion.failure(new ZCException(errorMessage, 2),asyncProperties));
            }
        });
        fileDownloader.startDownload();
    }

    /**
     * Runs the print audit check in the background behind a progress loader. It then calls
     * callback.onSuccess, or shows an alert and calls onFailure. Any exception from the check
     * counts as a failure.
     */
    public static void performAuditLog(final Context context, final ZCReport report, final int recordsCount, final TaskStatusCallback callback) {
        // Invoker with fixed defaults for the progress-bar, reload and crouton settings. Only
        // doInBackground and onPostExecute do work, and they share the result through
        // isAuditSucceeded.
        class AuditTaskInvoker implements ZCTaskInvoker {
            boolean isAuditSucceeded = false;
            @Override
            public int getProgressBarId() {
                return 0;
            }

            @Override
            public void setProgressBarId(int progressBarId) {

            }

            @Override
            public int getReloadPageId() {
                return 0;
            }

            @Override
            public void setReloadPageId(int reloadPageId) {
            }

            @Override
            public boolean getShowCrouton() {
                return false;
            }

            @Override
            public void setShowCrouton(boolean showCrouton) {

            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void doInBackground() throws ZCException, CloneNotSupportedException {
                try {
                    isAuditSucceeded = ZOHOCreator.INSTANCE.checkAuditForPrintSync(report, recordsCount);
                } catch (Exception e) {
                    isAuditSucceeded = false;
                }
            }

            @Override
            public void onPostExecute() {
                ZCBaseUtil.dismissProgressBar(null);
                if(isAuditSucceeded){
                    callback.onSuccess();
                } else {
                    ZCBaseUtil.showAlertDialogWithOneButton(context, context.getString(R.string.report_print_audit_failmessage), "");
                    callback.onFailure();
                }
            }
        }

        ZCAsyncTask auditLogAsyncTask = new ZCAsyncTask(new AuditTaskInvoker());
        // The loader settings are static on ZCBaseUtil, so they are set before showProgressBar
        // reads them.
        ZCBaseUtil.setLoaderType(999);
        ZCBaseUtil.setShowLoading(true);
        ZCBaseUtil.setLoaderText(context.getResources().getString(R.string.ui_label_loading) + "...");
        ZCBaseUtil.showProgressBar(context, null);
        auditLogAsyncTask.executeOnCustomSerialExecutor();
    }

    /**
     * Prints the web view's content as an A4 job, wrapping the web view's adapter so callback
     * learns about the job. Nothing is printed while the activity is finishing. An empty jobName
     * falls back to the app name for the adapter.
     */
    private static void createWebPrintJob(WebView webView, ZCBaseActivity zcActivityParentObj, String jobName, PrintCallback callback) {
        PrintManager printManager = (PrintManager)zcActivityParentObj.getPrimaryBaseContext().getSystemService("print");
        PrintDocumentAdapter defaultPrintAdapter = webView.createPrintDocumentAdapter(TextUtils.isEmpty(jobName) ? zcActivityParentObj.getResources().getString(R.string.ui_label_appname) : jobName);
        PrintDocumentAdapter printDocumentAdapter = new WebviewPrintDocumentAdapterWrapper(defaultPrintAdapter, callback);

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        String printJobName = zcActivityParentObj.getResources().getString(R.string.ui_label_appname) + "\n";
        if (!zcActivityParentObj.isFinishing()) {
            printManager.print(printJobName, printDocumentAdapter, builder.build());
        }

    }
    /**
     * Adds a white dropdown glyph as the end compound drawable. In a header it gets more padding
     * and takes the header text color from zcHtmlTag, or black when that color is -1 or the tag is
     * null.
     */
    public static void setDropDownIconToCustomFilter(final ZCCustomTextView customFilterView, Activity activity, boolean needToSetForHeader, ZCHtmlTag zcHtmlTag){
        String ddIcon = activity.getString(R.string.icon_dropdown);
        FontIconDrawable fontIconDrawable = new FontIconDrawable(activity,ddIcon , 6, Color.WHITE);
        int paddingTop = 0;
        int paddingBottom = 0;
        if (needToSetForHeader) {
            paddingTop = ZCBaseUtil.dp2px(8, activity);
            paddingBottom = ZCBaseUtil.dp2px(5, activity);
        } else {
            paddingTop = ZCBaseUtil.dp2px(5, activity);
        }
        fontIconDrawable.setPadding(0, paddingTop, 0, paddingBottom);
        fontIconDrawable.mutate();
        if (needToSetForHeader) {
            if (zcHtmlTag != null && zcHtmlTag.getHeaderTextColor() != -1) {
                fontIconDrawable.setColorFilter(zcHtmlTag.getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                fontIconDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            fontIconDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        customFilterView.setCompoundDrawablesWithIntrinsicBounds(null, null, fontIconDrawable, null);
        customFilterView.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5, activity));
    }
    /**
     * Returns the report's navigation action. The exception is an empty list report with no
     * criteria, which gets a popup list built here: the add action first and revealed, plus
     * mobile-specific actions when the report has no offline form. With filterActions, offline,
     * push-notification and send-as-link actions are removed in place from the returned list.
     */
    public static ZCRecordAction getNavigationMenuAction(ZCReport report,ZCHtmlTag headerStyler,boolean filterActions,Context context){
        ZCRecordAction recordAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if (report != null) {
            if (!report.isListReportComponent() || !isNoRecordsAvailableWithoutCriteria(report)) {
                recordAction = report.getNavigationMenuAction();
            } else {
                // Empty list report: build a popup menu revealing the add action first
                if ((report.isAddAllowed() && ZCReport.Companion.canAddZCAction(headerStyler, ZCActionType.ADD)) || report.getOfflineFormLinkName() != null) {
                    ZCAction zcAction = new ZCAction(ZCActionType.ADD, context.getResources().getString(R.string.ui_label_add), "78900000000101");
                    recordAction.getActions().add(zcAction);
                }
                if(report.getOfflineFormLinkName() == null){
                    ZCReport.Companion.addMobileSpecificActions(report, recordAction, ZCBaseUtil.isNetworkAvailable(context), false);
                }
                recordAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
                recordAction.setRevealFirstAction(true);
            }

            if (filterActions && recordAction != null && recordAction.getActions() != null) {
                List<ZCAction> actions = recordAction.getActions();
                for (int i = 0; i < actions.size(); i++) {
                    ZCAction action = actions.get(i);
                    ZCActionType zcActionType = action.getType();
                    if (zcActionType.equals(ZCActionType.SAVE_OFFLINE) || zcActionType.equals(ZCActionType.REMOVE_OFFLINE) || zcActionType.equals(ZCActionType.GO_OFFLINE) || zcActionType.equals(ZCActionType.GO_ONLINE) || zcActionType.equals(ZCActionType.ENABLE_PUSH_NOTIFICATION) || zcActionType.equals(ZCActionType.DISABLE_PUSH_NOTIFICATION)) {
                        actions.remove(i);
                        // Stepping the index back after a removal keeps the next element from
                        // being skipped. Example: [ADD, SAVE_OFFLINE, GO_ONLINE, SEARCH] becomes
                        // [ADD, SEARCH].
                        i--;
                    } else if (zcActionType.equals(ZCActionType.SEND_AS_LINK)) {
                        actions.remove(i);
                        i--;
                    }
                }
            }
        }
        return recordAction;
    }
    /**
     * Returns the summary navigation action; integration forms and a null report get a do-nothing
     * action. With filterActions only custom actions are kept, and a custom record summary loses
     * all its actions. Removal happens in place on the returned action's list.
     */
    public static ZCRecordAction getNavigationActionsForInlineSummary(ZCReport report,ZCHtmlTag headerStyler,boolean filterActions){
        ZCRecordAction recordAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if (report != null && !report.isIntegrationForm()) {
            recordAction = report.getNavigationMenuActionInSummary();
            if (filterActions && recordAction != null && recordAction.getActions() != null) {
                List<ZCAction> actions = recordAction.getActions();
                if (!report.isCustomRecordSummary()) {
                    for (int i = 0; i < actions.size(); i++) {
                        ZCAction action = actions.get(i);
                        ZCActionType zcActionType = action.getType();
                        if (!zcActionType.equals(ZCActionType.CUSTOM_ACTION)) {
                            actions.remove(i);
                            i--;
                        }
                    }
                } else {
                    actions.clear();
                }
            }
        }
        return recordAction;
    }
    /**
     * Rewrites each img src in a subform value to the URL from getModifiedSourceValueForSubform,
     * sets width and height to auto, and prepends max-width and max-height styles. Example:
     * max_Width 120 puts max-width:120px; max-height:120px; before any existing style. Returns the
     * whole parsed document as HTML. Null gives an empty string; other values are returned
     * unchanged without modifyImagePath or an img src.
     */
    public static String getFileUploadUrlForSubformImageValue(String displayValue, ZCReport report, ZCDatablock parentDatablock, ZCRecord record, ZCColumn parentColumn, int max_Width, boolean modifyImagePath) {
        if(displayValue == null){
            return "";
        }
        if (modifyImagePath && (displayValue.contains("<img src = \"") || displayValue.contains("<img src=\""))) {
            Document jsoupDocument = Jsoup.parse(displayValue);
            Elements elements = jsoupDocument.select("img");
            for (Element element : elements) {
                if (element.hasAttr("src")) {
                    String imgSrc = element.attr("src");
                    String filePathUrl = ZCReportUIUtil.INSTANCE.getModifiedSourceValueForSubform(report, parentDatablock, record, parentColumn, imgSrc);
                    element.attr("src", filePathUrl);
                    element.attr("height", "auto");
                    element.attr("width", "auto");
                    String style = element.attr("style");
                    String requiredStyle = "max-width:" + max_Width + "px; max-height:" + max_Width + "px;";
                    if(style != null && !style.isEmpty()) {
                        requiredStyle = requiredStyle + style;
                    }
                    element.attr("style", requiredStyle);
                }
            }
            return jsoupDocument.toString();
        } else {
            return displayValue;
        }
    }
    public static int getColorCodeForString(String colorCode, int defaultColor) {
        return ZCBaseUtilKt.INSTANCE.parseColor(colorCode, defaultColor);
    }

    /**
     * Collects, once per report, the link names of image fields bound in the quick-view layout
     * under rootView. A null list on the report means not yet collected.
     */
    public static void setImageFieldLinkNamesForQuickView(ZCReport quickViewReport, View rootView) {
        if (quickViewReport.getImageFieldLinkNamesInQuickView() == null) {
            ArrayList<String> imageFieldLinkNames = new ArrayList<>();
            addImageFieldLinkNamesFromView(quickViewReport, imageFieldLinkNames, rootView);
            quickViewReport.setImageFieldLinkNamesInQuickView(imageFieldLinkNames);
        }
    }

    /**
     * Walks the view tree depth-first. Only LinearLayout, FrameLayout and ImageView nodes have
     * their field_names_tag read, but every ViewGroup is descended. A tag like ${photo} yields
     * photo, which is kept when the report's column is an image or image multi-file field. A name
     * bound by several views is added each time.
     */
    private static void addImageFieldLinkNamesFromView(ZCReport quickViewReport, List<String> imageFieldLinkNames, View rootView) {
        if (rootView instanceof LinearLayout || rootView instanceof FrameLayout || rootView instanceof ImageView) {
            Object tag = rootView.getTag(R.id.field_names_tag);
            if (rootView instanceof  CustomImageView) {
                CustomImageView customImageView = (CustomImageView)rootView;
            } else if (rootView instanceof ZMLElementLayout) {
                ZMLElementLayout elementLayout = (ZMLElementLayout)rootView;
            }

            if (tag != null && tag instanceof String) {
                String tagString = (String)tag;
                // Tag holds a field placeholder of the form ${fieldLinkName}
                if (tagString.contains("${") && tagString.contains("}")) {
                    String fieldLinkName = tagString.substring(tagString.indexOf("${") + 2, tagString.indexOf("}"));
                    ZCColumn column = quickViewReport.getColumn(fieldLinkName);
                    if (column != null && (ZCFieldType.IMAGE.equals(column.getType()) || ZCFieldType.IMAGE_MULTI_FILE.equals(column.getType()))) {
                        imageFieldLinkNames.add(fieldLinkName);
                    }
                }
            }
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup)rootView;
            int childCount = parentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = parentView.getChildAt(i);
                addImageFieldLinkNamesFromView(quickViewReport, imageFieldLinkNames, childView);
            }
        }
    }

    /**
     * Builds a geo URI centered on the coordinates, with the address as label. Example: 12.9, 77.6
     * and Office give geo:0,0?q=12.9,77.6(Office). When Google Maps can handle it, the intent is
     * pinned to that package, with a chooser if the pinned intent resolves to nothing. Otherwise
     * the app's own ShowLocationInMapActivity receives the address and the coordinates joined by
     * --zc--.
     */
    public static void openAddressInGoogleMap(Context context, String latitude, String longitude, String addressToDisplay) {
        String uri = "geo:0,0?q=" + latitude + "," + longitude + "(" + addressToDisplay + ")";
        Intent mapIntent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
        boolean isGoogleMapFound = false;
        List resolveInfos = context.getPackageManager().queryIntentActivities(mapIntent, 128);

        for (int i = 0; i < resolveInfos.size(); ++i) {
            ResolveInfo temppackage = (ResolveInfo)resolveInfos.get(i);
            if (temppackage.activityInfo.packageName.equals("com.google.android.apps.maps")) {
                isGoogleMapFound =  true;
                mapIntent.setPackage("com.google.android.apps.maps");
                ComponentName componentName = mapIntent.resolveActivity(context.getPackageManager());
                if (componentName == null) {
                    mapIntent = Intent.createChooser(mapIntent, context.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction));
                }
                break;
            }
        }

        // Without Google Maps, fall back to the app's own map screen
        if (!isGoogleMapFound) {
            String packageName = context.getPackageName();
            String cls = context.getPackageName() + ".ShowLocationInMapActivity";
            mapIntent = new Intent("android.intent.action.VIEW");
            mapIntent.setPackage(packageName);
            mapIntent.setClassName(packageName, cls);
            mapIntent.putExtra("DISPLAY_ADDRESS", addressToDisplay);
            mapIntent.putExtra("ADDRESS_LAT_LNG", latitude + "--zc--" + longitude);
        }
        context.startActivity(mapIntent);
    }
    /**
     * True when any non-null action in the menu has the given type. A null menu gives false.
     */
    public static boolean isActionAvailableInMenu(ZCRecordAction menuAction, ZCActionType actionType) {
        boolean isActionAvailable = false;
        if(menuAction != null){
            List<ZCAction> zcActions = menuAction.getActions();
            for(ZCAction action : zcActions){
                if(action!=null && actionType.equals(action.getType())){
                    isActionAvailable =  true;
                    break;
                }
            }
        }
        return isActionAvailable;
    }
    /**
     * After time seconds, on the UI thread, clicks the neutral button of ZCBaseUtil's async-task
     * progress dialog if alertDialog is still showing. The timer is then cancelled so its thread
     * ends. A time of 0 or less does nothing.
     */
    public static void dismissAlertDialogForSuccessMsg(final AlertDialog alertDialog, int time, final Activity activity) {
        if (time > 0) {
            final Timer timer = new Timer();
            // After the given seconds, close the dialog through its neutral button
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (alertDialog.isShowing()) {
                                Button neutralButton = (Button) ZCBaseUtil.getAlertDialogButton(ZCBaseUtil.getAsyncTaskProgressBar(), DialogInterface.BUTTON_NEUTRAL);
                                neutralButton.performClick();
                            }
                            timer.cancel();
                            }
                    });
                }
            }, time * 1000);
        }
    }
    public static void dismissActionProgressBar(AlertDialog alertDialog) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
    /**
     * Shows a loader dialog with message and sizes its window to the width and height declared on
     * the layout's root. Views are looked up after show, once the content is installed. Back
     * cancels the dialog, but touching outside does not.
     */
    public static AlertDialog showActionProgressBar(String message,Activity activity){
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.ZohoCreatorTheme);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        View progressDialogView = layoutInflater.inflate(R.layout.layout_action_loader, null);
        dialogBuilder.setView(progressDialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        TextView messageTextView = alertDialog.findViewById(R.id.textViewLoadingProgressBar);
        messageTextView.setText(message);
        RelativeLayout layout = alertDialog.findViewById(R.id.relLayoutActionLoader);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
        layoutParams.width = layout.getLayoutParams().width;
        layoutParams.height = layout.getLayoutParams().height;
        alertDialog.getWindow().setAttributes(layoutParams);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Uses the new theme's primary text color when that theme is configured; otherwise it applies
     * the same rule as getURLLinkColor.
     */
    public static int getLinkColor(Context context) {
        ZCNewTheme zCNewThemeConfig = ContextExtensionsKt.getZCNewThemeConfig(context);
        if (zCNewThemeConfig != null) {
            return zCNewThemeConfig.getPrimaryColor().getText().getDefault();
        } else {
            int themeColor = ZCBaseUtil.getThemeColor(context);
            if (themeColor == context.getResources().getColor(R.color.theme_color_two)) {
                themeColor = context.getResources().getColor(R.color.material_text_link_color);
            }

            return themeColor;
        }
    }

    /**
     * Two entries, a state and its negation: the theme text color applies when the state holds,
     * and the disabled button color otherwise.
     */
    public static ColorStateList getLinkColorWithDisabledState(Context context) {
        int[][] states = new int[][]{new int[]{16842910}, new int[]{-16842910}};
        int[] colors = new int[]{ZCBaseUtilKt.INSTANCE.getThemeTextColor(context), context.getResources().getColor(R.color.recordsummary_disabled_button_color)};
        return new ColorStateList(states, colors);
    }

    /**
     * Defaults to true, so the onboarding shows until updateReportPreference stores false for the
     * key.
     */
    public static boolean isNeedToShowOnBoarding(Context context, String key) {
        SharedPreferences reportPrefs = context.getSharedPreferences("REPORT_MODULE", Context.MODE_PRIVATE);
        return reportPrefs.getBoolean(key, true);
    }

    /**
     * commit writes synchronously, so the value is stored before this returns.
     */
    public static void updateReportPreference(Context context, String key, boolean value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("REPORT_MODULE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Replaces each URL span that has a non-empty URL with a ClickableSpan over the same range and
     * flags. The new span loads the URL through actionHandler and draws in linkColor, underlined
     * as requested. Only when at least one span was replaced does the TextView get a link movement
     * method, which clicks on spans need.
     */
    public static void setURLSpansForField(final ReportActionHandler actionHandler,TextView textView, SpannableStringBuilder spannableBuilder,boolean needUnderLine,final int linkColor) {
        if (spannableBuilder != null) {
            URLSpan[] urlSpans = spannableBuilder.getSpans(0, spannableBuilder.length(), URLSpan.class);

            boolean isSpanAdded = false;
            for (int i = 0; i < urlSpans.length; ++i) {
                final URLSpan urlSpan = urlSpans[i];
                if (!TextUtils.isEmpty(urlSpan.getURL())) {
                    spannableBuilder.setSpan(new ClickableSpan() {
                        public void onClick(View widget) {
                            ZCViewUtil.loadUrl(actionHandler, urlSpan.getURL());
                        }
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(linkColor);
                            ds.setUnderlineText(needUnderLine);
                        }
                    }, spannableBuilder.getSpanStart(urlSpan), spannableBuilder.getSpanEnd(urlSpan), spannableBuilder.getSpanFlags(urlSpan));
                    spannableBuilder.removeSpan(urlSpan);
                    isSpanAdded = true;
                }
            }

            if (textView != null && isSpanAdded) {
                textView.setLinksClickable(true);
                textView.setFocusable(true);
                if (!(textView.getMovementMethod() instanceof LinkMovementMethod)) {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * Opens an add form for the related datablock with the criteria "relatedField=parentRecordId",
     * for example Customer=42. A ZCException is logged and shown as a toast.
     */
    public static void addRecordToRelatedBlockView(ZCBaseActivity baseActivity, ZCReport parentReport, ZCRecord parentZcRecord, ZCDatablock datablock, ZCFragment fragment) {
        String relatedFieldCriteria = datablock.getRelatedFieldName() + "=" + parentZcRecord.getRecordId();
        try {
            ZCApplication appObj = parentReport.getSubformZCApplicationObject(datablock.getAppLinkName());
            ZCComponent zc =  new ZCComponent(appObj, ZCComponentType.FORM,datablock.getFormLinkName(),datablock.getFormLinkName(),relatedFieldCriteria);
            ZCReportUIUtil.INSTANCE.relatedViewAddRecordAction(baseActivity,fragment, parentReport.getZCApp(), zc);
        } catch (ZCException e) {
            Log.e("ZC View Util",e.getMessage());
            Toast.makeText(baseActivity,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the value's typeface to the whole TextView and ORs in the underline and
     * strike-through paint flags. Flags are only added, never cleared, so a reused view keeps
     * flags from an earlier value.
     */
    public static void setConditionFormatingChanges(TextView containerView, ZCRecordValue zcCustomValue) {
        if (zcCustomValue.isBold() && zcCustomValue.isItalic()) {
            TypefaceManager.getInstance().applyTypeface(containerView, ZCCustomTextStyle.BOLD_ITALIC);
        } else if (zcCustomValue.isBold()) {
            TypefaceManager.getInstance().applyTypeface(containerView, ZCCustomTextStyle.BOLD);
        } else if (zcCustomValue.isItalic()) {
            TypefaceManager.getInstance().applyTypeface(containerView, ZCCustomTextStyle.ITALIC);
        }

        if (zcCustomValue.isUnderLine()) {
            containerView.setPaintFlags(containerView.getPaintFlags() | 8);
        }

        if (zcCustomValue.isLineThrough()) {
            containerView.setPaintFlags(containerView.getPaintFlags() | 16);
        }

    }


    /**
     * Receives the choice made in showCompositeFieldSearchOption.
     */
    public interface CompositeFieldSearchOptionSelectionHelper {
        void onRegularSearchSelected(ZCColumn column);
        void onSubfieldSearchSelected(ZCColumn column);
    }

    /**
     * Rebuilds the text with every URL span swapped for one that draws no underline, then sets
     * that text back on the view.
     */
    public static void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL(), false);
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    //SubField

    public static boolean isSubfieldSearchEnabled(ZCColumn column) {
        return column !=null && column.isSubfieldSearchEnabled();
    }

    /**
     * True when sub-field search is enabled and at least one sub-column has a condition.
     * Sub-column conditions of a disabled column are ignored.
     */
    public static boolean isSubFieldsHasCondition(ZCColumn column) {
        if (isSubfieldSearchEnabled(column)) {
            for (ZCColumn zcColumn: column.getSubColumns()) {
                if (zcColumn.getCondition() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the copied columns that can be searched. Columns in neither quick nor detail view
     * are removed, as are formula and barcode columns whose expression type is TEXT. Conditions
     * are replaced by rebuilt copies, and latitude and longitude sub-columns are dropped from
     * sub-field-search columns. A null report gives an empty list.
     */
    public static List<ZCColumn> getSearchColumns(ZCReport report) {
        if (report == null) {
            return new ArrayList<>();
        }
        List<ZCColumn> searchColumns = report.getCopiedColumnsList();
        for (int i = 0; i < searchColumns.size(); i++) {
            ZCColumn column = searchColumns.get(i);
            if (!column.isInQuickView() && !column.isInDetailView()) {
                // Decrementing the index after a removal keeps the next column from being skipped.
                searchColumns.remove(i);
                i--;
                continue;
            }
            if ((column.getType() == ZCFieldType.FORMULA || column.getType() == ZCFieldType.BARCODE) && "TEXT".equals(column.getFormulaExpressionType())) {
                searchColumns.remove(i);
                i--;
                continue;
            }

            if (column.getCondition() != null) {
                column.setCondition(ZCViewUtil.getCopiedZCCondition(column.getCondition()));
            }

            if (ZCViewUtil.isSubfieldSearchEnabled(column)) {
                for (int j = 0; j < column.getSubColumns().size(); j++) {
                    ZCColumn subColumn = column.getSubColumns().get(j);
                    if ((ZCSubField.ZCSubFieldType.LATITUDE.equals(subColumn.getSubFieldType())) || (ZCSubField.ZCSubFieldType.LONGITUDE.equals(subColumn.getSubFieldType()))) {
                        column.getSubColumns().remove(j);
                        j--;
                    }
                    if (subColumn.getCondition() != null) {
                        subColumn.setCondition(ZCViewUtil.getCopiedZCCondition(subColumn.getCondition()));
                    }
                }
            }
        }
        return searchColumns;
    }

    /**
     * True when the records database has at least one saved search entry for the report.
     */
    public static boolean isSearchHistoryAvailable(ZCReport report) {
        ZCRecordsDBHelper dbHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if (report == null || dbHelper == null || dbHelper.getSearchFilterHistoryInTable(report.getAppLinkName(), report.getAppOwner(), report.getComponentLinkName()).size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Shows a two-item dialog asking for regular or sub-field search on a composite column.
     * Positions 0 and 1 call the matching helper method, log an analytics event and dismiss the
     * dialog. Returns null without a helper or column.
     */
    public static AlertDialog showCompositeFieldSearchOption(Context context, ZCColumn zcColumn, CompositeFieldSearchOptionSelectionHelper mHelper, DialogFragment tabletActionsFragment) {

        if (mHelper == null || zcColumn == null) {
            return null;
        }
        View optionsView = LayoutInflater.from(context).inflate(R.layout.multisearch_listview_withheader, null);
        ListView optionsListView = optionsView.findViewById(R.id.alert_listview);
        optionsListView.setPadding(0, ZCBaseUtil.dp2px(5, context), 0, ZCBaseUtil.dp2px(15, context));
        optionsListView.setClipToPadding(false);
        if (IS_ABOVE_LOLLIPOP) {
            optionsListView.setSelector(ZCViewUtil.getSelectorDrawableForRecordListing(null));
        }
        ZCCustomTextView headerTextView = optionsView.findViewById(R.id.title_textview);
        headerTextView.setText(context.getResources().getString(R.string.recordlisting_customsearch_compositefield_searchoption_alertmsg, zcColumn.getDisplayName()));
        List<String> optinonsList = new ArrayList<>();
        optinonsList.add(context.getResources().getString(R.string.recordlisting_customsearch_compositefield_searchoption_regularsearch));
        optinonsList.add(context.getResources().getString(R.string.recordlisting_customsearch_compositefield_searchoption_subfieldsearch));
        ArrayAdapter<String> optionsArrayAdapter = new ArrayAdapter<String>(context, R.layout.dialog_textview, R.id.dialog_list_textview, optinonsList);
        final AlertDialog.Builder optionsAlertBuilder = new AlertDialog.Builder(context);
        optionsAlertBuilder.setView(optionsView);
        AlertDialog optionsAlertDialog = optionsAlertBuilder.show();
        ZCBaseUtil.customizeTextInAlertDialog(optionsAlertDialog, context);
        optionsListView.setAdapter(optionsArrayAdapter);
        AlertDialog finalOptionsAlertDialog = optionsAlertDialog;
        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mHelper.onRegularSearchSelected(zcColumn);
                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(18004);
                } else if (position == 1) {
                    mHelper.onSubfieldSearchSelected(zcColumn);
                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(18005);
                }
                finalOptionsAlertDialog.dismiss();

            }
        });
        return optionsAlertDialog;
    }

    /**
     * Fills subFieldLayout with one line per sub-column condition, reusing existing TextView
     * children by position and adding new ones when there are too few. Each line is the sub-column
     * name in a semi-bold span, followed by its lowercased operator and value. Leftover children
     * are hidden. Returns the number of lines shown; null inputs give 0.
     */
    public static int setSubfieldConditionsInLayout(Context context, LinearLayout subFieldLayout, ZCColumn zcColumn, CustomTypefaceSpan semiBoldSpan) {
        if (subFieldLayout == null || zcColumn == null || zcColumn.getSubColumns() == null) {
            return 0;
        }
        int visibleSubcolumnCount = 0;
        for (int i = 0; i < zcColumn.getSubColumns().size(); i++) {
            ZCColumn zcSubColumn = zcColumn.getSubColumns().get(i);
            if (zcSubColumn.getCondition() != null) {
                TextView subFieldsConditionTV;
                View existingTextView = subFieldLayout.getChildAt(visibleSubcolumnCount);
                if (existingTextView instanceof TextView) {
                    subFieldsConditionTV = (TextView) existingTextView;
                } else {
                    subFieldsConditionTV = new ZCCustomTextView(context, null);
                    subFieldsConditionTV.setTextColor(ContextCompat.getColor(context, R.color.search_condition_textcolor));
                    subFieldsConditionTV.setTextSize(14);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    subFieldsConditionTV.setMaxLines(1);
                    subFieldsConditionTV.setEllipsize(TextUtils.TruncateAt.END);
                    params.topMargin = ZCBaseUtil.dp2px(2, context);
                    subFieldLayout.addView(subFieldsConditionTV, visibleSubcolumnCount, params);
                }
                subFieldsConditionTV.setVisibility(View.VISIBLE);
                SpannableStringBuilder strBuilder = new SpannableStringBuilder();
                strBuilder.append(zcSubColumn.getDisplayName());
                // Without a span from the caller, one is made in the theme color when context is
                // an Activity, otherwise in black. That span is then reused for the later lines.
                if(semiBoldSpan == null) {
                    int textColor = Color.BLACK;
                    if (context instanceof Activity) {
                        textColor = ZCBaseUtil.getThemeColor((Activity) context);
                    }
                    semiBoldSpan = new CustomTypefaceSpan(ZCCustomTextStyle.SEMI_BOLD.getName(), TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.SEMI_BOLD), textColor);
                }
                strBuilder.setSpan(semiBoldSpan, 0, strBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                strBuilder.append(" ");
                strBuilder.append(ZCViewUtil.getSearchValueWithOperator(context, zcSubColumn, true));
                subFieldsConditionTV.setMaxLines(1);
                subFieldsConditionTV.setText(strBuilder);
                visibleSubcolumnCount++;
            }
        }

        for (int j = visibleSubcolumnCount; j < subFieldLayout.getChildCount(); j++) {
            if (subFieldLayout.getChildAt(j) != null) {
                subFieldLayout.getChildAt(j).setVisibility(View.GONE);
            }
        }
        return visibleSubcolumnCount;
    }

    /**
     * Counts sub-columns that have a condition, without checking whether sub-field search is
     * enabled.
     */
    public static int getSubFieldSearchCount(ZCColumn zcColumn) {
        int searchCount = 0;
        if (zcColumn != null && zcColumn.getSubColumns() != null) {
            for (ZCColumn subColumn : zcColumn.getSubColumns()) {
                if (subColumn.getCondition() != null) {
                    searchCount++;
                }
            }
        }
        return searchCount;
    }
    /**
     * Shows the sub-field search tooltip once; the preference is cleared right after it is shown.
     * It waits 350 ms for the item at viewPosition to be bound and anchors to the last TextView in
     * its sub-field condition list. It returns quietly when the holder, container, last child or
     * dialog window is missing.
     */
    public static void showWalkThroughInfoForSubfieldSearchIfNeeded(Context context, final RecyclerView recyclerView, final ZCColumn zcColumn, final int viewPosition, final DialogFragment tabletActionsFragment) {
        if (viewPosition >= 0 && isNeedToShowOnBoarding(context, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH")) {
            //delay for adapter view holder getting available
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //get viewholder view
                    //get subfield condition text view and attach the tool tip view to it

                    RecyclerView.ViewHolder selectedViewHolder = recyclerView.findViewHolderForAdapterPosition(viewPosition);
                    ViewGroup subFieldCondition = null;
                    View selectedView = null;

                    if (selectedViewHolder instanceof MultiSearchAdapter.MultiSearchItemViewHolder) {
                        subFieldCondition = ((MultiSearchAdapter.MultiSearchItemViewHolder) selectedViewHolder).getSubfieldConditionListContainer();
                        selectedView = selectedViewHolder.itemView;
                    }

                    if (subFieldCondition != null && selectedView != null) {
                        WindowManager windowManager = null;
                        // Inside a tablet dialog the tooltip uses the dialog's window manager, so
                        // it is attached to the dialog's window.
                        if(tabletActionsFragment != null){
                            if(tabletActionsFragment.getDialog() == null || tabletActionsFragment.getDialog().getWindow() == null){
                                return;
                            }
                            windowManager = tabletActionsFragment.getDialog().getWindow().getWindowManager();
                        }
                        final Tooltip tooltip = Tooltip.Companion.create(context)
                                .withMessage(context.getResources().getString(R.string.recordlisting_customsearch_subfieldsearch_walkthroughinfo))
                                .setMessageTypeface(TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.NORMAL));
                        tooltip.setTooltipColor(context.getResources().getColor(R.color.tooltip_default_color));
                        tooltip.setTextPadding(ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(9, context));
                        tooltip.setTextColor(Color.WHITE);
                        tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, context));
                        tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(17, context), ZCBaseUtil.dp2px(9, context));
                        tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, context));
                        tooltip.setCornerRadius(ZCBaseUtil.dp2px(5, context));
                        tooltip.setBackgroundTouchable(true);
                        tooltip.setMaxXOffset(ZCBaseUtil.dp2px(12, context));
                        tooltip.setyOffset(ZCBaseUtil.dp2px(2, context));
                        tooltip.setWindowManager(windowManager);

                        float messageTVpadding = 0;
                        View lastChild = subFieldCondition.getChildAt(subFieldCondition.getChildCount()-1);
                        TextView textView;
                        if(lastChild instanceof TextView){
                            textView = (TextView)lastChild;
                        }else{
                            return;
                        }

                        // Offsets the tooltip arrow from the TextView's left padding by half the
                        // difference between the width of the last conditioned sub-column's name
                        // and the view's width. Example: 80 px of text in a 200 px view gives the
                        // padding minus 60.
                        for(int i = zcColumn.getSubColumns().size()-1;i >= 0; i--){
                            ZCColumn subColumn = zcColumn.getSubColumns().get(i);
                            if(subColumn.getCondition() != null){
                                Paint paint = textView.getPaint();
                                float textWidth = paint.measureText(subColumn.getDisplayName());
                                messageTVpadding = (textWidth - textView.getMeasuredWidth())/2;
                                tooltip.setXOffset((int) (textView.getPaddingLeft() + messageTVpadding));
                                break;
                            }
                        }
                        tooltip.show(textView);
                        // Tapping the tooltip forwards the tap to the row and closes the tooltip
                        // 100 ms later.
                        tooltip.setTooltipClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedViewHolder.itemView.callOnClick();
                                tooltip.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tooltip.dismiss();
                                    }
                                },100);
                            }
                        });
                        ZCViewUtil.updateReportPreference(context, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH", false);
                    }
                }
            }, 350);
        }
    }

    /**
     * Clears the column's condition and those of all its sub-columns. A null column is ignored.
     */
    public static void resetSearchCondition(ZCColumn zcColumn) {
        if (zcColumn != null) {
            zcColumn.setCondition(null);
            if (zcColumn.getSubColumns() != null) {
                for (ZCColumn subColumn : zcColumn.getSubColumns()) {
                    subColumn.setCondition(null);
                }
            }
        }
    }


    /**
     * On phones shows "selected of total", with ### when the total is unknown (-1). On tablets it
     * uses the report's custom messages when present. Without one, the text is the count followed
     * by the singular or plural resource string, and 0 or less shows the no-records message.
     */
    public static void setBulkSelectionRecordsCountInTextview(Context context, ZCReport zcReport, TextView bulkCountTextView, int selectedCount) {
        if (!ZOHOCreator.INSTANCE.isTabletUser()) {
            if (bulkCountTextView != null) {
                String totalRecordsCountAsString = "###";
                if (zcReport.getTotalNoOfRecords() != -1) {
                    totalRecordsCountAsString = String.valueOf(zcReport.getTotalNoOfRecords());
                }
                String mobSearchResultMsg = context.getString(R.string.selection_count_message, selectedCount, totalRecordsCountAsString);
                bulkCountTextView.setText(mobSearchResultMsg);
            }
        } else {
            if (bulkCountTextView != null) {
                if (selectedCount <= 0) {
                    bulkCountTextView.setText(getMessage(context, zcReport, R.string.recordlisting_bulkselection_norecords));
                } else if (selectedCount == 1) {
                    String recordSelectedMsg = getMessage(context, zcReport, R.string.recordlisting_bulkselection_recordselected, false);
                    if (recordSelectedMsg == null) {
                        recordSelectedMsg = 1 + " " + context.getResources().getString(R.string.recordlisting_bulkselection_recordselected);
                    }
                    bulkCountTextView.setText(recordSelectedMsg);
                } else {
                    String recordsSelectedMsg = getMessage(context, zcReport, R.string.recordlisting_bulkselection_recordsselected, false);
                    if (recordsSelectedMsg == null) {
                        recordsSelectedMsg = selectedCount + " " + context.getResources().getString(R.string.recordlisting_bulkselection_recordsselected);
                    }
                    bulkCountTextView.setText(recordsSelectedMsg);
                }
            }
        }
    }

    /**
     * Shortcut that falls back to resource strings when no custom message exists.
     */
    public static String getMessage(Context context, ZCReport zcReport, int resourseId, Object... objects) {
        return getMessage(context,zcReport, resourseId, true, objects);
    }

    /**
     * Returns the report's custom message for resourseId, filling "{...}" placeholders in order
     * with objects; null becomes an empty string. Example: "{0} records selected" with 3 gives "3
     * records selected". Without a custom message it returns the formatted resource string when
     * needToAppendDots is set, otherwise null. The "..." suffix for deleting and duplicating is
     * added only when the report has no custom message map.
     */
    public static String getMessage(Context context, ZCReport zcReport, int resourseId, Boolean needToAppendDots, Object... objects) {

        if (zcReport != null && zcReport.getCustomMesaagesMap() != null) {
            String key = getCustomMessageKey(resourseId);
            String message = (String) zcReport.getCustomMesaagesMap().get(key);

            if (message != null) {
                if (objects != null && objects.length > 0) {
                    int count = 0;
                    StringBuilder builder = new StringBuilder(message);
                    for (int i = 0; i < builder.length() && count < objects.length; i++) {
                        if (builder.charAt(i) == '{') {
                            int end = builder.indexOf("}", i);
                            if (end == -1) {
                                break;
                            }

                            String replace = String.valueOf(objects[count++]);
                            if ("null".equals(replace)) {
                                replace = "";
                            }
                            builder.replace(i, end + 1, replace);
                            // Moves i to the last inserted character, so scanning resumes right
                            // after the replacement text.
                            i = i + replace.length() - 1;
                        }
                    }
                    message = builder.toString();
                }
                return message;
            } else {
                if (needToAppendDots) {
                    return context.getResources().getString(resourseId, objects);
                }
            }
        } else if (needToAppendDots) {
            String message = context.getResources().getString(resourseId, objects);
            if (resourseId == R.string.recordsummary_label_deleting || resourseId == R.string.recordsummary_label_duplicating) {
                message += "...";
            }
            return message;
        }
        return null;
    }

    /**
     * Maps a string resource to the key of its custom message in the report. Resources not listed
     * give null, which finds no custom message.
     */
    private static String getCustomMessageKey(int stringID) {
        String key = null;
        if (stringID == R.string.recordlisting_message_confirmation_duplicateselectedonerecord || stringID == R.string.recordsummary_duplicate_confirmation) {
            key = "zc.viewlive.dupselrecconf";
        } else if (stringID == R.string.recordlisting_message_confirmation_duplicateselectedrecords) {
            key = "zc.viewlive.dupselrecsconf";
        } else if ((stringID == R.string.recordlisting_message_confirmation_deleteselectedonerecord || stringID == R.string.recordsummary_deleteconfirmation)) {
            key = "zc.viewlive.deleteselrecconf";
        } else if (stringID == R.string.recordlisting_message_confirmation_deleteselectedrecords) {
            key = "zc.viewlive.deleteselrecsconf";
        } else if (stringID == R.string.recordsummary_label_deleting) {
            key = "zc.viewlive.deleteinfo";
        } else if (stringID == R.string.recordsummary_label_duplicating) {
            key = "zc.viewlive.duplicateinfomsg";
        } else if (stringID == R.string.recordlisting_bulkselection_norecords) {
            key = "zc.viewedit.norecordselect";
        } else if (stringID == R.string.recordlisting_bulkselection_recordsselected) {
            key = "zc.mobile.bulkaction.recordssel";
        } else if (stringID == R.string.recordlisting_bulkselection_recordselected) {
            key = "zc.mobile.bulkaction.recordsel";
        } else if (stringID == R.string.commonerror_norecords) {
            key = "zc.viewlive.norecords";
        } else if (stringID == R.string.recordsummary_delete_successmessage) {
            key = "zc.alertmsg.recdeleted";
        } else if (stringID == R.string.recordlisting_bulkdelete_successmessage) {
            key = "zc.alertmsg.recordsdeleted";
        } else if (stringID == R.string.recordsummary_duplicate_successmessage) {
            key = "zc.viewlive.duplicatemsg";
        } else if (stringID == R.string.recordlisting_bulkduplicate_successmessage) {
            key = "zc.viewlive.recsduplicated";
        } else if (stringID == R.string.recordlisting_action_export_label_exportallrecords) {
            key = "zc.viewlive.exportallrecords";
        } else if (stringID == R.string.ui_label_export) {
            key = "zc.viewlive.exportdata";
        } else if (stringID == R.string.recordlisting_action_export_label_exportselectedrecords) {
            key = "zc.mobile.export.selectedrecords";
        } else if (stringID == R.string.recordlisting_htmlinline_footer_label_loadmorerecords) {
            key = "zc.mobile.reportembed.loadmorerecords";
        } else if (stringID == R.string.kanban_drop_recordupdate_failed) {
            key = "zc.mobile.kanbanreport.updaterecordfailledondrag";
        } else if (stringID == R.string.downloadsoffline_message_saveofflineactiondialog) {
            key = "zc.mobile.offline.download.confirmmsg.singular";
        } else if (stringID == R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog) {
            key = "zc.mobile.offline.download.confirmmsg";
        }
        return key;
    }

    //For Creating ripple selector for circular or oval shaped view. ex. FAB
    public static Drawable getCircleSelector(int rippleColor, boolean needToSetStroke, Drawable drawableFromActivity) {
        // With needToSetStroke, a white mask shaped by the shape code bounds the ripple; otherwise
        // the mask is null.
        GradientDrawable border = null;
        if(needToSetStroke) {
            border = getGradientDrawable(Color.WHITE, 1, 0);
        }
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawableFromActivity, border);
    }

    /**
     * The ripple is bounded by an opaque black rounded mask whose radius is in pixels. The mask
     * contributes only its shape.
     */
    public static Drawable getRoundedSelector(int rippleColor, int radius, Drawable drawableFromActivity) {
        GradientDrawable border = getGradientDrawable(Color.BLACK, 0, radius);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawableFromActivity, border);
    }

    /**
     * Gathers the values of value-based search conditions across columns, taking multi-value ones
     * value by value and joining all with spaces. It starts a search with them when the app check
     * passes. Example: conditions abc and [x, y] give "abc x y". Nothing is searched when no
     * values are found.
     */
    public static void doZiaSearch(ZCReport zcReport) {
        if (ZCBaseUtil.assertZiaSearchAppInstallation() && zcReport != null) {
            List<ZCColumn> zcColumnList = zcReport.getColumns();
            StringBuilder builder = new StringBuilder();
            for (ZCColumn zcColumn : zcColumnList) {
                ZCCondition condition = zcColumn.getCondition();
                if (condition != null && ZCCondition.Companion.isSearchValueBasedCondition(condition.getOperator())) {
                    if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
                        List<String> addedValueList = condition.getValues();
                        for (String value : addedValueList) {
                            if (builder.length() > 0) {
                                builder.append(" ");
                            }
                            builder.append(value);
                        }
                    } else {
                        String conditionValue = condition.getValue();
                        if (conditionValue != null) {
                            if (builder.length() > 0) {
                                builder.append(" ");
                            }
                            builder.append(conditionValue);
                        }
                    }
                }
            }

            if (builder.length() > 0) {
                ZCBaseUtil.doZiaSearch(builder.toString());
            }
        }
    }


    /**
     * Lets summary file downloads ask whether a finished media file of a field may be opened.
     */
    public interface OnPostSummaryFileDownloadActionsHelper
    {
	    boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(String fieldName);
    }

    /**
     * List adapter for action menus and calendar view pickers. items holds the row labels. When
     * actions is given it must line up with items by position: each row's label is replaced per
     * action type, some only when the report has no layouts tag, and the row's badge is updated.
     * zcReport must be non-null when actions is given.
     */
    public static class ActionsListViewAdapter extends BaseAdapter
    {
        List<String> items = new ArrayList<>();
        List<ZCAction> actions = null;
        Context context;
    
        static class ViewHolder 
        {
	        ZCCustomTextView label;
            ZCCustomTextView notificationTextView;
        }

        ZCReport zcReport;

        /**
         * Drops to 0.5 in the constructor when the theme layout type is 1.
         */
        float opacityHigh = 1f;
        
        private LayoutInflater mInflater;
        
        public ActionsListViewAdapter(Context context,List<String> items,boolean isMenu, ZCReport zcReport, List<ZCAction> actions)
        {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
	        this.isMenu = isMenu;
            this.zcReport = zcReport;
            this.actions = actions;
	        if(ZCTheme.INSTANCE.getLayoutType()==1) {
            	opacityHigh = 0.5f;
	        }
        }
        
        @Override
        public int getCount()
        {
            return items.size();
        }
        
        @Override
        public String getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        boolean isMenu;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            
            String item = getItem(position);
            
            ViewHolder holder;
            
            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) 
            {
                convertView = mInflater.inflate(R.layout.action_more_popup_row, null);
		
                // The ripple background is set only when a row is inflated, so recycled rows keep
                // theirs.
                convertView.setBackground(ZCBaseUtil.getRippleDrawableWithThemeColor(context, null, 0.3f));

                // Creates a ViewHolder and store references to the two children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.label = (ZCCustomTextView) convertView.findViewById(R.id.action_more_textview);
                holder.notificationTextView = (ZCCustomTextView) convertView.findViewById(R.id.textview_notification);
                holder.notificationTextView.setIsFixedFontSize(true);
                holder.label.setIsFixedFontSize(false);

                convertView.setTag(holder);
            } 
            else 
            {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Bind the data efficiently with the holder.
            holder.label.setText(item);
            
            if (actions != null)
            {
                // NOTIFY shows disable or enable depending on whether notifications are currently
                // on for the report.
                if(actions.get(position).getType() == ZCActionType.NOTIFY)
                {
                    if(zcReport.isNotificationEnabled())
                    {
                        holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
                    }
                    else
                        holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
                }
                
	            else if(actions.get(position).getType() == ZCActionType.SEARCH && !zcReport.isLayoutsTagFound())
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_search));
                }
	            
	            else if(actions.get(position).getType() == ZCActionType.GROUP_BY && !zcReport.isLayoutsTagFound())
	            {
		            holder.label.setText(context.getResources().getString(R.string.recordlisting_label_group));
	            }
	            
	            else if(actions.get(position).getType() == ZCActionType.FILTER && !zcReport.isLayoutsTagFound())
	            {
		            holder.label.setText(context.getResources().getString(R.string.recordlisting_label_filter));
	            }
	            
                else if(actions.get(position).getType() == ZCActionType.ADD && !zcReport.isLayoutsTagFound())
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_addrecord));
                }
                
                else if((actions.get(position).getType() == ZCActionType.BULK_EDIT || actions.get(position).getType() == ZCActionType.EDIT) && !zcReport.isLayoutsTagFound())
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_edit));
                }
                
                else if(actions.get(position).getType() == ZCActionType.DELETE && !zcReport.isLayoutsTagFound())
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_delete));
                }
                
                else if(actions.get(position).getType() == ZCActionType.DUPLICATE && !zcReport.isLayoutsTagFound())
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_duplicate));
                }

                else if(actions.get(position).getType() == ZCActionType.SAVE_OFFLINE)
                {
                    holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_saveoffline));
                }

                else if(actions.get(position).getType() == ZCActionType.GO_OFFLINE)
                {
                    holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_gooffline));
                }

                else if(actions.get(position).getType() == ZCActionType.REMOVE_OFFLINE)
                {
                    holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_removeoffline));
                }

                else if(actions.get(position).getType() == ZCActionType.GO_ONLINE)
                {
                    holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_goonline));
                }

                else if(actions.get(position).getType() == ZCActionType.PRINT)
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_print));
                }
                else if(actions.get(position).getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION)
                {
                    holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
                }
                else if(actions.get(position).getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION)
                {
                    holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
                }
                else if(actions.get(position).getType() == ZCActionType.EXPORT)
                {
                    holder.label.setText(ZCViewUtil.getMessage(context, zcReport, R.string.ui_label_export));
                }
                else if(actions.get(position).getType() == ZCActionType.SEND_AS_LINK)
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_copylink));
                }
                // The badge is tagged with the action type and hidden first. updateNotification
                // then shows it with the search, filter, group or sort count.
                holder.notificationTextView.setTag(actions.get(position).getType());
                holder.notificationTextView.setVisibility(View.GONE);
                if(zcReport!=null) {
                    ZCViewUtil.updateNotification(holder.notificationTextView, zcReport);
                }
            }
            else {
                // Rows without actions reset their text color on every bind, because a recycled
                // row may still carry the highlight. The row at the index of the current calendar
                // view type is then highlighted.
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.report_popup_window_text_color));

                if(zcReport instanceof ZCCalendarReport && position == ((ZCCalendarReport) zcReport).getAllowedCalendarViewsList().indexOf(((ZCCalendarReport) zcReport).getCalendarReportType())) {
                    holder.label.setTextColor(ZCBaseUtilKt.INSTANCE.getThemeTextColor(context));
                }
            }
            // Menu rows get no label background, the menu text size in pixels, and fixed padding.
            if(isMenu)
            {
                holder.label.setBackground(null);
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.record_navigation_menu_text_size));
                holder.label.setPaddingRelative(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(12, context), ZCBaseUtil.dp2px(5, context), ZCBaseUtil.dp2px(12, context));
            }
            
            return convertView;
        }
    }


    /**
     * Installs the menu icon layout as the item's action view, toolbar-height wide and full
     * height, with a 24 dp circular ripple and a white action glyph. A positive notificationCount
     * shows a white badge with the app theme color and fixed margins; otherwise the badge is
     * hidden.
     */
    public static void setNavMenuLayoutForReportAction(Context context, ZCActionType type, MenuItem actionMenuItem, int notificationCount, View.OnClickListener onClickListener)
    {
        MenuItemCompat.setActionView(actionMenuItem, R.layout.layout_for_menu_icon);
        RelativeLayout navDrawerLayout = (RelativeLayout) MenuItemCompat.getActionView(actionMenuItem);
        Resources resources = context.getResources();
        navDrawerLayout.setLayoutParams(new ViewGroup.LayoutParams((int) resources.getDimension(R.dimen.toolbar_height), ViewGroup.LayoutParams.MATCH_PARENT));
        navDrawerLayout.setOnClickListener(onClickListener);

        Drawable drawable = getCircleSelector(ContextCompat.getColor(context, R.color.white_ripple_color),false,null);
        if (drawable instanceof RippleDrawable) {
            ((RippleDrawable) drawable).setRadius(ZCBaseUtil.dp2px(24, context));
        }
        navDrawerLayout.setBackground(drawable);

        ZCCustomTextView iconTextView = (ZCCustomTextView) navDrawerLayout.findViewById(R.id.actionbar_menu_image);
        iconTextView.setText(getStringForActionType(type,context));
        iconTextView.setTextColor(Color.WHITE);
        iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        ZCCustomTextView notificationTextView = (ZCCustomTextView) navDrawerLayout.findViewById(R.id.actionbar_notifcation_textview);
        if (notificationCount > 0){
            notificationTextView.setIsFixedFontSize(true);
            notificationTextView.setTextColor(getAppThemeColor(context));
            notificationTextView.setText(String.valueOf(notificationCount));
            ((GradientDrawable) notificationTextView.getBackground()).setColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) notificationTextView.getLayoutParams();
            layoutParams.topMargin = ZCBaseUtil.dp2px(7,context);
            layoutParams.rightMargin = ZCBaseUtil.dp2px(9,context);
            notificationTextView.setLayoutParams(layoutParams);
            notificationTextView.setVisibility(View.VISIBLE);
        }
        else {
            notificationTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a popup of email actions for field_name: send mail, copy, share, add to contacts, plus
     * a cross-app search when enabled. Clicks are matched by label text. The popup opens below
     * emailView, or above it when it would run past the screen bottom minus the navigation bar,
     * and never above the status bar.
     */
    public static void showEmailOnClickOptions(Context context, View emailView, String field_name) {
        final Resources resources = context.getResources();
        final View view_to_click = emailView;

        final List<String> menuOptions = new ArrayList<>();
        menuOptions.add(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail));
        menuOptions.add(resources.getString(R.string.ui_label_copy));
        menuOptions.add(resources.getString(R.string.mapview_label_share));
        menuOptions.add(resources.getString(R.string.ui_label_addtocontacts));

        if (ZCBaseUtil.isZiaSearchEnabled()) {
            menuOptions.add(resources.getString(R.string.ziasearch_searchacrossapps));
        }

        final Context popup_context = context;

        ListPopUpWindow.Builder builder = new ListPopUpWindow.Builder();
        builder.setBackgroundColor(ContextCompat.getColor(context, R.color.comment_action_popup_background_color));

        final ListPopUpWindow popupWindow = new ListPopUpWindow(context,menuOptions,builder);

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                popupWindow.dismiss();

                String item = menuOptions.get(index);

                if (item.equals(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail)))
                {
                    ZCBaseUtil.startSendMailIntent(popup_context,"", field_name,"");

                }
                else if(item.equals(resources.getString(R.string.ui_label_copy)))
                {
                    ZCBaseUtil.copyContentToClipboard(popup_context, field_name, resources.getString(R.string.common_clipboardcopy_toastmsg));
                }
                else if(item.equals(resources.getString(R.string.mapview_label_share)))
                {
                    ZCBaseUtil.shareText(popup_context, field_name);
                }
                else if(item.equals(resources.getString(R.string.ui_label_addtocontacts)))
                {
                    ZCBaseUtil.startAddToContactsIntent(popup_context, field_name, "");
                }
                else if(item.equals(resources.getString(R.string.ziasearch_searchacrossapps))) {
                    if(ZCBaseUtil.assertZiaSearchAppInstallation()){
                        ZCBaseUtil.doZiaSearch(field_name);
                    }
                }
            }
        });

        int[] location= new int[2];
        view_to_click.getLocationInWindow(location);

        Point point = ZCBaseUtil.getDeviceSize(popup_context);

        int popup_height = popupWindow.getPopupHeight();
        int vertical_offset = 0;
        // Example: a screen 2000 tall, a navigation bar of 100, the view at y 1800 and a popup 300
        // tall. 2100 exceeds 1900, so the popup goes above at y 1800 − 300 − the offset.
        if(location[1] + popup_height > point.y - ZCBaseUtil.getNavigationBarHeight(popup_context))
        {
            // Show the popup window at top
            vertical_offset = ZCBaseUtil.dp2px(8, context) - view_to_click.getPaddingTop();
            popupWindow.showAtLocation(view_to_click, Gravity.NO_GRAVITY, location[0], Math.max(ZCBaseUtil.getStatusBarHeight(popup_context), location[1] - popup_height - vertical_offset));
        }
        else
        {
            vertical_offset = ZCBaseUtil.dp2px(8, context) - view_to_click.getPaddingBottom();
            popupWindow.showAtLocation(view_to_click, Gravity.NO_GRAVITY, location[0], location[1] + view_to_click.getHeight() + vertical_offset);
        }

    }

    /**
     * True when cross-app search is allowed for the report and at least one column has a
     * value-based search condition.
     */
    public static boolean canShowZiaSearchInReport(ZCReport zcReport){
        if (zcReport!=null && ZCReportUIUtil.INSTANCE.isZiaSearchAllowed(zcReport) && getSearchCount(zcReport)>0)
        {
            List<ZCColumn> columns_list = zcReport.getColumns();
            for(ZCColumn column : columns_list)
            {
                ZCCondition condition = column.getCondition();
                if(condition!=null && ZCCondition.Companion.isSearchValueBasedCondition(condition.getOperator()))
                    return true;
            }
        }

        return false;
    }

    /**
     * In dark mode a mutated copy of the search button background is tinted with the primary
     * color, leaving the shared resource unchanged. Otherwise the view's current background is
     * used. Either way it is wrapped in a rounded ripple.
     */
    public static Drawable getZiaSearchButtonRipple(Context extensionContext, View ziaSearchView){
        Drawable buttonBackgroundWithRipple = null;
        if (ZCBaseUtilKt.INSTANCE.isDarkModeApplied(extensionContext)) {
            GradientDrawable zia_button_drawable = (GradientDrawable) ContextCompat.getDrawable(extensionContext, R.drawable.zia_search_button_bg).mutate();
            zia_button_drawable.setTint(ContextExtensionsKt.getZCAndroidTheme(extensionContext).getColorPrimary());
            buttonBackgroundWithRipple = zia_button_drawable;
        } else {
            buttonBackgroundWithRipple = ziaSearchView.getBackground();
        }
        return getRoundedSelector(extensionContext.getResources().getColor(R.color.zia_search_button_ripple), (int) extensionContext.getResources().getDimension(R.dimen.zia_search_button_corner_radius), buttonBackgroundWithRipple);
    }

    /**
     * Wraps the themed search button in a FrameLayout, centered, with a click that runs
     * doZiaSearch on zcReport.
     */
    public static View getZiaSearchFooterView(Context extensionContext, final ZCReport zcReport) {
        FrameLayout footerContainer = new FrameLayout(extensionContext);
        footerContainer.setOnClickListener(null);
        View ziaFooterView = LayoutInflater.from(extensionContext).inflate(R.layout.zia_search_button_layout, footerContainer, false);
        if (ziaFooterView instanceof TextView) {
            ((TextView) ziaFooterView).setTextColor(ZCBaseUtilKt.INSTANCE.getThemeTextColor(extensionContext));
        }
        ziaFooterView.setBackground(getZiaSearchButtonRipple(extensionContext, ziaFooterView));
        ziaFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doZiaSearch(zcReport);
            }
        });
        footerContainer.addView(ziaFooterView);

        // The params come from inflating against footerContainer, so they are FrameLayout params.
        // Gravity is set after addView on that same object.
        FrameLayout.LayoutParams ziaFooterLayoutParams = (FrameLayout.LayoutParams) ziaFooterView.getLayoutParams();
        ziaFooterLayoutParams.gravity = Gravity.CENTER;

        return footerContainer;
    }

    /**
     * Stores an int in the COMPONENT_USER_PREFERENCES file; getMapTypePreference reads the MapType
     * key from that file.
     */
    public static void updateUserSpecificReportPreference(Context context, String key, int value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("COMPONENT_USER_PREFERENCES",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getMapTypePreference(Context context, int defaultValue)
    {
        int value=context.getSharedPreferences("COMPONENT_USER_PREFERENCES",Activity.MODE_PRIVATE).getInt("MapType",defaultValue);
        return value;
    }


    /**
     * Collects the src of every img tag in the rows of the offline subform value, read as the text
     * between the first quote after "<img src" and the next quote. Example: <img src="a.png">
     * gives a.png. Null or empty input gives null.
     */
    public static List<String> getFileUploadUrlForSubFormImageValueForOfflineFlow(String subFormString)
    {
        if(subFormString == null || subFormString.isEmpty())
            return null;
        Map<?,String> rowValuesMap = ZCOfflineUtil.INSTANCE.parseSubFormValueFromDBForReport(subFormString);

        List<String> finalImgList = new ArrayList<>();

        for(String rowValue:rowValuesMap.values()) {
            if(rowValue.contains("<img src = \"") || rowValue.contains("<img src=\"")) {
                int start = rowValue.indexOf("<img src");
                while (start != -1 && start < rowValue.length()) {
                    int startInd = rowValue.indexOf("\"", start) + 1;
                    int endInd = rowValue.indexOf("\"", startInd);
                    finalImgList.add(rowValue.substring(startInd, endInd));
                    start = rowValue.indexOf("<img src", endInd);
                }
            }
        }
        return finalImgList;
    }

    /**
     * App-specific external files folder. It can be null when external storage is unavailable.
     */
    public static File getExternalStorageDirForStoringFiles(Context context)
    {
        return context.getExternalFilesDir(null);
    }

    /**
     * Always false.
     */
    public static boolean isFromBulkSubmissionListView() {
        return false;
    }

    /**
     * Shows the export settings sheet with the selected fields and the report, plus the screen and
     * isInit arguments. activity must be a FragmentActivity.
     */
    private static void openExportBottomSheet(List<String> selectedFieldsList, Activity activity, ZCFragment zcFragment, ZCReport mReport) {
        ExportSettingBottomSheetFragment exportSettingBottomSheetFragment = new ExportSettingBottomSheetFragment(mReport, selectedFieldsList);
        exportSettingBottomSheetFragment.setZcFragment(zcFragment);
        Bundle bundle=new Bundle();
        bundle.putInt("screen",1001);
        bundle.putBoolean("isInit",true);
        exportSettingBottomSheetFragment.setArguments(bundle);
        exportSettingBottomSheetFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "exportBottomSheet");
    }

}
