/*
 * Wraps the textview_with_border layout, whose root is itself a single CustomTextView. inflate
 * inflates the view detached, optionally adds it to the parent and hands the root to bind. bind
 * needs no id lookup because the content view is the root.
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

public final class TextviewWithBorderBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  @NonNull
  public final CustomTextView contentView;

  private TextviewWithBorderBinding(@NonNull CustomTextView rootView,
      @NonNull CustomTextView contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextviewWithBorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextviewWithBorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.textview_with_border, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextviewWithBorderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // contentView and rootView are the same object. A root of any other type fails here with
    // ClassCastException rather than with a missing-id NullPointerException.
    CustomTextView contentView = (CustomTextView) rootView;

    return new TextviewWithBorderBinding((CustomTextView) rootView, contentView);
  }
}
