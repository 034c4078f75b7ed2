/*
 * Binds the views of the townhall_question_detail_view layout, whose root is a ConstraintLayout,
 * to final fields for typed access. This uses view binding, so there are no variables or setters.
 * inflate builds the view tree and hands it to bind. bind looks up each child by id in a fixed
 * order, wraps the question_detail_stream_view child in its own
 * TownhallQuestionsStreamViewBinding, and constructs the object only after every view has been
 * found. A missing view stops the lookup and throws NullPointerException naming that id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * The class is final and holds only lookups done once in bind, so every field stays fixed for the
 * life of the object.
 */
public final class TownhallQuestionDetailViewBinding implements ViewBinding {
  /**
   * This is the same object as townhallQuestionDetailLayout, since bind passes the cast root for
   * both. It is kept private and exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView addAnswerBtn;

  @NonNull
  public final View ansListSeperator;

  @NonNull
  public final View answerCountTopLine;

  @NonNull
  public final Group answerGroupLayout;

  @NonNull
  public final View answerViewLine;

  @NonNull
  public final RecyclerView answersRecyclerview;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Group progressLayoutGroup;

  @NonNull
  public final View progressView;

  @NonNull
  public final CustomTextView questionDetailAnsCount;

  /**
   * This field is a nested binding for the included stream view. Its own fields reach the views
   * inside that layout.
   */
  @NonNull
  public final TownhallQuestionsStreamViewBinding questionDetailStreamView;

  @NonNull
  public final RichEditorScroll scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final View toolbarView;

  @NonNull
  public final ImageView townhallAbout;

  @NonNull
  public final ConstraintLayout townhallQuestionDetailLayout;

  @NonNull
  public final ImageView townhallQuestionDetailOptions;

  @NonNull
  public final CustomTextView townhallTitle;

  @NonNull
  public final CustomTextView wmsText;

