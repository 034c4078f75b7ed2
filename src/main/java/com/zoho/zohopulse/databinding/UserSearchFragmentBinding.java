/*
 * Gives typed access to the views of the user_search_fragment layout, a RelativeLayout holding a
 * blank-slate group with an image and a text, a RecyclerView inside a SwipeRefreshLayout, and a
 * second text view. inflate inflates without attaching, adds the view to the parent only when
 * asked, and then hands it to bind. bind finds each child by id in a fixed order and throws on the
 * first one that is missing, so a returned binding always holds non-null views.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class UserSearchFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same root object here and in userParentLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout blankSlateLay;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final RecyclerView likedMemberList;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final CustomTextView searchAcrossZohoApp;

  /**
   * Refers to the root view itself, not to a child looked up by id.
   */
  @NonNull
  public final RelativeLayout userParentLayout;

  private UserSearchFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout blankSlateLay, @NonNull ImageView blankStateImage,
      @NonNull CustomTextView blankStateText, @NonNull RecyclerView likedMemberList,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull CustomTextView searchAcrossZohoApp,
      @NonNull RelativeLayout userParentLayout) {
    this.rootView = rootView;
    this.blankSlateLay = blankSlateLay;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.likedMemberList = likedMemberList;
    this.pullRefresh = pullRefresh;
    this.searchAcrossZohoApp = searchAcrossZohoApp;
    this.userParentLayout = userParentLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true; a true flag therefore needs a
    // non-null parent for the addView call below.
    View root = inflater.inflate(R.layout.user_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserSearchFragmentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which the error below reports.
    int id;
    // Each step stores its id before the lookup, so a break leaves id pointing at the view that
    // was not found.
    missingId: {
      id = R.id.blank_slate_lay;
      RelativeLayout blankSlateLay = ViewBindings.findChildViewById(rootView, id);
      if (blankSlateLay == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.blank_state_text;
      CustomTextView blankStateText = ViewBindings.findChildViewById(rootView, id);
      if (blankStateText == null) {
        break missingId;
      }

      // The list is looked up before pullRefresh, so a layout missing both reports
      // liked_member_list.
      id = R.id.liked_member_list;
      RecyclerView likedMemberList = ViewBindings.findChildViewById(rootView, id);
      if (likedMemberList == null) {
        break missingId;
      }

      id = R.id.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.search_across_zoho_app;
      CustomTextView searchAcrossZohoApp = ViewBindings.findChildViewById(rootView, id);
      if (searchAcrossZohoApp == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout userParentLayout = (RelativeLayout) rootView;

      return new UserSearchFragmentBinding((RelativeLayout) rootView, blankSlateLay, blankStateImage,
          blankStateText, likedMemberList, pullRefresh, searchAcrossZohoApp, userParentLayout);
    }
    // Converts the failing id into its resource name so the exception message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
