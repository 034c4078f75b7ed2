/*
 * Binds the profile_badge_snippet_layout tree to typed fields along the same inflate-then-bind
 * path: inflate creates the tree, and bind looks up each child by ID and stops with an exception
 * at the first one that is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ProfileBadgeSnippetLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final CircularImageView badgeImg;

  public final CustomTextView badgeNameTxt;

  public final CustomTextView badgePointTxt;

  public final LinearLayout badgeViewLay;

  public final ConstraintLayout profileBadgeLayout;

  public final View separatorView;

  private ProfileBadgeSnippetLayoutBinding(ConstraintLayout rootView,
      CircularImageView badgeImg, CustomTextView badgeNameTxt,
      CustomTextView badgePointTxt, LinearLayout badgeViewLay,
      ConstraintLayout profileBadgeLayout, View separatorView) {
    this.rootView = rootView;
    this.badgeImg = badgeImg;
    this.badgeNameTxt = badgeNameTxt;
    this.badgePointTxt = badgePointTxt;
    this.badgeViewLay = badgeViewLay;
    this.profileBadgeLayout = profileBadgeLayout;
    this.separatorView = separatorView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ProfileBadgeSnippetLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProfileBadgeSnippetLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so the View returned here is the
    // layout's own root.
    View root = inflater.inflate(R.layout.profile_badge_snippet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Four of the five views are found by ID in field order, and the outer layout is not looked up
   * at all. A missing separator_view is reported only after the four lookups before it have
   * succeeded.
   */
  public static ProfileBadgeSnippetLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.badge_img;
      CircularImageView badgeImg = ViewBindings.findChildViewById(rootView, id);
      if (badgeImg == null) {
        break missingId;
      }

      id = R.id.badge_name_txt;
      CustomTextView badgeNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (badgeNameTxt == null) {
        break missingId;
      }

      id = R.id.badge_point_txt;
      CustomTextView badgePointTxt = ViewBindings.findChildViewById(rootView, id);
      if (badgePointTxt == null) {
        break missingId;
      }

      id = R.id.badge_view_lay;
      LinearLayout badgeViewLay = ViewBindings.findChildViewById(rootView, id);
      if (badgeViewLay == null) {
        break missingId;
      }

      // Taken from rootView itself rather than searched for, so profileBadgeLayout and the value
      // getRoot returns are the same object; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout profileBadgeLayout = (ConstraintLayout) rootView;

      id = R.id.separator_view;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      return new ProfileBadgeSnippetLayoutBinding((ConstraintLayout) rootView, badgeImg,
          badgeNameTxt, badgePointTxt, badgeViewLay, profileBadgeLayout, separatorView);
    }
    // id holds whichever lookup broke out. For example, an absent badge_point_txt leaves
    // R.id.badge_point_txt, whose resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
