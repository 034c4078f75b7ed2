/*
 * Binds the section_options layout, a FrameLayout root holding four CustomTextViews, so that
 * callers get typed references to each. inflate creates the views and hands the root to bind. bind
 * resolves the four ids in order and builds the binding only if all are found; otherwise it throws
 * a NullPointerException naming the first missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SectionOptionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView archieveCompletedTask;

  @NonNull
  public final CustomTextView copyUrl;

  @NonNull
  public final CustomTextView deleteSection;

  @NonNull
  public final CustomTextView renameSection;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by an id lookup.
   */
  @NonNull
  public final FrameLayout sectionOptionsLayout;

  private SectionOptionsBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView archieveCompletedTask, @NonNull CustomTextView copyUrl,
      @NonNull CustomTextView deleteSection, @NonNull CustomTextView renameSection,
      @NonNull FrameLayout sectionOptionsLayout) {
    this.rootView = rootView;
    this.archieveCompletedTask = archieveCompletedTask;
    this.copyUrl = copyUrl;
    this.deleteSection = deleteSection;
    this.renameSection = renameSection;
    this.sectionOptionsLayout = sectionOptionsLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the new root is what gets bound; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.section_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of lookups decides which id is reported: if copy_url and delete_section are both
      // absent, only copy_url appears in the message.
      id = R.id.archieve_completed_task;
      CustomTextView archieveCompletedTask = ViewBindings.findChildViewById(rootView, id);
      if (archieveCompletedTask == null) {
        break missingId;
      }

      id = R.id.copy_url;
      CustomTextView copyUrl = ViewBindings.findChildViewById(rootView, id);
      if (copyUrl == null) {
        break missingId;
      }

      id = R.id.delete_section;
      CustomTextView deleteSection = ViewBindings.findChildViewById(rootView, id);
      if (deleteSection == null) {
        break missingId;
      }

      id = R.id.rename_section;
      CustomTextView renameSection = ViewBindings.findChildViewById(rootView, id);
      if (renameSection == null) {
        break missingId;
      }

      // Cast after the four lookups, so a root that is not a FrameLayout throws ClassCastException
      // only once every id was found.
      FrameLayout sectionOptionsLayout = (FrameLayout) rootView;

      return new SectionOptionsBinding((FrameLayout) rootView, archieveCompletedTask, copyUrl,
          deleteSection, renameSection, sectionOptionsLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
