/*
 * Shows a screen of widgets, either the user's own feed widgets or those of one partition, chosen
 * by the "widgetType" and "partitionId" intent extras. onCreate sets values, reads the extras,
 * binds the views and then fetches the widget list over the network. A good response is unwrapped
 * and handed to a lazily created WidgetsUtils, which fills widgetsList; errors show a snackbar
 * whose Retry runs the same fetch again, as pull-to-refresh does. A birthday wish popup is built
 * per person with a card colour picked by list position, and results from a screen opened with
 * code 108 update one overdue-task or upcoming-event item in place.
 */
package com.zoho.zohopulse.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.FeedResponseParser;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.event.DateTimeFunctions;
import com.zoho.zohopulse.main.model.EventStreamModel;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetsActivity extends ParentActivity {

    Context context;
    Toolbar toolbar;
    CustomTextView toolbarTitle;
    LayoutInflater layoutInflater;
    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView widgetsScrollView;
    LinearLayout widgetsList, loadingLayout, blankStateLayout;

    ImageView blankStateImage;
    RelativeLayout widgetsLayoutParent;
    CustomTextView blankStateText;
    WidgetsUtils widgetsUtils;
    PopupWindow popupWindow;
    View popUpView;
    /**
     * Filled once from a resource array in setCardColors and stays null if that fails, in which
     * case getCardColorAtIndex falls back to a fixed colour.
     */
    int[] cardColors;
    /**
     * Defaults give the personal feed widgets when the launching intent carries no extras;
     * partitionId only matters when widgetType is "partition".
     */
    String widgetType = "feed", partitionId = "";
    /**
     * Reset to false at the start of every online fetch; nothing in this class sets it back to
     * true.
     */
    boolean widgetsAvailable = false;

    DateTimeFunctions dateTimeFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated into parentContainer from ParentActivity, so super.onCreate must
        // run first for that container to exist.
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_widgets, parentContainer);
        try
        {
            // The order matters: getIntentValues must come before fetchFeedWidgets because the
            // fetch branches on widgetType, and initAllViews must come before it because the
            // callbacks touch loadingLayout and swipeRefreshLayout. One try covers all four, so an
            // exception in an early step skips every later one.
            initValues();
            getIntentValues();
            initAllViews();
            fetchFeedWidgets();
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setWidgetsAvailable(boolean widgetsAvailable) {
        this.widgetsAvailable = widgetsAvailable;
    }

    public boolean isWidgetsAvailable() {
        return widgetsAvailable;
    }


    void initToolbar(){
        try
        {
            toolbar = findViewById(R.id.tool_bar);
            toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getString(R.string.widgets));
            setSupportActionBar(toolbar);
            // The title is shown through toolbarTitle instead, so the bar's own title is hidden
            // and only the up arrow is kept.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void initValues(){
        try
        {
            context = this;
            // Cached here, but setPopupWindow fetches its own inflater each time rather than using
            // this field.
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            dateTimeFunctions = new DateTimeFunctions();
            setCardColors();
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void getIntentValues(){
        if(getIntent()!=null){
            if(getIntent().hasExtra("widgetType")){
                 // getStringExtra may give null even when hasExtra is true, and fetchFeedWidgets
                 // calls equalsIgnoreCase on widgetType.
                 widgetType = getIntent().getStringExtra("widgetType");
            }
            if(getIntent().hasExtra("partitionId")){
                partitionId = getIntent().getStringExtra("partitionId");
            }
        }
    }

    void initAllViews(){
        try
        {
            initToolbar();
            widgetsLayoutParent = findViewById(R.id.widgets_layout);
            loadingLayout = findViewById(R.id.loading_layout);

            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            // refreshListener and onScrollChange are field initialisers, so they already exist
            // when these views are bound.
            CommonUtilUI.initSwipeToRefresh(WidgetsActivity.this, swipeRefreshLayout, refreshListener);
            swipeRefreshLayout.setRefreshing(false);
            // Swipe to refresh starts enabled, as the view opens at the top; the scroll listener
            // keeps it on only while the view is at the top.
            swipeRefreshLayout.setEnabled(true);

            widgetsScrollView = findViewById(R.id.widgets_scroll_view);
            widgetsScrollView.setOnScrollChangeListener(onScrollChange);

            widgetsList = findViewById(R.id.widgets_list);

            blankStateLayout = findViewById(R.id.blank_state_layout);
            // Hidden until showBlankState(true) is called; its image and text are set once here
            // and reused on every blank state.
            blankStateLayout.setVisibility(View.GONE);
            blankStateImage = findViewById(R.id.blank_state_image);
            blankStateText = findViewById(R.id.blank_state_text);
            blankStateImage.setImageResource(R.drawable.zc_blackslate_feeds);
            blankStateText.setText(getResources().getString(R.string.no_widget_found));
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setCardColors() {
        try
        {
            // Read through the application-wide AppController context rather than this activity,
            // so the array is the same for every widget screen.
            cardColors = AppController.getInstance().applicationContext.getResources().getIntArray(R.array.article_icon_colors);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Colours cycle by position: with five colours, index 7 gives 7 % 5 = 2, the third colour. A
     * negative index skips the lookup, and a null or empty array throws (null access, or % 0),
     * which is caught, so all three cases return R.color.article_1 from the given context.
     */
    public int getCardColorAtIndex(Context applicationContext, int index) {
        if(index > -1) {
            try
            {
                return getCardColors()[index % getCardColors().length];
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
        return applicationContext.getResources().getColor(R.color.article_1);

    }

    public int[] getCardColors() {
        return cardColors;
    }

    public void showBdayWishPopUp(JSONObject bdayPerson, int position) {
        try
        {
            setPopupWindow(bdayPerson,position);
            // A fresh ImageView with tag 0 is created only to stand as the selected view that
            // CommonUtilUI.showBdayPopup expects; it is never added to the layout.
            ImageView selectedImageView = new ImageView(WidgetsActivity.this);
            selectedImageView.setTag(0);
            CommonUtilUI.showBdayPopup(WidgetsActivity.this, selectedImageView, getPopupWindow(), popUpView);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Builds a new popup view and window on every call, replacing the previous popupWindow, so
     * getPopupWindow returns the one for the latest person shown. If the inflater is null, both
     * fields keep their old values.
     */
    public void setPopupWindow(JSONObject bdayPerson, int position) {
        try
        {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                popUpView = layoutInflater.inflate(R.layout.bday_popup_layout, null,
                        false);
                // The card colour comes from the same position-based cycle as elsewhere, and
                // sendWishClickLis is attached here, so the send action always refers to the popup
                // built by this call.
                popUpView = CommonUtilUI.customizeBDayPopupView(WidgetsActivity.this, popUpView, getCardColorAtIndex(WidgetsActivity.this, position), bdayPerson, sendWishClickLis);
                this.popupWindow = CommonUtilUI.getPopupWindow(context, popUpView);
            }
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener sendWishClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try
            {
                writeWish();
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Posts to the URL built from the current scope id under the "myfeedWidgets" tag; the request
     * carries no wish text from this method. Success dismisses the current popup, while an API
     * error or no network keeps it open and shows a snackbar.
     */
    public void writeWish(){
        try
        {
            Bundle params = new Bundle();
            params.putString("scopeID", AppController.getInstance().getCurrentScopeId());

            String url = ConnectAPIHandler.INSTANCE.getMyFeedWidgetsUrl(params);
            if (NetworkUtil.isInternetavailable(context)) {
                new JsonRequest().requestPost(WidgetsActivity.this, "myfeedWidgets", url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObj) {
                        try
                        {
                            getPopupWindow().dismiss();
                        }
                        catch (Exception e)
                        {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String responseErr) {
                        showWishError(getResources().getString(R.string.something_went_wrong));
                    }
                });
            } else {
                showWishError(getResources().getString(R.string.network_not_available));

            }
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void showWishError(String msg){
        try
        {
            // The keyboard is hidden before the snackbar so the message is not covered on screen.
            CommonUtilUI.hideKeyboard(WidgetsActivity.this);
            Utils.toastMsgSnackBar(msg, widgetsLayoutParent);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Builds the request from widgetType: "feed" uses the personal widgets URL, while "partition"
     * needs a non-empty partitionId. With any other type, or an empty partition id, requestTag and
     * url stay empty strings and the request is still sent with them. The request tag also names
     * the key that parseWidgetsResponse unwraps.
     */
    public void fetchFeedWidgets() {
        try {
            Bundle params = new Bundle();
            params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            String requestTag = "";
            String url = "";
            if(widgetType.equalsIgnoreCase("feed")) {
                requestTag = "myfeedWidgets";
                url = ConnectAPIHandler.INSTANCE.getMyFeedWidgetsUrl(params);
            }
            else if(widgetType.equalsIgnoreCase("partition")) {
                if(partitionId!=null && !StringUtils.isEmpty(partitionId)) {
                    requestTag = "partitionWidgets";
                    params.putString("partitionId", partitionId);
                    url = ConnectAPIHandler.INSTANCE.getPartitionWidgetsUrl(params);
                }
            }


            // Going offline never reaches the server; it goes straight to showErrorAndSnackBar,
            // which still hides the loading view and stops the refresh spinner.
            if (NetworkUtil.isInternetavailable(context)) {
                setWidgetsAvailable(false);
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObj) {
                        try {
                            // Both the success and error paths hide the loading view and stop the
                            // spinner, so neither stays on after a pull-to-refresh.
                            loadingLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            parseWidgetsResponse(responseObj);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String responseErr) {
                        showErrorAndSnackBar(getResources().getString(R.string.something_went_wrong));
                    }
                };
                // The request is sent as a GET with an empty JSON body, even though the helper is
                // named requestPost.
                jsonRequest.requestPost(WidgetsActivity.this, requestTag, new JSONObject(), Request.Method.GET, url, callback);
            } else {
                showErrorAndSnackBar(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Besides the snackbar, this lets WidgetsUtils decide what to show after a failure. It creates
     * WidgetsUtils with the same arguments as parseWidgetsResponse if neither path has run yet, so
     * whichever comes first owns the single instance.
     */
    void showErrorAndSnackBar(String error){
        try
        {
            swipeRefreshLayout.setRefreshing(false);
            loadingLayout.setVisibility(View.GONE);
            snackBar(error);

            if(widgetsUtils == null){
                widgetsUtils = new WidgetsUtils(WidgetsActivity.this,widgetsList,recViewScrollLis);
            }
            widgetsUtils.checkAndShowWidgets();
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void snackBar(String msg) {
        try
        {
            // Retry reruns the whole fetch with the current widgetType and partitionId, so it can
            // repeat as long as requests keep failing.
            Utils.snackBarNoNetwork(msg, "Retry", new SnackBarCallBack() {
                @Override
                public void onClick(View snackbar_btn) {
                    fetchFeedWidgets();
                }
            }, widgetsLayoutParent);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The response wraps the payload under the request tag, "myfeedWidgets" or "partitionWidgets".
     * There are three cases: a "customwidgets" array is used as is; result "failure" shows the
     * server's reason, or nothing if no reason is given; anything else shows a generic error. In
     * the two error cases widgetsArray stays empty and is still passed on below.
     */
    void parseWidgetsResponse(JSONObject feedWidgetObject) {
        try {
            JSONArray widgetsArray = new JSONArray();
            if(widgetType.equalsIgnoreCase("feed")) {
                // getJSONObject throws if the wrapper key is missing; the catch below then skips
                // parseWidgetsArray entirely, so the list is left as it was.
                if (feedWidgetObject.getJSONObject("myfeedWidgets").has("customwidgets"))
                    widgetsArray = feedWidgetObject.getJSONObject("myfeedWidgets").getJSONArray("customwidgets");
                else if (feedWidgetObject.getJSONObject("myfeedWidgets").has("result") && feedWidgetObject.getJSONObject("myfeedWidgets").getString("result").equalsIgnoreCase("failure")) {
                    if (feedWidgetObject.getJSONObject("myfeedWidgets").has("reason")) {
                        showErrorAndSnackBar(feedWidgetObject.getJSONObject("myfeedWidgets").getString("reason"));
                    }
                } else {
                    showErrorAndSnackBar(getResources().getString(R.string.something_went_wrong));
                }
            }
            else if(widgetType.equalsIgnoreCase("partition")){
                if (feedWidgetObject.getJSONObject("partitionWidgets").has("customwidgets"))
                    widgetsArray = feedWidgetObject.getJSONObject("partitionWidgets").getJSONArray("customwidgets");
                else if (feedWidgetObject.getJSONObject("partitionWidgets").has("result") && feedWidgetObject.getJSONObject("partitionWidgets").getString("result").equalsIgnoreCase("failure")) {
                    if (feedWidgetObject.getJSONObject("partitionWidgets").has("reason")) {
                        showErrorAndSnackBar(feedWidgetObject.getJSONObject("partitionWidgets").getString("reason"));
                    }
                } else {
                    showErrorAndSnackBar(getResources().getString(R.string.something_went_wrong));
                }
            }


            // Reached after the error cases too, so WidgetsUtils receives an empty array whenever
            // the server sent no "customwidgets".
            if(widgetsUtils == null){
                widgetsUtils = new WidgetsUtils(WidgetsActivity.this,widgetsList,recViewScrollLis);
            }
            widgetsUtils.parseWidgetsArray(widgetsArray);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try
            {
                fetchFeedWidgets();
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Passed into WidgetsUtils for its inner lists. State 0 is RecyclerView.SCROLL_STATE_IDLE, so
     * the outer scroll view is asked not to intercept touches only while an inner list is idle,
     * and may intercept again once that list is dragging or settling.
     */
    RecyclerView.OnScrollListener recViewScrollLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            try
            {
                widgetsScrollView.requestDisallowInterceptTouchEvent(newState == 0);
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    NestedScrollView.OnScrollChangeListener onScrollChange = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            try
            {
                // Scrolling down even one pixel gives a scrollY above zero and turns
                // pull-to-refresh off until the view is back at the very top.
                swipeRefreshLayout.setEnabled(scrollY == 0);
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);

            }

        }
    };


    /**
     * Public with no caller in this class; it only toggles the layout prepared in initAllViews.
     */
    public void showBlankState(boolean isBlank) {
        if (isBlank) {
            blankStateLayout.setVisibility(View.VISIBLE);
        } else {
            blankStateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try
        {
            // Only the toolbar up arrow is handled here, and the item is still passed to super
            // afterwards.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results where both the request and result codes are 108 are handled. The extras
        // "widget_title" and "position" pick which widget item to refresh, and a missing position
        // reads as -1, which is skipped.
        if(requestCode == 108 && resultCode == 108) {
            if (data != null) {
                if (data.hasExtra("widget_title") && !StringUtils.isEmpty(data.getStringExtra("widget_title"))) {
                    if (data.hasExtra("position")) {

                        if (data.getStringExtra("widget_title").equals("OVERDUE_TASKS")) {
                            if (data.getIntExtra("position", -1) > -1) {
                                // Overdue tasks come back as a JSON string and are parsed here; a
                                // malformed string, or a widgetsUtils that was never created,
                                // throws inside this try and is only logged.
                                if (data.hasExtra("tasksObj") && data.getStringExtra("tasksObj") != null) {
                                    try {
                                        JSONObject taskObj = new JSONObject(data.getStringExtra("tasksObj"));
                                        widgetsUtils.updateWidgetItemView(data.getStringExtra("widget_title"), data.getIntExtra("position", -1), taskObj);
                                    } catch (Exception e) {
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }
                            }
                        }

                        if (data.getStringExtra("widget_title").equals("UPCOMING_EVENTS")) {
                            if (data.getIntExtra("position", -1) > -1) {
                                // Upcoming events come back as a Parcelable model that is turned
                                // into the stream JSON the widget expects before the item is
                                // updated; a null result from that conversion is skipped.
                                if (data.hasExtra("selectedObj") && data.getParcelableExtra("selectedObj") != null) {
                                    try {
                                        JSONObject eventsObj = convertModelToJSON(data.getParcelableExtra("selectedObj"));
                                        if (eventsObj != null) {
                                            widgetsUtils.updateWidgetItemView(data.getStringExtra("widget_title"), data.getIntExtra("position", -1), eventsObj);
                                        }
                                    } catch (Exception e) {
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Builds the stream JSON for an EventStreamModel and returns whatever
     * FeedResponseParser.loadData makes from it. Any other object type returns the empty
     * streamsObj unchanged. An exception part-way through returns streamsObj with only the keys
     * added so far and no "event" key.
     */
    private JSONObject convertModelToJSON(Object object) {
        JSONObject streamsObj = new JSONObject();
        try {
            if (object instanceof EventStreamModel) {
                EventStreamModel model = (EventStreamModel) object;
                streamsObj.put("id", model.getStreamId());
                streamsObj.put("type", model.getStreamType());
                streamsObj.put("formatedTime", model.getStreamFormatedTime());
                // canHide is always written as true, whatever the model holds.
                streamsObj.put("canHide", true);
                streamsObj.put("time", model.getFormattedTimeLong());

                JSONObject userDetails = new JSONObject();
                // Blank text fields are left out, and each nested object ("userDetails",
                // "partition", "reason") is added only if at least one of its keys was set, so an
                // author with no id, name or type adds no "userDetails" key at all.
                if(!StringUtils.isEmpty(model.getStreamAuthorId()))
                    userDetails.put("zuid", model.getStreamAuthorId());
                if(!StringUtils.isEmpty(model.getStreamAuthorName()))
                    userDetails.put("name", model.getStreamAuthorName());
                if(!StringUtils.isEmpty(model.getStreamAuthorType()))
                    userDetails.put("type", model.getStreamAuthorType());
                if(userDetails.length()>0)
                    streamsObj.put("userDetails", userDetails);

                JSONObject partition = new JSONObject();
                if(!StringUtils.isEmpty(model.getPartitionId()))
                    partition.put("zuid", model.getPartitionId());
                if(!StringUtils.isEmpty(model.getPartitionName()))
                    partition.put("name", model.getPartitionName());
                if(!StringUtils.isEmpty(model.getPartitionType()))
                    partition.put("type", model.getPartitionType());
                if(partition.length()>0)
                    streamsObj.put("partition", partition);

                JSONObject reason = new JSONObject();
                if(!StringUtils.isEmpty(model.getReasonMsg()))
                    reason.put("msg", model.getReasonMsg());
                if(model.getReasonItem()!=null)
                    reason.put("items", model.getReasonItem());
                if(reason.length()>0)
                    streamsObj.put("reason", reason);

                if(model.getImages()!=null && model.getImages().length()>0)
                    streamsObj.put("images", model.getImages());

                if(model.getFileAttachments()!=null && model.getFileAttachments().length()>0)
                    streamsObj.put("attachments", model.getFileAttachments());


                // Counts are written only when above zero, so a stream with no views or likes has
                // no count keys rather than keys set to 0.
                if(model.getUniqueViewCount()>0)
                    streamsObj.put("uniqueViewCount", model.getUniqueViewCount());
                if(model.getViewCount()>0)
                    streamsObj.put("viewCount", model.getViewCount());
                if(model.getLikeCount()>0)
                    streamsObj.put("likeCount", model.getLikeCount());
                if(model.getCommentCount()>0)
                    streamsObj.put("commentCount", model.getCommentCount());

                if(model.getLikesArray()!=null && model.getLikesArray().length()>0)
                    streamsObj.put("likes", model.getLikesArray());
                if(model.getReactionsArray()!=null && model.getReactionsArray().length()>0)
                    streamsObj.put("reactions", model.getReactionsArray());

                if(!StringUtils.isEmpty(model.getLikeType()))
                    streamsObj.put("reactionType", model.getLikeType());

                if(!StringUtils.isEmpty(model.getStreamUrl()))
                    streamsObj.put("url", model.getStreamUrl());
                // These flags are always written, including false values, unlike the optional
                // fields around them.
                streamsObj.put("canComment", model.isCanComment());
                streamsObj.put("canLike", model.isCanLike());
                streamsObj.put("allowFooter", model.isAllowFooter());
                streamsObj.put("isApproved", model.isApproved());
                streamsObj.put("isAuthorLiked", model.isAuthorLiked());
                streamsObj.put("canShare", model.isCanShare());
                streamsObj.put("canAddTask", model.isCanAddTask());

                JSONObject event = new JSONObject();
                // The title is always written, even if empty or null, while every date part is
                // kept only when above zero. An event at 09:00 therefore gets startHour 9 but no
                // startMin, and one at midnight gets neither startHour nor startMin.
                event.put("title", model.getTitle());
                if(model.getStartDate()>0)
                    event.put("startDate", model.getStartDate());
                if(model.getStartMonth()>0)
                    event.put("startMonth", model.getStartMonth());
                if(model.getStartYear()>0)
                    event.put("startYear", model.getStartYear());
                if(model.getStartHour()>0)
                    event.put("startHour", model.getStartHour());
                if(model.getStartMin()>0)
                    event.put("startMin", model.getStartMin());
                if(model.getEndDate()>0)
                    event.put("endDate", model.getEndDate());
                if(model.getEndMonth()>0)
                    event.put("endMonth", model.getEndMonth());
                if(model.getEndYear()>0)
                    event.put("endYear", model.getEndYear());
                if(model.getEndHour()>0)
                    event.put("endHour", model.getEndHour());
                if(model.getEndMin()>0)
                    event.put("endMin", model.getEndMin());
                if(!StringUtils.isEmpty(model.getLocation()))
                    event.put("location", model.getLocation());
                if(!StringUtils.isEmpty(model.getDesc()))
                    event.put("desc", model.getDesc());

                // Event state flags are always written, so false values appear explicitly in the
                // event object.
                event.put("isStarted", model.isEventStarted());
                event.put("isExpired", model.isEventExpired());
                event.put("canRSVP", model.isCanRsvp());
                event.put("canDelete", model.isCanDeleteStream());
                event.put("isPrivateEvent", model.isPrivateEvent());
                event.put("canEdit", model.isCanEditStream());
                event.put("isAllDay", model.isAllDay());

                if(!StringUtils.isEmpty(model.getEventInviteType()))
                    event.put("eventInviteType", model.getEventInviteType());

                if(!StringUtils.isEmpty(model.getGoogleCalendarUrl()))
                    event.put("googleCalendarUrl", model.getGoogleCalendarUrl());

                if(!StringUtils.isEmpty(model.getFormatedStartTime()))
                    event.put("formattedStartTime", model.getFormatedStartTime());

                if(!StringUtils.isEmpty(model.getFormatedEndTime()))
                    event.put("formattedEndTime", model.getFormatedEndTime());

                JSONObject participants = new JSONObject();
                if(model.getInvitedGroupsArray() != null && model.getInvitedGroupsArray().length()>0)
                    participants.put("invitedGroups", model.getInvitedGroupsArray());
                if(model.getYesUsersArray() != null && model.getYesUsersArray().length()>0)
                    participants.put("yesUsers", model.getYesUsersArray());
                if(model.getMaybeUsersArray() != null && model.getMaybeUsersArray().length()>0)
                    participants.put("maybeUsers", model.getMaybeUsersArray());
                if(model.getNoUsersArray() != null && model.getNoUsersArray().length()>0)
                    participants.put("noUsers", model.getNoUsersArray());
                if(model.getPendingUsersArray() != null && model.getPendingUsersArray().length()>0)
                    participants.put("pendingUsers", model.getPendingUsersArray());
                if(participants.length()>0)
                    event.put("participants", participants);

                // Each invited member is wrapped in its own object under the key "invitedUser", so
                // members [a, b] become [{"invitedUser": a}, {"invitedUser": b}].
                JSONArray invitedUserList = new JSONArray();
                if(model.getInvitedMembersArray()!=null && model.getInvitedMembersArray().length()>0) {
                    for (int i = 0; i < model.getInvitedMembersArray().length(); i++) {
                        JSONObject invitedUser = new JSONObject();
                        invitedUser.put("invitedUser", model.getInvitedMembersArray().getJSONObject(i));
                        invitedUserList.put(invitedUser);
                    }
                }
                if(invitedUserList.length()>0)
                    event.put("invitedUserList", invitedUserList);

                if(model.getAssistantsArray()!=null && model.getAssistantsArray().length()>0)
                    event.put("sharedUserList", model.getAssistantsArray());

                // The check is against -1 rather than 0, so a status of 0 is kept while -1 and
                // below are left out.
                if(model.getStatus()>-1)
                    event.put("status", model.getStatus());


                streamsObj.put("event", event);

                // The return type requires loadData to give back a JSONObject; onActivityResult
                // checks the result for null before using it.
                return new FeedResponseParser().loadData("stream", streamsObj, null, 1);

            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return streamsObj;
    }
}
