/*
 * A single-choice list adapter over search condition labels, with the selection kept in a map from
 * position to checked flag. The constructor marks the entries equal to selCondition, or the first
 * entry when selCondition is null, and toggleChecked moves the mark to another row. getView draws
 * one of two row layouts. One is a checkbox row whose box sits left or right according to a theme
 * setting read at construction. The other, used when the adapter is built with isMultiValueSearch
 * true, is a radio-button row with a tagged view holder. getCheckedItem returns the label of the
 * first marked row, or null if no row is marked.
 */
package com.zoho.creator.ui.report.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;

import java.util.HashMap;
import java.util.List;

public class MultiSearchConditionSelectAdapter extends ArrayAdapter<String> {

	/**
	 * Keys run from 0 to the list size minus one and are filled in the constructor; neither this
	 * map nor count changes later if the list changes.
	 */
	private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
	private List<String> searchConditions;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Row count, captured once in the constructor and returned by getCount.
	 */
	private int count;
	private float deviceScale = 1;
	private boolean isMultiValueSearch = false;
	/**
	 * True when the theme places the checkbox on the right, as the row layout already arranges it;
	 * false makes getView move the box to the left.
	 */
	private boolean isChkBoxPositionRight;

	public MultiSearchConditionSelectAdapter(Context context,
			List<String> searchConditions, String selCondition) {
		super(context, 0, searchConditions);
		this.context = context;
		this.searchConditions = searchConditions;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		count = searchConditions.size();
		if (selCondition != null) {
			for (int selConCounter = 0; selConCounter < searchConditions.size(); selConCounter++) {
				String reportObject = searchConditions.get(selConCounter);
				// Every entry equal to selCondition is marked, so duplicate labels can give more
				// than one marked row. If no entry matches, nothing is marked and getCheckedItem
				// returns null.
				if (reportObject.equals(selCondition)) {
					checked.put(selConCounter, true);
				} else {
					checked.put(selConCounter, false);
				}
			}
		} else {
			// With no selection given, the first condition is the default. On an empty list this
			// still adds key 0, so the map holds one entry while count is 0.
			checked.put(0, true);
			for (int selConCounter = 1; selConCounter < searchConditions
					.size(); selConCounter++) {
				checked.put(selConCounter, false);
			}
		}
		deviceScale = context.getResources().getDisplayMetrics().density;
		initializeVariableForNewLayout();
	}
	
	public MultiSearchConditionSelectAdapter(Context context,
			List<String> searchConditions, String selCondition, boolean isMultiValueSearch) {
		this(context, searchConditions, selCondition);
		// Set after the chained constructor, which does not read it, so the row type is decided
		// when getView runs.
		this.isMultiValueSearch = isMultiValueSearch;
	}

	public void toggleChecked(int position) {
		// Clearing every entry first keeps at most one row marked. The check below then always
		// finds false and marks the position, so calling this on the current row does not unmark
		// it.
		for (int checkedCount = 0; checkedCount < checked.size(); checkedCount++) {
			checked.put(checkedCount, false);
		}
		if (checked.get(position)) {
			checked.put(position, false);
		} else {
			checked.put(position, true);
		}

		notifyDataSetChanged();
	}

	public boolean isValueSelected(int position) {
		return checked.get(position);
	}

	/**
	 * Scans upward from position 0 and returns the first marked label; both return paths also
	 * refresh the list through notifyDataSetChanged.
	 */
	public String getCheckedItem() {
		int maxSize = checked.size();
		for (int position = 0; position < maxSize; position++) {
			if (checked.get(position)) {
				notifyDataSetChanged();
				return searchConditions.get(position);
			}
		}
		notifyDataSetChanged();
		return null;
	}

	@Override
	public int getCount() {
		return count;
	}

	@SuppressLint("ViewHolder") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MultiSearchConditionListViewHolder mcListViewHolder = null;

