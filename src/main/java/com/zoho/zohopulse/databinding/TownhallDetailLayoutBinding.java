/*
 * Gives callers typed, final fields for the views of the townhall_detail_layout resource, so they
 * never call findViewById themselves. An instance comes from inflate, which builds the view tree
 * and can add it to a parent, or from bind, which takes a tree that is already inflated; inflate
 * ends in bind. bind finds each required child once, stops at the first id it cannot find and
 * throws with that resource's name, and otherwise hands every result to the private constructor.
 * Fields are assigned only there, so an instance always has every reference filled.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomSwipeToRefresh;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Each instance belongs to one view tree: bind stores the views it finds rather than copies of
 * them, so a change made through a field shows up in that tree.
 */
public final class TownhallDetailLayoutBinding implements ViewBinding {
  /**
   * The top view passed to bind, cast to FrameLayout; getRoot returns it, and it is the same
   * object as townhallQuestionDetailFragmentContainer.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView authorDot;

  @NonNull
  public final FrameLayout detailDescFragment;

  @NonNull
  public final CustomTextView followBtn;

  /**
   * Not a plain view but the binding of the layout found under new_question_fab, built by
   * AnimatedFabMenuBinding.bind, so the included widgets are reached through that binding's
   * fields.
   */
  @NonNull
  public final AnimatedFabMenuBinding newQuestionFab;

  @NonNull
  public final FlexboxLayout panelMembersList;

  @NonNull
  public final CustomTextView quesCount;

  /**
   * A ConstraintLayout Group: it holds no children but applies visibility changes to the views it
   * references.
   */
  @NonNull
  public final Group questionGroup;

  @NonNull
  public final ImageView questionIcon;

  @NonNull
  public final CustomSwipeToRefresh swipeRefreshLayout;

  @NonNull
  public final View tabBottomLine;

  @NonNull
  public final RelativeLayout toolbarInnerLayout;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final CustomTextView townhallAuthorName;

  @NonNull
  public final CustomTextView townhallDate;

  @NonNull
  public final AppBarLayout townhallDetailAppbarLayout;

  @NonNull
  public final CollapsingToolbarLayout townhallDetailCollapsingToolbar;

  @NonNull
  public final CoordinatorLayout townhallDetailCoordinatorLayout;

  @NonNull
  public final TabLayout townhallDetailTabs;

  @NonNull
  public final Toolbar townhallDetailToolbar;

  @NonNull
  public final ConnectCustomViewPager townhallDetailViewpager;

  @NonNull
  public final ConstraintLayout townhallDetailsLayout;

  /**
   * Not found by an id lookup: bind stores the root FrameLayout here, so this field and getRoot()
   * return one and the same view.
   */
  @NonNull
  public final FrameLayout townhallQuestionDetailFragmentContainer;

  @NonNull
  public final CustomTextView townhallStatusTag;

  @NonNull
  public final CustomTextView townhallTitle;

