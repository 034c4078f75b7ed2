/*
 * Feeds a dropdown with MultiContentTextModel items and filters them by text. The constructor
 * keeps an untouched copy in tempArray, while contentValues holds the list currently shown.
 * getCount, getItem and getPosition read contentValues instead of ArrayAdapter's own storage,
 * which stays empty. Each filter pass matches against tempArray, and publishResults swaps the
 * matches into contentValues through updateAdapterValues.
 */
package com.zoho.zohopulse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.model.MultiContentTextModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public class MultiContentTextAdapter extends ArrayAdapter<MultiContentTextModel> implements Filterable {
    ArrayList<MultiContentTextModel> contentValues;
    /**
     * A snapshot taken once at construction; every filter pass searches it, so both narrowing and
     * widening the text work from the full set.
     */
    ArrayList<MultiContentTextModel> tempArray;
    ArrayList<MultiContentTextModel> filteredValues = new ArrayList<>();
    Context context;

    public MultiContentTextAdapter(Context context, int resourceId, ArrayList contentItems) {
        // No objects go to the superclass, so every count and item lookup must come from the
        // overrides below.
        super(context, resourceId);
        contentValues = contentItems;
        tempArray = new ArrayList<MultiContentTextModel>(contentValues);
        this.context = context;
    }

    void updateAdapterValues(ArrayList<MultiContentTextModel> values) {
        // A copy is stored, so later changes to the filter's result list do not alter what is
        // shown.
        contentValues = new ArrayList<>(values);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null)
                convertView = inflater.inflate(R.layout.create_task_spinner, null, false);
            LinearLayout img_layout = (LinearLayout) convertView.findViewById(R.id.img_layout);
            img_layout.setVisibility(View.GONE);
            CustomTextView txtTitle = (CustomTextView) convertView.findViewById(R.id.textView);
            txtTitle.setText(contentValues.get(position).getValue());
            // The model type is kept under tag1 on the text view, and the item id becomes the
            // row's own tag for code that reads the selected view.
            txtTitle.setTag(R.id.tag1, contentValues.get(position).getModelType());
            if(contentValues.get(position).getId()!=null){
                convertView.setTag(contentValues.get(position).getId());
            }
            return convertView;
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    @Override
    public int getCount() {
        return contentValues.size();
    }

    @Override
    public long getItemId(int position) {
        // ArrayAdapter's default returns the position itself as the id.
        return super.getItemId(position);
    }

    @Override
    public MultiContentTextModel getItem(int i) {
        return contentValues.get(i);
    }

    @Override
    public int getPosition(MultiContentTextModel item) {
        return contentValues.indexOf(item);
    }

    @Override
    public Filter getFilter() {
        try {
            Filter valueFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    filteredValues = new ArrayList<MultiContentTextModel>();
                    if (tempArray != null && tempArray.size() > 0) {
                        for (int i = 0; i < tempArray.size(); i++) {
                            if (constraint != null) {
                                  // Matching is a case-insensitive substring test: "pro" keeps
                                  // "Project" and "PRO". The equality test is already covered by
                                  // contains.
                                  if (tempArray.get(i).getValue().toLowerCase().equalsIgnoreCase(constraint.toString().toLowerCase()) ||
                                            tempArray.get(i).getValue().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                        filteredValues.add(tempArray.get(i));
                                    }
                            } else {
                                // A null constraint returns a copy of every item.
                                filteredValues = new ArrayList<MultiContentTextModel>(tempArray);
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredValues;
                    filterResults.count = filteredValues.size();

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // With no matches, the shown list keeps its previous items and observers are
                    // told the data set is invalidated.
                    if (results != null && results.count > 0) {
                        updateAdapterValues((ArrayList<MultiContentTextModel>) results.values);
                    } else {
                        notifyDataSetInvalidated();
                    }
                }


            };

            return valueFilter;
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }
}
