/*
 * Gives typed access to the views of R.layout.settings_layout: a RelativeLayout root with an
 * AppBarLayout, a SwipeRefreshLayout, a TabLayout, a plain View, a ConnectCustomViewPager and an
 * included toolbar. Both inflate overloads inflate that layout and end in bind. bind resolves the
 * children by id in a fixed order and throws NullPointerException naming the first id it cannot
 * find. For the included toolbar, bind finds its root view by id and passes it to
 * ToolbarBinding.bind, so toolBar holds a nested binding rather than a view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;

public final class SettingsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Same object as rootView, taken by casting the root in bind.
   */
  @NonNull
  public final RelativeLayout settingsLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TabLayout tabs;

  /**
   * Nested binding built from the view found under R.id.tool_bar, not the view itself.
   */
  @NonNull
  public final ToolbarBinding toolBar;

  @NonNull
  public final View topLine;

  @NonNull
  public final ConnectCustomViewPager viewpagerSections;

  private SettingsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RelativeLayout settingsLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TabLayout tabs,
      @NonNull ToolbarBinding toolBar, @NonNull View topLine,
      @NonNull ConnectCustomViewPager viewpagerSections) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.settingsLayout = settingsLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tabs = tabs;
    this.toolBar = toolBar;
    this.topLine = topLine;
    this.viewpagerSections = viewpagerSections;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; attaching is done by addView below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Each failed check breaks here with id still set to the view being looked up, so the error
    // path below reports that id.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Casting the root requires it to be a RelativeLayout; another type throws
      // ClassCastException before swipe_refresh_layout is checked.
      RelativeLayout settingsLayout = (RelativeLayout) rootView;

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // Called only after the null check above passes; any exception ToolbarBinding.bind throws
      // propagates at once, before top_line and viewpager_sections are looked up.
      ToolbarBinding toolBarBinding = ToolbarBinding.bind(toolBar);

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.viewpager_sections;
      ConnectCustomViewPager viewpagerSections = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerSections == null) {
        break missingId;
      }

      return new SettingsLayoutBinding((RelativeLayout) rootView, appBarLayout, settingsLayout,
          swipeRefreshLayout, tabs, toolBarBinding, topLine, viewpagerSections);
    }
    // Converts the remembered id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
