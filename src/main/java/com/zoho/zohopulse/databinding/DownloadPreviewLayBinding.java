/*
 * Binds R.layout.download_preview_lay, whose RelativeLayout root holds one child that bind looks
 * up, the download_file CustomTextView. bind finds that child and then stores the root twice, as
 * rootView and as previewParentLay, so download_file is the only id that can be missing. inflate
 * creates the tree, optionally adds it to a parent, and hands it to bind.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class DownloadPreviewLayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView downloadFile;

  @NonNull
  public final RelativeLayout previewParentLay;

  private DownloadPreviewLayBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView downloadFile, @NonNull RelativeLayout previewParentLay) {
    this.rootView = rootView;
    this.downloadFile = downloadFile;
    this.previewParentLay = previewParentLay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadPreviewLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadPreviewLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.download_preview_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadPreviewLayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.download_file;
      CustomTextView downloadFile = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (downloadFile == null) {
        break missingId;
      }

      // No lookup is made: previewParentLay is the root cast to RelativeLayout, so it is always
      // the object that getRoot returns.
      RelativeLayout previewParentLay = (RelativeLayout) rootView;

      return new DownloadPreviewLayBinding((RelativeLayout) rootView, downloadFile, previewParentLay
          );
    }
    // Only a missing download_file can reach this line, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
