/*
 * Wraps the move-board-section screen: a LinearLayout root with a back button, a pager and a
 * toolbar title. bind checks back_btn, board_section_viewpager and toolbar_title in that order and
 * binds mainLayout to the root itself. The first id not found is named in a NullPointerException.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ViewPagerFixed;

public final class MoveBoardSectionFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final ViewPagerFixed boardSectionViewpager;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final CustomTextView toolbarTitle;

  private MoveBoardSectionFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout backBtn, @NonNull ViewPagerFixed boardSectionViewpager,
      @NonNull LinearLayout mainLayout, @NonNull CustomTextView toolbarTitle) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.boardSectionViewpager = boardSectionViewpager;
    this.mainLayout = mainLayout;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoveBoardSectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoveBoardSectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here; attaching is done explicitly below, and a null
    // parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.move_board_section_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoveBoardSectionFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id set to the lookup that failed, which the code after the block turns
    // into a readable name.
    missingId: {
      id = R.id.back_btn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.board_section_viewpager;
      ViewPagerFixed boardSectionViewpager = ViewBindings.findChildViewById(rootView, id);
      if (boardSectionViewpager == null) {
        break missingId;
      }

      // The root doubles as mainLayout, so it needs no lookup and cannot be missing; id still
      // holds board_section_viewpager at this point.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.toolbar_title;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as mainLayout.
      return new MoveBoardSectionFragmentBinding((LinearLayout) rootView, backBtn,
          boardSectionViewpager, mainLayout, toolbarTitle);
    }
    // Only reached through a break, so id always refers to a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
