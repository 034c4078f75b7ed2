/*
 * Holds typed references to the views of the announcement_feed_view layout: a RelativeLayout root
 * and eight child views found by id. The inflate overloads never let the inflater attach the view.
 * They attach the root themselves when asked, then delegate to bind. bind looks up each required
 * child in order. The first one missing exits the labelled block, and its resource name is
 * reported in a NullPointerException.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Instances come only from bind, so every field is non-null once construction succeeds.
 */
public final class AnnouncementFeedViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout announcementBgLayout;

  @NonNull
  public final CustomTextView announcementDesc;

  /**
   * The same object as rootView. bind casts the root instead of looking it up.
   */
  @NonNull
  public final RelativeLayout announcementFeedMainRl;

  @NonNull
  public final CustomTextView announcementLabel;

  @NonNull
  public final CustomTextView announcementMoreText;

  @NonNull
  public final CustomTextView announcementTitle;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView streamTypeImg;

  @NonNull
  public final LinearLayout translateViewLayout;

  private AnnouncementFeedViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout announcementBgLayout, @NonNull CustomTextView announcementDesc,
      @NonNull RelativeLayout announcementFeedMainRl, @NonNull CustomTextView announcementLabel,
      @NonNull CustomTextView announcementMoreText, @NonNull CustomTextView announcementTitle,
      @NonNull LinearLayout contentLayout, @NonNull ImageView streamTypeImg,
      @NonNull LinearLayout translateViewLayout) {
    this.rootView = rootView;
    this.announcementBgLayout = announcementBgLayout;
    this.announcementDesc = announcementDesc;
    this.announcementFeedMainRl = announcementFeedMainRl;
    this.announcementLabel = announcementLabel;
    this.announcementMoreText = announcementMoreText;
    this.announcementTitle = announcementTitle;
    this.contentLayout = contentLayout;
    this.streamTypeImg = streamTypeImg;
    this.translateViewLayout = translateViewLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnnouncementFeedViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnnouncementFeedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the root itself rather than the parent, and addView
    // attaches it afterwards. A true attachToParent needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.announcement_feed_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnnouncementFeedViewBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it holds the id of the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.announcement_bg_layout;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the id.
      LinearLayout announcementBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (announcementBgLayout == null) {
        break missingId;
      }

      id = R.id.announcement_desc;
      CustomTextView announcementDesc = ViewBindings.findChildViewById(rootView, id);
      if (announcementDesc == null) {
        break missingId;
      }

      // No lookup is needed because the root is this view. A root that is not a RelativeLayout
      // throws ClassCastException here.
      RelativeLayout announcementFeedMainRl = (RelativeLayout) rootView;

      id = R.id.announcement_label;
      CustomTextView announcementLabel = ViewBindings.findChildViewById(rootView, id);
      if (announcementLabel == null) {
        break missingId;
      }

      id = R.id.announcement_more_text;
      CustomTextView announcementMoreText = ViewBindings.findChildViewById(rootView, id);
      if (announcementMoreText == null) {
        break missingId;
      }

      id = R.id.announcement_title;
      CustomTextView announcementTitle = ViewBindings.findChildViewById(rootView, id);
      if (announcementTitle == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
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

      // Reached only when all eight lookups succeed.
      return new AnnouncementFeedViewBinding((RelativeLayout) rootView, announcementBgLayout,
          announcementDesc, announcementFeedMainRl, announcementLabel, announcementMoreText,
          announcementTitle, contentLayout, streamTypeImg, translateViewLayout);
    }
    // getResourceName turns the int id into its readable name. For example, if stream_type_img is
    // absent, the exception message names that id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
