/*
 * Binds the task_info layout, whose root is a RelativeLayout, to eighteen public view fields for
 * board, section, creator and creation-time rows, an info button and a title. inflate builds the
 * tree and calls bind. bind resolves seventeen children by id in a fixed order and stops at the
 * first one that is absent, throwing NullPointerException with that id's resource name.
 * outerLayout is not looked up: it is the root itself, so it and getRoot share one view and a
 * returned binding has no null fields.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

@SuppressWarnings("PMD.UnusedPrivateField")
public final class TaskInfoBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it holds the same object as outerLayout, since bind passes the
   * root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout board;

  @NonNull
  public final CustomTextView boardText;

  @NonNull
  public final CustomTextView boardTitle;

  @NonNull
  public final RelativeLayout createdAt;

  @NonNull
  public final CustomTextView createdAtText;

  @NonNull
  public final CustomTextView createdAtTitle;

  @NonNull
  public final RelativeLayout createdBy;

  @NonNull
  public final CustomTextView createdByTitle;

  @NonNull
  public final ImageButton infoImage;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout optionsList;

  /**
   * Holds the root view, not a separate child, so changes to it affect the whole layout.
   */
  @NonNull
  public final RelativeLayout outerLayout;

  @NonNull
  public final RelativeLayout section;

  @NonNull
  public final CustomTextView sectionText;

  @NonNull
  public final CustomTextView sectionTitle;

  @NonNull
  public final CircularImageView taskCreatedImg;

  @NonNull
  public final CustomTextView taskCreatedText;

  @NonNull
  public final CustomTextView taskInfoTitle;

  /**
   * Private, so instances come only from bind, which has already checked every view it passes in.
   */
  private TaskInfoBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout board,
      @NonNull CustomTextView boardText, @NonNull CustomTextView boardTitle,
      @NonNull RelativeLayout createdAt, @NonNull CustomTextView createdAtText,
      @NonNull CustomTextView createdAtTitle, @NonNull RelativeLayout createdBy,
      @NonNull CustomTextView createdByTitle, @NonNull ImageButton infoImage,
      @NonNull RelativeLayout mainLayout, @NonNull RelativeLayout optionsList,
      @NonNull RelativeLayout outerLayout, @NonNull RelativeLayout section,
      @NonNull CustomTextView sectionText, @NonNull CustomTextView sectionTitle,
      @NonNull CircularImageView taskCreatedImg, @NonNull CustomTextView taskCreatedText,
      @NonNull CustomTextView taskInfoTitle) {
    this.rootView = rootView;
    this.board = board;
    this.boardText = boardText;
    this.boardTitle = boardTitle;
    this.createdAt = createdAt;
    this.createdAtText = createdAtText;
    this.createdAtTitle = createdAtTitle;
    this.createdBy = createdBy;
    this.createdByTitle = createdByTitle;
    this.infoImage = infoImage;
    this.mainLayout = mainLayout;
    this.optionsList = optionsList;
    this.outerLayout = outerLayout;
    this.section = section;
    this.sectionText = sectionText;
    this.sectionTitle = sectionTitle;
    this.taskCreatedImg = taskCreatedImg;
    this.taskCreatedText = taskCreatedText;
    this.taskInfoTitle = taskInfoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout params; callers add the root to a container
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used only to build layout params for the root; attaching is done by addView below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.task_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static TaskInfoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in this order, and the first absent id ends the search, so later ids are never
      // reported even when they are missing too.
      id = R.id.board;
      RelativeLayout board = ViewBindings.findChildViewById(rootView, id);
      if (board == null) {
        break missingId;
      }

      id = R.id.board_text;
      CustomTextView boardText = ViewBindings.findChildViewById(rootView, id);
      if (boardText == null) {
        break missingId;
      }

      id = R.id.board_title;
      CustomTextView boardTitle = ViewBindings.findChildViewById(rootView, id);
      if (boardTitle == null) {
        break missingId;
      }

      id = R.id.created_at;
      RelativeLayout createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
        break missingId;
      }

      id = R.id.created_at_text;
      CustomTextView createdAtText = ViewBindings.findChildViewById(rootView, id);
      if (createdAtText == null) {
        break missingId;
      }

      id = R.id.created_at_title;
      CustomTextView createdAtTitle = ViewBindings.findChildViewById(rootView, id);
      if (createdAtTitle == null) {
        break missingId;
      }

      id = R.id.created_by;
      RelativeLayout createdBy = ViewBindings.findChildViewById(rootView, id);
      if (createdBy == null) {
        break missingId;
      }

      id = R.id.created_by_title;
      CustomTextView createdByTitle = ViewBindings.findChildViewById(rootView, id);
      if (createdByTitle == null) {
        break missingId;
      }

      id = R.id.info_image;
      ImageButton infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.options_list;
      RelativeLayout optionsList = ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      // Taken by cast midway through the sequence rather than by lookup, so it has no missing-view
      // check; a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout outerLayout = (RelativeLayout) rootView;

      id = R.id.section;
      RelativeLayout section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }

      id = R.id.section_text;
      CustomTextView sectionText = ViewBindings.findChildViewById(rootView, id);
      if (sectionText == null) {
        break missingId;
      }

      id = R.id.section_title;
      CustomTextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.task_created_img;
      CircularImageView taskCreatedImg = ViewBindings.findChildViewById(rootView, id);
      if (taskCreatedImg == null) {
        break missingId;
      }

      id = R.id.task_created_text;
      CustomTextView taskCreatedText = ViewBindings.findChildViewById(rootView, id);
      if (taskCreatedText == null) {
        break missingId;
      }

      id = R.id.task_info_title;
      CustomTextView taskInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskInfoTitle == null) {
        break missingId;
      }

      // rootView and outerLayout receive the same cast root, so both fields name one view.
      return new TaskInfoBinding((RelativeLayout) rootView, board, boardText, boardTitle, createdAt,
          createdAtText, createdAtTitle, createdBy, createdByTitle, infoImage, mainLayout,
          optionsList, outerLayout, section, sectionText, sectionTitle, taskCreatedImg,
          taskCreatedText, taskInfoTitle);
    }
    // If board through section_title resolve but task_created_img does not, id holds
    // R.id.task_created_img and the message ends with that entry's resource name; getResourceName
    // throws Resources.NotFoundException for an id it cannot resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