  @NonNull
  public final LinearLayout viewpagerLoadingLayout;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found; the constructor only stores them.
   */
  private TownhallDetailLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView authorDot, @NonNull FrameLayout detailDescFragment,
      @NonNull CustomTextView followBtn, @NonNull AnimatedFabMenuBinding newQuestionFab,
      @NonNull FlexboxLayout panelMembersList, @NonNull CustomTextView quesCount,
      @NonNull Group questionGroup, @NonNull ImageView questionIcon,
      @NonNull CustomSwipeToRefresh swipeRefreshLayout, @NonNull View tabBottomLine,
      @NonNull RelativeLayout toolbarInnerLayout, @NonNull CustomTextView toolbarTitle,
      @NonNull CustomTextView townhallAuthorName, @NonNull CustomTextView townhallDate,
      @NonNull AppBarLayout townhallDetailAppbarLayout,
      @NonNull CollapsingToolbarLayout townhallDetailCollapsingToolbar,
      @NonNull CoordinatorLayout townhallDetailCoordinatorLayout,
      @NonNull TabLayout townhallDetailTabs, @NonNull Toolbar townhallDetailToolbar,
      @NonNull ConnectCustomViewPager townhallDetailViewpager,
      @NonNull ConstraintLayout townhallDetailsLayout,
      @NonNull FrameLayout townhallQuestionDetailFragmentContainer,
      @NonNull CustomTextView townhallStatusTag, @NonNull CustomTextView townhallTitle,
      @NonNull LinearLayout viewpagerLoadingLayout) {
    this.rootView = rootView;
    this.authorDot = authorDot;
    this.detailDescFragment = detailDescFragment;
    this.followBtn = followBtn;
    this.newQuestionFab = newQuestionFab;
    this.panelMembersList = panelMembersList;
    this.quesCount = quesCount;
    this.questionGroup = questionGroup;
    this.questionIcon = questionIcon;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tabBottomLine = tabBottomLine;
    this.toolbarInnerLayout = toolbarInnerLayout;
    this.toolbarTitle = toolbarTitle;
    this.townhallAuthorName = townhallAuthorName;
    this.townhallDate = townhallDate;
    this.townhallDetailAppbarLayout = townhallDetailAppbarLayout;
    this.townhallDetailCollapsingToolbar = townhallDetailCollapsingToolbar;
    this.townhallDetailCoordinatorLayout = townhallDetailCoordinatorLayout;
    this.townhallDetailTabs = townhallDetailTabs;
    this.townhallDetailToolbar = townhallDetailToolbar;
    this.townhallDetailViewpager = townhallDetailViewpager;
    this.townhallDetailsLayout = townhallDetailsLayout;
    this.townhallQuestionDetailFragmentContainer = townhallQuestionDetailFragmentContainer;
    this.townhallStatusTag = townhallStatusTag;
    this.townhallTitle = townhallTitle;
    this.viewpagerLoadingLayout = viewpagerLoadingLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so any layout params declared on the XML root are
   * not applied and the caller sets params when adding the view.
   */
  @NonNull
  public static TownhallDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TownhallDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so a given parent only shapes the root's layout params;
    // addView below does the attaching when attachToParent is true, which needs a non-null parent
    // in that case.
    View root = inflater.inflate(R.layout.townhall_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Hands off to bind, so both inflate overloads share its checks and its failure message.
    return bind(root);
  }

  /**
   * Finds each required id among the root's children in a fixed order and builds a binding only
   * when all are present. Example: if follow_btn and ques_count were both absent, id would hold
   * R.id.follow_btn at the break because that lookup comes first, and only that name would appear
   * in the message.
   */
  @NonNull
  public static TownhallDetailLayoutBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A labeled block used as a forward jump: break missingId skips the constructor call and falls
    // through to the error path, with id still set to the lookup that failed.
    missingId: {
      id = R.id.author_dot;
      CustomTextView authorDot = ViewBindings.findChildViewById(rootView, id);
      if (authorDot == null) {
        break missingId;
      }

      id = R.id.detail_desc_fragment;
      FrameLayout detailDescFragment = ViewBindings.findChildViewById(rootView, id);
      if (detailDescFragment == null) {
        break missingId;
      }

      id = R.id.follow_btn;
      CustomTextView followBtn = ViewBindings.findChildViewById(rootView, id);
      if (followBtn == null) {
        break missingId;
      }

      id = R.id.new_question_fab;
      View newQuestionFab = ViewBindings.findChildViewById(rootView, id);
      if (newQuestionFab == null) {
        break missingId;
      }
      // Wraps the view found under new_question_fab in its own binding; this object keeps that
      // binding, not the raw view.
      AnimatedFabMenuBinding binding_newQuestionFab = AnimatedFabMenuBinding.bind(newQuestionFab);

      id = R.id.panel_members_list;
      FlexboxLayout panelMembersList = ViewBindings.findChildViewById(rootView, id);
      if (panelMembersList == null) {
        break missingId;
      }

      id = R.id.ques_count;
      CustomTextView quesCount = ViewBindings.findChildViewById(rootView, id);
      if (quesCount == null) {
        break missingId;
      }

      id = R.id.question_group;
      Group questionGroup = ViewBindings.findChildViewById(rootView, id);
      if (questionGroup == null) {
        break missingId;
      }

      id = R.id.question_icon;
      ImageView questionIcon = ViewBindings.findChildViewById(rootView, id);
      if (questionIcon == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      CustomSwipeToRefresh swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tab_bottom_line;
      View tabBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (tabBottomLine == null) {
        break missingId;
      }

      id = R.id.toolbar_inner_layout;
      RelativeLayout toolbarInnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInnerLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.townhall_author_name;
      CustomTextView townhallAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (townhallAuthorName == null) {
        break missingId;
      }

      id = R.id.townhall_date;
      CustomTextView townhallDate = ViewBindings.findChildViewById(rootView, id);
      if (townhallDate == null) {
        break missingId;
      }

      id = R.id.townhall_detail_appbar_layout;
      AppBarLayout townhallDetailAppbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (townhallDetailAppbarLayout == null) {
        break missingId;
      }

      id = R.id.townhall_detail_collapsing_toolbar;
      CollapsingToolbarLayout townhallDetailCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (townhallDetailCollapsingToolbar == null) {
        break missingId;
      }

      id = R.id.townhall_detail_coordinator_layout;
      CoordinatorLayout townhallDetailCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (townhallDetailCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.townhall_detail_tabs;
      TabLayout townhallDetailTabs = ViewBindings.findChildViewById(rootView, id);
      if (townhallDetailTabs == null) {
        break missingId;
      }

      id = R.id.townhall_detail_toolbar;
      Toolbar townhallDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (townhallDetailToolbar == null) {
        break missingId;
      }

      id = R.id.townhall_detail_viewpager;
      ConnectCustomViewPager townhallDetailViewpager = ViewBindings.findChildViewById(rootView, id);
      if (townhallDetailViewpager == null) {
        break missingId;
      }

      id = R.id.townhall_details_layout;
      ConstraintLayout townhallDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (townhallDetailsLayout == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast to FrameLayout, so a root of another type throws
      // ClassCastException at this point instead of the missing-view exception.
      FrameLayout townhallQuestionDetailFragmentContainer = (FrameLayout) rootView;

      id = R.id.townhall_status_tag;
      CustomTextView townhallStatusTag = ViewBindings.findChildViewById(rootView, id);
      if (townhallStatusTag == null) {
        break missingId;
      }

      id = R.id.townhall_title;
      CustomTextView townhallTitle = ViewBindings.findChildViewById(rootView, id);
      if (townhallTitle == null) {
        break missingId;
      }

      id = R.id.viewpager_loading_layout;
      LinearLayout viewpagerLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerLoadingLayout == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the root is cast again for the rootView
      // field, which is therefore the same object as the container field.
      return new TownhallDetailLayoutBinding((FrameLayout) rootView, authorDot, detailDescFragment,
          followBtn, binding_newQuestionFab, panelMembersList, quesCount, questionGroup,
          questionIcon, swipeRefreshLayout, tabBottomLine, toolbarInnerLayout, toolbarTitle,
          townhallAuthorName, townhallDate, townhallDetailAppbarLayout,
          townhallDetailCollapsingToolbar, townhallDetailCoordinatorLayout, townhallDetailTabs,
          townhallDetailToolbar, townhallDetailViewpager, townhallDetailsLayout,
          townhallQuestionDetailFragmentContainer, townhallStatusTag, townhallTitle,
          viewpagerLoadingLayout);
    }
    // getResourceName turns the int id into its full package:type/entry name, for example one
    // ending in id/author_dot if that was the first lookup to fail, so the message names the
    // layout entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so neither inflate nor bind ever gives back a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
