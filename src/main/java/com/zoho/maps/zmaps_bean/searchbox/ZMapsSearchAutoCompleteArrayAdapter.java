package com.zoho.maps.zmaps_bean.searchbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>An ArrayAdapter to support {@link ZMapsSearchView}.</p>
 */

public class ZMapsSearchAutoCompleteArrayAdapter extends ArrayAdapter {
    /**
     * Label list to be shown on dropdown
     */
    private List labelList;
    /**
     * Context for this class
     */
    private Context mContext;
    /**
     * Layout file used by the rows inside dropdown
     */
    private int rowViewResId;
    /**
     * An Arraylist to hold for search labels to show in the dropdown
     */
    private ArrayList<String> searchLabelList;
    /**
     * A interface to communicate between this class and {@link ZMapsSearchView} on click of any row
     */
    private ZMapsSearchSuggestionClickListener suggestionClickListener;

    /**
     * An ArrayAdapter to support {@link ZMapsSearchView}.
     *
     * @param context                  A context
     * @param textViewResourceId       A resource ID for a layout file containing a TextView to use when instantiating views. The TextView of each row.
     * @param labelList                A List of labels to show on dropdown.
     * @param suggestionClickListeners A Listener to notify the {@link ZMapsSearchView} about row click events.
     */
    public ZMapsSearchAutoCompleteArrayAdapter(Context context, int textViewResourceId, List labelList, ZMapsSearchSuggestionClickListener suggestionClickListeners) {
        super(context, textViewResourceId, labelList);
        this.labelList = labelList;
        this.mContext = context;
        this.rowViewResId = textViewResourceId;
        suggestionClickListener = suggestionClickListeners;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // The count comes from the list given at construction, not from the filtered list, so
        // every label is always shown.
        return labelList.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getItem(int position) {
        return labelList.get(position).toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // A new row is inflated on each call and the recycled view is not reused. The root of the
        // row layout must itself be a TextView, or the cast below fails.
        v = LayoutInflater.from(mContext).inflate(rowViewResId, parent, false);
        ((TextView) v).setText(getItem(position));
        // Reports the row position and label. The search view uses the position as an index into
        // its last result array.
        v.setOnClickListener(view -> suggestionClickListener.onSuggestionClick(position, getItem(position)));
        return v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter getFilter() {
        //Return the filter for the listview
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty result invalidates the list instead of refreshing it.
                if (results.count > 0) {
                    searchLabelList = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            // The constraint is ignored and every label is returned. Suggestions already come
            // filtered from the server, so local filtering must not hide any of them.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<String> tempList = new ArrayList<String>();

                for (Object object : labelList) {
                    tempList.add(object.toString());
                }
                // Now assign the values and count to the FilterResults object
                filterResults.values = tempList;
                filterResults.count = tempList.size();

                return filterResults;
            }
        };
    }
}
