/*
 * Binds a filter-list bottom sheet layout to four variables: a title string, a requireAll flag, a
 * list adapter and a view model. Each setter stores its value, sets one bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the lock, then
 * updates only the views whose inputs changed. The included toolbar row held in allBtn is observed
 * as local field 0, so its invalidation, pending state and lifecycle owner are forwarded along
 * with this binding's own. The three button click listeners are cached wrapper objects that
 * forward each click to the current view model.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class FragmentFilterListBottomSheetBindingImpl extends FragmentFilterListBottomSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout is mapped into 13 slots; slot 5 hosts an include of
        // toolbar_dropdown_list_item, and that included binding is placed in slot 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(5, 
            new String[] {"toolbar_dropdown_list_item"},
            new int[] {7},
            new int[] {R.layout.toolbar_dropdown_list_item});
        // Views reached only by id fill slots 8 to 12; they are passed to the superclass
        // constructor but no binding expression touches them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_view, 8);
        sViewsWithIds.put(R.id.filter_toolbar_line, 9);
        sViewsWithIds.put(R.id.search_view, 10);
        sViewsWithIds.put(R.id.list_start_line, 11);
        sViewsWithIds.put(R.id.all_line, 12);
    }
    // listeners
    private OnClickListenerImpl mViewmodelOnClearBtnListenerAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewmodelOnNegativeBtnListenerAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewmodelOnPositiveBtnListenerAndroidViewViewOnClickListener;

    public FragmentFilterListBottomSheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a 13-element array; the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentFilterListBottomSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, which is allBtn as field 0; the casts must
        // follow the superclass constructor's parameter order, or views land in the wrong fields.
        super(bindingComponent, root, 1
            , (com.zoho.zohopulse.databinding.ToolbarDropdownListItemBinding) bindings[7]
            , (android.view.View) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[10]
            , (android.view.View) bindings[8]
            );
        // Registers the included binding as a child, so its changes reach onFieldChange and its
        // bindings run from executeBindingsOn.
        setContainedBinding(this.allBtn);
        // Bound views drop the tags used while mapping, so they hold no stale tag after binding.
        this.cancelBtn.setTag(null);
        this.clearBtn.setTag(null);
        this.filterItemsList.setTag(null);
        this.filterLayout.setTag(null);
        this.positiveBtn.setTag(null);
        this.screenTitle.setTag(null);
        this.scrollviewChild.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first scheduled pass writes every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: 0x20 is flag 5, and each mask in executeBindings
                // (0x24, 0x30, 0x28, 0x22) includes it, so one pass refreshes all bound views.
                mDirtyFlags = 0x20L;
        }
        // The included row is invalidated too, because its own flags are separate from this
        // binding's.
        allBtn.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Bindings stay pending while either this binding or the included row has unprocessed
        // flags.
        if (allBtn.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare; a value of the wrong type fails
        // with a ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.filterName == variableId) {
            setFilterName((java.lang.String) variable);
        }
        else if (BR.requireAll == variableId) {
            setRequireAll((java.lang.Boolean) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((com.zoho.zohopulse.adapter.ToolbarFilterDropdownListAdapter) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFilterName(@Nullable java.lang.String FilterName) {
        this.mFilterName = FilterName;
        synchronized(this) {
            // Bit 0x2 causes executeBindings to re-run only the title text update.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.filterName);
        // requestRebind schedules a bind pass; several setters called in a row share one pass
        // because their bits accumulate in mDirtyFlags.
        super.requestRebind();
    }
    @Override
    public void setRequireAll(@Nullable java.lang.Boolean RequireAll) {
        this.mRequireAll = RequireAll;
        synchronized(this) {
            // Bit 0x4 drives the visibility of the included row.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.requireAll);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable com.zoho.zohopulse.adapter.ToolbarFilterDropdownListAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Bit 0x8 drives re-applying the adapter to filterItemsList.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetViewModel viewmodel) {
        this.mViewmodel = viewmodel;
        synchronized(this) {
            // Bit 0x10 drives re-attaching all three click listeners.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding needs the same owner so any lifecycle-aware values it observes
        // follow this screen's lifecycle.
        allBtn.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the allBtn include registered at construction.
                return onChangeAllBtn((com.zoho.zohopulse.databinding.ToolbarDropdownListItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAllBtn(com.zoho.zohopulse.databinding.ToolbarDropdownListItemBinding AllBtn, int fieldId) {
        // BR._all signals the whole included binding changed; it sets flag 0 and reports the
        // change as relevant.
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
        long dirtyFlags = 0;
        // Flags are copied and cleared together under the lock, so a setter that runs during this
        // pass marks a fresh pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String filterName = mFilterName;
        java.lang.Boolean requireAll = mRequireAll;
        com.zoho.zohopulse.adapter.ToolbarFilterDropdownListAdapter adapter = mAdapter;
        android.view.View.OnClickListener viewmodelOnClearBtnAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewmodelOnPositiveBtnAndroidViewViewOnClickListener = null;
        com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetViewModel viewmodel = mViewmodel;
        int viewmodelRequireAll1Gone = 0;
        android.view.View.OnClickListener viewmodelOnNegativeBtnAndroidViewViewOnClickListener = null;

        // Runs when requireAll changed (0x4) or on full invalidation (0x20); safeUnbox turns a
        // null Boolean into false, so null gives GONE and TRUE gives VISIBLE.
        if ((dirtyFlags & 0x24L) != 0) {
            // read requireAll ? View.VISIBLE : View.GONE
            boolean requireAllUnboxed = ViewDataBinding.safeUnbox(requireAll);
            if ((dirtyFlags & 0x24L) != 0) {
                // Records the chosen branch as flag 7 for true or flag 6 for false.
                dirtyFlags |= requireAllUnboxed ? 0x80L : 0x40L;
            }
            viewmodelRequireAll1Gone = (requireAllUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // Runs when the view model changed (0x10) or on full invalidation; with a null view model
        // all three listener locals stay null.
        if ((dirtyFlags & 0x30L) != 0) {



                // read viewmodel
                viewmodel = mViewmodel;
                // read ((viewmodel.onClearBtnListener))
                if (viewmodel != null) {
                    // setValue stores the view model in the cached wrapper and returns that
                    // wrapper, since the view model is non-null here.
                    viewmodelOnClearBtnAndroidViewViewOnClickListener = (((mViewmodelOnClearBtnListenerAndroidViewViewOnClickListener == null) ? (mViewmodelOnClearBtnListenerAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOnClearBtnListenerAndroidViewViewOnClickListener).setValue(viewmodel));
                    // read ((viewmodel.onPositiveBtnListener))
                    viewmodelOnPositiveBtnAndroidViewViewOnClickListener = (((mViewmodelOnPositiveBtnListenerAndroidViewViewOnClickListener == null) ? (mViewmodelOnPositiveBtnListenerAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewmodelOnPositiveBtnListenerAndroidViewViewOnClickListener).setValue(viewmodel));
                    // read ((viewmodel.onNegativeBtnListener))
                    viewmodelOnNegativeBtnAndroidViewViewOnClickListener = (((mViewmodelOnNegativeBtnListenerAndroidViewViewOnClickListener == null) ? (mViewmodelOnNegativeBtnListenerAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewmodelOnNegativeBtnListenerAndroidViewViewOnClickListener).setValue(viewmodel));
                }
        }
        if ((dirtyFlags & 0x24L) != 0) {

            this.allBtn.getRoot().setVisibility(viewmodelRequireAll1Gone);
        }
        // Applied even when the locals are null, which clears the click listeners once the view
        // model is removed.
        if ((dirtyFlags & 0x30L) != 0) {

            this.cancelBtn.setOnClickListener(viewmodelOnNegativeBtnAndroidViewViewOnClickListener);
            this.clearBtn.setOnClickListener(viewmodelOnClearBtnAndroidViewViewOnClickListener);
            this.positiveBtn.setOnClickListener(viewmodelOnPositiveBtnAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // A static adapter method on the view model class attaches the adapter to the
            // RecyclerView; it runs for mask 0x28, an adapter change or full invalidation.
            com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetViewModel.setAdapter(this.filterItemsList, adapter);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // Mask 0x22 covers a title change or full invalidation.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.screenTitle, filterName);
        }
        // The included row's pending bindings run after this binding's own view updates.
        executeBindingsOn(allBtn);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetViewModel value;
        public OnClickListenerImpl setValue(com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClearBtnListener(view); 
        }
    }
    /**
     * Same wrapper scheme as above, forwarding to the positive-button handler.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetViewModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onPositiveBtnListener(view); 
        }
    }
    /**
     * Same wrapper scheme as above, forwarding to the negative-button handler.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetViewModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onNegativeBtnListener(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): allBtn
        flag 1 (0x2L): filterName
        flag 2 (0x4L): requireAll
        flag 3 (0x8L): adapter
        flag 4 (0x10L): viewmodel
        flag 5 (0x20L): null
        flag 6 (0x40L): requireAll ? View.VISIBLE : View.GONE
        flag 7 (0x80L): requireAll ? View.VISIBLE : View.GONE
    flag mapping end*/
}
