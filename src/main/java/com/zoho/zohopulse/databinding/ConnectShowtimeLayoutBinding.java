/*
 * Gives typed access to the views of the connect_showtime_layout resource. Both inflate overloads
 * build the view tree and pass its root to bind. bind looks up every required descendant by id in
 * a fixed order and hands them all to the private constructor, so each public field holds a
 * non-null view once an instance exists. The root must be a CoordinatorLayout; getRoot returns it,
 * and eventParentView exposes the same object. If any id has no matching view, bind throws instead
 * of returning a partly filled binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ConnectShowtimeLayoutBinding implements ViewBinding {
  /**
   * Root of the tree given to bind, after the cast to CoordinatorLayout; getRoot returns it, and
   * eventParentView refers to the same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout addEventLoading;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final LinearLayout blankStateLayout;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final RelativeLayout commentBottomLayout;

  @NonNull
  public final FrameLayout commentFragmentContainer;

  @NonNull
  public final ImageButton commentImg;

  /**
   * Barrier is a ConstraintLayout helper that draws nothing. It places itself at the outermost
   * edge of the views it references so that other views can be constrained to it. The other
   * Barrier fields are the same kind of helper.
   */
  @NonNull
  public final Barrier creationDetailsBarrier;

  @NonNull
  public final ImageView dateTimeIcon;

  @NonNull
  public final CustomTextView dateTimeLabel;

  @NonNull
  public final CustomTextView dateTimeText;

  @NonNull
  public final View dateTimeView;

  @NonNull
  public final View detailView;

  @NonNull
  public final CustomTextView emptyPptText;

  @NonNull
  public final View emptyPptView;

  @NonNull
  public final ImageView emptyPresentationIcon;

  @NonNull
  public final CustomTextView eventAuthorDetailsView;

  @NonNull
  public final CustomTextView eventCreationTimeView;

  @NonNull
  public final LinearLayout eventLoading;

  /**
   * Not found by an id lookup: bind fills this field by casting the root, so it is the same
   * instance as rootView.
   */
  @NonNull
  public final CoordinatorLayout eventParentView;

  @NonNull
  public final ImageView eventTypeIcon;

  @NonNull
  public final Barrier inviteesBarrier;

  /**
   * FlexboxLayout wraps its children onto a new line when a row runs out of width.
   */
  @NonNull
  public final FlexboxLayout inviteesCustomLayout;

  @NonNull
  public final ImageView inviteesIcon;

  @NonNull
  public final CustomTextView inviteesLabel;

  @NonNull
  public final Barrier inviteesTopBarrier;

  @NonNull
  public final View inviteesView;

  @NonNull
  public final CustomTextView inviteesViewText;

  @NonNull
  public final CustomTextView likeActionText;

  @NonNull
  public final CustomTextView likeCountText;

  @NonNull
  public final LinearLayout likeReactionCount;

  /**
   * android.widget.Space draws nothing; it only takes up room in the layout.
   */
  @NonNull
  public final Space likeSpace;

  @NonNull
  public final ImageButton moreImg;

  @NonNull
  public final Barrier pptImgBarrier;

  @NonNull
  public final ImageButton privateCommentImg;

  @NonNull
  public final LinearLayout reactionView;

  /**
   * SwipeRefreshLayout shows a refresh indicator on a pull-down gesture and reports it to a
   * listener that the caller must set; nothing here sets one.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RichEditorScroll scrollview;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final ImageView sessionTypeIcon;

  @NonNull
  public final CustomTextView sessionTypeLabel;

  @NonNull
  public final View sessionTypeView;

  @NonNull
  public final CustomTextView sessionTypeViewText;

  @NonNull
  public final ImageView showTimePpt;

  @NonNull
  public final Barrier titleBarrier;

  @NonNull
  public final CustomEditText titleEditText;

  @NonNull
  public final CustomTextView titleLabel;

  @NonNull
  public final CustomTextView titleViewText;

  /**
   * Private, so instances come only from bind. It stores each reference without checks because
   * bind has already rejected every null lookup. Many parameters share a type, so the argument
   * order in bind's return must match this parameter order exactly; a swap would still compile and
   * bind the wrong views.
   */
  private ConnectShowtimeLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout addEventLoading, @NonNull AppBarLayout appbarLayout,
      @NonNull ImageView blankStateImage, @NonNull LinearLayout blankStateLayout,
      @NonNull CustomTextView blankStateText, @NonNull View bottomLine,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull RelativeLayout commentBottomLayout,
      @NonNull FrameLayout commentFragmentContainer, @NonNull ImageButton commentImg,
      @NonNull Barrier creationDetailsBarrier, @NonNull ImageView dateTimeIcon,
      @NonNull CustomTextView dateTimeLabel, @NonNull CustomTextView dateTimeText,
      @NonNull View dateTimeView, @NonNull View detailView, @NonNull CustomTextView emptyPptText,
      @NonNull View emptyPptView, @NonNull ImageView emptyPresentationIcon,
      @NonNull CustomTextView eventAuthorDetailsView, @NonNull CustomTextView eventCreationTimeView,
      @NonNull LinearLayout eventLoading, @NonNull CoordinatorLayout eventParentView,
      @NonNull ImageView eventTypeIcon, @NonNull Barrier inviteesBarrier,
      @NonNull FlexboxLayout inviteesCustomLayout, @NonNull ImageView inviteesIcon,
      @NonNull CustomTextView inviteesLabel, @NonNull Barrier inviteesTopBarrier,
      @NonNull View inviteesView, @NonNull CustomTextView inviteesViewText,
      @NonNull CustomTextView likeActionText, @NonNull CustomTextView likeCountText,
      @NonNull LinearLayout likeReactionCount, @NonNull Space likeSpace,
      @NonNull ImageButton moreImg, @NonNull Barrier pptImgBarrier,
      @NonNull ImageButton privateCommentImg, @NonNull LinearLayout reactionView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RichEditorScroll scrollview,
      @NonNull ConstraintLayout scrollviewChild, @NonNull ImageView sessionTypeIcon,
      @NonNull CustomTextView sessionTypeLabel, @NonNull View sessionTypeView,
      @NonNull CustomTextView sessionTypeViewText, @NonNull ImageView showTimePpt,
      @NonNull Barrier titleBarrier, @NonNull CustomEditText titleEditText,
      @NonNull CustomTextView titleLabel, @NonNull CustomTextView titleViewText) {
    this.rootView = rootView;
    this.addEventLoading = addEventLoading;
    this.appbarLayout = appbarLayout;
    this.blankStateImage = blankStateImage;
    this.blankStateLayout = blankStateLayout;
    this.blankStateText = blankStateText;
    this.bottomLine = bottomLine;
    this.collapsingToolbar = collapsingToolbar;
    this.commentBottomLayout = commentBottomLayout;
    this.commentFragmentContainer = commentFragmentContainer;
    this.commentImg = commentImg;
    this.creationDetailsBarrier = creationDetailsBarrier;
    this.dateTimeIcon = dateTimeIcon;
    this.dateTimeLabel = dateTimeLabel;
    this.dateTimeText = dateTimeText;
    this.dateTimeView = dateTimeView;
    this.detailView = detailView;
    this.emptyPptText = emptyPptText;
    this.emptyPptView = emptyPptView;
    this.emptyPresentationIcon = emptyPresentationIcon;
    this.eventAuthorDetailsView = eventAuthorDetailsView;
    this.eventCreationTimeView = eventCreationTimeView;
    this.eventLoading = eventLoading;
    this.eventParentView = eventParentView;
    this.eventTypeIcon = eventTypeIcon;
    this.inviteesBarrier = inviteesBarrier;
    this.inviteesCustomLayout = inviteesCustomLayout;
    this.inviteesIcon = inviteesIcon;
    this.inviteesLabel = inviteesLabel;
    this.inviteesTopBarrier = inviteesTopBarrier;
    this.inviteesView = inviteesView;
    this.inviteesViewText = inviteesViewText;
    this.likeActionText = likeActionText;
    this.likeCountText = likeCountText;
    this.likeReactionCount = likeReactionCount;
    this.likeSpace = likeSpace;
    this.moreImg = moreImg;
    this.pptImgBarrier = pptImgBarrier;
    this.privateCommentImg = privateCommentImg;
    this.reactionView = reactionView;
    this.refreshLayout = refreshLayout;
    this.scrollview = scrollview;
    this.scrollviewChild = scrollviewChild;
    this.sessionTypeIcon = sessionTypeIcon;
    this.sessionTypeLabel = sessionTypeLabel;
    this.sessionTypeView = sessionTypeView;
    this.sessionTypeViewText = sessionTypeViewText;
    this.showTimePpt = showTimePpt;
    this.titleBarrier = titleBarrier;
    this.titleEditText = titleEditText;
    this.titleLabel = titleLabel;
    this.titleViewText = titleViewText;
  }

  /**
   * Meets the ViewBinding contract with the narrower CoordinatorLayout return type, so callers can
   * use coordinator-specific methods without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result. With no parent, the inflater has
   * nothing to build the root's layout params from, so the caller's container decides them when
   * the root is added.
   */
  @NonNull
  public static ConnectShowtimeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attach set to false and then added by hand.
   * LayoutInflater.inflate returns the parent, not the layout's root, when asked to attach, and
   * bind needs the layout's root. When attachToParent is true, parent must not be null or addView
   * fails.
   */
  @NonNull
  public static ConnectShowtimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent, even without attaching, lets the inflater build layout params for the
    // root that suit that parent's type.
    View root = inflater.inflate(R.layout.connect_showtime_layout, parent, false);
    if (attachToParent) {
      // bind searches only beneath root, so attaching before binding does not change which views
      // it finds.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree matches this layout, not only on one from inflate. Lookups run in
   * field order and stop at the first failure. For example, if every view up to date_time_label
   * exists but date_time_text is absent, id holds R.id.date_time_text when the block is left, and
   * only that name is reported, even if later ids are also absent.
   */
  @NonNull
  public static ConnectShowtimeLayoutBinding bind(@NonNull View rootView) {
    // Each lookup that finds no view breaks out with its id, which is then reported.
    int id;
    // The labeled block stands in for nested ifs: a break skips the return at the end of the block
    // and falls through to the throw below it, while finishing every lookup reaches that return.
    missingId: {
      id = R.id.add_event_loading;
      // findChildViewById infers its return type from the variable. A view of a different class
      // under this id therefore fails the assignment with ClassCastException rather than yielding
      // null.
      LinearLayout addEventLoading = ViewBindings.findChildViewById(rootView, id);
      if (addEventLoading == null) {
        break missingId;
      }

      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.blank_state_layout;
      LinearLayout blankStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (blankStateLayout == null) {
        break missingId;
      }

      id = R.id.blank_state_text;
      CustomTextView blankStateText = ViewBindings.findChildViewById(rootView, id);
      if (blankStateText == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.comment_bottom_layout;
      RelativeLayout commentBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentBottomLayout == null) {
        break missingId;
      }

      id = R.id.comment_fragment_container;
      FrameLayout commentFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentFragmentContainer == null) {
        break missingId;
      }

      id = R.id.comment_img;
      ImageButton commentImg = ViewBindings.findChildViewById(rootView, id);
      if (commentImg == null) {
        break missingId;
      }

      id = R.id.creation_details_barrier;
      Barrier creationDetailsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (creationDetailsBarrier == null) {
        break missingId;
      }

      id = R.id.date_time_icon;
      ImageView dateTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeIcon == null) {
        break missingId;
      }

      id = R.id.date_time_label;
      CustomTextView dateTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeLabel == null) {
        break missingId;
      }

      id = R.id.date_time_text;
      CustomTextView dateTimeText = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeText == null) {
        break missingId;
      }

      id = R.id.date_time_view;
      View dateTimeView = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeView == null) {
        break missingId;
      }

      id = R.id.detail_view;
      View detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = R.id.empty_ppt_text;
      CustomTextView emptyPptText = ViewBindings.findChildViewById(rootView, id);
      if (emptyPptText == null) {
        break missingId;
      }

      id = R.id.empty_ppt_view;
      View emptyPptView = ViewBindings.findChildViewById(rootView, id);
      if (emptyPptView == null) {
        break missingId;
      }

      id = R.id.empty_presentation_icon;
      ImageView emptyPresentationIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyPresentationIcon == null) {
        break missingId;
      }

      id = R.id.event_author_details_view;
      CustomTextView eventAuthorDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (eventAuthorDetailsView == null) {
        break missingId;
      }

      id = R.id.event_creation_time_view;
      CustomTextView eventCreationTimeView = ViewBindings.findChildViewById(rootView, id);
      if (eventCreationTimeView == null) {
        break missingId;
      }

      id = R.id.event_loading;
      LinearLayout eventLoading = ViewBindings.findChildViewById(rootView, id);
      if (eventLoading == null) {
        break missingId;
      }

      // findChildViewById searches only the root's children and never the root itself, so the root
      // is taken by a cast instead. A root that is not a CoordinatorLayout fails here with
      // ClassCastException.
      CoordinatorLayout eventParentView = (CoordinatorLayout) rootView;

      id = R.id.event_type_icon;
      ImageView eventTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeIcon == null) {
        break missingId;
      }

      id = R.id.invitees_barrier;
      Barrier inviteesBarrier = ViewBindings.findChildViewById(rootView, id);
      if (inviteesBarrier == null) {
        break missingId;
      }

      id = R.id.invitees_custom_layout;
      FlexboxLayout inviteesCustomLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteesCustomLayout == null) {
        break missingId;
      }

      id = R.id.invitees_icon;
      ImageView inviteesIcon = ViewBindings.findChildViewById(rootView, id);
      if (inviteesIcon == null) {
        break missingId;
      }

      id = R.id.invitees_label;
      CustomTextView inviteesLabel = ViewBindings.findChildViewById(rootView, id);
      if (inviteesLabel == null) {
        break missingId;
      }

      id = R.id.invitees_top_barrier;
      Barrier inviteesTopBarrier = ViewBindings.findChildViewById(rootView, id);
      if (inviteesTopBarrier == null) {
        break missingId;
      }

      id = R.id.invitees_view;
      View inviteesView = ViewBindings.findChildViewById(rootView, id);
      if (inviteesView == null) {
        break missingId;
      }

      id = R.id.invitees_view_text;
      CustomTextView inviteesViewText = ViewBindings.findChildViewById(rootView, id);
      if (inviteesViewText == null) {
        break missingId;
      }

      id = R.id.like_action_text;
      CustomTextView likeActionText = ViewBindings.findChildViewById(rootView, id);
      if (likeActionText == null) {
        break missingId;
      }

      id = R.id.like_count_text;
      CustomTextView likeCountText = ViewBindings.findChildViewById(rootView, id);
      if (likeCountText == null) {
        break missingId;
      }

      id = R.id.like_reaction_count;
      LinearLayout likeReactionCount = ViewBindings.findChildViewById(rootView, id);
      if (likeReactionCount == null) {
        break missingId;
      }

      id = R.id.like_space;
      Space likeSpace = ViewBindings.findChildViewById(rootView, id);
      if (likeSpace == null) {
        break missingId;
      }

      id = R.id.more_img;
      ImageButton moreImg = ViewBindings.findChildViewById(rootView, id);
      if (moreImg == null) {
        break missingId;
      }

      id = R.id.ppt_img_barrier;
      Barrier pptImgBarrier = ViewBindings.findChildViewById(rootView, id);
      if (pptImgBarrier == null) {
        break missingId;
      }

      id = R.id.private_comment_img;
      ImageButton privateCommentImg = ViewBindings.findChildViewById(rootView, id);
      if (privateCommentImg == null) {
        break missingId;
      }

      id = R.id.reaction_view;
      LinearLayout reactionView = ViewBindings.findChildViewById(rootView, id);
      if (reactionView == null) {
        break missingId;
      }

      // Each later lookup runs only if every earlier one succeeded. Reordering these steps changes
      // only which missing id is reported first, not which layouts are accepted.
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.scrollview;
      RichEditorScroll scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.scrollview_child;
      ConstraintLayout scrollviewChild = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewChild == null) {
        break missingId;
      }

      id = R.id.session_type_icon;
      ImageView sessionTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (sessionTypeIcon == null) {
        break missingId;
      }

      id = R.id.session_type_label;
      CustomTextView sessionTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sessionTypeLabel == null) {
        break missingId;
      }

      id = R.id.session_type_view;
      View sessionTypeView = ViewBindings.findChildViewById(rootView, id);
      if (sessionTypeView == null) {
        break missingId;
      }

      id = R.id.session_type_view_text;
      CustomTextView sessionTypeViewText = ViewBindings.findChildViewById(rootView, id);
      if (sessionTypeViewText == null) {
        break missingId;
      }

      id = R.id.show_time_ppt;
      ImageView showTimePpt = ViewBindings.findChildViewById(rootView, id);
      if (showTimePpt == null) {
        break missingId;
      }

      id = R.id.title_barrier;
      Barrier titleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (titleBarrier == null) {
        break missingId;
      }

      id = R.id.title_edit_text;
      CustomEditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.title_label;
      CustomTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Last lookup; getting past it means every required id was found.
      id = R.id.title_view_text;
      CustomTextView titleViewText = ViewBindings.findChildViewById(rootView, id);
      if (titleViewText == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and eventParentView hold one
      // object.
      return new ConnectShowtimeLayoutBinding((CoordinatorLayout) rootView, addEventLoading,
          appbarLayout, blankStateImage, blankStateLayout, blankStateText, bottomLine,
          collapsingToolbar, commentBottomLayout, commentFragmentContainer, commentImg,
          creationDetailsBarrier, dateTimeIcon, dateTimeLabel, dateTimeText, dateTimeView,
          detailView, emptyPptText, emptyPptView, emptyPresentationIcon, eventAuthorDetailsView,
          eventCreationTimeView, eventLoading, eventParentView, eventTypeIcon, inviteesBarrier,
          inviteesCustomLayout, inviteesIcon, inviteesLabel, inviteesTopBarrier, inviteesView,
          inviteesViewText, likeActionText, likeCountText, likeReactionCount, likeSpace, moreImg,
          pptImgBarrier, privateCommentImg, reactionView, refreshLayout, scrollview,
          scrollviewChild, sessionTypeIcon, sessionTypeLabel, sessionTypeView, sessionTypeViewText,
          showTimePpt, titleBarrier, titleEditText, titleLabel, titleViewText);
    }
    // getResourceName returns the full name in package:type/entry form, so the message ends in
    // :id/date_time_text in the earlier example.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException, so code that tolerates a mismatched layout
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
