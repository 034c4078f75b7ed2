/*
 * Builds a two-pane task filter from JSON lists passed in the launching intent, lets the user pick
 * options, and returns the picks. initValues turns each list into a group of TasksFilterModel
 * options, kept in three parallel lists (names, icons, options) that share one index.
 * selectedValues is the single record of what is chosen, and every screen part reads it. The group
 * list's counts, each option's selected flag and the chips are all refreshed from it. A change
 * made through an option's flag reaches it only through setSelectedValuesArray, and a chip tap or
 * a clear changes it directly and then redraws.
 */
package com.zoho.zohopulse.main.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.TaskFilterSingleOptionAdapter;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.model.tasks.TasksFilterModel;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The task filter of a board. On the left are the filter groups (assignee, due date, priority,
 * status, tags, section, created by), built from the board's lists that the caller sends as JSON
 * text extras ("assignees", "tags", "sections", "customStatus", "customPriority", with
 * "customStatusId"/"customPriorityId" for the board's own status and priority fields). On the right
 * are the options of the chosen group, with a search. The chosen options show as chips on top.
 * Apply returns them as "selectedFilters" with result code 100, the code BoardSectionsActivity asks
 * with; options that came in as "selectedFilters" start chosen.
 * Each option carries the request key the board's task requests read (filterKey), its id, and the
 * group's name as filterName, which the board compares with its strings to pick the chip icon.
 */
public class TasksFilterActivity extends ParentActivity {

    /**
     * Passed to setResult in place of RESULT_OK, so the caller must check for this value to read
     * the picks.
     */
    public static final int FILTER_RESULT_CODE = 100;

    Context context;
    LinearLayout backPress, selectedValuesDisplay, noResultLayout;
    CustomTextView layoutTitle, positiveBtn, negativeBtn, noResultText;
    RelativeLayout filterValuesLayout;
    HorizontalScrollView filterScrollview;
    ListView filterOptionsList;
    RecyclerView singleOptionList;
    CustomEditText searchEditText;
    TaskFilterSingleOptionAdapter optionAdapter;
    FilterGroupAdapter groupAdapter;
    /**
     * filterFor starts empty and is echoed back unchanged on apply. viewType defaults to the
     * section view, which drops the section group.
     */
    String filterFor = "", viewType = "sectionView";

    /** The filter groups in the order shown; each holds its options. */
    ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Index i of groupOptions, groupNames and groupIcons is the same group. addGroup is the only
     * place that appends to them, so the three stay the same length.
     */
    ArrayList<ArrayList<TasksFilterModel>> groupOptions = new ArrayList<>();
    ArrayList<Integer> groupIcons = new ArrayList<>();
    /**
     * Index of the group whose options are shown on the right. Chip taps and clear all reshow this
     * group.
     */
    int selectedGroup = 0;

    /** Every chosen option of every group, in the order chosen. */
    ArrayList<TasksFilterModel> selectedValues = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up first because initValues attaches the group adapter to the list.
        // Group 0 can only be shown once the groups exist. The chips come last so options passed
        // in are drawn as chips on open.
        super.onCreate(savedInstanceState);
        try {
            // The layout is inflated into the parent's container rather than set as the content
            // view, so the inherited frame stays.
            getLayoutInflater().inflate(R.layout.task_filter_layout, parentContainer);
            context = TasksFilterActivity.this;
            initViews();
            initValues();
            setListeners();
            showGroup(0);
            populateSelectedValues();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void initViews() {
        backPress = findViewById(R.id.back_press);
        layoutTitle = findViewById(R.id.layout_title);
        positiveBtn = findViewById(R.id.positive_btn);
        negativeBtn = findViewById(R.id.negative_btn);
        filterValuesLayout = findViewById(R.id.filter_values_layout);
        filterScrollview = findViewById(R.id.filter_scrollview);
        selectedValuesDisplay = findViewById(R.id.selected_values_display);
        filterOptionsList = findViewById(R.id.filter_options_list);
        singleOptionList = findViewById(R.id.single_option_list);
        searchEditText = findViewById(R.id.search_edit_text);
        noResultLayout = findViewById(R.id.no_result_layout);
        noResultText = findViewById(R.id.no_result_text);
        layoutTitle.setText(getString(R.string.filter));
        singleOptionList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // One adapter is reused for every group; showGroup swaps its list and name instead of
        // creating a new one.
        optionAdapter = new TaskFilterSingleOptionAdapter(context, true);
        singleOptionList.setAdapter(optionAdapter);
    }

    @SuppressWarnings("unchecked")
    void initValues() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("filterFor") && intent.getStringExtra("filterFor") != null) {
            filterFor = intent.getStringExtra("filterFor");
        }
        if (!StringUtils.isEmpty(intent.getStringExtra("viewType"))) {
            viewType = intent.getStringExtra("viewType");
        }
        // Copied into a list of our own; the entries are still the objects from the extra until
        // the relinking loop below replaces the ones that match.
        if (intent.hasExtra("selectedFilters") && intent.getSerializableExtra("selectedFilters") != null) {
            selectedValues = new ArrayList<>((ArrayList<TasksFilterModel>) intent.getSerializableExtra("selectedFilters"));
        }
        // A missing or bad "assignees" extra gives an empty array, so the assignee group holds no
        // options, not even "Unassigned".
        JSONArray members = toArray(intent.getStringExtra("assignees"));

        // Assignee: "Unassigned" first, then the board's members
        ArrayList<TasksFilterModel> assignees = new ArrayList<>();
        if (members.length() > 0) {
            // The empty optionId of a member is skipped in addMembers, but this option carries the
            // fixed id "Unassigned" with no image.
            assignees.add(newOption(getString(R.string.assignee), "assignee", "Unassigned", getString(R.string.unassigned), ""));
        }
        addMembers(assignees, members, getString(R.string.assignee), "assignee");
        addGroup(getString(R.string.assignee), R.drawable.ic_filter_assignee_sm, assignees);

        // Due date: the groups of the due date view, with the ids its pages use
        ArrayList<TasksFilterModel> dueDates = new ArrayList<>();
        String[] dueDateNames = getResources().getStringArray(R.array.task_filter_duedate);
        for (String name : dueDateNames) {
            // Options are made before addGroup, so newOption stamps them with filterId equal to
            // the index this group will take (1 here, since assignee took 0).
            dueDates.add(newOption(getString(R.string.due_date), "duedate", getDueDateId(name), name, ""));
        }
        addGroup(getString(R.string.due_date), R.drawable.ic_filter_date_sm, dueDates);

        // Priority and status: the board's own fields when it has them, else the defaults
        JSONObject taskItems = CommonUtils.getTaskItemsFromPrefs();
        JSONArray customPriority = toArray(intent.getStringExtra("customPriority"));
        String customPriorityId = intent.getStringExtra("customPriorityId");
        ArrayList<TasksFilterModel> priorities = new ArrayList<>();
        // The board's own priorities are used only when both the list and its field id are
        // present. Those options use the key "customFields" and carry the field id so they can be
        // told apart from other custom fields.
        if (customPriority.length() > 0 && !StringUtils.isEmpty(customPriorityId)) {
            addNamedItems(priorities, customPriority, getString(R.string.priority), "customFields", customPriorityId);
        } else if (taskItems != null) {
            addNamedItems(priorities, taskItems.optJSONArray("defaultPriority"), getString(R.string.priority), "priority", null);
        }
        addGroup(getString(R.string.priority), R.drawable.ic_filter_priority_sm, priorities);

        JSONArray customStatus = toArray(intent.getStringExtra("customStatus"));
        String customStatusId = intent.getStringExtra("customStatusId");
        ArrayList<TasksFilterModel> statuses = new ArrayList<>();
        if (customStatus.length() > 0 && !StringUtils.isEmpty(customStatusId)) {
            addNamedItems(statuses, customStatus, getString(R.string.status), "customFields", customStatusId);
        } else if (taskItems != null) {
            // When neither custom values nor stored task items exist, this group stays empty but
            // is still added, so the group indexes do not shift.
            addNamedItems(statuses, taskItems.optJSONArray("defaultStatus"), getString(R.string.status), "percentage", null);
            // The default statuses are asked by their percentage, as the status view asks them
            for (TasksFilterModel model : statuses) {
                // This runs after the options are built, so it rewrites their ids in place: a
                // default status with id "2" is asked for as "50".
                model.setOptionId(getStatusPercentage(model.getOptionId()));
            }
        }
        addGroup(getString(R.string.status), R.drawable.ic_filter_status_sm, statuses);

        ArrayList<TasksFilterModel> tags = new ArrayList<>();
        addNamedItems(tags, toArray(intent.getStringExtra("tags")), getString(R.string.tags), "tags", null);
        addGroup(getString(R.string.tags), R.drawable.ic_filter_tags_sm, tags);

        // In the section view every page is a section already
        if (!viewType.equalsIgnoreCase("sectionView")) {
            ArrayList<TasksFilterModel> sections = new ArrayList<>();
            addNamedItems(sections, toArray(intent.getStringExtra("sections")), getString(R.string.section), "sectionId", null);
            addGroup(getString(R.string.section), R.drawable.ic_filter_status_sm, sections);
        }

        ArrayList<TasksFilterModel> creators = new ArrayList<>();
        // Created by reuses the same member array as assignee, without the "Unassigned" entry.
        addMembers(creators, members, getString(R.string.created_by), "createdBy");
        addGroup(getString(R.string.created_by), R.drawable.ic_filter_createdby_sm, creators);

        // The chosen values that came back from the caller are copies: the group's own options
        // stand in for them, so choosing and un-choosing act on one object.
        for (ArrayList<TasksFilterModel> options : groupOptions) {
            // A chosen value with no matching option keeps its copy in selectedValues. It still
            // shows as a chip and is returned on apply, but no group counts it.
            for (TasksFilterModel option : options) {
                int index = indexOfChosen(option);
                if (index >= 0) {
                    option.setSelected(true);
                    selectedValues.set(index, option);
                }
            }
        }
        // Set after all groups exist, since getCount reads groupNames.
        groupAdapter = new FilterGroupAdapter();
        filterOptionsList.setAdapter(groupAdapter);
    }

    void setListeners() {
        // Back leaves without setting a result, so the caller's filters stay as they were.
        backPress.setOnClickListener(v -> onBackPressed());
        negativeBtn.setOnClickListener(v -> {
            try {
                // Clear only empties the picks on screen; nothing is returned until apply is
                // tapped.
                clearAll();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        });
        positiveBtn.setOnClickListener(v -> {
            try {
                applyFilters();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        });
        filterOptionsList.setOnItemClickListener((parent, view, position, id) -> {
            try {
                CommonUtilUI.hideKeyboard(TasksFilterActivity.this);
                showGroup(position);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The search filters only the options of the shown group through the adapter's
                    // filter.
                    optionAdapter.getFilter().filter(s);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows the options of the group at position, marked chosen when they are among the chosen
     * values.
     */
    void showGroup(int position) {
        // An index outside the groups, such as 0 when no group was added, shows the "no options"
        // text, because the empty name is not "result".
        if (position < 0 || position >= groupNames.size()) {
            setNoResultLayout(true, "");
            return;
        }
        selectedGroup = position;
        ArrayList<TasksFilterModel> options = groupOptions.get(position);
        for (TasksFilterModel option : options) {
            // Flags are rebuilt from selectedValues each time a group is shown, so a flag on a
            // hidden group can never disagree with the chips once it is shown again.
            option.setSelected(isChosen(option));
        }
        // Clearing the search triggers the text watcher with empty text, so a new group never
        // opens pre-filtered by the last group's search.
        searchEditText.setText("");
        optionAdapter.setFilterName(groupNames.get(position));
        optionAdapter.setListArrayValues(options);
        optionAdapter.notifyDataSetChanged();
        // Marks the row as checked in the list view; the adapter's own highlight follows
        // selectedGroup on the redraw below.
        filterOptionsList.setItemChecked(position, true);
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the no-result message in place of the options: for "result" (a search that matched
     * nothing) the no-result text, else the text that the group has no options.
     */
    public void setNoResultLayout(boolean show, String filterName) {
        try {
            if (show) {
                // Only the exact name "result" gives the no-result text; any other value,
                // including a group name, gives the "no options" text.
                noResultText.setText(getString("result".equals(filterName) ? R.string.no_result_found : R.string.no_filter_options));
                noResultLayout.setVisibility(View.VISIBLE);
                singleOptionList.setVisibility(View.GONE);
            } else {
                noResultLayout.setVisibility(View.GONE);
                singleOptionList.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the screen's picks.
     */
    public ArrayList<TasksFilterModel> getSelectedValuesArray() {
        return selectedValues;
    }

    /**
     * Takes the chosen options of the shown group from its options' flags into the chosen values,
     * keeping the other groups' values, then redraws the chips.
     */
    public void setSelectedValuesArray() {
        try {
            if (selectedGroup < 0 || selectedGroup >= groupOptions.size()) {
                return;
            }
            // Only the shown group is synced, because only its flags can have changed since the
            // last sync. For example, flagging tag B adds B, while tag A, already in the list, is
            // neither added again nor moved.
            for (TasksFilterModel option : groupOptions.get(selectedGroup)) {
                int index = indexOfChosen(option);
                if (option.isSelected() && index < 0) {
                    selectedValues.add(option);
                } else if (!option.isSelected() && index >= 0) {
                    // A value removed here may be the caller's copy; indexOfChosen matches it by
                    // key and id, so it still goes.
                    selectedValues.remove(index);
                }
            }
            populateSelectedValues();
            if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Scrolls the chips to the one chosen last.
     */
    public void scrollToRecentItem() {
        try {
            // Posted so the scroll runs after the newly added chip is laid out. In a right-to-left
            // layout the newest chip sits at the left end, hence FOCUS_LEFT.
            filterScrollview.post(() -> filterScrollview.fullScroll(getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? View.FOCUS_LEFT : View.FOCUS_RIGHT));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * One chip for each chosen option; tapping a chip takes that option out.
     */
    void populateSelectedValues() {
        selectedValuesDisplay.removeAllViews();
        // The whole chip bar hides when nothing is chosen instead of showing an empty strip.
        filterValuesLayout.setVisibility(selectedValues.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < selectedValues.size(); i++) {
            TasksFilterModel model = selectedValues.get(i);
            CustomTextView chip = new CustomTextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(Utils.int2dp(context, 8));
            chip.setLayoutParams(params);
            chip.setPaddingRelative(Utils.int2dp(context, 12), Utils.int2dp(context, 4), Utils.int2dp(context, 8), Utils.int2dp(context, 4));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setTextColor(getResources().getColor(R.color.search_filter_text_color));
            chip.setBackground(getResources().getDrawable(R.drawable.border_background));
            // The chip shows the option's text only, so two options with the same name in
            // different groups look alike.
            chip.setText(model.getOptionValue());
            chip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_close_small_copy, 0);
            chip.setCompoundDrawablePadding(Utils.int2dp(context, 6));
            chip.setOnClickListener(v -> {
                try {
                    // The chip's model is looked up again rather than removed by the loop index i,
                    // because earlier removals shift the indexes after the chips are drawn.
                    int index = indexOfChosen(model);
                    if (index >= 0) {
                        selectedValues.remove(index);
                    }
                    // The flag is cleared on the model itself so its group shows it unchosen even
                    // if that group is not the shown one.
                    model.setSelected(false);
                    // Reshowing rebuilds the shown group's flags and the group counts; it also
                    // clears the search text.
                    showGroup(selectedGroup);
                    populateSelectedValues();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
            selectedValuesDisplay.addView(chip);
        }
    }

    void clearAll() {
        selectedValues.clear();
        for (ArrayList<TasksFilterModel> options : groupOptions) {
            for (TasksFilterModel option : options) {
                option.setSelected(false);
            }
        }
        showGroup(selectedGroup);
        populateSelectedValues();
    }

    void applyFilters() {
        Intent intent = new Intent();
        // A fresh ArrayList is put as a Serializable extra. The models inside are the same
        // objects, and they are serialized along with it.
        intent.putExtra("selectedFilters", new ArrayList<>(selectedValues));
        // Returned so the caller can tell which of its filters this result belongs to.
        intent.putExtra("filterFor", filterFor);
        setResult(FILTER_RESULT_CODE, intent);
        finish();
    }

    boolean isChosen(TasksFilterModel option) {
        return indexOfChosen(option) >= 0;
    }

    /**
     * The place of the option among the chosen values, matched by its request key, field and id
     * (a value that came back from the caller is another object).
     */
    int indexOfChosen(TasksFilterModel option) {
        for (int i = 0; i < selectedValues.size(); i++) {
            TasksFilterModel chosen = selectedValues.get(i);
            // The same object always matches. Otherwise key and option id must be equal and the
            // field ids must agree: both empty, or equal. So two custom fields that share an
            // option id "x" but differ in field id stay apart.
            if (chosen == option || (chosen.getFilterKey().equals(option.getFilterKey())
                    && chosen.getOptionId().equals(option.getOptionId())
                    && StringUtils.isEmpty(chosen.getSpecificFilterId()) == StringUtils.isEmpty(option.getSpecificFilterId())
                    && (StringUtils.isEmpty(chosen.getSpecificFilterId()) || chosen.getSpecificFilterId().equals(option.getSpecificFilterId())))) {
                return i;
            }
        }
        return -1;
    }

    void addGroup(String name, int icon, ArrayList<TasksFilterModel> options) {
        groupNames.add(name);
        groupIcons.add(icon);
        groupOptions.add(options);
    }

    /**
     * filterId is the count of groups at creation time, which is right only while options are made
     * before their group is added.
     */
    TasksFilterModel newOption(String filterName, String filterKey, String optionId, String optionValue, String imageUrl) {
        TasksFilterModel model = new TasksFilterModel(filterName);
        model.setFilterKey(filterKey);
        model.setOptionId(optionId);
        model.setOptionValue(optionValue);
        model.setOptionImageUrl(imageUrl);
        model.setFilterId(groupNames.size());
        return model;
    }

    void addMembers(ArrayList<TasksFilterModel> list, JSONArray members, String filterName, String filterKey) {
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.optJSONObject(i);
            if (member == null) {
                continue;
            }
            // Falls back to "zuid" when "id" is absent; a member with neither is skipped.
            String id = member.optString("id", member.optString("zuid", ""));
            if (StringUtils.isEmpty(id)) {
                continue;
            }
            // The image link depends on "hasCustomImg": custom image when true, otherwise the
            // standard user image.
            String image = member.optBoolean("hasCustomImg", false) ? CommonUtils.getCustomUserImage(id) : CommonUtils.getZohoUserImage(id);
            list.add(newOption(filterName, filterKey, id, member.optString("name", ""), image));
        }
    }

    /**
     * fieldId is null for the built-in groups and the custom field's id for the board's own
     * priority and status, which indexOfChosen then also compares.
     */
    void addNamedItems(ArrayList<TasksFilterModel> list, JSONArray items, String filterName, String filterKey, String fieldId) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Items without an id are dropped, since an empty id could not be told apart in
            // matching.
            if (item == null || StringUtils.isEmpty(item.optString("id", ""))) {
                continue;
            }
            TasksFilterModel model = newOption(filterName, filterKey, item.optString("id", ""), item.optString("name", ""), "");
            if (fieldId != null) {
                model.setSpecificFilterId(fieldId);
            }
            list.add(model);
        }
    }

    /**
     * The id the due date view gives each of its groups.
     */
    String getDueDateId(String name) {
        // The localized names from the string array are matched without case to the fixed ids. A
        // name that matches none is returned as its own id.
        if (name.equalsIgnoreCase(getString(R.string.overdue))) {
            return "Overdue";
        } else if (name.equalsIgnoreCase(getString(R.string.today))) {
            return "Today";
        } else if (name.equalsIgnoreCase(getString(R.string.tomorrow))) {
            return "Tomorrow";
        } else if (name.equalsIgnoreCase(getString(R.string.upcoming))) {
            return "Upcoming";
        } else if (name.equalsIgnoreCase(getString(R.string.no_duedate))) {
            return "noduedate";
        }
        return name;
    }

    /**
     * The percentage of a default status, as the status view asks for it (0, 10, 50, 90, 100).
     */
    String getStatusPercentage(String statusId) {
        // Default status indexes 0 to 4 map to 0, 10, 50, 90 and 100. Any other id, for example
        // "7", is returned unchanged.
        switch (statusId) {
            case "0":
                return "0";
            case "1":
                return "10";
            case "2":
                return "50";
            case "3":
                return "90";
            case "4":
                return "100";
            default:
                return statusId;
        }
    }

    JSONArray toArray(String text) {
        try {
            // Empty or unparseable text yields an empty array instead of null, so callers can
            // check length() without a null test.
            if (!StringUtils.isEmpty(text)) {
                return new JSONArray(text);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return new JSONArray();
    }

    /**
     * The filter groups: icon, name, and the count of chosen options; the shown group is marked.
     */
    class FilterGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Grows with each group added; the section group is missing in the section view.
            return groupNames.size();
        }

        @Override
        public Object getItem(int position) {
            return groupNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            try {
                if (row == null) {
                    // Rows are reused, so every field below is set on each call to clear what the
                    // last position left.
                    row = LayoutInflater.from(context).inflate(R.layout.task_filter_list_item, parent, false);
                }
                ImageView image = row.findViewById(R.id.filter_item_image);
                CustomTextView text = row.findViewById(R.id.option_text);
                image.setImageResource(groupIcons.get(position));
                int count = 0;
                // The count checks each option against selectedValues, for example "Tags (2)" when
                // two tag options are chosen. A chosen value left with no matching option is not
                // counted in any group.
                for (TasksFilterModel option : groupOptions.get(position)) {
                    if (isChosen(option)) {
                        count++;
                    }
                }
                text.setText(count > 0 ? groupNames.get(position) + " (" + count + ")" : groupNames.get(position));
                text.setTextColor(getResources().getColor(position == selectedGroup ? R.color.colorAccent : R.color.search_filter_text_color));
                // Marks the shown group's row as selected, alongside the accent text color set
                // above.
                row.findViewById(R.id.filter_item_r_layout).setSelected(position == selectedGroup);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return row;
        }
    }
}
