/*
 * Binds the privacy settings screen's views to one nullable Boolean variable, isPin, and shows or
 * hides the close-account views. The constructor maps 33 view slots, clears tags and calls
 * invalidateAll, which sets dirty bit 0x2 and schedules a rebind, while setIsPin sets bit 0x1
 * instead. executeBindings takes and clears those bits under the object lock, rewrites the app
 * lock type text when either bit is set, and recomputes the three close-account visibilities only
 * on bit 0x2. All pending work lives in the single mDirtyFlags field, so hasPendingBindings stays
 * true from any setter or invalidate call until the next executeBindings.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class FragmentPrivacySettingsBindingImpl extends FragmentPrivacySettingsBinding {

    /**
     * There are no included layouts, so mapBindings gets null here and fills slots only from the
     * id table and the tagged views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array, covering slots 5 to 32; slots 0 to
        // 4 are not in this table, and they hold the root and the four views whose tags the
        // constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 5);
        sViewsWithIds.put(R.id.back_btn, 6);
        sViewsWithIds.put(R.id.scrollview, 7);
        sViewsWithIds.put(R.id.scrollview_child, 8);
        sViewsWithIds.put(R.id.app_lock, 9);
        sViewsWithIds.put(R.id.app_lock_desc, 10);
        sViewsWithIds.put(R.id.app_lock_line, 11);
        sViewsWithIds.put(R.id.view_text_copy, 12);
        sViewsWithIds.put(R.id.text_copy_option, 13);
        sViewsWithIds.put(R.id.text_copy_switch, 14);
        sViewsWithIds.put(R.id.text_copy_desc, 15);
        sViewsWithIds.put(R.id.line_text_copy, 16);
        sViewsWithIds.put(R.id.text_copy_group, 17);
        sViewsWithIds.put(R.id.privacy_policy, 18);
        sViewsWithIds.put(R.id.terms_of_service, 19);
        sViewsWithIds.put(R.id.analytics_group, 20);
        sViewsWithIds.put(R.id.usage_stat_label, 21);
        sViewsWithIds.put(R.id.share_usage_stat_switch, 22);
        sViewsWithIds.put(R.id.usage_stat_desc, 23);
        sViewsWithIds.put(R.id.usage_stat_line, 24);
        sViewsWithIds.put(R.id.enable_crash_report_label, 25);
        sViewsWithIds.put(R.id.crash_report_switch, 26);
        sViewsWithIds.put(R.id.crash_report_desc, 27);
        sViewsWithIds.put(R.id.crash_stat_line, 28);
        sViewsWithIds.put(R.id.include_email_label, 29);
        sViewsWithIds.put(R.id.include_email_switch, 30);
        sViewsWithIds.put(R.id.include_email_desc, 31);
        sViewsWithIds.put(R.id.line_analytics, 32);
    }
    /**
     * The layout root, taken from slot 0 of the bindings array; the constructor clears its tag
     * like the other bound views.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentPrivacySettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 33 slots, indexes 0 to 32, so every index cast in the private constructor has a
        // matching entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private FragmentPrivacySettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 registers no observable fields, which is why onFieldChange has nothing to handle;
        // each later argument casts one slot to the view type the superclass expects, so this
        // order must match that parameter list.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[20]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[10]
            , (android.view.View) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (android.view.View) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[27]
            , (android.widget.Switch) bindings[26]
            , (android.view.View) bindings[28]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[25]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[31]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[29]
            , (android.widget.Switch) bindings[30]
            , (android.view.View) bindings[32]
            , (android.view.View) bindings[16]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[18]
            , (android.widget.ScrollView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.Switch) bindings[22]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[19]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[15]
            , (androidx.constraintlayout.widget.Group) bindings[17]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (android.widget.Switch) bindings[14]
            , (android.view.View) bindings[5]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[23]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[21]
            , (android.view.View) bindings[24]
            , (android.view.View) bindings[12]
            );
        // These views and the root are not listed in sViewsWithIds; once mapping is done their
        // tags are cleared.
        this.closeAccount.setTag(null);
        this.closeAccountDesc.setTag(null);
        this.closeAccountLine.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.appLockType.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // Schedules the first pass with bit 0x2, so the lock type text and the close-account
        // visibility are set even if setIsPin is never called; with isPin still null the text
        // shows the none string.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 passes both the 0x3 and 0x2 checks in
                // executeBindings, so a pending 0x1 is already covered by it.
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
        // Only the isPin variable is accepted; any other id returns false and changes nothing, and
        // a non-Boolean value for isPin throws ClassCastException at the cast.
        if (BR.isPin == variableId) {
            setIsPin((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsPin(@Nullable Boolean IsPin) {
        this.mIsPin = IsPin;
        synchronized(this) {
            // Bit 0x1 drives only the lock type text; the close-account visibility is guarded by
            // 0x2 and stays as it is.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers first, then schedules executeBindings; repeated calls before
        // that pass runs share the same dirty bit and end in one update.
        notifyPropertyChanged(BR.isPin);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a setter called during this pass
        // marks a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPin = mIsPin;
        boolean isPinNull = false;
        java.lang.String isPinTrueAndroidString7PinAndAndroidString8Password = null;
        java.lang.String appLockTypeText = null;

        // Either bit 0x1 or 0x2 means the lock type must be recomputed; a null value is recorded
        // as 0x80000 and a present one as 0x40000.
        if ((dirtyFlags & 0x3L) != 0) {
                    // read isPin == null
                    isPinNull = (isPin == null);

            if((dirtyFlags & 0x3L) != 0) {
                if(isPinNull) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Runs only on an invalidate; each line records in the local flags which way one
            // close-account condition resolves, read through that view's own resources, and none
            // of these bits is 0x40000, so the lock type branch below is unaffected.
            dirtyFlags |= "SDK".equals(closeAccount.getResources().getString(R.string.zoho_connect)) ? 0x8L : 0x4L;
            dirtyFlags |= "SDK".equals(closeAccountLine.getResources().getString(R.string.zoho_connect)) ? 0x2000L : 0x1000L;
            dirtyFlags |= "SDK".equals(closeAccountDesc.getResources().getString(R.string.zoho_connect)) ? 0x800L : 0x400L;
            dirtyFlags |= "SDK".equals(closeAccount.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccount.getResources().getString(R.string.zoho_connect_debug)) ? 0x20L : 0x10L;
            dirtyFlags |= "SDK".equals(closeAccountLine.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccountLine.getResources().getString(R.string.zoho_connect_debug)) ? 0x8000000L : 0x4000000L;
            dirtyFlags |= "SDK".equals(closeAccountDesc.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccountDesc.getResources().getString(R.string.zoho_connect_debug)) ? 0x200L : 0x100L;
            dirtyFlags |= "SDK".equals(closeAccount.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccount.getResources().getString(R.string.zoho_connect_debug))
                    || "SDK".equals(closeAccount.getResources().getString(R.string.j_connect)) ? 0x8000L : 0x4000L;
            dirtyFlags |= "SDK".equals(closeAccountLine.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccountLine.getResources().getString(R.string.zoho_connect_debug))
                    || "SDK".equals(closeAccountLine.getResources().getString(R.string.j_connect)) ? 0x80L : 0x40L;
            dirtyFlags |= "SDK".equals(closeAccountDesc.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccountDesc.getResources().getString(R.string.zoho_connect_debug))
                    || "SDK".equals(closeAccountDesc.getResources().getString(R.string.j_connect)) ? 0x2000000L : 0x1000000L;
            // This four-string test is the same one that sets visibility below: it is true as soon
            // as any of the four strings equals "SDK" exactly, with case-sensitive equals.
            dirtyFlags |= "SDK".equals(closeAccount.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccount.getResources().getString(R.string.zoho_connect_debug))
                    || "SDK".equals(closeAccount.getResources().getString(R.string.j_connect))
                    || "SDK".equals(closeAccount.getResources().getString(R.string.j_connect_debug)) ? 0x20000L : 0x10000L;
            dirtyFlags |= "SDK".equals(closeAccountLine.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccountLine.getResources().getString(R.string.zoho_connect_debug))
                    || "SDK".equals(closeAccountLine.getResources().getString(R.string.j_connect))
                    || "SDK".equals(closeAccountLine.getResources().getString(R.string.j_connect_debug)) ? 0x200000L : 0x100000L;
            dirtyFlags |= "SDK".equals(closeAccountDesc.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccountDesc.getResources().getString(R.string.zoho_connect_debug))
                    || "SDK".equals(closeAccountDesc.getResources().getString(R.string.j_connect))
                    || "SDK".equals(closeAccountDesc.getResources().getString(R.string.j_connect_debug)) ? 0x800000L : 0x400000L;
        }
        // Reached only when isPin is non-null, so safeUnbox sees a real value; for example false
        // sets 0x10000000 and picks lock_password, while true sets 0x20000000 and picks lock_pin.
        if ((dirtyFlags & 0x40000L) != 0) {

                    // read isPin == true
                    boolean isPinUnboxed = safeUnbox(isPin);
                    dirtyFlags |= isPinUnboxed ? 0x20000000L : 0x10000000L;
                    // read isPin == true ? @string/lock_pin : @string/lock_password
                    isPinTrueAndroidString7PinAndAndroidString8Password = ((isPinUnboxed) ? (appLockType.getResources().getString(R.string.lock_pin)) : (appLockType.getResources().getString(R.string.lock_password)));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // without a value the lock type reads "none"
            appLockTypeText = isPinNull ? appLockType.getResources().getString(R.string.none) : isPinTrueAndroidString7PinAndAndroidString8Password;
            // Example: setIsPin(true) sets bit 0x1, isPinNull is false, bit 0x40000 selects the
            // lock_pin string, and that string is written to the view here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appLockType, appLockTypeText);
        }
        // Runs only after invalidateAll, including the one in the constructor, so setIsPin never
        // changes these views; when no string matches they become GONE and take no layout space.
        if ((dirtyFlags & 0x2L) != 0) {
            // the close account views are shown only when one of the app name strings equals "SDK"
            this.closeAccount.setVisibility("SDK".equals(closeAccount.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccount.getResources().getString(R.string.zoho_connect_debug))
                    || "SDK".equals(closeAccount.getResources().getString(R.string.j_connect))
                    || "SDK".equals(closeAccount.getResources().getString(R.string.j_connect_debug)) ? android.view.View.VISIBLE : android.view.View.GONE);
            this.closeAccountDesc.setVisibility("SDK".equals(closeAccountDesc.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccountDesc.getResources().getString(R.string.zoho_connect_debug))
                    || "SDK".equals(closeAccountDesc.getResources().getString(R.string.j_connect))
                    || "SDK".equals(closeAccountDesc.getResources().getString(R.string.j_connect_debug)) ? android.view.View.VISIBLE : android.view.View.GONE);
            this.closeAccountLine.setVisibility("SDK".equals(closeAccountLine.getResources().getString(R.string.zoho_connect))
                    || "SDK".equals(closeAccountLine.getResources().getString(R.string.zoho_connect_debug))
                    || "SDK".equals(closeAccountLine.getResources().getString(R.string.j_connect))
                    || "SDK".equals(closeAccountLine.getResources().getString(R.string.j_connect_debug)) ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    /**
     * The constructor registered zero observable fields, so no field change can arrive and the
     * result is always false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
