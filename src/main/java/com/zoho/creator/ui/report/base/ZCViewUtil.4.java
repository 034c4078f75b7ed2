package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCColumnSubType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport;
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport;
import com.zoho.creator.framework.model.components.report.type.ZCListReport;
import com.zoho.creator.framework.model.components.report.type.ZCMapReport;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.framework.utils.URLPair;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.AccessTokenFetchTask;
import com.zoho.creator.ui.base.DownloadManagerDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.report.base.actions.ReportActionHandler;
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface;
import com.zoho.creator.ui.report.base.model.ReportUIAction;
import com.zoho.creator.ui.report.base.model.uiactions.LoadUrlUIActionInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

// Static helpers for report views: drawables, text formatting, search condition lists, dialogs,
// intents and record retrieval.
public class ZCViewUtil {

    public static Drawable getRecordItemRippleDrawable(Drawable foreGround) {
        Drawable drawable = null;
        ShapeDrawable mask = new ShapeDrawable();
        mask.getPaint().setColor(Color.parseColor("#40000000"));
        drawable = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#40000000")), foreGround, mask);
        return drawable;
    }

    /**
     * Turns a duration in milliseconds into a rounded-up label. Any leftover seconds add a whole
     * minute, so 90000 ms gives "2 mins" and 60000 ms gives "1 min". Under a minute it shows
     * seconds, so 45000 ms gives "45 secs" and 0 ms gives "0 secs".
     */
    public static String getTextForEstimationTime(Context context, long charts) {

        long minutes = TimeUnit.MILLISECONDS.toMinutes(charts);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(charts) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(charts));
        // A negative input gives negative leftover seconds, which are shown as 1.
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
     * Opens tel:, mailto:, maps: and geo: links with an ACTION_VIEW intent. Returns true only when
     * an activity was started. It returns false for null, for any other scheme, or when no app can
     * handle the link, so the caller can fall back to another handler.
     */
    public static boolean handleSchemeIntentLinks(Activity activity, String str) {
        if (str != null && (str.startsWith("tel:") || str.startsWith("mailto:") || str.startsWith("maps:") || str.startsWith("geo:"))) {
            if (str.startsWith("maps:")) {
                // The maps: prefix is rewritten to geo:, since geo: is the URI scheme that map
                // apps register for.
                str = str.replaceFirst("maps:", "geo:");
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(str));
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
            }
        }
        return false;
    }

    public static void loadUrl(ReportActionHandler reportActionHandler, String str) {
        LoadUrlUIActionInfo loadUrlUIActionInfo = new LoadUrlUIActionInfo(str, ZCOpenUrl.WindowType.NEW_WINDOW);
        reportActionHandler.executeAction(ReportUIAction.LOAD_URL, loadUrlUIActionInfo);
    }

    /**
     * Joins the items with the separator. The trailing separator is added only when
     * shouldAddLastSeparator is true, so ["a","b"] with "," gives "a,b" or "a,b,". A null or empty
     * list gives "".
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
     * Scans every installed application for an exact package name match. On newer Android versions
     * this list can be limited by package visibility rules.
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
     * Builds the localized search operators offered for a column. The branches are checked in
     * order, so an encrypted field always gets only is, is not, empty and not empty, whatever its
     * type. Callers may map a chosen label back by its position, so reordering items changes that
     * mapping.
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
     * The dialog is shown before its text is customized, because the dialog's views exist only
     * after show().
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

    public static void removeSavedZCView(Activity activity, ZCReport zcReport) {
        ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
        ZCOfflineUtil.INSTANCE.removeSavedZCView(zcReport);
    }

    /**
     * The mask gives the ripple its bounds, and the ripple is drawn over the given drawable.
     */
    public static Drawable getSelectorDrawableForRecordListing(Drawable drawable) {
        Drawable selectorDrawable = null;
        ShapeDrawable mask = new ShapeDrawable();
        mask.getPaint().setColor(Color.parseColor("#5a000000"));
        selectorDrawable = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#5a000000")), drawable, mask);
        return selectorDrawable;
    }

    /**
     * Only the pressed state is given a tint. Every other state draws nothing.
     */
    public static Drawable getSelectorDrawableForRecordListingForPreLollipop() {
        Drawable selectorForList = null;
        StateListDrawable listSelector = new StateListDrawable();
        listSelector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#10000000")));
        selectorForList = listSelector;
        return selectorForList;
    }

    /**
     * Slides the refresh bar down and hides it with GONE once the animation ends, so it no longer
     * takes up layout space. The start is posted to a Handler, which needs a Looper on the calling
     * thread, so that it runs after the current layout pass.
     */
    public static void dismissRefreshBar(Context context, final View cacheRefreshView) {
        final Animation slide_down = AnimationUtils.loadAnimation(context, R.anim.refreshbar_slide_down);
        slide_down.setInterpolator(new AccelerateInterpolator());
        slide_down.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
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
     * Replaces each ${fieldName} placeholder in the message with that field's display value from
     * the record. A null or empty message, or a null record, comes back unchanged. A name that
     * matches no field in the record leaves its placeholder as it is. Runs of spaces are collapsed
     * at the end, so "Total: ${Amount}  due" with an empty value becomes "Total: due".
     */
    public static String changeFieldValueInMessage(ZCRecord zcRecord, String message) {
        if (message == null || message.isEmpty() || zcRecord == null) {
            return message;
        }
        String value = message;
        // The search runs on a shrinking copy, message, and the replacements go into value. A
        // replacement value that itself contains "${" is therefore never scanned again.
        while (true) {
            int indexOfStartDollar = message.indexOf("${");
            if (indexOfStartDollar != -1) {
                String subMessage = message.substring(indexOfStartDollar);
                if (subMessage.indexOf('}') != -1) {
                    // displayName spans from "${" to the first '}' after it, braces included, for
                    // example "${Amount}". fieldName is the text between the braces, "Amount".
                    String displayName = subMessage.substring(subMessage.indexOf("${"), subMessage.indexOf("}") + 1);
                    String fieldName = displayName.substring(displayName.indexOf("${") + 2, displayName.indexOf("}"));
                    StringBuilder finalapprovalmessage = new StringBuilder();
                    List<ZCRecordValue> listOfZcRecordValue = zcRecord.getValues();
                    for (ZCRecordValue zcRecordValue : listOfZcRecordValue) {
                        if (fieldName.equals(zcRecordValue.getField().getFieldName())) {

                            // A currency value is only written when both the symbol and the
                            // display value are non-empty. Otherwise the placeholder is replaced
                            // with an empty string.
                            if (zcRecordValue.getField().getType().equals(ZCFieldType.CURRENCY)) {
                                String currencySymbol = zcRecordValue.getField().getCurrencySymbol();
                                String currency = zcRecordValue.getDisplayValue();
                                if (currencySymbol != null && !currencySymbol.isEmpty() && currency != null && !currency.isEmpty()) {
                                    finalapprovalmessage.append(Html.fromHtml(currencySymbol + " " + currency));
                                }
                            } else {
                                finalapprovalmessage.append(Html.fromHtml(zcRecordValue.getDisplayValue()));
                            }
                            // String.replace swaps every occurrence of this placeholder at once. A
                            // repeated ${X} is therefore filled on its first hit, and later hits
                            // find nothing left to change.
                            value = value.replace(displayName, finalapprovalmessage.toString());
                            break;
                        }
                    }

                    // The scan advances by one character past the '$', not past the '}'. The next
                    // pass still finds any later "${" in the remaining text.
                    message = message.substring(indexOfStartDollar + 1);
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        // " +" matches one or more spaces only, so tabs and newlines are kept.
        return value.replaceAll(" +", " ");
    }

    public static void ExportRecords(List<String> stringList, Activity activity, ZCFragment fragment, ZCReport zcReport) {
        openExportBottomSheet(stringList, activity, fragment, zcReport);
    }

    /**
     * Fetches an access token first and starts the download only once the token has arrived.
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
     * Returns the records currently loaded for the report's type. A kanban report with no current
     * column, or a report of an unhandled type, gives an empty list instead of null.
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
            // A map report can be limited to the records at its stored latitude and longitude.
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
}
