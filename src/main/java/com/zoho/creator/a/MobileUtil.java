package com.zoho.creator.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.a.localstorage.legacy.recents.RecentsDatabaseDao;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.AsyncProperties;
import com.zoho.creator.ui.base.SignOutUtil;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCTaskInvoker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * App shell utilities. Holds only the members that the built app-shell files call so far.
 */
public class MobileUtil {

    private static final String TAG = "MobileUtil";

    /**
     * Hands the app's record database to the framework, once; later calls return the helper the
     * framework already holds.
     */
    public static ZCRecordsDBHelper initializeAndGetZCRecordsDBHelper(Context context) {
        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if (recordsDBHelper == null) {
            recordsDBHelper = new RecordsDBHelper(context);
            ZOHOCreator.INSTANCE.setRecordsDBHelper(recordsDBHelper);
        }
        return recordsDBHelper;
    }

    /**
     * Records an error that the app recovered from as a non-fatal exception, with the message
     * telling where it happened.
     */
    public static void addJAnalyticsNonFatalException(String customMsgToAppend, Throwable throwable) {
        Log.e(TAG, customMsgToAppend, throwable);
    }

    public static void addJAnalyticsNonFatalException(String customMsgToAppend, Throwable throwable, org.json.JSONObject json) {
        Log.e(TAG, customMsgToAppend + (json != null ? " " + json : ""), throwable);
    }

    /**
     * The typeface for a section's icon given as a raw unicode value: those code points are the
     * glyphs of the app's own icon font.
     */
    public static Typeface getTypeFaceForSectionOrComponentIcon(Context context, ZCSection section) {
        return TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fonticon.ttf");
    }

    /**
     * The typeface for a component's icon given as a raw unicode value, as for sections.
     */
    public static Typeface getTypeFaceForSectionOrComponentIcon(Context context, NavigableComponent component) {
        return TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fonticon.ttf");
    }

    /**
     * The recently opened components, as the recents database keeps them.
     */
    public static List<AccessedComponents> getRecentlyVisited(Context context) {
        return RecentsDatabaseDao.INSTANCE.getAccessedComponentList(context);
    }

    /**
     * Stores the server settings one a line in urlRequirements.txt (prefix, creator domain,
     * accounts domain, service name, scope, then four more values); a null is stored as an empty
     * line.
     */
    public static void saveURLRequirements(Context context, String prefix, String creatorDomain, String accountsDomain, String serviceName,
                                           String scope, String value6, String value7, String value8, String value9) {
        File file = new File(context.getFilesDir(), "urlRequirements.txt");
        String[] values = {prefix, creatorDomain, accountsDomain, serviceName, scope, value6, value7, value8, value9};
        try {
            try (BufferedWriter output = new BufferedWriter(new FileWriter(file))) {
            for (String value : values) {
                output.write(value == null ? "" : value);
                output.newLine();
            }
            output.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Save Url Requirement Failed: " + e.getMessage());
        }
    }

    /**
     * The lines saveURLRequirements stored, in order; null when nothing was stored or reading
     * fails.
     */
    public static List<String> loadURLRequirements(Context context) {
        File file = new File(context.getFilesDir(), "urlRequirements.txt");
        if (!file.exists()) {
            return null;
        }
        try {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
            return lines;
            }
        } catch (IOException e) {
            Log.e(TAG, "Load Url Requirement Failed: " + e.getMessage());
            return null;
        }
    }

    private static boolean isFromSplash = false;
    private static boolean isFromLogin = false;
    private static Boolean isAccessingInMultiWindowMode = null;

    public static boolean isFromSplash() {
        return isFromSplash;
    }

    public static void setIsFromSplash(boolean fromSplash) {
        isFromSplash = fromSplash;
    }

    public static boolean isFromLogin() {
        return isFromLogin;
    }

    public static void setIsFromLogin(boolean fromLogin) {
        isFromLogin = fromLogin;
    }

