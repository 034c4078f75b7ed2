/*
 * Binds the task_privatetasks_fragment layout into eight typed view fields: an app bar, a
 * coordinator layout, a horizontal filter strip and its divider line, a tab row, a flexbox of
 * selected values, a top line and a custom view pager. inflate loads the layout and passes the
 * root to bind. bind looks up each field by id once and throws a NullPointerException naming the
 * first id that is missing. The root must be a RelativeLayout for the final cast to succeed.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;

public final class TaskPrivatetasksFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final View filterItemsViewLine;

  @NonNull
  public final HorizontalScrollView filterScrollview;

  @NonNull
  public final TabLayout privateTaskTabs;

  /**
   * A FlexboxLayout here, while the field with the same name in TaskMytaskFragmentBinding is a
   * LinearLayout, so code that handles both bindings cannot assume one type.
   */
  @NonNull
  public final FlexboxLayout selectedValuesDisplay;

  @NonNull
  public final View topLine;

  /**
   * View pager looked up with its custom class type, so the view under viewpager_tasks must be
   * that class.
   */
  @NonNull
  public final ConnectCustomViewPager viewpagerTasks;

  /**
   * Private, so instances come only from bind after all eight lookups have succeeded.
   */
  private TaskPrivatetasksFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull View filterItemsViewLine, @NonNull HorizontalScrollView filterScrollview,
      @NonNull TabLayout privateTaskTabs, @NonNull FlexboxLayout selectedValuesDisplay,
      @NonNull View topLine, @NonNull ConnectCustomViewPager viewpagerTasks) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.filterItemsViewLine = filterItemsViewLine;
    this.filterScrollview = filterScrollview;
    this.privateTaskTabs = privateTaskTabs;
    this.selectedValuesDisplay = selectedValuesDisplay;
    this.topLine = topLine;
    this.viewpagerTasks = viewpagerTasks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskPrivatetasksFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout with no parent and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskPrivatetasksFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; a true attachToParent adds the root by hand afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.task_privatetasks_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskPrivatetasksFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Each break jumps to the error path with id set to the lookup that failed. For example, if
    // top_line is absent, the seven earlier lookups have passed and the message ends in
    // id/top_line.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      // Found by id as a child here, unlike TaskRecyclerBinding, where the coordinator layout is
      // the root itself.
      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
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

      id = R.id.private_task_tabs;
      TabLayout privateTaskTabs = ViewBindings.findChildViewById(rootView, id);
      if (privateTaskTabs == null) {
        break missingId;
      }

      id = R.id.selected_values_display;
      FlexboxLayout selectedValuesDisplay = ViewBindings.findChildViewById(rootView, id);
      if (selectedValuesDisplay == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.viewpager_tasks;
      ConnectCustomViewPager viewpagerTasks = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerTasks == null) {
        break missingId;
      }

      // The cast throws ClassCastException only after every lookup has succeeded, if the root is
      // not a RelativeLayout.
      return new TaskPrivatetasksFragmentBinding((RelativeLayout) rootView, appbarLayout,
          coordinatorLayout, filterItemsViewLine, filterScrollview, privateTaskTabs,
          selectedValuesDisplay, topLine, viewpagerTasks);
    }
    // getResourceName gives the full package:type/entry name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
