/*
 * Gives typed access to the views of the survey_popup_expired layout, built by inflating that
 * layout or by binding a root the caller supplies. Either path ends in bind, which looks up
 * sixteen children by id in field order and calls the private constructor only after every lookup
 * returns a view. Compared with SurveyPopupDetailsBinding it has no cancelBtn or takeSurvey field
 * and adds warningMsgText and warningTitle, while selectBoxLayout is again the root itself rather
 * than a child. A missing child ends binding with a NullPointerException that names the first
 * resource not found.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SurveyPopupExpiredBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object in as selectBoxLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout board;

  @NonNull
  public final CustomTextView closingTxt;

  @NonNull
  public final RelativeLayout createdAt;

  @NonNull
  public final CustomTextView createdAtTitle;

  @NonNull
  public final RelativeLayout createdBy;

  @NonNull
  public final CustomTextView createdByTitle;

  @NonNull
  public final CustomTextView forTxt;

  @NonNull
  public final CustomTextView infoTitle;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout optionsList;

  @NonNull
  public final CustomTextView organizedText;

  /**
   * Not looked up: bind stores the root view here, so this field and getRoot always refer to the
   * same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout selectBoxLayout;

  @NonNull
  public final CircularImageView surveyCreatedImg;

  @NonNull
  public final CustomTextView surveyTitle;

  @NonNull
  public final LinearLayout userProfileLay;

  /**
   * These two fields are looked up last, so if either is missing, every other child was already
   * found.
   */
  @NonNull
  public final CustomTextView warningMsgText;

  @NonNull
  public final CustomTextView warningTitle;

  private SurveyPopupExpiredBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout board, @NonNull CustomTextView closingTxt,
      @NonNull RelativeLayout createdAt, @NonNull CustomTextView createdAtTitle,
      @NonNull RelativeLayout createdBy, @NonNull CustomTextView createdByTitle,
      @NonNull CustomTextView forTxt, @NonNull CustomTextView infoTitle,
      @NonNull RelativeLayout mainLayout, @NonNull RelativeLayout optionsList,
      @NonNull CustomTextView organizedText, @NonNull RelativeLayout selectBoxLayout,
      @NonNull CircularImageView surveyCreatedImg, @NonNull CustomTextView surveyTitle,
      @NonNull LinearLayout userProfileLay, @NonNull CustomTextView warningMsgText,
      @NonNull CustomTextView warningTitle) {
    // bind passes arguments by position, and several share the CustomTextView or RelativeLayout
    // type, so a wrong order compiles and binds the wrong views.
    this.rootView = rootView;
    this.board = board;
    this.closingTxt = closingTxt;
    this.createdAt = createdAt;
    this.createdAtTitle = createdAtTitle;
    this.createdBy = createdBy;
    this.createdByTitle = createdByTitle;
    this.forTxt = forTxt;
    this.infoTitle = infoTitle;
    this.mainLayout = mainLayout;
    this.optionsList = optionsList;
    this.organizedText = organizedText;
    this.selectBoxLayout = selectBoxLayout;
    this.surveyCreatedImg = surveyCreatedImg;
    this.surveyTitle = surveyTitle;
    this.userProfileLay = userProfileLay;
    this.warningMsgText = warningMsgText;
    this.warningTitle = warningTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyPopupExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is inflated without a container's layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyPopupExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout parameters for it; attaching is left
    // to the check below.
    View root = inflater.inflate(R.layout.survey_popup_expired, parent, false);
    // A true flag with a null parent throws from addView, because the parent is used without a
    // null check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyPopupExpiredBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends the block and is reported below.
    int id;
    // Any failed lookup breaks to the code after this block; falling off its end is impossible
    // because it ends in a return.
    missingId: {
      id = R.id.board;
      RelativeLayout board = ViewBindings.findChildViewById(rootView, id);
      if (board == null) {
        break missingId;
      }

      id = R.id.closing_txt;
      CustomTextView closingTxt = ViewBindings.findChildViewById(rootView, id);
      if (closingTxt == null) {
        break missingId;
      }

      id = R.id.created_at;
      RelativeLayout createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
        break missingId;
      }

      id = R.id.created_at_title;
      CustomTextView createdAtTitle = ViewBindings.findChildViewById(rootView, id);
      if (createdAtTitle == null) {
        break missingId;
      }

      id = R.id.created_by;
      RelativeLayout createdBy = ViewBindings.findChildViewById(rootView, id);
      if (createdBy == null) {
        break missingId;
      }

      id = R.id.created_by_title;
      CustomTextView createdByTitle = ViewBindings.findChildViewById(rootView, id);
      if (createdByTitle == null) {
        break missingId;
      }

      id = R.id.for_txt;
      CustomTextView forTxt = ViewBindings.findChildViewById(rootView, id);
      if (forTxt == null) {
        break missingId;
      }

      id = R.id.info_title;
      CustomTextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.options_list;
      RelativeLayout optionsList = ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      id = R.id.organized_text;
      CustomTextView organizedText = ViewBindings.findChildViewById(rootView, id);
      if (organizedText == null) {
        break missingId;
      }

      // The cast happens at this point in the sequence, so a root that is not a RelativeLayout
      // throws a ClassCastException even if later children such as warning_title are also missing.
      RelativeLayout selectBoxLayout = (RelativeLayout) rootView;

      id = R.id.survey_created_img;
      CircularImageView surveyCreatedImg = ViewBindings.findChildViewById(rootView, id);
      if (surveyCreatedImg == null) {
        break missingId;
      }

      id = R.id.survey_title;
      CustomTextView surveyTitle = ViewBindings.findChildViewById(rootView, id);
      if (surveyTitle == null) {
        break missingId;
      }

      id = R.id.user_profile_lay;
      LinearLayout userProfileLay = ViewBindings.findChildViewById(rootView, id);
      if (userProfileLay == null) {
        break missingId;
      }

      id = R.id.warning_msg_text;
      CustomTextView warningMsgText = ViewBindings.findChildViewById(rootView, id);
      if (warningMsgText == null) {
        break missingId;
      }

      id = R.id.warning_title;
      CustomTextView warningTitle = ViewBindings.findChildViewById(rootView, id);
      if (warningTitle == null) {
        break missingId;
      }

      // The root cast was already done once above, so this second cast adds no new failure case.
      return new SurveyPopupExpiredBinding((RelativeLayout) rootView, board, closingTxt, createdAt,
          createdAtTitle, createdBy, createdByTitle, forTxt, infoTitle, mainLayout, optionsList,
          organizedText, selectBoxLayout, surveyCreatedImg, surveyTitle, userProfileLay,
          warningMsgText, warningTitle);
    }
    // id keeps whichever value was assigned before the failing lookup; if warning_msg_text is
    // absent, its resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
