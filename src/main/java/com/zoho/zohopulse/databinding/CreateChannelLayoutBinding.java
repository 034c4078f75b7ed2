/*
 * Gives typed access to the views of the create-channel screen, rooted in a CoordinatorLayout,
 * with the same structure as the board binding but channel-specific member ids and its own layout
 * resource. inflate produces the view tree and delegates to bind; bind finds each child by id,
 * wraps the two included layouts in nested bindings, and passes everything to the private
 * constructor. The root also serves as newGrpCoordinator. A missing required id makes bind throw
 * NullPointerException carrying that id's resource name, so no binding with null fields is ever
 * returned.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class CreateChannelLayoutBinding implements ViewBinding {
  /**
   * Same object as newGrpCoordinator; exposed through getRoot.
   */
  private final CoordinatorLayout rootView;

  public final ImageView channelAddMemView;

  public final LinearLayout channelMemLl;

  public final RelativeLayout channelMembersLayout;

  public final View channelMembersView;

  /**
   * Nested binding for an included layout; its own children are reached through it, not through
   * this class.
   */
  public final CreatePartitionBasicLayoutBinding createEditPartitionLayout;

  public final RelativeLayout createGroupLayout;

  public final ScrollView createGrpScrollview;

  public final CustomTextView loadingText;

  public final RelativeLayout memberImagesParent;

  public final LinearLayout memberLabelLayout;

  public final CustomTextView membersLabel;

  public final ImageView newGroupMemberIcon;

  public final CoordinatorLayout newGrpCoordinator;

  public final RelativeLayout progressLayout;

  public final RelativeLayout scrollChildRel;

  /**
   * Nested binding created from the included toolbar view.
   */
  public final ToolbarBinding toolBar;

  /**
   * Private: instances come only from bind, after each view lookup has returned non-null.
   */
  private CreateChannelLayoutBinding(CoordinatorLayout rootView,
      ImageView channelAddMemView, LinearLayout channelMemLl,
      RelativeLayout channelMembersLayout, View channelMembersView,
      CreatePartitionBasicLayoutBinding createEditPartitionLayout,
      RelativeLayout createGroupLayout, ScrollView createGrpScrollview,
      CustomTextView loadingText, RelativeLayout memberImagesParent,
      LinearLayout memberLabelLayout, CustomTextView membersLabel,
      ImageView newGroupMemberIcon, CoordinatorLayout newGrpCoordinator,
      RelativeLayout progressLayout, RelativeLayout scrollChildRel,
      ToolbarBinding toolBar) {
    this.rootView = rootView;
    this.channelAddMemView = channelAddMemView;
    this.channelMemLl = channelMemLl;
    this.channelMembersLayout = channelMembersLayout;
    this.channelMembersView = channelMembersView;
    this.createEditPartitionLayout = createEditPartitionLayout;
    this.createGroupLayout = createGroupLayout;
    this.createGrpScrollview = createGrpScrollview;
    this.loadingText = loadingText;
    this.memberImagesParent = memberImagesParent;
    this.memberLabelLayout = memberLabelLayout;
    this.membersLabel = membersLabel;
    this.newGroupMemberIcon = newGroupMemberIcon;
    this.newGrpCoordinator = newGrpCoordinator;
    this.progressLayout = progressLayout;
    this.scrollChildRel = scrollChildRel;
    this.toolBar = toolBar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CreateChannelLayoutBinding inflate(LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  public static CreateChannelLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then adds the view manually, so bind receives the inflated
    // root and not the parent; with attachToParent true, a null parent throws in addView.
    View root = inflater.inflate(R.layout.create_channel_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CreateChannelLayoutBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Each null lookup breaks out of this block with id left at the failing view, skipping the
    // return; falling past the block therefore always means something was missing.
    missingId: {
      id = R.id.channel_add_mem_view;
      ImageView channelAddMemView = ViewBindings.findChildViewById(rootView, id);
      if (channelAddMemView == null) {
        break missingId;
      }

      id = R.id.channel_mem_ll;
      LinearLayout channelMemLl = ViewBindings.findChildViewById(rootView, id);
      if (channelMemLl == null) {
        break missingId;
      }

      id = R.id.channel_members_layout;
      RelativeLayout channelMembersLayout = ViewBindings.findChildViewById(rootView, id);
      if (channelMembersLayout == null) {
        break missingId;
      }

      id = R.id.channel_members_view;
      View channelMembersView = ViewBindings.findChildViewById(rootView, id);
      if (channelMembersView == null) {
        break missingId;
      }

      id = R.id.create_edit_partition_layout;
      View createEditPartitionLayout = ViewBindings.findChildViewById(rootView, id);
      if (createEditPartitionLayout == null) {
        break missingId;
      }
      // Wrapped immediately, before the later lookups, so checks inside
      // CreatePartitionBasicLayoutBinding.bind run ahead of the progress_layout, scroll_child_rel
      // and tool_bar lookups.
      CreatePartitionBasicLayoutBinding binding_createEditPartitionLayout = CreatePartitionBasicLayoutBinding.bind(createEditPartitionLayout);

      id = R.id.create_group_layout;
      RelativeLayout createGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (createGroupLayout == null) {
        break missingId;
      }

      id = R.id.create_grp_scrollview;
      ScrollView createGrpScrollview = ViewBindings.findChildViewById(rootView, id);
      if (createGrpScrollview == null) {
        break missingId;
      }

      id = R.id.loading_text;
      CustomTextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.member_images_parent;
      RelativeLayout memberImagesParent = ViewBindings.findChildViewById(rootView, id);
      if (memberImagesParent == null) {
        break missingId;
      }

      id = R.id.member_label_layout;
      LinearLayout memberLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberLabelLayout == null) {
        break missingId;
      }

      id = R.id.members_label;
      CustomTextView membersLabel = ViewBindings.findChildViewById(rootView, id);
      if (membersLabel == null) {
        break missingId;
      }

      id = R.id.new_group_member_icon;
      ImageView newGroupMemberIcon = ViewBindings.findChildViewById(rootView, id);
      if (newGroupMemberIcon == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by id; a root of another type throws
      // ClassCastException instead of the missing-id error.
      CoordinatorLayout newGrpCoordinator = (CoordinatorLayout) rootView;

      id = R.id.progress_layout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.scroll_child_rel;
      RelativeLayout scrollChildRel = ViewBindings.findChildViewById(rootView, id);
      if (scrollChildRel == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // Last lookup; once the toolbar is wrapped, every constructor argument is known to be
      // non-null.
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      return new CreateChannelLayoutBinding((CoordinatorLayout) rootView, channelAddMemView,
          channelMemLl, channelMembersLayout, channelMembersView, binding_createEditPartitionLayout,
          createGroupLayout, createGrpScrollview, loadingText, memberImagesParent, memberLabelLayout,
          membersLabel, newGroupMemberIcon, newGrpCoordinator, progressLayout, scrollChildRel,
          binding_toolBar);
    }
    // Runs only after a break. For example, if channel_mem_ll is absent, id still holds
    // R.id.channel_mem_ll, and getResourceName turns it into its readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
