/*
 * Binds the sort options layout, a ConstraintLayout holding a RadioGroup and four
 * CustomRadioButton options, to typed fields. The inflate methods build the view tree and pass its
 * root to bind. bind looks up each child by id and either returns a binding holding all of them or
 * throws naming the first id it could not find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomRadioButton;

public final class SimpleRadioSortLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomRadioButton alphabeticalOption;

  @NonNull
  public final CustomRadioButton mostUpvotedOption;

  @NonNull
  public final CustomRadioButton oldestOption;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final CustomRadioButton recentOption;

  @NonNull
  public final RadioGroup sortGroup;

  /**
   * Only bind calls this, and only after every view has been found, so every field is non-null.
   */
  private SimpleRadioSortLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRadioButton alphabeticalOption, @NonNull CustomRadioButton mostUpvotedOption,
      @NonNull CustomRadioButton oldestOption, @NonNull ConstraintLayout parentLayout,
      @NonNull CustomRadioButton recentOption, @NonNull RadioGroup sortGroup) {
    this.rootView = rootView;
    this.alphabeticalOption = alphabeticalOption;
    this.mostUpvotedOption = mostUpvotedOption;
    this.oldestOption = oldestOption;
    this.parentLayout = parentLayout;
    this.recentOption = recentOption;
    this.sortGroup = sortGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleRadioSortLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleRadioSortLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, so the returned view is the layout's own root, which bind
    // needs. Attaching is done separately, and if attachToParent is true a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.simple_radio_sort_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleRadioSortLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported below.
    int id;
    missingId: {
      id = R.id.alphabetical_option;
      CustomRadioButton alphabeticalOption = ViewBindings.findChildViewById(rootView, id);
      if (alphabeticalOption == null) {
        break missingId;
      }

      id = R.id.most_upvoted_option;
      CustomRadioButton mostUpvotedOption = ViewBindings.findChildViewById(rootView, id);
      if (mostUpvotedOption == null) {
        break missingId;
      }

      id = R.id.oldest_option;
      CustomRadioButton oldestOption = ViewBindings.findChildViewById(rootView, id);
      if (oldestOption == null) {
        break missingId;
      }

      // parentLayout is the root view itself, so it needs no lookup and cannot be missing. A root
      // that is not a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.recent_option;
      CustomRadioButton recentOption = ViewBindings.findChildViewById(rootView, id);
      if (recentOption == null) {
        break missingId;
      }

      id = R.id.sort_group;
      RadioGroup sortGroup = ViewBindings.findChildViewById(rootView, id);
      if (sortGroup == null) {
        break missingId;
      }

      return new SimpleRadioSortLayoutBinding((ConstraintLayout) rootView, alphabeticalOption,
          mostUpvotedOption, oldestOption, parentLayout, recentOption, sortGroup);
    }
    // Reached only by a break. id then holds the first id whose lookup returned null, checked in
    // the order alphabetical_option, most_upvoted_option, oldest_option, recent_option,
    // sort_group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
