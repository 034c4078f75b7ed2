/*
 * Binds the views of prof_number_area_layout into one object with typed, non-null fields: a
 * LinearLayout root holding six child views. Callers either use one of the two inflate methods,
 * which both end in bind, or pass an already inflated root straight to bind. bind looks up each
 * child by id in a fixed order and stops at the first one that is absent, throwing with that id's
 * resource name. A returned binding therefore has every field set.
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

public final class ProfNumberAreaLayoutBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView nameTxt;

  @NonNull
  public final CustomTextView prefixTxt;

  @NonNull
  public final CustomTextView suffixTxt;

  @NonNull
  public final CustomEditText titleEditText;

  @NonNull
  public final CustomTextView titleLabel;

  @NonNull
  public final CustomEditText valueTxt;

  private ProfNumberAreaLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView nameTxt, @NonNull CustomTextView prefixTxt,
      @NonNull CustomTextView suffixTxt, @NonNull CustomEditText titleEditText,
      @NonNull CustomTextView titleLabel, @NonNull CustomEditText valueTxt) {
    this.rootView = rootView;
    this.nameTxt = nameTxt;
    this.prefixTxt = prefixTxt;
    this.suffixTxt = suffixTxt;
    this.titleEditText = titleEditText;
    this.titleLabel = titleLabel;
    this.valueTxt = valueTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfNumberAreaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params derived from a parent, and it is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfNumberAreaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of the parent, while a
    // non-null parent still supplies matching layout params; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.prof_number_area_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfNumberAreaLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.name_txt;
      // ViewBindings.findChildViewById searches below rootView, so an id carried only by the root
      // itself would not be found here.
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

      id = R.id.title_edit_text;
      CustomEditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.title_label;
      CustomTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.value_txt;
      CustomEditText valueTxt = ViewBindings.findChildViewById(rootView, id);
      if (valueTxt == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type fails with
      // ClassCastException, and only after all six lookups have succeeded.
      return new ProfNumberAreaLayoutBinding((LinearLayout) rootView, nameTxt, prefixTxt,
          suffixTxt, titleEditText, titleLabel, valueTxt);
    }
    // Reached only through a break. For example, if prefix_txt is absent, id still holds
    // R.id.prefix_txt and the message ends with its full name, such as
    // "com.zoho.zohopulse:id/prefix_txt".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
