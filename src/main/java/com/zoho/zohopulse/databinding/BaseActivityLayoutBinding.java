/*
 * Wraps the base_activity_layout view tree, whose root is a DrawerLayout, and exposes its app bar,
 * collapsing toolbar, coordinator, bottom navigation row, floating create button, fragment
 * container, hamburger count text and outer frame as typed fields. Both inflate overloads build
 * the tree and pass its root to bind. Bind looks up each child by id once, so callers read fields
 * instead of searching the tree again. If bind cannot find any required view it stops and throws
 * an exception naming that id, so no instance ever holds a missing view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class BaseActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CoordinatorLayout baseActivityCoordinatorLayout;

  @NonNull
  public final LinearLayout bottomNavigationLl;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FloatingActionButton createFab;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final CustomTextView hamburgerCount;

  @NonNull
  public final FrameLayout mainOuterLayout;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private BaseActivityLayoutBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout baseActivityCoordinatorLayout,
      @NonNull LinearLayout bottomNavigationLl, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull FloatingActionButton createFab, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout fragmentContainer, @NonNull CustomTextView hamburgerCount,
      @NonNull FrameLayout mainOuterLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.baseActivityCoordinatorLayout = baseActivityCoordinatorLayout;
    this.bottomNavigationLl = bottomNavigationLl;
    this.collapsingToolbar = collapsingToolbar;
    this.createFab = createFab;
    this.drawerLayout = drawerLayout;
    this.fragmentContainer = fragmentContainer;
    this.hamburgerCount = hamburgerCount;
    this.mainOuterLayout = mainOuterLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and gets no LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so parent only supplies LayoutParams; attaching
    // happens through the addView below, which means a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.base_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this labelled block
    // leaves id set to the view that was absent. Lookups run in field order, and the first missing
    // view is the one reported.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.base_activity_coordinator_layout;
      CoordinatorLayout baseActivityCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseActivityCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_ll;
      LinearLayout bottomNavigationLl = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationLl == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.create_fab;
      FloatingActionButton createFab = ViewBindings.findChildViewById(rootView, id);
      if (createFab == null) {
        break missingId;
      }

      // The drawer is the root view itself rather than a child, so it needs no lookup. The cast
      // throws ClassCastException for a root of another type, but only after the five lookups
      // above have succeeded.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.hamburger_count;
      CustomTextView hamburgerCount = ViewBindings.findChildViewById(rootView, id);
      if (hamburgerCount == null) {
        break missingId;
      }

      id = R.id.main_outer_layout;
      FrameLayout mainOuterLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainOuterLayout == null) {
        break missingId;
      }

      return new BaseActivityLayoutBinding((DrawerLayout) rootView, appBarLayout,
          baseActivityCoordinatorLayout, bottomNavigationLl, collapsingToolbar, createFab,
          drawerLayout, fragmentContainer, hamburgerCount, mainOuterLayout);
    }
    // Reached only by a break. getResourceName gives the full name, for example
    // com.zoho.zohopulse:id/app_bar_layout, and that name goes into the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
