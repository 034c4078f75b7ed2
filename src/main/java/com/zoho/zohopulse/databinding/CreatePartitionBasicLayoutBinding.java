/*
 * Wraps create_partition_basic_layout, a LinearLayout holding name and description input fields
 * with their icons and TextInputLayout wrappers. inflate inflates the layout and passes the root
 * to bind. bind checks seven descendant ids in order and either builds the binding or throws,
 * naming the first one absent. The root is exposed twice, through getRoot and through
 * createEditPartitionLayout.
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

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextInputEditText;

public final class CreatePartitionBasicLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as createEditPartitionLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it and rootView refer to one
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout createEditPartitionLayout;

  @NonNull
  public final ImageView descIcon;

  @NonNull
  public final ImageView nameIcon;

  @NonNull
  public final CustomTextInputEditText partitionDesc;

  @NonNull
  public final RelativeLayout partitionDescImgParent;

  @NonNull
  public final TextInputLayout partitionDescLayout;

  @NonNull
  public final CustomTextInputEditText partitionName;

  @NonNull
  public final TextInputLayout partitionNameLayout;

  private CreatePartitionBasicLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout createEditPartitionLayout, @NonNull ImageView descIcon,
      @NonNull ImageView nameIcon, @NonNull CustomTextInputEditText partitionDesc,
      @NonNull RelativeLayout partitionDescImgParent, @NonNull TextInputLayout partitionDescLayout,
      @NonNull CustomTextInputEditText partitionName,
      @NonNull TextInputLayout partitionNameLayout) {
    this.rootView = rootView;
    this.createEditPartitionLayout = createEditPartitionLayout;
    this.descIcon = descIcon;
    this.nameIcon = nameIcon;
    this.partitionDesc = partitionDesc;
    this.partitionDescImgParent = partitionDescImgParent;
    this.partitionDescLayout = partitionDescLayout;
    this.partitionName = partitionName;
    this.partitionNameLayout = partitionNameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatePartitionBasicLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatePartitionBasicLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the root's layout params come from it; false keeps the inflater from
    // attaching the view.
    View root = inflater.inflate(R.layout.create_partition_basic_layout, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatePartitionBasicLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any absent id can be reported.
      LinearLayout createEditPartitionLayout = (LinearLayout) rootView;

      id = R.id.desc_icon;
      // The search runs beneath the root, which is why the root's own reference comes from the
      // cast above and not from a lookup.
      ImageView descIcon = ViewBindings.findChildViewById(rootView, id);
      if (descIcon == null) {
        break missingId;
      }

      id = R.id.name_icon;
      ImageView nameIcon = ViewBindings.findChildViewById(rootView, id);
      if (nameIcon == null) {
        break missingId;
      }

      id = R.id.partition_desc;
      CustomTextInputEditText partitionDesc = ViewBindings.findChildViewById(rootView, id);
      if (partitionDesc == null) {
        break missingId;
      }

      id = R.id.partition_desc_img_parent;
      RelativeLayout partitionDescImgParent = ViewBindings.findChildViewById(rootView, id);
      if (partitionDescImgParent == null) {
        break missingId;
      }

      id = R.id.partition_desc_layout;
      TextInputLayout partitionDescLayout = ViewBindings.findChildViewById(rootView, id);
      if (partitionDescLayout == null) {
        break missingId;
      }

      id = R.id.partition_name;
      CustomTextInputEditText partitionName = ViewBindings.findChildViewById(rootView, id);
      if (partitionName == null) {
        break missingId;
      }

      id = R.id.partition_name_layout;
      TextInputLayout partitionNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (partitionNameLayout == null) {
        break missingId;
      }

      // Casts rootView again for the root slot, so both LinearLayout arguments are the same
      // object.
      return new CreatePartitionBasicLayoutBinding((LinearLayout) rootView,
          createEditPartitionLayout, descIcon, nameIcon, partitionDesc, partitionDescImgParent,
          partitionDescLayout, partitionName, partitionNameLayout);
    }
    // Example: if partition_name is absent but the five views before it exist, id still holds
    // R.id.partition_name, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
