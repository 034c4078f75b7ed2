/*
 * Holds typed references to the views of the video_audio_fragment layout: a RelativeLayout root
 * with a play button, a player container, a progress bar, the progress bar's container and a retry
 * text view. Both inflate overloads create the layout unattached and pass its root to bind. bind
 * looks up each required child by id in a fixed order. The first child not found stops the lookup
 * and throws an exception naming that id, so a binding is returned only when every field is set.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class VideoAudioFragmentBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView playBtn;

  public final RelativeLayout playerView;

  public final ProgressBar progressBar;

  public final RelativeLayout progressBarLay;

  public final CustomTextView retryBtn;

  private VideoAudioFragmentBinding(RelativeLayout rootView, ImageView playBtn,
      RelativeLayout playerView, ProgressBar progressBar,
      RelativeLayout progressBarLay, CustomTextView retryBtn) {
    this.rootView = rootView;
    this.playBtn = playBtn;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.progressBarLay = progressBarLay;
    this.retryBtn = retryBtn;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static VideoAudioFragmentBinding inflate(LayoutInflater inflater) {
    // Passes a null parent, so the view is inflated without a container and is never attached.
    return inflate(inflater, null, false);
  }

  public static VideoAudioFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view afterwards, so bind always gets the
    // layout root rather than the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.video_audio_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoAudioFragmentBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the id that was not found.
    missingId: {
      id = R.id.play_btn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.player_view;
      RelativeLayout playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_lay;
      RelativeLayout progressBarLay = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLay == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      CustomTextView retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root view to be a RelativeLayout.
      return new VideoAudioFragmentBinding((RelativeLayout) rootView, playBtn, playerView,
          progressBar, progressBarLay, retryBtn);
    }
    // Example: if play_btn is found but player_view is not, id holds R.id.player_view and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
