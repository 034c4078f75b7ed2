/*
 * Binds the task_list_tasksmodel_update layout, a RelativeLayout root with sixteen required
 * children, to typed public fields. inflate builds the tree and passes the root to bind. bind
 * looks each child up by id in order of id name and throws NullPointerException with the resource
 * name of the first one missing. No field holds the root itself; the root is reachable only
 * through getRoot.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

@SuppressWarnings("PMD.UnusedPrivateField")
public final class TaskListTasksmodelUpdateBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; none of the public fields refers to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout boardDetails;

  @NonNull
  public final CustomTextView boardDir;

  @NonNull
  public final CustomTextView boardName;

  @NonNull
  public final CustomTextView sectionName;

  @NonNull
  public final LinearLayout taskCardDate;

  @NonNull
  public final RelativeLayout taskCardRel;

  @NonNull
  public final CheckBox taskCheck;

  @NonNull
  public final ImageView taskCircle;

  @NonNull
  public final CustomTextView taskDate;

  @NonNull
  public final LinearLayout taskDetailsLl;

  @NonNull
  public final CustomTextView taskGroup;

  /**
   * Typed as plain View, so any view found under task_line satisfies the lookup, and callers get
   * only View methods on it.
   */
  @NonNull
  public final View taskLine;

  @NonNull
  public final CardView taskListCard;

  @NonNull
  public final LinearLayout taskRelLayout;

  @NonNull
  public final CustomTextView taskTitle;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Private, so the only way to build an instance is bind, after all sixteen children are found.
   */
  private TaskListTasksmodelUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout boardDetails, @NonNull CustomTextView boardDir,
      @NonNull CustomTextView boardName, @NonNull CustomTextView sectionName,
      @NonNull LinearLayout taskCardDate, @NonNull RelativeLayout taskCardRel,
      @NonNull CheckBox taskCheck, @NonNull ImageView taskCircle, @NonNull CustomTextView taskDate,
      @NonNull LinearLayout taskDetailsLl, @NonNull CustomTextView taskGroup,
      @NonNull View taskLine, @NonNull CardView taskListCard, @NonNull LinearLayout taskRelLayout,
      @NonNull CustomTextView taskTitle, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.boardDetails = boardDetails;
    this.boardDir = boardDir;
    this.boardName = boardName;
    this.sectionName = sectionName;
    this.taskCardDate = taskCardDate;
    this.taskCardRel = taskCardRel;
    this.taskCheck = taskCheck;
    this.taskCircle = taskCircle;
    this.taskDate = taskDate;
    this.taskDetailsLl = taskDetailsLl;
    this.taskGroup = taskGroup;
    this.taskLine = taskLine;
    this.taskListCard = taskListCard;
    this.taskRelLayout = taskRelLayout;
    this.taskTitle = taskTitle;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskListTasksmodelUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout params; callers attach the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskListTasksmodelUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params; attaching is done by addView below, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.task_list_tasksmodel_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static TaskListTasksmodelUpdateBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Ids are checked in order of id name, board_details through title_layout; the first absent
      // one stops the search and later ones are never checked.
      id = R.id.board_details;
      ConstraintLayout boardDetails = ViewBindings.findChildViewById(rootView, id);
      if (boardDetails == null) {
        break missingId;
      }

      id = R.id.board_dir;
      CustomTextView boardDir = ViewBindings.findChildViewById(rootView, id);
      if (boardDir == null) {
        break missingId;
      }

      id = R.id.board_name;
      CustomTextView boardName = ViewBindings.findChildViewById(rootView, id);
      if (boardName == null) {
        break missingId;
      }

      id = R.id.section_name;
      CustomTextView sectionName = ViewBindings.findChildViewById(rootView, id);
      if (sectionName == null) {
        break missingId;
      }

      id = R.id.task_card_date;
      LinearLayout taskCardDate = ViewBindings.findChildViewById(rootView, id);
      if (taskCardDate == null) {
        break missingId;
      }

      id = R.id.task_card_rel;
      RelativeLayout taskCardRel = ViewBindings.findChildViewById(rootView, id);
      if (taskCardRel == null) {
        break missingId;
      }

      id = R.id.task_check;
      CheckBox taskCheck = ViewBindings.findChildViewById(rootView, id);
      if (taskCheck == null) {
        break missingId;
      }

      id = R.id.task_circle;
      ImageView taskCircle = ViewBindings.findChildViewById(rootView, id);
      if (taskCircle == null) {
        break missingId;
      }

      id = R.id.task_date;
      CustomTextView taskDate = ViewBindings.findChildViewById(rootView, id);
      if (taskDate == null) {
        break missingId;
      }

      id = R.id.task_details_ll;
      LinearLayout taskDetailsLl = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailsLl == null) {
        break missingId;
      }

      id = R.id.task_group;
      CustomTextView taskGroup = ViewBindings.findChildViewById(rootView, id);
      if (taskGroup == null) {
        break missingId;
      }

      id = R.id.task_line;
      // Any view type carrying this id is accepted, since the variable is a plain View.
      View taskLine = ViewBindings.findChildViewById(rootView, id);
      if (taskLine == null) {
        break missingId;
      }

      id = R.id.task_list_card;
      CardView taskListCard = ViewBindings.findChildViewById(rootView, id);
      if (taskListCard == null) {
        break missingId;
      }

      id = R.id.task_rel_layout;
      LinearLayout taskRelLayout = ViewBindings.findChildViewById(rootView, id);
      if (taskRelLayout == null) {
        break missingId;
      }

      id = R.id.task_title;
      CustomTextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds; a root that is not a RelativeLayout
      // throws ClassCastException rather than the missing-view error.
      return new TaskListTasksmodelUpdateBinding((RelativeLayout) rootView, boardDetails, boardDir,
          boardName, sectionName, taskCardDate, taskCardRel, taskCheck, taskCircle, taskDate,
          taskDetailsLl, taskGroup, taskLine, taskListCard, taskRelLayout, taskTitle, titleLayout);
    }
    // If all ids through task_rel_layout resolve but task_title does not, id holds R.id.task_title
    // and the message ends with that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
