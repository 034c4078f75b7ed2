/*
 * Binds the advanced_settings_layout screen. Its NestedScrollView root holds three parallel sets
 * of views for archive, delete and lock, each a LinearLayout plus title, description and button
 * text views, and a hideFromSearch check box. inflate creates the layout and calls bind, which
 * treats the root as advancedLayoutParent. bind then finds thirteen children by id in alphabetical
 * order and throws on the first missing one. The constructor stores all views once, in final
 * fields that stay @NonNull.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class AdvancedSettingsLayoutBinding implements ViewBinding {
  /**
   * Same object as advancedLayoutParent; getRoot returns it typed as NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView advancedLayoutParent;

  @NonNull
  public final LinearLayout archivePartition;

  @NonNull
  public final CustomTextView archivePartitionButton;

  @NonNull
  public final CustomTextView archivePartitionDesc;

  @NonNull
  public final CustomTextView archivePartitionTitle;

  @NonNull
  public final LinearLayout deletePartition;

  @NonNull
  public final CustomTextView deletePartitionButton;

  @NonNull
  public final CustomTextView deletePartitionDesc;

  @NonNull
  public final CustomTextView deletePartitionTitle;

  @NonNull
  public final CustomCheckBox hideFromSearch;

  @NonNull
  public final LinearLayout lockPartition;

  @NonNull
  public final CustomTextView lockPartitionButton;

  @NonNull
  public final CustomTextView lockPartitionDesc;

  @NonNull
  public final CustomTextView lockPartitionTitle;

  /**
   * Parameters of one type sit side by side (button, description, title), so arguments passed in
   * the wrong order would still compile. bind's call must keep this exact order.
   */
  private AdvancedSettingsLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView advancedLayoutParent, @NonNull LinearLayout archivePartition,
      @NonNull CustomTextView archivePartitionButton, @NonNull CustomTextView archivePartitionDesc,
      @NonNull CustomTextView archivePartitionTitle, @NonNull LinearLayout deletePartition,
      @NonNull CustomTextView deletePartitionButton, @NonNull CustomTextView deletePartitionDesc,
      @NonNull CustomTextView deletePartitionTitle, @NonNull CustomCheckBox hideFromSearch,
      @NonNull LinearLayout lockPartition, @NonNull CustomTextView lockPartitionButton,
      @NonNull CustomTextView lockPartitionDesc, @NonNull CustomTextView lockPartitionTitle) {
    this.rootView = rootView;
    this.advancedLayoutParent = advancedLayoutParent;
    this.archivePartition = archivePartition;
    this.archivePartitionButton = archivePartitionButton;
    this.archivePartitionDesc = archivePartitionDesc;
    this.archivePartitionTitle = archivePartitionTitle;
    this.deletePartition = deletePartition;
    this.deletePartitionButton = deletePartitionButton;
    this.deletePartitionDesc = deletePartitionDesc;
    this.deletePartitionTitle = deletePartitionTitle;
    this.hideFromSearch = hideFromSearch;
    this.lockPartition = lockPartition;
    this.lockPartitionButton = lockPartitionButton;
    this.lockPartitionDesc = lockPartitionDesc;
    this.lockPartitionTitle = lockPartitionTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Narrowed to NestedScrollView, so callers get the scroll container without a cast.
    return rootView;
  }

  @NonNull
  public static AdvancedSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdvancedSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the NestedScrollView as the returned view for bind's cast. parent
    // only supplies layout params, unless attachToParent adds the view below.
    View root = inflater.inflate(R.layout.advanced_settings_layout, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvancedSettingsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The root cast comes first and needs no id. A ClassCastException from it leaves id unset and
    // never reaches the resource-name message.
    missingId: {
      // The root is advancedLayoutParent. The child search looks only below the root, so the root
      // cannot be found by id and is cast instead.
      NestedScrollView advancedLayoutParent = (NestedScrollView) rootView;

      id = R.id.archive_partition;
      LinearLayout archivePartition = ViewBindings.findChildViewById(rootView, id);
      if (archivePartition == null) {
        break missingId;
      }

      id = R.id.archive_partition_button;
      CustomTextView archivePartitionButton = ViewBindings.findChildViewById(rootView, id);
      if (archivePartitionButton == null) {
        break missingId;
      }

      id = R.id.archive_partition_desc;
      CustomTextView archivePartitionDesc = ViewBindings.findChildViewById(rootView, id);
      if (archivePartitionDesc == null) {
        break missingId;
      }

      id = R.id.archive_partition_title;
      CustomTextView archivePartitionTitle = ViewBindings.findChildViewById(rootView, id);
      if (archivePartitionTitle == null) {
        break missingId;
      }

      id = R.id.delete_partition;
      LinearLayout deletePartition = ViewBindings.findChildViewById(rootView, id);
      if (deletePartition == null) {
        break missingId;
      }

      id = R.id.delete_partition_button;
      CustomTextView deletePartitionButton = ViewBindings.findChildViewById(rootView, id);
      if (deletePartitionButton == null) {
        break missingId;
      }

      id = R.id.delete_partition_desc;
      CustomTextView deletePartitionDesc = ViewBindings.findChildViewById(rootView, id);
      if (deletePartitionDesc == null) {
        break missingId;
      }

      id = R.id.delete_partition_title;
      CustomTextView deletePartitionTitle = ViewBindings.findChildViewById(rootView, id);
      if (deletePartitionTitle == null) {
        break missingId;
      }

      // The check box is the one view here that is neither a text view nor a LinearLayout. Its id
      // is checked between the delete and lock groups, which keeps the alphabetical order.
      id = R.id.hide_from_search;
      CustomCheckBox hideFromSearch = ViewBindings.findChildViewById(rootView, id);
      if (hideFromSearch == null) {
        break missingId;
      }

      id = R.id.lock_partition;
      LinearLayout lockPartition = ViewBindings.findChildViewById(rootView, id);
      if (lockPartition == null) {
        break missingId;
      }

      id = R.id.lock_partition_button;
      CustomTextView lockPartitionButton = ViewBindings.findChildViewById(rootView, id);
      if (lockPartitionButton == null) {
        break missingId;
      }

      id = R.id.lock_partition_desc;
      CustomTextView lockPartitionDesc = ViewBindings.findChildViewById(rootView, id);
      if (lockPartitionDesc == null) {
        break missingId;
      }

      id = R.id.lock_partition_title;
      CustomTextView lockPartitionTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockPartitionTitle == null) {
        break missingId;
      }

      // The root is cast again here; it is the same object advancedLayoutParent already refers to.
      return new AdvancedSettingsLayoutBinding((NestedScrollView) rootView, advancedLayoutParent,
          archivePartition, archivePartitionButton, archivePartitionDesc, archivePartitionTitle,
          deletePartition, deletePartitionButton, deletePartitionDesc, deletePartitionTitle,
          hideFromSearch, lockPartition, lockPartitionButton, lockPartitionDesc,
          lockPartitionTitle);
    }
    // Example: if lock_partition_desc is missing, the eleven earlier lookups succeed and the break
    // leaves id = R.id.lock_partition_desc. The exception message then ends with that full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
