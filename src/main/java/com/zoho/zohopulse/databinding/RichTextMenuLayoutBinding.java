/*
 * Holds typed references to the views of the rich_text_menu_layout layout: a RelativeLayout root,
 * a HorizontalScrollView and seventeen ImageViews. Callers get an instance from either inflate
 * overload, or from bind on a view that has already been inflated. Every path goes through bind,
 * which looks up each child by id and fails at the first one missing. Once built, the final fields
 * keep pointing at the same views for the life of the binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class RichTextMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView attachementPost;

  @NonNull
  public final ImageView attachmentEmbedImg;

  @NonNull
  public final ImageView audioRecord;

  @NonNull
  public final ImageView boldImg;

  @NonNull
  public final ImageView bulletImg;

  @NonNull
  public final ImageView codeEmbedImg;

  @NonNull
  public final ImageView forwardOrBackwrdBtn;

  @NonNull
  public final ImageView highlightImg;

  @NonNull
  public final ImageView italicImg;

  @NonNull
  public final ImageView linkImg;

  @NonNull
  public final ImageView numberImg;

  @NonNull
  public final ImageView privateMemberBtn;

  @NonNull
  public final ImageView quoteImg;

  @NonNull
  public final ImageView redoImg;

  @NonNull
  public final HorizontalScrollView richEditOptionScrollView;

  /**
   * Not looked up by id: bind fills it with the root view itself.
   */
  @NonNull
  public final RelativeLayout richTextSelectionLay;

  @NonNull
  public final ImageView strikeImg;

  @NonNull
  public final ImageView underlineImg;

  @NonNull
  public final ImageView undoImg;

  /**
   * Private so that instances come only from bind, after every required view has been found.
   */
  private RichTextMenuLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView attachementPost, @NonNull ImageView attachmentEmbedImg,
      @NonNull ImageView audioRecord, @NonNull ImageView boldImg, @NonNull ImageView bulletImg,
      @NonNull ImageView codeEmbedImg, @NonNull ImageView forwardOrBackwrdBtn,
      @NonNull ImageView highlightImg, @NonNull ImageView italicImg, @NonNull ImageView linkImg,
      @NonNull ImageView numberImg, @NonNull ImageView privateMemberBtn,
      @NonNull ImageView quoteImg, @NonNull ImageView redoImg,
      @NonNull HorizontalScrollView richEditOptionScrollView,
      @NonNull RelativeLayout richTextSelectionLay, @NonNull ImageView strikeImg,
      @NonNull ImageView underlineImg, @NonNull ImageView undoImg) {
    this.rootView = rootView;
    this.attachementPost = attachementPost;
    this.attachmentEmbedImg = attachmentEmbedImg;
    this.audioRecord = audioRecord;
    this.boldImg = boldImg;
    this.bulletImg = bulletImg;
    this.codeEmbedImg = codeEmbedImg;
    this.forwardOrBackwrdBtn = forwardOrBackwrdBtn;
    this.highlightImg = highlightImg;
    this.italicImg = italicImg;
    this.linkImg = linkImg;
    this.numberImg = numberImg;
    this.privateMemberBtn = privateMemberBtn;
    this.quoteImg = quoteImg;
    this.redoImg = redoImg;
    this.richEditOptionScrollView = richEditOptionScrollView;
    this.richTextSelectionLay = richTextSelectionLay;
    this.strikeImg = strikeImg;
    this.underlineImg = underlineImg;
    this.undoImg = undoImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RichTextMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RichTextMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater only uses parent to build the root's layout params; attaching
    // happens separately below. If attachToParent is true, parent must be non-null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.rich_text_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RichTextMenuLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // The first failed lookup leaves this labeled block with id still holding that view's id. A
    // successful run returns from inside the block, so the code after it runs only when a view is
    // missing.
    missingId: {
      id = R.id.attachement_post;
      // A null result means no view with this id exists beneath rootView in the inflated layout.
      ImageView attachementPost = ViewBindings.findChildViewById(rootView, id);
      if (attachementPost == null) {
        break missingId;
      }

      id = R.id.attachment_embed_img;
      ImageView attachmentEmbedImg = ViewBindings.findChildViewById(rootView, id);
      if (attachmentEmbedImg == null) {
        break missingId;
      }

      id = R.id.audio_record;
      ImageView audioRecord = ViewBindings.findChildViewById(rootView, id);
      if (audioRecord == null) {
        break missingId;
      }

      id = R.id.bold_img;
      ImageView boldImg = ViewBindings.findChildViewById(rootView, id);
      if (boldImg == null) {
        break missingId;
      }

      id = R.id.bullet_img;
      ImageView bulletImg = ViewBindings.findChildViewById(rootView, id);
      if (bulletImg == null) {
        break missingId;
      }

      id = R.id.code_embed_img;
      ImageView codeEmbedImg = ViewBindings.findChildViewById(rootView, id);
      if (codeEmbedImg == null) {
        break missingId;
      }

      id = R.id.forward_or_backwrd_btn;
      ImageView forwardOrBackwrdBtn = ViewBindings.findChildViewById(rootView, id);
      if (forwardOrBackwrdBtn == null) {
        break missingId;
      }

      id = R.id.highlight_img;
      ImageView highlightImg = ViewBindings.findChildViewById(rootView, id);
      if (highlightImg == null) {
        break missingId;
      }

      id = R.id.italic_img;
      ImageView italicImg = ViewBindings.findChildViewById(rootView, id);
      if (italicImg == null) {
        break missingId;
      }

      id = R.id.link_img;
      ImageView linkImg = ViewBindings.findChildViewById(rootView, id);
      if (linkImg == null) {
        break missingId;
      }

      id = R.id.number_img;
      ImageView numberImg = ViewBindings.findChildViewById(rootView, id);
      if (numberImg == null) {
        break missingId;
      }

      id = R.id.private_member_btn;
      ImageView privateMemberBtn = ViewBindings.findChildViewById(rootView, id);
      if (privateMemberBtn == null) {
        break missingId;
      }

      id = R.id.quote_img;
      ImageView quoteImg = ViewBindings.findChildViewById(rootView, id);
      if (quoteImg == null) {
        break missingId;
      }

      id = R.id.redo_img;
      ImageView redoImg = ViewBindings.findChildViewById(rootView, id);
      if (redoImg == null) {
        break missingId;
      }

      // This is the only child lookup that is not an ImageView; a view with this id of another
      // type fails with ClassCastException on assignment.
      id = R.id.rich_edit_option_scroll_view;
      HorizontalScrollView richEditOptionScrollView = ViewBindings.findChildViewById(rootView, id);
      if (richEditOptionScrollView == null) {
        break missingId;
      }

      // The root doubles as this field, so the cast throws ClassCastException if the layout's top
      // view is not a RelativeLayout.
      RelativeLayout richTextSelectionLay = (RelativeLayout) rootView;

      id = R.id.strike_img;
      ImageView strikeImg = ViewBindings.findChildViewById(rootView, id);
      if (strikeImg == null) {
        break missingId;
      }

      id = R.id.underline_img;
      ImageView underlineImg = ViewBindings.findChildViewById(rootView, id);
      if (underlineImg == null) {
        break missingId;
      }

      id = R.id.undo_img;
      ImageView undoImg = ViewBindings.findChildViewById(rootView, id);
      if (undoImg == null) {
        break missingId;
      }

      return new RichTextMenuLayoutBinding((RelativeLayout) rootView, attachementPost,
          attachmentEmbedImg, audioRecord, boldImg, bulletImg, codeEmbedImg, forwardOrBackwrdBtn,
          highlightImg, italicImg, linkImg, numberImg, privateMemberBtn, quoteImg, redoImg,
          richEditOptionScrollView, richTextSelectionLay, strikeImg, underlineImg, undoImg);
    }
    // Example: if bold_img were absent, the first three lookups succeed, id is R.id.bold_img, and
    // getResourceName yields a name of the form package:id/bold_img for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
