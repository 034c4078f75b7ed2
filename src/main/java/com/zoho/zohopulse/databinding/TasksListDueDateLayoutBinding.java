/*
 * Binds the due-date header layout, a LinearLayout holding a due-date name text and a head view.
 * inflate creates it unattached and optionally adds it to a parent, and bind looks up both
 * children by id. If either is absent, bind throws a NullPointerException naming the first missing
 * one, with due_date_name_text checked before head_view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TasksListDueDateLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView dueDateNameText;

  @NonNull
  public final View headView;

  private TasksListDueDateLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView dueDateNameText, @NonNull View headView) {
    this.rootView = rootView;
    this.dueDateNameText = dueDateNameText;
    this.headView = headView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TasksListDueDateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TasksListDueDateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens below through addView so that bind receives the new root, not the parent.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tasks_list_due_date_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TasksListDueDateLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A break leaves id at the lookup that failed. If due_date_name_text is missing, head_view is
    // never looked up.
    missingId: {
      id = R.id.due_date_name_text;
      CustomTextView dueDateNameText = ViewBindings.findChildViewById(rootView, id);
      if (dueDateNameText == null) {
        break missingId;
      }

      id = R.id.head_view;
      View headView = ViewBindings.findChildViewById(rootView, id);
      if (headView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException
      // instead of the missing-view error.
      return new TasksListDueDateLayoutBinding((LinearLayout) rootView, dueDateNameText, headView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
