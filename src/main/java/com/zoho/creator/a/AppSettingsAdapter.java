/*
 * Fills each settings row from the AppSettingsItem at that position: its name goes into the text
 * view and its flag shows or hides an indicator view. Rows are reused through a view holder kept
 * in the view's tag, so lookups by id happen only when a row is first inflated.
 */
package com.zoho.creator.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zoho.creator.ui.base.ZCCustomTextView;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsAdapter extends ArrayAdapter<AppSettingsItem> {

	private Context context;

	private List<AppSettingsItem> settingsList = new ArrayList<AppSettingsItem>();

	private LayoutInflater lInflater = null;
	
	public AppSettingsAdapter(Context context,  List<AppSettingsItem> list) {
		super(context, 0, list);
		// Same list as the one given to the superclass, so getCount and getView read from one
		// source.
		this.settingsList = list;
		this.context = context;
		lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView=lInflater.inflate(R.layout.app_settings_layout_list_item, null);
			holder = new ViewHolder();
			holder.tView = (ZCCustomTextView) convertView
					.findViewById(R.id.settings_item);
			holder.view = convertView
					.findViewById(R.id.deprecated_connection_indicator_view);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}			
		AppSettingsItem settingsItem = settingsList.get(position);		
		holder.tView.setText(settingsItem.getName());
		// GONE, not INVISIBLE, so a row without the indicator takes no space for it.
		int indicatorVisibility = settingsItem.getShowIndicator() ? View.VISIBLE : View.GONE;
		holder.view.setVisibility(indicatorVisibility);
		return convertView;
	}
	
	private class ViewHolder {
		ZCCustomTextView tView;
		View view;
	}

}
