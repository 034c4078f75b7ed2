/*
 * Holds typed references to the activegroups_list_layout layout under a CardView root: a plain
 * background View, a content LinearLayout, a CircularImageView with a RelativeLayout container,
 * and four CustomTextViews. Both inflate overloads end in bind, which checks eight children in a
 * fixed order and throws, naming the first one it cannot find. The root is not looked up. It is
 * cast and stored twice, as rootView and as discoverGroupsLayout, so those two fields always hold
 * the same CardView.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ActivegroupsListLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View activeGroupsBg;

  @NonNull
  public final LinearLayout actualContent;

  /**
   * Same object as rootView, because the layout's root carries this field's id.
   */
  @NonNull
  public final CardView discoverGroupsLayout;

  @NonNull
  public final CircularImageView discovergroupsIcon;

  @NonNull
  public final CustomTextView discovergroupsIconCap;

  @NonNull
  public final RelativeLayout discovergroupsIconRel;

  @NonNull
  public final CustomTextView discovergroupsJoinBtn;

  @NonNull
  public final CustomTextView discovergroupsMemCnt;

  @NonNull
  public final CustomTextView discovergroupsName;

  /**
   * Receives only views that bind has already checked for null; the constructor is private, so
   * bind is the only way to build an instance.
   */
  private ActivegroupsListLayoutBinding(@NonNull CardView rootView,
      @NonNull View activeGroupsBg, @NonNull LinearLayout actualContent,
      @NonNull CardView discoverGroupsLayout, @NonNull CircularImageView discovergroupsIcon,
      @NonNull CustomTextView discovergroupsIconCap,
      @NonNull RelativeLayout discovergroupsIconRel,
      @NonNull CustomTextView discovergroupsJoinBtn,
      @NonNull CustomTextView discovergroupsMemCnt,
      @NonNull CustomTextView discovergroupsName) {
    this.rootView = rootView;
    this.activeGroupsBg = activeGroupsBg;
    this.actualContent = actualContent;
    this.discoverGroupsLayout = discoverGroupsLayout;
    this.discovergroupsIcon = discovergroupsIcon;
    this.discovergroupsIconCap = discovergroupsIconCap;
    this.discovergroupsIconRel = discovergroupsIconRel;
    this.discovergroupsJoinBtn = discovergroupsJoinBtn;
    this.discovergroupsMemCnt = discovergroupsMemCnt;
    this.discovergroupsName = discovergroupsName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivegroupsListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivegroupsListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching here instead of below would make inflate return parent, and bind would then
    // receive the wrong view.
    View root = inflater.inflate(R.layout.activegroups_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivegroupsListLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    // Lookups run in field order, and id is updated before each one. For example, with
    // discovergroups_icon absent, the five later ids are never tried and that id is the one
    // reported.
    missingId: {
      id = R.id.active_groups_bg;
      View activeGroupsBg = ViewBindings.findChildViewById(rootView, id);
      if (activeGroupsBg == null) {
        break missingId;
      }

      id = R.id.actual_content;
      LinearLayout actualContent = ViewBindings.findChildViewById(rootView, id);
      if (actualContent == null) {
        break missingId;
      }

      // The root needs no lookup, so this step sits between the child checks without updating id.
      CardView discoverGroupsLayout = (CardView) rootView;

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

      return new ActivegroupsListLayoutBinding((CardView) rootView, activeGroupsBg, actualContent,
          discoverGroupsLayout, discovergroupsIcon, discovergroupsIconCap, discovergroupsIconRel,
          discovergroupsJoinBtn, discovergroupsMemCnt, discovergroupsName);
    }
    // getResourceName turns the int id back into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
