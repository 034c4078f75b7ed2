/*
 * Binds the recent_file_fragment layout to typed fields covering its file list, refresh container,
 * progress bar, menu bar, move and retry controls, and dropdown texts. inflate always ends in
 * bind; bind can also wrap a root inflated elsewhere. bind requires sixteen children below the
 * root, checks them in declaration order, and throws on the first one absent, naming its resource.
 * The FrameLayout root is stored twice, as rootView and as parentLayout, while parentLay is a
 * separate RelativeLayout found by id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class RecentFileFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView cancelMove;

  @NonNull
  public final CustomTextView fileDropdown;

  @NonNull
  public final CustomTextView filesListType;

  @NonNull
  public final RecyclerView filesRecyclerView;

  @NonNull
  public final ImageView filterFile;

  @NonNull
  public final CustomTextView folderFileDropDown;

  /**
   * Bound as a plain View, so callers get only View methods without casting.
   */
  @NonNull
  public final View groupsEndLine;

  @NonNull
  public final RelativeLayout menuBar;

  @NonNull
  public final CustomTextView moveFile;

  @NonNull
  public final LinearLayout moveFileRl;

  /**
   * Not the root: this is a child found by R.id.parent_lay, unlike parentLayout below.
   */
  @NonNull
  public final RelativeLayout parentLay;

  /**
   * Same object as rootView; bind casts the root into it instead of searching.
   */
  @NonNull
  public final FrameLayout parentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final CustomTextView retryBtn;

  @NonNull
  public final RelativeLayout retryLay;

  @NonNull
  public final ImageView switchView;

  /**
   * Private, so every instance comes from bind with all seventeen fields set once; argument order
   * must match the call in bind.
   */
  private RecentFileFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView cancelMove, @NonNull CustomTextView fileDropdown,
      @NonNull CustomTextView filesListType,
      @NonNull RecyclerView filesRecyclerView, @NonNull ImageView filterFile,
      @NonNull CustomTextView folderFileDropDown, @NonNull View groupsEndLine,
      @NonNull RelativeLayout menuBar, @NonNull CustomTextView moveFile,
      @NonNull LinearLayout moveFileRl, @NonNull RelativeLayout parentLay,
      @NonNull FrameLayout parentLayout, @NonNull ProgressBar progressBar,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull CustomTextView retryBtn,
      @NonNull RelativeLayout retryLay, @NonNull ImageView switchView) {
    this.rootView = rootView;
    this.cancelMove = cancelMove;
    this.fileDropdown = fileDropdown;
    this.filesListType = filesListType;
    this.filesRecyclerView = filesRecyclerView;
    this.filterFile = filterFile;
    this.folderFileDropDown = folderFileDropDown;
    this.groupsEndLine = groupsEndLine;
    this.menuBar = menuBar;
    this.moveFile = moveFile;
    this.moveFileRl = moveFileRl;
    this.parentLay = parentLay;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.pullRefresh = pullRefresh;
    this.retryBtn = retryBtn;
    this.retryLay = retryLay;
    this.switchView = switchView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentFileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentFileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's FrameLayout root rather
    // than parent; attaching is done by hand afterwards, and a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.recent_file_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentFileFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its search, so a break leaves id on the first view not found. For
    // example, if the first ten lookups succeed and parent_lay is absent, the eleventh check
    // breaks with id = R.id.parent_lay, and the remaining children are never searched.
    missingId: {
      id = R.id.cancel_move;
      CustomTextView cancelMove = ViewBindings.findChildViewById(rootView, id);
      if (cancelMove == null) {
        break missingId;
      }

      id = R.id.file_dropdown;
      CustomTextView fileDropdown = ViewBindings.findChildViewById(rootView, id);
      if (fileDropdown == null) {
        break missingId;
      }

      id = R.id.files_list_type;
      CustomTextView filesListType = ViewBindings.findChildViewById(rootView, id);
      if (filesListType == null) {
        break missingId;
      }

      id = R.id.files_recycler_view;
      RecyclerView filesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filesRecyclerView == null) {
        break missingId;
      }

      id = R.id.filter_file;
      ImageView filterFile = ViewBindings.findChildViewById(rootView, id);
      if (filterFile == null) {
        break missingId;
      }

      id = R.id.folder_file_drop_down;
      CustomTextView folderFileDropDown = ViewBindings.findChildViewById(rootView, id);
      if (folderFileDropDown == null) {
        break missingId;
      }

      id = R.id.groups_end_line;
      View groupsEndLine = ViewBindings.findChildViewById(rootView, id);
      if (groupsEndLine == null) {
        break missingId;
      }

      id = R.id.menu_bar;
      RelativeLayout menuBar = ViewBindings.findChildViewById(rootView, id);
      if (menuBar == null) {
        break missingId;
      }

      id = R.id.move_file;
      CustomTextView moveFile = ViewBindings.findChildViewById(rootView, id);
      if (moveFile == null) {
        break missingId;
      }

      id = R.id.move_file_rl;
      LinearLayout moveFileRl = ViewBindings.findChildViewById(rootView, id);
      if (moveFileRl == null) {
        break missingId;
      }

      id = R.id.parent_lay;
      RelativeLayout parentLay = ViewBindings.findChildViewById(rootView, id);
      if (parentLay == null) {
        break missingId;
      }

      // This cast runs after eleven lookups but before progress_bar, so a root that is not a
      // FrameLayout fails with ClassCastException only when those eleven children exist.
      FrameLayout parentLayout = (FrameLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The id is spelled pullRefresh in the resources, unlike the underscore names around it.
      id = R.id.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      CustomTextView retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.retry_lay;
      RelativeLayout retryLay = ViewBindings.findChildViewById(rootView, id);
      if (retryLay == null) {
        break missingId;
      }

      id = R.id.switch_view;
      ImageView switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      // The root is passed twice, as rootView through this cast and as parentLayout.
      return new RecentFileFragmentBinding((FrameLayout) rootView, cancelMove, fileDropdown,
          filesListType, filesRecyclerView, filterFile, folderFileDropDown, groupsEndLine, menuBar,
          moveFile, moveFileRl, parentLay, parentLayout, progressBar, pullRefresh, retryBtn,
          retryLay, switchView);
    }
    // Reached only through a break; getResourceName turns the failing id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
