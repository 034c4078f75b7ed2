/*
 * Binds the loading_screen_hori_top layout, whose only view is a ProgressBar that is also its
 * root. bind does no child lookups: it rejects null, casts the view and stores the same
 * ProgressBar both as the root and as progressbarHorizontal.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;

public final class LoadingScreenHoriTopBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  @NonNull
  public final ProgressBar progressbarHorizontal;

  private LoadingScreenHoriTopBinding(@NonNull ProgressBar rootView,
      @NonNull ProgressBar progressbarHorizontal) {
    this.rootView = rootView;
    this.progressbarHorizontal = progressbarHorizontal;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingScreenHoriTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingScreenHoriTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to parent only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.loading_screen_hori_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingScreenHoriTopBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds in Java; without this check a null view would be stored
    // in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root; a view that is not a ProgressBar fails here with
    // ClassCastException.
    ProgressBar progressbarHorizontal = (ProgressBar) rootView;

    return new LoadingScreenHoriTopBinding((ProgressBar) rootView, progressbarHorizontal);
  }
}
