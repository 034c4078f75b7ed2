/*
 * Binds the create-group screen's views to a PartitionMainModel item, a CreateGroupViewModel and
 * three display values: loading flag, all-hands flag and upload progress. Each setter stores its
 * value, sets one bit in mDirtyFlags and requests a rebind. executeBindings then takes a snapshot
 * of those bits, recomputes only the values whose bits are set, and pushes them into views. Text
 * typed into the title and description fields goes back into the item through two inverse
 * listeners. Radio, checkbox, click and text events go to the view model through small listener
 * objects that are reused across rebinds. The included toolbar binding is invalidated, rebound and
 * given a lifecycle owner together with this one.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.RadioGroupBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.groups.create.CreateGroupViewModel;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;

/**
 * The views come from the superclass fields filled in the constructor. Dirty bits 0x2, 0x4, 0x8,
 * 0x10 and 0x20 track item, isLoading, viewmodel, canShowAllHands and progress. Bit 0x1 tracks the
 * toolbar and 0x40 means everything is dirty.
 */
public class CreateGroupLayoutBindingImpl extends CreateGroupLayoutBinding  {

    /**
     * Describes the included toolbar layout so mapBindings can create its nested binding in slot
     * 26 of the 46-slot bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 46 is the size of the bindings array. Index 0 is the root, which holds the include, and
        // the highest index used below is 45.
        sIncludes = new ViewDataBinding.IncludedLayouts(46);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {26},
            new int[] {R.layout.toolbar});
        // Maps view ids to bindings-array slots 27–45 for views that have an id but no bound
        // expression, so they are still found and handed to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_line, 27);
        sViewsWithIds.put(R.id.scrollview, 28);
        sViewsWithIds.put(R.id.scrollview_child, 29);
        sViewsWithIds.put(R.id.group_img, 30);
        sViewsWithIds.put(R.id.img_selector, 31);
        sViewsWithIds.put(R.id.desc_label, 32);
        sViewsWithIds.put(R.id.access_label, 33);
        sViewsWithIds.put(R.id.access_view, 34);
        sViewsWithIds.put(R.id.private_access, 35);
        sViewsWithIds.put(R.id.private_desc, 36);
        sViewsWithIds.put(R.id.private_admin_button, 37);
        sViewsWithIds.put(R.id.private_request_button, 38);
        sViewsWithIds.put(R.id.private_bottom_line, 39);
        sViewsWithIds.put(R.id.public_access, 40);
        sViewsWithIds.put(R.id.public_desc, 41);
        sViewsWithIds.put(R.id.public_anyone_button, 42);
        sViewsWithIds.put(R.id.public_request_button, 43);
        sViewsWithIds.put(R.id.public_admin_button, 44);
        sViewsWithIds.put(R.id.members_barrier, 45);
    }
    // listeners
    private OnClickListenerImpl mViewmodelOnAddMembersAndroidViewViewOnClickListener;
    /**
     * Each cached listener is created on first use and then only retargeted with setValue, so
     * later rebinds do not allocate new listeners.
     */
    private OnCheckedChangeListenerImpl mViewmodelOnChannelCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener;
    private OnCheckedChangeListenerImpl1 mViewmodelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener;
    private AfterTextChangedImpl1 mViewmodelOnDescChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged;
    private AfterTextChangedImpl mViewmodelOnTitleChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged;
    // Inverse Binding Event Handlers
    private InverseBindingListener descEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the description EditText's text changes. It copies the current text into
        // item.desc, so the model follows user typing; with no item the text is dropped.
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(CreateGroupLayoutBindingImpl.this.descEditText);
            PartitionMainModel item = CreateGroupLayoutBindingImpl.this.mItem;
            if (item != null) {
                item.setDesc(textString);
            }
        }
    };
    /**
     * Same two-way path for the title field, writing into item.name instead of desc.
     */
    private InverseBindingListener titleEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(CreateGroupLayoutBindingImpl.this.titleEditText);
            PartitionMainModel item = CreateGroupLayoutBindingImpl.this.mItem;
            if (item != null) {
                item.setName(textString);
            }
        }
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x40 before
     * any binding runs.
     */
    private long mDirtyFlags = -1L;

    public CreateGroupLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree and fills a 46-element array using sIncludes and
        // sViewsWithIds; the private constructor then unpacks it by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    private CreateGroupLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of locally observed fields: only the toolbar, which is local field 0
        // in onFieldChange. The views are passed by bindings-array index in the order the
        // superclass constructor declares its fields, so changing that order or an index binds the
        // wrong view.
        super(bindingComponent, root, 1
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[33]
            , (android.widget.RadioGroup) bindings[6]
            , (android.view.View) bindings[34]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[22]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[23]
            , (android.view.View) bindings[20]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[21]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[32]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[30]
            , (android.widget.ProgressBar) bindings[1]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[31]
            , (android.view.View) bindings[24]
            , (androidx.constraintlayout.widget.Barrier) bindings[45]
            , (com.google.android.flexbox.FlexboxLayout) bindings[19]
            , (android.widget.ImageView) bindings[17]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[16]
            , (android.view.View) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[35]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[37]
            , (android.view.View) bindings[39]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[36]
            , (android.widget.RadioGroup) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[38]
            , (android.view.View) bindings[7]
            , (android.widget.ProgressBar) bindings[25]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[40]
            , (androidx.legacy.widget.Space) bindings[14]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[44]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[42]
            , (android.view.View) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[41]
            , (android.widget.RadioGroup) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[43]
            , (android.view.View) bindings[9]
            , (android.widget.ScrollView) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.databinding.ToolbarBinding) bindings[26]
            , (android.view.View) bindings[27]
            );
        // Clears the tags that mapBindings used to locate bound views, so those tags do not remain
        // on the views after mapping.
        this.accessRadioGroup.setTag(null);
        this.allHandsAccess.setTag(null);
        this.allHandsDesc.setTag(null);
        this.channelDesc.setTag(null);
        this.channelUserDesc.setTag(null);
        this.channelView.setTag(null);
        this.createChannelButton.setTag(null);
        this.descEditText.setTag(null);
        this.descLimitExceedText.setTag(null);
        this.groupImgProgress.setTag(null);
        this.loadingView.setTag(null);
        this.membersCustomLayout.setTag(null);
        this.membersIcon.setTag(null);
        this.membersLabel.setTag(null);
        this.membersView.setTag(null);
        this.membersViewText.setTag(null);
        this.newGrpCoordinator.setTag(null);
        this.privateRadioGroup.setTag(null);
        this.privateViewLine.setTag(null);
        this.progressBar.setTag(null);
        this.publicAccessSpaceBottom.setTag(null);
        this.publicBottomLine.setTag(null);
        this.publicRadioGroup.setTag(null);
        this.publicViewLine.setTag(null);
        this.titleEditText.setTag(null);
        this.titleLimitExceedText.setTag(null);
        // Registers the toolbar binding so its changes reach onFieldChange as local field 0.
        setContainedBinding(this.toolBar);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    /**
     * Sets 0x40, which every mask tested in executeBindings includes, so a full pass recomputes
     * all values. It also invalidates the toolbar, whose views this binding does not set itself.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        toolBar.invalidateAll();
        requestRebind();
    }

    /**
     * True while this binding has any dirty bit or the toolbar binding still has its own pending
     * work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Sets one variable by its BR id and returns false for ids this layout does not declare. A
     * value of the wrong type fails the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.zoho.zohopulse.main.model.tasks.PartitionMainModel) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zoho.zohopulse.main.groups.create.CreateGroupViewModel) variable);
        }
        else if (BR.canShowAllHands == variableId) {
            setCanShowAllHands((java.lang.Boolean) variable);
        }
        else if (BR.progress == variableId) {
            setProgress((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same three steps: store the field, set its dirty bit under the lock,
     * notify observers of the property, then schedule a rebind. The bits are OR-ed together, so
     * several setter calls before one rebind are handled in a single pass.
     */
    @Override
    public void setItem(@Nullable com.zoho.zohopulse.main.model.tasks.PartitionMainModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.zoho.zohopulse.main.groups.create.CreateGroupViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }
    @Override
    public void setCanShowAllHands(@Nullable java.lang.Boolean CanShowAllHands) {
        this.mCanShowAllHands = CanShowAllHands;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.canShowAllHands);
        super.requestRebind();
    }
    @Override
    public void setProgress(@Nullable java.lang.Integer Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.progress);
        super.requestRebind();
    }

    /**
     * The toolbar gets the same lifecycle owner so both bindings observe against one lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the toolbar, is observed. Any other id reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolBar((com.zoho.zohopulse.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-object change (BR._all) on the toolbar marks bit 0x1 and returns true to report the
     * change. Narrower property ids return false.
     */
    private boolean onChangeToolBar(com.zoho.zohopulse.databinding.ToolbarBinding ToolBar, int fieldId) {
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
        // The bits are copied and cleared under the lock, so a setter that runs during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every variable is read once into a local, so the whole pass works on one consistent set
        // of values.
        com.zoho.zohopulse.main.model.tasks.PartitionMainModel item = mItem;
        java.lang.Boolean isLoading = mIsLoading;
        com.zoho.zohopulse.main.groups.create.CreateGroupViewModel viewmodel = mViewmodel;
        java.lang.Boolean canShowAllHands = mCanShowAllHands;
        java.lang.Integer progress = mProgress;
        boolean itemSubTypeCOMPANYGROUP = false;
        java.lang.String itemDesc = null;
        java.lang.String name = null;
        boolean requestPublicValue = false;
        boolean createChannelValue = false;
        boolean isPrivateValue = false;
        int membersVisibility = 0;
        int channelVisibility = 0;
        int privateCheckedButton = 0;
        int privateGroupVisibility = 0;
        int publicSpaceVisibility = 0;
        int descLimitVisibility = 0;
        int titleLimitVisibility = 0;

        // 0x42 means the item changed or everything is invalid. Every item-derived view value is
        // computed only inside this block.
        if ((dirtyFlags & 0x42L) != 0) {
            java.lang.String itemSubType = null;
            java.lang.Boolean itemIsRequestPublic = null;
            java.lang.Boolean itemIsPrivate = null;
            java.lang.Boolean itemCreateChannel = null;
            java.lang.Boolean itemRequestPrivate = null;
            java.lang.Boolean itemIsPrivate2 = null;

                // With a null item all the reads are skipped and the locals stay null. The
                // safeUnbox calls below then turn them into false and the lengths into 0.
                if (item != null) {
                    // read item.subType
                    itemSubType = item.getSubType();
                    // read item.desc
                    itemDesc = item.getDesc();
                    // read item.isRequestPublic
                    itemIsRequestPublic = item.isRequestPublic();
                    // read item.isPrivate
                    itemIsPrivate = item.isPrivate();
                    // read item.createChannel
                    itemCreateChannel = item.getCreateChannel();
                    // read item.isRequestPrivate
                    itemRequestPrivate = item.isRequestPrivate();
                    // read item.isPrivate
                    itemIsPrivate2 = item.isPrivate();
                    // read item.name
                    name = item.getName();
                }

            // Written with the literal first so that a null subType gives false rather than
            // throwing.
            itemSubTypeCOMPANYGROUP = "COMPANY_GROUP".equals(itemSubType);
            requestPublicValue = ViewDataBinding.safeUnbox(itemIsRequestPublic);
            // The channel section's visibility follows item.isPrivate, so channel options appear
            // only for private groups.
            boolean channelAllowed = ViewDataBinding.safeUnbox(itemIsPrivate);
            createChannelValue = ViewDataBinding.safeUnbox(itemCreateChannel);
            boolean requestPrivateValue = ViewDataBinding.safeUnbox(itemRequestPrivate);
            isPrivateValue = ViewDataBinding.safeUnbox(itemIsPrivate2);
            // The high bits OR-ed into the local dirtyFlags record which branch each condition
            // took. Later steps test them to decide what to compute. For example, 0x80000000
            // (non-company group) enables privacyAccessButton, and 0x200000000 (request-public
            // false) enables the isClosed read.
            if((dirtyFlags & 0x42L) != 0) {
                if(itemSubTypeCOMPANYGROUP) {
                        dirtyFlags |= 0x104000400L;
                }
                else {
                        dirtyFlags |= 0x82000200L;
                }
            }
            if ((dirtyFlags & 0x42L) != 0) {
                if(requestPublicValue) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            if((dirtyFlags & 0x42L) != 0) {
                if(channelAllowed) {
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000L;
                }
            }
            if((dirtyFlags & 0x42L) != 0) {
                if(requestPrivateValue) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            if((dirtyFlags & 0x42L) != 0) {
                if(isPrivateValue) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            if((dirtyFlags & 0x80000000L) != 0) {
                if(isPrivateValue) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            }
            // A null description or name counts as length 0, so the limit warnings stay hidden
            // with no item.
            int descLength = itemDesc != null ? itemDesc.length() : 0;
            int titleLength = name != null ? name.length() : 0;

                membersVisibility = ((itemSubTypeCOMPANYGROUP) ? (View.GONE) : (View.VISIBLE));
                channelVisibility = ((channelAllowed) ? (View.VISIBLE) : (View.GONE));
                // For a private group, the request button is checked when requestPrivate is true;
                // otherwise the admin button is checked.
                privateCheckedButton = ((requestPrivateValue) ? (R.id.private_request_button) : (R.id.private_admin_button));
                privateGroupVisibility = ((isPrivateValue) ? (View.VISIBLE) : (View.GONE));
            // The limit is read from an integer resource each pass, and a warning appears only
            // when the length is strictly greater than it. If the resource were 500, a
            // 500-character description would show nothing and a 501-character one would show the
            // warning.
            boolean descLengthGroupMaxDescLength = descLength > descLimitExceedText.getResources().getInteger(R.integer.group_max_desc_length);
            boolean titleLengthGroupMaxNameLength = titleLength > titleLimitExceedText.getResources().getInteger(R.integer.group_max_name_length);
            if ((dirtyFlags & 0x242L) != 0) {
                if(!isPrivateValue) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x42L) != 0) {
                if(descLengthGroupMaxDescLength) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x42L) != 0) {
                if(titleLengthGroupMaxNameLength) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
                publicSpaceVisibility = ((!isPrivateValue) ? (View.VISIBLE) : (View.GONE));
                descLimitVisibility = ((descLengthGroupMaxDescLength) ? (View.VISIBLE) : (View.GONE));
                titleLimitVisibility = ((titleLengthGroupMaxNameLength) ? (View.VISIBLE) : (View.GONE));
        }
        int loadingVisibility = 0;
        // 0x44: isLoading changed or a full pass. A null isLoading unboxes to false and hides both
        // loading views.
        if ((dirtyFlags & 0x44L) != 0) {
            boolean isLoadingValue = ViewDataBinding.safeUnbox(isLoading);
            if((dirtyFlags & 0x44L) != 0) {
                if(isLoadingValue) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
                loadingVisibility = ((isLoadingValue) ? (View.VISIBLE) : (View.GONE));
        }
        OnCheckedChangeListenerImpl1 viewmodelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener = null;
        AfterTextChangedImpl viewmodelOnTitleChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged = null;
        AfterTextChangedImpl1 viewmodelOnDescChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged = null;
        OnCheckedChangeListenerImpl viewmodelOnChannelCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = null;
        OnClickListenerImpl viewmodelOnAddMembersAndroidViewViewOnClickListener = null;
        // Listeners are retargeted only when the view model changes or on a full pass. If the view
        // model is null the locals stay null, and the views below get null listeners, which
        // detaches them.
        if ((dirtyFlags & 0x48L) != 0 && viewmodel != null) {
                // read (viewmodel::onTitleChanged)
                if (mViewmodelOnTitleChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged == null) {
                        mViewmodelOnTitleChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged = new AfterTextChangedImpl();
                }
                viewmodelOnTitleChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged = mViewmodelOnTitleChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged.setValue(viewmodel);
                // read (viewmodel::onAddMembers)
                if (mViewmodelOnAddMembersAndroidViewViewOnClickListener == null) {
                        mViewmodelOnAddMembersAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                viewmodelOnAddMembersAndroidViewViewOnClickListener = mViewmodelOnAddMembersAndroidViewViewOnClickListener.setValue(viewmodel);
                // read (viewmodel::onDescChanged)
                if (mViewmodelOnDescChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged == null) {
                        mViewmodelOnDescChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged = new AfterTextChangedImpl1();
                }
                viewmodelOnDescChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged = mViewmodelOnDescChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged.setValue(viewmodel);
                // read (viewmodel::onChannelCheckedChanged)
                if (mViewmodelOnChannelCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener == null) {
                        mViewmodelOnChannelCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = new OnCheckedChangeListenerImpl();
                }
                viewmodelOnChannelCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = mViewmodelOnChannelCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener.setValue(viewmodel);
                // read (viewmodel::onCheckedChanged)
                if (mViewmodelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener == null) {
                        mViewmodelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener = new OnCheckedChangeListenerImpl1();
                }
                viewmodelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener = mViewmodelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener.setValue(viewmodel);
        }
        int allHandsVisibility = 0;
        // A null canShowAllHands unboxes to false, which hides the all-hands option, its
        // description and the public bottom line.
        if ((dirtyFlags & 0x50L) != 0) {
            boolean canShowAllHandsValue = ViewDataBinding.safeUnbox(canShowAllHands);
            if((dirtyFlags & 0x50L) != 0) {
                if(canShowAllHandsValue) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                allHandsVisibility = ((canShowAllHandsValue) ? (View.VISIBLE) : (View.GONE));
        }
        int progressValue = 0;
        boolean hasProgress = false;
        // A null progress unboxes to 0, so hasProgress is false and bit 0x10000000 is not set.
        if ((dirtyFlags & 0x60L) != 0) {
                progressValue = ViewDataBinding.safeUnbox(progress);
                hasProgress = progressValue > 0;
            if((dirtyFlags & 0x60L) != 0) {
                if(hasProgress) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
        }
        int publicGroupVisibility = 0;
        if ((dirtyFlags & 0x42L) != 0) {
                // Company groups never show the public radio group. Other groups show it exactly
                // when publicSpaceVisibility is VISIBLE, that is, when the group is not private.
                publicGroupVisibility = ((itemSubTypeCOMPANYGROUP) ? (View.GONE) : (publicSpaceVisibility));
        }
        int publicClosedButton = 0;
        if ((dirtyFlags & 0x200000000L) != 0) {
                // read item.isClosed
                boolean itemIsClosed = ViewDataBinding.safeUnbox(item != null ? item.isClosed() : null);
            if((dirtyFlags & 0x200000000L) != 0) {
                if(itemIsClosed) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                // When not requesting public access, a closed group checks the admin button and an
                // open one checks the anyone button.
                publicClosedButton = ((itemIsClosed) ? (R.id.public_admin_button) : (R.id.public_anyone_button));
        }
        int privacyAccessButton = ((dirtyFlags & 0x80000000L) != 0) ? ((isPrivateValue) ? (R.id.private_access) : (R.id.public_access)) : 0;
        // the upload progress is shown only while 0 < progress < 100
        boolean showProgress = (dirtyFlags & 0x10000000L) != 0 && progressValue < 100;
        int groupImgProgressVisibility = 0;
        if ((dirtyFlags & 0x60L) != 0) {
            // Makes showProgress false whenever progress is not positive, on every pass that
            // handles progress.
            if (!hasProgress) {
                showProgress = false;
            }
            if((dirtyFlags & 0x60L) != 0) {
                if(showProgress) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
                groupImgProgressVisibility = ((showProgress) ? (View.VISIBLE) : (View.GONE));
        }
        int accessCheckedButton = 0;
        int publicCheckedButton = 0;
        if ((dirtyFlags & 0x42L) != 0) {
                // Company groups always have the all-hands option checked, whatever their privacy;
                // other groups use the private/public choice.
                accessCheckedButton = ((itemSubTypeCOMPANYGROUP) ? (R.id.all_hands_access) : (privacyAccessButton));
                // Checks the request button when request-public is set; otherwise it uses the
                // admin-or-anyone result from isClosed.
                publicCheckedButton = ((requestPublicValue) ? (R.id.public_request_button) : (publicClosedButton));
        }
        // All item-driven view writes happen together after every value is known. Setting the text
        // also re-triggers the text watchers attached below on later passes.
        if ((dirtyFlags & 0x42L) != 0) {
            RadioGroupBindingAdapter.setCheckedButton(this.accessRadioGroup, accessCheckedButton);
            this.channelDesc.setVisibility(channelVisibility);
            this.channelUserDesc.setVisibility(channelVisibility);
            this.channelView.setVisibility(channelVisibility);
            CompoundButtonBindingAdapter.setChecked(this.createChannelButton, createChannelValue);
            this.createChannelButton.setVisibility(channelVisibility);
            TextViewBindingAdapter.setText(this.descEditText, itemDesc);
            this.descLimitExceedText.setVisibility(descLimitVisibility);
            this.membersIcon.setVisibility(membersVisibility);
            this.membersLabel.setVisibility(membersVisibility);
            this.membersView.setVisibility(membersVisibility);
            this.membersViewText.setVisibility(membersVisibility);
            RadioGroupBindingAdapter.setCheckedButton(this.privateRadioGroup, privateCheckedButton);
            this.privateRadioGroup.setVisibility(privateGroupVisibility);
            this.privateViewLine.setVisibility(privateGroupVisibility);
            this.publicAccessSpaceBottom.setVisibility(publicSpaceVisibility);
            RadioGroupBindingAdapter.setCheckedButton(this.publicRadioGroup, publicCheckedButton);
            this.publicRadioGroup.setVisibility(publicGroupVisibility);
            this.publicViewLine.setVisibility(publicGroupVisibility);
            TextViewBindingAdapter.setText(this.titleEditText, name);
            this.titleLimitExceedText.setVisibility(titleLimitVisibility);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // One RadioGroup listener object serves all three radio groups, so the view model's
            // onCheckedChanged receives the group and must tell the groups apart itself.
            RadioGroupBindingAdapter.setListeners(this.accessRadioGroup, viewmodelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener, null);
            CompoundButtonBindingAdapter.setListeners(this.createChannelButton, viewmodelOnChannelCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener, null);
            // Each EditText gets both the view model's afterTextChanged callback and the inverse
            // listener that writes the text back into the item.
            TextViewBindingAdapter.setTextWatcher(this.descEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, viewmodelOnDescChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged
            , descEditTextandroidTextAttrChanged);
            // The members layout and the members text both open the add-members flow through the
            // same listener.
            this.membersCustomLayout.setOnClickListener(viewmodelOnAddMembersAndroidViewViewOnClickListener);
            this.membersViewText.setOnClickListener(viewmodelOnAddMembersAndroidViewViewOnClickListener);
            RadioGroupBindingAdapter.setListeners(this.privateRadioGroup, viewmodelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener, null);
            RadioGroupBindingAdapter.setListeners(this.publicRadioGroup, viewmodelOnCheckedChangedAndroidWidgetRadioGroupOnCheckedChangeListener, null);
            TextViewBindingAdapter.setTextWatcher(this.titleEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, viewmodelOnTitleChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged
            , titleEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.allHandsAccess.setVisibility(allHandsVisibility);
            this.allHandsDesc.setVisibility(allHandsVisibility);
            this.publicBottomLine.setVisibility(allHandsVisibility);
        }
        // These messages depend only on resources, so they are built only on a full pass. Each
        // replaces the count placeholder token in the string resource with the matching limit.
        if ((dirtyFlags & 0x40L) != 0) {
            TextViewBindingAdapter.setText(this.descLimitExceedText,
                    descLimitExceedText.getResources().getString(R.string.desc_length_alert)
                    .replace("*^$@_COUNT_*^$@",
                    "" + descLimitExceedText.getResources().getInteger(R.integer.group_max_desc_length)));
            TextViewBindingAdapter.setText(this.titleLimitExceedText,
                    titleLimitExceedText.getResources().getString(R.string.title_length_alert)
                    .replace("*^$@_COUNT_*^$@",
                    "" + titleLimitExceedText.getResources().getInteger(R.integer.group_max_name_length)));
        }
        // The progress value is set even when the bar is hidden, so it already holds the latest
        // number when it becomes visible.
        if ((dirtyFlags & 0x60L) != 0) {
            this.groupImgProgress.setProgress(progressValue);
            this.groupImgProgress.setVisibility(groupImgProgressVisibility);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.loadingView.setVisibility(loadingVisibility);
            this.progressBar.setVisibility(loadingVisibility);
        }
        // The toolbar is rebound last, in the same pass, so both bindings finish together.
        executeBindingsOn(toolBar);
    }
    // Listener Stub Implementations
    public static class OnCheckedChangeListenerImpl implements android.widget.CompoundButton.OnCheckedChangeListener{
        private CreateGroupViewModel value;
        public OnCheckedChangeListenerImpl setValue(CreateGroupViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {
            this.value.onChannelCheckedChanged(arg0, arg1); 
        }
    }
    /**
     * Forwards checked-id changes from any of the three radio groups to the view model's
     * onCheckedChanged.
     */
    public static class OnCheckedChangeListenerImpl1 implements android.widget.RadioGroup.OnCheckedChangeListener{
        private CreateGroupViewModel value;
        public OnCheckedChangeListenerImpl1 setValue(CreateGroupViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.RadioGroup arg0, int arg1) {
            this.value.onCheckedChanged(arg0, arg1); 
        }
    }
    /**
     * Forwards clicks on the members views to the view model's onAddMembers.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private CreateGroupViewModel value;
        public OnClickListenerImpl setValue(CreateGroupViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAddMembers(arg0); 
        }
    }
    /**
     * Passes the title field's Editable to the view model's onTitleChanged after each edit.
     */
    public static class AfterTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged{
        private CreateGroupViewModel value;
        public AfterTextChangedImpl setValue(CreateGroupViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void afterTextChanged(android.text.Editable arg0) {
            this.value.onTitleChanged(arg0); 
        }
    }
    /**
     * Passes the description field's Editable to the view model's onDescChanged after each edit.
     */
    public static class AfterTextChangedImpl1 implements androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged{
        private CreateGroupViewModel value;
        public AfterTextChangedImpl1 setValue(CreateGroupViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void afterTextChanged(android.text.Editable arg0) {
            this.value.onDescChanged(arg0); 
        }
    }
}
