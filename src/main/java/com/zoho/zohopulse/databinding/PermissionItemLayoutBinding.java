/*
 * Binds one permission-setting item, a LinearLayout root holding a title, a description, a radio
 * group of audience choices and a member-image area, to typed child references. The inflate
 * overloads load the layout and delegate to bind. bind resolves each child by id, fails on the
 * first absent one, and only then constructs the binding, so callers can set text and check radio
 * buttons without null checks.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomRadioButton;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class PermissionItemLayoutBinding implements ViewBinding {
  /**
   * The LinearLayout returned by getRoot. permissionItemLayout refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomRadioButton adminButton;

  @NonNull
  public final CustomRadioButton everyoneButton;

  @NonNull
  public final ImageView groupAddMemView;

  @NonNull
  public final LinearLayout groupMemLl;

  @NonNull
  public final RelativeLayout memberImagesParent;

  @NonNull
  public final CustomRadioButton membersOnlyButton;

  @NonNull
  public final CustomTextView permissionDesc;

  @NonNull
  public final LinearLayout permissionItemLayout;

  @NonNull
  public final CustomTextView permissionTitle;

  /**
   * The group that holds the four CustomRadioButton fields, which keeps their checked states
   * mutually exclusive.
   */
  @NonNull
  public final RadioGroup privacyRadioGroup;

  @NonNull
  public final CustomRadioButton selectedUserButton;

  /**
   * Only bind calls this, after every child reference has been found non-null.
   */
  private PermissionItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRadioButton adminButton, @NonNull CustomRadioButton everyoneButton,
      @NonNull ImageView groupAddMemView, @NonNull LinearLayout groupMemLl,
      @NonNull RelativeLayout memberImagesParent, @NonNull CustomRadioButton membersOnlyButton,
      @NonNull CustomTextView permissionDesc, @NonNull LinearLayout permissionItemLayout,
      @NonNull CustomTextView permissionTitle, @NonNull RadioGroup privacyRadioGroup,
      @NonNull CustomRadioButton selectedUserButton) {
    this.rootView = rootView;
    this.adminButton = adminButton;
    this.everyoneButton = everyoneButton;
    this.groupAddMemView = groupAddMemView;
    this.groupMemLl = groupMemLl;
    this.memberImagesParent = memberImagesParent;
    this.membersOnlyButton = membersOnlyButton;
    this.permissionDesc = permissionDesc;
    this.permissionItemLayout = permissionItemLayout;
    this.permissionTitle = permissionTitle;
    this.privacyRadioGroup = privacyRadioGroup;
    this.selectedUserButton = selectedUserButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no layout params come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. Attachment happens through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.permission_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // Each lookup sets id before searching, so after a break id names the first view that could
    // not be found and later lookups never run.
    missingId: {
      id = R.id.admin_button;
      // The result is cast through the generic return type. A view of a different class under
      // admin_button throws ClassCastException instead of reporting a missing view.
      CustomRadioButton adminButton = ViewBindings.findChildViewById(rootView, id);
      if (adminButton == null) {
        break missingId;
      }

      id = R.id.everyone_button;
      CustomRadioButton everyoneButton = ViewBindings.findChildViewById(rootView, id);
      if (everyoneButton == null) {
        break missingId;
      }

      id = R.id.group_add_mem_view;
      ImageView groupAddMemView = ViewBindings.findChildViewById(rootView, id);
      if (groupAddMemView == null) {
        break missingId;
      }

      id = R.id.group_mem_ll;
      LinearLayout groupMemLl = ViewBindings.findChildViewById(rootView, id);
      if (groupMemLl == null) {
        break missingId;
      }

      id = R.id.member_images_parent;
      RelativeLayout memberImagesParent = ViewBindings.findChildViewById(rootView, id);
      if (memberImagesParent == null) {
        break missingId;
      }

      id = R.id.members_only_button;
      CustomRadioButton membersOnlyButton = ViewBindings.findChildViewById(rootView, id);
      if (membersOnlyButton == null) {
        break missingId;
      }

      id = R.id.permission_desc;
      CustomTextView permissionDesc = ViewBindings.findChildViewById(rootView, id);
      if (permissionDesc == null) {
        break missingId;
      }

      // The root itself is used for this field, with no lookup and no change to id. A
      // non-LinearLayout root fails here with ClassCastException.
      LinearLayout permissionItemLayout = (LinearLayout) rootView;

      id = R.id.permission_title;
      CustomTextView permissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitle == null) {
        break missingId;
      }

      id = R.id.privacy_radio_group;
      RadioGroup privacyRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (privacyRadioGroup == null) {
        break missingId;
      }

      id = R.id.selected_user_button;
      CustomRadioButton selectedUserButton = ViewBindings.findChildViewById(rootView, id);
      if (selectedUserButton == null) {
        break missingId;
      }

      // All ten children exist, and the root serves as both rootView and permissionItemLayout.
      return new PermissionItemLayoutBinding((LinearLayout) rootView, adminButton, everyoneButton,
          groupAddMemView, groupMemLl, memberImagesParent, membersOnlyButton, permissionDesc,
          permissionItemLayout, permissionTitle, privacyRadioGroup, selectedUserButton);
    }
    // Converts the failing integer id to its resource name so the exception message reads like
    // package:id/permission_title instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
