/*
 * Binds the mandatory_read_users_list_tabs layout: twelve views, namely four ImageViews, a
 * CustomEditText with two RelativeLayout containers, an AppBarLayout, a CoordinatorLayout, a
 * TabLayout, a CustomTextView and a ConnectCustomViewPager, held as final fields under a
 * RelativeLayout root. inflate inflates the layout detached, attaches it by hand when asked, then
 * defers to bind. bind resolves each required child in turn and fails with a NullPointerException
 * naming the first absent id, so a returned binding has every field set.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * The constructor is private, so instances come only from bind, which both inflate overloads
 * reach.
 */
public final class MandatoryReadUsersListTabsBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView backBtn;

  public final ImageView closeSearch;

  public final AppBarLayout idToolbarContainer;

  public final CoordinatorLayout mainContent;

  public final ImageView notificationIcon;

  public final TabLayout profileActivityTabs;

  public final CustomEditText searchEditText;

  public final ImageView searchIcon;

  public final RelativeLayout searchIconLayout;

  public final RelativeLayout searchLayout;

  public final CustomTextView titleNameTxt;

  public final ConnectCustomViewPager viewpager;

  /**
   * The parameter order must match the new call in bind; when reached from there, all twelve
   * arguments are non-null.
   */
  private MandatoryReadUsersListTabsBinding(RelativeLayout rootView,
      ImageView backBtn, ImageView closeSearch,
      AppBarLayout idToolbarContainer, CoordinatorLayout mainContent,
      ImageView notificationIcon, TabLayout profileActivityTabs,
      CustomEditText searchEditText, ImageView searchIcon,
      RelativeLayout searchIconLayout, RelativeLayout searchLayout,
      CustomTextView titleNameTxt, ConnectCustomViewPager viewpager) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.closeSearch = closeSearch;
    this.idToolbarContainer = idToolbarContainer;
    this.mainContent = mainContent;
    this.notificationIcon = notificationIcon;
    this.profileActivityTabs = profileActivityTabs;
    this.searchEditText = searchEditText;
    this.searchIcon = searchIcon;
    this.searchIconLayout = searchIconLayout;
    this.searchLayout = searchLayout;
    this.titleNameTxt = titleNameTxt;
    this.viewpager = viewpager;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static MandatoryReadUsersListTabsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MandatoryReadUsersListTabsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; inflating with attach set to true would return
    // parent instead of the layout root and hand bind the wrong view.
    View root = inflater.inflate(R.layout.mandatory_read_users_list_tabs, parent, false);
    // When this is false, the caller is responsible for adding the returned root; parent may then
    // be null, as in the one-argument overload.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MandatoryReadUsersListTabsBinding bind(View rootView) {
    int id;
    // Each lookup searches the root's descendants for one id. The order of the checks only decides
    // which missing id is reported: if both back_btn and viewpager are absent, back_btn is named.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.close_search;
      ImageView closeSearch = ViewBindings.findChildViewById(rootView, id);
      if (closeSearch == null) {
        break missingId;
      }

      id = R.id.id_toolbar_container;
      AppBarLayout idToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (idToolbarContainer == null) {
        break missingId;
      }

      id = R.id.main_content;
      CoordinatorLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.profile_activity_tabs;
      TabLayout profileActivityTabs = ViewBindings.findChildViewById(rootView, id);
      if (profileActivityTabs == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_icon_layout;
      RelativeLayout searchIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchIconLayout == null) {
        break missingId;
      }

      id = R.id.search_layout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.title_name_txt;
      CustomTextView titleNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleNameTxt == null) {
        break missingId;
      }

      // Last lookup; reaching the constructor means all twelve views were found.
      id = R.id.viewpager;
      ConnectCustomViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout to match getRoot's return type.
      return new MandatoryReadUsersListTabsBinding((RelativeLayout) rootView, backBtn, closeSearch,
          idToolbarContainer, mainContent, notificationIcon, profileActivityTabs, searchEditText,
          searchIcon, searchIconLayout, searchLayout, titleNameTxt, viewpager);
    }
    // Runs only after a break, so id holds the id of the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers receive either a fully populated binding or
    // an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
