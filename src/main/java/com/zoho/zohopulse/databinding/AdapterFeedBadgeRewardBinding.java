/*
 * Holds typed references to the views of the adapter_feed_badge_reward layout, which adds a player
 * area with a play button to the two attachment views. inflate creates the layout and passes its
 * root to bind. bind finds each required child by id in a fixed order and turns the two attachment
 * children into their own bindings. It builds the instance only when all six lookups succeed;
 * otherwise it stops at the first absent id and throws.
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class AdapterFeedBadgeRewardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final ImageView playBtn;

  @NonNull
  public final PlayerView player;

  @NonNull
  public final RelativeLayout playerLay;

  @NonNull
  public final LinearLayout streamParentLay;

  private AdapterFeedBadgeRewardBinding(@NonNull LinearLayout rootView,
      @NonNull FileAttachmentTemplateBinding fileAttachmentView,
      @NonNull FeedGridDifferentImgBinding imageAttachmentView, @NonNull ImageView playBtn,
      @NonNull PlayerView player, @NonNull RelativeLayout playerLay,
      @NonNull LinearLayout streamParentLay) {
    this.rootView = rootView;
    this.fileAttachmentView = fileAttachmentView;
    this.imageAttachmentView = imageAttachmentView;
    this.playBtn = playBtn;
    this.player = player;
    this.playerLay = playerLay;
    this.streamParentLay = streamParentLay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedBadgeRewardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedBadgeRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout params in this call; attaching is done by the
    // addView below, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.adapter_feed_badge_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedBadgeRewardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.file_attachment_view;
      View fileAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (fileAttachmentView == null) {
        break missingId;
      }
      // The found view is handed to the nested binding's own bind before the next id is tried.
      FileAttachmentTemplateBinding binding_fileAttachmentView = FileAttachmentTemplateBinding.bind(fileAttachmentView);

      id = R.id.image_attachment_view;
      View imageAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachmentView == null) {
        break missingId;
      }
      FeedGridDifferentImgBinding binding_imageAttachmentView = FeedGridDifferentImgBinding.bind(imageAttachmentView);

      id = R.id.play_btn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.player;
      // findChildViewById returns a generic type, so a child with this id but a view class other
      // than PlayerView fails with ClassCastException at this assignment rather than with the
      // missing-view message.
      PlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.player_lay;
      RelativeLayout playerLay = ViewBindings.findChildViewById(rootView, id);
      if (playerLay == null) {
        break missingId;
      }

      id = R.id.stream_parent_lay;
      LinearLayout streamParentLay = ViewBindings.findChildViewById(rootView, id);
      if (streamParentLay == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; each field receives the child found under its own
      // id.
      return new AdapterFeedBadgeRewardBinding((LinearLayout) rootView,
          binding_fileAttachmentView, binding_imageAttachmentView, playBtn, player, playerLay,
          streamParentLay);
    }
    // Turns the id left by the failed lookup into its resource name for the message. An absent
    // play_btn, for example, yields a name ending in id/play_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
