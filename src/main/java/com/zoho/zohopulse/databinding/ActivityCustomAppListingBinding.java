/*
 * Binds the activity_custom_app_listing layout by finding each required child view by id and
 * storing them as final fields next to the root RelativeLayout. Both inflate overloads end in
 * bind, which returns a binding only when all eight id lookups succeed. Otherwise bind throws a
 * NullPointerException naming the first id it failed to find. The root view is also exposed as
 * manualActivityParent, so that field and getRoot refer to the same view.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Unlike a data binding, this class holds no variables and no observers; it is a fixed set of view
 * references built once by bind.
 */
public final class ActivityCustomAppListingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final RecyclerView customAppRecyclerview;

  @NonNull
  public final RelativeLayout manualActivityParent;

  @NonNull
  public final RelativeLayout noAppMsg;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView userGroupList;

  @NonNull
  public final RelativeLayout userGroupsCard;

  private ActivityCustomAppListingBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView blankStateText, @NonNull FrameLayout content,
      @NonNull RecyclerView customAppRecyclerview, @NonNull RelativeLayout manualActivityParent,
      @NonNull RelativeLayout noAppMsg, @NonNull CustomEditText searchEditText,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView userGroupList,
      @NonNull RelativeLayout userGroupsCard) {
    this.rootView = rootView;
    this.blankStateText = blankStateText;
    this.content = content;
    this.customAppRecyclerview = customAppRecyclerview;
    this.manualActivityParent = manualActivityParent;
    this.noAppMsg = noAppMsg;
    this.searchEditText = searchEditText;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.userGroupList = userGroupList;
    this.userGroupsCard = userGroupsCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object as manualActivityParent, since bind passes the root for both.
    return rootView;
  }

  @NonNull
  public static ActivityCustomAppListingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomAppListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, then adds the view itself, so bind
    // always receives the layout's own root rather than the parent; a true attachToParent with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_custom_app_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomAppListingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.blank_state_text;
      CustomTextView blankStateText = ViewBindings.findChildViewById(rootView, id);
      if (blankStateText == null) {
        break missingId;
      }

      // A framework id, not an app one; the lookup searches only beneath rootView, so it finds the
      // layout's own view with that id rather than the window's content frame.
      id = android.R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.custom_app_recyclerview;
      RecyclerView customAppRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (customAppRecyclerview == null) {
        break missingId;
      }

      // Needs no lookup because it is the root itself; if the root were not a RelativeLayout this
      // cast would throw ClassCastException.
      RelativeLayout manualActivityParent = (RelativeLayout) rootView;

      id = R.id.no_app_msg;
      RelativeLayout noAppMsg = ViewBindings.findChildViewById(rootView, id);
      if (noAppMsg == null) {
        break missingId;
      }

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

      id = R.id.user_group_list;
      RecyclerView userGroupList = ViewBindings.findChildViewById(rootView, id);
      if (userGroupList == null) {
        break missingId;
      }

      id = R.id.user_groups_card;
      RelativeLayout userGroupsCard = ViewBindings.findChildViewById(rootView, id);
      if (userGroupsCard == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned non-null views; the root is cast again for
      // the rootView field.
      return new ActivityCustomAppListingBinding((RelativeLayout) rootView, blankStateText, content,
          customAppRecyclerview, manualActivityParent, noAppMsg, searchEditText, swipeRefreshLayout,
          userGroupList, userGroupsCard);
    }
    // Turns the failing numeric id back into its full package:type/entry resource name, so the
    // error names the missing view; this throws Resources.NotFoundException if the id is unknown
    // to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
