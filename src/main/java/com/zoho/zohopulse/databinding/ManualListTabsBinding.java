/*
 * Wraps the views of the manual_list_tabs layout: a RelativeLayout root holding an app bar, tabs,
 * a search field, a swipe refresh layout, a user group card with its list and a view pager.
 * inflate builds the layout and hands the root to bind. bind looks up each child by ID and returns
 * a binding only when all of them are present. The root view itself also serves as
 * manualActivityParent, and the fields do not change after construction.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomEditText;

public final class ManualListTabsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final RelativeLayout manualActivityParent;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final RecyclerView userGroupList;

  @NonNull
  public final CardView userGroupsCard;

  @NonNull
  public final RelativeLayout userGroupsCardRel;

  @NonNull
  public final ConnectCustomViewPager viewpagerEvent;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ManualListTabsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout content,
      @NonNull RelativeLayout manualActivityParent, @NonNull CustomEditText searchEditText,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TabLayout tabs,
      @NonNull RecyclerView userGroupList, @NonNull CardView userGroupsCard,
      @NonNull RelativeLayout userGroupsCardRel, @NonNull ConnectCustomViewPager viewpagerEvent) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.content = content;
    this.manualActivityParent = manualActivityParent;
    this.searchEditText = searchEditText;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tabs = tabs;
    this.userGroupList = userGroupList;
    this.userGroupsCard = userGroupsCard;
    this.userGroupsCardRel = userGroupsCardRel;
    this.viewpagerEvent = viewpagerEvent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualListTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualListTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view separately. When attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.manual_list_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualListTabsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits at the first missing view with id still holding that view's ID. The
    // code after the block turns this ID into a resource name for the error.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Uses the platform content ID, not one from the app's own resources.
      id = android.R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root is cast without a lookup, so bind expects a RelativeLayout root and throws
      // ClassCastException otherwise.
      RelativeLayout manualActivityParent = (RelativeLayout) rootView;

      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.user_group_list;
      RecyclerView userGroupList = ViewBindings.findChildViewById(rootView, id);
      if (userGroupList == null) {
        break missingId;
      }

      id = R.id.user_groups_card;
      CardView userGroupsCard = ViewBindings.findChildViewById(rootView, id);
      if (userGroupsCard == null) {
        break missingId;
      }

      id = R.id.user_groups_card_rel;
      RelativeLayout userGroupsCardRel = ViewBindings.findChildViewById(rootView, id);
      if (userGroupsCardRel == null) {
        break missingId;
      }

      id = R.id.viewpager_event;
      ConnectCustomViewPager viewpagerEvent = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerEvent == null) {
        break missingId;
      }

      return new ManualListTabsBinding((RelativeLayout) rootView, appBarLayout, content,
          manualActivityParent, searchEditText, swipeRefreshLayout, tabs, userGroupList,
          userGroupsCard, userGroupsCardRel, viewpagerEvent);
    }
    // Reached only through a break. Example: if tabs is missing, id equals R.id.tabs and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
