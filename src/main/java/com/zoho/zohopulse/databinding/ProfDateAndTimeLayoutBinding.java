/*
 * Holds typed references to the prof_date_and_time_layout views: a name label, date and time
 * values, an info icon and a delete button, inside date-time containers. inflate creates the
 * layout and hands it to bind. bind looks up each view by id in order, stops at the first one
 * missing and throws with its resource name.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ProfDateAndTimeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dateTimeLay;

  @NonNull
  public final LinearLayout dateTimeParentLay;

  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final CustomTextView nameTxt;

  @NonNull
  public final CustomTextView valueDateTxt;

  @NonNull
  public final CustomTextView valueTimeTxt;

  private ProfDateAndTimeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dateTimeLay, @NonNull LinearLayout dateTimeParentLay,
      @NonNull ImageView deleteBtn, @NonNull ImageView infoIcon, @NonNull CustomTextView nameTxt,
      @NonNull CustomTextView valueDateTxt, @NonNull CustomTextView valueTimeTxt) {
    this.rootView = rootView;
    this.dateTimeLay = dateTimeLay;
    this.dateTimeParentLay = dateTimeParentLay;
    this.deleteBtn = deleteBtn;
    this.infoIcon = infoIcon;
    this.nameTxt = nameTxt;
    this.valueDateTxt = valueDateTxt;
    this.valueTimeTxt = valueTimeTxt;
  }

  /**
   * Returns the same LinearLayout that is also stored as dateTimeParentLay.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfDateAndTimeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the view only when attachToParent is set, so the parent supplies
   * layout params either way; attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static ProfDateAndTimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.prof_date_and_time_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfDateAndTimeLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here first, so a break leaves the id of the first missing view for
    // the message below.
    int id;
    missingId: {
      id = R.id.date_time_lay;
      LinearLayout dateTimeLay = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeLay == null) {
        break missingId;
      }

      // dateTimeParentLay is the root view itself, not a child lookup, so it cannot be missing; it
      // and getRoot refer to the same object.
      LinearLayout dateTimeParentLay = (LinearLayout) rootView;

      id = R.id.delete_btn;
      ImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.name_txt;
      CustomTextView nameTxt = ViewBindings.findChildViewById(rootView, id);
      if (nameTxt == null) {
        break missingId;
      }

      id = R.id.value_date_txt;
      CustomTextView valueDateTxt = ViewBindings.findChildViewById(rootView, id);
      if (valueDateTxt == null) {
        break missingId;
      }

      id = R.id.value_time_txt;
      CustomTextView valueTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (valueTimeTxt == null) {
        break missingId;
      }

      // The root is cast to LinearLayout a second time; a root of another type would already have
      // failed at the earlier cast.
      return new ProfDateAndTimeLayoutBinding((LinearLayout) rootView, dateTimeLay,
          dateTimeParentLay, deleteBtn, infoIcon, nameTxt, valueDateTxt, valueTimeTxt);
    }
    // Only a break reaches here; the id is converted into its resource name so the exception says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
