/*
 * Shows search results, users or groups, passed in through the fragment arguments, with a matching
 * title and an empty-state view when the list is missing or empty. onCreateView finds the views,
 * prepares the empty state and installs a vertical layout manager. onActivityCreated then reads
 * the arguments, sets the title, fills the list and wires the back button, which removes the
 * fragment. The arguments must carry an "action_type" string and a parcelable TagPeople list under
 * "searchMemberList".
 */
package com.zoho.zohopulse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.UserSelectionAdapter;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.model.TagPeople;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public class SearchMemberListFragment extends Fragment {

    RecyclerView likedMemberRecyclerView;
    TextView titleTxt;

    ImageView backBtn, blankSlateImg;
    LinearLayout blankSlateLay;
    /**
     * Holds the list read from the arguments; the same reference is what loadUserListAdapter hands
     * to the adapter.
     */
    ArrayList<TagPeople> likedMemberList;
    UserSelectionAdapter userSelectionAdapter;
    CustomTextView blankSlatetext;
    LinearLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stays null if inflation throws, so the fragment then returns no view.
        View likedMemberListView = null;

        try {
            likedMemberListView = inflater.inflate(R.layout.fragment_liked_member_list, container, false);
            try {
                backBtn = likedMemberListView.findViewById(R.id.back_btn);
                titleTxt = likedMemberListView.findViewById(R.id.title_member_list);
                likedMemberRecyclerView = likedMemberListView.findViewById(R.id.liked_member_list);
                loadingLayout = likedMemberListView.findViewById(R.id.loading_layout);
                // The empty-state text and image are set once here, before any data is known;
                // loadUserListAdapter later only toggles the layout's visibility.
                initBlankSlate(likedMemberListView);
                LinearLayoutManager mRecyclerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                likedMemberRecyclerView.setLayoutManager(mRecyclerLayoutManager);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return likedMemberListView;
    }

    public void initBlankSlate(View blankSlateView) {
        blankSlateLay = blankSlateView.findViewById(R.id.no_item_lay);
        blankSlatetext = blankSlateView.findViewById(R.id.blank_state_text);
        blankSlateImg = blankSlateView.findViewById(R.id.blank_state_image);
        // getString needs the fragment to be attached to a context, which holds while onCreateView
        // runs.
        blankSlatetext.setText(getString(R.string.search_no_result));
        blankSlateImg.setImageResource(R.drawable.zc_blackslate_search);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            String actionType = getArguments().getString("action_type");
            // Compared case-insensitively with string resources, so the match follows the app's
            // current locale; an action type that matches neither, or a null one, leaves the title
            // as the layout set it.
            if (actionType != null && actionType.equalsIgnoreCase(getResources().getString(R.string.users))) {
                titleTxt.setText(getResources().getString(R.string.users_small));
            } else if (actionType != null && actionType.equalsIgnoreCase(getResources().getString(R.string.groups))) {
                titleTxt.setText(getResources().getString(R.string.groups_small));
            }

            // The inner catch keeps a failure while reading or showing the list from stopping the
            // back button from being wired below.
            try {
                likedMemberList = getArguments().getParcelableArrayList("searchMemberList");
                loadUserListAdapter(likedMemberList);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        removeItself();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    public void removeItself() {
        try {

            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Fade-out is used as both the enter and exit animation of this removal.
            FragmentTransaction fragmentTransaction = fm.beginTransaction()
                    .setCustomAnimations(R.anim.fade_out,
                            R.anim.fade_out);

            fragmentTransaction.remove(this);
            fragmentTransaction.commit();
            // Pops the top back-stack entry as well as removing this fragment.
            fm.popBackStack();

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void loadUserListAdapter(ArrayList<TagPeople> searchList) {
        try {
            // The loading indicator is hidden on both branches, so a null or empty list goes
            // straight to the empty state.
            loadingLayout.setVisibility(View.GONE);
            if (searchList != null && searchList.size() > 0) {
                blankSlateLay.setVisibility(View.GONE);
                // Created only for a non-empty list; each row uses the search_user_group_adapter
                // layout.
                userSelectionAdapter = new UserSelectionAdapter(getActivity(), R.layout.search_user_group_adapter, searchList, false);
                likedMemberRecyclerView.setAdapter(userSelectionAdapter);
            } else {
                blankSlateLay.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
