/*
 * Holds typed references to the views of the navigation_drawer_row resource. The layout is
 * inflated, and the root is optionally attached to a parent, before bind receives it; bind can
 * also be called on a hierarchy that already exists. bind resolves eighteen children by ID, treats
 * the root itself as navigationDrawerItemLayout, and fails on the first absent child with an
 * exception naming its resource ID. The resulting instance is immutable and exposes every view
 * through a public final field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class NavigationDrawerRowBinding implements ViewBinding {
  /**
   * Root of the row hierarchy and the value getRoot returns; the same object is also stored in
   * navigationDrawerItemLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout actionIconLayout;

  @NonNull
  public final CustomTextView countView;

  @NonNull
  public final RelativeLayout groupImageRl;

  @NonNull
  public final CustomTextView iconGroupCap;

  @NonNull
  public final LinearLayout moreGroupsLayout;

  @NonNull
  public final RelativeLayout navMenuItemLayout;

  /**
   * Declared as plain View, so bind accepts a view of any class under this ID; the same holds for
   * topViewGroupLine and topViewLine.
   */
  @NonNull
  public final View navigationBottomLine;

  /**
   * Filled from the root by cast in bind, not by an ID lookup, so it always equals rootView.
   */
  @NonNull
  public final LinearLayout navigationDrawerItemLayout;

  @NonNull
  public final RelativeLayout navitemClickLayout;

  @NonNull
  public final ImageView sideMenuIcon;

  /**
   * Typed as CircularImageView: if the view under side_menu_image is of another class, the
   * assignment in bind throws ClassCastException instead of the missing-ID exception.
   */
  @NonNull
  public final CircularImageView sideMenuImage;

  @NonNull
  public final ImageView sidemenuActionIcon;

  @NonNull
  public final CustomTextView sidemenuItem;

  @NonNull
  public final CustomTextView sidemenuSubtitle;

  @NonNull
  public final CustomTextView sidemenuTitle;

  @NonNull
  public final CustomTextView staticCountView;

  @NonNull
  public final View topViewGroupLine;

  @NonNull
  public final View topViewLine;

  private NavigationDrawerRowBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout actionIconLayout, @NonNull CustomTextView countView,
      @NonNull RelativeLayout groupImageRl, @NonNull CustomTextView iconGroupCap,
      @NonNull LinearLayout moreGroupsLayout, @NonNull RelativeLayout navMenuItemLayout,
      @NonNull View navigationBottomLine, @NonNull LinearLayout navigationDrawerItemLayout,
      @NonNull RelativeLayout navitemClickLayout, @NonNull ImageView sideMenuIcon,
      @NonNull CircularImageView sideMenuImage, @NonNull ImageView sidemenuActionIcon,
      @NonNull CustomTextView sidemenuItem, @NonNull CustomTextView sidemenuSubtitle,
      @NonNull CustomTextView sidemenuTitle, @NonNull CustomTextView staticCountView,
      @NonNull View topViewGroupLine, @NonNull View topViewLine) {
    this.rootView = rootView;
    this.actionIconLayout = actionIconLayout;
    this.countView = countView;
    this.groupImageRl = groupImageRl;
    this.iconGroupCap = iconGroupCap;
    this.moreGroupsLayout = moreGroupsLayout;
    this.navMenuItemLayout = navMenuItemLayout;
    this.navigationBottomLine = navigationBottomLine;
    this.navigationDrawerItemLayout = navigationDrawerItemLayout;
    this.navitemClickLayout = navitemClickLayout;
    this.sideMenuIcon = sideMenuIcon;
    this.sideMenuImage = sideMenuImage;
    this.sidemenuActionIcon = sidemenuActionIcon;
    this.sidemenuItem = sidemenuItem;
    this.sidemenuSubtitle = sidemenuSubtitle;
    this.sidemenuTitle = sidemenuTitle;
    this.staticCountView = staticCountView;
    this.topViewGroupLine = topViewGroupLine;
    this.topViewLine = topViewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is returned
   * detached.
   */
  @NonNull
  public static NavigationDrawerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater receives the parent with attach set to false, so the parent only shapes the
   * root's layout params. The root is added to the parent by addView only when attachToParent is
   * true, and that happens before bind runs.
   */
  @NonNull
  public static NavigationDrawerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navigation_drawer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs the lookups in field-name order inside the labeled block. A null result breaks out with
   * id left at the missing view's ID, so only the first absent view is reported. The code after
   * the block builds the exception from that ID; reaching the constructor means all eighteen
   * lookups returned a view.
   */
  @NonNull
  public static NavigationDrawerRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup is what lets the code after the block name the view that
      // failed.
      id = R.id.action_icon_layout;
      FrameLayout actionIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionIconLayout == null) {
        break missingId;
      }

      id = R.id.count_view;
      CustomTextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.group_image_rl;
      RelativeLayout groupImageRl = ViewBindings.findChildViewById(rootView, id);
      if (groupImageRl == null) {
        break missingId;
      }

      id = R.id.icon_group_cap;
      CustomTextView iconGroupCap = ViewBindings.findChildViewById(rootView, id);
      if (iconGroupCap == null) {
        break missingId;
      }

      id = R.id.more_groups_layout;
      LinearLayout moreGroupsLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreGroupsLayout == null) {
        break missingId;
      }

      id = R.id.nav_menu_item_layout;
      RelativeLayout navMenuItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (navMenuItemLayout == null) {
        break missingId;
      }

      id = R.id.navigation_bottom_line;
      View navigationBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (navigationBottomLine == null) {
        break missingId;
      }

      // The root is not among the children that findChildViewById searches, so it is cast
      // directly; a root of another type fails here with ClassCastException.
      LinearLayout navigationDrawerItemLayout = (LinearLayout) rootView;

      id = R.id.navitem_click_layout;
      RelativeLayout navitemClickLayout = ViewBindings.findChildViewById(rootView, id);
      if (navitemClickLayout == null) {
        break missingId;
      }

      id = R.id.side_menu_icon;
      ImageView sideMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuIcon == null) {
        break missingId;
      }

      id = R.id.side_menu_image;
      CircularImageView sideMenuImage = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuImage == null) {
        break missingId;
      }

      id = R.id.sidemenu_action_icon;
      ImageView sidemenuActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuActionIcon == null) {
        break missingId;
      }

      id = R.id.sidemenu_item;
      CustomTextView sidemenuItem = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuItem == null) {
        break missingId;
      }

      id = R.id.sidemenu_subtitle;
      CustomTextView sidemenuSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuSubtitle == null) {
        break missingId;
      }

      id = R.id.sidemenu_title;
      CustomTextView sidemenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuTitle == null) {
        break missingId;
      }

      id = R.id.static_count_view;
      CustomTextView staticCountView = ViewBindings.findChildViewById(rootView, id);
      if (staticCountView == null) {
        break missingId;
      }

      id = R.id.top_view_group_line;
      View topViewGroupLine = ViewBindings.findChildViewById(rootView, id);
      if (topViewGroupLine == null) {
        break missingId;
      }

      id = R.id.top_view_line;
      View topViewLine = ViewBindings.findChildViewById(rootView, id);
      if (topViewLine == null) {
        break missingId;
      }

      // rootView appears both as the root for getRoot and, through navigationDrawerItemLayout, as
      // a named field.
      return new NavigationDrawerRowBinding((LinearLayout) rootView, actionIconLayout, countView,
          groupImageRl, iconGroupCap, moreGroupsLayout, navMenuItemLayout, navigationBottomLine,
          navigationDrawerItemLayout, navitemClickLayout, sideMenuIcon, sideMenuImage,
          sidemenuActionIcon, sidemenuItem, sidemenuSubtitle, sidemenuTitle, staticCountView,
          topViewGroupLine, topViewLine);
    }
    // Reached only through a break. Example: if only top_view_line is absent, the sixteen lookups
    // before it succeed and id equals R.id.top_view_line. getResourceName returns a name ending in
    // id/top_view_line, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
