/*
 * Concrete binding for the group detail placeholder: it maps the inflated views into slots, keeps
 * dirty flags, and on each rebind turns isVisible into the outer layout's visibility. setIsVisible
 * and invalidateAll set flags and request a rebind. executeBindings then reads and clears the
 * flags under the same lock and applies the result.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class GroupDetailDummyLayoutBindingImpl extends GroupDetailDummyLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 3 of the bindings array is group_bg; mapBindings below allocates four slots.
    sViewsWithIds.put(R.id.group_bg, 3);
  }
  /**
   * Bit 0x1 marks an isVisible change and 0x2 a full rebind; the constructor's invalidateAll
   * replaces the initial -1.
   */
  private long mDirtyFlags = -1L;
  private final LinearLayout mboundView1;
  private final LoadingScreenBinding mboundView11;

  public GroupDetailDummyLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private GroupDetailDummyLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (LinearLayout) bindings[3]
      , (RelativeLayout) bindings[0]
      );
    this.groupDetailDummyLayout.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    Object childView = bindings[2];
    // The include slot can be empty, in which case the nested binding stays null.
    this.mboundView11 = childView != null ? LoadingScreenBinding.bind((View) childView) : null;
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigned rather than or-ed: a pending 0x1 is covered by the full rebind.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.isVisible == variableId) {
      // The Boolean cast unboxes, so a null variable throws NullPointerException.
      setIsVisible((Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIsVisible(boolean IsVisible) {
    this.mIsVisible = IsVisible;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.isVisible);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Swapping under the lock keeps a concurrent setter's bit from being lost; it lands on the
      // cleared value and triggers its own rebind.
      mDirtyFlags = 0;
    }
    boolean isVisible = mIsVisible;
    int isVisibleViewGONEViewVISIBLE = 0;

    if ((dirtyFlags & 0x3L) != 0) {
      if((dirtyFlags & 0x3L) != 0) {
        if(isVisible) {
            dirtyFlags |= 0x8L;
        }
        else {
            dirtyFlags |= 0x4L;
        }
      }


        // read isVisible == false ? View.GONE : View.VISIBLE
        isVisibleViewGONEViewVISIBLE = ((isVisible) ? (0) : (8));
    }
    // Example: after construction the flags are 0x2 and mIsVisible is false, so the first pass
    // yields 8, View.GONE; setIsVisible(true) sets 0x1 and the next pass yields 0, View.VISIBLE.
    if ((dirtyFlags & 0x3L) != 0) {
      this.groupDetailDummyLayout.setVisibility(isVisibleViewGONEViewVISIBLE);
    }
  }
}
