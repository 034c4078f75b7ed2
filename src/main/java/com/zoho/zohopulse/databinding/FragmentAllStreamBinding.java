/*
 * Inflates the fragment_all_stream layout and resolves its child views once, holding each as a
 * final field so callers avoid repeated id lookups. Both inflate overloads end in bind, which
 * looks up 26 required ids in a fixed order and stops at the first absent one with a
 * NullPointerException naming that id. The root view is cast to FrameLayout and kept twice: as
 * rootView for getRoot and as allStreamParentLayout. Instances come only from bind, because the
 * constructor is private.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Every field is final and set once in the constructor, so each reference stays fixed to the view
 * found when bind ran.
 */
public final class FragmentAllStreamBinding implements ViewBinding {
  /**
   * Same object as allStreamParentLayout; kept private and exposed through getRoot as the
   * ViewBinding interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not looked up by id: bind takes it from the root view itself, so it is the root FrameLayout.
   */
  @NonNull
  public final FrameLayout allStreamParentLayout;

  @NonNull
  public final RelativeLayout articleListLl;

  @NonNull
  public final RecyclerView articleListView;

  @NonNull
  public final CustomTextView articleMoreText;

  @NonNull
  public final CustomTextView articleTitle;

  @NonNull
  public final RelativeLayout blankSlateLay;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final RelativeLayout feedListLl;

  @NonNull
  public final RecyclerView feedListView;

  @NonNull
  public final CustomTextView feedMoreText;

  @NonNull
  public final CustomTextView feedTitle;

  @NonNull
  public final RelativeLayout forumListLl;

  @NonNull
  public final RecyclerView forumListView;

  @NonNull
  public final CustomTextView forumMoreText;

  @NonNull
  public final CustomTextView forumTitle;

  @NonNull
  public final RelativeLayout manualListLl;

  @NonNull
  public final RecyclerView manualListView;

  @NonNull
  public final CustomTextView manualMoreText;

  @NonNull
  public final CustomTextView manualTitle;

  @NonNull
  public final CustomTextView searchAcrossZoho;

  @NonNull
  public final CustomTextView searchAcrossZohoApp;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RelativeLayout taskListLl;

  @NonNull
  public final RecyclerView taskListView;

  @NonNull
  public final CustomTextView taskMoreText;

  @NonNull
  public final CustomTextView taskTitle;

