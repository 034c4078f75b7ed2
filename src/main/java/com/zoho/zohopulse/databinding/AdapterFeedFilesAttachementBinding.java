/*
 * Binds the adapter_feed_files_attachement layout, rooted at a LinearLayout, to typed fields:
 * three nested bindings over included sub-layouts, a play button, a Media3 PlayerView, its
 * RelativeLayout container and one more LinearLayout. inflate creates the tree and hands it to
 * bind, which checks seven child IDs in a fixed order and throws a NullPointerException naming the
 * first one it cannot find. Instances exist only through bind, and every field is final once
 * built.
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

public final class AdapterFeedFilesAttachementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  @NonNull
  public final FeedGridDifferentFilesBinding fileFeedView;

  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final ImageView playBtn;

  /**
   * The PlayerView is only stored; nothing here sets a player on it or releases one, so that stays
   * with whoever uses the binding.
   */
  @NonNull
  public final PlayerView player;

  /**
   * Found by its own ID; bind does not check how it sits in the tree relative to player or
   * playBtn.
   */
  @NonNull
  public final RelativeLayout playerLay;

  @NonNull
  public final LinearLayout streamParentLay;

  private AdapterFeedFilesAttachementBinding(@NonNull LinearLayout rootView,
      @NonNull FileAttachmentTemplateBinding fileAttachmentView,
      @NonNull FeedGridDifferentFilesBinding fileFeedView,
      @NonNull FeedGridDifferentImgBinding imageAttachmentView, @NonNull ImageView playBtn,
      @NonNull PlayerView player, @NonNull RelativeLayout playerLay,
      @NonNull LinearLayout streamParentLay) {
    this.rootView = rootView;
    this.fileAttachmentView = fileAttachmentView;
    this.fileFeedView = fileFeedView;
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
  public static AdapterFeedFilesAttachementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedFilesAttachementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false returns the new root itself and still lets it
    // take layout parameters from the parent; attaching happens only below, and fails with a
    // NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.adapter_feed_files_attachement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedFilesAttachementBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the ID under lookup so that a break leaves the failing ID for the error message;
    // for example, if file_feed_view is absent, id is R.id.file_feed_view and that name is
    // reported, even though file_attachment_view was already bound.
    missingId: {
      id = R.id.file_attachment_view;
      View fileAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (fileAttachmentView == null) {
        break missingId;
      }
      FileAttachmentTemplateBinding binding_fileAttachmentView = FileAttachmentTemplateBinding.bind(fileAttachmentView);

      id = R.id.file_feed_view;
      View fileFeedView = ViewBindings.findChildViewById(rootView, id);
      if (fileFeedView == null) {
        break missingId;
      }
      // Built only after the null check, because the nested binding's bind needs the found view;
      // anything it throws leaves this method directly.
      FeedGridDifferentFilesBinding binding_fileFeedView = FeedGridDifferentFilesBinding.bind(fileFeedView);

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

      // Arguments must follow the constructor's parameter order; the root is cast here, so a root
      // that is not a LinearLayout throws ClassCastException only after all seven lookups pass.
      return new AdapterFeedFilesAttachementBinding((LinearLayout) rootView, binding_fileAttachmentView,
          binding_fileFeedView, binding_imageAttachmentView, playBtn, player, playerLay,
          streamParentLay);
    }
    // Reached only through a break, so id is the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
