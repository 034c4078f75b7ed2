/*
 * Binds the plain text custom field layout to its LinearLayout root and nothing else, so any child
 * view must be found through getRoot(). The inflate overloads differ only in whether a parent is
 * supplied and the view attached to it.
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

public final class CustomFieldTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CustomFieldTextBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFieldTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFieldTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_field_text, parent, false);
    // Attaching to a null parent throws, so attachToParent true needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomFieldTextBinding bind(@NonNull View rootView) {
    // Null is rejected with the message "rootView"; without this check the cast below would let it
    // through silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CustomFieldTextBinding((LinearLayout) rootView);
  }
}
