/*
 * Binds a labelled text-area row: a mandatory sign view, a name text and an editable value field
 * inside a ConstraintLayout. The inflate overloads create the layout unattached, optionally add it
 * to a parent, and pass the root to bind. bind resolves the three children in order and fails with
 * a NullPointerException naming the first missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TextAreaLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a plain View, so only View methods such as visibility can be used on it without a
   * cast.
   */
  @NonNull
  public final View mandatorySign;

  @NonNull
  public final CustomTextView nameTxt;

  @NonNull
  public final CustomEditText valueTxt;

  private TextAreaLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View mandatorySign,
      @NonNull CustomTextView nameTxt, @NonNull CustomEditText valueTxt) {
    this.rootView = rootView;
    this.mandatorySign = mandatorySign;
    this.nameTxt = nameTxt;
    this.valueTxt = valueTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextAreaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextAreaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, because attaching would make it return the parent, while bind
    // needs the layout's own root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.text_area_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextAreaLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A break leaves id at the failing lookup. For example, if name_txt is missing, value_txt is
    // never looked up and the message names name_txt.
    missingId: {
      id = R.id.mandatory_sign;
      View mandatorySign = ViewBindings.findChildViewById(rootView, id);
      if (mandatorySign == null) {
        break missingId;
      }

      id = R.id.name_txt;
      CustomTextView nameTxt = ViewBindings.findChildViewById(rootView, id);
      if (nameTxt == null) {
        break missingId;
      }

      id = R.id.value_txt;
      CustomEditText valueTxt = ViewBindings.findChildViewById(rootView, id);
      if (valueTxt == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root, or the cast throws ClassCastException.
      return new TextAreaLayoutBinding((ConstraintLayout) rootView, mandatorySign, nameTxt,
          valueTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
