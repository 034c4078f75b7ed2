/*
 * Shows a list of action labels as rows, each with an icon on a colored circle, and reports the
 * tapped label through a string callback. The constructor keeps the list and the callback.
 * onCreateViewHolder inflates one row layout, and onBindViewHolder fills in the title, picks the
 * icon with setIconUsingType and wires up the click. The label text drives both the icon choice
 * and the value handed back, so a label gets an icon only when it matches one of the app's
 * localized action names.
 */
package com.zoho.zohopulse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public class SelectTypeAdapter extends RecyclerView.Adapter<SelectTypeAdapter.PortalViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Labels in display order; the click handler reads this list again at tap time to find the
     * value it sends.
     */
    public ArrayList<String> actionTypeData;
    /**
     * Receives the tapped label; when it is null, taps do nothing.
     */
    CallBackString emptyCallback;
    boolean shouldNavigateToHome;

    public SelectTypeAdapter(ArrayList<String> actionTypeData, Context context, CallBackString emptyCallback) {
        try {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.actionTypeData = actionTypeData;
            this.emptyCallback = emptyCallback;
        } catch (Exception e) {
        }
    }


    @Override
    public SelectTypeAdapter.PortalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PortalViewHolder holder = null;
        try {
            // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
            View view = inflater.inflate(R.layout.action_type_item, parent, false);
            holder = new PortalViewHolder(view);
        } catch (Exception e) {
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final SelectTypeAdapter.PortalViewHolder holder, int position) {
        try {
            final String portal = actionTypeData.get(position);
            setIconUsingType(portal, holder);
            // The position is stored as a tag so the click code can read it back from the tapped
            // view instead of capturing it.
            holder.parentLayout.setTag(position);
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position from the last bind and is parsed back from its
                    // string form; for example, a tag of 2 sends the third label to the callback.
                    int position = Integer.parseInt(v.getTag().toString());
                    if (emptyCallback != null) {
                        emptyCallback.getStringValue(actionTypeData.get(position));
                    }
                }
            });
            holder.title.setText(portal);
        } catch (Exception e) {
        }
    }

    /**
     * Compares the label, ignoring case, with six localized action names in a fixed order and sets
     * that action's drawable and a colored circle behind it; a label that matches none of them
     * leaves both views as they were.
     */
    private void setIconUsingType(String type, PortalViewHolder holder) {
        if (type.equalsIgnoreCase(context.getString(R.string.start_conversation))) {
            holder.iconType.setImageDrawable(context.getDrawable(R.drawable.ic_main_status));
            // Every branch builds the circle background the same way, and only the color resource
            // changes from one action to the next.
            holder.backgroundImg.setBackground(CommonUtils.customBackgroundDrawable("circle", 0,
                    CommonUtils.getHtmlColorCodeFromColor(context, R.color.event_red), "", -1));
        } else if (type.equalsIgnoreCase(context.getString(R.string.make_an_announcement))) {
            holder.iconType.setImageDrawable(context.getDrawable(R.drawable.ic_main_announcement));
            holder.backgroundImg.setBackground(CommonUtils.customBackgroundDrawable("circle", 0,
                    CommonUtils.getHtmlColorCodeFromColor(context, R.color.announcement_fab), "", -1));
        } else if (type.equalsIgnoreCase(context.getString(R.string.ask_a_ques))) {
            holder.iconType.setImageDrawable(context.getDrawable(R.drawable.ic_main_question));
            holder.backgroundImg.setBackground(CommonUtils.customBackgroundDrawable("circle", 0,
                    CommonUtils.getHtmlColorCodeFromColor(context, R.color.question_fab), "", -1));
        } else if (type.equalsIgnoreCase(context.getString(R.string.create_task))) {
            holder.iconType.setImageDrawable(context.getDrawable(R.drawable.ic_taskactivity_completed));
            holder.backgroundImg.setBackground(CommonUtils.customBackgroundDrawable("circle", 0,
                    CommonUtils.getHtmlColorCodeFromColor(context, R.color.task_fab), "", -1));
        } else if (type.equalsIgnoreCase(context.getString(R.string.create_event))) {
            holder.iconType.setImageDrawable(context.getDrawable(R.drawable.ic_taskactivity_duedate));
            holder.backgroundImg.setBackground(CommonUtils.customBackgroundDrawable("circle", 0,
                    CommonUtils.getHtmlColorCodeFromColor(context, R.color.dark_blue), "", -1));

        } else if (type.equalsIgnoreCase(context.getString(R.string.start_poll))) {
            holder.iconType.setImageDrawable(context.getDrawable(R.drawable.ic_main_poll));
            holder.backgroundImg.setBackground(CommonUtils.customBackgroundDrawable("circle", 0,
                    CommonUtils.getHtmlColorCodeFromColor(context, R.color.event_green), "", -1));

        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so RecyclerView shows no rows.
        int count = 0;
        try {
            if (actionTypeData != null)
                return count = actionTypeData.size();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Holds the four views of one row, looked up once for each inflated layout.
     */
    class PortalViewHolder extends RecyclerView.ViewHolder {
        CustomTextView title;
        ImageView iconType;
        LinearLayout parentLayout;
        RelativeLayout backgroundImg;

        public PortalViewHolder(View view) {
            super(view);
            try {
                title = (CustomTextView) view.findViewById(R.id.action_txt);
                iconType = (ImageView) view.findViewById(R.id.icon_type);
                parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);
                backgroundImg = (RelativeLayout) view.findViewById(R.id.background_img);
            } catch (Exception e) {
            }
        }
    }
}
