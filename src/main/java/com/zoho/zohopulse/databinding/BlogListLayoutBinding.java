/*
 * Binds the views of the blog_list_layout resource, whose root is a RelativeLayout, to typed final
 * fields. Both inflate overloads end in bind. bind resolves every required child by id in one
 * fixed order and passes them all to the private constructor. If any lookup returns null, bind
 * stops there and throws, so a partly filled binding is never returned. An instance holds nothing
 * beyond these view references.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class BlogListLayoutBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot(); it is the same object stored in
   * blogParentLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView blogComment;

  @NonNull
  public final CustomTextView blogCommentCount;

  @NonNull
  public final LinearLayout blogCommentSection;

  @NonNull
  public final LinearLayout blogContentLayout;

  @NonNull
  public final LinearLayout blogLayout;

  @NonNull
  public final ImageView blogLike;

  @NonNull
  public final CustomTextView blogLikeCount;

  @NonNull
  public final CustomTextView blogListTitle;

  /**
   * Not looked up by id: bind fills it by casting rootView, so it aliases the root, and any change
   * to it changes the root view itself.
   */
  @NonNull
  public final RelativeLayout blogParentLayout;

  @NonNull
  public final LinearLayout blogRecentCmntLl;

  @NonNull
  public final LinearLayout blogRecentLikeLl;

  @NonNull
  public final LinearLayout blogRecentViewLl;

  @NonNull
  public final CustomTextView blogTimeDot;

  @NonNull
  public final ImageView blogView;

  @NonNull
  public final CustomTextView blogViewCount;

  @NonNull
  public final FlexboxLayout categoryFlexbox;

  @NonNull
  public final ShapeableImageView commentGuestImg;

  @NonNull
  public final CustomTextView dateOfBlog;

  @NonNull
  public final LinearLayout forumIconLayout;

  @NonNull
  public final ImageView forumListIcon;

  @NonNull
  public final RelativeLayout forumProfileImgLayout;

  @NonNull
  public final CustomTextView listItemIconCap;

  @NonNull
  public final ImageView pinPostImg;

  @NonNull
  public final FlexboxLayout userDetailsLayoutFlex;

  @NonNull
  public final CircularImageView userImg;

  @NonNull
  public final CustomTextView userName;

  /**
   * Private, and called only from bind after every lookup has passed its null check, so each field
   * of a constructed binding refers to a live view in the same hierarchy.
   */
  private BlogListLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView blogComment,
      @NonNull CustomTextView blogCommentCount, @NonNull LinearLayout blogCommentSection,
      @NonNull LinearLayout blogContentLayout, @NonNull LinearLayout blogLayout,
      @NonNull ImageView blogLike, @NonNull CustomTextView blogLikeCount,
      @NonNull CustomTextView blogListTitle, @NonNull RelativeLayout blogParentLayout,
      @NonNull LinearLayout blogRecentCmntLl, @NonNull LinearLayout blogRecentLikeLl,
      @NonNull LinearLayout blogRecentViewLl, @NonNull CustomTextView blogTimeDot,
      @NonNull ImageView blogView, @NonNull CustomTextView blogViewCount,
      @NonNull FlexboxLayout categoryFlexbox, @NonNull ShapeableImageView commentGuestImg,
      @NonNull CustomTextView dateOfBlog, @NonNull LinearLayout forumIconLayout,
      @NonNull ImageView forumListIcon, @NonNull RelativeLayout forumProfileImgLayout,
      @NonNull CustomTextView listItemIconCap, @NonNull ImageView pinPostImg,
      @NonNull FlexboxLayout userDetailsLayoutFlex, @NonNull CircularImageView userImg,
      @NonNull CustomTextView userName) {
    this.rootView = rootView;
    this.blogComment = blogComment;
    this.blogCommentCount = blogCommentCount;
    this.blogCommentSection = blogCommentSection;
    this.blogContentLayout = blogContentLayout;
    this.blogLayout = blogLayout;
    this.blogLike = blogLike;
    this.blogLikeCount = blogLikeCount;
    this.blogListTitle = blogListTitle;
    this.blogParentLayout = blogParentLayout;
    this.blogRecentCmntLl = blogRecentCmntLl;
    this.blogRecentLikeLl = blogRecentLikeLl;
    this.blogRecentViewLl = blogRecentViewLl;
    this.blogTimeDot = blogTimeDot;
    this.blogView = blogView;
    this.blogViewCount = blogViewCount;
    this.categoryFlexbox = categoryFlexbox;
    this.commentGuestImg = commentGuestImg;
    this.dateOfBlog = dateOfBlog;
    this.forumIconLayout = forumIconLayout;
    this.forumListIcon = forumListIcon;
    this.forumProfileImgLayout = forumProfileImgLayout;
    this.listItemIconCap = listItemIconCap;
    this.pinPostImg = pinPostImg;
    this.userDetailsLayoutFlex = userDetailsLayoutFlex;
    this.userImg = userImg;
    this.userName = userName;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from a container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static BlogListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlogListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build LayoutParams of
    // the parent's type without attaching. Attachment is done by hand below, so bind always
    // receives this layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.blog_list_layout, parent, false);
    // A true flag needs a non-null parent; with parent null the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps an already inflated blog_list_layout hierarchy. rootView must be a RelativeLayout: if
   * the earlier lookups pass, a different type fails with ClassCastException at the cast below.
   */
  @NonNull
  public static BlogListLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; every break follows right after it is set, so on
    // failure it names the view that was not found.
    int id;
    // Labeled block used as a forward jump: any break skips the return and lands on the shared
    // error path at the end.
    missingId: {
      id = R.id.blog_comment;
      // findChildViewById searches the views beneath rootView and returns null when the id is
      // absent. The result is cast implicitly to the declared type, so a view of another class
      // under this id throws ClassCastException here.
      ImageView blogComment = ViewBindings.findChildViewById(rootView, id);
      if (blogComment == null) {
        break missingId;
      }

      id = R.id.blog_comment_count;
      CustomTextView blogCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (blogCommentCount == null) {
        break missingId;
      }

      id = R.id.blog_comment_section;
      LinearLayout blogCommentSection = ViewBindings.findChildViewById(rootView, id);
      if (blogCommentSection == null) {
        break missingId;
      }

      id = R.id.blog_content_layout;
      LinearLayout blogContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (blogContentLayout == null) {
        break missingId;
      }

      id = R.id.blog_layout;
      LinearLayout blogLayout = ViewBindings.findChildViewById(rootView, id);
      if (blogLayout == null) {
        break missingId;
      }

      id = R.id.blog_like;
      ImageView blogLike = ViewBindings.findChildViewById(rootView, id);
      if (blogLike == null) {
        break missingId;
      }

      id = R.id.blog_like_count;
      CustomTextView blogLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (blogLikeCount == null) {
        break missingId;
      }

      id = R.id.blog_list_title;
      CustomTextView blogListTitle = ViewBindings.findChildViewById(rootView, id);
      if (blogListTitle == null) {
        break missingId;
      }

      // The root itself is the parent layout, so it is taken by cast instead of searched for among
      // its descendants, and it needs no null check.
      RelativeLayout blogParentLayout = (RelativeLayout) rootView;

      id = R.id.blog_recent_cmnt_ll;
      LinearLayout blogRecentCmntLl = ViewBindings.findChildViewById(rootView, id);
      if (blogRecentCmntLl == null) {
        break missingId;
      }

      id = R.id.blog_recent_like_ll;
      LinearLayout blogRecentLikeLl = ViewBindings.findChildViewById(rootView, id);
      if (blogRecentLikeLl == null) {
        break missingId;
      }

      id = R.id.blog_recent_view_ll;
      LinearLayout blogRecentViewLl = ViewBindings.findChildViewById(rootView, id);
      if (blogRecentViewLl == null) {
        break missingId;
      }

      id = R.id.blog_time_dot;
      CustomTextView blogTimeDot = ViewBindings.findChildViewById(rootView, id);
      if (blogTimeDot == null) {
        break missingId;
      }

      id = R.id.blog_view;
      ImageView blogView = ViewBindings.findChildViewById(rootView, id);
      if (blogView == null) {
        break missingId;
      }

      id = R.id.blog_view_count;
      CustomTextView blogViewCount = ViewBindings.findChildViewById(rootView, id);
      if (blogViewCount == null) {
        break missingId;
      }

      id = R.id.category_flexbox;
      FlexboxLayout categoryFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (categoryFlexbox == null) {
        break missingId;
      }

      id = R.id.comment_guest_img;
      ShapeableImageView commentGuestImg = ViewBindings.findChildViewById(rootView, id);
      if (commentGuestImg == null) {
        break missingId;
      }

      id = R.id.date_of_blog;
      CustomTextView dateOfBlog = ViewBindings.findChildViewById(rootView, id);
      if (dateOfBlog == null) {
        break missingId;
      }

      id = R.id.forum_icon_layout;
      LinearLayout forumIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (forumIconLayout == null) {
        break missingId;
      }

      id = R.id.forum_list_icon;
      ImageView forumListIcon = ViewBindings.findChildViewById(rootView, id);
      if (forumListIcon == null) {
        break missingId;
      }

      id = R.id.forum_profile_img_layout;
      RelativeLayout forumProfileImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (forumProfileImgLayout == null) {
        break missingId;
      }

      id = R.id.list_item_icon_cap;
      CustomTextView listItemIconCap = ViewBindings.findChildViewById(rootView, id);
      if (listItemIconCap == null) {
        break missingId;
      }

      id = R.id.pin_post_img;
      ImageView pinPostImg = ViewBindings.findChildViewById(rootView, id);
      if (pinPostImg == null) {
        break missingId;
      }

      id = R.id.user_details_layout_flex;
      FlexboxLayout userDetailsLayoutFlex = ViewBindings.findChildViewById(rootView, id);
      if (userDetailsLayoutFlex == null) {
        break missingId;
      }

      id = R.id.user_img;
      CircularImageView userImg = ViewBindings.findChildViewById(rootView, id);
      if (userImg == null) {
        break missingId;
      }

      id = R.id.user_name;
      CustomTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all 25 id lookups succeeded; rootView is cast again for the root field,
      // giving the same object as blogParentLayout.
      return new BlogListLayoutBinding((RelativeLayout) rootView, blogComment, blogCommentCount,
          blogCommentSection, blogContentLayout, blogLayout, blogLike, blogLikeCount, blogListTitle,
          blogParentLayout, blogRecentCmntLl, blogRecentLikeLl, blogRecentViewLl, blogTimeDot,
          blogView, blogViewCount, categoryFlexbox, commentGuestImg, dateOfBlog, forumIconLayout,
          forumListIcon, forumProfileImgLayout, listItemIconCap, pinPostImg, userDetailsLayoutFlex,
          userImg, userName);
    }
    // Turns the failed id into its full resource name for the message. For example, if blog_like
    // is absent, the five lookups before it pass, id is left at R.id.blog_like, and the message
    // ends with a name of the form package:id/blog_like. Only the first missing view is reported,
    // even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
