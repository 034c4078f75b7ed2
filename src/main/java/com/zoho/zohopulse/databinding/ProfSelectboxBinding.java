/*
 * Binds prof_selectbox: a LinearLayout root with four looked-up child views, and the root itself
 * exposed a second time as selectBoxLayout. The inflate methods build the view tree and pass it to
 * bind. bind resolves the children in order and throws on the first missing one, naming its
 * resource id. The binding only holds references and sets nothing on the views.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ProfSelectboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deleteOption;

  @NonNull
  public final CustomTextView nameTxt;

  @NonNull
  public final LinearLayout selectBoxLayout;

  @NonNull
  public final FlexboxLayout selectedOptionItem;

  @NonNull
  public final CustomTextView valueText;

  private ProfSelectboxBinding(@NonNull LinearLayout rootView, @NonNull ImageView deleteOption,
      @NonNull CustomTextView nameTxt, @NonNull LinearLayout selectBoxLayout,
      @NonNull FlexboxLayout selectedOptionItem, @NonNull CustomTextView valueText) {
    this.rootView = rootView;
    this.deleteOption = deleteOption;
    this.nameTxt = nameTxt;
    this.selectBoxLayout = selectBoxLayout;
    this.selectedOptionItem = selectedOptionItem;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfSelectboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfSelectboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself, while a given parent still shapes its
    // layout params; attaching happens separately below.
    View root = inflater.inflate(R.layout.prof_selectbox, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfSelectboxBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.delete_option;
      // Lookups run in field order and the first null breaks out, so later views are never
      // searched: if delete_option and value_text are both absent, only delete_option is reported.
      ImageView deleteOption = ViewBindings.findChildViewById(rootView, id);
      if (deleteOption == null) {
        break missingId;
      }

      id = R.id.name_txt;
      CustomTextView nameTxt = ViewBindings.findChildViewById(rootView, id);
      if (nameTxt == null) {
        break missingId;
      }

      // selectBoxLayout is the root view itself, not a child lookup, so it needs no null check and
      // leaves id unchanged; rootView and selectBoxLayout end up as the same object.
      LinearLayout selectBoxLayout = (LinearLayout) rootView;

      id = R.id.selected_option_item;
      FlexboxLayout selectedOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (selectedOptionItem == null) {
        break missingId;
      }

      id = R.id.value_text;
      CustomTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, otherwise ClassCastException is thrown instead of
      // the missing-view error.
      return new ProfSelectboxBinding((LinearLayout) rootView, deleteOption, nameTxt,
          selectBoxLayout, selectedOptionItem, valueText);
    }
    // For example, a missing name_txt leaves id at R.id.name_txt, and the message names that
    // resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
