/*
 * Gives typed access to the views of R.layout.section_task_list_layout: a RelativeLayout root that
 * holds a CustomTextView and a RecyclerView. Both inflate overloads inflate that layout and pass
 * the result to bind, which is also the entry point for a root inflated elsewhere. bind builds the
 * binding only when every required child is found; otherwise it throws a NullPointerException that
 * names the first missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SectionTaskListLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView noTasksTxt;

  @NonNull
  public final RelativeLayout sectionParentLayout;

  @NonNull
  public final RecyclerView tasksList;

  private SectionTaskListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView noTasksTxt, @NonNull RelativeLayout sectionParentLayout,
      @NonNull RecyclerView tasksList) {
    this.rootView = rootView;
    this.noTasksTxt = noTasksTxt;
    this.sectionParentLayout = sectionParentLayout;
    this.tasksList = tasksList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionTaskListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionTaskListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only lends its layout params; the addView
    // below does the attaching and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.section_task_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionTaskListLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set to that view's id; for example, a
    // layout without tasks_list leaves id at R.id.tasks_list, and the message below names it.
    missingId: {
      id = R.id.no_tasks_txt;
      CustomTextView noTasksTxt = ViewBindings.findChildViewById(rootView, id);
      if (noTasksTxt == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException before
      // tasks_list is looked up.
      RelativeLayout sectionParentLayout = (RelativeLayout) rootView;

      id = R.id.tasks_list;
      RecyclerView tasksList = ViewBindings.findChildViewById(rootView, id);
      if (tasksList == null) {
        break missingId;
      }

      return new SectionTaskListLayoutBinding((RelativeLayout) rootView, noTasksTxt,
          sectionParentLayout, tasksList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
