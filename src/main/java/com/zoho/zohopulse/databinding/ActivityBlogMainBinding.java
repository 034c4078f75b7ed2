/*
 * Provides typed views for the activity_blog_main layout under a FrameLayout root: a
 * RelativeLayout, a RecyclerView and a SwipeRefreshLayout, plus the root again as mainFrameLayout.
 * Both inflate overloads end in bind, which checks the three children in order and throws, naming
 * the first absent one.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class ActivityBlogMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout blogMainRl;

  @NonNull
  public final RecyclerView blogRecyclerview;

  /**
   * Same FrameLayout as rootView; bind sets both from one cast.
   */
  @NonNull
  public final FrameLayout mainFrameLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ActivityBlogMainBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout blogMainRl, @NonNull RecyclerView blogRecyclerview,
      @NonNull FrameLayout mainFrameLayout, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.blogMainRl = blogMainRl;
    this.blogRecyclerview = blogRecyclerview;
    this.mainFrameLayout = mainFrameLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlogMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlogMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params; attaching happens on the next lines,
    // so the returned view is the inflated root.
    View root = inflater.inflate(R.layout.activity_blog_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlogMainBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.blog_main_rl;
      RelativeLayout blogMainRl = ViewBindings.findChildViewById(rootView, id);
      if (blogMainRl == null) {
        break missingId;
      }

      id = R.id.blog_recyclerview;
      RecyclerView blogRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (blogRecyclerview == null) {
        break missingId;
      }

      // If rootView is not a FrameLayout, this cast throws ClassCastException here, before
      // swipe_refresh_layout is ever checked.
      FrameLayout mainFrameLayout = (FrameLayout) rootView;

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new ActivityBlogMainBinding((FrameLayout) rootView, blogMainRl, blogRecyclerview,
          mainFrameLayout, swipeRefreshLayout);
    }
    // id holds the lookup that failed, for example R.id.swipe_refresh_layout when only that child
    // is absent, and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
