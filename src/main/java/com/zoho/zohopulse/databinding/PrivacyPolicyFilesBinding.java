/*
 * Holds typed references to the views of the privacy_policy_files layout: a download icon, a
 * progress bar, a title, a toolbar and a web view under a LinearLayout root. The inflate methods
 * build the layout and pass its root to bind, which looks up each required child by id and stops
 * at the first one that is absent. Nothing is bound beyond these references.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class PrivacyPolicyFilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView downloadFile;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomTextView titleName;

  @NonNull
  public final Toolbar toolBarRl;

  @NonNull
  public final WebView webView;

  private PrivacyPolicyFilesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView downloadFile, @NonNull ProgressBar progressBar,
      @NonNull CustomTextView titleName, @NonNull Toolbar toolBarRl, @NonNull WebView webView) {
    this.rootView = rootView;
    this.downloadFile = downloadFile;
    this.progressBar = progressBar;
    this.titleName = titleName;
    this.toolBarRl = toolBarRl;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyPolicyFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root afterwards. So attachToParent true with a null
    // parent throws NullPointerException at addView; in every other case bind's result is
    // returned.
    View root = inflater.inflate(R.layout.privacy_policy_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyFilesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. Breaking out of this labelled block
    // therefore leaves the id of the first missing view for the error message below.
    missingId: {
      id = R.id.download_file;
      ImageView downloadFile = ViewBindings.findChildViewById(rootView, id);
      if (downloadFile == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title_name;
      CustomTextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      Toolbar toolBarRl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all five views were found. The root must be a LinearLayout, or the cast
      // fails.
      return new PrivacyPolicyFilesBinding((LinearLayout) rootView, downloadFile, progressBar,
          titleName, toolBarRl, webView);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
