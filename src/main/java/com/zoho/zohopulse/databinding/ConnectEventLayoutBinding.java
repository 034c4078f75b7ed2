/*
 * Holds typed references to the views of the event screen layout, so callers reach each widget
 * through a field instead of calling findViewById again and again. Instances come only from bind.
 * Either inflate method builds the layout's view tree and passes its root to bind. bind looks up
 * each required id under that root, in the same order as the fields, and hands the results to the
 * private constructor. Two included layouts are wrapped in their own binding objects rather than
 * kept as plain views. The first missing id stops the lookups and raises a NullPointerException
 * naming that id's resource, so a binding that is returned has no null fields.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomRadioButton;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler;

/**
 * Immutable once built: every field is final and set once from bind's results, so a binding stays
 * tied to the single view tree it was made from. Inflating the layout again needs a new binding.
 * Implementing ViewBinding lets generic code get the root through getRoot without knowing this
 * class.
 */
public final class ConnectEventLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot. bind casts the root to
   * CoordinatorLayout, so a root of another type throws ClassCastException, unless an earlier id
   * lookup has already failed and raised the missing-id error first.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Looked up under add_event_loading before any other id, so a layout missing this view fails on
   * this id first, whatever else is also absent.
   */
  @NonNull
  public final LinearLayout addEventLoading;

  @NonNull
  public final ImageView alldayIcon;

  /**
   * Declared as CustomTextView even though its name ends in Layout. bind casts the found view to
   * that type, so the layout must declare a CustomTextView or a subclass under allday_layout, or
   * binding throws ClassCastException.
   */
  @NonNull
  public final CustomTextView alldayLayout;

  /**
   * Typed as the platform CheckBox, not a custom class. Checked state is read with isChecked and
   * changed with setChecked or an OnCheckedChangeListener.
   */
  @NonNull
  public final CheckBox alldaySwitch;

  /**
   * A plain View, so only base View methods such as setVisibility or setOnClickListener are
   * reachable without a cast.
   */
  @NonNull
  public final View alldayView;

  /**
   * Material AppBarLayout under appbar_layout. Methods such as setExpanded and
   * addOnOffsetChangedListener are available directly, and collapsingToolbar is bound separately
   * under its own id.
   */
  @NonNull
  public final AppBarLayout appbarLayout;

  /**
   * A ConstraintLayout Barrier takes its position from the views it references. Changing the size
   * or visibility of those views moves it, and moves anything constrained to it. bind still
   * requires it like any other field.
   */
  @NonNull
  public final Barrier assistantBarrier;

  @NonNull
  public final ImageView assistantInfo;

  @NonNull
  public final Barrier assistantTopBarrier;

  @NonNull
  public final CustomTextView assistantsAddText;

  @NonNull
  public final CustomTextView assistantsLabel;

  /**
   * FlexboxLayout from the flexbox library. Children added at run time are arranged by the flex
   * attributes set in the layout, and attendeesLayout and inviteesCustomLayout have the same type.
   */
  @NonNull
  public final FlexboxLayout assistantsLayout;

  @NonNull
  public final View assistantsView;

  @NonNull
  public final CustomTextView assistantsViewText;

  @NonNull
  public final CustomTextView attachmentAddText;

  @NonNull
  public final Barrier attachmentBarrier;

  @NonNull
  public final CustomTextView attachmentLabel;

  /**
   * A nested binding, not a view. bind finds the view under attachment_outer_layout and wraps it
   * with AttachmentOptionListBinding.bind, so that layout's children are reached through this
   * object.
   */
  @NonNull
  public final AttachmentOptionListBinding attachmentOuterLayout;

  @NonNull
  public final Barrier attachmentTopBarrier;

  @NonNull
  public final View attachmentView;

  @NonNull
  public final CustomTextView attachmentViewText;

  /**
   * RecyclerView under attachments_recyclerview. This class never sets an adapter on it, so it
   * shows no items until a caller sets one.
   */
  @NonNull
  public final RecyclerView attachmentsRecyclerview;

  @NonNull
  public final Barrier attendeesBarrier;

  /**
   * A ConstraintLayout Group applies its own visibility to every view it references on each layout
   * pass. Changing a referenced view's visibility directly is overwritten by the Group, so
   * visibility for those views should be set here.
   */
  @NonNull
  public final Group attendeesGroup;

  @NonNull
  public final CustomTextView attendeesLabel;

  @NonNull
  public final FlexboxLayout attendeesLayout;

  @NonNull
  public final CustomTextView attendeesText;

  @NonNull
  public final Barrier attendeesTopBarrier;

  @NonNull
  public final View attendeesView;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final LinearLayout blankStateLayout;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final View bottomLine;

  /**
   * Material CollapsingToolbarLayout, found by id under the root like every other field rather
   * than reached through appbarLayout.
   */
  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final RelativeLayout commentBottomLayout;

  /**
   * FrameLayout under comment_fragment_container. This class only finds it and adds nothing to it.
   */
  @NonNull
  public final FrameLayout commentFragmentContainer;

  /**
   * One of three ImageButton fields, with moreImg and privateCommentImg. Each is bound by its own
   * id, and none gets a click listener here.
   */
  @NonNull
  public final ImageButton commentImg;

  @NonNull
  public final Barrier creationDetailsBarrier;

  @NonNull
  public final CustomTextView dateText;

  @NonNull
  public final Barrier descBarrier;

  /**
   * Typed as WebViewEnterHandler, not as an EditText, so only that class's API applies.
   * descFrontEditText has the same type under another id, and bind requires both.
   */
  @NonNull
  public final WebViewEnterHandler descEditText;

  @NonNull
  public final Barrier descFrontBarrier;

  @NonNull
  public final WebViewEnterHandler descFrontEditText;

  /**
   * Group for the desc_front views. Like every Group field here, it needs a ConstraintLayout
   * parent to take effect and overrides direct visibility changes on the views it lists.
   */
  @NonNull
  public final Group descFrontGroup;

  @NonNull
  public final CustomTextView descFrontLabel;

  @NonNull
  public final CustomTextView descFrontLimitExceedText;

  @NonNull
  public final CustomTextView descFrontTextView;

  @NonNull
  public final View descFrontView;

  @NonNull
  public final CustomTextView descLabel;

  @NonNull
  public final Barrier descLimitBarrier;

  @NonNull
  public final CustomTextView descLimitExceedText;

  @NonNull
  public final CustomTextView descTextView;

  @NonNull
  public final View descView;

  /**
   * Another ConstraintLayout Group. Hiding it hides every view it references in the layout,
   * whatever visibility those views were given on their own.
   */
  @NonNull
  public final Group detailContentGroup;

  @NonNull
  public final View detailView;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final CustomTextView endLabel;

  @NonNull
  public final View endLine;

  @NonNull
  public final CustomTextView endText;

  @NonNull
  public final View endView;

  @NonNull
  public final Group eventAssistantsGroup;

  @NonNull
  public final Group eventAttachmentGroup;

  @NonNull
  public final CustomTextView eventAuthorDetailsView;

  @NonNull
  public final CustomTextView eventCreationTimeView;

  @NonNull
  public final View eventDateBoxView;

  @NonNull
  public final Group eventDescGroup;

  @NonNull
  public final Group eventEndDateGroup;

  @NonNull
  public final LinearLayout eventLoading;

  @NonNull
  public final Group eventLocationGroup;

  /**
   * The same object as rootView. bind takes it by casting the root rather than by an id lookup, so
   * it can never be the missing id, and it and getRoot return one instance.
   */
  @NonNull
  public final CoordinatorLayout eventParentView;

  @NonNull
  public final Group eventReminderGroup;

  @NonNull
  public final Group eventRepeatGroup;

  @NonNull
  public final Group eventRsvpCheckboxGroup;

  /**
   * LinearLayout under event_type_list_layout. It is bound separately from eventTypeScrollview,
   * and bind does not check that one sits inside the other.
   */
  @NonNull
  public final LinearLayout eventTypeListLayout;

  /**
   * Platform HorizontalScrollView. It scrolls only horizontally and accepts a single direct child.
   */
  @NonNull
  public final HorizontalScrollView eventTypeScrollview;

  @NonNull
  public final CustomTextView eventTypeText;

  /**
   * One of three CustomRadioButton fields, with mayGo and notGoing. This class does not link them
   * to rsvpRadioGroup, so whether they exclude one another depends only on how the layout nests
   * them.
   */
  @NonNull
  public final CustomRadioButton going;

  @NonNull
  public final CustomTextView goingCount;

  @NonNull
  public final CustomTextView goingText;

  @NonNull
  public final View goingView;

  @NonNull
  public final CustomTextView inviteesAddText;

  @NonNull
  public final Barrier inviteesBarrier;

  /**
   * A third FlexboxLayout, bound under invitees_custom_layout.
   */
  @NonNull
  public final FlexboxLayout inviteesCustomLayout;

  @NonNull
  public final ImageView inviteesIcon;

  @NonNull
  public final CustomTextView inviteesLabel;

  @NonNull
  public final CustomTextView inviteesStatusLabel;

  @NonNull
  public final Barrier inviteesTopBarrier;

  @NonNull
  public final CustomTextView inviteesTypeText;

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
   * Platform Space, which draws nothing and only takes up room in the layout. bind still fails if
   * it is absent.
   */
  @NonNull
  public final Space likeSpace;

  /**
   * CustomEditText under location_edit_text. titleEditText has the same type, while the two
   * description editors use WebViewEnterHandler instead.
   */
  @NonNull
  public final CustomEditText locationEditText;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final CustomTextView locationLabel;

  @NonNull
  public final CustomTextView locationLimitExceedText;

  @NonNull
  public final View locationView;

  @NonNull
  public final CustomRadioButton mayGo;

  @NonNull
  public final CustomTextView mayGoCount;

  @NonNull
  public final CustomTextView mayGoText;

  @NonNull
  public final View mayGoView;

  /**
   * Another Space, bound under month_bottom_space with the same required-view rule as likeSpace.
   */
  @NonNull
  public final Space monthBottomSpace;

  @NonNull
  public final CustomTextView monthText;

  @NonNull
  public final ImageButton moreImg;

  @NonNull
  public final CustomTextView neverRemindTextView;

  @NonNull
  public final CustomTextView neverTextView;

  @NonNull
  public final CustomRadioButton notGoing;

  @NonNull
  public final CustomTextView notGoingCount;

  @NonNull
  public final CustomTextView notGoingText;

  @NonNull
  public final View notGoingView;

  @NonNull
  public final ImageButton privateCommentImg;

  @NonNull
  public final LinearLayout reactionView;

  /**
   * SwipeRefreshLayout from AndroidX. A pull gesture does nothing until setOnRefreshListener is
   * called, and the progress spinner stays visible until setRefreshing(false) is called.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final Barrier reminderBarrier;

  @NonNull
  public final ImageView reminderEventIcon;

  @NonNull
  public final View reminderEventView;

  @NonNull
  public final CustomTextView reminderEventViewLabel;

  @NonNull
  public final CustomTextView reminderEventViewText;

  @NonNull
  public final Barrier repeatBarrier;

  @NonNull
  public final Barrier repeatEmptyBarrier;

  @NonNull
  public final ImageView repeatEventIcon;

  @NonNull
  public final View repeatEventView;

  @NonNull
  public final CustomTextView repeatEventViewLabel;

  @NonNull
  public final CustomTextView repeatEventViewText;

  /**
   * A nested binding for the included layout under rich_text_menu_layout, built the same way as
   * attachmentOuterLayout.
   */
  @NonNull
  public final RichTextMenuLayoutBinding richTextMenuLayout;

  @NonNull
  public final Barrier rsvpBarrier;

  /**
   * Typed as CustomCheckBox, a project class, unlike alldaySwitch, which uses the platform
   * CheckBox. A view of the wrong class under rsvp_checkbox makes bind throw ClassCastException.
   */
  @NonNull
  public final CustomCheckBox rsvpCheckbox;

  @NonNull
  public final View rsvpCheckboxBg;

  @NonNull
  public final ImageView rsvpCheckboxIcon;

  @NonNull
  public final CustomTextView rsvpCheckboxText;

  @NonNull
  public final Group rsvpGroup;

  @NonNull
  public final CustomTextView rsvpLabel;

  /**
   * Platform RadioGroup under rsvp_radio_group. Checked-change callbacks are registered with
   * setOnCheckedChangeListener, and it is bound independently of the three radio button fields.
   */
  @NonNull
  public final RadioGroup rsvpRadioGroup;

  @NonNull
  public final Group rsvpRadioViewGroup;

  @NonNull
  public final View rsvpView;

  /**
   * Typed as RichEditorScroll from the commonUtils package rather than a platform scroll view. The
   * layout must declare that class or a subclass under scrollview.
   */
  @NonNull
  public final RichEditorScroll scrollview;

  /**
   * The only ConstraintLayout among the fields. Barrier and Group helpers work only inside a
   * ConstraintLayout parent.
   */
  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final CustomTextView startLabel;

  @NonNull
  public final View startLine;

  @NonNull
  public final CustomTextView startText;

  @NonNull
  public final View startView;

  /**
   * CustomEditText under title_edit_text. titleLimitExceedText is a separate view bound under its
   * own id.
   */
  @NonNull
  public final CustomEditText titleEditText;

  @NonNull
  public final CustomTextView titleLabel;

  @NonNull
  public final CustomTextView titleLimitExceedText;

  /**
   * The last id bind looks up. A layout missing only this view fails after every other lookup has
   * succeeded.
   */
  @NonNull
  public final View topLine;

  /**
   * Private, so bind is the only way to create a binding. Each argument is copied into its field
   * without checks, because bind has already rejected nulls. The parameter order must match bind's
   * argument list exactly: many parameters share a type such as View or CustomTextView, so a swap
   * would still compile but wire the wrong widget.
   */
  private ConnectEventLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout addEventLoading, @NonNull ImageView alldayIcon,
      @NonNull CustomTextView alldayLayout, @NonNull CheckBox alldaySwitch,
      @NonNull View alldayView, @NonNull AppBarLayout appbarLayout,
      @NonNull Barrier assistantBarrier, @NonNull ImageView assistantInfo,
      @NonNull Barrier assistantTopBarrier, @NonNull CustomTextView assistantsAddText,
      @NonNull CustomTextView assistantsLabel, @NonNull FlexboxLayout assistantsLayout,
      @NonNull View assistantsView, @NonNull CustomTextView assistantsViewText,
      @NonNull CustomTextView attachmentAddText, @NonNull Barrier attachmentBarrier,
      @NonNull CustomTextView attachmentLabel,
      @NonNull AttachmentOptionListBinding attachmentOuterLayout,
      @NonNull Barrier attachmentTopBarrier, @NonNull View attachmentView,
      @NonNull CustomTextView attachmentViewText, @NonNull RecyclerView attachmentsRecyclerview,
      @NonNull Barrier attendeesBarrier, @NonNull Group attendeesGroup,
      @NonNull CustomTextView attendeesLabel, @NonNull FlexboxLayout attendeesLayout,
      @NonNull CustomTextView attendeesText, @NonNull Barrier attendeesTopBarrier,
      @NonNull View attendeesView, @NonNull ImageView blankStateImage,
      @NonNull LinearLayout blankStateLayout, @NonNull CustomTextView blankStateText,
      @NonNull View bottomLine, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull RelativeLayout commentBottomLayout,
      @NonNull FrameLayout commentFragmentContainer, @NonNull ImageButton commentImg,
      @NonNull Barrier creationDetailsBarrier, @NonNull CustomTextView dateText,
      @NonNull Barrier descBarrier, @NonNull WebViewEnterHandler descEditText,
      @NonNull Barrier descFrontBarrier, @NonNull WebViewEnterHandler descFrontEditText,
      @NonNull Group descFrontGroup, @NonNull CustomTextView descFrontLabel,
      @NonNull CustomTextView descFrontLimitExceedText,
      @NonNull CustomTextView descFrontTextView, @NonNull View descFrontView,
      @NonNull CustomTextView descLabel, @NonNull Barrier descLimitBarrier,
      @NonNull CustomTextView descLimitExceedText, @NonNull CustomTextView descTextView,
      @NonNull View descView, @NonNull Group detailContentGroup, @NonNull View detailView,
      @NonNull ImageView endIcon, @NonNull CustomTextView endLabel, @NonNull View endLine,
      @NonNull CustomTextView endText, @NonNull View endView,
      @NonNull Group eventAssistantsGroup, @NonNull Group eventAttachmentGroup,
      @NonNull CustomTextView eventAuthorDetailsView,
      @NonNull CustomTextView eventCreationTimeView, @NonNull View eventDateBoxView,
      @NonNull Group eventDescGroup, @NonNull Group eventEndDateGroup,
      @NonNull LinearLayout eventLoading, @NonNull Group eventLocationGroup,
      @NonNull CoordinatorLayout eventParentView, @NonNull Group eventReminderGroup,
      @NonNull Group eventRepeatGroup, @NonNull Group eventRsvpCheckboxGroup,
      @NonNull LinearLayout eventTypeListLayout,
      @NonNull HorizontalScrollView eventTypeScrollview,
      @NonNull CustomTextView eventTypeText, @NonNull CustomRadioButton going,
      @NonNull CustomTextView goingCount, @NonNull CustomTextView goingText,
      @NonNull View goingView, @NonNull CustomTextView inviteesAddText,
      @NonNull Barrier inviteesBarrier, @NonNull FlexboxLayout inviteesCustomLayout,
      @NonNull ImageView inviteesIcon, @NonNull CustomTextView inviteesLabel,
      @NonNull CustomTextView inviteesStatusLabel, @NonNull Barrier inviteesTopBarrier,
      @NonNull CustomTextView inviteesTypeText, @NonNull View inviteesView,
      @NonNull CustomTextView inviteesViewText, @NonNull CustomTextView likeActionText,
      @NonNull CustomTextView likeCountText, @NonNull LinearLayout likeReactionCount,
      @NonNull Space likeSpace, @NonNull CustomEditText locationEditText,
      @NonNull ImageView locationIcon, @NonNull CustomTextView locationLabel,
      @NonNull CustomTextView locationLimitExceedText, @NonNull View locationView,
      @NonNull CustomRadioButton mayGo, @NonNull CustomTextView mayGoCount,
      @NonNull CustomTextView mayGoText, @NonNull View mayGoView,
      @NonNull Space monthBottomSpace, @NonNull CustomTextView monthText,
      @NonNull ImageButton moreImg, @NonNull CustomTextView neverRemindTextView,
      @NonNull CustomTextView neverTextView, @NonNull CustomRadioButton notGoing,
      @NonNull CustomTextView notGoingCount, @NonNull CustomTextView notGoingText,
      @NonNull View notGoingView, @NonNull ImageButton privateCommentImg,
      @NonNull LinearLayout reactionView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull Barrier reminderBarrier, @NonNull ImageView reminderEventIcon,
      @NonNull View reminderEventView, @NonNull CustomTextView reminderEventViewLabel,
      @NonNull CustomTextView reminderEventViewText, @NonNull Barrier repeatBarrier,
      @NonNull Barrier repeatEmptyBarrier, @NonNull ImageView repeatEventIcon,
      @NonNull View repeatEventView, @NonNull CustomTextView repeatEventViewLabel,
      @NonNull CustomTextView repeatEventViewText,
      @NonNull RichTextMenuLayoutBinding richTextMenuLayout, @NonNull Barrier rsvpBarrier,
      @NonNull CustomCheckBox rsvpCheckbox, @NonNull View rsvpCheckboxBg,
      @NonNull ImageView rsvpCheckboxIcon, @NonNull CustomTextView rsvpCheckboxText,
      @NonNull Group rsvpGroup, @NonNull CustomTextView rsvpLabel,
      @NonNull RadioGroup rsvpRadioGroup, @NonNull Group rsvpRadioViewGroup,
      @NonNull View rsvpView, @NonNull RichEditorScroll scrollview,
      @NonNull ConstraintLayout scrollviewChild, @NonNull ImageView startIcon,
      @NonNull CustomTextView startLabel, @NonNull View startLine,
      @NonNull CustomTextView startText, @NonNull View startView,
      @NonNull CustomEditText titleEditText, @NonNull CustomTextView titleLabel,
      @NonNull CustomTextView titleLimitExceedText, @NonNull View topLine) {
    // This reference is the same object bind also passes as eventParentView.
    this.rootView = rootView;
    this.addEventLoading = addEventLoading;
    this.alldayIcon = alldayIcon;
    this.alldayLayout = alldayLayout;
    this.alldaySwitch = alldaySwitch;
    this.alldayView = alldayView;
    this.appbarLayout = appbarLayout;
    this.assistantBarrier = assistantBarrier;
    this.assistantInfo = assistantInfo;
    this.assistantTopBarrier = assistantTopBarrier;
    this.assistantsAddText = assistantsAddText;
    this.assistantsLabel = assistantsLabel;
    this.assistantsLayout = assistantsLayout;
    this.assistantsView = assistantsView;
    this.assistantsViewText = assistantsViewText;
    this.attachmentAddText = attachmentAddText;
    this.attachmentBarrier = attachmentBarrier;
    this.attachmentLabel = attachmentLabel;
    // Stores the nested binding built in bind, not the raw included view.
    this.attachmentOuterLayout = attachmentOuterLayout;
    this.attachmentTopBarrier = attachmentTopBarrier;
    this.attachmentView = attachmentView;
    this.attachmentViewText = attachmentViewText;
    this.attachmentsRecyclerview = attachmentsRecyclerview;
    this.attendeesBarrier = attendeesBarrier;
    this.attendeesGroup = attendeesGroup;
    this.attendeesLabel = attendeesLabel;
    this.attendeesLayout = attendeesLayout;
    this.attendeesText = attendeesText;
    this.attendeesTopBarrier = attendeesTopBarrier;
    this.attendeesView = attendeesView;
    this.blankStateImage = blankStateImage;
    this.blankStateLayout = blankStateLayout;
    this.blankStateText = blankStateText;
    this.bottomLine = bottomLine;
    this.collapsingToolbar = collapsingToolbar;
    this.commentBottomLayout = commentBottomLayout;
    this.commentFragmentContainer = commentFragmentContainer;
    this.commentImg = commentImg;
    this.creationDetailsBarrier = creationDetailsBarrier;
    this.dateText = dateText;
    this.descBarrier = descBarrier;
    this.descEditText = descEditText;
    this.descFrontBarrier = descFrontBarrier;
    this.descFrontEditText = descFrontEditText;
    this.descFrontGroup = descFrontGroup;
    this.descFrontLabel = descFrontLabel;
    this.descFrontLimitExceedText = descFrontLimitExceedText;
    this.descFrontTextView = descFrontTextView;
    this.descFrontView = descFrontView;
    this.descLabel = descLabel;
    this.descLimitBarrier = descLimitBarrier;
    this.descLimitExceedText = descLimitExceedText;
    this.descTextView = descTextView;
    this.descView = descView;
    this.detailContentGroup = detailContentGroup;
    this.detailView = detailView;
    this.endIcon = endIcon;
    this.endLabel = endLabel;
    this.endLine = endLine;
    this.endText = endText;
    this.endView = endView;
    this.eventAssistantsGroup = eventAssistantsGroup;
    this.eventAttachmentGroup = eventAttachmentGroup;
    this.eventAuthorDetailsView = eventAuthorDetailsView;
    this.eventCreationTimeView = eventCreationTimeView;
    this.eventDateBoxView = eventDateBoxView;
    this.eventDescGroup = eventDescGroup;
    this.eventEndDateGroup = eventEndDateGroup;
    this.eventLoading = eventLoading;
    this.eventLocationGroup = eventLocationGroup;
    // Receives the same reference as rootView, since bind obtains both from the root cast.
    this.eventParentView = eventParentView;
    this.eventReminderGroup = eventReminderGroup;
    this.eventRepeatGroup = eventRepeatGroup;
    this.eventRsvpCheckboxGroup = eventRsvpCheckboxGroup;
    this.eventTypeListLayout = eventTypeListLayout;
    this.eventTypeScrollview = eventTypeScrollview;
    this.eventTypeText = eventTypeText;
    this.going = going;
    this.goingCount = goingCount;
    this.goingText = goingText;
    this.goingView = goingView;
    this.inviteesAddText = inviteesAddText;
    this.inviteesBarrier = inviteesBarrier;
    this.inviteesCustomLayout = inviteesCustomLayout;
    this.inviteesIcon = inviteesIcon;
    this.inviteesLabel = inviteesLabel;
    this.inviteesStatusLabel = inviteesStatusLabel;
    this.inviteesTopBarrier = inviteesTopBarrier;
    this.inviteesTypeText = inviteesTypeText;
    this.inviteesView = inviteesView;
    this.inviteesViewText = inviteesViewText;
    this.likeActionText = likeActionText;
    this.likeCountText = likeCountText;
    this.likeReactionCount = likeReactionCount;
    this.likeSpace = likeSpace;
    this.locationEditText = locationEditText;
    this.locationIcon = locationIcon;
    this.locationLabel = locationLabel;
    this.locationLimitExceedText = locationLimitExceedText;
    this.locationView = locationView;
    this.mayGo = mayGo;
    this.mayGoCount = mayGoCount;
    this.mayGoText = mayGoText;
    this.mayGoView = mayGoView;
    this.monthBottomSpace = monthBottomSpace;
    this.monthText = monthText;
    this.moreImg = moreImg;
    this.neverRemindTextView = neverRemindTextView;
    this.neverTextView = neverTextView;
    this.notGoing = notGoing;
    this.notGoingCount = notGoingCount;
    this.notGoingText = notGoingText;
    this.notGoingView = notGoingView;
    this.privateCommentImg = privateCommentImg;
    this.reactionView = reactionView;
    this.refreshLayout = refreshLayout;
    this.reminderBarrier = reminderBarrier;
    this.reminderEventIcon = reminderEventIcon;
    this.reminderEventView = reminderEventView;
    this.reminderEventViewLabel = reminderEventViewLabel;
    this.reminderEventViewText = reminderEventViewText;
    this.repeatBarrier = repeatBarrier;
    this.repeatEmptyBarrier = repeatEmptyBarrier;
    this.repeatEventIcon = repeatEventIcon;
    this.repeatEventView = repeatEventView;
    this.repeatEventViewLabel = repeatEventViewLabel;
    this.repeatEventViewText = repeatEventViewText;
    // Stores the second nested binding, again the wrapper object rather than the included view.
    this.richTextMenuLayout = richTextMenuLayout;
    this.rsvpBarrier = rsvpBarrier;
    this.rsvpCheckbox = rsvpCheckbox;
    this.rsvpCheckboxBg = rsvpCheckboxBg;
    this.rsvpCheckboxIcon = rsvpCheckboxIcon;
    this.rsvpCheckboxText = rsvpCheckboxText;
    this.rsvpGroup = rsvpGroup;
    this.rsvpLabel = rsvpLabel;
    this.rsvpRadioGroup = rsvpRadioGroup;
    this.rsvpRadioViewGroup = rsvpRadioViewGroup;
    this.rsvpView = rsvpView;
    this.scrollview = scrollview;
    this.scrollviewChild = scrollviewChild;
    this.startIcon = startIcon;
    this.startLabel = startLabel;
    this.startLine = startLine;
    this.startText = startText;
    this.startView = startView;
    this.titleEditText = titleEditText;
    this.titleLabel = titleLabel;
    this.titleLimitExceedText = titleLimitExceedText;
    this.topLine = topLine;
  }

  /**
   * Returns the CoordinatorLayout root. The covariant return type narrows ViewBinding's View so
   * callers need no cast, for example when passing it to setContentView.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach. Without a parent, LayoutInflater cannot build layout
   * params for the root, so the root's layout_width and layout_height from the file take effect
   * only once a container gives it params.
   */
  @NonNull
  public static ConnectEventLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the attach branch that would dereference parent
    // is never taken on this path.
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and then adds the root itself, so bind gets the
   * layout's own root rather than the parent that LayoutInflater returns when it attaches. When
   * attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
   */
  @NonNull
  public static ConnectEventLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent, even unattached, lets the inflater create layout params of the parent's type
    // for the root from the file's layout attributes.
    View root = inflater.inflate(R.layout.connect_event_layout, parent, false);
    if (attachToParent) {
      // addView uses the layout params built during inflation, so the root keeps the sizes
      // declared in the layout file.
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Searches below rootView for each required id in field order and stores each id before its
   * lookup. Any null breaks out of the labeled block with id still holding the failed view's id,
   * which becomes the exception message. Example: if only date_text were absent, every lookup
   * before it succeeds, id equals R.id.date_text at the break, and the message names that
   * resource. On full success the method returns inside the block, so the throw after it runs only
   * after a break.
   */
  @NonNull
  public static ConnectEventLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and can be turned into
    // the error message.
    int id;
    // Labeled block used as a single exit for every missing view. break missingId skips all
    // remaining lookups and the constructor call.
    missingId: {
      // Set before the lookup, never after, so on a break id always names the view that was not
      // found.
      id = R.id.add_event_loading;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // id. Its generic result is cast to the declared local type, so a view of the wrong class
      // throws ClassCastException here instead of taking the missing-id path.
      LinearLayout addEventLoading = ViewBindings.findChildViewById(rootView, id);
      // The same null check follows every lookup below. The first failure ends the search, so one
      // exception reports only one missing id even if several are absent.
      if (addEventLoading == null) {
        break missingId;
      }

      id = R.id.allday_icon;
      ImageView alldayIcon = ViewBindings.findChildViewById(rootView, id);
      if (alldayIcon == null) {
        break missingId;
      }

      id = R.id.allday_layout;
      CustomTextView alldayLayout = ViewBindings.findChildViewById(rootView, id);
      if (alldayLayout == null) {
        break missingId;
      }

      id = R.id.allday_switch;
      // The cast only needs the found view to be assignable to CheckBox, so a subclass declared in
      // the layout is also accepted.
      CheckBox alldaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (alldaySwitch == null) {
        break missingId;
      }

      id = R.id.allday_view;
      View alldayView = ViewBindings.findChildViewById(rootView, id);
      if (alldayView == null) {
        break missingId;
      }

      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.assistant_barrier;
      Barrier assistantBarrier = ViewBindings.findChildViewById(rootView, id);
      if (assistantBarrier == null) {
        break missingId;
      }

      id = R.id.assistant_info;
      ImageView assistantInfo = ViewBindings.findChildViewById(rootView, id);
      if (assistantInfo == null) {
        break missingId;
      }

      id = R.id.assistant_top_barrier;
      Barrier assistantTopBarrier = ViewBindings.findChildViewById(rootView, id);
      if (assistantTopBarrier == null) {
        break missingId;
      }

      id = R.id.assistants_add_text;
      CustomTextView assistantsAddText = ViewBindings.findChildViewById(rootView, id);
      if (assistantsAddText == null) {
        break missingId;
      }

      id = R.id.assistants_label;
      CustomTextView assistantsLabel = ViewBindings.findChildViewById(rootView, id);
      if (assistantsLabel == null) {
        break missingId;
      }

      id = R.id.assistants_layout;
      FlexboxLayout assistantsLayout = ViewBindings.findChildViewById(rootView, id);
      if (assistantsLayout == null) {
        break missingId;
      }

      id = R.id.assistants_view;
      View assistantsView = ViewBindings.findChildViewById(rootView, id);
      if (assistantsView == null) {
        break missingId;
      }

      id = R.id.assistants_view_text;
      CustomTextView assistantsViewText = ViewBindings.findChildViewById(rootView, id);
      if (assistantsViewText == null) {
        break missingId;
      }

      id = R.id.attachment_add_text;
      CustomTextView attachmentAddText = ViewBindings.findChildViewById(rootView, id);
      if (attachmentAddText == null) {
        break missingId;
      }

      id = R.id.attachment_barrier;
      Barrier attachmentBarrier = ViewBindings.findChildViewById(rootView, id);
      if (attachmentBarrier == null) {
        break missingId;
      }

      id = R.id.attachment_label;
      CustomTextView attachmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLabel == null) {
        break missingId;
      }

      id = R.id.attachment_outer_layout;
      // Fetched as a plain View because it is the root of an included layout. The null check must
      // run before the wrapper is built from it.
      View attachmentOuterLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentOuterLayout == null) {
        break missingId;
      }
      // Wraps the included root in its own binding. Any exception thrown by that bind propagates
      // directly and is not reported through missingId or this method's message.
      AttachmentOptionListBinding binding_attachmentOuterLayout = AttachmentOptionListBinding.bind(attachmentOuterLayout);

      id = R.id.attachment_top_barrier;
      Barrier attachmentTopBarrier = ViewBindings.findChildViewById(rootView, id);
      if (attachmentTopBarrier == null) {
        break missingId;
      }

      id = R.id.attachment_view;
      View attachmentView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentView == null) {
        break missingId;
      }

      id = R.id.attachment_view_text;
      CustomTextView attachmentViewText = ViewBindings.findChildViewById(rootView, id);
      if (attachmentViewText == null) {
        break missingId;
      }

      id = R.id.attachments_recyclerview;
      RecyclerView attachmentsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsRecyclerview == null) {
        break missingId;
      }

      id = R.id.attendees_barrier;
      Barrier attendeesBarrier = ViewBindings.findChildViewById(rootView, id);
      if (attendeesBarrier == null) {
        break missingId;
      }

      id = R.id.attendees_group;
      Group attendeesGroup = ViewBindings.findChildViewById(rootView, id);
      if (attendeesGroup == null) {
        break missingId;
      }

      id = R.id.attendees_label;
      CustomTextView attendeesLabel = ViewBindings.findChildViewById(rootView, id);
      if (attendeesLabel == null) {
        break missingId;
      }

      id = R.id.attendees_layout;
      FlexboxLayout attendeesLayout = ViewBindings.findChildViewById(rootView, id);
      if (attendeesLayout == null) {
        break missingId;
      }

      id = R.id.attendees_text;
      CustomTextView attendeesText = ViewBindings.findChildViewById(rootView, id);
      if (attendeesText == null) {
        break missingId;
      }

      id = R.id.attendees_top_barrier;
      Barrier attendeesTopBarrier = ViewBindings.findChildViewById(rootView, id);
      if (attendeesTopBarrier == null) {
        break missingId;
      }

      id = R.id.attendees_view;
      View attendeesView = ViewBindings.findChildViewById(rootView, id);
      if (attendeesView == null) {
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

      id = R.id.date_text;
      CustomTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.desc_barrier;
      Barrier descBarrier = ViewBindings.findChildViewById(rootView, id);
      if (descBarrier == null) {
        break missingId;
      }

      id = R.id.desc_edit_text;
      // The local is typed WebViewEnterHandler, so the layout must declare that class or a
      // subclass under desc_edit_text, or the assignment throws ClassCastException.
      WebViewEnterHandler descEditText = ViewBindings.findChildViewById(rootView, id);
      if (descEditText == null) {
        break missingId;
      }

      id = R.id.desc_front_barrier;
      Barrier descFrontBarrier = ViewBindings.findChildViewById(rootView, id);
      if (descFrontBarrier == null) {
        break missingId;
      }

      id = R.id.desc_front_edit_text;
      WebViewEnterHandler descFrontEditText = ViewBindings.findChildViewById(rootView, id);
      if (descFrontEditText == null) {
        break missingId;
      }

      id = R.id.desc_front_group;
      Group descFrontGroup = ViewBindings.findChildViewById(rootView, id);
      if (descFrontGroup == null) {
        break missingId;
      }

      id = R.id.desc_front_label;
      CustomTextView descFrontLabel = ViewBindings.findChildViewById(rootView, id);
      if (descFrontLabel == null) {
        break missingId;
      }

      id = R.id.desc_front_limit_exceed_text;
      CustomTextView descFrontLimitExceedText = ViewBindings.findChildViewById(rootView, id);
      if (descFrontLimitExceedText == null) {
        break missingId;
      }

      id = R.id.desc_front_text_view;
      CustomTextView descFrontTextView = ViewBindings.findChildViewById(rootView, id);
      if (descFrontTextView == null) {
        break missingId;
      }

      id = R.id.desc_front_view;
      View descFrontView = ViewBindings.findChildViewById(rootView, id);
      if (descFrontView == null) {
        break missingId;
      }

      id = R.id.desc_label;
      CustomTextView descLabel = ViewBindings.findChildViewById(rootView, id);
      if (descLabel == null) {
        break missingId;
      }

      id = R.id.desc_limit_barrier;
      Barrier descLimitBarrier = ViewBindings.findChildViewById(rootView, id);
      if (descLimitBarrier == null) {
        break missingId;
      }

      id = R.id.desc_limit_exceed_text;
      CustomTextView descLimitExceedText = ViewBindings.findChildViewById(rootView, id);
      if (descLimitExceedText == null) {
        break missingId;
      }

      id = R.id.desc_text_view;
      CustomTextView descTextView = ViewBindings.findChildViewById(rootView, id);
      if (descTextView == null) {
        break missingId;
      }

      id = R.id.desc_view;
      View descView = ViewBindings.findChildViewById(rootView, id);
      if (descView == null) {
        break missingId;
      }

      id = R.id.detail_content_group;
      Group detailContentGroup = ViewBindings.findChildViewById(rootView, id);
      if (detailContentGroup == null) {
        break missingId;
      }

      id = R.id.detail_view;
      View detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = R.id.end_icon;
      ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.end_label;
      CustomTextView endLabel = ViewBindings.findChildViewById(rootView, id);
      if (endLabel == null) {
        break missingId;
      }

      id = R.id.end_line;
      View endLine = ViewBindings.findChildViewById(rootView, id);
      if (endLine == null) {
        break missingId;
      }

      id = R.id.end_text;
      CustomTextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      id = R.id.end_view;
      View endView = ViewBindings.findChildViewById(rootView, id);
      if (endView == null) {
        break missingId;
      }

      id = R.id.event_assistants_group;
      Group eventAssistantsGroup = ViewBindings.findChildViewById(rootView, id);
      if (eventAssistantsGroup == null) {
        break missingId;
      }

      id = R.id.event_attachment_group;
      Group eventAttachmentGroup = ViewBindings.findChildViewById(rootView, id);
      if (eventAttachmentGroup == null) {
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

      id = R.id.event_date_box_view;
      View eventDateBoxView = ViewBindings.findChildViewById(rootView, id);
      if (eventDateBoxView == null) {
        break missingId;
      }

      id = R.id.event_desc_group;
      Group eventDescGroup = ViewBindings.findChildViewById(rootView, id);
      if (eventDescGroup == null) {
        break missingId;
      }

      id = R.id.event_end_date_group;
      Group eventEndDateGroup = ViewBindings.findChildViewById(rootView, id);
      if (eventEndDateGroup == null) {
        break missingId;
      }

      id = R.id.event_loading;
      LinearLayout eventLoading = ViewBindings.findChildViewById(rootView, id);
      if (eventLoading == null) {
        break missingId;
      }

      id = R.id.event_location_group;
      Group eventLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (eventLocationGroup == null) {
        break missingId;
      }

      // The root itself supplies this field. It is cast rather than looked up, so it can never
      // trigger the missing-id path, but a root that is not a CoordinatorLayout throws
      // ClassCastException at this point.
      CoordinatorLayout eventParentView = (CoordinatorLayout) rootView;

      id = R.id.event_reminder_group;
      Group eventReminderGroup = ViewBindings.findChildViewById(rootView, id);
      if (eventReminderGroup == null) {
        break missingId;
      }

      id = R.id.event_repeat_group;
      Group eventRepeatGroup = ViewBindings.findChildViewById(rootView, id);
      if (eventRepeatGroup == null) {
        break missingId;
      }

      id = R.id.event_rsvp_checkbox_group;
      Group eventRsvpCheckboxGroup = ViewBindings.findChildViewById(rootView, id);
      if (eventRsvpCheckboxGroup == null) {
        break missingId;
      }

      id = R.id.event_type_list_layout;
      LinearLayout eventTypeListLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeListLayout == null) {
        break missingId;
      }

      id = R.id.event_type_scrollview;
      HorizontalScrollView eventTypeScrollview = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeScrollview == null) {
        break missingId;
      }

      id = R.id.event_type_text;
      CustomTextView eventTypeText = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeText == null) {
        break missingId;
      }

      // The three radio buttons are looked up one by one. bind never checks that they sit inside
      // rsvpRadioGroup or in any order.
      id = R.id.going;
      CustomRadioButton going = ViewBindings.findChildViewById(rootView, id);
      if (going == null) {
        break missingId;
      }

      id = R.id.going_count;
      CustomTextView goingCount = ViewBindings.findChildViewById(rootView, id);
      if (goingCount == null) {
        break missingId;
      }

      id = R.id.going_text;
      CustomTextView goingText = ViewBindings.findChildViewById(rootView, id);
      if (goingText == null) {
        break missingId;
      }

      id = R.id.going_view;
      View goingView = ViewBindings.findChildViewById(rootView, id);
      if (goingView == null) {
        break missingId;
      }

      id = R.id.invitees_add_text;
      CustomTextView inviteesAddText = ViewBindings.findChildViewById(rootView, id);
      if (inviteesAddText == null) {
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

      id = R.id.invitees_status_label;
      CustomTextView inviteesStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (inviteesStatusLabel == null) {
        break missingId;
      }

      id = R.id.invitees_top_barrier;
      Barrier inviteesTopBarrier = ViewBindings.findChildViewById(rootView, id);
      if (inviteesTopBarrier == null) {
        break missingId;
      }

      id = R.id.invitees_type_text;
      CustomTextView inviteesTypeText = ViewBindings.findChildViewById(rootView, id);
      if (inviteesTypeText == null) {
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
      // A Space has no content, but it is still required: a missing like_space breaks out exactly
      // like a missing text view.
      Space likeSpace = ViewBindings.findChildViewById(rootView, id);
      if (likeSpace == null) {
        break missingId;
      }

      id = R.id.location_edit_text;
      CustomEditText locationEditText = ViewBindings.findChildViewById(rootView, id);
      if (locationEditText == null) {
        break missingId;
      }

      id = R.id.location_icon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.location_label;
      CustomTextView locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.location_limit_exceed_text;
      CustomTextView locationLimitExceedText = ViewBindings.findChildViewById(rootView, id);
      if (locationLimitExceedText == null) {
        break missingId;
      }

      id = R.id.location_view;
      View locationView = ViewBindings.findChildViewById(rootView, id);
      if (locationView == null) {
        break missingId;
      }

      id = R.id.may_go;
      CustomRadioButton mayGo = ViewBindings.findChildViewById(rootView, id);
      if (mayGo == null) {
        break missingId;
      }

      id = R.id.may_go_count;
      CustomTextView mayGoCount = ViewBindings.findChildViewById(rootView, id);
      if (mayGoCount == null) {
        break missingId;
      }

      id = R.id.may_go_text;
      CustomTextView mayGoText = ViewBindings.findChildViewById(rootView, id);
      if (mayGoText == null) {
        break missingId;
      }

      id = R.id.may_go_view;
      View mayGoView = ViewBindings.findChildViewById(rootView, id);
      if (mayGoView == null) {
        break missingId;
      }

      id = R.id.month_bottom_space;
      Space monthBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (monthBottomSpace == null) {
        break missingId;
      }

      id = R.id.month_text;
      CustomTextView monthText = ViewBindings.findChildViewById(rootView, id);
      if (monthText == null) {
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

      id = R.id.never_text_view;
      CustomTextView neverTextView = ViewBindings.findChildViewById(rootView, id);
      if (neverTextView == null) {
        break missingId;
      }

      id = R.id.not_going;
      CustomRadioButton notGoing = ViewBindings.findChildViewById(rootView, id);
      if (notGoing == null) {
        break missingId;
      }

      id = R.id.not_going_count;
      CustomTextView notGoingCount = ViewBindings.findChildViewById(rootView, id);
      if (notGoingCount == null) {
        break missingId;
      }

      id = R.id.not_going_text;
      CustomTextView notGoingText = ViewBindings.findChildViewById(rootView, id);
      if (notGoingText == null) {
        break missingId;
      }

      id = R.id.not_going_view;
      View notGoingView = ViewBindings.findChildViewById(rootView, id);
      if (notGoingView == null) {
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

      id = R.id.refresh_layout;
      // The swipe container is bound like any other view. bind does not check whether scrollview
      // or other views lie inside it.
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.reminder_barrier;
      Barrier reminderBarrier = ViewBindings.findChildViewById(rootView, id);
      if (reminderBarrier == null) {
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

      id = R.id.repeat_barrier;
      Barrier repeatBarrier = ViewBindings.findChildViewById(rootView, id);
      if (repeatBarrier == null) {
        break missingId;
      }

      id = R.id.repeat_empty_barrier;
      Barrier repeatEmptyBarrier = ViewBindings.findChildViewById(rootView, id);
      if (repeatEmptyBarrier == null) {
        break missingId;
      }

      id = R.id.repeat_event_icon;
      ImageView repeatEventIcon = ViewBindings.findChildViewById(rootView, id);
      if (repeatEventIcon == null) {
        break missingId;
      }

      id = R.id.repeat_event_view;
      View repeatEventView = ViewBindings.findChildViewById(rootView, id);
      if (repeatEventView == null) {
        break missingId;
      }

      id = R.id.repeat_event_view_label;
      CustomTextView repeatEventViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (repeatEventViewLabel == null) {
        break missingId;
      }

      id = R.id.repeat_event_view_text;
      CustomTextView repeatEventViewText = ViewBindings.findChildViewById(rootView, id);
      if (repeatEventViewText == null) {
        break missingId;
      }

      id = R.id.rich_text_menu_layout;
      // Second included layout, fetched as a plain View and null-checked before wrapping, exactly
      // as attachment_outer_layout is.
      View richTextMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (richTextMenuLayout == null) {
        break missingId;
      }
      // Any failure inside RichTextMenuLayoutBinding.bind propagates from here unchanged, ahead of
      // all lookups that follow in this method.
      RichTextMenuLayoutBinding binding_richTextMenuLayout = RichTextMenuLayoutBinding.bind(richTextMenuLayout);

      id = R.id.rsvp_barrier;
      Barrier rsvpBarrier = ViewBindings.findChildViewById(rootView, id);
      if (rsvpBarrier == null) {
        break missingId;
      }

      id = R.id.rsvp_checkbox;
      CustomCheckBox rsvpCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rsvpCheckbox == null) {
        break missingId;
      }

      id = R.id.rsvp_checkbox_bg;
      View rsvpCheckboxBg = ViewBindings.findChildViewById(rootView, id);
      if (rsvpCheckboxBg == null) {
        break missingId;
      }

      id = R.id.rsvp_checkbox_icon;
      ImageView rsvpCheckboxIcon = ViewBindings.findChildViewById(rootView, id);
      if (rsvpCheckboxIcon == null) {
        break missingId;
      }

      id = R.id.rsvp_checkbox_text;
      CustomTextView rsvpCheckboxText = ViewBindings.findChildViewById(rootView, id);
      if (rsvpCheckboxText == null) {
        break missingId;
      }

      id = R.id.rsvp_group;
      Group rsvpGroup = ViewBindings.findChildViewById(rootView, id);
      if (rsvpGroup == null) {
        break missingId;
      }

      id = R.id.rsvp_label;
      CustomTextView rsvpLabel = ViewBindings.findChildViewById(rootView, id);
      if (rsvpLabel == null) {
        break missingId;
      }

      id = R.id.rsvp_radio_group;
      // Found independently of going, mayGo and notGoing, so a layout that moves those buttons out
      // of the group still binds.
      RadioGroup rsvpRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (rsvpRadioGroup == null) {
        break missingId;
      }

      id = R.id.rsvp_radio_view_group;
      Group rsvpRadioViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (rsvpRadioViewGroup == null) {
        break missingId;
      }

      id = R.id.rsvp_view;
      View rsvpView = ViewBindings.findChildViewById(rootView, id);
      if (rsvpView == null) {
        break missingId;
      }

      id = R.id.scrollview;
      // The cast requires the layout to declare RichEditorScroll or a subclass at this id. A plain
      // scroll view there throws ClassCastException.
      RichEditorScroll scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.scrollview_child;
      ConstraintLayout scrollviewChild = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewChild == null) {
        break missingId;
      }

      id = R.id.start_icon;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.start_label;
      CustomTextView startLabel = ViewBindings.findChildViewById(rootView, id);
      if (startLabel == null) {
        break missingId;
      }

      id = R.id.start_line;
      View startLine = ViewBindings.findChildViewById(rootView, id);
      if (startLine == null) {
        break missingId;
      }

      id = R.id.start_text;
      CustomTextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.start_view;
      View startView = ViewBindings.findChildViewById(rootView, id);
      if (startView == null) {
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

      id = R.id.title_limit_exceed_text;
      CustomTextView titleLimitExceedText = ViewBindings.findChildViewById(rootView, id);
      if (titleLimitExceedText == null) {
        break missingId;
      }

      // Final lookup. Getting past it means every required view, both nested bindings and the root
      // cast have succeeded.
      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The two included layouts are passed as
      // their binding wrappers, not the raw views found above, and the root is cast again for the
      // rootView parameter.
      return new ConnectEventLayoutBinding((CoordinatorLayout) rootView, addEventLoading,
          alldayIcon, alldayLayout, alldaySwitch, alldayView, appbarLayout, assistantBarrier,
          assistantInfo, assistantTopBarrier, assistantsAddText, assistantsLabel, assistantsLayout,
          assistantsView, assistantsViewText, attachmentAddText, attachmentBarrier, attachmentLabel,
          binding_attachmentOuterLayout, attachmentTopBarrier, attachmentView, attachmentViewText,
          attachmentsRecyclerview, attendeesBarrier, attendeesGroup, attendeesLabel,
          attendeesLayout, attendeesText, attendeesTopBarrier, attendeesView, blankStateImage,
          blankStateLayout, blankStateText, bottomLine, collapsingToolbar, commentBottomLayout,
          commentFragmentContainer, commentImg, creationDetailsBarrier, dateText, descBarrier,
          descEditText, descFrontBarrier, descFrontEditText, descFrontGroup, descFrontLabel,
          descFrontLimitExceedText, descFrontTextView, descFrontView, descLabel, descLimitBarrier,
          descLimitExceedText, descTextView, descView, detailContentGroup, detailView, endIcon,
          endLabel, endLine, endText, endView, eventAssistantsGroup, eventAttachmentGroup,
          eventAuthorDetailsView, eventCreationTimeView, eventDateBoxView, eventDescGroup,
          eventEndDateGroup, eventLoading, eventLocationGroup, eventParentView, eventReminderGroup,
          eventRepeatGroup, eventRsvpCheckboxGroup, eventTypeListLayout, eventTypeScrollview,
          eventTypeText, going, goingCount, goingText, goingView, inviteesAddText, inviteesBarrier,
          inviteesCustomLayout, inviteesIcon, inviteesLabel, inviteesStatusLabel,
          inviteesTopBarrier, inviteesTypeText, inviteesView, inviteesViewText, likeActionText,
          likeCountText, likeReactionCount, likeSpace, locationEditText, locationIcon, locationLabel,
          locationLimitExceedText, locationView, mayGo, mayGoCount, mayGoText, mayGoView,
          monthBottomSpace, monthText, moreImg, neverRemindTextView, neverTextView, notGoing,
          notGoingCount, notGoingText, notGoingView, privateCommentImg, reactionView, refreshLayout,
          reminderBarrier, reminderEventIcon, reminderEventView, reminderEventViewLabel,
          reminderEventViewText, repeatBarrier, repeatEmptyBarrier, repeatEventIcon, repeatEventView,
          repeatEventViewLabel, repeatEventViewText, binding_richTextMenuLayout, rsvpBarrier,
          rsvpCheckbox, rsvpCheckboxBg, rsvpCheckboxIcon, rsvpCheckboxText, rsvpGroup, rsvpLabel,
          rsvpRadioGroup, rsvpRadioViewGroup, rsvpView, scrollview, scrollviewChild, startIcon,
          startLabel, startLine, startText, startView, titleEditText, titleLabel,
          titleLimitExceedText, topLine);
    }
    // Reached only through a break, with id holding the failed lookup's id. getResourceName turns
    // it into the package:type/entry form, so the message names the view instead of giving a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a partly bound object. The
    // message is the fixed prefix joined to that resource name with concat.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
