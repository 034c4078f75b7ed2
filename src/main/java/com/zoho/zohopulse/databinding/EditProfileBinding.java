/*
 * Holds typed references to the views of the edit_profile layout so callers can reach them without
 * repeated lookups. Both inflate methods end in bind, and a root that is already inflated can go
 * straight to bind. bind resolves every child id in a fixed order and throws with the resource
 * name of the first one not found. Only when all are present does it build the binding through the
 * private constructor. Two entries are nested bindings built from included sub-layouts, and one
 * field is the root view itself rather than a child.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class EditProfileBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AttachmentOptionListBinding attachmentOuterLayout;

  @NonNull
  public final LinearLayout customProfileFields;

  @NonNull
  public final LinearLayout customSocialShareLayout;

  @NonNull
  public final RelativeLayout editProfileLayout;

  @NonNull
  public final ScrollView editProfileScrollview;

  @NonNull
  public final ToolbarCreateBinding editProfileToolbar;

  @NonNull
  public final CustomTextView loadingText;

  @NonNull
  public final CoordinatorLayout newGrpCoordinator;

  @NonNull
  public final ProgressBar profileImgLoader;

  @NonNull
  public final RelativeLayout progressInLayout;

  @NonNull
  public final RelativeLayout progressLayoutProfUpdate;

  @NonNull
  public final LinearLayout scrollChildRel;

  @NonNull
  public final LinearLayout socialShareLayout;

  @NonNull
  public final ImageView uploadIcon;

  @NonNull
  public final RelativeLayout userDpLayout;

  @NonNull
  public final CircularImageView userProfilePic;

  /**
   * Private so that instances come only from bind, which passes each argument only after its
   * lookup returned non-null.
   */
  private EditProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AttachmentOptionListBinding attachmentOuterLayout,
      @NonNull LinearLayout customProfileFields, @NonNull LinearLayout customSocialShareLayout,
      @NonNull RelativeLayout editProfileLayout, @NonNull ScrollView editProfileScrollview,
      @NonNull ToolbarCreateBinding editProfileToolbar, @NonNull CustomTextView loadingText,
      @NonNull CoordinatorLayout newGrpCoordinator, @NonNull ProgressBar profileImgLoader,
      @NonNull RelativeLayout progressInLayout,
      @NonNull RelativeLayout progressLayoutProfUpdate, @NonNull LinearLayout scrollChildRel,
      @NonNull LinearLayout socialShareLayout, @NonNull ImageView uploadIcon,
      @NonNull RelativeLayout userDpLayout, @NonNull CircularImageView userProfilePic) {
    this.rootView = rootView;
    this.attachmentOuterLayout = attachmentOuterLayout;
    this.customProfileFields = customProfileFields;
    this.customSocialShareLayout = customSocialShareLayout;
    this.editProfileLayout = editProfileLayout;
    this.editProfileScrollview = editProfileScrollview;
    this.editProfileToolbar = editProfileToolbar;
    this.loadingText = loadingText;
    this.newGrpCoordinator = newGrpCoordinator;
    this.profileImgLoader = profileImgLoader;
    this.progressInLayout = progressInLayout;
    this.progressLayoutProfUpdate = progressLayoutProfUpdate;
    this.scrollChildRel = scrollChildRel;
    this.socialShareLayout = socialShareLayout;
    this.uploadIcon = uploadIcon;
    this.userDpLayout = userDpLayout;
    this.userProfilePic = userProfilePic;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller gets a detached root whose layout params come from no
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below, so inflate returns the
    // layout's own root for bind rather than the parent; parent is still passed so the inflater
    // can build the root's layout params from it.
    View root = inflater.inflate(R.layout.edit_profile, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast: the first absent id ends the lookups, so a layout missing several views reports
   * only the earliest in this order.
   */
  @NonNull
  public static EditProfileBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Success returns from inside the block; code after it runs only after a break, with id still
    // set to the lookup that failed.
    missingId: {
      id = R.id.attachment_outer_layout;
      View attachmentOuterLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentOuterLayout == null) {
        break missingId;
      }
      // The nested bind runs here, so its own lookups happen before custom_profile_fields and the
      // later ids are checked.
      AttachmentOptionListBinding binding_attachmentOuterLayout = AttachmentOptionListBinding.bind(attachmentOuterLayout);

      id = R.id.custom_profile_fields;
      LinearLayout customProfileFields = ViewBindings.findChildViewById(rootView, id);
      if (customProfileFields == null) {
        break missingId;
      }

      id = R.id.custom_social_share_layout;
      LinearLayout customSocialShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (customSocialShareLayout == null) {
        break missingId;
      }

      id = R.id.edit_profile_layout;
      RelativeLayout editProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (editProfileLayout == null) {
        break missingId;
      }

      id = R.id.edit_profile_scrollview;
      ScrollView editProfileScrollview = ViewBindings.findChildViewById(rootView, id);
      if (editProfileScrollview == null) {
        break missingId;
      }

      id = R.id.edit_profile_toolbar;
      View editProfileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editProfileToolbar == null) {
        break missingId;
      }
      ToolbarCreateBinding binding_editProfileToolbar = ToolbarCreateBinding.bind(editProfileToolbar);

      id = R.id.loading_text;
      CustomTextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // No lookup and no id update: the root itself fills this role, and a root that is not a
      // CoordinatorLayout throws ClassCastException here instead of breaking out.
      CoordinatorLayout newGrpCoordinator = (CoordinatorLayout) rootView;

      id = R.id.profile_img_loader;
      ProgressBar profileImgLoader = ViewBindings.findChildViewById(rootView, id);
      if (profileImgLoader == null) {
        break missingId;
      }

      id = R.id.progress_in_layout;
      RelativeLayout progressInLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressInLayout == null) {
        break missingId;
      }

      id = R.id.progress_layout_prof_update;
      RelativeLayout progressLayoutProfUpdate = ViewBindings.findChildViewById(rootView, id);
      if (progressLayoutProfUpdate == null) {
        break missingId;
      }

      id = R.id.scroll_child_rel;
      LinearLayout scrollChildRel = ViewBindings.findChildViewById(rootView, id);
      if (scrollChildRel == null) {
        break missingId;
      }

      id = R.id.social_share_layout;
      LinearLayout socialShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (socialShareLayout == null) {
        break missingId;
      }

      id = R.id.upload_icon;
      ImageView uploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (uploadIcon == null) {
        break missingId;
      }

      id = R.id.user_dp_layout;
      RelativeLayout userDpLayout = ViewBindings.findChildViewById(rootView, id);
      if (userDpLayout == null) {
        break missingId;
      }

      id = R.id.user_profile_pic;
      CircularImageView userProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (userProfilePic == null) {
        break missingId;
      }

      // rootView is cast again for the root slot, so it and newGrpCoordinator hold the same
      // object.
      return new EditProfileBinding((CoordinatorLayout) rootView, binding_attachmentOuterLayout,
          customProfileFields, customSocialShareLayout, editProfileLayout, editProfileScrollview,
          binding_editProfileToolbar, loadingText, newGrpCoordinator, profileImgLoader,
          progressInLayout, progressLayoutProfUpdate, scrollChildRel, socialShareLayout,
          uploadIcon, userDpLayout, userProfilePic);
    }
    // Converts the numeric id into its resource name for the message; if only user_profile_pic is
    // absent, every earlier check passes and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
