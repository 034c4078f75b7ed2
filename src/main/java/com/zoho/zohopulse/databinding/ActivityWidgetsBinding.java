/*
 * Inflates or wraps the activity_widgets layout and exposes typed references to its app bar,
 * coordinator, swipe-refresh container, scroll view and list container. bind looks up each child
 * by id in turn, stops at the first one missing and throws with its resource name. The root
 * RelativeLayout is exposed twice: through getRoot and as widgetsLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;

public final class ActivityWidgetsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RelativeLayout widgetsLayout;

  @NonNull
  public final LinearLayout widgetsList;

  @NonNull
  public final NestedScrollView widgetsScrollView;

  private ActivityWidgetsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RelativeLayout widgetsLayout,
      @NonNull LinearLayout widgetsList, @NonNull NestedScrollView widgetsScrollView) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.widgetsLayout = widgetsLayout;
    this.widgetsList = widgetsList;
    this.widgetsScrollView = widgetsScrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's XML layout parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root is returned for bind. addView attaches it
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_widgets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetsBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that an early break leaves it naming the missing view.
    int id;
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

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // widgetsLayout is the root itself, so there is no lookup and id is left unchanged. A
      // non-RelativeLayout root throws ClassCastException here, not the missing-view error.
      RelativeLayout widgetsLayout = (RelativeLayout) rootView;

      id = R.id.widgets_list;
      LinearLayout widgetsList = ViewBindings.findChildViewById(rootView, id);
      if (widgetsList == null) {
        break missingId;
      }

      id = R.id.widgets_scroll_view;
      NestedScrollView widgetsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (widgetsScrollView == null) {
        break missingId;
      }

      return new ActivityWidgetsBinding((RelativeLayout) rootView, appbarLayout, coordinatorLayout,
          swipeRefreshLayout, widgetsLayout, widgetsList, widgetsScrollView);
    }
    // Reached only by a break. The resource name of the last id tried goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
