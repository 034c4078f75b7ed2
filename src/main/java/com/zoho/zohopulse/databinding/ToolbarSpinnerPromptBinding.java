/*
 * Connects the toolbar_spinner_prompt layout, whose root is a single CustomTextView, to a binding
 * object. inflate passes the inflated view to bind, and bind exposes that view both as the root
 * and as text1, without any child lookups.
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

public final class ToolbarSpinnerPromptBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  /**
   * Holds the same view as rootView.
   */
  @NonNull
  public final CustomTextView text1;

  private ToolbarSpinnerPromptBinding(@NonNull CustomTextView rootView,
      @NonNull CustomTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSpinnerPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSpinnerPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so that addView attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_spinner_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSpinnerPromptBinding bind(@NonNull View rootView) {
    // A null view fails here with the message "rootView", before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a CustomTextView, or the cast throws ClassCastException.
    CustomTextView text1 = (CustomTextView) rootView;

    return new ToolbarSpinnerPromptBinding((CustomTextView) rootView, text1);
  }
}
