/*
 * Wraps the user detail screen layout so that callers get typed references to its twenty-three
 * named child views under a RelativeLayout root. inflate builds the tree from the layout resource
 * and hands the root to bind. bind looks up each child by id in a fixed order and throws on the
 * first one absent, so a binding object only exists when all of them are present. The children are
 * LinearLayout containers, CustomTextView labels and four FlexboxLayouts, and all are exposed as
 * public final fields that never change after construction.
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

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Every field except the root is public and final, so callers change the views themselves but
 * never swap which view a field points to.
 */
public final class UserDetailScreenBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, the single member the ViewBinding interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout aboutLl;

  @NonNull
  public final CustomTextView aboutTxt;

  /**
   * One of four FlexboxLayout fields; the other three are interestListFlexbox, skillListFlexbox
   * and socialMediaListLay.
   */
  @NonNull
  public final FlexboxLayout additionalInfoListFlexbox;

  @NonNull
  public final LinearLayout additionalInfoLl;

  @NonNull
  public final LinearLayout dateOfBirthLl;

  @NonNull
  public final CustomTextView dateOfBirthTxt;

  @NonNull
  public final LinearLayout extnNoLl;

  @NonNull
  public final FlexboxLayout interestListFlexbox;

  @NonNull
  public final LinearLayout interestsLl;

  @NonNull
  public final LinearLayout locationLl;

  @NonNull
  public final CustomTextView locationTxt;

  @NonNull
  public final LinearLayout phoneNumberLl;

  @NonNull
  public final LinearLayout seatLocationLl;

  @NonNull
  public final FlexboxLayout skillListFlexbox;

  @NonNull
  public final LinearLayout skillsLl;

  @NonNull
  public final FlexboxLayout socialMediaListLay;

  @NonNull
  public final LinearLayout socialMediaLl;

  @NonNull
  public final CustomTextView timeZoneTxt;

  @NonNull
  public final LinearLayout timezoneLl;

  @NonNull
  public final LinearLayout userDetailLay;

  @NonNull
  public final CustomTextView userExtnNoTxt;

  @NonNull
  public final CustomTextView userMobileNoTxt;

  @NonNull
  public final CustomTextView userSeatNoTxt;

  /**
   * Reached only from bind after all twenty-three lookups have returned non-null views, which is
   * what makes the NonNull annotations on the fields hold.
   */
  private UserDetailScreenBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout aboutLl,
      @NonNull CustomTextView aboutTxt, @NonNull FlexboxLayout additionalInfoListFlexbox,
      @NonNull LinearLayout additionalInfoLl, @NonNull LinearLayout dateOfBirthLl,
      @NonNull CustomTextView dateOfBirthTxt, @NonNull LinearLayout extnNoLl,
      @NonNull FlexboxLayout interestListFlexbox, @NonNull LinearLayout interestsLl,
      @NonNull LinearLayout locationLl, @NonNull CustomTextView locationTxt,
      @NonNull LinearLayout phoneNumberLl, @NonNull LinearLayout seatLocationLl,
      @NonNull FlexboxLayout skillListFlexbox, @NonNull LinearLayout skillsLl,
      @NonNull FlexboxLayout socialMediaListLay, @NonNull LinearLayout socialMediaLl,
      @NonNull CustomTextView timeZoneTxt, @NonNull LinearLayout timezoneLl,
      @NonNull LinearLayout userDetailLay, @NonNull CustomTextView userExtnNoTxt,
      @NonNull CustomTextView userMobileNoTxt, @NonNull CustomTextView userSeatNoTxt) {
    this.rootView = rootView;
    this.aboutLl = aboutLl;
    this.aboutTxt = aboutTxt;
    this.additionalInfoListFlexbox = additionalInfoListFlexbox;
    this.additionalInfoLl = additionalInfoLl;
    this.dateOfBirthLl = dateOfBirthLl;
    this.dateOfBirthTxt = dateOfBirthTxt;
    this.extnNoLl = extnNoLl;
    this.interestListFlexbox = interestListFlexbox;
    this.interestsLl = interestsLl;
    this.locationLl = locationLl;
    this.locationTxt = locationTxt;
    this.phoneNumberLl = phoneNumberLl;
    this.seatLocationLl = seatLocationLl;
    this.skillListFlexbox = skillListFlexbox;
    this.skillsLl = skillsLl;
    this.socialMediaListLay = socialMediaListLay;
    this.socialMediaLl = socialMediaLl;
    this.timeZoneTxt = timeZoneTxt;
    this.timezoneLl = timezoneLl;
    this.userDetailLay = userDetailLay;
    this.userExtnNoTxt = userExtnNoTxt;
    this.userMobileNoTxt = userMobileNoTxt;
    this.userSeatNoTxt = userSeatNoTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserDetailScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the returned root carries no layout params from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserDetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create matching layout params, but false keeps the
    // return value as the inflated root rather than the parent; attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.user_detail_screen, parent, false);
    // A true attachToParent with a null parent cannot work, since addView is then called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserDetailScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still naming the view that was
    // not found. The block always ends in a return, so the throw after it is reached only through
    // a break.
    missingId: {
      id = R.id.about_ll;
      // findChildViewById is generic, so assigning its result to LinearLayout acts as a cast: a
      // view of a different class under this id fails with a ClassCastException instead of the
      // missing-view error.
      LinearLayout aboutLl = ViewBindings.findChildViewById(rootView, id);
      if (aboutLl == null) {
        break missingId;
      }

      id = R.id.about_txt;
      CustomTextView aboutTxt = ViewBindings.findChildViewById(rootView, id);
      if (aboutTxt == null) {
        break missingId;
      }

      id = R.id.additional_info_list_flexbox;
      FlexboxLayout additionalInfoListFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoListFlexbox == null) {
        break missingId;
      }

      id = R.id.additional_info_ll;
      LinearLayout additionalInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoLl == null) {
        break missingId;
      }

      id = R.id.date_of_birth_ll;
      LinearLayout dateOfBirthLl = ViewBindings.findChildViewById(rootView, id);
      if (dateOfBirthLl == null) {
        break missingId;
      }

      id = R.id.date_of_birth_txt;
      CustomTextView dateOfBirthTxt = ViewBindings.findChildViewById(rootView, id);
      if (dateOfBirthTxt == null) {
        break missingId;
      }

      id = R.id.extn_no_ll;
      LinearLayout extnNoLl = ViewBindings.findChildViewById(rootView, id);
      if (extnNoLl == null) {
        break missingId;
      }

      id = R.id.interest_list_flexbox;
      FlexboxLayout interestListFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (interestListFlexbox == null) {
        break missingId;
      }

      id = R.id.interests_ll;
      LinearLayout interestsLl = ViewBindings.findChildViewById(rootView, id);
      if (interestsLl == null) {
        break missingId;
      }

      id = R.id.location_ll;
      LinearLayout locationLl = ViewBindings.findChildViewById(rootView, id);
      if (locationLl == null) {
        break missingId;
      }

      id = R.id.location_txt;
      CustomTextView locationTxt = ViewBindings.findChildViewById(rootView, id);
      if (locationTxt == null) {
        break missingId;
      }

      id = R.id.phone_number_ll;
      LinearLayout phoneNumberLl = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLl == null) {
        break missingId;
      }

      id = R.id.seat_location_ll;
      LinearLayout seatLocationLl = ViewBindings.findChildViewById(rootView, id);
      if (seatLocationLl == null) {
        break missingId;
      }

      id = R.id.skill_list_flexbox;
      FlexboxLayout skillListFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (skillListFlexbox == null) {
        break missingId;
      }

      id = R.id.skills_ll;
      LinearLayout skillsLl = ViewBindings.findChildViewById(rootView, id);
      if (skillsLl == null) {
        break missingId;
      }

      id = R.id.social_media_list_lay;
      FlexboxLayout socialMediaListLay = ViewBindings.findChildViewById(rootView, id);
      if (socialMediaListLay == null) {
        break missingId;
      }

      id = R.id.social_media_ll;
      LinearLayout socialMediaLl = ViewBindings.findChildViewById(rootView, id);
      if (socialMediaLl == null) {
        break missingId;
      }

      id = R.id.time_zone_txt;
      CustomTextView timeZoneTxt = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneTxt == null) {
        break missingId;
      }

      id = R.id.timezone_ll;
      LinearLayout timezoneLl = ViewBindings.findChildViewById(rootView, id);
      if (timezoneLl == null) {
        break missingId;
      }

      // Although its name is close to the root's role, this container is found by id below the
      // root and is a separate view from rootView.
      id = R.id.user_detail_lay;
      LinearLayout userDetailLay = ViewBindings.findChildViewById(rootView, id);
      if (userDetailLay == null) {
        break missingId;
      }

      id = R.id.user_extn_no_txt;
      CustomTextView userExtnNoTxt = ViewBindings.findChildViewById(rootView, id);
      if (userExtnNoTxt == null) {
        break missingId;
      }

      id = R.id.user_mobile_no_txt;
      CustomTextView userMobileNoTxt = ViewBindings.findChildViewById(rootView, id);
      if (userMobileNoTxt == null) {
        break missingId;
      }

      id = R.id.user_seat_no_txt;
      CustomTextView userSeatNoTxt = ViewBindings.findChildViewById(rootView, id);
      if (userSeatNoTxt == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; a different root class fails
      // here with a ClassCastException.
      return new UserDetailScreenBinding((RelativeLayout) rootView, aboutLl, aboutTxt,
          additionalInfoListFlexbox, additionalInfoLl, dateOfBirthLl, dateOfBirthTxt, extnNoLl,
          interestListFlexbox, interestsLl, locationLl, locationTxt, phoneNumberLl, seatLocationLl,
          skillListFlexbox, skillsLl, socialMediaListLay, socialMediaLl, timeZoneTxt, timezoneLl,
          userDetailLay, userExtnNoTxt, userMobileNoTxt, userSeatNoTxt);
    }
    // Only the first missing view in lookup order is reported. For example, if both about_ll and
    // user_seat_no_txt are absent, the message names about_ll, and user_seat_no_txt only appears
    // on a later run once about_ll exists.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a plain NullPointerException whose message carries the full resource name, not a
    // dedicated exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
