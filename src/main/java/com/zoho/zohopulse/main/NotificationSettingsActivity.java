/*
 * onCreate inflates the layout into the parent container, finds the views and creates WidgetsUtils
 * over the list before the first fetch, since the fetch's answer is handed to it. Each online
 * fetch, whether first or by pull to refresh, posts mobileNotificationSettings for the current
 * scope and passes the answer to widgetsUtils.checkAndSetNotification, which fills the list. The
 * system-level switch only shows state: onResume sets it from NotificationManagerCompat, so it
 * also reflects a change the user made in the system settings before coming back. Each step
 * catches and logs its own exceptions.
 */
package com.zoho.zohopulse.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.core.app.NotificationManagerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.ApiConstants;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONObject;

/**
 * Push notification settings of the current scope: the top row shows whether the system lets the
 * app post notifications (tapping it opens the system settings), and the list below holds one
 * switch per notification type from mobileNotificationSettings, built and saved by WidgetsUtils.
 */
public class NotificationSettingsActivity extends ParentActivity {

    CustomTextView title;
    CustomTextView notificationTitle;
    CustomTextView enableNotificationText;
    LinearLayout notificationEnableLay;
    /**
     * Made unclickable, so it only shows state; its value comes from the system and its row
     * handles taps.
     */
    Switch notificationSwitch;
    LinearLayout notificationsList;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in initViews over notificationsList, and each fetch result goes through it.
     */
    WidgetsUtils widgetsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getLayoutInflater().inflate(R.layout.notification_settings_activity, parentContainer);
            initViews();
            fetchNotificationSettings();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSystemNotificationState();
    }

    void initViews() {
        try {
            title = findViewById(R.id.title);
            title.setText(getString(R.string.push_notification));
            notificationTitle = findViewById(R.id.notification_title);
            enableNotificationText = findViewById(R.id.enable_notification_text);
            enableNotificationText.setText(getString(R.string.enable_notifications));
            notificationEnableLay = findViewById(R.id.notification_enable_lay);
            notificationSwitch = findViewById(R.id.notification_switch);
            // Taps on the switch itself are turned off, so the row's listener below is the only
            // way to change the setting, through the system screen.
            notificationSwitch.setClickable(false);
            notificationEnableLay.setOnClickListener(openSystemSettings);
            notificationsList = findViewById(R.id.notifications_list);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            // A pull to refresh reruns the same fetch.
            swipeRefreshLayout.setOnRefreshListener(this::fetchNotificationSettings);
            widgetsUtils = new WidgetsUtils(this, notificationsList);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setSystemNotificationState() {
        try {
            // The null check covers a failed initViews, which leaves the switch unset.
            if (notificationSwitch != null) {
                notificationSwitch.setChecked(NotificationManagerCompat.from(this).areNotificationsEnabled());
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener openSystemSettings = v -> {
        try {
            Intent intent;
            // From API 26 the app's own notification page opens; older systems open the app
            // details page, reached through a package: uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(android.net.Uri.fromParts("package", getPackageName(), null));
            }
            startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };

    void fetchNotificationSettings() {
        try {
            if (!NetworkUtil.isInternetavailable(this)) {
                // Offline, the spinner is stopped whether or not a pull started it, and only a
                // snackbar shows.
                swipeRefreshLayout.setRefreshing(false);
                Utils.toastMsgSnackBar(getString(R.string.no_network_connection), parentContainer);
                return;
            }
            // Set by hand so that the first load, which no pull started, also shows the spinner.
            swipeRefreshLayout.setRefreshing(true);
            String url = ConnectAPIHandler.INSTANCE.mobileNotificationSettings(AppController.getInstance().getCurrentScopeId());
            new JsonRequest().requestPost(this, ApiConstants.MOBILE_NOTIFICATION_SETTINGS, url, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        widgetsUtils.checkAndSetNotification(response);
                        // The section title shows only when checkAndSetNotification has put at
                        // least one row in the list.
                        notificationTitle.setVisibility(notificationsList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onError(String error) {
                    try {
                        // On error the list keeps whatever it showed before.
                        swipeRefreshLayout.setRefreshing(false);
                        Utils.toastMsgSnackBar(getString(R.string.something_went_wrong), parentContainer);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
