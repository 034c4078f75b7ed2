/*
 * Binds the text_layout view tree, holding references to its root ConstraintLayout and four
 * children: a mandatory marker, a name label, an editable value and a read-only value view. Both
 * inflate overloads lead into bind. bind resolves every child by id under the given root and
 * builds the immutable holder only when all four are found. Otherwise it throws, naming the first
 * missing id. The root must be a ConstraintLayout, since bind casts it.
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

public final class TextLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View mandatorySign;

  @NonNull
  public final CustomTextView nameTxt;

  @NonNull
  public final CustomEditText valueTxt;

  @NonNull
  public final CustomTextView valueViewTxt;

  private TextLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View mandatorySign,
      @NonNull CustomTextView nameTxt, @NonNull CustomEditText valueTxt,
      @NonNull CustomTextView valueViewTxt) {
    this.rootView = rootView;
    this.mandatorySign = mandatorySign;
    this.nameTxt = nameTxt;
    this.valueTxt = valueTxt;
    this.valueViewTxt = valueViewTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no container to resolve its layout params against and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches by hand afterwards, so the returned root is the
    // inflated layout and not the parent; parent only supplies layout params. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Checks run in field order, so if several children are absent the exception names
    // mandatory_sign before name_txt, and so on.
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

      id = R.id.value_view_txt;
      CustomTextView valueViewTxt = ViewBindings.findChildViewById(rootView, id);
      if (valueViewTxt == null) {
        break missingId;
      }

      return new TextLayoutBinding((ConstraintLayout) rootView, mandatorySign, nameTxt, valueTxt,
          valueViewTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
