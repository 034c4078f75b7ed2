/*
 * Wraps a layout whose root is a LinearLayout and gives typed references to nineteen of its child
 * views. These include two RecyclerViews, a NestedScrollView, a FrameLayout, several
 * RelativeLayouts and ImageViews, a ProgressBar and project-specific text and image classes.
 * Callers create it either through inflate, which inflates the layout and passes the root to bind,
 * or through bind on a view they already have. bind resolves the ids one at a time in field order
 * and calls the private constructor only when every lookup succeeds. The first missing id stops
 * the lookups and raises a NullPointerException naming that id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview;

public final class NavigationDrawerFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularImageView circularUserImg;

  @NonNull
  public final LinearLayout headerInfoLayout;

  @NonNull
  public final RecyclerView leftMenuList;

  /**
   * Declared as FrameLayout, so the view the layout places at the linearLayout id must be a
   * FrameLayout or a subclass. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout linearLayout;

  @NonNull
  public final RelativeLayout navHeaderContainer;

  @NonNull
  public final NestedScrollView navNestedScrollview;

  @NonNull
  public final RelativeLayout navPortalNotificationIcon;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final ImageView opacityImg;

  @NonNull
  public final RelativeLayout portalChangeRl;

  @NonNull
  public final RecyclerView portalList;

  @NonNull
  public final CustomTextView portalNameTxt;

  @NonNull
  public final ImageView portalScopeDropDown;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout retryGroup;

  @NonNull
  public final CustomTextView retryTxt;

  /**
   * The layout must use EqualWidthHeightTextview, or a subclass, at this id for the typed lookup
   * in bind to succeed.
   */
  @NonNull
  public final EqualWidthHeightTextview sideMenuNotificationCount;

  @NonNull
  public final CustomTextView userNameNavigation;

  @NonNull
  public final CustomTextView viewProfile;

  /**
   * The constructor is private so instances come only from bind, which passes it only views it has
   * already checked for null.
   */
  private NavigationDrawerFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CircularImageView circularUserImg, @NonNull LinearLayout headerInfoLayout,
      @NonNull RecyclerView leftMenuList, @NonNull FrameLayout linearLayout,
      @NonNull RelativeLayout navHeaderContainer, @NonNull NestedScrollView navNestedScrollview,
      @NonNull RelativeLayout navPortalNotificationIcon, @NonNull ImageView notificationIcon,
      @NonNull ImageView opacityImg, @NonNull RelativeLayout portalChangeRl,
      @NonNull RecyclerView portalList, @NonNull CustomTextView portalNameTxt,
      @NonNull ImageView portalScopeDropDown, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout retryGroup, @NonNull CustomTextView retryTxt,
      @NonNull EqualWidthHeightTextview sideMenuNotificationCount,
      @NonNull CustomTextView userNameNavigation, @NonNull CustomTextView viewProfile) {
    this.rootView = rootView;
    this.circularUserImg = circularUserImg;
    this.headerInfoLayout = headerInfoLayout;
    this.leftMenuList = leftMenuList;
    this.linearLayout = linearLayout;
    this.navHeaderContainer = navHeaderContainer;
    this.navNestedScrollview = navNestedScrollview;
    this.navPortalNotificationIcon = navPortalNotificationIcon;
    this.notificationIcon = notificationIcon;
    this.opacityImg = opacityImg;
    this.portalChangeRl = portalChangeRl;
    this.portalList = portalList;
    this.portalNameTxt = portalNameTxt;
    this.portalScopeDropDown = portalScopeDropDown;
    this.progressBar = progressBar;
    this.retryGroup = retryGroup;
    this.retryTxt = retryTxt;
    this.sideMenuNotificationCount = sideMenuNotificationCount;
    this.userNameNavigation = userNameNavigation;
    this.viewProfile = viewProfile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root view that bind received, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static NavigationDrawerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // This form has no parent and does not attach the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDrawerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when the caller asks for it, so the returned view is
    // the layout root that bind expects. Attaching happens on the next line instead.
    View root = inflater.inflate(R.layout.navigation_drawer_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null here; a null parent with attachToParent true throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDrawerFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id set to the failing id, which skips the
    // constructor call and falls through to the throw.
    missingId: {
      id = R.id.circular_user_img;
      // The lookup searches the children of rootView and their subtrees, so the root's own id is
      // never matched. Assigning the result to a typed local throws ClassCastException on a class
      // mismatch rather than returning null.
      CircularImageView circularUserImg = ViewBindings.findChildViewById(rootView, id);
      if (circularUserImg == null) {
        break missingId;
      }

      id = R.id.header_info_layout;
      LinearLayout headerInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerInfoLayout == null) {
        break missingId;
      }

      id = R.id.left_menu_list;
      RecyclerView leftMenuList = ViewBindings.findChildViewById(rootView, id);
      if (leftMenuList == null) {
        break missingId;
      }

      // The lookup is by id only, so the FrameLayout type of this local is checked at assignment
      // and not during the search.
      id = R.id.linearLayout;
      FrameLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.nav_header_container;
      RelativeLayout navHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderContainer == null) {
        break missingId;
      }

      id = R.id.nav_nested_scrollview;
      NestedScrollView navNestedScrollview = ViewBindings.findChildViewById(rootView, id);
      if (navNestedScrollview == null) {
        break missingId;
      }

      id = R.id.nav_portal_notification_icon;
      RelativeLayout navPortalNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (navPortalNotificationIcon == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.opacity_img;
      ImageView opacityImg = ViewBindings.findChildViewById(rootView, id);
      if (opacityImg == null) {
        break missingId;
      }

      id = R.id.portal_change_rl;
      RelativeLayout portalChangeRl = ViewBindings.findChildViewById(rootView, id);
      if (portalChangeRl == null) {
        break missingId;
      }

      id = R.id.portal_list;
      RecyclerView portalList = ViewBindings.findChildViewById(rootView, id);
      if (portalList == null) {
        break missingId;
      }

      id = R.id.portal_name_txt;
      CustomTextView portalNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (portalNameTxt == null) {
        break missingId;
      }

      id = R.id.portal_scope_dropDown;
      ImageView portalScopeDropDown = ViewBindings.findChildViewById(rootView, id);
      if (portalScopeDropDown == null) {
        break missingId;
      }

      // This layout uses the id progressBar; a layout that names it differently makes this lookup
      // return null and bind throw.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retry_group;
      RelativeLayout retryGroup = ViewBindings.findChildViewById(rootView, id);
      if (retryGroup == null) {
        break missingId;
      }

      id = R.id.retry_txt;
      CustomTextView retryTxt = ViewBindings.findChildViewById(rootView, id);
      if (retryTxt == null) {
        break missingId;
      }

      id = R.id.side_menu_notification_count;
      // This lookup is typed to the project class, so an ordinary TextView at this id fails with
      // ClassCastException instead of the missing-view error.
      EqualWidthHeightTextview sideMenuNotificationCount = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuNotificationCount == null) {
        break missingId;
      }

      id = R.id.user_name_navigation;
      CustomTextView userNameNavigation = ViewBindings.findChildViewById(rootView, id);
      if (userNameNavigation == null) {
        break missingId;
      }

      id = R.id.view_profile;
      CustomTextView viewProfile = ViewBindings.findChildViewById(rootView, id);
      if (viewProfile == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; the cast throws ClassCastException if the
      // root view is not a LinearLayout.
      return new NavigationDrawerFragmentBinding((LinearLayout) rootView, circularUserImg,
          headerInfoLayout, leftMenuList, linearLayout, navHeaderContainer, navNestedScrollview,
          navPortalNotificationIcon, notificationIcon, opacityImg, portalChangeRl, portalList,
          portalNameTxt, portalScopeDropDown, progressBar, retryGroup, retryTxt,
          sideMenuNotificationCount, userNameNavigation, viewProfile);
    }
    // Example: if only view_profile is missing, the eighteen earlier lookups succeed and are
    // discarded. id stays at R.id.view_profile, and getResourceName turns it into the full
    // resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
