/*
 * Wires the views of translate_view_layout to typed fields, using the same set of view types as
 * the best-answer variant but different IDs. inflate builds the tree detached from the parent,
 * adds it to the parent only on request, and then passes the root to bind. bind resolves the
 * children in declaration order and throws NullPointerException naming the first missing ID, so
 * callers never receive a partly filled binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TranslateViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View contentVerticalView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View titleVerticalView;

  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final ImageView translateClose;

  /**
   * Set from the root view itself in bind, so it is the same ConstraintLayout that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout translateParentLayout;

  @NonNull
  public final CustomTextView translateTxt;

  @NonNull
  public final CustomTextView translatedText;

  @NonNull
  public final CustomTextView translatedTitle;

  private TranslateViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View contentVerticalView, @NonNull ProgressBar progressBar,
      @NonNull View titleVerticalView, @NonNull Barrier topBarrier,
      @NonNull ImageView translateClose, @NonNull ConstraintLayout translateParentLayout,
      @NonNull CustomTextView translateTxt, @NonNull CustomTextView translatedText,
      @NonNull CustomTextView translatedTitle) {
    this.rootView = rootView;
    this.contentVerticalView = contentVerticalView;
    this.progressBar = progressBar;
    this.titleVerticalView = titleVerticalView;
    this.topBarrier = topBarrier;
    this.translateClose = translateClose;
    this.translateParentLayout = translateParentLayout;
    this.translateTxt = translateTxt;
    this.translatedText = translatedText;
    this.translatedTitle = translatedTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslateViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslateViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as this layout's root while still giving
    // it layout params from the parent; the attach happens by hand below.
    View root = inflater.inflate(R.layout.translate_view_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslateViewLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the error path after the block reports the ID that failed
    // rather than any earlier one.
    int id;
    // Lookups run in a fixed order and the first null one jumps past the return. Later views are
    // never searched once one is missing.
    missingId: {
      id = R.id.content_vertical_view;
      View contentVerticalView = ViewBindings.findChildViewById(rootView, id);
      if (contentVerticalView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title_vertical_view;
      View titleVerticalView = ViewBindings.findChildViewById(rootView, id);
      if (titleVerticalView == null) {
        break missingId;
      }

      id = R.id.top_barrier;
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      id = R.id.translate_close;
      ImageView translateClose = ViewBindings.findChildViewById(rootView, id);
      if (translateClose == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout translateParentLayout = (ConstraintLayout) rootView;

      id = R.id.translate_txt;
      CustomTextView translateTxt = ViewBindings.findChildViewById(rootView, id);
      if (translateTxt == null) {
        break missingId;
      }

      id = R.id.translated_text;
      CustomTextView translatedText = ViewBindings.findChildViewById(rootView, id);
      if (translatedText == null) {
        break missingId;
      }

      id = R.id.translated_title;
      CustomTextView translatedTitle = ViewBindings.findChildViewById(rootView, id);
      if (translatedTitle == null) {
        break missingId;
      }

      return new TranslateViewLayoutBinding((ConstraintLayout) rootView, contentVerticalView,
          progressBar, titleVerticalView, topBarrier, translateClose, translateParentLayout,
          translateTxt, translatedText, translatedTitle);
    }
    // Turns the numeric ID into its resource name so the message reads as a layout entry, not as a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
