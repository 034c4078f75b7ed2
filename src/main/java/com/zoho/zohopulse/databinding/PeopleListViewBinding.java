/*
 * Binds one people-list row layout, whose root is a RelativeLayout, to typed references for each
 * of its child views. Both inflate overloads load the layout and hand the root to bind, and bind
 * is the only place an instance is built. bind looks up each required child by id and stops at the
 * first one it cannot find. When every lookup succeeds, the result holds non-null references that
 * callers use to fill in a person's name, photo, designation, phone and status icons.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class PeopleListViewBinding implements ViewBinding {
  /**
   * The inflated root. getRoot returns it, and it is the same object as tagPplLayoutParent because
   * bind passes the root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView canFollowImg;

  @NonNull
  public final RelativeLayout canFollowRl;

  @NonNull
  public final RelativeLayout clickLayout;

  @NonNull
  public final CustomTextView designation;

  @NonNull
  public final RelativeLayout groupImageRl;

  @NonNull
  public final ImageView guestImg;

  @NonNull
  public final CustomTextView iconGroupCap;

  @NonNull
  public final ImageButton imageButtonList;

  @NonNull
  public final RelativeLayout imageLayout;

  /**
   * Declared as a plain View rather than a widget subtype, so bind accepts whatever view type
   * carries the members_list_view id.
   */
  @NonNull
  public final View membersListView;

  @NonNull
  public final RelativeLayout nameRl;

  @NonNull
  public final ImageView panelistDot;

  @NonNull
  public final CircularImageView reactionImg;

  @NonNull
  public final CustomTextView setReminderImg;

  @NonNull
  public final RelativeLayout tagPplLayout;

  /**
   * Not looked up by id: bind stores the root view here, so this and getRoot always return the
   * same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout tagPplLayoutParent;

  @NonNull
  public final CustomTextView userDesignation;

  @NonNull
  public final CircularImageView userImage;

  @NonNull
  public final CustomTextView userName;

  @NonNull
  public final CustomTextView userPhone;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * has returned non-null.
   */
  private PeopleListViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView canFollowImg,
      @NonNull RelativeLayout canFollowRl, @NonNull RelativeLayout clickLayout,
      @NonNull CustomTextView designation, @NonNull RelativeLayout groupImageRl,
      @NonNull ImageView guestImg, @NonNull CustomTextView iconGroupCap,
      @NonNull ImageButton imageButtonList, @NonNull RelativeLayout imageLayout,
      @NonNull View membersListView, @NonNull RelativeLayout nameRl,
      @NonNull ImageView panelistDot, @NonNull CircularImageView reactionImg,
      @NonNull CustomTextView setReminderImg, @NonNull RelativeLayout tagPplLayout,
      @NonNull RelativeLayout tagPplLayoutParent, @NonNull CustomTextView userDesignation,
      @NonNull CircularImageView userImage, @NonNull CustomTextView userName,
      @NonNull CustomTextView userPhone) {
    this.rootView = rootView;
    this.canFollowImg = canFollowImg;
    this.canFollowRl = canFollowRl;
    this.clickLayout = clickLayout;
    this.designation = designation;
    this.groupImageRl = groupImageRl;
    this.guestImg = guestImg;
    this.iconGroupCap = iconGroupCap;
    this.imageButtonList = imageButtonList;
    this.imageLayout = imageLayout;
    this.membersListView = membersListView;
    this.nameRl = nameRl;
    this.panelistDot = panelistDot;
    this.reactionImg = reactionImg;
    this.setReminderImg = setReminderImg;
    this.tagPplLayout = tagPplLayout;
    this.tagPplLayoutParent = tagPplLayoutParent;
    this.userDesignation = userDesignation;
    this.userImage = userImage;
    this.userName = userName;
    this.userPhone = userPhone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout that bind cast from the view it was given. Callers add this to a
    // hierarchy or return it as an item view.
    return rootView;
  }

  @NonNull
  public static PeopleListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PeopleListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params without attaching. The
    // addView below attaches separately, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.people_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated root goes through the same lookups as an externally supplied view.
    return bind(root);
  }

  @NonNull
  public static PeopleListViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // id always holds the id of the lookup in progress, so a break leaves it naming exactly the
    // view that was not found.
    missingId: {
      id = R.id.can_follow_img;
      // findChildViewById searches the root's descendants and returns a generic type. A view found
      // under this id but of another class fails with ClassCastException at the assignment rather
      // than taking the missing-view path.
      ImageView canFollowImg = ViewBindings.findChildViewById(rootView, id);
      if (canFollowImg == null) {
        break missingId;
      }

      id = R.id.can_follow_rl;
      RelativeLayout canFollowRl = ViewBindings.findChildViewById(rootView, id);
      if (canFollowRl == null) {
        break missingId;
      }

      id = R.id.click_layout;
      RelativeLayout clickLayout = ViewBindings.findChildViewById(rootView, id);
      if (clickLayout == null) {
        break missingId;
      }

      id = R.id.designation;
      CustomTextView designation = ViewBindings.findChildViewById(rootView, id);
      if (designation == null) {
        break missingId;
      }

      id = R.id.group_image_rl;
      RelativeLayout groupImageRl = ViewBindings.findChildViewById(rootView, id);
      if (groupImageRl == null) {
        break missingId;
      }

      id = R.id.guest_img;
      ImageView guestImg = ViewBindings.findChildViewById(rootView, id);
      if (guestImg == null) {
        break missingId;
      }

      id = R.id.icon_group_cap;
      CustomTextView iconGroupCap = ViewBindings.findChildViewById(rootView, id);
      if (iconGroupCap == null) {
        break missingId;
      }

      id = R.id.image_button_list;
      ImageButton imageButtonList = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonList == null) {
        break missingId;
      }

      id = R.id.image_layout;
      RelativeLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.members_list_view;
      View membersListView = ViewBindings.findChildViewById(rootView, id);
      if (membersListView == null) {
        break missingId;
      }

      id = R.id.name_rl;
      RelativeLayout nameRl = ViewBindings.findChildViewById(rootView, id);
      if (nameRl == null) {
        break missingId;
      }

      id = R.id.panelist_dot;
      ImageView panelistDot = ViewBindings.findChildViewById(rootView, id);
      if (panelistDot == null) {
        break missingId;
      }

      id = R.id.reaction_img;
      CircularImageView reactionImg = ViewBindings.findChildViewById(rootView, id);
      if (reactionImg == null) {
        break missingId;
      }

      id = R.id.set_reminder_img;
      CustomTextView setReminderImg = ViewBindings.findChildViewById(rootView, id);
      if (setReminderImg == null) {
        break missingId;
      }

      id = R.id.tagPplLayout;
      RelativeLayout tagPplLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagPplLayout == null) {
        break missingId;
      }

      // The root is cast directly instead of being searched for, so id is not updated and this
      // step cannot take the missing-view path. A root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout tagPplLayoutParent = (RelativeLayout) rootView;

      id = R.id.userDesignation;
      CustomTextView userDesignation = ViewBindings.findChildViewById(rootView, id);
      if (userDesignation == null) {
        break missingId;
      }

      id = R.id.userImage;
      CircularImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userName;
      CustomTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPhone;
      CustomTextView userPhone = ViewBindings.findChildViewById(rootView, id);
      if (userPhone == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view.
      return new PeopleListViewBinding((RelativeLayout) rootView, canFollowImg, canFollowRl,
          clickLayout, designation, groupImageRl, guestImg, iconGroupCap, imageButtonList,
          imageLayout, membersListView, nameRl, panelistDot, reactionImg, setReminderImg,
          tagPplLayout, tagPplLayoutParent, userDesignation, userImage, userName, userPhone);
    }
    // getResourceName turns the integer id into package:type/entry form. For example, if userName
    // is absent, id equals R.id.userName and the message ends in a name of the form
    // package:id/userName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
