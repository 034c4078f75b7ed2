/*
 * Connects the views of the toolbar_listing_layout layout, whose root is a FrameLayout, to typed
 * fields. The inflate methods inflate the layout and pass it to bind. bind looks up the search
 * field, the RelativeLayout named test and the list by id, and uses the root itself as
 * userGroupsCard; a missing child makes it throw with that id's name.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;

public final class ToolbarListingLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final RelativeLayout test;

  @NonNull
  public final RecyclerView userGroupList;

  @NonNull
  public final FrameLayout userGroupsCard;

  private ToolbarListingLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull CustomEditText searchEditText, @NonNull RelativeLayout test,
      @NonNull RecyclerView userGroupList, @NonNull FrameLayout userGroupsCard) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.test = test;
    this.userGroupList = userGroupList;
    this.userGroupsCard = userGroupsCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarListingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarListingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that addView attaches it only when asked, and never twice.
    View root = inflater.inflate(R.layout.toolbar_listing_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarListingLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of the block leaves id naming the missing view,
    // which the message then reports.
    missingId: {
      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.test;
      RelativeLayout test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      id = R.id.user_group_list;
      RecyclerView userGroupList = ViewBindings.findChildViewById(rootView, id);
      if (userGroupList == null) {
        break missingId;
      }

      // No lookup is needed here, since the card is the root, but the root must be a FrameLayout
      // or these casts throw ClassCastException.
      FrameLayout userGroupsCard = (FrameLayout) rootView;

      return new ToolbarListingLayoutBinding((FrameLayout) rootView, searchEditText, test,
          userGroupList, userGroupsCard);
    }
    // getResourceName gives the package:type/name form of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
