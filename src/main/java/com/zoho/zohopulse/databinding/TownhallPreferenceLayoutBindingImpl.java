/*
 * Implements the townhall preference binding by finding views through an id table and keeping a
 * three-bit dirty mask: bit 0 for the view model's townhallDetailModel, bit 1 for the view model,
 * and bit 2 for a full rebind. setViewmodel and the observer callbacks in onFieldChange set bits
 * and request a rebind. executeBindings then takes a snapshot of the bits and sends model values
 * and view model listeners to the views, updating only what each set bit covers. Two inverse
 * listeners send radio button changes back into the model's anyOneCanAnswer flag, so view and
 * model stay two-way linked.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class TownhallPreferenceLayoutBindingImpl extends TownhallPreferenceLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout has no included sub-layouts for mapBindings to resolve.
        sIncludes = null;
        // Maps resource ids to slots 7 to 19 of the bindings array. Slots 0 to 6 hold the root and
        // the views that carry bound expressions: root 0, anonymousButton 1, radio group 2,
        // everyone 3, panelist 4, tags list 5, tag input 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preference_scrollview, 7);
        sViewsWithIds.put(R.id.preference_scrollview_child, 8);
        sViewsWithIds.put(R.id.toolbar_bg, 9);
        sViewsWithIds.put(R.id.back_btn, 10);
        sViewsWithIds.put(R.id.back_btn_img, 11);
        sViewsWithIds.put(R.id.toolbar_title, 12);
        sViewsWithIds.put(R.id.anonymous_label, 13);
        sViewsWithIds.put(R.id.anonymous_view, 14);
        sViewsWithIds.put(R.id.answer_type_label, 15);
        sViewsWithIds.put(R.id.answer_type_view, 16);
        sViewsWithIds.put(R.id.tags_view, 17);
        sViewsWithIds.put(R.id.tags_label, 18);
        sViewsWithIds.put(R.id.tag_limit_exceed_text, 19);
    }
    // views
    @NonNull
    private final com.zoho.zohopulse.viewutils.CustomRadioButton everyoneButton;
    @NonNull
    private final com.zoho.zohopulse.viewutils.CustomRadioButton panelistButton;
    // variables
    private long mDirtyFlags = -1L;

    public TownhallPreferenceLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty slots cover indexes 0 to 19: seven tagged views plus thirteen views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private TownhallPreferenceLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves observer slot 0 for the townhallDetailModel and slot 1
        // for the view model, matching the updateRegistration indexes used later.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (android.view.View) bindings[14]
            , (android.widget.RadioGroup) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[15]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ScrollView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[19]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            );
        // Clears the marker tags that mapBindings used to find these views, so the views do not
        // keep them.
        this.addTagsEditText.setTag(null);
        this.anonymousButton.setTag(null);
        this.ansTypeRadioGroup.setTag(null);
        this.everyoneButton = (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[3];
        // Unlike the other bound views, the two radio buttons get a literal tag string instead of
        // null, so any code that reads their tag sees "everyone" or "panelist".
        this.everyoneButton.setTag("everyone");
        this.panelistButton = (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[4];
        this.panelistButton.setTag("panelist");
        this.parentPreferenceView.setTag(null);
        this.tagsRecyclerview.setTag(null);
        // Links the root view to this binding, so a later bind on the same root can find it.
        setRootTag(root);
        // Schedules the first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 2 is set, yet it enables every block in executeBindings: 4 & 0x7, 4 &
                // 0x6 and 4 & 0x4 are each non-zero.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change has not yet reached the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewmodel variable id is handled. Any other id returns false so the caller
        // knows nothing was set.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.zoho.zohopulse.main.townhall.TownhallDetailVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.zoho.zohopulse.main.townhall.TownhallDetailVM Viewmodel) {
        // Moves observer slot 1 from the old view model to the new one. It must run before the
        // field is assigned, so that later change events come from the right object.
        updateRegistration(1, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 1 alone makes the next pass re-read the listeners and the model from the view
            // model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number tells which watched object fired: 0 is the current townhallDetailModel
        // and 1 is the view model. Returning true marks the binding dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelTownhallDetailModel((com.zoho.zohopulse.main.model.TownhallDetailModel) object, fieldId);
            case 1 :
                return onChangeViewmodel((com.zoho.zohopulse.main.townhall.TownhallDetailVM) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelTownhallDetailModel(com.zoho.zohopulse.main.model.TownhallDetailModel TownhallDetailModel, int fieldId) {
        // Only a change to the whole model sets bit 0. Changes to single properties return false
        // and do not refresh the views.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodel(com.zoho.zohopulse.main.townhall.TownhallDetailVM Viewmodel, int fieldId) {
        // A change to the whole view model marks bit 1, so listeners are re-read. A change to only
        // its townhallDetailModel marks bit 0, which refreshes the model-driven checks but skips
        // rebinding the listeners.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.townhallDetailModel) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the mask under the lock means a change that arrives during binding
        // sets fresh bits for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.main.townhall.TownhallDetailVM viewmodel = mViewmodel;
        android.widget.TextView.OnEditorActionListener viewmodelEditorListener = null;
        android.text.InputFilter viewmodelFilter = null;
        android.widget.RadioGroup.OnCheckedChangeListener viewmodelCheckedChangeListener = null;
        android.widget.CompoundButton.OnCheckedChangeListener viewmodelAnonymousListener = null;
        boolean viewmodelTownhallDetailModelEnableAnonymous = false;
        boolean viewmodelTownhallDetailModelAnyOneCanAnswer = false;
        boolean viewmodelTownhallDetailModelAnyOneCanAnswerNegated = false;
        com.zoho.zohopulse.main.model.TownhallDetailModel viewmodelTownhallDetailModel = null;

        if ((dirtyFlags & 0x7L) != 0) {

            // The listeners are read only when bit 1 or bit 2 is set. For a model-only change,
            // flags are 1 and 1 & 0x6 = 0, so this step is skipped.
            if ((dirtyFlags & 0x6L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.anonymousListener
                    viewmodelAnonymousListener = viewmodel.getAnonymousListener();
                    // read viewmodel.checkedChangeListener
                    viewmodelCheckedChangeListener = viewmodel.getCheckedChangeListener();
                    // read viewmodel.filter
                    viewmodelFilter = viewmodel.getFilter();
                    // read viewmodel.editorListener
                    viewmodelEditorListener = viewmodel.getEditorListener();
                }
            }

                // The model is re-read on every pass. If the view model is null, the model stays
                // null.
                if (viewmodel != null) {
                    // read viewmodel.townhallDetailModel
                    viewmodelTownhallDetailModel = viewmodel.getTownhallDetailModel();
                }

            // Re-registering slot 0 moves the observer to the current model object, or clears it
            // when the model is null.
            updateRegistration(0, viewmodelTownhallDetailModel);


                // With a null model both flags stay false, so the negated value is true and the
                // panelist button ends up checked.
                if (viewmodelTownhallDetailModel != null) {
                    // read viewmodel.townhallDetailModel.enableAnonymous
                    viewmodelTownhallDetailModelEnableAnonymous = viewmodelTownhallDetailModel.getEnableAnonymous();
                    // read viewmodel.townhallDetailModel.anyOneCanAnswer
                    viewmodelTownhallDetailModelAnyOneCanAnswer = viewmodelTownhallDetailModel.getAnyOneCanAnswer();
                }


                // read !viewmodel.townhallDetailModel.anyOneCanAnswer
                viewmodelTownhallDetailModelAnyOneCanAnswerNegated = !viewmodelTownhallDetailModelAnyOneCanAnswer;
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The visibility helper may receive a null model and must handle that case.
            com.zoho.zohopulse.main.townhall.TownhallDetailVM.setAddTagsVisibility(this.addTagsEditText, viewmodelTownhallDetailModel);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.anonymousButton, viewmodelTownhallDetailModelEnableAnonymous);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.everyoneButton, viewmodelTownhallDetailModelAnyOneCanAnswer);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.panelistButton, viewmodelTownhallDetailModelAnyOneCanAnswerNegated);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Listeners and the input filter come from the view model. When it is null they are
            // all null, which removes any that were set before.
            com.zoho.zohopulse.main.townhall.TownhallDetailVM.setEditorListenerView(this.addTagsEditText, viewmodelEditorListener);
            com.zoho.zohopulse.main.townhall.TownhallDetailVM.setWhiteSpaceFilter(this.addTagsEditText, viewmodelFilter);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.anonymousButton, viewmodelAnonymousListener, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.ansTypeRadioGroup, viewmodelCheckedChangeListener, null);
            com.zoho.zohopulse.main.townhall.TownhallDetailVM.setTagList(this.tagsRecyclerview, viewmodel);
        }
        // Only bit 2 reaches this block, so the inverse listeners are attached on the first pass
        // and again after invalidateAll, but not on ordinary updates.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.everyoneButton, (android.widget.CompoundButton.OnCheckedChangeListener)null, (androidx.databinding.InverseBindingListener)everyoneCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.panelistButton, (android.widget.CompoundButton.OnCheckedChangeListener)null, (androidx.databinding.InverseBindingListener)panelistCheckedAttrChanged);
        }
    }
    // Inverse binding listeners
    private androidx.databinding.InverseBindingListener everyoneCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.townhallDetailModel.anyOneCanAnswer
            boolean AnyOneCanAnswer = everyoneButton.isChecked();
            // getViewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // getViewmodel().townhallDetailModel != null
            boolean viewmodelTownhallDetailModelJavaLangObjectNull = false;
            // getViewmodel().townhallDetailModel
            com.zoho.zohopulse.main.model.TownhallDetailModel viewmodelTownhallDetailModel = null;
            // getViewmodel()
            com.zoho.zohopulse.main.townhall.TownhallDetailVM viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelTownhallDetailModel = viewmodel.getTownhallDetailModel();

                viewmodelTownhallDetailModelJavaLangObjectNull = (viewmodelTownhallDetailModel) != (null);
                if (viewmodelTownhallDetailModelJavaLangObjectNull) {




                    viewmodelTownhallDetailModel.setAnyOneCanAnswer(AnyOneCanAnswer);
                }
            }
        }
    };
    /**
     * Writes the inverse of the panelist button's state. For example, when panelist becomes
     * checked, true is negated and anyOneCanAnswer is set to false.
     */
    private androidx.databinding.InverseBindingListener panelistCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of !viewmodel.townhallDetailModel.anyOneCanAnswer
            boolean AnyOneCanAnswer = panelistButton.isChecked();
            // getViewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // getViewmodel().townhallDetailModel != null
            boolean viewmodelTownhallDetailModelJavaLangObjectNull = false;
            // getViewmodel().townhallDetailModel
            com.zoho.zohopulse.main.model.TownhallDetailModel viewmodelTownhallDetailModel = null;
            // getViewmodel()
            com.zoho.zohopulse.main.townhall.TownhallDetailVM viewmodel = mViewmodel;
            // !AnyOneCanAnswer
            boolean AnyOneCanAnswerNegated = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelTownhallDetailModel = viewmodel.getTownhallDetailModel();

                viewmodelTownhallDetailModelJavaLangObjectNull = (viewmodelTownhallDetailModel) != (null);
                if (viewmodelTownhallDetailModelJavaLangObjectNull) {

                    // The negation is computed only once a model exists to receive it.
                    AnyOneCanAnswerNegated = !AnyOneCanAnswer;


                    viewmodelTownhallDetailModel.setAnyOneCanAnswer(AnyOneCanAnswerNegated);
                }
            }
        }
    };
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewmodel.townhallDetailModel
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): null
    flag mapping end*/
}
