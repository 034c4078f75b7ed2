/*
 * Binds the blog_tabs_layout resource, a RelativeLayout root holding an app bar, tabs, a category
 * list inside a card, a search field and a custom view pager, to typed fields. Both inflate
 * overloads end in bind. bind checks nine required children in a fixed order and builds the
 * binding only if all of them are found; otherwise it throws, naming the first missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomEditText;

public final class BlogTabsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CardView categoriesCard;

  @NonNull
  public final RelativeLayout categoriesLayout;

  @NonNull
  public final RecyclerView categoriesList;

  @NonNull
  public final FrameLayout dropdownContent;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final TabLayout tabs;

  /**
   * Declared as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View topLine;

  @NonNull
  public final ConnectCustomViewPager viewpagerBlog;

  /**
   * Private; its only caller is bind, after every view has been checked for null.
   */
  private BlogTabsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CardView categoriesCard,
      @NonNull RelativeLayout categoriesLayout, @NonNull RecyclerView categoriesList,
      @NonNull FrameLayout dropdownContent, @NonNull CustomEditText searchEditText,
      @NonNull TabLayout tabs, @NonNull View topLine,
      @NonNull ConnectCustomViewPager viewpagerBlog) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.categoriesCard = categoriesCard;
    this.categoriesLayout = categoriesLayout;
    this.categoriesList = categoriesList;
    this.dropdownContent = dropdownContent;
    this.searchEditText = searchEditText;
    this.tabs = tabs;
    this.topLine = topLine;
    this.viewpagerBlog = viewpagerBlog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlogTabsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlogTabsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested, so the value handed to bind is always
    // this layout's root, never the parent; parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.blog_tabs_layout, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlogTabsLayoutBinding bind(@NonNull View rootView) {
    // Tracks the current lookup, so the error path after the block can report which view was
    // missing.
    int id;
    missingId: {
      // Each lookup searches rootView's descendants, not rootView itself. A null result leaves the
      // block at once and skips the later lookups.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.categories_card;
      CardView categoriesCard = ViewBindings.findChildViewById(rootView, id);
      if (categoriesCard == null) {
        break missingId;
      }

      id = R.id.categories_layout;
      RelativeLayout categoriesLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoriesLayout == null) {
        break missingId;
      }

      id = R.id.categories_list;
      RecyclerView categoriesList = ViewBindings.findChildViewById(rootView, id);
      if (categoriesList == null) {
        break missingId;
      }

      id = R.id.dropdown_content;
      FrameLayout dropdownContent = ViewBindings.findChildViewById(rootView, id);
      if (dropdownContent == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.viewpager_blog;
      ConnectCustomViewPager viewpagerBlog = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerBlog == null) {
        break missingId;
      }

      // Reached only after all nine lookups return non-null views; the cast requires rootView to
      // be a RelativeLayout.
      return new BlogTabsLayoutBinding((RelativeLayout) rootView, appBarLayout, categoriesCard,
          categoriesLayout, categoriesList, dropdownContent, searchEditText, tabs, topLine,
          viewpagerBlog);
    }
    // Example: if search_edit_text is missing, the first five lookups pass, id stays at
    // R.id.search_edit_text, and the exception message ends with a name of the form
    // package:id/search_edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
