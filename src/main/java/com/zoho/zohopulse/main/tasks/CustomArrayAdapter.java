/*
 * Shows a list of strings as rows, each with a text label and an optional icon tinted by the row's
 * position. getCount reports the size of the list, or 0 when it is null. getView reuses recycled
 * rows through a ViewHolder kept in the row tag. The shouldShowImage flag, set from the
 * constructor's isSortBy argument, decides whether the icon is tinted and shown or hidden.
 */
package com.zoho.zohopulse.main.tasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public class CustomArrayAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    ArrayList<String> itemList = new ArrayList<>();
    boolean shouldShowImage = false;

    public CustomArrayAdapter(Context context, boolean isSortBy, ArrayList<String> itemList) {
        try {
            this.context = context;
            setShouldShowImage(isSortBy);
            setItemList(itemList);
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setShouldShowImage(boolean shouldShowImage) {
        this.shouldShowImage = shouldShowImage;
    }

    public boolean isShouldShowImage() {
        return shouldShowImage;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to it show up on the
     * next redraw.
     */
    public void setItemList(ArrayList<String> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        if (itemList != null)
            return itemList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its ViewHolder in its tag, so findViewById runs
        // only for newly inflated rows.
        ViewHolder holder;
        try {
            View rowView;
            if (convertView == null) {
                holder = new ViewHolder();
                // With a null parent, layout params declared on the layout's root element are not
                // applied to the row.
                rowView = inflater.inflate(R.layout.create_task_spinner, null);
                holder.names = (CustomTextView) rowView.findViewById(R.id.textView);
                holder.icon = (ImageView) rowView.findViewById(R.id.icon_more_img);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.names.setText(itemList.get(position));
                // The icon and its visibility are set on every bind, in both branches, so a
                // recycled row never keeps the state of the row it showed before.
                holder.icon.setImageResource(R.drawable.ic_tasklist_priority);

                if (isShouldShowImage()) {
                    CommonUtils.setTintColor(holder.icon, CommonUtils.getHtmlColorCodeFromColor(context, getColorForPos(position)), null);
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

            return rowView;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            // If binding fails outside the inner try, the adapter returns no view for that
            // position.
            return null;

        }
    }

    /**
     * Maps row position to a priority colour resource: 0 is high, 1 medium, 2 low, and every other
     * position, including negatives, is none.
     */
    int getColorForPos(int position) {
        try {
            switch (position) {
                case 0:
                    return R.color.high_priority;
                case 1:
                    return R.color.medium_priority;
                case 2:
                    return R.color.low_priority;
                default:
                    return R.color.none_priority;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return R.color.none_priority;
    }

    class ViewHolder {

        CustomTextView names;
        ImageView icon;

    }
}
