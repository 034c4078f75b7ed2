/*
 * Exposes the activity_all_moderation layout under a CoordinatorLayout root: an AppBarLayout, a
 * TabLayout, an included toolbar, a plain View and a ConnectCustomViewPager. Both inflate
 * overloads end in bind, which finds the five children in a fixed order and throws, naming the
 * first one it cannot find. The toolbar is the only child wrapped in a nested binding, so it is
 * reached through toolBar rather than as a raw view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;

public final class ActivityAllModerationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final TabLayout tabs;

  /**
   * Holds a binding, not a view; its root is the view found under the tool_bar id.
   */
  @NonNull
  public final ToolbarBinding toolBar;

  @NonNull
  public final View topLine;

  @NonNull
  public final ConnectCustomViewPager viewPagerLayout;

  private ActivityAllModerationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull TabLayout tabs, @NonNull ToolbarBinding toolBar,
      @NonNull View topLine, @NonNull ConnectCustomViewPager viewPagerLayout) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.tabs = tabs;
    this.toolBar = toolBar;
    this.topLine = topLine;
    this.viewPagerLayout = viewPagerLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllModerationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_all_moderation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllModerationBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Fetched as a plain View because it is the root of an included layout; ToolbarBinding.bind
      // binds its own children on the next step.
      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      // Checked only after the toolbar has been found and bound, so a missing top_line is reported
      // only when every earlier lookup has passed.
      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.view_pager_layout;
      ConnectCustomViewPager viewPagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerLayout == null) {
        break missingId;
      }

      // The cast relies on rootView being the layout's CoordinatorLayout root; any other view type
      // fails with ClassCastException before the holder exists.
      return new ActivityAllModerationBinding((CoordinatorLayout) rootView, appbarLayout, tabs,
          binding_toolBar, topLine, viewPagerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
