/*
 * Inflates the discover_groups_list_layout layout, a group row, and binds its eight views: the
 * root, an icon area, a name, a member count and a join button inside its own layout. inflate
 * passes the root to bind, which checks seven child ids in a fixed order and throws at the first
 * one missing. The root itself is bound twice, once as rootView for getRoot and once as
 * discoverGroupsLayout, so both fields refer to the same RelativeLayout. Only references are held;
 * the caller fills text, images and listeners.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class DiscoverGroupsListLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView: bind assigns it from the root without any lookup, so it can never
   * be reported missing.
   */
  @NonNull
  public final RelativeLayout discoverGroupsLayout;

  @NonNull
  public final CircularImageView discovergroupsIcon;

  @NonNull
  public final CustomTextView discovergroupsIconCap;

  @NonNull
  public final RelativeLayout discovergroupsIconRel;

  @NonNull
  public final CustomTextView discovergroupsJoinBtn;

  @NonNull
  public final LinearLayout discovergroupsJoinBtnLayout;

  @NonNull
  public final CustomTextView discovergroupsMemCnt;

  @NonNull
  public final CustomTextView discovergroupsName;

  private DiscoverGroupsListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout discoverGroupsLayout, @NonNull CircularImageView discovergroupsIcon,
      @NonNull CustomTextView discovergroupsIconCap, @NonNull RelativeLayout discovergroupsIconRel,
      @NonNull CustomTextView discovergroupsJoinBtn,
      @NonNull LinearLayout discovergroupsJoinBtnLayout,
      @NonNull CustomTextView discovergroupsMemCnt, @NonNull CustomTextView discovergroupsName) {
    this.rootView = rootView;
    this.discoverGroupsLayout = discoverGroupsLayout;
    this.discovergroupsIcon = discovergroupsIcon;
    this.discovergroupsIconCap = discovergroupsIconCap;
    this.discovergroupsIconRel = discovergroupsIconRel;
    this.discovergroupsJoinBtn = discovergroupsJoinBtn;
    this.discovergroupsJoinBtnLayout = discovergroupsJoinBtnLayout;
    this.discovergroupsMemCnt = discovergroupsMemCnt;
    this.discovergroupsName = discovergroupsName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoverGroupsListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoverGroupsListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies layout params; with attachToParent true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.discover_groups_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverGroupsListLayoutBinding bind(@NonNull View rootView) {
    // Id of the view being looked up; named in the error if it is missing.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout throws here rather than
      // reaching the error below.
      RelativeLayout discoverGroupsLayout = (RelativeLayout) rootView;

      // Each lookup stores its id first, so after a break id names the first absent view in this
      // order: icon, icon cap, icon area, join button, join button layout, member count, name.
      // Example: with both the name and the member count absent, the message names the member
      // count.
      id = R.id.discovergroups_icon;
      CircularImageView discovergroupsIcon = ViewBindings.findChildViewById(rootView, id);
      if (discovergroupsIcon == null) {
        break missingId;
      }

      id = R.id.discovergroups_icon_cap;
      CustomTextView discovergroupsIconCap = ViewBindings.findChildViewById(rootView, id);
      if (discovergroupsIconCap == null) {
        break missingId;
      }

      id = R.id.discovergroups_icon_rel;
      RelativeLayout discovergroupsIconRel = ViewBindings.findChildViewById(rootView, id);
      if (discovergroupsIconRel == null) {
        break missingId;
      }

      id = R.id.discovergroups_join_btn;
      CustomTextView discovergroupsJoinBtn = ViewBindings.findChildViewById(rootView, id);
      if (discovergroupsJoinBtn == null) {
        break missingId;
      }

      id = R.id.discovergroups_join_btn_layout;
      LinearLayout discovergroupsJoinBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (discovergroupsJoinBtnLayout == null) {
        break missingId;
      }

      id = R.id.discovergroups_mem_cnt;
      CustomTextView discovergroupsMemCnt = ViewBindings.findChildViewById(rootView, id);
      if (discovergroupsMemCnt == null) {
        break missingId;
      }

      id = R.id.discovergroups_name;
      CustomTextView discovergroupsName = ViewBindings.findChildViewById(rootView, id);
      if (discovergroupsName == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as discoverGroupsLayout, which keeps the
      // two fields the same instance.
      return new DiscoverGroupsListLayoutBinding((RelativeLayout) rootView, discoverGroupsLayout,
          discovergroupsIcon, discovergroupsIconCap, discovergroupsIconRel, discovergroupsJoinBtn,
          discovergroupsJoinBtnLayout, discovergroupsMemCnt, discovergroupsName);
    }
    // Builds the message from the resource name of the id that failed and throws a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
