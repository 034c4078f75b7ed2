/*
 * Binds the views of the section_create_layout layout, whose root is a RelativeLayout, exposing an
 * edit field, a clear image, a header, a sub text and an image as fields. inflate creates the
 * views and passes the root to bind. bind finds each id under that root and throws a
 * NullPointerException naming the first missing id, so a returned binding never holds a null
 * field.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SectionCreateLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView createSectionImage;

  @NonNull
  public final CustomTextView createSectionSubText;

  /**
   * Not looked up by id: it is the root itself, so sectionCreateLayout and getRoot() return the
   * same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout sectionCreateLayout;

  @NonNull
  public final CustomEditText sectionTitle;

  @NonNull
  public final ImageView sectionTitleClear;

  @NonNull
  public final RelativeLayout sectionTitleHeader;

  private SectionCreateLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView createSectionImage, @NonNull CustomTextView createSectionSubText,
      @NonNull RelativeLayout sectionCreateLayout, @NonNull CustomEditText sectionTitle,
      @NonNull ImageView sectionTitleClear, @NonNull RelativeLayout sectionTitleHeader) {
    this.rootView = rootView;
    this.createSectionImage = createSectionImage;
    this.createSectionSubText = createSectionSubText;
    this.sectionCreateLayout = sectionCreateLayout;
    this.sectionTitle = sectionTitle;
    this.sectionTitleClear = sectionTitleClear;
    this.sectionTitleHeader = sectionTitleHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionCreateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionCreateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the result is the new root; addView below attaches it when
    // asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.section_create_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionCreateLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is image, sub text, root cast, title, clear, header; the first failure breaks
    // here with id still set to the id that failed.
    missingId: {
      id = R.id.create_section_image;
      ImageView createSectionImage = ViewBindings.findChildViewById(rootView, id);
      if (createSectionImage == null) {
        break missingId;
      }

      id = R.id.create_section_sub_text;
      CustomTextView createSectionSubText = ViewBindings.findChildViewById(rootView, id);
      if (createSectionSubText == null) {
        break missingId;
      }

      // Cast midway: if both earlier ids are found and the root is not a RelativeLayout, this
      // throws ClassCastException before the later ids are checked.
      RelativeLayout sectionCreateLayout = (RelativeLayout) rootView;

      id = R.id.section_title;
      CustomEditText sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.section_title_clear;
      ImageView sectionTitleClear = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitleClear == null) {
        break missingId;
      }

      id = R.id.section_title_header;
      RelativeLayout sectionTitleHeader = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitleHeader == null) {
        break missingId;
      }

      return new SectionCreateLayoutBinding((RelativeLayout) rootView, createSectionImage,
          createSectionSubText, sectionCreateLayout, sectionTitle, sectionTitleClear,
          sectionTitleHeader);
    }
    // Turns id into its resource name for the message; for example, a missing section_title_clear
    // gives text ending in id/section_title_clear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
