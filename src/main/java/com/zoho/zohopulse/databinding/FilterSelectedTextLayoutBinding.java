/*
 * Wraps the filter_selected_text_layout layout, whose whole tree is a single CustomTextView, so
 * there are no child lookups; inflate builds that view and hands it to bind, which checks it for
 * null and casts it.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FilterSelectedTextLayoutBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  private FilterSelectedTextLayoutBinding(@NonNull CustomTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterSelectedTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterSelectedTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filter_selected_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterSelectedTextLayoutBinding bind(@NonNull View rootView) {
    // With no children to look up, the only failure points are this null test and the cast below,
    // which throws ClassCastException if the root is not a CustomTextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FilterSelectedTextLayoutBinding((CustomTextView) rootView);
  }
}
