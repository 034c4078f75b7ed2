/*
 * Binds the views of the question_feed_view layout to typed fields for code that fills in a
 * question entry in a feed. The inflate overloads load the layout and pass its root to bind, which
 * checks eight child ids in a fixed order. bind takes questionFeedRl from the root itself, with no
 * lookup, so only the eight searched views can be reported missing. The instance is built only
 * when all of them are found. Otherwise the first missing id is named in a thrown
 * NullPointerException.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * ViewBinding class for the "question_feed_view.xml" layout file.
 * This class provides access to the views in the layout file.
 */
public final class QuestionFeedViewBinding implements ViewBinding {
  /**
   * The same object as questionFeedRl, so getRoot and that field return one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout questionBgLayout;

  @NonNull
  public final CustomTextView questionDesc;

  @NonNull
  public final LinearLayout questionFeedRl;

  @NonNull
  public final CustomTextView questionLabel;

  @NonNull
  public final CustomTextView questionMoreText;

  @NonNull
  public final CustomTextView questionTitle;

  @NonNull
  public final ImageView streamTypeImg;

  @NonNull
  public final LinearLayout translateViewLayout;

  /**
   * Private, so bind is the only path that creates a binding, and it runs only after every lookup
   * has succeeded.
   */
  private QuestionFeedViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout questionBgLayout,
      @NonNull CustomTextView questionDesc, @NonNull LinearLayout questionFeedRl,
      @NonNull CustomTextView questionLabel, @NonNull CustomTextView questionMoreText,
      @NonNull CustomTextView questionTitle, @NonNull ImageView streamTypeImg,
      @NonNull LinearLayout translateViewLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.questionBgLayout = questionBgLayout;
    this.questionDesc = questionDesc;
    this.questionFeedRl = questionFeedRl;
    this.questionLabel = questionLabel;
    this.questionMoreText = questionMoreText;
    this.questionTitle = questionTitle;
    this.streamTypeImg = streamTypeImg;
    this.translateViewLayout = translateViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionFeedViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view comes back detached and the root's layout_ attributes are
    // not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionFeedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root that bind expects.
    // Attaching happens below, only on request.
    View root = inflater.inflate(R.layout.question_feed_view, parent, false);
    if (attachToParent) {
      // The caller must pass a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionFeedViewBinding bind(@NonNull View rootView) {
    int id;
    // Any null result jumps past the return at the end of this block. id keeps the id that failed,
    // and the lines after the block use it for the error.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.question_bg_layout;
      LinearLayout questionBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionBgLayout == null) {
        break missingId;
      }

      id = R.id.question_desc;
      CustomTextView questionDesc = ViewBindings.findChildViewById(rootView, id);
      if (questionDesc == null) {
        break missingId;
      }

      // The root layout itself is exposed as questionFeedRl
      LinearLayout questionFeedRl = (LinearLayout) rootView;

      // The lookups that follow run only after the root has been cast to LinearLayout. A root of
      // another type throws a ClassCastException before these ids are ever checked.
      id = R.id.question_label;
      CustomTextView questionLabel = ViewBindings.findChildViewById(rootView, id);
      if (questionLabel == null) {
        break missingId;
      }

      id = R.id.question_more_text;
      CustomTextView questionMoreText = ViewBindings.findChildViewById(rootView, id);
      if (questionMoreText == null) {
        break missingId;
      }

      id = R.id.question_title;
      CustomTextView questionTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionTitle == null) {
        break missingId;
      }

      id = R.id.stream_type_img;
      ImageView streamTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (streamTypeImg == null) {
        break missingId;
      }

      id = R.id.translate_view_layout;
      LinearLayout translateViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (translateViewLayout == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as questionFeedRl, so both fields point to the
      // same LinearLayout.
      return new QuestionFeedViewBinding((LinearLayout) rootView, contentLayout, questionBgLayout,
          questionDesc, questionFeedRl, questionLabel, questionMoreText, questionTitle,
          streamTypeImg, translateViewLayout);
    }
    // Example: if only translate_view_layout is missing, the seven earlier lookups succeed, id
    // holds R.id.translate_view_layout, and the message ends with its resource name, of the form
    // package:id/translate_view_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
