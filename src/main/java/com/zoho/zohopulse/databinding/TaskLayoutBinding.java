/*
 * Binds the task_layout layout, a LinearLayout root with a FlexboxLayout and two text views, to
 * typed fields. inflate builds the tree and passes its root to bind. bind requires all three
 * children and throws NullPointerException naming the first missing id.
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

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

@SuppressWarnings("PMD.UnusedPrivateField")
public final class TaskLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout sectionFlexbox;

  @NonNull
  public final CustomTextView taskDesc;

  @NonNull
  public final CustomTextView taskTitle;

  private TaskLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FlexboxLayout sectionFlexbox, @NonNull CustomTextView taskDesc,
      @NonNull CustomTextView taskTitle) {
    this.rootView = rootView;
    this.sectionFlexbox = sectionFlexbox;
    this.taskDesc = taskDesc;
    this.taskTitle = taskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; attaching happens through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.task_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Searched first, so if every child is absent the error names section_flexbox.
      id = R.id.section_flexbox;
      FlexboxLayout sectionFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (sectionFlexbox == null) {
        break missingId;
      }

      id = R.id.task_desc;
      CustomTextView taskDesc = ViewBindings.findChildViewById(rootView, id);
      if (taskDesc == null) {
        break missingId;
      }

      id = R.id.task_title;
      CustomTextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      // The root is cast after all three lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      return new TaskLayoutBinding((LinearLayout) rootView, sectionFlexbox, taskDesc, taskTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
