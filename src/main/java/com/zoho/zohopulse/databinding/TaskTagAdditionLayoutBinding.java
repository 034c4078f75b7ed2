/*
 * Binds the tag-addition layout by inflating it unattached, optionally adding it to a parent, and
 * passing the root to bind, which looks up each required child by id and returns a holder of typed
 * references. bind resolves the views in a fixed order and stops at the first one not found,
 * throwing a NullPointerException that names that view's resource entry. The root must be a
 * ConstraintLayout, because bind casts it both for the root field and for tagConstraintLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Holds final references to the views of one inflated layout instance. They are never re-resolved
 * after construction, so each stays tied to the view tree that was passed to bind.
 */
public final class TaskTagAdditionLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView addTagButton;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final Barrier barrier;

  /**
   * The ten colorN image views are separate fields with no array linking them, so code that
   * handles them as a group must name each one.
   */
  @NonNull
  public final ImageView color1;

  @NonNull
  public final ImageView color10;

  @NonNull
  public final ImageView color2;

  @NonNull
  public final ImageView color3;

  @NonNull
  public final ImageView color4;

  @NonNull
  public final ImageView color5;

  @NonNull
  public final ImageView color6;

  @NonNull
  public final ImageView color7;

  @NonNull
  public final ImageView color8;

  @NonNull
  public final ImageView color9;

  @NonNull
  public final CustomTextView layoutTitle;

  @NonNull
  public final CustomTextView noResultText;

  @NonNull
  public final CustomTextView positiveButton;

  @NonNull
  public final CustomEditText searchTagsView;

  @NonNull
  public final ConstraintLayout tagConstraintLayout;

  @NonNull
  public final RecyclerView tagsRecyclerview;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  private TaskTagAdditionLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView addTagButton, @NonNull ImageView backBtn, @NonNull Barrier barrier,
      @NonNull ImageView color1, @NonNull ImageView color10, @NonNull ImageView color2,
      @NonNull ImageView color3, @NonNull ImageView color4, @NonNull ImageView color5,
      @NonNull ImageView color6, @NonNull ImageView color7, @NonNull ImageView color8,
      @NonNull ImageView color9, @NonNull CustomTextView layoutTitle,
      @NonNull CustomTextView noResultText, @NonNull CustomTextView positiveButton,
      @NonNull CustomEditText searchTagsView, @NonNull ConstraintLayout tagConstraintLayout,
      @NonNull RecyclerView tagsRecyclerview, @NonNull View view1, @NonNull View view2) {
    this.rootView = rootView;
    this.addTagButton = addTagButton;
    this.backBtn = backBtn;
    this.barrier = barrier;
    this.color1 = color1;
    this.color10 = color10;
    this.color2 = color2;
    this.color3 = color3;
    this.color4 = color4;
    this.color5 = color5;
    this.color6 = color6;
    this.color7 = color7;
    this.color8 = color8;
    this.color9 = color9;
    this.layoutTitle = layoutTitle;
    this.noResultText = noResultText;
    this.positiveButton = positiveButton;
    this.searchTagsView = searchTagsView;
    this.tagConstraintLayout = tagConstraintLayout;
    this.tagsRecyclerview = tagsRecyclerview;
    this.view1 = view1;
    this.view2 = view2;
  }

  /**
   * Returns the same ConstraintLayout that bind received, which is also stored as
   * tagConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskTagAdditionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so no parent exists to generate layout
    // parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskTagAdditionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, because it would then return the parent instead of the
    // new root, and bind needs the root. The parent is still passed so that the root's layout
    // parameters can be generated from it.
    View root = inflater.inflate(R.layout.task_tag_addition_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view with this layout's structure: a ConstraintLayout root with every required id
   * among its descendants.
   */
  @NonNull
  public static TaskTagAdditionLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Each block sets id before its lookup, so a break leaves id at the view that failed. For
    // example, if back_btn is missing, id stays R.id.back_btn and the addTagButton already found
    // is discarded.
    missingId: {
      id = R.id.add_tag_button;
      CustomTextView addTagButton = ViewBindings.findChildViewById(rootView, id);
      if (addTagButton == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.color_1;
      ImageView color1 = ViewBindings.findChildViewById(rootView, id);
      if (color1 == null) {
        break missingId;
      }

      // color_10 is checked right after color_1, so when several colors are missing the exception
      // names the first one in this order, not in numeric order.
      id = R.id.color_10;
      ImageView color10 = ViewBindings.findChildViewById(rootView, id);
      if (color10 == null) {
        break missingId;
      }

      id = R.id.color_2;
      ImageView color2 = ViewBindings.findChildViewById(rootView, id);
      if (color2 == null) {
        break missingId;
      }

      id = R.id.color_3;
      ImageView color3 = ViewBindings.findChildViewById(rootView, id);
      if (color3 == null) {
        break missingId;
      }

      id = R.id.color_4;
      ImageView color4 = ViewBindings.findChildViewById(rootView, id);
      if (color4 == null) {
        break missingId;
      }

      id = R.id.color_5;
      ImageView color5 = ViewBindings.findChildViewById(rootView, id);
      if (color5 == null) {
        break missingId;
      }

      id = R.id.color_6;
      ImageView color6 = ViewBindings.findChildViewById(rootView, id);
      if (color6 == null) {
        break missingId;
      }

      id = R.id.color_7;
      ImageView color7 = ViewBindings.findChildViewById(rootView, id);
      if (color7 == null) {
        break missingId;
      }

      id = R.id.color_8;
      ImageView color8 = ViewBindings.findChildViewById(rootView, id);
      if (color8 == null) {
        break missingId;
      }

      id = R.id.color_9;
      ImageView color9 = ViewBindings.findChildViewById(rootView, id);
      if (color9 == null) {
        break missingId;
      }

      id = R.id.layout_title;
      CustomTextView layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.no_result_text;
      CustomTextView noResultText = ViewBindings.findChildViewById(rootView, id);
      if (noResultText == null) {
        break missingId;
      }

      id = R.id.positive_button;
      CustomTextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.search_tags_view;
      CustomEditText searchTagsView = ViewBindings.findChildViewById(rootView, id);
      if (searchTagsView == null) {
        break missingId;
      }

      // No lookup happens here: the root itself becomes tagConstraintLayout, so this field and
      // getRoot() return the same view. The cast throws ClassCastException if the root is another
      // layout type.
      ConstraintLayout tagConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.tags_recyclerview;
      RecyclerView tagsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (tagsRecyclerview == null) {
        break missingId;
      }

      id = R.id.view_1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view_2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      return new TaskTagAdditionLayoutBinding((ConstraintLayout) rootView, addTagButton, backBtn,
          barrier, color1, color10, color2, color3, color4, color5, color6, color7, color8, color9,
          layoutTitle, noResultText, positiveButton, searchTagsView, tagConstraintLayout,
          tagsRecyclerview, view1, view2);
    }
    // Reached only through a break. getResourceName turns the integer id into its package:id/entry
    // form, so the message names the failing view, for example view_2 for the last lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