  /**
   * Private, so bind is the only way to build one, and bind has already checked every argument for
   * null.
   */
  private FragmentAllStreamBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout allStreamParentLayout, @NonNull RelativeLayout articleListLl,
      @NonNull RecyclerView articleListView, @NonNull CustomTextView articleMoreText,
      @NonNull CustomTextView articleTitle, @NonNull RelativeLayout blankSlateLay,
      @NonNull ImageView blankStateImage, @NonNull CustomTextView blankStateText,
      @NonNull RelativeLayout feedListLl, @NonNull RecyclerView feedListView,
      @NonNull CustomTextView feedMoreText, @NonNull CustomTextView feedTitle,
      @NonNull RelativeLayout forumListLl, @NonNull RecyclerView forumListView,
      @NonNull CustomTextView forumMoreText, @NonNull CustomTextView forumTitle,
      @NonNull RelativeLayout manualListLl, @NonNull RecyclerView manualListView,
      @NonNull CustomTextView manualMoreText, @NonNull CustomTextView manualTitle,
      @NonNull CustomTextView searchAcrossZoho, @NonNull CustomTextView searchAcrossZohoApp,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RelativeLayout taskListLl,
      @NonNull RecyclerView taskListView, @NonNull CustomTextView taskMoreText,
      @NonNull CustomTextView taskTitle) {
    this.rootView = rootView;
    this.allStreamParentLayout = allStreamParentLayout;
    this.articleListLl = articleListLl;
    this.articleListView = articleListView;
    this.articleMoreText = articleMoreText;
    this.articleTitle = articleTitle;
    this.blankSlateLay = blankSlateLay;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.feedListLl = feedListLl;
    this.feedListView = feedListView;
    this.feedMoreText = feedMoreText;
    this.feedTitle = feedTitle;
    this.forumListLl = forumListLl;
    this.forumListView = forumListView;
    this.forumMoreText = forumMoreText;
    this.forumTitle = forumTitle;
    this.manualListLl = manualListLl;
    this.manualListView = manualListView;
    this.manualMoreText = manualMoreText;
    this.manualTitle = manualTitle;
    this.searchAcrossZoho = searchAcrossZoho;
    this.searchAcrossZohoApp = searchAcrossZohoApp;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.taskListLl = taskListLl;
    this.taskListView = taskListView;
    this.taskMoreText = taskMoreText;
    this.taskTitle = taskTitle;
  }

  /**
   * Returns the FrameLayout that bind received, the outermost view of the inflated layout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllStreamBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false; the delegate only touches parent when
    // attaching, so the null is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself rather
    // than the parent; a given parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_all_stream, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true the parent must be
    // non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so a missing id fails the same way for
    // every caller.
    return bind(root);
  }

  @NonNull
  public static FragmentAllStreamBinding bind(@NonNull View rootView) {
    // Records the id being tried, so after a break it still names the lookup that failed.
    int id;
    // Labeled block: each break below jumps past the return to the error path, and the only normal
    // exit is the return.
    missingId: {
      // Throws ClassCastException if the view passed in is not a FrameLayout, before any id is
      // checked.
      FrameLayout allStreamParentLayout = (FrameLayout) rootView;

      id = R.id.article_list_ll;
      // findChildViewById searches the descendants of rootView; a null result means that id is
      // absent from the view tree.
      RelativeLayout articleListLl = ViewBindings.findChildViewById(rootView, id);
      if (articleListLl == null) {
        break missingId;
      }

      id = R.id.article_list_view;
      RecyclerView articleListView = ViewBindings.findChildViewById(rootView, id);
      if (articleListView == null) {
        break missingId;
      }

      id = R.id.article_more_text;
      CustomTextView articleMoreText = ViewBindings.findChildViewById(rootView, id);
      if (articleMoreText == null) {
        break missingId;
      }

      id = R.id.article_title;
      CustomTextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of field name, so the error names the first absent id in
      // that order: if both feed_title and task_title are missing, the message names feed_title
      // and task_title is never tried.
      id = R.id.blank_slate_lay;
      RelativeLayout blankSlateLay = ViewBindings.findChildViewById(rootView, id);
      if (blankSlateLay == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.blank_state_text;
      CustomTextView blankStateText = ViewBindings.findChildViewById(rootView, id);
      if (blankStateText == null) {
        break missingId;
      }

      id = R.id.feed_list_ll;
      RelativeLayout feedListLl = ViewBindings.findChildViewById(rootView, id);
      if (feedListLl == null) {
        break missingId;
      }

      id = R.id.feed_list_view;
      RecyclerView feedListView = ViewBindings.findChildViewById(rootView, id);
      if (feedListView == null) {
        break missingId;
      }

      id = R.id.feed_more_text;
      CustomTextView feedMoreText = ViewBindings.findChildViewById(rootView, id);
      if (feedMoreText == null) {
        break missingId;
      }

      id = R.id.feed_title;
      CustomTextView feedTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedTitle == null) {
        break missingId;
      }

      id = R.id.forum_list_ll;
      RelativeLayout forumListLl = ViewBindings.findChildViewById(rootView, id);
      if (forumListLl == null) {
        break missingId;
      }

      id = R.id.forum_list_view;
      RecyclerView forumListView = ViewBindings.findChildViewById(rootView, id);
      if (forumListView == null) {
        break missingId;
      }

      id = R.id.forum_more_text;
      CustomTextView forumMoreText = ViewBindings.findChildViewById(rootView, id);
      if (forumMoreText == null) {
        break missingId;
      }

      id = R.id.forum_title;
      CustomTextView forumTitle = ViewBindings.findChildViewById(rootView, id);
      if (forumTitle == null) {
        break missingId;
      }

      id = R.id.manual_list_ll;
      RelativeLayout manualListLl = ViewBindings.findChildViewById(rootView, id);
      if (manualListLl == null) {
        break missingId;
      }

      id = R.id.manual_list_view;
      RecyclerView manualListView = ViewBindings.findChildViewById(rootView, id);
      if (manualListView == null) {
        break missingId;
      }

      id = R.id.manual_more_text;
      CustomTextView manualMoreText = ViewBindings.findChildViewById(rootView, id);
      if (manualMoreText == null) {
        break missingId;
      }

      id = R.id.manual_title;
      CustomTextView manualTitle = ViewBindings.findChildViewById(rootView, id);
      if (manualTitle == null) {
        break missingId;
      }

      id = R.id.search_across_zoho;
      CustomTextView searchAcrossZoho = ViewBindings.findChildViewById(rootView, id);
      if (searchAcrossZoho == null) {
        break missingId;
      }

      id = R.id.search_across_zoho_app;
      CustomTextView searchAcrossZohoApp = ViewBindings.findChildViewById(rootView, id);
      if (searchAcrossZohoApp == null) {
        break missingId;
      }

      // Looked up as a descendant like the other views and checked between the search and task
      // views, keeping the same alphabetical order.
      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.task_list_ll;
      RelativeLayout taskListLl = ViewBindings.findChildViewById(rootView, id);
      if (taskListLl == null) {
        break missingId;
      }

      id = R.id.task_list_view;
      RecyclerView taskListView = ViewBindings.findChildViewById(rootView, id);
      if (taskListView == null) {
        break missingId;
      }

      id = R.id.task_more_text;
      CustomTextView taskMoreText = ViewBindings.findChildViewById(rootView, id);
      if (taskMoreText == null) {
        break missingId;
      }

      id = R.id.task_title;
      CustomTextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null; the root is cast again for the first
      // argument, so rootView and allStreamParentLayout are the same object.
      return new FragmentAllStreamBinding((FrameLayout) rootView, allStreamParentLayout,
          articleListLl, articleListView, articleMoreText, articleTitle, blankSlateLay,
          blankStateImage, blankStateText, feedListLl, feedListView, feedMoreText, feedTitle,
          forumListLl, forumListView, forumMoreText, forumTitle, manualListLl, manualListView,
          manualMoreText, manualTitle, searchAcrossZoho, searchAcrossZohoApp, swipeRefreshLayout,
          taskListLl, taskListView, taskMoreText, taskTitle);
    }
    // Turns the numeric id left in id into its full resource name for the message, for example the
    // entry for task_title if that lookup was the one that broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
