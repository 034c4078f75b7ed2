/*
 * Inflates or wraps the file_comments_layout view tree and holds its views in typed final fields.
 * bind looks up six required children by id in a fixed order inside a labeled block. The first
 * lookup that returns null breaks out, and the id still held in the local is resolved to a
 * resource name for the NullPointerException message. parentLayout is not looked up: it is the
 * root cast to RelativeLayout. Both inflate overloads inflate and then call bind.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FileCommentsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView activitiesRecycler;

  @NonNull
  public final ImageView backBtn;

  /**
   * Same object as rootView, taken from the root cast in bind rather than found by id.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final CustomTextView titleName;

  @NonNull
  public final Toolbar toolBarRl;

  private FileCommentsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView activitiesRecycler, @NonNull ImageView backBtn,
      @NonNull RelativeLayout parentLayout, @NonNull ProgressBar progressBar,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull CustomTextView titleName,
      @NonNull Toolbar toolBarRl) {
    this.rootView = rootView;
    this.activitiesRecycler = activitiesRecycler;
    this.backBtn = backBtn;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.pullRefresh = pullRefresh;
    this.titleName = titleName;
    this.toolBarRl = toolBarRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileCommentsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileCommentsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here; with attachToParent true and a null parent, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.file_comments_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileCommentsLayoutBinding bind(@NonNull View rootView) {
    // The last looked-up id names the missing view if a lookup fails.
    int id;
    // The labeled block works as an early exit: any break skips the constructor call and falls to
    // the throw. id is overwritten before each lookup, so after a break it names the failed view.
    // For example, if activitiesRecycler and back_btn are found but progress_bar is missing, id
    // holds R.id.progress_bar.
    missingId: {
      id = R.id.activitiesRecycler;
      // findChildViewById searches below the root, so a view whose id matches only the root itself
      // is not found.
      RecyclerView activitiesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activitiesRecycler == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      // No lookup is needed; a root that is not a RelativeLayout throws ClassCastException here,
      // before the remaining lookups run.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.title_name;
      CustomTextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      Toolbar toolBarRl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      return new FileCommentsLayoutBinding((RelativeLayout) rootView, activitiesRecycler, backBtn,
          parentLayout, progressBar, pullRefresh, titleName, toolBarRl);
    }
    // Converting the numeric id to its full resource name lets the message identify the missing
    // view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
