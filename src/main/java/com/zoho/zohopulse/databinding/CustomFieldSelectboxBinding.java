/*
 * Binds the select-box custom field layout, whose LinearLayout root is the only reference exposed;
 * callers reach its content through getRoot(). inflate builds the view, adds it to the parent if
 * asked, and then delegates to bind.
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

public final class CustomFieldSelectboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CustomFieldSelectboxBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFieldSelectboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFieldSelectboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_field_selectbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomFieldSelectboxBinding bind(@NonNull View rootView) {
    // The explicit check runs despite the @NonNull annotation, because casting null would succeed
    // and produce a binding whose root is null. A caller that ignores the annotation gets the
    // message "rootView" instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the view is not a LinearLayout.
    return new CustomFieldSelectboxBinding((LinearLayout) rootView);
  }
}
