/*
 * View-binding holder for pdf_viewer_layout with a LinearLayout root. It exposes a toolbar with
 * back, download, title and page-indicator views, plus a scrollable PDF container, a progress bar
 * and retry views. inflate inflates the layout detached, attaches it only on request, and hands
 * the root to bind. bind resolves ten children in declaration order and stops at the first one it
 * cannot find, reporting that id by resource name in a NullPointerException.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class PdfViewerLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the outermost view of the layout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView downloadFile;

  @NonNull
  public final LinearLayout pdfContainer;

  @NonNull
  public final NestedScrollView pdfScrollView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout retryBtn;

  @NonNull
  public final LinearLayout retryLay;

  @NonNull
  public final CustomTextView selectedPage;

  @NonNull
  public final CustomTextView titleName;

  /**
   * An androidx Toolbar widget found directly by id, not an included layout binding, so its
   * children are separate fields here.
   */
  @NonNull
  public final Toolbar toolBarRl;

  private PdfViewerLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull ImageView downloadFile, @NonNull LinearLayout pdfContainer,
      @NonNull NestedScrollView pdfScrollView, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout retryBtn, @NonNull LinearLayout retryLay,
      @NonNull CustomTextView selectedPage, @NonNull CustomTextView titleName,
      @NonNull Toolbar toolBarRl) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.downloadFile = downloadFile;
    this.pdfContainer = pdfContainer;
    this.pdfScrollView = pdfScrollView;
    this.progressBar = progressBar;
    this.retryBtn = retryBtn;
    this.retryLay = retryLay;
    this.selectedPage = selectedPage;
    this.titleName = titleName;
    this.toolBarRl = toolBarRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfViewerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfViewerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards keeps the returned root equal to the layout's own
    // root, while parent still supplies layout params. addView throws if attachToParent is true
    // and parent is null.
    View root = inflater.inflate(R.layout.pdf_viewer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfViewerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so when a break exits this block, id identifies
    // the view that was missing.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.download_file;
      ImageView downloadFile = ViewBindings.findChildViewById(rootView, id);
      if (downloadFile == null) {
        break missingId;
      }

      // This id and the scroll view's id are camelCase in the resources and are matched exactly as
      // written.
      id = R.id.pdfContainer;
      LinearLayout pdfContainer = ViewBindings.findChildViewById(rootView, id);
      if (pdfContainer == null) {
        break missingId;
      }

      id = R.id.pdfScrollView;
      NestedScrollView pdfScrollView = ViewBindings.findChildViewById(rootView, id);
      if (pdfScrollView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      LinearLayout retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.retry_lay;
      LinearLayout retryLay = ViewBindings.findChildViewById(rootView, id);
      if (retryLay == null) {
        break missingId;
      }

      id = R.id.selected_page;
      CustomTextView selectedPage = ViewBindings.findChildViewById(rootView, id);
      if (selectedPage == null) {
        break missingId;
      }

      id = R.id.title_name;
      CustomTextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      // The lookup is typed as androidx Toolbar, so the view with this id must be that class or a
      // subclass.
      Toolbar toolBarRl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeed; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new PdfViewerLayoutBinding((LinearLayout) rootView, backBtn, downloadFile, pdfContainer,
          pdfScrollView, progressBar, retryBtn, retryLay, selectedPage, titleName, toolBarRl);
    }
    // Reached only through a break; the resource name, such as package:id/entry, makes the missing
    // view easier to find than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
