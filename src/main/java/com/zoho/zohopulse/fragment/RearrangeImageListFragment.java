/*
 * Shows the images picked for a post in a vertical list that the user can reorder by dragging,
 * then hands the reordered list back to the host screen. The list is fetched from the host
 * activity, StatusActivity or ConversationActivity, once that activity exists. The drag callback
 * swaps entries in that same list object and tells the adapter to animate the move. Tapping done
 * passes the list back through the host's updateRearrangeImgList and then removes the fragment.
 * onCreateView must run first, since onActivityCreated uses the views it finds.
 */
package com.zoho.zohopulse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.RearrangeImageListAdapter;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;

import java.util.ArrayList;
import java.util.Collections;

public class RearrangeImageListFragment extends Fragment {
    RecyclerView rearrangementRecycle;
    TextView doneArrangement;
    /**
     * List shared by the drag callback, the adapter setup and the done handler; reordering changes
     * this object in place, and this object is what the done tap passes back.
     */
    ArrayList<CustomGallery> fileUploadModelArray;
    RearrangeImageListAdapter rearrangeImageListAdapter;
    private LinearLayoutManager mLayoutManager_feed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stays null if inflation throws, so the fragment then returns no view.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_rearrange_img_list, container, false);
            try {
                doneArrangement = (TextView) view.findViewById(R.id.done_rearrange);
                rearrangementRecycle = (RecyclerView) view.findViewById(R.id.rearrange_recycle);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Any other host leaves the list null, which makes loadRearrangeImgListAdapter skip
            // its setup.
            if (getActivity() instanceof StatusActivity) {
                fileUploadModelArray = ((StatusActivity) getActivity()).getImageListModel();
            } else if (getActivity() instanceof ConversationActivity) {
                fileUploadModelArray = ((ConversationActivity) getActivity()).getImageListModel();
            }

            // The done listener is wired even when the list was null or empty; it then hands that
            // same null or empty value back to the host.
            loadRearrangeImgListAdapter();
            doneArrangement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getActivity() instanceof StatusActivity) {
                            ((StatusActivity) getActivity()).updateRearrangeImgList(fileUploadModelArray);
                        } else if (getActivity() instanceof ConversationActivity) {
                            ((ConversationActivity) getActivity()).updateRearrangeImgList(fileUploadModelArray);
                        }

                        // Removal runs only after the host has received the list; if
                        // updateRearrangeImgList throws, the catch below skips removeItself and
                        // the fragment stays on screen.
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
            // The host hides its fragment container first, then the transaction removes this
            // fragment with the slide-down animation as both enter and exit animation.
            if (getActivity() instanceof StatusActivity) {
                ((StatusActivity) getActivity()).goneFragmentContainer();
            } else if (getActivity() instanceof ConversationActivity) {
                ((ConversationActivity) getActivity()).goneFragmentContainer();
            }

            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction()
                    .setCustomAnimations(R.anim.slide_down,
                            R.anim.slide_down);

            fragmentTransaction.remove(this);
            fragmentTransaction.commit();
            // Also pops the top back-stack entry of the activity's fragment manager, on top of the
            // explicit remove.
            fm.popBackStack();

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void loadRearrangeImgListAdapter() {
        try {
            // With a null or empty list nothing is set up: no layout manager, no drag helper and
            // no adapter.
            if (fileUploadModelArray != null && fileUploadModelArray.size() > 0) {
                mLayoutManager_feed = new LinearLayoutManager(getActivity());
                mLayoutManager_feed.setOrientation(LinearLayoutManager.VERTICAL);
                rearrangementRecycle.setLayoutManager(mLayoutManager_feed);
                // The helper is attached before the adapter exists; the callback reads
                // rearrangeImageListAdapter only when a move happens, and the next two lines set
                // it.
                reArrangeOrderRecycle();
                rearrangeImageListAdapter = new RearrangeImageListAdapter(fileUploadModelArray, getActivity().getApplicationContext());
                rearrangementRecycle.setAdapter(rearrangeImageListAdapter);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void reArrangeOrderRecycle() {

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                try {
                    // Items can be dragged up or down; swipe directions are also returned, but
                    // isItemViewSwipeEnabled returns false, so touches never start a swipe and
                    // onSwiped has nothing to handle.
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                            ItemTouchHelper.START | ItemTouchHelper.END);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                // Reached only if building the flags throws; zero flags mean the item cannot be
                // moved at all.
                return 0;
            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                try {
                    // These are adapter positions, used directly as indices into
                    // fileUploadModelArray.
                    final int fromPosition = source.getAdapterPosition();
                    final int toPosition = target.getAdapterPosition();
                    // Shift the dragged item step by step so the list order matches the new position
                    if (fromPosition < toPosition) {
                        // Example: moving from 1 to 3 swaps (1,2) then (2,3); the dragged item
                        // ends at index 3 and the items that were at 2 and 3 shift up to 1 and 2,
                        // which a single swap of 1 and 3 would not do.
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(fileUploadModelArray, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(fileUploadModelArray, i, i - 1);
                        }
                    }
                    // The adapter is told only after the list has changed, so the animated move
                    // and the bound data agree.
                    rearrangeImageListAdapter.notifyItemMoved(fromPosition, toPosition);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                // Returns true even when the swap threw, so the helper still treats the move as
                // done.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        };
        try {
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(rearrangementRecycle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
