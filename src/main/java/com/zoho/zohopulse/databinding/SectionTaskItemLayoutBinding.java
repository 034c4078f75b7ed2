/*
 * Binds the section_task_item_layout layout, a ConstraintLayout root with nineteen child views
 * found by id. These include text fields, images, two FlexboxLayouts, three constraint Barriers, a
 * Space and a ConnectTimerTextView. inflate creates the view tree and passes its root to bind,
 * which resolves the ids in alphabetical field order and constructs the binding only when every
 * lookup succeeds. A lookup that returns null ends the search and raises a NullPointerException
 * naming that id, so callers can use every public field without null checks.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.ConnectTimerTextView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SectionTaskItemLayoutBinding implements ViewBinding {
  /**
   * Root ConstraintLayout; bind casts it twice, once for sectionTaskLayout and once for the
   * constructor, so both hold the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularImageView assigneeImg;

  @NonNull
  public final ImageView assigneeNoImg;

  @NonNull
  public final CustomTextView attachCount;

  @NonNull
  public final ImageView attachedImage;

  @NonNull
  public final CustomTextView commentCount;

  /**
   * The Barriers are views too, so each must be present under the root and found by id like the
   * text fields; bind treats them no differently.
   */
  @NonNull
  public final Barrier countDetailsBarrier;

  @NonNull
  public final FlexboxLayout customFieldsLayout;

  @NonNull
  public final Barrier endBarrier;

  @NonNull
  public final CustomTextView endDate;

  @NonNull
  public final CustomTextView moreAssigneeCount;

  @NonNull
  public final ConstraintLayout sectionTaskLayout;

  /**
   * Space comes from androidx.legacy.widget, not android.widget, so the view with id space must be
   * that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Space space;

  @NonNull
  public final CustomTextView subtaskCount;

  @NonNull
  public final FlexboxLayout tagsLayout;

  @NonNull
  public final CustomTextView taskDesc;

  @NonNull
  public final ImageView taskPriorityIndicator;

  @NonNull
  public final CustomTextView taskStatusText;

  @NonNull
  public final CustomTextView taskTitle;

  /**
   * ConnectTimerTextView and CircularImageView are the app's own view classes; the layout must
   * declare these types or subclasses for the ids timer_text and assignee_img.
   */
  @NonNull
  public final ConnectTimerTextView timerText;

  @NonNull
  public final Barrier topMarginBarrier;

  /**
   * Private: only bind calls it, after all nineteen lookups and the root cast, so each parameter
   * is non-null and sectionTaskLayout equals rootView.
   */
  private SectionTaskItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularImageView assigneeImg, @NonNull ImageView assigneeNoImg,
      @NonNull CustomTextView attachCount, @NonNull ImageView attachedImage,
      @NonNull CustomTextView commentCount, @NonNull Barrier countDetailsBarrier,
      @NonNull FlexboxLayout customFieldsLayout, @NonNull Barrier endBarrier,
      @NonNull CustomTextView endDate, @NonNull CustomTextView moreAssigneeCount,
      @NonNull ConstraintLayout sectionTaskLayout, @NonNull Space space,
      @NonNull CustomTextView subtaskCount, @NonNull FlexboxLayout tagsLayout,
      @NonNull CustomTextView taskDesc, @NonNull ImageView taskPriorityIndicator,
      @NonNull CustomTextView taskStatusText, @NonNull CustomTextView taskTitle,
      @NonNull ConnectTimerTextView timerText, @NonNull Barrier topMarginBarrier) {
    this.rootView = rootView;
    this.assigneeImg = assigneeImg;
    this.assigneeNoImg = assigneeNoImg;
    this.attachCount = attachCount;
    this.attachedImage = attachedImage;
    this.commentCount = commentCount;
    this.countDetailsBarrier = countDetailsBarrier;
    this.customFieldsLayout = customFieldsLayout;
    this.endBarrier = endBarrier;
    this.endDate = endDate;
    this.moreAssigneeCount = moreAssigneeCount;
    this.sectionTaskLayout = sectionTaskLayout;
    this.space = space;
    this.subtaskCount = subtaskCount;
    this.tagsLayout = tagsLayout;
    this.taskDesc = taskDesc;
    this.taskPriorityIndicator = taskPriorityIndicator;
    this.taskStatusText = taskStatusText;
    this.taskTitle = taskTitle;
    this.timerText = timerText;
    this.topMarginBarrier = topMarginBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionTaskItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionTaskItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout params but false for attaching, so inflate returns the new
    // ConstraintLayout root. addView then attaches it, and needs a non-null parent.
    View root = inflater.inflate(R.layout.section_task_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionTaskItemLayoutBinding bind(@NonNull View rootView) {
    // id tracks the lookup under way so the throw below can name it.
    int id;
    missingId: {
      // Ids are tried in alphabetical order. With assignee_img present but assignee_no_img absent,
      // the block breaks with id equal to R.id.assignee_no_img, and no later id is tried.
      id = R.id.assignee_img;
      CircularImageView assigneeImg = ViewBindings.findChildViewById(rootView, id);
      if (assigneeImg == null) {
        break missingId;
      }

      id = R.id.assignee_no_img;
      ImageView assigneeNoImg = ViewBindings.findChildViewById(rootView, id);
      if (assigneeNoImg == null) {
        break missingId;
      }

      id = R.id.attach_count;
      CustomTextView attachCount = ViewBindings.findChildViewById(rootView, id);
      if (attachCount == null) {
        break missingId;
      }

      id = R.id.attached_image;
      ImageView attachedImage = ViewBindings.findChildViewById(rootView, id);
      if (attachedImage == null) {
        break missingId;
      }

      id = R.id.comment_count;
      CustomTextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.count_details_barrier;
      Barrier countDetailsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (countDetailsBarrier == null) {
        break missingId;
      }

      id = R.id.custom_fields_layout;
      FlexboxLayout customFieldsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customFieldsLayout == null) {
        break missingId;
      }

      id = R.id.end_barrier;
      Barrier endBarrier = ViewBindings.findChildViewById(rootView, id);
      if (endBarrier == null) {
        break missingId;
      }

      id = R.id.end_date;
      CustomTextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.more_assignee_count;
      CustomTextView moreAssigneeCount = ViewBindings.findChildViewById(rootView, id);
      if (moreAssigneeCount == null) {
        break missingId;
      }

      // Cast in place of an id lookup. It sits between more_assignee_count and space, so a wrong
      // root type shows up only after the first ten lookups pass, and it shows as
      // ClassCastException rather than the missing-id message.
      ConstraintLayout sectionTaskLayout = (ConstraintLayout) rootView;

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.subtask_count;
      CustomTextView subtaskCount = ViewBindings.findChildViewById(rootView, id);
      if (subtaskCount == null) {
        break missingId;
      }

      id = R.id.tags_layout;
      FlexboxLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.task_desc;
      CustomTextView taskDesc = ViewBindings.findChildViewById(rootView, id);
      if (taskDesc == null) {
        break missingId;
      }

      id = R.id.task_priority_indicator;
      ImageView taskPriorityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (taskPriorityIndicator == null) {
        break missingId;
      }

      id = R.id.task_status_text;
      CustomTextView taskStatusText = ViewBindings.findChildViewById(rootView, id);
      if (taskStatusText == null) {
        break missingId;
      }

      id = R.id.task_title;
      CustomTextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      id = R.id.timer_text;
      ConnectTimerTextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      id = R.id.top_margin_barrier;
      Barrier topMarginBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topMarginBarrier == null) {
        break missingId;
      }

      // Second cast of the same root for the rootView parameter; it cannot fail here, since the
      // same cast already passed above.
      return new SectionTaskItemLayoutBinding((ConstraintLayout) rootView, assigneeImg,
          assigneeNoImg, attachCount, attachedImage, commentCount, countDetailsBarrier,
          customFieldsLayout, endBarrier, endDate, moreAssigneeCount, sectionTaskLayout, space,
          subtaskCount, tagsLayout, taskDesc, taskPriorityIndicator, taskStatusText, taskTitle,
          timerText, topMarginBarrier);
    }
    // getResourceName yields the full resource name, so the message reads Missing required view
    // with ID: followed by text ending in id/ and the missing entry name, such as id/timer_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
