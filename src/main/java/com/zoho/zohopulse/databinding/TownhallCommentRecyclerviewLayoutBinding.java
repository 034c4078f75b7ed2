/*
 * Holds direct references to the views of the townhall comment list layout: a comment count row,
 * an add-comment prompt, a private-comment notice and the comment RecyclerView. inflate adds the
 * layout's views straight into a caller-supplied parent and then hands that parent to bind, so the
 * parent itself becomes the root. bind looks up each child by id and either builds the holder or
 * throws, naming the first id it could not find. The fields are final and set once in the private
 * constructor, so a binding keeps one fixed set of views.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TownhallCommentRecyclerviewLayoutBinding implements ViewBinding {
  /**
   * Typed as plain View because bind accepts any container; when reached through inflate this is
   * the caller's own parent, not a view created from the layout.
   */
  private final View rootView;

  /**
   * A ConstraintLayout Group: changing its visibility applies to every view it references, so the
   * add-comment widgets can be shown or hidden together.
   */
  @NonNull
  public final Group addCommentLayout;

  @NonNull
  public final CustomTextView addCommentText;

  @NonNull
  public final View addCommentTopLine;

  @NonNull
  public final CustomTextView commentCount;

  @NonNull
  public final FlexboxLayout commentCountFlex;

  @NonNull
  public final Group commentCountGroup;

  /**
   * A ConstraintLayout Barrier, whose position comes from the views it references rather than from
   * any drawn content.
   */
  @NonNull
  public final Barrier commentListBarrier;

  @NonNull
  public final View commentRecyclerviewMidLine;

  @NonNull
  public final CustomTextView privateCommentView;

  @NonNull
  public final RecyclerView townhallCommentsRecyclerview;

  private TownhallCommentRecyclerviewLayoutBinding(@NonNull View rootView,
      @NonNull Group addCommentLayout, @NonNull CustomTextView addCommentText,
      @NonNull View addCommentTopLine, @NonNull CustomTextView commentCount,
      @NonNull FlexboxLayout commentCountFlex, @NonNull Group commentCountGroup,
      @NonNull Barrier commentListBarrier, @NonNull View commentRecyclerviewMidLine,
      @NonNull CustomTextView privateCommentView,
      @NonNull RecyclerView townhallCommentsRecyclerview) {
    this.rootView = rootView;
    this.addCommentLayout = addCommentLayout;
    this.addCommentText = addCommentText;
    this.addCommentTopLine = addCommentTopLine;
    this.commentCount = commentCount;
    this.commentCountFlex = commentCountFlex;
    this.commentCountGroup = commentCountGroup;
    this.commentListBarrier = commentListBarrier;
    this.commentRecyclerviewMidLine = commentRecyclerviewMidLine;
    this.privateCommentView = privateCommentView;
    this.townhallCommentsRecyclerview = townhallCommentsRecyclerview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TownhallCommentRecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so a null parent is rejected here before
    // bind(parent) would need a real view.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent, so they become descendants of parent; the return value is not needed.
    inflater.inflate(R.layout.townhall_comment_recyclerview_layout, parent);
    // bind is given the parent rather than an inflated root, so getRoot later returns the caller's
    // container.
    return TownhallCommentRecyclerviewLayoutBinding.bind(parent);
  }

  @NonNull
  public static TownhallCommentRecyclerviewLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // Lookups run in a fixed order and id is overwritten before each one; for example, if
      // add_comment_text is absent, id already equals R.id.add_comment_text when the break
      // happens, so the error names that view.
      id = R.id.add_comment_layout;
      Group addCommentLayout = ViewBindings.findChildViewById(rootView, id);
      if (addCommentLayout == null) {
        break missingId;
      }

      id = R.id.add_comment_text;
      CustomTextView addCommentText = ViewBindings.findChildViewById(rootView, id);
      if (addCommentText == null) {
        break missingId;
      }

      id = R.id.add_comment_top_line;
      View addCommentTopLine = ViewBindings.findChildViewById(rootView, id);
      if (addCommentTopLine == null) {
        break missingId;
      }

      id = R.id.comment_count;
      CustomTextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.comment_count_flex;
      FlexboxLayout commentCountFlex = ViewBindings.findChildViewById(rootView, id);
      if (commentCountFlex == null) {
        break missingId;
      }

      id = R.id.comment_count_group;
      Group commentCountGroup = ViewBindings.findChildViewById(rootView, id);
      if (commentCountGroup == null) {
        break missingId;
      }

      id = R.id.comment_list_barrier;
      Barrier commentListBarrier = ViewBindings.findChildViewById(rootView, id);
      if (commentListBarrier == null) {
        break missingId;
      }

      id = R.id.comment_recyclerview_mid_line;
      View commentRecyclerviewMidLine = ViewBindings.findChildViewById(rootView, id);
      if (commentRecyclerviewMidLine == null) {
        break missingId;
      }

      id = R.id.private_comment_view;
      CustomTextView privateCommentView = ViewBindings.findChildViewById(rootView, id);
      if (privateCommentView == null) {
        break missingId;
      }

      id = R.id.townhall_comments_recyclerview;
      RecyclerView townhallCommentsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (townhallCommentsRecyclerview == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view.
      return new TownhallCommentRecyclerviewLayoutBinding(rootView, addCommentLayout,
          addCommentText, addCommentTopLine, commentCount, commentCountFlex, commentCountGroup,
          commentListBarrier, commentRecyclerviewMidLine, privateCommentView,
          townhallCommentsRecyclerview);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
