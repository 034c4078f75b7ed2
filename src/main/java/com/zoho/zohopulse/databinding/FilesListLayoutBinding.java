/*
 * Holds typed references to the views of the files_list_layout resource, so callers reach them
 * without their own lookups. The inflate overloads build the view tree from that resource,
 * optionally add it to a parent, and pass its root to bind. bind looks up each of the eleven
 * required children by id in a fixed order and builds the holder only when all are found.
 * Otherwise it throws, naming the first id it could not find. Each field is set once in the
 * private constructor.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FilesListLayoutBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts the view it is given to RelativeLayout, so binding a root
   * of another type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addFolder;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CustomTextView fileDropdown;

  @NonNull
  public final RelativeLayout flexRl;

  @NonNull
  public final FrameLayout folderContainer;

  @NonNull
  public final LinearLayout folderListPath;

  /**
   * Typed as plain View because bind applies no cast to it, so any view class with this id is
   * accepted.
   */
  @NonNull
  public final View groupsEndLine;

  @NonNull
  public final HorizontalScrollView scrollViewList;

  @NonNull
  public final CustomTextView titleMemberList;

  @NonNull
  public final Toolbar toolBarRl;

  @NonNull
  public final ImageView uploadFile;

  /**
   * Only bind calls this, and only after every lookup returned a view, so no field can hold null.
   */
  private FilesListLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addFolder,
      @NonNull ImageView backBtn, @NonNull CustomTextView fileDropdown,
      @NonNull RelativeLayout flexRl, @NonNull FrameLayout folderContainer,
      @NonNull LinearLayout folderListPath, @NonNull View groupsEndLine,
      @NonNull HorizontalScrollView scrollViewList, @NonNull CustomTextView titleMemberList,
      @NonNull Toolbar toolBarRl, @NonNull ImageView uploadFile) {
    this.rootView = rootView;
    this.addFolder = addFolder;
    this.backBtn = backBtn;
    this.fileDropdown = fileDropdown;
    this.flexRl = flexRl;
    this.folderContainer = folderContainer;
    this.folderListPath = folderListPath;
    this.groupsEndLine = groupsEndLine;
    this.scrollViewList = scrollViewList;
    this.titleMemberList = titleMemberList;
    this.toolBarRl = toolBarRl;
    this.uploadFile = uploadFile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the root gets no layout params from a parent and stays
   * detached.
   */
  @NonNull
  public static FilesListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilesListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the parent only supplies layout params. Attaching is
    // done by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.files_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilesListLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup that finds nothing breaks out with id still set to that view's id, and reaching
    // the return means all eleven were found. The lookup order decides which id is reported when
    // several are missing.
    missingId: {
      id = R.id.add_folder;
      ImageView addFolder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addFolder == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.file_dropdown;
      CustomTextView fileDropdown = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (fileDropdown == null) {
        break missingId;
      }

      id = R.id.flex_rl;
      RelativeLayout flexRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (flexRl == null) {
        break missingId;
      }

      id = R.id.folder_container;
      FrameLayout folderContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (folderContainer == null) {
        break missingId;
      }

      id = R.id.folder_list_path;
      LinearLayout folderListPath = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (folderListPath == null) {
        break missingId;
      }

      id = R.id.groups_end_line;
      View groupsEndLine = ViewBindings.findChildViewById(rootView, id);
      if (groupsEndLine == null) {
        break missingId;
      }

      id = R.id.scroll_view_list;
      HorizontalScrollView scrollViewList = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollViewList == null) {
        break missingId;
      }

      id = R.id.title_member_list;
      CustomTextView titleMemberList = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleMemberList == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      Toolbar toolBarRl = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      id = R.id.upload_file;
      ImageView uploadFile = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (uploadFile == null) {
        break missingId;
      }

      return new FilesListLayoutBinding((RelativeLayout) rootView, addFolder, backBtn, fileDropdown,
          flexRl, folderContainer, folderListPath, groupsEndLine, scrollViewList, titleMemberList,
          toolBarRl, uploadFile);
    }
    // getResourceName turns the numeric id into its full resource name for the message. For
    // example, if add_folder is present but back_btn is not, id holds R.id.back_btn here and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a binding with some views
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
