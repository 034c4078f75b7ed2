/*
 * Wraps the activity_feed_list layout so callers reach its frame container and toolbar through
 * typed fields instead of repeated lookups. Both inflate overloads end in bind, and bind can also
 * be given an existing view directly. bind looks up each required child by ID and builds the
 * instance only when every one is found; otherwise it throws. The root is cast to LinearLayout, so
 * the layout's top element must be one.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class ActivityFeedListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final Toolbar sdkToolbar;

  private ActivityFeedListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull Toolbar sdkToolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.sdkToolbar = sdkToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attachToRoot false so the new root comes back instead of
    // the parent, and attaching is done separately below. If attachToParent is true, parent must
    // be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_feed_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedListBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump to the shared error path, with id still
    // holding the ID that was not found.
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.sdkToolbar;
      Toolbar sdkToolbar = ViewBindings.findChildViewById(rootView, id);
      if (sdkToolbar == null) {
        break missingId;
      }

      return new ActivityFeedListBinding((LinearLayout) rootView, fragmentContainer, sdkToolbar);
    }
    // Turns the numeric ID into its resource name so the message names the missing view. For
    // example, a layout without sdkToolbar fails here with that ID's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
