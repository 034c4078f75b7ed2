/*
 * Gives typed access to the views of R.layout.section_title_view_layout: a ConstraintLayout root
 * holding a CircularImageView, two CustomTextViews and an ImageView. Either inflate overload
 * inflates the layout and delegates to bind, and bind can also wrap a root inflated by other code.
 * bind looks up each child by id, stopping at the first one missing and throwing
 * NullPointerException with that id's resource name. The root also appears as the
 * sectionTitleViewLayout field, so getRoot and that field return one object.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SectionTitleViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularImageView assigneeImg;

  @NonNull
  public final CustomTextView sectionName;

  @NonNull
  public final ImageView sectionOptionsImage;

  /**
   * Alias of rootView, filled by casting the root in bind.
   */
  @NonNull
  public final ConstraintLayout sectionTitleViewLayout;

  @NonNull
  public final CustomTextView taskCount;

  private SectionTitleViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularImageView assigneeImg, @NonNull CustomTextView sectionName,
      @NonNull ImageView sectionOptionsImage, @NonNull ConstraintLayout sectionTitleViewLayout,
      @NonNull CustomTextView taskCount) {
    this.rootView = rootView;
    this.assigneeImg = assigneeImg;
    this.sectionName = sectionName;
    this.sectionOptionsImage = sectionOptionsImage;
    this.sectionTitleViewLayout = sectionTitleViewLayout;
    this.taskCount = taskCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionTitleViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; equivalent to calling the three-argument form with
    // null and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionTitleViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the view is returned unattached; when attachToParent is true,
    // parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.section_title_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionTitleViewLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // id is overwritten before each lookup, so when a check breaks out of this block, id holds
    // exactly the view that was not found; for example, a missing task_count leaves id at
    // R.id.task_count.
    missingId: {
      id = R.id.assignee_img;
      CircularImageView assigneeImg = ViewBindings.findChildViewById(rootView, id);
      if (assigneeImg == null) {
        break missingId;
      }

      id = R.id.section_name;
      CustomTextView sectionName = ViewBindings.findChildViewById(rootView, id);
      if (sectionName == null) {
        break missingId;
      }

      id = R.id.section_options_image;
      ImageView sectionOptionsImage = ViewBindings.findChildViewById(rootView, id);
      if (sectionOptionsImage == null) {
        break missingId;
      }

      // Needs a ConstraintLayout root; any other root type throws ClassCastException here, after
      // the first three lookups have already passed.
      ConstraintLayout sectionTitleViewLayout = (ConstraintLayout) rootView;

      id = R.id.task_count;
      CustomTextView taskCount = ViewBindings.findChildViewById(rootView, id);
      if (taskCount == null) {
        break missingId;
      }

      return new SectionTitleViewLayoutBinding((ConstraintLayout) rootView, assigneeImg,
          sectionName, sectionOptionsImage, sectionTitleViewLayout, taskCount);
    }
    // Reached only through a break, with id set by the last lookup that ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
