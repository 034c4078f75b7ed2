/*
 * Binds the board_list_item_layout resource, whose root is a ConstraintLayout, to typed fields for
 * two names, a task count, an image view and two plain divider views. bind resolves six children
 * by id and throws on the first one that is missing. The root serves both as rootView and as
 * boardItemParent.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class BoardListItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View boardEndLine;

  /**
   * Alias of the root: bind fills it by casting rootView rather than by an id lookup, so it is the
   * same object getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout boardItemParent;

  @NonNull
  public final CustomTextView boardName;

  @NonNull
  public final View categoryEndLine;

  @NonNull
  public final CustomTextView categoryName;

  @NonNull
  public final ImageView createBoard;

  @NonNull
  public final CustomTextView taskCount;

  /**
   * Private; instances come only from bind, once all six lookups have passed.
   */
  private BoardListItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View boardEndLine, @NonNull ConstraintLayout boardItemParent,
      @NonNull CustomTextView boardName, @NonNull View categoryEndLine,
      @NonNull CustomTextView categoryName, @NonNull ImageView createBoard,
      @NonNull CustomTextView taskCount) {
    this.rootView = rootView;
    this.boardEndLine = boardEndLine;
    this.boardItemParent = boardItemParent;
    this.boardName = boardName;
    this.categoryEndLine = categoryEndLine;
    this.categoryName = categoryName;
    this.createBoard = createBoard;
    this.taskCount = taskCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoardListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoardListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so bind gets the item's own root. Attaching happens on the
    // next lines and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.board_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoardListItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A null result here breaks out of the labeled block with id still set to this view's id,
      // for the message below.
      id = R.id.board_end_line;
      View boardEndLine = ViewBindings.findChildViewById(rootView, id);
      if (boardEndLine == null) {
        break missingId;
      }

      // The cast sits between lookups, so a rootView that is not a ConstraintLayout throws
      // ClassCastException only if board_end_line was found first; otherwise the missing-view
      // exception comes first.
      ConstraintLayout boardItemParent = (ConstraintLayout) rootView;

      id = R.id.board_name;
      CustomTextView boardName = ViewBindings.findChildViewById(rootView, id);
      if (boardName == null) {
        break missingId;
      }

      id = R.id.category_end_line;
      View categoryEndLine = ViewBindings.findChildViewById(rootView, id);
      if (categoryEndLine == null) {
        break missingId;
      }

      id = R.id.category_name;
      CustomTextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.create_board;
      ImageView createBoard = ViewBindings.findChildViewById(rootView, id);
      if (createBoard == null) {
        break missingId;
      }

      id = R.id.task_count;
      CustomTextView taskCount = ViewBindings.findChildViewById(rootView, id);
      if (taskCount == null) {
        break missingId;
      }

      // Casting rootView again yields the same object as boardItemParent.
      return new BoardListItemLayoutBinding((ConstraintLayout) rootView, boardEndLine,
          boardItemParent, boardName, categoryEndLine, categoryName, createBoard, taskCount);
    }
    // For example, a missing task_count lets the five earlier lookups pass and gives a message
    // ending in a name of the form package:id/task_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
