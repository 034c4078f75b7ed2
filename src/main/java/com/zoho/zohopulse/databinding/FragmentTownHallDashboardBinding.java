/*
 * Holds direct references to the views of the town hall dashboard layout, looked up once when the
 * binding is created. inflate creates the layout and hands its root to bind. bind finds each
 * required view by id and fails with a NullPointerException naming the first id it cannot find.
 * The screen has three sections of the same shape: completed, live and upcoming. Each has a group,
 * a label, a "more" text and a list, plus a blank-state group with an image and text, all inside a
 * nested scroll view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FragmentTownHallDashboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A constraint Group applies its visibility to every view it references, so one call can show or
   * hide a whole blank-state or section block.
   */
  @NonNull
  public final Group blankStateGroup;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final CustomTextView blankStateText;

  /**
   * Completed section: its group, title label, "more" text and list. The live and upcoming fields
   * below repeat the same four-part shape.
   */
  @NonNull
  public final Group completedGroup;

  @NonNull
  public final CustomTextView completedTownhallDashboardListLabel;

  @NonNull
  public final CustomTextView completedTownhallDashboardListMore;

  @NonNull
  public final RecyclerView completedTownhallDashboardRecyclerview;

  /**
   * Scroll container that looked up by id like the other children.
   */
  @NonNull
  public final NestedScrollView dashboardTownhallScrollview;

  /**
   * Live section: group, label, "more" text and list.
   */
  @NonNull
  public final Group liveGroup;

  @NonNull
  public final CustomTextView liveTownhallDashboardListLabel;

  @NonNull
  public final CustomTextView liveTownhallDashboardListMore;

  @NonNull
  public final RecyclerView liveTownhallDashboardRecyclerview;

  /**
   * The same object as rootView, because bind casts the root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout townhallDashboardOuterLayout;

  /**
   * Upcoming section: group, label, "more" text and list.
   */
  @NonNull
  public final Group upcomingGroup;

  @NonNull
  public final CustomTextView upcomingTownhallDashboardListLabel;

  @NonNull
  public final CustomTextView upcomingTownhallDashboardListMore;

  @NonNull
  public final RecyclerView upcomingTownhallDashboardRecyclerview;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null. The
   * references are stored as given.
   */
  private FragmentTownHallDashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group blankStateGroup, @NonNull ImageView blankStateImage,
      @NonNull CustomTextView blankStateText, @NonNull Group completedGroup,
      @NonNull CustomTextView completedTownhallDashboardListLabel,
      @NonNull CustomTextView completedTownhallDashboardListMore,
      @NonNull RecyclerView completedTownhallDashboardRecyclerview,
      @NonNull NestedScrollView dashboardTownhallScrollview, @NonNull Group liveGroup,
      @NonNull CustomTextView liveTownhallDashboardListLabel,
      @NonNull CustomTextView liveTownhallDashboardListMore,
      @NonNull RecyclerView liveTownhallDashboardRecyclerview,
      @NonNull ConstraintLayout townhallDashboardOuterLayout, @NonNull Group upcomingGroup,
      @NonNull CustomTextView upcomingTownhallDashboardListLabel,
      @NonNull CustomTextView upcomingTownhallDashboardListMore,
      @NonNull RecyclerView upcomingTownhallDashboardRecyclerview) {
    this.rootView = rootView;
    this.blankStateGroup = blankStateGroup;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.completedGroup = completedGroup;
    this.completedTownhallDashboardListLabel = completedTownhallDashboardListLabel;
    this.completedTownhallDashboardListMore = completedTownhallDashboardListMore;
    this.completedTownhallDashboardRecyclerview = completedTownhallDashboardRecyclerview;
    this.dashboardTownhallScrollview = dashboardTownhallScrollview;
    this.liveGroup = liveGroup;
    this.liveTownhallDashboardListLabel = liveTownhallDashboardListLabel;
    this.liveTownhallDashboardListMore = liveTownhallDashboardListMore;
    this.liveTownhallDashboardRecyclerview = liveTownhallDashboardRecyclerview;
    this.townhallDashboardOuterLayout = townhallDashboardOuterLayout;
    this.upcomingGroup = upcomingGroup;
    this.upcomingTownhallDashboardListLabel = upcomingTownhallDashboardListLabel;
    this.upcomingTownhallDashboardListMore = upcomingTownhallDashboardListMore;
    this.upcomingTownhallDashboardRecyclerview = upcomingTownhallDashboardRecyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTownHallDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTownHallDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, so the parent only supplies layout params. Attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.fragment_town_hall_dashboard, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or addView is called on null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTownHallDashboardBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a failed lookup it names the view that was missing.
    int id;
    // Any lookup that returns null breaks out of this labelled block to the throw below. Only a
    // full set of views reaches the return.
    missingId: {
      id = R.id.blank_state_group;
      // findChildViewById searches the descendants of rootView for the id.
      Group blankStateGroup = ViewBindings.findChildViewById(rootView, id);
      if (blankStateGroup == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.blank_state_text;
      CustomTextView blankStateText = ViewBindings.findChildViewById(rootView, id);
      if (blankStateText == null) {
        break missingId;
      }

      id = R.id.completed_group;
      Group completedGroup = ViewBindings.findChildViewById(rootView, id);
      if (completedGroup == null) {
        break missingId;
      }

      id = R.id.completed_townhall_dashboard_list_label;
      CustomTextView completedTownhallDashboardListLabel = ViewBindings.findChildViewById(rootView, id);
      if (completedTownhallDashboardListLabel == null) {
        break missingId;
      }

      id = R.id.completed_townhall_dashboard_list_more;
      CustomTextView completedTownhallDashboardListMore = ViewBindings.findChildViewById(rootView, id);
      if (completedTownhallDashboardListMore == null) {
        break missingId;
      }

      id = R.id.completed_townhall_dashboard_recyclerview;
      RecyclerView completedTownhallDashboardRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (completedTownhallDashboardRecyclerview == null) {
        break missingId;
      }

      id = R.id.dashboard_townhall_scrollview;
      NestedScrollView dashboardTownhallScrollview = ViewBindings.findChildViewById(rootView, id);
      if (dashboardTownhallScrollview == null) {
        break missingId;
      }

      id = R.id.live_group;
      Group liveGroup = ViewBindings.findChildViewById(rootView, id);
      if (liveGroup == null) {
        break missingId;
      }

      id = R.id.live_townhall_dashboard_list_label;
      CustomTextView liveTownhallDashboardListLabel = ViewBindings.findChildViewById(rootView, id);
      if (liveTownhallDashboardListLabel == null) {
        break missingId;
      }

      id = R.id.live_townhall_dashboard_list_more;
      CustomTextView liveTownhallDashboardListMore = ViewBindings.findChildViewById(rootView, id);
      if (liveTownhallDashboardListMore == null) {
        break missingId;
      }

      id = R.id.live_townhall_dashboard_recyclerview;
      RecyclerView liveTownhallDashboardRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (liveTownhallDashboardRecyclerview == null) {
        break missingId;
      }

      // The root is cast, not searched for. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout townhallDashboardOuterLayout = (ConstraintLayout) rootView;

      id = R.id.upcoming_group;
      Group upcomingGroup = ViewBindings.findChildViewById(rootView, id);
      if (upcomingGroup == null) {
        break missingId;
      }

      id = R.id.upcoming_townhall_dashboard_list_label;
      CustomTextView upcomingTownhallDashboardListLabel = ViewBindings.findChildViewById(rootView, id);
      if (upcomingTownhallDashboardListLabel == null) {
        break missingId;
      }

      id = R.id.upcoming_townhall_dashboard_list_more;
      CustomTextView upcomingTownhallDashboardListMore = ViewBindings.findChildViewById(rootView, id);
      if (upcomingTownhallDashboardListMore == null) {
        break missingId;
      }

      id = R.id.upcoming_townhall_dashboard_recyclerview;
      RecyclerView upcomingTownhallDashboardRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (upcomingTownhallDashboardRecyclerview == null) {
        break missingId;
      }

      // All 17 lookups succeeded. The root is passed both as rootView and as
      // townhallDashboardOuterLayout.
      return new FragmentTownHallDashboardBinding((ConstraintLayout) rootView, blankStateGroup,
          blankStateImage, blankStateText, completedGroup, completedTownhallDashboardListLabel,
          completedTownhallDashboardListMore, completedTownhallDashboardRecyclerview,
          dashboardTownhallScrollview, liveGroup, liveTownhallDashboardListLabel,
          liveTownhallDashboardListMore, liveTownhallDashboardRecyclerview,
          townhallDashboardOuterLayout, upcomingGroup, upcomingTownhallDashboardListLabel,
          upcomingTownhallDashboardListMore, upcomingTownhallDashboardRecyclerview);
    }
    // getResourceName gives the full package-qualified name. If live_group were absent, for
    // example, the message would end with that id's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
