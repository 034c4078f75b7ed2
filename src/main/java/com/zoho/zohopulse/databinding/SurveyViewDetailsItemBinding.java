/*
 * Gives typed access to the views of the survey_view_details_item layout, whose root is a
 * LinearLayout. Callers inflate through one of the two inflate overloads, which pass the new root
 * on to bind, or call bind on a root they already hold. bind looks up nine children by id in field
 * order and builds the instance only when all nine are found, so no public field is ever null. A
 * missing child makes bind throw a NullPointerException naming its resource.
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

public final class SurveyViewDetailsItemBinding implements ViewBinding {
  /**
   * The inflated layout root; unlike the other views, it is not looked up but cast directly in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout fileDetailsLayout;

  @NonNull
  public final LinearLayout fileDetailsNameSizeLayout;

  @NonNull
  public final CustomTextView fileName;

  @NonNull
  public final LinearLayout fileOptionLayout;

  @NonNull
  public final CustomTextView fileSize;

  /**
   * Typed as plain View, so only View methods such as visibility changes are available without a
   * cast.
   */
  @NonNull
  public final View groupsEndLine;

  /**
   * Bound as an ImageView; any click or image change is left to the caller.
   */
  @NonNull
  public final ImageView moreOptionsFile;

  @NonNull
  public final CustomTextView statusText;

  @NonNull
  public final CustomTextView surveyDate;

  private SurveyViewDetailsItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout fileDetailsLayout,
      @NonNull LinearLayout fileDetailsNameSizeLayout, @NonNull CustomTextView fileName,
      @NonNull LinearLayout fileOptionLayout, @NonNull CustomTextView fileSize,
      @NonNull View groupsEndLine, @NonNull ImageView moreOptionsFile,
      @NonNull CustomTextView statusText, @NonNull CustomTextView surveyDate) {
    // Stored as given; bind is the only caller and has already checked every argument for null.
    this.rootView = rootView;
    this.fileDetailsLayout = fileDetailsLayout;
    this.fileDetailsNameSizeLayout = fileDetailsNameSizeLayout;
    this.fileName = fileName;
    this.fileOptionLayout = fileOptionLayout;
    this.fileSize = fileSize;
    this.groupsEndLine = groupsEndLine;
    this.moreOptionsFile = moreOptionsFile;
    this.statusText = statusText;
    this.surveyDate = surveyDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyViewDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyViewDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false gives the root layout parameters for that parent
    // without adding it.
    View root = inflater.inflate(R.layout.survey_view_details_item, parent, false);
    // Needs a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyViewDetailsItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends the block and is reported below.
    int id;
    // The lookups run in field order, so when several children are absent only the earliest in
    // that order is reported.
    missingId: {
      id = R.id.file_details_layout;
      RelativeLayout fileDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileDetailsLayout == null) {
        break missingId;
      }

      id = R.id.file_details_name_size_layout;
      LinearLayout fileDetailsNameSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileDetailsNameSizeLayout == null) {
        break missingId;
      }

      id = R.id.file_name;
      CustomTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_option_layout;
      LinearLayout fileOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileOptionLayout == null) {
        break missingId;
      }

      id = R.id.file_size;
      CustomTextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.groups_end_line;
      View groupsEndLine = ViewBindings.findChildViewById(rootView, id);
      if (groupsEndLine == null) {
        break missingId;
      }

      id = R.id.more_options_file;
      ImageView moreOptionsFile = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsFile == null) {
        break missingId;
      }

      id = R.id.status_text;
      CustomTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.survey_date;
      CustomTextView surveyDate = ViewBindings.findChildViewById(rootView, id);
      if (surveyDate == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type fails here with a
      // ClassCastException after all nine lookups have passed.
      return new SurveyViewDetailsItemBinding((LinearLayout) rootView, fileDetailsLayout,
          fileDetailsNameSizeLayout, fileName, fileOptionLayout, fileSize, groupsEndLine,
          moreOptionsFile, statusText, surveyDate);
    }
    // id still holds the id of the lookup that failed, so for example a missing survey_date is the
    // name that appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
