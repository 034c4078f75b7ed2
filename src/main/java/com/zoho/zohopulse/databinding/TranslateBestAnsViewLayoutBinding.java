/*
 * Wires the views of the translate_best_ans_view_layout resource to typed final fields. The layout
 * is a ConstraintLayout holding a progress bar, a close image, three CustomTextViews, two plain
 * views and a barrier. The inflate overloads build the view tree and then hand its root to bind,
 * while callers that already hold a root can call bind directly. bind looks up each child by ID in
 * a fixed order and stops at the first one it cannot find, so a binding object only exists once
 * every required view is present.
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

/**
 * Instances come only from bind, because the constructor is private, so every public field is set
 * to a view that was found.
 */
public final class TranslateBestAnsViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bestAnsContentVerticalView;

  @NonNull
  public final ProgressBar bestAnsProgressBar;

  @NonNull
  public final View bestAnsTitleVerticalView;

  @NonNull
  public final Barrier bestAnsTopBarrier;

  @NonNull
  public final ImageView bestAnsTranslateClose;

  /**
   * Not a child lookup: bind fills this with the root view itself, so this field and getRoot
   * return the same layout object.
   */
  @NonNull
  public final ConstraintLayout bestAnsTranslateParentLayout;

  @NonNull
  public final CustomTextView bestAnsTranslateTxt;

  @NonNull
  public final CustomTextView bestAnsTranslatedText;

  @NonNull
  public final CustomTextView bestAnsTranslatedTitle;

  private TranslateBestAnsViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bestAnsContentVerticalView, @NonNull ProgressBar bestAnsProgressBar,
      @NonNull View bestAnsTitleVerticalView, @NonNull Barrier bestAnsTopBarrier,
      @NonNull ImageView bestAnsTranslateClose,
      @NonNull ConstraintLayout bestAnsTranslateParentLayout,
      @NonNull CustomTextView bestAnsTranslateTxt, @NonNull CustomTextView bestAnsTranslatedText,
      @NonNull CustomTextView bestAnsTranslatedTitle) {
    this.rootView = rootView;
    this.bestAnsContentVerticalView = bestAnsContentVerticalView;
    this.bestAnsProgressBar = bestAnsProgressBar;
    this.bestAnsTitleVerticalView = bestAnsTitleVerticalView;
    this.bestAnsTopBarrier = bestAnsTopBarrier;
    this.bestAnsTranslateClose = bestAnsTranslateClose;
    this.bestAnsTranslateParentLayout = bestAnsTranslateParentLayout;
    this.bestAnsTranslateTxt = bestAnsTranslateTxt;
    this.bestAnsTranslatedText = bestAnsTranslatedText;
    this.bestAnsTranslatedTitle = bestAnsTranslatedTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslateBestAnsViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslateBestAnsViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than the parent,
    // which is the view bind needs. Passing the parent still lets its layout params apply to the
    // root, and attaching is then done by hand below.
    View root = inflater.inflate(R.layout.translate_best_ans_view_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a ConstraintLayout, since it is cast below; any other root type ends
   * in a ClassCastException once all lookups succeed.
   */
  @NonNull
  public static TranslateBestAnsViewLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below. Reaching the
    // end of the block means every lookup succeeded and it has already returned.
    missingId: {
      id = R.id.best_ans_content_vertical_view;
      View bestAnsContentVerticalView = ViewBindings.findChildViewById(rootView, id);
      if (bestAnsContentVerticalView == null) {
        break missingId;
      }

      id = R.id.best_ans_progress_bar;
      ProgressBar bestAnsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (bestAnsProgressBar == null) {
        break missingId;
      }

      id = R.id.best_ans_title_vertical_view;
      View bestAnsTitleVerticalView = ViewBindings.findChildViewById(rootView, id);
      if (bestAnsTitleVerticalView == null) {
        break missingId;
      }

      id = R.id.best_ans_top_barrier;
      Barrier bestAnsTopBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bestAnsTopBarrier == null) {
        break missingId;
      }

      id = R.id.best_ans_translate_close;
      ImageView bestAnsTranslateClose = ViewBindings.findChildViewById(rootView, id);
      if (bestAnsTranslateClose == null) {
        break missingId;
      }

      ConstraintLayout bestAnsTranslateParentLayout = (ConstraintLayout) rootView;

      id = R.id.best_ans_translate_txt;
      CustomTextView bestAnsTranslateTxt = ViewBindings.findChildViewById(rootView, id);
      if (bestAnsTranslateTxt == null) {
        break missingId;
      }

      id = R.id.best_ans_translated_text;
      CustomTextView bestAnsTranslatedText = ViewBindings.findChildViewById(rootView, id);
      if (bestAnsTranslatedText == null) {
        break missingId;
      }

      id = R.id.best_ans_translated_title;
      CustomTextView bestAnsTranslatedTitle = ViewBindings.findChildViewById(rootView, id);
      if (bestAnsTranslatedTitle == null) {
        break missingId;
      }

      return new TranslateBestAnsViewLayoutBinding((ConstraintLayout) rootView,
          bestAnsContentVerticalView, bestAnsProgressBar, bestAnsTitleVerticalView,
          bestAnsTopBarrier, bestAnsTranslateClose, bestAnsTranslateParentLayout,
          bestAnsTranslateTxt, bestAnsTranslatedText, bestAnsTranslatedTitle);
    }
    // Example: if the progress bar lookup returns null, id still holds R.id.best_ans_progress_bar,
    // and the exception message ends with that ID's full name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
