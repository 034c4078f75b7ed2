/*
 * Concrete binding for the mandatory read dialog. A static table assigns a slot number to each
 * view that has an id and to the included submit layout. The public constructor collects those
 * views into an array through mapBindings, and the private constructor hands the slots to the
 * parent in its parameter order. The binding has no variables of its own, so invalidation, pending
 * checks, lifecycle owner and execution are all forwarded to mandatorySubmitIncludeLayout. A
 * 64-bit dirty mask, guarded by the object's lock, records whether a rebind is due: bit 0 marks a
 * change reported by the nested binding and bit 1 marks a full invalidation.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import com.zoho.zohopulse.BR;

public class MandatoryReadDialogLayoutBindingImpl extends MandatoryReadDialogLayoutBinding {

    /**
     * Records which slot hosts the include and which slot receives the include's binding.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 20 is the total slot count, the highest index 19 plus one, and must match the count
        // passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(20);
        // Slot 1 is the host container, slot 2 receives the nested binding, and the layout id
        // tells mapBindings which binding to create there.
        sIncludes.setIncludes(1, 
            new String[] {"mandatory_submit_layout"},
            new int[] {2},
            new int[] {com.zoho.zohopulse.R.layout.mandatory_submit_layout});
        // Maps each view id to its slot. Slots 0 to 2 are absent: the root and the include host
        // are tagged views, and slot 2 comes from sIncludes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.mandatory_read_layout, 3);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.title_action_layout, 4);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.close_btn, 5);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.save_btn, 6);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.reset_btn, 7);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.notification_setting_enable_lay, 8);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.enable_mandatory_read, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.enable_mandatory_switch, 10);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.group, 11);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.mandatory_read_acknowledge_message_text, 12);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.acknowledge_message, 13);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.acknowledge_message_desc, 14);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.button_text, 15);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.button_text_desc, 16);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.text_color, 17);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.color_list, 18);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.preview_text, 19);
    }
    // views
    private final android.widget.ScrollView mboundView0;

    public MandatoryReadDialogLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root and returns a 20-element array of views plus the nested
        // binding, indexed by the slots above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private MandatoryReadDialogLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, meaning one observed slot (id 0) for the nested binding,
        // which onFieldChange handles. The casts follow the slot numbers: for example,
        // bindings[13] becomes acknowledgeMessage and bindings[1] becomes mandatorySubmitLayout.
        super(bindingComponent, root, 1
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[14]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[16]
            , (android.widget.ImageView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.zoho.zohopulse.databinding.MandatorySubmitLayoutBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[19]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[4]
            );
        // Links the nested submit binding to this one as its container.
        setContainedBinding(this.mandatorySubmitIncludeLayout);
        // Clears the binding tags on the include host and the root now that both views are held in
        // fields.
        this.mandatorySubmitLayout.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // Marks everything dirty and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, the full-invalidation bit; it replaces any earlier flags rather
                // than being OR-ed into them.
                mDirtyFlags = 0x2L;
        }
        // The nested binding is invalidated too, so one call refreshes both layouts.
        mandatorySubmitIncludeLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; if none is set, the answer comes from the nested
            // binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mandatorySubmitIncludeLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the nested binding uses the same lifecycle owner.
        mandatorySubmitIncludeLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0, the nested binding, is the only observed slot; any other id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeMandatorySubmitIncludeLayout((com.zoho.zohopulse.databinding.MandatorySubmitLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMandatorySubmitIncludeLayout(MandatorySubmitLayoutBinding MandatorySubmitIncludeLayout, int fieldId) {
        // Only a whole-binding change (BR._all) sets dirty bit 0; a change to a single property
        // returns false and marks nothing here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before binding, so a change that arrives during
            // execution sets a fresh bit and is not lost.
            mDirtyFlags = 0;
        }
        // This binding has no expressions of its own; execution only runs the nested binding's
        // pending work.
        executeBindingsOn(mandatorySubmitIncludeLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mandatorySubmitIncludeLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
