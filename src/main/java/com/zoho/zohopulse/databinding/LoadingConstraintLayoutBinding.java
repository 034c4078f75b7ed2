/*
 * Binds the loading_constraint_layout views, a ProgressBar, a ConstraintLayout Group and a plain
 * View, into final fields. Unlike the other bindings here, inflate requires a parent, inflates the
 * layout straight into it and then binds the parent itself. As a result the root of the binding is
 * the caller's parent, not a view of this layout. bind can also be called on such a parent
 * directly, and it fails on the first of its three ids that it cannot find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class LoadingConstraintLayoutBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever parent was passed in, not a fixed layout
   * class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Group progressLayoutGroup;

  @NonNull
  public final View progressView;

  private LoadingConstraintLayoutBinding(@NonNull View rootView, @NonNull ProgressBar progressBar,
      @NonNull Group progressLayoutGroup, @NonNull View progressView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressLayoutGroup = progressLayoutGroup;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingConstraintLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Turns a null parent into an immediate NullPointerException with the message "parent",
    // instead of a failure inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's content to parent, which is why bind then
    // searches parent rather than a returned view.
    inflater.inflate(R.layout.loading_constraint_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static LoadingConstraintLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, leave the block with its id to report it.
    int id;
    missingId: {
      // Checked in the order progress_bar, progress_layout_group, progress_view; the first one
      // missing is the one reported.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_layout_group;
      Group progressLayoutGroup = ViewBindings.findChildViewById(rootView, id);
      if (progressLayoutGroup == null) {
        break missingId;
      }

      id = R.id.progress_view;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      return new LoadingConstraintLayoutBinding(rootView, progressBar, progressLayoutGroup,
          progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
