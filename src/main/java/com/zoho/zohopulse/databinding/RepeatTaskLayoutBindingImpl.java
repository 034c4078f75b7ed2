/*
 * Fills the repeat-task layout's views from the bound values and uses a long dirty mask so that
 * only views tied to a changed value are touched. The constructor maps the layout into a 44-slot
 * array, hands the views to the parent, clears their tags and calls invalidateAll, which sets the
 * invalidate-all bit and schedules a rebind. Four of the setters store their value, set a bit,
 * notify property listeners and request a rebind. executeBindings later takes and clears the mask
 * under the lock and applies visibility, enabled, checked and text updates for each dirty group.
 * The repetition number picks which rows are visible, monthOption1 toggles the two month options,
 * and the two strings set texts with resource fallbacks.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

/**
 * mDirtyFlags is the one mutable mask shared by the setters and executeBindings. Every
 * read-modify-write of it happens inside synchronized(this), so a setter racing a binding pass
 * cannot lose a bit.
 */
public class RepeatTaskLayoutBindingImpl extends RepeatTaskLayoutBinding {

    /**
     * Null because this layout has no included layouts, so mapBindings has no include tags to
     * resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 24–43 of the bindings array. Views that take part in expressions are
     * found through their binding tags instead and fill slots 0–23, with the root in slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Example: the view with id custom_toolbar_layout lands in bindings[24], which the
        // constructor passes to the parent as customToolbarLayout.
        sViewsWithIds.put(R.id.custom_toolbar_layout, 24);
        sViewsWithIds.put(R.id.back_btn, 25);
        sViewsWithIds.put(R.id.layout_title, 26);
        sViewsWithIds.put(R.id.positive_button, 27);
        sViewsWithIds.put(R.id.view_1, 28);
        sViewsWithIds.put(R.id.scrollview, 29);
        sViewsWithIds.put(R.id.repeattask_constraint_layout, 30);
        sViewsWithIds.put(R.id.guideline, 31);
        sViewsWithIds.put(R.id.repeats_label, 32);
        sViewsWithIds.put(R.id.week_day_1, 33);
        sViewsWithIds.put(R.id.week_day_2, 34);
        sViewsWithIds.put(R.id.week_day_3, 35);
        sViewsWithIds.put(R.id.week_day_4, 36);
        sViewsWithIds.put(R.id.week_day_5, 37);
        sViewsWithIds.put(R.id.week_day_6, 38);
        sViewsWithIds.put(R.id.week_day_7, 39);
        sViewsWithIds.put(R.id.bottom_scroll_layout, 40);
        sViewsWithIds.put(R.id.bottom_sheet_scroll, 41);
        sViewsWithIds.put(R.id.repeat_task_image, 42);
        sViewsWithIds.put(R.id.repeat_task_final_label, 43);
    }

    /**
     * 44 is the array size: 24 tagged slots (0–23) plus 20 id-only slots (24–43).
     */
    public RepeatTaskLayoutBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its view type in the parent constructor's parameter order. A slot holding
     * a different view type would throw ClassCastException here. The 0 is the count of observed
     * fields, which matches onFieldChange always returning false.
     */
    private RepeatTaskLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.FrameLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.RelativeLayout) bindings[24]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[23]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[20]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[16]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[18]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[17]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[19]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[31]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[26]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[14]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[27]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[43]
            , (android.widget.ImageView) bindings[42]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[32]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.widget.ScrollView) bindings[29]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[21]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[22]
            , (android.view.View) bindings[28]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[33]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[34]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[35]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[36]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[37]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[38]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[39]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (com.google.android.flexbox.FlexboxLayout) bindings[6]
            );
        // Removes the binding tags that mapBindings used to find slots 0–23. After this, those
        // tags no longer sit on the views.
        this.endOnValue.setTag(null);
        this.endsLabel.setTag(null);
        this.everyLabel.setTag(null);
        this.everySpecificLabel.setTag(null);
        this.everySpecificLabelMonth.setTag(null);
        this.everySpecificValue.setTag(null);
        this.everySpecificValue2.setTag(null);
        this.everySpecificValueMonth.setTag(null);
        this.everySpecificValueType.setTag(null);
        this.everySpecificValueType2.setTag(null);
        this.everySpecificValueTypeMonth.setTag(null);
        this.everyValue.setTag(null);
        this.everyValueType.setTag(null);
        this.monthOption2Label.setTag(null);
        this.monthOption2Value1.setTag(null);
        this.monthOption2Weekdays.setTag(null);
        this.option1.setTag(null);
        this.option2.setTag(null);
        this.repeatTaskMainLayout.setTag(null);
        this.repeatsValue.setTag(null);
        this.tillNeverRadioBtn.setTag(null);
        this.tillOnRadioBtn.setTag(null);
        this.weekDayOnText.setTag(null);
        this.weekDaysLayout.setTag(null);
        // Stores this binding on the root view so that a later lookup from the root finds this
        // instance.
        setRootTag(root);
        // Marks every group dirty, so the first executeBindings applies all values. That includes
        // the fallback texts while both strings are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with bit 5 alone rather than OR-ing into it. Every group test
                // in executeBindings includes 0x20, so this single bit makes all groups run.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero mask means a setter or invalidateAll has run since the last
            // executeBindings cleared it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.repetition == variableId) {
            setRepetition((java.lang.Integer) variable);
        }
        else if (BR.isNeverEndRepetition == variableId) {
            setIsNeverEndRepetition((java.lang.Boolean) variable);
        }
        else if (BR.repetitionTypeLabel == variableId) {
            setRepetitionTypeLabel((java.lang.String) variable);
        }
        else if (BR.monthOption1 == variableId) {
            setMonthOption1((java.lang.Boolean) variable);
        }
        else if (BR.repetitionType == variableId) {
            setRepetitionType((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0 after storing the value. A rebind that sees the bit under the lock therefore also
     * reads the new value. Property listeners are told about the change before the rebind is
     * requested.
     */
    @Override
    public void setRepetition(@Nullable java.lang.Integer Repetition) {
        this.mRepetition = Repetition;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.repetition);
        super.requestRebind();
    }
    @Override
    public void setIsNeverEndRepetition(@Nullable java.lang.Boolean isNeverEndRepetition) {
        this.mIsNeverEndRepetition = isNeverEndRepetition;
    }
    @Override
    public void setRepetitionTypeLabel(@Nullable java.lang.String repetitionTypeLabel) {
        this.mRepetitionTypeLabel = repetitionTypeLabel;
        synchronized(this) {
            // Bit 2. executeBindings uses it only for the everyValueType text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.repetitionTypeLabel);
        super.requestRebind();
    }
    @Override
    public void setMonthOption1(@Nullable java.lang.Boolean monthOption1) {
        this.mMonthOption1 = monthOption1;
        synchronized(this) {
            // Bit 3 drives the enabled and checked states of the month-option views.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.monthOption1);
        super.requestRebind();
    }
    @Override
    public void setRepetitionType(@Nullable java.lang.String repetitionType) {
        this.mRepetitionType = repetitionType;
        synchronized(this) {
            // Bit 4 drives only the repeatsValue text.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.repetitionType);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Snapshots and clears the mask, copies the fields to locals, computes the values for each
     * dirty group, then writes them to the views. Each group's test ORs in 0x20, so invalidateAll
     * refreshes everything.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is taken and zeroed in one locked step. A setter that runs during this pass
        // sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once, so every view updated in this pass sees the same value for it.
        java.lang.Integer repetition = mRepetition;
        java.lang.String repetitionTypeLabel = mRepetitionTypeLabel;
        java.lang.Boolean monthOption1 = mMonthOption1;
        java.lang.String repetitionType = mRepetitionType;
        // These defaults stand only for groups whose bit is clear, and such groups write nothing
        // to the views.
        int everyVisibility = 0;
        int everySpecificVisibility = 0;
        int weekDaysVisibility = 0;
        int monthOptionsVisibility = 0;
        int everySpecificValueTypeVisibility = 0;
        int everySpecificValueTypeMonthVisibility = 0;
        boolean hasRepetitionTypeLabel = false;
        boolean monthOption1Boolean = false;
        boolean notMonthOption1 = false;
        boolean hasRepetitionType = false;
        java.lang.String repeatsValueText = null;
        java.lang.String everyValueTypeText = null;

        // safeUnbox turns a null repetition into 0, which matches none of 1–4. In that case the
        // week-day, specific and month rows are GONE while the every rows stay VISIBLE.
        if ((dirtyFlags & 0x21L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(repetition)
            int safeUnboxRepetition = androidx.databinding.ViewDataBinding.safeUnbox(repetition);
            boolean repetitionEquals2 = safeUnboxRepetition == 2;
            boolean repetitionEquals1 = safeUnboxRepetition == 1;
            boolean repetitionEquals4 = safeUnboxRepetition == 4;
            boolean repetitionEquals3 = safeUnboxRepetition == 3;
            if((dirtyFlags & 0x21L) != 0) {
                if(repetitionEquals2) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(repetitionEquals1) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(repetitionEquals4) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(repetitionEquals3) {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                }
            }

            // These two follow repetition 2 and repetition 3 respectively.
            everySpecificValueTypeMonthVisibility = ((repetitionEquals2) ? (View.VISIBLE) : (View.GONE));
            // Example: repetition 2 makes the month views VISIBLE and the week-day and specific
            // rows GONE. The every rows stay VISIBLE because 2 is not 4.
            monthOptionsVisibility = ((repetitionEquals2) ? (View.VISIBLE) : (View.GONE));
            // Only value 1 shows the week-day text and its container.
            weekDaysVisibility = ((repetitionEquals1) ? (View.VISIBLE) : (View.GONE));
            // Inverted test: value 4 hides the every, ends, end-on and till views. Every other
            // value, null included, shows them.
            everyVisibility = ((repetitionEquals4) ? (View.GONE) : (View.VISIBLE));
            // Only value 3 shows the specific label and values, and the line below uses the same
            // test for their type texts.
            everySpecificVisibility = ((repetitionEquals3) ? (View.VISIBLE) : (View.GONE));
            everySpecificValueTypeVisibility = ((repetitionEquals3) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // A null label selects the weeks_text resource further down. Any non-null label is
            // shown unchanged.
            hasRepetitionTypeLabel = repetitionTypeLabel != null;
            if((dirtyFlags & 0x24L) != 0) {
                if(hasRepetitionTypeLabel) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // A null monthOption1 unboxes to false. option2 then becomes the checked button, and its
        // value and weekdays views are enabled.
        if ((dirtyFlags & 0x28L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(monthOption1)
            monthOption1Boolean = androidx.databinding.ViewDataBinding.safeUnbox(monthOption1);
            // read !monthOption1
            notMonthOption1 = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!monthOption1Boolean));
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // A null type selects the weekly_text resource further down. Any non-null type is
            // shown unchanged.
            hasRepetitionType = repetitionType != null;
            if((dirtyFlags & 0x30L) != 0) {
                if(hasRepetitionType) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // The fallback string is loaded from the target view's resources, so it follows that
        // view's configuration.
        if ((dirtyFlags & 0x30L) != 0) {
                // read (repetitionType) == (null) ? (repeatsValue.getResources().getString(R.string.weekly_text)) : (repetitionType)
                repeatsValueText = (hasRepetitionType) ? (repetitionType) : (repeatsValue.getResources().getString(R.string.weekly_text));
        }
        // Example: setRepetitionTypeLabel(null) sets bit 2, so hasRepetitionTypeLabel is false and
        // everyValueType shows the weeks_text string.
        if ((dirtyFlags & 0x24L) != 0) {
                // read (repetitionTypeLabel) == (null) ? (everyValueType.getResources().getString(R.string.weeks_text)) : (repetitionTypeLabel)
                everyValueTypeText = (hasRepetitionTypeLabel) ? (repetitionTypeLabel) : (everyValueType.getResources().getString(R.string.weeks_text));
        }
        // Visibilities are written only when repetition or invalidate-all is dirty. Views that
        // show or hide together share one computed value.
        if ((dirtyFlags & 0x21L) != 0) {
            this.endOnValue.setVisibility(everyVisibility);
            this.endsLabel.setVisibility(everyVisibility);
            this.everyLabel.setVisibility(everyVisibility);
            this.everySpecificLabel.setVisibility(everySpecificVisibility);
            this.everySpecificLabelMonth.setVisibility(monthOptionsVisibility);
            this.everySpecificValue.setVisibility(everySpecificVisibility);
            this.everySpecificValue2.setVisibility(everySpecificVisibility);
            this.everySpecificValueMonth.setVisibility(monthOptionsVisibility);
            this.everySpecificValueType.setVisibility(everySpecificValueTypeVisibility);
            this.everySpecificValueType2.setVisibility(everySpecificValueTypeVisibility);
            this.everySpecificValueTypeMonth.setVisibility(everySpecificValueTypeMonthVisibility);
            this.everyValue.setVisibility(everyVisibility);
            this.everyValueType.setVisibility(everyVisibility);
            this.monthOption2Label.setVisibility(monthOptionsVisibility);
            this.monthOption2Value1.setVisibility(monthOptionsVisibility);
            this.monthOption2Weekdays.setVisibility(monthOptionsVisibility);
            this.option1.setVisibility(monthOptionsVisibility);
            this.option2.setVisibility(monthOptionsVisibility);
            this.tillNeverRadioBtn.setVisibility(everyVisibility);
            this.tillOnRadioBtn.setVisibility(everyVisibility);
            this.weekDayOnText.setVisibility(weekDaysVisibility);
            this.weekDaysLayout.setVisibility(weekDaysVisibility);
        }
        // option1 and option2 get opposite checked values, so after each bind of this group
        // exactly one of them is checked. The first month value is enabled under option1, and the
        // second option's views are enabled under option2.
        if ((dirtyFlags & 0x28L) != 0) {
            this.everySpecificValueMonth.setEnabled(monthOption1Boolean);
            this.monthOption2Value1.setEnabled(notMonthOption1);
            this.monthOption2Weekdays.setEnabled(notMonthOption1);
            // The adapter changes the button only when its checked state differs, so an unchanged
            // value does not fire the button's change listener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.option1, monthOption1Boolean);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.option2, notMonthOption1);
            this.weekDayOnText.setEnabled(monthOption1Boolean);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // The adapter leaves the view alone when the new text equals the current text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.everyValueType, everyValueTypeText);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // Written only when repetitionType or invalidate-all is dirty, so a change to the
            // other string leaves this text untouched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.repeatsValue, repeatsValueText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): repetition
        flag 1 (0x2L): isNeverEndRepetition
        flag 2 (0x4L): repetitionTypeLabel
        flag 3 (0x8L): monthOption1
        flag 4 (0x10L): repetitionType
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
