/*
 * Connects the pin-post screen's views to two inputs, an isComment flag and a PinViewModel, and
 * keeps them in sync through dirty bits in mDirtyFlags. Each setter marks its bit under a lock and
 * asks for a rebind. executeBindings then takes and clears the bits, and redoes only the work
 * those bits select. That work is choosing the title, description and subheading strings from
 * isComment, and pointing three click listeners at the current view model. The action text's click
 * goes through a single callback into _internalCallbackOnClick, which forwards the view and
 * isComment to the view model's pinPostListener.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

/**
 * Views in slots 0–7 take part in bindings; slots 8–14 are only held so the base class can expose
 * them. Click handling for the action text arrives here through the Listener interface.
 */
public class PinPostLayoutBindingImpl extends PinPostLayoutBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    /**
     * No other layouts are included, so nothing needs mapping through included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slot in the bindings array built by mapBindings, for views that carry
     * ids but no binding expressions; slots 8 to 14 are filled this way.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 8);
        sViewsWithIds.put(R.id.toolbar_l, 9);
        sViewsWithIds.put(R.id.toolbar_title, 10);
        sViewsWithIds.put(R.id.toolbar_subtitle, 11);
        sViewsWithIds.put(R.id.radio_grp, 12);
        sViewsWithIds.put(R.id.select_date_layout, 13);
        sViewsWithIds.put(R.id.expiry_date_title, 14);
    }
    /**
     * The one click callback; its source id is 1, and it is assigned once in the constructor.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback34;
    // listeners
    private OnClickListenerImpl mPinViewModelSelectDateListenerAndroidViewViewOnClickListener;
    /**
     * Listener objects are created on first use and then reused, each retargeted to the current
     * view model on every rebind.
     */
    private OnClickListenerImpl1 mPinViewModelPinAllDateListenerAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mPinViewModelPinDateSelectListenerAndroidViewViewOnClickListener;

    public PinPostLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the size of the bindings array, slots 0 through 14, and must cover the highest
        // slot used in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private PinPostLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields; nothing observable is tracked, which is why
        // onFieldChange always returns false. Each cast pairs a slot index with the view type the
        // base class expects, so slot numbers and types must stay in step with the layout.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[5]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[14]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (android.widget.RadioGroup) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RadioButton) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[10]
            );
        // Clears the tags that identified the bound views (slots 0–7) once they have been mapped.
        this.allTime.setTag(null);
        this.createActionText.setTag(null);
        this.descText.setTag(null);
        this.expiryDate.setTag(null);
        this.pinSubHeading.setTag(null);
        this.rootLayout.setTag(null);
        this.selectTime.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback34 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind; see invalidateAll for why every branch then runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so 0x4 alone marks a full bind. With 0x4 set, the masks
                // 0x5, 0x6 and 0x4 in executeBindings all match, so every view is refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including an isComment-only change (0x1), counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell the variable was not taken. A value of
        // the wrong type fails the cast with ClassCastException.
        if (BR.isComment == variableId) {
            setIsComment((java.lang.Boolean) variable);
        }
        else if (BR.pinViewModel == variableId) {
            setPinViewModel((com.zoho.zohopulse.pinpost.PinViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsComment(@Nullable java.lang.Boolean IsComment) {
        // The field is written outside the lock, and only the dirty bit is set inside it;
        // executeBindings reads the field again when it runs.
        this.mIsComment = IsComment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the bindable property changed before the rebind
        // is requested.
        notifyPropertyChanged(BR.isComment);
        super.requestRebind();
    }
    @Override
    public void setPinViewModel(@Nullable com.zoho.zohopulse.pinpost.PinViewModel PinViewModel) {
        // Uses bit 0x2; the listener wiring in executeBindings runs only when this bit or the
        // initial bit 0x4 is set.
        this.mPinViewModel = PinViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.pinViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes the bits and resets them in one locked step, so a setter that runs during binding
        // marks fresh work for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isComment = mIsComment;
        com.zoho.zohopulse.pinpost.PinViewModel pinViewModel = mPinViewModel;
        java.lang.String titleTextAndroidStringPinThisCommentGroupDescTextAndroidStringPinThisCommentDescGroupPinSubHeadingAndroidStringKeepThisCommentPinDescTextAndroidStringPinThisPostDescGroupPinSubHeadingAndroidStringKeepThisPostPinTitleTextAndroidStringPinThisPostGroup = null;
        boolean isCommentJavaLangObjectNull = false;
        boolean isCommentViewDataBindingSafeUnboxIsComment = false;
        java.lang.String descTextAndroidStringPinThisCommentDescGroupPinSubHeadingAndroidStringKeepThisCommentPin = null;
        java.lang.String pinSubHeadingAndroidStringKeepThisCommentPinDescTextAndroidStringPinThisPostDescGroupPinSubHeadingAndroidStringKeepThisPostPinTitleTextAndroidStringPinThisPostGroup = null;
        boolean pinViewModelJavaLangObjectNull = false;
        OnClickListenerImpl pinViewModelSelectDateListener = null;
        OnClickListenerImpl1 pinViewModelPinAllDateListener = null;
        OnClickListenerImpl2 pinViewModelPinDateSelectListener = null;

        // Mask 0x5 means isComment changed (0x1) or this is the first bind (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                // read isComment != null
                isCommentJavaLangObjectNull = (isComment) != (null);
                // A null isComment skips unboxing and stays false, so it selects the post strings,
                // exactly like false. Example: null gives pin_this_post_group as the title.
                if (isCommentJavaLangObjectNull) {
                        // read androidx.databinding.ViewDataBinding.safeUnbox(isComment)
                        isCommentViewDataBindingSafeUnboxIsComment = androidx.databinding.ViewDataBinding.safeUnbox(isComment);
                }
            // The extra bits ORed in here go only into the local copy, never into mDirtyFlags.
            if((dirtyFlags & 0x5L) != 0) {
                if(isCommentViewDataBindingSafeUnboxIsComment) {
                        dirtyFlags |= 0x150L;
                }
                else {
                        dirtyFlags |= 0xa8L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(isComment) ? @string/pin_this_comment_group : @string/pin_this_post_group
                titleTextAndroidStringPinThisCommentGroupDescTextAndroidStringPinThisCommentDescGroupPinSubHeadingAndroidStringKeepThisCommentPinDescTextAndroidStringPinThisPostDescGroupPinSubHeadingAndroidStringKeepThisPostPinTitleTextAndroidStringPinThisPostGroup = ((isCommentViewDataBindingSafeUnboxIsComment) ? (titleText.getResources().getString(R.string.pin_this_comment_group)) : (titleText.getResources().getString(R.string.pin_this_post_group)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(isComment) ? @string/pin_this_comment_desc_group : @string/pin_this_post_desc_group
                descTextAndroidStringPinThisCommentDescGroupPinSubHeadingAndroidStringKeepThisCommentPin = ((isCommentViewDataBindingSafeUnboxIsComment) ? (descText.getResources().getString(R.string.pin_this_comment_desc_group)) : (descText.getResources().getString(R.string.pin_this_post_desc_group)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(isComment) ? @string/keep_this_comment_pin : @string/keep_this_post_pin
                pinSubHeadingAndroidStringKeepThisCommentPinDescTextAndroidStringPinThisPostDescGroupPinSubHeadingAndroidStringKeepThisPostPinTitleTextAndroidStringPinThisPostGroup = ((isCommentViewDataBindingSafeUnboxIsComment) ? (pinSubHeading.getResources().getString(R.string.keep_this_comment_pin)) : (pinSubHeading.getResources().getString(R.string.keep_this_post_pin)));
        }
        // Mask 0x6 means the view model changed (0x2) or this is the first bind (0x4).
        if ((dirtyFlags & 0x6L) != 0) {



                // read pinViewModel != null
                pinViewModelJavaLangObjectNull = (pinViewModel) != (null);
            // With a null view model all three listeners stay null, and the views below get null
            // listeners, which clears any listener from an earlier model.
            if (pinViewModelJavaLangObjectNull) {
                // read pinViewModel::selectDateListener
                pinViewModelSelectDateListener = ((mPinViewModelSelectDateListenerAndroidViewViewOnClickListener == null) ? (mPinViewModelSelectDateListenerAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mPinViewModelSelectDateListenerAndroidViewViewOnClickListener).setValue(pinViewModel);
                // read pinViewModel::pinAllDateListener
                pinViewModelPinAllDateListener = ((mPinViewModelPinAllDateListenerAndroidViewViewOnClickListener == null) ? (mPinViewModelPinAllDateListenerAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mPinViewModelPinAllDateListenerAndroidViewViewOnClickListener).setValue(pinViewModel);
                // read pinViewModel::pinDateSelectListener
                pinViewModelPinDateSelectListener = ((mPinViewModelPinDateSelectListenerAndroidViewViewOnClickListener == null) ? (mPinViewModelPinDateSelectListenerAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mPinViewModelPinDateSelectListenerAndroidViewViewOnClickListener).setValue(pinViewModel);
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // These three run under the same mask as the listener lookup above, so they never see
            // stale listener objects.
            this.allTime.setOnClickListener(pinViewModelPinAllDateListener);
            this.expiryDate.setOnClickListener(pinViewModelPinDateSelectListener);
            this.selectTime.setOnClickListener(pinViewModelSelectDateListener);
        }
        // Only the first bind sets this, because mCallback34 never changes after construction.
        if ((dirtyFlags & 0x4L) != 0) {

            this.createActionText.setOnClickListener(mCallback34);
        }
        // The three strings are computed under the same 0x5 mask, so they are always set before
        // use here.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descText, descTextAndroidStringPinThisCommentDescGroupPinSubHeadingAndroidStringKeepThisCommentPin);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pinSubHeading, pinSubHeadingAndroidStringKeepThisCommentPinDescTextAndroidStringPinThisPostDescGroupPinSubHeadingAndroidStringKeepThisPostPinTitleTextAndroidStringPinThisPostGroup);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleTextAndroidStringPinThisCommentGroupDescTextAndroidStringPinThisCommentDescGroupPinSubHeadingAndroidStringKeepThisCommentPinDescTextAndroidStringPinThisPostDescGroupPinSubHeadingAndroidStringKeepThisPostPinTitleTextAndroidStringPinThisPostGroup);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // isComment
        java.lang.Boolean isComment = mIsComment;
        // pinViewModel
        com.zoho.zohopulse.pinpost.PinViewModel pinViewModel = mPinViewModel;
        // pinViewModel != null
        boolean pinViewModelJavaLangObjectNull = false;



        // Reads fields into locals first so a concurrent setter cannot change them between the
        // null check and the call. sourceId is not checked, since 1 is the only callback id. A
        // null view model drops the click, and isComment is passed through even when null.
        pinViewModelJavaLangObjectNull = (pinViewModel) != (null);
        if (pinViewModelJavaLangObjectNull) {




            pinViewModel.pinPostListener(callbackArg_0, isComment);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the view model the click is forwarded to; set through setValue on each rebind.
         */
        private com.zoho.zohopulse.pinpost.PinViewModel value;
        /**
         * Returns null for a null model, so the caller hands the view no listener instead of one
         * with nothing to call.
         */
        public OnClickListenerImpl setValue(com.zoho.zohopulse.pinpost.PinViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.selectDateListener(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to pinAllDateListener.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zohopulse.pinpost.PinViewModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zohopulse.pinpost.PinViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.pinAllDateListener(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to pinDateSelectListener.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zohopulse.pinpost.PinViewModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zohopulse.pinpost.PinViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.pinDateSelectListener(arg0); 
        }
    }
    // dirty flag: 0x1 isComment, 0x2 pinViewModel, 0x4 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
