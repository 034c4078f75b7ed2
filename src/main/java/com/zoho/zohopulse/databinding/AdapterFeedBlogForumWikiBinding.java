/*
 * Gives typed, non-null access to the views of the adapter_feed_blog_forum_wiki layout: a card
 * with title and short description texts, a category flexbox, a stream type image, two content
 * containers and the file and image attachment areas. inflate builds the layout and passes its
 * root to bind. bind resolves each of the ten required children by id in turn, wrapping the two
 * attachment children in their own bindings. The first absent id ends the search with a
 * NullPointerException naming it, so no partly filled instance is ever returned.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class AdapterFeedBlogForumWikiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout blogCardView;

  @NonNull
  public final FlexboxLayout categoriesFlexbox;

  @NonNull
  public final LinearLayout contentLay;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final CustomTextView shortDescText;

  @NonNull
  public final LinearLayout streamParentLay;

  @NonNull
  public final ImageView streamTypeImg;

  @NonNull
  public final CustomTextView titleText;

  private AdapterFeedBlogForumWikiBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout blogCardView, @NonNull FlexboxLayout categoriesFlexbox,
      @NonNull LinearLayout contentLay, @NonNull LinearLayout contentLayout,
      @NonNull FileAttachmentTemplateBinding fileAttachmentView,
      @NonNull FeedGridDifferentImgBinding imageAttachmentView,
      @NonNull CustomTextView shortDescText, @NonNull LinearLayout streamParentLay,
      @NonNull ImageView streamTypeImg, @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.blogCardView = blogCardView;
    this.categoriesFlexbox = categoriesFlexbox;
    this.contentLay = contentLay;
    this.contentLayout = contentLayout;
    this.fileAttachmentView = fileAttachmentView;
    this.imageAttachmentView = imageAttachmentView;
    this.shortDescText = shortDescText;
    this.streamParentLay = streamParentLay;
    this.streamTypeImg = streamTypeImg;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedBlogForumWikiBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the returned root is detached and carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedBlogForumWikiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false in this call so the parent only shapes layout params. Attaching
    // happens in the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_feed_blog_forum_wiki, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedBlogForumWikiBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run in the order listed, so when both blog_card_view and title_text are absent,
      // only blog_card_view is reported.
      id = R.id.blog_card_view;
      LinearLayout blogCardView = ViewBindings.findChildViewById(rootView, id);
      if (blogCardView == null) {
        break missingId;
      }

      id = R.id.categories_flexbox;
      FlexboxLayout categoriesFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (categoriesFlexbox == null) {
        break missingId;
      }

      id = R.id.content_lay;
      LinearLayout contentLay = ViewBindings.findChildViewById(rootView, id);
      if (contentLay == null) {
        break missingId;
      }

      // content_lay and content_layout are separate ids, each looked up on its own and stored in
      // its own field.
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.file_attachment_view;
      // Kept as a plain View because FileAttachmentTemplateBinding.bind receives it and builds the
      // nested binding. That call runs before the remaining lookups.
      View fileAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (fileAttachmentView == null) {
        break missingId;
      }
      FileAttachmentTemplateBinding binding_fileAttachmentView = FileAttachmentTemplateBinding.bind(fileAttachmentView);

      id = R.id.image_attachment_view;
      View imageAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachmentView == null) {
        break missingId;
      }
      FeedGridDifferentImgBinding binding_imageAttachmentView = FeedGridDifferentImgBinding.bind(imageAttachmentView);

      id = R.id.short_desc_text;
      CustomTextView shortDescText = ViewBindings.findChildViewById(rootView, id);
      if (shortDescText == null) {
        break missingId;
      }

      id = R.id.stream_parent_lay;
      LinearLayout streamParentLay = ViewBindings.findChildViewById(rootView, id);
      if (streamParentLay == null) {
        break missingId;
      }

      id = R.id.stream_type_img;
      ImageView streamTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (streamTypeImg == null) {
        break missingId;
      }

      id = R.id.title_text;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout at the top of the layout. The arguments follow the
      // constructor's parameter order, which differs from the lookup order only by position, not
      // by content.
      return new AdapterFeedBlogForumWikiBinding((LinearLayout) rootView, blogCardView,
          categoriesFlexbox, contentLay, contentLayout, binding_fileAttachmentView,
          binding_imageAttachmentView, shortDescText, streamParentLay, streamTypeImg, titleText);
    }
    // Reached only by a break, with id holding the failed lookup's id. getResourceName turns that
    // id into a full name of the form package:id/entry for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
