/*
 * Shows channels in a RecyclerView owned by a fragment, with an empty-state row wherever the list
 * holds a null entry. Binding a channel row builds a small JSONObject (name, id, chatId and, when
 * present, desc) and sets it as the tag of both the row layout and its info icon. The click
 * listeners read that tag back as JSON text and start the next screen through the fragment, so
 * results return to it. Tapping the row opens the chat screen with request code 1, and tapping the
 * info icon opens module settings with request code 4. viewChannelInfo does the same for the
 * channel view screen with request code 0.
 */
package com.zoho.zohopulse.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.channels.ChannelChatActivity;
import com.zoho.zohopulse.main.channels.ChannelViewActivity;
import com.zoho.zohopulse.main.model.ChannelModel;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list. A null list means zero rows, and a null element at a position renders as the
     * empty-state row.
     */
    ArrayList<ChannelModel> channelModelList;
    Fragment activity;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int zp_CHANNELS = 0;
    private final int zp_VIEW_EMPTY = 1;
    /**
     * Expects the clicked view's tag to be a channel JSONObject like the one built in
     * setChannelDetails; its JSON text travels as the "channelObj" extra.
     */
    View.OnClickListener viewChannelInfo = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Intent intent = new Intent(activity.getContext(), ChannelViewActivity.class);
                intent.putExtra("channelObj", view.getTag().toString());
                activity.startActivityForResult(intent, 0);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    View.OnClickListener settingsLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Intent intent = new Intent(activity.getContext(), ModuleSettingsActivity.class);
                // Re-parses the tag's JSON text into a separate object. getString throws if id or
                // name is missing, and the catch then skips the launch.
                JSONObject chObj = new JSONObject(view.getTag().toString());
                intent.putExtra("type", 4);
                intent.putExtra("id", chObj.getString("id"));
                // Optional keys fall back to false and an empty string, so the settings screen
                // gets both extras either way.
                intent.putExtra("isAdmin", chObj.has("isAdmin") ? chObj.getBoolean("isAdmin") : false);
                intent.putExtra("name", chObj.getString("name"));
                intent.putExtra("desc", chObj.has("desc") ? chObj.getString("desc") : "");
                // Request code 4 separates this launch from the chat (1) and view (0) launches
                // when results come back to the fragment.
                activity.startActivityForResult(intent, 4);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Attached to each channel row, so a tap opens the chat screen for that row's channel.
     */
    View.OnClickListener startChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Intent intent = new Intent(activity.getContext(), ChannelChatActivity.class);
                intent.putExtra("channelObj", view.getTag().toString());
                activity.startActivityForResult(intent, 1);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    };

    public ChannelListAdapter(Fragment fragment) {
        this(fragment, null);
    }

    /**
     * A non-null list is copied into a new ArrayList, so later adds or removes on the caller's
     * list don't change the rows; the ChannelModel objects themselves are shared.
     */
    public ChannelListAdapter(Fragment fragment, ArrayList<ChannelModel> modelList) {
        this.activity = fragment;
        this.setChannelModelList(modelList != null ? new ArrayList<>(modelList) : null);
    }

    public ArrayList<ChannelModel> getChannelModelList() {
        return channelModelList;
    }

    /**
     * Stores the list as is, with no copy and no notify call, so callers must notify the
     * RecyclerView for the change to show.
     */
    public void setChannelModelList(ArrayList<ChannelModel> channelModelList) {
        this.channelModelList = channelModelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Any view type other than zp_VIEW_EMPTY inflates a channel row. If inflation throws,
            // null is returned after logging.
            if (viewType != zp_VIEW_EMPTY) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_item_layout, parent, false);
                return new ChannelHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_items_layout, parent, false);
                return new EmptyChannelListHolder(view);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, which is zero for a null list, so the list
        // is non-null here.
        if (channelModelList.get(position) == null) {
            return zp_VIEW_EMPTY;
        } else {
            return zp_CHANNELS;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ChannelHolder) {
                ChannelHolder channelHolder = (ChannelHolder) holder;
                setChannelDetails(channelHolder, position);
            } else {
                // Any holder that isn't a ChannelHolder is treated as the empty-state holder and
                // filled with the no-channel text and image.
                EmptyChannelListHolder emptyChannelListHolder = (EmptyChannelListHolder) holder;
                emptyChannelListHolder.emptyBoardText.setText(activity.getResources().getString(R.string.no_channel_found));
                emptyChannelListHolder.emptyBoardImage.setImageResource(R.drawable.zc_blackslate_channel);
                emptyChannelListHolder.emptyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setChannelDetails(ChannelHolder holder, int position) {
        try {
            ChannelModel channelModel = (ChannelModel) getChannelModelList().get(position);
            // This object becomes the click tag. It gets desc only when the model has one, so
            // listeners must treat desc as optional.
            JSONObject chObj = new JSONObject();
            chObj.put("name", channelModel.getName());
            chObj.put("id", channelModel.getItemId());
            chObj.put("chatId", channelModel.getChatId());

            holder.channelName.setText(channelModel.getName());
            holder.channelLogo.setText(channelModel.getLogo());

            // setBgColor catches its own errors, so a bad colour string doesn't stop the
            // description and tags below from being set.
            setBgColor(holder, channelModel);

            // Only a null description hides the text view; an empty string still shows it.
            if (channelModel.getDesc() != null) {
                holder.channelDesc.setText(channelModel.getDesc());
                holder.channelDesc.setVisibility(View.VISIBLE);
                chObj.put("desc", channelModel.getDesc());
            } else {
                holder.channelDesc.setVisibility(View.GONE);
            }
            holder.channelItemLayout.setTag(chObj);
            holder.channelInfo.setTag(chObj);
            // The divider is hidden only under the last row. With 5 rows, position 4 hides it and
            // positions 0 to 3 show it.
            holder.channelEndLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setBgColor(ChannelHolder holder, ChannelModel channelModel) {
        try {
            // Expects the logo background to be a layer list holding a gradient layer with id
            // circle_color; only that layer's fill changes. Color.parseColor throws on a string it
            // can't parse, and the catch then leaves the previous fill in place.
            LayerDrawable logobg = (LayerDrawable) holder.channelLogo.getBackground();
            GradientDrawable gradientShape = (GradientDrawable) (logobg.findDrawableByLayerId(R.id.circle_color));
            gradientShape.setColor(Color.parseColor(channelModel.getBgColor()));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public int getItemCount() {
        try {
            return (channelModelList != null ? channelModelList.size() : 0);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return 0;
        }
    }

    /**
     * One channel row. The row layout opens the chat and the info icon opens settings, both
     * reading the tag set at bind time.
     */
    public class ChannelHolder extends RecyclerView.ViewHolder {
        RelativeLayout channelItemLayout;
        CustomTextView channelLogo, channelName, channelDesc;
        View channelEndLine;
        ImageView channelInfo;

        public ChannelHolder(View itemView) {
            super(itemView);
            try {
                channelItemLayout = (RelativeLayout) itemView.findViewById(R.id.channel_item_layout);
                channelItemLayout.setOnClickListener(startChatListener);
                channelLogo = (CustomTextView) itemView.findViewById(R.id.channel_logo);
                channelName = (CustomTextView) itemView.findViewById(R.id.channel_name);
                channelDesc = (CustomTextView) itemView.findViewById(R.id.channel_desc);
                channelInfo = (ImageView) itemView.findViewById(R.id.channel_info_icon);
                channelEndLine = (View) itemView.findViewById(R.id.channel_end_line);
                channelInfo.setOnClickListener(settingsLis);
                // The description starts hidden, and setChannelDetails shows it only when the
                // model has one.
                channelDesc.setVisibility(View.GONE);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Placeholder row shown for a null list entry.
     */
    public class EmptyChannelListHolder extends RecyclerView.ViewHolder {
        public CustomTextView emptyBoardText;
        public ImageView emptyBoardImage;
        public LinearLayout emptyLayout;

        public EmptyChannelListHolder(View itemView) {
            super(itemView);
            try {
                emptyLayout = (LinearLayout) itemView.findViewById(R.id.blank_state_layout);
                emptyBoardText = (CustomTextView) itemView.findViewById(R.id.blank_state_text);
                emptyBoardImage = (ImageView) itemView.findViewById(R.id.blank_state_image);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
}
