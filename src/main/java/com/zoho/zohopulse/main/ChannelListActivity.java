/*
 * Shows a fragment screen that lists channels. After the view is inflated it looks up its views,
 * builds a vertical RecyclerView with a ChannelListAdapter, creates a ChannelsController and asks
 * it to fetch channels when a network is available. The controller reports completion through the
 * callBackEmpty field, whose handler hides the loading view, shows either the blank state or the
 * list, and passes the controller's channel list to updateChannels. Pull-to-refresh, the
 * snackbar's retry action and any activity result all go back through checkAndFetchChannels.
 * Views, context and controller are fields shared by these methods, so initAllViews and the
 * context assignment must run before initRecyclerView.
 */
package com.zoho.zohopulse.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.ChannelListAdapter;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.main.channels.CreateChannelActivity;
import com.zoho.zohopulse.main.controller.ChannelsController;
import com.zoho.zohopulse.main.model.ChannelModel;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ItemShadowDecorator;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

/**
 * Its own onClickBack is empty; fetch results arrive through the callBackEmpty field instead,
 * which is what initRecyclerView passes to ChannelsController.
 */
public class ChannelListActivity extends Fragment implements CallBackEmpty {
    ImageView blankStateImg;
    LinearLayout blankStateLayout;
    CustomTextView blankStateText;
    ChannelListAdapter channelAdapter;
    View channelListFragmentView;
    ChannelsController channelsController;
    RecyclerView channelsRecyclerView;
    Context context;
    CoordinatorLayout coordinatorLayout;
    LinearLayoutManager layoutManager;
    LinearLayout loadingLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    Toolbar toolbar;
    boolean shouldExecuteOnResume = true;
    /**
     * Opened in onActivityCreated and null until then.
     */
    SharedPreferences prefs = null;
    /**
     * Passed to CommonUtilUI.initSwipeToRefresh; a pull re-runs the same network check and fetch
     * as the first load, and the spinner is stopped later by callBackEmpty or snackBar.
     */
    SwipeRefreshLayout.OnRefreshListener swipeToRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
        public void onRefresh() {
            try {
                ChannelListActivity.this.checkAndFetchChannels();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Opens CreateChannelActivity in create mode, with isEditMode false and request code 1; the
     * cast needs the fragment's context to be an Activity, otherwise the ClassCastException is
     * caught and logged.
     */
    View.OnClickListener createChannel = new View.OnClickListener() {

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            try {
                Intent newPost = new Intent(ChannelListActivity.this.getContext(), CreateChannelActivity.class);
                newPost.putExtra("isEditMode", false);
                ((Activity) ChannelListActivity.this.getContext()).startActivityForResult(newPost, 1);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Completion handler given to ChannelsController; it runs after a fetch attempt and decides
     * which of the three views (loading, list, blank state) is visible.
     */
    CallBackEmpty callBackEmpty = new CallBackEmpty() {

        @Override // com.zoho.zohopulse.callback.CallBackEmpty
        public void onClickBack() {
            ArrayList<ChannelModel> channels = null;
            try {
                // The spinner is stopped first so it ends on both the failure and the success
                // path.
                ChannelListActivity.this.swipeRefreshLayout.setRefreshing(false);
                // A missing controller or an unsuccessful fetch shows the blank state and leaves
                // the adapter's current data untouched.
                if (ChannelListActivity.this.channelsController == null || !ChannelListActivity.this.channelsController.isSuccess()) {
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    ChannelListActivity.this.loadingLayout.setVisibility(8);
                    ChannelListActivity.this.channelsRecyclerView.setVisibility(8);
                    ChannelListActivity.this.blankStateLayout.setVisibility(0);
                    return;
                }
                ChannelListActivity.this.loadingLayout.setVisibility(8);
                ChannelListActivity.this.blankStateLayout.setVisibility(8);
                ChannelListActivity.this.channelsRecyclerView.setVisibility(0);
                // An error while reading the list is logged, and the list is then treated as null.
                try {
                    channels = ChannelListActivity.this.channelsController.getChannelModelList();
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }
                if (channels == null) {
                    channels = new ArrayList<>();
                }
                // An empty result is replaced by a list holding one null entry, so the adapter
                // gets size 1 rather than 0; a successful fetch that returns no channels ends up
                // as [null].
                if (channels.size() == 0) {
                    channels.clear();
                    channels.add(null);
                }
                if (ChannelListActivity.this.channelsController == null || !ChannelListActivity.this.channelsController.isSuccess()) {
                    ChannelListActivity.this.snackBar(ChannelListActivity.this.getResources().getString(R.string.something_went_wrong));
                }
                ChannelListActivity.this.updateChannels(channels);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the host is a BaseActivity, its options menu is rebuilt and its toolbar is shown
        // before inflating.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).invalidateOptionsMenu();
            ((BaseActivity) getContext()).translateShowToolbar();
        }
        // The view is kept in a field so initAllViews can find its children; attachToRoot is false
        // because the fragment manager attaches the returned view.
        this.channelListFragmentView = getLayoutInflater().inflate(R.layout.channels_list_layout, container, false);
        return this.channelListFragmentView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the scope id from the arguments is set on AppController
        // before any fetch starts.
        getIntentValue();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the channels list as the selected navigation option; onResume sets it again when
        // returning to this screen.
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.CHANNELS_LIST;
        // Views must be looked up before onActivityCreated, which uses swipeRefreshLayout and
        // channelsRecyclerView.
        initAllViews();
        onActivityCreated();
    }

    private void onActivityCreated() {
        // The context is stored first because initRecyclerView reads it for the shadow drawable
        // and the controller.
        this.context = getContext();
        CommonUtilUI.initSwipeToRefresh(this.context, this.swipeRefreshLayout, this.swipeToRefreshListener);
        initRecyclerView();
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, 0);
        addAnalyticsEvent();
    }

    void addAnalyticsEvent() {
        try {
            // Analytics failures are only logged, so they do not stop the screen from loading.
            JanalyticsUtil.trackEvent("List", "Channel");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void getIntentValue() {
        // Only a changeScope argument changes the scope; without it the current AppController
        // scope id is kept.
        if (getArguments() != null && getArguments().containsKey("changeScope")) {
            AppController.getInstance().currentScopeId = getArguments().getString("changeScope");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        try {
            // Records this screen as the last opened menu each time the fragment starts.
            AppController.getInstance().lastClickedMenu = "CHANNELS";
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Finds the child views in channelListFragmentView and sets the starting state: list hidden,
     * loading view shown, blank-state text and image set. A failure part way through is logged and
     * leaves the later fields null.
     */
    void initAllViews() {
        try {
            this.swipeRefreshLayout = (SwipeRefreshLayout) this.channelListFragmentView.findViewById(R.id.swipe_refresh_layout);
            this.blankStateLayout = (LinearLayout) this.channelListFragmentView.findViewById(R.id.blank_state_layout);
            this.blankStateText = (CustomTextView) this.channelListFragmentView.findViewById(R.id.blank_state_text);
            this.blankStateText.setText(getString(R.string.no_channel_found));
            this.blankStateImg = (ImageView) this.channelListFragmentView.findViewById(R.id.blank_state_image);
            this.blankStateImg.setImageResource(R.drawable.zc_blackslate_channel);
            this.coordinatorLayout = (CoordinatorLayout) this.channelListFragmentView.findViewById(R.id.coordinator_layout);
            this.channelsRecyclerView = (RecyclerView) this.channelListFragmentView.findViewById(R.id.channels_recycler_view);
            this.channelsRecyclerView.setVisibility(8);
            CommonUtilUI.setRecLisForToolbar(this.channelsRecyclerView, null);
            this.loadingLayout = (LinearLayout) this.channelListFragmentView.findViewById(R.id.loading_layout);
            this.loadingLayout.setVisibility(0);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void initRecyclerView() {
        try {
            this.channelsRecyclerView.setHasFixedSize(true);
            // Scroll listeners are cleared here, and CommonUtilUI.setRecLisForToolbar is applied
            // again below after the adapter is set.
            this.channelsRecyclerView.clearOnScrollListeners();
            this.layoutManager = new LinearLayoutManager(getContext());
            // 1 is LinearLayoutManager.VERTICAL.
            this.layoutManager.setOrientation(1);
            this.channelsRecyclerView.setLayoutManager(this.layoutManager);
            this.channelAdapter = new ChannelListAdapter(this, new ArrayList<ChannelModel>());
            // The container drawable is cast to NinePatchDrawable, so it has to be a nine-patch
            // resource for this line to succeed.
            this.channelsRecyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(this.context, R.drawable.container)));
            this.channelsRecyclerView.setAdapter(this.channelAdapter);
            CommonUtilUI.setRecLisForToolbar(this.channelsRecyclerView, null);
            // The adapter exists before the controller and the first fetch are created, so
            // callBackEmpty can always reach it through updateChannels; the controller gets
            // callBackEmpty, not this fragment, as its callback.
            this.channelsController = new ChannelsController(this.context, this.callBackEmpty);
            checkAndFetchChannels();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Single entry for every fetch: first load, pull-to-refresh, snackbar retry and activity
     * results. When offline it shows the network snackbar, which stops the spinner and offers a
     * retry, instead of calling the controller.
     */
    void checkAndFetchChannels() {
        try {
            if (NetworkUtil.isInternetavailable(getContext())) {
                this.channelsController.fetchChannels();
            } else {
                snackBar(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Replaces the adapter's whole list and redraws all rows; the list may hold a single null
     * entry when no channels were returned.
     */
    public void updateChannels(ArrayList<ChannelModel> channels) {
        try {
            this.channelAdapter.setChannelModelList(channels);
            this.channelAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows msg in coordinatorLayout with a retry action that calls checkAndFetchChannels again;
     * the spinner is stopped first so an offline refresh does not keep spinning.
     */
    void snackBar(String msg) {
        try {
            this.swipeRefreshLayout.setRefreshing(false);
            Utils.snackBarNoNetwork(msg, getString(R.string.retry), new SnackBarCallBack() {

                @Override // com.zoho.zohopulse.callback.SnackBarCallBack
                public void onClick(View view) {
                    ChannelListActivity.this.checkAndFetchChannels();
                }
            }, this.coordinatorLayout);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        try {
            AppController.getInstance().navigationClickedOption = AppController.clickMenu.CHANNELS_LIST;
            // singleFragmentSetup receives this fragment's arguments, which may be null.
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).singleFragmentSetup(getArguments());
            }
            if (this.shouldExecuteOnResume) {
                this.shouldExecuteOnResume = false;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        try {
            // clearReferences is given the host activity here and again in onDestroy.
            CommonUtils.clearReferences(getActivity());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        try {
            CommonUtils.clearReferences(getActivity());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any result, whatever its request or result code, reloads the channel list.
            checkAndFetchChannels();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Not a Fragment callback, so it only runs when called directly. With from equal to tabGroups
     * the host activity is finished, otherwise only this fragment is removed; nothing happens
     * unless the context is a BaseActivity.
     */
    public void onBackPressed() {
        if (getContext() != null && (getContext() instanceof BaseActivity)) {
            if (getArguments() == null || !getArguments().containsKey("from") || !getArguments().getString("from").equals("tabGroups")) {
                ((BaseActivity) getContext()).removeFragment();
            } else {
                ((BaseActivity) getContext()).finish();
            }
        }
    }

    /**
     * Left empty; fetch completion is handled by the callBackEmpty field.
     */
    @Override // com.zoho.zohopulse.callback.CallBackEmpty
    public void onClickBack() {
    }
}
