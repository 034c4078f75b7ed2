/*
 * Wraps the view tree of the feed_conversation_activity layout in one object whose public fields
 * give typed access to its required child views and to a nested toolbar binding. Both inflate
 * overloads inflate the layout and then pass the new root to bind. bind looks up each child id
 * under the root in a fixed order and throws as soon as one is absent, so a returned instance
 * always has every field filled. Fields are set once, in the private constructor, and never change
 * afterwards.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.MaxHeightScrollView;

@SuppressWarnings("unchecked")
public final class FeedConversationActivityBinding implements ViewBinding {
  /**
   * This is the same object that is stored in feedConversationMain, because bind casts the root it
   * receives for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout attachmentsLayout;

  @NonNull
  public final ImageView cancelSelectedImg;

  @NonNull
  public final CustomTextView commentEditTxt;

  @NonNull
  public final RelativeLayout commentLayout;

  @NonNull
  public final LinearLayout commentRl;

  @NonNull
  public final ImageButton commentSendBtn;

  @NonNull
  public final LinearLayoutCompat conversationLoading;

  @NonNull
  public final LinearLayout dropPreview;

  @NonNull
  public final RelativeLayout feedConversationMain;

  @NonNull
  public final RecyclerView feedConversationRecyclerView;

  @NonNull
  public final CardView fileUploadCardview;

  @NonNull
  public final RecyclerView fileUploadImg;

  @NonNull
  public final ImageButton galleryOpenImgBtn;

  @NonNull
  public final GridView gridChooseFiles;

  @NonNull
  public final LinearLayout gridRl;

  @NonNull
  public final RelativeLayout imagePreviewRl;

  @NonNull
  public final CustomTextView loadingOrErrorMsg;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final MaxHeightScrollView mainScroll;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final ImageView selectedImg;

  /**
   * Unlike the other fields, this one holds a nested binding for the included toolbar layout
   * rather than a single view.
   */
  @NonNull
  public final ToolbarBinding toolBar;

  @NonNull
  public final RecyclerView uploadFile;

  /**
   * Only bind calls this constructor, and bind calls it only after every lookup has succeeded, so
   * none of the arguments is null.
   */
  private FeedConversationActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout attachmentsLayout, @NonNull ImageView cancelSelectedImg,
      @NonNull CustomTextView commentEditTxt, @NonNull RelativeLayout commentLayout,
      @NonNull LinearLayout commentRl, @NonNull ImageButton commentSendBtn,
      @NonNull LinearLayoutCompat conversationLoading, @NonNull LinearLayout dropPreview,
      @NonNull RelativeLayout feedConversationMain,
      @NonNull RecyclerView feedConversationRecyclerView, @NonNull CardView fileUploadCardview,
      @NonNull RecyclerView fileUploadImg, @NonNull ImageButton galleryOpenImgBtn,
      @NonNull GridView gridChooseFiles, @NonNull LinearLayout gridRl,
      @NonNull RelativeLayout imagePreviewRl, @NonNull CustomTextView loadingOrErrorMsg,
      @NonNull ProgressBar loadingSpinner, @NonNull MaxHeightScrollView mainScroll,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull ImageView selectedImg,
      @NonNull ToolbarBinding toolBar, @NonNull RecyclerView uploadFile) {
    this.rootView = rootView;
    this.attachmentsLayout = attachmentsLayout;
    this.cancelSelectedImg = cancelSelectedImg;
    this.commentEditTxt = commentEditTxt;
    this.commentLayout = commentLayout;
    this.commentRl = commentRl;
    this.commentSendBtn = commentSendBtn;
    this.conversationLoading = conversationLoading;
    this.dropPreview = dropPreview;
    this.feedConversationMain = feedConversationMain;
    this.feedConversationRecyclerView = feedConversationRecyclerView;
    this.fileUploadCardview = fileUploadCardview;
    this.fileUploadImg = fileUploadImg;
    this.galleryOpenImgBtn = galleryOpenImgBtn;
    this.gridChooseFiles = gridChooseFiles;
    this.gridRl = gridRl;
    this.imagePreviewRl = imagePreviewRl;
    this.loadingOrErrorMsg = loadingOrErrorMsg;
    this.loadingSpinner = loadingSpinner;
    this.mainScroll = mainScroll;
    this.pullRefresh = pullRefresh;
    this.selectedImg = selectedImg;
    this.toolBar = toolBar;
    this.uploadFile = uploadFile;
  }

  /**
   * Returns the exact view that bind received, typed as the layout's outer RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedConversationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup from which to build layout params, so the
    // root's layout_ attributes are not turned into LayoutParams until the caller adds the view
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedConversationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the inflated root and not the
    // parent; parent is used only to build layout params, and attaching is done in the next step.
    View root = inflater.inflate(R.layout.feed_conversation_activity, parent, false);
    // Passing true requires a non-null parent, since the root is then added with parent.addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether or not the root was attached, its children are resolved the same way.
    return bind(root);
  }

  @NonNull
  public static FeedConversationActivityBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id for the error message.
    int id;
    // Leaving this block through break means a lookup failed, and id still holds the id that was
    // being searched for; the return statement at the end of the block is reached only when every
    // lookup succeeded.
    missingId: {
      // Lookups run in a fixed order, so that order decides which id the error names: if
      // attachmentsLayout and upload_file were both absent, the exception would report
      // attachmentsLayout.
      id = R.id.attachmentsLayout;
      LinearLayout attachmentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsLayout == null) {
        break missingId;
      }

      id = R.id.cancel_selected_img;
      ImageView cancelSelectedImg = ViewBindings.findChildViewById(rootView, id);
      if (cancelSelectedImg == null) {
        break missingId;
      }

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
      LinearLayoutCompat conversationLoading = ViewBindings.findChildViewById(rootView, id);
      if (conversationLoading == null) {
        break missingId;
      }

      id = R.id.drop_preview;
      LinearLayout dropPreview = ViewBindings.findChildViewById(rootView, id);
      if (dropPreview == null) {
        break missingId;
      }

      // The root is not searched for; it is cast and used directly as feedConversationMain. If the
      // root is not a RelativeLayout, the cast throws ClassCastException rather than the
      // missing-view error.
      RelativeLayout feedConversationMain = (RelativeLayout) rootView;

      id = R.id.feed_conversation_recycler_view;
      RecyclerView feedConversationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedConversationRecyclerView == null) {
        break missingId;
      }

      id = R.id.file_Upload_cardview;
      CardView fileUploadCardview = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadCardview == null) {
        break missingId;
      }

      id = R.id.file_upload_img;
      RecyclerView fileUploadImg = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadImg == null) {
        break missingId;
      }

      id = R.id.gallery_open_img_btn;
      ImageButton galleryOpenImgBtn = ViewBindings.findChildViewById(rootView, id);
      if (galleryOpenImgBtn == null) {
        break missingId;
      }

      id = R.id.grid_choose_files;
      GridView gridChooseFiles = ViewBindings.findChildViewById(rootView, id);
      if (gridChooseFiles == null) {
        break missingId;
      }

      id = R.id.grid_rl;
      LinearLayout gridRl = ViewBindings.findChildViewById(rootView, id);
      if (gridRl == null) {
        break missingId;
      }

      id = R.id.image_preview_rl;
      RelativeLayout imagePreviewRl = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewRl == null) {
        break missingId;
      }

      id = R.id.loading_or_error_msg;
      CustomTextView loadingOrErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (loadingOrErrorMsg == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.main_scroll;
      MaxHeightScrollView mainScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.selected_img;
      ImageView selectedImg = ViewBindings.findChildViewById(rootView, id);
      if (selectedImg == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      // The included toolbar is found as a plain View, because its own children are bound
      // separately by ToolbarBinding.bind just below.
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // This runs before upload_file is checked, so the toolbar is bound even in a run that goes
      // on to fail at the last lookup.
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      id = R.id.upload_file;
      RecyclerView uploadFile = ViewBindings.findChildViewById(rootView, id);
      if (uploadFile == null) {
        break missingId;
      }

      // The root is cast a second time for the private rootView field, so rootView and
      // feedConversationMain refer to the same view.
      return new FeedConversationActivityBinding((RelativeLayout) rootView, attachmentsLayout,
          cancelSelectedImg, commentEditTxt, commentLayout, commentRl, commentSendBtn,
          conversationLoading, dropPreview, feedConversationMain, feedConversationRecyclerView,
          fileUploadCardview, fileUploadImg, galleryOpenImgBtn, gridChooseFiles, gridRl,
          imagePreviewRl, loadingOrErrorMsg, loadingSpinner, mainScroll, pullRefresh, selectedImg,
          binding_toolBar, uploadFile);
    }
    // getResourceName turns the numeric id into its package:type/entry form, which gives a
    // readable message naming the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported by throwing, never by returning null, so callers of bind or inflate get
    // either a complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
