/*
 * View-binding holder for pdf_viewer_fragment_layout with a RelativeLayout root. It exposes the
 * open-in-app text, the PDF container inside a NestedScrollView, a progress bar, and the retry
 * views as final fields. inflate inflates the layout detached, adds it to the parent only on
 * request, and then calls bind. bind looks up all six children in a fixed order and fails fast on
 * the first missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class PdfViewerFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView openInApp;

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

  private PdfViewerFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView openInApp, @NonNull LinearLayout pdfContainer,
      @NonNull NestedScrollView pdfScrollView, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout retryBtn, @NonNull LinearLayout retryLay) {
    this.rootView = rootView;
    this.openInApp = openInApp;
    this.pdfContainer = pdfContainer;
    this.pdfScrollView = pdfScrollView;
    this.progressBar = progressBar;
    this.retryBtn = retryBtn;
    this.retryLay = retryLay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfViewerFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfViewerFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned root is the layout's own root; parent, when
    // given, still supplies layout params. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.pdf_viewer_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfViewerFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks out of this block, so the constructor runs only when all
    // six children were found.
    missingId: {
      id = R.id.open_in_app;
      CustomTextView openInApp = ViewBindings.findChildViewById(rootView, id);
      if (openInApp == null) {
        break missingId;
      }

      // The id is camelCase in the resources, unlike most other ids here, so the R.id name matches
      // it as written.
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

      // The cast requires a RelativeLayout root; another root type throws ClassCastException.
      return new PdfViewerFragmentLayoutBinding((RelativeLayout) rootView, openInApp, pdfContainer,
          pdfScrollView, progressBar, retryBtn, retryLay);
    }
    // id still holds the id that failed, so the exception names exactly the first absent view, not
    // every missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
