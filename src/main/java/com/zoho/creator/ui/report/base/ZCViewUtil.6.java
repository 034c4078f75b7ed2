package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.framework.model.theme.ZCNewTheme;
import com.zoho.creator.framework.utils.URLPair;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.AsyncProperties;
import com.zoho.creator.ui.base.FileDownloader;
import com.zoho.creator.ui.base.FontIconDrawable;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.common.Resource;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.report.base.actions.ReportActionHandler;
import com.zoho.creator.ui.report.base.printhelper.WebviewPrintDocumentAdapterWrapper;
import com.zoho.creator.zml.android.ui.ZMLElementLayout;
import com.zoho.creator.zml.android.util.CustomImageView;
import com.zoho.creator.zml.android.util.PrintCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ZCViewUtil {
    public static void fetchPdfFile(Context context, ZCReport report, String recordId, MutableLiveData<Resource<File>> livedata, AsyncProperties asyncProperties){
        URLPair pair = ZOHOCreatorReportUtil.INSTANCE.getRecordPDFDownloadURL(report.getZCApp(), report.getComponentLinkName(), false, recordId, null);
        // The cache name is built from owner, app, report and record. For example, "a", "b", "c"
        // and "1" give "a__b__c__1.pdf". Fetching the same record again targets the same file in
        // the cache directory.
        String fileName = report.getAppOwner() + "__" + report.getAppLinkName() + "__" + report.getComponentLinkName() + "__" + recordId + ".pdf";
        File cacheDir = context.getCacheDir();
        File reportPdfCacheDir = new File(cacheDir,"report_pdf_cache");
        File file = new File(reportPdfCacheDir, fileName);

        FileDownloader fileDownloader = new FileDownloader(pair,reportPdfCacheDir.getAbsolutePath(),fileName);
        fileDownloader.setCreatorServiceDownload(true);
        fileDownloader.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {
            @Override
            public void onDownloadComplete() {
                // postValue is used because LiveData accepts it from any thread, so this works
                // whichever thread the downloader calls back on.
                livedata.postValue(Resource.Companion.success(file,asyncProperties));
            }
            @Override
            public void onError(int i, String errorMessage) {
                // Every download error is reported with the same code, 2. The downloader's own
                // code is not passed on.
                livedata.postValue(Resource.Companion.failure(new ZCException(errorMessage, 2),asyncProperties));
            }
        });
        fileDownloader.startDownload();
    }

    public static void performAuditLog(final Context context, final ZCReport report, final int recordsCount, final TaskStatusCallback callback) {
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
                    // Any exception during the audit check counts as a failed audit, so the print
                    // callback gets onFailure and not a crash.
                    isAuditSucceeded = false;
                }
            }

            @Override
            public void onPostExecute() {
                // The loader shown before the task starts is dismissed on both outcomes, and
                // before any alert is shown.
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
        // The loader type, visibility and text must be set before showProgressBar, which shows
        // them.
        ZCBaseUtil.setLoaderType(999);
        ZCBaseUtil.setShowLoading(true);
        ZCBaseUtil.setLoaderText(context.getResources().getString(R.string.ui_label_loading) + "...");
        ZCBaseUtil.showProgressBar(context, null);
        // The audit runs on the custom serial executor, so it waits behind other tasks queued
        // there.
        auditLogAsyncTask.executeOnCustomSerialExecutor();
    }

    private static void createWebPrintJob(WebView webView, ZCBaseActivity zcActivityParentObj, String jobName, PrintCallback callback) {
        PrintManager printManager = (PrintManager)zcActivityParentObj.getPrimaryBaseContext().getSystemService("print");
        // An empty job name falls back to the application name label.
        PrintDocumentAdapter defaultPrintAdapter = webView.createPrintDocumentAdapter(TextUtils.isEmpty(jobName) ? zcActivityParentObj.getResources().getString(R.string.ui_label_appname) : jobName);
        PrintDocumentAdapter printDocumentAdapter = new WebviewPrintDocumentAdapterWrapper(defaultPrintAdapter, callback);

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        String printJobName = zcActivityParentObj.getResources().getString(R.string.ui_label_appname) + "\n";
        // A print job is started only while the activity is still alive. Otherwise the adapter is
        // built but never printed.
        if (!zcActivityParentObj.isFinishing()) {
            printManager.print(printJobName, printDocumentAdapter, builder.build());
        }

    }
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
        // The drawable is mutated before the color filter is applied, so the tint does not leak
        // into other users of the same drawable state.
        fontIconDrawable.mutate();
        if (needToSetForHeader) {
            // A header text color of -1 means none is set, and black is used in its place.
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
    public static ZCRecordAction getNavigationMenuAction(ZCReport report,ZCHtmlTag headerStyler,boolean filterActions,Context context){
        ZCRecordAction recordAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if (report != null) {
            // Non-list reports, and list reports that have records without criteria, use the
            // report's own menu. Only an empty list report gets the built menu below.
            if (!report.isListReportComponent() || !isNoRecordsAvailableWithoutCriteria(report)) {
                recordAction = report.getNavigationMenuAction();
            } else {
                // Empty list report: build a popup menu revealing the add action first
                if ((report.isAddAllowed() && ZCReport.Companion.canAddZCAction(headerStyler, ZCActionType.ADD)) || report.getOfflineFormLinkName() != null) {
                    ZCAction zcAction = new ZCAction(ZCActionType.ADD, context.getResources().getString(R.string.ui_label_add), "78900000000101");
                    recordAction.getActions().add(zcAction);
                }
                // Mobile-specific actions are added only for reports without an offline form, and
                // they depend on the current network state.
                if(report.getOfflineFormLinkName() == null){
                    ZCReport.Companion.addMobileSpecificActions(report, recordAction, ZCBaseUtil.isNetworkAvailable(context), false);
                }
                recordAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
                // The popup opens with its first action revealed. When Add was included, that
                // action is Add.
                recordAction.setRevealFirstAction(true);
            }

            if (filterActions && recordAction != null && recordAction.getActions() != null) {
                List<ZCAction> actions = recordAction.getActions();
                for (int i = 0; i < actions.size(); i++) {
                    ZCAction action = actions.get(i);
                    ZCActionType zcActionType = action.getType();
                    if (zcActionType.equals(ZCActionType.SAVE_OFFLINE) || zcActionType.equals(ZCActionType.REMOVE_OFFLINE) || zcActionType.equals(ZCActionType.GO_OFFLINE) || zcActionType.equals(ZCActionType.GO_ONLINE) || zcActionType.equals(ZCActionType.ENABLE_PUSH_NOTIFICATION) || zcActionType.equals(ZCActionType.DISABLE_PUSH_NOTIFICATION)) {
                        // Removing at index i shifts the next element into slot i, so the index
                        // steps back one and the following action is still checked.
                        actions.remove(i);
                        i--;
                    } else if (zcActionType.equals(ZCActionType.SEND_AS_LINK)) {
                        // Send as link is dropped in the same way as the offline and notification
                        // actions, with the same step back after each removal.
                        actions.remove(i);
                        i--;
                    }
                }
            }
        }
        return recordAction;
    }
    public static ZCRecordAction getNavigationActionsForInlineSummary(ZCReport report,ZCHtmlTag headerStyler,boolean filterActions){
        ZCRecordAction recordAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        // Integration forms always get the do-nothing action.
        if (report != null && !report.isIntegrationForm()) {
            recordAction = report.getNavigationMenuActionInSummary();
            if (filterActions && recordAction != null && recordAction.getActions() != null) {
                List<ZCAction> actions = recordAction.getActions();
                if (!report.isCustomRecordSummary()) {
                    for (int i = 0; i < actions.size(); i++) {
                        ZCAction action = actions.get(i);
                        ZCActionType zcActionType = action.getType();
                        if (!zcActionType.equals(ZCActionType.CUSTOM_ACTION)) {
                            // Only custom actions survive here. The step back keeps the loop from
                            // skipping the element that shifts into the removed slot.
                            actions.remove(i);
                            i--;
                        }
                    }
                } else {
                    // Custom record summaries keep no navigation actions at all when filtering is
                    // on.
                    actions.clear();
                }
            }
        }
        return recordAction;
    }
    public static String getFileUploadUrlForSubformImageValue(String displayValue, ZCReport report, ZCDatablock parentDatablock, ZCRecord record, ZCColumn parentColumn, int max_Width, boolean modifyImagePath) {
        // A null display value becomes an empty string so callers never receive null.
        if(displayValue == null){
            return "";
        }
        // Markup is parsed and rewritten only when an img tag with a src is present and rewriting
        // is requested. In every other case the value is returned unchanged.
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
                    // With max_Width 200 this gives "max-width:200px; max-height:200px;". Any
                    // existing style is appended after it, so the image's own declarations come
                    // later and take precedence in CSS.
                    String requiredStyle = "max-width:" + max_Width + "px; max-height:" + max_Width + "px;";
                    if(style != null && !style.isEmpty()) {
                        requiredStyle = requiredStyle + style;
                    }
                    element.attr("style", requiredStyle);
                }
            }
            // The parsed document is returned as a whole, so the result is a full HTML document,
            // not just the original fragment.
            return jsoupDocument.toString();
        } else {
            return displayValue;
        }
    }
    public static int getColorCodeForString(String colorCode, int defaultColor) {
        return ZCBaseUtilKt.INSTANCE.parseColor(colorCode, defaultColor);
    }

    public static void setImageFieldLinkNamesForQuickView(ZCReport quickViewReport, View rootView) {
        // The list is built once and stored on the report. Later calls leave an existing list
        // untouched, even an empty one.
        if (quickViewReport.getImageFieldLinkNamesInQuickView() == null) {
            ArrayList<String> imageFieldLinkNames = new ArrayList<>();
            addImageFieldLinkNamesFromView(quickViewReport, imageFieldLinkNames, rootView);
            quickViewReport.setImageFieldLinkNamesInQuickView(imageFieldLinkNames);
        }
    }

    private static void addImageFieldLinkNamesFromView(ZCReport quickViewReport, List<String> imageFieldLinkNames, View rootView) {
        // Tags are read only from LinearLayout, FrameLayout and ImageView instances. The recursion
        // below still walks every ViewGroup, so nested layouts of other types are searched too.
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
                    // The link name sits between the first "${" and the first "}". For example,
                    // "${Photo}" gives "Photo".
                    String fieldLinkName = tagString.substring(tagString.indexOf("${") + 2, tagString.indexOf("}"));
                    ZCColumn column = quickViewReport.getColumn(fieldLinkName);
                    // Only image and multi-file image columns are collected. Placeholders for
                    // other field types, or for names the report does not know, are ignored.
                    if (column != null && (ZCFieldType.IMAGE.equals(column.getType()) || ZCFieldType.IMAGE_MULTI_FILE.equals(column.getType()))) {
                        imageFieldLinkNames.add(fieldLinkName);
                    }
                }
            }
        }

        // Depth-first walk, so link names are added in the order the views appear in the
        // hierarchy. A name used twice in the layout is added twice.
        if (rootView instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup)rootView;
            int childCount = parentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = parentView.getChildAt(i);
                addImageFieldLinkNamesFromView(quickViewReport, imageFieldLinkNames, childView);
            }
        }
    }

    public static void openAddressInGoogleMap(Context context, String latitude, String longitude, String addressToDisplay) {
        // For example, latitude "12.9" and longitude "80.2" give "geo:0,0?q=12.9,80.2(label)". The
        // text in brackets is shown as the place label.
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
                // If the maps package is listed but cannot resolve the intent, a chooser is shown
                // instead of launching directly.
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
            // Latitude and longitude travel as one extra joined by "--zc--", which the receiving
            // screen must split on that same separator.
            mapIntent.putExtra("ADDRESS_LAT_LNG", latitude + "--zc--" + longitude);
        }
        context.startActivity(mapIntent);
    }
    public static boolean isActionAvailableInMenu(ZCRecordAction menuAction, ZCActionType actionType) {
        boolean isActionAvailable = false;
        if(menuAction != null){
            List<ZCAction> zcActions = menuAction.getActions();
            for(ZCAction action : zcActions){
                // Null entries in the list are skipped. The action list itself is read without a
                // null check, so it must be non-null.
                if(action!=null && actionType.equals(action.getType())){
                    isActionAvailable =  true;
                    break;
                }
            }
        }
        return isActionAvailable;
    }
    public static void dismissAlertDialogForSuccessMsg(final AlertDialog alertDialog, int time, final Activity activity) {
        final Timer timer = new Timer();
        // A time of zero or less schedules nothing and leaves the dialog open.
        if (time > 0) {
            // After the given seconds, close the dialog through its neutral button
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer callbacks run on a background thread, so the dialog is touched only on
                    // the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (alertDialog.isShowing()) {
                                Button neutralButton = ZCBaseUtil.getAlertDialogButton(ZCBaseUtil.getAsyncTaskProgressBar(), DialogInterface.BUTTON_NEUTRAL);
                                neutralButton.performClick();
                            }
                            // Cancelling the timer ends its thread whether or not the dialog was
                            // still showing.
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
    public static AlertDialog showActionProgressBar(String message,Activity activity){
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.ZohoCreatorTheme);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        View progressDialogView = layoutInflater.inflate(R.layout.layout_action_loader, null);
        dialogBuilder.setView(progressDialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        // The dialog is shown before its views are looked up, because findViewById on the dialog
        // needs the content to exist.
        alertDialog.show();
        TextView messageTextView = alertDialog.findViewById(R.id.textViewLoadingProgressBar);
        messageTextView.setText(message);
        RelativeLayout layout = alertDialog.findViewById(R.id.relLayoutActionLoader);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
        // The window takes the size declared on the loader layout instead of the default dialog
        // width.
        layoutParams.width = layout.getLayoutParams().width;
        layoutParams.height = layout.getLayoutParams().height;
        alertDialog.getWindow().setAttributes(layoutParams);
        // Back can close the loader, but touches outside it cannot.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    public static int getLinkColor(Context context) {
        ZCNewTheme zCNewThemeConfig = ContextExtensionsKt.getZCNewThemeConfig(context);
        if (zCNewThemeConfig != null) {
            return zCNewThemeConfig.getPrimaryColor().getText().getDefault();
        } else {
            int themeColor = ZCBaseUtil.getThemeColor(context);
            // When the theme color is the theme_color_two resource, links use the material link
            // color instead.
            if (themeColor == context.getResources().getColor(R.color.theme_color_two)) {
                themeColor = context.getResources().getColor(R.color.material_text_link_color);
            }

            return themeColor;
        }
    }

    public static ColorStateList getLinkColorWithDisabledState(Context context) {
        // The second state is the negation of the first, so the two entries cover both cases. The
        // colors are listed in the same order as the states.
        int[][] states = new int[][]{new int[]{16842910}, new int[]{-16842910}};
        int[] colors = new int[]{ZCBaseUtilKt.INSTANCE.getThemeTextColor(context), context.getResources().getColor(R.color.recordsummary_disabled_button_color)};
        return new ColorStateList(states, colors);
    }

    public static boolean isNeedToShowOnBoarding(Context context, String key) {
        SharedPreferences reportPrefs = context.getSharedPreferences("REPORT_MODULE", Context.MODE_PRIVATE);
        // Keys never written default to true, so onboarding shows until a false value is stored.
        return reportPrefs.getBoolean(key, true);
    }

    public static void updateReportPreference(Context context, String key, boolean value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("REPORT_MODULE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread and returns only when the write has
        // finished.
        editor.commit();
    }

    public static void setURLSpansForField(final ReportActionHandler actionHandler,TextView textView, SpannableStringBuilder spannableBuilder,boolean needUnderLine,final int linkColor) {
        if (spannableBuilder != null) {
            URLSpan[] urlSpans = spannableBuilder.getSpans(0, spannableBuilder.length(), URLSpan.class);

            boolean isSpanAdded = false;
            for (int i = 0; i < urlSpans.length; ++i) {
                final URLSpan urlSpan = urlSpans[i];
                // Spans with an empty URL are left as plain URLSpans and do not mark the text as
                // changed.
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
                    // The start, end and flags of the old span are read before it is removed,
                    // because a removed span no longer reports its position. The new ClickableSpan
                    // takes the same range and flags, so the visible text stays the same and only
                    // the click handling changes.
                    spannableBuilder.removeSpan(urlSpan);
                    isSpanAdded = true;
                }
            }

            if (textView != null && isSpanAdded) {
                textView.setLinksClickable(true);
                textView.setFocusable(true);
                // An existing LinkMovementMethod is kept, and one is set only when links were
                // actually added.
                if (!(textView.getMovementMethod() instanceof LinkMovementMethod)) {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    public static void addRecordToRelatedBlockView(ZCBaseActivity baseActivity, ZCReport parentReport, ZCRecord parentZcRecord, ZCDatablock datablock, ZCFragment fragment) {
        // The criteria links the new record to its parent. For example, related field "Order" and
        // record id "42" give "Order=42".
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

    public static void setConditionFormatingChanges(TextView containerView, ZCRecordValue zcCustomValue) {
        // Bold together with italic takes precedence over either style alone. With neither set,
        // the typeface is left unchanged.
        if (zcCustomValue.isBold() && zcCustomValue.isItalic()) {
            TypefaceManager.getInstance().applyTypeface(containerView, ZCCustomTextStyle.BOLD_ITALIC);
        } else if (zcCustomValue.isBold()) {
            TypefaceManager.getInstance().applyTypeface(containerView, ZCCustomTextStyle.BOLD);
        } else if (zcCustomValue.isItalic()) {
            TypefaceManager.getInstance().applyTypeface(containerView, ZCCustomTextStyle.ITALIC);
        }

        if (zcCustomValue.isUnderLine()) {
            // The OR keeps any existing paint flags. Flags are only ever added here, never
            // cleared, so a reused view keeps earlier decorations.
            containerView.setPaintFlags(containerView.getPaintFlags() | 8);
        }

        if (zcCustomValue.isLineThrough()) {
            containerView.setPaintFlags(containerView.getPaintFlags() | 16);
        }

    }
}
