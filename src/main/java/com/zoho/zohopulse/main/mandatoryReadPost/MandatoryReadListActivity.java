/*
 * Hosts two tabs of MandatoryReadFragment, filtered "unread" and "all", in a view pager. The
 * fragments call back into it, and it forwards detail redirects and refreshes to the visible page,
 * overlays a share-post fragment in R.id.content, and opens the poll or status editor for a chosen
 * post. onCreate has to keep its order: views are looked up, tabs and their fragments are built in
 * pairs, the pager is wired to the tabs, and only then is the adapter made. Both the off-screen
 * limit and the adapter's page count read the tab count. Back presses and exitShareFragment close
 * overlays in R.id.content before the activity itself is left.
 */
package com.zoho.zohopulse.main.mandatoryReadPost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.MandatoryReadDialogFragment;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.fragment.SharePostFragment;
import com.zoho.zohopulse.main.NewPollActivity;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.profile.ViewPagerProfileAdapter;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MandatoryReadListActivity extends ParentActivity implements View.OnClickListener {

    CircularImageView profileImg;
    CustomTextView titleNameTxt;
    ViewPagerProfileAdapter viewPagerProfileAdapter;
    TabLayout profileTabLayout;
    ConnectCustomViewPager viewpager;
    AppBarLayout mAppBarLayout;
    String userId;
    boolean isFollowing;
    ImageView backBtn;
    /**
     * Page fragments in tab order; index i backs tab i, which is why initializeTabs appends each
     * fragment alongside its tab.
     */
    ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    int editEvent = 6;
    int editProfile = 7;
    public boolean hasCustomImg = false;
    /**
     * Set when a share overlay is added and cleared in goneFragmentContainer; exitShareFragment
     * reads it to decide what to close.
     */
    SharePostFragment sharePostFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.checkSignInAndProceed(MandatoryReadListActivity.this,getIntent());
        // The layout is inflated into the inherited parentContainer instead of being set as the
        // content view.
        getLayoutInflater().inflate(R.layout.mandatory_read_activity_layout, parentContainer);

        // Order matters: initializeTabs must add both tabs before initViewPager and loadViewPager
        // read getTabCount, which would otherwise be 0.
        initView();
        initClick();
        initializeTabs();
        initViewPager();
        loadViewPager();

    }

    private void initClick() {
        backBtn.setOnClickListener(this::onClick);
    }

    private void initView() {
        profileTabLayout = findViewById(R.id.profile_activity_tabs);
        mAppBarLayout = findViewById(R.id.id_appbar);

        profileImg = findViewById(R.id.profile_img);
        titleNameTxt = findViewById(R.id.title_name_txt);

        viewpager = findViewById(R.id.viewpager);

        backBtn = findViewById(R.id.back_btn);
    }

    void initViewPager() {
        try {
            // With two tabs the limit is 2, so both pages stay alive and switching tabs does not
            // recreate them.
            viewpager.setOffscreenPageLimit(profileTabLayout.getTabCount());
            // Two-way sync: swiping the pager moves the tab indicator, and the listener below
            // turns tab taps into page changes.
            viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(profileTabLayout));
            profileTabLayout.addOnTabSelectedListener(selectprofileTabLis);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void loadViewPager() {

        // The tab count (2 here) sets the number of pages, and fragmentArrayList supplies them in
        // tab order.
        viewPagerProfileAdapter = new ViewPagerProfileAdapter(fragmentArrayList, getSupportFragmentManager(), getApplicationContext(), profileTabLayout.getTabCount(), userId);

        viewpager.setAdapter(viewPagerProfileAdapter);

    }

    void initializeTabs() {
        try {

            // Tab 0 is unread and tab 1 is all, matching fragment indexes 0 and 1.
            profileTabLayout.addTab(profileTabLayout.newTab().setText(getString(R.string.unread_text).toUpperCase()));
            MandatoryReadFragment mandatoryReadFragment = new MandatoryReadFragment();
            // The filter is set before the fragment is attached, so it is already in place when
            // the page first loads.
            mandatoryReadFragment.setFilterType("unread");
            fragmentArrayList.add(mandatoryReadFragment);

            MandatoryReadFragment mandatoryAllFragment = new MandatoryReadFragment();
            mandatoryAllFragment.setFilterType("all");
            profileTabLayout.addTab(profileTabLayout.newTab().setText(getString(R.string.all).toUpperCase()));
            fragmentArrayList.add(mandatoryAllFragment);


        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    TabLayout.OnTabSelectedListener selectprofileTabLis = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                // Tab positions map one-to-one onto page indexes.
                viewpager.setCurrentItem(tab.getPosition());
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        CommonUtilUI.hideKeyboard(MandatoryReadListActivity.this);
        // Only a MandatoryReadDialogFragment in R.id.content is handled here: it is removed with a
        // zoom-out animation and its back-stack entry is popped. Anything else, including a share
        // overlay, gets the default back behavior.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null
                && getSupportFragmentManager().findFragmentById(R.id.content) instanceof MandatoryReadDialogFragment) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.zoom_out, R.anim.zoom_out).remove(getSupportFragmentManager().findFragmentById(R.id.content)).commit();
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public void exitShareFragment() {
        try {
            // When the share fragment's group selection panel is open, this first closes just that
            // panel; otherwise the whole overlay is removed. Any exception is logged and nothing
            // is closed.
            if (sharePostFragment.groupSelectionFrame.getVisibility() == View.VISIBLE) {
                sharePostFragment.goneContainer();
            } else {
                goneFragmentContainer();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void goneFragmentContainer() {
        try {
            CommonUtilUI.hideKeyboard(MandatoryReadListActivity.this);

            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                // Drops the reference when the overlay being removed is the share fragment, so
                // later calls do not act on a detached fragment.
                if (fragmentManager.findFragmentById(R.id.content) instanceof SharePostFragment) {
                    sharePostFragment = null;
                }
                if (fragmentManager.findFragmentById(R.id.content) != null) {
                    // Pops the back-stack entry added by addFragmentToContainer and also removes
                    // the fragment explicitly.
                    fragmentManager.popBackStack();
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.content)).commit();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void loadSharePostFragment(boolean canMove, JSONObject selectedObj) {
        try {

            Bundle bundle = new Bundle();
            bundle.putBoolean("canMove", canMove);
            // A Bundle cannot hold a JSONObject, so it is passed as its JSON string; a null
            // selectedObj throws here, the error is logged, and no overlay appears.
            bundle.putString("selectedObj", selectedObj.toString());

            addSharePostFragment(bundle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void addSharePostFragment(Bundle bundle) {
        try {
            sharePostFragment = new SharePostFragment();

            addFragmentToContainer("sharePost", sharePostFragment, bundle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void addFragmentToContainer(String tag, Fragment fragment, Bundle data) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            // The fragment is added rather than replaced, so the pager stays underneath, and the
            // tagged back-stack entry lets back presses undo it.
            FragmentTransaction fragmentTransaction = fm.beginTransaction().addToBackStack(tag);
            fragmentTransaction.add(R.id.content, fragment);
            // Arguments are set before commit, so they are present when the fragment is created.
            fragment.setArguments(data);
            fragmentTransaction.commit();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void redirectingToDetail(String status, int position) {
        try {
          // Forwards only to the fragment the adapter returns for the visible page, so the other
          // tab is not told.
          if (viewPagerProfileAdapter.getItem(viewpager.getCurrentItem()) instanceof MandatoryReadFragment) {
            ((MandatoryReadFragment)viewPagerProfileAdapter.getItem(viewpager.getCurrentItem())).redirectingToDetail(status, position);
          }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void refreshData() {
        try {
          // Like redirectingToDetail, this reaches only the currently visible tab.
          if (viewPagerProfileAdapter.getItem(viewpager.getCurrentItem()) instanceof MandatoryReadFragment) {
            ((MandatoryReadFragment)viewPagerProfileAdapter.getItem(viewpager.getCurrentItem())).refreshData(false);
          }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openPollStatusActivityFromList(JSONObject selectedObj) {
        try {
            // The "type" key is required: if it is missing, getString throws, the error is logged
            // and nothing opens. "POLL" is matched without regard to case, and every other type
            // goes to the status editor.
            if (selectedObj.getString("type").equalsIgnoreCase("POLL")) {
                openPollActivity(selectedObj);
            } else {
                openStatusActivity(selectedObj);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void openPollActivity(JSONObject selectedObj) {
        try {

            Intent intent = new Intent(MandatoryReadListActivity.this, NewPollActivity.class);
            intent.putExtra("selectedObj", selectedObj.toString());
            intent.putExtra("UPDATE", true);
            // Request code 10 marks the poll editor; onActivityResult here only passes results to
            // the superclass.
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void openStatusActivity(JSONObject selectedObj) {
        try {

            Intent intent = new Intent(MandatoryReadListActivity.this, StatusActivity.class);
            intent.putExtra("selectedObj", selectedObj.toString());
            // A post without "id" is sent with an empty stream id.
            intent.putExtra("streamId", selectedObj.has("id") ? selectedObj.getString("id") : "");
            try {
                // opt returns null for absent keys, which cast fine; a value of another type
                // throws ClassCastException, which skips the remaining map extras but still lets
                // the intent go.
                intent.putExtra("mentionedUsersMap", (HashMap<String, JSONObject>) selectedObj.opt("mentionedUsersMap"));
                intent.putExtra("mentionedGroupsMap", (HashMap<String, JSONObject>) selectedObj.opt("mentionedGroupsMap"));
                intent.putExtra("mentionedOrgUserMap", (HashMap<String, JSONObject>) selectedObj.opt("mentionedOrgUserMap"));
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            // optBoolean defaults to false, so a post with no "isPrivate" key counts as public and
            // gets partition extras, falling back to "-1" and "".
            if (!selectedObj.optBoolean("isPrivate")) {
                intent.putExtra("partitionId", selectedObj.optString("partitionstreamId", "-1"));
                intent.putExtra("partitionName", selectedObj.optString("partitionstream", ""));
            }
            // isPrivatePost is added only when the key is present, so the editor can tell an
            // absent flag from an explicit false.
            if (selectedObj.has("isPrivate")) {
                intent.putExtra("isPrivatePost", selectedObj.optBoolean("isPrivate", false));
            }
            // Type is matched without regard to case; for example "question" gives
            // "updateQuestion", and any type not listed falls back to "Update_Status".
            if (selectedObj.getString("type").equalsIgnoreCase("ANNOUNCEMENT"))
                intent.putExtra("activity_type", "updateAnnouncement");
            else if (selectedObj.getString("type").equalsIgnoreCase("QUESTION"))
                intent.putExtra("activity_type", "updateQuestion");
            else if (selectedObj.getString("type").equalsIgnoreCase("IDEA"))
                intent.putExtra("activity_type", "updateIDEA");
            else intent.putExtra("activity_type", "Update_Status");

            // Request code 24 marks the status editor, as distinct from 10 for polls.
            startActivityForResult(intent, 24);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

}
