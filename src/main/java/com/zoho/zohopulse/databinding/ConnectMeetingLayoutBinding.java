/*
 * Binds the children of the connect_meeting_layout resource to typed final fields, so callers
 * reach each view without their own findViewById calls. The inflate overloads build the view tree
 * from that layout and pass its root to bind. bind looks up every required child by resource id
 * and hands them all to the private constructor in one call. A binding exists only when every
 * lookup succeeds; otherwise bind throws a NullPointerException naming the first id it could not
 * find. The root is a CoordinatorLayout, reachable both through getRoot and through the
 * eventParentView field.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

/**
 * Holds one reference per child view and no other state. Because the constructor is private,
 * instances come only from bind, either directly or through inflate. Binding the same tree twice
 * yields two objects that point at the same view instances, since each lookup finds the same
 * views.
 */
public final class ConnectMeetingLayoutBinding implements ViewBinding {
  /**
   * The view the whole layout hangs from. bind stores this same object in eventParentView too, so
   * anything done through either field acts on one view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * First field in the lookup chain, so a layout without this id is reported before any other
   * missing view.
   */
  @NonNull
  public final LinearLayout addEventLoading;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageView audioConfTypeIcon;

  @NonNull
  public final CustomTextView audioConfTypeLabel;

  @NonNull
  public final View audioConfTypeView;

  @NonNull
  public final CustomTextView audioConfTypeViewText;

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
   * A ConstraintLayout helper rather than a content view, yet the layout must still give it this
   * id, or bind fails just as it would for a missing visible child.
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
  public final Barrier descBarrier;

  /**
   * Typed as the app's CustomEditText, so the element under this id must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CustomEditText descEditText;

  @NonNull
  public final CustomTextView descLabel;

  @NonNull
  public final View descView;

  @NonNull
  public final CustomTextView descViewText;

  /**
   * Held as plain View, so any element class under this id satisfies the lookup, and callers get
   * only View methods through it.
   */
  @NonNull
  public final View detailView;

  @NonNull
  public final ImageView durationIcon;

  @NonNull
  public final CustomTextView durationLabel;

  @NonNull
  public final CustomTextView durationText;

  @NonNull
  public final View durationView;

  @NonNull
  public final CustomTextView eventAuthorDetailsView;

  @NonNull
  public final CustomTextView eventCreationTimeView;

  @NonNull
  public final LinearLayout eventLoading;

  /**
   * Not looked up by id: bind stores the root itself here, so this field and getRoot return the
   * same CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout eventParentView;

  @NonNull
  public final ImageView eventTypeIcon;

  @NonNull
  public final Barrier inviteesBarrier;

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

  @NonNull
  public final Space likeSpace;

  @NonNull
  public final ImageButton moreImg;

  @NonNull
  public final CustomTextView neverRemindTextView;

  @NonNull
  public final ImageButton privateCommentImg;

  @NonNull
  public final LinearLayout reactionView;

  /**
   * Held as a bare WebView; the binding applies no settings and loads nothing into it, leaving all
   * of that to the code that uses the field.
   */
  @NonNull
  public final WebView recordingView;

  /**
   * Found beneath the root like every other child. Lookups skip the root itself, so this refresh
   * layout must be a descendant and cannot be the CoordinatorLayout.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ImageView reminderEventIcon;

  @NonNull
  public final View reminderEventView;

  @NonNull
  public final CustomTextView reminderEventViewLabel;

  @NonNull
  public final CustomTextView reminderEventViewText;

  @NonNull
  public final RichEditorScroll scrollview;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final Barrier titleBarrier;

  @NonNull
  public final CustomEditText titleEditText;

  @NonNull
  public final CustomTextView titleLabel;

  /**
   * Last field and last lookup, so a layout missing only this id still runs every earlier lookup
   * before bind throws.
   */
  @NonNull
  public final CustomTextView titleViewText;

