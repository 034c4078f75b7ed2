/*
 * Lists task filter options with checkboxes, lets the user tick them, and narrows the list by a
 * typed query. Two lists share the same option objects: tempListArrayValues is the full set and
 * listArrayValues is the subset now shown, so a selection made through one is visible through the
 * other. Taps go through one listener to onSelected, which flips the option, keeps selectedValues
 * in step and, outside filter mode, keeps an "all boards" first option consistent with the rest.
 * When the host is TasksFilterActivity, the adapter shares its selection list with that activity
 * and tells it when no rows are shown.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.model.tasks.TasksFilterModel;
import com.zoho.zohopulse.main.tasks.MyTaskActivity;
import com.zoho.zohopulse.main.tasks.TasksFilterActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public class TaskFilterSingleOptionAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Fallback answer for isSelected when no shown option is marked selected.
     */
    private boolean isSelected = false;
    Context context;
    /**
     * When true, onSelected skips all of its "all boards" coupling.
     */
    private boolean fromFilter;
    /**
     * listArrayValues is what is shown, tempListArrayValues is the unfiltered master list, and
     * selectedValues holds the chosen options other than "all boards".
     */
    private ArrayList<TasksFilterModel> listArrayValues, tempListArrayValues, selectedValues;
    String filterName;
    /**
     * When true, the last selected option cannot be unticked.
     */
    boolean isMandatory;

    public TaskFilterSingleOptionAdapter(Context context, boolean fromFilter) {
        this.context = context;
        this.fromFilter = fromFilter;
    }

    public ArrayList<TasksFilterModel> getOriginalListValuesWithoutFilter() {
        return tempListArrayValues;
    }

    /**
     * Copies the input into two lists that hold the same option objects, then gathers options
     * already selected into selectedValues, skipping duplicates and "all boards". filterName is
     * passed to the activity as it stands at this point, so setFilterName should be called first.
     */
    public void setListArrayValues(ArrayList<TasksFilterModel> listArrayValues) {
        this.listArrayValues = new ArrayList<>(listArrayValues);
        this.tempListArrayValues = new ArrayList<TasksFilterModel>(listArrayValues);
        for (int i = 0; i < this.listArrayValues.size(); i++) {
            if (this.listArrayValues.get(i).isSelected()) {
                addSelectedValues(this.listArrayValues.get(i));
            }
        }
        if (listArrayValues != null && listArrayValues.size() > 0) {
            if (context instanceof TasksFilterActivity) {
                ((TasksFilterActivity) context).setNoResultLayout(false, filterName);
            }
        } else {
            if (context instanceof TasksFilterActivity) {
                ((TasksFilterActivity) context).setNoResultLayout(true, filterName);
            }
        }


    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public ArrayList<TasksFilterModel> getListArrayValues() {
        return this.listArrayValues;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.single_filter_options_item_layout, parent, false);
        return new FilterItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        try {
            // Each clickable view is tagged with the holder so the shared listener can find the
            // row's current adapter position.
            if (holder instanceof FilterItemViewHolder) {
                ((FilterItemViewHolder) holder).optionText.setText(listArrayValues.get(position).getOptionValue());
                ((FilterItemViewHolder) holder).optionCheckbox.setChecked(listArrayValues.get(position).isSelected());
                ((FilterItemViewHolder) holder).optionMainLayout.setTag(R.id.tag1, holder);
                ((FilterItemViewHolder) holder).optionCheckbox.setTag(R.id.tag1, holder);
                ((FilterItemViewHolder) holder).optionImage.setTag(R.id.tag1, holder);
                ((FilterItemViewHolder) holder).optionText.setTag(R.id.tag1, holder);

                // An "Unassigned" option id gets a fixed icon. An option with an image URL gets a
                // loaded picture, with no_img used as both placeholder and error image. Any other
                // option hides the image.
                if (listArrayValues.get(position).getOptionId() != null && listArrayValues.get(position).getOptionId().equalsIgnoreCase("Unassigned")) {
                    ((FilterItemViewHolder) holder).optionImage.setVisibility(View.VISIBLE);
                    ((FilterItemViewHolder) holder).optionImage.setImageResource(R.drawable.checklist_assigness);
                } else if (!StringUtils.isEmpty(listArrayValues.get(position).getOptionImageUrl())) {
                    ((FilterItemViewHolder) holder).optionImage.setVisibility(View.VISIBLE);
                    ApiUtils.setBitmapImage(listArrayValues.get(position).getOptionImageUrl(),
                            ((FilterItemViewHolder) holder).optionImage, R.drawable.no_img,
                            R.drawable.no_img, true, new EmptyCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    ((FilterItemViewHolder) holder).optionImage.setImageResource(R.drawable.no_img);
                                }
                            });
                } else {
                    ((FilterItemViewHolder) holder).optionImage.setVisibility(View.GONE);
                }
                // The divider shows only under the "all boards" row in MyTaskActivity; otherwise
                // it is set back to gone because the holder may be reused for another row.
                if(context instanceof MyTaskActivity && listArrayValues.get(holder.getAdapterPosition()).getOptionValue().equals(context.getString(R.string.all_boards))){
                    ((FilterItemViewHolder) holder).bottomLine.setVisibility(View.VISIBLE);
                }else{
                    ((FilterItemViewHolder) holder).bottomLine.setVisibility(View.GONE);
                }

                ((FilterItemViewHolder) holder).optionMainLayout.setOnClickListener(itemClickListener);
                ((FilterItemViewHolder) holder).optionCheckbox.setOnClickListener(itemClickListener);
                ((FilterItemViewHolder) holder).optionImage.setOnClickListener(itemClickListener);
                ((FilterItemViewHolder) holder).optionText.setOnClickListener(itemClickListener);


            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }



    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    /**
     * One listener is shared by all four clickable views of every row.
     */
    View.OnClickListener itemClickListener = view -> onSelected(view);

    private void onSelected(View view) {
        // Casts the context to Activity, so the adapter must be built with an Activity.
        CommonUtilUI.hideKeyboard((Activity) context);
        if (context instanceof TasksFilterActivity) {
            // The host activity's list replaces the adapter's own, so both work on the same
            // selection.
            selectedValues = ((TasksFilterActivity) context).getSelectedValuesArray();
        }
        if (selectedValues == null) {
            selectedValues = new ArrayList<>();
            if (context instanceof TasksFilterActivity) {
                ((TasksFilterActivity) context).setSelectedValuesArray();
            }
        }
        // Takes the holder from the tag and uses its adapter position, which reflects the row's
        // place at tap time even if rows have moved since binding.
        FilterItemViewHolder holder = (FilterItemViewHolder) view.getTag(R.id.tag1);
        // A mandatory filter refuses to untick its last selection: if the option is selected and
        // selectedValues holds at most one entry, the box is checked again and a toast is shown.
        if(isMandatory && listArrayValues.get(holder.getAdapterPosition()).isSelected() && selectedValues.size() <= 1){
            holder.optionCheckbox.setChecked(true);
            Toast.makeText(context, context.getString(R.string.please_select_mandatory), Toast.LENGTH_SHORT).show();
        }else{
            // The checkbox is set to the opposite of the model's state, and the new checkbox state
            // then decides which branch runs below.
            if (listArrayValues.get(holder.getAdapterPosition()).isSelected()) {
                holder.optionCheckbox.setChecked(false);
            } else {
                holder.optionCheckbox.setChecked(true);
            }
            if (holder.optionCheckbox.isChecked()) {
                listArrayValues.get(holder.getAdapterPosition()).setSelected(true);
                addSelectedValues(listArrayValues.get(holder.getAdapterPosition()));
                // Outside filter mode, ticking "all boards" ticks every option, and ticking the
                // last missing option marks "all boards" as well. For example, with a master list
                // of "all boards" plus three boards, ticking the third board leaves selectedValues
                // at 3 = 4 − 1, so "all boards" is set.
                if (!fromFilter && listArrayValues.get(holder.getAdapterPosition()).getOptionValue().equals(context.getString(R.string.all_boards))) {
                    checkUncheckAllItems(true);
                } else if (!fromFilter && !listArrayValues.get(0).getOptionValue().equals(context.getString(R.string.all_boards))
                        && selectedValues.size() == tempListArrayValues.size() - 1
                        && tempListArrayValues.get(0).getOptionValue().equals(context.getString(R.string.all_boards))) {
                    // When the shown list is filtered and lacks "all boards", the first object of
                    // the master list is marked instead, and no row needs redrawing.
                    tempListArrayValues.get(0).setSelected(true);
                } else if (!fromFilter && listArrayValues.get(0).getOptionValue().equals(context.getString(R.string.all_boards))
                        && selectedValues.size() == tempListArrayValues.size() - 1) {
                    // Both lists hold the same object at index 0, so the second call repeats the
                    // first; row 0 is then redrawn.
                    listArrayValues.get(0).setSelected(true);
                    tempListArrayValues.get(0).setSelected(true);
                    notifyItemChanged(0);
                }
            } else {
                // Removes the option from selectedValues by matching its option id.
                if (listArrayValues.get(holder.getAdapterPosition()).isSelected()) {
                    for (int i = 0; i < selectedValues.size(); i++
                    ) {
                        if (selectedValues.get(i).getOptionId().equals(listArrayValues.get(holder.getAdapterPosition()).getOptionId())) {
                            selectedValues.remove(i);
                        }
                    }
                }
                listArrayValues.get(holder.getAdapterPosition()).setSelected(false);

                // Unticking "all boards" at row 0 unticks everything. Unticking any other option
                // clears the "all boards" mark: in the master list when it is filtered out of
                // view, otherwise at row 0, which is then redrawn.
                if (!fromFilter && holder.getAdapterPosition() == 0 && listArrayValues.get(holder.getAdapterPosition()).getOptionValue()
                        .equals(context.getString(R.string.all_boards))) {
                    checkUncheckAllItems(false);
                } else if (!fromFilter && !listArrayValues.get(0).getOptionValue().equals(context.getString(R.string.all_boards))) {
                    if (tempListArrayValues.get(0).getOptionValue().equals(context.getString(R.string.all_boards))) {
                        tempListArrayValues.get(0).setSelected(false);
                    }
                } else if (!fromFilter && listArrayValues.get(0).getOptionValue().equals(context.getString(R.string.all_boards))) {
                    listArrayValues.get(0).setSelected(false);
                    notifyItemChanged(0);
                }
            }
            if (context instanceof TasksFilterActivity) {
                ((TasksFilterActivity) context).setSelectedValuesArray();
                // The scroll request is posted to the current thread's looper and runs 100 ms
                // after this click handling returns.
                new Handler().postDelayed(() -> {

                    ((TasksFilterActivity) context).scrollToRecentItem();
                }, 100);

            }
        }

    }

    /**
     * Rebuilds selectedValues from scratch. On select, it ticks row 0 and adds every later row; on
     * deselect, it unticks rows from 1 onward and leaves selectedValues empty. Row 0 is never
     * added because it is treated as "all boards". It works on the shown list only and then
     * redraws all rows.
     */
    public void checkUncheckAllItems(boolean isSelect) {

        if (listArrayValues != null && listArrayValues.size() > 0) {
            if (selectedValues == null) {
                selectedValues = new ArrayList<>();
            }
            selectedValues.clear();
            if (isSelect) {
                listArrayValues.get(0).setSelected(true);
            }
            for (int i = 1; i < listArrayValues.size(); i++) {
                if (isSelect) {
                    selectedValues.add(listArrayValues.get(i));
                }
                listArrayValues.get(i).setSelected(isSelect);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return listArrayValues == null ? 0 : listArrayValues.size();
    }


    /**
     * Returns true if any shown option is selected; otherwise it returns the value last given to
     * setSelected.
     */
    public boolean isSelected() {
        for (int i = 0; i < listArrayValues.size(); i++) {
            if (listArrayValues.get(i).isSelected()) {
                return true;
            }
        }
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    @Override
    public Filter getFilter() {

        // Matching runs against the master list, so clearing the query brings back every option.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                ArrayList<TasksFilterModel> listValues = new ArrayList<>();
                if (charSequence == null || charSequence.length() == 0) {
                    // An empty query hands back the master list object itself, so afterwards the
                    // shown list and the master list are the same list.
                    listValues = tempListArrayValues;
                } else {
                    for (int i = 0; i < tempListArrayValues.size(); i++) {
                        try {
                            // Keeps options whose value contains the query, ignoring case; the two
                            // branches together cover a match at any position. For example, the
                            // query "des" keeps both "Design" and "UI design".
                            if (
                                    tempListArrayValues.get(i).getOptionValue().toLowerCase().startsWith(charSequence.toString().toLowerCase())
                                            ||
                                            (
                                                    !tempListArrayValues.get(i).getOptionValue().toLowerCase().startsWith(charSequence.toString().toLowerCase())
                                                            &&
                                                            tempListArrayValues.get(i).getOptionValue().toLowerCase().contains(charSequence.toString().toLowerCase())
                                            )
                                    ) {
                                listValues.add(tempListArrayValues.get(i));
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();

                filterResults.values = listValues;
                filterResults.count = listValues == null ? 0 : listValues.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                try {
                    // A non-empty result becomes the shown list. An empty result shows an empty
                    // list and the activity's no-result layout, with "result" passed in place of
                    // the filter name.
                    if (results != null && results.count > 0) {
                        listArrayValues = (ArrayList<TasksFilterModel>) results.values;
                        if (context instanceof TasksFilterActivity) {
                            ((TasksFilterActivity) context).setNoResultLayout(false, filterName);
                        }
                        notifyDataSetChanged();
                    } else {
                        listArrayValues = new ArrayList<TasksFilterModel>();
                        if (context instanceof TasksFilterActivity) {
                            ((TasksFilterActivity) context).setNoResultLayout(true, "result");
                        }
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        };
    }



    /**
     * Skips "all boards" and any option already present by equals, so the list holds each real
     * option once.
     */
    private void addSelectedValues(TasksFilterModel model) {
        if (selectedValues == null) {
            selectedValues = new ArrayList<>();
        }
        if (!model.getOptionValue().equals(context.getString(R.string.all_boards)) && !selectedValues.contains(model)) {
            this.selectedValues.add(model);
        }
    }

    /**
     * In MyTaskActivity, when "all boards" heads the shown list and is ticked, selectedValues is
     * rebuilt as every shown option after it before being returned.
     */
    public ArrayList<TasksFilterModel> getSelectedValues() {
        if (context instanceof MyTaskActivity && listArrayValues != null && listArrayValues.size() > 0
                && listArrayValues.get(0).getOptionValue().equals(context.getString(R.string.all_boards))
                && selectedValues != null && listArrayValues.get(0).isSelected()) {
            selectedValues.clear();
            selectedValues.addAll(listArrayValues.subList(1, listArrayValues.size()));
        }
        return selectedValues;
    }

    /**
     * Keeps a copy of the given list; a null argument leaves the current selection as it is.
     */
    public void setSelectedValues(ArrayList<TasksFilterModel> selected) {
        if (null != selected) {
            this.selectedValues = new ArrayList<>(selected);
        }
    }


    /**
     * Views of one option row; the divider starts hidden, and onBindViewHolder decides whether it
     * shows.
     */
    class FilterItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout optionMainLayout;
        CircularImageView optionImage;
        CustomTextView optionText;
        CustomCheckBox optionCheckbox;
        View bottomLine;


        public FilterItemViewHolder(View v) {
            super(v);
            optionMainLayout = v.findViewById(R.id.main_layout);
            optionText = v.findViewById(R.id.option_text);
            optionImage = v.findViewById(R.id.option_image);
            optionCheckbox = v.findViewById(R.id.option_checkbox);
            bottomLine = v.findViewById(R.id.bottom_line);
            bottomLine.setVisibility(View.GONE);
        }
    }
}
