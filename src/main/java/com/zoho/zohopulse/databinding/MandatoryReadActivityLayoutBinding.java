/*
 * Binds the mandatory_read_activity_layout layout: a RelativeLayout root containing an ImageView,
 * an AppBarLayout, a CoordinatorLayout, a TabLayout, a title CustomTextView and a
 * ConnectCustomViewPager. Both inflate overloads inflate the layout and pass its root to bind.
 * bind looks up the six children by id in the order the fields are declared and builds the binding
 * only when all of them are present. Otherwise it throws a NullPointerException naming the first
 * id it could not find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class MandatoryReadActivityLayoutBinding implements ViewBinding {
  /**
   * The top view of the layout, exposed only through getRoot and cast to RelativeLayout in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final AppBarLayout idToolbarContainer;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final TabLayout profileActivityTabs;

  @NonNull
  public final CustomTextView titleNameTxt;

  /**
   * The view under id viewpager must be a ConnectCustomViewPager; the lookup result is cast on
   * assignment, so a mismatch throws ClassCastException.
   */
  @NonNull
  public final ConnectCustomViewPager viewpager;

  private MandatoryReadActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backBtn, @NonNull AppBarLayout idToolbarContainer,
      @NonNull CoordinatorLayout mainContent, @NonNull TabLayout profileActivityTabs,
      @NonNull CustomTextView titleNameTxt, @NonNull ConnectCustomViewPager viewpager) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.idToolbarContainer = idToolbarContainer;
    this.mainContent = mainContent;
    this.profileActivityTabs = profileActivityTabs;
    this.titleNameTxt = titleNameTxt;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MandatoryReadActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is inflated with no parent and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MandatoryReadActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false; the parent, when present, only supplies layout params
    // until addView below.
    View root = inflater.inflate(R.layout.mandatory_read_activity_layout, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MandatoryReadActivityLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, leave the block with its id to report it.
    int id;
    missingId: {
      // Lookups stop at the first miss: if both main_content and viewpager are absent, the message
      // names main_content.
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.id_toolbar_container;
      AppBarLayout idToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (idToolbarContainer == null) {
        break missingId;
      }

      id = R.id.main_content;
      CoordinatorLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.profile_activity_tabs;
      TabLayout profileActivityTabs = ViewBindings.findChildViewById(rootView, id);
      if (profileActivityTabs == null) {
        break missingId;
      }

      id = R.id.title_name_txt;
      CustomTextView titleNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleNameTxt == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ConnectCustomViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a RelativeLayout fails at
      // this cast.
      return new MandatoryReadActivityLayoutBinding((RelativeLayout) rootView, backBtn,
          idToolbarContainer, mainContent, profileActivityTabs, titleNameTxt, viewpager);
    }
    // getResourceName turns the numeric id into its full resource name so the message shows which
    // layout id was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