		if(!isMultiValueSearch){
            TextView fieldTxtView;
            CheckBox checkBox;
            if (convertView == null) {
                // Inflated without a parent, and this row type sets no tag, so its views are
                // looked up again below on every call, whether or not the row is recycled.
                convertView = inflater.inflate(R.layout.multi_search_select, null);

                fieldTxtView = (TextView) convertView.findViewById(R.id.multi_search_field_select);
                checkBox = (CheckBox) convertView.findViewById(R.id.multi_search_checkbox);

                checkBox.setBackgroundColor(Color.TRANSPARENT);

                // For left placement, the text is laid out to the right of the box with 10 dp
                // padding on each side, and the box is pinned to the parent's left edge with its
                // right-alignment rule removed. At density 1.5, 10 dp gives 15.5, truncated to 15
                // pixels. These changes run only on inflation and stay in place when the row is
                // recycled.
                if(!isChkBoxPositionRight) {
                    ((RelativeLayout.LayoutParams) fieldTxtView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
                    fieldTxtView.setPadding((int) (10 * deviceScale + 0.5f), (int) (10 * deviceScale + 0.5f), (int) (10 * deviceScale + 0.5f), (int) (10 * deviceScale + 0.5f));

                    RelativeLayout.LayoutParams chkBoxLayoutparams = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
                    chkBoxLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    chkBoxLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                    chkBoxLayoutparams.setMargins((int) (8*deviceScale + 0.5f), 0, (int) (8*deviceScale + 0.5f), 0 );
                }
            }

            fieldTxtView = (TextView) convertView.findViewById(R.id.multi_search_field_select);
            checkBox = (CheckBox) convertView.findViewById(R.id.multi_search_checkbox);
            if (fieldTxtView != null) {
                fieldTxtView.setText(searchConditions.get(position));
            }
            // The checked state is set on every call because a recycled row still shows the state
            // of the position it last held.
            if (checked.get(position)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            return convertView;
        }
		
		if ( convertView == null ) {
			// Inflated against the parent for its layout params but not attached. The holder is
			// stored as the tag so recycled rows skip the lookups and styling below.
			convertView = inflater.inflate(R.layout.choice_item_layout, parent,false);
			mcListViewHolder = new MultiSearchConditionListViewHolder(convertView);
			
			LinearLayout.LayoutParams radioButtonParams =( LinearLayout.LayoutParams ) mcListViewHolder.radioButton.getLayoutParams() ;
			radioButtonParams.setMargins(ZCBaseUtil.dp2px(15,context),0,0,0);

			mcListViewHolder.conditionTextView.setPadding(ZCBaseUtil.dp2px(20,context),ZCBaseUtil.dp2px(15, context),ZCBaseUtil.dp2px(10,context),ZCBaseUtil.dp2px(15, context));
			mcListViewHolder.radioButton.setVisibility(View.VISIBLE);
			mcListViewHolder.radioButton.setBackgroundColor(Color.TRANSPARENT);
			mcListViewHolder.conditionTextView.setTextColor((ContextCompat.getColor(context,R.color.multi_search_condition_dialog_condition_text_color)));
			
			convertView.setTag(mcListViewHolder);
		}else{
			mcListViewHolder = (MultiSearchConditionListViewHolder) convertView.getTag();
		}
		mcListViewHolder.conditionTextView.setText(searchConditions.get(position));
		
		// Set on every call for the same reason as in the checkbox row: recycled rows keep their
		// previous radio state.
		if (checked.get(position)) {
			mcListViewHolder.radioButton.setChecked(true);
		} else {
			mcListViewHolder.radioButton.setChecked(false);
		}
		
		return convertView;
	}

	private void initializeVariableForNewLayout() {
		// Only the theme value 2 gives right placement; every other value gives left placement.
		if(ZCTheme.INSTANCE.getFilterGroupScreenCheckBoxPosition() == 2) {
			isChkBoxPositionRight = true;
		}else {
			isChkBoxPositionRight = false;
		}
	}

	/**
	 * Caches a radio row's text, radio button and checkbox views so a recycled row needs no
	 * findViewById calls.
	 */
	public static class MultiSearchConditionListViewHolder {
		ZCCustomTextView conditionTextView = null;
		RadioButton radioButton = null;
		CheckBox checkBox = null;
		
		public MultiSearchConditionListViewHolder(View convertView){
			conditionTextView = (ZCCustomTextView) convertView.findViewById(R.id.recText);
			radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
			checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		}
	}

}
