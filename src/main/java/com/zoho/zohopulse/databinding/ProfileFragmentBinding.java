/*
 * Gives typed access to the views of the profile_fragment layout, whose root is a
 * ConstraintLayout. Callers inflate through either overload or bind an existing tree. bind
 * resolves each ID in field order, turns the no_item_lay child into a NoItemsLayoutBinding, and
 * constructs the object only when all fourteen public references exist. The first absent view
 * aborts with an exception naming its resource, so a returned binding never has a null field.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ProfileFragmentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout customProfileFields;

  public final LinearLayout customSocialShareLayout;

  public final LinearLayout directReportLay;

  public final RecyclerView directReportRecycler;

  public final CustomTextView networkErrorLayout;

  /**
   * Held as a nested binding; its views are reached through it, not as fields of this class.
   */
  public final NoItemsLayoutBinding noItemLay;

  public final LinearLayout profileLayout;

  public final ProgressBar progressBar;

  public final LinearLayout reportingToLay;

  public final RecyclerView reportingToRecycler;

  public final CustomTextView seeMoreTextDirectReport;

  public final LinearLayout socialShareLayout;

  public final CustomTextView titleLabelDirectReport;

  public final CustomTextView titleLabelReportingTo;

  /**
   * Only bind calls this, after every lookup has succeeded, and it stores each argument unchanged.
   */
  private ProfileFragmentBinding(ConstraintLayout rootView,
      LinearLayout customProfileFields, LinearLayout customSocialShareLayout,
      LinearLayout directReportLay, RecyclerView directReportRecycler,
      CustomTextView networkErrorLayout, NoItemsLayoutBinding noItemLay,
      LinearLayout profileLayout, ProgressBar progressBar,
      LinearLayout reportingToLay, RecyclerView reportingToRecycler,
      CustomTextView seeMoreTextDirectReport, LinearLayout socialShareLayout,
      CustomTextView titleLabelDirectReport, CustomTextView titleLabelReportingTo) {
    this.rootView = rootView;
    this.customProfileFields = customProfileFields;
    this.customSocialShareLayout = customSocialShareLayout;
    this.directReportLay = directReportLay;
    this.directReportRecycler = directReportRecycler;
    this.networkErrorLayout = networkErrorLayout;
    this.noItemLay = noItemLay;
    this.profileLayout = profileLayout;
    this.progressBar = progressBar;
    this.reportingToLay = reportingToLay;
    this.reportingToRecycler = reportingToRecycler;
    this.seeMoreTextDirectReport = seeMoreTextDirectReport;
    this.socialShareLayout = socialShareLayout;
    this.titleLabelDirectReport = titleLabelDirectReport;
    this.titleLabelReportingTo = titleLabelReportingTo;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ProfileFragmentBinding inflate(LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is created detached.
    return inflate(inflater, null, false);
  }

  public static ProfileFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned View the layout root that bind needs;
    // with true the inflater would return parent instead.
    View root = inflater.inflate(R.layout.profile_fragment, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block lets any failed lookup skip straight to the error path with id still set to
   * that lookup's ID.
   */
  public static ProfileFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.custom_profile_fields;
      LinearLayout customProfileFields = ViewBindings.findChildViewById(rootView, id);
      if (customProfileFields == null) {
        break missingId;
      }

      id = R.id.custom_social_share_layout;
      LinearLayout customSocialShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (customSocialShareLayout == null) {
        break missingId;
      }

      id = R.id.direct_report_lay;
      LinearLayout directReportLay = ViewBindings.findChildViewById(rootView, id);
      if (directReportLay == null) {
        break missingId;
      }

      id = R.id.direct_report_recycler;
      RecyclerView directReportRecycler = ViewBindings.findChildViewById(rootView, id);
      if (directReportRecycler == null) {
        break missingId;
      }

      id = R.id.network_error_layout;
      CustomTextView networkErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorLayout == null) {
        break missingId;
      }

      id = R.id.no_item_lay;
      // Fetched as a plain View and converted on the next line, since the nested binding needs its
      // own root.
      View noItemLay = ViewBindings.findChildViewById(rootView, id);
      if (noItemLay == null) {
        break missingId;
      }
      // The nested bind checks that sub-layout's views itself; if one is missing, it throws from
      // here and the lookups below never run.
      NoItemsLayoutBinding binding_noItemLay = NoItemsLayoutBinding.bind(noItemLay);

      id = R.id.profile_layout;
      LinearLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reporting_to_lay;
      LinearLayout reportingToLay = ViewBindings.findChildViewById(rootView, id);
      if (reportingToLay == null) {
        break missingId;
      }

      id = R.id.reporting_to_recycler;
      RecyclerView reportingToRecycler = ViewBindings.findChildViewById(rootView, id);
      if (reportingToRecycler == null) {
        break missingId;
      }

      id = R.id.see_more_text_direct_report;
      CustomTextView seeMoreTextDirectReport = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreTextDirectReport == null) {
        break missingId;
      }

      id = R.id.social_share_layout;
      LinearLayout socialShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (socialShareLayout == null) {
        break missingId;
      }

      id = R.id.title_label_direct_report;
      CustomTextView titleLabelDirectReport = ViewBindings.findChildViewById(rootView, id);
      if (titleLabelDirectReport == null) {
        break missingId;
      }

      id = R.id.title_label_reporting_to;
      CustomTextView titleLabelReportingTo = ViewBindings.findChildViewById(rootView, id);
      if (titleLabelReportingTo == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout root; reaching this line means all fourteen views
      // were found.
      return new ProfileFragmentBinding((ConstraintLayout) rootView, customProfileFields,
          customSocialShareLayout, directReportLay, directReportRecycler, networkErrorLayout,
          binding_noItemLay, profileLayout, progressBar, reportingToLay, reportingToRecycler,
          seeMoreTextDirectReport, socialShareLayout, titleLabelDirectReport, titleLabelReportingTo);
    }
    // For example, with reporting_to_recycler absent the checks stop there, so the message names
    // id/reporting_to_recycler even if later views such as see_more_text_direct_report are also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
