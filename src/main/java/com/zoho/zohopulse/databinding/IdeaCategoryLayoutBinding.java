/*
 * Binds the idea category layout: a search field and a RecyclerView found by ID, with the root
 * RelativeLayout itself exposed as the card layout. bind checks each looked-up view in order and
 * throws NullPointerException naming the first one that is missing.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;

public final class IdeaCategoryLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView, because the card layout is the layout's root.
   */
  @NonNull
  public final RelativeLayout ideaCategoryCardLay;

  @NonNull
  public final RecyclerView ideaCategoryList;

  @NonNull
  public final CustomEditText ideaCategorySearchEditText;

  private IdeaCategoryLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout ideaCategoryCardLay, @NonNull RecyclerView ideaCategoryList,
      @NonNull CustomEditText ideaCategorySearchEditText) {
    this.rootView = rootView;
    this.ideaCategoryCardLay = ideaCategoryCardLay;
    this.ideaCategoryList = ideaCategoryList;
    this.ideaCategorySearchEditText = ideaCategorySearchEditText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdeaCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdeaCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. attachToParent set to true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.idea_category_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdeaCategoryLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The card layout needs no lookup because it is the root. This cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout ideaCategoryCardLay = (RelativeLayout) rootView;

      // From here on, id tracks the lookup in progress so the error can name it.
      id = R.id.idea_category_list;
      RecyclerView ideaCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (ideaCategoryList == null) {
        break missingId;
      }

      id = R.id.idea_category_search_edit_text;
      CustomEditText ideaCategorySearchEditText = ViewBindings.findChildViewById(rootView, id);
      if (ideaCategorySearchEditText == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as ideaCategoryCardLay.
      return new IdeaCategoryLayoutBinding((RelativeLayout) rootView, ideaCategoryCardLay,
          ideaCategoryList, ideaCategorySearchEditText);
    }
    // Example: a missing list produces a message ending in the resource name of
    // idea_category_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
