/*
 * Binds the task_filter_option_model layout, a RelativeLayout root holding a CheckBox and a
 * CardView, to typed fields. Either inflate method builds the tree and passes its root to bind.
 * bind requires both children and throws NullPointerException naming the first one missing.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

@SuppressWarnings("PMD.UnusedPrivateField")
public final class TaskFilterOptionModelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox filterName;

  @NonNull
  public final CardView taskListCard;

  private TaskFilterOptionModelBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox filterName, @NonNull CardView taskListCard) {
    this.rootView = rootView;
    this.filterName = filterName;
    this.taskListCard = taskListCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskFilterOptionModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskFilterOptionModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; attaching happens through addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.task_filter_option_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskFilterOptionModelBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.filter_name;
      CheckBox filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      // Checked only after filter_name is found, so when both children are absent the error names
      // filter_name.
      id = R.id.task_list_card;
      CardView taskListCard = ViewBindings.findChildViewById(rootView, id);
      if (taskListCard == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a RelativeLayout; this happens
      // only after both children were found.
      return new TaskFilterOptionModelBinding((RelativeLayout) rootView, filterName, taskListCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
