/*
 * Binds a layout whose root is itself the CustomTextView for one selected option of a multi-select
 * field. With no children, bind makes no id lookups and cannot take a missing-view path.
 * selectedOptionItem and getRoot() return the same object.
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

public final class CustomFieldsMultiSelectedOptionBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  @NonNull
  public final CustomTextView selectedOptionItem;

  private CustomFieldsMultiSelectedOptionBinding(@NonNull CustomTextView rootView,
      @NonNull CustomTextView selectedOptionItem) {
    this.rootView = rootView;
    this.selectedOptionItem = selectedOptionItem;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFieldsMultiSelectedOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFieldsMultiSelectedOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when non-null, supplies only layout params; attaching is handled separately
    // below.
    View root = inflater.inflate(R.layout.custom_fields_multi_selected_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomFieldsMultiSelectedOptionBinding bind(@NonNull View rootView) {
    // The null check is explicit because neither cast below would fail on null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The option item is the root view itself. The cast throws ClassCastException if the layout
    // root is any other view type.
    CustomTextView selectedOptionItem = (CustomTextView) rootView;

    return new CustomFieldsMultiSelectedOptionBinding((CustomTextView) rootView,
        selectedOptionItem);
  }
}
