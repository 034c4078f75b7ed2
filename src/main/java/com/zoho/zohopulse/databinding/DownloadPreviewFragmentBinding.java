/*
 * Binds R.layout.download_preview_fragment, whose RelativeLayout root holds two CustomTextViews,
 * error_msg and retry_btn, and a RelativeLayout, retry_screen_lay. bind checks the three ids in
 * that order and builds the object only when all of them exist, so each public field is non-null.
 * Otherwise it throws a NullPointerException carrying the resource name of the first missing id.
 * inflate goes through bind after optionally adding the root to a parent.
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

public final class DownloadPreviewFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView errorMsg;

  @NonNull
  public final CustomTextView retryBtn;

  @NonNull
  public final RelativeLayout retryScreenLay;

  private DownloadPreviewFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView errorMsg, @NonNull CustomTextView retryBtn,
      @NonNull RelativeLayout retryScreenLay) {
    this.rootView = rootView;
    this.errorMsg = errorMsg;
    this.retryBtn = retryBtn;
    this.retryScreenLay = retryScreenLay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadPreviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadPreviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent to get layout params but never attaches; adding happens below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.download_preview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadPreviewFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves the failing id in place for the
      // message after the block.
      id = R.id.error_msg;
      CustomTextView errorMsg = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      CustomTextView retryBtn = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.retry_screen_lay;
      RelativeLayout retryScreenLay = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (retryScreenLay == null) {
        break missingId;
      }

      // The cast requires the inflated or supplied root to be a RelativeLayout, or it throws
      // ClassCastException even though all ids were found.
      return new DownloadPreviewFragmentBinding((RelativeLayout) rootView, errorMsg, retryBtn,
          retryScreenLay);
    }
    // Example: if retry_btn is absent, id still holds retry_btn here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
