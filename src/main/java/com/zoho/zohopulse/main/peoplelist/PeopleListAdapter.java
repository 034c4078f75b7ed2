/*
 * Binds a list of people into swipeable rows. Each row shows a name, a profile image and an
 * optional designation, plus chat, audio and video icons in both side option views when chat is
 * enabled. Tapping a row opens the profile screen, and tapping any icon opens a chat.
 * peopleListModelArrayList is the displayed list: updateList and the filter's publishResults both
 * replace it. originalList stays fixed at construction and is the source of every search. Bind
 * stores each row's position in view tags, and the click listeners read that position back to
 * index whichever list is displayed at click time.
 */
package com.zoho.zohopulse.main.peoplelist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.channels.ChannelChatActivity;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The fast-scroll bubble and the search filter both read the displayed list, so they follow
 * whatever updateList or the filter last set.
 */
public final class PeopleListAdapter extends RecyclerView.Adapter<PeopleListAdapter.ViewHolder>
        implements RecyclerViewFastScroller.BubbleTextGetter, Filterable {

    private ArrayList<PeopleListModel> peopleListModelArrayList, originalList;
    private Context context;
    /**
     * Names are captured once, in constructor order. They are not rebuilt on filter or updateList;
     * bubble letters are read from the displayed list instead.
     */
    private final List<String> items;
    /**
     * Fixed at construction and checked on every bind, so it applies to every row.
     */
    private boolean canShowChatOption;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.swipe_people_layout, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    /**
     * One shared listener serves all six icons, so the audio and video icons also open a chat. An
     * index outside the current list throws, and the exception is only logged.
     */
    private View.OnClickListener chatOpen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                startChatWithUser(peopleListModelArrayList.get(((Integer) view.getTag()).intValue()).getZuid());
            } catch(Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }
    };

    /**
     * Both option views contain icons with the same ids, so each lookup is scoped to its own menu
     * view to get the right copy.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder{
        private final CustomTextView  userName;
        CircularImageView profileImg;
        ImageView canFollowImg;
        private final CustomTextView userDesignation;
        View leftOptionView;
        View rightOptionView;
        private ImageView chatIcon;
        private ImageView audioCall;
        private ImageView videoCall;
        private ImageView chatLeftIcon;
        private ImageView audioLeftCall;
        private ImageView videoLeftCall;

        private ViewHolder(View view){
            super(view);
            userName = (CustomTextView) view.findViewById(R.id.userName);
            profileImg = (CircularImageView) view.findViewById(R.id.userImage);
            canFollowImg = (ImageView) view.findViewById(R.id.can_follow_img);
            leftOptionView = view.findViewById(R.id.smMenuViewLeft);
            rightOptionView = view.findViewById(R.id.smMenuViewRight);
            userDesignation = (CustomTextView) view.findViewById(R.id.designation);
            chatIcon = (ImageView) rightOptionView.findViewById(R.id.chat_icon);
            audioCall = (ImageView) rightOptionView.findViewById(R.id.audio_call);
            videoCall = (ImageView) rightOptionView.findViewById(R.id.video_call);
            chatLeftIcon = (ImageView) leftOptionView.findViewById(R.id.chat_icon);
            audioLeftCall = (ImageView) leftOptionView.findViewById(R.id.audio_call);
            videoLeftCall = (ImageView) leftOptionView.findViewById(R.id.video_call);
        }
    }

    public PeopleListAdapter(ArrayList<PeopleListModel> peopleListModelArrayList, Context context, boolean canShowChatOption) {
        List<String> items = new ArrayList<>();
        this.context = context;
        this.peopleListModelArrayList = peopleListModelArrayList;
        // Both fields start as the same list object. Searches iterate originalList, and an empty
        // query hands back this exact reference.
        this.originalList = peopleListModelArrayList;
        this.canShowChatOption = canShowChatOption;

        for (int nameSize = 0; nameSize < peopleListModelArrayList.size(); nameSize++) {
            items.add(peopleListModelArrayList.get(nameSize).getName());
        }

        this.items = items;
        // Ids equal positions, so an id follows a slot rather than a person after filtering.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so holders are pooled per position rather than
        // shared between rows.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the displayed list changes. originalList keeps the constructor data, and clearing
     * the search brings that data back.
     */
    public void updateList(ArrayList<PeopleListModel> peopleListModels){
        // A later search still scans originalList, so search results never include rows that were
        // only passed in here.
        peopleListModelArrayList = peopleListModels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        PeopleListModel peopleListModel = peopleListModelArrayList.get(index);
        String userName = peopleListModel.getName();
        String image = peopleListModel.getImageUrl();

        ApiUtils.setBitmapImage(image, viewHolder.profileImg, R.drawable.no_img, R.drawable.no_img, false,null);

        // This list never shows the follow indicator.
        viewHolder.canFollowImg.setVisibility(View.GONE);
        viewHolder.userName.setText(userName);
        // The row click listener reads this tag back to find the person.
        viewHolder.itemView.setTag(index);
        // TextUtils.isEmpty treats null and "" alike, so both hide the designation line.
        if (!TextUtils.isEmpty(peopleListModel.getDesignation())) {
            viewHolder.userDesignation.setVisibility(View.VISIBLE);
            viewHolder.userDesignation.setText(peopleListModel.getDesignation());
        } else {
            viewHolder.userDesignation.setVisibility(View.GONE);
        }

        // Both sides get identical tags and listeners. When chat is disabled, the icons are only
        // hidden, and listeners from an earlier bind stay attached.
        if (canShowChatOption) {
            viewHolder.chatIcon.setVisibility(View.VISIBLE);
            viewHolder.videoCall.setVisibility(View.VISIBLE);
            viewHolder.audioCall.setVisibility(View.VISIBLE);
            viewHolder.chatIcon.setTag(index);
            viewHolder.videoCall.setTag(index);
            viewHolder.audioCall.setTag(index);
            viewHolder.chatIcon.setOnClickListener(chatOpen);
            viewHolder.videoCall.setOnClickListener(chatOpen);
            viewHolder.audioCall.setOnClickListener(chatOpen);

            viewHolder.chatLeftIcon.setVisibility(View.VISIBLE);
            viewHolder.videoLeftCall.setVisibility(View.VISIBLE);
            viewHolder.audioLeftCall.setVisibility(View.VISIBLE);
            viewHolder.chatLeftIcon.setTag(index);
            viewHolder.videoLeftCall.setTag(index);
            viewHolder.audioLeftCall.setTag(index);
            viewHolder.chatLeftIcon.setOnClickListener(chatOpen);
            viewHolder.videoLeftCall.setOnClickListener(chatOpen);
            viewHolder.audioLeftCall.setOnClickListener(chatOpen);
        } else {
            viewHolder.chatIcon.setVisibility(View.GONE);
            viewHolder.videoCall.setVisibility(View.GONE);
            viewHolder.audioCall.setVisibility(View.GONE);

            viewHolder.chatLeftIcon.setVisibility(View.GONE);
            viewHolder.videoLeftCall.setVisibility(View.GONE);
            viewHolder.audioLeftCall.setVisibility(View.GONE);
        }

        // A zuid of "-1" marks a row that opens nothing. A null zuid throws on equals, and the
        // exception is logged.
        viewHolder.itemView.setOnClickListener(view -> {
            try {
               int position = (int) view.getTag();
               if (peopleListModelArrayList.get(position).getZuid().equals("-1")) return;
               Intent intent = new Intent(context, ProfileDetailActivity.class);
               intent.putExtra("user_id", peopleListModelArrayList.get(position).getZuid());
               context.startActivity(intent);
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        });
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Indexes the displayed list. An empty name throws from charAt(0).
        return Character.toString(peopleListModelArrayList.get(pos).getName().charAt(0));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return peopleListModelArrayList != null ? peopleListModelArrayList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                ArrayList<PeopleListModel> itemsModel;
                try {
                    // An empty query restores the full constructor list without scanning. A null
                    // query throws here, and the catch below handles it.
                    if (charSequence.length() == 0) {
                        itemsModel = originalList;
                    } else {
                        // The query is lowercased once here and again inside the matcher, which is
                        // harmless.
                        itemsModel = getFilteredResults(charSequence.toString().toLowerCase());
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = itemsModel;
                    return filterResults;
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }
                // Reached when filtering throws, for example on a null name. publishResults
                // ignores null, so the displayed list stays as it was.
                return null;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults != null) {
                    // Swapping the reference and refreshing is the only update path, so positions
                    // restart from zero for the new list.
                    peopleListModelArrayList = (ArrayList<PeopleListModel>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    private ArrayList<PeopleListModel> getFilteredResults(String constraint) {
        ArrayList<PeopleListModel> itemsStartsWithModels = new ArrayList<>();
        ArrayList<PeopleListModel> itemsContainsModels = new ArrayList<>();
        // Only the keys matter. They record zuids already taken as prefix matches.
        HashMap<String, String> namesMap = new HashMap<>();

        for (int index = 0; index < originalList.size(); index++) {
            final PeopleListModel item = originalList.get(index);
            // A prefix match also satisfies the contains test below, and the zuid lookup keeps it
            // from being added twice.
            if (item.getName().toLowerCase().startsWith(constraint.toLowerCase())) {
                itemsStartsWithModels.add(item);
                namesMap.put(item.getZuid(), item.getName());
            }
            if (item.getName().toLowerCase().contains(constraint.toLowerCase())
                    || (!TextUtils.isEmpty(item.getEmail()) && item.getEmail().toLowerCase().contains(constraint.toLowerCase()))) {
                // Items sharing a zuid with an earlier prefix match are also kept out of the
                // second bucket.
                if (!namesMap.containsKey(item.getZuid())) {
                    itemsContainsModels.add(item);
                }
            }
        }

        // Prefix matches first, then the remaining substring matches
        itemsStartsWithModels.addAll(itemsContainsModels);

        return itemsStartsWithModels;
    }

    /**
     * The zuid is wrapped in a JSON object and sent as a string extra, together with a flag
     * marking the chat as opened from a profile. A JSON or start failure is only logged.
     */
    private void startChatWithUser(String zuid) {
        try {
            JSONObject profileObject = new JSONObject();
            profileObject.put("zuid", zuid);
            Intent intent = new Intent(context, ChannelChatActivity.class);
            intent.putExtra("profileObj", profileObject.toString());
            intent.putExtra("isProfileView", true);
            context.startActivity(intent);
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }
}
