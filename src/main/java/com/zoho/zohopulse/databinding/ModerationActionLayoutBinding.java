/*
 * Wraps the moderation action layout, whose root is a LinearLayout holding accept, delete and edit
 * action views, and exposes each as a non-null field. inflate builds the view tree and hands its
 * root to bind. bind looks up every required child by id and throws a NullPointerException naming
 * the first id it cannot find.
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

import com.zoho.zohopulse.R;

public final class ModerationActionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout acceptModeration;

  @NonNull
  public final LinearLayout deleteModeration;

  @NonNull
  public final LinearLayout editModeration;

  /**
   * Holds the same LinearLayout as rootView; bind assigns it from the root itself rather than from
   * a child lookup.
   */
  @NonNull
  public final LinearLayout moderationLayout;

  private ModerationActionLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout acceptModeration, @NonNull LinearLayout deleteModeration,
      @NonNull LinearLayout editModeration, @NonNull LinearLayout moderationLayout) {
    this.rootView = rootView;
    this.acceptModeration = acceptModeration;
    this.deleteModeration = deleteModeration;
    this.editModeration = editModeration;
    this.moderationLayout = moderationLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModerationActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModerationActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root rather than the parent, so bind
    // receives the layout's own view; the optional attach is then done by hand.
    View root = inflater.inflate(R.layout.moderation_action_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModerationActionLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the missing
    // view's id, which the code after the block turns into a resource name for the message.
    missingId: {
      id = R.id.accept_moderation;
      LinearLayout acceptModeration = ViewBindings.findChildViewById(rootView, id);
      if (acceptModeration == null) {
        break missingId;
      }

      id = R.id.delete_moderation;
      LinearLayout deleteModeration = ViewBindings.findChildViewById(rootView, id);
      if (deleteModeration == null) {
        break missingId;
      }

      id = R.id.edit_moderation;
      LinearLayout editModeration = ViewBindings.findChildViewById(rootView, id);
      if (editModeration == null) {
        break missingId;
      }

      // The root is cast, not looked up, so bind throws ClassCastException when given a view that
      // is not a LinearLayout.
      LinearLayout moderationLayout = (LinearLayout) rootView;

      return new ModerationActionLayoutBinding((LinearLayout) rootView, acceptModeration,
          deleteModeration, editModeration, moderationLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
