/*
 * Binds the bday_item_content_layout tree to typed fields. Its RelativeLayout root holds a content
 * row, an announcement icon, an icon frame, title, user name and group name texts, two circular
 * images and a send-wish text. Inflate builds the tree and hands its root to bind. Bind checks
 * each required child by id in a fixed order and throws on the first one missing, so a returned
 * binding always has all ten views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class BdayItemContentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actualContent;

  @NonNull
  public final ImageView annIcon;

  /**
   * Bind assigns the root view to this field, so bdayCard and rootView always refer to the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout bdayCard;

  @NonNull
  public final FrameLayout bdayIconRel;

  @NonNull
  public final CustomTextView bdayTitle;

  @NonNull
  public final CustomTextView bdayUserName;

  @NonNull
  public final CustomTextView groupNameAnnouncement;

  @NonNull
  public final CircularImageView memberBorder;

  @NonNull
  public final CircularImageView memberImage;

  @NonNull
  public final CustomTextView sendYourWish;

  /**
   * Private; bind is the only caller and passes the nine looked-up children plus the root twice,
   * once as rootView and once as bdayCard.
   */
  private BdayItemContentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actualContent, @NonNull ImageView annIcon,
      @NonNull RelativeLayout bdayCard, @NonNull FrameLayout bdayIconRel,
      @NonNull CustomTextView bdayTitle, @NonNull CustomTextView bdayUserName,
      @NonNull CustomTextView groupNameAnnouncement, @NonNull CircularImageView memberBorder,
      @NonNull CircularImageView memberImage, @NonNull CustomTextView sendYourWish) {
    this.rootView = rootView;
    this.actualContent = actualContent;
    this.annIcon = annIcon;
    this.bdayCard = bdayCard;
    this.bdayIconRel = bdayIconRel;
    this.bdayTitle = bdayTitle;
    this.bdayUserName = bdayUserName;
    this.groupNameAnnouncement = groupNameAnnouncement;
    this.memberBorder = memberBorder;
    this.memberImage = memberImage;
    this.sendYourWish = sendYourWish;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BdayItemContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BdayItemContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies LayoutParams; a true attachToParent needs
    // a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.bday_item_content_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BdayItemContentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is stored before its lookup, so the break leaves it pointing at the missing view.
      // For example, if member_border and member_image are both absent, member_border is reported
      // because it is checked first.
      id = R.id.actual_content;
      LinearLayout actualContent = ViewBindings.findChildViewById(rootView, id);
      if (actualContent == null) {
        break missingId;
      }

      id = R.id.ann_icon;
      ImageView annIcon = ViewBindings.findChildViewById(rootView, id);
      if (annIcon == null) {
        break missingId;
      }

      // The cast comes after two lookups. A root of the wrong type that still contains
      // actual_content and ann_icon fails here with ClassCastException rather than the
      // missing-view exception.
      RelativeLayout bdayCard = (RelativeLayout) rootView;

      id = R.id.bday_icon_rel;
      FrameLayout bdayIconRel = ViewBindings.findChildViewById(rootView, id);
      if (bdayIconRel == null) {
        break missingId;
      }

      id = R.id.bday_title;
      CustomTextView bdayTitle = ViewBindings.findChildViewById(rootView, id);
      if (bdayTitle == null) {
        break missingId;
      }

      id = R.id.bday_user_name;
      CustomTextView bdayUserName = ViewBindings.findChildViewById(rootView, id);
      if (bdayUserName == null) {
        break missingId;
      }

      id = R.id.group_name_announcement;
      CustomTextView groupNameAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (groupNameAnnouncement == null) {
        break missingId;
      }

      id = R.id.member_border;
      CircularImageView memberBorder = ViewBindings.findChildViewById(rootView, id);
      if (memberBorder == null) {
        break missingId;
      }

      id = R.id.member_image;
      CircularImageView memberImage = ViewBindings.findChildViewById(rootView, id);
      if (memberImage == null) {
        break missingId;
      }

      id = R.id.send_your_wish;
      CustomTextView sendYourWish = ViewBindings.findChildViewById(rootView, id);
      if (sendYourWish == null) {
        break missingId;
      }

      return new BdayItemContentLayoutBinding((RelativeLayout) rootView, actualContent, annIcon,
          bdayCard, bdayIconRel, bdayTitle, bdayUserName, groupNameAnnouncement, memberBorder,
          memberImage, sendYourWish);
    }
    // Turns the stored id into its full resource name, such as
    // com.zoho.zohopulse:id/send_your_wish, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