  /**
   * The constructor is private, so instances come only from bind, which calls it only after every
   * lookup has returned a non-null view.
   */
  private TownhallQuestionDetailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView addAnswerBtn, @NonNull View ansListSeperator,
      @NonNull View answerCountTopLine, @NonNull Group answerGroupLayout,
      @NonNull View answerViewLine, @NonNull RecyclerView answersRecyclerview,
      @NonNull ImageView backBtn, @NonNull ProgressBar progressBar,
      @NonNull Group progressLayoutGroup, @NonNull View progressView,
      @NonNull CustomTextView questionDetailAnsCount,
      @NonNull TownhallQuestionsStreamViewBinding questionDetailStreamView,
      @NonNull RichEditorScroll scrollView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull View toolbarView, @NonNull ImageView townhallAbout,
      @NonNull ConstraintLayout townhallQuestionDetailLayout,
      @NonNull ImageView townhallQuestionDetailOptions, @NonNull CustomTextView townhallTitle,
      @NonNull CustomTextView wmsText) {
    this.rootView = rootView;
    this.addAnswerBtn = addAnswerBtn;
    this.ansListSeperator = ansListSeperator;
    this.answerCountTopLine = answerCountTopLine;
    this.answerGroupLayout = answerGroupLayout;
    this.answerViewLine = answerViewLine;
    this.answersRecyclerview = answersRecyclerview;
    this.backBtn = backBtn;
    this.progressBar = progressBar;
    this.progressLayoutGroup = progressLayoutGroup;
    this.progressView = progressView;
    this.questionDetailAnsCount = questionDetailAnsCount;
    this.questionDetailStreamView = questionDetailStreamView;
    this.scrollView = scrollView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbarView = toolbarView;
    this.townhallAbout = townhallAbout;
    this.townhallQuestionDetailLayout = townhallQuestionDetailLayout;
    this.townhallQuestionDetailOptions = townhallQuestionDetailOptions;
    this.townhallTitle = townhallTitle;
    this.wmsText = wmsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TownhallQuestionDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so getRoot() returns a detached view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TownhallQuestionDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true. A non-null parent still
    // supplies layout parameters, but attaching happens in the explicit addView below. So
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.townhall_question_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing id throws only after root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static TownhallQuestionDetailViewBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with that view's id for the error message.
    int id;
    missingId: {
      // Lookups run in the alphabetical order of the fields, and the first null decides the error.
      // For example, if both back_btn and wms_text were absent, the exception would name back_btn.
      id = R.id.add_answer_btn;
      // findChildViewById searches beneath rootView and returns the match typed as the local
      // variable. A view with this id but a different class fails that implicit cast with
      // ClassCastException.
      CustomTextView addAnswerBtn = ViewBindings.findChildViewById(rootView, id);
      if (addAnswerBtn == null) {
        break missingId;
      }

      id = R.id.ans_list_seperator;
      View ansListSeperator = ViewBindings.findChildViewById(rootView, id);
      if (ansListSeperator == null) {
        break missingId;
      }

      id = R.id.answer_count_top_line;
      View answerCountTopLine = ViewBindings.findChildViewById(rootView, id);
      if (answerCountTopLine == null) {
        break missingId;
      }

      id = R.id.answer_group_layout;
      Group answerGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerGroupLayout == null) {
        break missingId;
      }

      id = R.id.answer_view_line;
      View answerViewLine = ViewBindings.findChildViewById(rootView, id);
      if (answerViewLine == null) {
        break missingId;
      }

      id = R.id.answers_recyclerview;
      RecyclerView answersRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (answersRecyclerview == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_layout_group;
      Group progressLayoutGroup = ViewBindings.findChildViewById(rootView, id);
      if (progressLayoutGroup == null) {
        break missingId;
      }

      id = R.id.progress_view;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.question_detail_ans_count;
      CustomTextView questionDetailAnsCount = ViewBindings.findChildViewById(rootView, id);
      if (questionDetailAnsCount == null) {
        break missingId;
      }

      id = R.id.question_detail_stream_view;
      // This child is looked up as a plain View because it is the root of a separate layout. The
      // call below then resolves that layout's own children.
      View questionDetailStreamView = ViewBindings.findChildViewById(rootView, id);
      if (questionDetailStreamView == null) {
        break missingId;
      }
      // Any exception from this call propagates as it is and does not go through the missingId
      // handling in this method.
      TownhallQuestionsStreamViewBinding binding_questionDetailStreamView = TownhallQuestionsStreamViewBinding.bind(questionDetailStreamView);

      id = R.id.scroll_view;
      RichEditorScroll scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.townhall_about;
      ImageView townhallAbout = ViewBindings.findChildViewById(rootView, id);
      if (townhallAbout == null) {
        break missingId;
      }

      // The root itself fills this field, so it needs no id lookup. The cast throws
      // ClassCastException if the inflated root is not a ConstraintLayout.
      ConstraintLayout townhallQuestionDetailLayout = (ConstraintLayout) rootView;

      id = R.id.townhall_question_detail_options;
      ImageView townhallQuestionDetailOptions = ViewBindings.findChildViewById(rootView, id);
      if (townhallQuestionDetailOptions == null) {
        break missingId;
      }

      id = R.id.townhall_title;
      CustomTextView townhallTitle = ViewBindings.findChildViewById(rootView, id);
      if (townhallTitle == null) {
        break missingId;
      }

      id = R.id.wms_text;
      CustomTextView wmsText = ViewBindings.findChildViewById(rootView, id);
      if (wmsText == null) {
        break missingId;
      }

      // This line is reached only when every lookup succeeded. The root is cast a second time, for
      // the private rootView field.
      return new TownhallQuestionDetailViewBinding((ConstraintLayout) rootView, addAnswerBtn,
          ansListSeperator, answerCountTopLine, answerGroupLayout, answerViewLine,
          answersRecyclerview, backBtn, progressBar, progressLayoutGroup, progressView,
          questionDetailAnsCount, binding_questionDetailStreamView, scrollView, swipeRefreshLayout,
          toolbarView, townhallAbout, townhallQuestionDetailLayout, townhallQuestionDetailOptions,
          townhallTitle, wmsText);
    }
    // getResourceName turns the numeric id into its full resource name, such as one ending in
    // id/wms_text, so the message names the missing view. It throws Resources.NotFoundException if
    // the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
