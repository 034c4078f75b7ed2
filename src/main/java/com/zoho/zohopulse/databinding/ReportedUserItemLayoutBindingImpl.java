/*
 * Binds one reported-user row from a ReportedUsers item and a ReportedEntityViewModel. setItem,
 * setViewModel or setVariable stores the value, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings later reads and clears those bits to decide which views to refresh. A change of
 * item rewrites the name, message and time texts and reloads the profile image from the item id.
 * The full-refresh bit 0x4 attaches the two click listeners, and both route through
 * _internalCallbackOnClick to the view model's onProfileViewClicked. Every read or write of
 * mDirtyFlags is done while synchronized on this.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

/**
 * Implements the callback Listener so that each of the two click-listener objects can call back
 * into this binding, passing the source id it was created with.
 */
public class ReportedUserItemLayoutBindingImpl extends ReportedUserItemLayoutBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expressions get fixed slots 5 and 6 in the bindings
        // array. Slots 0 to 4 hold the root and the four bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bottom_margin_space, 5);
        sViewsWithIds.put(R.id.viewBottom, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created once per binding and reused on every rebind. The int given at creation (2 here, 1
     * for mCallback20) is the sourceId that _internalCallbackOnClick switches on.
     */
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback20;

    public ReportedUserItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills an Object array of 7 slots,
        // matching the indexes used in sViewsWithIds and in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ReportedUserItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count. No observable values are watched here, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (androidx.legacy.widget.Space) bindings[5]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[1]
            , (android.view.View) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The bound views are now held directly in fields, so their tags are cleared once the
        // mapping is done.
        this.mboundView0.setTag(null);
        this.reportDetail.setTag(null);
        this.reportMsg.setTag(null);
        this.reportTime.setTag(null);
        this.userImg.setTag(null);
        setRootTag(root);
        // listeners
        mCallback21 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 2);
        // Source id 1 is wired to userImg and source id 2 to reportDetail, as executeBindings
        // shows.
        mCallback20 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        // Sets only the 0x4 bit. Because the 0x5 mask includes 0x4, the first pass writes the
        // texts (empty-string fallbacks while item is null) as well as the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: any pending bits are replaced by 0x4, and every
                // mask tested in executeBindings contains 0x4, so nothing is lost.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means some setter or invalidation has not yet been applied to the
            // views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for variable ids this layout does not declare, so the caller can tell the
        // value was not applied. A value of the wrong class fails the cast and throws
        // ClassCastException.
        if (BR.item == variableId) {
            setItem((com.zoho.zohopulse.main.reportAction.model.ReportedUsers) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.zoho.zohopulse.main.reportAction.ui.ReportedEntityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.zoho.zohopulse.main.reportAction.model.ReportedUsers Item) {
        // The field is assigned before the bit is set, so the rebind requested below reads the new
        // item.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.zoho.zohopulse.main.reportAction.ui.ReportedEntityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 is not tested by any mask in executeBindings, so setting only the view model
            // refreshes no views. The click handler reads mViewModel at the moment of the tap.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable is ever registered, so there is nothing to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and clearing under the lock means a setter that runs concurrently
            // sets its bit on the cleared value, and that bit is handled by its own later rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemReportedMessage = null;
        com.zoho.zohopulse.main.reportAction.model.ReportedUsers item = mItem;
        com.zoho.zohopulse.main.reportAction.ui.ReportedEntityViewModel viewModel = mViewModel;
        java.lang.String itemFormattedReportedTime = null;
        java.lang.String itemName = null;
        boolean itemFormattedReportedTimeJavaLangObjectNull = false;
        java.lang.String itemId = null;
        boolean itemNameJavaLangObjectNull = false;

        // 0x5 is the item bit 0x1 together with the full-refresh bit 0x4.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null item, all four values stay null and fall through to the defaults
                // below.
                if (item != null) {
                    // read item.reportedMessage
                    itemReportedMessage = item.getReportedMessage();
                    // read item.formattedReportedTime
                    itemFormattedReportedTime = item.getFormattedReportedTime();
                    // read item.name
                    itemName = item.getName();
                    // read item.id
                    itemId = item.getId();
                }


                // read item.formattedReportedTime != null
                itemFormattedReportedTimeJavaLangObjectNull = (itemFormattedReportedTime) != (null);
                // read item.name != null
                itemNameJavaLangObjectNull = (itemName) != (null);
            // Records which null-check branch applies in the 0x40/0x20 and 0x10/0x8 bits of the
            // local copy only. Those bits are bookkeeping and are not tested again in this method.
            if((dirtyFlags & 0x5L) != 0) {
                if(itemFormattedReportedTimeJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                if((dirtyFlags & 0x5L) != 0) {
                    if(itemNameJavaLangObjectNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
        }

        // A null name or time is replaced by R.string.empty, looked up through the target view's
        // resources. The reported message is passed on as is, even when it is null.
        if ((dirtyFlags & 0x5L) != 0) {

                // read item.formattedReportedTime != null ? item.formattedReportedTime : reportTime.resources.getString(R.string.empty)
                itemFormattedReportedTime = ((itemFormattedReportedTimeJavaLangObjectNull) ? (itemFormattedReportedTime) : (reportTime.getResources().getString(R.string.empty)));
                // read item.name != null ? item.name : reportDetail.resources.getString(R.string.empty)
                itemName = ((itemNameJavaLangObjectNull) ? (itemName) : (reportDetail.getResources().getString(R.string.empty)));
        }
        // Listeners never change, so they are attached only on a full refresh.
        if ((dirtyFlags & 0x4L) != 0) {

            this.reportDetail.setOnClickListener(mCallback21);
            this.userImg.setOnClickListener(mCallback20);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportDetail, itemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportMsg, itemReportedMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportTime, itemFormattedReportedTime);
            // The image is loaded from the item id, which is null when the item is null.
            com.zoho.zohopulse.gamification.BindingUtilsKt.profileImageLoading(this.userImg, itemId);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // item
        com.zoho.zohopulse.main.reportAction.model.ReportedUsers item = mItem;
        // viewModel
        com.zoho.zohopulse.main.reportAction.ui.ReportedEntityViewModel viewModel = mViewModel;
        // viewModel != null && item != null
        boolean viewModelItem = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // item.id
        java.lang.String itemId = null;
        // item.id != null
        boolean itemIdJavaLangObjectNull = false;



        // sourceId is the int given to the listener in the constructor: 1 for userImg, 2 for
        // reportDetail. Both branches make the same call.
        switch(sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null && item != null
                viewModelItem = (viewModelJavaLangObjectNull) && (item != null);
                // Nothing happens when either the view model or the item is null. A null id is
                // sent as the R.string.empty text.
                if (viewModelItem) {
                        // item.id
                        itemId = item.getId();
                        itemIdJavaLangObjectNull = (itemId) != (null);

                    // if item.id != null
                    if (itemIdJavaLangObjectNull) {
                        viewModel.onProfileViewClicked(callbackArg_0, itemId);
                    } else {

                        viewModel.onProfileViewClicked(callbackArg_0, reportDetail.getResources().getString(R.string.empty));
                    }

                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null && item != null
                viewModelItem = (viewModelJavaLangObjectNull) && (item != null);
                // Same rule as case 2. For example, an item whose id is null, with a view model
                // set, gives onProfileViewClicked(view, emptyString).
                if (viewModelItem) {
                        // item.id
                        itemId = item.getId();
                        itemIdJavaLangObjectNull = (itemId) != (null);


                    // if item.id != null
                    if (itemIdJavaLangObjectNull) {
                        viewModel.onProfileViewClicked(callbackArg_0, itemId);
                    } else {

                        viewModel.onProfileViewClicked(callbackArg_0, userImg.getResources().getString(R.string.empty));
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): item.name == null
        flag 4 (0x10L): item.name != null
        flag 5 (0x20L): item.formattedReportedTime == null
        flag 6 (0x40L): item.formattedReportedTime != null
    flag mapping end*/
}
