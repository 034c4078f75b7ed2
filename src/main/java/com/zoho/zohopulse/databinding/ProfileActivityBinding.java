/*
 * Holds direct references to the views of the profile_activity layout, so callers can reach each
 * one without repeated lookups. A caller gets an instance from either inflate overload, which
 * inflates the layout and passes the new root to bind, or calls bind on a root it already has.
 * bind finds every listed child by ID and wraps the attachment_outer_layout child in its own
 * AttachmentOptionListBinding before it runs the private constructor. All fields are final and set
 * once, so an instance reflects the tree it was bound to and is never re-queried. A missing
 * required view fails the whole bind with an exception instead of leaving a null field.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Each public field is non-null once construction succeeds, because bind returns an instance only
 * after every lookup has found its view.
 */
public final class ProfileActivityBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind fills it with the same View it searched, cast
   * to RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final LinearLayout actionLayout;

  /**
   * A nested binding rather than a raw view: callers reach that sub-layout's own views through
   * this object's fields.
   */
  public final AttachmentOptionListBinding attachmentOuterLayout;

  public final ImageView audioCall;

  public final ImageView backBtn;

  public final Guideline centerRightLine;

  public final ImageView chatIcon;

  public final CustomTextView editProf;

  public final RelativeLayout editProfBtnLay;

  public final ConstraintLayout followLayout;

  public final CustomTextView followUnfollowTextBtn;

  public final RelativeLayout followUnfollowTextBtnLay;

  public final LinearLayout followerBottomLl;

  public final CustomTextView followersBottomNoTxt;

  public final LinearLayout followingBottomLl;

  public final CustomTextView followingBottomNoTxt;

  public final AppBarLayout idAppbar;

  public final RelativeLayout idToolbarContainer;

  public final LinearLayout layoutToolAction;

  public final CoordinatorLayout mainContent;

  public final TabLayout profileActivityTabs;

  public final CircularImageView profileImg;

  public final ProgressBar profileImgLoader;

  public final ImageView reportUserImg;

  public final ImageView rewardBadgeImg;

  public final CustomTextView titleNameTxt;

  public final View topLine;

  public final ShapeableImageView uploadIcon;

  public final CustomTextView userDesignationTxt;

  public final CustomTextView userEmailTxt;

  public final CustomTextView userName;

  public final ImageView videoCall;

  public final ViewPager2 viewpager;

  /**
   * Private, so the only way to build an instance is through bind, which guarantees that none of
   * the arguments is null; it just stores each argument in its field.
   */
  private ProfileActivityBinding(RelativeLayout rootView, LinearLayout actionLayout,
      AttachmentOptionListBinding attachmentOuterLayout, ImageView audioCall,
      ImageView backBtn, Guideline centerRightLine, ImageView chatIcon,
      CustomTextView editProf, RelativeLayout editProfBtnLay,
      ConstraintLayout followLayout, CustomTextView followUnfollowTextBtn,
      RelativeLayout followUnfollowTextBtnLay, LinearLayout followerBottomLl,
      CustomTextView followersBottomNoTxt, LinearLayout followingBottomLl,
      CustomTextView followingBottomNoTxt, AppBarLayout idAppbar,
      RelativeLayout idToolbarContainer, LinearLayout layoutToolAction,
      CoordinatorLayout mainContent, TabLayout profileActivityTabs,
      CircularImageView profileImg, ProgressBar profileImgLoader,
      ImageView reportUserImg, ImageView rewardBadgeImg,
      CustomTextView titleNameTxt, View topLine, ShapeableImageView uploadIcon,
      CustomTextView userDesignationTxt, CustomTextView userEmailTxt,
      CustomTextView userName, ImageView videoCall, ViewPager2 viewpager) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.attachmentOuterLayout = attachmentOuterLayout;
    this.audioCall = audioCall;
    this.backBtn = backBtn;
    this.centerRightLine = centerRightLine;
    this.chatIcon = chatIcon;
    this.editProf = editProf;
    this.editProfBtnLay = editProfBtnLay;
    this.followLayout = followLayout;
    this.followUnfollowTextBtn = followUnfollowTextBtn;
    this.followUnfollowTextBtnLay = followUnfollowTextBtnLay;
    this.followerBottomLl = followerBottomLl;
    this.followersBottomNoTxt = followersBottomNoTxt;
    this.followingBottomLl = followingBottomLl;
    this.followingBottomNoTxt = followingBottomNoTxt;
    this.idAppbar = idAppbar;
    this.idToolbarContainer = idToolbarContainer;
    this.layoutToolAction = layoutToolAction;
    this.mainContent = mainContent;
    this.profileActivityTabs = profileActivityTabs;
    this.profileImg = profileImg;
    this.profileImgLoader = profileImgLoader;
    this.reportUserImg = reportUserImg;
    this.rewardBadgeImg = rewardBadgeImg;
    this.titleNameTxt = titleNameTxt;
    this.topLine = topLine;
    this.uploadIcon = uploadIcon;
    this.userDesignationTxt = userDesignationTxt;
    this.userEmailTxt = userEmailTxt;
    this.userName = userName;
    this.videoCall = videoCall;
    this.viewpager = viewpager;
  }

  /**
   * Satisfies ViewBinding by returning the exact view that bind received, typed as RelativeLayout.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the root gets no layout params
   * from a parent.
   */
  public static ProfileActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, addView is
   * called on null and throws NullPointerException.
   */
  public static ProfileActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, so parent only supplies layout params here.
    // Attaching is done separately below so that bind runs on the inflated layout root, not on the
    // parent that the inflater returns when it attaches.
    View root = inflater.inflate(R.layout.profile_activity, parent, false);
    if (attachToParent) {
      // bind still works on root itself, so the returned binding is the same whether or not the
      // root was attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any existing tree whose root is a RelativeLayout holding all the listed IDs. The
   * checks run in field order and stop at the first missing view, so a tree that lacks several
   * views reports only the earliest one in this sequence.
   */
  public static ProfileActivityBinding bind(View rootView) {
    // Declared outside the labeled block so that its last value survives a break and can name the
    // view that was not found.
    int id;
    // Every break missingId jumps past the return to the error code after the block; the block
    // itself can only finish through that return.
    missingId: {
      // id is set before each lookup, never after it, so at a break it always names the lookup
      // that just failed.
      id = R.id.action_layout;
      // findChildViewById searches below rootView and returns null when no view has this ID. The
      // result is cast to the declared type, so a view of another type throws ClassCastException
      // here instead of breaking out.
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.attachment_outer_layout;
      // Looked up as a plain View because the field holds a binding, not a view.
      View attachmentOuterLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentOuterLayout == null) {
        break missingId;
      }
      // Delegates to the nested binding's own bind, which checks that sub-layout's views; a
      // failure there throws from inside this call rather than through missingId below.
      AttachmentOptionListBinding binding_attachmentOuterLayout = AttachmentOptionListBinding.bind(attachmentOuterLayout);

      id = R.id.audio_call;
      ImageView audioCall = ViewBindings.findChildViewById(rootView, id);
      if (audioCall == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.center_right_line;
      Guideline centerRightLine = ViewBindings.findChildViewById(rootView, id);
      if (centerRightLine == null) {
        break missingId;
      }

      id = R.id.chat_icon;
      ImageView chatIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatIcon == null) {
        break missingId;
      }

      id = R.id.edit_prof;
      CustomTextView editProf = ViewBindings.findChildViewById(rootView, id);
      if (editProf == null) {
        break missingId;
      }

      id = R.id.edit_prof_btn_lay;
      RelativeLayout editProfBtnLay = ViewBindings.findChildViewById(rootView, id);
      if (editProfBtnLay == null) {
        break missingId;
      }

      id = R.id.follow_layout;
      ConstraintLayout followLayout = ViewBindings.findChildViewById(rootView, id);
      if (followLayout == null) {
        break missingId;
      }

      id = R.id.follow_unfollow_text_btn;
      CustomTextView followUnfollowTextBtn = ViewBindings.findChildViewById(rootView, id);
      if (followUnfollowTextBtn == null) {
        break missingId;
      }

      id = R.id.follow_unfollow_text_btn_lay;
      RelativeLayout followUnfollowTextBtnLay = ViewBindings.findChildViewById(rootView, id);
      if (followUnfollowTextBtnLay == null) {
        break missingId;
      }

      id = R.id.follower_bottom_ll;
      LinearLayout followerBottomLl = ViewBindings.findChildViewById(rootView, id);
      if (followerBottomLl == null) {
        break missingId;
      }

      id = R.id.followers_bottom_no_txt;
      CustomTextView followersBottomNoTxt = ViewBindings.findChildViewById(rootView, id);
      if (followersBottomNoTxt == null) {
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

      id = R.id.id_appbar;
      AppBarLayout idAppbar = ViewBindings.findChildViewById(rootView, id);
      if (idAppbar == null) {
        break missingId;
      }

      id = R.id.id_toolbar_container;
      RelativeLayout idToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (idToolbarContainer == null) {
        break missingId;
      }

      id = R.id.layout_tool_action;
      LinearLayout layoutToolAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolAction == null) {
        break missingId;
      }

      id = R.id.main_content;
      CoordinatorLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.profile_activity_tabs;
      TabLayout profileActivityTabs = ViewBindings.findChildViewById(rootView, id);
      if (profileActivityTabs == null) {
        break missingId;
      }

      id = R.id.profile_img;
      CircularImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      id = R.id.profile_img_loader;
      ProgressBar profileImgLoader = ViewBindings.findChildViewById(rootView, id);
      if (profileImgLoader == null) {
        break missingId;
      }

      id = R.id.report_user_img;
      ImageView reportUserImg = ViewBindings.findChildViewById(rootView, id);
      if (reportUserImg == null) {
        break missingId;
      }

      id = R.id.reward_badge_img;
      ImageView rewardBadgeImg = ViewBindings.findChildViewById(rootView, id);
      if (rewardBadgeImg == null) {
        break missingId;
      }

      id = R.id.title_name_txt;
      CustomTextView titleNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleNameTxt == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.upload_icon;
      ShapeableImageView uploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (uploadIcon == null) {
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

      id = R.id.user_name;
      CustomTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.video_call;
      ImageView videoCall = ViewBindings.findChildViewById(rootView, id);
      if (videoCall == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new ProfileActivityBinding((RelativeLayout) rootView, actionLayout,
          binding_attachmentOuterLayout, audioCall, backBtn, centerRightLine, chatIcon, editProf,
          editProfBtnLay, followLayout, followUnfollowTextBtn, followUnfollowTextBtnLay,
          followerBottomLl, followersBottomNoTxt, followingBottomLl, followingBottomNoTxt, idAppbar,
          idToolbarContainer, layoutToolAction, mainContent, profileActivityTabs, profileImg,
          profileImgLoader, reportUserImg, rewardBadgeImg, titleNameTxt, topLine, uploadIcon,
          userDesignationTxt, userEmailTxt, userName, videoCall, viewpager);
    }
    // Turns the int ID into its full resource name, in the form package:id/entry. For example, if
    // back_btn was absent, id still holds R.id.back_btn and the name ends in id/back_btn.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException because the failure is a required reference that would
    // otherwise be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