  /**
   * Only stores what bind passes in and checks nothing itself; non-null arguments rely on bind
   * having left early for any missing view. The parameter order must match the argument order at
   * the single call in bind. Many neighbouring parameters share a type, such as the runs of
   * CustomTextView, so swapping two would compile silently and bind the wrong views.
   */
  private ConnectMeetingLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout addEventLoading, @NonNull AppBarLayout appbarLayout,
      @NonNull ImageView audioConfTypeIcon, @NonNull CustomTextView audioConfTypeLabel,
      @NonNull View audioConfTypeView, @NonNull CustomTextView audioConfTypeViewText,
      @NonNull ImageView blankStateImage, @NonNull LinearLayout blankStateLayout,
      @NonNull CustomTextView blankStateText, @NonNull View bottomLine,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull RelativeLayout commentBottomLayout,
      @NonNull FrameLayout commentFragmentContainer, @NonNull ImageButton commentImg,
      @NonNull Barrier creationDetailsBarrier, @NonNull ImageView dateTimeIcon,
      @NonNull CustomTextView dateTimeLabel, @NonNull CustomTextView dateTimeText,
      @NonNull View dateTimeView, @NonNull Barrier descBarrier,
      @NonNull CustomEditText descEditText, @NonNull CustomTextView descLabel,
      @NonNull View descView, @NonNull CustomTextView descViewText, @NonNull View detailView,
      @NonNull ImageView durationIcon, @NonNull CustomTextView durationLabel,
      @NonNull CustomTextView durationText, @NonNull View durationView,
      @NonNull CustomTextView eventAuthorDetailsView,
      @NonNull CustomTextView eventCreationTimeView, @NonNull LinearLayout eventLoading,
      @NonNull CoordinatorLayout eventParentView, @NonNull ImageView eventTypeIcon,
      @NonNull Barrier inviteesBarrier, @NonNull FlexboxLayout inviteesCustomLayout,
      @NonNull ImageView inviteesIcon, @NonNull CustomTextView inviteesLabel,
      @NonNull Barrier inviteesTopBarrier, @NonNull View inviteesView,
      @NonNull CustomTextView inviteesViewText, @NonNull CustomTextView likeActionText,
      @NonNull CustomTextView likeCountText, @NonNull LinearLayout likeReactionCount,
      @NonNull Space likeSpace, @NonNull ImageButton moreImg,
      @NonNull CustomTextView neverRemindTextView, @NonNull ImageButton privateCommentImg,
      @NonNull LinearLayout reactionView, @NonNull WebView recordingView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull ImageView reminderEventIcon,
      @NonNull View reminderEventView, @NonNull CustomTextView reminderEventViewLabel,
      @NonNull CustomTextView reminderEventViewText, @NonNull RichEditorScroll scrollview,
      @NonNull ConstraintLayout scrollviewChild, @NonNull Barrier titleBarrier,
      @NonNull CustomEditText titleEditText, @NonNull CustomTextView titleLabel,
      @NonNull CustomTextView titleViewText) {
    // Assignments follow the same alphabetical order as the parameters. Each field is final and
    // set only here, so a binding never changes which views it refers to.
    this.rootView = rootView;
    this.addEventLoading = addEventLoading;
    this.appbarLayout = appbarLayout;
    this.audioConfTypeIcon = audioConfTypeIcon;
    this.audioConfTypeLabel = audioConfTypeLabel;
    this.audioConfTypeView = audioConfTypeView;
    this.audioConfTypeViewText = audioConfTypeViewText;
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
    this.descBarrier = descBarrier;
    this.descEditText = descEditText;
    this.descLabel = descLabel;
    this.descView = descView;
    this.descViewText = descViewText;
    this.detailView = detailView;
    this.durationIcon = durationIcon;
    this.durationLabel = durationLabel;
    this.durationText = durationText;
    this.durationView = durationView;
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
    this.neverRemindTextView = neverRemindTextView;
    this.privateCommentImg = privateCommentImg;
    this.reactionView = reactionView;
    this.recordingView = recordingView;
    this.refreshLayout = refreshLayout;
    this.reminderEventIcon = reminderEventIcon;
    this.reminderEventView = reminderEventView;
    this.reminderEventViewLabel = reminderEventViewLabel;
    this.reminderEventViewText = reminderEventViewText;
    this.scrollview = scrollview;
    this.scrollviewChild = scrollviewChild;
    this.titleBarrier = titleBarrier;
    this.titleEditText = titleEditText;
    this.titleLabel = titleLabel;
    this.titleViewText = titleViewText;
  }

  /**
   * Narrows the return type from View to CoordinatorLayout through a covariant override of
   * ViewBinding.getRoot, so callers can use coordinator methods without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches. The root's layout_ attributes are therefore not
   * turned into layout params until the caller adds the root to a container.
   */
  @NonNull
  public static ConnectMeetingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. When attachToParent is true,
   * parent.addView is called on it directly.
   */
  @NonNull
  public static ConnectMeetingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes inflate return the layout's own root rather than the
    // parent. A non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.connect_meeting_layout, parent, false);
    // Attaching is done by hand after inflation, so root keeps pointing at the new
    // CoordinatorLayout and not at the container.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so the binding is built from the same root whether or not it now
    // sits inside parent.
    return bind(root);
  }

  /**
   * Works on any already inflated tree whose root is a CoordinatorLayout with all the required ids
   * beneath it. Each lookup uses ViewBindings.findChildViewById, which searches the root's
   * children and their descendants but not the root itself.
   */
  @NonNull
  public static ConnectMeetingLayoutBinding bind(@NonNull View rootView) {
    // The first missing child view leaves the block with its id kept for the error below.
    int id;
    // Lookups run in field-name order, and the first null ends the block. When several ids are
    // missing, only the earliest in that order is reported and the later ones are never checked.
    missingId: {
      // findChildViewById is generic, so the declared LinearLayout type is an unchecked cast. A
      // view of another class under this id throws ClassCastException at this assignment instead
      // of producing null.
      id = R.id.add_event_loading;
      LinearLayout addEventLoading = ViewBindings.findChildViewById(rootView, id);
      if (addEventLoading == null) {
        break missingId;
      }

      // Example: if add_event_loading is found but appbar_layout is not, id still holds
      // R.id.appbar_layout when the block is left, and that name appears in the exception.
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.audio_conf_type_icon;
      ImageView audioConfTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioConfTypeIcon == null) {
        break missingId;
      }

      id = R.id.audio_conf_type_label;
      CustomTextView audioConfTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (audioConfTypeLabel == null) {
        break missingId;
      }

      id = R.id.audio_conf_type_view;
      View audioConfTypeView = ViewBindings.findChildViewById(rootView, id);
      if (audioConfTypeView == null) {
        break missingId;
      }

      id = R.id.audio_conf_type_view_text;
      CustomTextView audioConfTypeViewText = ViewBindings.findChildViewById(rootView, id);
      if (audioConfTypeViewText == null) {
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

      // Barriers go through the same check as content views, so removing one from the layout makes
      // bind fail even though no drawn view is gone.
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

      id = R.id.desc_barrier;
      Barrier descBarrier = ViewBindings.findChildViewById(rootView, id);
      if (descBarrier == null) {
        break missingId;
      }

      id = R.id.desc_edit_text;
      CustomEditText descEditText = ViewBindings.findChildViewById(rootView, id);
      if (descEditText == null) {
        break missingId;
      }

      id = R.id.desc_label;
      CustomTextView descLabel = ViewBindings.findChildViewById(rootView, id);
      if (descLabel == null) {
        break missingId;
      }

      id = R.id.desc_view;
      View descView = ViewBindings.findChildViewById(rootView, id);
      if (descView == null) {
        break missingId;
      }

      id = R.id.desc_view_text;
      CustomTextView descViewText = ViewBindings.findChildViewById(rootView, id);
      if (descViewText == null) {
        break missingId;
      }

      id = R.id.detail_view;
      View detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = R.id.duration_icon;
      ImageView durationIcon = ViewBindings.findChildViewById(rootView, id);
      if (durationIcon == null) {
        break missingId;
      }

      id = R.id.duration_label;
      CustomTextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.duration_text;
      CustomTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.duration_view;
      View durationView = ViewBindings.findChildViewById(rootView, id);
      if (durationView == null) {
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

      // The root needs neither a lookup nor a null check and is reused as it is. A root of another
      // class fails here with ClassCastException rather than with the missing-view message.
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
      // The declared FlexboxLayout type means the layout must use that flexbox class under this id
      // for the typed assignment to hold.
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

      id = R.id.never_remind_text_view;
      CustomTextView neverRemindTextView = ViewBindings.findChildViewById(rootView, id);
      if (neverRemindTextView == null) {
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

      id = R.id.recording_view;
      WebView recordingView = ViewBindings.findChildViewById(rootView, id);
      if (recordingView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.reminder_event_icon;
      ImageView reminderEventIcon = ViewBindings.findChildViewById(rootView, id);
      if (reminderEventIcon == null) {
        break missingId;
      }

      id = R.id.reminder_event_view;
      View reminderEventView = ViewBindings.findChildViewById(rootView, id);
      if (reminderEventView == null) {
        break missingId;
      }

      id = R.id.reminder_event_view_label;
      CustomTextView reminderEventViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (reminderEventViewLabel == null) {
        break missingId;
      }

      id = R.id.reminder_event_view_text;
      CustomTextView reminderEventViewText = ViewBindings.findChildViewById(rootView, id);
      if (reminderEventViewText == null) {
        break missingId;
      }

      // The scroll view and its child are separate lookups. Finding the scroll view says nothing
      // about scrollview_child, so each is checked on its own.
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

      // Last lookup in the chain. Getting past it means every id matched a view, so no field of
      // the new binding can be null.
      id = R.id.title_view_text;
      CustomTextView titleViewText = ViewBindings.findChildViewById(rootView, id);
      if (titleViewText == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as eventParentView, with the other views
      // in the constructor's parameter order.
      return new ConnectMeetingLayoutBinding((CoordinatorLayout) rootView, addEventLoading,
          appbarLayout, audioConfTypeIcon, audioConfTypeLabel, audioConfTypeView,
          audioConfTypeViewText, blankStateImage, blankStateLayout, blankStateText, bottomLine,
          collapsingToolbar, commentBottomLayout, commentFragmentContainer, commentImg,
          creationDetailsBarrier, dateTimeIcon, dateTimeLabel, dateTimeText, dateTimeView,
          descBarrier, descEditText, descLabel, descView, descViewText, detailView, durationIcon,
          durationLabel, durationText, durationView, eventAuthorDetailsView,
          eventCreationTimeView, eventLoading, eventParentView, eventTypeIcon, inviteesBarrier,
          inviteesCustomLayout, inviteesIcon, inviteesLabel, inviteesTopBarrier, inviteesView,
          inviteesViewText, likeActionText, likeCountText, likeReactionCount, likeSpace, moreImg,
          neverRemindTextView, privateCommentImg, reactionView, recordingView, refreshLayout,
          reminderEventIcon, reminderEventView, reminderEventViewLabel, reminderEventViewText,
          scrollview, scrollviewChild, titleBarrier, titleEditText, titleLabel, titleViewText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message points at the absent layout entry rather than at a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, at bind time, with the id in the message means no caller ever receives a
    // binding that holds a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
