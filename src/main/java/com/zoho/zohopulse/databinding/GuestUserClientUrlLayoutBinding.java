/*
 * Gives typed access to the guest client URL layout: an edit field and positive and negative
 * buttons, found by ID under a LinearLayout root. Both inflate overloads end in bind, which throws
 * NullPointerException naming the first view it cannot find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class GuestUserClientUrlLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText clientUrlValue;

  @NonNull
  public final CustomTextView negativeBtn;

  @NonNull
  public final CustomTextView positiveBtn;

  /**
   * Reached only from bind, after all three lookups have succeeded.
   */
  private GuestUserClientUrlLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomEditText clientUrlValue, @NonNull CustomTextView negativeBtn,
      @NonNull CustomTextView positiveBtn) {
    this.rootView = rootView;
    this.clientUrlValue = clientUrlValue;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuestUserClientUrlLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuestUserClientUrlLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.guest_user_client_url_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuestUserClientUrlLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID being searched for, so a failed lookup reports that exact view.
    int id;
    missingId: {
      id = R.id.client_url_value;
      CustomEditText clientUrlValue = ViewBindings.findChildViewById(rootView, id);
      if (clientUrlValue == null) {
        break missingId;
      }

      id = R.id.negative_btn;
      CustomTextView negativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.id.positive_btn;
      CustomTextView positiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new GuestUserClientUrlLayoutBinding((LinearLayout) rootView, clientUrlValue,
          negativeBtn, positiveBtn);
    }
    // Reached only after a break; the message carries the resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
