/*
 * Shows the user's notifications as a paged, swipeable list, with a filter picker and an overflow
 * menu. onViewCreated binds the views, builds the adapter and swipe helper, shows any list cached
 * in SharedPreferences, and clears this scope's tray notifications. It then requests the first
 * page. Every server page comes back through getJSONArrayValue, because the fragment is its own
 * CallBackJSONArray. That method appends the rows, keeps modifiedTime as the cursor for the next
 * page and redraws through updateNotifications. Swipe buttons and pushed events change
 * notificationsArray in place first, then post the change to the server or hand the new array to
 * the adapter.
 */
package com.zoho.zohopulse.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.NotificationAdapter;
import com.zoho.zohopulse.adapter.OptionArrayAdapter;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackJSONArray;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.callback.SwipeControllerActions;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.viewutils.CustomLinearLayoutManager;
import com.zoho.zohopulse.viewutils.CustomSwipeToRefresh;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration;
import com.zoho.zohopulse.viewutils.SwipeController;
import com.zoho.zohopulse.viewutils.customtouchhelper.ItemOptionButton;
import com.zoho.zohopulse.viewutils.customtouchhelper.OptionButtonItemTouchHelper;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsListActivity extends Fragment implements CallBackJSONArray {
    /**
     * The rows on screen, as server JSON objects. A reload or filter change replaces it, paging
     * appends to it, and the swipe actions and pushed events edit its rows in place.
     */
    JSONArray notificationsArray= new JSONArray();
    CustomSwipeToRefresh swipeRefreshLayout;
    public RecyclerView notftnRecView;
    LinearLayout progressBar;
    LinearLayout recViewProgress;
    /**
     * Decides whether the overflow popup offers "mark all read". It is refreshed from prefs, from
     * each list response, from pushed read events and from a successful mark-unread.
     */
    boolean canReadAll =false;
    /**
     * True while the list on screen came from the prefs cache rather than the server. The first
     * server page clears the cached rows instead of appending to them. The two checkAndShow
     * methods show the progress bar instead of the blank state while this is set.
     */
    boolean isStored = false;
    /**
     * Set by onReload and the snackbar retry, cleared by scroll paging. updateNotifications
     * scrolls back to the top only when this and scrollToTop are both true.
     */
    boolean isReload = false;
    /**
     * Lets the scroll listener fetch another page. getJSONArrayValue sets it last, from whether
     * the response carried a modifiedTime.
     */
    boolean hasMore = true;
    OptionButtonItemTouchHelper optionButtonItemTouchHelper;
    NotificationAdapter notificationAdapter = null;
    /**
     * When true, swipes go to the OptionButtonItemTouchHelper with its underlay buttons. When
     * false, customizeNotfAdapter builds a SwipeController instead, and every array change must
     * also be pushed into it with setAdapterValues.
     */
    boolean isNewEnabled = true;
    /**
     * Paging cursor taken from the last response and sent with the next request. Null or empty
     * means the request starts from the newest notification, and empty also stops scroll paging.
     */
    public String modifiedTime;
    LinearLayout blankStateLayout;
    CustomTextView blankStateMsg;
    ImageView blankStateImg;
    SharedPreferences prefs;
    SharedPreferences staticPrefs;
    CoordinatorLayout notificationParent;
    CustomLinearLayoutManager linearLayoutManager;
    /**
     * Reload triggered from a view. The refresh spinner is turned on by hand because onReload does
     * not show it.
     */
    private View.OnClickListener newNotificationsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            swipeRefreshLayout.setRefreshing(true);
            onReload();
        }

    };
    /**
     * False only after showActivityCard, which reloads without jumping the list back to the first
     * row.
     */
    boolean scrollToTop = true;
    /**
     * Pull-to-refresh handler. It always asks for a scroll back to the top and restarts the list
     * from an empty cursor.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener= new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try{
                scrollToTop = true;
                onReload();
            }catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Fetches the next page once scrolling stops on the last row. For example, with 20 rows the
     * request goes out when the last visible position is 19. It also needs hasMore, isLoadingData
     * and a non-empty cursor.
     */
    RecyclerView.OnScrollListener recyclerViewScrollLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try{
                if (NetworkUtil.isInternetavailable(getContext())) {
                    if ((linearLayoutManager.getItemCount() - 1 == linearLayoutManager.findLastVisibleItemPosition()) && hasMore && isLoadingData && !StringUtils.isEmpty(modifiedTime)) {
                        // Both flags are cleared before the request, so more scroll events cannot
                        // send the same page again. getJSONArrayValue and updateNotifications set
                        // them again when the response arrives.
                        isLoadingData = false;
                        hasMore = false;
                        if (notificationAdapter != null) {
                            // The footer row acts as the loading indicator for the next page.
                            // updateNotifications turns it off again.
                            notificationAdapter.setFooterEnabled(true);
                            notificationAdapter.notifyDataSetChanged();
                        }
                        // Paging appends rows, so the list must keep its scroll position instead
                        // of jumping to the top.
                        isReload = false;
                        new ApiUtils().getNotificationsList(getContext(), callBackString, modifiedTime, filterType.name());
                    }
                }else{
                    // Offline: no request is made, and the snackbar offers a retry through
                    // snackBarCallBack.
                    snackBar(getResources().getString(R.string.network_not_available));
                }
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    };
    /**
     * Retry action for the snackbar. It repeats the request with the current cursor and filter and
     * leaves the array alone, so the response is handled like any other page.
     */
    SnackBarCallBack snackBarCallBack= new SnackBarCallBack() {
        @Override
        public void onClick(View view) {
            try{
                swipeRefreshLayout.setRefreshing(true);
                isReload = true;
                new ApiUtils().getNotificationsList(getContext(), callBackString, modifiedTime, filterType.name());
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    View notificationFragmentView;
    /**
     * Filter categories. name() is sent as the filter parameter of the list request. getTypestring
     * turns each one into a label, and getNotificationType turns the label back.
     */
    public static enum notificationType {
        ALL,
        UNREAD,
        MENTION,
        PRIVATEPOST,
        REMINDER,
        POST,
        COMMENT,
        LIKE,
        TASK,
        ANNOUNCEMENT,
        EVENT,
        TOWNHALL,
        OTHERS
    }
    /**
     * ALL is the only filter whose results are written back to the prefs cache, so a filtered
     * subset never overwrites the full cached list.
     */
    private notificationType filterType = notificationType.ALL;
    /**
     * Toggles the filter popup: a second tap while it is showing closes it.
     */
    public View.OnClickListener filterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if(popup != null && popup.isShowing()){
                    popup.dismiss();
                }else{
                    showPopup(true);
                }
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Records this screen as the current navigation choice. onResume sets it again whenever the
     * fragment comes back.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.NOTIFICATIONS_LIST;
    }

    /**
     * Only inflates the layout. The view lookups happen in initAllViews, which needs the view
     * stored here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        notificationFragmentView = getLayoutInflater().inflate(R.layout.notification_layout, container,false);
        return notificationFragmentView;
    }

    /**
     * Order matters here. The views must exist before the adapter is built. The prefs must be
     * loaded before the cache is read. The adapter must exist before fetchOfflineNotifications,
     * because that calls updateNotifications.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAllViews();
        CommonUtilUI.initSwipeToRefresh(getContext(), swipeRefreshLayout, refreshListener);
        // When hosted by BaseActivity, rebuilds the options menu and makes sure the toolbar is
        // visible.
        if(getContext() instanceof BaseActivity){
            ((BaseActivity)getContext()).invalidateOptionsMenu();
            ((BaseActivity)getContext()).translateShowToolbar();
        }
        // Two files are read. The first holds the cached list and the read-all flag. The static
        // file holds NOTIFICATION_LIST, the record of tray notifications that cancelNotifications
        // and setAllReadInList edit.
        prefs = AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        staticPrefs = AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE);
        customizeNotfAdapter();
        fetchOfflineNotifications();
        cancelNotifications();
        // Closes scroll paging until the first response has been applied.
        isLoadingData = false;
        scrollToTop = true;
        // On first creation modifiedTime is still unset, so this requests the newest page.
        callNotificationListAPI(false);
        // After the counts call returns, canReadAll is read again from prefs on the UI thread. The
        // getActivity check skips this if the fragment is already detached.
        new ApiUtils().getNotificationCounts(getContext(), () -> {
            if(getActivity()!=null){
                getActivity().runOnUiThread(()->{
                    if(prefs!=null) {
                        canReadAll = prefs.getBoolean(PulseConstants.SHARED_PREFS_NOTIFICATIONS_READ_ALL, false);
                    }
                });
            }
        });
    }

    /**
     * Removes the tray notifications that belong to the current scope. Each entry whose scopeId
     * matches is cancelled by its notifyId and dropped from the stored list, and the shortened
     * list is written back. If no entries are left, every notification of the app is cancelled.
     * The stored string is parsed only when it starts with '[' and ends with ']', so an empty or
     * malformed value changes nothing.
     */
    private void cancelNotifications(){
        try{
            SharedPreferences.Editor staticEditor =staticPrefs.edit();
            NotificationManager manager = (NotificationManager) getActivity().getSystemService(getActivity().getApplicationContext().NOTIFICATION_SERVICE);
            JSONArray notifArray ;
            if(staticPrefs.getString(PulseConstants.NOTIFICATION_LIST,"").startsWith("[")&&
                    staticPrefs.getString(PulseConstants.NOTIFICATION_LIST,"").endsWith("]")){
                notifArray=new JSONArray(staticPrefs.getString(PulseConstants.NOTIFICATION_LIST,""));
                for (int i=0;i>=0&&i<notifArray.length();i++){
                    if(!StringUtils.isEmpty(notifArray.getJSONObject(i).optString("scopeId",""))
                            &&notifArray.getJSONObject(i).optString("scopeId","").equals(AppController.getInstance().currentScopeId)){
                        // An entry stored without a notifyId is still dropped from the list but
                        // cannot be cancelled individually.
                        if(notifArray.getJSONObject(i).optInt("notifyId",-1)!=-1){
                            manager.cancel(notifArray.getJSONObject(i).optInt("notifyId",-1));
                        }
                        // Removing shifts the next entry into slot i, so i is stepped back. For
                        // example, with [A(current), B(current), C(other)]: A goes at i=0, i
                        // returns to 0, B goes, and C stays as the only entry.
                        notifArray.remove(i);
                        i--;
                    }
                }
                staticEditor.putString(PulseConstants.NOTIFICATION_LIST,notifArray.toString());
                if(notifArray.length()==0){
                    manager.cancelAll();
                }
                staticEditor.apply();
            }
        }catch (JSONException e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the cached list at once, before the server answers. isStored is set first so the
     * display logic treats these rows as provisional. updateNotifications is called with isNew
     * false, so the cached rows appear without the entry animation. checkAndShowInitNotfs runs
     * even when nothing is cached, and then it shows the progress bar.
     */
    private void fetchOfflineNotifications(){
        try{
            isStored = true;
            if(!StringUtils.isEmpty(prefs.getString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY,""))){
                // The cached value is the whole response object; only its "notifications" array is
                // used.
                JSONObject obj = new JSONObject(prefs.getString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY,""));
                if(obj.has("notifications")){
                    notificationsArray = obj.getJSONArray("notifications");
                }
                canReadAll = prefs.getBoolean(PulseConstants.SHARED_PREFS_NOTIFICATIONS_READ_ALL, false);
                updateNotifications(notificationsArray, false);
            }
            checkAndShowInitNotfs();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Redraws the row that is currently swiped open, which closes its underlay buttons. A negative
     * swiped position means no row is open. The count check avoids redrawing a position the
     * shortened list no longer has.
     */
    public void recoverSwipedItems() {
        if (optionButtonItemTouchHelper != null && optionButtonItemTouchHelper.getSwipedPos() >= 0) {
            if (notificationAdapter != null && notificationAdapter.getItemCount() > optionButtonItemTouchHelper.getSwipedPos()) {
                notificationAdapter.notifyItemChanged(optionButtonItemTouchHelper.getSwipedPos());
            }
        }
    }

    /**
     * Builds the adapter, the vertical layout manager and the swipe handling, then attaches them
     * to the RecyclerView. Only one touch helper is attached: the option-button helper, or the
     * SwipeController when isNewEnabled is false. Any exception while wiring is only logged, so
     * the list is left without an adapter.
     */
    private void customizeNotfAdapter() {
        try {
            notificationAdapter = new NotificationAdapter(getContext());
            notificationAdapter.setFilterType(filterType);
            linearLayoutManager = new CustomLinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            notftnRecView.setLayoutManager(linearLayoutManager);
            (optionButtonItemTouchHelper = new OptionButtonItemTouchHelper(getActivity(), notftnRecView, 0, 48, 160 ) {

                @Override
                public void instantiateUnderlayButton(int direction, RecyclerView.ViewHolder viewHolder, ArrayList<ItemOptionButton> underlayButtons) {
                    // A row gets buttons only when it has a bound position that is inside
                    // notificationsArray. Otherwise the swipe shows nothing.
                    if(viewHolder!=null&&viewHolder.getBindingAdapterPosition()>=0&&notificationsArray!=null&&notificationsArray.length()>=0&&notificationsArray.length()>viewHolder.getBindingAdapterPosition()) {
                        try {
                            // A swipe toward START gets Remove, plus Mute or Unmute when allowed.
                            // Any other direction gets the read/unread toggle.
                            if (direction != ItemTouchHelper.START) {
                                // The button offers the opposite of the row's state. An unread row
                                // offers "read" with ic_read, and a read row offers "unread".
                                underlayButtons.add(new ItemOptionButton(
                                        getActivity(),
                                        notificationsArray.getJSONObject(viewHolder.getAdapterPosition()).optBoolean("isUnread", false) ? getActivity().getString(R.string.read_text) : getActivity().getString(R.string.unread_text),
                                        notificationsArray.getJSONObject(viewHolder.getAdapterPosition()).optBoolean("isUnread", false) ? R.drawable.ic_read : R.drawable.ic_unread,
                                        Utils.int2dp(getActivity(), 10),
                                        Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.notif_read_bgcolor)),
                                        Utils.int2dp(getActivity(), 14),
                                        new ItemOptionButton.ItemOptionButtonClickListener() {
                                            @Override
                                            public void onClick(int pos) {
                                                callReadUnreadApi(pos);

                                            }

                                            @Override
                                            public void onOutsideClick(int pos) {
                                                // Tapping outside the open row redraws it, which
                                                // closes the buttons without any action.
                                                notificationAdapter.notifyItemChanged(pos);
                                            }
                                        }
                                ));
                            } else {
                                underlayButtons.add(new ItemOptionButton(
                                        getActivity(),
                                        getActivity().getString(R.string.remove),
                                        R.drawable.ic_delete_white,
                                        Utils.int2dp(getActivity(), 10),
                                        Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.notif_remove_bgcolor)),
                                        Utils.int2dp(getActivity(), 14),
                                        new ItemOptionButton.ItemOptionButtonClickListener() {
                                            @Override
                                            public void onClick(int pos) {
                                                // The position is checked again when the button is
                                                // clicked, because the array may have changed since
                                                // the buttons were built.
                                                if (pos >= 0 && pos < notificationsArray.length()) {
                                                    try {
                                                        // Rows without a notificationId cannot be deleted,
                                                        // so the click does nothing for them.
                                                        if (notificationsArray.getJSONObject(pos).has("notificationId")) {
                                                            final Bundle bundle = new Bundle();
                                                            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                                            bundle.putString("notificationId", notificationsArray.getJSONObject(pos).optString("notificationId", ""));
                                                            // The URL is built before the row is removed,
                                                            // because it needs that row's notificationId.
                                                            String apiUrl = ConnectAPIHandler.INSTANCE.deleteNotification(bundle);
                                                            // The row is removed before the server answers, and
                                                            // it is put back if the delete fails.
                                                            final Object removed = notificationsArray.remove(pos);
                                                            // Redraws at once. If this was the last row, the
                                                            // blank state or progress bar appears before the
                                                            // server replies.
                                                            checkAndShowNotifications(notificationsArray);
                                                            notificationAdapter.updateNotificationArray(notificationsArray);
                                                            notificationAdapter.notifyDataSetChanged();
                                                            JsonRequest request = new JsonRequest();
                                                            // The row is put back only when the reply has a
                                                            // deleteNotification object whose result is not
                                                            // "success". For example,
                                                            // {"deleteNotification":{"result":"failure","reason":"R"}}
                                                            // restores the row and shows R. A reply without that
                                                            // object leaves the row removed.
                                                            request.requestPost(requireContext(), "deleteNotification", apiUrl, new RestRequestCallback() {
                                                                @Override
                                                                public void onSuccess(JSONObject result) {
                                                                    JSONObject res = result != null ? result.optJSONObject("deleteNotification") : null;
                                                                    if (res != null && !res.optString("result", "failure").equalsIgnoreCase("success")) {
                                                                        restoreNotification(pos, removed, res.optString("reason", null));
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(String errorMsg) {
                                                                    // A network or request error restores the row with
                                                                    // the generic error message.
                                                                    restoreNotification(pos, removed, null);
                                                                }
                                                            });

                                                        }
                                                    } catch (Exception e) {
                                                        PrintStackTrack.printStackTrack(e);
                                                    }

                                                }


                                            }

                                            @Override
                                            public void onOutsideClick(int pos) {
                                                notificationAdapter.notifyItemChanged(pos);
                                            }
                                        }
                                ));
                                // Mute is offered only for rows the server marks with
                                // canTurnOffNotification.
                                if (notificationsArray.getJSONObject(viewHolder.getBindingAdapterPosition()).optBoolean("canTurnOffNotification", false)) {
                                    underlayButtons.add(new ItemOptionButton(
                                            getActivity(),
                                            notificationsArray.getJSONObject(viewHolder.getBindingAdapterPosition()).optBoolean("isNotifDisabled", false) ? getActivity().getString(R.string.unmute_text) : getActivity().getString(R.string.mute_text),
                                            notificationsArray.getJSONObject(viewHolder.getBindingAdapterPosition()).optBoolean("isNotifDisabled", false) ? R.drawable.ic_unmute : R.drawable.ic_mute,
                                            Utils.int2dp(getActivity(), 10),
                                            Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.notif_mute_bgcolor)),
                                            Utils.int2dp(getActivity(), 14),
                                            new ItemOptionButton.ItemOptionButtonClickListener() {
                                                @Override
                                                public void onClick(int pos) {
                                                    if (pos >= 0 && pos < notificationsArray.length()) {
                                                        try {
                                                            String apiUrl;
                                                            String type;
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                                            // The stream id is read from the "stream_Id" key,
                                                            // with that casing. A missing key sends an empty id.
                                                            bundle.putString("streamId", notificationsArray.getJSONObject(pos).optString("stream_Id", ""));
                                                            // The flag is flipped in the array before the
                                                            // request, so the next swipe shows the opposite
                                                            // button. The reply only decides whether the
                                                            // server's reason is shown as a toast.
                                                            if (notificationsArray.getJSONObject(pos).optBoolean("isNotifDisabled", false)) {
                                                                type = "enableStreamNotification";
                                                                notificationsArray.getJSONObject(pos).put("isNotifDisabled", false);
                                                                apiUrl = ConnectAPIHandler.INSTANCE.enableStreamNotification(bundle);
                                                            } else {
                                                                type = "disableStreamNotification";
                                                                notificationsArray.getJSONObject(pos).put("isNotifDisabled", true);
                                                                apiUrl = ConnectAPIHandler.INSTANCE.disableStreamNotification(bundle);
                                                            }
                                                            notificationAdapter.updateNotificationArray(notificationsArray);
                                                            JsonRequest request = new JsonRequest();
                                                            request.requestPost(requireContext(), type, apiUrl, new RestRequestCallback() {
                                                                @Override
                                                                public void onSuccess(JSONObject result) {
                                                                    try {
                                                                        // The reply is keyed by the action name sent, so
                                                                        // only one of the two branches can match.
                                                                        if (result.has("disableStreamNotification")) {
                                                                            if (result.getJSONObject("disableStreamNotification").optString("result", "failure").equalsIgnoreCase("success")) {

                                                                            } else {
                                                                                new CommonUtilUI(getContext()).showAppToast(result.getJSONObject("disableStreamNotification").optString("reason", getString(R.string.something_went_wrong)));
                                                                            }
                                                                        } else if (result.has("enableStreamNotification")) {
                                                                            if (result.getJSONObject("enableStreamNotification").optString("result", "failure").equalsIgnoreCase("success")) {

                                                                            } else {
                                                                                new CommonUtilUI(getContext()).showAppToast(result.getJSONObject("enableStreamNotification").optString("reason", getString(R.string.something_went_wrong)));
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        PrintStackTrack.printStackTrack(e);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(String errorMsg) {

                                                                }
                                                            });



                                                        } catch (Exception e) {
                                                            PrintStackTrack.printStackTrack(e);
                                                        }

                                                    }
                                                }

                                                @Override
                                                public void onOutsideClick(int pos) {
                                                    notificationAdapter.notifyItemChanged(pos);
                                                }
                                            }
                                    ));
                                }
                            }
                        } catch (JSONException e) {
                            PrintStackTrack.printStackTrack(e);
                        }

                    }
                }

                @Override
                public void onItemMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                }

                @Override
                public void onItemRearrange(RecyclerView recyclerView, int fromPosition, int toPosition) {

                }
            }).setCanSwipeItem(true);
            // This helper is replaced by the SwipeController one below when isNewEnabled is false,
            // so only one handler is ever attached.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(optionButtonItemTouchHelper);

            if (!isNewEnabled) {
                // In the SwipeController layout, the left button toggles read/unread and the right
                // button toggles stream muting. The right button repeats the mute logic of the
                // underlay button above.
                swipeController = new SwipeController(getActivity(), new SwipeControllerActions() {
                    @Override
                    public void leftButtonClicked(int pos) {
                        super.leftButtonClicked(pos);
                        callReadUnreadApi(pos);

                    }


                    @Override
                    public void rightButtonClicked(int pos) {
                        super.rightButtonClicked(pos);
                        if (pos >= 0 && pos < notificationsArray.length()) {
                            try {
                                String apiUrl;
                                String type;
                                Bundle bundle = new Bundle();
                                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                bundle.putString("streamId", notificationsArray.getJSONObject(pos).optString("stream_Id", ""));
                                if (notificationsArray.getJSONObject(pos).optBoolean("isNotifDisabled", false)) {
                                    type = "enableStreamNotification";
                                    notificationsArray.getJSONObject(pos).put("isNotifDisabled", false);
                                    apiUrl = ConnectAPIHandler.INSTANCE.enableStreamNotification(bundle);
                                } else {
                                    type = "disableStreamNotification";
                                    notificationsArray.getJSONObject(pos).put("isNotifDisabled", true);
                                    apiUrl = ConnectAPIHandler.INSTANCE.disableStreamNotification(bundle);
                                }
                                notificationAdapter.updateNotificationArray(notificationsArray);
                                JsonRequest request = new JsonRequest();
                                request.requestPost(requireContext(), type, apiUrl, new RestRequestCallback() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        try {
                                            if (result.has("disableStreamNotification")) {
                                                // The controller gets the updated array so its
                                                // button labels follow the new isNotifDisabled
                                                // value.
                                                swipeController.setAdapterValues(notificationsArray);
                                                if (result.getJSONObject("disableStreamNotification").optString("result", "failure").equalsIgnoreCase("success")) {

                                                } else {
                                                    new CommonUtilUI(getContext()).showAppToast(result.getJSONObject("disableStreamNotification").optString("reason", getString(R.string.something_went_wrong)));
                                                }
                                            } else if (result.has("enableStreamNotification")) {
                                                if (result.getJSONObject("enableStreamNotification").optString("result", "failure").equalsIgnoreCase("success")) {
                                                    swipeController.setAdapterValues(notificationsArray);
                                                } else {
                                                    new CommonUtilUI(getContext()).showAppToast(result.getJSONObject("enableStreamNotification").optString("reason", getString(R.string.something_went_wrong)));
                                                }
                                            }
                                        } catch (Exception e) {
                                            PrintStackTrack.printStackTrack(e);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMsg) {

                                    }
                                });


                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    }
                });
                itemTouchHelper = new ItemTouchHelper(swipeController);
            }

            // The touch helper is attached before the adapter is set. The divider decoration is
            // added once per call, so this method should run only once per view.
            itemTouchHelper.attachToRecyclerView(notftnRecView);
            notftnRecView.setAdapter(notificationAdapter);
            notftnRecView.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Toggles a row between read and unread, first on screen and then on the server. The old state
     * is kept in wasUnread so a request error can undo the change. The result is copied into the
     * prefs cache afterwards. Only an empty array is guarded here: a pos outside the array throws
     * and ends in the outer catch.
     */
    private void callReadUnreadApi(int pos) {
        try {
            String actionType;
            if (notificationsArray != null && notificationsArray.length() > 0) {

                String apiUrl;
                JsonRequest request = new JsonRequest();

                final boolean wasUnread = notificationsArray.getJSONObject(pos).optBoolean("isUnread", false);
                // For example, for an unread row the action is markNotificationAsRead and isUnread
                // becomes false at once. If the request then errors, onError puts true back.
                if (notificationsArray.getJSONObject(pos).optBoolean("isUnread", false)) {
                    actionType = "markNotificationAsRead";
                    notificationsArray.getJSONObject(pos).put("isUnread", false);
                } else {
                    actionType = "markNotificationAsUnread";
                    notificationsArray.getJSONObject(pos).put("isUnread", true);
                }
                notificationAdapter.updateNotificationArray(notificationsArray);
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putString("notificationId", notificationsArray.getJSONObject(pos).optString("notificationId", ""));
                apiUrl = ConnectAPIHandler.INSTANCE.getMarkAsReadUnReadUrl(actionType, bundle);

                request.requestPost(requireContext(), actionType, apiUrl, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            // The reply is keyed by the action name sent. A successful mark-unread
                            // also enables "mark all read", since at least one row is now unread.
                            if (object.has("markNotificationAsUnread")) {
                                if (object.getJSONObject("markNotificationAsUnread").optString("result", "failure").equalsIgnoreCase("success")) {
                                    canReadAll = true;
                                    notificationsArray.getJSONObject(pos).put("isUnread", true);
                                    if (!isNewEnabled) {
                                        swipeController.setAdapterValues(notificationsArray);
                                    }
                                    notificationAdapter.updateNotificationArray(notificationsArray);
                                } else {
                                    // On a failure reply the row is redrawn and the server's
                                    // reason is shown. The rows are only written to the cache
                                    // further down.
                                    notificationAdapter.notifyItemChanged(pos);
                                    new CommonUtilUI(getContext()).showAppToast(object.getJSONObject("markNotificationAsUnread").optString("reason", getString(R.string.something_went_wrong)));
                                }
                            } else if (object.has("markNotificationAsRead")) {
                                if (object.getJSONObject("markNotificationAsRead").optString("result", "failure").equalsIgnoreCase("success")) {
                                    notificationsArray.getJSONObject(pos).put("isUnread", false);
                                    if (!isNewEnabled) {
                                        swipeController.setAdapterValues(notificationsArray);
                                    }
                                    notificationAdapter.updateNotificationArray(notificationsArray);

                                } else {
                                    notificationAdapter.notifyItemChanged(pos);
                                    new CommonUtilUI(getContext()).showAppToast(object.getJSONObject("markNotificationAsRead").optString("reason", getString(R.string.something_went_wrong)));

                                }
                            }

                            //save to shared prefs
                            SharedPreferences.Editor sharedPrefEditor = prefs.edit();
                            // Runs after both success and failure replies. It writes the rows only
                            // under the ALL filter and only when a cached object already exists.
                            // Only the "notifications" array and the read-all flag are replaced,
                            // and the rest of the cached object is kept.
                            if (!StringUtils.isEmpty(prefs.getString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY, "")) && filterType == notificationType.ALL) {
                                JSONObject obj = new JSONObject(prefs.getString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY, ""));
                                obj.put("notifications", notificationsArray);
                                sharedPrefEditor.putString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY, obj.toString());
                                sharedPrefEditor.putBoolean(PulseConstants.SHARED_PREFS_NOTIFICATIONS_READ_ALL, canReadAll);
                                sharedPrefEditor.apply();
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }

                    }

                    @Override
                    public void onError(String errorMsg) {
                        try {
                            // Puts back the state saved before the optimistic toggle, and
                            // refreshes the controller copy too when the old swipe layout is
                            // active.
                            notificationsArray.getJSONObject(pos).put("isUnread", wasUnread);
                            if (!isNewEnabled) {
                                swipeController.setAdapterValues(notificationsArray);
                            }
                            notificationAdapter.updateNotificationArray(notificationsArray);
                            notificationAdapter.notifyItemChanged(pos);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });


            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Puts a deleted row back at its old position after the delete failed. org.json's JSONArray
     * has no insert that shifts later items, so a new array is built. For example, [A,C] with B at
     * pos 1 becomes [A,B,C]. When pos equals the length, as with [A,B] and C at pos 2, the loop
     * never reaches pos and the row is appended after it. The message is the server's reason, or
     * the generic error text when reason is null.
     */
    private void restoreNotification(int pos, Object removed, String reason) {
        try {
            JSONArray restored = new JSONArray();
            for (int i = 0; i < notificationsArray.length(); i++) {
                if (i == pos) {
                    restored.put(removed);
                }
                restored.put(notificationsArray.get(i));
            }
            if (pos >= notificationsArray.length()) {
                restored.put(removed);
            }
            // The field now points at the new array, so the adapter must be given it again below.
            notificationsArray = restored;
            checkAndShowNotifications(notificationsArray);
            notificationAdapter.updateNotificationArray(notificationsArray);
            notificationAdapter.notifyDataSetChanged();
            new CommonUtilUI(getContext()).showAppToast(reason != null ? reason : getString(R.string.something_went_wrong));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Sets the first display state. While the list is cached, an empty list shows the progress bar
     * because the server page is still on its way, and the blank state stays hidden. Otherwise the
     * choice is between the list and the blank state.
     */
    void checkAndShowInitNotfs(){
        try{
            if(isStored){
                if(notificationsArray!=null&&notificationsArray.length()>0){
                    progressBar.setVisibility(View.GONE);
                    notftnRecView.setVisibility(View.VISIBLE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }else{
                if(notificationsArray.length()>0){
                    notftnRecView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    blankStateLayout.setVisibility(View.GONE);
                }else{
                    notftnRecView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    blankStateLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Starts the list again from the newest page. The cursor and the array are cleared so the
     * response replaces the rows instead of being appended. isReload lets updateNotifications
     * scroll to the top.
     */
    public void onReload(){
        modifiedTime=null;
        isReload = true;
        notificationsArray = new JSONArray();
        callNotificationListAPI(false);
    }
    /**
     * Same reload, but with scrollToTop false the list keeps its current scroll position.
     */
    public void showActivityCard() {
        scrollToTop = false;
        onReload();
    }


    /**
     * Shows a message with the retry action. It goes through BaseActivity when hosted there, and
     * otherwise through Utils.snackBarNoNetwork on this fragment's view.
     */
    void snackBar(String msg){
        try{
            if(getContext() instanceof BaseActivity){
                ((BaseActivity)getContext()).snackBar(msg,snackBarCallBack);
            }else{
                Utils.snackBarNoNetwork(msg, "", snackBarCallBack, notificationFragmentView);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Paging gate. It is true only after updateNotifications has applied a response, and false
     * from the moment a page request goes out.
     */
    boolean isLoadingData;
    /**
     * The fragment itself receives list responses, in getJSONArrayValue.
     */
    CallBackJSONArray callBackString = this;
    /**
     * Requests a page using the current cursor and filter. loadRecView only sets the inline
     * progress view, and both callers in this class pass false, so it is hidden.
     */
    private void callNotificationListAPI(boolean loadRecView){
        try{
            new ApiUtils().getNotificationsList(getContext(), callBackString, modifiedTime, filterType.name());
            if(recViewProgress !=null) {
                int visibility = loadRecView?View.VISIBLE:View.GONE;
                try {
                    recViewProgress.setVisibility(visibility);
                }catch(Exception ex){
                    PrintStackTrack.printStackTrack(ex);
                }
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Built only when isNewEnabled is false, and used only on that path.
     */
    SwipeController swipeController;
    /**
     * Kept in a field so filterListener can dismiss it on a second tap and item clicks can close
     * it.
     */
    PopupWindow popup;
    /**
     * Looks up the views in the inflated layout and needs notificationFragmentView from
     * onCreateView. The blank state starts hidden and gets its fixed text and image. The scroll
     * listener added here drives paging.
     */
    void initAllViews(){
        try {

            swipeRefreshLayout=notificationFragmentView.findViewById(R.id.swipe_refresh_layout);
            notificationParent=notificationFragmentView.findViewById(R.id.notification_outer_layout);
            notftnRecView = notificationFragmentView.findViewById(R.id.notification_list_view);
            progressBar=notificationFragmentView.findViewById(R.id.loading_layout);
            recViewProgress=notificationFragmentView.findViewById(R.id.rec_view_progress);
            blankStateMsg=notificationFragmentView.findViewById(R.id.blank_state_text);
            blankStateMsg.setText(getResources().getString(R.string.notification_empty_state));
            blankStateLayout = notificationFragmentView.findViewById(R.id.blank_state_layout);
            blankStateLayout.setVisibility(View.GONE);
            blankStateImg=notificationFragmentView.findViewById(R.id.blank_state_image);
            blankStateImg.setImageResource(R.drawable.zc_blackslate_notificaion);
            notftnRecView.addOnScrollListener(recyclerViewScrollLis);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }


    }
    /**
     * When the screen returns, marks it again as the current navigation choice, lets BaseActivity
     * set up its single-fragment layout, and shows the current filter as the subtitle.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.NOTIFICATIONS_LIST;
        if(getContext() instanceof BaseActivity) {
            ((BaseActivity)getContext()).singleFragmentSetup(getArguments());
            ((BaseActivity) getContext()).setSubtitleText(getTypestring(filterType));
        }

    }
    /**
     * Returns the display label for a filter. getNotificationType matches these exact labels to go
     * back, so each label must stay distinct.
     */
    private String getTypestring(notificationType filterType) {
        switch (filterType) {
            case ALL:
                return getString(R.string.all_small);
            case UNREAD:
                return getString(R.string.unread_text);
            case MENTION:
                return getString(R.string.mentions);
            case PRIVATEPOST:
                return getString(R.string.privatepost);
            case REMINDER:
                return getString(R.string.reminders);
            case POST:
                return getString(R.string.posts);
            case COMMENT:
                return getString(R.string.comments);
            case LIKE:
                return getString(R.string.likes);
            case TASK:
                return getString(R.string.tasks_small);
            case ANNOUNCEMENT:
                return getString(R.string.announcements);
            case EVENT:
                return getString(R.string.events);
            case TOWNHALL:
                return getString(R.string.townhall);
            case OTHERS:
                return getString(R.string.others);
            default:return getString(R.string.all);
        }
    }

    /**
     * Turns a popup label back into a filter by comparing it with the same strings getTypestring
     * uses. For example, the label made for MENTION returns MENTION. Null or an unknown label
     * falls back to ALL.
     */
    private notificationType getNotificationType(@Nullable String filter) {
        if (filter != null) {
            if (filter.equals(getString(R.string.all_small))) {
                return notificationType.ALL;
            } else if (filter.equals(getString(R.string.unread_text))) {
                return notificationType.UNREAD;
            } else if (filter.equals(getString(R.string.mentions))) {
                return notificationType.MENTION;
            } else if (filter.equals(getString(R.string.privatepost))) {
                return notificationType.PRIVATEPOST;
            } else if (filter.equals(getString(R.string.reminders))) {
                return notificationType.REMINDER;
            } else if (filter.equals(getString(R.string.posts))) {
                return notificationType.POST;
            } else if (filter.equals(getString(R.string.comments))) {
                return notificationType.COMMENT;
            } else if (filter.equals(getString(R.string.likes))) {
                return notificationType.LIKE;
            } else if (filter.equals(getString(R.string.tasks_small))) {
                return notificationType.TASK;
            } else if (filter.equals(getString(R.string.announcements))) {
                return notificationType.ANNOUNCEMENT;
            } else if (filter.equals(getString(R.string.events))) {
                return notificationType.EVENT;
            } else if (filter.equals(getString(R.string.townhall))) {
                return notificationType.TOWNHALL;
            } else if (filter.equals(getString(R.string.others))) {
                return notificationType.OTHERS;
            }
        }
        return notificationType.ALL;
    }
    /**
     * Applies a list to the screen and reopens paging. While the shown list is the cache and the
     * device is online, the refresh spinner keeps turning because a server page is still expected.
     * notificationsArray becomes a copy parsed from mArray's text, while the adapter receives
     * mArray itself. isNew tells the adapter whether to animate the rows.
     */
    public void updateNotifications(JSONArray mArray, boolean isNew){
        try{

            isLoadingData = true;
            progressBar.setVisibility(View.GONE);
            if(isStored) {
                if (NetworkUtil.isInternetavailable(getContext())) {
                    swipeRefreshLayout.setRefreshing(true);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            recViewProgress.setVisibility(View.GONE);
            notificationAdapter.setFooterEnabled(false);
            if(!isNewEnabled) {
                swipeController.setAdapterValues(mArray);
            }
            notificationAdapter.setSetAnimation(isNew);
            if(mArray!=null&&mArray.length()>0) {
                notificationsArray = new JSONArray(mArray.toString());
            } else {
                notificationsArray = new JSONArray();
            }
              notificationAdapter.updateNotificationArray(mArray);
            // Scrolls to the top only after a reload that asked for it, and only when rows are
            // already laid out.
            if(scrollToTop && isReload){
                if(notftnRecView!=null&&notftnRecView.getChildCount()>0) {
                    notftnRecView.scrollToPosition(0);
                }
            }
                checkAndShowNotifications(mArray);

        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Chooses between list, progress bar and blank state for the given array. While the list is
     * cached, an empty array shows the progress bar. After server data has arrived, an empty array
     * shows the blank state instead and the progress bar is always hidden.
     */
    void checkAndShowNotifications(JSONArray mArray){
        try{
            if(isStored){
                if(mArray!=null&&mArray.length()>0){
                    progressBar.setVisibility(View.GONE);
                    notftnRecView.setVisibility(View.VISIBLE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    notftnRecView.setVisibility(View.GONE);
                }
            }else{
                progressBar.setVisibility(View.GONE);
                if(mArray!=null&&mArray.length()>0){
                    blankStateLayout.setVisibility(View.GONE);
                    notftnRecView.setVisibility(View.VISIBLE);
                }else{
                    blankStateLayout.setVisibility(View.VISIBLE);
                    notftnRecView.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The more-options item opens the actions popup. The method returns true for every item, so
     * every menu selection is treated as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try{
            if(item.getItemId()==R.id.moreoptions){
                showPopup(false);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return true;
    }
    RecyclerView list;
    /**
     * Opens a full-screen PopupWindow at the window origin over notificationParent. With isFilter
     * it lists the 13 filter labels in enum order. Otherwise it lists "mark all read" (only when
     * canReadAll is set) and then settings. Both branches add at least one entry, so the list is
     * never empty. Tapping the background layout dismisses the popup.
     */
    public void showPopup(boolean isFilter) throws Exception {
        try {
            List<String> items = new ArrayList<>();
            if(isFilter) {
                items.add(getTypestring(notificationType.ALL));
                items.add(getTypestring(notificationType.UNREAD));
                items.add(getTypestring(notificationType.MENTION));
                items.add(getTypestring(notificationType.PRIVATEPOST));
                items.add(getTypestring(notificationType.REMINDER));
                items.add(getTypestring(notificationType.POST));
                items.add(getTypestring(notificationType.COMMENT));
                items.add(getTypestring(notificationType.LIKE));
                items.add(getTypestring(notificationType.TASK));
                items.add(getTypestring(notificationType.ANNOUNCEMENT));
                items.add(getTypestring(notificationType.EVENT));
                items.add(getTypestring(notificationType.TOWNHALL));
                items.add(getTypestring(notificationType.OTHERS));
            } else {
                    if(canReadAll) {
                        items.add(getString(R.string.all_read));
                    }
                items.add(getString(R.string.settings));
            }


            LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.feed_more_option_recview, null, false);
            popup = new PopupWindow(
                    popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            list = popupView.findViewById(R.id.options_list);
            RelativeLayout relMain = popupView.findViewById(R.id.main_layout);

            if(items.size()>0){
                OptionArrayAdapter optionArrayAdapter = new OptionArrayAdapter(getContext(),items,true);
                optionArrayAdapter.setListItemClickListener(getItemClicklistener(isFilter,items));
                list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                list.setAdapter(optionArrayAdapter);
                int[] location = new int[2];
                notificationParent.getLocationInWindow(location);
                // The popup is outside-touchable and focusable, so a back press or a tap outside
                // also closes it.
                popup.setOutsideTouchable(true);
                popup.setFocusable(true);
                popup.showAtLocation(notificationParent,Gravity.NO_GRAVITY,0,0);
                Animation fadeIn= AnimationUtils.loadAnimation(getContext(),R.anim.fade_in);
                fadeIn.setDuration(200);
                relMain.setAnimation(fadeIn);

            }

            relMain.setVisibility(View.VISIBLE);
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        popup.dismiss();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Builds the click handler for the popup rows. Positions index the same items list the popup
     * shows, so a click maps directly to a label.
     */
    AdapterView.OnItemClickListener getItemClicklistener(boolean isFilter, List<String> items) {
        return (parent, view, position, id) -> {

            try {
                popup.dismiss();
                if(isFilter) {
                    if (getContext() instanceof BaseActivity) {
                        // Changing the filter clears the rows and requests the first page with an
                        // empty cursor and the new filter name. The progress bar shows until the
                        // response comes. This happens only when hosted by BaseActivity.
                        filterType =getNotificationType(items.get(position));
                        ((BaseActivity) getContext()).setSubtitleText(items.get(position));
                        notificationAdapter.setFilterType(filterType);
                        notificationsArray = new JSONArray();
                        new ApiUtils().getNotificationsList(getContext(), callBackString, "", filterType.name());
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    streamActions(items.get(position));
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        };
    }
    /**
     * Runs the action row that was picked, matched by its label. An empty label does nothing.
     */
    private void streamActions(final String item) {
        if (!StringUtils.isEmpty(item)) {
            if (item.equals(getString(R.string.all_read))) {
               markAllRead();
            } else if (item.equals(getString(R.string.settings))) {
                startActivity(new Intent(getContext(), NotificationSettingsActivity.class));
            }
        }
    }
    /**
     * Asks the server to mark every notification in the current scope as read. Only a reply whose
     * result is "success" clears canReadAll and updates the rows here. Failure replies and request
     * errors change nothing.
     */
    private void markAllRead(){
        try{
            final Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            String apiUrl = ConnectAPIHandler.INSTANCE.getMarkAllAsReadUrl(bundle);
            JsonRequest request = new JsonRequest();
            request.requestPost(requireContext(), "markAllNotificationsAsRead", apiUrl, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                   try{
                       if (result.has("markAllNotificationsAsRead")) {
                           if (result.getJSONObject("markAllNotificationsAsRead").has("result") && result.getJSONObject("markAllNotificationsAsRead").getString("result").equalsIgnoreCase("success")) {
                               canReadAll = false;
                               setAllReadInList();

                           }
                       }
                   }catch (Exception e){
                       PrintStackTrack.printStackTrack(e);
                   }
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Marks every loaded row as read and redraws the list. Under the ALL filter with an existing
     * cache, it also saves the rows and drops the current scope's entries from the stored tray
     * list. Unlike cancelNotifications, it does not cancel those tray notifications. An empty list
     * skips all of this, including the save.
     */
    private void setAllReadInList(){
        if(notificationsArray!=null&&notificationsArray.length()>0){
            for (int i = 0; i < notificationsArray.length(); i++) {
                try {
                    notificationsArray.getJSONObject(i).put("isUnread", false);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            //save to shared prefs
            SharedPreferences.Editor sharedPrefEditor = prefs.edit();
            SharedPreferences.Editor staticPrefsEditor = staticPrefs.edit();
            if(!StringUtils.isEmpty(prefs.getString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY,""))&&filterType==notificationType.ALL){
                try{
                    JSONObject obj = new JSONObject(prefs.getString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY,""));
                    JSONArray notifArray ;
                    if(staticPrefs.getString(PulseConstants.NOTIFICATION_LIST,"").startsWith("[")&&
                            staticPrefs.getString(PulseConstants.NOTIFICATION_LIST,"").endsWith("]")){
                        notifArray = new JSONArray(staticPrefs.getString(PulseConstants.NOTIFICATION_LIST,""));
                        for (int i=0;i<notifArray.length();i++){
                            if(!StringUtils.isEmpty(notifArray.getJSONObject(i).optString("scopeId",""))
                                    &&notifArray.getJSONObject(i).optString("scopeId","").equals(AppController.getInstance().currentScopeId)){
                                // Same removal with a step back as in cancelNotifications, so
                                // consecutive matching entries are all removed.
                                notifArray.remove(i);
                                i--;
                            }
                        }
                        staticPrefsEditor.putString(PulseConstants.NOTIFICATION_LIST,notifArray.toString());
                    }
                    // Only the "notifications" key of the cached object is replaced. The stored
                    // read-all flag is not rewritten here.
                    obj.put("notifications",notificationsArray);
                    sharedPrefEditor.putString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY,obj.toString());
                    sharedPrefEditor.apply();
                    staticPrefsEditor.apply();
                }catch(JSONException e){
                    PrintStackTrack.printStackTrack(e);
                }

            }
            updateNotifications(notificationsArray,false);
        }
    }

    /**
     * Handles every list response, whether first page, next page, retry or filter change. It first
     * cancels the active tray notifications grouped under the current scope id. A non-empty page
     * replaces the cached rows or is appended to the rows from the server. When enableBroadcast is
     * off, BROADCAST rows are filtered out first. Error replies go to APIErrorHandler, and to a
     * snackbar if that does not handle them. Finally the cursor, hasMore and canReadAll are taken
     * from the reply and the list is redrawn with animation.
     */
    @Override
    public void getJSONArrayValue(JSONObject updatedObj) {

        try{
            NotificationManager manager = (NotificationManager) requireActivity().getSystemService(requireActivity().getApplicationContext().NOTIFICATION_SERVICE);
            StatusBarNotification[] arr = manager.getActiveNotifications();
            if(arr!=null) {
                for (StatusBarNotification statusBarNotification : arr) {
                    if (Objects.equals(statusBarNotification.getNotification().getGroup(), AppController.getInstance().currentScopeId)) {
                        manager.cancel(statusBarNotification.getId());
                    }
                }
            }


            isLoadingData = false;

            if(updatedObj != null) {
                if(updatedObj.has("notifications")){
                    if(updatedObj.get("notifications") instanceof JSONArray) {
                        JSONArray posts = updatedObj.getJSONArray("notifications");
                        HashMap<String, String> map = new HashMap<>();
                        if (posts.length() > 0) {
                            map.put("zuid", "" + CommonUtils.getUserId());
                            map.put("scopeID", "" + AppController.getInstance().currentScopeId);
                            map.put("result", "success");

                            hasMore = true;
                            isLoadingData = true;
                            // The first server page replaces cached rows instead of being added
                            // after them.
                            if (isStored) {
                                notificationsArray = new JSONArray();
                            }
                            isStored = false;
                            if(!AppController.getInstance().enableBroadcast){
                                JSONArray filteredArr = new JSONArray();
                                for(int i=0;i<posts.length();i++){
                                    if(!posts.getJSONObject(i).optString("streamType","").equalsIgnoreCase("BROADCAST")){
                                        filteredArr.put(posts.getJSONObject(i));
                                    }
                                }
                                posts=filteredArr;
                            }
                            // When the list is empty, the page array itself becomes the list.
                            // Otherwise each row is appended, which is how scroll paging grows the
                            // list.
                            if (notificationsArray == null || notificationsArray.length() <= 0) {
                                notificationsArray = posts;
                            } else {
                                for (int i = 0; i < posts.length(); i++) {
                                    notificationsArray.put(posts.getJSONObject(i));
                                }
                            }
                        } else {
                            // An empty page stops paging here, though the modifiedTime check below
                            // decides hasMore in the end.
                            hasMore = false;
                            isLoadingData = false;
                        }
                    }else if(updatedObj.get("notifications") instanceof JSONObject){
                        // A "notifications" object instead of an array is an error payload and
                        // goes to APIErrorHandler. Any other type clears the list.
                        new APIErrorHandler(getActivity()).handleErrorAndShowMessage(updatedObj.getJSONObject("notifications"));
                    } else{
                        notificationsArray = new JSONArray();
                    }
                }else if(updatedObj.has("result")&&updatedObj.getString("result").equals("failure")){
                    JSONObject logObj = new JSONObject();
                    // The logged error text uses the first present field of devReason, reason and
                    // errorCode, then the generic message.
                    logObj.put("Error", updatedObj.optString("devReason", updatedObj.optString("reason", updatedObj.optString("errorCode", AppController.getInstance().applicationContext.getString(R.string.something_went_wrong)))));
                    JanalyticsUtil.trackEvent("List", "Notification", logObj);
                    // The reason also becomes the blank-state text, so an empty screen explains
                    // the failure.
                    blankStateMsg.setText(updatedObj.optString("reason",getContext().getString(R.string.something_went_wrong)));
                    if(!(new APIErrorHandler(getActivity()).handleErrorAndShowMessage(updatedObj))){
                        snackBar(updatedObj.optString("reason",getContext().getString(R.string.something_went_wrong)));
                    }
                }
                isStored= false;
                // This runs last, so it decides hasMore. For example, 20 rows with modifiedTime
                // "T" set the cursor to "T" and keep paging on. A reply without modifiedTime
                // clears the cursor and stops paging, even when it carried rows.
                if (updatedObj.has("modifiedTime")){
                    hasMore = true;
                    modifiedTime = updatedObj.getString("modifiedTime");
                }else{
                    hasMore = false;
                    modifiedTime = null;
                }
                canReadAll = updatedObj.optBoolean("canReadAll", false);
            }
            // Runs even when updatedObj is null. Then the current rows are simply redrawn and
            // paging is reopened.
            updateNotifications(notificationsArray,true);

            // After a pull-to-refresh the list goes back to the first row, then the spinner stops.
            if(notftnRecView!=null&&notftnRecView.getChildCount()>0&&swipeRefreshLayout.isRefreshing()) {
                notftnRecView.scrollToPosition(0);
            }
            if(swipeRefreshLayout!=null){
                swipeRefreshLayout.setRefreshing(false);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * When hosted by BaseActivity, asks it to remove this fragment. Under any other host it does
     * nothing.
     */
    public void onBackPressed() {
        if (getContext() != null && getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).removeFragment();
        }
    }

    /**
     * Applies a pushed change to the loaded rows, but only when the event's scopeId matches the
     * current scope. The adapter update is posted with runOnUiThread so it happens on the UI
     * thread, whichever thread delivers the event. Other activity types are ignored.
     */
    public void updateNotificationFromWMS(JSONObject object) {
        try{
            if(object.optString("scopeId","").equals(AppController.getInstance().currentScopeId)) {
                if(object.optString("activityType","").equals("DELETE_NOTIFICATION")) {
                    canReadAll = object.optBoolean("canReadAll",false);
                    for(int i = 0; i < notificationsArray.length(); i++) {
                        // Rows are matched on the event's "id" against each row's notificationId.
                        if(notificationsArray.getJSONObject(i).optString("notificationId","").equals(object.optString("id",""))){
                            notificationsArray.remove(i);

                            if(notificationAdapter!=null && getActivity()!=null){
                                getActivity().runOnUiThread(()->{
                                    notificationAdapter.updateNotificationArray(notificationsArray);
                                });
                            }
                        }
                    }
                } else if(object.optString("activityType","").equals("READ_NOTIFICATION") || object.optString("activityType","").equals("UNREAD_NOTIFICATION")){
                    // Works out whether "mark all read" should be offered. With isAll true it
                    // becomes false. Without isAll, a READ event sets false and an UNREAD event
                    // sets true. With isAll false explicitly, it becomes true.
                    canReadAll = !object.optBoolean("isAll",!object.optString("activityType","").equalsIgnoreCase("UNREAD_NOTIFICATION"));

                    for(int i = 0; i < notificationsArray.length(); i++) {
                        // An isAll event marks every row read. Otherwise only the first row with a
                        // matching id is set, to unread for UNREAD_NOTIFICATION and to read for
                        // READ_NOTIFICATION, and the loop stops there.
                        if(object.optBoolean("isAll",false)) {
                            notificationsArray.getJSONObject(i).put("isUnread",false);
                        } else {
                            if(notificationsArray.getJSONObject(i).optString("notificationId","").equals(object.optString("id",""))) {
                                notificationsArray.getJSONObject(i).put("isUnread",object.optString("activityType","").equals("UNREAD_NOTIFICATION"));
                                break;
                            }
                        }
                    }

                    if(notificationAdapter!=null && getActivity()!=null){
                        getActivity().runOnUiThread(()->{
                            notificationAdapter.updateNotificationArray(notificationsArray);
                        });
                    }
                }
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
}
