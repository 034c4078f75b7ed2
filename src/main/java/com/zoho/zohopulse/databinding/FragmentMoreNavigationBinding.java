/*
 * Finds the views of the more-navigation layout by id and holds them as final fields, with a
 * FrameLayout as the root. inflate builds the layout and passes it to bind. bind checks each
 * required id in a fixed order and either returns a filled binding or throws, naming the first id
 * it could not find. Nothing is observed or updated after construction, so an instance is only a
 * set of view references.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FragmentMoreNavigationBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; every other field is a view found below it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Current Network Layout
   */
  @NonNull
  public final RelativeLayout currentNetworkLayout;

  /**
   * Current Network Wall
   */
  @NonNull
  public final ImageView currentNetworkWallImg;

  /**
   * More navigation apps recyclerview
   */
  @NonNull
  public final RecyclerView moreNavAppsRecyclerview;

  /**
   * User Profile Name
   */
  @NonNull
  public final CustomTextView moreNavProfileName;

  /**
   * User Navigation profile layout
   */
  @NonNull
  public final LinearLayout moreNavigationProfileLayout;

  @NonNull
  public final LinearLayout moreNavigationScrollviewChildLayout;

  @NonNull
  public final CustomTextView networkWallText;

  @NonNull
  public final ImageView networkwallDropdown;

  /**
   * User profile image
   */
  @NonNull
  public final CircularImageView userNavProfileImg;

  @NonNull
  public final CustomTextView viewProfile;

  /**
   * Private, so instances come only from bind after every view has been found, which is what lets
   * each field be marked NonNull.
   */
  private FragmentMoreNavigationBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout currentNetworkLayout, @NonNull ImageView currentNetworkWallImg,
      @NonNull RecyclerView moreNavAppsRecyclerview, @NonNull CustomTextView moreNavProfileName,
      @NonNull LinearLayout moreNavigationProfileLayout,
      @NonNull LinearLayout moreNavigationScrollviewChildLayout,
      @NonNull CustomTextView networkWallText, @NonNull ImageView networkwallDropdown,
      @NonNull CircularImageView userNavProfileImg, @NonNull CustomTextView viewProfile) {
    this.rootView = rootView;
    this.currentNetworkLayout = currentNetworkLayout;
    this.currentNetworkWallImg = currentNetworkWallImg;
    this.moreNavAppsRecyclerview = moreNavAppsRecyclerview;
    this.moreNavProfileName = moreNavProfileName;
    this.moreNavigationProfileLayout = moreNavigationProfileLayout;
    this.moreNavigationScrollviewChildLayout = moreNavigationScrollviewChildLayout;
    this.networkWallText = networkWallText;
    this.networkwallDropdown = networkwallDropdown;
    this.userNavProfileImg = userNavProfileImg;
    this.viewProfile = viewProfile;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view afterwards, so the parent only supplies
    // layout parameters unless attachToParent is set; attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_more_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreNavigationBinding bind(@NonNull View rootView) {
    // id always holds the id being checked, so after a break it names the view that was missing.
    int id;
    // The labeled block lets each failed lookup jump straight to the error below; reaching the
    // return means all ten views were found.
    missingId: {
      id = R.id.current_network_layout;
      // A view found under this id whose class is not RelativeLayout makes the assignment throw
      // ClassCastException; the other lookups behave the same with their own types.
      RelativeLayout currentNetworkLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentNetworkLayout == null) {
        break missingId;
      }

      id = R.id.current_network_wall_img;
      ImageView currentNetworkWallImg = ViewBindings.findChildViewById(rootView, id);
      if (currentNetworkWallImg == null) {
        break missingId;
      }

      id = R.id.more_nav_apps_recyclerview;
      RecyclerView moreNavAppsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (moreNavAppsRecyclerview == null) {
        break missingId;
      }

      id = R.id.more_nav_profile_name;
      CustomTextView moreNavProfileName = ViewBindings.findChildViewById(rootView, id);
      if (moreNavProfileName == null) {
        break missingId;
      }

      id = R.id.more_navigation_profile_layout;
      LinearLayout moreNavigationProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreNavigationProfileLayout == null) {
        break missingId;
      }

      id = R.id.more_navigation_scrollview_child_layout;
      LinearLayout moreNavigationScrollviewChildLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreNavigationScrollviewChildLayout == null) {
        break missingId;
      }

      id = R.id.network_wall_text;
      CustomTextView networkWallText = ViewBindings.findChildViewById(rootView, id);
      if (networkWallText == null) {
        break missingId;
      }

      id = R.id.networkwall_dropdown;
      ImageView networkwallDropdown = ViewBindings.findChildViewById(rootView, id);
      if (networkwallDropdown == null) {
        break missingId;
      }

      id = R.id.user_nav_profile_img;
      CircularImageView userNavProfileImg = ViewBindings.findChildViewById(rootView, id);
      if (userNavProfileImg == null) {
        break missingId;
      }

      id = R.id.view_profile;
      CustomTextView viewProfile = ViewBindings.findChildViewById(rootView, id);
      if (viewProfile == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentMoreNavigationBinding((FrameLayout) rootView, currentNetworkLayout,
          currentNetworkWallImg, moreNavAppsRecyclerview, moreNavProfileName,
          moreNavigationProfileLayout, moreNavigationScrollviewChildLayout, networkWallText,
          networkwallDropdown, userNavProfileImg, viewProfile);
    }
    // Turns the numeric id into its resource name, so the message shows which id was missing
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
