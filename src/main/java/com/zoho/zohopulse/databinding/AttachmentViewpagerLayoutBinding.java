/*
 * Gives typed access to a LinearLayout root holding a ViewPager, a CustomPageContainer, a
 * ProgressBar, an upcoming_text CustomTextView and a divider view. Both inflate overloads inflate
 * the layout and pass the result to bind, which checks each required child by id in a fixed order.
 * A missing child stops bind with a NullPointerException naming the first absent id, so the layout
 * resource and this lookup list must stay in step.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomPageContainer;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class AttachmentViewpagerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout attachmentsViewPagerLayout;

  @NonNull
  public final ViewPager filesConditionsViewPager;

  @NonNull
  public final CustomPageContainer filesPagerContainer;

  @NonNull
  public final ProgressBar progressFileUpload;

  @NonNull
  public final CustomTextView upcomingText;

  @NonNull
  public final View viewDivider;

  private AttachmentViewpagerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attachmentsViewPagerLayout,
      @NonNull ViewPager filesConditionsViewPager,
      @NonNull CustomPageContainer filesPagerContainer,
      @NonNull ProgressBar progressFileUpload, @NonNull CustomTextView upcomingText,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.attachmentsViewPagerLayout = attachmentsViewPagerLayout;
    this.filesConditionsViewPager = filesConditionsViewPager;
    this.filesPagerContainer = filesPagerContainer;
    this.progressFileUpload = progressFileUpload;
    this.upcomingText = upcomingText;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentViewpagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentViewpagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent only supplies layout params. The view is attached
    // below when attachToParent is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.attachment_viewpager_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentViewpagerLayoutBinding bind(@NonNull View rootView) {
    // The id of the first child view not found is reported below.
    int id;
    // Every lookup sets id before searching, so a break leaves id at the failing id. For example,
    // if the ProgressBar is absent, id is still R.id.progress_file_upload when the block ends, and
    // that name is reported.
    missingId: {
      // The root is cast, not looked up, and must be a LinearLayout or a ClassCastException is
      // thrown.
      LinearLayout attachmentsViewPagerLayout = (LinearLayout) rootView;

      id = R.id.filesConditionsViewPager;
      ViewPager filesConditionsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (filesConditionsViewPager == null) {
        break missingId;
      }

      id = R.id.filesPagerContainer;
      CustomPageContainer filesPagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (filesPagerContainer == null) {
        break missingId;
      }

      id = R.id.progress_file_upload;
      ProgressBar progressFileUpload = ViewBindings.findChildViewById(rootView, id);
      if (progressFileUpload == null) {
        break missingId;
      }

      id = R.id.upcoming_text;
      CustomTextView upcomingText = ViewBindings.findChildViewById(rootView, id);
      if (upcomingText == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new AttachmentViewpagerLayoutBinding((LinearLayout) rootView,
          attachmentsViewPagerLayout, filesConditionsViewPager, filesPagerContainer,
          progressFileUpload, upcomingText, viewDivider);
    }
    // Turns the numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
