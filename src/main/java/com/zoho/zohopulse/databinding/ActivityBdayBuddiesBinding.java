/*
 * Wraps the activity_bday_buddies layout under a RelativeLayout root: an AppBarLayout, a
 * RecyclerView, a CoordinatorLayout and a NestedScrollView, plus the root a second time as
 * widgetsLayout. Both inflate overloads end in bind, which finds the four children in a fixed
 * order and throws on the first absent one. The root's own id is not looked up; the root is cast
 * instead, and that cast fills both root fields.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;

public final class ActivityBdayBuddiesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final RecyclerView bdayRecview;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final NestedScrollView frameLayout;

  /**
   * Same object as rootView, set from the cast in bind rather than from a lookup.
   */
  @NonNull
  public final RelativeLayout widgetsLayout;

  private ActivityBdayBuddiesBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull RecyclerView bdayRecview,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull NestedScrollView frameLayout,
      @NonNull RelativeLayout widgetsLayout) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.bdayRecview = bdayRecview;
    this.coordinatorLayout = coordinatorLayout;
    this.frameLayout = frameLayout;
    this.widgetsLayout = widgetsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBdayBuddiesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root's layout attributes yield no LayoutParams
    // until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBdayBuddiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bday_buddies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBdayBuddiesBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.bday_recview;
      RecyclerView bdayRecview = ViewBindings.findChildViewById(rootView, id);
      if (bdayRecview == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      NestedScrollView frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      RelativeLayout widgetsLayout = (RelativeLayout) rootView;

      return new ActivityBdayBuddiesBinding((RelativeLayout) rootView, appbarLayout, bdayRecview,
          coordinatorLayout, frameLayout, widgetsLayout);
    }
    // Trace: if appbar_layout and bday_recview are found but coordinator_layout is not, id still
    // holds R.id.coordinator_layout here and the frameLayout lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
