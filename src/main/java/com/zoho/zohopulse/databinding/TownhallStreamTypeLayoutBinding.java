/*
 * Holds typed references to the views of the townhall_stream_type_layout layout. inflate builds
 * the layout and hands its root to bind, or bind can be called on an existing tree. bind looks up
 * each child by id in a fixed order, uses the root itself as townhallOtherStreamLayout, and builds
 * the object only when every lookup succeeds. Otherwise it throws, naming the first missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TownhallStreamTypeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout authorTimeFlexboxLayout;

  @NonNull
  public final ImageView bookmarkIcon;

  @NonNull
  public final CustomTextView postTime;

  @NonNull
  public final CustomTextView quesAuthor;

  @NonNull
  public final Space space16;

  @NonNull
  public final ImageView streamOptionView;

  @NonNull
  public final CustomTextView streamTitleText;

  @NonNull
  public final View streamTypeBgView;

  @NonNull
  public final ImageView streamTypeImg;

  @NonNull
  public final CustomTextView streamTypeText;

  /**
   * This field is not a looked-up child. It is the root view cast to ConstraintLayout, so it is
   * the same instance getRoot returns.
   */
  @NonNull
  public final ConstraintLayout townhallOtherStreamLayout;

  private TownhallStreamTypeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout authorTimeFlexboxLayout, @NonNull ImageView bookmarkIcon,
      @NonNull CustomTextView postTime, @NonNull CustomTextView quesAuthor, @NonNull Space space16,
      @NonNull ImageView streamOptionView, @NonNull CustomTextView streamTitleText,
      @NonNull View streamTypeBgView, @NonNull ImageView streamTypeImg,
      @NonNull CustomTextView streamTypeText,
      @NonNull ConstraintLayout townhallOtherStreamLayout) {
    this.rootView = rootView;
    this.authorTimeFlexboxLayout = authorTimeFlexboxLayout;
    this.bookmarkIcon = bookmarkIcon;
    this.postTime = postTime;
    this.quesAuthor = quesAuthor;
    this.space16 = space16;
    this.streamOptionView = streamOptionView;
    this.streamTitleText = streamTitleText;
    this.streamTypeBgView = streamTypeBgView;
    this.streamTypeImg = streamTypeImg;
    this.streamTypeText = streamTypeText;
    this.townhallOtherStreamLayout = townhallOtherStreamLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TownhallStreamTypeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root without parent-derived LayoutParams until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TownhallStreamTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. When attachToParent is true the next step adds
    // the root, and this requires a non-null parent.
    View root = inflater.inflate(R.layout.townhall_stream_type_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TownhallStreamTypeLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The first null lookup breaks out of this labeled block. Only a full set of views reaches the
    // constructor call.
    missingId: {
      id = R.id.author_time_flexbox_layout;
      FlexboxLayout authorTimeFlexboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (authorTimeFlexboxLayout == null) {
        break missingId;
      }

      id = R.id.bookmark_icon;
      ImageView bookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIcon == null) {
        break missingId;
      }

      id = R.id.post_time;
      CustomTextView postTime = ViewBindings.findChildViewById(rootView, id);
      if (postTime == null) {
        break missingId;
      }

      id = R.id.ques_author;
      CustomTextView quesAuthor = ViewBindings.findChildViewById(rootView, id);
      if (quesAuthor == null) {
        break missingId;
      }

      id = R.id.space_16;
      // Every field, including this spacing view, is required, so an absent space_16 fails the
      // whole bind just as a missing content view would.
      Space space16 = ViewBindings.findChildViewById(rootView, id);
      if (space16 == null) {
        break missingId;
      }

      id = R.id.stream_option_view;
      ImageView streamOptionView = ViewBindings.findChildViewById(rootView, id);
      if (streamOptionView == null) {
        break missingId;
      }

      id = R.id.stream_title_text;
      CustomTextView streamTitleText = ViewBindings.findChildViewById(rootView, id);
      if (streamTitleText == null) {
        break missingId;
      }

      id = R.id.stream_type_bg_view;
      View streamTypeBgView = ViewBindings.findChildViewById(rootView, id);
      if (streamTypeBgView == null) {
        break missingId;
      }

      id = R.id.stream_type_img;
      ImageView streamTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (streamTypeImg == null) {
        break missingId;
      }

      id = R.id.stream_type_text;
      CustomTextView streamTypeText = ViewBindings.findChildViewById(rootView, id);
      if (streamTypeText == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root of another type throws ClassCastException
      // here.
      ConstraintLayout townhallOtherStreamLayout = (ConstraintLayout) rootView;

      return new TownhallStreamTypeLayoutBinding((ConstraintLayout) rootView,
          authorTimeFlexboxLayout, bookmarkIcon, postTime, quesAuthor, space16, streamOptionView,
          streamTitleText, streamTypeBgView, streamTypeImg, streamTypeText,
          townhallOtherStreamLayout);
    }
    // id is left at the failed lookup. For instance, a missing stream_type_img makes
    // getResourceName return the name ending in id/stream_type_img, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
