/*
 * Holds typed references to the poll feed layout's views. The layout is created through inflate or
 * attached to an existing view through bind. bind looks up the two child views by id and fails on
 * the first one missing. The root LinearLayout is itself exposed as pollLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Immutable holder; every field is set once by bind.
 */
public final class PollFeedViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pollContainerLayout;

  @NonNull
  public final LinearLayout pollLayout;

  @NonNull
  public final CustomTextView totalVoteCount;

  private PollFeedViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pollContainerLayout, @NonNull LinearLayout pollLayout,
      @NonNull CustomTextView totalVoteCount) {
    this.rootView = rootView;
    this.pollContainerLayout = pollContainerLayout;
    this.pollLayout = pollLayout;
    this.totalVoteCount = totalVoteCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PollFeedViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollFeedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the parent supply layout params without attaching. Attaching
    // separately keeps root as the layout's own top view, which bind expects.
    View root = inflater.inflate(R.layout.poll_feed_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PollFeedViewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so breaking out of this block reports exactly the
    // view that was missing.
    missingId: {
      id = R.id.poll_container_layout;
      LinearLayout pollContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pollContainerLayout == null) {
        break missingId;
      }

      // No lookup is needed: pollLayout is the root view itself, so it can never be missing.
      LinearLayout pollLayout = (LinearLayout) rootView;

      id = R.id.total_vote_count;
      CustomTextView totalVoteCount = ViewBindings.findChildViewById(rootView, id);
      if (totalVoteCount == null) {
        break missingId;
      }

      return new PollFeedViewBinding((LinearLayout) rootView, pollContainerLayout, pollLayout,
          totalVoteCount);
    }
    // Turns the missing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
