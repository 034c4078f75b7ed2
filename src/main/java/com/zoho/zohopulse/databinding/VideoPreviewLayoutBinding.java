/*
 * Gives typed access to the views of video_preview_layout: a FrameLayout root holding an equalizer
 * image, a progress bar and a media3 PlayerView. inflate creates the layout, adds it to the parent
 * if asked, and hands the root to bind. bind requires all three children and otherwise throws an
 * exception naming the first one it cannot find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class VideoPreviewLayoutBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView audioEqualizer;

  public final ProgressBar progressBar;

  public final PlayerView videoView;

  private VideoPreviewLayoutBinding(FrameLayout rootView,
      ImageView audioEqualizer, ProgressBar progressBar,
      PlayerView videoView) {
    this.rootView = rootView;
    this.audioEqualizer = audioEqualizer;
    this.progressBar = progressBar;
    this.videoView = videoView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static VideoPreviewLayoutBinding inflate(LayoutInflater inflater) {
    // With a null parent, nothing is attached and the view has no container during inflation.
    return inflate(inflater, null, false);
  }

  public static VideoPreviewLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so bind receives the layout root itself; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.video_preview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoPreviewLayoutBinding bind(View rootView) {
    int id;
    // Lookups run in the order audio_equalizer, progress_bar, video_view, and only the first
    // absent one is reported.
    missingId: {
      id = R.id.audio_equalizer;
      ImageView audioEqualizer = ViewBindings.findChildViewById(rootView, id);
      if (audioEqualizer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.video_view;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root view must be a FrameLayout or this cast fails.
      return new VideoPreviewLayoutBinding((FrameLayout) rootView, audioEqualizer, progressBar,
          videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
