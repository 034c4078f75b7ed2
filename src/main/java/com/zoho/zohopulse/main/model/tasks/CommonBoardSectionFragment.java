/*
 * Shows a searchable single-select list of JSON entries, read for "name" and "id", and reports the
 * chosen entry through SectionSelectCallBack. The host sets the mode flags and current id, then
 * supplies data with setListValues, which may run before or after onCreateView. The full list
 * lives in listValues while the adapter's jsonArray holds what is on screen, possibly a filtered
 * subset. Typing in the search box runs the adapter's Filter over listValues and swaps the result
 * into the adapter. A tap on a row stores its id in optionId, moves the tick, fires the callback
 * and, in idea mode, removes the fragment.
 */
package com.zoho.zohopulse.main.model.tasks;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.SectionSelectCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonBoardSectionFragment extends Fragment {
    /**
     * Read when the view is built (hint, empty text) and handed to the adapter, and also by
     * setListValues, so set it with setIsBoard before either runs.
     */
    boolean isBoard;
    CustomEditText searchEditText;
    View searchBelowView;
    LinearLayout progressLayout;
    CustomTextView msgLayout;
    ImageView backBtn;
    LinearLayout toolBarLl;
    /**
     * Read only in initAllViews, so it takes effect only when set before onCreateView; when true
     * the toolbar is shown and its back button removes this fragment.
     */
    boolean canShowToolbar = false;
    boolean isFromIdea = false;
    RecyclerView membersRecyclerView;
    ImageView addMembersImg;
    SectionSelectCallBack sectionSelectCallBack;
    /**
     * Full, unfiltered list; the search filter always reads from here, never from the adapter's
     * array, so each new query starts again from every entry.
     */
    JSONArray listValues;
    CustomTextView titleNameTxt;
    /**
     * Id of the entry that carries the tick; it starts equal to the current id and follows
     * whichever row the user taps.
     */
    String optionId;
    /**
     * Id that setListValues drops from the list outside board and idea mode; taps never change it.
     */
    String currentOptionId;
    /**
     * Clears the search box when an ACTION_UP lands on the end-side close icon and consumes that
     * touch; every other touch returns false so the box still takes focus and places the cursor.
     */
    View.OnTouchListener clearTextLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                EditText ed = (EditText) view;
                if (ed.getCompoundDrawablesRelative()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int[] viewCoord = new int[2];
                        view.getLocationOnScreen(viewCoord);
                        if (CommonUtils.isRTLLanguage()) {
                            // In right-to-left layouts the end icon sits on the left, so the hit
                            // zone runs from the view's left edge across the end padding, the icon
                            // width and an extra 10dp.
                            if (event.getRawX() <= viewCoord[0] + view.getPaddingEnd() + ed.getCompoundDrawablesRelative()[2].getBounds().width() + Utils.int2dp(view.getContext(), 10)) {
                                searchEditText.setText("");
                                return true;
                            }
                        } else {
                            // Example: a view at screen x 100 that is 400 wide with a 48-wide icon
                            // clears on a release at rawX 452 or more, not at 451.
                            if (event.getRawX() >= (viewCoord[0] + view.getWidth() - ((EditText) view).getCompoundDrawablesRelative()[2].getBounds().width())) {
                                searchEditText.setText("");
                                return true;
                            }
                        }

                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }
    };
    BoardSectionListAdapter boardSectionListAdapter;
    /**
     * Each of the three callbacks shows the close icon only while text is present and re-runs the
     * filter, so the list follows every keystroke; afterTextChanged runs last and filters on the
     * final text.
     */
    TextWatcher memberSearchLis = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_searchall, 0, charSequence.length() > 0 ? R.drawable.ic_close_small : 0, 0);
            boardSectionListAdapter.getFilter().filter(charSequence);
            boardSectionListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_searchall, 0, charSequence.length() > 0 ? R.drawable.ic_close_small : 0, 0);
            boardSectionListAdapter.getFilter().filter(charSequence);
            boardSectionListAdapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_searchall, 0, editable.length() > 0 ? R.drawable.ic_close_small : 0, 0);
                boardSectionListAdapter.getFilter().filter(editable);
                boardSectionListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Takes the callback as a constructor argument. A fragment recreated by the system uses the
     * no-argument constructor instead, so the callback then stays null; selectClicked checks for
     * null before using it.
     */
    public CommonBoardSectionFragment(SectionSelectCallBack sectionSelectCallBack) {
        this.sectionSelectCallBack = sectionSelectCallBack;

    }

    public CommonBoardSectionFragment() {
    }

    public void setIsBoard(boolean isBoard) {
        this.isBoard = isBoard;
    }

    public void canShowToolBar(boolean bool) {
        this.canShowToolbar = bool;
    }

    public void isFromIdea(boolean isFromIdea) {
        this.isFromIdea = isFromIdea;
    }

    /**
     * Stores the list and pushes it into an adapter that already exists, which replaces any
     * filtered view with the new data; a null list leaves listValues null, which later shows the
     * empty message. Call setCurrentOptionId and the mode setters first, since the removal below
     * depends on them.
     */
    public void setListValues(JSONArray listValues) {
        this.listValues = new JSONArray();
        if (listValues != null) {
            // Outside board and idea mode, with a current id set, entries whose id equals it
            // ignoring case are removed from the passed array itself, so the caller's array
            // changes as well.
            if (!isBoard && !StringUtils.isEmpty(currentOptionId) && !isFromIdea) {
                for (int i = 0; i < listValues.length(); i++) {
                    try {
                        if (listValues.getJSONObject(i).optString("id", "").equalsIgnoreCase(currentOptionId)) {
                            listValues.remove(i);
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }

            this.listValues = listValues;
            if (boardSectionListAdapter != null) {
                boardSectionListAdapter.jsonArray = listValues;
                boardSectionListAdapter.notifyDataSetChanged();
            }
        } else {
            this.listValues = null;
        }

        // Before onCreateView there are no views yet; the data is only kept, and initAllViews
        // builds the adapter from listValues later.
        if (getView() != null) {
            progressLayout.setVisibility(View.GONE);
            membersRecyclerView.setVisibility(View.VISIBLE);
            setVisibileViews();
        }
    }

    /**
     * Chooses the empty message by mode, then sets visibility from the list size: more than 8
     * entries shows the search box (9 shows it, 8 hides it), and a null or empty list shows the
     * message and hides both list and search.
     */
    void setVisibileViews() {
        if (isBoard) {
            msgLayout.setText(getResources().getString(R.string.no_board));
        } else {
            if (isFromIdea) {
                msgLayout.setText(getResources().getString(R.string.no_option));
            } else {
                msgLayout.setText(getResources().getString(R.string.no_section));
            }
        }
        msgLayout.setVisibility(View.GONE);
        if (listValues != null && listValues.length() > 8) {
            searchEditText.setVisibility(View.VISIBLE);
        } else if (listValues == null || listValues.length() == 0) {
            msgLayout.setVisibility(View.VISIBLE);
            membersRecyclerView.setVisibility(View.GONE);
            searchEditText.setVisibility(View.GONE);
        } else {
            searchEditText.setVisibility(View.GONE);
        }
        searchBelowView.setVisibility(View.GONE);
    }

    public String getOptionId() {
        return optionId;
    }

    /**
     * Sets both ids: currentOptionId for the removal in setListValues, and optionId so that entry
     * starts out ticked.
     */
    public void setCurrentOptionId(String optionId) {
        this.currentOptionId = optionId;
        this.optionId = optionId;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.settings_member_list, container, false);
        try {
            // A failure while wiring views is logged and the inflated view is still returned,
            // possibly only partly set up.
            initAllViews(view);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }


        return view;
    }

    void initAllViews(View view) {
        progressLayout = view.findViewById(R.id.progress_layout);
        searchEditText = view.findViewById(R.id.search_edit_text);
        msgLayout = view.findViewById(R.id.msg_layout);
        membersRecyclerView = view.findViewById(R.id.members_list_recycler_view);
        searchBelowView = view.findViewById(R.id.view_2);
        backBtn = view.findViewById(R.id.back_btn);
        toolBarLl = view.findViewById(R.id.tool_bar_rl);
        titleNameTxt = view.findViewById(R.id.title_name_txt);

        searchEditText.setOnTouchListener(clearTextLis);
        searchEditText.addTextChangedListener(memberSearchLis);
        addMembersImg = view.findViewById(R.id.add_members);
        addMembersImg.setVisibility(View.GONE);

        // The adapter is built from whatever listValues holds at this moment, possibly null, which
        // gives zero rows until setListValues supplies data.
        setMembersRecyclerView();
        if (isBoard) {
            searchEditText.setHint(getResources().getString(R.string.search_board));
        } else {
            if (isFromIdea) {
                searchEditText.setHint(getResources().getString(R.string.search));
            } else {
                searchEditText.setHint(getResources().getString(R.string.search_section));
            }
        }
        setVisibileViews();

        if (canShowToolbar) {
            toolBarLl.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItself();
                }
            });
        } else {
            toolBarLl.setVisibility(View.GONE);
        }
    }

    /**
     * Removes this fragment with zoom animations and then pops the back stack; when the fragment
     * is detached, getActivity returns null and the resulting exception is caught and logged.
     */
    public void removeItself() {
        try{
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out);
            fragmentTransaction.remove(this);
            fragmentTransaction.commit();
            fragmentManager.popBackStack();
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the spinner and hides list and search; it touches view fields, so it only works after
     * onCreateView, and the next setListValues with a view present hides the spinner again.
     */
    public void setProgressLayout() {
        progressLayout.setVisibility(View.VISIBLE);
        membersRecyclerView.setVisibility(View.GONE);
        searchEditText.setVisibility(View.GONE);
        searchBelowView.setVisibility(View.GONE);
    }

    void setMembersRecyclerView() {
        membersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        boardSectionListAdapter = new BoardSectionListAdapter(isBoard, listValues);
        membersRecyclerView.setAdapter(boardSectionListAdapter);
    }

    /**
     * The tapped view's tag holds the position set in onBindViewHolder, and jsonArray is the
     * adapter's current, possibly filtered array, so the position indexes what is on screen.
     * Example: with a filter showing two of ten entries, tapping the second row reads index 1 of
     * the filtered array, not of listValues.
     */
    private void selectClicked(View view, JSONArray jsonArray) {
        try {
            int position = Integer.parseInt(view.getTag().toString());
            // Only an entry with an id moves the tick; the callback below still fires for an entry
            // without one.
            if (jsonArray.getJSONObject(position).has("id")) {
                optionId = jsonArray.getJSONObject(position).getString("id");
                if (boardSectionListAdapter != null) {
                    boardSectionListAdapter.notifyDataSetChanged();
                }
            }
            if (sectionSelectCallBack != null) {
                sectionSelectCallBack.onSelected(isBoard, jsonArray.getJSONObject(position));
            }
            // In idea mode one tap both selects and closes the list; in the other modes it stays
            // open for another choice.
            if (isFromIdea) {
                removeItself();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }


    /**
     * Displays jsonArray, which starts as the full list and is replaced by filter results;
     * getFilter builds a new Filter on each call.
     */
    class BoardSectionListAdapter extends RecyclerView.Adapter implements Filterable {
        boolean isBoard = false;
        JSONArray jsonArray;

        public BoardSectionListAdapter(boolean isBoard, JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            this.isBoard = isBoard;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_member_item, parent, false);
            return new BoardSectionItemViewHolder(viewHolder);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BoardSectionItemViewHolder) {
                try {
                    // Every row part gets its position as tag and the same click handler, so a tap
                    // on the row, the name or the tick selects that entry.
                    if (jsonArray.getJSONObject(position).has("name")) {
                        ((BoardSectionItemViewHolder) holder).optionName.setText(jsonArray.getJSONObject(position).getString("name"));
                    }
                    // The tick shows only on the row whose id matches optionId ignoring case;
                    // INVISIBLE rather than GONE keeps the tick's space in every row.
                    if (jsonArray.getJSONObject(position).has("id") && jsonArray.getJSONObject(position).getString("id").equalsIgnoreCase(optionId)) {
                        ((BoardSectionItemViewHolder) holder).optionImage.setVisibility(View.VISIBLE);
                    } else {
                        ((BoardSectionItemViewHolder) holder).optionImage.setVisibility(View.INVISIBLE);
                    }
                    ((BoardSectionItemViewHolder) holder).optionImage.setTag(position);
                    ((BoardSectionItemViewHolder) holder).optionName.setTag(position);
                    ((BoardSectionItemViewHolder) holder).listItemLayout.setTag(position);
                    ((BoardSectionItemViewHolder) holder).listItemLayout.setOnClickListener(view -> {
                        selectClicked(view, jsonArray);
                    });
                    ((BoardSectionItemViewHolder) holder).optionName.setOnClickListener(view -> {
                        selectClicked(view, jsonArray);
                    });
                    ((BoardSectionItemViewHolder) holder).optionImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectClicked(view, jsonArray);
                        }
                    });

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null array, as before any data arrives, counts as zero rows.
            return jsonArray != null ? jsonArray.length() : 0;
        }

        @Override
        public Filter getFilter() {
            try {
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence charSequence) {
                        // Runs on the Filter's worker thread. An empty query returns listValues
                        // itself; otherwise an entry is kept when its lower-cased name starts with
                        // or contains the lower-cased query, in original order.
                        JSONArray filterList = new JSONArray();
                        if (charSequence == null || charSequence.length() == 0) {
                            filterList = listValues;
                        } else {
                            for (int i = 0; i < listValues.length(); i++) {
                                try {
                                    // Example: the query "De" keeps "Design" by prefix and "Code
                                    // review" by containment, and drops "Sales".
                                    if (listValues.getJSONObject(i).getString("name").toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                                        filterList.put(listValues.getJSONObject(i));
                                    } else if (!listValues.getJSONObject(i).getString("name").toLowerCase().startsWith(charSequence.toString().toLowerCase()) && listValues.getJSONObject(i).getString("name").toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                        filterList.put(listValues.getJSONObject(i));
                                    }
                                } catch (Exception e) {
                                    // An entry without a string "name" throws here and is simply
                                    // left out of the results.
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }
                        }

                        FilterResults results = new FilterResults();
                        results.values = filterList;
                        // A null listValues with an empty query ends here with count 0.
                        results.count = filterList != null ? filterList.length() : 0;
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                        // Called on the main thread, so the adapter and the views can be changed
                        // here.
                        notifyResults(filterResults);
                    }

                    void notifyResults(FilterResults filterResults) {
                        try {
                            // A zero count swaps in an empty array and shows the no_result text,
                            // including the case of an empty query over an empty full list.
                            if (filterResults != null && filterResults.count > 0) {
                                jsonArray = (JSONArray) filterResults.values;
                                notifyDataSetChanged();
                            } else {
                                jsonArray = new JSONArray();
                                notifyItemRangeRemoved(0, getItemCount());
                            }
                            if (jsonArray == null || jsonArray.length() == 0) {
                                msgLayout.setText(getResources().getString(R.string.no_result));
                                membersRecyclerView.setVisibility(View.GONE);
                                msgLayout.setVisibility(View.VISIBLE);
                            } else {
                                membersRecyclerView.setVisibility(View.VISIBLE);
                                msgLayout.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                };
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            // Reached only when building the Filter throws, in which case callers get null.
            return null;
        }
    }


    /**
     * Reuses the member list row layout for a plain option: hides avatar and role, pads the name
     * 4dp at the start and 12dp above and below, and uses a check icon as the selection tick.
     */
    class BoardSectionItemViewHolder extends RecyclerView.ViewHolder {
        CustomTextView optionName, subOptionName;
        ImageView optionImage;
        CircularImageView circularImageView;
        RelativeLayout listItemLayout;

        public BoardSectionItemViewHolder(View itemView) {
            super(itemView);
            listItemLayout = itemView.findViewById(R.id.member_item_layout);
            circularImageView = itemView.findViewById(R.id.member_image);
            circularImageView.setVisibility(View.GONE);
            optionName = itemView.findViewById(R.id.member_name);
            optionName.setLongClickable(false);
            subOptionName = itemView.findViewById(R.id.member_role);
            subOptionName.setVisibility(View.GONE);
            // getContext here is the enclosing fragment's, since this holder is an inner class.
            int padding = Utils.int2dp(getContext(), 4);
            int verticalPadding = Utils.int2dp(getContext(), 12);
            optionName.setPaddingRelative(padding, verticalPadding, 0, verticalPadding);
            optionImage = itemView.findViewById(R.id.member_options);
            optionImage.setImageResource(R.drawable.ic_task_completedtask);
        }
    }

}
