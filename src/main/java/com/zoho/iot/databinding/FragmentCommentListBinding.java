/*
 * Binds the fragment_comment_list layout, a FrameLayout root holding one RecyclerView, to typed
 * fields. inflate creates the view tree and passes it to bind. bind finds the RecyclerView by id
 * and either builds the binding or throws with the name of the missing id.
 */
package com.zoho.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.iot.R;

public final class FragmentCommentListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView commentsRecyclerView;

  private FragmentCommentListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView commentsRecyclerView) {
    this.rootView = rootView;
    this.commentsRecyclerView = commentsRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent can still supply layout params. It then attaches by
    // hand only when asked, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_comment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id_2.comments_recycler_view;
      // Searches below rootView for the id. A view of another class under that id causes a
      // ClassCastException at this assignment.
      RecyclerView commentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commentsRecyclerView == null) {
        break missingId;
      }

      return new FragmentCommentListBinding((FrameLayout) rootView, commentsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
