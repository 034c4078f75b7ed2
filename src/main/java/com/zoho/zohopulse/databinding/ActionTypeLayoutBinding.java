/*
 * Binds the action_type_layout layout under a RelativeLayout root: a back button ImageView, a
 * RecyclerView and a RelativeLayout toolbar area. The one-argument inflate passes a null parent
 * and does not attach, so the root gets no parent layout params; the three-argument form supplies
 * them. bind finds the three children in order and returns a holder only when all of them exist.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class ActionTypeLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RecyclerView selectWhereToPost;

  @NonNull
  public final RelativeLayout toolBarRl;

  private ActionTypeLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull RecyclerView selectWhereToPost, @NonNull RelativeLayout toolBarRl) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.selectWhereToPost = selectWhereToPost;
    this.toolBarRl = toolBarRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionTypeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.action_type_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionTypeLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    // The labelled block works like a goto: each failed lookup breaks out to the throw below and
    // skips the constructor, so a binding never holds a null view.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.select_where_to_post;
      RecyclerView selectWhereToPost = ViewBindings.findChildViewById(rootView, id);
      if (selectWhereToPost == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      RelativeLayout toolBarRl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      return new ActionTypeLayoutBinding((RelativeLayout) rootView, backBtn, selectWhereToPost,
          toolBarRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers get either a complete binding or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
