/*
 * Declares the view references and the view model slot for the social campaign screen, leaving the
 * setter for that view model to a concrete subclass. The constructor receives each view already
 * found by the data binding library and stores it in a final public field. Callers therefore reach
 * the title, the description editor, the platform check boxes, the group list and the toolbar
 * controls without lookups. Static inflate and bind methods turn the social_campaign_layout
 * resource into an instance, with the shorter overloads filling in the default binding component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler;

public abstract class SocialCampaignLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionToolBar;

  @NonNull
  public final View bottomSpace;

  @NonNull
  public final CustomEditText campaignUrl;

  @NonNull
  public final CustomCheckBox facebookCheckBox;

  @NonNull
  public final CustomCheckBox linkedinCheckBox;

  @NonNull
  public final ImageView mandatoryRead;

  @NonNull
  public final ImageView moreOptionBtn;

  /**
   * The rich text menu is an included layout, so it is held as its own binding object rather than
   * as a single view.
   */
  @NonNull
  public final RichTextMenuLayoutBinding richTextMenuLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final CustomTextView saveDraft;

  @NonNull
  public final RichEditorScroll scrollview;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final CustomTextView selectSocialPlatform;

  @NonNull
  public final CustomTextView selectedGroupName;

  @NonNull
  public final CustomTextView sharePost;

  @NonNull
  public final CustomEditText shareableTweetContent;

  @NonNull
  public final CustomTextView shareableTweetTitle;

  @NonNull
  public final CustomTextView statusListTitle;

  @NonNull
  public final CustomTextView taskDescLabel;

  /**
   * Two similarly named fields exist: this editor view and taskDescTextViewView, a CustomTextView,
   * so check which one a change targets.
   */
  @NonNull
  public final WebViewEnterHandler taskDescTextView;

  @NonNull
  public final CustomTextView taskDescTextViewView;

  /**
   * A ConstraintLayout Barrier draws nothing; it only gives constraints a line that follows the
   * edge of the views it references.
   */
  @NonNull
  public final Barrier taskDescViewBarrierBottom;

  @NonNull
  public final View taskDescViewLine;

  @NonNull
  public final CustomTextView titleCampaignUrl;

  @NonNull
  public final CustomEditText titleEditText;

  @NonNull
  public final CustomTextView titleText;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final RelativeLayout toolbarTitleLay;

  @NonNull
  public final CustomCheckBox twitterCheckBox;

  @NonNull
  public final RecyclerView userGroupList;

  @NonNull
  public final CardView userGroupsCard;

  @Bindable
  protected SocialCampaignViewModel mViewmodel;

  protected SocialCampaignLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actionToolBar, View bottomSpace, CustomEditText campaignUrl,
      CustomCheckBox facebookCheckBox, CustomCheckBox linkedinCheckBox, ImageView mandatoryRead,
      ImageView moreOptionBtn, RichTextMenuLayoutBinding richTextMenuLayout,
      ConstraintLayout rootLayout, CustomTextView saveDraft, RichEditorScroll scrollview,
      ConstraintLayout scrollviewChild, CustomEditText searchEditText,
      CustomTextView selectSocialPlatform, CustomTextView selectedGroupName,
      CustomTextView sharePost, CustomEditText shareableTweetContent,
      CustomTextView shareableTweetTitle, CustomTextView statusListTitle,
      CustomTextView taskDescLabel, WebViewEnterHandler taskDescTextView,
      CustomTextView taskDescTextViewView, Barrier taskDescViewBarrierBottom, View taskDescViewLine,
      CustomTextView titleCampaignUrl, CustomEditText titleEditText, CustomTextView titleText,
      Toolbar toolBar, RelativeLayout toolbarTitleLay, CustomCheckBox twitterCheckBox,
      RecyclerView userGroupList, CardView userGroupsCard) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks; every
    // view argument after it is only stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionToolBar = actionToolBar;
    this.bottomSpace = bottomSpace;
    this.campaignUrl = campaignUrl;
    this.facebookCheckBox = facebookCheckBox;
    this.linkedinCheckBox = linkedinCheckBox;
    this.mandatoryRead = mandatoryRead;
    this.moreOptionBtn = moreOptionBtn;
    this.richTextMenuLayout = richTextMenuLayout;
    this.rootLayout = rootLayout;
    this.saveDraft = saveDraft;
    this.scrollview = scrollview;
    this.scrollviewChild = scrollviewChild;
    this.searchEditText = searchEditText;
    this.selectSocialPlatform = selectSocialPlatform;
    this.selectedGroupName = selectedGroupName;
    this.sharePost = sharePost;
    this.shareableTweetContent = shareableTweetContent;
    this.shareableTweetTitle = shareableTweetTitle;
    this.statusListTitle = statusListTitle;
    this.taskDescLabel = taskDescLabel;
    this.taskDescTextView = taskDescTextView;
    this.taskDescTextViewView = taskDescTextViewView;
    this.taskDescViewBarrierBottom = taskDescViewBarrierBottom;
    this.taskDescViewLine = taskDescViewLine;
    this.titleCampaignUrl = titleCampaignUrl;
    this.titleEditText = titleEditText;
    this.titleText = titleText;
    this.toolBar = toolBar;
    this.toolbarTitleLay = toolbarTitleLay;
    this.twitterCheckBox = twitterCheckBox;
    this.userGroupList = userGroupList;
    this.userGroupsCard = userGroupsCard;
  }

  /**
   * Abstract here; the concrete binding for this layout decides how a new view model is stored and
   * which views are refreshed.
   */
  public abstract void setViewmodel(@Nullable SocialCampaignViewModel viewmodel);

  @Nullable
  public SocialCampaignViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static SocialCampaignLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      ViewGroup root, boolean attachToRoot) {
    // Passes whatever default component DataBindingUtil holds, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SocialCampaignLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates social_campaign_layout and builds the binding from it; a non-null
    // root also supplies layout parameters for the inflated view.
    return ViewDataBinding.<SocialCampaignLayoutBinding>inflateInternal(inflater, R.layout.social_campaign_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SocialCampaignLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SocialCampaignLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the layout parameters of the layout's root element are not applied, so
    // they must be set when the view is added somewhere.
    return ViewDataBinding.<SocialCampaignLayoutBinding>inflateInternal(inflater, R.layout.social_campaign_layout, null, false, component);
  }

  public static SocialCampaignLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SocialCampaignLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from social_campaign_layout: the base bind looks up the binding for that
    // layout ID, and the result is cast to this type.
    return (SocialCampaignLayoutBinding)bind(component, view, R.layout.social_campaign_layout);
  }
}
