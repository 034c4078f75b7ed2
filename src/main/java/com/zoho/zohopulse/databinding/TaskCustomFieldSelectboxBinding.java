/*
 * Binds the select-box custom-field layout, resolving nine required child views once and holding
 * them in final fields behind a ConstraintLayout root. Either inflate overload produces the root
 * view and hands it to bind, which checks each ID in a fixed order and constructs the instance
 * only after all have been found. The first missing ID, in that order, is turned into a resource
 * name and thrown as a NullPointerException, so no partly filled binding is returned.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TaskCustomFieldSelectboxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  /**
   * A ConstraintLayout helper that positions relative to other views; it is bound like any child
   * even though it draws nothing itself.
   */
  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final ImageView deleteOption;

  @NonNull
  public final ImageView goIcon;

  @NonNull
  public final View mandatorySign;

  @NonNull
  public final CustomTextView nameTxt;

  @NonNull
  public final FlexboxLayout selectedOptionItem;

  @NonNull
  public final CustomTextView valueTxt;

  @NonNull
  public final View valueView;

  private TaskCustomFieldSelectboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowIcon, @NonNull Barrier barrierBottom, @NonNull ImageView deleteOption,
      @NonNull ImageView goIcon, @NonNull View mandatorySign, @NonNull CustomTextView nameTxt,
      @NonNull FlexboxLayout selectedOptionItem, @NonNull CustomTextView valueTxt,
      @NonNull View valueView) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.barrierBottom = barrierBottom;
    this.deleteOption = deleteOption;
    this.goIcon = goIcon;
    this.mandatorySign = mandatorySign;
    this.nameTxt = nameTxt;
    this.selectedOptionItem = selectedOptionItem;
    this.valueTxt = valueTxt;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskCustomFieldSelectboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the returned root has no parent, so the caller must add it to a
    // hierarchy before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskCustomFieldSelectboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the return value is the layout root rather than parent; parent, if
    // given, only shapes the layout params.
    View root = inflater.inflate(R.layout.task_custom_field_selectbox, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskCustomFieldSelectboxBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up so the error after the block can name it.
    int id;
    missingId: {
      id = R.id.arrow_icon;
      // findChildViewById searches the children of rootView, so these IDs are matched below the
      // root, not on the root itself.
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.barrier_bottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.delete_option;
      ImageView deleteOption = ViewBindings.findChildViewById(rootView, id);
      if (deleteOption == null) {
        break missingId;
      }

      id = R.id.go_icon;
      ImageView goIcon = ViewBindings.findChildViewById(rootView, id);
      if (goIcon == null) {
        break missingId;
      }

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

      id = R.id.selected_option_item;
      FlexboxLayout selectedOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (selectedOptionItem == null) {
        break missingId;
      }

      id = R.id.value_txt;
      CustomTextView valueTxt = ViewBindings.findChildViewById(rootView, id);
      if (valueTxt == null) {
        break missingId;
      }

      id = R.id.value_view;
      View valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      // Casting rootView assumes the layout root is a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new TaskCustomFieldSelectboxBinding((ConstraintLayout) rootView, arrowIcon,
          barrierBottom, deleteOption, goIcon, mandatorySign, nameTxt, selectedOptionItem, valueTxt,
          valueView);
    }
    // If both arrow_icon and value_view were absent, id still holds arrow_icon's ID because it is
    // checked first, so that name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
