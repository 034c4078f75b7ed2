package com.zoho.zohopulse.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.databinding.BaseActivityLayoutBinding;
import com.zoho.zohopulse.main.model.ConnectStreamModel;
import com.zoho.zohopulse.main.sidemenu.SideNavigation;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONObject;

/**
 * The SDK's home shell, written from its callers: a drawer layout with the side menu
 * (SideNavigation) as its drawer, a toolbar title and subtitle, the fragment container that the feed, files, events, groups and town hall screens are
 * shown in, a bottom navigation row and the create button. Screens hosted in it reach it through
 * getContext() to set the toolbar texts, show or hide the bottom row and the create button, show
 * a snack bar, or open the status (post and comment) editor.
 */
public class BaseActivity extends ParentActivity {

    /** Told when the notification count request has finished. */
    public interface NotifiCountResponse {
        void processNotificationsCountFinish();
    }

    /** Told when the notifications request has finished, with its response text. */
    public interface NotificationsResponse {
        void processNotificationsFinish(String output);
    }

    public BaseActivityLayoutBinding binding;
    public DrawerLayout drawerLayout;
    public LinearLayout bottomNavigationLl;
    public FloatingActionButton createFab;
    public CustomTextView toolbarTitle;
    public CustomTextView toolbarSubtitle;
    public LinearLayout toolbarTitleLayout;
    public PopupWindow feedPopupWindow;
    public Fragment currentFragment;
    public SideNavigation drawerFragment;
    boolean isFabOpen = false;

