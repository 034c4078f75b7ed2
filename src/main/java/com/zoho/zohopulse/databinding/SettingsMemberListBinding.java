/*
 * Gives typed access to the views of R.layout.settings_member_list: a LinearLayout root with two
 * ImageViews, a RecyclerView, two CustomTextViews, a CustomEditText, two inner LinearLayouts and a
 * plain View. Each inflate overload inflates the layout and hands the root to bind, which is also
 * usable on a root inflated by other code. bind checks nine children by id in a fixed order and
 * throws NullPointerException with the resource name of the first one missing. The root is exposed
 * both through getRoot and as memberSettingsLayout, and every field is final once bind returns.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SettingsMemberListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addMembers;

  @NonNull
  public final ImageView backBtn;

  /**
   * Same object as rootView, taken by casting the root in bind.
   */
  @NonNull
  public final LinearLayout memberSettingsLayout;

  @NonNull
  public final RecyclerView membersListRecyclerView;

  @NonNull
  public final CustomTextView msgLayout;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final CustomTextView titleNameTxt;

  /**
   * Typed as LinearLayout here; bind assigns the tool_bar_rl lookup straight to this type, so the
   * view under that id must be one.
   */
  @NonNull
  public final LinearLayout toolBarRl;

  /**
   * Plain View; the lookup only needs the id to exist, with no type requirement.
   */
  @NonNull
  public final View view2;

  private SettingsMemberListBinding(@NonNull LinearLayout rootView, @NonNull ImageView addMembers,
      @NonNull ImageView backBtn, @NonNull LinearLayout memberSettingsLayout,
      @NonNull RecyclerView membersListRecyclerView, @NonNull CustomTextView msgLayout,
      @NonNull LinearLayout progressLayout, @NonNull CustomEditText searchEditText,
      @NonNull CustomTextView titleNameTxt, @NonNull LinearLayout toolBarRl, @NonNull View view2) {
    this.rootView = rootView;
    this.addMembers = addMembers;
    this.backBtn = backBtn;
    this.memberSettingsLayout = memberSettingsLayout;
    this.membersListRecyclerView = membersListRecyclerView;
    this.msgLayout = msgLayout;
    this.progressLayout = progressLayout;
    this.searchEditText = searchEditText;
    this.titleNameTxt = titleNameTxt;
    this.toolBarRl = toolBarRl;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the addView below does it and dereferences parent, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.settings_member_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsMemberListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // id is reassigned before each lookup, so a break leaves it naming the failing view; for
    // example, a layout without search_edit_text stops there, after six earlier checks passed, and
    // that id is reported.
    missingId: {
      id = R.id.add_members;
      ImageView addMembers = ViewBindings.findChildViewById(rootView, id);
      if (addMembers == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException at this cast,
      // before members_list_recycler_view is checked.
      LinearLayout memberSettingsLayout = (LinearLayout) rootView;

      id = R.id.members_list_recycler_view;
      RecyclerView membersListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (membersListRecyclerView == null) {
        break missingId;
      }

      id = R.id.msg_layout;
      CustomTextView msgLayout = ViewBindings.findChildViewById(rootView, id);
      if (msgLayout == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.title_name_txt;
      CustomTextView titleNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleNameTxt == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      // The same id is typed as RelativeLayout by ShareContentLayoutBinding, so the type depends
      // on the layout being bound.
      LinearLayout toolBarRl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      id = R.id.view_2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      return new SettingsMemberListBinding((LinearLayout) rootView, addMembers, backBtn,
          memberSettingsLayout, membersListRecyclerView, msgLayout, progressLayout, searchEditText,
          titleNameTxt, toolBarRl, view2);
    }
    // Reached only through a break; the message carries the resource name of the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
