/*
 * Binds the views of the survey_list_activity layout to typed fields so callers reach them without
 * repeated lookups. A caller either inflates the layout through one of the inflate overloads,
 * which pass the new root on to bind, or hands an already inflated root straight to bind. bind
 * resolves eight required children by id, and the private constructor runs only after each one is
 * found, so no field of a built instance is null. A missing child stops binding with a
 * NullPointerException that names its resource.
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomEditText;

public final class SurveyListActivityBinding implements ViewBinding {
  /**
   * Same object as the inflated layout root and as the value getRoot returns.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Found under the platform id android.R.id.content rather than an id from the app's own R class.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TabLayout fileTabs;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final View topLine;

  @NonNull
  public final RecyclerView userGroupList;

  @NonNull
  public final RelativeLayout userGroupsCard;

  @NonNull
  public final ConnectCustomViewPager viewpagerFiles;

  private SurveyListActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout content,
      @NonNull TabLayout fileTabs, @NonNull CustomEditText searchEditText, @NonNull View topLine,
      @NonNull RecyclerView userGroupList, @NonNull RelativeLayout userGroupsCard,
      @NonNull ConnectCustomViewPager viewpagerFiles) {
    // Plain assignment only; every check on these values has already been done in bind.
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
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
  public static SurveyListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout parameters for
    // that container without adding the root to it; the add is done by hand below.
    View root = inflater.inflate(R.layout.survey_list_activity, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyListActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends the block and is reported below.
    int id;
    // Children are looked up in the same order as the fields, so when several are missing only the
    // first in this order is named.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = android.R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.file_tabs;
      TabLayout fileTabs = ViewBindings.findChildViewById(rootView, id);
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

      // The cast needs the layout root to be a RelativeLayout; any other root type fails here with
      // a ClassCastException instead of the missing-view error.
      return new SurveyListActivityBinding((RelativeLayout) rootView, appBarLayout, content,
          fileTabs, searchEditText, topLine, userGroupList, userGroupsCard, viewpagerFiles);
    }
    // id still holds the value assigned just before the failed break, which is how the message
    // names the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
