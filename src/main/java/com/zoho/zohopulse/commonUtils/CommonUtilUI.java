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
import android.widget.TextView;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.OtherMsgDisplayActivity;
import com.zoho.zohopulse.R;
import org.json.JSONObject;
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

    /**
     * Explains why a permission is needed and offers the app's settings page, where the user can
     * grant it after refusing it for good.
     */
    public static void sendToSettingsDialog(Activity activity, String message, String title, String positiveText, String negativeText) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonUtils.showAlertDialog(activity, message, title, positiveText, negativeText, true, new com.zoho.zohopulse.callback.AlertDialogCallback() {
            @Override
            public void positiveCallback() {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void negativeCallback() {
            }

            @Override
            public void onCancelClickedCallback() {
            }
        });
    }

    /**
     * The sort pop-up of the group and manual lists: rows 0 and 1 sort by time (recent, oldest),
     * rows 2 and 3 by name (A-Z, Z-A). The tapped row goes to the listener by its position;
     * selectedPosition (-1 for none) starts checked.
     */
    public static void showSplitSortPopup(String timeTitle, Activity activity, View anchorView, PopupWindow popupWindow, View popUpView,
                                          int selectedPosition, android.widget.AdapterView.OnItemClickListener onItemClickListener) {
        try {
            if (activity == null || popupWindow == null || popUpView == null) {
                return;
            }
            ((TextView) popUpView.findViewById(R.id.read_time_label)).setText(timeTitle);
            int[] rows = {R.id.recent_option, R.id.oldest_option, R.id.asc_option, R.id.desc_option};
            for (int i = 0; i < rows.length; i++) {
                final int position = i;
                android.widget.CompoundButton row = popUpView.findViewById(rows[i]);
                row.setChecked(i == selectedPosition);
                row.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, v, position, position);
                    }
                });
            }
            popupWindow.showAsDropDown(anchorView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens an article of a manual by its link (the app's own deep-link handler takes it).
     */
    public static void openArticle(String articleUrl, String articleId, Context context, String scopeId, boolean isFromSearch, boolean isFromNavBar) {
        if (context instanceof Activity) {
            loadDeepLinking(articleUrl, (Activity) context);
        }
    }

    /**
     * Asks before a post is reported: report runs on the positive answer, cancel on the negative
     * one, and dismiss when the dialog is closed otherwise.
     */
    public static void showReportTypeAlert(Activity activity, kotlin.jvm.functions.Function0<kotlin.Unit> dismiss,
                                           kotlin.jvm.functions.Function0<kotlin.Unit> cancel, kotlin.jvm.functions.Function0<kotlin.Unit> report) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonUtils.showAlertDialog(activity, null, activity.getString(R.string.report_post), activity.getString(R.string.report_post),
                activity.getString(R.string.cancel), true, new com.zoho.zohopulse.callback.AlertDialogCallback() {
                    @Override
                    public void positiveCallback() {
                        report.invoke();
                    }

                    @Override
                    public void negativeCallback() {
                        cancel.invoke();
                    }

                    @Override
                    public void onCancelClickedCallback() {
                        dismiss.invoke();
                    }
                });
    }

    /**
     * The sort pop-up of the feed and townhall lists: one radio row per option of the list type,
     * the selected key checked. The tapped row goes to the listener by its position.
     */
    public static void showSimpleRadioSortPopup(String type, Activity activity, View anchorView, PopupWindow popupWindow, View popUpView,
                                                String selectedKey, android.widget.AdapterView.OnItemClickListener onItemClickListener) {
        try {
            if (activity == null || popupWindow == null || popUpView == null) {
                return;
            }
            String[] keys = "townhall".equals(type) ? new String[]{"recent", "oldest", "most_upvoted"} : new String[]{"recent_activity", "newest_first"};
            int[] labels = "townhall".equals(type) ? new int[]{R.string.recent, R.string.oldest, R.string.most_upvoted}
                    : new int[]{R.string.recent_activity, R.string.newest_first};
            android.widget.RadioGroup group = popUpView.findViewById(R.id.sort_options_group);
            group.removeAllViews();
            for (int i = 0; i < keys.length; i++) {
                final int position = i;
                android.widget.RadioButton row = new android.widget.RadioButton(activity);
                row.setText(labels[i]);
                group.addView(row);
                row.setChecked(keys[i].equals(selectedKey));
                row.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, v, position, position);
                    }
                });
            }
            popupWindow.showAsDropDown(anchorView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private static int[] boardTagColors = new int[0];

    /**
     * Loads the colours a board tag can take, in the order their positions refer to.
     */
    public static void setBoardTagColors(Context context) {
        boardTagColors = context.getResources().getIntArray(R.array.board_tag_colors);
    }

    public static int[] getBoardTagColors() {
        return boardTagColors;
    }

    public static int getBoardTagColor(Context context, int position) {
        if (boardTagColors.length == 0) {
            setBoardTagColors(context);
        }
        return boardTagColors[position];
    }

    /**
     * The section header colours by their type number ("0", "1", ...), as hex without "#".
     */
    public static org.json.JSONObject getSectionColors() {
        org.json.JSONObject colors = new org.json.JSONObject();
        try {
            String[] values = AppController.getInstance().getApplicationContext().getResources().getStringArray(R.array.section_colors);
            for (int i = 0; i < values.length; i++) {
                colors.put(String.valueOf(i), values[i]);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return colors;
    }

    public static String getSectionColor(Context context, int colourType) {
        return getSectionColors().optString(String.valueOf(colourType));
    }

    /**
     * The resource id of the given name and type ("id", "string", ...); 0 when there is none.
     */
    public static int getIdforCustomString(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Hides the keyboard when Enter (the keyboard's done key) is pressed in the field.
     */
    public static final View.OnKeyListener doneKeyPressed = (v, keyCode, event) -> {
        if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == android.view.KeyEvent.ACTION_UP) {
            hideKeyboardUsingView(v.getContext(), v);
            return true;
        }
        return false;
    };

    /**
     * Hides the toolbar while the list scrolls down and shows it again when it scrolls up.
     */
    public static void setRecLisForToolbar(androidx.recyclerview.widget.RecyclerView recyclerView, View toolbar) {
        if (recyclerView == null || toolbar == null) {
            return;
        }
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView list, int dx, int dy) {
                if (dy > 0) {
                    toolbarAnimateHide(toolbar);
                } else if (dy < 0) {
                    toolbarAnimateShow(toolbar);
                }
            }
        });
    }

    /**
     * The settings a web view of the SDK's pages needs: scripts, DOM storage, and zoom without the
     * on-screen controls.
     */
    public static void customizeWebView(Activity activity, android.webkit.WebView webView) {
        if (webView == null) {
            return;
        }
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    public static void parseDeeplinkingUrl(Activity activity, String url, boolean fromWebView) {
        loadDeepLinking(url, activity, fromWebView);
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

    public static void showToast(String message, boolean isLong) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(AppController.getInstance().applicationContext, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A spinner dialog with its message; the cancel listener runs when a cancelable dialog is
     * dismissed by back or an outside touch.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, boolean cancelable, android.content.DialogInterface.OnCancelListener cancelListener, String message, boolean isIndeterminate) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.setIndeterminate(isIndeterminate);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Shows the birthday wish popup in the middle of the screen, dimming the screen behind it.
     */
    public static void showBdayPopup(Activity activity, android.widget.ImageView anchor, PopupWindow popupWindow, View popUpView) {
        try {
            if (activity == null || popupWindow == null || activity.isFinishing()) {
                return;
            }
            popupWindow.setFocusable(true);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);
            View container = popupWindow.getContentView().getRootView();
            android.view.WindowManager windowManager = (android.view.WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null && container.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) {
                android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) container.getLayoutParams();
                params.flags |= android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.5f;
                windowManager.updateViewLayout(container, params);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Colours the birthday popup as the person's card and wires its send button; the person's
     * details ride on the popup's tag.
     */
    public static View customizeBDayPopupView(Activity activity, View popUpView, int cardColor, JSONObject userDetails, View.OnClickListener sendWishClickListener) {
        try {
            // The popup's root is the card itself.
            View itemLayout = popUpView;
            if (itemLayout != null) {
                android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
                background.setColor(cardColor);
                background.setCornerRadius(activity.getResources().getDisplayMetrics().density * 8);
                itemLayout.setBackground(background);
            }
            View sendButton = popUpView.findViewById(R.id.send_your_wish_button);
            if (sendButton != null) {
                sendButton.setOnClickListener(sendWishClickListener);
            }
            popUpView.setTag(userDetails);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return popUpView;
    }
}
