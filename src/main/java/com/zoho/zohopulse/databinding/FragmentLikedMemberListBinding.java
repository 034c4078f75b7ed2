/*
 * Looks up the views of the liked-member-list layout by id and holds them in final fields for
 * direct access. inflate always inflates without attaching and then adds the root to the parent
 * when asked, before handing off to bind. bind checks each required child in turn and, on the
 * first one missing, throws a NullPointerException that names its resource. The included
 * empty-state layout is wrapped in its own NoItemsLayoutBinding, and the root view doubles as
 * parentLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FragmentLikedMemberListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RecyclerView likedMemberList;

  @NonNull
  public final View listStartLine;

  @NonNull
  public final NoItemsLayoutBinding noItemLay;

  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomEditText searchView;

  @NonNull
  public final ImageView sortIcon;

  @NonNull
  public final CustomTextView titleMemberList;

  @NonNull
  public final RelativeLayout toolBarRl;

  /**
   * Only bind calls this constructor, after every required view has been found.
   */
  private FragmentLikedMemberListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backBtn, @NonNull RecyclerView likedMemberList,
      @NonNull View listStartLine, @NonNull NoItemsLayoutBinding noItemLay,
      @NonNull RelativeLayout parentLayout, @NonNull ProgressBar progressBar,
      @NonNull CustomEditText searchView, @NonNull ImageView sortIcon,
      @NonNull CustomTextView titleMemberList, @NonNull RelativeLayout toolBarRl) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.likedMemberList = likedMemberList;
    this.listStartLine = listStartLine;
    this.noItemLay = noItemLay;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.searchView = searchView;
    this.sortIcon = sortIcon;
    this.titleMemberList = titleMemberList;
    this.toolBarRl = toolBarRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLikedMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLikedMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps bind working on the layout's own root,
    // whether or not it is attached; passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_liked_member_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLikedMemberListBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the failure path can report the missing view.
    int id;
    // A break from this block skips the constructor call and falls through to the error path, with
    // id still set to the view that was not found.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.liked_member_list;
      RecyclerView likedMemberList = ViewBindings.findChildViewById(rootView, id);
      if (likedMemberList == null) {
        break missingId;
      }

      id = R.id.list_start_line;
      View listStartLine = ViewBindings.findChildViewById(rootView, id);
      if (listStartLine == null) {
        break missingId;
      }

      id = R.id.no_item_lay;
      View noItemLay = ViewBindings.findChildViewById(rootView, id);
      if (noItemLay == null) {
        break missingId;
      }
      // The include is wrapped in its own binding so its child views are reachable through
      // noItemLay.
      NoItemsLayoutBinding binding_noItemLay = NoItemsLayoutBinding.bind(noItemLay);

      // The root view is used as parentLayout directly, so the layout's root must be a
      // RelativeLayout or this cast throws.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.search_view;
      CustomEditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.sort_icon;
      ImageView sortIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortIcon == null) {
        break missingId;
      }

      id = R.id.title_member_list;
      CustomTextView titleMemberList = ViewBindings.findChildViewById(rootView, id);
      if (titleMemberList == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      RelativeLayout toolBarRl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed.
      return new FragmentLikedMemberListBinding((RelativeLayout) rootView, backBtn, likedMemberList,
          listStartLine, binding_noItemLay, parentLayout, progressBar, searchView, sortIcon,
          titleMemberList, toolBarRl);
    }
    // getResourceName gives the full package:type/name form, so the message identifies exactly
    // which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
