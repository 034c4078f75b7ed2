/*
 * Wraps the moderation settings screen: a scroll root holding a moderation switch, a two-option
 * radio group and rows for members and moderators. inflate builds the view tree and passes it to
 * bind. bind looks up each required child by id in a fixed order and stores the results in final
 * fields. A missing child stops binding with a NullPointerException that names the first id not
 * found.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomRadioButton;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ModerationSettingsLayoutBinding implements ViewBinding {
  /**
   * Same object as moderationSettingsParent; getRoot returns it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout addModeratorText;

  @NonNull
  public final LinearLayout addModeratorsParent;

  @NonNull
  public final CustomTextView enableModerationText;

  @NonNull
  public final CustomRadioButton everyoneButton;

  @NonNull
  public final ImageView groupAddMemView;

  @NonNull
  public final LinearLayout groupMemLl;

  @NonNull
  public final RelativeLayout memberImagesParent;

  @NonNull
  public final LinearLayout moderationEnabledLayout;

  @NonNull
  public final RadioGroup moderationRadioGroup;

  @NonNull
  public final LinearLayout moderationRadioGroupParent;

  @NonNull
  public final NestedScrollView moderationSettingsParent;

  @NonNull
  public final Switch moderationSwitch;

  @NonNull
  public final CustomRadioButton outsideMembersButton;

  /**
   * Private, so instances come only from bind, which has already null-checked every looked-up
   * child before calling this.
   */
  private ModerationSettingsLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout addModeratorText, @NonNull LinearLayout addModeratorsParent,
      @NonNull CustomTextView enableModerationText, @NonNull CustomRadioButton everyoneButton,
      @NonNull ImageView groupAddMemView, @NonNull LinearLayout groupMemLl,
      @NonNull RelativeLayout memberImagesParent, @NonNull LinearLayout moderationEnabledLayout,
      @NonNull RadioGroup moderationRadioGroup, @NonNull LinearLayout moderationRadioGroupParent,
      @NonNull NestedScrollView moderationSettingsParent, @NonNull Switch moderationSwitch,
      @NonNull CustomRadioButton outsideMembersButton) {
    this.rootView = rootView;
    this.addModeratorText = addModeratorText;
    this.addModeratorsParent = addModeratorsParent;
    this.enableModerationText = enableModerationText;
    this.everyoneButton = everyoneButton;
    this.groupAddMemView = groupAddMemView;
    this.groupMemLl = groupMemLl;
    this.memberImagesParent = memberImagesParent;
    this.moderationEnabledLayout = moderationEnabledLayout;
    this.moderationRadioGroup = moderationRadioGroup;
    this.moderationRadioGroupParent = moderationRadioGroupParent;
    this.moderationSettingsParent = moderationSettingsParent;
    this.moderationSwitch = moderationSwitch;
    this.outsideMembersButton = outsideMembersButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModerationSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout parameters are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModerationSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; the parent only supplies layout parameters, and attaching
    // happens afterwards so bind always receives the same root. Passing attachToParent true with a
    // null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.moderation_settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModerationSettingsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so breaking out leaves id holding the resource id of
    // the first missing view for the message after the block.
    missingId: {
      id = R.id.add_moderator_text;
      LinearLayout addModeratorText = ViewBindings.findChildViewById(rootView, id);
      if (addModeratorText == null) {
        break missingId;
      }

      id = R.id.add_moderators_parent;
      LinearLayout addModeratorsParent = ViewBindings.findChildViewById(rootView, id);
      if (addModeratorsParent == null) {
        break missingId;
      }

      id = R.id.enable_moderation_text;
      CustomTextView enableModerationText = ViewBindings.findChildViewById(rootView, id);
      if (enableModerationText == null) {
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

      id = R.id.moderation_enabled_layout;
      LinearLayout moderationEnabledLayout = ViewBindings.findChildViewById(rootView, id);
      if (moderationEnabledLayout == null) {
        break missingId;
      }

      id = R.id.moderation_radio_group;
      RadioGroup moderationRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (moderationRadioGroup == null) {
        break missingId;
      }

      id = R.id.moderation_radio_group_parent;
      LinearLayout moderationRadioGroupParent = ViewBindings.findChildViewById(rootView, id);
      if (moderationRadioGroupParent == null) {
        break missingId;
      }

      // The root itself is this view, so the cast binds it with no lookup or null check, and id
      // keeps the previous value.
      NestedScrollView moderationSettingsParent = (NestedScrollView) rootView;

      id = R.id.moderation_switch;
      Switch moderationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (moderationSwitch == null) {
        break missingId;
      }

      id = R.id.outside_members_button;
      CustomRadioButton outsideMembersButton = ViewBindings.findChildViewById(rootView, id);
      if (outsideMembersButton == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as moderationSettingsParent.
      return new ModerationSettingsLayoutBinding((NestedScrollView) rootView, addModeratorText,
          addModeratorsParent, enableModerationText, everyoneButton, groupAddMemView, groupMemLl,
          memberImagesParent, moderationEnabledLayout, moderationRadioGroup,
          moderationRadioGroupParent, moderationSettingsParent, moderationSwitch,
          outsideMembersButton);
    }
    // getResourceName gives the package-qualified name, for example
    // com.zoho.zohopulse:id/moderation_switch when only the switch is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
