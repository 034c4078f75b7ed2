/*
 * Holds typed references to the views of the activity_profile layout, whose root must be a
 * FrameLayout, and builds them only through inflate or bind. The inflate overloads inflate the
 * layout without attaching it, add the root to the parent themselves when asked, and then pass the
 * root to bind. bind looks up each child view by id in a fixed order and calls the private
 * constructor only when all of them are present, so a constructed instance never holds a null
 * view. There is no observable state and no rebinding; the fields are set once and never change.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * A plain view binding: no variables, expressions or lifecycle, only lookups done once at bind
 * time.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as a FrameLayout rather than
   * as a generic View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView audioCall;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final ImageView chatIcon;

  @NonNull
  public final RelativeLayout collapsingBarLay;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CustomTextView editProf;

  @NonNull
  public final CustomTextView errorMsgDisplay;

  @NonNull
  public final RelativeLayout errorMsgRl;

  @NonNull
  public final CustomTextView followUnfollowTextBtn;

  @NonNull
  public final ImageView followUserImg;

  @NonNull
  public final LinearLayout followerBottomLl;

  @NonNull
  public final LinearLayout followerLl;

  @NonNull
  public final CustomTextView followersBottomNoTxt;

  @NonNull
  public final CustomTextView followersNoTxt;

  @NonNull
  public final LinearLayout followingBottomLl;

  @NonNull
  public final CustomTextView followingBottomNoTxt;

  @NonNull
  public final LinearLayout followingLl;

  @NonNull
  public final CustomTextView followingNoTxt;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final CustomTextView imageRetry;

  @NonNull
  public final RelativeLayout noInternetConnection;

  @NonNull
  public final LinearLayout profileDetailLl;

  @NonNull
  public final CircularImageView profileImg;

  @NonNull
  public final RecyclerView profileListRecyclerview;

  @NonNull
  public final CustomTextView retryProfileDetail;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CustomTextView userDesignationTxt;

  @NonNull
  public final CustomTextView userEmailTxt;

  @NonNull
  public final CustomTextView userNameTxt;

  @NonNull
  public final ImageView videoCall;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private ActivityProfileBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageView audioCall, @NonNull ImageView blankStateImage, @NonNull ImageView chatIcon,
      @NonNull RelativeLayout collapsingBarLay, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CustomTextView editProf, @NonNull CustomTextView errorMsgDisplay,
      @NonNull RelativeLayout errorMsgRl, @NonNull CustomTextView followUnfollowTextBtn,
      @NonNull ImageView followUserImg, @NonNull LinearLayout followerBottomLl,
      @NonNull LinearLayout followerLl, @NonNull CustomTextView followersBottomNoTxt,
      @NonNull CustomTextView followersNoTxt, @NonNull LinearLayout followingBottomLl,
      @NonNull CustomTextView followingBottomNoTxt, @NonNull LinearLayout followingLl,
      @NonNull CustomTextView followingNoTxt, @NonNull FrameLayout fragmentContainer,
      @NonNull CustomTextView imageRetry, @NonNull RelativeLayout noInternetConnection,
      @NonNull LinearLayout profileDetailLl, @NonNull CircularImageView profileImg,
      @NonNull RecyclerView profileListRecyclerview, @NonNull CustomTextView retryProfileDetail,
      @NonNull Toolbar toolbar, @NonNull CustomTextView userDesignationTxt,
      @NonNull CustomTextView userEmailTxt, @NonNull CustomTextView userNameTxt,
      @NonNull ImageView videoCall) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.audioCall = audioCall;
    this.blankStateImage = blankStateImage;
    this.chatIcon = chatIcon;
    this.collapsingBarLay = collapsingBarLay;
    this.collapsingToolbar = collapsingToolbar;
    this.editProf = editProf;
    this.errorMsgDisplay = errorMsgDisplay;
    this.errorMsgRl = errorMsgRl;
    this.followUnfollowTextBtn = followUnfollowTextBtn;
    this.followUserImg = followUserImg;
    this.followerBottomLl = followerBottomLl;
    this.followerLl = followerLl;
    this.followersBottomNoTxt = followersBottomNoTxt;
    this.followersNoTxt = followersNoTxt;
    this.followingBottomLl = followingBottomLl;
    this.followingBottomNoTxt = followingBottomNoTxt;
    this.followingLl = followingLl;
    this.followingNoTxt = followingNoTxt;
    this.fragmentContainer = fragmentContainer;
    this.imageRetry = imageRetry;
    this.noInternetConnection = noInternetConnection;
    this.profileDetailLl = profileDetailLl;
    this.profileImg = profileImg;
    this.profileListRecyclerview = profileListRecyclerview;
    this.retryProfileDetail = retryProfileDetail;
    this.toolbar = toolbar;
    this.userDesignationTxt = userDesignationTxt;
    this.userEmailTxt = userEmailTxt;
    this.userNameTxt = userNameTxt;
    this.videoCall = videoCall;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same root instance every time. For a binding made by inflate with attachToParent
    // true, this view is already a child of that parent.
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false even when attachToParent is true lets the parent's layout parameters
    // apply while deferring the attach to the addView call below.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      // parent must not be null here; a null parent together with attachToParent true throws at
      // this call.
      parent.addView(root);
    }
    // bind runs after attaching but searches only the new root's own subtree, so the parent's
    // other children cannot satisfy a lookup.
    return bind(root);
  }

  /**
   * Succeeds only if every listed id is found under rootView. A view with a matching id but a
   * different class fails at the typed local assignment with a ClassCastException.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this labelled block, which skips the return and leaves id
    // set to the id just tried, so the code after the block reports that id.
    missingId: {
      id = R.id.app_bar_layout;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when nothing matches.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Example: if app_bar_layout is found but audio_call is not, id now holds R.id.audio_call,
      // the break fires and the exception names audio_call; no later id is checked.
      id = R.id.audio_call;
      ImageView audioCall = ViewBindings.findChildViewById(rootView, id);
      if (audioCall == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.chat_icon;
      ImageView chatIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatIcon == null) {
        break missingId;
      }

      id = R.id.collapsing_bar_lay;
      RelativeLayout collapsingBarLay = ViewBindings.findChildViewById(rootView, id);
      if (collapsingBarLay == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.edit_prof;
      CustomTextView editProf = ViewBindings.findChildViewById(rootView, id);
      if (editProf == null) {
        break missingId;
      }

      id = R.id.error_msg_display;
      CustomTextView errorMsgDisplay = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgDisplay == null) {
        break missingId;
      }

      id = R.id.error_msg_rl;
      RelativeLayout errorMsgRl = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgRl == null) {
        break missingId;
      }

      id = R.id.follow_unfollow_text_btn;
      CustomTextView followUnfollowTextBtn = ViewBindings.findChildViewById(rootView, id);
      if (followUnfollowTextBtn == null) {
        break missingId;
      }

      id = R.id.follow_user_img;
      ImageView followUserImg = ViewBindings.findChildViewById(rootView, id);
      if (followUserImg == null) {
        break missingId;
      }

      id = R.id.follower_bottom_ll;
      LinearLayout followerBottomLl = ViewBindings.findChildViewById(rootView, id);
      if (followerBottomLl == null) {
        break missingId;
      }

      id = R.id.follower_ll;
      LinearLayout followerLl = ViewBindings.findChildViewById(rootView, id);
      if (followerLl == null) {
        break missingId;
      }

      id = R.id.followers_bottom_no_txt;
      CustomTextView followersBottomNoTxt = ViewBindings.findChildViewById(rootView, id);
      if (followersBottomNoTxt == null) {
        break missingId;
      }

      id = R.id.followers_no_txt;
      CustomTextView followersNoTxt = ViewBindings.findChildViewById(rootView, id);
      if (followersNoTxt == null) {
        break missingId;
      }

      id = R.id.following_bottom_ll;
      LinearLayout followingBottomLl = ViewBindings.findChildViewById(rootView, id);
      if (followingBottomLl == null) {
        break missingId;
      }

      id = R.id.following_bottom_no_txt;
      CustomTextView followingBottomNoTxt = ViewBindings.findChildViewById(rootView, id);
      if (followingBottomNoTxt == null) {
        break missingId;
      }

      id = R.id.following_ll;
      LinearLayout followingLl = ViewBindings.findChildViewById(rootView, id);
      if (followingLl == null) {
        break missingId;
      }

      id = R.id.following_no_txt;
      CustomTextView followingNoTxt = ViewBindings.findChildViewById(rootView, id);
      if (followingNoTxt == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.image_retry;
      CustomTextView imageRetry = ViewBindings.findChildViewById(rootView, id);
      if (imageRetry == null) {
        break missingId;
      }

      id = R.id.no_internet_connection;
      RelativeLayout noInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (noInternetConnection == null) {
        break missingId;
      }

      id = R.id.profile_detail_ll;
      LinearLayout profileDetailLl = ViewBindings.findChildViewById(rootView, id);
      if (profileDetailLl == null) {
        break missingId;
      }

      // A CircularImageView is required here, so an ordinary ImageView with this id fails the
      // cast.
      id = R.id.profile_img;
      CircularImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      id = R.id.profile_list_recyclerview;
      RecyclerView profileListRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (profileListRecyclerview == null) {
        break missingId;
      }

      id = R.id.retry_profile_detail;
      CustomTextView retryProfileDetail = ViewBindings.findChildViewById(rootView, id);
      if (retryProfileDetail == null) {
        break missingId;
      }

      // The androidx Toolbar type is expected, so a framework android.widget.Toolbar with this id
      // would fail the cast.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_designation_txt;
      CustomTextView userDesignationTxt = ViewBindings.findChildViewById(rootView, id);
      if (userDesignationTxt == null) {
        break missingId;
      }

      id = R.id.user_email_txt;
      CustomTextView userEmailTxt = ViewBindings.findChildViewById(rootView, id);
      if (userEmailTxt == null) {
        break missingId;
      }

      id = R.id.user_name_txt;
      CustomTextView userNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (userNameTxt == null) {
        break missingId;
      }

      // This is the last required view; getting past this check means every lookup succeeded.
      id = R.id.video_call;
      ImageView videoCall = ViewBindings.findChildViewById(rootView, id);
      if (videoCall == null) {
        break missingId;
      }

      // The cast requires the root itself to be a FrameLayout, and it runs only after all children
      // have been found.
      return new ActivityProfileBinding((FrameLayout) rootView, appBarLayout, audioCall,
          blankStateImage, chatIcon, collapsingBarLay, collapsingToolbar, editProf, errorMsgDisplay,
          errorMsgRl, followUnfollowTextBtn, followUserImg, followerBottomLl, followerLl,
          followersBottomNoTxt, followersNoTxt, followingBottomLl, followingBottomNoTxt,
          followingLl, followingNoTxt, fragmentContainer, imageRetry, noInternetConnection,
          profileDetailLl, profileImg, profileListRecyclerview, retryProfileDetail, toolbar,
          userDesignationTxt, userEmailTxt, userNameTxt, videoCall);
    }
    // getResourceName turns the numeric id into its package:type/entry form, for example one
    // ending in id/video_call, for use in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly filled binding whose fields would hold
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
