/*
 * Lists the members who gave a reaction, read from fragment arguments: "response" holds the
 * members as JSON array text and "action_type" names the reaction. onViewCreated looks up the
 * recycler view and then calls this class's own onActivityCreated, which parses the JSON and binds
 * a LikedMemberListAdapter in a vertical layout with shadow decoration. Any failure there is
 * logged and the list is left without an adapter.
 */
package com.zoho.zohopulse.fragment;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.LikedMemberListAdapter;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.viewutils.CustomLinearLayoutManager;
import com.zoho.zohopulse.viewutils.ItemShadowDecorator;

import org.json.JSONArray;

public class LikedMemberReactionListFragment extends Fragment {

    RecyclerView reactionRecyclerView;
    private CustomLinearLayoutManager mLayoutManager_feed;
    JSONArray likedMemberList;
    LikedMemberListAdapter likedMemberListAdapter;
    /**
     * Copied from "action_type" when that key exists; otherwise it stays null.
     */
    public String reactionType;




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // If inflation throws, the error is logged and null is returned, so the fragment has no
        // view and onViewCreated does not run.
        try {
            View layout = inflater.inflate(R.layout.recycler_view, container, false);
            return layout;
        }
        catch (Exception e){

            PrintStackTrack.printStackTrack(e);
        }

        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reactionRecyclerView = (RecyclerView) view.findViewById(R.id.reaction_recycler_view);
        // This is the class's own no-argument setup method, not the framework callback; it needs
        // reactionRecyclerView, so it must come after the lookup above.
        onActivityCreated();
    }


    public void onActivityCreated() {

        // The whole setup shares one try, so a missing arguments bundle, a non-nine-patch drawable
        // or bad JSON stops it midway and is only logged.
        try {
            if(getArguments().containsKey("action_type"))
            {
                reactionType = getArguments().getString("action_type");
            }

            mLayoutManager_feed = new CustomLinearLayoutManager(getActivity());
            mLayoutManager_feed.setOrientation(LinearLayoutManager.VERTICAL);
            reactionRecyclerView.setLayoutManager(mLayoutManager_feed);


            reactionRecyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.container)));
            String response = getArguments().getString("response");
            // For example "[]" yields an empty list. A missing or malformed "response" throws here
            // and is caught below before the adapter is set.
            likedMemberList = new JSONArray(response);
            likedMemberListAdapter = new LikedMemberListAdapter(likedMemberList,getActivity(),null,false);
            reactionRecyclerView.setAdapter(likedMemberListAdapter);
        } catch (Exception e) {

            PrintStackTrack.printStackTrack(e);

        }

    }

}
