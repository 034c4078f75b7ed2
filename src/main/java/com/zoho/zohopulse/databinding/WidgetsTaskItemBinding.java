/*
 * Binds the widgets_task_item layout, a RelativeLayout root for one task card, to typed fields for
 * its eleven named descendants, such as title, date, group, circle icon and line. inflate creates
 * the view tree and hands its root to bind. bind resolves each id in a fixed order and either
 * builds the binding with all eleven views or throws a NullPointerException naming the first id it
 * could not find. The fields are final and set once, so a binding always refers to the tree it was
 * built from.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class WidgetsTaskItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout taskCardDate;

  @NonNull
  public final RelativeLayout taskCardRel;

  @NonNull
  public final ImageView taskCircle;

  @NonNull
  public final CustomTextView taskDate;

  @NonNull
  public final LinearLayout taskDetailsLl;

  @NonNull
  public final CustomTextView taskGroup;

  /**
   * Typed only as View, so callers get no widget-specific methods from it without a cast.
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

  private WidgetsTaskItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout taskCardDate, @NonNull RelativeLayout taskCardRel,
      @NonNull ImageView taskCircle, @NonNull CustomTextView taskDate,
      @NonNull LinearLayout taskDetailsLl, @NonNull CustomTextView taskGroup,
      @NonNull View taskLine, @NonNull CardView taskListCard, @NonNull LinearLayout taskRelLayout,
      @NonNull CustomTextView taskTitle, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.taskCardDate = taskCardDate;
    this.taskCardRel = taskCardRel;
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
  public static WidgetsTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetsTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that parent only supplies layout params; attaching happens
    // through addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.widgets_task_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetsTaskItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order below and the block is left at the first null. If both
    // task_date and task_title were absent, the error would name task_date, because id still holds
    // that value when the block breaks.
    missingId: {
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
      // task_line is looked up as a plain View, so a widget of any type with that id is accepted.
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

      // rootView is cast to RelativeLayout here, so a tree whose root is another type fails with
      // ClassCastException even when every child is found.
      return new WidgetsTaskItemBinding((RelativeLayout) rootView, taskCardDate, taskCardRel,
          taskCircle, taskDate, taskDetailsLl, taskGroup, taskLine, taskListCard, taskRelLayout,
          taskTitle, titleLayout);
    }
    // The id left over from the failed lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
