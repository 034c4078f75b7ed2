/*
 * Binds the task_priority layout into an object with typed fields for a set of selectable rows.
 * Four option rows, high, medium, low and none, each have four views: a row container, an icon
 * image, a layout around that icon and a label. A status row has a container and a label. inflate
 * loads the layout and passes its root to bind, which looks up each field by id once, in
 * alphabetical field order, and throws a NullPointerException naming the first missing id.
 * outerLayout is not looked up; it is the root itself, so outerLayout and getRoot return the same
 * RelativeLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TaskPriorityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Container of the high row; the medium, low and none rows below repeat the same four-view
   * pattern with their own ids.
   */
  @NonNull
  public final RelativeLayout high;

  @NonNull
  public final ImageView highIconMoreImg;

  @NonNull
  public final LinearLayout highImgLayout;

  @NonNull
  public final CustomTextView highText;

  @NonNull
  public final RelativeLayout low;

  @NonNull
  public final ImageView lowIconMoreImg;

  @NonNull
  public final LinearLayout lowImgLayout;

  @NonNull
  public final CustomTextView lowText;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout medium;

  @NonNull
  public final ImageView mediumIconMoreImg;

  @NonNull
  public final LinearLayout mediumImgLayout;

  @NonNull
  public final CustomTextView mediumText;

  @NonNull
  public final RelativeLayout none;

  @NonNull
  public final ImageView noneIconMoreImg;

  @NonNull
  public final LinearLayout noneImgLayout;

  @NonNull
  public final CustomTextView noneText;

  @NonNull
  public final LinearLayout optionsList;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout outerLayout;

  /**
   * Container of the status row, which has only a label and no icon views.
   */
  @NonNull
  public final RelativeLayout status;

  @NonNull
  public final CustomTextView statusText;

  /**
   * Parameter order must match the call in bind exactly. Many neighbouring arguments share a type,
   * so swapping two RelativeLayouts or two CustomTextViews would still compile but would put views
   * in the wrong fields.
   */
  private TaskPriorityBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout high,
      @NonNull ImageView highIconMoreImg, @NonNull LinearLayout highImgLayout,
      @NonNull CustomTextView highText, @NonNull RelativeLayout low,
      @NonNull ImageView lowIconMoreImg, @NonNull LinearLayout lowImgLayout,
      @NonNull CustomTextView lowText, @NonNull RelativeLayout mainLayout,
      @NonNull RelativeLayout medium, @NonNull ImageView mediumIconMoreImg,
      @NonNull LinearLayout mediumImgLayout, @NonNull CustomTextView mediumText,
      @NonNull RelativeLayout none, @NonNull ImageView noneIconMoreImg,
      @NonNull LinearLayout noneImgLayout, @NonNull CustomTextView noneText,
      @NonNull LinearLayout optionsList, @NonNull RelativeLayout outerLayout,
      @NonNull RelativeLayout status, @NonNull CustomTextView statusText) {
    this.rootView = rootView;
    this.high = high;
    this.highIconMoreImg = highIconMoreImg;
    this.highImgLayout = highImgLayout;
    this.highText = highText;
    this.low = low;
    this.lowIconMoreImg = lowIconMoreImg;
    this.lowImgLayout = lowImgLayout;
    this.lowText = lowText;
    this.mainLayout = mainLayout;
    this.medium = medium;
    this.mediumIconMoreImg = mediumIconMoreImg;
    this.mediumImgLayout = mediumImgLayout;
    this.mediumText = mediumText;
    this.none = none;
    this.noneIconMoreImg = noneIconMoreImg;
    this.noneImgLayout = noneImgLayout;
    this.noneText = noneText;
    this.optionsList = optionsList;
    this.outerLayout = outerLayout;
    this.status = status;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskPriorityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built without container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskPriorityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attachment is done by hand below so that bind
    // always gets the inflated root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.task_priority, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskPriorityBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out to the error path with id set to the view that was missing.
    // For example, if medium_icon_more_img is absent, the checks for high through medium have
    // already passed and the exception names medium_icon_more_img.
    missingId: {
      id = R.id.high;
      RelativeLayout high = ViewBindings.findChildViewById(rootView, id);
      if (high == null) {
        break missingId;
      }

      // Icon images are matched by their own ids; nothing here checks which row they sit in.
      id = R.id.high_icon_more_img;
      ImageView highIconMoreImg = ViewBindings.findChildViewById(rootView, id);
      if (highIconMoreImg == null) {
        break missingId;
      }

      id = R.id.high_img_layout;
      LinearLayout highImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (highImgLayout == null) {
        break missingId;
      }

      id = R.id.high_text;
      CustomTextView highText = ViewBindings.findChildViewById(rootView, id);
      if (highText == null) {
        break missingId;
      }

      id = R.id.low;
      RelativeLayout low = ViewBindings.findChildViewById(rootView, id);
      if (low == null) {
        break missingId;
      }

      id = R.id.low_icon_more_img;
      ImageView lowIconMoreImg = ViewBindings.findChildViewById(rootView, id);
      if (lowIconMoreImg == null) {
        break missingId;
      }

      id = R.id.low_img_layout;
      LinearLayout lowImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (lowImgLayout == null) {
        break missingId;
      }

      id = R.id.low_text;
      CustomTextView lowText = ViewBindings.findChildViewById(rootView, id);
      if (lowText == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.medium;
      RelativeLayout medium = ViewBindings.findChildViewById(rootView, id);
      if (medium == null) {
        break missingId;
      }

      id = R.id.medium_icon_more_img;
      ImageView mediumIconMoreImg = ViewBindings.findChildViewById(rootView, id);
      if (mediumIconMoreImg == null) {
        break missingId;
      }

      id = R.id.medium_img_layout;
      LinearLayout mediumImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediumImgLayout == null) {
        break missingId;
      }

      id = R.id.medium_text;
      CustomTextView mediumText = ViewBindings.findChildViewById(rootView, id);
      if (mediumText == null) {
        break missingId;
      }

      id = R.id.none;
      RelativeLayout none = ViewBindings.findChildViewById(rootView, id);
      if (none == null) {
        break missingId;
      }

      id = R.id.none_icon_more_img;
      ImageView noneIconMoreImg = ViewBindings.findChildViewById(rootView, id);
      if (noneIconMoreImg == null) {
        break missingId;
      }

      id = R.id.none_img_layout;
      LinearLayout noneImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (noneImgLayout == null) {
        break missingId;
      }

      id = R.id.none_text;
      CustomTextView noneText = ViewBindings.findChildViewById(rootView, id);
      if (noneText == null) {
        break missingId;
      }

      // Container of the option rows, looked up by id like the other children.
      id = R.id.options_list;
      LinearLayout optionsList = ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only below the root, so the root cannot be found
      // by id and is taken by cast. id is not updated here, so a later failure still reports its
      // own id, and a root that is not a RelativeLayout throws ClassCastException rather than the
      // NullPointerException.
      RelativeLayout outerLayout = (RelativeLayout) rootView;

      id = R.id.status;
      RelativeLayout status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.status_text;
      CustomTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Arguments follow the constructor's order exactly; rootView and outerLayout are the same
      // view passed twice.
      return new TaskPriorityBinding((RelativeLayout) rootView, high, highIconMoreImg,
          highImgLayout, highText, low, lowIconMoreImg, lowImgLayout, lowText, mainLayout, medium,
          mediumIconMoreImg, mediumImgLayout, mediumText, none, noneIconMoreImg, noneImgLayout,
          noneText, optionsList, outerLayout, status, statusText);
    }
    // Turns the failed numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
