/*
 * Builds the settings list for the current application and acts on taps by matching the tapped
 * item's name. A language item is added only for translation type "3", and a connections item is
 * added when the app references connections, with its indicator on when the connection is
 * deprecated. If neither applies, a push-notification item is shown instead, which matches neither
 * click branch.
 */
package com.zoho.creator.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.connection.ConnectionUtil;
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerFragment;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsFragment extends ZCAppBasedUIContainerFragment {
	private View fragmentView = null;
	
	List<AppSettingsItem> appSettingsList = new ArrayList<AppSettingsItem>();
	private AppCompatActivity mActivity;
	private AppSettingsAdapter adap;
	private ZOHOUser zohoUser;
	private ZCApplication currentApplication;
	private int themeColor;
	Toolbar toolbar = null;
	private static final int REQUEST_NOTIFY_SELECT = 1;
	private static final int REQUEST_CODE_SHARE = 2;
	private static final int REQUEST_CHOOSE_LANGUAGE = 3;
	private static final int REQUEST_CODE_THEME_SETTINGS = 4;
	private ZCTranslation zcTranslation;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceSate) {
		
		// Inflated with no parent; the returned view is the fragment's content even when nothing
		// below runs.
		fragmentView = inflater.inflate(R.layout.appsettings_layout, null);
		this.currentApplication = getZCApplication();		
		mActivity = (AppCompatActivity) getActivity();
		// When this call returns true, the list is left empty and only the bare layout is
		// returned.
		if (!(ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity()))) {
			if (currentApplication != null) {
		        themeColor  = currentApplication.getThemeColor();
		        zohoUser = (ZOHOUser) mActivity.getIntent()
						.getParcelableExtra("ZOHOUSER");
				ListView view = (ListView) fragmentView
						.findViewById(R.id.app_settings_list_view);
				mActivity.getIntent().getExtras().getInt("GROUPPOSITION", 0);
				mActivity.getIntent().getBooleanExtra("ISFROMAPPLISTACTIVITY", false);
				// Cleared first so a re-created view does not pile up duplicate entries in the
				// field-held list.
				appSettingsList.clear();
				zcTranslation = currentApplication.getTranslation();
				if (zcTranslation != null) {
					if (zcTranslation.getTranslationType().equals("3")) {
						appSettingsList.add(new AppSettingsItem(getResources().getString(R.string.sectionsettings_label_selectlanguage), false));			 	
					}
				}
				if (currentApplication.isConnectionReferenced()) {
					appSettingsList.add(new AppSettingsItem(mActivity.getString(R.string.connections_label_authorizeconnections), currentApplication.isConnectionDeprecated()));
				}
				// Fallback so the list is never empty when no other setting applies.
				if (appSettingsList.size() == 0) {
					appSettingsList.add(new AppSettingsItem(getString(R.string.sectionsettings_label_pushnotification), false));
				}
				adap=new AppSettingsAdapter(mActivity,appSettingsList);
				view.setAdapter(adap);
				view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				   @Override
					public void onItemClick(AdapterView<?> parent, View itemView, int pos,
							long id) {
					// Matching is by display text, so it depends on the items being built from the
					// same string resources used here.
					if (appSettingsList.get(pos).getName().equalsIgnoreCase(getResources().getString(R.string.sectionsettings_label_selectlanguage))) {
						List<String> languageList = currentApplication.getTranslation().getLanguagesList();
						if (languageList != null) {
							// Puts "def" first in the choices if it is missing; the check stops a
							// second insert on repeated taps.
							if (!languageList.contains("def")) {
								languageList.add(0, "def");
							}
						}
						MobileUtil.showLanguageDialog(mActivity, currentApplication, languageList);
					}
					else if (appSettingsList.get(pos).getName()
							.equalsIgnoreCase(
									getResources()
											.getString(
													R.string.connections_label_authorizeconnections))) {
						// Opens the connection list for this application, with this fragment
						// passed in.
						ConnectionUtil.INSTANCE.startConnectionListActivity(mActivity, currentApplication, null, AppSettingsFragment.this, null, true, false);
				}
			
				}
					
				});
			
			}
		
		}
		return fragmentView;
	}

	private void setListenerForToolBarButtons() {
		// Does nothing until a toolbar is assigned, since the field starts null.
		if(toolbar != null){
			RelativeLayout backCancelActionLayout = (RelativeLayout) toolbar
					.findViewById(R.id.backCancelActionLayout);
			if (backCancelActionLayout != null) {
				backCancelActionLayout.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) 
					{
						mActivity.onBackPressed();
					}
				});
						
			}
		}
		
	}
	@Override
	public View getFragmentView() {
		return null;
	}

	@Override
	public boolean canWorkWithoutCurrentObjects() {
		return true;
	}

	@Override
	public void reloadComponent() {
		
	}

}
