/*
 * Gives typed access to the views of the user_role_popup_settings layout, a LinearLayout with four
 * role rows: admin, member, moderator and remove user. Each row pairs a RelativeLayout with a text
 * view and an image, and the first three rows also carry a tick image. Both inflate overloads end
 * in bind, which looks up every row view by id and builds the binding only when all of them exist.
 * Otherwise it throws, naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class UserRolePopupSettingsBinding implements ViewBinding {
  /**
   * The root view that getRoot returns; bind passes the same object as userPopupParent, so the two
   * fields always refer to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView admin;

  @NonNull
  public final ImageView adminImage;

  @NonNull
  public final RelativeLayout adminLayout;

  @NonNull
  public final ImageView adminTick;

  @NonNull
  public final CustomTextView member;

  @NonNull
  public final ImageView memberImage;

  @NonNull
  public final RelativeLayout memberLayout;

  @NonNull
  public final ImageView memberTick;

  @NonNull
  public final CustomTextView moderator;

  @NonNull
  public final ImageView moderatorImage;

  @NonNull
  public final RelativeLayout moderatorLayout;

  @NonNull
  public final ImageView moderatorTick;

  @NonNull
  public final CustomTextView removeUser;

  @NonNull
  public final ImageView removeUserImage;

  @NonNull
  public final RelativeLayout removeUserLayout;

  /**
   * Not looked up by id: bind casts the root view itself into this field.
   */
  @NonNull
  public final LinearLayout userPopupParent;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private UserRolePopupSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView admin, @NonNull ImageView adminImage,
      @NonNull RelativeLayout adminLayout, @NonNull ImageView adminTick,
      @NonNull CustomTextView member, @NonNull ImageView memberImage,
      @NonNull RelativeLayout memberLayout, @NonNull ImageView memberTick,
      @NonNull CustomTextView moderator, @NonNull ImageView moderatorImage,
      @NonNull RelativeLayout moderatorLayout, @NonNull ImageView moderatorTick,
      @NonNull CustomTextView removeUser, @NonNull ImageView removeUserImage,
      @NonNull RelativeLayout removeUserLayout, @NonNull LinearLayout userPopupParent) {
    this.rootView = rootView;
    this.admin = admin;
    this.adminImage = adminImage;
    this.adminLayout = adminLayout;
    this.adminTick = adminTick;
    this.member = member;
    this.memberImage = memberImage;
    this.memberLayout = memberLayout;
    this.memberTick = memberTick;
    this.moderator = moderator;
    this.moderatorImage = moderatorImage;
    this.moderatorLayout = moderatorLayout;
    this.moderatorTick = moderatorTick;
    this.removeUser = removeUser;
    this.removeUserImage = removeUserImage;
    this.removeUserLayout = removeUserLayout;
    this.userPopupParent = userPopupParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserRolePopupSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params until some
    // caller adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserRolePopupSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the parent only supplies layout params here; attaching
    // happens by hand below, which means attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.user_role_popup_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup runs after attaching, so a missing view throws even though the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static UserRolePopupSettingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which the error below reports.
    int id;
    // Lookups run in a fixed order starting with admin, so when several views are missing only the
    // first one in this order is reported.
    missingId: {
      id = R.id.admin;
      // findChildViewById searches the views below the root, and it returns null when no view has
      // this id.
      CustomTextView admin = ViewBindings.findChildViewById(rootView, id);
      if (admin == null) {
        break missingId;
      }

      id = R.id.admin_image;
      ImageView adminImage = ViewBindings.findChildViewById(rootView, id);
      if (adminImage == null) {
        break missingId;
      }

      id = R.id.admin_layout;
      RelativeLayout adminLayout = ViewBindings.findChildViewById(rootView, id);
      if (adminLayout == null) {
        break missingId;
      }

      id = R.id.admin_tick;
      ImageView adminTick = ViewBindings.findChildViewById(rootView, id);
      if (adminTick == null) {
        break missingId;
      }

      id = R.id.member;
      CustomTextView member = ViewBindings.findChildViewById(rootView, id);
      if (member == null) {
        break missingId;
      }

      id = R.id.member_image;
      ImageView memberImage = ViewBindings.findChildViewById(rootView, id);
      if (memberImage == null) {
        break missingId;
      }

      id = R.id.member_layout;
      RelativeLayout memberLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberLayout == null) {
        break missingId;
      }

      id = R.id.member_tick;
      ImageView memberTick = ViewBindings.findChildViewById(rootView, id);
      if (memberTick == null) {
        break missingId;
      }

      id = R.id.moderator;
      CustomTextView moderator = ViewBindings.findChildViewById(rootView, id);
      if (moderator == null) {
        break missingId;
      }

      id = R.id.moderator_image;
      ImageView moderatorImage = ViewBindings.findChildViewById(rootView, id);
      if (moderatorImage == null) {
        break missingId;
      }

      id = R.id.moderator_layout;
      RelativeLayout moderatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (moderatorLayout == null) {
        break missingId;
      }

      id = R.id.moderator_tick;
      ImageView moderatorTick = ViewBindings.findChildViewById(rootView, id);
      if (moderatorTick == null) {
        break missingId;
      }

      id = R.id.remove_user;
      CustomTextView removeUser = ViewBindings.findChildViewById(rootView, id);
      if (removeUser == null) {
        break missingId;
      }

      id = R.id.remove_user_image;
      ImageView removeUserImage = ViewBindings.findChildViewById(rootView, id);
      if (removeUserImage == null) {
        break missingId;
      }

      id = R.id.remove_user_layout;
      RelativeLayout removeUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (removeUserLayout == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; any other root type fails this cast with a
      // ClassCastException and not with the missing-view error.
      LinearLayout userPopupParent = (LinearLayout) rootView;

      return new UserRolePopupSettingsBinding((LinearLayout) rootView, admin, adminImage,
          adminLayout, adminTick, member, memberImage, memberLayout, memberTick, moderator,
          moderatorImage, moderatorLayout, moderatorTick, removeUser, removeUserImage,
          removeUserLayout, userPopupParent);
    }
    // Only reached through a break, so id still holds the id of the lookup that failed, and it is
    // turned here into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
