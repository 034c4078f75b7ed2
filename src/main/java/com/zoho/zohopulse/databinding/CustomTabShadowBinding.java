/*
 * Binds a layout whose only view is its root. The root is kept as a plain View and customCardview
 * is that same view, so bind needs no lookups and never takes a missing-id path.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;

public final class CustomTabShadowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View customCardview;

  private CustomTabShadowBinding(@NonNull View rootView, @NonNull View customCardview) {
    this.rootView = rootView;
    this.customCardview = customCardview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTabShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_tab_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabShadowBinding bind(@NonNull View rootView) {
    // Only a null root is rejected. Any View type is accepted because no narrower cast follows.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast does nothing. The card field and the root are one object, so changes made through
    // either show through both.
    View customCardview = (View) rootView;

    return new CustomTabShadowBinding(rootView, customCardview);
  }
}
