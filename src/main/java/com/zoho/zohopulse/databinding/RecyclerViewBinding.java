/*
 * Binds the recycler_view layout, a LinearLayout root holding one required RecyclerView with id
 * reaction_recycler_view. Both inflate overloads end in bind, which throws a NullPointerException
 * naming that id when the view is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class RecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView reactionRecyclerView;

  private RecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView reactionRecyclerView) {
    this.rootView = rootView;
    this.reactionRecyclerView = reactionRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's root rather than parent;
    // attaching happens by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only id a break can leave behind is R.id.reaction_recycler_view.
    missingId: {
      id = R.id.reaction_recycler_view;
      RecyclerView reactionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (reactionRecyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though the
      // child was found.
      return new RecyclerViewBinding((LinearLayout) rootView, reactionRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
