/*
 * Holds direct references to the views of a group general-settings screen. Its root is a scrolling
 * container holding three privacy radio buttons, each with a description, plus a title, an icon
 * and a logo area. inflate creates the layout and passes the root to bind, which looks up every
 * required child by id and builds an instance only when all are present. The fields are final and
 * set once by the private constructor, which only bind calls. An instance therefore always matches
 * one fully found view tree.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomRadioButton;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class GeneralSettingsLayoutBinding implements ViewBinding {
  /**
   * Kept apart from the public fields so that getRoot can return it. generalSettingsParent refers
   * to the same object.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CustomRadioButton closedPublicGroup;

  @NonNull
  public final CustomTextView closedPublicGroupDesc;

  /**
   * This field is not looked up by id: bind assigns the root view itself to it.
   */
  @NonNull
  public final NestedScrollView generalSettingsParent;

  @NonNull
  public final RelativeLayout groupLogoLayout;

  @NonNull
  public final LinearLayout groupPrivacyLayout;

  @NonNull
  public final CustomRadioButton openGroup;

  @NonNull
  public final CustomTextView openGroupDesc;

  @NonNull
  public final CustomTextView privacyDesc;

  @NonNull
  public final ImageView privacyIcon;

  @NonNull
  public final RadioGroup privacyRadioGroup;

  @NonNull
  public final CustomTextView privacyTitle;

  @NonNull
  public final CustomRadioButton privateGroup;

  @NonNull
  public final CustomTextView privateGroupDesc;

  private GeneralSettingsLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull CustomRadioButton closedPublicGroup, @NonNull CustomTextView closedPublicGroupDesc,
      @NonNull NestedScrollView generalSettingsParent, @NonNull RelativeLayout groupLogoLayout,
      @NonNull LinearLayout groupPrivacyLayout, @NonNull CustomRadioButton openGroup,
      @NonNull CustomTextView openGroupDesc, @NonNull CustomTextView privacyDesc,
      @NonNull ImageView privacyIcon, @NonNull RadioGroup privacyRadioGroup,
      @NonNull CustomTextView privacyTitle, @NonNull CustomRadioButton privateGroup,
      @NonNull CustomTextView privateGroupDesc) {
    this.rootView = rootView;
    this.closedPublicGroup = closedPublicGroup;
    this.closedPublicGroupDesc = closedPublicGroupDesc;
    this.generalSettingsParent = generalSettingsParent;
    this.groupLogoLayout = groupLogoLayout;
    this.groupPrivacyLayout = groupPrivacyLayout;
    this.openGroup = openGroup;
    this.openGroupDesc = openGroupDesc;
    this.privacyDesc = privacyDesc;
    this.privacyIcon = privacyIcon;
    this.privacyRadioGroup = privacyRadioGroup;
    this.privacyTitle = privacyTitle;
    this.privateGroup = privateGroup;
    this.privateGroupDesc = privateGroupDesc;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneralSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because asking it would make it return the parent and
    // bind would search the wrong view; attaching is done by addView below instead. parent must
    // not be null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.general_settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralSettingsLayoutBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so on an early exit it names the view that
    // was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below. The block returns
    // only when every view is found.
    missingId: {
      id = R.id.closed_public_group;
      // findChildViewById searches the root's descendants, not the root itself.
      CustomRadioButton closedPublicGroup = ViewBindings.findChildViewById(rootView, id);
      if (closedPublicGroup == null) {
        break missingId;
      }

      id = R.id.closed_public_group_desc;
      CustomTextView closedPublicGroupDesc = ViewBindings.findChildViewById(rootView, id);
      if (closedPublicGroupDesc == null) {
        break missingId;
      }

      // The root doubles as this field, so the layout's root must be a NestedScrollView, or this
      // cast throws ClassCastException.
      NestedScrollView generalSettingsParent = (NestedScrollView) rootView;

      id = R.id.group_logo_layout;
      RelativeLayout groupLogoLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLogoLayout == null) {
        break missingId;
      }

      id = R.id.group_privacy_layout;
      LinearLayout groupPrivacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupPrivacyLayout == null) {
        break missingId;
      }

      id = R.id.open_group;
      CustomRadioButton openGroup = ViewBindings.findChildViewById(rootView, id);
      if (openGroup == null) {
        break missingId;
      }

      id = R.id.open_group_desc;
      CustomTextView openGroupDesc = ViewBindings.findChildViewById(rootView, id);
      if (openGroupDesc == null) {
        break missingId;
      }

      id = R.id.privacy_desc;
      CustomTextView privacyDesc = ViewBindings.findChildViewById(rootView, id);
      if (privacyDesc == null) {
        break missingId;
      }

      id = R.id.privacy_icon;
      ImageView privacyIcon = ViewBindings.findChildViewById(rootView, id);
      if (privacyIcon == null) {
        break missingId;
      }

      id = R.id.privacy_radio_group;
      RadioGroup privacyRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (privacyRadioGroup == null) {
        break missingId;
      }

      id = R.id.privacy_title;
      CustomTextView privacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyTitle == null) {
        break missingId;
      }

      id = R.id.private_group;
      CustomRadioButton privateGroup = ViewBindings.findChildViewById(rootView, id);
      if (privateGroup == null) {
        break missingId;
      }

      id = R.id.private_group_desc;
      CustomTextView privateGroupDesc = ViewBindings.findChildViewById(rootView, id);
      if (privateGroupDesc == null) {
        break missingId;
      }

      return new GeneralSettingsLayoutBinding((NestedScrollView) rootView, closedPublicGroup,
          closedPublicGroupDesc, generalSettingsParent, groupLogoLayout, groupPrivacyLayout,
          openGroup, openGroupDesc, privacyDesc, privacyIcon, privacyRadioGroup, privacyTitle,
          privateGroup, privateGroupDesc);
    }
    // getResourceName gives the full package:type/entry name, so the message names the exact view
    // that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
