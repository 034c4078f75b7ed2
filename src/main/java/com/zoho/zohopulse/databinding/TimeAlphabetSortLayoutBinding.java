/*
 * Binds the time_alphabet_sort_layout tree and exposes the root ConstraintLayout. It also exposes
 * two RadioGroups for sorting, their four CustomRadioButton options, two labels and a divider
 * view. The inflate overloads inflate without attaching, add the root to the parent when asked and
 * pass it to bind. bind looks up nine children by id in a fixed order and stops at the first one
 * absent, turning its id into a resource name for the exception message. parentLayout needs no
 * lookup: it is the root itself, so rootView and parentLayout always refer to the same object.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TimeAlphabetSortLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioGroup alphabeticalGroup;

  @NonNull
  public final CustomTextView alphabeticalLabel;

  @NonNull
  public final CustomRadioButton ascOption;

  @NonNull
  public final CustomRadioButton descOption;

  @NonNull
  public final CustomRadioButton oldestOption;

  /**
   * Holds the root view itself, not a child, so changes made through it apply to the whole layout.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final CustomTextView readTimeLabel;

  @NonNull
  public final CustomRadioButton recentOption;

  @NonNull
  public final RadioGroup sortByTimeGroup;

  @NonNull
  public final View sortByTimeLine;

  /**
   * Parameters follow field order, alphabetical by name, with parentLayout between oldestOption
   * and readTimeLabel. Since many arguments share a type, a reordering here would swap views
   * without any compile error.
   */
  private TimeAlphabetSortLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioGroup alphabeticalGroup, @NonNull CustomTextView alphabeticalLabel,
      @NonNull CustomRadioButton ascOption, @NonNull CustomRadioButton descOption,
      @NonNull CustomRadioButton oldestOption, @NonNull ConstraintLayout parentLayout,
      @NonNull CustomTextView readTimeLabel, @NonNull CustomRadioButton recentOption,
      @NonNull RadioGroup sortByTimeGroup, @NonNull View sortByTimeLine) {
    this.rootView = rootView;
    this.alphabeticalGroup = alphabeticalGroup;
    this.alphabeticalLabel = alphabeticalLabel;
    this.ascOption = ascOption;
    this.descOption = descOption;
    this.oldestOption = oldestOption;
    this.parentLayout = parentLayout;
    this.readTimeLabel = readTimeLabel;
    this.recentOption = recentOption;
    this.sortByTimeGroup = sortByTimeGroup;
    this.sortByTimeLine = sortByTimeLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeAlphabetSortLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeAlphabetSortLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.time_alphabet_sort_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeAlphabetSortLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in the same alphabetical order as the fields, so for a layout missing both
    // asc_option and recent_option the message names asc_option.
    missingId: {
      id = R.id.alphabetical_group;
      RadioGroup alphabeticalGroup = ViewBindings.findChildViewById(rootView, id);
      if (alphabeticalGroup == null) {
        break missingId;
      }

      id = R.id.alphabetical_label;
      CustomTextView alphabeticalLabel = ViewBindings.findChildViewById(rootView, id);
      if (alphabeticalLabel == null) {
        break missingId;
      }

      id = R.id.asc_option;
      CustomRadioButton ascOption = ViewBindings.findChildViewById(rootView, id);
      if (ascOption == null) {
        break missingId;
      }

      id = R.id.desc_option;
      CustomRadioButton descOption = ViewBindings.findChildViewById(rootView, id);
      if (descOption == null) {
        break missingId;
      }

      id = R.id.oldest_option;
      CustomRadioButton oldestOption = ViewBindings.findChildViewById(rootView, id);
      if (oldestOption == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this cast throws ClassCastException before
      // read_time_label and the later ids are checked. In that case a missing-view message can
      // only come from the earlier ids.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.read_time_label;
      CustomTextView readTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (readTimeLabel == null) {
        break missingId;
      }

      id = R.id.recent_option;
      CustomRadioButton recentOption = ViewBindings.findChildViewById(rootView, id);
      if (recentOption == null) {
        break missingId;
      }

      id = R.id.sort_by_time_group;
      RadioGroup sortByTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (sortByTimeGroup == null) {
        break missingId;
      }

      id = R.id.sort_by_time_line;
      View sortByTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (sortByTimeLine == null) {
        break missingId;
      }

      return new TimeAlphabetSortLayoutBinding((ConstraintLayout) rootView, alphabeticalGroup,
          alphabeticalLabel, ascOption, descOption, oldestOption, parentLayout, readTimeLabel,
          recentOption, sortByTimeGroup, sortByTimeLine);
    }
    // id still holds the last value assigned before the break, which is the missing view's id.
    // getResourceName turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
