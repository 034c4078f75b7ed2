/*
 * Holds typed references to the views of the date-and-time layout so callers do not look them up
 * again. `inflate` creates the layout, adds it to the parent only when asked, and passes the root
 * to `bind`. `bind` looks up the six required children by id in a fixed order and builds the
 * binding only when every one is found. If a child is missing, `bind` throws a
 * NullPointerException naming the first missing id. The root itself must be a ConstraintLayout,
 * because `bind` casts it.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class DateAndTimeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dateIcon;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final CustomTextView mandatorySign;

  @NonNull
  public final CustomTextView nameTxt;

  @NonNull
  public final CustomTextView valueTxt;

  @NonNull
  public final View valueView;

  private DateAndTimeLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView dateIcon,
      @NonNull ImageView infoIcon, @NonNull CustomTextView mandatorySign,
      @NonNull CustomTextView nameTxt, @NonNull CustomTextView valueTxt, @NonNull View valueView) {
    this.rootView = rootView;
    this.dateIcon = dateIcon;
    this.infoIcon = infoIcon;
    this.mandatorySign = mandatorySign;
    this.nameTxt = nameTxt;
    this.valueTxt = valueTxt;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateAndTimeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view with no parent, which the caller must add to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateAndTimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so that attaching happens once, below; passing
    // `parent` still lets the inflater build layout params from it.
    View root = inflater.inflate(R.layout.date_and_time_layout, parent, false);
    // When attachToParent is true, `parent` must not be null, or the addView call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateAndTimeLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // `id` is assigned before each lookup so that a break leaves it holding the failed id. For
    // example, if info_icon is absent, `id` equals R.id.info_icon when the block is left, and
    // date_icon has already been found.
    missingId: {
      id = R.id.date_icon;
      ImageView dateIcon = ViewBindings.findChildViewById(rootView, id);
      if (dateIcon == null) {
        break missingId;
      }

      id = R.id.info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.mandatory_sign;
      CustomTextView mandatorySign = ViewBindings.findChildViewById(rootView, id);
      if (mandatorySign == null) {
        break missingId;
      }

      id = R.id.name_txt;
      CustomTextView nameTxt = ViewBindings.findChildViewById(rootView, id);
      if (nameTxt == null) {
        break missingId;
      }

      id = R.id.value_txt;
      CustomTextView valueTxt = ViewBindings.findChildViewById(rootView, id);
      if (valueTxt == null) {
        break missingId;
      }

      id = R.id.value_view;
      View valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. A root that is not a ConstraintLayout fails
      // here with a ClassCastException.
      return new DateAndTimeLayoutBinding((ConstraintLayout) rootView, dateIcon, infoIcon,
          mandatorySign, nameTxt, valueTxt, valueView);
    }
    // Runs only after a break. getResourceName turns the numeric id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
