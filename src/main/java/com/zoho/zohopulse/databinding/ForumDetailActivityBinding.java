/*
 * Binds forum_detail_activity, a FrameLayout screen with a toolbar, a pull-to-refresh list, a
 * comment bar with send and gallery buttons, a text for disabled comments and a loading area.
 * inflate loads the layout detached and hands it to bind. bind finds eleven child views by id in
 * declared order, wraps the loading area in its own LoadingScreenBinding, and reuses the root
 * itself as feedConversationMain. The first absent child stops the lookup and becomes a
 * NullPointerException naming its resource.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ForumDetailActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView commentEditTxt;

  @NonNull
  public final RelativeLayout commentLayout;

  @NonNull
  public final LinearLayout commentRl;

  @NonNull
  public final ImageButton commentSendBtn;

  /**
   * Holds a nested binding rather than a raw view, so callers reach the loading area through that
   * binding.
   */
  @NonNull
  public final LoadingScreenBinding conversationLoading;

  /**
   * The same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final FrameLayout feedConversationMain;

  @NonNull
  public final RecyclerView feedConversationRecyclerView;

  @NonNull
  public final CustomTextView forumCommentDisableText;

  @NonNull
  public final ImageButton galleryOpenImgBtn;

  @NonNull
  public final CustomTextView loadingOrErrorMsg;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final LinearLayout toolBarLayout;

  private ForumDetailActivityBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView commentEditTxt, @NonNull RelativeLayout commentLayout,
      @NonNull LinearLayout commentRl, @NonNull ImageButton commentSendBtn,
      @NonNull LoadingScreenBinding conversationLoading, @NonNull FrameLayout feedConversationMain,
      @NonNull RecyclerView feedConversationRecyclerView,
      @NonNull CustomTextView forumCommentDisableText, @NonNull ImageButton galleryOpenImgBtn,
      @NonNull CustomTextView loadingOrErrorMsg, @NonNull SwipeRefreshLayout pullRefresh,
      @NonNull LinearLayout toolBarLayout) {
    this.rootView = rootView;
    this.commentEditTxt = commentEditTxt;
    this.commentLayout = commentLayout;
    this.commentRl = commentRl;
    this.commentSendBtn = commentSendBtn;
    this.conversationLoading = conversationLoading;
    this.feedConversationMain = feedConversationMain;
    this.feedConversationRecyclerView = feedConversationRecyclerView;
    this.forumCommentDisableText = forumCommentDisableText;
    this.galleryOpenImgBtn = galleryOpenImgBtn;
    this.loadingOrErrorMsg = loadingOrErrorMsg;
    this.pullRefresh = pullRefresh;
    this.toolBarLayout = toolBarLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForumDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root itself, which is what bind expects. Attaching
    // afterwards with a null parent would make addView throw.
    View root = inflater.inflate(R.layout.forum_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForumDetailActivityBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing child view and reports its id.
    int id;
    missingId: {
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

      id = R.id.comment_rl;
      LinearLayout commentRl = ViewBindings.findChildViewById(rootView, id);
      if (commentRl == null) {
        break missingId;
      }

      id = R.id.comment_send_btn;
      ImageButton commentSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentSendBtn == null) {
        break missingId;
      }

      id = R.id.conversation_loading;
      // Looked up as a plain View because the whole view is passed to LoadingScreenBinding.bind as
      // the root of that sub-layout.
      View conversationLoading = ViewBindings.findChildViewById(rootView, id);
      if (conversationLoading == null) {
        break missingId;
      }
      LoadingScreenBinding binding_conversationLoading = LoadingScreenBinding.bind(conversationLoading);

      // No lookup happens here, because findChildViewById searches only below the root. The root
      // view is taken by casting rootView, and this cast throws a ClassCastException if the root
      // is not a FrameLayout.
      FrameLayout feedConversationMain = (FrameLayout) rootView;

      id = R.id.feed_conversation_recycler_view;
      RecyclerView feedConversationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedConversationRecyclerView == null) {
        break missingId;
      }

      id = R.id.forum_comment_disable_text;
      CustomTextView forumCommentDisableText = ViewBindings.findChildViewById(rootView, id);
      if (forumCommentDisableText == null) {
        break missingId;
      }

      id = R.id.gallery_open_img_btn;
      ImageButton galleryOpenImgBtn = ViewBindings.findChildViewById(rootView, id);
      if (galleryOpenImgBtn == null) {
        break missingId;
      }

      id = R.id.loading_or_error_msg;
      CustomTextView loadingOrErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (loadingOrErrorMsg == null) {
        break missingId;
      }

      // If the layout lacked both pullRefresh and tool_bar_layout, the message would name only
      // pullRefresh, since the block exits at the first failed check.
      id = R.id.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.tool_bar_layout;
      LinearLayout toolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolBarLayout == null) {
        break missingId;
      }

      // The arguments must follow the private constructor's parameter order. Several share a type
      // (three CustomTextView, two ImageButton, two LinearLayout), so swapping two of them would
      // still compile but would wire the wrong views.
      return new ForumDetailActivityBinding((FrameLayout) rootView, commentEditTxt, commentLayout,
          commentRl, commentSendBtn, binding_conversationLoading, feedConversationMain,
          feedConversationRecyclerView, forumCommentDisableText, galleryOpenImgBtn, loadingOrErrorMsg,
          pullRefresh, toolBarLayout);
    }
    // Runs only when a break left the block; it turns the id stored last into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
