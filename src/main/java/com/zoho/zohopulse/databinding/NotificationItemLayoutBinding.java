/*
 * Binds one notification row layout to typed fields so callers can reach its 26 child views
 * without repeated id lookups. inflate creates the view tree from the notification_item_layout
 * resource and, if asked, attaches it to a parent. It then hands the root to bind, which looks up
 * each child by id, in a fixed order, under its declared widget type. Only when every lookup
 * succeeds does bind call the private constructor, so a returned binding never holds a null field.
 * A missing child stops binding with a NullPointerException that names the first absent id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircleLinearLayout;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Instances come only from bind, because the constructor is private; each one holds references
 * into exactly one inflated row.
 */
public final class NotificationItemLayoutBinding implements ViewBinding {
  /**
   * Root of the row, returned by getRoot; it is a separate object from notftnMainLayout, because
   * findChildViewById searches only below the root and never matches the root itself.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircularImageView badgeImage;

  @NonNull
  public final CustomTextView badgeNameTxt;

  @NonNull
  public final CustomTextView boardDetailText;

  @NonNull
  public final LinearLayout boardDetailsLayout;

  @NonNull
  public final LinearLayout gamificationNotificationLay;

  @NonNull
  public final CustomTextView inText;

  @NonNull
  public final LinearLayout likePeopleListLayout;

  @NonNull
  public final ImageView muteImg;

  @NonNull
  public final LinearLayout muteImgLayout;

  @NonNull
  public final FrameLayout notfnFrame;

  @NonNull
  public final CustomTextView notftnFollowBtn;

  @NonNull
  public final ShapeableImageView notftnGuestImg;

  @NonNull
  public final LinearLayout notftnLayout;

  @NonNull
  public final RelativeLayout notftnMainLayout;

  @NonNull
  public final CustomTextView notftnMsg;

  @NonNull
  public final CustomTextView notftnSummary;

  @NonNull
  public final CustomTextView notftnTime;

  @NonNull
  public final ImageView notftnTypImg;

  @NonNull
  public final CircularImageView notftnUserImg;

  @NonNull
  public final ProgressBar progressBarFollow;

  @NonNull
  public final LinearLayout readGestureLayout;

  @NonNull
  public final ShapeableImageView reminderIcon;

  @NonNull
  public final CircleLinearLayout threePartNotftnUserImg;

  @NonNull
  public final CustomTextView titleContent;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final CircleLinearLayout twoPartNotftnUserImg;

  private NotificationItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularImageView badgeImage, @NonNull CustomTextView badgeNameTxt,
      @NonNull CustomTextView boardDetailText, @NonNull LinearLayout boardDetailsLayout,
      @NonNull LinearLayout gamificationNotificationLay, @NonNull CustomTextView inText,
      @NonNull LinearLayout likePeopleListLayout, @NonNull ImageView muteImg,
      @NonNull LinearLayout muteImgLayout, @NonNull FrameLayout notfnFrame,
      @NonNull CustomTextView notftnFollowBtn, @NonNull ShapeableImageView notftnGuestImg,
      @NonNull LinearLayout notftnLayout, @NonNull RelativeLayout notftnMainLayout,
      @NonNull CustomTextView notftnMsg, @NonNull CustomTextView notftnSummary,
      @NonNull CustomTextView notftnTime, @NonNull ImageView notftnTypImg,
      @NonNull CircularImageView notftnUserImg, @NonNull ProgressBar progressBarFollow,
      @NonNull LinearLayout readGestureLayout, @NonNull ShapeableImageView reminderIcon,
      @NonNull CircleLinearLayout threePartNotftnUserImg, @NonNull CustomTextView titleContent,
      @NonNull LinearLayout titleLayout, @NonNull CircleLinearLayout twoPartNotftnUserImg) {
    this.rootView = rootView;
    this.badgeImage = badgeImage;
    this.badgeNameTxt = badgeNameTxt;
    this.boardDetailText = boardDetailText;
    this.boardDetailsLayout = boardDetailsLayout;
    this.gamificationNotificationLay = gamificationNotificationLay;
    this.inText = inText;
    this.likePeopleListLayout = likePeopleListLayout;
    this.muteImg = muteImg;
    this.muteImgLayout = muteImgLayout;
    this.notfnFrame = notfnFrame;
    this.notftnFollowBtn = notftnFollowBtn;
    this.notftnGuestImg = notftnGuestImg;
    this.notftnLayout = notftnLayout;
    this.notftnMainLayout = notftnMainLayout;
    this.notftnMsg = notftnMsg;
    this.notftnSummary = notftnSummary;
    this.notftnTime = notftnTime;
    this.notftnTypImg = notftnTypImg;
    this.notftnUserImg = notftnUserImg;
    this.progressBarFollow = progressBarFollow;
    this.readGestureLayout = readGestureLayout;
    this.reminderIcon = reminderIcon;
    this.threePartNotftnUserImg = threePartNotftnUserImg;
    this.titleContent = titleContent;
    this.titleLayout = titleLayout;
    this.twoPartNotftnUserImg = twoPartNotftnUserImg;
  }

  /**
   * Hand this view to a list cell or container; the typed fields are all its descendants.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container until whoever adds it
   * supplies them.
   */
  @NonNull
  public static NotificationItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent's layout params apply to the
    // root while the call still returns the row's own root; attaching here would return the parent
    // instead, and bind would then look for children in the wrong tree.
    View root = inflater.inflate(R.layout.notification_item_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a row inflated elsewhere as well, such as one a recycled list cell already holds;
   * rootView must be a ViewGroup containing every required id, or the lookups return null and
   * binding fails.
   */
  @NonNull
  public static NotificationItemLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The only ways out of this block are the final return, when all views are found, or a break,
    // which skips to the throw below with the id that failed.
    missingId: {
      // The lookup order fixes which id is reported: if both badge_name_txt and mute_img are
      // missing, the error names badge_name_txt, because it is checked first and the break stops
      // all later lookups.
      id = R.id.badge_image;
      // findChildViewById is generic, so the assignment casts the result; a view that has this id
      // but a different class fails with a ClassCastException here instead of returning null.
      CircularImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.badge_name_txt;
      CustomTextView badgeNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (badgeNameTxt == null) {
        break missingId;
      }

      id = R.id.board_detail_text;
      CustomTextView boardDetailText = ViewBindings.findChildViewById(rootView, id);
      if (boardDetailText == null) {
        break missingId;
      }

      id = R.id.board_details_layout;
      LinearLayout boardDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (boardDetailsLayout == null) {
        break missingId;
      }

      id = R.id.gamification_notification_lay;
      LinearLayout gamificationNotificationLay = ViewBindings.findChildViewById(rootView, id);
      if (gamificationNotificationLay == null) {
        break missingId;
      }

      id = R.id.in_text;
      CustomTextView inText = ViewBindings.findChildViewById(rootView, id);
      if (inText == null) {
        break missingId;
      }

      id = R.id.like_people_list_layout;
      LinearLayout likePeopleListLayout = ViewBindings.findChildViewById(rootView, id);
      if (likePeopleListLayout == null) {
        break missingId;
      }

      id = R.id.mute_img;
      ImageView muteImg = ViewBindings.findChildViewById(rootView, id);
      if (muteImg == null) {
        break missingId;
      }

      id = R.id.mute_img_layout;
      LinearLayout muteImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (muteImgLayout == null) {
        break missingId;
      }

      id = R.id.notfn_frame;
      FrameLayout notfnFrame = ViewBindings.findChildViewById(rootView, id);
      if (notfnFrame == null) {
        break missingId;
      }

      id = R.id.notftn_follow_btn;
      CustomTextView notftnFollowBtn = ViewBindings.findChildViewById(rootView, id);
      if (notftnFollowBtn == null) {
        break missingId;
      }

      id = R.id.notftn_guest_img;
      ShapeableImageView notftnGuestImg = ViewBindings.findChildViewById(rootView, id);
      if (notftnGuestImg == null) {
        break missingId;
      }

      id = R.id.notftn_layout;
      LinearLayout notftnLayout = ViewBindings.findChildViewById(rootView, id);
      if (notftnLayout == null) {
        break missingId;
      }

      id = R.id.notftn_main_layout;
      RelativeLayout notftnMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (notftnMainLayout == null) {
        break missingId;
      }

      id = R.id.notftn_msg;
      CustomTextView notftnMsg = ViewBindings.findChildViewById(rootView, id);
      if (notftnMsg == null) {
        break missingId;
      }

      id = R.id.notftn_summary;
      CustomTextView notftnSummary = ViewBindings.findChildViewById(rootView, id);
      if (notftnSummary == null) {
        break missingId;
      }

      id = R.id.notftn_time;
      CustomTextView notftnTime = ViewBindings.findChildViewById(rootView, id);
      if (notftnTime == null) {
        break missingId;
      }

      id = R.id.notftn_typ_img;
      ImageView notftnTypImg = ViewBindings.findChildViewById(rootView, id);
      if (notftnTypImg == null) {
        break missingId;
      }

      id = R.id.notftn_user_img;
      CircularImageView notftnUserImg = ViewBindings.findChildViewById(rootView, id);
      if (notftnUserImg == null) {
        break missingId;
      }

      // This id is written in camelCase, unlike its neighbours, and the field keeps the same
      // spelling.
      id = R.id.progressBarFollow;
      ProgressBar progressBarFollow = ViewBindings.findChildViewById(rootView, id);
      if (progressBarFollow == null) {
        break missingId;
      }

      id = R.id.read_gesture_layout;
      LinearLayout readGestureLayout = ViewBindings.findChildViewById(rootView, id);
      if (readGestureLayout == null) {
        break missingId;
      }

      id = R.id.reminder_icon;
      ShapeableImageView reminderIcon = ViewBindings.findChildViewById(rootView, id);
      if (reminderIcon == null) {
        break missingId;
      }

      id = R.id.three_part_notftn_user_img;
      CircleLinearLayout threePartNotftnUserImg = ViewBindings.findChildViewById(rootView, id);
      if (threePartNotftnUserImg == null) {
        break missingId;
      }

      id = R.id.title_content;
      CustomTextView titleContent = ViewBindings.findChildViewById(rootView, id);
      if (titleContent == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.two_part_notftn_user_img;
      CircleLinearLayout twoPartNotftnUserImg = ViewBindings.findChildViewById(rootView, id);
      if (twoPartNotftnUserImg == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; it runs only after all children
      // are found, so a wrong root type shows up as a ClassCastException instead of a missing-id
      // error.
      return new NotificationItemLayoutBinding((RelativeLayout) rootView, badgeImage, badgeNameTxt,
          boardDetailText, boardDetailsLayout, gamificationNotificationLay, inText,
          likePeopleListLayout, muteImg, muteImgLayout, notfnFrame, notftnFollowBtn,
          notftnGuestImg, notftnLayout, notftnMainLayout, notftnMsg, notftnSummary, notftnTime,
          notftnTypImg, notftnUserImg, progressBarFollow, readGestureLayout, reminderIcon,
          threePartNotftnUserImg, titleContent, titleLayout, twoPartNotftnUserImg);
    }
    // Reached only through a break: id still holds the failed lookup, and getResourceName expands
    // it to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
