/*
 * Inflates or wraps the feedback_activity layout and exposes its root as typed fields. Both
 * inflate overloads end in bind, which performs no child lookups: it casts the given view itself,
 * so rootView and notificationsLayout always hold the same RelativeLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;

public final class FeedbackActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout notificationsLayout;

  private FeedbackActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout notificationsLayout) {
    this.rootView = rootView;
    this.notificationsLayout = notificationsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root while still taking layout
    // params from parent; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.feedback_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackActivityBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView even when callers ignore the
    // @NonNull hint.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the notifications layout itself; a root that is not a RelativeLayout throws
    // ClassCastException here.
    RelativeLayout notificationsLayout = (RelativeLayout) rootView;

    return new FeedbackActivityBinding((RelativeLayout) rootView, notificationsLayout);
  }
}
