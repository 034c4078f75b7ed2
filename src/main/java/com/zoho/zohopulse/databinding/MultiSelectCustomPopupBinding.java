/*
 * Wraps a multi-select popup: a LinearLayout root with a top bar holding a title and a done
 * button, a search field and a RecyclerView of users or groups. inflate builds the tree and calls
 * bind, which finds each child by id in a fixed order. A NullPointerException names the first id
 * that is missing.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class MultiSelectCustomPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView doneBtn;

  @NonNull
  public final CustomTextView holderName;

  /**
   * Same object as the root, also returned by getRoot.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final RecyclerView userGroupList;

  private MultiSelectCustomPopupBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView doneBtn, @NonNull CustomTextView holderName,
      @NonNull LinearLayout parentLayout, @NonNull CustomEditText searchEditText,
      @NonNull RelativeLayout topLayout, @NonNull RecyclerView userGroupList) {
    this.rootView = rootView;
    this.doneBtn = doneBtn;
    this.holderName = holderName;
    this.parentLayout = parentLayout;
    this.searchEditText = searchEditText;
    this.topLayout = topLayout;
    this.userGroupList = userGroupList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiSelectCustomPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiSelectCustomPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; the view is added afterwards when attachToParent
    // is true, which throws if the parent is null.
    View root = inflater.inflate(R.layout.multi_select_custom_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiSelectCustomPopupBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break leaves the failing resource id for the message
    // below; with both done_btn and holder_name absent, done_btn is reported.
    missingId: {
      id = R.id.done_btn;
      CustomTextView doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.holder_name;
      CustomTextView holderName = ViewBindings.findChildViewById(rootView, id);
      if (holderName == null) {
        break missingId;
      }

      // The root is the parentLayout view, so the cast binds it without a lookup or null check.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.user_group_list;
      RecyclerView userGroupList = ViewBindings.findChildViewById(rootView, id);
      if (userGroupList == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as parentLayout.
      return new MultiSelectCustomPopupBinding((LinearLayout) rootView, doneBtn, holderName,
          parentLayout, searchEditText, topLayout, userGroupList);
    }
    // Resolves the numeric id to its qualified resource name, for example
    // com.zoho.zohopulse:id/user_group_list when only the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
