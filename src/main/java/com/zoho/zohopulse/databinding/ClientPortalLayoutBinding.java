/*
 * Gives typed access to the views of the client portal layout, whose root is a ConstraintLayout,
 * through eleven final child-view fields. Callers either inflate the layout or pass an existing
 * view to bind. Both paths end in bind, which looks up each child by id in a fixed order. Only
 * when every lookup succeeds does it call the private constructor, so a returned binding never
 * holds a null view. The first missing child stops the lookups and raises a NullPointerException
 * naming that view's resource id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ClientPortalLayoutBinding implements ViewBinding {
  /**
   * bind casts whatever root it receives to ConstraintLayout, so a root of another type fails with
   * ClassCastException, but only after all eleven lookups have succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelineProceed;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CustomTextView negativeBtn;

  @NonNull
  public final CustomTextView portalAccessDesc;

  @NonNull
  public final CustomTextView portalTitle;

  @NonNull
  public final CustomEditText portalUrl;

  @NonNull
  public final CustomTextView positiveBtn;

  @NonNull
  public final CustomTextView termsServiceText;

  /**
   * Private, so the only way to build an instance is bind, which has already checked every
   * argument for null.
   */
  private ClientPortalLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBox, @NonNull FrameLayout fragmentLayout,
      @NonNull Guideline guideline, @NonNull Guideline guidelineProceed,
      @NonNull ImageView imageView, @NonNull CustomTextView negativeBtn,
      @NonNull CustomTextView portalAccessDesc, @NonNull CustomTextView portalTitle,
      @NonNull CustomEditText portalUrl, @NonNull CustomTextView positiveBtn,
      @NonNull CustomTextView termsServiceText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.fragmentLayout = fragmentLayout;
    this.guideline = guideline;
    this.guidelineProceed = guidelineProceed;
    this.imageView = imageView;
    this.negativeBtn = negativeBtn;
    this.portalAccessDesc = portalAccessDesc;
    this.portalTitle = portalTitle;
    this.portalUrl = portalUrl;
    this.positiveBtn = positiveBtn;
    this.termsServiceText = termsServiceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClientPortalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the view gets no layout params from a parent and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClientPortalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent. The parent only supplies layout params, and attaching is done by hand below. If
    // attachToParent is true but parent is null, the addView call throws.
    View root = inflater.inflate(R.layout.client_portal_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClientPortalLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from this labeled block skips the return and falls through to the error path, with
    // id still holding the id of the lookup that failed.
    missingId: {
      id = R.id.check_box;
      // ViewBindings.findChildViewById searches the views below rootView and returns null when
      // nothing matches, which is what the null checks rely on.
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.fragment_layout;
      FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayout == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline_proceed;
      Guideline guidelineProceed = ViewBindings.findChildViewById(rootView, id);
      if (guidelineProceed == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.negative_btn;
      CustomTextView negativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.id.portal_access_desc;
      CustomTextView portalAccessDesc = ViewBindings.findChildViewById(rootView, id);
      if (portalAccessDesc == null) {
        break missingId;
      }

      id = R.id.portal_title;
      CustomTextView portalTitle = ViewBindings.findChildViewById(rootView, id);
      if (portalTitle == null) {
        break missingId;
      }

      id = R.id.portal_url;
      CustomEditText portalUrl = ViewBindings.findChildViewById(rootView, id);
      if (portalUrl == null) {
        break missingId;
      }

      id = R.id.positive_btn;
      CustomTextView positiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveBtn == null) {
        break missingId;
      }

      id = R.id.terms_service_text;
      CustomTextView termsServiceText = ViewBindings.findChildViewById(rootView, id);
      if (termsServiceText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view.
      return new ClientPortalLayoutBinding((ConstraintLayout) rootView, checkBox, fragmentLayout,
          guideline, guidelineProceed, imageView, negativeBtn, portalAccessDesc, portalTitle,
          portalUrl, positiveBtn, termsServiceText);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry. For
    // example, if portal_url is missing, id still holds R.id.portal_url, and the message ends with
    // "id/portal_url". Views found before the failure are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