    /**
     * Resets the app shell's per-user static state after a sign-out.
     */
    public static void logOut() {
        isFromSplash = false;
        isFromLogin = false;
        isAccessingInMultiWindowMode = null;
    }

    public static boolean isBookingsService() {
        return ZCAppConfiguration.SERVICE_BOOKINGS.equals(ZOHOCreator.INSTANCE.getServiceName());
    }

    public static boolean isBaihui(Context context) {
        return context.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE).getBoolean("ISBAIHUI", false);
    }

    public static boolean isShakeFeedbackEnabledInSettings(Context context) {
        return context.getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", Context.MODE_PRIVATE).getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false);
    }

    public static boolean isOfflineSetupFlowNotified(Context context) {
        return context.getSharedPreferences("OFFLINE_SETUP_PREFERENCES", Context.MODE_PRIVATE).getBoolean("IS_OFFLINE_SETUP_FLOW_NOTIFIED", false);
    }

    /**
     * Shows the app's texts in the given language ("en", or language and country as "pt_BR").
     */
    public static void changeLang(String languageCode, Activity activity) {
        if (languageCode == null || languageCode.isEmpty()) {
            return;
        }
        String[] parts = languageCode.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * As changeLang, and the language stays the app's for the screens opened after this one.
     */
    public static void changeLang(String languageCode, Activity activity, ZCApplication zcApplication) {
        ZCBaseDelegate.INSTANCE.setCurrentLanguage(languageCode);
        changeLang(languageCode, activity);
    }

    private static String getLanguagePreferenceKey(ZCApplication zcApplication) {
        return zcApplication.getAppOwner() + "_" + zcApplication.getAppLinkName();
    }

    public static void setUserSelectedLanguageSharedPreferenceValue(Context context, ZCApplication zcApplication, String language) {
        context.getSharedPreferences("USER_SELECTED_LANGUAGE", Context.MODE_PRIVATE).edit()
                .putString(getLanguagePreferenceKey(zcApplication), language).apply();
    }

    public static String getUserSelectedLanguageFromSharedPreferences(Context context, ZCApplication zcApplication) {
        return context.getSharedPreferences("USER_SELECTED_LANGUAGE", Context.MODE_PRIVATE)
                .getString(getLanguagePreferenceKey(zcApplication), null);
    }

    /**
     * The language the app is shown in: the user's choice for it, else the device language.
     */
    public static String getLanguageCode(ZCApplication zcApplication, String deviceLanguage, Activity activity) {
        String selected = getUserSelectedLanguageFromSharedPreferences(activity, zcApplication);
        if (selected == null || selected.isEmpty() || selected.equals("def")) {
            return deviceLanguage;
        }
        return selected;
    }

    public static void addTranslationEvent(Activity activity, String languageCode, String previousLanguageCode, String appLinkName, String appOwner) {
        if (languageCode != null && !languageCode.equals(previousLanguageCode)) {
            java.util.HashMap<String, String> properties = new java.util.HashMap<>();
            properties.put("LANGUAGE", languageCode);
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(6012, properties);
        }
    }

    public static void insertAccessedComponents(Context context, String appName, ZCEnvironment environment, String demoUserId, ZCComponent zcComponent) {
        RecentsDatabaseDao.INSTANCE.insertAccessedComponents(context, appName, environment, demoUserId, zcComponent);
    }

    public static void deleteAccessedComponents(Context context) {
        RecentsDatabaseDao.INSTANCE.deleteAccessedComponents(context);
    }

    public static void deleteAccessedComponents(ZCComponent zcComponent, Context context) {
        RecentsDatabaseDao.INSTANCE.deleteAccessedComponents(zcComponent, context);
    }

    /**
     * Today in the date form AccessedComponents.getDateValue gives (yyyy-MM-dd).
     */
    public static String getCurentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    public static String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    public static Bitmap roundCornerImage(Bitmap source, float radius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    public static String getPrivacyPolicyURL() {
        return "https://www.zoho.com/privacy.html";
    }

    public static void openChromeTab(Context context, String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setShowTitle(true).build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    public static void checkAndStoreMultiWindowModeAccessInPref(boolean accessingInMultiWindowMode) {
        isAccessingInMultiWindowMode = accessingInMultiWindowMode;
        if (accessingInMultiWindowMode) {
            Context context = ZCBaseUtil.getApplicationContext();
            if (context != null) {
                context.getSharedPreferences("MULTI_WINDOW_MODE", Context.MODE_PRIVATE).edit().putBoolean("IS_ACCESSED_IN_MULTI_WINDOW_MODE", true).apply();
            }
        }
    }

    /**
     * Reports once that the app was used in multi-window mode; at sign-out (isSignOut) the stored
     * flag is cleared.
     */
    public static void checkAndNotifyMultiWindowModePref(Context context, boolean isSignOut) {
        SharedPreferences preferences = context.getSharedPreferences("MULTI_WINDOW_MODE", Context.MODE_PRIVATE);
        if (preferences.getBoolean("IS_ACCESSED_IN_MULTI_WINDOW_MODE", false)) {
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(6013);
            preferences.edit().remove("IS_ACCESSED_IN_MULTI_WINDOW_MODE").apply();
        } else if (isSignOut) {
            preferences.edit().clear().apply();
        }
    }

    /**
     * Counts the app's use between 8 pm and 6 am; at sign-out (isSignOut) the count is cleared.
     */
    public static void checkAndIncrementCountForAccessingAppInNight(Context context, boolean isSignOut) {
        SharedPreferences preferences = context.getSharedPreferences("NIGHT_ACCESS", Context.MODE_PRIVATE);
        if (isSignOut) {
            preferences.edit().clear().apply();
            return;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 20 || hour < 6) {
            preferences.edit().putInt("NIGHT_ACCESS_COUNT", preferences.getInt("NIGHT_ACCESS_COUNT", 0) + 1).apply();
        }
    }

    public static void reportError(ZCTaskInvoker zcTaskInvoker, ZCException zcException, TaskStatusCallback callback) {
        reportError(zcTaskInvoker.getContext(), null, null, zcException, null, callback);
    }

    /**
     * Sends the error, with the app's logs, as an issue report; the callback hears the result.
     */
    public static void reportError(Context context, Fragment fragment, AsyncProperties asyncProperties, ZCException zcException, String logMessage, TaskStatusCallback callback) {
        String message = zcException.getMessage() + (logMessage != null ? "\n" + logMessage : "");
        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.GlobalScope.INSTANCE, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, continuation) -> ZOHOCreator.INSTANCE.reportError(context, message, true, null, callback, continuation));
    }

    /**
     * App, device and user details put at the top of a feedback or error report.
     */
    public static String getAppDetailsForFeedbackForm(Activity activity, boolean isErrorFeedbackForm, boolean isAccessedInPreLogin, String logMessage) {
        StringBuilder details = new StringBuilder();
        details.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append("\n");
        details.append("Service: ").append(ZOHOCreator.INSTANCE.getServiceName()).append("\n");
        if (!isAccessedInPreLogin && ZOHOCreator.INSTANCE.getAppConfig() != null) {
            details.append("Portal app\n");
        }
        if (isErrorFeedbackForm && logMessage != null) {
            details.append(logMessage).append("\n");
        }
        return details.toString();
    }

    /**
     * The app's version and the device it runs on, put into an error report.
     */
    public static String getAppDeviceDetails(Context context) {
        return "App version: " + MobileUtilNew.INSTANCE.getAppVersionCode(context)
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    public static void signOut(Activity activity, boolean skipAlertDialog) {
        signOut(activity, skipAlertDialog, false);
    }


    /**
     * Signs the user out through SignOutUtil; a sign-out for a forgotten passcode also removes the
     * passcode.
     */
    public static void signOut(Activity activity, boolean skipAlertDialog, boolean isForgotPasscode) {
        signOut(activity, skipAlertDialog, isForgotPasscode, null);
    }


    public static void signOut(Activity activity, boolean skipAlertDialog, boolean isForgotPasscode, CreatorOAuthProvider.OAuthLogoutListener logoutListener) {
        if (isForgotPasscode && com.github.orangegangsters.lollipin.lib.managers.LockManager.getInstance().getAppLock() != null) {
            com.github.orangegangsters.lollipin.lib.managers.LockManager.getInstance().getAppLock().setPasscode(null);
        }
        SignOutUtil.INSTANCE.signOut(activity, null, skipAlertDialog, null, false, MobileUtilNew.INSTANCE.getSignOutUtilCallback(activity, logoutListener));
    }


    /**
     * A shake opens the feedback screen.
     */
    public static void doShakeAction(AppCompatActivity activity, boolean isErrorOccurred) {
        Intent intent = new Intent(activity, com.zoho.creator.a.feedback.FeedbackActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Syncs the records entered offline now that the network is back.
     */
    public static void initiateOfflineRecordsSyncing(Context context) {
        ZCRecordsDBHelper recordsDBHelper = initializeAndGetZCRecordsDBHelper(context);
        if (offlineService == null && recordsDBHelper.getOfflineUnsyncedEntriesCount() > 0) {
            androidx.core.content.ContextCompat.startForegroundService(context, new Intent(context, OfflineService.class));
        }
    }

    private static OfflineService offlineService = null;

    /**
     * The running OfflineService while it sends the offline records; null when none runs.
     */
    public static void setOfflineService(OfflineService service) {
        offlineService = service;
    }


    public static void initializeAndStartOfflineSyncingServiceIfRequired(Context context) {
        ZCRecordsDBHelper recordsDBHelper = initializeAndGetZCRecordsDBHelper(context);
        if (recordsDBHelper.isOfflineComponentsAvailable(false)) {
            com.zoho.creator.a.utils.OfflineSyncingUtil.INSTANCE.scheduleSyncTaskToWorkManager(context);
        }
    }


    public static boolean isV1ConnectionsUISupported() {
        return false;
    }

    /**
     * The bookings app's section list is in the cache when its meta file was written.
     */
    public static boolean isBookingsAppSectionsCached(ZCApplication bookingsApp) {
        return bookingsApp != null && com.zoho.creator.framework.utils.ZCFileUtil.INSTANCE.getSectionListMetaFile(bookingsApp.getAppOwner(), bookingsApp.getAppLinkName()).exists();
    }

    /**
     * After the sign-in: the records database and the login flags of the scopes the token holds.
     */
    public static void doInitialWorkAfterLogin(Context context) {
        initializeAndGetZCRecordsDBHelper(context);
        CreatorOAuthUtil.setLoginComplete(context);
    }

    /**
     * Lets the user pick one of the app's languages; the choice is stored for the app and applied.
     */
    public static void showLanguageDialog(Activity activity, ZCApplication zcApplication, List<String> languageList) {
        String[] names = new String[languageList.size()];
        for (int i = 0; i < languageList.size(); i++) {
            String language = languageList.get(i);
            if (language.equals("def")) {
                names[i] = activity.getString(R.string.sectionsettings_label_defaultlanguage);
            } else {
                String[] parts = language.split("_");
                Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
                names[i] = locale.getDisplayName(locale);
            }
        }
        new androidx.appcompat.app.AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
            String language = languageList.get(which);
            ZOHOCreator.INSTANCE.setSelectedLanguageForApplication(zcApplication.getAppLinkName(), zcApplication.getAppOwner(), language);
            setUserSelectedLanguageSharedPreferenceValue(activity, zcApplication, language);
            changeLang(getLanguageCode(zcApplication, Resources.getSystem().getConfiguration().locale.toString(), activity), activity, zcApplication);
            activity.recreate();
        }).show();
    }
}
