/*
 * Holds typed references to the views that carry ids in the edit_profile layout, so callers can
 * read fields instead of searching the view tree. Control enters through inflate, which inflates
 * R.layout.edit_profile_layout and hands the resulting root to bind. bind can also be called
 * directly on a root obtained elsewhere. bind looks up each id beneath the root, one after
 * another, and wraps the two included sub-layouts in their own binding classes. It then passes
 * every result to the private constructor, which stores them in final fields. If any lookup comes
 * back null, bind stops at that id and throws a NullPointerException naming it, so an instance
 * exists only when every lookup succeeded.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextInputEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class EditProfileLayoutBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the same root object into newGrpCoordinator, so this
   * field and newGrpCoordinator always refer to one instance.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds a binding object, not a View. bind finds the view under id attachment_outer_layout and
   * wraps it with AttachmentOptionListBinding.bind, so the views inside that included layout are
   * reached through this object's own fields.
   */
  @NonNull
  public final AttachmentOptionListBinding attachmentOuterLayout;

  /**
   * Only views present in the layout with an id get fields in this class. Anything added to this
   * container later has to be found or held by the caller; this binding never learns about it.
   */
  @NonNull
  public final LinearLayout customFieldsLayout;

  /**
   * The dept group has seven fields: a CustomTextView label, an ImageView icon, two LinearLayouts,
   * a MultiAutoCompleteTextView, a FlexboxLayout value holder and a plain View line. The desgn and
   * timezone groups repeat this shape, except that their value holder is a RelativeLayout and
   * their spinner is a CustomTextView.
   */
  @NonNull
  public final CustomTextView deptLabel;

  @NonNull
  public final ImageView deptLabelIcon;

  @NonNull
  public final LinearLayout deptLabelLayout;

  @NonNull
  public final LinearLayout deptLayout;

  /**
   * Unlike desgnSpinner, locSpinner and timezoneSpinner, which are CustomTextView, this field is a
   * framework MultiAutoCompleteTextView. That is an editable field that offers completions
   * separately for each token its Tokenizer splits out, so it is driven through an adapter and a
   * tokenizer rather than through a selection API.
   */
  @NonNull
  public final MultiAutoCompleteTextView deptSpinner;

  /**
   * FlexboxLayout comes from the Google flexbox library. It lays children out in a row and wraps
   * them onto a new line when the row is full, so any number of child views can be added without
   * the container overflowing sideways.
   */
  @NonNull
  public final FlexboxLayout deptValueLayout;

  /**
   * Declared as a plain View, so only base View methods such as visibility or background are
   * available on it without a cast. The same holds for every other *ViewLine field.
   */
  @NonNull
  public final View deptViewLine;

  @NonNull
  public final CustomTextView desgnLabel;

  @NonNull
  public final ImageView desgnLabelIcon;

  @NonNull
  public final LinearLayout desgnLabelLayout;

  @NonNull
  public final LinearLayout desgnLayout;

  /**
   * Typed CustomTextView, so its value is set and read through text methods. There is no adapter
   * or selected-item API on it, whatever the field name suggests.
   */
  @NonNull
  public final CustomTextView desgnSpinner;

  @NonNull
  public final RelativeLayout desgnValueLayout;

  @NonNull
  public final View desgnViewLine;

  /**
   * The displayName group has five fields: an ImageView icon, a TextInputLayout label, a
   * RelativeLayout, a CustomTextInputEditText and a View line. userDesc, userExtn, userInterest,
   * userSeatLoc and userSkills repeat exactly these five types.
   */
  @NonNull
  public final ImageView displayNameIcon;

  /**
   * TextInputLayout is the Material components container that draws a floating hint for an input
   * and can show error and counter text. Each *Label field of this type pairs by name with a *Text
   * field of type CustomTextInputEditText.
   */
  @NonNull
  public final TextInputLayout displayNameLabel;

  @NonNull
  public final RelativeLayout displayNameLayout;

  @NonNull
  public final CustomTextInputEditText displayNameText;

  @NonNull
  public final View displayNameViewLine;

  @NonNull
  public final ImageView dobIcon;

  /**
   * The dob group has the same label, icon, LinearLayout and line fields as the dept group. It has
   * no value-holder layout, and its value view dobText is a CustomTextView rather than an editable
   * field.
   */
  @NonNull
  public final CustomTextView dobLabel;

  @NonNull
  public final LinearLayout dobLabelLayout;

  @NonNull
  public final LinearLayout dobLayout;

  /**
   * A CustomTextView, not one of the edit-text classes used for the name and description fields.
   * Its content is set through text methods rather than typed in by the user as an edit field.
   */
  @NonNull
  public final CustomTextView dobText;

  @NonNull
  public final View dobViewLine;

  /**
   * A RelativeLayout found by id below the root, so it is a different view from rootView, which is
   * the CoordinatorLayout itself.
   */
  @NonNull
  public final RelativeLayout editProfileLayout;

  /**
   * The framework ScrollView accepts only one direct child. Content must therefore be added inside
   * that child, not to this view directly.
   */
  @NonNull
  public final ScrollView editProfileScrollview;

  /**
   * Like attachmentOuterLayout, this is a binding object rather than a View. bind wraps the view
   * under edit_profile_toolbar with ToolbarCreateBinding.bind, and the toolbar's inner views are
   * reached through that object's fields.
   */
  @NonNull
  public final ToolbarCreateBinding editProfileToolbar;

  /**
   * The social groups keep this naming. Each has a CustomTextView domain URL, a LinearLayout, a
   * View line, a CustomTextView label and a CustomEditText text field. The facebook domain URL
   * field alone lacks the user prefix.
   */
  @NonNull
  public final CustomTextView facebookDomainUrl;

  @NonNull
  public final LinearLayout facebookLayout;

  @NonNull
  public final View facebookViewLine;

  /**
   * The first-name and last-name groups have a label, a RelativeLayout, a text field and a line,
   * but no icon. That differs from the five-field groups such as displayName.
   */
  @NonNull
  public final TextInputLayout firstNameLabel;

  @NonNull
  public final RelativeLayout firstNameLayout;

  @NonNull
  public final CustomTextInputEditText firstNameText;

  @NonNull
  public final View firstNameViewLine;

  @NonNull
  public final LinearLayout instagramLayout;

  @NonNull
  public final View instagramViewLine;

  @NonNull
  public final TextInputLayout lastNameLabel;

  @NonNull
  public final RelativeLayout lastNameLayout;

  @NonNull
  public final CustomTextInputEditText lastNameText;

  @NonNull
  public final View lastNameViewLine;

  @NonNull
  public final LinearLayout linkedinLayout;

  @NonNull
  public final View linkedinViewLine;

  /**
   * loadingText, profileImgLoader, progressInLayout and progressLayout are separate views, each
   * bound by its own id. Showing or hiding one of them does not change the others through this
   * class.
   */
  @NonNull
  public final CustomTextView loadingText;

  @NonNull
  public final CustomTextView locLabel;

  /**
   * Bound from id loc_label_con. The other groups name their icon field with an Icon suffix, so a
   * search for that suffix will not find this one.
   */
  @NonNull
  public final ImageView locLabelCon;

  @NonNull
  public final LinearLayout locLabelLayout;

  @NonNull
  public final CustomTextView locSpinner;

  @NonNull
  public final RelativeLayout locValueLayout;

  /**
   * The line for the mobile-number group. It is named without the user prefix that userMobileIcon,
   * userMobileNumLabel, userMobileNumLayout and userMobileNumText carry.
   */
  @NonNull
  public final View mobileNumViewLine;

  /**
   * Not looked up by id. bind casts the root view itself into this field, so newGrpCoordinator ==
   * getRoot() always holds.
   */
  @NonNull
  public final CoordinatorLayout newGrpCoordinator;

  /**
   * A framework ProgressBar. userProfilePic and uploadIcon are separate fields, so any overlay
   * between them comes from the layout, not from this class.
   */
  @NonNull
  public final ProgressBar profileImgLoader;

  @NonNull
  public final RelativeLayout progressInLayout;

  @NonNull
  public final RelativeLayout progressLayout;

  /**
   * Declared as a LinearLayout. It is found by id anywhere beneath the root, like every other
   * field, and the binding does not record which view it sits in.
   */
  @NonNull
  public final LinearLayout scrollChildRel;

  @NonNull
  public final LinearLayout socialShareLayout;

  @NonNull
  public final CustomTextView timezoneLabel;

  @NonNull
  public final ImageView timezoneLabelIcon;

  @NonNull
  public final LinearLayout timezoneLabelLayout;

  @NonNull
  public final LinearLayout timezoneLayout;

  @NonNull
  public final CustomTextView timezoneSpinner;

  @NonNull
  public final RelativeLayout timezoneValueLayout;

  @NonNull
  public final View timezoneViewLine;

  @NonNull
  public final LinearLayout twitterLayout;

  @NonNull
  public final View twitterViewLine;

  @NonNull
  public final ImageView uploadIcon;

  /**
   * Blog, website, wiki and youtube come only as label and text pairs, a TextInputLayout and a
   * CustomTextInputEditText. They have no icon, wrapping layout or line fields of their own.
   */
  @NonNull
  public final TextInputLayout userBlogLabel;

  @NonNull
  public final CustomTextInputEditText userBlogText;

  @NonNull
  public final ImageView userDescIcon;

  @NonNull
  public final TextInputLayout userDescLabel;

  @NonNull
  public final RelativeLayout userDescLayout;

  @NonNull
  public final CustomTextInputEditText userDescText;

  @NonNull
  public final View userDescViewLine;

  @NonNull
  public final RelativeLayout userDpLayout;

  @NonNull
  public final ImageView userExtnIcon;

  @NonNull
  public final TextInputLayout userExtnLabel;

  @NonNull
  public final RelativeLayout userExtnLayout;

  @NonNull
  public final CustomTextInputEditText userExtnText;

  @NonNull
  public final View userExtnViewLine;

  @NonNull
  public final CustomTextView userFacebookLabel;

  /**
   * The four social text fields use CustomEditText, a different class from the
   * CustomTextInputEditText used for the other inputs. Code that handles all text fields alike
   * cannot assume one type for them.
   */
  @NonNull
  public final CustomEditText userFacebookText;

  @NonNull
  public final CustomTextView userInstagramDomainUrl;

  @NonNull
  public final CustomTextView userInstagramLabel;

  @NonNull
  public final CustomEditText userInstagramText;

  @NonNull
  public final ImageView userInterestIcon;

  @NonNull
  public final TextInputLayout userInterestLabel;

  @NonNull
  public final RelativeLayout userInterestLayout;

  @NonNull
  public final CustomTextInputEditText userInterestText;

  @NonNull
  public final View userInterestViewLine;

  @NonNull
  public final CustomTextView userLinkedinDomainUrl;

  @NonNull
  public final CustomTextView userLinkedinLabel;

  @NonNull
  public final CustomEditText userLinkedinText;

  @NonNull
  public final LinearLayout userLocLayout;

  @NonNull
  public final ImageView userMobileIcon;

  @NonNull
  public final TextInputLayout userMobileNumLabel;

  @NonNull
  public final RelativeLayout userMobileNumLayout;

  @NonNull
  public final CustomTextInputEditText userMobileNumText;

  /**
   * The only field typed CircularImageView, from the app's viewutils package. Every other image
   * field here is a plain ImageView.
   */
  @NonNull
  public final CircularImageView userProfilePic;

  @NonNull
  public final ImageView userSeatLocIcon;

  @NonNull
  public final TextInputLayout userSeatLocLabel;

  @NonNull
  public final RelativeLayout userSeatLocLayout;

  @NonNull
  public final CustomTextInputEditText userSeatLocText;

  @NonNull
  public final View userSeatLocViewLine;

  @NonNull
  public final ImageView userSkillsIcon;

  @NonNull
  public final TextInputLayout userSkillsLabel;

  @NonNull
  public final RelativeLayout userSkillsLayout;

  @NonNull
  public final CustomTextInputEditText userSkillsText;

  @NonNull
  public final View userSkillsViewLine;

  @NonNull
  public final CustomTextView userTwitterDomainUrl;

  @NonNull
  public final CustomTextView userTwitterLabel;

  @NonNull
  public final CustomEditText userTwitterText;

  @NonNull
  public final TextInputLayout userWebsiteLabel;

  @NonNull
  public final CustomTextInputEditText userWebsiteText;

  @NonNull
  public final TextInputLayout userWikiLabel;

  @NonNull
  public final CustomTextInputEditText userWikiText;

  @NonNull
  public final TextInputLayout userYoutubeLabel;

  @NonNull
  public final CustomTextInputEditText userYoutubeText;

  /**
   * The last id that bind looks up, so it is the final check before the object is built.
   */
  @NonNull
  public final View workLocViewLine;

  /**
   * Private, so the only route to an instance is bind, directly or through inflate, which
   * guarantees every argument was found. Arguments are positional, and many share a type, such as
   * View, TextInputLayout or CustomTextView. Swapping two same-typed arguments would still compile
   * and would silently store one view under another's name, so the order here and at the call in
   * bind must match.
   */
  private EditProfileLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AttachmentOptionListBinding attachmentOuterLayout,
      @NonNull LinearLayout customFieldsLayout, @NonNull CustomTextView deptLabel,
      @NonNull ImageView deptLabelIcon, @NonNull LinearLayout deptLabelLayout,
      @NonNull LinearLayout deptLayout, @NonNull MultiAutoCompleteTextView deptSpinner,
      @NonNull FlexboxLayout deptValueLayout, @NonNull View deptViewLine,
      @NonNull CustomTextView desgnLabel, @NonNull ImageView desgnLabelIcon,
      @NonNull LinearLayout desgnLabelLayout, @NonNull LinearLayout desgnLayout,
      @NonNull CustomTextView desgnSpinner, @NonNull RelativeLayout desgnValueLayout,
      @NonNull View desgnViewLine, @NonNull ImageView displayNameIcon,
      @NonNull TextInputLayout displayNameLabel, @NonNull RelativeLayout displayNameLayout,
      @NonNull CustomTextInputEditText displayNameText, @NonNull View displayNameViewLine,
      @NonNull ImageView dobIcon, @NonNull CustomTextView dobLabel,
      @NonNull LinearLayout dobLabelLayout, @NonNull LinearLayout dobLayout,
      @NonNull CustomTextView dobText, @NonNull View dobViewLine,
      @NonNull RelativeLayout editProfileLayout, @NonNull ScrollView editProfileScrollview,
      @NonNull ToolbarCreateBinding editProfileToolbar, @NonNull CustomTextView facebookDomainUrl,
      @NonNull LinearLayout facebookLayout, @NonNull View facebookViewLine,
      @NonNull TextInputLayout firstNameLabel, @NonNull RelativeLayout firstNameLayout,
      @NonNull CustomTextInputEditText firstNameText, @NonNull View firstNameViewLine,
      @NonNull LinearLayout instagramLayout, @NonNull View instagramViewLine,
      @NonNull TextInputLayout lastNameLabel, @NonNull RelativeLayout lastNameLayout,
      @NonNull CustomTextInputEditText lastNameText, @NonNull View lastNameViewLine,
      @NonNull LinearLayout linkedinLayout, @NonNull View linkedinViewLine,
      @NonNull CustomTextView loadingText, @NonNull CustomTextView locLabel,
      @NonNull ImageView locLabelCon, @NonNull LinearLayout locLabelLayout,
      @NonNull CustomTextView locSpinner, @NonNull RelativeLayout locValueLayout,
      @NonNull View mobileNumViewLine, @NonNull CoordinatorLayout newGrpCoordinator,
      @NonNull ProgressBar profileImgLoader, @NonNull RelativeLayout progressInLayout,
      @NonNull RelativeLayout progressLayout, @NonNull LinearLayout scrollChildRel,
      @NonNull LinearLayout socialShareLayout, @NonNull CustomTextView timezoneLabel,
      @NonNull ImageView timezoneLabelIcon, @NonNull LinearLayout timezoneLabelLayout,
      @NonNull LinearLayout timezoneLayout, @NonNull CustomTextView timezoneSpinner,
      @NonNull RelativeLayout timezoneValueLayout, @NonNull View timezoneViewLine,
      @NonNull LinearLayout twitterLayout, @NonNull View twitterViewLine,
      @NonNull ImageView uploadIcon, @NonNull TextInputLayout userBlogLabel,
      @NonNull CustomTextInputEditText userBlogText, @NonNull ImageView userDescIcon,
      @NonNull TextInputLayout userDescLabel, @NonNull RelativeLayout userDescLayout,
      @NonNull CustomTextInputEditText userDescText, @NonNull View userDescViewLine,
      @NonNull RelativeLayout userDpLayout, @NonNull ImageView userExtnIcon,
      @NonNull TextInputLayout userExtnLabel, @NonNull RelativeLayout userExtnLayout,
      @NonNull CustomTextInputEditText userExtnText, @NonNull View userExtnViewLine,
      @NonNull CustomTextView userFacebookLabel, @NonNull CustomEditText userFacebookText,
      @NonNull CustomTextView userInstagramDomainUrl, @NonNull CustomTextView userInstagramLabel,
      @NonNull CustomEditText userInstagramText, @NonNull ImageView userInterestIcon,
      @NonNull TextInputLayout userInterestLabel, @NonNull RelativeLayout userInterestLayout,
      @NonNull CustomTextInputEditText userInterestText, @NonNull View userInterestViewLine,
      @NonNull CustomTextView userLinkedinDomainUrl, @NonNull CustomTextView userLinkedinLabel,
      @NonNull CustomEditText userLinkedinText, @NonNull LinearLayout userLocLayout,
      @NonNull ImageView userMobileIcon, @NonNull TextInputLayout userMobileNumLabel,
      @NonNull RelativeLayout userMobileNumLayout,
      @NonNull CustomTextInputEditText userMobileNumText,
      @NonNull CircularImageView userProfilePic, @NonNull ImageView userSeatLocIcon,
      @NonNull TextInputLayout userSeatLocLabel, @NonNull RelativeLayout userSeatLocLayout,
      @NonNull CustomTextInputEditText userSeatLocText, @NonNull View userSeatLocViewLine,
      @NonNull ImageView userSkillsIcon, @NonNull TextInputLayout userSkillsLabel,
      @NonNull RelativeLayout userSkillsLayout, @NonNull CustomTextInputEditText userSkillsText,
      @NonNull View userSkillsViewLine, @NonNull CustomTextView userTwitterDomainUrl,
      @NonNull CustomTextView userTwitterLabel, @NonNull CustomEditText userTwitterText,
      @NonNull TextInputLayout userWebsiteLabel, @NonNull CustomTextInputEditText userWebsiteText,
      @NonNull TextInputLayout userWikiLabel, @NonNull CustomTextInputEditText userWikiText,
      @NonNull TextInputLayout userYoutubeLabel, @NonNull CustomTextInputEditText userYoutubeText,
      @NonNull View workLocViewLine) {
    // Plain assignments with no checks. The non-null guarantee comes entirely from the null tests
    // in bind, not from the @NonNull annotations, which are not checked at run time.
    this.rootView = rootView;
    this.attachmentOuterLayout = attachmentOuterLayout;
    this.customFieldsLayout = customFieldsLayout;
    this.deptLabel = deptLabel;
    this.deptLabelIcon = deptLabelIcon;
    this.deptLabelLayout = deptLabelLayout;
    this.deptLayout = deptLayout;
    this.deptSpinner = deptSpinner;
    this.deptValueLayout = deptValueLayout;
    this.deptViewLine = deptViewLine;
    this.desgnLabel = desgnLabel;
    this.desgnLabelIcon = desgnLabelIcon;
    this.desgnLabelLayout = desgnLabelLayout;
    this.desgnLayout = desgnLayout;
    this.desgnSpinner = desgnSpinner;
    this.desgnValueLayout = desgnValueLayout;
    this.desgnViewLine = desgnViewLine;
    this.displayNameIcon = displayNameIcon;
    this.displayNameLabel = displayNameLabel;
    this.displayNameLayout = displayNameLayout;
    this.displayNameText = displayNameText;
    this.displayNameViewLine = displayNameViewLine;
    this.dobIcon = dobIcon;
    this.dobLabel = dobLabel;
    this.dobLabelLayout = dobLabelLayout;
    this.dobLayout = dobLayout;
    this.dobText = dobText;
    this.dobViewLine = dobViewLine;
    this.editProfileLayout = editProfileLayout;
    this.editProfileScrollview = editProfileScrollview;
    this.editProfileToolbar = editProfileToolbar;
    this.facebookDomainUrl = facebookDomainUrl;
    this.facebookLayout = facebookLayout;
    this.facebookViewLine = facebookViewLine;
    this.firstNameLabel = firstNameLabel;
    this.firstNameLayout = firstNameLayout;
    this.firstNameText = firstNameText;
    this.firstNameViewLine = firstNameViewLine;
    this.instagramLayout = instagramLayout;
    this.instagramViewLine = instagramViewLine;
    this.lastNameLabel = lastNameLabel;
    this.lastNameLayout = lastNameLayout;
    this.lastNameText = lastNameText;
    this.lastNameViewLine = lastNameViewLine;
    this.linkedinLayout = linkedinLayout;
    this.linkedinViewLine = linkedinViewLine;
    this.loadingText = loadingText;
    this.locLabel = locLabel;
    this.locLabelCon = locLabelCon;
    this.locLabelLayout = locLabelLayout;
    this.locSpinner = locSpinner;
    this.locValueLayout = locValueLayout;
    this.mobileNumViewLine = mobileNumViewLine;
    // Receives the same object as rootView, because bind passes the cast root for both.
    this.newGrpCoordinator = newGrpCoordinator;
    this.profileImgLoader = profileImgLoader;
    this.progressInLayout = progressInLayout;
    this.progressLayout = progressLayout;
    this.scrollChildRel = scrollChildRel;
    this.socialShareLayout = socialShareLayout;
    this.timezoneLabel = timezoneLabel;
    this.timezoneLabelIcon = timezoneLabelIcon;
    this.timezoneLabelLayout = timezoneLabelLayout;
    this.timezoneLayout = timezoneLayout;
    this.timezoneSpinner = timezoneSpinner;
    this.timezoneValueLayout = timezoneValueLayout;
    this.timezoneViewLine = timezoneViewLine;
    this.twitterLayout = twitterLayout;
    this.twitterViewLine = twitterViewLine;
    this.uploadIcon = uploadIcon;
    this.userBlogLabel = userBlogLabel;
    this.userBlogText = userBlogText;
    this.userDescIcon = userDescIcon;
    this.userDescLabel = userDescLabel;
    this.userDescLayout = userDescLayout;
    this.userDescText = userDescText;
    this.userDescViewLine = userDescViewLine;
    this.userDpLayout = userDpLayout;
    this.userExtnIcon = userExtnIcon;
    this.userExtnLabel = userExtnLabel;
    this.userExtnLayout = userExtnLayout;
    this.userExtnText = userExtnText;
    this.userExtnViewLine = userExtnViewLine;
    this.userFacebookLabel = userFacebookLabel;
    this.userFacebookText = userFacebookText;
    this.userInstagramDomainUrl = userInstagramDomainUrl;
    this.userInstagramLabel = userInstagramLabel;
    this.userInstagramText = userInstagramText;
    this.userInterestIcon = userInterestIcon;
    this.userInterestLabel = userInterestLabel;
    this.userInterestLayout = userInterestLayout;
    this.userInterestText = userInterestText;
    this.userInterestViewLine = userInterestViewLine;
    this.userLinkedinDomainUrl = userLinkedinDomainUrl;
    this.userLinkedinLabel = userLinkedinLabel;
    this.userLinkedinText = userLinkedinText;
    this.userLocLayout = userLocLayout;
    this.userMobileIcon = userMobileIcon;
    this.userMobileNumLabel = userMobileNumLabel;
    this.userMobileNumLayout = userMobileNumLayout;
    this.userMobileNumText = userMobileNumText;
    this.userProfilePic = userProfilePic;
    this.userSeatLocIcon = userSeatLocIcon;
    this.userSeatLocLabel = userSeatLocLabel;
    this.userSeatLocLayout = userSeatLocLayout;
    this.userSeatLocText = userSeatLocText;
    this.userSeatLocViewLine = userSeatLocViewLine;
    this.userSkillsIcon = userSkillsIcon;
    this.userSkillsLabel = userSkillsLabel;
    this.userSkillsLayout = userSkillsLayout;
    this.userSkillsText = userSkillsText;
    this.userSkillsViewLine = userSkillsViewLine;
    this.userTwitterDomainUrl = userTwitterDomainUrl;
    this.userTwitterLabel = userTwitterLabel;
    this.userTwitterText = userTwitterText;
    this.userWebsiteLabel = userWebsiteLabel;
    this.userWebsiteText = userWebsiteText;
    this.userWikiLabel = userWikiLabel;
    this.userWikiText = userWikiText;
    this.userYoutubeLabel = userYoutubeLabel;
    this.userYoutubeText = userYoutubeText;
    this.workLocViewLine = workLocViewLine;
  }

  /**
   * Returns the CoordinatorLayout passed to bind. When the binding came from inflate(inflater),
   * this root has no parent until the caller attaches it, for example with setContentView.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditProfileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach. With no parent, LayoutInflater cannot build LayoutParams
    // for the root, so the root's layout_* attributes are not applied until some container assigns
    // params on adding it.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent,
   * parent.addView throws a NullPointerException before bind is ever reached.
   */
  @NonNull
  public static EditProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still given so the inflater can build LayoutParams of the parent's type from the
    // root's layout_* attributes. false stops the inflater from attaching, so inflate returns the
    // layout's own root rather than parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.edit_profile_layout, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, adds the root as the parent's last child and uses the
      // LayoutParams built in the previous step.
      parent.addView(root);
    }
    // The root is already attached when attachToParent is true. If bind then throws for a missing
    // id, the exception propagates and the inflated view stays in parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds these ids below it, such as the root passed to
   * setContentView or a fragment's inflated view. The root itself must be a CoordinatorLayout,
   * because it is cast when newGrpCoordinator is set and again when the object is built.
   */
  @NonNull
  public static EditProfileLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it survives the break. Each step writes id before its
    // lookup, so after a break it holds exactly the id that was not found.
    int id;
    // A labeled block, not a loop. Any break missingId jumps to the first statement after the
    // closing brace, the error path. The success path leaves through the return inside the block
    // and never reaches that path.
    missingId: {
      id = R.id.attachment_outer_layout;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // skipping rootView itself. A root that is not a ViewGroup yields null here, so bind fails
      // on this first id. With duplicate ids, the match under the earliest child in index order is
      // the one returned.
      View attachmentOuterLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentOuterLayout == null) {
        break missingId;
      }
      // Bound right after its view is found, before any later lookup. Any exception
      // AttachmentOptionListBinding.bind throws leaves this method uncaught, without the "Missing
      // required view" message built below.
      AttachmentOptionListBinding binding_attachmentOuterLayout = AttachmentOptionListBinding.bind(attachmentOuterLayout);

      // Lookups run in alphabetical order of id name, and the first one missing stops the scan, so
      // only one missing id is ever reported. For example, if both dept_label and user_wiki_text
      // were absent, the message would name dept_label, and user_wiki_text would go unchecked.
      id = R.id.custom_fields_layout;
      LinearLayout customFieldsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customFieldsLayout == null) {
        break missingId;
      }

      id = R.id.dept_label;
      CustomTextView deptLabel = ViewBindings.findChildViewById(rootView, id);
      if (deptLabel == null) {
        break missingId;
      }

      id = R.id.dept_label_icon;
      ImageView deptLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (deptLabelIcon == null) {
        break missingId;
      }

      id = R.id.dept_label_layout;
      LinearLayout deptLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (deptLabelLayout == null) {
        break missingId;
      }

      id = R.id.dept_layout;
      LinearLayout deptLayout = ViewBindings.findChildViewById(rootView, id);
      if (deptLayout == null) {
        break missingId;
      }

      id = R.id.dept_spinner;
      // The variable's declared type becomes a checked cast on assignment. If the view under
      // dept_spinner exists but is not a MultiAutoCompleteTextView, this line throws
      // ClassCastException before the null check is reached. The same applies to every typed
      // lookup in this method.
      MultiAutoCompleteTextView deptSpinner = ViewBindings.findChildViewById(rootView, id);
      if (deptSpinner == null) {
        break missingId;
      }

      id = R.id.dept_value_layout;
      FlexboxLayout deptValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (deptValueLayout == null) {
        break missingId;
      }

      id = R.id.dept_view_line;
      View deptViewLine = ViewBindings.findChildViewById(rootView, id);
      if (deptViewLine == null) {
        break missingId;
      }

      id = R.id.desgn_label;
      CustomTextView desgnLabel = ViewBindings.findChildViewById(rootView, id);
      if (desgnLabel == null) {
        break missingId;
      }

      id = R.id.desgn_label_icon;
      ImageView desgnLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (desgnLabelIcon == null) {
        break missingId;
      }

      id = R.id.desgn_label_layout;
      LinearLayout desgnLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (desgnLabelLayout == null) {
        break missingId;
      }

      id = R.id.desgn_layout;
      LinearLayout desgnLayout = ViewBindings.findChildViewById(rootView, id);
      if (desgnLayout == null) {
        break missingId;
      }

      id = R.id.desgn_spinner;
      CustomTextView desgnSpinner = ViewBindings.findChildViewById(rootView, id);
      if (desgnSpinner == null) {
        break missingId;
      }

      id = R.id.desgn_value_layout;
      RelativeLayout desgnValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (desgnValueLayout == null) {
        break missingId;
      }

      id = R.id.desgn_view_line;
      View desgnViewLine = ViewBindings.findChildViewById(rootView, id);
      if (desgnViewLine == null) {
        break missingId;
      }

      id = R.id.display_name_icon;
      ImageView displayNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (displayNameIcon == null) {
        break missingId;
      }

      id = R.id.display_name_label;
      TextInputLayout displayNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (displayNameLabel == null) {
        break missingId;
      }

      id = R.id.display_name_layout;
      RelativeLayout displayNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (displayNameLayout == null) {
        break missingId;
      }

      id = R.id.display_name_text;
      CustomTextInputEditText displayNameText = ViewBindings.findChildViewById(rootView, id);
      if (displayNameText == null) {
        break missingId;
      }

      id = R.id.display_name_view_line;
      View displayNameViewLine = ViewBindings.findChildViewById(rootView, id);
      if (displayNameViewLine == null) {
        break missingId;
      }

      id = R.id.dob_icon;
      ImageView dobIcon = ViewBindings.findChildViewById(rootView, id);
      if (dobIcon == null) {
        break missingId;
      }

      id = R.id.dob_label;
      CustomTextView dobLabel = ViewBindings.findChildViewById(rootView, id);
      if (dobLabel == null) {
        break missingId;
      }

      id = R.id.dob_label_layout;
      LinearLayout dobLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (dobLabelLayout == null) {
        break missingId;
      }

      id = R.id.dob_layout;
      LinearLayout dobLayout = ViewBindings.findChildViewById(rootView, id);
      if (dobLayout == null) {
        break missingId;
      }

      id = R.id.dob_text;
      CustomTextView dobText = ViewBindings.findChildViewById(rootView, id);
      if (dobText == null) {
        break missingId;
      }

      id = R.id.dob_view_line;
      View dobViewLine = ViewBindings.findChildViewById(rootView, id);
      if (dobViewLine == null) {
        break missingId;
      }

      id = R.id.edit_profile_layout;
      RelativeLayout editProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (editProfileLayout == null) {
        break missingId;
      }

      id = R.id.edit_profile_scrollview;
      ScrollView editProfileScrollview = ViewBindings.findChildViewById(rootView, id);
      if (editProfileScrollview == null) {
        break missingId;
      }

      id = R.id.edit_profile_toolbar;
      // Taken as a plain View, because ToolbarCreateBinding.bind on the next step supplies the
      // typed wrapper.
      View editProfileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editProfileToolbar == null) {
        break missingId;
      }
      // Like the attachment sub-binding, any exception thrown inside ToolbarCreateBinding.bind
      // passes straight out of this method.
      ToolbarCreateBinding binding_editProfileToolbar = ToolbarCreateBinding.bind(editProfileToolbar);

      id = R.id.facebook_domain_url;
      CustomTextView facebookDomainUrl = ViewBindings.findChildViewById(rootView, id);
      if (facebookDomainUrl == null) {
        break missingId;
      }

      id = R.id.facebook_layout;
      LinearLayout facebookLayout = ViewBindings.findChildViewById(rootView, id);
      if (facebookLayout == null) {
        break missingId;
      }

      id = R.id.facebook_view_line;
      View facebookViewLine = ViewBindings.findChildViewById(rootView, id);
      if (facebookViewLine == null) {
        break missingId;
      }

      id = R.id.first_name_label;
      TextInputLayout firstNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLabel == null) {
        break missingId;
      }

      id = R.id.first_name_layout;
      RelativeLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.first_name_text;
      CustomTextInputEditText firstNameText = ViewBindings.findChildViewById(rootView, id);
      if (firstNameText == null) {
        break missingId;
      }

      id = R.id.first_name_view_line;
      View firstNameViewLine = ViewBindings.findChildViewById(rootView, id);
      if (firstNameViewLine == null) {
        break missingId;
      }

      id = R.id.instagram_layout;
      LinearLayout instagramLayout = ViewBindings.findChildViewById(rootView, id);
      if (instagramLayout == null) {
        break missingId;
      }

      id = R.id.instagram_view_line;
      View instagramViewLine = ViewBindings.findChildViewById(rootView, id);
      if (instagramViewLine == null) {
        break missingId;
      }

      id = R.id.last_name_label;
      TextInputLayout lastNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLabel == null) {
        break missingId;
      }

      id = R.id.last_name_layout;
      RelativeLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.last_name_text;
      CustomTextInputEditText lastNameText = ViewBindings.findChildViewById(rootView, id);
      if (lastNameText == null) {
        break missingId;
      }

      id = R.id.last_name_view_line;
      View lastNameViewLine = ViewBindings.findChildViewById(rootView, id);
      if (lastNameViewLine == null) {
        break missingId;
      }

      id = R.id.linkedin_layout;
      LinearLayout linkedinLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkedinLayout == null) {
        break missingId;
      }

      id = R.id.linkedin_view_line;
      View linkedinViewLine = ViewBindings.findChildViewById(rootView, id);
      if (linkedinViewLine == null) {
        break missingId;
      }

      id = R.id.loading_text;
      CustomTextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.loc_label;
      CustomTextView locLabel = ViewBindings.findChildViewById(rootView, id);
      if (locLabel == null) {
        break missingId;
      }

      id = R.id.loc_label_con;
      ImageView locLabelCon = ViewBindings.findChildViewById(rootView, id);
      if (locLabelCon == null) {
        break missingId;
      }

      id = R.id.loc_label_layout;
      LinearLayout locLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (locLabelLayout == null) {
        break missingId;
      }

      id = R.id.loc_spinner;
      CustomTextView locSpinner = ViewBindings.findChildViewById(rootView, id);
      if (locSpinner == null) {
        break missingId;
      }

      id = R.id.loc_value_layout;
      RelativeLayout locValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (locValueLayout == null) {
        break missingId;
      }

      id = R.id.mobile_num_view_line;
      View mobileNumViewLine = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumViewLine == null) {
        break missingId;
      }

      // No lookup is possible here, since findChildViewById never returns the root. The root
      // itself is cast instead. A root that is not a CoordinatorLayout throws ClassCastException
      // at this point, but only if every earlier lookup succeeded. If an earlier id was missing,
      // that id is reported instead.
      CoordinatorLayout newGrpCoordinator = (CoordinatorLayout) rootView;

      id = R.id.profile_img_loader;
      ProgressBar profileImgLoader = ViewBindings.findChildViewById(rootView, id);
      if (profileImgLoader == null) {
        break missingId;
      }

      id = R.id.progress_in_layout;
      RelativeLayout progressInLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressInLayout == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.scroll_child_rel;
      LinearLayout scrollChildRel = ViewBindings.findChildViewById(rootView, id);
      if (scrollChildRel == null) {
        break missingId;
      }

      id = R.id.social_share_layout;
      LinearLayout socialShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (socialShareLayout == null) {
        break missingId;
      }

      id = R.id.timezone_label;
      CustomTextView timezoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (timezoneLabel == null) {
        break missingId;
      }

      id = R.id.timezone_label_icon;
      ImageView timezoneLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (timezoneLabelIcon == null) {
        break missingId;
      }

      id = R.id.timezone_label_layout;
      LinearLayout timezoneLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (timezoneLabelLayout == null) {
        break missingId;
      }

      id = R.id.timezone_layout;
      LinearLayout timezoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (timezoneLayout == null) {
        break missingId;
      }

      id = R.id.timezone_spinner;
      CustomTextView timezoneSpinner = ViewBindings.findChildViewById(rootView, id);
      if (timezoneSpinner == null) {
        break missingId;
      }

      id = R.id.timezone_value_layout;
      RelativeLayout timezoneValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (timezoneValueLayout == null) {
        break missingId;
      }

      id = R.id.timezone_view_line;
      View timezoneViewLine = ViewBindings.findChildViewById(rootView, id);
      if (timezoneViewLine == null) {
        break missingId;
      }

      id = R.id.twitter_layout;
      LinearLayout twitterLayout = ViewBindings.findChildViewById(rootView, id);
      if (twitterLayout == null) {
        break missingId;
      }

      id = R.id.twitter_view_line;
      View twitterViewLine = ViewBindings.findChildViewById(rootView, id);
      if (twitterViewLine == null) {
        break missingId;
      }

      id = R.id.upload_icon;
      ImageView uploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (uploadIcon == null) {
        break missingId;
      }

      id = R.id.user_blog_label;
      TextInputLayout userBlogLabel = ViewBindings.findChildViewById(rootView, id);
      if (userBlogLabel == null) {
        break missingId;
      }

      id = R.id.user_blog_text;
      CustomTextInputEditText userBlogText = ViewBindings.findChildViewById(rootView, id);
      if (userBlogText == null) {
        break missingId;
      }

      id = R.id.user_desc_icon;
      ImageView userDescIcon = ViewBindings.findChildViewById(rootView, id);
      if (userDescIcon == null) {
        break missingId;
      }

      id = R.id.user_desc_label;
      TextInputLayout userDescLabel = ViewBindings.findChildViewById(rootView, id);
      if (userDescLabel == null) {
        break missingId;
      }

      id = R.id.user_desc_layout;
      RelativeLayout userDescLayout = ViewBindings.findChildViewById(rootView, id);
      if (userDescLayout == null) {
        break missingId;
      }

      id = R.id.user_desc_text;
      CustomTextInputEditText userDescText = ViewBindings.findChildViewById(rootView, id);
      if (userDescText == null) {
        break missingId;
      }

      id = R.id.user_desc_view_line;
      View userDescViewLine = ViewBindings.findChildViewById(rootView, id);
      if (userDescViewLine == null) {
        break missingId;
      }

      id = R.id.user_dp_layout;
      RelativeLayout userDpLayout = ViewBindings.findChildViewById(rootView, id);
      if (userDpLayout == null) {
        break missingId;
      }

      id = R.id.user_extn_icon;
      ImageView userExtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (userExtnIcon == null) {
        break missingId;
      }

      id = R.id.user_extn_label;
      TextInputLayout userExtnLabel = ViewBindings.findChildViewById(rootView, id);
      if (userExtnLabel == null) {
        break missingId;
      }

      id = R.id.user_extn_layout;
      RelativeLayout userExtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (userExtnLayout == null) {
        break missingId;
      }

      id = R.id.user_extn_text;
      CustomTextInputEditText userExtnText = ViewBindings.findChildViewById(rootView, id);
      if (userExtnText == null) {
        break missingId;
      }

      id = R.id.user_extn_view_line;
      View userExtnViewLine = ViewBindings.findChildViewById(rootView, id);
      if (userExtnViewLine == null) {
        break missingId;
      }

      id = R.id.user_facebook_label;
      CustomTextView userFacebookLabel = ViewBindings.findChildViewById(rootView, id);
      if (userFacebookLabel == null) {
        break missingId;
      }

      id = R.id.user_facebook_text;
      CustomEditText userFacebookText = ViewBindings.findChildViewById(rootView, id);
      if (userFacebookText == null) {
        break missingId;
      }

      id = R.id.user_instagram_domain_url;
      CustomTextView userInstagramDomainUrl = ViewBindings.findChildViewById(rootView, id);
      if (userInstagramDomainUrl == null) {
        break missingId;
      }

      id = R.id.user_instagram_label;
      CustomTextView userInstagramLabel = ViewBindings.findChildViewById(rootView, id);
      if (userInstagramLabel == null) {
        break missingId;
      }

      id = R.id.user_instagram_text;
      CustomEditText userInstagramText = ViewBindings.findChildViewById(rootView, id);
      if (userInstagramText == null) {
        break missingId;
      }

      id = R.id.user_interest_icon;
      ImageView userInterestIcon = ViewBindings.findChildViewById(rootView, id);
      if (userInterestIcon == null) {
        break missingId;
      }

      id = R.id.user_interest_label;
      TextInputLayout userInterestLabel = ViewBindings.findChildViewById(rootView, id);
      if (userInterestLabel == null) {
        break missingId;
      }

      id = R.id.user_interest_layout;
      RelativeLayout userInterestLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInterestLayout == null) {
        break missingId;
      }

      id = R.id.user_interest_text;
      CustomTextInputEditText userInterestText = ViewBindings.findChildViewById(rootView, id);
      if (userInterestText == null) {
        break missingId;
      }

      id = R.id.user_interest_view_line;
      View userInterestViewLine = ViewBindings.findChildViewById(rootView, id);
      if (userInterestViewLine == null) {
        break missingId;
      }

      id = R.id.user_linkedin_domain_url;
      CustomTextView userLinkedinDomainUrl = ViewBindings.findChildViewById(rootView, id);
      if (userLinkedinDomainUrl == null) {
        break missingId;
      }

      id = R.id.user_linkedin_label;
      CustomTextView userLinkedinLabel = ViewBindings.findChildViewById(rootView, id);
      if (userLinkedinLabel == null) {
        break missingId;
      }

      id = R.id.user_linkedin_text;
      CustomEditText userLinkedinText = ViewBindings.findChildViewById(rootView, id);
      if (userLinkedinText == null) {
        break missingId;
      }

      id = R.id.user_loc_layout;
      LinearLayout userLocLayout = ViewBindings.findChildViewById(rootView, id);
      if (userLocLayout == null) {
        break missingId;
      }

      id = R.id.user_mobile_icon;
      ImageView userMobileIcon = ViewBindings.findChildViewById(rootView, id);
      if (userMobileIcon == null) {
        break missingId;
      }

      id = R.id.user_mobile_num_label;
      TextInputLayout userMobileNumLabel = ViewBindings.findChildViewById(rootView, id);
      if (userMobileNumLabel == null) {
        break missingId;
      }

      id = R.id.user_mobile_num_layout;
      RelativeLayout userMobileNumLayout = ViewBindings.findChildViewById(rootView, id);
      if (userMobileNumLayout == null) {
        break missingId;
      }

      id = R.id.user_mobile_num_text;
      CustomTextInputEditText userMobileNumText = ViewBindings.findChildViewById(rootView, id);
      if (userMobileNumText == null) {
        break missingId;
      }

      id = R.id.user_profile_pic;
      // The variable is typed CircularImageView, so a plain ImageView under user_profile_pic fails
      // the cast here instead of binding.
      CircularImageView userProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (userProfilePic == null) {
        break missingId;
      }

      id = R.id.user_seat_loc_icon;
      ImageView userSeatLocIcon = ViewBindings.findChildViewById(rootView, id);
      if (userSeatLocIcon == null) {
        break missingId;
      }

      id = R.id.user_seat_loc_label;
      TextInputLayout userSeatLocLabel = ViewBindings.findChildViewById(rootView, id);
      if (userSeatLocLabel == null) {
        break missingId;
      }

      id = R.id.user_seat_loc_layout;
      RelativeLayout userSeatLocLayout = ViewBindings.findChildViewById(rootView, id);
      if (userSeatLocLayout == null) {
        break missingId;
      }

      id = R.id.user_seat_loc_text;
      CustomTextInputEditText userSeatLocText = ViewBindings.findChildViewById(rootView, id);
      if (userSeatLocText == null) {
        break missingId;
      }

      id = R.id.user_seat_loc_view_line;
      View userSeatLocViewLine = ViewBindings.findChildViewById(rootView, id);
      if (userSeatLocViewLine == null) {
        break missingId;
      }

      id = R.id.user_skills_icon;
      ImageView userSkillsIcon = ViewBindings.findChildViewById(rootView, id);
      if (userSkillsIcon == null) {
        break missingId;
      }

      id = R.id.user_skills_label;
      TextInputLayout userSkillsLabel = ViewBindings.findChildViewById(rootView, id);
      if (userSkillsLabel == null) {
        break missingId;
      }

      id = R.id.user_skills_layout;
      RelativeLayout userSkillsLayout = ViewBindings.findChildViewById(rootView, id);
      if (userSkillsLayout == null) {
        break missingId;
      }

      id = R.id.user_skills_text;
      CustomTextInputEditText userSkillsText = ViewBindings.findChildViewById(rootView, id);
      if (userSkillsText == null) {
        break missingId;
      }

      id = R.id.user_skills_view_line;
      View userSkillsViewLine = ViewBindings.findChildViewById(rootView, id);
      if (userSkillsViewLine == null) {
        break missingId;
      }

      id = R.id.user_twitter_domain_url;
      CustomTextView userTwitterDomainUrl = ViewBindings.findChildViewById(rootView, id);
      if (userTwitterDomainUrl == null) {
        break missingId;
      }

      id = R.id.user_twitter_label;
      CustomTextView userTwitterLabel = ViewBindings.findChildViewById(rootView, id);
      if (userTwitterLabel == null) {
        break missingId;
      }

      id = R.id.user_twitter_text;
      CustomEditText userTwitterText = ViewBindings.findChildViewById(rootView, id);
      if (userTwitterText == null) {
        break missingId;
      }

      id = R.id.user_website_label;
      TextInputLayout userWebsiteLabel = ViewBindings.findChildViewById(rootView, id);
      if (userWebsiteLabel == null) {
        break missingId;
      }

      id = R.id.user_website_text;
      CustomTextInputEditText userWebsiteText = ViewBindings.findChildViewById(rootView, id);
      if (userWebsiteText == null) {
        break missingId;
      }

      id = R.id.user_wiki_label;
      TextInputLayout userWikiLabel = ViewBindings.findChildViewById(rootView, id);
      if (userWikiLabel == null) {
        break missingId;
      }

      id = R.id.user_wiki_text;
      CustomTextInputEditText userWikiText = ViewBindings.findChildViewById(rootView, id);
      if (userWikiText == null) {
        break missingId;
      }

      id = R.id.user_youtube_label;
      TextInputLayout userYoutubeLabel = ViewBindings.findChildViewById(rootView, id);
      if (userYoutubeLabel == null) {
        break missingId;
      }

      id = R.id.user_youtube_text;
      CustomTextInputEditText userYoutubeText = ViewBindings.findChildViewById(rootView, id);
      if (userYoutubeText == null) {
        break missingId;
      }

      id = R.id.work_loc_view_line;
      View workLocViewLine = ViewBindings.findChildViewById(rootView, id);
      if (workLocViewLine == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root is cast again for the rootView
      // parameter, and both included layouts are passed as their binding objects, not as the raw
      // views.
      return new EditProfileLayoutBinding((CoordinatorLayout) rootView, binding_attachmentOuterLayout,
          customFieldsLayout, deptLabel, deptLabelIcon, deptLabelLayout, deptLayout, deptSpinner,
          deptValueLayout, deptViewLine, desgnLabel, desgnLabelIcon, desgnLabelLayout, desgnLayout,
          desgnSpinner, desgnValueLayout, desgnViewLine, displayNameIcon, displayNameLabel,
          displayNameLayout, displayNameText, displayNameViewLine, dobIcon, dobLabel, dobLabelLayout,
          dobLayout, dobText, dobViewLine, editProfileLayout, editProfileScrollview,
          binding_editProfileToolbar, facebookDomainUrl, facebookLayout, facebookViewLine,
          firstNameLabel, firstNameLayout, firstNameText, firstNameViewLine, instagramLayout,
          instagramViewLine, lastNameLabel, lastNameLayout, lastNameText, lastNameViewLine,
          linkedinLayout, linkedinViewLine, loadingText, locLabel, locLabelCon, locLabelLayout,
          locSpinner, locValueLayout, mobileNumViewLine, newGrpCoordinator, profileImgLoader,
          progressInLayout, progressLayout, scrollChildRel, socialShareLayout, timezoneLabel,
          timezoneLabelIcon, timezoneLabelLayout, timezoneLayout, timezoneSpinner, timezoneValueLayout,
          timezoneViewLine, twitterLayout, twitterViewLine, uploadIcon, userBlogLabel, userBlogText,
          userDescIcon, userDescLabel, userDescLayout, userDescText, userDescViewLine, userDpLayout,
          userExtnIcon, userExtnLabel, userExtnLayout, userExtnText, userExtnViewLine, userFacebookLabel,
          userFacebookText, userInstagramDomainUrl, userInstagramLabel, userInstagramText,
          userInterestIcon, userInterestLabel, userInterestLayout, userInterestText, userInterestViewLine,
          userLinkedinDomainUrl, userLinkedinLabel, userLinkedinText, userLocLayout, userMobileIcon,
          userMobileNumLabel, userMobileNumLayout, userMobileNumText, userProfilePic, userSeatLocIcon,
          userSeatLocLabel, userSeatLocLayout, userSeatLocText, userSeatLocViewLine, userSkillsIcon,
          userSkillsLabel, userSkillsLayout, userSkillsText, userSkillsViewLine, userTwitterDomainUrl,
          userTwitterLabel, userTwitterText, userWebsiteLabel, userWebsiteText, userWikiLabel,
          userWikiText, userYoutubeLabel, userYoutubeText, workLocViewLine);
    }

    // getResourceName returns the full name in package:type/entry form, so a missing dept_label
    // yields a message ending in id/dept_label. This line runs only after a break out of the
    // labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers need no throws clause. Nothing in
    // this class catches or retries it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
