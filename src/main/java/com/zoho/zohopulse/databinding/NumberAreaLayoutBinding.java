/*
 * Holds typed references to the views of a single numeric field row: a name label, a mandatory
 * marker, prefix and suffix texts, an editable value and a read-only value text. inflate creates
 * the row and hands it to bind. bind finds all six children by id under a LinearLayout root and
 * throws if any of them is absent, so every field is set once bind returns.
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

public final class NumberAreaLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so any widget kind carrying the mandatory_sign id satisfies the lookup.
   */
  @NonNull
  public final View mandatorySign;

  @NonNull
  public final CustomTextView nameTxt;

  @NonNull
  public final CustomTextView prefixTxt;

  @NonNull
  public final CustomTextView suffixTxt;

  @NonNull
  public final CustomEditText valueTxt;

  @NonNull
  public final CustomTextView valueViewTxt;

  private NumberAreaLayoutBinding(@NonNull LinearLayout rootView, @NonNull View mandatorySign,
      @NonNull CustomTextView nameTxt, @NonNull CustomTextView prefixTxt,
      @NonNull CustomTextView suffixTxt, @NonNull CustomEditText valueTxt,
      @NonNull CustomTextView valueViewTxt) {
    this.rootView = rootView;
    this.mandatorySign = mandatorySign;
    this.nameTxt = nameTxt;
    this.prefixTxt = prefixTxt;
    this.suffixTxt = suffixTxt;
    this.valueTxt = valueTxt;
    this.valueViewTxt = valueViewTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberAreaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberAreaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; the row is added to it afterwards and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.number_area_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberAreaLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump straight to the shared error path, with id
    // still set to the view that was not found.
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

      id = R.id.prefix_txt;
      CustomTextView prefixTxt = ViewBindings.findChildViewById(rootView, id);
      if (prefixTxt == null) {
        break missingId;
      }

      id = R.id.suffix_txt;
      CustomTextView suffixTxt = ViewBindings.findChildViewById(rootView, id);
      if (suffixTxt == null) {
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

      // The cast requires the root of number_area_layout to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new NumberAreaLayoutBinding((LinearLayout) rootView, mandatorySign, nameTxt,
          prefixTxt, suffixTxt, valueTxt, valueViewTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
