/*
 * Connects the social campaign form layout to a SocialCampaignViewModel in both directions. The
 * view model's seven MutableLiveData values (title, campaign content, campaign URL, description
 * array and three platform flags) are observed, and each change sets one bit in mDirtyFlags.
 * executeBindings later copies only the flagged values into the widgets. In the other direction,
 * text watchers and checked listeners push user edits back into the same LiveData objects. Click,
 * touch and focus events reach the view model through small reusable listener objects that are
 * pointed at each new view model.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

/**
 * Bit layout of mDirtyFlags used throughout: 0x1 LinkedIn flag, 0x2 title, 0x4 description array,
 * 0x8 campaign content, 0x10 campaign URL, 0x20 Facebook flag, 0x40 Twitter flag, 0x80 the
 * viewmodel variable itself, 0x100 a full invalidation. The low seven bits line up with local
 * field ids 0 to 6 used by onFieldChange and updateLiveDataRegistration.
 */
public class SocialCampaignLayoutBindingImpl extends SocialCampaignLayoutBinding  {

    /**
     * No include table is handed to mapBindings; the rich text menu in slot 13 is wrapped in its
     * own binding by the constructor instead.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the array filled by mapBindings. Slots 13 to 31 are located by id
     * here, while slots 0 to 12 are the tagged views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number must agree with the bindings[...] index the constructor casts. For
        // example, slot 17 is cast to LinearLayout there, so renumbering one side alone breaks the
        // casts.
        sViewsWithIds.put(R.id.rich_text_menu_layout, 13);
        sViewsWithIds.put(R.id.tool_bar, 14);
        sViewsWithIds.put(R.id.status_list_title, 15);
        sViewsWithIds.put(R.id.selected_group_name, 16);
        sViewsWithIds.put(R.id.action_tool_bar, 17);
        sViewsWithIds.put(R.id.share_post, 18);
        sViewsWithIds.put(R.id.more_option_btn, 19);
        sViewsWithIds.put(R.id.search_edit_text, 20);
        sViewsWithIds.put(R.id.user_group_list, 21);
        sViewsWithIds.put(R.id.scrollview, 22);
        sViewsWithIds.put(R.id.title_text, 23);
        sViewsWithIds.put(R.id.task_desc_view_barrier_bottom, 24);
        sViewsWithIds.put(R.id.task_desc_view_line, 25);
        sViewsWithIds.put(R.id.title_campaign_url, 26);
        sViewsWithIds.put(R.id.shareable_tweet_title, 27);
        sViewsWithIds.put(R.id.select_social_platform, 28);
        sViewsWithIds.put(R.id.bottom_space, 29);
        sViewsWithIds.put(R.id.mandatory_read, 30);
        sViewsWithIds.put(R.id.save_draft, 31);
    }
    // listeners
    private OnClickListenerImpl mViewmodelGroupSelectClickAndroidViewViewOnClickListener;
    /**
     * These listener objects are created lazily in executeBindings and then kept. A later view
     * model is swapped in through setValue rather than by allocating a new listener.
     */
    private OnFocusChangeListenerImpl mViewmodelOnFocusChangeAndroidViewViewOnFocusChangeListener;
    private OnTouchListenerImpl mViewmodelOnNotesEditTouchAndroidViewViewOnTouchListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener campaignUrlandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the campaign URL field's text changes: it reads the current text and stores it
        // in viewmodel.getCampaignUrl(). With no view model, or a null LiveData from the getter,
        // the edit is not stored anywhere. The write notifies local field 4, which raises bit 0x10
        // and binds the same text back to the field; TextViewBindingAdapter.setText ignores
        // unchanged text, so the round trip stops there.
        @Override
        public void onChange() {
            // Inverse of viewmodel.CampaignUrl
            //         is viewmodel.getCampaignUrl().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(campaignUrl);
            // localize variables for thread safety
            // viewmodel
            com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel viewmodel = mViewmodel;
            // viewmodel.getCampaignUrl()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelCampaignUrl = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            // mViewmodel is read once into a local, so the null check and the getter call below
            // both see the same object even if setViewmodel runs meanwhile.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelCampaignUrl = viewmodel.getCampaignUrl();

                if (viewmodelCampaignUrl != null) {
                    // MutableLiveData.setValue must be called on the main thread, which holds here
                    // because widget text callbacks are delivered on the UI thread.
                    viewmodelCampaignUrl.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener facebookCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Mirrors the Facebook checkbox into viewmodel.isFacebookEnabled(). The primitive is boxed
        // on the way in, so this path never stores null. The write raises bit 0x20, and the
        // rebind's setChecked with the same state leaves the box alone.
        @Override
        public void onChange() {
            // Inverse of viewmodel.FacebookEnabled
            //         is viewmodel.isFacebookEnabled().setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = facebookCheckBox.isChecked();
            // localize variables for thread safety
            // viewmodel
            com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel viewmodel = mViewmodel;
            // viewmodel.isFacebookEnabled()
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelIsFacebookEnabled = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelIsFacebookEnabled = viewmodel.isFacebookEnabled();

                if (viewmodelIsFacebookEnabled != null) {
                    viewmodelIsFacebookEnabled.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener linkedinCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Mirrors the LinkedIn checkbox into viewmodel.isLinkedInEnabled(), feeding observer slot
        // 0 and dirty bit 0x1. Nothing is stored while the view model or its LiveData is null.
        @Override
        public void onChange() {
            // Inverse of viewmodel.LinkedInEnabled
            //         is viewmodel.isLinkedInEnabled().setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = linkedinCheckBox.isChecked();
            // localize variables for thread safety
            // viewmodel
            com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel viewmodel = mViewmodel;
            // viewmodel.isLinkedInEnabled()
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelIsLinkedInEnabled = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelIsLinkedInEnabled = viewmodel.isLinkedInEnabled();

                if (viewmodelIsLinkedInEnabled != null) {
                    viewmodelIsLinkedInEnabled.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener shareableTweetContentandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the text of shareableTweetContent into viewmodel.getCampaignContent(). It is the
        // reverse half of the 0x8 binding that writes campaign content into the same widget.
        @Override
        public void onChange() {
            // Inverse of viewmodel.CampaignContent
            //         is viewmodel.getCampaignContent().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(shareableTweetContent);
            // localize variables for thread safety
            // viewmodel
            com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel viewmodel = mViewmodel;
            // viewmodel.getCampaignContent()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelCampaignContent = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelCampaignContent = viewmodel.getCampaignContent();

                if (viewmodelCampaignContent != null) {
                    viewmodelCampaignContent.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener titleEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies titleEditText's text into viewmodel.getTitle(); the resulting notification on
        // slot 1 sets bit 0x2.
        @Override
        public void onChange() {
            // Inverse of viewmodel.Title
            //         is viewmodel.getTitle().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(titleEditText);
            // localize variables for thread safety
            // viewmodel.getTitle()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelTitle = null;
            // viewmodel
            com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelTitle = viewmodel.getTitle();

                if (viewmodelTitle != null) {
                    viewmodelTitle.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener twitterCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies twitterCheckBox's state into viewmodel.isTwitterEnabled(), which reports back
        // through slot 6 and bit 0x40.
        @Override
        public void onChange() {
            // Inverse of viewmodel.TwitterEnabled
            //         is viewmodel.isTwitterEnabled().setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = twitterCheckBox.isChecked();
            // localize variables for thread safety
            // viewmodel.isTwitterEnabled()
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelIsTwitterEnabled = null;
            // viewmodel
            com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelIsTwitterEnabled = viewmodel.isTwitterEnabled();

                if (viewmodelIsTwitterEnabled != null) {
                    viewmodelIsTwitterEnabled.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    // Field tracker for ViewDataBinding#invalidateAll
    private long mDirtyFlags = -1;

    /**
     * mapBindings walks the root view's hierarchy and fills a 32-slot array, slots 0 to 12 by
     * binding tag and 13 to 31 through sViewsWithIds. The array is then passed to the private
     * constructor, which casts each slot to its field type.
     */
    public SocialCampaignLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    /**
     * The 7 given to super is the count of observed fields, matching local field ids 0 to 6 in
     * onFieldChange. Slot 13 is wrapped in a RichTextMenuLayoutBinding only when the view exists;
     * otherwise that binding is null.
     */
    private SocialCampaignLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (android.widget.LinearLayout) bindings[17]
            , (android.view.View) bindings[29]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[12]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[19]
            , null != bindings[13] ? com.zoho.zohopulse.databinding.RichTextMenuLayoutBinding.bind((android.view.View) bindings[13]) : null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[31]
            , (com.zoho.zohopulse.commonUtils.RichEditorScroll) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[20]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[28]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[16]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[18]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[27]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (androidx.constraintlayout.widget.Barrier) bindings[24]
            , (android.view.View) bindings[25]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[26]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[23]
            , (androidx.appcompat.widget.Toolbar) bindings[14]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (androidx.cardview.widget.CardView) bindings[2]
            );
        // Clears the binding tags that mapBindings used to locate these thirteen views. setRootTag
        // then associates the root with this binding.
        this.campaignUrl.setTag(null);
        this.facebookCheckBox.setTag(null);
        this.linkedinCheckBox.setTag(null);
        this.rootLayout.setTag(null);
        this.scrollviewChild.setTag(null);
        this.shareableTweetContent.setTag(null);
        this.taskDescLabel.setTag(null);
        this.taskDescTextView.setTag(null);
        this.taskDescTextViewView.setTag(null);
        this.titleEditText.setTag(null);
        this.toolbarTitleLay.setTag(null);
        this.twitterCheckBox.setTag(null);
        this.userGroupsCard.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flag value with 0x100 and schedules the first full bind,
        // so every widget receives its initial value and the two-way listeners are attached.
        invalidateAll();
    }

    /**
     * Sets only bit 0x100, but every mask tested in executeBindings includes 0x100. As a result,
     * the next pass rereads all view-model values and also runs the block that attaches text
     * watchers and checked listeners. Assigning instead of OR-ing loses nothing, since 0x100
     * already triggers every block.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is set. That is the interval between a change notification,
     * setViewmodel or invalidateAll and the next executeBindings, which clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.viewmodel is accepted. Any other id returns false and changes nothing, telling the
     * caller the variable does not belong to this layout. A value of the wrong type fails in the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewmodel == variableId) {
            setViewmodel((com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference before raising bit 0x80, so the rebind it requests sees the new model.
     * Every view-model mask (0x181, 0x180, 0x182 and the rest) contains 0x80. The next pass
     * therefore rereads all seven LiveData values, moves the observers to the new model's objects
     * and retargets the reused listeners; the watcher block guarded by 0x100 alone does not rerun.
     * Passing null unregisters every observer and removes the click, touch and focus listeners.
     */
    @Override
    public void setViewmodel(@Nullable com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData changes; localFieldId is the slot number given to
     * updateLiveDataRegistration. The cases here must therefore stay in step with the registration
     * calls in executeBindings. A true result makes the base class schedule a rebind; an unmatched
     * id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelIsLinkedInEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelDescArrayVal((androidx.lifecycle.MutableLiveData<org.json.JSONArray>) object, fieldId);
            case 3 :
                return onChangeViewmodelCampaignContent((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewmodelCampaignUrl((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewmodelIsFacebookEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewmodelIsTwitterEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Marks the LinkedIn bit 0x1 only when fieldId is BR._all. Any other field id returns false
     * and requests no rebind, a pattern every handler below repeats with its own bit.
     */
    private boolean onChangeViewmodelIsLinkedInEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewmodelIsLinkedInEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Title changes map to bit 0x2, which selects the 0x182 read block and the titleEditText
     * update.
     */
    private boolean onChangeViewmodelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Description array changes map to bit 0x4, which reruns both description helpers at the end
     * of executeBindings.
     */
    private boolean onChangeViewmodelDescArrayVal(androidx.lifecycle.MutableLiveData<org.json.JSONArray> ViewmodelDescArrayVal, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Campaign content maps to bit 0x8.
     */
    private boolean onChangeViewmodelCampaignContent(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelCampaignContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Campaign URL maps to bit 0x10.
     */
    private boolean onChangeViewmodelCampaignUrl(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelCampaignUrl, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Facebook flag maps to bit 0x20.
     */
    private boolean onChangeViewmodelIsFacebookEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewmodelIsFacebookEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Twitter flag maps to bit 0x40.
     */
    private boolean onChangeViewmodelIsTwitterEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewmodelIsTwitterEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots the dirty bits and zeroes them under the lock. A change arriving mid-pass
     * therefore sets a fresh bit and is handled by the next pass rather than lost. The first half
     * reads only values whose bits are set, and the second half writes them to the widgets.
     * Example: a title change alone leaves dirtyFlags at 0x2. Only the 0x182 tests match, so just
     * viewmodel.getTitle() is read and only titleEditText is updated.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewmodel.LinkedInEnabled
        boolean viewmodelLinkedInEnabled = false;
        // viewmodel
        com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel viewmodel = mViewmodel;
        // viewmodel.CampaignUrl
        java.lang.String viewmodelCampaignUrl = null;
        // viewmodel.GroupSelectClick
        android.view.View.OnClickListener viewmodelGroupSelectClickAndroidViewViewOnClickListener = null;
        // viewmodel.Title
        java.lang.String viewmodelTitle = null;
        // viewmodel.TwitterEnabled
        boolean viewmodelTwitterEnabled = false;
        // viewmodel.FacebookEnabled
        boolean viewmodelFacebookEnabled = false;
        // viewmodel.isTwitterEnabled()
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelIsTwitterEnabled = null;
        // viewmodel.isTwitterEnabled().getValue()
        java.lang.Boolean viewmodelIsTwitterEnabled_getValue = null;
        // viewmodel.getDescArrayVal()
        androidx.lifecycle.MutableLiveData<org.json.JSONArray> viewmodelDescArrayVal = null;
        // viewmodel.getDescArrayVal().getValue()
        org.json.JSONArray viewmodelDescArrayVal_getValue = null;
        // viewmodel.onFocusChange
        android.view.View.OnFocusChangeListener viewmodelOnFocusChangeAndroidViewViewOnFocusChangeListener = null;
        // viewmodel.isFacebookEnabled()
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelIsFacebookEnabled = null;
        // viewmodel.isFacebookEnabled().getValue()
        java.lang.Boolean viewmodelIsFacebookEnabled_getValue = null;
        // viewmodel.getTitle()
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelGetTitle = null;
        // viewmodel.getTitle().getValue()
        java.lang.String viewmodelTitle_getValue = null;
        // viewmodel.onNotesEditTouch
        android.view.View.OnTouchListener viewmodelOnNotesEditTouchAndroidViewViewOnTouchListener = null;
        // viewmodel.getCampaignContent()
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelGetCampaignContent = null;
        // viewmodel.getCampaignContent().getValue()
        java.lang.String viewmodelCampaignContent_getValue = null;
        // viewmodel.getCampaignUrl()
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelGetCampaignUrl = null;
        // viewmodel.getCampaignUrl().getValue()
        java.lang.String viewmodelCampaignUrl_getValue = null;
        // viewmodel.CampaignContent
        java.lang.String viewmodelCampaignContent = null;
        // viewmodel.isLinkedInEnabled()
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelIsLinkedInEnabled = null;
        // viewmodel.isLinkedInEnabled().getValue()
        java.lang.Boolean viewmodelIsLinkedInEnabled_getValue = null;

        // 0x1ff covers all nine bits, so the whole reading phase is skipped only when nothing is
        // dirty.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Re-registering slot 0 on each pass lets the binding follow a replacement view
            // model's LiveData and drop the old one; a null LiveData clears the slot. safeUnbox
            // turns a null value into false, so an unset flag shows as unchecked.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isLinkedInEnabled()
                        viewmodelIsLinkedInEnabled = viewmodel.isLinkedInEnabled();
                    }
                    updateLiveDataRegistration(0, viewmodelIsLinkedInEnabled);


                    if (viewmodelIsLinkedInEnabled != null) {
                        // read viewmodel.isLinkedInEnabled().getValue()
                        viewmodelIsLinkedInEnabled_getValue = viewmodelIsLinkedInEnabled.getValue();
                    }


                    // read viewmodel.isLinkedInEnabled().getValue()
                    viewmodelLinkedInEnabled = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsLinkedInEnabled_getValue);
            }
            // The three callback listeners depend on the view model alone, so only bits 0x80 and
            // 0x100 refresh them. With a null view model they stay null, and the views lose their
            // listeners further down.
            if ((dirtyFlags & 0x180L) != 0) {



                    if (viewmodel != null) {
                        // read viewmodel.GroupSelectClick
                        viewmodelGroupSelectClickAndroidViewViewOnClickListener = (((mViewmodelGroupSelectClickAndroidViewViewOnClickListener == null) ? (mViewmodelGroupSelectClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelGroupSelectClickAndroidViewViewOnClickListener).setValue(viewmodel));
                        // read viewmodel.onNotesEditTouch
                        viewmodelOnNotesEditTouchAndroidViewViewOnTouchListener = (((mViewmodelOnNotesEditTouchAndroidViewViewOnTouchListener == null) ? (mViewmodelOnNotesEditTouchAndroidViewViewOnTouchListener = new OnTouchListenerImpl()) : mViewmodelOnNotesEditTouchAndroidViewViewOnTouchListener).setValue(viewmodel));
                        // read viewmodel.onFocusChange
                        viewmodelOnFocusChangeAndroidViewViewOnFocusChangeListener = (((mViewmodelOnFocusChangeAndroidViewViewOnFocusChangeListener == null) ? (mViewmodelOnFocusChangeAndroidViewViewOnFocusChangeListener = new OnFocusChangeListenerImpl()) : mViewmodelOnFocusChangeAndroidViewViewOnFocusChangeListener).setValue(viewmodel));
                    }
            }
            // A null LiveData or a null value leaves viewmodelTitle null, which setText shows as
            // empty text.
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.getTitle()
                        viewmodelGetTitle = viewmodel.getTitle();
                    }
                    updateLiveDataRegistration(1, viewmodelGetTitle);


                    if (viewmodelGetTitle != null) {
                        // read viewmodel.getTitle().getValue()
                        viewmodelTitle_getValue = viewmodelGetTitle.getValue();
                    }


                    // read viewmodel.getTitle().getValue()
                    viewmodelTitle = viewmodelTitle_getValue;
            }
            // The description array is passed on exactly as read, possibly null, to the two static
            // helpers at the end. Unlike the flags, it gets no conversion.
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.getDescArrayVal()
                        viewmodelDescArrayVal = viewmodel.getDescArrayVal();
                    }
                    updateLiveDataRegistration(2, viewmodelDescArrayVal);


                    if (viewmodelDescArrayVal != null) {
                        // read viewmodel.getDescArrayVal().getValue()
                        viewmodelDescArrayVal_getValue = viewmodelDescArrayVal.getValue();
                    }
            }
            // Campaign content is read through observer slot 3 and ends up in
            // shareableTweetContent.
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.getCampaignContent()
                        viewmodelGetCampaignContent = viewmodel.getCampaignContent();
                    }
                    updateLiveDataRegistration(3, viewmodelGetCampaignContent);


                    if (viewmodelGetCampaignContent != null) {
                        // read viewmodel.getCampaignContent().getValue()
                        viewmodelCampaignContent_getValue = viewmodelGetCampaignContent.getValue();
                    }


                    // read viewmodel.getCampaignContent().getValue()
                    viewmodelCampaignContent = viewmodelCampaignContent_getValue;
            }
            // Campaign URL uses observer slot 4 and feeds the campaignUrl field.
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.getCampaignUrl()
                        viewmodelGetCampaignUrl = viewmodel.getCampaignUrl();
                    }
                    updateLiveDataRegistration(4, viewmodelGetCampaignUrl);


                    if (viewmodelGetCampaignUrl != null) {
                        // read viewmodel.getCampaignUrl().getValue()
                        viewmodelCampaignUrl_getValue = viewmodelGetCampaignUrl.getValue();
                    }


                    // read viewmodel.getCampaignUrl().getValue()
                    viewmodelCampaignUrl = viewmodelCampaignUrl_getValue;
            }
            // The Facebook flag uses slot 5; as with LinkedIn, a missing value unboxes to false.
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isFacebookEnabled()
                        viewmodelIsFacebookEnabled = viewmodel.isFacebookEnabled();
                    }
                    updateLiveDataRegistration(5, viewmodelIsFacebookEnabled);


                    if (viewmodelIsFacebookEnabled != null) {
                        // read viewmodel.isFacebookEnabled().getValue()
                        viewmodelIsFacebookEnabled_getValue = viewmodelIsFacebookEnabled.getValue();
                    }


                    // read viewmodel.isFacebookEnabled().getValue()
                    viewmodelFacebookEnabled = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsFacebookEnabled_getValue);
            }
            // The Twitter flag uses slot 6 and the same null-to-false unboxing.
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isTwitterEnabled()
                        viewmodelIsTwitterEnabled = viewmodel.isTwitterEnabled();
                    }
                    updateLiveDataRegistration(6, viewmodelIsTwitterEnabled);


                    if (viewmodelIsTwitterEnabled != null) {
                        // read viewmodel.isTwitterEnabled().getValue()
                        viewmodelIsTwitterEnabled_getValue = viewmodelIsTwitterEnabled.getValue();
                    }


                    // read viewmodel.isTwitterEnabled().getValue()
                    viewmodelTwitterEnabled = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsTwitterEnabled_getValue);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x190L) != 0) {

            // Forward half of the URL two-way binding; the reverse half is
            // campaignUrlandroidTextAttrChanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.campaignUrl, viewmodelCampaignUrl);
        }
        // Runs only when bit 0x100 is set, that is, after invalidateAll, which the constructor
        // calls, so the watchers exist from the first bind. The inverse listeners read mViewmodel
        // each time they fire. An edit is therefore stored in whichever view model is current,
        // without reattaching these listeners after setViewmodel.
        if ((dirtyFlags & 0x100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.campaignUrl, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, campaignUrlandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.facebookCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, facebookCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.linkedinCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, linkedinCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.shareableTweetContent, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, shareableTweetContentandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.titleEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, titleEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.twitterCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, twitterCheckBoxandroidCheckedAttrChanged);
        }
        // Bit 0x20, 0x80 or 0x100 pushes the Facebook flag onto its checkbox.
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.facebookCheckBox, viewmodelFacebookEnabled);
        }
        // Bit 0x1, 0x80 or 0x100 pushes the LinkedIn flag onto its checkbox.
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.linkedinCheckBox, viewmodelLinkedInEnabled);
        }
        // Views are wired in pairs. scrollviewChild and taskDescTextView share one focus listener,
        // taskDescLabel and taskDescTextViewView share one touch listener, and toolbarTitleLay and
        // userGroupsCard share one click listener. Each pair reaches the same view-model method.
        if ((dirtyFlags & 0x180L) != 0) {

            this.scrollviewChild.setOnFocusChangeListener(viewmodelOnFocusChangeAndroidViewViewOnFocusChangeListener);
            this.taskDescLabel.setOnTouchListener(viewmodelOnNotesEditTouchAndroidViewViewOnTouchListener);
            this.taskDescTextView.setOnFocusChangeListener(viewmodelOnFocusChangeAndroidViewViewOnFocusChangeListener);
            this.taskDescTextViewView.setOnTouchListener(viewmodelOnNotesEditTouchAndroidViewViewOnTouchListener);
            this.toolbarTitleLay.setOnClickListener(viewmodelGroupSelectClickAndroidViewViewOnClickListener);
            this.userGroupsCard.setOnClickListener(viewmodelGroupSelectClickAndroidViewViewOnClickListener);
        }
        // Campaign content is shown in shareableTweetContent, the widget whose edits flow back
        // into getCampaignContent().
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.shareableTweetContent, viewmodelCampaignContent);
        }
        // Both helpers are static methods on the view model class. setDescEditor also receives the
        // current view model, which may be null, while setSpannableText gets fixed false and true
        // arguments. Both run on bit 0x4, 0x80 or 0x100.
        if ((dirtyFlags & 0x184L) != 0) {

            com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel.setDescEditor(this.taskDescTextView, viewmodel, viewmodelDescArrayVal_getValue);
            com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel.setSpannableText(this.taskDescTextViewView, viewmodelDescArrayVal_getValue, false, true);
        }
        // Title text reaches titleEditText on bit 0x2, 0x80 or 0x100.
        if ((dirtyFlags & 0x182L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleEditText, viewmodelTitle);
        }
        // Bit 0x40, 0x80 or 0x100 pushes the Twitter flag onto its checkbox.
        if ((dirtyFlags & 0x1c0L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.twitterCheckBox, viewmodelTwitterEnabled);
        }
    }
    // Listener Stub Implementations
    // callback impl #0
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the view model whose groupSelectClick handles clicks. One instance serves both
         * clickable views and is retargeted on each rebind.
         */
        private com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel value;
        /**
         * Returns null for a null model, so executeBindings hands the views no listener at all.
         * The instance itself keeps the null reference until a later call supplies a model.
         */
        public OnClickListenerImpl setValue(com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked view is forwarded unchanged, so the view model can tell toolbarTitleLay
            // from userGroupsCard.
            this.value.groupSelectClick(arg0); 
        }
    }
    // callback impl #1
    public static class OnTouchListenerImpl implements android.view.View.OnTouchListener{
        private com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel value;
        /**
         * Same contract as the click listener: null in gives null back, so touch handling is
         * removed while no view model is set.
         */
        public OnTouchListenerImpl setValue(com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onTouch(android.view.View arg0, android.view.MotionEvent arg1) {
            // The result of onNotesEditTouch is returned to the view as is, so the view model
            // decides whether the touch is consumed.
            return this.value.onNotesEditTouch(arg0, arg1); 
        }
    }
    // callback impl #2
    public static class OnFocusChangeListenerImpl implements android.view.View.OnFocusChangeListener{
        private com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel value;
        /**
         * Returns null for a null model, which clears the focus listener on both views that share
         * it.
         */
        public OnFocusChangeListenerImpl setValue(com.zoho.zohopulse.socialcampaign.SocialCampaignViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onFocusChange(android.view.View arg0, boolean arg1) {
            // arg1 carries the new focus state, true on gaining focus and false on losing it.
            this.value.onFocusChange(arg0, arg1); 
        }
    }
}
