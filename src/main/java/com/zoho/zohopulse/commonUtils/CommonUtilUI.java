package com.zoho.zohopulse.commonUtils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.OtherMsgDisplayActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Shared UI helpers of the SDK's screens: toasts, the soft keyboard, progress dialogs and the
 * message screen.
 */
public class CommonUtilUI {

    private final Context context;

    public CommonUtilUI(Context context) {
        this.context = context;
    }

    /**
     * The notification channels the SDK posts to, keyed by the push's stream type; "OTHERS" is
     * the channel for every other type.
     */
    public HashMap<String, String> getNotificationChannelId() {
        HashMap<String, String> ids = new HashMap<>();
        ids.put("OTHERS", "connect_general");
        ids.put("MENTION", "connect_mentions");
        ids.put("TASK", "connect_tasks");
        return ids;
    }

    public HashMap<String, String> getNotificationChannelName() {
        HashMap<String, String> names = new HashMap<>();
        names.put("OTHERS", "General");
        names.put("MENTION", "Mentions");
        names.put("TASK", "Tasks");
        return names;
    }

    public void showAppToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(AppController.getInstance().applicationContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastIfParentViewNotAvailable(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            hideKeyboardUsingView(activity, activity.getCurrentFocus());
        }
    }

    public static void hideKeyboardUsingView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showKeyboard(Activity activity, View view) {
        if (view != null) {
            view.requestFocus();
            showOnlyKeyboard(activity, view);
        }
    }

    public static void showOnlyKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static ProgressDialog showProgressDialog(Context context, boolean cancelable, String title, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * A dialog holding only a spinner, in the middle of the screen.
     */
    public static Dialog showProgressDialogInCenter(Context context, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static void hideProgressDialog(ProgressDialog progressDialog) {
        hideDialog(progressDialog);
    }

    public static void hideDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The same padding on every side, or only left and right when mode is 1.
     */
    public static void setPadding(View view, int padding, int mode) {
        if (mode == 1) {
            view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        } else {
            view.setPadding(padding, padding, padding, padding);
        }
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static void initSwipeToRefresh(Context context, SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener refreshListener) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorAccent));
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    public static void setMaxLengthEditText(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Slides a bar or button back in from below as the list scrolls up.
     */
    public static void toolbarAnimateShow(View view) {
        if (view != null) {
            view.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        }
    }

    /**
     * Slides a bar or button out below the screen as the list scrolls down.
     */
    public static void toolbarAnimateHide(View view) {
        if (view != null) {
            int bottomMargin = view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin : 0;
            view.animate().translationY(view.getHeight() + bottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
        }
    }

    public static String getPrimaryColorString() {
        return CommonUtils.getHtmlColorCodeFromColor(AppController.getInstance().applicationContext, R.color.colorPrimary);
    }

    public static void hideKeyboardInAndroidFragment(View view) {
        if (view != null) {
            hideKeyboardUsingView(view.getContext(), view);
        }
    }

    /**
     * A focusable pop-up holding the given view, closed by a touch outside it.
     */
    public static PopupWindow getPopupWindow(Context context, View popUpView) {
        PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * The icon of a draft in the drafts list, by the draft's post type, as the notifications show
     * the same types; any other type gets the plain draft icon.
     */
    public static int getDraftIconType(String type) {
        if ("POLL".equalsIgnoreCase(type)) {
            return R.drawable.ic_notifypoll;
        } else if ("QUESTION".equalsIgnoreCase(type)) {
            return R.drawable.ic_notify_question;
        } else if ("IDEA".equalsIgnoreCase(type)) {
            return R.drawable.ic_notify_idea;
        } else if ("ANNOUNCEMENT".equalsIgnoreCase(type)) {
            return R.drawable.ic_main_announcement;
        } else if ("EVENT".equalsIgnoreCase(type)) {
            return R.drawable.ic_notifyevent;
        } else if ("PAGE".equalsIgnoreCase(type)) {
            return R.drawable.ic_notifyarticle;
        }
        return R.drawable.ic_draft;
    }

    /**
     * Shows the options in the pop-up's list under the anchor; a tapped option goes to the
     * listener with its position. showIcon, showSelected and defaultSelectedPosition are handed to
     * the list's adapter (-1 when no option starts selected).
     */
    public static void showPopup(Activity activity, View anchorView, PopupWindow popupWindow, View popUpView, java.util.List<String> optionList,
                                 View tagView, android.widget.AdapterView.OnItemClickListener onItemClickListener,
                                 boolean showIcon, boolean showSelected, int defaultSelectedPosition) {
        try {
            if (activity == null || popupWindow == null || popUpView == null) {
                return;
            }
            androidx.recyclerview.widget.RecyclerView list = popUpView.findViewById(R.id.options_list);
            list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
            com.zoho.zohopulse.adapter.OptionArrayAdapter adapter =
                    new com.zoho.zohopulse.adapter.OptionArrayAdapter(activity, optionList, showIcon, showSelected, defaultSelectedPosition);
            if (tagView != null) {
                adapter.setTagView(tagView);
            }
            adapter.setListItemClickListener(onItemClickListener);
            list.setAdapter(adapter);
            popupWindow.showAsDropDown(anchorView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The icon of an app or menu type (as the side menu shows them), compared ignoring case; null
     * for a type without one.
     */
    public Integer getIconForKeyIgnoreCase(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        switch (key.toUpperCase(java.util.Locale.ROOT)) {
            case "PROJECT":
            case "BOARDS":
            case "TASK":
                return R.drawable.ic_sidemenu_tasks;
            case "ARTICLES":
                return R.drawable.ic_article_icon;
            case "MANUALS":
                return R.drawable.ic_manual_icon;
            case "GROUP":
            case "GROUPS":
                return R.drawable.ic_groupmentions;
            case "CUSTOM_APP":
                return R.drawable.ic_sidemenu_customapps;
            case "DEFAULT":
                return R.drawable.ic_sidemenu_companywall;
            case "MY_PULSE":
                return R.drawable.ic_sidemenu_feed;
            case "DASHBOARD":
                return R.drawable.ic_sidemenu_dashboard;
            default:
                return null;
        }
    }

    public static void openInMailApp(String mailTo, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailTo.startsWith("mailto:") ? mailTo : "mailto:" + mailTo));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens a link from a post, comment or widget: a link of the network's own hosts goes to the
     * app's own deep-link handler (the activity that answers ACTION_VIEW for it in this package),
     * any other link, or one that no screen of the app answers, to the browser.
     */
    public static void loadDeepLinking(String url, Activity activity) {
        loadDeepLinking(url, activity, false);
    }

    /**
     * fromWebView: the link was tapped inside the SDK's own web view (a web tab).
     */
    public static void loadDeepLinking(String url, Activity activity, boolean fromWebView) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            boolean isNetworkLink = false;
            try {
                isNetworkLink = com.zoho.zohopulse.urlconfiguration.UrlConfig.getInstance().isValidUrl(url, false, true,
                        com.zoho.zohopulse.commonUtils.constants.BuildConstants.getAppAuthorities(false), null, null);
            } catch (Exception e) {
                // The hosts are not all known before the user's scope details have loaded.
                PrintStackTrack.printStackTrack(e);
            }
            if (isNetworkLink) {
                intent.setPackage(activity.getPackageName());
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent.setPackage(null);
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the screen that explains why a link or portal cannot be shown.
     */
    public static void openOtherMsgDisplayActivity(Context context, String url, String message) {
        Intent intent = new Intent(context, OtherMsgDisplayActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        intent.putExtra("message", message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
