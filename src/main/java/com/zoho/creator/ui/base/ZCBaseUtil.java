/*
 * Static helpers shared by the UI screens: alert and loader dialogs, error and reload layouts for
 * failed work, theme colours and styles, opening URLs in other apps or custom tabs, media cache
 * paths, authorised downloads, font rescaling, recent locations and a small audio player. Many
 * methods read process-wide statics (the activity and application context from setActivity and
 * setApplicationContext, the loader dialog, the tracked infinite crouton, the search maps, the
 * audio counters), so the setters must run first. Module work goes to helpers from
 * ZCBaseDelegate.getHelper. Pairs share state: showProgressBar/dismissProgressBar,
 * showCrouton/hideCrouton, and
 * setResultForOpenUrlInPopupSameWindow/isOpenUrlInPopupSameWindowHandled.
 */
package com.zoho.creator.ui.base;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.creator.framework.configuration.app.PortalAppConfig;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.connection.ZCConnection;
import com.zoho.creator.framework.model.theme.ZCNewTheme;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ConnectionsErrorInfo;
import com.zoho.creator.framework.utils.ImageUtil;
import com.zoho.creator.framework.utils.URLPair;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.parser.ConnectionParser;
import com.zoho.creator.ui.base.analytics.interfaces.AppAnalyticsConnectorInterface;
import com.zoho.creator.ui.base.connection.ConnectionDelegate;
import com.zoho.creator.ui.base.connection.ConnectionDelegateProvider;
import com.zoho.creator.ui.base.connection.ConnectionUtil;
import com.zoho.creator.ui.base.image.ImageClientHelper;
import com.zoho.creator.ui.base.image.ImageNetworkUtil;
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.ComponentUIHelper;
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;
import com.zoho.creator.ui.base.interfaces.ZiaSearchHelper;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.base.theme.ZCAndroidTheme;
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity;
import com.zoho.creator.ui.base.util.CustomToolBarUtil;
import com.zoho.creator.ui.base.zcmodelsession.ZCModelSessionUtil;
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper;
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.NotImplementedError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCBaseUtil {
    /**
     * showCrouton compares styles by identity, so only this exact instance switches a crouton to
     * CONFIGURATION_INFINITE and records it in infiniteCrouton; an equal-looking style built
     * elsewhere is treated as an ordinary one.
     */
    public static final Style INFINITE;
    /**
     * Starts false in the static block and is reached only through inOfflineRecordEdit() and
     * setinOfflineRecordEdit().
     */
    private static boolean inOfflineRecordEdit;
    public static final boolean IS_ABOVE_LOLLIPOP;
    /**
     * Request code used by handleExternalURL and handleUrlDisabledChromeTab for same- or
     * parent-window launches, in place of the caller's own request code.
     */
    public static final int REQUEST_CODE_OPENURL_SAMEWINDOW_KILL_ACTIVITY = 22;
    /**
     * Network error display modes, read from task.getShowNetworkErrorType or
     * asyncProperties.getNetworkErrorType in the two reload-page methods; only 701 (toast) and 702
     * (alert) have their own branch there, and any other value falls through to the crouton or
     * full reload page.
     */
    public static final int SHOW_NETWORK_ERROR_AS_ALERT = 702;
    public static final int SHOW_NETWORK_ERROR_AS_DEFAULT = 700;
    public static final int SHOW_NETWORK_ERROR_AS_TOAST = 701;
    /**
     * Toolbar button layouts, passed as titleBarButtonType to setTitleBarFromTheme.
     */
    public static final int TOOLBAR_WITH_BACK_BUTTON = 1;
    public static final int TOOLBAR_WITH_DONE_AND_BACK_AS_CLOSE_BUTTON = 4;
    public static final int TOOLBAR_WITH_DONE_AND_BACK_BUTTON = 3;
    public static final int TOOLBAR_WITH_DONE_AND_CANCEL_BUTTON = 2;
    public static final int TOOLBAR_WITH_DONE_AS_TICK_AND_BACK_AS_CLOSE_BUTTON = 5;
    public static final int TOOLBAR_WITH_NO_BUTTON = 0;
    /**
     * Process-wide reference to the last activity given to setActivity; the image download
     * wrappers and the lazy search-operator map build read it, so it must be set before they run.
     * It stays in place until replaced.
     */
    public static AppCompatActivity activity = null;
    public static AppAnalyticsConnectorInterface appAnalyticsConnectorInterface = null;
    /**
     * Read directly by the ripple helpers and getLatLongFromGeocoder, so setApplicationContext
     * must have run before them.
     */
    static Context applicationContext = null;
    public static final String APP_PREFERENCE = "APP_PREFERENCE";
    /**
     * Loader type that shows and hides an in-layout view instead of a dialog; it is also the
     * default of loaderType.
     */
    public static final int CONTENT_LOADER = 998;
    public static final String CAN_SUPPORT_DRAFT = "CAN_SUPPORT_DRAFT";
    /**
     * Replaced with a new Geocoder on every getLatLongFromGeocoder call.
     */
    static Geocoder geocoder;
    public static boolean isStandAloneApp = false;
    private static boolean isAppStarted = false;
    /**
     * The one infinite crouton currently shown, if any; showCrouton sets it and hideCrouton clears
     * it before hiding.
     */
    private static Crouton infiniteCrouton = null;
    public static final String INTENT_KEY__OPEN_URL__REMAINING_OPEN_URL_LIST = "REMAINING_OPEN_URL_LIST";
    public static final String KEY_SDK_RESULT_CALLBACK = "KEY_SDK_RESULT_CALLBACK";
    /**
     * Global loader type, default CONTENT_LOADER; showReloadPage compares it with
     * SWIPE_TO_REFRESH, while showProgressBar and dismissProgressBar use their AsyncProperties
     * instead.
     */
    static int loaderType = 998;
    static String loaderText;
    /**
     * Last dialog built by showProgressBar for a dialog loader; dismissProgressBar and
     * getAsyncTaskProgressBar reach it here, and each new loader dialog overwrites it.
     */
    public static AlertDialog dialog;
    public static final String OPEN_URL_WINDOW_TYPE = "OpenUrl window type";
    public static final String WAS_OPENED_AS_NEW_WINDOW = "Was opened as new window";
    public static final String COMPONENT_USER_PREFERENCES = "COMPONENT_USER_PREFERENCES";
    public static boolean showLoading = true;
    public static final String SCRIPT_REFRESH = "SCRIPT_REFRESH";
    static TypefaceManager typefaceManager = TypefaceManager.getInstance();
    public static final Configuration CONFIGURATION_INFINITE;
    /**
     * Several of these channel ids share the value "1008", so those constants name one and the
     * same channel.
     */
    public static final String NOTIFICATION_CHANNEL_PENDING_ACTIONS = "1007";
    public static final String NOTIFICATION_CHANNEL_RECORD_COMMENTS = "1005";
    public static final String NOTIFICATION_CHANNEL_REPORT_NOTIFICATION = "1006";
    public static final String NOTIFICATION_CHANNEL_DOWNLOADS = "1008";
    public static final String NOTIFICATION_CHANNEL_MISCELLANEOUS = "1008";
    public static final String NOTIFICATION_CHANNEL_OFFLINE = "1008";
    public static final String NOTIFICATION_CHANNEL_ANNOUNCEMENTS = "1009";
    public static final String NOTIFICATION_CHANNEL_OFFLINE_SYNCING = "1008";
    public static final String RECENT_SEARCHES_FILE = "RecentSearchesFile.json";
    public static final String SELECTED_ADDRESSES_FILE = "SelectedAddressesList.json";
    public static final boolean IS_V2_API = false;
    public static final String ZC_NEXTURL_SPLITTAG = "#ZC_NEXTURL#";
    /**
     * With CONTENT_LOADER these are the loader types showProgressBar distinguishes:
     * SWIPE_TO_REFRESH shows nothing, CONTENT_LOADER toggles a view, and the others build a
     * dialog.
     */
    public static final int SUBMIT_LOADER = 997;
    public static final int ACTION_LOADER = 999;
    public static final int SWIPE_TO_REFRESH = 1000;
    /**
     * Operator label to operator code maps, built once by createSearchOperatorMap; the second is
     * built from the application context's resources.
     */
    public static HashMap<String, Integer> searchOperatorMap;
    public static HashMap<String, Integer> englishSearchOperatorMap;
    public static final int OPEN_VIEW_FROM_DOWNLOADS = 333;
    public static final int OPEN_URL_SECTION_FETCH = 4003;
    public static final int PAGE_BTN_ACTIONS_OPENURL = 2701;
    public static final int NOTIFICATION_ID_DOWNLOADS = 1002;
    public static final String IFRAME_HELPER_INSTANCE_KEY_FOR_POPUP = "IFRAME_HELPER_OBJECT_KEY_FOR_POPUP";
    /**
     * Process-wide key/value store behind getUserObject, setUserObject and removeUserObject;
     * entries stay until removed.
     */
    static HashMap<String, Object> userObjects;
    public static final String IS_OPENED_AS_POPUP = "openAsPopup";
    public static final String IS_CLOSE_DIALOG = "IS_CLOSE_DIALOG";
    public static final String IS_PERMA_URL = "IS_PERMA_URL";
    public static final String INTERNAL_FORM_MEDIA_CACHE_DIR = "zc_form_media_files_cache";
    public static final String INTERNAL_EDIT_FORM_MEDIA_CACHE_DIR = "zc_edit_form_media_files_cache";
    public static final String IS_INDIVIDUAL_APP_CREATOR_APP = "IS_INDIVIDUAL_APP_CREATOR_APP";
    public static final String INTERNAL_REPORT_MEDIA_CACHE_DIR = "zc_report_media_files_cache";
    public static final String INTERNAL_MEDIA_CACHE_DIR = "zc_media_files_cache";
    public static final String NETWORK_AVAILABLE_CALLBACK_ACTION = "NETWORK_AVAILABLE_CALLBACK_ACTION";
    public static final String NETWORK_AVAILABILITY = "NETWORK_AVAILABILITY";
    public static final String OPENURL_AND_FINISH_THIS = "OPENURL_AND_FINISH_THIS";
    public static final int REQUEST_CODE_OPEN_URL_REQUEST = 21;
    public static final int REQUEST_CODE_OPEN_URL_NEXT_WINDOW = 25;
    public static final int REQUEST_CODE_SUBFORM_OPENURL_SAME_WINDOW = 28;
    public static final int OPEN_URL_NEXT_URL = 27;
    public static final boolean IS_FILE_PREVIEW_FLOW_ENABLED = false;
    public static final boolean IS_DOWLOAD_MANAGER_DELEGATE_FLOW_ENABLED = true;
    public static final boolean IS_TARGET_30_SUPPORT_FLOW_ENABLED = true;
    public static final int REQUEST_CODE_ENABLE_GPS_FOR_LOCATION = 9339;
    public static final int REQUEST_CODE_ENABLE_GPS_FROM_SETTINGS_FOR_LOCATION = 9340;
    public static final int REQUEST_CODE_PERMISSION_REQUEST_USING_CALLBACK = 9341;
    public static final int REQUEST_CODE_SAVE_TO_DEVICE = 9342;
    public static final String IS_CANCELLED_OPENURL = "isCancelledOpenUrl";
    public static final String IS_OPENED_AS_SAMEWINDOW_FROM_POPUP = "isOpenedAsSameWindowFromPopup";
    public static final String IS_OPENED_FROM_OPENURL = "isComponentOpenedFromOpenUrl";
    public static final String SUMMARY_IMAGE_DOWNLOAD_RESOLUTION_SIZE_HIGH = "1310";
    public static final String SUMMARY_IMAGE_DOWNLOAD_RESOLUTION_SIZE_LOW = "220";
    public static final String SUMMARY_IMAGE_DOWNLOAD_RESOLUTION_SIZE_MEDIUM = "710";
    /**
     * Divisor used by updateFontSize when recomputing text sizes; starts at 1.0 and is public so
     * other code can set it.
     */
    public static float deviceScale;
    /**
     * Image file extensions in lower and upper case only; a contains() check misses mixed case
     * such as "Jpg".
     */
    public static List<String> supportedImageFormats;
    /**
     * State shared by getCustomAudioPlayer and SeekBarForPlaying: the player, progress in ms
     * (pro), whole-second counters, a tick counter (tmp) and play/pause flags. Being static, only
     * one audio dialog's state exists at a time.
     */
    static MediaPlayer mPlayer = null;
    static int pro = 0;
    static int increasecount = 0;
    static int decreasecount = 0;
    static boolean istouchedSeekbar = false;
    static SeekBarForPlaying seekBarForPlaying = null;
    static SeekBar.OnSeekBarChangeListener seekBarOnSeekChangeListener = null;
    static Handler handler = new Handler();
    static boolean play = false;
    static boolean pausePlaying = false;
    static int tmp = 0;

    static {
        IS_ABOVE_LOLLIPOP = true;
        inOfflineRecordEdit = false;
        // Centred crouton style of height 70 with the crouton background colour, used for messages
        // that stay until hidden.
        INFINITE = new Style.Builder().setBackgroundColor(R.color.crouton_bg_color).setHeight(70).setGravity(Gravity.CENTER).build();
        // A duration of -1 keeps the crouton up until it is hidden; hideCrouton is what removes
        // it.
        CONFIGURATION_INFINITE = new Configuration.Builder().setDuration(-1).build();
        deviceScale = 1.0f;
        // Double-brace list: an anonymous ArrayList subclass whose instance initializer adds the
        // twelve entries.
        supportedImageFormats = new ArrayList<String>() {
            {
                add("jpg");
                add("jpeg");
                add("gif");
                add("png");
                add("bmp");
                add("webp");
                add("JPG");
                add("JPEG");
                add("GIF");
                add("PNG");
                add("BMP");
                add("WEBP");
            }
        };
        userObjects = new HashMap<String, Object>();
    }

    /**
     * Marks the result only for SAME_WINDOW or PARENT_WINDOW opens inside an activity that was
     * launched with IS_OPENED_AS_POPUP true; a null window type, any other type, or a non-popup
     * launch leaves the activity result untouched.
     */
    public static void setResultForOpenUrlInPopupSameWindow(ZCOpenUrl.WindowType windowType, Activity activity, Intent intent) {
        if (windowType != null && (windowType == ZCOpenUrl.WindowType.SAME_WINDOW || windowType == ZCOpenUrl.WindowType.PARENT_WINDOW) && activity.getIntent() != null && activity.getIntent().getBooleanExtra(IS_OPENED_AS_POPUP, false)) {
            setResultForOpenUrlInPopupSameWindow(activity, intent);
        }
    }

    public static void setResultForOpenUrlInPopupSameWindow(Activity activity) {
        setResultForOpenUrlInPopupSameWindow(activity, null);
    }

    /**
     * Sets RESULT_OK with IS_OPENED_AS_SAMEWINDOW_FROM_POPUP true, the flag
     * isOpenUrlInPopupSameWindowHandled looks for in the caller's result data. A supplied intent
     * keeps its other extras; null gets a fresh intent.
     */
    public static void setResultForOpenUrlInPopupSameWindow(Activity activity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(IS_OPENED_AS_SAMEWINDOW_FROM_POPUP, true);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public static int getLoaderType() {
        return loaderType;
    }

    /**
     * Builds a DownloadManager request for the URL; a non-null token is sent as the Authorization
     * header exactly as given, with no prefix added, and a null token sends no header.
     */
    public static DownloadManager.Request getDownloadManagerRequest(String url, String authToken) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (authToken != null) {
            request.addRequestHeader("Authorization", authToken);
        }
        return request;
    }

    @Deprecated
    public static class MCImageDownloaderTaskHolder {
        public String baseRecordId;
        public ZCDatablock datablock;
        public String imageFieldNameInRelatedDatablock;
        public String viewIDOfRelatedDataBlock;
    }

    /**
     * True when any '&'-separated part, trimmed and lower-cased, equals zc_loadin=dialog. Example:
     * "a=1& ZC_LoadIn=Dialog" splits into "a=1" and " ZC_LoadIn=Dialog", the second becomes
     * "zc_loadin=dialog", so the result is true. Null or empty input gives false, and
     * "zc_loadin=dialog2" does not match.
     */
    public static boolean isQueryHasPopupWindowParam(String queryString) {
        if (!TextUtils.isEmpty(queryString)) {
            String[] query = queryString.split("&");
            for (int i = 0; i < query.length; i++) {
                if (query[i].trim().toLowerCase().equals("zc_loadin=dialog")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the OpenUrlUtil callback used when a caller has no custom one; the form helper is
     * looked up once, when the callback is created, and captured by every method below.
     */
    public static OpenUrlUtil.Callback getDefaultCallbackImpl(final AppCompatActivity activity, final Fragment fragment, final boolean isSpecialCodeToExecuteIfComponentNotExists, final boolean isReloadFormAfterPrint) {
        final FormModuleUIHelper mFormHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
        return new OpenUrlUtil.Callback() {
            @Override
            public void performActionIfUnableToOpenUrl() {
                // Falls back to the form helper only when the caller asked for it and a form
                // helper is registered; otherwise nothing happens.
                if (isSpecialCodeToExecuteIfComponentNotExists && mFormHelper != null) {
                    mFormHelper.handleUnableToOpenUrl(activity);
                }
            }

            @Override
            public boolean isReloadFormAfterPrint() {
                return isReloadFormAfterPrint;
            }

            @Override
            public DownloadImageCallback getImageCallback() {
                return new DownloadImageCallback() {
                    @Override
                    public void onDownloadStarted() {
                        // The downloading toast appears only when the form helper reports this
                        // activity and fragment as a form screen.
                        if (mFormHelper.isFormScreen(activity, fragment)) {
                            ZCToast.makeText(activity, activity.getString(R.string.photo_preview_message_downloading) + "...", 0).show();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                    }
                };
            }

            @Override
            public OpenUrlAsyncCallHandling.Callback getAsyncCallback() {
                // No async callback is supplied, and the two URL handlers below report false for
                // every URL.
                return null;
            }

            @Override
            public boolean handleUnHandledUrl(String url) {
                return false;
            }

            @Override
            public boolean handleUnableToOpenUrl(String url) {
                return false;
            }
        };
    }

    /**
     * Main overload; forwards to OpenUrlUtil.openUrl with the arguments reordered. The two shorter
     * overloads below fill defaults and end here.
     */
    public static OpenUrlActionResult openUrl(String openUrl, AppCompatActivity activity, ZOHOUser oldUserDelegate, ZCOpenUrl.WindowType windowType, String displayName, int requestCode, boolean closeTheCurrentScreen, ZCHtmlTag htmlTag, boolean isPopupFromPickList, final Fragment fragment, List<ZCOpenUrl> remainingOpenUrlList, boolean openUrlWithoutContainer) {
        return OpenUrlUtil.INSTANCE.openUrl(activity, fragment, openUrl, windowType, displayName, remainingOpenUrlList, requestCode, htmlTag, closeTheCurrentScreen, openUrlWithoutContainer);
    }

    public static OpenUrlActionResult openUrl(String openUrl, AppCompatActivity activity, Fragment fragment, ZOHOUser oldUserDelegate, ZCOpenUrl.WindowType windowType, String displayName, int requestCode, List<ZCOpenUrl> remainingOpenUrlList) {
        // Same call with closeTheCurrentScreen false.
        return openUrl(openUrl, activity, fragment, oldUserDelegate, windowType, displayName, requestCode, false, remainingOpenUrlList);
    }

    public static OpenUrlActionResult openUrl(String openUrl, AppCompatActivity activity, Fragment fragment, ZOHOUser oldUserDelegate, ZCOpenUrl.WindowType windowType, String displayName, int requestCode, boolean closeTheCurrentScreen, List<ZCOpenUrl> remainingOpenUrlList) {
        // Same call with no HTML tag, no picklist popup and openUrlWithoutContainer false.
        return openUrl(openUrl, activity, oldUserDelegate, windowType, displayName, requestCode, closeTheCurrentScreen, null, false, fragment, remainingOpenUrlList, false);
    }

    /**
     * Maps a component type to the activity class that shows it. FORM asks the form helper, the
     * listed report-like types ask the report helper, PAGE and ZML_PAGE ask the page helper, and
     * any other type gets no helper and so null. The two approval types are then answered by the
     * application helper, overriding the earlier result. An unregistered module helper also yields
     * null.
     */
    public static Class chooseActivity(ZCComponentType compType) {
        ComponentUIHelper componentUIHelper;
        if (ZCComponentType.FORM.equals(compType)) {
            componentUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
        } else if (compType.equals(ZCComponentType.REPORT) || compType.equals(ZCComponentType.GRID) || compType.equals(ZCComponentType.SPREADSHEET) || compType.equals(ZCComponentType.SUMMARY) || compType.equals(ZCComponentType.RECORD_SUMMARY) || compType.equals(ZCComponentType.CALENDAR) || compType.equals(ZCComponentType.TIMELINE) || compType.equals(ZCComponentType.PIVOT_CHART)  || compType.equals(ZCComponentType.PIVOT_TABLE) || compType.equals(ZCComponentType.MAP) || compType.equals(ZCComponentType.KANBAN)) {
            componentUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
        } else if (compType.equals(ZCComponentType.PAGE) || compType.equals(ZCComponentType.ZML_PAGE)) {
            componentUIHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
        } else {
            componentUIHelper = null;
        }
        Class fragmentActivityIntentClass = null;
        if (null != componentUIHelper) {
            fragmentActivityIntentClass = componentUIHelper.getIntentClass(compType);
        }
        if (compType.equals(ZCComponentType.APPROVALS_COMPLETED) || compType.equals(ZCComponentType.APPROVALS_PENDING)) {
            ApplicationUIHelper applicationUIHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
            fragmentActivityIntentClass = applicationUIHelper.getIntentClass( compType);
        }
        return fragmentActivityIntentClass;
    }

    /**
     * Rewrites a hash-style open-URL value into a full path under the component's owner and app.
     * Only values starting with '#' and not with '#script' (any case) change. Example: owner
     * "owner1", app link "crm", value "#Form:orders" becomes "/owner1" + environment suffix +
     * "/crm/#Form:orders". Sections that are not ZCComponent and null values stay as they are.
     */
    static void updateHashURLToFullURL(NavigableComponent applicationSection, ZCOpenUrl openUrl) {
        if (applicationSection instanceof ZCComponent) {
            ZCComponent comp = (ZCComponent) applicationSection;
            if (!(comp == null || openUrl == null || openUrl.getOpenUrlValue() == null || !openUrl.getOpenUrlValue().startsWith("#") || openUrl.getOpenUrlValue().toLowerCase().startsWith("#script"))) {
                String fullURLWithDomain = ("/" + comp.getAppOwner()) + OpenUrlUtil.INSTANCE.getEnvironmentAdditionString(comp.getZCApp().getCurrentEnvironment());
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(fullURLWithDomain);
                stringBuilder.append("/");
                stringBuilder.append(comp.getAppLinkName());
                stringBuilder.append("/");
                stringBuilder.append(openUrl.getOpenUrlValue());
                openUrl.setOpenUrlValue(stringBuilder.toString());
            }
        }
    }

    public static AlertDialog showAlertDialog(Context context, String msg, String title) {
        return showAlertDialog(context, msg, title, false);
    }

    /**
     * One-button alert built one of three ways: with isHTMLMessage and a message holding a tag,
     * the text is rendered in a WebView dialog; otherwise, when the context has a new-theme
     * config, the new-theme util builds it; else a classic AlertDialog is built on the unwrapped
     * activity. Each path returns the dialog it shows.
     */
    public static AlertDialog showAlertDialog(Context context, String msg, String title, boolean isHTMLMessage) {
        Activity activity = ZCBaseUtilKt.INSTANCE.unwrapContextForActivity(context);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        if (isHTMLMessage && isHTMLString(msg)) {
            WebView view = getWebviewForDialog(activity, msg, null, false);
            final AlertDialog finalRefDialog = getCustomViewDialogWithOneButton(activity, view, title == null ? "" : title);
            // -1 is AlertDialog.BUTTON_POSITIVE, the OK button that
            // getCustomViewDialogWithOneButton adds.
            finalRefDialog.getButton(-1).setTextColor(ZCBaseUtilKt.INSTANCE.getThemeTextColor(activity));
            finalRefDialog.setCanceledOnTouchOutside(false);
            // Setting the button's own click listener replaces the dialog's built-in handler,
            // which would have dismissed it, so this listener calls dismiss itself.
            finalRefDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finalRefDialog.dismiss();
                }
            });
            // The WebView fills the width and wraps its content height inside the dialog.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return finalRefDialog;
        }
        ZCNewTheme config = ContextExtensionsKt.getZCNewThemeConfig(context);
        if (config != null) {
            // An empty title is passed as null.
            String dialogTitle = (title == null || title.isEmpty()) ? null : title;
            return NewThemeCustomAlertDialogUtil.INSTANCE.showOneButtonAlertDialog(context, dialogTitle, msg);
        }
        // title must be non-null here; an empty string leaves out the title row.
        if (!title.equals("")) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(activity.getString(R.string.ui_label_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Styling comes after show() because the dialog's buttons exist only once it has been
        // created, and getButton returns null before that.
        AlertDialog dialog = alertDialog.show();
        int themeColor = ContextExtensionsKt.getZCAndroidTheme(activity).getColorPrimaryForText();
        // Offline-mode screens use the fixed theme_text_color_two instead of the theme's primary
        // text colour.
        if (activity instanceof ZCBaseActivity && ((ZCBaseActivity) activity).isOfflineModeUI()) {
            dialog.getButton(-1).setTextColor(ContextCompat.getColor(activity, R.color.theme_text_color_two));
        } else {
            dialog.getButton(-1).setTextColor(themeColor);
        }
        customizeTextInAlertDialog(dialog, activity);
        // Touching outside does not close the dialog; setCancelable is left at its default, so the
        // back key still can.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Same one-button alert without the HTML path; here the new-theme check runs before the
     * context is unwrapped.
     */
    public static AlertDialog showAlertDialogWithOneButton(Context context, String msg, String title) {
        ZCNewTheme config = ContextExtensionsKt.getZCNewThemeConfig(context);
        if (config != null) {
            String dialogTitle = (title == null || title.isEmpty()) ? null : title;
            return NewThemeCustomAlertDialogUtil.INSTANCE.showOneButtonAlertDialog(context, dialogTitle, msg);
        }
        Context activity = ZCBaseUtilKt.INSTANCE.unwrapContextForActivity(context);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        // title must be non-null; "" means no title.
        if (!title.equals("")) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(activity.getString(R.string.ui_label_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alertDialog.show();
        if (activity instanceof ZCBaseActivity && ((ZCBaseActivity) activity).isOfflineModeUI()) {
            dialog.getButton(-1).setTextColor(ContextCompat.getColor(activity, R.color.theme_text_color_two));
        } else {
            int themeColor = ContextExtensionsKt.getZCAndroidTheme(activity).getColorPrimaryForText();
            dialog.getButton(-1).setTextColor(themeColor);
        }
        customizeTextInAlertDialog(dialog, activity);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The negative button label defaults to the localized cancel string.
     */
    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String msg, String positiveButtonText) {
        return showAlertDialogWithPositiveAndNegativeButtons(context, title, msg, positiveButtonText, context.getString(R.string.ui_label_cancel));
    }

    /**
     * Two-button alert. The positive button gets a null listener, so by default a tap only
     * dismisses; callers such as the reload-page methods take over its click through
     * getAlertDialogButton and setOnClickListener. The new-theme path is chosen first when the
     * context has that config.
     */
    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String msg, String positiveButtonText, String negativeButtonText) {
        ZCNewTheme config = ContextExtensionsKt.getZCNewThemeConfig(context);
        if (config != null) {
            String dialogTitle = (title != null && !title.isEmpty()) ? title : null;
            return NewThemeCustomAlertDialogUtil.INSTANCE.showTwoButtonsAlertDialog(context, dialogTitle, msg, positiveButtonText, negativeButtonText);
        }
        Activity activity = ZCBaseUtilKt.INSTANCE.unwrapContextForActivity(context);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        if (!title.equals("")) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(positiveButtonText, null);
        alertDialog.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alertDialog.show();
        if (activity instanceof ZCBaseActivity && ((ZCBaseActivity) activity).isOfflineModeUI()) {
            dialog.getButton(-1).setTextColor(ContextCompat.getColor(activity, R.color.theme_text_color_two));
            // -2 is BUTTON_NEGATIVE; both buttons get the same colour.
            dialog.getButton(-2).setTextColor(ContextCompat.getColor(activity, R.color.theme_text_color_two));
        } else {
            int themeColor = ContextExtensionsKt.getZCAndroidTheme(activity).getColorPrimaryForText();
            dialog.getButton(-1).setTextColor(themeColor);
            dialog.getButton(-2).setTextColor(themeColor);
        }
        customizeTextInAlertDialog(dialog, activity);
        dialog.setCanceledOnTouchOutside(false);
        // measure(0, 0) measures with unspecified specs, giving each button its natural width. A
        // button wider than its minimum width gets its text aligned to the view end.
        dialog.getButton(-2).measure(0, 0);
        dialog.getButton(-1).measure(0, 0);
        if (dialog.getButton(-1).getMeasuredWidth() > dialog.getButton(-1).getMinWidth()) {
            dialog.getButton(-1).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
        if (dialog.getButton(-2).getMeasuredWidth() > dialog.getButton(-2).getMinWidth()) {
            dialog.getButton(-2).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
        return dialog;
    }

    @Deprecated
    public static void showProgressBar(Context context, View showHideView) {
        // Uses whatever AsyncProperties ZCBaseUtilKt reports as current.
        showProgressBar(context, showHideView, ZCBaseUtilKt.INSTANCE.getCurrentAsyncProperties());
    }

    /**
     * Shows a loader chosen by asyncProperties, and does nothing when getShowLoading is false.
     * CONTENT_LOADER makes showHideView visible, first swapping it for a client-supplied progress
     * layout when a client helper provides one. SWIPE_TO_REFRESH shows nothing. Every other type
     * builds a non-cancelable dialog and stores it in the static dialog field for
     * dismissProgressBar.
     */
    public static void showProgressBar(Context context, View showHideView, AsyncProperties asyncProperties) {
        if (asyncProperties.getShowLoading()) {
            if (asyncProperties.getLoaderType() == CONTENT_LOADER) {
                if (showHideView != null) {
                    // The swap happens once: the replacement is a CustomRelativeLayout flagged
                    // isViewAddedBySDKClient, so a later call that is handed that view skips it.
                    if (ZCUISDKUtil.getClientHelper() != null && (!(showHideView instanceof CustomRelativeLayout) || !((CustomRelativeLayout) showHideView).isViewAddedBySDKClient())) {
                        int progressBarLayoutId = ZCUISDKUtil.getClientHelper().getProgressBarLayoutId();
                        // A layout id of 0 means the client supplies no layout, and the original
                        // view is kept.
                        if (progressBarLayoutId != 0) {
                            ViewGroup parentView = (ViewGroup) showHideView.getParent();
                            ViewGroup.LayoutParams layoutParams = showHideView.getLayoutParams();
                            // The replacement takes the old view's slot, with the same index, id
                            // and layout params, so lookups by id and the parent's layout reach
                            // the new view.
                            int indexOfsameChild = parentView.indexOfChild(showHideView);
                            parentView.removeViewAt(indexOfsameChild);
                            CustomRelativeLayout relativeLayout = new CustomRelativeLayout(context);
                            relativeLayout.setId(showHideView.getId());
                            relativeLayout.setViewAddedBySDKClient(true);
                            // ColorDrawable(0) is fully transparent.
                            relativeLayout.setBackground(new ColorDrawable(0));
                            relativeLayout.setGravity(Gravity.CENTER);
                            View inflatedView = LayoutInflater.from(context).inflate(progressBarLayoutId, null);
                            relativeLayout.addView(inflatedView);
                            parentView.addView(relativeLayout, indexOfsameChild, layoutParams);
                        }
                    }
                    showHideView.setVisibility(View.VISIBLE);
                }
            } else if (asyncProperties.getLoaderType() != SWIPE_TO_REFRESH) {
                Activity activityContext = ZCBaseUtilKt.INSTANCE.unwrapContextForActivity(context);
                // The dialog is built on a fixed app style so its look does not depend on the host
                // activity's theme.
                Context themedContext = new ContextThemeWrapper(activityContext, R.style.ZohoCreatorTheme);
                AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
                builder.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View alertDialogView;
                // SUBMIT_LOADER takes its layout from the form helper, gives the layout's
                // loader_layout view the action-loader background, and widens
                // relLayoutActionLoader to 240dp when a new-theme config is present.
                if (asyncProperties.getLoaderType() == SUBMIT_LOADER) {
                    alertDialogView = inflater.inflate(ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getSubmitLoaderLayoutId(), null);
                    View view = alertDialogView.findViewById(R.id.loader_layout);
                    view.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.bg_alertdialog_action_loader));
                    if (ContextExtensionsKt.getZCNewThemeConfig(context) != null) {
                        RelativeLayout relLayout = alertDialogView.findViewById(R.id.relLayoutActionLoader);
                        relLayout.getLayoutParams().width = dp2px(240, context);
                    }
                } else {
                    // Every other dialog loader type uses the shared action-loader layout.
                    alertDialogView = inflater.inflate(R.layout.layout_action_loader, null);
                }
                if (alertDialogView != null) {
                    builder.setView(alertDialogView);
                }
                AlertDialog builtAlertDialog = builder.create();
                // Stored before showing; a second loader overwrites the field, so only the latest
                // dialog is reachable through dismissProgressBar.
                dialog = builtAlertDialog;
                builtAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                // For a finishing activity the dialog is built and stored but never shown, because
                // showing a window on a finishing activity can fail with a bad-token error.
                if (!activityContext.isFinishing()) {
                    builtAlertDialog.show();
                    String progressText = asyncProperties.getLoaderText();
                    // An empty loader text falls back to the localized loading label.
                    if (progressText.isEmpty()) {
                        progressText = context.getString(R.string.ui_label_loading);
                    }
                    // Both loader layouts must contain textViewLoadingProgressBar and
                    // relLayoutActionLoader, since they are used without null checks.
                    TextView progressTextView = builtAlertDialog.findViewById(R.id.textViewLoadingProgressBar);
                    progressTextView.setText(progressText);
                    RelativeLayout relativeLayout = builtAlertDialog.findViewById(R.id.relLayoutActionLoader);
                    // The window is sized to relLayoutActionLoader's declared width and height;
                    // copying the current attributes first keeps the window's other settings.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(builtAlertDialog.getWindow().getAttributes());
                    params.width = relativeLayout.getLayoutParams().width;
                    params.height = relativeLayout.getLayoutParams().height;
                    builtAlertDialog.getWindow().setAttributes(params);
                    builtAlertDialog.setCancelable(false);
                    builtAlertDialog.setCanceledOnTouchOutside(false);
                }
            }
        }
    }

    @Deprecated
    public static void dismissProgressBar(View hideShowView) {
        // Uses the AsyncProperties ZCBaseUtilKt reports as current.
        dismissProgressBar(hideShowView, ZCBaseUtilKt.INSTANCE.getCurrentAsyncProperties());
    }

    /**
     * Undoes showProgressBar. CONTENT_LOADER hides the view with GONE, ACTION_LOADER dismisses the
     * stored dialog if it is showing, and any other type returns without change. Exceptions from
     * dismiss, such as a window no longer attached, are swallowed.
     */
    public static void dismissProgressBar(View hideShowView, AsyncProperties asyncProperties) {
        if (asyncProperties.getShowLoading()) {
            if (asyncProperties.getLoaderType() == CONTENT_LOADER) {
                if (hideShowView != null) {
                    hideShowView.setVisibility(View.GONE);
                }
            } else if (asyncProperties.getLoaderType() != ACTION_LOADER) {
                return;
            } else {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Dismisses only a showing dialog, and, when the dialog's base context is an Activity, only if
     * that activity is neither finishing nor destroyed. The dialog context must be a
     * ContextWrapper, since it is cast to reach the base context.
     */
    public static void dismissProgressDialog(AlertDialog alertDialog) {
        if (alertDialog != null && alertDialog.isShowing()) {
            Context context = ((ContextWrapper) alertDialog.getContext()).getBaseContext();
            if (!(context instanceof Activity) || (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())) {
                dismissWithExceptionHandling(alertDialog);
            }
        }
    }

    /**
     * Only a showing dialog whose layout has textViewLoadingProgressBar is updated; otherwise
     * nothing happens.
     */
    public static void changeProgressBarText(AlertDialog alertDialog, String newTextProgress) {
        if (alertDialog != null && alertDialog.isShowing()) {
            TextView progressTextView = alertDialog.findViewById(R.id.textViewLoadingProgressBar);
            if (progressTextView != null) {
                progressTextView.setText(newTextProgress);
            }
        }
    }

    /**
     * Dismiss failures are swallowed.
     */
    public static void dismissWithExceptionHandling(AlertDialog alertDialog) {
        try {
            alertDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Error display for a ZCAsyncTask. Checks run in order and the first match wins: type 9 gives
     * an alert; type 5 gives inline text or an HTML-capable alert; 502 shows the message
     * container; type 1 gives a toast or alert when the task asks for one. After that, an invoker
     * that shows croutons gets a report dialog for type 2 or an infinite crouton, and any other
     * invoker gets the full reload page, with changes for types 2, 6 and 3.
     */
    public static void showReloadPage(final RelativeLayout relLayoutReloadPage, final ZCException e, final ZCAsyncTask task, final ZCTaskInvoker taskInvoker) {
        final UIProjectHelper uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper.class);
        if (e.getType() == 9) {
            // The invoker's context is cast to Activity, so it must be one.
            showAlertDialog((Activity) taskInvoker.getContext(), e.getMessage(), "");
        } else if (e.getType() == 5) {
            // A null task, or one not asking for an alert, fills the inline reload layout when one
            // is given; otherwise the message becomes an HTML-capable alert.
            if (task == null || !task.isShowAlertDialogForErrorOccurredCase()) {
                if (relLayoutReloadPage != null) {
                    relLayoutReloadPage.setVisibility(View.VISIBLE);
                    ((TextView) relLayoutReloadPage.findViewById(R.id.textviewtodisplaymessage)).setText(e.getMessage());
                }
            } else {
                final AlertDialog dialog = showAlertDialog((Activity) taskInvoker.getContext(), e.getMessage(), "", true);
                // For classic dialogs BUTTON_NEUTRAL maps to the OK button (see
                // getAlertDialogButton); replacing its listener means this code must dismiss, and
                // it may also finish the activity when the task asks for that.
                getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (task.isFinishActivityWhileCancelingErrorRepoting()) {
                            ((ZCBaseActivity) taskInvoker.getContext()).finish();
                        }
                    }
                });
            }
        } else if (e.getType() == 502) {
            if (relLayoutReloadPage != null) {
                ((TextView) relLayoutReloadPage.findViewById(R.id.exception_msgs)).setText(e.getMessage());
                relLayoutReloadPage.setVisibility(View.VISIBLE);
                relLayoutReloadPage.findViewById(R.id.msg_container).setVisibility(View.VISIBLE);
            }
        } else if (task != null && taskInvoker != null && e.getType() == 1 && (task.getShowNetworkErrorType() == SHOW_NETWORK_ERROR_AS_TOAST || task.getShowNetworkErrorType() == SHOW_NETWORK_ERROR_AS_ALERT)) {
            if (task.getShowNetworkErrorType() == SHOW_NETWORK_ERROR_AS_TOAST) {
                ZCToast.makeText(taskInvoker.getContext(), e.getMessage(), 1).show();
            } else if (task.getShowNetworkErrorType() == SHOW_NETWORK_ERROR_AS_ALERT) {
                final AlertDialog dialog = showAlertDialog((Activity) taskInvoker.getContext(), e.getMessage(), "");
                getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else if (taskInvoker.getShowCrouton()) {
            // Type 2 offers to report the issue unless the project helper skips error reporting:
            // OK reports and dismisses, while Cancel may finish the activity and then dismisses.
            if (e.getType() == 2 && !uiProjectHelper.isSkipErrorReporting()) {
                final AlertDialog alertDialog = showAlertDialogWithPositiveAndNegativeButtons(taskInvoker.getContext(), "", e.getMessage() + "\n" + taskInvoker.getContext().getResources().getString(R.string.generalinfo_errormessage_reportissue), taskInvoker.getContext().getResources().getString(R.string.ui_label_ok));

                getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uiProjectHelper.reportError(taskInvoker, e);
                        alertDialog.dismiss();
                    }
                });

                getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (task != null && task.isFinishActivityWhileCancelingErrorRepoting() && taskInvoker.getContext() instanceof Activity) {
                            ((Activity) taskInvoker.getContext()).finish();
                        }
                        alertDialog.dismiss();
                    }
                });
            } else if (task == null || !task.isHideCroutonIfCroutonEnabled()) {
                showCrouton(e.getMessage(), INFINITE, Configuration.DEFAULT, taskInvoker.getContext());
            }
        } else {
            // The project helper is told first; relLayoutReloadPage must be non-null here, since
            // its children are looked up directly.
            uiProjectHelper.onErrorOccurred(taskInvoker, e);

            final Button btnReportThisIssue = relLayoutReloadPage.findViewById(R.id.btnReportThisIssue);
            final ZCCustomTextView imageViewReloadForNetwork = relLayoutReloadPage.findViewById(R.id.imageViewReloadForNetwork);
            TextView textViewNetworkErrormessage = relLayoutReloadPage.findViewById(R.id.networkerrormessage);
            textViewNetworkErrormessage.setText(e.getMessage());
            relLayoutReloadPage.setVisibility(View.VISIBLE);
            // Type 2: the reload icon gives way to a themed report button.
            if (e.getType() == 2) {
                btnReportThisIssue.setVisibility(View.VISIBLE);
                imageViewReloadForNetwork.setVisibility(View.GONE);
                btnReportThisIssue.setText(taskInvoker.getContext().getResources().getString(R.string.commonerror_reportthisissue));
                btnReportThisIssue.setBackgroundResource(R.drawable.btn_round_crnr_reporterror);
                btnReportThisIssue.setTextColor(getThemeColor(taskInvoker.getContext()));
            }
            // Type 6: the message names the component from the invoker's params; neither retry nor
            // report is offered.
            if (e.getType() == 6) {
                ZCComponent comp = ZCBaseUtilKt.INSTANCE.getComponentFromParams(taskInvoker);
                textViewNetworkErrormessage.setText(taskInvoker.getContext().getResources().getString(R.string.cannot_be_accessed, comp.getComponentName()));
                btnReportThisIssue.setVisibility(View.GONE);
                imageViewReloadForNetwork.setVisibility(View.GONE);
            }
            // Type 3: the report button is hidden and a subscribe button opens the upgrade URL in
            // a new, cleared task; the general message is swapped for the license error and trial
            // texts.
            if (e.getType() == 3) {
                btnReportThisIssue.setVisibility(View.GONE);
                relLayoutReloadPage.findViewById(R.id.btnSubscribeProfessional).setVisibility(View.VISIBLE);
                relLayoutReloadPage.findViewById(R.id.btnSubscribeProfessional).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String upgradeURL = ZOHOCreator.getCreatorUpgradeURL();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse(upgradeURL));
                        taskInvoker.getContext().startActivity(i);
                    }
                });
                ((TextView) relLayoutReloadPage.findViewById(R.id.networkerrormessage)).setVisibility(View.GONE);
                ((TextView) relLayoutReloadPage.findViewById(R.id.networkerrormessageLicenseError)).setText(e.getMessage());
                ((TextView) relLayoutReloadPage.findViewById(R.id.networkerrormessageLicenseError)).setVisibility(View.VISIBLE);
                ((TextView) relLayoutReloadPage.findViewById(R.id.trialMesOver)).setVisibility(View.VISIBLE);
            }
            // Duration 0 with fillAfter drops the icon to 0.2 alpha at once on press and holds it
            // until clearAnimation on release; returning false lets the click listener still fire.
            final AlphaAnimation buttonClickForNetworkError = new AlphaAnimation(1F, 0.2F);
            buttonClickForNetworkError.setDuration(0);
            buttonClickForNetworkError.setFillAfter(true);
            imageViewReloadForNetwork.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        imageViewReloadForNetwork.startAnimation(buttonClickForNetworkError);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        imageViewReloadForNetwork.clearAnimation();
                    }
                    return false;
                }
            });
            // Retry runs only while a network is connected: a new ZCAsyncTask is built for the
            // same invoker, copying the thread state (0 with no task) and the task callback, and
            // run on the custom serial executor. Without a connection the tap does nothing.
            imageViewReloadForNetwork.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppCompatActivity activity = (AppCompatActivity) taskInvoker.getContext();
                    ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo conNetInfo = conn.getActiveNetworkInfo();
                    if (conNetInfo != null && conNetInfo.isConnected()) {
                        ZCAsyncTask newTask = new ZCAsyncTask(taskInvoker, task != null ? task.getThreadState() : 0);
                        if (task != null) {
                            newTask.setTaskCallback(task.getTaskCallback());
                        }
                        newTask.executeOnCustomSerialExecutor();
                    }
                }
            });
            btnReportThisIssue.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A successful report hides the button and shows the reported message; a
                    // failure changes nothing.
                    uiProjectHelper.reportError(taskInvoker, e, new TaskStatusCallback() {
                        @Override
                        public void onSuccess() {
                            btnReportThisIssue.setVisibility(View.GONE);
                            ((TextView) relLayoutReloadPage.findViewById(R.id.networkerrormessage)).setText(R.string.feedback_message_reported);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            });
            // For type 1 while the global loader type is SWIPE_TO_REFRESH, the reload page is
            // hidden again unless the task says one is already showing.
            if (e.getType() == 1 && getLoaderType() == SWIPE_TO_REFRESH && task != null) {
                if (!task.isReloadPageIsAlreadyShowing()) {
                    relLayoutReloadPage.setVisibility(View.GONE);
                }
            }
            // This runs last, so it hides the report button even after the type-2 branch showed
            // it.
            if (uiProjectHelper.isSkipErrorReporting()) {
                btnReportThisIssue.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isDisplayingCrouton picks which error surface to clear; relLayout must be non-null when it
     * is false.
     */
    public static void dismissReloadPage(RelativeLayout relLayout, boolean isDisplayingCrouton) {
        if (!isDisplayingCrouton) {
            relLayout.setVisibility(View.GONE);
        } else {
            hideCrouton();
        }
    }

    public static void showCrouton(String message, Style style, Configuration configuration, Context context) {
        // Without AsyncProperties the activity is resolved from the context alone.
        showCrouton(message, style, configuration, context, null);
    }

    /**
     * Shows a crouton in the resolved activity's R.id.parentContainer. Any tracked infinite
     * crouton is hidden first, so at most one is tracked. The INFINITE style (by identity) gets
     * CONFIGURATION_INFINITE and is recorded; any other style uses the given configuration and is
     * not recorded. Each crouton's click listener calls hideCrouton, which acts on the recorded
     * crouton.
     */
    public static void showCrouton(String message, Style style, Configuration configuration, Context context, AsyncProperties asyncProperties) {
        boolean isInifity = false;
        if (INFINITE == style) {
            isInifity = true;
        }
        if (infiniteCrouton != null) {
            hideCrouton();
            // short busy wait after hiding the previous crouton
            for (int i = 0; i < 20000; i++) {
            }
        }
        Activity activity = ZCBaseUtilKt.INSTANCE.requireActivityFromParams(context, asyncProperties);
        Crouton crouton = Crouton.makeText(activity, message, style, (ViewGroup) activity.findViewById(R.id.parentContainer));
        crouton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideCrouton();
            }
        });
        if (isInifity) {
            crouton.setConfiguration(CONFIGURATION_INFINITE).show();
            infiniteCrouton = crouton;
            return;
        }
        crouton.setConfiguration(configuration).show();
    }

    /**
     * The field is cleared before hiding, so a call made during the hide finds nothing and the
     * same crouton is not hidden twice.
     */
    public static void hideCrouton() {
        if (infiniteCrouton != null) {
            Crouton tempCrouton = infiniteCrouton;
            infiniteCrouton = null;
            Crouton.hide(tempCrouton);
        }
    }

    /**
     * Returns the new-theme dialog's button when the new-theme util finds one, else the platform
     * button. Classic dialogs built here have no neutral button, so a BUTTON_NEUTRAL request
     * returns the positive (-1) button, which is the OK of showAlertDialog.
     */
    public static View getAlertDialogButton(AlertDialog dialog, int whichButton) {
        NewThemeCustomAlertDialogUtil customAlertDialogUtil = NewThemeCustomAlertDialogUtil.INSTANCE;
        ZCCustomTextView button = customAlertDialogUtil.getAlertDialogButton(dialog, whichButton);
        if (button != null) {
            return button;
        }
        if (whichButton == AlertDialog.BUTTON_NEUTRAL) {
            return dialog.getButton(-1);
        }
        return dialog.getButton(whichButton);
    }

    /**
     * Applies app typefaces to a shown dialog: normal for the message, semi-bold for buttons, bold
     * for the title. It also aligns the message to view start and sets the button bar's layout
     * direction from the context. It must run after show(), since views are found by id.
     */
    public static void customizeTextInAlertDialog(AlertDialog dialog, Context context) {
        if (dialog != null) {
            if (dialog.findViewById(android.R.id.message) != null) {
                ((TextView) dialog.findViewById(android.R.id.message)).setTypeface(TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.NORMAL));
                ((TextView) dialog.findViewById(android.R.id.message)).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }

            boolean isReversedDone = false;
            // i runs from -2 (negative) to -1 (positive), so the neutral button (-3) is not
            // restyled. The first button found whose parent is a ViewGroup sets that parent's
            // direction; later buttons skip that step.
            for (int i = -2; i <= AlertDialog.BUTTON_POSITIVE; i++) {
                Button button = dialog.getButton(i);
                if (button != null) {
                    button.setTypeface(TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.SEMI_BOLD));
                    if (!isReversedDone) {
                        if (button.getParent() instanceof ViewGroup) {
                            isReversedDone = true;
                            if (isRTL(context)) {
                                ((ViewGroup) button.getParent()).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            } else {
                                ((ViewGroup) button.getParent()).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                            }
                        }
                    }
                }
            }

            // alertTitle is a platform id looked up by name at runtime; if the id or the view is
            // missing, the title keeps its font.
            int resourceId = context.getResources().getIdentifier("alertTitle", "id", "android");
            if (resourceId > 0) {
                TextView dialogTitle = (TextView) dialog.findViewById(resourceId);
                if (dialogTitle != null) {
                    dialogTitle.setTypeface(TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.BOLD));
                }
            }

        }
    }

    /**
     * Colour resource id for a scheme. Scheme 11 is not mapped here and, like any unknown value,
     * gives -1.
     */
    public static int getThemeColorId(int colorScheme) {
        return getThemeColorId(colorScheme, false);
    }

    /**
     * Scheme 1 uses the flat-layout colour when layout type is 3; scheme 2 uses the app-icon
     * colour when asked; 3 to 10 and 1000 map directly.
     */
    public static int getThemeColorId(int colorScheme, boolean isRequestedByAppIconColor) {
        if (colorScheme == 1) {
            if (ZCTheme.INSTANCE.getLayoutType() == 3) {
                return R.color.theme_color_one_flat_layout;
            }
            return R.color.theme_color_one;
        } else if (colorScheme == 2) {
            if (isRequestedByAppIconColor) {
                return R.color.theme_two_app_icon_color;
            }
            return R.color.theme_color_two;
        } else if (colorScheme == 3) {
            return R.color.theme_color_three;
        } else {
            if (colorScheme == 4) {
                return R.color.theme_color_four;
            }
            if (colorScheme == 5) {
                return R.color.theme_color_five;
            }
            if (colorScheme == 6) {
                return R.color.theme_color_six;
            }
            if (colorScheme == 7) {
                return R.color.theme_color_seven;
            }
            if (colorScheme == 8) {
                return R.color.theme_color_eight;
            }
            if (colorScheme == 9) {
                return R.color.theme_color_nine;
            }
            if (colorScheme == 10) {
                return R.color.theme_color_ten;
            }
            if (colorScheme == 1000) {
                return R.color.theme_color_custom;
            } else {
                return -1;
            }
        }
    }

    public static int getThemeColor(int colorScheme, Context context) {
        return getThemeColor(colorScheme, context, false);
    }

    /**
     * Colour int for a scheme, with the same mapping as getThemeColorId plus scheme 11, which
     * reads the primary colour of the context's ZCAndroidTheme. Scheme 1 under layout type 3
     * returns a fixed parsed colour instead of a resource. Unknown schemes, or 11 without a theme,
     * return -1, which as a colour int is 0xFFFFFFFF, opaque white.
     */
    public static int getThemeColor(int colorScheme, Context context, boolean isRequestedBySplash) {
        Resources res = context.getResources();
        if (colorScheme == 1) {
            if (ZCTheme.INSTANCE.getLayoutType() == 3) {
                return Color.parseColor("#0076FF");
            }
            return res.getColor(R.color.theme_color_one);
        } else if (colorScheme == 2) {
            // Scheme 2 reads its normal colour first and returns the app-icon colour instead when
            // the splash asks for it.
            int colorID = res.getColor(R.color.theme_color_two);
            if (isRequestedBySplash) {
                return res.getColor(R.color.theme_two_app_icon_color);
            }
            return colorID;
        } else if (colorScheme == 3) {
            return res.getColor(R.color.theme_color_three);
        } else {
            if (colorScheme == 4) {
                return res.getColor(R.color.theme_color_four);
            }
            if (colorScheme == 5) {
                return res.getColor(R.color.theme_color_five);
            }
            if (colorScheme == 6) {
                return res.getColor(R.color.theme_color_six);
            }
            if (colorScheme == 7) {
                return res.getColor(R.color.theme_color_seven);
            }
            if (colorScheme == 8) {
                return res.getColor(R.color.theme_color_eight);
            }
            if (colorScheme == 9) {
                return res.getColor(R.color.theme_color_nine);
            }
            if (colorScheme == 10) {
                return res.getColor(R.color.theme_color_ten);
            }
            if (colorScheme == 11) {
                final ZCAndroidTheme theme = ContextExtensionsKt.getZCAndroidTheme(context);
                if (theme != null) {
                    return theme.getColorPrimary();
                }
            }
            if (colorScheme == 1000) {
                return res.getColor(R.color.theme_color_custom);
            }
            return -1;
        }
    }

    /**
     * Prefers the context's ZCAndroidTheme primary colour and falls back to scheme 1.
     */
    public static int getThemeColor(Context context) {
        final ZCAndroidTheme theme = ContextExtensionsKt.getZCAndroidTheme(context);
        if (theme != null) {
            return theme.getColorPrimary();
        }
        return getThemeColor(1, context);
    }

    public static void applyThemeColorToAlertDialog(AlertDialog dialog, Context context) {
        if (dialog != null) {
            // context must be an Activity, as it is cast. The loop colours BUTTON_NEGATIVE (-2)
            // through BUTTON_POSITIVE (-1) and leaves neutral alone.
            int themeColor = getThemeColor((Activity) context);
            for (int i = DialogInterface.BUTTON_NEGATIVE; i <= DialogInterface.BUTTON_POSITIVE; i++) {
                Button button = dialog.getButton(i);
                if (button != null) {
                    button.setTextColor(themeColor);
                }
            }
        }
    }

    /**
     * True when the text holds anything shaped like a tag: '<', then any mix of quoted strings or
     * characters other than quotes and '>', then '>'. Examples: "<b>hi</b>" is true; "a < b" is
     * false, as no '>' follows; "1 < 2 > 0" is true, because "< 2 >" fits. Null gives false. The
     * pattern is compiled on every call.
     */
    public static boolean isHTMLString(String msg) {
        Pattern HTML_TAG_PATTERN = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
        if (msg != null) {
            return HTML_TAG_PATTERN.matcher(msg).find();
        } else {
            return false;
        }
    }

    /**
     * Sets up a WebView (new when view is null) to show msg as HTML with JavaScript on and
     * JavaScriptInterface registered as "Component". Anchor hrefs are rewritten so taps call
     * Component.loadUrl instead of navigating the WebView. The server URL is the base, so relative
     * links and images resolve against it.
     */
    public static WebView getWebviewForDialog(Context context, String msg, WebView view, boolean useWideViewPort) {
        if (view == null) {
            view = new WebView(context);
        }
        WebView webView = view;
        // An application is looked up only for an AppCompatActivity context; otherwise the request
        // interceptor gets null.
        final ZCApplication zcApplication = context instanceof AppCompatActivity ? ZCModelSessionUtil.INSTANCE.getApplication((AppCompatActivity) context, null) : null;
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.getSettings().setJavaScriptEnabled(true);
        final JavaScriptInterface javaScriptinterface = new JavaScriptInterface(context);
        webView.setBackgroundColor(0);
        webView.addJavascriptInterface(javaScriptinterface, "Component");
        webView.setWebViewClient(ZCBaseUtilKt.INSTANCE.getCustomWebViewClientToInterceptRequest(zcApplication, false));
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(17);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(useWideViewPort);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // msg goes into the body unescaped so its markup renders; the text colour is the alert
        // message colour turned into a CSS string.
        String data = "<html><body style=\"font-family:normal; color:" + ZCBaseUtilKt.INSTANCE.getCSSColorString(ContextCompat.getColor(context, R.color.alert_dialog_message_color)) + "; margin:0; padding:15\">" + msg + "</body></html>";
        String content = "<a href=";
        String endTag = "</a>";
        int index = 0;
        // route anchor links through the JavaScript interface
        while (true) {
            // Each pass finds the next "<a href=" at or after index and the first "</a>" after it;
            // the loop ends when either is missing.
            index = data.indexOf(content, index);
            int endindex = data.indexOf(endTag, index);
            if (index == -1 || endindex == -1) {
                break;
            }
            // value is the text after "<a href=" up to "</a>": the quoted target, the rest of the
            // opening tag and the link text. Anchors that already hold onclick="Component.loadUrl
            // are skipped, so rewritten anchors are not rewritten on a later pass.
            String value = data.substring(index + 8, endindex);
            if (!value.contains("onclick=\"Component.loadUrl")) {
                int doubleQuoteIndex = value.indexOf("'", 1);
                String replacement;
                if (doubleQuoteIndex == -1) {
                    String link = value.substring(1, value.indexOf("\"", 1));
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("\"#\" onclick=\"Component.loadUrl('");
                    stringBuilder.append(link);
                    stringBuilder.append("')\"");
                    replacement = value.replace(link, stringBuilder.toString());
                } else {
                    String quotedLink = value.substring(0, doubleQuoteIndex + 1);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("\"#\" onclick=\"Component.loadUrl(");
                    stringBuilder.append(quotedLink);
                    stringBuilder.append(")\"");
                    replacement = value.replace(quotedLink, stringBuilder.toString());
                }
                // String.replace swaps every occurrence of value, so identical anchors are all
                // rewritten in the same pass.
                data = data.replace(value, replacement);
            }
            // Moves one character on, so the same "<a href=" is not found again.
            index++;
        }
        // The data goes in as text/html, UTF-8, with the server URL as base and no history URL.
        webView.loadDataWithBaseURL(ZCURL.INSTANCE.getCreatorServerURL(), data, "text/html", "utf-8", null);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        return webView;
    }

    /**
     * Dialog with the given view and an OK button whose listener is null, so OK just dismisses
     * unless the caller replaces that listener. A null or empty title is left out. The button
     * colour comes from the activity's ZCAndroidTheme.
     */
    public static AlertDialog getCustomViewDialogWithOneButton(Activity activity, View viewToAdd, String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(viewToAdd);
        alertDialog.setPositiveButton(activity.getString(R.string.ui_label_ok), null);
        if (title != null && !title.isEmpty()) {
            alertDialog.setTitle(title);
        }
        AlertDialog dialog = alertDialog.show();
        int themeColor = ContextExtensionsKt.getZCAndroidTheme(activity).getColorPrimaryForText();
        dialog.getButton(-1).setTextColor(themeColor);
        customizeTextInAlertDialog(dialog, activity);
        return dialog;
    }

    /**
     * Opens a URL outside the app's own screens. Map URLs go to the maps app package. Other URLs
     * go to a matching non-browser app when allowed, else to a custom tab, else to
     * handleUrlDisabledChromeTab. Same- or parent-window requests finish the activity after
     * launching or use REQUEST_CODE_OPENURL_SAMEWINDOW_KILL_ACTIVITY; other windows start for
     * result through the fragment when given, else through the activity.
     */
    public static void handleExternalURL(AppCompatActivity activity, String webUrl, int callForResultRequest, Fragment fragment, ZCOpenUrl.WindowType windowType) {
        if (webUrl.contains("maps.google.com") || webUrl.contains("www.google.com/maps/") || webUrl.contains("www.google.co.in/maps/")) {
            // Escaped apostrophes (\') are unescaped before the URL is parsed.
            webUrl = webUrl.replace("\\'", "'");
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(webUrl));
            intent.setPackage("com.google.android.apps.maps");
            // When the maps package cannot handle the intent, it is wrapped in a chooser.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent = Intent.createChooser(intent, activity.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction));
            }
            // Same or parent window: the maps app starts and the current screen finishes, so no
            // result comes back.
            if (windowType == ZCOpenUrl.WindowType.SAME_WINDOW || windowType == ZCOpenUrl.WindowType.PARENT_WINDOW) {
                activity.startActivity(intent);
                activity.finish();
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, callForResultRequest);
            } else {
                activity.startActivityForResult(intent, callForResultRequest);
            }
        } else {
            try {
                URL url = new URL(webUrl);
                url.getHost();
            } catch (MalformedURLException e) {
            }
            Uri uri = Uri.parse(webUrl);
            boolean invokeChromeTab = !ZOHOCreator.isCreatorLiveUrl(webUrl) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !webUrl.startsWith("http") || isTargetAppInstalled(activity, uri));
            if (invokeChromeTab) {
                Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                // On API 30+ resolveActivity is skipped: FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes
                // the start throw ActivityNotFoundException when only browsers could take it,
                // which is caught below and falls through to the custom tab. Below 30 a resolvable
                // intent goes through a chooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || viewIntent.resolveActivity(activity.getPackageManager()) != null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            viewIntent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                        } else {
                            viewIntent = Intent.createChooser(viewIntent, activity.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction));
                        }
                        if (windowType == ZCOpenUrl.WindowType.SAME_WINDOW || windowType == ZCOpenUrl.WindowType.PARENT_WINDOW) {
                            // Each successful launch returns, so the custom-tab code below runs
                            // only when no app was tried or the launch failed.
                            activity.startActivityForResult(viewIntent, REQUEST_CODE_OPENURL_SAMEWINDOW_KILL_ACTIVITY);
                            return;
                        } else if (fragment != null) {
                            fragment.startActivityForResult(viewIntent, callForResultRequest);
                            return;
                        } else {
                            activity.startActivityForResult(viewIntent, callForResultRequest);
                            return;
                        }
                    } catch (ActivityNotFoundException appNotFound) {
                        Log.e("ZC Base Util", appNotFound.getMessage());
                    }
                }
            }
            // The toolbar takes the new-theme card colour when one is configured, else a fixed
            // light colour; the back-arrow icon serves as the close button.
            final ZCNewTheme theme = ContextExtensionsKt.getZCNewThemeConfig(fragment != null ? fragment.requireContext() : activity);
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_arrow_back_black_24dp));
            if (theme != null) {
                int tooltipPrimaryColor = theme.getPrimaryColor().getCard().getDefault();
                builder.setToolbarColor(tooltipPrimaryColor);
            } else {
                builder.setToolbarColor(Color.parseColor("#FAFAFA"));
            }
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            // Pinning the browser package makes the launch throw ActivityNotFoundException when
            // that package is missing or disabled, which leads to handleUrlDisabledChromeTab.
            customTabsIntent.intent.setPackage("com.android.chrome");
            try {
                if (windowType == ZCOpenUrl.WindowType.SAME_WINDOW || windowType == ZCOpenUrl.WindowType.PARENT_WINDOW) {
                    // Same or parent window: the tab opens and the current screen finishes.
                    customTabsIntent.launchUrl(activity, Uri.parse(webUrl));
                    activity.finish();
                } else {
                    // Other windows start the custom-tab intent for result with the caller's
                    // request code.
                    customTabsIntent.intent.setData(Uri.parse(webUrl));
                    if (fragment != null) {
                        fragment.startActivityForResult(customTabsIntent.intent, callForResultRequest);
                    } else {
                        activity.startActivityForResult(customTabsIntent.intent, callForResultRequest);
                    }
                }
            } catch (ActivityNotFoundException e) {
                Log.e("", e.toString());
                handleUrlDisabledChromeTab(activity, callForResultRequest, windowType, fragment, webUrl, null);
            }
        }
    }

    /**
     * True when an ACTION_VIEW handler's filter declares the URI's authority. matchDataAuthority
     * returns NO_MATCH_DATA for a filter with no authorities, so handlers that declare only a
     * scheme do not count. No handlers gives false.
     */
    private static boolean isTargetAppInstalled(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfo == null || resolveInfo.size() <= 0) {
            return false;
        }
        for (ResolveInfo info : resolveInfo) {
            if (info.filter != null) {
                int status = info.filter.matchDataAuthority(uri);
                if (status != IntentFilter.NO_MATCH_DATA) {
                    return true;
                }
            }
        }
        return false;
    }

    static void handleUrlDisabledChromeTab(Activity activity, int callForResultRequest, ZCOpenUrl.WindowType windowType, Fragment fragment, String url, Bundle currentExtras) {
        Intent intent;
        if (url.indexOf(":") > 0) {
            if (url.substring(0, url.indexOf(":")).equals("https")) {
                intent = new Intent(activity, LoadWebViewActivity.class);
                intent.putExtra("URL_STRING", url);
            } else {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            }
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        }
        // The caller's extras, when given, are copied onto the intent.
        if (currentExtras != null) {
            intent.putExtras(currentExtras);
        }
        try {
            // Same or parent window uses the kill-activity request code; a request code of -1
            // means no result is wanted; otherwise the start is for result via fragment or
            // activity. If nothing can handle the intent, a toast is shown.
            if (windowType == ZCOpenUrl.WindowType.SAME_WINDOW || windowType == ZCOpenUrl.WindowType.PARENT_WINDOW) {
                activity.startActivityForResult(intent, REQUEST_CODE_OPENURL_SAMEWINDOW_KILL_ACTIVITY);
            } else if (callForResultRequest == -1) {
                activity.startActivity(intent);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, callForResultRequest);
            } else {
                activity.startActivityForResult(intent, callForResultRequest);
            }
        } catch (ActivityNotFoundException e) {
            ZCToast.showText(activity, R.string.commonerror_message_unabletoopenthespecifiedscreen, 0);
        }
    }

    /**
     * Download progress callback: onDownloadStarted after the file is handed to the download
     * delegate, onPermissionDenied when the permission request is refused.
     */
    public interface DownloadImageCallback {
        void onDownloadStarted();

        void onPermissionDenied();
    }

    /**
     * Downloads an export URL through DownloadManagerDelegate once permission and a token are in
     * hand. checkAppPermission returning true means it can go ahead now, so onPermissionGranted is
     * called directly; otherwise the callback object is handed to checkAppPermission for its own
     * flow. The token arrives asynchronously, and only then do the download and onDownloadStarted
     * run. callback must be non-null.
     */
    public static void downloadImageFromCreatorExportUrl(final Activity mActivity, final String urlString, final String fileName, final Map<String, String> map, final DownloadImageCallback callback) {
        AppPermissionRequestCallback appPermReqCallback = new AppPermissionRequestCallback() {
            public void onPermissionGranted() {
                AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback() {
                    public void onTokenFetchStart() {
                    }

                    public void onTokenFetchCompleted(String authToken) {
                        DownloadManagerDelegate.Companion.getInstance(mActivity).downloadFile(urlString, fileName, authToken, map);
                        callback.onDownloadStarted();
                    }
                });
            }

            public void onPermissionRequestDenied() {
                callback.onPermissionDenied();
            }
        };
        if (AppPermissionsUtil.checkAppPermission(mActivity, null, 103, 211, true, false, null, appPermReqCallback)) {
            appPermReqCallback.onPermissionGranted();
        }
    }

    /**
     * Same pattern with a recursive retry: when permission is not yet available the method
     * returns, and the granted callback calls it again, which then passes the check. The file name
     * comes from the first filepath= parameter after '?', taking the text after its first
     * underscore. Example: "...?a=1&filepath=1699_photo.jpg" gives "photo.jpg". With no
     * underscore, or no filepath, the name stays "Image".
     */
    public static void downloadCreatorImage(final Activity mActivity, final String url, final DownloadImageCallback callback) {
        if (!AppPermissionsUtil.checkAppPermission(mActivity, null, 103, 211, true, false, null, new AppPermissionRequestCallback() {
            public void onPermissionGranted() {
                ZCBaseUtil.downloadCreatorImage(mActivity, url, callback);
            }

            public void onPermissionRequestDenied() {
                callback.onPermissionDenied();
            }
        })) {
            return;
        } else {
            String paramString = url;
            int i = 0;
            if (url.contains("?")) {
                paramString = url.substring(url.indexOf("?") + 1);
            }
            String downloadfileName = "Image";
            String[] params = paramString.split("&");
            while (i < params.length) {
                if (params[i].startsWith("filepath=")) {
                    String filePath = params[i].substring(9);
                    // indexOf("_") + 1 != 0 means an underscore exists.
                    if (filePath.indexOf("_") + 1 != 0) {
                        downloadfileName = filePath.substring(filePath.indexOf("_") + 1);
                    }
                    break;
                }
                i++;
            }
            final String fileName = downloadfileName;
            AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback() {
                public void onTokenFetchStart() {
                }

                public void onTokenFetchCompleted(String authToken) {
                    DownloadManagerDelegate.Companion.getInstance(mActivity).downloadFile(url, fileName, authToken, null);
                    // callback may be null here; the download still starts.
                    if (callback != null) {
                        callback.onDownloadStarted();
                    }
                }
            });
        }
    }

    /**
     * Global loader settings. showProgressBar and dismissProgressBar read AsyncProperties, not
     * these; showReloadPage reads getLoaderType.
     */
    public static void setShowLoading(boolean showLoading) {
        ZCBaseUtil.showLoading = showLoading;
    }

    public static void setLoaderType(int loaderType) {
        ZCBaseUtil.loaderType = loaderType;
    }
    public static void setLoaderText(String loaderText) {
        ZCBaseUtil.loaderText = loaderText;
    }

    public static String getLoaderText() {
        return ZCBaseUtil.loaderText;
    }

    /**
     * Offers the link-name error to the form, report, page and project helpers in that order; the
     * first that returns true stops the chain. All four must be registered, since none is
     * null-checked.
     */
    static boolean setLinkNameErrorState(ZCTaskInvoker taskInvoker, String errorLinkName) {
        FormModuleUIHelper formHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
        ReportModuleUIHelper reportHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
        PageModuleUIHelper pageHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
        UIProjectHelper uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper.class);
        if (formHelper.setAndExecuteLinkNameError(taskInvoker, errorLinkName)) {
            return true;
        }
        if (reportHelper.setAndExecuteLinkNameError(taskInvoker, errorLinkName)) {
            return true;
        }
        if (pageHelper.setAndExecuteLinkNameError(taskInvoker, errorLinkName)) {
            return true;
        }
        if (uiProjectHelper.setAndExecuteLinkNameError(taskInvoker, errorLinkName)) {
            return true;
        }
        return false;
    }

    /**
     * Thumbnails ask ImageUtil for size 600 and full images for 900; the last flag is true only
     * for full images.
     */
    public static Bitmap scaleAndDecodeBitmapStream(InputStream inputStream, boolean isThumbnail) {
        int requiredSize = isThumbnail ? 600 : 900;
        return ImageUtil.INSTANCE.scaleAndDecodeBitmapForRendering(inputStream, requiredSize, !isThumbnail);
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks because the bytes are needed twice: once
     * to decode the bitmap and once for applyRotationIfAvailable. Returns null on IOException or
     * OutOfMemoryError. The input stream is not closed here, so the caller keeps ownership.
     */
    public static Bitmap decodeBitmapStreamWithRotation(InputStream inputStream) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 at the end of the stream.
                    if (read <= -1) {
                        break;
                    }
                    byteStream.write(buffer, 0, read);
                }
            } finally {
                try {
                    byteStream.flush();
                } catch (IOException e) {
                    Log.e("", e.toString());
                }
            }
            byte[] bytes = byteStream.toByteArray();
            InputStream bitmapStream = new ByteArrayInputStream(bytes);
            Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream);
            bitmapStream.close();
            return ImageUtil.INSTANCE.applyRotationIfAvailable(bytes, bitmap);
        } catch (IOException e) {
            Log.e("", e.toString());
            return null;
        } catch (OutOfMemoryError e) {
            Log.e("", e.toString());
            return null;
        } finally {
            try {
                byteStream.close();
            } catch (Exception e) {
                Log.e("", e.toString());
            }
        }
    }

    @Deprecated
    public static Bitmap downloadBitmapFromUrl(URL resourceURL, boolean addsAuthTokan, boolean bmpResizeRequired, boolean highResImageFetchRequested, boolean shouldCachenetworkImage) {
        // Converts the URL to a URLPair and delegates.
        URLPair urlPair = ZCURL.INSTANCE.getURLPairFromString(resourceURL.toString(), null, null);
        return downloadBitmapFromUrl(urlPair, addsAuthTokan, bmpResizeRequired, highResImageFetchRequested, shouldCachenetworkImage);
    }
    public static Bitmap downloadBitmapFromUrl(URLPair urlPair, boolean addsAuthTokan, boolean bmpResizeRequired, boolean highResImageFetchRequested, boolean shouldCachenetworkImage) {
        // These image helpers pass the static activity to ImageNetworkUtil, so setActivity must
        // have been called first.
        return ImageNetworkUtil.INSTANCE.downloadBitmapFromUrl(activity, urlPair, addsAuthTokan, bmpResizeRequired, highResImageFetchRequested, shouldCachenetworkImage);
    }

    public static Bitmap downloadBitmapFromUrlForForm(URLPair url, ImageClientHelper imageClientHelper) {
        return ImageNetworkUtil.INSTANCE.downloadBitmapFromUrlForForm(activity, url, imageClientHelper);
    }

    public static Bitmap getBitmapFromCacheIfAvailable(URLPair key, ImageClientHelper imageClientHelper) {
        return ImageNetworkUtil.INSTANCE.getBitmapFromCacheIfAvailable(activity, key, imageClientHelper);
    }

    /**
     * Bridge exposed to dialog WebView script as "Component" by getWebviewForDialog; the rewritten
     * anchors call its loadUrl.
     */
    public static class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void loadUrl(String openURL) throws ZCException {
            FormModuleUIHelper formHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
            formHelper.doHandlingForNotesField(mContext, openURL);
        }
    }

    public static void setTitleBarFromTheme(Activity parent, Toolbar toolBar, int titleBarButtonType, String activityLevelColorScheme) {
        // -1 means no explicit colour scheme.
        setTitleBarFromTheme(parent, toolBar, titleBarButtonType, activityLevelColorScheme, -1);
    }

    public static void setTitleBarFromTheme(Activity parent, Toolbar toolBar, int titleBarButtonType, String activityLevelColorScheme, int colorScheme) {
        CustomToolBarUtil.INSTANCE.setTitleBarFromTheme(parent, toolBar, titleBarButtonType, activityLevelColorScheme, colorScheme);
    }

    public static void setStatusBarFromTheme(Activity parent, View view, boolean isParentLayoutView) {
        // Passes -1 as the colour scheme.
        CustomToolBarUtil.INSTANCE.setStatusBarFromTheme(parent, view, isParentLayoutView, -1);
    }

    public static void setTitleTextViewPropertiesFromTheme(ZCCustomTextView titleTv, boolean customView, RelativeLayout relMain, boolean fromStyleXML, boolean parent) {
        CustomToolBarUtil.INSTANCE.setTitleTextViewPropertiesFromTheme(titleTv.getContext(), titleTv, customView, relMain, fromStyleXML, parent);
    }

    public static void changeToolbarDrawable(Activity parent, Toolbar toolBar, boolean customView, boolean isCancelButton) {
        CustomToolBarUtil.INSTANCE.changeToolbarDrawable(parent, toolBar, customView, isCancelButton);
    }

    /**
     * Only toolbar text is upper-cased, using the default locale, and value must then be non-null;
     * a null textView is ignored.
     */
    public static void setTextAllCaps(TextView textView, String value, boolean isFromToolbar) {
        if (textView != null) {
            if (isFromToolbar) {
                textView.setText(value.toUpperCase());
            } else {
                textView.setText(value);
            }
        }
    }

    /**
     * Only layout type 1 uses capitalised toolbar button text.
     */
    public static boolean isToolbarButtonTextCaps() {
        return ZCTheme.INSTANCE.getLayoutType() == 1;
    }

    public static void setTheme(int themeColor, ZCThemeSupportActivity activity) {
        setTheme(themeColor, activity, false);
    }

    /**
     * Resolves the ZCApplication from the activity (container activity, then container helper,
     * then a session lookup). Offline, it forces scheme 2 unless the scheme is 11 and the app has
     * a new-theme configuration, and writes the forced value back to the application. Example:
     * offline with 5 gives 2; offline with 11 and a config stays 11; online leaves any value.
     */
    public static void setTheme(int themeColor, ZCThemeSupportActivity activity, boolean switch2Modes) {
        ZCApplication application = null;
        if (activity instanceof ZCAppBasedUIContainerActivity) {
            application = ((ZCAppBasedUIContainerActivity) activity).getZCApplication();
        } else if (activity instanceof ZCAppBasedContainerHelper) {
            application = ((ZCAppBasedContainerHelper) activity).getZCApplication();
        } else {
            ZCModelSessionUtil modelSessionUtil = ZCModelSessionUtil.INSTANCE;
            application = modelSessionUtil.getApplication(activity, null);
        }
        boolean hasNetwork = isNetworkAvailable(activity);
        boolean hasNewThemeConfig = ZOHOCreator.INSTANCE.isNewThemeConfiguredForZCApp(application);
        if (!hasNetwork && (themeColor != 11 || !hasNewThemeConfig)) {
            themeColor = 2;
            if (application != null) {
                application.setThemeColor(2);
            }
        }
        setTheme(application, themeColor, activity, switch2Modes);
    }

    /**
     * Maps a scheme to a style, and unknown values use the same style as 1. The app's
     * ZCAndroidTheme is set afterwards unless switch2Modes is true or there is no application.
     */
    public static void setTheme(ZCApplication zcApplication, int themeColor, ZCThemeSupportActivity activity, boolean switch2Modes) {
        if (themeColor == 1) {
            activity.setTheme(R.style.ZohoCreatorNewTheme);
        } else if (themeColor == 2) {
            activity.setTheme(R.style.ThemeTwo);
        } else if (themeColor == 3) {
            activity.setTheme(R.style.ThemeThree);
        } else if (themeColor == 4) {
            activity.setTheme(R.style.ThemeFour);
        } else if (themeColor == 5) {
            activity.setTheme(R.style.ThemeFive);
        } else if (themeColor == 6) {
            activity.setTheme(R.style.ThemeSix);
        } else if (themeColor == 7) {
            activity.setTheme(R.style.ThemeSeven);
        } else if (themeColor == 8) {
            activity.setTheme(R.style.ThemeEight);
        } else if (themeColor == 9) {
            activity.setTheme(R.style.ThemeNine);
        } else if (themeColor == 10) {
            activity.setTheme(R.style.ThemeTen);
        } else if (themeColor == 11) {
            activity.setTheme(R.style.ThemeWebConfig);
        } else if (themeColor == 1000) {
            activity.setTheme(R.style.ThemeCustom);
        } else {
            activity.setTheme(R.style.ZohoCreatorNewTheme);
        }
        if (!switch2Modes && zcApplication != null) {
            activity.setZCAndroidTheme(zcApplication);
        }
    }

    public static AppCompatActivity getActivity() {
        return activity;
    }

    public static void setActivity(AppCompatActivity activity) {
        ZCBaseUtil.activity = activity;
    }

    /**
     * A null context gives false; otherwise true only when the active network reports connected.
     * The lookup goes through the application context.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = true;
        if (context != null) {
            ConnectivityManager c = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = c.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                result = false;
            }
            return result;
        }
        return false;
    }

    /**
     * The download-location getters return relative paths "/<label>/", with the label resource
     * formatted with the app's label; callers supply the root. Example: a label formatted as
     * "Videos" gives "/Videos/".
     */
    public static String getVideoFieldDownloadLocation(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_video, context.getString(context.getApplicationInfo().labelRes)));
        result.append(File.separator);
        return result.toString();
    }

    public static String getAudioFileDownloadLocation(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_audio, context.getString(context.getApplicationInfo().labelRes)));
        result.append(File.separator);
        return result.toString();
    }

    public static String getFileDownloadLocation(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_file, context.getString(context.getApplicationInfo().labelRes)));
        result.append(File.separator);
        return result.toString();
    }

    /**
     * Adds an "original/" subfolder under the photo label.
     */
    @Deprecated
    public static String getPhotoFileDownloadLocation(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_photo, context.getString(context.getApplicationInfo().labelRes)));
        result.append(File.separator);
        result.append("original");
        result.append(File.separator);
        return result.toString();
    }

    public static String getPhotoFileRootDownloadLocation(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_photo, context.getString(context.getApplicationInfo().labelRes)));
        result.append(File.separator);
        return result.toString();
    }

    /**
     * The profile label resource is used unformatted.
     */
    public static String getUserProfilePicFileLocation(Context context) {
        context.getString(context.getApplicationInfo().labelRes);
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_profile));
        result.append(File.separator);
        return result.toString();
    }

    /**
     * Form cache paths: "/zc_media_files_cache/zc_form_media_files_cache/<label>/", with the label
     * formatted using ui_label_appname. They are relative, so callers such as
     * deleteFormMediaInternalCache prefix getFilesDir().
     */
    public static String getInternalStorageImagePathForForm(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(INTERNAL_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(INTERNAL_FORM_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_photo, context.getResources().getString(R.string.ui_label_appname)));
        result.append(File.separator);
        return result.toString();
    }

    public static String getInternalStorageFileUploadPathForForm(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(INTERNAL_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(INTERNAL_FORM_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_file, context.getResources().getString(R.string.ui_label_appname)));
        result.append(File.separator);
        return result.toString();
    }

    public static String getInternalStorageAudioPathForForm(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(INTERNAL_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(INTERNAL_FORM_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_audio, context.getResources().getString(R.string.ui_label_appname)));
        result.append(File.separator);
        return result.toString();
    }

    public static String getInternalStorageVideoPathForForm(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(INTERNAL_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(INTERNAL_FORM_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_video, context.getResources().getString(R.string.ui_label_appname)));
        result.append(File.separator);
        return result.toString();
    }

    /**
     * A fixed relative folder, not under zc_media_files_cache.
     */
    public static String getInternalStorageFilePathForLookupPassParamRichTextFiles(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append("zc_lookup_passparam_richtext_files_cache");
        result.append(File.separator);
        return result.toString();
    }

    /**
     * Edit-form paths use zc_edit_form_media_files_cache in the middle and are relative, like the
     * form paths.
     */
    public static String getInternalStorageFileUploadPathForEditForm(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(INTERNAL_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(INTERNAL_EDIT_FORM_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_fileupload, context.getResources().getString(R.string.ui_label_appname)));
        result.append(File.separator);
        return result.toString();
    }

    public static String getInternalStorageAudioPathForEditForm(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(INTERNAL_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(INTERNAL_EDIT_FORM_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_audio, context.getResources().getString(R.string.ui_label_appname)));
        result.append(File.separator);
        return result.toString();
    }

    /**
     * Unlike its siblings this path starts with getFilesDir(), so it is already absolute, and
     * deleteMediaInternalCacheForFormEdit uses it without a prefix.
     */
    public static String getInternalStorageVideoPathForEditForm(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(context.getFilesDir());
        result.append(File.separator);
        result.append(INTERNAL_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(INTERNAL_EDIT_FORM_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_video, context.getResources().getString(R.string.ui_label_appname)));
        result.append(File.separator);
        return result.toString();
    }

    /**
     * Report paths sit under zc_report_media_files_cache and are relative.
     */
    public static String getInternalStorageVideoPathForReport(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(INTERNAL_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(INTERNAL_REPORT_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_video, context.getResources().getString(R.string.ui_label_appname)));
        result.append(File.separator);
        return result.toString();
    }

    public static String getInternalStorageAudioPathForReport(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(INTERNAL_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(INTERNAL_REPORT_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_audio, context.getResources().getString(R.string.ui_label_appname)));
        result.append(File.separator);
        return result.toString();
    }

    public static String getInternalStorageImagePathForReport(Context context) {
        StringBuilder result = new StringBuilder();
        result.append(File.separator);
        result.append(INTERNAL_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(INTERNAL_REPORT_MEDIA_CACHE_DIR);
        result.append(File.separator);
        result.append(context.getResources().getString(R.string.filelocation_folder_label_photo, context.getResources().getString(R.string.ui_label_appname)));
        result.append(File.separator);
        return result.toString();
    }

    /**
     * Deletes direct children only; File.delete fails on a non-empty directory, so such subfolders
     * remain, and failures are ignored. A missing folder or a null listing does nothing.
     */
    public static void deleteFilesInFolder(File folder) {
        if (folder.exists()) {
            File[] files = folder.listFiles();
            int fileCount = 0;
            if (files != null) {
                fileCount = files.length;
            }
            for (int i = 0; i < fileCount; i++) {
                files[i].delete();
            }
        }
    }

    public static String getCreatorServerDomainWithPrefix() {
        StringBuilder result = new StringBuilder();
        result.append(ZOHOCreator.getPrefix());
        result.append("://");
        result.append(ZOHOCreator.getCreatorServerDomain());
        return result.toString();
    }

    public static String getCreatorExportServerDomainWithPrefix() {
        StringBuilder result = new StringBuilder();
        result.append(ZOHOCreator.getPrefix());
        result.append("://");
        result.append(ZOHOCreator.getCreatorExportServerDomain());
        return result.toString();
    }

    /**
     * Opens a custom tab with a close icon for popups, else a back arrow. If the pinned browser is
     * missing, it falls back through handleUrlDisabledChromeTab with request -1 and NEW_WINDOW, so
     * the fallback uses startActivity with no result.
     */
    public static void loadURLInChromeTab(Activity activity, Fragment fragment, String url, Bundle currentExtras, boolean closePopup, int callForResultRequest) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        if (closePopup) {
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_close_black_24dp));
        } else {
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_arrow_back_black_24dp));
        }
        builder.setToolbarColor(Color.parseColor("#FAFAFA"));
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setPackage("com.android.chrome");
        try {
            customTabsIntent.launchUrl(activity, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            Log.e("", e.toString());
            handleUrlDisabledChromeTab(activity, -1, ZCOpenUrl.WindowType.NEW_WINDOW, fragment, url, currentExtras);
        }
    }

    /**
     * When the in-memory app state is no longer intact, relaunches the launch intent in a fresh
     * cleared task and returns true, so the caller can stop its own setup; otherwise returns
     * false.
     */
    public static boolean startAppFromSplashIfAppKilled(Activity activity) {
        if (ZOHOCreator.INSTANCE.isAppMemoryNotCleared()) {
            return false;
        }
        Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getApplicationContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
        return true;
    }
    /**
     * Shows info messages as chained dialogs, last item first: each OK shows the next message from
     * the end, and OK on the final one runs onClickListener. Example: ["a","b","c"] shows "c",
     * then "b", then "a", then the listener. The list is copied, so the caller's list stays
     * intact. A null or empty list, or a null listener, shows nothing.
     */
    public static void handleInfoValues(final Activity activity, List<String> infoValuesList, View.OnClickListener onClickListener) {
        if (infoValuesList != null && infoValuesList.size() != 0 && onClickListener != null) {
            final List<String> mInfoValueList = new ArrayList<String>(infoValuesList);
            handleInfoValues(activity, mInfoValueList.remove(mInfoValueList.size() - 1), new View.OnClickListener() {
                public void onClick(View v) {
                    if (mInfoValueList.isEmpty()) {
                        onClickListener.onClick(v);
                    } else {
                        // this is the same anonymous listener, reused for each later dialog until
                        // the copy is empty.
                        handleInfoValues(activity, mInfoValueList.remove(mInfoValueList.size() - 1), this);
                    }
                }
            });
        }
    }

    /**
     * WebView dialog at least 200dp tall; OK runs the listener first, then dismisses.
     */
    public static void handleInfoValues(Activity activity, String message, final View.OnClickListener onClickListener) {
        if (message != null && onClickListener != null) {
            WebView contentView = getWebviewForDialog(activity, setImageSizeForImageTag(message), null, false);
            contentView.setMinimumHeight(dp2px(200, activity));
            final AlertDialog dialog = getCustomViewDialogWithOneButton(activity, contentView, "");
            dialog.setCanceledOnTouchOutside(false);
            dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onClickListener.onClick(v);
                    dialog.dismiss();
                }
            });
        }
    }

    public static String setImageSizeForImageTag(String message) {
        String imgTag = "";
        if (TextUtils.isEmpty(imgTag)) {
            return message;
        }
        String messageToScan = message;
        int count = 0;
        while (messageToScan.contains("<img")) {
            count++;
            messageToScan = messageToScan.replaceFirst("<img", "1234");
            if (count > 1) {
                break;
            }
        }
        if (count != 1) {
            return message;
        }
        String imgTagString = message;
        imgTagString = imgTagString.substring(imgTagString.indexOf("<img"));
        imgTagString = imgTagString.substring(0, imgTagString.indexOf(">") + 1);
        String newImgTagString;
        Matcher m = Pattern.compile("style\\s*=\\[\"\\[a-zA-Z0-9:;\\.\\s\\(\\)\\-\\,\\]*\"").matcher(imgTagString);
        if (m.matches()) {
            String styleTag = m.group(0);
            imgTagString.replace(styleTag, styleTag.substring(0, imgTagString.length() - 2) + "\"");
            newImgTagString = imgTagString;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(imgTagString.substring(0, imgTagString.length() - 2));
            stringBuilder.append(" style=");
            stringBuilder.append("\"\"");
            stringBuilder.append("/>");
            newImgTagString = stringBuilder.toString();
        }
        return message.replace(imgTagString, newImgTagString);
    }

    public static boolean isInfoValuesArePresent(ZCActionResult actionResult) {
        // True only for a non-null result with at least one info value.
        return (actionResult == null || actionResult.getInfoValues() == null || actionResult.getInfoValues().size() <= 0) ? false : true;
    }

    public static void setComponentProperties(NavigableComponent comp, NavigableComponent compToBeUsed) {
        ZCBaseUtilKt.INSTANCE.setComponentProperties(comp, compToBeUsed);
    }

    public static WebResourceResponse shouldInterceptRequestMethod(WebView view, String url) {
        // Passes null and false for the extra parameters of ZCBaseUtilKt's version.
        return ZCBaseUtilKt.INSTANCE.shouldInterceptRequestMethod(view, url, null, false);
    }

    /**
     * Conversions use the context's display metrics. Example at density 2.0: dp2px(16) = 32, and
     * px2dp(33) = 16 because the division truncates. The int variants truncate toward zero, while
     * the float variants keep fractions.
     */
    public static int sp2px(int sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp, context.getResources().getDisplayMetrics());
    }

    public static int px2sp(int px, Context context) {
        // scaledDensity includes the user's font scale; e.g. density 2.0 with font scale 1.5 gives
        // 3.0, so 45px becomes 15sp.
        return (int) (((float) px) / context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int px2dp(int pixels, Context context) {
        return (int) (((float) pixels) / context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    public static int dp2px(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dp2pxFloat(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    public static float dp2pxFloat(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void setApplicationContext(Context context) {
        // Must be set before the ripple helpers and getLatLongFromGeocoder, which read it
        // directly.
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Handles a child's RESULT_OK that carries SCRIPT_REFRESH. In a popup, or for the subform
     * same-window request code, the flag and the remaining open-URL list become this activity's
     * result and it finishes. Otherwise the fragment reloads (or the report helper refreshes when
     * there is none) and openUrl continues with the remaining list. Returns false when the result
     * is no such refresh.
     */
    public static boolean isScriptRefreshActionInPopupWindow(AppCompatActivity activity, ZCFragment currentFragment, Intent data, int resultCode, int requestCode) {
        if (resultCode != Activity.RESULT_OK || data == null || !data.getBooleanExtra(SCRIPT_REFRESH, false)) {
            return false;
        }
        if (activity.getIntent().getBooleanExtra(IS_OPENED_AS_POPUP, false) || requestCode == REQUEST_CODE_SUBFORM_OPENURL_SAME_WINDOW) {
            ArrayList list = data.getParcelableArrayListExtra(INTENT_KEY__OPEN_URL__REMAINING_OPEN_URL_LIST);
            Intent intent = new Intent();
            intent.putExtra(SCRIPT_REFRESH, true);
            intent.putParcelableArrayListExtra(INTENT_KEY__OPEN_URL__REMAINING_OPEN_URL_LIST, list);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            if (currentFragment != null) {
                currentFragment.reloadComponent();
            } else {
                ReportModuleUIHelper reportHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
                if (reportHelper != null) {
                    reportHelper.refreshComponent(activity, currentFragment);
                }
            }
            // A null URL goes to openUrl with the remaining list taken from the result data.
            openUrl(null, activity, currentFragment, null, null, null, REQUEST_CODE_OPEN_URL_REQUEST, data.getParcelableArrayListExtra(INTENT_KEY__OPEN_URL__REMAINING_OPEN_URL_LIST));
        }
        return true;
    }

    /**
     * Counterpart of setResultForOpenUrlInPopupSameWindow: returns true when the result data
     * carries IS_OPENED_AS_SAMEWINDOW_FROM_POPUP, after the report helper has acted on it. The app
     * dashboard activity always gets false.
     */
    public static boolean isOpenUrlInPopupSameWindowHandled(Activity activity, int requestCode, Intent data) {
        ApplicationUIHelper applicationHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
        if (applicationHelper != null && applicationHelper.getAppDashboardClass() == activity.getClass()) {
            return false;
        }
        if (data == null || !data.getBooleanExtra(IS_OPENED_AS_SAMEWINDOW_FROM_POPUP, false)) {
            return false;
        }
        ReportModuleUIHelper reportModuleHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
        if (reportModuleHelper != null && activity instanceof AppCompatActivity) {
            reportModuleHelper.onOpenUrlInPopupSameWindowHandled((AppCompatActivity) activity, data);
        }
        return true;
    }

    public static Object getUserObject(String key) {
        return userObjects.get(key);
    }

    public static void removeUserObject(String key) {
        userObjects.remove(key);
    }

    public static void setUserObject(String key, Object value) {
        userObjects.put(key, value);
    }

    public static Drawable getRippleDrawableWithThemeColor(Context context, Drawable content) {
        // Default ripple opacity is 0.3.
        return getRippleDrawableWithThemeColor(context, content, (float) 0.3);
    }

    /**
     * Ripple in the theme primary colour at rippleOpacity alpha. The ShapeDrawable mask is painted
     * with ripple_effect_color; with a null shape it fills its bounds, so the ripple is clipped to
     * a rectangle. It needs applicationContext and a theme on the context.
     */
    public static Drawable getRippleDrawableWithThemeColor(Context context, Drawable content, Shape mask, float rippleOpacity) {
        ZCAndroidTheme theme = ContextExtensionsKt.getZCAndroidTheme(context);
        ShapeDrawable maskDrawable = new ShapeDrawable(mask);
        maskDrawable.getPaint().setColor(ContextCompat.getColor(applicationContext, R.color.ripple_effect_color));
        int setAlphaToColor = ZCBaseUtilKt.INSTANCE.setAlphaToColor(theme.getColorPrimary(), rippleOpacity);
        return new RippleDrawable(ColorStateList.valueOf(setAlphaToColor), content, maskDrawable);
    }

    public static Drawable getRippleDrawableWithThemeColor(Context context, Drawable content, float rippleOpacity) {
        return getRippleDrawableWithThemeColor(context, content, null, rippleOpacity);
    }

    /**
     * The mask copies the content's corner radius when the content is a GradientDrawable, so the
     * ripple follows rounded corners; otherwise the mask is a plain rectangle.
     */
    public static Drawable getRippleDrawable(Drawable content) {
        PaintDrawable maskDrawable = new PaintDrawable();
        if (content instanceof GradientDrawable) {
            maskDrawable.setCornerRadius(((GradientDrawable) content).getCornerRadius());
        }
        maskDrawable.getPaint().setColor(ContextCompat.getColor(applicationContext, R.color.ripple_effect_color));
        return new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(applicationContext, R.color.ripple_effect_color)), content, maskDrawable);
    }

    /**
     * The same colour serves as the ripple and the mask paint; the mask is a rectangle.
     */
    public static Drawable getRippleDrawable(Drawable content, int rippleColor) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.getPaint().setColor(rippleColor);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, shapeDrawable);
    }

    public static Drawable getRippleDrawableWithoutMask(Drawable content, int rippleColor) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.getPaint().setColor(rippleColor);
        // With no mask layer, RippleDrawable masks the ripple against its content layers.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, null);
    }

    public static boolean isAppStarted() {
        return isAppStarted;
    }

    public static void setAppStarted(boolean isAppStarted) {
        ZCBaseUtil.isAppStarted = isAppStarted;
    }

    /**
     * Checks the device features GPS and location, both required; a null activity gives true.
     */
    public static boolean isRequiredPermissionsForMapAvailable(AppCompatActivity activity) {
        if (activity != null) {
            PackageManager packageManager = activity.getPackageManager();
            return packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) && packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION);
        }
        return true;
    }

    /**
     * Underscores become spaces, e.g. "order_items" gives "order items"; null or empty gives "".
     */
    public static String getDisplayNameFromLinkName(String linkName) {
        String displayName = "";
        if (linkName == null || linkName.isEmpty()) {
            return displayName;
        }
        return linkName.replaceAll("_", " ");
    }

    public static void storeZCObjectsForNotificationFlow(Activity activity) {
        if (activity != null) {
            boolean isBaseActivity = activity instanceof ZCBaseActivity;
        }
    }

    public static AlertDialog getAsyncTaskProgressBar() {
        return dialog;
    }

    public static boolean isCustomerPortalApp(Context context) {
        // True when the CUSTOMERPORTAL preference flag is set or the app config is a
        // PortalAppConfig.
        return context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).getBoolean("ISCUSTOMERPORTAL", false) || ZOHOCreator.INSTANCE.getAppConfig() instanceof PortalAppConfig;
    }

    /**
     * Deletes the files inside the form image, video and audio caches (the folders themselves
     * stay), then clears the edit-form caches. The paths are relative, so getFilesDir() is
     * prefixed.
     */
    public static void deleteFormMediaInternalCache(Context context) {
        File folder = new File(context.getFilesDir() + getInternalStorageImagePathForForm(context));
        int i = 0;
        if (folder.isDirectory()) {
            String[] children = folder.list();
            for (int imageFileIndex = 0; imageFileIndex < children.length; imageFileIndex++) {
                new File(folder, children[imageFileIndex]).delete();
            }
        }
        folder = new File(context.getFilesDir() + getInternalStorageVideoPathForForm(context));
        if (folder.isDirectory()) {
            String[] children2 = folder.list();
            for (int videoFileIndex = 0; videoFileIndex < children2.length; videoFileIndex++) {
                new File(folder, children2[videoFileIndex]).delete();
            }
        }
        folder = new File(context.getFilesDir() + getInternalStorageAudioPathForForm(context));
        if (folder.isDirectory()) {
            String[] children3 = folder.list();
            while (i < children3.length) {
                new File(folder, children3[i]).delete();
                i++;
            }
        }
        deleteMediaInternalCacheForFormEdit(context);
    }

    public static void deleteMediaInternalCacheForFormEdit(Context context) {
        // The video path is already absolute, while the audio path gets getFilesDir() prefixed.
        File folder = new File(getInternalStorageVideoPathForEditForm(context));
        int i = 0;
        if (folder.isDirectory()) {
            String[] children = folder.list();
            for (int videoFileIndex = 0; videoFileIndex < children.length; videoFileIndex++) {
                new File(folder, children[videoFileIndex]).delete();
            }
        }
        folder = new File(context.getFilesDir() + getInternalStorageAudioPathForEditForm(context));
        if (folder.isDirectory()) {
            String[] children2 = folder.list();
            while (i < children2.length) {
                new File(folder, children2[i]).delete();
                i++;
            }
        }
    }

    public static boolean isIndividualMobileCreatorApp(Context context) {
        // Preference flag from APP_PREFERENCE, false when never written.
        return context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE).getBoolean(IS_INDIVIDUAL_APP_CREATOR_APP, false);
    }

    public static void executeTask(ZCAsyncTask task) {
        // Runs on AsyncTask's shared thread pool, so tasks run in parallel, unlike
        // ZC_SERIAL_ASYNC_EXECUTOR or executeOnCustomSerialExecutor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Blocking geocoder lookup of the first match, returned as "lat, lon" rounded to 7 places;
     * e.g. 12.971598765 becomes 12.9715988. Null input, no match, missing coordinates or any
     * exception give "". It uses the static applicationContext.
     */
    public static String getLatLongFromGeocoder(String searchedAddress) {
        if (searchedAddress != null) {
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                List<Address> addressList = geocoder.getFromLocationName(searchedAddress, 1);
                if (addressList != null && addressList.size() > 0) {
                    Address location = addressList.get(0);
                    if (location.hasLatitude() && location.hasLongitude()) {
                        return roundOffValue(location.getLatitude()) + ", " + roundOffValue(location.getLongitude());
                    }
                }
            } catch (IOException e) {
                Log.e("", e.toString());
            } catch (Exception e) {
                Log.e("", e.toString());
            }
        }
        return "";
    }

    /**
     * True if any space-separated word of searchedAddress occurs anywhere in displayAddress (a
     * case-sensitive substring check). Example: "12 Main St" against "Main Street" gives true
     * through "Main".
     */
    static boolean isAvailableInDisplayAddress(String displayAddress, String searchedAddress) {
        String[] splitAdrs = searchedAddress.split(" ");
        for (int i = 0; i < splitAdrs.length; i++) {
            if (displayAddress.contains(splitAdrs[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index in adrress of the first word of missingContentCheck that occurs in it, trying the
     * words in order; -1 when none does. Example: "Flat 4, Park Road" with "Park Lane" gives 8.
     */
    static int getIndexOfAddressLine2(String adrress, String missingContentCheck) {
        String[] splitAdrs = missingContentCheck.split(" ");
        for (int i = 0; i < splitAdrs.length; i++) {
            if (adrress.contains(splitAdrs[i])) {
                return adrress.indexOf(splitAdrs[i]);
            }
        }
        return -1;
    }

    public static double roundOffValue(double decimal) {
        // Rounds half up to 7 decimals, e.g. 0.123456789 gives 0.1234568.
        return Math.round(decimal * 1E07) / 1E07;
    }

    /**
     * Audio player dialog for a local file. Its state lives in the static fields shared with
     * SeekBarForPlaying, so one player is active at a time and a second dialog would reuse the
     * same fields. The seek bar max is the duration in ms, a ticker advances it in 100 ms steps,
     * and dismissing releases the player and resets the shared state.
     */
    public static void getCustomAudioPlayer(final String targetAudiofile, final Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout audioPlayerLayout = (LinearLayout) layoutInflater.inflate(R.layout.audioplayer_layout, null);
        final SeekBar playBackSeekBar = (SeekBar) audioPlayerLayout.findViewById(R.id.playBackSeekBar);
        final ZCCustomTextView increasingTimeIcon = (ZCCustomTextView) audioPlayerLayout.findViewById(R.id.increasingTimer);
        final ZCCustomTextView decresingTimeIcon = (ZCCustomTextView) audioPlayerLayout.findViewById(R.id.decreasingTimer);
        final ZCCustomTextView playOrPauseImageView = (ZCCustomTextView) audioPlayerLayout.findViewById(R.id.playOrPauseImageView);
        mPlayer = MediaPlayer.create(context, Uri.fromFile(new File(targetAudiofile)));
        // The remaining-time label starts at the full duration as m:ss, minutes then seconds minus
        // whole minutes. Example: 125000 ms gives 2 and 125 − 120 = 5, so "2:05".
        decresingTimeIcon.setText(String.format("%01d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) mPlayer.getDuration())), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) mPlayer.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) mPlayer.getDuration())))}));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(audioPlayerLayout);
        dialogBuilder.create();
        final AlertDialog audioPlayerDialog = dialogBuilder.show();
        seekBarForPlaying = new SeekBarForPlaying(increasingTimeIcon, decresingTimeIcon, playBackSeekBar, playOrPauseImageView, context);

        seekBarOnSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Runs on every progress change, including the ticker's setProgress calls. The local
            // pro shadows the static counter, which this listener does not change. Progress in ms
            // is cut to whole seconds. Example: progress 65400 with duration 125000 gives pro 65,
            // elapsed "1:05", and remaining 125000 − 65000 = 60000, "1:00". A released player is
            // recreated and the max resynced.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean FromUser) {
                if (mPlayer == null) {
                    mPlayer = MediaPlayer.create(context, Uri.fromFile(new File(targetAudiofile)));
                }
                if (mPlayer != null) {
                    int pro = progress;
                    if (seekBar.getMax() != mPlayer.getDuration()) {
                        playBackSeekBar.setMax(mPlayer.getDuration());
                    }
                    if (pro != 0) {
                        pro /= 1000;
                    }
                    increasingTimeIcon.setText(String.format("%01d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) (pro * 1000))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) (pro * 1000)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) (pro * 1000))))}));
                    decresingTimeIcon.setText(String.format("%01d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) (mPlayer.getDuration() - (pro * 1000)))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) (mPlayer.getDuration() - (pro * 1000))) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) (mPlayer.getDuration() - (pro * 1000)))))}));
                }
            }
        };
        playBackSeekBar.setOnSeekBarChangeListener(seekBarOnSeekChangeListener);

        ((LinearLayout) audioPlayerLayout.findViewById(R.id.playOrPauseButtonLayout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Taps do nothing once the file no longer exists.
                if (new File(targetAudiofile).exists()) {
                    istouchedSeekbar = false;
                    // Play: after completion or dismissal mPlayer is null, so the counters reset
                    // and a new player sets the seek bar max. The handler is replaced and
                    // pausePlaying cleared so the ticker keeps reposting, then the ticker
                    // restarts. Pause sets pausePlaying, so the ticker stops after its current run
                    // while the counters keep their values, and a later play resumes from them.
                    if (!play) {
                        play = true;
                        if (mPlayer == null) {
                            increasecount = 0;
                            decreasecount = 0;
                            pro = 0;
                            mPlayer = MediaPlayer.create(context, Uri.fromFile(new File(targetAudiofile)));
                            playBackSeekBar.setMax(mPlayer.getDuration());
                        }
                        handler = new Handler();
                        pausePlaying = false;
                        mPlayer.start();
                        if (seekBarForPlaying != null) {
                            seekBarForPlaying.removeCallBacksAndStart();
                        }
                        playOrPauseImageView.setText(R.string.icon_pause);
                    } else if (mPlayer != null) {
                        play = false;
                        pausePlaying = true;
                        mPlayer.pause();
                        playOrPauseImageView.setText(R.string.icon_play);
                    }
                }
            }
        });
        audioPlayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Dismissal stops and releases the player and resets the counters, flags, ticker and
            // listener so the next dialog starts from zero.
            public void onDismiss(DialogInterface dialogInterface) {
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
                pro = 0;
                increasecount = 0;
                decreasecount = 0;
                istouchedSeekbar = false;
                if (seekBarForPlaying != null) {
                    seekBarForPlaying.removeCallBacks();
                }
                seekBarForPlaying = null;
                seekBarOnSeekChangeListener = null;
                handler = new Handler();
                play = false;
            }
        });
    }

    /**
     * Ticker that drives the audio dialog's seek bar and time labels from the static counters
     * rather than from the player's position.
     */
    static class SeekBarForPlaying {
        TextView increasingTimerValue = null;
        TextView decreasingTimerValue = null;
        SeekBar seekBarForPlayBack = null;
        ZCCustomTextView playOrPauseImageview = null;
        Context context = null;
        /**
         * Each run adds 100 ms to pro. Every tenth run (tmp reaching 10) adds a second to both
         * counters and redraws the labels; e.g. increasecount 65 gives "1:05". It reposts itself
         * after 100 ms while not paused and pro is below max. Once pro reaches max it resets
         * progress and labels, shows the play icon and releases the player.
         */
        Runnable moveSeekBarThreadForPlaying = new Runnable() {
            public void run() {
                ZCBaseUtil.pro += 100;
                ZCBaseUtil.tmp++;
                if (ZCBaseUtil.tmp == 10) {
                    ZCBaseUtil.tmp = 0;
                    ZCBaseUtil.increasecount++;
                    ZCBaseUtil.decreasecount++;
                    SeekBarForPlaying.this.increasingTimerValue.setText(String.format("%01d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) (ZCBaseUtil.increasecount * 1000))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) (ZCBaseUtil.increasecount * 1000)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) (ZCBaseUtil.increasecount * 1000))))}));
                    SeekBarForPlaying.this.decreasingTimerValue.setText(String.format("%01d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) (SeekBarForPlaying.this.seekBarForPlayBack.getMax() - (ZCBaseUtil.decreasecount * 1000)))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) (SeekBarForPlaying.this.seekBarForPlayBack.getMax() - (ZCBaseUtil.decreasecount * 1000))) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) (SeekBarForPlaying.this.seekBarForPlayBack.getMax() - (ZCBaseUtil.decreasecount * 1000)))))}));
                }
                // Reattached from the static field on each run, so the bar uses whatever listener
                // is stored there at that moment.
                SeekBarForPlaying.this.seekBarForPlayBack.setOnSeekBarChangeListener(ZCBaseUtil.seekBarOnSeekChangeListener);
                SeekBarForPlaying.this.seekBarForPlayBack.setProgress(ZCBaseUtil.pro);
                if (!ZCBaseUtil.pausePlaying && ZCBaseUtil.pro < SeekBarForPlaying.this.seekBarForPlayBack.getMax()) {
                    ZCBaseUtil.handler.postDelayed(this, 100);
                }
                if (ZCBaseUtil.pro >= SeekBarForPlaying.this.seekBarForPlayBack.getMax()) {
                    ZCBaseUtil.tmp = 0;
                    ZCBaseUtil.pro = 0;
                    ZCBaseUtil.play = false;
                    SeekBarForPlaying.this.seekBarForPlayBack.setProgress(0);
                    SeekBarForPlaying.this.increasingTimerValue.setText(String.format("%01d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(0)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(0) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(0)))}));
                    SeekBarForPlaying.this.decreasingTimerValue.setText(String.format("%01d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) SeekBarForPlaying.this.seekBarForPlayBack.getMax())), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) SeekBarForPlaying.this.seekBarForPlayBack.getMax()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) SeekBarForPlaying.this.seekBarForPlayBack.getMax())))}));
                    SeekBarForPlaying.this.playOrPauseImageview.setText(SeekBarForPlaying.this.context.getString(R.string.icon_play));
                    if (ZCBaseUtil.mPlayer != null) {
                        ZCBaseUtil.mPlayer.stop();
                        ZCBaseUtil.mPlayer.release();
                        ZCBaseUtil.mPlayer = null;
                    }
                }
            }
        };

        public SeekBarForPlaying(ZCCustomTextView increasingTimerValue, ZCCustomTextView decreasingTimerValue, SeekBar seekBarForPlayBack, ZCCustomTextView playOrPauseImageview, Context context) {
            this.increasingTimerValue = increasingTimerValue;
            this.decreasingTimerValue = decreasingTimerValue;
            this.seekBarForPlayBack = seekBarForPlayBack;
            this.playOrPauseImageview = playOrPauseImageview;
            this.context = context;
        }

        /**
         * Removes any pending run before posting, so this runnable is queued at most once on the
         * current handler.
         */
        void removeCallBacksAndStart() {
            ZCBaseUtil.handler.removeCallbacks(this.moveSeekBarThreadForPlaying);
            ZCBaseUtil.handler.post(this.moveSeekBarThreadForPlaying);
        }

        void removeCallBacks() {
            ZCBaseUtil.handler.removeCallbacks(this.moveSeekBarThreadForPlaying);
        }
    }

    /**
     * Reapplies font scaling through a view tree. A view tagged with fontScaleHelper handles
     * itself; list and recycler views rebind keeping their scroll position; other groups walk
     * their children. Custom text views, edit texts and buttons not marked fixed get px /
     * currentScalingValue / deviceScale passed to setTextSize (sp); e.g. 42px at 1.5 and 1.0 gives
     * 28. WebViews get text zoom newScalingValue × 100, e.g. 1.25 gives 125.
     */
    public static void updateFontSize(View popupView, float newScalingValue, float currentScalingValue) {
        if (popupView != null && popupView.getTag(R.id.fontScaleHelper) != null) {
            ((FontScaleChangeHelper) popupView.getTag(R.id.fontScaleHelper)).onFontScaleChanged(popupView, newScalingValue, currentScalingValue);
        } else if (popupView instanceof AbsListView) {
            updateListviewWithSameScrollState((AbsListView) popupView);
        } else if (popupView instanceof RecyclerView) {
            updateRecylerViewWithSameScrollState((RecyclerView) popupView);
        } else if (popupView instanceof ViewGroup) {
            ViewGroup yearViewContainer = (ViewGroup) popupView;
            for (int i = 0; i < yearViewContainer.getChildCount(); i++) {
                View currentPopupView = yearViewContainer.getChildAt(i);
                if (currentPopupView instanceof ZCCustomTextView) {
                    TextView tv = (TextView) currentPopupView;
                    float orgFontSize = tv.getTextSize();
                    if (!((ZCCustomTextView) currentPopupView).getIsFixedFontSize()) {
                        tv.setTextSize((orgFontSize / currentScalingValue) / deviceScale);
                    }
                } else if (currentPopupView instanceof ZCCustomEditText) {
                    TextView edTv = (TextView) currentPopupView;
                    float orgFontSize = edTv.getTextSize();
                    if (!((ZCCustomEditText) currentPopupView).getIsFixedFontSize()) {
                        edTv.setTextSize((orgFontSize / currentScalingValue) / deviceScale);
                    }
                } else if (currentPopupView instanceof ZCCustomButton) {
                    TextView btnTv = (TextView) currentPopupView;
                    float orgFontSize = btnTv.getTextSize();
                    if (!((ZCCustomButton) currentPopupView).getIsFixedFontSize()) {
                        btnTv.setTextSize((orgFontSize / currentScalingValue) / deviceScale);
                    }
                } else if (currentPopupView instanceof WebView) {
                    ((WebView) currentPopupView).getSettings().setTextZoom((int) (newScalingValue * 100.0f));
                } else if (currentPopupView instanceof ViewGroup) {
                    // Nested groups recurse through this method, so tagged views and lists deeper
                    // in the tree are handled too.
                    updateFontSize(currentPopupView, newScalingValue, currentScalingValue);
                }
            }
        }
    }


    /**
     * Rebinds the adapter so items redraw with the new sizes, keeping the reading position. For a
     * LinearLayoutManager the first visible position and its top offset are captured; padding is
     * subtracted when clipToPadding is on, since scrollToPositionWithOffset measures from the
     * padded edge. The restore is posted to run after the rebind, and other managers just rebind.
     */
    public static void updateRecylerViewWithSameScrollState(RecyclerView recyclerView) {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = null;
            int indexToScroll = -1;
            int offsetToScroll = 0;
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                indexToScroll = layoutManager.findFirstVisibleItemPosition();
                View view = recyclerView.getChildAt(0);
                if (view != null) {
                    offsetToScroll = view.getTop() - (recyclerView.getClipToPadding() ? recyclerView.getPaddingTop() : 0);
                }
            }
            final LinearLayoutManager llm = layoutManager;
            final int positionIndex = indexToScroll;
            final int topViewOffset = offsetToScroll;
            recyclerView.setAdapter(recyclerView.getAdapter());
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (llm != null) {
                        llm.scrollToPositionWithOffset(positionIndex, topViewOffset);
                    }
                }});
        }
    }

    /**
     * Same for AbsListView: the first visible position and its top are captured, the adapter is
     * set again, and setSelectionFromTop restores the position after a post. A
     * HeaderViewListAdapter is unwrapped first, because ListView.setAdapter wraps the adapter
     * again when header or footer views exist.
     */
    public static void updateListviewWithSameScrollState(final AbsListView listview){
        if (listview != null) {
            final int firstVisiblePosition = listview.getFirstVisiblePosition();
            View view = listview.getChildAt(0);
            int top = 0;
            if (view != null) {
                top = view.getTop();
            }
            final int topOffset = top;
            if (listview.getAdapter() instanceof HeaderViewListAdapter) {
                listview.setAdapter(((HeaderViewListAdapter) listview.getAdapter()).getWrappedAdapter());
            } else {
                listview.setAdapter(listview.getAdapter());
            }
            listview.post(new Runnable() {
                public void run() {
                    listview.setSelectionFromTop(firstVisiblePosition, topOffset);
                }
            });
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Platform dimension looked up by name; 0 when the resource is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void updateRecentSearchedAddressesInMapView(String selectedAddr, int maxRecordsToShow) {
        // The recent-searches file lives in the user's private directory.
        updateRecentSearchedAddresses(new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(), RECENT_SEARCHES_FILE), selectedAddr, maxRecordsToShow);
    }

    /**
     * Keeps a newest-first list of recent locations (JSON with lat and lon) in the file. The new
     * location goes first; older entries with the same lat and lon are dropped, and others are
     * copied until index maxRecordsToShow − 1. Example: max 3, file [A,B,C,D], new N unlike all: A
     * and B are copied, the loop breaks at C (index 2), giving [N,A,B]. The array then overwrites
     * the file.
     */
    static void updateRecentSearchedAddresses(File fileToSearchIn, String newLocation, int maxRecordsToShow) {
        String previousLastKnowLocationArrayResponse = fileToSearchIn.exists() ? ZOHOCreator.INSTANCE.readResponseFromFile(fileToSearchIn) : null;
        List<JSONObject> previousLocationArray;
        List<JSONObject> lastKnowLocationList = new ArrayList<JSONObject>();
        JSONObject locationDetailsJson = null;
        try {
            locationDetailsJson = new JSONObject(newLocation);
        } catch (JSONException e) {
            Log.e("", e.toString());
        }
        previousLocationArray = parseLastKnownLocations(previousLastKnowLocationArrayResponse);
        for (int i = 0; i < previousLocationArray.size(); i++) {
            try {
                // Coordinates are compared as doubles, so "12.50" and "12.5" count as equal.
                if (Double.parseDouble(previousLocationArray.get(i).get("lat").toString()) != Double.parseDouble(locationDetailsJson.get("lat").toString()) || Double.parseDouble(previousLocationArray.get(i).get("lon").toString()) != Double.parseDouble(locationDetailsJson.get("lon").toString())) {
                    if (maxRecordsToShow - 1 == i) {
                        break;
                    }
                    lastKnowLocationList.add(previousLocationArray.get(i));
                }
            } catch (JSONException e) {
                Log.e("", e.toString());
            }
        }
        lastKnowLocationList.add(0, locationDetailsJson);
        writeResponseToFile(getLastKnownLocationJson(lastKnowLocationList).toString(), fileToSearchIn);
    }

    /**
     * Null or empty input gives an empty list; a parse failure keeps the items read before it.
     */
    static List<JSONObject> parseLastKnownLocations(String response) {
        List<JSONObject> locationArray = new ArrayList<JSONObject>();
        if (response == null || response.isEmpty()) {
            return locationArray;
        }
        try {
            JSONArray responseArray = new JSONArray(response);
            int i = 0;
            while (responseArray.length() > i) {
                locationArray.add(new JSONObject(responseArray.get(i).toString()));
                i++;
            }
        } catch (JSONException e) {
            Log.e("", e.toString());
        }
        return locationArray;
    }

    static JSONArray getLastKnownLocationJson(List<JSONObject> locationList) {
        JSONArray finalArray = new JSONArray();
        for (int i = 0; locationList.size() > i; i++) {
            finalArray.put(locationList.get(i));
        }
        return finalArray;
    }

    /**
     * Creates the file if needed, then overwrites it in UTF-8; println adds a trailing line
     * separator. IO errors are only logged.
     */
    static void writeResponseToFile(String responseString, File outputFile) {
        try {
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            PrintWriter out = new PrintWriter(outputFile, "UTF-8");
            out.println(responseString);
            out.close();
        } catch (IOException e) {
            Log.e("", e.toString());
        }
    }

    /**
     * True for any string Double.parseDouble accepts, e.g. "12.5", "-7" or "NaN"; "12.5, 77.1",
     * null and "" give false.
     */
    public static boolean isValidCoordinate(String location) {
        if (location == null || location.isEmpty()) {
            return false;
        }
        try {
            Double.parseDouble(location);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    public static void setBackgroundDrawable(View dateSelectedLy, Drawable drawable) {
        dateSelectedLy.setBackground(drawable);
    }

    /**
     * Null on either side gives false. The case-insensitive mode tries equalsIgnoreCase, then
     * whole-string upper case, then lower case, both with the default locale, which catches
     * mappings that change length. Example: "straße" against "STRASSE" fails equalsIgnoreCase, but
     * "straße".toUpperCase() is "STRASSE", so the result is true.
     */
    public static boolean isTranslatedStringEquals(String origianlString, String translatedString, boolean ignoreCase) {
        if (origianlString == null || translatedString == null) {
            return false;
        }
        boolean matched;
        if (ignoreCase) {
            matched = origianlString.equalsIgnoreCase(translatedString);
            if (!matched) {
                matched = origianlString.toUpperCase().equals(translatedString.toUpperCase());
            }
            if (!matched) {
                return origianlString.toLowerCase().equals(translatedString.toLowerCase());
            }
            return matched;
        }
        matched = origianlString.equals(translatedString);
        return matched;
    }

    /**
     * Returns true at once when the play-services check passes. Otherwise it logs analytics event
     * 1012, shows a non-cancelable alert and returns false without waiting. The alert's OK
     * finishes the host activity unless the context's class is the app dashboard class.
     */
    public static boolean isGooglePlayServicesAvailable(final Context context, String errorMessageToBeShown) {
        if (MCLocation.checkPlayServices(context)) {
            return true;
        }
        ZOHOCreator.INSTANCE.addJAnalyticsEvent(1012);
        final AlertDialog alertDialog = showAlertDialog(context, errorMessageToBeShown, "");
        getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ApplicationUIHelper applicationHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
                if (applicationHelper == null || applicationHelper.getAppDashboardClass() != context.getClass()) {
                    Activity parentActivity = ZCBaseUtilKt.INSTANCE.unwrapContextForActivity(context);
                    if (parentActivity instanceof Activity) {
                        parentActivity.finish();
                    }
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return false;
    }

    public static int dpToPx(int dp, Context context) {
        // Uses the display's physical xdpi rather than its density bucket, then rounds; e.g. xdpi
        // 320 and 10dp give 20.
        return Math.round(((float) dp) * (context.getResources().getDisplayMetrics().xdpi / 160.0f));
    }

    /**
     * Tells whether the activity's configuration differs from the system's in a field the activity
     * does not list in configChanges. If so, and the application helper says to ignore font scale,
     * the check repeats with the system font scale copied in, so a difference in font scale alone
     * counts as none. A null activity, isBookingsService, or an unknown component give false.
     */
    public static boolean isAppConfigurationDifferentFromSystem(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            if (ZOHOCreator.INSTANCE.isBookingsService()) {
                return false;
            }
            Resources activityResources = activity.getResources();
            android.content.res.Configuration appConfig = activityResources.getConfiguration();
            android.content.res.Configuration systemConfig = Resources.getSystem().getConfiguration();
            int diff = appConfig.diff(systemConfig);
            int configChanges = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).configChanges;
            boolean isDifferent = android.content.res.Configuration.needNewResources(diff, configChanges);
            if (isDifferent && ZCBaseDelegate.getHelper(ApplicationUIHelper.class).shouldIgnoreFontScaleForAppConfigDifferentFromSystemConfig(activity)) {
                android.content.res.Configuration appConfigWithSystemFontScale = new android.content.res.Configuration(appConfig);
                appConfigWithSystemFontScale.fontScale = systemConfig.fontScale;
                return android.content.res.Configuration.needNewResources(appConfigWithSystemFontScale.diff(systemConfig), configChanges);
            }
            return isDifferent;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.toString());
        }
        return false;
    }

    public static boolean isReportComponent(ZCComponent component) {
        // True only for a non-null component that is a list or a non-list report.
        return component != null && (ZCComponent.Companion.isListReportComponent(component) || ZCComponent.Companion.isNonListReportComponent(component));
    }

    /**
     * Prepares and runs a print, PDF or export action. Before: a non-cancelable "preparing"
     * dialog. In the background: load the component by link name, apply the query string, and pick
     * a print helper (the page helper for page types, the report helper for list reports with key
     * print, pdf, xls, xlsx or csv), which loads the component synchronously. After: errors get an
     * alert; otherwise the helper's doPrintPDFAction receives the progress dialog.
     */
    public static void doPrintPDFAction(final ZCBaseActivity mActivity, final int zcActionType, final ZCApplication zcApplication, final String componentLinkName, final String fileName, final String pdfPrintPageOrientation, final String pdfPrintPaperSize, final String queryString, final String printActionKey, final Fragment fragment, final boolean isReloadFormAfterPrint, final ZCOpenUrl.WindowType windowType) {
        class PrintTask extends AsyncTask<Object, Object, Object> {
            protected ProgressDialog progressDialog = null;
            ZCComponent comp = null;
            ZCComponentType compType = ZCComponentType.UNKNOWN;
            ComponentPrintHelper printHelper = null;
            PrintPDFActionParams actionParams = null;
            Exception error = null;

            PrintTask() {
            }

            protected void onPreExecute() {
                // For a finishing activity nothing is prepared, so actionParams and progressDialog
                // stay null.
                if (!mActivity.isFinishing()) {
                    this.actionParams = new PrintPDFActionParams(printActionKey, fileName, pdfPrintPageOrientation, pdfPrintPaperSize, isReloadFormAfterPrint, windowType);
                    super.onPreExecute();
                    this.progressDialog = new ProgressDialog(mActivity);
                    this.progressDialog.setMessage(mActivity.getString(R.string.downloadsoffline_label_preparing) + "...");
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.setCanceledOnTouchOutside(false);
                    if (!this.progressDialog.isShowing()) {
                        this.progressDialog.setProgressStyle(0);
                        this.progressDialog.show();
                    }
                }
            }

            protected Object doInBackground(Object... params) {
                boolean isCompFound = false;
                try {
                    this.comp = (ZCComponent) ZOHOCreator.INSTANCE.getComponentDetailsSync(zcApplication, componentLinkName);
                    if (this.comp != null) {
                        isCompFound = true;
                    }
                    if (this.comp != null) {
                        this.compType = this.comp.getType();
                        this.comp.setQueryString(queryString);
                    }
                    if (isCompFound) {
                        if (ZCComponentType.ZML_PAGE.equals(this.compType) || ZCComponentType.PAGE.equals(this.compType)) {
                            PageModuleUIHelper pageModuleHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
                            if (pageModuleHelper != null) {
                                this.printHelper = pageModuleHelper.getComponentPrintHelper(mActivity, fragment);
                            }
                        } else if ((printActionKey.equals("print") || printActionKey.equals("pdf") || printActionKey.equals("xls") || printActionKey.equals("xlsx") || printActionKey.equals("csv")) && this.comp.isListReportComponent()) {
                            ReportModuleUIHelper reportModuleHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
                            if (reportModuleHelper != null) {
                                this.printHelper = reportModuleHelper.getComponentPrintHelper(mActivity, fragment);
                            }
                        }
                        if (this.printHelper != null) {
                            this.printHelper.loadComponentForPrintPDFActionSync(this.comp);
                        }
                    }
                } catch (ZCException | CloneNotSupportedException e) {
                    this.error = e;
                }
                return null;
            }

            protected void onPostExecute(Object object) {
                if (this.error != null) {
                    if (this.progressDialog != null && this.progressDialog.isShowing()) {
                        try {
                            this.progressDialog.dismiss();
                        } catch (IllegalArgumentException iex) {
                        }
                    }
                    if (!mActivity.isFinishing()) {
                        // A ZCException shows its own message; a CloneNotSupportedException shows
                        // the generic error text.
                        String message = this.error instanceof ZCException ? this.error.getMessage() : mActivity.getString(R.string.commonerror_erroroccured);
                        showAlertDialog(mActivity, message, "");
                    }
                    return;
                }
                // For ZML pages and report types the progress dialog stays up and goes to the
                // print helper; for all other types, including PAGE and the UNKNOWN type left when
                // no component was found, it is dismissed here.
                if (!this.compType.equals(ZCComponentType.ZML_PAGE) && !ZCComponent.Companion.isReportComponent(this.compType)) {
                    if (this.progressDialog != null && this.progressDialog.isShowing()) {
                        try {
                            this.progressDialog.dismiss();
                        } catch (IllegalArgumentException iex) {
                            return;
                        }
                    }
                }
                if (!mActivity.isFinishing() && this.comp != null && this.printHelper != null) {
                    this.printHelper.doPrintPDFAction(this.comp, this.actionParams, this.progressDialog);
                }
            }
        }

        // Runs on ZC_SERIAL_ASYNC_EXECUTOR, one at a time with the other work queued there.
        new PrintTask().executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR);
    }

    public static boolean getIsStandAloneApp() {
        return isStandAloneApp;
    }

    /**
     * Done/Cancel dialog with null listeners, so either button dismisses unless the caller
     * replaces its listener; both buttons take the context's ZCAndroidTheme text colour.
     */
    public static AlertDialog getCustomViewDialogWithTwoButton(Context context, View viewToAdd, String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.create();
        alertDialog.setView(viewToAdd);

        alertDialog.setPositiveButton(context.getString(R.string.ui_label_done), null);
        alertDialog.setNegativeButton(context.getString(R.string.ui_label_cancel), null);

        if (title != null && !title.isEmpty()) {
            alertDialog.setTitle(title);
        }
        AlertDialog dialog = alertDialog.show();
        int themeColor = ContextExtensionsKt.getZCAndroidTheme(context).getColorPrimaryForText();
        dialog.getButton(-1).setTextColor(themeColor);
        dialog.getButton(-2).setTextColor(themeColor);
        customizeTextInAlertDialog(dialog, context);
        return dialog;
    }

    /**
     * Built once: both maps are created only while searchOperatorMap is null. The English map uses
     * the application context's resources, the other the given context's.
     * recreateSearchOperatorMap clears only searchOperatorMap, and that is enough to rebuild both.
     */
    public static void createSearchOperatorMap(Context context) {
        if (searchOperatorMap == null) {
            searchOperatorMap = getNewSearchOperatorMap(context);
            englishSearchOperatorMap = getNewSearchOperatorMap(context.getApplicationContext());
        }
    }

    /**
     * Maps each operator's label string to its operator code. Some labels share a code: before and
     * less than, after and greater than. The keys are localized text, so if two labels translate
     * to the same string, the later put wins.
     */
    public static HashMap<String, Integer> getNewSearchOperatorMap(Context context) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put(context.getString(R.string.recordlisting_customsearch_label_is), Integer.valueOf(18));
        map.put(context.getString(R.string.recordlisting_customsearch_label_isnot), Integer.valueOf(19));
        map.put(context.getString(R.string.recordlisting_customsearch_label_isempty), Integer.valueOf(29));
        map.put(context.getString(R.string.recordlisting_customsearch_label_isnotempty), Integer.valueOf(30));
        map.put(context.getString(R.string.recordlisting_customsearch_label_before), Integer.valueOf(20));
        map.put(context.getString(R.string.recordlisting_customsearch_label_lessthan), Integer.valueOf(20));
        map.put(context.getString(R.string.recordlisting_customsearch_label_after), Integer.valueOf(21));
        map.put(context.getString(R.string.recordlisting_customsearch_label_greaterthan), Integer.valueOf(21));
        map.put(context.getString(R.string.recordlisting_customsearch_label_lessthanorequal), Integer.valueOf(22));
        map.put(context.getString(R.string.recordlisting_customsearch_label_greaterthanorequal), Integer.valueOf(23));
        map.put(context.getString(R.string.recordlisting_customsearch_label_between), Integer.valueOf(58));
        map.put(context.getString(R.string.recordlisting_customsearch_label_true), Integer.valueOf(49));
        map.put(context.getString(R.string.recordlisting_customsearch_label_false), Integer.valueOf(50));
        map.put(context.getString(R.string.recordlisting_customsearch_label_contains), Integer.valueOf(26));
        map.put(context.getString(R.string.recordlisting_customsearch_label_notcontains), Integer.valueOf(27));
        map.put(context.getString(R.string.recordlisting_customsearch_label_startswith), Integer.valueOf(24));
        map.put(context.getString(R.string.recordlisting_customsearch_label_endswith), Integer.valueOf(25));
        map.put(context.getString(R.string.recordlisting_customsearch_label_like), Integer.valueOf(28));
        map.put(context.getString(R.string.recordlisting_customsearch_label_yesterday), Integer.valueOf(31));
        map.put(context.getString(R.string.recordlisting_customsearch_label_today), Integer.valueOf(32));
        map.put(context.getString(R.string.recordlisting_customsearch_label_tomorrow), Integer.valueOf(33));
        map.put(context.getString(R.string.recordlisting_customsearch_label_last7days), Integer.valueOf(34));
        map.put(context.getString(R.string.recordlisting_customsearch_label_last30days), Integer.valueOf(35));
        map.put(context.getString(R.string.recordlisting_customsearch_label_last60days), Integer.valueOf(36));
        map.put(context.getString(R.string.recordlisting_customsearch_label_last90days), Integer.valueOf(37));
        map.put(context.getString(R.string.recordlisting_customsearch_label_last120days), Integer.valueOf(38));
        map.put(context.getString(R.string.recordlisting_customsearch_label_lastNdays), Integer.valueOf(64));
        map.put(context.getString(R.string.recordlisting_customsearch_label_next7days), Integer.valueOf(39));
        map.put(context.getString(R.string.recordlisting_customsearch_label_next30days), Integer.valueOf(40));
        map.put(context.getString(R.string.recordlisting_customsearch_label_next60days), Integer.valueOf(41));
        map.put(context.getString(R.string.recordlisting_customsearch_label_next90days), Integer.valueOf(42));
        map.put(context.getString(R.string.recordlisting_customsearch_label_next120days), Integer.valueOf(43));
        map.put(context.getString(R.string.recordlisting_customsearch_label_nextNdays), Integer.valueOf(65));
        map.put(context.getString(R.string.recordlisting_customsearch_label_lastweek), Integer.valueOf(60));
        map.put(context.getString(R.string.recordlisting_customsearch_label_thisweek), Integer.valueOf(59));
        map.put(context.getString(R.string.recordlisting_customsearch_label_nextweek), Integer.valueOf(61));
        map.put(context.getString(R.string.recordlisting_customsearch_label_currentandpreviousweek), Integer.valueOf(62));
        map.put(context.getString(R.string.recordlisting_customsearch_label_currentandnextweek), Integer.valueOf(63));
        map.put(context.getString(R.string.recordlisting_customsearch_label_lastNweeks), Integer.valueOf(66));
        map.put(context.getString(R.string.recordlisting_customsearch_label_nextNweeks), Integer.valueOf(67));
        map.put(context.getString(R.string.recordlisting_customsearch_label_lastmonth), Integer.valueOf(44));
        map.put(context.getString(R.string.recordlisting_customsearch_label_thismonth), Integer.valueOf(45));
        map.put(context.getString(R.string.recordlisting_customsearch_label_nextmonth), Integer.valueOf(46));
        map.put(context.getString(R.string.recordlisting_customsearch_label_currentandpreviousmonth), Integer.valueOf(47));
        map.put(context.getString(R.string.recordlisting_customsearch_label_currentandnextmonth), Integer.valueOf(48));
        map.put(context.getString(R.string.recordlisting_customsearch_label_lastNmonth), Integer.valueOf(68));
        map.put(context.getString(R.string.recordlisting_customsearch_label_nextNmonth), Integer.valueOf(69));
        map.put(context.getString(R.string.recordlisting_customsearch_label_lastyear), Integer.valueOf(51));
        map.put(context.getString(R.string.recordlisting_customsearch_label_thisyear), Integer.valueOf(52));
        map.put(context.getString(R.string.recordlisting_customsearch_label_nextyear), Integer.valueOf(53));
        map.put(context.getString(R.string.recordlisting_customsearch_label_last2years), Integer.valueOf(54));
        map.put(context.getString(R.string.recordlisting_customsearch_label_next2years), Integer.valueOf(55));
        map.put(context.getString(R.string.recordlisting_customsearch_label_currentandpreviousyear), Integer.valueOf(56));
        map.put(context.getString(R.string.recordlisting_customsearch_label_currentandnextyear), Integer.valueOf(57));
        map.put(context.getString(R.string.recordlisting_customsearch_label_lastNyears), Integer.valueOf(70));
        map.put(context.getString(R.string.recordlisting_customsearch_label_nextNyears), Integer.valueOf(71));
        return map;
    }

    /**
     * Builds the maps from the static activity when they are missing; an unknown label gives -1.
     */
    public static int getSearchOperatorFromKey(String stringKey) {
        if (searchOperatorMap == null) {
            createSearchOperatorMap(getActivity());
        }
        if (searchOperatorMap.get(stringKey) != null) {
            return searchOperatorMap.get(stringKey).intValue();
        }
        return -1;
    }

    /**
     * Looks the label up in the map built from the application context's resources.
     */
    public static int getSearchOperatorFromEnglishKey(String stringKey) {
        if (englishSearchOperatorMap == null) {
            createSearchOperatorMap(getActivity());
        }
        if (englishSearchOperatorMap.get(stringKey) != null) {
            return englishSearchOperatorMap.get(stringKey).intValue();
        }
        return -1;
    }

    public static void recreateSearchOperatorMap(Context context) {
        searchOperatorMap = null;
        createSearchOperatorMap(context);
    }

    public static Bitmap getBitmapFromDetailViewMemCache(String key) {
      throw new NotImplementedError();
    }

    public static boolean isMediaDownloadableForField(ZCRecordValue record) {
        // False for a null record or a field that is not media-downloadable.
        if (record == null || !isMediaDownloadableForField(record.getField())) {
            return false;
        }
        return true;
    }

    public static boolean isMediaDownloadableForField(ZCColumn field) {
        if (field == null || !field.isMediaDownloadable()) {
            return false;
        }
        return true;
    }

    /**
     * Splits the whole URL on '&' and keeps the last filepath= part, taking the text after its
     * first underscore. Example: "x?a=1&filepath=77_doc.pdf" gives "doc.pdf". With no match, or no
     * underscore, defaultItemName is returned.
     */
    public static String getFileNameFromCreatorUrl(String inputUrl, String defaultItemName) {
        String itemName;
        String downloadfileName = defaultItemName;
        String[] params = inputUrl.split("&");
        for (int i = 0; i < params.length; i++) {
            if (params[i].startsWith("filepath=")) {
                itemName = params[i].substring(9);
                if (itemName.indexOf("_") + 1 != 0) {
                    downloadfileName = itemName.substring(itemName.indexOf("_") + 1);
                }
            }
        }
        return downloadfileName;
    }
    public static boolean inOfflineRecordEdit() {
        return inOfflineRecordEdit;
    }

    public static void setinOfflineRecordEdit(boolean _inOfflineRecordEdit) {
        inOfflineRecordEdit = _inOfflineRecordEdit;
    }

    /**
     * Scales only the alpha, e.g. alpha 255 with ratio 0.5 gives round(127.5) = 128; RGB stays the
     * same.
     */
    public static int getColorWithAlpha(int color, float ratio) {
        return Color.argb(Math.round(((float) Color.alpha(color)) * ratio), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Version of showReloadPage driven by AsyncProperties instead of a task. It first styles the
     * error layout, then dispatches in order: type 9 alert; type 5 alert or inline text; 502
     * container; type 1 toast or alert; then connection errors recognised by ConnectionParser,
     * shown as a manage-connections alert or an inline button. Anything else gets a crouton or
     * report dialog when croutons are on, else the full reload page.
     */
    public static void showReloadPageForKotlinCoroutine(final Context context, final Fragment fragment, final RelativeLayout relLayout, final ZCException e, final AsyncProperties asyncProperties) {
        final UIProjectHelper uiprojectHelper = ZCBaseDelegate.getHelper(UIProjectHelper.class);
        if (relLayout != null) {
            // Connection errors hide the connection message for now; other errors get a larger
            // message in the error colour.
            if (ConnectionParser.INSTANCE.checkConnectionError(e.getType())) {
                TextView connectionErrorMessage = relLayout.findViewById(R.id.connectionErrorMessage);
                connectionErrorMessage.setVisibility(View.GONE);
            } else {
                ZCCustomTextView errorMessageView;
                errorMessageView = relLayout.findViewById(R.id.networkerrormessage);
                if (errorMessageView != null) {
                    errorMessageView.setTextColor(ContextCompat.getColor(context, R.color.error_layout_error_message_color));
                    errorMessageView.setTextSize(22);
                }
            }
            final Button btnReportThisIssue = relLayout.findViewById(R.id.btnReportThisIssue);
            if (btnReportThisIssue != null) {
                // The report button's drawable must be a LayerDrawable holding a corner_drawable
                // GradientDrawable layer; only that layer, stroked 2px in the theme colour,
                // becomes the background.
                LayerDrawable myView = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.btn_round_crnr_reporterror);
                if (myView != null) {
                    GradientDrawable one = (GradientDrawable) myView.findDrawableByLayerId(R.id.corner_drawable);
                    one.setStroke(2, getThemeColor(context));
                    btnReportThisIssue.setBackground(one);
                }
            }
        }

        if (e.getType() == 9) {
            showAlertDialog(context, e.getMessage(), "");
        } else {
            if (e.getType() == 5) {
                if (asyncProperties.isShowAlertDialogForErrorOccurredCase()) {
                    final AlertDialog dialog = showAlertDialog(context, e.getMessage(), "", true);

                    getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (asyncProperties.isFinishActivityWhileCancelingErrorReporting()) {
                                if (context instanceof ZCBaseActivity) {
                                    ((ZCBaseActivity) context).finish();
                                }
                            }
                        }
                    });
                } else {
                    if (relLayout != null) {
                        relLayout.setVisibility(View.VISIBLE);
                        ((TextView) relLayout.findViewById(R.id.textviewtodisplaymessage)).setText(e.getMessage());
                    }
                }
            } else if (e.getType() == 502) {
                if (relLayout != null) {
                    ((TextView) relLayout.findViewById(R.id.exception_msgs)).setText(e.getMessage());
                    relLayout.setVisibility(View.VISIBLE);
                    relLayout.findViewById(R.id.msg_container).setVisibility(View.VISIBLE);
                }
            } else if (e.getType() == 1
                    && (asyncProperties.getNetworkErrorType() == SHOW_NETWORK_ERROR_AS_TOAST || asyncProperties.getNetworkErrorType() == SHOW_NETWORK_ERROR_AS_ALERT)) {
                if (asyncProperties.getNetworkErrorType() == SHOW_NETWORK_ERROR_AS_TOAST) {
                    ZCToast.makeText(context, e.getMessage(), 1).show();
                } else if (asyncProperties.getNetworkErrorType() == SHOW_NETWORK_ERROR_AS_ALERT) {
                    final AlertDialog dialog = showAlertDialog(context, e.getMessage(), "");
                    getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                }
            } else if (ConnectionParser.INSTANCE.checkConnectionError(e.getType())) {
                // For these types getExtraErrorInfo must be a ConnectionsErrorInfo, since it is
                // cast; when it is null the title stays empty and there is no connection list.
                final ConnectionsErrorInfo connectionsErrorInfo = (ConnectionsErrorInfo) e.getExtraErrorInfo();
                ArrayList<ZCConnection> connectionList = null;
                String title = "";
                if (connectionsErrorInfo != null) {
                    connectionList = connectionsErrorInfo.getConnectionList();
                    title = connectionsErrorInfo.getTitle();
                }
                // A missing title is filled only when an alert will show: with connections, types
                // 9750, 9770, 9760 and 10040 each pick their own title; without connections, type
                // 10030 gets the generic error title.
                if (title.isEmpty() && (connectionList != null && !connectionList.isEmpty()) && asyncProperties.isShowAlertDialogForErrorOccurredCase()) {
                    if (e.getType() == 9750) {
                        title = context.getString(R.string.connections_label_authorize_connections);
                    } else if (e.getType() == 9770) {
                        title = context.getString(R.string.connection_label_enable_connections_access);
                    } else if (e.getType() == 9760) {
                        title = context.getString(R.string.connection_label_enable_connection);
                    } else if (e.getType() == 10040) {
                        title = context.getString(R.string.connection_label_deprecated_connector);
                    }
                } else if (title.isEmpty() && e.getType() == 10030 && asyncProperties.isShowAlertDialogForErrorOccurredCase()) {
                    title = context.getString(R.string.error);
                }
                if (asyncProperties.isShowAlertDialogForErrorOccurredCase()) {
                    if (connectionList != null && !connectionList.isEmpty()) {
                        // With connections, the positive button dismisses and opens the connection
                        // list for the app in the error info; without connections a one-button
                        // alert is shown.
                        final AlertDialog dialog = showAlertDialogWithPositiveAndNegativeButtons(context, title, e.getMessage(), context.getString(R.string.connections_label_manage_connections_all_caps), "CANCEL");
                        getAlertDialogButton(dialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                ConnectionUtil.INSTANCE.startConnectionListActivity(context, connectionsErrorInfo.getZcApplication(), null, fragment, connectionsErrorInfo, false, asyncProperties.isDashBoardTheme());
                            }
                        });
                    } else {
                        showAlertDialogWithOneButton(context, e.getMessage(), title);
                    }
                } else {
                    // Inline display; relLayout must be non-null here.
                    if (connectionList != null && !connectionList.isEmpty()) {
                        Button btnManageConnections = relLayout.findViewById(R.id.btnReportThisIssue);
                        btnManageConnections.setVisibility(View.VISIBLE);
                        // A single connection with type 9750 gets the authorize label, and on tap
                        // is authorized in place when the fragment provides a ConnectionDelegate;
                        // other cases open the connection list.
                        if (connectionList.size() == 1 && e.getType() == 9750) {
                            btnManageConnections.setText(R.string.connections_label_authorizeconnection);
                        } else {
                            btnManageConnections.setText(R.string.connections_label_manage_connection);
                        }
                        btnManageConnections.setTextColor(getThemeColor(context));
                        final ArrayList<ZCConnection> finalConnectionList = connectionList;
                        btnManageConnections.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (finalConnectionList.size() == 1 && e.getType() == 9750 && fragment instanceof ConnectionDelegateProvider) {
                                    ConnectionDelegate delegate = ((ConnectionDelegateProvider) fragment).getConnectionInterceptor();
                                    if (delegate != null) {
                                        delegate.checkEnhanceAndAuthorizeConnection(finalConnectionList.get(0));
                                    }
                                    return;
                                }
                                ConnectionUtil.INSTANCE.startConnectionListActivity(context, connectionsErrorInfo.getZcApplication(), null, fragment, connectionsErrorInfo, true, false);
                            }
                        });
                    }
                    // The reload icon is hidden and the title takes the connection-error colour at
                    // 18sp.
                    ZCCustomTextView imageViewReloadFornetwork = relLayout.findViewById(R.id.imageViewReloadForNetwork);
                    TextView networkErrorMessageView = relLayout.findViewById(R.id.connectionErrorMessage);
                    TextView errorTitleView = relLayout.findViewById(R.id.networkerrormessage);
                    networkErrorMessageView.setVisibility(View.VISIBLE);
                    networkErrorMessageView.setText(e.getMessage());
                    imageViewReloadFornetwork.setVisibility(View.GONE);
                    relLayout.setVisibility(View.VISIBLE);
                    errorTitleView.setText(title);
                    errorTitleView.setTextColor(ContextCompat.getColor(context, R.color.connections_error_title));
                    errorTitleView.setTextSize(18);
                }
                // Connection errors end here and skip the crouton and reload-page paths.
                return;
            } else {
                // Type 2 offers a report dialog unless reporting is skipped; any other error shows
                // the infinite crouton, with the activity resolved through asyncProperties.
                if (asyncProperties.isShowCrouton()) {
                    if (e.getType() == 2 && !uiprojectHelper.isSkipErrorReporting()) {
                        final AlertDialog alertDialog = showAlertDialogWithPositiveAndNegativeButtons(context, "", e.getMessage() + "\n" + context.getResources().getString(R.string.generalinfo_errormessage_reportissue), context.getResources().getString(R.string.ui_label_ok));

                        getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                uiprojectHelper.reportErrorForKotlinCoroutine(context, fragment, e);
                                alertDialog.dismiss();
                            }
                        });

                        getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (asyncProperties.isFinishActivityWhileCancelingErrorReporting() && context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                                alertDialog.dismiss();
                            }
                        });

                        return;
                    } else {
                        showCrouton(e.getMessage(), INFINITE, Configuration.DEFAULT, context, asyncProperties);
                        return;
                    }
                } else {

                    // Full reload page; the project helper is told first, and relLayout must be
                    // non-null.
                    uiprojectHelper.onErrorOccurredForKotlinCoroutine(context, fragment, asyncProperties, e);

                    final Button btnReportThisIssue = relLayout.findViewById(R.id.btnReportThisIssue);
                    final ZCCustomTextView imageViewReloadForNetwork = relLayout.findViewById(R.id.imageViewReloadForNetwork);
                    TextView textViewNetworkErrormessage = relLayout.findViewById(R.id.networkerrormessage);
                    textViewNetworkErrormessage.setText(e.getMessage());
                    relLayout.setVisibility(View.VISIBLE);
                    if (e.getType() == 2) {
                        btnReportThisIssue.setVisibility(View.VISIBLE);
                        imageViewReloadForNetwork.setVisibility(View.GONE);
                        btnReportThisIssue.setText(context.getResources().getString(R.string.commonerror_reportthisissue));
                        btnReportThisIssue.setTextColor(getThemeColor(context));
                    }
                    // Type 6 names the component when it can be resolved and falls back to the
                    // generic error text otherwise.
                    if (e.getType() == 6) {
                        ZCComponent comp = ZCBaseUtilKt.INSTANCE.getComponentFromParams(context, fragment, asyncProperties);
                        if (comp != null) {
                            textViewNetworkErrormessage.setText(context.getResources().getString(R.string.cannot_be_accessed, comp.getComponentName()));
                        } else {
                            textViewNetworkErrormessage.setText(context.getResources().getString(R.string.commonerror_erroroccured));
                        }
                        btnReportThisIssue.setVisibility(View.GONE);
                        imageViewReloadForNetwork.setVisibility(View.GONE);
                    }
                    if (e.getType() == 3) {
                        btnReportThisIssue.setVisibility(View.GONE);
                        relLayout.findViewById(R.id.btnSubscribeProfessional).setVisibility(View.VISIBLE);
                        relLayout.findViewById(R.id.btnSubscribeProfessional).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String upgradeURL = ZOHOCreator.getCreatorUpgradeURL();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setData(Uri.parse(upgradeURL));
                                context.startActivity(i);
                            }
                        });
                        relLayout.findViewById(R.id.networkerrormessage).setVisibility(View.GONE);
                        ((TextView) relLayout.findViewById(R.id.networkerrormessageLicenseError)).setText(e.getMessage());
                        relLayout.findViewById(R.id.networkerrormessageLicenseError).setVisibility(View.VISIBLE);
                        relLayout.findViewById(R.id.trialMesOver).setVisibility(View.VISIBLE);
                    }

                    final AlphaAnimation buttonClickForNetworkError = new AlphaAnimation(1F, 0.2F);
                    buttonClickForNetworkError.setDuration(0);
                    buttonClickForNetworkError.setFillAfter(true);
                    imageViewReloadForNetwork.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                imageViewReloadForNetwork.startAnimation(buttonClickForNetworkError);
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                imageViewReloadForNetwork.clearAnimation();
                            }

                            return false;

                        }
                    });
                    // Retry calls the properties' retry function only while a network is
                    // connected; without a function or a connection nothing happens.
                    imageViewReloadForNetwork.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo conNetInfo = conn.getActiveNetworkInfo();
                            if (conNetInfo != null && conNetInfo.isConnected()) {
                                if (asyncProperties.getRetryFun() != null) {
                                    asyncProperties.getRetryFun().invoke();
                                }
                            }
                        }
                    });
                    btnReportThisIssue.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            uiprojectHelper.reportErrorForKotlinCoroutine(context, fragment, asyncProperties, e, new TaskStatusCallback() {
                                @Override
                                public void onSuccess() {
                                    btnReportThisIssue.setVisibility(View.GONE);
                                    ((TextView) relLayout.findViewById(R.id.networkerrormessage)).setText(R.string.feedback_message_reported);
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        }
                    });

                    // Uses the loader type from asyncProperties, whereas showReloadPage reads the
                    // global one.
                    if (e.getType() == 1 && asyncProperties.getLoaderType() == SWIPE_TO_REFRESH) {
                        if (!asyncProperties.isReloadPageIsAlreadyShowing()) {
                            relLayout.setVisibility(View.GONE);
                        }
                    }
                    if (uiprojectHelper.isSkipErrorReporting()) {
                        btnReportThisIssue.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sends plain text through a chooser with no title.
     */
    public static void shareText(Context context, CharSequence contentStr) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.removeExtra(Intent.EXTRA_TEXT);
        share.putExtra(Intent.EXTRA_TEXT, contentStr);
        context.startActivity(Intent.createChooser(share, null));
    }

    /**
     * Subject and body are URI-encoded, while to is appended as given. Example: subject "Hi
     * there", body "x", to "y" gives mailto:?subject=Hi%20there&body=x&to=y. When no app can
     * handle it nothing happens.
     */
    public static void startSendMailIntent(Context context, CharSequence subject, String to, CharSequence content) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("mailto:" + "?subject=" + Uri.encode(String.valueOf(subject)) + "&body=" + Uri.encode(String.valueOf(content)) + "&to=" + to));
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * The clip is labelled "content"; a toast shows only for a non-empty message, and failures are
     * ignored.
     */
    public static void copyContentToClipboard(Context context, CharSequence content, String toastMessage) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipDat = ClipData.newPlainText("content", content);
        try {
            cm.setPrimaryClip(clipDat);
            if (!TextUtils.isEmpty(toastMessage)) {
                ZCToast.makeText(context, toastMessage, 0).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens insert-or-edit for a contact prefilled with the email and phone; without a handler
     * nothing happens.
     */
    public static void startAddToContactsIntent(Context context, String email, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent
                .putExtra(ContactsContract.Intents.Insert.EMAIL, email)
                .putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Platform dimension looked up by name; 0 when the resource is absent.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private static ZiaSearchHelper getZiaSearchHelper() {
        // The project helper must be registered; the three methods below forward to the search
        // helper it returns.
        UIProjectHelper uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper.class);
        return uiProjectHelper.getZiaSearchHelper();
    }

    public static boolean assertZiaSearchAppInstallation() {
        return getZiaSearchHelper().assertZiaSearchAppInstallation();
    }

    public static boolean isZiaSearchEnabled() {
        return getZiaSearchHelper().isZiaSearchEnabled();
    }

    public static void doZiaSearch(String query) {
        getZiaSearchHelper().doZiaSearch(query);
    }

    /**
     * Expects a LayerDrawable with at least five layers; layers 1 to 4 get top insets of 1 to 4
     * steps, each step 1dp rounded half up. Example at density 3.0: the step is (int) 3.5 = 3,
     * giving 3, 6, 9 and 12 px. mutate() comes first so other users of the same drawable resource
     * are not changed.
     */
    public static Drawable modifyBottomSheetBgDrawable(Context context, Drawable content) {
        float scale = context.getResources().getDisplayMetrics().density;
        int inset = (int) (1.0f * scale + 0.5);
        LayerDrawable animBottomSheetBgDrawable = (LayerDrawable) content;
        animBottomSheetBgDrawable.mutate();
        animBottomSheetBgDrawable.setLayerInset(1, 0, inset, 0, 0);
        animBottomSheetBgDrawable.setLayerInset(2, 0, inset * 2, 0, 0);
        animBottomSheetBgDrawable.setLayerInset(3, 0, inset * 3, 0, 0);
        animBottomSheetBgDrawable.setLayerInset(4, 0, inset * 4, 0, 0);
        return animBottomSheetBgDrawable;
    }
    /**
     * Tints a SwitchCompat's thumb and track for three states in order: disabled, checked,
     * unchecked. ColorStateList picks the first matching entry, so disabled wins even when
     * checked. The checked track is the given colour at alpha 76 of 255, about 30%.
     */
    public static void setColorToSwitch(Context context, SwitchCompat mButton, int color) {
        int[][] states = new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}};
        Drawable thumbDrawable = mButton.getThumbDrawable();
        Drawable trackDrawable = mButton.getTrackDrawable();
        int thumbColor = color;
        int alpha = 76;
        int trackColor = Color.argb(alpha, Color.red(thumbColor), Color.green(thumbColor), Color.blue(thumbColor));
        thumbDrawable = DrawableCompat.wrap(thumbDrawable);
        int[] thumbColors = new int[]{context.getResources().getColor(R.color.decision_box_track_color), thumbColor, context.getResources().getColor(R.color.decision_box_thumb_color)};
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, thumbColors));
        trackDrawable = DrawableCompat.wrap(trackDrawable);
        int[] trackColors = new int[]{context.getResources().getColor(R.color.decision_box_thumb_color), trackColor, context.getResources().getColor(R.color.decision_box_track_color)};
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));
    }

    /**
     * getRealSize gives the full display in px, including system bar areas, for the current
     * rotation.
     */
    public static Point getDeviceSize(Context context) {
        Point screenSize = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(screenSize);
        return screenSize;
    }

    /**
     * Smaller of width and height, the same in either orientation.
     */
    public static int getDeviceSmallestSize(Context context) {
        Point deviceSize = getDeviceSize(context);
        return Math.min(deviceSize.x, deviceSize.y);
    }

    /**
     * Larger of width and height, the same in either orientation.
     */
    public static int getDeviceLargeSize(Context context) {
        Point deviceSize = getDeviceSize(context);
        return Math.max(deviceSize.x, deviceSize.y);
    }

    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
    public static boolean isRTL(View view) {
        // The view's own direction counts first, then the context's configuration.
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL || isRTL(view.getContext());
    }
    public static String getLayoutDirectionForWebView(Context context) {
        // "rtl" in right-to-left contexts, otherwise "auto".
        if (ZCBaseUtil.isRTL(context)) {
            return "rtl";
        } else {
            return "auto";
        }
    }

    public static void setLayoutDirectionInContext(Context context) {
        // The direction comes from the application context's configuration.
        setLayoutDirectionInContext(context, ZCBaseUtil.isRTL(context.getApplicationContext()));
    }

    /**
     * Changes the Configuration object held by the context's resources in place: Locale "ar" gives
     * right-to-left, and null gives left-to-right.
     */
    public static void setLayoutDirectionInContext(Context context, boolean isArabic) {
        android.content.res.Configuration conf = context.getResources().getConfiguration();
        if (isArabic) {
            conf.setLayoutDirection(new Locale("ar"));
        } else {
            conf.setLayoutDirection(null);
        }
    }

    public static GradientDrawable getGradientDrawable(int bgColor, int shapeResId, int cornerRadius) {
        GradientDrawable divider = new GradientDrawable();
        divider.setShape(shapeResId);
        divider.setCornerRadius((float) cornerRadius);
        divider.setColor(bgColor);
        divider.mutate();
        return divider;
    }
    public static int roundOffValueToSecondsFromMilliseconds(int milseconds){
        // 1 only above 500 ms; e.g. 501 gives 1 and 500 gives 0, and any larger value also gives
        // 1.
        if (milseconds > 500) {
            return 1;
        }
        return 0;
    }


    /**
     * The message the multi-select sheet shows after the number of selected choices; 0 when none
     * is selected (the sheet then keeps its text).
     */
    public static int getChoicesCountMessageId(int selectedCount) {
        return selectedCount > 0 ? R.string.form_multiselect_message_selected : 0;
    }

    /**
     * "count message", the count drawn in the given colour (e.g. "3 selected").
     */
    public static CharSequence appendSelectedTextToSelIcon(String message, String count, int iconColor) {
        android.text.SpannableString text = new android.text.SpannableString(count + " " + message);
        text.setSpan(new android.text.style.ForegroundColorSpan(iconColor), 0, count.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
