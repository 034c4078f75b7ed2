package com.zoho.zohopulse;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zoho.zohopulse.commonUtils.sdk.SDKConfig;
import com.zoho.zohopulse.volley.AppController;

/**
 * Base of the SDK's screens: applies the theme the host gave AppController.init, and gives each
 * screen parentContainer to inflate its layout into.
 */
public class ParentActivity extends AppCompatActivity {

    public FrameLayout parentContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (SDKConfig.INSTANCE.getClientTheme() != -1) {
            setTheme(SDKConfig.INSTANCE.getClientTheme());
        }
        super.onCreate(savedInstanceState);
        parentContainer = new FrameLayout(this);
        setContentView(parentContainer);
        // The pages a screen adds to R.id.content (pickers, who liked, repeat ...) go in its layout's own
        // container when it has one (found first, being inside parentContainer), else in this one, over the layout.
        FrameLayout pages = new FrameLayout(this);
        pages.setId(R.id.content);
        addContentView(pages, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (AppController.getInstance().getCurrentActivity() == this) {
            AppController.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    /**
     * A short message at the foot of the screen, on view, in the given colours (an icon of -1 shows
     * none).
     */
    public void toastMsgSnackBar(android.content.Context context, String msg, android.view.View view, int backgroundColor, int textColor, int drawableLeft) {
        com.zoho.zohopulse.commonUtils.Utils.toastMsgSnackBarPinPost(context, msg, view, backgroundColor, textColor, drawableLeft);
    }

    /**
     * A message at the foot of the screen with one action; the callback gets the action's view
     * when it is tapped.
     */
    public void toastMsgSnackBarWithClick(android.content.Context context, String msg, String actionName, com.zoho.zohopulse.callback.SnackBarCallBack callBack, int backgroundColor, int textColor, int drawableLeft) {
        com.zoho.zohopulse.commonUtils.Utils.toastMsgSnackBarWithClick(context, msg, actionName, callBack, parentContainer, backgroundColor, textColor, drawableLeft);
    }

    // Whether this screen was opened by the sign-in screen (set by LoginActivity as it loads).
    public boolean isLoadedFromLoginActivity = false;

    public void setLoadedFromLoginActivity() {
        isLoadedFromLoginActivity = true;
    }

    public boolean isLoadedFromLoginActivity() {
        return isLoadedFromLoginActivity;
    }

    // Request code of the notification permission asked in checkNotificationPermission.
    public static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1101;

    /**
     * On Android 13 and above, asks for the permission to post notifications when it is not yet
     * granted; the callback (may be null) hears at once whether it is already granted.
     */
    public void checkNotificationPermission(@Nullable com.zoho.zohopulse.apiUtils.EmptyCallback callback) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 33
                    && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, NOTIFICATION_PERMISSION_REQUEST_CODE);
                if (callback != null) {
                    callback.onError();
                }
            } else if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            com.zoho.zohopulse.commonUtils.PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the latest ShowTime that went live (saved by the push handler under
     * SHARED_PREFS_SHOWTIME_ALERT: title, presenter, joinUrl) with a Join action that opens its
     * link; the alert is taken off the saved list once shown.
     */
    public void openShowTimeJoinPopup() {
        runOnUiThread(() -> {
            try {
                if (isFinishing()) {
                    return;
                }
                android.content.SharedPreferences prefs = getSharedPreferences(com.zoho.zohopulse.commonUtils.constants.PulseConstants.PREFS_FILE_NAME, MODE_PRIVATE);
                String stored = prefs.getString(com.zoho.zohopulse.commonUtils.constants.PulseConstants.SHARED_PREFS_SHOWTIME_ALERT, "");
                if (android.text.TextUtils.isEmpty(stored)) {
                    return;
                }
                org.json.JSONArray alerts = new org.json.JSONArray(stored);
                if (alerts.length() == 0) {
                    return;
                }
                org.json.JSONObject alert = alerts.getJSONObject(alerts.length() - 1);
                alerts.remove(alerts.length() - 1);
                prefs.edit().putString(com.zoho.zohopulse.commonUtils.constants.PulseConstants.SHARED_PREFS_SHOWTIME_ALERT, alerts.toString()).apply();
                String message = alert.optString("presenter", "");
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle(alert.optString("title", getString(R.string.showtime_live)))
                        .setMessage(android.text.TextUtils.isEmpty(message) ? getString(R.string.showtime_live) : getString(R.string.showtime_live) + " - " + message)
                        .setNegativeButton(R.string.dialog_button_cancel, null);
                final String joinUrl = alert.optString("joinUrl", "");
                if (!android.text.TextUtils.isEmpty(joinUrl)) {
                    builder.setPositiveButton(R.string.showtime_join, (dialog, which) ->
                            com.zoho.zohopulse.commonUtils.CommonUtils.openInBrowser(ParentActivity.this, joinUrl));
                }
                builder.show();
            } catch (Exception e) {
                com.zoho.zohopulse.commonUtils.PrintStackTrack.printStackTrack(e);
            }
        });
    }
}
