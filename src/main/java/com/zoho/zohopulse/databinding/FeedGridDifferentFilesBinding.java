/*
 * Binds the feed_grid_different_files layout, which has no child views with ids, so the binding
 * holds only its LinearLayout root. inflate creates the tree, attaches it only when asked, and
 * then hands it to bind, which merely checks and casts the root.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;

@SuppressWarnings("unchecked")
public final class FeedGridDifferentFilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FeedGridDifferentFilesBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedGridDifferentFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedGridDifferentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feed_grid_different_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedGridDifferentFilesBinding bind(@NonNull View rootView) {
    // No child lookup would touch rootView, so null is checked explicitly to fail here with a
    // clear message instead of returning a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the inflated root to be a LinearLayout.
    return new FeedGridDifferentFilesBinding((LinearLayout) rootView);
  }
}
