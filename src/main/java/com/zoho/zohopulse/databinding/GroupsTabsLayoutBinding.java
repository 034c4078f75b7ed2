/*
 * Wraps the groups tabs layout: it inflates the layout, looks up the app bar, coordinator, tab
 * strip and view pager by ID, and keeps them in final fields. bind is the only path that
 * constructs the object, and it throws NullPointerException naming the first ID it cannot find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;

public final class GroupsTabsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TabLayout groupTabs;

  @NonNull
  public final ConnectCustomViewPager viewpagerGroups;

  /**
   * Private so that every instance comes from bind, which has already checked that each view
   * exists.
   */
  private GroupsTabsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull TabLayout groupTabs, @NonNull ConnectCustomViewPager viewpagerGroups) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.groupTabs = groupTabs;
    this.viewpagerGroups = viewpagerGroups;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsTabsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsTabsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent only so that its layout params apply, and attaches separately. The parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.groups_tabs_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsTabsLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a miss it names the view that was absent.
    int id;
    // Success returns from inside the labelled block, and any break skips to the error below.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.group_tabs;
      TabLayout groupTabs = ViewBindings.findChildViewById(rootView, id);
      if (groupTabs == null) {
        break missingId;
      }

      id = R.id.viewpager_groups;
      ConnectCustomViewPager viewpagerGroups = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerGroups == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, so a layout with a different root type throws
      // ClassCastException.
      return new GroupsTabsLayoutBinding((RelativeLayout) rootView, appbarLayout, coordinatorLayout,
          groupTabs, viewpagerGroups);
    }
    // getResourceName gives the full resource name of the missing ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