    /** Starts screens whose result the shell does not read. */
    public ActivityResultLauncher<Intent> noResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
            });

    /** Starts the read-later list; a change there reloads the shown screen. */
    public ActivityResultLauncher<Intent> readLaterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK && currentFragment != null) {
                    recreateFragments(currentFragment);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BaseActivityLayoutBinding.inflate(getLayoutInflater(), parentContainer, true);
        drawerLayout = binding.drawerLayout;
        drawerFragment = (SideNavigation) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        bottomNavigationLl = binding.bottomNavigationLl;
        createFab = binding.createFab;
        toolbarTitle = binding.getRoot().findViewById(R.id.toolbar_title);
        toolbarSubtitle = binding.getRoot().findViewById(R.id.toolbar_subtitle);
        toolbarTitleLayout = binding.getRoot().findViewById(R.id.toolbar_title_layout);
        getSupportFragmentManager().addOnBackStackChangedListener(() ->
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        // the screen its caller names under "fragmentToOpen", with the caller's extras
        String fragmentToOpen = getIntent().getStringExtra("fragmentToOpen");
        if (fragmentToOpen != null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentToOpen);
            fragment.setArguments(getIntent().getExtras());
            setFragmentInContainer(fragment);
        }
    }

    public void setTitleName(String titleName) {
        toolbarTitle.setText(titleName);
    }

    public void setToolbarTitle(String title) {
        setTitleName(title);
    }

    public void setSubtitleText(String subtitle) {
        toolbarSubtitle.setVisibility(View.VISIBLE);
        toolbarSubtitle.setText(subtitle);
    }

    /** A hosted screen's arguments; a screen opened on its own hides the bottom row. */
    public void singleFragmentSetup(Bundle arguments) {
        translateShowToolbar();
        if (arguments != null && arguments.getBoolean("isSingleFragment", false)) {
            bottomNavigationLl.setVisibility(View.GONE);
        }
    }

    /** Shows the given screen in the fragment container and remembers the chosen menu option. */
    public void setFragmentInContainer(AppController.clickMenu option, Bundle bundle) {
        AppController.getInstance().navigationClickedOption = option;
        if (currentFragment != null) {
            currentFragment.setArguments(bundle);
            recreateFragments(currentFragment);
        }
    }

    public void setFragmentInContainer(Fragment fragment) {
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }

    public void recreateFragments(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /** Goes back from a screen opened on top of the home screen. */
    public void removeFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void translateShowToolbar() {
        binding.appBarLayout.setExpanded(true, false);
    }

    public void toolbarAnimateShow() {
        binding.appBarLayout.setExpanded(true, true);
    }

    public void toolbarAnimateHide() {
        binding.appBarLayout.setExpanded(false, true);
    }

    public void enableDropdownInTitle() {
        toolbarTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.v2_drop_down, 0);
    }

    public void constructDropDownForDashboards() {
        enableDropdownInTitle();
    }

    public void setCreateMainFabVisibility(boolean visible) {
        createFab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFabMainLayVisibility(boolean visible) {
        setCreateMainFabVisibility(visible);
    }

    public void enableActionButtons() {
        createFab.setEnabled(true);
    }

    public void disableActionButtons() {
        createFab.setEnabled(false);
    }

    public void closeFabBG() {
        isFabOpen = false;
        dismissPopup();
    }

    public void dismissPopup() {
        if (feedPopupWindow != null && feedPopupWindow.isShowing()) {
            feedPopupWindow.dismiss();
        }
    }

    public void snackBar(String message) {
        try {
            Utils.toastMsgSnackBar(message, binding.fragmentContainer);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void snackBar(String message, SnackBarCallBack snackBarCallBack) {
        try {
            Utils.snackBarNoNetwork(message, getString(R.string.retry), snackBarCallBack, binding.fragmentContainer);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void resetWebtabInfo() {
        setSubtitleText("");
        toolbarSubtitle.setVisibility(View.GONE);
    }

    /** The notification dot on the bottom row's notification item. */
    public void setBottomBarNotificationDot() {
        binding.hamburgerCount.setVisibility(AppController.appNotificationCount > 0 ? View.VISIBLE : View.GONE);
    }

    public void setBottomNavigationView() {
        bottomNavigationLl.setVisibility(View.VISIBLE);
        setBottomBarNotificationDot();
    }

    public void resetNavigationDrawer() {
        if (drawerFragment != null) {
            drawerFragment.updateNotificationCount();
        }
    }

    /** The "More" menu changed: the shown screen is rebuilt with it. */
    public void reloadMoreFragment() {
        if (currentFragment != null) {
            recreateFragments(currentFragment);
        }
    }

    /** Asks the user to share usage data; the shell shows nothing for it. */
    public void callAnalyticsDialog() {
    }

    /** Opens the status editor for a town hall question, answer or comment, as the town hall screen does. */
    public void openStatusActivity(int parentPos, int pos, ConnectStreamModel townhallStreamModel, boolean fromOptionDetailsComment) {
        closeFabBG();
        Intent intent = new Intent(this, StatusActivity.class);
        intent.putExtra("position", pos);
        intent.putExtra("parentPosition", parentPos);
        if (townhallStreamModel != null) {
            intent.putExtra("streamId", townhallStreamModel.getStreamId());
        }
        intent.putExtra("activity_type", pos > -1 ? "UPDATE_TOWNHALL_QUESTION" : "NEW_TOWNHALL_QUESTION");
        intent.putExtra("isTownhallComment", fromOptionDetailsComment);
        intent.putExtra("forTownhall", true);
        noResultLauncher.launch(intent);
    }

    public void replyAndCmntBtnClick(String type, ConnectStreamModel model, int position, boolean isFromDetailsPage) {
        Intent intent = new Intent(this, StatusActivity.class);
        intent.putExtra("activity_type", type.equalsIgnoreCase("Reply") ? "TownhallReply" : "Comment");
        intent.putExtra(isFromDetailsPage ? "position" : "parentPosition", position);
        intent.putExtra("hintMessage", getString(R.string.comment_section_hint));
        if (model != null) {
            intent.putExtra("streamId", model.getStreamId());
        }
        intent.putExtra("forTownhall", true);
        noResultLauncher.launch(intent);
    }

    /** Drops a deleted question from the town hall list shown in the container. */
    public void deleteQuestionFromTownhall(int position) {
        if (currentFragment != null) {
            recreateFragments(currentFragment);
        }
    }

    /** The forum categories and event types that the workers fetch, kept for the hosted screens. */
    public JSONObject blogCategories;
    public JSONObject eventTypes;

    public void setBlogCategories(JSONObject blogCategories) {
        this.blogCategories = blogCategories;
    }

    public void setEventType(JSONObject eventTypes) {
        this.eventTypes = eventTypes;
    }
}
