/*
 * Holds direct references to the town hall listing layout: an app bar with a top line and tabs
 * above a custom view pager, all under a CoordinatorLayout root. inflate creates the layout and
 * passes its root to bind. bind looks up each child by id and throws a NullPointerException naming
 * the first id it cannot find.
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

public final class FragmentTownHallListingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  /**
   * The same object as rootView, because bind casts the root rather than searching for it.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * A plain View, so any view type with this id is accepted.
   */
  @NonNull
  public final View topLine;

  @NonNull
  public final TabLayout townhallTabs;

  @NonNull
  public final ConnectCustomViewPager viewpagerTownhall;

  private FragmentTownHallListingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull View topLine, @NonNull TabLayout townhallTabs,
      @NonNull ConnectCustomViewPager viewpagerTownhall) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.topLine = topLine;
    this.townhallTabs = townhallTabs;
    this.viewpagerTownhall = viewpagerTownhall;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTownHallListingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTownHallListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. A true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_town_hall_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTownHallListingBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so a failure reports the right name.
    int id;
    // A null from any lookup breaks out to the throw. Only a complete set reaches the return.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      // Cast, not looked up. A root of any other type throws ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.townhall_tabs;
      TabLayout townhallTabs = ViewBindings.findChildViewById(rootView, id);
      if (townhallTabs == null) {
        break missingId;
      }

      id = R.id.viewpager_townhall;
      ConnectCustomViewPager viewpagerTownhall = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerTownhall == null) {
        break missingId;
      }

      return new FragmentTownHallListingBinding((CoordinatorLayout) rootView, appbarLayout,
          coordinatorLayout, topLine, townhallTabs, viewpagerTownhall);
    }
    // The full resource name of the missing id is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
