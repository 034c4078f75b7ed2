/*
 * Binds the idea status layout: two text views found by ID, with the LinearLayout root also
 * exposed as the status container. bind looks up change_idea_status first and then
 * view_idea_status, and throws NullPointerException naming the first one it does not find.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class IdeaStatusViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView changeIdeaStatus;

  /**
   * Refers to the root view itself, not to a child.
   */
  @NonNull
  public final LinearLayout statusChangeIdeaViewLl;

  @NonNull
  public final CustomTextView viewIdeaStatus;

  private IdeaStatusViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView changeIdeaStatus, @NonNull LinearLayout statusChangeIdeaViewLl,
      @NonNull CustomTextView viewIdeaStatus) {
    this.rootView = rootView;
    this.changeIdeaStatus = changeIdeaStatus;
    this.statusChangeIdeaViewLl = statusChangeIdeaViewLl;
    this.viewIdeaStatus = viewIdeaStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdeaStatusViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdeaStatusViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.idea_status_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdeaStatusViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.change_idea_status;
      CustomTextView changeIdeaStatus = ViewBindings.findChildViewById(rootView, id);
      if (changeIdeaStatus == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it can never be the missing view. At this point
      // id still holds change_idea_status.
      LinearLayout statusChangeIdeaViewLl = (LinearLayout) rootView;

      id = R.id.view_idea_status;
      CustomTextView viewIdeaStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewIdeaStatus == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as statusChangeIdeaViewLl.
      return new IdeaStatusViewLayoutBinding((LinearLayout) rootView, changeIdeaStatus,
          statusChangeIdeaViewLl, viewIdeaStatus);
    }
    // Reached only through a break, with id naming the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
