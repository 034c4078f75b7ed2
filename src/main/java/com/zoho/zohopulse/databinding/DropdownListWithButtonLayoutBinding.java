/*
 * Holds typed references to the views of the dropdown_list_with_button_layout layout: a card, its
 * inner layout, a done button, a search field, a title and a list. bind looks up each child by id
 * in a fixed order. It builds the binding only when all six are found. inflate always inflates
 * without attaching and then adds the root itself, so bind receives the layout's own root rather
 * than the parent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Each field is set once in the constructor, and every view is checked non-null by bind before
 * construction.
 */
public final class DropdownListWithButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final ConstraintLayout cardviewChild;

  @NonNull
  public final CustomTextView doneBtn;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final RecyclerView userGroupList;

  private DropdownListWithButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardview, @NonNull ConstraintLayout cardviewChild,
      @NonNull CustomTextView doneBtn, @NonNull CustomEditText searchEditText,
      @NonNull CustomTextView title, @NonNull RecyclerView userGroupList) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.cardviewChild = cardviewChild;
    this.doneBtn = doneBtn;
    this.searchEditText = searchEditText;
    this.title = title;
    this.userGroupList = userGroupList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownListWithButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownListWithButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflated layout's root as the returned view. When
    // attachToParent is true, the view is added to parent in the next step.
    View root = inflater.inflate(R.layout.dropdown_list_with_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownListWithButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id in id before searching. A null result breaks out of the labelled
    // block, so the error below names the first id that was not found.
    missingId: {
      id = R.id.cardview;
      CardView cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.cardview_child;
      ConstraintLayout cardviewChild = ViewBindings.findChildViewById(rootView, id);
      if (cardviewChild == null) {
        break missingId;
      }

      id = R.id.done_btn;
      CustomTextView doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_group_list;
      RecyclerView userGroupList = ViewBindings.findChildViewById(rootView, id);
      if (userGroupList == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind expects a view whose root has that type.
      return new DropdownListWithButtonLayoutBinding((ConstraintLayout) rootView, cardview,
          cardviewChild, doneBtn, searchEditText, title, userGroupList);
    }
    // Turns the id of the missing view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
