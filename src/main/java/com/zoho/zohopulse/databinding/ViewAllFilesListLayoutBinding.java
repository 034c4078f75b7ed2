/*
 * Gives typed references to the views of view_all_files_list_layout: a RelativeLayout root with a
 * back button, a recycler view, a title text and a toolbar. inflate creates the layout, optionally
 * adds it to a parent, and passes the root to bind. bind resolves each child by id in order and
 * throws, naming the first missing id, unless all four are present.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ViewAllFilesListLayoutBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView backBtn;

  public final RecyclerView recyclerview;

  public final CustomTextView titleMemberList;

  public final Toolbar toolBarRl;

  private ViewAllFilesListLayoutBinding(RelativeLayout rootView,
      ImageView backBtn, RecyclerView recyclerview,
      CustomTextView titleMemberList, Toolbar toolBarRl) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.recyclerview = recyclerview;
    this.titleMemberList = titleMemberList;
    this.toolBarRl = toolBarRl;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ViewAllFilesListLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewAllFilesListLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and then calls addView, so bind always sees the layout root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_all_files_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewAllFilesListLayoutBinding bind(View rootView) {
    int id;
    // Each null lookup breaks out of the labeled block, so id is left holding the first id that
    // was not found.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.title_member_list;
      CustomTextView titleMemberList = ViewBindings.findChildViewById(rootView, id);
      if (titleMemberList == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      Toolbar toolBarRl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new ViewAllFilesListLayoutBinding((RelativeLayout) rootView, backBtn, recyclerview,
          titleMemberList, toolBarRl);
    }
    // Converts the missing numeric id into its resource name, so the exception message says which
    // child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
