/*
 * Lists members for a settings screen, each row showing a name, a role label and an avatar, with a
 * filter that narrows the rows by name or mail text. Two lists are kept: finalFilteredArray is the
 * full list given to setUserArray, and userArray is what is shown. Both start as the same list,
 * and each filter pass searches the full list and replaces userArray. Row positions are stored as
 * view tags, and the click listeners use them to index userArray, opening a group or profile
 * screen or asking the fragment to show a role popup.
 */
package com.zoho.zohopulse.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.fragment.MembersFragment;
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MemberFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Host screen, used for resources, for starting screens and for the isAdmin check.
     */
    ModuleSettingsActivity activity;
    MembersFragment fragment;
    /**
     * Rows currently shown; a filter pass replaces this reference.
     */
    private ArrayList<JSONObject> userArray = new ArrayList<>();
    /**
     * Full list that every filter pass searches; only setUserArray changes it.
     */
    private ArrayList<JSONObject> finalFilteredArray = new ArrayList<>();
    /**
     * The tag is the row position in userArray, so after filtering it points into the filtered
     * list.
     */
    private View.OnClickListener userProfileViewLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                JSONObject userObj = (JSONObject) getUserArray().get(Integer.parseInt(view.getTag().toString()));
                // Entries whose memberType is PARTITION or whose type is G, compared ignoring
                // case, open the group screen; every other entry is handled as a user.
                if ((userObj.has("memberType") && userObj.getString("memberType").toUpperCase().equals("PARTITION")) || (userObj.has("type") && userObj.getString("type").toUpperCase().equals("G"))) {
                    Intent groupIntent = new Intent(activity, GroupDetailTabActivity.class);
                    groupIntent.putExtra("partitionstreamId", userObj.optString("id", ""));
                    groupIntent.putExtra("partitionstream", userObj.optString("name", ""));
                    activity.startActivity(groupIntent);
                } else {
                    // A zuid of "-1" makes the tap do nothing. getString throws when zuid is
                    // absent, and the catch only logs it.
                    if (userObj.getString("zuid").equals("-1")) {
                        return;
                    }
                    Intent profileViewIntent = new Intent(activity, ProfileDetailActivity.class);
                    profileViewIntent.putExtra("user_id", userObj.getString("zuid"));
                    activity.startActivity(profileViewIntent);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    private View.OnClickListener roleChangeLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Hands the fragment the tapped view and the row position taken from the tag.
                fragment.setAndShowPopUp(view, activity, Integer.parseInt(view.getTag().toString()));
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    public MemberFragmentAdapter(ModuleSettingsActivity activity, MembersFragment fragment, ArrayList<JSONObject> userArray) {
        this.activity = activity;
        this.fragment = fragment;
        setUserArray(userArray);
    }

    /**
     * Both fields get the same reference with no copy and no notify call, so the caller's later
     * changes to the list show up in the rows and in later filter passes.
     */
    public void setUserArray(ArrayList<JSONObject> userArray) {
        this.userArray = userArray;
        this.finalFilteredArray = userArray;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Only one row type exists, so viewType is ignored.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_member_item, parent, false);
            return new MemberViewHolder(view);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            setMemberDetails(memberViewHolder, position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void setMemberDetails(MemberViewHolder holder, int position) {
        try {
            JSONObject member = getUserArray().get(position);

            // Role is matched ignoring case. A missing or unknown role clears and hides the label,
            // which matters because holders are reused.
            switch (member.optString("role", "").toUpperCase()) {
                case "ADMIN":
                    holder.memberRole.setText(activity.getResources().getString(R.string.admin_text));
                    holder.memberRole.setVisibility(View.VISIBLE);
                    break;
                case "MODERATOR":
                    String modrTxt = activity.getResources().getString(R.string.moderator_text);
                    holder.memberRole.setText(modrTxt);
                    holder.memberRole.setVisibility(View.VISIBLE);

                    break;
                case "CONTRIBUTOR":
                    holder.memberRole.setText(activity.getResources().getString(R.string.contributor));
                    holder.memberRole.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.memberRole.setText("");
                    holder.memberRole.setVisibility(View.GONE);
                    break;
            }

            // Each click target stores its position as a tag because the shared listeners have no
            // other way to know which row was tapped.
            holder.memberItemParent.setTag(position);
            holder.memberInfoLayout.setTag(position);
            holder.memberItemParent.setOnClickListener(userProfileViewLis);
            holder.memberInfoLayout.setOnClickListener(userProfileViewLis);
            holder.memberName.setText(member.getString("name"));

            // The options icon shows only when the host reports admin rights and the member isn't
            // the signed-in user. The member id is zuid, then id, then an empty string, and the
            // comparison ignores case.
            holder.memberOptions.setVisibility((activity.isAdmin() && !member.optString("zuid", member.optString("id", "")).equalsIgnoreCase(CommonUtils.getUserId())) ? View.VISIBLE : View.GONE);
            holder.memberOptions.setTag(position);
            holder.memberOptions.setOnClickListener(roleChangeLis);

            // hasCustomImg chooses which image source the URL comes from, and a missing flag
            // counts as false. no_img is passed for both fallback image arguments.
            if (member.optBoolean("hasCustomImg", false) == true) {
                ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(member.optString("zuid", member.optString("id", ""))), holder.memberImage, R.drawable.no_img, R.drawable.no_img, false, null);
            } else {
                ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(member.optString("zuid", member.optString("id", ""))), holder.memberImage, R.drawable.no_img, R.drawable.no_img, false, null);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public int getItemCount() {
        if (getUserArray() != null) {
            return getUserArray().size();
        } else {
            return 0;
        }
    }

    private ArrayList<JSONObject> getUserArray() {
        return userArray;
    }

    /**
     * A new Filter is built on every call. Filter runs performFiltering on a worker thread and
     * publishResults on the UI thread, so userArray is only replaced from publishResults.
     */
    @Override
    public Filter getFilter() {
        try {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<JSONObject> modelList = new ArrayList<>();
                    // An empty or null query gives back the full list. Otherwise a row matches if
                    // its name or its mailId contains the query, ignoring case; the prefix test
                    // adds nothing beyond that. For example, "an" matches "Dan" and "Anna".
                    if (constraint != null && constraint.length() != 0) {
                        // Searches the full list, not the rows shown now, so a query can both
                        // narrow and widen. A row with no name throws and the inner catch skips
                        // it; a row named Bob whose mailId contains "an" still matches.
                        for (int i = 0; i < finalFilteredArray.size(); i++) {
                            try {
                                if (finalFilteredArray.get(i).
                                        getString("name").toLowerCase().startsWith(constraint.toString().toLowerCase()) ||
                                        !finalFilteredArray.get(i).getString("name").
                                                toLowerCase().startsWith(constraint.toString().toLowerCase()) &&
                                                finalFilteredArray.get(i).getString("name").toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                        (finalFilteredArray.get(i).has("mailId") && finalFilteredArray.get(i).getString("mailId").toLowerCase().contains(constraint.toString().toLowerCase()))) {

                                    modelList.add(finalFilteredArray.get(i));
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                    } else {
                        // The full list itself is handed back, not a copy, so userArray and
                        // finalFilteredArray become the same list again.
                        modelList = finalFilteredArray;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = modelList;
                    // modelList is null only when setUserArray was given null.
                    filterResults.count = (modelList != null) ? modelList.size() : 0;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    notifyResults(results);
                }

                void notifyResults(FilterResults results) {
                    try {
                        // With no matches userArray becomes a new empty list, so getItemCount is
                        // zero after the remove notice.
                        if (results != null && results.count > 0) {
                            // Matches replace the shown list and all rows are redrawn.
                            userArray = (ArrayList<JSONObject>) results.values;
                            notifyDataSetChanged();
                        } else {
                            // The count passed is that of the list shown before this filter.
                            int removedCount = getItemCount();
                            userArray = new ArrayList<>();
                            notifyItemRangeRemoved(0, removedCount);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            };
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * One member row; setMemberDetails fills its views and attaches the listeners.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout memberItemParent;
        CircularImageView memberImage;
        LinearLayout memberInfoLayout;
        CustomTextView memberName, memberRole;
        ImageView memberOptions;

        public MemberViewHolder(View itemView) {
            super(itemView);
            try {
                memberItemParent = (RelativeLayout) itemView.findViewById(R.id.member_item_layout);

                memberImage = (CircularImageView) itemView.findViewById(R.id.member_image);
                // Placeholder avatar until setMemberDetails loads the member's image.
                memberImage.setImageResource(R.drawable.no_img);

                memberInfoLayout = (LinearLayout) itemView.findViewById(R.id.member_info_layout);
                memberName = (CustomTextView) itemView.findViewById(R.id.member_name);
                memberRole = (CustomTextView) itemView.findViewById(R.id.member_role);
                memberOptions = (ImageView) itemView.findViewById(R.id.member_options);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
}
