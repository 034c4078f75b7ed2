/*
 * Binds one tag list row by inflating the row layout unattached, optionally adding it to a parent,
 * and having bind collect the check box, name text and icon by id into a holder. The root also
 * serves as parentLayout, so the row's outer ConstraintLayout is reachable under two names. A
 * missing child stops bind at that lookup and raises a NullPointerException naming it.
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
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TaskTagsListviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final CustomCheckBox tagCheckBox;

  @NonNull
  public final CustomTextView tagNameView;

  @NonNull
  public final ImageView tagsIconview;

  /**
   * Called only from bind, once all three children have been found.
   */
  private TaskTagsListviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout parentLayout, @NonNull CustomCheckBox tagCheckBox,
      @NonNull CustomTextView tagNameView, @NonNull ImageView tagsIconview) {
    this.rootView = rootView;
    this.parentLayout = parentLayout;
    this.tagCheckBox = tagCheckBox;
    this.tagNameView = tagNameView;
    this.tagsIconview = tagsIconview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskTagsListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskTagsListviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView so that the returned view is the row root, which bind
    // requires. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.task_tags_listview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskTagsListviewItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      // parentLayout is the root cast directly rather than a child lookup. It can never be
      // missing, but the cast throws ClassCastException if the root is another layout type.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.tag_check_box;
      CustomCheckBox tagCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (tagCheckBox == null) {
        break missingId;
      }

      id = R.id.tag_name_view;
      CustomTextView tagNameView = ViewBindings.findChildViewById(rootView, id);
      if (tagNameView == null) {
        break missingId;
      }

      id = R.id.tags_iconview;
      ImageView tagsIconview = ViewBindings.findChildViewById(rootView, id);
      if (tagsIconview == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as parentLayout.
      return new TaskTagsListviewItemBinding((ConstraintLayout) rootView, parentLayout, tagCheckBox,
          tagNameView, tagsIconview);
    }
    // Runs only after a break, with id holding the first lookup that returned null. For example,
    // it names tag_name_view when the check box was found but the name view was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
