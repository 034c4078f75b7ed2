/*
 * Holds typed references to the views of the navigation_drawer_layout resource, so callers reach
 * them through fields instead of repeated view lookups. A caller either inflates the layout and
 * has the new root passed to bind, or calls bind directly on a hierarchy that already exists. bind
 * resolves every required child by ID and builds one instance whose fields are all final and set
 * once in the private constructor. getRoot returns the same LinearLayout that
 * navigationOuterLayout points to.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class NavigationDrawerLayoutBinding implements ViewBinding {
  /**
   * Root of the hierarchy and the value getRoot returns; bind stores this same object in
   * navigationOuterLayout as well.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionbarNavigationToolbarLayout;

  @NonNull
  public final CustomTextView awaitingModerationCount;

  @NonNull
  public final LinearLayout awaitingModerationLayout;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final LinearLayout backBtnLayout;

  @NonNull
  public final RecyclerView leftMenuList;

  @NonNull
  public final LinearLayout moderationLayout;

  @NonNull
  public final NestedScrollView navNestedScrollview;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so this is the same object as
   * rootView.
   */
  @NonNull
  public final LinearLayout navigationOuterLayout;

  @NonNull
  public final CustomTextView retryTxt;

  @NonNull
  public final RelativeLayout scrollviewChild;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final CustomTextView searchEmptyMsgTxt;

  @NonNull
  public final CustomTextView underModerationCount;

  @NonNull
  public final LinearLayout underModerationLayout;

  private NavigationDrawerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionbarNavigationToolbarLayout,
      @NonNull CustomTextView awaitingModerationCount,
      @NonNull LinearLayout awaitingModerationLayout, @NonNull ImageView backBtn,
      @NonNull LinearLayout backBtnLayout, @NonNull RecyclerView leftMenuList,
      @NonNull LinearLayout moderationLayout, @NonNull NestedScrollView navNestedScrollview,
      @NonNull LinearLayout navigationOuterLayout, @NonNull CustomTextView retryTxt,
      @NonNull RelativeLayout scrollviewChild, @NonNull CustomEditText searchEditText,
      @NonNull CustomTextView searchEmptyMsgTxt, @NonNull CustomTextView underModerationCount,
      @NonNull LinearLayout underModerationLayout) {
    this.rootView = rootView;
    this.actionbarNavigationToolbarLayout = actionbarNavigationToolbarLayout;
    this.awaitingModerationCount = awaitingModerationCount;
    this.awaitingModerationLayout = awaitingModerationLayout;
    this.backBtn = backBtn;
    this.backBtnLayout = backBtnLayout;
    this.leftMenuList = leftMenuList;
    this.moderationLayout = moderationLayout;
    this.navNestedScrollview = navNestedScrollview;
    this.navigationOuterLayout = navigationOuterLayout;
    this.retryTxt = retryTxt;
    this.scrollviewChild = scrollviewChild;
    this.searchEditText = searchEditText;
    this.searchEmptyMsgTxt = searchEmptyMsgTxt;
    this.underModerationCount = underModerationCount;
    this.underModerationLayout = underModerationLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and stays detached.
   */
  @NonNull
  public static NavigationDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to LayoutInflater with attach set to false, so it only supplies layout params
   * for the root. When attachToParent is true, an explicit addView attaches the root, and that
   * happens before bind resolves the children.
   */
  @NonNull
  public static NavigationDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navigation_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child in field-name order inside the labeled block. The first lookup that
   * returns null breaks out while id still holds that view's ID, and the code after the block
   * turns it into the exception message. The constructor runs only when every lookup succeeds.
   */
  @NonNull
  public static NavigationDrawerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before every lookup so that, on a break, it names the view that was not
      // found.
      id = R.id.actionbar_navigation_toolbar_layout;
      LinearLayout actionbarNavigationToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbarNavigationToolbarLayout == null) {
        break missingId;
      }

      id = R.id.awaiting_moderation_count;
      CustomTextView awaitingModerationCount = ViewBindings.findChildViewById(rootView, id);
      if (awaitingModerationCount == null) {
        break missingId;
      }

      id = R.id.awaiting_moderation_layout;
      LinearLayout awaitingModerationLayout = ViewBindings.findChildViewById(rootView, id);
      if (awaitingModerationLayout == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.back_btn_layout;
      LinearLayout backBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (backBtnLayout == null) {
        break missingId;
      }

      id = R.id.left_menu_list;
      RecyclerView leftMenuList = ViewBindings.findChildViewById(rootView, id);
      if (leftMenuList == null) {
        break missingId;
      }

      id = R.id.moderation_layout;
      LinearLayout moderationLayout = ViewBindings.findChildViewById(rootView, id);
      if (moderationLayout == null) {
        break missingId;
      }

      id = R.id.nav_nested_scrollview;
      NestedScrollView navNestedScrollview = ViewBindings.findChildViewById(rootView, id);
      if (navNestedScrollview == null) {
        break missingId;
      }

      // findChildViewById searches the children of rootView, so the root itself is taken by cast.
      // A root that is not a LinearLayout fails here with ClassCastException, not with the
      // missing-ID error.
      LinearLayout navigationOuterLayout = (LinearLayout) rootView;

      id = R.id.retry_txt;
      CustomTextView retryTxt = ViewBindings.findChildViewById(rootView, id);
      if (retryTxt == null) {
        break missingId;
      }

      id = R.id.scrollview_child;
      RelativeLayout scrollviewChild = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewChild == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_empty_msg_txt;
      CustomTextView searchEmptyMsgTxt = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyMsgTxt == null) {
        break missingId;
      }

      id = R.id.under_moderation_count;
      CustomTextView underModerationCount = ViewBindings.findChildViewById(rootView, id);
      if (underModerationCount == null) {
        break missingId;
      }

      id = R.id.under_moderation_layout;
      LinearLayout underModerationLayout = ViewBindings.findChildViewById(rootView, id);
      if (underModerationLayout == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView for getRoot and once as navigationOuterLayout.
      return new NavigationDrawerLayoutBinding((LinearLayout) rootView,
          actionbarNavigationToolbarLayout, awaitingModerationCount, awaitingModerationLayout,
          backBtn, backBtnLayout, leftMenuList, moderationLayout, navNestedScrollview,
          navigationOuterLayout, retryTxt, scrollviewChild, searchEditText, searchEmptyMsgTxt,
          underModerationCount, underModerationLayout);
    }
    // Reached only through a break. Example: if retry_txt is absent while every earlier lookup
    // succeeded, id equals R.id.retry_txt. getResourceName then gives its name in
    // package:type/entry form, ending in id/retry_txt, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
