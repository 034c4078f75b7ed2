/*
 * Wraps the views of the adapter_feed_user_info layout in one object, so callers reach each child
 * through a typed field instead of repeated lookups. Both inflate overloads create the layout and
 * pass the result to bind. bind looks up every required child by id, stops at the first missing
 * one and throws. When all are found, it hands every view to the private constructor. The fields
 * are final and set once there, and getRoot returns the same LinearLayout that
 * feedUserDetailLayout refers to.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class AdapterFeedUserInfoBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind passes this same object for feedUserDetailLayout as well, so
   * both fields name one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookmarkImg;

  @NonNull
  public final LinearLayout feedUserDetailLayout;

  @NonNull
  public final ShapeableImageView guestImg;

  @NonNull
  public final CustomTextView mandatoryReadTop;

  @NonNull
  public final CustomTextView mandatoryReadUsers;

  @NonNull
  public final CustomTextView pinnedPost;

  @NonNull
  public final ImageView privateMsgIcon;

  @NonNull
  public final RelativeLayout profImgLay;

  @NonNull
  public final CircularImageView profileImg;

  @NonNull
  public final RelativeLayout qualifyingLay;

  @NonNull
  public final View qualifyingLine;

  @NonNull
  public final CustomTextView qualifyingTxt;

  @NonNull
  public final LinearLayout schedulePostLay;

  @NonNull
  public final CustomTextView scheduledPostTimeText;

  @NonNull
  public final CustomTextView socialCampaignTop;

  @NonNull
  public final ImageView streamOption;

  @NonNull
  public final RelativeLayout subTopLayout;

  @NonNull
  public final CustomTextView timeTxt;

  @NonNull
  public final RelativeLayout topLableLayout;

  @NonNull
  public final RelativeLayout userInfoRl;

  @NonNull
  public final LinearLayout userNameLl;

  @NonNull
  public final CustomTextView userNameText;

  private AdapterFeedUserInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookmarkImg, @NonNull LinearLayout feedUserDetailLayout,
      @NonNull ShapeableImageView guestImg, @NonNull CustomTextView mandatoryReadTop,
      @NonNull CustomTextView mandatoryReadUsers, @NonNull CustomTextView pinnedPost,
      @NonNull ImageView privateMsgIcon, @NonNull RelativeLayout profImgLay,
      @NonNull CircularImageView profileImg, @NonNull RelativeLayout qualifyingLay,
      @NonNull View qualifyingLine, @NonNull CustomTextView qualifyingTxt,
      @NonNull LinearLayout schedulePostLay, @NonNull CustomTextView scheduledPostTimeText,
      @NonNull CustomTextView socialCampaignTop, @NonNull ImageView streamOption,
      @NonNull RelativeLayout subTopLayout, @NonNull CustomTextView timeTxt,
      @NonNull RelativeLayout topLableLayout, @NonNull RelativeLayout userInfoRl,
      @NonNull LinearLayout userNameLl, @NonNull CustomTextView userNameText) {
    this.rootView = rootView;
    this.bookmarkImg = bookmarkImg;
    this.feedUserDetailLayout = feedUserDetailLayout;
    this.guestImg = guestImg;
    this.mandatoryReadTop = mandatoryReadTop;
    this.mandatoryReadUsers = mandatoryReadUsers;
    this.pinnedPost = pinnedPost;
    this.privateMsgIcon = privateMsgIcon;
    this.profImgLay = profImgLay;
    this.profileImg = profileImg;
    this.qualifyingLay = qualifyingLay;
    this.qualifyingLine = qualifyingLine;
    this.qualifyingTxt = qualifyingTxt;
    this.schedulePostLay = schedulePostLay;
    this.scheduledPostTimeText = scheduledPostTimeText;
    this.socialCampaignTop = socialCampaignTop;
    this.streamOption = streamOption;
    this.subTopLayout = subTopLayout;
    this.timeTxt = timeTxt;
    this.topLableLayout = topLableLayout;
    this.userInfoRl = userInfoRl;
    this.userNameLl = userNameLl;
    this.userNameText = userNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows ViewBinding's View return type to LinearLayout, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static AdapterFeedUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from XML have no parent to build layout params
    // from, and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false while still passing parent lets the parent build layout
    // params for the root, and the addView below decides attachment. Inflating attached would
    // return the parent instead of the layout root, which bind could not cast.
    View root = inflater.inflate(R.layout.adapter_feed_user_info, parent, false);
    // attachToParent true with a null parent reaches parent.addView and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws after the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static AdapterFeedUserInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets each failed lookup jump straight to the throw below, with id still
    // holding the id that failed. Lookups run in alphabetical field order and stop at the first
    // miss, so later views are never searched.
    missingId: {
      id = R.id.bookmark_img;
      ImageView bookmarkImg = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkImg == null) {
        break missingId;
      }

      // The root is itself the feedUserDetailLayout view. findChildViewById searches only below
      // the root, so the root is taken by cast, which throws ClassCastException if the layout's
      // top element is not a LinearLayout.
      LinearLayout feedUserDetailLayout = (LinearLayout) rootView;

      id = R.id.guest_img;
      ShapeableImageView guestImg = ViewBindings.findChildViewById(rootView, id);
      if (guestImg == null) {
        break missingId;
      }

      id = R.id.mandatory_read_top;
      CustomTextView mandatoryReadTop = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryReadTop == null) {
        break missingId;
      }

      id = R.id.mandatory_read_users;
      CustomTextView mandatoryReadUsers = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryReadUsers == null) {
        break missingId;
      }

      id = R.id.pinned_post;
      CustomTextView pinnedPost = ViewBindings.findChildViewById(rootView, id);
      if (pinnedPost == null) {
        break missingId;
      }

      id = R.id.private_msg_icon;
      ImageView privateMsgIcon = ViewBindings.findChildViewById(rootView, id);
      if (privateMsgIcon == null) {
        break missingId;
      }

      id = R.id.prof_img_lay;
      RelativeLayout profImgLay = ViewBindings.findChildViewById(rootView, id);
      if (profImgLay == null) {
        break missingId;
      }

      id = R.id.profile_img;
      CircularImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      id = R.id.qualifying_lay;
      RelativeLayout qualifyingLay = ViewBindings.findChildViewById(rootView, id);
      if (qualifyingLay == null) {
        break missingId;
      }

      id = R.id.qualifying_line;
      // Held as a plain View, so only View methods are available on qualifyingLine without a cast.
      View qualifyingLine = ViewBindings.findChildViewById(rootView, id);
      if (qualifyingLine == null) {
        break missingId;
      }

      id = R.id.qualifying_txt;
      CustomTextView qualifyingTxt = ViewBindings.findChildViewById(rootView, id);
      if (qualifyingTxt == null) {
        break missingId;
      }

      id = R.id.schedule_post_lay;
      LinearLayout schedulePostLay = ViewBindings.findChildViewById(rootView, id);
      if (schedulePostLay == null) {
        break missingId;
      }

      id = R.id.scheduled_post_time_text;
      CustomTextView scheduledPostTimeText = ViewBindings.findChildViewById(rootView, id);
      if (scheduledPostTimeText == null) {
        break missingId;
      }

      id = R.id.social_campaign_top;
      CustomTextView socialCampaignTop = ViewBindings.findChildViewById(rootView, id);
      if (socialCampaignTop == null) {
        break missingId;
      }

      id = R.id.stream_option;
      ImageView streamOption = ViewBindings.findChildViewById(rootView, id);
      if (streamOption == null) {
        break missingId;
      }

      id = R.id.sub_top_layout;
      RelativeLayout subTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (subTopLayout == null) {
        break missingId;
      }

      id = R.id.time_txt;
      CustomTextView timeTxt = ViewBindings.findChildViewById(rootView, id);
      if (timeTxt == null) {
        break missingId;
      }

      id = R.id.top_lable_layout;
      RelativeLayout topLableLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLableLayout == null) {
        break missingId;
      }

      id = R.id.user_info_rl;
      RelativeLayout userInfoRl = ViewBindings.findChildViewById(rootView, id);
      if (userInfoRl == null) {
        break missingId;
      }

      id = R.id.user_name_ll;
      LinearLayout userNameLl = ViewBindings.findChildViewById(rootView, id);
      if (userNameLl == null) {
        break missingId;
      }

      id = R.id.user_name_text;
      CustomTextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      // rootView goes in twice, as the root and as feedUserDetailLayout. The argument order must
      // match the constructor's parameter order exactly, because many neighbouring parameters
      // share a type and a swap would still compile.
      return new AdapterFeedUserInfoBinding((LinearLayout) rootView, bookmarkImg,
          feedUserDetailLayout, guestImg, mandatoryReadTop, mandatoryReadUsers, pinnedPost,
          privateMsgIcon, profImgLay, profileImg, qualifyingLay, qualifyingLine, qualifyingTxt,
          schedulePostLay, scheduledPostTimeText, socialCampaignTop, streamOption, subTopLayout,
          timeTxt, topLableLayout, userInfoRl, userNameLl, userNameText);
    }
    // Example: if time_txt is absent, every earlier lookup succeeds and the break leaves id =
    // R.id.time_txt. getResourceName then yields a name of the form package:id/time_txt for the
    // message. The String local missingId does not clash with the label of the same name, since
    // labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
