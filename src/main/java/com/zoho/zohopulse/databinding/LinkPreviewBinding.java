/*
 * Holds typed references to the views of the link_preview layout: a LinearLayout root and nine
 * children, among them three CustomTextView fields, two ImageView fields and an ImageButton.
 * Callers either use one of the two inflate overloads, which both end in bind, or call bind
 * directly on a view tree they already have. bind looks up each child by id in a fixed order and
 * builds the instance only when every one is found. The fields are final, so a binding keeps the
 * same views for its whole life.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class LinkPreviewBinding implements ViewBinding {
  /**
   * The top view of the layout, reachable only through getRoot; bind casts the view it is given to
   * LinearLayout, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeLink;

  @NonNull
  public final RelativeLayout imageLinkRl;

  @NonNull
  public final CustomTextView linkAddress;

  @NonNull
  public final ImageView linkImg;

  @NonNull
  public final CustomTextView linkShortDescText;

  @NonNull
  public final LinearLayout linkSmallRl;

  @NonNull
  public final CustomTextView linkTitleText;

  @NonNull
  public final RelativeLayout textLinkRl;

  @NonNull
  public final ImageButton videoPlayBtn;

  private LinkPreviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeLink,
      @NonNull RelativeLayout imageLinkRl, @NonNull CustomTextView linkAddress,
      @NonNull ImageView linkImg, @NonNull CustomTextView linkShortDescText,
      @NonNull LinearLayout linkSmallRl, @NonNull CustomTextView linkTitleText,
      @NonNull RelativeLayout textLinkRl, @NonNull ImageButton videoPlayBtn) {
    this.rootView = rootView;
    this.closeLink = closeLink;
    this.imageLinkRl = imageLinkRl;
    this.linkAddress = linkAddress;
    this.linkImg = linkImg;
    this.linkShortDescText = linkShortDescText;
    this.linkSmallRl = linkSmallRl;
    this.linkTitleText = linkTitleText;
    this.textLinkRl = textLinkRl;
    this.videoPlayBtn = videoPlayBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is inflated without a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches afterwards; the parent is still passed so the
    // inflater can build the root's layout params from it.
    View root = inflater.inflate(R.layout.link_preview, parent, false);
    if (attachToParent) {
      // Attaching requires a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkPreviewBinding bind(@NonNull View rootView) {
    // On the first missing child view, leave the block with its id to report it.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so if both link_img and
      // video_play_btn are absent, the message names only link_img.
      id = R.id.close_link;
      ImageView closeLink = ViewBindings.findChildViewById(rootView, id);
      if (closeLink == null) {
        break missingId;
      }

      id = R.id.image_link_rl;
      RelativeLayout imageLinkRl = ViewBindings.findChildViewById(rootView, id);
      if (imageLinkRl == null) {
        break missingId;
      }

      id = R.id.link_Address;
      CustomTextView linkAddress = ViewBindings.findChildViewById(rootView, id);
      if (linkAddress == null) {
        break missingId;
      }

      id = R.id.link_img;
      ImageView linkImg = ViewBindings.findChildViewById(rootView, id);
      if (linkImg == null) {
        break missingId;
      }

      id = R.id.link_short_desc_text;
      CustomTextView linkShortDescText = ViewBindings.findChildViewById(rootView, id);
      if (linkShortDescText == null) {
        break missingId;
      }

      id = R.id.link_small_rl;
      LinearLayout linkSmallRl = ViewBindings.findChildViewById(rootView, id);
      if (linkSmallRl == null) {
        break missingId;
      }

      id = R.id.link_title_text;
      CustomTextView linkTitleText = ViewBindings.findChildViewById(rootView, id);
      if (linkTitleText == null) {
        break missingId;
      }

      id = R.id.text_link_rl;
      RelativeLayout textLinkRl = ViewBindings.findChildViewById(rootView, id);
      if (textLinkRl == null) {
        break missingId;
      }

      id = R.id.video_play_btn;
      ImageButton videoPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayBtn == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast of the root happens here, after the
      // child checks.
      return new LinkPreviewBinding((LinearLayout) rootView, closeLink, imageLinkRl, linkAddress,
          linkImg, linkShortDescText, linkSmallRl, linkTitleText, textLinkRl, videoPlayBtn);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows the
    // layout id instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
