/*
 * Binds the task_recycler layout, whose root is a CoordinatorLayout, into typed fields. They cover
 * a list, a swipe-to-refresh container, a frame layout, and a floating button made of a frame, an
 * image button and a shadow view. TaskMytaskFragmentBinding binds this layout as a nested section
 * through bind, and inflate can also build it on its own. bind looks up each child once and throws
 * a NullPointerException naming the first id that is missing.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class TaskRecyclerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Assigned by casting the root rather than by lookup, so it always equals rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView mRecyclerMyTasks;

  @NonNull
  public final FrameLayout mainFrameLayout;

  @NonNull
  public final FrameLayout myfabMain;

  @NonNull
  public final ImageButton myfabMainBtn;

  @NonNull
  public final View myfabShadow;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private, so instances come only from bind; its first two arguments are the same view.
   */
  private TaskRecyclerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView mRecyclerMyTasks,
      @NonNull FrameLayout mainFrameLayout, @NonNull FrameLayout myfabMain,
      @NonNull ImageButton myfabMainBtn, @NonNull View myfabShadow,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.mRecyclerMyTasks = mRecyclerMyTasks;
    this.mainFrameLayout = mainFrameLayout;
    this.myfabMain = myfabMain;
    this.myfabMainBtn = myfabMainBtn;
    this.myfabShadow = myfabShadow;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; when attachToParent is true, the root is added by hand
    // and parent must be non-null.
    View root = inflater.inflate(R.layout.task_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskRecyclerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Each break skips construction and goes to the error path with id set to the lookup that
    // failed.
    missingId: {
      // The cast happens before any lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException before any child is searched.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Resource names keep the id's exact case, so if this list is missing the message ends in
      // id/mRecyclerMyTasks.
      id = R.id.mRecyclerMyTasks;
      RecyclerView mRecyclerMyTasks = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerMyTasks == null) {
        break missingId;
      }

      id = R.id.main_frame_layout;
      FrameLayout mainFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainFrameLayout == null) {
        break missingId;
      }

      id = R.id.myfab_main;
      FrameLayout myfabMain = ViewBindings.findChildViewById(rootView, id);
      if (myfabMain == null) {
        break missingId;
      }

      // Button inside the floating action frame, looked up separately so a missing button is
      // reported by its own id.
      id = R.id.myfab_main_btn;
      ImageButton myfabMainBtn = ViewBindings.findChildViewById(rootView, id);
      if (myfabMainBtn == null) {
        break missingId;
      }

      id = R.id.myfab_shadow;
      View myfabShadow = ViewBindings.findChildViewById(rootView, id);
      if (myfabShadow == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as coordinatorLayout.
      return new TaskRecyclerBinding((CoordinatorLayout) rootView, coordinatorLayout,
          mRecyclerMyTasks, mainFrameLayout, myfabMain, myfabMainBtn, myfabShadow,
          swipeRefreshLayout);
    }
    // Resolves the failed numeric id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
