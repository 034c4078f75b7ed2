/*
 * Inflates or wraps the file_main_activity view tree and holds its children in typed final fields.
 * bind checks seven required children by id in a fixed order inside a labeled block. The first
 * null lookup breaks out, and the id it failed on is turned into a resource name for the
 * NullPointerException. Unlike the other lookups, content uses the platform id
 * android.R.id.content rather than an app id. Both inflate overloads inflate and then call bind.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomEditText;

public final class FileMainActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by the platform content id, so the layout must contain its own descendant with that id.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TabLayout fileTabs;

  @NonNull
  public final CustomEditText searchEditText;

  /**
   * Typed as plain View, so callers get only base View methods without a cast.
   */
  @NonNull
  public final View topLine;

  @NonNull
  public final RecyclerView userGroupList;

  @NonNull
  public final RelativeLayout userGroupsCard;

  @NonNull
  public final ConnectCustomViewPager viewpagerFiles;

  private FileMainActivityBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout content,
      @NonNull TabLayout fileTabs, @NonNull CustomEditText searchEditText, @NonNull View topLine,
      @NonNull RecyclerView userGroupList, @NonNull RelativeLayout userGroupsCard,
      @NonNull ConnectCustomViewPager viewpagerFiles) {
    this.rootView = rootView;
    this.content = content;
    this.fileTabs = fileTabs;
    this.searchEditText = searchEditText;
    this.topLine = topLine;
    this.userGroupList = userGroupList;
    this.userGroupsCard = userGroupsCard;
    this.viewpagerFiles = viewpagerFiles;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so the returned root is the layout's own RelativeLayout.
    View root = inflater.inflate(R.layout.file_main_activity, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileMainActivityBinding bind(@NonNull View rootView) {
    // The last looked-up id names the missing view if a lookup fails.
    int id;
    missingId: {
      // Because the search runs only below rootView, an enclosing content frame outside this
      // layout cannot satisfy this lookup.
      id = android.R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.file_tabs;
      TabLayout fileTabs = ViewBindings.findChildViewById(rootView, id);
      // Each missing view stops the block at once; if file_tabs is absent, id stays R.id.file_tabs
      // and the later five lookups are skipped.
      if (fileTabs == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.user_group_list;
      RecyclerView userGroupList = ViewBindings.findChildViewById(rootView, id);
      if (userGroupList == null) {
        break missingId;
      }

      id = R.id.user_groups_card;
      RelativeLayout userGroupsCard = ViewBindings.findChildViewById(rootView, id);
      if (userGroupsCard == null) {
        break missingId;
      }

      id = R.id.viewpager_files;
      ConnectCustomViewPager viewpagerFiles = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerFiles == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a RelativeLayout throws
      // ClassCastException after all lookups succeed.
      return new FileMainActivityBinding((RelativeLayout) rootView, content, fileTabs, searchEditText,
          topLine, userGroupList, userGroupsCard, viewpagerFiles);
    }
    // The resource name of the last id tried identifies which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
