/*
 * Wraps create_task_checklist, a LinearLayout holding a CheckBox, two ImageViews, a plain View and
 * a CustomEditText. inflate inflates the layout and passes the root to bind. bind finds the five
 * descendants by id in order, throws naming the first one absent, and otherwise builds the
 * binding. The root is stored both as rootView and as createChecklistLl.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;

public final class CreateTaskChecklistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkListComplete;

  @NonNull
  public final ImageView checkListMove;

  @NonNull
  public final ImageView checklistDelete;

  @NonNull
  public final View checklistLine;

  @NonNull
  public final CustomEditText checklistText;

  /**
   * Not looked up by id; bind assigns the root view here, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout createChecklistLl;

  private CreateTaskChecklistBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkListComplete, @NonNull ImageView checkListMove,
      @NonNull ImageView checklistDelete, @NonNull View checklistLine,
      @NonNull CustomEditText checklistText, @NonNull LinearLayout createChecklistLl) {
    this.rootView = rootView;
    this.checkListComplete = checkListComplete;
    this.checkListMove = checkListMove;
    this.checklistDelete = checklistDelete;
    this.checklistLine = checklistLine;
    this.checklistText = checklistText;
    this.createChecklistLl = createChecklistLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateTaskChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateTaskChecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; false keeps the inflater from attaching, and attachment
    // is handled just below.
    View root = inflater.inflate(R.layout.create_task_checklist, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateTaskChecklistBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Here the root cast comes after all lookups, so an absent child id is reported before a
      // root of the wrong type is detected.
      id = R.id.checkList_complete;
      CheckBox checkListComplete = ViewBindings.findChildViewById(rootView, id);
      if (checkListComplete == null) {
        break missingId;
      }

      id = R.id.checkList_move;
      ImageView checkListMove = ViewBindings.findChildViewById(rootView, id);
      if (checkListMove == null) {
        break missingId;
      }

      id = R.id.checklist_delete;
      ImageView checklistDelete = ViewBindings.findChildViewById(rootView, id);
      if (checklistDelete == null) {
        break missingId;
      }

      id = R.id.checklist_line;
      View checklistLine = ViewBindings.findChildViewById(rootView, id);
      if (checklistLine == null) {
        break missingId;
      }

      id = R.id.checklist_text;
      CustomEditText checklistText = ViewBindings.findChildViewById(rootView, id);
      if (checklistText == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded; it throws ClassCastException if the root is
      // not a LinearLayout.
      LinearLayout createChecklistLl = (LinearLayout) rootView;

      return new CreateTaskChecklistBinding((LinearLayout) rootView, checkListComplete,
          checkListMove, checklistDelete, checklistLine, checklistText, createChecklistLl);
    }
    // Example: if checklist_delete is absent, the first two lookups succeed, id equals
    // R.id.checklist_delete at the break, and its resource name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
