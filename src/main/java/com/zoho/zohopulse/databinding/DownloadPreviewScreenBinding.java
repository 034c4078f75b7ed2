/*
 * Binds R.layout.download_preview_screen, a LinearLayout root holding an appcompat Toolbar, a back
 * ImageView and a CustomTextView title. inflate creates the tree and passes it to bind, which
 * looks up back_btn, title_name and tool_bar_rl in that order. bind builds the binding only if all
 * three are found; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class DownloadPreviewScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CustomTextView titleName;

  /**
   * Typed as the androidx.appcompat Toolbar, so the view under tool_bar_rl must be that class or a
   * subclass, or the cast in bind fails.
   */
  @NonNull
  public final Toolbar toolBarRl;

  private DownloadPreviewScreenBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull CustomTextView titleName, @NonNull Toolbar toolBarRl) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.titleName = titleName;
    this.toolBarRl = toolBarRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadPreviewScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadPreviewScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens on the next lines and needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.download_preview_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadPreviewScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first missing id; for example, without back_btn, neither title_name
      // nor tool_bar_rl is searched for.
      id = R.id.back_btn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.title_name;
      CustomTextView titleName = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      Toolbar toolBarRl = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here even
      // when all three ids are found.
      return new DownloadPreviewScreenBinding((LinearLayout) rootView, backBtn, titleName,
          toolBarRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
