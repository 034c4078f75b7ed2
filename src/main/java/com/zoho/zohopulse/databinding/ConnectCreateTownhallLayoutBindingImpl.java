/*
 * Fills a townhall form's views from a TownhallDetailVM and its TownhallDetailModel: title,
 * description, start and end dates, invitees, panelists and preference, plus the click and focus
 * listeners the view model supplies. Edits to the title are written back into the detail model.
 * The view model, its detail model and its desc LiveData are watched as local fields 0, 1 and 2.
 * Their change callbacks set bits in mDirtyFlags and a rebind is scheduled. executeBindings then
 * takes and clears those bits and updates only the views whose inputs changed. The included
 * toolbar binding is invalidated, given the lifecycle owner and executed together with this one.
 */
package com.zoho.zohopulse.databinding;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.main.model.TownhallDetailModel;
import com.zoho.zohopulse.main.townhall.TownhallDetailVM;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public class ConnectCreateTownhallLayoutBindingImpl extends ConnectCreateTownhallLayoutBinding  {

    /**
     * Describes the one layout included by this one, which mapBindings uses to place that layout's
     * binding into the shared array of 46 slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots 26 to 45 for views found by id rather than by a binding tag;
     * slots 0 to 25 belong to tagged views and the included toolbar.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 46 must match the count passed to mapBindings and cover the highest slot read
        // in the constructor, 45.
        sIncludes = new ViewDataBinding.IncludedLayouts(46);
        // The toolbar layout is included inside the view in slot 1 (the CollapsingToolbarLayout),
        // and its binding is stored in slot 25, which becomes mboundView11.
        sIncludes.setIncludes(1, 
            new String[] {"toolbar"},
            new int[] {25},
            new int[] {R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar_layout, 26);
        sViewsWithIds.put(R.id.scrollview, 27);
        sViewsWithIds.put(R.id.title_label, 28);
        sViewsWithIds.put(R.id.desc_label, 29);
        sViewsWithIds.put(R.id.invitees_label, 30);
        sViewsWithIds.put(R.id.invitees_view, 31);
        sViewsWithIds.put(R.id.invitees_icon, 32);
        sViewsWithIds.put(R.id.invitees_hint_top_barrier, 33);
        sViewsWithIds.put(R.id.invitees_hint_bottom_barrier, 34);
        sViewsWithIds.put(R.id.invitees_barrier, 35);
        sViewsWithIds.put(R.id.panelists_label, 36);
        sViewsWithIds.put(R.id.panelists_view, 37);
        sViewsWithIds.put(R.id.panelists_icon, 38);
        sViewsWithIds.put(R.id.panelists_desc_text, 39);
        sViewsWithIds.put(R.id.panelists_barrier, 40);
        sViewsWithIds.put(R.id.panelists_top_barrier, 41);
        sViewsWithIds.put(R.id.end_date_time_view, 42);
        sViewsWithIds.put(R.id.end_label, 43);
        sViewsWithIds.put(R.id.end_time_desc_text, 44);
        sViewsWithIds.put(R.id.add_event_loading, 45);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener titleEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on each user edit of the title field; the text reaches the model only when both
            // the view model and its detail model are non-null, otherwise the edit stays only in
            // the view.
            String textString = TextViewBindingAdapter.getTextString(titleEditText);
            TownhallDetailVM townhallcreatemodel = mTownhallcreatemodel;
            if (townhallcreatemodel != null) {
                TownhallDetailModel townhallDetailModel = townhallcreatemodel.getTownhallDetailModel();
                if (townhallDetailModel != null) {
                    townhallDetailModel.setTitle(textString);
                }
            }
        }
    };
    // dirty flag; bits 0-2: townhallcreatemodel, its townhallDetailModel, its desc; bit 3: initial binding
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Built from slot 24 only when that view was found, so it can be null; nothing in this class
     * reads it after construction.
     */
    private final AttachmentBottomSheetBinding mboundView0;
    @NonNull
    private final CollapsingToolbarLayout mboundView1;
    @NonNull
    private final ToolbarBinding mboundView11;

    /**
     * Public entry point: mapBindings walks the root view and fills a 46-slot array that the
     * private constructor casts into typed view fields.
     */
    public ConnectCreateTownhallLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    private ConnectCreateTownhallLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable fields, matching the ids 0, 1 and 2 handled in
        // onFieldChange.
        super(bindingComponent, root, 3
            , (LinearLayout) bindings[45]
            , (AppBarLayout) bindings[26]
            , (ImageView) bindings[18]
            , (CustomTextView) bindings[19]
            , (CustomTextView) bindings[20]
            , (View) bindings[17]
            , (CustomEditText) bindings[4]
            , (CustomTextView) bindings[29]
            , (View) bindings[42]
            , (CustomTextView) bindings[43]
            , (CustomTextView) bindings[44]
            , (CustomTextView) bindings[21]
            , (CustomTextView) bindings[22]
            , (LinearLayout) bindings[23]
            , (CustomTextView) bindings[8]
            , (Barrier) bindings[35]
            , (FlexboxLayout) bindings[7]
            , (Barrier) bindings[34]
            , (CustomTextView) bindings[6]
            , (Barrier) bindings[33]
            , (ImageView) bindings[32]
            , (CustomTextView) bindings[30]
            , (View) bindings[31]
            , (CustomTextView) bindings[5]
            , (CustomTextView) bindings[11]
            , (Barrier) bindings[40]
            , (FlexboxLayout) bindings[10]
            , (CustomTextView) bindings[39]
            , (ImageView) bindings[38]
            , (CustomTextView) bindings[36]
            , (Barrier) bindings[41]
            , (CustomTextView) bindings[9]
            , (View) bindings[37]
            , (CoordinatorLayout) bindings[0]
            , (ImageView) bindings[15]
            , (ImageView) bindings[13]
            , (CustomTextView) bindings[14]
            , (CustomTextView) bindings[16]
            , (View) bindings[12]
            , (RichEditorScroll) bindings[27]
            , (ConstraintLayout) bindings[2]
            , (CustomEditText) bindings[3]
            , (CustomTextView) bindings[28]
            );
        // The date-picker listener is shared by the start views here and the end views below, and
        // these tags are the only thing this class sets that differs between them; the attendees
        // and panelists tags likewise mark views that share one listener.
        this.dateTimeIcon.setTag("start");
        this.dateTimeLabel.setTag("start");
        this.dateTimeText.setTag("start");
        this.dateTimeView.setTag("start");
        // Views without a string tag have their binding tag cleared to null once mapped.
        this.descEditText.setTag(null);
        this.endTimeLabel.setTag("end");
        this.endTimeText.setTag("end");
        this.eventLoading.setTag(null);
        this.inviteesAddText.setTag("attendees");
        this.inviteesCustomLayout.setTag(null);
        this.inviteesHintText.setTag(null);
        this.inviteesViewText.setTag(null);
        this.mboundView0 = bindings[24] != null ? AttachmentBottomSheetBinding.bind((View) bindings[24]) : null;
        this.mboundView1 = (CollapsingToolbarLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registered as a contained binding so that lifecycle and rebind calls on this binding
        // reach the toolbar as well.
        this.mboundView11 = (ToolbarBinding) bindings[25];
        setContainedBinding(this.mboundView11);
        this.panelistsAddText.setTag("panelists");
        this.panelistsCustomLayout.setTag(null);
        this.panelistsTypeText.setTag("panelists");
        this.parentView.setTag(null);
        this.preferenceDot.setTag(null);
        this.preferenceIcon.setTag(null);
        this.preferenceLabel.setTag(null);
        this.preferenceText.setTag(null);
        this.preferenceView.setTag(null);
        this.scrollviewChild.setTag(null);
        this.titleEditText.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to bind every view and to attach the title text
        // watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 alone is enough for a full rebind, because every mask checked in
                // executeBindings (0xf, 0xb, 0xd, 0x9, 0x8) includes it.
                mDirtyFlags = 0x8L;
        }
        // The included toolbar keeps its own dirty state, so it must be invalidated separately.
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left in mDirtyFlags means executeBindings has not yet consumed a change; the
            // toolbar's pending state counts as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id other than townhallcreatemodel, so the caller can tell
        // that this layout does not declare it.
        boolean variableSet = true;
        if (BR.townhallcreatemodel == variableId) {
            setTownhallcreatemodel((TownhallDetailVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTownhallcreatemodel(@Nullable TownhallDetailVM Townhallcreatemodel) {
        // Stops observing the previous view model and observes the new one as local field 0, so
        // later property changes on it reach onFieldChange.
        updateRegistration(0, Townhallcreatemodel);
        this.mTownhallcreatemodel = Townhallcreatemodel;
        synchronized(this) {
            // Bit 0 marks the view model as changed; masks 0xb, 0xd and 0x9 all include it, so
            // every group of views is rebound.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.townhallcreatemodel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the toolbar's LiveData bindings follow the same lifecycle.
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the index given to updateRegistration or
        // updateLiveDataRegistration; returning true records a change that still needs binding.
        switch (localFieldId) {
            case 0 :
                return onChangeTownhallcreatemodel((TownhallDetailVM) object, fieldId);
            case 1 :
                return onChangeTownhallcreatemodelTownhallDetailModel((TownhallDetailModel) object, fieldId);
            case 2 :
                return onChangeTownhallcreatemodelDesc((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * A change to the whole view model marks bit 0; a change to its townhallDetailModel property
     * marks only bit 1, so the listeners (mask 0x9) are not rebound but every detail-driven view
     * (mask 0xb) is.
     */
    private boolean onChangeTownhallcreatemodel(TownhallDetailVM TownhallcreatemodelObj, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.townhallDetailModel) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only a whole-object change of the detail model is handled; individual field notifications
     * from it are ignored.
     */
    private boolean onChangeTownhallcreatemodelTownhallDetailModel(TownhallDetailModel TownhallcreatemodelTownhallDetailModelObj, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 touches only mask 0xd, so a new desc value rebinds just the description field.
     */
    private boolean onChangeTownhallcreatemodelDesc(MutableLiveData<String> TownhallcreatemodelDesc, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under the lock means a change that arrives during binding
        // sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TownhallDetailVM townhallcreatemodel = mTownhallcreatemodel;
        boolean panelistsAddDefault = false;
        boolean townhallcreatemodelIsCreateMode;
        TownhallDetailModel townhallDetailModel;
        String townhallDetailModelTitle;
        int panelistMemberIdsPresent;
        Spanned descSpanned;
        boolean townhallDetailModelIsPrivate;
        long townhallDetailModelStartTime;
        long townhallDetailModelEndTime;
        View.OnClickListener townhallcreatemodelDatePickerListener;
        View.OnFocusChangeListener townhallcreatemodelFocusChangeListener;
        boolean townhallDetailModelHasPreference;
        ArrayList<String> townhallDetailModelPanelistMemberIds;
        int preferenceDotVisibility;
        View.OnClickListener townhallcreatemodelStartInviteesActivityLis;
        View.OnClickListener townhallcreatemodelAttendeesFragLis;
        View.OnClickListener townhallcreatemodelPreferenceFragLis;

        // 0xf covers the four input bits; if none is set, every derived value falls back to its
        // empty default.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xb groups the view model, the detail model and the initial-bind bit, which are the
            // inputs for all detail-driven views.
            long detailDirty = dirtyFlags & 0xbL;
            if (detailDirty != 0) {
                if (townhallcreatemodel != null) {
                    townhallcreatemodelIsCreateMode = townhallcreatemodel.isCreateMode();
                    townhallcreatemodelDatePickerListener = townhallcreatemodel.getDatePickerListener();
                    townhallDetailModel = townhallcreatemodel.getTownhallDetailModel();
                }
                else {
                    townhallcreatemodelIsCreateMode = false;
                    townhallDetailModel = null;
                    townhallcreatemodelDatePickerListener = null;
                }
                // Re-registers field 1 on the current detail model, so a replaced model is
                // observed and the old one is released.
                updateRegistration(1, townhallDetailModel);
                if (detailDirty != 0) {
                    // Bits 0x20 and 0x10 record create mode versus edit mode; only 0x10 is read
                    // later, to decide whether the start date may still be changed.
                    if (townhallcreatemodelIsCreateMode) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
                }
                if (townhallDetailModel != null) {
                    townhallDetailModelIsPrivate = townhallDetailModel.isPrivate();
                    townhallDetailModelTitle = townhallDetailModel.getTitle();
                    townhallDetailModelHasPreference = townhallDetailModel.getHasPreference();
                    townhallDetailModelPanelistMemberIds = townhallDetailModel.getPanelistMemberIds();
                    townhallDetailModelEndTime = townhallDetailModel.getEndTime();
                    townhallDetailModelStartTime = townhallDetailModel.getStartTime();
                }
                else {
                    townhallDetailModelEndTime = 0;
                    townhallDetailModelStartTime = 0;
                    townhallDetailModelIsPrivate = false;
                    townhallDetailModelHasPreference = false;
                    townhallDetailModelTitle = null;
                    townhallDetailModelPanelistMemberIds = null;
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    dirtyFlags |= townhallDetailModelHasPreference ? 0x2000L : 0x1000L;
                }
                // A null detail model reads as no preference, so the dot is GONE.
                preferenceDotVisibility = townhallDetailModelHasPreference ? View.VISIBLE : View.GONE;
                // Whether the panelist member list exists, not whether it is empty; emptiness is
                // checked later under bit 0x8000.
                if (townhallDetailModelPanelistMemberIds != null) {
                    panelistMemberIdsPresent = 1;
                }
                else {
                    panelistMemberIdsPresent = 0;
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    // Bit 0x200 marks a non-null member list and 0x100 a null one; only 0x100
                    // triggers the group-id lookup below.
                    if (panelistMemberIdsPresent != 0) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }
            }
            else {
                townhallDetailModelEndTime = 0;
                townhallDetailModelStartTime = 0;
                townhallDetailModelIsPrivate = false;
                townhallcreatemodelIsCreateMode = false;
                townhallDetailModelHasPreference = false;
                preferenceDotVisibility = 0;
                panelistMemberIdsPresent = 0;
                townhallDetailModel = null;
                townhallDetailModelTitle = null;
                townhallcreatemodelDatePickerListener = null;
                townhallDetailModelPanelistMemberIds = null;
            }
            // The listeners depend only on the view model itself (mask 0x9). A null view model
            // yields null listeners, which clears the click handlers set further down.
            if ((dirtyFlags & 0x9L) != 0 && townhallcreatemodel != null) {
                townhallcreatemodelFocusChangeListener = townhallcreatemodel.getFocusChangeListener();
                townhallcreatemodelStartInviteesActivityLis = townhallcreatemodel.getStartInviteesActivityLis();
                townhallcreatemodelPreferenceFragLis = townhallcreatemodel.getPreferenceFragLis();
                townhallcreatemodelAttendeesFragLis = townhallcreatemodel.getAttendeesFragLis();
            }
            else {
                townhallcreatemodelFocusChangeListener = null;
                townhallcreatemodelStartInviteesActivityLis = null;
                townhallcreatemodelPreferenceFragLis = null;
                townhallcreatemodelAttendeesFragLis = null;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                MutableLiveData<String> townhallcreatemodelDesc;
                if (townhallcreatemodel != null) {
                    townhallcreatemodelDesc = townhallcreatemodel.getDesc();
                }
                else {
                    townhallcreatemodelDesc = null;
                }
                // Observes the desc LiveData as field 2, so posting a new value marks bit 2
                // through onChangeTownhallcreatemodelDesc.
                updateLiveDataRegistration(2, townhallcreatemodelDesc);
                // A null or missing desc value leaves descSpanned null instead of reaching Html.fromHtml.
                String townhallcreatemodelDescValue = townhallcreatemodelDesc != null ? townhallcreatemodelDesc.getValue() : null;
                descSpanned = townhallcreatemodelDescValue != null ? Html.fromHtml(townhallcreatemodelDescValue) : null;
            }
            else {
                descSpanned = null;
            }
        }
        else {
            townhallDetailModelStartTime = 0;
            townhallDetailModelEndTime = 0;
            townhallDetailModelHasPreference = false;
            preferenceDotVisibility = 0;
            townhallcreatemodelIsCreateMode = false;
            townhallDetailModelIsPrivate = false;
            panelistMemberIdsPresent = 0;
            townhallDetailModel = null;
            townhallDetailModelTitle = null;
            descSpanned = null;
            townhallcreatemodelDatePickerListener = null;
            townhallDetailModelPanelistMemberIds = null;
            townhallcreatemodelFocusChangeListener = null;
            townhallcreatemodelStartInviteesActivityLis = null;
            townhallcreatemodelPreferenceFragLis = null;
            townhallcreatemodelAttendeesFragLis = null;
        }
        ArrayList<String> townhallDetailModelPanelistGroupIds;
        int panelistIdsPresent;
        // Runs only when the member list is null, so group ids decide whether panelists exist at
        // all; with member ids present they are not needed here.
        if ((dirtyFlags & 0x100L) != 0) {
            if (townhallcreatemodel != null) {
                townhallDetailModel = townhallcreatemodel.getTownhallDetailModel();
            }
            updateRegistration(1, townhallDetailModel);
            if (townhallDetailModel != null) {
                townhallDetailModelPanelistGroupIds = townhallDetailModel.getPanelistGroupIds();
            }
            else {
                townhallDetailModelPanelistGroupIds = null;
            }
            if (townhallDetailModelPanelistGroupIds != null) {
                panelistIdsPresent = 1;
            }
            else {
                panelistIdsPresent = 0;
            }
        }
        else {
            panelistIdsPresent = 0;
            townhallDetailModelPanelistGroupIds = null;
        }
        // outside create mode the date can only be changed before the townhall starts
        boolean dateEditable;
        // Example: in edit mode with a start time one hour ahead of System.currentTimeMillis()
        // this is true; with a start time already passed it is false, and the date views become
        // non-clickable and lose their arrow.
        if ((dirtyFlags & 0x10L) != 0 && townhallDetailModelStartTime > System.currentTimeMillis()) {
            dateEditable = true;
        }
        else {
            dateEditable = false;
        }
        long detailFlags = dirtyFlags & 0xbL;
        Drawable dateTimeTextDrawableEnd;
        if (detailFlags != 0) {
            // Create mode makes the date editable whatever the start time.
            if (townhallcreatemodelIsCreateMode) {
                dateEditable = true;
            }
            // panelistIdsPresent ends up 1 when the member list is non-null, or when it is null
            // and the group list is non-null.
            if (panelistMemberIdsPresent != 0) {
                panelistIdsPresent = 1;
            }
            if (detailFlags != 0) {
                // Bits 0x80 and 0x40 record whether the date is editable.
                dirtyFlags |= dateEditable ? 0x80L : 0x40L;
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if (panelistIdsPresent != 0) {
                    // Bit 0x8000 asks for the emptiness checks below; 0x4000 means no panelist
                    // lists exist, and the add view then takes the default false.
                    dirtyFlags |= 0x8000L;
                }
                else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if (dateEditable) {
                // The end drawable is only shown when tapping the date can open the picker;
                // otherwise it is removed with null.
                dateTimeTextDrawableEnd = AppCompatResources.getDrawable(this.dateTimeText.getContext(), R.drawable.ic_arrow_right);
            }
            else {
                dateTimeTextDrawableEnd = null;
            }
        }
        else {
            dateEditable = false;
            panelistIdsPresent = 0;
            dateTimeTextDrawableEnd = null;
        }
        long panelistCheckFlag = dirtyFlags & 0x8000L;
        int panelistMembersNotEmpty;
        if (panelistCheckFlag != 0) {
            // A null member list counts as size 0 here.
            if ((townhallDetailModelPanelistMemberIds != null ? townhallDetailModelPanelistMemberIds.size() : 0) > 0) {
                panelistMembersNotEmpty = 1;
            }
            else {
                panelistMembersNotEmpty = 0;
            }
            if (panelistCheckFlag != 0) {
                if (panelistMembersNotEmpty != 0) {
                    // An empty member list sets 0x400, so the group list is consulted next; a
                    // non-empty one settles the answer.
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }
            }
        }
        else {
            panelistMembersNotEmpty = 0;
        }
        boolean panelistsNotEmpty;
        // Reached when member ids exist but are empty; the group list read here may be the one
        // already fetched under 0x100.
        if ((dirtyFlags & 0x400L) != 0) {
            if (townhallcreatemodel != null) {
                townhallDetailModel = townhallcreatemodel.getTownhallDetailModel();
            }
            updateRegistration(1, townhallDetailModel);
            if (townhallDetailModel != null) {
                townhallDetailModelPanelistGroupIds = townhallDetailModel.getPanelistGroupIds();
            }
            if ((townhallDetailModelPanelistGroupIds != null ? townhallDetailModelPanelistGroupIds.size() : 0) > 0) {
                panelistsNotEmpty = true;
            }
            else {
                panelistsNotEmpty = false;
            }
        }
        else {
            panelistsNotEmpty = false;
        }
        // Combines the two checks: true when members are non-empty, or when members are empty or
        // missing and groups are non-empty, and false whenever bit 0x8000 is absent.
        if ((dirtyFlags & 0x8000L) != 0) {
            if (panelistMembersNotEmpty != 0) {
                panelistsNotEmpty = true;
            }
        }
        else {
            panelistsNotEmpty = false;
        }
        long bindFlags = dirtyFlags & 0xbL;
        // Example: members empty and groups holding one id gives panelistIdsPresent 1,
        // panelistsNotEmpty true and a visible add view; members and groups both null gives
        // panelistIdsPresent 0, so the default false is used.
        boolean panelistsAddVisible = bindFlags != 0 && panelistIdsPresent != 0 ? panelistsNotEmpty : panelistsAddDefault;
        if (bindFlags != 0) {
            // The boolean tells the adapter whether the view may be clicked, so an uneditable date
            // ignores taps even though the listener is passed.
            ViewBindingAdapter.setOnClick(this.dateTimeIcon, townhallcreatemodelDatePickerListener, dateEditable);
            ViewBindingAdapter.setOnClick(this.dateTimeLabel, townhallcreatemodelDatePickerListener, dateEditable);
            TextViewBindingAdapter.setDrawableEnd(this.dateTimeText, dateTimeTextDrawableEnd);
            // Both dates go through the view model's static formatter; with a null detail model
            // the value passed is 0.
            TownhallDetailVM.setFormattedDate(this.dateTimeText, townhallDetailModelStartTime);
            ViewBindingAdapter.setOnClick(this.dateTimeText, townhallcreatemodelDatePickerListener, dateEditable);
            ViewBindingAdapter.setOnClick(this.dateTimeView, townhallcreatemodelDatePickerListener, dateEditable);
            TownhallDetailVM.setFormattedDate(this.endTimeText, townhallDetailModelEndTime);
            TownhallDetailVM.setPrivateVisibility(this.inviteesAddText, townhallDetailModelIsPrivate);
            TownhallDetailVM.setPrivateMembers(this.inviteesCustomLayout, townhallDetailModel);
            TownhallDetailVM.setInviteesText(this.inviteesViewText, townhallDetailModel);
            TownhallDetailVM.setPrivateVisibility(this.panelistsAddText, panelistsAddVisible);
            TownhallDetailVM.setPrivateMembers(this.panelistsCustomLayout, townhallDetailModel);
            this.preferenceDot.setVisibility(preferenceDotVisibility);
            TownhallDetailVM.setPreferenceText(this.preferenceText, townhallDetailModelHasPreference);
            // The adapter leaves the view alone when the text already matches, so a title written
            // back by the inverse listener does not trigger another edit loop.
            TextViewBindingAdapter.setText(this.titleEditText, townhallDetailModelTitle);
        }
        // Mask 0xd: the description is rebound only for view model, desc or initial-bind changes,
        // never for detail-model changes alone.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.descEditText, descSpanned);
        }
        // Mask 0x9: listeners and the loading state are reset only when the view model itself
        // changes or on the initial bind.
        if ((dirtyFlags & 0x9L) != 0) {
            this.endTimeLabel.setOnClickListener(townhallcreatemodelDatePickerListener);
            this.endTimeText.setOnClickListener(townhallcreatemodelDatePickerListener);
            // Receives the view model itself, which may be null.
            TownhallDetailVM.setShowLoading(this.eventLoading, townhallcreatemodel);
            this.inviteesAddText.setOnClickListener(townhallcreatemodelStartInviteesActivityLis);
            this.inviteesHintText.setOnClickListener(townhallcreatemodelAttendeesFragLis);
            this.inviteesViewText.setOnClickListener(townhallcreatemodelAttendeesFragLis);
            this.panelistsAddText.setOnClickListener(townhallcreatemodelStartInviteesActivityLis);
            this.panelistsTypeText.setOnClickListener(townhallcreatemodelStartInviteesActivityLis);
            this.preferenceDot.setOnClickListener(townhallcreatemodelPreferenceFragLis);
            this.preferenceIcon.setOnClickListener(townhallcreatemodelPreferenceFragLis);
            this.preferenceLabel.setOnClickListener(townhallcreatemodelPreferenceFragLis);
            this.preferenceText.setOnClickListener(townhallcreatemodelPreferenceFragLis);
            this.preferenceView.setOnClickListener(townhallcreatemodelPreferenceFragLis);
            TownhallDetailVM.setFocusChangeListener(this.scrollviewChild, townhallcreatemodelFocusChangeListener);
        }
        // Bit 3 is set only by invalidateAll, so the title watcher is attached once on the first
        // full bind and stays attached through later rebinds.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.titleEditText, null, null, null, titleEditTextandroidTextAttrChanged);
        }
       // Runs any pending bindings of the included toolbar after this layout's own views are
       // updated.
       executeBindingsOn(mboundView11);
    }
}
