/*
 * Gives typed access to the four text views of the item_comment layout, whose root is a
 * ConstraintLayout. Both inflate overloads build the tree and delegate to bind. bind resolves each
 * view by id in a fixed order and fails at once with the resource name of the first one that is
 * absent.
 */
package com.zoho.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.iot.R;

public final class ItemCommentBinding implements ViewBinding {
  /**
   * Returned by getRoot. The binding keeps it private and exposes only the typed children as
   * public fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView commentAuthorInitials;

  @NonNull
  public final TextView commentAuthorName;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView commentTime;

  private ItemCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView commentAuthorInitials, @NonNull TextView commentAuthorName,
      @NonNull TextView commentText, @NonNull TextView commentTime) {
    this.rootView = rootView;
    this.commentAuthorInitials = commentAuthorInitials;
    this.commentAuthorName = commentAuthorName;
    this.commentText = commentText;
    this.commentTime = commentTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent can provide layout params, then calls addView only on
    // request. A null parent with attachToParent true fails at that call.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id is assigned before each lookup so that after a break it still names the view that failed.
    // If several are missing, only the first in this order is reported.
    missingId: {
      id = R.id_2.comment_author_initials;
      TextView commentAuthorInitials = ViewBindings.findChildViewById(rootView, id);
      if (commentAuthorInitials == null) {
        break missingId;
      }

      id = R.id_2.comment_author_name;
      TextView commentAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (commentAuthorName == null) {
        break missingId;
      }

      id = R.id_2.comment_text;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id_2.comment_time;
      TextView commentTime = ViewBindings.findChildViewById(rootView, id);
      if (commentTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ItemCommentBinding((ConstraintLayout) rootView, commentAuthorInitials,
          commentAuthorName, commentText, commentTime);
    }
    // getResourceName gives the package:type/name form of the id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
