/*
 * Supplies text rows to a spinner, using one layout for the closed prompt and another for the open
 * drop-down list. getView and getDropDownView both read titles through getTitle from the same item
 * list. Each method tags the view it inflates with its kind, so a recycled view is reused only by
 * the method that made it. Exceptions are logged and turn into null or empty results.
 */
package com.zoho.zohopulse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    private List<String> mItems = new ArrayList<String>();
    Context context;
    LayoutInflater layoutInflater;

    public SpinnerAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Empties the items; no observer is notified here, so the spinner is not told about the
     * change.
     */
    public void clear() {
        mItems.clear();
    }

    @Override
    public int getCount() {
        try {
            return mItems != null ? mItems.size() : 0;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        try {
            return mItems.get(position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list does not change.
        return position;
    }

    @Override
    public View getDropDownView(int i, View recycledView, ViewGroup parent) {
        try {
            // A recycled view that carries the prompt tag is replaced, because the two kinds use
            // different layouts.
            if (recycledView == null || !recycledView.getTag().toString().equals("DROPDOWN")) {
                recycledView = layoutInflater.inflate(R.layout.toolbar_spinner_dropdown, parent, false);
                recycledView.setTag("DROPDOWN");
            }
            ((CustomTextView) recycledView.findViewById(android.R.id.text1)).setText(getTitle(i));
            return recycledView;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    @Override
    public View getView(int i, View recycledView, ViewGroup parent) {
        try {
            // The same check in reverse: a drop-down view is not reused as the closed prompt.
            if (recycledView == null || !recycledView.getTag().toString().equals("NON_DROPDOWN")) {
                recycledView = layoutInflater.inflate(R.layout.toolbar_spinner_prompt, parent, false);
                recycledView.setTag("NON_DROPDOWN");
            }
            ((CustomTextView) recycledView.findViewById(android.R.id.text1)).setText(getTitle(i));
            return recycledView;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    private String getTitle(int position) {
        try {
            // Positions outside the list give an empty title; for example, position 3 in a
            // three-item list returns "".
            return position >= 0 && position < mItems.size() ? mItems.get(position) : "";
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "";
    }
}
