/*
 * Wraps a comment_list_layout view tree in an object that holds typed references to its views, so
 * callers use fields instead of repeated id lookups. Both inflate paths inflate the layout and
 * pass the root to bind. bind finds every required child by id, wraps the two included sub-layouts
 * in their own binding objects, and hands everything to the private constructor. bind fails with
 * an exception naming the first id it cannot find, so it never returns a binding with a null
 * field. The root must be a FrameLayout, since bind casts it.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class CommentListLayoutBinding implements ViewBinding {
  /**
   * Top-level view of the layout; bind stores the very view it was given here, and getRoot returns
   * it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backBtn;

  /**
   * Holds a binding for the included blank-state layout rather than its root view; bind builds it
   * with NoItemsLayoutBinding.bind.
   */
  @NonNull
  public final NoItemsLayoutBinding blankStateLayout;

  @NonNull
  public final CustomTextView commentEditTxt;

  @NonNull
  public final RelativeLayout commentLayout;

  @NonNull
  public final ImageButton commentSendBtn;

  @NonNull
  public final ImageButton galleryOpenImgBtn;

  @NonNull
  public final RecyclerView listRecyclerview;

  /**
   * Like blankStateLayout, this is a binding for an included layout, built with
   * LoadingScreenBinding.bind.
   */
  @NonNull
  public final LoadingScreenBinding loadingLayout;

  /**
   * Refers to the same object as rootView, because bind passes the cast root for both; it is never
   * looked up by id.
   */
  @NonNull
  public final FrameLayout mainFrameLayout;

  @NonNull
  public final ImageView oldFirstIcon;

  @NonNull
  public final CustomTextView privateCommentView;

  @NonNull
  public final ImageView recentFirstIcon;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ImageView threadView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final View topLine;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each argument is non-null.
   */
  private CommentListLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView backBtn,
      @NonNull NoItemsLayoutBinding blankStateLayout, @NonNull CustomTextView commentEditTxt,
      @NonNull RelativeLayout commentLayout, @NonNull ImageButton commentSendBtn,
      @NonNull ImageButton galleryOpenImgBtn, @NonNull RecyclerView listRecyclerview,
      @NonNull LoadingScreenBinding loadingLayout, @NonNull FrameLayout mainFrameLayout,
      @NonNull ImageView oldFirstIcon, @NonNull CustomTextView privateCommentView,
      @NonNull ImageView recentFirstIcon, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull ImageView threadView, @NonNull RelativeLayout toolbarLayout,
      @NonNull CustomTextView toolbarTitle, @NonNull View topLine) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.blankStateLayout = blankStateLayout;
    this.commentEditTxt = commentEditTxt;
    this.commentLayout = commentLayout;
    this.commentSendBtn = commentSendBtn;
    this.galleryOpenImgBtn = galleryOpenImgBtn;
    this.listRecyclerview = listRecyclerview;
    this.loadingLayout = loadingLayout;
    this.mainFrameLayout = mainFrameLayout;
    this.oldFirstIcon = oldFirstIcon;
    this.privateCommentView = privateCommentView;
    this.recentFirstIcon = recentFirstIcon;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.threadView = threadView;
    this.toolbarLayout = toolbarLayout;
    this.toolbarTitle = toolbarTitle;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container; the caller
    // must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is the layout's own root and not the parent.
    // A non-null parent still supplies layout params, and the view is attached by hand below.
    View root = inflater.inflate(R.layout.comment_list_layout, parent, false);
    // With attachToParent true the parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentListLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step writes its id into id before searching, so on an early exit id names exactly the
    // missing view. For example, if back_btn is found but blank_state_layout is not, the break
    // happens with id still equal to R.id.blank_state_layout.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.blank_state_layout;
      View blankStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (blankStateLayout == null) {
        break missingId;
      }
      // The included layout is bound only after its root view has been found.
      NoItemsLayoutBinding binding_blankStateLayout = NoItemsLayoutBinding.bind(blankStateLayout);

      id = R.id.comment_edit_txt;
      CustomTextView commentEditTxt = ViewBindings.findChildViewById(rootView, id);
      if (commentEditTxt == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      RelativeLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.comment_send_btn;
      ImageButton commentSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentSendBtn == null) {
        break missingId;
      }

      id = R.id.gallery_open_img_btn;
      ImageButton galleryOpenImgBtn = ViewBindings.findChildViewById(rootView, id);
      if (galleryOpenImgBtn == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      LoadingScreenBinding binding_loadingLayout = LoadingScreenBinding.bind(loadingLayout);

      // No lookup happens here: the root itself fills this field, so this step cannot break out.
      FrameLayout mainFrameLayout = (FrameLayout) rootView;

      id = R.id.old_first_icon;
      ImageView oldFirstIcon = ViewBindings.findChildViewById(rootView, id);
      if (oldFirstIcon == null) {
        break missingId;
      }

      id = R.id.private_comment_view;
      CustomTextView privateCommentView = ViewBindings.findChildViewById(rootView, id);
      if (privateCommentView == null) {
        break missingId;
      }

      id = R.id.recent_first_icon;
      ImageView recentFirstIcon = ViewBindings.findChildViewById(rootView, id);
      if (recentFirstIcon == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.thread_view;
      ImageView threadView = ViewBindings.findChildViewById(rootView, id);
      if (threadView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; rootView is cast again for the rootView field.
      return new CommentListLayoutBinding((FrameLayout) rootView, backBtn, binding_blankStateLayout,
          commentEditTxt, commentLayout, commentSendBtn, galleryOpenImgBtn, listRecyclerview,
          binding_loadingLayout, mainFrameLayout, oldFirstIcon, privateCommentView, recentFirstIcon,
          swipeRefreshLayout, threadView, toolbarLayout, toolbarTitle, topLine);
    }
    // Runs only after a break; getResourceName turns the numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning means a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
