/*
 * Holds typed references to the views of the task_filter_layout screen, whose root is a
 * LinearLayout. The fields cover a toolbar with title and positive and negative buttons, a search
 * field, option lists, a selected-values strip and a no-result area. inflate creates the view tree
 * and passes it to bind. bind resolves every required child by id in a fixed order and fails on
 * the first one that is absent. Once bind returns, every field is non-null and fixed for the life
 * of the binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TaskFilterLayoutBinding implements ViewBinding {
  /**
   * The same object as taskFilterMainLayout; bind passes the root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backPress;

  @NonNull
  public final View filterItemsViewLine;

  /**
   * An AbsListView-based list, unlike singleOptionList, which is a RecyclerView. Each needs its
   * own kind of adapter.
   */
  @NonNull
  public final ListView filterOptionsList;

  @NonNull
  public final LinearLayout filterResultFragment;

  @NonNull
  public final HorizontalScrollView filterScrollview;

  @NonNull
  public final RelativeLayout filterValuesLayout;

  @NonNull
  public final CustomTextView layoutTitle;

  @NonNull
  public final CustomTextView negativeBtn;

  @NonNull
  public final LinearLayout noResultLayout;

  @NonNull
  public final CustomTextView noResultText;

  @NonNull
  public final CustomTextView positiveBtn;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final LinearLayout selectedValuesDisplay;

  @NonNull
  public final RecyclerView singleOptionList;

  @NonNull
  public final LinearLayout taskFilterMainLayout;

  @NonNull
  public final RelativeLayout taskFilterToolbar;

  @NonNull
  public final LinearLayout twoSegmentLayout;

  /**
   * Private, so bind is the only way to build an instance. That guarantees every argument was
   * found and typed before construction.
   */
  private TaskFilterLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout backPress,
      @NonNull View filterItemsViewLine, @NonNull ListView filterOptionsList,
      @NonNull LinearLayout filterResultFragment, @NonNull HorizontalScrollView filterScrollview,
      @NonNull RelativeLayout filterValuesLayout, @NonNull CustomTextView layoutTitle,
      @NonNull CustomTextView negativeBtn, @NonNull LinearLayout noResultLayout,
      @NonNull CustomTextView noResultText, @NonNull CustomTextView positiveBtn,
      @NonNull CustomEditText searchEditText, @NonNull LinearLayout selectedValuesDisplay,
      @NonNull RecyclerView singleOptionList, @NonNull LinearLayout taskFilterMainLayout,
      @NonNull RelativeLayout taskFilterToolbar, @NonNull LinearLayout twoSegmentLayout) {
    this.rootView = rootView;
    this.backPress = backPress;
    this.filterItemsViewLine = filterItemsViewLine;
    this.filterOptionsList = filterOptionsList;
    this.filterResultFragment = filterResultFragment;
    this.filterScrollview = filterScrollview;
    this.filterValuesLayout = filterValuesLayout;
    this.layoutTitle = layoutTitle;
    this.negativeBtn = negativeBtn;
    this.noResultLayout = noResultLayout;
    this.noResultText = noResultText;
    this.positiveBtn = positiveBtn;
    this.searchEditText = searchEditText;
    this.selectedValuesDisplay = selectedValuesDisplay;
    this.singleOptionList = singleOptionList;
    this.taskFilterMainLayout = taskFilterMainLayout;
    this.taskFilterToolbar = taskFilterToolbar;
    this.twoSegmentLayout = twoSegmentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the inflated root LinearLayout, which is the same view held in taskFilterMainLayout.
    return rootView;
  }

  @NonNull
  public static TaskFilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout parameters are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. The view is added to parent afterwards only when
    // attachToParent is true, and the binding always wraps the inflated root, never the parent.
    View root = inflater.inflate(R.layout.task_filter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskFilterLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order the fields are declared. If several views are missing, only the
    // first one checked is reported, because the break leaves that id in id.
    missingId: {
      id = R.id.back_press;
      // findChildViewById searches the root's descendants, not the root itself. Each result is
      // typed by the variable it is assigned to, so a view with the right id but a different class
      // fails with a ClassCastException rather than returning null.
      LinearLayout backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.filter_items_view_line;
      View filterItemsViewLine = ViewBindings.findChildViewById(rootView, id);
      if (filterItemsViewLine == null) {
        break missingId;
      }

      id = R.id.filter_options_list;
      ListView filterOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (filterOptionsList == null) {
        break missingId;
      }

      id = R.id.filter_result_fragment;
      LinearLayout filterResultFragment = ViewBindings.findChildViewById(rootView, id);
      if (filterResultFragment == null) {
        break missingId;
      }

      id = R.id.filter_scrollview;
      HorizontalScrollView filterScrollview = ViewBindings.findChildViewById(rootView, id);
      if (filterScrollview == null) {
        break missingId;
      }

      id = R.id.filter_values_layout;
      RelativeLayout filterValuesLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterValuesLayout == null) {
        break missingId;
      }

      id = R.id.layout_title;
      CustomTextView layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.negative_btn;
      CustomTextView negativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      LinearLayout noResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResultLayout == null) {
        break missingId;
      }

      id = R.id.no_result_text;
      CustomTextView noResultText = ViewBindings.findChildViewById(rootView, id);
      if (noResultText == null) {
        break missingId;
      }

      id = R.id.positive_btn;
      CustomTextView positiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveBtn == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.selected_values_display;
      LinearLayout selectedValuesDisplay = ViewBindings.findChildViewById(rootView, id);
      if (selectedValuesDisplay == null) {
        break missingId;
      }

      id = R.id.single_option_list;
      RecyclerView singleOptionList = ViewBindings.findChildViewById(rootView, id);
      if (singleOptionList == null) {
        break missingId;
      }

      // No lookup is made for the main layout: it is the root itself, cast to LinearLayout. That
      // cast is also what makes the rootView argument below valid.
      LinearLayout taskFilterMainLayout = (LinearLayout) rootView;

      id = R.id.task_filter_toolbar;
      RelativeLayout taskFilterToolbar = ViewBindings.findChildViewById(rootView, id);
      if (taskFilterToolbar == null) {
        break missingId;
      }

      id = R.id.two_segment_layout;
      LinearLayout twoSegmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (twoSegmentLayout == null) {
        break missingId;
      }

      // Reached only after all sixteen child lookups succeeded, so no null ever reaches the
      // non-null fields.
      return new TaskFilterLayoutBinding((LinearLayout) rootView, backPress, filterItemsViewLine,
          filterOptionsList, filterResultFragment, filterScrollview, filterValuesLayout, layoutTitle,
          negativeBtn, noResultLayout, noResultText, positiveBtn, searchEditText,
          selectedValuesDisplay, singleOptionList, taskFilterMainLayout, taskFilterToolbar,
          twoSegmentLayout);
    }
    // Turns the last id tried into its resource name so the failure names the missing view rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException whose message names the absent view. No partial binding is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
