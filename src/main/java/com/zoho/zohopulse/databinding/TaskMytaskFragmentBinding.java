/*
 * Binds the task_mytask_fragment layout into one object with typed final fields for its nine named
 * children, one of which is a nested TaskRecyclerBinding for the included recycler section.
 * Callers either inflate the layout with inflate, which hands the new root to bind, or pass an
 * existing root straight to bind. bind looks up each child by id once, so later access needs no
 * further searching. It throws a NullPointerException naming the first id it cannot find. The root
 * must be a RelativeLayout, because bind casts it and getRoot returns it as one.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TaskMytaskFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final CustomTextView doneBtn;

  @NonNull
  public final View filterItemsViewLine;

  @NonNull
  public final HorizontalScrollView filterScrollview;

  /**
   * Wraps the included section: the child with id recycler is the root of that binding, and
   * TaskRecyclerBinding.bind resolves its own children.
   */
  @NonNull
  public final TaskRecyclerBinding recycler;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final LinearLayout selectedValuesDisplay;

  @NonNull
  public final RecyclerView userGroupList;

  @NonNull
  public final FrameLayout userGroupsCard;

  /**
   * Private, so instances come only from bind, which passes a view for every argument only after
   * each lookup has succeeded.
   */
  private TaskMytaskFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull CustomTextView doneBtn,
      @NonNull View filterItemsViewLine, @NonNull HorizontalScrollView filterScrollview,
      @NonNull TaskRecyclerBinding recycler, @NonNull CustomEditText searchEditText,
      @NonNull LinearLayout selectedValuesDisplay, @NonNull RecyclerView userGroupList,
      @NonNull FrameLayout userGroupsCard) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.doneBtn = doneBtn;
    this.filterItemsViewLine = filterItemsViewLine;
    this.filterScrollview = filterScrollview;
    this.recycler = recycler;
    this.searchEditText = searchEditText;
    this.selectedValuesDisplay = selectedValuesDisplay;
    this.userGroupList = userGroupList;
    this.userGroupsCard = userGroupsCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskMytaskFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskMytaskFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that fit it, while false stops it from
    // attaching the view, so bind gets the layout root itself. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.task_mytask_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskMytaskFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Labelled block: each break skips the constructor call and lands on the error path below,
    // with id still holding the id that failed. For example, if done_btn is absent, the search
    // stops after appbar_layout and the message ends in id/done_btn.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.done_btn;
      CustomTextView doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.filter_items_view_line;
      View filterItemsViewLine = ViewBindings.findChildViewById(rootView, id);
      if (filterItemsViewLine == null) {
        break missingId;
      }

      id = R.id.filter_scrollview;
      HorizontalScrollView filterScrollview = ViewBindings.findChildViewById(rootView, id);
      if (filterScrollview == null) {
        break missingId;
      }

      id = R.id.recycler;
      // Looked up as a plain View because here it only serves as the root of the nested layout.
      View recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }
      // If a child inside the nested layout is missing, this call throws with that child's id, not
      // with an id from this layout.
      TaskRecyclerBinding binding_recycler = TaskRecyclerBinding.bind(recycler);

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

      id = R.id.user_group_list;
      RecyclerView userGroupList = ViewBindings.findChildViewById(rootView, id);
      if (userGroupList == null) {
        break missingId;
      }

      id = R.id.user_groups_card;
      FrameLayout userGroupsCard = ViewBindings.findChildViewById(rootView, id);
      if (userGroupsCard == null) {
        break missingId;
      }

      // The cast needs the root to be a RelativeLayout; any other root type throws
      // ClassCastException here, after all the lookups have succeeded.
      return new TaskMytaskFragmentBinding((RelativeLayout) rootView, appbarLayout, doneBtn,
          filterItemsViewLine, filterScrollview, binding_recycler, searchEditText,
          selectedValuesDisplay, userGroupList, userGroupsCard);
    }
    // getResourceName returns the full package:type/entry name, so the message points to the exact
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
