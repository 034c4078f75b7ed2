/*
 * Hosts the settings screen for one application. Once an application is available, it themes the
 * window with that application's color and sets up a toolbar whose back area behaves like the back
 * button. It then places AppSettingsFragment into the appSettingFragment container. The fragment
 * gets the app session id in its arguments so it works on the same application. When translations
 * change, executeTranslationChanges ends the screen with an OK result carrying
 * IS_TRANSLATION_CHANGED so the caller can react.
 */
package com.zoho.creator.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil;
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity;

import java.util.ArrayList;
import java.util.List;

public class ApplicationSettingsActivity extends ZCAppBasedUIContainerActivity {
    List<String> appSettingsList = new ArrayList();
    private ZCApplication currentApplication;
    private int themeColor;
    Toolbar toolbar = null;
    private ZOHOUser zohoUser;
    private ZCTranslation zcTranslation;

    private static final int REQUEST_NOTIFY_SELECT = 1;
    private static final int REQUEST_CODE_SHARE = 2;
    private static final int REQUEST_CHOOSE_LANGUAGE = 3;
    private static final int REQUEST_CODE_THEME_SETTINGS = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentApplication = getZCApplication();
        // When startAppFromSplashIfAppKilled reports true, onCreate returns before any layout,
        // toolbar or fragment is set up, so nothing below may assume the views exist in that case.
        boolean isColdStart = ZCBaseUtil.startAppFromSplashIfAppKilled(this);

        if(isColdStart) {
            return;
        }

        // With a null application no content view is set and no fragment is added, which leaves
        // the screen empty.
        if(currentApplication != null) {
            themeColor = currentApplication.getThemeColor();
            ZCBaseUtil.setTheme(currentApplication.getThemeColor(),this);
            setContentView(EdgeToEdgeUtil.INSTANCE.wrapContentViewInZCScreenContainer(this,R.layout.app_settings_layout));
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ZCBaseUtil.setTitleBarFromTheme(this, toolbar,1, getString(R.string.appsettings_label_title));
            RelativeLayout backCancelActionLayout = toolbar.findViewById(R.id.backCancelActionLayout);
            backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            Fragment appSettingsFragment = new AppSettingsFragment();
            Bundle bundle = new Bundle();
            // Puts the session id into the fragment's arguments; arguments set before the commit
            // are kept when the fragment is recreated.
            addZCAppSessionId(bundle);
            appSettingsFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace rather than add, so a fragment restored from saved state in the same
            // container is swapped for this new one instead of a second copy being stacked on top.
            fragmentTransaction.replace(R.id.appSettingFragment, appSettingsFragment);
            fragmentTransaction.commit();
        }
    }

    public void executeTranslationChanges() {
        Intent data = new Intent();
        data.putExtra("IS_TRANSLATION_CHANGED",true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Switching between offline and online mode needs no handling on this screen, so the callback
     * is left empty.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean offlineEnabled, boolean alreadyConnected) {

    }
}
